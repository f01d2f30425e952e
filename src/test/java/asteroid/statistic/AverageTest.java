/*
 * Traces both averages with three slots, through a partly filled ring and a wrapped one.
 */
package asteroid.statistic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AverageTest {

	@Test
	public void averagesLastValues() {
		AverageInt forward = new AverageInt(3);
		assertEquals(0, forward.getAverage());
		forward.setValue(1, 4);
		forward.setValue(2, 5);
		assertEquals(5, forward.getAverage());
		forward.setValue(4, 9);
		// Index 4 lands in slot 1 and replaces the 4, so the mean is (9 + 5) / 2 = 7.
		assertEquals(7, forward.getAverage());

		AverageLong time = new AverageLong(3);
		assertEquals(0.0, time.getMean(), 0);
		time.mStart = 100;
		for (long t : new long[] { 110, 130, 160, 200 })
			time.addDeviation(t);
		// The offsets are 10, 30, 60 and 100, and the fourth overwrites the first, leaving 100 +
		// 30 + 60 = 190 over 3, which rounds to 63.
		assertEquals(190 / 3.0, time.getMean(), 1e-9);
		assertEquals(63, time.getAverage());
	}
}
