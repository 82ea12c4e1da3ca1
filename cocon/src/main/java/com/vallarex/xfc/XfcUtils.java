package com.vallarex.xfc;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.ifctoolbox.ifc.ClassInterface_Ifc2x3;
import com.welvorix.ifctoolbox.ifc.ClassInterface_Ifc4;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelAssignsToGroup;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcSpatialElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcZone;
import com.welvorix.step.core.SET;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javafx.application.Platform;

/**
 * Static helpers that walk IFC spatial and group relations, dispatching on schema by testing for
 * the Ifc2x3 or Ifc4 nested class.
 */
public class XfcUtils {


	/**
	 * Schema tests rely only on the marker interface the object implements.
	 */
	public static boolean isIfc2X3(Object ifcObj) {
		return ifcObj instanceof ClassInterface_Ifc2x3 ;
	}


	public static boolean isIfc4(Object ifcObj) {
		return ifcObj instanceof ClassInterface_Ifc4;
	}


	/**
	 * Each call builds a fresh identifier from a random UUID string, so two calls never share an
	 * id object.
	 */
	public static IfcGloballyUniqueId.Ifc2x3 createIfcGloballyUniqueId_Ifc2x3() {
		return new IfcGloballyUniqueId.Ifc2x3(UUID.randomUUID().toString(), true);
	}


	public static IfcGloballyUniqueId.Ifc4 createIfcGloballyUniqueId_Ifc4() {
		return new IfcGloballyUniqueId.Ifc4(UUID.randomUUID().toString(), true);
	}


	/**
	 * Retoune la liste des batiments (il peut y en avoir plusieurs) inclus dans le site du parametre
	 * 
	 * @param i_IfcSite - Site 
	 * 
	 * @return liste de batiments (des IfcBuilding)
	 */
	public static Set<IfcBuilding> getBuildings(IfcSite i_IfcSite) {

		// Objects of neither schema print their class and end in an AssertionError. A null
		// argument also reaches this branch and throws NullPointerException on getClass.
		if ( i_IfcSite instanceof IfcSite.Ifc2x3) {
			return getBuildings_Ifc2x3((IfcSite.Ifc2x3)i_IfcSite);			

		} else if ( i_IfcSite instanceof IfcSite.Ifc4) {
			return getBuildings_Ifc4((IfcSite.Ifc4)i_IfcSite);			

		} else {
		    System.out.println("XfcSite - getBuildings. Unexpected class for IfcSite: "+i_IfcSite.getClass().getName());
		    throw new AssertionError();
		}

	}


	/**
	 * Retoune la liste des batiments (il peut y en avoir plusieurs) inclus dans le site du parametre
	 * Version Ifc2x3
	 * 
	 * @param i_IfcSite - Site 
	 * 
	 * @return liste de batiments (des IfcBuilding)
	 */
	private static Set<IfcBuilding> getBuildings_Ifc2x3(IfcSite.Ifc2x3 i_IfcSite) {
		// The result is a new HashSet when the site is decomposed, otherwise an immutable empty
		// set, so callers must not add to it. Related objects that are not buildings are only
		// logged.
		Set<IfcBuilding> buildings = null;
		SET<IfcRelDecomposes.Ifc2x3> set = i_IfcSite.getIsDecomposedBy_Inverse();
		if ( set != null && !set.isEmpty() ) {
			buildings = new HashSet<>();
			for (IfcRelDecomposes.Ifc2x3 rel : set) {
				SET<IfcObjectDefinition.Ifc2x3> relatedObjects = rel.getRelatedObjects();
				for (IfcObjectDefinition.Ifc2x3 objectDefinition : relatedObjects) {
					if ( objectDefinition instanceof IfcBuilding.Ifc2x3) {
						buildings.add((IfcBuilding.Ifc2x3)objectDefinition);
					} else {
						System.out.println("FIXME - getBuildings_IFC2x3 : "+objectDefinition.getClassName());
					}
				}
			}
		} else {
			buildings = Collections.emptySet();
		}

		return buildings;
	}


