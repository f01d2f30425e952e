package asteroid.model;

import asteroid.Player;
import asteroid.SimpleLogging;
import asteroid.printer.Source;
import asteroid.strategy.AStrategie;
import asteroid.udp.AHandler;

import java.nio.ByteBuffer;
import java.util.StringTokenizer;

/**
 * Speichertn alles ab im Moment.
 */
public class GameModel {

  public static final int FRAME_TYPE_READY = 1;
  public static final int FRAME_TYPE_HIGH = 2;
  public static final int FRAME_TYPE_START = 3;
  public static final int FRAME_TYPE_GAME = 4;
  public static final int FRAME_TYPE_GAME_OVER = 5;
  public static final int FRAME_TYPE_END = 6;
  public static final int FRAME_TYPE_SCORE = 7;
  private static final String USER_SIGN = "GRA";
  private static final int KEY_HOLD_TIME = 10;
  /**
   * Frame counter shared across the model. Its low byte is kept in step with byte 1024 of each
   * packet.
   */
  public static int sFrame;
  public static int sFrameOffset;
  public static int sFrameID;
  Ship mShip = new Ship();
  Ufo mUfo = new Ufo(mShip);
  AsteroidVector mAsts = new AsteroidVector(mShip, mUfo);
  ShotVector mShots = new ShotVector(mShip, mUfo);
  Collider mCollider = new Collider(mShip, mUfo, mAsts, mShots);
  Detector mDetector = new Detector(mShip, mUfo, mAsts, mShots);
  Striker mStriker = new Striker(mShip, mUfo, mAsts, mShots);
  private Angle mAngle = new Angle(mShip);
  private boolean mAutoStart;
  private int mFrameType = FRAME_TYPE_GAME;
  private int mRelease;
  private boolean mRepeat = false;
  private Source mSource;
  private AHandler mSrc;
  private boolean mTopList = false;

  public GameModel(AHandler src) {
    mSrc = src;
  }

  /**
   * The collider runs first so its key can be OR'ed into the strategy key before the angle adjusts
   * it.
   */
  public void addKey(int key) {
    mCollider.detect(Angle.sForward);
    mSrc.addKey(mAngle.getKey(key | mCollider.getKey()));
  }

  public void setAutoStart() {
    mAutoStart = true;
  }

  public boolean isAutoStart() {
    return mAutoStart || mRepeat;
  }

  /**
   * Index Ufo.UFO_ID is the ufo; every other index goes to the asteroid list.
   */
  public AEnemy getEnemy(int type) {
    if (type == Ufo.UFO_ID) {
      return mUfo;
    } else {
      return mAsts.get(type);
    }
  }

  public int getFireDirection() {
    return mAngle.getFireDirection();
  }

  // Alle aktiven Asteroiden bearbeiten.
  public void forAllAsteroids(ICompute compute) {
    mAsts.forAll(compute);
  }

  public void forAllDetectAsteroids(ICompute compute) {
    mAsts.forAllDetect(compute);
  }

  public void forAllDetectShots(ICompute compute) {
    mShots.forAllDetect(compute);
  }

  // Alle aktiven Schüsse bearbeiten.
  public void forAllShots(ICompute compute) {
    mShots.forAll(compute);
  }

  // Das eigenen Schiff.
  public void forShip(ICompute compute) {
    mShip.doIt(compute);
  }

  // Das Ufo.
  public void forUfo(ICompute compute) {
    mUfo.doIt(compute);
  }

  // Wo bin ich ??
  public int getFrameType() {
    return mFrameType;
  }

  public int getHighScore() {
    return mDetector.mHighScore;
  }

  public int getHits() {
    return mStriker.mStrikes;
  }

  /**
   * sFrame is synced first because every step after it reads it. The score is taken before
   * prepare() and interpret() so the striker can be checked against the score of the previous
   * frame.
   */
  public void interpret(ByteBuffer buffer) {
    syncFrame(buffer.get(AHandler.FRAME_POS) & 0xff);
    int score = mDetector.mScore;
    mDetector.prepare();
    mDetector.interpret(buffer);
    mDetector.detect(mAngle.getFireDirection());
    mFrameType = mDetector.mFrameType;
    mStriker.detect();
    if (mStriker.mScore != score && isPlayTime()) {
      if (mStriker.mScore > 0) {
        SimpleLogging.addLog("missing stikes " + score + "!=" + mStriker.mScore);
      }
      mStriker.mScore = score;
    }
    // Must follow the copy of mFrameType, because the reset it does depends on that frame's type.
    syncType();
    // The ping byte carries the value used to sync the angle.
    mAngle.synchronice(buffer.get(AHandler.FRAME_PING) & 0xff);
    if (mSource != null) {
      mSource.print(buffer);
    }
  }

