/*
 * Compresses sequencing files in parallel. getFilesById groups paths by the sample name before an
 * _R1_NNN suffix, then generateInputForUploading submits one runTheThread task per group to a
 * fixed-size pool. Each task hashes its group into one .fasta file in the output folder. The tasks
 * share generatedSuccess, which gathers one flag per finished group and is returned to the caller.
 */
package dzne.gottingen.bonnlab;

import dzne.goettingen.bonnlab.compress.fastq.FastQHashingHandler;
import dzne.gottingen.bonnlab.messages.MessageLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parallel {


	/**
	 * Replaced by a synchronized list at the start of each generateInputForUploading call, and
	 * runTheThread appends to whichever list is current.
	 */
	private List<Boolean> generatedSuccess = new ArrayList<Boolean>();
	public Parallel(){

	}

	/**
	 * Compresses the grouped input files in a thread pool.
	 * @param listOfFastQFiles
	 * @param generatedOutputFilesFolder
	 * @param NUM_CORES
	 * @return the success flag of each finished group
	 */
	public  List<Boolean> generateInputForUploading(List<String> listOfFastQFiles, String generatedOutputFilesFolder,int NUM_CORES){
		final MessageLogger messageLogger = MessageLogger.getInstance();
		// filled concurrently by the worker threads
		generatedSuccess= Collections.synchronizedList(new ArrayList<Boolean>());
		// Get list of the files to be uploaded
		Map<String, List<String>> batchFilesMap = getFilesById(listOfFastQFiles);

		// Parallel the generation

		ExecutorService pool  = Executors.newFixedThreadPool(NUM_CORES);
		
		// The completion service hands back futures in the order the tasks finish, not the order
		// they were submitted.
		ExecutorCompletionService<String> completionService = new ExecutorCompletionService<String>(pool);

		for (final Map.Entry<String, List<String>> entry : batchFilesMap.entrySet())
		{
			completionService.submit(new Callable<String>() {
				@Override
				public String call(){
					return runTheThread(entry.getValue(),entry.getKey(), generatedOutputFilesFolder);

				}
			});
		}

		// Runs once per group only to take exactly as many futures as were submitted; the entry
		// itself is not used.
		for (final Map.Entry<String, List<String>> entry : batchFilesMap.entrySet())
		{
			try {
				Future<String> future = completionService.take();
				// get rethrows a task failure as ExecutionException; the returned string is
				// ignored because the real result goes into generatedSuccess.
				future.get();
			}
			catch (ExecutionException e) {
				messageLogger.logMessage("Process can not be completed due to :\t"+e.getCause(), Level.SEVERE);
				e.printStackTrace();
				// On the first failure the remaining tasks are interrupted, and the returned list
				// holds only the flags added so far, in completion order.
				pool.shutdownNow();
				return generatedSuccess;
			}
			catch (InterruptedException e) {
				messageLogger.logMessage("The Process is interrupted externally", Level.SEVERE);
				pool.shutdownNow();
				return  generatedSuccess;
			}
			catch (Throwable e) {
				throw e;
			}
		}
		pool.shutdownNow();



		return generatedSuccess;

	}

	public String runTheThread(List<String> filePath, String fileID, String generatedOutputFilesFolder){
		MessageLogger messageLogger = MessageLogger.getInstance();
		messageLogger.logMessage("Compressing ......\t"+fileID, Level.INFO);
		messageLogger.logMessage(fileID+"\t"+":" +
				"\t:"+filePath+"\n", Level.INFO);
		String[] inpitFiles = new String[filePath.size()];
		inpitFiles = filePath.toArray(inpitFiles);
		// For group ID "sampleA" the output path becomes folder/sampleA.fasta.
		fileID = fileID +".fasta";
		generatedSuccess.add(new FastQHashingHandler().hashSequencesAndQualityScoreExecutor(inpitFiles, generatedOutputFilesFolder+File.separatorChar+fileID));

		return "";
	}
	/**
	 * Groups the files by the name part before the _R1_NNN suffix; any other file forms its own group
	 * @param listOfFastQFiles
	 * @return file groups keyed by their ID
	 */
	private  Map<String, List<String>> getFilesById(List<String> listOfFastQFiles){
		// filter the names based on prefix 
		List<String> filePaths = new ArrayList<String>();

		Map<String, List<String>> batchFilesMap = new HashMap<String, List<String>>();

		for(String fileLocation :listOfFastQFiles){
			filePaths = new ArrayList<String>();
			String fileName = new File(fileLocation).getName();

			Pattern pattern =
					Pattern.compile("(\\_R1_[[0-9]]{3}+(\\.(?i)(fastq|fq|fastq.gz|fq.gz))$)");
			Matcher m = pattern.matcher(fileName);
			if (m.find( )) {

				// For "sampleA_R1_001.fastq.gz" the match starts at "_R1_", so the ID is "sampleA"
				// and all such paths share one group.
				String fileID = fileName.substring(0,m.start());
				if(batchFilesMap.containsKey(fileID)){
					filePaths = batchFilesMap.get(fileID);
					filePaths.add(fileLocation);
					batchFilesMap.put(fileID,filePaths);

				}else{
					filePaths = new ArrayList<String>();
					filePaths.add(fileLocation);
					batchFilesMap.put(fileID,filePaths);
				}

			}else{
				// A name without the suffix, such as an _R2_ file, forms a one-file group keyed by
				// its full file name.
				filePaths = new ArrayList<String>();
				filePaths.add(fileLocation);
				batchFilesMap.put(fileName,filePaths);
			}

		}
		return batchFilesMap;
	}
}
