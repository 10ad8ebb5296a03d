package dzne.goettingen.bonnlab.compress.fastq;

/**
 *The class extends the exception class and throws exception explaining that there is something wrong with the fastq file.
 * This is user specific exception.
 */

public class FastqFormatException extends Exception {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new fastq format exception.
	 * 
	 * @param message the message
	 */
	public FastqFormatException(String message) {
		super(message);
	}

}
