/*
 * Holds the per-layer values of one layer in a layered thermal and vapour calculation, together
 * with the component and material it comes from. Every numeric and text value starts at 0.0 or an
 * empty string; other code fills them in through the setters and reads them back through the
 * getters. toCsvString turns the current values into one row of delimited text. There are two ways
 * to build a layer: from a library component, which supplies its material, or from a thermal
 * resistance and a label, which leaves the component null and uses a material fetched from the
 * library by a fixed id. Whether the component is null decides where getMuCorrige takes its value
 * from.
 */
package com.vallarex.gui.fx.library.duePointDisplayer;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;

public class ThermalLayer {
    /**
     * Stays null for layers built with the resistance-and-label constructor; getMuCorrige switches
     * on this.
     */
    private ILiComponent component;
    private ILiMaterial material;
    private String name = "";
    private String unit = "";
    private String quantity = "";
    private Double muMoyen = 0.0;
    private String muCorrige = "";
    private Double sd = 0.0;
    private String ptDeRosee = "";
    private Double resistanceThermCouche = 0.0;
    private Double resistanceThermCumul = 0.0;
    private Double tempCouche = 0.0;
    private Double tempGradiant = 0.0;
    private Double resistanceVapeurCouche = 0.0;
    private Double resistanceVapeurCumul = 0.0;
    private Double position = 0.0;
    private Double pressionVapeurInterface = 0.0;
    private Double pressionVapeurSaturante = 0.0;
    private Double pressionVapeurGradiant = 0.0;
    private Double epaisseurEquivalente = 0.0;
    /**
     * Starts as true and is only read or written through the accessors below.
     */
    private boolean isToCompute = true;
    /**
     * Stays 0 until setLayerIndex is called.
     */
    private int layerIndex;

    /**
     * The component must not be null. The material is copied from it once, here, so a later
     * setComponent does not change the material field.
     */
    public ThermalLayer(ILiComponent component) {
        this.component = component;
        material = component.getMaterial();
    }

    /**
     * The component stays null, so getMuCorrige reports the average mu of this fixed material.
     * resistanceThermCouche is preset to the given resistance, and every other value keeps its
     * default.
     */
    public ThermalLayer(ILiBuildingEltType buildingElt, double thermalResistance, String label) {
        // Layer without component: uses a fixed library material
        material = Cocon.singleton().getMaterial(new CoUniqueId("d78c1234-2e78-5e7c-a2ff-5483ecf3ac7c"));
        resistanceThermCouche = thermalResistance;
        name = label;
    }

    /**
     * @return the layerIndex
     */
    public int getLayerIndex() {
        return layerIndex;
    }

    /**
     * @param layerIndex the layerIndex to set
     */
    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    /**
     * @return the isToCompute
     */
    public boolean isToCompute() {
        return isToCompute;
    }

    /**
     * @param isToCompute the isToCompute to set
     */
    public void setToCompute(boolean isToCompute) {
        this.isToCompute = isToCompute;
    }

    public ILiComponent getComponent() {
        return component;
    }

