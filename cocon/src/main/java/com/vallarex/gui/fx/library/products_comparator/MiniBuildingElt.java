/*
 * Wraps a library building element and its LCA values map as one row of the product comparator.
 * The full constructor copies the element's cumulated weight, volume, wood, bio-sourced and
 * biogenic carbon totals as floats, then calls computeEn13786 to fill the thermal fields from the
 * materials of the element's layers. Table and chart lookups go through getParamValue, which tests
 * the biogenic carbon label first, then each LCA indicator's long and short labels, and otherwise
 * falls back to getTechParamValue. Some getters read the element again on each call instead of
 * using the copied values. The two-argument constructor leaves label, unit, comment and
 * lcaValuesMap null and the thermal values at zero.
 */
package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.thermal.En13786;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * MiniBuildingElt : Mini produit pour le Comparateur de produit 
 * Encapsulation de LcaValuesMap
 */
public class MiniBuildingElt implements IComparedObject {

	/**
	 * Surface resistances and period used by computeEn13786 only when rsi and rse are both above
	 * zero; with the 0.0 defaults the computation runs with zero resistances and the 86400 s
	 * one-day period.
	 */
	double rsi = 0.0;
	double rse = 0.0;
	int period = 86400;

	ILiBuildingEltType buildingElt;
	/**
	 * Holds values per phase code and, inside each phase, per indicator code; read by both
	 * getIndicatorValue overloads and by getParamValue for cbBio.
	 */
	LcaValuesMap lcaValuesMap;

	int index = 0;
	StringProperty label;
	StringProperty declarants;
	StringProperty unit;
	StringProperty comment;
	StringProperty userComment = new SimpleStringProperty("");
	Pane sourcesPane;
	/**
	 * Starts as "?" and userComment as "", values that stay only with the two-argument
	 * constructor, since the full constructor replaces both properties.
	 */
	StringProperty group = new SimpleStringProperty("?");

	private double decrementFactor = 0.0;
	private double thermalResistance = 0.0;
	private double cumulatedWeight = 0.0;
	private double cumulatedHeatCapacity = 0.0;
	private double realVol = 0.0;
	/**
	 * Copies taken at construction; the ratio getters divide them by cumulatedWeight or realVol,
	 * e.g. woodWeight 12 over weight 48 gives 0.25.
	 */
	private double bsVol;
	private double bsWeight;
	private double woodVol;
	private double woodWeight;
	private double cbBio;
	/**
	 * Biogenic carbon as a percentage of cumulated weight, e.g. cbBio 12 and weight 48 give 25.0;
	 * it stays 0 when the weight is 0.
	 */
	private double txCbBio;

	/**
	 * Filled by computeEn13786 with periods of one, two and ten days; each stays 0 if its
	 * computation does not succeed.
	 */
	private double internalAreicHeatCapacityOneDay = 0.0;
	private double internalAreicHeatCapacityTwoDays = 0.0;
	private double internalAreicHeatCapacityTenDays = 0.0;
	/**
	 * heatDelay is stored in hours and heatTransmissionFactor and amortissement in percent, after
	 * the conversions in computeEn13786.
	 */
	private double heatDelay;
	private double heatTransmissionFactor;
	private double amortissement;
	
	/**
	 * Display placement for the comparator view, stored only through the setters below;
	 * stickContent starts as EMPTY.
	 */
	private String stickLocation;
	private int stickDistance;
	private StickContent stickContent = StickContent.EMPTY;

	private CoSymbol symbol;

	private Color color;

