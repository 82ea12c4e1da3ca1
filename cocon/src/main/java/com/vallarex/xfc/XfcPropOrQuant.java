/*
 * Reads and writes the value carried by an IFC property or physical quantity. Either kind is
 * accepted through the common ClassInterface type, and the split between the Ifc2x3 and Ifc4
 * schema variants is hidden from the caller. Reads go from a generic entry point to a property or
 * quantity dispatcher, then to a per-schema method that picks the value field of the concrete
 * subtype. The typed getters at the end convert that IfcValue through XfcValue. setValue goes the
 * other way: it flags the model dirty, builds an IfcValue from a string, and appends a
 * DataXfcSetGetModelChange naming a setter and getter to the caller's change list.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcAreaMeasure;
import com.welvorix.ifctoolbox.ifc.IfcComplexProperty;
import com.welvorix.ifctoolbox.ifc.IfcCountMeasure;
import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcLengthMeasure;
import com.welvorix.ifctoolbox.ifc.IfcMassMeasure;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalComplexQuantity;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalQuantity;
import com.welvorix.ifctoolbox.ifc.IfcProperty;
import com.welvorix.ifctoolbox.ifc.IfcPropertyEnumeratedValue;
import com.welvorix.ifctoolbox.ifc.IfcPropertyEnumeration;
import com.welvorix.ifctoolbox.ifc.IfcPropertySingleValue;
import com.welvorix.ifctoolbox.ifc.IfcPropertyTableValue;
import com.welvorix.ifctoolbox.ifc.IfcQuantityArea;
import com.welvorix.ifctoolbox.ifc.IfcQuantityCount;
import com.welvorix.ifctoolbox.ifc.IfcQuantityLength;
import com.welvorix.ifctoolbox.ifc.IfcQuantityTime;
import com.welvorix.ifctoolbox.ifc.IfcQuantityVolume;
import com.welvorix.ifctoolbox.ifc.IfcQuantityWeight;
import com.welvorix.ifctoolbox.ifc.IfcTimeMeasure;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifc.IfcVolumeMeasure;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.SET;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.xfc.data.EMeasureType;
import com.vallarex.xfc.modelchange.DataXfcSetGetModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Holds no fields and every method is static, so results depend only on the arguments and, for
 * setValue, on the controller singleton and XfcValue.
 */
public class XfcPropOrQuant 
{
	//--------------------------- Récupération des Méthodes génériques pour IfcProperty et IfcPhysicalQuantity
	
	/**
	 * Récupérer le nom générique de la IfcPropertyType ou IfcPhysicalQuantityType
	 */
	public static String getNameFromPropOrQuant( ClassInterface ifcPropOrQuant )
	{
		String name = null;
		// Properties name themselves with an IfcIdentifier and quantities with an IfcLabel, so the
		// object is routed by kind. A null argument fails both instanceof tests and then throws
		// NullPointerException at getClass() in the else branch, before the AssertionError is
		// reached.
		if ( ifcPropOrQuant instanceof IfcProperty )
		{
			IfcProperty ifcProp = (IfcProperty)ifcPropOrQuant;
			name = getNameFromProp( ifcProp );
		}
		else if ( ifcPropOrQuant instanceof IfcPhysicalQuantity )
		{
			IfcPhysicalQuantity ifcQuant = (IfcPhysicalQuantity)ifcPropOrQuant;
			name = getNameFromQuant( ifcQuant );
		}
		else
		{
			// Prints the runtime class so the unexpected subtype can be identified, then stops
			// with an AssertionError instead of returning null, so a null name never stands for an
			// unsupported type.
			System.out.println( "getNameFromPropOrQuant() - Unexpected class for IfcProperty/IfcPhysicalQuantity: " + ifcPropOrQuant.getClass().getName() );
			throw new AssertionError();
		}
		
		return name;
	}
	
	/**
	 * Récupérer le nom générique de la IfcPropertyType
	 */
	public static String getNameFromProp( IfcProperty ifcProp )
	{
		String name = null;
		IfcIdentifier identifier = ifcProp.getName();
		// The name is optional: a missing IfcIdentifier yields null rather than an exception, so
		// callers must accept a null name.
		if ( identifier != null )
		{
			name = identifier.getDecodedValue();
		}
		
		return name;
	}
	
