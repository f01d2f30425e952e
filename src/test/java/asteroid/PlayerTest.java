/*
 * Records a short game to a temporary file with GameSaver, then runs Player.main on it in this JVM
 * with -f and a -p log. The run ends when the replay closes, and then the log lines, the vector
 * listing and the window's views are checked. Option errors are checked in a child JVM instead,
 * because usage() and the open failure call System.exit.
 */
package asteroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import asteroid.udp.GameSaver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as a user does, on a recorded game.
 */
public class PlayerTest {

	/**
	 * Frame 0 shows the start text, and frames 1 to 59 carry a rock, the ship and the score; the
	 * log holds one line per frame.
	 */
	private static final int FRAMES = 60;

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private String mGame;

	@Before
	public void record() throws Exception {
		mGame = new File(mFolder.getRoot(), "game.rec").getPath();
		GameSaver saver = new GameSaver();
		saver.setOutput(mGame, InetAddress.getLoopbackAddress(), 1979);
		saver.writeData(new Frames(0).text(400, 728, "SPIELER 1").halt());
		// Each frame is followed by a key record of 0.
		saver.writeKey(0);
		for (int i = 1; i < FRAMES; i++) {
			// The rock moves one pixel right per frame, so the last frame, i = 59, has it at x
			// 359.
			saver.writeData(new Frames(i).labs(300 + i, 700, 0).jsrl(2291).ship(512, 512, 40, 0)
					.text(100, 876, "00").halt());
			saver.writeKey(0);
		}
		// run is called on this thread rather than started, so its work is done before any test
		// replays the file.
		saver.run();
	}

	@After
	public void closeWindows() {
		// Player never disposes its window, so every frame is disposed here to keep windows from
		// piling up across tests.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	private List<String> play(String... pOptions) throws Exception {
		String log = new File(mFolder.getRoot(), "log.txt").getPath();
		String[] args = new String[pOptions.length + 4];
		// The recording and the log come first, and each test appends its own options.
		System.arraycopy(new String[] { "-f", mGame, "-p", log }, 0, args, 0, 4);
		System.arraycopy(pOptions, 0, args, 4, pOptions.length);
		// main returns because its loop breaks once the replay handler is no longer open.
		Player.main(args);
		return Files.readAllLines(new File(log).toPath());
	}

	@Test
	public void replaysGameWithLogs() throws Exception {
		File vectors = new File(mFolder.getRoot(), "vectors.txt");
		List<String> log = play("-v", vectors.getPath(), "-t");
		assertEquals(FRAMES, log.size());
		// The last line starts with frame number 59, and the ship at pixel (512, 512) appears in
		// eighths as 4096,4096.
		assertTrue(log.get(FRAMES - 1), log.get(FRAMES - 1).startsWith((FRAMES - 1) + ","));
		assertTrue(log.get(FRAMES - 1).contains(" S:4096,4096,12,"));
		String listing = new String(Files.readAllBytes(vectors.toPath()));
		// Splitting yields one piece more than there are HALTs, so this counts one listed frame
		// per recorded frame.
		assertEquals(FRAMES, listing.split("HALT").length - 1);
		// x 359 is 300 + 59, the rock of the last frame.
		assertTrue(listing.contains("LABS (359, 700), gs0"));
		Frame frame = Frame.getFrames()[Frame.getFrames().length - 1];
		assertTrue(shows(frame, "TestView"));
		assertTrue(!shows(frame, "GameView"));
	}

	/**
	 * A depth-first search by simple class name. A match among the direct children returns its
	 * visibility at once, while a match deeper down ends the search only when it is visible.
	 */
	private static boolean shows(Container pContainer, String pView) {
		for (Component child : pContainer.getComponents()) {
			if (child.getClass().getSimpleName().equals(pView))
				return child.isVisible();
			if (child instanceof Container && shows((Container) child, pView))
				return true;
		}
		return false;
	}

	@Test
	public void strategiesPressOwnKeys() throws Exception {
		// Each run replays the same recording with another strategy.
		String charge = keys(play());
		String demo = keys(play("-s", "DistanceDemo"));
		String thrust = keys(play("-s", "Simple", "-k", "4"));
		assertTrue(charge, charge.contains("____L_"));
		assertTrue(demo, demo.contains("_F__L_"));
		// The first frames give an all-blank key field, and from some frame on every line shows
		// only T.
		assertTrue(thrust, thrust.matches("(______ )+(__T___ )+"));
		assertNotEquals(charge, demo);
	}

	private static String keys(List<String> pLog) {
		StringBuilder keys = new StringBuilder();
		for (String line : pLog)
			keys.append(line.split(",")[1]).append(' ');
		return keys.toString();
	}

	@Test
	public void refusesWrongStart() throws Exception {
		// -x is unknown, "two" is not a number and Other is not a strategy, so all three exit with
		// 2; a recording that does not exist exits with 1.
		assertEquals(2, start("-x"));
		assertEquals(2, start("-l", "two"));
		assertEquals(2, start("-s", "Other"));
		assertEquals(1, start("-f", new File(mFolder.getRoot(), "none.rec").getPath()));
	}

	private static int start(String... pArgs) throws Exception {
		String[] command = new String[pArgs.length + 4];
		// A new JVM with this class path runs Player, because System.exit would otherwise end the
		// test JVM.
		System.arraycopy(new String[] { System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Player.class.getName() }, 0, command, 0, 4);
		System.arraycopy(pArgs, 0, command, 4, pArgs.length);
		// Only the exit code matters, and the merged output is never read.
		return new ProcessBuilder(command).redirectErrorStream(true).start().waitFor();
	}
}
