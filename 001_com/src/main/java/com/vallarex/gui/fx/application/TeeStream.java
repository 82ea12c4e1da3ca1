package com.vallarex.gui.fx.application;

import java.io.PrintStream;

/**
 * Print stream that writes everything both to the console stream and to the log stream.
 */
public class TeeStream extends PrintStream {
	private final PrintStream log;

	public TeeStream(PrintStream console, PrintStream log) {
		super(console, true);
		this.log = log;
	}

	@Override
	public void write(int b) {
		super.write(b);
		log.write(b);
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		super.write(buf, off, len);
		log.write(buf, off, len);
	}

	@Override
	public void flush() {
		super.flush();
		log.flush();
	}

	@Override
	public void close() {
		super.close();
		log.close();
	}
}
