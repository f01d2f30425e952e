/*
 * Keeps one value per ring slot, chosen by the caller's index, and averages only the slots written
 * so far.
 */
package asteroid.statistic;

/**
 * Mittelwert der letzten Werte; der Index waehlt den Platz im Ring (index modulo Groesse).
 */
public class AverageInt {

	private int[] mValues;

	private boolean[] mUsed;

	private int mCount;

	public AverageInt(int pSize) {
		mValues = new int[pSize];
		mUsed = new boolean[pSize];
	}

	public void setValue(int pIndex, int pValue) {
		// floorMod keeps negative indices in range. With size 3, index 4 reuses slot 1, which
		// replaces that slot's value without raising the count.
		int slot = Math.floorMod(pIndex, mValues.length);
		if (!mUsed[slot]) {
			mUsed[slot] = true;
			mCount++;
		}
		mValues[slot] = pValue;
	}

	/**
	 * Rounded mean of the kept values, 0 before any value.
	 */
	public int getAverage() {
		if (mCount == 0)
			return 0;
		long sum = 0;
		for (int i = 0; i < mValues.length; i++) {
			if (mUsed[i])
				sum += mValues[i];
		}
		// For 4 and 5 the mean is 4.5, which Math.round makes 5.
		return (int) Math.round((double) sum / mCount);
	}

}
