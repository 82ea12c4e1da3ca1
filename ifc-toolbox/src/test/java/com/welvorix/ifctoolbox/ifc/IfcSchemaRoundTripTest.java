/*
 * Checks that an IFC2X3 file and an IFC4 file, built from the same lines in each schema's
 * attribute form, read into the schema's typed classes. Navigation goes through attributes and
 * inverse relations down to property values, quantities, types and material layers. The write must
 * then reproduce the input text exactly. Each test builds its text with file, writes it to the
 * temporary folder and reads it with read. It compares write output with that text, then changes
 * one attribute through a setter found by reflection and expects only that line to change. The
 * helper line looks objects up by their #number, so every check depends on the numbering in the
 * strings.
 */
package com.welvorix.ifctoolbox.ifc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads an IFC2X3 and an IFC4 file into the typed classes of this package and writes them back.
 */
class IfcSchemaRoundTripTest {

	/**
	 * String.format in file fills %s with the schema name, which is what getFile_SchemaString is
	 * then expected to return.
	 */
	private static final String HEADER = "ISO-10303-21;\nHEADER;\n"
			+ "FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1');\n"
			+ "FILE_NAME('house.ifc','2024-05-02T10:00:00',('Jane'),('Acme'),'','','');\n"
			+ "FILE_SCHEMA(('%s'));\nENDSEC;\nDATA;\n";

	private static final String FOOTER = "ENDSEC;\nEND-ISO-10303-21;\n";

	/**
	 * Lines written the same in both schemas. They refer to #5, #16 to #20, #25 to #28, #30, #46
	 * and #49, which each schema's own lines supply, so these lines alone do not make a complete
	 * file. %s in #43 is the material's attribute list: one name in IFC2X3, three values in IFC4.
	 * The lines are unsorted here, and file orders them.
	 */
	private static final String COMMON = ""
			+ "#1= IFCPERSON($,'Doe','Jane',$,$,$,$,$);\n"
			+ "#2= IFCORGANIZATION($,'Acme',$,$,$);\n"
			+ "#3= IFCPERSONANDORGANIZATION(#1,#2,$);\n"
			+ "#4= IFCAPPLICATION(#2,'1.0','Modeller','MOD');\n"
			+ "#6= IFCSIUNIT(*,.LENGTHUNIT.,.MILLI.,.METRE.);\n"
			+ "#7= IFCSIUNIT(*,.AREAUNIT.,$,.SQUARE_METRE.);\n"
			+ "#8= IFCUNITASSIGNMENT((#6,#7));\n"
			+ "#9= IFCCARTESIANPOINT((0.,0.,0.));\n"
			+ "#10= IFCDIRECTION((0.,0.,1.));\n"
			+ "#11= IFCDIRECTION((1.,0.,0.));\n"
			+ "#12= IFCAXIS2PLACEMENT3D(#9,#10,#11);\n"
			+ "#13= IFCGEOMETRICREPRESENTATIONCONTEXT($,'Model',3,1.0E-5,#12,$);\n"
			+ "#14= IFCPROJECT('0YvctVUKr0kugbFTf53O9L',#5,'House',$,$,$,$,(#13),#8);\n"
			+ "#15= IFCLOCALPLACEMENT($,#12);\n"
			+ "#21= IFCRELAGGREGATES('1ZMhxGH0H4Fh3CT1fRpLcS',#5,$,$,#14,(#16));\n"
			+ "#22= IFCRELAGGREGATES('2sbYbfRED5tAmRPnsoq4Ar',#5,$,$,#16,(#17));\n"
			+ "#23= IFCRELAGGREGATES('0aVFpHthXCUfzAT5dpOU1x',#5,$,$,#17,(#18));\n"
			+ "#24= IFCRELAGGREGATES('3L9YzXWxjFqfBK6mcDGE8Q',#5,$,$,#18,(#19,#20));\n"
			+ "#29= IFCRELCONTAINEDINSPATIALSTRUCTURE('1hLy2LxDz6lRN1Rpk$h8Xb',#5,$,$,(#25,#26,#27,#28),#18);\n"
			+ "#31= IFCRELASSIGNSTOGROUP('2Oa8dEaOb4bwvAhWeCX6ht',#5,$,$,(#19,#20),$,#30);\n"
			+ "#32= IFCPROPERTYSINGLEVALUE('Reference',$,IFCLABEL('W-01'),$);\n"
			+ "#33= IFCPROPERTYSINGLEVALUE('IsExternal',$,IFCBOOLEAN(.T.),$);\n"
			+ "#34= IFCPROPERTYSINGLEVALUE('ThermalTransmittance',$,IFCTHERMALTRANSMITTANCEMEASURE(0.25),$);\n"
			+ "#35= IFCPROPERTYSINGLEVALUE('Factor',$,IFCREAL(2.5),$);\n"
			+ "#36= IFCPROPERTYSET('0Xe2Tlqxz0Z8jRL$vE7rVa',#5,'Pset_WallCommon',$,(#32,#33,#34,#35));\n"
			+ "#43= IFCMATERIAL(%s);\n"
			+ "#47= IFCRELASSOCIATESMATERIAL('2ckGo_kWn2wRyYq7B_zM3R',#5,$,$,(#25,#26),#46);\n"
			+ "#48= IFCRELASSOCIATESMATERIAL('3ewYD2qkX8CRzUVgoBKxpt',#5,$,$,(#27),#43);\n"
			+ "#50= IFCRELDEFINESBYTYPE('0b4_PBy_H1JuDxPUbTa8lK',#5,$,$,(#25,#26),#49);\n";