	MiniBuildingElt(ILiBuildingEltType buildingElt, LcaValuesMap lcaValuesMap, CoSymbol symbol, String comment, String userComment,
			String group, int index) {

		this.lcaValuesMap = lcaValuesMap;
		this.buildingElt = buildingElt;

		// Concatenating with "" turns a null label or unit into the text "null" rather than
		// leaving the property value null.
		label = new SimpleStringProperty(buildingElt.getLabel() + "");
		unit = new SimpleStringProperty(buildingElt.getUnit() + "");
		sourcesPane = buildingElt.getSourcesPane();

		// Each total passes through floatValue, so the stored doubles carry float precision only.
		cumulatedWeight = buildingElt.getCumulatedWeight().floatValue();
		cumulatedHeatCapacity = buildingElt.getCumulatedHeatCapacity().floatValue();
		
		realVol = buildingElt.getCumulatedRealVol().floatValue();
		bsVol = buildingElt.getCumulatedBsVol().floatValue();
		bsWeight = buildingElt.getCumulatedBsWeight().floatValue();
		woodVol = buildingElt.getCumulatedWoodVol().floatValue();
		woodWeight = buildingElt.getCumulatedWoodWeight().floatValue();
		cbBio = buildingElt.getCumulatedCbBio().floatValue();
		
		// The guard keeps txCbBio at 0 instead of dividing by a zero weight.
		if (cumulatedWeight != 0) txCbBio = cbBio / cumulatedWeight * 100.0;

		setComment(comment);

		setUserComment(userComment);

		setGroup(group);

		this.color = buildingElt.getColor();
		this.symbol = symbol;
		this.index = index;

		// Runs last because it needs buildingElt assigned; rsi, rse and period already hold their
		// field initial values at this point.
		computeEn13786();
	}

	/**
	 * Light variant that keeps only the element and index; nothing else is read from the element
	 * and no thermal computation runs.
	 */
	public MiniBuildingElt(ILiBuildingEltType buildingElt, int index) {
		this.buildingElt = buildingElt;
		this.index = index;

	}

	@Override
	public CoSymbol getCoSymbol() {
		// A symbol registered under the element's unique id in the shared Cocon map wins but is
		// not cached; otherwise one is derived from the id value and kept, after which the map is
		// no longer consulted.
		if (symbol == null) {
			if (Cocon.getUidCoSymbol(buildingElt.getUniqueId()) != null)
				return Cocon.getUidCoSymbol(buildingElt.getUniqueId());
			symbol = CoSymbol.getCoSymbol(buildingElt.getUniqueId().getIdValue());
		}
		return symbol;
	}

	@Override
	public void putCoSymbol(CoSymbol symbol) {
		// Stores the symbol both here and in the shared map, so other objects asking for the same
		// unique id get it too.
		this.symbol = symbol;
		Cocon.putUidCoSymbol(buildingElt.getUniqueId(), symbol);
	}

	@Override
	public LcaValuesMap getLcaValuesMap() {
		return lcaValuesMap;
	}

	@Override
	public String getId() {
		return buildingElt.getUniqueId().getIdValue();
	}

	@Override
	public StringProperty getLabel() {
		return label;
	}
	
	@Override
	public StringProperty getDeclarants() {
		return declarants;
	}

	@Override
	public StringProperty getUnit() {
		return unit;
	}
	
	@Override
	public double getDecrementFactor() {
		return decrementFactor;
	}


	@Override
	public double getInternalAreicHeatCapacityOneDay() {
		return internalAreicHeatCapacityOneDay;
	}

	@Override
	public double getInternalAreicHeatCapacity_3Days() {
		return internalAreicHeatCapacityTwoDays;
	}

	@Override
	public double getInternalAreicHeatCapacity_12Days() {
		return internalAreicHeatCapacityTenDays;
	}

	@Override
	public double getHeatDelay() {
		return heatDelay;
	}

	@Override
	public double getHeatTransmissionFactor() {
		return heatTransmissionFactor;
	}

	@Override
	public double getAmortissement() {
		return amortissement;
	}
	
	@Override
	public double getThermalResistance() {
		return thermalResistance;
	}

	@Override
	public double getU() {
		// Returns the thermal transmittance as the inverse of the resistance, e.g. R 2.5 gives
		// 0.4, and 0 whenever R is zero or negative.
		if (thermalResistance > 0)
			return (1 / thermalResistance);
		else
			return 0;
	}

