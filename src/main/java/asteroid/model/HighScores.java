package asteroid.model;

public class HighScores {

  public static final int MAX_SCORES = 10;

  String[] mValues = new String[MAX_SCORES];

  /**
   * Rows sit 32 units apart, going down from y 668; index is (668 - y) / 32, so y 604 goes to slot
   * 2. Rows off that grid are ignored.
   */
  public void addValue(int y, String value) {
    y = 668 - y;
    if (y % 32 == 0) {
      mValues[y / 32] = value;
    }
  }

  // Neuer HighScore...
  public void reset() {
    for (int i = 0; i < MAX_SCORES; i++) {
      mValues[i] = null;
    }
  }

  public String getScore(int index) {
    return mValues[index];
  }
}
