/*
 * Keeps timing statistics for the running game: the per-frame calculation time, a frame rate
 * sampled every 16 frames, both held in AverageLong, and the elapsed play time. init marks the
 * start of a frame's work, and update, called afterwards with the model, measures against that
 * mark or restarts every clock on ready and start frames.
 */
package asteroid.statistic;

import asteroid.model.GameModel;

public class GameValues {

	private AverageLong mCalcTime = new AverageLong(5);

	private AverageLong mFrameTime = new AverageLong(3);

	private long mPlayTime;

	private long mStartTime;

	/**
	 * Frames per second from the average span of 16 frames in milliseconds, 16 × 1000 / average,
	 * so an average of 320 gives 50; an average of zero yields infinity, since the division is in
	 * double.
	 */
	public double getAverageFrames() {
		return 16000.0 / mFrameTime.getAverage();
	}

	public double getCalcTime() {
		return mCalcTime.getMean();
	}

	public void init() {
		final long currentTime = System.currentTimeMillis();
		mCalcTime.mStart = currentTime;
		// frame time is sampled every 16 frames
		if ((GameModel.sFrame & 0xF) == 0) {
			mFrameTime.addDeviation(currentTime);
			mFrameTime.mStart = currentTime;
		}
	}

	public long getPlayTime() {
		return mPlayTime;
	}

	/**
	 * All three start marks share one timestamp, so the play time and both averages count from the
	 * same instant.
	 */
	public void reset() {
		mFrameTime.mStart = mCalcTime.mStart = mStartTime = System.currentTimeMillis();
		mPlayTime = 0;
	}

	public void update(final GameModel pGameModel) {
		// Game and game over accumulate time, ready and start restart all clocks, and other types
		// change nothing.
		switch (pGameModel.getFrameType()) {
		case GameModel.FRAME_TYPE_GAME:
			updateTime(pGameModel);
			break;
		case GameModel.FRAME_TYPE_GAME_OVER:
			updateTime(pGameModel);
			break;
		case GameModel.FRAME_TYPE_READY:
			reset();
			break;
		case GameModel.FRAME_TYPE_START:
			reset();
			break;
		}
	}

	/**
	 * Play time advances only while the model reports play time and otherwise keeps its last
	 * value.
	 */
	private void updateTime(final GameModel pGameModel) {
		final long currentTime = System.currentTimeMillis();
		mCalcTime.addDeviation(currentTime);
		if (pGameModel.isPlayTime())
			mPlayTime = currentTime - mStartTime;
	}

}