	@Override
	public double getWeight() {
		return cumulatedWeight;
	}

	@Override
	public double getThickness() {
		return buildingElt.getMetricThickness();
	}

	@Override
	public double getThermalConductivity() {
		// A building element reports no single conductivity, density, volumetric or specific heat
		// capacity, diffusivity or effusivity: this returns 0 and those getters return null.
		return 0;
	}

	@Override
	public Double getAverageDensity() {
		return null;
	}

	@Override
	public Double getHeatCapacity() {
		// Autoboxes the copied total, so with the full constructor it is never null.
		return cumulatedHeatCapacity;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Calcul EN13786 à partir des matériaux des couches de l'élément
	 * (périodes de 1, 2 et 10 jours pour la capacité thermique surfacique interne)
	 */
	@Override
	public void computeEn13786() {

		try {

			En13786 en13786 = new En13786(buildingElt.getComponentOrdering());

			// Resets to zero resistances and a one-day period, replaced by the fields only when
			// both resistances are positive.
			en13786.setRse(0.0);
			en13786.setRsi(0.0);
			en13786.setPeriod(86400);
			if (rsi > 0 && rse > 0) {
				en13786.setRse(rse);
				en13786.setRsi(rsi);
				en13786.setPeriod(period);
			}
			
			// Only layer components whose material has conductivity, density and specific heat are
			// added; other components are skipped without notice, so an element with none of them
			// gives the calculator no material.
			for (ILiComponent component : buildingElt.getComponents()) {
				if (component.isLayer()) {
					ILiMaterial mat = component.getMaterial();
					// Specific heat is scaled by 3600, the same factor getTechParamValue applies
					// for the heat capacity J column, e.g. 0.28 becomes 1008.
					if ((mat!= null) && (mat.getThermalConductivity() != null) && (mat.getAverageDensity() != null) && (mat.getSpecificHeatCapacity() != null))
						en13786.addMaterial(mat.getLabel(), 
								mat.getThermalConductivity().floatValue(), 
								mat.getAverageDensity().floatValue(), 
								mat.getSpecificHeatCapacity() * 3600.0F, 
								component.getMetricThickness());
					
				}
			}

			en13786.compute();
			
			if (en13786.IsComputed()) {
				// Delay comes back in seconds and is turned into hours, e.g. 28800 s gives 8.0;
				// the factor is turned into percent, e.g. 0.15 gives 15.0.
				heatDelay = en13786.croiset_computeHeatTransmissionDelay() / 3600.0;
				heatTransmissionFactor = en13786.croiset_computeHeatTransmissionFactor() * 100.0;
				amortissement = en13786.croiset_computeHeatTransmissionFactor() * 100.0;
				thermalResistance = en13786.getThermalResistance();
			}
			
			// The same calculator and its materials are reused and only the period changes; each
			// result is taken only if that compute succeeded, otherwise the earlier value,
			// initially 0, remains.
			en13786.setPeriod(86400);
			en13786.compute();
			
			if (en13786.IsComputed()) internalAreicHeatCapacityOneDay = en13786.getInternalAreicHeatCapacity();
						
			en13786.setPeriod(24*3600*2);
			en13786.compute();
			
			if (en13786.IsComputed()) internalAreicHeatCapacityTwoDays = en13786.getInternalAreicHeatCapacity();
			
			en13786.setPeriod(24*3600*10);
			en13786.compute();
			
			if (en13786.IsComputed()) internalAreicHeatCapacityTenDays = en13786.getInternalAreicHeatCapacity();
						
		} catch(Exception e) {
			// Any exception is printed and swallowed; fields set before the failure keep their new
			// values and the rest keep their old ones.
			System.out.println("Exception MiniBuildingElt computeEn13786: "+e);
		}

	}

	/**
	 * Builds one CSV row: label, user comment, unit, thickness, one column per selected indicator
	 * summed over the selected phases, the three heat capacities, delay, amortissement, R, 1/R,
	 * weight, then declarants, which is empty when absent.
	 */
	@Override
	public String toCsvString(String separateur, String csvDecimalSeparator, List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndics) {

		String manu = "";
		
		if ((declarants != null) && (declarants.getValue() != null)) 
			manu = declarants.getValue();
	
		String s = separateur + buildingElt.getMetricThickness();
		for (LcaCoconIndicator selectedIndic : selectedIndics) {
		    Double val = getIndicatorValue(selectedIndic, selectedPhases);
		    if (val != null) {
		        s += separateur + val;
		    } else {
		        s += separateur;
		    }
		}

		s += separateur + internalAreicHeatCapacityOneDay +
			separateur + internalAreicHeatCapacityTwoDays +
			separateur + internalAreicHeatCapacityTenDays +
			separateur + heatDelay +
			separateur + amortissement +
			separateur + thermalResistance +
			separateur + (1/thermalResistance) +
			separateur + cumulatedWeight;

		// Only the numeric part is rewritten, so dots in label, user comment, unit and declarants
		// stay as they are; with "," as decimal separator "0.2" becomes "0,2".
		s = s.replace(".", csvDecimalSeparator);

		return label.getValue() + separateur + userComment.getValue() + separateur + unit.getValue() + s + separateur + manu;
	}

	@Override
	public StringProperty getCommentProperty() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		// Each setter creates a new property object, so listeners or bindings on the previous
		// property do not see the new value.
		this.comment = new SimpleStringProperty(comment);
	}

