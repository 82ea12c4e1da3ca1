package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMaterialSelect;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcReal;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelAssociates;
import com.welvorix.ifctoolbox.ifc.IfcRelAssociatesMaterial;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.SET;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcCoconUtils;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcObjectDefinition;
import com.vallarex.xfc.XfcProduct;
import com.vallarex.xfc.XfcPropOrQuant;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class XfcElement extends XfcProduct {

	public XfcElement() {
	}
	
	/**
	 * Creates a new instance of XfcElement.
	 * 
	 * @param ifcModel  the associated IfcModel object
	 * @param newEltClass  kind of XfcElement instance to create : XfcBuildingElement,
	 * 		XfcBuildingElementPart, XfcWallStandardCase, etc.
	 * @param newEltName  name to attribute to instance to create
	 * @param uuid  uuid to attribute to instance to create (set null to be generated) 
	 * @param pqSetCreationList  if not null, list of PropSets to create for the new instance
	 * @param dataXfcModelChanges  list allowing to return the Xfc model and part ids that have
	 * 		been created / modified / deleted
	 * @return the new instance
	 */
	@SuppressWarnings("unchecked")
	public static IfcElement createInstance(IfcModel ifcModel, Class<?> newEltClass, String newEltName, String uuid,
			List<PropOrQuantSetCreationData> pqSetCreationList, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcElement ifcElt = null;
		
		String classSimpleName = Xfc.getIfcClassSimpleName(newEltClass);
		// The helper class is found by name: the first character of the IFC simple name is dropped
		// and this package plus "X" is prefixed. So "IfcElementAssembly" becomes
		// "com.vallarex.xfc.element.XfcElementAssembly", and helpers outside this package are
		// never found.
		String xfcClassName = XfcElement.class.getPackage().getName() + ".X" + classSimpleName.substring(1);
		// A null uuid is replaced by a random UUID string. A given uuid is passed through
		// unchanged.
		if (uuid == null)
			uuid = UUID.randomUUID().toString();
		try {
			Class<?> xfcClass = null;
			xfcClass = Class.forName(xfcClassName);
			// The helper must declare a public static createInstance(IfcModel, String, String,
			// List). Because invoke below passes a null receiver, an instance method would fail.
			Method factoryMethod = xfcClass.getMethod("createInstance",
					new Class<?>[] {IfcModel.class, String.class, String.class, List.class});

			ifcElt = (IfcElement) factoryMethod.invoke(null, ifcModel, newEltName, uuid, dataXfcModelChanges);
			
			if (pqSetCreationList != null)
				XfcObject.createAllPropOrQuants((IfcObject) ifcElt, ifcModel, pqSetCreationList, dataXfcModelChanges);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return ifcElt;
	}
	
	////////////////////  IfcElement properties ////////////////////

	/**
	 * Gets the name (property) of the specified IfcElement object (if one).
	 * 
	 * @param ifcObj  IfcElement object to examine
	 * @return name of IfcElement object
	 */
	public static String getName(IfcElement ifcObj) {
		// A missing IfcLabel yields null rather than an empty string.
		return ifcObj.getName() != null ?
				ifcObj.getName().getDecodedValue() : null;
	}
	
	/////////////////// Methods involving IfcRelDecomposes ////////////////////
	 
	/**
	 * Gets all IfcElements that are currently decomposed (via IfcRelDecomposes
	 * sub-classes) by the specified IfcElement object. 
	 * 
	 * @param ifcObj IfcElement object to examine
	 * @return set of other IfcElements decomposed by this IfcElement object.
	 */
	public static Set<IfcElement> getDecomposingElements(IfcElement ifcObj) {
		Set<IfcElement> spatialDecomposingElements = null;
		
		// Only the IFC2x3 and IFC4 variants are handled. Any other implementation throws
		// AssertionError, and a null argument throws NullPointerException from the else branch.
		if (ifcObj instanceof IfcElement.Ifc2x3) {
			spatialDecomposingElements = XfcElement.getDecomposingElements_Ifc2x3((IfcElement.Ifc2x3) ifcObj);
		} else if (ifcObj instanceof IfcElement.Ifc4) {
			spatialDecomposingElements = XfcElement.getDecomposingElements_Ifc4((IfcElement.Ifc4) ifcObj);
		} else {
	        System.out.println("getDecomposingElements() - Unexpected class for IfcElement: " + ifcObj.getClass().getName());
	        throw new AssertionError();
		}
		 
		return spatialDecomposingElements;
	}

	private static Set<IfcElement> getDecomposingElements_Ifc2x3(IfcElement.Ifc2x3 ifcObj) {
		Set<IfcElement> spatialDecomposingElements = null;
		
		SET<IfcRelDecomposes.Ifc2x3> set = ifcObj.getIsDecomposedBy_Inverse();
		if ((set == null) || set.isEmpty()) {
			// An empty or missing inverse yields an immutable empty set, otherwise a new HashSet.
			// Callers must not add to the result.
			spatialDecomposingElements = Collections.emptySet();
		} else{
			spatialDecomposingElements = new HashSet<>();
			for (IfcRelDecomposes.Ifc2x3 rel : set) {
				for (IfcObjectDefinition.Ifc2x3 objectDefinition : rel.getRelatedObjects()) {
					if (objectDefinition instanceof IfcElement.Ifc2x3) {
						spatialDecomposingElements.add((IfcElement.Ifc2x3) objectDefinition);
					} else {
						// Related objects that are not IfcElements are logged and left out of the
						// result.
						System.out.println("FIXME - getDecomposingElements_IFC2x3 : " + objectDefinition.getClassName());
					}
				}
			}
		}
		
		return spatialDecomposingElements;
	}

	private static Set<IfcElement> getDecomposingElements_Ifc4(IfcElement.Ifc4 ifcObj) {
		Set<IfcElement> spatialDecomposingElements = null;
		
		// In IFC4 the decomposition inverse holds IfcRelAggregates rather than IfcRelDecomposes.
		SET<IfcRelAggregates.Ifc4> set = ifcObj.getIsDecomposedBy_Inverse();
		if ((set == null) || set.isEmpty()) {
			spatialDecomposingElements = Collections.emptySet();
		} else{
			spatialDecomposingElements = new HashSet<>();
			for (IfcRelAggregates.Ifc4 rel : set) {
				for (IfcObjectDefinition.Ifc4 objectDefinition : rel.getRelatedObjects()) {
					if (objectDefinition instanceof IfcElement.Ifc4) {
						spatialDecomposingElements.add((IfcElement.Ifc4) objectDefinition);
					} else {
						System.out.println("FIXME - getSpatialDecomposingElements_IFC4 : " + objectDefinition.getClassName());
					}
				}
			}
		}
		
		return spatialDecomposingElements;
	}

	/**
	 * Links the specified IfcElement child object as a decomposing object of the
	 * specified IfcElement parent object.
	 * 
	 * @param ifcObj  the IfcElement parent object
	 * @param ifcModel  the current Xfc Model
	 * @param ifcObjectToAdd  the IfcElement child object to decompose (link) to the parent object
	 * @param dataXfcModelChanges  IfcModel change list
	 */
	public static void addDecomposingElement(IfcElement ifcObj, IfcModel ifcModel, IfcElement ifcObjectToAdd,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		 
		XfcObjectDefinition.addDecomposingObject((IfcObjectDefinition) ifcObj, ifcModel,
			(IfcObjectDefinition) ifcObjectToAdd, dataXfcModelChanges);
	}

	
	/////////////////////// TypeObject RelAssociates ////////////////////

	public static IfcTypeObject getTypeObject(IfcElement ifcObj) {
		// The cast selects the IfcObject overload. Without it, overload resolution picks this same
		// method, which recurses until the stack overflows.
		return getTypeObject((IfcObject) ifcObj);
	}
	
	public static IfcTypeObject getTypeObject(IfcSpace ifcSpace) {
		// The cast to IfcObject avoids self-recursion here as well.
		return getTypeObject((IfcObject) ifcSpace);
	}
	
	public static boolean addTypeObject(IfcElement ifcObj, IfcModel ifcModel, IfcTypeObject ifcTypeObjectToAdd,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		return addTypeObject((IfcObject) ifcObj, ifcModel, ifcTypeObjectToAdd, dataXfcModelChanges);
	}
	
	////////////////////////// VALLAREX PropSet ////////////////////////////

	public static boolean hasLiTypeApplicableDefined(IfcElement ifcObj) {
		// True if any "liType_variant_" property exists on the element's own VALLAREX set, for
		// any variant number. The type object is not consulted.
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet((IfcObject) ifcObj, "VALLAREX");
		
    	if (propOrQuantSet != null) {
    		// get the list of property names defined in the VALLAREX PropSet
    		// of the specified IfcObject
    		List<String> propOrQuantNames = XfcPropOrQuantSet.getPropOrQuantNames(propOrQuantSet);
    		for (String propOrQuantName : propOrQuantNames) {
    			if (propOrQuantName.startsWith("liType_variant_")) {
					return true;
    			}
    		}
    	}
		
		return false;
	}

	/**
	 * Returns true only if at least one id was not already in typeCompleteIds. Ids already present
	 * do not count.
	 */
	public static boolean addTypeCompleteIdsToSet(IfcElement ifcObj, Set<String> typeCompleteIds) {
		boolean added = false;
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet((IfcObject) ifcObj, "VALLAREX");
		
    	if (propOrQuantSet != null) {
    		// get the list of property names defined in the VALLAREX PropSet
    		// of the specified IfcObject
    		List<String> propOrQuantNames = XfcPropOrQuantSet.getPropOrQuantNames(propOrQuantSet);
    		for (String propOrQuantName : propOrQuantNames) {
    			if (propOrQuantName.startsWith("liType_variant_")) {
            		ClassInterface propOrQuant =
            				XfcPropOrQuantSet.getPropOrQuant(propOrQuantSet, propOrQuantName);
            		if (propOrQuant != null) { 
            			String typeCompleteId = XfcPropOrQuant.getStringValueFromPropOrQuant(propOrQuant);
            			boolean wasAdded = typeCompleteIds.add(typeCompleteId);
            			if (wasAdded)
            				added = true;
            		}
				}
    		}
    	}
		
		return added;
	}
	
	public static String getLiTypeCompleteIdForVariantNumber(IfcElement ifcObj, int variantNumber) {
		// For variant 3 this reads property "liType_variant_3" of the VALLAREX set.
		String propName = "liType_variant_" + variantNumber;
		return getStringValueForPropOrQuant((IfcObject) ifcObj, "VALLAREX", propName);
	}

	public static void setLiTypeForVariantNumber(IfcElement ifcObj, IfcModel ifcModel, int variantNumber,
			ILiAssignableType assignableType, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet((IfcObject) ifcObj, "VALLAREX");
		// The VALLAREX set is created only when there is a value to store. Clearing a value on an
		// element without the set changes nothing and records no model change.
		if (propOrQuantSet == null) {
			if (assignableType == null)
				return;

			propOrQuantSet = createPropOrQuantSet((IfcObject) ifcObj,  // IfcObject propOrQuantisable
					ifcModel, "VALLAREX", // String propOrQuantSetName
					true, dataXfcModelChanges); // boolean oneValuePerProperty
		}
		
		String propName = "liType_variant_" + variantNumber;

		if (assignableType == null) {
			// Passing a null type removes the property for this variant.
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel,propName, dataXfcModelChanges);
		} else {
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					propName, // name of prop or quant to set
					IfcIdentifier.class,
					assignableType.getUniqueId().toString(), // value
					dataXfcModelChanges);
		}
	}
	
	/**
	 * Lookup order is element for this variant, then type for this variant, then element for
	 * variant 0, then type for variant 0. The first hit wins and sets the matching definition
	 * location. The conversion factor and user comment always come from the element for the
	 * requested variant, wherever the type is found. When nothing is found, the result carries no
	 * definition location.
	 */
	public static TypeSearchResult getLiTypeApplicableForVariantNumber(IfcElement ifcElement,
			int variantNumber) {
		TypeSearchResult result = new TypeSearchResult(ifcElement);
		
		Float conversionFactor = XfcElement.getConversionFactorForVariantNumber(ifcElement, variantNumber);
		if (conversionFactor != null)
			result.setConversionFactor(conversionFactor);
		
		String userComment = XfcObject.getUserCommentForVariantNumber((IfcObject) ifcElement, variantNumber);
		if (userComment != null)
			result.setUserComment(userComment);
		
		// 1) Search for a liType definition set at the IfcElement level ?
		String liTypeId = XfcElement.getLiTypeCompleteIdForVariantNumber(ifcElement, variantNumber);
		if (liTypeId != null) { // yes !		
			result.setDefLocation(TypeSearchResult.ETypeSearchDefLocation.ON_OBJECT);

			XfcCoconUtils.processAssignableTypeSearch(liTypeId, result);
			return result;
		}
				
		// 2) Search for a liType definition set at the Type level ?
 		IfcTypeObject typeObject = getTypeObject(ifcElement);
 		if (typeObject != null) {
			liTypeId = XfcTypeObject.getLiTypeCompleteIdForVariantNumber(typeObject, variantNumber);
			if (liTypeId != null) { // yes !
				result.setDefLocation(TypeSearchResult.ETypeSearchDefLocation.ON_TYPE);

				XfcCoconUtils.processAssignableTypeSearch(liTypeId, result);
				return result;
			}
 		}
 		
 		// For variant 0, steps 3 and 4 would only repeat steps 1 and 2.
 		if (variantNumber != 0) {
 			 
 			// 3) Search for a liType definition set for the base variant at the IfcElement level ?
 			liTypeId = XfcElement.getLiTypeCompleteIdForVariantNumber(ifcElement, 0);
 			if (liTypeId != null) { // yes !
 				result.setDefLocation(TypeSearchResult.ETypeSearchDefLocation.ON_BASE_VARIANT);
 				XfcCoconUtils.processAssignableTypeSearch(liTypeId, result);
 				return result;
 			}

 			// 4) Search for a liType definition set for the base variant at the Type level ?
 			if (typeObject != null) {
 				liTypeId = XfcTypeObject.getLiTypeCompleteIdForVariantNumber(typeObject, 0);
 				if (liTypeId != null) { // yes !
 					result.setDefLocation(TypeSearchResult.ETypeSearchDefLocation.ON_TYPE_AND_BASE_VARIANT);
 					XfcCoconUtils.processAssignableTypeSearch(liTypeId, result);
 					return result;
 				}
 			}

 		}
		return result;
	}
	
	public static IfcValue getObjectValue(IfcObject ifcObj, String valueName) {
		Method method;
        try {
        	if (ifcObj == null)
            	return null;
        	if (valueName == null) {
        		String name = (ifcObj.getName() != null ? "aa" : "");
        		System.out.println("XfcElement - getObjectValue: null valueName for IfcObject:" + name);
        		return null;
        	}
            // The getter name is built as "get" + valueName, so "Name" calls getName(). Only
            // public methods are found. A missing getter throws NoSuchMethodException, which the
            // catch turns into null.
            method = ifcObj.getClass().getMethod("get" + valueName);
            if (method == null) {
            	System.out.println("### getObjectValue method=get" + valueName + " not found");
            	return null;
            }
            Object o = method.invoke(ifcObj);
            if (o == null)
            	return null;
            // A getter that returns something other than an IfcValue, such as an entity, yields
            // null.
            if (!(o instanceof IfcValue)) {
            	System.out.println("### getObjectValue o=" + o.getClass().getSimpleName());
            	return null;
            }
            return (IfcValue) o;
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return null;	
	}

	//////////////////////  Xfc Element Variant Look-up properties ////////////////////////
		
	public static Float getConversionFactorForVariantNumber(IfcElement ifcObj, int variantNumber) {
		// The key is lower case, for example "conversionfactor_variant_2", unlike the upper-case
		// phase and refrigerant keys. Getter and setter must use the same spelling.
		String propName = "conversionfactor_variant_" + variantNumber;
		Double d = getDoubleValueForPropOrQuant((IfcObject) ifcObj, "VALLAREX", propName);
		// The stored double is narrowed to Float, so precision beyond float is lost.
		return (d != null ? new Float(d) : null);
	}

	public static void setConversionFactorForVariantNumber(IfcElement ifcObj, IfcModel ifcModel, int variantNumber,
			Float conversionFactor, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet((IfcObject) ifcObj, "VALLAREX");
		if (propOrQuantSet == null) {
			if (conversionFactor == null)
				return;
			
			propOrQuantSet = createPropOrQuantSet((IfcObject) ifcObj,  // IfcObject propOrQuantisable
					ifcModel, "VALLAREX", // String propOrQuantSetName
					true, dataXfcModelChanges); // boolean oneValuePerProperty			
		}
		
		String propName = "conversionfactor_variant_" + variantNumber;
		
		if (conversionFactor == null) {
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propName, dataXfcModelChanges);
		} else {
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					propName, // name of prop or quant to set
					IfcReal.class, // IfcClass
					Float.toString(conversionFactor), // value
					dataXfcModelChanges);
		}
	}

	public static String getPhaseWeightForVariantNumber(IfcElement ifcObj, int variantNumber) {
		String propName = "PHASES_TO_WEIGHT_FOR_VARIANT_" + variantNumber;
		return getStringValueForPropOrQuant((IfcObject) ifcObj, "VALLAREX", propName);
	}

	public static void setPhaseWeightForVariantNumber(IfcElement ifcObj, IfcModel ifcModel, int variantNumber,
			String phaseCodesToSubstract, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet((IfcObject) ifcObj, "VALLAREX");
		if (propOrQuantSet == null) {
			if (phaseCodesToSubstract == null)
				return;
			
			propOrQuantSet = createPropOrQuantSet((IfcObject) ifcObj,  // IfcObject propOrQuantisable
					ifcModel, "VALLAREX", // String propOrQuantSetName
					true, dataXfcModelChanges); // boolean oneValuePerProperty			
		}
		
		String propName = "PHASES_TO_WEIGHT_FOR_VARIANT_" + variantNumber;
		
		if (phaseCodesToSubstract == null) {
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propName, dataXfcModelChanges);
		} else {
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					propName, // name of prop or quant to set
					IfcText.class, // IfcClass
					phaseCodesToSubstract, // value
					dataXfcModelChanges);
		}
	}

	/**
	 * Stores text under "FLUIDE_FRIGO_ID_QTY_FOR_VARIANT_<n>". Passing null removes it.
	 */
	public static void setFluideFrigoForVariantNumber(IfcElement ifcObj, IfcModel ifcModel, int variantNumber,
			String fluideFrigoIdQty, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet((IfcObject) ifcObj, "VALLAREX");
		if (propOrQuantSet == null) {
			if (fluideFrigoIdQty == null)
				return;
			
			propOrQuantSet = createPropOrQuantSet((IfcObject) ifcObj,  // IfcObject propOrQuantisable
					ifcModel, "VALLAREX", // String propOrQuantSetName
					true, dataXfcModelChanges); // boolean oneValuePerProperty			
		}
		
		String propName = "FLUIDE_FRIGO_ID_QTY_FOR_VARIANT_" + variantNumber;
		
		if (fluideFrigoIdQty == null) {
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propName, dataXfcModelChanges);
		} else {
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					propName, // name of prop or quant to set
					IfcText.class, // IfcClass
					fluideFrigoIdQty, // value
					dataXfcModelChanges);
		}
	}

	
	/////////////////////// Material RelAssociates ////////////////////
	
	/**
	 * Gets the IfcMaterialSelect object (if any) which is associated
	 * to the specified IfcElement object through an IfcRelAssociatesMaterial
	 * object.
	 * 
	 * @param ifcObj  IfcElement object to examine
	 * @return IfcMaterialSelect object (if any)
	 */
	public static IfcMaterialSelect getMaterialSelect(IfcElement ifcObj) {
		// Only the first IfcRelAssociatesMaterial met while iterating the associations is
		// returned. Any others are ignored.
		if (ifcObj instanceof IfcElement.Ifc2x3) {
			return getMaterialSelect_Ifc2x3((IfcElement.Ifc2x3) ifcObj);
		} else if (ifcObj instanceof IfcElement.Ifc4) {
			return getMaterialSelect_Ifc4((IfcElement.Ifc4) ifcObj);
		} else {
	        System.out.println("getMaterialSelectList() - Unexpected class for IfcElement: " + ifcObj.getClass().getName());
	        throw new AssertionError();
		}
	}

	private static IfcMaterialSelect getMaterialSelect_Ifc2x3(IfcElement.Ifc2x3 ifcObj) {
		SET<IfcRelAssociates.Ifc2x3> set = (SET<IfcRelAssociates.Ifc2x3>) ifcObj.getHasAssociations_Inverse();
		if ((set == null) || set.isEmpty()) {
			return null;
		} else{
			for (IfcRelAssociates.Ifc2x3 rel : set) {
				if (rel instanceof IfcRelAssociatesMaterial.Ifc2x3) {
					IfcRelAssociatesMaterial.Ifc2x3 relMat = (IfcRelAssociatesMaterial.Ifc2x3) rel;
					
					return relMat.getRelatingMaterial();
				}
			}
		}
		return null;
	}

	private static IfcMaterialSelect getMaterialSelect_Ifc4(IfcElement.Ifc4 ifcObj) {
		SET<IfcRelAssociates.Ifc4> set = (SET<IfcRelAssociates.Ifc4>) ifcObj.getHasAssociations_Inverse();
		if ((set == null) || set.isEmpty()) {
			return null;
		} else{
			for (IfcRelAssociates.Ifc4 rel : set) {
				if (rel instanceof IfcRelAssociatesMaterial.Ifc4) {
					IfcRelAssociatesMaterial.Ifc4 relMat = (IfcRelAssociatesMaterial.Ifc4) rel;
					
					return relMat.getRelatingMaterial();
				}
			}
		}
		return null;
	}

	public static void setName(IfcElement ifcElement, String name) {
		// The schema is taken from the element's runtime class. An unrecognised schema prints a
		// message and leaves the name unchanged.
		String ifcVersion = Xfc.getIfcVersion(ifcElement.getClass());
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion))
			ifcElement.setName(new IfcLabel.Ifc2x3(name, true));
		else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion))
			ifcElement.setName(new IfcLabel.Ifc4(name, true));
		else
			System.out.println("ifcElement.setName !");
	}

}
