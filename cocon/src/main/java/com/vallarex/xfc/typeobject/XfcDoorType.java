/*
 * Creates a door type object for an IFC2X3 or IFC4 model, chosen by the model's schema string. It
 * only builds the object: no change record is produced, and the model is read just for its schema.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcDoorStyle;
import com.welvorix.ifctoolbox.ifc.IfcDoorType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcDoorType extends XfcTypeProduct {
	
	/**
	 * An unknown or null schema prints a notice and returns null.
	 */
	public static IfcTypeObject createInstance( IfcModel ifcModel, String name)  {
		
		if( Xfc.IFC2X3.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc2x3( ifcModel, name );
		}
	
		if( Xfc.IFC4.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc4( ifcModel, name );
		}
		System.out.println( "XfcDoorType createInstance version inconnue !" );
		return null;
	}
	
	/**
	 * IFC2X3 has no IfcDoorType entity, so an IfcDoorStyle is built instead. Both versions are
	 * returned as IfcTypeObject.
	 */
	private static IfcTypeObject createInstance_Ifc2x3( IfcModel ifcModel, String name)  {
		
		return new IfcDoorStyle.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), 
				new IfcOwnerHistory.Ifc2x3.Instance(), 
				new IfcLabel.Ifc2x3( name, true),
				null,  null,  null, null, null, null, null, null, null
				);
	}
	
	private static IfcTypeObject createInstance_Ifc4( IfcModel ifcModel, String name)  {
		
		return new IfcDoorType.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(), 
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4( name, true),
				null,  null,  null, null, null, null, null, null, null, null
				);
	}



}
