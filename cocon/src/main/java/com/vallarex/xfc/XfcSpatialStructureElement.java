/*
 * Static helpers for spatial structure elements in both the IFC2x3 and IFC4 schemas. They read the
 * element's names, walk its decomposition relations to reach child spatial elements, and walk its
 * containment relations to reach the elements it holds. They also group those elements by class
 * and then by type object. The modification methods do not edit the model directly: they append
 * change objects to a list the caller supplies, and when a relationship must be created, its
 * add-object change is appended before the change that links the element to it. Each public entry
 * point checks for the Ifc2x3 or Ifc4 variant and delegates to a schema-specific method.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcAnnotation;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcGrid;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelContainedInSpatialStructure;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByType;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElementType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.SET;
import com.vallarex.model.aVoir.E_EltClassName_Measure;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XfcSpatialStructureElement extends XfcProduct {

	// getter
	/**
	 * return IfcSpatialStructureElement.name
	 */
	public static String getName(IfcSpatialStructureElement ifcObj) {
		// Returns null when the Name attribute is absent; otherwise returns its decoded string
		// value.
		return (ifcObj.getName()!=null ? ifcObj.getName().getDecodedValue() : null );
	}
	
	/**
	 * return IfcSpatialStructureElement.LongName
	 */
	public static String getLongName(IfcSpatialStructureElement ifcObj) {
		return (ifcObj.getLongName()!=null ? ifcObj.getLongName().getDecodedValue() : null );
	}
	

	/**
	 * Either part may be null; how the two are merged, and what comes back when both are missing,
	 * is decided by Xfc.getSynthesisName.
	 */
	public static String getSynthesisName(IfcSpatialStructureElement ifcObj){
		String name = getName(ifcObj);
		String longName = getLongName(ifcObj);
		
		return Xfc.getSynthesisName(name, longName);
	}
	
	/**
	 * returns true for a IfcSpatialStructureElement directly decomposed by other
	 * IfcSpatialStructureElement, false otherwise.
	 */
	public static boolean hasSpatialDecomposingElements(IfcSpatialStructureElement ifcObj) {
		// True as soon as the set has one member; the helpers return an empty set rather than null
		// when there are no relations.
		Set<IfcSpatialStructureElement> spatialDecomposingObjects = getSpatialDecomposingElements(ifcObj);
		if (spatialDecomposingObjects != null && spatialDecomposingObjects.size()>0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * returns true for a IfcSpatialStructureElement directly decomposed by other
	 * IfcSpatialStructureElement, false otherwise.
	 * the spatial elements whose class is exactly cl are not taken into account.
	 * EXAMPLE : when cl = IfcBuildingStorey, the spatial elements that are instances of
	 * IcBuildingStorey are not taken into account
	 */
	public static boolean hasSpatialDecomposingElementsExcludingClass(IfcSpatialStructureElement ifcObj, Class<?> cl) {
		Set<IfcSpatialStructureElement> spatialDecomposingObjects = getSpatialDecomposingElements(ifcObj);
		if (spatialDecomposingObjects != null) {
			for (IfcSpatialStructureElement ste : spatialDecomposingObjects) {
				// The comparison is on the exact runtime class, so subclasses of cl still count as
				// other classes. For example, children {storey, storey} with cl equal to the
				// storeys' runtime class give false, while {storey, space} give true at the space.
				if (!ste.getClass().equals(cl)) {
					return true;
				}
			}
		} 
		return false;
	}


	/**
	 * return Set<IfcSpatialStructureElement> which decompose this spatial one
	 */
	public static Set<IfcSpatialStructureElement> getSpatialDecomposingElements(IfcSpatialStructureElement ifcObj) {
		
		// version 2x3
		if(ifcObj instanceof IfcSpatialStructureElement.Ifc2x3) { 

			// The IfcRelDecomposes and IfcRelAggregates inverse types differ between schemas, so
			// each version needs its own traversal.
			return getSpatialDecomposingElements_Ifc2x3((IfcSpatialStructureElement.Ifc2x3) ifcObj);

			// version 4
		} else if (ifcObj instanceof IfcSpatialStructureElement.Ifc4) {

			return getSpatialDecomposingElements_Ifc4((IfcSpatialStructureElement.Ifc4) ifcObj);

			// unexpected version
		} else {
			// Any implementation that is neither Ifc2x3 nor Ifc4 prints the class name and then
			// fails with an explicit AssertionError, which is thrown whether or not assertions are
			// enabled.
			System.out.println("getSpatialDecomposingElements() - Unexpected class for IfcSpatialStructureElement: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	
	/**
	 * return Set<IfcSpatialStructureElement> which decompose this spatial one
	 */
	private static Set<IfcSpatialStructureElement> getSpatialDecomposingElements_Ifc2x3(IfcSpatialStructureElement.Ifc2x3 ifcObj) {
		Set<IfcSpatialStructureElement> res = null;

		// The IsDecomposedBy inverse holds the relations in which this element is the whole; their
		// RelatedObjects are the parts.
		SET<IfcRelDecomposes.Ifc2x3> isDecomposedBy_InverseSet = ifcObj.getIsDecomposedBy_Inverse();
		if (isDecomposedBy_InverseSet == null || isDecomposedBy_InverseSet.isEmpty()) {
			// The empty result is immutable, so callers must not add to the returned set.
			res = Collections.emptySet();

		} else {
			// A HashSet removes an object listed in more than one relation, so the iteration order
			// of the result is not that of the relations.
			res = new HashSet<IfcSpatialStructureElement>();
			for (IfcRelDecomposes.Ifc2x3 currentRel : isDecomposedBy_InverseSet) {
				Iterator<IfcObjectDefinition.Ifc2x3> it = currentRel.getRelatedObjects().iterator();
				while(it.hasNext()) {
					IfcObjectDefinition.Ifc2x3 objDef = it.next();
					// Parts that are not spatial elements are left out of the result and only
					// reported on the console.
					if (objDef instanceof IfcSpatialStructureElement.Ifc2x3) {
						res.add((IfcSpatialStructureElement.Ifc2x3) objDef);
					} else {
						System.out.println("FIXME - getSpatialDecomposingElements_IFC2x3 : " + objDef.getClassName());
					}
				}
			}
		}

		return res;
	}

	private static Set<IfcSpatialStructureElement> getSpatialDecomposingElements_Ifc4(IfcSpatialStructureElement.Ifc4 ifcObj) {
		Set<IfcSpatialStructureElement> res = null;

		// In IFC4 the same inverse is typed IfcRelAggregates instead of IfcRelDecomposes.
		SET<IfcRelAggregates.Ifc4> isDecomposedBy_InverseSet = ifcObj.getIsDecomposedBy_Inverse();
		if (isDecomposedBy_InverseSet == null || isDecomposedBy_InverseSet.isEmpty()) {
			res = Collections.emptySet();

		} else {
			res = new HashSet<IfcSpatialStructureElement>();
			for (IfcRelAggregates.Ifc4 currentRel : isDecomposedBy_InverseSet) {
				Iterator<IfcObjectDefinition.Ifc4> it = currentRel.getRelatedObjects().iterator();
				while(it.hasNext()) {
					IfcObjectDefinition.Ifc4 objDef = it.next();
					if (objDef instanceof IfcSpatialStructureElement.Ifc4) {
						res.add((IfcSpatialStructureElement.Ifc4) objDef);
					} else {
						System.out.println("FIXME - getSpatialDecomposingElements_IFC4 : " + objDef.getClassName());
					}
				}
			}
		}

		return res;
	}


	/**
	 * Renvoie la liste des composants de l'element spatial et de tous ses sous-elements spatiaux.
	 */
	public static List<IfcElement> getElementsIncludingDescendants(IfcSpatialStructureElement spatialStructureElement) {
		// Depth-first: this element's own contents come first, then each child subtree in turn.
		// The order between siblings follows the HashSet returned by
		// getSpatialDecomposingElements.
		List<IfcElement> allElements = new ArrayList<IfcElement>();
		
		allElements.addAll(getElements(spatialStructureElement));
		for (IfcSpatialStructureElement subSpatialStructureElement : getSpatialDecomposingElements(spatialStructureElement)) {
			allElements.addAll(getElementsIncludingDescendants(subSpatialStructureElement));
		}
		
		return allElements;
	}
	
	
	/**
	 * Renvoie la liste des composants purs de l'element spatial.
	 */
	public static List<IfcElement> getElements(IfcSpatialStructureElement spatialStructureElement) {
		// Any object that is not Ifc2x3 is cast to Ifc4, so another implementation fails here with
		// a ClassCastException rather than the AssertionError used elsewhere.
		if (spatialStructureElement instanceof IfcSpatialStructureElement.Ifc2x3) {
			return getElements_Ifc2x3((IfcSpatialStructureElement.Ifc2x3) spatialStructureElement);
		} else {
			return getElements_Ifc4((IfcSpatialStructureElement.Ifc4) spatialStructureElement);
		}
	}
	
	/**
	 * Renvoie la liste des composants en parcourant les relations de type IfcRelContainedInSpatialStructure
	 * correspondant.
	 */
	private static List<IfcElement> getElements_Ifc2x3(IfcSpatialStructureElement.Ifc2x3 spatialStructureElement) {
		List<IfcElement> elements = new ArrayList<IfcElement>();
		
		// The ContainsElements inverse lists the containment relations whose relating structure is
		// this element. A null set yields an empty, mutable list.
		SET<IfcRelContainedInSpatialStructure.Ifc2x3> containsElementsInverseSet = spatialStructureElement.getContainsElements_Inverse();
		if(containsElementsInverseSet!=null) { 
			for(IfcRelContainedInSpatialStructure.Ifc2x3 relContainedInSpatialStructure : containsElementsInverseSet) {
				for(IfcObjectDefinition.Ifc2x3 objectDefinition : relContainedInSpatialStructure.getRelatedElements()) {
					// IfcElement instances are kept. Grids and annotations are dropped silently,
					// and any other related product is dropped with a console warning.
					if (objectDefinition instanceof IfcElement){
						elements.add((IfcElement) objectDefinition);
					} else if (!(objectDefinition instanceof IfcGrid)
							&& !(objectDefinition instanceof IfcAnnotation)) {
						System.out.println("[WARNING-XfcSpatialStructureElement - getElements_Ifc2x3] - objectDefinition non géré: "+objectDefinition+" dans le spatialStructureElement "+spatialStructureElement.getClass().getSimpleName());
					}
				}
			}
		}
		
		return elements;
	}	

	private static List<IfcElement> getElements_Ifc4(IfcSpatialStructureElement.Ifc4 spatialStructureElement) {
		List<IfcElement> elements = new ArrayList<IfcElement>();
		
		SET<IfcRelContainedInSpatialStructure.Ifc4> containsElementsInverseSet = spatialStructureElement.getContainsElements_Inverse();
		if(containsElementsInverseSet!=null) { 
			for(IfcRelContainedInSpatialStructure.Ifc4 relContainedInSpatialStructure : containsElementsInverseSet) {
				for(IfcObjectDefinition.Ifc4 objectDefinition : relContainedInSpatialStructure.getRelatedElements()) {
					if (objectDefinition instanceof IfcElement){
						elements.add((IfcElement) objectDefinition);
					} else if (!(objectDefinition instanceof IfcGrid)
							&& !(objectDefinition instanceof IfcAnnotation)) {
						System.out.println("[WARNING XfcSpatialStructureElement - getElements_Ifc4] - objectDefinition non géré: "+objectDefinition+" dans le spatialStructureElement "+spatialStructureElement.getClass().getSimpleName());
					}
				}
			}
		}
		
		return elements;
		
	}	
	
	/**
	 * Retourne un Map contenant comme clé la classe des éléments (IFCxxxx) avec comme valeur la liste des éléments de cette classe
	 */
	public Map<E_EltClassName_Measure, List<IfcElement>> getElementMap(IfcSpatialStructureElement ifcObj) {
		// Flattens the two-level map from getElementByTypeMapOfMap into one list per class. For
		// example, walls with type A [w1, w2] and type B [w3] become one entry holding w1, w2 and
		// w3, in the order the inner HashMap yields its values.
		Map<E_EltClassName_Measure, List<IfcElement>> elementMapOfLists = new HashMap<E_EltClassName_Measure, List<IfcElement>>();
		
		Map<E_EltClassName_Measure, Map<IfcTypeObject, List<IfcElement>>> mapOfMapOfList = getElementByTypeMapOfMap(ifcObj);
		for(E_EltClassName_Measure elementClassName : mapOfMapOfList.keySet()) {
			List<IfcElement> moElementList = new ArrayList<IfcElement>();
			Map<IfcTypeObject, List<IfcElement>> map = mapOfMapOfList.get(elementClassName);
			for(List<IfcElement> list : map.values()) {
				moElementList.addAll(list);
			}
			
			elementMapOfLists.put(elementClassName, moElementList);
		}
		
		return elementMapOfLists;
	}
	
	public Map<E_EltClassName_Measure, Map<IfcTypeObject, List<IfcElement>>> getElementByTypeMapOfMap(IfcSpatialStructureElement ifcObj) {
		Map<E_EltClassName_Measure, Map<IfcTypeObject, List<IfcElement>>> elementMapOfMapofLists = new HashMap<E_EltClassName_Measure, Map<IfcTypeObject, List<IfcElement>>>();
		Map<E_EltClassName_Measure, IfcTypeObject> missingTypes = new HashMap<E_EltClassName_Measure, IfcTypeObject>();
		
		// Only direct contents are grouped; elements held by child spatial elements are not
		// included.
		List<IfcElement> ifcElements = getElements(ifcObj);
		for(IfcElement ifcElement : ifcElements) {
			// XFC objects
			E_EltClassName_Measure elementClassName = E_EltClassName_Measure.getInstanceForIfcName(Xfc.getIfcClassSimpleName(ifcElement.getClass()));
			IfcTypeObject typeObject = XfcElement.getTypeObject(ifcElement);
			
			// check if type exists
			if(typeObject == null) {
				// For an untyped element the lookup here still yields null, so such elements are
				// grouped under a null key in the inner HashMap, which HashMap allows. For
				// example, wall w1 typed T and untyped wall w2 give {T: [w1], null: [w2]} under
				// the wall key.
				typeObject = missingTypes.get(elementClassName);
				if (typeObject==null) {
					missingTypes.put(elementClassName, typeObject);
				}
			}
			
			// first level
			Map<IfcTypeObject, List<IfcElement>> mapOfList = elementMapOfMapofLists.get(elementClassName);
			// The inner map for a class is created the first time an element of that class is
			// seen.
			if (mapOfList == null) {
				mapOfList = new HashMap<IfcTypeObject,List<IfcElement>>();
				elementMapOfMapofLists.put(elementClassName, mapOfList);
			}
			
			// second level
			List<IfcElement> list = mapOfList.get(typeObject);
			// Each list is likewise created on the first element with that class and type, and
			// then grows in the order of getElements.
			if (list==null){
				list = new ArrayList<IfcElement>();
				mapOfList.put(typeObject, list);
			}
			
			list.add(ifcElement);
		}
		
		return elementMapOfMapofLists;
	}
	
	
	
	
	
	
	
	// methode de modification

	/**
	 * add an element to a IfcSpatialStructureElement.
	 * The element will be contained in the spatial element
	 */
	public static void addToContainedElements(IfcSpatialStructureElement ifcObj, IfcModel ifcModel, IfcElement ifcEltToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {

		// version 2x3
		if(ifcObj instanceof IfcSpatialStructureElement.Ifc2x3) { 

			// Dispatches on the schema variant of the spatial element, as the other public entry
			// points do.
			addToContainedElements_Ifc2x3((IfcSpatialStructureElement.Ifc2x3) ifcObj, ifcModel, ifcEltToAdd, dataXfcModelChanges);

			// version 4
		} else if (ifcObj instanceof IfcSpatialStructureElement.Ifc4) {

			addToContainedElements_Ifc4((IfcSpatialStructureElement.Ifc4) ifcObj, ifcModel, ifcEltToAdd, dataXfcModelChanges);

			// unexpected version
		} else {
			System.out.println("addToContainedElements() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	
	
	/**
	 * add an element type to a IfcSpatialStructureElement.
	 * All the elements typed by this type should be contained in the spatial element
	 */
	public static void addToContainedElementsType(IfcSpatialStructureElement ifcObj, IfcModel ifcModel, IfcElementType ifcEltTypeToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {

		// version 2x3
		if(ifcObj instanceof IfcSpatialStructureElement.Ifc2x3) { 

			addToContainedElementsType_Ifc2x3((IfcSpatialStructureElement.Ifc2x3) ifcObj, ifcModel, ifcEltTypeToAdd, dataXfcModelChanges);

			// version 4
		} else if (ifcObj instanceof IfcSpatialStructureElement.Ifc4) {

			addToContainedElementsType_Ifc4((IfcSpatialStructureElement.Ifc4) ifcObj, ifcModel, ifcEltTypeToAdd, dataXfcModelChanges);

			// unexpected version
		} else {
			System.out.println("addToContainedElementsType() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	
	/**
	 * add a Type to an element.
	 * All the elements should be typed by the type 
	 */
	public static void addToElementsType(IfcElementType ifcObj, IfcModel ifcModel, IfcElement ifcEltToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {

		// version 2x3
		if(ifcObj instanceof IfcElementType.Ifc2x3) { 

			// Dispatches on the schema variant of the element type rather than of a spatial
			// element.
			addToElementsType_Ifc2x3((IfcElementType.Ifc2x3) ifcObj, ifcModel, ifcEltToAdd, dataXfcModelChanges);

			// version 4
		} else if (ifcObj instanceof IfcElementType.Ifc4) {

			addToElementsType_Ifc4((IfcElementType.Ifc4) ifcObj, ifcModel, ifcEltToAdd, dataXfcModelChanges);

			// unexpected version
		} else {
			System.out.println("addToContainedElements() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	
	
	/**
	 * add an element type to a IfcSpatialStructureElement.
	 * The relationship is not looked up nor created: a null relationship is registered
	 */
	public static void addToContainedElementsType_Ifc2x3(IfcSpatialStructureElement.Ifc2x3 ifcTypeObj, IfcModel ifcModel, IfcElementType ifcEltTypeToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelContainedInSpatialStructure.Ifc2x3 relIfc = null;
		
		if (relIsNew == true) {
			// ajout du nouvel objet
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}		
		
		// The change carries the names of an add method and a matching remove method, the
		// relation, the object to link, and IfcProduct.class as the parameter type for those
		// methods.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedElements", "removeRelatedElements", relIfc, ifcEltTypeToAdd, IfcProduct.class);
		dataXfcModelChanges.add(relatedObjectsChange);
	}

	/**
	 * add an element type to a IfcSpatialStructureElement.
	 * The relationship is not looked up nor created: a null relationship is registered
	 */
	public static void addToContainedElementsType_Ifc4(IfcSpatialStructureElement.Ifc4 ifcTypeObj, IfcModel ifcModel, IfcElementType ifcEltTypeToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelContainedInSpatialStructure.Ifc4 relIfc = null;
		
		if (relIsNew == true) {
			// ajout du nouvel objet
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}		
		
		// IFC4 counterpart of the 2x3 method above, producing the same two changes in the same
		// order.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedElements", "removeRelatedElements", relIfc, ifcEltTypeToAdd, IfcProduct.class);
		dataXfcModelChanges.add(relatedObjectsChange);
	}

	/**
	 * add an element type to a IfcSpatialStructureElementType, dispatching on the IFC version
	 */
	public static void addToContainedElementsType(IfcSpatialStructureElementType ifcTypeObj, IfcModel ifcModel, IfcElementType ifcEltTypeToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {

		// version 2x3
		if(ifcTypeObj instanceof IfcSpatialStructureElementType.Ifc2x3) { 

			// Java picks this overload at compile time from the static type
			// IfcSpatialStructureElementType. An argument typed as IfcSpatialStructureElement goes
			// to the other addToContainedElementsType overload instead.
			addToContainedElementsType_Ifc2x3((IfcSpatialStructureElementType.Ifc2x3) ifcTypeObj, ifcModel, ifcEltTypeToAdd, dataXfcModelChanges);

			// version 4
		} else if (ifcTypeObj instanceof IfcSpatialStructureElementType.Ifc4) {

			addToContainedElementsType_Ifc4((IfcSpatialStructureElementType.Ifc4) ifcTypeObj, ifcModel, ifcEltTypeToAdd, dataXfcModelChanges);

			// unexpected version
		} else {
			System.out.println("addToContainedElementsType() - Unexpected class for IfcTypeObject: " + ifcTypeObj.getClass().getName());
			throw new AssertionError();
		}
		
	}

	/**
	 * add an element type to a IfcSpatialStructureElementType.
	 * The relationship is not looked up nor created: a null relationship is registered
	 */
	private static void addToContainedElementsType_Ifc4(IfcSpatialStructureElementType.Ifc4 ifcTypeObj, IfcModel ifcModel, IfcElementType ifcEltTypeToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcRelContainedInSpatialStructure.Ifc4 relIfc = null;
		// Same two changes, in the same order, as the other type-level methods, but written
		// without the local flag.
		dataXfcModelChanges.add(new DataXfcAddObjectsModelChange(ifcModel, relIfc));
		dataXfcModelChanges.add(new DataXfcDoByIntrospectionModelChange("addRelatedElements", "removeRelatedElements", relIfc, ifcEltTypeToAdd, IfcProduct.class));
	}

	
	/**
	 * add an element to a IfcSpatialStructureElement.
	 * The element will be contained in the spatial element
	 */
	public static void addToContainedElements_Ifc2x3(IfcSpatialStructureElement.Ifc2x3 ifcObj, IfcModel ifcModel, IfcElement ifcEltToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelContainedInSpatialStructure.Ifc2x3 relIfc = null;
		
		// Only the first relation given by the set's iterator is reused. When several containment
		// relations exist, which one receives the element depends on the SET iteration order.
		SET<IfcRelContainedInSpatialStructure.Ifc2x3> set = ifcObj.getContainsElements_Inverse();
		if (set==null || set.isEmpty() ){
			relIsNew = true;
		} else {
			relIsNew = false;
			// An existing relation is already part of the model, so no add-object change is
			// appended for it and only the link change follows.
			relIfc = set.iterator().next();
		}
		
		if (relIsNew == true) {
			// creation
			relIfc = new IfcRelContainedInSpatialStructure.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), null, null, new SET<IfcProduct.Ifc2x3>(), ifcObj);
			
		} 
		
		if (relIsNew == true) {
			// ajout du nouvel objet
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}		
		
		// The element is linked by a separate change, which is why a new relation starts with an
		// empty set. A spatial element with no containment relation yields two changes (add
		// relation, then link element); one that already has a relation yields only the link
		// change.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedElements", "removeRelatedElements", relIfc, ifcEltToAdd, IfcProduct.class);
		dataXfcModelChanges.add(relatedObjectsChange);
		
	}

	
	/** add a Type to an element.
	 * All the elements should be typed by the type
	*/
	public static void addToElementsType_Ifc2x3(IfcElementType.Ifc2x3 ifcObjType, IfcModel ifcModel, IfcElement ifcEltToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelDefinesByType.Ifc2x3 relIfc = null;
		
		if (relIsNew == true) {
			// creation
			relIfc = new IfcRelDefinesByType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), null, null, new SET<IfcObject.Ifc2x3>(), ifcObjType);
			
		} 
		
		if (relIsNew == true) {
			// ajout du nouvel objet
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}
		
		
		// Typing uses the RelatedObjects attribute, so the method names differ from containment
		// and the parameter type is IfcObject.class.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedObjects", "removeRelatedObjects", relIfc, ifcEltToAdd, IfcObject.class);
		dataXfcModelChanges.add(relatedObjectsChange);
		
	}
		
	/**
		 * add a Type to an element.
		 * All the elements should be typed by the type
		 */
	public static void addToElementsType_Ifc4(IfcElementType.Ifc4 ifcObjType, IfcModel ifcModel, IfcElement ifcEltToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelDefinesByType.Ifc4 relIfc = null;
		if (relIsNew == true) {
			// creation
			relIfc = new IfcRelDefinesByType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), null, null, new SET<IfcObject.Ifc4>(), ifcObjType);
			
		} 
		
		if (relIsNew == true) {
			// ajout du nouvel objet
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}
		
		
		// As in the 2x3 version, the add-object change for the new relation is already in the list
		// before this link change.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedObjects", "removeRelatedObjects", relIfc, ifcEltToAdd, IfcObject.class);
		dataXfcModelChanges.add(relatedObjectsChange);
	}
		

	/**
	 * add an element type to a IfcSpatialStructureElementType.
	 * The relationship is not looked up nor created: a null relationship is registered
	 */
	public static void addToContainedElementsType_Ifc2x3(IfcSpatialStructureElementType.Ifc2x3 ifcTypeObj, IfcModel ifcModel, IfcElementType ifcEltTypeToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelContainedInSpatialStructure.Ifc2x3 relIfc = null;
		
		if (relIsNew == true) {
			// ajout du nouvel objet
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}		
		
		// 2x3 type-level counterpart, selected when the argument's static type is
		// IfcSpatialStructureElementType.Ifc2x3.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedElements", "removeRelatedElements", relIfc, ifcEltTypeToAdd, IfcProduct.class);
		dataXfcModelChanges.add(relatedObjectsChange);
	}

	
	/**
	 * add an element to a IfcSpatialStructureElement.
	 * The element will be contained in the spatial element
	 */
	public static void addToContainedElements_Ifc4(IfcSpatialStructureElement.Ifc4 ifcObj, IfcModel ifcModel, IfcElement ifcEltToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		boolean relIsNew = true;
		IfcRelContainedInSpatialStructure.Ifc4 relIfc = null;
		
		// Same reuse rule as the 2x3 method: the first relation from the inverse set, or a new one
		// when the set is null or empty.
		SET<IfcRelContainedInSpatialStructure.Ifc4> set = ifcObj.getContainsElements_Inverse();
		if (set==null || set.isEmpty() ){
			relIsNew = true;
		} else {
			relIsNew = false;
			relIfc = set.iterator().next();
		}


		if (relIsNew == true) {
			// creation
			relIfc = new IfcRelContainedInSpatialStructure.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), null, null, new SET<IfcProduct.Ifc4>(), ifcObj);
			
		} 
		
		if (relIsNew == true) {
			// ajout du nouvel objet
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}		
		
		// The link change is appended in both cases, so each call adds the element to exactly one
		// containment relation.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedElements", "removeRelatedElements", relIfc, ifcEltToAdd, IfcProduct.class);
		dataXfcModelChanges.add(relatedObjectsChange);
		
	}

}
