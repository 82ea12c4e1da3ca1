/*
 * Reads one building's energy-study results and project contact details from a parsed XML document
 * and keeps them as plain fields read through getters. The constructor stores the model's
 * referential, reads the version and the three contact blocks under Datas_Comp/donnees_generales,
 * then picks the building's elements out of index-keyed maps built by RsetEP and RsetSP. It hands
 * those elements to fillBuildingInfos, which copies each numeric tag into its field, mostly with a
 * default of 0. No method here writes the fields after construction. getSRef and
 * getRs2eEnergyLevel derive their results from fields filled in that pass, so they are meaningful
 * only on an instance built from a document.
 */
package com.vallarex.model.certifications.rs2e.rset;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.utils.XmlUtils;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one building's results. Most getters return a single field, and several pairs of getters
 * return the same field under two names.
 */
public class RsetInfos
{
    /**
     * Set first in the constructor, even when the document is null, and read by getSRef to choose
     * the reference surface.
     */
    E_LcaReferentiel referentiel;

    // ------------------- Batiment --------------------------
    float   O_SURT = 0;
    /**
     * Living surface, which getSRef returns as the reference surface under RE2020 when it is
     * non-zero.
     */
    float   O_SHAB = 0;
    /**
     * Default and fallback reference surface in getSRef.
     */
    float   O_Shon_RT = 0;
    
    /**
     * Final-energy totals and end-use shares, each filled from the matching O_Cef_* tag of the SP
     * building C element.
     */
    float   cef_annuel = 0;
    float   cef_spe_annuel = 0;
    float   cef_ch_annuel = 0;
    float   cef_fr_annuel = 0;
    float   cef_ecs_annuel = 0;
    float   cef_aux_ventilateur_annuel = 0;
    float   cef_aux_distribution_annuel = 0;
    
    /**
     * Primary-energy totals and end-use shares, each filled from the matching O_Cep_* tag of the
     * SP building C element.
     */
    float   cep_annuel = 0;
    float   cep_spe_annuel = 0;
    float   cep_ch_annuel = 0;
    float   cep_fr_annuel = 0;
    float   cep_ecs_annuel = 0;
    float   cep_aux_ventilateur_annuel = 0;
    float   cep_aux_distribution_annuel = 0;
       
    /**
     * Imported-electricity final energy per end use, each filled from the O_Cef_elec_imp_* tag of
     * the same name.
     */
    float   cef_elec_imp_ch_annuel = 0;
    float   cef_elec_imp_fr_annuel = 0;
    float   cef_elec_imp_ecs_annuel = 0;
    float   cef_elec_imp_ecl_annuel = 0;
    float   cef_elec_imp_auxv_annuel = 0;
    float   cef_elec_imp_auxs_annuel = 0;
    /**
     * Keeps its O_ prefix and is returned by both getO_Cef_elec_imp_AUE_annuel and
     * getCef_elec_imp_AUE_annuel.
     */
    float   O_Cef_elec_imp_AUE_annuel = 0;
    /**
     * Filled from the same O_ep_Pro_COGE_annuel tag as ep_Pro_COGE_annuel, so the two fields
     * always hold the same value after fillBuildingInfos.
     */
    float   O_ep_Pro_COGE_annuel = 0;

    float   cef_us_mob_annuel = 0;
    float   cef_us_immob_annuel = 0;
    float   cef_AUE_annuel = 0;
    float   ef_Pro_PV_annuel = 0;
    /**
     * Filled from the tag O_E_ef_prelec_annuel, whose name has an extra E_ that this field name
     * lacks.
     */
    float   ef_prelec_annuel = 0;

    /**
     * The two annual balances and four thresholds drive getRs2eEnergyLevel: the niv_3_4 balance is
     * tested against max_4 and max_3, and the niv_1_2 balance against max_2 and max_1.
     */
    float   bilan_BEPOS_annuel_niv_1_2 = 0;
    float   bilan_BEPOS_annuel_niv_3_4 = 0;
    float   bilanBEPOS_max_1 = 0;
    float   bilanBEPOS_max_2 = 0;
    float   bilanBEPOS_max_3 = 0;
    float   bilanBEPOS_max_4 = 0;

    float   elec_imp_ch_annuel = 0;
    float   elec_imp_fr_annuel = 0;
    float   elec_imp_ecs_annuel = 0;
    float   elec_imp_ecl_annuel = 0;
    float   elec_imp_auxv_annuel = 0;
    float   elec_imp_auxs_annuel = 0;
    float   elec_imp_AUE_annuel = 0;

    float   cef_bois_annuel = 0;
    float   cef_charbon_annuel = 0;
    /**
     * Unlike the other numbers, these two ratios come from the EP building C element rather than
     * the SP one.
     */
    float   RatENR_rdch = 0;
    float   RatENR_rdfr = 0;


