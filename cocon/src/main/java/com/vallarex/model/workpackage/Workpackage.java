package com.vallarex.model.workpackage;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.paint.Color;

/**
 * A Workpackage is either :<br/>
 * - a main Workpackage (eg E 1.) with children (eg E 1.1, E 1.2,...) which can be retrieved
 * by getChildren() <br/>
 * - or a second level Workpackage (eg E 1.1) with a parent (eg E 1.) which can be retrieved by
 * getParent().
 * 
 * To know if a Workpackage W is main or not, just call the method W.getParent() : if it is null,
 * then W is a main Workpackage.
 * 
 */
public class Workpackage implements Comparable<Workpackage> {

	private final String WORKPACKAGE = "WORKPACKAGE";
	/**
	 * These maps must stay declared above the constants: each constant's constructor writes into
	 * them during static initialisation, and a map declared later would still be null then.
	 * Insertion order is kept, so the lists below follow declaration order.
	 */
	private static Map<String, Workpackage> workpackageMap = new LinkedHashMap<>(); // k : code , v :
																	// Workpackage
	private static Map<String, Workpackage> mainWorkpackageMap = new LinkedHashMap<>(); // k : code , v :
																		// Workpackage
	public static final Workpackage E_1 = new Workpackage("1.", Color.GRAY, null);
	/**
	 * A child constant must come after its parent. If the parent field were still null at that
	 * point, the child would be registered as a main Workpackage.
	 */
	public static final Workpackage E_1_1 = new Workpackage("1.1", Color.DARKGRAY, E_1);
	public static final Workpackage E_1_2 = new Workpackage("1.2", Color.DARKSLATEGRAY, E_1);
	public static final Workpackage E_1_3 = new Workpackage("1.3", Color.DIMGRAY, E_1);
	public static final Workpackage E_2 = new Workpackage("2.", Color.PURPLE, null);
	public static final Workpackage E_2_1 = new Workpackage("2.1", Color.MEDIUMPURPLE, E_2);
	public static final Workpackage E_2_2 = new Workpackage("2.2", Color.MEDIUMORCHID, E_2);
	public static final Workpackage E_3 = new Workpackage("3.", Color.RED, null);
	public static final Workpackage E_3_1 = new Workpackage("3.1", Color.MEDIUMVIOLETRED, E_3);
	public static final Workpackage E_3_2 = new Workpackage("3.2", Color.PALEVIOLETRED, E_3);
	public static final Workpackage E_3_3 = new Workpackage("3.3", Color.INDIANRED, E_3);
	public static final Workpackage E_3_4 = new Workpackage("3.4", Color.DARKRED, E_3);
	public static final Workpackage E_3_5 = new Workpackage("3.5", Color.ORANGERED, E_3);
	public static final Workpackage E_3_6 = new Workpackage("3.6", Color.ORANGE, E_3);
	public static final Workpackage E_3_7 = new Workpackage("3.7", Color.TOMATO, E_3);
	public static final Workpackage E_3_8 = new Workpackage("3.8", Color.RED, E_3);
	public static final Workpackage E_4 = new Workpackage("4.", Color.MAROON, null);
	public static final Workpackage E_4_1 = new Workpackage("4.1", Color.BROWN, E_4);
	public static final Workpackage E_4_2 = new Workpackage("4.2", Color.SANDYBROWN, E_4);
	public static final Workpackage E_4_3 = new Workpackage("4.3", Color.SADDLEBROWN, E_4);
	public static final Workpackage E_5 = new Workpackage("5.", Color.GREEN, null);
	public static final Workpackage E_5_1 = new Workpackage("5.1", Color.MEDIUMSEAGREEN, E_5);
	public static final Workpackage E_5_2 = new Workpackage("5.2", Color.PALEGREEN, E_5);
	public static final Workpackage E_5_3 = new Workpackage("5.3", Color.SEAGREEN, E_5);
	public static final Workpackage E_5_4 = new Workpackage("5.4", Color.SPRINGGREEN, E_5);
	public static final Workpackage E_5_5 = new Workpackage("5.5", Color.YELLOWGREEN, E_5);
	public static final Workpackage E_6 = new Workpackage("6.", Color.OLIVE, null);
	public static final Workpackage E_6_1 = new Workpackage("6.1", Color.OLIVEDRAB, E_6);
	public static final Workpackage E_6_2 = new Workpackage("6.2", Color.DARKOLIVEGREEN, E_6);
	public static final Workpackage E_6_3 = new Workpackage("6.3", Color.OLIVEDRAB, E_6);
	public static final Workpackage E_7 = new Workpackage("7.", Color.YELLOW, null);
	public static final Workpackage E_7_1 = new Workpackage("7.1", Color.GREENYELLOW, E_7);
	public static final Workpackage E_7_2 = new Workpackage("7.2", Color.LIGHTYELLOW, E_7);
	public static final Workpackage E_7_3 = new Workpackage("7.3", Color.YELLOWGREEN, E_7);
	public static final Workpackage E_8 = new Workpackage("8.", Color.SKYBLUE, null);
	public static final Workpackage E_8_1 = new Workpackage("8.1", Color.DARKBLUE, E_8);
	public static final Workpackage E_8_2 = new Workpackage("8.2", Color.ALICEBLUE, E_8);
	public static final Workpackage E_8_3 = new Workpackage("8.3", Color.BLUEVIOLET, E_8);
	public static final Workpackage E_8_4 = new Workpackage("8.4", Color.CADETBLUE, E_8);
	public static final Workpackage E_8_5 = new Workpackage("8.5", Color.CORNFLOWERBLUE, E_8);
	public static final Workpackage E_8_6 = new Workpackage("8.6", Color.RED, E_8);
	public static final Workpackage E_8_7 = new Workpackage("8.7", Color.RED, E_8);
	public static final Workpackage E_9 = new Workpackage("9.", Color.BLUE, null);
	public static final Workpackage E_9_1 = new Workpackage("9.1", Color.TURQUOISE, E_9);
	public static final Workpackage E_9_2 = new Workpackage("9.2", Color.STEELBLUE, E_9);
	public static final Workpackage E_10 = new Workpackage("10.", Color.YELLOW, null);
	public static final Workpackage E_10_1 = new Workpackage("10.1", Color.GREENYELLOW, E_10);
	public static final Workpackage E_10_2 = new Workpackage("10.2", Color.LIGHTGOLDENRODYELLOW, E_10);
	public static final Workpackage E_10_3 = new Workpackage("10.3", Color.LIGHTYELLOW, E_10);
	public static final Workpackage E_10_4 = new Workpackage("10.4", Color.YELLOWGREEN, E_10);
	public static final Workpackage E_10_5 = new Workpackage("10.5", Color.YELLOW, E_10);
	public static final Workpackage E_10_6 = new Workpackage("10.6", Color.YELLOW, E_10);
	public static final Workpackage E_11 = new Workpackage("11.", Color.ROSYBROWN, null);
	public static final Workpackage E_11_1 = new Workpackage("11.1", Color.LIGHTBLUE, E_11);
	public static final Workpackage E_11_2 = new Workpackage("11.2", Color.AQUA, E_11);
	public static final Workpackage E_11_3 = new Workpackage("11.3", Color.AQUAMARINE, E_11);
	public static final Workpackage E_12 = new Workpackage("12.", Color.CRIMSON, null);
	public static final Workpackage E_13 = new Workpackage("13.", Color.SILVER, null);

