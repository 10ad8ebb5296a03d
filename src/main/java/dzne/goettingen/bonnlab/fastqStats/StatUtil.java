package dzne.goettingen.bonnlab.fastqStats;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Statical calculation for mean, median, quartile and percentile.
 * 
 *
 */

public class StatUtil {

	/**
	 * Calculate mean of an array
	 * 
	 * @param rawValues :array for which mean is to be found
	 * @return mean
	 */
	public double calculateMean(int[] rawValues) {
		double mean = 0;
		int sum = 0;
		for (int i = 0; i < rawValues.length; i++) {
			sum = sum + rawValues[i];
		}
		// The remainder adds back the fraction that integer division drops, so {30, 31} gives
		// 30.5. An empty array throws ArithmeticException.
		mean = (sum / rawValues.length) + (double) (sum % rawValues.length) / rawValues.length;

		return mean;
	}

	/**
	 * Calculate mean of an array
	 * 
	 * @param rawValues :array for which mean is to be found
	 * @return mean
	 */
	public double calculateMean(double[] rawValues) {
		DescriptiveStatistics statistics = new DescriptiveStatistics(rawValues);
		return statistics.getMean();
	}

	/**
	 * Calculate the median of an array
	 * 
	 * @param rawValues:array for which median is to be found
	 * @return median
	 */
	public double calculateMedian(double[] rawValues) {
		DescriptiveStatistics statistics = new DescriptiveStatistics(rawValues);

		return statistics.getPercentile(50);

	}

	/**
	 * Calculate the quartile of an array
	 * 
	 * @param rawValues: array for which quartile is to be found
	 * @param lowerPercent
	 * @return quartile
	 */
	public double calculateQuartile(double[] rawValues, double lowerPercent) {
		DescriptiveStatistics statistics = new DescriptiveStatistics(rawValues);
		// lowerPercent goes straight to getPercentile and must lie in (0, 100], for example 25 for
		// the lower quartile.
		return statistics.getPercentile(lowerPercent);

	}

	/**
	 * Calculate the given percentile of an array
	 * 
	 * @param rawValues
	 * @param percentileRange
	 * @return percentile
	 */
	public double calculatePercentile(double[] rawValues, int percentileRange) {
		DescriptiveStatistics statistics = new DescriptiveStatistics(rawValues);
		return statistics.getPercentile(percentileRange);

	}

}
