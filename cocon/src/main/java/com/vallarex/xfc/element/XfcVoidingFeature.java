/*
 * Creates a bare IFC4 voiding feature and adds an add-objects change for it to a caller-supplied
 * list. createInstance gates on the model's schema string. Only IFC4 reaches createInstance_Ifc4,
 * which sets GlobalId, a new owner history and Name with every other attribute null. IFC2X3
 * returns null quietly, and other schemas return null after a console message. A caller must check
 * for null before using the result.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcVoidingFeature;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcVoidingFeature extends XfcBuildingElement {

	
	/*
	 * utilisation de la classe Ifc4 uniquement, la version Ifc2x3 n'est pas geree (retourne null)
	 */
	public static IfcVoidingFeature createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The check is case-insensitive, and IFC2X3 is treated as unsupported rather than unknown,
		// so no message is printed.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		// The fall-through for unrecognised schemas. It reports to standard output and returns
		// null rather than throwing.
		System.out.println("IfcVoidingFeature   - createInstance version IFC inconnue !");
		return null;
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcVoidingFeature createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Six trailing nulls cover Description through PredefinedType, giving a nine-argument IFC4
		// constructor call.
		IfcVoidingFeature newIfcObj = new IfcVoidingFeature.
				Ifc4.Instance(
						new IfcGloballyUniqueId.Ifc4(uuid, true) //GlobalId
						, new IfcOwnerHistory.Ifc4.Instance()
						, new IfcLabel.Ifc4(name, true)
						, null //Description
						, null //ObjectType
						, null //ObjectPlacement
						, null //Representation
						, null //Tag
						, null //PredefinedType
				);
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The entity exists only as an object and this list entry, and the list is the caller's to
		// apply or discard.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}


}
