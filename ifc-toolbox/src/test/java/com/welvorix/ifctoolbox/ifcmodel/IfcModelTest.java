/*
 * Tests for IfcModel: each test writes a small IFC text into a temporary folder, reads it, walks
 * the relations and their inverses, changes objects and then writes the model out again as STEP or
 * zip text and compares it. Most tests build their input from the shared FILE template through
 * read, which fills in the schema name and the schema-dependent wall attribute. Recorder is
 * registered as a model listener so that the tests can count the add and remove events that model
 * changes fire. Written text is compared line by line against the input, so any change to how
 * lines are printed shows up here.
 */
package com.welvorix.ifctoolbox.ifcmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.ifctoolbox.ifc.ClassInterface_Ifc2x3;
import com.welvorix.ifctoolbox.ifc.ClassInterface_Ifc4;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelContainedInSpatialStructure;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByType;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.SET;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Reads small IFC files written here, follows and changes them through the model, writes them
 * back and reads them again.
 */
public class IfcModelTest {

	/**
	 * JUnit creates a fresh folder for each test, so the fixed file names used below never collide
	 * between tests or between the two schema runs.
	 */
	@TempDir
	Path folder;

	/**
	 * Project, site, building, storey and a wall with a property set and a type; the owner's
	 * person, organisation and application, the context and the placement have no class here and
	 * stay as read. %1$s is the schema, %2$s the wall's extra IFC4 attribute.
	 */
	private static final String FILE = "ISO-10303-21;\n"
			+ "HEADER;\n"
			+ "FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1');\n"
			+ "FILE_NAME('small.ifc','2024-05-02T10:00:00',('Author'),('Office'),'pre','sys','');\n"
			+ "FILE_SCHEMA(('%1$s'));\n"
			+ "ENDSEC;\n"
			+ "DATA;\n"
			+ "#1= IFCPROJECT('0YvctVUKr0kugbFTf53O01',#2,'Projet l''\\X2\\00E9\\X0\\cole',$,$,$,$,(#20),#10);\n"
			+ "#2= IFCOWNERHISTORY(#3,#4,$,.ADDED.,$,$,$,0);\n"
			+ "#3= IFCPERSONANDORGANIZATION(#5,#6,$);\n"
			+ "#4= IFCAPPLICATION(#6,'1.0','App','app');\n"
			+ "#5= IFCPERSON($,'Doe',$,$,$,$,$,$);\n"
			+ "#6= IFCORGANIZATION($,'Office',$,$,$);\n"
			+ "#10= IFCUNITASSIGNMENT((#11));\n"
			+ "#11= IFCSIUNIT(*,.LENGTHUNIT.,.MILLI.,.METRE.);\n"
			+ "#20= IFCGEOMETRICREPRESENTATIONCONTEXT($,'Model',3,1.E-05,#21,$);\n"
			+ "#21= IFCAXIS2PLACEMENT3D(#22,$,$);\n"
			+ "#22= IFCCARTESIANPOINT((0.,0.,0.));\n"
			+ "#30= IFCLOCALPLACEMENT($,#21);\n"
			+ "#40= IFCSITE('0YvctVUKr0kugbFTf53O02',#2,'Site',$,$,#30,$,$,.ELEMENT.,(48,51,30),(2,21,0),35.,$,$);\n"
			+ "#41= IFCBUILDING('0YvctVUKr0kugbFTf53O03',#2,'Building',$,$,$,$,$,.ELEMENT.,$,$,$);\n"
			+ "#42= IFCBUILDINGSTOREY('0YvctVUKr0kugbFTf53O04',#2,'Storey',$,$,$,$,$,.ELEMENT.,0.);\n"
			+ "#50= IFCRELAGGREGATES('0YvctVUKr0kugbFTf53O05',#2,$,$,#1,(#40));\n"
			+ "#51= IFCRELAGGREGATES('0YvctVUKr0kugbFTf53O06',#2,$,$,#40,(#41));\n"
			+ "#52= IFCRELAGGREGATES('0YvctVUKr0kugbFTf53O07',#2,$,$,#41,(#42));\n"
			+ "#60= IFCWALLSTANDARDCASE('0YvctVUKr0kugbFTf53O08',#2,'Wall',$,$,#30,$,$%2$s);\n"
			+ "#61= IFCRELCONTAINEDINSPATIALSTRUCTURE('0YvctVUKr0kugbFTf53O09',#2,$,$,(#60),#42);\n"
			+ "#70= IFCPROPERTYSINGLEVALUE('IsExternal',$,IFCBOOLEAN(.T.),$);\n"
			+ "#71= IFCPROPERTYSINGLEVALUE('Width',$,IFCLENGTHMEASURE(200.),$);\n"
			+ "#72= IFCPROPERTYSET('0YvctVUKr0kugbFTf53O10',#2,'Pset_WallCommon',$,(#70,#71));\n"
			+ "#73= IFCRELDEFINESBYPROPERTIES('0YvctVUKr0kugbFTf53O11',#2,$,$,(#60),#72);\n"
			+ "#80= IFCWALLTYPE('0YvctVUKr0kugbFTf53O12',#2,'Mur 20',$,$,$,$,$,$,.STANDARD.);\n"
			+ "#81= IFCRELDEFINESBYTYPE('0YvctVUKr0kugbFTf53O13',#2,$,$,(#60),#80);\n"
			+ "ENDSEC;\n"
			+ "END-ISO-10303-21;\n";

