package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcElectricDistributionBoard;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * (en) The XfcElectricDistributionBoard facade class gives utility methods to access or to change an instance of
 *      <i>IfcElectricDistributionBoard</i>
 *      as for example {@link #createInstance(IfcModel, String, String, List)}
 */
public class XfcElectricDistributionBoard extends XfcBuildingElement {
	
	/**
	 * (en) Creates and return a new instance of <i>IfcElectricDistributionBoard</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 * @param ifcModel The ifcModel to which the new <i>IfcElectricDistributionBoard</i> has to be append 
	 * @param ifcObjectName The name of the new <i>IfcElectricDistributionBoard</i> 
	 * @param uuid The IfcGloballyUniqueId of the new IfcElectricDistributionBoard. Useful to use an IfcGloballyUniqueId imported somewhere
	 * @param dataXfcModelChanges 
	 * A list to which the method appends its dataXfcModelChanges
	 * @return a new instance of <i>IfcElectricDistributionBoard</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 */
	public static IfcElectricDistributionBoard createInstance(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// For IFC2X3 this returns null silently, with no message and no change recorded, unlike
		// the unknown-schema case. Only IFC4 models get an IfcElectricDistributionBoard.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, ifcObjectName, uuid, dataXfcModelChanges);
		}
		// Reached only when the schema is neither IFC2X3 nor IFC4, compared ignoring case.
		System.out.println("IfcElectricDistributionBoard  - createInstance version IFC inconnue !");
		return null;			
	}

	/**
	 * uuid becomes the GlobalId as given, so reusing an imported value keeps that identity and a
	 * duplicate is not detected. Nine constructor arguments.
	 */
	private static IfcElectricDistributionBoard createInstance_Ifc4(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcElectricDistributionBoard newIfcObj = new IfcElectricDistributionBoard.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),				
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(ifcObjectName, true), 
				null,	
				null,	
				null,	
				null,	
				null,	
				null );		
		// Only this add-record links the object to ifcModel. It is appended after construction
		// succeeds.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
	    return newIfcObj;
	}
}
