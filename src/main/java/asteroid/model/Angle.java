/*
 * Converts between radians and 256-step angle units and fills lookup tables when the class loads.
 * An instance keeps a 256-slot ring of the ship's heading, one slot per ping number sSendPing.
 * getKey applies turn keys to the current slot. synchronice estimates the ping delay sForward,
 * shifts every slot back into the range that the ship's seen direction allows, then advances the
 * ping and publishes sDirection and sRadiant. The static fields are shared by all instances.
 */
package asteroid.model;

import asteroid.statistic.AverageInt;

import java.io.PrintStream;

public class Angle {

  /**
   * 64 steps per full turn, as used by getShipIndex.
   */
  private static final double SHIP_FACTOR = 32 / Math.PI;

  /**
   * 256 units per full turn, so PI maps to 128.
   */
  private static final double ANGLE_FACTOR = 256 / (Math.PI * 2);

  private static final double ROUTE_FACTOR = 360 / (Math.PI * 2);

  private static final double RAD_FACTOR = (Math.PI * 2) / 256;

  public static final double PI_05 = Math.PI / 2;

  public static final double PI_2 = Math.PI * 2;

  /**
   * Heading of the current ping slot, masked to 0..255; sRadiant is the same heading in radians.
   */
  public static int sDirection;

  public static double sRadiant;

  public static int sForward;

  public static int sReceivePing;

  public static int sSendPing;

  public static int sSendKey;

  public static final int[] MIN_ANGLE = new int[64];

  public static final int[] MAX_ANGLE = new int[64];

  public static final int[] COS_ASTEROID = new int[256];

  public static final int[] SIN_ASTEROID = new int[256];

  public static final int[] VX_SHOT = new int[256];

  public static final int[] VY_SHOT = new int[256];

  public static final double[] V_SHOT = new double[256];

  public static final int[] POSX_SHOT = { 152, 152, 152, 152, 152, 152, 152,
      152, 152, 152, 152, 152, 152, 144, 144, 144, 144, 144, 136, 136, 136,
      136, 128, 128, 128, 128, 120, 120, 120, 120, 112, 112, 112, 104, 104, 96,
      96, 96, 88, 88, 80, 80, 80, 72, 72, 64, 64, 56, 56, 56, 48, 48, 40, 40,
      32, 32, 24, 24, 16, 16, 8, 8, 0, 0, 0, -8, -8, -16, -16, -24, -32, -32,
      -40, -40, -40, -48, -48, -56, -56, -64, -64, -72, -72, -80, -80, -80,
      -88, -88, -96, -96, -96, -104, -104, -112, -112, -112, -120, -120, -120,
      -120, -128, -128, -128, -136, -136, -136, -144, -144, -144, -144, -152,
      -152, -152, -152, -152, -160, -160, -160, -160, -160, -160, -160, -160,
      -160, -160, -160, -160, -160, -160, -160, -160, -160, -160, -160, -160,
      -160, -160, -160, -160, -160, -160, -160, -152, -152, -152, -152, -152,
      -144, -144, -144, -144, -136, -136, -136, -128, -128, -128, -120, -120,
      -120, -120, -112, -112, -112, -104, -104, -96, -96, -96, -88, -88, -80,
      -80, -80, -72, -72, -64, -64, -56, -56, -48, -48, -40, -40, -40, -32,
      -32, -24, -16, -16, -8, -8, 0, 0, 0, 8, 8, 16, 16, 24, 24, 32, 32, 40,
      40, 48, 48, 56, 56, 56, 64, 64, 72, 72, 80, 80, 80, 88, 88, 96, 96, 96,
      104, 104, 112, 112, 112, 120, 120, 120, 120, 128, 128, 128, 128, 136,
      136, 136, 136, 144, 144, 144, 144, 144, 152, 152, 152, 152, 152, 152,
      152, 152, 152, 152, 152, 152 };

  public static final int[] POSY_SHOT = { 0, 0, 0, 8, 8, 16, 16, 24, 24, 32,
      32, 40, 40, 48, 48, 56, 56, 56, 64, 64, 72, 72, 80, 80, 80, 88, 88, 96,
      96, 96, 104, 104, 112, 112, 112, 120, 120, 120, 120, 128, 128, 128, 128,
      136, 136, 136, 136, 144, 144, 144, 144, 144, 152, 152, 152, 152, 152, 152,
      152, 152, 152, 152, 152, 152, 152, 152, 152, 152, 152, 152, 152, 152,
      152, 152, 152, 152, 152, 144, 144, 144, 144, 144, 136, 136, 136, 136, 128,
      128, 128, 128, 120, 120, 120, 120, 112, 112, 112, 104, 104, 96, 96, 96,
      88, 88, 80, 80, 80, 72, 72, 64, 64, 56, 56, 56, 48, 48, 40, 40, 32, 32,
      24, 24, 16, 16, 8, 8, 0, 0, 0, -8, -8, -16, -16, -24, -32, -32, -40, -40,
      -40, -48, -48, -56, -56, -64, -64, -72, -72, -80, -80, -80, -88, -88,
      -96, -96, -96, -104, -104, -112, -112, -112, -120, -120, -120, -120,
      -128, -128, -128, -136, -136, -136, -144, -144, -144, -144, -152, -152,
      -152, -152, -152, -160, -160, -160, -160, -160, -160, -160, -160, -160,
      -160, -160, -160, -160, -160, -160, -160, -160, -160, -160, -160, -160,
      -160, -160, -160, -160, -160, -160, -152, -152, -152, -152, -152, -144,
      -144, -144, -144, -136, -136, -136, -128, -128, -128, -120, -120, -120,
      -120, -112, -112, -112, -104, -104, -96, -96, -96, -88, -88, -80, -80,
      -80, -72, -72, -64, -64, -56, -56, -48, -48, -40, -40, -40, -32, -32,
      -24, -16, -16, -8, -8 };

