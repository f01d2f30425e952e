package asteroid.model;

/**
 * Hilfsinformation zum Berechnen des Fluges eines Gegner oder Projektils.
 */
public class FlyDetect {

  boolean mExplosion;
  int mIndex;
  int mType;
  /**
   * Position in 1/8 pixel units.
   */
  int mX8;
  int mY8;
  int mZ;

  // Festegen, zu welchem Gegner der Flug gehÖrt
  void doAsteroid(ICompute compute) {
    compute.forAsteroid(this);
  }

  // Festegen, zu welchem Schuss der Flug gehÖrt
  void doShot(ICompute compute) {
    compute.forShot(this);
  }

  // Wurde vermutlich ein Felsen zerstÖrt?
  boolean isExplosion() {
    return mExplosion;
  }

  /**
   * Also sets mIndex back to -1, so a reused instance keeps no index from its previous detection.
   */
  void set8(int x, int y, int z, int type, boolean explosion) {
    mX8 = x;
    mY8 = y;
    mZ = z;
    mType = type;
    mExplosion = explosion;
    mIndex = -1;
  }

  // Objekttype.
  public int getType() {
    return mType;
  }

  // X-Achse in 1/8 tel Pixel.
  public int getX8() {
    return mX8;
  }

  // Y-Achse in 1/8 tel Pixel.
  public int getY8() {
    return mY8;
  }

  public int getZ() {
    return mZ;
  }
}
