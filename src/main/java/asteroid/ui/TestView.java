/*
 * Loads a text log of frames once, at construction, and paints the small UFO and the shots from it
 * as zoomed wireframes on a fixed 640x480 black panel. parseFile hands each matching line to
 * parse, which makes the small UFO found on that line the origin, so the UFO is stored at (0,0)
 * and later shots on the line are stored relative to it. paint clears the panel, stores its
 * Graphics in mGraph for the draw helpers, then draws the enabled units. All positions go through
 * getScreenX8/getScreenY8, which centre the origin on the panel.
 */
package asteroid.ui;

import asteroid.Player;
import asteroid.SimpleLogging;
import asteroid.model.FlyInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Panel for performing in-depth tests of the game.
 */
public class TestView extends JComponent {
	private static final long serialVersionUID = -8920459208626166274L;

	private static final String TEST = Player.HOME + "hits.txt";
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	/**
	 * Scales both the radii given to the draw helpers and the world-to-screen mapping.
	 */
	private static final int ZOOM = 4;
	private static final double SHIP_SIZE = 5.0;

	private Vector<FlyInfo> mAsts;
	private boolean mDrawShip;
	private boolean mDrawUfo;
	/**
	 * Valid only while paint runs, because paint assigns it before calling any draw helper.
	 */
	private Graphics mGraph;
	private FlyInfo mShip;
	private Vector<FlyInfo> mShots;
	private FlyInfo mUfo;

	public TestView() {
		mAsts = new Vector<>();
		mShip = new FlyInfo();
		mShots = new Vector<>();
		mUfo = new FlyInfo();

		Dimension s = new Dimension(WIDTH, HEIGHT);
		setMaximumSize(s);
		setMinimumSize(s);
		setPreferredSize(s);
		setOpaque(true);
		setDoubleBuffered(true);

		mUfo.set(0, 0, 0, 0, 0);
		mShip.set(0, 0, 0, 0, 0);
		mAsts.clear();
		mShots.clear();
		parseFile();
	}

	/**
	 * Draws a wireframe-bounding circle for a Unit.
	 * 
	 * @param u
	 *            Unit
	 * @param xd
	 *            horizontal radius
	 * @param yd
	 *            vertical radius
	 */
	void drawArc(FlyInfo u, int xd, int yd) {
		xd *= ZOOM;
		yd *= ZOOM;
		// getScreenY8 flips the y axis, so y2 is the top edge and y1 - y2 is the height.
		final int x1 = getScreenX8(u.getX8() - xd);
		final int x2 = getScreenX8(u.getX8() + xd);
		final int y1 = getScreenY8(u.getY8() - yd);
		final int y2 = getScreenY8(u.getY8() + yd);
		mGraph.drawArc(x1, y2, x2 - x1, y1 - y2, 0, 360);

		// The caller's colour outlines the circle; the green 3-pixel centre marker leaves the
		// colour set to green.
		mGraph.setColor(Color.GREEN);
		mGraph.drawArc(getScreenX8(u.getX8()), getScreenY8(u.getY8()), 3, 3, 0, 360);
	}

	/**
	 * Draws a wireframe-bounding circle for a Unit at its next position.
	 * 
	 * @param u
	 *            Unit
	 * @param xd
	 *            horizontal radius
	 * @param yd
	 *            vertical radius
	 */
	void drawArc1(FlyInfo u, int xd, int yd) {
		xd *= ZOOM;
		yd *= ZOOM;
		// Same circle as drawArc, but centred one move step ahead, at position plus velocity.
		final int x1 = getScreenX8(u.getX8() + u.getMoveX8() - xd);
		final int x2 = getScreenX8(u.getX8() + u.getMoveX8() + xd);
		final int y1 = getScreenY8(u.getY8() + u.getMoveY8() - yd);
		final int y2 = getScreenY8(u.getY8() + u.getMoveY8() + yd);
		mGraph.drawArc(x1, y2, x2 - x1, y1 - y2, 0, 360);
	}

	void drawAsteroid(FlyInfo a) {
		mGraph.setColor(Color.MAGENTA);
		// The z value picks the radius before zooming: 0 gives 160, 15 gives 80 and 14 gives 32.
		// Any other z draws nothing.
		switch (a.getZ()) {
		case 0: // asteroid, large
			drawArc(a, 160, 160);
			break;
		case 14: // asteroid, small
			drawArc(a, 32, 32);
			break;
		case 15: // asteroid, medium
			drawArc(a, 80, 80);
			break;
		default:
			break;
		}
	}

