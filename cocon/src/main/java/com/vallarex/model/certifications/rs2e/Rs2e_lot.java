/*
 * Groups one component's data with a list of sub-lot components, both typed from the Rs2e XML
 * model.
 */
package com.vallarex.model.certifications.rs2e;

import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import java.util.List;

public class Rs2e_lot {

	Rs2E_donnees_composant donnees_composant;
	List<Rs2E_donnees_composant> sous_lot;

	public Rs2e_lot(List<Rs2E_donnees_composant> donnees_composant) {

	}
}
