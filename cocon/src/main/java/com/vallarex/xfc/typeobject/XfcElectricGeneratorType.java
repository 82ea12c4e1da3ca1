package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcElectricGeneratorType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for empty electric generator types in an IFC2X3 or IFC4 model.
 */
public class XfcElectricGeneratorType extends XfcElementType
{
	/**
	 * CrÃ©ation d'une instance vide conforme au schÃ©ma de l'IFC cible
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges => modifs Ã  effectuer sur le modeÃ¨le
	 * @return
	 */
	public static IfcElectricGeneratorType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The schema string is compared without regard to letter case. A value differing from the
		// constant only in case still selects this builder.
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
			System.out.println("IfcElectricGeneratorType - createInstance version IFC inconnue !");
			// Null is returned for any other schema, with a console message. No change is queued
			// in that case.
			return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//                     createInstance - IFC2X3 & IFC4
	////////////////////////////////////////////////////////////////////////////////

	private static IfcElectricGeneratorType createInstance_Ifc2x3(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Each call makes its own OwnerHistory instance and a new GlobalId, so two calls with the
		// same name give two distinct objects.
		IfcElectricGeneratorType newIfcObj = new IfcElectricGeneratorType.Ifc2x3.Instance(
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
		// The change goes into the caller's list, which must be non-null and modifiable. The
		// returned object and the queued change refer to the same instance.
		dataXfcModelChanges.add(addObjectsModelChange); // => ajoutÃ©e dans la liste
		return newIfcObj;
	}

	////////////////////////////////////////////////////////////////////////////////

	private static IfcElectricGeneratorType createInstance_Ifc4(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges)
	{
		IfcElectricGeneratorType newIfcObj = new IfcElectricGeneratorType.Ifc4.Instance(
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
