package com.vallarex.model.certifications.rs2e;

/**
 * Données d'un contributeur RS2E (matériaux, équipements, énergie, eau, chantier) dans une zone.
 */
public class Rs2eContributeur {
}
