/*
 * Collects the content of one property set or quantity set before it is created. It holds the
 * set's name, a flag telling properties from quantities, and an ordered list of entries, each with
 * a name, an IFC value class and the value as text. Entries are appended through the add
 * overloads, which turn every value into a trimmed or formatted string, and are read back in
 * insertion order.
 */
package com.vallarex.xfc.data;

import java.util.ArrayList;
import java.util.List;

public class PropOrQuantSetCreationData 
{
	// ---------------------------------------------------------------------------------------------------
	// inner classes
	
	public class PropOrQuantCreationData
	{
		// ---------------------------------------------------------------------------------------------------
		// attributs
		
		private String   propOrQuantName;
		/**
		 * Stored as given; the constructor does not check it, so it may be null.
		 */
		private Class<?> ifcValueClass;
		private String   value;
		
		// ---------------------------------------------------------------------------------------------------
		// constructeurs
		
		public PropOrQuantCreationData(String pPropOrQuantName, Class<?> pIfcValueClass, String pValue)
		{
			propOrQuantName = pPropOrQuantName;
			ifcValueClass   = pIfcValueClass;
			value           = pValue;
		}
		
		// ---------------------------------------------------------------------------------------------------
		// methodes
		
		public String getPropOrQuantName ()
		{
			return propOrQuantName;
		}
		public Class<?> getIfcValueClass ()
		{
			return ifcValueClass;
		}
		public String getValue ()
		{
			return value;
		}
	}

	// ---------------------------------------------------------------------------------------------------
	// attributs
	
	private String  propOrQuantSetName;
	private boolean isProp;
	
	private List<PropOrQuantCreationData> propOrQuantData;
			
	// ---------------------------------------------------------------------------------------------------
	// constructeurs
	
	public PropOrQuantSetCreationData (String pPropOrQuantSetName, boolean pIsProp)
	{
		propOrQuantSetName = pPropOrQuantSetName;
		isProp = pIsProp;
		propOrQuantData = new ArrayList<PropOrQuantSetCreationData.PropOrQuantCreationData>();
	}
	
	// ---------------------------------------------------------------------------------------------------
	// methodes
	
	public String getPropOrQuantSetName ()
	{
		return propOrQuantSetName;
	}

	public boolean isProp ()
	{
		return isProp;
	}

	public boolean isEmpty ()
	{
		return propOrQuantData.isEmpty ();
	}

	/**
	 * Returns the internal list itself, so changes made by the caller show up in this set.
	 */
	public List<PropOrQuantCreationData> getPropOrQuantData ()
	{
		return propOrQuantData;
	}

	public void add (String pPropOrQuantName, Class<?> pIfcValueClass, String pValue)
	{
		// Null becomes "" and other values are trimmed, so " 12.5 " is stored as "12.5". An entry
		// is added even with an empty value, so isEmpty is false after any add.
		pValue = (pValue != null) ? pValue.trim() : "";
		propOrQuantData.add (new PropOrQuantCreationData (pPropOrQuantName, pIfcValueClass, pValue));
	}
	
	public void add (String pPropOrQuantName, Class<?> pIfcValueClass, Double pValue)
	{
		// Each numeric overload formats with its toString and reuses the String overload: Double
		// 3.0 gives "3.0", Integer 7 gives "7", and null gives "".
		String lValue = (pValue != null) ? Double.toString(pValue) : "";
		
		this.add (pPropOrQuantName, pIfcValueClass, lValue);
	}
	
	public void add (String pPropOrQuantName, Class<?> pIfcValueClass, Float pValue)
	{
		String lValue = (pValue != null) ? Float.toString(pValue) : "";
		
		this.add (pPropOrQuantName, pIfcValueClass, lValue);
	}
	
	public void add (String pPropOrQuantName, Class<?> pIfcValueClass, Integer pValue)
	{
		String lValue = (pValue != null) ? Integer.toString(pValue) : "";
		
		this.add (pPropOrQuantName, pIfcValueClass, lValue);
	}
	
}
