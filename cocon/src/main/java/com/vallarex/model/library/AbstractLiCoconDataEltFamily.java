package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoMsg;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Superclasse des classes contenant les données des catégories et des documents
 */
public abstract class AbstractLiCoconDataEltFamily extends AbstractLiEltFamily {

	/** *************************************************************
	 * version de la classe utilisée pour la compatibilité des éléments sérialisés (les librairies par exemple)
	 */
	private static final long serialVersionUID = 1L;

	public AbstractLiCoconDataEltFamily() {
		super();
	}

	public AbstractLiCoconDataEltFamily( CoUniqueId _unicqueId) {
		super(_unicqueId);
	}
	
	public AbstractLiCoconDataEltFamily(
			CoUniqueId _uniqueId, 
			String _label,
			String _libraryId,
			CoUniqueId _parentFamilyUniqueId,
			String _auhor, 
			LocalDateTime _creationDate,
			LocalDateTime _modificationDate) {
		super( _uniqueId, _libraryId, _parentFamilyUniqueId, _auhor, _creationDate, _modificationDate);
		// setLabel checks read-only state through the library found from the libraryId set by
		// super. If that library is read-only, the label is not set, and the returned message is
		// not kept.
		setLabel(_label);
	}

	/**
	 * Le libellé commun s'il y a des traductions sinon le libellé par défaut
	 */
	protected String label;


	/**
	 * Le libellés traduits par leur code langue s'il y a des traductions sinon null
	 */
	protected Map<String, String> translatedLabels;

	/**
	 * Transient : chaine contenant le label en minuscules sans accents (pour gagner du temps)
	 */
	protected transient String unaccentedLowerCaseLabel;

	/**
	 * Transient : contient le libellé utilisé pour le calcul 
	 */
	protected transient String unaccentedLowerCaseLabel_labelReference;

	
	@Override
	public String getLabel() {
		return getLabel(Locale.getDefault().getLanguage(), true);
	}

	@Override
	public String getLabel(String langCode, boolean returnsDefaultLabelIfNull) { 
		String l = null;
		if ( translatedLabels != null)
			l = translatedLabels.get( langCode);
		if ( returnsDefaultLabelIfNull)
        	return  l != null ? l : label;
        return l;
	}
	
	@Override
	public String getUnaccentedLowerCaseLabel() {
		// The cache is keyed on the label resolved for the current default language. It is
		// recomputed whenever that language or its label changes.
		String translatedLabel = getLabel( Locale.getDefault().getLanguage(), true);
		if ( unaccentedLowerCaseLabel_labelReference == null ||
			!unaccentedLowerCaseLabel_labelReference.equals( translatedLabel)) {
			unaccentedLowerCaseLabel_labelReference = translatedLabel;
			unaccentedLowerCaseLabel = CoUtils.getUnaccentedLowerCaseString( translatedLabel);
		}
		return unaccentedLowerCaseLabel;
	}

	@Override
	public ICoMsg setLabel(String _label) {
		ICoMsg processMsg = checkNotReadOnly();
		if ( processMsg == null) {
			// The default label is stored, and the same text is also stored as the translation for
			// the current default language.
			label = _label;
			processMsg = setLabel( _label, Locale.getDefault().getLanguage());
		}
		return processMsg;
	}

	@Override
	public ICoMsg setLabel(String _label, String _langCode) {
		ICoMsg processMsg = checkNotReadOnly();
		if ( processMsg == null) {
			if ( translatedLabels == null)
				translatedLabels = new HashMap<String, String>();
			translatedLabels.put(_langCode, _label);
			// Clearing the reference forces the cached form to be recomputed on the next
			// getUnaccentedLowerCaseLabel call.
			unaccentedLowerCaseLabel_labelReference = null;
		}
		return processMsg;
	}

	@Override
	public Map<String, String> getTranslatedLabels() {
		// translatedLabels stays null until a label is set. In that case an empty map is returned.
		if ( translatedLabels == null)
			return Collections.emptyMap();
		return Collections.unmodifiableMap( translatedLabels); 
	}

}
