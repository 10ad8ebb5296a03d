package dzne.gottingen.bonnlab;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;

/**
 * Finds input files by name suffix, searching directories recursively.
 */
public class FileUtility {

	private static final String[] extensions = new String[] {"fastq", "fq", "zip","gz"};

	/**
	 * The same as extensions but without zip. It lists only files that can be used directly,
	 * without unzipping.
	 */
	private static final String[] inputDirExtensions = new String[] {"fastq", "fq", "gz"};

	/**
	 * To get a list of .fastq, .fq, .gz files, without .zip files
	 * @param inputDirPath
	 * @return list of matching file paths
	 */
	public static List<String> getAllDirectoryContentsExceptZip(String inputDirPath){

		List<String> listOfFastQFiles = new ArrayList<String>();

		try {

			File dir = new File(inputDirPath);
			// A path that is not a directory gives an empty list.
			if(dir.isDirectory())
			{

				// The suffix is matched case-insensitively and without a leading dot, so "S1.FQ"
				// matches "fq".
				IOFileFilter filter = new SuffixFileFilter(inputDirExtensions, IOCase.INSENSITIVE);
				// DirectoryFileFilter.DIRECTORY makes the search descend into every subdirectory.
				Iterator<File> iterator = FileUtils.iterateFiles(
						dir,
						filter,
						DirectoryFileFilter.DIRECTORY);
				while(iterator.hasNext()){
					File file = iterator.next();
					// Canonical paths resolve links and "..", so the same file reached twice has
					// the same string.
					listOfFastQFiles.add(file.getCanonicalPath().trim());
				}
			}
		} catch (IOException e) {

			// An IOException stops the listing, and the paths collected so far are returned.
			e.printStackTrace();
		}

		return listOfFastQFiles;

	}

	/**
	 * To get a list of .fastq, .fq, .gz, .zip files list 
	 * @param dirPath
	 * @return list of matching file paths
	 */
	public static List<String> getAllDirectoryContents(String dirPath){

		List<String> listOfFastQFiles = new ArrayList<String>();

		try {

			File dir = new File(dirPath);
			if(dir.isDirectory())
			{

				IOFileFilter filter = new SuffixFileFilter(extensions, IOCase.INSENSITIVE);
				Iterator<File> iterator = FileUtils.iterateFiles(
						dir,
						filter,
						DirectoryFileFilter.DIRECTORY);
				while(iterator.hasNext()){
					File file = iterator.next();
					listOfFastQFiles.add(file.getCanonicalPath().trim());
				}
			}
		} catch (IOException e) {

			e.printStackTrace();
		}

		return listOfFastQFiles;

	}
	/**
	 * @return regex extensions with OR
	 */
	public static String getRegexFileExtensionsWithOR(){

		// With the current extensions this yields "fastq|fq|zip|gz|", including the trailing bar.
		String regexFileExtensioPart="";
		for(String s: extensions){
			regexFileExtensioPart+=s+"|";
		}
		return regexFileExtensioPart;
	}
	/**
	 * UnZip all files to dirTempPath
	 * @param dirPath
	 * @param tempDirFullPath
	 * @return True if done
	 */
	public static boolean unZipAll(String dirPath, String tempDirFullPath){

		UnZipper unZipper = new UnZipper();

		List<String> listOfZipFiles=getAllDirectoryContents(dirPath);

		// Every listed file is checked, but only zip files are extracted. The loop stops at the
		// first zip that fails to extract, and files already extracted stay in place.
		for(String filePath: listOfZipFiles){
			if((filePath.toLowerCase().endsWith("zip"))||(filePath.toLowerCase().endsWith("zip"+File.separator))){
				if(!unZipper.unzipToFile(filePath, tempDirFullPath)){
					return false;
				}
			}
		}

		return true;
	}

}
