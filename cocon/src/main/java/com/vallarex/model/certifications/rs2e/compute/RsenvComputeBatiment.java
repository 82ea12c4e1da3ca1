/*
 * Computes life-cycle indicator results per building element for one building of the variant held
 * by the RsenvComputeMain passed in. The constructor fixes the phase EPCM_ABCD and the indicator
 * list, which grows unless the simplified method is set. performComponentsComputation walks the
 * elements under the building and finds the library type applicable to the variant. For building
 * elements with a measured quantity, it sums each component's values per phase into one
 * Rs2e_indicateur per requested indicator. Those per-element lists land in
 * rs2eIndicateursByElementMap, read through its getter; other element kinds are only printed.
 */
package com.vallarex.model.certifications.rs2e.compute;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcTransportElement;
import com.vallarex.model.certifications.rs2e.Rs2eZone;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.data.TypeSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Is used to perform computations for a "bâtiment" of the lot
 */
public class RsenvComputeBatiment 
{   private final int                                          dvp = 50; //DUREE DE VIE DU PROJET
    
    /**
     * Source of the model, the variant letter and the simplified-method flag, all read once in the
     * constructor.
     */
    private RsenvComputeMain                                   rsenvComputeMain;
    private IfcBuilding                                        ifcBuilding;
    private Integer                                            buildingIndex;
    private int                                                variantNumber;
    private Float                                              sdp;
    
    private CoconModel                                         coconModel;
    private Character                                          variantLetter;
    /**
     * The order here is the order of the Rs2e_indicateur entries built for each element.
     */
    List<LcaCoconIndicator>                                   requestedIndicators;
    /**
     * Holds only EPCM_ABCD, so the per-component phase loop runs once.
     */
    List<LcaPhase>                                            rs2ePhases;
    /**
     * Filled by addZone and keyed by zone index.
     */
    private Map<Integer,Rs2eZone>                       rs2eComputeZoneMap=new HashMap<Integer, Rs2eZone>();
    /**
     * Indicator results of performComponentsComputation, by building element.
     */
    private Map<IfcElement,List<Rs2e_indicateur>>       rs2eIndicateursByElementMap=new LinkedHashMap<IfcElement,List<Rs2e_indicateur>>();
    
    
    public RsenvComputeBatiment(RsenvComputeMain rsenvComputeMain
                              , int buildingIndex
                              , IfcBuilding ifcBuilding)
    {
        this.rsenvComputeMain = rsenvComputeMain;
        this.buildingIndex = buildingIndex ;
        this.ifcBuilding   = ifcBuilding; 
        this.coconModel    = rsenvComputeMain.coconModel;
        this.variantLetter = rsenvComputeMain.variantLetter;
        // The letter is mapped to its number through the model, in the same way as in
        // RsenvComputeMain.
        this.variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
               
        ///ATTENTION, SI LA METHODE SIMPLIFIEE EST DEMANDEE CERTAINS INDICATEURS NE DOIVENT PAS ETRE INCLUS
        //Liste des indicateurs demandés
        
        requestedIndicators = new ArrayList<LcaCoconIndicator>();  
        
        requestedIndicators.add(LcaCoconIndicator.GWP);
        requestedIndicators.add(LcaCoconIndicator.ODP);
        requestedIndicators.add(LcaCoconIndicator.EP);
        requestedIndicators.add(LcaCoconIndicator.POCP);
        requestedIndicators.add(LcaCoconIndicator.ADPE);
        requestedIndicators.add(LcaCoconIndicator.WAP);
        requestedIndicators.add(LcaCoconIndicator.AIP);
        requestedIndicators.add(LcaCoconIndicator.PERT);
        requestedIndicators.add(LcaCoconIndicator.PENRT);
        requestedIndicators.add(LcaCoconIndicator.PET);
        requestedIndicators.add(LcaCoconIndicator.WAC);
        requestedIndicators.add(LcaCoconIndicator.WAP);
        requestedIndicators.add(LcaCoconIndicator.HWD);
        requestedIndicators.add(LcaCoconIndicator.NHWD);
        
        // The flag is read only here, so setSimplifiedMethod must be called on the main object
        // before this constructor runs; a later change leaves this list as it is.
        boolean simplifiedMethod = rsenvComputeMain.isSimplifiedMethod();
        if (!simplifiedMethod)
        {
            requestedIndicators.add(LcaCoconIndicator.ADPF);
            requestedIndicators.add(LcaCoconIndicator.PERE);
            requestedIndicators.add(LcaCoconIndicator.PERM);
            requestedIndicators.add(LcaCoconIndicator.PENRE);
            requestedIndicators.add(LcaCoconIndicator.PENRM);
            requestedIndicators.add(LcaCoconIndicator.SM);
            requestedIndicators.add(LcaCoconIndicator.RSF);
            requestedIndicators.add(LcaCoconIndicator.NRSF);
            requestedIndicators.add(LcaCoconIndicator.CRU);
            requestedIndicators.add(LcaCoconIndicator.MFR);
            requestedIndicators.add(LcaCoconIndicator.MER);
            requestedIndicators.add(LcaCoconIndicator.EET); 
        }
        rs2ePhases = new ArrayList<LcaPhase>();
        
        rs2ePhases.add(LcaPhase.EPCM_ABCD);
        
    }
    