  static {
    // Values are rounded to 127·cos and 127·sin, and the shot speeds are half of them, floored by
    // the shift. For i = 0 this gives COS 127, VX_SHOT 63, VY_SHOT 0 and V_SHOT 63.0.
    for (int i = 0; i < 256; i++) {
      COS_ASTEROID[i] = (int) Math.round(127 * Math.cos(toRadiant(i)));
      SIN_ASTEROID[i] = (int) Math.round(127 * Math.sin(toRadiant(i)));
      VX_SHOT[i] = COS_ASTEROID[i] >> 1;
      VY_SHOT[i] = SIN_ASTEROID[i] >> 1;
      V_SHOT[i] = Math.sqrt(VX_SHOT[i] * VX_SHOT[i] + VY_SHOT[i] * VY_SHOT[i]);
    }
    for (int i = 0; i < 64; i++) {
      MIN_ANGLE[i] = minAngle(i);
      MAX_ANGLE[i] = maxAngle(i);
    }
  }

  /**
   * Rounds and wraps into 0..255. For example, PI gives 128 and -PI/2 gives -64 & 0xFF = 192.
   */
  public static int getAngle(final double r) {
    return (int) Math.round(toAngle(r)) & 0xFF;
  }

  public static int getAngle(final int x, final int y) {
    return getAngle(Math.atan2(y, x));
  }

  public static int cosA(final int a) {
    return COS_ASTEROID[a & 0xFF];
  }

  public static int distRot(final int a) {
    return Math.abs(signRot(a));
  }

  /**
   * Reads the heading stored sForward pings before the current one, masked to 0..255.
   */
  int getFireDirection() {
    return mAngle[(sSendPing - sForward) & 0xFF] & 0xFF;
  }

  void initDirection() {
    for (int i = 0; i < 256; i++) {
      mAngle[i] = sDirection;
    }
  }

  /**
   * KEY_NAME leaves the heading unchanged. KEY_LEFT turns +3 and KEY_RIGHT turns -3 in the current
   * ping's slot. Entries are not masked here, so readers mask them.
   */
  int getKey(int key) {
    if (key != ICompute.KEY_NAME) {
      if ((key & ICompute.KEY_LEFT) != 0) {
        mAngle[sSendPing] += 3;
      }
      if ((key & ICompute.KEY_RIGHT) != 0) {
        mAngle[sSendPing] -= 3;
      }
    }
    sSendKey = key;
    // The ping number goes into bit 16 and above, and the key bits stay below. For example, ping 5
    // with key 0x10 gives 0x50010.
    key |= sSendPing << 16;
    return key;
  }

  public static int getMaxAngle(final int type) {
    return MAX_ANGLE[type & 0x3F];
  }

  /**
   * Types 0–15 and 32–47 give 4·type+3, and the others give 4·type. Paired with minAngle, type 5
   * allows 20..23 and type 20 allows 77..80.
   */
  private static int maxAngle(final int type) {
    if (type < 16) {
      // (0;15) / Algorithmus -> (0;63)
      return (type << 2) + 3;
    }
    if (type < 32) {
      return (type << 2);
    }
    if (type < 48) {
      return (type << 2) + 3;
    }
    return (type << 2);
  }

  public static int getMinAngle(final int type) {
    return MIN_ANGLE[type & 0x3F];
  }

  private static int minAngle(final int type) {
    // Type 0 gives -3, so the range wraps around zero.
    if (type > 48) {
      return (type << 2) - 3;
    }
    if (type > 32) {
      return (type << 2);
    }
    if (type > 16) {
      return (type << 2) - 3;
    }
    if (type > 0) {
      return (type << 2);
    }
    return -3;
  }

  public static int getMoveX(final double v, final int angle) {
    return (int) Math.round(v * Math.cos(toRadiant(angle)));
  }

  public static int getMoveY(final double v, final int angle) {
    return (int) Math.round(v * Math.sin(toRadiant(angle)));
  }

  /**
   * Adds half of p, floored, so 10 gives 15 and -3 gives -5.
   */
  public static int pos34(final int p) {
    return p + (p >> 1);
  }

