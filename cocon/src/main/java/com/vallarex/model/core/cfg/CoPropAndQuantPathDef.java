/*
 * Describes one formula token that names a property or quantity by set and name. It turns the
 * token into a call on the script's cfg object, scaled by a model conversion factor when a
 * conversion measure type is given.
 */
package com.vallarex.model.core.cfg;

import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.data.EMeasureType;

public class CoPropAndQuantPathDef implements ICoFormulaElement {
	
	
    protected EMeasureType measureType;
    protected EMeasureType conversionMeasureType;
    protected String propOrQuantSetName;
    protected String propOrQuantName;
    

	public CoPropAndQuantPathDef( EMeasureType measureType, EMeasureType conversionMeasureType, String propOrQuantSetName, String propOrQuantName) {
		this.measureType = measureType;
		this.conversionMeasureType = conversionMeasureType;
		this.propOrQuantSetName = propOrQuantSetName;
		this.propOrQuantName = propOrQuantName;
	}
	
	public EMeasureType getMeasureType() {
		return measureType;
	}
	
	public EMeasureType getConversionMeasureType() {
        return conversionMeasureType;
    }

    @Override
    public String getElementPrototype() {
		// Returns only the measure type name, for example "Area".
		return this.getMeasureType().name();
	}
	
	@Override
	public String getElementPrototypeJS(CoconModel coconModel) {
		// For example, set "Qto_Base" and name "Gross Area" give
		// cfg.getPropOrQuantVal('Qto_Base','Gross Area'). Both names are escaped, so a quote
		// inside a name cannot end the string literal.
		String prototypeJs = "cfg.getPropOrQuantVal('"+escapeJsString(propOrQuantSetName)+"','"+escapeJsString(propOrQuantName)+"')";
		double factor = 1; 
		if ( conversionMeasureType != null ) {
	           factor = coconModel.getGlobalConversionFactor(measureType, conversionMeasureType);
	               // A factor of 1 leaves the call unwrapped; a factor of 0.5, for example, gives
	               // (cfg.getPropOrQuantVal(...) * 0.5).
	               if (factor != 1) {
	                   prototypeJs = "(" + prototypeJs + " * " + factor + ")";
	               }
	       }
		return prototypeJs;
	}

	private static String escapeJsString(String s) {
		if ( s == null ) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for ( char c : s.toCharArray() ) {
			if ( c == '\\' || c == '\'' || c == '"' ) {
				sb.append('\\').append(c);
			}
			else if ( c < 0x20 || c == 0x2028 || c == 0x2029 ) {
				sb.append(String.format("\\u%04x", (int) c));
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public String getHumanReadableElement() {
		return getPropOrQuantSetName()+"/"+getPropOrQuantName();
	}
	
	public String getPropOrQuantSetName() {
		return propOrQuantSetName;
	}

	public String getPropOrQuantName() {
		return propOrQuantName;
	}
	
	
}
