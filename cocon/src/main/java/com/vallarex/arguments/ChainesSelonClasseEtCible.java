package com.vallarex.arguments;

/**
 * <p>Retourne, pour chaque champ de champsCible, l'indice du champ correspondant
 * dans champsClasse (-1 si absent).
 * </p>
 */
public class ChainesSelonClasseEtCible {

		public int[] retourne (String[] champsCible, String[] champsClasse) {
			int[] numerosChampsClasse = new int[champsCible.length];

			for (int ci = 0; ci < champsCible.length; ci++) {
				numerosChampsClasse[ci] = -1;
			}
			for (int ci = 0; ci < champsCible.length; ci++) {
				for (int cl = 0; cl < champsClasse.length; cl++) {
					// There is no break, so a name found several times in champsClasse keeps its
					// last index. A null entry in champsCible throws.
					if (champsCible[ci].equals(champsClasse[cl])) {
						numerosChampsClasse[ci] = cl;
					}
				}
			}
			return numerosChampsClasse;

		}

}
