/*
 * Removes a project variant as a change that can be applied and undone. All the data edits are
 * worked out up front in the constructor and stored in dataXfcModelChanges. They drop the
 * variant's property from the project's property set and clear every Li type assigned directly,
 * rather than inherited, to an element or type object for that variant. The constructor does not
 * take the variant out of the model's variant list. applyChange applies the edits and then removes
 * the variant from the model; cancelChange reverts the edits and adds the variant back. The change
 * is closed from creation and never integrates other changes.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;

public class RemoveVariantCoconModelChange extends AbstractCoconModelChange {

	private CoProjectVariant projectVariantToRemove;
	private List<IDataXfcModelChange> dataXfcModelChanges;

	public RemoveVariantCoconModelChange(CoconModelChangesStore modelChangeStore, CoconModel coconModel,
			CoProjectVariant projectVariantToRemove) {
		super(modelChangeStore, coconModel);
		this.projectVariantToRemove = projectVariantToRemove;

		this.dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		// Remove the variant property from the project's VALLAREX property set
		IfcModel ifcModel = projectVariantToRemove.getIfcModel();
		IfcProject ifcProject = projectVariantToRemove.getIfcProject();
		// The letter is used to look up the variant's property and its Li types, while the number
		// below is used to clear the assignments; both come from the same variant.
		char letter = projectVariantToRemove.getLetter();
		int number = projectVariantToRemove.getNumber();

		// Records the removal of the "Variant_<letter>" property from the project's VALLAREX set,
		// for example "Variant_B" for letter B.
		IfcPropertySetDefinition coconBimPropSet = XfcObject.getPropOrQuantSet(ifcProject, "VALLAREX");
		String variantPropKey = "Variant_" + letter;
		// The removal is only recorded into dataXfcModelChanges here; it takes effect when
		// applyChange applies the list.
		XfcPropOrQuantSet.removePropOrQuant(coconBimPropSet, ifcModel, variantPropKey, this.dataXfcModelChanges);		

		// Set all the corresponding non-inherited Li types to null
		for (ClassInterface ifcObject : ifcModel.getObjects()) {
			// Every object in the IFC model is scanned; objects that are neither an IfcElement nor
			// an IfcTypeObject are skipped.
			if (ifcObject instanceof IfcElement) {
				IfcElement ifcElement = (IfcElement)ifcObject;
				TypeSearchResult tsr = coconModel.getLiTypeApplicableForVariantLetterAndIfcElement(letter, ifcElement);
				// Inherited results are left alone, so only types assigned on this element itself
				// are cleared; an element with no type found for the letter is also skipped.
				if (tsr.isFound() && !tsr.isInherited()) {
					// Passing null as the Li type records the clearing of this element's
					// assignment for the variant number into the same list.
					coconModel.setLiTypeAssignableToIfcElementForVariantNumber(ifcElement, number, null, this.dataXfcModelChanges);
				}
			} else if (ifcObject instanceof IfcTypeObject) {
				IfcTypeObject ifcTypeObject = (IfcTypeObject)ifcObject;
				TypeSearchResult tsr = 
					coconModel.getLiTypeApplicableForVariantLetterAndIfcTypeObject(letter, ifcTypeObject);
				// Uses the same rule as for elements: only a type found and not inherited on this
				// type object is cleared.
				if (tsr.isFound() && !tsr.isInherited()) {
					coconModel.setLiTypeAssignableToIfcTypeObjectForVariantNumber(ifcTypeObject, number, null, this.dataXfcModelChanges);
				}
			}
		}
	}	

	@Override
	public String getChangeDescription() {
		return String.format(CoconResources.getString("RemoveVariantCoconModelChange.description"), this.projectVariantToRemove.getLetter());		
	}

	/**
	 * This type of CoconModelChange does not need to be open => it is
	 * immediately close at creation :
	 */
	public boolean isNotClosed() {
		return false;
	}
	public ICoMsg close() {
		return null;
	}

	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		// Check preconditions :
		if (this.hasBeenApplied()) {
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text") +
					getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			opMsg = Xfc.applyDataXfcModelChanges(this.dataXfcModelChanges);
			// The edits are applied before the variant leaves the model. Cancelling reverses both
			// steps, so the variant and its Li type assignments come back together.
			coconModel.removeProjectVariant(this.projectVariantToRemove);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		// Check preconditions :
		if (this.hasBeenCanceled()) {
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyCanceled.text") +
					getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		// If the change is not closed automatically attempt to close it.
		if (opMsg == null && this.isNotClosed()) {
			opMsg = close();
		}

		if (opMsg == null) {
			Xfc.cancelDataXfcModelChanges(this.dataXfcModelChanges);
			// Re-adding the same object keeps its letter and number, so the restored properties
			// and types still match it.
			coconModel.addProjectVariant(this.projectVariantToRemove);
		}

		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	public ICoMsg dismiss() {
		return null;
	}

	public String getExtraDebugDescription() {
		return "";
	}

	/**
	 * This type of change can never integrate
	 */
	public boolean canIntegrate(ICoEditionChange newChange) {
		return false;
	}

	public ICoMsg integrate(ICoEditionChange newChange) {
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}

	/**
	 * @return the projectVariantToRemove
	 */
	public CoProjectVariant getProjectVariantToRemove() {
		// Lets callers find out which variant this change removes.
		return projectVariantToRemove;
	}

}
