package com.vallarex.model.core;

/**
 * Généralement il suffit d'un seul caractère pour les unités, exemple : m (=mètre), de plus le texte doit être traduit en anglais
 * donc en général les unités ne sont PAS traduites.
 *
 */
public class CoUnitConstants
{
	// Valeurs spéciales TODO à remplacer par de vraies unités 
	// => les cas spéciaux sont indiqués dans le sous type du matériau de façon automatiquemen p.e. :
	//    MATÉRIAU (plaque plâtre BA13 | Epaisseur 13 mm | ... StaticTypeProduct 18
	public final static String __x__x__ = "__x__x__";
	/**
	 * These markers mean the quantity holds three dimensions in mm separated by x, X or *, as in
	 * "600x300x13". CoUnitUtils reads width and thickness for all three markers, but length only
	 * for __x__x__.
	 */
	public final static String __A__x__ = "__A__x__";
	public final static String __D__x__ = "__D__x__";
	
	// distance
	public final static String m  = "m";   // modèle BIM
	public final static String ml = "ml"; // curves, etc.
	public final static String cm = "cm";
	public final static String dcm= "dcm";
	public final static String mm = "mm";
	public final static String km = "km";  
	
	// volume
	public final static String L    = "L";   // volumes liquides
	public final static String mm3  = "mm3L";
	
	// surfaces
	public final static String m2 = "m2"; // surfaces
	
	// volume
	public final static String m3   = "m3";   // modèle BIM
	
	// énergie
	public final static String J    = "J"; // joule
	public final static String kWc  = "kWc";  // kW crête
	public final static String kWh  = "kWh";  // everything else
	public final static String kWhef= "kWhef"; // kW heures efficaces (s'applique à l'électricité par opposition à l'éclairage)
	public final static String kWhep= "kWepp"; // kW heures en énergie primaire (???)
	public final static String MJ   = "MJ"; // mégajoules
	
	// masse
	public final static String g   = "g";
	public final static String kg  = "kg";
	public final static String t   = "t";
	
	// masse surfacique
	public final static String kg_m2   = "kg/m2";
	
	// transports
	public final static String pkm  = "pkm";  // persone * km
	public final static String tkm  = "tkm";  // tonne * km
	public final static String kgkm = "kgkm"; // value in kg, per liter or km (can be person or other based, such as for waste)
	
	/**
	 * With U, the three-argument computeMetricThickness ignores the quantity and uses
	 * materialThickness / 1000.
	 */
	public final static String U    = "U"; // profil, etc.
	
	// temps
	public final static String h    = "h";
	public final static String min  = "min";
	public final static String s    = "s";
}