	/**
	 * IFC2X3 forms of the lines whose attributes differ between schemas: three-part site angles,
	 * eight-attribute walls and quantities without a formula. #37 links property set #36 to both
	 * walls at once.
	 */
	private static final String IFC2X3 = ""
			+ "#5= IFCOWNERHISTORY(#3,#4,$,.ADDED.,$,$,$,1714644000);\n"
			+ "#16= IFCSITE('2J6Zw8_tz5fRXn0xS1h0Nq',#5,'Site',$,$,#15,$,$,.ELEMENT.,(48,51,24),(2,21,3),0.,$,$);\n"
			+ "#17= IFCBUILDING('1nGh7SUWH3Ovq$7kRnm0Ob',#5,'Building',$,$,#15,$,$,.ELEMENT.,$,$,$);\n"
			+ "#18= IFCBUILDINGSTOREY('3cB8PhKKL2Gu2t_G8PFM2I',#5,'Level 0',$,$,#15,$,$,.ELEMENT.,0.);\n"
			+ "#19= IFCSPACE('2Ygp5SCo9AQRHUDbAJ9pVz',#5,'101','Office',$,#15,$,'Office 101',.ELEMENT.,.INTERNAL.,$);\n"
			+ "#20= IFCSPACE('0n8d$0nCH3NQjXTYmpoBZw',#5,'102',$,$,#15,$,'Office 102',.ELEMENT.,.INTERNAL.,$);\n"
			+ "#25= IFCWALLSTANDARDCASE('1Bq4Rt1z50cBUYRN4uK2fG',#5,'Wall A',$,$,#15,$,$);\n"
			+ "#26= IFCWALL('0cyJH6rvr8TxnIkdQ9jJOV',#5,'Wall B',$,$,#15,$,'B');\n"
			+ "#27= IFCSLAB('3C5TmhqfP5HQaYbjZiFzU0',#5,'Floor',$,$,#15,$,$,.FLOOR.);\n"
			+ "#28= IFCWINDOW('2LdBm3tLD8gu1ysqW0VQ2z',#5,'Window',$,$,#15,$,$,1200.,800.);\n"
			+ "#30= IFCZONE('1w_sJXsm98dPlVbuNv8N4j',#5,'North',$,$);\n"
			+ "#37= IFCRELDEFINESBYPROPERTIES('3Ifx5PWk14HxoWQCM5lhVp',#5,$,$,(#25,#26),#36);\n"
			+ "#38= IFCQUANTITYLENGTH('Length',$,$,5000.);\n"
			+ "#39= IFCQUANTITYAREA('NetSideArea',$,#7,12.5);\n"
			+ "#40= IFCQUANTITYVOLUME('NetVolume',$,$,2.5);\n"
			+ "#41= IFCELEMENTQUANTITY('2G0Cv1bpb3VRHn4pE4BqYy',#5,'BaseQuantities',$,$,(#38,#39,#40));\n"
			+ "#42= IFCRELDEFINESBYPROPERTIES('1iQ2qAnmT0pOx2xQwrEjTZ',#5,$,$,(#25),#41);\n"
			+ "#44= IFCMATERIALLAYER(#43,200.,$);\n"
			+ "#45= IFCMATERIALLAYERSET((#44),'Wall 200');\n"
			+ "#46= IFCMATERIALLAYERSETUSAGE(#45,.AXIS2.,.POSITIVE.,-100.);\n"
			+ "#49= IFCWALLTYPE('2W$4lQx9fBsO0C8G0H2hKr',#5,'Wall 200',$,$,(#36),$,$,$,.STANDARD.);\n";

