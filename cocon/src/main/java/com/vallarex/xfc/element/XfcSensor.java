/*
 * Creates an IFC4 sensor with a generated id and the caller's name, and returns it after queuing a
 * matching add-objects change for the model.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSensor;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSensor
extends XfcElement
{
    /**
     * Unlike its neighbours, this method takes no uuid. IFC2X3 models and unrecognised schemas
     * both print a message and return null, leaving the change list untouched.
     */
    public static IfcSensor createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            System.out.println("IfcSensor not available in Ifc2x3");
            return null;
        } else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("IfcSensor - createInstance version IFC inconnue !");
        }
        return null;
    }

    private static IfcSensor createInstance_Ifc4(IfcModel ifcModel, String name,
            List<IDataXfcModelChange> dataXfcModelChanges)
    {
        // The id comes from the inherited createIfcGloballyUniqueId_Ifc4() instead of a
        // caller-supplied uuid. The six attributes after the name are left null.
        IfcSensor newIfcObj = new IfcSensor.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }
}
