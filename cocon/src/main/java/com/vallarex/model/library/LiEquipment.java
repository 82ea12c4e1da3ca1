/*
 * Holds one library equipment record: its descriptive, environmental-declaration, transport, price
 * and refrigerant-fluid data, and the life-cycle indicator values that are scaled for each use.
 * Loading goes through init_buildRawLcaValues_step_1, which keeps the native values keyed by phase
 * code and indicator code, and init_buildRawLcaValues_step_2, which converts the same input into
 * rawLcaValues, derives cbBio and the lot totals, and fills in aggregate phases.
 * computeCoconIndicatorValues builds a fresh LcaValuesMap from rawLcaValues. It scales the values
 * by the functional-unit and lifetime factors, applies the RE2020 case picked from the isPV,
 * isChaudiere and useFluideFrigo flags and the provider type, then fills the aggregates again.
 * Setters that go through checkNotReadOnly change nothing when the object is read-only and return
 * that message; on success they return null.
 */
package com.vallarex.model.library;

import com.vallarex.application.CoconBimMainController;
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
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.core.ICoMsg;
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
import javafx.util.Pair;

/**
 * Label, uniqueId, origEnv and modificationDate come from the superclass. All LCA state lives in
 * rawLcaValues, which computeCoconIndicatorValues reads without reassigning the field.
 */