	/**
	 * These caches are filled on the first call to the getters and never rebuilt. Workpackages
	 * created or map changes made after that first call do not appear in them.
	 */
	private static List<Workpackage> unmodifiableWorkpackageList = null;
	private static List<Workpackage> unmodifiableMainWorkpackageList = null;
	private static List<String> unmodifiableWorkpackageCodeList = null;
	private static List<String> unmodifiableMainWorkpackageCodeList = null;
	
	private String code;
	private String colorWeb;
	private Workpackage parent;
	private List<Workpackage> children;

	/**
	 * @return {@link #parent}
	 */
	public Workpackage getParent() {
		return parent;
	}

	protected Workpackage(String code, Color color, Workpackage parent) {
		this.code = code;
		// This runs during class loading. CoconBimMainController.getPreferences() must already
		// answer when Workpackage is first touched. setWorkpackageColor receives this before
		// parent is assigned and before it is registered in the maps.
		setColor(color);
		this.parent = parent;
		// A repeated code replaces the earlier map entry, but a child is still appended to its
		// parent's children. Both objects then stay in that list.
		workpackageMap.put(code, this);
		if (parent == null) {
			mainWorkpackageMap.put(code, this);
		} else {
			if (parent.children == null) {
				parent.children = new ArrayList<>();
			}
			parent.children.add(this);
		}
	}

	/**
	 * Retrieves the resource label for this Workpackage. The key is "Workpackage.E_" followed by
	 * the code without its trailing dot and with the remaining dots replaced by underscores.
	 *
	 * @return {@link CoconResources#getString(String)}
	 */
	public String getLabel() {
		String smallCode = code;
		// This is true only when the first dot is the last character, which marks a main code.
		// "1." becomes "Workpackage.E_1" and "3.2" becomes "Workpackage.E_3_2".
		if (code.indexOf(".") == code.length() - 1) {
			smallCode = code.substring(0, code.length() - 1);
		}
		smallCode = smallCode.replace(".", "_");
		String keyString = new StringBuilder("Workpackage.E_").append(smallCode).toString();
		return CoconResources.getString(keyString);
	}

	/**
	 * @return the Workpackage code such as "2." for a main Workpackage or "1.1" for a second
	 *         level Workpackage.
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * @return the Workpackage code such as "2." for a main Workpackage
	 * or "1.1" for a second level Workpackage.<br>
	 * For export of Building Structure to ".rs2ex", the Workpackage code must
	 * be converted as follows :
	 * <li>"E 1." is exported as "E 1"</li>
	 * <li>"E 1.1" is exported as "1"</li>
	 * <li>"E 1.2" is exported as "2"</li>
	 * <li>...</li>
	 */
	public String getCodeForRs2eXmlxport() {
		// Main "10." gives "10". Child "10.1" gives "1", so children of different parents, such as
		// "1.1" and "2.1", export the same value.
		if (parent == null) {
		 return code.substring(0, code.length()-1);
		} else {
			String smallCode = code;
			int i = code.indexOf(".");
			smallCode = code.substring(i + 1, code.length());
			return smallCode;
		}
	}