	/**
	 * Formats FILE for the schema, writes it and reads it into a new model; for IFC4 the wall line
	 * ends in $,$,.STANDARD.) and for IFC2X3 it ends in $,$), because the second format argument
	 * is the empty string.
	 */
	private IfcModel read(String schema) throws Exception {
		File file = this.folder.resolve(schema + ".ifc").toFile();
		// Written as ISO-8859-1 and read back the same way in text, so the byte-for-byte line
		// comparisons hold; the accented name reaches the file only through its \X2\ escape.
		Files.write(file.toPath(), String.format(FILE, schema, schema.equals("IFC4") ? ",.STANDARD." : "").getBytes(StandardCharsets.ISO_8859_1));
		IfcModel model = new IfcModel();
		model.readStepFile(file);
		return (model);
	}

	/**
	 * Reads the whole file as one string, so callers can check for whole lines including their
	 * trailing newline.
	 */
	private static String text(File file) throws Exception {
		return (new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
	}

	@ParameterizedTest
	@ValueSource(strings = { "IFC2X3", "IFC4" })
	public void readFollowAddWriteAndReadBack(String schema) throws Exception {
		IfcModel model = read(schema);
		assertEquals(schema, model.getFile_SchemaString());
		assertEquals("small.ifc", model.getFile_Name().getname().getDecodedValue());

		IfcProject project = model.getIfcProject();
		// The project instance's class follows the schema named in the header: exactly one of the
		// two schema interfaces holds for each run.
		assertEquals(schema.equals("IFC4"), project instanceof ClassInterface_Ifc4);
		assertEquals(schema.equals("IFC2X3"), project instanceof ClassInterface_Ifc2x3);
		assertEquals("Projet l'\u00e9cole", project.getName().getDecodedValue());
		IfcSite site = model.getCollection(IfcSite.class).iterator().next();
		// The project's IsDecomposedBy inverse is filled from relation #50, and its related object
		// must be the same site instance that the collection returns.
		assertEquals(site, ((IfcRelAggregates) project.getIsDecomposedBy_Inverse().iterator().next()).getRelatedObjects().iterator().next());

		// The only wall line is the IFCWALLSTANDARDCASE #60, so the IfcWall collection must hold
		// exactly that object.
		Collection<IfcWall> walls = model.getCollection(IfcWall.class);
		assertEquals(1, walls.size());
		IfcWall wall = walls.iterator().next();
		IfcBuildingStorey storey = model.getCollection(IfcBuildingStorey.class).iterator().next();
		// Both directions of #61 are checked: the storey reaches the relation through its inverse,
		// and the wall's inverse returns that same instance.
		IfcRelContainedInSpatialStructure containment = storey.getContainsElements_Inverse().iterator().next();
		assertTrue(containment.getRelatedElements().contains(wall));
		assertSame(containment, wall.getContainedInStructure_Inverse().iterator().next());
		// IFC2X3 counts the type relation among IsDefinedBy; IFC4 keeps it in IsTypedBy.
		assertEquals(schema.equals("IFC4") ? 1 : 2, wall.getIsDefinedBy_Inverse().size());
		// With false the placement is printed as a reference to its line number, #30, rather than
		// as its attribute values.
		assertEquals("#30", wall.getObjectPlacement().getStepParameter(false));

		Recorder recorder = new Recorder();
		model.addIfcModelListener(recorder);
		IfcWall copy = (IfcWall) wall.clone();
		model.addObject(copy);
		// The highest line read is #81, so the added copy is numbered 82.
		assertEquals(82, copy.getStepLineNumber());
		// Adding the copy to the relation also fills the copy's ContainedInStructure inverse, as
		// the next assertion shows.
		containment.addRelatedElements(copy);
		assertSame(containment, copy.getContainedInStructure_Inverse().iterator().next());
		// The clone brings its own cloned owner history.
		assertEquals(2, recorder.added.size());

		File written = this.folder.resolve(schema + "-written.ifc").toFile();
		model.writeStepFile(written);
		String writtenText = text(written);
		// Every input line must come back unchanged; only #61 is skipped because it now also lists
		// the copy.
		for (String line : text(this.folder.resolve(schema + ".ifc").toFile()).split("\n"))
			if (!line.startsWith("#61="))
				assertTrue(writtenText.contains(line + "\n"), line);
		// The copy's number is appended after #60 inside the element set of #61.
		assertTrue(writtenText.contains("#61= IFCRELCONTAINEDINSPATIALSTRUCTURE('0YvctVUKr0kugbFTf53O09',#2,$,$,(#60,#82),#42);\n"));

		IfcModel again = new IfcModel();
		again.readStepFile(written);
		File rewritten = this.folder.resolve(schema + "-rewritten.ifc").toFile();
		again.writeStepFile(rewritten);
		// Reading the written file and writing it again must give identical text, so output is
		// stable over a second round trip.
		assertEquals(writtenText, text(rewritten));
		assertEquals(2, again.getCollection(IfcWall.class).size());
	}

	/**
	 * Removing a relation empties the inverse it filled; a line kept without class is written
	 * back the same from a zip.
	 */
	@Test
	public void removeUpdatesInversesAndZipKeepsLines() throws Exception {
		IfcModel model = read("IFC4");
		IfcWall wall = model.getCollection(IfcWall.class).iterator().next();
		Recorder recorder = new Recorder();
		model.addIfcModelListener(recorder);
		// For IFC4 the wall's IsDefinedBy holds only the property relation #73, so this removes
		// it.
		ClassInterface relation = (ClassInterface) wall.getIsDefinedBy_Inverse().iterator().next();
		model.removeObject(relation);
		// Removing the last relation leaves the inverse null rather than an empty set.
		assertNull(wall.getIsDefinedBy_Inverse());
		assertEquals(1, recorder.removed.size());
		assertFalse(model.containsObject(relation));

		File zip = this.folder.resolve("small.zip").toFile();
		model.writeZipFile(zip);
		IfcModel again = new IfcModel();
		again.readZipFile(zip);
		// The zip round trip keeps the same number of objects, including lines that have no class.
		assertEquals(model.getObjects().size(), again.getObjects().size());
		File written = this.folder.resolve("small-from-zip.ifc").toFile();
		again.writeStepFile(written);
		// #20 has no class here, so it must come out of the zip exactly as it was read.
		assertTrue(text(written).contains("#20= IFCGEOMETRICREPRESENTATIONCONTEXT($,'Model',3,1.E-05,#21,$);\n"));
		// The removed relation #73 no longer appears in the written text.
		assertFalse(text(written).contains("#73="));
	}

	/**
	 * A line whose attributes do not fit its class is kept as read, and the lines that refer to it
	 * keep writing its number, also after they change.
	 */
	@Test
	public void lineThatDoesNotFitStaysOneLineAfterAReferrerChanges() throws Exception {
		File file = this.folder.resolve("misfit.ifc").toFile();
		// the wall type lacks its tenth attribute (PredefinedType)
		Files.write(file.toPath(), String.format(FILE, "IFC4", ",.STANDARD.")
				.replace("'Mur 20',$,$,$,$,$,$,.STANDARD.)", "'Mur 20',$,$,$,$,$,$)")
				.getBytes(StandardCharsets.ISO_8859_1));
		IfcModel model = new IfcModel();
		model.readStepFile(file);
		IfcWall wall = model.getCollection(IfcWall.class).iterator().next();
		IfcRelDefinesByType typing = model.getCollection(IfcRelDefinesByType.class).iterator().next();
		// Removing and re-adding the wall marks #81 as changed, so it is written from its
		// attributes rather than copied from the input.
		typing.removeRelatedObjects(wall);
		typing.addRelatedObjects(wall);

		File written = this.folder.resolve("misfit-written.ifc").toFile();
		model.writeStepFile(written);
		String text = text(written);
		// The wall type with nine attributes is written exactly as read, without the missing tenth
		// attribute.
		assertTrue(text.contains("#80= IFCWALLTYPE('0YvctVUKr0kugbFTf53O12',#2,'Mur 20',$,$,$,$,$,$);\n"), text);
		assertTrue(text.contains("#81= IFCRELDEFINESBYTYPE('0YvctVUKr0kugbFTf53O13',#2,$,$,(#60),#80);\n"), text);
		// No line #82 is created, so the changed #81 still refers to the misfit line by its
		// original number.
		assertFalse(text.contains("#82="), text);
	}

	/**
	 * A model filled without reading a file takes the schema of the objects added: the inverses
	 * are kept and the header names the schema.
	 */
	@Test
	public void modelFilledWithoutAFileWritesTheSchemaOfItsObjects() throws Exception {
		IfcModel model = new IfcModel();
		// Instances are created directly in the IFC2X3 variants, with no file and no header to
		// name a schema.
		IfcBuildingStorey storey = new IfcBuildingStorey.Ifc2x3.Instance();
		IfcWall wall = new IfcWall.Ifc2x3.Instance();
		SET<IfcWall> walls = new SET<IfcWall>();
		walls.add(wall);
		// The first four attributes are left null; only the element set and the storey are given.
		IfcRelContainedInSpatialStructure containment = new IfcRelContainedInSpatialStructure.Ifc2x3.Instance(null, null, null, null, walls, storey);
		// Only the relation is added, yet the next assertion shows the storey's ContainsElements
		// inverse is filled.
		model.addObject(containment);
		assertSame(containment, storey.getContainsElements_Inverse().iterator().next());

		File written = this.folder.resolve("new.ifc").toFile();
		model.writeStepFile(written);
		// The header takes IFC2X3 from the instances added, since no file set it.
		assertTrue(text(written).contains("FILE_SCHEMA(('IFC2X3'));\n"), text(written));
	}

	/**
	 * A file that is not an ISO-10303-21 file fails the read.
	 */
	@Test
	public void textThatIsNotStepIsRefused() throws Exception {
		File file = this.folder.resolve("x.ifc").toFile();
		Files.write(file.toPath(), "one line of text\n".getBytes(StandardCharsets.ISO_8859_1));
		// A text that does not start as an ISO-10303-21 file must fail with an IOException.
		assertThrows(IOException.class, () -> new IfcModel().readStepFile(file));
	}

	/**
	 * Collects listener events: single and batch events go into the same lists, so the counts in
	 * the tests do not depend on which call the model uses; content-changed events are ignored.
	 */
	private static class Recorder implements IfcModelListener {

		final ArrayList<ClassInterface> added = new ArrayList<ClassInterface>();
		final ArrayList<ClassInterface> removed = new ArrayList<ClassInterface>();

		@Override
		public void modelObjectAdded(ClassInterface object) { this.added.add(object); }

		@Override
		public void modelObjectRemoved(ClassInterface object) { this.removed.add(object); }

		@Override
		public void modelObjectsAdded(Collection<ClassInterface> objects) { this.added.addAll(objects); }

		@Override
		public void modelObjectsRemoved(Collection<ClassInterface> objects) { this.removed.addAll(objects); }

		@Override
		public void modelContentChanged() { }
	}
}
