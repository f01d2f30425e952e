package asteroid.model;

import asteroid.SimpleLogging;

public class Ship extends AFlyable {
    private int mDx, mDy;
    private int mVx, mVy;
    private int mDetectShip;
    private int mDetectExplosion;
    Ship() {
        super();
        mState=0;
    }
    Ship(final int aX, final int aY, final int aZ, final int aDx, final int aDy) {
        super(aX, aY, aZ, aDx, aDy);
        mState=1;
    }
    void addExplosion(final int x, final int y) {
        initStep(0, 0);
        setPos8(x<<3, y<<3, 12);
        mDetectExplosion++;
    }
    /**
     * Only the first two reports per frame are used. The first supplies the vector stored in mVx
     * and mVy, and the second supplies the position. Later reports are ignored.
     */
    void addShip(final int x8, final int y8, final int vX8, final int vY8) {
        switch (mDetectShip) {
        case 0:
            mVx=vX8;
            mVy=vY8;
            mDetectShip++;
            return;
        case 1:
            break;
        default: return;
        }
        final int x=x8<<3;
        final int y=y8<<3;
        switch (mState) {
        case 0:
        // A ship reappearing from state 0 or 4 is marked created with a zero step.
        case 4:
            mCreate=1;
            initStep(0, 0);
            break;
        case 1:
            addStep8(x, y);
            break;
        default:
            SimpleLogging.addLog("illegal Ship state");
            break;
        }
        setPos8(x, y, 12);
        mState=1;
        mDx=mVx-vX8;
        mDy=mVy-vY8;
        mDetectShip++;
    }
    /**
     * Runs when fewer than two reports arrived. A visible ship then vanishes. An explosion gives
     * state 2; otherwise state 1 becomes 4 and state 2 becomes 0.
     */
    void detect() {
        if (mDetectShip>=2) return;
        mVanish=(mState==1)?1:0;
        if (mDetectExplosion>0) {
            mState=2;
            return;
        }
        switch (mState) {
        case 1:
            mState=4;
            break;
        case 2:
            mState=0;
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
        // Drops a report that got only its first part.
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
