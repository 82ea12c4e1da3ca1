/*
 * Creates an IFC4 electric time control entity and registers its addition through a change list
 * supplied by the caller. The model's schema string decides the outcome: IFC4 builds and returns
 * the object, while IFC2X3 or anything else returns null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcElectricTimeControl;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcElectricTimeControl extends XfcBuildingElement {

	
	static public IfcElectricTimeControl createInstance(IfcModel ifcModel, String name, String UUID,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		
		// TODO : A faire en IFC2X3
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// The IFC2X3 branch returns before any object or change is made.
			return null;
		}
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4 (ifcModel, name, UUID, dataXfcModelChanges);
		}
		// Any schema matching neither constant ends here, returning null after a console message.
		System.out.println ("IfcElectricTimeControl  - createInstance version IFC inconnue !");
		return null;
	}
	

	static  private IfcElectricTimeControl createInstance_Ifc4 (IfcModel ifcModel, String name, String UUID,
															 List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The UUID string becomes the GlobalId as given, name becomes the Name label, and the six
		// later attributes are null.
		IfcElectricTimeControl newIfcObj = new IfcElectricTimeControl.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(UUID, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null,
				null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}





}