	void drawBorder(FlyInfo u, int xd, int yd) {
		mGraph.setColor(Color.WHITE);
		// Unlike drawArc, the half-widths are not multiplied by ZOOM here, so callers pass values
		// that are already scaled.
		final int x1 = getScreenX8(u.getX8() - xd);
		final int x2 = getScreenX8(u.getX8() + xd);
		final int y1 = getScreenY8(u.getY8() - yd);
		final int y2 = getScreenY8(u.getY8() + yd);
		mGraph.drawRect(x1, y2, x2 - x1, y1 - y2);
	}

	/**
	 * Draws a wireframe-bounding circle for a Unit.
	 * 
	 * @param u
	 *            Unit
	 * @param xd
	 *            horizontal radius
	 * @param yd
	 *            vertical radius
	 */
	void drawBorder1(FlyInfo u, int xd, int yd) {
		mGraph.setColor(Color.WHITE);
		final int x1 = getScreenX8(u.getX8() - xd);
		final int x2 = getScreenX8(u.getX8() + xd);
		final int y1 = getScreenY8(u.getY8() - yd);
		final int y2 = getScreenY8(u.getY8() + yd);
		mGraph.drawArc(x1, y2, x2 - x1, y1 - y2, 0, 360);
	}

	void drawShip(FlyInfo u) {
		// With the angle fixed at zero, dx is 20 and dy is 0. The three lines then join (x-20,
		// y+20), (x-20, y-20) and (x+40, y), a triangle pointing right.
		final double radians = 0.0;
		final int dx = (int) Math.round(20.0 * Math.cos(radians));
		final int dy = (int) Math.round(-20.0 * Math.sin(radians));

		final int x = getScreenX8(u.getX8());
		final int y = getScreenY8(u.getY8());
		mGraph.setColor(Color.WHITE);
		mGraph.drawLine(x - dx - dy, y - dy + dx, x - dx + dy, y - dy - dx);
		mGraph.drawLine(x - dx + dy, y - dy - dx, x + dx + dx, y + dy + dy);
		mGraph.drawLine(x - dx - dy, y - dy + dx, x + dx + dx, y + dy + dy);

		// Nested squares with half-sides of 100, 60 and 40 units, each zoomed.
		drawBorder(u, 100 * ZOOM, 100 * ZOOM);
		drawBorder(u, 60 * ZOOM, 60 * ZOOM);
		drawBorder(u, 40 * ZOOM, 40 * ZOOM);
	}

	void drawShot(FlyInfo u) {
		mGraph.setColor(Color.GREEN);
		drawArc(u, 1, 1);
		drawVelocity(u);
	}

	void drawUfo(FlyInfo u) {
		// For any other z both stay 0, so the outline shrinks to a point but the velocity line is
		// still drawn.
		int xd = 0;
		int yd = 0;
		switch (u.getZ()) {
		case 14: // small ufo
			xd = 6;
			yd = 3;
			drawBorder1(u, 90 * ZOOM, 90 * ZOOM);
			drawBorder1(u, 50 * ZOOM, 50 * ZOOM);
			drawBorder1(u, 30 * ZOOM, 30 * ZOOM);
			break;
		case 15: // large ufo
			xd = 12;
			yd = 5;
			drawBorder1(u, 100 * ZOOM, 100 * ZOOM);
			drawBorder1(u, 60 * ZOOM, 60 * ZOOM);
			drawBorder1(u, 40 * ZOOM, 40 * ZOOM);
			break;
		default:
			break;
		}

		// A small UFO becomes xd 24 and yd 12 pixels.
		xd *= ZOOM;
		yd *= ZOOM;

		mGraph.setColor(Color.RED);
		final int x = getScreenX8(u.getX8());
		final int y = getScreenY8(u.getY8());
		mGraph.drawLine(x - xd + yd, y - yd, x + xd - yd, y - yd);
		mGraph.drawLine(x - xd, y, x + xd, y);
		mGraph.drawLine(x - xd + yd, y + yd, x + xd - yd, y + yd);
		mGraph.drawLine(x - xd, y, x - xd + yd, y + yd);
		mGraph.drawLine(x + xd - yd, y + yd, x + xd, y);
		// Doubling yd makes the upper outline twice as tall as the lower one.
		yd = (yd << 1);
		mGraph.drawLine(x - xd, y, x - xd + yd, y - yd);
		mGraph.drawLine(x - xd + yd, y - yd, x + xd - yd, y - yd);
		mGraph.drawLine(x + xd - yd, y - yd, x + xd, y);

		drawVelocity(u);
	}

