/*
 * Stand-in for the game server: a plain replacement for the emulator that runs the arcade game, so
 * that the player's own code can run against it here. It is not the game: it draws just what the
 * client's Detector and GameModel read (vector RAM words, glyphs and screen texts) and plays a
 * simple game of rocks, ship, shots and ufo. Not part of the Maven build; start it with
 *   java stubs/GameServer.java [--bind ADDR] [--seed N]
 */
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.DatagramChannel;
import java.util.Random;

public class GameServer {

	static final int PORT = 1979;
	static final int W8 = 8192, H8 = 6144, Y0 = 1024;
	static final int ROCKS = 27, SHOTS = 4, SHOT_LIFE = 72, EXPLOSION = 37;
	static final int[] EXPLOSION_SEQUENCE = { 2176, 2176, 2176, 2176, 2198, 2198, 2198, 2198, 2229,
			2229, 2229, 2229, 2256, 2256, 2256, 2176, 2176, 2198, 2198, 2229, 2229, 2256, 2256, 2176,
			2198, 2198, 2229, 2256, 2176, 2198, 2229, 2256, 2176, 2198, 2256, 2176, 2229 };
	static final int[] ROCK_SHAPES = { 2291, 2303, 2317, 2330 };
	static final int UFO = 2345, LIFE = 2669, SPACE = 2860;
	static final int[] LETTERS = { 2680, 2688, 2701, 2707, 2715, 2723, 2730, 2739, 2746, 2753, 2759,
			2765, 2770, 2776, 2781, 2787, 2794, 2803, 2811, 2818, 2824, 2830, 2835, 2842, 2847, 2854 };
	static final int[] DIGITS = { 2781, 2862, 2866, 2874, 2881, 2888, 2895, 2902, 2907, 2915 };

	enum Screen { ATTRACT, START, GAME, END, SCORE }

	static class Rock {
		double x, y, vx, vy;
		int z, shape, explode; // z: 0 big, 15 medium, 14 small; explode: frames of explosion left
		boolean used;
	}

	final DatagramChannel mChannel;
	final Random mRandom;
	final ByteBuffer mFrame = ByteBuffer.allocate(1026).order(ByteOrder.LITTLE_ENDIAN);
	final ByteBuffer mIn = ByteBuffer.allocate(64);
	SocketAddress mClient;
	int mSilent, mFrameNo, mKey, mLastKey, mPing, mPendingKey = -1, mPendingPing;

	Screen mScreen = Screen.ATTRACT;
	int mTimer;
	int[] mTable = { 5000, 4000, 3000, 2000, 1000, 500, 200, 100, 50, 10 };
	String[] mNames = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQR", "STU", "VWX", "YZA", "BCD" };
	String mInitials;
	int mLetter, mStep;

	Rock[] mRocks = new Rock[ROCKS];
	int mWave, mScore, mLives, mPause;
	double mShipX, mShipY, mShipVx, mShipVy;
	int mHeading, mShipGone, mShipExplode;
	int[] mShotX = new int[SHOTS], mShotY = new int[SHOTS], mShotLife = new int[SHOTS];
	int[] mShotVx = new int[SHOTS], mShotVy = new int[SHOTS];
	double mUfoX, mUfoY, mUfoVx, mUfoVy;
	int mUfoZ = -1, mUfoExplode, mUfoWait;

	GameServer(String pBind, long pSeed) throws Exception {
		mChannel = DatagramChannel.open();
		mChannel.bind(new InetSocketAddress(InetAddress.getByName(pBind), PORT));
		mChannel.configureBlocking(false);
		mRandom = new Random(pSeed);
		for (int i = 0; i < ROCKS; i++)
			mRocks[i] = new Rock();
	}

	public static void main(String[] args) throws Exception {
		String bind = "127.0.0.1";
		long seed = System.nanoTime();
		for (int i = 0; i < args.length; i++) {
			if ("--bind".equals(args[i]))
				bind = args[++i];
			else if ("--seed".equals(args[i]))
				seed = Long.parseLong(args[++i]);
			else {
				System.err.println("usage: java stubs/GameServer.java [--bind ADDR] [--seed N]");
				System.exit(2);
			}
		}
		GameServer server = new GameServer(bind, seed);
		System.out.println("game server stand-in on " + bind + ":" + PORT);
		server.run();
	}

