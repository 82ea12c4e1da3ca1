/*
 * Loads one image file into a BufferedImage at construction; nothing reloads it later.
 */
package zaldeTro;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A georeferenced map image used as a mask. A file that cannot be read leaves the image null and
 * prints the error.
 */
public class MaskImage {

	BufferedImage bufferedImage;

	public MaskImage(String maskImageFileName) {
		try {
			// ImageIO.read also answers null, with no message, when no reader knows the file's
			// format.
			bufferedImage = ImageIO.read(new File(maskImageFileName));
		} catch (IOException e) {
			System.out.println("MaskImage: cannot read " + maskImageFileName + ": " + e);
		}
	}
}
