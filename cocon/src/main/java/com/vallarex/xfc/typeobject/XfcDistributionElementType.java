/*
 * Creates IFC distribution element type objects and records each creation as an add-objects change
 * in a list the caller supplies. The reflective createInstance turns a toolbox class into the
 * matching Xfc class of this package and calls that class's static createInstance. Each subtype
 * factory reached this way must therefore keep the (IfcModel, String, List) signature. The other
 * overloads pick an IFC2X3 or IFC4 builder from the model's schema string.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcDistributionElementType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class XfcDistributionElementType extends XfcElementType {
	
	/**
	 * Every exception is caught and printed, so a missing class, a missing method or a failing
	 * call returns null.
	 */
	public static IfcDistributionElementType createInstance( IfcModel ifcModel, Class<?> newDistributionEltTypeClass, String newDistributionEltTypeName, List<PropOrQuantSetCreationData> pqSetCreationList, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		IfcDistributionElementType   ifcDistributionEltType = null;
		
		String classSimpleName = Xfc.getIfcClassSimpleName( newDistributionEltTypeClass );
		// Example: the simple name "IfcDuctFittingType" gives "X" + "fcDuctFittingType", so the
		// lookup is com.vallarex.xfc.typeobject.XfcDuctFittingType. The target class must
		// therefore sit in this package.
		String xfcClassName = XfcDistributionElementType.class.getPackage().getName() + ".X" + classSimpleName.substring( 1 );
		
		try {
			
			Class<?> xfcClass = null;
			xfcClass = Class.forName( xfcClassName );
			
			// getMethod sees only public methods; a missing or differently typed one throws
			// NoSuchMethodException, which is caught below.
			Method   m = xfcClass.getMethod( "createInstance", new Class[] { IfcModel.class, String.class, List.class } );
				
			ifcDistributionEltType = ( IfcDistributionElementType ) m.invoke( null, new Object[] { ifcModel, newDistributionEltTypeName, dataXfcModelChanges} );			
			// Property and quantity sets are added only when the creation list is non-null. If
			// this step throws, the type already built is still returned.
			if ( pqSetCreationList != null ) {
				XfcTypeObject.createPropOrQuantSet( ( IfcTypeObject ) ifcDistributionEltType,  ifcModel,  "VALLAREX",  true,   dataXfcModelChanges );
			}	
		}  catch( Exception  e ) {
			e.printStackTrace();
		}
		
		return ifcDistributionEltType;
	}
	
	/**
	 * The schema match ignores case. Any other value, null included, prints a notice and returns
	 * null with nothing added to the list.
	 */
	public static IfcDistributionElementType createInstance( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		if( Xfc.IFC2X3.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc2x3( ifcModel, name, dataXfcModelChanges );
		}
	
		if( Xfc.IFC4.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc4( ifcModel, name, dataXfcModelChanges );
		}
		System.out.println( "IfcDistributionElementType - createInstance version IFC inconnue !");
		return null;
	}
	
	/**
	 * The change record goes into a list local to this call, so the caller gets the object but no
	 * add-objects change.
	 */
	public static IfcDistributionElementType createInstance( IfcModel ifcModel, String name )  {
		
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>(); 
		
		if( Xfc.IFC2X3.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc2x3( ifcModel, name, dataXfcModelChanges );
		}
	
		if( Xfc.IFC4.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc4( ifcModel, name, dataXfcModelChanges );
		}
		System.out.println( "IfcDistributionElementType - createInstance version IFC inconnue !");
		return null;
	}
	
	private static IfcDistributionElementType createInstance_Ifc2x3( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		// Sets a new global id, a blank owner history and the name as label, and leaves all later
		// attributes null. The change is appended only after construction succeeds.
		IfcDistributionElementType   newIfcObj = new IfcDistributionElementType.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), 
				new IfcOwnerHistory.Ifc2x3.Instance(), 
				new IfcLabel.Ifc2x3( name, true),
				null,  null,  null,  null,  null,  null
				);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, newIfcObj );
		dataXfcModelChanges.add( addObjectsModelChange );
			
		return newIfcObj;
	}
	
	private static IfcDistributionElementType createInstance_Ifc4( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		IfcDistributionElementType   newIfcObj = new IfcDistributionElementType.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(), 
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4( name, true),
				null,  null,  null,  null,  null,  null
				);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, newIfcObj );
		dataXfcModelChanges.add( addObjectsModelChange );
			
		return newIfcObj;
	}
	
}
