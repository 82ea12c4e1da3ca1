package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcDoor;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * (en) The XfcDoor facade class gives utility methods to access or to change an instance of <i>IfcDoor</i>
 *      as for example {@link #createInstance(IfcModel, String, String, List)}:
 * 		Creates and return a new instance of <i>IfcDoor</i> with given name and GlobalId 
 *      and all other arguments of default value. <br>
 * 		The instance is appended to the given <i>ifcModel</i>.
 */
public class XfcDoor extends XfcBuildingElement {
	
	/**
	 * (en) Creates and return a new instance of <i>IfcDoor</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 * The difference to XfcElement.createInstance is the given argument <i>uuid</i>.
	 * @param ifcModel The ifcModel to which the new <i>IfcDoor</i> has to be append 
	 * @param ifcObjectName The name of the new <i>IfcDoor</i> 
	 * @param uuid A given String which is used as IfcGloballyUniqueId for the new <i>IfcDoor</i>
	 * @param dataXfcModelChanges 
	 * A list to which the method appends its dataXfcModelChanges
	 * @return a new instance of <i>IfcDoor</i> with given name and GlobalId 
	 *      and all other arguments of default value. <br>
	 * 		The instance is appended to the given <i>ifcModel</i>.
	 */
	public static IfcDoor createInstance(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The schema is matched ignoring case. An unrecognised schema returns null and records no
		// change.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, ifcObjectName, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, ifcObjectName, uuid, dataXfcModelChanges);
		}
		// Nothing is appended to dataXfcModelChanges on this path.
		System.out.println("IfcDoor - createInstance version IFC inconnue !");
		return null;			
	}

	/**
	 * uuid is used as the GlobalId without generation or checking. A duplicate or malformed value
	 * is not detected here.
	 */
	private static IfcDoor createInstance_Ifc2x3(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC2X3 IfcDoor constructor takes ten arguments: GlobalId, owner history, name, and
		// seven nulls.
		IfcDoor newIfcObj = new IfcDoor.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true),
				new IfcOwnerHistory.Ifc2x3.Instance(), 
				new IfcLabel.Ifc2x3(ifcObjectName, true), 
				/*optional*/null, 
				/*optional*/null, 
				/*optional*/null, 
				/*optional*/null,
				/*optional*/null,
				/*optional*/null,
				/*optional*/null
				);
		// The change record is the only link to ifcModel made in this method.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
	    return newIfcObj;
	}

	private static IfcDoor createInstance_Ifc4(IfcModel ifcModel, String ifcObjectName, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 IfcDoor constructor takes thirteen arguments, ten of them null. The count
		// differs from IFC2X3, so each branch must keep its own list.
		IfcDoor newIfcObj = new IfcDoor.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(ifcObjectName, true), 
				null,	
				null,	
				null,	
				null,	
				null,	
				null,
				null,
				null,
				null,
				null );		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
	    return newIfcObj;
	}
}
