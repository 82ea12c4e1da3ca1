/*
 * Holds a fixed set of named ground-roughness values for a site, each pairing a French label with
 * a coefficient. Every constructed instance adds itself to one shared static list. Class
 * initialisation therefore fills that list with the eleven constants in the order they are
 * declared, which is ascending roughness, from ice at 0.07 to forest at 0.43. toString returns the
 * label, so the instances show their label wherever they are printed as text.
 */
package com.vallarex.gui.fx.meteo;

import java.util.ArrayList;
import java.util.List;

public class CoMeteoSiteRoughness {

	String label;
	Double roughness;

	/**
	 * This list must be declared before the constants, because static fields are initialised in
	 * order and each constant's constructor adds to it.
	 */
	private static List<CoMeteoSiteRoughness> allCoMeteoSiteRoughness = new ArrayList<>();

	static CoMeteoSiteRoughness ice = new CoMeteoSiteRoughness("Glace", 0.07);
	static CoMeteoSiteRoughness snowyFlatTerrain = new CoMeteoSiteRoughness("Neige sur terrain plat", 0.09);
	static CoMeteoSiteRoughness calmSea = new CoMeteoSiteRoughness("Mer calme", 0.09);
	static CoMeteoSiteRoughness cutGrass = new CoMeteoSiteRoughness("Gazon coupé", 0.14);
	static CoMeteoSiteRoughness grassy = new CoMeteoSiteRoughness("Gazon court type prairie", 0.16);
	static CoMeteoSiteRoughness wheatCrops = new CoMeteoSiteRoughness("Gazon long type cultures céréales", 0.19);
	static CoMeteoSiteRoughness hedgerows = new CoMeteoSiteRoughness("Haies", 0.21);
	static CoMeteoSiteRoughness clearGreen = new CoMeteoSiteRoughness("Arbres et haies clairsemées", 0.24);
	static CoMeteoSiteRoughness denseGreen = new CoMeteoSiteRoughness("Arbres et haies plus denses", 0.29);
	static CoMeteoSiteRoughness suburb = new CoMeteoSiteRoughness("Banlieue", 0.31);
	static CoMeteoSiteRoughness forest = new CoMeteoSiteRoughness("Forêt", 0.43);

	/**
	 * Every new instance, including one built elsewhere in the package, is added to the shared
	 * list, and duplicates are not checked.
	 */
	CoMeteoSiteRoughness(String label, Double roughness) {
		this.label = label;
		this.roughness = roughness;
		allCoMeteoSiteRoughness.add(this);
	}

	@Override
	public String toString() {
		return label;
	}

	public String getLabel() {
		return this.label;
	}

	public Double getRoughness() {
		return this.roughness;
	}


	/**
	 * This returns the shared list itself, so any change a caller makes is seen by every other
	 * user of this method.
	 */
	public static List<CoMeteoSiteRoughness> getAllCoMeteoSiteRoughness() {
		return allCoMeteoSiteRoughness;
	}

	public static CoMeteoSiteRoughness getIce() {
		return ice;
	}

	public static CoMeteoSiteRoughness getSnowyFlatTerrain() {
		return snowyFlatTerrain;
	}

	public static CoMeteoSiteRoughness getCalmSea() {
		return calmSea;
	}

	public static CoMeteoSiteRoughness getCutGrass() {
		return cutGrass;
	}

	public static CoMeteoSiteRoughness getGrassy() {
		return grassy;
	}

	public static CoMeteoSiteRoughness getWheatCrops() {
		return wheatCrops;
	}

	public static CoMeteoSiteRoughness getHedgerows() {
		return hedgerows;
	}

	public static CoMeteoSiteRoughness getClearGreen() {
		return clearGreen;
	}

	public static CoMeteoSiteRoughness getDenseGreen() {
		return denseGreen;
	}

	public static CoMeteoSiteRoughness getSuburb() {
		return suburb;
	}

	public CoMeteoSiteRoughness getForest() {
		return forest;
	}


}
