/*
 * Tests LCA values computed for a material of the user library and the fields a material keeps
 * through a save and read. loadMaterial writes MATERIAL_XML as a .cmax file under a userMaterials
 * folder of a fresh temporary folder, initialises a UserDataLibrary there and looks the material
 * up by UUID, so each test starts from the same material. computeCoconIndicatorValues maps the
 * XML's native indicator codes to Cocon indicators over the requested phases, and value() reads
 * one result, failing when the map has none. One test builds an LcaValuesMap by hand to check
 * LcaValuesMap.subtract with no library involved.
 */
package com.vallarex.model.library.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vallarex.model.certifications.re2020.RE2020;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiMaterial;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * LCA values of a material of the user library, read from a library folder written by the test,
 * and the values that the material keeps when it is saved and read again.
 */
class UserDataLibraryLcaTest {

	/**
	 * The same id names the .cmax file, the uuid attribute in MATERIAL_XML and the lookup key, so
	 * all three must stay equal.
	 */
	private static final String UUID = "5b0a1c2e-3d4f-4a5b-8c6d-7e8f9a0b1c2d";

	/** EN 15804+A1 native indicators: IND19 = GWP, IND30 = PERT, IND33 = PENRT (IND8 absent). */
	private static final String MATERIAL_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<cocon>\n"
			+ "  <userMaterial uuid=\"" + UUID + "\">\n"
			+ "    <author>test</author><airRating>A+</airRating><unit>mm</unit><workpackageCode>3.1</workpackageCode>\n"
			+ "    <length>1</length><width>1</width><thickness>100</thickness>\n"
			+ "    <averageDensity>30</averageDensity><thermalConductivity>0.04</thermalConductivity><heatCapacity>1400</heatCapacity>\n"
			+ "    <envDeclarationType>1</envDeclarationType><typicalLifeDuration>50</typicalLifeDuration>\n"
			+ "    <label langCode=\"fr\">Isolant test</label><description langCode=\"fr\">isolant</description>\n"
			+ "    <lcaData>\n"
			+ "      <phase code=\"A1_A3\"><ind code=\"IND19\" val=\"10\"/><ind code=\"IND30\" val=\"5\"/><ind code=\"IND33\" val=\"100\"/></phase>\n"
			+ "      <phase code=\"C1_C4\"><ind code=\"IND19\" val=\"2\"/></phase>\n"
			+ "      <phase code=\"D\"><ind code=\"IND19\" val=\"-3\"/></phase>\n"
			+ "    </lcaData>\n"
			+ "  </userMaterial>\n"
			+ "</cocon>\n";

	@BeforeAll
	static void buildCocon() throws Exception {
		CoconTestSingleton.ensureBuilt();
	}

	private ILiMaterial loadMaterial(Path libraryDir) throws Exception {
		// The material must sit in a userMaterials subfolder under a file named after its id,
		// which is where the library's init finds it.
		Path materialsDir = Files.createDirectories(libraryDir.resolve("userMaterials"));
		Files.write(materialsDir.resolve(UUID + ".cmax"), MATERIAL_XML.getBytes(StandardCharsets.UTF_8));
		UserDataLibrary library = new UserDataLibrary();
		// The temporary folder is passed as both of the first two arguments.
		library.init(libraryDir.toString(), libraryDir.toString(), null, false, null);
		return library.getMaterial(new CoUniqueId(UUID));
	}

	private static float value(LcaValuesMap values, LcaPhase phase, LcaCoconIndicator indicator) {
		LcaValuesMap.IndicatorData data = values.getDataForPhaseAndIndicator(phase, indicator);
		// A missing entry fails with the indicator acronym and phase code instead of a
		// NullPointerException on the next line.
		assertNotNull(data, indicator.getAcronymm() + " " + phase.getPhaseCode());
		return data.indicatorValue;
	}

	@Test
	void computesIndicatorValuesOverPhasesAndIndicators(@TempDir Path libraryDir) throws Exception {
		ILiMaterial material = loadMaterial(libraryDir);
		assertNotNull(material);

		List<LcaPhase> phases = Arrays.asList(LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_C1_TO_C4, LcaPhase.INIES_D,
				LcaPhase.INIES_Wholelifecycle, LcaPhase.INIES_ABCD);
		List<LcaCoconIndicator> indicators = Arrays.asList(LcaCoconIndicator.GWP, LcaCoconIndicator.PENRT, LcaCoconIndicator.PET);

		// The 2f factor doubles every value read from the XML; with null where the last test
		// passes a workpackage list, values do come back.
		LcaValuesMap values = material.computeCoconIndicatorValues(null, phases, indicators, null, null, 'A', 50, 2f,
				E_LcaReferentiel.EPCM, null);

		// quantities scaled by the factor 2
		assertEquals(20f, value(values, LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP), 1e-4);
		// PENRT comes from IND33: 100 × 2 = 200; PET is (5 + 100) × 2 = 210.
		assertEquals(200f, value(values, LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.PENRT), 1e-4);
		// PET has no IND8 here: the converter chain falls back to IND30 + IND33
		assertEquals(210f, value(values, LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.PET), 1e-4);
		// whole life cycle = A1-A3 + C1-C4, ABCD = whole life cycle + D
		assertEquals(24f, value(values, LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.GWP), 1e-4);
		// GWP: whole life cycle is (10 + 2) × 2 = 24, D is -3 × 2 = -6, so ABCD is 24 - 6 = 18 and
		// the EPCM D third is -2.
		assertEquals(18f, value(values, LcaPhase.INIES_ABCD, LcaCoconIndicator.GWP), 1e-4);
		// EPCM D is a third of D
		assertEquals(-2f, value(values, LcaPhase.EPCM_D, LcaCoconIndicator.GWP), 1e-4);
	}

