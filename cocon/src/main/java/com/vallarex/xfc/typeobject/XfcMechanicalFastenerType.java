package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMechanicalFastenerType;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * Classe representant : IfcMechanicalFastenerType
 */
public class XfcMechanicalFastenerType extends XfcBuildingElementType {

    /**
     * Creer une nouvelle instance de la classe IfcMechanicalFastenerType avec la version correcte du format IFC.
     *
     * @param ifcModel le modele a utiliser
     * @param name le nom de l'objet
     * @return (IfcMechanicalFastenerType Ifc2x3.Instance ou Ifc4.Instance) l'objet cree
     */
    public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
        // The schema is compared without regard to case. Any schema other than IFC2X3 or IFC4
        // prints a message and returns null, so callers must handle null.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else {
            System.out.println("XfcMechanicalFastenerType createInstance version inconnue !");
            return null;
        }
    }

    /**
     * Creer une nouvelle instance de la classe IfcMechanicalFastenerType avec la version IFC2X3
     *
     * @param ifcModel le modele a utiliser
     * @param name le nom de l'objet
     * @return (IfcMechanicalFastenerType) l'objet cree
     */
    private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
        // Unlike the types that take a change list, this only builds the object. No model change
        // is recorded and nothing here places it in ifcModel, so that is left to the caller. Six
        // nulls follow the label here.
        return new IfcMechanicalFastenerType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null);
    }

    /**
     * Creer une nouvelle instance de la classe IfcMechanicalFastenerType avec la version IFC4
     *
     * @param ifcModel le modele a utiliser
     * @param name le nom de l'objet
     * @return (IfcMechanicalFastenerType) l'objet cree
     */
    private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
        // The IFC4 constructor takes nine nulls after the label against six for IFC2X3, so the
        // argument lists cannot be shared between schemas.
        return new IfcMechanicalFastenerType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null, null, null);
    }

}
