package asteroid.udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import asteroid.Frames;
import asteroid.SimpleLogging;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test plays the game server on 127.0.0.1:1979.
 */
public class HandlerTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private DatagramSocket mServer;

	private AHandler mHandler;

	@Before
	public void setUp() throws Exception {
		mServer = new DatagramSocket(new InetSocketAddress("127.0.0.1", NetHandler.PORT));
		mServer.setSoTimeout(2000);
	}

	@After
	public void tearDown() throws Exception {
		mServer.close();
		if (mHandler != null) {
			mHandler.interrupt();
			mHandler.join(2000);
		}
	}

	private DatagramPacket receive() throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[100], 100);
		mServer.receive(packet);
		return packet;
	}

	private static byte[] bytes(DatagramPacket pPacket) {
		return Arrays.copyOf(pPacket.getData(), pPacket.getLength());
	}

	private static byte[] bytes(ByteBuffer pData, int pLength) {
		byte[] data = new byte[pLength];
		pData.duplicate().clear().get(data);
		return data;
	}

	private static ByteBuffer frame(int pFrame) {
		return new Frames(pFrame).labs(100 + pFrame, 600, 0).jsrl(2291).ping(pFrame + 40).halt();
	}

	private NetHandler play(String pRecord) throws Exception {
		NetHandler handler = new NetHandler(InetAddress.getByName("127.0.0.1"), 2);
		mHandler = handler;
		if (pRecord != null)
			handler.createOutput(pRecord, InetAddress.getByName("127.0.0.1"));
		handler.start();
		return handler;
	}

	@Test
	public void playsOverUdp() throws Exception {
		NetHandler handler = play(null);
		DatagramPacket first = receive();
		assertArrayEquals("ctmame\0\0".getBytes(), bytes(first));
		for (int i = 0; i < 3; i++) {
			byte[] data = bytes(frame(i), AHandler.FRAME_SIZE);
			mServer.send(new DatagramPacket(data, data.length, first.getSocketAddress()));
		}
		for (int i = 0; i < 3; i++)
			assertArrayEquals(bytes(frame(i), AHandler.FRAME_SIZE),
					bytes(handler.getNext(true), AHandler.FRAME_SIZE));
		handler.addKey(0x050012);
		assertArrayEquals("ctmame\u0012\u0005".getBytes(), bytes(receive()));
		handler.addKey(0x06FFFF);
		byte[] name = Arrays.copyOf("ctnameeraser".getBytes(), NetHandler.NAME_SIZE);
		assertArrayEquals(name, bytes(receive()));

		byte[] busy = "busy\0\0".getBytes();
		mServer.send(new DatagramPacket(busy, busy.length, first.getSocketAddress()));
		assertNull(handler.getNext(true));
		handler.addKey(4);
		mServer.setSoTimeout(300);
		try {
			fail(receive());
		} catch (SocketTimeoutException e) {
			// keys are held while the server is busy
		}
		byte[] over = "game over\0\0".getBytes();
		mServer.send(new DatagramPacket(over, over.length, first.getSocketAddress()));
		assertNull(handler.getNext(true));
		handler.addKey(4);
		assertArrayEquals("ctmame\u0004\0".getBytes(), bytes(receive()));
		// check() may log "lost frame" on the text's buffer after the reader woke up
		assertTrue(SimpleLogging.getLog(0).endsWith("game over")
				|| SimpleLogging.getLog(1).endsWith("game over"));
	}

	private static void fail(DatagramPacket pPacket) {
		throw new AssertionError("key sent while busy: " + Arrays.toString(bytes(pPacket)));
	}

	@Test
	public void replaysRecordedGame() throws Exception {
		String file = new File(mFolder.getRoot(), "game.rec").getPath();
		NetHandler handler = play(file);
		DatagramPacket first = receive();
		for (int i = 0; i < 5; i++) {
			byte[] data = bytes(frame(i), AHandler.FRAME_SIZE);
			mServer.send(new DatagramPacket(data, data.length, first.getSocketAddress()));
			handler.getNext(true);
		}
		long size = 57 + 5 * (AHandler.RAM_SIZE + 1);
		for (int i = 0; i < 100 && new File(file).length() < size; i++)
			Thread.sleep(20);
		assertEquals(size, new File(file).length());

		FileHandler replay = new FileHandler(file, 2);
		mHandler = replay;
		assertTrue(SimpleLogging.getLog(1).endsWith("Client: 127.0.0.1:1979"));
		assertTrue(SimpleLogging.getLog(0).endsWith("User: eraser"));
		replay.addKey(0x030000);
		replay.start();
		for (int i = 0; i < 5; i++) {
			ByteBuffer data = next(replay);
			assertArrayEquals(bytes(frame(i), AHandler.RAM_SIZE), bytes(data, AHandler.RAM_SIZE));
			assertEquals(i, data.get(AHandler.FRAME_POS));
			assertEquals(4, data.get(AHandler.FRAME_PING));
		}
		assertNull(next(replay));
		assertFalse(replay.isOpen());
	}

	/**
	 * A replay's reader waits only 100 ms, so it reads again, as Player does, until the file is
	 * closed.
	 */
	private static ByteBuffer next(AHandler pHandler) {
		ByteBuffer data;
		boolean open;
		int i = 0;
		do {
			open = pHandler.isOpen();
			data = pHandler.getNext(true);
		} while (data == null && open && ++i < 50);
		return data;
	}

	@Test
	public void refusesFileWithWrongTag() throws Exception {
		File file = mFolder.newFile("wrong.rec");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Arrays.copyOf("ctmamx".getBytes(), 57 + AHandler.RAM_SIZE + 1));
		}
		FileHandler replay = new FileHandler(file.getPath(), 2);
		assertFalse(replay.isOpen());
		assertTrue(SimpleLogging.getLog(0).endsWith("Protokoll falsch"));
	}
}