	/**
	 * Retoune la liste des batiments (il peut y en avoir plusieurs) inclus dans le site du parametre
	 * Version Ifc4
	 * 
	 * @param i_IfcSite - Site 
	 * 
	 * @return liste de batiments (des IfcBuilding)
	 */
	private static Set<IfcBuilding> getBuildings_Ifc4(IfcSite.Ifc4 i_IfcSite) {
		Set<IfcBuilding> buildings = null;
		// In Ifc4 the decomposition inverse is typed as IfcRelAggregates instead of
		// IfcRelDecomposes, hence a separate method per schema.
		SET<IfcRelAggregates.Ifc4> set = i_IfcSite.getIsDecomposedBy_Inverse();
		if ( set != null && !set.isEmpty() ) {
			buildings = new HashSet<>();
			for (IfcRelAggregates.Ifc4 rel : set) {
				SET<IfcObjectDefinition.Ifc4> relatedObjects = rel.getRelatedObjects();
				for (IfcObjectDefinition.Ifc4 objectDefinition : relatedObjects) {
					if ( objectDefinition instanceof IfcBuilding.Ifc4) {
						buildings.add((IfcBuilding.Ifc4)objectDefinition);
					} else {
						System.out.println("FIXME - getBuildings_IFC4 : "+objectDefinition.getClassName());
					}
				}
			}
		} else {
			buildings = Collections.emptySet();
		}

		return buildings;
	}


	/**
	 * Retoune le site du batiment
	 * 
	 *  TODO - GESTION DE PLUSIEURS SITES POSSIBLES POUR UN BATIMENT
	 * 
	 * @param i_IfcBuilding - Batiment 
	 * 
	 * @return le site (peut etre null)
	 */
	public static IfcSite getSite(IfcBuilding i_IfcBuilding) {

		if ( i_IfcBuilding instanceof IfcBuilding.Ifc2x3) {
			return getSite_Ifc2x3((IfcBuilding.Ifc2x3)i_IfcBuilding);			

		} else if ( i_IfcBuilding instanceof IfcBuilding.Ifc4) {
			return getSite_Ifc4((IfcBuilding.Ifc4)i_IfcBuilding);			

		} else {
		    System.out.println("getSite - Unexpected class for IfcBuilding: "+i_IfcBuilding.getClass().getName());
		    throw new AssertionError();
		}
	}


	/**
	 * Retoune le site du batiment
	 * 
	 * Version Ifc2x3
	 * 
	 * @param i_IfcBuilding - Batiment 
	 * 
	 * @return le site (peut etre null)
	 */
	private static IfcSite getSite_Ifc2x3(IfcBuilding.Ifc2x3 i_IfcBuilding) {

		// In Ifc2x3 the site is reached through the relating object of each decomposition. The
		// first site found is returned and any others are ignored.
		SET<IfcRelDecomposes.Ifc2x3> set = i_IfcBuilding.getDecomposes_Inverse();
		if ( set != null && !set.isEmpty() ) {
			for (IfcRelDecomposes.Ifc2x3 rel : set) {
				IfcObjectDefinition.Ifc2x3 objectDefinition = rel.getRelatingObject();
				if ( objectDefinition instanceof IfcSite.Ifc2x3) {
					return (IfcSite.Ifc2x3)objectDefinition; // c'est OK, on ne gere NORMALEMENT pas ici presence de plusieurs site
				}
			}
		}
		String buildingName = ((IfcSpatialStructureElement.Ifc2x3)i_IfcBuilding).getLongName().getDecodedValue();
		System.out.println("FIXME - getSite_IFC2x3 NOT FOUND for building: "+buildingName);

		return null;
	}


