/*
 * Plans an aimed shot at one enemy. calculate measures the enemy's offset from the ship, derives a
 * lead angle and turns it into a count of 3-unit rotation steps. It then tunes that count against
 * the enemy's crossing window and fills in the shot and hit frames. The fields are shared scratch
 * state, so calculate must run before any getter. Its helpers read and rewrite mRot and mWait in
 * order: rotBest needs mLeftRot and mLeftMove from calculate, and setTimes needs the final mRot.
 */
package asteroid.model;

import asteroid.Operation;

/**
 * Zielvorschlag für Auto-Fire
 */
public class TargetInfo {
    private int mDirection;
    private boolean mLeftMove;
    private boolean mLeftRot;
    private int mRot;
    private int mWait;
    private int mFrameHit;
    private int mFrameShot;
    private double mAlpha;

    public void setAll(TargetInfo x) {
        mDirection = x.mDirection;
        mLeftMove = x.mLeftMove;
        mLeftRot = x.mLeftRot;
        mRot = x.mRot;
        mWait = x.mWait;
        mFrameHit = x.mFrameHit;
        mFrameShot = x.mFrameShot;
        mAlpha = x.mAlpha;
    }

    public double getAlpha() {
        return mAlpha;
    }

    void awayInit(int result, int velocity) {
    }

    public void calculate(AEnemy enemy, Ship ship, int direction, int frame,
            int frames) {
        // Frames from the model's current frame to frame, plus the forward offset; the enemy's
        // offset from the ship is taken at that time.
        int st = frame - GameModel.sFrame + Angle.sForward;
        int x0 = getX0(enemy, ship, st, 0);
        int y0 = getY0(enemy, ship, st, 0);
        // Compares the offset with the enemy's motion by cross product, so it tells which way the
        // enemy crosses the line of sight; this later picks the rounding and the order of the
        // rotation search.
        mLeftMove = x0 * enemy.mMoveY8 > y0 * enemy.mMoveX8;
        double alteAlpha = Angle.toRadiant(Angle.signRot(direction));
        mAlpha = Math.atan2(y0, x0);
        nextAlpha(enemy, x0, y0, alteAlpha);
        // Angle gap in direction units, divided by 3 because each rotation step turns the heading
        // by 3 units (see setTimes).
        double r = Angle.toAngle(Angle.signRot(mAlpha - alteAlpha)) / 3.0;
        mLeftRot = r >= 0;
        // Rounds up or down by crossing side and keeps mRot nonnegative; e.g. r = 2.4 gives 3 when
        // mLeftMove and 2 otherwise, while r = -2.4 gives 2 when mLeftMove and 3 otherwise.
        if (mLeftRot)
            if (mLeftMove)
                mRot = (int) Math.ceil(r);
            else
                mRot = (int) Math.floor(r);
        else if (mLeftMove)
            mRot = -(int) Math.ceil(r);
        else
            mRot = -(int) Math.floor(r);
        rotBest(enemy, x0, y0, direction, frame, frames);
        setTimes(enemy, x0, y0, direction, frame);
    }

    public int getDirection() {
        return mDirection;
    }

    public int getFireTime() {
        return mFrameHit - mFrameShot;
    }

    public int getFrameHit() {
        return mFrameHit;
    }

    /**
     * Replaces mAlpha with an intercept angle. It estimates the frames n spent turning plus the
     * forward offset and moves the enemy that far. It subtracts where a shot along heading ads
     * starts, then applies the law of sines, sin(alpha - gamma) = vEnemy * sin(beta) / vShot, to
     * aim ahead of the enemy.
     */
    private void nextAlpha(AEnemy enemy, int x0, int y0, double alteAlpha) {
        int ads = Angle.getAngle(mAlpha);
        double delta = mAlpha - alteAlpha;
        // Unwraps delta so it keeps the turning sense signRot reports, adding or removing a full
        // turn when it points more than a quarter turn the other way.
        if (Angle.signRot(mAlpha - alteAlpha) > 0) {
            if (delta < -Math.PI / 2)
                delta += 2 * Math.PI;
        } else {
            if (delta > Math.PI / 2)
                delta -= 2 * Math.PI;
        }
        double n = Math.abs(Angle.toAngle(delta) / 3.0) + Angle.sForward;
        double xs = x0 + n * enemy.mMoveX8 - Angle.posShotX(ads);
        double ys = y0 + n * enemy.mMoveY8 - Angle.posShotY(ads);
        double vs = Angle.vShot(ads);
        double gammaShot = Math.atan2(ys, xs);
        double betha = enemy.getBetha() - gammaShot;
        double alB = Math.asin(enemy.getVelocity8() * Math.sin(betha) / vs);
        if (alB > Math.PI / 2)
            alB = Math.PI - alB;
        else if (alB < -Math.PI / 2)
            alB = -Math.PI - alB;
        mAlpha = alB + gammaShot;
    }

