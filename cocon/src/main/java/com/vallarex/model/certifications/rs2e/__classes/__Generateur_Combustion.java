/*
 * Holds one combustion generator as enum values plus a name, description, index, a double value
 * and an integer flag, and turns them into a display label. getLabel picks one of two wordings
 * from the e_Classe_Chaudiere_Bois value, then may add cogeneration text.
 */
package com.vallarex.model.certifications.rs2e.__classes;

import com.vallarex.model.certifications.rs2e.enums.E_Accumulateur_Gaz;
import com.vallarex.model.certifications.rs2e.enums.E_Chargement_Chaudiere_Bois;
import com.vallarex.model.certifications.rs2e.enums.E_Classe_Chaudiere_Bois;
import com.vallarex.model.certifications.rs2e.enums.E_Combustible_Gaz;
import com.vallarex.model.certifications.rs2e.enums.E_Generateur;

public class __Generateur_Combustion
{   
    int                                                        index;
    String                                                     name;
    String                                                     description;
    E_Generateur                                               e_Generateur;
    E_Combustible_Gaz                                          e_Combustible_Gaz;
    E_Accumulateur_Gaz                                         e_Accumulateur_Gaz;
    E_Classe_Chaudiere_Bois                                    e_Classe_Chaudiere_Bois;
    E_Chargement_Chaudiere_Bois                                e_Chargement_Chaudiere_Bois;
    double                                                     theta_Fonc_Min;
    /**
     * Read as a flag: any value above zero adds the cogeneration text to the label, while zero or
     * a negative value adds nothing.
     */
    int                                                        is_Cogeneration;
    
    public String   getLabel()
    {  String label;
        
        label = null;
        
        // e_Generateur and e_Classe_Chaudiere_Bois are read on every call, so both must be set
        // before getLabel or it throws NullPointerException.
        label = "Générateur à combustion:"+e_Generateur.toString() + " " + name;
        
        // A positive class value selects the wood branch, which also needs
        // e_Chargement_Chaudiere_Bois; otherwise e_Combustible_Gaz and e_Accumulateur_Gaz are read
        // and must be non-null.
        if (e_Classe_Chaudiere_Bois.getValue() > 0)
        {
            label = label + e_Classe_Chaudiere_Bois.toString() + " " + e_Chargement_Chaudiere_Bois.toString();
        }
        
        else
        {
            label = label + e_Combustible_Gaz.toString();
            
            if (e_Accumulateur_Gaz.getValue() > 0)
            {
                label = label + e_Accumulateur_Gaz.toString();
            }
        }
        
        if (is_Cogeneration > 0)
        {
            label = label + " avec cogénération";
        }
            
        return(label);
    }
}
