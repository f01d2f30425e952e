/*
 * Base for strategies that turn the shared game model into the key bits for each frame: refresh
 * updates them from the model, getKey returns the key mask, and cleanup is their final step.
 */
package asteroid.strategy;

import asteroid.model.ACompute;
import asteroid.model.GameModel;

public abstract class AStrategie extends ACompute {

	protected GameModel mModel;

	protected AStrategie(final GameModel pModel) {
		mModel = pModel;
	}

	public abstract void cleanup();

	public abstract int getKey();

	public abstract void refresh();

}
