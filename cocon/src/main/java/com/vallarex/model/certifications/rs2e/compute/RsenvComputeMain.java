/*
 * Holds the settings and model context for one variant's computation and collects the
 * RsenvComputeBatiment objects created for it. The constructor resolves the variant number, the
 * IFC model and the project, then looks up the project property set whose name is built from that
 * number. RsenvComputeBatiment reads coconModel and variantLetter directly, and reads the
 * simplified-method flag through isSimplifiedMethod in its constructor, so setSimplifiedMethod has
 * to come before those objects are built.
 */
package com.vallarex.model.certifications.rs2e.compute;

import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.XfcObject;

import java.util.ArrayList;
import java.util.List;

public class RsenvComputeMain 
{
    /**
     * False until set, which gives the full indicator list to buildings created afterwards.
     */
    private boolean                                            simplifiedMethod;
    /**
     * Null until setSurfaceParcelle is called.
     */
    private Double                                             surfaceParcelle;
    private List<RsenvComputeBatiment>                         rsenvComputeBatiments = new ArrayList<RsenvComputeBatiment>();
    
    /**
     * These are package-private so that RsenvComputeBatiment, in the same package, reads them
     * directly.
     */
    CoconModel                                                 coconModel;
    Character                                                  variantLetter;
    Integer                                                    variantNumber;
    IfcModel                                                   ifcModel;
    IfcProject                                                 ifcProject;
    
    /**
     * The variant letter is mapped to its number. That number names the project property set: for
     * example, variant number 2 gives VALLAREX_RS2E_VARIANT_2.
     */
    public RsenvComputeMain(CoconModel coconModel, char variantLetter)
    {   IfcPropertySetDefinition                               rsenvPset;
        String                                                 rsenvPsetName;
        
        this.coconModel = coconModel;
        this.variantLetter = variantLetter;
        this.variantNumber =  coconModel.getVariantNumberForLetter(variantLetter);
        // coconModel must return a model here, because the project is taken from it and passed to
        // the property set lookup.
        ifcModel = coconModel.getIfcModel();
        ifcProject = ifcModel.getIfcProject();
        
        rsenvPsetName = "VALLAREX_RS2E_VARIANT_" + variantNumber;
        
        rsenvPset = XfcObject.getPropOrQuantSet(ifcProject, rsenvPsetName);
        
        if (rsenvPset != null)
        {
        }
        
        
    }
    
    public void setSimplifiedMethod(boolean simplifiedMethod)
    {
        this.simplifiedMethod = simplifiedMethod;
    }
    
    public void setSurfaceParcelle(Double surfaceParcelle)
    {
        this.surfaceParcelle = surfaceParcelle;
    }
    
    public boolean isSimplifiedMethod()
    {
        return(simplifiedMethod);
    }
    
    public Double getSurfaceParcelle()
    {
        return(surfaceParcelle);
    }
    
    public CoconModel getCoconModel() {
        return coconModel;
    }
    
    public Character getVariantLetter() {
        return variantLetter;
    }
    
    public Integer getVariantNumber() {
        return variantNumber;
    }
    
    
    public IfcModel getIfcModel() {
        return ifcModel;
    }
    
    public IfcProject getIfcProject() {
        return ifcProject;
    }

    /**
     * There is no duplicate check: the same building added twice appears twice, in the order it
     * was added.
     */
    public void addBatiment(RsenvComputeBatiment rsenvComputeBatiment)
    {
        rsenvComputeBatiments.add(rsenvComputeBatiment);
    }
}
