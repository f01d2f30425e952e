/*
 * A FIFO whose writer blocks while more than mLatenz frames are unread, and whose reader waits at
 * most 100 ms for a frame.
 */
package asteroid.udp;

import java.nio.ByteBuffer;

/**
 * Frames from a file: the writer waits while more than the latency is unread, so a replay drops
 * no frame and runs at the reader's pace; a reader waits only a short while, as the file's end
 * sends no event.
 */
class BlockedFiFo extends ReceiveFiFo {

	BlockedFiFo(int pLatenz) {
		super(pLatenz);
		// ReceiveFiFo's default of 0 would block a reader until notified.
		mWaitRead = 100;
	}

	@Override
	public synchronized ByteBuffer nextWrite() {
		// nextRead's notifyAll wakes this loop after each read. On interrupt, the flag is restored
		// and the waiting stops, so the buffer is returned regardless of the count.
		while (mWrite > mLatenz) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return super.nextWrite();
	}

}
