/*
 * Adds aiming against the ship to a flying object. setDirection and getAlpha solve the triangle
 * formed by the enemy's motion and a shot's speed, and setDirection stores the aim angle, its
 * 0..255 direction and the time to impact. A per-enemy fire counter is compared with the shared
 * static limit sLimit in canFire.
 */
package asteroid.model;

import asteroid.Operation;

public abstract class AEnemy extends AFlyable {

  public static int sLimit;

  public double mWeight;

  int mDirectionOld;

  int mStepsOld;

  int mTimeShotOld;

  int mTimeEnemyOld;

  int mType;

  int mFire;

  private double mAlpha;

  private TargetInfo mInfo = new TargetInfo();

  private double mGamma;

  private double mTime;

  AEnemy() {
  }

  AEnemy(final int x, final int y, final int z, final int vx, final int vy) {
    super(x, y, z, vx, vy);
  }

  public double getAlpha() {
    return mInfo.getAlpha();
  }

  /**
   * Same solution as setDirection, but it only returns the aim angle and stores nothing. The
   * look-ahead dt adds a third of the turn, in radians, between the current heading sRadiant and
   * the last aim mAlpha.
   */
  public double getAlpha(final Ship ship, final int deltaTime) {
    final double dt = deltaTime + Math.abs(Angle.signRot(mAlpha
        - Angle.sRadiant)) / 3;
    final double dx = Operation.signX8(getX8(dt) - ship.mX8);
    final double dy = Operation.signY8(getY8(dt) - ship.mY8);
    final double gamma = Math.atan2(dy, dx);
    final double v = getVelocity8();
    final double vs = Angle.vShot(mDirectionOld);
    final double beta = getBetha() - gamma;
    // Law of sines: the shot's sideways speed must match the enemy's, so sin(alpha) = v·sin(beta)
    // / vs.
    double alpha = Math.asin((v * Math.sin(beta)) / vs);
    final double vF = v * Math.cos(beta);
    double vG = vs * Math.cos(alpha);
    // If the shot is slower than the enemy along the line of sight, the other asin solution, PI -
    // alpha, is taken.
    if (vG < vF) {
      alpha = Math.PI - alpha;
      vG = -vG;
    }
    return gamma + alpha;
  }

  public boolean canFire() {
    return mFire > sLimit;
  }

  public void decFire() {
    mFire--;
  }

  public int getDirection() {
    return mDirectionOld;
  }

  public void setDirection(final Ship ship, final int deltaTime) {
    final double dt = deltaTime + Math.abs(Angle.signRot(mAlpha
        - Angle.sRadiant)) / 3;
    final double dx = Operation.signX8(getX8(dt) - ship.mX8);
    final double dy = Operation.signY8(getY8(dt) - ship.mY8);

    mGamma = Math.atan2(dy, dx);
    final double dist = Math.sqrt(dx * dx + dy * dy);
    final double v = getVelocity8();
    final double vs = Angle.vShot(mDirectionOld);
    final double beta = getBetha() - mGamma;
    double vG;
    double alpha = Math.asin((v * Math.sin(beta)) / vs);
    final double vF = v * Math.cos(beta);
    vG = vs * Math.cos(alpha);
    if (vG < vF) {
      alpha = Math.PI - alpha;
      vG = -vG;
    }
    mAlpha = mGamma + alpha;

    // Converts the aim from radians to 0..255 units, for example PI/2 to 64.
    mDirectionOld = Angle.getAngle(mAlpha);

    // Distance over the closing speed. For example, dist 100, vG 8 and vF 3 give 20.
    mTime = dist / (vG - vF);
  }

  public double getDistance(final Ship ship) {
    return Math.sqrt(getDistance2(ship));
  }

  public int getDistance2(final Ship ship) {
    final int dx = Operation.signX8(mX8 - ship.mX8);
    final int dy = Operation.signY8(mY8 - ship.mY8);
    return dx * dx + dy * dy;
  }

  public abstract boolean isFired();

  public abstract int getScore();

  void detect() {
  }

  void prepare() {
  }

  public double getGamma() {
    return mGamma;
  }

  public abstract int getID();

  public void incFire() {
    mFire++;
  }

  public TargetInfo getInfo() {
    return mInfo;
  }

  public void init(final Ship ship) {
    mInfo.calculate(this, ship, Angle.sDirection, GameModel.sFrame,
        GameModel.sFrame);
  }

  public abstract void initFire();

  /**
   * Advances the position by t frames of the summed motion mMoveX8 and mMoveY8.
   */
  void move(final int t) {
    mX8 += t * mMoveX8;
    mY8 += t * mMoveY8;
  }

  public double getTime() {
    return mTime;
  }

  public int getType() {
    return mType;
  }
}
