/*
 * Static helpers for IFC project objects: read their names, list the spatial elements, sites or
 * zones they decompose into, and add a new site. Each public method dispatches by instanceof to an
 * IFC2x3 or IFC4 variant. The readers walk the project's inverse decomposition relationships,
 * flatten all related objects into one set, and filter by type, printing the class name of every
 * object that does not match. createSite changes neither the model nor any relationship itself. It
 * appends two change records to the caller's list: first an addition, then a link.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcZone;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.SET;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for IfcProject objects (IFC2x3 and IFC4).
 * BREEAM=> Building Research Establishment's Environmental Assessment Method
 */
public class XfcProject extends XfcObject {
	
	/**
	 * Each key string equals its own field name; the three fields are public, static and can be
	 * reassigned.
	 */
	public static String IS_RS2E_FOR_VARIANT	= "IS_RS2E_FOR_VARIANT";
	public static String IS_LBBS_FOR_VARIANT	= "IS_LBBS_FOR_VARIANT";
	public static String IS_BREEAM_FOR_VARIANT	= "IS_BREEAM_FOR_VARIANT";

	/**
	 * Returns null when the project has no name label, otherwise the label's decoded text.
	 */
	public static String getName( IfcProject ifcObj ){
		return ( ifcObj.getName() == null ) ? null : ifcObj.getName().getDecodedValue();
	}

	/**
	 * Same null rule as getName, applied to the long name.
	 */
	public static String getLongName( IfcProject ifcObj ){
		return ( ifcObj.getLongName() == null ) ? null : ifcObj.getLongName().getDecodedValue();
	}

	/**
	 * Either part may be null and is passed on unchanged; Xfc.getSynthesisName decides how the two
	 * are combined.
	 */
	public static String getSynthesisName( IfcProject ifcObj ){
		String name = getName( ifcObj );
		String longName = getLongName( ifcObj );
		
		return Xfc.getSynthesisName( name, longName );
	}
	
	
	/**
	 * A project that is neither IFC2x3 nor IFC4 is printed and raises AssertionError, an Error
	 * that catch (Exception) does not trap; a null project fails with NullPointerException at
	 * getClass().
	 */
	public static Set< IfcSpatialStructureElement > getSpatialDecomposingElements( IfcProject ifcObj ) {
		 if ( ifcObj instanceof IfcProject.Ifc2x3     ) return getSpatialDecomposingElements_Ifc2x3    ( (IfcProject.Ifc2x3)    ifcObj );
		 if ( ifcObj instanceof IfcProject.Ifc4       ) return getSpatialDecomposingElements_Ifc4      ( (IfcProject.Ifc4)      ifcObj );
		
		System.out.println( "getSpatialDecomposingElements() - Unexpected class for IfcProject: " + ifcObj.getClass().getName() );
		throw new AssertionError();
	}
	
	/**
	 * With no relationships, the result is the shared immutable empty set; otherwise it is a new
	 * HashSet. An element related by two relationships appears once. For example, a site and a
	 * building under one relationship and a zone under another give the site and the building, and
	 * print the zone's class name.
	 */
	private static Set< IfcSpatialStructureElement > getSpatialDecomposingElements_Ifc2x3( IfcProject.Ifc2x3 ifcObj ) {
		Set< IfcSpatialStructureElement > returnValue = null;

		SET< IfcRelDecomposes.Ifc2x3 > ifcRels = ifcObj.getIsDecomposedBy_Inverse();
		
		if ( ( ifcRels == null ) ||  ( ifcRels.isEmpty() ) ) {
			returnValue = Collections.emptySet();
		} else {
			returnValue = new HashSet<>();
			for ( IfcRelDecomposes.Ifc2x3 ifcRel        : ifcRels                   ) {
				for ( IfcObjectDefinition.Ifc2x3 decomposesIfcObj : ifcRel.getRelatedObjects() ) {
					if ( decomposesIfcObj instanceof IfcSpatialStructureElement.Ifc2x3 ) {
						returnValue.add( (IfcSpatialStructureElement.Ifc2x3) decomposesIfcObj );
					} else {
						System.out.println( "FIXME - getSpatialDecomposingElements_IFC2x3 : " + decomposesIfcObj.getClassName() );
					}
				}
			}
		}

		return returnValue;
	}