    //--------------- Energie primaire --------------------------------
    public float getO_Cep_auxv_elec_annuel()
    {
        // Returns the field without the O_ prefix, although the getter name carries it.
        return cep_auxv_elec_annuel;
    }
    public float getO_Cep_auxs_elec_annuel()
    {
        return cep_auxs_elec_annuel;
    }
    public float getO_Cep_ch_gaz_annuel()
    {
        return O_Cep_ch_gaz_annuel;
    }
    public float getO_Cep_fr_gaz_annuel()
    {
        return O_Cep_fr_gaz_annuel;
    }
    public float getO_Cep_ecs_gaz_annuel()
    {
        return O_Cep_ecs_gaz_annuel;
    }

    float   cep_ecs_elec_annuel = 0;
    float   cep_ecl_annuel = 0;
    float   cep_ch_elec_annuel = 0;
    float   cep_fr_elec_annuel = 0;
    float   cep_auxv_elec_annuel = 0;
    float   cep_auxs_elec_annuel = 0;
    float   cep_elec_annuel = 0;
    
    float   cep_bois_annuel = 0;
    float   cep_ch_bois_annuel = 0;
    float   cep_fr_bois_annuel = 0;
    float   cep_ecs_bois_annuel = 0;

    float   cep_charbon_annuel = 0;
    float   cep_ch_charbon_annuel = 0;
    float   cep_fr_charbon_annuel = 0;
    /**
     * Has no initializer and so starts at Java's default 0 for a float field, like its neighbours.
     */
    float   cep_ecs_charbon_annuel;

    float   cep_fioul_annuel = 0;
    float   cep_ch_fioul_annuel = 0;
    float   cep_fr_fioul_annuel = 0;
    float   cep_ecs_fioul_annuel = 0;

    float   cep_gaz_annuel = 0;
    /**
     * Gas end-use shares keep the O_ tag prefix, and each is returned by both a getO_Cep_* and a
     * getCep_* getter.
     */
    float   O_Cep_ch_gaz_annuel = 0;
    float   O_Cep_fr_gaz_annuel = 0;
    float   O_Cep_ecs_gaz_annuel = 0;

    float   O_TAC_elec_PV_annuel = 0;
    float   O_Eef_Prod_PV_annuel = 0;
    float   O_Eef_Prod_PV_AC_annuel = 0;

    /**
     * Filled from the R_Prelec tag, which has no O_ prefix, and only when the first read of that
     * tag is non-null.
     */
    float R_Prelec  = 0;
    
    float   O_TAC_Global_coge_annuel = 0;
    float   O_Eef_Prod_Coge_annuel = 0;
    float   O_Eef_Prod_Coge_AC_annuel = 0;    
    float   O_Eep_elec_exp_tot_annuel_niv_1_2 = 0;
    float   O_Eep_elec_exp_tot_annuel_niv_3_4 = 0;

    float   O_ep_Pro_PV_annuel = 0;
    float   ep_Pro_COGE_annuel = 0;
    float   TAC_COGE_annuel = 0;
    /**
     * Filled from the tag O_TAC_elec_annuel, which is separate from the O_TAC_elec_PV_annuel tag
     * behind O_TAC_elec_PV_annuel, and this is the value ratioAutoconsoPV is derived from.
     */
    float   TAC_PV_annuel = 0;
    
    float   bBio_annuel = 0;
    /**
     * These two ratios are computed from the TAC percentages rather than read from the document.
     */
    float   ratioAutoconsoCogeneration = 0;
    float   ratioAutoconsoPV = 0;
        
    // ------------------- Operation --------------------------
    String  maitre_oeuvre_nom;
    /**
     * Address strings start empty so that the constructor can append each address line to them.
     * The name, postal code and town fields hold whatever XmlUtils returns.
     */
    String  maitre_oeuvre_adresse = "";
    String  maitre_oeuvre_code_postal;
    String  maitre_oeuvre_ville;
   
    String  maitre_ouvrage_nom;
    String  maitre_ouvrage_adresse = "";
    String  maitre_ouvrage_code_postal;
    String  maitre_ouvrage_ville;

    String  operation_nom;
    String  operation_adresse = "";
    String  operation_code_postal;
    String  operation_ville;

    float   cef_fioul_annuel = 0;
    float   cef_ecs_fioul_annuel = 0;
    float   cef_gaz_annuel = 0;
    float   cef_reseau_chaleur_annuel = 0;
    /**
     * District-heating primary energy, total and per end use, filled from the
     * O_Cep_*reseau_chaleur_* tags.
     */
    float   O_Cep_res_annuel = 0;
    float   O_Cep_ch_res_ch_annuel = 0;
    float   O_Cep_fr_res_fr_annuel = 0;
    float   O_Cep_ecs_res_ecs_annuel = 0;

