package asteroid.model;

/**
 * Position and per-frame motion, all in 1/8 pixel units; the getters with a frame count
 * extrapolate in a straight line.
 */
public class FlyInfo {

  int mMoveX8;
  int mMoveY8;
  int mX8;
  int mY8;
  int mZ;

  /**
   * Erzeugt ein leeres Flugobjekt.
   */
  public FlyInfo() {
  }

  /**
   * Erzeugt ein einstzbares Flugobjekt. Mit X/Y-Achse als Position
   * und mit X/Y-Achse als Bewegungsgeschwindigkeit.
   * Alle in 1/8tel Pixel.
   */
  public FlyInfo(int x, int y, int z, int moveX, int moveY) {
    mX8 = x;
    mY8 = y;
    mZ = z;
    mMoveX8 = moveX;
    mMoveY8 = moveY;
  }

  public final int getMoveX8() {
    return mMoveX8;
  }

  public final int getMoveY8() {
    return mMoveY8;
  }

  public final void set(FlyInfo fly) {
    mX8 = fly.mX8;
    mY8 = fly.mY8;
    mZ = fly.mZ;
    mMoveX8 = fly.mMoveX8;
    mMoveY8 = fly.mMoveY8;
  }

  /**
   * Setzt Position und Bewegung.
   */
  public final void set(int x, int y, int z, int moveX, int moveY) {
    mX8 = x;
    mY8 = y;
    mZ = z;
    mMoveX8 = moveX;
    mMoveY8 = moveY;
  }

  /**
   * Writes x,y,z,moveX,moveY in the same field order that GameModel.parse() reads after the type.
   */
  public String toString() {
    return new StringBuffer().append(mX8).append(",").append(mY8).append(",")
        .append(mZ).append(",").append(mMoveX8).append(",").append(mMoveY8)
        .toString();
  }

  /**
   * X-Achse in 1/8tel Pixel.
   */
  public final int getX8() {
    return mX8;
  }

  /**
   * Example: mX8 800, mMoveX8 -16, frames 5 gives 720.
   */
  public final int getX8(int frames) {
    return mX8 + frames * mMoveX8;
  }

  public final double getX8(double frames) {
    return mX8 + frames * mMoveX8;
  }

  public final int getY8() {
    return mY8;
  }

  public final int getY8(int frames) {
    return mY8 + frames * mMoveY8;
  }

  public final double getY8(double frames) {
    return mY8 + frames * mMoveY8;
  }

  public final int getZ() {
    return mZ;
  }
}
