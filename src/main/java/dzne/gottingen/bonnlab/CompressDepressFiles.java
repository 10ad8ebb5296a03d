package dzne.gottingen.bonnlab;

import dzne.gottingen.bonnlab.messages.MessageLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Zips the output folder and removes folders that are no longer needed.
 */
public class CompressDepressFiles {

	/**
	 * Delete a directory with everything it holds; a missing one is left as it is
	 * @param path
	 */
	public void deleteDirectory(String path) {
		try {
			FileUtils.deleteDirectory(new File(path));
		} catch (IOException e) {
			MessageLogger.getInstance().logMessage("Can not delete:\t" + path + "\t" + e.getMessage(), Level.SEVERE);
		}
	}

	/**
	 * Write one zip of every file under a directory, each named by its path inside the directory
	 * @param directory
	 * @param zipFilePath
	 */
	public void zipDirectory(File directory, String zipFilePath) {
		String root = directory.getAbsolutePath() + File.separator;
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
			for (File file : FileUtils.listFiles(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE)) {
				// zip entry names always use '/'
				String name = file.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/');
				zip.putNextEntry(new ZipEntry(name));
				FileUtils.copyFile(file, zip);
				zip.closeEntry();
			}
		} catch (IOException e) {
			MessageLogger.getInstance().logMessage("Can not zip:\t" + zipFilePath + "\t" + e.getMessage(), Level.SEVERE);
		}
	}
}