    public void setComponent(ILiComponent component) {
        this.component = component;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public Double getSd() {
        return sd;
    }

    public void setSd(Double sd) {
        this.sd = sd;
    }

    public String getPtDeRosee() {
        return ptDeRosee;
    }

    public void setPtDeRosee(String ptDeRosee) {
        this.ptDeRosee = ptDeRosee;
    }

    public Double getResistanceThermCouche() {
        return resistanceThermCouche;
    }

    public void setResistanceThermCouche(Double resistanceThermCouche) {
        this.resistanceThermCouche = resistanceThermCouche;
    }

    public Double getResistanceThermCumul() {
        return resistanceThermCumul;
    }

    public void setResistanceThermCumul(Double resistanceThermCumul) {
        this.resistanceThermCumul = resistanceThermCumul;
    }

    public Double getTempCouche() {
        return tempCouche;
    }

    public void setTempCouche(Double tempCouche) {
        this.tempCouche = tempCouche;
    }

    public Double getTempGradiant() {
        return tempGradiant;
    }

    public void setTempGradiant(Double tempGradiant) {
        this.tempGradiant = tempGradiant;
    }

    public Double getResistanceVapeurCouche() {
        return resistanceVapeurCouche;
    }

    public void setResistanceVapeurCouche(Double resistanceVapeurCouche) {
        this.resistanceVapeurCouche = resistanceVapeurCouche;
    }

    public Double getResistanceVapeurCumul() {
        return resistanceVapeurCumul;
    }

    public void setResistanceVapeurCumul(Double resistanceVapeurCumul) {
        this.resistanceVapeurCumul = resistanceVapeurCumul;
    }

    public Double getPosition() {
        return position;
    }

    /**
     * Multiplies the stored value by 1000, so a position of 0.045 gives 45.0. Auto-unboxing throws
     * a NullPointerException if setPosition was given null.
     */
    public Double getPositionInMilimeters() {
        return position * 1000;
    }

    public void setPosition(Double position) {
        this.position = position;
    }

    public Double getPressionVapeurInterface() {
        return pressionVapeurInterface;
    }

    public void setPressionVapeurInterface(Double pressionVapeurInterface) {
        this.pressionVapeurInterface = pressionVapeurInterface;
    }

    public Double getPressionVapeurSaturante() {
        return pressionVapeurSaturante;
    }

    public void setPressionVapeurSaturante(Double pressionVapeurSaturante) {
        this.pressionVapeurSaturante = pressionVapeurSaturante;
    }

    public Double getPressionVapeurGradiant() {
        return pressionVapeurGradiant;
    }

    public void setPressionVapeurGradiant(Double pressionVapeurGradiant) {
        this.pressionVapeurGradiant = pressionVapeurGradiant;
    }

    public Double getEquivalentThickness() {
        return epaisseurEquivalente;
    }

    /**
     * Uses the same factor of 1000 as getPositionInMilimeters: 0.2 gives 200.0.
     */
    public Double getEquivalentThicknessInMilimeters() {
        return epaisseurEquivalente * 1000;
    }

    public void setEpaisseurEquivalente(Double epaisseurEquivalente) {
        this.epaisseurEquivalente = epaisseurEquivalente;
    }

    public Double getMuMoyen() {
        return muMoyen;
    }

    public void setMuMoyen(Double muMoyen) {
        this.muMoyen = muMoyen;
    }

    /**
     * This getter also writes the muCorrige field. With a component, the value comes from
     * Cocon.getMaterialCorrectedMu for the component's own material id, not for the material
     * field. If that lookup returns null, the previous muCorrige is kept, which is either the
     * value set by setMuCorrige or "". Without a component, the material's average mu always
     * overwrites the field.
     */
    public String getMuCorrige() {
        if (component != null) {
            if (Cocon.getMaterialCorrectedMu(component.getMaterial().getUniqueId()) != null) {
                muCorrige = String.valueOf(Cocon.getMaterialCorrectedMu(component.getMaterial().getUniqueId()).doubleValue());
            }
        } else {
            muCorrige = String.valueOf(material.getAverageMu());
        }
        return muCorrige;

    }

    /**
     * The value set here is kept only until getMuCorrige next overwrites it.
     */
    public void setMuCorrige(String muCorrige) {
        this.muCorrige = muCorrige;
    }

    public ILiMaterial getMaterial() {
        return material;
    }

    public void setMaterial(ILiMaterial material) {
        this.material = material;
    }

    /**
     * Builds 23 fields joined by the separator, with no trailing separator; the single-space
     * fields are blank columns. muCorrige is read from the field, not through getMuCorrige, so it
     * holds whatever was last stored there, and it fills two columns. position and
     * epaisseurEquivalente are multiplied by 1000 and passed through CoUtils.round(…, 2) before
     * formatting.
     */
    public String toCsvString(String separator, String csvDecimalSeparator) {
        // String.valueOf writes "null" if name was set to null.
        String csvString = new StringBuilder(String.valueOf(name)).append(separator)
                .append(unit).append(separator)
                .append(quantity).append(separator)
                .append(" ").append(separator)
                .append(dec(muCorrige, csvDecimalSeparator)).append(separator)
                .append(dec(muCorrige, csvDecimalSeparator)).append(separator)
                .append(dec(sd, csvDecimalSeparator)).append(separator)
                .append(ptDeRosee).append(separator)
                .append(" ").append(separator)
                .append(dec(resistanceThermCouche, csvDecimalSeparator)).append(separator)
                .append(dec(resistanceThermCumul, csvDecimalSeparator)).append(separator)
                .append(" ").append(separator)
                .append(dec(tempCouche, csvDecimalSeparator)).append(separator)
                .append(dec(tempGradiant, csvDecimalSeparator)).append(separator)
                .append(" ").append(separator)
                .append(dec(resistanceVapeurCouche, csvDecimalSeparator)).append(separator)
                .append(dec(resistanceVapeurCumul, csvDecimalSeparator)).append(separator)
                .append(dec(CoUtils.round(position * 1000, 2), csvDecimalSeparator)).append(separator)
                .append(" ").append(separator)
                .append(dec(pressionVapeurInterface, csvDecimalSeparator)).append(separator)
                .append(dec(pressionVapeurSaturante, csvDecimalSeparator)).append(separator)
                .append(dec(pressionVapeurGradiant, csvDecimalSeparator)).append(separator)
                .append(dec(CoUtils.round(epaisseurEquivalente * 1000, 2), csvDecimalSeparator))
                .toString();
        return csvString;
    }

    /**
     * Replaces every literal "." in the String.valueOf text. With "," a value of 0.125 becomes
     * "0,125", 1.0E-4 becomes "1,0E-4", and null becomes "null". String fields such as muCorrige
     * go through the same replacement.
     */
    private static String dec(Object value, String csvDecimalSeparator) {
        return String.valueOf(value).replace(".", csvDecimalSeparator);
    }

}
