/*
 * Declares a component of a building element type. A component is a node with a parent, which may
 * be the type or another component, and it refers to a material, equipment or service by both
 * library id and unique id. It exposes quantity, unit and dimensions, apparent, real and cumulated
 * measures, and thermal, environmental and price figures. It also covers phase weights and
 * corrections to transport distances and life duration, with setters where values can be changed.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.workpackage.Workpackage;

import java.util.List;
import java.util.Map;

/**
 * Extending ILiComponentParent lets a component hold sub-components. That nesting is what gives
 * hierarchical positions such as 1.3.2.
 */
public interface ILiComponent extends ILiComponentParent {

	// ---------------------------------------------------------------

	public ILiBuildingEltType getOwningBuildingEltType();

	/**
	 * The parent may be the building element type or another component, since both are
	 * ILiComponentParent.
	 */
	public void setParent(ILiComponentParent parent);
	public ILiComponentParent getParent();

	/**
	 * Returns the index of this component among its parent's components.
	 * 
	 * @return the position
	 */
	public int getPositionInParent();
	
	/**
	 * Position hiérarchique du composant parmi les autres composants
	 * de son parent.
	 * 
	 * @return une chaine de la forme :  1.3.2 (position dans un arbre)
	 */
	public String getPositionInBuildingEltType();
	
	// ---------------------------------------------------------------

	public String getMaterialLibraryId();

	/**
	 * A material is referenced by both library id and unique id; equipment and service below
	 * follow the same pattern.
	 */
	public CoUniqueId getMaterialUniqueId();

	public ILiMaterial getMaterial();

	public void setMaterial(ILiMaterial material);

	// ---------------------------------------------------------------

	public String getEquipmentLibraryId();

	public CoUniqueId getEquipmentUniqueId();

	public ILiEquipment getEquipment();

	public void setEquipment(ILiEquipment equipment);
	
	// ---------------------------------------------------------------

	public String getServiceLibraryId();

	public CoUniqueId getServiceUniqueId();

	public ILiService getService();

	public void setService(ILiService service);

	// ---------------------------------------------------------------

	public ILiMatEqtSrv getMatEqtSrv();
	
	// ---------------------------------------------------------------

	public String getUnit();

	/**
	 * The unit is stored as a String, and getUnits lists the units on offer.
	 */
	public void setUnit(String unit);
	
	public List<String> getUnits();

	// ---------------------------------------------------------------
	
	
	/**
	 * On peut choisir de décompter l'épaisseur ou la surface d'un composant ...
	 */
	public boolean isLayer();
	public void setLayer(boolean isLayer);	

	/**
	 * Quantity is held as a String, not as a number.
	 */
	public String getQuantity();
	public void setQuantity(String quantity);
	
	// ---------------------------------------------------------------

	public float getDeltaU();

	/**
	 * The parameter is named uSupplement; it sets the value that getDeltaU returns.
	 */
	public void setDeltaU(float uSupplement);
	
	// ---------------------------------------------------------------

	public float getMetricLength();
	public float getMetricWidth();
	public float getMetricThickness();
	public float getMetricEntraxe();
	public float getMetricDistance();
	public float getMetricHeight();


	// ---------------------------------------------------------------

	public float getU();
	/**
	 * Unlike the cumulated measures below, which are nullable Float, getCumulatedR returns a
	 * primitive float.
	 */
	public float getR();
	public float getCumulatedR();

	// ---------------------------------------------------------------
	// function of the Component
	
	public float getApparentVolume();

	/**
	 * In this section each measure comes in apparent, real and cumulated real forms, and only the
	 * cumulated ones are nullable Float.
	 */
	public float getRealVolume();
	public Float getCumulatedRealVolume();
	
	public float getApparentArea();
	
	public float getRealArea();

	public Float getCumulatedRealArea();
	
	// ---------------------------------------------------------------

	public float getApparentLength();
	public float getRealLength();
	public Float getCumulatedRealLength();

	// ---------------------------------------------------------------

	public float getApparentU();
	public float getRealU();
	public Float getCumulatedRealU();

	public float getApparentkWh();
	public float getRealkWh();
	public Float getCumulatedRealkWh();

	public float getApparentMJ();
	public float getRealMJ();
	public Float getCumulatedRealMJ();
	
	// ---------------------------------------------------------------

	public Float[] get3DSize();

	public float getHeatCapacity();
	public float getCumulatedHeatCapacity();

