/*
 * Abstract base for daemon, maximum-priority threads that supply game frames, accept key values
 * and can record a session through a GameSaver. Each frame is FRAME_SIZE bytes: RAM_SIZE data
 * bytes, then a frame-counter byte and a ping byte. Subclasses implement key input, frame
 * retrieval and closing, and their run loops pace themselves with sleep(int).
 */
package asteroid.udp;

import java.net.InetAddress;
import java.nio.ByteBuffer;

public abstract class AHandler extends Thread {

	public static final String CT_MAME = "ctmame";

	public static final String CT_NAME = "ctname";

	public static final byte CT_VERSION = (byte) 50;

	public static final String NAME = "eraser";

	public static final int RAM_SIZE = 1024;

	public static final int FRAME_POS = RAM_SIZE;

	public static final int FRAME_PING = FRAME_POS + 1;

	public static final int FRAME_SIZE = FRAME_POS + 2;

	public static final int KEY_SIZE = 8;

	public static final int KEY_POS = 6;

	public static final int KEY_PING = KEY_POS + 1;

	public static final long TIME_SLEEP = 1000 / 60;

	protected long mTime = System.currentTimeMillis();

	GameSaver mSaver = new GameSaver();

	private boolean mOpen = true;

	public AHandler(String pName) {
		super(pName);
		setDaemon(true);
		setPriority(Thread.MAX_PRIORITY);
	}

	public abstract void addKey(int pKey);

	public abstract void close();

	public void createOutput(String pName, InetAddress pAddress) {
		mSaver.setOutput(pName, pAddress, NetHandler.PORT);
	}

	public abstract ByteBuffer getNext(boolean pBlocked);

	void setOpen(boolean pOpen) {
		mOpen = pOpen;
	}

	public boolean isOpen() {
		return mOpen;
	}

	/**
	 * Adds pTime to the running deadline in mTime rather than to the current time, so an overshoot
	 * shortens the next wait; e.g. mTime 1000, pTime 16, now 1010 gives a 6 ms sleep, and if the
	 * clock is already past the deadline it returns at once.
	 */
	void sleep(int pTime) {
		mTime += pTime;
		long sleepTime = mTime - System.currentTimeMillis();
		if (sleepTime > 0) {
			try {
				// The long argument selects Thread.sleep(long), not this int overload.
				sleep(sleepTime);
			} catch (InterruptedException e) {
				System.out.print(e.getMessage());
			}
		}
	}

}
