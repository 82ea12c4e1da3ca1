/*
 * Creates a new IfcTransformerType in the form required by the model's IFC schema (IFC2x3 or IFC4)
 * and records its addition in a caller-supplied list of model changes. The public createInstance
 * reads the model's schema string and passes the work to a schema-specific builder. Each builder
 * constructs the entity with a fresh globally unique id, a new owner history and the given name as
 * its label, and leaves every other attribute null. It then appends a DataXfcAddObjectsModelChange
 * for the new entity.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTransformerType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcTransformerType extends XfcElementType 
{
       
    //**********************************************************************
    //********** Fonctions de création d'un nouveau IfcTransformerType *****
    //**********************************************************************

	public static IfcTransformerType createInstance(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges) 
	{
	    // The schema match ignores case. Any other schema string falls through to the message
	    // below, and the method returns null without adding anything to dataXfcModelChanges.
	    if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        else
            System.out.println("IfcTransformerType - createInstance version IFC inconnue !");
        return null;
	}
	
    private static IfcTransformerType createInstance_Ifc2x3(IfcModel ifcModel, String name,
            List<IDataXfcModelChange> dataXfcModelChanges) 
    {
        IfcTransformerType newIfcObj = new IfcTransformerType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, 
                null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = 
                new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // dataXfcModelChanges must be non-null because the change is appended to it here; the
        // entity returned is the same one the change wraps.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcTransformerType createInstance_Ifc4(IfcModel ifcModel, String name,
            List<IDataXfcModelChange> dataXfcModelChanges) 
    {
        // This is the same construction as the IFC2x3 builder, but it uses the IFC4 classes for
        // the entity, the owner history and the label.
        IfcTransformerType newIfcObj = new IfcTransformerType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, 
                null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = 
                new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }	
}
