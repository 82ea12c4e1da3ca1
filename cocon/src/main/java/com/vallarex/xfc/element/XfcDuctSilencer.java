package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcDuctSilencer;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * (en) The XfcDuctSilencer facade class gives utility methods to access or to change an instance of 
 *      <i>IfcDuctSilencer</i>
 *      as for example {@link #createInstance(IfcModel, String, String, List)}
 */
public class XfcDuctSilencer extends XfcBuildingElement {

	/**
	 * (en) Creates and return a new instance of <i>IfcDuctSilencer</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 * @param ifcModel The ifcModel to which the new <i>IfcDuctSilencer</i> has to be append 
	 * @param ifcObjectName The name of the new <i>IfcDuctSilencer</i> 
	 * @param uuid The IfcGloballyUniqueId of the new IfcDuctSilencer. Useful to use an IfcGloballyUniqueId imported somewhere
	 * @param dataXfcModelChanges 
	 * A list to which the method appends its dataXfcModelChanges
	 * @return a new instance of <i>IfcDuctSilencer</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 */
	public static IfcDuctSilencer createInstance(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// For IFC2X3 this returns null quietly, without the unknown-schema message and without
		// appending a change. Only IFC4 models get an IfcDuctSilencer.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, ifcObjectName, uuid, dataXfcModelChanges);
		}
		// Reached only when the schema is neither IFC2X3 nor IFC4, compared ignoring case.
		System.out.println("IfcDuctSilencer   - createInstance version IFC inconnue !");
		return null;			
	}

	/**
	 * uuid is used unchanged as the GlobalId. The caller must supply a unique value. Nine
	 * constructor arguments, six of them null.
	 */
	private static IfcDuctSilencer createInstance_Ifc4(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcDuctSilencer newIfcObj = new IfcDuctSilencer.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),				
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(ifcObjectName, true), 
				null,	
				null,	
				null,	
				null,	
				null,	
				null );		
		// This add-record is the only change appended, and only after construction succeeds.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
	    return newIfcObj;
	}
}