	@Override
	public String getComment() {
		return comment.getValue();
	}

	@Override
	public StringProperty getGroupProperty() {
		return group;
	}

	@Override
	public void setGroup(String group) {
		this.group = new SimpleStringProperty(group);
	}

	@Override
	public String getGroup() {
		return group.getValue();
	}

	@Override
	public Pane getSourcesPane() {
		return sourcesPane;
	}

	@Override
	public double getCbBio() {
		// Reads the element again on every call instead of the copy made in the constructor, so it
		// follows later changes to the element while txCbBio does not.
		return buildingElt.getCumulatedCbBio().floatValue();
	}

	@Override
	public double getLcaMalus() {
		return buildingElt.getCumulatedLcaMalusWeightRatio().floatValue();
	}

	@Override
	public double getWoodWeight() {
		return buildingElt.getCumulatedWoodWeight().floatValue();
	}

	@Override
	public double getWoodVol() {
		return buildingElt.getCumulatedWoodVol().floatValue();
	}

	@Override
	public double getBsWeight() {
		return buildingElt.getCumulatedBsWeight().floatValue();
	}

	@Override
	public double getBsVol() {
		return buildingElt.getCumulatedBsVol().floatValue();
	}

	/**
	 * Adds the indicator value of each listed phase; a missing phase, missing indicator or null
	 * value counts as 0, so the result is never null and an empty list gives 0.0, while phases
	 * holding 10 and 2 give 12.0.
	 */
	@Override
	public Double getIndicatorValue(LcaCoconIndicator indicator, List<LcaPhase> phases) {
	    
	    double indicatorTotal = 0;
	    
	    for (LcaPhase phase : phases) {
	        
	        LcaValuesMap.PhaseData phaseData = lcaValuesMap.phaseDataMap.get(phase.getPhaseCode());
	        
	        if (phaseData != null) {
	            LcaValuesMap.IndicatorData indicatorData = phaseData.indicatorDataMap.get(indicator.getIndicatorCode());
	            if ((indicatorData != null) && (indicatorData.indicatorValue != null)) {
	                indicatorTotal += indicatorData.indicatorValue;
	            }
	        }
	    }
	    
		return indicatorTotal;
	}

	/**
	 * Returns the stored value of one phase as is, and null when the phase, the indicator or its
	 * value is absent.
	 */
	@Override
	public Float getIndicatorValue(LcaCoconIndicator indicator, LcaPhase phase) {
		
		LcaValuesMap.PhaseData phaseData = lcaValuesMap.phaseDataMap.get(phase.getPhaseCode());
		if (phaseData != null) {
			LcaValuesMap.IndicatorData indicatorData = phaseData.indicatorDataMap.get(indicator.getIndicatorCode());
			if (indicatorData != null) {
				return indicatorData.indicatorValue;
			}
		}
		return null;
	}