	/**
	 * Retoune le site du batiment
	 * 
	 * Version Ifc4
	 * 
	 * @param i_IfcBuilding - Batiment 
	 * 
	 * @return le site (peut etre null)
	 */
	private static IfcSite getSite_Ifc4(IfcBuilding.Ifc4 i_IfcBuilding) {

		// The Ifc4 version also looks at the relating object of each aggregation, and also stops
		// at the first site.
		SET<IfcRelAggregates.Ifc4> set = i_IfcBuilding.getDecomposes_Inverse();
		if ( set != null && !set.isEmpty() ) {
			for (IfcRelAggregates.Ifc4 rel : set) {
				IfcObjectDefinition.Ifc4 objectDefinition = rel.getRelatingObject();
				if ( objectDefinition instanceof IfcSite.Ifc4) {
					return (IfcSite.Ifc4)objectDefinition; // c'est OK, on ne gere NORMALEMENT pas ici presence de plusieurs site
				}
			}
		}
		String buildingName = ((IfcSpatialElement.Ifc4)i_IfcBuilding).getLongName().getDecodedValue();
		System.out.println("FIXME - getSite_IFC4 NOT FOUND for building: "+buildingName);

		return null;
	}


	/**
	 * Retourne la liste des spaces associes a une zone, y compris ceux des sous-zones
	 * 
	 * @param i_IfcZone - la zone
	 * 
	 * @return les spaces (null si la zone n'est pas groupee)
	 */
	public static Set<IfcSpace> getSpaces(IfcZone i_IfcZone) {

		if ( i_IfcZone instanceof IfcZone.Ifc2x3) {
			return getSpaces_Ifc2x3((IfcZone.Ifc2x3)i_IfcZone);			

		} else if ( i_IfcZone instanceof IfcZone.Ifc4) {
			return getSpaces_Ifc4((IfcZone.Ifc4)i_IfcZone);			

		} else {
		    System.out.println("XfcUtils - getSpaces. Unexpected class for IfcZone: "+i_IfcZone.getClass().getName());
		    throw new AssertionError();
		}
	}


	/**
	 * Retourne la liste des spaces associes a une zone, y compris ceux des sous-zones
	 * Version Ifc2x3
	 * 
	 * @param i_IfcZone - la zone
	 * 
	 * @return les spaces (null si la zone n'est pas groupee)
	 */
	private static Set<IfcSpace> getSpaces_Ifc2x3(IfcZone.Ifc2x3 i_IfcZone) {
		// Null means the zone has no grouping relation, which differs from a grouped zone with no
		// spaces (empty set).
		Set<IfcSpace> spaces = null;
		IfcRelAssignsToGroup.Ifc2x3 ifcRelAssignsToGroup = i_IfcZone.getIsGroupedBy_Inverse();
		if ( ifcRelAssignsToGroup != null ) {
			SET<IfcObjectDefinition.Ifc2x3> relatedObjectsDefinition = ifcRelAssignsToGroup.getRelatedObjects();
			spaces = new HashSet<>();
			if ( relatedObjectsDefinition != null ) {
				for (IfcObjectDefinition.Ifc2x3 objectDefinition : relatedObjectsDefinition) {
					if ( objectDefinition instanceof IfcSpace.Ifc2x3) {
						spaces.add((IfcSpace.Ifc2x3)objectDefinition);
					} else if ( objectDefinition instanceof IfcZone.Ifc2x3) {
						// Sub-zones are followed recursively and their spaces merged. Nothing
						// tracks visited zones, so a zone grouped into itself, directly or through
						// others, recurses without end.
						Set<IfcSpace> subSpaces = getSpaces_Ifc2x3((IfcZone.Ifc2x3)objectDefinition);
						if ( subSpaces != null ) {
							spaces.addAll(subSpaces); // ajout des spaces de la sous-zone
						}
					}
				}
			}
		} 
		return spaces;
	}


