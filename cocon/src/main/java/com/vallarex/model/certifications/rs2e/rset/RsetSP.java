/*
 * Builds maps of the batiment B and C output elements with the same version-dependent paths as
 * RsetEP. The difference is that it returns LinkedHashMaps, so callers iterate the entries in the
 * order they appear in the document.
 */
package com.vallarex.model.certifications.rs2e.rset;

import com.vallarex.model.utils.XmlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RsetSP extends Rset {

	public static Integer getIndex(Element epElt) {
		return XmlUtils.getEltIntegerValue(epElt, "Index", null);
	}

	public static String getName(Element epElt) {
		return XmlUtils.getEltStringValue(epElt, "Name", null);
	}

	/**
	 * Duplicates the path selection in RsetEP.Root_getEPBatimentBMap; the two must change
	 * together.
	 */
	public static Map<Integer, Element> Root_getSPBatimentBMap(Element rootElt) throws XPathExpressionException {
		
		// Versions starting with "20" are RE2020 files, whose outputs are nested under RSET.
		String version = RsetEP.getEltStringValue(rootElt, "Version");
		boolean isRE2020 = version.startsWith("20");	
		
		XPathExpression expr = null;
		if ( isRE2020 ) {
			expr = compileExpression("RSET/Sortie_Projet/Sortie_Batiment_B_Collection/Sortie_Batiment_B");
		} else {
			expr = compileExpression("Sortie_Projet/Sortie_Batiment_B_Collection/Sortie_Batiment_B");
		}			
		
		NodeList nl = (NodeList) expr.evaluate(rootElt, XPathConstants.NODESET);
		// The map iterates in first-insertion order, and a repeated key keeps its original
		// position while taking the newer value. For example, indices 2, 1, 2 iterate as 2 then 1,
		// with key 2 mapped to the third element.
		Map<Integer, Element> map = new LinkedHashMap<Integer, Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Element spBatimentCElt = (Element) nl.item(i);
			Integer index = getIndex(spBatimentCElt);
			map.put(index, spBatimentCElt);
		}
		return map;
	}

	/**
	 * Mirrors the B lookup with C collection names and also keeps document order.
	 */
	public static Map<Integer, Element> Root_getSPBatimentCMap(Element rootElt) throws XPathExpressionException {
		
		// Versions starting with "20" are RE2020 files, whose outputs are nested under RSET.
		String version = RsetEP.getEltStringValue(rootElt, "Version");
		boolean isRE2020 = version.startsWith("20");	
		
		XPathExpression expr = null;
		if ( isRE2020 ) {
			expr = compileExpression("RSET/Sortie_Projet/Sortie_Batiment_C_Collection/Sortie_Batiment_C");
		} else {
			expr = compileExpression("Sortie_Projet/Sortie_Batiment_C_Collection/Sortie_Batiment_C");
		}			
		
		NodeList nl = (NodeList) expr.evaluate(rootElt, XPathConstants.NODESET);
		Map<Integer, Element> map = new LinkedHashMap<Integer, Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			Element spBatimentCElt = (Element) nl.item(i);
			Integer index = getIndex(spBatimentCElt);
			map.put(index, spBatimentCElt);
		}
		return map;
	}
}