	/**
	 * Draws the velocity vector of a Unit.
	 * 
	 * @param u
	 *            Unit
	 */
	void drawVelocity(FlyInfo u) {
		mGraph.setColor(Color.GRAY);
		final int x1 = getScreenX8(u.getX8());
		final int y1 = getScreenY8(u.getY8());
		final int x2 = getScreenX8(u.getX8() + u.getMoveX8());
		final int y2 = getScreenY8(u.getY8() + u.getMoveY8());
		mGraph.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());

		mGraph = g;
		if (mDrawShip) drawShip(mShip);
		if (mDrawUfo) drawUfo(mUfo);
		for (Iterator<FlyInfo> it = mAsts.iterator(); it.hasNext();) {
			drawAsteroid(it.next());
		}
		for (Iterator<FlyInfo> it = mShots.iterator(); it.hasNext();) {
			drawShot(it.next());
		}
	}

	void parse(String line) {
		// These act as the origin until a small UFO appears on this line. A shot listed before the
		// UFO is therefore offset by 10000.
		int shipx = 10000;
		int shipy = 10000;

		StringTokenizer tk = new StringTokenizer(line);
		if (!tk.hasMoreTokens()) return;
		// Only lines whose first token is "Frame" are used; the token after it is skipped.
		if (!"Frame".equals(tk.nextToken())) return;
		tk.nextToken();

		while (tk.hasMoreTokens()) {
			String line1 = tk.nextToken();
			// A unit token such as "M:40,-20,0,3,1" splits on ':' and ',' into exactly six fields.
			// A bad number throws out of parse, and parseFile's catch then stops reading the file.
			StringTokenizer tk1 = new StringTokenizer(line1, ":,");
			String type;
			int z;
			int x;
			int y;
			int dx;
			int dy;

			// line1 holds six fields: type, x, y, z, dx, dy
			if (tk1.countTokens() != 6) continue;
			type = tk1.nextToken();
			x = Integer.parseInt(tk1.nextToken().trim());
			y = Integer.parseInt(tk1.nextToken().trim());
			z = Integer.parseInt(tk1.nextToken().trim());
			dx = Integer.parseInt(tk1.nextToken().trim());
			dy = Integer.parseInt(tk1.nextToken().trim());

			// Ignore the ship
			if ("S".equals(type)) continue;

			// Ignore some units
			if ("U".equals(type) && (z == 15)) continue; // Large ufo

			if ("U".equals(type) && (z == 14)) { // Small ufo
				shipx = x;
				shipy = y;
				// The origin is set before storing, so the UFO always lands at (0,0). A later
				// small UFO overwrites it.
				mUfo.set(x - shipx, y - shipy, z, dx, dy);
				mDrawUfo = true;
				continue;
			}

			if (type.startsWith("A") && (z == 0)) continue; // Large asteroid
			if (type.startsWith("A") && (z == 15)) continue; // Medium asteroid
			if (type.startsWith("A") && (z == 14)) continue; // Small asteroid
			// Only types starting with "M" get past this check.
			if (!type.startsWith("M")) continue;

			// For example, with the UFO at (500,300), a shot at (540,280) is stored as (40,-20).
			// Shots collect across all lines of the file.
			mShots.add(new FlyInfo(x - shipx, y - shipy, z, dx, dy));
		}
	}

	/**
	 * Reads the test file and processes all of its lines.
	 */
	void parseFile() {
		File inputFile = new File(TEST);
		try (BufferedReader inputStream = new BufferedReader(
				new FileReader(inputFile.getAbsoluteFile()))) {
			String line;
			while ((line = inputStream.readLine()) != null) {
				// A line is parsed only if it contains both " U" and " M".
				if ((line.indexOf(" U") >= 0) && (line.indexOf(" M") >= 0)) parse(line);
			}
		} catch (Exception e) {
			// Any failure, whether the file is missing or a field will not parse, is only logged.
			// Entries already added stay and are still painted.
			SimpleLogging.addException(e);
		}
	}

	private static int getScreenX8(int x8) {
		// 640*4*x8 >> 13 maps 8192 units to 2560 pixels, so x8 = 256 gives 320 + 80 = 400.
		return (WIDTH >> 1) + ((WIDTH * ZOOM * x8) >> 13);
	}

	private static int getScreenY8(int y8) {
		// Scales by WIDTH, not HEIGHT, so both axes share one scale. The value is subtracted so
		// that positive y draws upward.
		return (HEIGHT >> 1) - ((WIDTH * ZOOM * y8) >> 13);
	}
}
