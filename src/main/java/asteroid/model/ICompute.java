/*
 * A visitor callback: model objects pass themselves to the matching for* method. KEY_HYPERSPACE to
 * KEY_START are distinct single-bit flags that can be OR-ed into a key mask, and KEY_NAME covers
 * the low sixteen bits.
 */
package asteroid.model;

public interface ICompute {
    public static final int KEY_HYPERSPACE=1;
    public static final int KEY_FIRE=2;
    public static final int KEY_THRUST=4;
    public static final int KEY_RIGHT=8;
    public static final int KEY_LEFT=16;
    public static final int KEY_START=32;
    public static final int KEY_NAME=0xFFFF;
    void forAsteroid(Asteroid asteroid);
    void forAsteroid(FlyDetect flyDetect);
    void forShip(Ship ship);
    void forShot(FlyDetect flyDetect);
    void forShot(Shot shot);
    void forUfo(Ufo ufo);
}
