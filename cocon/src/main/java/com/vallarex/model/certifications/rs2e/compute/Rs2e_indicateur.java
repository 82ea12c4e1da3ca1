/*
 * Sums numeric values of one named indicator per life-cycle phase and keeps its unit for display.
 * Values given with an LcaPhase are first mapped to an E_Rs2e_phase_acv and then take the same
 * summing path, so several calls for one phase add up rather than replace each other;
 * displayForDebug prints the totals.
 */
package com.vallarex.model.certifications.rs2e.compute;

import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_phase_acv;
import com.vallarex.model.lca.LcaPhase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * indicateur avec une valeur pour chaque phase se l'acv. Il en particulier utilisé
 * pour les indicateurs d'une fiche technique matériau ou autre composant.
 *
 */
public class Rs2e_indicateur
{
    String                                                  nom;
    String                                                  unite;
    Map<E_Rs2e_phase_acv,Double>                            valeur_phase_acv_Map;   //values of indicators grouped by phase of acv

    public Rs2e_indicateur(String nom,String unite)
    {
        this.nom=nom;
        this.unite = unite;
        // A LinkedHashMap keeps phases in the order of their first value, which is the order
        // displayForDebug prints them in.
        valeur_phase_acv_Map = new LinkedHashMap<E_Rs2e_phase_acv,Double>();
    }

    public void addValeur(LcaPhase lcaPhase,double valeur)
    {   E_Rs2e_phase_acv rsEnv_phase_acv;
        
        rsEnv_phase_acv = E_Rs2e_phase_acv.getEnumFromType(lcaPhase);
        addValeur(rsEnv_phase_acv,valeur);
    }
      
    public void addValeur(E_Rs2e_phase_acv rsEnv_phase_acv,double valeur)
    {  Double v;
         
        v = valeur_phase_acv_Map.get(rsEnv_phase_acv);
        // The first value for a phase is stored as is and later ones are added: 2.0 then 3.5 for
        // the same phase gives 5.5.
        if (v == null)
        {
            valeur_phase_acv_Map.put(rsEnv_phase_acv,valeur);
        }
        else
        {   
            valeur_phase_acv_Map.put(rsEnv_phase_acv,v+valeur);
        }
    }

    public void displayForDebug() 
    {   E_Rs2e_phase_acv phase;
        Double value;
        
        System.out.println("Rs2e_indicateur: " + nom + " unite:" + unite);
        
        for (Map.Entry<E_Rs2e_phase_acv,Double> entry : valeur_phase_acv_Map.entrySet()) 
        {
            phase =  entry.getKey();
            value =  entry.getValue();
            System.out.println("\tphase:" + phase + "  value:" + value);
        }
    }

}
