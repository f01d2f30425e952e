/*
 * Holds six shot slots, where 0 to 3 are ship shots and 4 and 5 are ufo shots. Each frame, prepare
 * empties the detection buffer and addShot fills it. detect then maps detections onto slots in
 * order, keeping shots that match, starting new ones and hiding the rest. forAll visits the slots,
 * and forAllDetect visits the raw detections.
 */
package asteroid.model;

import asteroid.Operation;
import asteroid.SimpleLogging;

public class ShotVector {
    public final static int MAX_SHOTS=6;
    Shot[] mShots = new Shot[MAX_SHOTS];
    int mVanish;
    private FlyDetect[] mDetect = new FlyDetect[MAX_SHOTS];
    private Ship mShip;
    private int mShipShots;
    private int mSize;
    private Ufo mUfo;
    ShotVector(Ship aShip, Ufo aUfo) {
        super();
        mShip=aShip;
        mUfo=aUfo;
        for (int i=0; i<MAX_SHOTS; i++) {
            mShots[i]=new Shot(i);
            mDetect[i]=new FlyDetect();
        }
    }
    void addShot(final int x, final int y, final int z) {
        mDetect[mSize++].set8(x<<3, y<<3, z, 4095, false);
    }
    void clearAll() {
        for (int i=0; i<MAX_SHOTS; i++) {
            Shot shot=mShots[i];
            shot.mState=AFlyable.STATE_HIDDEN;
            shot.initStep(0, 0);
        }
    }
    /**
     * index only moves forward, so detections are mapped to slots in ascending order. Slots
     * skipped over are removed.
     */
    void detect(int direction) {
        int index=0;
        for (int i=0; i<mSize; i++) {
            if (index==MAX_SHOTS) {
                SimpleLogging.addLog("to many shots");
                break;
            }
            FlyDetect det=mDetect[i];
            Shot hit=findMatch(index, det);
            if (hit!=null) {
                hit.addStep8(det.mX8, det.mY8);  // NO div 8
                hit.setPos8(det.mX8, det.mY8, det.mZ);
                hit.mState=AFlyable.STATE_VISIBLE;
                hit.setVanish(false);
                remove(index, hit.mIndex);
                // The matched slot and those before it are now taken. The next detection searches
                // after it.
                index=hit.mIndex+1;
                det.mIndex=hit.mIndex;
            }
            else if (mUfo.isVisible()&&i>=mSize-2&&(index>=Shot.MAX_SHIP_SHOTS
                ||Operation.distX8(det.mX8-mShip.mX8)>320
                ||Operation.distY8(det.mY8-mShip.mY8)>320)) {
                    if (index<Shot.MAX_SHIP_SHOTS) {
                        remove(index, Shot.MAX_SHIP_SHOTS);
                        index=Shot.MAX_SHIP_SHOTS;
                    }
                    Shot shot=mShots[index];
                    shot.setVanish(shot.isVisible());
                    shot.setCreate(true);
                    shot.initStep(0, 0);
                    shot.setPos8(det.mX8, det.mY8, det.mZ);
                    shot.mState=AFlyable.STATE_VISIBLE;
                    ++index;
                    det.mIndex=shot.mIndex;
            }
            else {
                // Otherwise it is a new ship shot, given a step along the supplied direction.
                Shot shot=mShots[index];
                shot.setVanish(shot.isVisible());
                shot.setCreate(true);
                shot.init(direction);
                shot.setPos8(det.mX8, det.mY8, det.mZ);
                shot.mState=AFlyable.STATE_VISIBLE;
                ++index;
                det.mIndex=shot.mIndex;
                if (index>Shot.MAX_SHIP_SHOTS) {
                    SimpleLogging.addLog("ufo shot expected");
                }
            }
        }
        // Slots after the last used one are removed. The counts below cover ship slots only.
        remove(index, MAX_SHOTS);
        mShipShots=0;
        mVanish=0;
        for (int i=0; i<Shot.MAX_SHIP_SHOTS; i++) {
            Shot shot=mShots[i];
            if (shot.isVisible()) mShipShots++;
            if (shot.getVanish()==1) mVanish++;
        }
    }
    private Shot findMatch(final int index, FlyDetect det)
    {
        for (int i=index; i<MAX_SHOTS; i++) {
            Shot shot=mShots[i];
            if (shot.isVisible()&&shot.match8(det.mX8, det.mY8)) {
                return shot;
            }
        }
        return null;
    }
    void forAll(ICompute compute) {
        for (int i=0; i<MAX_SHOTS; i++) {
            mShots[i].doIt(compute);
        }
    }
    void forAllDetect(ICompute compute) {
        for (int i=0; i<mSize; i++) {
            mDetect[i].doShot(compute);
        }
    }
    Shot get(final int index) {
        return mShots[index];
    }
    void prepare() {
        mSize=0;
    }
    /**
     * Visible shots are marked vanished before being hidden, so Striker can test them for hits.
     */
    private void remove(final int from, final int to)
    {
        for (int i=from; i<to; i++) {
            Shot shot=mShots[i];
            shot.setVanish(shot.isVisible());
            shot.setCreate(false);
            shot.mState=AFlyable.STATE_HIDDEN;
        }
    }
    void set(final int index, final int x, final int y, final int type) {
        Shot shot=mShots[index];
        shot.initStep(0, 0);
        shot.setPos8(x<<3, y<<3, type);
        shot.mState=AFlyable.STATE_VISIBLE;
    }
    void set(final int index, final int x8, final int y8, final int z, final int vx8, final int vy8, final int state) {
        mShots[index].set(x8, y8, z, vx8, vy8, state);
    }
    void set8(final int index, final int x, final int y, final int type) {
        Shot shot=mShots[index];
        shot.initStep(0, 0);
        shot.setPos8(x, y, type);
        shot.mState=AFlyable.STATE_VISIBLE;
    }
    public int getShipShots() {
        return mShipShots;
    }
    public int getVanish() {
        return mVanish;
    }
}
