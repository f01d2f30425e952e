/*
 * Attributes vanishings to collisions each frame. detect totals how many objects vanished, then
 * visits the vanished asteroids, ship and ufo. Each hit test pairs two objects that are both still
 * at vanish value 1 and sets bit 2 on both, so no object is paired twice. Strikes and score are
 * counted for ship shots, and ship collisions with asteroids also add score. forShot counts newly
 * created ship shots.
 */
package asteroid.model;

import asteroid.Operation;
import asteroid.SimpleLogging;

public class Striker extends ACompute {
    int mCreates;
    int mScore;
    int mStrikes;
    int mVanish;
    private AsteroidVector mAsts;
    private Ship mShip;
    private ShotVector mShots;
    private Ufo mUfo;
    Striker(final Ship aShip, final Ufo aUfo, final AsteroidVector aAsteroids, final ShotVector aShots) {
        super();
        mShip=aShip;
        mUfo=aUfo;
        mAsts=aAsteroids;
        mShots=aShots;
    }
    void detect() {
        mVanish=mShots.getVanish();
        if (mAsts.getVanish()>0) {
            mAsts.forAll(this);
            mVanish+=mAsts.getVanish();
        }
        if (mShip.getVanish()==1) {
            mShip.doIt(this);
            mVanish+=1;
        }
        if (mUfo.getVanish()==1) {
            mUfo.doIt(this);
            mVanish+=1;
        }
        // Counts newly created ship shots through forShot.
        mShots.forAll(this);
        // A ship still at exactly 1 vanished without being hit, so it is taken as a hyperspace
        // jump.
        if (mShip.mVanish==1) {
            mShip.mState=AFlyable.STATE_JUMP;
        }
    }
    public void forAsteroid(final Asteroid aAsteroid) {
        // Runs before the ship and shot tests, so an asteroid paired with the ufo is not also
        // credited to a shot.
        if (aAsteroid.mVanish==1&&mUfo.mVanish==1) {
            if (isHitAsteroidUfo(aAsteroid, mUfo)) {
                aAsteroid.mVanish|=2;  //is hit
                mUfo.mVanish|=2;  //is hit
            }
        }
        if (aAsteroid.mVanish==1&&mShip.mVanish==1) {
            if (isHitAsteroidShip(aAsteroid, mShip)) {
                aAsteroid.mVanish|=2;  //is hit
                mShip.mVanish|=2;  //is hit
                mScore+=aAsteroid.getScore();
            }
        }
        for (int i=0; i<ShotVector.MAX_SHOTS; i++) {
            Shot shot=mShots.mShots[i];
            if (aAsteroid.mVanish==1&&shot.mVanish==1) {
                if (isHitAsteroidShot(aAsteroid, shot)) {
                    aAsteroid.mVanish|=2;  //is hit
                    shot.mVanish|=2;  //is hit
                    if (shot.isShip()) {
                        mStrikes++;
                        mScore+=aAsteroid.getScore();
                    }
                }
            }
        }
    }
    public void forShip(final Ship aShip) {
        if (aShip.mVanish==1&&mUfo.mVanish==1) {
            if (isHitShipUfo(aShip, mUfo)) {
                aShip.mVanish|=2;  //is hit
                mUfo.mVanish|=2;  //is hit
            }
        }
        for (int i=0; i<ShotVector.MAX_SHOTS; i++) {
            Shot shot=mShots.mShots[i];
            if (aShip.mVanish==1&&shot.mVanish==1) {
                if (isHitShipShot(aShip, shot)) {
                    aShip.mVanish|=2;  //is hit
                    shot.mVanish|=2;  //is hit
                    if (shot.isShip()) {
                        SimpleLogging.addLog("oh nein, Selbstmord");
                    }
                }
            }
        }
    }
    public void forShot(final Shot aShot) {
        // Bit 2 marks the creation as counted, so a later visit does not count it again.
        if (aShot.mCreate==1) {
            aShot.mCreate|=2;
            if (aShot.isShip())
                mCreates++;
        }
    }
    public void forUfo(final Ufo aUfo) {
        for (int i=0; i<ShotVector.MAX_SHOTS; i++) {
            Shot shot=mShots.mShots[i];
            if (aUfo.mVanish==1&&shot.mVanish==1) {
                if (isHitUfoShot(aUfo, shot)) {
                    aUfo.mVanish|=2;  //is hit
                    shot.mVanish|=2;  //is hit
                    if (shot.isShip()) {
                        mStrikes++;
                        mScore+=aUfo.getScore();
                    }
                }
            }
        }
    }
    /**
     * A hit needs the gap between the two objects, after subtracting both sizes from the centre
     * distance, to be below 80 on both axes. Example: ship (80) and shot (32) 150 apart in x give
     * 38, which is a hit on that axis.
     */
    private static final int MIN_HIT_DIST=128-48;
    public static boolean isHitAsteroidShip(final Asteroid sor, final Ship targ) {
        final int dx=Operation.distX8(sor.mX8-targ.mX8)-sor.sizeX()-targ.sizeX();
        final int dy=Operation.distY8(sor.mY8-targ.mY8)-sor.sizeY()-targ.sizeY();
        return (dx<MIN_HIT_DIST&&dy<MIN_HIT_DIST);
    }
    public static boolean isHitAsteroidShot(final Asteroid sor, final Shot targ) {
        // Shots are tested at mLast, the position saved when they vanished.
        final int dx=Operation.distX8(sor.mX8-targ.mLast.mX8)-sor.sizeX()-targ.sizeX();
        final int dy=Operation.distY8(sor.mY8-targ.mLast.mY8)-sor.sizeY()-targ.sizeY();
        return (dx<MIN_HIT_DIST&&dy<MIN_HIT_DIST);
    }
    public static boolean isHitAsteroidUfo(final Asteroid sor, final Ufo targ) {
        final int dx=Operation.distX8(sor.mX8-targ.mX8)-sor.sizeX()-targ.sizeX();
        final int dy=Operation.distY8(sor.mY8-targ.mY8)-sor.sizeY()-targ.sizeY();
        return (dx<MIN_HIT_DIST&&dy<MIN_HIT_DIST);
    }
    public static boolean isHitShipShot(final Ship sor, final Shot targ) {
        final int dx=Operation.distX8(sor.mX8-targ.mLast.mX8)-sor.sizeX()-targ.sizeX();
        final int dy=Operation.distY8(sor.mY8-targ.mLast.mY8)-sor.sizeY()-targ.sizeY();
        return (dx<MIN_HIT_DIST&&dy<MIN_HIT_DIST);
    }
    public static boolean isHitShipUfo(final Ship sor, final Ufo targ) {
        final int dx=Operation.distX8(sor.mX8-targ.mX8)-sor.sizeX()-targ.sizeX();
        final int dy=Operation.distY8(sor.mY8-targ.mY8)-sor.sizeY()-targ.sizeY();
        return (dx<MIN_HIT_DIST&&dy<MIN_HIT_DIST);
    }
    public static boolean isHitUfoShot(final Ufo sor, final Shot targ) {
        final int dx=Operation.distX8(sor.mX8-targ.mLast.mX8)-sor.sizeX()-targ.sizeX();
        final int dy=Operation.distY8(sor.mY8-targ.mLast.mY8)-sor.sizeY()-targ.sizeY();
        return (dx<MIN_HIT_DIST&&dy<MIN_HIT_DIST);
    }
    public void reset() {
        // Clears the score, strike and creation counts.
        mScore=0;
        mCreates=mStrikes=0;
    }
}
