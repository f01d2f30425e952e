/*
 * Feeds GameModel hand-built frames and reads back what it recognised: positions in eighths of a
 * pixel, score, lives and the screen type implied by the texts shown. A Frames.Keys handler
 * catches the key the model sends after each frame. That key is how the screen-driven behaviour is
 * checked: auto start, repeat, the competition name, initials entry, the five-minute limit and
 * ChargeSingle's choices. Other tests call into the hit prediction of Magazine, Distance,
 * Intersect and Angle directly.
 */
package asteroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import asteroid.Frames;
import asteroid.Player;
import asteroid.SimpleLogging;
import asteroid.strategy.ChargeSingle;
import asteroid.strategy.Distance;
import asteroid.strategy.Simple;
import asteroid.strategy.measure.Intersect;

import java.nio.ByteBuffer;

import org.junit.Test;

public class GameModelTest {

	/**
	 * Rises with every frame that screen and scoreScreen send, so consecutive frames get new
	 * numbers.
	 */
	private int mFrame;

	private final Frames.Keys mKeys = new Frames.Keys();

	private final GameModel mModel = new GameModel(mKeys);

	/**
	 * Only passed to updateKey; refresh and cleanup are never called on it here.
	 */
	private final Simple mSimple = new Simple(mModel);

	/** Three rocks, the ship, one shot, the score and three life icons. */
	static ByteBuffer gameFrame(int pFrame) {
		// By Operation's table, 2291, 2303 and 2317 are AST1 to AST3 and 2669 is LIFE. The third
		// labs argument reappears as each rock's Z.
		return new Frames(pFrame).labs(100, 600, 0).jsrl(2291).labs(300, 400, 15).jsrl(2303)
				.labs(500, 300, 14).jsrl(2317).ship(512, 512, 40, 0).labs(600, 512, 0)
				.vctr(0, 0, 0, 15).text(100, 876, "1230").labs(160, 852, 0).jsrl(2669).jsrl(2669)
				.jsrl(2669).halt();
	}

	private int step(ByteBuffer pFrame) {
		mModel.interpret(pFrame);
		mModel.updateKey(mSimple);
		// The last key addKey received, masked to 16 bits.
		return mKeys.mKey;
	}

	private int screen(int pX, int pY, String pText) {
		return step(new Frames(mFrame++).text(pX, pY, pText).halt());
	}

	@Test
	public void interpretsGameFrame() {
		mModel.interpret(gameFrame(0));
		// Each entry is {x8, y8, z}, pixels times 8: (100, 600) becomes (800, 4800). Slots follow
		// the drawing order.
		int[][] rocks = { { 800, 4800, 0 }, { 2400, 3200, 15 }, { 4000, 2400, 14 } };
		for (int i = 0; i < 3; i++) {
			AEnemy rock = mModel.getEnemy(i);
			assertTrue(rock.isVisible());
			assertEquals(rocks[i][0], rock.getX8());
			assertEquals(rocks[i][1], rock.getY8());
			assertEquals(rocks[i][2], rock.getZ());
		}
		// Only three rocks were drawn, so slot 3 stays hidden.
		assertFalse(mModel.getEnemy(3).isVisible());
		Ship ship = mModel.getShip();
		assertTrue(ship.isVisible());
		// 512 * 8 = 4096, and dx 40 comes from the ship's two vectors.
		assertEquals(4096, ship.getX8());
		assertEquals(40, ship.getDx());
		assertEquals(0, ship.getDy());
		Shot shot = (Shot) mModel.getShot(0);
		assertTrue(shot.isVisible());
		// The zero-length vector of brightness 15 drawn at (600, 512) is read as a shot at (4800,
		// 4096).
		assertEquals(4800, shot.getX8());
		assertEquals(4096, shot.getY8());
		assertEquals(1230, mModel.getScore());
		// The text "1230" is read as the score, and the three LIFE glyphs as lives.
		assertEquals(3, mModel.getLives());
		assertEquals(GameModel.FRAME_TYPE_GAME, mModel.getFrameType());
	}

	/** A rock explodes in slot 0, and the game frees that slot before the model's countdown ends. */
	@Test
	public void keepsRocksWhenExplosionEndsEarly() {
		// 2229 is EXPL3, so frame 1 shows slot 0 exploding, and frame 2 no longer draws it at all.
		int[] shapes = { 2291, 2229 };
		for (int i = 0; i < 2; i++)
			mModel.interpret(new Frames(i).labs(100, 600, 0).jsrl(shapes[i]).labs(300, 400, 15)
					.jsrl(2303).labs(500, 300, 14).jsrl(2317).halt());
		mModel.interpret(new Frames(2).labs(300, 400, 15).jsrl(2303).labs(500, 300, 14).jsrl(2317)
				.halt());
		assertFalse(mModel.getEnemy(0).isVisible());
		for (int i = 1; i < 3; i++) {
			assertTrue(mModel.getEnemy(i).isVisible());
			// The other two rocks keep their slots, and getCreate stays 0 for them.
			assertEquals(0, mModel.getEnemy(i).getCreate());
		}
	}

