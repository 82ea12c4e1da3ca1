package com.vallarex.arguments;

public class CleValeur {

	String champ;
	float valeur;

	public CleValeur(String chp,
			     String chaine) {
		this.champ = "?";
		this.valeur = (float)0.0;
		// When chp is absent, champ stays "?" and valeur stays 0.
		if (chaine.contains(chp)) {
			this.champ = chp;
			// chaine needs a tab, or morceaux[1] throws.
			String[] morceaux = chaine.split("\t");
			int fin = morceaux[1].length();
			// Only the leading number (digits and one decimal comma or point) is kept,
			// so "x\t12m2" gives 12. With no leading digit, Float.valueOf throws.
			boolean separateur = false;
			for (int c = 0; c < morceaux[1].length(); c++) {
				char carac = morceaux[1].charAt(c);
				if ((carac == ',' || carac == '.') && !separateur) {
					separateur = true;
					continue;
				}
				if (!Character.isDigit(carac)) {
					fin = c;
					break;
				}
			}
			String partieNumerique = morceaux[1].substring(0,fin);
			String partieNumeriqueDecimale = partieNumerique.replace(",", ".");
			valeur = Float.valueOf(partieNumeriqueDecimale);
		}
	}

	public float getValeur() {
		return valeur;
	}
	public String getChamp() {
		return champ;
	}

}
