/*
 * Builds one row of the import table from a building element type read for import, keeping display
 * strings so the table can read plain getters. The constructor copies the label, family path,
 * unique id, author and modification date from the imported type. It then looks the same unique id
 * up in Cocon.singleton(); only a match that is itself a building element type fills the
 * already-in-database author and date. Those two fields stay null otherwise, and the controller
 * reads a null date as "not yet in the database". After construction the controller changes only
 * the toImport flag and the comment.
 */
package com.vallarex.gui.fx.library.building_elt_type.importer;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiIdentifiedObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * The BuildingElementToImportItem class describes an element to import into the
 * database.<br>
 * It corresponds to a line in the TableView of the
 * BuildingElementsImporterController.
 */
public class BuildingElementToImportItem {
	/**
	 * Checked state of the row, held as a JavaFX property but read and written only through the
	 * plain boolean accessors below.
	 */
	private SimpleBooleanProperty toImport;
	private String name;
	private String toImportAuthor;
	private String toImportDate;
	/**
	 * Stays null unless a building element type with the same unique id is already stored; filled
	 * by the last lookup in the constructor.
	 */
	private String alreadyInBdAuthor;
	private String alreadyInBdDate;
	private String familyPath;
	private String comment;
	private String guid;
	
	private ILiBuildingEltType buildingEltTypeToImport = null;
	/**
	 * Set only by the final lookup in the constructor; the controller deletes this object just
	 * before saving the imported type in its place.
	 */
	private ILiBuildingEltType alreadyUsedBuildingEltType = null;

	/**
	 * Constructor from a building element to import.
	 * 
	 * @param buildingEltTypeToImport the building element to import.
	 */
	public BuildingElementToImportItem(ILiBuildingEltType buildingEltTypeToImport) {
		// Fixed-width, zero-padded, largest-unit-first pattern, so the controller can compare two
		// formatted dates as plain strings: month 03 sorts before 11, which an unpadded 3 would
		// not.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

		ILiBuildingEltFamily orphansFamily = Cocon.singleton().getOrphansBuildingElementFamily();

		// initialize business data
		this.buildingEltTypeToImport = buildingEltTypeToImport;
		// Starts checked; the controller's refreshTableView overwrites this right after all rows
		// are built.
		this.toImport = new SimpleBooleanProperty(true);
		this.name = buildingEltTypeToImport.getLabel();

		ILiBuildingEltFamily buildingEltTypeToImportFamily = buildingEltTypeToImport.getBuildingEltFamily();
		if(buildingEltTypeToImportFamily != null) {
			if (buildingEltTypeToImportFamily.equals(orphansFamily)) {
				if (alreadyUsedBuildingEltType != null) {
					buildingEltTypeToImport.setBuildingEltFamily(alreadyUsedBuildingEltType.getBuildingEltFamily());
				}
			}

			// store families hierarchical path in ToImportItem family attribute
			// (with a ' | ' between each family level name)
			ArrayList<ILiBuildingEltFamily> familesPathList = Cocon.singleton().getHierarchicalOrderedBuildingEltFamilyList(buildingEltTypeToImport);
			// Joins the ordered family labels with " | ": families A, B, C give "A | B | C", and
			// an empty list gives "". When the type has no family at all, familyPath stays null.
			String familiesPath="";
			for(ILiBuildingEltFamily f : familesPathList) {
				if(familiesPath.length() == 0) {
					familiesPath=f.getLabel();
				} else {
					familiesPath = familiesPath + " | " + f.getLabel();
				}
			}
			this.familyPath = familiesPath;
		}
		
		this.guid = buildingEltTypeToImport.getUniqueId().getIdValue();
		
		this.toImportAuthor = buildingEltTypeToImport.getAuthor();
		LocalDateTime toImportLocalDate = buildingEltTypeToImport.getModificationDate();
		this.toImportDate = toImportLocalDate.format(formatter);
		
		// Only a building element type with the same id counts as already in the database; any
		// other kind of object leaves both already-in-database fields null.
		CoUniqueId uid = buildingEltTypeToImport.getUniqueId();
		ILiIdentifiedObject alreadyUsedObject = Cocon.singleton().getIdentifiedObject(uid);
		if(alreadyUsedObject != null && alreadyUsedObject instanceof ILiBuildingEltType) {
			this.alreadyUsedBuildingEltType = (ILiBuildingEltType) alreadyUsedObject;
			this.alreadyInBdAuthor = this.alreadyUsedBuildingEltType.getAuthor();
			LocalDateTime alreadyInBdLocalDate = this.alreadyUsedBuildingEltType.getModificationDate();
			// A stored type without a modification date borrows the imported date, so both strings
			// are equal and the more-recent rule leaves the row unchecked.
			if (alreadyInBdLocalDate == null) {
				alreadyInBdLocalDate = toImportLocalDate;
			}
			this.alreadyInBdDate = alreadyInBdLocalDate.format(formatter);
		}
	}

	public ILiBuildingEltType getBuildingEltTypeToImport() {
		return buildingEltTypeToImport;
	}

	public ILiBuildingEltType getAlreadyUsedBuildingEltType() {
		return alreadyUsedBuildingEltType;
	}

	public boolean isToImport() {
		return toImport.get();
	}

	public void setToImport(boolean toImport) {
		this.toImport.set(toImport);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToImportAuthor() {
		return toImportAuthor;
	}

	public void setToImportAuthor(String toImportAuthor) {
		this.toImportAuthor = toImportAuthor;
	}

	public String getToImportDate() {
		return toImportDate;
	}

	public void setToImportDate(String toImportDate) {
		this.toImportDate = toImportDate;
	}

	public String getAlreadyInBdAuthor() {
		return alreadyInBdAuthor;
	}

	public void setAlreadyInBdAuthor(String alreadyInBdAuthor) {
		this.alreadyInBdAuthor = alreadyInBdAuthor;
	}

	public String getAlreadyInBdDate() {
		return alreadyInBdDate;
	}

	public void setAlreadyInBdDate(String alreadyInBdDate) {
		this.alreadyInBdDate = alreadyInBdDate;
	}

	public String getFamilyPath() {
		return familyPath;
	}

	public void setFamilyPath(String familyPath) {
		this.familyPath = familyPath;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

}
