package asteroid.model;

import asteroid.SimpleLogging;

/**
 * vector of asteroids as part of the game model
 */
public class AsteroidVector {
    /**
     * vector of asteroids
     */
    private Asteroid[] mAsts;
    /**
     * array of flying objects for an asteroid
     */
    private FlyDetect[] mDetect;
    /**
     * internal error during computation
     */
    private boolean mError;
    /**
     * current number of objects to handle
     */
    int mObjects;
    /**
     * reference to current game ship
     */
    private Ship mShip;
    /**
     * current size of asteroid vector
     */
    private int mSize;

    /**
     * current ufo of this game
     */
    private Ufo mUfo;
    /**
     * number of explosions now
     */
    int mVanishs;

    /**
     * constant for maximum number of asteroids in one level
     */
    public final static int MAX_ASTEROIDS = 27;

    /**
     * constructor of the asteroid vector
     *
     * @param argShip - reference for the ship
     * @param argUfo - reference for the ufo
     */
    AsteroidVector(Ship argShip, Ufo argUfo) {
        mUfo = argUfo;
        mShip = argShip;
        mAsts = new Asteroid[MAX_ASTEROIDS];
        // One detection slot more than asteroids, since entry 0 may be taken by the ufo explosion
        // (see detect). More than MAX_ASTEROIDS + 1 adds between two prepare() calls run past the
        // array.
        mDetect = new FlyDetect[MAX_ASTEROIDS + 1];
        for (int i = 0; i < MAX_ASTEROIDS; i++) {
            // Asteroids are created once and reused; STATE_HIDDEN marks a free slot.
            mAsts[i] = new Asteroid(i);
            mDetect[i] = new FlyDetect();
        }
        mDetect[MAX_ASTEROIDS] = new FlyDetect();
    }

    /**
     * add an asteroid to detected objects
     *
     * @param argX - x position
     * @param argY - y position
     * @param argZ -big,median or small
     * @param argType - asteroid type
     */
    void addAsteroid(int argX, int argY, int argZ, int argType) {
        // Screen coordinates are scaled to 1/8 pixels, e.g. x = 100 is stored as 800.
        mDetect[mSize++].set8(8 * argX, 8 * argY, argZ, argType, false);

    }

    /**
     * add a vanish to the detected objects
     *
     * @param argX - x position
     * @param argY - y position
     * @param argZ -big,median or small
     * @param argType - explosion type
     */
    void addExplosion(int argX, int argY, int argZ, int argType) {
        mDetect[mSize++].set8(8 * argX, 8 * argY, argZ, argType, true);
    }

    /**
     * clear asteroid data
     */
    void clearAll() {
        for (int i = 0; i < MAX_ASTEROIDS; i++) {
            Asteroid a = mAsts[i];
            a.mState = AFlyable.STATE_HIDDEN;
            a.initStep(0, 0);
        }
    }

    /**
     * create asteroid entry
     *
     * @param a
     * @param argDetect
     */
    private void createNewAsteroid(Asteroid a, FlyDetect argDetect) {
        a.mCreate = 1;
        // The step is reset so no motion carries over from a former occupant of the slot.
        a.initStep(0, 0);
        a.mType = argDetect.mType;
        a.setPos8(argDetect.mX8, argDetect.mY8, argDetect.mZ);
        a.mState = AFlyable.STATE_VISIBLE;
        a.init(mShip);
        a.initFire();
    }

    /**
     * create explosion entry
     *
     * @param a
     * @param argDetect
     */
    private void createNewExplosion(Asteroid a, FlyDetect argDetect) {
        // An explosion replaces the asteroid in place, so positions should agree; a mismatch only
        // sets mError and logs, and the slot is still converted.
        if (a.mX8 != argDetect.mX8 || a.mY8 != argDetect.mY8) {
            mError = true;
            SimpleLogging.addLog("wrong explosion: " + a.getIndex());
        }
        mVanishs++;
        a.mVanish = 1;
        a.mType = argDetect.mType;
        // Keeps the asteroid's own size class rather than the detected one.
        a.setPos8(argDetect.mX8, argDetect.mY8, a.mZ);
        a.mState = AFlyable.STATE_EXPLOSION;
        // Starts at the last table entry; correctCD then aligns it with the detected frame.
        a.mCountDown = Asteroid.EXPLOSION_COUNTDOWN;
        a.correctCD();
    }

