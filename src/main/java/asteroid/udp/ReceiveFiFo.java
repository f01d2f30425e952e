/*
 * A FIFO between the handler's thread, which writes frames, and the player's loop, which reads
 * them; both sides synchronize on this object. Each side wakes the other with notifyAll after a
 * write or a read.
 */
package asteroid.udp;

import java.nio.ByteBuffer;

/**
 * Frames from the network: the handler's thread writes and never waits, the player's loop reads
 * and waits for the next frame or event.
 */
class ReceiveFiFo extends AReceiveFiFo {

	/**
	 * How long a blocked reader waits (ms); 0 waits for the next frame or event.
	 */
	long mWaitRead;

	/**
	 * Set by eventRead and cleared by the next nextRead, so that exactly one read skips its wait.
	 */
	private boolean mEvent;

	ReceiveFiFo(int pLatenz) {
		super(pLatenz);
	}

	/**
	 * Wakes the reader without a frame, for a server text or a closed handler; a reader that is
	 * not waiting yet does not wait for its next read.
	 */
	synchronized void eventRead() {
		mEvent = true;
		notifyAll();
	}

	/**
	 * The next unread frame, after a wait when none is there and pBlocked is set; null when there
	 * is still none.
	 */
	@Override
	public synchronized ByteBuffer nextRead(boolean pBlocked) {
		// A wait happens only when nothing is unread, the caller allows blocking and no event is
		// pending.
		if (mWrite == 0 && pBlocked && !mEvent) {
			try {
				wait(mWaitRead);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// The event is used up whether or not a frame follows, so the next blocked read waits
		// again.
		mEvent = false;
		if (mWrite == 0)
			return null;
		moveRead();
		// Wakes a writer in BlockedFiFo that is waiting for the unread count to drop.
		notifyAll();
		return mBuff[mBuff.length - 1];
	}

	@Override
	public synchronized ByteBuffer nextWrite() {
		// Unlike BlockedFiFo, the slot at mWrite is handed out without waiting for the reader.
		return mBuff[mWrite];
	}

	@Override
	public synchronized void received() {
		// A frame counts only if frameOrder accepts it. Readers are woken either way, so a refused
		// packet still ends a blocked read, which then finds no frame and returns null.
		if (frameOrder())
			moveWrite();
		notifyAll();
	}

}
