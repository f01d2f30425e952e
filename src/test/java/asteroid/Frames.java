/*
 * Builds a vector-RAM frame word by word in little-endian order. The constructor writes the first
 * word and the frame number, each builder method appends words at the buffer's position, and halt
 * closes the list and returns a readable view. The frame number and the ping are put at fixed
 * offsets, so they stay where they are while words are appended.
 */
package asteroid;

import asteroid.udp.AHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Test helper: one frame as the game server sends it (vector RAM, frame number, ping), and a
 * handler that keeps the last key.
 */
public class Frames {

	private final ByteBuffer mData = ByteBuffer.allocate(AHandler.FRAME_SIZE)
			.order(ByteOrder.LITTLE_ENDIAN);

	public Frames(int pFrame) {
		// The first word alternates with the parity of the frame number.
		word((pFrame & 1) == 0 ? 0xE001 : 0xE201);
		// Only the low byte of the frame number is stored.
		mData.put(AHandler.FRAME_POS, (byte) pFrame);
	}

	public Frames word(int pWord) {
		mData.putShort((short) pWord);
		return this;
	}

	public Frames labs(int pX, int pY, int pZ) {
		// pY fills the first word, and the second word carries pZ in its top four bits with pX
		// below.
		return word(0xA000 | pY).word((pZ << 12) | pX);
	}

	public Frames jsrl(int pAddress) {
		return word(0xC000 | pAddress);
	}

	public Frames vctr(int pScale, int pDx, int pDy, int pBright) {
		// A negative delta is written as 0x400 minus the delta, which is sign bit 0x400 plus the
		// size that Operation.getSigned reads back: -5 becomes 0x405.
		word((pScale << 12) | (pDy < 0 ? 0x400 - pDy : pDy));
		return word((pBright << 12) | (pDx < 0 ? 0x400 - pDx : pDx));
	}

	/** Glyphs by the names of Operation's table; the digit 0 is the letter O. */
	public Frames text(int pX, int pY, String pText) {
		labs(pX, pY, 1);
		for (char c : pText.toCharArray()) {
			String name = c == ' ' ? "SPACE" : c == '0' ? "O" : String.valueOf(c);
			// A character with no entry in NAMES gives indexOf -1, which throws
			// ArrayIndexOutOfBoundsException.
			jsrl(Operation.ADDRESS[Arrays.asList(Operation.NAMES).indexOf(name)]);
		}
		return this;
	}

	/** The ship's two vectors: the heading is the first delta less the second. */
	public Frames ship(int pX, int pY, int pHx, int pHy) {
		// For a heading of (40, 0), the vectors are (45, 5) and (5, 5).
		return labs(pX, pY, 0).vctr(6, pHx + 5, pHy + 5, 12).vctr(6, 5, 5, 12);
	}

	public Frames ping(int pPing) {
		mData.put(AHandler.FRAME_PING, (byte) pPing);
		return this;
	}

	public ByteBuffer halt() {
		word(0xB000);
		// duplicate shares the content but not the byte order, so the order is set again. clear
		// sets the position to 0 and the limit to the capacity, making the whole frame readable.
		return mData.duplicate().order(ByteOrder.LITTLE_ENDIAN).clear();
	}

	/** Keeps the last key the model sends. */
	public static class Keys extends AHandler {
		public int mKey;

		public Keys() {
			super("Keys");
		}

		@Override
		public void addKey(int pKey) {
			// Keeps only the low 16 bits, so higher bits of a key never show here.
			mKey = pKey & 0xFFFF;
		}

		@Override
		public void close() {
		}

		@Override
		public ByteBuffer getNext(boolean pBlocked) {
			// Yields no frames, since the model is fed with frames directly.
			return null;
		}
	}
}
