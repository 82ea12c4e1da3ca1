/*
 * Holds the project pane's filter and colouring settings, decides for each tree object whether it
 * stays visible, and pushes the resulting visibility changes to the 3D view. Setters store a value
 * and raise needToBeRefreshed; applyModifications then increments filterTriggerProperty so that
 * anything bound to it sees a change. A filtering pass is bracketed: startsRecordingFilteringState
 * clears the pending lists, processFiltering is called per object and moves tree items between the
 * hidden list and the display or hide lists, and stopsRecordingFilteringState applies visibility
 * to the CAD objects. Kept items are coloured by colorizeItems from their library type through the
 * shared colour scale.
 */
package com.vallarex.gui.model.project;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.visibilitymodel.VisibilityModel;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElementPart;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.data.TypeSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.TreeItem;
import javafx.scene.paint.Color;

public class ProjectPaneFilterManager
{
    /**
     * 20 × 60 × 60 = 72000 seconds; used both as the fallback heat transmission delay and as its
     * ratio denominator, so an element with no delay gets ratio 1.0.
     */
    private static final double TWENTY_HOURS_SECONDS_COUNT = 20 * 60 * 60;
    // L'amortissement maximal pris en compte est placé à 30 ans
    private static final double MAX_AMORTISSEMENT = 30;

    /**
     * ALL disables the check; ONLY_AFFECTED keeps IfcElements that have a library type for the
     * current variant, ONLY_UNAFFECTED keeps those that have none.
     */
    public static enum ECompletionFilter
    {
	ALL,
	ONLY_AFFECTED,
	ONLY_UNAFFECTED,
    };

    /**
     * Counter incremented by applyModifications on each refresh; if it is null or negative there,
     * the field is replaced by a new property starting at 0.
     */
    public IntegerProperty filterTriggerProperty = new SimpleIntegerProperty(0);

    /**
     * Simple class names whose objects are hidden; an empty set means no class filtering.
     */
    private Set<String> filterByIfcClassNameSet = new HashSet<String>();
    /**
     * Empty means no label filtering; any other value makes isFilteringOnLabelActivated true.
     */
    private String searchLabel = "";
    /**
     * Storeys whose items are hidden; items with no storey are never affected.
     */
    private Set<IfcBuildingStorey> filterByIfcBuildingStoreySet = new HashSet<IfcBuildingStorey>();
    private Character variantLetter = CoConstants.A_VARIANT;
    /**
     * Snapshot compared by isVariantModified, which advances it to the current letter when they
     * differ.
     */
    private Character previousVariantLetter = CoConstants.A_VARIANT;
    private ECompletionFilter completionFilter = ECompletionFilter.ALL;
    private EColorIndicator colorIndicator = EColorIndicator.BIORESOURCE_PER_VOL_COLOR_SCALE;
    /**
     * Snapshots advanced by isColorManagementModified so each change is reported as a modification
     * once.
     */
    private EColorIndicator previousColorIndicator = EColorIndicator.BIORESOURCE_PER_VOL_COLOR_SCALE;
    private EColorManagementPolicy colorManagementPolicy = EColorManagementPolicy.DEFAULT;
    private EColorManagementPolicy previousColorManagementPolicy = EColorManagementPolicy.DEFAULT;
    private boolean colorize3d = false;
    private boolean colorizeProjectPaneCells = false;
    CoconColorScale coconColorScale = new CoconColorScale();
    private SimpleBooleanProperty buildingEltsDisplayedProperty = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty equipmentsDisplayedProperty = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty furnishingsDisplayedProperty = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty worksiteDisplayedProperty = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty usagesDisplayedProperty = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty ifcSpacesDisplayedProperty = new SimpleBooleanProperty(true);
    /**
     * Both start true, meaning no filtering; clearing this one hides external elements, clearing
     * isNotExternalProperty hides internal ones.
     */
    private SimpleBooleanProperty isExternalProperty = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty isNotExternalProperty = new SimpleBooleanProperty(true);

