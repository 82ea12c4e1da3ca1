/*
 * Models one service entry of the product library: its descriptive fields, its INIES
 * classification flags, its data sources, its price and its raw LCA values per phase and
 * indicator. Raw values are loaded through init_buildRawLcaValues_step_1 and step_2, which record
 * the native indicators, convert them to Cocon indicators and then derive the aggregate phases
 * (A1–A3, A4–A5, B1–B7, C1–C4, whole life cycle and the ABCD variants).
 * computeCoconIndicatorValues copies those raw values scaled by a functional-unit factor, applies
 * RE2020 GWPD adjustments for refrigerant, drinking-water, sanitation and energy services, and
 * then derives the same aggregates on the copy. Most setters first call checkNotReadOnly, change
 * the field only when it returns null, and return that message to the caller.
 */
package com.vallarex.model.library;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.certifications.re2020.RE2020;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.mathieres.Mathieres;
import com.vallarex.model.library.mathieres.MathieresSource;
import com.vallarex.model.price.CoPriceIndex;
import com.vallarex.model.workpackage.Workpackage;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.HostServices;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class LiService extends AbstractLiMathieresVersionedObjectType //
	implements ILiService, //
	Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Written only by setDSize and read only by getDSize within this class.
	 */
	private int dSize;

	/**
	 * Fallback for the workpackage code: getWorkpackageCode copies the family's code into
	 * workpackageCode when its own value is empty.
	 */
	private ILiServiceFamily serviceFamily;
	private String declarants;
	protected String commercialReferences;
	protected String prodPrinc;
	protected String prodCompl;
	protected String prodMO;
	private String idFdesInies;
	protected E_id_base e_id_base;

	protected ELcaFamily lcaFamily;

	/**
	 * Built by a field initializer, which runs before the constructor bodies have set anything
	 * here, so getWorkpackageCode() sees workpackageCode and serviceFamily still null and returns
	 * null; the label is whatever the superclass holds at that moment. Its phaseDataMap is
	 * replaced wholesale by init_buildRawLcaValues_step_2.
	 */
	public LcaValuesMap rawLcaValues = //
		new LcaValuesMap( //
			this, //
			getLabel() + " - raw", //
			getWorkpackageCode() //
		);

	/**
	 * Phase codes present in rawLcaValues after init_buildRawLcaValues_step_2, in the map's
	 * insertion order, including the aggregate phases added by the fill calls.
	 */
	public List<String> availableLcaPhaseCodeList;

	/**
	 * Phase code to native indicator code to value, exactly as received by
	 * init_buildRawLcaValues_step_1; it is not scaled by any factor.
	 */
	public Map<String /* phase */, Map<String /* indicator */, Float>> nativeMap;

	/**
	 * Cached symbol, set by putCoSymbol or lazily by getCoSymbol when the Cocon registry has none
	 * for this uniqueId.
	 */
	CoSymbol coSymbol;

	private int nb = 0;
	private String unit;
	private String ufUnit;
	private List<String> units;
	/**
	 * Defaults to 1 so an unset quantity acts as a neutral multiplier.
	 */
	private Float quantity = 1.f;

	Integer dvt;

	public final static String USAGE_SERVICE_TYPE = "U";
	public final static String USAGE_AND_WORKSITE_SERVICE_TYPE = "WU";
	public final static String WORKSITE_SERVICE_TYPE = "W";

	private boolean isWorksite = false; // est issu d'une familleINIES .travaux.(B5)
	private boolean isEnergy = false; // est issu d'une familleINIES .energ.(B6)
	private boolean isEnergyExport = false; // est issu d'une familleINIES .energ.exp.
	private boolean isEnergyImport = false; // est issu d'une familleINIES
	// .energ.imp. ou .res_fourn.

	private boolean isUsage = false; // São serviços de uma familia INIES .usage.(B)
	private boolean isMateral = false; // São serviços de uma familia INIES .materiau.
	private boolean isEquipment = false; // São serviços de uma familia INIES .materiel.
	/**
	 * These three flags are set only through their own setters and, together with isEnergy, choose
	 * which RE2020 treatment computeCoconIndicatorValues applies.
	 */
	private boolean isFluideFrigo = false;
	private boolean isEauPotable = false;
	private boolean isAssainissement = false;
	/**
	 * Equipment whose raw B1 GWP and life duration drive computeRE2020IsFluideFrigo; that path is
	 * taken only when this is non-null.
	 */
	private ILiEquipment equipment = null;

	Integer envDeclarationType;
	Integer norme_ID;

	String idNomenclatureMathieres;

	String description;

	/**
	 * Format and scope, together with estObsolete and modificationDate, are the inputs of both
	 * getRs2eIconImageView and rs2eComplianceLevel, so the icon and the compliance level always
	 * come from the same data.
	 */
	protected E_EnvDeclFormat envDeclFormat = null;
	protected E_EnvDeclScope envDeclScope = null;

	String nomenclatureInies;
	String nomenclatureCode;
	String workpackageCode;
	String lcaUnit;
	Float lcaCoef;
	Float lcaMalus;

	String countryCode;

	protected boolean verified = false; // cocon
	protected boolean estObsolete = false; // cocon

	public LiService() {
		super();
	}

	public LiService(CoUniqueId uniqueId) {
		super(uniqueId);
	}

	public void setDSize(int d) {
		this.dSize = d;
	}

	@Override
	public int getDSize() {
		return dSize;
	}

	@Override
	public int getPhaseCount() {
		// Counts every phase in the raw map, so the derived aggregate phases are included, not
		// only the phases that were loaded.
		return rawLcaValues.phaseDataMap.size();
	}

	/**
	 * Re-keys the loaded values by string codes: each LcaPhase becomes its phase code and each
	 * native indicator its indicator code. The previous nativeMap is discarded on each call.
	 */
	public void init_buildRawLcaValues_step_1( //
		Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap //
	) {
		nativeMap = (new HashMap<>());

		for (Map.Entry<LcaPhase, Map<LcaNativeIndicator, Float>> e : indicatorGroupMap.entrySet()) { // phase
			String phaseCode = e.getKey().getPhaseCode();
			Map<String, Float> floatMap = (new HashMap<>());
			nativeMap.put(phaseCode, floatMap);
			for (Map.Entry<LcaNativeIndicator, Float> f : e.getValue().entrySet()) { // indicators
				String nativeCode = f.getKey().getIndicatorCode();
				floatMap.put(nativeCode, f.getValue());
			}
		}

	}

	/**
	 * Rebuilds rawLcaValues from the native values: each Cocon indicator is converted from a
	 * phase's native indicators and multiplied by factor, then the aggregate phases are derived
	 * and availableLcaPhaseCodeList is rebuilt.
	 */
	public void init_buildRawLcaValues_step_2( //
		Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap, //
		float factor //
	) {

		// The raw map represents a single element with nothing missing, at every level.
		rawLcaValues.eltCount = 1;
		rawLcaValues.missingEltCount = 0;
		rawLcaValues.phaseDataMap = new LinkedHashMap<>();

		// Walks phases in LcaPhase.getAllPhases() order so that the LinkedHashMap keeps that
		// order; phases absent from the input get no entry at all.
		for (LcaPhase ph : LcaPhase.getAllPhases()) {
			Map<LcaNativeIndicator, Float> indMap = indicatorGroupMap.get(ph);
			if (indMap != null ) {
				LcaValuesMap.PhaseData rawPhaseData = new LcaValuesMap.PhaseData();
				rawLcaValues.phaseDataMap.put(ph.getPhaseCode(), rawPhaseData);
				rawPhaseData.phaseEltCount = 1;
				rawPhaseData.indicatorDataMap = new LinkedHashMap<>();
				for (LcaCoconIndicator coconIndicator : LcaCoconIndicator.getAllIndics()) {
					// A null result means the indicator cannot be built from this phase's native
					// values, and it is left out rather than stored as zero.
					Float value = coconIndicator.convert(indMap);
					if (value != null) {
						LcaValuesMap.IndicatorData rawIndicatorData = new LcaValuesMap.IndicatorData();
						rawPhaseData.indicatorDataMap.put(coconIndicator.getIndicatorCode(), rawIndicatorData);
						rawIndicatorData.indicatorEltCount = 1;
						// For example, a converted value of 4.0 with factor 0.5 is stored as 2.0.
						rawIndicatorData.indicatorValue = (value * factor);
					}
				}
			}
		}

		/*** Traiter les valeurs manquantes ***/
		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			// phase, sous-LcaPhase
			LcaPhase.INIES_A1_TO_A3, //
			(new LcaPhase[] { //
				LcaPhase.INIES_A1, //
				LcaPhase.INIES_A2, //
				LcaPhase.INIES_A3 //
			} //
			));
		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.INIES_A4_TO_A5, //
			(new LcaPhase[] { //
				LcaPhase.INIES_A4, //
				LcaPhase.INIES_A5 //
			} //
		 ));
		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.INIES_B1_TO_B7, //
			(new LcaPhase[] { //
				LcaPhase.INIES_B1, //
				LcaPhase.INIES_B2, //
				LcaPhase.INIES_B3, //
				LcaPhase.INIES_B4, //
				LcaPhase.INIES_B5, //
				LcaPhase.INIES_B6, //
				LcaPhase.INIES_B7 //
			} //
		));
		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.INIES_C1_TO_C4, //
			(new LcaPhase[] { //
				LcaPhase.INIES_C1, //
				LcaPhase.INIES_C2, //
				LcaPhase.INIES_C3, //
				LcaPhase.INIES_C4 //
			} //
		 ));

		// Wholelifecycle takes the four aggregate phases as inputs, so it must follow the four
		// calls that build them; moving it earlier would leave it without those inputs.
		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.INIES_Wholelifecycle, //
			(new LcaPhase[] { //
				LcaPhase.INIES_A1_TO_A3, //
				LcaPhase.INIES_A4_TO_A5, //
				LcaPhase.INIES_B1_TO_B7, //
				LcaPhase.INIES_C1_TO_C4 //
			} //
		 ));

		// ABCD variants combine Wholelifecycle (coefficient 1) with a D phase (coefficient 1), so
		// they come after Wholelifecycle; EPCM_D and RE2020_D are each built from INIES_D before
		// the ABCD phase that uses them.
		LcaValuesMap.fillMissingRawLcaValues(//
			rawLcaValues, //
			LcaPhase.INIES_ABCD, // phase de destination
			LcaPhase.INIES_Wholelifecycle, 1.f, // phase Somme, coef
			LcaPhase.INIES_D, 1.f // sous-phase, coef
		);

		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.EPCM_D, //
			LcaPhase.INIES_D, 1.f // sous-phase, coef
		);

		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.EPCM_ABCD, //
			LcaPhase.INIES_Wholelifecycle, 1.f, // phase Somme, coef
			LcaPhase.EPCM_D, 1.f // sous-phase, coef
		);

		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.RE2020_D, //
			LcaPhase.INIES_D, 1.f // sous-phase, coef
		);

		LcaValuesMap.fillMissingRawLcaValues( //
			rawLcaValues, //
			LcaPhase.RE2020_ABCD, //
			LcaPhase.INIES_Wholelifecycle, 1.f, // phase Somme, coef
			LcaPhase.RE2020_D, 1.f // sous-phase, coef
		);

		// Rebuilt after all fills so that it lists the derived phases as well as the loaded ones.
		availableLcaPhaseCodeList = new ArrayList<String>();
		for (Map.Entry<String, LcaValuesMap.PhaseData> entry : rawLcaValues.phaseDataMap.entrySet()) {
			availableLcaPhaseCodeList.add(entry.getKey());
		}
	}

	@Override
	public boolean canManageVariants() {
		// Services have no variants: this returns false and getVariantLetters returns an empty
		// list.
		return false;
	}

	@Override
	public List<Character> getVariantLetters() {
		return (Collections.emptyList());
	}

	@Override
	public LcaValuesMap computeCoconIndicatorValues( //
		E_Rs2e_contributeur contributeur, //
		List<LcaPhase> requestedPhases, //
		List<LcaCoconIndicator> requestedIndicators, //
		List<String> requestedWpCodes, //
		E_Rs2e_contributeur requestedContrib, //
		char variant, //
		Integer lifeTimeExpectancy, //
		Float factor, //
		E_LcaReferentiel referentiel, //
		ILcaCoconIndicatorProvider indicatorProvider //
	) {
		// A null factor is treated as 1, so the raw values are copied unscaled.
		float functionalUnitFactor = (factor == null) ? 1.f : factor;
		return (computeCoconIndicatorValues( //
			contributeur, //
			requestedPhases, //
			requestedIndicators, //
			requestedWpCodes, //
			functionalUnitFactor, //
			variant, //
			lifeTimeExpectancy, //
			referentiel //
		));
	}

	@Override
	public LcaValuesMap computeCoconIndicatorValues( //
		E_Rs2e_contributeur contributeur, //
		List<LcaPhase> requestedPhases, //
		List<LcaCoconIndicator> requestedIndicators, //
		List<String> requestedWpCodes, //
		float functionalUnitFactor, //
		Character variant, //
		Integer dvp, //
		E_LcaReferentiel referentiel //
	) {
		// Remains false unless the referentiel is Rs2e, in which case it is set to true before the
		// workpackage checks; any other referentiel therefore yields null.
		boolean toCompute = false;

		String wpCode = getWorkpackageCode();
		// A null requestedWpCodes means no filter; otherwise a service whose workpackage code is
		// not listed (including a null code) produces no values.
		if ( //
			(requestedWpCodes != null) && //
			(!requestedWpCodes.contains(wpCode)) //
		) {
			return null;
		}
		if (referentiel.isRs2e()) {
			toCompute = true;
			if ((wpCode != null) && (wpCode.length() > 0)) {
				Workpackage wp = Workpackage.getWorkpackageFromCode(wpCode);
				if ( //
					(wp.equals(Workpackage.E_8_7)) && //
					(isMateral) || //
					(isEquipment) //
				) {
					toCompute = true;
				}
			} else {
				if (isMateral || isEquipment) {
					;
				} else {
					toCompute = true;
				}
			}
		}

		if (toCompute) {

			// Each call builds a fresh map, so callers can scale or change the result without
			// touching rawLcaValues.
			LcaValuesMap outLcaValues = new LcaValuesMap( //
				this, //
				getLabel(), //
				getWorkpackageCode() //
			);

			float factor = functionalUnitFactor;

			outLcaValues.eltCount = 1;
			outLcaValues.missingEltCount = 0;
			// The biogenic carbon value is scaled by the same factor as the indicators.
			outLcaValues.cbBio = rawLcaValues.cbBio * factor;

			// An empty raw map means the values were never loaded, so the Mathieres singleton is
			// asked to deserialise this item before copying.
			if (rawLcaValues.phaseDataMap.isEmpty()) { // ne devrait pas arriver
				Mathieres mathieres = Cocon.singleton().getMathieres();
				mathieres.deserialiseSrvItem(this);
			}

			// Only phases that exist in the raw map are copied, in getAllPhases order.
			outLcaValues.phaseDataMap = new LinkedHashMap<>();

			for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
				LcaValuesMap.PhaseData rawPhaseData = //
					rawLcaValues.phaseDataMap.get(requestedPhase.getPhaseCode());
				if (rawPhaseData != null) {
					LcaValuesMap.PhaseData outPhaseData = new LcaValuesMap.PhaseData();
					outLcaValues.phaseDataMap.put(requestedPhase.getPhaseCode(), outPhaseData);
					outPhaseData.phaseEltCount = 1;
					outPhaseData.indicatorDataMap = new LinkedHashMap<>();
					// Only the requested indicators are copied, and an indicator missing from the
					// raw phase is skipped rather than written as zero.
					for (LcaCoconIndicator requestedIndicator : requestedIndicators) {
						LcaValuesMap.IndicatorData outIndicatorData = //
						new LcaValuesMap.IndicatorData();
						LcaValuesMap.IndicatorData rawIndicatorData = //
							rawPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
						if (rawIndicatorData != null) {
							outPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), outIndicatorData);
							outIndicatorData.indicatorEltCount = 1;
							// For example, a raw GWP of 4.0 with functionalUnitFactor 2.5 becomes
							// 10.0 in the output.
							outIndicatorData.indicatorValue = (rawIndicatorData.indicatorValue * factor);
						}
					}
				}
			}

			/* Traitements specifiques : */
			if (referentiel.isRE2020() && !E_Rs2e_contributeur.CHANTIER.equals(contributeur)) {
				// équipements isFluideFrigo :
				if ((equipment != null) && isFluideFrigo) {
					// Requires a non-null dvp, since it is unboxed into the int parameter; the
					// refrigerant branch takes precedence, so water, sanitation and energy
					// handling is not applied when it runs.
					computeRE2020IsFluideFrigo( //
						outLcaValues, //
						functionalUnitFactor, //
						variant, //
						dvp //
					);
				} else {
					// Runs only outside the CHANTIER contributor and only when no refrigerant
					// equipment branch was taken; a null contributeur counts as non-CHANTIER.
					if (isEauPotable || isAssainissement || isEnergy) {
						// services isEauPotable, isAssainissement || isEnergy :
						computeRE2020IsEauPotableIsAssainissementIsEnergyImpot( //
							outLcaValues, //
							dvp //
						);
					}
				}
			}

			// These fills run after the RE2020 step, so the GWPD values it wrote are already in
			// outLcaValues when the aggregates are derived.
			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				// phase, sous-LcaPhase
				LcaPhase.INIES_A1_TO_A3, //
				(new LcaPhase[] { //
					LcaPhase.INIES_A1, //
					LcaPhase.INIES_A2, //
					LcaPhase.INIES_A3 //
				} //
				));
			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.INIES_A4_TO_A5, //
				(new LcaPhase[] { //
					LcaPhase.INIES_A4, //
					LcaPhase.INIES_A5 //
				} //
			 ));
			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.INIES_B1_TO_B7, //
				(new LcaPhase[] { //
					LcaPhase.INIES_B1, //
					LcaPhase.INIES_B2, //
					LcaPhase.INIES_B3, //
					LcaPhase.INIES_B4, //
					LcaPhase.INIES_B5, //
					LcaPhase.INIES_B6, //
					LcaPhase.INIES_B7 //
				} //
			));
			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.INIES_C1_TO_C4, //
				(new LcaPhase[] { //
					LcaPhase.INIES_C1, //
					LcaPhase.INIES_C2, //
					LcaPhase.INIES_C3, //
					LcaPhase.INIES_C4 //
				} //
			 ));

			// Same order as in init_buildRawLcaValues_step_2: aggregates first, then
			// Wholelifecycle, then the D and ABCD phases.
			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.INIES_Wholelifecycle, //
				(new LcaPhase[] { //
					LcaPhase.INIES_A1_TO_A3, //
					LcaPhase.INIES_A4_TO_A5, //
					LcaPhase.INIES_B1_TO_B7, //
					LcaPhase.INIES_C1_TO_C4 //
				} //
			 ));

			/*** Extractions des LCA indicateurs ***/
			LcaValuesMap.fillMissingRawLcaValues(//
				outLcaValues, //
				LcaPhase.INIES_ABCD, // phase de destination
				LcaPhase.INIES_Wholelifecycle, 1.f, // phase Somme, coef
				LcaPhase.INIES_D, 1.f // sous-phase, coef
			);

			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.EPCM_D, //
				LcaPhase.INIES_D, 1.f // sous-phase, coef
			);

			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.EPCM_ABCD, //
				LcaPhase.INIES_Wholelifecycle, 1.f, // phase Somme, coef
				LcaPhase.EPCM_D, 1.f // sous-phase, coef
			);

			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.RE2020_D, //
				LcaPhase.INIES_D, 1.f // sous-phase, coef
			);
			LcaValuesMap.fillMissingRawLcaValues( //
				outLcaValues, //
				LcaPhase.RE2020_ABCD, //
				LcaPhase.INIES_Wholelifecycle, 1.f, // phase Somme, coef
				LcaPhase.RE2020_D, 1.f // sous-phase, coef
			);

			return (outLcaValues);
		}

		// Reached for any referentiel that is not Rs2e.
		return (null);
	}

	@Override
	public ILiServiceLibrary getLibrary() {
		return ((ILiServiceLibrary) super.getLibrary());
	}

	@Override
	public ILiServiceFamily getServiceFamily() {
		return (serviceFamily);
	}

	@Override
	public ICoMsg setServiceFamily(ILiServiceFamily serviceFamily) {
		// checkNotReadOnly returns null when the object may be modified; any other message leaves
		// the field unchanged and is returned to the caller.
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.serviceFamily = serviceFamily;
		}
		return (processMsg);
	}

	@Override
	public String getDeclarants() {
		// For declarations whose origEnv is DEC, DED or DES, any declarant text containing
		// MINISTERE in any letter case is shown as a fixed label; for example, "ministere de ..."
		// with origEnv "DED" returns the fixed label, and the same text with another origEnv is
		// returned as it is.
		if ( //
			(("DEC".equals(origEnv)) || //
				("DED".equals(origEnv)) || //
				("DES".equals(origEnv))) && //
				(declarants != null) && //
				(declarants.toUpperCase().contains("MINISTERE")) //
		) {
			return ("Ministère écologie");
		} else {
			return (declarants);
		}
	}

	@Override
	public ICoMsg setDeclarants(String declarants_str) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.declarants = declarants_str;
		}
		return (processMsg);
	}

	@Override
	public String getCommercialReferences() {
		return (commercialReferences);
	}

	@Override
	public ICoMsg setCommercialReferences(String commercialReferences_str) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.commercialReferences = commercialReferences_str;
		}
		return (processMsg);
	}

	@Override
	public String getProdPrinc() {
		return (prodPrinc);
	}

	@Override
	public ICoMsg setProdPrinc(String prodPrinc_str) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.prodPrinc = prodPrinc_str;
		}
		return (processMsg);
	}

	@Override
	public String getProdCompl() {
		return (prodCompl);
	}

	@Override
	public ICoMsg setProdCompl(String prodCompl_str) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.prodCompl = prodCompl_str;
		}
		return (processMsg);
	}

	@Override
	public String getProdMO() {
		return (prodMO);
	}

	@Override
	public ICoMsg setProdMO(String prodMO_str) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.prodMO = prodMO_str;
		}
		return (processMsg);
	}

	@Override
	public String getWorkpackageCode() {
		// An empty string counts as unset, just like null.
		if ((workpackageCode != null) && (workpackageCode.length() > 0)) {
			return (workpackageCode);
		}
		if (serviceFamily != null) { // Ne devrait pas arriver : la famille de services donne le workpackage
			// The family's code is cached into the field here without the read-only check, so
			// later calls return it directly.
			workpackageCode = serviceFamily.getWorkpackageCode();
			return (workpackageCode);
		}
		return (null);
	}

	@Override
	public ICoMsg setWorkpackageCode(String workpackageCode_str) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.workpackageCode = workpackageCode_str;
		}
		return (processMsg);
	}

	@Override
	public String getIdFdesInies() {
		// Never returns null: an unset id is returned as an empty string.
		if (idFdesInies != null) {
			return (idFdesInies);
		} else {
			return ("");
		}
	}

	@Override
	public ICoMsg setIdFdesInies(String idFdesInies_str) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.idFdesInies = idFdesInies_str;
		}
		return (processMsg);
	}

	public int getNb() {
		return (nb);
	}

	public ICoMsg setNb(int nb) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.nb = nb;
		}
		return (processMsg);
	}

	@Override
	public String getUnit() {
		return (unit);
	}

	@Override
	public ICoMsg setUnit(String unit) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			// The stored unit is the normalised form from CoUtils.unitUniformize, so getUnit may
			// differ from the string that was passed in.
			this.unit = CoUtils.unitUniformize(unit);
		}
		return (processMsg);
	}

	@Override
	public String getUFUnit() {
		return (ufUnit);
	}

	@Override
	public ICoMsg setUFUnit(String ufUnit) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.ufUnit = ufUnit;
		}
		return (processMsg);
	}

	@Override
	public Float getQuantity() {
		return (quantity);
	}

	@Override
	public ICoMsg setQuantity(Float quantity) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.quantity = quantity;
		}
		return (processMsg);
	}

	@Override
	public Integer getTypicalLifeDuration() {
		return (dvt);
	}

	@Override
	public ICoMsg setTypicalLifeDuration(Integer typicalLifeDuration) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			dvt = typicalLifeDuration;
		}
		return (processMsg);
	}

	@Override
	public String getIdNomenclatureMathieres() {
		return (idNomenclatureMathieres);
	}

	@Override
	public String getNomenclatureInies() {
		return (nomenclatureInies);
	}

	@Override
	public ICoMsg setNomenclatureInies(String nomenclatureInies) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.nomenclatureInies = nomenclatureInies;
			// The raw string is always stored; the classification below runs only for strings
			// longer than one character.
			if ((nomenclatureInies != null) && (nomenclatureInies.length() > 1)) {
				// Revenir a la racine du code nomenclatureInies
				String[] splits = nomenclatureInies.split("_");
				// Segments are tried from last to first, so for "a_b_c" the code for "c" is tried
				// first, then "b", then "a"; the first segment with a known nomenclature code
				// wins.
				for (int i = splits.length - 1; i >= 0; i--) {
					String codeInies = splits[i];
					String nomenclatureCode = CoServiceUtils.getNomenclatureCodeForIniesFamilyCode(codeInies);
					if (nomenclatureCode != null) {
						// Une codification de la famille a été trouvée
						this.nomenclatureCode = nomenclatureCode;
						// isWorksite, isUsage, isEnergyExport and isEnergy are reassigned on each
						// match, but isEnergyImport is only ever set to true, so once set it stays
						// true through later calls.
						isWorksite = nomenclatureCode.startsWith("worksite");
						isUsage = nomenclatureCode.startsWith("usage");
						isEnergyExport = nomenclatureCode.startsWith(".energ.exp.");
						if ( //
							nomenclatureCode.contains(".energ.imp.") || //
							nomenclatureCode.contains(".res_fourn.") //
						) {
							isEnergyImport = true;
						}
						isEnergy = nomenclatureCode.startsWith("usage.energ.");
						// If no segment matches, nomenclatureCode and all flags keep their earlier
						// values.
						break;
					}
				}
			}
		}
		return (processMsg);
	}

	boolean isWorksite() {
		return (isWorksite);
	}

	boolean isUsage() {
		return (isUsage);
	}

	boolean isEnergyExport() {
		return (isEnergyExport);
	}

	boolean isEnergyImport() {
		return (isEnergyImport);
	}

	@Override
	public E_EnvDeclScope getEnvDeclScope() {
		return (envDeclScope);
	}

	@Override
	public ICoMsg setEnvDeclScope(int code) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			envDeclScope = E_EnvDeclScope.getEnumFromCode(code);
		}
		return (processMsg);
	}

	@Override
	public E_EnvDeclFormat getEnvDeclFormat() {
		return (envDeclFormat);
	}

	@Override
	public ICoMsg setEnvDeclFormat(String code) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			envDeclFormat = E_EnvDeclFormat.getEnumFromCode(code);
		}
		return (processMsg);
	}

	@Override
	public String getDescription() {
		return (description);
	}

	@Override
	public ICoMsg setDescription(String description) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.description = description;
		}
		return (processMsg);
	}

	// ******* Sources des données **********

	// http://www.base-inies.fr -> https://www.base-inies.fr
	LinkedHashMap<String, String> sourcesMap = new LinkedHashMap<>();

	@Override
	public void putSource(String sourceId, String h) {
		if (h != null) {
			// Links that start with the INIES site prefix over http are stored with https; putting
			// an existing sourceId again replaces its value but keeps its original position in the
			// LinkedHashMap.
			if (h.startsWith("http://www.base-inies.fr/")) {
				String hh = h.replace("http:", "https:");
				sourcesMap.put(sourceId, hh);
			} else {
				sourcesMap.put(sourceId, h);
			}
		} else {
			// A null link is stored as well, so the sourceId still appears in the sources.
			sourcesMap.put(sourceId, h);
		}
	}

	@Override
	public LinkedHashMap<String, String> getSources() {
		return (sourcesMap);
	}

	public String getSources(String sep) {
		// Joins the labels of the sources known to Cocon with sep, in insertion order; for
		// example, known sources labelled A and B with sep ", " give "A, B". Returns null when no
		// source is known.
		String sourcesLabels = null;
		LinkedHashMap<String, String> sources = this.getSources();
		if (sources != null) {
			for (Map.Entry<String, String> source : sources.entrySet()) {
				String sourceLabel = source.getKey();
				MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
				// Unknown source ids are left out here, whereas getSourcesPane shows them under
				// their raw id.
				if (mathieresSource != null) {
					sourceLabel = mathieresSource.getLabel();

					if (sourcesLabels == null) {
						sourcesLabels = sourceLabel;
					} else {
						sourcesLabels = (sourcesLabels + sep + sourceLabel);
					}
				}
			}
			return (sourcesLabels);
		}
		return (sourcesLabels);
	}

	@Override
	public Pane getSourcesPane() {
		HostServices hostServices = //
			CoconBimMainController.singleton().getHostServices();
		HBox sourcesPane = new HBox(5);
		// Without host services no link could be opened, so an empty box is returned.
		if (hostServices == null) {
			return (sourcesPane);
		}
		LinkedHashMap<String, String> sources = this.getSources();
		if (sources != null) {
			for (Map.Entry<String, String> source : sources.entrySet()) {
				String sourceLabel = source.getKey();
				MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
				if (mathieresSource != null) {
					// When Cocon knows no source for this id, the raw sourceId is used as the link
					// text.
					sourceLabel = mathieresSource.getLabel();
				}
				Hyperlink link = new Hyperlink(sourceLabel);
				link.setTooltip(new Tooltip(source.getValue()));
				// The tooltip shows the stored address and a click opens it through
				// HostServices.showDocument.
				link.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						hostServices.showDocument(source.getValue());
					}
				});
				sourcesPane.getChildren().add(link);
			}
			return (sourcesPane);
		}
		return (sourcesPane);
	}

	@Override
	public List<String> getUnits() {
		return (units);
	}

	@Override
	public ICoMsg setUnits(List<String> units) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.units = units;
		}
		return (processMsg);
	}

	@Override
	public String getCountryCode() {
		return (countryCode);
	}

	@Override
	public ICoMsg setCountryCode(String countryCode) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			// The code is lower-cased before it is stored; a null argument is not handled here.
			this.countryCode = countryCode.toLowerCase();
		}
		return (processMsg);
	}

	@Override
	public String toString() {
		return getLabel();
	}