    public float getO_ep_Pro_COGE_annuel() {
        return O_ep_Pro_COGE_annuel;
    }
   
    public float getO_Cep_ecl_annuel() {
		return cep_ecl_annuel;
	}
    
    public float getO_Cep_res_annuel() {
		return O_Cep_res_annuel;
	}
	public float getO_Cep_ch_res_ch_annuel() {
		return O_Cep_ch_res_ch_annuel;
	}
	public float getO_Cep_fr_res_fr_annuel() {
		return O_Cep_fr_res_fr_annuel;
	}
	public float getO_Cep_ecs_res_ecs_annuel() {
		return O_Cep_ecs_res_ecs_annuel;
	}
    
    /**
     * Read from the root element's Version child.
     */
    String  version;

    public float getO_SURT() {
		return O_SURT;
	}
	public float getO_SHAB() {
		return O_SHAB;
	}
	public float getO_Shon_RT() {
		return O_Shon_RT;
	}
	public float getBilan_BEPOS_annuel_niv_1_2() {
            return bilan_BEPOS_annuel_niv_1_2;
    }
    public float getBilan_BEPOS_annuel_niv_3_4() {
            return bilan_BEPOS_annuel_niv_3_4;
    }
    /**
     * Picks the surface used as the reference: living surface for RE2020, Shon_RT for EPCM and for
     * any other referential, and Shon_RT again whenever the chosen value is 0. Example: RE2020
     * with O_SHAB 0 and O_Shon_RT 120 returns 120. Requires referentiel to be set, which the
     * constructor does first.
     */
    public float getSRef()
    {
        float sRef = getO_Shon_RT();
                if (referentiel.isRE2020())
        {
            sRef = getO_SHAB();
        } else if (referentiel.isEPCM())
        {
            sRef = getO_Shon_RT();
        }
        // A zero surface falls back to Shon_RT so that callers dividing by the result avoid a zero
        // whenever Shon_RT is non-zero.
        if (sRef == 0)
        {
            sRef = getO_Shon_RT();
        }

        return sRef;
    }
    /**
     * Returns the highest level whose threshold the balance stays strictly below, testing level 4
     * first. Example: niv_3_4 = 10 with max_4 = 5 and max_3 = 20 returns 3. With every value left
     * at 0, no strict comparison holds and the result is 0.
     */
    public int getRs2eEnergyLevel() {
            if (bilan_BEPOS_annuel_niv_3_4 < bilanBEPOS_max_4) return 4;
            if (bilan_BEPOS_annuel_niv_3_4 < bilanBEPOS_max_3) return 3;
            if (bilan_BEPOS_annuel_niv_1_2 < bilanBEPOS_max_2) return 2;
            if (bilan_BEPOS_annuel_niv_1_2 < bilanBEPOS_max_1) return 1;
            return 0;
    }

    public float getBilanBEPOS_max_1() {
        return bilanBEPOS_max_1;
    }

    public float getBilanBEPOS_max_2() {
        return bilanBEPOS_max_2;
    }

    public float getBilanBEPOS_max_3() {
        return bilanBEPOS_max_3;
    }

    public float getBilanBEPOS_max_4() {
        return bilanBEPOS_max_4;
    }
    public float getCep_annuel() {
            return cep_annuel;
    }

    public float getCep_spe_annuel() {
            return cep_spe_annuel;
    }

    public float getCep_ecs_elec_annuel() {
            return cep_ecs_elec_annuel;
    }

    public float getCep_ecl_annuel() {
            return cep_ecl_annuel;
    }

    public float getCep_ch_elec_annuel() {
            return cep_ch_elec_annuel;
    }

    public float getCep_fr_elec_annuel() {
            return cep_fr_elec_annuel;
    }

    public float getCep_elec_annuel() {
            return cep_elec_annuel;
    }
    public float getCep_ch_annuel() {
            return cep_ch_annuel;
    }

    public float getCep_fr_annuel() {
            return cep_fr_annuel;
    }

    public float getCep_ecs_annuel() {
            return cep_ecs_annuel;
    }

    public float getCep_aux_ventilateur_annuel() {
            return cep_aux_ventilateur_annuel;
    }

    public float getCep_aux_distribution_annuel() {
            return cep_aux_distribution_annuel;
    }

    public float getCep_bois_annuel() {
            return cep_bois_annuel;
    }


    public float getCep_ch_bois_annuel() {
            return cep_ch_bois_annuel;
    }

    public float getCep_fr_bois_annuel() {
            return cep_fr_bois_annuel;
    }

    public float getCep_ecs_bois_annuel() {
            return cep_ecs_bois_annuel;
    }

    public float getCep_fioul_annuel() {
            return cep_fioul_annuel;
    }

    public float getCep_ch_fioul_annuel() {
            return cep_ch_fioul_annuel;
    }

