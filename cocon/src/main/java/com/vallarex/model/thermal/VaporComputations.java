/*
 * Computes a steady-state temperature and vapour-pressure profile through a layered building
 * element, writing per-layer results back into each ThermalLayer and the totals into static
 * fields. Callers first set the building element type, the two temperatures and the two relative
 * humidities through the setters, then call compute. compute makes three passes. The first
 * accumulates thermal resistance from index 0 onward, starting from Rse. The second derives
 * temperature drops and vapour resistances per layer. The third walks back from the last layer,
 * starting at the interior conditions, to find interface temperature, vapour pressure and
 * condensation risk.
 */
package com.vallarex.model.thermal;

import com.vallarex.gui.fx.library.duePointDisplayer.ThermalLayer;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.library.ILiBuildingEltType;

import java.util.List;

public class VaporComputations {
	
		/**
		 * Static state shared by every caller: the inputs set through the setters and the results
		 * of the latest compute call, which overwrites them.
		 */
		static double resistance    = 0, 
					  transmittance = 0, 
					  heatFlow      = 0, 
					  vaporDiffusion = 0, 
					  pvse = 0, pvsi = 0, pre = 0, pri = 0, 
					  extRh,
					  intRh,
					  extTemp,
					  intTemp;
		
		/**
		 * Cleared at the start of compute and set again only after all three passes finish, so it
		 * stays false when no building element type has been set.
		 */
		static boolean isCompute = false;
		static ILiBuildingEltType buildingEltType = null;

