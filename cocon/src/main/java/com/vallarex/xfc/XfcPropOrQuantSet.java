/*
 * Reads and edits the named entries of an IFC property set or element quantity set, in either the
 * IFC2x3 or IFC4 variant of the toolbox classes. Each public entry point dispatches first on the
 * schema variant and then on whether the set holds properties or physical quantities. Single-name
 * lookups, typed value getters, creation, update and removal all go through getPropOrQuant, which
 * matches names exactly. Typed getters build on getValueFromPropOrQuant and return null when any
 * link in the chain is absent. Edits append IDataXfcModelChange records to a list the caller
 * supplies, and quantity creation also links the new quantity into the set and model at once.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcAreaMeasure;
import com.welvorix.ifctoolbox.ifc.IfcCountMeasure;
import com.welvorix.ifctoolbox.ifc.IfcDoorLiningProperties;
import com.welvorix.ifctoolbox.ifc.IfcDoorPanelProperties;
import com.welvorix.ifctoolbox.ifc.IfcElementQuantity;
import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcLengthMeasure;
import com.welvorix.ifctoolbox.ifc.IfcMassMeasure;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalQuantity;
import com.welvorix.ifctoolbox.ifc.IfcProperty;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPropertySingleValue;
import com.welvorix.ifctoolbox.ifc.IfcQuantityArea;
import com.welvorix.ifctoolbox.ifc.IfcQuantityCount;
import com.welvorix.ifctoolbox.ifc.IfcQuantityLength;
import com.welvorix.ifctoolbox.ifc.IfcQuantityTime;
import com.welvorix.ifctoolbox.ifc.IfcQuantityVolume;
import com.welvorix.ifctoolbox.ifc.IfcQuantityWeight;
import com.welvorix.ifctoolbox.ifc.IfcTimeMeasure;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifc.IfcVolumeMeasure;
import com.welvorix.ifctoolbox.ifc.IfcWindowLiningProperties;
import com.welvorix.ifctoolbox.ifc.IfcWindowPanelProperties;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.core.CoUtils;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.DataXfcRemoveObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

/**
 * Holds only static helpers and no fields, so calls share nothing except the IFC objects and
 * change lists passed in.
 */
public class XfcPropOrQuantSet {

	/**
	 * Returns every entry name in set order and keeps duplicates, unlike getPropOrQuants, where a
	 * repeated name keeps only the last entry. No exception is caught here, so a failure while
	 * reading a name reaches the caller.
	 */
	public static List<String> getPropOrQuantNames(IfcPropertySetDefinition ifcObj) {
		if (ifcObj instanceof IfcPropertySetDefinition.Ifc2x3) {
			return getPropOrQuantNames_Ifc2x3((IfcPropertySetDefinition.Ifc2x3) ifcObj);
		} else if (ifcObj instanceof IfcPropertySetDefinition.Ifc4) {
			return getPropOrQuantNames_Ifc4((IfcPropertySetDefinition.Ifc4) ifcObj);
		} else {
			System.out.println("getPropOrQuantNames() - Unexpected class for IfcPropertySetDefinition: "
					+ ifcObj.getClass().getName());
			// Reached only by a set definition of neither schema variant; the class name is
			// printed first because the AssertionError itself carries no message.
			throw new AssertionError();
		}
	}

	/**
	 * A property set yields its property names and an element quantity set yields its quantity
	 * names. Any other IFC2x3 set definition, door and window lining or panel definitions
	 * included, yields an empty list after a console message. A new list is built on each call.
	 */
	private static List<String> getPropOrQuantNames_Ifc2x3(IfcPropertySetDefinition.Ifc2x3 ifcObj) {
		List<String> list = new ArrayList<String>();
		if (ifcObj instanceof IfcPropertySet.Ifc2x3) {
			IfcPropertySet pSet = (IfcPropertySet.Ifc2x3) ifcObj;
			for (IfcProperty p : pSet.getHasProperties()) {
				list.add(p.getName().getDecodedValue());
			}
			return list;
		} else if (ifcObj instanceof IfcElementQuantity.Ifc2x3) {
			IfcElementQuantity qSet = (IfcElementQuantity.Ifc2x3) ifcObj;
			for (IfcPhysicalQuantity q : qSet.getQuantities()) {
				list.add(q.getName().getDecodedValue());
			}
			return list;
		} else {
			System.out.println(
					"getPropOrQuantNames_Ifc2x3() - Unexpected class for IfcPropertySet/IfcElementQuantity: "
							+ ifcObj.getClass().getName());
			return list;
		}
	}