    public float getCep_fr_fioul_annuel() {
            return cep_fr_fioul_annuel;
    }

    public float getCep_ecs_fioul_annuel() {
            return cep_ecs_fioul_annuel;
    }

    public float getCep_gaz_annuel() {
            return cep_gaz_annuel;
    }

    public float getCep_ch_gaz_annuel() {
            return O_Cep_ch_gaz_annuel;
    }

    public float getCep_fr_gaz_annuel() {
            return O_Cep_fr_gaz_annuel;
    }

    public float getCep_ecs_gaz_annuel() {
            return O_Cep_ecs_gaz_annuel;
    }

    public float getCep_charbon_annuel() {
            return cep_charbon_annuel;
    }

    public float getCep_ch_charbon_annuel() {
            return cep_ch_charbon_annuel;
    }

    public float getCep_fr_charbon_annuel() {
            return cep_fr_charbon_annuel;
    }

    public float getCep_ecs_charbon_annuel() {
            return cep_ecs_charbon_annuel;
    }

    /**
     * Same value as getO_Cep_res_annuel.
     */
    public float getCep_reseau_annuel() {
            return O_Cep_res_annuel;
    }

    /**
     * Same value as getO_Cep_fr_res_fr_annuel.
     */
    public float getCep_fr_reseau_annuel() {
            return O_Cep_fr_res_fr_annuel;
    }

    public float getCep_ecs_reseau_annuel() {
            return O_Cep_ecs_res_ecs_annuel;
    }

    public float getEp_Pro_COGE_annuel() {
            return ep_Pro_COGE_annuel;
    }

    public float getTAC_COGE_annuel() {
            return TAC_COGE_annuel;
    }

    public float getO_Cef_elec_imp_AUE_annuel() {
            return O_Cef_elec_imp_AUE_annuel;
    }

    public float getO_Eep_elec_exp_tot_annuel_niv_1_2() {
            return O_Eep_elec_exp_tot_annuel_niv_1_2;
    }

    public float getO_Eep_elec_exp_tot_annuel_niv_3_4() {
            return O_Eep_elec_exp_tot_annuel_niv_3_4;
    }

    public float getO_TAC_elec_PV_annuel() {
        return O_TAC_elec_PV_annuel;
    }
    public float getO_Eef_Prod_PV_annuel() {
        return O_Eef_Prod_PV_annuel;
    }
    public float getO_Eef_Prod_PV_AC_annuel() {
        return O_Eef_Prod_PV_AC_annuel;
    }

    public float getO_TAC_Global_coge_annuel() {
        return O_TAC_Global_coge_annuel;
    }
    public float getO_Eef_Prod_Coge_annuel() {
        return O_Eef_Prod_Coge_annuel;
    }
    public float getO_Eef_Prod_Coge_AC_annuel() {
        return O_Eef_Prod_Coge_AC_annuel;
    }

    public float getR_Prelec() {
        return R_Prelec;
    }

    public float getO_ep_Pro_PV_annuel() {
            return O_ep_Pro_PV_annuel;
    }

    public float getTAC_PV_annuel() {
            return TAC_PV_annuel;
    }

    public float getbBio_annuel() {
            return bBio_annuel;
    }

    public float getRatioAutoconsoCogeneration() {
            return ratioAutoconsoCogeneration;
    }

    public float getRatioAutoconsoPV() {
            return ratioAutoconsoPV;
    }

    
    public String getMaitre_oeuvre_nom() {
        return maitre_oeuvre_nom;
    }
    public String getMaitre_oeuvre_adresse() {
        return maitre_oeuvre_adresse;
    }
    public String getMaitre_oeuvre_code_postal() {
        return maitre_oeuvre_code_postal;
    }
    public String getMaitre_oeuvre_ville() {
        return maitre_oeuvre_ville;
    }
    public String getMaitre_ouvrage_nom() {
        return maitre_ouvrage_nom;
    }
    public String getMaitre_ouvrage_adresse() {
        return maitre_ouvrage_adresse;
    }
    public String getMaitre_ouvrage_code_postal() {
        return maitre_ouvrage_code_postal;
    }
    public String getMaitre_ouvrage_ville() {
        return maitre_ouvrage_ville;
    }
    public String getOperation_nom() {
        return operation_nom;
    }
    public String getOperation_adresse() {
        return operation_adresse;
    }
    public String getOperation_code_postal() {
        return operation_code_postal;
    }
    public String getOperation_ville() {
        return operation_ville;
    }

    public float getCef_annuel() {
            return cef_annuel;
    }

    public float getCef_spe_annuel() {
            return cef_spe_annuel;
    }

    public float getCef_ch_annuel() {
            return cef_ch_annuel;
    }

    public float getCef_fr_annuel() {
            return cef_fr_annuel;
    }