	/**
	 * Retourne la liste des spaces associes a une zone, y compris ceux des sous-zones
	 * Version Ifc4
	 * 
	 * @param i_IfcZone - la zone
	 * 
	 * @return les spaces (null si la zone n'est pas groupee)
	 */
	private static Set<IfcSpace> getSpaces_Ifc4(IfcZone.Ifc4 i_IfcZone) {
		Set<IfcSpace> spaces = null;
		// In Ifc4 the grouping inverse is a set of relations and all of them are merged. A
		// non-null but empty set yields an empty set, not null.
		SET<IfcRelAssignsToGroup.Ifc4> ifcRelAssignsToGroup = i_IfcZone.getIsGroupedBy_Inverse();
		if ( ifcRelAssignsToGroup != null ) {
			spaces = new HashSet<>();
			for (IfcRelAssignsToGroup ifcRelAssignToGroup : ifcRelAssignsToGroup) {
				SET<? extends IfcObjectDefinition> relatedObjectsDefinition = ifcRelAssignToGroup.getRelatedObjects();
				if ( relatedObjectsDefinition != null ) {
					for (IfcObjectDefinition objectDefinition : relatedObjectsDefinition) {
						if ( objectDefinition instanceof IfcSpace.Ifc4) {
							spaces.add((IfcSpace.Ifc4)objectDefinition);
						} else if ( objectDefinition instanceof IfcZone.Ifc4) {
							Set<IfcSpace> subSpaces = getSpaces_Ifc4((IfcZone.Ifc4)objectDefinition);
							if ( subSpaces != null ) {
								spaces.addAll(subSpaces); // ajout des spaces de la sous-zone
							}
						}
					}
				}
			}
		}
		return spaces;
	}


	/**
	 * Retourne la liste des sous-spaces associes a un space 
	 * 
	 * ATTENTION - A tester/verifier
	 * 
	 * @param i_IfcSpace - l'IfcSpace considere
	 * 
	 * @return la liste des sous-spaces (peut etre null)
	 */
	public static Set<IfcSpace> getSpaces(IfcSpace i_IfcSpace) {

		if ( i_IfcSpace instanceof IfcSpace.Ifc2x3) {
			return getSpaces_Ifc2x3((IfcSpace.Ifc2x3)i_IfcSpace);			

		} else if ( i_IfcSpace instanceof IfcSpace.Ifc4) {
			return getSpaces_Ifc4((IfcSpace.Ifc4)i_IfcSpace);			

		} else {
		    System.out.println("XfcUtils - getSpaces. Unexpected class for IfcSpace: "+i_IfcSpace.getClass().getName());
		    throw new AssertionError();
		}
	}


	/**
	 * Retourne la liste des sous-spaces associes a un space 
	 * Version Ifc2x3
	 * 
	 * ATTENTION - Non testee
	 * 
	 * @param i_IfcSpace - l'IfcSpace considere
	 * 
	 * @return la liste des sous-spaces 
	 */
	private static Set<IfcSpace> getSpaces_Ifc2x3(IfcSpace.Ifc2x3 i_IfcSpace) {

		// Null is returned when there is no decomposition inverse or it is empty, so callers must
		// check before iterating.
		Set<IfcSpace> subSpaces = null;
		SET<IfcRelDecomposes.Ifc2x3> set = i_IfcSpace.getIsDecomposedBy_Inverse();
		if ( set != null && !set.isEmpty() ) {
			subSpaces = new HashSet<>();
			for (IfcRelDecomposes.Ifc2x3 rel : set) {
				// Each decomposition contributes its related objects, kept only when they are
				// spaces.
				for (IfcObjectDefinition.Ifc2x3 objectDefinition : rel.getRelatedObjects()) {
					if ( objectDefinition instanceof IfcSpace.Ifc2x3) {
						subSpaces.add((IfcSpace.Ifc2x3)objectDefinition);
					}
				}
			}
		}

		return subSpaces;
	}


