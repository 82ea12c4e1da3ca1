/*
 * Represents one library material: its descriptive, thermal and dimensional data, and its
 * life-cycle-assessment (LCA) indicator values per phase. The LCA data is loaded in two calls.
 * init_buildRawLcaValues_step_1 copies native indicators into nativeMap.
 * init_buildRawLcaValues_step_2 converts them into rawLcaValues, fills derived aggregate phases
 * and sets the scalar totals. computeCoconIndicatorValues later reads rawLcaValues, scaled by a
 * functional-unit factor and a lifetime ratio, and applies RE2020 adjustments on request.
 * computeConversionsFromUnits turns the declared unit and dimensions into volume, weight and
 * density, and returns the factor that brings impacts to the declared unit. Most setters go
 * through checkNotReadOnly and return its message, changing nothing when it is non-null.
 */
package com.vallarex.model.library;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.certifications.rs2e.xml.RSEnvParametreConfigurateur;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.re2020.RE2020;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_donnees;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.configurateur.ConfigurateurParameter;
import com.vallarex.model.library.configurateur.ConfigurateurProduct;
import com.vallarex.model.library.mathieres.Mathieres;
import com.vallarex.model.library.mathieres.MathieresErrorField;
import com.vallarex.model.library.mathieres.MathieresErrorManager;
import com.vallarex.model.library.mathieres.MathieresSource;
import com.vallarex.model.library.user.UserMaterial;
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
import java.util.Map.Entry;

import javafx.application.HostServices;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.util.Pair;

public class LiMaterial extends AbstractLiMathieresVersionedObjectType implements ILiMaterial, Serializable {
	private static final long serialVersionUID = 1L;

	private int dSize;

	private ILiMaterialFamily materialFamily;
	protected String declarants;
	protected String commercialReferences;
	protected String prodPrinc;
	protected String prodCompl;
	protected String prodMO;
	protected String healthData;
	protected String workpackageCode;
	protected String idFdesInies;
	protected E_id_base e_id_base; // used for export RSEnv
	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * this map is built with whatever label and workpackage code exist at that moment;
	 * getWorkpackageCode returns null then unless the superclass already set the family or code.
	 */
	public LcaValuesMap rawLcaValues = new LcaValuesMap(this, getLabel() + " - raw", getWorkpackageCode());
	/**
	 * Filled at the end of init_buildRawLcaValues_step_2 from the keys of
	 * rawLcaValues.phaseDataMap, so it lists derived aggregate phases too, in that map's insertion
	 * order.
	 */
	public List<String> availableLcaPhaseCodeList;

	public Map<String, Map<String, Float>> nativeMap; // key=phaseCode, key=indicatorCode, value=value

	protected int nb = 0;
	protected String unit;
	protected List<String> units;
	protected String ufUnit;
	protected Float length;
	protected Float width;
	protected Float thickness;
	protected Float quantity;
	private Float weight;// poids (kg)
	private Float volume;// en m3
	protected Integer dvt;
	protected Float averageMu;
	protected Float bsRatio = new Float(0);
	protected Float woodRatio = new Float(0);
	protected Float lcaMalus = new Float(0);
	protected Integer norme_ID;
	protected String idNomenclatureMathieres;
	protected String nomenclatureInies;
	protected String lotsMiseEnOeuvre;
	protected String airRating;
	protected String fireReaction;
	protected E_EnvDeclFormat envDeclFormat = null;
	protected E_EnvDeclScope envDeclScope = null;
	protected Float priceUF;
	protected String priceDate;

	// valeurs techniques
	public Float averageDensity;
	public Float thermalConductivity;
	public Float specificHeatCapacity = new Float(0.28);
	public Float A4Dist;
	public Float c2RecyDist;
	public Float c2RecovDist;
	public Float c2ElimDist;
	public Float resistTherm = null;
	public String origTherm;

	protected String countryCode;
	protected boolean verified = false;

	protected boolean estObsolete = false;

	CoSymbol coSymbol;

	/**
	 * Insertion order is kept, so getSources(String) and getSourcesPane list sources in the order
	 * putSource added them; putting an existing id again replaces its link but keeps its position.
	 */
	LinkedHashMap<String, String> sourcesMap = new LinkedHashMap<>();

	public LiMaterial() {
		super();
	}

	public LiMaterial(CoUniqueId uniqueId) {
		super(uniqueId);
	}

	public void setDSize(int dSize) {
		this.dSize = dSize;
	}

	public int getDSize() {
		return dSize;
	}

	@Override
	public int getPhaseCount() {
		// Counts every phase entry in the raw map, including the aggregates that step 2 adds
		// through fillMissingRawLcaValues, not only the phases present in the input.
		return rawLcaValues.phaseDataMap.size();
	}