	/**
	 * Same as the IFC2x3 variant but tested against the IFC4 interfaces; an IFC4 object never
	 * matches the Ifc2x3 branches, so each schema needs its own copy.
	 */
	private static List<String> getPropOrQuantNames_Ifc4(IfcPropertySetDefinition.Ifc4 ifcObj) {
		List<String> list = new ArrayList<String>();
		if (ifcObj instanceof IfcPropertySet.Ifc4) {
			IfcPropertySet pSet = (IfcPropertySet.Ifc4) ifcObj;
			for (IfcProperty p : pSet.getHasProperties()) {
				list.add(p.getName().getDecodedValue());
			}
			return list;
		} else if (ifcObj instanceof IfcElementQuantity.Ifc4) {
			IfcElementQuantity qSet = (IfcElementQuantity.Ifc4) ifcObj;
			for (IfcPhysicalQuantity q : qSet.getQuantities()) {
				list.add(q.getName().getDecodedValue());
			}
			return list;
		} else {
			System.out.println(
					"getPropOrQuantNames_Ifc4() - Unexpected class for IfcPropertySet/IfcElementQuantity: "
							+ ifcObj.getClass().getName());
			return list;
		}
	}


	/**
	 * Builds a name-to-entry map. Because HashMap.put replaces, two entries both named "Width"
	 * leave only the later one, and iterating the map does not follow set order. A set of neither
	 * schema variant raises AssertionError, as in the other dispatchers.
	 */
	public static Map<String, ClassInterface> getPropOrQuants(IfcPropertySetDefinition ifcObj) {
		if (ifcObj instanceof IfcPropertySetDefinition.Ifc2x3) {
			return getPropOrQuants_Ifc2x3((IfcPropertySetDefinition.Ifc2x3) ifcObj);
		} else if (ifcObj instanceof IfcPropertySetDefinition.Ifc4) {
			return getPropOrQuants_Ifc4((IfcPropertySetDefinition.Ifc4) ifcObj);
		} else {
			System.out.println("getPropOrQuants() - Unexpected class for IfcPropertySetDefinition: "
					+ ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}

	/**
	 * Any exception while walking the set is printed to standard error and swallowed, so the
	 * caller gets the entries added before the failure instead of an exception. The map values are
	 * the same entry objects the set holds.
	 */
	private static Map<String, ClassInterface> getPropOrQuants_Ifc2x3(IfcPropertySetDefinition.Ifc2x3 ifcObj) {
		Map<String, ClassInterface> map = new HashMap<String, ClassInterface>();
		try {
			if (ifcObj instanceof IfcPropertySet.Ifc2x3) {
				IfcPropertySet pSet = (IfcPropertySet.Ifc2x3) ifcObj;
				for (IfcProperty p : pSet.getHasProperties()) {
					map.put(p.getName().getDecodedValue(), p);
				}
				return map;
			} else if (ifcObj instanceof IfcElementQuantity.Ifc2x3) {
				IfcElementQuantity qSet = (IfcElementQuantity.Ifc2x3) ifcObj;
				for (IfcPhysicalQuantity q : qSet.getQuantities()) {
					map.put(q.getName().getDecodedValue(), q);
				}
				return map;
			} else if (ifcObj instanceof IfcDoorLiningProperties.Ifc2x3
					|| ifcObj instanceof IfcDoorPanelProperties.Ifc2x3
					|| ifcObj instanceof IfcWindowLiningProperties.Ifc2x3
					|| ifcObj instanceof IfcWindowPanelProperties.Ifc2x3) {
				// ignore case
			} else {
				System.out.println(
						"getPropOrQuants_Ifc2x3() - Unexpected class for IfcPropertySet/IfcElementQuantity: "
								+ ifcObj.getClass().getName());
			}
		} catch (Exception e) {
			System.err.println("Exception - getPropOrQuants_Ifc2x3:" + e);
		}
		// Door and window lining or panel definitions reach this line silently with an empty map,
		// because this code reads no named entries from them. Any other unexpected class also
		// reaches it, but only after a console message.
		return map;
	}

	/**
	 * IFC4 counterpart of getPropOrQuants_Ifc2x3, with the same partial result on exceptions and
	 * the same silent skip of door and window lining or panel definitions.
	 */
	private static Map<String, ClassInterface> getPropOrQuants_Ifc4(IfcPropertySetDefinition.Ifc4 ifcObj) {
		Map<String, ClassInterface> map = new HashMap<String, ClassInterface>();
		try {
			if (ifcObj instanceof IfcPropertySet.Ifc4) {
				IfcPropertySet pSet = (IfcPropertySet.Ifc4) ifcObj;
				for (IfcProperty p : pSet.getHasProperties()) {
					map.put(p.getName().getDecodedValue(), p);
				}
				return map;
			} else if (ifcObj instanceof IfcElementQuantity.Ifc4) {
				IfcElementQuantity qSet = (IfcElementQuantity.Ifc4) ifcObj;
				for (IfcPhysicalQuantity q : qSet.getQuantities()) {
					map.put(q.getName().getDecodedValue(), q);
				}
				return map;
			} else if (ifcObj instanceof IfcDoorLiningProperties.Ifc4
					|| ifcObj instanceof IfcDoorPanelProperties.Ifc4
					|| ifcObj instanceof IfcWindowLiningProperties.Ifc4
					|| ifcObj instanceof IfcWindowPanelProperties.Ifc4) {
				// ignore case
			} else {
				System.out.println(
						"getPropOrQuants_Ifc4() - Unexpected class for IfcPropertySet/IfcElementQuantity: "
								+ ifcObj.getClass().getName());
			}
		} catch (Exception e) {
			System.err.println("Exception - getPropOrQuants_Ifc4:" + e);
		}
		return map;
	}

	
	/**
	 * Shared by the typed getters, setPropOrQuant, createPropOrQuant and removePropOrQuant. A null
	 * set returns null, which each typed getter passes on as null or as its default; a non-null
	 * set of neither schema variant throws AssertionError.
	 */
	public static ClassInterface getPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName) {
		if (ifcObj == null) {
			return null;
		} else if (ifcObj instanceof IfcPropertySetDefinition.Ifc2x3) {
			return getPropOrQuant_Ifc2x3((IfcPropertySetDefinition.Ifc2x3) ifcObj, propOrQuantName);
		} else if (ifcObj instanceof IfcPropertySetDefinition.Ifc4) {
			return getPropOrQuant_Ifc4((IfcPropertySetDefinition.Ifc4) ifcObj, propOrQuantName);
		} else {
			System.out.println("getPropOrQuant() - Unexpected class for IfcPropertySetDefinition: "
					+ ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}

	/**
	 * Linear scan that returns the first entry whose decoded name equals propOrQuantName exactly
	 * and with case. With two entries both named "Width", the earlier one wins here, whereas
	 * getPropOrQuants keeps the later. A null name matches nothing because equals(null) is false.
	 * Null comes back for no match and for set definitions other than property or quantity sets,
	 * and callers cannot tell these cases apart.
	 */
	private static ClassInterface getPropOrQuant_Ifc2x3(IfcPropertySetDefinition.Ifc2x3 ifcObj,
			String propOrQuantName) {
		if (ifcObj instanceof IfcPropertySet.Ifc2x3) {
			IfcPropertySet pSet = (IfcPropertySet.Ifc2x3) ifcObj;
			for (IfcProperty p : pSet.getHasProperties()) {
				if (p.getName().getDecodedValue().equals(propOrQuantName)) {
					return p;
				}
			}
			return null;
		} else if (ifcObj instanceof IfcElementQuantity.Ifc2x3) {
			IfcElementQuantity qSet = (IfcElementQuantity.Ifc2x3) ifcObj;
			for (IfcPhysicalQuantity q : qSet.getQuantities()) {
				if (q.getName().getDecodedValue().equals(propOrQuantName)) {
					return q;
				}
			}
			return null;
		} else {
			System.out.println(
					"getPropOrQuant_Ifc2x3() - Unexpected class for IfcPropertySet/IfcElementQuantity: "
							+ ifcObj.getClass().getName());
			return null;
		}
	}

	/**
	 * IFC4 counterpart with the same first-match, exact-equality rule and the same null results.
	 */
	private static ClassInterface getPropOrQuant_Ifc4(IfcPropertySetDefinition.Ifc4 ifcObj, String propOrQuantName) {
		if (ifcObj instanceof IfcPropertySet.Ifc4) {
			IfcPropertySet pSet = (IfcPropertySet.Ifc4) ifcObj;
			for (IfcProperty p : pSet.getHasProperties()) {
				if (p.getName().getDecodedValue().equals(propOrQuantName)) {
					return p;
				}
			}
			return null;
		} else if (ifcObj instanceof IfcElementQuantity.Ifc4) {
			IfcElementQuantity qSet = (IfcElementQuantity.Ifc4) ifcObj;
			for (IfcPhysicalQuantity q : qSet.getQuantities()) {
				if (q.getName().getDecodedValue().equals(propOrQuantName)) {
					return q;
				}
			}
			return null;
		} else {
			System.out.println(
					"getPropOrQuant_Ifc4() - Unexpected class for IfcPropertySet/IfcElementQuantity: "
							+ ifcObj.getClass().getName());
			return null;
		}
	}

	/**
	 * Finds the entry by name and asks XfcPropOrQuant for its value. The result is null when the
	 * set is null, when the name is absent, or when XfcPropOrQuant returns null.
	 */
	public static IfcValue getValueFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName) {
		ClassInterface propOrQuant = getPropOrQuant(ifcObj, propOrQuantName);
		if (propOrQuant != null) {
			return XfcPropOrQuant.getValueFromPropOrQuant(propOrQuant);
		}
		return null;
	}

	/**
	 * The typed getters share one chain: fetch the value, return null if there is none, and
	 * otherwise hand it to XfcValue for conversion. How XfcValue treats a value of some other type
	 * is what the caller receives.
	 */
	public static Integer getIntegerValueFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName) {
		IfcValue ifcValue = getValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValue != null) {
			return XfcValue.getValueAsInteger(ifcValue);
		}
		return null;
	}