	/**
	 * Retourne la liste des sous-spaces associes a un space 
	 * Version Ifc4
	 * 
	 * ATTENTION - Non testee
	 * 
	 * @param i_IfcSpace - l'IfcSpace considere
	 * 
	 * @return la liste des sous-spaces 
	 */
	private static Set<IfcSpace> getSpaces_Ifc4(IfcSpace.Ifc4 i_IfcSpace) {

		Set<IfcSpace> subSpaces = null;
		SET<IfcRelAggregates.Ifc4> set = i_IfcSpace.getIsDecomposedBy_Inverse();
		if ( set != null && !set.isEmpty() ) {
			subSpaces = new HashSet<>();
			for (IfcRelAggregates.Ifc4 rel : set) {
				SET<IfcObjectDefinition.Ifc4> relatedObjects = rel.getRelatedObjects();
				for (IfcObjectDefinition.Ifc4 objectDefinition : relatedObjects) {
					// Only related objects passing this check are added, and each one is cast to
					// the Ifc4 space class.
					if ( objectDefinition instanceof IfcSpace.Ifc4) {
						subSpaces.add((IfcSpace.Ifc4)objectDefinition);
					}
				}
			}
		}

		return subSpaces;
	}


	/**
	 * Manual test entry point: loads one fixed file, then prints sites with their buildings, zones
	 * with their spaces, and spaces with their sub-spaces.
	 */
	public static void main(String[] args) {

		try {
			String filePath =  "C:\\Users\\user\\Downloads\\AC11-Institute-Var-2.ifc";

			File ifcFile = new File(filePath);
			Cocon.createAndInitSingleton(new File("noUserCfg"), null, null, null, null, false, false, null, null);
			CoconBimApplicationModelRoot applicationModelRoot = new CoconBimApplicationModelRoot();
			CoconBimMainController.singleton().setApplicationModelRoot(applicationModelRoot);
			IfcLoadManager.getInstance().addListener(applicationModelRoot);
			Kernel.setApplicationModelRoot(applicationModelRoot);
			IfcLoadManager.getInstance().loadFile( ifcFile, false );

			CoconModel coconModel = CoconBimMainController.getCoconModelForFile(ifcFile);
			if ( coconModel == null ) {
				IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading( true );				
			}
			

			Collection<IfcSite> sites = coconModel.getIfcSites();
			for (IfcSite site : sites) {
				System.out.println("================================================");
				System.out.println("SITE name:"+site.getName().getDecodedValue());
				Set<IfcBuilding> buildings = getBuildings(site);
				for (IfcBuilding building : buildings) {
					System.out.println("Site building:"+building.getName().getDecodedValue());
				}
			}

			// Essai avec les zones
			System.out.println("Zones -------------------------------");
			Collection<IfcZone> ifcZones = coconModel.getIfcModel().getCollection(IfcZone.class);
			if ( ifcZones != null ) {
				for (IfcZone ifcZone : ifcZones) {
					System.out.println("Site zone: "+ifcZone.getName().getDecodedValue()+" description: "+ifcZone.getDescription());
					Set<IfcSpace> zoneSubSpaces = getSpaces(ifcZone);
					for (IfcSpace zoneSubSpace : zoneSubSpaces) {
						System.out.println("Zones sub spaces: "+zoneSubSpace.getName().getDecodedValue()+" longName: "+zoneSubSpace.getLongName().getDecodedValue()+" description: "+zoneSubSpace.getDescription());
					}
				}					
			}			

			// Essai avec les spaces
			System.out.println("Spaces -------------------------------");
			Collection<IfcSpace> ifcSpaces = coconModel.getIfcModel().getCollection(IfcSpace.class);
			if ( ifcSpaces != null ) {
				for (IfcSpace ifcSpace : ifcSpaces) {
					System.out.println("Site spaces: "+ifcSpace.getName().getDecodedValue()+" longName: "+ifcSpace.getLongName().getDecodedValue()+" description: "+ifcSpace.getDescription());
					// A space without decomposition gives null, hence the check before iterating.
					Set<IfcSpace> subIfcSpaces = getSpaces(ifcSpace);
					if ( subIfcSpaces != null ) {
						for (IfcSpace subIfcSpace : subIfcSpaces) {
							System.out.println("\tsubIfcSpace: "+subIfcSpace.getLongName().getDecodedValue());
						}
					}
				}					
			}	

		} catch (Exception e) {
			// Any failure during the run is only printed and the method returns normally.
			e.printStackTrace();
		}
		Platform.exit();
	}



}
