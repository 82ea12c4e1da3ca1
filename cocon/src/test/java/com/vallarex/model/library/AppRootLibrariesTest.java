/*
 * Checks the files shipped in appRoot by opening them through the program's own classes. Tests
 * that build or change a library first copy it from appRoot/configuration into a temporary user
 * folder, and several then build LocalCoconCfgDir on that folder to get the copied file's
 * descriptor. The libraries are then initialised from the descriptor's paths. The IFC and report
 * tests read their files straight from appRoot. The CoconTestSingleton must be built before any
 * library, which the BeforeAll step does once for the class. The mathieres test changes the JVM
 * default locale only inside a try block whose finally restores it.
 */
package com.vallarex.model.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallarex.CoconResources;
import com.vallarex.application.LocalCoconCfgDir;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.core.CoconUpdater;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoUnitUtils;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.mathieres.Mathieres;
import com.vallarex.model.library.mathieres.MathieresDescriptor;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;
import com.vallarex.model.utils.docx.DocxReportUtils;
import com.vallarex.xfc.XfcProject;
import com.welvorix.ifctoolbox.ifc.IfcSIUnit;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcUnit;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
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

	/**
	 * A relative path resolved against the working directory, so the tests expect to run from the
	 * folder that holds appRoot; every copied library comes from here.
	 */
	private static final Path CONFIGURATION = Path.of("appRoot", "configuration");

	/**
	 * An instance field, so JUnit gives each test its own empty folder; it is passed to
	 * LocalCoconCfgDir as the USER_ROOT folder.
	 */
	@TempDir
	Path userCfg;

	/** The program builds its preferences and the Cocon singleton before any library. */
	@BeforeAll
	static void coconSingleton() throws Exception {
		CoconTestSingleton.ensureBuilt();
	}

	@Test
	void mathieresIsBuiltFromTheWorkbookAtFirstStartThenReadFromItsDatFile() throws Exception {
		// Only the workbook is copied, so the first init below must build the library from the
		// xlsx rather than find an existing .dat.
		Files.copy(CONFIGURATION.resolve("mathieres-bv.1.0.xlsx"), userCfg.resolve("mathieres-bv.1.0.xlsx"));
		MathieresDescriptor descriptor = new LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation.USER_ROOT,
				userCfg.toFile(), null, null, true, true).mathieresDescriptor;
		assertNotNull(descriptor);
		// The .dat path and its parent folder both come from the descriptor, so the building init
		// and the reading init work on the same files.
		String datPath = descriptor.getDatFile().getAbsolutePath();
		String dirPath = descriptor.getDatFile().getParent();

		// the start sets the default locale to the preferred language (French unless the JVM is Spanish)
		Locale locale = Locale.getDefault();
		// Both Mathieres objects are created and initialised after this call, so building and
		// reading run under the French locale in which the labels below are compared; the finally
		// block restores the JVM default even when an assertion fails.
		Locale.setDefault(Locale.FRENCH);
		Mathieres read = new Mathieres(true, null);
		try {
			Mathieres built = new Mathieres(true, null);
			// Given the xlsx path, this init builds the library and writes the .dat, plus a zip
			// named after the .dat's folder; on failure the init messages become the assertion
			// text.
			assertTrue(built.init(dirPath, datPath, descriptor.getXlsxFile().getAbsolutePath(), false, null), built.getInitMsgList().toString());
			assertTrue(new File(dirPath + ".zip").exists());

			// next start: the .dat written by the first one
			assertTrue(read.init(dirPath, datPath, null, false, null), read.getInitMsgList().toString());
		} finally {
			Locale.setDefault(locale);
		}

		// family() compares French labels, so these lookups depend on the workbook's French names;
		// a missing label fails with the families it found.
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
		// Cast to LiService because the INIES nomenclature and the usage and drinking-water flags
		// are read from the concrete class.
		LiService drinkingWater = (LiService) read.getServiceList(water).get(0);
		assertEquals("827_828_829", drinkingWater.getNomenclatureInies());
		assertTrue(drinkingWater.isUsage());
		assertTrue(drinkingWater.isEauPotable());

		// every id that the code looks up in the library is there, as the kind it is looked up as
		for (String id : LOOKED_UP_EQUIPMENT.split(" ")) {
			// The ids in each constant are separated by single spaces, so each continued string
			// must end with one or two ids would merge; the id is the failure message, so a
			// missing entry names itself.
			assertNotNull(read.getEquipment(new CoUniqueId(id)), id);
		}
		for (String id : LOOKED_UP_MATERIALS.split(" ")) {
			assertNotNull(read.getMaterial(new CoUniqueId(id)), id);
		}
		for (String id : LOOKED_UP_SERVICES.split(" ")) {
			assertNotNull(read.getService(new CoUniqueId(id)), id);
		}
		// The list returned by getFluideFrigoList must contain no null entry.
		assertFalse(read.getFluideFrigoList().contains(null));
	}

	/** The lots forfaitaires of Rs2e (lots 8.x, 10, 11, 12 per building usage). */
	private static final String LOOKED_UP_EQUIPMENT = "1df7667d-9037-fc14-017f-6e755a8d1395 835e125c-e0ff-c928-2121-c8407a5cc96d "
			+ "ca94b7fb-9076-9db1-19ac-aeb0306aefe9 6fbe5091-7990-8839-6700-c0d94729bdb0 c129d390-8010-39fc-47bb-9204146fe736 "
			+ "df2f3583-8872-bc35-2ce0-944c7112f748 e942d9d8-3000-7cb5-8a84-4e0c62bb773d eb9afa5d-2090-3465-65cd-28bafac548dc "
			+ "b80c10f8-245f-e860-8ec0-d83413f73c1b 656640a5-5bb0-3148-5efb-83a40e624e01 7972108b-35f8-4285-8874-15ce3dcd891e "
			+ "a3617f69-fc5c-f0f1-4753-aef7b089893a d96e732c-92ff-935e-9c67-73181a3978cc a252d0aa-0c75-82df-481d-93e4633cbef0 "
			+ "af77f2ec-8986-6072-3bf0-37dbcfef44a1 139747fc-0289-2c4b-3753-433ed64407f8 2cc1dee2-487b-60bc-51e8-b07be38e3b74 "
			+ "a192d59f-5b2a-bd20-7293-5f5ea3b768d1 9dd6144b-074d-e417-40d7-185a00903dbc c0f7a453-3ed8-94e0-45c1-91377c183e33 "
			+ "4018bf64-a049-f3f8-3327-6885f1b50ec2 67ba2db8-0b2b-260d-5aeb-07c60c1fe96d bbafa8d2-f4af-9ddb-62a4-a654730f3566 "
			+ "d89d1d5b-6279-c356-c122-f2fc74a0a7f8 cd19b2b6-f1de-62a3-9d2c-2bbb18c2b70b 75e1b498-e3ad-a612-76ab-d7ac63788a1b "
			+ "b695cc3b-99c3-3466-21fd-efbfa4ee649d 0b06daad-d395-cb56-5c40-022e0ed8057d 38af83f1-2a5e-a3c2-3ffd-7a26936f88a0 "
			+ "34c0d114-c124-82b3-b231-6e47c4a54197";
	/** The lot 9 of Rs2e per building usage. */
	private static final String LOOKED_UP_MATERIALS = "91a2386f-261e-00dd-acad-6b2008cc3dc6 35a83524-69b1-cfe2-4b47-d596835b1898 "
			+ "2bb14c29-a0ec-01c6-75a1-53a37f53f548";
	/** The water, worksite and energy services of Rs2e, Rs2eFormPaneController, LcaValuesMap and CoconModel. */
	private static final String LOOKED_UP_SERVICES = "a95c48e8-c4c3-ded9-6398-87c9fd0f660c e5f39a4d-5a67-8cf0-edee-04ba4e0fcabe "
			+ "0a8ce607-af86-18e1-3d36-50f18e561abd b7ff7717-ec16-41dc-83c9-50da301e81e6 5537da0f-74d5-3e9b-0260-0f18f7442337 "
			+ "fb869d0a-9bac-3d3a-5e56-16c021d60a1a 264a081f-97af-3be8-55e6-b77324c44320 c2c1d376-c45c-1ba7-3c24-2b69cd2edc4a "
			+ "38e1e9be-f813-241d-6171-24c7a2cca019 6a8da47d-1082-caef-8963-b9815baf8682 8cc05963-1734-19d1-7848-001388406a48 "
			+ "8cc05963-1734-19d1-7848-001388406a49 8cc05963-1734-19d1-7848-001388406a50 9d8a5017-b35c-c39a-798a-41b80d134df5 "
			+ "66b78387-218b-4834-29b3-94df136c7e0a 4c69071c-7f11-17f9-7619-06a272e444be 19b51003-f346-74b1-3173-990df4a1cde8 "
			+ "fd7da43a-1b6e-b365-8130-85f48d3074d2 fd7da43a-1b6e-b365-8130-85f48d3074d3 7234a8bc-1cda-de21-2174-802808426297 "
			+ "7234a8bc-1cda-de21-2174-802808426299 7234a8bc-1cda-de21-2174-802808426298 ece17597-8b09-dc63-3d90-19c7d3b40237 "
			+ "ece17597-8b09-dc63-3d90-19c7d3b40239 ece17597-8b09-dc63-3d90-19c7d3b40238 eacd964f-5e74-9874-efcc-6f9668eda881 "
			+ "eacd964f-5e74-9874-efcc-6f9668eda883 eacd964f-5e74-9874-efcc-6f9668eda882 873c83e7-1a04-0fc5-6053-104c176a604a "
			+ "6a36c002-4814-9b00-4829-c226a740c92b 1a33835d-56d7-63fe-40f6-616651faae4b 6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc "
			+ "b16d3ca2-539d-ecc7-3b3c-b7a85760929c 2bdc615a-eb56-610e-4e91-6b0f1ba9c8ce";

	@Test
	void buildingElementDatabaseOpensOnTheOrphanFamilyAndStoresNewFamilies() throws Exception {
		// Copied under its shipped name into the temporary user root; the check below confirms
		// that LocalCoconCfgDir picks it up as coconDataDescriptor with format id "ae".
		Path file = userCfg.resolve("cocon-data-ae.1.0.sqlite");
		Files.copy(CONFIGURATION.resolve(file.getFileName()), file);
		assertEquals("ae", new LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation.USER_ROOT, userCfg.toFile(), null, null, true, true)
				.coconDataDescriptor.getFormatId());

		// outside the program this library is not one of Cocon's, which finds the families and
		// materials of its types: init reads every row but reports those as not found
		LiCoconDataLibrary library = new LiCoconDataLibrary();
		library.init(null, file.toString(), null, false, null);
		// The first root family must be the orphan family with the fixed id checked next; the new
		// family below is attached under it.
		ILiBuildingEltFamily orphans = library.getBuildingEltFamilyRootList().get(0);
		assertEquals(new CoUniqueId("73553e7d-4f36-49c8-b714-8eeb0c67e34c"), orphans.getUniqueId());
		// the materials metrics read the prices of each component
		ILiComponent wallLayer = library.getBuildingEltType(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339")).getAllComponentsFlatList().get(0);
		// The three prices are compared as one list, so a failure shows all of them together.
		assertEquals(List.of(13f, 10f, 28f), Arrays.asList(wallLayer.getFurnPrice(), wallLayer.getWorkPrice(), wallLayer.getSellPrice()));

		// Passing the orphan family's id as parent makes the new family one of its children, which
		// is where the reopened library looks; the 0.13 passed here is what comes back as the
		// RT_2012_RSI additional data.
		LiBuildingEltFamily walls = new LiBuildingEltFamily(new CoUniqueId("0d7c1c9e-2f59-4a8e-9a55-3b1f7d2c6e10"), "Murs", null,
				EGroupingClassName.IfcWallType, orphans.getUniqueId(), 0.13f, 0.04f, "someone@example.org",
				CoConstants.DATE_2000_01_01, CoConstants.DATE_2000_01_01);
		// A null result means the save succeeded; anything else fails the assertion and is shown.
		assertEquals(null, library.save(walls));
		// Closed before a second library opens the same sqlite file.
		library.close();

		LiCoconDataLibrary reopened = new LiCoconDataLibrary();
		reopened.init(null, file.toString(), null, false, null);
		// Takes the first child, so this relies on the new family being listed first under the
		// orphan family.
		ILiBuildingEltFamily stored = reopened.getBuildingEltFamilyChildren(orphans).get(0);
		assertEquals("Murs", stored.getLabel());
		assertEquals(EGroupingClassName.IfcWallType, stored.getBuildingEltClassName());
		assertEquals(0.13f, (Float) ((LiBuildingEltFamily) stored).getAdditionalData("RT_2012_RSI"), 1e-6);
		reopened.close();
	}

	@Test
	void newModelTemplatesAndDemoHouseOpenOnASite() throws Exception {
		// Both new-model templates and the demo house are read with the IfcModel parser, and each
		// must begin its spatial decomposition with a site.
		for (Path ifc : List.of(CONFIGURATION.resolve("templates/new2DModel_ifc2x3_template.ifc"),
				CONFIGURATION.resolve("templates/new2DModel_ifc4_template.ifc"),
				Path.of("appRoot", "demo", "maisonGalinier", "Maison Galinier - V1.0.ifc"))) {
			IfcModel model = new IfcModel();
			model.readStepFile(ifc.toFile());
			Set<IfcSpatialStructureElement> spatial = XfcProject.getSpatialDecomposingElements(model.getIfcProject());
			// Only the first element of the set is checked, so the assertion relies on the site
			// coming first in its iteration order.
			assertTrue(spatial.iterator().next() instanceof IfcSite, ifc.toString());
			// the templates are in metres, the length unit that the Excel import writes
			for (IfcUnit unit : model.getIfcProject().getUnitsInContext().getUnits()) {
				// Path.startsWith compares whole name elements, so only the two templates under
				// configuration are checked for metres; the demo house is not held to that.
				if (ifc.startsWith(CONFIGURATION) && unit instanceof IfcSIUnit && "LENGTHUNIT".equals(((IfcSIUnit) unit).getUnitType().toString())) {
					// A scale factor of 1.0 to the standard SI unit means the length unit is the
					// metre with no prefix.
					assertEquals(1.0, CoUnitUtils.getScaleFactorToStandardSI(unit), ifc.toString());
				}
			}
		}
	}

	@Test
	void buildingReportTemplateAsksForGlobalWarmingOverThreePhases() {
		Path template = Path.of("appRoot", "reports", "templates", "building", "rapport_batiment.docx");
		Pair<List<LcaCoconIndicator>, List<LcaPhase>> used = DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair(template.toString());
		// Exactly one indicator, GWP, is expected, while the phases only need to include the three
		// listed, so the template may ask for more phases.
		assertEquals(List.of(LcaCoconIndicator.GWP), used.getKey());
		assertTrue(used.getValue().containsAll(List.of(LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_C1_TO_C4, LcaPhase.INIES_Wholelifecycle)),
				used.getValue().toString());
	}

	@Test
	void buildingElementDatabaseOpensFromAFolderWhoseNameHasAPlusSign() throws Exception {
		// The folder name has a plus sign and a space, which must survive both the lookup through
		// LocalCoconCfgDir and the database opening.
		Path dir = Files.createDirectories(userCfg.resolve("C++ data"));
		Files.copy(CONFIGURATION.resolve("cocon-data-ae.1.0.sqlite"), dir.resolve("cocon-data-ae.1.0.sqlite"));
		// The file comes from the descriptor, not from the path built above, so the test covers
		// how LocalCoconCfgDir turns the folder into a file path.
		File file = new LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation.USER_ROOT, dir.toFile(), null, null, true, true)
				.coconDataDescriptor.getFile();
		assertTrue(file.exists(), file.toString());

		LiCoconDataLibrary library = new LiCoconDataLibrary();
		library.init(null, file.toString(), null, false, null);
		assertFalse(library.getBuildingEltFamilyRootList().isEmpty());
		library.close();

		// the update of the database at a new version opens it there too
		CoconUpdater updater = new CoconUpdater(file, null, file, null);
		// The updater's messages are the failure text; its connections are closed only after the
		// check passes.
		assertFalse(updater.hasErrors(), updater.getMsgList().toString());
		updater.closeConnections();
	}

	@Test
	void aVolumeBuildingElementTypeExportedToAFileIsImportedAsAVolume() throws Exception {
		// Created through CoconTestSingleton.onFxThread like every LiBuildingEltType built in
		// these tests, and the importer below runs there as well.
		LiBuildingEltType volume = CoconTestSingleton.onFxThread(() -> new LiBuildingEltType(CoUniqueId.randomUniqueId()));
		volume.setBuildingEltFamily(new LiBuildingEltFamily(CoUniqueId.randomUniqueId(), "Dalles", null, EGroupingClassName.IfcSlabType,
				null, 0.1f, 0.04f, "someone@example.org", CoConstants.DATE_2000_01_01, CoConstants.DATE_2000_01_01));
		// The shape set here is the one value that the export and import round trip must keep.
		volume.setShape(ELiBuildingEltShape.VOLUME);
		File file = userCfg.resolve("volume.cmax").toFile();
		// as the building element exporter, then the importer
		UserBuildingElementDataUtils.writeBuildingEltListXmlFile(List.of(volume), file.getPath());
		List<ILiBuildingEltType> imported = CoconTestSingleton.onFxThread(() -> UserBuildingElementDataUtils.createUserBuildingEltListFromXmlFile(file));
		// Only the first imported type is checked, since the file was written from a one-element
		// list.
		assertEquals(ELiBuildingEltShape.VOLUME, imported.get(0).getShape());
	}

	@Test
	void aBuildingElementTypeExportedIntoAFolderThatIsNotThereGivesTheSaveError() throws Exception {
		LiBuildingEltType type = CoconTestSingleton.onFxThread(() -> new LiBuildingEltType(CoUniqueId.randomUniqueId()));
		type.setBuildingEltFamily(new LiBuildingEltFamily(CoUniqueId.randomUniqueId(), "Dalles", null, EGroupingClassName.IfcSlabType,
				null, 0.1f, 0.04f, "someone@example.org", CoConstants.DATE_2000_01_01, CoConstants.DATE_2000_01_01));
		// as the building element exporter, with a file in a folder that is not there
		ICoMsg msg = UserBuildingElementDataUtils.writeBuildingEltListXmlFile(List.of(type), userCfg.resolve("missing").resolve("type.cbex").toString());
		// Comparing with the message text, or null when no message came back, turns a missing
		// error into an assertion failure instead of a NullPointerException; the expected text is
		// the resource string for a failed save.
		assertEquals(CoconResources.getString("Cocon.saveObject.error.text"), msg == null ? null : msg.getText());
	}

	/**
	 * Returns the first family whose French label equals label; the type bound lets callers get
	 * material, equipment or service families back without a cast, and a miss throws
	 * AssertionError with the list's string form.
	 */
	private static <F extends ILiFamily> F family(List<F> families, String label) {
		for (F family : families) {
			if (label.equals(family.getLabel("fr", true))) {
				return family;
			}
		}
		throw new AssertionError("no family " + label + " in " + families);
	}
}