	@Test
	public void dropsFrameWithOtherFirstWord() {
		ByteBuffer frame = gameFrame(0);
		// Only the first word now differs from what Frames writes for an even frame.
		frame.putShort(0, (short) 0xE101);
		mModel.interpret(frame);
		assertTrue(SimpleLogging.getLog(0).endsWith("illegale data packet!"));
		assertFalse(mModel.getEnemy(0).isVisible());
		// The packet is logged as illegal and leaves no rocks and no lives.
		assertEquals(0, mModel.getLives());
	}

	@Test
	public void textGivesScreen() {
		screen(400, 792, "STARTKNOEPFE DRUECKEN");
		assertEquals(GameModel.FRAME_TYPE_READY, mModel.getFrameType());
		step(new Frames(mFrame++).text(400, 728, "HOECHSTERGEBNIS").text(380, 668, "1 5000 ABC")
				.text(380, 636, "2 4000 DEF").halt());
		assertEquals(GameModel.FRAME_TYPE_HIGH, mModel.getFrameType());
		// Each high-score line comes back as one string, spaces included.
		assertEquals("1 5000 ABC", mModel.getScore(0));
		assertEquals("2 4000 DEF", mModel.getScore(1));
		screen(400, 728, "SPIELER 1");
		assertEquals(GameModel.FRAME_TYPE_START, mModel.getFrameType());
		step(gameFrame(mFrame++));
		assertEquals(GameModel.FRAME_TYPE_GAME, mModel.getFrameType());
		screen(400, 628, "SPIELENDE");
		assertEquals(GameModel.FRAME_TYPE_END, mModel.getFrameType());
		screen(48, 680, "IHR ERGEBNIS IST EINES DER ZEHN BESTEN");
		assertEquals(GameModel.FRAME_TYPE_SCORE, mModel.getFrameType());
	}

	@Test
	public void startsGameOnAutoAndRepeat() {
		// The ready screen sends no key until setAutoStart is called.
		assertEquals(0, screen(400, 792, "STARTKNOEPFE DRUECKEN"));
		mModel.setAutoStart();
		assertEquals(ICompute.KEY_START, screen(400, 792, "STARTKNOEPFE DRUECKEN"));
		screen(400, 728, "SPIELER 1");
		// The start screen clears the auto-start flag, and with repeat set, the high-score screen
		// presses start again.
		assertFalse(mModel.isAutoStart());
		mModel.setRepeat(true);
		screen(400, 728, "SPIELER 1");
		assertEquals(ICompute.KEY_START, screen(400, 728, "HOECHSTERGEBNIS"));
	}

	@Test
	public void sendsNameAtStartInCompetition() {
		// sHost is static, so it is reset in finally to keep it out of other tests.
		Player.sHost = 2;
		try {
			screen(400, 792, "STARTKNOEPFE DRUECKEN");
			assertEquals(ICompute.KEY_NAME, screen(400, 728, "SPIELER 1"));
		} finally {
			Player.sHost = 0;
		}
	}

	@Test
	public void entersInitialsLetterByLetter() {
		// The end screen comes first. The key then depends on the letters drawn at y 228 and on
		// the top-list flag.
		screen(400, 628, "SPIELENDE");
		mModel.setTopList(true);
		assertEquals(ICompute.KEY_LEFT, scoreScreen("A"));
		assertEquals(ICompute.KEY_RIGHT, scoreScreen("H"));
		assertEquals(ICompute.KEY_HYPERSPACE, scoreScreen("G"));
		assertEquals(ICompute.KEY_HYPERSPACE, scoreScreen("G"));
		// Twenty frames showing GA run between the checks without any assertion on their keys.
		for (int i = 0; i < 20; i++)
			scoreScreen("GA");
		assertEquals(ICompute.KEY_RIGHT, scoreScreen("GS"));
		mModel.setTopList(false);
		assertEquals(ICompute.KEY_HYPERSPACE, scoreScreen("GS"));
	}

	private int scoreScreen(String pSign) {
		return step(new Frames(mFrame++).text(48, 680, "IHR ERGEBNIS IST EINES DER ZEHN BESTEN")
				.text(400, 228, pSign).halt());
	}

