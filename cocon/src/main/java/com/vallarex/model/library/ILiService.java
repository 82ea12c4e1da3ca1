/*
 * Declares a service entry: declaration text, units, duration, environmental format and scope, LCA
 * data, display symbol and price, plus refrigerant-specific members. A service can carry a PRG
 * value, report whether it is a refrigerant, and be attached to an ILiEquipment through
 * setEquipement. On the equipment side, ILiEquipment.putFluideFrigo holds services keyed with an
 * amount. It shares ILiMatEqtSrv with materials and equipment, so generic code reaches labels,
 * distances, prices and sources the same way for all three.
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

public interface ILiService extends ILcaCoconIndicatorProvider, ILiAssignableType, ILiMatEqtSrv {

	ILiServiceFamily getServiceFamily();
	ICoMsg setServiceFamily(ILiServiceFamily serviceFamily);

	ILiServiceLibrary getLibrary();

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

	Pane getSourcesPane();

	String getWorkpackageCode();
	Workpackage getWorkpackage();
	
	ICoMsg setWorkpackageCode(String workpackageCode);

	String getIdFdesInies();

	ICoMsg setIdFdesInies(String idFdesInies);

	String getUnit();
	int getDSize();
	ICoMsg setUnit(String unit);

	String getUFUnit();
	ICoMsg setUFUnit(String unit);

	List<String> getUnits();
	ICoMsg setUnits(List<String> units);

	Integer getTypicalLifeDuration();
	ICoMsg setTypicalLifeDuration(Integer typicalLifeDuration);

	E_EnvDeclFormat getEnvDeclFormat();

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
	 * The narrowest of the three versions. After the bio-storage option it takes only the study
	 * life duration and the referential, with no reference service life, age limit or parent
	 * indicator provider.
	 */
	LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur rs2eStructureurElement, List<LcaPhase> computedLcaPhaseList, List<LcaCoconIndicator> coconIndicatorList, List<String> computedDataUnitList, 
			float amount, Character bioStorageOption, 
			Integer studyLifeDuration, E_LcaReferentiel referential);

	/**
	 * @return Le nombre des phases renseignées.
	 */
	int getPhaseCount();

	String getDescription();

	ICoMsg setDescription(String description);

	void putSource(String source, String sourceUr);

	LinkedHashMap<String, String> getSources();

	public Float getQuantity();

	public ICoMsg setQuantity(Float quantity);

	public String getCountryCode();

	ICoMsg setCountryCode(String dataSourceCode);

	LocalDateTime getIssueDate();
	void setIssueDate(LocalDateTime issueDate);

	E_id_base getE_id_base();

	Map<String, Map<String, Float>> getNativeMap();
	List<String> getAvailableLcaPhaseCodeList();

	void setE_id_base(E_id_base e_id_base);

	LcaValuesMap getRawLcaValuesMap();

	public boolean getVerified();
	ICoMsg setVerified(boolean verified);
	public boolean getEstObsolete();

	ICoMsg setEstObsolete(boolean e);

	/**
	 * Here getCbBio is a primitive float, while getLcaMalus stays a boxed Float that can be null.
	 */
	float getCbBio();
	ICoMsg setCbBio(float cb_bio);

	Float getLcaMalus();
	ICoMsg setLcaMalus(Float lca_malus);
	
	public Color getFillColor();
	public Color getStrokeColor();

	void putCoSymbol(CoSymbol coSymbol);
	CoSymbol getCoSymbol();

	/**
	 * PRG is a boxed Float with a void setter rather than an ICoMsg one.
	 */
	void setPRG(Float value);
	Float getPRG();

	/**
	 * Takes the equipment that uses this service; ILiEquipment keeps services with amounts through
	 * putFluideFrigo and getFluidesFrigo.
	 */
	void setEquipement(ILiEquipment equipementObjectByUniqueId);

	/**
	 * Read-only flag: no setter for it is declared in this interface.
	 */
	boolean isFluideFrigo();
	
	void setPriceUF(Float price);
	void setPriceDate(LocalDateTime priceDate);
}
