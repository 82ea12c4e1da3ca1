/*
 * Static helpers that walk an XML DOM and hand back the elements found at fixed relative XPath
 * paths. Root_getDCBatimentMap and Root_getDCGenerationMap start from the element that holds
 * Datas_Comp. Every other method takes one element those return, or one found further down, and
 * goes one collection level deeper. This lets callers chain lookups such as batiment → zone →
 * ventilation_mecanique, batiment → pv_install → onduleur_pv → capteur_pv, or generation →
 * production_stockage → source ballons. No state is kept between calls. A null argument to any
 * non-root method yields an empty collection, so a chain whose Map.get misses a key ends in an
 * empty result instead of an exception.
 */
package com.vallarex.model.certifications.rs2e.rset;

import com.vallarex.model.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RsetDC extends Rset {

	/**
	 * Reads the "Index" child through XmlUtils with null as the last argument; almost every map in
	 * this class is keyed by this value.
	 */
	public static Integer getIndex(Element dcElt) {
		return XmlUtils.getEltIntegerValue(dcElt, "Index", null);
	}

	/**
	 * Reads lowercase "name", while RsetEP and RsetSP read "Name"; XML names are case-sensitive,
	 * so these are different children.
	 */
	public static String getName(Element dcGenerationElt) {
		return XmlUtils.getEltStringValue(dcGenerationElt, "name", null);
	}

	/**
	 * The path is relative, so rootElt must be the direct parent of Datas_Comp; unlike the lookups
	 * below, there is no null check here.
	 */
	public static Map<Integer, Element> Root_getDCBatimentMap(Element rootElt) throws XPathExpressionException {
		XPathExpression expr = compileExpression("Datas_Comp/batiment_collection/batiment");
		NodeList nl = (NodeList) expr.evaluate(rootElt, XPathConstants.NODESET);
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Element dcBatimentElt = (Element) nl.item(i);
			Integer index = getIndex(dcBatimentElt);
			// A HashMap keeps only the last element per Index, so two batiments sharing an index
			// collapse to the later one. Iteration order is not document order, and a null index
			// becomes the single null key.
			map.put(index, dcBatimentElt);
		}
		return map;
	}

	/**
	 * Works like the batiment lookup but over generation_collection; the keys come from the same
	 * Index child.
	 */
	public static Map<Integer, Element> Root_getDCGenerationMap(Element rootElt) throws XPathExpressionException {
		XPathExpression expr = compileExpression("Datas_Comp/generation_collection/generation");
		NodeList nl = (NodeList) expr.evaluate(rootElt, XPathConstants.NODESET);
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Element dcGenerationElt = (Element) nl.item(i);
			Integer index = getIndex(dcGenerationElt);
			map.put(index, dcGenerationElt);
		}
		return map;
	}

	/**
	 * Returns the parois_opaques elements themselves, not their children, in document order. A
	 * null batiment gives a fresh empty list.
	 */
	public static List<Element> Batiment_getDCParoiOpaqueList(Element dcBatimentElt) throws XPathExpressionException {
		List<Element> list = new ArrayList<Element>();
		if (dcBatimentElt != null) {
			XPathExpression expr = compileExpression("enveloppe/parois_opaques");
			NodeList nl = (NodeList) expr.evaluate(dcBatimentElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				list.add(elt);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Works like the opaque-wall lookup but for parois_vitrees, again returning the matched
	 * elements in document order.
	 */
	public static List<Element> Batiment_getDCParoiVitreeList(Element dcBatimentElt) throws XPathExpressionException {
		List<Element> list = new ArrayList<Element>();
		if (dcBatimentElt != null) {
			XPathExpression expr = compileExpression("enveloppe/parois_vitrees");
			NodeList nl = (NodeList) expr.evaluate(dcBatimentElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				list.add(elt);
			}
			return list;
		} else {
			return list;
		}
	}

	public static Map<Integer, Element> Batiment_getDCZoneMap(Element dcBatimentElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcBatimentElt != null) {
			XPathExpression expr = compileExpression("zone_collection/zone");
			NodeList nl = (NodeList) expr.evaluate(dcBatimentElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				// Makes the same XmlUtils call that getIndex wraps, so the keys match those of the
				// other maps.
				Integer index = XmlUtils.getEltIntegerValue(elt, "Index", null);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> Batiment_getDCPvInstallMap(Element dcBatimentElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcBatimentElt != null) {
			XPathExpression expr = compileExpression("pv_install_collection/pv_install");
			NodeList nl = (NodeList) expr.evaluate(dcBatimentElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				// Keyed like the zones; duplicate indices keep the last pv_install found.
				Integer index = XmlUtils.getEltIntegerValue(elt, "Index", null);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	/**
	 * The generateur elements sit under a generation element from Root_getDCGenerationMap.
	 */
	public static Map<Integer, Element> Generation_getDCGenerateurMap(Element dcGenerationElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcGenerationElt != null) {
			XPathExpression expr = compileExpression("generateur_collection/generateur");
			NodeList nl = (NodeList) expr.evaluate(dcGenerationElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				Integer index = getIndex(elt);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> Generation_getDCProductionStockageMap(Element dcGenerationElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcGenerationElt != null) {
			XPathExpression expr = compileExpression("production_stockage_collection/production_stockage");
			NodeList nl = (NodeList) expr.evaluate(dcGenerationElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				Integer index = getIndex(elt);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	/**
	 * Unlike the map lookups, this keeps document order and duplicates. For example, ids 3, 1, 3
	 * give [3, 1, 3].
	 */
	public static List<Integer> Generation_getBatIndices(Element dcGenerationElt) throws XPathExpressionException {
		List<Integer> list = new ArrayList<Integer>();
		if (dcGenerationElt != null) {
			XPathExpression expr = compileExpression("id_bat_commun/id");
			NodeList nl = (NodeList) expr.evaluate(dcGenerationElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				// Integer.parseInt does not trim its input, so text such as " 3 " or an empty id
				// throws NumberFormatException. That exception is not declared and propagates to
				// the caller.
				list.add(Integer.parseInt(nl.item(i).getTextContent()));
			}
			return list;
		} else {
			return list;
		}
	}

	public static Map<Integer, Element> PvInstall_getDCOnduleurPvMap(Element dcPvInstallElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcPvInstallElt != null) {
			XPathExpression expr = compileExpression("onduleur_pv_collection/onduleur_pv");
			NodeList nl = (NodeList) expr.evaluate(dcPvInstallElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				// RsetEP.getIndex reads the same "Index" child with the same null argument as
				// getIndex here, so the keys are the same either way.
				Integer index = RsetEP.getIndex(elt);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> OnduleurPv_getDCCapteurPvMap(Element dcOnduleurPvElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcOnduleurPvElt != null) {
			// Expects an onduleur_pv element, as returned by PvInstall_getDCOnduleurPvMap.
			XPathExpression expr = compileExpression("capteur_pv_collection/capteur_pv");
			NodeList nl = (NodeList) expr.evaluate(dcOnduleurPvElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				Integer index = getIndex(elt);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> ProductionStockage_getDCSourceBallonBaseMap(Element dcProductionStockageElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcProductionStockageElt != null) {
			// Matches only children named source_ballon_base; other child names under this
			// collection are ignored.
			XPathExpression expr = compileExpression("source_ballon_base_collection/source_ballon_base");
			NodeList nl = (NodeList) expr.evaluate(dcProductionStockageElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				Integer index = getIndex(elt);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> ProductionStockage_getDCSourceBallonAppointMap(Element dcProductionStockageElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcProductionStockageElt != null) {
			// Unlike the base-source lookup, the wildcard matches every child element whatever its
			// name, each keyed by its Index. Because * selects only elements, the cast to Element
			// holds.
			XPathExpression expr = compileExpression("source_ballon_appoint_collection/*");
			NodeList nl = (NodeList) expr.evaluate(dcProductionStockageElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				Integer index = getIndex(elt);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> Zone_getDCVentilationMecaniqueMap(Element dcZoneElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (dcZoneElt != null) {
			// Expects a zone element from Batiment_getDCZoneMap; the ventilation entries are keyed
			// by Index like everything else.
			XPathExpression expr = compileExpression("ventilation_mecanique_collection/ventilation_mecanique");
			NodeList nl = (NodeList) expr.evaluate(dcZoneElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				Integer index = getIndex(elt);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}
}