	/**
	 * Récupérer le nom générique de la IfcPhysicalQuantityType
	 */
	public static String getNameFromQuant( IfcPhysicalQuantity ifcQuant )
	{
		String name = null;
		IfcLabel label = ifcQuant.getName();
		// Same null rule as getNameFromProp, but quantity names are IfcLabel values.
		if ( label != null )
		{
			name = label.getDecodedValue();
		}
		
		return name;
	}
	
	/**
	 * Récupérer la valeur générique de la IfcPropertyType ou IfcPhysicalQuantityType
	 */
	public static IfcValue getValueFromPropOrQuant( ClassInterface ifcPropOrQuant )
	{
		IfcValue value = null;
		// Same routing as getNameFromPropOrQuant. A null result means the property or quantity had
		// no readable value, while unsupported outer types throw.
		if ( ifcPropOrQuant instanceof IfcProperty ) 
		{
			IfcProperty ifcProp = (IfcProperty)ifcPropOrQuant;
			value = getValueFromProp( ifcProp );
		}
		else if ( ifcPropOrQuant instanceof IfcPhysicalQuantity )
		{
			IfcPhysicalQuantity ifcQuant = (IfcPhysicalQuantity)ifcPropOrQuant;
			value = getValueFromQuant( ifcQuant );
		}
		else
		{
			System.out.println( "getValueFromPropOrQuant() - Unexpected class for IfcProperty/IfcPhysicalQuantity: " + ifcPropOrQuant.getClass().getName() );
			throw new AssertionError();
		}
		
		return value;
	}
	
	/**
	 * Récupérer la valeur générique de la IfcPropertyType
	 */
	public static IfcValue getValueFromProp( IfcProperty ifcProp )
	{
		IfcValue value = null;
		// Each schema variant has its own nested interfaces, so the subtype checks downstream
		// cannot be shared between Ifc2x3 and Ifc4; anything that is neither variant throws
		// AssertionError.
		if ( ifcProp instanceof IfcProperty.Ifc2x3 )
		{
			IfcProperty.Ifc2x3 ifc2x3Prop = (IfcProperty.Ifc2x3)ifcProp;
			value = getValueFromProp_Ifc2x3( ifc2x3Prop );
		}
		else if ( ifcProp instanceof IfcProperty.Ifc4 )
		{
			IfcProperty.Ifc4 ifc4Prop = (IfcProperty.Ifc4)ifcProp;
			value = getValueFromProp_Ifc4( ifc4Prop );
		}
		else
		{
			System.out.println( "getValueFromProp() - Unexpected class for IfcProperty: " + ifcProp.getClass().getName() );
			throw new AssertionError();
		}
		
		return value;
	}
	
