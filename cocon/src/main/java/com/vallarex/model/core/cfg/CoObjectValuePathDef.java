package com.vallarex.model.core.cfg;

import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.data.EMeasureType;

/**
 * Formula element that reads a named value from the current object. It outputs a script call, and
 * when a conversion measure type is set, it scales the call by the model's conversion factor.
 */
public class CoObjectValuePathDef implements ICoFormulaElement {
	
	protected EMeasureType measureType;
	protected EMeasureType conversionMeasureType;
	protected String valueName;
	
	
	public CoObjectValuePathDef(EMeasureType measureType, EMeasureType conversionMeasureType, String valueName) {
		this.measureType = measureType;
		this.conversionMeasureType = conversionMeasureType;
		this.valueName = valueName;
	}

	
	public EMeasureType getMeasureType() {
		return measureType;
	}

	public EMeasureType getConversionMeasureType() {
		return conversionMeasureType;
	}

	@Override
	public String getElementPrototype() {

		return getMeasureType().name();
	}
	
	@Override
	public String getElementPrototypeJS(CoconModel coconModel) {
		
		// The name is escaped so it cannot end the single-quoted script literal, and the result
		// reads cfg.getObjectVal('Area').
		String prototypeJs = "cfg.getObjectVal('" + escapeJsString(valueName) + "')";
		
		double factor = 1.0;
		
		// With no conversion type, the factor stays 1.0 and the bare call is returned.
		if (conversionMeasureType != null)
			factor = coconModel.getGlobalConversionFactor(measureType, conversionMeasureType);
			
		// A factor of 1.0 adds nothing, so only other factors get the wrapped product. A factor of
		// 0.001 gives "(cfg.getObjectVal('Area') * 0.001)".
		if (factor == 1.0)
			return prototypeJs;
		else
			return "(" + prototypeJs + " * " + factor + ")";
	}
	
	@Override
	public String getHumanReadableElement() {
		
		return "IfcObject#" + getPropOrQuantName();
	}
	
	public String getPropOrQuantName() {
		
		return valueName;
	}
	
	private static String escapeJsString(String value) {
		
		if (value == null)
			return "";
		
		StringBuilder sb = new StringBuilder(value.length());
		for (char ch : value.toCharArray()) {
			switch (ch) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default:
				if (ch < 0x20 || ch == '\u2028' || ch == '\u2029')
					sb.append(String.format("\\u%04x", (int) ch));
				else
					sb.append(ch);
			}
		}
		return sb.toString();
	}
}