  /**
   * Table lookup by the angle masked to 0..255, and posShotY works the same way.
   */
  public static int posShotX(final int angle) {
    return POSX_SHOT[angle & 0xFF];
  }

  public static int posShotY(final int angle) {
    return POSY_SHOT[angle & 0xFF];
  }

  /**
   * Prints one line: frame, ping, pos, the ax/ay pair, the current slot, and then the nine earlier
   * slots, with the slot equal to pos in brackets.
   */
  void print(final PrintStream p, final int pos, final int ax, final int ay) {
    p.print(GameModel.sFrame);
    p.print(" ");
    p.print(sSendPing);
    p.print(" ");
    p.print(pos);
    p.print(" ");
    p.print("(");
    p.print(ax);
    p.print(",");
    p.print(ay);
    p.print(") >> ");
    p.print("[");
    p.print(mAngle[sSendPing] & 0xFF);
    p.print("]");
    for (int i = 1; i < 10; i++) {
      final int index = (sSendPing - i) & 0xFF;
      p.print(index == pos ? "[" : " ");
      p.print(mAngle[index] & 0xFF);
      p.print(index == pos ? "]" : " ");
    }
    p.println();
  }

  public static int getShipIndex(final int dx, final int dy) {
    // Direction in 64 steps, wrapped by the mask. For example (0,1) gives 16, (-1,0) gives 32, and
    // (0,-1) gives -16 & 63 = 48.
    return 63 & (int) Math.round(Math.atan2(dy, dx) * SHIP_FACTOR);
  }

  /**
   * Clamps to the range -111..111.
   */
  public static int shotLimit(final int a) {
    if (a > 111) {
      return 111;
    }
    if (a < -111) {
      return -111;
    }
    return a;
  }

  /**
   * Normalizes into -128..128, with both ends kept as they are. For example, 200 gives -56 and
   * -300 gives -44.
   */
  public static int signRot(int a) {
    while (a < -128) {
      a = a + 256;
    }
    while (a > 128) {
      a = a - 256;
    }
    return a;
  }

  public static double signRot(double a) {
    while (a < -Math.PI) {
      a += PI_2;
    }
    while (a > Math.PI) {
      a -= PI_2;
    }
    return a;
  }

  public static int sinA(final int a) {
    return SIN_ASTEROID[a & 0xFF];
  }

  public static double toAngle(final double r) {
    return ANGLE_FACTOR * r;
  }

  public static double toRadiant(final double angle) {
    return RAD_FACTOR * angle;
  }

  public static double toRoute(final double r) {
    return ROUTE_FACTOR * r;
  }

  public static double vShot(final int angle) {
    return V_SHOT[angle & 0xFF];
  }

  public static int vShotX(final int angle) {
    return VX_SHOT[angle & 0xFF];
  }

  public static int vShotY(final int angle) {
    return VY_SHOT[angle & 0xFF];
  }

  /**
   * Accumulated heading per ping number. Entries are not masked, so every reader masks them.
   */
  private int[] mAngle = new int[256];

  private int mExpected;

  private AverageInt mForward = new AverageInt(3);

  private Ship mShip;

  Angle(final Ship ship) {
    mShip = ship;
  }

  /**
   * pos is the ping number just received, and 0 is handled as no ping. Otherwise the delay is
   * sSendPing - pos + 1, masked, for example 10 - 8 + 1 = 3, and mForward's average of it becomes
   * sForward.
   */
  void synchronice(final int pos) {
    sReceivePing = pos;
    if (pos == 0) {
      mExpected = (mExpected + 1) & 0xFF;
    } else {
      mForward.setValue(pos, ((sSendPing - pos) + 1) & 0xFF);
      mExpected = (pos + 1) & 0xFF;
    }
    sForward = mForward.getAverage();
    // Checks the heading recorded sForward pings ago against the range for the ship's observed
    // direction. Every slot moves by the same amount, so turns made since then keep their offsets.
    // For example, with range 20..23 and a slot value of 18, minDelta is 2, so every slot gains 2.
    if (mShip.isVisible()) {
      final int id = getShipIndex(mShip.getDx(), mShip.getDy());
      final int index = (sSendPing - sForward) & 0xFF;
      final int angle = mAngle[index];
      final int minDelta = signRot(MIN_ANGLE[id] - angle);
      final int maxDelta = signRot(MAX_ANGLE[id] - angle);
      if (minDelta > 0) {
        for (int i = 0; i < 256; i++) {
          mAngle[i] += minDelta;
        }
      }
      if (maxDelta < 0) {
        for (int i = 0; i < 256; i++) {
          mAngle[i] += maxDelta;
        }
      }
    }
    // The current heading is copied into the next ping's slot, so the next ping's turns start from
    // it.
    final int a = mAngle[sSendPing];
    sSendPing = (sSendPing + 1) & 0xFF;
    mAngle[sSendPing] = a;
    sDirection = a & 0xFF;
    sRadiant = toRadiant(sDirection);
  }

}
