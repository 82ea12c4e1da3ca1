/*
 * Holds the data of one RS2E component entry and writes it into a DOM tree.
 * xml_add_donnees_composant appends a "donnees_composant" element under the given lot element and
 * writes the scalar fields as child elements in a fixed order. It then hands each configurator
 * parameter to RSEnvParametreConfigurateur with its number. The constructor sets the fields, and
 * the getters read them back.
 */
package com.vallarex.gui.fx.certifications.rs2e.xml;

import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_donnees;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.utils.XmlUtils;

import java.util.List;

import org.w3c.dom.Element;

public class Rs2E_donnees_composant {
	E_id_base id_base;
	String id_fiche;
	String id_fiche_configurateur;
	String version_configurateur;
	String id_produit ;

	String nom ;
	E_Rs2e_unite_uf unite_uf ;
	double quantite;
	int dve;
	E_Rs2e_type_donnees type_donnees ;
	String commentaire;

	/**
	 * Optional list of configurator parameters: null leaves out the whole donnees_configurateur
	 * element, while an empty list still writes that element with no children.
	 */
	List<RSEnvParametreConfigurateur> donnees_configurateur;
	
	
	
	public Rs2E_donnees_composant(E_id_base id_base, String id_fiche,
			String id_fiche_configurateur, String version_configurateur,
			String id_produit, String nom, E_Rs2e_unite_uf unite_uf,
			double quantite, int dve, E_Rs2e_type_donnees type_donnees,
			String commentaire,
			List<RSEnvParametreConfigurateur> donnees_configurateur) {
		super();
		this.id_base = id_base;
		this.id_fiche = id_fiche;
		this.id_fiche_configurateur = id_fiche_configurateur;
		this.version_configurateur = version_configurateur;
		this.id_produit = id_produit;
		this.nom = nom;
		this.unite_uf = unite_uf;
		this.quantite = quantite;
		this.dve = dve;
		this.type_donnees = type_donnees;
		this.commentaire = commentaire;
		this.donnees_configurateur = donnees_configurateur;
	}


	/**
	 * id_base, unite_uf and type_donnees are dereferenced without any check, so they must be
	 * non-null; the String fields are passed to XmlUtils unchanged.
	 */
	public void xml_add_donnees_composant(Element lotElt) {
		Element donnees_composantElt = XmlUtils.appendElement(lotElt,"donnees_composant");
		XmlUtils.appendElement( donnees_composantElt,"id_base",new StringBuilder().append(id_base.getValue()).toString());
		XmlUtils.appendElement( donnees_composantElt,"id_fiche", id_fiche);
		XmlUtils.appendElement( donnees_composantElt,"id_fiche_configurateur", id_fiche_configurateur );
		XmlUtils.appendElement( donnees_composantElt,"version_configurateur", version_configurateur);
		XmlUtils.appendElement( donnees_composantElt,"id_produit", id_produit );
		XmlUtils.appendElement( donnees_composantElt,"nom", nom );
		XmlUtils.appendElement( donnees_composantElt,"unite_uf",new StringBuilder().append(unite_uf.getValue()).toString());
		// A double is written in Java's default text form, so a quantity of 2 becomes "2.0" and
		// 0.0001 becomes "1.0E-4".
		XmlUtils.appendElement( donnees_composantElt,"quantite", new StringBuilder().append( quantite).toString());
		XmlUtils.appendElement( donnees_composantElt,"dve", new StringBuilder().append(dve).toString());
		XmlUtils.appendElement( donnees_composantElt,"type_donnees",new StringBuilder().append( type_donnees.getType_donnees()).toString() );
		XmlUtils.appendElement( donnees_composantElt,"commentaire", commentaire );
		
		if (  donnees_configurateur != null ){
			Element donnees_donnees_configurateurElt = XmlUtils.appendElement(donnees_composantElt,"donnees_configurateur");
			// Parameters are numbered from 1 in list order, so a list of three gives numero 1, 2
			// and 3.
			int numero=1;
			for (RSEnvParametreConfigurateur parametre : donnees_configurateur) {
				parametre.add_donnees_configurateur(donnees_donnees_configurateurElt,numero++);			
			}
		}
		
		// The empty-name check runs after the element is built, so a component without a name is
		// still written to the XML and is only reported on standard output.
		if ( nom == null || nom.length() == 0 ){
			String pbRegleMetier = "Pb. règle métier E+C-: xml_add_donnees_composant";
			pbRegleMetier += " - nom: " + this.nom;
			pbRegleMetier += donnees_composantElt.toString();
			System.out.println(pbRegleMetier);
		}		
	}
	
	/**
	 * Lists only part of the fields, for logging; the configurator data, version, dve,
	 * type_donnees and comment are left out.
	 */
	public String toString() {
		String s = "";
		s += "id_base: " + id_base ;
		s += " id_fiche:"+ id_fiche ;
		s += " id_produit:"+ id_produit ;
		s += " unite_uf:"+ unite_uf ;
		s += " quantite:"+ quantite ;
		s += " nom:"+ nom ;
		return s;
	}


	/**
	 * Returns the same value as getNom.
	 */
	public String getLabel() {
		return nom;
	}


	public E_id_base getId_base() {
		return id_base;
	}


	public String getId_fiche() {
		return id_fiche;
	}


	public String getId_fiche_configurateur() {
		return id_fiche_configurateur;
	}


	public String getVersion_configurateur() {
		return version_configurateur;
	}


	public String getId_produit() {
		return id_produit;
	}


	public String getNom() {
		return nom;
	}


	public E_Rs2e_unite_uf getUnite_uf() {
		return unite_uf;
	}


	public double getQuantite() {
		return quantite;
	}


	public int getDve() {
		return dve;
	}


	public E_Rs2e_type_donnees getType_donnees() {
		return type_donnees;
	}


	public String getCommentaire() {
		return commentaire;
	}


	public List<RSEnvParametreConfigurateur> getDonnees_configurateur() {
		return donnees_configurateur;
	}

}