	public float getCumulatedCbBio();
	/**
	 * Cumulated A4 transport figure for the component, next to computeA4Tkm on ILiBuildingEltType.
	 */
	public float computeCumulatedA4Tkm();
	
	
	public float getBsRatio();
	/**
	 * Water values are per life cycle phase and reference framework, as on ILiBuildingEltType.
	 */
	public float getWaterCons(LcaPhase lcaPosition, E_LcaReferentiel referentiel);
	public float getWaterPoll(LcaPhase lcaPosition, E_LcaReferentiel referentiel);
	public float getWoodRatio();
	public float getCbBio();
	public float getLcaMalus();

	// ---------------------------------------------------------------

    public Integer getCorrectedLifeDuration();
	/**
	 * The corrected life duration is an Integer, so null is a possible value.
	 */
	public void setCorrectedLifeDuration(Integer correctedLifeDuration);
	
	// ---------------------------------------------------------------

	public String getComment();
	public void setComment(String comment);

	// ---------------------------------------------------------------

	public Float getD1();

	/**
	 * D1 and D2 are nullable Float here, unlike the primitive floats of ILiBuildingEltType.
	 */
	public void setD1(Float d);

	public Float getD2();

	public void setD2(Float d2);

	// ---------------------------------------------------------------
	
	public Float getRsi();
	/**
	 * Surface resistances are nullable Float on each component.
	 */
	public void setRsi(Float rsi);
	
	public Float getRse();
	public void setRse(Float rse);
	
	// ---------------------------------------------------------------
	// Rs2e

	public Integer getBuiltYear();
	public void setBuiltYear(Integer builtYear);

	public String getWorkpackageCode();
	/**
	 * The workpackage is chosen by its code, and getWorkpackage returns the object for it.
	 * isDefaultWorkpackageCodeUsed tells whether the default code applies.
	 */
	public void setWorkpackageCode(String workcodeCode);
	public Workpackage getWorkpackage();
	
	// ---------------------------------------------------------------
	// Scenarios Materials Delivery Distance
	
	public Float getA4Dist();
    public Float getC2RecyDist();
    public Float getC2RecoDist();
    public Float getC2ElimDist();
	/**
	 * Each distance has a base value and a corrected value, and only the corrected values have
	 * setters in this interface.
	 */
	public Float getCorrectedA4Dist();
    public Float getCorrectedC2RecyDist();
    public Float getCorrectedC2RecoDist();
    public Float getCorrectedC2ElimDist();
	
	public void setCorrectedA4Dist(Float correctedDistance);
	public void setCorrectedC2RecyDist(Float correctedDistance);
	public void setCorrectedC2RecoDist(Float correctedDistance);
	public void setCorrectedC2ElimDist(Float correctedDistance);
	
	// ---------------------------------------------------------------
	// Prix fabriquant, fabrication et vente
	
	public Float getFurnPrice();
	/**
	 * Prices are nullable Float, while the cumulated price getters below return primitive floats.
	 */
	public void setFurnPrice(Float price);

	public Float getWorkPrice();
	public void setWorkPrice(Float price);

	public Float getSellPrice();
	public void setSellPrice(Float price);

	// ---------------------------------------------------------------
	
	public boolean isExisting();

	public String toStringForExport();
	
	// ---------------------------------------------------------------

	public boolean isDefaultWorkpackageCodeUsed();

	public float getCumulatedPrice();
	public float getCumulatedWorkPrice();
	public float getCumulatedSellPrice();
	

	/**
	 * Weights per life cycle phase can be read and written one phase at a time, through a chain
	 * String, or as a whole map.
	 */
	public Float getPhaseWeight(LcaPhase phase);
	public void putPhaseWeight(LcaPhase phase, Float weight);
	
	public String getPhasesWeightChain();
	public void setPhasesWeightChain(String chain);
	public Map<LcaPhase, Float> getPhasesWeightedMap();
	/**
	 * Lists the phase codes available for this component, as Strings.
	 */
	public List<String> getAvailablePhaseCodeList();

    
	// -----------------------------------------------------------------------------------------
	// En13786
	// -----------------------------------------------------------------------------------------

    public Double computeHeatTransmissionDelay();
	/**
	 * EN 13786 results mix a nullable Double, primitive doubles and a nullable Float.
	 */
	public double computeHeatTransmissionFactor();
	public double getThermalConductivity();
	public Float computeFactor();
	
	// -----------------------------------------------------------------------------------------


	public Float getPriceUF();
	/**
	 * getPriceUF is a nullable Float, while its cumulated counterpart is a primitive float.
	 */
	public void setPriceUF(Float priceUF);
	public float getCumulatedPriceUF();
	
	
	/**
	 * Weight and Bs weight each come with a cumulated value, and all four are primitive floats.
	 */
	public float getWeight();
	public float getCumulatedWeight();
	public float getBsWeight();
	public float getCumulatedBsWeight();

}
