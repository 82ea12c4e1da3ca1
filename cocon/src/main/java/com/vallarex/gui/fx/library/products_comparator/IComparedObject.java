package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Pane;

/**
 * This is the contract for one item shown in the products comparator: LCA indicator and parameter
 * values, physical and thermal properties, price, labels, comments, group and stick layout. Boxed
 * return types such as Double and Float can carry null where the primitive ones cannot, so unbox
 * them only after checking. The getIndicatorValue and getParamValue overloads differ only in
 * taking a List of phases or a single LcaPhase. A bare null argument matches both and needs a cast
 * to compile. The two getIndicatorValue overloads also return different types, Double and Float.
 */
public interface IComparedObject {

	/**
	 * Indicator value over the given phases.
	 * 
	 * @param coconIndicator
	 * @param lcaPhases
	 * @return
	 */
	public Double getIndicatorValue(LcaCoconIndicator coconIndicator, List<LcaPhase> lcaPhases);

	
	/**
	 * Value of a technical parameter.
	 * @param paramName
	 * @param lcaPhases
	 * @return
	 */
	public Double getParamValue(String paramName, List<LcaPhase> lcaPhases);

	
	/**
	 * Value of a technical parameter.
	 * @param paramName
	 * @param phase
	 * @return
	 */
	public Double getParamValue(String paramName, LcaPhase phase);
	
	
	/**
	 * Value of a technical parameter.
	 * @param paramName
	 * @return
	 */
	public Double getTechParamValue(String paramName);

	/**
	 * Indicator values and extra (APDs, dates...)
	 * 
	 * @return
	 */

	public LcaValuesMap getLcaValuesMap();

	// -------------- Comparison parameters -------------------------------------

	public double getVol();

	public double getWeight();
	
	/**
	 * Density is boxed, unlike volume and weight, so it may be absent.
	 */
	public Double getAverageDensity();

	/**
	 * In Eur.
	 * 
	 * @return
	 */
	public double getPrice();

	public void setPriceUF(Float priceUF);

	public Float getPriceUF();

	public void setPriceDate(LocalDateTime priceDate);

	public LocalDateTime getPriceDate();

	public double getWoodWeight(); // IGNORED BY ELEMENT COMPONENT

	public double getWoodVol(); // IGNORED BY ELEMENT COMPONENT

	public double getBsWeight(); // IGNORED BY ELEMENT COMPONENT

	public double getBsVol(); // IGNORED BY ELEMENT COMPONENT

	public double getWoodWeightRatio();

	public double getWoodVolRatio();

	public double getBsWeightRatio();

	public double getBsVolRatio();

	public double getCbBio(); // IGNORED BY ELEMENT COMPONENT

	public double getTxCbBio(); // IGNORED BY ELEMENT COMPONENT

	// ----------- Computed property --------------------------------------------------

	/**
	 * Warno, warna, warning... " malus" value applied to the material derived from
	 * a LCA, in order to encourage developers to provide one.
	 * 
	 * @return
	 */
	public double getLcaMalus();

	public StringProperty getLabel();

	/**
	 * Pane with sources graphics.
	 * 
	 * @return
	 */
	public Pane getSourcesPane();

	/**
	 * Set of declarants names.
	 * 
	 * @return
	 */
	public StringProperty getDeclarants();

	/**
	 * Heat capacities, effusivity and diffusivity are boxed, while conductivity, thickness and the
	 * other thermal values are primitives that always yield a number.
	 */
	public Double getVolumetricHeatCapacity();

	public Double getSpecificHeatCapacity();

	public Double getHeatCapacity();

	public double getThermalConductivity();

	public double getThickness();

	public String getId();

	public StringProperty getUnit();

	
	public Float getA4Dist();

	
	public Float getC2DistRecy();

	
	public Float getC2DistRNrj();

	
	public Float getC2DistElim();

	public double getDecrementFactor();

	/**
	 * Internal areic heat capacity in Jm-2K-1
	 * 
	 * @return
	 */
	public double getInternalAreicHeatCapacityOneDay();

	/**
	 * Internal areic heat capacity after 3 days in Jm-2K-1
	 * 
	 * @return
	 */
	public double getInternalAreicHeatCapacity_3Days();

	/**
	 * Internal areic heat capacity after 12 days in Jm-2K-1
	 * 
	 * @return
	 */
	public double getInternalAreicHeatCapacity_12Days();

	/**
	 * In seconds. time delay (or phase lag) is the time interval between the time
	 * applied outside and the same heat flux is felt inside
	 * 
	 * @return
	 */
	public double getHeatDelay();

	/**
	 * The heat transmission factor (W/Km2) does not depend on the thickness of the
	 * element
	 * 
	 * @return
	 */
	public double getHeatTransmissionFactor();

	public double getAmortissement();

	public double getThermalResistance();

	/**
	 * EN 13786
	 * 
	 * @return output material heat transmission coefficient U.
	 */

	public double getU();

	public void computeEn13786();

	/**
	 * 
	 * Coma separated values in a string.
	 * 
	 * @param fieldSeparator
	 * @param valueSeparator
	 * @param phases
	 * @param arrangedIndicators
	 * @return
	 */
	public String toCsvString(String fieldSeparator, String valueSeparator, List<LcaPhase> phases,
			List<LcaCoconIndicator> arrangedIndicators);

	public Canvas getPhasesCanvas();

	public CoSymbol getCoSymbol();

	/**
	 * 
	 * @param coSymbol
	 */
	public void putCoSymbol(CoSymbol coSymbol);

	/**
	 * The comment and the user comment are two separate values. Each has a plain getter and setter
	 * plus a StringProperty suited to JavaFX bindings.
	 */
	public void setComment(String comment);

	public StringProperty getCommentProperty();

	public String getComment();

	public void setUserComment(String userComment);

	public StringProperty getUserCommentProperty();

	public String getUserComment();

	public void setGroup(String name);

	public StringProperty getGroupProperty();

	public String getGroup();

	public String getCountryCode();

	public Object getSourceObject();
	
	/**
	 * Single phase indicator value in its default unit.
	 * @param coconIndicator
	 * @param lcaPhase
	 * @return
	 */
	public Float getIndicatorValue(LcaCoconIndicator coconIndicator, LcaPhase lcaPhase);

	/**
	 * Computed property
	 */
	public String getUserCommentOrLabel();

	public String getLabelOrUserComment();

	/**
	 * original product index
	 * 
	 * @return
	 */
	public int getIndex();

	public Double getEffusivityJ();

	public Double getDiffusivity();

	public Double getEffusivity();

	public void setStickLocation(String location);

	public String getStickLocation();

	public void setStickDistance(int distance);

	public int getStickDistance();

	public void setStickContent(StickContent em);

	public StickContent getStickContent();

}
