/*
 * Adds a named building beneath a site in an IFC model, choosing the IFC2x3 or IFC4 branch from
 * the site's runtime class. Each branch reuses the first aggregation relationship found among the
 * site's inverse decomposition relations, or creates one whose relating object is the site. The
 * model is not edited here. Two change records are appended to the caller's list: the first adds
 * the new objects to the model, and the second adds the building to the relationship's related
 * objects by introspection.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.SET;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSite extends XfcSpatialStructureElement {
	
	/**
	 * Creates an IfcBuilding with name under the given site, collects the model changes in the given collection <code>dataXfcModelChanges</code>; <br>
	 * re-uses an existing IfcRelAggregates from site (if any), else creates a new IfcRelAggregates.
	 * @param ifcSite
	 * @param name
	 * @return created IfcBuilding with site as aggregating object
	 */
	public static IfcBuilding createBuilding(IfcSite ifcSite, IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcBuilding retVal = null;
		if (ifcSite instanceof IfcSite.Ifc2x3) {
			retVal = createBuilding_Ifc2x3((IfcSite.Ifc2x3) ifcSite, ifcModel, name, dataXfcModelChanges);
		} else if (ifcSite instanceof IfcSite.Ifc4) {
			retVal = createBuilding_Ifc4((IfcSite.Ifc4) ifcSite, ifcModel, name, dataXfcModelChanges);
		} else {
			// A site of neither schema ends in an AssertionError. A null site fails earlier, with
			// a NullPointerException from getClass(), because both instanceof tests are false for
			// null.
			System.out.println("createBuilding() - Unexpected class for IfcObject: " + ifcSite.getClass().getName());
			throw new AssertionError();
		}
		return retVal;
	}
	
	private static IfcBuilding.Ifc2x3 createBuilding_Ifc2x3(IfcSite.Ifc2x3 ifcSite, IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelAggregates.Ifc2x3 relIfcRelAggregates = null;
		// The inverse set may be null, which is treated like an empty set. Decomposition relations
		// other than aggregation are skipped, and the loop stops at the first aggregation.
		SET<IfcRelDecomposes.Ifc2x3> isDecomposedBy = ifcSite.getIsDecomposedBy_Inverse();
		if (isDecomposedBy != null) {
			for (IfcRelDecomposes.Ifc2x3 rel : isDecomposedBy) {
				if (rel instanceof IfcRelAggregates.Ifc2x3) {
					relIsNew = false;
					relIfcRelAggregates = (IfcRelAggregates.Ifc2x3) rel;
					break;
				}
			}
		}
		// Only the global id, a new owner history and the name label are filled in; the nine
		// remaining attributes are null.
		IfcBuilding.Ifc2x3 newChild = new IfcBuilding.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null, null, null, null, null, null, null, null, null
		);
		if (relIsNew) {
			// A new relationship starts with an empty related-objects set. The building is added
			// to it later by the introspection change, not here.
			relIfcRelAggregates = new IfcRelAggregates.Ifc2x3.Instance(
					createIfcGloballyUniqueId_Ifc2x3(),
					new IfcOwnerHistory.Ifc2x3.Instance(),
					null, 
					null, 
					ifcSite, 
					new SET<>()
			);
		}
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newChild);
		// An existing relationship is already in the model, so only a newly created one is queued
		// for adding alongside the building.
		if (relIsNew) {
			addObjectsModelChange.append(relIfcRelAggregates);
		}
		// Calls addRelatedObjects on the relationship with the building as argument, resolved by
		// the IfcObjectDefinition parameter type, and names removeRelatedObjects as the opposite
		// operation.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange(
				"addRelatedObjects", 
				"removeRelatedObjects", 
				relIfcRelAggregates,
				newChild,
				IfcObjectDefinition.class
		);
		// The add-objects change is queued before the relationship update, so the building and any
		// new relationship come first in the list.
		dataXfcModelChanges.add(addObjectsModelChange);
		dataXfcModelChanges.add(relatedObjectsChange);
		return newChild;
	}

	private static IfcBuilding.Ifc4 createBuilding_Ifc4(IfcSite.Ifc4 ifcSite, IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelAggregates.Ifc4 relIfcRelAggregates = null;
		// Unlike the IFC2x3 branch, the inverse set is typed as aggregations here, so the
		// instanceof test below only confirms the type.
		SET<IfcRelAggregates.Ifc4> isDecomposedBy = ifcSite.getIsDecomposedBy_Inverse();
		if (isDecomposedBy != null) {
			for (IfcRelDecomposes.Ifc4 rel : isDecomposedBy) {
				if (rel instanceof IfcRelAggregates.Ifc4) {
					relIsNew = false;
					relIfcRelAggregates = (IfcRelAggregates.Ifc4) rel;
					break;
				}
			}
		}
		IfcBuilding.Ifc4 newChild = new IfcBuilding.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null, null, null, null
		);
		if (relIsNew) {
			relIfcRelAggregates = new IfcRelAggregates.Ifc4.Instance(
					createIfcGloballyUniqueId_Ifc4(),
					new IfcOwnerHistory.Ifc4.Instance(),
					null, 
					null, 
					ifcSite, 
					new SET<>()
			);
		}
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newChild);
		if (relIsNew) {
			addObjectsModelChange.append(relIfcRelAggregates);
		}
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange(
				"addRelatedObjects", 
				"removeRelatedObjects", 
				relIfcRelAggregates,
				newChild,
				IfcObjectDefinition.class
		);
		dataXfcModelChanges.add(addObjectsModelChange);
		dataXfcModelChanges.add(relatedObjectsChange);
		return newChild;
	}

}
