/*
 * Looks up localized text in a ResourceBundle named after this class's fully qualified name, which
 * is loaded once when the class initializes. A lookup that misses returns the key wrapped in
 * exclamation marks instead of throwing, so missing text shows up visibly. The IFC-class helpers
 * build keys of the form IfcClass.<name>.<suffix> from a class name, a Class or a model object,
 * obtaining the name through Xfc, and then delegate to getString.
 */
package com.vallarex;

import com.welvorix.step.core.RootInterface;
import com.vallarex.xfc.Xfc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CoconResources {
	private static final String BUNDLE_NAME = CoconResources.class.getName();
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private CoconResources() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key such as Foo.BAR yields "!Foo.BAR!" rather than an exception.
			return '!' + key + '!';
		}
	}

	public static String formatString(String key, Object ... args) {
		String s = getString(key);
		// With no arguments the text is returned untouched, so a literal % in it is never passed
		// to String.format.
		if (args.length > 0) {
			return String.format(s, args);
		}
		else {
			return s;
		}
	}


	/**
	 * opere une recherche avec key puis sinon avec alternativeKey
	 * @param key
	 * @param alternativeKey
	 * @return
	 *       ex: getStringOrAlternative("IfcClass.IfcBuildingStorey.GENDER",
	 *                                   "IfcClass.IfcSpatialStructureElement.GENDER");
	 */
	public static String getStringOrAlternative(String key, String alternativeKey) {
		// containsKey checks presence first, so getString's own fallback is not reached here; any
		// exception falls through to the combined marker below.
		try {
			if (RESOURCE_BUNDLE.containsKey(key))
				return getString(key);
			else if (RESOURCE_BUNDLE.containsKey(alternativeKey))
				return getString(alternativeKey);
		} catch (Exception ex) {
			//FALL-THROUGH
		}
		// Reached when neither key is present: for keys "A" and "B" the result is "!A|B!".
		return '!' + key + '|' + alternativeKey + '!';
	}



	public static String getGrammarGenderForIfcClass(RootInterface object) {
		return getGrammarGenderForIfcClass(Xfc.getIfcClassSimpleName(object));
	}

	public static String getGrammarGenderForIfcClass(Class<?> cl) {
		return getGrammarGenderForIfcClass(Xfc.getIfcClassSimpleName(cl));
	}

	public static String getGrammarGenderForIfcClass(String ifcClassName) {
		return getString(formatKey(ifcClassName, "GENDER"));
	}

	public static String getSingularForIfcClass(RootInterface object) {
		return getSingularForIfcClass(Xfc.getIfcClassSimpleName(object));
	}

	public static String getSingularForIfcClass(Class<?> cl) {
		return getSingularForIfcClass(Xfc.getIfcClassSimpleName(cl));
	}

	public static String getSingularForIfcClass(String ifcClassName) {
		return getString(formatKey(ifcClassName, "SING"));
	}

	public static String getReportTagForIfcClass(RootInterface object) {
		// Unlike the other object overloads, the name comes from Xfc.getReportTagForIfcClass
		// rather than getIfcClassSimpleName.
		return getReportTagForIfcClass(Xfc.getReportTagForIfcClass(object));
	}
	
	
	public static String getReportTagForIfcClass(Class<?> cl) {
		return getReportTagForIfcClass(Xfc.getReportTagForIfcClass(cl));
	}

	public static String getReportTagForIfcClass(String ifcClassName) {
		return getString(formatKey(ifcClassName, "REPORT")); 
	}

	public static String getPluralForIfcClass(RootInterface object) {
		return 		getPluralForIfcClass(Xfc.getIfcClassSimpleName(object));
	}

	public static String getPluralForIfcClass(Class<?> cl) {
		return 		getPluralForIfcClass(Xfc.getIfcClassSimpleName(cl));
	}

	public static String getPluralForIfcClass(String ifcClassName) {
		return getString(formatKey(ifcClassName, "PLUR")); 
	}

	private static String formatKey(String ifcClassName, String suffix) {
		// For example, ("IfcSpace", "PLUR") gives "IfcClass.IfcSpace.PLUR".
		return "IfcClass." + ifcClassName + "." + suffix;
	}

	//==========================================================================================================
	public static String getPluralForAbstractCoconProjectNodeClassName(String className) {

		// Uses a separate ProjectTreeItem.<className>.PLUR key namespace, so these keys never
		// collide with the IfcClass ones.
		return getString("ProjectTreeItem." + className + "." + "PLUR");
	}


}
