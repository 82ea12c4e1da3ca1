/*
 * Classifies slabs as floors by their predefined type, and creates new IFC2X3 or IFC4 slabs.
 * isFloor dispatches on the runtime schema variant of the slab, while createInstance dispatches on
 * the model's schema string. Each builder sets the id and name and a fresh owner history, leaves
 * the rest null, and appends an add-objects change to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSlab;
import com.welvorix.ifctoolbox.ifc.IfcSlabTypeEnum;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSlab
extends XfcBuildingElement
{
	/**
	 * A null slab fails both instanceof tests and reaches the else branch, where getClass() throws
	 * NullPointerException. A slab of neither variant prints its class name and throws
	 * AssertionError.
	 */
	public static boolean isFloor( IfcSlab ifcObj ) {
		if( ifcObj instanceof IfcSlab.Ifc2x3 ) {
			return isFloor_Ifc2x3((IfcSlab.Ifc2x3)ifcObj);
		} else if( ifcObj instanceof IfcSlab.Ifc4 ) {
			return isFloor_Ifc4((IfcSlab.Ifc4)ifcObj);
		} else {
			System.out.println("isRoof() - Unexpected class for IfcSlab: " + (ifcObj.getClass()).getName());
			throw new AssertionError();
		}
	}
	
	private static boolean isFloor_Ifc2x3( IfcSlab.Ifc2x3 ifcObj )
	{
		IfcSlabTypeEnum.Ifc2x3 predefinedType = ifcObj.getPredefinedType();
	    // A missing predefined type maps to null, which never equals an enum constant, so such a
	    // slab counts as not a floor.
	    IfcSlabTypeEnum.Ifc2x3.IfcSlabTypeEnum_internal value = ( predefinedType!=null ? predefinedType.getValue() : null );
	    // FLOOR and BASESLAB both count as floors; ROOF, or any other value, returns false.
	    if( IfcSlabTypeEnum.Ifc2x3.IfcSlabTypeEnum_internal.FLOOR.equals(value) ||
	    	IfcSlabTypeEnum.Ifc2x3.IfcSlabTypeEnum_internal.BASESLAB.equals(value) ){
			return true;
	    }
	    return false;
	}

	private static boolean isFloor_Ifc4( IfcSlab.Ifc4 ifcObj )
	{
		IfcSlabTypeEnum.Ifc4 predefinedType = ifcObj.getPredefinedType();
	    IfcSlabTypeEnum.Ifc4.IfcSlabTypeEnum_internal value = ( predefinedType!=null ? predefinedType.getValue() : null );
	    // Same rule as the IFC2X3 variant, applied to the IFC4 enum.
	    if( IfcSlabTypeEnum.Ifc4.IfcSlabTypeEnum_internal.FLOOR.equals(value) ||
		    IfcSlabTypeEnum.Ifc4.IfcSlabTypeEnum_internal.BASESLAB.equals(value) ){
			return true;
	    }
	    return false;
	}

	/**
	 * Both schemas are supported here. Only an unrecognised schema string prints a message and
	 * returns null, and no change is recorded in that case.
	 */
	public static IfcSlab createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcSlab - createInstance version IFC inconnue !");
        }
        return null;
    }

    private static IfcSlab createInstance_Ifc2x3(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        IfcSlab newIfcObj = new IfcSlab.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid,true), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcSlab createInstance_Ifc4(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        IfcSlab newIfcObj = new IfcSlab.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid,true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
