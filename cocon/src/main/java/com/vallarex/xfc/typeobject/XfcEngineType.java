package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcEngineType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Builds empty engine types. Only IFC4 is supported.
 */
public class XfcEngineType extends XfcElementType
{
	/**
	 * CrÃ©ation d'une instance vide conforme au schÃ©ma de l'IFC cible
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges => modifs Ã  effectuer sur le modeÃ¨le
	 * @return
	 */
	public static IfcEngineType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			// IFC2X3 gets null silently, without the console message printed for an unknown
			// schema, and no change is queued.
			return null; // Type qui n'existait pas en IFC2X3 !
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else
		{
			System.out.println("IfcEngineType - createInstance version IFC inconnue !");
			// Any schema other than IFC2X3 and IFC4 also yields null, with a console message.
			return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//                     createInstance - IFC4
	////////////////////////////////////////////////////////////////////////////////

	private static IfcEngineType createInstance_Ifc4(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Only GlobalId, a fresh OwnerHistory and Name are set. The other attributes,
		// PredefinedType included, stay null.
		IfcEngineType newIfcObj = new IfcEngineType.Ifc4.Instance(
				/*GlobalId*/createIfcGloballyUniqueId_Ifc4(), 
				/*OwnerHistory*/new IfcOwnerHistory.Ifc4.Instance(), 
				/*Name*/new IfcLabel.Ifc4(name, true), 
				/*Description*/null, 
				/*ApplicableOccurrence*/null, 
				/*HasPropertySets*/null, 
				/*RepresentationMaps*/null, 
				/*Tag*/null, 
				/*ElementType*/null, 
				/*PredefinedType*/null);

		// CrÃ©ation de la modif Ã  effectuer sur le modeÃ¨le
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The list must be non-null and modifiable. The object is queued only after it has been
		// built.
		dataXfcModelChanges.add(addObjectsModelChange); // => ajoutÃ©e dans la liste
		return newIfcObj;
	}

}
