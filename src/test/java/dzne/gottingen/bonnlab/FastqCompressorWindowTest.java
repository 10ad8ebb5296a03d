package dzne.gottingen.bonnlab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Opens the window; it needs a display (xvfb-run on a machine without one).
 */
public class FastqCompressorWindowTest {

	private static void collect(Container container, List<Component> found) {
		for (Component component : container.getComponents()) {
			found.add(component);
			if (component instanceof Container) {
				collect((Container) component, found);
			}
		}
	}

	@Test
	public void windowOpensWithItsControlsAndLogo() throws Exception {
		FastqCompressor window = new FastqCompressor();
		try {
			window.setVisible(true);
			assertEquals("OasisCompressor", window.getTitle());
			List<Component> components = new ArrayList<Component>();
			collect(window.getContentPane(), components);

			List<String> buttons = new ArrayList<String>();
			JComboBox<?> cores = null;
			JLabel logo = null;
			for (Component component : components) {
				if (component instanceof JButton) {
					buttons.add(((JButton) component).getText());
				} else if (component instanceof JComboBox) {
					cores = (JComboBox<?>) component;
				} else if (component instanceof JLabel && ((JLabel) component).getIcon() != null) {
					logo = (JLabel) component;
				}
			}
			assertTrue(buttons.containsAll(Arrays.asList("Info", "Input file(s)", "Output Directory",
					"Start Compression")));
			assertNotNull(logo);
			int processors = Runtime.getRuntime().availableProcessors();
			assertEquals(processors, cores.getItemCount());
			assertEquals("Core 1", cores.getItemAt(0));
			assertEquals(String.valueOf(processors), cores.getItemAt(processors - 1));
		} finally {
			window.dispose();
		}
	}
}
