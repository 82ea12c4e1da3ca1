/*
 * Maps an RS2E main usage to the LBBS building type: unknown stays unknown, individual dwelling
 * becomes individual housing, both industry schedules become industry, and every other usage
 * becomes OTHER.
 */
package com.vallarex.gui.fx.certifications;

import com.vallarex.gui.model.bioresources.ELbbsBuildingType;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;

public class CertificationsUtils {

	/**
	 * Returns the {@link ELbbsBuildingType} corresponding to the provided
	 * {@link E_Rs2e_usage_principal}.
	 */
	public static ELbbsBuildingType getLbbsBuildingTypeFromRsetUsage(E_Rs2e_usage_principal rsetUsage) {
		// rsetUsage must not be null, since equals is called on it.
		if (rsetUsage.equals(E_Rs2e_usage_principal.UNKNOWN)) {
			return ELbbsBuildingType.UNKNOWN;
		}
		if (rsetUsage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)) {
			return ELbbsBuildingType.INDIVIDUAL_HOUSING;
		}
		if (rsetUsage.equals(E_Rs2e_usage_principal.INDUSTRY_3X8H) || rsetUsage.equals(E_Rs2e_usage_principal.INDUSTRY_8H_3_18H)) {
			return ELbbsBuildingType.INDUSTRY;
		}
		return ELbbsBuildingType.OTHER;
	}

}
