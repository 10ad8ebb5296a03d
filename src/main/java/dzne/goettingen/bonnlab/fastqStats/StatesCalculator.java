package dzne.goettingen.bonnlab.fastqStats;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * The class generates  mean , lower quartile, lower 10 percentile, median, upper quartile, upper 90 percentile for
 * all the bases of an input file.
 * 
 *
 */

public class StatesCalculator {
	/**
Calculate various states for the all the quality values for the input file
		@param perBaseQualityScores:
							per base  quality scores
		@param numberOfTotalSequences:
							number of reads in the input
		@return states: mean, median, lower quartile, upper quartile, lower 10 percentile, upper 90 percentile
	 */
	public double[][] calculateBasicStates(final Map<Integer, Map<Integer, Integer>> perBaseQualityScores,
			final int numberOfTotalSequences) {
		int index;
		int ncolumns = 6;
		int column;
		// The row index is the position key itself, so keys must run 0..size-1 or the writes below
		// go out of bounds.
		double[][] basicStates = new double[perBaseQualityScores.size()][ncolumns];

		for (Map.Entry<Integer, Map<Integer, Integer>> entry : perBaseQualityScores.entrySet()) {
			// Each position's counts are expanded back into one value per read, e.g. {30:2, 35:1}
			// gives 30, 30, 35; counts at a position must not exceed numberOfTotalSequences.
			double[] rawValuesPerBaseAcrossSeqs = new double[numberOfTotalSequences];
			index = 0;
			column = entry.getKey();

			for (Map.Entry<Integer, Integer> e : entry.getValue().entrySet()) {
				for (int i = 0; i < e.getValue(); i++) {
					rawValuesPerBaseAcrossSeqs[index] = e.getKey();
					index++;
				}
			}

			// Column order must stay in step with the header written by
			// CustomFileWriter.writeStatesFile. Only the places filled in count, so reads
			// shorter than this position add nothing to its figures.
			DescriptiveStatistics statistics = new DescriptiveStatistics(Arrays.copyOf(rawValuesPerBaseAcrossSeqs, index));

			//The mean is stored in column 0
			basicStates[column][0] = statistics.getMean();

			//The median is stored in column 1
			basicStates[column][1] = statistics.getPercentile(50);

			//The lower quartile is stored in column 2
			basicStates[column][2] = statistics.getPercentile(25);

			//The upper quartile is stored in column 3
			basicStates[column][3] = statistics.getPercentile(75);

			//The lower 10-percentile is stored in column 4
			basicStates[column][4] = statistics.getPercentile(10);

			//The upper 90-percentile is stored in column 5
			basicStates[column][5] = statistics.getPercentile(90);

		}
		return basicStates;
	}

}