	/**
	 * Matches the given column header against localized resource strings in order, the first match
	 * winning; an unknown header gives 0.0.
	 */
	@Override
	public Double getTechParamValue(String paramString) {
		
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.amortissement")))
			return getAmortissement();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay")))
			return getInternalAreicHeatCapacityOneDay();
		
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays")))
			return getInternalAreicHeatCapacity_3Days();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays")))
			return getInternalAreicHeatCapacity_12Days();
		
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.heatDelay")))
			return getHeatDelay();
		
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.thickness")))
			return getThickness();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.thermalCond")))
			return getThermalConductivity();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.heatCapacityCol")))
			return getHeatCapacity();
		
		// Heat capacity scaled by 3600 for the J column, e.g. 0.5 gives 1800.0.
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.heatCapacityJCol"))) {
			if (getHeatCapacity() != null)
				return getHeatCapacity() * 3600.0;
			else
				return null;
		}
		
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.thermalResistance")))
			return getThermalResistance();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.u")))
			return getU();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.weight")))
			return getWeight();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.bsWeight")))
			return getBsWeight();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.woodWeight")))
			return getWoodWeight();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.bsVol")))
			return getBsVol();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.woodVol")))
			return getWoodVol();

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.cbBio")))
			return getCbBio();
		
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.txCbBio")))
			return getTxCbBio();
		
