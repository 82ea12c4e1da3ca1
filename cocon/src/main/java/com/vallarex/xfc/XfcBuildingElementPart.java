/*
 * Builds a new IfcBuildingElementPart in the IFC schema of a given model. createInstance compares
 * the model's schema string, ignoring case, with the two schema constants of Xfc and calls the
 * matching private builder. Each builder sets a fresh global id, a new empty owner history and the
 * name as a label. Every other attribute stays null.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElementPart;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

public class XfcBuildingElementPart extends XfcSystem {

	/**
	 * Creation d'un BuildingElementPart (version IFC du modèle)
	 */
	public static IfcBuildingElementPart createInstance(IfcModel ifcModel, String name) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return create_Ifc2x3(ifcModel, name);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return create_Ifc4(ifcModel, name);
		} else {
			System.out.println("IfcBuildingElementPart - createInstance version IFC inconnue !");
		}
		// For any other schema, null is returned after a console message.
		return null;
	}
	
	private static IfcBuildingElementPart create_Ifc2x3(IfcModel ifcModel, String name) {
		return new IfcBuildingElementPart.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null, null, null, null, null);
	}
	
	private static IfcBuildingElementPart create_Ifc4(IfcModel ifcModel, String name) {
		// The Ifc4 constructor takes nine arguments, one trailing null more than the eight of
		// Ifc2x3.
		return new IfcBuildingElementPart.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null);
	}

}
