/*
 * Holds one row of the usual-services table: an export flag, a display label, a service code, a
 * variant letter, optional site and building names, and an alreadyAvailable text. The constructor
 * fills every field except alreadyAvailable, which stays null until setAlreadyAvailable is called.
 * The controller switches rows on or off through isToExport and setToExport.
 */
package com.vallarex.gui.fx.certifications.rs2e.usualServices;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.vallarex.CoconResources;

import javafx.beans.property.SimpleBooleanProperty;

public class UsualServiceItem {
	/**
	 * Starts true in the constructor. Only the boolean is exposed, never the property object
	 * itself, so a table bound to a copy must re-read it after changes.
	 */
	private SimpleBooleanProperty toExport;
	private String label;
	private String serviceNomenclatureCode;
	private Character variant;
	/**
	 * Null means the service is not yet present. The controller's two radio modes check or uncheck
	 * rows based on whether this is null.
	 */
	private String alreadyAvailable;
	private String siteLabel;
	private String buildingLabel;

	public UsualServiceItem(String serviceNomenclatureCode, IfcSite ifcSite, IfcBuilding ifcBuilding, Character variant) {
		this.serviceNomenclatureCode = serviceNomenclatureCode;
		toExport = new SimpleBooleanProperty(true);
		this.variant = variant;
		// The label is resolved once from the service code; setServiceNomenclatureCode does not
		// recompute it. For example, code "usage.fluide" gives key
		// "service.nodeType.usage.fluide".
		label = CoconResources.getString("service.nodeType."+serviceNomenclatureCode);
		// A null site, or one without a long name, leaves siteLabel null, so its table cell stays
		// empty.
		if (ifcSite != null && ifcSite.getLongName() != null) {
			siteLabel = ifcSite.getLongName().getDecodedValue();
		}
		if (ifcBuilding != null && ifcBuilding.getLongName() != null) {
			buildingLabel = ifcBuilding.getLongName().getDecodedValue();
		}
	}

	public boolean isToExport() {
		return toExport.get();
	}
	public void setToExport(boolean toExport) {
		this.toExport.set(toExport);
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getSiteLabel() {
		return siteLabel;
	}
	public String getBuildingLabel() {
		return buildingLabel;
	}
	public Character getVariant() {
		return variant;
	}

	/**
	 * @return the alreadyAvailable
	 */
	public String getAlreadyAvailable() {
		return alreadyAvailable;
	}

	/**
	 * @param alreadyAvailable the alreadyAvailable to set
	 */
	public void setAlreadyAvailable(String alreadyAvailable) {
		this.alreadyAvailable = alreadyAvailable;
	}

	/**
	 * @return the serviceNomenclatureCode
	 */
	public String getServiceNomenclatureCode() {
		return serviceNomenclatureCode;
	}

	/**
	 * @param serviceNomenclatureCode the serviceNomenclatureCode to set
	 */
	public void setServiceNomenclatureCode(String serviceNomenclatureCode) {
		this.serviceNomenclatureCode = serviceNomenclatureCode;
	}

}
