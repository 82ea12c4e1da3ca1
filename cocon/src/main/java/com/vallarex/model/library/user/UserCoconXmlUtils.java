/*
 * Reads and writes the cocon root element shared by the user's XML files. Reading parses a whole
 * file with a default DOM builder and returns its root only when that root is named cocon. Writing
 * creates that root in a document for the caller to fill.
 */
package com.vallarex.model.library.user;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Élément racine commun des fichiers XML de l'utilisateur (matériaux, éléments de construction,
 * préférences...) : &lt;cocon&gt;.
 */
public class UserCoconXmlUtils {

	public static final String COCON_ROOT_ELT_NAME = "cocon";

	/**
	 * Lit le fichier et retourne son élément racine &lt;cocon&gt;, ou null si le fichier ne peut pas
	 * être lu ou si sa racine n'est pas &lt;cocon&gt;.
	 */
	public static Element readCoconHeaderFromXmlFile(File file) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document xmlDoc = builder.parse(file);
			Element rootElt = xmlDoc.getDocumentElement();
			// The name is compared exactly and case-sensitively, so a root written as Cocon or
			// with a namespace prefix fails, and null is returned after the message.
			if (rootElt != null && COCON_ROOT_ELT_NAME.equals(rootElt.getNodeName())) {
				return rootElt;
			}
			System.out.println("UserCoconXmlUtils - racine <" + COCON_ROOT_ELT_NAME + "> absente : " + file);
		} catch (Exception e) {
			System.out.println("Exception - UserCoconXmlUtils readCoconHeaderFromXmlFile " + file + " : " + e);
		}
		return null;
	}

	/**
	 * Crée l'élément racine &lt;cocon&gt; du document et le retourne.
	 */
	public static Element writeCoconHeaderIntoXmlDoc(Document xmlDoc) {
		Element coconElt = xmlDoc.createElement(COCON_ROOT_ELT_NAME);
		// The document must not have a root element yet, because DOM allows only one element child
		// of a document and a second append throws.
		xmlDoc.appendChild(coconElt);
		return coconElt;
	}
}
