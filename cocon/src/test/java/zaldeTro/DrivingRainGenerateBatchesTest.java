/*
 * Runs DrivingRainGenerateBatches.main in a temporary folder on a small painted world image, with
 * one grid node already holding a result. It then reads back every batch CSV file and checks its
 * three header lines, how many node lines it holds, and the order and text of all node lines
 * across the files.
 */
package zaldeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrivingRainGenerateBatchesTest {

	@TempDir
	Path dir;

	private Locale defaultLocale;

	@BeforeEach
	void dotDecimals() {
		// Saves the JVM default locale and switches to Locale.ROOT so that numbers such as 45.0
		// are written with a dot; restoreLocale puts the saved locale back after each test.
		defaultLocale = Locale.getDefault();
		Locale.setDefault(Locale.ROOT);
	}

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(defaultLocale);
	}

	@Test
	void batchesListTheOnShoreNodesWithoutResultInFilesOfNbMaxFilesLines() throws Exception {
		// World DTM, one pixel per degree: land only for longitudes 0..2 and latitudes 45..46
		BufferedImage dtm = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
		for (int lon = 0; lon <= 2; lon++) {
			for (int lat = 45; lat <= 46; lat++) {
				// Row 0 is latitude 90 and column 0 is longitude -180, so longitude 1, latitude 45
				// lands on pixel (181, 45); every other pixel stays black.
				dtm.setRGB(lon + 180, 90 - lat, 0x30a030);
			}
		}
		File dtmFile = dir.resolve("dtm.png").toFile();
		ImageIO.write(dtm, "png", dtmFile);
		// the node (1, 45) already has its hourly result
		Files.createFile(dir.resolve("Fr_x1.0_y45.0_txt-hour.txt"));

		// The grid from (-1, 46) to (2, 45) in steps of 1 has 4 longitudes by 2 latitudes, which
		// is 8 nodes. Longitude -1 is black, which leaves 6 land nodes, and (1, 45) is skipped
		// because its result file exists, which leaves 5.
		DrivingRainGenerateBatches.main(new String[] { "-nw", "-1", "46", "-se", "2", "45", "-offset", "1", "1",
				"-dir", dir.toString(), "-key", "Fr", "-nbMaxFiles", "2", "-woldDtm", dtmFile.getPath(), "-mask", dtmFile.getPath() });

		List<String> lines = new ArrayList<>();
		// With at most 2 node lines per file, the 5 nodes fill files 1 and 2 with two lines each
		// and file 3 with one line.
		for (int numFile = 1; numFile <= 3; numFile++) {
			List<String> fileLines = Files.readAllLines(dir.resolve("Fr_batch_" + numFile + ".csv"));
			assertEquals(List.of("Formattyp = 1", "Save = hour", "name\tlongitude\tlatitude\tinclination"), fileLines.subList(0, 3));
			assertEquals(numFile < 3 ? 2 : 1, fileLines.size() - 3);
			lines.addAll(fileLines.subList(3, fileLines.size()));
		}
		assertFalse(Files.exists(dir.resolve("Fr_batch_4.csv")));
		// Nodes come out by longitude and then by latitude, each with a file name built from the
		// key and coordinates and an inclination written as " 90".
		assertEquals(List.of("Fr_x0.0_y45.0.txt\t0.0\t45.0\t 90", "Fr_x0.0_y46.0.txt\t0.0\t46.0\t 90",
				"Fr_x1.0_y46.0.txt\t1.0\t46.0\t 90", "Fr_x2.0_y45.0.txt\t2.0\t45.0\t 90", "Fr_x2.0_y46.0.txt\t2.0\t46.0\t 90"), lines);
	}
}
