package dzne.goettingen.bonnlab.compress.fastq;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Reads the records of several fastq files one after another, as if they were one file.
 * Files whose name ends in .gz are read through gzip.
 */
public class FastqReader {
    private final String[] inputFiles;
    private final boolean checkFormat;
    private int nextFile = 0;
    private BufferedReader reader;
    private String currentFile;

    /**
     * @param inputFiles:  fastq files to be read in this order
     * @param checkFormat: check every record and throw FastqFormatException on a broken one
     */
    public FastqReader(String[] inputFiles, boolean checkFormat) {
        this.inputFiles = inputFiles;
        this.checkFormat = checkFormat;
    }

    /**
     * Read the next record of the input files
     *
     * @return the next read, or null after the last read of the last file
     * @throws IOException          if a file can not be read
     * @throws FastqFormatException if a record is not four lines of header, sequence, separator and quality
     */
    public Fastq readFastq() throws IOException, FastqFormatException {
        while (true) {
            if (reader == null) {
                if (nextFile >= inputFiles.length) {
                    return null;
                }
                currentFile = inputFiles[nextFile++];
                InputStream in = new FileInputStream(currentFile);
                if (currentFile.toLowerCase().endsWith(".gz")) {
                    in = new GZIPInputStream(in);
                }
                reader = new BufferedReader(new InputStreamReader(in));
            }
            String header = reader.readLine();
            if (header == null) {
                // this file is done, go on with the next one
                reader.close();
                reader = null;
                continue;
            }
            String sequence = reader.readLine();
            String separator = reader.readLine();
            String quality = reader.readLine();
            if (checkFormat) {
                checkRecord(header, sequence, separator, quality);
            }
            return new Fastq(sequence, quality);
        }
    }

    private void checkRecord(String header, String sequence, String separator, String quality)
            throws IOException, FastqFormatException {
        String problem = null;
        if (!header.startsWith("@")) {
            problem = "header does not start with @";
        } else if (quality == null) {
            problem = "record cut short";
        } else if (!separator.startsWith("+")) {
            problem = "separator does not start with +";
        } else if (quality.length() != sequence.length()) {
            problem = "quality and sequence differ in length";
        }
        if (problem != null) {
            reader.close();
            throw new FastqFormatException(problem + " in " + currentFile + " at: " + header);
        }
    }
}
