/*
 * Computes two upper bounds, egesMax and egesPceMax, entirely in the constructor, and the getters
 * only return the stored results. The target level and main usage pick the base values A, Apce and
 * alpha. A coefficient product built from the CE class, geographic zone, altitude band and surface
 * then shifts egesMax through alpha. A per-area parking term is added to both bounds, and each
 * construction prints its intermediate values to standard output.
 */
package com.vallarex.model.certifications.rs2e;

import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_CE;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_MgcGeo;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;

public class EpcmEges {
	/**
	 * Written once at the end of the constructor and read only by the getters.
	 */
	float egesMax = 0f;
	float egesPceMax = 0;

	public EpcmEges(int niveauCarboneVise, E_Rs2e_MgcGeo mgcGeo, float altitude, E_Rs2e_CE CE,
			E_Rs2e_usage_principal rsetUsage, float sdp, float srt, int nbPlacesParkingSurface,
			int nbPlacesParkingsSouterrain) {
		// Base values come from two tables: level 1 uses the first, and every other level uses the
		// second. Usages not named in a table, such as COMMERCIAL, take its last branch.
		float A = 0f;
		float Apce = 0f;
		float alpha = 0f;

		// Paramètres de base selon l'usage et le niveau carbone visé
		if (niveauCarboneVise == 1) {
			if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)) {
				A = 1350f;
				Apce = 700f;
				alpha = 550f;
			} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(rsetUsage)) {
				A = 1550f;
				Apce = 800f;
				alpha = 600f;
			} else if (E_Rs2e_usage_principal.OFFICES.equals(rsetUsage)) {
				A = 1500f;
				Apce = 1050f;
				alpha = 300f;
			} else {
				A = 1625f;
				Apce = 1050f;
				alpha = 525f;
			}
		} else {
			if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)) {
				A = 800f;
				Apce = 650f;
				alpha = 100f;
			} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(rsetUsage)) {
				A = 1000f;
				Apce = 750f;
				alpha = 250f;
			} else if (E_Rs2e_usage_principal.OFFICES.equals(rsetUsage)) {
				A = 980f;
				Apce = 900f;
				alpha = 130f;
			} else {
				A = 850f;
				Apce = 750f;
				alpha = 100f;
			}
		}
		// Modulation parkings
		float mPark = ((nbPlacesParkingSurface * 700 + nbPlacesParkingsSouterrain * 3000) / sdp);

		float mgcType = 0f;
		float mcGeo = 0f;
		// CE selects which column of the usage and geographic coefficients is read, and anything
		// other than CE or CE1 reads the CE2 column. equals is called on CE, rsetUsage and mgcGeo,
		// so a null in any of them throws here.
		if (CE.equals(E_Rs2e_CE.CE)) {
			mgcType = rsetUsage.getRs2e_CE();
			mcGeo = mgcGeo.getRs2e_CE();
		} else if (CE.equals(E_Rs2e_CE.CE1)) {
			mgcType = rsetUsage.getRs2e_CE1();
			mcGeo = mgcGeo.getRs2e_CE1();
		} else {// CE2
			mgcType = rsetUsage.getRs2e_CE2();
			mcGeo = mgcGeo.getRs2e_CE2();
		}

		// Affinage : influence de l’altitude

		float mgcAlt = 0;
		// Altitude bands: below 400 adds 0. From 400 to under 800 adds 0.2 for dwellings and 0.1
		// otherwise. At 800 or more it adds 0.4 and 0.2.
		if (altitude < 400) {
			if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(rsetUsage)) {
				mgcAlt = 0;
			} else {
				mgcAlt = 0;
			}
		} else if (altitude < 800) {
			if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(rsetUsage)) {
				mgcAlt = 0.2f;
			} else {
				mgcAlt = 0.1f;
			}
		} else {
			if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(rsetUsage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(rsetUsage)) {
				mgcAlt = 0.4f;
			} else {
				mgcAlt = 0.2f;
			}
		}

		// Affinage : influence de la surface du projet
		float mgcsurf = 0f;
		// Individual dwellings get 0.1 whatever their srt.
		if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)) {
			mgcsurf = 0.1f;
		}
		// For COMMERCIAL with CE1 and srt below 1000 the term is negative, e.g. srt 373 gives
		// (373-1000)/6270 = -0.1. With CE2 and srt below 500 it is positive, e.g. srt 260 gives
		// 240/2400 = 0.1. In every other case it stays 0.
		if (E_Rs2e_usage_principal.COMMERCIAL.equals(rsetUsage)) {
			if (CE.equals(E_Rs2e_CE.CE1)) {
				if (srt < 1000) {
					mgcsurf = (srt - 1000) / 6270f;
				}

			} else if (CE.equals(E_Rs2e_CE.CE2) && srt < 500) {
				mgcsurf = (500 - srt) / 2400f;
			}
		} else if (E_Rs2e_usage_principal.PRIVATE_OR_PUBLIC_ATHLETIC_SPACE.equals(rsetUsage)
				|| E_Rs2e_usage_principal.SCHOOL_ATHLETIC_SPACE.equals(rsetUsage)) {
			// Athletic spaces: srt 500 gives -0.55+1.4 = 0.85 and srt 1500 gives -0.45+0.6 = 0.15.
			// From 2000 upward the term stays 0.
			if (srt < 1000) {
				mgcsurf = -0.0011f * srt + 1.4f;
			} else if (srt < 2000) {
				mgcsurf = -0.0003f * srt + 0.6f;
			}
		}

		// A coefficient product of exactly 1 leaves no modulation. For example, alpha 550, mgcType
		// 1, mcGeo 1, mgcAlt 0 and mgcsurf 0.1 give 550*(1.1-1) = 55.
		float modulation = (alpha * (mgcType * (mcGeo + mgcAlt + mgcsurf) - 1));
		// mPark is an int sum divided by the float sdp, e.g. 2 surface and 1 underground places
		// with sdp 1000 give (1400+3000)/1000 = 4.4. With the modulation example above, egesMax is
		// 1350+55+4.4 = 1409.4 and egesPceMax is 700+4.4 = 704.4, since egesPceMax omits the
		// modulation.
		egesMax = A + modulation + mPark;
		egesPceMax = Apce + mPark;
		// Trace printed on every construction.
		System.out.println("================================================");
		System.out.println("A:" + A);
		System.out.println("CE:" + CE);
		System.out.println("modulation: " + modulation + " alpha:" + alpha + " mgcType:" + mgcType + " mcGeo:" + mcGeo
				+ " mgcAlt:" + mgcAlt + " mgcsurf:" + mgcsurf);
		System.out.println("mPark:" + mPark);
		System.out.println("egesMax:" + egesMax + "  egesPceMax:" + egesPceMax);
		System.out.println("=================================================");
	}

	public float getEgesMax() {
		return egesMax;
	}

	public float getEgesPceMax() {
		return egesPceMax;
	}
}
