/*
 * Stands in for a material when only a unit, a thickness and a label are known, exposing them
 * through the ILiMaterial interface while every other property reads as zero, false, null or an
 * empty collection. The three fields are set once in the constructor and never change afterwards,
 * since nothing writes to them later. Setters split into two groups: the earlier ones throw
 * UnsupportedOperationException, while every setter from setCountryCode onward silently stores
 * nothing and returns null or nothing. No call order is required and no state is shared with other
 * objects.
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
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.workpackage.Workpackage;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/** Placeholder material holding only a unit, a thickness and a label; most setters are unsupported. */
public class MaterialPlaceholder implements ILiMaterial {

	/**
	 * Unit string passed to the constructor, returned unchanged by getUnit; setUnit throws, so it
	 * cannot be replaced.
	 */
	private String unit;

	/**
	 * Label used for every label lookup, whatever language is requested, and as the source of the
	 * unaccented and sorting forms.
	 */
	private String label;

	/**
	 * Thickness kept as a Float; the constructor guarantees it is never null.
	 */
	private Float thickness;

	/**
	 * Captures the only three values this object carries; unit and label are stored as given,
	 * including null.
	 */
	public MaterialPlaceholder(String unit, Double thickness, String label) {
		this.unit = unit;
		// A null thickness becomes 0, so getThickness never returns null; otherwise the Double is
		// narrowed to float, e.g. 0.1 becomes the nearest float value, 0.100000001490116…
		this.thickness = (thickness!=null) ? thickness.floatValue() : 0.f;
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
	public Float getThickness() {
		return thickness;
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
	 * Both arguments are ignored: every language code, and either value of the fallback flag,
	 * yields the single stored label.
	 */
	@Override
	public String getLabel(
			String langCode,
			boolean returnsDefaultLabelIfNull) {
		return label;
	}

	/**
	 * Delegates to CoUtils on each call rather than caching, so the result always follows the
	 * stored label.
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
	public ILiMaterialFamily getMaterialFamily() {
		return null;
	}

	@Override
	public ICoMsg setMaterialFamily(ILiMaterialFamily materialFamily) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ILiMaterialLibrary getLibrary() {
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
	public Float getLength() {
		return 0.f;
	}

	@Override
	public ICoMsg setLength(Float length) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getWidth() {
		return 0.f;
	}

	@Override
	public ICoMsg setWidth(Float width) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICoMsg setThickness(Float thickness) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICoMsg setWeight(Float weight) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getWeight() {
		return 0.f;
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
		return 0.f;
	}

	@Override
	public ICoMsg setBsRatio(Float bioRessourcesRatio) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getBsVolRatio() {
		return 0.f;
	}

	@Override
	public Float getWoodVolRatio() {
		return 0.f;
	}

	@Override
	public Float getWoodRatio() {
		return 0.f;
	}

	@Override
	public ICoMsg setWoodRatio(Float woodRatio) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getCbBio() {
		return 0.f;
	}

	@Override
	public ICoMsg setCbBio(float cbBio) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getLcaMalus() {
		return 0.f;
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
	public Float getVolume() {
		return 0.f;
	}

	@Override
	public ICoMsg setVolume(Float volume) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getThermalConductivity() {
		return 0.f;
	}

	@Override
	public ICoMsg setThermalConductivity(Float thermalConductivity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getAverageDensity() {
		return 0.f;
	}

	@Override
	public ICoMsg setAverageDensity(Float averageDensity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getThermalResistance() {
		return 0.f;
	}

	@Override
	public ICoMsg setThermalResistance(Float thermalResistance) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Float getHeatCapacity() {
		return 0.f;
	}

	@Override
	public ICoMsg setSpecificHeatCapacity(Float heatCapacity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getOrigTherm() {
		return null;
	}

	@Override
	public ICoMsg setThermalValuesSource(String thermalvaluesSource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getPhaseCount() {
		return 0;
	}

	@Override
	public float computeThicknessFromR(float r) {
		throw new UnsupportedOperationException();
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
		return 0.f;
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
	 * Returns null instead of an empty LcaValuesMap, so callers aggregating indicator values must
	 * handle a missing result.
	 */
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
		return null;
	}

	/**
	 * Leaves the passed map untouched, so this material adds no component entries for any work
	 * package.
	 */
	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(
			char variant,
			Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {
	}

	/**
	 * Leaves the passed map untouched, so this material adds no service entries for any
	 * contributor.
	 */
	@Override
	public void rs2eComputeContributeurDonneesServiceListMap(
			char variantLetter,
			Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
	}

	/**
	 * Same null result as the other overload, regardless of the factor, lifetime or year passed
	 * in.
	 */
	@Override
	public LcaValuesMap computeCoconIndicatorValues(
			E_Rs2e_contributeur contributeur,
			List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators,
			List<String> requestedWpCodes,
			float functionalUnitFactor,
			int lifeTimeExpectancy,
			Integer correctedLifeTime,
			Integer year,
			E_LcaReferentiel referentiel,
			ILcaCoconIndicatorProvider indicatorProvider) {
		return null;
	}

	@Override
	public String getCountryCode() { return null; }

	/**
	 * From this setter to the end of the class, setters neither throw nor store anything: they
	 * return null, or nothing for void ones, and the matching getter keeps its fixed value.
	 */
	@Override
	public ICoMsg setCountryCode( String country ) { return null; }

	/**
	 * Builds a sort key from the unaccented lower-case label, a space and the raw label; if the
	 * first part is "x" and the label "X", the key is "x X".
	 */
	@Override
	public String getSortingLabel() {
		return getUnaccentedLowerCaseLabel() + " " + getLabel();
	}

	@Override
	public String getAirRating() { return null; }

	@Override
	public ICoMsg setAverageMu( Float averageMu ) { return null; }
	
	@Override
	public Float getAverageMu() { return null; }

	@Override
	public ICoMsg setAirRating( String airRating ) { return null; }

	@Override
	public Pane getSourcesPane() { return null; }

	@Override
	public int getNb() { return 0; }

	@Override
	public ICoMsg setNb( int nb ) { return null; }

	@Override
	public boolean getVerified() { return false; }

	@Override
	public ICoMsg setVerified(boolean verified) { return null; }

	/**
	 * Always false, so this object is never treated as obsolete.
	 */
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
	public String getFireReaction() {
		return null;
	}

	@Override
	public ICoMsg setFireReaction(String fireReaction) {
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

	@Override
	public void setE_id_base(E_id_base e_id_base) {}

	@Override
	public List<String> getAvailableLcaPhaseCodeList() {
		return null;
	}

	/**
	 * The transport distance getters return 0 while their setters discard the value passed in.
	 */
	@Override
	public Float getA4Dist() {
		return 0.f;
	}

	@Override
	public ICoMsg setA4Dist(Float dist) {
		return null;
	}

	@Override
	public Float getC2RecyDist() {
		return 0.f;
	}

	@Override
	public ICoMsg setC2RecyDist(Float dist) {
		return null;
	}

	@Override
	public Float getC2RecoDist() {
		return 0.f;
	}

	@Override
	public ICoMsg setC2RecoDist(Float dist) {
		return null;
	}

	@Override
	public Float getC2ElimDist() {
		return 0.f;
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

	/**
	 * Unlike the zero-valued getters, this one and several thermal and price getters below return
	 * a null Float or Double, so unboxing them to a primitive throws NullPointerException.
	 */
	@Override
	public Float getCorrectedMu() {
		return null;
	}

	@Override
	public ICoMsg setCorrectedMu(Float correctedMu) {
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
	 * Discards the symbol; getCoSymbol still returns null afterwards.
	 */
	@Override
	public void putCoSymbol(CoSymbol coSymbol) {}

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
	public ICoMsg setProdPrinc(String constituants) {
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
		return null;
	}

	@Override
	public Float getVolumetricHeatCapacity() {
		return null;
	}

	@Override
	public String getSources(String separator) {
		return null;
	}

	@Override
	public Float getSpecificHeatCapacity() {
		return null;
	}

	@Override
	public Double getDiffusivity() {
		return null;
	}

	@Override
	public Double getEffusivityJ() {
		return null;
	}

	@Override
	public Double getEffusivity() {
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
	public Float getPriceUFUpdated( LocalDateTime targetDate ) {
		return null;
	}

	@Override
	public void setPriceUF(Float price) {}

	@Override
	public void setPriceDate(LocalDateTime date) {}

	@Override
	public String getUFUnit() {
		return null;
	}

	@Override
	public ICoMsg setUFUnit( String ufUnit ) {
		return null;
	}

	@Override
	public Float getTxCbBio() {
		return null;
	}

	@Override
	public ICoMsg setNormeId(Integer norme_ID) {
		return null;
	}

	@Override
	public Integer getNormeId() {
		return null;
	}

}
