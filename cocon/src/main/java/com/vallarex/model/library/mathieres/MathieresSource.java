/*
 * Holds one entry of the Mathieres sources sheet, with labels and descriptions keyed by language
 * code plus a single id, comment, link and country code. The constructor stores a first label.
 * Further setLabel calls either add a language or replace the label of a language already present.
 * The no-argument getLabel resolves the default locale's language and falls back to the French
 * label.
 */
package com.vallarex.model.library.mathieres;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Source des données Mathieres (onglet "Sources") : libellés et descriptions traduits, identifiant,
 * commentaire, lien et pays.
 */
public class MathieresSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_LANG_CODE = "fr";

	private Map<String, String> labels = new HashMap<>();
	private Map<String, String> descriptions = new HashMap<>();
	private String id;
	private String comment;
	private String hyperlink;
	private String countryCode;

	public MathieresSource(String label, String langCode) {
		setLabel(label, langCode);
	}

	public void setLabel(String label, String langCode) {
		labels.put(langCode, label);
	}

	/**
	 * Libellé dans la langue courante, ou à défaut en français.
	 */
	public String getLabel() {
		// Example: with an English default locale and only a "fr" label, getLabel("en") is null,
		// so the French label is returned. If neither label exists, the result is null.
		String label = getLabel(Locale.getDefault().getLanguage());
		return (label != null) ? label : getLabel(DEFAULT_LANG_CODE);
	}

	public String getLabel(String langCode) {
		return labels.get(langCode);
	}

	public void setDescription(String description, String langCode) {
		descriptions.put(langCode, description);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