	/**
	 * @return the Color for this Workpackage.
	 */
	public Color getColor() {
		return Color.web(colorWeb);
	}

	/**
	 * Sets the Color for this Workpackage.
	 * 
	 * @param color
	 */
	public void setColor(Color color) {
		// The color is kept as an RGB string, so getColor builds a new Color from it. Each call
		// also writes the color to the preferences.
		colorWeb = ColorUtils.toRGBCode(color);
		CoconBimMainController.getPreferences().setWorkpackageColor(this, Color.web(colorWeb));
	}

	public static Workpackage getWorkpackageFromCode(String code) {
		// The key must match exactly, so "1." finds E_1 while "1" does not. An unknown code only
		// prints a message and returns null.
		Workpackage wp = workpackageMap.get(code);
		if (wp == null)
			System.out.println(new StringBuilder("Workpackage - getWorkpackageFromCode unknown Workpackage code:")
					.append(code).toString());
		return wp;
	}

	public String toString() {
		// Each call performs a resource lookup through getLabel.
		return getLabel();
	}

	/**
	 * @return the workpackageMap
	 */
	public static Map<String, Workpackage> getWorkpackageMap() {
		// This returns the live map, not a copy. Changes made through it affect
		// getWorkpackageFromCode.
		return workpackageMap;
	}

	public static Map<String, Workpackage> getMainWorkpackageMap() {
		return mainWorkpackageMap;
	}

	/**
	 * @return the Unmodifiable workpackageList
	 */
	public static List<Workpackage> getWorkpackageList() {
		if (unmodifiableWorkpackageList == null) {
			List<Workpackage> workpackageList = new ArrayList<>();
			for (Map.Entry<String, Workpackage> entry : workpackageMap.entrySet()) {
				workpackageList.add(entry.getValue());
			}
			unmodifiableWorkpackageList = Collections.unmodifiableList(workpackageList);
		}
		return unmodifiableWorkpackageList;
	}

	public static List<String> getWorkpackageCodeList() {
		if (unmodifiableWorkpackageCodeList == null) {
			List<String> workpackageCodeList = new ArrayList<>();
			for (Map.Entry<String, Workpackage> entry : workpackageMap.entrySet()) {
				workpackageCodeList.add(entry.getKey());
			}
			unmodifiableWorkpackageCodeList = Collections.unmodifiableList(workpackageCodeList);
		}
		return unmodifiableWorkpackageCodeList;
	}

	/**
	 * @return the main Workpackage list
	 */
	public static List<Workpackage> getMainWorkpackageList() {
		if (unmodifiableMainWorkpackageList == null) {
			List<Workpackage> mainWorkpackageList = new ArrayList<>();
			for (Map.Entry<String, Workpackage> entry : mainWorkpackageMap.entrySet()) {
				mainWorkpackageList.add(entry.getValue());
			}
			unmodifiableMainWorkpackageList = Collections.unmodifiableList(mainWorkpackageList);
		}
		return unmodifiableMainWorkpackageList;
	}

	public static List<String> getMainWorkpackageCodeList() {
		if (unmodifiableMainWorkpackageCodeList == null) {
			List<String> mainWorkpackageCodeList = new ArrayList<>();
			for (Map.Entry<String, Workpackage> entry : mainWorkpackageMap.entrySet()) {
				mainWorkpackageCodeList.add(entry.getKey());
			}
			unmodifiableMainWorkpackageCodeList = Collections.unmodifiableList(mainWorkpackageCodeList);
		}
		return unmodifiableMainWorkpackageCodeList;
	}

	/**
	 * @return the children
	 */
	public List<Workpackage> getChildren() {
		// This is null for second-level Workpackages and for main ones without children, such as
		// "12." and "13.". The returned list is the live one.
		return children;
	}

	/**
	 * If this Workpackage has children, this method returns a list of the children' codes
	 * Returns null if no children exist
	 *
	 * @return the children Workpackage codes
	 */
	public List<String> getChildrenCodeList() {
		// This returns null, not an empty list, when there are no children.
		List<String> childreCodeList = null;
		if (children != null) {
			childreCodeList = new ArrayList<>();
			for (Workpackage child : children) {
				childreCodeList.add(child.getCode());
			}
			return childreCodeList;
		} else {
			return childreCodeList;
		}
	}

	public int compareTo(Workpackage o) {
		// This is plain string order, not numeric order. "10." sorts before "2.", and "1." sorts
		// before "1.1".
		return getCode().compareTo(o.getCode());
	}

	public String preferencesName() {
		return WORKPACKAGE;
	}

	public String stringForPreferences() {
		// For example "3.2;" followed by the stored RGB code. The code comes first and ';'
		// separates it from the color.
		return new StringBuilder(String.valueOf(code)).append(';').append(colorWeb).toString();
	}

}
