/*
 * Replays a recorded session file in place of the network source. The constructor reads the
 * 25-byte header GameSaver writes, checks its leading tag and logs the stored address and port. If
 * the version byte matches, it also reads the 32-byte user name. The run loop then reads each
 * RAM_SIZE frame, stamps it with a local counter and the ping set by addKey, and commits it to a
 * BlockedFiFo for getNext. After each frame it consumes the one key byte stored with it.
 */
package asteroid.udp;

import asteroid.Operation;
import asteroid.SimpleLogging;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class FileHandler extends AHandler {

	private FileChannel mChannel;

	private int mFrame;

	private int mPing;

	private ByteBuffer mKey = ByteBuffer.allocate(1);

	private BlockedFiFo mReceives;

	public FileHandler(String pName, int pLatenz) throws IOException {
		super("FileHandler");
		mReceives = new BlockedFiFo(pLatenz);
		mChannel = new FileInputStream(pName).getChannel();
		// A limit of 25 covers the header; the clear below restores 32 for the name block.
		ByteBuffer data = ByteBuffer.allocate(32);
		data.order(ByteOrder.LITTLE_ENDIAN);
		data.limit(25);
		if (readBuffer(data)) {
			if (AHandler.CT_MAME.equals(Operation.getText(data, 0, 6))) {
				StringBuffer text = new StringBuffer("Client: ");
				text.append(data.get(13) & 255);
				text.append('.');
				text.append(data.get(14) & 255);
				text.append('.');
				text.append(data.get(15) & 255);
				text.append('.');
				text.append(data.get(16) & 255);
				text.append(':');
				// Port at offset 11, read as an unsigned little-endian short; the four address
				// bytes before it sit at offsets 13 to 16.
				text.append(data.getShort(11) & 65535);
				SimpleLogging.addLog(text.toString());
				if (data.get(6) == AHandler.CT_VERSION) {
					data.clear();
					if (readBuffer(data)) {
						text = new StringBuffer();
						text.append("User: ");
						text.append(Operation.getText(data, 0, 32));
						SimpleLogging.addLog(text.toString());
					}
				}
			} else {
				SimpleLogging.addLog("Protokoll falsch");
				setOpen(false);
			}
		}
	}

	/**
	 * Only bits 16-23 of the key are used, incremented modulo 256; e.g. 0x050041 gives a ping of
	 * 6.
	 */
	public void addKey(int pKey) {
		mPing = ((pKey >> 16) + 1) & 255;
	}

	public void close() {
		try {
			mChannel.close();
		} catch (IOException e) {
			System.err.println("exception: " + e.getMessage());
		}
	}

	public ByteBuffer getNext(boolean pBlock) {
		return mReceives.nextRead(pBlock);
	}

	/**
	 * Succeeds only if one read fills the buffer exactly to its limit, so callers must start at
	 * position 0; end of file marks the handler closed, and a short read is only logged.
	 */
	private boolean readBuffer(ByteBuffer pData) throws IOException {
		int size = mChannel.read(pData);
		if (size == pData.limit())
			return true;
		if (size < 0) {
			SimpleLogging.addLog("Protokoll EOF");
			setOpen(false);
		} else
			SimpleLogging.addLog("falsche Paketgroesse");
		return false;
	}

	private void receive() throws IOException {
		ByteBuffer data = mReceives.nextWrite();
		// Limits the read to the RAM_SIZE data bytes, because the file holds no counter or ping
		// bytes.
		data.rewind().limit(AHandler.FRAME_POS);
		if (readBuffer(data)) {
			data.clear();
			// Absolute puts after clear; the byte cast wraps the counter modulo 256.
			data.put(AHandler.FRAME_POS, (byte) mFrame++);
			data.put(AHandler.FRAME_PING, (byte) mPing);
			mReceives.received();
		}
	}

	public void run() {
		mTime = System.currentTimeMillis();
		try {
			while (!interrupted()) {
				if (isOpen()) {
					receive();
					send();
				}
			}
		} catch (Exception pExc) {
			SimpleLogging.addException(pExc);
		} finally {
			close();
		}
	}

	/**
	 * Reads and discards the key byte GameSaver.writeKey stores after each frame, keeping the next
	 * frame read aligned.
	 */
	private void send() throws IOException {
		mKey.clear();
		readBuffer(mKey);
	}

}