	@Test
	void subtractingAModuleLowersItsRangeAndTheTotalsOnly() {
		String gwp = LcaCoconIndicator.GWP.getIndicatorCode();
		// Built by hand with an empty phase map and filled per phase code; the values are
		// consistent: A1-A3 of 40 holds A1 of 10, and the whole life cycle of 45 is 40 + 5.
		LcaValuesMap ref = new LcaValuesMap(null, "ref", null);
		ref.phaseDataMap = new HashMap<>();
		RE2020.fillLcaValuesMap(ref, LcaPhase.INIES_A1.getPhaseCode(), gwp, 10f);
		RE2020.fillLcaValuesMap(ref, LcaPhase.INIES_A1_TO_A3.getPhaseCode(), gwp, 40f);
		RE2020.fillLcaValuesMap(ref, LcaPhase.INIES_C1_TO_C4.getPhaseCode(), gwp, 5f);
		RE2020.fillLcaValuesMap(ref, LcaPhase.INIES_Wholelifecycle.getPhaseCode(), gwp, 45f);

		// A1 is both among the phases to compute and the module to subtract, so its 10 comes off
		// each range that holds it.
		LcaValuesMap out = LcaValuesMap.subtract(null, "out", Arrays.asList(LcaPhase.INIES_A1, LcaPhase.INIES_A1_TO_A3,
				LcaPhase.INIES_C1_TO_C4, LcaPhase.INIES_Wholelifecycle), Arrays.asList(LcaCoconIndicator.GWP), ref,
				Arrays.asList(LcaPhase.INIES_A1));

		// 40 - 10 = 30.
		assertEquals(30f, value(out, LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP), 1e-4);
		// 45 - 10 = 35.
		assertEquals(35f, value(out, LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.GWP), 1e-4);
		// C1-C4 does not hold A1
		assertEquals(5f, value(out, LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP), 1e-4);
	}

	@Test
	void aSavedMaterialReadsBackItsNormIdNomenclatureThermalSourceCountAndDescription(@TempDir Path libraryDir) throws Exception {
		// Cast because these setters belong to UserMaterial, not to ILiMaterial.
		UserMaterial material = (UserMaterial) loadMaterial(libraryDir);
		material.setNormeId(12);
		material.setNomenclatureInies("3.1.2");
		material.setThermalValuesSource("Th-U");
		material.setNb(4);
		material.setDescription("laine en rouleaux");
		// written as the user material pane saves it, read as the library reads it at the next start
		Element cocon = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
		// Written into a cocon element of a new in-memory document and read back from it, so no
		// file is involved.
		UserMaterialDataUtils.writeUserMaterialIntoCoconElt(material, cocon);
		UserMaterial read = UserMaterialDataUtils.createUserMaterialFromXmlElement(cocon, UUID, null);
		assertEquals(12, read.getNormeId());
		assertEquals("3.1.2", read.getNomenclatureInies());
		// The value set through setThermalValuesSource is read back through getOrigTherm.
		assertEquals("Th-U", read.getOrigTherm());
		assertEquals(4, read.getNb());
		assertEquals("laine en rouleaux", read.getDescription());
	}

	@Test
	void materialOfAnotherWorkpackageGivesNoValues(@TempDir Path libraryDir) throws Exception {
		ILiMaterial material = loadMaterial(libraryDir);

		// MATERIAL_XML gives the material workpackage code 3.1, so a filter on "4.1" matches
		// nothing and the method returns null rather than an empty map.
		LcaValuesMap values = material.computeCoconIndicatorValues(null, Collections.singletonList(LcaPhase.INIES_A1_TO_A3),
				Collections.singletonList(LcaCoconIndicator.GWP), Collections.singletonList("4.1"), null, 'A', 50, 1f,
				E_LcaReferentiel.EPCM, null);

		assertNull(values);
	}
}
