/*
 * Builds a new IfcZone under a given building, in either an IFC2X3 or an IFC4 model, choosing the
 * branch from the model's schema string. Neither branch writes into the model itself. Each one
 * builds the zone and an IfcRelAggregates whose relating object is the building. It then appends
 * two change records to the caller's list: one adds both objects to the model, the other puts the
 * zone among the relation's related objects. The returned zone is the same object those records
 * refer to.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcZone;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.SET;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcZone 
					extends XfcSystem
{
	
	/**
	 * The schema string is compared case-insensitively, IFC2X3 first and then IFC4. The building
	 * is cast to the matching schema's class, so a building from the other schema throws
	 * ClassCastException. Any other schema string prints a message, leaves the list untouched and
	 * returns null, so callers must handle null.
	 */
	public static IfcZone createInstance (IfcBuilding pIfcBuilding, IfcModel pIfcModel,
										 String pIfcZoneName, String pIfcZoneDescription,
										 List <IDataXfcModelChange> pListDataXfcModelChange)
	{
	    // ---------------------------------------------------------------------------------------------------
		// creation selon version ifc
		
		if (Xfc.IFC2X3.equalsIgnoreCase(pIfcModel.getFile_SchemaString()))
		{
			return create_Ifc2x3 ((IfcBuilding.Ifc2x3) pIfcBuilding, pIfcModel,
												pIfcZoneName, pIfcZoneDescription,
												pListDataXfcModelChange);
		}		
		if (Xfc.IFC4.equalsIgnoreCase(pIfcModel.getFile_SchemaString()))
		{
			return create_Ifc4 ((IfcBuilding.Ifc4) pIfcBuilding, pIfcModel,
	        		pIfcZoneName, pIfcZoneDescription,
	        		pListDataXfcModelChange);
		}		
		
		System.out.println("IfcZone - createInstance version IFC inconnue !");

		return null;
	}
	
	/**
	 * The zone gets a fresh global id, a new owner history, the name as its label and the
	 * description as its text; its last attribute stays null.
	 */
	private static IfcZone create_Ifc2x3 (IfcBuilding.Ifc2x3 pIfcBuilding, IfcModel pIfcModel,
										 String pIfcZoneName, String pIfcZoneDescription,
										 List <IDataXfcModelChange> pListDataXfcModelChange)
	{
		// ---------------------------------------------------------------------------------------------------
		// creation du nouvel objet
		
		IfcZone newIfcObj = new IfcZone.Ifc2x3.Instance (
				
		             createIfcGloballyUniqueId_Ifc2x3 (),
		        
                     new IfcOwnerHistory.Ifc2x3.Instance(),
                     
                     new IfcLabel.Ifc2x3 (pIfcZoneName, true),
                     
                     new IfcText.Ifc2x3 (pIfcZoneDescription, true),
                     
                     //          remaining attribute set to null
                     
                     null);

		
		// ---------------------------------------------------------------------------------------------------
		// si nouveau, creation de la relation
		
		boolean relIsNew = true;
		// relIsNew is set to true just above, so this block always runs and the relation is never
		// null when it reaches the introspection change below.
		IfcRelAggregates.Ifc2x3 relIfcRelAggregates = null;
		if (relIsNew)
		{
			// The relation has its own id and owner history, a null name and description, and the
			// building as relating object. Its related-objects SET starts empty; the zone is not
			// placed in it here but through the second change record.
			relIfcRelAggregates = new IfcRelAggregates.Ifc2x3.Instance (
					createIfcGloballyUniqueId_Ifc2x3 (),
					new IfcOwnerHistory.Ifc2x3.Instance (),
					null,
					null,
					pIfcBuilding,
					new SET <IfcObjectDefinition>());
		}
		
		
		// ---------------------------------------------------------------------------------------------------
		// ajout des changements demandes
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange (pIfcModel, newIfcObj);
		if (relIsNew)
		{
			// The relation joins the zone in one add-objects record, so both objects are added by
			// a single change.
			addObjectsModelChange.append (relIfcRelAggregates);
		}
		
		
		// The record names the add method and its remove counterpart, the relation as target, the
		// zone as argument and IfcObjectDefinition.class as the argument type.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange (
																							"addRelatedObjects", 
																							"removeRelatedObjects", 
																							relIfcRelAggregates, 
																							newIfcObj, 
																							IfcObjectDefinition.class);
		
		// The add-objects record goes in first and the related-objects record second, so a caller
		// applying the list in order adds the relation before linking the zone to it.
		pListDataXfcModelChange.add (addObjectsModelChange);
		pListDataXfcModelChange.add (relatedObjectsChange);
	
		
		return newIfcObj;
	}

	/**
	 * Mirrors create_Ifc2x3 with the Ifc4 classes, except that the Ifc4 zone constructor takes two
	 * trailing null attributes instead of one.
	 */
	private static IfcZone create_Ifc4 (IfcBuilding.Ifc4 pIfcBuilding, IfcModel pIfcModel,
										 String pIfcZoneName, String pIfcZoneDescription,
										 List <IDataXfcModelChange> pListDataXfcModelChange)
	{
		// ---------------------------------------------------------------------------------------------------
		// creation du nouvel objet
		
		IfcZone newIfcObj = new IfcZone.Ifc4.Instance (
				
		             createIfcGloballyUniqueId_Ifc4 (),
		        
                     new IfcOwnerHistory.Ifc4.Instance(),
                     
                     new IfcLabel.Ifc4 (pIfcZoneName, true),
                     
                     new IfcText.Ifc4 (pIfcZoneDescription, true),
                     
                     //          remaining attributes set to null
                     
                     null, null);

		
		// ---------------------------------------------------------------------------------------------------
		// si nouveau, creation de la relation
		
		boolean relIsNew = true;
		IfcRelAggregates.Ifc4 relIfcRelAggregates = null;
		if (relIsNew)
		{
			// Same relation as in the IFC2X3 branch, built with Ifc4 types: building as relating
			// object, empty related-objects set.
			relIfcRelAggregates = new IfcRelAggregates.Ifc4.Instance (
					createIfcGloballyUniqueId_Ifc4 (),
					new IfcOwnerHistory.Ifc4.Instance (),
					null,
					null,
					pIfcBuilding,
					new SET <IfcObjectDefinition>());
		}
		
		
		// ---------------------------------------------------------------------------------------------------
		// ajout des changements demandes
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange (pIfcModel, newIfcObj);
		if (relIsNew)
		{
			addObjectsModelChange.append (relIfcRelAggregates);
		}
		
		
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange (
																							"addRelatedObjects", 
																							"removeRelatedObjects", 
																							relIfcRelAggregates, 
																							newIfcObj, 
																							IfcObjectDefinition.class);
		
		// Same order as in the IFC2X3 branch: objects added first, then the zone linked.
		pListDataXfcModelChange.add (addObjectsModelChange);
		pListDataXfcModelChange.add (relatedObjectsChange);
	
		
		return newIfcObj;
	}
}
