package com.vallarex.gui.fx.library.building_elt_type;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiIdentifiedObject;

import java.util.List;

public class BuildingEltTypeUtils {

    /**
     * Checks wether the provided label is valid or not for the provided LiBuildingEltType unique identifier. This label is valid:
     * <ul>
     * <li>not null</li>
     * <li>not empty</li>
     * <li>already used by the LiBuildingEltType whose unique identifier is the provided one
     * <li>not used by any other LiBuildingEltType.
     * <ul>
     *
     * @param label the label
     * @param uniqueId the unique identifier of the LiBuildingEltType for which we want to set the label. Must not be <code>null</code>
     * @return <code>null</code> if the label is OK, an ICoMsg instance else.
     */
    public static CoMsg checkLabelValidity(String label, CoUniqueId uniqueId) {
        // A null label counts as empty, and surrounding blanks are ignored, so "  A " is checked
        // as "A".
        if (label != null)
            label = label.trim();
        else label = "";
        if (label.length() == 0)
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("Library.BuildingEltTypeChooser.labelIsMissing.text"));
        List<ILiIdentifiedObject> objectsWithLabel = Cocon.singleton().getIdentifiedObjectListForLabel(label);
        boolean labelCheckOk = true;
        // Only another building element type with the same label is a conflict. The element that
        // already carries the label, and objects of other kinds, are accepted.
        for (ILiIdentifiedObject objectWithLabel : objectsWithLabel)
            if (!objectWithLabel.getUniqueId().equals(uniqueId) && (objectWithLabel instanceof ILiBuildingEltType)) {
                labelCheckOk = false;
                break;
            }
        if (!labelCheckOk)
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("Library.buildingEltTypeChooser.labelAlreadyUsed.text"));
        // A null return means the label may be used.
        return null;
    }
}
