/*
 * Wraps one loaded IFC model for the application and holds what is derived from it for each
 * project variant. The constructor reads the project's SI length, area and volume units and their
 * cross factors. It then registers with the model and its node, loads the quantities config, and
 * restores or creates variants. init_step2 must follow: it walks the spatial tree, counts elements
 * without a measure and gathers assignable library types. Variant letters map to stored numbers,
 * which end the property keys read by measure and LCA lookups. Certification contexts and thermal
 * simulation data are built lazily on first use.
 */
package com.vallarex.model.core;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcConversionBasedUnit;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMassMeasure;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcSIUnit;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcUnit;
import com.welvorix.ifctoolbox.ifc.IfcUnitEnum;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifc.IfcZone;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.ifctoolbox.ifcmodel.IfcModelListener;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.certifications.ICertificationContext;
import com.vallarex.gui.fx.certifications.breeam.BreeamCertificationContext;
import com.vallarex.gui.fx.certifications.lbbs.LbbsCertificationContext;
import com.vallarex.gui.fx.certifications.rs2e.Rs2eCertificationContext;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.simulations.ISimulationContext;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ModifyVariantCoconModelChange;
import com.vallarex.model.aVoir.CoQuantitiesCfg;
import com.vallarex.model.aVoir.E_EltClassName_Measure;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.cfg.CoJsonCfgManager;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxCountMeasure;
import com.vallarex.model.core.measure.MxDoubleMeasure;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaUtils;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.EGroupingClassName;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcProject;
import com.vallarex.xfc.XfcPropOrQuant;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.XfcValue;
import com.vallarex.xfc.data.EMeasureType;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.w3c.dom.Document;

/**
 * Wraps one IFC model and keeps its units, variants, certification contexts and thermal simulation
 * data. It also marks the model dirty on every change reported by the IFC model.
 */
public class CoconModel implements IfcModelListener
{
	public static final String QUANTITIES_CFG_PROP = "Quantities-cfg";

	/**
	 * Node this wrapper belongs to. Its step model is the IfcModel used everywhere in this class.
	 * Its user data holds what getName and the thermal simulation lookups read: the import file,
	 * the model name, and imported XML documents stored under IMPORT_FILE_DATA_ followed by a file
	 * index.
	 */
	private ApplicationModelNode applicationModelNode;
	private IfcModel ifcModel;

	/**
	 * One 2D type object per EGroupingClassName, created in init_step2.
	 */
	private Map<EGroupingClassName, IfcTypeObject> fake2DTypeObjects = new HashMap<>();

	/**
	 * Target of saveModel when no destination is passed. A save to an explicit destination
	 * replaces it only after the write succeeds, so a failed save-as keeps the previous file as
	 * the default target.
	 */
	private File sourceFile;
	/**
	 * Used only in init_modelProperties. It decodes the quantities config either from the user
	 * file or from the bundled resource of the same name.
	 */
	private CoJsonCfgManager coJsonCfgManager = new CoJsonCfgManager();
	/**
	 * Fallback that computes a measure when an element carries none of the stored quantity
	 * properties. It is set during construction, and the compute methods call it without a null
	 * check, so it must be non-null before any measure is requested.
	 */
	private CoQuantitiesCfg quantitiesCfg;
	/**
	 * Every IfcModelListener callback below sets it to true. Only a successful saveModel sets it
	 * back to false, so UI bound to the property shows unsaved changes until a write completes.
	 */
	private BooleanProperty dirtyStatusProperty;
	/**
	 * Observable list of variants in the order they were restored or added.
	 * getOrderedProjectVariants sorts this same list in place by number, so its order can change
	 * under observers.
	 */
	private ObservableList<CoProjectVariant> projectVariants;
	/**
	 * Mirrors the letters of projectVariants. addProjectVariant and removeProjectVariant update
	 * both lists together, while reorganizeVariantsLetter rebuilds this one after letters are
	 * reassigned.
	 */
	private ObservableList<Character> projectVariantLetters;
	/**
	 * Highest variant number restored from the model or handed out by getNextVariantNumber.
	 * Nothing in this class lowers it, so removing a variant leaves a gap rather than freeing its
	 * number.
	 */
	private int greatestVariantNumber;

	/**
	 * Notified in registration order. addCoconModelListener skips a listener that is already in
	 * the list.
	 */
	private List<ICoconModelListener> coconModelListeners = new ArrayList<>();

	/**
	 * Keyed by the length, area and volume types whose SI unit the project declares. Each entry
	 * holds its factors to the other types.
	 */
	private Map<EMeasureType, UnitConversionData> unitMap = new HashMap<>();
	/**
	 * Null unless the project declares an SI length unit; getGlobalScaleFactorToMmThickness then
	 * falls back to 1. A second SI length unit replaces the first one stored here.
	 */
	private UnitConversionData mmThicknessConversionData;

	/**
	 * Null until init_step2 runs. getFilterableClassSimpleNameSet dereferences it, so calling it
	 * earlier throws, and getFilterableSimpleNameAndClassMap returns null until then.
	 */
	private Map<String, Class<?>> ifcFilterableSimpleNameAndClassMap;

	/**
	 * Created lazily by getVariantCertificationContextListMap and keyed by variant number. The add
	 * and remove methods read it without building it, so they rely on that getter having run
	 * first.
	 */
	private Map<Integer, List<ICertificationContext>> activeVariantCertificationContextListMap = null;
	/**
	 * Replaced only through setSimulationContext, which also notifies the model listeners.
	 */
	private ISimulationContext activeSimulationContext = null;
	/**
	 * Cache of the last value read or written. getReferentiel reloads it from the project on every
	 * call, so changing this field alone has no lasting effect.
	 */
	private E_LcaReferentiel referentiel = E_LcaReferentiel.getByDefault();
	/**
	 * Maps building, then variant number, to thermal simulation data. It stays null until first
	 * filled.
	 */
	private Map<IfcBuilding, Map<Integer, RsetInfos>> rsetInfosMap = null;

	/**
	 * The steps run in a fixed order. All units are stored before the cross-factor loop, because
	 * that loop looks up every target type in unitMap. Binding follows. Config and variants come
	 * last, and init_step2 must still be called afterwards.
	 */
	public CoconModel(ApplicationModelNode applicationModelNode, File sourceFile)
	{
		this.applicationModelNode = applicationModelNode;
		this.ifcModel = (IfcModel) applicationModelNode.getStepModel();
		this.sourceFile = sourceFile;

		this.dirtyStatusProperty = new SimpleBooleanProperty(false);

		// Only SI units go into unitMap. Conversion-based units are skipped silently, and any
		// other kind is logged.
		IfcProject ifcProject = ifcModel.getIfcProject();
		// getUnitsInContext is dereferenced directly, so the project must carry a unit assignment
		// or construction throws.
		for (IfcUnit unit : ifcProject.getUnitsInContext().getUnits())
		{
			if (unit instanceof IfcSIUnit)
			{
				init_processSIUnit((IfcSIUnit) unit);
			}
			else if (!(unit instanceof IfcConversionBasedUnit))
			{
				System.out.println("applicationModelNode:" + this.applicationModelNode.getModelName() + "  ### Autre unit : " + unit.getStepLine());
			}
		}
		// For each pair of length, area and volume types whose unit was found, stores the factor
		// between the two units in the source type's conversion map. A source type with no unit
		// gets no factors and is only logged.
		for (EMeasureType fromMeasureType : CoUnitUtils.lengthAreaVolumeMeasureTypes)
		{
			UnitConversionData fromUnitData = this.unitMap.get(fromMeasureType);
			if (fromUnitData == null)
			{
				System.out.println("applicationModelNode:" + this.applicationModelNode.getModelName() + "  Erreur - fromMeasureType:" + fromMeasureType);
			}
			else
			{
				IfcUnit fromUnit = fromUnitData.getUnit();
				for (EMeasureType toMeasureType : CoUnitUtils.lengthAreaVolumeMeasureTypes)
				{
					UnitConversionData toUnitData = this.unitMap.get(toMeasureType);
					if (toUnitData != null)
					{
						IfcUnit toUnit = toUnitData.getUnit();
						// Each source type gets one entry per stored target type, itself included.
						// For example, with SI length, area and volume all declared, Length ends
						// with three entries: Length, Area and Volume. If Volume had no SI unit,
						// Length would keep only two.
						double factor = CoUnitUtils.getConversionFactor(fromUnit, toUnit);
						fromUnitData.getConversionMap().put(toMeasureType, factor);
					}
				}
			}
		}

		init_bind();
		// init_modelProperties may add a base variant through addProjectVariant, which notifies
		// coconModelListeners. No listener can be registered yet at this point, so that event
		// reaches no one.
		init_modelProperties();
	}

	/**
	 * Second initialization stage, run separately after construction. The first call fills
	 * ifcElementClassSet and the third reads it, so their order matters.
	 */
	public void init_step2()
	{
		init_step2_registerIfcElementClasses();
		// Creating the 2D type objects reads neither the element class set nor the assignable
		// types; it only needs the IfcModel. It can sit between the other two passes without
		// affecting them.
		init_step2_createInstances();
		init_step2_computeIfcFilterableClassSimpleNameSet();
	}

	/**
	 * A unit is matched by comparing the string of its IFC unit type with each measure type's IFC
	 * unit type string. If the project declares two SI units of the same type, the later one in
	 * the unit list replaces the earlier one in unitMap.
	 */
	private void init_processSIUnit(IfcSIUnit unit)
	{
		IfcUnitEnum unitType = unit.getUnitType();

		for (EMeasureType measureType : CoUnitUtils.lengthAreaVolumeMeasureTypes)
		{
			if (measureType.getIfcUnitTypeAsString().equals(unitType.toString()))
			{
				Double scaleFactor = CoUnitUtils.getScaleFactorToStandardSI((IfcUnit) unit);
				UnitConversionData conversionData = new UnitConversionData(measureType, (IfcUnit) unit, null, scaleFactor);
				this.unitMap.put(measureType, conversionData);
			}
		}
		// Thickness data uses the same SI length unit with a MILLI prefix. It is set only when the
		// project declares an SI length unit.
		if (EMeasureType.Length.getIfcUnitTypeAsString().equals(unitType.toString()))
		{
			Double scaleFactor = CoUnitUtils.getScaleFactorToStandardSIWithPrefix((IfcUnit) unit, "MILLI");
			this.mmThicknessConversionData = new UnitConversionData(EMeasureType.Length, (IfcUnit) unit, "MILLI", scaleFactor);
		}
	}

	/**
	 * Registers this object as model listener and stores it under "COCON_MODEL"; unbind reverses
	 * both.
	 */
	private void init_bind()
	{
		this.applicationModelNode.addUserData("COCON_MODEL", this);
		this.ifcModel.addIfcModelListener(this);
	}


	/**
	 * Concrete Java classes of every registered element, decomposed parts included.
	 * init_registerIfcElement fills it and init_step2_computeIfcFilterableClassSimpleNameSet reads
	 * it to build the filter map.
	 */
	private Set<Class<?>> ifcElementClassSet = new HashSet<>();

	/**
	 * Returns the live set, so a caller that adds a class here changes what a later rebuild of the
	 * filter map would contain.
	 */
	public Set<Class<?>> getIfcElementClassSet()
	{
		return ifcElementClassSet;
	}

	/**
	 * One object per grouping enum value. A second call would replace every entry with a newly
	 * created object, and any caller holding an earlier one would then hold an object the map no
	 * longer returns.
	 */
	private void init_step2_createInstances()
	{
		for (EGroupingClassName becn : EGroupingClassName.values())
		{
			IfcTypeObject cocon2DFakeTypeObject = becn.create2DTypeObject(getIfcModel());
			this.fake2DTypeObjects.put(becn, cocon2DFakeTypeObject);
		}
	}

	public Map<EGroupingClassName, IfcTypeObject> getFake2DTypeObjects()
	{
		return fake2DTypeObjects;
	}