	/**
	 * First loading step: flattens the phase-to-indicator map into nativeMap, keyed by phase code
	 * and native indicator code, for later lookup through getNativeMap. Any exception is printed
	 * and swallowed, which leaves nativeMap holding the phases copied before the failure.
	 */
	public void init_buildRawLcaValues_step_1(
			Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap) {
		try {
			// A fresh map on each call, so calling this again replaces earlier data instead of
			// merging with it.
			nativeMap = new HashMap<>();
			for (Map.Entry<LcaPhase, Map<LcaNativeIndicator, Float>> e : indicatorGroupMap.entrySet()) {
				LcaPhase lcaPhase = e.getKey();
				// Entries with a null phase key are dropped; a null indicator key would throw and
				// end the copy through the catch below.
				if (lcaPhase != null) {
					String phaseCode = lcaPhase.getPhaseCode();
					Map<String, Float> floatMap = new HashMap<>();
					nativeMap.put(phaseCode, floatMap);
					for (Map.Entry<LcaNativeIndicator, Float> f : e.getValue().entrySet()) {
						String nativeCode = f.getKey().getIndicatorCode();
						floatMap.put(nativeCode, f.getValue());
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Exception LiMaterial - init_buildRawLcaValues_step_1");
			e.printStackTrace();
		}
	}

	/**
	 * Second loading step: rebuilds rawLcaValues from the same native map. It converts native
	 * indicators into Cocon indicators per phase, derives cbBio when it is zero, fills aggregate
	 * phases, and sets the RE2020 scalar totals. Exceptions are printed and swallowed, so the map
	 * can be left partly built.
	 */
	public void init_buildRawLcaValues_step_2(
			Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap, float factor) {
		try {
			// Resets the counts and the phase map, so a second call starts from scratch rather
			// than adding to earlier phases; cbBio and the other scalars are not reset here.
			rawLcaValues.eltCount = 1;
			rawLcaValues.missingEltCount = 0;
			rawLcaValues.phaseDataMap = new LinkedHashMap<>();

			boolean re2020DynComputed = false;

			// Si CBbio vaut 0 ==> remplacer CBbio par : - GES A1 * 12 / 44 (ou A1-A3 à défaut)
			Float gesP_A1 = null;
			Float gesP_A1_A3 = null;

			// Walks LcaPhase.getAllPhases rather than the input map, so the raw map's insertion
			// order follows that fixed phase order whatever order the caller's map has.
			for (LcaPhase ph : LcaPhase.getAllPhases()) {
				Map<LcaNativeIndicator, Float> indMap = indicatorGroupMap.get(ph);
				if (indMap != null) {
					LcaValuesMap.PhaseData rawPhaseData = new LcaValuesMap.PhaseData();
					rawLcaValues.phaseDataMap.put(ph.getPhaseCode(), rawPhaseData);
					rawPhaseData.phaseEltCount = 1;
					rawPhaseData.indicatorDataMap = new LinkedHashMap<>();
					for (LcaCoconIndicator coconIndicator : LcaCoconIndicator.getAllIndics()) {

						// A null result means the Cocon indicator cannot be derived from this
						// phase's native values, and then no entry is made for it.
						Float value = coconIndicator.convert(indMap);
	
						if (value != null) {
							LcaValuesMap.IndicatorData rawIndicatorData = new LcaValuesMap.IndicatorData();
							rawPhaseData.indicatorDataMap.put(coconIndicator.getIndicatorCode(), rawIndicatorData);
							rawIndicatorData.indicatorEltCount = 1;
							rawIndicatorData.indicatorValue = value;

							// GWP of A1 and of A1-A3 is noted only while cbBio is still zero,
							// because it is used only by the fallback below.
							if (rawLcaValues.cbBio == 0 && LcaCoconIndicator.GWP.equals(coconIndicator)) {
								if (LcaPhase.INIES_A1_TO_A3.equals(ph)) {
									gesP_A1_A3 = rawIndicatorData.indicatorValue;
								} else if (LcaPhase.INIES_A1.equals(ph)) {
									gesP_A1 = rawIndicatorData.indicatorValue;
								}
							}
						}

					}

				}
			}

			// With no biogenic carbon declared, a negative GWP is turned into a carbon mass
			// through the 12/44 ratio. A1 is preferred and A1-A3 is used only when A1 is absent or
			// not negative. Example: GWP A1 of -44 gives cbBio = -(-44 * 12 / 44) = 12; a positive
			// or missing GWP leaves cbBio at 0.
			if (rawLcaValues.cbBio == 0) {
				if (gesP_A1 != null && gesP_A1 < 0) {
					rawLcaValues.cbBio = -(gesP_A1 * 12f / 44f);
				} else {
					if (gesP_A1_A3 != null && gesP_A1_A3 < 0) {
						rawLcaValues.cbBio = -(gesP_A1_A3 * 12f / 44f);
					} else {
						rawLcaValues.cbBio = 0;
					}
				}
			} else {
				// A declared cbBio is scaled by the factor here. A derived one is not, since it
				// comes from GWP values that were not scaled in this method.
				if (factor != 1) {
					rawLcaValues.cbBio = rawLcaValues.cbBio * factor;
				}
			}

			if (re2020DynComputed) {
				rawLcaValues.phaseDataMap.put(LcaPhase.INIES_Wholelifecycle.getPhaseCode(), null);
				rawLcaValues.phaseDataMap.put(LcaPhase.INIES_ABCD.getPhaseCode(), null);
			}

			// Afin de toujours obtenir toutes les phases, on complete ici les calculs des
			// valeurs manquantes
			// La donnée this.rawLcaValues ne contient plus seulement les
			// phases/indicateurs basiques.
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A1,
					LcaPhase.INIES_A2, LcaPhase.INIES_A3);
			// Each call fills an aggregate phase from its parts when it is missing. Later calls
			// take earlier results as inputs: the whole life cycle is built from the four group
			// totals, and the ABCD totals from the whole life cycle plus a D phase. Keep this
			// order when adding phases.
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.INIES_A4_TO_A5,
					new LcaPhase[] { LcaPhase.INIES_A4, LcaPhase.INIES_A5 });
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_B1,
					LcaPhase.INIES_B2, LcaPhase.INIES_B3, LcaPhase.INIES_B4, LcaPhase.INIES_B5, LcaPhase.INIES_B6,
					LcaPhase.INIES_B7);
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.INIES_C1_TO_C4,
					new LcaPhase[] { LcaPhase.INIES_C1, LcaPhase.INIES_C2, LcaPhase.INIES_C3, LcaPhase.INIES_C4 });

			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.INIES_Wholelifecycle,
					new LcaPhase[] { LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7,
							LcaPhase.INIES_C1_TO_C4 });
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.INIES_ABCD, LcaPhase.INIES_Wholelifecycle, 1f,
					LcaPhase.INIES_D, 1f);

			// The EPCM D phase takes INIES D with a weight of 1/3, while RE2020 D below takes it
			// with a weight of 1; each ABCD total then adds its own D variant to the whole life
			// cycle.
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.EPCM_D, LcaPhase.INIES_D, 1f / 3f);
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.EPCM_ABCD, LcaPhase.INIES_Wholelifecycle, 1f,
					LcaPhase.EPCM_D, 1f);

			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.RE2020_D, LcaPhase.INIES_D, 1f);
			LcaValuesMap.fillMissingRawLcaValues(rawLcaValues, LcaPhase.RE2020_ABCD, LcaPhase.INIES_Wholelifecycle,
					1f, LcaPhase.RE2020_D, 1f);

			// Built after all fills, so derived phases are reported as available too.
			availableLcaPhaseCodeList = new ArrayList<>();
			for (Entry<String, LcaValuesMap.PhaseData> entry : rawLcaValues.phaseDataMap.entrySet()) {
				availableLcaPhaseCodeList.add(entry.getKey());
			}

			if (rawLcaValues != null) {
				// The RE2020 ABCD dynamic GWP, when present, becomes the material's total and is
				// also routed to a per-lot total according to its workpackage code.
				LcaValuesMap.IndicatorData indicatorData = rawLcaValues
						.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD);
				if (indicatorData != null) {
					Float value = indicatorData.indicatorValue;
					if (value != null) {
						rawLcaValues.icLots = value;
						if (workpackageCode != null) {
							// The prefixes are tested with the dot included, so a code such as
							// "13.2" does not match "1." (its second character is '3') and reaches
							// the "13." branch.
							if (workpackageCode.startsWith("1.")) {
								rawLcaValues.icLot1 = value;
							} else if (workpackageCode.startsWith("2.")) {
								rawLcaValues.icLot2 = value;
							} else if (workpackageCode.startsWith("13.")) {
								rawLcaValues.icLot13 = value;
							}
						}
						// icDed is set only when the declaration format reports isDedDecDes;
						// otherwise it keeps its previous value.
						if (this.envDeclFormat != null && this.envDeclFormat.isDedDecDes())
							rawLcaValues.icDed = value;
					}

					// a4Tkm is copied only inside the branch where the RE2020 ABCD GWPD entry
					// exists, so without that entry it keeps its previous value even when getA4Tkm
					// is non-null.
					if (getA4Tkm() != null)
						rawLcaValues.a4Tkm = getA4Tkm();
				}
			}

		} catch (Exception e) {
			System.out.println("Exception - LiMaterial - init_buildRawLcaValues_step_2 for material: " + getLabel());
			e.printStackTrace();
		}
	}

	@Override
	public boolean canManageVariants() {
		return false;
	}

	@Override
	public List<Character> getVariantLetters() {
		return Collections.emptyList();
	}

	@Override
	public LcaValuesMap computeCoconIndicatorValues(
			E_Rs2e_contributeur contributeur,
			List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators,
			List<String> requestedWpCodes,
			E_Rs2e_contributeur requestedContrib,
			char variant,
			Integer lifeTimeExpectancy,
			Float factor,
			E_LcaReferentiel referentiel,
			ILcaCoconIndicatorProvider indicatorProvider) {
		
		// A null factor means no functional-unit scaling. The contributor, requested contributor
		// and variant are not passed on. lifeTimeExpectancy is unboxed into the int dvp, so it
		// must not be null.
		float functionalUnitFactor = factor != null ? factor : 1f;
		
		return computeCoconIndicatorValues(
				null,
				requestedPhases,
				requestedIndicators,
				requestedWpCodes,
				functionalUnitFactor,
				lifeTimeExpectancy,
				null,
				null,
				referentiel,
				indicatorProvider
			);
				
	}

	@Override
	public LcaValuesMap computeCoconIndicatorValues(
			E_Rs2e_contributeur contributeur,
			List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators, 
			List<String> requestedWpCodes,
			float functionalUnitFactor,
			int dvp,
			Integer correctedLifeTime,
			Integer year,
			E_LcaReferentiel referentiel,
			ILcaCoconIndicatorProvider indicatorProvider) {
		
		String wpCode = this.getWorkpackageCode();
		// A null list means no workpackage filter; with a list, a material outside it yields null
		// instead of an empty map.
		if (requestedWpCodes != null && !requestedWpCodes.contains(wpCode)) {
			return null;
		}
		
		// A new map is returned on each call; rawLcaValues is only read here, apart from the lazy
		// load below.
		LcaValuesMap outLcaValues = new LcaValuesMap(this, this.getLabel(), this.getWorkpackageCode());

		float computedFactor = 1f;
		// The lifetime ratio depends on who asks. A project tree item uses the study period over
		// the typical life, e.g. dvp 50 and dvt 25 give 2.0. A building element type uses its
		// corrected lifetime when one is given. Any other provider keeps 1. The cast makes this a
		// float division, and dvt is unboxed, so it must be set in the first two cases.
		if (indicatorProvider instanceof ProjectTreeItem) {
			computedFactor = (float) dvp / this.getTypicalLifeDuration();
		}else if (indicatorProvider instanceof ILiBuildingEltType) {
			if(correctedLifeTime != null)
				computedFactor = (float) correctedLifeTime / this.getTypicalLifeDuration();
		}

		float factor = functionalUnitFactor * computedFactor;

		outLcaValues.eltCount = 1;
		outLcaValues.missingEltCount = 0;

		// An empty raw map means the LCA data has not been loaded yet, so this item is handed to
		// the Mathieres singleton for deserialisation before its raw values are read.
		if (rawLcaValues.phaseDataMap.isEmpty()) {
			Mathieres mathieres = Cocon.singleton().getMathieres();
			mathieres.deserialiseMatItem(this);
		}

		// The scalar totals are scaled by the combined factor. Example: a functional-unit factor
		// of 2 and a lifetime ratio of 1.5 turn a raw cbBio of 10 into 30.
		outLcaValues.cbBio = rawLcaValues.cbBio * factor;
		outLcaValues.icDed = rawLcaValues.icDed * factor;
		outLcaValues.icLot1 = rawLcaValues.icLot1 * factor;
		outLcaValues.icLot2 = rawLcaValues.icLot2 * factor;
		outLcaValues.icLot13 = rawLcaValues.icLot13 * factor;
		outLcaValues.icLots = rawLcaValues.icLots * factor;
		outLcaValues.a4Tkm = rawLcaValues.a4Tkm * factor;

		// init de la map d'indicateurs
		outLcaValues.phaseDataMap = new LinkedHashMap<>();
		// Only phases present in the raw map and only the requested indicators are copied.
		// Per-indicator values are scaled by functionalUnitFactor alone, not by the lifetime
		// ratio: a raw value of 10 with factor 2 gives 20 whatever dvp is. requestedPhases does
		// not limit this loop.
		for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
			LcaValuesMap.PhaseData rawPhaseData = rawLcaValues.phaseDataMap.get(requestedPhase.getPhaseCode());
			if (rawPhaseData != null) {
				LcaValuesMap.PhaseData outPhaseData = new LcaValuesMap.PhaseData();
				outLcaValues.phaseDataMap.put(requestedPhase.getPhaseCode(), outPhaseData);
				outPhaseData.phaseEltCount = 1;
				outPhaseData.indicatorDataMap = new LinkedHashMap<>();

				for (LcaCoconIndicator requestedIndicator : requestedIndicators) {
					
					LcaValuesMap.IndicatorData rawIndicatorData = rawPhaseData.indicatorDataMap
							.get(requestedIndicator.getIndicatorCode());
					if (rawIndicatorData != null) {
						LcaValuesMap.IndicatorData outIndicatorData = new LcaValuesMap.IndicatorData();

						outPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), outIndicatorData);
						outIndicatorData.indicatorEltCount = 1;
						outIndicatorData.indicatorValue = rawIndicatorData.indicatorValue * functionalUnitFactor;
					}
				}
			}
		}

		// referentiel must not be null. Under RE2020 the replacement correction is skipped when
		// the provider is itself a material, and the general-case computation always runs; both
		// receive the raw map and the output map.
		if (referentiel.isRE2020()) {
			if (!(indicatorProvider instanceof ILiMaterial)) {
				RE2020.computeRE2020ReplacementFactor(rawLcaValues, outLcaValues, requestedIndicators,
					computedFactor, functionalUnitFactor, dvp, this.dvt);
			}
			RE2020.computeRE2020GeneraleCase(rawLcaValues, outLcaValues, contributeur, functionalUnitFactor, dvp,
				this.dvt);
		}

		// The aggregates are filled again on the output map with the same chain as in step 2, so
		// phases missing after filtering and the RE2020 changes are derived from the scaled
		// values.
		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A1,
				LcaPhase.INIES_A2, LcaPhase.INIES_A3);
		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.INIES_A4_TO_A5,
				new LcaPhase[] { LcaPhase.INIES_A4, LcaPhase.INIES_A5 });
		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_B1,
				LcaPhase.INIES_B2, LcaPhase.INIES_B3, LcaPhase.INIES_B4, LcaPhase.INIES_B5, LcaPhase.INIES_B6,
				LcaPhase.INIES_B7);
		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.INIES_C1_TO_C4,
				new LcaPhase[] { LcaPhase.INIES_C1, LcaPhase.INIES_C2, LcaPhase.INIES_C3, LcaPhase.INIES_C4 });

		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.INIES_Wholelifecycle,
				new LcaPhase[] { LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7,
						LcaPhase.INIES_C1_TO_C4 });

		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.INIES_ABCD, LcaPhase.INIES_Wholelifecycle, 1f,
				LcaPhase.INIES_D, 1f);

		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.EPCM_D,	LcaPhase.INIES_D, 1f / 3f);

		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.EPCM_ABCD,
				LcaPhase.INIES_Wholelifecycle, 1f, LcaPhase.EPCM_D, 1f);

		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.RE2020_D, LcaPhase.INIES_D, 1f);

		LcaValuesMap.fillMissingRawLcaValues(outLcaValues, LcaPhase.RE2020_ABCD, LcaPhase.INIES_Wholelifecycle, 1f,
				LcaPhase.RE2020_D, 1f);


		return outLcaValues;
	}

	@Override
	public ILiMaterialLibrary getLibrary() {
		// Assumes the parent library of a material is always an ILiMaterialLibrary; any other type
		// throws ClassCastException.
		return (ILiMaterialLibrary) super.getLibrary();
	}

	public ILiMaterialFamily getMaterialFamily() {
		return materialFamily;
	}

	/**
	 * Most setters follow this pattern: a non-null message from checkNotReadOnly means the object
	 * is read-only, the field stays unchanged and the message goes back to the caller.
	 */
	public ICoMsg setMaterialFamily(ILiMaterialFamily materialFamily) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.materialFamily = materialFamily;
		}
		return processMsg;
	}

	@Override
	public String getDeclarants() {
		// For the DEC, DED and DES declaration formats a fixed declarant text is returned and the
		// stored declarants field is ignored.
		if (E_EnvDeclFormat.DEC.equals(envDeclFormat) || 
			E_EnvDeclFormat.DED.equals(envDeclFormat) || 
			E_EnvDeclFormat.DES.equals(envDeclFormat)) {
			return "Ministère écologie";
		} else {
			return declarants;
		}
	}

	public ICoMsg setDeclarants(String declarants) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.declarants = declarants;
		}
		return processMsg;
	}

	public String getCommercialReferences() {
		return commercialReferences;
	}

	public ICoMsg setCommercialReferences(String commercialReferences) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.commercialReferences = commercialReferences;
		return processMsg;
	}

	public String getProdPrinc() {
		return prodPrinc;
	}

	public ICoMsg setProdPrinc(String prodPrinc) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.prodPrinc = prodPrinc;
		return processMsg;
	}

	public String getProdCompl() {
		return prodCompl;
	}

	public ICoMsg setProdCompl(String prodCompl) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.prodCompl = prodCompl;
		return processMsg;
	}

	public String getProdMO() {
		return prodMO;
	}

	public ICoMsg setProdMO(String prodMO) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.prodMO = prodMO;
		return processMsg;
	}

	@Override
	public String getHealthData() {
		return healthData;
	}

	public ICoMsg setHealthData(String healthData) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.healthData = healthData;
		return processMsg;
	}

	@Override
	public String getWorkpackageCode() {
		// An empty string counts as unset, like null, and falls back to the family's code.
		if (workpackageCode != null && workpackageCode.length() > 0) {
			return workpackageCode;
		}

		if (materialFamily != null) {
			// The family's code is cached in the field, so a later change of family does not
			// change it. getWorkpackage reads the field directly and sees a family code only after
			// this getter has run once.
			workpackageCode = materialFamily.getWorkpackageCode();
			return workpackageCode;
		}

		return null;
	}

	public ICoMsg setWorkpackageCode(String workPackageCode) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			// Only codes known to Workpackage are accepted; null or unknown codes produce an ERROR
			// message and leave the current code in place.
			if (workPackageCode == null || Workpackage.getWorkpackageFromCode(workPackageCode) == null) {
				String m = CoconResources.formatString("LiMaterial.errorMsg.unknowWorkpackageCode",
						getClass().getSimpleName(), getLabel(), workPackageCode);
				processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
			} else {
				workpackageCode = workPackageCode;
			}
		}
		return processMsg;
	}

	@Override
	public String getIdFdesInies() {
		// Callers such as the RS2E export get an empty string rather than null when no id is set.
		if (idFdesInies != null) {
			return idFdesInies;
		} else {
			return "";
		}
	}

	public ICoMsg setIdFdesInies(String idFdesInies) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.idFdesInies = idFdesInies;
		return processMsg;
	}

	public int getNb() {
		return nb;
	}

	public ICoMsg setNb(int nb) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.nb = nb;
		}
		return processMsg;
	}

	public String getUnit() {
		return unit;
	}

	public ICoMsg setUnit(String unit) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			// Stored in the uniformized spelling, so the string comparisons in
			// computeConversionsFromUnits match the same forms.
			this.unit = CoUtils.unitUniformize(unit);
		}
		return processMsg;
	}

	public String getUFUnit() {
		return ufUnit;
	}

	public ICoMsg setUFUnit(String ufUnit) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.ufUnit = ufUnit;
		return processMsg;
	}

	public Float getLength() {
		return length;
	}

	public ICoMsg setLength(Float lng) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.length = lng;
		}
		return processMsg;
	}

	public Float getWidth() {
		return width;
	}

	public ICoMsg setWidth(Float lar) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.width = lar;
		}
		return processMsg;
	}

	public Float getThickness() {
		return thickness;
	}

	public ICoMsg setThickness(Float thickness) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.thickness = thickness;
		return processMsg;
	}

	public Float getWeight() {
		return weight;
	}

	public ICoMsg setWeight(Float weight) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.weight = weight;
		}
		return processMsg;
	}

	public Float getQuantity() {
		return quantity;
	}

	public ICoMsg setQuantity(Float quantity) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.quantity = quantity;
		}
		return processMsg;
	}

	@Override
	public Integer getTypicalLifeDuration() {
		return dvt;
	}

	@Override
	public ICoMsg setTypicalLifeDuration(Integer typicalLifeDuration) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.dvt = typicalLifeDuration;
		return processMsg;
	}

	public Float getBsRatio() {
		return bsRatio;
	}

	public ICoMsg setBsRatio(Float txBiosources) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.bsRatio = txBiosources;
		return processMsg;
	}

	public Float getWoodRatio() {
		return woodRatio;
	}

	public Float getWoodVolRatio() {
		return woodRatio;
	}

	public Float getBsVolRatio() {
		return bsRatio;
	}

	public ICoMsg setWoodRatio(Float txBois) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.woodRatio = txBois;

		}
		return processMsg;
	}

	public LcaValuesMap getRawLcaValuesMap() {
		return rawLcaValues;
	}

	@Override
	public float getCbBio() {
		// cbBio lives in the raw LCA map rather than in a field, so step 2 and setCbBio both write
		// the value this returns.
		return rawLcaValues.cbBio;
	}

	public ICoMsg setCbBio(float cbBio) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			rawLcaValues.setCbBio(cbBio);
		return processMsg;
	}

	public Float getLcaMalus() {
		return lcaMalus;
	}

	public ICoMsg setLcaMalus(Float lcaMalus) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.lcaMalus = lcaMalus;
		}
		return processMsg;
	}

	public String getAirRating() {
		return airRating;
	}

	public ICoMsg setAirRating(String airRating) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.airRating = airRating;
		}
		return processMsg;
	}

	public String getFireReaction() {
		return fireReaction;
	}

	public ICoMsg setFireReaction(String fireReaction) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.fireReaction = fireReaction;
		}
		return processMsg;
	}

	public Float getAverageMu() {
		// Falls back from the material's own value to its family's, then to positive infinity when
		// neither is set.
		if (averageMu != null) {
			return averageMu;
		} else if (materialFamily != null && materialFamily.getAverageMu() != null) {
			return materialFamily.getAverageMu();
		} else {
			return Float.POSITIVE_INFINITY;
		}
	}

	public ICoMsg setAverageMu(Float averageMu) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.averageMu = averageMu;
		}
		return processMsg;
	}

	public Float getCorrectedMu() {
		// A value registered in Cocon for this uniqueId takes precedence over the averageMu
		// fallback chain.
		if (Cocon.getMaterialCorrectedMu(uniqueId) != null) {
			return Cocon.getMaterialCorrectedMu(uniqueId);
		} else {
			return getAverageMu();
		}
	}

	public ICoMsg setCorrectedMu(Float averageMu) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.averageMu = averageMu;
		}
		return processMsg;
	}

	public String getIdNomenclatureMathieres() {
		return idNomenclatureMathieres;
	}

	public String getNomenclatureInies() {
		return nomenclatureInies;
	}

	public ICoMsg setNomenclatureInies(String nomenclatureInies) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.nomenclatureInies = nomenclatureInies;
		}
		return processMsg;
	}

	public Float getVolumetricHeatCapacity() {
		// Product of specific heat capacity and average density; both are unboxed, so
		// averageDensity must be set.
		return specificHeatCapacity * averageDensity;
	}

	public Float getSpecificHeatCapacity() {
		return specificHeatCapacity;
	}

	public Float getHeatCapacity() {
		// Specific heat capacity times weight; weight must be set, or unboxing throws.
		return specificHeatCapacity * weight;
	}

	public ICoMsg setSpecificHeatCapacity(Float heatCapacity) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.specificHeatCapacity = heatCapacity;
		}
		return processMsg;
	}

	public Float getAverageDensity() {
		return averageDensity;
	}

	public ICoMsg setAverageDensity(Float averageDensity) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.averageDensity = averageDensity;
		}
		return processMsg;
	}

	public Float getThermalResistance() {
		return this.resistTherm;
	}

	public ICoMsg setThermalResistance(Float resistTherm) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.resistTherm = resistTherm;
		}
		return processMsg;
	}

	public Float getThermalConductivity() {
		return thermalConductivity;
	}

	public ICoMsg setThermalConductivity(Float thermalConductivity) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.thermalConductivity = thermalConductivity;
		}
		return processMsg;
	}

	public Float getA4Tkm() {
		// Distance times weight over 1000, e.g. an A4 distance of 100 and a weight of 250 give 25;
		// a zero or missing weight gives null.
		if (A4Dist != null && weight != null && weight > 0) {
			return A4Dist * weight / 1000;
		} else {
			return null;
		}
	}

	public Float getA4Dist() {
		return A4Dist;
	}

	public ICoMsg setA4Dist(Float dist) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			A4Dist = dist;
		}
		return processMsg;
	}

	public Float getC2RecyDist() {
		return c2RecyDist;
	}

	public ICoMsg setC2RecyDist(Float dist) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			c2RecyDist = dist;
		}
		return processMsg;
	}

	public Float getC2RecoDist() {
		return c2RecovDist;
	}

	public ICoMsg setC2RecoDist(Float dist) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			c2RecovDist = dist;
		}
		return processMsg;
	}

	public Float getC2ElimDist() {
		return c2ElimDist;
	}

	public ICoMsg setC2ElimDist(Float dist) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			c2ElimDist = dist;
		}
		return processMsg;
	}

	public String getOrigTherm() {
		return origTherm;
	}

	@Override
	public ICoMsg setThermalValuesSource(String origTherm) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.origTherm = origTherm;
		}
		return processMsg;
	}

	public Float getVolume() {
		return volume;
	}

	public ICoMsg setVolume(Float volume) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.volume = volume;
		}
		return processMsg;
	}

	@Override
	public String toString() {
		return "Materiau [label=" + getLabel() + ", uniqueId=" + uniqueId + ", fabricants=" + declarants + ", unit="
				+ unit + ", [units=" + units + "] , lng=" + length + ", lar=" + width + ", ep=" + thickness + ", dvt="
				+ dvt + ", txBiosources=" + bsRatio + ", txBois=" + woodRatio + ", idNomenclatureMathieres="
				+ idNomenclatureMathieres + ", nomenclatureInies=" + nomenclatureInies + ", lotsMiseEnOeuvre="
				+ lotsMiseEnOeuvre + ", averageDensity=" + averageDensity + ", resistTherm=" + resistTherm
				+ ", thermalConductivity=" + thermalConductivity + ", heatCapacity=" + specificHeatCapacity
				+ ", origTherm=" + origTherm + ", transportA4Dist=" + A4Dist + "]";
	}

	/**
	 * Calcule l'épaisseur correspondant à une résistance thermique donnée.
	 * 
	 * @param r
	 *            résistance thermique (m².K/W)
	 * @return l'epaisseur correspondante en m.
	 */
	public float computeThicknessFromR(float r) {
		// Thickness is resistance times conductivity, e.g. R 2.5 with conductivity 0.04 gives 0.1;
		// thermalConductivity must be set.
		return r * thermalConductivity;
	}

	/**
	 * INIES links given with plain http are rewritten to https before they are stored; a null link
	 * is stored as null.
	 */
	public void putSource(String sourceId, String h) {
		/* Mise à jour des liens internet */
		if (h != null && h.startsWith("http://www.base-inies.fr/")) {
			String hh = h.replace("http:", "https:"); // liens INIES passés en https
			sourcesMap.put(sourceId, hh);
		} else
			sourcesMap.put(sourceId, h);
	}

	@Override
	public LinkedHashMap<String, String> getSources() {
		return sourcesMap;
	}

	@Override
	public String getSources(String separator) {
		// Joins the labels of the sources that Cocon can resolve with the given separator. Unknown
		// ids are skipped, and the result is null when none resolve. Example: ids a, b, c where
		// only a and c resolve, with separator ", ", give "LabelA, LabelC".
		String sourcesLabels = null;

		LinkedHashMap<String, String> sources = getSources();
		if (sources != null) {
			for (Entry<String, String> source : sources.entrySet()) {
				String sourceLabel = source.getKey();
				MathieresSource mathieresSource = Cocon.singleton()
					.getMathieresSourceNameForReference(source.getKey());
				if (mathieresSource != null) {
					sourceLabel = mathieresSource.getLabel();
					if (sourcesLabels == null) {
						sourcesLabels = sourceLabel;
					} else {
						sourcesLabels = sourcesLabels + separator + sourceLabel;
					}
				}
			}
			return sourcesLabels;
		}
		return sourcesLabels;
	}

	@Override
	public Pane getSourcesPane() {
		// Builds one hyperlink per source. Without host services there is no way to open links, so
		// an empty HBox is returned.
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		HBox sourcesPane = new HBox(5);
		if (hostServices != null) {
			LinkedHashMap<String, String> sources = getSources();
			if (sources != null) {
				for (Entry<String, String> source : sources.entrySet()) {
					String sourceLabel = source.getKey();
					MathieresSource mathieresSource = Cocon.singleton()
						.getMathieresSourceNameForReference(source.getKey());
					// An id that Cocon cannot resolve is shown under its raw id instead of being
					// skipped as in getSources(String).
					if (mathieresSource != null)
						sourceLabel = mathieresSource.getLabel();
					Hyperlink link = new Hyperlink(sourceLabel);
					// The tooltip shows the link, and a click opens it through the application's
					// host services.
					link.setTooltip(new Tooltip(source.getValue()));
					link.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							hostServices.showDocument(source.getValue());
						}
					});
					sourcesPane.getChildren().add(link);
				}
				return sourcesPane;
			}
		}
		return sourcesPane; // Empty Pane
	}

	/**
	 * Calcul des Quantité, Volume et Poids
	 * 
	 * @return un facteur à appliquer aux indicateurs d'impacts selon la conversion
	 *         d'unité effectuée, ou null en cas d'erreur
	 */
	public Float computeConversionsFromUnits(
			int rowNum,
			boolean fromMathieres,
			MathieresErrorManager mathieresErrorManager) {

		// Changes the material's own fields: unit, width, length, thickness, volume, weight,
		// density and conductivity. Any exception, such as unboxing a null width in a factor
		// division, makes the method return null; fields changed before the failure stay changed.
		try {

			float factor = 1;

			// A missing conductivity is derived as thickness over resistance, e.g. 0.1 and 2.5
			// give 0.04; otherwise each missing input and the conductivity itself are recorded as
			// errors for this row.
			if (this.getThermalConductivity() == null) {
				if (this.getThickness() != null && this.getThermalResistance() != null) {
					this.setThermalConductivity(this.getThickness() / this
						.getThermalResistance());
				} else {
					System.out.println(
						"PRECAUTION, material without thermalConductivity: " + this
						.getLabel() + " rowNum:" + rowNum);
					if (this.getThermalResistance() == null)
						mathieresErrorManager.addError(rowNum, MathieresErrorField.thermalResistance);
					if (this.getThickness() == null)
						mathieresErrorManager.addError(rowNum, MathieresErrorField.thickness);
					mathieresErrorManager.addError(rowNum, MathieresErrorField.thermalConductivity);
				}
			}

			String unit = this.getUnit();
			if (unit != null) {
				unit = CoUtils.unitUniformize(unit);
				// Centimetre rows are relabelled mm and then computed exactly as the mm branch
				// does.
				if ("cm".equals(unit)) {
					if (averageDensity != null && width != null && length != null && thickness != null) {
						this.setUnit("mm");
						computeVolume();
						computeWeight();
						// The material is brought to one unit of area. Example: width 0.6, length
						// 1.2, thickness 0.1 give volume 0.072 and factor 1/0.72 ≈ 1.389; the
						// final scaling turns the volume into 0.1, the thickness.
						factor = 1f / (width * length); // conversion quantité, [m3]
						width = length = 1f;
					} else {
						this.setUnit("mm");
						if (averageDensity == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.averageDensity);
						if (width == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.width);
						if (length == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.length);
						if (thickness == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.thickness);
					}
				} else if ("mm".equals(unit)) {
					if (averageDensity != null && width != null && length != null && thickness != null) {
						computeVolume();
						computeWeight();
						factor = 1f / (width * length); // conversion quantité, [m3]
						width = length = 1f;
					} else {
						if (averageDensity == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.averageDensity);
						if (width == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.width);
						if (length == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.length);
						if (thickness == null)
							mathieresErrorManager.addError(rowNum, MathieresErrorField.thickness);
					}
				} else if ("U".equals(unit)) {
					// Per-unit items outside Mathieres always take a thickness of 1; missing
					// dimensions default to 1. The weight error below is recorded when weight and
					// density are both set as well as when both are missing.
					if (fromMathieres == false)
						thickness = 1f;
					if (width == null)
						width = 1f;
					if (length == null)
						length = 1f;
					if (thickness == null)
						thickness = 1f;
					computeVolume();
					if (weight != null && averageDensity == null) {
						computeAverageDensity();
					} else if (weight == null && averageDensity != null) {
						computeWeight();
					} else {
						mathieresErrorManager.addError(rowNum, MathieresErrorField.weight);
					}
					factor = 1f;
				} else if ("m2".equals(unit)) {
					if (width != null && length != null && thickness != null) {
						computeVolume();
					} else {
						if (quantity == null) {
							if (width == null)
								width = 1f;
							if (length == null)
								length = 1f;
							computeVolume();
						} else if (thickness != null) {
							// The root of 1 is 1, so width and length are set to a unit square
							// here.
							width = length = (float) Math.sqrt(1); // longueur * total largeur
							computeVolume();
						}
					}
					if (volume != null) {
						if (averageDensity != null) {
							if (weight == null) {
								computeWeight();
							}
						} else if (weight != null) {
							computeAverageDensity();
						}
					} else {
						mathieresErrorManager.addError(rowNum, MathieresErrorField.volume);
					}
					// Brings impacts to one square metre. Example: width 2 and length 0.5 give
					// factor 1, while width 2 and length 2 give 0.25 and a volume scaled by the
					// same ratio.
					factor = 1f / (width * length); // conversion quantité, [m3]
					width = length = 1f;
				} else if ("m3".equals(unit)) {
					// Missing width and length default to 1 only without a quantity, and thickness
					// defaults to 1, so a bare m3 row becomes a unit cube.
					if (quantity == null) {
						if (width == null)
							width = 1f;
						if (length == null)
							length = 1f;
					}
					if (thickness == null)
						thickness = 1f;
					if (width != null || length != null || thickness != null) {
						computeVolume();
					}
					if (averageDensity != null) {
						if (weight == null) {
							computeWeight();
						}
					} else if (weight != null) {
						computeAverageDensity();
					} else {
						mathieresErrorManager.addError(rowNum, MathieresErrorField.weight);
						mathieresErrorManager.addError(rowNum, MathieresErrorField.averageDensity);
					}
					factor = 1f / (width * length); // conversion quantité, [m3]
					width = length = 1f;
				} else if ("L".equals(unit)) {
					if (quantity == null) {
						if (width == null)
							width = 1f;
						if (length == null)
							length = 1f;
					}
					// A thickness of 0.001 on a 1 x 1 area makes one unit a litre expressed in m3.
					if (thickness == null)
						thickness = 1f * 0.001f;
					if (width != null || length != null || thickness != null) {
						computeVolume();
					}
					if (averageDensity != null) {
						if (weight == null) {
							computeWeight();
						}
					} else if (weight != null) {
						computeAverageDensity();
					} else {
						mathieresErrorManager.addError(rowNum, MathieresErrorField.weight);
						mathieresErrorManager.addError(rowNum, MathieresErrorField.averageDensity);
					}
					factor = 1f / (width * length); // conversion quantité, [m3]
					width = length = 1f;
				} else if ("kg".equals(unit)) {

					// Cases are tried in order. Full dimensions with a weight come first, then
					// full dimensions with a density, then density with a quantity. Example:
					// quantity 2 and density 500 give thickness 0.004 on a 1 x 1 area, volume
					// 0.004 and weight 2. The factor stays 1.
					if (weight != null && width != null && length != null && thickness != null) {
						computeVolume();
						if (averageDensity == null)
							computeAverageDensity(); // poids / volume
					} else if (averageDensity != null && width != null && length != null && thickness != null) {
						computeVolume();
						computeWeight(); // moyenne densité * volume
					} else if (averageDensity != null && quantity != null) {
						float volPerkg = quantity / averageDensity;
						width = length = 1f; // hypothèse volume
						thickness = volPerkg;
						computeVolume();
						computeWeight();
					} else if (averageDensity != null && weight != null) {
						width = length = 1f; // hypothèse volume
						thickness = weight / averageDensity;
						computeVolume();
					} else if (weight != null && width != null && length != null && thickness != null) {
						computeVolume();
						computeAverageDensity();
					} else {
						mathieresErrorManager.addError(rowNum, MathieresErrorField.averageDensity);
						mathieresErrorManager.addError(rowNum, MathieresErrorField.volume);
						mathieresErrorManager.addError(rowNum, MathieresErrorField.weight);
					}
					factor = 1f;
				} else if ("kg/m2".equals(unit)) {
					// Unlike the kg branch, existing volume and weight are kept and only missing
					// ones are computed; when no case applies, a message is printed and no row
					// error is recorded.
					if (averageDensity != null && width != null && length != null && thickness != null) {
						if (volume == null)
							computeVolume();
						if (weight == null)
							computeWeight();
					} else if (averageDensity != null && quantity != null) {
						// valeur en kg par m2
						float volPerkg = quantity / averageDensity;
						width = length = 1f;
						if (thickness == null)
							thickness = volPerkg;
						if (volume == null)
							computeVolume();
						if (weight == null)
							computeWeight();
					} else if (averageDensity != null && weight != null) {
						// valeur en kg par m2
						width = length = 1f; // hypothèse volume
						thickness = weight / averageDensity;
						if (volume == null)
							computeVolume();
					} else if (weight != null && width != null && length != null && thickness != null) {
						if (volume == null)
							computeVolume();
						if (averageDensity == null)
							computeAverageDensity();
					} else {
						System.out.println("computeConversionsFromUnits - case:" + unit
							+ " - Invalid conversion for material : " + this
								.getLabel() + " rowNum:" + rowNum);
					}
					factor = 1f;
				} else if ("m".equals(unit) || "ml".equals(unit)) {
					// Needs all three dimensions to compute the volume; without them it only
					// prints a message.
					if (width != null && length != null && thickness != null) {
						computeVolume();
						if (averageDensity != null) {
							if (weight == null) {
								computeWeight();
							}
						} else if (weight != null) {
							computeAverageDensity();
						} else {
							System.out.println(
								"computeConversionsFromUnits - case:" + unit + " - Invalid conversion for material : " + this
									.getLabel() + " rowNum:" + rowNum);
						}
					} else {
						System.out.println(
							"computeConversionsFromUnits - case:" + unit + " - Invalid conversion for material width=length=thickness=null: " + this
								.getLabel() + " rowNum:" + rowNum);
					}

					// Impacts are brought to one metre. Example: length 2.5, width 0.1 and
					// thickness 0.05 give volume 0.0125 and factor 0.4, so 0.005 per metre. Length
					// is not reset to 1 in this branch; a missing or zero length becomes 1 and the
					// factor stays 1.
					if (length != null && length != 0f) {
						// sortie = longueur
						factor = 1f / length; // [1/m]
					} else {
						length = 1f;
					}
				} else if ("__x__x__".equals(unit)) {
					// All three dimensions are taken as millimetres and converted to metres, e.g.
					// 600 x 1200 x 50 becomes 0.6 x 1.2 x 0.05 and a volume of 0.036.
					if (width != null && length != null && thickness != null) {
						// dimensions converties de mm en m
						System.out.println("ATTENTION MATERIAU A TAILLE INHABITUELLE, VERIFIER: " + this
							.getLabel());
						width *= 0.001f;
						length *= 0.001f;
						thickness *= 0.001f;
						computeVolume();
						computeWeight();
						factor = 1f;
					} else {
						mathieresErrorManager.addError(rowNum, MathieresErrorField.width);
						mathieresErrorManager.addError(rowNum, MathieresErrorField.length);
						mathieresErrorManager.addError(rowNum, MathieresErrorField.thickness);
					}
				} else {
					// Any unit not matched above is recorded as a unit error, and the factor stays
					// 1.
					mathieresErrorManager.addError(rowNum, MathieresErrorField.unit);
					factor = 1f;
				}

				// Volume and weight end up per declared unit by applying the same factor the
				// caller applies to impacts.
				if (volume != null)
					volume *= factor;

				if (weight != null)
					weight *= factor;
			}
			// With no unit, only the conductivity step above has run, and the factor is 1.
			return factor;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A previous volume is kept when any dimension is missing, and a null volume becomes 0, so
	 * later divisions by volume can meet zero rather than null.
	 */
	private void computeVolume() {
		if (width != null && length != null && thickness != null)
			volume = length * width * thickness;
		if (volume == null)
			volume = 0f;
	}

	/**
	 * Never overwrites a weight that is already set; a missing density or volume gives a weight of
	 * 0.
	 */
	private void computeWeight() {
		if (weight == null) {
			if (averageDensity != null && volume != null) {
				weight = averageDensity * volume;
			} else {
				weight = 0f;
			}
		}
	}

	/**
	 * Left unchanged unless both weight and volume are known.
	 */
	private void computeAverageDensity() {
		if (weight != null && volume != null) {
			averageDensity = weight / volume;
		}
	}

	public List<String> getUnits() {
		return units;
	}

	@Override
	public ICoMsg setUnits(List<String> list) {
		// Each unit is uniformized before storage; the list is replaced, not merged.
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {

			List<String> uniformizedUnitList = new ArrayList<>();
			for (String unit : list) {
				uniformizedUnitList.add(CoUtils.unitUniformize(unit));
			}
			this.units = uniformizedUnitList;
			return processMsg;
		} else {
			return processMsg;
		}
	}

	@Override
	public E_EnvDeclScope getEnvDeclScope() {
		return envDeclScope;
	}

	@Override
	public ICoMsg setEnvDeclScope(int code) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			// The scope is looked up from its numeric code; the result of the lookup is stored as
			// returned.
			envDeclScope = E_EnvDeclScope.getEnumFromCode(code);
		}
		return processMsg;
	}

	public E_EnvDeclFormat getEnvDeclFormat() {
		return envDeclFormat;
	}

	@Override
	public ICoMsg setEnvDeclFormat(String code) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			envDeclFormat = E_EnvDeclFormat.getEnumFromCode(code);
		}
		return processMsg;
	}

	public Integer getNormeId() {
		return norme_ID;
	}

	public ICoMsg setNormeId(Integer norme_ID) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.norme_ID = norme_ID;
		}
		return processMsg;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public ICoMsg setCountryCode(String countryCode) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			// A null country code leaves the previous value; others are stored in lower case.
			if (countryCode != null)
				this.countryCode = countryCode.toLowerCase();
		}
		return processMsg;
	}

	public boolean getVerified() {
		return verified;
	}

	public ICoMsg setVerified(boolean verified) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.verified = verified;
		}
		return processMsg;
	}

	/**
	 * @return vrai si le matériau est marqué obsolète
	 */
	@Override
	public boolean getEstObsolete() {
		return estObsolete;
	}

	public ICoMsg setEstObsolete(boolean obsolete) {
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null) {
			this.estObsolete = obsolete;
		}
		return processMsg;
	}

	public Color getFillColor() {
		getCoSymbol();
		if (this.coSymbol != null) {
			return this.coSymbol.getFillColor();
		}
		return null;
	}

	public Color getStrokeColor() {
		getCoSymbol();
		if (this.coSymbol != null) {
			return this.coSymbol.getStrokeColor();
		}
		return null;
	}

	/**
	 * Resolved once and cached. A symbol registered in Cocon for this uniqueId wins; otherwise one
	 * is derived from the id value.
	 */
	public CoSymbol getCoSymbol() {
		if (coSymbol == null) {
			if (Cocon.getUidCoSymbol(uniqueId) != null) {
				coSymbol = Cocon.getUidCoSymbol(uniqueId);
			} else {
				coSymbol = CoSymbol.getCoSymbol(uniqueId.getIdValue());

			}
		}
		return coSymbol;
	}

	/**
	 * Stored both on the instance and in Cocon's table, so other objects with the same uniqueId
	 * resolve the same symbol.
	 */
	public void putCoSymbol(CoSymbol coSymbol) {
		this.coSymbol = coSymbol;
		Cocon.putUidCoSymbol(uniqueId, coSymbol);
	}

	public void setUnitsFromUnit() {
		setUnitsFromUnit(unit);
	}

	/**
	 * Only m2 and m3 replace the units list; any other unit, or null, leaves the current list
	 * untouched.
	 */
	public void setUnitsFromUnit(String unit) {
		if (unit != null && (unit.equals("m2") || unit.equals("m3"))) {
			units = new ArrayList<String>();
			units.add("mm");
			units.add("__x__x__");
		}
	}

	@Override
	public Map<String, Map<String, Float>> getNativeMap() {
		return nativeMap;
	}

	@Override
	public List<String> getAvailableLcaPhaseCodeList() {
		return availableLcaPhaseCodeList;
	}

	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(char variant,
			Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {
		E_Rs2e_type_donnees e_RSEnv_type_donnees = E_Rs2e_type_donnees.FDES;
		// DEC maps to a flat-rate lot and DED to a default FDES; every other format stays FDES
		// unless a configurator product overrides it below.
		if (E_EnvDeclFormat.DEC.equals(envDeclFormat)) {
			e_RSEnv_type_donnees = E_Rs2e_type_donnees.LOT_FORFAITAIRE;
		}
		if (E_EnvDeclFormat.DED.equals(envDeclFormat)) {
			e_RSEnv_type_donnees = E_Rs2e_type_donnees.DED_FDES;
		}
		// The declared unit and quantity become the RS2E functional-unit enum and quantity.
		Pair<E_Rs2e_unite_uf, Float> convertedPair = CoUtils.convert_CoUnit_To_E_Rs2e_unite_uf(unit, quantity);

		List<RSEnvParametreConfigurateur> donnees_configurateur = null;
		String id_fiche_configurateur = null;
		String version_configurateur = null;
		String id_produit = getIdFdesInies();

		// A user material built from a configurator reports the configurator's EPD id as both the
		// sheet id and the product id, and its parameters. It also overwrites this.e_id_base,
		// which persists after the export.
		if (this instanceof UserMaterial) {
			UserMaterial userMaterial = (UserMaterial) this;
			ConfigurateurProduct configurateurProduct = userMaterial.getConfigurateurProduct();
			if (configurateurProduct != null) {
				id_fiche_configurateur = configurateurProduct.getEPDCId();
				version_configurateur = configurateurProduct.getConfiguratorVersion();
				id_produit = configurateurProduct.getEPDCId();
				this.e_id_base = E_id_base.getEnumFromType(configurateurProduct.getConfiguratorCode(),
					E_id_base.INIES);
				e_RSEnv_type_donnees = E_Rs2e_type_donnees.CONFIGURATEUR;

				donnees_configurateur = new ArrayList<>();
				List<ConfigurateurParameter> parameters = configurateurProduct.getParameters();
				for (ConfigurateurParameter parameter : parameters) {
					RSEnvParametreConfigurateur paramConfig = new RSEnvParametreConfigurateur(parameter.getName(),
						parameter.getValue(), parameter.getParamUnitId());
					donnees_configurateur.add(paramConfig);
				}
			}
		}

		// id_produit is passed in two argument positions.
		Rs2E_donnees_composant donnees_composant = new Rs2E_donnees_composant(this.e_id_base, id_produit,
			id_fiche_configurateur, version_configurateur, id_produit, getLabel(), convertedPair.getKey(),
			convertedPair.getValue(), dvt, e_RSEnv_type_donnees, null, donnees_configurateur);

		// Gets or creates the workpackage's list; putting it back is needed only when the list was
		// just created.
		Workpackage wp = getWorkpackage();
		List<Rs2E_donnees_composant> donnees_composants = rs2E_donnees_composant_Per_Workpackage_Map.get(wp);
		if (donnees_composants == null) {
			donnees_composants = new ArrayList<>();
		}
		donnees_composants.add(donnees_composant);
		rs2E_donnees_composant_Per_Workpackage_Map.put(wp, donnees_composants);
	}

	@Override
	public void rs2eComputeContributeurDonneesServiceListMap(char variant,
			Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
		// Nothing to do
	}

	@Override
	public E_id_base getE_id_base() {
		return e_id_base;
	}

	public void setE_id_base(E_id_base e_id_base) {
		this.e_id_base = e_id_base;
	}

	@Override
	public Workpackage getWorkpackage() {
		Workpackage wp = null;
		if (workpackageCode != null) {
			wp = Workpackage.getWorkpackageFromCode(workpackageCode);
		}
		return wp;
	}

	@Override
	public ImageView getRs2eIconImageView() {
		// The icon and the compliance level below are both derived from the same four values:
		// format, scope, obsolete flag and modification date.
		return Rs2eUtils.getRs2eIcon(envDeclFormat, envDeclScope, estObsolete, modificationDate);
	}

	@Override
	public int rs2eComplianceLevel() {
		return Rs2eUtils.rs2eComplianceLevel(envDeclFormat, envDeclScope, estObsolete, modificationDate);
	}

	@Override
	public Double getEffusivity() {
		if (this.thermalConductivity != null && this.averageDensity != null && this.specificHeatCapacity != null) {
			return Math.sqrt(this.thermalConductivity * this.averageDensity * this.specificHeatCapacity);
		}
		return null;
	}

	@Override
	public Double getDiffusivity() {
		// Conductivity over density times specific heat; zero density or heat capacity gives null
		// instead of a division by zero.
		if (this.thermalConductivity != null && this.averageDensity != null && this.specificHeatCapacity != null
				&& this.averageDensity != 0 && this.specificHeatCapacity != 0) {
			return ((double) this.thermalConductivity)
					/ ((double) this.averageDensity * (double) this.specificHeatCapacity);
		}
		return null;
	}

	@Override
	public Double getEffusivityJ() {
		// The effusivity scaled by the root of 3600, which is 60.
		if (this.getEffusivity() != null)
			return this.getEffusivity() * Math.sqrt(3600);
		return null;
	}

	public Float getPriceUF() {
		return priceUF;
	}

	@Override
	public LocalDateTime getPriceDate() {
		// The stored text has its slashes replaced by dashes and midnight appended before parsing,
		// so it must follow year-month-day order.
		if (priceDate != null) {
			return LocalDateTime.parse(priceDate.replace("/", "-").concat(" 00:00:00"),
					DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		}

		return null;

	}

	@Override
	public Float getPriceUFUpdated(LocalDateTime targetDate) {
		// The stored price is updated from its own date to the target date by CoPriceIndex.
		return CoPriceIndex.getUpdatedPrice(priceUF, this.getPriceDate(), targetDate);
	}

	public void setPriceUF(Float priceUF) {
		this.priceUF = priceUF;
	}

	public void setPriceDate(LocalDateTime date) {
		// Stored as year-month-day text, the form getPriceDate parses; this setter has no
		// read-only check and date must not be null.
		this.priceDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}

	@Override
	public Float getTxCbBio() {
		// Biogenic carbon as a percentage of weight, capped at 100. Example: cbBio 30 and weight
		// 60 give 50, and cbBio 90 with weight 60 gives 100. A missing or non-positive weight
		// gives null.
		float cbBio = getCbBio();
		if (this.weight != null && this.weight > 0) {
			float txCbBio = (cbBio / weight) * 100f;
			if (txCbBio > 100)
				txCbBio = 100f;
			return txCbBio;
		}
		return null;
	}
}
