/*
 * Declares an equipment entry in a library: declaration text, units and quantities, transport
 * distances, environmental data, display symbol, price, and links to refrigerant services. It
 * extends ILiMatEqtSrv, which ILiMaterial and ILiService also extend, and redeclares several of
 * its members with the same signatures. Most setters return an ICoMsg, so callers get a message
 * object back from each change. setE_id_base, setIssueDate, setPriceUF, setPriceDate, putSource,
 * putCoSymbol and the fluid mutators return void. LCA results come from
 * computeCoconIndicatorValues, which takes the phase, indicator and unit lists to compute, plus
 * the amount and duration settings.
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

public interface ILiEquipment extends ILcaCoconIndicatorProvider, ILiAssignableType, ILiMatEqtSrv {

	ILiEquipmentFamily getEquipmentFamily();
	ICoMsg setEquipmentFamily(ILiEquipmentFamily equipmentFamily);
	
	ILiEquipmentLibrary getLibrary();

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

	Pane getSourcesPane();

	E_id_base getE_id_base();
	void setE_id_base(E_id_base e_id_base);

	String getWorkpackageCode();
	Workpackage getWorkpackage();
	ICoMsg setWorkpackageCode(String workpackageCode);

	String getIdFdesInies();
	ICoMsg setIdFdesInies(String idFdesInies);

	ICoMsg setUnit(String unit);
	String getUFUnit();
	ICoMsg setUFUnit(String unit);

	Float getQuantity();
	ICoMsg setQuantity(Float quantity);

	ICoMsg setWeight(Float weight);
	Float getWeight();

	Integer getTypicalLifeDuration();
	ICoMsg setTypicalLifeDuration(Integer typicalLifeDuration);

	/**
	 * Read-only here: the setter next to it is named setBioRessourcesRatio, not setBsRatio.
	 */
	Float getBsRatio();

	ICoMsg setBioRessourcesRatio(Float bioRessourcesRatio);
	Float getWoodRatio();
	ICoMsg setWoodRatio(Float woodRatio);

	/**
	 * Primitive float, so unlike the boxed Float ratios around it this value can never be null;
	 * setCbBio also takes a primitive.
	 */
	float getCbBio();
	ICoMsg setCbBio(float bioRessourcesRatio);

	Float getLcaMalus();
	ICoMsg setLcaMalus(Float lcaMalus);

	Float getA4Tkm();

	Float getA4Dist();

	ICoMsg setA4Dist(Float a4);

	Float getC2RecyDist();

	ICoMsg setC2RecyDist(Float c2);

	Float getC2RecoDist();

	ICoMsg setC2RecoDist(Float c2_Reco);

	Float getC2ElimDist();

	ICoMsg setC2ElimDist(Float c2_elim);

	E_EnvDeclFormat getEnvDeclFormat();

	/**
	 * The format is read back as an E_EnvDeclFormat but set from a String, and the scope below is
	 * set from an int, so the implementation must do the conversion.
	 */
	ICoMsg setEnvDeclFormat(String indFormat);

	E_EnvDeclScope getEnvDeclScope();

	ICoMsg setEnvDeclScope(int indScope);

	Integer getNormeId();
	ICoMsg setNormeId(Integer normeId);

	ImageView getRs2eIconImageView();

	int rs2eComplianceLevel();

	String getIdNomenclatureMathieres();


	String getNomenclatureInies();
	ICoMsg setNomenclatureInies(String nomenclatureInies);

	/**
	 * Only this version takes ageLimit. ILiMaterial's version takes an int bio-storage type
	 * instead of a Character. ILiService's version drops the reference service life and the parent
	 * indicator provider.
	 */
	LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur rs2eStructureurElement, List<LcaPhase> computedLcaPhaseList, List<LcaCoconIndicator> coconIndicatorList, List<String> computedDataUnitList, 
			float amount, Character bioStorageOption, 
			Integer studyLifeDuration, Integer refServiceLifeDuration, Integer ageLimit,
			E_LcaReferentiel referential, ILcaCoconIndicatorProvider lcaParentIndicatorProvider);

	/**
	 * @return Le nombre des phases renseignées.
	 */
	int getPhaseCount();

	String getDescription();

	ICoMsg setDescription(String description);

	void putSource(String source, String sourceUr);

	/**
	 * Returned as a LinkedHashMap, so iteration follows that map's defined order rather than hash
	 * order; putSource takes the two strings of an entry.
	 */
	LinkedHashMap<String, String> getSources();

	String getCountryCode();
	ICoMsg setCountryCode(String dataSourceCode);



	boolean getVerified();
	ICoMsg setVerified(boolean verified);

	boolean getEstObsolete();

	ICoMsg setEstObsolete(boolean isPublic);

	int getDSize();

	ICoMsg setUnits(List<String> units);

	List<String> getUnits();
	/**
	 * @return the nativeMap
	 */
	Map<String, Map<String, Float>> getNativeMap();

	List<String> getAvailableLcaPhaseCodeList();

	LocalDateTime getIssueDate();

	void setIssueDate(LocalDateTime instanceDate);

	LcaValuesMap getRawLcaValuesMap();

	Color getFillColor();

	Color getStrokeColor();

	void putCoSymbol(CoSymbol coSymbol);

	CoSymbol getCoSymbol();

	/**
	 * Overloaded: the no-argument form reads the flag and the boolean form sets it.
	 */
	public boolean useFluideFrigo();

	public void useFluideFrigo(boolean useFluideFrigo);

	/**
	 * Refrigerant services are held with a Float amount each, keyed by ILiService and returned by
	 * getFluidesFrigo. ILiService declares setEquipement for the link from the service side.
	 */
	public void putFluideFrigo(ILiService objetByUniqueId, Float amount);

	Map<ILiService, Float> getFluidesFrigo();

	public boolean isLotForfaitaire();

	/**
	 * These price setters return void, unlike the ICoMsg setters; ILiMatEqtSrv declares the
	 * matching getters and getPriceUFUpdated.
	 */
	void setPriceUF(Float price);
	void setPriceDate(LocalDateTime priceDate);

}
