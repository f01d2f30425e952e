package asteroid.model;

/**
 * class for computation of collisions
 */
public class Collider extends ACompute {

    /**
     * reference to asteroid vector of the current game
     */
    private AsteroidVector mAsts;
    /**
     * index of the first possible object that can fly against the ship
     */
    private int mForward;
    /**
     * save flag stays on true, if no collision with the ship
     */
    private boolean mSave;
    /**
     * fak value for flying ship
     */
    private int mShipFak;
    /**
     * reference to ship in the current game
     */
    private Ship mShip;
    /**
     * ship flight flag for test with all flying objects or one flying and the
     * other pinned
     */
    private boolean mShipFly;
    /**
     * reference to the shots vector of current game
     */
    private ShotVector mShots;

    /**
     * additional safety distance for the hit test
     */
    private static final int SHIP_SAVE = 0;
    /**
     * reference to current ufo of current game
     */
    private Ufo mUfo;

    /**
     * Constructor
     *
     * @param argShip reference to ship of current game
     * @param argUfo reference to ufo of current game
     * @param argAsts reference to asteroid vector of current game
     * @param argShots reference to shot vector of current game
     */
    Collider(Ship argShip, Ufo argUfo, AsteroidVector argAsts,
            ShotVector argShots) {
        mShip = argShip;
        mUfo = argUfo;
        mAsts = argAsts;
        mShots = argShots;
    }

    /**
     * detection for the current game
     */
    void detect(int argForward) {
        // mForward is how many move steps ahead hitAtPos stretches each path; argForward 0 looks
        // one step ahead.
        mForward = argForward + 1;
        mSave = true;
        if (mShip.isVisible()) {

            mShipFly = mShip.mMoveX8 != 0 || mShip.mMoveY8 != 0;
            // The ship's line constant y*dx - x*dy is computed once and reused for every object.
            mShipFak = mShip.mY8 * mShip.mMoveX8 - mShip.mX8 * mShip.mMoveY8;

            // Checks run ufo, then asteroids, then shots, and stop once a hit clears mSave. An
            // invisible ship leaves mSave true.
            mUfo.doIt(this);
            if (mSave)
                mAsts.forAll(this);
            if (mSave)
                mShots.forAll(this);
        }
    }

    /**
     * execute Collider for asteroid object of the game
     *
     * @param argAsteroid
     */
    public void forAsteroid(Asteroid argAsteroid) {
        forFlyable(argAsteroid);
    }

    /**
     * execute Collider for a flying object of the game
     *
     * @param argFly
     */
    void forFlyable(AFlyable argFly) {
        if (mSave && argFly.isVisible()) {

            // Whether the ship moves picks the formula; a still ship is tested against the other
            // object's path alone.
            if (mShipFly)
                mSave = !hitFirstFly(mShip, mShipFak, argFly, mForward);
            else
                mSave = !hitFirstStand(mShip, argFly, mForward);
        }
    }

    /**
     * execute Collider for a shot object of the game
     *
     * @param argShot
     */
    public void forShot(Shot argShot) {
        // The ship's own shots never count.
        if (!argShot.isShip())
            forFlyable(argShot);
    }

    /**
     * execute Collider for the ufo object of the game
     *
     * @param argUfo
     */
    public void forUfo(Ufo argUfo) {
        forFlyable(argUfo);
    }

    /**
     * test for a hit at a given position
     *
     * @param argFly - first flying object
     * @param argBy - second flying object
     * @param argX - x position of first flying object
     * @param argY - y position of first flying object
     * @param argForward - check in Forward or Background
     * @return true,..
     */
    public static boolean hitAtPos(AFlyable argFly, AFlyable argBy, int argX,
            int argY, int argForward) {
        // (argX, argY) is the candidate meeting point. On both axes it must lie inside each
        // object's swept span, widened by the summed sizes. Example: two big asteroids give sx
        // 640; with move 40 and argForward 2 the point may lie from 640 below to 720 above mX8.
        int sx = argFly.sizeX() + argBy.sizeX() + SHIP_SAVE;

        // check x

        if (isOutside(argFly.mX8, argForward * argFly.mMoveX8, argX, sx))
            return false;

        if (isOutside(argBy.mX8, argForward * argBy.mMoveX8, argX, sx))
            return false;

        int sy = argBy.sizeY() + argFly.sizeY() + SHIP_SAVE;

        // check y

        if (isOutside(argFly.mY8, argForward * argFly.mMoveY8, argY, sy))
            return false;

        if (isOutside(argBy.mY8, argForward * argBy.mMoveY8, argY, sy))
            return false;

        // collision found

        return true;
    }

    /**
     * detect a hit
     *
     * @param argFly - first flying object
     * @param argBy - second flying object
     * @param argForward - check in Forward or Background
     * @return true,..
     */
    public static boolean hitBy(AFlyable argFly, AFlyable argBy, int argForward) {
        // Dispatches on whether the first object stands still.
        if (argFly.mMoveX8 == 0 && argFly.mMoveY8 == 0)
            return hitFirstStand(argFly, argBy, argForward);
        else
            return hitFirstFly(argFly, argBy, argForward);
    }

