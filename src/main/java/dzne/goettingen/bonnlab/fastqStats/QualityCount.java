package dzne.goettingen.bonnlab.fastqStats;

/**
 * Get the raw quality count of an individual sequence read.
 * The quality characters are decoded with a fixed offset of 33 (Phred+33).
 */
public class QualityCount {
	static final int offset = 33;

	/**
	 * get the quality values of a sequence read
	 * 
	 * @param qualityString: the quality line of an individual fastq read
	 * @return raw quality values array of the string
	 */
	public int[] getQualityValues(char[] qualityString) {

		final int[] qualityValues = new int[qualityString.length];

		for (int i = 0; i < qualityValues.length; i++) {
			qualityValues[i] = getQualityValue(qualityString[i]);

		}
		return qualityValues;
	}

	/**
	 * get the quality of a single character
	 * 
	 * @param encodingChar: character to find the quality for
	 * @return raw quality value
	 */
	private int getQualityValue(char encodingChar) {
		// Phred+33: '!' (33) decodes to 0 and 'I' (73) to 40; characters below 33 give negative
		// values unchecked.
		return encodingChar - offset;
	}

}
