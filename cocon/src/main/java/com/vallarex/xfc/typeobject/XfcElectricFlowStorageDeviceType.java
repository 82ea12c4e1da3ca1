package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcElectricFlowStorageDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for empty electric flow storage device types, with one builder for each supported IFC
 * schema.
 */
public class XfcElectricFlowStorageDeviceType extends XfcElementType
{
	/**
	 * CrÃ©ation d'une instance vide conforme au schÃ©ma de l'IFC cible
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges => modifs Ã  effectuer sur le modeÃ¨le
	 * @return
	 */
	public static IfcElectricFlowStorageDeviceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The schema match ignores letter case. A null schema string matches neither constant and
		// falls through to the unknown branch.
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
			System.out.println("IfcElectricFlowStorageDeviceType - createInstance version IFC inconnue !");
			// Callers must handle null. It is returned for any schema other than IFC2X3 and IFC4,
			// with only a console message, and no change is queued.
			return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//                     createInstance - IFC2X3 & IFC4
	////////////////////////////////////////////////////////////////////////////////

	private static IfcElectricFlowStorageDeviceType createInstance_Ifc2x3(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Only GlobalId, a fresh OwnerHistory and Name are set. Every other attribute,
		// PredefinedType included, is left null.
		IfcElectricFlowStorageDeviceType newIfcObj = new IfcElectricFlowStorageDeviceType.Ifc2x3.Instance(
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
		// The list must be non-null and modifiable. The change is queued only after construction
		// succeeds, so a failed constructor queues nothing.
		dataXfcModelChanges.add(addObjectsModelChange); // => ajoutÃ©e dans la liste
		return newIfcObj;
	}

	////////////////////////////////////////////////////////////////////////////////

	private static IfcElectricFlowStorageDeviceType createInstance_Ifc4(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		IfcElectricFlowStorageDeviceType newIfcObj = new IfcElectricFlowStorageDeviceType.Ifc4.Instance(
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
