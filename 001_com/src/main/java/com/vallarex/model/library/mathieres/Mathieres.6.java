package com.vallarex.model.library.mathieres;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;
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
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.LiService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Library of materials, equipments and services, with their LCA values,
 * labels and descriptions restored from serialised data files.
 */
public class Mathieres extends AbstractLiLibrary implements ILiMaterialLibrary, ILiEquipmentLibrary, ILiServiceLibrary
{

  /**
   * Map to store Materials managed by Material Families
   */
  private Map<CoUniqueId, List<ILiMaterial>> materialByFamilyMap = new LinkedHashMap<CoUniqueId, List<ILiMaterial>>();
  
  /**
   * Map to store Equipments managed by Equipment Families
   */
  private Map<CoUniqueId, List<ILiEquipment>> equipmentTypeByFamilyMap = new LinkedHashMap<CoUniqueId, List<ILiEquipment>>();
  
  /**
   * Map to store Services managed by Service Families
   */
  private Map<CoUniqueId, List<ILiService>> serviceByFamilyMap = new LinkedHashMap<CoUniqueId, List<ILiService>>();  
  
  /**
   * Sources managed in the Library in a LinkedHashMap
   */
  protected LinkedHashMap<String, MathieresSource> mathieresSourcesMap = new LinkedHashMap<String, MathieresSource>();
  