  public int getLevel() {
    return mDetector.mLevel;
  }

  public int getLives() {
    return mDetector.mLives;
  }

  // Schiff drehen
  public void move(int dir) {
    Angle.sDirection += 3 * dir;
    mAngle.initDirection();
    int count = Math.abs(dir);
    for (int i = 0; i <= Ufo.UFO_ID; i++) {
      getEnemy(i).move(count);
    }
  }

  public int getOtherScore() {
    return mDetector.mOtherScore;
  }

  /**
   * Line format: a comma-separated header (frame, one ignored field, receive ping, send ping,
   * direction, forward), then whitespace-separated chunks "type:x,y,z,moveX,moveY". An unknown
   * type throws.
   */
  public void parse(String line) {
    StringTokenizer tokenizer = new StringTokenizer(line);
    StringTokenizer header = new StringTokenizer(tokenizer.nextToken(), ",");
    sFrame = parseInt(header.nextToken().trim());
    header.nextToken();
    Angle.sReceivePing = parseInt(header.nextToken().trim());
    Angle.sSendPing = parseInt(header.nextToken().trim());
    Angle.sDirection = parseInt(header.nextToken().trim());
    Angle.sForward = parseInt(header.nextToken().trim());
    mAngle.initDirection();
    while (tokenizer.hasMoreTokens()) {
      String chunk = tokenizer.nextToken();
      StringTokenizer token = new StringTokenizer(chunk, ":,");
      String type = token.nextToken();
      int x = parseInt(token.nextToken().trim());
      int y = parseInt(token.nextToken().trim());
      int z = parseInt(token.nextToken().trim());
      int moveX = parseInt(token.nextToken().trim());
      int moveY = parseInt(token.nextToken().trim());
      if ("S".equals(type)) {
        mShip.set(x, y, z, moveX, moveY, AFlyable.STATE_VISIBLE);
      } else if ("T".equals(type)) {
        mShip.set(x, y, z, moveX, moveY, AFlyable.STATE_EXPLOSION);
      } else if ("J".equals(type)) {
        mShip.set(x, y, z, moveX, moveY, AFlyable.STATE_JUMP);
      } else if ("s".equals(type)) {
        mShip.set(x, y, z, moveX, moveY, AFlyable.STATE_HIDDEN);
      } else if ("U".equals(type)) {
        mUfo.set(x, y, z, moveX, moveY, AFlyable.STATE_VISIBLE);
      } else if ("X".equals(type)) {
        mUfo.set(x, y, z, moveX, moveY, AFlyable.STATE_EXPLOSION);
      } else if ("u".equals(type)) {
        mUfo.set(x, y, z, moveX, moveY, AFlyable.STATE_HIDDEN);
      } else if (type.startsWith("A")) {
        int index = parseInt(type.substring(1));
        mAsts.set(index, x, y, z, moveX, moveY, AFlyable.STATE_VISIBLE);
      } else if (type.startsWith("E")) {
        int index = parseInt(type.substring(1));
        mAsts.set(index, x, y, z, moveX, moveY, AFlyable.STATE_EXPLOSION);
      } else if (type.startsWith("a")) {
        int index = parseInt(type.substring(1));
        mAsts.set(index, x, y, z, moveX, moveY, AFlyable.STATE_HIDDEN);
      } else if (type.startsWith("e")) {
        int index = parseInt(type.substring(1));
        mAsts.set(index, x, y, z, moveX, moveY, AFlyable.STATE_BLOCKED);
      } else if (type.startsWith("M")) {
        int index = parseInt(type.substring(1));
        mShots.set(index, x, y, z, moveX, moveY, AFlyable.STATE_VISIBLE);
      } else if (type.startsWith("_")) {
        int index = parseInt(type.substring(1));
        mShots.set(index, x, y, z, moveX, moveY, AFlyable.STATE_HIDDEN);
      } else {
        throw new IllegalArgumentException("missing type: " + chunk);
      }
    }
  }

