/*
 * Records the assignment of a library type to one or more project tree items, each paired with an
 * optional variant letter, as a change that can be applied and cancelled. The constructor does the
 * preparation: it registers the type on the model for each item's IFC element or type, and hands
 * each item that has a variant letter the type together with a shared list that collects data
 * changes. applyChange and cancelChange then apply or cancel that list through Xfc and make every
 * item notify a type assignment change and refresh.
 */
package com.vallarex.gui.model.project;

import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

public class TypeAssignmentCoconModelChange extends AbstractCoconModelChange {
	
	// --------------
	// Fields
	
	private List<IDataXfcModelChange> dataXfcModelChanges;
	
	/**
	 * May be null; then no type is registered on the model, but items with a variant letter are
	 * still passed the null type.
	 */
	private ILiAssignableType assignedType;
	
	/**
	 * The caller's list itself is kept; apply and cancel walk it to notify and refresh each item.
	 */
	private List<Pair<ProjectTreeItem, Character>> pairs;
    
    // ------
    // Constructors
    
	/**
	 * Create a type assignment change and set this type assignment
	 */
    public TypeAssignmentCoconModelChange(CoconModelChangesStore modelChangeStore, 
            CoconModel coconModel, 
            ILiAssignableType assignedType,
            ProjectTreeItem projectTreeItem, 
            Character variantLetter) {
        super(modelChangeStore, coconModel);
        // Wraps the single item in a one-pair list so both constructors share init_processPairs.
        List<Pair<ProjectTreeItem, Character>> pairs = new ArrayList<Pair<ProjectTreeItem,Character>>();
        pairs.add(new Pair<ProjectTreeItem, Character>(projectTreeItem, variantLetter));
        init_processPairs(pairs, assignedType);
    }
	
	/**
	 * Create a type assignment change and set this type assignment
	 */
    public TypeAssignmentCoconModelChange(CoconModelChangesStore modelChangeStore, 
            CoconModel coconModel,
            ILiAssignableType assignedType,
            List<Pair<ProjectTreeItem, Character>> pairs) {
        super(modelChangeStore, coconModel);
        init_processPairs(pairs, assignedType);
    }
	
    private void init_processPairs(List<Pair<ProjectTreeItem, Character>> pairs, ILiAssignableType assignedType) {
        this.assignedType = assignedType;
        this.pairs = pairs;
        dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
        
        for(Pair<ProjectTreeItem, Character> pair: pairs) {
            ProjectTreeItem projectTreeItem = pair.getKey();
            Character variantLetter = pair.getValue();
            Object value = projectTreeItem.getValue();
            // Service instances are not registered on the model, nor are items without an IFC
            // element or type.
            if(!(value instanceof ServiceInstance) && assignedType != null) {
                ClassInterface ifcElementOrType = projectTreeItem.getIfcElementOrType();
                if(ifcElementOrType != null) {
                    coconModel.addAssignableTypeForIfcElementOrType(ifcElementOrType, assignedType);
                }
            }
            // Items without a variant letter add nothing to the data change list.
            if(variantLetter != null) {
                projectTreeItem.internal_setLiTypeAssignableForVariantLetter(variantLetter, assignedType, dataXfcModelChanges);
            }
        }
    }
    
    // ------
    // Operations
    
	@Override
    public String getChangeDescription() {
		return CoconResources.getString("TypeAssignmentCoconModelChange.changeDescriptionMsg"); 
	}

	@Override
    public boolean isNotClosed() {
		// The change is never left open, so cancelChange never calls close.
		return false;
	}

	@Override
    public ICoMsg close() {
		return null;
	}

	@Override
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		// Check and initialize operation state and message if needed
		if(this.hasBeenApplied()){
    		String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text") + getChangeDescription();
    		return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		
		// Apply changes
		if(opMsg == null) {
			// The returned message, null on success, becomes the result; items are refreshed even
			// when it reports an error, but the state moves to APPLIED only on null.
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			for(Pair<ProjectTreeItem, Character> pair: pairs) {
                ProjectTreeItem projectTreeItem = pair.getKey();
	            projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.TYPE_AFFECTATION_CHANGE, projectTreeItem));
	            projectTreeItem.forceRefresh(true);
			}
		}
        
		// Finally, update operation state and message if there were not errors
		if(opMsg == null) {
			lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		// Check and initialize operation state and message if needed
        if(this.hasBeenCanceled()){
    		// An already cancelled change yields an error, which skips the cancel below and leaves
    		// the state as it was.
    		String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text") + getChangeDescription();
    		opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if(opMsg == null && this.isNotClosed()){
			opMsg = this.close();
		}
		
		// Cancel changes
		if(opMsg == null) {
			// The result of the cancel is not checked, so once this runs the state becomes
			// CANCELED.
			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
            for(Pair<ProjectTreeItem, Character> pair: pairs) {
                ProjectTreeItem projectTreeItem = pair.getKey();
                projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.TYPE_AFFECTATION_CHANGE, projectTreeItem));
                projectTreeItem.forceRefresh(true);
            }
		}
        
		// Finally, update operation state and message if there were not errors
		if(opMsg == null) {
			lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		}
		lastOperationMsg = opMsg;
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
		// Each assignment stays a separate change; integrate answers with an error message.
		return false;
	}

	@Override
    public ICoMsg integrate(ICoEditionChange newChange) {
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}

}
