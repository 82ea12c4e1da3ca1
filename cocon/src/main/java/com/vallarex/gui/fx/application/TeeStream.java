/*
 * Duplicates all output written to it onto two print streams; the true argument turns on automatic
 * flushing.
 */
package com.vallarex.gui.fx.application;

import java.io.PrintStream;

import org.apache.commons.io.output.TeeOutputStream;

/**
 * Print stream that writes everything both to the console stream and to the log stream.
 */
public class TeeStream extends PrintStream {

	public TeeStream(PrintStream console, PrintStream log) {
		super(new TeeOutputStream(console, log), true);
	}
}