	void run() throws Exception {
		long next = System.nanoTime();
		while (true) {
			receive();
			if (mClient != null && ++mSilent > 120) {
				System.out.println("client gone: " + mClient);
				mClient = null;
			}
			if (mClient == null) {
				Thread.sleep(5);
				next = System.nanoTime();
				continue;
			}
			if (mPendingKey >= 0) {
				mKey = mPendingKey;
				mPing = mPendingPing;
				mPendingKey = -1;
			}
			step();
			mLastKey = mKey;
			draw();
			mChannel.send(mFrame.clear(), mClient);
			next += 1_000_000_000L / 60;
			long wait = next - System.nanoTime();
			if (wait > 0)
				Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
		}
	}

	/** Key packets ("ctmame", key, ping) and name packets ("ctname", 32 bytes name). */
	void receive() throws Exception {
		SocketAddress from;
		while ((from = mChannel.receive(mIn.clear())) != null) {
			int size = mIn.position();
			String tag = size >= 6 ? new String(mIn.array(), 0, 6, "US-ASCII") : "";
			if ("ctname".equals(tag)) {
				System.out.println("name from " + from + ": " + new String(mIn.array(), 6, size - 6,
						"US-ASCII").trim());
			} else if ("ctmame".equals(tag) && size == 8) {
				if (mClient == null) {
					mClient = from;
					mScreen = Screen.ATTRACT;
					mTimer = 0;
					mKey = mLastKey = 0;
					System.out.println("client: " + from);
				}
				if (from.equals(mClient)) {
					mSilent = 0;
					mPendingKey = mIn.get(6) & 255;
					mPendingPing = mIn.get(7) & 255;
				} else {
					sendText("busy", from);
				}
			}
		}
	}

	void sendText(String pText, SocketAddress pTo) throws Exception {
		byte[] text = pText.getBytes("US-ASCII");
		ByteBuffer data = ByteBuffer.allocate(text.length + 2);
		data.put(text);
		mChannel.send(data.clear(), pTo);
	}

	boolean pressed(int pBit) {
		return (mKey & pBit) != 0 && (mLastKey & pBit) == 0;
	}

	void step() throws Exception {
		mTimer++;
		switch (mScreen) {
		case ATTRACT:
			if ((mKey & 32) != 0) {
				mScreen = Screen.START;
				mTimer = 0;
			}
			break;
		case START:
			if (mTimer >= 120)
				startGame();
			break;
		case GAME:
			play();
			if (mLives == 0 && mShipExplode == 0) {
				mScreen = Screen.END;
				mTimer = 0;
				sendText("game over", mClient);
			}
			break;
		case END:
			if (mTimer >= 180) {
				mTimer = 0;
				if (mScore > mTable[9]) {
					mScreen = Screen.SCORE;
					mInitials = "";
					mLetter = 0;
					mStep = 0;
				} else
					mScreen = Screen.ATTRACT;
			}
			break;
		case SCORE:
			score();
			break;
		}
	}

	/** Initials: 16 steps the letter up, 8 down (one step every 8 frames while held), 1 takes it. */
	void score() {
		if ((mKey & 24) == 0)
			mStep = 0;
		else if (mStep-- <= 0) {
			mLetter = (mLetter + ((mKey & 16) != 0 ? 1 : 25)) % 26;
			mStep = 7;
		}
		if (pressed(1)) {
			mInitials += (char) ('A' + mLetter);
			mLetter = 0;
			if (mInitials.length() == 3) {
				int row = 9;
				while (row > 0 && mScore > mTable[row - 1]) {
					mTable[row] = mTable[row - 1];
					mNames[row] = mNames[row - 1];
					row--;
				}
				mTable[row] = mScore;
				mNames[row] = mInitials;
				mScreen = Screen.ATTRACT;
				mTimer = 0;
			}
		}
	}

	void startGame() {
		mScreen = Screen.GAME;
		mScore = 0;
		mLives = 3;
		mWave = 0;
		mPause = 0;
		for (Rock rock : mRocks)
			rock.used = false;
		for (int i = 0; i < SHOTS; i++)
			mShotLife[i] = 0;
		mUfoZ = -1;
		mUfoExplode = 0;
		mUfoWait = 600 + mRandom.nextInt(600);
		newShip();
		nextWave();
	}

