/*
 * Network source of frames. It connects a non-blocking DatagramChannel to PORT and waits on a
 * Selector up to 100 ms per pass. A packet of exactly FRAME_SIZE bytes is committed to the
 * ReceiveFiFo for getNext, recorded with a zero key and checked for lost frames. A shorter packet
 * is read as a text command: "busy" starts a countdown of 50 passes during which keys are dropped
 * and passes are paced by sleep. A zero key is sent when the countdown ends, and "game over" or
 * any other text ends it early. Keys pass through SendFiFo, so only the latest is sent.
 */
package asteroid.udp;

import asteroid.Operation;
import asteroid.SimpleLogging;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

public class NetHandler extends AHandler {

	public static final int PORT = 1979;

	/**
	 * A 6-byte CT_NAME tag plus a 32-byte name field; the direct buffer starts zeroed, so the name
	 * is zero-padded.
	 */
	public static final int NAME_SIZE = 6 + 32;

	private DatagramChannel mChannel;

	/**
	 * False until the first frame arrives; from then on check compares each counter against the
	 * expected one.
	 */
	private boolean mFirst;

	private int mFrame;

	/**
	 * Busy countdown in loop passes; while above zero, keys and frame checks are skipped.
	 */
	private int mHeiseBusy;

	private ReceiveFiFo mReceives;

	private Selector mSelector;

	/**
	 * Key packet: 6-byte CT_MAME tag, key byte at KEY_POS, ping byte at KEY_PING.
	 */
	private ByteBuffer mSendKey = ByteBuffer.allocateDirect(KEY_SIZE);

	private ByteBuffer mSendName = ByteBuffer.allocateDirect(NAME_SIZE);

	private SendFiFo mSends = new SendFiFo();

	public NetHandler(InetAddress pAddress, int pLatenz) throws IOException {
		super("NetHandler");
		mReceives = new ReceiveFiFo(pLatenz);
		// The tags are written once here; later sends use only absolute puts and clear, so the
		// tags stay in place.
		mSendKey.put(CT_MAME.getBytes());
		mSendName.put(CT_NAME.getBytes());
		mSendName.put(NAME.getBytes());
		mChannel = DatagramChannel.open();
		// Connecting fixes the peer, so reads and writes use only that address.
		mChannel.connect(new InetSocketAddress(pAddress, PORT));
		mChannel.configureBlocking(false);
		mSelector = Selector.open();
		mChannel.register(mSelector, SelectionKey.OP_READ);
	}

	/**
	 * When not busy, stores the key and sends it at once; an I/O failure marks the handler closed.
	 */
	public void addKey(int pKey) {
		if (mHeiseBusy == 0) {
			mSends.nextWrite(pKey);
			try {
				send();
			} catch (IOException e) {
				SimpleLogging.addException(e);
				setOpen(false);
			}
		}
	}

	/**
	 * The expected counter is the previous one plus 1 modulo 256, so 255 is followed by 0;
	 * receiving 3 when 1 was expected logs a lost frame and resynchronises to 3.
	 */
	private void check(ByteBuffer pData) {
		if (mHeiseBusy > 0)
			return;
		if (mFirst) {
			mFrame = (mFrame + 1) & 255;
			int frame = pData.get(AHandler.FRAME_POS) & 255;
			if (mFrame != frame) {
				SimpleLogging.addLog("lost frame");
				mFrame = frame;
			}
		} else {
			mFrame = pData.get(AHandler.FRAME_POS) & 255;
			mFirst = true;
		}
	}

	public void close() {
		if (mSelector != null) {
			try {
				mSelector.close();
			} catch (IOException e) {
				System.err.println("exception: " + e.getMessage());
			}
		}
		if (mChannel != null) {
			try {
				mChannel.close();
			} catch (IOException e) {
				System.err.println("exception: " + e.getMessage());
			}
		}
	}

	public ByteBuffer getNext(boolean pBlock) {
		return mReceives.nextRead(pBlock);
	}

	private void receive(ByteBuffer pData) throws IOException {
		pData.clear();
		// A datagram longer than the buffer fills it only to FRAME_SIZE, so only a packet of
		// exactly 1026 bytes counts as a frame.
		int size = mChannel.read(pData);
		if (size == AHandler.FRAME_SIZE) {
			mReceives.received();
			mSaver.writeData(pData);
			mSaver.writeKey(0);
		} else if (size > 2) {
			// The command text leaves out the last two bytes of the packet.
			String text = Operation.getText(pData, 0, size - 2);
			if (text.startsWith("busy")) {
				// Only a "busy" that arrives while the countdown is idle restarts it at 50;
				// repeats during the countdown do not extend it.
				if (mHeiseBusy == 0) {
					mHeiseBusy = 50;
					SimpleLogging.addLog("heise.de " + text);
				}
			} else if (text.startsWith("game over")) {
				mHeiseBusy = 0;
				SimpleLogging.addLog("heise.de " + text);
			} else {
				mHeiseBusy = 0;
				SimpleLogging.addLog("illegal heise command " + size);
			}
			mReceives.eventRead();
		} else
			SimpleLogging.addLog("illegal packet size " + size);
	}

	public void run() {
		mTime = System.currentTimeMillis();
		try {
			// Sends a zero key first, before any frame has been received.
			sendKey(0);
			while (!interrupted()) {
				if (mHeiseBusy > 0) {
					// On the pass where the countdown reaches zero, a zero key is sent again.
					if (--mHeiseBusy == 0)
						sendKey(0);
					sleep((int) TIME_SLEEP);
				}
				// While closed, each pass only calls eventRead and skips the selector.
				if (!isOpen()) {
					mReceives.eventRead();
					continue;
				}
				if (mSelector.select(100) > 0) {
					Iterator<SelectionKey> keys = mSelector.selectedKeys().iterator();
					while (keys.hasNext()) {
						if (keys.next().isReadable()) {
							ByteBuffer buff = mReceives.nextWrite();
							receive(buff);
							check(buff);
						}
						// Removes the handled key from the selected set so it can be reported
						// again on the next select.
						keys.remove();
					}
				}
			}
		} catch (Exception pExc) {
			SimpleLogging.addException(pExc);
		} finally {
			close();
		}
	}

	private void send() throws IOException {
		// -1 means no new key has been stored since the last send.
		int key = mSends.nextRead();
		if (key == -1)
			return;
		// a key value with all lower 16 bits set requests sending the name packet
		if ((key & 65535) == 65535) {
			mSendName.clear();
			mChannel.write(mSendName);
		} else
			sendKey(key);
	}

	private void sendKey(int pKey) throws IOException {
		mSendKey.clear();
		// The low byte of the key goes to offset 6 and bits 16-23 to offset 7; e.g. 0x030041 sends
		// 0x41 and 0x03, and clear sends all 8 bytes.
		mSendKey.put(AHandler.KEY_POS, (byte) pKey);
		mSendKey.put(AHandler.KEY_PING, (byte) (pKey >> 16));
		mChannel.write(mSendKey);
	}

}
