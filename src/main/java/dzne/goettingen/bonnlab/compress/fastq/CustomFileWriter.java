package dzne.goettingen.bonnlab.compress.fastq;

import dzne.gottingen.bonnlab.messages.MessageLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * This class write files to the disk. The file can be dictionary for compression or different states.
 *
 */
public class CustomFileWriter {

    /**
     * The method write the contents of the hashed fasta file in a tab separated format.
     *
     * @param sequencesHashMap: Hash map for sequences and corresponding reads count
     * @param outputFile        : output file path
     * @return a boolean flag to show if the process completed successfully
     */
    public boolean writeHashFastaFile(Map<String, Integer> sequencesHashMap, String outputFile) {
        try {
            File file = new File(outputFile);
            // An existing non-empty file is deleted and recreated, so the append-mode writer below
            // starts on an empty file and does not add to earlier output.
            boolean isEmpty = !file.exists() || file.length() == 0;
            if (!isEmpty) {
                file.delete();
            }
            file.createNewFile();
            final FileWriter fileWritter = new FileWriter(file.getAbsolutePath(), true);
            final BufferedWriter bufferWritter = new BufferedWriter(fileWritter);

            final MessageLogger messageLogger = MessageLogger.getInstance();
            messageLogger.logMessage("Writing compressed..\t" + outputFile,
                    Level.INFO);

            // Each line is "sequence<TAB>count", written in the map's own iteration order; a
            // HashMap gives no fixed order.
            for (Map.Entry<String, Integer> entry : sequencesHashMap.entrySet()) {
                bufferWritter.write(entry.getKey() + "\t" + entry.getValue() + "\n");
                bufferWritter.flush();
            }
            bufferWritter.close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }


    /**
     * Method to write different quality states
     *
     * @param basicStates            : states per base
     * @param perSequenceQualityScores:quality scores per sequence
     * @param maxQualitySeqLength:    maximum read length
     * @param outputFile             : output file path
     * @return a boolean flag to show if the process completed successfully
     */
    boolean writeStatesFile(double[][] basicStates, Map<Integer, Integer> perSequenceQualityScores,
                                   int maxQualitySeqLength, String outputFile) {
        try {
            // The stats always go to the given path plus ".stats", next to the dictionary file.
            File file = new File(outputFile + ".stats");
            boolean isEmpty = !file.exists() || file.length() == 0;
            if (!isEmpty) {
                file.delete();
            }
            file.createNewFile();
            final FileWriter fileWritter = new FileWriter(file.getAbsolutePath(), true);
            final BufferedWriter bufferWritter = new BufferedWriter(fileWritter);

            bufferWritter.write(">>" + "Per base sequence quality" + "\t" + "pass" + "\n");
            bufferWritter.write("#" + "Base" + "\t" + "Mean" + "\t" + "Median" + "\t" + "Lower_Quartile" + "\t" + "Upper_Quartile" + "\t" + "10th_Percentile" + "\t" + "90th_Percentile" + "\n");

            // Six values per base, in the header's order after "Base"; StatesCalculator fills its
            // columns in the same order.
            int ncolumn = 6;
            // One row per read position, numbered from 1; basicStates needs at least
            // maxQualitySeqLength rows, otherwise an ArrayIndexOutOfBoundsException escapes, as
            // only IOException is caught.
            for (int i = 0; i < maxQualitySeqLength; i++) {
                bufferWritter.write((i + 1) + "\t");
                for (int j = 0; j < ncolumn; j++) {
                    bufferWritter.write(basicStates[i][j] + "\t");
                }
                bufferWritter.write("\n");
                bufferWritter.flush();
            }
            bufferWritter.write(">>" + "Per sequence quality scores" + "\t" + "pass" + "\n");
            bufferWritter.write("#" + "Quality" + "\t" + "Count" + "\n");
            // A TreeMap copy writes the rows in ascending quality order; the caller's map is not
            // modified.
            perSequenceQualityScores = new TreeMap<>(perSequenceQualityScores);
            for (Map.Entry<Integer, Integer> entry : perSequenceQualityScores.entrySet()) {
                bufferWritter.write(entry.getKey() + "\t" + entry.getValue() + "\n");
                bufferWritter.flush();
            }
            bufferWritter.close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