    public float getCef_ecs_annuel() {
            return cef_ecs_annuel;
    }

    public float getCef_aux_ventilateur_annuel() {
            return cef_aux_ventilateur_annuel;
    }

    public float getCef_aux_distribution_annuel() {
            return cef_aux_distribution_annuel;
    }

    public float getCef_elec_imp_ch_annuel() {
            return cef_elec_imp_ch_annuel;
    }

    public float getCef_elec_imp_fr_annuel() {
            return cef_elec_imp_fr_annuel;
    }

    public float getCef_elec_imp_ecs_annuel() {
            return cef_elec_imp_ecs_annuel;
    }

    public float getCef_elec_imp_ecl_annuel() {
            return cef_elec_imp_ecl_annuel;
    }

    public float getCef_elec_imp_auxv_annuel() {
            return cef_elec_imp_auxv_annuel;
    }

    public float getCef_elec_imp_auxs_annuel() {
            return cef_elec_imp_auxs_annuel;
    }
    /**
     * Same value as getO_Cef_elec_imp_AUE_annuel.
     */
    public float getCef_elec_imp_AUE_annuel() {
            return O_Cef_elec_imp_AUE_annuel;
    }
    public float getCef_us_mob_annuel() {
            return cef_us_mob_annuel;
    }

    public float getCef_us_immob_annuel() {
            return cef_us_immob_annuel;
    }

    public float getCef_AUE_annuel() {
            return cef_AUE_annuel;
    }

    public float getEf_Pro_PV_annuel() {
            return ef_Pro_PV_annuel;
    }

    public float getEf_prelec_annuel() {
            return ef_prelec_annuel;
    }

    public float getElec_imp_ch_annuel() {
            return elec_imp_ch_annuel;
    }

    public float getElec_imp_fr_annuel() {
            return elec_imp_fr_annuel;
    }

    public float getElec_imp_ecs_annuel() {
            return elec_imp_ecs_annuel;
    }

    public float getElec_imp_ecl_annuel() {
            return elec_imp_ecl_annuel;
    }

    public float getElec_imp_auxv_annuel() {
            return elec_imp_auxv_annuel;
    }

    public float getElec_imp_auxs_annuel() {
            return elec_imp_auxs_annuel;
    }

    public float getElec_imp_AUE_annuel() {
            return elec_imp_AUE_annuel;
    }

    public float getCef_bois_annuel() {
            return cef_bois_annuel;
    }

    public float getCef_charbon_annuel() {
            return cef_charbon_annuel;
    }

    public float getCef_fioul_annuel() {
            return cef_fioul_annuel;
    }
    public float getCef_ecs_fioul_annuel() {
                return cef_ecs_fioul_annuel;
    }

    public float getCef_gaz_annuel() {
            return cef_gaz_annuel;
    }

    public float getCef_reseau_chaleur_annuel() {
            return cef_reseau_chaleur_annuel;
    }

    public float getRatENR_rdch() {
            return RatENR_rdch;
    }

    public float getRatENR_rdfr() {
            return RatENR_rdfr;
    }

    /**
     * Alias of getCef_annuel, returning the same field.
     */
    public float getO_Cef_annuel() {
            return cef_annuel;
    }

    /**
     * Alias of getCef_spe_annuel.
     */
    public float getO_Cef_spe_annuel() {
            return cef_spe_annuel;
    }

