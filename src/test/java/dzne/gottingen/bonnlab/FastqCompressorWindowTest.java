/*
 * Drives the compressor window through Swing: it finds controls by walking the component tree,
 * answers file choosers and message dialogs by polling for shown dialogs, and clicks buttons on
 * the event thread. One test checks that a stopped run, once it finishes later, shows no message
 * and leaves the button alone after a second run has ended; the other checks the controls the
 * window opens with.
 */
package dzne.gottingen.bonnlab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the window; it needs a display (xvfb-run on a machine without one).
 */
public class FastqCompressorWindowTest {
	@TempDir
	Path tmp;

	/**
	 * Walks the tree depth first, adding each component before its children.
	 */
	private static void collect(Container container, List<Component> found) {
		for (Component component : container.getComponents()) {
			found.add(component);
			if (component instanceof Container) {
				collect((Container) component, found);
			}
		}
	}

	/**
	 * Waits up to the given time for a shown dialog that holds a part of the given type.
	 */
	private static <T> T waitForDialogPart(Class<T> type, long millis) throws InterruptedException {
		// Polls every 100 ms; with millis 0 it makes a single pass, still sleeps 100 ms, and then
		// returns null if nothing was found.
		for (long waited = 0; waited <= millis; waited += 100) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					List<Component> parts = new ArrayList<Component>();
					collect(window, parts);
					for (Component part : parts) {
						if (type.isInstance(part)) {
							return type.cast(part);
						}
					}
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Picks a file in the chooser that the Input file(s) or Output Directory button opens.
	 */
	private static void choose(final FastqCompressor window, final boolean input, final File file)
			throws Exception {
		// The chooser is opened with invokeLater so the test thread is not held while it is open
		// and can go on to find and answer it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					if (input) {
						window.openFile();
					} else {
						window.chooseOutputDirectory();
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		final JFileChooser chooser = waitForDialogPart(JFileChooser.class, 10000);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Selecting and approving run on the event thread, where Swing components are
				// meant to be changed.
				chooser.setSelectedFiles(new File[] {file});
				chooser.approveSelection();
			}
		});
		// The next choose call would otherwise find this closing chooser again.
		while (waitForDialogPart(JFileChooser.class, 0) != null) {
			Thread.sleep(100);
		}
	}

	private static void click(final JButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Closes the next message dialog within the given time and returns its text, or null if none shows.
	 */
	private static String closeMessage(long millis) throws Exception {
		final JOptionPane pane = waitForDialogPart(JOptionPane.class, millis);
		if (pane == null) {
			return null;
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Setting a value on an option pane shown in a dialog closes that dialog.
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
		// getMessage returns an Object, so it is turned into text.
		return String.valueOf(pane.getMessage());
	}

	@Test
	public void stoppedRunReportsNothingAfterTheNextRun() throws Exception {
		// The first run reads a named pipe, so it waits until the test writes to it.
		File pipe = tmp.resolve("A_R1_001.fastq").toFile();
		// mkfifo must exist, so this test runs only where that command does; reading the pipe
		// blocks until something is written.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		File quick = tmp.resolve("B_R1_001.fastq").toFile();
		Files.write(quick.toPath(), "@b\nACGT\n+\nIIII\n".getBytes(StandardCharsets.UTF_8));
		File outA = Files.createDirectory(tmp.resolve("outA")).toFile();
		File outB = Files.createDirectory(tmp.resolve("outB")).toFile();

		FastqCompressor window = new FastqCompressor();
		try {
			window.setVisible(true);
			List<Component> components = new ArrayList<Component>();
			collect(window.getContentPane(), components);
			JButton start = null;
			for (Component component : components) {
				if (component instanceof JButton && ((JButton) component).getText().startsWith("Start")) {
					start = (JButton) component;
				}
			}
			choose(window, true, pipe);
			choose(window, false, outA);
			// Clicking during a run turns the button into Stop, and clicking again stops it,
			// though the first run is still waiting on the pipe.
			click(start);
			assertEquals("Stop Compression", start.getText());
			click(start);
			assertEquals("Start Compression", start.getText());

			choose(window, true, quick);
			choose(window, false, outB);
			click(start);
			// Only the second run's message is expected, naming its zip.
			assertTrue(closeMessage(10000).contains(outB.getPath() + ".zip"));

			// The stopped run now reads its one record and writes its own zip.
			try (OutputStream out = new FileOutputStream(pipe)) {
				out.write("@a\nGGGG\n+\nIIII\n".getBytes(StandardCharsets.UTF_8));
			}
			// Writing the record lets the stopped run finish; its end is seen when outA is removed
			// and outA.zip exists.
			while (outA.exists() || !new File(outA.getPath() + ".zip").exists()) {
				Thread.sleep(100);
			}
			// No message may show for the stopped run, and its end must not change the button
			// text.
			assertNull(closeMessage(2000));
			assertEquals("Start Compression", start.getText());
		} finally {
			window.dispose();
			// Disposes every window left, including any dialog a failed step left open.
			for (Window shown : Window.getWindows()) {
				shown.dispose();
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
			// The core list has one item per available processor, the first labelled Core 1 and
			// the last just the number.
			assertEquals(processors, cores.getItemCount());
			assertEquals("Core 1", cores.getItemAt(0));
			assertEquals(String.valueOf(processors), cores.getItemAt(processors - 1));
		} finally {
			window.dispose();
		}
	}
}