	/**
	 * Récupérer la valeur générique de la IfcPropertyType (version Ifc2x3)
	 */
	private static IfcValue getValueFromProp_Ifc2x3( IfcProperty.Ifc2x3 ifc2x3Prop )
	{
		// The try turns any Exception raised while reading into a printed message and a null
		// result, so callers see a missing value instead of a failure.
		try
		{
			IfcValue value = null;
            // Single values are read directly; each other supported list kind yields a list from
            // which only the first element is kept.
            if ( ifc2x3Prop instanceof IfcPropertySingleValue.Ifc2x3 )
            {
                IfcPropertySingleValue.Ifc2x3 ifcPropSingleValue = (IfcPropertySingleValue.Ifc2x3)ifc2x3Prop;
                value = ifcPropSingleValue.getNominalValue();
            }
            else
            {
                LIST<IfcValue.Ifc2x3> valuesList = null;
                
                // For a table property only the defined values are read, and of those only the
                // first; the defining values are not looked at.
                if ( ifc2x3Prop instanceof IfcPropertyTableValue.Ifc2x3 )
                {
                     IfcPropertyTableValue.Ifc2x3 ifcPropTableValuesList = (IfcPropertyTableValue.Ifc2x3)ifc2x3Prop;
                     valuesList = ifcPropTableValuesList.getDefinedValues();
                }
                else if ( ifc2x3Prop instanceof IfcPropertyEnumeration.Ifc2x3 )
                {
                    IfcPropertyEnumeration.Ifc2x3 ifcPropEnumration = (IfcPropertyEnumeration.Ifc2x3)ifc2x3Prop;
                    valuesList = ifcPropEnumration.getEnumerationValues();
                }
                else if ( ifc2x3Prop instanceof IfcPropertyEnumeratedValue.Ifc2x3 )
                {
                    // Returns the first chosen enumeration value at once instead of falling
                    // through to the shared null check and first-element read below.
                    IfcPropertyEnumeratedValue.Ifc2x3 ifcPropEnumratedValue = (IfcPropertyEnumeratedValue.Ifc2x3)ifc2x3Prop;
                    valuesList = ifcPropEnumratedValue.getEnumerationValues();
                    return valuesList.get( 0 );
                }
                else if ( ifc2x3Prop instanceof IfcComplexProperty.Ifc2x3 )
                {
                    // A complex property has no single value, so its name and the names of its
                    // children are printed and null is returned.
                    IfcComplexProperty.Ifc2x3 ifcPropComplex = (IfcComplexProperty.Ifc2x3)ifc2x3Prop;
                    
                    // Example: complex property "A" with children "x" and "y" prints "| Propriété
                    // complexe: Ax | y | ", since each child name is appended followed by " | ".
                    String description = "| Propriété complexe: " + ifcPropComplex.getName().getDecodedValue();
                    LIST<IfcProperty.Ifc2x3> ifc2x3ComplexProps = ifcPropComplex.getHasProperties();
                    for ( IfcProperty.Ifc2x3 ifc2x3Prop2 : ifc2x3ComplexProps )
                    {
                    	description += ifc2x3Prop2.getName().getDecodedValue() + " | ";
                    }
                    System.out.println( description );
                    
                    return null;
                }
                else
                {
                    // Unknown Ifc2x3 property kinds are logged with class and name and give null,
                    // whereas the Ifc4 variant throws in the same case.
                    System.out.println( "getValueFromProp_Ifc2x3() - Unexpected class for getValueFromProp_Ifc2x3: " + ifc2x3Prop.getClass().getName() + " | " + ifc2x3Prop.getName().getDecodedValue() );
                    return null;
                }
                
                // An accessor that returns no list reads as no value rather than as an error.
                if ( valuesList == null )
                {
                    return null;
                }
                
                // Keeps only the first entry; for an enumeration listing {A, B} the result is A.
                value = valuesList.get( 0 );
            }
			
			return value;
		}
		catch ( Exception e )
		{
			// Logging only: the exception is swallowed and the method falls through to return
			// null.
			System.out.println( "Exception getValueFromProp_Ifc2x3 for object:" + ifc2x3Prop + " name" + ifc2x3Prop.getName().getDecodedValue() );
			System.out.println( e );
		}
		return null;
	}
	
