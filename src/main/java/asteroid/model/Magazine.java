/*
 * Pairs enemies chosen for firing with the ship shots fired at them, using up to MAX_SHIP_SHOTS
 * target slots. addFire reserves a free slot and raises the fire flag, which getKey turns into
 * KEY_FIRE. Each frame, cleanup visits the ufo, asteroids and shots. forEnemy ages or releases
 * slots there, and forShot binds newly created ship shots to slots and frees slots whose shot
 * vanished. mPivot maps a ship shot index to its slot and must be kept in step whenever slots are
 * filled, cleared or moved. prepareFire cycles the fire state so that a frame with a fire request
 * is followed by a blocked frame.
 */
package asteroid.model;

public class Magazine extends ACompute {
    private static class Target {
        AEnemy mEnemy;
        Shot mShot;
        int mDirection;
        int mTimeOut;
    }
    /**
     * For each ship shot index, the slot in mTargets that holds that shot, or -1 when none does.
     */
    private int[] mPivot=new int[Shot.MAX_SHIP_SHOTS];
    private Target[] mTargets=new Target[Shot.MAX_SHIP_SHOTS];
    private int mFire;   // 0=firing allowed, 1=firing is set, 2=firing blocked
    private int mFireDirection;
    private int mShots;
    /**
     * Number of frames a reserved slot waits for its shot before giving up. It is reset by
     * cleanup.
     */
    private int mMaxTimeWait=Angle.sForward<<2;
    public Magazine() {
        super();
        for (int i=0; i<Shot.MAX_SHIP_SHOTS; i++) {
            mTargets[i]=new Target();
            mPivot[i]=-1;
        }
    }
    /**
     * Takes the first slot that has neither an enemy nor a shot. It calls decFire on the enemy and
     * starts the slot's timeout. It returns false when all slots are busy.
     */
    public boolean addFire(AEnemy enemy) {
        for (int i=0; i<Shot.MAX_SHIP_SHOTS; i++) {
            Target target=mTargets[i];
            if (target.mShot==null&&target.mEnemy==null) {
                enemy.decFire();
                target.mEnemy=enemy;
                target.mTimeOut=mMaxTimeWait;
                mFire=1;
                return true;
            }
        }
        return false;
    }
    public void addFire(AEnemy enemy, boolean firstCheck) {
        // Acts only while firing is allowed. Without firstCheck, an enemy already held in a slot
        // is skipped.
        if (mFire==0&&(firstCheck||!isTaget(enemy))) addFire(enemy);
    }
    public boolean canFire() {
        return mFire==0;
    }
    public void cleanup(GameModel model) {
        mMaxTimeWait=Angle.sForward<<2;
        // Read before forAllShots so that shots created this frame record the current fire
        // direction.
        mFireDirection=model.getFireDirection();
        mShots=0;
        model.forUfo(this);
        model.forAllAsteroids(this);
        model.forAllShots(this);
    }
    private void clearShot(final Target target) {
        if (target.mShot!=null) {
            mPivot[target.mShot.getIndex()]=-1;
        }
        target.mShot=null;
    }
    public boolean isFire() {
        return (mFire==1);
    }
    public void forAsteroid(Asteroid aAsteroid) {
        forEnemy(aAsteroid);
    }
    /**
     * For each slot aimed at this enemy, an invisible enemy releases the slot. A visible enemy
     * whose shot has not appeared yet counts the timeout down, and at zero the slot is released
     * too. A visible enemy held by no slot gets initFire.
     */
    private void forEnemy(AEnemy enemy) {
        boolean noTaget=true;
        for (int i=0; i<Shot.MAX_SHIP_SHOTS; i++) {
            Target target=mTargets[i];
            if (target.mEnemy==enemy) {
                noTaget=false;
                if (!enemy.isVisible()) {
                    enemy.initFire();
                    target.mEnemy=null;
                }
                else {
                    if (target.mShot==null&&target.mTimeOut>0) {
                        target.mTimeOut--;
                    }
                }
                if (target.mTimeOut<=0) {
                    enemy.initFire();
                    target.mEnemy=null;
                }
            }
        }
        if (noTaget&&enemy.isVisible()) {
            enemy.initFire();
        }
    }
    public void forShot(Shot shot) {
        if (shot.isShip()) {
            // A ship shot that vanished or is hidden frees its slot and resets its enemy.
            // moveTarget then puts the slot at the end, so the slots that still hold shots keep
            // their creation order.
            if (shot.getVanish()>0||shot.isHidden()) {
                int index=mPivot[shot.getIndex()];
                if (index>=0) {
                    Target target=mTargets[index];
                    if (target.mEnemy!=null) {
                        target.mEnemy.initFire();
                        target.mEnemy=null;
                    }
                    clearShot(target);
                    moveTarget(target, index+1);
                }
                shot.mHitTime=Integer.MAX_VALUE;
            }
            // A new ship shot goes into the first slot without a shot, which may already hold the
            // enemy reserved by addFire.
            if (shot.getCreate()>0) {
                for (int i=0; i<Shot.MAX_SHIP_SHOTS; i++) {
                    Target target=mTargets[i];
                    if (target.mShot==null) {
                        setShot(target, shot, i);
                        target.mDirection=mFireDirection;
                        break;
                    }
                }
            }
            if (shot.isVisible()) mShots++;
        }
    }
    public void forUfo(Ufo aUfo) {
        forEnemy(aUfo);
    }
    /**
     * Solves for the shot's travel parameter at which its line crosses the enemy's line:
     * cross(enemy minus shot, enemy move) divided by cross(shot move, enemy move). Example: shot
     * at (0,0) moving (1,0) and enemy at (10,5) moving (0,-1) give -10/-1 = 10, where the shot
     * reaches x=10. Parallel moves return Integer.MAX_VALUE.
     */
    public static double hitTime(final Shot aShot, final AEnemy aEnemy) {
        int num=aShot.mMoveX8*aEnemy.mMoveY8-aShot.mMoveY8*aEnemy.mMoveX8;
        if (num==0) return Integer.MAX_VALUE;
        return (double)((aEnemy.mX8-aShot.mX8)*aEnemy.mMoveY8-(aEnemy.mY8-aShot.mY8)*aEnemy.mMoveX8)/num;
    }
    // earlier root of the time at which the relative path comes within the enemy's size
    public static double hitTime2(final Shot aShot, final AEnemy aEnemy) {
        int vx=aEnemy.mMoveX8-aShot.mMoveX8;
        int vy=aEnemy.mMoveY8-aShot.mMoveY8;
        int num=vx*vx+vy*vy;
        if (num==0) return Integer.MAX_VALUE;
        // Squared reach is sizeX times sizeY, scaled by |v|². Subtracting the squared cross
        // product leaves a negative value when the closest approach stays outside it. Example:
        // dx=100, dy=0, vx=-10 and size 32 give q=102400, dot=-1000, roots 1320 and 680, so the
        // result is 6.8 frames.
        double q=aEnemy.sizeX()*aEnemy.sizeY()*num;
        int dx=aEnemy.mX8-aShot.mX8;
        int dy=aEnemy.mY8-aShot.mY8;
        double up=dx*vy-dy*vx;
        q-=up*up;
        if (q<0) return Integer.MAX_VALUE;
        double dot=dx*vx+dy*vy;
        q=Math.sqrt(q);

        double q1=(-dot+q);
        double q2=(-dot-q);
        if (q2<q1) {
            return q2/num;
        }
        else {
            return q1/num;
        }
    }
    public int getKey() {
        return ((mFire==1)?KEY_FIRE:0);
    }
    /**
     * Shifts the slots from index to the end down by one and stores target in the last slot.
     * setTarget updates each moved shot's pivot.
     */
    private void moveTarget(final Target target, final int index) {
        for (int i=index; i<Shot.MAX_SHIP_SHOTS; i++) {
            setTarget(i-1, mTargets[i]);
        }
        setTarget(Shot.MAX_SHIP_SHOTS-1, target);
    }
    public void prepareFire() {
        // A state of 0 stays 0. The mask below turns the shifted 4 back into 0.
        mFire<<=1;  //1 -> 2 (blocked), 2 -> 0 (allowed)
        mFire&=3;
    }
    /**
     * When the shot's predicted time to reach its enemy is within Angle.sForward, the enemy is
     * treated as served. decFire is applied twice and the slot is freed and moved to the end.
     */
    void preView(Shot shot) {
        int index=mPivot[shot.getIndex()];
        if (index>=0) {
            Target target=mTargets[index];
            if (target.mEnemy!=null) {
                shot.mHitTime=hitTime2(shot, target.mEnemy);
                if (shot.mHitTime<=Angle.sForward) {
                    target.mEnemy.decFire();
                    target.mEnemy.decFire();
                    target.mEnemy=null;
                    clearShot(target);
                    moveTarget(target, index+1);
                }
            }
        }
    }


    private void setShot(Target target, Shot shot, int index) {
        target.mShot=shot;
        mPivot[shot.getIndex()]=index;
    }

    public int getShots() {
        return mShots;
    }
    public boolean isTaget(final AEnemy aEnemy) {
        for (int i=0; i<Shot.MAX_SHIP_SHOTS; i++) {
            if (mTargets[i].mEnemy==aEnemy) return true;
        }
        return false;
    }
    /**
     * Every slot move goes through here so mPivot keeps pointing at the new slot.
     */
    private void setTarget(int index, Target target) {
        mTargets[index]=target;
        if (target.mShot!=null) mPivot[target.mShot.getIndex()]=index;
    }

}
