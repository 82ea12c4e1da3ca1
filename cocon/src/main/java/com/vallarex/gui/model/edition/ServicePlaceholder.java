/*
 * Stands in for a library service wherever an ILiService is expected but only a unit, a label and
 * a thickness are known. All state is fixed by the constructor: getUnit and getLabel return the
 * values given, and getUnaccentedLowerCaseLabel and getSortingLabel are derived from the label.
 * The other getters return constants (null, zero, false, true or an empty collection), so no
 * library, family, workpackage or LCA data is ever reached. Setters either throw
 * UnsupportedOperationException or have no effect, returning null when they return ICoMsg, so
 * callers cannot change a placeholder through the interface.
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
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.ILiServiceLibrary;
import com.vallarex.model.workpackage.Workpackage;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * A (lightweight) placeholder for ILiService, containing a unit, a thickness and a label.
 */
public class ServicePlaceholder implements ILiService {
	/**
	 * Returned by getUnit; assigned only in the constructor because setUnit throws.
	 */
	private String unit;

	private String label;

	/**
	 * Assigned only in the constructor, which turns a null argument into 0f, so this field is
	 * never null once the object exists.
	 */
	private Float thickness;

	/**
	 * Takes the thickness as a Double but stores it as a Float; unit and label are kept exactly as
	 * passed, including null.
	 */
	public ServicePlaceholder(String unit, Double thickness, String label) {
		this.unit = unit;
		// A Double such as 0.2 is narrowed with floatValue(), so digits past float precision are
		// dropped; a null thickness becomes 0f rather than staying null.
		this.thickness = (thickness != null ? thickness.floatValue() : 0f);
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

	/**
	 * Both the language code and the fallback flag are ignored: the placeholder has a single
	 * label, so every language receives it.
	 */
	@Override
	public String getLabel(String langCode, boolean returnsDefaultLabelIfNull) {
		return label;
	}

	/**
	 * Recomputed on each call from the current label through CoUtils rather than cached.
	 */
	@Override
	public String getUnaccentedLowerCaseLabel() {
		return CoUtils.getUnaccentedLowerCaseString(label);
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getAuthor() {
		return null;
	}

	/**
	 * Author, dates, comment, label, library id, family, declarants and similar edits all throw
	 * here, so code that edits a service in place gets an exception when handed a placeholder.
	 */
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

	/**
	 * There is no identity: every placeholder returns null here, so placeholders cannot be told
	 * apart by unique id.
	 */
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
	public ICoMsg setLibraryId(String libId) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reports itself as new and, below, as not read-only, even though most setters reject changes.
	 */
	@Override
	public boolean isNew() {
		return true;
	}

	@Override
	public boolean hasMsgs() {
		return false;
	}

	@Override
	public boolean hasWarningOrErrors() {
		return false;
	}

	/**
	 * Collections.emptyList() is immutable; messages cannot be added through it, and addMsg below
	 * throws as well.
	 */
	@Override
	public List<ICoMsg> getMsgList() {
		return Collections.emptyList();
	}

	@Override
	public void addMsg(ICoMsg msg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ILiServiceFamily getServiceFamily() {
		return null;
	}

	@Override
	public ICoMsg setServiceFamily(ILiServiceFamily serviceFamily) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ILiServiceLibrary getLibrary() {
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
	public ICoMsg setIdFdesInies(String idFDESINIES) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICoMsg setUnit(String unit) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns 0 rather than null, so arithmetic on the life duration works but yields zero.
	 */
	@Override
	public Integer getTypicalLifeDuration() {
		return 0;
	}

	@Override
	public ICoMsg setTypicalLifeDuration(Integer typLifeDuration) {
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
	public void putSource(String id, String originalTxt) {
		throw new UnsupportedOperationException();
	}

	@Override
	public LinkedHashMap<String, String> getSources() {
		return null;
	}

	/**
	 * Zero rather than null, so any total computed from this quantity is 0.
	 */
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

	/**
	 * Returns null, not an empty LcaValuesMap, whatever phases, indicators or referential are
	 * requested; callers receive no values to merge.
	 */
	@Override
	public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur rs2eCocon,
			List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators,
			List<String> requestedEnvDeclIds,
			E_Rs2e_contributeur requestedContributor,
			char variantLetter, Integer lifeTimeExpectancyYears, Float totalQteInDesiredUnit,
			E_LcaReferentiel lcaReferentialToApply,
			ILcaCoconIndicatorProvider indicProvider) {
		return null;
	}

	/**
	 * Leaves the supplied map untouched, so a placeholder adds no component rows for any
	 * workpackage.
	 */
	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(char variantLetter,
			Map<Workpackage, List<Rs2E_donnees_composant>> rs2e_donnees_composant_Per_Workpackage_Map) {
	}

	/**
	 * Same as above for the per-contributor service map: no entries are added.
	 */
	@Override
	public void rs2eComputeContributeurDonneesServiceListMap(char variant,
			Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2E_donnees_service_Per_Contributeur_Map) {
	}

	@Override
	public String getCountryCode() {
		return null;
	}


	/**
	 * From here on, setters that return ICoMsg return null and keep nothing, instead of throwing
	 * like the earlier ones.
	 */
	@Override
	public ICoMsg setCountryCode(String countryCode) {
		return null;
	}


	/**
	 * Joins the normalized label and the raw label with a space; for label "Béton" this gives
	 * "beton Béton", provided CoUtils strips accents and lower-cases.
	 */
	@Override
	public String getSortingLabel() {
		return getUnaccentedLowerCaseLabel()+ " " + getLabel();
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
	public ICoMsg setEstObsolete(boolean obsolete) {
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
	 * Discards the value; getE_id_base keeps returning null.
	 */
	@Override
	public void setE_id_base(E_id_base e_id_base) {
	}

	@Override
	public List<String> getAvailableLcaPhaseCodeList() {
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

	/**
	 * This overload takes the quantity as a primitive float and the variant as a Character, but
	 * also returns null.
	 */
	@Override
	public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur rs2eCocon,
			List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators,
			List<String> requestedEnvDeclIds,
			float totalQteInDesiredUnit, Character variant,
			Integer lifeTimeExpectancyYears, E_LcaReferentiel lcaReferentialToApply){
		return null;
	}
	/**
	 * Primitive float, so the absence of a value shows as 0 rather than null.
	 */
	@Override
	public float getCbBio() {
		return 0;
	}

	@Override
	public ICoMsg setCbBio(float d) {
		return null;
	}
	@Override
	public Float getLcaMalus() {
		return null;
	}

	@Override
	public ICoMsg setLcaMalus(Float lcaMalus) {
		return null;
	}

	@Override
	public Pane getSourcesPane() {
		return null;
	}

	@Override
	public Float getA4Dist() {
		return null;
	}

	@Override
	public ICoMsg setA4Dist(Float distAdjust) {
		return null;
	}

	@Override
	public Float getC2RecyDist() {
		return null;
	}

	@Override
	public ICoMsg setC2RecyDist(Float distAdjust) {
		return null;
	}

	@Override
	public Float getC2RecoDist() {
		return null;
	}

	@Override
	public ICoMsg setC2RecoDist(Float distAdjust) {
		return null;
	}

	@Override
	public Float getC2ElimDist() {
		return null;
	}

	@Override
	public ICoMsg setC2ElimDist(Float distAdjust) {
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

	/**
	 * The symbol is discarded, so getCoSymbol returns null even after this call.
	 */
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

	/**
	 * A compliance level of 0 for every placeholder.
	 */
	@Override
	public int rs2eComplianceLevel() {

		return 0;
	}

	@Override
	public E_EnvDeclFormat getEnvDeclFormat() {
		return null;
	}

	@Override
	public ICoMsg setEnvDeclFormat(String envDeclFormatId) {
		return null;
	}

	@Override
	public E_EnvDeclScope getEnvDeclScope() {
		return null;
	}

	@Override
	public ICoMsg setEnvDeclScope(int scope) {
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
	public ICoMsg setProdMO(String prodMO) {
		return null;
	}

	/**
	 * Discarded; getPRG returns null.
	 */
	@Override
	public void setPRG(Float prg) {

	}

	@Override
	public Float getPRG() {

		return null;
	}

	/**
	 * The equipment is not stored, and isFluideFrigo stays false.
	 */
	@Override
	public void setEquipement(ILiEquipment equipment) {

	}

	@Override
	public boolean isFluideFrigo() {
		return false;
	}

	@Override
	public Float getPriceUF() {
		return null;
	}

	@Override
	public LocalDateTime getPriceDate() {
		return null;
	}

	/**
	 * The reference date is ignored and no price is produced.
	 */
	@Override
	public Float getPriceUFUpdated(LocalDateTime lastPriceDate) {
		return null;
	}

	/**
	 * Neither price nor price date is stored, so getPriceUF and getPriceDate keep returning null.
	 */
	@Override
	public void setPriceUF(Float priceUF) {

	}

	@Override
	public void setPriceDate(LocalDateTime priceDate) {

	}

	@Override
	public String getUFUnit() {

		return null;
	}

	/**
	 * The unit passed is not kept; getUFUnit still returns null, independent of the unit given to
	 * the constructor.
	 */
	@Override
	public ICoMsg setUFUnit(String unitUF) {

		return null;
	}

}
