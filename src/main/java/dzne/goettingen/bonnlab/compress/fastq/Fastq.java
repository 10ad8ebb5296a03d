package dzne.goettingen.bonnlab.compress.fastq;

/**
 * One read of a fastq file: its sequence and the quality string of the same length.
 */
public class Fastq {
    private final String sequence;
    private final String quality;

    /**
     * @param sequence: the bases of the read
     * @param quality:  the Phred+33 quality string of the read
     */
    public Fastq(String sequence, String quality) {
        this.sequence = sequence;
        this.quality = quality;
    }

    public String getSequence() {
        return sequence;
    }

    public String getQuality() {
        return quality;
    }
}
