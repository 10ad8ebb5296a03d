/*
 * Checks that per-position quality statistics count only the reads that reach a position, and that
 * the mean of integer qualities is not truncated.
 */
package dzne.goettingen.bonnlab.fastqStats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class StatesCalculatorTest {

	@Test
	public void positionsOnlyLongerReadsReachCountOnlyTheirValues() {
		// Two reads of lengths 3 and 4, every quality 40
		Map<Integer, Map<Integer, Integer>> perBase = new HashMap<Integer, Map<Integer, Integer>>();
		for (int position = 0; position < 4; position++) {
			Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
			// Positions 0 to 2 are covered by both reads, position 3 only by the longer one.
			counts.put(40, position < 3 ? 2 : 1);
			perBase.put(position, counts);
		}
		double[][] states = new StatesCalculator().calculateBasicStates(perBase, 2);
		double[] allForty = {40, 40, 40, 40, 40, 40};
		for (double[] row : states) {
			assertArrayEquals(allForty, row, 0.0);
		}
	}

	@Test
	public void meanOfQualitiesKeepsItsFraction() {
		// Integer division would give 61 / 2 = 30 instead of 30.5.
		assertEquals(30.5, new StatUtil().calculateMean(new int[] {30, 31}), 0.0);
	}
}
