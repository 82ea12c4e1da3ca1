package com.vallarex.model.library.mathieres;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.AbstractLiLibrary;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiEquipmentLibrary;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.ILiServiceLibrary;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.scene.paint.Color;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class Mathieres extends AbstractLiLibrary implements ILiMaterialLibrary, ILiEquipmentLibrary, ILiServiceLibrary
{
    /**
     * Stays null until getFluideFrigoList first fills it.
     */
    List<ILiService> fluideFrigoList = null;

    /**
     * The by-family maps are LinkedHashMaps, so iteration follows insertion order. The by-parent
     * maps are HashMaps and give no order.
     */
    private Map<CoUniqueId, List<ILiMaterial>>        materialByFamilyMap               = new LinkedHashMap<>();
    private List<ILiMaterial>                         allMaterialList                   = new ArrayList<>();
    private List<ILiMaterialFamily>                   allMaterialFamiliesList           = new ArrayList<>();
    protected Map<CoUniqueId, List<ILiMaterialFamily>>materialFamilyByParentMap         = new HashMap<>();

    private Map<CoUniqueId, List<ILiEquipment>>       equipmentTypeByFamilyMap          = new LinkedHashMap<>();
    private List<ILiEquipment>                        allEquipmentList                  = new ArrayList<>();
    private List<ILiEquipmentFamily>                  allEquipmentFamiliesList          = new ArrayList<>();
    protected Map<CoUniqueId, List<ILiEquipmentFamily>>equipmentTypeFamilyByParentMap   = new HashMap<>();

    private Map<CoUniqueId, List<ILiService>>         serviceByFamilyMap                = new LinkedHashMap<>();
    private List<ILiService>                          allServiceList                    = new ArrayList<>();
    private List<ILiServiceFamily>                    allServiceFamiliesList            = new ArrayList<>();
    protected Map<CoUniqueId, List<ILiServiceFamily>> serviceFamilyByParentMap          = new HashMap<>();


    @Override
    public void debugDisplayLibraryContentSummary()
    {
        super.debugDisplayLibraryContentSummary();

        // Each figure is the total number of list elements across all keys, not the number of
        // keys. An item listed under several keys is counted once per list.
        int count = 0;
        for (List<ILiMaterial> list : materialByFamilyMap.values())
        {
            count += list.size();;
        }
        System.out.println("    materialByFamilyMap                  = "+count);

        count = 0;
        for (List<ILiMaterialFamily> list : materialFamilyByParentMap.values())
        {
            count += list.size();;
        }
        System.out.println("    materialFamilyByParentMap            = "+count);

        count = 0;
        for (List<ILiEquipment> list : equipmentTypeByFamilyMap.values())
        {
            count += list.size();;
        }
        System.out.println("    equipmentTypeByFamilyMap                  = "+count);

        count = 0;
        for (List<ILiEquipmentFamily> list : equipmentTypeFamilyByParentMap.values())
        {
            count += list.size();;
        }
        System.out.println("    equipmentTypeFamilyByParentMap            = "+count);

        count = 0;
        for (List<ILiService> list : serviceByFamilyMap.values())
        {
            count += list.size();;
        }
        System.out.println("    serviceByFamilyMap                  = "+count);

        count = 0;
        for (List<ILiServiceFamily> list : serviceFamilyByParentMap.values())
        {
            count += list.size();;
        }
        System.out.println("    serviceFamilyByParentMap            = "+count);

    }

    /**
     * Returns null when the fill colour is neither an HSSF nor an XSSF colour, including when the
     * style has no fill colour.
     */
    Color getCellColor(Cell cell)
    {
        Color fxColor = null ;
        CellStyle style = cell.getCellStyle();

        org.apache.poi.ss.usermodel.Color appacheColor = style.getFillBackgroundColorColor();
        if (appacheColor instanceof HSSFColor)
        {
            short[] rgb = ((HSSFColor)appacheColor).getTriplet();

            // The automatic colour is mapped to white.
            if (((HSSFColor)appacheColor).getIndex() == IndexedColors.AUTOMATIC.getIndex())
            {
                rgb[2] = 255; // Blue
                rgb[1] = 255; // Green
                rgb[0] = 255; // Red
            }
            fxColor = Color.rgb(rgb[0], rgb[1], rgb[2]);

        }
        else if (appacheColor instanceof XSSFColor)
        {
            byte[] rgb = ((XSSFColor)appacheColor).getRGB();

            // As in the HSSF branch, an automatic colour is shown as white. The masking below
            // turns (byte)255, stored as -1, back into 255.
            if (((XSSFColor)appacheColor).isAuto())
            {
                rgb[2] = (byte)255; // Blue
                rgb[1] = (byte)255; // Green
                rgb[0] = (byte)255; // Red
            }
            // bytes are signed, mask them back to 0..255
            fxColor = Color.rgb(rgb[0] & 0xFF,  rgb[1] & 0xFF, rgb[2] & 0xFF);
        }
        return fxColor;
    }


    /**
     * @param row
     * @param impactsIndicatorsBeginCol first column of the impact values
     * @param indbidonCol column checked as a flag: when set, zero values are skipped
     * @return  a map lca phase :  map of [lca Indicators, indicator  value] for this phase
     */
    public Map<LcaPhase, Map<LcaNativeIndicator, Float> > readEnviromentalImpacts(Row row, int impactsIndicatorsBeginCol, int indbidonCol)
    {
        try
        {
            Float indicBidonVal = null;

            // When this flag is set to a non-zero value, zero impact values are skipped
            Cell indBidonCell = row.getCell(indbidonCol)   ;
            if (indBidonCell!=null)
                indicBidonVal = getOptFloatFromCell(indBidonCell)   ;


            Map<LcaPhase, Map<LcaNativeIndicator, Float> > indicatorGroupMap = new LinkedHashMap<>();
            int col = impactsIndicatorsBeginCol;

            // Each pass of p consumes a fixed block of 92 columns, including p values with no
            // phase (6, 26, 30), whose values are read but dropped. Block p starts at
            // impactsIndicatorsBeginCol + (p-1)*92, so p=8 starts 644 columns after the first
            // impact column.
            for (int p=1; p <= 30; p++)
            {
                LcaPhase phase = null;
                // Several phases come up twice (A1_TO_A3 at 1 and 11, A4 at 2 and 12, A5 at 3 and
                // 13, B1_TO_B7 at 4 and 29, C1_TO_C4 at 5 and 25). A later block with at least one
                // value replaces the earlier one, but the phase keeps its first position in the
                // LinkedHashMap.
                if      (p==7)  phase =  LcaPhase.INIES_Wholelifecycle;

                else if (p==1)  phase =  LcaPhase.INIES_A1_TO_A3;
                else if (p==2)  phase =  LcaPhase.INIES_A4;
                else if (p==3)  phase =  LcaPhase.INIES_A5;

                else if (p==4)  phase =  LcaPhase.INIES_B1_TO_B7;

                else if (p==5)  phase =  LcaPhase.INIES_C1_TO_C4;

                else if (p==8)  phase =  LcaPhase.INIES_A1;
                else if (p==9)  phase =  LcaPhase.INIES_A2;
                else if (p==10) phase =  LcaPhase.INIES_A3;
                else if (p==11) phase =  LcaPhase.INIES_A1_TO_A3;
                else if (p==12) phase =  LcaPhase.INIES_A4;
                else if (p==13) phase =  LcaPhase.INIES_A5;

                else if (p==14) phase =  LcaPhase.INIES_B1;
                else if (p==15) phase =  LcaPhase.INIES_B2;
                else if (p==16) phase =  LcaPhase.INIES_B3;
                else if (p==17) phase =  LcaPhase.INIES_B4;
                else if (p==18) phase =  LcaPhase.INIES_B5;
                else if (p==19) phase =  LcaPhase.INIES_B6;
                else if (p==20) phase =  LcaPhase.INIES_B7;
                else if (p==21) phase =  LcaPhase.INIES_C1;
                else if (p==22) phase =  LcaPhase.INIES_C2;
                else if (p==23) phase =  LcaPhase.INIES_C3;
                else if (p==24) phase =  LcaPhase.INIES_C4;
                else if (p==25) phase =  LcaPhase.INIES_C1_TO_C4;

                else if (p==27) phase =  LcaPhase.INIES_D;

                else if (p==28) phase =  LcaPhase.INIES_A4_TO_A5;
                else if (p==29) phase =  LcaPhase.INIES_B1_TO_B7;

                Map<LcaNativeIndicator, Float> indicatorMap = null;
                // The column advances for every code, even when no indicator exists for it, so the
                // 92-column layout per phase holds.
                for (int i=1; i<=92; i++) // indicator codes IND1 to IND92
                {
                    String indCode = "IND"+String.valueOf(i);
                    LcaNativeIndicator indicator = LcaNativeIndicator.getIndicatorForCode(indCode);
                    if (indicator!=null)
                    {
                        Cell impactCell = row.getCell(col);
                        if (impactCell!=null)
                        {
                            Float val = getOptFloatFromCell(impactCell);

                            // With a non-zero flag, both zero and empty values are left out.
                            // Otherwise zeros are kept and only empty values are left out. A
                            // missing flag cell counts as no flag.
                            if (indicBidonVal!=null && indicBidonVal != 0f)
                            {
                                // Both 0.0 and -0.0 are treated as zero here.
                                if (val != null && val != 0)
                                {
                                    if (indicatorMap == null)
                                    {
                                        indicatorMap = new LinkedHashMap<>();
                                    }
                                    indicatorMap.put(indicator, val);
                                }
                            }
                            else
                            {
                                if (val != null )
                                {
                                    if (indicatorMap == null)
                                    {
                                        indicatorMap = new LinkedHashMap<>();
                                    }
                                    indicatorMap.put(indicator, val);
                                }
                            }
                        }
                    }
                    col++;
                }
                // A phase with no values at all gets no entry, so callers must expect absent
                // phases rather than empty maps.
                if (phase != null && indicatorMap != null)
                {
                    indicatorGroupMap.put(phase, indicatorMap);
                }
            }
            // A row with no values gives an empty map, not null.
            return indicatorGroupMap;
        }
        catch (Exception e)
        {
            // Any failure while reading the row makes the method return null, so callers must
            // handle null separately from an empty map.
            System.out.println("Exception readEnviromentalImpacts");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plain holder with no behaviour. Fields are set only by the constructor in this class.
     */
    class FamilieItem
    {
        String id;
        String label;
        String fatherId;
        int level;
        String iniesClassId;
        CoUniqueId coUniqueId;

        //constructor

        public FamilieItem(String id, String label, String fatherId, int level, String iniesClassId, CoUniqueId coUniqueId)
        {
            this.id = id;
            this.label = label;
            this.fatherId = fatherId;
            this.level = level;
            this.iniesClassId = iniesClassId;
            this.coUniqueId = coUniqueId;
        }
    }


    @Override
    public void setReadOnly (boolean value)
    {
        super.setReadOnly(value);
    }

    /**
     * These getters return the internal collections themselves, so changes made by a caller change
     * this library.
     */
    public Map<CoUniqueId, List<ILiMaterial>> getMaterialByFamilyMap()
    {
        return materialByFamilyMap;
    }

    public Map<CoUniqueId, List<ILiEquipment>> getEquipmentTypeByFamilyMap()
    {
        return equipmentTypeByFamilyMap;
    }

    public Map<CoUniqueId, List<ILiService>> getServiceByFamilyMap()
    {
        return serviceByFamilyMap;
    }

    public List<ILiMaterial> getAllMaterialList()
    {
        return allMaterialList;
    }

    public List<ILiMaterialFamily> getAllMaterialFamiliesList()
    {
        return allMaterialFamiliesList;
    }

    public List<ILiEquipment> getAllEquipmentList()
    {
        return allEquipmentList;
    }

    public List<ILiEquipmentFamily> getAllEquipmentFamiliesList()
    {
        return allEquipmentFamiliesList;
    }

    public List<ILiService> getAllServiceList()
    {
        return allServiceList;
    }

    public List<ILiServiceFamily> getAllServiceFamiliesList()
    {
         return allServiceFamiliesList;
    }

    /**
     * Built once on the first call and cached. Later calls return the same list, even if the
     * services have changed since.
     */
    public List<ILiService> getFluideFrigoList()
    {
        if (fluideFrigoList == null)
        {
            fluideFrigoList = new ArrayList<>();
            // Entries keep this order, with one getService lookup per id.
            fluideFrigoList.add(getService(new CoUniqueId("737369d2-a9b8-11ec-b909-0242ac120002")));
            fluideFrigoList.add(getService(new CoUniqueId("6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc")));
            fluideFrigoList.add(getService(new CoUniqueId("d946ff19-8580-4173-2666-722411115bd8")));
            fluideFrigoList.add(getService(new CoUniqueId("6c60affb-7554-3a00-cb99-3a020ad81c68")));
            fluideFrigoList.add(getService(new CoUniqueId("85bcb265-395a-8411-b47f-188172900411")));
            fluideFrigoList.add(getService(new CoUniqueId("99a90942-ba9e-a609-0c46-5549e7487798")));
            fluideFrigoList.add(getService(new CoUniqueId("5574660e-d583-48c3-50c0-3cbea3efe8cc")));
            fluideFrigoList.add(getService(new CoUniqueId("ab7d1bfd-053d-a964-5f78-6558807fedb9")));
            fluideFrigoList.add(getService(new CoUniqueId("3ee130e4-bcc4-b139-0129-3a53c2d2471c")));
            fluideFrigoList.add(getService(new CoUniqueId("6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc")));
            fluideFrigoList.add(getService(new CoUniqueId("be0703fe-52b7-5a78-33d7-11191d13dfdc")));
            fluideFrigoList.add(getService(new CoUniqueId("907f95ca-6256-9409-88eb-33378a1449a0")));
        }
        return fluideFrigoList;
    }

    /**
     * Replaces all LCA data of the material, without merging, with one element per phase and per
     * Cocon indicator, all valued 0. Counts of 1 with no missing elements make the map read as
     * complete rather than empty.
     */
    private void forceLcaValuesMapToZero(ILiMaterial material)
    {
        LcaValuesMap lcaValuesMap = material.getRawLcaValuesMap();
        lcaValuesMap.eltCount = 1;
        lcaValuesMap.missingEltCount = 0;
        
        // A fresh map is used, so any phase not returned by getAllPhases is dropped.
        lcaValuesMap.phaseDataMap = new LinkedHashMap<>();
        for (LcaPhase phase : LcaPhase.getAllPhases())
        {
            LcaValuesMap.PhaseData rawPhaseData = new LcaValuesMap.PhaseData();
            
            lcaValuesMap.phaseDataMap.put(phase.getPhaseCode(), rawPhaseData);
            rawPhaseData.phaseEltCount = 1;
            
            rawPhaseData.indicatorDataMap = new LinkedHashMap<>();
            for (LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics())
            {
                LcaValuesMap.IndicatorData rawIndicatorData = new LcaValuesMap.IndicatorData();
                
                rawPhaseData.indicatorDataMap.put(indicator.getIndicatorCode(), rawIndicatorData);
                rawIndicatorData.indicatorEltCount = 1;
                rawIndicatorData.indicatorValue = 0f;
            }
        }
    }

      
    public static void main(String[] args)
    { 
    }
}