    /**
     * compare detected object against model
     */
    void detect() {
        mVanishs = 0;
        int oldObjects = mObjects;

        // When the ufo claims entry 0 as its explosion, that entry is left out, so asteroid
        // detections start at index mSize - mObjects (1 instead of 0). With no detections null is
        // passed.
        if (mUfo.detExplosion(mSize > 0 ? mDetect[0] : null) == 0)
            mObjects = mSize;
        else
            mObjects = mSize - 1;

        int actObject = 0;
        for (int i = 0; i < MAX_ASTEROIDS; i++) {
            Asteroid a = mAsts[i];
            a.mVanish = 0;

            // An explosion that ends exactly on 0 is blocked and freed one frame later. Below 0
            // the slot is freed at once. In both cases it no longer counts as an expected object.
            switch (a.getState()) {
            case AFlyable.STATE_VISIBLE:
                actObject++;
                break;
            case AFlyable.STATE_EXPLOSION:
                a.mCountDown -= a.getFrameDistance();
                if (a.mCountDown <= 0) {
                    a.mState = (a.mCountDown == 0) ? AFlyable.STATE_BLOCKED
                            : AFlyable.STATE_HIDDEN;
                    oldObjects--;
                } else
                    actObject++;
                break;
            case AFlyable.STATE_BLOCKED:
                a.mState = AFlyable.STATE_HIDDEN;
            }

        }

        // More objects are expected than were seen: explosions are released first, then visible
        // objects.
        if (oldObjects > mObjects) {
            if (mObjects > 0)
                SimpleLogging.addLog("missing vanish: " + oldObjects + " > "
                        + mObjects);

            // try to release very old vanished objects

            while (oldObjects > mObjects) {
                int findex = -1;
                int frame = Asteroid.EXPLOSION_COUNTDOWN; // 37
                // Picks the oldest explosion, the one with the lowest countdown; the loop ends when
                // none is found.
                for (int i = 0; i < MAX_ASTEROIDS; i++) {
                    Asteroid a = mAsts[i];
                    if (a.isExplosion() && a.mCountDown <= frame) {
                        findex = i;
                        frame = a.mCountDown;
                    }
                }
                if (findex < 0)
                    break;
                mAsts[findex].mState = AFlyable.STATE_HIDDEN;
                oldObjects--;
            }

            // try to fix the active objects

            for (int i = MAX_ASTEROIDS - 1; i >= 0 && oldObjects > mObjects; i--) {
                Asteroid a = mAsts[i];
                if (a.isVisible()) {
                    a.mState = AFlyable.STATE_HIDDEN;
                    oldObjects--;
                }
            }
        }

        // missNew counts model objects still to match, missOld detections still to consume.
        // Matching goes purely by order, slots by index against detections by list position, so
        // both must keep the same sequence.
        int missNew = oldObjects;
        int missOld = mObjects;

        for (int i = 0; i < MAX_ASTEROIDS && missOld > 0; i++) {
            FlyDetect detect = mDetect[mSize - missOld];
            Asteroid a = mAsts[i];
            switch (a.getState()) {
            case AFlyable.STATE_HIDDEN:
                // A free slot takes a detection only while more detections than unmatched model
                // objects remain, e.g. 3 expected and 4 seen lets one free slot be filled.
                if (missNew < missOld) {
                    createNewAsteroid(a, detect);
                    missOld--;
                }
                break;
            case AFlyable.STATE_VISIBLE:
                if (detect.mExplosion)
                    createNewExplosion(a, detect);
                else
                    setOldAsteroid(a, detect);
                missNew--;
                missOld--;
                break;
            case AFlyable.STATE_EXPLOSION:
                setOldExplosion(a, detect);
                missNew--;
                missOld--;
                break;
            }
        }

        // Leftover counts are only logged; nothing is repaired here.
        if (missNew > 0)
            SimpleLogging.addLog("missing old: " + missNew);
        if (missOld > 0)
            SimpleLogging.addLog("missing new: " + missOld);
    }

    /**
     * access method for detection error
     *
     * @return true, if it was an error
     */
    boolean isError() {
        return mError;
    }