    /**
     * detect a hit. The first object is flying
     *
     * @param argFly - first flying object
     * @param argBy - second flying object
     * @param argForward - check in Forward or Background
     * @return true,..
     */
    public static boolean hitFirstFly(AFlyable argFly, AFlyable argBy,
            int argForward) {
        // fak is the cross product of the two moves; 0 means parallel paths or a still object,
        // reported as no hit.
        int fak = argFly.mMoveX8 * argBy.mMoveY8 - argFly.mMoveY8
                * argBy.mMoveX8;
        if (fak == 0)
            return false;
        int fakShot1 = argFly.mY8 * argFly.mMoveX8 - argFly.mX8 * argFly.mMoveY8;
        int fakShot2 = argBy.mY8 * argBy.mMoveX8 - argBy.mX8 * argBy.mMoveY8;
        // (vl, vr) is where both movement lines cross, solving y*dx - x*dy = c for each line. Each
        // term is divided on its own, so integer truncation can shift the point by a unit or two.
        int vl = fakShot1 * argBy.mMoveX8 / fak - fakShot2 * argFly.mMoveX8 / fak;
        int vr = fakShot1 * argBy.mMoveY8 / fak - fakShot2 * argFly.mMoveY8 / fak;
        return hitAtPos(argFly, argBy, vl, vr, argForward);
    }

    /**
     * detect a hit. the first object is flying, the position of the first
     * object is given
     *
     * @param argShip - first flying object
     * @param argFak - check parameter
     * @param argBy - second flying object
     * @param argForward - check in Forward or Background
     * @return true,..
     */
    private static boolean hitFirstFly(AFlyable argShip, int argFak,
            AFlyable argBy, int argForward) {
        int fak = argShip.mMoveX8 * argBy.mMoveY8 - argShip.mMoveY8
                * argBy.mMoveX8;
        if (fak == 0)
            return false;
        int fakShot2 = argBy.mY8 * argBy.mMoveX8 - argBy.mX8 * argBy.mMoveY8;
        // Same crossing point, with the ship's line constant passed in as argFak.
        int vl = argFak * argBy.mMoveX8 / fak - fakShot2 * argShip.mMoveX8 / fak;
        int vr = argFak * argBy.mMoveY8 / fak - fakShot2 * argShip.mMoveY8 / fak;
        return hitAtPos(argShip, argBy, vl, vr, argForward);
    }

    /**
     * detect a hit, when the second object is flying
     *
     * @param argFly - first object
     * @param argBy - second object
     * @param argForward - check in Forward or Background
     * @return true, ...
     */
    public static boolean hitFirstStand(AFlyable argFly, AFlyable argBy,
            int argForward) {
        // fak is the squared speed of the second object; if it stands still no hit is reported.
        int fak = argBy.mMoveY8 * argBy.mMoveY8 + argBy.mMoveX8
                * argBy.mMoveX8;
        if (fak == 0)
            return false;

        // (vl, vr) is the foot of the perpendicular from the first object onto the second object's
        // path. Example: first at (0,0), second at (100,-50) moving (0,10) gives k = 1000, fak =
        // 100, point (100,0).
        int k = (argFly.mY8 - argBy.mY8) * argBy.mMoveX8
                - (argFly.mX8 - argBy.mX8) * argBy.mMoveY8;
        int vl = argFly.mX8 + k * argBy.mMoveY8 / fak;
        int vr = argFly.mY8 - k * argBy.mMoveX8 / fak;
        return hitAtPos(argFly, argBy, vl, vr, argForward);
    }

    /**
     * check an object in the move space of second object
     *
     * @param argX - first object position
     * @param argMoveX - first object move
     * @param argS - second object posiion
     * @param argSx - size of objects
     * @return true, when the object is inside the move space
     */
    public static boolean isInside(int argX, int argMoveX, int argS, int argSx) {
        // The complement of isOutside, except that exactly on a border both return false.
        if (argMoveX < 0)
            return (argS - argX) < argSx && (argS - argX) > argMoveX - argSx;
        else
            return (argS - argX) > -argSx && (argS - argX) < argMoveX + argSx;
    }

    /**
     * return if the ship can collide
     *
     * @return 0, if the ship is save, else KEY_HYPERSPACE
     */
    public int getKey() {
        // A predicted hit presses hyperspace.
        return mSave ? 0 : KEY_HYPERSPACE;
    }

    /**
     * check an object outside the move space of second object
     *
     * @param argX - first object position
     * @param argMoveX - first object move
     * @param argS - second object posiion
     * @param argSx - size of objects
     * @return true, when there is no collision possible
     */
    public static boolean isOutside(int argX, int argMoveX, int argS, int argSx) {
        // The swept span runs from argX to argX + argMoveX, widened by argSx at both ends; the
        // sign of the move decides which end is lower. A point exactly on a border is not outside.
        if (argMoveX < 0)
            return (argS - argX) > argSx || (argS - argX) < argMoveX - argSx;
        else
            return (argS - argX) < -argSx || (argS - argX) > argMoveX + argSx;
    }
}
