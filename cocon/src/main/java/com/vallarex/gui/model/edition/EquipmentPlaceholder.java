/*
 * Stands in for a library equipment entry when all the caller has is a unit and a label: those two
 * strings are the only state, set once in the constructor and returned by the unit and label
 * getters. Every other getter answers with a fixed neutral value (null, zero, false or an
 * immutable empty collection), so LCA, RS2E, pricing and symbol queries yield nothing. Mutators
 * fall into two groups: each one declared before setCountryCode throws
 * UnsupportedOperationException, while each one from setCountryCode on silently ignores its
 * arguments and returns null or nothing. No call order is required, because nothing changes after
 * construction.
 */
package com.vallarex.gui.model.edition;

import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiEquipmentLibrary;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.workpackage.Workpackage;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class EquipmentPlaceholder implements ILiEquipment {

	/**
	 * Neither field is reassigned after the constructor, since setUnit and setLabel both throw
	 * instead of writing them.
	 */
	private String unit;
	private String label;
		
	/**
	 * Both arguments are stored as given with no check, so a null unit or label is kept and later
	 * handed back unchanged by getUnit and getLabel.
	 */
	public EquipmentPlaceholder(String unit, String label) {
		super();
		this.unit = unit;
		this.label = label;
	}

	@Override
	public String getUnit() {
		return unit;
	}

	@Override
	public int getDSize() {
		return 0;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Map<String, String> getTranslatedLabels() {
		return Collections.emptyMap();
	}

	@Override
	public String getLabel(String langCode, boolean returnsDefaultLabelIfNull) {
		return label;
	}

	@Override
	public String getUnaccentedLowerCaseLabel() {
		return CoUtils.getUnaccentedLowerCaseString(this.label);
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getAuthor() {
		return null;
	}

	@Override
	public void setAuthor(String author) {
		throw new UnsupportedOperationException();
	}

	@Override
	public LocalDateTime getCreationDate() {
		return null;
	}

	@Override
	public void setCreationDate(LocalDateTime creationDate) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public LocalDateTime getModificationDate() {
		return null;
	}

	@Override
	public void setModificationDate(LocalDateTime modificationDate) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public LocalDateTime getIssueDate() {
		return null;
	}

	@Override
	public void setIssueDate(LocalDateTime issueDate) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public String getComment() {
		return null;
	}

	@Override
	public void setComment(String comment) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public CoUniqueId getUniqueId() {
		return null;
	}

	@Override
	public ICoMsg setLabel(String label) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICoMsg setLabel(String label, String langCode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getLibraryId() {
		return null;
	}

	@Override
	public ICoMsg setLibraryId(String libraryId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isNew() {
		return true;
	}

	/** the placeholder has no messages */
	@Override
	public boolean hasMsgs() {
		return false;
	}

	@Override
	public boolean hasWarningOrErrors() {
		return false;
	}

	@Override
	public List<ICoMsg> getMsgList() {
		return Collections.emptyList();
	}

	@Override
	public void addMsg(ICoMsg msg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ILiEquipmentFamily getEquipmentFamily() {
		return null;
	}

	@Override
	public ICoMsg setEquipmentFamily(ILiEquipmentFamily equipmentFamily) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ILiEquipmentLibrary getLibrary() {
		return null;
	}

	@Override
	public String getDeclarants() {
		return null;
	}

	@Override
	public ICoMsg setDeclarants(String declarants) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getWorkpackageCode() {
		return null;
	}

	@Override
	public ICoMsg setWorkpackageCode(String workpackageCode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getIdFdesInies() {
		return null;
	}

	@Override
	public ICoMsg setIdFdesInies(String idFdesInies) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICoMsg setUnit(String unit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICoMsg setWeight(Float weight) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getWeight() {
		return 0f;
	}

	@Override
	public Integer getTypicalLifeDuration() {
		return 0;
	}

	@Override
	public ICoMsg setTypicalLifeDuration(Integer typicalLifeDuration) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getBsRatio() {
		return 0f;
	}

	@Override
	public ICoMsg setBioRessourcesRatio(Float bioRessourcesRatio) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getWoodRatio() {
		return 0f;
	}

	@Override
	public ICoMsg setWoodRatio(Float woodRatio) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getCbBio() {
		return 0f;
	}

	@Override
	public ICoMsg setCbBio(float cbBio) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getLcaMalus() {
		return 0f;
	}

	@Override
	public ICoMsg setLcaMalus(Float lcaMalus) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getIdNomenclatureMathieres() {
		return null;
	}

	@Override
	public String getNomenclatureInies() {
		return null;
	}

	@Override
	public ICoMsg setNomenclatureInies(String nomenclatureInies) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getPhaseCount() {
		return 0;
	}

	@Override
	public ICoMsg setDescription(String description) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putSource(String sourceId, String sourceHyperlink) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public LinkedHashMap<String, String> getSources() {
		return null;
	}

	@Override
	public Float getQuantity() {
		return 0f;
	}

	@Override
	public ICoMsg setQuantity(Float quantity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getUnits() {
		return null;
	}

	@Override
	public ICoMsg setUnits(List<String> units) {
		throw new UnsupportedOperationException();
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
	public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur contributeur, List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators, List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib, char variant, Integer lifeTimeExpectancy, Float factor, E_LcaReferentiel referentiel, ILcaCoconIndicatorProvider indicatorProvider) {
		return null;
	}

	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(char variant,
			Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {
		// do nothing
	}

	@Override
	public void rs2eComputeContributeurDonneesServiceListMap(char variantLetter,
			Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
		// do nothing
		
	}

	@Override
	public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur contributeur, List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators, List<String> requestedWpCodes, float functionalUnitFactor,
			Character variant, Integer dvp, Integer correctedLifeTime, Integer year, E_LcaReferentiel referentiel,
			ILcaCoconIndicatorProvider indicatorProvider) {
		// This overload also ignores all its arguments, including the functional unit factor and
		// corrected lifetime, and returns null.
		return null;
	}

	@Override
	public String getCountryCode() {
		return null;
	}

	@Override
	public ICoMsg setCountryCode(String country) {
		return null;
	}

	@Override
	public String getSortingLabel() {
		return this.getUnaccentedLowerCaseLabel() + " " + this.getLabel();
	}

	@Override
	public boolean getVerified() {
		return false;
	}

	@Override
	public ICoMsg setVerified(boolean verified) {
		return null;
	}

	@Override
	public boolean getEstObsolete() {
		return false;
	}

	@Override
	public ICoMsg setEstObsolete(boolean estObsolete) {
		return null;
	}

	@Override
	public Map<String, Map<String, Float>> getNativeMap() {
		return null;
	}

	@Override
	public Workpackage getWorkpackage() {
		return null;
	}

	@Override
	public E_id_base getE_id_base() {
		return null;
	}

	/**
	 * The id base is not stored, so getE_id_base keeps returning null after this call.
	 */
	@Override
	public void setE_id_base(E_id_base e_id_base) {
	}

	@Override
	public List<String> getAvailableLcaPhaseCodeList() {
		return null;
	}

	@Override
	public Float getA4Dist() {
		return 0f;
	}

	@Override
	public ICoMsg setA4Dist(Float dist) {
		return null;
	}

	@Override
	public Float getC2RecyDist() {
		return 0f;
	}

	@Override
	public ICoMsg setC2RecyDist(Float dist) {
		return null;
	}

	@Override
	public Float getC2RecoDist() {
		return 0f;
	}

	@Override
	public ICoMsg setC2RecoDist(Float dist) {
		return null;
	}

	@Override
	public Float getC2ElimDist() {
		return 0f;
	}

	@Override
	public ICoMsg setC2ElimDist(Float dist) {
		return null;
	}

	@Override
	public LcaValuesMap getRawLcaValuesMap() {
		return null;
	}

	@Override
	public String getDescription(String langCode, boolean returnsDefaultDescriptionIfNull) {
		return null;
	}

	@Override
	public ICoMsg setDescription(String description, String langCode) {
		return null;
	}

	@Override
	public String getShortDescription() {
		return null;
	}

	@Override
	public Integer getNormeId() {
		return null;
	}

	@Override
	public ICoMsg setNormeId(Integer norm_ID) {
		return null;
	}

	@Override
	public Pane getSourcesPane() {
		return null;
	}

	@Override
	public Color getFillColor() {
		return null;
	}

	@Override
	public Color getStrokeColor() {
		return null;
	}

	@Override
	public void putCoSymbol(CoSymbol coSymbol) {
	}

	@Override
	public CoSymbol getCoSymbol() {
		return null;
	}

	@Override
	public ImageView getRs2eIconImageView() {
		return null;
	}

	@Override
	public int rs2eComplianceLevel() {
		// A fixed zero, matching the null icon view, so the placeholder shows no RS2E compliance.
		return 0;
	}

	@Override
	public E_EnvDeclFormat getEnvDeclFormat() {
		return null;
	}

	@Override
	public ICoMsg setEnvDeclFormat(String code) {
		return null;
	}

	@Override
	public E_EnvDeclScope getEnvDeclScope() {
		return null;
	}

	@Override
	public ICoMsg setEnvDeclScope(int code) {
		return null;
	}

	@Override
	public String getCommercialReferences() {
		return null;
	}

	@Override
	public ICoMsg setCommercialReferences(String commercialReferences) {
		return null;
	}

	@Override
	public String getProdPrinc() {
		return null;
	}

	@Override
	public ICoMsg setProdPrinc(String prodPrinc) {
		return null;
	}

	@Override
	public String getProdCompl() {
		return null;
	}

	@Override
	public ICoMsg setProdCompl(String prodCompl) {
		return null;
	}

	@Override
	public String getProdMO() {
		return null;
	}

	@Override
	public ICoMsg setProdMO(String prodMo) {
		return null;
	}

	@Override
	public String getHealthData() {
		return null;
	}

	@Override
	public ICoMsg setHealthData(String healthData) {
		return null;
	}

	@Override
	public Float getA4Tkm() {
		// Returns null while getA4Dist returns 0f, so code combining the two must handle a null
		// here.
		return null;
	}

	@Override
	public boolean useFluideFrigo() {
		return false;
	}

	@Override
	public void useFluideFrigo(boolean useFluideFrigo) {
	}

	@Override
	public boolean isLotForfaitaire() {
		return false;
	}

	@Override
	public void putFluideFrigo(ILiService service, Float quantity) {
	}

	@Override
	public Map<ILiService, Float> getFluidesFrigo() {
		return null;
	}

	@Override
	public Float getPriceUF() {
		return null;
	}

	@Override
	public LocalDateTime getPriceDate() {
		return null;
	}

	@Override
	public Float getPriceUFUpdated(LocalDateTime targetDate) {
		return null;
	}

	@Override
	public void setPriceUF(Float price) {
	}

	@Override
	public void setPriceDate(LocalDateTime date) {
	}

	@Override
	public String getUFUnit() {
		return null;
	}

	@Override
	public ICoMsg setUFUnit(String ufUnit) {
		return null;
	}
}
