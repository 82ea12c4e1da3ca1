package com.vallarex.model.core;

import com.vallarex.CoconResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Classe indiquant le niveau d'une déclaration environnementale (composant,produit...)
 */
public class CoEnvDeclarationType {

    private String code;
    int number;
    /**
     * Must be initialized before the constants below: static initializers run in textual order,
     * and each constructor adds to this list.
     */
    private static List<CoEnvDeclarationType> allEnvDeclarationType = new ArrayList<>(); // liste de toutes les instances créées
    private static List<CoEnvDeclarationType> unmodifiableAllEnvDeclarationType = null; // version non modifiable de la liste (mise en cache)

    /**
     * Numbers 0 to 4 are distinct. Lookups return the first match in creation order, so a later
     * instance reusing a code or number is never found by them.
     */
    public static final CoEnvDeclarationType NOT_DEFINED = new CoEnvDeclarationType("NOT_DEFINED",0);
    public static final CoEnvDeclarationType INDIVIDUAL = new CoEnvDeclarationType("INDIVIDUAL",1);
    public static final CoEnvDeclarationType COLLECTIVE = new CoEnvDeclarationType("COLLECTIVE",2);
    public static final CoEnvDeclarationType GENERIC = new CoEnvDeclarationType("GENERIC",3);
    public static final CoEnvDeclarationType CONVENTIONAL = new CoEnvDeclarationType("CONVENTIONAL",4);


    /**
     * Constructeur par défaut, enregistre automatiquement la nouvelle instance dans allEnvDeclarationType
     * @param code code de l'objet
     * @param number numéro de l'objet
     */
    public CoEnvDeclarationType(String code, int number) {
        this.code = code;
        this.number = number;
        // The constructor is public, and every instance created registers itself for good. It then
        // shows up in all lookups and in the label list.
        allEnvDeclarationType.add(this);
    }

    /**
     * Donne un label à afficher pour la declaration en cours
     * @return le libellé d'affichage souhaité
     */
    public String getLabel() {
        return CoconResources.getString("CoEnvDeclarationType." + code);
    }

    /**
     * Donne le code de la déclaration environnementale en cours
     * @return le code de la déclaration environnementale en cours
     */
    public String getEnvDeclarationTypeCode() {
        return this.code;
    }

    /**
     * Donne le numéro de la déclaration environnementale en cours
     * @return le numéro de la déclaration environnementale
     */
    public Integer getEnvDeclarationTypeNumber() { return this.number; }

    /**
     * Donne une déclaration environnementale à partir de son code
     * @param code code recherché
     * @return objet déclaration environnementale dont le code correspond (ou null si aucun trouvé)
     */
    public static CoEnvDeclarationType getEnvDeclarationTypeForCode(String code) {
        for (CoEnvDeclarationType envDeclarationType : allEnvDeclarationType) {
            // A null code matches nothing and yields null, since String.equals(null) is false.
            if (envDeclarationType.getEnvDeclarationTypeCode().equals(code)) {
                return envDeclarationType;
            }
        }
        return null;
    }

    /**
     * Donne une déclaration environnementale à partir de son numero
     * @param number numéro recherché
     * @return objet déclaration environnementale dont le numéro correspond (ou null si aucun trouvé)
     */
    public static CoEnvDeclarationType getEnvDeclarationTypeForNumber(Integer number) {
        // protection sur number = null
        if(null != number) {
            for (CoEnvDeclarationType envDeclarationType : allEnvDeclarationType) {
                // Compared as int values, so equal numbers match even when held in distinct
                // Integer objects.
                if (envDeclarationType.getEnvDeclarationTypeNumber().intValue() == number.intValue()) {
                    return envDeclarationType;
                }
            }
        }
        return null;
    }

    /**
     * Donne une déclaration environnementale à partir de son label
     * @param label libellé recherché
     * @return objet déclaration environnementale dont le label correspond (ou null si aucun trouvé)
     */
    public static CoEnvDeclarationType getEnvDeclarationTypeForLabel(String label) {
        for (CoEnvDeclarationType envDeclarationType : allEnvDeclarationType) {
            // Matches against the resource text at call time, so the result follows the current
            // resources; if two entries share a label, the first one wins.
            if (envDeclarationType.getLabel().equals(label)) {
                return envDeclarationType;
            }
        }
        return null;
    }

    /**
     * Donne la liste des labels d'affichage des declarations environnementales définies
     * @return liste de chaines contenant les labels demandés
     */
    public static List<String> getEnvDeclarationTypelabelList() {
        List<String> labelList = new ArrayList<>();
        for (CoEnvDeclarationType envDeclarationType : allEnvDeclarationType) {
            labelList.add(envDeclarationType.getLabel());
        }
        return labelList;
    }

    /**
     * Donne la liste des declarations environnementales définies
     * @return liste non modifiable des objets de type CoEnvDeclarationType
     */
    public static List<CoEnvDeclarationType> getAllEnvDeclarationType() {
        if (unmodifiableAllEnvDeclarationType == null) {
            // The unmodifiable view wraps the live list, so instances created after the first call
            // still appear in it. The cache only avoids wrapping the list again.
            unmodifiableAllEnvDeclarationType = Collections.unmodifiableList(allEnvDeclarationType);
        }
        return unmodifiableAllEnvDeclarationType;
    }
}
