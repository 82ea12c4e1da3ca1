/*
 * Reads and writes the property sets and quantity sets (IfcPropertySet or IfcElementQuantity)
 * attached to IFC objects and projects in the 2x3 and IFC4 schemas, plus type-object links, the
 * IsExternal flag and application values kept in a set named "VALLAREX". Public methods dispatch
 * on the schema subtype (Ifc2x3 or Ifc4) to private helpers that walk the IsDefinedBy or IsTypedBy
 * inverse relations. Reads go straight to the model. Creation and type changes build new entities
 * and record them, along with the relation edits, as IDataXfcModelChange entries in a
 * caller-supplied list; creation also marks the model dirty through the main controller. The usual
 * order is a lookup by name, creation only on a miss, then writing entries through
 * XfcPropOrQuantSet.
 */
package com.vallarex.xfc;

import com.welvorix.ifc4x3toolbox.ifc4x3.IfcSign;
import com.welvorix.ifctoolbox.ifc.IfcBeam;
import com.welvorix.ifctoolbox.ifc.IfcBoolean;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxy;
import com.welvorix.ifctoolbox.ifc.IfcChimney;
import com.welvorix.ifctoolbox.ifc.IfcColumn;
import com.welvorix.ifctoolbox.ifc.IfcCovering;
import com.welvorix.ifctoolbox.ifc.IfcCurtainWall;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcDoor;
import com.welvorix.ifctoolbox.ifc.IfcElementAssembly;
import com.welvorix.ifctoolbox.ifc.IfcElementComponent;
import com.welvorix.ifctoolbox.ifc.IfcElementQuantity;
import com.welvorix.ifctoolbox.ifc.IfcJunctionBox;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMember;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPlate;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinitionSelect;
import com.welvorix.ifctoolbox.ifc.IfcRailing;
import com.welvorix.ifctoolbox.ifc.IfcRamp;
import com.welvorix.ifctoolbox.ifc.IfcRelDefines;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByProperties;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByType;
import com.welvorix.ifctoolbox.ifc.IfcRoof;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifc.IfcShadingDevice;
import com.welvorix.ifctoolbox.ifc.IfcSlab;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcSpatialZone;
import com.welvorix.ifctoolbox.ifc.IfcStair;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTransportElement;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifc.IfcWindow;
import com.welvorix.ifctoolbox.ifc.IfcZone;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.SET;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Every member is static, and the createIfcGloballyUniqueId_* helpers used below are inherited
 * from the superclass chain.
 */
