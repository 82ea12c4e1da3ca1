/*
 * Records edits that place a child object under a parent through an IfcRelAggregates.
 * addDecomposingObject finds or builds the relation according to the parent's schema and appends
 * model changes to the caller's list. These changes take effect only when that list is applied.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.SET;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static helpers over IfcObjectDefinition, the root of the object and type object helpers. The
 * GUID helpers of XfcUtils are inherited from here by every Xfc* helper. Edits are appended to the
 * caller's change list, not made on the model.
 */
public class XfcObjectDefinition extends XfcUtils {

	/**
	 * Records the child as a decomposing part of the parent: the first IfcRelAggregates of the
	 * parent is reused, otherwise a new one (relating the parent) is added to the model, then the
	 * child is added to its related objects.
	 */
	public static void addDecomposingObject(IfcObjectDefinition parent, IfcModel ifcModel, IfcObjectDefinition child, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcRelAggregates relIfcRelAggregates = null;
		if (parent instanceof IfcObjectDefinition.Ifc2x3) {
			SET<IfcRelDecomposes.Ifc2x3> set = ((IfcObjectDefinition.Ifc2x3) parent).getIsDecomposedBy_Inverse();
			if (set != null) {
				for (IfcRelDecomposes.Ifc2x3 rel : set) {
					// The IFC2x3 inverse holds every kind of IfcRelDecomposes, so only an
					// aggregation is reused and other decomposition kinds are skipped.
					if (rel instanceof IfcRelAggregates.Ifc2x3) {
						relIfcRelAggregates = (IfcRelAggregates.Ifc2x3) rel;
						break;
					}
				}
			}
			if (relIfcRelAggregates == null) {
				// The new relation has a fresh GUID and owner history, no name or description, the
				// parent as relating object and no related objects yet. Its add is recorded before
				// the child link, so applying the list in order puts the relation in the model
				// first.
				relIfcRelAggregates = new IfcRelAggregates.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), null, null, parent, new SET<>());
				dataXfcModelChanges.add(new DataXfcAddObjectsModelChange(ifcModel, relIfcRelAggregates));
			}
		} else if (parent instanceof IfcObjectDefinition.Ifc4) {
			SET<IfcRelAggregates.Ifc4> set = ((IfcObjectDefinition.Ifc4) parent).getIsDecomposedBy_Inverse();
			if (set != null && !set.isEmpty()) {
				// In IFC4 the inverse is typed as IfcRelAggregates, so any element will do and the
				// first one from the iterator is taken.
				relIfcRelAggregates = set.iterator().next();
			}
			if (relIfcRelAggregates == null) {
				relIfcRelAggregates = new IfcRelAggregates.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), null, null, parent, new SET<>());
				dataXfcModelChanges.add(new DataXfcAddObjectsModelChange(ifcModel, relIfcRelAggregates));
			}
		} else {
			// Any other kind of parent is rejected with a printed message and an AssertionError,
			// which is thrown whether or not assertions are enabled.
			System.out.println("addDecomposingObject() - Unexpected class for IfcObjectDefinition: " + parent.getClass().getName());
			throw new AssertionError();
		}
		// The child is linked by method name, through addRelatedObjects taking an
		// IfcObjectDefinition; cancelling calls removeRelatedObjects with the same child.
		dataXfcModelChanges.add(new DataXfcDoByIntrospectionModelChange("addRelatedObjects", "removeRelatedObjects", relIfcRelAggregates, child, IfcObjectDefinition.class));
	}
}
