/*
 * Names the shapes a building element type can take. For each shape it records whether the shape
 * is punctual and which dimension fields it defines: quantity, D1 and D2. Dimension labels are
 * read from resource keys built from the constant name.
 */
package com.vallarex.model.library;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoField;

import java.io.Serializable;

public enum ELiBuildingEltShape implements Serializable {
	/**
	 * Arguments are the value, the punctual flag, then whether quantity, D1 and D2 are defined.
	 * WALL_LIKE is not punctual and defines quantity only, while PONCTUAL_OVAL defines both D1 and
	 * D2 but not quantity.
	 */
	WALL_LIKE("WALL_LIKE", false, true, false, false),
	PONCTUAL("PONCTUAL", true, false, false, false),
	VOLUME("VOLUME", false, true, false, false),
	PONCTUAL_CIRCULAR("PONCTUAL_CIRCULAR", true, false, true, false),
	PONCTUAL_OVAL("PONCTUAL_OVAL", true, false, true, true),
	PONCTUAL_SQUARE("PONCTUAL_SQUARE", true, false, true, false),
	PONCTUAL_RECTANGULAR("PONCTUAL_RECTANGULAR", true, false, true, true),
	PONCTUAL_COMPLEX("PONCTUAL_COMPLEX", true, true, false, false);

	private String value;
	private boolean ponctual, defQ, defD1, defD2;

	private ELiBuildingEltShape(String value, boolean ponctual, boolean defQ, boolean defD1, boolean defD2) {
		this.value = value;
		this.ponctual = ponctual;
		this.defQ = defQ;
		this.defD1 = defD1;
		this.defD2 = defD2;
	}

	// -----------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------

	public boolean isPonctual() {
		return ponctual;
	}

	public String getDimLongLabel(CoField dimField) {
		// The key uses the prefix ELiBuildingEltTypeShape rather than the enum's own name.
		// WALL_LIKE with a field named X reads ELiBuildingEltTypeShape.WALL_LIKE.Dim.Long.X.
		return CoconResources.getString("ELiBuildingEltTypeShape." + this.name() + ".Dim.Long." + dimField.getFieldName());
	}

	public String getDimShortLabel(CoField dimField) {
		return CoconResources.getString("ELiBuildingEltTypeShape." + this.name() + ".Dim.Short." + dimField.getFieldName());
	}

	public boolean definesDimField(CoField dimField) {
		// Only QUANTITY, D1 and D2 are mapped to flags; every other field gives false.
		if (CoField.QUANTITY.equals(dimField)) {
			return defQ;
		}
		else if (CoField.D1.equals(dimField)) {
			return defD1;
		}
		else if (CoField.D2.equals(dimField)) {
			return defD2;
		}
		else {
			return false;
		}
	}

	// -----------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------

	public static ELiBuildingEltShape getEnumFromType(String value, ELiBuildingEltShape defaultEnum) {
		// Matches on the stored value, which equals the constant name for every constant. A null
		// or unknown value matches nothing, so defaultEnum is returned.
		for (ELiBuildingEltShape e : ELiBuildingEltShape.values()) {
			if (e.value.equals(value)) {
				return e;
			}
		}
		return defaultEnum;
	}
}