	/**
	 * IFC4 forms: four-part site angles, a PredefinedType on walls and the window, a LongName on
	 * the zone, a formula slot on quantities and more layer attributes. Wall #26 gets property set
	 * #36 through its own #51, so #37 relates only #25.
	 */
	private static final String IFC4 = ""
			+ "#5= IFCOWNERHISTORY(#3,#4,$,.ADDED.,$,$,$,1714644000);\n"
			+ "#16= IFCSITE('2J6Zw8_tz5fRXn0xS1h0Nq',#5,'Site',$,$,#15,$,$,.ELEMENT.,(48,51,24,0),(2,21,3,0),0.,$,$);\n"
			+ "#17= IFCBUILDING('1nGh7SUWH3Ovq$7kRnm0Ob',#5,'Building',$,$,#15,$,$,.ELEMENT.,$,$,$);\n"
			+ "#18= IFCBUILDINGSTOREY('3cB8PhKKL2Gu2t_G8PFM2I',#5,'Level 0',$,$,#15,$,$,.ELEMENT.,0.);\n"
			+ "#19= IFCSPACE('2Ygp5SCo9AQRHUDbAJ9pVz',#5,'101','Office',$,#15,$,'Office 101',.ELEMENT.,.SPACE.,$);\n"
			+ "#20= IFCSPACE('0n8d$0nCH3NQjXTYmpoBZw',#5,'102',$,$,#15,$,'Office 102',.ELEMENT.,$,$);\n"
			+ "#25= IFCWALLSTANDARDCASE('1Bq4Rt1z50cBUYRN4uK2fG',#5,'Wall A',$,$,#15,$,$,.STANDARD.);\n"
			+ "#26= IFCWALL('0cyJH6rvr8TxnIkdQ9jJOV',#5,'Wall B',$,$,#15,$,'B',$);\n"
			+ "#27= IFCSLAB('3C5TmhqfP5HQaYbjZiFzU0',#5,'Floor',$,$,#15,$,$,.FLOOR.);\n"
			+ "#28= IFCWINDOW('2LdBm3tLD8gu1ysqW0VQ2z',#5,'Window',$,$,#15,$,$,1200.,800.,.WINDOW.,.SINGLE_PANEL.,$);\n"
			+ "#30= IFCZONE('1w_sJXsm98dPlVbuNv8N4j',#5,'North',$,$,'North zone');\n"
			+ "#37= IFCRELDEFINESBYPROPERTIES('3Ifx5PWk14HxoWQCM5lhVp',#5,$,$,(#25),#36);\n"
			+ "#38= IFCQUANTITYLENGTH('Length',$,$,5000.,$);\n"
			+ "#39= IFCQUANTITYAREA('NetSideArea',$,#7,12.5,$);\n"
			+ "#40= IFCQUANTITYVOLUME('NetVolume',$,$,2.5,'L*W*H');\n"
			+ "#41= IFCELEMENTQUANTITY('2G0Cv1bpb3VRHn4pE4BqYy',#5,'BaseQuantities',$,$,(#38,#39,#40));\n"
			+ "#42= IFCRELDEFINESBYPROPERTIES('1iQ2qAnmT0pOx2xQwrEjTZ',#5,$,$,(#25),#41);\n"
			+ "#44= IFCMATERIALLAYER(#43,200.,.U.,'Core',$,$,$);\n"
			+ "#45= IFCMATERIALLAYERSET((#44),'Wall 200',$);\n"
			+ "#46= IFCMATERIALLAYERSETUSAGE(#45,.AXIS2.,.POSITIVE.,-100.,$);\n"
			+ "#49= IFCWALLTYPE('2W$4lQx9fBsO0C8G0H2hKr',#5,'Wall 200',$,$,(#36),$,$,$,.STANDARD.);\n"
			+ "#51= IFCRELDEFINESBYPROPERTIES('2v7kJmQd5DQBKpCJZ3YbUX',#5,$,$,(#26),#36);\n";

