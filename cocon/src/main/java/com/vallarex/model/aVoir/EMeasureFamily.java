package com.vallarex.model.aVoir;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Famille de mesures. Regroupe les noms de classes d'entités IFC dont les
 * métrés relèvent d'un même type de mesure.
 */
public enum EMeasureFamily {
	/** métrés exprimés en nombre. */
	COUNT_BASED(EIfcElementGroup.countBasedClassNames),
	/** métrés exprimés en longueur. */
	LENGTH_BASED(EIfcElementGroup.lengthBasedClassNames),
	/** métrés exprimés en surface. */
	AREA_BASED(EIfcElementGroup.areaBasedClassNames),
	/** métrés exprimés en volume. */
	VOLUME_BASED(EIfcElementGroup.volumeBasedClassNames),
	/**
	 * Opening classes.
	 */
	OPENINGS(EIfcElementGroup.openingClassNames),
	/** toutes les classes des listes précédentes, plus les autres types. */
	ANY(EIfcElementGroup.countBasedClassNames, EIfcElementGroup.lengthBasedClassNames, EIfcElementGroup.areaBasedClassNames, EIfcElementGroup.volumeBasedClassNames,
			EIfcElementGroup.openingClassNames, EIfcElementGroup.anyTypeClassNames);

	/**
	 * Filled once per constant in the constructor. A class name present in several arrays appears
	 * once per array in ANY.
	 */
	private List<String> compatibleIfcClassNames = new ArrayList<>();

	/**
	 * Constructeur.
	 * 
	 * @param classNameLists
	 *            les listes de noms de classes d'entités Ifc compatibles avec
	 *            cette famille de mesure.
	 */
	private EMeasureFamily(String[]... classNameLists) {
		// Lists are appended in argument order, so ANY keeps the order count, length, area,
		// volume, openings, other types.
		for (String[] classNameList : classNameLists) {
			compatibleIfcClassNames.addAll(Arrays.asList(classNameList));
		}
	}

	/**
	 * Returns the internal list itself, so changes to it persist on the enum constant for every
	 * caller.
	 */
	public List<String> getCompatibleIfcClassNames() {
		return compatibleIfcClassNames;
	}
}
