/*
 * Wraps one building element type as a row for the export table. When built, it copies the type's
 * label, family path, unique id value, author and formatted modification date into plain strings.
 * Only the export flag is a JavaFX boolean property, and it starts checked. The wrapped type is
 * kept so that checked rows can be turned back into types for writing.
 */
package com.vallarex.gui.fx.library.building_elt_type.exporter;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javafx.beans.property.SimpleBooleanProperty;

public class BuildingElementToExportItem {
	/**
	 * Starts true, so every row is selected for export until the user unchecks it.
	 */
	private SimpleBooleanProperty toExport;
	private String name;
	private String toExportAuthor;
	private String toExportDate;
	/**
	 * Stays null when the type has no family, which leaves that table cell empty.
	 */
	private String familyPath;
	private String comment;
	private String guid;
			
	private ILiBuildingEltType buildingEltTypeToExport = null; // l'originel
	private ILiBuildingEltType alreadyUsedBuildingEltType = null;

	public BuildingElementToExportItem(ILiBuildingEltType buildingEltTypeToExport) {
		// Gives the date column text of the form yyyy-MM-dd HH:mm:ss, with seconds.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		ILiBuildingEltFamily orphansFamily = Cocon.singleton().getOrphansBuildingElementFamily();
    	
		this.buildingEltTypeToExport = buildingEltTypeToExport;
		
		toExport = new SimpleBooleanProperty(true);
		name = buildingEltTypeToExport.getLabel();

		// family
		ILiBuildingEltFamily buildingEltTypeToExportFamily = buildingEltTypeToExport.getBuildingEltFamily();
		if (buildingEltTypeToExportFamily != null) {
			if (buildingEltTypeToExportFamily.equals(orphansFamily) && alreadyUsedBuildingEltType != null) {
				// we fix the family
				buildingEltTypeToExport.setBuildingEltFamily(alreadyUsedBuildingEltType.getBuildingEltFamily());
			}
			// Labels are joined in list order with " | ", so families A, B, C give "A | B | C". A
			// single family gives just its label, and an empty list gives an empty string.
			ArrayList<ILiBuildingEltFamily> familesPathList = Cocon.singleton().getHierarchicalOrderedBuildingEltFamilyList(buildingEltTypeToExport);

			String familiesPath = "";
			for (ILiBuildingEltFamily f : familesPathList) {
				if (familiesPath.length() == 0) {
					familiesPath = f.getLabel();
				} else {
					familiesPath += " | " + f.getLabel();
				}
			}
			familyPath = familiesPath;
		}	

		// The guid column shows the id value of the type's unique id, not the id object itself.
		guid = buildingEltTypeToExport.getUniqueId().getIdValue();
		
		// to export
		this.toExportAuthor = buildingEltTypeToExport.getAuthor();
		
		// The type must have a modification date: format is called on it directly, so a null date
		// throws and no row is built.
		LocalDateTime toExportLocalDate =  buildingEltTypeToExport.getModificationDate();
		this.toExportDate = toExportLocalDate.format(formatter);
		
		CoUniqueId uid = buildingEltTypeToExport.getUniqueId();
		Cocon.singleton().getIdentifiedObject(uid);
	
	}
	
	public ILiBuildingEltType getBuildingEltTypeToExport() {
		return buildingEltTypeToExport;
	}

	public ILiBuildingEltType getAlreadyUsedBuildingEltType() {
		return alreadyUsedBuildingEltType;
	}

	public boolean isToExport() {
		return toExport.get();
	}

	public void setToExport(boolean toExport) {
		this.toExport.set(toExport);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToExportAuthor() {
		return toExportAuthor;
	}

	public void setToExportAuthor(String toExportAuthor) {
		this.toExportAuthor = toExportAuthor;
	}

	public String getToExportDate() {
		return toExportDate;
	}

	public void setToExportDate(String toExportDate) {
		this.toExportDate = toExportDate;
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