    /**
     * Récupérer la valeur générique de la IfcPropertyType (version Ifc4)
     */
    private static IfcValue getValueFromProp_Ifc4( IfcProperty.Ifc4 ifc4Prop )
    {
        // Mirrors getValueFromProp_Ifc2x3 for the Ifc4 interfaces, with two differences in the
        // branches below.
        try
        {
            IfcValue value = null;
            if ( ifc4Prop instanceof IfcPropertySingleValue.Ifc4 )
            {
                IfcPropertySingleValue.Ifc4 ifcPropSingleValue = (IfcPropertySingleValue.Ifc4)ifc4Prop;
                value = ifcPropSingleValue.getNominalValue();
            }
            else
            {
                LIST<IfcValue.Ifc4> valuesList = null;
                
                if ( ifc4Prop instanceof IfcPropertyTableValue.Ifc4 )
                {
                    IfcPropertyTableValue.Ifc4 ifcPropTableValuesList = (IfcPropertyTableValue.Ifc4)ifc4Prop;
                    valuesList = ifcPropTableValuesList.getDefinedValues();
                }
                else if ( ifc4Prop instanceof IfcPropertyEnumeration.Ifc4 )
                {
                    IfcPropertyEnumeration.Ifc4 ifcPropEnumration = (IfcPropertyEnumeration.Ifc4)ifc4Prop;
                    valuesList = ifcPropEnumration.getEnumerationValues();
                }
                else if ( ifc4Prop instanceof IfcPropertyEnumeratedValue.Ifc4 )
                {
                    IfcPropertyEnumeratedValue.Ifc4 ifcPropEnumratedValue = (IfcPropertyEnumeratedValue.Ifc4)ifc4Prop;
                    // Unlike the Ifc2x3 variant, the enumerated value list goes through the shared
                    // null check and first-element read instead of returning early.
                    valuesList = ifcPropEnumratedValue.getEnumerationValues();
                }
                else if ( ifc4Prop instanceof IfcComplexProperty.Ifc4 )
                {
                    IfcComplexProperty.Ifc4 ifcPropComplex = (IfcComplexProperty.Ifc4)ifc4Prop;
                    
                    // Same printed summary and null result as the Ifc2x3 complex case.
                    String description = "| Propriété complexe: " + ifcPropComplex.getName().getDecodedValue();
                    LIST<IfcProperty.Ifc4> ifc4ComplexProps = ifcPropComplex.getHasProperties();
                    for ( IfcProperty.Ifc4 ifc4Prop2 : ifc4ComplexProps )
                    {
                        description += ifc4Prop2.getName().getDecodedValue() + " | ";
                    }
                    System.out.println( description );
                    
                    return null;
                }
                else
                {
                    System.out.println( "getValueFromProp_Ifc4() - Unexpected class for IfcPropertySingleValue: " + ifc4Prop.getClass().getName() );
                    // AssertionError is an Error, not an Exception, so the catch below does not
                    // intercept it and it reaches the caller, unlike the Ifc2x3 branch, which
                    // returns null.
                    throw new AssertionError();
                }
                
                if ( valuesList == null )
                {
                    return null;
                }
                
                // First element only, as in the Ifc2x3 variant.
                value = valuesList.get( 0 );
            }
            
            return value;
        }
        catch ( Exception e )
        {
            // Logs and swallows the exception; the method then returns null.
            System.out.println( "Exception getValueFromProp_Ifc4 for object:" + ifc4Prop + " name" + ifc4Prop.getName() );
            System.out.println( e );
        }
        return null;
    }
	
