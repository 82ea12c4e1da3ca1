/*
 * Common contract for anything that yields COCON indicator values. computeCoconIndicatorValues
 * returns an LcaValuesMap for the requested phases, indicators, workpackages, contributor and
 * variant, and receives the parent provider. The two rs2e methods instead fill maps the caller
 * supplies, for one variant, with RSEnv component and service data.
 */
package com.vallarex.model.lca;

import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.workpackage.Workpackage;
import java.util.List;
import java.util.Map;

/**
 * Objet capable de calculer ses valeurs d'indicateurs COCON (matériau, équipement, service,
 * type d'élément, composant, noeud de projet...).
 */
public interface ILcaCoconIndicatorProvider {

    public String getLabel();

    /**
     * Tells whether the provider holds data per variant; getVariantLetters lists the variant
     * letters it knows.
     */
    public boolean canManageVariants();

    public List<Character> getVariantLetters();

    /**
     * Calcule les valeurs des indicateurs demandés sur les phases demandées.
     *
     * @param contributeur contributeur RS2E de l'objet (peut être null)
     * @param requestedPhases phases demandées
     * @param requestedIndicators indicateurs demandés
     * @param requestedWpCodes lots retenus (null : tous)
     * @param requestedContrib contributeur RS2E retenu (null : tous)
     * @param variant lettre de la variante
     * @param lifeTimeExpectancy durée de vie de l'étude
     * @param factor facteur appliqué aux quantités (null : 1)
     * @param referentiel référentiel de calcul
     * @param indicatorProvider fournisseur parent (peut être null)
     */
    public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur contributeur, List<LcaPhase> requestedPhases,
            List<LcaCoconIndicator> requestedIndicators, List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib,
            char variant, Integer lifeTimeExpectancy, Float factor, E_LcaReferentiel referentiel,
            ILcaCoconIndicatorProvider indicatorProvider);

    /**
     * Returns nothing: results are added into the given map, keyed by workpackage, so the caller
     * must create the map beforehand.
     */
    public void rs2eComputeWorkpackageDonneesComposantListMap(char variant,
            Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map);

    /**
     * Same pattern for service data, keyed by RS2E contributor.
     */
    public void rs2eComputeContributeurDonneesServiceListMap(char variant,
            Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map);
}