	@Test
	public void endsGameAfterFiveMinutes() {
		screen(400, 728, "SPIELER 1");
		int jumps = 0;
		// 18000 frames over five minutes is 60 per frame-second. The screen must stay GAME for the
		// first 17990 frames and be GAME_OVER after 18064.
		for (int i = 0; i < 18000 + 64; i++) {
			// Adds the hyperspace bit's value for each frame that sends it.
			jumps += step(new Frames(mFrame++).halt()) & ICompute.KEY_HYPERSPACE;
			if (i < 17990)
				assertEquals(GameModel.FRAME_TYPE_GAME, mModel.getFrameType());
		}
		assertEquals(GameModel.FRAME_TYPE_GAME_OVER, mModel.getFrameType());
		assertEquals(32, jumps, 4);
	}

	@Test
	public void chargeSingleTurnsToRockAndFires() {
		// The ship heads right from (512, 512): a rock above gives LEFT, a rock below gives RIGHT,
		// and a rock straight ahead gets FIRE among its keys.
		assertEquals(ICompute.KEY_LEFT, charge(512, 700));
		assertEquals(ICompute.KEY_RIGHT, charge(512, 320));
		assertEquals(ICompute.KEY_FIRE, charge(720, 512) & ICompute.KEY_FIRE);
	}

	/** The keys of three frames: the ship heads right, a rock stands at (pX, pY). */
	private static int charge(int pX, int pY) {
		Frames.Keys handler = new Frames.Keys();
		GameModel model = new GameModel(handler);
		ChargeSingle player = new ChargeSingle(model);
		int keys = 0;
		for (int i = 0; i < 3; i++) {
			model.interpret(new Frames(i).labs(pX, pY, 0).jsrl(2291).ship(512, 512, 40, 0).halt());
			player.refresh();
			model.updateKey(player);
			player.cleanup();
			// Keys from all three frames are combined, so a key sent in any one of them counts.
			keys |= handler.mKey;
		}
		return keys;
	}

	/** A shot passes 100 pixels beside a big rock, and no heading hits the small rock. */
	@Test
	public void predictsNoHitBesideRock() {
		// The shot moves 8 pixels right per frame from x 600. The big rock at (900, 612) lies 100
		// pixels above its path, and the small rock at scale 14 sits at (984, 560).
		for (int i = 0; i < 3; i++)
			mModel.interpret(new Frames(i).labs(900, 612, 0).jsrl(2291).labs(984, 560, 14).jsrl(2317)
					.ship(512, 512, 40, 0).labs(600 + 8 * i, 512, 0).vctr(0, 0, 0, 15).halt());
		Shot shot = (Shot) mModel.getShot(0);
		assertEquals(Integer.MAX_VALUE, Magazine.hitTime2(shot, mModel.getEnemy(0)), 0);
		assertEquals(Short.MAX_VALUE, mModel.getEnemy(1).getInfo().getFireTime());
	}

	/** Rocks straight ahead and 100 pixels beside the heading, and one passing far from the ship. */
	@Test
	public void strategiesMeasureFarRocks() {
		for (int i = 0; i < 3; i++)
			mModel.interpret(new Frames(i).labs(812, 512, 0).jsrl(2291).labs(812, 612, 0).jsrl(2291)
					.labs(211 + 2 * i, 437 + 2 * i, 0).jsrl(2291).ship(512, 512, 40, 0).halt());
		Distance[] paths = new Distance[2];
		for (int i = 0; i < 2; i++) {
			paths[i] = new Distance(mModel.getEnemy(i));
			paths[i].setTo(mModel.getShip(), 0, 0, 0);
			paths[i].moveTo(0, 0);
		}
		// Rock 0 is 300 pixels, or 2400 eighths, ahead. Its time is that distance less the shot's
		// start offset for heading 0, divided by the shot's x speed.
		assertEquals((2400 - Angle.posShotX(0)) / Angle.vShotX(0), paths[0].getTimeShot());
		// Rock 1 lies 100 pixels, or 800 eighths, above the heading line.
		assertEquals(800 * 800, paths[1].getDistMin2());
		Asteroid rock = (Asteroid) mModel.getEnemy(2);
		// mWeight is zeroed first, so only forAsteroid could make it nonzero; the far rock must
		// leave it at 0.
		rock.mWeight = 0;
		new Intersect(mModel.getShip(), 1).forAsteroid(rock);
		assertEquals(0, rock.mWeight, 0);
	}

	@Test
	public void shotStartsFromEveryHeading() {
		for (int heading = 0; heading < 256; heading++)
			assertEquals(Angle.posShotX(heading - 64), Angle.posShotY(heading));
	}
}
