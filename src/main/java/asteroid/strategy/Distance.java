/*
 * Computes interception geometry between one enemy and a shot fired from the ship. setTo fixes the
 * enemy's offset from the shot origin at a given time and the side on which the enemy passes.
 * moveTo and nextAlpha then combine that offset with the enemy's motion and Angle's shot values to
 * derive meeting times, the closest approach and an aim angle. setTo must run first, since the
 * others read mDX0, mDY0, mAlpha and mLeft.
 */
package asteroid.strategy;

import asteroid.Operation;
import asteroid.model.AEnemy;
import asteroid.model.Angle;
import asteroid.model.Ship;

public class Distance {

	private double mAlpha;

	private int mDX0;

	private int mDY0;

	private AEnemy mEnemy;

	private boolean mLeft;

	private int mTimeMin2;
	
	private int mDistMin2;

	private int mTimeShot;

	private int mTimeEnemy;

	private int mTimeWait;

	public Distance(final AEnemy pEnemy) {
		mEnemy = pEnemy;
	}

	/**
	 * Refines the aim angle with three iterations of nextAlpha, starting from the direct line to
	 * the enemy; the turn side is fixed once, from that starting angle.
	 */
	public double getAlpha(final double pAlpha) {
		final boolean left = Angle.signRot(mAlpha - pAlpha) > 0;
		double nextAlpha = mAlpha;
		for (int i = 0; i < 3; i++)
			nextAlpha = nextAlpha(nextAlpha, pAlpha, left);
		return nextAlpha;
	}

	public int getDistMin2() {
		return mDistMin2;
	}

	/**
	 * Models turning |pSteps| steps of three direction units each while the enemy moves for as
	 * many frames, then firing. Cramer's rule solves offset + tE·enemyVelocity = tS·shotVelocity,
	 * so the paths cross where the enemy arrives after mTimeEnemy and the shot after mTimeShot.
	 * All results use int division and are truncated toward zero.
	 */
	public void moveTo(final int pDirection, final int pSteps) {
		final int steps = Math.abs(pSteps);
		final int direction = pDirection + 3 * pSteps;
		final int dx = mDX0 + steps * mEnemy.getMoveX8() - Angle.posShotX(direction);
		final int dy = mDY0 + steps * mEnemy.getMoveY8() - Angle.posShotY(direction);
		final int vxShot = Angle.vShotX(direction);
		final int vyShot = Angle.vShotY(direction);
		final int vx = mEnemy.getMoveX8() - vxShot;
		final int vy = mEnemy.getMoveY8() - vyShot;
		final int cross = mEnemy.getMoveY8() * vxShot - mEnemy.getMoveX8() * vyShot;
		// A zero cross means the enemy and shot velocities are parallel. They meet only if the
		// offset lies on that line; otherwise 32767 stands for never.
		if (cross == 0) {
			if (dx * vy == dy * vx)
				mTimeEnemy = mTimeShot = -(dx * vx + dy * vy) / (vx * vx + vy * vy);
			else
				mTimeEnemy = mTimeShot = 32767;
			mTimeWait = 0;
		} else {
			mTimeEnemy = (dx * vyShot - dy * vxShot) / cross;
			mTimeShot = (dx * mEnemy.getMoveY8() - dy * mEnemy.getMoveX8()) / cross;
			mTimeWait = mTimeShot - mTimeEnemy;
		}
		final int dd = vx*vx + vy*vy;
		final int d = dx*vx + dy*vy;
		// If d > 0 the enemy is already moving away from the shot relative to it, so 32767 stands
		// for no closest approach ahead. Otherwise t = -d / dd, for example d = -40 and dd = 8
		// give 5.
		if (d > 0)
			mTimeMin2 = 32767;
		else
			mTimeMin2 = -d / dd;
		final int d2 = dy*vx - dx*vy;
		// The squared miss distance is d2² / dd. For example, d2 = 30 and dd = 9 give 100, a
		// distance of 10. dd must be nonzero.
		mDistMin2 = (int) ((long) d2 * d2 / dd);
	}

	/**
	 * One refinement step. The turn from pOwnAlpha to pAlpha, wrapped toward the chosen side, sets
	 * how many frames the enemy moves, a third of the turn in Angle units. From the shifted offset
	 * the lead angle follows the sine rule, asin(enemy speed · sin(phi) / shot speed), and is
	 * added to the line-of-sight angle r. When the asin argument is outside -1 to 1 the result is
	 * NaN.
	 */
	double nextAlpha(final double pOwnAlpha, final double pAlpha, final boolean pLeft) {
		final int direction = Angle.getAngle(pOwnAlpha);
		double ownAlpha = pOwnAlpha - pAlpha;
		if (pLeft) {
			if (ownAlpha < -Math.PI / 2)
				ownAlpha += 2 * Math.PI;
		} else {
			if (ownAlpha > Math.PI / 2)
				ownAlpha -= 2 * Math.PI;
		}
		final double step = Math.abs(Angle.toAngle(ownAlpha) / 3.0);
		final double dx = mDX0 + step * mEnemy.getMoveX8() - Angle.posShotX(direction);
		final double dy = mDY0 + step * mEnemy.getMoveY8() - Angle.posShotY(direction);
		final double shot = Angle.vShot(direction);
		final double r = Math.atan2(dy, dx);
		final double phi = mEnemy.getBetha() - r;
		double flight;
		flight = Math.asin(mEnemy.getVelocity8() * Math.sin(phi) / shot);
		if (flight > Math.PI / 2)
			flight = Math.PI - flight;
		else if (flight < -Math.PI / 2)
			flight = -Math.PI - flight;
		return r + flight;
	}

	/**
	 * Converts the wrapped angle difference into steps of three Angle units, rounding up when
	 * mLeft is set and down otherwise.
	 */
	int getStep(final double pStart, final double pAlpha) {
		final double direction = Angle.toAngle(Angle.signRot(pStart - pAlpha)) / 3.0;
		double d;
		if (mLeft)
			d = Math.ceil(direction);
		else
			d = Math.floor(direction);
		return (int) d;
	}

	public int getTimeEnemy() {
		return mTimeEnemy;
	}

	public int getTimeMin2() {
		return mTimeMin2;
	}

	public int getTimeShot() {
		return mTimeShot;
	}

	public int getTimeWait() {
		return mTimeWait;
	}

	/**
	 * The offset runs from the shot origin: the enemy position at pTime passed through
	 * Operation.normX8 and normY8, minus the ship position, plus the shot's start offset. mLeft is
	 * true when the cross product of that offset with the enemy's motion is positive.
	 */
	public void setTo(final Ship pShip, final int pTime, final int pX8Shot, final int pY8Shot) {
		mDX0 = Operation.normX8(mEnemy.getX8(pTime)) - pShip.getX8() + pX8Shot;
		mDY0 = Operation.normY8(mEnemy.getY8(pTime)) - pShip.getY8() + pY8Shot;
		mAlpha = Math.atan2(mDY0, mDX0);
		mLeft = mDX0 * mEnemy.getMoveY8() > mDY0 * mEnemy.getMoveX8();
	}
}
