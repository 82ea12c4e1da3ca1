package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMemberType;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * Classe representant : IfcMemberType
 */
public class XfcMemberType extends XfcBuildingElementType {

    /**
     * Creer une nouvelle instance de la classe IfcMemberType avec la version correcte du format IFC.
     *
     * @param ifcModel le modele a utiliser
     * @param name le nom de l'objet
     * @return (IfcMemberType Ifc2x3.Instance ou Ifc4.Instance) l'objet cree
     */
    public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
        // The schema string is compared case-insensitively. For anything other than IFC2X3 or
        // IFC4, a message is printed and null is returned.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else {
            System.out.println("XfcMemberType createInstance version inconnue !");
            return null;
        }
    }

    /**
     * Creer une nouvelle instance de la classe IfcMemberType avec la version IFC2X3
     *
     * @param ifcModel le modele a utiliser
     * @param name le nom de l'objet
     * @return (IfcMemberType) l'objet cree
     */
    private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
        // This variant only constructs and returns the object. No model change is recorded and the
        // object is not placed in ifcModel here, so the caller has to do that. Each call still
        // gets a fresh id and its own owner history.
        return new IfcMemberType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
    }

    /**
     * Creer une nouvelle instance de la classe IfcMemberType avec la version IFC4
     *
     * @param ifcModel le modele a utiliser
     * @param name le nom de l'objet
     * @return (IfcMemberType) l'objet cree
     */
    private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
        // Both schemas take seven nulls after the label, yet they use distinct classes, so a 2x3
        // instance must not be put into an IFC4 model.
        return new IfcMemberType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
    }

}
