/*
 * Base for the text printers: it holds the PrintWriterFormat that subclasses write to, opened
 * either on a file name or on an existing stream.
 */
package asteroid.printer;

import asteroid.PrintWriterFormat;
import asteroid.model.ACompute;

import java.io.PrintStream;

/**
 * Base for the text printers: the output goes to a file or to a stream.
 */
public abstract class APrinter extends ACompute {

	protected PrintWriterFormat mOut;

	public APrinter(final String pFileName) {
		mOut = new PrintWriterFormat(pFileName);
	}

	public APrinter(final PrintStream pOut) {
		mOut = new PrintWriterFormat(pOut);
	}

}