	/**
	 * JUnit gives each test a fresh folder. read and write always reuse in.ifc and out.ifc inside
	 * it.
	 */
	@TempDir
	Path folder;

	@Test
	void ifc2x3FileReadsIntoTypedObjectsAndWritesBackUnchanged() throws Exception {
		// Uses the one-name IFC2X3 material list.
		String text = file("IFC2X3", IFC2X3, "'Concrete'");
		IfcModel model = read(text);

		assertEquals("IFC2X3", model.getFile_SchemaString());
		assertInstanceOf(IfcProject.Ifc2x3.Instance.class, model.getIfcProject());
		IfcBuildingStorey.Ifc2x3 storey = (IfcBuildingStorey.Ifc2x3) line(model, 18);
		assertEquals("Level 0", storey.getName().getDecodedValue());
		// IsDecomposedBy of #18 is filled by #24, which relates the spaces #19 and #20.
		// ContainsElements is filled by #29 with its four elements.
		assertEquals(2, storey.getIsDecomposedBy_Inverse().iterator().next().getRelatedObjects().size());
		assertEquals(4, storey.getContainsElements_Inverse().iterator().next().getRelatedElements().size());
		// #25 is an IFCWALLSTANDARDCASE and #26 an IFCWALL. The count of 2 means getCollection is
		// expected to include the subtype.
		assertEquals(2, model.getCollection(IfcWall.Ifc2x3.class).size());
		assertEquals(IfcSlabTypeEnum.Ifc2x3.IfcSlabTypeEnum_internal.FLOOR,
				((IfcSlab.Ifc2x3) line(model, 27)).getPredefinedType().getValue());
		// In IFC2X3 this inverse gives the single relation #31 directly. The IFC4 test has to take
		// it from a collection.
		assertEquals(2, ((IfcZone.Ifc2x3) line(model, 30)).getIsGroupedBy_Inverse().getRelatedObjects().size());

		IfcWall.Ifc2x3 wall = (IfcWall.Ifc2x3) line(model, 25);
		Map<String, Object> values = new HashMap<String, Object>();
		IfcPropertySet.Ifc2x3 pset = null;
		IfcElementQuantity.Ifc2x3 quantities = null;
		IfcWallType.Ifc2x3 type = null;
		// In IFC2X3, wall #25's IsDefinedBy mixes #50 (by type) with #37 and #42 (by properties),
		// so each relation is told apart by its class.
		for (IfcRelDefines.Ifc2x3 rel : wall.getIsDefinedBy_Inverse()) {
			if (rel instanceof IfcRelDefinesByType.Ifc2x3)
				type = (IfcWallType.Ifc2x3) ((IfcRelDefinesByType.Ifc2x3) rel).getRelatingType();
			else {
				IfcPropertySetDefinition definition = ((IfcRelDefinesByProperties.Ifc2x3) rel).getRelatingPropertyDefinition();
				// #37 brings property set #36, and #42 brings element quantity #41.
				if (definition instanceof IfcPropertySet.Ifc2x3)
					pset = (IfcPropertySet.Ifc2x3) definition;
				else quantities = (IfcElementQuantity.Ifc2x3) definition;
			}
		}
		// Collects #32 to #35 by name so the checks below do not depend on the order of
		// HasProperties.
		for (IfcProperty.Ifc2x3 property : pset.getHasProperties())
			values.put(property.getName().getDecodedValue(), ((IfcPropertySingleValue.Ifc2x3) property).getNominalValue());
		assertEquals("W-01", ((IfcLabel.Ifc2x3) values.get("Reference")).getDecodedValue());
		assertTrue(((IfcBoolean.Ifc2x3) values.get("IsExternal")).getValue());
		// Compared exactly. This holds because 0.25 and 2.5 are exact binary values.
		assertEquals(0.25, ((IfcThermalTransmittanceMeasure.Ifc2x3) values.get("ThermalTransmittance")).getValue());
		assertEquals(2.5, ((IfcReal.Ifc2x3) values.get("Factor")).getValue());
		assertEquals(3, quantities.getQuantities().size());
		assertEquals("Wall 200", type.getName().getDecodedValue());
		// Wall #25 is listed only in #47, whose material is reached as usage #46, layer set #45,
		// layer #44, then material #43.
		IfcRelAssociatesMaterial.Ifc2x3 material = (IfcRelAssociatesMaterial.Ifc2x3) wall.getHasAssociations_Inverse().iterator().next();
		IfcMaterialLayerSetUsage.Ifc2x3 usage = (IfcMaterialLayerSetUsage.Ifc2x3) material.getRelatingMaterial();
		assertEquals("Concrete", usage.getForLayerSet().getMaterialLayers().get(0).getMaterial().getName().getDecodedValue());

		// The output must equal the input text character for character, with number forms such as
		// 0. and 1.0E-5, the header and the line order.
		assertEquals(text, write(model));

		// the program sets values by name through reflection (XfcPropOrQuant, XfcValue)
		Object factor = line(model, 35);
		// The setter is looked up with parameter type IfcValue, so the property must expose
		// setNominalValue taking the select type, not IfcReal. The new value comes from IfcReal's
		// Number constructor.
		factor.getClass().getMethod("setNominalValue", IfcValue.class).invoke(factor,
				IfcReal.Ifc2x3.class.getConstructor(Number.class).newInstance(3.75));
		// Only #35 may change. 3.75 is written as IFCREAL(3.75) and every other line stays as
		// read.
		assertEquals(text.replace("IFCREAL(2.5)", "IFCREAL(3.75)"), write(model));
	}