// ############################## Rs2e ##############################

	// ********* Rs2e computations *********

	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap( //
		char variant, //
		Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map //
	) {
	}

	@Override
	public void rs2eComputeContributeurDonneesServiceListMap( //
		char variantLetter, //
		Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map //
	) {
		// Only prints a console message; the map passed in is not modified.
		System.out.println("appel rs2eComputeContributeurDonneesServiceListMap a priori INUTILE"); // == TRAITEMENT INUTILE
	}

	@Override
	public E_id_base getE_id_base() {
		return (e_id_base);
	}

	@Override
	public void setE_id_base(E_id_base e_id_base) {
		this.e_id_base = e_id_base;
	}

	@Override
	public Workpackage getWorkpackage() {
		// Reads the field directly, so unlike getWorkpackageCode it does not fall back to the
		// service family.
		if (workpackageCode != null) {
			return (Workpackage.getWorkpackageFromCode(workpackageCode));
		} else {
			return (null);
		}
	}

	@Override
	public Map<String, Map<String, Float>> getNativeMap() {
		return (nativeMap);
	}

	@Override
	public List<String> getAvailableLcaPhaseCodeList() {
		return (availableLcaPhaseCodeList);
	}

	@Override
	public LcaValuesMap getRawLcaValuesMap() {
		return (rawLcaValues);
	}

	@Override
	public boolean getVerified() {
		return (verified);
	}

	@Override
	public ICoMsg setVerified(boolean verified) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.verified = verified;
		}
		return (processMsg);
	}

	@Override
	public boolean getEstObsolete() {
		return (estObsolete);
	}

	@Override
	public ICoMsg setEstObsolete(boolean estObsolete) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.estObsolete = estObsolete;
		}
		return (processMsg);
	}

	@Override
	public Integer getNormeId() {
		return (norme_ID);
	}

	@Override
	public ICoMsg setNormeId(Integer norme_ID) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.norme_ID = norme_ID;
		}
		return (processMsg);
	}

	@Override
	public float getCbBio() {
		// The biogenic carbon value is held by rawLcaValues, so setCbBio changes what
		// computeCoconIndicatorValues scales into each result.
		return (rawLcaValues.cbBio);
	}

	@Override
	public ICoMsg setCbBio(float cbBio) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			rawLcaValues.cbBio = cbBio;
		}
		return (processMsg);
	}

	@Override
	public Float getLcaMalus() {
		return (lcaMalus);
	}

	@Override
	public ICoMsg setLcaMalus(Float lcaMalus) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.lcaMalus = lcaMalus;
		}
		return (processMsg);
	}

	@Override
	public Float getA4Dist() {
		// Transport distances are not stored for services: each getter returns null and each
		// setter ignores its value and returns null.
		return (null);
	}

	@Override
	public ICoMsg setA4Dist(Float dist) {
		return (null);
	}

	@Override
	public Float getC2RecyDist() {
		return (null);
	}

	@Override
	public ICoMsg setC2RecyDist(Float dist) {
		return (null);
	}

	@Override
	public Float getC2RecoDist() {
		return (null);
	}

	@Override
	public ICoMsg setC2RecoDist(Float dist) {
		return (null);
	}

	@Override
	public Float getC2ElimDist() {
		return (null);
	}

	@Override
	public ICoMsg setC2ElimDist(Float dist) {
		return (null);
	}

	@Override
	public Color getFillColor() {
		// Called so that the coSymbol field can be loaded through CoSymbol.getCoSymbol before it
		// is read below.
		getCoSymbol();
		if (coSymbol != null) {
			return (coSymbol.getFillColor());
		}
		return (null);
	}

	@Override
	public Color getStrokeColor() {
		getCoSymbol();
		if (coSymbol != null) {
			return (coSymbol.getStrokeColor());
		}
		return (null);
	}

	@Override
	public CoSymbol getCoSymbol() {
		if (coSymbol == null) {
			// A symbol registered in Cocon for this uniqueId is returned first without being
			// cached here; otherwise the symbol looked up by id value is cached in the field.
			if (Cocon.getUidCoSymbol(uniqueId) != null) {
				return (Cocon.getUidCoSymbol(uniqueId));
			} else {
				coSymbol = CoSymbol.getCoSymbol(uniqueId.getIdValue());
			}
		}
		return (coSymbol);
	}

	@Override
	public void putCoSymbol(CoSymbol coSymbol) {
		this.coSymbol = coSymbol;
		// Stored both locally and in the Cocon registry keyed by uniqueId, which getCoSymbol
		// checks first.
		Cocon.putUidCoSymbol(uniqueId, coSymbol);
	}

	@Override
	public ImageView getRs2eIconImageView() {
		return (Rs2eUtils.getRs2eIcon( //
			envDeclFormat, //
			envDeclScope, //
			estObsolete, //
			modificationDate //
		));
	}

	@Override
	public int rs2eComplianceLevel() {
		return (Rs2eUtils.rs2eComplianceLevel( //
			envDeclFormat, //
			envDeclScope, //
			estObsolete, //
			modificationDate //
		)); //
	}

	@Override
	public boolean isFluideFrigo() {
		return (isFluideFrigo);
	}

	/**
	 * Unlike most setters, these flag setters assign directly without checkNotReadOnly.
	 */
	public void setFluideFrigo(boolean isFluideFrigo) {
		this.isFluideFrigo = isFluideFrigo;
	}

	public boolean isEauPotable() {
		return (isEauPotable);
	}

	public void setEauPotable(boolean isEauPotable) {
		this.isEauPotable = isEauPotable;
	}

	public boolean isAssainissement() {
		return (isAssainissement);
	}

	public void setAssainissement(boolean isAssainissement) {
		this.isAssainissement = isAssainissement;
	}

	private Float prg = null;

	@Override
	public void setPRG(Float value) {
		prg = value;
	}

	@Override
	public Float getPRG() {
		return (prg);
	}

	/************ RE2020 : Traitement services fluides frigo ***********/
	@Override
	public void setEquipement(ILiEquipment equipment) {
		this.equipment = equipment;
	}

	/******************************************************************************/
	public void computeRE2020IsFluideFrigo( //
		LcaValuesMap outValues, //
		float functionalUnitFactor, //
		Character variant, //
		int DVP //
	) {

		// Recherche de la valeur B1 synthétique de l'équipement
		Float b1_value = null;
		// Chooses between three treatments: use the equipment's own raw B1 GWP value when it
		// exists; otherwise use getPRG() with a lump-sum package treatment; otherwise use getPRG()
		// with a reconstructed treatment. The result is written only to GWPD for the B1, B4 and
		// C1–C4 phases.
		if (equipment //
			.getRawLcaValuesMap() //
			.isValueExistForPhaseAndIndicator(LcaPhase.INIES_B1, LcaCoconIndicator.GWP)) {
			b1_value = //
				equipment //
					.getRawLcaValuesMap() //
					.getValueForPhaseAndIndicator( //
						LcaPhase.INIES_B1, LcaCoconIndicator.GWP //
					);
		}

		// Unboxed to int, so the equipment's typical life duration must be set; both it and DVP
		// feed the replacement counts below.
		int dvt = equipment.getTypicalLifeDuration();
		float equipmentQuantity = CoconBimMainController.singleton() //
			.getMeasureForAssignableTypeAndVariant(equipment, variant);

		// DVP / dvt is integer division, so alpha is the number of whole life cycles that fit: DVP
		// 50 and dvt 17 give alpha 2.
		float alpha = (float) Math.floor(DVP / dvt);
		// The fraction of a further cycle: with DVP 50 and dvt 17, 50/17 ≈ 2.941, so fUtil ≈
		// 0.941.
		float fUtil = ((float) DVP / dvt) - alpha;

		if (b1_value != null) {
			for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
				String phCode = requestedPhase.getPhaseCode();

				if (LcaPhase.INIES_B1.equals(requestedPhase)) {
					/************* B1 **************/
					float fluideValue = b1_value / dvt;
					// The yearly B1 value (b1_value / dvt) is weighted by the difference between
					// the refrigerant and the standard cumulative coefficients over DVP; for
					// example, b1_value 3.4 and dvt 17 give 0.2 per year before weighting.
					fluideValue *= RE2020.getGWDPCoefFrigoSomme(DVP) //
						- RE2020.getGWPDCoefSomme(DVP);
					RE2020.fillLcaValuesMap( //
						outValues, phCode, GWPDCode, //
						fluideValue * functionalUnitFactor //
					);
					continue;
				} else if (LcaPhase.INIES_B4.equals(requestedPhase)) {
					/************* B4 **************/

					// Extract la valeur B1 de la DVT
					float fluideValue = 0.12f; // Norme NF ENTT15804+A2 , section 6.3.6.1
					// Combines the coefficient difference over one life duration with the
					// remaining fraction fUtil times the difference over alpha whole durations.
					float gamma_b4 = RE2020.getGWPDCoeffFrigo(dvt) //
						- RE2020.getGWPDCoeff(dvt) //
						+ fUtil //
							* (RE2020.getGWPDCoeffFrigo((int) (dvt * alpha)) //
								- RE2020.getGWPDCoeff((int) (dvt * alpha)) //
							);
					// Dividing b1_value by 0.02·dvt plays the role that getPRG() plays in the
					// other two branches, where B1 is built from PRG·0.02; for example, b1_value
					// 3.4 and dvt 17 give 3.4 / 0.34 = 10.
					fluideValue *= (b1_value / (0.02f * dvt)) * gamma_b4;
					RE2020.fillLcaValuesMap( //
						outValues, phCode, GWPDCode, //
						fluideValue * functionalUnitFactor //
					);
					continue;
				} else if (LcaPhase.INIES_C1_TO_C4.equals(requestedPhase)) {
					/************* C **************/
					// Extract la valeur B1 de la DVT
					float fluideValue = 0.1f * b1_value;
					// Same conversion as in B4, here applied to 10% of b1_value.
					fluideValue /= (0.02f * dvt);
					fluideValue *= RE2020.getGWPDCoeffFrigo(DVP) //
						- RE2020.getGWPDCoeff(DVP);
					// Only this branch's C value is multiplied by the measured equipment quantity,
					// which comes from CoconBimMainController for the given variant.
					fluideValue *= equipmentQuantity;
					RE2020.fillLcaValuesMap( //
						outValues, phCode, GWPDCode, //
						fluideValue * functionalUnitFactor //
					);
					continue;
				}
			}
		} else {
			// In this branch and the next, getPRG() is unboxed, so PRG must be set; the lump-sum
			// case uses the refrigerant coefficients alone, without subtracting the standard ones.
			if (equipment.isLotForfaitaire()) {
				for ( //
					LcaPhase requestedPhase : //
					LcaPhase.getAllPhases() //
				) {
					String phCode = requestedPhase.getPhaseCode();
					if (LcaPhase.INIES_B1.equals(requestedPhase)) {
						/************* B1 **************/
						float fluideValue = //
							getPRG() * 0.02f;
						// For example, a PRG of 100 gives 2.0 before the cumulative refrigerant
						// coefficient over DVP is applied.
						fluideValue *= RE2020.getGWDPCoefFrigoSomme(DVP);
						RE2020.fillLcaValuesMap( //
							outValues, phCode, GWPDCode, //
							fluideValue * functionalUnitFactor //
						);
						continue;
					} else if (LcaPhase.INIES_B4.equals(requestedPhase)) {
						/************* B4 **************/
						/* Extract B1 so according 6.3.6.1 NF EN 15804+A2 */
						float fluideValue = 0.12f; // Norme NF ENTT15804+A2 , section 6.3.6.1
						// Uses a fixed 17 in place of dvt, while alpha and fUtil are still the
						// values computed from the equipment's dvt.
						float gamma_b4 = RE2020.getGWPDCoeffFrigo(17)
							+ fUtil * RE2020.getGWPDCoeffFrigo((int) (17 * alpha));

						fluideValue *= getPRG() * gamma_b4;
						RE2020.fillLcaValuesMap( //
							outValues, phCode, GWPDCode, //
							fluideValue * functionalUnitFactor //
						);
						continue;
					} else if (LcaPhase.INIES_C1_TO_C4.equals(requestedPhase)) {
						/***************** C **************/
						float fluideValue = 0.1f * getPRG();
						fluideValue *= RE2020.getGWPDCoeffFrigo(DVP);
						RE2020.fillLcaValuesMap( //
							outValues, phCode, GWPDCode, //
							fluideValue * functionalUnitFactor //
						);
						continue;
					}
				}
			} else {
				// Reconstructed case: the same formulas as the first branch, but with getPRG() in
				// place of b1_value / (0.02·dvt), and no equipment quantity factor.
				for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
					String phCode = requestedPhase.getPhaseCode();
					/************* B1 **************/
					if (LcaPhase.INIES_B1.equals(requestedPhase)) {
						float fluideValue = //
							getPRG() * 0.02f;
						fluideValue *= RE2020.getGWDPCoefFrigoSomme(DVP);
						RE2020.fillLcaValuesMap( //
							outValues, phCode, GWPDCode, //
							fluideValue * functionalUnitFactor //
						);
						continue;
					}
					if (LcaPhase.INIES_B4.equals(requestedPhase)) {
						/************* B4 **************/
						/* Extract B1 : reconstituted */
						float fluideValue = 0.12f; // Norme NF ENTT15804+A2 , section 6.3.6.1
						float gamma_b4 = RE2020.getGWPDCoeffFrigo(dvt) //
							- RE2020.getGWPDCoeff(dvt) //
							+ fUtil //
								* (RE2020.getGWPDCoeffFrigo((int) (dvt * alpha)) //
									- RE2020.getGWPDCoeff((int) (dvt * alpha)) //
								);
						// For example, a PRG of 100 and gamma_b4 0.5 give 0.12 × 100 × 0.5 = 6.0
						// before the functional-unit factor.
						fluideValue *= getPRG() * gamma_b4;
						RE2020.fillLcaValuesMap( //
							outValues, phCode, GWPDCode, //
							fluideValue * functionalUnitFactor //
						);
						continue;
					}
					if (LcaPhase.INIES_C1_TO_C4.equals(requestedPhase)) {
						/************* C **************/
						float fluideValue = 0.1f * getPRG();
						fluideValue *= RE2020.getGWPDCoeffFrigo(DVP) //
							- RE2020.getGWPDCoeff(DVP);
						RE2020.fillLcaValuesMap( //
							outValues, phCode, GWPDCode, //
							fluideValue * functionalUnitFactor //
						);
						continue;
					}
				}
			}
		}
	}

	/***************** RE2020 : Traitement services Eau Potable/Assainissement *************/
	public void computeRE2020IsEauPotableIsAssainissementIsEnergyImpot( //
		LcaValuesMap outValues, //
		Integer DVP //
	) {
		// Without a positive DVP the yearly value cannot be derived, so outValues is left
		// unchanged.
		if ((DVP == null) || (DVP <= 0)) {
			return;
		}
		for ( //
			LcaPhase requestedPhase : LcaPhase.getAllPhases() //
		) {
			String phCode = requestedPhase.getPhaseCode();

			// Runs before the aggregate fills in computeCoconIndicatorValues, so it sees only the
			// phases copied from the raw values, and only those that have GWP.
			if (outValues //
				.isValueExistForPhaseAndIndicator( //
					requestedPhase, //
					LcaCoconIndicator.GWP //
				)) {
				float value = outValues //
					.getValueForPhaseAndIndicator( //
						requestedPhase //
						, LcaCoconIndicator.GWP //
					); //
				// GWPD is GWP spread evenly over DVP and then weighted by the cumulative
				// coefficient; for example, GWP 100 and DVP 50 give 2.0 × getGWPDCoefSomme(50).
				RE2020.fillLcaValuesMap( //
					outValues, phCode, GWPDCode, //
					(value / DVP) * RE2020 //
						.getGWPDCoefSomme(DVP) //
				); //
			}
		}
	}

	/***
	 * Binding each LcaCoconIndicator to its INIES source code
	 ***/

	private final String GWPDCode = LcaCoconIndicator.GWPD.getIndicatorCode();

	////////// Accés aux services de prix ////////////
	protected Float priceUF;
	/**
	 * Kept as text in yyyy-MM-dd form by setPriceDate; getPriceDate also accepts slashes in place
	 * of dashes.
	 */
	protected String priceDate;

	@Override
	public Float getPriceUF() {
		return (priceUF);
	}

	@Override
	public LocalDateTime getPriceDate() {
		// Slashes become dashes and a midnight time is appended so that the full date-time pattern
		// can parse it; for example, a yyyy/MM/dd value is read as yyyy-MM-dd 00:00:00.
		if (priceDate != null) {
			return (LocalDateTime.parse( //
				priceDate.replace("/", "-").concat(" 00:00:00"), //
				DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss") //
			));
		}
		return (null);
	}

	@Override
	public Float getPriceUFUpdated(LocalDateTime targetDate) {
		// The stored price and its date are passed to CoPriceIndex, which produces the price for
		// targetDate; a null date is passed through when no date is set.
		return (CoPriceIndex.getUpdatedPrice(priceUF, getPriceDate(), targetDate));
	}

	@Override
	public void setPriceUF(Float priceUF) {
		this.priceUF = priceUF;
	}

	@Override
	public void setPriceDate(LocalDateTime date) {
		// Only the date part is kept, so the time of day of the argument is lost, and a null date
		// is not handled here.
		priceDate = date.format(//
			DateTimeFormatter.ofPattern("yyyy-MM-dd") //
		);
	}

}
