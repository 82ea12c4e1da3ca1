/*
 * Builds the groups of IFC class names once, when this class is first loaded, from
 * E_EltClassName_Measure: one group per measure type, with doors and windows set apart as
 * openings. Names follow the enum's declaration order, and a new constant joins its group with no
 * change here.
 */
package com.vallarex.model.aVoir;

import com.vallarex.xfc.data.EMeasureType;

import java.util.ArrayList;
import java.util.List;

/**
 * Noms des classes d'éléments IFC regroupés par famille de mesure de leurs métrés.
 */
public class EIfcElementGroup {

	public static final String[] countBasedClassNames = classNames(EMeasureType.Count, false);
	public static final String[] lengthBasedClassNames = classNames(EMeasureType.Length, false);
	public static final String[] areaBasedClassNames = classNames(EMeasureType.Area, false);
	public static final String[] volumeBasedClassNames = classNames(EMeasureType.Volume, false);
	public static final String[] openingClassNames = classNames(null, true);
	/** classes dont les métrés relèvent d'un autre type de mesure */
	public static final String[] anyTypeClassNames = otherClassNames();

	/**
	 * Openings match whatever measureType is given, and the opening short-circuit keeps a null
	 * measureType from being dereferenced; for other classes measureType must not be null. For
	 * example, IfcDoor (Count, opening) goes into openingClassNames, not countBasedClassNames.
	 */
	private static String[] classNames(EMeasureType measureType, boolean opening) {
		List<String> names = new ArrayList<>();
		for (E_EltClassName_Measure e : E_EltClassName_Measure.values()) {
			if (e.isOpening() == opening && (opening || measureType.equals(e.getMeasureType()))) {
				names.add(e.getIfcName());
			}
		}
		return names.toArray(new String[0]);
	}

	private static String[] otherClassNames() {
		List<String> names = new ArrayList<>();
		for (E_EltClassName_Measure e : E_EltClassName_Measure.values()) {
			EMeasureType measureType = e.getMeasureType();
			if (!e.isOpening() && !EMeasureType.Count.equals(measureType) && !EMeasureType.Length.equals(measureType)
					&& !EMeasureType.Area.equals(measureType) && !EMeasureType.Volume.equals(measureType)) {
				names.add(e.getIfcName());
			}
		}
		return names.toArray(new String[0]);
	}
}