    /**
     * The && chain short-circuits, so isColorManagementModified and isVariantModified, which
     * update their snapshots, only run when every earlier check is inactive; calling this twice
     * after a variant change can return true then false.
     */
    public boolean isFilteringActivated()
    {
	if((!isFilteringOnLabelActivated())
		&& (!isFilteringOnClassNameActivated())
		&& (!isFilteringOnCompletionActivated())
		&& (!isColorManagementModified())
		&& (!isVariantModified())
		&& (!isFilteringOnBuildingStoreyActivated())
		&& (!isFilteringOnIsExternalActivated()))
	{
	    return false;
	}
	else
	{
	    return true;
	}
    }

    /**
     * Reports a change only once: after switching from A to B, the first call returns true and
     * stores B, the next call returns false.
     */
    public boolean isVariantModified()
    {
	if(variantLetter.equals(previousVariantLetter))
	{
	    return false;
	}
	else
	{
	    previousVariantLetter = variantLetter;
	    return true;
	}
    }


    /**
     * When the policy changed, only the policy snapshot is advanced; if the indicator changed too,
     * the first call returns true, the second returns true again and stores the indicator, the
     * third returns false.
     */
    public boolean isColorManagementModified()
    {
	if(colorManagementPolicy.equals(previousColorManagementPolicy))
	{
	    if(colorIndicator.equals(previousColorIndicator))
	    {
		return false;
	    }
	    else
	    {
		previousColorIndicator = colorIndicator;
	    }
	}
	previousColorManagementPolicy = colorManagementPolicy;
	return true;
    }

    public boolean isFilteringOnCompletionActivated()
    {
	return !ECompletionFilter.ALL.equals(completionFilter);
    }

    public boolean isFilteringOnClassNameActivated()
    {
	return !filterByIfcClassNameSet.isEmpty();
    }


    public boolean isFilterOnClassSet(String ifcClassName)
    {
	return filterByIfcClassNameSet.contains(ifcClassName);
    }

    /**
     * Returns the live set; changes made through it do not raise needToBeRefreshed.
     */
    public Set<String> getFilterByIfcClassNameSet()
    {
	return filterByIfcClassNameSet;
    }

    /**
     * Set semantics make adding a name twice harmless, but a refresh is still flagged.
     */
    public void setFilterOnClass(String ifcClassName)
    {
	filterByIfcClassNameSet.add(ifcClassName);
	needToBeRefreshed = true;
    }

    public void unsetFilterOnClass(String ifcClassName)
    {
	filterByIfcClassNameSet.remove(ifcClassName);
	needToBeRefreshed = true;
    }

    /**
     * Active when either toggle is false; a null value counts as not filtering.
     */
    public boolean isFilteringOnIsExternalActivated()
    {
	if((isExternalProperty.getValue() != null) && (!isExternalProperty.getValue()) )
	{
	    return true;
	}
	if((isNotExternalProperty.getValue() != null) && (!isNotExternalProperty.getValue()) )
	{
	    return true;
	}

	return false;
    }


    public boolean isFilteringOnLabelActivated()
    {
	// A whitespace-only label counts as active, yet after trimming in isFilterOnLabel it is
	// contained in every label, so nothing gets hidden.
	if(searchLabel.length() > 0)
	{
	    return true;
	}
	return false;
    }

    /**
     * Returns true when the item should be hidden, that is when the normalised label does not
     * contain the normalised search text; searching "ur" keeps "Mur porteur" and hides "Dalle".
     */
    public boolean isFilterOnLabel(String label)
    {
	String unaccentedLowerCaseLabel = CoUtils.getUnaccentedLowerCaseString(label.trim());
	String unaccentedLowerCaseSearchLabel = CoUtils.getUnaccentedLowerCaseString(searchLabel.trim());
	return !unaccentedLowerCaseLabel.contains(unaccentedLowerCaseSearchLabel);
    }

    public String getFilterByLabel()
    {
	return searchLabel;
    }

    public void setFilterOnLabel(String label)
    {
	searchLabel = label;
	needToBeRefreshed = true;
    }

    public void unsetFilterOnLabel()
    {
	searchLabel = "";
	needToBeRefreshed = true;
    }


