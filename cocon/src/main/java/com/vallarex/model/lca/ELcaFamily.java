package com.vallarex.model.lca;

public enum ELcaFamily {
	/**
	 * Référentiel propre à COCON
	 */
	COCON ("COCON", 0),
	/**
	 * Référentiel basé sur la norme française FDES NF P 01-010
	 */
	N1_NF_P1_01_010 ("FDES NF P 01-010", 1),
	/**
	 * Référentiel basé sur la norme européenne EN 15804+A1
	 */
	N2_EN_15804_A1 ("EN 15804+A1", 2),
	/**
	 * Référentiel PEP-PCR-ed-2.1
	 */
	N3_PEP_ED_21 ("PEP PCR ed 2.1", 3),
	/**
	 * Référentiel PEP-PCR-ed-3.0
	 */
	N4_PEP_ED_3 ("PEP PCR ed 3.0", 4),
	/**
	 * Référentiel EN 15804+A2
	 */
	N5_EN_15804_A2 ("NF EN 15804+A2", 5),
	/**
	 * Référentiel PEP-PCR-ed-4.0
	 */
	N6_PEP_ED_4 ("PEP PCR ed 4.0", 6);

	public String label;
	public int id;

	/**
	 * The id is passed in explicitly, so reordering the constants does not change it.
	 */
	private ELcaFamily(String label, int id) {
		this.label = label;
		this.id = id;
	}

	/**
	 * Returns the constant name, not the label used for display.
	 */
	@Override
	public String toString() {
		return this.name();
	}
	
	public String getLabel() {
		return this.label;
	}
	   
	   public int getId() {
		   return this.id;
	   }
}
