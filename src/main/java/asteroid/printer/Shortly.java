/*
 * Writes one text line per call to print: a frame counter and steering values read from Angle,
 * then one field for each object the model visits back through the for* methods. Each field starts
 * at a saved output position and holds a state-coded name, a colon, then the position, zoom,
 * motion and the create and vanish counters. After each field, mOut.fill is called with a width:
 * 36 for the header, 28 for ships, asteroids and the ufo, and 34 for shots. The model given to the
 * constructor is only read.
 */
package asteroid.printer;

import asteroid.model.AFlyable;
import asteroid.model.Angle;
import asteroid.model.Asteroid;
import asteroid.model.GameModel;
import asteroid.model.Ship;
import asteroid.model.Shot;
import asteroid.model.Ufo;

import java.io.PrintStream;

public class Shortly extends APrinter {

	/**
	 * Printed at the start of each line and incremented after use, so the first line shows 0.
	 */
	private int mFrame;

	private GameModel mModel;

	public Shortly(GameModel gameModel, final String file) {
		super(file);
		mModel = gameModel;
	}
	
	public Shortly(GameModel pModel, final PrintStream out) { 
		super(out);
		mModel = pModel;
	}

	@Override
	public void forAsteroid(final Asteroid pAsteroid) {
		// Other states write no field at all, so that asteroid leaves no trace on the line.
		switch (pAsteroid.getState()) {
		case AFlyable.STATE_HIDDEN:
			forFlyable("a" + pAsteroid.getIndex(), pAsteroid);
			break;
		case AFlyable.STATE_VISIBLE:
			forFlyable("A" + pAsteroid.getIndex(), pAsteroid);
			break;
		case AFlyable.STATE_EXPLOSION:
			forFlyable("E" + pAsteroid.getIndex(), pAsteroid);
			break;
		case AFlyable.STATE_BLOCKED:
			forFlyable("e" + pAsteroid.getIndex(), pAsteroid);
			break;
		}
	}

	/**
	 * The caller has already encoded the object's state in pName, so this method writes only the
	 * shared layout; with a null flyable just the name and colon are written before the fill.
	 */
	private void forFlyable(final String pName, final AFlyable pFlyable) {
		mOut.savePos();
		mOut.print(pName);
		mOut.print(':');
		if (pFlyable != null)
			printFlyable(pFlyable);
		mOut.fill(28);
	}

	@Override
	public void forShip(final Ship pShip) {
		// STATE_BLOCKED and unknown states have no case and write nothing.
		switch (pShip.getState()) {
		case AFlyable.STATE_HIDDEN:
			forFlyable("s", pShip);
			break;
		case AFlyable.STATE_VISIBLE:
			forFlyable("S", pShip);
			break;
		case AFlyable.STATE_EXPLOSION:
			forFlyable("T", pShip);
			break;
		case AFlyable.STATE_JUMP:
			forFlyable("J", pShip);
			break;
		}

	}

	@Override
	public void forShot(final Shot pShot) {
		switch (pShot.getState()) {
		case AFlyable.STATE_HIDDEN:
			forShot("_" + pShot.getIndex(), pShot);
			break;
		case AFlyable.STATE_VISIBLE:
			forShot("M" + pShot.getIndex(), pShot);
			break;
		}
	}

	/**
	 * Like forFlyable, but a visible shot with a hit time under 100 also gets that time rounded to
	 * one decimal, for example 12.34 becomes 12.3; the wider fill of 34 leaves room for it.
	 */
	private void forShot(final String pName, final Shot pShot) {
		mOut.savePos();
		mOut.print(pName);
		mOut.print(':');
		if (pShot != null) {
			printFlyable(pShot);
			if (pShot.isVisible()) {
				if (pShot.getHitTime() < 100) {
					mOut.print(',');
					mOut.print(Math.round(10 * pShot.getHitTime()) / 10.0);
				}
			}
		}
		mOut.fill(34);
	}

	@Override
	public void forUfo(final Ufo pUfo) {
		switch (pUfo.getState()) {
		case AFlyable.STATE_HIDDEN:
			forFlyable("u", pUfo);
			break;
		case AFlyable.STATE_VISIBLE:
			forFlyable("U", pUfo);
			break;
		case AFlyable.STATE_EXPLOSION:
			forFlyable("X", pUfo);
			break;
		}

	}

	/**
	 * The header turns the ship's velocity into an index and prints the min and max angles for it,
	 * so getShip must not return null. The visit order of ship, shots, asteroids and ufo fixes the
	 * order of the fields, and println ends the line.
	 */
	public void print() {
		mOut.savePos();
		mOut.print(mFrame++);
		mOut.print(',');
		mOut.printKey(Angle.sSendKey);
		mOut.print(',');
		mOut.printByte(Angle.sReceivePing);
		mOut.print(',');
		mOut.printByte(Angle.sSendPing);
		mOut.print(',');
		mOut.printByte(Angle.sDirection);
		mOut.print(',');
		mOut.print(Angle.sForward);
		int index = Angle.getShipIndex(mModel.getShip().getDx(), mModel.getShip().getDy());
		mOut.print(',');
		mOut.printByte(Angle.getMinAngle(index));
		mOut.print(',');
		mOut.printByte(Angle.getMaxAngle(index));
		mOut.fill(36);
		mModel.forShip(this);
		mModel.forAllShots(this);
		mModel.forAllAsteroids(this);
		mModel.forUfo(this);
		mOut.println();
	}

	/**
	 * A hidden object prints 0 for its position and any non-visible one prints 0 for its motion.
	 * The create and vanish counters each print as a number when positive and as a dot otherwise,
	 * with no separator between them.
	 */
	private void printFlyable(final AFlyable pFlyable) {
		mOut.printPos(pFlyable.isHidden() ? 0 : pFlyable.getX8());
		mOut.print(',');
		mOut.printPos(pFlyable.isHidden() ? 0 : pFlyable.getY8());
		mOut.print(',');
		mOut.printZoom(pFlyable.getZ());
		mOut.print(',');
		mOut.printSign(pFlyable.isVisible() ? pFlyable.getMoveX8() : 0);
		mOut.print(',');
		mOut.printSign(pFlyable.isVisible() ? pFlyable.getMoveY8() : 0);
		mOut.print(',');
		if (pFlyable.getCreate() > 0)
			mOut.print(pFlyable.getCreate());
		else
			mOut.print('.');
		if (pFlyable.getVanish() > 0)
			mOut.print(pFlyable.getVanish());
		else
			mOut.print('.');
	}

}