    public void setIsExternalProperty(boolean value)
    {
	isExternalProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getIsExternalProperty()
    {
	return isExternalProperty;
    }

    public void setIsNotExternalProperty(boolean value)
    {
	isNotExternalProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getIsNotExternalProperty()
    {
	return isNotExternalProperty;
    }

    /**
     * Like every setter here, this only stores the value and flags a refresh; nothing is
     * re-filtered until applyModifications runs.
     */
    public void setDisplayBuildingElementsProperty(boolean value)
    {
	buildingEltsDisplayedProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getBuildingEltsDisplayedProperty()
    {
	return buildingEltsDisplayedProperty;
    }

    public void setDisplayEquipmentsProperty(boolean value)
    {
	equipmentsDisplayedProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getEquipmentsDisplayedProperty()
    {
	return equipmentsDisplayedProperty;
    }

    public void setDisplayFurnishingsProperty(boolean value)
    {
	furnishingsDisplayedProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getFurnishingsDisplayedProperty()
    {
	return furnishingsDisplayedProperty;
    }

    public void setDisplayIfcSpacesProperty(boolean value)
    {
	ifcSpacesDisplayedProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getIfcSpacesDisplayedProperty()
    {
	return ifcSpacesDisplayedProperty;
    }

    public void setDisplayWorksiteProperty(boolean value)
    {
	worksiteDisplayedProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getWorksiteDisplayedProperty()
    {
	return worksiteDisplayedProperty;
    }

    public void setDisplayUsagesProperty(boolean value)
    {
	usagesDisplayedProperty.setValue(value);
	needToBeRefreshed = true;
    }

    public SimpleBooleanProperty getUsagesDisplayedProperty()
    {
	return usagesDisplayedProperty;
    }

    public boolean isFilteringOnBuildingStoreyActivated()
    {
	return !filterByIfcBuildingStoreySet.isEmpty();
    }


    public boolean isFilterOnBuildingStoreySet(IfcBuildingStorey ifcBuildingStorey)
    {
	return filterByIfcBuildingStoreySet.contains(ifcBuildingStorey);
    }

    public Set<IfcBuildingStorey> getFilterByIfcBuildingStoreySet()
    {
	return filterByIfcBuildingStoreySet;
    }

    public void setFilterOnBuildingStorey(IfcBuildingStorey ifcBuildingStorey)
    {
	filterByIfcBuildingStoreySet.add(ifcBuildingStorey);
	needToBeRefreshed = true;
    }

    public void unsetFilterOnBuildingStorey(IfcBuildingStorey ifcBuildingStorey)
    {
	filterByIfcBuildingStoreySet.remove(ifcBuildingStorey);
	needToBeRefreshed = true;
    }

    public void setVariantLetter(Character variantLetter)
    {
	this.variantLetter = variantLetter;
	needToBeRefreshed = true;
    }

    public Character getVariantLetter()
    {
	return variantLetter;
    }

    public void setCompletionFilter(ECompletionFilter completionFilter)
    {
	this.completionFilter = completionFilter;
	needToBeRefreshed = true;
    }

    public ECompletionFilter getCompletionFilter()
    {
	return this.completionFilter;
    }

    /**
     * Flags a refresh even on read, because callers get the live scale and can change it directly.
     */
    public CoconColorScale getCoconColorScale()
    {
	needToBeRefreshed = true;
	return coconColorScale;
    }


    public void setColorManagementPolicy(EColorManagementPolicy colorManagementPolicy)
    {
	this.colorManagementPolicy = colorManagementPolicy;
	needToBeRefreshed = true;
    }

    public EColorManagementPolicy getColorManagementPolicy()
    {
	return this.colorManagementPolicy;
    }

    public void setColorIndicator(EColorIndicator colorIndicator)
    {
	this.colorIndicator = colorIndicator;
	needToBeRefreshed = true;
    }

    /**
     * The min, max, colour and interval setters delegate to the shared scale that colorizeItems
     * reads.
     */
    public void setMinValue(double v)
    {
	coconColorScale.setMinValue(v);
	needToBeRefreshed = true;
    }

    public double getMinValue()
    {
	return coconColorScale.getMinValue();
    }

    public void setMaxValue(double v)
    {
	coconColorScale.setMaxValue(v);
	needToBeRefreshed = true;
    }

    public double getMaxValue()
    {
	return coconColorScale.getMaxValue();
    }

    public void setMinColor(Color color)
    {
	coconColorScale.setMinColor(color);
	needToBeRefreshed = true;
    }

    public void setMaxColor(Color color)
    {
	coconColorScale.setMaxColor(color);
	needToBeRefreshed = true;
    }

    public void setIntervalValue(int value)
    {
	coconColorScale.setIntervalsNumber(value);
	needToBeRefreshed = true;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws a NullPointerException.
     */
    public void setColorize3d(Boolean value)
    {
	colorize3d = value;
	needToBeRefreshed = true;
    }

    public void setColorizeProjectPaneCells(Boolean value)
    {
	colorizeProjectPaneCells = value;
	needToBeRefreshed = true;
    }

    /**
     * Items currently hidden by the filter; it persists across passes and is what each pass
     * compares against.
     */
    private List<ProjectTreeItem> filteredItems = new ArrayList<>();
    /**
     * Transitions detected during the current pass, cleared by startsRecordingFilteringState and
     * consumed by stopsRecordingFilteringState.
     */
    private List<ProjectTreeItem> toDisplayItems = new ArrayList<>();
    private List<ProjectTreeItem> toHideItems = new ArrayList<>();

    /**
     * Returns whether the object stays visible; parent must be a ProjectTreeItem. Grouping node
     * types always return false, unknown types are kept and printed.
     */
    public boolean processFiltering(TreeItem<Object> parent, Object object)
    {
	boolean keepIt = true;

	if(object instanceof SpatialNode)
	{
	    // Filtre uniquement les espaces
	    IfcSpatialStructureElement ifcSpatialStructureElement = ((SpatialNode)object).getSpatialStructureElement();
	    // Among spatial nodes only IfcSpace is filtered, by label and by the "IfcSpace" class
	    // name; other spatial elements are always kept.
	    if(ifcSpatialStructureElement instanceof IfcSpace)
	    {
		if(isFilteringOnLabelActivated())
		{
		    IfcSpace ifcSpace = (IfcSpace)ifcSpatialStructureElement;
		    String label = ifcSpace.getName().getDecodedValue();
		    if(isFilterOnLabel(label))
		    {
			keepIt = false;
		    }
		}
		if(filterByIfcClassNameSet.contains(IfcSpace.class.getSimpleName())) keepIt = false;
	    }
	}
	else if (object instanceof IfcElement)
	{
	    // A null result means the element's external status is unknown; neither external toggle
	    // hides it then.
	    Boolean isExternal = XfcObject.isExternal((IfcObject)object);
	    if((isExternalProperty != null) && (!isExternalProperty.getValue()))
	    {
		if (isExternal != null)
		{
		    if(isExternal)
		    {
			keepIt = false;
		    }
		}
	    }
	    if((isNotExternalProperty != null) && (!isNotExternalProperty.getValue()))
	    {
		if (isExternal != null)
		{
		    if(!isExternal)
		    {
			keepIt = false;
		    }
		}
	    }
	    if(isFilteringOnLabelActivated())
	    {
		IfcElement ifcElement = (IfcElement)object;
		String label = ifcElement.getName().getDecodedValue();
		if(isFilterOnLabel(label))
		{
		    keepIt = false;
		}
	    }
	    if(isFilteringOnClassNameActivated())
	    {
		// Compares the simple IFC class name of the object's runtime class with the names in the
		// class filter set.
		String ifcClassName = Xfc.getIfcClassSimpleName(object.getClass());
		if(filterByIfcClassNameSet.contains(ifcClassName)) keepIt = false;
	    }
	    // Runs only when the element is still kept, which spares the model lookup; with
	    // ONLY_AFFECTED, an element with no type found for the variant is hidden.
	    if(keepIt && isFilteringOnCompletionActivated())
	    {
		ProjectTreeItem parentProjectTreeItem = (ProjectTreeItem)parent;
		CoconModel coconModel = parentProjectTreeItem.getCoconModel();
		TypeSearchResult tsr = coconModel.getLiTypeApplicableForVariantLetterAndIfcElement(variantLetter, (IfcElement)object);
		if((tsr.isFound() && ECompletionFilter.ONLY_UNAFFECTED.equals(completionFilter))
			|| (!tsr.isFound() && ECompletionFilter.ONLY_AFFECTED.equals(completionFilter)))
		{
		    keepIt = false;
		}
	    }
	}
	else if (object instanceof ServiceInstance)
	{
	    if(isFilteringOnLabelActivated())
	    {
		ServiceInstance serviceInstance = (ServiceInstance)object;
		String label = serviceInstance.getLabel();
		if(isFilterOnLabel(label))
		{
		    keepIt = false;
		}
	    }
	    // Either toggle set to false hides every ServiceInstance; worksite and usages are not told
	    // apart here.
	    if(!getWorksiteDisplayedProperty().getValue())
	    {
		keepIt = false;
	    }
	    else if(!getUsagesDisplayedProperty().getValue())
	    {
		keepIt = false;
	    }
	}
	else if (object instanceof BuildingElementsRootNode)
	{
	    // Grouping nodes of these types always return false.
	    keepIt = false;
	}
	else if (object instanceof SpatialByClassNode)
	{
	    keepIt = false;
	}
	else if (object instanceof SpatialByClassAndTypeObjectNode)
	{
	    keepIt = false;
	}
	else if (object instanceof EquipmentsRootNode)
	{
	    keepIt = false;
	}
	else if (object instanceof EquipmentsByClassNode)
	{
	    keepIt = false;
	}
	else if (object instanceof ServiceFamilyNode)
	{
	    keepIt = false;
	}
	else
	{
	    // A passer en log plutot utiliser les regex pour regrouper la maniere dont les objets inattendus sont gerees
	    System.out.println("Object non filtré:" + object);
	}

	// The tree item is looked up through the parent; with a null parent it stays null and
	// colouring and state bookkeeping are skipped.
	ProjectTreeItem projectTreeItem = null;
	if(parent != null)
	{
	    ProjectTreeItem parentProjectTreeItem = (ProjectTreeItem)parent;
	    projectTreeItem = parentProjectTreeItem.getChildTreeItemForObject(object);
	}
	else
	{
	    System.out.println("[ERROR] processFiltering() parent == null");
	}

	if(keepIt && projectTreeItem != null)
	{
	    // BY_INDICATOR and BY_ELT both colour the item when colorize3d is on and clear the colour
	    // otherwise; any other policy clears it. Only kept items are recoloured.
	    if(colorManagementPolicy.equals(EColorManagementPolicy.BY_INDICATOR))
	    {
		if(colorize3d)
		{
		    colorizeItems(projectTreeItem, variantLetter);
		}
		else
		{
		    projectTreeItem.set3DColor(null);
		}
	    }
	    else if(colorManagementPolicy.equals(EColorManagementPolicy.BY_ELT))
	    {
		if(colorize3d)
		{
		    colorizeItems(projectTreeItem, variantLetter);
		}
		else
		{
		    projectTreeItem.set3DColor(null);
		}
	    }
	    else
	    {
		projectTreeItem.set3DColor(null);
	    }

	    // Applied after colouring, so an item hidden by its storey has still been coloured; items
	    // whose storey is null stay kept.
	    if(keepIt && isFilteringOnBuildingStoreyActivated() && projectTreeItem != null)
	    {
		IfcBuildingStorey buildingStorey = projectTreeItem.getIfcBuildingStorey();
		if(buildingStorey != null)
		{
		    keepIt = !isFilterOnBuildingStoreySet(buildingStorey);
		}
	    }
	}


	// An item counts as previously kept when it is absent from filteredItems; only a change of
	// state queues it, so repeated passes do not resend the same visibility.
	boolean wasKept = !filteredItems.contains(projectTreeItem);
	if(projectTreeItem != null && wasKept != keepIt)
	{
	    if(keepIt)
	    {
		// Hidden to kept: leave the hidden list and queue for display.
		filteredItems.remove(projectTreeItem);
		toDisplayItems.add(projectTreeItem);
	    }
	    else
	    {
		CoconModel coconModel = projectTreeItem.getCoconModel();
		// Kept to hidden: remember as hidden and queue for hiding.
		filteredItems.add(projectTreeItem);
		toHideItems.add(projectTreeItem);
	    }
	}
	else
	{
	    //projectTreeItem est déjà dans la bonne liste
	}
	return keepIt;
    }

    /**
     * Il s'agit d'affecter une couleur au treeItem si nous sommes en gestion de couleur basée sur des indicateurs
     * La valeur prise en compte pour effectuer le calcul de couleur est choisie par la valeur de l'indicateur (f(varianteLetter))
     *
     * @param pti
     * @param variantLetter
     */
    private void colorizeItems(ProjectTreeItem pti, Character variantLetter)
    {
	// The library type for the variant is read directly, or for an IfcBuildingElementPart from the
	// parent item's type; without a building element type only equipment under the RS2E indicators
	// gets a colour.
	TypeSearchResult liApplicableType = pti.getLiTypeApplicableForVariantLetter(variantLetter);
	ILiAssignableType assignableType = liApplicableType.getAssignableType();
	E_LcaReferentiel referentiel = pti.getCoconModel().getReferentiel();

	if(assignableType != null)
	{
	    ILiBuildingEltType buildingEltType = null;
	    if(assignableType instanceof ILiBuildingEltType)
	    {
		buildingEltType = (ILiBuildingEltType) assignableType;
	    }
	    else if(assignableType instanceof IfcBuildingElementPart)
	    {
		ProjectTreeItem parentPti = (ProjectTreeItem)pti.getParent();
		if(parentPti != null)
		{
		    TypeSearchResult parentLiApplicableType = parentPti.getLiTypeApplicableForVariantLetter(variantLetter);
		    ILiAssignableType parentAssignableType = parentLiApplicableType.getAssignableType();
		    if(parentAssignableType instanceof ILiBuildingEltType)
		    {
			buildingEltType = (ILiBuildingEltType) parentAssignableType;
		    }
		}
	    }

	    if(buildingEltType != null)
	    {
		if(colorManagementPolicy.equals(EColorManagementPolicy.BY_INDICATOR))
		{
		    // Both default to 0, so an indicator not matched below yields value 0 and the bottom
		    // colour of the scale.
		    double value = 0;
		    double maxValueThreshold = 0; // FIXME : valeur arbitraire pour l'instant mais si c'est 0 => les elements dont l'indicateur = 0 n'ont pas la plus petite valeur de la map

		    if(colorIndicator.equals(EColorIndicator.BIORESOURCE_PER_VOL_COLOR_SCALE))
		    {
			value = buildingEltType.getCumulatedBsVol().floatValue();
			maxValueThreshold = buildingEltType.getCumulatedRealVol().floatValue();
		    }
		    else if(colorIndicator.equals(EColorIndicator.BIORESOURCE_PER_WEIGHT_COLOR_SCALE))
		    {
			value = buildingEltType.getCumulatedBsWeight().floatValue();
			maxValueThreshold = buildingEltType.getCumulatedWeight().floatValue();
		    }
		    else if(colorIndicator.equals(EColorIndicator.WOOD_PER_VOL_COLOR_SCALE))
		    {
			value = buildingEltType.getCumulatedWoodVol().floatValue();
			maxValueThreshold = buildingEltType.getCumulatedRealVol().floatValue();
		    }
		    else if(colorIndicator.equals(EColorIndicator.WOOD_PER_WEIGHT_COLOR_SCALE))
		    {
			value = buildingEltType.getCumulatedWoodWeight().floatValue();
			maxValueThreshold = buildingEltType.getCumulatedWeight().floatValue();
		    }
		    else if(colorIndicator.equals(EColorIndicator.CARBON_BIOGENIC_FACTOR_COLOR_SCALE))
		    {
			// Guards the division when the total weight is 0; the threshold is 1.0 because the
			// value is already a ratio.
			if(buildingEltType.getCumulatedWeight().floatValue() > 0)
			{
			    value = buildingEltType.getCumulatedCbBio() / buildingEltType.getCumulatedWeight();
			}
			else
			{
			    value = 0;
			}
			maxValueThreshold = 1.0f;
		    }
		    else if(colorIndicator.equals(EColorIndicator.WATER_CONSUMPTION))
		    {
			value = buildingEltType.getCumulatedWaterConsVol(LcaPhase.RE2020_ABCD, referentiel).floatValue();
			maxValueThreshold = buildingEltType.getCumulatedRealVol().floatValue();
		    }
		    else if(colorIndicator.equals(EColorIndicator.WATER_POLLUTION))
		    {
			value = buildingEltType.getCumulatedWaterPollVol(LcaPhase.RE2020_ABCD, referentiel).floatValue();
			maxValueThreshold = buildingEltType.getCumulatedRealVol().floatValue();
		    }
		    else if(colorIndicator.equals(EColorIndicator.RS2E_PER_WEIGHT_COLOR_SCALE))
		    {
			// The ratio is RS2E-compatible weight over total weight.
			value = buildingEltType.getCumulatedRs2eCompatibleWeight();
			maxValueThreshold = buildingEltType.getCumulatedWeight().floatValue();
		    }
		    else if(colorIndicator.equals(EColorIndicator.RS2E_PER_VOL_COLOR_SCALE))
		    {
			value = buildingEltType.getCumulatedRs2eCompatibleVolume();
			maxValueThreshold = buildingEltType.getCumulatedRealVol().floatValue();
		    }

		    // pas de contrôle sur les autres btypes, ils sont systématiquement IntInt
		    if(!buildingEltType.getComponentOrdering().equals(ELiComponentOrdering.IntInt))
		    {
			// These two indicators are computed only when the ordering is not IntInt; a null
			// amortissement falls back to 30, so 15 years gives 15 / 30 = 0.5.
			if(colorIndicator.equals(EColorIndicator.AMORTISSEMENT))
			{
			    Double a = buildingEltType.getAmortissement();
			    value = (a != null) ? a : MAX_AMORTISSEMENT;
			    maxValueThreshold = MAX_AMORTISSEMENT;
			}
			else if(colorIndicator.equals(EColorIndicator.HEAT_DELAY))
			{
			    Double htd = buildingEltType.getHeatTransmissionDelay();
			    value = (htd != null) ? htd : TWENTY_HOURS_SECONDS_COUNT;
			    maxValueThreshold = TWENTY_HOURS_SECONDS_COUNT;
			}
		    }

		    // The ratio places the value on the scale: a bioresource volume of 2 over a real
		    // volume of 8 gives 0.25; in double arithmetic a positive value over a threshold of 0
		    // gives Infinity.
		    if(value > 0)
		    {
			double ratio = value / maxValueThreshold;
			Color fxColor = coconColorScale.getColor(ratio);
			// A null colour from the scale leaves the item's previous colour unchanged.
			if(fxColor != null)
			{
			    pti.set3DColor(fxColor);
			}
		    }
		    else
		    {
			// Zero or negative values always take the colour at ratio 0.
			pti.set3DColor(coconColorScale.getColor(0.0f));
		    }
		}
		else if(colorManagementPolicy.equals(EColorManagementPolicy.BY_ELT))
		{
		    // BY_ELT ignores the indicator and uses the colour stored on the library type.
		    Color color = buildingEltType.getColor();
		    pti.set3DColor(color);
		}
		else
		{
		    // ne devrait jamais arriver mais... à gérer
		    pti.set3DColor(null);
		}

	    }
	    else if(colorManagementPolicy.equals(EColorManagementPolicy.BY_INDICATOR))
	    {
		if(assignableType instanceof ILiEquipment)
		{
		    // Equipment is coloured only for the RS2E indicators: compliance level 5 or more gets
		    // the max colour, anything lower the min colour; other indicators leave its colour as
		    // it was.
		    if(colorIndicator.equals(EColorIndicator.RS2E_PER_WEIGHT_COLOR_SCALE) || colorIndicator.equals(EColorIndicator.RS2E_PER_VOL_COLOR_SCALE))
		    {
			ILiEquipment iLiEquipmentType = (ILiEquipment)assignableType;
			if(iLiEquipmentType.rs2eComplianceLevel() >= 5)
			{
			    pti.set3DColor(coconColorScale.getMaxColor());
			}
			else
			{
			    pti.set3DColor(coconColorScale.getMinColor());
			}
		    }
		}
	    }
	}
    }

    /**
     * Clears only the pending lists; filteredItems survives, so the next pass detects changes
     * against the previous one.
     */
    public void startsRecordingFilteringState()
    {
	toDisplayItems.clear();
	toHideItems.clear();
    }

    /**
     * Items queued for display are made visible first, then those queued for hiding are hidden.
     */
    public void stopsRecordingFilteringState()
    {
	synchronize3DForItems(toDisplayItems, true);
	synchronize3DForItems(toHideItems, false);
    }


    /**
     * Re-shows hidden items whose tree visibleProperty is true and empties filteredItems, so the
     * next pass treats every item as previously kept; toDisplayItems keeps these entries until the
     * next startsRecordingFilteringState.
     */
    public void releaseAllFilteredItems()
    {
	for(ProjectTreeItem filteredItem : filteredItems)
	{
	    if(filteredItem.visibleProperty().get())
	    {
		toDisplayItems.add(filteredItem);
	    }
	}
	filteredItems.clear();
	synchronize3DForItems(toDisplayItems, true);
    }

    /**
     * Groups CAD objects by their application model node so each visibility model gets one
     * setVisible call; objects whose node is null are gathered but skipped.
     */
    private void synchronize3DForItems(List<ProjectTreeItem> projectTreeItems, boolean newVisibleState)
    {
	Map<ApplicationModelNode, List<CadObject>> cadObjectsMap = new HashMap<ApplicationModelNode, List<CadObject>>();
	for(ProjectTreeItem projectTreeItem : projectTreeItems)
	{
	    ApplicationModelNode applicationModelNode = projectTreeItem.getApplicationModelNode();
	    List<CadObject> cadObjects = cadObjectsMap.get(applicationModelNode);
	    if(cadObjects == null)
	    {
		cadObjects = new ArrayList<>();
		cadObjectsMap.put(applicationModelNode,cadObjects);
	    }
	    cadObjects.addAll(projectTreeItem.getCadObjects());
	}

	for (Map.Entry<ApplicationModelNode, List<CadObject>> entry : cadObjectsMap.entrySet())
	{
	    ApplicationModelNode applicationModelNode = entry.getKey();
	    List<CadObject> cadObjects = entry.getValue();
	    if(applicationModelNode != null)
	    {
		VisibilityModel visibilityModel = applicationModelNode.getVisibilityModel();
		visibilityModel.setVisible(cadObjects, newVisibleState, null);
	    }

	}
    }

    /**
     * Dirty flag raised by the setters and consumed by applyModifications.
     */
    boolean needToBeRefreshed = false;

    /**
     * Raises the flag unconditionally so the trigger is incremented even when no setting changed.
     */
    public void forceRefresh()
    {
	needToBeRefreshed = true;
	applyModifications();
    }

    /**
     * Increments the trigger only when dirty; the flag is reset even after an exception, so a
     * failed refresh is not retried until the next change.
     */
    public void applyModifications()
    {
	try
	{
	    if(needToBeRefreshed)
	    {
		// When the property is null or holds a negative value, it is replaced by a fresh property
		// at 0 instead of being incremented.
		if(filterTriggerProperty != null && filterTriggerProperty.getValue() != null && filterTriggerProperty.getValue() >= 0)
		{
		    filterTriggerProperty.setValue(filterTriggerProperty.getValue() + 1);
		}
		else
		{
		    filterTriggerProperty = new SimpleIntegerProperty(0);
		}

		needToBeRefreshed = false;
	    }
	}
	catch (Exception e)
	{
	    System.out.println("Exception - ProjectPaneFilterManager - applyModifications");
	    e.printStackTrace();
	    needToBeRefreshed = false;
	}

    }

    }
