package dzne.goettingen.bonnlab.compress.fastq;

import dzne.goettingen.bonnlab.fastqStats.QualityCount;
import dzne.goettingen.bonnlab.fastqStats.StatUtil;
import dzne.gottingen.bonnlab.messages.MessageLogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * read the input fastq file, build dictionary and calculate different quality states.
 *
 */

public class FastQSeqAndQualityHasher {
    /**
     * Count stored when a key is seen for the first time in any of the tally maps.
     */
    private final int defaultSequenceCount = 1;
    /**
     * Adds up across calls; only the setter resets it, so reusing one instance for new input keeps
     * the old total.
     */
    private int numberOfTotalSequences = 0;


    /**
     * Read fastq files, build dictionary and calculate the quality states
     *
     * @param inputFiles:              list of input file path to be merged
     * @param sequencesHashMap:        Hash map for the input sequences
     * @param perBaseQualityScores:    hash map for per base quality
     * @param perSequenceQualityScores: quality scores for per sequence
     * @return if successfully read the file
     */
    public boolean hashSequencesAndQualityScore(String[] inputFiles,
                                                final Map<String, Integer> sequencesHashMap, Map<Integer, Map<Integer, Integer>> perBaseQualityScores,
                                                final Map<Integer, Integer> perSequenceQualityScores) {
        MessageLogger messageLogger = MessageLogger.getInstance();
        final QualityCount qualityCount = new QualityCount();

        try {
            final FastqReader fastqReader = new FastqReader(inputFiles, true);
            Fastq fastq = fastqReader.readFastq();
            while (fastq != null) {
                // Identical sequences from all input files share one entry; a read seen three
                // times maps to 3.
                if (sequencesHashMap.containsKey(fastq.getSequence())) {
                    int numberOfOccrences = sequencesHashMap.get(fastq.getSequence());
                    sequencesHashMap.put(fastq.getSequence(), ++numberOfOccrences);
                } else {
                    sequencesHashMap.put(fastq.getSequence(), defaultSequenceCount);
                }
                // Each read adds one count at each of its positions and one count to its
                // mean-quality bucket.
                final int[] vals = qualityCount.getQualityValues(fastq.getQuality().toCharArray());
                addPerBaseQualityScores(vals, perBaseQualityScores);
                addPerSequenceQualityScore(vals, perSequenceQualityScores);
                // Counts every read, including duplicates, so it equals the sum of the dictionary
                // counts.
                numberOfTotalSequences++;
                fastq = fastqReader.readFastq();
            }
            // On either caught exception the maps may already hold part of the input.
            return true;
        } catch (IOException ex) {
            messageLogger.logMessage("Error reading fastq file\t" + Arrays.toString(inputFiles),
                    Level.SEVERE);
            return false;
        } catch (FastqFormatException ex) {
            messageLogger.logMessage("Invalid fastq formate\t" + Arrays.toString(inputFiles),
                    Level.SEVERE);
            return false;
        }
    }


    /**
     * This method add a record in the hashmap for per sequence quality scores
     *
     * @param valuesArray
     * @param perSequenceQualityScores
     */

    private void addPerSequenceQualityScore(final int[] valuesArray, final Map<Integer, Integer> perSequenceQualityScores
    ) {

        final StatUtil statUtil = new StatUtil();

        // The mean is truncated to an int bucket; qualities 30, 31, 32, 32 sum to 125 and give 31.
        // An empty quality string throws ArithmeticException, which is not caught.
        int avergaeQualityPerSequences = (int) statUtil.calculateMean(valuesArray);
        if (!perSequenceQualityScores.containsKey(avergaeQualityPerSequences)) {
            perSequenceQualityScores.put(avergaeQualityPerSequences, defaultSequenceCount);
        } else {
            int numberOfOccrences = perSequenceQualityScores.get(avergaeQualityPerSequences);
            perSequenceQualityScores.put(avergaeQualityPerSequences, ++numberOfOccrences);
        }
    }


    /**
     * This method add a record in the hashmap for per base quality scores
     *
     * @param vals                  raw quality values
     * @param perBaseQualityScores: hashmap for per base quality
     */

    private void addPerBaseQualityScores(final int[] vals, final Map<Integer, Map<Integer, Integer>> perBaseQualityScores) {

        // Key i is the 0-based read position; its inner map goes from quality value to count.
        // Shorter reads add nothing past their own end.
        for (int i = 0; i < vals.length; i++) {

            if (!perBaseQualityScores.containsKey(i)) {
                final Map<Integer, Integer> charactersQualityMap = new HashMap<>();
                charactersQualityMap.put(vals[i], defaultSequenceCount);
                perBaseQualityScores.put(i, charactersQualityMap);
            } else {
                Map<Integer, Integer> charactersQualityMap = perBaseQualityScores.get(i);
                //check if the character exists
                if (!charactersQualityMap.containsKey(vals[i])) {
                    charactersQualityMap.put(vals[i], defaultSequenceCount);
                    perBaseQualityScores.put(i, charactersQualityMap);
                } else {
                    //increase the number of occurrences
                    int numberOfOccuerences = charactersQualityMap.get(vals[i]);
                    numberOfOccuerences++;
                    charactersQualityMap.put(vals[i], numberOfOccuerences);
                    perBaseQualityScores.put(i, charactersQualityMap);
                }
            }
        }
    }

    public int getNumberOfTotalSequences() {
        return numberOfTotalSequences;
    }

    public void setNumberOfTotalSequences(int numberOfTotalSequences) {
        this.numberOfTotalSequences = numberOfTotalSequences;
    }


}
