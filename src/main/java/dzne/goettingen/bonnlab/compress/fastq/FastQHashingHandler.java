/*
 * Reads FASTQ splits into a count of each distinct sequence, plus tallies of quality values per
 * read position and of each read's truncated mean quality. It then writes the sequence counts to
 * the output path and a stats file named after it with ".stats" added. Steps run in a fixed order:
 * hash the input, check for data, write the sequence table, drop that map, compute per-position
 * statistics, then write the stats file. The first failure logs a SEVERE message and returns
 * false. The hasher fills the three maps in place, and its total read count is read only after
 * hashing ends.
 */
package dzne.goettingen.bonnlab.compress.fastq;

import dzne.goettingen.bonnlab.fastqStats.StatesCalculator;
import dzne.gottingen.bonnlab.Parallel;
import dzne.gottingen.bonnlab.messages.MessageLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Handle the compression start and write the results to the disk
 *
 */

public class FastQHashingHandler {

    /**
     * Build the dictionary, calculate basic states and write to disk
     *
     * @param inputFile: array of input file spilts.
     * @param outputFile:    output file path
     * @return True if the process completed successfully.
     */
    public boolean hashSequencesAndQualityScoreExecutor(String[] inputFile, String outputFile) {

        final MessageLogger messageLogger = MessageLogger.getInstance();
        final FastQSeqAndQualityHasher fastQHashing = new FastQSeqAndQualityHasher();

        // Per-base keys are read positions from 0, each mapping a quality value to how many reads
        // had that value at that position.
        Map<Integer, Integer> perSequenceQualityScores = new HashMap<>();
        Map<String, Integer> sequencesHashMap = new HashMap<>();
        Map<Integer, Map<Integer, Integer>> perBaseQualityScores = new HashMap<>();

        if (fastQHashing.hashSequencesAndQualityScore(inputFile, sequencesHashMap, perBaseQualityScores, perSequenceQualityScores)) {

            // Input with no reads leaves the sequence map empty, so nothing is written and false
            // is returned.
            if (sequencesHashMap == null || sequencesHashMap.isEmpty()) {
                messageLogger.logMessage("The input files are empty \t" + Arrays.toString(inputFile),
                        Level.SEVERE);
                return false;
            }

            final StatesCalculator statesCalculator = new StatesCalculator();
            final CustomFileWriter customFileWriter = new CustomFileWriter();

            if (!customFileWriter.writeHashFastaFile(sequencesHashMap, outputFile)) {
                messageLogger.logMessage("unable to write fasta file for \t" + outputFile,
                        Level.SEVERE);
                return false;
            }
            // The sequence counts are not used by the statistics, so they are released before the
            // per-position work begins.
            sequencesHashMap.clear();
            sequencesHashMap = null;
            System.gc();

            double[][] basicStates = statesCalculator.calculateBasicStates(perBaseQualityScores, fastQHashing.getNumberOfTotalSequences());
            // The number of per-base keys equals the longest read length, which is also the row
            // count of basicStates; for example, reads of lengths 50 and 75 give 75 rows.
            if (!customFileWriter.writeStatesFile(basicStates, perSequenceQualityScores, perBaseQualityScores.size(), outputFile)) {
                messageLogger.logMessage("unable to write stats file for \t" + outputFile,
                        Level.SEVERE);
                return false;
            }
            return true;
        } else {
            messageLogger.logMessage("There was some problem in the compression can not complete \t" + outputFile,
                    Level.SEVERE);
            return false;
        }
    }

    /**
     * Sends a fixed list of three local FASTQ files to Parallel with one output folder, and does
     * not call the handler method above directly.
     */
    public static void main(String[] args) {

        List<String> inputFiles = new ArrayList<>();

        inputFiles.add("/home/exampleuser/Desktop/OasisTest/OasisTestInput/test_sets/input_dir_with_convention/control_files/Y-cortex-3_smallrna_sr_SampleA_TCATTC_L003_R1_001.FASTQ");
        inputFiles.add("/home/exampleuser/Desktop/OasisTest/OasisTestInput/test_sets/input_dir_with_convention/control_files/Y-cortex-3_smallrna_sr_SampleA_TCATTC_L003_R1_002.FASTQ");
        inputFiles.add("/home/exampleuser/Desktop/OasisTest/OasisTestInput/test_sets/input_dir_with_convention/control_files/Y-cortex-3_smallrna_sr_SampleA_TCATTC_L003_R2_001.FASTQ");

        String outputFolder = "/home/exampleuser/Desktop/OasisTest/OasisTestInput/a/";
        MessageLogger.setLogFilePath(outputFolder);

        final Parallel parallel = new Parallel();
        parallel.generateInputForUploading(inputFiles, outputFolder, 2);

    }
}
