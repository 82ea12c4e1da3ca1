package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcEvaporativeCoolerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for empty evaporative cooler types, with one builder for each supported IFC schema.
 */
public class XfcEvaporativeCoolerType extends XfcElementType
{
	/**
	 * CrÃ©ation d'une instance vide conforme au schÃ©ma de l'IFC cible
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges => modifs Ã  effectuer sur le modeÃ¨le
	 * @return
	 */
	public static IfcEvaporativeCoolerType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The comparison ignores letter case. A null schema string matches neither constant and
		// reaches the null branch.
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
			System.out.println("IfcEvaporativeCoolerType - createInstance version IFC inconnue !");
			// Callers must handle null for any schema other than IFC2X3 and IFC4. Only a console
			// message is printed, and nothing is queued.
			return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//                     createInstance - IFC2X3 & IFC4
	////////////////////////////////////////////////////////////////////////////////

	private static IfcEvaporativeCoolerType createInstance_Ifc2x3(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Each call creates a new GlobalId and its own OwnerHistory. Description, Tag,
		// PredefinedType and the other optional attributes stay null.
		IfcEvaporativeCoolerType newIfcObj = new IfcEvaporativeCoolerType.Ifc2x3.Instance(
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
		// The change is queued after construction, so a failed constructor leaves the list
		// unchanged. The list must be non-null and modifiable.
		dataXfcModelChanges.add(addObjectsModelChange); // => ajoutÃ©e dans la liste
		return newIfcObj;
	}

	////////////////////////////////////////////////////////////////////////////////

	private static IfcEvaporativeCoolerType createInstance_Ifc4(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		IfcEvaporativeCoolerType newIfcObj = new IfcEvaporativeCoolerType.Ifc4.Instance(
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