	/**
	 * Récupérer la valeur générique de la IfcPhysicalQuantityType
	 */
	public static IfcValue getValueFromQuant( IfcPhysicalQuantity ifcQuant )
	{
		IfcValue value = null;
		// Routes by schema variant; quantities outside both variants throw AssertionError. Complex
		// quantities come back through here for each chosen child.
		if ( ifcQuant instanceof IfcPhysicalQuantity.Ifc2x3 )
		{
			IfcPhysicalQuantity.Ifc2x3 ifc2x3Quant = (IfcPhysicalQuantity.Ifc2x3)ifcQuant;
			value = getValueFromQuant_Ifc2x3( ifc2x3Quant );
		}
		else if ( ifcQuant instanceof IfcPhysicalQuantity.Ifc4 )
		{
			IfcPhysicalQuantity.Ifc4 ifc4Quant = (IfcPhysicalQuantity.Ifc4)ifcQuant;
			value = getValueFromQuant_Ifc4( ifc4Quant );
		}
		else
		{
			System.out.println( "getValueFromQuant() - Unexpected class for IfcPhysicalQuantity: " + ifcQuant.getClass().getName() );
			throw new AssertionError();
		}
		return value;
	}
	
	
	/**
	 * Récupérer la valeur générique de la IfcPhysicalQuantityType (version Ifc2x3)
	 */
	private static IfcValue getValueFromQuant_Ifc2x3( IfcPhysicalQuantity.Ifc2x3 ifc2x3Quant )
	{
		// Each simple quantity kind has its own value accessor, so the concrete subtype decides
		// which measure is returned.
		if ( ifc2x3Quant instanceof IfcQuantityArea.Ifc2x3 )
		{
			IfcQuantityArea.Ifc2x3 quantityArea = (IfcQuantityArea.Ifc2x3)ifc2x3Quant;
			return quantityArea.getAreaValue();
		}
		else if ( ifc2x3Quant instanceof IfcQuantityCount.Ifc2x3 )
		{
			IfcQuantityCount.Ifc2x3 quantityCount = (IfcQuantityCount.Ifc2x3)ifc2x3Quant;
			return quantityCount.getCountValue();
		}
		else if ( ifc2x3Quant instanceof IfcQuantityLength.Ifc2x3 )
		{
			IfcQuantityLength.Ifc2x3 quantityLength = (IfcQuantityLength.Ifc2x3)ifc2x3Quant;
			return quantityLength.getLengthValue();
		}
		else if ( ifc2x3Quant instanceof IfcQuantityTime.Ifc2x3 )
		{
			// Time quantities are read here when queried directly, but they are not among the
			// kinds a complex quantity picks from below.
			IfcQuantityTime.Ifc2x3 quantityTime = (IfcQuantityTime.Ifc2x3)ifc2x3Quant;
			return quantityTime.getTimeValue();
		}
		else if ( ifc2x3Quant instanceof IfcQuantityVolume.Ifc2x3 )
		{
			IfcQuantityVolume.Ifc2x3 quantityVolume = (IfcQuantityVolume.Ifc2x3)ifc2x3Quant;
			return quantityVolume.getVolumeValue();
		}
		else if ( ifc2x3Quant instanceof IfcQuantityWeight.Ifc2x3 )
		{
			IfcQuantityWeight.Ifc2x3 quantityWeight = (IfcQuantityWeight.Ifc2x3)ifc2x3Quant;
			return quantityWeight.getWeightValue();
		}
		else if ( ifc2x3Quant instanceof IfcPhysicalComplexQuantity.Ifc2x3 )
		{
			// The cast and the child checks use the schema-neutral interfaces, and each chosen
			// child goes back through getValueFromQuant so its own schema variant is dispatched
			// again.
			IfcPhysicalComplexQuantity complexQuantity = (IfcPhysicalComplexQuantity)ifc2x3Quant;
			SET<? extends IfcPhysicalQuantity> childSet = complexQuantity.getHasQuantities();
			
			// Ordre de priorité : surface, longueur, volume, poids, nombre
			if ( childSet != null )
			{
				// One full pass per kind in priority order, so an area child wins even if a length
				// child comes earlier in the set. Example: children {Count 4, Length 2.5} fail the
				// area pass and the length pass returns 2.5. Within one kind, the first child in
				// the set's iteration order is used.
				for ( IfcPhysicalQuantity childQuantity : childSet )
				{
					if ( childQuantity instanceof IfcQuantityArea )
					{
						return getValueFromQuant( childQuantity );
					}
				}
				
				for ( IfcPhysicalQuantity childQuantity : childSet )
				{
					if ( childQuantity instanceof IfcQuantityLength )
					{
						return getValueFromQuant( childQuantity );
					}
				}
				
				for ( IfcPhysicalQuantity childQuantity : childSet )
				{
					if ( childQuantity instanceof IfcQuantityVolume )
					{
						return getValueFromQuant( childQuantity );
					}
				}
				
				for ( IfcPhysicalQuantity childQuantity : childSet )
				{
					if ( childQuantity instanceof IfcQuantityWeight )
					{
						return getValueFromQuant( childQuantity );
					}
				}
				
				for ( IfcPhysicalQuantity childQuantity : childSet )
				{
					if ( childQuantity instanceof IfcQuantityCount )
					{
						return getValueFromQuant( childQuantity );
					}
				}
			}
			// Reached for a null child set or one with no area, length, volume, weight or count
			// child, for instance a set holding only time quantities.
			return null;
		}
		else
		{
			// Unknown quantity subtypes fail with a RuntimeException here, not with the
			// AssertionError used by the dispatchers.
			throw new RuntimeException( "Classe de physicalQuantity '" + ifc2x3Quant.getClass().getSimpleName() + "' non gérée" );
		}	
	}
	
