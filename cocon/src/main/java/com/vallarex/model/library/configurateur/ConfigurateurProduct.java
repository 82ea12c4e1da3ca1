/*
 * Holds one product exported by an environmental declaration configurator, read from and written
 * to an EPDC XML element: identification fields, a parameter list, and indicator values grouped by
 * LCA phase. Data comes in through the File constructor, which parses the file and finds the
 * element, or through fillDataFromXmlElement on an element the caller already has. writeAxXmlNode
 * writes the same structure back under a parent element. Each fill replaces both collections
 * rather than merging into them, and phase and indicator codes that LcaPhase or LcaNativeIndicator
 * do not resolve are dropped on read.
 */
package com.vallarex.model.library.configurateur;

import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.utils.XmlUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Produit exporté par un configurateur de déclarations environnementales (élément &lt;EPDC&gt;) :
 * identification, unité fonctionnelle, paramètres et valeurs d'impacts par phase et indicateur.
 * <p>
 * Structure de l'élément &lt;EPDC&gt; lue et écrite ici :
 * 
 * <pre>
 * &lt;EPDC&gt;
 *   &lt;name/&gt; &lt;functionalUnit/&gt; &lt;configuratorName/&gt; &lt;configuratorVersion/&gt; &lt;configuratorCode/&gt;
 *   &lt;EPDCId/&gt; &lt;parentEPDId/&gt; &lt;publicAddress/&gt; &lt;unitId/&gt; &lt;quantity/&gt; &lt;TLD/&gt;
 *   &lt;parameters&gt;&lt;parameter name="" value="" unitId=""/&gt;...&lt;/parameters&gt;
 *   &lt;impacts&gt;&lt;phase code=""&gt;&lt;ind code="" val=""/&gt;...&lt;/phase&gt;...&lt;/impacts&gt;
 * &lt;/EPDC&gt;
 * </pre>
 */
