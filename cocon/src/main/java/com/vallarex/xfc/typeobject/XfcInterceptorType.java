/*
 * Creates an interceptor type object for IFC4 models only and records its addition in a list of
 * model changes. createInstance checks the schema string. For IFC4 the builder sets a new global
 * id, an owner history and the name label, appends one DataXfcAddObjectsModelChange and returns
 * the object.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcInterceptorType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Classe representant : IfcInterceptorType
 */
public class XfcInterceptorType extends XfcElementType {

    /**
     * Both null results leave the list untouched. Only the unknown-schema case prints a message,
     * so an IFC2X3 model yields null silently.
     */
    public static IfcInterceptorType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null; //IfcInterceptorType n'existe pas en IFC2X3
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("IfcInterceptorType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcInterceptorType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcInterceptorType newIfcObj = new IfcInterceptorType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // A null list makes this line throw NullPointerException after the object already exists.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
