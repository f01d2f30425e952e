package asteroid.model;

/**
 * description of an asteroid
 */
public class Asteroid extends AEnemy {
    /**
     * countdown for the explosion animation
     */
    int mCountDown;
    /**
     * unique Id of asteroid
     */
    private String mIdent;
    /**
     * Index in the asteroid vector
     */
    private int mIndex;
    /**
     * explosion sequence as a game animation
     */
    public final static int[] EXPLOSION_SEQUENCE = { 2176, 2176, 2176, 2176,
            2198, 2198, 2198, 2198, 2229, 2229, 2229, 2229, 2256, 2256, 2256,
            2176, 2176, 2198, 2198, 2229, 2229, 2256, 2256, 2176, 2198, 2198,
            2229, 2256, 2176, 2198, 2229, 2256, 2176, 2198, 2256, 2176, 2229 };

    /**
     * Frame counter value for last animation frame
     */
    public final static int EXPLOSION_COUNTDOWN = 37;

    /**
     * maximum number of fires for an asteroid of size zero
     */
    public final static int MAX_FIRE_BIG = 1;
    /**
     * maximum number of fires for an asteroid of size 15
     */
    public final static int MAX_FIRE_MEDIAN = 3;
    /**
     * maximum number of fires for an asteroid of size 14
     */
    public final static int MAX_FIRE_SMALL = 1;

    /**
     * Constructor
     *
     * @param argIndex - index in the asteroid array
     */
    Asteroid(int argIndex) {
        // The ident is the letter A followed by the index, e.g. index 7 gives "A7"; both
        // constructors build it the same way.
        mIndex = argIndex;
        mIdent = "A" + mIndex;
    }

    /**
     * Constructor
     *
     * @param argIndex - index in the asteroid array
     * @param argX8 - x position
     * @param argY8 - y position
     * @param argMoveX8 - x move
     * @param argMoveY8 - y move
     * @param argZ - type
     */
    Asteroid(int argIndex, int argX8, int argY8, int argMoveX8, int argMoveY8,
            int argZ) {
        super(argX8, argY8, argMoveX8, argMoveY8, argZ);
        mIndex = argIndex;
        mIdent = "A" + mIndex;
    }

    /**
     * correct the explosion animation of the asteroid
     */
    void correctCD() {
        // Steps the countdown down until the table entry before it matches the current type, so
        // the animation keeps in phase with the seen frame. It only ever decreases and stops at 0
        // without a match. Example: countdown 37 and type 2176 skip entry 36 (2229) and stop at
        // 36, since entry 35 is 2176.
        while (mCountDown > 0 && EXPLOSION_SEQUENCE[mCountDown - 1] != mType)
            mCountDown--;
    }

    /**
     * execute computation for an asteroid
     *
     * @param argCompute interface to computation
     */
    void doIt(ICompute argCompute) {
        argCompute.forAsteroid(this);
    }

    /**
     * test for the fired status
     *
     * @return true, if the asteroid is already fired the maximum number
     */
    public boolean isFired() {
        // Returns true while mFire is below the cap of its size class (0, 14 or 15); any other mZ
        // gives false.
        switch (mZ) {
        case 0:
            return mFire < MAX_FIRE_BIG;
        case 14:
            return mFire < MAX_FIRE_SMALL;
        case 15:
            return mFire < MAX_FIRE_MEDIAN;
        default:
            return false;
        }

    }

    /**
     * get Id of asteroid
     *
     * @return id
     */
    public int getID() {
        return mIndex;
    }

    /**
     * get Identification
     *
     * @return Ident
     */
    public String getIdent() {
        return mIdent;
    }

    /**
     * get index of asteroid in the vector
     *
     * @return array index
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * initialize the fire counter
     */
    public void initFire() {
        // Any mZ other than 0, 14 or 15 leaves mFire unchanged.
        switch (mZ) {
        case 0:
            mFire = MAX_FIRE_BIG;
            break;
        case 14:
            mFire = MAX_FIRE_SMALL;
            break;
        case 15:
            mFire = MAX_FIRE_MEDIAN;
        default:
            break;
        }
    }

    /**
     * get score value for this asteroid
     *
     * @return game score
     */
    public int getScore() {
        // Points by size class: 0 gives 20, 15 gives 50, 14 gives 100; an unknown class scores
        // nothing.
        switch (mZ) {
        case 0:
            return 20;
        case 14:
            return 100;
        case 15:
            return 50;
        default:
            return 0;
        }
    }

    /**
     * get size for this asteroid
     *
     * @return size in 1/8 pixels
     */
    public int size() {
        // Values are in 1/8 pixels, e.g. 250 is about 31 pixels.
        switch (mZ) {
        case 0:
            return 250;
        case 14:
            return 50;
        case 15:
            return 120;
        default:
            return 0;
        }
    }

    /**
     * get width of asteroid
     *
     * @return width in 1/8 pixels
     */
    public int sizeX() {
        // An unknown class yields 0, so in Collider.hitAtPos only the other object's width widens
        // the span.
        switch (mZ) {
        case 0:
            return 320;
        case 14:
            return 80;
        case 15:
            return 160;
        default:
            return 0;
        }
    }

    /**
     * get height of asteroid
     *
     * @return height in 1/8 pixels
     */
    public int sizeY() {
        switch (mZ) {
        case 0:
            return 320;
        case 14:
            return 80;
        case 15:
            return 160;
        default:
            return 0;
        }
    }
}
