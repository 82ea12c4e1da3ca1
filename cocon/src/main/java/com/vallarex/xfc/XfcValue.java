/*
 * Converts IFC value objects to plain Java types and back. The getters dispatch by instanceof on
 * the STEP wrapper classes (BOOLEAN, LOGICAL, STRING, INTEGER, DOUBLE) and read their value,
 * throwing a RuntimeException with the class name for any other type. createValue goes the other
 * way, using reflection to build a schema-specific value from a string. getValueAsJson builds on
 * getValueAsString.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcAreaMeasure;
import com.welvorix.ifctoolbox.ifc.IfcCountMeasure;
import com.welvorix.ifctoolbox.ifc.IfcLengthMeasure;
import com.welvorix.ifctoolbox.ifc.IfcMassMeasure;
import com.welvorix.ifctoolbox.ifc.IfcTimeMeasure;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifc.IfcVolumeMeasure;
import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.NUMBER;
import com.welvorix.step.core.STRING;
import com.vallarex.xfc.data.EMeasureType;

import java.io.StringReader;
import java.lang.reflect.Constructor;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class XfcValue {
	
	
	/**
	 * The checks run in this order and the first match wins, so an object matching several of
	 * these interfaces gets the earliest one. Anything unmatched, including null, falls through to
	 * Other.
	 */
	public static EMeasureType getMeasureType(IfcValue ifcObj) {
		if ( ifcObj instanceof IfcAreaMeasure) {
			return EMeasureType.Area;
		} else if ( ifcObj instanceof IfcVolumeMeasure) {
			return EMeasureType.Volume;
		} else if ( ifcObj instanceof IfcTimeMeasure) {
			return EMeasureType.Time;
		} else if ( ifcObj instanceof IfcLengthMeasure) {
			return EMeasureType.Length;
		} else if ( ifcObj instanceof IfcCountMeasure) {
			return EMeasureType.Count;
		} else if ( ifcObj instanceof IfcMassMeasure) {
			return EMeasureType.Weight;
		}
		return EMeasureType.Other;
		
	}


	/**
	 * Only DOUBLE is accepted; an INTEGER such as 3 throws instead of widening to 3.0.
	 */
	public static Double getValueAsDouble(IfcValue ifcObj) {
		if ( ifcObj instanceof DOUBLE) {
			DOUBLE dbl = (DOUBLE)ifcObj;
			return ( dbl.value );
		}
		
		throw new RuntimeException("getDouble() appelé alors que la classe est '"+ifcObj.getClassName());
	}


	/**
	 * Reuses getValueAsDouble, so the same exception applies, then narrows to float, e.g. 0.1
	 * becomes 0.1f and loses precision.
	 */
	public static Float getValueAsFloat(IfcValue ifcObj) {
		return new Float( getValueAsDouble(ifcObj) );
	}



	/**
	 * BOOLEAN is tested before LOGICAL; both return their value field directly.
	 */
	public static Boolean getValueAsBoolean(IfcValue ifcObj) {
		if ( ifcObj instanceof BOOLEAN) {
			BOOLEAN bl = (BOOLEAN)ifcObj;
			return ( bl.value );
		}


		if ( ifcObj instanceof LOGICAL) {
			LOGICAL lg = (LOGICAL)ifcObj;
			return ( lg.value );
		}
		
		throw new RuntimeException("getBoolean() appelé alors que la classe est '"+ifcObj.getClassName());
	}


	/**
	 * INTEGER and DOUBLE are turned into text through string concatenation, e.g. 3 gives "3" and
	 * 2.5 gives "2.5". IfcCountMeasure is only reached if the object was not already matched as
	 * INTEGER or DOUBLE.
	 */
	public static String getValueAsString(IfcValue ifcObj) {
		
		if ( ifcObj instanceof BOOLEAN) {
			return ( ""+((BOOLEAN)ifcObj).value );
		}
		if ( ifcObj instanceof LOGICAL) {
			return ( ""+((LOGICAL)ifcObj).value );
		}

		if ( ifcObj instanceof STRING) {
			return ((STRING)ifcObj).getDecodedValue();
		}
		
		if ( ifcObj instanceof INTEGER) {
			return ( ""+((INTEGER)ifcObj).value );
		}
		
		if ( ifcObj instanceof DOUBLE) {
			return ( ""+((DOUBLE)ifcObj).value );
		}

		
		if ( ifcObj instanceof IfcCountMeasure) {
			IfcCountMeasure ifcCountMeasure = (IfcCountMeasure)ifcObj;
			return ( ""+ifcCountMeasure.getValue() );
		}

		throw new RuntimeException("getString() appelé alors que la classe est '"+ifcObj.getClassName());
	}


	/**
	 * Only INTEGER is accepted; a DOUBLE throws even when it holds a whole number.
	 */
	public static Integer getValueAsInteger(IfcValue ifcObj) {
		
		if ( ifcObj instanceof INTEGER) {
			return ( ((INTEGER)ifcObj).value );
		}

		throw new RuntimeException("getInteger() appelé alors que la classe est '"+ifcObj.getClassName());

	}


	/**
	 * Resolves the schema's implementation of the requested class by simple name, then chooses a
	 * fixed target type by which STEP base class it extends. The created object is IfcBoolean,
	 * IfcReal, IfcText or IfcInteger, not necessarily the requested class. DOUBLE and INTEGER are
	 * tested before NUMBER, so the NUMBER branch only catches other numeric types. If no branch
	 * matches, or any step throws, the method returns null.
	 */
	public static IfcValue createValue(String i_IfcSchemaVersion, Class<?>ifcValueClass, String value) {
		
		IfcValue ret = null;
		
		try {
			//--------------------------------------------------
			//Recherche de la classe associee dans le schema
			//--------------------------------------------------
			Class<?>implementationClass = Xfc.getIfcImplementationClass(i_IfcSchemaVersion, ifcValueClass.getSimpleName());
			
			//--------------------------------------------------
			//Effective creation de la valeur
			//--------------------------------------------------
			if (BOOLEAN.class.isAssignableFrom(implementationClass)) {
				Class<?>ifcClass = Xfc.getIfcImplementationClass(i_IfcSchemaVersion, "IfcBoolean");
				Constructor<?>constructor = ifcClass.getConstructor(boolean.class);
				// Boolean.valueOf yields true only for "true", ignoring case; any other text, such
				// as "yes", gives false.
				ret = (IfcValue)constructor.newInstance( Boolean.valueOf(value));
						
			} else if (DOUBLE.class.isAssignableFrom(implementationClass)) {
				Class<?>ifcClass = Xfc.getIfcImplementationClass(i_IfcSchemaVersion, "IfcReal");
				Constructor<?>constructor = ifcClass.getConstructor(Number.class);
				ret = (IfcValue)constructor.newInstance( Double.valueOf(value));
				
			} else if (LOGICAL.class.isAssignableFrom(implementationClass)) {
				System.out.println("XfcValue : createValue A VERIFIER - LOGICAL.clas, value = "+value);
				Class<?>ifcClass = Xfc.getIfcImplementationClass(i_IfcSchemaVersion, "IfcBoolean");
				Constructor<?>constructor = ifcClass.getConstructor(boolean.class);
				ret = (IfcValue)constructor.newInstance( Boolean.valueOf(value));
				
			} else if (STRING.class.isAssignableFrom(implementationClass)) {
				Class<?>ifcClass = Xfc.getIfcImplementationClass(i_IfcSchemaVersion, "IfcText");
				Constructor<?>constructor = ifcClass.getConstructor(String.class);
				ret = (IfcValue)constructor.newInstance( value);				
				
			} else if (INTEGER.class.isAssignableFrom(implementationClass)) {
				Class<?>ifcClass = Xfc.getIfcImplementationClass(i_IfcSchemaVersion, "IfcInteger");
				Constructor<?>constructor = ifcClass.getConstructor(int.class);
				// A non-integer string such as "2.5" makes Integer.valueOf throw; the catch below
				// prints the error and null is returned.
				ret = (IfcValue)constructor.newInstance( Integer.valueOf(value));				
				
			} else if (NUMBER.class.isAssignableFrom(implementationClass)) {
				Class<?>ifcClass = Xfc.getIfcImplementationClass(i_IfcSchemaVersion, "IfcReal");
				Constructor<?>constructor = ifcClass.getConstructor(Number.class);
				ret = (IfcValue)constructor.newInstance( Double.valueOf(value));	
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * getValueAsString is called outside the try, so unsupported value types still propagate its
	 * RuntimeException. Inside the try, any parse failure is printed and null is returned, and so
	 * is a top-level JSON array, because the cast to JsonObject throws.
	 */
	public static JsonObject getValueAsJson(IfcValue ifcValue) {
		JsonObject jsonObject = null;
		String json = getValueAsString(ifcValue);
		if ( json != null ) {
			try {		
				JsonReader jsonReader = Json.createReader(new StringReader(json)); 
				jsonObject = (JsonObject)jsonReader.read();
				jsonReader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jsonObject;
	}




}
