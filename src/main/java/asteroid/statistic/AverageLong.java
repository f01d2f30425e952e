/*
 * Stores up to pSize time offsets from mStart in a ring and averages the stored ones.
 */
package asteroid.statistic;

/**
 * Mittelwert der letzten Zeitspannen, jeweils gemessen ab mStart.
 */
public class AverageLong {

	public long mStart;

	private long[] mValues;

	private int mNext;

	private int mCount;

	public AverageLong(int pSize) {
		mValues = new long[pSize];
	}

	public void addDeviation(long pTime) {
		// mStart is read on each add, so changing it later does not alter samples already stored.
		mValues[mNext] = pTime - mStart;
		mNext = (mNext + 1) % mValues.length;
		if (mCount < mValues.length)
			mCount++;
	}

	public long getAverage() {
		return Math.round(getMean());
	}

	/**
	 * Mean of the kept samples, 0 before any sample.
	 */
	public double getMean() {
		if (mCount == 0)
			return 0;
		long sum = 0;
		// mNext starts at 0, so before the ring is full the first mCount slots are exactly the
		// filled ones.
		for (int i = 0; i < mCount; i++)
			sum += mValues[i];
		return (double) sum / mCount;
	}

}
