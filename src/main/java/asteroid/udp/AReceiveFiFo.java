/*
 * Base for receive queues of preallocated direct little-endian frame buffers. mBuff[0] is the next
 * slot to read and mWrite indexes the slot being filled. moveRead rotates the array so buffers are
 * reused, and moveWrite grows it or drops the oldest frame when the writer nears the end.
 * frameOrder rejects frames whose counter runs backward modulo 256.
 */
package asteroid.udp;

import asteroid.SimpleLogging;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

abstract class AReceiveFiFo {

	private static final int BASE = 8;

	private static final int MAX = 32;

	protected ByteBuffer[] mBuff;

	protected int mLatenz;

	protected int mWrite;

	private int mLastFrame = -1;

	AReceiveFiFo(int pLatenz) {
		mLatenz = pLatenz;
		// Initial capacity BASE + latency + 1, e.g. 11 slots for a latency of 2.
		mBuff = new ByteBuffer[BASE + mLatenz + 1];
		init(mBuff, 0, BASE + mLatenz + 1);
	}

	/**
	 * Checks the counter byte of the current write slot; the first frame is always accepted, and a
	 * rejected frame leaves mLastFrame unchanged. Through sign, a 3 after 250 gives a difference
	 * of 9 and passes, while a 0 after 5 gives -5 and fails.
	 */
	boolean frameOrder() {
		int newFrame = mBuff[mWrite].get(AHandler.FRAME_POS) & 255;
		if (mLastFrame >= 0) {
			if (sign(newFrame - mLastFrame) < 0) {
				SimpleLogging.addLog("frame order wrong");
				return false;
			}
		}
		mLastFrame = newFrame;
		return true;
	}

	private static void init(ByteBuffer[] pList, int pPos, int pLen) {
		ByteBuffer data;
		for (int n = 0; n < pLen; n++) {
			data = ByteBuffer.allocateDirect(AHandler.FRAME_SIZE);
			data.order(ByteOrder.LITTLE_ENDIAN);
			pList[pPos + n] = data;
		}
	}

	/**
	 * Moves the oldest buffer to the end for reuse; every slot shifts down one, so mWrite must
	 * follow.
	 */
	void moveRead() {
		ByteBuffer data = mBuff[0];
		System.arraycopy(mBuff, 1, mBuff, 0, mBuff.length - 1);
		mBuff[mBuff.length - 1] = data;
		mWrite--;
	}

	/**
	 * Once mWrite reaches the last index, the array grows by BASE while it is shorter than MAX,
	 * keeping the old last buffer at the new end; otherwise the oldest unread frame is dropped.
	 */
	void moveWrite() {
		mWrite++;
		if (mWrite == mBuff.length - 1) {
			if (mBuff.length < MAX) {
				ByteBuffer[] temp = new ByteBuffer[mBuff.length + BASE];
				// Copies slots 0 to mWrite-1; the new slots start at mWrite, so the writer gets a
				// fresh buffer.
				System.arraycopy(mBuff, 0, temp, 0, mWrite);
				init(temp, mWrite, BASE);
				temp[temp.length - 1] = mBuff[mBuff.length - 1];
				mBuff = temp;
				SimpleLogging.addLog("resize receive fifo");
			} else {
				moveRead();
				SimpleLogging.addLog("skip receive fifo");
			}
		}
	}

	public abstract ByteBuffer nextRead(boolean pBlocked);

	public abstract ByteBuffer nextWrite();

	public abstract void received();

	// interprets the 8-bit frame difference as a signed value (-128..127)
	private static int sign(int pValue) {
		return ((pValue + 128) & 255) - 128;
	}

}
