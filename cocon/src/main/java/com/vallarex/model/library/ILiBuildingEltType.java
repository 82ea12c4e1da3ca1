/*
 * Declares what a building element type of the library exposes: its grouping class and family,
 * values cumulated from its components, shape and dimensions, and color and symbol. It also covers
 * environmental, price and transport figures, EN 13786 thermal data, and text for export and
 * reports. It extends ILiAssignableType and ILiComponentParent, so it can hold components, and
 * each component reports its owner through ILiComponent.getOwningBuildingEltType.
 */
package com.vallarex.model.library;

import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaPhase;

import java.util.List;
import java.util.Map;

import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * Une instance de cette classe correspond à une
 * "Famille de type d'élément du Lib"
 */
public interface ILiBuildingEltType extends ILiAssignableType, ILiComponentParent  {


	// ---------------------------------------------------------------
	//        Family INFORMATION 
	// ---------------------------------------------------------------
    
    /**
     * Returns the class name.
     */
    public EGroupingClassName getClassName();



    
    /**
     * Returns the family the type belongs to. The family can be changed afterwards through
     * setBuildingEltFamily, which reports the outcome as an ICoMsg.
     */
    public ILiBuildingEltFamily getBuildingEltFamily();
    
    /**
     * On peut changer la famille d'appartenance du type d'élément
     * @param buildingEltFamily
     */
    public ICoMsg setBuildingEltFamily(ILiBuildingEltFamily buildingEltFamily);
    
    /**
     * Narrows the inherited getLibrary so that it returns a building element type library.
     */
    @Override
    public ILiBuildingEltTypeLibrary getLibrary();

    // ---------------------------------------------------------------
    //         Propriétés cumulées des composants (layers)
    // ---------------------------------------------------------------
	public Float getCumulatedRealVol();
	/**
	 * Cumulated figures returned as Float can be null, unlike primitive ones such as getU and
	 * getThermalResistance. Callers must check them before unboxing.
	 */
	public Float getCumulatedWeight();
	public Float getCumulatedHeatCapacity();
	public float getU();
	public float getThermalResistance();

	/**
	 * The shape decides, through ELiBuildingEltShape.definesDimField, whether quantity, D1 and D2
	 * apply to this type.
	 */
	public ELiBuildingEltShape getShape();
	public void setShape(ELiBuildingEltShape buildingEltShape);

	/**
	 * Type-level dimensions are primitive floats, whereas ILiComponent holds D1 and D2 as nullable
	 * Float.
	 */
	public float getD1();
	public void setD1(float d1);

	public float getD2();
	public void setD2(float d2);
	
	public Color getColor();
	public void setColor(Color color);

	/**
	 * Overrides an inherited getCoSymbol; the matching setter is named putCoSymbol rather than
	 * setCoSymbol.
	 */
	@Override
	public CoSymbol getCoSymbol();
	public void putCoSymbol(CoSymbol iCoSymbol);

	public ELiComponentOrdering getComponentOrdering();
	public void setComponentOrdering(ELiComponentOrdering componentOrdering);

    
    // ---------------------------------------------------------------
    //     Various properties
    // ---------------------------------------------------------------

    public Float getCumulatedWaterConsVol(LcaPhase lcaPosition, E_LcaReferentiel referentiel);
	/**
	 * Water figures depend on both the life cycle phase and the reference framework passed in.
	 */
	public Float getCumulatedWaterPollVol(LcaPhase lcaPosition, E_LcaReferentiel referentiel);
	
	// Filière bois
	public Float getCumulatedWoodWeight();   
	public Float getCumulatedWoodVol(); 
	// Filière bio sourcé
	public Float getCumulatedBsWeight();
	public Float getCumulatedBsVol(); 
	// ACV
	public Float getCumulatedCbBio();
	public Float getCumulatedBsRatio();
	public Float getCumulatedLcaMalusWeightRatio();
	
	// Rs2e
	public float getCumulatedRs2eCompatibleWeight();
	public float getCumulatedRs2eCompatibleVolume();
    
	// Prix
	public float getCumulatedMaterialsPrice();
	public float getCumulatedWorkPrice();
	public float getCumulatedSellPrice();
	
	
	// A4 Transport
	public Float getA4Dist();
	/**
	 * Transport distances are nullable Float, while computeA4Tkm returns a primitive float.
	 */
	public Float getC2DistRecy();
	public Float getC2DistRNrj();
	public Float getC2DistElim();
	public float computeA4Tkm();
    
	
    // ---------------------------------------------------------------
    //              En13786
    // ---------------------------------------------------------------

    public Double getHeatTransmissionDelay();
    public Double getHeatPropagationSpeed();
    public Double getHeatTransmissionFactor();
    public Double getAmortissement();
    /**
     * Capacities come back in a map keyed by Integer, rounded to the requested number of
     * significant digits.
     */
    public Map<Integer, Double> getAreicHeatCapacities(int numberOfSignificantDigit);
    public Double getAreicHeatCapacity_1day();
    public Double getAreicHeatCapacity_12days();

    
	/**
	 * Returns the total thickness of the object, all lays added together.
	 * 
	 * @return the total thickness
	 */
	public float getMetricThickness();
	
	/**
	 * Returns the total thickness of the object, all lays added together, in millimeters.
	 * 
	 * @return the total thickness in millimeters
	 */
	public float getMetricThicknessInMilimeters();

	public List<Illustration> getIllustrations();

	// ---------------------------------------------------------------

	public void setUniqueId(CoUniqueId uniqueId);

	/**
	 * Rse and Rsi are primitive floats here but nullable Float on ILiComponent.
	 */
	public float getRse();
	public void setRse(float coModelRse);
	
	public float getRsi();
	public void setRsi(float coModelRsi);
	

	public String toStringForExport();
	
	
	// ---------------------------------------------------------------

	public Pane getSourcesPane();
	/**
	 * Looks up a numeric value by report tag and returns it as a nullable Double.
	 */
	public Double getDoubleValueForReportTag(String tag);

	// ---------------------------------------------------------------
	
	public void computeEn13786Data();
	public List<String> getRs2eWarningMsgList();
	/**
	 * Rs2e compliance is given as an int level, with explanatory messages available from
	 * getRs2eWarningMsgList.
	 */
	public int rs2eComplianceLevel();

	public List<CoUniqueId> getGhostCoUniqueIdList();
	public CoUniqueId getTargetFamilyUuid();
	
	
	/**
	 * Returns all components as a list in reversed order.
	 */
	public List<ILiComponent> getAllComponentReversedList();
	// ---------------------------------------------------------------

	public void resetLazyValues();
}
