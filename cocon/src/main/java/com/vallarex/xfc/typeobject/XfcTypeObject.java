/*
 * Static helpers over IFC type objects in both the Ifc2x3 and Ifc4 schema flavours: they read the
 * name and description, find the property or quantity sets reachable through HasPropertySets by
 * name, read single values from them, and create sets and entries. Each schema-dependent operation
 * is split into a public dispatcher that checks the runtime subinterface and a private Ifc2x3 or
 * Ifc4 body. Creation does not edit the model directly. It builds new instances and appends
 * DataXfc model-change records to the caller's list. Per-variant type assignments live in a
 * "VALLAREX" property set as "liType_variant_N" entries, each holding the assigned type's unique
 * id.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcElementQuantity;
import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByProperties;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.SET;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcCoconUtils;
import com.vallarex.xfc.XfcObjectDefinition;
import com.vallarex.xfc.XfcPropOrQuant;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.XfcValue;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class XfcTypeObject extends XfcObjectDefinition
{
	/**
	 * Returns the decoded Name label, or null when the type object has no Name.
	 */
	public static String getName(IfcTypeObject ifcObj)
    	{ return (ifcObj.getName() != null)? ifcObj.getName().getDecodedValue() : null; }
	
	/**
	 * Same pattern as getName, applied to Description.
	 */
	public static String getDescription(IfcTypeObject ifcObj)
		{ return (ifcObj.getDescription() != null)? ifcObj.getDescription().getDecodedValue() : null; }
	
	//--------------------------------------------------------------------------------------------------
	// HasPropertySets
	//--------------------------------------------------------------------------------------------------
	public static List<IfcPropertySetDefinition> getPropOrQuantSets(IfcTypeObject ifcObj)
	{
		// Dispatches on the schema subinterface. Any other implementation is printed and raises
		// AssertionError, which is thrown explicitly and so does not depend on assertions being
		// enabled.
		if(ifcObj instanceof IfcTypeObject.Ifc2x3) 		return getPropOrQuantSets_Ifc2x3((IfcTypeObject.Ifc2x3) ifcObj);
		else if(ifcObj instanceof IfcTypeObject.Ifc4)	return getPropOrQuantSets_Ifc4((IfcTypeObject.Ifc4) ifcObj);
		else
		{
			System.out.println("getPropOrQuantSets() - Unexpected class for IfcTypeObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	/**
	 * Copies HasPropertySets into a fresh ArrayList, so callers can change the list without
	 * touching the model's SET. A null SET yields an empty list, never null.
	 */
	private static List<IfcPropertySetDefinition> getPropOrQuantSets_Ifc2x3(IfcTypeObject.Ifc2x3 ifcObj)
	{
		List<IfcPropertySetDefinition> list = new ArrayList<IfcPropertySetDefinition>();
		SET<IfcPropertySetDefinition.Ifc2x3> ifcPropertySetDefinitions = ifcObj.getHasPropertySets();
		if(ifcPropertySetDefinitions != null)
			list.addAll(ifcPropertySetDefinitions);
		return list;
	}
	/**
	 * Ifc4 counterpart of the Ifc2x3 copy, with the same empty-list rule for a null SET.
	 */
	private static List<IfcPropertySetDefinition> getPropOrQuantSets_Ifc4(IfcTypeObject.Ifc4 ifcObj)
	{
		List<IfcPropertySetDefinition> list = new ArrayList<IfcPropertySetDefinition>();
		SET<IfcPropertySetDefinition.Ifc4> ifcPropertySetDefinitions = ifcObj.getHasPropertySets();
		if(ifcPropertySetDefinitions != null)
			list.addAll(ifcPropertySetDefinitions);
		return list;
	}
	
	/**
	 * Returns the first attached set whose name equals propOrQuantSetName, or null if none
	 * matches.
	 */
	public static IfcPropertySetDefinition getPropOrQuantSet(IfcTypeObject ifcObj, String propOrQuantSetName)
	{
		if(ifcObj instanceof IfcTypeObject.Ifc2x3) 		return getPropOrQuantSet_Ifc2x3((IfcTypeObject.Ifc2x3) ifcObj, propOrQuantSetName);
		else if(ifcObj instanceof IfcTypeObject.Ifc4)	return getPropOrQuantSet_Ifc4((IfcTypeObject.Ifc4) ifcObj, propOrQuantSetName);
		else
		{
			System.out.println("getPropOrQuantSet() - Unexpected class for IfcTypeObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	private static IfcPropertySetDefinition getPropOrQuantSet_Ifc2x3(IfcTypeObject.Ifc2x3 ifcObj, String propOrQuantSetName)
	{
		SET<IfcPropertySetDefinition.Ifc2x3> ifcPropertySetDefinitions = ifcObj.getHasPropertySets();
		if(ifcPropertySetDefinitions != null)
		{
			for(IfcPropertySetDefinition.Ifc2x3 ifcPropertySetDefinition : ifcPropertySetDefinitions)
			{
				// A set without a Name is compared by its runtime class's simple name instead. The
				// comparison is exact and case-sensitive. If two sets share a name, the first in
				// the SET's iteration order wins.
				String name = (((IfcRoot.Ifc2x3)ifcPropertySetDefinition).getName() != null)? ((IfcRoot.Ifc2x3)ifcPropertySetDefinition).getName().getDecodedValue() : ifcPropertySetDefinition.getClass().getSimpleName();
				if(name.equals(propOrQuantSetName))
					return ifcPropertySetDefinition;
			}
		}
		return null;
	}
	private static IfcPropertySetDefinition getPropOrQuantSet_Ifc4(IfcTypeObject.Ifc4 ifcObj, String propOrQuantSetName)
	{
		SET<IfcPropertySetDefinition.Ifc4> ifcPropertySetDefinitions = ifcObj.getHasPropertySets();
		if(ifcPropertySetDefinitions != null)
		{
			for(IfcPropertySetDefinition.Ifc4 ifcPropertySetDefinition : ifcPropertySetDefinitions)
			{
				// Same matching rules as the Ifc2x3 loop, including the class-name fallback for
				// unnamed sets.
				String name = (((IfcRoot.Ifc4)ifcPropertySetDefinition).getName() != null)? ((IfcRoot.Ifc4)ifcPropertySetDefinition).getName().getDecodedValue() : ifcPropertySetDefinition.getClass().getSimpleName();
				if(name.equals(propOrQuantSetName))
					return ifcPropertySetDefinition;
			}
		}
		return null;
	}
	
	/**
	 * Chains three lookups: set by name, then entry by name inside it, then the entry's value. It
	 * returns null as soon as the set or the entry is missing.
	 */
	public static IfcValue getValueForPropOrQuant(IfcTypeObject ifcObj, String propOrQuantSetName, String propOrQuantName)
	{
		IfcPropertySetDefinition currPropOrQuantSet = getPropOrQuantSet(ifcObj, propOrQuantSetName);
		if(currPropOrQuantSet != null)
		{
			ClassInterface currPropOrQuant = XfcPropOrQuantSet.getPropOrQuant(currPropOrQuantSet, propOrQuantName);
			if(currPropOrQuant != null)
				return XfcPropOrQuant.getValueFromPropOrQuant(currPropOrQuant);
		}

		return null;
	}
	
	public static String getStringValueForPropOrQuant(IfcTypeObject ifcObj, String propOrQuantSetName, String propOrQuantName)
	{
		IfcValue ifcValue = getValueForPropOrQuant(ifcObj, propOrQuantSetName, propOrQuantName);
		// Converts to text through XfcValue only when a value was found, so a missing set, entry
		// or value all give null.
		return (ifcValue != null)? XfcValue.getValueAsString(ifcValue) : null;
	}
	
	//--------------------------------------------------------------------------------------------------
	// HasPropertySets - IfcElementType VALLAREX
	//--------------------------------------------------------------------------------------------------

	
	public static boolean addTypeCompleteIdsToSet(IfcTypeObject ifcObj, Set<String> typeCompleteIds)
	{
		// addedOne accumulates with |= and becomes true once any id is new to typeCompleteIds.
		// Example: the set holds {"A"} and the entries are liType_variant_0="A" and
		// liType_variant_2="B". "B" is added and the method returns true. It returns false when
		// there is no VALLAREX set, no matching entry, or every id is already present.
		boolean addedOne = false;
		
		// On recupere, s'il existe le PropOrQuantSet appele "VALLAREX"
		IfcPropertySetDefinition pqSet = getPropOrQuantSet(ifcObj, "VALLAREX");
		if(pqSet != null)
		{
			// on recupere la liste de propOrQuant de ce ProOrQuantSet - VALLAREX
			List<String> pqNames = XfcPropOrQuantSet.getPropOrQuantNames(pqSet);
			
			// pour chaque prop dont le nom commence par la chaine de caractere  liType_variant_
			for(String currPqName : pqNames)
			{
				// A plain prefix test, so any entry name beginning with liType_variant_ counts,
				// whatever follows the prefix.
				if( currPqName.startsWith("liType_variant_"))
				{
					ClassInterface currPq = XfcPropOrQuantSet.getPropOrQuant(pqSet, currPqName);
					if(currPq != null)
					{
						// On recupere la valeur du prop
						String typeCompleteId = XfcPropOrQuant.getStringValueFromPropOrQuant(currPq);
						// On ajoute au set si cela n'existe pas deja
						// si on a ajoute une nouvelle valeur au set
						addedOne |= typeCompleteIds.add(typeCompleteId);
					}
				}
			}
		}
		
		return addedOne;
	}
	
	/**
	 * Variant 3 reads the prop "liType_variant_3" in the "VALLAREX" set. This naming must match
	 * setLiTypeForVariantNumber.
	 */
	public static String getLiTypeCompleteIdForVariantNumber(IfcTypeObject ifcObj, int variantNumber)
	{
		String propOrQuantSetName = "VALLAREX";
		String propOrQuantName = "liType_variant_" + variantNumber;
		// Gives null when the VALLAREX set, the entry, or its value is absent.
		return getStringValueForPropOrQuant(ifcObj, propOrQuantSetName, propOrQuantName);
	}

	//--------------------------------------------------------------------------------
	// Creation propOrQuant from PropOrQuantSet Creation Data
	//--------------------------------------------------------------------------------
	
	
	public static void createAllPropOrQuants
	(IfcTypeObject ifcObj, IfcModel ifcModel, List<PropOrQuantSetCreationData> pqSetCreationDataList, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Processes the creation data in list order, appending every resulting change to the same
		// dataXfcModelChanges list.
		for(PropOrQuantSetCreationData pqset : pqSetCreationDataList)
		{
			String pqSetName = pqset.getPropOrQuantSetName();
			boolean isProp = pqset.isProp();
			
			// on ne fait rien si le PrOrQuantSet est vide
			if(! pqset.isEmpty())
			{
				// A set with this name that already exists is reused whatever its kind. isProp
				// only decides between IfcPropertySet and IfcElementQuantity when a new set has to
				// be created.
				IfcPropertySetDefinition pqSetDef = XfcTypeObject.getOrCreatePropOrQuantSet(ifcObj, ifcModel, pqSetName, isProp, dataXfcModelChanges);
				
				for(PropOrQuantSetCreationData.PropOrQuantCreationData pqCreationData : pqset.getPropOrQuantData())
				{
					String propOrQuantName = pqCreationData.getPropOrQuantName();
					Class<?> ifcValueClass = pqCreationData.getIfcValueClass();
					String value = pqCreationData.getValue();
					
					// Each entry is written from its string value and target IfcValue class.
					// Creating or replacing it is left to XfcPropOrQuantSet.setPropOrQuant.
					XfcPropOrQuantSet.setPropOrQuant(pqSetDef, ifcModel, propOrQuantName, ifcValueClass, value, dataXfcModelChanges);
				}
			}
		}
	}
	
	public static IfcPropertySetDefinition getOrCreatePropOrQuantSet
		(IfcTypeObject ifcObj, IfcModel ifcModel, String propOrQuantSetName, boolean isProp,  List<IDataXfcModelChange> dataXfcModelChanges)
	{
		IfcPropertySetDefinition result = getPropOrQuantSet(ifcObj, propOrQuantSetName);
		// Creation is attempted only after the lookup returned null, so the duplicate-name check
		// in createPropOrQuantSet cannot throw on this path.
		if(result == null)
			result = createPropOrQuantSet(ifcObj, ifcModel, propOrQuantSetName, isProp, dataXfcModelChanges); 
		return result;
	}
	
	public static TypeSearchResult getLiTypeApplicableForVariantNumber(IfcTypeObject ifcObj, int variantNumber)
	{
		// The result object is always returned, even when no assignment is found. In that case
		// only its constructor state is set.
		TypeSearchResult searchResult = new TypeSearchResult(ifcObj);
		
		
		// on lance une recherche dans une chaine de determination classique.
		String typeCompleteId = XfcTypeObject.getLiTypeCompleteIdForVariantNumber(ifcObj, variantNumber);
		// The requested variant has its own entry, so the hit is marked ON_TYPE before the id is
		// resolved.
		if(typeCompleteId != null)
		{
			// On a trouve un liType
			// ... on stoque le type trouve dans l'objet reponse
			searchResult.setDefLocation(TypeSearchResult.ETypeSearchDefLocation.ON_TYPE);
			XfcCoconUtils.processAssignableTypeSearch(typeCompleteId, searchResult);
		}
		else if(variantNumber!=0)
		{
			// Cas ou on a rien trouve mais ou l'on est encore dans un variant autre que celui du type
			// ... on va voir s'il n'y aurait pas une application pour le variant numero 0 du type ou on est
			typeCompleteId = XfcTypeObject.getLiTypeCompleteIdForVariantNumber(ifcObj, 0);
			// Falls back to variant 0 only when variant 0 was not the one requested, which avoids
			// repeating the same lookup. Example: variant 2 has no entry and liType_variant_0="X",
			// so X is resolved with ON_BASE_VARIANT. When both are missing, the result stays
			// untouched.
			if(typeCompleteId != null)
			{
				// .. on a trouve quelquechose sur la base du variant donc on stoque dans l'objet reponse 
				searchResult.setDefLocation(TypeSearchResult.ETypeSearchDefLocation.ON_BASE_VARIANT);
				XfcCoconUtils.processAssignableTypeSearch(typeCompleteId, searchResult);
			}
		}
		return searchResult;
	}
	
	
	/**
	 * A null assignedType removes the variant's prop. The "VALLAREX" set is created only when
	 * assigning, so clearing on an object without it changes nothing.
	 */
	public static void setLiTypeForVariantNumber
	(IfcTypeObject ifcObj, IfcModel ifcModel, int variantNumber, ILiAssignableType assignedType, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// on commence par verifier si le PropOrQuantSet pour l'application est deja present ...
		IfcPropertySetDefinition propOrQuantSet = XfcTypeObject.getPropOrQuantSet(ifcObj, "VALLAREX");
		// ... s'il n'y a pas de PropOrQuanSet "VALLAREX" on le cree !
		if(propOrQuantSet == null && assignedType != null)
		{
			// On va creer le PropOrQuantSet pour stoquer le type assigne au variant
			propOrQuantSet = XfcTypeObject.createPropOrQuantSet(ifcObj, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		}
		
		// Null here only when clearing an assignment on an object that has no VALLAREX set, so
		// nothing is recorded in that case.
		if(propOrQuantSet != null)
		{
			// On positionne la valeur stoque dans VALLAREX
			String propOrQuantName =  "liType_variant_" + variantNumber;
			// S'il n'y a pas de type assigne on supprime la prop
			if(assignedType == null)
			{
				// Removal and its change records are delegated to
				// XfcPropOrQuantSet.removePropOrQuant.
				XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propOrQuantName, dataXfcModelChanges);
			}
			else
			{
				// Stores the unique id's toString as an IfcIdentifier. This is the same string
				// that getLiTypeCompleteIdForVariantNumber reads back and passes to
				// processAssignableTypeSearch.
				XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, propOrQuantName, IfcIdentifier.class, assignedType.getUniqueId().toString(), dataXfcModelChanges);
			}
		}
	}

	
	//--------------------------------------------------------------------------------------------------
	// Property Set Creation
	//--------------------------------------------------------------------------------------------------
	public static IfcPropertySetDefinition createPropOrQuantSet(IfcTypeObject ifcObj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Verif s'il n'y a pas deja un prop set de ce nom
		IfcPropertySetDefinition newPropOrQuantSet = getPropOrQuantSet(ifcObj, name);
		// Names must be unique among the object's sets, so a second set with the same name is
		// refused with a RuntimeException.
		if(newPropOrQuantSet != null)
			throw new RuntimeException("There is already an existing IfcPropertySet or IfcElementQuantity having name '" + name + "' for object " + ifcObj.getName().getDecodedValue());
		
		// Creation
		if(ifcObj instanceof IfcTypeObject.Ifc2x3) 			return createPropertySet_Ifc2x3((IfcTypeObject.Ifc2x3) ifcObj, ifcModel, name, isProp, dataXfcModelChanges);
		else if(ifcObj instanceof IfcTypeObject.Ifc4)		return createPropertySet_Ifc4((IfcTypeObject.Ifc4) ifcObj, ifcModel, name, isProp, dataXfcModelChanges);
		else
		{
			// Unknown schema implementations are printed and then raise AssertionError, as in the
			// lookup dispatchers.
			System.out.println("createPropertySet() - Unexpected class for IfcTypeObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	/**
	 * Builds the set with a new GlobalId, a fresh owner history, the name label, no description
	 * and an empty contents SET. The quantity variant takes one extra null argument. The set is
	 * not attached to ifcObj here. Instead, an introspection change names addHasPropertySets and
	 * its counterpart removeHasPropertySets for that link.
	 */
	private static IfcPropertySetDefinition.Ifc2x3 createPropertySet_Ifc2x3(IfcTypeObject.Ifc2x3 ifcObj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// creation du prop ou quant Set
		IfcPropertySetDefinition.Ifc2x3 newIfcPropOrQuantSet = null;
		if(isProp) newIfcPropOrQuantSet = new IfcPropertySet.Ifc2x3.Instance
			(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, new SET<>());
		else
			newIfcPropOrQuantSet = new IfcElementQuantity.Ifc2x3.Instance
				(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, new SET<>());  
			
		// ajout du nouvel objet en tant que dataXfcModelChanges
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcPropOrQuantSet);
		DataXfcDoByIntrospectionModelChange hasPropertySetsChange = new DataXfcDoByIntrospectionModelChange("addHasPropertySets", "removeHasPropertySets", ifcObj, newIfcPropOrQuantSet, IfcPropertySetDefinition.class);
		dataXfcModelChanges.add(addObjectsModelChange);
		dataXfcModelChanges.add(hasPropertySetsChange);
		
		
		return newIfcPropOrQuantSet;
	}
	/**
	 * Unlike the Ifc2x3 path, this also builds an IfcRelDefinesByProperties linking ifcObj to the
	 * new set. That relation is added to the model in the same add-objects change.
	 */
	private static IfcPropertySetDefinition.Ifc4 createPropertySet_Ifc4(IfcTypeObject.Ifc4 ifcObj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// creation du prop ou quant Set
		IfcPropertySetDefinition.Ifc4 newIfcPropOrQuantSet = null;
		if(isProp) newIfcPropOrQuantSet = new IfcPropertySet.Ifc4.Instance
			(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, new SET<>());
		else
			newIfcPropOrQuantSet = new IfcElementQuantity.Ifc4.Instance
				(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, new SET<>());  

			
		// The relation's RelatedObjects holds only this type object.
		SET<IfcTypeObject.Ifc4> relatedObjects = new SET<IfcTypeObject.Ifc4>();
		relatedObjects.add(ifcObj);
		IfcRelDefinesByProperties.Ifc4 relDefinesByProperties = 
				new IfcRelDefinesByProperties.Ifc4.Instance(
						createIfcGloballyUniqueId_Ifc4(),			// GlobalId
						new IfcOwnerHistory.Ifc4.Instance(),		// OwnerHistory
						new IfcLabel.Ifc4(name, true),				// Name
						null,										// Description
						relatedObjects,								// RelatedObjects
						newIfcPropOrQuantSet						// RelatingPropertyDefinition
				);
		
		// ajout du nouvel objet en tant que dataXfcModelChanges
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcPropOrQuantSet, relDefinesByProperties);
		DataXfcDoByIntrospectionModelChange hasPropertySetsChange = new DataXfcDoByIntrospectionModelChange("addHasPropertySets", "removeHasPropertySets", ifcObj, newIfcPropOrQuantSet, IfcPropertySetDefinition.class);
		dataXfcModelChanges.add(addObjectsModelChange);
		dataXfcModelChanges.add(hasPropertySetsChange);
		
		
		return newIfcPropOrQuantSet;
	}

	public static void setName(IfcTypeObject ifcTypeObject, String name) 
	{
		// The schema is derived from the object's class and compared case-insensitively. For an
		// unrecognised version the method only prints a message and leaves the name unchanged.
		String ifcVersion = Xfc.getIfcVersion(ifcTypeObject.getClass());
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcVersion))
			ifcTypeObject.setName(new IfcLabel.Ifc2x3(name, true));
		else if(Xfc.IFC4.equalsIgnoreCase(ifcVersion))
			ifcTypeObject.setName(new IfcLabel.Ifc4(name, true));
		else System.out.println("ifcElement.setName !");
	}

}
