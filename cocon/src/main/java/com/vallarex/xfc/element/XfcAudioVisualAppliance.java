/*
 * Builds an IfcAudioVisualAppliance with the given name and uuid when the model's schema is IFC4,
 * and records it as an add change. Other schemas get null. IFC2X3 returns null quietly, and an
 * unrecognised schema prints a message first. Only GlobalId, owner history and Name are set on the
 * new object.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcAudioVisualAppliance;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcAudioVisualAppliance extends XfcBuildingElement {
	
	public static IfcAudioVisualAppliance createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Unlike XfcBoiler, this IFC2X3 branch prints nothing, so a null return leaves no console
		// line saying why.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcAudioVisualAppliance   - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcAudioVisualAppliance createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The supplied uuid becomes the GlobalId as given. Two calls with the same uuid produce
		// two objects sharing it.
		IfcAudioVisualAppliance newIfcObj = new IfcAudioVisualAppliance.Ifc4.Instance(	new IfcGloballyUniqueId.Ifc4(uuid, true),
																						new IfcOwnerHistory.Ifc4.Instance(),
																						new IfcLabel.Ifc4(name, true),
																						null,	// Description
																						null,	// ObjectType
																						null,	// ObjectPlacement
																						null,	// Representation
																						null,	// Tag
																						null);	// PredefinedType
		// The change is appended only on the IFC4 path, so a null return leaves the caller's list
		// unchanged.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}

}
