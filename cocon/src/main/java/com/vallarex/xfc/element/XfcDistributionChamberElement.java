package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcDistributionChamberElement;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
* The XfcDistributionChamberElement facade class gives utility methods to access or to change
* an instance of <i>IfcDistributionChamberElement</i>. <br>
* An instance of <i>IfcDistributionChamberElement</i> represents a standalone chamber/ manhole / between ducts and pipes.
*/  
public class XfcDistributionChamberElement extends XfcElement {
	
	/**
	 * Creates and return a new instance of <i>IfcDistributionChamberElement</i> with default argument values 
	 * <i>GlobalId, OwnerHistory, Name, Description, ObjectType, Representation, Tag, PredefinedType</i>.<br> 
	 * The instance is appended to the given <i>ifcModel</i> 
	 * @param ifcModel The ifcModel to which the new <i>IfcDistributionChamberElement</i> 
	 * has to be append 
	 * @param ifcObjectName the name of the new <i>IfcDistributionChamberElement</i> 
	 * @param dataXfcModelChanges 
	 * A list to which the method append its dataXfcModelChanges
	 * @return a new instance of <i>IfcDistributionChamberElement</i>
	 */
	public static IfcDistributionChamberElement createInstance(IfcModel ifcModel, String ifcObjectName, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The schema string is compared ignoring case and IFC2X3 is tested first. Any other value,
		// including null, falls through to the unknown-schema branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, ifcObjectName, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, ifcObjectName, dataXfcModelChanges);
		}
		// An unknown schema prints a message and returns null without appending anything to
		// dataXfcModelChanges, so callers must check for null.
		System.out.println("IfcDistributionChamberElement - createInstance version IFC inconnue !");
		return null;			
	}
	
	/**
	 * The IFC2X3 constructor takes eight arguments: a generated GlobalId, a fresh owner history,
	 * the name label, and five nulls for the optional attributes.
	 */
	private static IfcDistributionChamberElement createInstance_Ifc2x3(IfcModel ifcModel, String ifcObjectName, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcDistributionChamberElement newIfcObj = new IfcDistributionChamberElement.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), 
				new IfcOwnerHistory.Ifc2x3.Instance(), 
				new IfcLabel.Ifc2x3(ifcObjectName, true), 
				/*optional*/null, 
				/*optional*/null, 
				/*optional*/null, 
				/*optional*/null,
				/*optional*/null
				);
		// Nothing here inserts the object into ifcModel itself. The model is only handed to the
		// change record that is appended to dataXfcModelChanges.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// dataXfcModelChanges must be a non-null, modifiable list. Otherwise the add throws after
		// the object has already been built.
		dataXfcModelChanges.add(addObjectsModelChange);
	    return newIfcObj;
	}

	/**
	 * The IFC4 constructor takes nine arguments, one more optional null than IFC2X3. The argument
	 * count must follow the schema variant of the Instance class.
	 */
	private static IfcDistributionChamberElement createInstance_Ifc4(IfcModel ifcModel, String ifcObjectName, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcDistributionChamberElement newIfcObj = new IfcDistributionChamberElement.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(ifcObjectName, true), 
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
