package com.vallarex.model.lca;

import com.vallarex.model.workpackage.Workpackage;

import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LcaUtils {

    /**
     * Read once, when the class loads.
     */
    static int currentYear = Year.now().getValue();

    /**
     * Indique si le taux de remplacement est arrondi à l'entier supérieur.
     * @return false
     */
    public static boolean getReplacementRatioRoundedToNextInteger() {
        return false;
    }
    /**
     * Compute the lcaFactor for the remplacement rateio
     * @param replacementRatioRoundedToNextInteger True if config option is rounded to next integer
     * @param year Plannified replacement year
     * @param lifeTimeExpectancy 
     * @param lifeTime 
     * @return the LCA factor
     */
    public static float computeLcaFactor(boolean replacementRatioRoundedToNextInteger, Integer year, 
            int lifeTimeExpectancy, int lifeTime) {
        // The factor is 1 when the lifetime covers the expectancy. Otherwise it is expectancy over
        // lifetime: 50 and 30 give 1.667, or 2 when rounded up.
        float lcaFactor=0f;
       
        if(lifeTimeExpectancy > 0 && lifeTime>0){
            if (lifeTimeExpectancy <= lifeTime) {
                lcaFactor = 1;//no more need to change the material
            } else if (replacementRatioRoundedToNextInteger) {
                lcaFactor = (float)Math.ceil((float) lifeTimeExpectancy/lifeTime);
            } else {//Default
                lcaFactor = (float) lifeTimeExpectancy / (float) lifeTime;
            }
            if (year == null) {
                if ((lcaFactor < 1)) {
                    lcaFactor++;
                }
            }
        }else{
            // A non-positive expectancy or lifetime is logged to the console, and the
            // factor falls back to 1.
            System.out.println("computeLcaFactor problem - incorrect values, lifeTimeExpectancy: "+lifeTimeExpectancy+"  lifetime:"+lifeTime);
            lcaFactor=1;
        }
        return lcaFactor;
    }
    
    /**
     * 
     * @param indicatorProvider
     * @param requestedPhases
     * @param requestedIndicators
     * @param requestedWpCodes
     * @param lcaValuesMapPerWorpackageCode
     * @return rmap with lcaValuesMap for main workpackages
     */
    public static Map<String, LcaValuesMap> sumCoconIndicatorValuesPerWorkpackage(ILcaCoconIndicatorProvider indicatorProvider, 
                    List<LcaPhase> requestedPhases,
                    List<LcaCoconIndicator> requestedIndicators,
                    List<String> requestedWpCodes,
                    Map<String, LcaValuesMap> lcaValuesMapPerWorpackageCode) {
        // Insertion order follows the main workpackage list. A main workpackage with nothing
        // requested gets no entry.
        Map<String, LcaValuesMap> lcaValuesMapRegroupedPerMainWorpackage = new LinkedHashMap<>();
        
        List<Workpackage> mainWorkpackageList = Workpackage.getMainWorkpackageList();        
        for (Workpackage mainWorkpackage : mainWorkpackageList) {              
             // Only direct children are summed; deeper descendants are not visited.
             List<Workpackage> subWorkpackageList = mainWorkpackage.getChildren(); 
             List<LcaValuesMap> toSum = new ArrayList<>();
             //additionne les valeurs du wp master
               if (requestedWpCodes.contains(mainWorkpackage.getCode())) { 
                   LcaValuesMap lcavalues = lcaValuesMapPerWorpackageCode.get(mainWorkpackage.getCode());
                   if (lcavalues != null) {
                       toSum.add(lcavalues); 
                   }       
               }
               if(subWorkpackageList != null) {
                    for (Workpackage subWorkpackage : subWorkpackageList) {
                        if (requestedWpCodes.contains(subWorkpackage.getCode())) { 
                             LcaValuesMap subWpLcavalues = lcaValuesMapPerWorpackageCode.get(subWorkpackage.getCode());
                             if (subWpLcavalues != null) {
                                 toSum.add(subWpLcavalues);
                             }
                        }
                    }
               }
                if (!toSum.isEmpty()) {
                    LcaValuesMap   lcaValuesMapSum = LcaValuesMap.sum(indicatorProvider, indicatorProvider.getLabel(), requestedPhases,requestedIndicators,toSum);
                    lcaValuesMapRegroupedPerMainWorpackage.put(mainWorkpackage.getCode(), lcaValuesMapSum);
                }
        }
        return lcaValuesMapRegroupedPerMainWorpackage;
    }
    
    /**
     * Flattens the tree breadth-first with the root first. A root with subs [a, b], where a has
     * [c], gives [root, a, b, c]. Null entries stay in the list but are not expanded.
     */
    public static List<LcaValuesMap> getDeepLcaValuesList(LcaValuesMap lcaValues) {
        List<LcaValuesMap> lcaValuesList = new ArrayList<>();
        if (lcaValues != null) {
            lcaValuesList.add(lcaValues);
            if (lcaValues.subLcaValuesMapList != null && lcaValues.subLcaValuesMapList.size() > 0) {
                lcaValuesList.addAll(lcaValues.subLcaValuesMapList);
                // Starts after the root, which is already expanded. The list holds at least two
                // entries here, so the first pass of the do-while is valid.
                int index = 1 ;
                do {
                    LcaValuesMap indexLcaValues = lcaValuesList.get(index);
                    if (indexLcaValues != null && indexLcaValues.subLcaValuesMapList != null) {
                        lcaValuesList.addAll(indexLcaValues.subLcaValuesMapList);
                    }
                    index ++;
                }
                while (index < lcaValuesList.size());
            }
        }
        return lcaValuesList;
    }
    
    
    /**
     * Parses a list of "code weight" entries separated by ';' into a map of phase to weight
     * @param phasesCodesToWeight
     * @return the weighted phases, or null if the input is null or empty
     */
    public static  Map<LcaPhase, Float> getPhasesWeightedMap(String phasesCodesToWeight){
        // The expected format is "code weight;code weight", e.g. "A1_A3 0.5;D 1" gives {A1_A3=0.5,
        // D=1.0}. An unknown code maps under a null key, and a missing weight or a bad number
        // throws. A repeated code keeps its first position and takes the last weight.
        if(phasesCodesToWeight!=null && phasesCodesToWeight.length()>0){
            Map<LcaPhase, Float> phasesWeightedMap = new LinkedHashMap<>();
            String[] lcaPhasesCodes = phasesCodesToWeight.split(";");
            for (String phaseCodeAndWeightString : lcaPhasesCodes) {
                String[] phaseCodeAndWeight = phaseCodeAndWeightString.split(" ");
                LcaPhase phase = LcaPhase.getPhaseForCode(phaseCodeAndWeight[0]);
                Float f = Float.valueOf(phaseCodeAndWeight[1]);
                phasesWeightedMap.put(phase, f);
            }
            return phasesWeightedMap;
        }else{
            return null;
        }
    }

    
    /**
     * Nombre de remplacement = DVP/DVT
     */
    public static int nbRemplacements(Integer dvp, int dvt) {
       // A null planned duration counts as one replacement. Otherwise the result is
       // floor(dvp/dvt), so 50 and 30 give 1.
       if (dvp == null) {
           return 1;
       } else{
           return (int) Math.floor(Float.valueOf(dvp)/Float.valueOf(dvt));
       }
    }
 }
