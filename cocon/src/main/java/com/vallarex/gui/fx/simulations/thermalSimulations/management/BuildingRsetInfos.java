/*
 * Pairs an IFC building with the RSET file data linked to it: file name, file index, building
 * index within the file, variant, display label and the parsed XML document. Every value except
 * the document is a JavaFX property, so views can bind to it or observe it. The constructor fills
 * all of them in one pass. Null indices leave the property defaults in place, and the label comes
 * from the building's decoded name.
 */
package com.vallarex.gui.fx.simulations.thermalSimulations.management;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.w3c.dom.Document;

public class BuildingRsetInfos {

	private final StringProperty fileName = new SimpleStringProperty();
	private final ObjectProperty<IfcBuilding> ifcBuilding = new SimpleObjectProperty<IfcBuilding>();
	private final StringProperty variant = new SimpleStringProperty();
	private final IntegerProperty rsetFileIndex = new SimpleIntegerProperty();
	/**
	 * Kept as text and defaulting to "1", so a null building index in the constructor still leaves
	 * a usable value.
	 */
	private final StringProperty rsetFileBuildingIndex = new SimpleStringProperty("1");
	private final StringProperty ifcBuildingLabel = new SimpleStringProperty();
	
	/**
	 * Set only by the constructor and not a property, so replacing or changing it is not seen by
	 * observers.
	 */
	private Document rsetXmlDoc = null;
	
	public BuildingRsetInfos(IfcBuilding ifcBuilding, String variantLetter, String rsetFileName, Integer rsetFileIndex, Integer rsetBuildingFileIndex, Document rsetXmlDoc) {
		super();
		setIfcBuilding(ifcBuilding);
		setVariant(variantLetter);
		setRsetFileName(rsetFileName);
		// The null check matters because the setter unboxes to int; a null file index leaves the
		// property at its default of 0.
		if(rsetFileIndex != null) {
			setRsetFileIndex(rsetFileIndex);
		}
		if(rsetBuildingFileIndex != null) {
			System.out.println("BuildingRsetInfos - rsetBuildingFileIndex:"+rsetBuildingFileIndex);
			// String concatenation turns the index into text, so 2 becomes "2".
			setRsetFileBuildingIndex(""+rsetBuildingFileIndex);
		}
		String s = "";
		// getName is called on the building, so a non-null building is required here; a building
		// with no name gets an empty label "".
		if(ifcBuilding.getName() != null) {
			s = ifcBuilding.getName().getDecodedValue();
		}
		this.setIfcBuildingLabel(s);
		this.rsetXmlDoc = rsetXmlDoc;
	}

	public Document getRsetXmlDoc() {
		return rsetXmlDoc;
	}

	public final StringProperty rsetFileNameProperty() { return this.fileName; }
	public final String getRsetFileName() { return rsetFileNameProperty().get(); }
	public final void setRsetFileName(String productIfcGuid) { rsetFileNameProperty().set(productIfcGuid); }

	public final ObjectProperty<IfcBuilding> ifcBuildingProperty() { return this.ifcBuilding; }
	public final IfcBuilding getIfcBuilding() { return ifcBuildingProperty().get(); }
	public final void setIfcBuilding(IfcBuilding ifcBuilding) { ifcBuildingProperty().set(ifcBuilding); }

	public final IntegerProperty rsetFileIndexProperty() { return this.rsetFileIndex; }
	/**
	 * Boxed from the int property, so this never returns null; it returns 0 when no index was set.
	 */
	public final Integer getRsetFileIndex() { return rsetFileIndexProperty().get(); }
	public final void setRsetFileIndex(Integer rsetFileIndex) { rsetFileIndexProperty().set(rsetFileIndex); }

	public final StringProperty rsetFileBuildingIndexProperty() { return this.rsetFileBuildingIndex; }
	/**
	 * Reads the field directly rather than through rsetFileBuildingIndexProperty; both give the
	 * same value.
	 */
	public final String getRsetFileBuildingIndex() { return rsetFileBuildingIndex.get(); }
	public final void setRsetFileBuildingIndex(String rsetFileBuildingIndex) { rsetFileBuildingIndexProperty().set(rsetFileBuildingIndex); }

	public final StringProperty variantProperty() { return this.variant; }
	public final String getVariant() { return variantProperty().get(); }
	public final void setVariant(String variant) { variantProperty().set(variant); }

	public final StringProperty ifcBuildingLabelProperty() { return this.ifcBuildingLabel; }
	public final String getIfcBuildingLabel() { return ifcBuildingLabelProperty().get(); }
	public final void setIfcBuildingLabel(String ifcBuildingLabel) { ifcBuildingLabelProperty().set(ifcBuildingLabel); }
}
