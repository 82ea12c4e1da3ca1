/*
 * Works on the AWT system clipboard rather than the JavaFX one, so the result is a java.awt.Image.
 * The image flavour is checked first so that text or file contents never reach the cast, and
 * reading errors are passed on to the caller.
 */
package com.vallarex.gui.fx.utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Reads an image from the system clipboard.
 */
public class PasteImageFromClipboard {

	/**
	 * @return the image held by the system clipboard, or null when it holds no image
	 */
	public static Image getImageFromClipboard() throws Exception {
		Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		if (contents != null && contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
			return (Image) contents.getTransferData(DataFlavor.imageFlavor);
		}
		return null;
	}
}
