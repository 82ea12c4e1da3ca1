/*
 * Holds one RS2E service entry and writes it under a lot element as a "donnees_service" element.
 * The constructor copies the base identifier and the sheet identifier from the given ILiService
 * when it runs, so the fields keep the values read at that moment. xml_add_donnees_service writes
 * the mandatory fields first, then each optional classification only when it is set, then the
 * comment.
 */
package com.vallarex.gui.fx.certifications.rs2e.xml;

import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.utils.XmlUtils;

import org.w3c.dom.Element;

public class Rs2E_donnees_service {

	E_id_base id_base ;
	String id_fiche;
	double quantite;
	E_Rs2e_unite_uf unite_uf;
	E_Rs2e_chantier_consommations chantier_consommations;
	E_Rs2e_energie_vecteur energie_vecteur;
	E_Rs2e_energie_usage energie_usage;
	E_Rs2e_eau_type eau_type ;
	String commentaire;
	
	ILiService iLiService;
	
	/**
	 * sourceObject must be non-null, because its getters are called straight away.
	 */
	public Rs2E_donnees_service(ILiService sourceObject, double quantite,
			E_Rs2e_unite_uf unite_uf,
			E_Rs2e_chantier_consommations chantier_consommations,
			E_Rs2e_energie_vecteur energie_vecteur,
			E_Rs2e_energie_usage energie_usage, E_Rs2e_eau_type eau_type,
			String commentaire) {
		super();
		this.iLiService = sourceObject ;
		this.id_base = sourceObject.getE_id_base() ;
		this.id_fiche = sourceObject.getIdFdesInies() ;
		this.quantite = quantite;
		this.unite_uf = unite_uf;
		this.chantier_consommations = chantier_consommations;
		this.energie_vecteur = energie_vecteur;
		this.energie_usage = energie_usage;
		this.eau_type = eau_type;
		this.commentaire = commentaire;
	}





	/**
	 * id_base and unite_uf are dereferenced unconditionally and must be set; rsetInfos and dvp are
	 * read only when energie_usage is non-null.
	 */
	public void xml_add_donnees_service(Element lotElt,RsetInfos rsetInfos, int dvp) {
		Element donnees_serviceElt = XmlUtils.appendElement(lotElt,"donnees_service");
		XmlUtils.appendElement( donnees_serviceElt,"id_base",new StringBuilder().append(id_base.getValue()).toString());
		XmlUtils.appendElement( donnees_serviceElt,"id_fiche", id_fiche);
		XmlUtils.appendElement( donnees_serviceElt,"quantite", new StringBuilder().append(quantite).toString());
		XmlUtils.appendElement( donnees_serviceElt,"unite_uf",new StringBuilder().append(unite_uf.getValue()).toString());
		// Each optional enum produces an element only when it is non-null, so the output order is
		// chantier_consommations, energie_vecteur, eau_type, energie_usage, with absent ones
		// skipped.
		if ( chantier_consommations != null)
			XmlUtils.appendElement( donnees_serviceElt,"chantier_consommations",new StringBuilder().append(chantier_consommations.getValue()).toString());
		if (	energie_vecteur != null)
			XmlUtils.appendElement( donnees_serviceElt,"energie_vecteur",new StringBuilder().append(energie_vecteur.getValue()).toString());
		if (	eau_type != null)
			XmlUtils.appendElement( donnees_serviceElt,"eau_type",new StringBuilder().append(eau_type.getValue()).toString());
		if (	energie_usage != null){

			double sRef = rsetInfos.getSRef() ;
			// Example: quantite 1200, SRef 100 and dvp 50 give 1200 / 5000 = 0.24; because this is
			// double arithmetic, a zero SRef or dvp gives Infinity or NaN rather than an
			// exception.
			double qty = quantite/(sRef * dvp ) ;
			System.out.println(new StringBuilder().append("A FAIRE - RENSEIGNER xml_add_donnees_service - energie_usage - ").append(
					energie_usage.getValue()).append(" quantite:").append(quantite).append("\tqty:").append(qty).toString());
			
			XmlUtils.appendElement( donnees_serviceElt,"energie_usage",new StringBuilder().append(energie_usage.getValue()).toString());
		}
		// The comment element is always written last, after any optional elements.
		XmlUtils.appendElement( donnees_serviceElt,"commentaire", commentaire );
	}
	
	/**
	 * Leaves out unite_uf and energie_usage.
	 */
	public String toString() {
		String s = "";
		s += "id_base: " + id_base ;
		s += " id_fiche:"+ id_fiche ;
		s += " quantite:"+ quantite ;
		s += " chantier_consommations:"+ chantier_consommations ;
		s += " energie_vecteur:"+ energie_vecteur ;
		s += " eau_type:"+ eau_type ;
		s += " commentaire:"+ commentaire;
		return s;
	}
}