    public void    setSdp(Float sdp)
    {
        this.sdp=sdp;
    } 
    
    /**
     * La méthode performComponentsComputation sert à effectuer les calculs des indicateurs
     * pour les matériaux constituant les composants.
     */
    public void performComponentsComputation()
    {   List<IfcElement> allElements;
        int           zoneIndex;
        int           i;
        Class<?>      cl;
        

        allElements = XfcSpatialStructureElement.getElementsIncludingDescendants(ifcBuilding);
        
        for (IfcElement ifcElement:allElements)
        {   cl=ifcElement.getClass();
            // Elements with no type applicable to this variant are skipped entirely, including
            // sites and equipment, which are then not even printed.
            TypeSearchResult typeSearchResult = coconModel.getLiTypeApplicableForVariantLetterAndIfcElement(variantLetter,ifcElement);
            if (typeSearchResult.isFound())
            {
                // The test uses the runtime class, so every subclass of IfcBuildingElement goes
                // this way; the equipment and site checks run only when this one fails.
                if (IfcBuildingElement.class.isAssignableFrom(cl)) 
                {   //in IfcBuildingElement we assume that a Type exist !
                    
                    zoneIndex = 0;
                    
                    List<Rs2e_indicateur>                 cc_indicateurs_list = new ArrayList<Rs2e_indicateur>();  //résultats organisés par indicateur 
                    Map<LcaPhase,Double>                  P_PRIM_NR_phase_acv_valueMap = new LinkedHashMap<LcaPhase,Double>();
                    
                    
                    // The cast throws ClassCastException if the found type is not an
                    // ILiBuildingEltType.
                    ILiBuildingEltType buildingEltType = (ILiBuildingEltType) typeSearchResult.getAssignableType();

                    String unit = buildingEltType.getUnit();
                    IMxComputedMeasure measure = coconModel.computeMeasureForElement(ifcElement, variantLetter.charValue());
                    // The element stays out of the result map when both unit and measure are null,
                    // and also below when the measure or its standard value is null.
                    if (null == unit && null == measure)
                    {  // nothing to do
                       
                    } else
                    {
                        Float qty = measure != null ? measure.getStdValue() : null;
                        if (qty != null) {
                            // Type-level computation that takes the measured quantity qty and the
                            // project lifetime dvp of 50 as arguments.
                            buildingEltType.computeCoconIndicatorValues(
                                            null, rs2ePhases, requestedIndicators, null, E_Rs2e_contributeur.MAT_OR_EQT, variantLetter, dvp, qty, E_LcaReferentiel.getByDefault(), null);

                            //pour chaque indicateur organisation des résultats
                            for (LcaCoconIndicator lcaCocoIndicator:requestedIndicators)
                            {  List<ILiComponent>                componentsList;
                               Rs2e_indicateur                   rs2e_indicateur;
                                           
                               // The flattened component list is fetched again for each indicator.
                               componentsList = buildingEltType.getAllComponentsFlatList();
                               
                               // One entry per requested indicator is added even when no component
                               // contributes, in which case its phase map stays empty.
                               rs2e_indicateur =  new Rs2e_indicateur(lcaCocoIndicator.getLongLabel(), lcaCocoIndicator.getCoconUnit());
                               cc_indicateurs_list.add(rs2e_indicateur);
                               
                               for (ILiComponent component: componentsList)
                               {
                                   ILiMaterial iLiMaterial = component.getMaterial();
                                   String idFdes = iLiMaterial.getIdFdesInies();
                                   // Components whose material returns a null idFdes add nothing,
                                   // and getMaterial must not return null here.
                                   if (idFdes != null)
                                   {
                                       iLiMaterial.getWorkpackageCode();
                                       iLiMaterial.getLabel();
                                       component.getQuantity();
                                       // Component values use factor 1 rather than qty, so they do
                                       // not change with the element's measured quantity.
                                       float factor = 1.0f;
                                       // Computes all requested indicators for the component, but
                                       // only lcaCocoIndicator is read from the result, so this
                                       // call runs once per indicator and component.
                                       LcaValuesMap lcaValuesMap = component.computeCoconIndicatorValues(
                                                    null, rs2ePhases, requestedIndicators, null, E_Rs2e_contributeur.MAT_OR_EQT, variantLetter, dvp, factor, E_LcaReferentiel.getByDefault(), null);
                                        
                                       for (LcaPhase lcaPhase:rs2ePhases)
                                       {  
                                          
                                          // A null result means there is no value for this phase
                                          // and indicator, and the sum is left unchanged.
                                          LcaValuesMap.IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(lcaPhase,lcaCocoIndicator);
                                          if (indicatorData != null) 
                                          {   
                                            // The value passes through float, so it carries float
                                            // precision into the double sum.
                                            double valeur=(double)indicatorData.indicatorValue.floatValue();                                      
                                            // Sums across components: two components giving 10 and
                                            // 4 for EPCM_ABCD leave 14 in this indicator.
                                            rs2e_indicateur.addValeur(lcaPhase,valeur);
                                          }
                                       }
                                   }    
                                   
                                   
                               }
                               
                            }                    
                            // A second put for the same element would replace its list, and the
                            // LinkedHashMap keeps elements in visiting order.
                            rs2eIndicateursByElementMap.put(ifcElement, cc_indicateurs_list);
                        }
                   
                    }//fin buildingElement
                    
                }
                else
                {
                    // Equipment elements produce only a console line and no indicator results.
                    if (IfcDistributionElement.class.isAssignableFrom(cl)
                    || IfcTransportElement.class.isAssignableFrom(cl))
                    {
                        System.out.println("----- Equipement : " + ifcElement.getClassName());
                    }
                    else
                        {
                            // Sites and every remaining element kind also produce only a console
                            // line.
                            if (IfcSite.class.isAssignableFrom(cl))
                            {
                                   System.out.println(" PARCELLE----- : " + ifcElement.getClassName());
                                   
                                   zoneIndex = 0;
                                   i = 1;
                             
                            } else {
                                System.out.println("----- ??? : " + ifcElement.getClassName());
                            } 
                        }
                }

            }
        }
    }
    
    /**
     * Returns the field itself rather than a copy, so callers see later additions, and any changes
     * they make show up here.
     */
    public Map<IfcElement,List<Rs2e_indicateur>> getRs2eIndicateursByElementMap()
    {
        return rs2eIndicateursByElementMap;
    }
    
    /**
     * A zone whose index is already stored replaces the earlier one.
     */
    public void addZone(Rs2eZone rs2eComputeZone)
    {
        rs2eComputeZoneMap.put(rs2eComputeZone.getZoneIndex(),rs2eComputeZone);
    
    }
    
}
