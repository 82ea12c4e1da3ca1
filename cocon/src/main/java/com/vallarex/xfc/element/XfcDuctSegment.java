package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcDuctSegment;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * The XfcDuctSegment facade class gives utility methods to access or to change 
 * an instance of <i>IfcDuctSegment</i>
 */
public class XfcDuctSegment extends XfcBuildingElement {

	/**
	 * Creates and return a new instance of <i>IfcDuctSegment</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 * @param ifcModel The ifcModel to which the new <i>IfcDuctSegment</i> has to be append 
	 * @param ifcObjectName The name of the new <i>IfcDuctSegment</i> 
	 * @param uuid The IfcGloballyUniqueId of the new IfcDuctSegment. Useful to use an IfcGloballyUniqueId imported somewhere
	 * @param dataXfcModelChanges 
	 * A list to which the method appends its dataXfcModelChanges
	 * @return a new instance of <i>IfcDuctSegment</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 */
	public static IfcDuctSegment createInstance(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// For IFC2X3 this returns null with no message and no change recorded. Only IFC4 models
		// get an IfcDuctSegment.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, ifcObjectName, uuid, dataXfcModelChanges);
		}
		// Reached only when the schema matches neither IFC2X3 nor IFC4, ignoring case.
		System.out.println("IfcDuctSegment   - createInstance version IFC inconnue !");
		return null;			
	}

	/**
	 * uuid is passed straight into the GlobalId, so a duplicate value is not detected here. Nine
	 * constructor arguments, six of them null.
	 */
	private static IfcDuctSegment createInstance_Ifc4(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcDuctSegment newIfcObj = new IfcDuctSegment.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),				
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(ifcObjectName, true), 
				null,	
				null,	
				null,	
				null,	
				null,	
				null );		
		// The object reaches ifcModel only through this change record. Nothing inserts it directly
		// here.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
	    return newIfcObj;
	}
}
