/*
 * Fills a model that has no handler, once, from the first line of sample.txt in the working
 * directory. Any exception, including a missing file, is logged, and the model is left as
 * constructed.
 */
package asteroid.ui;

import asteroid.Player;
import asteroid.SimpleLogging;
import asteroid.model.GameModel;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Shows a saved frame: the first line of sample.txt, one line of the per-frame log.
 */
class SampleView extends GameView {
	private static final long serialVersionUID = 5307861284623591047L;

	private static final String SAMPLE = Player.HOME + "sample.txt";

	SampleView() {
		super(new GameModel(null));
		try (BufferedReader input = new BufferedReader(new FileReader(SAMPLE))) {
			// readLine returns null for an empty file, and that null is passed to parse as it is.
			mModel.parse(input.readLine());
		} catch (Exception e) {
			SimpleLogging.addException(e);
		}
	}
}