public class LiEquipment extends AbstractLiMathieresVersionedObjectType implements ILiEquipment, Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * Supplies the workpackage code when the equipment has none of its own; see getWorkpackageCode.
   */
  private ILiEquipmentFamily equipmentFamily;

  private String declarants;
  protected String commercialReferences;
  protected String prodPrinc;
  protected String prodCompl;
  protected String prodMO;
  protected String healthData;
  /**
   * Read directly by step 2 and getWorkpackage. A code inherited from equipmentFamily therefore
   * only reaches them after getWorkpackageCode has copied it into this field.
   */
  private String workpackageCode;
  protected E_id_base e_id_base;
  private String idFdesInies;

  protected ELcaFamily lcaFamily;

  // ====================================================
  // LCA

  public LcaValuesMap rawLcaValues = new LcaValuesMap(this, this.getLabel() + " - raw", this.getWorkpackageCode());

  // valeurs natives par code de phase puis par code d'indicateur natif
  public Map<String, Map<String, Float>> nativeMap;

  /**
   * Codes of every phase in rawLcaValues after step 2, including any phase the gap-filling calls
   * added; the list is rebuilt on each step 2 call.
   */
  public List<String> availableLcaPhaseCodeList;
  private String unit;
  private String ufUnit;

  private List<String> units;
  private Float quantity;
  Integer dvt;// dvt === typicalLifeDuration
  Float bsRatio;
  Float woodRatio;
  /**
   * Used by getA4Tkm, which divides it by 1000; a zero or negative weight gives no tonne-km value.
   */
  Float weight;
  Float lcaMalus;
  Integer envDeclarationType;
  Integer norme_ID;
  String idNomenclatureMathieres;
  String nomenclatureInies;
  String description;

  /**
   * Filled by setEnvDeclFormat from a code. A DedDecDes format makes step 2 copy the RE2020 total
   * into icDed, and the format also feeds the RS2E icon and compliance level.
   */
  protected E_EnvDeclFormat envDeclFormat = null;
  protected E_EnvDeclScope envDeclScope = null;

  String lcaUnit;
  Float lcaCoef;
  CoSymbol coSymbol;

  public String origTherm;

  // dist en km
  public Float A4Dist;
  public Float c2RecyDist;
  public Float c2RecovDist;
  public Float c2ElimDist;

  /**
   * Set by setDSize without the read-only check.
   */
  private int dSize;
  String countryCode;
  protected boolean verified = false;
  protected boolean estObsolete = false;

  protected Float priceUF;
  protected String priceDate;
  /**
   * Chooses the refrigerant-fluid RE2020 case over the general one, but only when neither isPV nor
   * isChaudiere is set.
   */
  private boolean useFluideFrigo = false;
  /**
   * Created on the first putFluideFrigo call, so getFluidesFrigo returns null until then; a
   * service put twice keeps only its last quantity.
   */
  private Map<ILiService, Float> fluidesFrigoMap = null;

  /**
   * Together with isChaudiere, this sends computeCoconIndicatorValues down the PV, cogeneration or
   * provider-based RE2020 branch instead of the refrigerant or general case.
   */
  private boolean isPV = false;
  private boolean isChaudiere = false;

  /**
   * Insertion-ordered, so labels and links come out in the order putSource added them; a repeated
   * sourceId replaces its value but keeps its first position.
   */
  LinkedHashMap<String, String> sourcesMap = new LinkedHashMap<>();

  /**
   * GWP of phase B1 as converted in step 2, or null when B1 had no GWP; passed to the
   * refrigerant-fluid RE2020 case.
   */
  Float b1_value = null;

  public LiEquipment() {
    super();
  }

  public LiEquipment(CoUniqueId uniqueId) {
    super(uniqueId);
  }

  /**
   * Counts entries in the raw phase map, so after step 2 it also counts any phase the gap-filling
   * calls put there.
   */
  @Override
  public int getPhaseCount() {
    return this.rawLcaValues.phaseDataMap.size();
  }

  /**
   * Flattens the loader's map into a new nativeMap keyed by phase code, then native indicator
   * code, dropping any earlier nativeMap. It does not touch rawLcaValues, which step 2 builds
   * separately. Two indicators with the same code in one phase keep the last value iterated.
   */
  public void init_buildRawLcaValues_step_1(Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap) {

    this.nativeMap = new HashMap<>();
    for (Map.Entry<LcaPhase, Map<LcaNativeIndicator, Float>> e : indicatorGroupMap.entrySet()) {
      String phaseCode = e.getKey().getPhaseCode();
      Map<String, Float> floatMap = new HashMap<>();
      this.nativeMap.put(phaseCode, floatMap);
      for (Map.Entry<LcaNativeIndicator, Float> f : e.getValue().entrySet()) {
        String nativeCode = f.getKey().getIndicatorCode();
        floatMap.put(nativeCode, f.getValue());
      }
    }
  }

  /**
   * Workpackage code, envDeclFormat, A4Dist and weight are read near the end, so they must be set
   * before this call for icLot1/2/13, icDed and a4Tkm to be filled. Only the phase map is
   * replaced; cbBio and the other totals stay on the same LcaValuesMap and change only when their
   * conditions hold.
   */
  public void init_buildRawLcaValues_step_2(Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap) {
    this.rawLcaValues.eltCount = 1;
    this.rawLcaValues.missingEltCount = 0;

    // A fresh map on each call, so phases from a previous call do not survive.
    this.rawLcaValues.phaseDataMap = new HashMap<>();
    boolean re2020DynComputed = false; // cette variable ne sert à rien en fait puisqu'elle est initialisé à false
    // à cet endroit et jamais modifiée

    Float gesP_A1 = null;
    Float gesP_A1_A3 = null;

    // Phases are visited in getAllPhases order, and phases absent from the input get no entry.
    // Each Cocon indicator is derived by convert from the phase's native values; a null result
    // means it cannot be derived, so it is left out.
    for (LcaPhase ph : LcaPhase.getAllPhases()) {
      Map<LcaNativeIndicator, Float> indMap = indicatorGroupMap.get(ph);

      if (indMap != null) {

        LcaValuesMap.PhaseData rawPhaseData = new LcaValuesMap.PhaseData();
        this.rawLcaValues.phaseDataMap.put(ph.getPhaseCode(), rawPhaseData);
        rawPhaseData.phaseEltCount = 1;
        rawPhaseData.indicatorDataMap = new HashMap<>();

        for (LcaCoconIndicator coconIndicator : LcaCoconIndicator.getAllIndics()) {

          Float value = coconIndicator.convert(indMap);

          if (value == null) {
            continue;
          }

          LcaValuesMap.IndicatorData rawIndicatorData = new LcaValuesMap.IndicatorData();
          rawPhaseData.indicatorDataMap.put(coconIndicator.getIndicatorCode(), rawIndicatorData);
          rawIndicatorData.indicatorEltCount = 1;
          rawIndicatorData.indicatorValue = value;

          // determining misc values

          if (this.rawLcaValues.cbBio == 0) {
            // GWP of A1 and A1_TO_A3 is collected only while cbBio is still 0, that is, when no
            // non-zero value came from setCbBio or an earlier step 2 run.
            if (LcaCoconIndicator.GWP.equals(coconIndicator)) {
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

    // A negative A1 GWP takes precedence over A1_TO_A3; for example, A1 = -22 gives cbBio = 22 *
    // 12 / 44 = 6. A missing or non-negative value for both leaves cbBio at 0.
    if (this.rawLcaValues.cbBio == 0) {
      if (gesP_A1 != null && gesP_A1 < 0) { // négative value
        this.rawLcaValues.cbBio = -gesP_A1 * 12f / 44f;
      } else if (gesP_A1_A3 != null && gesP_A1_A3 < 0) { // négative value
        this.rawLcaValues.cbBio = -gesP_A1_A3 * 12f / 44f;
      } else {
        this.rawLcaValues.cbBio = 0;
      }
    }

    if (re2020DynComputed) {
      this.rawLcaValues.phaseDataMap.put(LcaPhase.INIES_Wholelifecycle.getPhaseCode(), null);
      this.rawLcaValues.phaseDataMap.put(LcaPhase.INIES_ABCD.getPhaseCode(), null);
    }

    // stockage de la valeur gwp de la phase B1 si elle existe
    if (this.rawLcaValues.isValueExistForPhaseAndIndicator(LcaPhase.INIES_B1, LcaCoconIndicator.GWP)) {
      // Read before any gap-filling call below runs.
      b1_value = this.rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_B1, LcaCoconIndicator.GWP);
    }

    // filling up the gaps
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues,
        LcaPhase.INIES_A1_TO_A3,
        LcaPhase.INIES_A1,
        LcaPhase.INIES_A2,
        LcaPhase.INIES_A3);
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues,
        LcaPhase.INIES_A4_TO_A5,
        LcaPhase.INIES_A4,
        LcaPhase.INIES_A5);
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues,
        LcaPhase.INIES_B1_TO_B7,
        LcaPhase.INIES_B1,
        LcaPhase.INIES_B2,
        LcaPhase.INIES_B3,
        LcaPhase.INIES_B4,
        LcaPhase.INIES_B5,
        LcaPhase.INIES_B6,
        LcaPhase.INIES_B7);
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues,
        LcaPhase.INIES_C1_TO_C4,
        LcaPhase.INIES_C1,
        LcaPhase.INIES_C2,
        LcaPhase.INIES_C3,
        LcaPhase.INIES_C4);
    // This call takes as sources the four group phases that the calls above name first. The ABCD
    // calls below take INIES_Wholelifecycle together with a D phase, so the order of these calls
    // follows those dependencies.
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues,
        LcaPhase.INIES_Wholelifecycle,
        LcaPhase.INIES_A1_TO_A3,
        LcaPhase.INIES_A4_TO_A5,
        LcaPhase.INIES_B1_TO_B7,
        LcaPhase.INIES_C1_TO_C4);
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues,
        LcaPhase.INIES_ABCD,
        LcaPhase.INIES_Wholelifecycle,
        1f,
        LcaPhase.INIES_D,
        1f);
    // Each ABCD call pairs INIES_Wholelifecycle with the D phase of its own family, so EPCM_D and
    // RE2020_D are set up just before their ABCD phase.
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues,
        LcaPhase.EPCM_D,
        LcaPhase.INIES_D,
        1 / 3f);
    LcaValuesMap.fillMissingRawLcaValues(
        this.rawLcaValues, LcaPhase.EPCM_ABCD,
        LcaPhase.INIES_Wholelifecycle,
        1f,
        LcaPhase.EPCM_D,
        1f);
    LcaValuesMap.fillMissingRawLcaValues(this.rawLcaValues, LcaPhase.RE2020_D, LcaPhase.INIES_D, 1f);
    LcaValuesMap.fillMissingRawLcaValues(this.rawLcaValues, LcaPhase.RE2020_ABCD, LcaPhase.INIES_Wholelifecycle, 1f,
        LcaPhase.RE2020_D, 1f);

    // Iterates a HashMap, so the code list has no fixed order.
    this.availableLcaPhaseCodeList = new ArrayList<>();
    for (Map.Entry<String, LcaValuesMap.PhaseData> entry : this.rawLcaValues.phaseDataMap.entrySet()) {
      this.availableLcaPhaseCodeList.add(entry.getKey());
    }

    // Only the RE2020_ABCD GWPD value feeds the totals; without it, icLots, the icLot fields,
    // icDed and a4Tkm keep what they held.
    if (this.rawLcaValues != null
        && this.rawLcaValues.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD,
            LcaCoconIndicator.GWPD) != null) {
      Float value = this.rawLcaValues.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD).indicatorValue;

      if (value != null) {
        this.rawLcaValues.icLots = value;

        // The prefixes include the dot, so a code such as 13.4 goes to icLot13 and not icLot1;
        // codes outside 1., 2. and 13. update only icLots.
        if (this.workpackageCode != null) {
          if (this.workpackageCode.startsWith("1.")) {
            this.rawLcaValues.icLot1 = value;
          } else if (this.workpackageCode.startsWith("2.")) {
            this.rawLcaValues.icLot2 = value;
          } else if (this.workpackageCode.startsWith("13.")) {
            this.rawLcaValues.icLot13 = value;
          }
        }

        if (this.envDeclFormat != null && this.envDeclFormat.isDedDecDes()) {
          this.rawLcaValues.icDed = value;
        }
      }

      // getA4Tkm is null without A4Dist or with a non-positive weight, which leaves a4Tkm
      // unchanged.
      if (getA4Tkm() != null) {
        this.rawLcaValues.a4Tkm = getA4Tkm();
      }
    }
  }

  @Override
  public ILiEquipmentLibrary getLibrary() {
    return (ILiEquipmentLibrary) super.getLibrary();
  }

  @Override
  public ILiEquipmentFamily getEquipmentFamily() {
    return equipmentFamily;
  }

  @Override
  public ICoMsg setEquipmentFamily(ILiEquipmentFamily equipmenteFamily) {
    // checkNotReadOnly returns null when writing is allowed; otherwise its message is returned and
    // the field is left as is. The other checked setters below follow the same pattern.
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.equipmentFamily = equipmenteFamily;
    }
    return processMsg;
  }

  @Override
  public String getDeclarants() {
    // For origEnv DEC, DED or DES, declarant text containing MINISTERE in any letter case is
    // replaced by a fixed label; otherwise the stored value, possibly null, is returned.
    if (("DEC".equals(this.origEnv) || "DED".equals(this.origEnv) || "DES".equals(this.origEnv))
        && this.declarants != null && this.declarants.toUpperCase().contains("MINISTERE")) {
      return "Ministère écologie";
    }
    return this.declarants;
  }

  @Override
  public ICoMsg setDeclarants(String declarants) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.declarants = declarants;
    }
    return processMsg;
  }

  /**
   * An empty own code counts as unset. The family's code is then copied into the field, so later
   * calls, step 2 and getWorkpackage keep using it even if the family changes afterwards.
   */
  @Override
  public String getWorkpackageCode() {
    if (this.workpackageCode != null && this.workpackageCode.length() > 0) {
      return this.workpackageCode;
    }

    if (this.equipmentFamily != null) {
      this.workpackageCode = this.equipmentFamily.getWorkpackageCode();
      return this.workpackageCode;
    }

    return null;
  }

  @Override
  public String getCommercialReferences() {
    return this.commercialReferences;
  }

  @Override
  public ICoMsg setCommercialReferences(String commercialReferences) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.commercialReferences = commercialReferences;
    }
    return processMsg;
  }

  @Override
  public String getProdPrinc() {
    return this.prodPrinc;
  }

  @Override
  public ICoMsg setProdPrinc(String prodPrinc) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.prodPrinc = prodPrinc;
    }
    return processMsg;
  }

  @Override
  public String getProdCompl() {
    return this.prodCompl;
  }

  @Override
  public ICoMsg setProdCompl(String prodCompl) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.prodCompl = prodCompl;
    }
    return processMsg;
  }

  @Override
  public String getProdMO() {
    return this.prodMO;
  }

  @Override
  public ICoMsg setProdMO(String prodMO) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.prodMO = prodMO;
    }
    return processMsg;
  }

  @Override
  public String getHealthData() {
    return this.healthData;
  }

  @Override
  public ICoMsg setHealthData(String healthData) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.healthData = healthData;
    }
    return processMsg;
  }

  @Override
  public ICoMsg setWorkpackageCode(String workpackageCode) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {

      this.workpackageCode = workpackageCode;
    }
    return processMsg;
  }

  /**
   * Never returns null: an unset id becomes an empty string, which is what the RS2E component
   * export receives.
   */
  @Override
  public String getIdFdesInies() {
    if (this.idFdesInies != null) {
      return this.idFdesInies;
    }

    return "";
  }

  @Override
  public ICoMsg setIdFdesInies(String idFdesInies) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.idFdesInies = idFdesInies;
    }

    return processMsg;
  }

  @Override
  public String getUnit() {
    return this.unit;
  }

  @Override
  public ICoMsg setUnit(String unit) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      // Stored as normalised by CoUtils.unitUniformize, the same normalisation setUnits applies to
      // each list entry.
      this.unit = CoUtils.unitUniformize(unit);
    }

    return processMsg;
  }

  @Override
  public String getUFUnit() {
    return this.ufUnit;
  }

  @Override
  public ICoMsg setUFUnit(String ufUnit) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      // Stored as given, without the normalisation setUnit applies.
      this.ufUnit = ufUnit;
    }
    return processMsg;
  }

  @Override
  public Float getQuantity() {
    return this.quantity;
  }

  @Override
  public ICoMsg setQuantity(Float quantity) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.quantity = quantity;
    }
    return processMsg;
  }

  @Override
  public Float getWeight() {
    return this.weight;
  }

  @Override
  public ICoMsg setWeight(Float weight) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.weight = weight;
    }
    return processMsg;
  }

  @Override
  public Integer getTypicalLifeDuration() {
    return this.dvt;
  }

  @Override
  public ICoMsg setTypicalLifeDuration(Integer typicalLifeDuration) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.dvt = typicalLifeDuration;
    }
    return processMsg;
  }

  @Override
  public Float getBsRatio() {
    return this.bsRatio;
  }

  @Override
  public ICoMsg setBioRessourcesRatio(Float txBiosources) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.bsRatio = txBiosources;
    }
    return processMsg;
  }

  @Override
  public Float getWoodRatio() {
    return this.woodRatio;
  }

  @Override
  public ICoMsg setWoodRatio(Float txBois) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.woodRatio = txBois;
    }
    return processMsg;
  }

  /**
   * cbBio is kept on rawLcaValues, so a non-zero value set through setCbBio before step 2 stops
   * step 2 from deriving it from GWP.
   */
  @Override
  public float getCbBio() {
    return this.rawLcaValues.cbBio;
  }

  @Override
  public ICoMsg setCbBio(float cbBio) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.rawLcaValues.cbBio = cbBio;
    }
    return processMsg;
  }

  @Override
  public Float getLcaMalus() {
    return this.lcaMalus;
  }

  @Override
  public ICoMsg setLcaMalus(Float lcaMalus) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.lcaMalus = lcaMalus;
    }
    return processMsg;
  }

  @Override
  public String getIdNomenclatureMathieres() {
    return this.idNomenclatureMathieres;
  }

  @Override
  public String getNomenclatureInies() {
    return this.nomenclatureInies;
  }

  @Override
  public ICoMsg setNomenclatureInies(String nomenclatureInies) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.nomenclatureInies = nomenclatureInies;
    }

    return processMsg;
  }

  @Override
  public String toString() {
    return "Equipment [label=" + getLabel() + ", uniqueId=" + this.uniqueId + ", fabricants=" + this.declarants
        + ", unite=" + this.unit + ", quantity=" + this.quantity + ", dvt=" + this.dvt + ", idNomenclatureMathieres="
        + this.idNomenclatureMathieres + ", nomenclatureInies=" + this.nomenclatureInies + ", origEnv=" + this.origEnv
        + "]";
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  @Override
  public ICoMsg setDescription(String description) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.description = description;
    }
    return processMsg;
  }

  @Override
  public E_EnvDeclScope getEnvDeclScope() {
    return this.envDeclScope;
  }

  @Override
  public ICoMsg setEnvDeclScope(int code) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.envDeclScope = E_EnvDeclScope.getEnumFromCode(code);
    }

    return processMsg;
  }

  @Override
  public E_EnvDeclFormat getEnvDeclFormat() {
    return this.envDeclFormat;
  }

  @Override
  public ICoMsg setEnvDeclFormat(String code) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.envDeclFormat = E_EnvDeclFormat.getEnumFromCode(code);
    }
    return processMsg;
  }

  /**
   * Like setE_id_base, setPV, setChaudiere, useFluideFrigo, putFluideFrigo, putSource,
   * putCoSymbol, setPriceUF and setPriceDate, this writes without checkNotReadOnly.
   */
  public void setDSize(int dSize) {
    this.dSize = dSize;
  }

  @Override
  public int getDSize() {
    return this.dSize;
  }

  @Override
  public List<String> getUnits() {
    return this.units;
  }

  /**
   * units must be non-null. A new list of normalised entries replaces the old one, so later
   * changes to the caller's list do not reach this object.
   */
  @Override
  public ICoMsg setUnits(List<String> units) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      List<String> uniformizedUnitList = new ArrayList<>();
      for (String unit : units) {
        uniformizedUnitList.add(CoUtils.unitUniformize(unit));
      }
      this.units = uniformizedUnitList;
      return processMsg;
    }
    return processMsg;
  }

  @Override
  public Integer getNormeId() {
    return this.norme_ID;
  }

  @Override
  public ICoMsg setNormeId(Integer norme_ID) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.norme_ID = norme_ID;
    }
    return processMsg;
  }

  @Override
  public String getCountryCode() {
    return this.countryCode;
  }

  /**
   * countryCode must be non-null; it is stored lower-cased, so FR becomes fr.
   */
  @Override
  public ICoMsg setCountryCode(String countryCode) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.countryCode = countryCode.toLowerCase();
    }
    return processMsg;
  }

  @Override
  public boolean getVerified() {
    return this.verified;
  }

  @Override
  public ICoMsg setVerified(boolean verified) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.verified = verified;
    }
    return processMsg;
  }

  @Override
  public boolean getEstObsolete() {
    return this.estObsolete;
  }

  @Override
  public ICoMsg setEstObsolete(boolean estObsolete) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.estObsolete = estObsolete;
    }
    return processMsg;
  }

  /**
   * Values that start with the tested prefix have every http: replaced by https: before storing;
   * other values, null included, are stored unchanged.
   */
  @Override
  public void putSource(String sourceId, String h) {
    String hh;
    if (h != null && h.startsWith("http://www.base-inies.fr/")) {
      hh = h.replace("http:", "https:");
      sourcesMap.put(sourceId, hh);
    } else {
      sourcesMap.put(sourceId, h);
    }
  }

  @Override
  public LinkedHashMap<String, String> getSources() {
    return this.sourcesMap;
  }

  /**
   * Joins, in insertion order, the labels of the source keys that resolve to a MathieresSource and
   * skips the rest. For example, keys a, b and c with only a and c known and a separator of ", "
   * give "labelA, labelC". Returns null when no key resolves.
   */
  public String getSources(String separato) {
    String sourcesLabels = null;
    LinkedHashMap<String, String> sources = getSources();
    if (sources != null) {
      for (Map.Entry<String, String> source : sources.entrySet()) {
        String sourceLabel = source.getKey();

        MathieresSource mathieresSource = Cocon.singleton()
            .getMathieresSourceNameForReference(source.getKey());
        if (mathieresSource != null) {
          sourceLabel = mathieresSource.getLabel();
          if (sourcesLabels == null) {
            sourcesLabels = sourceLabel;
          } else {
            sourcesLabels = sourcesLabels + separato + sourceLabel;
          }
        }
      }
      return sourcesLabels;
    }
    return sourcesLabels;
  }

  /**
   * Builds one hyperlink per source, labelled by its MathieresSource or, failing that, its raw
   * key, with the stored value as its tooltip and as the document opened on click. Without
   * HostServices the pane comes back empty.
   */
  @Override
  public Pane getSourcesPane() {
    HostServices hostServices = CoconBimMainController.singleton().getHostServices();
    HBox sourcesPane = new HBox(5);
    if (hostServices != null) {
      LinkedHashMap<String, String> sources = getSources();
      if (sources != null) {

        for (Map.Entry<String, String> source : sources.entrySet()) {
          String sourceLabel;

          sourceLabel = source.getKey();
          MathieresSource mathieresSource = Cocon.singleton()
              .getMathieresSourceNameForReference(source.getKey());
          if (mathieresSource != null) {
            sourceLabel = mathieresSource.getLabel();
          }
          Hyperlink link = new Hyperlink(sourceLabel);
          link.setTooltip(new Tooltip(source.getValue()));
          // The handler reads the entry captured for this iteration, so each link opens its own
          // value.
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
    return sourcesPane;
  }

  /**
   * Equipment has no variants: this returns false and getVariantLetters returns an empty list.
   */
  @Override
  public boolean canManageVariants() {
    return false;
  }

  @Override
  public List<Character> getVariantLetters() {
    return Collections.emptyList();
  }

  /**
   * A non-null requestedContrib other than MAT_OR_EQT, EQT or MAT yields null, and a null factor
   * counts as 1. correctedLifeTime and year are passed as null, so a building-element provider
   * gets a lifetime factor of 1 from this entry point.
   */
  @Override
  public LcaValuesMap computeCoconIndicatorValues(
      E_Rs2e_contributeur contributeur,
      List<LcaPhase> requestedPhases,
      List<LcaCoconIndicator> requestedIndicators,
      List<String> requestedWpCodes,
      E_Rs2e_contributeur requestedContrib,
      char variant,
      Integer dvp,
      Float factor,
      E_LcaReferentiel referentiel,
      ILcaCoconIndicatorProvider indicatorProvider) {

    if (requestedContrib != null) {
      if (!(requestedContrib.equals(E_Rs2e_contributeur.MAT_OR_EQT)) &&
          !(requestedContrib.equals(E_Rs2e_contributeur.EQT)) &&
          !(requestedContrib.equals(E_Rs2e_contributeur.MAT))) {
        return null;
      }

    }
    float functionalUnitFactor = factor != null ? factor.floatValue() : 1;

    return this.computeCoconIndicatorValues(contributeur, requestedPhases, requestedIndicators, requestedWpCodes,
        functionalUnitFactor, Character.valueOf(variant), dvp, null, null, referentiel, indicatorProvider);
  }

  /**
   * Returns a new LcaValuesMap, or null when requestedWpCodes is given and lacks this equipment's
   * workpackage code, a null code included. referentiel must be non-null.
   */
  @Override
  public LcaValuesMap computeCoconIndicatorValues(
      E_Rs2e_contributeur contributeur,
      List<LcaPhase> requestedPhases,
      List<LcaCoconIndicator> requestedIndicators,
      List<String> requestedWpCodes,
      float functionalUnitFactor,
      Character variant,
      Integer dvp,
      Integer correctedLifeTime,
      Integer year,
      E_LcaReferentiel referentiel,
      ILcaCoconIndicatorProvider indicatorProvider) {

    String wpCode = this.getWorkpackageCode();
    if (requestedWpCodes != null && !requestedWpCodes.contains(wpCode)) {
      return null;
    }
    LcaValuesMap outLcaValues = new LcaValuesMap(this, this.getLabel(), this.getWorkpackageCode());

    float computedFactor = 1f;

    // The lifetime factor for a project tree item is dvp / dvt; for example, dvp 50 and dvt 25
    // give 2, and both must then be non-null. For a building element it is correctedLifeTime / dvt
    // when a corrected lifetime is given; any other provider keeps 1.
    if (indicatorProvider instanceof ProjectTreeItem) {
      computedFactor = (float) dvp / this.getTypicalLifeDuration();
    } else if (indicatorProvider instanceof ILiBuildingEltType) {
      if (correctedLifeTime != null) {
        computedFactor = (float) correctedLifeTime / this.getTypicalLifeDuration();
      }

    }

    // The scalar totals use the combined factor; for example, a functional-unit factor of 3 and a
    // lifetime factor of 2 scale an icLots of 10 to 60.
    float factor = functionalUnitFactor * computedFactor;

    outLcaValues.eltCount = 1;
    outLcaValues.missingEltCount = 0;
    outLcaValues.cbBio = this.rawLcaValues.cbBio * factor;
    outLcaValues.icDed = this.rawLcaValues.icDed * factor;
    outLcaValues.icLot1 = this.rawLcaValues.icLot1 * factor;
    outLcaValues.icLot2 = this.rawLcaValues.icLot2 * factor;
    outLcaValues.icLot13 = this.rawLcaValues.icLot13 * factor;
    outLcaValues.icLots = this.rawLcaValues.icLots * factor;
    outLcaValues.a4Tkm = this.rawLcaValues.a4Tkm * factor;

    // An empty raw phase map sends this item to the Mathieres deserialiser before the raw phases
    // are read below.
    if (this.rawLcaValues.phaseDataMap.isEmpty()) {
      Mathieres mathieres = Cocon.singleton().getMathieres();
      mathieres.deserialiseEqtItem(this);
    }

    // Each phase that has raw data is copied in getAllPhases order, which the LinkedHashMap keeps.
    // Indicators are limited to requestedIndicators in that list's order, and ones missing from
    // the raw data are skipped.
    outLcaValues.phaseDataMap = new LinkedHashMap<>();
    for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
      String phCode = requestedPhase.getPhaseCode();
      LcaValuesMap.PhaseData rawPhaseData = this.rawLcaValues.phaseDataMap.get(phCode);
      if (rawPhaseData == null) {
        continue;
      }
      LcaValuesMap.PhaseData outPhaseData = new LcaValuesMap.PhaseData();
      outLcaValues.phaseDataMap.put(requestedPhase.getPhaseCode(), outPhaseData);
      outPhaseData.phaseEltCount = 1;
      outPhaseData.indicatorDataMap = new LinkedHashMap<>();

      for (LcaCoconIndicator requestedIndicator : requestedIndicators) {

        LcaValuesMap.IndicatorData rawIndicatorData = rawPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());

        if (rawIndicatorData == null) {
          continue;
        }

        LcaValuesMap.IndicatorData outIndicatorData = new LcaValuesMap.IndicatorData();
        outPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), outIndicatorData);
        outIndicatorData.indicatorEltCount = 1;
        // Phase values take only functionalUnitFactor; for example, a raw 4 with a factor of 2.5
        // gives 10. The RE2020 calls below receive computedFactor, or dvp and dvt, separately.
        outIndicatorData.indicatorValue = rawIndicatorData.indicatorValue * functionalUnitFactor;
      }
    }

    // With a non-RE2020 referentiel, the phase values stay as copied and only the gap filling
    // below runs.
    if (referentiel.isRE2020()) {

      // pas de facteur de remplacement lorsque le fournisseur est un équipement
      if (!(indicatorProvider instanceof ILiEquipment)) {
        RE2020.computeRE2020ReplacementFactor(this.rawLcaValues, outLcaValues, requestedIndicators,
            computedFactor,
            functionalUnitFactor, dvp, this.dvt);
      }

      // Without isPV and isChaudiere, useFluideFrigo picks the refrigerant case over the general
      // one. With either flag, a building element gets the general case. A project tree item gets
      // the PV case when isPV is set and the RSET file for the variant is loaded, then the
      // cogeneration case for isChaudiere under the same RSET condition, otherwise the general
      // case. Any other provider gets none of these.
      if (!isPV && !isChaudiere) {
        if (useFluideFrigo) {
          RE2020.computeRE2020FluideFrigoCase(this.rawLcaValues, outLcaValues, functionalUnitFactor, contributeur, dvp,
              this.dvt, this.b1_value, getEnvDeclFormat());
        } else {
          // cas général
          RE2020.computeRE2020GeneraleCase(this.rawLcaValues, outLcaValues, contributeur, functionalUnitFactor, dvp,
              this.dvt);
        }
      } else {

        if (indicatorProvider instanceof ILiBuildingEltType) {
          RE2020.computeRE2020GeneraleCase(this.rawLcaValues, outLcaValues, contributeur, functionalUnitFactor, dvp,
              this.dvt);
        }
        else if (indicatorProvider instanceof ProjectTreeItem) {

          // PV
          if (isPV && CoconBimMainController.singleton().isRsetFileAlreadyLoadedForVariant(variant)) {
            RE2020.computeRE2020PhotovoltaicCase(this.rawLcaValues, outLcaValues, functionalUnitFactor, variant,
                contributeur, dvp);
          } else
          // chaudière
          if (isChaudiere && CoconBimMainController.singleton().isRsetFileAlreadyLoadedForVariant(variant)) {
            RE2020.computeRE2020CogenerationCase(this.rawLcaValues, outLcaValues, functionalUnitFactor, variant,
                contributeur, dvp, this.dvt);
          } else {
            RE2020.computeRE2020GeneraleCase(this.rawLcaValues, outLcaValues, contributeur, functionalUnitFactor, dvp,
                this.dvt);

          }

        }

      }

    }

    // The aggregates are filled again on the output map, after scaling and any RE2020 call, with
    // the same order of dependencies as in step 2.
    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.INIES_A1_TO_A3,
        LcaPhase.INIES_A1,
        LcaPhase.INIES_A2,
        LcaPhase.INIES_A3);
    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.INIES_A4_TO_A5,
        LcaPhase.INIES_A4,
        LcaPhase.INIES_A5);

    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.INIES_B1_TO_B7,
        LcaPhase.INIES_B1,
        LcaPhase.INIES_B2,
        LcaPhase.INIES_B3,
        LcaPhase.INIES_B4,
        LcaPhase.INIES_B5,
        LcaPhase.INIES_B6,
        LcaPhase.INIES_B7);
    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.INIES_C1_TO_C4,
        LcaPhase.INIES_C1,
        LcaPhase.INIES_C2,
        LcaPhase.INIES_C3,
        LcaPhase.INIES_C4);

    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.INIES_Wholelifecycle,
        LcaPhase.INIES_A1_TO_A3,
        LcaPhase.INIES_A4_TO_A5,
        LcaPhase.INIES_B1_TO_B7,
        LcaPhase.INIES_C1_TO_C4);

    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.INIES_ABCD,
        LcaPhase.INIES_Wholelifecycle,
        1f,
        LcaPhase.INIES_D,
        1f);
    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.EPCM_D,
        LcaPhase.INIES_D,
        1 / 3f);
    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.EPCM_ABCD,
        LcaPhase.INIES_Wholelifecycle,
        1f,
        LcaPhase.EPCM_D,
        1f);
    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.RE2020_D,
        LcaPhase.INIES_D,
        1f);
    LcaValuesMap.fillMissingRawLcaValues(
        outLcaValues,
        LcaPhase.RE2020_ABCD,
        LcaPhase.INIES_Wholelifecycle,
        1f,
        LcaPhase.RE2020_D,
        1f);
    return outLcaValues;
  }

  @Override
  public Map<String, Map<String, Float>> getNativeMap() {
    return this.nativeMap;
  }

  @Override
  public List<String> getAvailableLcaPhaseCodeList() {
    return this.availableLcaPhaseCodeList;
  }

  /**
   * The declaration type follows origEnv: DEC gives LOT_FORFAITAIRE, DED gives DED_FDES, and
   * anything else, DES included, stays FDES.
   */
  @Override
  public void rs2eComputeWorkpackageDonneesComposantListMap(char variant,
      Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {
    E_Rs2e_type_donnees e_RSEnv_type_donnees = E_Rs2e_type_donnees.FDES;
    if ("DEC".equals(this.origEnv)) {
      e_RSEnv_type_donnees = E_Rs2e_type_donnees.LOT_FORFAITAIRE;
    } else if ("DED".equals(this.origEnv)) {
      e_RSEnv_type_donnees = E_Rs2e_type_donnees.DED_FDES;
    }

    // Unit and quantity are converted together to the RS2E functional unit; the converted quantity
    // is unboxed, so it must be non-null.
    Pair<E_Rs2e_unite_uf, Float> convertedPair = CoUtils.convert_CoUnit_To_E_Rs2e_unite_uf(this.unit, this.quantity);
    Rs2E_donnees_composant donnees_composant = new Rs2E_donnees_composant(this.getE_id_base(),
        this.getIdFdesInies(),
        null, null, null,
        this.getLabel(),
        convertedPair.getKey(),
        convertedPair.getValue().floatValue(), this.dvt, e_RSEnv_type_donnees, null, null);

    // The component is appended to its workpackage's list, which is created on first use; the
    // workpackage comes from the stored code only and may be null.
    Workpackage wp = this.getWorkpackage();
    List<Rs2E_donnees_composant> donnees_composants = rs2E_donnees_composant_Per_Workpackage_Map.get(wp);
    if (donnees_composants == null) {
      donnees_composants = new ArrayList<>();
    }
    donnees_composants.add(donnees_composant);
    rs2E_donnees_composant_Per_Workpackage_Map.put(wp, donnees_composants);
  }

  @Override
  public void rs2eComputeContributeurDonneesServiceListMap(
      char variant,
      Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
  }

  @Override
  public E_id_base getE_id_base() {
    return this.e_id_base;
  }

  @Override
  public void setE_id_base(E_id_base e_id_base) {
    this.e_id_base = e_id_base;

  }

  @Override
  public Workpackage getWorkpackage() {
    if (this.workpackageCode != null) {
      return Workpackage.getWorkpackageFromCode(this.workpackageCode);
    }
    return null;
  }

  @Override
  public LcaValuesMap getRawLcaValuesMap() {
    return this.rawLcaValues;
  }

  // distance A4 multipliée par le poids ramené en tonnes
  @Override
  public Float getA4Tkm() {
    // For example, an A4Dist of 100 and a weight of 250 give 25; the result is null when either is
    // missing or the weight is not positive.
    if (this.A4Dist != null && weight != null && weight > 0) {
      return this.A4Dist * this.weight / 1000;
    }
    return null;
  }

  @Override
  public Float getA4Dist() {
    return this.A4Dist;
  }

  @Override
  public ICoMsg setA4Dist(Float dist) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.A4Dist = dist;
    }
    return processMsg;
  }

  @Override
  public Float getC2RecyDist() {
    return this.c2RecyDist;
  }

  @Override
  public ICoMsg setC2RecyDist(Float dist) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.c2RecyDist = dist;
    }
    return processMsg;
  }

  @Override
  public Float getC2RecoDist() {
    return this.c2RecovDist;
  }

  @Override
  public ICoMsg setC2RecoDist(Float dist) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.c2RecovDist = dist;
    }
    return processMsg;
  }

  @Override
  public Float getC2ElimDist() {
    return this.c2ElimDist;
  }

  @Override
  public ICoMsg setC2ElimDist(Float dist) {
    ICoMsg processMsg = checkNotReadOnly();
    if (processMsg == null) {
      this.c2ElimDist = dist;
    }
    return processMsg;
  }

  @Override
  public Color getFillColor() {
    // getCoSymbol is called so that a symbol built from the id gets cached; the colour is then
    // read from the field alone.
    this.getCoSymbol();
    if (this.coSymbol != null) {
      return this.coSymbol.getFillColor();
    }
    return null;
  }

  @Override
  public Color getStrokeColor() {
    this.getCoSymbol();
    if (this.coSymbol != null) {
      return this.coSymbol.getStrokeColor();
    }
    return null;
  }

  /**
   * Looks in the cached field first, then the Cocon registry keyed by uniqueId, then builds a
   * symbol from the id value; only that last result is stored in the field.
   */
  @Override
  public CoSymbol getCoSymbol() {
    if (coSymbol == null) {
      if (Cocon.getUidCoSymbol(this.uniqueId) != null) {
        return Cocon.getUidCoSymbol(this.uniqueId);
      }

      coSymbol = CoSymbol.getCoSymbol(this.uniqueId.getIdValue());
    }
    return coSymbol;
  }

  /**
   * Sets both the field and the Cocon registry entry, so later getCoSymbol lookups by the same
   * uniqueId find it.
   */
  @Override
  public void putCoSymbol(CoSymbol coSymbol) {
    this.coSymbol = coSymbol;
    Cocon.putUidCoSymbol(this.uniqueId, coSymbol);
  }

  /**
   * The icon and rs2eComplianceLevel both come from the same four values: format, scope,
   * obsolescence flag and modification date.
   */
  @Override
  public ImageView getRs2eIconImageView() {
    return Rs2eUtils.getRs2eIcon(this.envDeclFormat, this.envDeclScope, this.estObsolete, this.modificationDate);
  }

  @Override
  public int rs2eComplianceLevel() {
    return Rs2eUtils.rs2eComplianceLevel(this.envDeclFormat, this.envDeclScope, this.estObsolete, this.modificationDate);
  }

  @Override
  public boolean useFluideFrigo() {
    return this.useFluideFrigo;
  }

  @Override
  public void useFluideFrigo(boolean useFluideFrigo) {
    this.useFluideFrigo = useFluideFrigo;
  }

  @Override
  public void putFluideFrigo(ILiService fluideFrigo, Float quantity) {
    if (fluidesFrigoMap == null) {
      fluidesFrigoMap = new HashMap<>();
    }
    fluidesFrigoMap.put(fluideFrigo, quantity);
  }

  @Override
  public Map<ILiService, Float> getFluidesFrigo() {
    return fluidesFrigoMap;
  }

  /**
   * nomenclatureInies must be set; the test is a plain substring match on the marker.
   */
  @Override
  public boolean isLotForfaitaire() {
    return this.nomenclatureInies.contains("_823_");
  }

  public boolean isPV() {
    return isPV;
  }

  public void setPV(boolean isPV) {
    this.isPV = isPV;
  }

  public boolean isChaudiere() {
    return isChaudiere;
  }

  public void setChaudiere(boolean isChaudiere) {
    this.isChaudiere = isChaudiere;
  }

  @Override
  public Float getPriceUF() {
    return priceUF;
  }

  /**
   * Parses the stored day string, accepting slashes or dashes as separators, with midnight
   * appended; returns null when no date was set. A string not in year-month-day order makes parse
   * throw.
   */
  @Override
  public LocalDateTime getPriceDate() {
    if (this.priceDate != null) {
      return LocalDateTime.parse(this.priceDate.replace("/", "-").concat(" 00:00:00"),
          DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
    return null;
  }

  /**
   * Delegates to CoPriceIndex with the stored price and the parsed date, either of which may be
   * null.
   */
  @Override
  public Float getPriceUFUpdated(LocalDateTime targetDate) {
    return CoPriceIndex.getUpdatedPrice(this.priceUF, this.getPriceDate(), targetDate);
  }

  @Override
  public void setPriceUF(Float priceUF) {
    this.priceUF = priceUF;

  }

  /**
   * Only the day is kept and the time of the given value is dropped; date must be non-null.
   */
  @Override
  public void setPriceDate(LocalDateTime date) {
    this.priceDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
  }

}