  /**
   * Drops one leading '+', then one '-', then leading zeros; an empty rest gives 0. Examples:
   * "-007" gives -7, "+000" gives 0.
   */
  private static int parseInt(String str) {
    int sgn = 1;
    if (str.startsWith("+")) {
      str = str.substring(1);
    }
    if (str.startsWith("-")) {
      str = str.substring(1);
      sgn = -1;
    }
    while (str.startsWith("0")) {
      str = str.substring(1);
    }
    if (str.length() == 0) {
      return 0;
    } else {
      return sgn * Integer.parseInt(str);
    }
  }

  public int getPlayFrame() {
    return mDetector.mPlayFrame;
  }

  public boolean isPlayTime() {
    return mFrameType == FRAME_TYPE_GAME;
  }

  public void setRepeat(boolean repeat) {
    mRepeat = repeat;
  }

  public int getScore() {
    return mDetector.mScore;
  }

  public String getScore(int index) {
    return mDetector.mHighScores.mValues[index];
  }

  public Ship getShip() {
    return mShip;
  }

  public boolean isShipVisible() {
    return mShip.isVisible();
  }

  public FlyInfo getShot(int index) {
    return mShots.get(index);
  }

  public int getShots() {
    return mStriker.mCreates;
  }

  /**
   * Moves sFrame forward to the nearest value whose low byte equals sync. Example: sFrame 300 (low
   * byte 44) and sync 50 give 306; sync 40 wraps and gives 552.
   */
  private static void syncFrame(int sync) {
    int frame = sFrame & 255;
    if (sync < frame) {
      frame -= 256;
    }
    sFrame -= frame - sync;
  }

  private void syncType() {
    switch (mFrameType) {
    case FRAME_TYPE_START:
      mAsts.clearAll();
      mShots.clearAll();
      mDetector.reset();
      mStriker.reset();
      mAutoStart = false;
      break;
    default:
      break;
    }
  }

  public void setSource(Source source) {
    mSource = source;
  }

  public void setTopList(boolean topList) {
    mTopList = topList;
  }

  public boolean isTopList() {
    return mTopList;
  }

  public Ufo getUfo() {
    return mUfo;
  }

  /**
   * addKey() runs on every frame, with key 0 when nothing is pressed. In GAME_OVER, bit 2 of
   * sFrame switches key 1 on and off every 4 frames.
   */
  public void updateKey(AStrategie strategie) {
    int key = 0;
    switch (mFrameType) {
    case FRAME_TYPE_HIGH:
    case FRAME_TYPE_READY:
      if (isAutoStart()) {
        key = ICompute.KEY_START;
      }
      mRelease = KEY_HOLD_TIME;
      break;
    case FRAME_TYPE_START:
      // Held for at most KEY_HOLD_TIME frames after HIGH or READY set mRelease; END clears the
      // count.
      if (Player.sHost == 2 && mRelease > 0) {
        key = ICompute.KEY_NAME;
        mRelease--;
      }
      break;
    case FRAME_TYPE_GAME:
      key = strategie.getKey();
      break;
    case FRAME_TYPE_GAME_OVER:
      key = ((sFrame & 4) != 0) ? ICompute.KEY_HYPERSPACE : 0;
      break;
    case FRAME_TYPE_END:
      mRelease = 0;
      break;
    case FRAME_TYPE_SCORE:
      key = userScore();
      break;
    default:
      break;
    }
    addKey(key);
    mDetector.setPlayTime();
  }

  // Kürzel für die Bestenliste Buchstabe für Buchstabe eingeben.
  private int userScore() {
    if (mRelease > 0) {
      return (mRelease-- > KEY_HOLD_TIME) ? ICompute.KEY_HYPERSPACE : 0;
    }
    String sign = mDetector.mSign;
    int index = sign.length() - 1;
    int test = sign.charAt(index) - USER_SIGN.charAt(index);
    if (isTopList() && test != 0) {
      return (test > 0) ? ICompute.KEY_RIGHT : ICompute.KEY_LEFT;
    }
    mRelease = 2 * KEY_HOLD_TIME;
    return ICompute.KEY_HYPERSPACE;
  }

  public boolean isVanished() {
    return mStriker.mVanish > 0;
  }
}
