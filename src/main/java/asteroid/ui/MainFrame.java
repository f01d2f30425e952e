/*
 * Builds the main window: a toolbar on top, a status panel in the middle and, below it, a vertical
 * stack of the game, list, test and sample views. setView shows at most one of those views and
 * then packs the window. refresh is meant to be called repeatedly. Each call repaints the visible
 * views, and a shared counter spreads the status update and the title and button update over
 * different calls. Each toolbar button carries a command string, and MainAction's actionPerformed
 * maps that string onto the model, the game view or setView.
 */
package asteroid.ui;

import asteroid.model.GameModel;
import asteroid.statistic.GameValues;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class MainFrame extends JFrame {
	private static final long serialVersionUID = 3632598983042456571L;
	// Const.

	public static final int INDEX_GAME = 1;
	/**
	 * setView treats any value outside these constants, such as the 0 sent by the "none" button,
	 * as its default case, which hides every view.
	 */
	public static final int INDEX_LIST = 2;
	public static final int INDEX_HIGH = 3;
	public static final int INDEX_TEST = 4;
	public static final int INDEX_SAMPLE = 5;

	/**
	 * The leading slash makes Class.getResource resolve the name from the classpath root, not from
	 * this class's package.
	 */
	private static final String ICON_DIR = "/asteroid/pictures/";
	private GameModel mModel;
	/**
	 * Counts refresh calls and is never reset. Only its low four bits are read, so the cycle of 16
	 * keeps going after the int wraps.
	 */
	private int mOffset;
	/**
	 * The command string given here comes back from getActionCommand and picks the branch in
	 * MainAction.actionPerformed. Auto is a plain JButton, so it holds no selected state.
	 */
	private JButton mBtnAuto = new JButton(new MainAction(this, "auto.gif", "auto", "Spiel starten."));
	private JToggleButton mBtnGame = new JToggleButton(new MainAction(this, "game.gif", "game",
			"Spiel Simulation anzeigen."));
	private JToggleButton mBtnHigh = new JToggleButton(new MainAction(this, "high.gif", "high",
			"Hoechstergebnisse anzeigen."));
	private JToggleButton mBtnIdent = new JToggleButton(new MainAction(this, "ident.gif", "ident",
			"Objektbezeichnung anzeigen."));
	private JToggleButton mBtnList = new JToggleButton(new MainAction(this, "list.gif", "list",
			"ROM Listing anzeigen."));
	private JToggleButton mBtnNone = new JToggleButton(new MainAction(this, "nothing.gif", "none",
			"keine Darstellung"));
	/**
	 * The repeat, top, velocity and identifier toggles are left out of the ButtonGroup, so each
	 * one switches on its own.
	 */
	private JToggleButton mBtnRepeat = new JToggleButton(new MainAction(this, "repeat.gif", "repeat",
			"Mehrere Spiel automatisch starten."));
	private JToggleButton mBtnSample = new JToggleButton(new MainAction(this, "sample.gif", "sample",
			"Sample darstellen."));
	private JToggleButton mBtnTest = new JToggleButton(
			new MainAction(this, "test.gif", "test", "Kollision testen."));
	private JToggleButton mBtnTop = new JToggleButton(new MainAction(this, "top.gif", "top",
			"Spieler in Bestenliste eintragen."));
	private JToggleButton mBtnVelo = new JToggleButton(new MainAction(this, "velocity.gif", "velo",
			"Geschwindigkeitvektoren anzeigen."));
	private GameView mGameView;
	/**
	 * Holds the frame type the title last reacted to, so updateTitle only calls setTitle when the
	 * model's type changes.
	 */
	private int mLastType;
	private JComponent mListView;
	private JComponent mSampleView = new SampleView();
	private StatusView mStatusView;
	private JComponent mTestView = new TestView();

	/**
	 * Konstruktor.
	 * 
	 * @param pModel
	 */
	public MainFrame(GameModel pModel, GameValues pGameValues) {
		super("Asteroids");
		mModel = pModel;
		// Starting from the model's current type means the first updateTitle call leaves the
		// "Asteroids" title passed to super until the type changes.
		mLastType = pModel.getFrameType();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// These views need the model, so they are built here and not in the field initialisers.
		mListView = new ListView(pModel);
		mGameView = new GameView(pModel);
		mStatusView = new StatusView(pModel, pGameValues, 640, 130);
		getContentPane().add(createToolBar(), BorderLayout.NORTH);
		getContentPane().add(mStatusView, BorderLayout.CENTER);
		getContentPane().add(createViews(), BorderLayout.SOUTH);
		// The group keeps at most one view button selected. setView selects them through
		// setSelected, which fires no ActionEvent, so actionPerformed does not call setView back.
		ButtonGroup g = new ButtonGroup();
		g.add(mBtnNone);
		g.add(mBtnGame);
		g.add(mBtnList);
		g.add(mBtnTest);
		g.add(mBtnSample);
		g.add(mBtnHigh);
		// Sets the button states at once, before the first refresh that would otherwise do it.
		updateButtons();
		// The two overlay toggles start out matching the game view's current flags.
		mBtnVelo.setSelected(mGameView.isVelocity());
		mBtnIdent.setSelected(mGameView.isIdentifier());
		// Starts on the game view, and setView also packs the frame for the first time.
		setView(MainFrame.INDEX_GAME);
	}

	/**
	 * Erzeuge ToolBar.
	 * 
	 * @return Toolbar.
	 */
	private JToolBar createToolBar() {
		JToolBar result = new JToolBar();
		result.setFloatable(false);
		try {
			result.setRollover(true);
		} catch (NoSuchMethodError e1) {
			// setRollover not available
		}
		// Buttons
		result.add(mBtnAuto);
		result.add(mBtnRepeat);
		result.add(mBtnTop);
		result.addSeparator();
		result.addSeparator();
		result.add(mBtnNone);
		result.add(mBtnGame);
		result.add(mBtnList);
		result.add(mBtnSample);
		result.add(mBtnHigh);
		result.addSeparator();
		result.addSeparator();
		result.add(mBtnVelo);
		result.add(mBtnIdent);
		return result;
	}

	/**
	 * Erzeuge MainView.
	 * 
	 * @return Hauptview Komponente.
	 */
	private Box createViews() {
		Box result = Box.createVerticalBox();
		result.add(mGameView);
		result.add(mListView);
		result.add(mTestView);
		result.add(mSampleView);
		return result;
	}

	/**
	 * Loading Icon from resources.
	 * 
	 * @param pName
	 *            Resource, i.e. file name
	 * @return Icon
	 */
	public static Icon getIcon(String pName) {
		// A missing resource or a RuntimeException both give null, and MainAction then falls back
		// to a text label.
		try {
			URL url = MainFrame.class.getResource(ICON_DIR + pName);
			if (url == null) {
				return null;
			} else {
				return new ImageIcon(url);
			}
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Aktualisiere views.
	 */
	public void refresh() {
		// Hidden views skip repaint.
		if (mGameView.isVisible()) {
			mGameView.repaint();
		}
		if (mTestView.isVisible()) {
			mTestView.repaint();
		}
		if (mSampleView.isVisible()) {
			mSampleView.repaint();
		}
		if (mListView.isVisible()) {
			mListView.repaint();
		}
		mOffset++;
		// Staggering the two updates keeps them out of the same call. The status view updates on
		// counts 4, 20, 36 and so on, and the title and buttons on 8, 24, 40 and so on.
		switch (mOffset & 0xF) {
		case 0x04:
			mStatusView.updateView();
			break;
		case 0x08:
			updateTitle();
			updateButtons();
			break;
		}
	}

	/**
	 * Aktualisiere auto buttons.
	 */
	private void updateButtons() {
		// Auto start is enabled only for the ready and high-score frames, the same types that get
		// the plain title.
		mBtnAuto.setEnabled((mModel.getFrameType() == GameModel.FRAME_TYPE_READY)
				|| (mModel.getFrameType() == GameModel.FRAME_TYPE_HIGH));
		// The repeat toggle mirrors the model's auto-start flag, while a click on it calls
		// setRepeat.
		mBtnRepeat.setSelected(mModel.isAutoStart());
		mBtnTop.setSelected(mModel.isTopList());
	}

	/**
	 * Aktualisiere Fenster titel.
	 */
	private void updateTitle() {
		// Frame types without a case still update mLastType and keep the current title.
		if (mModel.getFrameType() != mLastType) {
			mLastType = mModel.getFrameType();
			switch (mLastType) {
			case GameModel.FRAME_TYPE_READY:
			case GameModel.FRAME_TYPE_HIGH:
				setTitle("Asteroids");
				break;
			case GameModel.FRAME_TYPE_START:
				setTitle("Asteroids: Spiel beginnt gleich!");
				break;
			case GameModel.FRAME_TYPE_GAME:
				setTitle("Asteroids: Spiel aktiv...");
				break;
			case GameModel.FRAME_TYPE_GAME_OVER:
				setTitle("Asteroids: Spiel zu Ende");
				break;
			case GameModel.FRAME_TYPE_END:
				setTitle("Asteroids: Das Spiel ist zu Ende.");
				break;
			case GameModel.FRAME_TYPE_SCORE:
				setTitle("Asteroids: Eintrag in die Bestenliste.");
				break;
			default:
				break;
			}
		}
	}

	/*
	 * Setze Ansicht. Gueltige Ansichten sind: INDEX_GAME, INDEX_LIST, INDEX_HIGH,
	 * INDEX_TEST, INDEX_SAMPLE oder keine (default).
	 */
	public void setView(int pView) {
		// INDEX_GAME and INDEX_HIGH both show the game view and differ only in setShowScore. The
		// other cases leave the score flag as it was.
		switch (pView) {
		case INDEX_GAME:
			mBtnGame.setSelected(true);
			mGameView.setVisible(true);
			mListView.setVisible(false);
			mTestView.setVisible(false);
			mSampleView.setVisible(false);
			mGameView.setShowScore(false);
			break;
		case INDEX_LIST:
			mBtnList.setSelected(true);
			mGameView.setVisible(false);
			mListView.setVisible(true);
			mTestView.setVisible(false);
			mSampleView.setVisible(false);
			break;
		case INDEX_HIGH:
			mBtnHigh.setSelected(true);
			mGameView.setVisible(true);
			mListView.setVisible(false);
			mTestView.setVisible(false);
			mSampleView.setVisible(false);
			mGameView.setShowScore(true);
			break;
		case INDEX_TEST:
			mBtnTest.setSelected(true);
			mGameView.setVisible(false);
			mListView.setVisible(false);
			mTestView.setVisible(true);
			mSampleView.setVisible(false);
			break;
		case INDEX_SAMPLE:
			mBtnSample.setSelected(true);
			mGameView.setVisible(false);
			mListView.setVisible(false);
			mTestView.setVisible(false);
			mSampleView.setVisible(true);
			break;
		default:
			mBtnNone.setSelected(true);
			mGameView.setVisible(false);
			mListView.setVisible(false);
			mTestView.setVisible(false);
			mSampleView.setVisible(false);
			break;
		}
		// Resizes the window to the preferred sizes of the components now visible.
		pack();
	}

	/**************************************************************************************************************
	 * 
	 * Inner class.
	 * 
	 **************************************************************************************************************/

	/**
	 * MainAction fuer Button.
	 */
	private static class MainAction extends AbstractAction {

		private static final long serialVersionUID = -7638695993616867697L;
		/**
		 * The nested class is static, so it reaches the frame's private buttons, model and views
		 * through this reference.
		 */
		private final MainFrame frame;

		/**
		 * Konstruktor.
		 * 
		 * @param pCmd
		 * @param pFrame
		 */
		MainAction(MainFrame pFrame, String pIcon, String pCmd, String pHelpTip) {
			frame = pFrame;
			Icon icon = getIcon(pIcon);
			if (icon != null) {
				putValue(Action.SMALL_ICON, icon);
			} else {
				// Without an icon, the button shows the icon file name as its text.
				putValue(Action.NAME, pIcon);
			}
			putValue(Action.SHORT_DESCRIPTION, pHelpTip);
			// Buttons built from this action use the key as their action command, and
			// actionPerformed compares against it.
			putValue(Action.ACTION_COMMAND_KEY, pCmd);
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent pEvent) {
			// Disabled at once to block a second start. updateButtons re-enables it within 16
			// refreshes in a ready or high-score frame.
			if ("auto".equals(pEvent.getActionCommand())) {
				frame.mBtnAuto.setEnabled(false);
				frame.mModel.setAutoStart();
			} else if ("repeat".equals(pEvent.getActionCommand())) {
				// For toggle buttons, the selected state has already flipped when the action
				// fires, so isSelected gives the new value.
				frame.mModel.setRepeat(frame.mBtnRepeat.isSelected());
			} else if ("top".equals(pEvent.getActionCommand())) {
				frame.mModel.setTopList(frame.mBtnTop.isSelected());
			} else if ("velo".equals(pEvent.getActionCommand())) {
				frame.mGameView.setVelocity(frame.mBtnVelo.isSelected());
			} else if ("ident".equals(pEvent.getActionCommand())) {
				frame.mGameView.setIdentifier(frame.mBtnIdent.isSelected());
			} else if ("none".equals(pEvent.getActionCommand())) {
				// 0 matches no INDEX constant and so selects setView's default case.
				frame.setView(0);
			} else if ("game".equals(pEvent.getActionCommand())) {
				frame.setView(MainFrame.INDEX_GAME);
			} else if ("list".equals(pEvent.getActionCommand())) {
				frame.setView(MainFrame.INDEX_LIST);
			} else if ("high".equals(pEvent.getActionCommand())) {
				frame.setView(MainFrame.INDEX_HIGH);
			} else if ("test".equals(pEvent.getActionCommand())) {
				frame.setView(MainFrame.INDEX_TEST);
			} else if ("sample".equals(pEvent.getActionCommand())) {
				frame.setView(MainFrame.INDEX_SAMPLE);
			}
		}
	}
}
