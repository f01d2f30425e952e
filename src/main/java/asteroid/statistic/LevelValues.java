/*
 * Takes the game model through update and does nothing with it.
 */
package asteroid.statistic;

import asteroid.model.GameModel;

public class LevelValues {

	public void update(final GameModel pGameModel) {
	}
}
