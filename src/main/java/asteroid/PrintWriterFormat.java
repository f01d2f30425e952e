package asteroid;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Tracks the column of the current output line so fill() can pad output into aligned columns.
 * Print calls end in one of the write overrides below, so every printed character moves the
 * column; println handles the line separator itself.
 */
public class PrintWriterFormat extends PrintWriter implements Runnable {

  private int mSavePos;

  private int mLinePos;

  /**
   * Only output opened from a file name gets a shutdown hook, which flushes and closes it when the
   * JVM exits.
   */
  public PrintWriterFormat(final String file) {
    super(createFileWriter(file), true);
    Runtime.getRuntime().addShutdownHook(new Thread(this));
  }

  public PrintWriterFormat(final OutputStream out) {
    super(out, true);
  }

  public PrintWriterFormat(final Writer out) {
    super(out, true);
  }

  /**
   * If the file cannot be opened, the error is logged and output falls back to System.out, so the
   * constructor never fails.
   */
  private static PrintStream createFileWriter(final String name) {
    try {
      return new PrintStream(new BufferedOutputStream(new FileOutputStream(
          name)), true);
    } catch (final IOException ex) {
      SimpleLogging.addException(ex);
      return System.out;
    }
  }

  /**
   * Moves the target column pos further and pads with spaces up to it. For example, savePos() at
   * column 4, then "ab" (column 6), then fill(5) gives target 9 and writes 3 spaces. Nothing is
   * written if the column is already past the target.
   */
  public void fill(final int pos) {
    mSavePos += pos;
    while (mLinePos < mSavePos) {
      write(0x20);
    }
  }

  /**
   * A newline takes the finished line's length off the target. For example, target 20 with a
   * newline at column 15 leaves target 5.
   */
  private void movePos(final int c) {
    if (c == '\n') {
      mSavePos -= mLinePos;
      mLinePos = 0;
    } else {
      mLinePos++;
    }
  }

  public int getPos() {
    return mLinePos;
  }

  /**
   * Only the low 8 bits are printed, zero-padded to three digits, so -1 prints "255" and 7 prints
   * "007".
   */
  public void printByte(final int value) {
    final int val = value & 0xFF;
    if (val < 10) {
      print("00" + String.valueOf(val));
    } else if (val < 100) {
      print("0" + String.valueOf(val));
    } else {
      print(String.valueOf(val));
    }
  }

  /**
   * Always prints six characters, one for each of bits 0 to 5: a letter if the bit is set, '_' if
   * not. Higher bits are ignored.
   */
  public void printKey(final int key) {
    print((key & 0x01) != 0 ? 'H' : '_');
    print((key & 0x02) != 0 ? 'F' : '_');
    print((key & 0x04) != 0 ? 'T' : '_');
    print((key & 0x08) != 0 ? 'R' : '_');
    print((key & 0x10) != 0 ? 'L' : '_');
    print((key & 0x20) != 0 ? 'S' : '_');
  }

  /**
   * Resets the column so padding on the next line starts from zero. The line separator does not
   * pass the write overrides, so the newline is handed to movePos here.
   */
  @Override
  public void println() {
    super.println();
    movePos('\n');
  }

  /**
   * Zero-pads to four digits, so 42 prints "0042". Values of 10000 or more print all their digits.
   */
  public void printPos(final int value) {
    if (value < 10) {
      print("000" + String.valueOf(value));
    } else if (value < 100) {
      print("00" + String.valueOf(value));
    } else if (value < 1000) {
      print("0" + String.valueOf(value));
    } else {
      print(String.valueOf(value));
    }
  }

  /**
   * Zero counts as positive, so -3 prints "-03" and 0 prints "+00".
   */
  public void printSign(final int value) {
    print(value < 0 ? '-' : '+');
    printZoom(Math.abs(value));
  }

  public void printZoom(final int value) {
    if (value < 10) {
      print("0" + String.valueOf(value));
    } else {
      print(String.valueOf(value));
    }
  }

  /**
   * Body of the shutdown hook. Exceptions are caught and reported so they do not escape the hook
   * thread.
   */
  @Override
  public void run() {
    try {
      flush();
      close();
    } catch (final Exception ex) {
      System.err.println("Unerwartete Exception: " + ex.getMessage());
    }
  }

  public void savePos() {
    mSavePos = mLinePos;
  }

  /**
   * The character is passed on first and counted afterwards. The two bulk overrides below keep the
   * column the same way.
   */
  @Override
  public void write(final int c) {
    super.write(c);
    movePos(c);
  }

  @Override
  public void write(final String str, final int off, final int len) {
    super.write(str, off, len);
    for (int i = 0; i < len; i++) {
      movePos(str.charAt(off + i));
    }
  }

  @Override
  public void write(final char[] buf, final int off, final int len) {
    super.write(buf, off, len);
    for (int i = 0; i < len; i++) {
      movePos(buf[off + i]);
    }
  }
}