	public static Double getDoubleValueFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName) {
		IfcValue ifcValue = getValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValue != null) {
			return XfcValue.getValueAsDouble(ifcValue);
		}
		return null;
	}

	public static JsonObject getJsonValueFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName) {
		IfcValue ifcValue = getValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValue != null) {
			return XfcValue.getValueAsJson(ifcValue);
		}
		return null;
	}

	/**
	 * Reads the value in its string form and maps it with CoUtils.getEnumFromString, so the enum
	 * match depends on the text the value renders to, not on its IFC type.
	 */
	public static <E extends Enum<E>> E getEnumValueFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName, Class<E> classE) {
		String ifcValueAsString = getStringValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValueAsString != null) {
			return CoUtils.getEnumFromString(ifcValueAsString, classE);
		}
		return null;
	}

	public static LocalDate getLocalDateValueFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName) {
		// Uses the ISO local date format, year-month-day with dashes and no time part.
		return getLocalDateValueFromPropOrQuant(ifcObj, propOrQuantName, DateTimeFormatter.ISO_LOCAL_DATE);
	}

	public static LocalDate getLocalDateValueFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName, DateTimeFormatter dateTimeFormatter) {
		// The string form is parsed with the given formatter. Text that does not fit throws inside
		// LocalDate.parse; the exception is caught and logged, and null is returned, the same
		// result as a missing entry.
		String ifcValueAsString = getStringValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValueAsString != null) {
			try {
				return LocalDate.parse(ifcValueAsString, dateTimeFormatter);
			} catch (java.lang.Exception e) {
				System.out.println("ERROR - invalid date '" + ifcValueAsString);
				return null;
			}
		}
		return null;
	}

	public static LocalDateTime getLocalDateTimeValueFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName) {
		// Defaults to ISO local date-time, which needs both a date and a time joined by 'T', so a
		// stored date-only value yields null here.
		return getLocalDateTimeValueFromPropOrQuant(ifcObj, propOrQuantName, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
	}

	public static LocalDateTime getLocalDateTimeValueFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName, DateTimeFormatter dateTimeFormatter) {
		// Uses the same parse-or-null handling as the LocalDate variant, through
		// LocalDateTime.parse.
		String ifcValueAsString = getStringValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValueAsString != null) {
			try {
				return LocalDateTime.parse(ifcValueAsString, dateTimeFormatter);
			} catch (java.lang.Exception e) {
				System.out.println("ERROR - invalid date-time'" + ifcValueAsString);
				return null;
			}
		}
		return null;
	}

	/**
	 * The enum and date getters also take their input from this string form, so all of them depend
	 * on how XfcValue.getValueAsString renders a value.
	 */
	public static String getStringValueFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName) {
		IfcValue ifcValue = getValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValue != null) {
			return XfcValue.getValueAsString(ifcValue);
		}
		return null;
	}

	public static Boolean getBooleanValueFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName) {
		IfcValue ifcValue = getValueFromPropOrQuant(ifcObj, propOrQuantName);
		if (ifcValue != null) {
			return XfcValue.getValueAsBoolean(ifcValue);
		}
		return null;
	}

	/**
	 * Each OrDefault variant returns defaultValue whenever its plain getter returns null. That
	 * covers a null set, a missing name, a missing value and, for enums, a failed conversion. For
	 * example, a missing name with default 0 gives 0. A stored value equal to the default cannot
	 * be told apart from that case, and defaultValue may itself be null.
	 */
	public static Integer getIntegerValueOrDefaultFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName,
			Integer defaultValue) {
		Integer value = getIntegerValueFromPropOrQuant(ifcObj, propOrQuantName);
		return value != null ? value : defaultValue;
	}

	public static Double getDoubleValueOrDefaultFromPropOrQuant(IfcPropertySetDefinition ifcObj, String propOrQuantName,
			Double defaultValue) {
		Double value = getDoubleValueFromPropOrQuant(ifcObj, propOrQuantName);
		return value != null ? value : defaultValue;
	}

	public static <E extends Enum<E>> E getEnumValueOrDefaultFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName, Class<E> classE, E defaultValue) {
		E value = getEnumValueFromPropOrQuant(ifcObj, propOrQuantName, classE);
		return value != null ? value : defaultValue;
	}

	public static String getStringValueOrDefaultFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName, String defaultValue) {
		String value = getStringValueFromPropOrQuant(ifcObj, propOrQuantName);
		return value != null ? value : defaultValue;
	}

	public static Boolean getBooleanValueOrDefaultFromPropOrQuant(IfcPropertySetDefinition ifcObj,
			String propOrQuantName, Boolean defaultValue) {
		Boolean value = getBooleanValueFromPropOrQuant(ifcObj, propOrQuantName);
		return value != null ? value : defaultValue;
	}

	/**
	 * Create-or-update by name. If no entry has that name, createPropOrQuant builds one; otherwise
	 * XfcPropOrQuant.setValue rewrites the existing entry's value. Both paths append their records
	 * to dataXfcModelChanges. The result can be null when quantity creation fails or the value
	 * class is not one of the six supported measures.
	 */
	public static ClassInterface setPropOrQuant(IfcPropertySetDefinition ifcPropertySetDefinition,
			IfcModel ifcModel, String propOrQuantName,
			Class<?> ifcValueClass, String value, List<IDataXfcModelChange> dataXfcModelChanges) {
		ClassInterface propOrQuant = getPropOrQuant(ifcPropertySetDefinition, propOrQuantName);
		if (propOrQuant == null) {
			propOrQuant = createPropOrQuant(ifcPropertySetDefinition, ifcModel, propOrQuantName, ifcValueClass, value,
					dataXfcModelChanges);
		} else {
			XfcPropOrQuant.setValue(propOrQuant, ifcModel, ifcValueClass, value, dataXfcModelChanges);
		}
		return propOrQuant;
	}

	/**
	 * Rejects a name that already exists by throwing RuntimeException, with the set's name in the
	 * message, and then picks a builder by schema variant and set kind. Property sets take any
	 * value class XfcValue can create; quantity sets accept only the six measure classes handled
	 * in the createQuantity methods. Any other set type, door and window lining definitions
	 * included, is logged and raises AssertionError.
	 */
	public static ClassInterface createPropOrQuant(IfcPropertySetDefinition ifcObj, IfcModel ifcModel,
			String propOrQuantName,
			Class<?> ifcValueClass, String value, List<IDataXfcModelChange> dataXfcModelChanges) {
		ClassInterface newPropOrQuant = getPropOrQuant(ifcObj, propOrQuantName);
		if (newPropOrQuant != null) {
			throw new RuntimeException(
					"There is already an existing IfcProperty or Quantity having name '" + propOrQuantName
							+ "' for object " + ifcObj.getName().getDecodedValue());
		} else if (ifcObj instanceof IfcPropertySet.Ifc2x3) {
			return createProperty_Ifc2x3((IfcPropertySet.Ifc2x3) ifcObj, ifcModel, propOrQuantName, ifcValueClass,
					value, dataXfcModelChanges);
		} else if (ifcObj instanceof IfcPropertySet.Ifc4) {
			return createProperty_Ifc4((IfcPropertySet.Ifc4) ifcObj, ifcModel, propOrQuantName, ifcValueClass,
					value, dataXfcModelChanges);
		} else if (ifcObj instanceof IfcElementQuantity.Ifc2x3) {
			return createQuantity_Ifc2x3((IfcElementQuantity.Ifc2x3) ifcObj, ifcModel, propOrQuantName,
					ifcValueClass, value, dataXfcModelChanges);
		} else if (ifcObj instanceof IfcElementQuantity.Ifc4) {
			return createQuantity_Ifc4((IfcElementQuantity.Ifc4) ifcObj, ifcModel, propOrQuantName, ifcValueClass,
					value, dataXfcModelChanges);
		} else {
			System.out.println(
					"createProperty() - Unexpected class for IfcObject: " + ifcObj.getClass().getName());
			throw new AssertionError();
		}
	}

	/**
	 * Wraps the value in a new IfcPropertySingleValue, leaving the other constructor arguments
	 * null. It then appends two records: one adding the object to the model, and one naming
	 * addHasProperties on the set with removeHasProperties as its counterpart. This method does
	 * not itself call addHasProperties or addObject; those steps exist only as the recorded
	 * changes.
	 */
	private static ClassInterface createProperty_Ifc2x3(IfcPropertySet.Ifc2x3 ifcObj, IfcModel ifcModel,
			String propOrQuantName, Class<?> ifcValueClass, String value,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		// The value is built for the version taken from the set's runtime class, from
		// ifcValueClass and the raw string. Exceptions from this call are not caught here, unlike
		// in the quantity builders.
		IfcValue ifcValue = XfcValue.createValue(Xfc.getIfcVersion(ifcObj.getClass()), ifcValueClass, value);
		IfcPropertySingleValue.Ifc2x3 newIfcProperty = new IfcPropertySingleValue.Ifc2x3.Instance(
				new IfcIdentifier.Ifc2x3(propOrQuantName, true), null, ifcValue, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,
				newIfcProperty);
		DataXfcDoByIntrospectionModelChange hasPropertiesChange = new DataXfcDoByIntrospectionModelChange(
				"addHasProperties", "removeHasProperties", ifcObj, newIfcProperty, IfcProperty.class);
		// The add-object record is appended before the relationship record; removePropOrQuant
		// appends its records in the reverse order.
		dataXfcModelChanges.add(addObjectsModelChange);
		dataXfcModelChanges.add(hasPropertiesChange);
		return newIfcProperty;
	}

	/**
	 * IFC4 twin of createProperty_Ifc2x3; it differs only in using the IFC4 identifier and
	 * property classes.
	 */
	private static ClassInterface createProperty_Ifc4(IfcPropertySet.Ifc4 ifcObj, IfcModel ifcModel,
			String propOrQuantName, Class<?> ifcValueClass, String value,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcValue ifcValue = XfcValue.createValue(Xfc.getIfcVersion(ifcObj.getClass()), ifcValueClass, value);
		IfcPropertySingleValue.Ifc4 newIfcProperty = new IfcPropertySingleValue.Ifc4.Instance(
				new IfcIdentifier.Ifc4(propOrQuantName, true), null, ifcValue, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,
				newIfcProperty);
		DataXfcDoByIntrospectionModelChange hasPropertiesChange = new DataXfcDoByIntrospectionModelChange(
				"addHasProperties", "removeHasProperties", ifcObj, newIfcProperty, IfcProperty.class);
		dataXfcModelChanges.add(addObjectsModelChange);
		dataXfcModelChanges.add(hasPropertiesChange);
		return newIfcProperty;
	}

	/**
	 * Maps the requested value class to a quantity entity and parses value with Double.valueOf, so
	 * "12.5" becomes 12.5 for every measure, counts and times included. The isAssignableFrom test
	 * is true when ifcValueClass is the generic measure type itself or a supertype of it. Branches
	 * are tried in the order area, count, length, time, volume, mass, and the first match wins.
	 * Any exception, such as the NumberFormatException raised for text like "abc", is printed, and
	 * null is returned.
	 */
	private static ClassInterface createQuantity_Ifc2x3(IfcElementQuantity.Ifc2x3 ifcEltQty, IfcModel ifcModel,
			String propOrQuantName, Class<?> ifcValueClass, String value,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		try {
			// ifcValue serves only the unsupported-class message; each quantity's measure is
			// rebuilt from the value string directly.
			IfcValue ifcValue = XfcValue.createValue(Xfc.getIfcVersion(ifcEltQty.getClass()), ifcValueClass, value);
			IfcPhysicalQuantity newIfcQuantity = null;
			if (ifcValueClass.isAssignableFrom(IfcAreaMeasure.class)) {
				newIfcQuantity = new IfcQuantityArea.Ifc2x3.Instance(new IfcLabel.Ifc2x3(propOrQuantName, true), null, null,
						new IfcAreaMeasure.Ifc2x3(Double.valueOf(value)));
			} else if (ifcValueClass.isAssignableFrom(IfcCountMeasure.class)) {
				newIfcQuantity = new IfcQuantityCount.Ifc2x3.Instance(new IfcLabel.Ifc2x3(propOrQuantName, true), null, null,
						new IfcCountMeasure.Ifc2x3(Double.valueOf(value)));
			} else if (ifcValueClass.isAssignableFrom(IfcLengthMeasure.class)) {
				newIfcQuantity = new IfcQuantityLength.Ifc2x3.Instance(new IfcLabel.Ifc2x3(propOrQuantName, true), null, null,
						new IfcLengthMeasure.Ifc2x3(Double.valueOf(value)));
			} else if (ifcValueClass.isAssignableFrom(IfcTimeMeasure.class)) {
				newIfcQuantity = new IfcQuantityTime.Ifc2x3.Instance(new IfcLabel.Ifc2x3(propOrQuantName, true), null, null,
						new IfcTimeMeasure.Ifc2x3(Double.valueOf(value)));
			} else if (ifcValueClass.isAssignableFrom(IfcVolumeMeasure.class)) {
				newIfcQuantity = new IfcQuantityVolume.Ifc2x3.Instance(new IfcLabel.Ifc2x3(propOrQuantName, true), null, null,
						new IfcVolumeMeasure.Ifc2x3(Double.valueOf(value)));
			} else if (ifcValueClass.isAssignableFrom(IfcMassMeasure.class)) {
				newIfcQuantity = new IfcQuantityWeight.Ifc2x3.Instance(new IfcLabel.Ifc2x3(propOrQuantName, true), null, null,
						new IfcMassMeasure.Ifc2x3(Double.valueOf(value)));
			} else {
				System.out.println(
						"createQuantity_Ifc2x3() - Unexpected value class : " + ifcValue.getClass().getName());
			}
			// Unlike property creation, the quantity is linked into the set and added to the model
			// right here. The same two steps are also appended as change records, in the same
			// order as for properties.
			if (newIfcQuantity != null) {
				DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcQuantity);
				DataXfcDoByIntrospectionModelChange hasPropertiesChange = new DataXfcDoByIntrospectionModelChange(
						"addQuantities", "removeQuantities", ifcEltQty, newIfcQuantity, IfcPhysicalQuantity.class);

				ifcEltQty.addQuantities(newIfcQuantity);
				ifcModel.addObject(newIfcQuantity);

				dataXfcModelChanges.add(addObjectsModelChange);
				dataXfcModelChanges.add(hasPropertiesChange);
			}
			return newIfcQuantity;
		} catch (Exception e) {
			System.out.println(
					"Exception XfcPropOrQuantSet - createQuantity_Ifc2x3 - propOrQuantName: " + propOrQuantName);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * IFC4 twin of createQuantity_Ifc2x3. It differs in the IFC4 classes and an extra trailing
	 * null constructor argument, and its error message leaves out the entry name.
	 */
	private static ClassInterface createQuantity_Ifc4(IfcElementQuantity.Ifc4 ifcObj, IfcModel ifcModel,
			String propOrQuantName, Class<?> ifcValueClass, String value,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		try {
			IfcValue ifcValue = XfcValue.createValue(Xfc.getIfcVersion(ifcObj.getClass()), ifcValueClass, value);
			IfcPhysicalQuantity newIfcQuantity = null;
			if (ifcValueClass.isAssignableFrom(IfcAreaMeasure.class)) {
				newIfcQuantity = new IfcQuantityArea.Ifc4.Instance(new IfcLabel.Ifc4(propOrQuantName, true), null, null,
						new IfcAreaMeasure.Ifc4(Double.valueOf(value)), null);
			} else if (ifcValueClass.isAssignableFrom(IfcCountMeasure.class)) {
				newIfcQuantity = new IfcQuantityCount.Ifc4.Instance(new IfcLabel.Ifc4(propOrQuantName, true), null, null,
						new IfcCountMeasure.Ifc4(Double.valueOf(value)), null);
			} else if (ifcValueClass.isAssignableFrom(IfcLengthMeasure.class)) {
				newIfcQuantity = new IfcQuantityLength.Ifc4.Instance(new IfcLabel.Ifc4(propOrQuantName, true), null, null,
						new IfcLengthMeasure.Ifc4(Double.valueOf(value)), null);
			} else if (ifcValueClass.isAssignableFrom(IfcTimeMeasure.class)) {
				newIfcQuantity = new IfcQuantityTime.Ifc4.Instance(new IfcLabel.Ifc4(propOrQuantName, true), null, null,
						new IfcTimeMeasure.Ifc4(Double.valueOf(value)), null);
			} else if (ifcValueClass.isAssignableFrom(IfcVolumeMeasure.class)) {
				newIfcQuantity = new IfcQuantityVolume.Ifc4.Instance(new IfcLabel.Ifc4(propOrQuantName, true), null, null,
						new IfcVolumeMeasure.Ifc4(Double.valueOf(value)), null);
			} else if (ifcValueClass.isAssignableFrom(IfcMassMeasure.class)) {
				newIfcQuantity = new IfcQuantityWeight.Ifc4.Instance(new IfcLabel.Ifc4(propOrQuantName, true), null, null,
						new IfcMassMeasure.Ifc4(Double.valueOf(value)), null);
			} else {
				System.out.println(
						"createQuantity_Ifc4() - Unexpected value class : " + ifcValue.getClass().getName());
			}
			if (newIfcQuantity != null) {
				DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,
						newIfcQuantity);
				DataXfcDoByIntrospectionModelChange hasPropertiesChange = new DataXfcDoByIntrospectionModelChange(
						"addQuantities", "removeQuantities", ifcObj, newIfcQuantity, IfcPhysicalQuantity.class);

				ifcObj.addQuantities(newIfcQuantity);
				ifcModel.addObject(newIfcQuantity);

				dataXfcModelChanges.add(addObjectsModelChange);
				dataXfcModelChanges.add(hasPropertiesChange);
			}
			return newIfcQuantity;
		} catch (Exception e) {
			System.out.println("Exception XfcPropOrQuantSet - createQuantity_Ifc4");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Removes a named entry by appending change records only; the set and the model are not
	 * modified directly here. The relationship record names the remove method with the add method
	 * as its counterpart, the reverse of creation, and is appended before the record that removes
	 * the object from the model. A null set, a missing name, or a door or window lining or panel
	 * definition makes getPropOrQuant return null, so nothing is recorded.
	 */
	public static void removePropOrQuant(IfcPropertySetDefinition ifcObj, IfcModel ifcModel,
			String propOrQuantName,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		ClassInterface propOrQuant = getPropOrQuant(ifcObj, propOrQuantName);
		if (propOrQuant != null) {
			// Tests the schema-neutral interfaces, so one branch covers both IFC2x3 and IFC4 sets.
			if (ifcObj instanceof IfcPropertySet) {
				DataXfcDoByIntrospectionModelChange removePropertiesChange = new DataXfcDoByIntrospectionModelChange(
						"removeHasProperties", "addHasProperties", ifcObj, propOrQuant, IfcProperty.class);
				dataXfcModelChanges.add(removePropertiesChange);
			} else if (ifcObj instanceof IfcElementQuantity) {
				DataXfcDoByIntrospectionModelChange removePropertiesChange = new DataXfcDoByIntrospectionModelChange(
						"removeQuantities", "addQuantities", ifcObj, propOrQuant,
						IfcPhysicalQuantity.class);
				dataXfcModelChanges.add(removePropertiesChange);
			} else {
				throw new UnsupportedOperationException("FIXME - unsupported removal case");
			}
			DataXfcRemoveObjectsModelChange removeObjectsModelChange = new DataXfcRemoveObjectsModelChange(ifcModel,
					propOrQuant);
			dataXfcModelChanges.add(removeObjectsModelChange);
		}
	}

}
