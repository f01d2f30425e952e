/*
 * Tests that the main window's toolbar, views, title and labels follow a GameModel fed with frames
 * built by Frames. Each test looks up Swing components by walking the content pane recursively, by
 * exact class for views and by action command for buttons. The usual pattern is to feed a frame to
 * the model with interpret, call refresh on the frame sixteen times, and then check the title, the
 * label texts or the model flags.
 */
package asteroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import asteroid.Frames;
import asteroid.SimpleLogging;
import asteroid.model.FlyInfo;
import asteroid.model.GameModel;
import asteroid.statistic.GameValues;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class MainFrameTest {

	/**
	 * JUnit 4 makes a new instance for each test method, so every test gets a fresh model and
	 * window.
	 */
	private final GameModel mModel = new GameModel(new Frames.Keys());

	private final MainFrame mFrame = new MainFrame(mModel, new GameValues());

	@After
	public void close() {
		mFrame.dispose();
	}

	/**
	 * Depth-first walk: a child that matches is added before its own children are searched, so
	 * matches nested at any depth are collected in pFound, which is also returned.
	 */
	private static <T> List<T> find(Container pContainer, Class<T> pType, List<T> pFound) {
		for (Component child : pContainer.getComponents()) {
			if (pType.isInstance(child))
				pFound.add(pType.cast(child));
			if (child instanceof Container)
				find((Container) child, pType, pFound);
		}
		return pFound;
	}

	/**
	 * Matches the exact runtime class, not subclasses, and returns the first one in depth-first
	 * order. If there is no match, the thrown AssertionError names the type and fails the test.
	 */
	private <T> T view(Class<T> pType) {
		for (Component view : find(mFrame.getContentPane(), Component.class, new ArrayList<>()))
			if (view.getClass() == pType)
				return pType.cast(view);
		throw new AssertionError(pType);
	}

	/**
	 * Clicks every button carrying the command. If no button has it, nothing happens and no error
	 * is raised.
	 */
	private void click(String pCommand) {
		for (AbstractButton button : find(mFrame.getContentPane(), AbstractButton.class,
				new ArrayList<>()))
			if (pCommand.equals(button.getActionCommand()))
				button.doClick();
	}

	/**
	 * Exactly the view passed in must be visible among the four. Passing null requires all four to
	 * be hidden.
	 */
	private void assertShows(Class<?> pView) {
		for (Class<? extends Component> type : List.of(GameView.class, ListView.class,
				TestView.class, SampleView.class))
			assertEquals(type.getSimpleName(), type == pView, view(type).isVisible());
	}

	@Test
	public void toolbarDrivesModelAndViews() {
		mModel.interpret(new Frames(0).text(400, 792, "STARTKNOEPFE DRUECKEN").halt());
		for (int i = 0; i < 16; i++)
			mFrame.refresh();
		click("auto");
		assertTrue(mModel.isAutoStart());
		// The first click leaves auto start on even after the start-screen frame; the second click
		// turns it off.
		click("repeat");
		mModel.interpret(new Frames(1).text(400, 728, "SPIELER 1").halt());
		assertTrue(mModel.isAutoStart());
		click("repeat");
		assertFalse(mModel.isAutoStart());
		click("top");
		assertTrue(mModel.isTopList());
		click("velo");
		assertFalse(view(GameView.class).isVelocity());
		click("ident");
		assertFalse(view(GameView.class).isIdentifier());
		click("none");
		assertShows(null);
		click("list");
		assertShows(ListView.class);
		click("sample");
		assertShows(SampleView.class);
		click("high");
		assertShows(GameView.class);
		click("game");
		assertShows(GameView.class);
	}

	@Test
	public void statusAndTitleFollowGame() {
		// The logged message must later appear in a label ending in ": Nachricht".
		SimpleLogging.addLog("Nachricht");
		mModel.interpret(new Frames(0).text(400, 728, "SPIELER 1").halt());
		for (int i = 0; i < 16; i++)
			mFrame.refresh();
		assertEquals("Asteroids: Spiel beginnt gleich!", mFrame.getTitle());
		// Score text 1230, then a position followed by two calls to the same subroutine address;
		// the assertions below expect labels "1230" and "2".
		mModel.interpret(new Frames(1).text(100, 876, "1230").labs(160, 852, 0).jsrl(2669)
				.jsrl(2669).halt());
		for (int i = 0; i < 16; i++)
			mFrame.refresh();
		assertEquals("Asteroids: Spiel aktiv...", mFrame.getTitle());
		List<String> texts = new ArrayList<>();
		for (JLabel label : find(mFrame.getContentPane(), JLabel.class, new ArrayList<>()))
			texts.add(label.getText());
		assertTrue(texts.toString(), texts.contains("1230"));
		assertTrue(texts.toString(), texts.contains("2"));
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(": Nachricht")));
	}

	@Test
	public void sampleViewHoldsItsLine() {
		// Reads SampleView's model field directly; the expected numbers are the values that view
		// loads.
		GameModel sample = view(SampleView.class).mModel;
		assertEquals(4096, sample.getShip().getX8());
		assertTrue(sample.getShip().isVisible());
		FlyInfo shot = sample.getShot(0);
		assertEquals(3664, shot.getX8());
		assertEquals(-57, shot.getMoveX8());
		assertEquals(3192, sample.getEnemy(0).getX8());
		assertEquals(14, sample.getEnemy(0).getZ());
		assertEquals(4056, sample.getUfo().getY8());
	}

	@Test
	public void testViewHoldsShotsOfHits() throws Exception {
		// mShots is private, so it is read through reflection.
		Field field = TestView.class.getDeclaredField("mShots");
		field.setAccessible(true);
		Vector<?> shots = (Vector<?>) field.get(view(TestView.class));
		assertEquals(8, shots.size());
		FlyInfo first = (FlyInfo) shots.get(0);
		assertEquals(192, first.getX8());
		assertEquals(-40, first.getY8());
		assertEquals(-62, first.getMoveX8());
	}
}
