package com.vallarex.gui.model.project;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRoot;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.gui.core.model.visibilitymodel.VisibilityModel;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcMaterial;
import com.welvorix.ifctoolbox.ifc.IfcMaterialConstituent;
import com.welvorix.ifctoolbox.ifc.IfcMaterialConstituentSet;
import com.welvorix.ifctoolbox.ifc.IfcMaterialLayerSet;
import com.welvorix.ifctoolbox.ifc.IfcMaterialLayerSetUsage;
import com.welvorix.ifctoolbox.ifc.IfcMaterialList;
import com.welvorix.ifctoolbox.ifc.IfcMaterialSelect;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcRelContainedInSpatialStructure;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTransportElement;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.certifications.ICertificationContext;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.report.Report;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.gui.model.bioresources.ELbbsBuildingType;
import com.vallarex.gui.model.edition.MaterialPlaceholder;
import com.vallarex.model.certifications.rs2e.R2eHeatingCoolingNetwork;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.EEntityUnit;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.model.library.LiComponent;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.LiService;
import com.vallarex.model.mainQuantities.MainQuantities;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcMaterialSelect;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcProject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.data.EMeasureType;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcElementType;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Pair;

import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;

/**
 * An item which represents a node in a {@link ProjectTreeView}
 *
 */
public class ProjectTreeItem extends FilterableTreeItem<Object>
		implements ILcaCoconIndicatorProvider, ISortableItem, ICoconProjectNodeListener {

	// **********************************************************************************************
	//
	// Attributes
	//
	// **********************************************************************************************

	
	static Map<CoconModel, Map<Object, List<ProjectTreeItem>>> fastAccessMap = new HashMap<>();
	
	CoconBimMainController mainController = CoconBimMainController.singleton();
	
	/**
	 * Arbitrary unique ID of the {@link CoconBimApplicationModelRoot}
	 */
	public final static String fakeApplicationPtiUID = "0000000000000000000000";
	
	/**
	 * Arbitrary unique ID of the {@link CoconModel}
	 */
	public final static String fakeCoconModelPtiUID = "0000000000000000000001";
	
	/**
	 * Real visibility of the item. This boolean property reflects the visibility status of the managed
	 * {@link ApplicationModelNode} and the {@link CadObject}s instanciated from them by the 3D viewer plugin
	 */
	protected SimpleBooleanProperty visibleProperty;

	/**
	 * Ignored property which reflects the toggle state of the ignore check box
	 */
	protected SimpleBooleanProperty ignoredProperty;
	
	/**
	 * Current state of the item, whether it is a leaf or not
	 */
	private boolean isLeaf;
	
	/**
	 * Indicates it's the first time the {@link #getChildren()} is called.
	 */
	private boolean isFirstTimeChildren = true;
	
	/**
	 * Internal optimization in order to know that it is necessary to recompute
	 * {@link #isLeaf} the next time {@link #isLeaf()} is called
	 */
	private boolean checkLeafNextTime = true;
	
	/**
	 * Depending on the managed object, the leaf state can change dynamically
	 */
	private boolean checkAlwaysLeafDynamically = false;
	
	/**
	 * Internal reentrant boolean used by propagateVisibleState
	 */
	private static boolean underPropagationOfVisibleState = false;

	/**
	 * Linked change listeners interested in notification about content changes
	 */
	private List<IProjectTreeItemChangeListener> changeListeners;
	
	/**
	 * The linked CONCO model linked to this node
	 */
	private CoconModel coconModel;
	
	/**
	 * The linked report object number linked if the {@link #getValue()} is linked to a report
	 */
	private Integer reportObjectNumber;
	
	/**
	 * The color that must be used
	 */
	private Color fxColor;
	
	/**
	 * The building storey in which the linked {@link IfcObject} is located
	 */
	private IfcBuildingStorey ifcBuildingStorey;
	
	/**
	 * The flag to indicate that the correct {@link #ifcBuildingStorey} has been found
	 */
	private boolean isBuildingStoreyComputed;

	/**
	 * The flag which indicates if this node represents the {@link CoconModel} directly
	 */
	private boolean isCoconModelNode = false;

	
	
	// **********************************************************************************************
	//
	// Constructors
	//
	// **********************************************************************************************

	/**
	 * Creates a new ProjectTreeItem
	 * 
	 * @param object The managed object
	 * @param coconModel 
	 */
	public ProjectTreeItem(Object object, CoconModel coconModel) {
		// super(object) must run first: canBeVisible() in the property initializer below reads
		// getValue().
		super(object);
		// The model is stored before set3DColor and putToFastAccessMap run, since both reach it
		// through this field.
		this.coconModel = coconModel;
		
		// Creates the internal object for managing visibility			
		this.visibleProperty = new SimpleBooleanProperty(canBeVisible()) {
			
			@Override
			public void set(boolean newValue) {
				super.set(newValue);
				// The flag is static and shared by every item. Only the item whose property is set
				// from outside propagates and syncs the 3D view. The nested set calls made on
				// descendants during propagation only store their value, so the viewer gets one
				// setVisible call for the whole subtree.
				if (!underPropagationOfVisibleState) {
					underPropagationOfVisibleState = true;
					// propagateNewVisibleState also calls set on this same property; that call
					// finds the flag raised and only stores the value again.
					propagateNewVisibleState(newValue);
					// Lowered before the 3D sync, which gathers the CAD objects of this item and
					// of all its descendants through getCadObjects.
					underPropagationOfVisibleState = false;
					
					// *** Propagates the change to the related CAD objects 
					// in order to change their visibility state in the 3D viewer
					synchronize3dView(newValue);
				}
			}
			
		};
				
		// Read by getCoconModelNodeProjectTreeItem to stop its upward walk at the model item.
		if(object instanceof CoconModel) {
			isCoconModelNode = true;
		}

		// Depending on the managed object, the leaf state can change dynamically
		if (object instanceof CoconBimApplicationModelRoot) {
			// The children of the application root follow the list of opened models, so isLeaf()
			// recomputes on every call for it instead of caching.
			checkAlwaysLeafDynamically = true;
		}

		if (object instanceof IfcElement) {
			// fxColor is still unassigned here, so the CAD objects are colourised with null.
			// getCadObjects walks getUnfilteredChildren(), which fills this element's decomposing
			// children during construction, and they fill theirs in turn.
			set3DColor(fxColor);
		}

		if(coconModel != null) {
			// Every item built with a model registers itself, including children created by
			// fillInternalChildren and by the listener callbacks. An item built without a model is
			// never registered.
			putToFastAccessMap(coconModel, object, this);
		}
		
	}

	/**
	 * The list is created on first use; a listener added twice is notified twice.
	 */
	public void addChangeListener(IProjectTreeItemChangeListener changeListener) {
		if (changeListeners == null) {
			changeListeners = new ArrayList<>();
		}
		changeListeners.add(changeListener);
	}
	
	/**
	 * Returns false when no listener was ever added.
	 */
	public boolean removeChangeListener(IProjectTreeItemChangeListener changeListener) {
		if (changeListeners != null) {
			return changeListeners.remove(changeListener);
		}
		return false;
	}

	public CoconModel getCoconModel() {
		return coconModel;
	}
	
	/**
	 * null when the item was built without a model.
	 */
	public Map<Integer, List<ICertificationContext>> getCertificationContextListMap() {
		return coconModel != null ? coconModel.getVariantCertificationContextListMap() : null;
	}

	public ApplicationModelNode getApplicationModelNode() {
		CoconModel coconModel = getCoconModel();
		return coconModel != null ? coconModel.getApplicationModelNode() : null;
	}

	public IfcModel getIfcModel() {
		return coconModel != null ? coconModel.getIfcModel() : null;
	}

	/**
	 * 
	 * @return The main managed IFC object. <br>
	 * Can return null in the case of a node which does not have a main IFC object (like for example a {@link ILiSet})
	 */
	public ClassInterface getMainIfcObject() {
		// For a project node its spatial structure element stands in for it; any other value gives
		// null.
		Object value = getValue();
		if(value instanceof ClassInterface) {
			return (ClassInterface) value;
		} else if (value instanceof ICoconProjectNode) {
				return ((ICoconProjectNode) value).getSpatialStructureElement();
		} else {
			return null;
		}
	}
	
	/**
	 * Collects this item's object and those of every descendant, depth first, filling unfilled
	 * children on the way. For a SpatialByClassAndTypeObjectNode this is the spatial structure
	 * element, not the type object that getIfcClass() returns.
	 */
	public List<ClassInterface> getIfcObjects() {
		Object value = getValue();
		List<ClassInterface> ifcObjects = new ArrayList<>();
		if(value instanceof ClassInterface) {
			ifcObjects.add((ClassInterface) value);
		}
		else if (value instanceof SpatialNode) {
			ifcObjects.add(((SpatialNode) value).getSpatialStructureElement());
		} else if (value instanceof SpatialByClassAndTypeObjectNode) {
			ifcObjects.add(((SpatialByClassAndTypeObjectNode) value).getSpatialStructureElement());
		}
		// Unfiltered children, so items hidden by the tree filter still contribute.
		for (TreeItem<Object> childItem : getUnfilteredChildren()) {
			ifcObjects.addAll(((ProjectTreeItem) childItem).getIfcObjects());
		}

		return ifcObjects;

	}

	// TODO check usage and replace if unprecise by getMainIfcObject()
	public IfcObject getIfcObject() {
		// Unlike getMainIfcObject(), spatial nodes give null here because their value is the node,
		// not the IFC object.
		Object value = getValue();
		if(value instanceof IfcObject) {
			return (IfcObject) value;
		}
		return null;
	}
	
	public Color getColor() {
		return fxColor;
	}
	
		
	/**
	 * Set the managed 3D object color at model level. 
	 * This color is only the base color of the managed 3D object and used it directly only in the case of the variant 'A'.
	 * The computation of the real color displayed in the 3D viewer takes into account the variants and the selection state.
	 * 
	 * @see {@link ProjectSelectionController#changeSelectedObjectsColor}
	 * 
	 * @param fxColor the color
	 */
	public void set3DColor(Color fxColor) {
		// Stored even when null; getColor() returns it as given.
		this.fxColor = fxColor;
		
		java.awt.Color awtColor = null;
		if(fxColor != null) {
			// JavaFX channels are doubles in 0..1, the same range this float AWT constructor
			// expects; an opacity of 0.5 stays 0.5.
			awtColor = new java.awt.Color((float) fxColor.getRed(), 
					(float) fxColor.getGreen(), (float) fxColor.getBlue(),
					(float) fxColor.getOpacity());
		}

		// Reaches the CAD objects of all descendants too, because getCadObjects goes through
		// getIfcObjects. A null colour is passed straight to colorize.
		List<CadObject> cadObjects = getCadObjects();
		for(CadObject cadObject : cadObjects) {
			cadObject.colorize(awtColor);
		}
	}
	
	/**
	 * Only the tree graphic changes, to a 16x16 swatch. The stored colour and the 3D view are left
	 * untouched.
	 */
	public void set2DColor(Color fxColor) {
		Rectangle rectangle = new Rectangle(16, 16);
		rectangle.setFill(fxColor);
		setGraphic(rectangle);
	}
	
	/**
	 * @return the list of the items of the descendant nodes which manage the {@link IfcBuilding}s of the model.
	 */
	public List<ProjectTreeItem> getAllBuildingsPti(CoconModel coconModel) {
		// Buildings come from the model passed in, not from this item's model.
		Collection<IfcBuilding> ifcBuildings = coconModel.getIfcModel().getCollection(IfcBuilding.class);
		
		List<ProjectTreeItem> buildingPtiList = new ArrayList<>();	
		
			//Search in the descendant nodes abstraction of the buildings
			for (IfcBuilding ifcBuilding : ifcBuildings) {
				// When no descendant manages a building, null is added, so the list keeps one
				// entry per building of the model and can hold nulls.
				ProjectTreeItem buildingPti = getDescendantItemContainingMainIfcObject(ifcBuilding);
				buildingPtiList.add(buildingPti);
			}

		return buildingPtiList;
	}

	/**
	 * @return All the {@link IfcBuildingStorey}s of the tree, even the hidden ones.
	 */
	public List<ProjectTreeItem> getAllBuildingStoreys() {
		List<ProjectTreeItem> list = new ArrayList<>();
		// Matches items whose value is itself an IfcBuildingStorey. An item whose value is a
		// SpatialNode wrapping a storey does not match.
		for (ProjectTreeItem projectTreeItem : getAllDescendantItemsEmbedding(IfcBuildingStorey.class)) {
			list.add(projectTreeItem);
		}
		return list;
	}
	

	/**
	 * Return all the nodes of the tree that are a service.
	 * @param currentProjectTreeItem
	 * @param variantLetterList
	 * @return
	 */
	public static Set<ProjectTreeItem> getAllDescendantsServicesItems(ProjectTreeItem currentProjectTreeItem,
			List<Character> variantLetterList) {
		// Stays null when nothing matches, so callers get null rather than an empty set.
		Set<ProjectTreeItem> findPtiSet = null;
		
		// Only items whose value implements ILcaCoconIndicatorProvider are tested, this item
		// included.
		List<ProjectTreeItem> ptiList = currentProjectTreeItem
				.getAllDescendantItemsEmbedding(ILcaCoconIndicatorProvider.class);

		l1 : for (ProjectTreeItem pti : ptiList) {
			for (Character variantLetter : variantLetterList) {
				TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variantLetter);
				if (typeSearchResult.isFound() && typeSearchResult.isService()) {
					if (findPtiSet == null) {
						findPtiSet = new HashSet<>();
					}
					findPtiSet.add(pti);
					// One matching variant is enough; the remaining letters are skipped for this
					// item.
					continue l1;
				}
			}			
		}
		
		return findPtiSet;
	}
	
	
	/**
	 * Return all the nodes of the tree that are a service.
	 * @param currentProjectTreeItem
	 * @param variantLetter
	 * @return
	 */
	public static Set<ProjectTreeItem> getAllDescendantsServicesItems(ProjectTreeItem currentProjectTreeItem,
			Character variantLetter) {
		// Same search for a single variant; null when no item matches.
		Set<ProjectTreeItem> findPtiSet = null;
		
		List<ProjectTreeItem> ptiList = currentProjectTreeItem
				.getAllDescendantItemsEmbedding(ILcaCoconIndicatorProvider.class);

		for (ProjectTreeItem pti : ptiList) {
				TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variantLetter);
				if (typeSearchResult.isFound() && typeSearchResult.isService()) {
					if (findPtiSet == null) {
						findPtiSet = new HashSet<>();
					}
					findPtiSet.add(pti);
				}	
		}
		
		return findPtiSet;
	}
	
	
	
	/**
	 * Returns a map by variant which indicates there is the quantity of the
	 * managed {link ILiAssignable}. A type can be assigned only once, so for
	 * example for the quantity of a beam only the biggest one will be assigned.
	 * If we need to have the exact quantity for a component, we must use this
	 * map.
	 * 
	 * @return
	 */
	public static Map<Character,Map<ILiAssignableType,Float>> getVariantAssignableTypeCumulatedQtyMap(ProjectTreeItem currentProjectTreeItem, List<Character> variantLetters) {
		// Includes this item and every descendant, whatever kind of value they hold.
		List<ProjectTreeItem> ptiList = currentProjectTreeItem
				.getAllDescendantItems();

		//First level of the map is the variant letter, as a value we have the computed map per letter
		Map<Character,Map<ILiAssignableType,Float>> variantAssignableQtySumMap = new HashMap<>();
		
		for (ProjectTreeItem pti : ptiList) {
			
			for (Character variantLetter : variantLetters) {
				
				Map<ILiAssignableType,Float> assignableTypeQtySumMap = variantAssignableQtySumMap.get(variantLetter);
				

				TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variantLetter);
				ILiAssignableType assignableType = typeSearchResult.getAssignableType();
				 
				if (assignableType != null) {

					// An assigned type requires a measure here. The original value, not the
					// standard one, is scaled by the conversion factor. For example, two beams of
					// one type measuring 3.0 and 2.0 with a factor of 2 give 6.0 + 4.0 = 10.0 for
					// that variant.
					IMxComputedMeasure measure = pti.getMeasure(variantLetter);
					Float conversionFactor = typeSearchResult.getConversionFactor();
					Float qty = measure.getOriginalValue();
					if (conversionFactor != null) {
						qty = qty * conversionFactor;
					}
					// A variant gets a map only once some item has a type for it, so letters
					// without any typed item are absent from the result.
					if(assignableTypeQtySumMap == null) {
						assignableTypeQtySumMap = new HashMap<>();
						assignableTypeQtySumMap.put(assignableType, qty);
						variantAssignableQtySumMap.put(variantLetter, assignableTypeQtySumMap);
						continue;
					}
					Float qtySum = assignableTypeQtySumMap.get(assignableType);
					if (qtySum == null) {
						assignableTypeQtySumMap.put(assignableType, qty);
						variantAssignableQtySumMap.put(variantLetter, assignableTypeQtySumMap);
						continue;
					}

					qtySum += qty;
					assignableTypeQtySumMap.put(assignableType, qtySum);
				} 				
			}
		}
			
		return variantAssignableQtySumMap;

	}


	
	/**
	 * Returns recursively the classes of all the values present in the tree (not only the first level)
	 * 
	 * @return The classes of the values of this item and of all its descendants
	 */
	public List<Class<?>> getAllDescendantItemsEmbededClassList() {
		List<Class<?>> list = new ArrayList<>();
		Object value = getValue();
		// The contains check runs on a list holding at most this one class, so a class repeated in
		// descendants appears once per item.
		if(value != null && !list.contains(value.getClass())) {
			list.add(value.getClass());
		}
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			list.addAll(child.getAllDescendantItemsEmbededClassList());
		}
		return list;
	}
	
	/**
	 * Returns recursively all classes present in the tree who implements a specific class (not only the first level)
	 * Its goal is to find classes which embed a set of a specific class
	 * 
	 * @param classToImplement The class to embed
	 * 
	 * @return The items among all the items in the tree who implements the class to embed
	 */
	public List<ProjectTreeItem> getAllDescendantItemsEmbedding(Class<?> classToImplement) {
		List<ProjectTreeItem> list = new ArrayList<>();
		Object value = getValue();
		// isAssignableFrom also matches subclasses and implementations. This item is included, and
		// the order is depth first with the parent before its children.
		if(value != null && classToImplement.isAssignableFrom(value.getClass())) {
			list.add(this);
		}
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			list.addAll(child.getAllDescendantItemsEmbedding(classToImplement));
		}
		return list;
	}

	/**
	 * Returns the first item among this item and all its descendants whose value equals the provided object
	 * 
	 * @param objectToFind The object to search
	 * 
	 * @return The found item, or null
	 */
	public ProjectTreeItem getDescendantItemContainingObject(Object objectToFind) {
		// This item is searched before its descendants; matching uses equals().
		List<ProjectTreeItem> list = getAllDescendantItems();
		if(list == null) {
			return null;
		}
		for (ProjectTreeItem pti : list) {
			Object value = pti.getValue();
			if(value != null && value.equals(objectToFind)) {
				return pti;
			}
		}
		return null;
	}
	
	
	/**
	 * @return All the nodes in the tree contained in the current item and possible inner nodes.
	 */
	public List<ProjectTreeItem> getAllDescendantItems() {
		List<ProjectTreeItem> list = new ArrayList<>();
		Object value = getValue();
		// Items with a null value are left out, but their children are still walked.
		if(value != null) {
			list.add(this);
		}
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			list.addAll(child.getAllDescendantItems());
		}
		return list;
	}

	/**
	 * Returns recursively the first descendant item whose main IFC object equals the provided object
	 * 
	 * @param objectToFind The object to search
	 * 
	 * @return The found item, or null
	 */
	public ProjectTreeItem getDescendantItemContainingMainIfcObject(Object objectToFind) {
		// Depth first over the children only; this item itself is never returned.
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			ClassInterface mainIfcObject = child.getMainIfcObject();
			if(mainIfcObject != null && mainIfcObject.equals(objectToFind)) {
				return child;
			}
			ProjectTreeItem found = child.getDescendantItemContainingMainIfcObject(objectToFind);
			if(found != null) {
				return found;
			}
		}
		return null;

	}


	/**
	 * Returns recursively all the nodes in the current 'root' search with label
	 * which contains a part of the filter text
	 * 
	 * @param filterUnaccentedArray The words to search
	 * @param searchAllTheWords Whether all the words must be found
	 * 
	 * @return The items whose label matches the filter
	 */
	public List<ProjectTreeItem> getAllDescendantItemsContaingLabel(String[] filterUnaccentedArray, boolean searchAllTheWords) {
		List<ProjectTreeItem> list = new ArrayList<>();
		// The label is normalised here but the filter words are not, so they must already be
		// unaccented and lower case to match.
		String unaccentedLowerCaseLabel = CoUtils.getUnaccentedLowerCaseString(getLabel()) ;
		if(unaccentedLowerCaseLabel != null && isFilterTextOK(unaccentedLowerCaseLabel, filterUnaccentedArray, searchAllTheWords)) {
			list.add(this);
		}
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			list.addAll(child.getAllDescendantItemsContaingLabel(filterUnaccentedArray, searchAllTheWords));
		}
		return list;
	}

	/**
	 * Returns the nodes which corresponds to the ids in the array
	 * 
	 * @param uuidsToFind
	 * @return
	 */
	public List<ProjectTreeItem> getAllDescendantItemsFromUuidList(String[] uuidsToFind) {
		List<ProjectTreeItem> list = new ArrayList<>();
		// The id is lower-cased too, so the ids searched for must be given in lower case. An item
		// without an id is skipped, but its subtree is still searched.
		String uuid = CoUtils.getUnaccentedLowerCaseString(getGlobalId()) ;
		if(uuidsToFind != null && uuid != null) {
			for (String u : uuidsToFind) {
				if(uuid.equals(u)) {
					list.add(this);
					break;
				}
			}
		}
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			list.addAll(child.getAllDescendantItemsFromUuidList(uuidsToFind));
		}
		return list;
	}

	/**
	 * Returns the nodes which corresponds to the ids in the list
	 * 
	 * @param uuidsToFind
	 * @return
	 */
	public List<ProjectTreeItem> getAllDescendantItemsFromUuidList(List<String> uuidsToFind) {
		// Same search over a list of ids.
		List<ProjectTreeItem> list = new ArrayList<>();
		String uuid = CoUtils.getUnaccentedLowerCaseString(getGlobalId()) ;
		if(uuidsToFind != null && uuid != null) {
			for (String u : uuidsToFind) {
				if(uuid.equals(u)) {
					list.add(this);
					break;
				}
			}
		}
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			list.addAll(child.getAllDescendantItemsFromUuidList(uuidsToFind));
		}
		return list;
	}


	/** 
	 * @param unaccentedLowerCaseLabel The label to compare
	 * @param searchAllTheWords As in this case will return true if all the word are inside
	 * @return is the filter validate the text
	 */
	private boolean isFilterTextOK(String unaccentedLowerCaseLabel, String[] filterUnaccentedArray, boolean searchAllTheWords) {
		
		try {
		
			// With an empty word array, all-words mode matches every label and any-word mode
			// matches none.
			if(searchAllTheWords) {
				for (String f : filterUnaccentedArray) {
					if(!unaccentedLowerCaseLabel.contains(f)) {
						return false;
					}
				}
				return true;
			} else {
				for (String f : filterUnaccentedArray) {
					if(unaccentedLowerCaseLabel.contains(f)) {
						return true;
					}
				}
				return false;
				
			}
		
		} catch (Exception e) {
			// A null array or a null word ends up here, and the item then counts as not matching.
			System.out.println("DEBUG EXCEPTION isFilterTextOK" + e);
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns all the {@link CadObject}s corresponding to the managed {@link IfcObject}
	 * @return
	 */
	public List<CadObject> getCadObjects() {
		List<CadObject> cadObjects = new ArrayList<>();	
		ApplicationModelNode applicationModelNode = getApplicationModelNode();
		if(applicationModelNode != null) {
			List<ClassInterface> ifcObjects = getIfcObjects();
			if (!ifcObjects.isEmpty()) {
				// There is at most one CAD object per IFC object; objects without one are skipped.
				CadObjectModel cadObjectModel = applicationModelNode.getCadObjectModel();
				for (ClassInterface ifcObject : ifcObjects) {
					CadObject cadObject = cadObjectModel.getCadObject(ifcObject);
					if(cadObject != null) {
						cadObjects.add(cadObject);
					}
				}
				return cadObjects;
			}
		}
		return cadObjects;
	}
	
	/**
	 * Synchronizes the real visibility of the {@link CadObject}s of the 3D viewer with the visibility of the
	 * {@link ApplicationModelNode}s that the current node manages
	 * 
	 * @param newVisibleState the new visibility state
	 */
	protected void synchronize3dView(boolean newVisibleState) {
		
		// The CAD objects of the whole subtree go to the visibility model in one call.
		List<CadObject> cadObjects = getCadObjects();
		if (!cadObjects.isEmpty()) {
			ApplicationModelNode applicationModelNode = getApplicationModelNode();
			if(applicationModelNode != null) {
				VisibilityModel visibilityModel = applicationModelNode.getVisibilityModel();

				// Changes the visibility state of the real CAD object who is representing the ApplicationObject
				visibilityModel.setVisible(cadObjects, newVisibleState, null);
			}
		}
		
		
		
	}


	/**
	 * @return The building storey in which the linked {@link IfcObject} is located
	 */
	public IfcBuildingStorey getIfcBuildingStorey() {
		// The result is cached on the first call, null included. If the item has no parent yet at
		// that moment, it keeps null.
		if(isBuildingStoreyComputed == false) {
			isBuildingStoreyComputed = true;
			Object value = getValue();
			
			if(value instanceof SpatialNode) {
				SpatialNode spatialNode = (SpatialNode) value;
				IfcSpatialStructureElement isse = spatialNode.getSpatialStructureElement();
				// A spatial node that is not a storey does not look further up, so its result
				// stays null.
				if (isse instanceof IfcBuildingStorey) {
					this.ifcBuildingStorey = (IfcBuildingStorey) isse;	
				}
			} else {
				
				ProjectTreeItem parent = (ProjectTreeItem) getParent();
				if(parent != null) {
					ifcBuildingStorey = parent.getIfcBuildingStorey();
				}
			}
		}
		
		return ifcBuildingStorey;
	}

	
	/**
	 * Propagates the new visibility state to its children
	 * 
	 * @param newVisibleState the new visibility state
	 */
	public void propagateNewVisibleState(boolean newVisibleState) {
		// Goes through the overridden setter; during propagation the static flag makes it a plain
		// store.
		visibleProperty.set(newVisibleState);
		// getChildren() is the filtered list, so children hidden by the current filter keep their
		// old flag. The call also triggers the lazy fill.
		for (TreeItem<Object> child : getChildren()) {
			((ProjectTreeItem) child).propagateNewVisibleState(newVisibleState);
		}
	}
	

	/**
	 * Sets a new visibility state
	 * 
	 * @param visible the new visibility state
	 */
	public void setVisible(boolean visible) {
		visibleProperty.set(visible);
	}
	
	/**
	 * @return The information which reflects if the managed object can be visible, or not.
	 * The application model root and the CONCO model can't be visible
	 */
	public boolean canBeVisible() {
		Object value = getValue();
		// The application root and model items never appear in 3D, so their property starts false.
		if(value != null && !(value instanceof ApplicationModelRoot || value instanceof CoconModel)) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return The visible property, this object does not contain any data. You
	 *         need to call visibleProperty().get() to retrieve the corresponding
	 *         boolean
	 */
	public BooleanProperty visibleProperty() {
		return visibleProperty;
	}
	
	public BooleanProperty ignoredProperty() {
		return ignoredProperty;
	}
	
	// **********************************************************************************************
	//
	// Methods
	//
	// **********************************************************************************************

	/**
	 * Accessor method
	 * 
	 * @return The list of children
	 */
	@Override
	public ObservableList<TreeItem<Object>> getChildren() {
		// Shared with getUnfilteredChildren(): whichever is called first fills the list, and only
		// once. The flag is cleared before filling so that a call made during the fill does not
		// fill twice.
		if (isFirstTimeChildren) {
			isFirstTimeChildren = false;
			fillInternalChildren();
		}
		return super.getChildren();
	}
	
	/**
	 * Accessor method
	 * 
	 * @return The list of the initial children, they are not especially the one displayed in the UI
	 */
	public ObservableList<TreeItem<Object>> getUnfilteredChildren() {
		if (isFirstTimeChildren) {
			isFirstTimeChildren = false;
			fillInternalChildren();
		}
		return getInternalChildren();
	}

	/**
	 * Accessor method
	 * 
	 * @return The state of the item, whether it is a leaf or not
	 */
	@Override
	public boolean isLeaf() {
		// Reading getChildren() fills the children on first use and checks the filtered list, so
		// an item whose children are all filtered out reports itself as a leaf.
		if (checkLeafNextTime || checkAlwaysLeafDynamically) {
			checkLeafNextTime = false;
			isLeaf = getChildren() == null || getChildren().isEmpty();
		}
		return isLeaf;
	}

	/**
	 * @brief Fills the internal list of children with the current ifcObject
	 * nexts spatial elements
	 */
	public void fillInternalChildren() {
		ObservableList<TreeItem<Object>> children = getInternalChildren();

		ProjectTreeItem pti = null;
		Object value = getValue();
		// Each opened model gets its own item carrying that model. The item registers in the fast
		// access map under the model itself, and getPtiFromFastAccessMap(CoconModel) relies on
		// that entry.
		if(value instanceof CoconBimApplicationModelRoot) {
			CoconBimApplicationModelRoot root = (CoconBimApplicationModelRoot) value;
			for (CoconModel coconModel : root.getOpenedCoconModels()) {
				pti = new ProjectTreeItem(coconModel, coconModel);
				children.add(pti);
				setExpanded(true);
			}
		} else if(value instanceof ICoconProjectNode) {
			ICoconProjectNode coconProjectNode = (ICoconProjectNode) value;
			for (Object o : coconProjectNode.getCoconProjectChildNodes()) {
				pti = new ProjectTreeItem(o, this.coconModel);
				children.add(pti);
				// Set once per child, so the item ends with the value given for the last child in
				// iteration order.
				setExpanded(coconProjectNode.internal_coconProjectChildNodeShouldBeInitallyExpanded(o));
			}
			// From here on, the node's childAdded and childRemoved callbacks reach this item.
			coconProjectNode.addCoconProjectNodeListener(this);
		}  else if(value instanceof CoconModel) {
			CoconModel coconModel = (CoconModel) value;
			IfcModel ifcModel = coconModel.getIfcModel();
			// The model must have an IfcProject. Its spatial decomposition becomes the top level
			// of spatial nodes.
			IfcProject project = ifcModel.getIfcProject();
			Set<IfcSpatialStructureElement> spatialDecomposingElements = XfcProject.getSpatialDecomposingElements(project);
			for (IfcSpatialStructureElement decomposingElt : spatialDecomposingElements) {
				SpatialNode spNode = new SpatialNode(decomposingElt, coconModel);
				pti = new ProjectTreeItem(spNode, coconModel);
				children.add(pti);
				setExpanded(true);
			}
		} else if(value instanceof IfcElement) {
			// Elements expand into their decomposing parts, each wrapped directly without a
			// SpatialNode.
			Set<IfcElement> spatialDecomposingElements = XfcElement.getDecomposingElements((IfcElement) value);
			for (IfcElement decomposingElt : spatialDecomposingElements) {
				pti = new ProjectTreeItem(decomposingElt, this.coconModel);
				children.add(pti);
			}	
		}

		// Sorting happens only on the first fill. Children added later through addExistingChild,
		// createChildEmbedding or the listener callbacks are appended unsorted.
		FXCollections.sort(children, CoconFxUtils.sortableTreeItemComparator);
	}

	public boolean canHaveSpatialByClassNodeChildren() {
		Object o = getValue();
		if (o instanceof SpatialNode) {
			IfcSpatialStructureElement spatialStructureElement = ((SpatialNode) o).getSpatialStructureElement();
			// Only spatial elements with no further spatial decomposition can be split by class.
			if (!XfcSpatialStructureElement.hasSpatialDecomposingElements(spatialStructureElement)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * WARNING : may return null
	 * 
	 * @return The spatial structure element of this node, or of the nearest parent node which has one
	 */
	public IfcSpatialStructureElement getIfcSpatialStructureElement() {
		Object o = getValue();
		
		// The nearest project node answers even when its element is null; the walk does not
		// continue past it.
		if(o instanceof ICoconProjectNode) {
			return ((ICoconProjectNode) o).getSpatialStructureElement();
		}
			
		ProjectTreeItem parent = (ProjectTreeItem) getParent();
		if(parent !=  null) {
			return parent.getIfcSpatialStructureElement();
		}
		return null;
	}
	
	public SpatialNode getSpatialNode() {
		Object o = getValue();
		if (o instanceof ICoconProjectNode) {
			return ((ICoconProjectNode) o).getSpatialNode();
		}
		ProjectTreeItem parent = (ProjectTreeItem) getParent();
		if (parent != null) {
			return parent.getSpatialNode();
		}
		return null;
	}


	private void addItemToInternalChildren(ProjectTreeItem newChild) {
		// Marks the leaf state stale so the next isLeaf() recomputes it.
		checkLeafNextTime = true;
		ObservableList<TreeItem<Object>> internalChildren = getInternalChildren();
		internalChildren.add(newChild);
		
	}

	/**
	 * Remove a child to the chilrds list
	 * @param child
	 */
	public void removeChild(ProjectTreeItem child) {
		// Only the tree list changes. The item's entry in the fast access map stays until
		// removeFromFastAccessMap is called.
		checkLeafNextTime = true;
		getInternalChildren().remove(child);
	}
	
	
	/**
	 * 
	 * @return
	 */
	public boolean canHaveSpatialByClassAndTypeObjectNodeChildren() {
		Object o = getValue();
		if(o instanceof SpatialByClassNode) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Give me the child to a father and i integrate it
	 * @param object the node to integrate
	 * @return the 
	 */
	public ProjectTreeItem createChildEmbedding(Object object) {
		// The constructor registers the new item in the fast access map under this item's model.
		ProjectTreeItem childTreeItem = new ProjectTreeItem(object, this.coconModel);
		addItemToInternalChildren(childTreeItem);
		return childTreeItem;
	}

	
	/**
	 * Add the child to the current node
	 * @param childTreeItem the child
	 */
	public void addExistingChild(ProjectTreeItem childTreeItem) {
		addItemToInternalChildren(childTreeItem);
	}
	
	
	// **********************************************************************************************
	//
	// Various methods used by the ProjectTreeView
	//
	// **********************************************************************************************

	@Override
	public String getSortingLabel() {
		// The kind name comes first, so sorting groups items by kind and then by label.
		return getHumanReadableName() + " " + getLabel();
	}
	
	/**
	 * Used to filter the tree
	 */
	@Override
	public String getUnaccentedLowerCaseLabel() {
		return CoUtils.getUnaccentedLowerCaseString(getLabel());
	}
	
	/**
	 * Searches recursively the item which manages the provided IFC object
	 * 
	 * @param ifcObj The IFC object to search
	 * @return The found item, or null
	 */
	public ProjectTreeItem searchNodeEmbedding(IfcRoot ifcObj) {
		Object value = getValue();
		// Identity comparison, unlike getDescendantItemContainingObject(), which uses equals(). A
		// spatial element never matches, because the item's value is its SpatialNode.
		if(value == ifcObj) {
			return this;
		}
		for (TreeItem<Object> child : getUnfilteredChildren()) {
			ProjectTreeItem n = ((ProjectTreeItem) child).searchNodeEmbedding(ifcObj);
			if(n != null) {
				return n;
			}
		}
		return null;
	}
	
	/**
	 * @return The human readable name of the kind of the managed object
	 */
	public String getHumanReadableName() {
		Object value = getValue();
		String humanReadableString = "?";
		if(value instanceof IfcObject) {
			// A nodeLabelResource set in the VALLAREX property set overrides every other naming
			// rule.
			String nodeLabelResource = XfcObject.getStringValueForPropOrQuant((IfcObject) value, "VALLAREX",
					"nodeLabelResource");
			if(nodeLabelResource != null) {
				String nodeLabelValue = CoconResources.getString(nodeLabelResource);
				if(nodeLabelValue != null) {
					return nodeLabelValue;
				}
			}
		}
		if(value instanceof IfcDistributionElement) {
			// Distribution elements are named after the class of their type object when they have
			// one.
			IfcTypeObject ifcTypeObject = XfcObject.getTypeObject((IfcObject) value);
			if(ifcTypeObject != null) {
				String typeObjectClassName = Xfc.getIfcClassSimpleNameErasingType(ifcTypeObject);
				humanReadableString = CoconResources.getSingularForIfcClass(typeObjectClassName);
			} else {
				humanReadableString = CoconResources.getSingularForIfcClass((RootInterface) value);
			}
		} else if(value instanceof RootInterface) {
			humanReadableString = CoconResources.getSingularForIfcClass((RootInterface) value);
		} else if(value instanceof ICoconProjectNode) {
			ICoconProjectNode node = (ICoconProjectNode) value;
			humanReadableString = node.getHumanReadableIfcName();
		} else if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) value;
			humanReadableString = serviceInstance.getHumanReadableName();
		}
		// A resource starting with '!' is missing, the IFC class name is used instead
		if(humanReadableString != null && humanReadableString.startsWith("!")) {
			// This can still be null for values that are neither IFC roots nor project nodes.
			humanReadableString = getIfcClassName();
		}
		return humanReadableString;
	}
	
	public String getIfcClassName() {
		Object value = getValue();
		if(value instanceof RootInterface) {
			return Xfc.getIfcClassSimpleName((RootInterface) value);
		}
		if(value instanceof ICoconProjectNode) {
			return ((ICoconProjectNode) value).getIfcClassName();
		}
		return null;
	}
	
	/**
	 * @return The position (starting at 1) of the provided item among its siblings
	 */
	public int siblingsOrderNumber(TreeItem<Object> item) {
		// Starts at 1 and adds one for each sibling found before item.
		int siblingsOrderNumber = 1;
		for (TreeItem<Object> pSibling = previousSibling(item); pSibling != null; pSibling = pSibling.previousSibling()) {
			siblingsOrderNumber++;
		}
		return siblingsOrderNumber;
	}
	
	public ClassInterface getIfcClass() {
		Object value = getValue();
		if(value instanceof ClassInterface) {
			return (ClassInterface) value;
		}
		if(value instanceof SpatialNode) {
			return ((SpatialNode) value).getSpatialStructureElement();
		}
		if(value instanceof SpatialByClassAndTypeObjectNode) {
			// Type nodes give their type object here, unlike getMainIfcObject().
			return ((SpatialByClassAndTypeObjectNode) value).getTypeObject();
		}
		if(value instanceof BuildingElementsRootNode) {
			return null;
		}
		if(value instanceof EquipmentsRootNode) {
			return null;
		}
		if(value instanceof EquipmentsByClassNode) {
			return null;
		}
		return null;
	}
	
	/**
	 * Depending on the type of the managed object, returns the label which would be displayed in the UI
	 * 
	 * @return The detected label
	 */
	@Override
	public String getLabel() {
		Object value = getValue();
		if(value instanceof CoconBimApplicationModelRoot) {
			return "";
		} else if(value instanceof CoconModel) {
			CoconModel coModel = (CoconModel) value;
			return (coModel.getName() != null) ? coModel.getName() : "";
		} 
		else if (value instanceof SpatialNode) {
			SpatialNode node = (SpatialNode) value;
			String name = node.getNameOrHumanReadableIfcClassName();
			IfcSpatialStructureElement spatialStructureElement = node.getSpatialStructureElement();
			// Buildings and sites show their lifetime expectancy after the name.
			if (spatialStructureElement instanceof IfcBuilding) {
				IfcBuilding building = (IfcBuilding) spatialStructureElement;
				int lte = Rs2eUtils.getLifeTimeExpectancy(building);
				name = name + " | "
						+ CoconResources.formatString("ProjectTreeItem.lifeTimeExpentancy.shortText", lte);
			} else if (spatialStructureElement instanceof IfcSite) {
				IfcSite site = (IfcSite) spatialStructureElement;
				int lte = Rs2eUtils.getLifeTimeExpectancy(site);
				name = name + " | "
						+ CoconResources.formatString("ProjectTreeItem.lifeTimeExpentancy.shortText", lte);
			}
			return name;
		} else if(value instanceof SpatialByClassNode) {
			SpatialByClassNode node = (SpatialByClassNode) value;
			return (node.getLabel() != null) ? node.getLabel() : "";
		} else if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode) value;
			IfcTypeObject typeObject = node.getTypeObject();
			// Gives null, not "", when the node has no type object.
			return (typeObject != null) ? XfcTypeObject.getName(typeObject) : null;
		}else if(value instanceof BuildingElementsRootNode) {
			BuildingElementsRootNode node = (BuildingElementsRootNode) value;
			return (node.getLabel() != null) ? node.getLabel() : "";
		} else if(value instanceof EquipmentsRootNode) {
			return CoconResources.getString("ProjectTreeItem.EquipmentsRootNode.Label"); //$NON-NLS-1$
		}  else if(value instanceof EquipmentsByClassNode) {
			return "";
		}  else if(value instanceof ServiceFamilyNode) {
			ServiceFamilyNode node = (ServiceFamilyNode) value;
			return (node.getLabel() != null) ? node.getLabel() : ""; //$NON-NLS-1$
		}  else if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) value;
			return serviceInstance.getLabel();
		} else if(value instanceof IfcElement) {
			return XfcElement.getName((IfcElement) value);
		} else if(value != null) {
			return value.toString();
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	/**
	 * Depending on the type of the managed object, returns the LTE of this node.<br>
	 * We walk in all parents nodes to search if we have a LTE
	 * 
	 * @return The detected life time expectancy
	 */
	public Integer getLifeTimeExpectancy() {
		Object value = getValue();
		// The nearest building or site up the tree decides. Above them all, the controller-wide
		// value is used.
		if(value instanceof SpatialNode) {
			SpatialNode spatialNode = ((SpatialNode) value);
			IfcSpatialStructureElement elt = spatialNode.getSpatialStructureElement();
			if(elt instanceof IfcBuilding) {
				IfcBuilding ifcBuilding = (IfcBuilding) elt;
				return Rs2eUtils.getLifeTimeExpectancy(ifcBuilding);
			} else if(elt instanceof IfcSite) {
				IfcSite ifcSite = (IfcSite) elt;
				return Rs2eUtils.getLifeTimeExpectancy(ifcSite);
			}
		}
		ProjectTreeItem parent = (ProjectTreeItem) getParent();
		if(parent != null) {
			return parent.getLifeTimeExpectancy();
		}
		return CoconBimMainController.getDvp();
	}

	/**
	 * Depending on the type of the managed object, returns the SDP floor area of
	 * the node. He walk in parents nodes if not found in this node. <br>
	 * For sites, return the floor area of the buildings.
	 * 
	 * @return The detected floor area
	 */
	public Float getFloorAreaSdp(int variantNumber) {
		Object value = getValue();
		if(value instanceof SpatialNode) {
			SpatialNode spatialNode = ((SpatialNode) value);
			IfcSpatialStructureElement elt = spatialNode.getSpatialStructureElement();
			if(elt instanceof IfcBuilding) {
				IfcBuilding ifcBuilding = (IfcBuilding) elt;
				return Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
			} else if(elt instanceof IfcSite) {
				// A site sums its direct building children only, skipping buildings with no area.
				// For example, 120.5 and 80 give 200.5, and a site with no building child gives 0.
				float cumulatedFloorArea = 0F;
				List<ProjectTreeItem> buildingPtiList = getAllDescendantsBuildingPtiList();
				for (ProjectTreeItem pti : buildingPtiList) {
					Float fa = pti.getFloorAreaSdp(variantNumber);
					if(fa != null) {
						cumulatedFloorArea += fa;
					}
				}
				return cumulatedFloorArea;
			}
		}
		// Any other item, such as a storey, takes the area of its nearest building or site
		// ancestor; null at the root.
		if(getParent() != null) {
			ProjectTreeItem parent = (ProjectTreeItem) getParent();
			return parent.getFloorAreaSdp(variantNumber);
		}
		return null;
	}

	/**
	 * Only direct children are examined, whatever the name says.
	 */
	private List<ProjectTreeItem> getAllDescendantsBuildingPtiList() {
		List<ProjectTreeItem> buildingPtiList = new ArrayList<>();
		for (TreeItem<Object> c : getUnfilteredChildren()) {
			ProjectTreeItem child = (ProjectTreeItem) c;
			Object value = c.getValue();
			if(value instanceof SpatialNode) {
				SpatialNode spatialNode = ((SpatialNode) value);
				IfcSpatialStructureElement elt = spatialNode.getSpatialStructureElement();
				if(elt instanceof IfcBuilding) {
					buildingPtiList.add(child);
				}
			}
		}
		return buildingPtiList;
	}
	
	/**
	 * Depending on the type of the managed object, returns the SDP inhabitants number of
	 * the node. He walk in parents nodes if not found in this node. <br>
	 * For sites, return the number of inhabitants of the buildings.
	 * 
	 * @return The detected inhabitants number
	 */
	public Integer getInhabitantsNumber(int variantNumber) {
		Object value = getValue();
		if(value instanceof SpatialNode) {
			SpatialNode spatialNode = ((SpatialNode) value);
			IfcSpatialStructureElement elt = spatialNode.getSpatialStructureElement();
			if(elt instanceof IfcBuilding) {
				IfcBuilding ifcBuilding = (IfcBuilding) elt;
				return Rs2eUtils.getInhabitantsNumber(ifcBuilding, variantNumber);
			} else if(elt instanceof IfcSite) {
				// A site sums the inhabitants of its direct building children. For example, 40 and
				// 25 give 65, and no building child gives 0.
				int cumulatedInhabitants = 0;
				List<ProjectTreeItem> buildingPtiList = getAllDescendantsBuildingPtiList();
				for (ProjectTreeItem pti : buildingPtiList) {
					Integer fa = pti.getInhabitantsNumber(variantNumber);
					if(fa != null) {
						cumulatedInhabitants += fa;
					}
				}
				return cumulatedInhabitants;
			}
		}
		if(getParent() != null) {
			ProjectTreeItem parent = (ProjectTreeItem) getParent();
			return parent.getInhabitantsNumber(variantNumber);
		}
		return null;
	}



	/**
	 * Depending on the type of the managed object, returns the SDP Bio Resources buildin type
	 * of the node. He walk in parents nodes if not found in this node. <br>
	 * null if not enough data
	 * 
	 * @return the building type if found
	 */
	public ELbbsBuildingType getBioResourcesLabelBuildingType() {
		Object value = getValue();
		if (value instanceof SpatialNode) {
			SpatialNode spatialNode = ((SpatialNode) value);
			IfcSpatialStructureElement elt = spatialNode.getSpatialStructureElement();
			// Only buildings carry the type; a site is passed over and the walk continues to its
			// parents.
			if (elt instanceof IfcBuilding) {
				IfcBuilding ifcBuilding = (IfcBuilding) elt;
				return Rs2eUtils.getBioResourcesLabelBuildingType(ifcBuilding);
			}
		}
		if (getParent() != null) {
			ProjectTreeItem parent = (ProjectTreeItem) getParent();
			return parent.getBioResourcesLabelBuildingType();
		}
		return null;
	}


	/**
	 * Add to the Map  rs2E_donnees_composant_Per_Workpackage_Map an entry for this object<br>
	 * Its goal is to feed the  rs2E_donnees_composant <br>
	 * Search all the component need to compute by workpackage in the CONCO model
	 * This method will be recursive to walk through all the tree
	 * @param variant the witch variant the info will correspond
	 * @param rs2E_donnees_composant_Per_Workpackage_Map the map to fill.
	 */
	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(char variant,
			Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {

		Object value = getValue();
		//If this node is not num composent go directly to children
		E_Rs2e_contributeur contrib = getRs2eContributeur();
		// Non-component items only forward to their children. A component item does not recurse:
		// its subtree is left to the node or the model.
		if(contrib == null || !contrib.isComposant() ) {
			for (TreeItem<Object> c : getUnfilteredChildren()) {
				ProjectTreeItem childItem = (ProjectTreeItem) c;
				childItem.rs2eComputeWorkpackageDonneesComposantListMap(variant,rs2E_donnees_composant_Per_Workpackage_Map);
			}
			return;
		}
		

		// A component value that is neither an indicator provider nor an IfcElement adds nothing.
		if (value instanceof ILcaCoconIndicatorProvider) {
			ILcaCoconIndicatorProvider node = (ILcaCoconIndicatorProvider) value;
			node.rs2eComputeWorkpackageDonneesComposantListMap(variant,rs2E_donnees_composant_Per_Workpackage_Map);
		} else if(value instanceof IfcElement) {

			IfcElement ifcElement = (IfcElement) value;
			getCoconModel().rs2eComputeWorkpackageDonneesComposantListMap( ifcElement,variant, rs2E_donnees_composant_Per_Workpackage_Map);
		}
	} // END rs2eComputeWorkpackageDonneesComposantListMap
	

	
	/**
	 * It goal is to feed the  contributeur_donnees_service <br>
	 * Search all the service need to compute by contributor in the CONCO model
	 * This method will be recursive to walk through all the tree
	 * @param variant the witch variant the info will correspond
	 * @param rs2e_donnees_service_Per_Contributeur_Map the map to feed.
	 */
	@Override
	public void rs2eComputeContributeurDonneesServiceListMap(char variant,
			Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
		Object value = getValue();
		//If this node is not num Service go directly to children
		E_Rs2e_contributeur contrib = getRs2eContributeur();
		// Same split as for components, applied to services.
		if(contrib == null || !contrib.isService() ) {
			for (TreeItem<Object> c : getUnfilteredChildren()) {
				ProjectTreeItem childItem = (ProjectTreeItem) c;
				childItem.rs2eComputeContributeurDonneesServiceListMap(variant, rs2e_donnees_service_Per_Contributeur_Map);
			}
			return;
		}
		if (value instanceof ILcaCoconIndicatorProvider) {
			ILcaCoconIndicatorProvider node = (ILcaCoconIndicatorProvider) value;
			node.rs2eComputeContributeurDonneesServiceListMap(variant, rs2e_donnees_service_Per_Contributeur_Map);
		} else if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			getCoconModel().rs2eComputeContributeurDonneesServiceListMap( ifcElement,variant, rs2e_donnees_service_Per_Contributeur_Map);
		}
	} // END rs2eComputeContributeurDonneesServiceListMap
	
	

	/**
	 * Computes the CO2 indicators associated with this node for a contributor.
	 * 
	 * @param contributeur
	 *            the contributeur concerned
	 * 
	 * @return The computed indicator values
	 */
	@Override
	public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur contributeur, List<LcaPhase> phases,
			List<LcaCoconIndicator> coconIndicators, List<String> requestedWpCodes,
			E_Rs2e_contributeur requestedContrib, char variantLetter, Integer dvp, Float factor, E_LcaReferentiel referentiel, ILcaCoconIndicatorProvider indicatorProvider) {
		Object value = getValue();

		// factor is never applied, and children always receive null.
		if(factor != null) {
			System.out.println("WARNING - ProjectTreeItem.computeCoconIndicatorValues() - factor is provided but not used " + factor);
		}
		
		if(value instanceof SpatialNode) {
			IfcSpatialStructureElement ifcObject = ((SpatialNode) value).getSpatialStructureElement();
			Integer lte  = getLifeTimeExpectancy(); 
			// Below a building or a site, descendants are computed with that item's lifetime
			// instead of the dvp passed in.
			if(lte != null && (ifcObject instanceof IfcBuilding || ifcObject instanceof IfcSite)) {
				dvp = lte;
			}
		}

		if (value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;

			List<LcaValuesMap> childrenValuesMaps = new ArrayList<>();
			// Decomposing parts are computed before the contributor check. They come from
			// getChildren(), the filtered list, whereas the generic branch below walks
			// getUnfilteredChildren().
			if (isLeaf() == false) {
				ObservableList<TreeItem<Object>> childrens = getChildren();
				for (TreeItem<Object> c : childrens) {
					ProjectTreeItem childItem = (ProjectTreeItem) c;
					LcaValuesMap lvMap = childItem.computeCoconIndicatorValues(contributeur, phases, coconIndicators, requestedWpCodes, requestedContrib, variantLetter, dvp, null, referentiel, indicatorProvider);
					if (lvMap != null) {
						childrenValuesMaps.add(lvMap);
					}
				}
			}
			
			if (requestedContrib != null) {
				E_Rs2e_contributeur contrib = getRs2eContributeur();
				// An element with no contributor is kept. One outside the requested contributor is
				// dropped together with its parts.
				if (contrib != null && contrib.isEqualOrInto(requestedContrib) == false) {
					return null;
				}
			}
			
			// Applies the phase weighting, if any
			List<LcaPhase> phasesForComputation = createPhasesForComputation(phases, variantLetter);
			Map<LcaPhase, Float> phasesWeightedMap = getPhasesWeightedMap(variantLetter);
			
			LcaValuesMap lcaValues = getCoconModel().computeCoconIndicatorValuesForIfcElement(ifcElement,
					getRs2eContributeur(), phasesForComputation, coconIndicators, requestedWpCodes, requestedContrib, variantLetter, 
					dvp, referentiel, this
					);
			// With phase weights, the weighted own values are returned and the parts' values are
			// not added.
			if (lcaValues != null && phasesWeightedMap != null) {
				return LcaValuesMap.weight(lcaValues.sourceObject, lcaValues.label, phasesForComputation,
						coconIndicators, lcaValues, phasesWeightedMap);
			} else if(lcaValues != null && !childrenValuesMaps.isEmpty()) {
				childrenValuesMaps.add(lcaValues);
				return LcaValuesMap.sum(this, getLabel(), phases, coconIndicators, childrenValuesMaps);
			} else {
				return lcaValues;
			}
			
		} else if (value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) value;
			
			if (requestedContrib != null) {
				E_Rs2e_contributeur contrib = getRs2eContributeur();
				// A service must have a contributor whenever one is requested.
				if (contrib.isEqualOrInto(requestedContrib) == false) {
					return null;
				}
			}
			
			// Applies the phase weighting, if any
			List<LcaPhase> phasesForComputation = createPhasesForComputation(phases, variantLetter);
			Map<LcaPhase, Float> phasesWeightMap = getPhasesWeightedMap(variantLetter);
			LcaValuesMap lcaValues = null;
			// Without weights the service computes with its contributor. With weights it is
			// computed with a null contributor and weighted afterwards.
			if (phasesWeightMap == null) {
				// No weight 
				lcaValues = serviceInstance.computeCoconIndicatorValues(getRs2eContributeur(),
						phasesForComputation, coconIndicators, requestedWpCodes, requestedContrib, variantLetter, dvp,null,
						referentiel, null);
			} else {
				// Weights the phases the weight associated with each phase
				LcaValuesMap lcaValuesTmp = serviceInstance.computeCoconIndicatorValues(null,
						phasesForComputation, coconIndicators, requestedWpCodes,
						requestedContrib, variantLetter, dvp, null,referentiel, null);
				
				if (lcaValuesTmp != null) {
					lcaValues = LcaValuesMap.weight(lcaValuesTmp.sourceObject, 
							lcaValuesTmp.label, phasesForComputation, coconIndicators, lcaValuesTmp,
							phasesWeightMap);
				}
			}
			
			// Special cases
			if(serviceInstance.isElectrictyProvider()) {
				System.out.println("A FAIRE - isElectrictyProvider ");
			} if(serviceInstance.isHeatingCoolingNetwork()) {
				// This test is not chained to the electricity check, so a service can pass both.
				// For a network, the GWP is forced to ges × dvp × converted quantity; for example,
				// 0.2 × 50 × 10 = 100. If no measure or conversion is usable, 0 is forced.
				float forcedValueToApply = 0;
				// Gets the site to compute the initial impacts
				ProjectTreeItem ifcSiteProjectTreeItem = (ProjectTreeItem) getSiteProjectTreeItem();
				
				if(ifcSiteProjectTreeItem != null) {
					Object ifcSitevalue = ifcSiteProjectTreeItem.getValue();
					
					if(ifcSitevalue instanceof SpatialNode) {
						IfcSpatialStructureElement ifcObject = ((SpatialNode) ifcSitevalue).getSpatialStructureElement();
						
						
						if(ifcObject instanceof IfcSite) {
							IfcSite ifcSite = (IfcSite) ifcObject;
							
							R2eHeatingCoolingNetwork network = null;
							if (serviceInstance.isHeatingCoolingNetwork() || serviceInstance.isHotWaterNetwork()
									|| serviceInstance.isCoolingNetwork()) {
								// The network data is read from the site above this service.
								network = Rs2eUtils.getHeatingNetwork(ifcSite);
							}
							if (lcaValues != null && network != null) {
								//NOTE : dvp come from the site
								IMxComputedMeasure measure = serviceInstance.getMeasure(variantLetter);
								if(measure != null) {
									Float measureValue = measure.getStdValue();
									try {
										if(measureValue != null) {
											String measureUnit = measure.getStdUnit();
											Float factorEltToType = CoUtils.qtyConversion(measureValue, measureUnit, serviceInstance.getOriginalUnit());
											if(factorEltToType != null) {
												forcedValueToApply =  network.getGes() * dvp  * factorEltToType;
											} else {
												System.out.println("[computeCoconIndicatorValues] measureValue value not usable:" + measureValue + " ServiceInstance: " + getLabel());
											}
										}
									} catch (Exception e) {
										System.out.println("Exception computeCoconIndicatorValues - [computeCoconIndicatorValues] measureValue value not usable:" + measureValue + " ServiceInstance: " + getLabel());
										e.printStackTrace();
									}
								}
								// Forcing happens only when the service has values and the site
								// has a network; otherwise the values computed above are returned.
								return LcaValuesMap.force(lcaValues.sourceObject, lcaValues.label, phasesForComputation,
										coconIndicators, lcaValues, LcaCoconIndicator.GWP, forcedValueToApply);
							} 
						}
					}
				}
			}

			return lcaValues;
			
		} else {
			List<LcaValuesMap> childrenValuesMaps = new ArrayList<>();
			for (TreeItem<Object> c : getUnfilteredChildren()) {
				ProjectTreeItem childItem = (ProjectTreeItem) c;
				LcaValuesMap lvMap = childItem.computeCoconIndicatorValues(contributeur, phases, coconIndicators, requestedWpCodes, requestedContrib, variantLetter, dvp, null, referentiel, indicatorProvider);
				if (lvMap != null) {
					childrenValuesMaps.add(lvMap);
				}
			}
			
			// Other kinds sum their children under this item's label; with no child values, the
			// sum is built from an empty list.
			return LcaValuesMap.sum(this, getLabel(),
					phases, coconIndicators, childrenValuesMaps);
		}
	}


	/**
	 * @param phases
	 * @param variantLetter
	 * @return
	 */
	public List<LcaPhase> createPhasesForComputation(List<LcaPhase> phases, char variantLetter) {
		
		// A copy, so the caller's phase list is not modified.
		List<LcaPhase> phasesForComputation = new ArrayList<>(phases);
		
		Map<LcaPhase,Float> phasesWeightMap = getPhasesWeightedMap(variantLetter);
		if(phasesWeightMap != null) {
			// Weighted phases missing from the request are appended in weight-map order. For
			// example, [p1, p2] with weights on p2 and p3 gives [p1, p2, p3].
			for (Map.Entry<LcaPhase,Float> entry : phasesWeightMap.entrySet()) {
				LcaPhase phaseToWeight = entry.getKey();
				if(!phasesForComputation.contains(phaseToWeight)) {
					// Adds this phase which must be taken into account, because of the specified weight to apply
					phasesForComputation.add(phaseToWeight);
				}
			}
			return phasesForComputation;
		} 
		
		return phasesForComputation;
	}


	


	/**
	 * Recursively compute new quantities as (Dim, Poids, Vbio, Vbio-ident.)
	 * @param variantsLetter
	 * @return
	 */
	public Map<Character, MainQuantities> computeMainQuantities(List<Character> variantsLetter) {
		Map<Character, MainQuantities> variantMainQuantitiesMap = new HashMap<>();
		try {
			for (Character variantLetter : variantsLetter) {
				IMxComputedMeasure measure = getMeasure(variantLetter);
				// With no measure, the item counts as one unit.
				Float qty = 1F;
				if(measure != null) {
					qty = measure.getStdValue();
				} 
				MainQuantities variantMainQuantities = new MainQuantities();
				variantMainQuantitiesMap.put(variantLetter, variantMainQuantities);
				Float variantQty = qty;
				Float conversionFactor = getLiTypeApplicableForVariantLetter(variantLetter).getConversionFactor();

				// For example, a standard value of 2.5 with a factor of 2 gives 5, and a type
				// weight of 40 per unit then adds 200 to the weight.
				if (conversionFactor != null) {
					variantQty = variantQty * conversionFactor;
				} 

				
				TypeSearchResult typeSearchResult = getLiTypeApplicableForVariantLetter(variantLetter);
				if(typeSearchResult.isFound()) {
					if(typeSearchResult.isBuildingEltType()) {
						// Dimension	
						ILiBuildingEltType buildingEltType = (ILiBuildingEltType)typeSearchResult.getAssignableType(); 
					
						// Dim. = a
						Float w = buildingEltType.getCumulatedWeight();
						if(variantQty != null && w != null) {
							double weight = variantQty * w;
							
							// b
							double realVolume = 0.0;

							Float cumulatedRealVolume = buildingEltType.getCumulatedRealVol();
							if (cumulatedRealVolume != null) {
								realVolume = variantQty * cumulatedRealVolume;
							}

							
							double allBioResourcesWeight = variantQty * buildingEltType.getCumulatedBsWeight();
							// c= biologic resources vol identique
							double allBioResourcesVolume = variantQty * buildingEltType.getCumulatedBsVol();
							
							double woodWeight = variantQty * buildingEltType.getCumulatedWoodWeight();
							double woodVolume = variantQty * buildingEltType.getCumulatedWoodVol();
							
							// d
							double cbBio = variantQty * buildingEltType.getCumulatedCbBio();

							variantMainQuantities.volume += realVolume;
							variantMainQuantities.weight += weight;
							variantMainQuantities.woodVolume += woodVolume;
							variantMainQuantities.woodWeight += woodWeight;
							variantMainQuantities.cbBio += cbBio;
							variantMainQuantities.allBioResourcesVolume += allBioResourcesVolume;
							variantMainQuantities.allBioResourcesWeight += allBioResourcesWeight;
							// The LCA malus is scaled by the computed weight, not by the quantity.
							variantMainQuantities.cumlatedLcaMalusWeight += buildingEltType.getCumulatedLcaMalusWeightRatio().floatValue() * weight;
						}
					} else if(typeSearchResult.isEquipmentType()) {
						ILiEquipment equipmentType = (ILiEquipment) typeSearchResult.getAssignableType();
						Float c = equipmentType.getCbBio();
						Float w = equipmentType.getWeight();

						if(variantQty != null) {
							// Dim. poids				
							if(w != null) {
								double weight = variantQty * w;
								// For equipment, the wood and bio-resource shares are ratios
								// applied to the weight.
								double woodWeight  = equipmentType.getWoodRatio() * weight;
								double allBioResourcesWeight = equipmentType.getBsRatio() * weight;
								
								variantMainQuantities.weight += weight;
								
								variantMainQuantities.woodWeight += woodWeight;
								variantMainQuantities.allBioResourcesWeight += allBioResourcesWeight;
								variantMainQuantities.cumlatedLcaMalusWeight += equipmentType.getLcaMalus() * weight;
							}

							// Dim. CbBio
							if(c != null) {
								double cbBio = variantQty * c;
								variantMainQuantities.cbBio += cbBio;
							}
						}
					}
				}
				
				
			}

			// Each child's totals per variant are added to this item's, so the root holds the
			// quantities of the whole tree.
			if (getUnfilteredChildren() != null) {
				for (TreeItem<Object> c : getUnfilteredChildren()) {
					ProjectTreeItem childItem = (ProjectTreeItem) c;
					if (childItem != null) {
						Map<Character, MainQuantities> childVariantMainQuantitiesMap = childItem
								.computeMainQuantities(variantsLetter);

						for (Character variant : variantsLetter) {
							MainQuantities fatherMainQtites = variantMainQuantitiesMap.get(variant);
							MainQuantities childMainQtites = childVariantMainQuantitiesMap.get(variant);

							if (childMainQtites != null) {
								fatherMainQtites.add(childMainQtites);
							}
						}
					}
				}
			} else {
				return variantMainQuantitiesMap;
			}

		} catch (Exception e) {
			// Any exception stops the walk, and the map is returned with what was summed so far.
			System.out.println("Exception ProjectTreeItem:" + getLabel() + " - computeMainQuantities:" + e);
			e.printStackTrace();
		}

		return variantMainQuantitiesMap;
	}
	
	
	/**
	 * Recursively computes the biogenic carbon (CbBio) of this node and its descendants
	 * @param variantLetter
	 * @return
	 */
	public float computeCbBio(Character variantLetter) {
		// Same quantity rules as computeMainQuantities, limited to CbBio for one variant.
		float cbBio = 0.0F;
		try {
				IMxComputedMeasure measure = getMeasure(variantLetter);
				Float qty = 1F;
				if (measure != null) {
					qty = measure.getStdValue();
				}
				Float variantQty = qty;
				Float conversionFactor = getLiTypeApplicableForVariantLetter(variantLetter).getConversionFactor();

				if (conversionFactor != null) {
					variantQty = variantQty * conversionFactor;
				} 

				
				TypeSearchResult typeSearchResult = getLiTypeApplicableForVariantLetter(variantLetter);
				if(typeSearchResult.isFound()) {
					if(typeSearchResult.isBuildingEltType()) {
						// Dim. CbBio
						ILiBuildingEltType buildingEltType = (ILiBuildingEltType)typeSearchResult.getAssignableType(); 

						if(variantQty != null && buildingEltType.getCumulatedCbBio() != null) {
							cbBio += (variantQty * buildingEltType.getCumulatedCbBio());
						}
					} else if(typeSearchResult.isEquipmentType()) {
						ILiEquipment equipmentType = (ILiEquipment) typeSearchResult.getAssignableType();
						Float c = equipmentType.getCbBio();

						if(variantQty != null) {
							// Dim. CbBio
							if(c != null) {
								cbBio += (variantQty * c);
							}
						}
					}
				}
				
				
			

			if (getUnfilteredChildren() != null) {
				for (TreeItem<Object> c : getUnfilteredChildren()) {
					ProjectTreeItem childItem = (ProjectTreeItem) c;
					if (childItem != null) {
						float childCbBio = childItem.computeCbBio(variantLetter);
						
						cbBio += childCbBio;
							
					}
				}
			} else {
				return cbBio;
			}

		} catch (Exception e) {
			// On an exception, the partial sum gathered so far is returned.
			System.out.println("Exception ProjectTreeItem:" + getLabel() + " - computeCbBio:" + e);
			e.printStackTrace();
		}

		return cbBio;
	}
	
	

	/**
	 * @return Can the item handle functional unit information ?
	 */
	public boolean canHandleConversionFactor() {
		Object value = getValue();
		if(value instanceof IfcElement) {
			return true;
		}
		return false;
	}
	
	public boolean isModifiable() {
		Object value = getValue();
		return value instanceof IfcElement || value instanceof ServiceInstance;
	}
	
	/**
	 * @return Can the item handle user comment information ?
	 */
	public boolean canHandleUserComment() {
		Object value = getValue();
		if(value instanceof SpatialNode || value instanceof IfcObject) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return Can the item handle CONCO type information ?
	 */
	public boolean canHandleCoconType() {
		if(canHandleBuildingType()) {
			return true;
		}
		if(canHandleMaterial()) {
			return true;
		}
		if(canHandleEquipment()) {
			return true;
		}
		if(canHandleService()) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return Can the item handle building type information ?
	 */
	public boolean canHandleBuildingType() {
		Object value = getValue();
		if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
			if(node.getTypeObject() != null) {
				return true;
			}
			return false;
		}
		if(value instanceof IfcBuildingElement) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return Can the item handle material information ?
	 */
	public boolean canHandleMaterial() {
		Object value = getValue();
		if(value instanceof IfcElement) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return Can the item handle equipment type information ?
	 */
	public boolean canHandleEquipment() {
		Object value = getValue();
		if(value instanceof IfcDistributionElement || value instanceof IfcTransportElement) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return Can the item handle service type information ?
	 */
	public boolean canHandleService() {
		Object value = getValue();
		if(value instanceof ServiceInstance) {
			return true;
		}
		return false;
	}

	/**
	 * @param variantLetter
	 * @return the type applicable to the managed object for the provided variant
	 */
	public TypeSearchResult getLiTypeApplicableForVariantLetter(char variantLetter) {
		// Never null: kinds without an applicable type get an empty TypeSearchResult, so callers
		// can query it directly.
		Object value = getValue();
		if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
			IfcTypeObject ifcTypeObject = node.getTypeObject();
			// A type node without a type object falls through to the empty result.
			if(ifcTypeObject != null) {
				return getCoconModel().getLiTypeApplicableForVariantLetterAndIfcTypeObject(variantLetter, ifcTypeObject);
			}
		} else if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			return getCoconModel().getLiTypeApplicableForVariantLetterAndIfcElement(variantLetter, ifcElement);
		} else if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance)value;
			return serviceInstance.getLiTypeApplicableForVariantLetter(variantLetter);
		}
		return new TypeSearchResult(null);

	}
	

	/**
	 * Return the a map which explains which assignable is applicable for this
	 * tree item and the concerned variant
	 * 
	 * @return
	 */
	public Map<Character, TypeSearchResult> getLiTypeApplicableMap() {
		// Linked, so the entries follow the model's variant order.
		Map<Character, TypeSearchResult> liTypeApplicableMap = new LinkedHashMap<>();
		for(Character variantLetter : getVariantLetters()) {
			liTypeApplicableMap.put(variantLetter, getLiTypeApplicableForVariantLetter(variantLetter));
		}
		return liTypeApplicableMap;
	}


	/**
	 * Associates the concerned {@link ILiAssignableType} with the provided variant<br>
	 * @param variantLetter the variant
	 * @param assignableType the type to assign
	 */
	public void internal_setLiTypeAssignableForVariantLetter(char variantLetter, ILiAssignableType assignableType, List<IDataXfcModelChange> dataXfcModelChanges) {
		Object value = getValue();
		// Variants are stored by number; the letter only names them.
		int variantNumber = getCoconModel().getVariantNumberForLetter(variantLetter);
		if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
			IfcTypeObject ifcTypeObject = node.getTypeObject();
			if(ifcTypeObject != null) {
				getCoconModel().setLiTypeAssignableToIfcTypeObjectForVariantNumber(ifcTypeObject, variantNumber, assignableType, dataXfcModelChanges);
			}
		} else if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			getCoconModel().setLiTypeAssignableToIfcElementForVariantNumber(ifcElement, variantNumber, assignableType, dataXfcModelChanges);
		} else if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance)value;
			serviceInstance.setLiTypeAssignableForVariantNumber(variantNumber, assignableType, dataXfcModelChanges);
		}

	}
	
	/**
	 * Associates the correct quantity for the designated variant. 
	 * Firstly, a qty is associated if it represents a ratio which must be applied, a multiplier from the original quantity
	 * @param variantLetter concerned variant
	 * @param measureQty NULL if the quantity must be removed, a new string otherwise
	 * @param qtyType is the type associated with the managed quantity
	 */
	public void internal_setMeasureQtyForVariantLetter(char variantLetter, String measureQty, String qtyType, List<IDataXfcModelChange> dataXfcModelChanges) {
		CoconModel coconModel = getCoconModel();
		Object value = getValue();
		int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
		if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			IfcModel ifcModel = coconModel.getIfcModel();
			
			IMxComputedMeasure measure = coconModel.computeMeasureForElement(ifcElement, variantLetter);
			// Stored per variant; if qtyType is Q and the variant number is 2, the property is
			// named Q_2.
			String qtyPropName = qtyType + '_' + variantNumber;
				
			IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcElement, "VALLAREX");
			// Removing from an element without the VALLAREX set changes nothing. The set is
			// created only when there is a value to write.
			if(propOrQuantSet == null) {
				if(measureQty == null) {
					return;
				}
				propOrQuantSet = XfcObject.createPropOrQuantSet(ifcElement, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			}
			
			if(measureQty == null) {
				XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, qtyPropName, dataXfcModelChanges);
			} else {
		
				EMeasureType mType = measure.getMeasureType();
				
				// The value class follows the measure type; when none is known, nothing is
				// written.
				Class<?> ifcValueClass = EMeasureType.getDefaultValueClassNameForType(mType);
				if(ifcValueClass != null) {
					XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, qtyPropName, ifcValueClass, measureQty, dataXfcModelChanges);
				} else {
					System.out.println("ProjectTreeItem - internal_setMeasureQtyForVariantLetter - ifcValueClass = null for:" + getLabel());
				}

			}
		} else if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance)value;
			serviceInstance.setMeasureQtyForVariantNumber(variantNumber, measureQty, dataXfcModelChanges);
		}
	}
	
	
	/**
	 * Set/removes the formula which will be used to calculate a variant.
	 * 
	 * @param measure The measure holding the new formula
	 */
	public void internal_setFormula(IMxComputedMeasure measure, List<IDataXfcModelChange> dataXfcModelChanges) {
		CoconModel coconModel = getCoconModel();
		Object value = getValue();
		if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			IfcModel ifcModel = coconModel.getIfcModel();
			
			String qtyPropName = "choosedFormula";
			
			
			// A measure without a formula leaves the stored property unchanged, while an empty
			// formula text removes it.
			if (measure.getFormula() != null) {
				String formulaAsString = measure.getFormula().getHumanReadableFormula();

				IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcElement, "VALLAREX");
				if (propOrQuantSet == null) {
					if (formulaAsString == null) {
						return;
					}
					propOrQuantSet = XfcObject.createPropOrQuantSet(ifcElement, ifcModel, "VALLAREX", true,
							dataXfcModelChanges);
				}

				if (formulaAsString == null || formulaAsString.length() == 0) {
					XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, qtyPropName, dataXfcModelChanges);
				} else {
					Class<?> ifcValueClass = IfcText.class;
					XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, qtyPropName, ifcValueClass,
							formulaAsString, dataXfcModelChanges);
				}
			}
		}
	}

	/**
	 * Set/removes the qty which will be used to calculate a variant
	 * 
	 * @param measure
	 *            The measure holding the new quantity
	 */
	public void internal_setFormulaQty(IMxComputedMeasure measure, List<IDataXfcModelChange> dataXfcModelChanges) {
		CoconModel coconModel = getCoconModel();
		Object value = getValue();

		String measureQty = null;
		Float stdValue = measure.getStdValue();
		if (stdValue != null) {
			// Written with Float.toString, so 2.5 becomes "2.5". A null standard value removes the
			// property.
			measureQty = stdValue.toString();
		}

		if (value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			IfcModel ifcModel = coconModel.getIfcModel();

			String qtyPropName = "choosedFormulaQuant";

			IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcElement, "VALLAREX");
			if (propOrQuantSet == null) {
				if (measureQty == null) {
					return;
				}
				propOrQuantSet = XfcObject.createPropOrQuantSet(ifcElement, ifcModel, "VALLAREX", true,
						dataXfcModelChanges);
			}

			if (measureQty == null || measureQty.length() == 0) {
				XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, qtyPropName, dataXfcModelChanges);
			} else {

				EMeasureType mType = measure.getMeasureType();

				Class<?> ifcValueClass = EMeasureType.getDefaultValueClassNameForType(mType);
				if (ifcValueClass != null) {
					XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, qtyPropName, ifcValueClass, measureQty,
							dataXfcModelChanges);
				} else {
					System.out
							.println("ProjectTreeItem - internal_setFormulaQty - ifcValueClass = null for:" + getLabel());
				}
			}
		}
	}

	/**
	 * Set/removes the unit which will be used to calculate a variant
	 * 
	 * @param measure
	 *            The measure holding the new unit
	 */
	public void internal_setFormulaUnit(IMxComputedMeasure measure, List<IDataXfcModelChange> dataXfcModelChanges) {
		CoconModel coconModel = getCoconModel();
		Object value = getValue();
		if (value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			IfcModel ifcModel = coconModel.getIfcModel();

			String qtyPropName = "choosedFormulaUnit";

			String unit = measure.getStdUnit();

			IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcElement, "VALLAREX");
			if (propOrQuantSet == null) {
				if (unit == null) {
					return;
				}
				propOrQuantSet = XfcObject.createPropOrQuantSet(ifcElement, ifcModel, "VALLAREX", true,
						dataXfcModelChanges);
			}

			// A null or empty unit removes the stored unit.
			if (unit == null || unit.length() == 0) {
				XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, qtyPropName, dataXfcModelChanges);
			} else {

				Class<?> ifcValueClass = IfcText.class;
				XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, qtyPropName, ifcValueClass, unit,
						dataXfcModelChanges);
			}
		}
	}
	
	/**
	 * Triggers a notification event about a change of content, to all {@link IProjectTreeItemChangeListener} 
	 * registered on the current item. The change will be simultaneously sent to all 
	 * the parent items recursively
	 * 
	 * @param change The triggered change of content 
	 */
	public void notifyChange(IProjectTreeItemChange change) {
		// This item's listeners are called first, then each ancestor's with the same change
		// object, so the root hears every change made in its subtree.
		if (changeListeners != null) {
			for (IProjectTreeItemChangeListener changeListener : changeListeners) {
				changeListener.itemChanged(change);
			}
		}
		
		if (getParent() != null) {
			ProjectTreeItem parent = (ProjectTreeItem) getParent();
			parent.notifyChange(change);
		}
	}
	
	/**
	 * This function change the value to null then to the good one, in order to refresh the item
	 * @param forceAlsoChildren 
	 */
	public void forceRefresh(boolean forceAlsoChildren) {
		Object value = getValue();
		
		// A JavaFX property fires only when its value changes, so the null step forces the cell to
		// redraw even though the value ends up the same.
		setValue(null);
		setValue(value);
		
		if(forceAlsoChildren) {
			// Only the filtered children are refreshed.
			for (TreeItem<Object> c : getChildren()) {
				ProjectTreeItem child = (ProjectTreeItem) c;
				child.forceRefresh(true);
			}
		}
	}
	
	public void forceParentRefresh() {
		ProjectTreeItem parentPti = (ProjectTreeItem)getParent();
		if(parentPti != null) {
			parentPti.forceRefresh(true);
		}
		
	}
	
	public ProjectTreeItem getRootProjectTreeItem() {
		ProjectTreeItem parent = (ProjectTreeItem) getParent();
		if(parent ==  null) {
			return this;
		}
		return parent.getRootProjectTreeItem();
	}

	
	// **********************************************************************************************
	//
	// IILcaCoconIndicatorProvider implemented methods
	//
	// **********************************************************************************************
	
	@Override
	public boolean canManageVariants() {
		return true;
	}
	
	@Override
	public List<Character> getVariantLetters() {
		CoconModel coconModel = getCoconModel();
		if (coconModel != null) {
			return coconModel.getVariantLetters();
		}
		// No model means no variants, so the list is empty.
		return new ArrayList<>();
	}

	/**
	 * Returns the measure corresponding to the provided variant letter. If qty
	 * type is defined, return the assigned measure to the variant letter with
	 * the provided qty type, else return the qty with default measure type
	 * 
	 * @param variantLetter
	 *            {@link IILcaCoconIndicatorProvider#getVariantLetters()}
	 * @return The measure of the managed object for the provided variant letter
	 */
	public IMxComputedMeasure getMeasure(char variantLetter) {
		Object value = getValue();
		if(value instanceof SpatialNode) {
			IfcSpatialStructureElement ifcSpatialStructureElement = ((SpatialNode) value).getSpatialStructureElement();
			// Among spatial nodes, only spaces have a measure.
			if(ifcSpatialStructureElement instanceof IfcSpace) {
				IfcSpace ifcSpace = (IfcSpace) ifcSpatialStructureElement;
				return getCoconModel().computeMeasureForIfcSpace(ifcSpace, variantLetter);	
			}
		} else if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
			if(node.getTypeObject() != null) {
				// The unit is the unit of the measure assigned to this type
				// object)
				return node.getCumulatedComputedMeasure(variantLetter);
			}
		} else if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			return getCoconModel().computeMeasureForIfcElement(ifcElement, variantLetter);
		} else if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance)value;
			return serviceInstance.getMeasure(variantLetter);
		}
		// null for every other kind.
		return null;
	}
	
	/**
	 * Will include a list of all formulated measures
	 * 
	 * @param variantLetter
	 * @return
	 */
	public List<IMxComputedMeasure> getMeasureList(char variantLetter) {
		Object value = getValue();
			// Unlike getMeasure(), a type node answers here even without a type object.
			if(value instanceof SpatialByClassAndTypeObjectNode) {
				SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
					// The unit is the unit of the measure assigned to this type object)
					return node.getComputedMeasureList(variantLetter);
			} else if(value instanceof IfcElement) {
				IfcElement ifcElement = (IfcElement) value;
				return getCoconModel().computeMeasureListForIfcElement(ifcElement, variantLetter);
			} else if(value instanceof ServiceInstance) {
				ServiceInstance serviceInstance = (ServiceInstance)value;
				return serviceInstance.getMeasureList(variantLetter);
			}
		return null;
	}

	/**
	 * If an equipment or a service is assigned to the corresponding variant letter,
	 * returns the list of available LCA phase codes for it.<br>
	 * 
	 * @param variantLetter
	 * @return All the available phase codes, or null
	 */
	public List<String> getAvailablePhaseCodeList(char variantLetter) {
		TypeSearchResult typeSearchResult  = getLiTypeApplicableForVariantLetter(variantLetter);
		if (typeSearchResult.isFound()) {
			if(typeSearchResult.isEquipmentType()) {
				LiEquipment equipmentType = (LiEquipment)typeSearchResult.getAssignableType();
				return equipmentType.availableLcaPhaseCodeList;
			} else if(typeSearchResult.isService()) {
				LiService service = (LiService)typeSearchResult.getAssignableType();
				return service.availableLcaPhaseCodeList;
			}
		}
		return null;
	}
	
	/**
	 * Return the map of measures and variant letters of the current node
	 * 
	 * @return The measure by variant letter Map
	 */
	public Map<Character,IMxComputedMeasure> getVariantMeasureMap() {
		Map<Character, IMxComputedMeasure> variantMeasureMap = new LinkedHashMap<>();
		for (Character variantLetter : getVariantLetters()) {
			variantMeasureMap.put(variantLetter, getMeasure(variantLetter));
		}
		return variantMeasureMap;
	}
	
	/**
	 * @return The global multiplier to apply to a ILcaCoconIndicatorProvider height in order to obtain a height expressed in millimeter.
	 * For example, returns 1/1000 if the CAD geometry unit is the meter, and 1 if the CAD geometry unit is the millimeter.
	 */
	public double getGlobalScaleFactorToMmThickness() {
		// With no model the scale is 1, so millimetres are assumed.
		return (coconModel != null) ? coconModel.getGlobalScaleFactorToMmThickness() : 1d;
	}
	
	/**
	 * @return The computed unit of the managed object
	 */
	public String getStdUnit() {
		try {
			Object value = getValue();
			if(value instanceof SpatialByClassAndTypeObjectNode) {
				SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
				// Type nodes report the unit of variant A.
				return node.getCumulatedComputedMeasure(CoConstants.A_VARIANT).getStdUnit();
			} else if(value instanceof IfcElement) {
				IfcElement ifcElement = (IfcElement) value;
				return getCoconModel().computeStdUnitForIfcElement(ifcElement);
			} else if(value instanceof ServiceInstance) {
				ServiceInstance serviceInstance = (ServiceInstance)value;
				return serviceInstance.getStdUnit();
			}
		} catch (Exception e) {
			// Exceptions are swallowed, and the method then returns null.
			System.out.println("Exception ProjectTreeItem - getStdUnit - label : " + getLabel());
		}
		return null;
	}

	public String getOriginalUnit() {
		Object value = getValue();
		if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
				return node.getCumulatedComputedMeasure(CoConstants.A_VARIANT).getOriginalUnit();
		} else if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
				return getCoconModel().computeOriginalUnitForIfcElement(ifcElement);
		} else if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance)value;
			return serviceInstance.getOriginalUnit();
		}
		return null;
	}

	/**
	 * @return The list of possible units which can be used by the managed object
	 */
	public List<String> getUnitList() {
		List<String> unitList = new ArrayList<>();
		try {
			Object value = getValue();
			if(value instanceof SpatialByClassAndTypeObjectNode) {
				SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
				List<IMxComputedMeasure> measureList = node.getComputedMeasureList(CoConstants.A_VARIANT);
				List<String> stdUnitList = new ArrayList<>();
				for (IMxComputedMeasure measure : measureList) {
					stdUnitList.add(measure.getStdUnit());
				} 
				return stdUnitList;
			} else if(value instanceof IfcElement) {
				IfcElement ifcElement = (IfcElement) value;
				return getCoconModel().computeStdUnitListForIfcElement(ifcElement);
			} else if(value instanceof ServiceInstance) {
				ServiceInstance serviceInstance = (ServiceInstance)value;
				return serviceInstance.getUnitList();
			}
		} catch (Exception e) {
			// On an exception, the empty list is returned.
			System.out.println("Exception ProjectTreeItem - getAllUnits - label : " + getLabel());
		}
		return unitList;
	}
	
	/**
	 * Returns the child of the current item that contains the associated object, and if it exists
	 * 
	 * @param object The object to search
	 * 
	 * @return The found {@link ProjectTreeItem}, or null if it does not exist
	 */
	public ProjectTreeItem getChildTreeItemForObject(Object object) {
		// Reads the internal list directly, without the lazy fill, so it finds nothing before the
		// children have been filled. Children must hold non-null values.
		for (TreeItem<Object> childItem : getInternalChildren()) {
			if (childItem.getValue().equals(object)) {
				return (ProjectTreeItem) childItem;
			}
		}
		return null;
	}

	/**
	 * @return the current IFC element or element type linked to the searched information
	 */
	public ClassInterface getIfcElementOrType() {
		Object value = getValue();
		if(value instanceof IfcElement) {
			return (IfcElement) value;
		}
		if(value instanceof SpatialByClassAndTypeObjectNode) {
			return ((SpatialByClassAndTypeObjectNode)value).getTypeObject();
		}
		return null;
	}

	/**
	 * @return The internal report object number for the current {@link ProjectTreeItem}
	 */
	public Integer getReportObjectNumber() {
		return reportObjectNumber;
	}
	

	/**
	 * @param reportObjectNum set the report object number
	 */
	public void setReportObjectNumber(Integer reportObjectNum) {
		reportObjectNumber = reportObjectNum;
		// Refreshed so the cell shows the new number.
		forceRefresh(false);
	}
	
	
	/**
	 * Deletes all the report images of the managed object
	 * @return
	 */
	public boolean deleteAllImagesFromReportDirectory() {
		String uuid = getGlobalId();
		// The number is cleared only when the deletion succeeds.
		if (Report.deleteAllReportImagesOfAnUuid(uuid)) {
			reportObjectNumber = null;
			forceRefresh(false);
			return true;
		} else {
			return false;
		}
	}

	/** 
	 * @return if the materialSelect is an IFC object which allows for example
	 * to create material layer list...
	 */
	public boolean canDeduceMaterialInfoFromCurrentContext() {
		// Based on getIfcClass(), so type nodes use the material of their type object.
		IfcMaterialSelect materialSelect = getIfcMaterialSelectFromCurrentContext();
		if(materialSelect instanceof IfcMaterialLayerSet ) {
			return true;
		}
		if(materialSelect instanceof IfcMaterialLayerSetUsage) {
			return true;
		}
		if(materialSelect instanceof IfcMaterial ) {
			return true;
		}
		if(materialSelect instanceof IfcMaterialList ) {
			return true;
		}
		if(materialSelect instanceof IfcMaterialConstituent ) {
			return true;
		}
		if(materialSelect instanceof IfcMaterialConstituentSet ) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * @return the current IFC materialSelect
	 */
	public IfcMaterialSelect getIfcMaterialSelectFromCurrentContext() {
		ClassInterface ifcElementOrType = getIfcClass();
		if(ifcElementOrType instanceof IfcElementType) {
			return XfcElementType.getMaterialSelect((IfcElementType)ifcElementOrType);
		}		
		if(ifcElementOrType instanceof IfcElement) {
			return XfcElement.getMaterialSelect((IfcElement)ifcElementOrType);
		}		
		return null;
	}	
	
	
	/**
	 * The textual label of the content. For IFC spatial object, it is the IFC_CLASS if not specific assigned in application model
	 * @return the textual label of the managed object
	 */
	public String getReportTag() {
		Object value = getValue();
		
		String nameForReportsString = null;
		if(value instanceof RootInterface) {
			nameForReportsString = CoconResources.getReportTagForIfcClass((RootInterface)value);
		} else if(value instanceof CoconModel) {
			CoconModel node = (CoconModel)value;
			nameForReportsString = node.getReportTag();
		} else if(value instanceof ICoconProjectNode) {
			ICoconProjectNode node = (ICoconProjectNode)value;
			nameForReportsString = node.getReportTag();
		} 
		// Missing resources start with "!", as in getHumanReadableName().
		if(nameForReportsString != null && nameForReportsString.startsWith("!")) {
			nameForReportsString =  getIfcClassName();
		}
		return nameForReportsString;
	}
	
	
	/**
	 * @return the UUID to use in report (signet purpose) or on null if not found
	 */
	public String getGlobalId() {
		Object value = getValue();
		String uuid = null;
		// The fake ids have the 22 characters of an IFC GlobalId.
		if(value instanceof CoconBimApplicationModelRoot) {
			uuid = fakeApplicationPtiUID;
		} else if(value instanceof CoconModel) {
			uuid = fakeCoconModelPtiUID;
		} else if(value instanceof BuildingElementsRootNode) {
			// Grouping nodes have no id, and getAllDescendantItemsFromUuidList skips them.
			uuid = null;
		} else if(value instanceof EquipmentsRootNode) {
			uuid = null;
		}  else if(value instanceof EquipmentsByClassNode) {
			uuid = null;
		} else if(value instanceof SpatialNode) {
			SpatialNode node = (SpatialNode) value;
			IfcSpatialStructureElement spatialStructureElement = node.getSpatialStructureElement();
			uuid = spatialStructureElement.getGlobalId().getDecodedValue();
		} else if(value instanceof SpatialByClassNode) {
			String firstEltUuid = "?";
			SpatialByClassNode spatialByClassNode = (SpatialByClassNode) value;
			IfcSpatialStructureElement spatialStructureElement = spatialByClassNode.getSpatialStructureElement();
			SET<? extends IfcRelContainedInSpatialStructure> elts = spatialStructureElement.getContainsElements_Inverse();
			if(elts != null) {
				Iterator<? extends IfcRelContainedInSpatialStructure> iterator = elts.iterator();
				while(iterator.hasNext()) {
					IfcRelContainedInSpatialStructure setElement = iterator.next();
					SET<? extends IfcProduct> related = setElement.getRelatedElements();
					if(!related.isEmpty()) {
						IfcProduct firstElement = related.iterator().next();
						firstEltUuid = firstElement.getGlobalId().getDecodedValue();
					}
				}
			}
			
			// A by-class node returns the id of its spatial element, the same id as the
			// SpatialNode above it; getRichId tells the two apart.
			uuid = spatialStructureElement.getGlobalId().getDecodedValue();
		} else if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
			IfcTypeObject typeObject = node.getTypeObject();
			if(typeObject != null) {
				uuid = typeObject.getGlobalId().getDecodedValue();
			} else {
				// Without a type object, the first element's id is used, so the node must hold at
				// least one element.
				uuid = node.getElements().get(0).getGlobalId().getDecodedValue();
			}
		} else if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			uuid =  ifcElement.getGlobalId().getDecodedValue();
		} else if(value != null) {
			String s = "!!!!!!!!!!!!!!!!!!!!!!";
			s += value.toString();
			//Try to have an uuid
			uuid = s.substring(0, 22);
		} else {
			uuid = "??????????????????????";
		}
		
		return uuid;
	}
	
	
	public String getRichId() {
		Object value = getValue();
		
		String uuid = null;
		if(value instanceof CoconBimApplicationModelRoot) {
			uuid = "CoconBimApplicationModelRoot_" + fakeApplicationPtiUID;
		} else if(value instanceof CoconModel) {
			CoconModel coconModel = (CoconModel) value;
			uuid = "CoconModel" + fakeCoconModelPtiUID;
		} else if(value instanceof SpatialNode) {
			SpatialNode node = (SpatialNode) value;
			IfcSpatialStructureElement spatialStructureElement = node.getSpatialStructureElement();
			// The class name prefix keeps ids of different kinds apart even when they share a
			// GlobalId.
			uuid = spatialStructureElement.getClassName() + "_" + spatialStructureElement.getGlobalId().getDecodedValue();
		} else if(value instanceof SpatialByClassNode) {
			String firstElementClassName = "?";
			String firstEltUuid = "?";
			SpatialByClassNode spatialByClassNode = (SpatialByClassNode) value;
			IfcSpatialStructureElement spatialStructureElement = spatialByClassNode.getSpatialStructureElement();
			SET<? extends IfcRelContainedInSpatialStructure> elts = spatialStructureElement.getContainsElements_Inverse();
			
			Iterator<? extends IfcRelContainedInSpatialStructure> iterator = elts.iterator();
			while(iterator.hasNext()) {
				IfcRelContainedInSpatialStructure setElement = iterator.next();
				SET<? extends IfcProduct> related = setElement.getRelatedElements();
				if(!related.isEmpty()) {
					IfcProduct firstElement =  related.iterator().next();
							// Overwritten for each relation, so the prefix comes from the first
							// element of the last non-empty relation.
							firstElementClassName = firstElement.getClassName();
							firstEltUuid = firstElement.getGlobalId().getDecodedValue();
				}
			}
			uuid = firstElementClassName + "_" + spatialStructureElement.getGlobalId().getDecodedValue();
			
		} else if(value instanceof SpatialByClassAndTypeObjectNode) {
			SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode)value;
			IfcTypeObject typeObject = node.getTypeObject();
			if(typeObject != null) {
				String className = typeObject != null ? XfcTypeObject.getName(typeObject) : null;
				uuid = className + "_" + typeObject.getGlobalId().getDecodedValue();
			} else {
				uuid= "SpatialByClassAndTypeObjectNode_" + node.getElements().get(0).getGlobalId().getDecodedValue();
			}
		} else if(value instanceof BuildingElementsRootNode) {
			uuid = null;
		} else if(value instanceof EquipmentsRootNode) {
			uuid = null;
		}  else if(value instanceof EquipmentsByClassNode) {
			uuid = null;
		} else if(value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			uuid =  ifcElement.getClassName() + "_" + ifcElement.getGlobalId().getDecodedValue();
		} else if(value != null) {
			String s = "!!!!!!!!!!!!!!!!!!!!!!";
			s += value.toString();
			//Try to have an uuid
			uuid = s.substring(0, 22);
		} else {
			uuid = "??????????????????????";
		}
		
		return uuid;
	}
	
	/**
	 * Returns the variant comment associated to the provided variant 
	 * 
	 * @param variantLetter The variant to search
	 * 
	 * @return The {@link ProjectTreeItemVariantComment}, or null if no such comment exists yet
	 */
	public ProjectTreeItemVariantComment getVariantComment(char variantLetter) {
		// null when there is no model, the value is not an IfcObject, or no comment is stored.
		ProjectTreeItemVariantComment variantComment = null;
		if(coconModel != null) {
			//VariantNumber is needed to get the correct comment
			String objectComment = null;
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			
			Object value = getValue();
			if(value instanceof IfcObject) {
				objectComment = XfcObject.getUserCommentForVariantNumber((IfcObject)value, variantNumber);
			}
			
			if (objectComment != null) {
				variantComment = new ProjectTreeItemVariantComment(variantLetter);

				if (objectComment != null) {
					variantComment.addCommentPart(false, "userComment" , objectComment);
				}
			}
		}
		return variantComment;
	}


	
	/**
	 * WARNING can return null.
	 * 
	 * @param variantLetter The letter of the variant to search
	 * 
	 * @return
	 */
	public Map<LcaPhase,Float> getPhasesWeightedMap(char variantLetter) {
		Map<LcaPhase,Float> phasesWeightedMap = null;
		Object value = getValue();

		String phasesCodesToWeight = null;
		if (value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			phasesCodesToWeight = getCoconModel().getPhasesWeight(ifcElement, variantLetter);
		} else if (value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) value;
			phasesCodesToWeight = serviceInstance.getPhasesWeight(variantLetter);
		}
		if(phasesCodesToWeight != null && phasesCodesToWeight.length() > 0) {
			phasesWeightedMap = new LinkedHashMap<>();
			
			// Entries are "code weight" pairs separated by ";". For example, "c1 0.5;c2 1.2" gives
			// {c1=0.5, c2=1.2} in that order. Each entry needs a code and a weight separated by
			// one space, and a repeated phase keeps its first weight.
			for (String phaseCodeAndWeightString : phasesCodesToWeight.split(";")) {
				String[] phaseCodeAndWeight = phaseCodeAndWeightString.split(" ");
				LcaPhase phase = LcaPhase.getPhaseForCode(phaseCodeAndWeight[0]);
				if(!phasesWeightedMap.containsKey(phase)) {
					Float f = Float.valueOf(phaseCodeAndWeight[1]);
					phasesWeightedMap.put(phase, f);
				}
			}
			// An empty or absent string gives null, not an empty map.
			return phasesWeightedMap;
		}
		return phasesWeightedMap;
	}
	
	

	public String getFluideFrigoIdQty(char variantLetter) {
		String fluideFrigoIdQty = null;
		Object value = getValue();
		if (value instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) value;
			fluideFrigoIdQty = getCoconModel().getFluideFrigoIdQty(ifcElement, variantLetter);
		}
		return fluideFrigoIdQty;
	}
	
	/**
	 * Create a type from managed ifc data.
	 * @return the new created type, or null
	 */
	public ILiBuildingEltType createBuildIngEltTypeFromIfc() {
		Object treeItemValue = getValue();
		

		if (treeItemValue instanceof IfcElement || treeItemValue instanceof SpatialByClassAndTypeObjectNode) {
			IfcMaterialSelect materialSelect = null;
			if (treeItemValue instanceof SpatialByClassAndTypeObjectNode) {
				IfcTypeObject typeObject = ((SpatialByClassAndTypeObjectNode) treeItemValue).getTypeObject();
				if (typeObject instanceof IfcElementType) {
					materialSelect = XfcElementType.getMaterialSelect((IfcElementType) typeObject);
				}
			} else if (treeItemValue instanceof IfcElement) {
				materialSelect = XfcElement.getMaterialSelect((IfcElement) treeItemValue);
			}

			if (materialSelect != null) {
				// Thicknesses are converted to millimetres with the model scale.
				XfcMaterialSelect.MaterialListInfo materialListInfo = XfcMaterialSelect.getMaterialListInfo(materialSelect,
						getGlobalScaleFactorToMmThickness());
				if (materialListInfo != null) {
					// A fresh type with no family, named after the material list.
					ILiBuildingEltType newType = new LiBuildingEltType(CoUniqueId.randomUniqueId());
					newType.setBuildingEltFamily(null);
					newType.setLabel(materialListInfo.name);
					int pos =0;
					for (XfcMaterialSelect.MaterialInfo materialInfo : materialListInfo.materialInfos) {
						String s = CoconResources.getString("ProjectPane.variantCell.insertMaterialHere.text");
						Double thickness = materialInfo.thickness;
						if (thickness == null) {
							// A missing thickness gives a 1 mm placeholder, but the component
							// quantity is then left unset.
							thickness = 1d;
						}
						ILiMaterial materialPlaceholder = new MaterialPlaceholder("mm", thickness, s); 
						ILiComponent newComponent = new LiComponent(newType, materialPlaceholder);
						newComponent.setComment(materialInfo.name);
						if(materialInfo.thickness != null) {
							newComponent.setQuantity(materialInfo.thickness + "");
						}
						newType.addComponent(newComponent, pos);
						// Components keep the order of the IFC material list.
						pos++;
					}
					return newType;
				}
			}
		}
		return null;
	}	
	
	@Override
	public void childAdded(Object child) {
		checkLeafNextTime = true;
		ObservableList<TreeItem<Object>> internalChildren = getInternalChildren();
		// Appended without sorting. The new item registers in the fast access map and, once its
		// children are filled, as a listener of its own node.
		internalChildren.add(new ProjectTreeItem(child, this.coconModel));
		setExpanded(true);
	}

	@Override
	public void childrenAdded(Collection<? extends Object> children) {
		checkLeafNextTime = true;
		ObservableList<TreeItem<Object>> internalChildren = getInternalChildren();
		List<ProjectTreeItem> treeItemsToAdd = new ArrayList<>();
		for (Object child : children) {
			treeItemsToAdd.add(new ProjectTreeItem(child, this.coconModel));
		}
		internalChildren.addAll(treeItemsToAdd);
		setExpanded(true);
	}

	@Override
	public void childRemoved(Object child) {
		checkLeafNextTime = true;
		ObservableList<TreeItem<Object>> internalChildren = getInternalChildren();
		// Only the first item whose value equals child is removed, and that item stops listening
		// to its node.
		ProjectTreeItem childPTI = null;
		for (TreeItem<Object> item : internalChildren) {
			if(child.equals(item.getValue())) {
				childPTI = (ProjectTreeItem) item;
				break;
			}
		}
		if(childPTI != null) {
			if (child instanceof ICoconProjectNode) {
				((ICoconProjectNode) child).removeCoconProjectNodeListener(childPTI);
			} 
			internalChildren.remove(childPTI);
		}
	}



	public Pair<Float, String> computeEntityCoeffAndFunctionalUnitInfo(String entity, Integer variantNumber) {
		// Gives a coefficient to multiply totals by and a text naming the functional unit; both
		// default to 1 and "" when the entity does not apply.
		Float entityCoeff = 1F;
		String functionalUnitInfo = null;
		functionalUnitInfo ="";
		Integer inhabitantsNumber = getInhabitantsNumber(variantNumber);
		Float floorArea = getFloorAreaSdp(variantNumber);
		Character variantLetter = coconModel.getVariantLetterForNumber(variantNumber);
		// The controller-wide dvp is used here, not this item's lifetime expectancy.
		SimpleIntegerProperty dvpProperty = new SimpleIntegerProperty(
				CoconBimMainController.getDvp());
		String humanReadableIfcName = getHumanReadableName();

		IMxComputedMeasure measure = getMeasure(variantLetter);
		if(entity != null) {

			if(measure != null) {
				String unit= measure.getStdUnit();
				
				// An empty entity, or one equal to the kind name, keeps totals as they are and
				// labels them with the measured quantity.
				if(entity.equals(humanReadableIfcName) || entity.length() == 0) {
					entityCoeff = 1F;
					String sQty = CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, measure.getStdValue());
					functionalUnitInfo = sQty + " " + unit;
				} else if(entity.equals(EEntityUnit.PER_UNIT.toString())) {
					// For example, a standard value of 4 gives 0.25.
					entityCoeff = 1F / measure.getStdValue();
					functionalUnitInfo = "1 " + unit;
	
				} else if( entity.equals(EEntityUnit.PER_UNIT_PER_YEAR.toString())) {
					// For example, 4 units and a dvp of 50 give 1/200 = 0.005.
					entityCoeff = 1F / (measure.getStdValue() * dvpProperty.get());
					functionalUnitInfo = "1 " + unit  + " / " + CoconResources.getString("LcaPane.perYear");
				}
			}
			// The per-year and per-population entities are checked whether or not there is a
			// measure.
			if(entity.equals(EEntityUnit.PER_YEAR.toString())) {
				entityCoeff = 1F / dvpProperty.get();
				functionalUnitInfo = CoconResources.getString("LcaPane.perYear");
			} else if( entity.equals(EEntityUnit.PER_INHABITANT.toString())) {
				// With no inhabitants, or zero, the coefficient stays 1 and the text stays empty.
				if(inhabitantsNumber != null &&  inhabitantsNumber > 0) {
					entityCoeff = 1F / inhabitantsNumber;
					functionalUnitInfo = EEntityUnit.PER_INHABITANT.toString();
				}
			} else if( entity.equals(EEntityUnit.PER_INHABITANT_PER_YEAR.toString())) {
				if(inhabitantsNumber != null &&  inhabitantsNumber > 0) {
					// For example, 10 inhabitants and a dvp of 50 give 0.002.
					entityCoeff = 1F / (inhabitantsNumber * dvpProperty.get());
					functionalUnitInfo = EEntityUnit.PER_INHABITANT_PER_YEAR.toString();
				}
			} else if(entity.equals(EEntityUnit.PER_FLOOR_AREA_SDP.toString())) {
				if(floorArea != null &&  floorArea > 0 ) {
					entityCoeff = 1F / floorArea;
					functionalUnitInfo = EEntityUnit.PER_FLOOR_AREA_SDP.toString();
				}
			} else if(entity.equals(EEntityUnit.PER_FLOOR_AREA_SDP_PER_YEAR.toString())) {
				if(floorArea != null &&  floorArea > 0 ) {
					entityCoeff = 1F / (getFloorAreaSdp(variantNumber) * dvpProperty.get());
					functionalUnitInfo = EEntityUnit.PER_FLOOR_AREA_SDP_PER_YEAR.toString();
				}
			}

		}
		return new Pair<Float, String>(entityCoeff, functionalUnitInfo);
	}
	@Override
	public void childrenRemoved(Collection<? extends Object> children) {
		checkLeafNextTime = true;
		ObservableList<TreeItem<Object>> internalChildren = getInternalChildren();
		List<ProjectTreeItem> childrenPTI = new ArrayList<>();
		for (Object child : children) {
			for (TreeItem<Object> item : internalChildren) {
				if(child.equals(item.getValue())) {
					// Each removed object takes the first item with an equal value, and all
					// matched items are removed in one call.
					ProjectTreeItem childPTI = (ProjectTreeItem) item;
					childrenPTI.add(childPTI);
					if (child instanceof ICoconProjectNode) {
						((ICoconProjectNode) child).removeCoconProjectNodeListener(childPTI);
					}
					break;
				}
			}
		}
		if(childrenPTI.size() > 0) {
			internalChildren.removeAll(childrenPTI);
		}
		
	}
	
	/**
	 * Change conversion factor
	 * @param variantLetter
	 * @param conversionFactor
	 * @param dataXfcModelChanges
	 */
	public void internal_setConversionFactorForVariantLetter(char variantLetter, Float conversionFactor,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		Object appValue = getValue();
		if(appValue instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement)appValue;
			// Only elements store a conversion factor; other kinds are ignored.
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			XfcElement.setConversionFactorForVariantNumber(ifcElement, coconModel.getIfcModel(), variantNumber, conversionFactor, dataXfcModelChanges);
		}
		
	}

	/**
	 * Set user comment
	 * @param variantLetter
	 * @param userComment
	 * @param dataXfcModelChanges
	 */
	public void internal_setUserCommentForVariantLetter(Character variantLetter, String userComment,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		Object appValue = getValue();
		if(appValue instanceof IfcObject) {
			IfcObject ifcObject = (IfcObject)appValue;
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			XfcElement.setUserCommentForVariantNumber(ifcObject, coconModel.getIfcModel(), variantNumber, userComment, dataXfcModelChanges);
		} else if(appValue instanceof ServiceInstance) {
			System.out.println("A FAIRE - internal_setUserCommentForVariantLetter for ServiceInstance");
		}
	}


	public void internal_setPhaseCodesToWeightForVariantLetter(Character variantLetter, String phaseCodesToWeight,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		Object o = getValue();
		if (o instanceof IfcElement) {
			IfcElement ifcObject = (IfcElement) o;
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			XfcElement.setPhaseWeightForVariantNumber(ifcObject, coconModel.getIfcModel(), variantNumber,
					phaseCodesToWeight, dataXfcModelChanges);
		} else if (o instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance)o;
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			serviceInstance.setPhasesCodeToWeightForVariantNumber(variantNumber, phaseCodesToWeight, dataXfcModelChanges);
		}
		
	}

	public void internal_setFluideFrigoForVariantLetter(Character variantLetter, String fluideFrigoIdQty, List<IDataXfcModelChange> dataXfcModelChanges) {
		Object o = getValue();
		if (o instanceof IfcElement) {
			IfcElement ifcObject = (IfcElement) o;
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			XfcElement.setFluideFrigoForVariantNumber(ifcObject, getIfcModel(), variantNumber, fluideFrigoIdQty, dataXfcModelChanges);
		} else if(o instanceof ServiceInstance) {
			System.out.println("ATTENTION ProjectTreeItem  - internal_setFluideFrigoForVariantLetter ServiceInstance");
		}
		
	}

	/**
	 * null for anything other than services and IFC objects.
	 */
	public E_Rs2e_contributeur getRs2eContributeur() {
		Object value = getValue();
		if(value instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) value;
			return serviceInstance.getRs2eContributeur();
		} else if(value instanceof IfcObject) {
			IfcObject ifcObject = (IfcObject) value;
			return XfcObject.getRs2eContributeur(ifcObject);
		}
		return null;
	}

	public TreeItem<Object> getSiteProjectTreeItem() {
		Object value = getValue();
		if(value instanceof SpatialNode) {
			IfcSpatialStructureElement ifcObject = ((SpatialNode) value).getSpatialStructureElement();
			// The item itself counts, so a site item returns itself.
			if(ifcObject instanceof IfcSite) {
				return this;
			}
		} 
			
			//Find in the parents
			TreeItem<Object> theParent = getParent();
			if(theParent != null) {
				Object parentValue = theParent.getValue();
				if(parentValue instanceof SpatialNode) {
					IfcSpatialStructureElement ifcObject = ((SpatialNode) parentValue).getSpatialStructureElement();
					if(ifcObject instanceof IfcSite) {
						return theParent;
					}
				}
				return ((ProjectTreeItem) theParent).getSiteProjectTreeItem();
			} else {
				return null;
			}
	}

	/**
	 * @return the isCoconModelNode
	 */
	public boolean isCoconModelNode() {
		return isCoconModelNode;
	}

	/**
	 * Walks up to the nearest model item, this one included; null when there is none.
	 */
	public TreeItem<Object> getCoconModelNodeProjectTreeItem() {
		if(isCoconModelNode) {
			return this;
		} else {
			ProjectTreeItem parent = (ProjectTreeItem) getParent();
			if(parent != null) {
				return parent.getCoconModelNodeProjectTreeItem();
			} else {
				return null;
			}
		}
	}


	/**
	 * Registers the item managing the provided object in the fast access map of the model
	 * @param coconModel
	 * @param object
	 * @param pti
	 */
	public static void putToFastAccessMap(CoconModel coconModel, Object object, ProjectTreeItem pti) {
		// The map is static, keyed first by model and then by managed object. Each entry is a list
		// because several items can manage the same object. Type nodes are keyed by their type
		// object, so all nodes of one type share a list. Removing an item from the tree does not
		// touch this map; only removeFromFastAccessMap does.
		Map<Object, List<ProjectTreeItem>> objectPtiMap = fastAccessMap.get(coconModel);
		if(objectPtiMap == null) {
			objectPtiMap = new HashMap<>();
			fastAccessMap.put(coconModel, objectPtiMap);
		}
		List<ProjectTreeItem> ptiList = null;
		if (object instanceof SpatialByClassAndTypeObjectNode) {
			ptiList = objectPtiMap.get(((SpatialByClassAndTypeObjectNode) object).getTypeObject());
		} else {
			ptiList = objectPtiMap.get(object);
		}

		if(ptiList == null) {
			ptiList = new ArrayList<>();
			if (object instanceof SpatialByClassAndTypeObjectNode) {
				objectPtiMap.put(((SpatialByClassAndTypeObjectNode) object).getTypeObject(), ptiList);
			} else {
				objectPtiMap.put(object, ptiList);
			}
		}

		ptiList.add(pti);
	}

	/**
	 * 
	 * @param coconModel
	 * @param object
	 * @return
	 */
	public static List<ProjectTreeItem> getPtiFromFastAccessMap(CoconModel coconModel, Object object) {
		Map<Object, List<ProjectTreeItem>> ifcObjectPtiMap = fastAccessMap.get(coconModel);
		if(ifcObjectPtiMap != null) {
			// Type nodes are found by passing their type object; null when nothing is registered.
			return ifcObjectPtiMap.get(object);
		}
		return null;
	}

	
	public static ProjectTreeItem getPtiFromFastAccessMap(CoconModel coconModel) {
		Map<Object, List<ProjectTreeItem>> ifcObjectPtiMap = fastAccessMap.get(coconModel);
		if (ifcObjectPtiMap != null) {
			// The model item is registered under the model itself; this assumes that entry exists
			// once the model has a map.
			return ifcObjectPtiMap.get(coconModel).get(0);
		}
		return null;
	}


	/**
	 * 
	 * @param coconModel
	 */
	public static void removeFromFastAccessMap(CoconModel coconModel) {
		// Drops every item of the model at once.
		fastAccessMap.remove(coconModel);
	}

	/**
	 * 
	 * @param coconModel
	 * @param object
	 */
	public static void removeFromFastAccessMap(CoconModel coconModel, Object object) {
		Map<Object, List<ProjectTreeItem>> ifcObjectPtiMap = fastAccessMap.get(coconModel);
		if(ifcObjectPtiMap != null) {
			// Drops all items registered for that object.
			ifcObjectPtiMap.remove(object);
		}
	}

	/**
	 * @param treeItem
	 * @param childrenList
	 */

	public static void getRecursiveChildren(TreeItem<Object> treeItem, List<TreeItem<Object>> childrenList){
		
		// Depth first, parent before children, over getChildren(), which gives the filtered lists
		// and fills them on demand.
		for(TreeItem<Object> child : treeItem.getChildren()){
			childrenList.add(child);
            getRecursiveChildren(child, childrenList);	        
		}
	}
	
}
