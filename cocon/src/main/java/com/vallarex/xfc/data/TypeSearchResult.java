/*
 * Holds the outcome of looking up the library type assigned to an object, which is an IFC element,
 * an IFC type object or a service instance. It records where the definition was found, the matched
 * type, its id, a conversion factor, a user comment and an optional error message. Both
 * constructors start the result at NOT_DEFINED and NONE; the rest is filled through the setters.
 * isFound and isInherited combine the embedding object's kind with the stored case and location,
 * while the is...Type methods classify the matched type by its interface.
 */
package com.vallarex.xfc.data;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;

public class TypeSearchResult 
{
	/**
	 * NONE is what both constructors set before any location is recorded.
	 */
	public enum ETypeSearchDefLocation {

		NONE,               // default value !!
		
		ON_OBJECT,
		ON_TYPE,
		ON_BASE_VARIANT,
		ON_TYPE_AND_BASE_VARIANT;
	}
	
	/**
	 * NOT_DEFINED is the starting case set by both constructors.
	 */
	public enum ETypeSearchResultCase {

		NOT_DEFINED,               // default value !!
		DEFINED_BUT_NOT_FOUND,
		FOUND;
	}

	// objet englobant (element ifc, type ifc ou instance de service)
	private Object embeddingObj;
	
	// sous-chaine eventuellement recherchee dans le nom ou le label de l'objet englobant
	protected String searchedCharSequence = null;
	
	protected ETypeSearchResultCase resultCase;

	protected ETypeSearchDefLocation defLocation;
	
	protected ILiAssignableType assignableType;
	
	/**
	 * Not set by either constructor, so it stays null until setConversionFactor is called.
	 */
	protected Float conversionFactor;
	
	protected String userComment;
	
	protected String typeId;

	protected CoMsg errorMsg;

	// ---------------------------------------------------------------------------------------------------
	// constructeurs
	
	public TypeSearchResult (Object pEmbeddingObj) 
	{
		//    valeur default
		resultCase = ETypeSearchResultCase.NOT_DEFINED;
		defLocation = ETypeSearchDefLocation.NONE;
		
		embeddingObj = pEmbeddingObj;
	}

	public TypeSearchResult (Object pEmbeddingObj, String pSearchedCharSequence) 
	{
		//    valeur default
		resultCase = ETypeSearchResultCase.NOT_DEFINED;
		defLocation = ETypeSearchDefLocation.NONE;
		
		searchedCharSequence = pSearchedCharSequence;
		
		embeddingObj = pEmbeddingObj;
	}

	// ---------------------------------------------------------------------------------------------------
	// methodes
	
	public boolean isFound()
	{
		// With no search text, the answer depends only on resultCase being FOUND.
		if (searchedCharSequence == null)
		{
			return ETypeSearchResultCase.FOUND.equals(resultCase);
		}
		
		// With search text, an element's or type's name, or a service's label, is tested with a
		// case-sensitive contains before resultCase is read.
		if (embeddingObj instanceof IfcElement)
		{
			IfcElement lIfcElement = (IfcElement) embeddingObj;
			
			if (lIfcElement.getName().toString().contains(searchedCharSequence))
			{
				return ETypeSearchResultCase.FOUND.equals(resultCase);
			}
		}
		else if (embeddingObj instanceof IfcTypeObject)
		{
			IfcTypeObject lType = (IfcTypeObject) embeddingObj;
			
			if (lType.getName().toString().contains(searchedCharSequence))
			{
				return ETypeSearchResultCase.FOUND.equals(resultCase);
			}
			
		}
		else if (embeddingObj instanceof ServiceInstance)
		{
			ServiceInstance lServiceInstance = (ServiceInstance) embeddingObj;
			
			if (lServiceInstance.getLabel().contains(searchedCharSequence))
			{
				return ETypeSearchResultCase.FOUND.equals(resultCase);
			}
			
		}
			
		return ETypeSearchResultCase.FOUND.equals(resultCase);
	}

	/**
	 * A service is never inherited. An element counts as not inherited only at ON_OBJECT, and a
	 * type object only at ON_TYPE. Every other pairing returns true, including NONE: for example,
	 * an element at ON_TYPE or at NONE counts as inherited.
	 */
	public boolean isInherited()
	{
		//    si service, jamais herite
		
		if (embeddingObj instanceof ServiceInstance)
		{
			return false;
		}
		
		if ((embeddingObj instanceof IfcElement) && 
			ETypeSearchDefLocation.ON_OBJECT.equals(defLocation))
		{
			return false;
		}
			
		//    si IfcTypeObject en def ici
		if ((embeddingObj instanceof IfcTypeObject) && 
			ETypeSearchDefLocation.ON_TYPE.equals(defLocation))
		{
			return false;
		}
			
		// sinon, la definition vient d'ailleurs : heritee
		return true;
	}
	
	public boolean isBuildingEltType ()
	{
		// instanceof is false for null, so all five type checks return false until a type is set.
		return (assignableType instanceof ILiBuildingEltType);
	}

	public boolean isEquipmentType ()
	{
		return (assignableType instanceof ILiEquipment);
	}

	public boolean isService ()
	{
		return (assignableType instanceof ILiService);
	}

	public boolean isMatEqtSrv ()
	{
		return (assignableType instanceof ILiMatEqtSrv);
	}

	public boolean isMaterial ()
	{
		return (assignableType instanceof ILiMaterial);
	}

	public boolean hasError()
	{
		// Only errorMsg is checked, independent of resultCase, so a FOUND result can also report
		// an error.
		if (errorMsg != null)
		{
			return true;
		}
		
		return false;
	}

	public ETypeSearchResultCase getResultCase() 
	{
		return resultCase;
	}
	
	public void setResultCase(ETypeSearchResultCase pResultCase) 
	{
		resultCase = pResultCase;
	}

	public void setTypeId(String pTypeId)
	{
		typeId = pTypeId;
	}
	
	public String getTypeId()
	{
		return typeId;
	}

	public ETypeSearchDefLocation getDefLocation() 
	{
		return defLocation;
	}

	public void setDefLocation(ETypeSearchDefLocation pDefLocation) 
	{
		defLocation = pDefLocation;
	}

	public ILiAssignableType getAssignableType() 
	{
		return assignableType;
	}

	public void setAssignableType(ILiAssignableType pAssignableType) 
	{
		assignableType = pAssignableType;
	}

	public Float getConversionFactor() 
	{
		return conversionFactor;
	}

	public void setConversionFactor(Float pConversionFactor) 
	{
		conversionFactor = pConversionFactor;
	}

	public void setUserComment(String pUserComment) 
	{
		userComment = pUserComment;
	}

	public String getUserComment() 
	{
		return userComment;
	}

	public CoMsg getErrorMsg() 
	{
		return errorMsg;
	}

	public void setErrorMsg(CoMsg pErrorMsg) 
	{
		errorMsg = pErrorMsg;
	}

}
