/*
 * Writes one configurator parameter as a numbered "parametre" element with nom, valeur and unite
 * children. Rs2E_donnees_composant calls add_donnees_configurateur once per list entry and passes
 * a running number that starts at 1.
 */
package com.vallarex.gui.fx.certifications.rs2e.xml;

import com.vallarex.model.utils.XmlUtils;

import org.w3c.dom.Element;

public class RSEnvParametreConfigurateur {
	String nom;
	String valeur;
	String unite;
	
	
	public RSEnvParametreConfigurateur(String nom, String valeur,
			String unite) {
		super();
		this.nom = nom;
		this.valeur = valeur;
		this.unite = unite;
	}



	public void add_donnees_configurateur(Element donnees_configurateurtElt, int numero ) {
		Element parametretElt = XmlUtils.appendElement(donnees_configurateurtElt,"parametre");
		// numero is written as its decimal text, so 3 becomes "3".
		parametretElt.setAttribute("numero", new StringBuilder().append(numero).toString());
		XmlUtils.appendElement( parametretElt,"nom", nom );
		XmlUtils.appendElement( parametretElt,"valeur", valeur);
		XmlUtils.appendElement( parametretElt,"unite", unite );
	}
}
