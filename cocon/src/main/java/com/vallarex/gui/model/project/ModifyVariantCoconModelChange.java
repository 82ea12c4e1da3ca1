/*
 * Renames a project variant and sets or clears its symbol index as a change that can be applied
 * and canceled. The constructor reads the variant's current label and index, builds a text value
 * of the form number;label or number;label;index, and records a write of that value under a
 * per-letter key in a named property set of the IFC project. applyChange applies that recorded
 * write through Xfc and then sets the new label and index on the variant object. cancelChange
 * cancels the write and restores the values captured at construction.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes a variant's label and optional symbol index. The change is written both to the VALLAREX
 * property set of the IFC project and to the CoProjectVariant object.
 */
public class ModifyVariantCoconModelChange extends AbstractCoconModelChange {

	private CoProjectVariant projectVariantToRename;
	/**
	 * Read from the variant in the constructor before anything is changed, so cancelChange
	 * restores the label that was current when the change was created.
	 */
	private String oldLabel;
	private String newLabel;
	/**
	 * May be null, and cancelChange writes it back unchanged, null included.
	 */
	private Integer oldSymbolIndex;
	private Integer newSymbolIndex;

	private List<IDataXfcModelChange> dataXfcModelChanges;

	public ModifyVariantCoconModelChange(
			CoconModelChangesStore modelChangeStore, CoconModel coconModel,
			CoProjectVariant projectVariantToRename, String newLabel, Integer symbolIndex) {
		super(modelChangeStore, coconModel);

		this.projectVariantToRename = projectVariantToRename;
		this.oldLabel = projectVariantToRename.getLabel();
		this.oldSymbolIndex = projectVariantToRename.getSymbolIndex();
		this.newLabel = newLabel;
		this.newSymbolIndex=symbolIndex;
		dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		// The model, project, letter and number all come from the variant itself, so the property
		// write goes to the project that owns this variant.
		IfcModel ifcModel = projectVariantToRename.getIfcModel();
		IfcProject ifcProject = projectVariantToRename.getIfcProject();
		char letter = projectVariantToRename.getLetter();
		int number = projectVariantToRename.getNumber();

		// The property set is looked up by name on the IFC project; the key and value built below
		// go into it.
		IfcPropertySetDefinition coconBimPropSet = XfcObject.getPropOrQuantSet(
				ifcProject, "VALLAREX");
		// One property per variant letter: for letter B the key is Variant_B.
		String variantPropKey = "Variant_" + letter;
		// The variant number comes first and the new label second, so for number 2 and label Main
		// the value is 2;Main.
		String variantPropNewValue = "" + number + ";" + newLabel;
		// With a symbol index of 5 the value becomes 2;Main;5; with null it stays at two parts.
		if (symbolIndex!=null) {
			variantPropNewValue += ";" + symbolIndex;
		}
		// Stored as an IfcText property, and the write is added to dataXfcModelChanges.
		XfcPropOrQuantSet.setPropOrQuant(coconBimPropSet, ifcModel,
				variantPropKey, IfcText.class, variantPropNewValue,
				dataXfcModelChanges);
	}

	@Override
	public String getChangeDescription() {
		// The resource pattern is filled with the variant letter, and the same text ends the
		// already-applied and already-canceled errors.
		return String.format(CoconResources
				.getString("ModifVariantCoconModelChange.description"),
				projectVariantToRename.getLetter());
	}

	@Override
	public boolean isNotClosed() {
		// this change is closed once it is created
		return false;
	}

	@Override
	public ICoMsg close() {
		return null;
	}

	@Override
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		if (hasBeenApplied()) {
			String m = CoconResources
					.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")
					+ getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			// The variant object is updated after the Xfc call whatever it returned, so the label
			// and index change even if the property write reports a problem.
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			projectVariantToRename.setLabel(newLabel);
			projectVariantToRename.setSymbolIndex(newSymbolIndex);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		if (hasBeenCanceled()) {
			String m = CoconResources
					.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")
					+ getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null && isNotClosed()) {
			opMsg = close();
		}
		if (opMsg == null) {
			// Reverses the property write and puts back the old label and index, undoing both
			// places changed by applyChange.
			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
			projectVariantToRename.setLabel(oldLabel);
			projectVariantToRename.setSymbolIndex(oldSymbolIndex);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg dismiss() {
		return null;
	}

	@Override
	public String getExtraDebugDescription() {
		return "";
	}

	@Override
	public boolean canIntegrate(ICoEditionChange newChange) {
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {
		return new CoMsg(ICoMsg.EMsgLevel.ERROR,
				"Internal error : this instance cannot integrate other changes");
	}

	/**
	 * Exposes the variant being changed.
	 */
	public CoProjectVariant getProjectVariantToRename() {
		return projectVariantToRename;
	}

}