	/**
     * Récupérer la valeur générique de la IfcPhysicalQuantityType (version Ifc4)
     */
    private static IfcValue getValueFromQuant_Ifc4( IfcPhysicalQuantity.Ifc4 ifc4Quant )
    {
        // Same per-kind accessors and complex-quantity priority as the Ifc2x3 variant, using the
        // Ifc4 interfaces.
        if ( ifc4Quant instanceof IfcQuantityArea.Ifc4 )
        {
            IfcQuantityArea.Ifc4 quantityArea = (IfcQuantityArea.Ifc4)ifc4Quant;
            return quantityArea.getAreaValue();
        }
        else if ( ifc4Quant instanceof IfcQuantityCount.Ifc4 )
        {
            IfcQuantityCount.Ifc4 quantityCount = (IfcQuantityCount.Ifc4)ifc4Quant;
            return quantityCount.getCountValue();
        }
        else if ( ifc4Quant instanceof IfcQuantityLength.Ifc4 )
        {
            IfcQuantityLength.Ifc4 quantityLength = (IfcQuantityLength.Ifc4)ifc4Quant;
            return quantityLength.getLengthValue();
        }
        else if ( ifc4Quant instanceof IfcQuantityTime.Ifc4 )
        {
            IfcQuantityTime.Ifc4 quantityTime = (IfcQuantityTime.Ifc4)ifc4Quant;
            return quantityTime.getTimeValue();
        }
        else if ( ifc4Quant instanceof IfcQuantityVolume.Ifc4 )
        {
            IfcQuantityVolume.Ifc4 quantityVolume = (IfcQuantityVolume.Ifc4)ifc4Quant;
            return quantityVolume.getVolumeValue();
        }
        else if ( ifc4Quant instanceof IfcQuantityWeight.Ifc4 )
        {
            IfcQuantityWeight.Ifc4 quantityWeight = (IfcQuantityWeight.Ifc4)ifc4Quant;
            return quantityWeight.getWeightValue();
        }
        else if ( ifc4Quant instanceof IfcPhysicalComplexQuantity.Ifc4 )
        {
            IfcPhysicalComplexQuantity complexQuantity = (IfcPhysicalComplexQuantity)ifc4Quant;
            SET<? extends IfcPhysicalQuantity> childSet = complexQuantity.getHasQuantities();
            
            // Ordre de priorité : surface, longueur, volume, poids, nombre
            if ( childSet != null )
            {
                // Same five passes in the same order: area, length, volume, weight, then count.
                for ( IfcPhysicalQuantity childQuantity : childSet )
                {
                    if ( childQuantity instanceof IfcQuantityArea )
                    {
                        return getValueFromQuant( childQuantity );
                    }
                }
                
                for ( IfcPhysicalQuantity childQuantity : childSet )
                {
                    if ( childQuantity instanceof IfcQuantityLength )
                    {
                        return getValueFromQuant( childQuantity );
                    }
                }
                
                for ( IfcPhysicalQuantity childQuantity : childSet )
                {
                    if ( childQuantity instanceof IfcQuantityVolume )
                    {
                        return getValueFromQuant( childQuantity );
                    }
                }
                
                for ( IfcPhysicalQuantity childQuantity : childSet )
                {
                    if ( childQuantity instanceof IfcQuantityWeight )
                    {
                        return getValueFromQuant( childQuantity );
                    }
                }
                
                for ( IfcPhysicalQuantity childQuantity : childSet )
                {
                    if ( childQuantity instanceof IfcQuantityCount )
                    {
                        return getValueFromQuant( childQuantity );
                    }
                }
            }
            // Null when the child set is null or no child matches any of the five passes.
            return null;
        }
        else
        {
            // Unknown Ifc4 quantity subtypes fail with a RuntimeException naming the class.
            throw new RuntimeException( "Classe de physicalQuantity '" + ifc4Quant.getClass().getSimpleName() + "' non gérée" );
        }   
    }
    
    
    /**
	 * Modifier la valeur générique de la IfcPropertyType ou IfcPhysicalQuantityType
	 */
    public static IfcValue setValue( ClassInterface ifcPropOrQuant, IfcModel ifcModel, Class<?> valueClass, String valueToSet_InString, List<IDataXfcModelChange> listeChangements )
    {
    	// Mettre le fichier IFC à modifier en statut 'dirty'
    	CoconBimMainController.singleton().setModelDirtyStatus( ifcModel, true );
    	
    	// L'IfcValue à utiliser, pour définir la valeur de l'élément de construction IFC
        String ifcSchemaVersion = Xfc.getIfcVersion( ifcPropOrQuant.getClass() );
        // The schema version comes from the runtime class of the target, so the new IfcValue is
        // built for the same schema as the property or quantity it is meant for. The dirty flag
        // set above stays on even if a later branch throws.
        IfcValue valueToSet_InIfcValue = XfcValue.createValue( ifcSchemaVersion, valueClass, valueToSet_InString );
        
        IDataXfcModelChange changement = null;
        // Only single-value properties and the six simple quantity kinds are handled. The value is
        // not written here; it is wrapped in a change record holding the setter and getter names,
        // the target, the value and the declared parameter type.
        if ( ifcPropOrQuant instanceof IfcPropertySingleValue ) 
        {
			// Single values accept any IfcValue class because the declared type is IfcValue; the
			// quantity branches below demand a matching measure class.
			changement = new DataXfcSetGetModelChange( "setNominalValue",
														"getNominalValue",
														ifcPropOrQuant,
														valueToSet_InIfcValue,
														IfcValue.class );
	  	}
        else if ( ifcPropOrQuant instanceof IfcQuantityArea )
        {
        	// Example: an area quantity needs createValue to return an IfcAreaMeasure; if
        	// valueClass produced a length measure instead, a RuntimeException names both classes.
        	if ( valueToSet_InIfcValue instanceof IfcAreaMeasure )
        	{
	        	changement = new DataXfcSetGetModelChange( "setAreaValue",
														"getAreaValue",
														ifcPropOrQuant,
														valueToSet_InIfcValue,
														IfcAreaMeasure.class );
        	}
        	else
        	{
        		throw new RuntimeException( "Class '" + valueToSet_InIfcValue.getClass().getSimpleName() + "' not handled for " + ifcPropOrQuant.getClass().getSimpleName() );
        	}
        }
        else if ( ifcPropOrQuant instanceof IfcQuantityCount ) 
        {
			if ( valueToSet_InIfcValue instanceof IfcCountMeasure )
	     	{
        		changement = new DataXfcSetGetModelChange( "setCountValue",
        												"getCountValue",
        													ifcPropOrQuant,
        													valueToSet_InIfcValue,
        													IfcCountMeasure.class );
			}   
			else
        	{
        		throw new RuntimeException( "Class '" + valueToSet_InIfcValue.getClass().getSimpleName() + "' not handled for " + ifcPropOrQuant.getClass().getSimpleName() );
        	}
		}
        else if ( ifcPropOrQuant instanceof IfcQuantityLength ) 
        {
			if ( valueToSet_InIfcValue instanceof IfcLengthMeasure )
	        {
				changement = new DataXfcSetGetModelChange( "setLengthValue",
															"getLengthValue",
															ifcPropOrQuant,
															valueToSet_InIfcValue,
															IfcLengthMeasure.class );
			}
			else
        	{
        		throw new RuntimeException( "Class '" + valueToSet_InIfcValue.getClass().getSimpleName() + "' not handled for " + ifcPropOrQuant.getClass().getSimpleName() );
        	}
		}
        else if ( ifcPropOrQuant instanceof IfcQuantityTime ) 
        {
			if ( valueToSet_InIfcValue instanceof IfcTimeMeasure )
	        {
				changement = new DataXfcSetGetModelChange( "setTimeValue",
															"getTimeValue",
															ifcPropOrQuant,
															valueToSet_InIfcValue,
															IfcTimeMeasure.class );
			}
			else
        	{
        		throw new RuntimeException( "Class '" + valueToSet_InIfcValue.getClass().getSimpleName() + "' not handled for " + ifcPropOrQuant.getClass().getSimpleName() );
        	}
		}
        else if ( ifcPropOrQuant instanceof IfcQuantityVolume ) 
        {
			if ( valueToSet_InIfcValue instanceof IfcVolumeMeasure )
	        {
				changement = new DataXfcSetGetModelChange( "setVolumeValue",
															"getVolumeValue",
															ifcPropOrQuant,
															valueToSet_InIfcValue,
															IfcVolumeMeasure.class );
			}
			else
        	{
        		throw new RuntimeException( "Class '" + valueToSet_InIfcValue.getClass().getSimpleName() + "' not handled for " + ifcPropOrQuant.getClass().getSimpleName() );
        	}
		}
        else if ( ifcPropOrQuant instanceof IfcQuantityWeight ) 
        {
			// Weight quantities take an IfcMassMeasure, while the setter and getter names follow
			// the quantity's weight field.
			if ( valueToSet_InIfcValue instanceof IfcMassMeasure )
	        {
				changement = new DataXfcSetGetModelChange( "setWeightValue",
															"getWeightValue",
															ifcPropOrQuant,
															valueToSet_InIfcValue,
															IfcMassMeasure.class );
			}
			else
        	{
        		throw new RuntimeException( "Class '" + valueToSet_InIfcValue.getClass().getSimpleName() + "' not handled for " + ifcPropOrQuant.getClass().getSimpleName() );
        	}
		}else 
		{
			// Any other target ends in AssertionError after its class is printed, and no change is
			// recorded.
			System.out.println( "setValue() - Unexpected class for IfcPropertySingleValue/IfcPhysicalQuantity: " + ifcPropOrQuant.getClass().getName() );
			throw new AssertionError();
		}
        
    	// Each branch above either assigns a change or throws, so reaching this point means
    	// exactly one record is appended to the list the caller owns.
    	if ( changement != null )
    	{
    		listeChangements.add( changement );
    	}
    		
    	// Returns the IfcValue built from the string, the same object handed to the change record.
    	return valueToSet_InIfcValue;
    }
    