	void newShip() {
		mShipX = W8 / 2;
		mShipY = Y0 + H8 / 2;
		mShipVx = mShipVy = 0;
		mHeading = 0;
		mShipGone = 0;
	}

	void nextWave() {
		int count = Math.min(4 + mWave++, 11);
		for (int i = 0; i < count; i++) {
			boolean side = mRandom.nextBoolean();
			Rock rock = newRock(side ? 0 : mRandom.nextInt(W8), side ? Y0 + mRandom.nextInt(H8) : Y0, 0);
			double angle = mRandom.nextDouble() * 2 * Math.PI;
			rock.vx = 10 * Math.cos(angle);
			rock.vy = 10 * Math.sin(angle);
		}
	}

	/** A new rock takes the lowest free slot. */
	Rock newRock(double pX, double pY, int pZ) {
		for (Rock rock : mRocks) {
			if (!rock.used) {
				rock.used = true;
				rock.x = pX;
				rock.y = pY;
				rock.z = pZ;
				rock.shape = ROCK_SHAPES[mRandom.nextInt(4)];
				rock.explode = 0;
				return rock;
			}
		}
		return null;
	}

	static int size(int pZ) {
		return pZ == 0 ? 250 : pZ == 15 ? 120 : 50;
	}

	static double dist(double pX1, double pY1, double pX2, double pY2) {
		double dx = Math.IEEEremainder(pX1 - pX2, W8);
		double dy = Math.IEEEremainder(pY1 - pY2, H8);
		return Math.sqrt(dx * dx + dy * dy);
	}

	static double wrapX(double pX) {
		return Math.floorMod((int) Math.floor(pX), W8) + (pX - Math.floor(pX));
	}

	static double wrapY(double pY) {
		return Math.floorMod((int) Math.floor(pY) - Y0, H8) + Y0 + (pY - Math.floor(pY));
	}

	/**
	 * A hit rock splits (big into two medium, medium into two small) and explodes in place. The
	 * score shows at once; rock and shot fly on for one more frame, then the explosion and the
	 * end of the shot show together, as the client's striker pairs them.
	 */
	void hit(Rock pRock) {
		// Scoring here never adds a ship: mLives is only set to 3 in startGame and lowered after
		// that. The arcade game, by default, grants an extra ship every 10000 points.
		mScore += pRock.z == 0 ? 20 : pRock.z == 15 ? 50 : 100;
		pRock.explode = EXPLOSION + 1;
		if (pRock.z == 14)
			return;
		for (int i = 0; i < 2; i++) {
			Rock part = newRock(pRock.x, pRock.y, pRock.z == 0 ? 15 : 14);
			if (part != null) {
				double angle = mRandom.nextDouble() * 2 * Math.PI;
				part.vx = pRock.vx + 8 * Math.cos(angle);
				part.vy = pRock.vy + 8 * Math.sin(angle);
			}
		}
	}

