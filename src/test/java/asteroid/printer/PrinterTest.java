/*
 * Runs both text printers on one frame that holds two rocks, the ship, a shot and a saucer.
 * Shortly must write exactly one line, and GameModel.parse must turn that line back into the same
 * objects. Source must list the frame's vector commands and end with HALT.
 */
package asteroid.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import asteroid.Frames;
import asteroid.model.AFlyable;
import asteroid.model.GameModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;

import org.junit.Test;

public class PrinterTest {

	static ByteBuffer frame() {
		// By Operation's table, 2345 is UFO, drawn at (700, 500).
		return new Frames(0).labs(100, 600, 0).jsrl(2291).labs(300, 400, 15).jsrl(2303)
				.ship(512, 512, 40, 0).labs(600, 512, 0).vctr(0, 0, 0, 15).labs(700, 500, 14)
				.jsrl(2345).halt();
	}

	@Test
	public void logLineReadsBackAsSameObjects() {
		GameModel model = new GameModel(new Frames.Keys());
		model.interpret(frame());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Shortly(model, new PrintStream(out)).print();
		String line = out.toString();
		// split drops trailing empty strings, so a closing newline still counts as one line.
		assertEquals(1, line.split("\n").length);
		// A model without a handler, filled only through parse.
		GameModel copy = new GameModel(null);
		copy.parse(line);
		AFlyable[][] pairs = { { model.getShip(), copy.getShip() },
				{ model.getEnemy(0), copy.getEnemy(0) }, { model.getEnemy(1), copy.getEnemy(1) },
				{ model.getEnemy(2), copy.getEnemy(2) }, { model.getUfo(), copy.getUfo() },
				{ (AFlyable) model.getShot(0), (AFlyable) copy.getShot(0) } };
		for (AFlyable[] pair : pairs) {
			assertEquals(pair[0].getState(), pair[1].getState());
			assertEquals(pair[0].getX8(), pair[1].getX8());
			assertEquals(pair[0].getY8(), pair[1].getY8());
			assertEquals(pair[0].getZ(), pair[1].getZ());
			assertEquals(pair[0].getMoveX8(), pair[1].getMoveX8());
		}
		assertEquals(AFlyable.STATE_VISIBLE, copy.getUfo().getState());
		// 700 * 8 = 5600.
		assertEquals(5600, copy.getUfo().getX8());
	}

	@Test
	public void sourceListsFrame() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Source(new PrintStream(out)).print(frame());
		String text = out.toString();
		assertTrue(text, text.contains("LABS (100, 600), gs0"));
		assertTrue(text, text.contains("JSRL CALL_AST1"));
		assertTrue(text, text.contains("JSRL CALL_UFO"));
		// The listing shows the ship's first vector as (40 + 5, 0 + 5) with scale 6 and 12 from
		// the brightness argument, and the shot's zero vector with 15.
		assertTrue(text, text.contains("VCTR (45, 5), s6, z12"));
		assertTrue(text, text.contains("VCTR (0, 0), s0, z15"));
		// (?s) lets the dot match newlines, so HALT must be the last word, followed only by
		// whitespace.
		assertTrue(text, text.matches("(?s).*HALT\\s*"));
	}
}
