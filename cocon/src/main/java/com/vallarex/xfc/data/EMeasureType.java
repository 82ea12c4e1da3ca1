package com.vallarex.xfc.data;

import com.welvorix.ifctoolbox.ifc.IfcAreaMeasure;
import com.welvorix.ifctoolbox.ifc.IfcCountMeasure;
import com.welvorix.ifctoolbox.ifc.IfcEnergyMeasure;
import com.welvorix.ifctoolbox.ifc.IfcLengthMeasure;
import com.welvorix.ifctoolbox.ifc.IfcMassMeasure;
import com.welvorix.ifctoolbox.ifc.IfcPowerMeasure;
import com.welvorix.ifctoolbox.ifc.IfcReal;
import com.welvorix.ifctoolbox.ifc.IfcTimeMeasure;
import com.welvorix.ifctoolbox.ifc.IfcVolumeMeasure;

/**
 * Each measure type carries a default unit symbol. The constant name also builds the IFC unit type
 * string.
 */
public enum EMeasureType 
{
	
	
	//    TODO   compléter ici
	
	//    selon https://standards.buildingsmart.org/IFC/RELEASE/IFC4/ADD1/HTML/schema/ifcmeasureresource/lexical/ifcderivedmeasurevalue.htm
	//    ET https://standards.buildingsmart.org/IFC/RELEASE/IFC4/ADD1/HTML/schema/ifckernel/lexical/ifcenumeratedvalue.htm
	
	
	Area ("m2"),
	Distance ("km"),
	Count ("U"),	
	Energy ("J"),
	Power ("kWh"),
	Length ("m"),
	Passenger_km ("pkm"),
	Time ("h"),
	Tonne_km ("tkm"),
	Kg_km ("kgkm"),
	Volume ("m3"),
	Volume_litre ("L"),
	Weight ("kg"),
	/**
	 * Other has "*+*" as its unit, so getEnumFromUnit returns Other only for that exact string.
	 */
	Other ("*+*");
	
	// ---------------------------------------------------------------------------------------------------
	// attributs
	
	private String defaultUnit;
	
	// ---------------------------------------------------------------------------------------------------
	// constructeurs
	
	private EMeasureType (String pDefaultUnit)
	{
		defaultUnit = pDefaultUnit;
	}
	
	// ---------------------------------------------------------------------------------------------------
	// methodes
	
	public String getDefaultUnit ()
	{
		return defaultUnit;
	}
	
	/**
	 *  donne la description de l'enumere IfcUnitEnum correspondant
	 *  
	 * @return une String : nom de l'enumere en majuscules suivi de "UNIT"
	 *    AREAUNIT
	 *    WEIGHTUNIT
	 *    etc
	 *    ... ou bien pour type Other "OTHERUNIT"
	 */
	public String getIfcUnitTypeAsString ()
	{
		// The name is upper-cased and "UNIT" appended, e.g. Area gives "AREAUNIT" and Volume_litre
		// gives "VOLUME_LITREUNIT".
		return new StringBuilder(name().toUpperCase())
				.append("UNIT")
				.toString();
	}

	/**
	 *  donne la classe de valeur Ifc par defaut pour le type de mesure
	 *  
	 * @param pMeasureType type de mesure
	 *    
	 * @return une classe Ifcxxxxx.class (java) correspondante, ou null si le type est inconnu ou null
	 */
	public static Class<?> getDefaultValueClassNameForType (EMeasureType pMeasureType)
	{
		
		//    IfcAreaMeasure
		if (Area.equals (pMeasureType))
		{
			return IfcAreaMeasure.class;
		}
		
		//    IfcCountMeasure
		if (Count.equals (pMeasureType))
		{
			return IfcCountMeasure.class;
		}
		
		//    IfcReal
		if (Distance.equals (pMeasureType))
		{
			// Distance, Passenger_km, Tonne_km and Kg_km all map to plain IfcReal. Volume and
			// Volume_litre share IfcVolumeMeasure, so only defaultUnit tells them apart.
			return IfcReal.class;
		}
		
		//    IfcEnergyMeasure
		if (Energy.equals (pMeasureType))
		{
			return IfcEnergyMeasure.class;
		}
		
		//    IfcPowerMeasure
		if (Power.equals (pMeasureType))
		{
			return IfcPowerMeasure.class;
		}
		
		//    IfcLengthMeasure
		if (Length.equals (pMeasureType))
		{
			return IfcLengthMeasure.class;
		}
		
		//    IfcReal
		if (Passenger_km.equals (pMeasureType))
		{
			return IfcReal.class;
		}

		//    IfcReal
		if (Tonne_km.equals (pMeasureType))
		{
			return IfcReal.class;
		}

		//    IfcReal
		if (Kg_km.equals (pMeasureType))
		{
			return IfcReal.class;
		}
		
		//    IfcTimeMeasure
		if (Time.equals (pMeasureType))
		{
			return IfcTimeMeasure.class;
		}
		
		//    IfcVolumeMeasure
		if (Volume.equals (pMeasureType))
		{
			return IfcVolumeMeasure.class;
		}
		
		//    IfcVolumeMeasure
		if (Volume_litre.equals (pMeasureType))
		{
			return IfcVolumeMeasure.class;
		}
		
		//    IfcMassMeasure
		if (Weight.equals (pMeasureType))
		{
			return IfcMassMeasure.class;
		}
		
		// si l'on est là, le type n'a pas été trouvé !
		
	    if (pMeasureType != null)
	    {
			// Other has no branch above, so it ends here: the method logs and returns null, the
			// same as for null.
			System.out.println ("ERROR EMeasureType - getDefaultValueClassNameForType - unknown measureType: " + pMeasureType.name ());
	    }
	    else
	    {
	    	System.out.println ("ERROR EMeasureType - getDefaultValueClassNameForType - measureType = null");
	    }
		return null;
	}

	/**
	 * Exact, case-sensitive match against each default unit, e.g. "m3" gives Volume but "M3" gives
	 * null. A null or unmatched string returns null.
	 */
	public static EMeasureType getEnumFromUnit (String pUnitAsString)
	{
		for (EMeasureType lType : values())
		{
			if (lType.defaultUnit.equals(pUnitAsString))
			{
				return lType;
			}
		}
		
		// si l'on est là, le type n'a pas été trouvé !
		return null;
	}

}