	@Test
	void ifc4FileReadsIntoTypedObjectsAndWritesBackUnchanged() throws Exception {
		// The IFC4 material list carries a name, an unset description and a category.
		String text = file("IFC4", IFC4, "'Concrete',$,'Structure'");
		IfcModel model = read(text);

		assertEquals("IFC4", model.getFile_SchemaString());
		assertInstanceOf(IfcProject.Ifc4.Instance.class, model.getIfcProject());
		// The storey is cast to its supertype, so the inverse getters are reached through
		// IfcSpatialStructureElement.Ifc4.
		IfcSpatialStructureElement.Ifc4 storey = (IfcSpatialStructureElement.Ifc4) line(model, 18);
		assertEquals(2, storey.getIsDecomposedBy_Inverse().iterator().next().getRelatedObjects().size());
		assertEquals(4, storey.getContainsElements_Inverse().iterator().next().getRelatedElements().size());
		assertEquals(2, model.getCollection(IfcWall.Ifc4.class).size());
		assertEquals("Office 101", ((IfcSpace.Ifc4) line(model, 19)).getLongName().getDecodedValue());
		// Here IsGroupedBy is a collection, and its one element #31 groups the two spaces.
		assertEquals(2, ((IfcZone.Ifc4) line(model, 30)).getIsGroupedBy_Inverse().iterator().next().getRelatedObjects().size());

		IfcWall.Ifc4 wall = (IfcWall.Ifc4) line(model, 25);
		// IFC4 keeps type relation #50 in IsTypedBy, so the IsDefinedBy loop below holds only
		// property relations and needs no type check.
		assertEquals("Wall 200", wall.getIsTypedBy_Inverse().iterator().next().getRelatingType().getName().getDecodedValue());
		Map<String, Object> values = new HashMap<String, Object>();
		IfcElementQuantity.Ifc4 quantities = null;
		// For #25 these are #37 with property set #36 and #42 with element quantity #41.
		for (IfcRelDefinesByProperties.Ifc4 rel : wall.getIsDefinedBy_Inverse()) {
			IfcPropertySetDefinitionSelect definition = rel.getRelatingPropertyDefinition();
			if (definition instanceof IfcPropertySet.Ifc4) {
				for (IfcProperty.Ifc4 property : ((IfcPropertySet.Ifc4) definition).getHasProperties())
					values.put(property.getName().getDecodedValue(), ((IfcPropertySingleValue.Ifc4) property).getNominalValue());
			} else quantities = (IfcElementQuantity.Ifc4) definition;
		}
		assertEquals("W-01", ((IfcLabel.Ifc4) values.get("Reference")).getDecodedValue());
		assertTrue(((IfcBoolean.Ifc4) values.get("IsExternal")).getValue());
		assertEquals(0.25, ((IfcThermalTransmittanceMeasure.Ifc4) values.get("ThermalTransmittance")).getValue());
		assertEquals(2.5, ((IfcReal.Ifc4) values.get("Factor")).getValue());
		// Keeps the value of the one IfcQuantityArea among #38 to #40, which is 12.5 from #39.
		double area = 0;
		for (IfcPhysicalQuantity.Ifc4 quantity : quantities.getQuantities())
			if (quantity instanceof IfcQuantityArea.Ifc4)
				area = ((IfcQuantityArea.Ifc4) quantity).getAreaValue().getValue();
		assertEquals(12.5, area);
		IfcRelAssociatesMaterial.Ifc4 material = (IfcRelAssociatesMaterial.Ifc4) wall.getHasAssociations_Inverse().iterator().next();
		IfcMaterialLayerSetUsage.Ifc4 usage = (IfcMaterialLayerSetUsage.Ifc4) material.getRelatingMaterial();
		// getMaterialLayers is cast to IfcMaterialLayer.Ifc4 to read the thickness of #44, which
		// is 200.
		assertEquals(200.0, ((IfcMaterialLayer.Ifc4) usage.getForLayerSet().getMaterialLayers().get(0)).getLayerThickness().getValue());

		assertEquals(text, write(model));

		// The setter is found by name with parameter type IfcAreaMeasure and given a new IFC4
		// measure of 14.0.
		Object area39 = line(model, 39);
		area39.getClass().getMethod("setAreaValue", IfcAreaMeasure.class).invoke(area39, new IfcAreaMeasure.Ifc4(14.0));
		// 14.0 is written as 14. in STEP real notation, and the unset formula of #39 stays $.
		assertEquals(text.replace("'NetSideArea',$,#7,12.5,$", "'NetSideArea',$,#7,14.,$"), write(model));
	}

