/*
 * Climate zones, each holding a hyphenated zone code and three float coefficients CE, CE1 and CE2;
 * a department code is first resolved to a zone code through E_Rset_departement_zone_climatique
 * and then matched here.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

// Climate zones with their CE, CE1 and CE2 coefficients
// TODO store values in DB as Parameters
public enum E_Rs2e_MgcGeo {
	/**
	 * The last argument is an int literal widened to float, so every zone has CE2 = 1.0; for H1_b,
	 * getRs2e_CE gives 1.3 and getRs2e_CE1 gives 1.2.
	 */
	H1_a("H1-a", 1.2f, 1.1f, 1),
	H1_b("H1-b", 1.3f, 1.2f, 1),
	H1_c("H1-c", 1.2f, 1.1f, 1),
	H2_a("H2-a", 1.1f, 1.1f, 1),
	H2_b("H2-b", 1.0f, 1.0f, 1),
	H2_c("H2-c", 0.9f, 0.9f, 1),
	H2_d("H2-d", 0.9f, 0.9f, 1),
	H3("H3", 0.8f, 0.8f, 1);

	private String mgcGeo;
	private float ce;
	private float ce1;
	private float ce2;

	private E_Rs2e_MgcGeo(String value, float ce, float ce1, float ce2) {
		this.mgcGeo = value;
		this.ce = ce;
		this.ce1 = ce1;
		this.ce2 = ce2;

	}

	public float getRs2e_CE() {
		return ce;
	}

	public float getRs2e_CE1() {
		return ce1;
	}

	public float getRs2e_CE2() {
		return ce2;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_MgcGeo." + name());
	}

	public String getValue() {
		return mgcGeo;
	}

	public String get_MgcGeo() {
		return mgcGeo;
	}

	/**
	 * Stops at the first department whose code equals dptCode; returns null when none matches or
	 * its zone code matches no constant here.
	 */
	public static E_Rs2e_MgcGeo getEnumFromDepartementCode(String dptCode) {
		for (E_Rset_departement_zone_climatique dpt : E_Rset_departement_zone_climatique.values()) {
			if (dpt.getCode().equals(dptCode)) {
				String zoneCode = dpt.getClimatZoneCode();
				return E_Rs2e_MgcGeo.getEnumFromZoneCode(zoneCode);
			}

		}
		return null;
	}

	/**
	 * Matches the hyphenated code, so "H2-b" returns H2_b but "H2_b" or null returns null.
	 */
	public static E_Rs2e_MgcGeo getEnumFromZoneCode(String mgcGeo) {
		for (E_Rs2e_MgcGeo e : E_Rs2e_MgcGeo.values()) {
			if (e.mgcGeo.equals(mgcGeo)) {
				return e;
			}
		}
		return null;
	}

}
