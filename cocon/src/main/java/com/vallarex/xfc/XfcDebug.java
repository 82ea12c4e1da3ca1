package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcText;

public class XfcDebug {

	/**
	 * Renvoie la valeur de l'IfcLabel
	 * 
	 * @param ifcObj : IfcLabel
	 */
	public static String getValue(IfcLabel ifcObj) {
		 // A null label gives null instead of throwing.
		 String res = null;
		 if (ifcObj!=null) {
			 res = ifcObj.getDecodedValue();
		 }
		 return res;
	}

	/**
	 * Renvoie la valeur de l'IfcText
	 * 
	 * @param ifcObj : IfcText
	 */
	public static String getValue(IfcText ifcObj) {
		 // A null text gives null instead of throwing.
		 String res = null;
		 if (ifcObj!=null) {
			 res = ifcObj.getDecodedValue();
		 }
		 return res;
	}

}