	void play() {
		for (int i = 0; i < SHOTS; i++)
			mShotLife[i] = Math.max(mShotLife[i], 0);
		// ship: keys, then collisions with the positions drawn last frame, then moves
		boolean ship = mShipGone == 0 && mShipExplode == 0;
		if (ship) {
			if ((mKey & 16) != 0)
				mHeading = (mHeading + 3) & 255;
			if ((mKey & 8) != 0)
				mHeading = (mHeading - 3) & 255;
			double angle = mHeading * Math.PI / 128;
			if ((mKey & 4) != 0) {
				mShipVx += 2 * Math.cos(angle);
				mShipVy += 2 * Math.sin(angle);
			}
			mShipVx *= 0.99;
			mShipVy *= 0.99;
			double speed = Math.hypot(mShipVx, mShipVy);
			if (speed > 48) {
				mShipVx *= 48 / speed;
				mShipVy *= 48 / speed;
			}
			if (pressed(2)) {
				for (int i = 0; i < SHOTS; i++) {
					if (mShotLife[i] == 0) {
						// speed and start offset as the client's shot tables have them
						mShotLife[i] = SHOT_LIFE;
						mShotVx[i] = (int) Math.round(127 * Math.cos(angle)) >> 1;
						mShotVy[i] = (int) Math.round(127 * Math.sin(angle)) >> 1;
						mShotX[i] = (int) mShipX + 8 * ((mShotVx[i] * 5) >> 4);
						mShotY[i] = (int) mShipY + 8 * ((mShotVy[i] * 5) >> 4);
						break;
					}
				}
			}
			if (pressed(1))
				mShipGone = 30;
		} else if (mShipGone > 0 && --mShipGone == 0) {
			// back elsewhere; one jump in four loses the ship, so that jumping ends a game
			mShipX = mRandom.nextInt(W8);
			mShipY = Y0 + mRandom.nextInt(H8);
			if (mRandom.nextInt(4) == 0) {
				mLives--;
				mShipExplode = 120;
			}
		} else if (mShipExplode > 0 && --mShipExplode == 0 && mLives > 0) {
			newShip();
		}

		for (Rock rock : mRocks) {
			if (!rock.used || rock.explode > 0)
				continue;
			for (int i = 0; i < SHOTS; i++) {
				if (mShotLife[i] > 0 && dist(rock.x, rock.y, mShotX[i], mShotY[i]) < size(rock.z)) {
					mShotLife[i] = -1;
					hit(rock);
					break;
				}
			}
			if (ship && rock.explode == 0 && dist(rock.x, rock.y, mShipX, mShipY) < size(rock.z) + 80) {
				hit(rock);
				mLives--;
				mShipExplode = 121;
				ship = false;
			}
		}
		// Only the player's shots are tested against the ufo. In this stub it never fires and
		// never collides with the ship or the rocks, whereas the arcade game's saucers shoot at
		// the ship and are destroyed by crashing into it or into rocks.
		if (mUfoZ >= 0 && mUfoExplode == 0) {
			for (int i = 0; i < SHOTS; i++) {
				if (mShotLife[i] > 0 && dist(mUfoX, mUfoY, mShotX[i], mShotY[i]) < (mUfoZ == 15 ? 96 : 64)) {
					mShotLife[i] = -1;
					mScore += mUfoZ == 15 ? 200 : 1000;
					mUfoExplode = 17;
					break;
				}
			}
		}

		// moves
		if (mShipGone == 0 && (mShipExplode == 0 || mShipExplode == 121)) {
			mShipX = wrapX(mShipX + mShipVx);
			mShipY = wrapY(mShipY + mShipVy);
		}
		for (int i = 0; i < SHOTS; i++) {
			if (mShotLife[i] != 0) {
				if (mShotLife[i] > 0)
					mShotLife[i]--;
				mShotX[i] = (int) wrapX(mShotX[i] + mShotVx[i]);
				mShotY[i] = (int) wrapY(mShotY[i] + mShotVy[i]);
			}
		}
		boolean any = false;
		for (Rock rock : mRocks) {
			if (rock.used && (rock.explode == 0 || rock.explode > EXPLOSION)) {
				rock.x = wrapX(rock.x + rock.vx);
				rock.y = wrapY(rock.y + rock.vy);
			}
			if (rock.used && rock.explode > 0 && --rock.explode == 0)
				rock.used = false;
			any |= rock.used;
		}
		if (!any && ++mPause > 60) {
			mPause = 0;
			nextWave();
		}
		if (mUfoZ >= 0 && (mUfoExplode == 0 || mUfoExplode == 17)) {
			mUfoX += mUfoVx;
			mUfoY = wrapY(mUfoY + mUfoVy);
			if (mUfoX < 0 || mUfoX >= W8) {
				mUfoZ = -1;
				mUfoExplode = 0;
			}
		}
		if (mUfoExplode > 0 && --mUfoExplode == 0) {
			mUfoZ = -1;
		} else if (mUfoZ < 0 && --mUfoWait <= 0) {
			mUfoWait = 600 + mRandom.nextInt(900);
			mUfoZ = mRandom.nextBoolean() ? 15 : 14;
			boolean left = mRandom.nextBoolean();
			mUfoX = left ? 0 : W8 - 1;
			mUfoY = Y0 + 512 + mRandom.nextInt(H8 - 1024);
			mUfoVx = left ? 16 : -16;
			mUfoVy = mRandom.nextInt(9) - 4;
		}
	}

	// vector RAM

	void word(int pWord) {
		mFrame.putShort((short) pWord);
	}

	void labs(int pX, int pY, int pZ) {
		word(0xA000 | (pY & 0x3FF));
		word((pZ << 12) | (pX & 0x3FF));
	}

