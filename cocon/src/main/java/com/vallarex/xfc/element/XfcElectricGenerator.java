/*
 * Builds an IFC4 electric generator with a given id and name, and records it as a pending add in a
 * change list owned by the caller. Only an IFC4 schema yields an object; other schemas return
 * null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcElectricGenerator;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcElectricGenerator extends XfcBuildingElement {

	
	static public IfcElectricGenerator createInstance(IfcModel ifcModel, String name, String UUID,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		
		// Schema names are compared ignoring case; IFC2X3 gets null and no change is recorded.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		}
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4 (ifcModel, name, UUID, dataXfcModelChanges);
		}
		System.out.println ("IfcElectricGenerator - createInstance version IFC inconnue !");
		return null;
	}
	

	static  private IfcElectricGenerator createInstance_Ifc4 (IfcModel ifcModel, String name, String UUID,
															 List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Only GlobalId, a fresh owner history and Name are set; the six remaining attributes stay
		// null.
		IfcElectricGenerator newIfcObj = new IfcElectricGenerator.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(UUID, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null,
				null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		// Nothing here inserts the object into ifcModel; it is only queued as an add change for
		// the caller.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}

	
	
}
