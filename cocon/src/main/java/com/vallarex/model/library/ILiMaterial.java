/*
 * Declares a material entry, the richest of the three library item interfaces. Beyond the members
 * shared through ILiMatEqtSrv, it adds dimensions, a count, volume, thermal properties, air rating
 * and fire reaction. Among the three, only it also extends ILiVersionedObject. Setters mostly
 * return ICoMsg, while setIssueDate, setE_id_base, setPriceUF, setPriceDate, putSource and
 * putCoSymbol return void. Diffusivity and effusivity getters return Double, while the other
 * physical quantities use Float.
 */
package com.vallarex.model.library;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.workpackage.Workpackage;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public interface ILiMaterial extends ILiVersionedObject, ILcaCoconIndicatorProvider, ILiAssignableType, ILiMatEqtSrv {




	ILiMaterialFamily getMaterialFamily();
	ICoMsg setMaterialFamily(ILiMaterialFamily materialFamily);

	ILiMaterialLibrary getLibrary();

	public String getDeclarants();
	ICoMsg setDeclarants(String declarants);

	String getCommercialReferences();

	ICoMsg setCommercialReferences(String commercialReferences);

	String getProdPrinc();
	ICoMsg setProdPrinc(String prodPrinc);

	String getProdCompl();
	ICoMsg setProdCompl(String prodCompl);

	String getProdMO();
	ICoMsg setProdMO(String prodMO);

	String getHealthData();
	ICoMsg setHealthData(String healthData);

	ICoMsg setNormeId(Integer normeId);
	Integer getNormeId();

	Pane getSourcesPane();

	String getWorkpackageCode();

	ICoMsg setWorkpackageCode(String workpackageCode);

	@Override
	String getIdFdesInies();

	ICoMsg setIdFdesInies(String idFdesInies);

	String getUnit();
	int getDSize();
	ICoMsg setUnit(String unit);

	String getUFUnit();
	ICoMsg setUFUnit(String unit);

	/**
	 * Primitive int count, so it has no null state, unlike the Float dimensions below.
	 */
	int getNb();	
	ICoMsg setNb(int nb);	

	List<String> getUnits();
	ICoMsg setUnits(List<String> units);

	Float getLength();
	ICoMsg setLength(Float length);

	Float getWidth();
	ICoMsg setWidth(Float width);

	Float getThickness();
	ICoMsg setThickness(Float th);

	ICoMsg setWeight(Float weight);
	Float getWeight();

	Integer getTypicalLifeDuration();
	ICoMsg setTypicalLifeDuration(Integer typicalLifeDuration);

	/**
	 * Unlike ILiEquipment, where the setter has another name, the ratio here has a same-named
	 * setter, setBsRatio.
	 */
	Float getBsRatio();
	ICoMsg setBsRatio(Float bsRatio);

	Float getWoodRatio();
	ICoMsg setWoodRatio(Float woodRatio);

	LcaValuesMap getRawLcaValuesMap();

	/**
	 * Primitive float; getTxCbBio, declared later, returns a boxed Float and has no setter here.
	 */
	float getCbBio();
	ICoMsg setCbBio(float cbBio);

	Float getLcaMalus();
	ICoMsg setLcaMalus(Float lcaMalus);

	String getAirRating();
	ICoMsg setAirRating(String airRating);

	String getFireReaction();
	ICoMsg setFireReaction(String fireReaction);
	Float getAverageMu();
	ICoMsg setAverageMu(Float mu);
	Float getCorrectedMu();
	ICoMsg setCorrectedMu(Float correctedMu);

	E_EnvDeclFormat getEnvDeclFormat();
	ICoMsg setEnvDeclFormat(String indFormat);

	E_EnvDeclScope getEnvDeclScope();
	ICoMsg setEnvDeclScope(int indScope);

	ImageView getRs2eIconImageView();

	int rs2eComplianceLevel();

	String getIdNomenclatureMathieres();

	String getNomenclatureInies();
	ICoMsg setNomenclatureInies(String nomenclatureInies);

	/**
	 * Takes the bio-storage choice as an int rather than the Character used by ILiEquipment and
	 * ILiService, and has no ageLimit parameter.
	 */
	LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur rs2eStructureurElement, List<LcaPhase> computedLcaPhaseList, List<LcaCoconIndicator> coconIndicatorList, List<String> computedDataUnitList, 
			float amount, int bioStorageType, 
			Integer studyLifeDuration, Integer refServiceLifeDuration,
			E_LcaReferentiel referential, ILcaCoconIndicatorProvider lcaParentIndicatorProvider);

	Float getVolume();
	ICoMsg setVolume(Float Volume);	

	Float getThermalConductivity();
	ICoMsg setThermalConductivity(Float lambda);

	/**
	 * Volumetric heat capacity has no setter; of the heat capacity values, only specific heat
	 * capacity has one, declared after getHeatCapacity.
	 */
	Float getVolumetricHeatCapacity();

	Float getSpecificHeatCapacity();

	Float getAverageDensity();
	ICoMsg setAverageDensity(Float averageDensity);

	Float getThermalResistance();
	ICoMsg setThermalResistance(Float thermalResistance);


	Float getHeatCapacity();
	ICoMsg setSpecificHeatCapacity(Float shc);

	Float getA4Tkm();
	Float getA4Dist();
	ICoMsg setA4Dist(Float a4Dist);

	Float getC2RecyDist();
	ICoMsg setC2RecyDist(Float c2RecyDist);

	Float getC2RecoDist();
	ICoMsg setC2RecoDist(Float c2RecoDist);

	Float getC2ElimDist();
	ICoMsg setC2ElimDist(Float c2ElimDist);

	String getOrigTherm();

	ICoMsg setThermalValuesSource(String thermalValuesSource);

	/**
	 * @return Le nombre des phases renseignées.
	 */
	int getPhaseCount();

	/**
	 * Takes a thermal resistance as a primitive float and returns a primitive float, so neither
	 * side can be null; how the thickness is derived is left to the implementation.
	 */
	float computeThicknessFromR(float thermalR);

	String getDescription();

	ICoMsg setDescription(String description);

	void putSource(String source, String sourceUr);

	LinkedHashMap<String, String> getSources();

	/**
	 * Overload of getSources that takes a key and returns a single String instead of the whole
	 * ordered map.
	 */
	String getSources(String key);

	public Float getQuantity();
	public ICoMsg setQuantity(Float quantity);

	public String getCountryCode();
	ICoMsg setCountryCode(String dataSourceCode);

	public boolean getVerified();
	ICoMsg setVerified(boolean verified);
	public boolean getEstObsolete();

	ICoMsg setEstObsolete(boolean e);

	public Color getFillColor();
	public Color getStrokeColor();

	void putCoSymbol(CoSymbol coSymbol);
	CoSymbol getCoSymbol();

	Map<String, Map<String, Float>> getNativeMap();
	List<String> getAvailableLcaPhaseCodeList();

	Float getWoodVolRatio();

	Float getBsVolRatio();

	LocalDateTime getIssueDate();
	void setIssueDate(LocalDateTime issueDate);

	E_id_base getE_id_base();
	void setE_id_base(E_id_base e_id_base);

	Workpackage getWorkpackage();

	/**
	 * These three return Double while the other thermal getters return Float, so assigning them to
	 * Float variables needs an explicit conversion.
	 */
	Double getDiffusivity();
	
	Double getEffusivityJ();
	
	Double getEffusivity();

	void setPriceUF(Float price);
	void setPriceDate(LocalDateTime priceDate);
	Float getTxCbBio(); 

}
