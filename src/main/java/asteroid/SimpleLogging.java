/*
 * Keeps the six most recent messages in a static array, newest at index 0, each prefixed with the
 * current GameModel frame. addLog also prints the message to standard output, while addException
 * only stores it.
 */
package asteroid;

import asteroid.model.GameModel;

public class SimpleLogging {

  public static final int MAX_Message = 6;

  private static String[] mMessage = new String[MAX_Message];

  public SimpleLogging() {
    for (int i = 0; i < MAX_Message; i++) {
      mMessage[i] = "";
    }
  }

  public static void addException(final Exception ex) {
    // Moves every entry one slot older, so the entry at index 5 is dropped.
    System.arraycopy(mMessage, 0, mMessage, 1, MAX_Message - 1);
    mMessage[0] = GameModel.sFrame + ": " + ex.getMessage();
  }

  public static void addLog(final String text) {
    System.arraycopy(mMessage, 0, mMessage, 1, MAX_Message - 1);
    final String value = GameModel.sFrame + ": " + text;
    mMessage[0] = value;
    System.out.println(value);
  }

  public static String getLog(final int index) {
    return mMessage[index];
  }
}