	private static Set< IfcSpatialStructureElement > getSpatialDecomposingElements_Ifc4( IfcProject.Ifc4 ifcObj ) {
		Set< IfcSpatialStructureElement > returnValue = null;
		
		// The cast is unchecked, so each element's type is only tested when the loop reads it.
		SET< IfcRelAggregates.Ifc4 > relAggregatesIfcSet = (SET< IfcRelAggregates.Ifc4 >)ifcObj.getIsDecomposedBy_Inverse();

		if ( ( relAggregatesIfcSet == null ) ||  ( relAggregatesIfcSet.isEmpty() ) ) {
			returnValue = Collections.emptySet();
		} else {
			returnValue = new HashSet<>();
			for ( IfcRelAggregates.Ifc4    relAggregatesIfcObj : relAggregatesIfcSet    ) {
				for ( IfcObjectDefinition.Ifc4 aggregatesIfcObj : relAggregatesIfcObj.getRelatedObjects() ) {
					if ( aggregatesIfcObj instanceof IfcSpatialStructureElement.Ifc4 ) {
						returnValue.add( (IfcSpatialStructureElement.Ifc4) aggregatesIfcObj );
					} else {
						System.out.println( "FIXME - getSpatialDecomposingElements_IFC4 : " + aggregatesIfcObj.getClassName() );
					}
				}
			}
		}
				
		return returnValue;
	}

	/**
	 * The caller's list must be non-null and accept additions; a null or unknown project fails as
	 * in getSpatialDecomposingElements.
	 */
	public static IfcSite createSite( IfcProject ifcObj, IfcModel ifcModel, String name, List< IDataXfcModelChange > dataXfcModelChanges ) {
		if ( ifcObj instanceof IfcProject.Ifc2x3 ) return createSite_Ifc2x3( (IfcProject.Ifc2x3)ifcObj, ifcModel, name, dataXfcModelChanges );
		if ( ifcObj instanceof IfcProject.Ifc4   ) return createSite_Ifc4  ( (IfcProject.Ifc4)ifcObj  , ifcModel, name, dataXfcModelChanges );
		
		System.out.println( "createSite() - Unexpected class for IfcObject: " + ifcObj.getClass().getName() );
		throw new AssertionError();
	}
	
	
	
	
	private static IfcSite.Ifc2x3 createSite_Ifc2x3( IfcProject.Ifc2x3 relatingObjectIfcObj, IfcModel ifcModel, String name, List< IDataXfcModelChange > dataXfcModelChanges ) {
		// Stays true only if no existing IfcRelAggregates is found. Then a fresh relationship is
		// built and recorded as a new object; otherwise the first one the set yields is reused.
		boolean newIfcRelAggregates = true;
		IfcRelAggregates.Ifc2x3 ifcRel = null;

		// Reuse the first existing IfcRelAggregates of the project, if any
		SET< IfcRelDecomposes.Ifc2x3 > ifcRelIfcSet = relatingObjectIfcObj.getIsDecomposedBy_Inverse();
		if ( ifcRelIfcSet != null ) {
			for ( IfcRelDecomposes.Ifc2x3 rel : ifcRelIfcSet ) {
				if ( rel instanceof IfcRelAggregates.Ifc2x3 ) {
					newIfcRelAggregates = false;
					ifcRel = (IfcRelAggregates.Ifc2x3)rel;
					break;
				}
			}
		}

		// The site gets a fresh GUID, an empty owner history and the given name; every other
		// attribute is left null.
		IfcSite.Ifc2x3 relatedObjectIfcObj = new IfcSite.Ifc2x3.Instance(
			createIfcGloballyUniqueId_Ifc2x3(),
			new IfcOwnerHistory.Ifc2x3.Instance(),
			new IfcLabel.Ifc2x3( name, true ),
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null
		);

		if ( newIfcRelAggregates ) {
			// The project is the relating object and the related-objects set starts empty; the
			// site is not put in it here but through the introspection change below.
			ifcRel = new IfcRelAggregates.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				null,
				null,
				relatingObjectIfcObj,
				new SET< IfcObjectDefinition.Ifc2x3 >() 
			);
		}

