/*
 * Disassembles the first 1024 bytes of a buffer of vector instructions into a listing, one line
 * per instruction: word address, raw words, mnemonic with operands, and an optional comment
 * column. The opcode is the top four bits of the first word; opcodes 0 to 10 take two words and
 * the rest one, which decides both what is printed and how far the byte offset advances. Hex
 * digits are printed one nibble at a time through printHex.
 */
package asteroid.printer;

import asteroid.Operation;
import asteroid.PrintWriterFormat;

import java.io.PrintStream;
import java.nio.ByteBuffer;

public class Source {

	protected PrintWriterFormat mOut;

	public Source(final PrintStream pOut) {
		mOut = new PrintWriterFormat(pOut);
	}
	
	public Source(final String pFileName) {
		mOut = new PrintWriterFormat(pFileName);
	}

	/**
	 * a is a byte offset while the printed address is a >> 1, the word address, so a = 6 prints
	 * 003. HALT sets a past the limit, so the loop ends after that line. nextWord is read even for
	 * one-word opcodes, so the buffer must hold a + 4 bytes at every step.
	 */
	public void print(final ByteBuffer pRom) {
		int numberShipVectors = 0;
		int a = 0;
		while (a < 1024) {
			mOut.savePos();
			// The mask removes the sign extension of getShort, so opCode always lands in 0 to 15.
			final int word = (pRom.getShort(a) & 0xFFFF);
			final int nextWord = (pRom.getShort(a + 2) & 0xFFFF);
			final int opCode = word >> 12;
			printAddr(a >> 1);
			mOut.print(':');
			mOut.fill(6);
			printWord(word);
			mOut.print(" ");
			// opcodes up to 10 occupy two words
			if (opCode <= 10)
				printWord(nextWord);
			mOut.fill(18);
			switch (opCode) {
			case 10:
				// The scale is the top nibble of the second word; the comment shows values above 8
				// as negative, so 15 becomes -1 and 9 becomes -7.
				final int scale = nextWord >> 12;
				mOut.print("LABS (");
				mOut.print(nextWord & 0x3FF);
				mOut.print(", ");
				mOut.print(word & 0x3FF);
				mOut.print("), gs");
				mOut.print(scale);
				printComment("Skalierung " + (scale > 8 ? scale - 16 : scale));
				break;
			case 11:
				mOut.print("HALT");
				a = 99999;
				break;
			case 12:
				mOut.print("JSRL CALL_");
				printCall(word & 0xFFF);
				break;
			case 13:
				mOut.print("RTSL");
				break;
			case 14:
				mOut.print("JMPL $");
				printAddr(word);
				break;
			case 15:
				mOut.print("SVEC (");
				// Both coordinates are masked to bits 8 to 10 before Operation.getSigned: x comes
				// from bits 0 to 2 shifted up by 8, y from bits 8 to 10 in place. The size is bit
				// 11 plus twice bit 3 plus 2, giving 2 to 5.
				mOut.print(Operation.getSigned((word << 8) & 0x700));
				mOut.print(", ");
				mOut.print(Operation.getSigned(word & 0x700));
				mOut.print("), s");
				mOut.print(((word >> 11) & 0x1) + ((word >> 2) & 0x2) + 2);
				mOut.print(", z");
				mOut.print((word >> 4) & 0xF);
				break;
			default:
				// Opcodes 0 to 9 land here; the opcode itself is printed as the size and the top
				// nibble of the second word as z.
				final int dX = Operation.getSigned(nextWord);
				final int dY = Operation.getSigned(word);
				final int z = nextWord >> 12;
				mOut.print("VCTR (");
				mOut.print(dX);
				mOut.print(", ");
				mOut.print(dY);
				mOut.print("), s");
				mOut.print(opCode);
				mOut.print(", z");
				mOut.print(z);
				// A zero-length vector is labelled by its z. Only the first of a run of nonzero z
				// 12 vectors is labelled, and any other nonzero vector resets the run, while
				// zero-length ones leave the count as it is.
				if (dX == 0 && dY == 0) {
					if (z == 0)
						printComment("Ruhezeit");
					if (z == 15)
						printComment("Schuss");
				} else if (z == 12) {
					numberShipVectors++;
					if (numberShipVectors == 1)
						printComment("Schiff");
				} else {
					numberShipVectors = 0;
				}
			}
			mOut.println();
			if (opCode <= 10)
				a += 2;
			a += 2;
		}
		mOut.println();
	}

	/**
	 * Prints the low 12 bits as three hex digits; printHex masks each shifted value to one nibble.
	 */
	private void printAddr(final int pAddr) {
		printHex(pAddr >> 8);
		printHex(pAddr >> 4);
		printHex(pAddr);
	}

	/**
	 * ADDRESS and NAMES are parallel arrays, and the first matching address gives the name;
	 * otherwise the raw address is printed after a $.
	 */
	private void printCall(final int pAddr) {
		for (int i = 0; i < Operation.ADDRESS.length; i++)
			if (Operation.ADDRESS[i] == pAddr) {
				mOut.print(Operation.NAMES[i]);
				return;
			}
		mOut.print('$');
		printAddr(pAddr);
	}

	/**
	 * fill(48) aligns the comment column after the operands.
	 */
	private void printComment(final String pString) {
		mOut.fill(48);
		mOut.print("; ");
		mOut.print(pString);
	}
	
	private void printHex(final int pHex) {
		final int nibble = pHex & 0xF;
		if (nibble < 10)
			mOut.print((char) ('0' + nibble));
		else
			mOut.print((char) ('A' + nibble - 10));
	}

	private void printWord(final int pWord) {
		printHex(pWord >> 12);
		printHex(pWord >> 8);
		printHex(pWord >> 4);
		printHex(pWord);
	}
	
}