    public String getVersion() {
        return version;
    }

    
    /**
     * Builds the infos for the building at rsetBuildingIndex. Everything runs inside one try
     * block, so a failure part way leaves the fields read before it filled and the rest at their
     * initial values. The exception is printed and not rethrown.
     */
    public RsetInfos(Document rsetXmlDoc, Integer rsetBuildingIndex, CoconModel coconModel)
    {
        try
        {
            // Assigned before the document check, so getSRef can run even on an instance built
            // without a document.
            this.referentiel = coconModel.getReferentiel();
            if (rsetXmlDoc != null)
            {
                Element rsetRootElt = rsetXmlDoc.getDocumentElement();

                version = RsetEP.getEltStringValue(rsetRootElt, "Version");
                
                // Each contact block is read the same way: name, postal code and town as child
                // strings, then every adresse/ligne text appended with a trailing newline.
                // Example: lines A and B give "A\nB\n".
                Element maitre_oeuvreElt = (Element) XmlUtils.getNode(rsetRootElt, "Datas_Comp/donnees_generales/maitre_oeuvre");
                maitre_oeuvre_nom = XmlUtils.getEltStringValue(maitre_oeuvreElt, "nom");
                maitre_oeuvre_code_postal = XmlUtils.getEltStringValue(maitre_oeuvreElt, "code_postal");
                maitre_oeuvre_ville = XmlUtils.getEltStringValue(maitre_oeuvreElt, "ville");                
                Element maitre_oeuvre_adresseElt = (Element) XmlUtils.getNode(rsetRootElt, "Datas_Comp/donnees_generales/maitre_oeuvre/adresse");
                // One entry per ligne child of the address element, read in document order.
                NodeList lignesNode = XmlUtils.getNodeList(maitre_oeuvre_adresseElt, "ligne");
                if (lignesNode != null)
                {
                    for (int i = 0; i < lignesNode.getLength(); i++)
                    {
                        Node ligNode = lignesNode.item(i);
                        String lig = ligNode.getTextContent();
                        // Only non-null text is appended, so a missing text adds nothing, not the
                        // string "null".
                        if (lig != null)
                        {
                            maitre_oeuvre_adresse += lig + "\n";
                        }
                    }
                }

                Element maitre_ouvrageElt = (Element) XmlUtils.getNode(rsetRootElt, "Datas_Comp/donnees_generales/maitre_ouvrage");
                maitre_ouvrage_nom = XmlUtils.getEltStringValue(maitre_ouvrageElt, "nom");
                maitre_ouvrage_code_postal = XmlUtils.getEltStringValue(maitre_ouvrageElt, "code_postal");
                maitre_ouvrage_ville = XmlUtils.getEltStringValue(maitre_ouvrageElt, "ville");                
                Element maitre_ouvrage_adresseElt = (Element) XmlUtils.getNode(rsetRootElt, "Datas_Comp/donnees_generales/maitre_ouvrage/adresse");
                lignesNode = XmlUtils.getNodeList(maitre_ouvrage_adresseElt, "ligne");
                if (lignesNode != null)
                {
                    for (int i = 0; i < lignesNode.getLength(); i++)
                    {
                        Node ligNode = lignesNode.item(i);
                        String lig = ligNode.getTextContent();
                        if (lig != null)
                        {
                            maitre_ouvrage_adresse += lig + "\n";
                        }
                    }
                }

                Element operationElt = (Element) XmlUtils.getNode(rsetRootElt, "Datas_Comp/donnees_generales/operation");
                operation_nom = XmlUtils.getEltStringValue(operationElt, "nom");
                operation_code_postal = XmlUtils.getEltStringValue(operationElt, "code_postal");
                operation_ville = XmlUtils.getEltStringValue(operationElt, "ville");                
                Element operation_adresseElt = (Element) XmlUtils.getNode(rsetRootElt, "Datas_Comp/donnees_generales/operation/adresse");
                lignesNode = XmlUtils.getNodeList(operation_adresseElt, "ligne");
                if (lignesNode != null)
                {
                    for (int i = 0; i < lignesNode.getLength(); i++)
                    {
                        Node ligNode = lignesNode.item(i);
                        String lig = ligNode.getTextContent();
                        if (lig != null)
                        {
                            operation_adresse += lig + "\n";
                        }
                    }
                }

                // The maps are keyed by building index, and Map.get returns null when the index
                // has no entry, so a wrong index passes null elements on to fillBuildingInfos.
                Map<Integer, Element> epBatBEltMap = RsetEP.Root_getEPBatimentBMap(rsetRootElt);
                Map<Integer, Element> epBatCEltMap = RsetEP.Root_getEPBatimentCMap(rsetRootElt);
                Element rsetEPBatBElt = epBatBEltMap.get(rsetBuildingIndex);
                Element rsetEPBatCElt = epBatCEltMap.get(rsetBuildingIndex);

                Map<Integer, Element> spBatBEltMap = RsetSP.Root_getSPBatimentBMap(rsetRootElt);
                Map<Integer, Element> spBatCEltMap = RsetSP.Root_getSPBatimentCMap(rsetRootElt);
                Element rsetSPBatBElt = spBatBEltMap.get(rsetBuildingIndex);
                Element rsetSPBatCElt = spBatCEltMap.get(rsetBuildingIndex);

                // In fillBuildingInfos, the renewable ratios come from the EP building C element,
                // every other number from the SP building C element, and the SP building B element
                // serves only as the Bbio fallback.
                fillBuildingInfos(rsetSPBatBElt, rsetEPBatCElt, rsetSPBatBElt, rsetSPBatCElt);

            } else
            {
                // Without a document, the only outputs are a console line and a warning dialog
                // built from the RsetInfos.cannotFindXmlDoc resource, and all numeric fields keep
                // their initial values.
                System.out.println ("Erreur RsetInfos - rsetXmlDoc inexistant:");
                String m = CoconResources.getString("RsetInfos.cannotFindXmlDoc");
                ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
                CoconFxUtils.displayMsgInAlertDialog(msg, null);

            }
        } catch (Exception e)
        {
            // Catches any exception from parsing or lookup, so construction never fails for the
            // caller.
            System.out.println("RsetInfos - rsetXmlDoc"+rsetXmlDoc+" exception"+e);
            e.printStackTrace();
        }
    }
    /**
     * Copies each tag into its field, one tag per field, passing 0 as the default for every tag
     * except the Bbio score. The order of assignments carries no dependency apart from the final
     * ratio and Bbio steps.
     */
    private void fillBuildingInfos(Element rsetEPBatBElt, Element rsetEPBatCElt, Element rsetSPBatBElt, Element rsetSPBatCElt)
    {
        RatENR_rdch = RsetEP.getEltFloatValue(rsetEPBatCElt, "RatENR_rdch", 0.f);
        RatENR_rdfr = RsetEP.getEltFloatValue(rsetEPBatCElt, "RatENR_rdfr", 0.f);
        O_SURT = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_SURT", 0.f);
        O_SHAB = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_SHAB", 0.f);
        O_Shon_RT = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Shon_RT", 0.f);

        // The balances and thresholds read here are the only inputs to getRs2eEnergyLevel.
        bilan_BEPOS_annuel_niv_1_2 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Bilan_BEPOS_annuel_niv_1_2", 0.f);
        bilan_BEPOS_annuel_niv_3_4 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Bilan_BEPOS_annuel_niv_3_4", 0.f);
        bilanBEPOS_max_1 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_BilanBEPOS_max_1", 0.f);
        bilanBEPOS_max_2 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_BilanBEPOS_max_2", 0.f);
        bilanBEPOS_max_3 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_BilanBEPOS_max_3", 0.f);
        bilanBEPOS_max_4 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_BilanBEPOS_max_4", 0.f);

        cef_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_annuel", 0.f);
        cef_spe_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_spe_annuel", 0.f);
        cef_ch_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_ch_annuel", 0.f);
        cef_fr_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_fr_annuel", 0.f);
        cef_ecs_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_ecs_annuel", 0.f);
        cef_aux_ventilateur_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_aux_ventilateur_annuel", 0.f);
        cef_aux_distribution_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_aux_distribution_annuel", 0.f);
        
        cef_us_mob_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_us_mob_annuel", 0.f);
        cef_us_immob_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_us_immob_annuel", 0.f);
        cef_AUE_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_AUE_annuel", 0.f);        
        ef_Pro_PV_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_ef_Pro_PV_annuel", 0.f);;
        
        ef_prelec_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_E_ef_prelec_annuel", 0.f);

        cef_elec_imp_ch_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_elec_imp_ch_annuel", 0.f);
        cef_elec_imp_fr_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_elec_imp_fr_annuel", 0.f);
        cef_elec_imp_ecs_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_elec_imp_ecs_annuel", 0.f);
        cef_elec_imp_ecl_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_elec_imp_ecl_annuel", 0.f);
        cef_elec_imp_auxv_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_elec_imp_auxv_annuel", 0.f);
        cef_elec_imp_auxs_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_elec_imp_auxs_annuel", 0.f);        
        O_Cef_elec_imp_AUE_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cef_elec_imp_AUE_annuel", 0.f);
        
        // Read into a boxed Float and assigned only when non-null, so a null result leaves the
        // field at 0 instead of failing on unboxing.
        Float dValue = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_ep_Pro_COGE_annuel", 0.f);
        if (dValue != null)
			O_ep_Pro_COGE_annuel = dValue;

        
        // ---------- Energie primaire ----------------------
        cep_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_annuel", 0.f);
        cep_spe_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_spe_annuel", 0.f);
        cep_ch_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ch_annuel", 0.f);
        cep_fr_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fr_annuel", 0.f);
        cep_ecs_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecs_annuel", 0.f);
        cep_aux_ventilateur_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_aux_ventilateur_annuel", 0.f);
        cep_aux_distribution_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_aux_distribution_annuel", 0.f);        
        cep_ecs_elec_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecs_elec_annuel", 0.f);        
        cep_ecl_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecl_annuel", 0.f);        
        cep_ch_elec_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ch_elec_annuel", 0.f);        
        cep_fr_elec_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fr_elec_annuel", 0.f);        
        cep_auxv_elec_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_auxv_elec_annuel", 0.f);
        cep_auxs_elec_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_auxs_elec_annuel", 0.f);
        cep_elec_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_elec_annuel", 0.f);     
        cep_bois_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_bois_annuel", 0.f);
        cep_ch_bois_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ch_bois_annuel", 0.f);
        cep_fr_bois_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fr_bois_annuel", 0.f);
        cep_ecs_bois_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecs_bois_annuel", 0.f);

        cep_fioul_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fioul_annuel", 0.f);
        cep_ch_fioul_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ch_fioul_annuel", 0.f);
        cep_fr_fioul_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fr_fioul_annuel", 0.f);
        cep_ecs_fioul_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecs_fioul_annuel", 0.f);
        
        cep_gaz_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_gaz_annuel", 0.f);
        O_Cep_ch_gaz_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ch_gaz_annuel", 0.f);
        O_Cep_fr_gaz_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fr_gaz_annuel", 0.f);
        O_Cep_ecs_gaz_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecs_gaz_annuel", 0.f);

        // The reseau_chaleur tags fill the O_Cep_res fields. The ECS tag fills
        // O_Cep_ecs_res_ecs_annuel.
        O_Cep_res_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_reseau_chaleur_annuel", 0.f);
        O_Cep_ch_res_ch_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ch_reseau_chaleur_annuel", 0.f);
        O_Cep_fr_res_fr_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fr_reseau_chaleur_annuel", 0.f);
        O_Cep_ecs_res_ecs_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecs_reseau_chaleur_annuel", 0.f);
        
        cep_charbon_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_charbon_annuel", 0.f);
        cep_ch_charbon_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ch_charbon_annuel", 0.f);
        cep_fr_charbon_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_fr_charbon_annuel", 0.f);
        cep_ecs_charbon_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Cep_ecs_charbon_annuel", 0.f);
        
        // Each production value follows the same pattern: read the tag once to test for null, then
        // read it again to assign. When the first read is null the field keeps its initial 0.
        Float oObo = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_TAC_elec_PV_annuel", 0.f);
        if (oObo != null)
        	O_TAC_elec_PV_annuel  = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_TAC_elec_PV_annuel", 0.f);;
        
        oObo = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_PV_annuel", 0.f);
        if (oObo != null)
        	O_Eef_Prod_PV_annuel  = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_PV_annuel", 0.f);;

        oObo = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_PV_AC_annuel", 0.f);
        if (oObo != null)
        	O_Eef_Prod_PV_AC_annuel  = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_PV_AC_annuel", 0.f);;

        oObo = RsetSP.getEltFloatValue(rsetSPBatCElt, "R_Prelec", 0.f);
        if (oObo != null)
        	R_Prelec  = RsetSP.getEltFloatValue(rsetSPBatCElt, "R_Prelec", 0.f);;
        
        // Reads O_TAC_Global_coge_annuel. TAC_COGE_annuel further down comes from the separate
        // O_TAC_coge_annuel tag.
        oObo = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_TAC_Global_coge_annuel", 0.f);
        if (oObo != null)
        	O_TAC_Global_coge_annuel  = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_TAC_Global_coge_annuel", 0.f);
        
        oObo = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_Coge_annuel", 0.f);
        if (oObo != null)
        	O_Eef_Prod_Coge_annuel  = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_Coge_annuel", 0.f);
        
        oObo = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_Coge_AC_annuel", 0.f);
        if (oObo != null)
        	O_Eef_Prod_Coge_AC_annuel  = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eef_Prod_Coge_AC_annuel", 0.f);
        
               
        // ---------- Emissions promotion ----------------------
        O_ep_Pro_PV_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_ep_Pro_PV_annuel", 0.f);

        // Reads the same tag as O_ep_Pro_COGE_annuel, so both fields end up equal.
        Float coge = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_ep_Pro_COGE_annuel", 0.f);
		if (coge != null)
			ep_Pro_COGE_annuel = coge;
        O_Eep_elec_exp_tot_annuel_niv_1_2 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eep_elec_exp_tot_annuel_niv_1_2", 0.f);
        O_Eep_elec_exp_tot_annuel_niv_3_4 = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Eep_elec_exp_tot_annuel_niv_3_4", 0.f);
        // Assigned only when non-null. Otherwise TAC_COGE_annuel stays 0, and the ratio below
        // becomes 1.
        Float tacGoge = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_TAC_coge_annuel", 0.f);
		if (tacGoge != null)
			TAC_COGE_annuel = tacGoge;
        TAC_PV_annuel = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_TAC_elec_annuel", 0.f);

        // TAC values are read as percentages, and each ratio is the non-exported share as a
        // fraction. Example: TAC 30 gives (100 - 30) / 100 = 0.7. TAC 0 gives 1.0, and TAC above
        // 100 gives a negative ratio.
        ratioAutoconsoCogeneration = (100.f - TAC_COGE_annuel) / 100.f;
        ratioAutoconsoPV = (100.f - TAC_PV_annuel) / 100.f;

        // The null default makes a missing tag detectable, so the score is taken from the C
        // element first and from the B element only when the C element lacks it.
        Float bBio = RsetSP.getEltFloatValue(rsetSPBatCElt, "O_Bbio_pts_annuel", null);
        if (bBio == null)
        {
            bBio = RsetSP.getEltFloatValue(rsetSPBatBElt, "O_Bbio_pts_annuel", null);
        }
        // When neither element provides a score, the field ends at 0.
        bBio_annuel = bBio != null ? bBio : 0;

    }


}
