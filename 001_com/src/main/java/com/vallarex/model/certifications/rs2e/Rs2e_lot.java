package com.vallarex.model.certifications.rs2e;

import java.util.List;

/**
 * Holds one component's data and the list that forms its sub-lot.
 */
public class Rs2e_lot {

	Rs2e_donnees_composant donnees_composant;
	List<Rs2e_donnees_composant> sous_lot;

	public Rs2e_lot(List<Rs2e_donnees_composant> donnees_composant) {

	}
}
