/*
 * Static XPath helpers for a second layout of the document, whose element names are capitalised.
 * Input data is reached under Entree_Projet, and output data for batiments B and C under
 * Sortie_Projet. The two output lookups read the root's Version to decide how deep Sortie_Projet
 * sits. The remaining methods descend one collection at a time from an element returned earlier
 * and key each child by its Index. Several of them use a * wildcard, so they pick up every child
 * element regardless of its name.
 */
package com.vallarex.model.certifications.rs2e.rset;

import com.vallarex.model.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RsetEP extends Rset {

	/**
	 * Same "Index" lookup as RsetDC.getIndex. RsetDC's inverter lookup calls this method directly.
	 */
	public static Integer getIndex(Element epElt) {
		return XmlUtils.getEltIntegerValue(epElt, "Index", null);
	}

	/**
	 * Reads the capitalised "Name" child, which is distinct from RsetDC's lowercase "name".
	 */
	public static String getName(Element epElt) {
		return XmlUtils.getEltStringValue(epElt, "Name", null);
	}

	/**
	 * rootElt is the same element in both cases; only the path depth changes. For example, a
	 * Version whose first two characters are "20" adds the RSET/ step; any other value reads
	 * Sortie_Projet directly under rootElt.
	 */
	public static Map<Integer, Element> Root_getEPBatimentBMap(Element rootElt) throws XPathExpressionException {
		
		// Versions starting with "20" are RE2020 files, whose outputs are nested under RSET.
		String version = getEltStringValue(rootElt, "Version");
		boolean isRE2020 = version.startsWith("20");	
		
		XPathExpression expr = null;
		if ( isRE2020 ) {
			expr = compileExpression("RSET/Sortie_Projet/Sortie_Batiment_B_Collection/Sortie_Batiment_B");
		} else {
			expr = compileExpression("Sortie_Projet/Sortie_Batiment_B_Collection/Sortie_Batiment_B");
		}
		
		NodeList nl = (NodeList) expr.evaluate(rootElt, XPathConstants.NODESET);
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Element epBatimentElt = (Element) nl.item(i);
			Integer index = getIndex(epBatimentElt);
			// Duplicate Index values keep the last element, and HashMap iteration order does not
			// follow document order.
			map.put(index, epBatimentElt);
		}
		return map;
	}

	/**
	 * Mirrors the B lookup with C collection names. The version test and both paths must stay in
	 * step with it.
	 */
	public static Map<Integer, Element> Root_getEPBatimentCMap(Element rootElt) throws XPathExpressionException {
		
		// Versions starting with "20" are RE2020 files, whose outputs are nested under RSET.
		String version = getEltStringValue(rootElt, "Version");
		boolean isRE2020 = version.startsWith("20");	
		
		XPathExpression expr = null;
		if ( isRE2020 ) {
			expr = compileExpression("RSET/Sortie_Projet/Sortie_Batiment_C_Collection/Sortie_Batiment_C");
		} else {
			expr = compileExpression("Sortie_Projet/Sortie_Batiment_C_Collection/Sortie_Batiment_C");
		}
		
		NodeList nl = (NodeList) expr.evaluate(rootElt, XPathConstants.NODESET);
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Element epBatimentElt = (Element) nl.item(i);
			Integer index = getIndex(epBatimentElt);
			map.put(index, epBatimentElt);
		}
		return map;
	}

	/**
	 * This path has no version switch, so Entree_Projet is always expected directly under rootElt.
	 */
	public static Map<Integer, Element> Root_getEPGenerationMap(Element rootElt) throws XPathExpressionException {
		XPathExpression expr = compileExpression("Entree_Projet/Generation_Collection/Generation");
		NodeList nl = (NodeList) expr.evaluate(rootElt, XPathConstants.NODESET);
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Element epGenerationElt = (Element) nl.item(i);
			Integer index = getIndex(epGenerationElt);
			map.put(index, epGenerationElt);
		}
		return map;
	}

	public static Map<Integer, Element> Batiment_getEPZoneMap(Element epBatimentElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epBatimentElt != null) {
			XPathExpression expr = compileExpression("Zone_Collection/Zone");
			NodeList nl = (NodeList) expr.evaluate(epBatimentElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				// Makes the same call as getIndex, so the keys line up with the other maps.
				Integer index = XmlUtils.getEltIntegerValue(elt, "Index", null);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> Batiment_getEPPvInstallMap(Element epBatimentElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epBatimentElt != null) {
			// PV_install uses mixed case; the path must match the document's names exactly.
			XPathExpression expr = compileExpression("PV_install_Collection/PV_install");
			NodeList nl = (NodeList) expr.evaluate(epBatimentElt, XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Element elt = (Element) nl.item(i);
				Integer index = XmlUtils.getEltIntegerValue(elt, "Index", null);
				map.put(index, elt);
			}
			return map;
		} else {
			return map;
		}
	}

	public static Map<Integer, Element> Generation_getEPGenerateurMap(Element epGenerationElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epGenerationElt != null) {
			// The wildcard takes every child of Generateur_Collection, whatever its element name,
			// and keys each by Index.
			XPathExpression expr = compileExpression("Generateur_Collection/*");
			NodeList nl = (NodeList) expr.evaluate(epGenerationElt, XPathConstants.NODESET);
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

	public static Map<Integer, Element> Generation_getEPProductionStockageMap(Element epGenerationElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epGenerationElt != null) {
			// As with generators, any child of the collection counts; elements of different names
			// but equal Index overwrite one another.
			XPathExpression expr = compileExpression("Production_Stockage_ECS_Collection/*");
			NodeList nl = (NodeList) expr.evaluate(epGenerationElt, XPathConstants.NODESET);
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

	public static Map<Integer, Element> PvInstall_getEPOnduleurPvMap(Element epPvInstallElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epPvInstallElt != null) {
			// Expects a PV_install element from Batiment_getEPPvInstallMap.
			XPathExpression expr = compileExpression("Onduleur_PV_Collection/Onduleur_PV");
			NodeList nl = (NodeList) expr.evaluate(epPvInstallElt, XPathConstants.NODESET);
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

	public static Map<Integer, Element> OnduleurPv_getEPCapteurPvMap(Element epOnduleurPvElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epOnduleurPvElt != null) {
			// Expects an Onduleur_PV element from PvInstall_getEPOnduleurPvMap.
			XPathExpression expr = compileExpression("Capteur_PV_Collection/Capteur_PV");
			NodeList nl = (NodeList) expr.evaluate(epOnduleurPvElt, XPathConstants.NODESET);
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

	public static Map<Integer, Element> ProductionStockage_getEPSourceBallonBaseMap(Element epProductionStockageElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epProductionStockageElt!= null) {
			// Unlike RsetDC, which names source_ballon_base explicitly, this accepts any child
			// element.
			XPathExpression expr = compileExpression("Source_Ballon_Base_Collection/*");
			NodeList nl = (NodeList) expr.evaluate(epProductionStockageElt, XPathConstants.NODESET);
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
	
	public static Map<Integer, Element> ProductionStockage_getEPSourceBallonAppointMap(Element epProductionStockageElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epProductionStockageElt!= null) {
			// Same wildcard pattern as the base-source lookup, applied to the appoint collection.
			XPathExpression expr = compileExpression("Source_Ballon_Appoint_Collection/*");
			NodeList nl = (NodeList) expr.evaluate(epProductionStockageElt, XPathConstants.NODESET);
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

	public static Map<Integer, Element> Zone_getEPVentilationMecaniqueMap(Element epZoneElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epZoneElt != null) {
			// Accepts every child of the collection, unlike RsetDC, which matches only
			// ventilation_mecanique.
			XPathExpression expr = compileExpression("Ventilation_Mecanique_Collection/*");
			NodeList nl = (NodeList) expr.evaluate(epZoneElt, XPathConstants.NODESET);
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

	public static Map<Integer, Element> Zone_getEPPuitsClimatiqueMap(Element epZoneElt) throws XPathExpressionException {
		Map<Integer, Element> map = new HashMap<Integer, Element>();
		if (epZoneElt != null) {
			// Here the child name is fixed, so other element names under this collection are
			// ignored.
			XPathExpression expr = compileExpression("Puits_Climatique_Collection/Puits_Climatique");
			NodeList nl = (NodeList) expr.evaluate(epZoneElt, XPathConstants.NODESET);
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