	  public static void compute(List<ThermalLayer> thermalLayerList) {
			isCompute = false;
			if(buildingEltType != null) {
			  double buildingRse = buildingEltType.getRse();
				double buildingRsi = buildingEltType.getRsi();
			  // Starting the running total at Rse makes every layer's cumulative resistance
			  // include the surface resistance on the index-0 side. Rsi is added only after the
			  // loop.
			  double cumulatedR = buildingRse, 
			  		   cumulatedEpaisseur = 0, 
			  		   resistanceVapeurCumul = 0;				  

			  for (ThermalLayer thermalLayer : thermalLayerList) {
			    // Defaults to 1 whenever the material gives no average mu.
			    double muMoyen = 1;
			    if (thermalLayer.getMaterial().getAverageMu() != null) {
			      muMoyen = thermalLayer.getMaterial().getAverageMu().floatValue();	      
			    }
	
			    
			    double epaisseurEquivalente = 0, c_lambda = 0, resistanceThermiqueCouche = 0;
			    String couche = null, unit = null, quantity = null;
 
			    // A layer backed by a component gets R = thickness / conductivity, for example 0.2
			    // / 0.04 = 5.0. With no conductivity, the divisor is 1, so R equals the thickness.
			    // A layer without a component keeps its preset resistance and a thickness of 0.
			    if (thermalLayer.getComponent() != null) {
			    	epaisseurEquivalente = thermalLayer.getComponent().getMetricThickness();
			    	
			      if (thermalLayer.getComponent().getMaterial().getThermalConductivity() == null) {
			        c_lambda = 1;
			      } else {
			        c_lambda = thermalLayer.getComponent().getThermalConductivity();
			      }

			      resistanceThermiqueCouche = epaisseurEquivalente / c_lambda;
			      couche = thermalLayer.getComponent().getLabel();
			      unit = thermalLayer.getComponent().getUnit();
			      quantity = thermalLayer.getComponent().getQuantity();
			      
			    } else {
			      resistanceThermiqueCouche = thermalLayer.getResistanceThermCouche();
			      couche = thermalLayer.getName();
			      unit = "";
			      quantity = "";
			    }

			    // The unrounded running sum is kept in cumulatedR, so the two-decimal rounding
			    // applied to the stored values does not build up from layer to layer.
			    double resistanceThermiqueCumulated = resistanceThermiqueCouche + cumulatedR;
			    cumulatedR = resistanceThermiqueCumulated;
			    thermalLayer.setName(couche);
			    thermalLayer.setUnit(unit);
			    thermalLayer.setQuantity(quantity);
			    thermalLayer.setMuMoyen(muMoyen);
			    thermalLayer.setEpaisseurEquivalente(epaisseurEquivalente);
			    thermalLayer.setResistanceThermCouche(CoUtils.round(resistanceThermiqueCouche, 2));
			    thermalLayer.setResistanceThermCumul(CoUtils.round(resistanceThermiqueCumulated, 2));
			    thermalLayer.setLayerIndex(thermalLayerList.indexOf(thermalLayer));
			    
			  }
	
			  cumulatedR = cumulatedR + buildingRsi;
			  resistance    = cumulatedR;
			  // Example: total R 2.5 gives U 0.4, and with intTemp 20 and extTemp 0 the heat flow
			  // is 0.4 × 20 = 8.
			  transmittance = 1 / resistance;
			  heatFlow      = transmittance * (intTemp - extTemp); // Flux de chaleur
			  
			  for (ThermalLayer thermalLayer : thermalLayerList) {
	
			    // Gradiant de température par couche
			    double gradiantTemp = CoUtils.round(heatFlow * thermalLayer.getResistanceThermCouche(), 2);
			    
			    // Layers without a component use a corrected mu of 1.
			    double corrected_mu = 1;
			  	if(thermalLayer.getComponent() != null) {
			  		corrected_mu = thermalLayer.getComponent().getMaterial().getCorrectedMu().floatValue();
			    }
	
			    // Example: corrected mu 10 and thickness 0.2 give 1.5e6 × 10 × 0.2 = 3,000,000,
			    // and an Sd of 10 × 0.2 = 2.0.
			    double resistanceVapeurCouche = (1.5 * Math.pow(10, 6) * corrected_mu * thermalLayer.getEquivalentThickness());
			    resistanceVapeurCumul += resistanceVapeurCouche;
			    
			    double epaisseur = thermalLayer.getEquivalentThickness();
			    // Position is the cumulative thickness up to the far edge of this layer, measured
			    // from index 0.
			    double position = cumulatedEpaisseur + epaisseur;
			    
			    cumulatedEpaisseur = position;
			    thermalLayer.setPosition(position);
			    thermalLayer.setSd(CoUtils.round(corrected_mu * epaisseur, 2));
			    thermalLayer.setTempGradiant(CoUtils.round(gradiantTemp, 2));
			    thermalLayer.setResistanceVapeurCouche(CoUtils.round(resistanceVapeurCouche, 2));
			    thermalLayer.setResistanceVapeurCumul(CoUtils.round(resistanceVapeurCumul, 2));
			    
			  }
	
			  // Computing vaporDiffusion
			  pvse = Math.exp(25.5058 - (5204.9 / (extTemp + 273)));
			  pvsi = Math.exp(25.5058 - (5204.9 / (intTemp + 273)));
			  // The relative humidities are stored as fractions (the setters divide by 100), so
			  // 50% multiplies the saturation pressure by 0.5.
			  pre  = pvse * extRh;
			  pri  = pvsi * intRh;
			  
			  // Vapour flux through the whole element is the inside-to-outside pressure difference
			  // over the total vapour resistance.
			  vaporDiffusion = (pri - pre) / resistanceVapeurCumul; 
	
			  // The profile starts at the interior side. The first drop is across Rsi, for example
			  // 0.13 × 8 = 1.04, giving 20 − 1.04 = 18.96 at the last layer.
			  double lastGradiantTemp = buildingRsi * heatFlow;
			  double tempInterface = 0;
			  double lastTempCouche = intTemp - lastGradiantTemp;
			  double lastPressionVapeurInterface = pri;
			  // Walks from the last layer back to index 0, so each layer subtracts its own
			  // temperature drop and vapour-pressure drop from the values left by the layer after
			  // it.
			  for (int i = thermalLayerList.size() - 1; i >= 0; i--) {
			    ThermalLayer thermalLayer = thermalLayerList.get(i);
	
			    tempInterface = lastTempCouche - thermalLayer.getTempGradiant();
			    lastTempCouche = tempInterface;
			    
			    thermalLayer.setTempCouche(CoUtils.round(tempInterface, 2));
			    
			    double resistanceVapeurCouche = thermalLayer.getResistanceVapeurCouche();
			    double pressionVapeurInterface = 0;
			    // A layer with zero vapour resistance leaves the vapour pressure unchanged.
			    if (resistanceVapeurCouche != 0) {
			      // Pressure drops by the flux times this layer's stored (rounded) vapour
			      // resistance.
			      pressionVapeurInterface = lastPressionVapeurInterface - (vaporDiffusion * resistanceVapeurCouche);
			    } else {
			      pressionVapeurInterface = lastPressionVapeurInterface;
			    }
			    
			    lastPressionVapeurInterface = pressionVapeurInterface;
			    
			    // Uses the rounded interface temperature just stored, with the same exponential
			    // form as the outdoor and indoor saturation pressures.
			    double pressionVapeurSaturante = Math.exp(25.5058 - (5204.9 / (thermalLayer.getTempCouche() + 273)));
	
			    double pressionVapeurGradiant = pressionVapeurSaturante - pressionVapeurInterface;
	
			    String ptRosee = "";
			    // A negative difference means the vapour pressure exceeds saturation at this
			    // interface, so the layer gets the dew-point label; otherwise the label stays
			    // empty.
			    if(pressionVapeurGradiant < 0) {
			      ptRosee = "Pt de rosée";
			    }
	
			    thermalLayer.setPressionVapeurInterface(CoUtils.round(pressionVapeurInterface, 2));
			    thermalLayer.setPressionVapeurSaturante(CoUtils.round(pressionVapeurSaturante, 2));
			    thermalLayer.setPressionVapeurGradiant(CoUtils.round(pressionVapeurGradiant, 2));
			    thermalLayer.setPtDeRosee(ptRosee);
			  }
			  
			  isCompute = true;
			}
	  }

	

