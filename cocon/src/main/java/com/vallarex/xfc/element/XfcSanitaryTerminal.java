/*
 * Builds an IFC4 sanitary terminal from the caller's name and uuid, and records its addition as a
 * model change. createInstance picks the builder from the model's schema string, and the private
 * builder does the construction.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSanitaryTerminal;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSanitaryTerminal
extends XfcBuildingElement
{

    /**
     * The schema match ignores case. An IFC2X3 model yields null without printing anything, and an
     * unknown schema prints a message and yields null; in both cases nothing is appended to the
     * change list.
     */
    public static IfcSanitaryTerminal createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return null;
        } else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcSanitaryTerminal   - createInstance version IFC inconnue !");
        }
        return null;
    }

    private static IfcSanitaryTerminal createInstance_Ifc4(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        // Only the id and name come from the caller. A fresh owner history is built for each call,
        // and the six trailing attributes stay null.
        IfcSanitaryTerminal newIfcObj = new IfcSanitaryTerminal.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid,true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
