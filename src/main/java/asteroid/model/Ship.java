/*
 * Rebuilds the player ship from per-frame reports. prepare clears the counters, and addShip is
 * then called per report. The first report only stores its velocity. The second sets position,
 * step and state, and records the velocity difference between the two reports. Later reports are
 * ignored. addExplosion records an explosion position, and detect settles the state when fewer
 * than two reports arrived.
 */
package asteroid.model;

import asteroid.SimpleLogging;

public class Ship extends AFlyable {
    private int mDx, mDy;
    private int mVx, mVy;
    private int mDetectShip;
    private int mDetectExplosion;
    Ship() {
        super();
        mState=STATE_HIDDEN;
    }
    Ship(final int aX, final int aY, final int aZ, final int aDx, final int aDy) {
        super(aX, aY, aZ, aDx, aDy);
        mState=STATE_VISIBLE;
    }
    void addExplosion(final int x, final int y) {
        initStep(0, 0);
        setPos8(x<<3, y<<3, 12);
        mDetectExplosion++;
    }
    void addShip(final int x, final int y, final int vx, final int vy) {
        // Only the second report is used for position. Later calls return at once because
        // mDetectShip is already 2 or more.
        switch (mDetectShip) {
        case 0:
            mVx=vx;
            mVy=vy;
            mDetectShip++;
            return;
        case 1:
            break;
        default: return;
        }
        final int x8=x<<3;
        final int y8=y<<3;
        switch (mState) {
        case STATE_HIDDEN:
        // A ship reappearing from hidden or from a jump is marked created with a zero step.
        case STATE_JUMP:
            mCreate=1;
            initStep(0, 0);
            break;
        case STATE_VISIBLE:
            // A ship that stays visible gets its step from the previous to the new position.
            addStep8(x8, y8);
            break;
        default:
            SimpleLogging.addLog("illegal Ship state");
            break;
        }
        setPos8(x8, y8, 12);
        mState=STATE_VISIBLE;
        // First report's velocity minus the second's, exposed by getDx and getDy.
        mDx=mVx-vx;
        mDy=mVy-vy;
        mDetectShip++;
    }
    /**
     * Runs when fewer than two reports arrived. A visible ship then vanishes. A seen explosion
     * gives STATE_EXPLOSION; otherwise a visible ship turns to STATE_JUMP and an exploding one to
     * STATE_HIDDEN.
     */
    void detect() {
        if (mDetectShip>=2) return;
        mVanish=(mState==STATE_VISIBLE)?1:0;
        if (mDetectExplosion>0) {
            mState=STATE_EXPLOSION;
            return;
        }
        switch (mState) {
        case STATE_VISIBLE:
            mState=STATE_JUMP;
            break;
        case STATE_EXPLOSION:
            mState=STATE_HIDDEN;
            break;
        }
    }
    @Override
    void doIt(final ICompute compute) {
        compute.forShip(this);
    }
    public int getDx() {
        return mDx;
    }
    public int getDy() {
        return mDy;
    }
    @Override
    public String getIdent() {
        return "S";
    }
    void prepare() {
        mDetectExplosion=0;
        mDetectShip=0;
        mVy=mVx=0;
        mVanish=0;
    }
    void reset() {
        // Drops a lone first report so the next addShip is treated as first again. Two completed
        // reports are kept.
        if (mDetectShip==1) {
            mDetectShip=0;
        }
    }
    @Override
    public int size() {
        return 80;
    }
    @Override
    public int sizeX() {
        return size();
    }
    @Override
    public int sizeY() {
        return size();
    }
    @Override
    public int getType() {
        return 2669;
    }
}
