/*
 * Every export scales the region with a snapshot transform, so the region is rendered again at
 * higher resolution. Copying can also enlarge an existing image, through an AWT BufferedImage with
 * bicubic interpolation. Saving goes through a FileChooser and returns the directory used, so the
 * caller can start the next dialog there.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.CoconResources;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.Region;
import javafx.scene.transform.Transform;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * Image of a region (chart, table, pane), drawn scale times larger than on screen so it stays
 * sharp when printed, copied to the clipboard or saved as a PNG file.
 */
public class RegionImage {

	public static void copyToClipBoard(Region region, int scale) {
		// The snapshot is already scale times larger, so it is copied with a factor of 1 to avoid
		// enlarging it twice.
		copyToClipBoard(snapshot(region, scale), 1);
	}

	public static void copyToClipBoard(WritableImage image, int scale) {
		// The FX image is converted to AWT to scale it, then converted back, because
		// ClipboardContent takes a JavaFX image.
		BufferedImage bufferedImage = scaleImage(SwingFXUtils.fromFXImage(image, null), scale);
		ClipboardContent content = new ClipboardContent();
		content.putImage(SwingFXUtils.toFXImage(bufferedImage, null));
		Clipboard.getSystemClipboard().setContent(content);
	}

	public static void saveAsPng(Stage stage, Region region, int scale) {
		// With no directory and an empty name, the dialog opens with its defaults, and the
		// returned directory is dropped.
		saveAsPng(stage, region, scale, null, "");
	}

	/**
	 * Asks for a PNG file, starting in directory (when it exists) with the default file name, and
	 * writes the image of the region into it.
	 *
	 * @return the directory of the saved file, or the directory given when nothing was saved
	 */
	public static String saveAsPng(Stage stage, Region region, int scale, String directory, String defaultFileName) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(CoconResources.getString("GuiCommon.contextMenu.exportAsImageFile"));
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("PNG (*.png)", "*.png"));
		if (directory != null && new File(directory).isDirectory()) {
			fileChooser.setInitialDirectory(new File(directory));
		}
		if (defaultFileName != null && !defaultFileName.isEmpty()) {
			// The extension is checked without regard to case: "chart" becomes "chart.png", while
			// "Chart.PNG" is kept as it is.
			fileChooser.setInitialFileName(defaultFileName.toLowerCase().endsWith(".png") ? defaultFileName : defaultFileName + ".png");
		}
		File file = fileChooser.showSaveDialog(stage);
		if (file == null) {
			return directory;
		}
		// The dialog can return a name typed without the extension, so ".png" is added here too.
		if (!file.getName().toLowerCase().endsWith(".png")) {
			file = new File(file.getParentFile(), file.getName() + ".png");
		}
		try {
			ImageIO.write(SwingFXUtils.fromFXImage(snapshot(region, scale), null), "png", file);
		} catch (Exception e) {
			System.out.println("Exception - RegionImage - saveAsPng: " + file);
			e.printStackTrace();
		}
		return file.getParent();
	}

	/**
	 * @return a copy of the image, scale times larger in each direction
	 */
	public static BufferedImage scaleImage(BufferedImage image, int scale) {
		// For example, a 300x200 image with scale 2 gives a 600x400 image. A scale below 1 gives a
		// zero or negative size, which the BufferedImage constructor rejects.
		int width = image.getWidth() * scale;
		int height = image.getHeight() * scale;
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = scaled.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics.drawImage(image, 0, 0, width, height, null);
		graphics.dispose();
		return scaled;
	}

	private static WritableImage snapshot(Region region, int scale) {
		SnapshotParameters parameters = new SnapshotParameters();
		parameters.setTransform(Transform.scale(scale, scale));
		// A null target image lets the snapshot allocate an image of the scaled size.
		return region.snapshot(parameters, null);
	}
}