	public static boolean isCompute() {
		return isCompute;
	}

	public static void setCompute(boolean isCompute) {
		VaporComputations.isCompute = isCompute;
	}

	public static ILiBuildingEltType getBuildingEltType() {
		return buildingEltType;
	}

	public static void setBuildingEltType(ILiBuildingEltType buildingEltType) {
		VaporComputations.buildingEltType = buildingEltType;
	}

	/**
	 * Relative humidity is held internally as a fraction. The setter turns 65 into 0.65 and this
	 * getter returns 65 again.
	 */
	public static double getExtRh() {
		return extRh * 100;
	}

	public static void setExtRh(double extRh) {
		VaporComputations.extRh = extRh / 100;
	}

	public static double getIntRh() {
		return intRh * 100;
	}

	public static void setIntRh(double intRh) {
		VaporComputations.intRh = intRh / 100;
	}

	public static double getExtTemp() {
		return extTemp;
	}

	public static void setExtTemp(double extTemp) {
		VaporComputations.extTemp = extTemp;
	}

	public static double getIntTemp() {
		return intTemp;
	}

	public static void setIntTemp(double intTemp) {
		VaporComputations.intTemp = intTemp;
	}

	public static double getR() {
		return resistance;
	}

	public static void setR(double resistance) {
		VaporComputations.resistance = resistance;
	}

	public static double getU() {
		return transmittance;
	}

	public static void setU(double transmittance) {
		VaporComputations.transmittance = transmittance;
	}

	public static double getHeatFlow() {
		return heatFlow;
	}

	public static void setHeatFlow(double heatFlow) {
		VaporComputations.heatFlow = heatFlow;
	}

	public static double getVaporDiffusion() {
		return vaporDiffusion;
	}

	public static void setVaporDiffusion(double vaporDiffusion) {
		VaporComputations.vaporDiffusion = vaporDiffusion;
	}

	public static double getPvse() {
		return pvse;
	}

	public static void setPvse(double pvse) {
		VaporComputations.pvse = pvse;
	}

	public static double getPvsi() {
		return pvsi;
	}

	public static void setPvsi(double pvsi) {
		VaporComputations.pvsi = pvsi;
	}

	public static double getPre() {
		return pre;
	}

	public static void setPre(double pre) {
		VaporComputations.pre = pre;
	}

	public static double getPri() {
		return pri;
	}

	public static void setPri(double pri) {
		VaporComputations.pri = pri;
	}

}
