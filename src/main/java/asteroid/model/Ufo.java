/*
 * Tracks the single UFO through hidden, visible and exploding states from per-frame sightings.
 * prepare marks it missing, addUfo marks it seen and stores its position in 8x units, and detect
 * then hides it if no sighting came, so they run in that order each frame. detExplosion switches
 * it to exploding when an explosion sits at its exact position. Score and sizes depend on its z
 * value.
 */
package asteroid.model;

import asteroid.SimpleLogging;

/**
 * STATE_HIDDEN means no UFO, STATE_VISIBLE tracked, STATE_EXPLOSION exploding.
 */
public class Ufo extends AEnemy {
    public static final int UFO_ID = 27;
    public static final int MAX_FIRE = 1;
    private boolean mMissing;
    private Ship mShip;

    Ufo(Ship ship) {
        mShip = ship;
    }

    void addUfo(int x, int y, int z) {
        // Scales screen coordinates by 8 to match the 8x position fields.
        int x8 = x << 3;
        int y8 = y << 3;

        switch (mState) {
            // A fresh UFO restarts its spawn counter, fire count and motion history; a tracked one
            // adds the new position as a motion step.
            case STATE_HIDDEN:
                mCreate = 1;
                initFire();
                initStep(0, 0);
                break;
            case STATE_VISIBLE:
                addStep8(x8, y8);
                break;
            default:
                SimpleLogging.addLog("illegal Ufo state");
                break;
        }
        setPos8(x8, y8, z);
        mType = 2345; // any ident is OK
        mState = STATE_VISIBLE;
        mMissing = false;
    }

    @Override
    void detect() {
        switch (mState) {
            case STATE_HIDDEN:
                return;
            case STATE_VISIBLE:
                // No addUfo since prepare means the UFO is gone; otherwise init is rerun with the
                // ship.
                if (mMissing) {
                    mState = STATE_HIDDEN;
                    return;
                } else
                    init(mShip);
                return;
            case STATE_EXPLOSION:
                return;
            default:
                mType = 2345; // any ident is OK
                SimpleLogging.addLog("illegal Ufo state");
                break;
        }
    }

    int detExplosion(FlyDetect foreign) {
        int found = 0;
        switch (mState) {
            case STATE_HIDDEN:
                return 0;
            case STATE_VISIBLE:
                // Only an explosion at exactly the same 8x position counts; that first frame sets
                // mVanish to 1 and takes the explosion's type.
                if (foreign != null && foreign.mExplosion) {
                    if (mX8 == foreign.mX8 && mY8 == foreign.mY8) {
                        found = 1;
                        mState = STATE_EXPLOSION;
                        mVanish = 1;
                        mType = foreign.mType;
                    }
                }
                return found;
            case STATE_EXPLOSION:
                // The exploding state lasts only while a matching explosion is still reported;
                // once it isn't, the UFO is hidden. mVanish drops back to 0 after one frame.
                if (foreign != null && foreign.mExplosion
                        && mX8 == foreign.mX8 && mY8 == foreign.mY8) {
                    found = 1;
                    mType = foreign.mType;
                } else {
                    mState = STATE_HIDDEN;
                    mType = 2345; // any ident is OK
                }
                mVanish = 0;
                return found;
            default:
                mState = STATE_HIDDEN;
                mType = 2345; // any ident is OK
                mVanish = 0;
                SimpleLogging.addLog("illegal Ufo state");
                break;
        }
        return found;
    }

    void doIt(ICompute target) {
        target.forUfo(this);
    }

    @Override
    public boolean isFired() {
        // initFire sets mFire to MAX_FIRE, so this becomes true once mFire drops below it.
        return mFire < MAX_FIRE;
    }

    @Override
    public int getID() {
        return UFO_ID;
    }

    @Override
    public String getIdent() {
        return "U";
    }

    @Override
    public void initFire() {
        mFire = MAX_FIRE;
    }

    @Override
    void prepare() {
        mMissing = true;
        mVanish = 0;
    }

    @Override
    public int getScore() {
        // Only mZ values 14 and 15 get a score; any other value yields 0, and the size methods
        // below follow the same rule.
        switch (mZ) {
            case 14:
                return 1000;
            case 15:
                return 200;
        }
        return 0;
    }

    public int size() {
        switch (mZ) {
            case 14:
                return 64;
            case 15:
                return 96;
        }
        return 0;
    }

    public int sizeX() {
        switch (mZ) {
            case 14:
                return 80;
            case 15:
                return 160;
        }
        return 0;
    }

    public int sizeY() {
        switch (mZ) {
            case 14:
                return 64;
            case 15:
                return 96;
        }
        return 0;
    }
}
