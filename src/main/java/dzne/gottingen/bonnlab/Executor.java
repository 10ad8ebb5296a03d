/*
 * Gathers FASTQ inputs, unpacks zip archives into a temporary folder inside the output folder, and
 * hands the collected paths to Parallel for compression, reporting progress through the
 * MessageLogger singleton. Both entry points, execute for one input directory and executeFromGUI
 * for a chosen set of files and folders, set the log path before fetching the logger and then call
 * doCompression with the same temp path. doCompression rejects clashing file names and empty
 * input, deletes the temp folder after the run, and getCompressionStatusAndZipOutPut turns the
 * per-run results into a boolean and, when anything succeeded, a zip of the output folder placed
 * next to it. The message field keeps the last error text for callers.
 */
package dzne.gottingen.bonnlab;

import dzne.gottingen.bonnlab.messages.MessageLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class Executor {
	/**
	 * For an output folder out, extracted files land in out/_tempUnZipAll.
	 */
	private static final String tempFilesLocation = "_tempUnZipAll";
	private static final String inputDirectoryErrorMessage = "Please specify a directory that contains .fastq, .fq, .gz, .zip files";
	private static String sameFileNameInDiffDirError = "Can not have same file name in different locations";
	private static final String lblDisplayMessageDone = "Done ......";
	/**
	 * Null until doCompression stores an error text, which it does only for duplicate names or
	 * empty input.
	 */
	private String message;

	/**
	 * Returns false as soon as any unzip fails; otherwise returns the result of doCompression.
	 */
	public boolean executeFromGUI(File[] files, String outputFolder, int NUM_CORES) {
		List<String> listOfFastQFiles = new ArrayList<String>();
		MessageLogger.setLogFilePath(outputFolder);
		MessageLogger messageLogger = MessageLogger.getInstance();
		// Unzip the files in the temporary location first
		File outputFolderDir = new File(outputFolder);
		String tempDirfullPath = outputFolderDir + File.separator + tempFilesLocation;
		UnZipper unZipper = new UnZipper();
		messageLogger.logMessage("Running........ Using \t" + NUM_CORES + " Core(s)", Level.INFO);

		// A directory has all its archives extracted to the temp folder; a single file is
		// extracted if it is a zip or added directly if it is FASTQ-like; then the non-zip
		// contents of that path are added as well.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Unzip all the files in this directory
				if (!FileUtility.unZipAll(files[i].getAbsolutePath(), tempDirfullPath))
					return false;

			} else {

				// Check if it is a zip or a fast q file
				String filePath = files[i].getAbsolutePath();
				// Matching is case-insensitive and looks only at the end of the path, so reads.ZIP
				// counts; a zip itself never enters the list, only its extracted files do through
				// the temp folder.
				if (filePath.toLowerCase().endsWith("zip") || filePath.toLowerCase().endsWith("zip" + File.separator)) {
					// unzip the file into the temporary location
					if (!unZipper.unzipToFile(filePath, tempDirfullPath))
						return false;

				}
				// If it is a fastq file then simply add it to listOfFastQFiles
				if (filePath.toLowerCase().endsWith("fastq") || filePath.toLowerCase().endsWith("fastq" + File.separator)
						|| filePath.toLowerCase().endsWith("fq") || filePath.toLowerCase().endsWith("fq" + File.separator)
						|| filePath.toLowerCase().endsWith("gz") || filePath.toLowerCase().endsWith("gz" + File.separator))
					listOfFastQFiles.add(filePath);

			}
			// Add all the contents of this directory except Zip (i.e
			// listOfFastQFiles)
			listOfFastQFiles.addAll(FileUtility.getAllDirectoryContentsExceptZip(files[i].getAbsolutePath()));

		}
		// Also add the contents of extracted files to the list
		listOfFastQFiles.addAll(FileUtility.getAllDirectoryContentsExceptZip(tempDirfullPath));
		// The temp folder is scanned once after the loop, so files extracted from every chosen
		// item are included together.
		return doCompression(listOfFastQFiles, outputFolder, NUM_CORES, tempDirfullPath);

	}

	/**
	 * Extracts every archive under inputDirectory, then lists the temp contents followed by the
	 * input directory's non-zip files.
	 */
	public boolean execute(String inputDirectory, String outputFolder, int NUM_CORES) {
		MessageLogger.setLogFilePath(outputFolder);
		MessageLogger messageLogger = MessageLogger.getInstance();

		// Unzip the files in the temporary location first
		File outputFolderDir = new File(outputFolder);
		String tempDirfullPath = outputFolderDir + File.separator + tempFilesLocation;
		messageLogger.logMessage("Running........ Using \t" + NUM_CORES + " Core(s)", Level.INFO);

		if (!FileUtility.unZipAll(inputDirectory, tempDirfullPath))
			return false;

		List<String> listOfFastQFiles = FileUtility.getAllDirectoryContentsExceptZip(tempDirfullPath);

		listOfFastQFiles.addAll(FileUtility.getAllDirectoryContentsExceptZip(inputDirectory));

		return doCompression(listOfFastQFiles, outputFolder, NUM_CORES, tempDirfullPath);

	}

	private boolean doCompression(List<String> listOfFastQFiles, String outputFolder, int NUM_CORES,
			String tempDirfullPath) {
		MessageLogger messageLogger = MessageLogger.getInstance();
		// Reject inputs that contain the same file name in different
		// locations
		if (hasDuplicateFileNames(listOfFastQFiles)) {
			// The duplicate check runs before the empty check; the log entry for a clash comes
			// from hasDuplicateFileNames, and here only the message is set.
			message = sameFileNameInDiffDirError;
			return false;
		}
		if (listOfFastQFiles.size() == 0) {
			message = inputDirectoryErrorMessage;
			messageLogger.logMessage(inputDirectoryErrorMessage, Level.SEVERE);
			return false;
		}
		messageLogger.logMessage("Compressing Now........", Level.INFO);
		// Parallel returns a list of Boolean outcomes that getCompressionStatusAndZipOutPut
		// interprets.
		List<Boolean> executedSuccessfully = new Parallel().generateInputForUploading(listOfFastQFiles, outputFolder,
				NUM_CORES);
		messageLogger.logMessage("Deleting temp Directory........:\t" + tempDirfullPath, Level.INFO);
		// The temp folder is removed before zipping, so its extracted copies are not packed into
		// the output archive.
		new CompressDepressFiles().deleteDirectory(tempDirfullPath);
		return getCompressionStatusAndZipOutPut(executedSuccessfully, outputFolder);

	}

	public String getMessage() {
		return message;
	}
	/**
	 * Returns the text it stored, so a caller can set and use it in one expression.
	 */
	public String setMessage(String msg) {
		message = msg;
		return msg;
	}

	/**
	 * Compares base names only: in/a/s1.fq and out/_tempUnZipAll/b/s1.fq clash, and the first
	 * repeat is logged and ends the scan.
	 */
	private boolean hasDuplicateFileNames(List<String> listOfFastQFiles) {
		MessageLogger messageLogger = MessageLogger.getInstance();
		List<String> listFiles = new ArrayList<String>();
		for (String fileName : listOfFastQFiles) {
			File file = new File(fileName);
			// Check if file with same name (but different location) exists in
			// the listFiles
			if (listFiles.contains(file.getName())) {
				// Stop execution
				messageLogger.logMessage(sameFileNameInDiffDirError + ":\t" + file.getName(), Level.SEVERE);
				return true;

			}
			listFiles.add(file.getName());
		}
		return false;
	}

	/**
	 * Four cases: no results fails; all false fails; mixed zips the output but still returns
	 * false; all true zips, deletes the folder and returns true. For example, [true, false, true]
	 * is mixed, so out.zip is written and the result is false.
	 */
	private boolean getCompressionStatusAndZipOutPut(List<Boolean> executedSuccessfully, String outputFolder) {
		MessageLogger messageLogger = MessageLogger.getInstance();
		if (executedSuccessfully.isEmpty() || executedSuccessfully == null) {
			messageLogger.logMessage(new StringBuilder().append("The compression is not successful, please check: ")
					.append(outputFolder).append(File.separator).append("error.log ").append("for details").toString(),
					Level.INFO);
			return false;
		} else if (executedSuccessfully.contains(false) && !executedSuccessfully.contains(true)) {

			messageLogger.logMessage(new StringBuilder().append("The compression is not successful, please check: ")
					.append(outputFolder).append(File.separator).append("error.log ").append("for details").toString(),
					Level.INFO);
			return false;
		} else if ((executedSuccessfully.contains(false) && executedSuccessfully.contains(true))) {

			// On partial success the archive is still built so the successful outputs can be
			// uploaded, and the folder is kept with its error.log.
			new CompressDepressFiles().zipDirectory(new File(outputFolder), outputFolder + ".zip");
			messageLogger.logMessage(new StringBuilder().append("The compression is not successful for ")
					.append("some of the file(s), please check: ").append(outputFolder).append(File.separator)
					.append("error.log ").append("for details").toString(), Level.INFO);
			messageLogger.logMessage(new StringBuilder().append("Please upload:\t").append(outputFolder).append(".zip")
					.append("\t to Oasis (for analysis)").toString(), Level.INFO);
			return false;
		} else {
				messageLogger.logMessage(new StringBuilder().append("Please upload:\t").append(outputFolder)
						.append(".zip").append("\t to Oasis (for analysis)").toString(), Level.INFO);
				messageLogger.logMessage(lblDisplayMessageDone, Level.INFO);
				// The folder is zipped into out.zip and then deleted, leaving only the archive.
				new CompressDepressFiles().zipDirectory(new File(outputFolder), outputFolder + ".zip");
	            new CompressDepressFiles().deleteDirectory(outputFolder);
				return true;
		}
	}

}
