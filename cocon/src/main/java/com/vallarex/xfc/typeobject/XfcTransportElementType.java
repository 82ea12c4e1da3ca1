/*
 * Creates a new IfcTransportElementType, or a type object of a class chosen by the caller, for the
 * model's IFC schema and records each addition as a model change. Of the three public
 * createInstance overloads, one finds a companion Xfc class by reflection and calls that class's
 * own createInstance, then may add a property or quantity set. The other two dispatch on the
 * model's schema string to the IFC2x3 or IFC4 builder. The builders set a fresh globally unique
 * id, a new owner history and the name label, leave the other attributes null, and append a
 * DataXfcAddObjectsModelChange.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTransportElementType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class XfcTransportElementType extends XfcElementType {
    
    //**********************************************************************
    //********** Fonctions de création d'un nouveau IfcTransportElementType 
    //**********************************************************************

    // API PUBLIQUE avec pqSetCreationList
    public static IfcTransportElementType createInstance(IfcModel ifcModel, 
    		Class<?> newTransportEltTypeClass, String newTransportEltTypeName, 
    		List<PropOrQuantSetCreationData> pqSetCreationList,
    		List<IDataXfcModelChange> dataXfcModelChanges)
    {    	
    	IfcTransportElementType ifcTransportEltType = null;
    	String classSimpleName = Xfc.getIfcClassSimpleName(newTransportEltTypeClass);
    	// Builds the companion class name by dropping the first character of the simple name and
    	// prefixing this package and "X". For example, a simple name "IfcTubeBundleType" becomes
    	// "com.vallarex.xfc.typeobject.XfcTubeBundleType", so the resolved class must live in this
    	// package.
    	String xfcClassName = XfcTransportElementType.class.getPackage().getName()
    			+ ".X" + classSimpleName.substring(1);

    	try 
    	{
    		Class<?> xfcClass = null;
    		xfcClass = Class.forName(xfcClassName);
    		// The target class needs a public static createInstance(IfcModel, String, List). It is
    		// invoked with a null receiver, and its result must be castable to
    		// IfcTransportElementType.
    		Method m = xfcClass.getMethod("createInstance", 
    				new Class[] {IfcModel.class, String.class, List.class});
    		ifcTransportEltType = (IfcTransportElementType) m.invoke(null, ifcModel, newTransportEltTypeName,
    				dataXfcModelChanges);
    		// Only the null check reads pqSetCreationList. The set is created on the new type with
    		// "VALLAREX" and true, after the type's own addition has already been recorded.
    		if(pqSetCreationList != null)
    			XfcTypeObject.createPropOrQuantSet(
    					(IfcTypeObject)ifcTransportEltType, ifcModel, "VALLAREX", true, 
    						dataXfcModelChanges);
    	} 
    	catch (Exception e) 
    	{
    		// Any failure here is only printed, whether a class or method is not found or an
    		// invocation or cast fails. The method then returns null, or it returns the already
    		// created type if the failure came from createPropOrQuantSet, and in that case the
    		// type's add change stays in dataXfcModelChanges.
    		e.printStackTrace();
    	}
    	return ifcTransportEltType;
    }

    
    // API PUBLIQUE
    public static IfcTransportElementType createInstance(IfcModel ifcModel, String name, 
    		List<IDataXfcModelChange> dataXfcModelChanges)
    {
        // The schema match ignores case. An unrecognised schema prints a message and yields null,
        // and nothing is added to the list.
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        else
            System.out.println("IfcTransportElementType - createInstance version IFC inconnue !");
        return null;
    }
	
	
	// API PUBLIQUE
    public static IfcTransportElementType createInstance(IfcModel ifcModel, String name)
    {
    	// The change list is local, so the recorded addition is dropped on return and the caller
    	// receives only the new object.
    	List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
    	
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        else
            System.out.println("IfcTransportElementType - createInstance version IFC inconnue !");
        return null;
    }
    
    private static IfcTransportElementType createInstance_Ifc2x3(IfcModel ifcModel, String name,
    		List<IDataXfcModelChange> dataXfcModelChanges)
    {
        IfcTransportElementType newIfcObj = new IfcTransportElementType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
        												new IfcOwnerHistory.Ifc2x3.Instance(), 
        												new IfcLabel.Ifc2x3(name, true), null, null, null, 
        												null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = 
                new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The caller's list must be non-null because the change is appended to it.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
      
    }


    private static IfcTransportElementType createInstance_Ifc4(IfcModel ifcModel, String name,
    		List<IDataXfcModelChange> dataXfcModelChanges) 
    {
        IfcTransportElementType newIfcObj = new IfcTransportElementType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
												        new IfcOwnerHistory.Ifc4.Instance(), 
												        new IfcLabel.Ifc4(name, true), null, null, null, 
												        null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = 
                new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
