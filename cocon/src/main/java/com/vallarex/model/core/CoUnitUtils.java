/*
 * Converts values between unit prefixes and turns text quantity descriptions into metre values.
 * The static block fills a table of SI prefixes keyed by IFC prefix names, each holding 10 raised
 * to its exponent, and the three factor methods look up the prefixes of IfcSIUnit values there and
 * divide the factors, falling back to 1.0 with a printed message when a unit or prefix is not
 * found. The computeMetric methods parse a unit code from CoUnitConstants together with a quantity
 * string, accepting a comma as decimal separator and 'x', 'X' or '*' between dimensions, and
 * divide millimetre figures by 1000. computeMetricVolume multiplies the thickness, length and
 * width read from one dimension string.
 */
package com.vallarex.model.core;

import com.welvorix.ifctoolbox.ifc.IfcSIPrefix;
import com.welvorix.ifctoolbox.ifc.IfcSIUnit;
import com.welvorix.ifctoolbox.ifc.IfcUnit;
import com.vallarex.xfc.data.EMeasureType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoUnitUtils
{

	//////////////////////////////////////////////////////////////////////////////
	// Mises à l'échelle
	//////////////////////////////////////////////////////////////////////////////


	public static class InnerPrefixData
	{
		// le préfixe 
		public String prefix;
		
		// le facteur correspondant au préfixe pour mettre la longueur dans l'unité SI correspondante
		public double factor;
		
		
		/**
		 * pow10 is the decimal exponent; for example 3 gives a factor of 1000.0 and -3 gives
		 * 0.001.
		 */
		public InnerPrefixData( String prefix, int pow10 )
		{
			this.prefix = prefix;
			this.factor = Math.pow(10, pow10);
		}
	}
	
	public final static List<EMeasureType> lengthAreaVolumeMeasureTypes = new ArrayList<EMeasureType>();
	
	// préfixes SI indexés par le nom du préfixe IFC
	public final static Map<String, InnerPrefixData> prefixes = new HashMap<String, InnerPrefixData>();
		
	static
	{
		CoUnitUtils.lengthAreaVolumeMeasureTypes.add(EMeasureType.Length);
		CoUnitUtils.lengthAreaVolumeMeasureTypes.add(EMeasureType.Area);
		CoUnitUtils.lengthAreaVolumeMeasureTypes.add(EMeasureType.Volume);
		CoUnitUtils.lengthAreaVolumeMeasureTypes.add(EMeasureType.Weight);

	    CoUnitUtils.prefixes.put( "MEGA", new InnerPrefixData("M",6)	);
	    CoUnitUtils.prefixes.put( "KILO", new InnerPrefixData("k",3)	);
	    CoUnitUtils.prefixes.put( "HECTO", new InnerPrefixData("h",2));
	    CoUnitUtils.prefixes.put( "DEKA", new InnerPrefixData("da",1));
	    // "-" is the key for a unit without a prefix, with factor 1; the methods below use it
	    // whenever getPrefix() returns null.
	    CoUnitUtils.prefixes.put( "-", new InnerPrefixData("",0));
	    CoUnitUtils.prefixes.put( "DECI", new InnerPrefixData("d",-1));
	    CoUnitUtils.prefixes.put( "CENTI", new InnerPrefixData("c",-2));
	    // Only these eight prefixes are known; any other prefix name finds no entry, and the
	    // methods below then return 1.0.
	    CoUnitUtils.prefixes.put( "MILLI", new InnerPrefixData("m",-3));
	}
	
	/**
	 * NOTA : actuellement ne traite pas les unités avec puissances
	 * @param ifcUnit
	 * @return Nombre où diviser le résultat pour récupérer le résultat dans l'unité standard, 1.0 si impossible à calculer
	 */
	public static double getScaleFactorToStandardSI( IfcUnit ifcUnit )
	{
		Double scaleFactor = null;
		if ( ifcUnit instanceof IfcSIUnit )
		{
			IfcSIUnit ifcSIUnit = (IfcSIUnit) ifcUnit;
			
			IfcSIPrefix ifcSIPrefix = ifcSIUnit.getPrefix();
			
			// le préfixe
			InnerPrefixData prefix = null;
			if ( ifcSIPrefix != null )
			{
				// The prefix's toString text is used as the key, so it must equal one of the names
				// above for a match.
				prefix = CoUnitUtils.prefixes.get( ifcSIPrefix.toString() );
			}
			else
			{
				prefix = CoUnitUtils.prefixes.get("-"); 
			}

			if ( prefix != null )
			{
				// Example: a KILO unit gives 1000.0 and a MILLI unit gives 0.001; a unit that is
				// not an IfcSIUnit never gets here and yields 1.0.
				scaleFactor = prefix.factor;
 			}
		}
		if ( scaleFactor == null )
		{
			System.out.println("TODO getScaleFactor - ERROR - unité non traitée " + ifcUnit );
		}
		return (scaleFactor != null) ? scaleFactor.doubleValue() : 1.0;
	}
	
	
	/**
	 * NOTA : actuellement ne traite pas les unités avec puissances
	 * @param ifcUnit
	 * @param mddlPrefix préfixe cible, sans préfixe si null
	 * @return Nombre où diviser le résultat pour récupérer le résultat dans l'unité standard, 1.0 si impossible à calculer
	 */
	public static double getScaleFactorToStandardSIWithPrefix( IfcUnit ifcUnit, String mddlPrefix )
	{
		Double scaleFactor = null;
		
		// le préfixe cible
		InnerPrefixData toPrefix = null;
		if ( mddlPrefix != null )
		{
			// mddlPrefix is looked up as a table key, so it must be a name such as MILLI; a symbol
			// like "m" finds nothing and the method returns 1.0.
			toPrefix = CoUnitUtils.prefixes.get( mddlPrefix.toString() );
		}
		else
		{
			toPrefix = CoUnitUtils.prefixes.get("-");
		}
		
		
		if ( ifcUnit instanceof IfcSIUnit )
		{
			IfcSIUnit ifcSIUnit = (IfcSIUnit) ifcUnit;
			
			IfcSIPrefix ifcSIPrefix = ifcSIUnit.getPrefix();
			
			// le préfixe
			InnerPrefixData prefix = null;
			if ( ifcSIPrefix != null )
			{
				prefix = CoUnitUtils.prefixes.get( ifcSIPrefix.toString() );
			}
			else
			{
				prefix = CoUnitUtils.prefixes.get("-"); 
			}

			if ( prefix != null && toPrefix != null)
			{
				// Example: a MILLI unit with target CENTI gives 0.001 / 0.01 = 0.1.
				scaleFactor = prefix.factor / toPrefix.factor;
 			}
		}
		if ( scaleFactor == null )
		{
			System.out.println("TODO getScaleFactor - ERROR - unité non traitée " + ifcUnit );
		}
		return (scaleFactor != null) ? scaleFactor.doubleValue() : 1.0;
	}
	
	
	/**
	 * Retrouve le facteur de conversion depuis une localFromUnit vers une localToUnit de même type.
	 * NOTA : actuellement ne traite pas les unités avec puissances et se limite aux IfcSIUnit !
	 * @param fromIfcUnit
	 * @param toIfcUnit
	 * @return Nombre où diviser le résultat pour récupérer le résultat dans l'unité standard, 1.0 si impossible à calculer
	 */
	public static double getConversionFactor( IfcUnit fromIfcUnit, IfcUnit toIfcUnit )
	{
		Double factor = null;
		
		if ( fromIfcUnit instanceof IfcSIUnit )
		{
			if ( toIfcUnit instanceof IfcSIUnit )
			{
				IfcSIUnit fromIfcSIUnit = (IfcSIUnit) fromIfcUnit;
				IfcSIUnit toIfcSIUnit   = (IfcSIUnit) toIfcUnit;
				
				IfcSIPrefix fromIfcSIPrefix = fromIfcSIUnit.getPrefix();
				IfcSIPrefix toIfcSIPrefix  = toIfcSIUnit.getPrefix();
				
				// A missing prefix on either unit counts as "-", with factor 1.
				InnerPrefixData fromPrefix = (fromIfcSIPrefix != null) ? CoUnitUtils.prefixes.get( fromIfcSIPrefix.toString() ) : CoUnitUtils.prefixes.get("-");
				InnerPrefixData toPrefix   = (toIfcSIPrefix != null)   ? CoUnitUtils.prefixes.get( toIfcSIPrefix.toString() )   : CoUnitUtils.prefixes.get("-");
				
				if ( fromPrefix != null && toPrefix != null )
				{
					// Example: from KILO to MILLI gives 1000 / 0.001 = 1,000,000; only the
					// prefixes are compared, not the kinds of the two units.
					factor = fromPrefix.factor / toPrefix.factor;
				}
			}
		}
		if ( factor == null )
		{
			System.out.println("TODO getConversionfactor - ERROR - calcul impossible entre " + fromIfcUnit + " et " + toIfcUnit );
		}
		return (factor != null) ? factor.doubleValue() : 1.0;
	}

	
	
	/**
	 * Gives a thickness in metres from a unit code, a quantity string and, for several units, the
	 * material thickness. It returns null when any argument is null, when the unit matches no
	 * branch, when a dimension string lacks three parts, or when parsing throws.
	 */
	public static Float computeMetricThickness( String unit , String quantity,  Float materialThickness) {
		try {
			if(unit != null && quantity != null && materialThickness != null) {
				
				quantity = quantity.replace(",",".");
				
				if (unit.equals(CoUnitConstants.mm)) {
					// Example: unit mm with quantity "12,5" becomes "12.5" and returns 0.0125.
					return Float.valueOf(quantity) / 1000.0F;
				} else if (unit.equals(CoUnitConstants.cm)) {
					return Float.valueOf(quantity) / 100.0F;
				} else if (unit.equals(CoUnitConstants.U)) {
					return  (Float) (materialThickness / 1000.0F);
				} else if (unit.equals(CoUnitConstants.m2)) {
					// The quantity multiplies the material thickness with no division; for example
					// a quantity of 2 and a thickness of 0.5 give 1.0.
					return materialThickness * Float.valueOf(quantity);
				} else if (unit.equals(CoUnitConstants.m3)) {
					// The quantity is returned as parsed, with no scaling.
					return Float.valueOf(quantity);
				} else if (unit.equals(CoUnitConstants.m) || unit.equals(CoUnitConstants.ml)) {
					return (Float) (materialThickness / 1000.0F);
				} else if (unit.equals(CoUnitConstants.__x__x__) || unit.equals(CoUnitConstants.__A__x__) || unit.equals(CoUnitConstants.__D__x__) ) {
										
					quantity = quantity.replace(",",".");
					quantity = quantity.replace("X","x");
					quantity = quantity.replace("*","x");
					
					// After lowercasing, the string is split on 'x' and the third part is read as
					// millimetres; for example "600x300x13" gives 0.013.
					String[] dims = quantity.toLowerCase().split("x");
					if(dims.length == 3) {
						return Float.valueOf(dims[2]) / 1000.0F;
					} else {
						return null;
					}
				}
				else if (unit.equals(CoUnitConstants.kg)) {
					// Example: a quantity of 10 with a material thickness of 5 gives 10 * 5 / 1000
					// = 0.05; the kg_m2 branch below uses the same formula.
					return Float.valueOf(quantity) * materialThickness / 1000.0F;
				}
				else if (unit.equals(CoUnitConstants.kg_m2)) {
					return Float.valueOf(quantity) * materialThickness / 1000.0F;
				} else if (unit.equals(CoUnitConstants.L)) {
					return Float.valueOf(quantity) / 1000.0F;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			System.out.println("Exception CoUnitUtils - computeMetricThickness  unit " + unit + " quantity:" + quantity + " materialThickness :" + materialThickness);
			System.out.println(e.getMessage());
			return null;
		}
		// Reached for a non-null unit code that matches no branch.
		return null;
	}
	
	
	
	/**
	 * Returns the first of three dimensions in metres for __x__x__ only, 1.0 as a neutral factor
	 * for every other unit including __A__x__ and __D__x__, and 0.0 for null input, a string
	 * without three parts or a parse error.
	 */
	public static Float computeMetricLength( String unit, String quantity) {
		try {
            if(unit != null && quantity != null) {               
                quantity = quantity.replace(",",".");
                quantity = quantity.replace("X","x");
                quantity = quantity.replace("*","x");
                if (unit.equals(CoUnitConstants.__x__x__) ) {
                    String[] dims = quantity.split("x");
                    if(dims.length == 3) {
                    	// Example: "1200*600*13" becomes "1200x600x13" and gives 1.2.
                    	return Float.valueOf(dims[0]) / 1000.0F;
                    } 
                } else { // valeur neutre pour les autres unités
                		return 1.0F;
                }
            } else {
                return 0.0F;
            }
        } catch (Exception e) {
        	System.out.println("Exception CoUnitUtils - computeMetricLength : unit:" + unit + " quantity:" + quantity);
        	System.out.println(e.getMessage());
        }
        return 0.0F;
	}
	
	
	/**
	 * Follows the same scheme as computeMetricLength but reads the second dimension and accepts
	 * all three dimension codes; for example "1200x600x13" gives 0.6.
	 */
	public static Float computeMetricWidth( String unit, String quantity ) {
		 try {
		        if(unit != null && quantity != null) { 
		          	
		            quantity = quantity.replace(",",".");
		            quantity = quantity.replace("X","x");
		            quantity = quantity.replace("*","x");
		            if (unit.equals(CoUnitConstants.__x__x__) || unit.equals(CoUnitConstants.__A__x__) || unit.equals(CoUnitConstants.__D__x__) ) {
		                String[] dims = quantity.split("x");
		                if(dims.length == 3) {
		                	return Float.valueOf(dims[1]) / 1000.0F;
		                } 
		            } else { // valeur neutre pour les autres unités
		            	return 1.0F;
		            }
		        } else {
		            return 0.0F;
		        }
		    } catch (Exception e) {
		    		System.out.println("computeMetricWidth plantage saisie:");
		        System.out.println(e.getMessage());
		    }
		    return 0.0F;
	}
	
	/**
	 * Variant without a material thickness: it handles mm, cm and the three dimension codes, and
	 * returns null for other units, for a dimension string without three parts, and on parse
	 * errors.
	 */
	public static Float computeMetricThickness(String unit, String quantity) {
        try {
            if (unit == null || quantity == null) 
            	return null;
            quantity = quantity.replace(",", ".");
            quantity = quantity.replace("X", "x");
            quantity = quantity.replace("*", "x");

            if (unit.equals(CoUnitConstants.mm)) {
                return Float.valueOf(quantity) / 1000.0F;
            }
            if (unit.equals(CoUnitConstants.cm)) {
                return Float.valueOf(quantity) / 100.0F;
            }
            
            if (unit.equals(CoUnitConstants.__x__x__) || unit.equals(CoUnitConstants.__A__x__) || unit.equals(CoUnitConstants.__D__x__)) {
                String[] dims = quantity.toLowerCase().split("x");
                if (dims.length == 3) {
                    return Float.valueOf(dims[2]) / 1000.0F;
                }
            } else { 
            		// informations insuffisantes pour le calcul :
            		System.out.println("CoUnitUtils - computeMetricThickness informations insuffisantes pour le calcul : unit " + unit + " quantity:" + quantity);
            		return null;
            	}
        }  catch (Exception e) {
            System.out.println("Exception CoUnitUtils - computeMetricThickness  unit " + unit + " quantity:" + quantity);
            System.out.println(e.getMessage());
            return null;
        } 
        return null;
    }
	
	
	
	public static Float computeMetricVolume( String unit, String quantity ) 
	{
		try {
            if(unit == null || quantity == null)
                return null;

            Float length = null;
            Float width = null;
            // Each part is computed on its own; length and width return 1.0 for units without
            // dimensions, so for mm or cm the volume equals the thickness, for example 0.013 for
            // "13" mm.
            Float thickness = computeMetricThickness(unit, quantity);
            
           	length = computeMetricLength(unit, quantity);
            width = computeMetricWidth(unit, quantity);
        
            if (thickness != null && length != null && width != null) {
            	// Example: __x__x__ with "1000x500x20" gives 0.02 * 1.0 * 0.5, about 0.01 cubic
            	// metres; for __A__x__ the length part is 1.0, so only width times thickness
            	// remains.
            	return (Float) (thickness * length * width);
            }
        } catch (Exception e) {
            System.out.println("Exception computeMetricVolume - unit:" + unit + " quantity:" + quantity);
            System.out.println(e.getMessage());
        }
        return null;
	}	
		

}