    public int getRot() {
        return mRot;
    }

    /**
     * Maps the plan to a key: none when the enemy isn't visible or no step is left, otherwise left
     * or right by mLeftRot.
     */
    public int getRot(AEnemy enemy) {
        if (!enemy.isVisible())
            return 0;
        if (mRot == 0)
            return 0;
        if (mLeftRot)
            return ICompute.KEY_LEFT;
        return ICompute.KEY_RIGHT;
    }

    /**
     * Gives up one step at a time while the window start mWait lies beyond the frames left st (at
     * least 0); each step given up frees a frame, so st grows. Returns the final st.
     */
    private int rotBackFar(AEnemy enemy, int x0, int y0, int direction, int st) {
        while (mWait > Math.max(st, 0)) {
            mRot--;
            st++;
            mWait = twBetween(enemy, x0, y0, direction, st);
        }
        return st;
    }

    /**
     * Gives up steps while twBetween reports the window as already past (-1).
     */
    private int rotBackShort(AEnemy enemy, int x0, int y0, int direction, int st) {
        while (mWait < 0) {
            mRot--;
            st++;
            mWait = twBetween(enemy, x0, y0, direction, st);
        }
        return st;
    }

    /**
     * st is the frames left after turning mRot steps. The search first shifts mRot one way while
     * the window is out of reach, then the other way while it is already past, and the turn and
     * crossing sides decide which way comes first. ws is the st it ends with; mWait is raised to
     * at least ws, and a negative mRot flips the turn side.
     */
    private void rotBest(AEnemy enemy, int x0, int y0, int direction, int frame,
            int frames) {
        int st = frames - frame - mRot;
        mWait = twBetween(enemy, x0, y0, direction, st);
        int ws;
        if (mLeftRot)
            if (mLeftMove)
                ws = rotForwardShort(enemy, x0, y0, direction,
                        rotBackFar(enemy, x0, y0, direction, st));
            else
                ws = rotBackShort(enemy, x0, y0, direction,
                        rotForwardFar(enemy, x0, y0, direction, st));
        else if (mLeftMove)
            ws = rotBackShort(enemy, x0, y0, direction,
                    rotForwardFar(enemy, x0, y0, direction, st));
        else
            ws = rotForwardShort(enemy, x0, y0, direction,
                    rotBackFar(enemy, x0, y0, direction, st));
        if (mWait < ws)
            mWait = ws;
        if (mRot < 0) {
            mLeftRot = !mLeftRot;
            mRot = -mRot;
        }
    }

    /**
     * Mirror of rotBackFar: adds steps, and each costs one frame of st.
     */
    private int rotForwardFar(AEnemy enemy, int x0, int y0, int direction, int st) {
        while (mWait > Math.max(st, 0)) {
            mRot++;
            st--;
            mWait = twBetween(enemy, x0, y0, direction, st);
        }
        return st;
    }

    private int rotForwardShort(AEnemy enemy, int x0, int y0, int direction,
            int st) {
        while (mWait < 0) {
            mRot++;
            st--;
            mWait = twBetween(enemy, x0, y0, direction, st);
        }
        return st;
    }

