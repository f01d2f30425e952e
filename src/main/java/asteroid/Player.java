/*
 * Parses the command line and builds the frame source, which is a recorded file or the network. It
 * then builds the game model, the chosen strategy, the statistics, the optional logs and the
 * window, and runs a loop until the source closes. For each frame, data goes from the handler to
 * model.interpret, then through strategy.refresh, model.updateKey and strategy.cleanup, and on to
 * values.update, the printer and the window. The model sends its keys through the handler it was
 * built with. Bad options end the process with exit code 2, and a source that cannot be opened
 * ends it with code 1.
 */
package asteroid;

import asteroid.model.GameModel;
import asteroid.printer.Shortly;
import asteroid.printer.Source;
import asteroid.statistic.GameValues;
import asteroid.strategy.AStrategie;
import asteroid.strategy.ChargeSingle;
import asteroid.strategy.DistanceDemo;
import asteroid.strategy.Simple;
import asteroid.udp.AHandler;
import asteroid.udp.FileHandler;
import asteroid.udp.NetHandler;
import asteroid.ui.MainFrame;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * Start: verbindet Handler, Modell, Strategie, Protokolle und Fenster und spielt Frame fuer Frame.
 */
public class Player {

  /**
   * Folder of the data files the views read (hits.txt, sample.txt): the working directory.
   */
  public static final String HOME = "";

  /**
   * 2 in competition mode: the name packet goes out at game start.
   */
  public static int sHost;

  private static final String USAGE = "usage: java -jar asteroid.jar [-f file] [-l latency]"
      + " [-o file] [-p file|-] [-v file] [-s ChargeSingle|DistanceDemo|Simple] [-k key] [-n] [-t]"
      + " [host]";

  public static void main(final String[] args) {
    String host = "localhost";
    String replay = null;
    String output = null;
    String log = null;
    String source = null;
    String strategy = "ChargeSingle";
    int latency = 2;
    int key = 0;
    boolean test = false;
    try {
      // args[++i] takes the option's value. A missing value throws ArrayIndexOutOfBoundsException
      // and a bad number throws NumberFormatException; both reach the catch below and end in
      // usage().
      for (int i = 0; i < args.length; i++) {
        switch (args[i]) {
        case "-f":
          replay = args[++i];
          break;
        case "-l":
          latency = Integer.parseInt(args[++i]);
          break;
        case "-o":
          output = args[++i];
          break;
        case "-p":
          log = args[++i];
          break;
        case "-v":
          source = args[++i];
          break;
        case "-s":
          strategy = args[++i];
          break;
        case "-k":
          key = Integer.parseInt(args[++i]);
          break;
        case "-n":
          sHost = 2;
          break;
        case "-t":
          test = true;
          break;
        default:
          if (args[i].startsWith("-") || i != args.length - 1) {
            usage();
          }
          host = args[i];
        }
      }
    } catch (RuntimeException ex) {
      usage();
    }
    // The latency check has to follow parsing, since -l can appear anywhere. ChargeSingle is the
    // default strategy.
    if (latency < 0 || !strategy.matches("ChargeSingle|DistanceDemo|Simple")) {
      usage();
    }

    new SimpleLogging();
    AHandler handler = null;
    try {
      // A replay file wins: with -f, the host and -o are not used.
      if (replay != null) {
        handler = new FileHandler(replay, latency);
      } else {
        final InetAddress address = InetAddress.getByName(host);
        handler = new NetHandler(address, latency);
        if (output != null) {
          handler.createOutput(output, address);
        }
      }
    } catch (IOException ex) {
      // Exit code 1 tells an unopened source apart from bad usage, which exits with 2.
      System.err.println("cannot open " + (replay != null ? replay : host) + ": " + ex);
      System.exit(1);
    }
    final GameModel model = new GameModel(handler);
    final AStrategie player;
    if ("DistanceDemo".equals(strategy)) {
      player = new DistanceDemo(model);
    } else if ("Simple".equals(strategy)) {
      // Only Simple receives the -k value; the other strategies ignore it.
      player = new Simple(model, key);
    } else {
      player = new ChargeSingle(model);
    }
    final GameValues values = new GameValues();
    values.reset();
    Shortly printer = null;
    if (log != null) {
      // Passing "-" as the log name writes the per-frame lines to standard output instead of a
      // file.
      printer = "-".equals(log) ? new Shortly(model, System.out) : new Shortly(model, log);
    }
    if (source != null) {
      model.setSource(new Source(source));
    }
    final MainFrame frame = new MainFrame(model, values);
    if (test) {
      // With -t, the test view is chosen before the window becomes visible.
      frame.setView(MainFrame.INDEX_TEST);
    }
    frame.setVisible(true);
    // The handler's thread is started last, once everything that consumes its frames exists.
    handler.start();

    while (true) {
      // A null result means no frame arrived in time or an event woke the reader. The loop ends
      // only when the handler is also closed; otherwise it asks again.
      final ByteBuffer data = handler.getNext(true);
      if (data == null) {
        if (!handler.isOpen()) {
          break;
        }
        continue;
      }
      values.init();
      model.interpret(data);
      // The strategy reads the model just interpreted, updateKey sends the key it chose, and
      // cleanup runs only after that key is out.
      player.refresh();
      model.updateKey(player);
      player.cleanup();
      values.update(model);
      if (printer != null) {
        printer.print();
      }
      frame.refresh();
    }
    // The handler's thread is interrupted once the loop has left.
    handler.interrupt();
  }

  private static void usage() {
    System.err.println(USAGE);
    // Never returns, so callers may treat the arguments as valid after calling it.
    System.exit(2);
  }
}