		// Transport distances and tonne-kilometres turn null into 0.0 and otherwise widen the
		// float to a double.
		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.a4Tkm"))) {
			if (getA4Tkm() == null) return 0.0;
			else return new Double(getA4Tkm().floatValue());
		}

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.a4Dist"))) {
			if (getA4Dist() == null) return 0.0;
			else return new Double(getA4Dist().floatValue());
		}

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.c2DistRecy"))) {
			if (getC2DistRecy() == null) return 0.0;
			else return new Double(getC2DistRecy().floatValue());
		}

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.c2DistRNrj"))) {
			if (getC2DistRNrj() == null) return 0.0;
			else return new Double(getC2DistRNrj().floatValue());
		}

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.c2DistElim"))) {
			if (getC2DistElim() == null) return 0.0;
			else return new Double(getC2DistElim().floatValue());
		}

		if (paramString.equals(CoconResources.getString("ProductComparator.table.column.price"))) {
			return getPrice();
		}

		return 0.0;
	}

	@Override
	public Double getParamValue(String paramString, LcaPhase lcaPhase) {

		if (paramString != null) {
			// A label starting with the biogenic carbon short label returns the map's cbBio
			// whatever the phase, and so never reaches the indicator matching below.
			if (paramString.startsWith(LcaCoconIndicator.CBBIO.getShortLabel())) {
				return (double) lcaValuesMap.cbBio;
			}

			for (LcaCoconIndicator indic : LcaCoconIndicator.getAllIndics()) {
				// A matching label with no value for this phase does not stop the loop; the label
				// then falls through to getTechParamValue, which returns 0.0 for indicator labels.
				if (paramString.equals(indic.getLongLabelWithUnit()) && getIndicatorValue(indic, lcaPhase) != null) {
					return new Double(getIndicatorValue(indic, lcaPhase).floatValue());
				}
				if (paramString.equals(indic.getShortLabelWithUnit(" ")) && getIndicatorValue(indic, lcaPhase) != null) {
					return new Double(getIndicatorValue(indic, lcaPhase).floatValue());
				}
			}

			return getTechParamValue(paramString);
		} else {
			return null;
		}
	}

	@Override
	public Double getParamValue(String paramString, List<LcaPhase> lcaPhases) {
		
		if (paramString != null) {
			if (paramString.startsWith(LcaCoconIndicator.CBBIO.getShortLabel())) {
				return (double) lcaValuesMap.cbBio;
			}

			for (LcaCoconIndicator indic : LcaCoconIndicator.getAllIndics()) {
				// Returns on the first label match; the phase sum is never null, so an indicator
				// absent from every phase gives 0.0.
				if (paramString.equals(indic.getLongLabelWithUnit())) {
					return getIndicatorValue(indic, lcaPhases);
				} else if (paramString.equals(indic.getShortLabelWithUnit(" "))) {
					return getIndicatorValue(indic, lcaPhases);
				}
			}

			return getTechParamValue(paramString);
		} else {
			return null;
		}
	}

	@Override
	public Canvas getPhasesCanvas() {
		return null;
	}

	@Override
	public String getCountryCode() {
		return null;
	}

	@Override
	public Object getSourceObject() {
		return buildingElt;
	}

	@Override
	public double getVol() {
		return realVol;
	}

	@Override
	public double getWoodWeightRatio() {
		return woodWeight / cumulatedWeight;
	}

	@Override
	public double getWoodVolRatio() {
		return woodVol / realVol;
	}

	@Override
	public double getBsWeightRatio() {
		return bsWeight / cumulatedWeight;
	}

	@Override
	public double getBsVolRatio() {
		return bsVol / realVol;
	}
	
	// Même chose que public Float computeA4Tkm()
	public Float getA4Tkm() {
		return buildingElt.computeA4Tkm();	
	}

	@Override
	public Float getA4Dist() {
		return buildingElt.getA4Dist();
	}

	@Override
	public Float getC2DistRecy() {
		return buildingElt.getC2DistRecy();
	}

	@Override
	public Float getC2DistRNrj () {
		return buildingElt.getC2DistRNrj();
	}

	@Override
	public Float getC2DistElim() {
		return buildingElt.getC2DistElim();
	}

	@Override
	public Double getVolumetricHeatCapacity() {
		return null;
	}

	@Override
	public void setUserComment(String userComment) {
		this.userComment = new SimpleStringProperty(userComment);		
	}

	@Override
	public StringProperty getUserCommentProperty() {
		return userComment;
	}

	@Override
	public String getUserComment() {
		return userComment.getValue();
	}

	@Override
	public String getUserCommentOrLabel() {
		// Both return the label alone; the user comment is not consulted.
		return label.getValue();
	}

	@Override
	public String getLabelOrUserComment() {
		return label.getValue();
	}

	@Override
	public Double getSpecificHeatCapacity() {
		return null;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public Double getEffusivityJ() {
		return null;
	}

	@Override
	public Double getDiffusivity() {
		return null;
	}

	@Override
	public Double getEffusivity() {
		return null;
	}

	@Override
	public double getPrice() {

		return buildingElt.getCumulatedMaterialsPrice();
	}

	@Override
	public void setPriceUF(Float price) {
		// Price and price date cannot be set here; getPriceUF and getPrice always read the
		// element's cumulated materials price and getPriceDate returns null.
		return;
	}

	@Override
	public Float getPriceUF() {
		
		return buildingElt.getCumulatedMaterialsPrice();
	}

	@Override
	public LocalDateTime getPriceDate() {
		return null;
	}

	@Override
	public void setPriceDate(LocalDateTime date) {
		return;
		
	}

	@Override
	public double getTxCbBio() {
		
		// Déjà calculé
		return txCbBio;
	}

	@Override
	public void setStickLocation(String displayLocation) {
		stickLocation = displayLocation;
		
	}

	@Override
	public String getStickLocation() {
		return stickLocation;
	}

	@Override
	public void setStickDistance(int displayDistance) {
		stickDistance = displayDistance;
		
	}

	@Override
	public int getStickDistance() {
		return stickDistance;
	}
	
	@Override
	public void setStickContent(StickContent stickContent) {
		this.stickContent = stickContent;
	}

	@Override
	public StickContent getStickContent() {
		return stickContent;
	}
	
}
