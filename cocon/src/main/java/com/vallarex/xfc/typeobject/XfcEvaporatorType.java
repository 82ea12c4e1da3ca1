package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcEvaporatorType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Builds empty evaporator types for the schema declared by the model.
 */
public class XfcEvaporatorType extends XfcElementType
{
	/**
	 * CrÃ©ation d'une instance vide conforme au schÃ©ma de l'IFC cible
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges => modifs Ã  effectuer sur le modeÃ¨le
	 * @return
	 */
	public static IfcEvaporatorType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The match is case-insensitive. A null schema string matches neither constant and leads
		// to the null return below.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else
		{
			System.out.println("IfcEvaporatorType - createInstance version IFC inconnue !");
			// The only failure path returns null with a console message. The caller's list gets no
			// entry.
			return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//                     createInstance - IFC2X3 & IFC4
	////////////////////////////////////////////////////////////////////////////////

	private static IfcEvaporatorType createInstance_Ifc2x3(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Only GlobalId, a fresh OwnerHistory and Name hold values. All other attributes,
		// PredefinedType included, are null.
		IfcEvaporatorType newIfcObj = new IfcEvaporatorType.Ifc2x3.Instance(
				/*GlobalId*/createIfcGloballyUniqueId_Ifc2x3(), 
				/*OwnerHistory*/new IfcOwnerHistory.Ifc2x3.Instance(), 
				/*Name*/new IfcLabel.Ifc2x3(name, true), 
				/*Description*/null, 
				/*ApplicableOccurrence*/null, 
				/*HasPropertySets*/null, 
				/*RepresentationMaps*/null, 
				/*Tag*/null, 
				/*ElementType*/null, 
				/*PredefinedType*/null);

		// CrÃ©ation de la modif Ã  effectuer sur le modeÃ¨le
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// add throws on a null or unmodifiable list. The queued change and the returned object are
		// the same instance.
		dataXfcModelChanges.add(addObjectsModelChange); // => ajoutÃ©e dans la liste
		return newIfcObj;
	}

	////////////////////////////////////////////////////////////////////////////////

	private static IfcEvaporatorType createInstance_Ifc4(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Same attributes as the IFC2X3 builder, using the Ifc4 classes.
		IfcEvaporatorType newIfcObj = new IfcEvaporatorType.Ifc4.Instance(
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
		dataXfcModelChanges.add(addObjectsModelChange); // => ajoutÃ©e dans la liste
		return newIfcObj;
	}

}
