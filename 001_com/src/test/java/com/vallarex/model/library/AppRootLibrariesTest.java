package com.vallarex.model.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallarex.application.LocalCoconCfgDir;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.mathieres.Mathieres;
import com.vallarex.model.library.mathieres.MathieresDescriptor;
import com.vallarex.model.utils.docx.DocxReportUtils;
import com.vallarex.xfc.XfcProject;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javafx.util.Pair;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The application root shipped in appRoot/ (copied to the user root at the first start), read
 * through the program's own classes: the mathieres library built from its workbook, the
 * building-element database, the IFC files the program opens and the report template.
 */
class AppRootLibrariesTest {

	private static final Path CONFIGURATION = Path.of("appRoot", "configuration");

	@TempDir
	Path userCfg;

	/** The program builds its preferences and the Cocon singleton before any library. */
	@BeforeAll
	static void coconSingleton() throws Exception {
		CoconTestSingleton.ensureBuilt();
	}

	@Test
	void mathieresIsBuiltFromTheWorkbookAtFirstStartThenReadFromItsDatFile() throws Exception {
		Files.copy(CONFIGURATION.resolve("mathieres-bv.1.0.xlsx"), userCfg.resolve("mathieres-bv.1.0.xlsx"));
		MathieresDescriptor descriptor = new LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation.USER_ROOT,
				userCfg.toFile(), null, null, true, true).mathieresDescriptor;
		assertNotNull(descriptor);
		String datPath = descriptor.getDatFile().getAbsolutePath();
		String dirPath = descriptor.getDatFile().getParent();

		// the start sets the default locale to the preferred language (French unless the JVM is Spanish)
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		Mathieres read = new Mathieres(true, null);
		try {
			Mathieres built = new Mathieres(true, null);
			assertTrue(built.init(dirPath, datPath, descriptor.getXlsxFile().getAbsolutePath(), false, null), built.getInitMsgList().toString());
			assertTrue(new File(dirPath + ".zip").exists());

			// next start: the .dat written by the first one
			assertTrue(read.init(dirPath, datPath, null, false, null), read.getInitMsgList().toString());
		} finally {
			Locale.setDefault(locale);
		}

		ILiMaterialFamily insulation = family(read.getMaterialFamilyRootList(), "Isolants");
		ILiMaterial wool = read.getMaterialList(insulation).get(0);
		assertEquals("Laine de verre en rouleau", wool.getLabel("fr", true));
		assertEquals(0.1f, wool.getThickness(), 1e-6);
		// LCA values are read from the item's own .dat when first needed (Cocon hands the library in; here it is called directly)
		read.deserialiseMatItem((LiMaterial) wool);
		assertEquals(1.5f, ((LiMaterial) wool).getRawLcaValuesMap()
				.getDataForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP).indicatorValue, 1e-6);
		ILiMaterial window = read.getMaterialList(family(read.getMaterialFamilyRootList(), "Menuiseries extérieures")).get(0);
		assertEquals("U", window.getUnit());

		ILiEquipment boiler = read.getEquipmentTypeList(family(read.getEquipmentTypeFamilyRootList(), "Production de chaleur")).get(0);
		assertEquals(17, boiler.getTypicalLifeDuration().intValue());

		// the service family is one level down, and its INIES class maps to a node type of serviceUsageNodeTypes.js
		ILiServiceFamily water = family(read.getServiceFamilyChildren(family(read.getServiceFamilyRootList(), "Consommations d'eau")), "Eau potable");
		LiService drinkingWater = (LiService) read.getServiceList(water).get(0);
		assertEquals("827_828_829", drinkingWater.getNomenclatureInies());
		assertTrue(drinkingWater.isUsage());
		assertTrue(drinkingWater.isEauPotable());
	}

	@Test
	void buildingElementDatabaseOpensOnTheOrphanFamilyAndStoresNewFamilies() throws Exception {
		Path file = userCfg.resolve("cocon-data-ae.1.0.sqlite");
		Files.copy(CONFIGURATION.resolve(file.getFileName()), file);
		assertEquals("ae", new LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation.USER_ROOT, userCfg.toFile(), null, null, true, true)
				.coconDataDescriptor.getFormatId());

		// outside the program this library is not one of Cocon's, which finds the families and
		// materials of its types: init reads every row but reports those as not found
		LiCoconDataLibrary library = new LiCoconDataLibrary();
		library.init(null, file.toString(), null, false, null);
		ILiBuildingEltFamily orphans = library.getBuildingEltFamilyRootList().get(0);
		assertEquals(new CoUniqueId("73553e7d-4f36-49c8-b714-8eeb0c67e34c"), orphans.getUniqueId());

		LiBuildingEltFamily walls = new LiBuildingEltFamily(new CoUniqueId("0d7c1c9e-2f59-4a8e-9a55-3b1f7d2c6e10"), "Murs", null,
				EGroupingClassName.IfcWallType, orphans.getUniqueId(), 0.13f, 0.04f, "someone@example.org",
				CoConstants.DATE_2000_01_01, CoConstants.DATE_2000_01_01);
		assertEquals(null, library.save(walls));
		library.close();

		LiCoconDataLibrary reopened = new LiCoconDataLibrary();
		reopened.init(null, file.toString(), null, false, null);
		ILiBuildingEltFamily stored = reopened.getBuildingEltFamilyChildren(orphans).get(0);
		assertEquals("Murs", stored.getLabel());
		assertEquals(EGroupingClassName.IfcWallType, stored.getBuildingEltClassName());
		assertEquals(0.13f, (Float) ((LiBuildingEltFamily) stored).getAdditionalData("RT_2012_RSI"), 1e-6);
		reopened.close();
	}

	@Test
	void newModelTemplatesAndDemoHouseOpenOnASite() throws Exception {
		for (Path ifc : List.of(CONFIGURATION.resolve("templates/new2DModel_ifc2x3_template.ifc"),
				CONFIGURATION.resolve("templates/new2DModel_ifc4_template.ifc"),
				Path.of("appRoot", "demo", "maisonGalinier", "Maison Galinier - V1.0.ifc"))) {
			IfcModel model = new IfcModel();
			model.readStepFile(ifc.toFile());
			Set<IfcSpatialStructureElement> spatial = XfcProject.getSpatialDecomposingElements(model.getIfcProject());
			assertTrue(spatial.iterator().next() instanceof IfcSite, ifc.toString());
		}
	}

	@Test
	void buildingReportTemplateAsksForGlobalWarmingOverThreePhases() {
		Path template = Path.of("appRoot", "reports", "templates", "building", "rapport_batiment.docx");
		Pair<List<LcaCoconIndicator>, List<LcaPhase>> used = DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair(template.toString());
		assertEquals(List.of(LcaCoconIndicator.GWP), used.getKey());
		assertTrue(used.getValue().containsAll(List.of(LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_C1_TO_C4, LcaPhase.INIES_Wholelifecycle)),
				used.getValue().toString());
	}

	private static <F extends ILiFamily> F family(List<F> families, String label) {
		for (F family : families) {
			if (label.equals(family.getLabel("fr", true))) {
				return family;
			}
		}
		throw new AssertionError("no family " + label + " in " + families);
	}
}