	/**
	 * Fills measureCountElementMap, elementWithoutMeasureList, ifcElementClassSet and
	 * regroupedAssignableTypes. None of them is cleared first, so running this twice would double
	 * every total and list each element twice.
	 */
	private void init_step2_registerIfcElementClasses()
	{
		// Elements are walked first so that the type objects they reference are collected before
		// the loop below merges their ids.
		for (IfcSpatialStructureElement ifcSpatialStructureElement : XfcProject.getSpatialDecomposingElements(this.ifcModel.getIfcProject()))
		{
			init_step2_registerIfcElementClasses_loop(ifcSpatialStructureElement);
		}

		for (IfcTypeObject ifcTypeObject : this.init_step2_ifcTypeObjects)
		{
			// Ids are keyed by the type object's own regrouping class name, which is computed
			// separately from the names of the elements that reference the type.
			String regroupingClassSimpleName = Xfc.getRegroupingClassSimpleName(ifcTypeObject);
			Set<String> typeCompleteIds = this.init_regroupedTypeCompleteIds.get(regroupingClassSimpleName);

			if (typeCompleteIds == null)
			{
				typeCompleteIds = new HashSet<>();
				this.init_regroupedTypeCompleteIds.put(regroupingClassSimpleName, typeCompleteIds);
			}

			XfcTypeObject.addTypeCompleteIdsToSet(ifcTypeObject, typeCompleteIds);
		}

		// Resolves every collected type id, grouped by regrouping class, into the assignable types
		// returned by getAssignableTypeSetForIfcElementOrType.
		for (Map.Entry<String, Set<String>> entry : this.init_regroupedTypeCompleteIds.entrySet())
		{
			String regroupingClassSimpleName = entry.getKey();
			Set<String> typeCompleteIds = entry.getValue();

			Set<ILiAssignableType> assignableTypes = new HashSet<>();
			for (String typeCompleteId : typeCompleteIds)
			{
				// Each id string is wrapped in CoUniqueId for the application-wide lookup. Both
				// the id collection and this result are sets, so an id reached from several
				// elements or type objects resolves to one entry.
				ILiAssignableType assignableType = Cocon.singleton().getAssignableType(new CoUniqueId(typeCompleteId));
				assignableTypes.add(assignableType);
			}

			this.regroupedAssignableTypes.put(regroupingClassSimpleName, assignableTypes);
		}

	}

	/**
	 * Working data of init_step2, from regrouping class simple name to the type ids seen for it.
	 * Element registration fills it first, then the type-object pass adds to it.
	 */
	private Map<String, Set<String>> init_regroupedTypeCompleteIds = new HashMap<>();
	/**
	 * Distinct direct type objects of the registered elements. The second pass of init_step2
	 * merges their ids.
	 */
	private Set<IfcTypeObject> init_step2_ifcTypeObjects = new HashSet<>();
	/**
	 * Regrouping class simple name to the library types that may be assigned. init_step2 fills it
	 * and addAssignableTypeForIfcElementOrType extends it. getAssignableTypeSetForIfcElementOrType
	 * reads it.
	 */
	private Map<String, Set<ILiAssignableType>> regroupedAssignableTypes = new HashMap<>();
	/**
	 * Keyed by IFC class simple name. Each entry counts the registered elements of that class and
	 * how many of them had no usable variant A measure.
	 */
	private Map<String, InnerMeasureCount> measureCountElementMap = new HashMap<>();

	/**
	 * Live map: callers see later registrations and can change the counts.
	 */
	public Map<String, InnerMeasureCount> getMeasureCountElementMap()
	{
		return this.measureCountElementMap;
	}

	/**
	 * Elements in registration order whose variant A measure was null or not computed. A
	 * decomposed part that lacks a measure is listed on its own, after its parent.
	 */
	private List<IfcElement> elementWithoutMeasureList = new ArrayList<>();

	/**
	 * Live list: callers see later registrations and can change its contents.
	 */
	public List<IfcElement> getElementWithoutMeasureList()
	{
		return this.elementWithoutMeasureList;
	}

	/**
	 * total counts every registered element, decomposed parts included. notComputed is the subset
	 * with no usable measure.
	 */
	public class InnerMeasureCount
	{
		public int total;
		public int notComputed;
	}

	/**
	 * Returns the live set, or an immutable empty set when the class has none; adding to the empty
	 * set throws.
	 */
	public Set<ILiAssignableType> getAssignableTypeSetForIfcElementOrType(ClassInterface ifcEltOrType)
	{
		Set<ILiAssignableType> set = null;

		String regroupingClassSimpleName = Xfc.getRegroupingClassSimpleName(ifcEltOrType);
		set = this.regroupedAssignableTypes.get(regroupingClassSimpleName);

		return set != null ? set : Collections.emptySet();
	}

	/**
	 * Creates the class's set on first use and stores it. Later calls to
	 * getAssignableTypeSetForIfcElementOrType then return this live set instead of the immutable
	 * empty one.
	 */
	public void addAssignableTypeForIfcElementOrType(ClassInterface ifcEltOrType, ILiAssignableType type)
	{
		Set<ILiAssignableType> set = null;

		String regroupingClassSimpleName = Xfc.getRegroupingClassSimpleName(ifcEltOrType);
		set = this.regroupedAssignableTypes.get(regroupingClassSimpleName);
		if (set == null)
		{
			set = new HashSet<>();
			this.regroupedAssignableTypes.put(regroupingClassSimpleName, set);
		}
		set.add(type);
	}

	/**
	 * Depth first: child spatial elements, such as the storeys of a building, are registered
	 * before the elements contained directly in this one.
	 */
	private void init_step2_registerIfcElementClasses_loop(IfcSpatialStructureElement spatialStructureElement)
	{
		for (IfcSpatialStructureElement childSpatialStructureElement : XfcSpatialStructureElement.getSpatialDecomposingElements(spatialStructureElement))
		{
			init_step2_registerIfcElementClasses_loop(childSpatialStructureElement);
		}
		for (IfcElement ifcElement : XfcSpatialStructureElement.getElements(spatialStructureElement))
		{
			init_registerIfcElement(ifcElement);
		}
	}

	/**
	 * Counts and registers one element, then recursively its decomposing parts, each under its own
	 * class name. Measures are checked for variant A only.
	 */
	private void init_registerIfcElement(IfcElement ifcElement)
	{

		// Counts are keyed by the element's own IFC class name, while type ids below are keyed by
		// its regrouping class name. The two keys can differ for the same element.
		String eltClassSimpleName = Xfc.getIfcClassSimpleName(ifcElement);
		InnerMeasureCount measureCount = this.measureCountElementMap.get(eltClassSimpleName);
		if (measureCount == null)
		{
			measureCount = new InnerMeasureCount();
			this.measureCountElementMap.put(eltClassSimpleName, measureCount);
		}
		measureCount.total++;

		// The measure goes through CoconFxUtils for variant A, so registration relies on
		// quantitiesCfg and the variants the constructor already set up. This is one reason
		// init_step2 must come after construction.
		IMxComputedMeasure computedMeasure = computeMeasureForIfcElement(ifcElement, CoConstants.A_VARIANT);
		// A null measure and a measure that reports not computed are counted the same way.
		if (computedMeasure == null || !computedMeasure.isComputed())
		{
			measureCount.notComputed++;
			this.elementWithoutMeasureList.add(ifcElement);
		}

		// The Java class itself is stored, not its name, so that the filter map can hand the class
		// back to callers.
		this.ifcElementClassSet.add(ifcElement.getClass());


		String regroupingClassSimpleName = Xfc.getRegroupingClassSimpleName(ifcElement);
		Set<String> typeCompleteIds = this.init_regroupedTypeCompleteIds.get(regroupingClassSimpleName);
		if (typeCompleteIds == null)
		{
			typeCompleteIds = new HashSet<>();
			this.init_regroupedTypeCompleteIds.put(regroupingClassSimpleName, typeCompleteIds);
		}
		XfcElement.addTypeCompleteIdsToSet(ifcElement, typeCompleteIds);
		// Only the element's direct type object is collected. Its ids are merged later under the
		// type's own regrouping class.
		IfcTypeObject ifcTypeObject = XfcElement.getTypeObject(ifcElement);
		if (ifcTypeObject != null)
		{
			this.init_step2_ifcTypeObjects.add(ifcTypeObject);
		}

		// Each part is registered by the same method, so it counts toward the total of its own
		// class and can add its own classes, ids and type objects.
		Set<IfcElement> spatialDecomposingElements = XfcElement.getDecomposingElements(ifcElement);
		for (IfcElement decomposingElt : spatialDecomposingElements)
		{
			init_registerIfcElement(decomposingElt);
		}

		// Units are gathered for the element's property sets under its class name, and for its
		// type object's sets under the type's class name when there is a type object.
		String elementClassSimpleName = Xfc.getIfcClassSimpleName(ifcElement);
		List<IfcPropertySetDefinition> propOrQuantSets = XfcElement.getPropOrQuantSets((IfcObject) ifcElement);
		init_registerUnitsForProps(elementClassSimpleName, propOrQuantSets);

		if (ifcTypeObject != null)
		{
			String typeObjectClassSimpleName = Xfc.getIfcClassSimpleName(ifcTypeObject);
			propOrQuantSets = XfcTypeObject.getPropOrQuantSets(ifcTypeObject);
			init_registerUnitsForProps(typeObjectClassSimpleName, propOrQuantSets);
		}
	}

	public class PropUnitCounter
	{
		public int count;
		/**
		 * Start at the opposite extremes so that the first value sets both bounds.
		 */
		public double min = Double.POSITIVE_INFINITY;
		public double max = Double.NEGATIVE_INFINITY;

	}

