/*
 * Looks up localized strings by key in a resource bundle that is loaded once when the class
 * initializes.
 */
package com.vallarex.model.lca;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class __Messages {
	private static final String BUNDLE_NAME = "com.vallarex.model.lca.Messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private __Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key between exclamation marks, such as !title!, instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}