  /**
   * deserialiseMatItem(LiMaterial item)
   *   - deserialise the matItem LCA values if available
   */
  public void deserialiseMatItem(LiMaterial item)
  {
    try {
      
    	boolean stop = false;
    	
    	// Get item CoUniqueId
  	    String coUniqueId = item.getUniqueId().getIdValue();
  	    
  	    // Build the deserialise file path
	    String filePath = new File(getLibraryPath()).getParent() + File.separator + coUniqueId + "."+ "dat";
	    
	    // If a deserialise file is available
	    if(new File(filePath).exists())
	    {
	      // Get the stream of bytes from the deserialise file
	    	FileInputStream fos = new FileInputStream(filePath);
            ObjectInputStream oos = new ObjectInputStream(fos);
            
            // Convert the stream to a LcaValuesMap object
            LcaValuesMap srcLcaValuesMap = (LcaValuesMap) oos.readObject();
            
            // Close the input streams
            fos.close();
            oos.close();
            
            // Compare in the materialByFamilyMap MapValues each material CoUniqueId with the material item CoUniqueId
            for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : materialByFamilyMap.entrySet())
    		{
    		    List<ILiMaterial> matList = entry.getValue();
    		    
    		    for(ILiMaterial mat : matList)
    		    {
    		    	LiMaterial material = (LiMaterial)mat;
    		    	
    		    	// if the material CoUniqueId matches the item CoUniqueId
    		    	// --> set its LCA phase data from the source LcaValuesMap
    		    	if(material.getUniqueId().getIdValue().equals(coUniqueId)) 
        		    {
    		    		material.rawLcaValues.sourceObject = material;
    		    		
    		    		// Get the phaseDataMap from the Source LcaValuesMap
    		    		if (srcLcaValuesMap != null)
    		    		{
    		    			material.rawLcaValues.phaseDataMap = srcLcaValuesMap.phaseDataMap;
    		    			stop = true; 
    		    			break; // exit the most inner loop
    		    		}
        			}
    		    }
    			    
    		    // exit the most outer loop
    		    if (stop) return;
    		}
            
	    }
	    
    } catch(Exception e) {e.printStackTrace();}
  }
  
  /**
   * deserialiseEqtItem(LiEquipment item) 
   *   -  deserialise the Equipment item LCA values if available
   */
  public void deserialiseEqtItem(LiEquipment item)
  {
    try {
      
    	boolean stop = false;
    	
    	// Get equipment CoUniqueId
  	    String coUniqueId = item.getUniqueId().getIdValue();
  	    
  	    // Build the deserialise file path
	    String filePath = new File(getLibraryPath()).getParent() + File.separator + coUniqueId + "."+ "dat";
	    
	    // If a deserialise file is available
	    if(new File(filePath).exists())
	    {
	      // Get the stream of bytes from the deserialise file
	    	FileInputStream fos = new FileInputStream(filePath);
            ObjectInputStream oos = new ObjectInputStream(fos);
            
            // Convert the stream to a LcaValuesMap object
            LcaValuesMap srcLcaValuesMap = (LcaValuesMap) oos.readObject();
            
            // Close the input streams
            fos.close();
            oos.close();
            
            // Compare in the equipmentTypeByFamilyMap MapValues each equipment CoUniqueId with the equipment item CoUniqueId
            for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : equipmentTypeByFamilyMap.entrySet())
    		{
    		    List<ILiEquipment> eqtList = entry.getValue();
    		    
    		    for(ILiEquipment eqt : eqtList)
    		    {
    		    	LiEquipment equipment = (LiEquipment)eqt;
    		    	
    		    	// if the equipment CoUniqueId matches the item CoUniqueId
    		    	// --> set its LCA phase data from the source LcaValuesMap
    		    	if(equipment.getUniqueId().getIdValue().equals(coUniqueId)) 
        		    {
    		    		equipment.rawLcaValues.sourceObject = equipment;
    		    		
    		    		// Get the phaseDataMap from the Source LcaValuesMap
    		    		if (srcLcaValuesMap != null)
    		    		{
    		    			equipment.rawLcaValues.phaseDataMap = srcLcaValuesMap.phaseDataMap;
    		    			stop = true; 
    		    			break; // exit the most inner loop
    		    		}
        			}
    		    }
    			    
    		    // exit the most outer loop
    		    if (stop) return;
    		}
            
	    }
	    
    } catch(Exception e) {e.printStackTrace();}
  }
  
  /**
   * deserialiseSrvItem(LiService item) 
   *   -  deserialise the Service item LCA values if available
   */
  public void deserialiseSrvItem(LiService item)
  {
    try {
      
    	boolean stop = false;
    	
    	// Get service CoUniqueId
  	    String coUniqueId = item.getUniqueId().getIdValue();
  	    
  	    // Build the deserialise file path
	    String filePath = new File(getLibraryPath()).getParent() + File.separator + coUniqueId + "."+ "dat";
	    
	    // If a deserialise file is available
	    if(new File(filePath).exists())
	    {
	      // Get the stream of bytes from the deserialise file
	    	FileInputStream fos = new FileInputStream(filePath);
            ObjectInputStream oos = new ObjectInputStream(fos);
            
            // Convert the stream to a LcaValuesMap object
            LcaValuesMap srcLcaValuesMap = (LcaValuesMap) oos.readObject();
            
            // Close the input streams
            fos.close();
            oos.close();
            
            // Compare in the serviceByFamilyMap MapValues each service CoUniqueId with the service item CoUniqueId
            for(Map.Entry<CoUniqueId, List<ILiService>> entry : serviceByFamilyMap.entrySet())
    		{
    		    List<ILiService> srvList = entry.getValue();
    		    
    		    for(ILiService srv : srvList)
    		    {
    		    	LiService service = (LiService)srv;
    		    	
    		    	// if the service CoUniqueId matches the item CoUniqueId
    		    	// --> set its LCA phase data from the source LcaValuesMap
    		    	if(service.getUniqueId().getIdValue().equals(coUniqueId)) 
        		    {
    		    		service.rawLcaValues.sourceObject = service;
    		    		
    		    		// Get the phaseDataMap from the Source LcaValuesMap
    		    		if (srcLcaValuesMap != null)
    		    		{
    		    			service.rawLcaValues.phaseDataMap = srcLcaValuesMap.phaseDataMap;
    		    			stop = true; 
    		    			break; // exit the most inner loop
    		    		}
        			}
    		    }
    			    
    		    // exit the most outer loop
    		    if (stop) return;
    		}
            
	    }
	    
    } catch(Exception e) {e.printStackTrace();}
  }
  
  /**
   * deserialiseLabels()
   *  - deserialise the material, equipment and service labels of a language
   *    from the files mat_<language>_label.dat, eqt_<language>_label.dat and srv_<language>_label.dat
   */
  public void deserialiseLabels(String langCode)
  {
    deserialiseMatLabels(langCode);
    deserialiseEqtLabels(langCode);
    deserialiseSrvLabels(langCode);
  }
  
  public void deserialiseMatLabels(String langCode)
  {
	System.out.println("deserialiseMatLabels ");  
    // Build the deserialise material label file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "mat_" +  langCode + "_label."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> labelsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : materialByFamilyMap.entrySet())
        {
          List<ILiMaterial> materialList = entry.getValue();
          for(ILiMaterial m : materialList)
          {
        	LiMaterial material = (LiMaterial)m;
        	String matId = material.getUniqueId().getIdValue();
        	material.setLabel(labelsMap.get(matId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseEqtLabels(String langCode)
  {
	System.out.println("deserialiseEqtLabels ");  
    // Build the deserialise equipment label file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "eqt_" +  langCode + "_label."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> labelsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : equipmentTypeByFamilyMap.entrySet())
        {
          List<ILiEquipment> equipList = entry.getValue();
          for(ILiEquipment e : equipList)
          {
        	ILiEquipment equip = e;
        	String equipId = equip.getUniqueId().getIdValue();
        	equip.setLabel(labelsMap.get(equipId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseSrvLabels(String langCode)
  {
	System.out.println("deserialiseSrvLabels ");  
    // Build the deserialise service label file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "srv_" +  langCode + "_label."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> labelsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiService>> entry : serviceByFamilyMap.entrySet())
        {
          List<ILiService> serviceList = entry.getValue();
          for(ILiService s : serviceList)
          {
        	ILiService service = s;
        	String srvId = service.getUniqueId().getIdValue();
        	service.setLabel(labelsMap.get(srvId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  /**
   * deserialiseDescs()
   *  - deserialise the material, equipment and service descriptions of a language
   *    from the files mat_<language>_desc.dat, eqt_<language>_desc.dat and srv_<language>_desc.dat
   */
  public void deserialiseDescs(String langCode)
  {
     deserialiseMatDescs(langCode);
     deserialiseEqtDescs(langCode);
     deserialiseSrvDescs(langCode);
  }
  
  public void deserialiseMatDescs(String langCode)
  {
	System.out.println("deserialiseMatDescs"); 
    // Build the deserialise material desc file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "mat_" +  langCode + "_desc."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> descsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : materialByFamilyMap.entrySet())
        {
          List<ILiMaterial> materialList = entry.getValue();
          for(ILiMaterial m : materialList)
          {
        	LiMaterial material = (LiMaterial)m;
        	String matId = material.getUniqueId().getIdValue();
        	material.setDescription(descsMap.get(matId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseEqtDescs(String langCode)
  {
	System.out.println("deserialiseEqtDescs"); 
    // Build the deserialise equipment desc file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "eqt_" +  langCode + "_desc."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> descsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : equipmentTypeByFamilyMap.entrySet())
        {
          List<ILiEquipment> equipList = entry.getValue();
          for(ILiEquipment e : equipList)
          {
        	ILiEquipment equip = e;
        	String equipId = equip.getUniqueId().getIdValue();
        	equip.setDescription(descsMap.get(equipId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseSrvDescs(String langCode)
  {
	System.out.println("deserialiseSrvDescs"); 
    // Build the deserialise service desc file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "srv_" +  langCode + "_desc."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> descsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiService>> entry : serviceByFamilyMap.entrySet())
        {
          List<ILiService> serviceList = entry.getValue();
          for(ILiService s : serviceList)
          {
        	ILiService service = s;
        	String srvId = service.getUniqueId().getIdValue();
        	service.setDescription(descsMap.get(srvId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }

  /**
   * deserialise()
   *  - read the Mathieres data file, register its families and items in the internal maps,
   *    then load the labels and descriptions
   * @return an error message, or null when the file was read
   */
  public ICoMsg deserialise(String filePath, ICoconInitialisationProgressListener progressListener)
  {
    ICoMsg msgResult = null;
    
    File file = new File(filePath);
    
    if(!file.exists())
    {
      String m = CoconResources.formatString("Mathieres.deserialise.fileNotAvailable", filePath);
      msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
    }
    else
    {
      if (progressListener != null)
      {
        progressListener.newStepStarted(CoconResources.getString("Mathieres.deserialise.processing"), 0.1);
      }
      
      String langCode = "fr";
      if (CoconBimMainController.getPreferences() != null)
      {
        CoconBimMainController.singleton().getLanguage();
      }
      
      try {
        
        long startTime = System.currentTimeMillis();
        
        FileInputStream fis = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fis);
        ObjectInputStream ois = new ObjectInputStream(br);
        MathieresData mathieresData = (MathieresData) ois.readObject();
        
        // Register the material families and materials
        for(List<ILiMaterialFamily> materialFamilyList : mathieresData.materialFamilyByParentMap.values())
        {
          for(ILiMaterialFamily materialFamily : materialFamilyList)
          {
            addObjectToInternalMaps(materialFamily);
          }
        }
        for(List<ILiMaterial> materialList : mathieresData.materialByFamilyMap.values())
        {
          for(ILiMaterial material : materialList)
          {
            addObjectToInternalMaps(material);
          }
        }
        
        // Register the equipment families and equipments, when present
        if (mathieresData.equipmentTypeFamilyByParentMap != null)
        {
          for(List<ILiEquipmentFamily> equipmentTypeFamilyList : mathieresData.equipmentTypeFamilyByParentMap.values())
          {
            for(ILiEquipmentFamily equipmentTypeFamily : equipmentTypeFamilyList)
            {
              addObjectToInternalMaps(equipmentTypeFamily);
            }
          }
        }
        if (mathieresData.equipmentTypeByFamilyMap != null)
        {
          for(List<ILiEquipment> equipmentTypeList : mathieresData.equipmentTypeByFamilyMap.values())
          {
            for(ILiEquipment equipmentType : equipmentTypeList)
            {
              addObjectToInternalMaps(equipmentType);
            }
          }
        }
        
        // Register the service families and services
        for(List<ILiServiceFamily> serviceFamilyList : mathieresData.serviceFamilyByParentMap.values())
        {
          for(ILiServiceFamily serviceFamily : serviceFamilyList)
          {
            addObjectToInternalMaps(serviceFamily);
          }
        }
        for(List<ILiService> serviceList : mathieresData.serviceByFamilyMap.values())
        {
          for(ILiService service : serviceList)
          {
            addObjectToInternalMaps(service);
          }
        }
        
        long endTime = System.currentTimeMillis();
        System.out.println("Deserialise took " + (endTime - startTime) + " milliseconds");
        System.out.println("DESERIALIZATION MathieresData - " + filePath);
        System.out.println("------------------------------------");
        System.out.println("  materialFamilyByParentMap : " + mathieresData.materialFamilyByParentMap.size());
        System.out.println("  materialByFamilyMap       : " + mathieresData.materialByFamilyMap.size());
        System.out.println("  equipmentTypeFamilyByParent   : "
            + (mathieresData.equipmentTypeFamilyByParentMap != null ? mathieresData.equipmentTypeFamilyByParentMap.size() : 0));
        System.out.println("  equipmentTypeByFamilyMap      : "
            + (mathieresData.equipmentTypeByFamilyMap != null ? mathieresData.equipmentTypeByFamilyMap.size() : 0));
        System.out.println("  serviceFamilyByParentMap  : " + mathieresData.serviceFamilyByParentMap.size());
        System.out.println("  serviceByFamilyMap        : " + mathieresData.serviceByFamilyMap.size());
        System.out.println("------------------------------------");
        
        mathieresSourcesMap = mathieresData.mathieresSourcesMap;
        
        ois.close();
        
      }
      catch(Exception e)
      {
        String m = CoconResources.formatString("Mathieres.deserialise.exception", e.getMessage());
        msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
      
      // Labels and descriptions can only be set while the library is writable
      setReadOnly(false);
      
      deserialiseLabels(langCode);
      if (progressListener != null)
      {
        progressListener.newStepStarted("Labels", 0.05);
      }
      
      deserialiseDescs(langCode);
      if (progressListener != null)
      {
        progressListener.newStepStarted("Description", 0.05);
      }
      
      setReadOnly(true);
    }
    
    return msgResult;
  }

}
