/*
 * Serializable bundle of the Mathieres library's contents with public fields. Families are indexed
 * by their parent's unique id, and materials, equipment types and services by their family's
 * unique id, plus the sources keyed by string. Java serialization of the bundle works only if
 * every list, map and element it refers to is itself serializable.
 */
package com.vallarex.model.library.mathieres;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contenu de la bibliothèque Mathieres écrit en un bloc dans son fichier sérialisé : familles,
 * objets par famille et sources.
 */
public class MathieresData implements Serializable {

	private static final long serialVersionUID = 1L;

	public Map<CoUniqueId, List<ILiMaterial>> materialByFamilyMap;
	public Map<CoUniqueId, List<ILiMaterialFamily>> materialFamilyByParentMap;
	public Map<CoUniqueId, List<ILiEquipment>> equipmentTypeByFamilyMap;
	public Map<CoUniqueId, List<ILiEquipmentFamily>> equipmentTypeFamilyByParentMap;
	public Map<CoUniqueId, List<ILiService>> serviceByFamilyMap;
	public Map<CoUniqueId, List<ILiServiceFamily>> serviceFamilyByParentMap;
	/**
	 * Declared as LinkedHashMap, so the order of the sources survives serialization.
	 */
	public LinkedHashMap<String, MathieresSource> mathieresSourcesMap;
}
