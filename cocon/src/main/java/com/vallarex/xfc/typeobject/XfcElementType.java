/*
 * Finds the material linked to an element type by scanning its inverse association relationships.
 * getMaterialSelect checks whether the object implements the IFC2x3 or IFC4 interface and hands it
 * to the matching private helper; both helpers apply the same logic and return the relating
 * material of the first material association met, or null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcMaterialSelect;
import com.welvorix.ifctoolbox.ifc.IfcRelAssociates;
import com.welvorix.ifctoolbox.ifc.IfcRelAssociatesMaterial;
import com.welvorix.step.core.SET;

import java.util.Iterator;

public class XfcElementType extends XfcTypeProduct
{
	/** Retourne le matÃ©riau associÃ© au type (premier IfcRelAssociatesMaterial trouvÃ©)
	 * @param ifcObj (TOUTES versions IFC)
	 * @return matÃ©riau (TOUTES versions IFC)
	 */
	public static IfcMaterialSelect getMaterialSelect(IfcElementType ifcObj)
	{
		if (ifcObj instanceof IfcElementType.Ifc2x3)
		{
			return getMaterialSelect_Ifc2x3((IfcElementType.Ifc2x3) ifcObj);
		}
		else if (ifcObj instanceof IfcElementType.Ifc4)
		{
			return getMaterialSelect_Ifc4((IfcElementType.Ifc4) ifcObj);
		}
		else
		{
			// An object matching neither schema ends here with an AssertionError; a null ifcObj
			// also fails both instanceof tests and then throws NullPointerException on getClass().
			System.out.println("getMaterialSelectList() - Unexpected class for IfcElementType: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}

	private static IfcMaterialSelect getMaterialSelect_Ifc2x3(IfcElementType.Ifc2x3 ifcObj)
	{
		SET<IfcRelAssociates.Ifc2x3> set = ifcObj.getHasAssociations_Inverse();
		if (set != null && set.isEmpty() == false)
		{
			// Other association kinds are skipped; when several material relationships exist, the
			// set's iteration order decides which one wins.
			for (IfcRelAssociates.Ifc2x3 rel : set)
			{
				if (rel instanceof IfcRelAssociatesMaterial.Ifc2x3)
				{
					IfcRelAssociatesMaterial.Ifc2x3 relMat = (IfcRelAssociatesMaterial.Ifc2x3) rel;
					return relMat.getRelatingMaterial();
				}
			}
		}
		// Also reached when the set holds no material relationship.
		return null;
	}

	private static IfcMaterialSelect getMaterialSelect_Ifc4(IfcElementType.Ifc4 ifcObj)
	{
		SET<IfcRelAssociates.Ifc4> set = ifcObj.getHasAssociations_Inverse();
		if (set != null && set.isEmpty() == false)
		{
			for (IfcRelAssociates.Ifc4 rel : set)
			{
				if (rel instanceof IfcRelAssociatesMaterial.Ifc4)
				{
					IfcRelAssociatesMaterial.Ifc4 relMat = (IfcRelAssociatesMaterial.Ifc4) rel;
					return relMat.getRelatingMaterial();
				}
			}
		}
		return null;
	}

}
