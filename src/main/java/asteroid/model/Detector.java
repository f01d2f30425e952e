package asteroid.model;

import asteroid.Operation;
import asteroid.SimpleLogging;

import java.nio.ByteBuffer;

/**
 * Teil des Frames auswerten, Inhalt mit Text und Objekte von Grafik trennen und auswerten.
 */
class Detector {

  /**
   * 300000 ms is five minutes; 18000 frames in that time gives 60 frames per second.
   */
  public static final int TIME_5MIN = 300000;
  public static final int TIME_10MIN = TIME_5MIN * 2;
  public static final int FRAME_5MIN = 18000;
  public static final int FRAME_10MIN = FRAME_5MIN * 2;
  public static final String USER_SIGN = "IHR ERGEBNIS IST EINES DER ZEHN BESTEN";
  /**
   * The glyph decoder appends '0' for the letter O, so these strings spell O as 0 to compare
   * equal.
   */
  public static final String GAME_START = "STARTKN0EPFE DRUECKEN";
  public static final String GAME_END = "SPIELENDE";
  public static final String PLAYER1 = "SPIELER 1";
  public static final String HIGHSCORE = "H0ECHSTERGEBNIS";
  int mFrameType;
  int mHighScore;
  int mOtherScore;
  int mScore;
  int mLives;
  int mLevel;
  HighScores mHighScores = new HighScores();
  int mPlayFrame;
  int mStartFrame;
  String mSign = " ";
  private AsteroidVector mAsts;
  private boolean mOnLevel;
  private int mOverflow;
  private int mPlayerScore;
  private Ship mShip;    // eigenes Schiff
  private ShotVector mShots;
  private StringBuffer mText = new StringBuffer();
  private Ufo mUfo;

  /**
   * Fills the shared ship, ufo, asteroid and shot objects that GameModel also reads; reset()
   * starts the play clock at the current sFrame.
   */
  Detector(Ship ship, // eigenes Schiff
           Ufo ufo,
           AsteroidVector asts,
           ShotVector shots) {
    mFrameType = GameModel.FRAME_TYPE_GAME;
    mShip = ship;
    mUfo = ufo;
    mAsts = asts;
    mShots = shots;
    reset();
  }

  /**
   * Runs after interpret() has filled the objects for this frame.
   */
  void detect(int direction) {
    mShip.detect();
    mAsts.detect();
    mUfo.detect();
    mShots.detect(direction);
    // A level is counted once, when the asteroid count drops to zero after being nonzero; mOnLevel
    // stops a run of empty frames from counting again.
    if (mAsts.mObjects != 0) {
      mOnLevel = true;
    } else if (mOnLevel) {
      mLevel++;
      mOnLevel = false;
    }
  }

  /**
   * Walks the vector list of one packet. Needs at least 1026 bytes, because the last word read is
   * at byte 1024.
   */
  void interpret(ByteBuffer buffer) {
    int x;
    int y;
    final int frameID = buffer.getShort(0) & 0xffff;
    // Only these two header values are accepted; any other packet is logged and dropped before any
    // field changes.
    switch (frameID) {
    case 57345:
      GameModel.sFrameID = 0;
      GameModel.sFrameOffset = GameModel.sFrame & 1;
      break;
    case 57857:
      GameModel.sFrameID = 1;
      GameModel.sFrameOffset = ~GameModel.sFrame & 1;
      break;
    default:
      SimpleLogging.addLog("illegale data packet!");
      return;
    }
    // Letters pile up in mText until a new position or the end of the list, then go to
    // interpretText() with the position where they started.
    mText.setLength(0);
    x = 0;
    y = 0;
    int z = 0;
    for (int index = 2; index < 1024; index += 2) {
      int i;
      int value = buffer.getShort(index) & 0xffff;
      int nextValue = buffer.getShort(index + 2) & 0xffff;
      switch (value >> 12) {
      // Position command using two words: y from the low 10 bits of this word, x and z from the
      // next one. Pending text is flushed first, because it belongs to the old position.
      case 10: // 0xA:
        interpretText(mText, x, y);
        y = value & 0x03ff;
        x = nextValue & 0x03ff;
        z = nextValue >> 12;
        index = index + 2;
        continue;
      // Any of these ends the list; 99999 pushes index past the loop bound.
      case 11: // 0xB:
      case 13: // 0xD:
      case 14: // 0xE:
        // Ende der Liste
        index = 99999;
        continue;
      // The low 12 bits pick a glyph. Known ones become asteroids, explosions, the ufo, a life or
      // a character; unknown ones are skipped.
      case 12: // 0xC:
        i = value & 0x0fff;
        switch (i) {
        case 2176:
        case 2198:
        case 2229:
        case 2256:
          mAsts.addExplosion(x, y, z, i);
          continue;
        case 2291:
        case 2303:
        case 2317:
        case 2330:
          mAsts.addAsteroid(x, y, z, i);
          continue;
        case 2345:
          mUfo.addUfo(x, y, z);
          continue;
        case 2669:
          // mLives is cleared in prepare(), so each frame counts its life glyphs from zero.
          mLives++;
          continue;
        case 2680:
          mText.append('A');
          continue;
        case 2688:
          mText.append('B');
          continue;
        case 2701:
          mText.append('C');
          continue;
        case 2707:
          mText.append('D');
          continue;
        case 2715:
          mText.append('E');
          continue;
        case 2723:
          mText.append('F');
          continue;
        case 2730:
          mText.append('G');
          continue;
        case 2739:
          mText.append('H');
          continue;
        case 2746:
          mText.append('I');
          continue;
        case 2753:
          mText.append('J');
          continue;
        case 2759:
          mText.append('K');
          continue;
        case 2765:
          mText.append('L');
          continue;
        case 2770:
          mText.append('M');
          continue;
        case 2776:
          mText.append('N');
          continue;
        case 2781:
          mText.append('0');
          continue;
        case 2787:
          mText.append('P');
          continue;
        case 2794:
          mText.append('Q');
          continue;
        case 2803:
          mText.append('R');
          continue;
        case 2811:
          mText.append('S');
          continue;
        case 2818:
          mText.append('T');
          continue;
        case 2824:
          mText.append('U');
          continue;
        case 2830:
          mText.append('V');
          continue;
        case 2835:
          mText.append('W');
          continue;
        case 2842:
          mText.append('X');
          continue;
        case 2847:
          mText.append('Y');
          continue;
        case 2854:
          mText.append('Z');
          continue;
        case 2860:
          mText.append(' ');
          continue;
        case 2862:
          mText.append('1');
          continue;
        case 2866:
          mText.append('2');
          continue;
        case 2874:
          mText.append('3');
          continue;
        case 2881:
          mText.append('4');
          continue;
        case 2888:
          mText.append('5');
          continue;
        case 2895:
          mText.append('6');
          continue;
        case 2902:
          mText.append('7');
          continue;
        case 2907:
          mText.append('8');
          continue;
        case 2915:
          mText.append('9');
          continue;
        default:
          continue;
        }
      // Single-word vector: kind, deltas and brightness are all packed into this word.
      case 15: // 0xF:
        interpretShip(((value >> 2) & 2) + ((value >> 11) & 1) + 2, x, y, value & 0x0700, (value << 8) & 0x0700,
            (value >> 4) & 0x0f);
        break;
      // Two-word vector: the next word is consumed here, so index moves by an extra 2.
      default:
        interpretShip(value >> 12, x, y, nextValue, value, nextValue >> 12);
        index += 2;
      }
    }
    // Flushes text still pending when the list ends.
    interpretText(mText, x, y);
  }