public class ConfigurateurProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String functionalUnit;
	private String configuratorName;
	private String configuratorVersion;
	/**
	 * configuratorCode and unitId are primitives that fall back to 0 when read, so they are always
	 * written back, while the nullable quantity and TLD are left out of the output when null.
	 */
	private int configuratorCode;
	private String EPDCId;
	private String parentEPDId;
	private String publicAddress;
	private int unitId;
	private Float quantity;
	private Integer TLD;
	private List<ConfigurateurParameter> parameters = new ArrayList<>();
	/**
	 * Insertion-ordered at both levels when filled from XML, so phases and their indicators are
	 * written back in the order they were read.
	 */
	private Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap = new LinkedHashMap<>();

	/**
	 * Leaves every scalar at its default and both collections empty, so writing it emits codes of
	 * 0 and empty parameters and impacts elements.
	 */
	public ConfigurateurProduct() {
	}

	/**
	 * Lit le fichier exporté par le configurateur : son premier élément &lt;EPDC&gt; (ou sa racine).
	 */
	public ConfigurateurProduct(File file) {
		// Any failure in parsing or filling is caught and printed rather than thrown, leaving the
		// object at its defaults, or partly filled if the error came during
		// fillDataFromXmlElement.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Turning off external entities, external DTD loading and XInclude keeps the parser
			// from reading anything beyond the given file.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			Document xmlDoc = dbf.newDocumentBuilder().parse(file);
			Element rootElt = xmlDoc.getDocumentElement();
			// A root named EPDC is used as is; otherwise the first EPDC descendant in document
			// order is used, and if there is none the root itself is filled from.
			Element EPDC = rootElt;
			if (!"EPDC".equals(rootElt.getNodeName())) {
				NodeList epdcNodes = rootElt.getElementsByTagName("EPDC");
				if (epdcNodes.getLength() > 0) {
					EPDC = (Element) epdcNodes.item(0);
				}
			}
			fillDataFromXmlElement(EPDC);
		} catch (Exception e) {
			System.out.println("Exception - ConfigurateurProduct lecture de " + file + " : " + e);
		}
	}

	/**
	 * Overwrites every field, the collections included; only configuratorCode and unitId pass 0 as
	 * an explicit fallback to XmlUtils, while quantity and TLD use the variants that can yield
	 * null.
	 */
	public void fillDataFromXmlElement(Element EPDC) {
		name = XmlUtils.getEltStringValue(EPDC, "name");
		functionalUnit = XmlUtils.getEltStringValue(EPDC, "functionalUnit");
		configuratorName = XmlUtils.getEltStringValue(EPDC, "configuratorName");
		configuratorVersion = XmlUtils.getEltStringValue(EPDC, "configuratorVersion");
		configuratorCode = XmlUtils.getEltIntegerValue(EPDC, "configuratorCode", 0);
		EPDCId = XmlUtils.getEltStringValue(EPDC, "EPDCId");
		parentEPDId = XmlUtils.getEltStringValue(EPDC, "parentEPDId");
		publicAddress = XmlUtils.getEltStringValue(EPDC, "publicAddress");
		unitId = XmlUtils.getEltIntegerValue(EPDC, "unitId", 0);
		quantity = XmlUtils.getEltFloatValue(EPDC, "quantity");
		TLD = XmlUtils.getEltIntegerValue(EPDC, "TLD");

		parameters = new ArrayList<>();
		// getElementsByTagName searches all descendants, so parameter elements are found whether
		// or not they sit inside the parameters wrapper, and deeper ones are collected too.
		NodeList parameterNodes = EPDC.getElementsByTagName("parameter");
		for (int i = 0; i < parameterNodes.getLength(); i++) {
			Element parameterElt = (Element) parameterNodes.item(i);
			// Per DOM, a missing attribute gives an empty string, so parameters read here never
			// hold null strings.
			parameters.add(new ConfigurateurParameter(parameterElt.getAttribute("name"), parameterElt.getAttribute("value"),
					parameterElt.getAttribute("unitId")));
		}

		indicatorGroupMap = new LinkedHashMap<>();
		NodeList phaseNodes = EPDC.getElementsByTagName("phase");
		for (int i = 0; i < phaseNodes.getLength(); i++) {
			Element phaseElt = (Element) phaseNodes.item(i);
			LcaPhase phase = LcaPhase.getPhaseForCode(phaseElt.getAttribute("code"));
			// An unknown phase code skips that whole phase and its indicators, with a line on
			// standard output.
			if (phase == null) {
				System.out.println("ConfigurateurProduct - phase inconnue " + phaseElt.getAttribute("code"));
				continue;
			}
			Map<LcaNativeIndicator, Float> indicatorMap = new LinkedHashMap<>();
			// Only ind elements inside this phase element are gathered, though at any depth.
			NodeList indNodes = phaseElt.getElementsByTagName("ind");
			for (int j = 0; j < indNodes.getLength(); j++) {
				Element indElt = (Element) indNodes.item(j);
				LcaNativeIndicator indicator = LcaNativeIndicator.getIndicatorForCode(indElt.getAttribute("code"));
				// Indicators with an unknown code or a null value from getAttrDoubleValue are
				// dropped without notice; kept values are narrowed to float, so 0.1234567891
				// becomes about 0.12345679.
				Double value = XmlUtils.getAttrDoubleValue(indElt, "val");
				if (indicator != null && value != null) {
					indicatorMap.put(indicator, value.floatValue());
				}
			}
			// When two phase elements share a code, the later map replaces the earlier one but
			// keeps the earlier one's position in the LinkedHashMap.
			indicatorGroupMap.put(phase, indicatorMap);
		}
	}

	/**
	 * Écrit l'élément &lt;EPDC&gt; sous l'élément parent.
	 */
	public void writeAxXmlNode(Element parent) {
		// Each call appends a new EPDC child, so calling it twice on one parent gives two
		// elements.
		Element EPDC = XmlUtils.appendElement(parent, "EPDC");
		appendIfNotNull(EPDC, "name", name);
		appendIfNotNull(EPDC, "functionalUnit", functionalUnit);
		appendIfNotNull(EPDC, "configuratorName", configuratorName);
		appendIfNotNull(EPDC, "configuratorVersion", configuratorVersion);
		// Written even when it is 0, unlike the fields that go through appendIfNotNull.
		XmlUtils.appendElement(EPDC, "configuratorCode", "" + configuratorCode);
		appendIfNotNull(EPDC, "EPDCId", EPDCId);
		appendIfNotNull(EPDC, "parentEPDId", parentEPDId);
		appendIfNotNull(EPDC, "publicAddress", publicAddress);
		XmlUtils.appendElement(EPDC, "unitId", "" + unitId);
		appendIfNotNull(EPDC, "quantity", quantity);
		appendIfNotNull(EPDC, "TLD", TLD);

		// The parameters and impacts wrappers are always written, even when empty.
		Element parametersElt = XmlUtils.appendElement(EPDC, "parameters");
		for (ConfigurateurParameter parameter : parameters) {
			Element parameterElt = XmlUtils.appendElement(parametersElt, "parameter");
			parameterElt.setAttribute("name", parameter.getName());
			parameterElt.setAttribute("value", parameter.getValue());
			parameterElt.setAttribute("unitId", parameter.getParamUnitId());
		}

		Element impactsElt = XmlUtils.appendElement(EPDC, "impacts");
		for (Map.Entry<LcaPhase, Map<LcaNativeIndicator, Float>> phaseEntry : indicatorGroupMap.entrySet()) {
			// Every phase key gets an element, even one with an empty indicator map.
			Element phaseElt = XmlUtils.appendElement(impactsElt, "phase");
			phaseElt.setAttribute("code", phaseEntry.getKey().getPhaseCode());
			for (Map.Entry<LcaNativeIndicator, Float> indEntry : phaseEntry.getValue().entrySet()) {
				// Null values can only get in through the live map returned by
				// getIndicatorGroupMap; skipping them keeps the text "null" out of the val
				// attribute.
				if (indEntry.getValue() != null) {
					Element indElt = XmlUtils.appendElement(phaseElt, "ind");
					indElt.setAttribute("code", indEntry.getKey().getIndicatorCode());
					// Float's string form is written, so 12.5f gives 12.5 and 0.0001f gives
					// 1.0E-4.
					indElt.setAttribute("val", "" + indEntry.getValue());
				}
			}
		}
	}

	/**
	 * Calling toString lets the String, Float and Integer fields share one path, so a quantity of
	 * 2.5f is written as 2.5.
	 */
	private static void appendIfNotNull(Element parent, String eltName, Object value) {
		if (value != null) {
			XmlUtils.appendElement(parent, eltName, value.toString());
		}
	}

	public String getName() {
		return name;
	}

	public String getFunctionalUnit() {
		return functionalUnit;
	}

	public String getConfiguratorName() {
		return configuratorName;
	}

	public String getConfiguratorVersion() {
		return configuratorVersion;
	}

	public int getConfiguratorCode() {
		return configuratorCode;
	}

	public String getEPDCId() {
		return EPDCId;
	}

	public String getParentEPDId() {
		return parentEPDId;
	}

	public String getPublicAddress() {
		return publicAddress;
	}

	public int getUnitId() {
		return unitId;
	}

	public Float getQuantity() {
		return quantity;
	}

	public Integer getTLD() {
		return TLD;
	}

	/**
	 * Returns the live list, so changes made by a caller show up in later writes and are undone by
	 * the next fill.
	 */
	public List<ConfigurateurParameter> getParameters() {
		return parameters;
	}

	/**
	 * Returns the live map, whose changes show up in later writes.
	 */
	public Map<LcaPhase, Map<LcaNativeIndicator, Float>> getIndicatorGroupMap() {
		return indicatorGroupMap;
	}
}