    /**
     * Null when the property or quantity has no readable value; otherwise the conversion is left
     * to XfcValue.getValueAsInteger. Unsupported outer types still throw from
     * getValueFromPropOrQuant.
     */
    public static Integer getIntegerValueFromPropOrQuant( ClassInterface ifcPropOrQuant )
    {
        IfcValue value = getValueFromPropOrQuant( ifcPropOrQuant );
        Integer valueInInteger = null;
        
        if ( value != null )
        {
            valueInInteger = XfcValue.getValueAsInteger( value );
        }
        
        return valueInInteger;
    }
    
    /**
     * Same null rule as the integer getter, with conversion done by XfcValue.getValueAsDouble.
     */
    public static Double getDoubleValueFromPropOrQuant( ClassInterface ifcPropOrQuant )
    {
        IfcValue value = getValueFromPropOrQuant( ifcPropOrQuant );
        Double valueInDouble = null;
        
        if ( value != null )
        {
            valueInDouble = XfcValue.getValueAsDouble( value );
        }
        
        return valueInDouble;
    }
    
    /**
     * Same null rule, with the text form produced by XfcValue.getValueAsString.
     */
    public static String getStringValueFromPropOrQuant( ClassInterface ifcPropOrQuant )
    {
        IfcValue value = getValueFromPropOrQuant( ifcPropOrQuant );
        String valueInString = null;
        
        if ( value != null )
        {
            valueInString = XfcValue.getValueAsString( value );
        }
        
        return valueInString;
    }
    
    /**
     * Same null rule, with conversion done by XfcValue.getValueAsBoolean.
     */
    public static Boolean getBooleanValueFromPropOrQuant( ClassInterface ifcPropOrQuant )
    {
        IfcValue value = getValueFromPropOrQuant( ifcPropOrQuant );
        Boolean valueInBoolean = null;
        
        if ( value != null )
        {
            valueInBoolean = XfcValue.getValueAsBoolean( value );
        }
        
        return valueInBoolean;
    }
    
    /**
     * Reports the measure type of the value that was read, so a complex quantity reports the type
     * of the child chosen by the priority passes; null when no value was read.
     */
    public static EMeasureType getMeasureTypeFromPropOrQuant( ClassInterface ifcPropOrQuant )
    {
        IfcValue value = getValueFromPropOrQuant( ifcPropOrQuant );
        EMeasureType measureType = null;
        
        if ( value != null )
        {
            measureType = XfcValue.getMeasureType( value );
        }
        
        return measureType;
    }
}
