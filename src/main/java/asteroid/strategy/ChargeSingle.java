/*
 * Aims and fires at single targets. refresh visits the ufo and the asteroids, keeps the visible
 * ones sorted by time in mNearest, picks the direction to turn to and hands enemies to the
 * magazine. getKey then turns toward that direction and adds the magazine's fire key, but only
 * while the ship is visible. refresh must run before getKey each frame, since getKey reads the
 * mDirection and mDirectionNext that refresh leaves.
 */
package asteroid.strategy;

import asteroid.model.AEnemy;
import asteroid.model.Angle;
import asteroid.model.Asteroid;
import asteroid.model.GameModel;
import asteroid.model.Magazine;
import asteroid.model.Ufo;

public class ChargeSingle extends AStrategie {

	private int mDirection;

	private int mDirectionNext;

	private int mFill;

	private Magazine mMagazine = new Magazine();

	/**
	 * Holds at most 28 entries; mFill counts the used slots and each refresh resets it to 0.
	 */
	private AEnemy[] mNearest = new AEnemy[28];

	public ChargeSingle(final GameModel pModel) {
		super(pModel);
	}

	// keeps mNearest sorted by ascending time
	private void addNearest(final AEnemy pEnemy) {
		for (int i = 0; i < mFill; i++) {
			final AEnemy enemy = mNearest[i];
			// An equal time goes in front of the existing entry. Copying 27 - i entries shifts
			// everything up by one slot, and whatever was in the last slot is dropped.
			if (!(pEnemy.getTime() > enemy.getTime())) {
				System.arraycopy(mNearest, i, mNearest, i + 1, 27 - i);
				mNearest[i] = pEnemy;
				mFill++;
				return;
			}
		}
		mNearest[mFill++] = pEnemy;
	}

	@Override
	public void cleanup() {
		mMagazine.cleanup(mModel);
	}

	@Override
	public void forAsteroid(final Asteroid pAsteroid) {
		forEnemy(pAsteroid);
	}

	/**
	 * The enemy's direction from the ship is set before it is ranked by time.
	 */
	private void forEnemy(final AEnemy pEnemy) {
		if (pEnemy.isVisible()) {
			pEnemy.setDirection(mModel.getShip(), Angle.sForward);
			addNearest(pEnemy);
		}
	}

	@Override
	public void forUfo(final Ufo pUfo) {
		forEnemy(pUfo);
	}

	@Override
	public int getKey() {
		if (mModel.isShipVisible())
			return getRot() | mMagazine.getKey();
		return 0;
	}

	/**
	 * The sign of the cross product of offset and enemy motion tells which way the enemy crosses
	 * the line of sight, and the aim leads it by two direction units that way. For example, offset
	 * (10, 0) and motion (0, 3) give 30 > 0, so the result is direction + 2.
	 */
	private int getNextDirection(final AEnemy pEnemy) {
		final int dX = pEnemy.getX8() - mModel.getShip().getX8();
		final int dY = pEnemy.getY8() - mModel.getShip().getY8();
		if (dX * pEnemy.getMoveY8() - dY * pEnemy.getMoveX8() > 0)
			return pEnemy.getDirection() + 2;
		return pEnemy.getDirection() - 2;
	}

	@Override
	public void refresh() {
		if (mModel.getShip().isVisible()) {
			mDirection = Angle.sDirection;
			mMagazine.prepareFire();
			mFill = 0;
			mModel.forUfo(this);
			mModel.forAllAsteroids(this);
			// 99999 marks that no direction is chosen yet. A fire decision overwrites it, while an
			// enemy outside the aim window sets it only while it is still unset.
			mDirectionNext = 99999;
			for (int i = 0; i < mFill; i++) {
				final AEnemy enemy = mNearest[i];
				// Skips enemies with a time over 60, and enemies already targeted by the magazine
				// for which canFire is false.
				if (enemy.getTime() > 60 || mMagazine.isTaget(enemy) && !enemy.canFire())
					continue;
				// An enemy less than 2 units from the current heading counts as aimed at.
				if (Angle.distRot(enemy.getDirection() - Angle.sDirection) < 2) {
					if (!enemy.canFire()) {
						mMagazine.addFire(enemy, false);
						// The ufo is never given initFire here.
						if (enemy.getID() != Ufo.UFO_ID && !enemy.canFire()) {
							enemy.initFire();
							switch (enemy.getZ()) {
							case 0:
								if (mMagazine.isFire())
									mDirectionNext = getNextDirection(enemy);
								break;
							case 15:
								if (mMagazine.isFire())
									mDirectionNext = getNextDirection(enemy);
								break;
							}
						}
					} else {
						mMagazine.addFire(enemy, true);
						if (mMagazine.isFire()) {
							enemy.decFire();
							mDirectionNext = getNextDirection(enemy);
						}
					}
				} else if (mDirectionNext == 99999)
					mDirectionNext = enemy.getDirection();
			}

			// With no choice made, turn toward the first entry in mNearest, or keep the current
			// heading when no enemy is visible.
			if (mDirectionNext == 99999)
				mDirectionNext = mFill > 0 ? mNearest[0].getDirection() : mDirection;
			// With one to four enemies, also fire at any that lies less than one unit from the
			// heading.
			if (mFill < 5 && mFill > 0)
				for (int i = 0; i < mFill; i++) {
					final AEnemy enemy = mNearest[i];
					if (Angle.distRot(enemy.getDirection() - Angle.sDirection) < 1)
						mMagazine.addFire(enemy, true);
				}
		}
	}

	private int getRot() {
		// Differences of -1 to 1 press no rotation key.
		final int signRot = Angle.signRot(mDirectionNext - mDirection);
		if (signRot > 1)
			return KEY_LEFT;
		if (signRot < -1)
			return KEY_RIGHT;
		return 0;
	}
}