    /**
     * execute computation for flight objects
     *
     * @param argCompute
     */
    void forAll(ICompute argCompute) {
        for (int i = 0; i < MAX_ASTEROIDS; i++) {
            mAsts[i].doIt(argCompute);
        }
    }

    /**
     * execute compute for new flight objects
     *
     * @param argCompute
     */
    void forAllDetect(ICompute argCompute) {
        for (int i = 0; i < mSize; i++) {
            mDetect[i].doAsteroid(argCompute);
        }
    }

    /**
     * get an asteroid object
     *
     * @param i - index in the vector
     * @return asteroid object
     */
    Asteroid get(int i) {
        return mAsts[i];
    }

    /**
     * fill active asteroid with contents
     *
     * @param a
     * @param argDetect
     */
    private void setOldAsteroid(Asteroid a, FlyDetect argDetect) {
        // A type mismatch sets mError, but the slot is still updated.
        if (a.mType != argDetect.mType) {
            mError = true;
            SimpleLogging.addLog("wrong asteroid: " + a.getIndex());
        }
        // addStep8 runs while mX8 and mY8 still hold the previous position; setPos8 overwrites
        // them afterwards.
        a.addStep8(argDetect.mX8, argDetect.mY8);
        a.setPos8(argDetect.mX8, argDetect.mY8, argDetect.mZ);
        a.mState = AFlyable.STATE_VISIBLE;
        a.init(mShip);
    }

    /**
     * fill active explosion with contents
     *
     * @param a
     * @param argDetect
     */
    private void setOldExplosion(Asteroid a, FlyDetect argDetect) {
        if (a.mX8 != argDetect.mX8 || a.mY8 != argDetect.mY8) {
            mError = true;
            SimpleLogging.addLog("wrong explosion: " + a.getIndex());
        }
        a.mType = argDetect.mType;
        a.setPos8(argDetect.mX8, argDetect.mY8, argDetect.mZ);
        // Explosions are not expected to move; correctCD resyncs the countdown with the detected
        // frame.
        a.correctCD();

    }

    /**
     * prepare detection for a list of objects
     */
    void prepare() {
        // Must run before each frame's add calls, since they append from mSize.
        mError = false;
        mSize = 0;
    }

    /**
     * set contents of an asteroid vector entry
     *
     * @param argIndex - index in array
     * @param argX - x position
     * @param argY - y posititon
     * @param argZ - asteroid size
     * @param argMoveX - x move
     * @param argMoveY - y move
     * @param argState - asteroid state
     */
    void set(int argIndex, int argX, int argY, int argZ, int argMoveX,
            int argMoveY, int argState) {
        Asteroid a = mAsts[argIndex];
        a.set(argX, argY, argZ, argMoveX, argMoveY, argState);
        switch (argState) {
        case AFlyable.STATE_VISIBLE:
            a.mType = 2291;
            break;
        default:
            a.mType = 2256;
            break;
        }
    }

    /**
     * test an asteroid
     *
     * @param argIndex - asteroid index in asteroid vector
     * @param argX - x position
     * @param argY - y position
     * @param argZ - type
     */

    void testAsteroid(int argIndex, int argX, int argY, int argZ) {
        Asteroid a = mAsts[argIndex];
        a.mType = 2291;
        a.initStep(0, 0);
        // The shift by 3 scales to 1/8 pixels, e.g. 100 becomes 800. mObjects is raised so the
        // next detect expects this object.
        a.setPos8(argX << 3, argY << 3, argZ);
        a.mState = AFlyable.STATE_VISIBLE;
        mObjects++;
    }

    /**
     * test an explosion
     *
     * @param argIndex
     * @param argX
     * @param argY
     * @param argZ
     * @param argCountDown
     */
    void testExplosion(int argIndex, int argX, int argY, int argZ,
            int argCountDown) {
        Asteroid a = mAsts[argIndex];
        a.mType = 2256;
        a.initStep(0, 0);
        a.setPos8(argX << 3, argY << 3, argZ);
        a.mState = AFlyable.STATE_EXPLOSION;
        // The countdown is taken as given, without correctCD.
        a.mCountDown = argCountDown;
        mObjects++;
    }

    /**
     * get number of existing vanish objects
     *
     * @return number of vanishs
     */
    public int getVanish() {
        return mVanishs;
    }
}