	/**
	 * Exceptions are logged so that a bad property set does not stop element registration.
	 */
	@SuppressWarnings("unused")
	private void init_registerUnitsForProps(String classSimpleName, List<IfcPropertySetDefinition> propOrQuantSets)
	{
		try
		{
			for (IfcPropertySetDefinition ifcPropertySetDefinition : propOrQuantSets)
			{
				for (Map.Entry<String, ClassInterface> entry : XfcPropOrQuantSet.getPropOrQuants(ifcPropertySetDefinition).entrySet())
				{
					ClassInterface propOrQuant = entry.getValue();

					// Entries without a value are skipped; only valued properties or quantities
					// have their measure type looked up.
					IfcValue ifcValue = XfcPropOrQuant.getValueFromPropOrQuant(propOrQuant);
					if (ifcValue != null)
					{
						XfcValue.getMeasureType(ifcValue);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception CoconModel-init_registerUnitsForProps: " + e);
		}
	}

	/**
	 * Loads the quantities config, then restores the variants stored on the project or creates
	 * variant A. All model edits made here are collected in one change list.
	 */
	private void init_modelProperties()
	{

		IfcProject ifcProject = this.ifcModel.getIfcProject();

		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

		// Stored variants live in this project property set, so it must be fetched or created
		// before they are read back.
		IfcPropertySetDefinition coconBimPropSet = XfcObject.getOrCreatePropOrQuantSet(ifcProject, this.ifcModel, "VALLAREX", true, dataXfcModelChanges);

		ICoMsg opMsg = null;

		String quantitiesCfgFileName = "defaultQuantitiesCfg.js";

		// A file in the user config dir takes precedence. If it is missing or cannot be read, the
		// bundled resource of the same name is used.
		File quantitiesCfgFile = new File(Cocon.singleton().getUserCfgDir(), quantitiesCfgFileName);
		if (quantitiesCfgFile.exists())
		{
			try
			{
				FileReader fileReader = new FileReader(quantitiesCfgFile);
				// If decoding throws, quantitiesCfg stays null, so the null check below falls back
				// to the bundled resource.
				this.quantitiesCfg = this.coJsonCfgManager.decodeQuantitiesCfgFromReader(fileReader);
				fileReader.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
		}

		if (this.quantitiesCfg == null)
		{
			this.quantitiesCfg = this.coJsonCfgManager.decodeQuantitiesCfgFromResource(quantitiesCfgFileName);
		}
		// Runs after quantitiesCfg is set, whichever source it came from.
		this.quantitiesCfg.setCoconModel(this);

		// Rebuilds the variants from the property set. Each variant keeps the letter and number
		// stored there, and this call creates the list that the rest of the class mutates.
		this.projectVariants = CoProjectVariant.createProjectVariantsFromCoconBimPropSet(coconBimPropSet, this);
		// Letters are copied in list order. Sorting happens only in the copy that
		// getVariantLetters returns.
		this.projectVariantLetters = FXCollections.observableArrayList();
		if (!this.projectVariants.isEmpty())
		{
			for (CoProjectVariant projectVariant : this.projectVariants)
			{
				this.projectVariantLetters.add(projectVariant.getLetter());
				// Tracks the highest stored number so that getNextVariantNumber continues after
				// it.
				if (projectVariant.getNumber() > this.greatestVariantNumber)
				{
					this.greatestVariantNumber = projectVariant.getNumber();
				}
			}
		}
		else
		{
			// A model with no stored variants gets a base variant A numbered 1.
			CoProjectVariant baseVariant = CoProjectVariant.newProjectVariant(CoConstants.A_VARIANT, 1, CoconResources.getString("CoconModel.baseVariant.defaultName"), null, this, null, dataXfcModelChanges);
			// Goes through addProjectVariant so that the letter list receives A as well.
			this.addProjectVariant(baseVariant);
			this.greatestVariantNumber = 1;
		}

		// All property changes, including the creation of the VALLAREX set, are collected and
		// applied here in one batch.
		opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}

	/**
	 * Linear search in list order, so if two variants shared a letter the first one's number is
	 * returned. The per-variant property keys in this class end with this number.
	 */
	public int getVariantNumberForLetter(char variantLetter)
	{
		for (CoProjectVariant projectVariant : this.projectVariants)
		{
			if (projectVariant.getLetter() == variantLetter)
			{
				return projectVariant.getNumber();
			}
		}
		// -1 means no variant has this letter; callers check for a negative number.
		return -1;
	}

	public char getVariantLetterForNumber(int variantNumber)
	{
		for (CoProjectVariant projectVariant : this.projectVariants)
		{
			if (projectVariant.getNumber() == variantNumber)
			{
				return projectVariant.getLetter();
			}
		}
		// '?' means no variant has this number.
		return '?';
	}

	/**
	 * A symbol chosen for the variant takes precedence over the default symbol for its letter.
	 */
	public CoSymbol getSymbolForLetter(char variantLetter)
	{
		for (CoProjectVariant projectVariant : this.projectVariants)
		{
			if (projectVariant.getLetter() == variantLetter)
			{
				return projectVariant.getSymbol();
			}
		}
		// Falls back to the default symbol for the letter when no variant uses it.
		return CoSymbol.getSymbol(variantLetter);
	}

	/**
	 * No check is made for a duplicate letter or number. The caller chooses both, and
	 * getNextVariantNumber gives a number not yet handed out.
	 */
	public void addProjectVariant(CoProjectVariant projectVariant)
	{
		this.projectVariants.add(projectVariant);
		this.projectVariantLetters.add(projectVariant.getLetter());
		CoconModelEvent modelEvent = new CoconModelEvent(ECoconModelEventType.VARIANTS_CHANGED, this);
		notifyCoconModelListeners(modelEvent);
	}

	/**
	 * The removed variant's number is not released, because greatestVariantNumber is left
	 * unchanged. If two variants held this letter, one occurrence of the letter stays in the list.
	 */
	public void removeProjectVariant(CoProjectVariant projectVariant)
	{
		this.projectVariants.remove(projectVariant);
		// Character.valueOf makes this call remove(Object). A bare char would widen to int and be
		// taken as a list index.
		this.projectVariantLetters.remove(Character.valueOf(projectVariant.getLetter()));
		CoconModelEvent modelEvent = new CoconModelEvent(ECoconModelEventType.VARIANTS_CHANGED, this);
		notifyCoconModelListeners(modelEvent);
	}

	/**
	 * Gives each variant its new letter and records the change in the change store. It then brings
	 * projectVariantLetters in line: new letters are added, and letters no variant holds any more
	 * are dropped. Swapping A and B leaves both letters in place; renaming A to C adds C and drops
	 * A.
	 */
	public void reorganizeVariantsLetter(Map<CoProjectVariant, Character> coProjectVariantVariantsLetterMap)
	{
		// Looked up through the main controller singleton, so this method needs the project pane
		// and its change store to exist.
		CoconModelChangesStore coconModelChangesStore = CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore();
		for (Map.Entry<CoProjectVariant, Character> entry : coProjectVariantVariantsLetterMap.entrySet())
		{
			Character variantLetter = entry.getValue();
			CoProjectVariant coProjectVariant = entry.getKey();

			// The letter is set before the change is built, so each recorded change carries the
			// new letter along with the variant's current label and symbol index.
			coProjectVariant.setLetter(variantLetter);
			ModifyVariantCoconModelChange modelChange = new ModifyVariantCoconModelChange(coconModelChangesStore, this, coProjectVariant, coProjectVariant.getLabel(), coProjectVariant.getSymbol().getIndex());
			coconModelChangesStore.applyChange(modelChange);

			// containsVariant reads the letter list, which still holds the old letters at this
			// point. When A and B are swapped, both letters are already present and neither is
			// added again.
			if (!containsVariant(variantLetter))
			{
				addVariantLetter(variantLetter);
			}
		}

		// getVariantLetters returns a sorted copy, so removing letters inside this loop does not
		// disturb the iteration.
		for (Character variantLetter : getVariantLetters())
		{
			// getProjectVariantForLetter searches the variants with their new letters, so only
			// letters that no variant holds any more are removed.
			if (getProjectVariantForLetter(variantLetter) == null)
			{
				removeVariantLetter(variantLetter);
			}
		}

		CoconModelEvent modelEvent = new CoconModelEvent(ECoconModelEventType.VARIANTS_CHANGED, this);
		notifyCoconModelListeners(modelEvent);

		// Runs after the listeners, so the table rows are redrawn with the letters already
		// updated.
		CoconBimMainController.singleton().getProjectPaneController().getProjectTableView().refresh();
	}

	/**
	 * Only the label changes. Unlike reorganizeVariantsLetter, nothing is recorded in the change
	 * store here.
	 */
	public void modifyLabelProjectVariant(CoProjectVariant projectVariant, String newValue)
	{
		projectVariant.setLabel(newValue);
		CoconModelEvent modelEvent = new CoconModelEvent(ECoconModelEventType.VARIANTS_CHANGED, this);
		notifyCoconModelListeners(modelEvent);
	}

	/**
	 * After this call, model changes no longer set the dirty flag, and the node no longer returns
	 * this object under COCON_MODEL.
	 */
	public void unbind()
	{
		this.applicationModelNode.removeUserData("COCON_MODEL");
		this.ifcModel.removeIfcModelListener(this);
	}

	public ApplicationModelNode getApplicationModelNode()
	{
		return this.applicationModelNode;
	}

	/**
	 * Reads from the node's shared user data. The keys read in this class are IMPORT_FILE_,
	 * MODEL_NAME, and IMPORT_FILE_DATA_ followed by a file index.
	 */
	public Object getUserData(String key)
	{
		return this.applicationModelNode.getUserData(key);
	}

	public void addUserData(String key, Object data)
	{
		this.applicationModelNode.addUserData(key, data);
	}

	public IfcModel getIfcModel()
	{
		return this.ifcModel;
	}

	/**
	 * Returns a new list on each call, so callers may change it. It is empty when there is no
	 * IfcModel.
	 */
	public List<IfcBuildingStorey> getIfcBuildingStoreys()
	{
		List<IfcBuildingStorey> ifcBuildingStoreys = new ArrayList<>();
		if (this.ifcModel != null)
		{
			Collection<IfcBuildingStorey> coll = this.ifcModel.getCollection(IfcBuildingStorey.class);
			ifcBuildingStoreys.addAll(coll);
		}
		return ifcBuildingStoreys;
	}

	public List<IfcBuildingStorey> getIfcBuildingStoreys(IfcBuilding ifcBuilding)
	{
		List<IfcBuildingStorey> ifcBuildingStoreys = getIfcBuildingStoreys();

		return ifcBuildingStoreys;
	}


	public List<IfcSpace> getIfcSpaces()
	{
		List<IfcSpace> ifcSpaces = new ArrayList<>();
		if (this.ifcModel != null)
		{
			Collection<IfcSpace> coll = this.ifcModel.getCollection(IfcSpace.class);
			ifcSpaces.addAll(coll);
		}
		return ifcSpaces;
	}

	/**
	 * IFC4 buildings yield an empty list.
	 */
	public List<IfcObject.Ifc2x3> getIfcSpaces(IfcBuilding ifcBuilding)
	{
		if (ifcBuilding instanceof IfcBuilding.Ifc2x3)
		{
			return this.getSpaces_Ifc2x3((IfcBuilding.Ifc2x3) ifcBuilding);
		} else if (ifcBuilding instanceof IfcBuilding.Ifc4)
		{
			return this.getSpaces_Ifc4((IfcBuilding.Ifc4) ifcBuilding);
		}

		return Collections.emptyList();
	}

	/**
	 * Every IfcSpace is cast to the Ifc2x3 interface, so this path expects an IFC2x3 model. Each
	 * space is tested on its own against the building.
	 */
	public List<IfcObject.Ifc2x3> getSpaces_Ifc2x3(IfcBuilding.Ifc2x3 ifcBuilding)
	{
		List<IfcSpace> allSpaces = this.getIfcSpaces();
		List<IfcObject.Ifc2x3> buildingSpaces = new ArrayList<>();

		for (IfcSpace currentSpace : allSpaces)
		{
			buildingSpaces.addAll(getIsValidSpace((IfcObject.Ifc2x3) currentSpace, (IfcObject.Ifc2x3) currentSpace, ifcBuilding));
		}
		return buildingSpaces;
	}

	public List<IfcObject.Ifc2x3> getSpaces_Ifc4(IfcBuilding.Ifc4 ifcBuilding)
	{
		System.out.println("A FAIRE CoconModel - getSpaces_Ifc4 non implémenté");
		return Collections.emptyList();
	}

	// Climbs the decomposition chain of nextSpace until ifcObject is reached
	public List<IfcObject.Ifc2x3> getIsValidSpace(IfcObject.Ifc2x3 firstSpace, IfcObject.Ifc2x3 nextSpace, IfcObject.Ifc2x3 ifcObject)
	{
		// Adds firstSpace once for each relation whose relating object is the target. At the first
		// relating object that is not the target, the result of climbing from it is returned and
		// the remaining relations are not checked.
		List<IfcObject.Ifc2x3> spaceList = new ArrayList<>();

		List<IfcRelDecomposes.Ifc2x3> allRelAggregates = new ArrayList<>();
		// A null inverse set means the object decomposes nothing, so the empty list is returned
		// and the space is not added.
		if (nextSpace.getDecomposes_Inverse() != null)
		{
			allRelAggregates.addAll(nextSpace.getDecomposes_Inverse());
			for (IfcRelDecomposes.Ifc2x3 relAggregate : allRelAggregates)
			{
				IfcObjectDefinition.Ifc2x3 currentSpace = relAggregate.getRelatingObject();
				if (currentSpace != null)
				{
					if (ifcObject.equals(currentSpace))
					{
						spaceList.add(firstSpace);
					} else
					{
						// Example: space S is aggregated by storey T, which is aggregated by
						// building B. From S the relating object T is not B, so the call climbs
						// from T, finds B there, and returns [S].
						return getIsValidSpace(firstSpace, (IfcObject.Ifc2x3) currentSpace, ifcObject);
					}
				}
			}

		}
		return spaceList;
	}

	public List<IfcZone> getIfcZones()
	{
		List<IfcZone> ifcZones = new ArrayList<>();
		if (this.ifcModel != null)
		{
			Collection<IfcZone> coll = this.ifcModel.getCollection(IfcZone.class);
			ifcZones.addAll(coll);
		}
		return ifcZones;
	}

	public List<IfcObject.Ifc2x3> getIfcZones(IfcBuilding ifcBuilding)
	{
		if (ifcBuilding instanceof IfcBuilding.Ifc2x3)
		{
			return this.getZones_Ifc2x3((IfcBuilding.Ifc2x3) ifcBuilding);
		} else if (ifcBuilding instanceof IfcBuilding.Ifc4)
		{
			return this.getZones_Ifc4((IfcBuilding.Ifc4) ifcBuilding);
		}

		return Collections.emptyList();
	}

	/**
	 * Each zone is tested on its own against the building, as in getSpaces_Ifc2x3.
	 */
	public List<IfcObject.Ifc2x3> getZones_Ifc2x3(IfcBuilding.Ifc2x3 ifcBuilding)
	{
		List<IfcZone> allZones = this.getIfcZones();
		List<IfcObject.Ifc2x3> buildingZones = new ArrayList<>();


		for (IfcZone currentZone : allZones)
		{
			buildingZones.addAll(getIsValidZone((IfcObject.Ifc2x3) currentZone, (IfcObject.Ifc2x3) currentZone, ifcBuilding));
		}
		return buildingZones;
	}

	/**
	 * The zone's own decomposition relations are checked against the target first, and each direct
	 * match adds firstZone.
	 */
	public List<IfcObject.Ifc2x3> getIsValidZone(IfcObject.Ifc2x3 firstZone, IfcObject.Ifc2x3 nextZone, IfcObject.Ifc2x3 ifcObject)
	{
		List<IfcObject.Ifc2x3> zoneList = new ArrayList<>();

		List<IfcRelDecomposes.Ifc2x3> allRelAggregates = new ArrayList<>();
		if (nextZone.getDecomposes_Inverse() != null)
		{
			allRelAggregates.addAll(nextZone.getDecomposes_Inverse());
			for (IfcRelDecomposes.Ifc2x3 relAggregate : allRelAggregates)
			{
				IfcObjectDefinition.Ifc2x3 currentZone = relAggregate.getRelatingObject();
				if (currentZone != null)
				{
					if (ifcObject.equals(currentZone))
					{
						zoneList.add(firstZone);
					} else
					{
						return getIsValidSpace(firstZone, (IfcObject.Ifc2x3) currentZone, ifcObject);
					}
				}
			}

		}
		return zoneList;
	}

	public List<IfcObject.Ifc2x3> getZones_Ifc4(IfcBuilding.Ifc4 ifcBuilding)
	{
		System.out.println("A FAIRE CoconModel - getZones_Ifc4 non implémenté");
		return Collections.emptyList();
	}

	public File getSourceFile()
	{
		return this.sourceFile;
	}

	/**
	 * Null when no source file is set. As the declared exception says, File.getAbsolutePath may
	 * throw SecurityException when a security manager denies access to the user directory.
	 */
	public String getSourceAbsolutePath() throws SecurityException
	{
		return (this.sourceFile != null) ? this.sourceFile.getAbsolutePath() : null;
	}

	public void setSourceFile(File sourceFile)
	{
		this.sourceFile = sourceFile;
	}

	public void addCoconModelListener(ICoconModelListener coconModelListener)
	{
		// Duplicates are ignored.
		if (!this.coconModelListeners.contains(coconModelListener))
		{
			this.coconModelListeners.add(coconModelListener);
		}
	}

	/**
	 * Returns true only when the listener was registered.
	 */
	public boolean removeCoconModelListener(ICoconModelListener coconModelListener)
	{
		return this.coconModelListeners.remove(coconModelListener);
	}

	public void notifyCoconModelListeners(ICoconModelEvent coconModelEvent)
	{
		// Listeners must not add or remove listeners from eventOccured, or the ArrayList iterator
		// throws ConcurrentModificationException.
		for (ICoconModelListener coconModelListener : this.coconModelListeners)
		{
			coconModelListener.eventOccured(coconModelEvent);
		}
	}

	public BooleanProperty dirtyStatusProperty()
	{
		return this.dirtyStatusProperty;
	}

	public boolean dirtyStatus()
	{
		return this.dirtyStatusProperty.get();
	}

	public void setDirtyStatus(boolean dirtyStatus)
	{
		this.dirtyStatusProperty.set(dirtyStatus);
	}

	@Override
	public void modelObjectAdded(ClassInterface ifcClassInterface)
	{
		// Any reported model change marks the model dirty; saveModel clears the flag.
		setDirtyStatus(true);
	}

	@Override
	public void modelObjectRemoved(ClassInterface ifcClassInterface)
	{
		setDirtyStatus(true);

	}

	@Override
	public void modelObjectsAdded(Collection<ClassInterface> ifcClassInterfaces)
	{
		setDirtyStatus(true);

	}

	@Override
	public void modelObjectsRemoved(Collection<ClassInterface> ifcClassInterfaces)
	{
		setDirtyStatus(true);

	}

	@Override
	public void modelContentChanged()
	{
		setDirtyStatus(true);

	}

	/**
	 * Stores LCA values for variant A on the elements, then writes the model as zip or STEP.
	 * Returns null on success, otherwise an error message.
	 */
	public ICoMsg saveModel(File saveDestination)
	{
		CoconBimMainController.singleton().setCursorWait();
		ICoMsg msg = null;

		try
		{
			// Seventeen indicators over three phases are requested, for variant A only, so other
			// variants' values are not written into the saved file.
			LcaMultiVariantOptions lcaMultiVariantOptions = new LcaMultiVariantOptions();
			lcaMultiVariantOptions.requestedIndicators = new ArrayList<>();
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.GWP);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.PET);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.PERT);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.PENRT);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.PEE);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.PEM);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.ODP);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.POCP);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.AIP);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.WAP);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.AP);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.ADPE);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.ADPF);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.HWD);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.NHWD);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.RWD);
			lcaMultiVariantOptions.requestedIndicators.add(LcaCoconIndicator.WAC);

			lcaMultiVariantOptions.requestedPhases = new ArrayList<>();
			lcaMultiVariantOptions.requestedPhases.add(LcaPhase.INIES_Wholelifecycle);
			lcaMultiVariantOptions.requestedPhases.add(LcaPhase.INIES_ABCD);
			lcaMultiVariantOptions.requestedPhases.add(LcaPhase.EPCM_ABCD);

			lcaMultiVariantOptions.variantLetters = new ArrayList<>();
			lcaMultiVariantOptions.variantLetters.add(CoConstants.A_VARIANT);

			performLcaDataStorage(lcaMultiVariantOptions);

			// An explicit destination wins. It replaces the source file only after a successful
			// write.
			File sourceFile = saveDestination != null ? saveDestination : getSourceFile();

			// When no destination is passed and the source file is also null, the path call below
			// throws. The catch then returns an error message built from that exception's message.
			IfcModel ifcModel = getIfcModel();
			// Decided by the lowercased path suffix, so "model.ZIP" is written as zip.
			if (sourceFile.getAbsolutePath().toLowerCase().endsWith("zip"))
			{
				ifcModel.writeZipFile(sourceFile);
			}
			else
			{
				ifcModel.writeStepFile(sourceFile);
			}

			// Cleared only after the write succeeds. If writing throws, the dirty flag keeps its
			// value.
			setDirtyStatus(false);


			// Only an explicit destination replaces the stored source file; saving in place leaves
			// it as it was.
			if (saveDestination != null)
			{
				setSourceFile(saveDestination);
			}

		}
		catch (Exception e)
		{
			msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, e.getMessage());
			e.printStackTrace();
		}

		// Every Exception is caught above, so the wait cursor is restored on all those paths.
		CoconBimMainController.singleton().setCursorDefault();

		return msg;
	}

	/**
	 * The key ends with the variant number, so variant 2 reads "PHASES_TO_WEIGHT_FOR_VARIANT_2".
	 * Exceptions give null.
	 */
	public String getPhasesWeight(IfcElement ifcElement, char variantLetter)
	{
		String phasesWeight;
		try
		{
			// An unknown letter gives -1, so the key read is PHASES_TO_WEIGHT_FOR_VARIANT_-1.
			int variantNumber = getVariantNumberForLetter(variantLetter);
			phasesWeight = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "PHASES_TO_WEIGHT_FOR_VARIANT_" + variantNumber);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("EXCEPTION getPhasesWeight for ifcElement " + ifcElement.getClassName() + " :" + e.getMessage());
			phasesWeight = null;
		}
		return phasesWeight;
	}

	/**
	 * The key ends with the variant number, as in getPhasesWeight. Exceptions give null.
	 */
	public String getFluideFrigoIdQty(IfcElement ifcElement, char variantLetter)
	{
		String fluideFrigoIdQty;
		try
		{
			int variantNumber = getVariantNumberForLetter(variantLetter);
			// The stored string is returned unparsed. Splitting it into an id and a quantity is
			// left to the caller.
			fluideFrigoIdQty = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "FLUIDE_FRIGO_ID_QTY_FOR_VARIANT_" + variantNumber);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("EXCEPTION getFluideFrigo for ifcElement " + ifcElement.getClassName() + " :" + e.getMessage());
			fluideFrigoIdQty = null;
		}
		return fluideFrigoIdQty;
	}

	public IMxComputedMeasure computeMeasureForElement(IfcSpace ifcSpace, char variantLetter)
	{
		IMxComputedMeasure measure = null;
		try
		{
			int variantNumber = getVariantNumberForLetter(variantLetter);
			String quantInPropSet = null;
			String formulaInPropSet = null;
			String unitInPropSet = null;

			// Lookup order is: per-variant user quantity, shared user quantity, chosen formula
			// quantity with its unit, then per-variant computed quantity. Only when all are absent
			// does the quantities config compute the measure. An unknown letter gives variant
			// number -1, so the per-variant keys then end in "_-1".
			quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSpace, "VALLAREX", "userDefQuant_" + variantNumber);
			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSpace, "VALLAREX", "userDefQuant");
			}
			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSpace, "VALLAREX", "choosedFormulaQuant");
				if (quantInPropSet != null)
				{
					formulaInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSpace, "VALLAREX", "choosedFormula");
					unitInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSpace, "VALLAREX", "choosedFormulaUnit");
				}
			}
			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSpace, "VALLAREX", "computedQuant_" + variantNumber);
			}

			if (quantInPropSet != null)
			{

				// The element's IFC class picks its default measure type through
				// E_EltClassName_Measure. A stored chosen-formula unit can override it just below.
				String ifcClassName = Xfc.getIfcClassSimpleName(ifcSpace.getClass());
				E_EltClassName_Measure elementClassName = E_EltClassName_Measure.getInstanceForIfcName(ifcClassName);
				EMeasureType measureType = elementClassName.getMeasureType();
				// Only the chosen-formula branch sets a unit, and that unit overrides the class's
				// default measure type.
				if (unitInPropSet != null)
				{
					measureType = EMeasureType.getEnumFromUnit(unitInPropSet);
				}
				// A count measure needs an integer string. Anything else is parsed as a double in
				// the project unit; a non-numeric string throws, is logged, and null is returned.
				if (EMeasureType.Count.equals(measureType) && CoUtils.isInt(quantInPropSet))
				{
					int intValue = CoUtils.parseInt(quantInPropSet);
					measure = new MxCountMeasure(intValue);
				}
				else
				{
					// Only the types in CoUnitUtils.lengthAreaVolumeMeasureTypes have entries in
					// unitMap, so any other measure type gets a null project unit here. For
					// example, Count with "12.5" fails isInt and becomes a double measure of 12.5
					// with no unit.
					String projectUnit = this.getGlobalUnitForMeasureType(measureType);
					measure = new MxDoubleMeasure(measureType, projectUnit, Double.parseDouble(quantInPropSet), null, null);
				}
			}
			else
			{
				measure = this.quantitiesCfg.computeMeasureForElement(ifcSpace);
			}

		}
		catch (Exception e)
		{
			System.out.println("EXCEPTION computeMeasureForElement for ifcSpace " + ifcSpace.getClassName() + " :" + e.getMessage());
			e.printStackTrace();
		}
		return measure;
	}

	public IMxComputedMeasure computeMeasureForElement(IfcElement ifcElement, char variantLetter)
	{
		IMxComputedMeasure measure = null;
		try
		{
			int variantNumber = getVariantNumberForLetter(variantLetter);
			String quantInPropSet = null;
			String formulaInPropSet = null;
			String unitInPropSet = null;

			// Same lookup order as the IfcSpace overload: per-variant user quantity, shared user
			// quantity, chosen formula quantity, per-variant computed quantity, then the
			// quantities config.
			quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "userDefQuant_" + variantNumber);
			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "userDefQuant");
			}
			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "choosedFormulaQuant");
				if (quantInPropSet != null)
				{
					formulaInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "choosedFormula");
					unitInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "choosedFormulaUnit");
				}
			}
			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "computedQuant_" + variantNumber);
			}

			if (quantInPropSet != null)
			{

				String ifcClassName = Xfc.getIfcClassSimpleName(ifcElement.getClass());
				E_EltClassName_Measure elementClassName = E_EltClassName_Measure.getInstanceForIfcName(ifcClassName);
				EMeasureType measureType = elementClassName.getMeasureType();
				if (unitInPropSet != null)
				{
					measureType = EMeasureType.getEnumFromUnit(unitInPropSet);
				}
				// A count measure needs an integer string. Other values are parsed as doubles in
				// the project unit, and a parse failure returns null.
				if (EMeasureType.Count.equals(measureType) && CoUtils.isInt(quantInPropSet))
				{
					int intValue = CoUtils.parseInt(quantInPropSet);
					measure = new MxCountMeasure(intValue);
				}
				else
				{
					String projectUnit = this.getGlobalUnitForMeasureType(measureType);
					measure = new MxDoubleMeasure(measureType, projectUnit, Double.parseDouble(quantInPropSet), null, null);
				}
			}
			else
			{
				measure = this.quantitiesCfg.computeMeasureForElement(ifcElement);
			}

		}
		catch (Exception e)
		{
			System.out.println("EXCEPTION computeMeasureForElement for ifcElement " + ifcElement.getClassName() + " :" + e.getMessage());
			e.printStackTrace();
		}
		return measure;
	}

	public List<IMxComputedMeasure> computeMeasureListForElement(IfcElement ifcElement, char variantLetter)
	{
		List<IMxComputedMeasure> measureList = new ArrayList<>();
		try
		{
			int variantNumber = getVariantNumberForLetter(variantLetter);
			String quantInPropSet = null;

			quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "userDefQuant_" + variantNumber);
			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "userDefQuant");
			}

			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "computedQuant_" + variantNumber);
			}

			if (quantInPropSet == null)
			{
				quantInPropSet = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX", "computedQuant");
			}

			// The result comes from the quantities config. If anything above throws, the initial
			// empty list is returned.
			measureList = this.quantitiesCfg.computeMeasureListForElement(ifcElement);
		}
		catch (Exception e)
		{
			System.out.println("EXCEPTION computeMeasureListForElement for ifcElement " + ifcElement.getClassName() + " :" + e.getMessage());
			e.printStackTrace();
		}
		return measureList;
	}

	/**
	 * Null when the value has no known measure type, or when the project declares no SI unit for
	 * that type.
	 */
	public String getGlobalUnitForValue(IfcValue ifcValue)
	{
		String unit = null;
		EMeasureType measureType = XfcValue.getMeasureType(ifcValue);
		unit = (measureType != null) ? this.getGlobalUnitForMeasureType(measureType) : null;
		return unit;
	}

	/**
	 * Null for measure types outside the project's declared SI length, area and volume units. A
	 * non-null result is the live entry, conversion map included.
	 */
	public UnitConversionData getGlobalUnitConversionDataForMeasureType(EMeasureType measureType)
	{
		return this.unitMap.get(measureType);
	}

	public String getGlobalUnitForMeasureType(EMeasureType measureType)
	{
		UnitConversionData unitConversionData = this.unitMap.get(measureType);
		return unitConversionData != null ? unitConversionData.getUnitAsString() : null;
	}

	public String getName()
	{
		String modelName = null;

		// The import file name takes precedence over the stored model name. The result is null
		// when there is no node.
		if (applicationModelNode != null)
		{
			File importFile = (File) applicationModelNode.getUserData("IMPORT_FILE_");
			if (importFile != null)
			{
				modelName = importFile.getName();
			}
			else
			{
				modelName = (String) applicationModelNode.getUserData("MODEL_NAME");
			}
		}
		return modelName;
	}

	public ObservableList<CoProjectVariant> getProjectVariants()
	{
		return this.projectVariants;
	}

	/**
	 * First match in list order, or null when no variant has the letter.
	 */
	public CoProjectVariant getProjectVariantForLetter(char variantLetter)
	{
		for (CoProjectVariant projectVariant : this.projectVariants)
		{
			if (projectVariant.getLetter() == variantLetter)
			{
				return projectVariant;
			}
		}
		return null;
	}

	public CoProjectVariant getProjectVariantForNumber(int variantNumber)
	{
		for (CoProjectVariant projectVariant : this.projectVariants)
		{
			if (projectVariant.getNumber() == variantNumber)
			{
				return projectVariant;
			}
		}
		return null;
	}

	public ObservableList<CoProjectVariant> getOrderedProjectVariants()
	{
		Comparator<CoProjectVariant> comparator = Comparator.comparingInt(CoProjectVariant::getNumber);
		// Sorts the live list in place, so observers of projectVariants see the new order.
		FXCollections.sort(projectVariants, comparator);

		return projectVariants;
	}

	/**
	 * Returns a sorted copy, so changes to it do not reach the model.
	 */
	public ObservableList<Character> getVariantLetters()
	{
		ObservableList<Character> col = FXCollections.observableArrayList();
		col.addAll(projectVariantLetters);
		Collections.sort(col);
		return col;
	}

	/**
	 * The char is boxed to Character for contains, so letters are compared by value.
	 */
	public boolean containsVariant(char variantLetter)
	{
		return projectVariantLetters.contains(variantLetter);
	}

	/**
	 * Pre-increments, and removal never lowers the counter, so numbers are not reused within this
	 * model. With variants 1 and 3, the next call returns 4 and the one after returns 5.
	 */
	public int getNextVariantNumber()
	{
		this.greatestVariantNumber++;
		return this.greatestVariantNumber;
	}

	/**
	 * Changes only the letter list. projectVariants is untouched and no event is sent;
	 * reorganizeVariantsLetter sends one event after all its letter changes.
	 */
	public void addVariantLetter(Character variantLetter)
	{
		projectVariantLetters.add(variantLetter);
	}

	/**
	 * The parameter is already a Character, so this is remove(Object). It drops one occurrence, or
	 * does nothing if the letter is absent.
	 */
	public void removeVariantLetter(Character variantLetter)
	{
		projectVariantLetters.remove(variantLetter);
	}


	/**
	 * Filled field by field by the caller. All three lists must be set before
	 * performLcaDataStorage: it loops over variantLetters and hands the other two lists to each
	 * LcaOptions.
	 */
	public class LcaMultiVariantOptions
	{
		public List<LcaPhase> requestedPhases;
		public List<LcaCoconIndicator> requestedIndicators;

		public List<Character> variantLetters;
	}

	/**
	 * Options for one variant pass of performLcaDataStorage, passed unchanged through the whole
	 * recursive walk.
	 */
	public class LcaOptions
	{
		public List<LcaPhase> requestedPhases;
		public List<LcaCoconIndicator> requestedIndicators;

		Character variantLetter;

		/**
		 * Shares the phase and indicator lists with the multi-variant options; they are not
		 * copied.
		 */
		public LcaOptions(LcaMultiVariantOptions lcaMultiVariantOptions, Character variantLetter)
		{
			this.requestedPhases = lcaMultiVariantOptions.requestedPhases;
			this.requestedIndicators = lcaMultiVariantOptions.requestedIndicators;
			this.variantLetter = variantLetter;
		}
	}

	/**
	 * Walks the top spatial elements of the project once per requested variant. The lifetime
	 * starts at the application value and may be replaced per building.
	 */
	public void performLcaDataStorage(LcaMultiVariantOptions lcaMultiVariantOptions)
	{
		// This application-wide lifetime is the default handed to every top element. A building
		// with its own lifetime replaces it for its subtree during the recursion.
		int lifeTimeExpectancy = CoconBimMainController.getDvp();
		IfcProject project = this.ifcModel.getIfcProject();
		Set<IfcSpatialStructureElement> spatialDecomposingElements = XfcProject.getSpatialDecomposingElements(project);

		for (Character variantLetter : lcaMultiVariantOptions.variantLetters)
		{
			// The phase and indicator lists inside lcaOptions are shared, so changing them during
			// a pass would also change later variants' passes.
			LcaOptions lcaOptions = new LcaOptions(lcaMultiVariantOptions, variantLetter);

			System.out.println("");
			System.out.println("================================================================");
			System.out.println("=== performLcaDataStorageOnIfcObject ========== variant : " + variantLetter);
			System.out.println("================================================================");
			for (IfcSpatialStructureElement decomposingElt : spatialDecomposingElements)
			{
				performLcaDataStorageOnIfcObject(decomposingElt, lcaOptions, lifeTimeExpectancy, 1.0, "");
			}
			System.out.println("");
			System.out.println("================================================================");
			System.out.println("================================================================");
			System.out.println("================================================================");
		}
	}


	/**
	 * Returns the aggregated values for the subtree of ifcObject. As a side effect, every element
	 * below that has a whole-life-cycle GWP value gets its indicator property sets written. The
	 * recursion passes the lifetime down and lets a building replace it.
	 */
	public LcaValuesMap performLcaDataStorageOnIfcObject(ClassInterface ifcObject,
	LcaOptions lcaOptions, Integer lifeTimeExpectancy, Double factor, String debugIndentation)
	{


		// A building's own lifetime replaces the inherited one for everything below it; other
		// objects pass the value down unchanged.
		if (ifcObject instanceof IfcBuilding)
		{
			Integer lifeTime = Rs2eUtils.getLifeTimeExpectancy(((IfcBuilding) ifcObject));
			if (lifeTime != null)
			{
				lifeTimeExpectancy = lifeTime;
			}
		}

		// Spatial elements return the sum of their children's maps and elements return their own
		// map; anything else returns null.
		LcaValuesMap lcaValuesMap = null;
		if (ifcObject instanceof IfcSpatialStructureElement)
		{
			// A child result is null when no type or measure is found or an exception occurs. Such
			// children are left out of the sum instead of counting as zero.
			List<LcaValuesMap> childrenValuesMaps = new ArrayList<LcaValuesMap>();

			IfcSpatialStructureElement spatialStructureElement = (IfcSpatialStructureElement) ifcObject;

			Set<IfcSpatialStructureElement> spatialDecomposingElements = XfcSpatialStructureElement.getSpatialDecomposingElements(spatialStructureElement);
			for (IfcSpatialStructureElement spatialDecomposingElement : spatialDecomposingElements)
			{
				LcaValuesMap childValuesMap = performLcaDataStorageOnIfcObject(spatialDecomposingElement, lcaOptions, lifeTimeExpectancy, factor, debugIndentation + "  ");
				if (childValuesMap != null)
				{
					childrenValuesMaps.add(childValuesMap);
				}

			}

			List<IfcElement> subElements = XfcSpatialStructureElement.getElements(spatialStructureElement);
			for (IfcElement subElement : subElements)
			{
				LcaValuesMap childValuesMap = performLcaDataStorageOnIfcObject(subElement, lcaOptions, lifeTimeExpectancy, factor, debugIndentation + "  ");
				if (childValuesMap != null)
				{
					childrenValuesMaps.add(childValuesMap);
				}

			}

			IfcSpatialStructureElement ifcSpatialStructureElement = (IfcSpatialStructureElement) ifcObject;
			// The name labels the sum. An unnamed spatial element falls back to the singular
			// resource name for its IFC class.
			String sumLabel = ifcSpatialStructureElement.getName() != null ? ifcSpatialStructureElement.getName().getDecodedValue() : null;
			if (sumLabel == null)
			{
				sumLabel = CoconResources.getSingularForIfcClass(ifcSpatialStructureElement);
			}
			lcaValuesMap = LcaValuesMap.sum(ifcObject, sumLabel, lcaOptions.requestedPhases, lcaOptions.requestedIndicators, childrenValuesMaps);

		}
		else if (ifcObject instanceof IfcElement)
		{
			IfcElement ifcElement = (IfcElement) ifcObject;
			// The contributor, workpackage codes, requested contributor and indicator provider are
			// all passed as null, so the equipment filters in the indicator computation accept
			// every element.
			lcaValuesMap = computeCoconIndicatorValuesForIfcElement(ifcElement, null, lcaOptions.requestedPhases, lcaOptions.requestedIndicators, null,
					null, lcaOptions.variantLetter, lifeTimeExpectancy, this.getReferentiel(), null);

			if (lcaValuesMap != null)
			{
				LcaValuesMap.IndicatorData iDataGlobalWarmingPotential = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.GWP);
				LcaValuesMap.IndicatorData iDataEutrophication = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.EP);

				LcaValuesMap.IndicatorData iDataTotalPrimaryEnergy = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.PET);
				LcaValuesMap.IndicatorData iDataTotalPrimaryRenewableEnergy = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.PERT);
				LcaValuesMap.IndicatorData iDataTotalPrimaryNonRenewableEnergy = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.PENRT);

				LcaValuesMap.IndicatorData iDataTotalPrimaryEnergyCarier = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.PEE);
				LcaValuesMap.IndicatorData iDataTotalPrimaryEnergyMaterial = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.PEM);

				LcaValuesMap.IndicatorData iDataTotalWaterConsumption = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.WAC);

				LcaValuesMap.IndicatorData iDataTotalHazardousWasteDisposed = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.HWD);
				LcaValuesMap.IndicatorData iDataTotalNonHazardousWasteDisposed = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.NHWD);
				LcaValuesMap.IndicatorData iDataTotalRadioactiveWasteDisposed = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.RWD);

				LcaValuesMap.IndicatorData iDataTotalOzoneDepletion = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.ODP);
				LcaValuesMap.IndicatorData iDataTotalTroposphoricOzoneOxydation = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.POCP);
				LcaValuesMap.IndicatorData iDataTotalAirPollution = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.AIP);
				LcaValuesMap.IndicatorData iDataTotalWaterPollution = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.WAP);
				LcaValuesMap.IndicatorData iDataTotalAcidificationPotential = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.AP);

				LcaValuesMap.IndicatorData iDataTotalAbioticResourcesDepletionOfElements = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.ADPE);
				LcaValuesMap.IndicatorData iDataTotalAbioticResourcesDepletionOfFossilsFuels = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.ADPF);

				// Property sets are written only when a whole-life-cycle GWP value exists. Each
				// other indicator is then written only if it is present.
				if (iDataGlobalWarmingPotential != null)
				{
					List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
					// The indicators set records the unit and the life cycle phase WLC. The values
					// set below holds one mass measure per indicator code.
					IfcPropertySetDefinition pSetIndicators = XfcElement.getOrCreatePropOrQuantSet((IfcObject) ifcElement, this.ifcModel, "Pset_EnvironmentalImpactIndicators",
							true, dataXfcModelChanges);

					String unit = computeStdUnitForIfcElement(ifcElement);
					// "?" is stored when no measure can be computed for variant A.
					if (unit == null)
					{
						unit = "?";
					}
					XfcPropOrQuantSet.setPropOrQuant(pSetIndicators, this.ifcModel, "Unit", IfcText.class, unit + "", dataXfcModelChanges);

					XfcPropOrQuantSet.setPropOrQuant(pSetIndicators, this.ifcModel, "LifeCyclePhase", IfcLabel.class, "WLC", dataXfcModelChanges);

					IfcPropertySetDefinition pSetValues = XfcElement.getOrCreatePropOrQuantSet((IfcObject) ifcElement, this.ifcModel, "Pset_EnvironmentalImpactValues", true, dataXfcModelChanges);

					if (iDataGlobalWarmingPotential != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.GWP.getIndicatorCode(), IfcMassMeasure.class, iDataGlobalWarmingPotential.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataEutrophication != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.EP.getIndicatorCode(), IfcMassMeasure.class, iDataEutrophication.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalPrimaryEnergy != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.PET.getIndicatorCode(), IfcMassMeasure.class, iDataTotalPrimaryEnergy.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalPrimaryRenewableEnergy != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.PERT.getIndicatorCode(), IfcMassMeasure.class, iDataTotalPrimaryRenewableEnergy.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalPrimaryNonRenewableEnergy != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.PENRT.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalPrimaryNonRenewableEnergy.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalPrimaryEnergyCarier != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.PEE.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalPrimaryEnergyCarier.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalPrimaryEnergyMaterial != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.PEM.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalPrimaryEnergyMaterial.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalWaterConsumption != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.WAC.getIndicatorCode(), IfcMassMeasure.class, iDataTotalWaterConsumption.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalHazardousWasteDisposed != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.HWD.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalHazardousWasteDisposed.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalNonHazardousWasteDisposed != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.NHWD.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalNonHazardousWasteDisposed.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalRadioactiveWasteDisposed != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.RWD.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalRadioactiveWasteDisposed.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalOzoneDepletion != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.ODP.getIndicatorCode(), IfcMassMeasure.class, iDataTotalOzoneDepletion.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalTroposphoricOzoneOxydation != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.POCP.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalTroposphoricOzoneOxydation.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalAirPollution != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.AIP.getIndicatorCode(), IfcMassMeasure.class, iDataTotalAirPollution.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalWaterPollution != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.WAP.getIndicatorCode(), IfcMassMeasure.class, iDataTotalWaterPollution.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalAcidificationPotential != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.AP.getIndicatorCode(), IfcMassMeasure.class, iDataTotalAcidificationPotential.indicatorValue + "",
								dataXfcModelChanges);
					}

					if (iDataTotalAbioticResourcesDepletionOfElements != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.ADPE.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalAbioticResourcesDepletionOfElements.indicatorValue + "", dataXfcModelChanges);
					}

					if (iDataTotalAbioticResourcesDepletionOfFossilsFuels != null)
					{
						XfcPropOrQuantSet.setPropOrQuant(pSetValues, this.ifcModel, LcaCoconIndicator.ADPF.getIndicatorCode(), IfcMassMeasure.class,
								iDataTotalAbioticResourcesDepletionOfFossilsFuels.indicatorValue + "", dataXfcModelChanges);
					}

					// All property writes for this element are applied in one batch.
					Xfc.applyDataXfcModelChanges(dataXfcModelChanges);


				}

			}
		}
		if (lcaValuesMap != null)
		{
			lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_Wholelifecycle, LcaCoconIndicator.GWP);
		}


		return lcaValuesMap;
	}

	public IMxComputedMeasure computeMeasureForIfcSpace(IfcSpace ifcSpace, char variantLetter)
	{
		return CoconFxUtils.computeMeasure(ifcSpace, this, variantLetter);
	}

	/**
	 * init_registerIfcElement, the unit helpers and computeCoconIndicatorValuesForIfcElement all
	 * compute measures through this method, not through computeMeasureForElement.
	 */
	public IMxComputedMeasure computeMeasureForIfcElement(IfcElement ifcElement, char variantLetter)
	{
		return CoconFxUtils.computeMeasure(ifcElement, this, variantLetter);
	}

	public List<IMxComputedMeasure> computeMeasureListForIfcElement(IfcElement ifcElement, char variantLetter)
	{
		return CoconFxUtils.computeMeasureList(ifcElement, this, variantLetter);
	}

	public String computeStdUnitForIfcElement(IfcElement ifcElement)
	{
		String unit = null;
		// Always uses variant A.
		IMxComputedMeasure computedMeasure = computeMeasureForIfcElement(ifcElement, CoConstants.A_VARIANT);
		unit = (computedMeasure != null) ? computedMeasure.getStdUnit() : null;
		return unit;
	}

	/**
	 * Same as computeStdUnitForIfcElement, but returns the measure's original unit instead of its
	 * standard unit.
	 */
	public String computeOriginalUnitForIfcElement(IfcElement ifcElement)
	{
		String unit = null;
		IMxComputedMeasure computedMeasure = computeMeasureForIfcElement(ifcElement, CoConstants.A_VARIANT);
		unit = (computedMeasure != null) ? computedMeasure.getOriginalUnit() : null;
		return unit;
	}

	/**
	 * Null measures are skipped, so the result can be shorter than the measure list, and positions
	 * do not always line up with it.
	 */
	public List<String> computeStdUnitListForIfcElement(IfcElement ifcElement)
	{
		List<String> unitList = new ArrayList<>();
		List<IMxComputedMeasure> computedMeasureList = computeMeasureListForIfcElement(ifcElement, CoConstants.A_VARIANT);
		for (IMxComputedMeasure computedMeasure : computedMeasureList)
		{
			if (computedMeasure != null)
			{
				unitList.add(computedMeasure.getStdUnit());
			}
		}
		return unitList;
	}

	/**
	 * Like computeStdUnitListForIfcElement, but collects original units. Null measures are skipped
	 * in the same way.
	 */
	public List<String> computeOrginalUnitListForIfcElement(IfcElement ifcElement)
	{
		List<String> unitList = new ArrayList<>();
		List<IMxComputedMeasure> computedMeasureList = computeMeasureListForIfcElement(ifcElement, CoConstants.A_VARIANT);
		for (IMxComputedMeasure computedMeasure : computedMeasureList)
		{
			if (computedMeasure != null)
			{
				unitList.add(computedMeasure.getOriginalUnit());
			}
		}
		return unitList;
	}

	public TypeSearchResult getLiTypeApplicableForVariantLetterAndIfcElement(char variantLetter, IfcElement ifcElement)
	{
		int variantNumber = getVariantNumberForLetter(variantLetter);
		// An unknown letter gives a result built with null instead of a lookup.
		if (variantNumber >= 0)
		{
			return XfcElement.getLiTypeApplicableForVariantNumber(ifcElement, variantNumber);
		}
		return new TypeSearchResult(null);
	}

	/**
	 * Same rule as the element version: a negative variant number skips the lookup and gives a
	 * result built with null.
	 */
	public TypeSearchResult getLiTypeApplicableForVariantLetterAndIfcTypeObject(char variantLetter, IfcTypeObject ifcTypeObject)
	{
		int variantNumber = getVariantNumberForLetter(variantLetter);
		if (variantNumber >= 0)
		{
			return XfcTypeObject.getLiTypeApplicableForVariantNumber(ifcTypeObject, variantNumber);
		}
		return new TypeSearchResult(null);
	}

	/**
	 * Takes a variant number, not a letter; getVariantNumberForLetter converts a letter to its
	 * number.
	 */
	public void setLiTypeAssignableToIfcElementForVariantNumber(IfcElement ifcElement, int variantNumber, ILiAssignableType assignableType, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		XfcElement.setLiTypeForVariantNumber(ifcElement, this.ifcModel, variantNumber, assignableType, dataXfcModelChanges);
	}

	public void setLiTypeAssignableToIfcTypeObjectForVariantNumber(IfcTypeObject ifcTypeObject, int variantNumber, ILiAssignableType buildingEltType, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		XfcTypeObject.setLiTypeForVariantNumber(ifcTypeObject, this.ifcModel, variantNumber, buildingEltType, dataXfcModelChanges);
	}


	/**
	 * Fills the caller's map in place, keyed by workpackage, by delegating to the type found for
	 * this element and variant.
	 */
	public void rs2eComputeWorkpackageDonneesComposantListMap(IfcElement ifcElement, char variant, Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map)
	{
		TypeSearchResult searchResult = getLiTypeApplicableForVariantLetterAndIfcElement(variant, ifcElement);
		// Nothing is added unless a type is found and is non-null.
		if (searchResult.isFound())
		{
			ILiAssignableType assignableType = searchResult.getAssignableType();
			if (assignableType != null)
			{
				assignableType.rs2eComputeWorkpackageDonneesComposantListMap(variant, rs2E_donnees_composant_Per_Workpackage_Map);
			}
		}

	}

	/**
	 * Fills the caller's map in place, keyed by contributor, under the same rule: nothing is added
	 * unless a non-null type is found.
	 */
	public void rs2eComputeContributeurDonneesServiceListMap(IfcElement ifcElement, char variant, Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map)
	{
		TypeSearchResult searchResult = getLiTypeApplicableForVariantLetterAndIfcElement(variant, ifcElement);
		if (searchResult.isFound())
		{
			ILiAssignableType assignableType = searchResult.getAssignableType();
			if (assignableType != null)
			{
				assignableType.rs2eComputeContributeurDonneesServiceListMap(variant, rs2e_donnees_service_Per_Contributeur_Map);
			}
		}
	}

	/**
	 * Computes LCA indicator values for one element in one variant. Returns null when no type is
	 * found, when there is no measure or standard value, when the element is filtered out, or on
	 * any exception.
	 */
	public LcaValuesMap computeCoconIndicatorValuesForIfcElement(IfcElement ifcElement, E_Rs2e_contributeur contributeur, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> indicators,
			List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib, char variant, Integer dvp, E_LcaReferentiel referentiel, ILcaCoconIndicatorProvider indicatorProvider)
	{
		LcaValuesMap lcaValues = null;

		try
		{
			// Both the measure and the type search must succeed before any value is computed;
			// either one missing returns null.
			IMxComputedMeasure computedMeasure = computeMeasureForIfcElement(ifcElement, variant);
			int variantNumber = getVariantNumberForLetter(variant);

			TypeSearchResult searchResult = getLiTypeApplicableForVariantLetterAndIfcElement(variant, ifcElement);

			if (!searchResult.isFound() || computedMeasure == null)
			{
				return null;
			}
			ILiAssignableType assignableType = searchResult.getAssignableType();

			String typeUnit = assignableType.getUnit();
			String measureUnit = computedMeasure.getStdUnit();

			Float measureValue = null;
			measureValue = computedMeasure.getStdValue();

			if (measureValue == null)
			{
				System.out.println("[computeCoconIndicatorValuesForIfcElement] measureValue value not usable:" + measureValue + " ifcElement: " + ifcElement.getName().toString());
				return null;
			}
			// Converts the element's standard value from the measure's standard unit to the type's
			// unit. The result scales the type's per-unit indicator values for this element.
			Float factorEltToType = CoUtils.qtyConversion(measureValue, measureUnit, typeUnit);

			// The final factor is the qtyConversion result, multiplied by the search result's
			// conversion factor when that factor is set. For example, 12 with a conversion factor
			// of 0.5 gives 6.
			Float conversionFactor = searchResult.getConversionFactor();
			Float factor = factorEltToType;
			if (conversionFactor != null)
			{
				factor = factor * conversionFactor;
			}
			if (factor == null)
			{
				System.out.println("[computeCoconIndicatorValuesForIfcElement] factor is null:" + measureValue + " ifcElement: " + ifcElement.getName().toString());
				return null;
			}

			// Copied so that adding weighted phases never changes the caller's list.
			List<LcaPhase> phasesForComputation = new ArrayList<>(requestedPhases);

			Map<LcaPhase, Float> phasesWeightedMap = null;
			String phasesWeight = getPhasesWeight(ifcElement, variant);
			if (phasesWeight != null && phasesWeight.length() > 0)
			{
				// Weighted phases that were not requested are appended so the type computes them
				// too. The weights themselves are not applied in this method.
				phasesWeightedMap = LcaUtils.getPhasesWeightedMap(phasesWeight);
				if (phasesWeightedMap != null)
				{
					for (Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet())
					{
						LcaPhase phaseToWeight = entry.getKey();
						if (!phasesForComputation.contains(phaseToWeight))
						{
							phasesForComputation.add(phaseToWeight);
						}
					}
				}
			}

			// Equipment is filtered by requested contributor and workpackage code before anything
			// is computed. A mismatch returns null, not an empty map.
			if ((assignableType instanceof LiEquipment))
			{
				LiEquipment equipmentType = (LiEquipment) assignableType;

				// isEqualOrInto decides whether equipment falls under the requested contributor. A
				// null request accepts all equipment, and so does a null workpackage code list
				// below.
				if (requestedContrib != null && !E_Rs2e_contributeur.EQT.isEqualOrInto(requestedContrib))
				{
					return null;
				}
				String wpCode = equipmentType.getWorkpackageCode();
				if (requestedWpCodes != null && !requestedWpCodes.contains(wpCode))
				{
					return null;
				}

				// The export cases need both a referentiel and a workpackage on the equipment.
				// Without either, the generic computation below runs.
				if (referentiel != null && equipmentType.getWorkpackage() != null)
				{
					if (referentiel.isEPCM())
					{
						if (equipmentType.getWorkpackage().equals(Workpackage.E_13))
						{
							// The export cases need the nearest ancestor building and its thermal
							// simulation data for this variant. If either is missing, lcaValues
							// stays null and the generic path runs.
							IfcBuilding parentBuilding = Xfc.findAncestorBuilding((IfcObject) ifcElement);
							if (parentBuilding != null)
							{
								RsetInfos rsetInfos = this.getRsetInfos(parentBuilding, variantNumber);
								if (rsetInfos != null)
								{
									// Divides by 100, so 30 becomes 0.3. The exported quantity
									// below is then 1 - 0.3 = 0.7 of the produced quantity.
									float tac = rsetInfos.getTAC_PV_annuel() / 100f;

									float srt = rsetInfos.getO_Shon_RT();
									float sdp = Rs2eUtils.getFloorAreaSdp(parentBuilding, variantNumber);

									// dvp is unboxed here, so a null dvp throws and the catch
									// returns null. Example: dvp 50, srt 100 and an annual
									// production of 12 give 50 × 100 × 12 / 2.58 ≈ 23256, and with
									// tac 0.3 the exported quantity is about 16279.
									float producedElecQty = dvp * srt * rsetInfos.getO_ep_Pro_PV_annuel() / 2.58f;

									float exportedElecQty = producedElecQty * (1 - tac);

									// All four quantities must be strictly positive. A tac of 1 or
									// more makes the exported quantity zero or negative, and the
									// element then falls through to the generic computation below.
									if (sdp > 0 && srt > 0 && producedElecQty > 0 && exportedElecQty > 0)
									{
										// The net export service is fetched from the application
										// singleton by a fixed id.
										ILiService netElecExportService = Cocon.singleton().getService(new CoUniqueId("b16d3ca2-539d-ecc7-3b3c-b7a85760929c"));

										lcaValues = LcaValuesMap.computeEPCMLcaForNrjExport(assignableType, "Bénéfices et charges liés à l’export d’énergie", phasesForComputation, indicators, requestedWpCodes, variant,
												dvp, factor, tac, producedElecQty, exportedElecQty, equipmentType, netElecExportService, null, srt, sdp);
									}
								}
							}
						}
					}
					else if (referentiel.isRE2020())
					{
						// Under RE2020, workpackage E_8_2 takes the cogeneration export path and
						// E_13 the photovoltaic path. Both pass individual dwelling as a fixed
						// usage.
						if (equipmentType.getWorkpackage().equals(Workpackage.E_8_2))
						{
							IfcBuilding parentBuilding = Xfc.findAncestorBuilding((IfcObject) ifcElement);
							if (parentBuilding != null)
							{
								RsetInfos rsetInfos = this.getRsetInfos(parentBuilding, variantNumber);
								if (rsetInfos != null)
								{
									float sdp = Rs2eUtils.getFloorAreaSdp(parentBuilding, variantNumber);
									lcaValues = LcaValuesMap.computeRE2020CoconIndicatorValuesForEnergyCogenerationExport(assignableType, "Bénéfices et charges liés à l’export d’énergie", phasesForComputation,
											indicators, requestedWpCodes, null, variant, dvp, factor, E_Rs2e_usage_principal.INDIVIDUAL_DWELLING, rsetInfos, sdp, equipmentType);
								}
							}
						}
						else if (equipmentType.getWorkpackage().equals(Workpackage.E_13))
						{
							IfcBuilding parentBuilding = Xfc.findAncestorBuilding((IfcObject) ifcElement);
							if (parentBuilding != null)
							{
								RsetInfos rsetInfos = this.getRsetInfos(parentBuilding, variantNumber);
								if (rsetInfos != null)
								{
									float sdp = Rs2eUtils.getFloorAreaSdp(parentBuilding, variantNumber);

									lcaValues = LcaValuesMap.computeRE2020CoconIndicatorValuesForEnergyPhotoVoltaiqueExport(assignableType,
											"Bénéfices et charges liés à l’export d’énergie", phasesForComputation, indicators, requestedWpCodes, null, variant, dvp, factor,
											E_Rs2e_usage_principal.INDIVIDUAL_DWELLING, rsetInfos, sdp, equipmentType);
								}
							}
						}
					}
				}
			}

			// Reached when the type is not equipment, when no export case matched the referentiel
			// and workpackage, or when an export case lacked data.
			if (lcaValues == null)
			{
				lcaValues = assignableType.computeCoconIndicatorValues(contributeur, phasesForComputation, indicators, requestedWpCodes, requestedContrib, variant, dvp, factor, referentiel,
						indicatorProvider);
			}


		}
		catch (Exception e)
		{
			System.out.println("Exception CoconModel - computeCoconIndicatorValuesForIfcElement");
			e.printStackTrace();
			return null;
		}

		return lcaValues;
	}




	public boolean hasLiTypeApplicableDefinedForIfcElement(IfcElement ifcElement)
	{
		return XfcElement.hasLiTypeApplicableDefined(ifcElement);
	}

	/**
	 * Returns 1 when either unit is missing, so callers keep the value unchanged instead of
	 * failing.
	 */
	public double getGlobalConversionFactor(EMeasureType fromMeasureType, EMeasureType toMeasureType)
	{
		Double conversionFactor = null;
		UnitConversionData unitConversionData = this.unitMap.get(fromMeasureType);
		if (unitConversionData != null)
		{
			conversionFactor = (Double) unitConversionData.getConversionMap().get(toMeasureType);
		}
		return conversionFactor != null ? conversionFactor : 1;
	}

	/**
	 * Returns 1 when the project has no SI length unit.
	 */
	public double getGlobalScaleFactorToMmThickness()
	{
		if (this.mmThicknessConversionData != null)
		{
			return this.mmThicknessConversionData.getScaleFactor();
		}
		return 1;
	}

	/**
	 * Keys are IFC simple names. Two Java classes with the same IFC simple name would leave only
	 * the last one put.
	 */
	private void init_step2_computeIfcFilterableClassSimpleNameSet()
	{
		this.ifcFilterableSimpleNameAndClassMap = new HashMap<>();
		{
			for (Class<?> ifcClass : getIfcElementClassSet())
			{
				String ifcClassName = Xfc.getIfcClassSimpleName(ifcClass);
				this.ifcFilterableSimpleNameAndClassMap.put(ifcClassName, ifcClass);
			}
		}
		{
			// IfcSpace is always filterable, even when no element classes were registered.
			Class<?> ifcClass = IfcSpace.class;
			String ifcClassName = Xfc.getIfcClassSimpleName(ifcClass);
			this.ifcFilterableSimpleNameAndClassMap.put(ifcClassName, ifcClass);
		}
	}

	public Set<String> getFilterableClassSimpleNameSet()
	{
		// A view backed by the map, available only after init_step2.
		return this.ifcFilterableSimpleNameAndClassMap.keySet();
	}

	public Map<String, Class<?>> getFilterableSimpleNameAndClassMap()
	{
		return this.ifcFilterableSimpleNameAndClassMap;
	}

	public String getReportTag()
	{
		return CoconResources.getString("Report.tag.project");
	}

	/**
	 * Returns null for any grouping value until init_step2 has created the objects.
	 */
	public IfcTypeObject getCocon2DFakeTypeObject(EGroupingClassName becn)
	{
		return fake2DTypeObjects.get(becn);
	}

	public Map<Integer, List<ICertificationContext>> getVariantCertificationContextListMap()
	{
		// Built once, in sorted letter order, with Breeam, Rs2e and Lbbs contexts for each
		// variant. Variants added later get no entry until a context is added for them. Each added
		// context notifies listeners.
		if (activeVariantCertificationContextListMap == null)
		{
			activeVariantCertificationContextListMap = new LinkedHashMap<>();
			for (Character variantLetter : getVariantLetters())
			{
				Integer variantNumber = getVariantNumberForLetter(variantLetter);
				addCertificationContext(variantNumber, new BreeamCertificationContext(this, variantLetter));
				addCertificationContext(variantNumber, new Rs2eCertificationContext(this, variantLetter));
				// The Lbbs context is built without a variant letter, unlike the other two.
				addCertificationContext(variantNumber, new LbbsCertificationContext(this));
			}
		}
		return activeVariantCertificationContextListMap;
	}

	/**
	 * Requires the map to exist; call getVariantCertificationContextListMap first.
	 */
	public void addCertificationContext(Integer variantNumber, ICertificationContext certificationContext)
	{
		// A missing list is created here. It is stored back after each add, which also saves a
		// newly created list.
		List<ICertificationContext> activeCertificationContextList = this.activeVariantCertificationContextListMap.get(variantNumber);
		if (activeCertificationContextList == null)
		{
			activeCertificationContextList = new ArrayList<>();
		}
		activeCertificationContextList.add(certificationContext);
		this.activeVariantCertificationContextListMap.put(variantNumber, activeCertificationContextList);
		CoconModelEvent modelEvent = new CoconModelEvent(ECoconModelEventType.CERTIFICATION_CONTEXT_CHANGED, this);
		notifyCoconModelListeners(modelEvent);
	}

	/**
	 * Checks variants in sorted letter order, and the first variant with an Lbbs context returns
	 * true. Right after the map is first built, every variant existing then holds one context of
	 * each kind. So this stays true until remove calls drop them.
	 */
	public boolean isLbbsRequested()
	{
		for (Character variantLetter : getVariantLetters())
		{
			Integer variantNumber = getVariantNumberForLetter(variantLetter);
			if (isLbbsCertificationRequested(variantNumber))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isLbbsCertificationRequested(int variantNumber)
	{
		getVariantCertificationContextListMap();
		// The int is boxed to an Integer equal to the keys addCertificationContext stores, so the
		// lookup finds the variant's list.
		List<ICertificationContext> certificationContextList = activeVariantCertificationContextListMap.get(new Integer(variantNumber));

		if (certificationContextList != null)
		{
			for (ICertificationContext certifContext : certificationContextList)
			{
				if (certifContext instanceof LbbsCertificationContext)
				{
					return true;
				}
			}
		}

		return false;
	}

	public boolean isBreeamRequested()
	{
		for (Character variantLetter : getVariantLetters())
		{
			Integer variantNumber = getVariantNumberForLetter(variantLetter);
			if (isBreeamCertificationRequested(variantNumber))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isBreeamCertificationRequested(int variantNumber)
	{
		// Builds the map on first use, like the Lbbs and Rs2e checks.
		getVariantCertificationContextListMap();
		List<ICertificationContext> certificationContextList = activeVariantCertificationContextListMap.get(new Integer(variantNumber));

		if (certificationContextList != null)
		{
			for (ICertificationContext certifContext : certificationContextList)
			{
				if (certifContext instanceof BreeamCertificationContext)
				{
					return true;
				}
			}
		}

		return false;
	}

	public boolean isRs2eRequested()
	{
		for (Character variantLetter : getVariantLetters())
		{
			Integer variantNumber = getVariantNumberForLetter(variantLetter);
			if (isRs2eRequested(variantNumber.intValue()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the map only when it is null, then does the same per-variant lookup as the Lbbs and
	 * Breeam checks.
	 */
	public boolean isRs2eRequested(int variantNumber)
	{
		if (activeVariantCertificationContextListMap == null)
		{
			getVariantCertificationContextListMap();
		}
		List<ICertificationContext> certificationContextList = activeVariantCertificationContextListMap.get(new Integer(variantNumber));

		if (certificationContextList != null)
		{
			for (ICertificationContext certifContext : certificationContextList)
			{
				if (certifContext instanceof Rs2eCertificationContext)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Removes only the last Breeam context in the variant's list and sends no listener event.
	 */
	public void removeBreeamCertificationContext(int variantNumber)
	{
		// The map must already exist, or this throws. If getVariantCertificationContextListMap has
		// never run, nothing has built it.
		List<ICertificationContext> activeCertificationContextList = this.activeVariantCertificationContextListMap.get(variantNumber);
		if (activeCertificationContextList != null)
		{
			int indexToRemove = -1;
			for (int i = 0; i < activeCertificationContextList.size(); i++)
			{
				ICertificationContext iCertificationContext = activeCertificationContextList.get(i);
				if (iCertificationContext instanceof BreeamCertificationContext)
				{
					indexToRemove = i;
				}
			}
			if (indexToRemove >= 0)
			{
				activeCertificationContextList.remove(indexToRemove);
			}
		}
	}

	/**
	 * Removes only the last Lbbs context in the variant's list and sends no listener event.
	 */
	public void removeLbbsCertificationContext(int variantNumber)
	{
		// Same precondition as removeBreeamCertificationContext: the context map must already
		// exist.
		List<ICertificationContext> activeCertificationContextList = this.activeVariantCertificationContextListMap.get(variantNumber);
		if (activeCertificationContextList != null)
		{
			int indexToRemove = -1;
			for (int i = 0; i < activeCertificationContextList.size(); i++)
			{
				ICertificationContext iCertificationContext = activeCertificationContextList.get(i);
				if (iCertificationContext instanceof LbbsCertificationContext)
				{
					indexToRemove = i;
				}
			}
			if (indexToRemove >= 0)
			{
				activeCertificationContextList.remove(indexToRemove);
			}
		}
	}

	/**
	 * Removes only the last Rs2e context in the variant's list and sends no listener event.
	 */
	public void removeRs2eCertificationContext(int variantNumber)
	{
		// Same precondition as the other remove methods: the context map must already exist.
		List<ICertificationContext> activeCertificationContextList = this.activeVariantCertificationContextListMap.get(variantNumber);
		if (activeCertificationContextList != null)
		{
			int indexToRemove = -1;
			for (int i = 0; i < activeCertificationContextList.size(); i++)
			{
				ICertificationContext iCertificationContext = activeCertificationContextList.get(i);
				if (iCertificationContext instanceof Rs2eCertificationContext)
				{
					indexToRemove = i;
				}
			}
			if (indexToRemove >= 0)
			{
				activeCertificationContextList.remove(indexToRemove);
			}
		}
	}

	public ISimulationContext getSimulationContext()
	{
		return activeSimulationContext;
	}

	/**
	 * Listeners are notified even when the same context is set again or the new value is null.
	 */
	public void setSimulationContext(ISimulationContext simulationContext)
	{
		activeSimulationContext = simulationContext;

		CoconModelEvent modelEvent = new CoconModelEvent(ECoconModelEventType.SIMULATION_CONTEXT_CHANGED, this);
		notifyCoconModelListeners(modelEvent);
	}

	public Collection<IfcSite> getIfcSites()
	{
		return getIfcModel().getCollection(IfcSite.class);
	}

	public Collection<IfcBuilding> getIfcBuildings()
	{
		return getIfcModel().getCollection(IfcBuilding.class);
	}

	public Collection<IfcTypeObject> getIfcTypeObjects()
	{
		return getIfcModel().getCollection(IfcTypeObject.class);
	}

	/**
	 * Both buildings must have a name, or the comparison throws.
	 */
	public static Comparator<IfcBuilding> compareIfcBuildingsByName = new Comparator<IfcBuilding>()
	{
		@Override
		public int compare(IfcBuilding o1, IfcBuilding o2)
		{
			return o1.getName().getDecodedValue().compareTo(o2.getName().getDecodedValue());
		}
	};

	/**
	 * Sorts the caller's list in place using compareIfcBuildingsByName, so every building needs a
	 * name.
	 */
	public static void sortIfcBuildingsByName(List<IfcBuilding> ifcBuildings)
	{
		Collections.sort(ifcBuildings, compareIfcBuildingsByName);
	}

	/**
	 * Returns the message if any site lacks a parcel area in any variant. The break ends only the
	 * site loop of the current variant.
	 */
	public String getSitesMissingDataMsg()
	{
		String missingDataMsg = null;
		for (Character variantLetter : this.getVariantLetters())
		{
			int variantNumber = this.getVariantNumberForLetter(variantLetter);

			for (IfcSite ifcSite : getIfcSites())
			{
				// One site without a parcel area in one variant is enough. The message has the
				// same text whichever site or variant is missing.
				Float pa = Rs2eUtils.getParcelArea(ifcSite, variantNumber);
				if (pa == null)
				{
					missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg");
					break;
				}
			}
		}

		return missingDataMsg;
	}

	/**
	 * Stops at the first variant with no parcel area for this site. The site's name is appended,
	 * or nothing when the site has no name.
	 */
	public String getSiteMissingDataMsg(IfcSite ifcSite)
	{
		String missingDataMsg = null;

		for (Character variantLetter : this.getVariantLetters())
		{
			int variantNumber = this.getVariantNumberForLetter(variantLetter);

			Float pa = Rs2eUtils.getParcelArea(ifcSite, variantNumber);
			if (pa == null)
			{
				missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg") + (ifcSite.getName() != null ? ifcSite.getName().getDecodedValue() : "");
				break;
			}
		}

		return missingDataMsg;
	}

	/**
	 * The message names the building found in the last variant that has one. Once set, it is not
	 * cleared by a later variant.
	 */
	public String getBuildingsMissingDataMsg()
	{
		String missingDataMsg = null;

		for (Character variantLetter : this.getVariantLetters())
		{
			int variantNumber = this.getVariantNumberForLetter(variantLetter);
			for (IfcBuilding ifcBuilding : getIfcBuildings())
			{
				String buildingName = "";
				if (ifcBuilding.getName() != null)
				{
					buildingName = ifcBuilding.getName().getDecodedValue();
				}
				else
				{
					buildingName = CoconResources.getString("CoconModel.missingBuildingName");

				}
				// Checks run in the order SDP, SRT, then usage, and the first missing value ends
				// this variant's building loop.
				Float sdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
				if (sdp == null)
				{
					missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg") + buildingName;
					break;
				}
				Float srt = Rs2eUtils.getFloorAreaSrt(ifcBuilding, variantNumber);
				if (srt == null)
				{
					missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg") + buildingName;
					break;
				}

				// Usage is read without a variant number, so the same result applies in every
				// variant.
				E_Rs2e_usage_principal usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
				if (usage == null || usage.equals(E_Rs2e_usage_principal.UNKNOWN))
				{
					missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg") + buildingName;
					break;
				}
			}
		}
		return missingDataMsg;
	}

	/**
	 * Same three checks as getBuildingsMissingDataMsg for one building, without its name in the
	 * message. Stops at the first variant that fails.
	 */
	public String getBuildingMissingDataMsg(IfcBuilding ifcBuilding)
	{
		String missingDataMsg = null;

		for (Character variantLetter : this.getVariantLetters())
		{
			int variantNumber = this.getVariantNumberForLetter(variantLetter);

			Float sdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
			if (sdp == null)
			{
				missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg");
				break;
			}
			Float srt = Rs2eUtils.getFloorAreaSrt(ifcBuilding, variantNumber);
			if (srt == null)
			{
				missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg");
				break;
			}

			E_Rs2e_usage_principal usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
			if (usage == null || usage.equals(E_Rs2e_usage_principal.UNKNOWN))
			{
				missingDataMsg = CoconResources.getString("CoconModel.missingDataMsg");
				break;
			}
		}

		return missingDataMsg;
	}

	public Document getImportedXmlFile(int fileIndex)
	{
		// Casts without the String check that getImportedRsetXmlDoc makes.
		Document rsetXmlDoc = (Document) getUserData("IMPORT_FILE_DATA_" + fileIndex);

		return rsetXmlDoc;
	}


	/**
	 * A null document leaves the map untouched. Otherwise RsetInfos reads the given building index
	 * from the document, and the export cases in the indicator computation use that data.
	 */
	public void putRsetInfos(IfcBuilding ifcBuilding, int variantNumber, int rsetBuildingIndex, Document rsetXmlDoc)
	{
		if (rsetXmlDoc != null)
		{
			RsetInfos rsetInfos = new RsetInfos(rsetXmlDoc, rsetBuildingIndex, this);
			if (this.rsetInfosMap == null)
			{
				this.rsetInfosMap = new HashMap<>();
			}

			// The first entry for a building is created and logged here. The put below then writes
			// the same value again, and on later calls it replaces that variant's entry.
			Map<Integer, RsetInfos> ifcBuildingRsetInfosMap = this.rsetInfosMap.get(ifcBuilding);
			if (ifcBuildingRsetInfosMap == null)
			{
				ifcBuildingRsetInfosMap = new LinkedHashMap<>();
				ifcBuildingRsetInfosMap.put(variantNumber, rsetInfos);
				this.rsetInfosMap.put(ifcBuilding, ifcBuildingRsetInfosMap);

				String buildingLabel = "";
				if (ifcBuilding.getName() != null)
				{
					buildingLabel = ifcBuilding.getName().getDecodedValue();
				}
				System.out.println("putRsetInfos - rsetBuildingIndex:" + rsetBuildingIndex + " ifcBuilding:" + buildingLabel + " variant:" + variantNumber);
			}

			ifcBuildingRsetInfosMap.put(variantNumber, rsetInfos);
		}
	}

	/**
	 * Returns null when no data was loaded for the building, or none for that variant.
	 */
	public RsetInfos getRsetInfos(IfcBuilding ifcBuilding, Integer variantNumber)
	{
		// Loads lazily only while the map is null. Once any entry exists, later imports are seen
		// only after putRsetInfos or putAllRsetInfos is called again.
		if (this.rsetInfosMap == null)
		{
			// If no building has a file and building key, the map stays null, so the next call
			// runs putAllRsetInfos again.
			putAllRsetInfos();
		}

		if (this.rsetInfosMap != null)
		{
			Map<Integer, RsetInfos> ifcBuildingRsetInfos = this.rsetInfosMap.get(ifcBuilding);
			if (ifcBuildingRsetInfos != null)
			{
				return ifcBuildingRsetInfos.get(variantNumber);
			}
		}

		return null;
	}

	/**
	 * Any exception, such as a non-Document object stored under the key, is logged and gives null.
	 */
	public Document getImportedRsetXmlDoc(Integer rsetFileIndex)
	{
		try
		{
			String rsenvPsetName = "IMPORT_FILE_DATA_" + rsetFileIndex;

			Document rsetXmlDoc;

			// A String stored under this key counts as no document.
			if (getUserData(rsenvPsetName) == null || getUserData(rsenvPsetName) instanceof String)
			{
				return null;
			}
			else
			{
				rsetXmlDoc = (Document) getUserData(rsenvPsetName);
			}

			return rsetXmlDoc;
		}
		catch (Exception e)
		{
			System.out.println("Exception - getImportedRsetXmlDoc");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Loads thermal simulation data for every building and variant pair that has a file and
	 * building key.
	 */
	public void putAllRsetInfos()
	{
		for (IfcBuilding ifcBuilding : getIfcBuildings())
		{
			for (Character variantLetter : this.getVariantLetters())
			{
				int variantNumber = this.getVariantNumberForLetter(variantLetter);
				String FileAndBuildingIndexesKey = Rs2eUtils.getThermalSimulationFileAndBuildingIndexesKey(ifcBuilding, variantNumber);
				if (FileAndBuildingIndexesKey != null)
				{
					// The key has the form fileIndex_buildingIndex. For example, "2_0" reads the
					// document stored under IMPORT_FILE_DATA_2 and building 0 in it. A key that
					// does not split into exactly two parts is skipped. A non-numeric part throws
					// NumberFormatException, which this method does not catch.
					String[] splits = FileAndBuildingIndexesKey.split("_");
					if (splits.length == 2)
					{
						Integer rsetFileIndex = Integer.valueOf(splits[0]);
						Integer rsetBuildingIndex = Integer.valueOf(splits[1]);

						Document rsetXmlDoc = getImportedRsetXmlDoc(rsetFileIndex);

						putRsetInfos(ifcBuilding, variantNumber, rsetBuildingIndex, rsetXmlDoc);
					}
				}
			}
		}
	}

	/**
	 * Reads the same property as getPhasesWeight and splits it on single spaces. Each code is
	 * passed to LcaPhase.getPhaseForCode unchanged. A missing or empty value gives an empty list.
	 */
	public List<LcaPhase> getPhasesToSubtract(IfcElement ifcElement, char variantLetter)
	{
		List<LcaPhase> phasesToSubstract = new ArrayList<>();
		String phasesCodesToSubtract = this.getPhasesWeight(ifcElement, variantLetter);
		if (phasesCodesToSubtract != null && phasesCodesToSubtract.length() > 0)
		{
			String[] lcaPhasesCodes = phasesCodesToSubtract.split(" ");
			for (String code : lcaPhasesCodes)
			{
				phasesToSubstract.add(LcaPhase.getPhaseForCode(code));
			}
			return phasesToSubstract;
		}

		return phasesToSubstract;
	}

	/**
	 * Reads from the project on every call and overwrites the cached field.
	 */
	public E_LcaReferentiel getReferentiel()
	{
		IfcProject ifcProject = this.getIfcModel().getIfcProject();
		this.referentiel = Rs2eUtils.getReferentiel(ifcProject);

		return this.referentiel;
	}

	/**
	 * Writes to the model first, then updates the field.
	 */
	public void setReferentiel(E_LcaReferentiel referentiel)
	{
		Rs2eUtils.setReferentiel(this.getIfcModel(), referentiel);

		this.referentiel = referentiel;
	}
}
