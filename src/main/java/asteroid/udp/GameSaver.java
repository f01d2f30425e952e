/*
 * Records a session to a file. setOutput closes any earlier recording, then writes a 57-byte
 * header. writeData appends the RAM_SIZE data bytes of each frame, and writeKey appends one key
 * byte. Any write failure closes the channel, and later writes do nothing while mChannel is null.
 * A shutdown hook registered by the constructor runs run(), which closes the file when the JVM
 * exits.
 */
package asteroid.udp;

import asteroid.SimpleLogging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class GameSaver implements Runnable {

	private FileChannel mChannel;

	private ByteBuffer mKey = ByteBuffer.allocate(1);

	public GameSaver() {
		// Each instance registers its own hook, and each AHandler creates one instance.
		Runtime.getRuntime().addShutdownHook(new Thread(this));
	}

	private void close() {
		if (mChannel != null) {
			try {
				mChannel.close();
				// Cleared only after a successful close, so a failing close leaves the channel
				// set.
				mChannel = null;
			} catch (Exception e) {
				System.err.println("exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Layout: 6-byte tag, version at 6, bytes 13 and 10, a short 2 at 9, the port at 11, 4 address
	 * bytes at 13, 8 zeros, then the name zero-padded to 32 bytes, for 6+1+2+2+2+4+8+32 = 57.
	 */
	static ByteBuffer createHeader(InetAddress pAddress, int pPort) {
		ByteBuffer data = ByteBuffer.allocate(57);
		data.order(ByteOrder.LITTLE_ENDIAN);
		data.put(AHandler.CT_MAME.getBytes());
		data.put(AHandler.CT_VERSION);
		data.put((byte) 13);
		data.put((byte) 10);
		data.putShort((short) 2);
		data.putShort((short) pPort);
		try {
			// With a null address, the local host is recorded; if that lookup fails, the loopback
			// bytes are used.
			if (pAddress == null)
				pAddress = InetAddress.getLocalHost();
			data.put(pAddress.getAddress());
		} catch (UnknownHostException pExc) {
			SimpleLogging.addException(pExc);
			data.put(new byte[] { 127, 0, 0, 1 });
		}
		for (int n = 0; n < 8; n++)
			data.put((byte) 0);
		byte[] user = AHandler.NAME.getBytes();
		data.put(user);
		for (int n = user.length; n < 32; n++)
			data.put((byte) 0);
		// Resets position to 0 and limit to 57, so the caller writes the whole header.
		data.clear();
		return data;
	}

	public void setOutput(String pName, InetAddress pAddress, int pPort) {
		close();
		try {
			mChannel = new FileOutputStream(pName).getChannel();
			mChannel.write(createHeader(pAddress, pPort));
		} catch (IOException pExc) {
			SimpleLogging.addException(pExc);
			close();
		}
	}

	public void run() {
		close();
	}

	public void writeData(ByteBuffer pData) {
		try {
			if (mChannel != null) {
				// Works on a duplicate so the caller's position and limit stay untouched, and
				// writes only bytes 0 to 1023, leaving out the counter and ping bytes.
				pData = pData.duplicate();
				pData.rewind().limit(AHandler.FRAME_POS);
				mChannel.write(pData);
			}
		} catch (Exception e) {
			SimpleLogging.addException(e);
			close();
		}
	}

	public void writeKey(int pKey) {
		try {
			if (mChannel != null) {
				mKey.clear();
				// An absolute put keeps position 0, so exactly the low byte of the key is written.
				mKey.put(0, (byte) pKey);
				mChannel.write(mKey);
			}
		} catch (Exception e) {
			SimpleLogging.addException(e);
			close();
		}
	}

}
