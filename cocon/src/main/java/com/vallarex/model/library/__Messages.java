/*
 * Looks up text in the com.vallarex.model.library.messages resource bundle, which is loaded once
 * when the class initialises. Missing keys produce visible markers instead of exceptions.
 */
package com.vallarex.model.library;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class __Messages {
	private static final String BUNDLE_NAME = "com.vallarex.model.library.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private __Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives "!key!", so the gap shows in the interface instead of stopping
			// it.
			return '!' + key + '!';
		}
	}
	
	
	/**
	 * Tries key first, then alternativeKey. If neither exists, or a lookup throws, for example on
	 * a null key, the result is "!key|alternativeKey!".
	 */
	public static String getStringOrAlternative(String key, String alternativeKey) {
		try {
			if(RESOURCE_BUNDLE.containsKey(key)) {
				return getString(key);
			}
			else if(RESOURCE_BUNDLE.containsKey(alternativeKey)){
				return getString(alternativeKey);
			}
		}catch (Exception e) {
			// TODO: Afficher un message d'erreur?
		}
		
		return '!' + key + '|' + alternativeKey + '!';
	}
}
