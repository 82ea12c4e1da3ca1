package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This XfcDistributionElement class gives methods to create or modify possible explicit IfcDistributionElement 
 * or any sub IfcDistributionElements like IfcDamper or IfcDistributionChamberElement or IfcUnitaryEquipment ...
 * XfcDistributionElement inherits of XfcElement class so includes also XfcElement methods
 */
public class XfcDistributionElement extends XfcElement {
	
	/**
	 * Creates and returned a new instance of IfcDistributionElement (sub IfcDistributionElement) given by newDistributionEltClass.<br>
	 * The instance is appended to the given ifcModel and also all property and/or quantity sets and its properties or/quantities
	 * @param ifcModel The ifcModel to which changes has to be append
	 * @param newDistributionEltClass the sub class of IfcDistributionElement
	 * @param ifcObjectName the name of the new IfcDistributionElement
	 * @param pqSetCreationList with some data to create property and/or quantity sets
	 * @param dataXfcModelChanges A list to which the method append its dataXfcModelChanges
	 * @return a new instance of IfcDistributionElement
	 */
	public static IfcDistributionElement createInstance(IfcModel ifcModel, Class<?> newDistributionEltClass, String ifcObjectName, 
			List<PropOrQuantSetCreationData> pqSetCreationList, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		// This stays null whenever any reflective step below fails, so a failed creation reaches
		// the caller as null rather than as an exception.
		IfcDistributionElement ifcDistributionElt = null;
		// The facade class name is derived from the IFC class name. For example, a simple name
		// "IfcDoor" gives "com.vallarex.xfc.element.XfcDoor". The first character is dropped and
		// replaced by "X".
		String classSimpleName = Xfc.getIfcClassSimpleName(newDistributionEltClass);
		// This line is outside the try. An empty simple name makes substring(1) throw, and a null
		// one throws too; both propagate to the caller instead of yielding null.
		String xfcClassName = XfcDistributionElement.class.getPackage().getName() + ".X" + classSimpleName.substring(1);
		
		try {
			Class<?> xfcClass = null;
			xfcClass = Class.forName(xfcClassName);
			// The method is found by its exact signature (IfcModel, String, List). getMethod also
			// returns public inherited methods. A facade without such a method makes this throw,
			// and the result is null.
			Method m = xfcClass.getMethod("createInstance", IfcModel.class, String.class, List.class );
		    // A null receiver works because createInstance is static. If the returned object is
		    // not an IfcDistributionElement, the cast throws and the catch below swallows it.
		    ifcDistributionElt = (IfcDistributionElement) m.invoke(null, ifcModel, ifcObjectName, dataXfcModelChanges);
		    // A null pqSetCreationList skips property and quantity creation. An empty list is
		    // still passed on.
		    if (pqSetCreationList != null) {
		    	// This runs only after the element's add-change is already in dataXfcModelChanges.
		    	// If it throws, the element's change stays in the list even though null is
		    	// returned.
		    	XfcObject.createAllPropOrQuants((IfcObject) ifcDistributionElt, ifcModel, pqSetCreationList, dataXfcModelChanges);		    	
		    }
		} catch (Exception e) {
			// Every exception, reflective or from the invoked method, is only printed. The caller
			// sees null, and any changes appended before the failure stay in dataXfcModelChanges.
			e.printStackTrace();
		}	
	    return ifcDistributionElt;
	}
	
	/**
	 * Creates and return a new instance of <i>IfcDistributionElement</i> with default argument values 
	 * <i>GlobalId, OwnerHistory, Name, Description, ObjectType, Representation, Tag</i>.<br> 
	 * The instance is appended to the given <i>ifcModel</i> 
	 * @param ifcModel The ifcModel to which the new <i>IfcDistributionElement</i> 
	 * has to be append 
	 * @param ifcObjectName the name of the new <i>IfcDistributionElement</i> 
	 * @param dataXfcModelChanges 
	 * A list to which the method append its dataXfcModelChanges
	 * @return a new instance of <i>IfcDistributionElement</i>
	 */
	public static IfcDistributionElement createInstance(IfcModel ifcModel, String ifcObjectName, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The schema string is compared ignoring case, with IFC2X3 tested first. Any other schema
		// returns null below.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, ifcObjectName, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, ifcObjectName, dataXfcModelChanges);
		}
		// An unknown schema adds no change to dataXfcModelChanges.
		System.out.println("IfcDistributionElement - createInstance version IFC inconnue !");
		return null;			
	}
	
	private static IfcDistributionElement createInstance_Ifc2x3(IfcModel ifcModel, String ifcObjectName, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC2X3 constructor takes eight arguments: the last five are optional and passed as
		// null, the final one being the Tag.
		IfcDistributionElement newIfcObj = new IfcDistributionElement.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), 
				new IfcOwnerHistory.Ifc2x3.Instance(), 
				new IfcLabel.Ifc2x3(ifcObjectName, true), 
				/*optional*/null, 
				/*optional*/null, 
				/*optional*/null, 
				/*optional*/null,
				/*IfcIdentifier Tag*/null
				);
		// The model is only referenced through the change record. Nothing in this method adds the
		// object to ifcModel directly.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
	    return newIfcObj;
	}

	/**
	 * The IFC4 constructor also takes eight arguments here, unlike the nine of
	 * IfcDistributionChamberElement.
	 */
	private static IfcDistributionElement createInstance_Ifc4(IfcModel ifcModel, String ifcObjectName, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcDistributionElement newIfcObj = new IfcDistributionElement.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(ifcObjectName, true), 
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
