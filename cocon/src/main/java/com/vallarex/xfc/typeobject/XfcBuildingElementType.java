/*
 * Serves as a base for building element type helpers, with a generic creator and a name setter.
 * The creator works out the helper class from an IFC class and calls its two-argument
 * createInstance by reflection. It then overwrites the generated global id and records the
 * addition. Last, it attaches property or quantity sets.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElementType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * Type Object Generic Class pour les BuildingElement
 */

public class XfcBuildingElementType extends XfcElementType {

	public static IfcBuildingElementType createInstance (IfcModel ifcModel, Class<?> newBuildingEltClass,String newBuildingEltName, 
			 String uuid, List<PropOrQuantSetCreationData> pqSetCreationList, List<IDataXfcModelChange> dataXfcModelChanges ) {
			
			IfcBuildingElementType ifcBuildingElt = null;
			
			String classSimpleName= Xfc.getIfcClassSimpleName(newBuildingEltClass);	
		
			// classe Xfc correspondante : IfcXxx -> XfcXxx
			String xfcClassName = XfcBuildingElementType.class.getPackage().getName() + "." +"X"+ classSimpleName.substring(1); 
			
			if( uuid == null) 
				uuid = UUID.randomUUID().toString();
				
			try {
				Class<?> xfcClass = null;
					
				xfcClass = Class.forName(xfcClassName);
					
				// The helper must declare a public static createInstance(IfcModel, String); if it
				// does not, the lookup throws into the catch below.
				Method m = xfcClass.getMethod("createInstance", IfcModel.class, String.class);
				ifcBuildingElt = (IfcBuildingElementType) m.invoke(null, ifcModel, newBuildingEltName);
				// The given uuid, or the random one made above, replaces the id the helper
				// generated.
				ifcBuildingElt.getGlobalId().setDecodedValue(uuid);
				dataXfcModelChanges.add(new DataXfcAddObjectsModelChange(ifcModel, ifcBuildingElt));

				//ajout des propset ou quantset sous la famille :
			    if( pqSetCreationList !=null )
			    	XfcTypeObject.createAllPropOrQuants((IfcTypeObject)ifcBuildingElt, ifcModel, pqSetCreationList, dataXfcModelChanges);
			    	
			} catch (Exception e) {
					// Every exception is printed and swallowed. If it happens before the id is
					// set, the result is null. If it happens later, for instance while property
					// sets are being created, the object is still returned and its change is
					// already in the list.
					e.printStackTrace();
			}
				
			return ifcBuildingElt;
		}	

	
	 
	 public static void setName(IfcBuildingElementType ifcBuildingElement,String name) {
		    // The schema version comes from the element's runtime class, not from a model. An
		    // unknown version prints a message and leaves the name as it was.
		    String ifcVersion=Xfc.getIfcVersion(ifcBuildingElement.getClass());
		    if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion))
		    	ifcBuildingElement.setName(new IfcLabel.Ifc2x3(name,true));
		    else if  (Xfc.IFC4.equalsIgnoreCase(ifcVersion))
		    	ifcBuildingElement.setName(new IfcLabel.Ifc4(name,true));
		    else
		    	System.out.println  ("IfcBuildingElementType.setName !"); 
		    
		 }
 
}
