/*
 * Turns an IFC material select into a MaterialListInfo. getMaterialListInfo first unwraps a layer
 * set usage to its layer set, then picks one branch by runtime kind and fills the list in IFC
 * order. The list is named after the set's own label, or else after its materials. The getName and
 * getText helpers let null labels and null materials pass through as null names instead of
 * failing.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMaterial;
import com.welvorix.ifctoolbox.ifc.IfcMaterialConstituent;
import com.welvorix.ifctoolbox.ifc.IfcMaterialConstituentSet;
import com.welvorix.ifctoolbox.ifc.IfcMaterialLayer;
import com.welvorix.ifctoolbox.ifc.IfcMaterialLayerSet;
import com.welvorix.ifctoolbox.ifc.IfcMaterialLayerSetUsage;
import com.welvorix.ifctoolbox.ifc.IfcMaterialList;
import com.welvorix.ifctoolbox.ifc.IfcMaterialSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the material description of an element or element type (the relating material of its
 * IfcRelAssociatesMaterial) as a named list of materials, each with a thickness when the IFC
 * gives one (material layers).
 */
public class XfcMaterialSelect {

	/** A named list of materials, in IFC order. */
	public static class MaterialListInfo {
		public String name;
		public List<MaterialInfo> materialInfos = new ArrayList<>();
	}

	/** One material of the list; thickness in mm, null when the IFC gives none. */
	public static class MaterialInfo {
		public String name;
		public Double thickness;

		public MaterialInfo(String name, Double thickness) {
			this.name = name;
			this.thickness = thickness;
		}
	}

	/**
	 * Handles a material, a material list, a layer set (directly or through its usage), a
	 * constituent and a constituent set. Layer thicknesses, in model units, are multiplied by
	 * scaleToMm. A list without a name of its own is named after its materials, joined by " / ".
	 *
	 * @return the material list, or null for any other kind of material select
	 */
	public static MaterialListInfo getMaterialListInfo(IfcMaterialSelect materialSelect, double scaleToMm) {
		MaterialListInfo materialListInfo = new MaterialListInfo();
		Object material = materialSelect;
		// Unwrapping first lets a usage fall into the layer set branch below. A usage with no
		// layer set becomes null and ends in the null return.
		if (material instanceof IfcMaterialLayerSetUsage) {
			material = ((IfcMaterialLayerSetUsage) material).getForLayerSet();
		}
		if (material instanceof IfcMaterialLayerSet) {
			IfcMaterialLayerSet layerSet = (IfcMaterialLayerSet) material;
			materialListInfo.name = getText(layerSet.getLayerSetName());
			// A set without layers still returns an info object, with no material entries.
			if (layerSet.getMaterialLayers() != null) {
				for (IfcMaterialLayer layer : layerSet.getMaterialLayers()) {
					Double thickness = null;
					// The thickness is read through the schema's own interface because each IFC
					// version declares it separately. A layer matching neither interface, or with
					// no thickness, keeps null. For example, 0.2 in model units with scaleToMm
					// 1000 gives 200.
					if (layer instanceof IfcMaterialLayer.Ifc2x3 && ((IfcMaterialLayer.Ifc2x3) layer).getLayerThickness() != null) {
						thickness = ((IfcMaterialLayer.Ifc2x3) layer).getLayerThickness().getValue() * scaleToMm;
					} else if (layer instanceof IfcMaterialLayer.Ifc4 && ((IfcMaterialLayer.Ifc4) layer).getLayerThickness() != null) {
						thickness = ((IfcMaterialLayer.Ifc4) layer).getLayerThickness().getValue() * scaleToMm;
					}
					// A layer without a material still adds an entry, with a null name, so the
					// entries stay aligned with the layers.
					materialListInfo.materialInfos.add(new MaterialInfo(getName(layer.getMaterial()), thickness));
				}
			}
		} else if (material instanceof IfcMaterial) {
			materialListInfo.materialInfos.add(new MaterialInfo(getName((IfcMaterial) material), null));
		} else if (material instanceof IfcMaterialList) {
			IfcMaterialList materialList = (IfcMaterialList) material;
			if (materialList.getMaterials() != null) {
				for (IfcMaterial listedMaterial : materialList.getMaterials()) {
					materialListInfo.materialInfos.add(new MaterialInfo(getName(listedMaterial), null));
				}
			}
		} else if (material instanceof IfcMaterialConstituentSet) {
			IfcMaterialConstituentSet constituentSet = (IfcMaterialConstituentSet) material;
			materialListInfo.name = getText(constituentSet.getName());
			if (constituentSet.getMaterialConstituents() != null) {
				for (IfcMaterialConstituent constituent : constituentSet.getMaterialConstituents()) {
					materialListInfo.materialInfos.add(new MaterialInfo(getName(constituent), null));
				}
			}
		} else if (material instanceof IfcMaterialConstituent) {
			materialListInfo.materialInfos.add(new MaterialInfo(getName((IfcMaterialConstituent) material), null));
		} else {
			// Every other kind ends here, a null select included, since instanceof is false for
			// null.
			return null;
		}
		// Reached with no name when the branch set none: single materials and lists never set one,
		// and sets leave it null only when their label is null.
		if (materialListInfo.name == null) {
			List<String> names = new ArrayList<>();
			for (MaterialInfo materialInfo : materialListInfo.materialInfos) {
				if (materialInfo.name != null) {
					names.add(materialInfo.name);
				}
			}
			// Null names are skipped, so the materials "Brick", an unnamed one and "Plaster" give
			// "Brick / Plaster".
			materialListInfo.name = String.join(" / ", names);
		}
		return materialListInfo;
	}

	private static String getName(IfcMaterial material) {
		return (material != null) ? getText(material.getName()) : null;
	}

	/** A constituent is named after itself, or else after its material. */
	private static String getName(IfcMaterialConstituent constituent) {
		String name = getText(constituent.getName());
		return (name != null) ? name : getName(constituent.getMaterial());
	}

	private static String getText(IfcLabel label) {
		// Null labels map to null, so callers can treat a missing IFC label as a missing name.
		return (label != null) ? label.getDecodedValue() : null;
	}
}