public class XfcObject extends XfcObjectDefinition {
	/**
	 * Applies a batch of set descriptions to one object. A description whose isEmpty is true is
	 * skipped whole, so no set is created for it. Otherwise the set is found by name or created,
	 * and each entry that has a name, a value class and a value is written through
	 * XfcPropOrQuantSet.setPropOrQuant. Incomplete entries are only logged, and the loop moves on
	 * to the next one.
	 */
	public static void createAllPropOrQuants(IfcObject ifcObj, IfcModel ifcModel, List<PropOrQuantSetCreationData> pqSetCreationDataList, List<IDataXfcModelChange> dataXfcModelChanges) {
		for (PropOrQuantSetCreationData pqSetCreationData : pqSetCreationDataList) {
			String propOrQuantSetName = pqSetCreationData.getPropOrQuantSetName();
			boolean isProp = pqSetCreationData.isProp();
			if (!pqSetCreationData.isEmpty()) {
				// An existing set with this name is reused whatever its kind, so isProp only
				// matters when the set has to be created.
				IfcPropertySetDefinition ifcPropOrQuantSet = getOrCreatePropOrQuantSet(ifcObj, ifcModel, propOrQuantSetName, isProp, dataXfcModelChanges);
				for (PropOrQuantSetCreationData.PropOrQuantCreationData pqCreationData : pqSetCreationData.getPropOrQuantData()) {
					String propOrQuantName = pqCreationData.getPropOrQuantName();
					Class<?> ifcValueClass = pqCreationData.getIfcValueClass();
					String value = pqCreationData.getValue();
					if (propOrQuantName != null && ifcValueClass != null && value != null) {
						XfcPropOrQuantSet.setPropOrQuant(ifcPropOrQuantSet, ifcModel, propOrQuantName, ifcValueClass, value, dataXfcModelChanges);
					} else {
						// Log label for the value class: "?" when the class is missing, else its
						// simple name, with the full name as a fallback.
						String simpleName = "?";
						if (ifcValueClass != null) {
							simpleName = ifcValueClass.getSimpleName() != null ? ifcValueClass.getSimpleName() : ifcValueClass.getName();
						}
						System.out.println("XfcObjectDefinition - createAllPropOrQuants données manquantes - propOrQuantName:" + propOrQuantName + " ifcValueClass:" + simpleName + "value:" + value);
					}
				}
			}
		}
	}
	
	
	/**
	 * Lists every set bound to the object through property relations. A null object falls to the
	 * else branch and fails with a NullPointerException from getClass. An object of neither schema
	 * subtype is logged and then throws AssertionError.
	 */
	public static List<IfcPropertySetDefinition> getPropOrQuantSets(IfcObject ifcObj) {
		if (ifcObj instanceof IfcObject.Ifc2x3) {
			return getPropOrQuantSets_Ifc2x3((IfcObject.Ifc2x3) ifcObj);
		} else if (ifcObj instanceof IfcObject.Ifc4) {
			return getPropOrQuantSets_Ifc4((IfcObject.Ifc4) ifcObj);
		} else {
			System.out.println("XfcObject - getPropOrQuantSets() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}

	/**
	 * Project form of the same schema dispatch, with the same failure on an unexpected subtype.
	 */
	public static List<IfcPropertySetDefinition> getPropOrQuantSets(IfcProject ifcProj) {
		if (ifcProj instanceof IfcProject.Ifc2x3) {
			return getPropOrQuantSets_Ifc2x3((IfcProject.Ifc2x3) ifcProj);
		} else if (ifcProj instanceof IfcProject.Ifc4) {
			return getPropOrQuantSets_Ifc4((IfcProject.Ifc4) ifcProj);
		} else {
			System.out.println("XfcObject - getPropOrQuantSets() - Unexpected class for IfcProject: " + ifcProj.getClass().getName());
			throw new AssertionError();
		}
	}
	
	/**
	 * In 2x3 the IsDefinedBy inverse mixes type and property relations, so only
	 * IfcRelDefinesByProperties entries are kept, each adding its single relating definition. A
	 * missing inverse set yields an empty list, not null.
	 */
	private static List<IfcPropertySetDefinition> getPropOrQuantSets_Ifc2x3(IfcObject.Ifc2x3 ifcObj) {
		List<IfcPropertySetDefinition> list = new ArrayList<IfcPropertySetDefinition>();
		SET<IfcRelDefines.Ifc2x3> relDefinesSet = ifcObj.getIsDefinedBy_Inverse();
		if (relDefinesSet != null) {
			for (IfcRelDefines.Ifc2x3 relDefines : relDefinesSet) {
				if (relDefines instanceof IfcRelDefinesByProperties.Ifc2x3) {
					IfcRelDefinesByProperties.Ifc2x3 relDefinesByProp = (IfcRelDefinesByProperties.Ifc2x3) relDefines;
					IfcPropertySetDefinition.Ifc2x3 ifcPropertySetDefinition = relDefinesByProp.getRelatingPropertyDefinition();
					list.add(ifcPropertySetDefinition);
				}
			}
		}
		return list;
	}
	
	/**
	 * In IFC4 this inverse holds only property relations. For each relation, related objects that
	 * are themselves property set definitions are added first, then the relating definition, so
	 * one relation can add several entries.
	 */
	private static List<IfcPropertySetDefinition> getPropOrQuantSets_Ifc4(IfcObject.Ifc4 ifcObj) {
		List<IfcPropertySetDefinition> list = new ArrayList<IfcPropertySetDefinition>();
		SET<IfcRelDefinesByProperties.Ifc4> relDefinesSet = ifcObj.getIsDefinedBy_Inverse();
		if (relDefinesSet != null) {
			for (IfcRelDefinesByProperties.Ifc4 relDefinesByProp : relDefinesSet) {
				for (IfcObjectDefinition.Ifc4 ifcObjectDefinition : relDefinesByProp.getRelatedObjects()) {
					if (ifcObjectDefinition instanceof IfcPropertySetDefinition) {
						IfcPropertySetDefinition ifcPropertySetDefinition = (IfcPropertySetDefinition)ifcObjectDefinition;
						list.add(ifcPropertySetDefinition);
					}
				}
				IfcPropertySetDefinition relatingPropertyDefinition = (IfcPropertySetDefinition)relDefinesByProp.getRelatingPropertyDefinition();
				if (relatingPropertyDefinition != null && relatingPropertyDefinition instanceof IfcPropertySetDefinition) {
					IfcPropertySetDefinition ifcPropertySetDefinition = relatingPropertyDefinition;
					list.add(ifcPropertySetDefinition);
				}
			}
		}
		return list;
	}

	/**
	 * Collects the property set definitions among each relation's related objects and each
	 * relation's relating property definition.
	 */
	private static List<IfcPropertySetDefinition> getPropOrQuantSets_Ifc4(IfcProject.Ifc4 ifcProj) {
		List<IfcPropertySetDefinition> list = new ArrayList<IfcPropertySetDefinition>();
		SET<IfcRelDefinesByProperties.Ifc4> relDefinesSet = ifcProj.getIsDefinedBy_Inverse();
		if (relDefinesSet != null) {
			for (IfcRelDefinesByProperties.Ifc4 relDefinesByProp : relDefinesSet) {
				for (IfcObjectDefinition.Ifc4 ifcObjectDefinition : relDefinesByProp.getRelatedObjects()) {
					if (ifcObjectDefinition instanceof IfcPropertySetDefinition) {
						IfcPropertySetDefinition ifcPropertySetDefinition = (IfcPropertySetDefinition)ifcObjectDefinition;
						list.add(ifcPropertySetDefinition);
					}
				}
				// A relating value that is not an IfcPropertySetDefinition, including null, fails
				// the instanceof test and is skipped.
				IfcPropertySetDefinitionSelect relatingPropertyDefinition = relDefinesByProp.getRelatingPropertyDefinition();
				if (relatingPropertyDefinition instanceof IfcPropertySetDefinition) {
					list.add((IfcPropertySetDefinition)relatingPropertyDefinition);
				}
			}
		}
		return list;
	}

	/**
	 * Looks the set up by name alone, with no entry check, and creates it only on a miss. The
	 * lookup has to come first because createPropOrQuantSet throws when a set with that name
	 * already exists.
	 */
	public static IfcPropertySetDefinition getOrCreatePropOrQuantSet(IfcObject ifcObj, IfcModel ifcModel, String propOrQuantSetName, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcObj, propOrQuantSetName);
		if (propOrQuantSet == null) {
			propOrQuantSet = createPropOrQuantSet(ifcObj, ifcModel, propOrQuantSetName, isProp, dataXfcModelChanges);
		}
		return propOrQuantSet;
	}	
	
	/**
	 * Same get-then-create order for a project. Creation records its changes in
	 * dataXfcModelChanges and flags the model dirty.
	 */
	public static IfcPropertySetDefinition getOrCreatePropOrQuantSet(IfcProject ifcProj, IfcModel ifcModel, String propOrQuantSetName, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcProj, propOrQuantSetName);
		if (propOrQuantSet == null) {
			propOrQuantSet = createPropOrQuantSet(ifcProj, ifcModel, propOrQuantSetName, isProp, dataXfcModelChanges);
		}
		return propOrQuantSet;
	}
	

	/**
	 * Finds the named set while also asking for an entry named propOrQuantName inside it. A name
	 * match that holds the entry is returned first. When only name matches exist, the last one
	 * seen is returned, or null if returnPropSetOnlyIfDeepSearchSucceeded is true.
	 */
	public static IfcPropertySetDefinition getPropOrQuantSetDeepSearch(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName, boolean returnPropSetOnlyIfDeepSearchSucceeded) {
		if (ifcObj instanceof IfcObject.Ifc2x3) {
			return getPropOrQuantSet_Ifc2x3((IfcObject.Ifc2x3) ifcObj, propOrQuantSetName, propOrQuantName, returnPropSetOnlyIfDeepSearchSucceeded);
		} else if (ifcObj instanceof IfcObject.Ifc4) {
			return getPropOrQuantSet_Ifc4((IfcObject.Ifc4) ifcObj, propOrQuantSetName, propOrQuantName, returnPropSetOnlyIfDeepSearchSucceeded);
		} else {
			System.out.println("getPropOrQuantSet() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}	

	/**
	 * Plain name lookup with no deep-search name, so the first set whose name matches is returned
	 * without its contents being checked.
	 */
	public static IfcPropertySetDefinition getPropOrQuantSet(IfcObject ifcObj, String propOrQuantSetName) {
		if (ifcObj instanceof IfcObject.Ifc2x3) {
			return getPropOrQuantSet_Ifc2x3((IfcObject.Ifc2x3) ifcObj, propOrQuantSetName, null, false);
		} else if (ifcObj instanceof IfcObject.Ifc4) {
			return getPropOrQuantSet_Ifc4((IfcObject.Ifc4) ifcObj, propOrQuantSetName, null, false);
		} else {
			System.out.println("XfcObject - getPropOrQuantSet() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}

	/**
	 * Project form of the plain name lookup, dispatching on the project's schema subtype.
	 */
	public static IfcPropertySetDefinition getPropOrQuantSet(IfcProject ifcProj, String propOrQuantSetName) {
		if (ifcProj instanceof IfcProject.Ifc2x3) {
			return getPropOrQuantSet_Ifc2x3((IfcProject.Ifc2x3) ifcProj, propOrQuantSetName, null, false);
		} else if (ifcProj instanceof IfcProject.Ifc4) {
			return getPropOrQuantSet_Ifc4((IfcProject.Ifc4) ifcProj, propOrQuantSetName, null, false);
		} else {
			System.out.println("XfcObject - getPropOrQuantSet() - Unexpected class for IfcProject: " + ifcProj.getClass().getName());
			throw new AssertionError();
		}
	}	

	/**
	 * Compares each property relation's relating definition by its decoded Name, or by the simple
	 * name of its runtime class when Name is null. Example: sets A then B are both named
	 * "Pset_WallCommon" and only B holds "IsExternal". A deep search returns B. If neither holds
	 * the entry, psetFoundWithoutProp ends on B, which is returned unless the flag demands
	 * success. A null propOrQuantSetName never matches, because equals(null) is false.
	 */
	private static IfcPropertySetDefinition getPropOrQuantSet_Ifc2x3(IfcObject.Ifc2x3 ifcObj, String propOrQuantSetName, String propOrQuantNameForDeepSearch, boolean returnPropSetOnlyIfDeepSearchSucceeded) {
		SET<IfcRelDefines.Ifc2x3> relDefinesSet = ifcObj.getIsDefinedBy_Inverse();
		IfcPropertySetDefinition psetFoundWithoutProp = null;
		if (relDefinesSet != null) {
			for (IfcRelDefines.Ifc2x3 relDefines : relDefinesSet) {
				if (relDefines instanceof IfcRelDefinesByProperties.Ifc2x3) {
					IfcRelDefinesByProperties.Ifc2x3 relDefinesByProp = (IfcRelDefinesByProperties.Ifc2x3) relDefines;
					IfcPropertySetDefinition.Ifc2x3 ifcPropertySetDefinition = relDefinesByProp.getRelatingPropertyDefinition();
					String name = ((IfcRoot.Ifc2x3) ifcPropertySetDefinition).getName() != null ? ((IfcRoot.Ifc2x3) ifcPropertySetDefinition).getName().getDecodedValue() : ifcPropertySetDefinition.getClass().getSimpleName();
					if (name.equals(propOrQuantSetName)) {
						psetFoundWithoutProp = ifcPropertySetDefinition;
						// on est arrivé ici - le pset a été trouvé, mais avait-il aussi la propriété ? le cas échéant, est-ce sensé retourner ce pset
						boolean canBeReturned = true;
						if (propOrQuantNameForDeepSearch != null) {
							// With a deep-search name, the set qualifies only if XfcPropOrQuantSet
							// finds that entry in it; otherwise the scan continues with the next
							// relation.
							canBeReturned = (XfcPropOrQuantSet.getPropOrQuant(ifcPropertySetDefinition, propOrQuantNameForDeepSearch) != null); 
						}
						if (canBeReturned) {
							return ifcPropertySetDefinition;
						}
					}
				}
			}
			// on va retourner le pset parce que on l'a trouvé. Par contre il manque la propriété ou quantité !!
			if (psetFoundWithoutProp != null && !returnPropSetOnlyIfDeepSearchSucceeded) {
				// Reached only after the whole scan found no name match that holds the entry.
				return psetFoundWithoutProp;
			} 
			return null;
		} else {
			return null;
		}
	}

	/**
	 * For each relation, checks the relating definition before the related objects that are
	 * property set definitions. It uses the same name rule and deep-search test as the 2x3 helper:
	 * the first set that qualifies is returned, and the last plain name match is the fallback.
	 */
	private static IfcPropertySetDefinition getPropOrQuantSet_Ifc4(IfcObject.Ifc4 ifcObj, String propOrQuantSetName, String propOrQuantNameForDeepSearch, boolean returnPropSetOnlyIfDeepSearchSucceeded) {
		SET<IfcRelDefinesByProperties.Ifc4> relDefinesSet = ifcObj.getIsDefinedBy_Inverse();
		IfcPropertySetDefinition psetFoundWithoutProp = null;
		if (relDefinesSet != null) {
			for (IfcRelDefinesByProperties.Ifc4 relDefinesByProp : relDefinesSet) {
				
				IfcPropertySetDefinitionSelect ifcPropertySetDefinitionSelect = relDefinesByProp.getRelatingPropertyDefinition();
				if (ifcPropertySetDefinitionSelect != null) {
					IfcPropertySetDefinition ifcPropertySetDefinition = (IfcPropertySetDefinition)ifcPropertySetDefinitionSelect;
					String name = ifcPropertySetDefinition.getName() != null ? ifcPropertySetDefinition.getName().getDecodedValue() : ifcPropertySetDefinition.getClass().getSimpleName();
					if (name.equals(propOrQuantSetName)) {
						psetFoundWithoutProp = ifcPropertySetDefinition;
						// on est arrivé ici - le pset a été trouvé, mais avait-il aussi la propriété ? le cas échéant, est-ce sensé retourner ce pset
						boolean canBeReturned = true;
						if (propOrQuantNameForDeepSearch != null) {
							canBeReturned = (XfcPropOrQuantSet.getPropOrQuant(ifcPropertySetDefinition, propOrQuantNameForDeepSearch) != null); 
						}
						if (canBeReturned) {
							return ifcPropertySetDefinition;
						}
					}
				}
				
				for (IfcObjectDefinition.Ifc4 ifcObjectDefinition : relDefinesByProp.getRelatedObjects()) {
					if (ifcObjectDefinition instanceof IfcPropertySetDefinition) {
						IfcPropertySetDefinition ifcPropertySetDefinition = (IfcPropertySetDefinition)ifcObjectDefinition;
						String name = ifcPropertySetDefinition.getName() != null ? ifcPropertySetDefinition.getName().getDecodedValue() : ifcPropertySetDefinition.getClass().getSimpleName();
						if (name.equals(propOrQuantSetName)) {
							psetFoundWithoutProp = ifcPropertySetDefinition;
							// on est arrivé ici - le pset a été trouvé, mais avait-il aussi la propriété ? le cas échéant, est-ce sensé retourner ce pset
							boolean canBeReturned = true;
							if (propOrQuantNameForDeepSearch != null) {
								canBeReturned = (XfcPropOrQuantSet.getPropOrQuant(ifcPropertySetDefinition, propOrQuantNameForDeepSearch) != null); 
							}
							if (canBeReturned) {
								return ifcPropertySetDefinition;
							}
						}
					}
				}
			}
		}
		// A null inverse set also reaches this point; with nothing remembered, the result is null.
		if (psetFoundWithoutProp != null && !returnPropSetOnlyIfDeepSearchSucceeded) {
			return psetFoundWithoutProp;
		}
		return null;
		
	}	

	/**
	 * Same scan as the IFC4 object helper, reading the project's IsDefinedBy inverse.
	 */
	private static IfcPropertySetDefinition getPropOrQuantSet_Ifc4(IfcProject.Ifc4 ifcProj, String propOrQuantSetName, String propOrQuantNameForDeepSearch, boolean returnPropSetOnlyIfDeepSearchSucceeded) {
		SET<IfcRelDefinesByProperties.Ifc4> relDefinesSet = ifcProj.getIsDefinedBy_Inverse();
		IfcPropertySetDefinition psetFoundWithoutProp = null;
		if (relDefinesSet != null) {
			for (IfcRelDefinesByProperties.Ifc4 relDefinesByProp : relDefinesSet) {
				IfcPropertySetDefinitionSelect ifcPropertySetDefinitionSelect = relDefinesByProp.getRelatingPropertyDefinition();
				if (ifcPropertySetDefinitionSelect != null) {
					IfcPropertySetDefinition ifcPropertySetDefinition = (IfcPropertySetDefinition)ifcPropertySetDefinitionSelect;
					String name = ifcPropertySetDefinition.getName() != null ? ifcPropertySetDefinition.getName().getDecodedValue() : ifcPropertySetDefinition.getClass().getSimpleName();
					if (name.equals(propOrQuantSetName)) {
						psetFoundWithoutProp = ifcPropertySetDefinition;
						// on est arrivé ici - le pset a été trouvé, mais avait-il aussi la propriété ? le cas échéant, est-ce sensé retourner ce pset
						boolean canBeReturned = true;
						if (propOrQuantNameForDeepSearch != null) {
							canBeReturned = (XfcPropOrQuantSet.getPropOrQuant(ifcPropertySetDefinition, propOrQuantNameForDeepSearch) != null); 
						}
						if (canBeReturned) {
							return ifcPropertySetDefinition;
						}
					}
				}
				for (IfcObjectDefinition.Ifc4 ifcObjectDefinition : relDefinesByProp.getRelatedObjects()) {
					if (ifcObjectDefinition instanceof IfcPropertySetDefinition) {
						IfcPropertySetDefinition ifcPropertySetDefinition = (IfcPropertySetDefinition)ifcObjectDefinition;
						String name = ifcPropertySetDefinition.getName() != null ? ifcPropertySetDefinition.getName().getDecodedValue() : ifcPropertySetDefinition.getClass().getSimpleName();
						if (name.equals(propOrQuantSetName)) {
							psetFoundWithoutProp = ifcPropertySetDefinition;
							// on est arrivé ici - le pset a été trouvé, mais avait-il aussi la propriété ? le cas échéant, est-ce sensé retourner ce pset
							boolean canBeReturned = true;
							if (propOrQuantNameForDeepSearch != null) {
								canBeReturned = (XfcPropOrQuantSet.getPropOrQuant(ifcPropertySetDefinition, propOrQuantNameForDeepSearch) != null); 
							}
							if (canBeReturned) {
								return ifcPropertySetDefinition;
							}
						}
					}
				}
			}
		}
		if (psetFoundWithoutProp != null && !returnPropSetOnlyIfDeepSearchSucceeded) {
			return psetFoundWithoutProp;
		}
		return null;
		
	}

	
	/**
	 * Uses the plain lookup, so only the first set with that name is searched. If that set lacks
	 * the entry, null is returned even when another set with the same name holds it;
	 * getPropOrQuantDeepSearch covers that case. Null also comes back when the set or the entry is
	 * missing.
	 */
	public static IfcValue getValueForPropOrQuant(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcObj, propOrQuantSetName);
		if (propOrQuantSet != null) {
			ClassInterface propOrQuant = XfcPropOrQuantSet.getPropOrQuant(propOrQuantSet, propOrQuantName);
			if (propOrQuant != null) {
				return XfcPropOrQuant.getValueFromPropOrQuant(propOrQuant);
			}
		}
		return null;
	}
	
	/**
	 * Project form of the same two-step lookup, returning null on any miss.
	 */
	public static IfcValue getValueForPropOrQuant(IfcProject ifcProj, String propOrQuantSetName, String propOrQuantName) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcProj, propOrQuantSetName);
		if (propOrQuantSet != null) {
			ClassInterface propOrQuant = XfcPropOrQuantSet.getPropOrQuant(propOrQuantSet, propOrQuantName);
			if (propOrQuant != null) {
				return XfcPropOrQuant.getValueFromPropOrQuant(propOrQuant);
			}
		}
		return null;
	}

	/**
	 * Returns the entry itself, not its value. With the flag false, a set that only matched by
	 * name can come back, and the final getPropOrQuant then gives null.
	 */
	public static ClassInterface getPropOrQuantDeepSearch(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName, boolean returnPropSetOnlyIfDeepSearchSucceeded) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSetDeepSearch(ifcObj, propOrQuantSetName, propOrQuantName, returnPropSetOnlyIfDeepSearchSucceeded);
		if (propOrQuantSet != null) {
			return XfcPropOrQuantSet.getPropOrQuant(propOrQuantSet, propOrQuantName);
		}
		return null;
	}

	
	/**
	 * Returns the entry from the first set whose name matches, or null when either the set or the
	 * entry is missing.
	 */
	public static ClassInterface getPropOrQuant(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcObj, propOrQuantSetName);
		if (propOrQuantSet != null) {
			return XfcPropOrQuantSet.getPropOrQuant(propOrQuantSet, propOrQuantName);
		}
		return null;
	}
	
	
	/**
	 * This getter and the four typed ones after it return null when the entry is missing, and
	 * otherwise convert the stored IfcValue with the matching XfcValue method.
	 */
	public static String getStringValueForPropOrQuant(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName) {
		IfcValue value = getValueForPropOrQuant(ifcObj, propOrQuantSetName, propOrQuantName);
		return (value != null ? XfcValue.getValueAsString(value) : null);
	}
	
	public static Double getDoubleValueForPropOrQuant(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName) {
		IfcValue value = getValueForPropOrQuant(ifcObj, propOrQuantSetName, propOrQuantName);
		return (value != null ? XfcValue.getValueAsDouble(value) : null);
	}	
	
	public static Float getFloatValueForPropOrQuant(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName) {
		IfcValue value = getValueForPropOrQuant(ifcObj, propOrQuantSetName, propOrQuantName);
		return (value != null ? XfcValue.getValueAsFloat(value) : null);
	}	

	public static Integer getIntegerValueForPropOrQuant(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName) {
		IfcValue value = getValueForPropOrQuant(ifcObj, propOrQuantSetName, propOrQuantName);
		return (value != null ? XfcValue.getValueAsInteger(value) : null);
	}
	
	public static Boolean getBooleanValueForPropOrQuant(IfcObject ifcObj, String propOrQuantSetName, String propOrQuantName) {
		IfcValue value = getValueForPropOrQuant(ifcObj, propOrQuantSetName, propOrQuantName);
		return (value != null ? XfcValue.getValueAsBoolean(value) : null);
	}
	
	/**
	 * Picks the standard common property set for the object's kind and reads its IsExternal entry.
	 * The instanceof chain is tried in order and the first match decides the set name; a junction
	 * box uses Pset_JunctionBoxTypeCommon. Any other kind, a missing set or a missing entry gives
	 * false, as does any exception, which is printed with its stack trace.
	 */
	public static Boolean isExternal(IfcObject ifcObj) {
		IfcValue value = null;
		try {
			final String PSET_WALL_COMMON = "Pset_WallCommon";
			final String PSET_SPACE_COMMON = "Pset_SpaceCommon";
			final String PSET_SPATIALZONE_COMMON = "Pset_SpatialZoneCommon";
			final String PSET_RAMP_COMMON = "Pset_RampCommon";
			final String PSET_DOOR_COMMON = "Pset_DoorCommon";
			final String PSET_COLUMN_COMMON = "Pset_ColumnCommon";
			final String PSET_CHIMNEY_COMMON = "Pset_ChimneyCommon";
			final String PSET_CURTAINWALL_COMMON = "Pset_CurtainWallCommon";
			final String PSET_COVERING_COMMON = "Pset_CoveringCommon";
			final String PSET_SHADINGDEVICE_COMMON = "Pset_ShadingDeviceCommon";
			final String PSET_BEAM_COMMON = "Pset_BeamCommon";
			final String PSET_JUNCTIONBOXTYPE_COMMON = "Pset_JunctionBoxTypeCommon";
			final String PSET_MEMBER_COMMON = "Pset_MemberCommon";
			final String PSET_STAIR_COMMON = "Pset_StairCommon";
			final String PSET_ZONE_COMMON = "Pset_ZoneCommon";
			final String PSET_PLATE_COMMON = "Pset_PlateCommon";
			final String PSET_SLAB_COMMON = "Pset_SlabCommon";
			final String PSET_SIGN_COMMON = "Pset_SignCommon";
			final String PSET_ROOF_COMMON = "Pset_RoofCommon";
			final String PSET_RAILING_COMMON = "Pset_RailingCommon";
			final String PSET_BUILDINGELEMENTPROXY_COMMON = "Pset_BuildingElementProxyCommon";
			final String PSET_WINDOW_COMMON = "Pset_WindowCommon";
			final String IS_EXTERNAL = "IsExternal";

			// Only the first matching kind is consulted, so an object matching several tests reads
			// just that one set.
			if (ifcObj instanceof IfcWall) {
				value = getValueForPropOrQuant(ifcObj, PSET_WALL_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcSpace) {
				value = getValueForPropOrQuant(ifcObj, PSET_SPACE_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcSpatialZone) {
				value = getValueForPropOrQuant(ifcObj, PSET_SPATIALZONE_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcRamp) {
				value = getValueForPropOrQuant(ifcObj, PSET_RAMP_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcDoor) {
				value = getValueForPropOrQuant(ifcObj, PSET_DOOR_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcColumn) {
				value = getValueForPropOrQuant(ifcObj, PSET_COLUMN_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcChimney) {
				value = getValueForPropOrQuant(ifcObj, PSET_CHIMNEY_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcCurtainWall) {
				value = getValueForPropOrQuant(ifcObj, PSET_CURTAINWALL_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcCovering) {
				value = getValueForPropOrQuant(ifcObj, PSET_COVERING_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcShadingDevice) {
				value = getValueForPropOrQuant(ifcObj, PSET_SHADINGDEVICE_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcBeam) {
				value = getValueForPropOrQuant(ifcObj, PSET_BEAM_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcJunctionBox) {
				value = getValueForPropOrQuant(ifcObj, PSET_JUNCTIONBOXTYPE_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcMember) {
				value = getValueForPropOrQuant(ifcObj, PSET_MEMBER_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcStair) {
				value = getValueForPropOrQuant(ifcObj, PSET_STAIR_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcZone) {
				value = getValueForPropOrQuant(ifcObj, PSET_ZONE_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcPlate) {
				value = getValueForPropOrQuant(ifcObj, PSET_PLATE_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcSlab) {
				value = getValueForPropOrQuant(ifcObj, PSET_SLAB_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcSign) {
				// IfcSign is imported from the 4x3 toolbox package, while the other kinds tested
				// here come from the shared ifc package.
				value = getValueForPropOrQuant(ifcObj, PSET_SIGN_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcRoof) {
				value = getValueForPropOrQuant(ifcObj, PSET_ROOF_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcRailing) {
				value = getValueForPropOrQuant(ifcObj, PSET_RAILING_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcBuildingElementProxy) {
				value = getValueForPropOrQuant(ifcObj, PSET_BUILDINGELEMENTPROXY_COMMON, IS_EXTERNAL);
			} else if (ifcObj instanceof IfcWindow) {
				value = getValueForPropOrQuant(ifcObj, PSET_WINDOW_COMMON, IS_EXTERNAL);
			}
			// A null value becomes false, so callers get false both for a value that says not
			// external and for a value that is absent.
			return (value != null ? XfcValue.getValueAsBoolean(value) : false);
		} catch (Exception exception) {
			System.out.println("XfcObject - isExternal");
			exception.printStackTrace();
			return false;
		}
	}

	/**
	 * Refuses duplicates: if the plain name lookup finds a set, it throws RuntimeException naming
	 * the set and the object's decoded Name. Otherwise the model is flagged dirty and the schema
	 * helper builds the set and its relation, recording both in dataXfcModelChanges.
	 */
	public static IfcPropertySetDefinition createPropOrQuantSet(IfcObject ifcObj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition newPropOrQuantSet = getPropOrQuantSet(ifcObj, name);
		if (newPropOrQuantSet != null) {
			throw new RuntimeException("There is already an existing IfcPropertySet or IfcElementQuantity having name '" + name + "' for object " + ifcObj.getName().getDecodedValue());
		}
		// The dirty flag is raised on every call that passes the duplicate check, before the
		// schema helper runs.
		CoconBimMainController.singleton().setModelDirtyStatus(ifcModel, true);
		if (ifcObj instanceof IfcObject.Ifc2x3) {
			return createPropertySet_Ifc2x3((IfcObject.Ifc2x3) ifcObj, ifcModel, name, isProp, dataXfcModelChanges);
		} else if (ifcObj instanceof IfcObject.Ifc4) {
			return createPropertySet_Ifc4((IfcObject.Ifc4) ifcObj, ifcModel, name, isProp, dataXfcModelChanges);
		} else {
			System.out.println("createPropertySet() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}

	/**
	 * Project form with the same duplicate check, dirty flag and schema dispatch.
	 */
	public static IfcPropertySetDefinition createPropOrQuantSet(IfcProject ifcProj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition newPropOrQuantSet = getPropOrQuantSet(ifcProj, name);
		if (newPropOrQuantSet != null) {
			throw new RuntimeException("There is already an existing IfcPropertySet or IfcElementQuantity having name '" + name + "' for object " + ifcProj.getName().getDecodedValue());
		}
		CoconBimMainController.singleton().setModelDirtyStatus(ifcModel, true);
		if (ifcProj instanceof IfcProject.Ifc2x3) {
			return createPropertySet_Ifc2x3((IfcProject.Ifc2x3) ifcProj, ifcModel, name, isProp, dataXfcModelChanges);
		} else if (ifcProj instanceof IfcProject.Ifc4) {
			return createPropertySet_Ifc4((IfcProject.Ifc4) ifcProj, ifcModel, name, isProp, dataXfcModelChanges);
		} else {
			System.out.println("createPropertySet() - Unexpected class for IfcProject: " + ifcProj.getClass().getName());
			throw new AssertionError();
		}
	}

	/**
	 * Builds the set with a fresh GlobalId, a new owner history instance, the given name as label,
	 * a null fourth argument and an empty content SET. When isProp is false it builds an
	 * IfcElementQuantity instead, whose constructor takes one more null argument. A new
	 * IfcRelDefinesByProperties with the same label links the set to this object alone.
	 */
	private static IfcPropertySetDefinition.Ifc2x3 createPropertySet_Ifc2x3(IfcObject.Ifc2x3 ifcObj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition.Ifc2x3 newIfcPropOrQuantSet;
		if (isProp) {
			newIfcPropOrQuantSet = new IfcPropertySet.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, new SET());
		} else {
			newIfcPropOrQuantSet = new IfcElementQuantity.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, new SET());
		}
		
		// maintenant on ajoute une relation pour que l'objet contienne cette propset
		SET<IfcObject.Ifc2x3> relatedObjects = new SET<IfcObject.Ifc2x3>();
		relatedObjects.add(ifcObj);
		IfcRelDefinesByProperties.Ifc2x3 relDefinesByProperties = new IfcRelDefinesByProperties.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, relatedObjects, newIfcPropOrQuantSet);
		// Both new entities go into a single DataXfcAddObjectsModelChange. This method calls
		// nothing on ifcModel itself beyond passing it to that change.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcPropOrQuantSet, relDefinesByProperties);
		// ce n'est que maintenant qu'on ajoute ces objets dans les modifications
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcPropOrQuantSet;
	}

	/**
	 * IFC4 counterpart of the 2x3 builder, with the related-object SET typed for IFC4 objects.
	 */
	private static IfcPropertySetDefinition.Ifc4 createPropertySet_Ifc4(IfcObject.Ifc4 ifcObj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition.Ifc4 newIfcPropOrQuantSet;
		if (isProp) {
			newIfcPropOrQuantSet = new IfcPropertySet.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, new SET());
		} else {
			newIfcPropOrQuantSet = new IfcElementQuantity.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, new SET());
		}
		
		// maintenant on ajoute une relation pour que l'objet contienne cette propset
		SET<IfcObject.Ifc4> relatedObjects = new SET<IfcObject.Ifc4>();
		relatedObjects.add(ifcObj);
		IfcRelDefinesByProperties.Ifc4 relDefinesByProperties = new IfcRelDefinesByProperties.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, relatedObjects, newIfcPropOrQuantSet);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcPropOrQuantSet, relDefinesByProperties);
		// ce n'est que maintenant qu'on ajoute ces objets dans les modifications
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcPropOrQuantSet;
	}

	/**
	 * Same construction for an IFC4 project, which becomes the relation's only related object.
	 */
	private static IfcPropertySetDefinition.Ifc4 createPropertySet_Ifc4(IfcProject.Ifc4 ifcProj, IfcModel ifcModel, String name, boolean isProp, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition.Ifc4 newIfcPropOrQuantSet;
		if (isProp) {
			newIfcPropOrQuantSet = new IfcPropertySet.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, new SET());
		} else {
			newIfcPropOrQuantSet = new IfcElementQuantity.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, new SET());
		}
		
		// maintenant on ajoute une relation pour que l'objet contienne cette propset
		SET<IfcProject.Ifc4> relatedObjects = new SET<IfcProject.Ifc4>();
		relatedObjects.add(ifcProj);
		IfcRelDefinesByProperties.Ifc4 relDefinesByProperties = new IfcRelDefinesByProperties.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, relatedObjects, newIfcPropOrQuantSet);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcPropOrQuantSet, relDefinesByProperties);
		// ce n'est que maintenant qu'on ajoute ces objets dans les modifications
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcPropOrQuantSet;
	}


	/**
	 * Returns the type object the element is typed by, or null. An unexpected schema subtype is
	 * logged and then throws AssertionError.
	 */
	public static IfcTypeObject getTypeObject(IfcObject ifcObj) {
		if (ifcObj instanceof IfcObject.Ifc2x3) {
			return getTypeObject_Ifc2x3((IfcObject.Ifc2x3) ifcObj);
		} else if (ifcObj instanceof IfcObject.Ifc4) {
			return getTypeObject_Ifc4((IfcObject.Ifc4) ifcObj);
		} else {
			System.out.println("getTypeObject() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}
	
	/**
	 * Scans the mixed 2x3 IsDefinedBy inverse and returns the relating type of the first type
	 * relation found; any later type relations are ignored.
	 */
	public static IfcTypeObject.Ifc2x3 getTypeObject_Ifc2x3(IfcObject.Ifc2x3 ifcObj) {
		SET<IfcRelDefines.Ifc2x3> relDefinesSet = ifcObj.getIsDefinedBy_Inverse();
		if (relDefinesSet != null) {
			for (IfcRelDefines.Ifc2x3 relDefines : relDefinesSet) {
				if (relDefines instanceof IfcRelDefinesByType.Ifc2x3) {
					IfcRelDefinesByType.Ifc2x3 relDefinesByType = (IfcRelDefinesByType.Ifc2x3) relDefines;
					return relDefinesByType.getRelatingType();
				}
			}
		}
		return null;
	}
	
	/**
	 * IFC4 keeps type relations in IsTypedBy. Only the first element that the SET's iterator gives
	 * is read, and a null or empty SET yields null.
	 */
	public static IfcTypeObject.Ifc4 getTypeObject_Ifc4(IfcObject.Ifc4 ifcObj) {
		SET<IfcRelDefinesByType.Ifc4> relDefinesSet = ifcObj.getIsTypedBy_Inverse();
		if (relDefinesSet != null && !relDefinesSet.isEmpty()) {
			return relDefinesSet.iterator().next().getRelatingType();
		} else {
			return null;
		}
	}	
	
	
	/** add a type object, reusing an existing type relation if there is one
	 * @param ifcTypeObjectToAdd
	 * @param dataXfcModelChanges
	 * @return true if succeeded - false if could not do it
	 */
	public static boolean addTypeObject(IfcObject ifcObj, IfcModel ifcModel, IfcTypeObject ifcTypeObjectToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Both schema branches return true once their changes are recorded. For any other subtype,
		// an information dialog is queued on the Swing event thread with invokeLater, so the call
		// may run on another thread; the method then logs and returns false.
		if (ifcObj instanceof IfcObject.Ifc2x3) {
			addTypeObject_Ifc2x3((IfcObject.Ifc2x3) ifcObj, ifcModel, ifcTypeObjectToAdd, dataXfcModelChanges);
			return true;
		} else if (ifcObj instanceof IfcObject.Ifc4) {
			addTypeObject_Ifc4((IfcObject.Ifc4) ifcObj, ifcModel, ifcTypeObjectToAdd, dataXfcModelChanges);
			return true;
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					JOptionPane.showMessageDialog(null, CoconResources.getString("XfcObject.addTypeObject.error.contentText"), CoconResources.getString("XfcObject.addTypeObject.error.title"), JOptionPane.INFORMATION_MESSAGE);
				}
			});
			System.out.println("addTypeObject() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			return false;
		}
	}
	
	/** add a type object, reusing an existing type relation if there is one
	 * @param ifcTypeObjectToAdd
	 * @param dataXfcModelChanges
	 */
	public static void addTypeObject_Ifc2x3(IfcObject.Ifc2x3 ifcObj, IfcModel ifcModel, IfcTypeObject ifcTypeObjectToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Reuses an existing type relation of the object only when it already relates
		// ifcTypeObjectToAdd; the object is taken out of other type relations met before it.
		boolean relIsNew = true;
		// Holds the relation the object ends up in: either the reused relation or the one created
		// below.
		IfcRelDefinesByType.Ifc2x3 relIfc = null;
		SET<IfcRelDefines.Ifc2x3> set = ifcObj.getIsDefinedBy_Inverse();
		if (set != null) {
			for (IfcRelDefines.Ifc2x3 r : set) {
				if (r instanceof IfcRelDefinesByType.Ifc2x3) {
					// Uses identity (!=), so an equal but distinct type object counts as a
					// different type. Relations to a different type get a queued removal of this
					// object, paired with addRelatedObjects, and are skipped.
					if (((IfcRelDefinesByType.Ifc2x3) r).getRelatingType() != ifcTypeObjectToAdd) {
						dataXfcModelChanges.add(new DataXfcDoByIntrospectionModelChange("removeRelatedObjects", "addRelatedObjects", (IfcRelDefinesByType.Ifc2x3) r, ifcObj, IfcObject.class));
						continue;
					}
					relIfc = (IfcRelDefinesByType.Ifc2x3) r;
					relIsNew = false;
					// The break stops the scan at the first relation that already points to
					// ifcTypeObjectToAdd, so type relations after it keep the object.
					break;
				}
			}
		}
		// si pas déjà existant, on va le créer 
		if (relIsNew) {
			// The new relation starts with an empty related-object SET, and the object joins it
			// only through the introspection change queued at the end. Example: for an object
			// typed by T1 that is given T2, three changes are queued: a removal from T1's
			// relation, the addition of the new relation, and an addRelatedObjects call on it.
			relIfc = new IfcRelDefinesByType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), null, null, new SET<IfcObject.Ifc2x3>(), ifcTypeObjectToAdd);
		}
		// maintenant on ajoute la relation et on enregistre les données pour la mise à jour des relations par introspection
		if (relIsNew) {
			// Only a new relation is registered as an added entity, and it is queued before the
			// change that fills it.
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}
		
		// Queued in every case, including when the reused relation already lists the object.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedObjects", "removeRelatedObjects", relIfc, ifcObj, IfcObject.class);
		dataXfcModelChanges.add(relatedObjectsChange);
	}
	
	/** add a type object, reusing an existing type relation if there is one
	 * @param ifcTypeObjectToAdd
	 * @param dataXfcModelChanges
	 */
	public static void addTypeObject_Ifc4(IfcObject.Ifc4 ifcObj, IfcModel ifcModel, IfcTypeObject ifcTypeObjectToAdd, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Same reuse-or-create logic as the 2x3 variant, run over IsTypedBy, which holds only type
		// relations.
		boolean relIsNew = true;
		IfcRelDefinesByType.Ifc4 relIfc = null;
		SET<IfcRelDefinesByType.Ifc4> set = ifcObj.getIsTypedBy_Inverse();
		if (set != null) {
			for (IfcRelDefinesByType.Ifc4 r : set) {
				if (r instanceof IfcRelDefinesByType.Ifc4) {
					// Identity comparison, as in 2x3: relations to a different type get this
					// object removed and are skipped.
					if (r.getRelatingType() != ifcTypeObjectToAdd) {
						dataXfcModelChanges.add(new DataXfcDoByIntrospectionModelChange("removeRelatedObjects", "addRelatedObjects", r, ifcObj, IfcObject.class));
						continue;
					}
					relIfc = r;
					relIsNew = false;
					// Stops at the first relation to the wanted type; later relations are left as
					// they are.
					break;
				}
			}
		}
		// si pas déjà existant, on va le créer 
		if (relIsNew) {
			// Fresh IFC4 relation with an empty SET, filled only by the change queued at the end.
			relIfc = new IfcRelDefinesByType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), null, null, new SET<IfcObject.Ifc4>(), ifcTypeObjectToAdd);
		}
		// maintenant on ajoute la relation et on enregistre les données pour la mise à jour des relations par introspection
		if (relIsNew) {
			DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, relIfc);
			dataXfcModelChanges.add(addObjectsModelChange);
		}
		
		// The add is recorded even when the object was already in the reused relation.
		DataXfcDoByIntrospectionModelChange relatedObjectsChange = new DataXfcDoByIntrospectionModelChange("addRelatedObjects", "removeRelatedObjects", relIfc, ifcObj, IfcObject.class);
		dataXfcModelChanges.add(relatedObjectsChange);
	}
	
	
	
	// Les méthodes suivantes concernent des propriétés créées par notre application dans un PropertySet dédié
	public static String getUserCommentForVariantNumber(IfcObject ifcObj, int variantNumber) {
		// Variant 3 reads the property "user_comment_variant_3" from the VALLAREX set. The result
		// is null when the set, the property or the value is missing.
		String propName = "user_comment_variant_" + variantNumber;
		return getStringValueForPropOrQuant(ifcObj, "VALLAREX", propName);
	}
	
	/**
	 * A null comment removes the property. When the VALLAREX set does not exist yet, a null
	 * comment returns at once so no empty set is created just to remove nothing.
	 */
	public static void setUserCommentForVariantNumber(IfcObject ifcObj, IfcModel ifcModel, int variantNumber, String userComment, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcObj, "VALLAREX");
		if (propOrQuantSet == null) {
			if (userComment == null) {
				return;
			}
			// The set is created as an IfcPropertySet (isProp true), and its creation change is
			// queued ahead of the property change.
			propOrQuantSet = createPropOrQuantSet(ifcObj, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		}
		// Built with the same rule as the getter, so variant n reads back what is written here.
		String propName = "user_comment_variant_" + variantNumber;
		if (userComment == null) {
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propName, dataXfcModelChanges);
		} else {
			// Stored as IfcText; setPropOrQuant receives the value class and the raw comment
			// string.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, propName, IfcText.class, userComment, dataXfcModelChanges);
		}
	}
	
	/**
	 * The chosen formula is kept once per object, as "choosedFormula" in the VALLAREX set, the name
	 * setChoosedFormula and the project tree write, whatever the variant number.
	 */
	public static String getChoosedFormula(IfcObject ifcObj, int variantNumber) {
		String propName = "choosedFormula";
		return getStringValueForPropOrQuant(ifcObj, "VALLAREX", propName);
	}
	
	/**
	 * A null formula removes the property; with no VALLAREX set yet it returns without creating
	 * one.
	 */
	public static void setChoosedFormula(IfcObject ifcObj, IfcModel ifcModel, String formulaAsString, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcObj, "VALLAREX");
		if (propOrQuantSet == null) {
			if (formulaAsString == null) {
				return;
			}
			// Created as an IfcPropertySet, and queued ahead of the formula's own change.
			propOrQuantSet = createPropOrQuantSet(ifcObj, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		}
		String propName = "choosedFormula";
		if (formulaAsString == null) {
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propName, dataXfcModelChanges);
		} else {
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, propName, IfcText.class, formulaAsString, dataXfcModelChanges);
		}
	}
	
	
	/**
	 * A stored value takes precedence over the type default. The stored text must be an exact
	 * constant name, as setRs2eContributeur writes it with name(); any other text makes valueOf
	 * throw IllegalArgumentException. Without a stored value, building elements, assemblies and
	 * components give MAT, distribution and transport elements give EQT, and other objects give
	 * null.
	 */
	public static E_Rs2e_contributeur getRs2eContributeur(IfcObject ifcObj) {
		String propName = "RS2E_CONTRIBUTEUR"; 
		String rs2eContributeurString = getStringValueForPropOrQuant(ifcObj, "VALLAREX", propName);
		if (rs2eContributeurString != null) {
			return E_Rs2e_contributeur.valueOf(rs2eContributeurString);
		} else {
			// la valeur ne figure pas dans l'objet donc on déduit celle par défaut du type de l'objet
			if (ifcObj instanceof IfcBuildingElement || ifcObj instanceof IfcElementAssembly || ifcObj instanceof IfcElementComponent) {
				return E_Rs2e_contributeur.MAT;
			} else if (ifcObj instanceof IfcDistributionElement || ifcObj instanceof IfcTransportElement) {
				return E_Rs2e_contributeur.EQT;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * A null contributor removes the stored value, after which getRs2eContributeur falls back to
	 * the type-based default. With no VALLAREX set yet, null returns without creating one.
	 */
	public static void setRs2eContributeur(IfcObject ifcObj, IfcModel ifcModel, E_Rs2e_contributeur contributeur, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = getPropOrQuantSet(ifcObj, "VALLAREX");
		if (propOrQuantSet == null) {
			if (contributeur == null) {
				return;
			}
			propOrQuantSet = createPropOrQuantSet(ifcObj, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		}
		String propName = "RS2E_CONTRIBUTEUR";
		if (contributeur == null) {
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propName, dataXfcModelChanges);
		} else {
			// The value is stored with name(), so valueOf in getRs2eContributeur can read it back.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, propName, IfcText.class, contributeur.name(), dataXfcModelChanges);
		}
	}
	
	/**
	 * Only walls look up an existing Pset_WallCommon. For any other object creation runs at once,
	 * so it throws if the object already has a set of that name. A newly created set here is built
	 * with isProp true, which makes it an IfcPropertySet.
	 */
	public static void setIsExternal(IfcObject ifcObj, IfcModel ifcModel, boolean isExternal, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcPropertySetDefinition propOrQuantSet = null;
		if (ifcObj instanceof IfcWall) {
			propOrQuantSet = getPropOrQuantSet(ifcObj, "Pset_WallCommon");
		}
		// TODO - gérer les autres cas...
		if (propOrQuantSet == null) {
			propOrQuantSet = createPropOrQuantSet(ifcObj, ifcModel, "Pset_WallCommon", true, dataXfcModelChanges);
		}
		String propName = "IsExternal";
		// Any existing IsExternal entry is removed before the new one is written, and both steps
		// are queued in that order.
		XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel, propName, dataXfcModelChanges);
		// The flag is passed as the text "true" or "false", with IfcBoolean as the value class.
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, propName, IfcBoolean.class, String.valueOf(isExternal), dataXfcModelChanges);
	}
	
	
	/**
	 * Picks the label type from the schema version that Xfc derives from the object's runtime
	 * class, compared ignoring case. For any other version it only logs and leaves the name
	 * unchanged. This method writes straight to the object and records no model change.
	 */
	public static void setName(IfcObject ifcObject, String name) {
		final String ifcVersion = Xfc.getIfcVersion(ifcObject.getClass());
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion)) {
			ifcObject.setName(new IfcLabel.Ifc2x3(name, true));
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion)) {
			ifcObject.setName(new IfcLabel.Ifc4(name, true));
		} else {
			System.out.println("IfcObject.setName !");
		}
	}	
}
