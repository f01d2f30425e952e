/*
 * Wraps positions and differences on a playing field measured in eighths of a pixel, where x spans
 * 8192 units and y spans 6144 units starting at 1024, and decodes vector-RAM words and zero-ended
 * text. The sign functions fold any difference into the shortest signed one, so objects near
 * opposite edges count as close. The dist functions take the absolute value of that result, and
 * the norm functions map a position back into the field. All methods are static and share no
 * state.
 */
package asteroid;

import java.nio.ByteBuffer;

/**
 * Rechenhilfen fuer das umlaufende Spielfeld (1/8 Pixel: x 0..8191, y 1024..7167) und fuer die
 * Vektor-RAM Daten.
 */
public class Operation {

  /**
   * A power of two, so normX8 and the int signX8 can wrap with a bit mask instead of floorMod.
   */
  private static final int WIDTH8 = 8192;

  /**
   * 6144 is not a power of two, so the y helpers use Math.floorMod, which also gives a
   * non-negative remainder for negative input.
   */
  private static final int HEIGHT8 = 6144;

  private static final int MIN_Y8 = 1024;

  /**
   * Glyph addresses in the vector ROM, paired by index with NAMES.
   */
  public static final int[] ADDRESS = { 2176, 2198, 2229, 2256, 2291, 2303, 2317, 2330, 2345,
      2669, 2680, 2688, 2701, 2707, 2715, 2723, 2730, 2739, 2746, 2753, 2759, 2765, 2770, 2776,
      2781, 2787, 2794, 2803, 2811, 2818, 2824, 2830, 2835, 2842, 2847, 2854, 2860, 2862, 2866,
      2874, 2881, 2888, 2895, 2902, 2907, 2915 };

  public static final String[] NAMES = { "EXPL1", "EXPL2", "EXPL3", "EXPL4", "AST1", "AST2",
      "AST3", "AST4", "UFO", "LIFE", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
      "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "SPACE", "1", "2",
      "3", "4", "5", "6", "7", "8", "9" };

  /**
   * Kuerzeste Differenz in x: 8000 gives -192, so an object just across the edge is near.
   */
  public static int signX8(final int dx) {
    // The result lies in -4096..4095, and the mask also wraps negative input through two's
    // complement: -8000 + 4096 = -3904, & 8191 = 4288, minus 4096 gives 192.
    return ((dx + WIDTH8 / 2) & (WIDTH8 - 1)) - WIDTH8 / 2;
  }

  public static double signX8(final double dx) {
    // Same range as the int version, using floor instead of a mask: for 8000.5, floor(12096.5 /
    // 8192) = 1, so 8192 is subtracted and -191.5 is returned.
    return dx - WIDTH8 * Math.floor((dx + WIDTH8 / 2) / WIDTH8);
  }

  public static int signY8(final int dy) {
    // Results lie in -3072..3071. For 6000: 9072 floorMod 6144 = 2928, and 2928 - 3072 = -144.
    return Math.floorMod(dy + HEIGHT8 / 2, HEIGHT8) - HEIGHT8 / 2;
  }

  public static double signY8(final double dy) {
    return dy - HEIGHT8 * Math.floor((dy + HEIGHT8 / 2) / HEIGHT8);
  }

  public static int distX8(final int dx) {
    return Math.abs(signX8(dx));
  }

  public static int distY8(final int dy) {
    return Math.abs(signY8(dy));
  }

  public static int normX8(final int x) {
    // Keeps 0..8191: -8 becomes 8184 and 8200 becomes 8.
    return x & (WIDTH8 - 1);
  }

  public static int normY8(final int y) {
    // Shifts to 0-based before wrapping so that the result stays in 1024..7167: 1000 gives -24,
    // which wraps to 6120 and becomes 7144 again.
    return Math.floorMod(y - MIN_Y8, HEIGHT8) + MIN_Y8;
  }

  /**
   * Vector delta: bit 0x400 is the sign, the low 10 bits the size; higher bits are ignored.
   */
  public static int getSigned(final int value) {
    final int size = value & 0x3FF;
    // 0xC7FF keeps size 0x3FF = 1023 and has 0x400 set, so it gives -1023.
    return (value & 0x400) != 0 ? -size : size;
  }

  /**
   * ASCII text from start up to a zero byte or length bytes; the buffer's position stays.
   */
  public static String getText(final ByteBuffer data, final int start, final int length) {
    final StringBuilder text = new StringBuilder();
    // The buffer must hold every index up to start + length - 1 before a zero byte, or get throws
    // IndexOutOfBoundsException.
    for (int i = start; i < start + length; i++) {
      // The mask turns the signed byte into 0..255, so bytes above 127 become chars 128..255
      // rather than negative values.
      final int c = data.get(i) & 0xFF;
      if (c == 0) {
        break;
      }
      text.append((char) c);
    }
    return text.toString();
  }
}
