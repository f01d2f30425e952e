/*
 * Builds the status panel, laid out left to right: a status box, a statistics box, flexible glue,
 * and a message box. Each box pairs a column of fixed captions with a column of value labels.
 * updateView fills the value labels from the game model, GameValues, the SimpleLogging message
 * slots and Angle.sForward. MainFrame.refresh calls it once every 16 refreshes.
 */
package asteroid.ui;

import asteroid.SimpleLogging;
import asteroid.model.Angle;
import asteroid.model.GameModel;
import asteroid.statistic.GameValues;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusView extends JPanel {
	private static final long serialVersionUID = 8102741931793581425L;

	/**
	 * Horizontal padding inside the boxes and between a caption column and its value column.
	 */
	private static final int GAP = 10;

	/**
	 * One label per log slot. updateView fills slot i from SimpleLogging.getLog(i).
	 */
	private JLabel[] mMsg = new JLabel[SimpleLogging.MAX_Message];
	private GameValues mGame;
	private GameModel mModel;
	private JLabel mTxtCalc;
	private JLabel mTxtForward;
	private JLabel mTxtFrame;
	private JLabel mTxtHits;
	private JLabel mTxtLevel;
	private JLabel mTxtLifes;
	private JLabel mTxtPoints;
	private JLabel mTxtRates;
	private JLabel mTxtScore;
	private JLabel mTxtShots;
	private JLabel mTxtTime;

	/**
	 * Konstruktor.
	 * 
	 * @param pModel
	 * @param pGame
	 * @param pWidth
	 * @param pHeight
	 */
	public StatusView(GameModel pModel, GameValues pGame, int pWidth, int pHeight) {
		// The value labels must exist before the create*Box methods add them, so they are built
		// first.
		mTxtCalc = createLabelBox();
		mTxtForward = createLabelBox();
		mTxtFrame = createLabelBox();
		mTxtHits = createLabelBox();
		mTxtLevel = createLabelBox();
		mTxtLifes = createLabelBox();
		mTxtPoints = createLabelBox();
		mTxtRates = createLabelBox();
		mTxtScore = createLabelBox();
		mTxtShots = createLabelBox();
		mTxtTime = createLabelBox();
		mModel = pModel;
		mGame = pGame;
		for (int i = 0; i < SimpleLogging.MAX_Message; i++) {
			JLabel label = new JLabel();
			mMsg[i] = label;
			label.setAlignmentX(LEFT_ALIGNMENT);
			// Brightness grows with the index: slot 0 is black, and slot 3 gets brightness 0.5, a
			// middle grey.
			label.setForeground(Color.getHSBColor(0.0f, 0.0f, i / 6.0f));
		}
		Dimension size = new Dimension(pWidth, pHeight);
		setMinimumSize(size);
		setPreferredSize(size);
		ABaseBox.addBorder(this, BorderFactory.createLineBorder(getBackground().darker()));
		setOpaque(true);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(createStatusBox());
		add(createStatisticBox());
		add(Box.createHorizontalGlue());
		add(createMessageBox());
	}

	/**
	 * Erzeuge Text Feld.
	 * 
	 * @return jLabel
	 */
	private static JLabel createLabelBox() {
		JLabel label = new JLabel();
		// Right alignment lines the numbers up on their right edge within the value column.
		label.setAlignmentX(RIGHT_ALIGNMENT);
		return label;
	}

	private Box createMessageBox() {
		Box msgBox = Box.createVerticalBox();
		ABaseBox.addEmptyBorder(msgBox, 0, GAP, 0, GAP);
		ABaseBox.addBorder(msgBox, BorderFactory.createTitledBorder("Nachrichten"));
		// 6 * 20 - 20 gives a preferred height of 100 pixels for the message box.
		msgBox.setPreferredSize(new Dimension(240, 6 * 20 - 20));
		for (int i = 0; i < SimpleLogging.MAX_Message; i++) {
			msgBox.add(mMsg[i]);
		}
		msgBox.add(Box.createVerticalGlue());
		return msgBox;
	}

	/**
	 * Captions and values are matched only by their order, so a new row needs a label in both
	 * columns at the same position.
	 */
	private Box createStatisticBox() {
		Box left = Box.createVerticalBox();
		left.add(new JLabel("Punkte/min"));
		left.add(new JLabel("Schuss"));
		left.add(new JLabel("Treffer"));
		left.add(new JLabel("Vorhalten"));
		left.add(new JLabel("Framerate"));
		left.add(new JLabel("Rechenzeit"));
		left.add(Box.createVerticalGlue());
		Box right = Box.createVerticalBox();
		right.add(mTxtPoints);
		right.add(mTxtShots);
		right.add(mTxtHits);
		right.add(mTxtForward);
		right.add(mTxtRates);
		right.add(mTxtCalc);
		right.add(Box.createVerticalGlue());
		Box result = Box.createHorizontalBox();
		ABaseBox.addEmptyBorder(result, 0, GAP, 0, GAP);
		ABaseBox.addBorder(result, BorderFactory.createTitledBorder("Statistik"));
		result.add(left);
		result.add(Box.createHorizontalStrut(GAP));
		result.add(right);
		return result;
	}

	private Box createStatusBox() {
		Box left = Box.createVerticalBox();
		left.add(new JLabel("Level"));
		left.add(new JLabel("Frame"));
		left.add(new JLabel("Zeit"));
		left.add(new JLabel("Punkte"));
		left.add(new JLabel("Leben"));
		left.add(Box.createVerticalGlue());
		Box right = Box.createVerticalBox();
		right.add(mTxtLevel);
		right.add(mTxtFrame);
		right.add(mTxtTime);
		right.add(mTxtScore);
		right.add(mTxtLifes);
		right.add(Box.createVerticalGlue());
		Box result = Box.createHorizontalBox();
		ABaseBox.addEmptyBorder(result, 0, GAP, 0, GAP);
		ABaseBox.addBorder(result, BorderFactory.createTitledBorder("Status"));
		result.add(left);
		result.add(Box.createHorizontalStrut(GAP));
		result.add(right);
		return result;
	}

	/**
	 * Formatiere Zeit in ms.
	 * 
	 * @param pTime
	 *            Zeit in ms
	 * @return Text Representation der Zeit
	 */
	private String getTimeText(long pTime) {
		// Works in tenths of a second. For example, 3,725,400 ms gives 37254 tenths, so tenth 4,
		// 3725 s, sec 5, 62 m, min 2 and 1 hour, which prints as "1:02:05.4". Without hours,
		// minutes are not zero-padded: 65,000 ms prints as "1:05.0".
		long tms = pTime / 100;
		long ms = tms % 10;
		long s = tms / 10;
		long sec = s % 60;
		long m = s / 60;
		long min = m % 60;
		long std = m / 60;
		StringBuffer time = new StringBuffer();
		if (std > 0) {
			time.append(std);
			time.append(':');
			if (min < 10) {
				time.append('0');
			}
		}
		time.append(min);
		time.append(':');
		if (sec < 10) {
			time.append('0');
		}
		time.append(sec);
		time.append('.');
		time.append(ms);
		return time.toString();
	}

	/**
	 * Aktualisiere Anzeige.
	 */
	void updateView() {
		mTxtLevel.setText(Integer.toString(mModel.getLevel()));
		mTxtTime.setText(getTimeText(mGame.getPlayTime()));
		mTxtFrame.setText(Integer.toString(mModel.getPlayFrame()));
		mTxtScore.setText(Integer.toString(mModel.getScore()));
		mTxtLifes.setText(Integer.toString(mModel.getLives()));
		for (int i = 0; i < SimpleLogging.MAX_Message; i++) {
			mMsg[i].setText(SimpleLogging.getLog(i));
		}
		// Multiplying by 10, rounding and dividing by 10.0 keeps one decimal place.
		mTxtRates.setText(Double.toString(Math.round(10.0 * mGame.getAverageFrames()) / 10.0));
		// Points per minute is computed as score × 3600 / frames, in long so the product cannot
		// overflow int. For example, score 1000 at frame 6000 gives 600. Up to frame 50 it shows
		// "0", which also keeps a zero frame count out of the division.
		mTxtPoints.setText(mModel.getPlayFrame() > 50 ? Long.toString(3600L * mModel.getScore()
				/ mModel.getPlayFrame()) : "0");
		mTxtShots.setText(Integer.toString(mModel.getShots()));
		// Integer division truncates: 7 hits from 9 shots gives 77. With no shots it shows 0 and
		// does not divide.
		int pct = mModel.getShots() > 0 ? 100 * mModel.getHits() / mModel.getShots() : 0;
		mTxtHits.setText("(" + Integer.toString(pct) + "%)  " + Integer.toString(mModel.getHits()));
		// Shows the static Angle.sForward value in the "Vorhalten" row.
		mTxtForward.setText(Integer.toString(Angle.sForward));
		// Calculation time, rounded to one decimal place and given the "ms" suffix.
		mTxtCalc.setText(Double.toString(Math.round(10.0 * mGame.getCalcTime()) / 10.0) + "ms");
	}
}