		// A new relationship is added in the same change as the site; a reused one is not added
		// again.
		DataXfcAddObjectsModelChange dataXfcAddObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, relatedObjectIfcObj );
		if ( newIfcRelAggregates ) dataXfcAddObjectsModelChange.append( ifcRel );

		// The add and remove methods are named by string with IfcObjectDefinition.class as their
		// argument type, so renaming addRelatedObjects or removeRelatedObjects is not caught by
		// the compiler.
		DataXfcDoByIntrospectionModelChange dataXfcIfcRelAggregatesRelatedObjectsIndModelChange = 
				new DataXfcDoByIntrospectionModelChange( "addRelatedObjects", "removeRelatedObjects", ifcRel, relatedObjectIfcObj, IfcObjectDefinition.class );
		
		// The addition is listed before the link, so the site and any new relationship come before
		// the change that joins them.
		dataXfcModelChanges.add( dataXfcAddObjectsModelChange );
		dataXfcModelChanges.add( dataXfcIfcRelAggregatesRelatedObjectsIndModelChange );

		return relatedObjectIfcObj;
	}

	/**
	 * Mirrors createSite_Ifc2x3 with IFC4 types; the inverse set is cast to IfcRelAggregates, and
	 * each element is still tested with instanceof before reuse.
	 */
	private static IfcSite.Ifc4 createSite_Ifc4( IfcProject.Ifc4 relatingObjectIfcObj, IfcModel ifcModel, String name, List< IDataXfcModelChange > dataXfcModelChanges ) {
		boolean newIfcRelAggregates = true;
		IfcRelAggregates.Ifc4 ifcRel = null;

		// Reuse the first existing IfcRelAggregates of the project, if any
		SET< IfcRelAggregates.Ifc4 > ifcRelIfcSet = (SET< IfcRelAggregates.Ifc4 >)relatingObjectIfcObj.getIsDecomposedBy_Inverse();
		if ( ifcRelIfcSet != null ) {
			for ( IfcRelDecomposes.Ifc4 rel : ifcRelIfcSet ) {
				if ( rel instanceof IfcRelAggregates.Ifc4 ) {
					newIfcRelAggregates = false;
					ifcRel = (IfcRelAggregates.Ifc4)rel;
					break;
				}
			}
		}

		IfcSite.Ifc4 relatedObjectIfcObj = new IfcSite.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4( name, true ), 
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null
			);
	
			if ( newIfcRelAggregates ) {
				ifcRel = new IfcRelAggregates.Ifc4.Instance(
					createIfcGloballyUniqueId_Ifc4(),
					new IfcOwnerHistory.Ifc4.Instance(),
					null,
					null,
					relatingObjectIfcObj,
					new SET< IfcObjectDefinition.Ifc4 >() 
				);
			}
	
			DataXfcAddObjectsModelChange dataXfcAddObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, relatedObjectIfcObj );
			if ( newIfcRelAggregates ) dataXfcAddObjectsModelChange.append( ifcRel );
	
			DataXfcDoByIntrospectionModelChange dataXfcIfcRelAggregatesRelatedObjectsIndModelChange = 
					new DataXfcDoByIntrospectionModelChange( "addRelatedObjects", "removeRelatedObjects", ifcRel, relatedObjectIfcObj, IfcObjectDefinition.class );
			
			dataXfcModelChanges.add( dataXfcAddObjectsModelChange );
			dataXfcModelChanges.add( dataXfcIfcRelAggregatesRelatedObjectsIndModelChange );

			return relatedObjectIfcObj;
	}	

	/**
	 * Unknown or null projects fail the same way as in the other dispatchers.
	 */
	public static Set< IfcSite > getSites( IfcProject ifcProject ) {
		 if ( ifcProject instanceof IfcProject.Ifc2x3 ) return getSites_Ifc2x3(  (IfcProject.Ifc2x3)ifcProject );
		 if ( ifcProject instanceof IfcProject.Ifc4       ) return getSites_Ifc4      (  (IfcProject.Ifc4)  ifcProject );
		
		System.out.println( "XfcProject - getSites. Unexpected class for IfcProject: " + ifcProject.getClass().getName() );
		throw new AssertionError();
	}

	/**
	 * Only sites reached through the project's decomposition are returned. For a project
	 * decomposed into site S and zone Z, the result is {S} and Z's class name is printed.
	 */
	private static Set< IfcSite > getSites_Ifc2x3( IfcProject.Ifc2x3 ifcProject ) {
		Set< IfcSite > returnValue = null;

		SET< IfcRelDecomposes.Ifc2x3 > relDecomposesIfcSet = ifcProject.getIsDecomposedBy_Inverse();
		
		if ( ( relDecomposesIfcSet == null ) ||  ( relDecomposesIfcSet.isEmpty() ) ) {
			returnValue = Collections.emptySet();
		} else {
			returnValue = new HashSet<>();
			for ( IfcRelDecomposes.Ifc2x3     relDecomposesIfcObj : relDecomposesIfcSet    ) {
				for ( IfcObjectDefinition.Ifc2x3 decomposesIfcObj : relDecomposesIfcObj.getRelatedObjects() ) {
					if ( decomposesIfcObj instanceof IfcSite.Ifc2x3 ) {
						returnValue.add( (IfcSite.Ifc2x3) decomposesIfcObj );
					} else {
						System.out.println( "FIXME - getSites_IFC2x3 : " + decomposesIfcObj.getClassName() );
					}
				}
			}
		}
				
		return returnValue;
	}

	/**
	 * Same filtering as the IFC2x3 variant; the unchecked cast means element types are only
	 * checked as the loop reads them.
	 */
	private static Set< IfcSite > getSites_Ifc4( IfcProject.Ifc4 ifcProject ) {
		Set< IfcSite > returnValue = null;

		SET< IfcRelAggregates.Ifc4 > relDecomposesIfcSet = (SET< IfcRelAggregates.Ifc4 >)ifcProject.getIsDecomposedBy_Inverse();
		
		if ( ( relDecomposesIfcSet == null ) ||  ( relDecomposesIfcSet.isEmpty() ) ) {
			returnValue = Collections.emptySet();
		} else {
			returnValue = new HashSet<>();
			for ( IfcRelAggregates.Ifc4    relDecomposesIfcObj : relDecomposesIfcSet    ) {
				for ( IfcObjectDefinition.Ifc4 decomposesIfcObj : relDecomposesIfcObj.getRelatedObjects() ) {
					if ( decomposesIfcObj instanceof IfcSite.Ifc4 ) {
						returnValue.add( (IfcSite.Ifc4) decomposesIfcObj );
					} else {
						System.out.println( "FIXME - getSites_IFC4 : " + decomposesIfcObj.getClassName() );
					}
				}
			}
		}
				
		return returnValue;
	}
	
	/**
	 * Zones are found only when they are related objects of one of the project's decomposition
	 * relationships; zones attached in any other way are not returned.
	 */
	public static Set< IfcZone > getZones( IfcProject ifcProject ) {
		 if ( ifcProject instanceof IfcProject.Ifc2x3 ) return getZones_Ifc2x3(  (IfcProject.Ifc2x3)ifcProject );
		 if ( ifcProject instanceof IfcProject.Ifc4   ) return getZones_Ifc4  (  (IfcProject.Ifc4)  ifcProject );
		
		System.out.println( "XfcProject - getZones. Unexpected class for IfcProject: " + ifcProject.getClass().getName() );
		throw new AssertionError();
	}

	/**
	 * Mirror of getSites_Ifc2x3 with IfcZone as the filter. For the same project with S and Z, the
	 * result is {Z} and S's class name is printed.
	 */
	private static Set< IfcZone > getZones_Ifc2x3( IfcProject.Ifc2x3 ifcProject ) {
		Set< IfcZone > returnValue = null;

		SET< IfcRelDecomposes.Ifc2x3 > relDecomposesIfcSet = ifcProject.getIsDecomposedBy_Inverse();
		
		if ( ( relDecomposesIfcSet == null ) ||  ( relDecomposesIfcSet.isEmpty() ) ) {
			returnValue = Collections.emptySet();
		} else {
			returnValue = new HashSet<>();
			for ( IfcRelDecomposes.Ifc2x3     relDecomposesIfcObj : relDecomposesIfcSet    ) {
				for ( IfcObjectDefinition.Ifc2x3 decomposesIfcObj : relDecomposesIfcObj.getRelatedObjects() ) {
					if ( decomposesIfcObj instanceof IfcZone.Ifc2x3 ) {
						returnValue.add( (IfcZone.Ifc2x3) decomposesIfcObj );
					} else {
						System.out.println( "FIXME - getZones_IFC2x3 : " + decomposesIfcObj.getClassName() );
					}
				}
			}
		}
				
		return returnValue;
	}

	/**
	 * Returns the shared immutable empty set when there are no relationships, otherwise a new
	 * mutable HashSet of IFC4 zones.
	 */
	private static Set< IfcZone > getZones_Ifc4( IfcProject.Ifc4 ifcProject ) {
		Set< IfcZone > returnValue = null;

		SET< IfcRelAggregates.Ifc4 > relDecomposesIfcSet = (SET< IfcRelAggregates.Ifc4 >)ifcProject.getIsDecomposedBy_Inverse();
		
		if ( ( relDecomposesIfcSet == null ) ||  ( relDecomposesIfcSet.isEmpty() ) ) {
			returnValue = Collections.emptySet();
		} else {
			returnValue = new HashSet<>();
			for ( IfcRelAggregates.Ifc4    relDecomposesIfcObj : relDecomposesIfcSet    ) {
				for ( IfcObjectDefinition.Ifc4 decomposesIfcObj : relDecomposesIfcObj.getRelatedObjects() ) {
					if ( decomposesIfcObj instanceof IfcZone.Ifc4 ) {
						returnValue.add( (IfcZone.Ifc4) decomposesIfcObj );
					} else {
						System.out.println( "FIXME - getZones_IFC4 : " + decomposesIfcObj.getClassName() );
					}
				}
			}
		}
				
		return returnValue;
	}
	
}