	/**
	 * Joins the shared and schema lines, sorts them by #number and wraps them in header and
	 * footer. The schema lines interleave with COMMON's numbers, and the round-trip checks compare
	 * against this ascending order.
	 */
	private static String file(String schema, String lines, String material) {
		List<String> data = new ArrayList<String>();
		// split drops the trailing empty string after the last newline, so no blank entry is
		// sorted in. The material goes in with replace, so COMMON needs no escaping of other %
		// signs.
		for (String line : (COMMON.replace("%s", material) + lines).split("\n"))
			data.add(line);
		data.sort((a, b) -> Integer.compare(number(a), number(b)));
		return (String.format(HEADER, schema) + String.join("\n", data) + "\n" + FOOTER);
	}

	private static int number(String line) {
		// Parses the digits between # and =. For example, "#43= IFCMATERIAL(...)" gives 43. A line
		// without = makes indexOf return -1, and substring then throws.
		return (Integer.parseInt(line.substring(1, line.indexOf('='))));
	}

	private IfcModel read(String text) throws Exception {
		File file = this.folder.resolve("in.ifc").toFile();
		// ISO 8859-1 turns each char below 256 into one byte. write decodes with the same charset,
		// so the text comparison sees the same characters.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		IfcModel model = new IfcModel();
		model.readStepFile(file);
		return (model);
	}

	private String write(IfcModel model) throws Exception {
		File file = this.folder.resolve("out.ifc").toFile();
		model.writeStepFile(file);
		return (new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
	}

	/**
	 * A linear scan over every object. A missing number fails right away with that number, not
	 * later with a NullPointerException.
	 */
	private static ClassInterface line(IfcModel model, int number) {
		Collection<ClassInterface> objects = model.getObjects();
		for (ClassInterface object : objects)
			if (object.getStepLineNumber() == number)
				return (object);
		throw new AssertionError("no line #" + number);
	}
}
