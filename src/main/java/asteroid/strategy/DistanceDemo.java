/*
 * Steers by the nearest object. refresh reads the ship's position and heading, then visits the
 * asteroids and the ufo, keeping the smallest size-adjusted squared distance and the side on which
 * that object lies. getKey rotates toward that side, adds hyperspace when the object is very close
 * and thrust when it is far, fires every other frame, and returns 0 while the ship is not visible.
 */
package asteroid.strategy;

import asteroid.Operation;
import asteroid.model.Asteroid;
import asteroid.model.GameModel;
import asteroid.model.Ship;
import asteroid.model.Ufo;

public class DistanceDemo extends AStrategie {

	private int mDist;

	private int mRot;

	private int mShipDX;

	private int mShipDY;

	private int mShipX;

	private int mShipY;

	public DistanceDemo(final GameModel pModel) {
		super(pModel);
	}

	@Override
	public void cleanup() {
	}

	@Override
	public void forAsteroid(final Asteroid pAsteroid) {
		if (pAsteroid.isVisible()) {
			final int dX = Operation.signX8(pAsteroid.getX8() - mShipX);
			final int dY = Operation.signY8(pAsteroid.getY8() - mShipY);
			int distance = dX * dX + dY * dY;
			// reduce the squared distance by the size of the asteroid
			switch (pAsteroid.getZ()) {
			// These are squared radii: 102400 is 320², 25600 is 160² and 4096 is 64²; other sizes
			// get no reduction.
			case 0:
				distance -= 102400;
				break;
			case 15:
				distance -= 25600;
				break;
			case 14:
				distance -= 4096;
				break;
			}
			// A strict less-than keeps the first of equally near objects, so an asteroid wins a
			// tie with the ufo, which is visited last.
			if (distance < mDist) {
				mDist = distance;
				// mRot is the cross product of the ship's heading and the offset, so its sign
				// tells whether the object lies to the left or the right.
				mRot = mShipDX * dY - mShipDY * dX;
			}
		}
	}

	@Override
	public void forShip(final Ship pShip) {
		mShipX = pShip.getX8();
		mShipY = pShip.getY8();
		mShipDX = pShip.getDx();
		mShipDY = pShip.getDy();
	}

	@Override
	public void forUfo(final Ufo pUfo) {
		if (pUfo.isVisible()) {
			final int dX = Operation.signX8(pUfo.getX8() - mShipX);
			final int dY = Operation.signY8(pUfo.getY8() - mShipY);
			int distance = dX * dX + dY * dY;
			// Only ufo sizes 14 and 15 are reduced, with smaller values than the asteroid sizes.
			switch (pUfo.getZ()) {
			case 14:
				distance -= 3840;
				break;
			case 15:
				distance -= 15360;
				break;
			}
			if (distance < mDist) {
				mDist = distance;
				mRot = mShipDX * dY - mShipDY * dX;
			}
		}
	}

	@Override
	public int getKey() {
		int key = 0;
		if (mRot > 0)
			key |= KEY_LEFT;
		if (mRot < 0)
			key |= KEY_RIGHT;
		// The thresholds are 216² and 3200². Fire is pressed on every even frame.
		if (mDist < 46656)
			key |= KEY_HYPERSPACE;
		if (mDist > 10240000)
			key |= KEY_THRUST;
		if (GameModel.sFrame % 2 == 0)
			key |= KEY_FIRE;
		return mModel.isShipVisible() ? key : 0;
	}

	@Override
	public void refresh() {
		if (mModel.getShip().isVisible()) {
			// When nothing visible is found, mDist stays at MAX_VALUE, which presses thrust, and
			// mRot keeps its value from the previous refresh.
			mDist = Integer.MAX_VALUE;
			mModel.forShip(this);
			mModel.forAllAsteroids(this);
			mModel.forUfo(this);
		}
	}

}
