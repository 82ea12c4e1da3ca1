/*
 * Holds one indicator's life-cycle values as JavaFX string properties: one property per phase-code
 * field, plus a label copied from the indicator. The constructor fills every property from its
 * arguments, and each property has an accessor following the JavaFX name-plus-Property pattern.
 * getPhase and setPhase find a property by reflection, using a phase code string as the field
 * name. Because of this, field names must stay identical to the phase codes returned by LcaPhase.
 */
package com.vallarex.gui.fx.library.userMaterial;

import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.lang.reflect.Field;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class LcaField {

	/**
	 * The indicator whose values this row carries. Its label is read once, in the constructor, so
	 * later label changes on the indicator do not reach the label property.
	 */
	private final LcaNativeIndicator lcaCoconIndicator;

	private final StringProperty label;
	/**
	 * Each phase field's name doubles as a phase code for the reflective lookup in getPhase and
	 * setPhase. Renaming a field silently breaks lookups for that code.
	 */
	private final StringProperty A1;
	private final StringProperty A2;
	private final StringProperty A3;
	/**
	 * Subtotal fields such as A1_A3 are stored independently. Nothing in this class recomputes
	 * them from A1, A2 and A3 when those change.
	 */
	private final StringProperty A1_A3;
	private final StringProperty A4;
	private final StringProperty A5;
	private final StringProperty A4_A5;
	private final StringProperty B1;
	private final StringProperty B2;
	private final StringProperty B3;
	private final StringProperty B4;
	private final StringProperty B5;
	private final StringProperty B6;
	private final StringProperty B7;
	private final StringProperty B1_B7;
	private final StringProperty C1;
	private final StringProperty C2;
	private final StringProperty C3;
	private final StringProperty C4;
	private final StringProperty C1_C4;
	private final StringProperty D;

	/**
	 * Arguments map positionally onto the same-named fields, so callers must keep the phase order.
	 * lcaCoconIndicator must be non-null because its label is read here. Null strings are accepted
	 * and stored as null property values.
	 */
	public LcaField(LcaNativeIndicator lcaCoconIndicator, String A1, String A2, String A3, String A1_A3, String A4, String A5, String A4_A5, String B1, String B2, String B3, String B4, String B5, String B6, String B7, String B1_B7, String C1, String C2, String C3, String C4, String C1_C4, String D) {
		super();
		this.lcaCoconIndicator = lcaCoconIndicator;
		this.label = new SimpleStringProperty(lcaCoconIndicator.getLabel());
		this.A1 = new SimpleStringProperty(A1);
		this.A2 = new SimpleStringProperty(A2);
		this.A3 = new SimpleStringProperty(A3);
		this.A1_A3 = new SimpleStringProperty(A1_A3);
		this.A4 = new SimpleStringProperty(A4);
		this.A5 = new SimpleStringProperty(A5);
		this.A4_A5 = new SimpleStringProperty(A4_A5);
		this.B1 = new SimpleStringProperty(B1);
		this.B2 = new SimpleStringProperty(B2);
		this.B3 = new SimpleStringProperty(B3);
		this.B4 = new SimpleStringProperty(B4);
		this.B5 = new SimpleStringProperty(B5);
		this.B6 = new SimpleStringProperty(B6);
		this.B7 = new SimpleStringProperty(B7);
		this.B1_B7 = new SimpleStringProperty(B1_B7);
		this.C1 = new SimpleStringProperty(C1);
		this.C2 = new SimpleStringProperty(C2);
		this.C3 = new SimpleStringProperty(C3);
		this.C4 = new SimpleStringProperty(C4);
		this.C1_C4 = new SimpleStringProperty(C1_C4);
		this.D = new SimpleStringProperty(D);
	}

	/**
	 * Scans the RE2020 phase list for an entry whose code equals lcaPhaseCode, then reads the
	 * same-named field's current string. For example, "B1" returns the text held by B1. A code
	 * absent from the phase list returns null. A listed code with no matching field makes
	 * getDeclaredField throw NoSuchFieldException rather than yield null.
	 */
	public String getPhase(String lcaPhaseCode) throws NoSuchFieldException, SecurityException, IllegalAccessException {
		for (LcaPhase lcaPhase : LcaPhase.getRe2020AllLcaPhases()) {
			if (lcaPhase.getPhaseCode().equals(lcaPhaseCode) && LcaField.class.getDeclaredField(lcaPhaseCode) != null) {

				Field field = LcaField.class.getDeclaredField(lcaPhaseCode);
				field.setAccessible(true);
				Object object = field.get(this);
				// The cast holds for phase fields because the constructor creates every one as a
				// SimpleStringProperty.
				return ((SimpleStringProperty) object).get();
			}
		}
		return null;
	}

	/**
	 * Writes String.valueOf(floatValue) into the matching property, so 1.5f becomes "1.5". Because
	 * floatValue is a Float object, a null argument becomes the text "null". A code absent from
	 * the RE2020 phase list leaves every property unchanged.
	 */
	public void setPhase(String lcaPhaseCode, Float floatValue) throws NoSuchFieldException, SecurityException, IllegalAccessException {
		for (LcaPhase lcaPhase : LcaPhase.getRe2020AllLcaPhases()) {
			if (lcaPhase.getPhaseCode().equals(lcaPhaseCode) && LcaField.class.getDeclaredField(lcaPhaseCode) != null) {
				Field field = LcaField.class.getDeclaredField(lcaPhaseCode);
				field.setAccessible(true);
				SimpleStringProperty result = (SimpleStringProperty) field.get(this);
				result.setValue(String.valueOf(floatValue));
			}
		}
	}

	/**
	 * Exposes the live property, so a listener sees any later change to the label.
	 */
	public final StringProperty labelProperty() {
		return this.label;
	}

	public final String getLabel() {
		return this.labelProperty().get();
	}

	public final StringProperty A1Property() {
		return this.A1;
	}

	public String getA1() {
		return this.A1Property().get();
	}

	public final StringProperty A2Property() {
		return this.A2;
	}

	public String getA2() {
		return this.A2Property().get();
	}

	public final StringProperty A3Property() {
		return this.A3;
	}

	public String getA3() {
		return this.A3Property().get();
	}

	public final StringProperty A1_A3Property() {
		return this.A1_A3;
	}

	public String getA1_A3() {
		return this.A1_A3Property().get();
	}

	public final StringProperty A4Property() {
		return this.A4;
	}

	public String getA4() {
		return this.A4Property().get();
	}

	public final StringProperty A5Property() {
		return this.A5;
	}

	public String getA5() {
		return this.A5Property().get();
	}

	public final StringProperty A4_A5Property() {
		return this.A4_A5;
	}

	public String getA4_A5() {
		return this.A4_A5Property().get();
	}

	public final StringProperty B1Property() {
		return this.B1;
	}

	public String getB1() {
		return this.B1Property().get();
	}

	public final StringProperty B2Property() {
		return this.B2;
	}

	public String getB2() {
		return this.B2Property().get();
	}

	public final StringProperty B3Property() {
		return this.B3;
	}

	public String getB3() {
		return this.B3Property().get();
	}

	public final StringProperty B4Property() {
		return this.B4;
	}

	public String getB4() {
		return this.B4Property().get();
	}

	public final StringProperty B5Property() {
		return this.B5;
	}

	public String getB5() {
		return this.B5Property().get();
	}

	public final StringProperty B6Property() {
		return this.B6;
	}

	public String getB6() {
		return this.B6Property().get();
	}

	public final StringProperty B7Property() {
		return this.B7;
	}

	public String getB7() {
		return this.B7Property().get();
	}

	public final StringProperty B1_B7Property() {
		return this.B1_B7;
	}

	public String getB1_B7() {
		return this.B1_B7Property().get();
	}

	public final StringProperty C1Property() {
		return this.C1;
	}

	public String getC1() {
		return this.C1Property().get();
	}

	public final StringProperty C2Property() {
		return this.C2;
	}

	public String getC2() {
		return this.C2Property().get();
	}

	public final StringProperty C3Property() {
		return this.C3;
	}

	public String getC3() {
		return this.C3Property().get();
	}

	public final StringProperty C4Property() {
		return this.C4;
	}

	public String getC4() {
		return this.C4Property().get();
	}

	public final StringProperty C1_C4Property() {
		return this.C1_C4;
	}

	public String getC1_C4() {
		return this.C1_C4Property().get();
	}

	public final StringProperty DProperty() {
		return this.D;
	}

	public String getD() {
		return this.DProperty().get();
	}

	/**
	 * Returns the indicator given to the constructor. The getter's name differs from the field's
	 * name.
	 */
	public LcaNativeIndicator getLcaNativeIndicator() {
		return lcaCoconIndicator;
	}

}