	static int delta(int pD) {
		return (pD < 0 ? 0x400 : 0) | (Math.abs(pD) & 0x3FF);
	}

	void vctr(int pScale, int pDx, int pDy, int pBright) {
		word((pScale << 12) | delta(pDy));
		word((pBright << 12) | delta(pDx));
	}

	void jsrl(int pAddress) {
		word(0xC000 | pAddress);
	}

	void text(int pX, int pY, String pText) {
		labs(pX, pY, 1);
		for (char c : pText.toCharArray()) {
			if (c >= 'A' && c <= 'Z')
				jsrl(LETTERS[c - 'A']);
			else if (c >= '0' && c <= '9')
				jsrl(DIGITS[c - '0']);
			else
				jsrl(SPACE);
		}
	}

	void draw() {
		mFrame.clear();
		word((mFrameNo & 1) == 0 ? 0xE001 : 0xE201);
		switch (mScreen) {
		case ATTRACT:
			if ((mTimer / 240) % 2 == 0)
				text(400, 792, "STARTKNOEPFE DRUECKEN");
			else {
				text(400, 728, "HOECHSTERGEBNIS");
				for (int i = 0; i < 10; i++)
					text(380, 668 - 32 * i, (i + 1) + " " + mTable[i] + " " + mNames[i]);
			}
			break;
		case START:
			text(400, 728, "SPIELER 1");
			break;
		case GAME:
			drawGame();
			break;
		case END:
			text(400, 628, "SPIELENDE");
			break;
		case SCORE:
			text(48, 680, "IHR ERGEBNIS IST EINES DER ZEHN BESTEN");
			text(400, 228, mInitials + (char) ('A' + mLetter));
			break;
		}
		word(0xB000);
		mFrame.put(1024, (byte) mFrameNo++);
		mFrame.put(1025, (byte) mPing);
	}

	void drawGame() {
		// a hit ufo's explosion comes first, then the rocks in slot order
		if (mUfoZ >= 0 && mUfoExplode > 0 && mUfoExplode < 16) {
			labs((int) mUfoX >> 3, (int) mUfoY >> 3, mUfoZ);
			jsrl(EXPLOSION_SEQUENCE[mUfoExplode - 1]);
		}
		for (Rock rock : mRocks) {
			if (rock.used) {
				labs((int) rock.x >> 3, (int) rock.y >> 3, rock.z);
				boolean rest = rock.explode > 0 && rock.explode < EXPLOSION;
				jsrl(rest ? EXPLOSION_SEQUENCE[rock.explode - 1] : rock.shape);
			}
		}
		if (mUfoZ >= 0 && (mUfoExplode == 0 || mUfoExplode == 16)) {
			labs((int) mUfoX >> 3, (int) mUfoY >> 3, mUfoZ);
			jsrl(UFO);
		}
		if (mShipExplode > 60 && mShipExplode <= 120) {
			labs((int) mShipX >> 3, (int) mShipY >> 3, 0);
			vctr(3, 12, 7, 12);
			vctr(3, -9, 10, 12);
		} else if (mShipGone == 0 && (mShipExplode == 0 || mShipExplode == 121)) {
			// the picture has 64 directions; heading and picture as the client's angle limits say
			int picture = ((mHeading & 64) != 0 ? mHeading + 3 : mHeading) >> 2 & 63;
			double angle = picture * Math.PI / 32;
			int hx = (int) Math.round(40 * Math.cos(angle));
			int hy = (int) Math.round(40 * Math.sin(angle));
			int side = (hx == -5 || hy == -5) ? 7 : 5;
			labs((int) mShipX >> 3, (int) mShipY >> 3, 0);
			vctr(6, hx + side, hy + side, 12);
			vctr(6, side, side, 12);
		}
		for (int i = 0; i < SHOTS; i++) {
			if (mShotLife[i] != 0) {
				labs(mShotX[i] >> 3, mShotY[i] >> 3, 0);
				vctr(0, 0, 0, 15);
			}
		}
		text(100, 876, mScore < 10 ? "0" + mScore : String.valueOf(mScore));
		text(480, 876, String.valueOf(mTable[0]));
		labs(160, 852, 0);
		for (int i = 0; i < mLives; i++)
			jsrl(LIFE);
	}
}
