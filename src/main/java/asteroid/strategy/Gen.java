/*
 * Pairs an enemy with a shot, a timeout count and a TargetInfo; the fields are package-visible and
 * the constructor sets only the enemy.
 */
package asteroid.strategy;

import asteroid.model.AEnemy;
import asteroid.model.Shot;
import asteroid.model.TargetInfo;

public class Gen {

	AEnemy mEnemy;

	int mTimeOut;

	Shot mShot;

	TargetInfo mInfo = new TargetInfo();

	public Gen(final AEnemy pEnemy) {
		mEnemy = pEnemy;
	}

}
