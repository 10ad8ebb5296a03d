package dzne.gottingen.bonnlab;

import dzne.gottingen.bonnlab.messages.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Extracts zip archives, keeping the folders inside them.
 */
public class UnZipper {

	/**
	 * Extract every entry of a zip file into a directory
	 * @param zipFilePath
	 * @param destinationDir created when missing
	 * @return True if all entries were written
	 */
	public boolean unzipToFile(String zipFilePath, String destinationDir) {
		try (ZipFile zipFile = new ZipFile(zipFilePath)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destinationDir, entry.getName());
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(target);
					continue;
				}
				// copyInputStreamToFile creates the parent folders and closes the stream
				InputStream in = zipFile.getInputStream(entry);
				FileUtils.copyInputStreamToFile(in, target);
			}
			return true;
		} catch (IOException e) {
			MessageLogger.getInstance().logMessage("Can not unzip:\t" + zipFilePath + "\t" + e.getMessage(), Level.SEVERE);
			return false;
		}
	}
}
