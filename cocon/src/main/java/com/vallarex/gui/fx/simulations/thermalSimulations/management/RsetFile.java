/*
 * Immutable row object: the constructor fixes the file name, its index among the imported files
 * and its version, and the getters only read them back, so a row never changes after it is
 * created.
 */
package com.vallarex.gui.fx.simulations.thermalSimulations.management;

/**
 * Row of the RSET files table: an RSET file imported into the model, with its index among the
 * imported files and its version.
 */
public class RsetFile {

	private final String fileName;
	private final int fileIndex;
	private final String version;

	public RsetFile(String fileName, int fileIndex, String version) {
		this.fileName = fileName;
		this.fileIndex = fileIndex;
		this.version = version;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public String getVersion() {
		return version;
	}
}