  /**
   * A zero-length vector at brightness 15 is taken as a shot. Scales 3 and 6 need both deltas
   * nonzero and brightness 12.
   */
  private void interpretShip(int scale, int x, int y, int dxWord, int dyWord, int brightness) {
    int dx = Operation.getSigned(dxWord);
    int dy = Operation.getSigned(dyWord);
    if (dx == 0 && dy == 0 && brightness == 15) {
      mShots.addShot(x, y, brightness);
    }
    if (scale == 3 && dy != 0 && dx != 0 && brightness == 12) {
      mShip.addExplosion(x, y);
    } else if (scale == 6 && dy != 0 && dx != 0 && brightness == 12) {
      mShip.addShip(x, y, dx, dy);
    } else {
      mShip.reset();
    }
  }

  /**
   * The frame type is chosen by where the text starts, not only by what it says. The two checks at
   * 400/728 share a position and differ only by text.
   */
  private void interpretText(StringBuffer text, int x, int y) {
    if (text.length() > 0) {
      if (x == 48 && 680 == y) {
        mFrameType = GameModel.FRAME_TYPE_SCORE;
      } else if (x == 400 && 628 == y) {
        mFrameType = GameModel.FRAME_TYPE_END;
      } else if (x == 400 && 728 == y && PLAYER1.equals(text.toString())) {
        mFrameType = GameModel.FRAME_TYPE_START;
      } else if (x == 400 && 728 == y && HIGHSCORE.equals(text.toString())) {
        mFrameType = GameModel.FRAME_TYPE_HIGH;
        mHighScores.reset();
      } else if (x == 400 && 792 == y) {
        mFrameType = GameModel.FRAME_TYPE_READY;
      } else if (400 == x && 228 == y) {
        mSign = text.toString();
      } else if (480 == x && 876 == y) {
        mHighScore = toNumber(text.toString());
      } else if (768 == x && 876 == y) {
        mOtherScore = toNumber(text.toString());
      } else if (380 == x) {
        mHighScores.addValue(y, text.toString());
      } else if (100 == x && 876 == y && mFrameType == GameModel.FRAME_TYPE_GAME) {
        int score = toNumber(text.toString());
        if (score < mPlayerScore) {
          mOverflow += 100000;
        }
        mPlayerScore = score;
        mScore = mOverflow + mPlayerScore;
      }
      // Cleared here so the caller's buffer starts empty at the next position.
      text.setLength(0);
    }
  }

  /**
   * mPlayFrame stops updating once it reaches FRAME_5MIN, and from then on the frame type is
   * forced to GAME_OVER.
   */
  void setPlayTime() {
    if (mFrameType == GameModel.FRAME_TYPE_GAME) {
      if (mPlayFrame < FRAME_5MIN) {
        mPlayFrame = GameModel.sFrame - mStartFrame;
      }
      if (mPlayFrame >= FRAME_5MIN) {
        mFrameType = GameModel.FRAME_TYPE_GAME_OVER;
      }
    }
  }

  /**
   * Must run before interpret(): it clears the per-frame state that interpret() refills. START
   * lasts one frame and then becomes GAME unless the text shows it again.
   */
  void prepare() {
    mAsts.prepare();
    mShip.prepare();
    mUfo.prepare();
    mShots.prepare();
    mLives = 0;
    if (mFrameType == GameModel.FRAME_TYPE_START) {
      mFrameType = GameModel.FRAME_TYPE_GAME;
    }
  }

  void reset() {
    mStartFrame = GameModel.sFrame;
    mScore = 0;
    mPlayerScore = 0;
    mOverflow = 0;
    mPlayFrame = 0;
    mLevel = 1;
    mOnLevel = false;
  }

  /**
   * Blank or non-numeric text yields 0 instead of throwing.
   */
  private static int toNumber(String token) {
    try {
      return Integer.parseInt(token.trim());
    } catch (NumberFormatException ex) {
      return 0;
    }
  }
}
