package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;
import com.vallarex.model.core.IEnumWithIntCode;

/**
 * The code is exposed through IEnumWithIntCode.getIntValue rather than a getValue method.
 */
public enum E_Rs2e_phase implements IEnumWithIntCode {

	/**
	 * Codes 1 to 8 follow declaration order, from PROGRAMMATION to EXPLOITATION.
	 */
	PROGRAMMATION(1),
	ESQUISSE(2),
	APS(3),
	APD(4),
	PRO_DCE(5),
	EXE(6),
	CONSTRUCTION(7),
	EXPLOITATION(8);

	private int phase;

	/** Constructeur
	 * @param phase */
	private E_Rs2e_phase(int phase) {
		this.phase = phase;
	}

	/** Surcharge de la méthode toString
	 * @return String */
	@Override
	public String toString() {
		String s = CoconResources.getString("Rs2e.E_Rs2e_phase." + name());
		System.out.println(s);
		return CoconResources.getString("Rs2e.E_Rs2e_phase." + name());
	}

	/** Accesseur getIntValue
	 * @return int : renvoie la reférence*/
	@Override
	public int getIntValue() {
		return phase;
	}

	/** Renvoie la phase correspondant au code donné
	 *
	 * @param phase : code de la phase
	 * @return E_Rs2e_phase : la phase trouvée, ou null si aucune ne correspond
	 */
	public static E_Rs2e_phase getEnumForPhase(final int phase) {
		// An unknown code such as 0 or 9 returns null. getEnumFromType below does the same scan
		// but returns a default chosen by the caller.
		for (final E_Rs2e_phase enu: values()) {
			if (phase == enu.phase) return enu;
		}
		return null;
	}

	/** Permet de renvoyer l'énumérable correspondant au type
	 *
	 * @param phase
	 * @param defaultEnum
	 * @return E_Rs2e_phase */
	public static E_Rs2e_phase getEnumFromType(int phase, E_Rs2e_phase defaultEnum) {
		for (E_Rs2e_phase e : E_Rs2e_phase.values()) {
			if (e.phase == phase) {
				return e;
			}
		}
		return defaultEnum;
	}

}
