package com.vallarex.model.lca;

import com.vallarex.CoconResources;

/**
 * Enum listant les référentiels disponibles pour les calculs RE2020
 */
public enum E_LcaReferentiel {

	RE2022_2024("RE2022_2024", false, true, true),
	RE2025_2027("RE2025_2027", false, true, true),
	RE2028_2030("RE2028_2023", false, true, true),
	RE2031("RE2031", false, true, true),
	EPCM("EPCM", true, false, true);

	private String code;
	/** flag pour déterminer si le référentiel est de type EPCM */ 
	private boolean isEPCM;
	/** flag pour déterminer si le référentiel est de type RE2020 */ 
	private boolean isRE2020;
	/** flag pour déterminer si le référentiel est utilisé par rs2e */ 
	private boolean isRs2e;
	
	private E_LcaReferentiel(String code,boolean isEPCM,boolean isRE2020,boolean isRs2e) {
		this.code = code;
		this.isEPCM = isEPCM;
		this.isRE2020 = isRE2020;
		this.isRs2e = isRs2e;		
	}

	/**
	 * Shows the localized label, not the code, so use getCode for lookups.
	 */
	@Override
	public String toString() {
		return CoconResources.getString("E_LcaReferentiel." + name());
	}
	
	public String getLabel() {
		return CoconResources.getString("E_LcaReferentiel." + name());
	}
	
	public String getCode() {
		return this.code;
	}
	
	/**
	 * An unmatched or null code falls back to RE2025_2027.
	 */
	public static E_LcaReferentiel getEnumFromCode(String code) {
		return getEnumFromCode(code, RE2025_2027);
	}

	public boolean isEPCM() { return isEPCM; }
	public boolean isRE2020() { return isRE2020; }
	public boolean isRs2e() { return isRs2e; }

	public static E_LcaReferentiel getEnumFromCode(String code, E_LcaReferentiel defaultEnum) {
		for (E_LcaReferentiel e : E_LcaReferentiel.values()) {
			if (e.code.equals(code)) return e;
		}
		return defaultEnum;
	}

	/**
	 * No listed code matches here, so this yields the RE2025_2027 fallback.
	 */
	public static E_LcaReferentiel getByDefault() {
		return getEnumFromCode("");
	}
	
	/**
	 * False only when both are EPCM or both are RE2020. For example, RE2022_2024 to RE2031 gives
	 * false, and RE2031 to EPCM gives true. A null argument throws.
	 */
	public static boolean needToBeRefreshed(E_LcaReferentiel od, E_LcaReferentiel nv) {
		if(	( od.isEPCM() && nv.isEPCM() ) ||
			( od.isRE2020() && nv.isRE2020() ) )
			return false;
		return true;
	}

	
}
