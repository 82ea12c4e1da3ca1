/*
 * Builds a material library from the shipped workbook, copied into a temporary folder, and then
 * starts SimpleCoconDebug in a child JVM. The child uses the same java command and class path,
 * gets the library's .dat path as its only argument, and runs in the temporary folder. The child's
 * output, with errors merged in, is read to the end before its exit code and printed LCA blocks
 * are checked.
 */
package com.vallarex.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.library.mathieres.Mathieres;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standalone run, in its own Java process as the README starts it, over a library built from
 * the shipped workbook: the three materials it names get their LCA values through the Cocon
 * singleton, which the run hands its library to.
 */
class SimpleCoconDebugTest {

	/**
	 * JUnit supplies a fresh empty folder for each test, so the workbook copy and the .dat written
	 * beside it never carry over between runs.
	 */
	@TempDir
	Path dir;

	@Test
	void printsTheLcaValuesOfItsThreeMaterials() throws Exception {
		CoconTestSingleton.ensureBuilt();
		// the start sets the default locale to the preferred language, French, and the run reads the French labels
		Locale.setDefault(Locale.FRENCH);
		Path xlsx = Files.copy(Path.of("appRoot", "configuration", "mathieres-bv.1.0.xlsx"), dir.resolve("mathieres-bv.1.0.xlsx"));
		String dat = dir.resolve("mathieres-bv.1.0.dat").toString();
		// The library must report success, since the .dat it writes at that path is what the child
		// process is given.
		assertTrue(new Mathieres(true, null).init(dir.toString(), dat, xlsx.toString(), false, null));

		Process run = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-Dfile.encoding=UTF-8", "-cp",
				System.getProperty("java.class.path"), SimpleCoconDebug.class.getName(), dat).directory(dir.toFile())
				.redirectErrorStream(true).start();
		// The child's output is read fully before waitFor so that the child never blocks on a full
		// pipe. Errors are merged into it, so a failing run shows its stack trace in the assertion
		// message.
		String text = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, run.waitFor(), text);
		// A1-A3 3.2 plus A4 0.1 and C1-C4 0.2 over the whole life cycle
		assertTrue(text.contains("LcaValuesMap ---- Polystyrène expansé"), text);
		// The expected 3.5 is the whole-life-cycle sum: 3.2 + 0.1 + 0.2.
		assertTrue(text.contains("phase =WLC, count=1\n    indicator =GlobalWarmingPotential, count=1, mass=, value=3.5"), text);
		assertTrue(text.contains("LcaValuesMap ---- Ouate de cellulose insufflée"), text);
	}
}
