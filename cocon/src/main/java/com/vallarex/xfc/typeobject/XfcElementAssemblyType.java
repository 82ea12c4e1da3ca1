package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcElementAssemblyType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * Builds empty element assembly types. Only IFC4 models are supported.
 */
public class XfcElementAssemblyType extends XfcElementType
{
	/**
	 * CrÃ©ation d'une instance vide conforme au schÃ©ma de l'IFC cible
	 * - /!\\ N'est PAS GEREE AVANT IFC4 !
	 * @param ifcModel
	 * @param name
	 * @return
	 */
	public static IfcElementAssemblyType createInstance(IfcModel ifcModel, String name)
	{
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			// IFC2X3 models always get null here, with a console message, as the method comment
			// states.
			System.out.println("IfcElementAssemblyType  - n'existe pas en IFC2x3 !");
			return null;
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc4(ifcModel, name);
		}
		else
		{
			System.out.println("IfcElementAssemblyType  - createInstance version IFC inconnue !");
			return null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//                     createInstance - IFC4
	////////////////////////////////////////////////////////////////////////////////

	private static IfcElementAssemblyType createInstance_Ifc4(IfcModel ifcModel, String name)
	{
		// Unlike the other type factories here, this one takes no change list. The object is only
		// returned, and nothing is queued by this method.
		return new IfcElementAssemblyType.Ifc4.Instance(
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
	}

}