    /**
     * Frames from firing until the shot first comes within enemy.size() of the enemy, with both
     * moving straight. Returns Short.MAX_VALUE when their relative speed is zero or they never
     * meet. It solves |s + t*v|^2 = size^2 for t, and p/v2 is the time of closest approach.
     */
    private int timeColl(AEnemy enemy, int x0, int y0) {
        int vxs = enemy.mMoveX8 - Angle.vShotX(mDirection);
        int vys = enemy.mMoveY8 - Angle.vShotY(mDirection);
        int v2 = vxs * vxs + vys * vys;
        if (v2 == 0)
            return Short.MAX_VALUE;
        // The enemy is advanced by the turn and wait frames, the moment the shot leaves.
        int st = mRot + mWait;
        int xs = x0 + st * enemy.mMoveX8 - Angle.posShotX(mDirection);
        int ys = y0 + st * enemy.mMoveY8 - Angle.posShotY(mDirection);
        int p = -(xs * vxs + ys * vys);
        int q = xs * vys - ys * vxs;
        int sd = enemy.size() * enemy.size();
        // A negative discriminant means the path passes farther than the size from the enemy. d
        // is its root; integer division in t0 and t1 truncates toward zero.
        double disc = (double) sd * v2 - (double) q * q + 0.5;
        if (disc < 0)
            return Short.MAX_VALUE;
        int d = (int) Math.sqrt(disc);
        int t0 = (p - d) / v2;
        int t1 = (p + d) / v2;
        // Keeps the earliest root not in the past; e.g. t0 = -2 and t1 = 5 return 5, while t0 = 3
        // and t1 = 5 return 3.
        if (t0 < 0 && t1 < 0)
            return Short.MAX_VALUE;
        if (t0 < 0)
            return t1;
        if (t1 < 0)
            return t0;
        return (t0 < t1) ? t0 : t1;
    }

    /**
     * Fixes the final heading at 3 units per step in the turn direction, then the fire and hit
     * frames. A negative mWait means no window was found, so the shot frame is the end of the turn
     * and the hit frame is pushed Short.MAX_VALUE away.
     */
    private void setTimes(AEnemy enemy, int x0, int y0, int direction, int frame) {
        if (mLeftRot)
            mDirection = direction + (3 * mRot);
        else
            mDirection = direction - (3 * mRot);
        if (mWait < 0) {
            mWait = 0;
            mFrameShot = frame + mRot;
            mFrameHit = mFrameShot + Short.MAX_VALUE;
        } else {
            mFrameShot = frame + mRot + mWait;
            mFrameHit = mFrameShot + timeColl(enemy, x0, y0);
        }
    }

    /**
     * Sign and step count, wait, shot frame and hit frame, e.g. +3:2:110:125.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(mLeftRot ? '+' : '-').append(mRot).append(':').append(mWait)
                .append(':').append(mFrameShot).append(':').append(mFrameHit);
        return sb.toString();
    }

    /**
     * Frame range in which a shot along the heading reached after mRot steps passes within
     * enemy.size() of the enemy's straight path; t1 and t2 are its ends. It returns st (raised to
     * 0) moved into that range, -1 when the range lies wholly before 0, and 0 when shot and enemy
     * move parallel. E.g. with ends 4 and 9, st = 2 gives 4, st = 6 gives 6 and st = 12 gives 9.
     */
    private int twBetween(AEnemy enemy, int x0, int y0, int direction, int st) {
        int dir;
        if (mLeftRot)
            dir = direction + (3 * mRot);
        else
            dir = direction - (3 * mRot);
        int vxs = Angle.vShotX(dir);
        int vys = Angle.vShotY(dir);
        int delta = enemy.mMoveY8 * vxs - enemy.mMoveX8 * vys;
        if (delta == 0)
            return 0;
        int vx = enemy.mMoveX8 - vxs;
        int vy = enemy.mMoveY8 - vys;
        int norm = (int) Math.sqrt(vx * vx + vy * vy + 0.5);
        int xs = x0 + mRot * enemy.mMoveX8 - Angle.posShotX(dir);
        int ys = y0 + mRot * enemy.mMoveY8 - Angle.posShotY(dir);
        int c = ys * vx - xs * vy;
        int d = enemy.size() * norm;
        int t1 = (c - d) / delta;
        int t2 = (c + d) / delta;
        if (st < 0)
            st = 0;
        if (t1 < t2) {
            if (t2 < 0)
                return -1;
            if (t2 < st)
                return t2;
            if (st < t1)
                return t1;
            return st;
        } else {
            if (t1 < 0)
                return -1;
            if (t1 < st)
                return t1;
            if (st < t2)
                return t2;
            return st;
        }
    }

    public int getWait() {
        return mWait;
    }

    /**
     * Enemy x at frame st relative to the ship, passed through Operation.signX8, plus the given
     * offset.
     */
    public static int getX0(AEnemy enemy, Ship ship, int st, int x0) {
        return Operation.signX8(enemy.getX8(st) - ship.mX8) + x0;
    }

    public static int getY0(AEnemy enemy, Ship ship, int st, int y0) {
        return Operation.signY8(enemy.getY8(st) - ship.mY8) + y0;
    }
}
