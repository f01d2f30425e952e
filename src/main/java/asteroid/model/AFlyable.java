/*
 * Holds an object's state (hidden, visible, explosion, blocked or jump) and estimates its motion
 * from successive positions. setPos8 records a position and its frame, and addStep8 turns the move
 * since then into a per-frame step. The last eight steps are kept in ring slots chosen by frame
 * modulo 8, and mMoveX8 and mMoveY8 hold their sum, from which mBetha and mVelocity follow.
 * addStep8 reads the previous position and frame, so it has to run before setPos8 stores the new
 * ones. set overwrites everything and flags transitions into and out of view.
 */
package asteroid.model;

import asteroid.Operation;

public abstract class AFlyable extends FlyInfo {

  public static final int STEP_SIZE = 8;

  public static final int STATE_HIDDEN = 0;

  public static final int STATE_VISIBLE = 1;

  public static final int STATE_EXPLOSION = 2;

  public static final int STATE_BLOCKED = 3;

  public static final int STATE_JUMP = 4;

  int mState;

  int mCreate;

  int mVanish;

  double mVelocity;

  double mBetha;

  private int mLastFrame;

  private int mModify;

  private int[] mStepX = new int[STEP_SIZE];

  private int[] mStepY = new int[STEP_SIZE];

  AFlyable() {
  }

  AFlyable(final int x, final int y, final int z, final int dx, final int dy) {
    super(x, y, z, dx, dy);
    // Speed and heading come from the initial motion dx, dy.
    mVelocity = Math.sqrt(dx * dx + dy * dy);
    mBetha = Math.atan2(dy, dx);
  }

  final void addStep8(final int x, final int y) {
    final int t = getFrameDistance();
    if (t > 0) {
      // The raw difference is divided by 8 with an arithmetic shift, which floors, and then by the
      // elapsed frames. For example, 160 over t = 2 gives 20 / 2 = 10 per frame.
      int dX = (((Operation.signX8(x - mX8)) >> 3) / t);
      int dY = (((Operation.signY8(y - mY8)) >> 3) / t);
      // If the object is already moving, the sample in this frame's slot is swapped for the new
      // one, so the sum stays eight times the average step. With zero motion, initStep fills every
      // slot instead.
      if ((mMoveX8 != 0) || (mMoveY8 != 0)) {
        final int modulo = GameModel.sFrame & (STEP_SIZE - 1);
        mMoveX8 -= mStepX[modulo];
        mMoveY8 -= mStepY[modulo];
        mMoveX8 += dX;
        mMoveY8 += dY;
        mStepX[modulo] = dX;
        mStepY[modulo] = dY;
        mBetha = Math.atan2(mMoveY8, mMoveX8);
        mVelocity = Math.sqrt(mMoveX8 * mMoveX8 + mMoveY8 * mMoveY8);
      } else {
        initStep(dX, dY);
      }
      mCreate = 0;
    }
  }

  public final double getBetha() {
    return mBetha;
  }

  public final boolean isBlocked() {
    return mState == STATE_BLOCKED;
  }

  public final int getCreate() {
    return mCreate;
  }

  public final boolean isExplosion() {
    return mState == STATE_EXPLOSION;
  }

  final int getFrameDistance() {
    return GameModel.sFrame - mLastFrame;
  }

  public final boolean isHidden() {
    return mState == STATE_HIDDEN;
  }

  public abstract String getIdent();

  abstract void doIt(final ICompute compute);

  public abstract int getType();

  final void initStep(final int dX, final int dY) {
    // All eight slots get the same step, and the sum is set to 8·dX, so it matches the running-sum
    // rule in addStep8.
    mModify = 0;
    for (int i = 0; i < STEP_SIZE; i++) {
      mStepX[i] = dX;
      mStepY[i] = dY;
    }
    mMoveX8 = (dX << 3);
    mMoveY8 = (dY << 3);
  }

  public final boolean isJump() {
    return mState == STATE_JUMP;
  }

  public final int getModify() {
    return mModify;
  }

  final void setPos8(final int x, final int y, final int z) {
    mX8 = x;
    mY8 = y;
    mZ = z;
    mLastFrame = GameModel.sFrame;
    mModify++;
  }

  void set(final int x, final int y, final int z, final int dx, final int dy,
      final int state) {
    mX8 = x;
    mY8 = y;
    mZ = z;
    mMoveX8 = dx;
    mMoveY8 = dy;
    // Both flags are computed before mState is overwritten. mCreate is 1 only when leaving the
    // hidden state, and mVanish is 1 only when leaving the visible state.
    mCreate = isHidden() && (state != STATE_HIDDEN) ? 1 : 0;
    mVanish = isVisible() && (state != STATE_VISIBLE) ? 1 : 0;
    mState = state;

    // mModify counts updates in a row while visible, and any other state resets it.
    if (state == STATE_VISIBLE) {
      mModify++;
    } else {
      mModify = 0;
    }
  }

  public abstract int size();

  public abstract int sizeX();

  public abstract int sizeY();

  public final int getState() {
    return mState;
  }

  public final int[] getStepsX() {
    return mStepX;
  }

  public final int[] getStepsY() {
    return mStepY;
  }

  public final int getVanish() {
    return mVanish;
  }

  /**
   * Squared length of the summed motion, computed without a square root.
   */
  public final int getVelocity28() {
    return mMoveX8 * mMoveX8 + mMoveY8 * mMoveY8;
  }

  public final double getVelocity8() {
    return mVelocity;
  }

  public final boolean isVisible() {
    return mState == STATE_VISIBLE;
  }

}
