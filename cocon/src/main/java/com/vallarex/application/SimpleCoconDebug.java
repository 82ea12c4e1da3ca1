/*
 * Creates the Cocon singleton on a fixed directory, loads a Mathieres from the file in args[0],
 * installs it on the singleton, then asks each looked-up material for its LCA values. The order
 * matters: the singleton has to exist before Cocon.singleton() is used, and the Mathieres has to
 * be initialised before any equipment or material is fetched from it. Phases, indicators and
 * lifetime settings are built once and shared by every material.
 */
package com.vallarex.application;

import com.vallarex.gui.fx.application.InstallationStatus;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.mathieres.Mathieres;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Standalone run that loads the mathieres file named by the first argument and prints LCA values
 * for three materials.
 */
public class SimpleCoconDebug {
	public static void main(String args[]) {
		boolean recursive = true;

		// All four directory arguments of createAndInitSingleton point at this one path, each
		// through its own File object.
		String miniCoconPath = "C:\\Temp\\miniCocon";
		File miniCoconPath1 = new File(miniCoconPath);
		File miniCoconPath2 = new File(miniCoconPath);
		File miniCoconPath3 = new File(miniCoconPath);
		File miniCoconPath4 = new File(miniCoconPath);
		InstallationStatus installationStatus = null;
		// This runs before Cocon.singleton() is called, because setMathieres needs the instance
		// this call creates.
		Cocon.createAndInitSingleton(miniCoconPath1, miniCoconPath2, miniCoconPath3, miniCoconPath4, installationStatus, false, false, null, null);
		Mathieres mathieres = new Mathieres(true, null);

		// args[0] is required, and starting with no arguments throws
		// ArrayIndexOutOfBoundsException.
		mathieres.init(new File(args[0]).getParent(), args[0], null, false, null);
		Cocon.singleton().setMathieres(mathieres);


		// Seven phases are requested, from the INIES stages through to the RE2020 D and ABCD
		// totals.
		List<LcaPhase> requestedPhases = new ArrayList<>(); 
		requestedPhases.add(LcaPhase.INIES_Wholelifecycle);
		requestedPhases.add(LcaPhase.INIES_A1_TO_A3);
		requestedPhases.add(LcaPhase.INIES_A4_TO_A5);
		requestedPhases.add(LcaPhase.INIES_B1_TO_B7);
		requestedPhases.add(LcaPhase.INIES_C1_TO_C4);
		requestedPhases.add(LcaPhase.RE2020_D);
		requestedPhases.add(LcaPhase.RE2020_ABCD);



		List<LcaCoconIndicator> requestedIndicators = new ArrayList<>();
		requestedIndicators.add(LcaCoconIndicator.GWP);
		requestedIndicators.add(LcaCoconIndicator.GWPD);
		requestedIndicators.add(LcaCoconIndicator.WAC);

		// Values are for one functional unit over 50 years, with year and corrected lifetime left
		// unset.
		float functionalUnitFactor = 1f;
		int lifeTimeExpectancy = 50;
		Integer year = null;
		Integer correctedLifeTime = null;

		List<LiEquipment> liEquipmentList = new ArrayList<>();
		// The cast to LiEquipment throws ClassCastException if an id resolves to another type.
		liEquipmentList.add( (LiEquipment)mathieres.getEquipment(new CoUniqueId("933f3cad-3c3f-5feb-039f-c06ce3aec5f0")) );
		liEquipmentList.add( (LiEquipment)mathieres.getEquipment(new CoUniqueId("40fa487a-731b-e7d4-b817-255eaee49451")) );

		List<ILiMaterial> liMaterialList = new ArrayList<>();
		// Materials are fetched by fixed ids from the Mathieres loaded above.
		liMaterialList.add( mathieres.getMaterial(new CoUniqueId("f7c1d7f2-255f-296d-7da9-b5723a544b56")));
		liMaterialList.add( mathieres.getMaterial(new CoUniqueId("d15b92e5-ca4a-857d-dde2-374e98da2c11")));
		liMaterialList.add( mathieres.getMaterial(new CoUniqueId("07c7de33-c55b-8cbe-894e-68fa0754cc5f")));


		for(ILiMaterial liMaterial:liMaterialList) {
			// Every material uses the same phases, indicators and default referentiel. Output is
			// printed recursively from depth 0.
			LcaValuesMap lcaValueMap = liMaterial.computeCoconIndicatorValues(null, requestedPhases, requestedIndicators, 
					null, functionalUnitFactor, lifeTimeExpectancy, correctedLifeTime, year, E_LcaReferentiel.getByDefault(), null);
			lcaValueMap.debug_displayValues(recursive, 0);
		}


	}
}
