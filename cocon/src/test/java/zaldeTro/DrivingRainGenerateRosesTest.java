package zaldeTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrivingRainGenerateRosesTest {

	/** Site at 120 m; hours at 20 °C, 90 %: W wind with rain, WNW wind with rain, light E wind with rain, calm rain. */
	private static final String HOURS = "Test site\n 45.5 1.5 120 1\n m dm h Ta RH FF DD RR\n"
			+ " 1 1 1 20 90 4.5 270 1\n"
			+ " 1 1 2 20 90 4.5 300 0.5\n"
			+ " 1 1 3 20 90 2.0 90 2\n"
			+ " 1 1 4 20 90 0 0 3\n";

	@TempDir
	Path dir;

	private Locale defaultLocale;

	@BeforeEach
	void dotDecimals() {
		defaultLocale = Locale.getDefault();
		Locale.setDefault(Locale.ROOT);
	}

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(defaultLocale);
	}

	@Test
	void oneDrivingRainRoseIsDrawnPerHourlyFileOfTheGrid() throws Exception {
		Files.writeString(dir.resolve("Fr_x0.0_y45.0_txt-hour.txt"), HOURS);
		Files.writeString(dir.resolve("Fr_x1.0_y46.0_txt-hour.txt"), HOURS);

		DrivingRainGenerateRoses.main(new String[] { "-nw", "0", "46", "-se", "1", "45", "-offset", "1", "1",
				"-dir", dir.toString(), "-key", "Fr", "-nbPetals", "4", "-outDir", dir.resolve("out").toString(), "-dvRainFreqMap", "dv.ps", "-rainRosesMap", "rain.ps" });

		// (sites are drawn only with one of the wet duration, rain rose, wind speed or wind direction maps)
		// output names are joined to the output directory with a backslash, as the tool writes them
		String map = Files.readString(dir.resolve("out\\dv.ps"));
		assertEquals(2 * 4, map.split(" arc\n", -1).length - 1);
	}

	@Test
	void theLastPointOfAnSvgPolygonIsDrawnWhole() throws Exception {
		Files.writeString(dir.resolve("Fr_x0.0_y45.0_txt-hour.txt"), HOURS);
		Files.writeString(dir.resolve("map.svg"), "<?xml version=\"1.0\"?>\n<svg>\n<g>\n<polygon points=\"0,46 1,46 0.5,45.5\"/>\n</g>\n</svg>\n");

		DrivingRainGenerateRoses.main(new String[] { "-nw", "0", "46", "-se", "1", "45", "-offset", "1", "1",
				"-dir", dir.toString(), "-key", "Fr", "-outDir", dir.resolve("out").toString(), "-dvRainFreqMap", "dv.ps",
				"-svg", dir.resolve("map.svg").toString() });

		assertTrue(Files.readString(dir.resolve("out\\dv.ps")).contains("0.5 0.5 lineto"));
	}

	@Test
	void theSvgMapIsWrittenToTheOutputDirectoryLikeTheOtherMaps() throws Exception {
		DrivingRainGenerateRoses.main(new String[] { "-outDir", dir.resolve("out").toString(), "-map", "map.ps" });

		assertTrue(Files.exists(dir.resolve("out\\map.ps")));
	}

	@Test
	void rosesShareTheRainLikeTheMeteoPaneAndCountWetHoursUntilTheLastShareDries() throws Exception {
		Path file = dir.resolve("site_txt-hour.txt");
		Files.writeString(file, HOURS);

		RoseData roseData = new RoseData(file.toString(), 1, 45, 4, false, 3.0, 0.005, 1.0, 10.0, null, null, List.of(3.0, 6.0));

		assertTrue(roseData.isOnShore());
		assertEquals(1.5, roseData.getXPos(true));
		assertEquals(1.0, roseData.getXPos(false));
		// the petals within 90° of the wind share its rain by 1 - angle / 90: at 300° the W petal
		// gets 2/3 and the N petal 1/3; calm rain (0°) goes to the N petal
		Map<Integer, Double> allRain = roseData.getPetalAvgAllRainQtyMap();
		assertEquals(0.5 / 3 + 3, allRain.get(0), 1e-9);
		assertEquals(2.0, allRain.get(1), 1e-9);
		assertEquals(0.0, allRain.get(2), 1e-9);
		assertEquals(1 + 0.5 * 2 / 3, allRain.get(3), 1e-9);
		assertEquals(6.5, roseData.rainSum, 1e-9);

		// the light E wind and the calm are under the minimum speed: no driving rain
		assertEquals(Map.of(0, 0.0, 1, 0.0, 2, 0.0, 3, 1.5), roseData.getPetalWindDirectionRainQtyMap());
		Map<Integer, Double> wallRain = roseData.getPetalAvgDrivingRainQtyMap();
		assertEquals(0.5 / 3, wallRain.get(0), 1e-9);
		assertEquals(0.0, wallRain.get(1), 1e-9);
		assertEquals(1 + 0.5 * 2 / 3, wallRain.get(3), 1e-9);
		assertEquals(1.5, roseData.dvRainSum, 1e-9);

		// evap(20) = 23.381, deficit 622 * 10 * 23.381 / (287 * 293) = 1.7294; an hour dries
		// v * 1.7294 * 0.005 / 1000 * 3600: 0.1401 mm at 4.5 m/s, 0.0623 at 2 m/s, 3e-12 when calm.
		// W: 1 -> 0.860, then its share 0.333 -> 0.193 -> 0.131 -> 0.131 (4 hours);
		// N: its share 0.167 -> 0.027, then dry (1 hour)
		assertEquals(Map.of(0, 1.0, 1, 0.0, 2, 0.0, 3, 4.0), roseData.getPetalWheatHoursCounterMap());

		assertEquals(3, roseData.getWindSpeedFreqCounter());
		assertEquals(Map.of(3.0, 0, 6.0, 2), roseData.getPetalWindSpeedFreqMap().get(3));
		assertEquals(Map.of(3.0, 1, 6.0, 0), roseData.getPetalWindSpeedFreqMap().get(1));
	}

	@Test
	void anOffShoreSiteKeepsEmptyRosesWhenOnlyOnShoreSitesAreRequested() throws Exception {
		Path file = dir.resolve("sea_txt-hour.txt");
		Files.writeString(file, HOURS.replace(" 45.5 1.5 120 1", " 45.5 1.5 0 1"));

		RoseData roseData = new RoseData(file.toString(), 1, 45, 4, true, 3.0, 0.005, 1.0, 10.0, null, null, List.of(3.0, 6.0));

		assertFalse(roseData.isOnShore());
		assertEquals(0.0, roseData.getAvgAllRainSum());
		assertEquals(0, roseData.getWindSpeedFreqCounter());
	}
}
