/*
 * One shot slot. A slot index below MAX_SHIP_SHOTS makes it a ship shot, otherwise a ufo shot.
 * setCreate stamps the birth frame from which getLife counts, and setVanish keeps the last
 * position in mLast for later hit tests. match8 decides whether a detected position continues this
 * shot's movement.
 */
package asteroid.model;

import asteroid.Operation;

public class Shot extends AFlyable {

    public final static int MAX_SHIP_SHOTS=4;
    public final static double SHIP_SHOT_SPEED8=8*8.0;
    public final static double UFO_SHOT_SPEED8=10*8.0;
    public final static double SHIP_SHOT_SPEED=8.0;
    public final static double UFO_SHOT_SPEED=10.0;
    public final static int MAX_LIFE=72;
    public static int sLifeOffset;
    int mIndex;
    private boolean mShip;
    private String mIdent;
    /**
     * Predicted time to the targeted enemy. It is set to Integer.MAX_VALUE once the shot is gone.
     */
    double mHitTime;
    FlyInfo mLast;
    int mBirth;
    Shot(final int index) {
        super();
        mIndex=index;
        mShip=(index<MAX_SHIP_SHOTS);
        mIdent="M"+index;
        mLast=new FlyInfo();
    }
    Shot(final int aX, final int aY, final int aZ, final int aDx, final int aDy) {
        super(aX, aY, aZ, aDx, aDy);
        mLast=new FlyInfo(aX, aY, aZ, aDx, aDy);
    }
    void setCreate(final boolean aCreate) {
        if (aCreate) {
            mCreate=1;
            mBirth=GameModel.sFrame;
        }
        else mCreate=0;
    }
    @Override
    public void doIt(final ICompute compute) {
        compute.forShot(this);
    }
    public double getHitTime() {
        return mHitTime;
    }
    @Override
    public String getIdent() {
        return mIdent;
    }
    @Override
    public int getType() {
        return 4095;
    }
    public int getIndex() {
        return mIndex;
    }
    void init(final int direction) {
        final double speed=mShip?SHIP_SHOT_SPEED:UFO_SHOT_SPEED;
        initStep(Angle.getMoveX(speed, direction), Angle.getMoveY(speed, direction));
    }
    public FlyInfo getLast() {
        return mLast;
    }
    public int getLife() {
        // Frames since birth plus the shared offset sLifeOffset, which setVanish adjusts.
        return GameModel.sFrame-mBirth+sLifeOffset;
    }
    boolean match8(final int aX8, final int aY8) {
        // A shot with no step matches a point within 136 on each axis.
        if (mMoveX8==0&&mMoveY8==0) {
            final int dx8=Operation.signX8(aX8-mX8);
            final int dy8=Operation.signY8(aY8-mY8);
            return (Math.abs(dx8)<=136&&Math.abs(dy8)<=136);
        }
        // A moving shot is extrapolated by getFrameDistance frames. It matches when the remaining
        // offset is shorter than one step, compared as squared lengths.
        final int frames=getFrameDistance();
        if (frames<=0) return false;
        final int dstSquare=mMoveX8*mMoveX8+mMoveY8*mMoveY8;
        final int dx8=Operation.signX8(aX8-mX8-mMoveX8*frames);
        final int dy8=Operation.signY8(aY8-mY8-mMoveY8*frames);
        return (dx8*dx8+dy8*dy8<dstSquare);
    }
    public boolean isShip() {
        return mShip;
    }
    @Override
    public int size() {
        return 32;
    }
    @Override
    public int sizeX() {
        return size();
    }
    @Override
    public int sizeY() {
        return size();
    }
    void setVanish(final boolean vanish) {
        if (vanish) {
            mVanish=1;
            mLast.set(this);
            final int life=getLife();
            // A long-lived shot resyncs the offset modulo 4. Example: offset 0 and life 70 give
            // (-70)&3 = 2.
            if (life>68) sLifeOffset=((sLifeOffset-life)&3);
        }
        else mVanish=0;
    }
}
