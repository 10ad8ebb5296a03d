/*
 * Parses command-line options with Apache Commons CLI, checks the input and output directories,
 * and on success passes them with a core count to Executor to run the compression. The constructor
 * registers options before validating because parsing uses the shared static Options instance.
 * Validation fills the static inputDirectory, outputFolder and NUM_CORES fields, which the
 * constructor then reads. Help, version, missing or invalid arguments, and a non-empty output
 * folder each print a message and return without running anything.
 */
package dzne.gottingen.bonnlab;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class CommandLineExecutor {
	private static List<String> listOfFastQFiles = new ArrayList<String>();
	private static String inputDirectory;
	private static String outputFolder;
	private static final String lblDisplayMessageDirNotEmpty = "The output directory should be empty";
	private static final String inputDirectoryMessage = "A directory that contains .fastq, .fq, .gz, .zip files";
	private static final String outputDirectoryMessage = "A directory to store the output of the FASTQ compressor to be uploaded to small RNA pipline";
	
	static String exampleUsage = "java -jar OasisCompressor.jar -inputDir input/ -outputDir output/ -N 2\n";
	private static int NUM_CORES = 1;
	/**
	 * Option registry shared by every instance; registerCommandLineOptions fills it and
	 * validateCommandLineArgs parses against it.
	 */
	private static Options options = new Options();

	public CommandLineExecutor(String args[]) {

		registerCommandLineOptions();
		// On success a trailing separator is stripped, so an argument of output/ becomes output
		// and Executor later writes output.zip beside the folder, not output/.zip inside it.
		if (validateCommandLineArgs(args)) {
			// Do the actual compression
			if (outputFolder.endsWith(File.separator))
				outputFolder = outputFolder.substring(0, outputFolder.length() - 1);
			Executor executor = new Executor();

			executor.execute(inputDirectory, outputFolder, NUM_CORES);
		}

	}

	/**
	 * Returns true only when both directories exist as directories and the output one has no
	 * entries; as a side effect it stores the parsed values in the static fields.
	 */
	private static boolean validateCommandLineArgs(String args[]) {
		CommandLineParser parser = new BasicParser();
		try {

			// parse the command line arguments
			CommandLine line = parser.parse(options, args);
			// Help and version are checked before the required options, so -h alone prints usage
			// instead of a missing-directory error.
			if (line.hasOption("help") || line.hasOption("h")) {
				HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp(exampleUsage, options);
				return false;
			}
			if (line.hasOption("V")) {
				System.out.println("The Current version of OasisCompressor is : \t"
						+ VersionHandler.getCurrentVersionOfOasis());
				return false;
			}

			if (!line.hasOption("inputDir")) {
				System.err.println("Please specify the input directory");
				return false;
			}
			if (!line.hasOption("outputDir")) {
				System.err.println("Please specify the output directory");
				return false;
			}
			// -N is optional; a non-numeric value such as "two" falls back to 1, while a number
			// such as 4 is passed on as given.
			if (line.hasOption("N")) {
				try {
					NUM_CORES = Integer.parseInt(line.getOptionValue("N"));
				} catch (NumberFormatException ex) {
					// Fall back to a single core on an invalid value
					NUM_CORES = 1;
				}
			}

			inputDirectory = line.getOptionValue("inputDir");
			outputFolder = line.getOptionValue("outputDir");

			// A path that exists but names a plain file also fails here.
			if (!(new File(inputDirectory).exists()) || !(new File(inputDirectory)).isDirectory()) {
				System.err.println("Please specify a correct input directory");
				return false;
			}

			if (!(new File(outputFolder).exists()) || !(new File(outputFolder).isDirectory())) {
				System.err.println("Please specify a correct output directory");
				return false;
			}

			File file = new File(outputFolder);
			// Any entry in the output folder, hidden files included, rejects the run.
			if (file.list().length <= 0)

				return true;
			else
				System.out.println(lblDisplayMessageDirNotEmpty);

			return false;
		} catch (ParseException ex) {
			System.out.println("The options specified are invalid !!!");
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp(exampleUsage, options);
			return false;
		}

	}

	/**
	 * OptionBuilder keeps its settings statically until create, so each withArgName, hasArg and
	 * withDescription group must come directly before its own create call.
	 */
	private void registerCommandLineOptions() {
		// Commandline options
		Option help = new Option("h", "help", false, "print this message");

		OptionBuilder.withArgName("inputDir");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(inputDirectoryMessage);
		Option inputDir = OptionBuilder.create("inputDir");

		OptionBuilder.withArgName("outputDir");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(outputDirectoryMessage);
		Option outputDir = OptionBuilder.create("outputDir");

		OptionBuilder.withArgName("N");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Number Of Cores to be used for compression; default to 1");
		Option numberOfCores = OptionBuilder.create("N");

		Option version = new Option("V", "version", false, "Print the local version");

		options.addOption(help);
		options.addOption(inputDir);
		options.addOption(outputDir);
		options.addOption(numberOfCores);
		options.addOption(version);
	}

}
