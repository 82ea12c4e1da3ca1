package com.vallarex.model.library.mathieres;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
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
import com.vallarex.model.utils.ZipDirectory;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Mathi&egrave;res Library
 */
public class Mathieres extends AbstractLiLibrary implements ILiMaterialLibrary, ILiEquipmentLibrary, ILiServiceLibrary {

	private Map<CoUniqueId, List<ILiMaterial>>   materialByFamilyMap    = new LinkedHashMap<CoUniqueId, List<ILiMaterial>>();
	private List<ILiMaterial> allMaterialList = new ArrayList<>();
	protected Map<CoUniqueId, List<ILiMaterialFamily>> materialFamilyByParentMap = new HashMap<>();
	private Map<CoUniqueId, List<ILiEquipment>>   equipmentTypeByFamilyMap    = new LinkedHashMap<CoUniqueId, List<ILiEquipment>>();
	private List<ILiEquipment> allEquipmentList = new ArrayList<>();
	protected Map<CoUniqueId, List<ILiEquipmentFamily>> equipmentTypeFamilyByParentMap = new HashMap<>();
	private Map<CoUniqueId, List<ILiService>>  serviceByFamilyMap = new LinkedHashMap<CoUniqueId, List<ILiService>>();
	private List<ILiService> allServiceList = new ArrayList<>();
	protected Map<CoUniqueId, List<ILiServiceFamily>>    serviceFamilyByParentMap = new HashMap<>();
	protected LinkedHashMap<String, MathieresSource>              mathieresSourcesMap        = new LinkedHashMap<String, MathieresSource>();

	/**
	 * Mathi&egrave;res library serialisation from current java heap to external
	 * files <br>
	 * Labels, descriptions and LCA values are written to separate .dat files in the
	 * library directory, the library data model to libraryDatPath, then the
	 * directory is zipped
	 *
	 * @param libraryDatPath full path of the library data file
	 * @return null on success, an error message otherwise
	 */
	 public ICoMsg serialise(String libraryDatPath) {
		// Returns null on success. Any exception aborts the rest of the method and returns an
		// ERROR message, leaving files already written in place. The call also changes the
		// in-memory library: the en/es labels and descriptions and the raw LCA phase data of every
		// item with an id are cleared.
		ICoMsg msgResult = null;
		try {
			long startTime = System.currentTimeMillis();
			// The output directory is the parent of the library path. For example, a library path
			// of /x/lib/m.dat gives dirPath /x/lib/, zipName lib.zip and zipFilePath /x/lib.zip,
			// so the zip sits beside the directory it compresses.
			String dirPath = new File(this.getLibraryPath()).getParent()+File.separator;
			String zipName = new File(dirPath).getName()+"."+"zip";
			String zipFilePath = new File(dirPath).getParent()+File.separator+ zipName;
			MathieresData mathieresData = new MathieresData();
			// These are references, not copies. The clearing done further down on the same item
			// objects is therefore what ends up in libraryDatPath.
			mathieresData.materialByFamilyMap          = this.materialByFamilyMap;
			mathieresData.materialFamilyByParentMap    = this.materialFamilyByParentMap;
			mathieresData.equipmentTypeByFamilyMap     = this.equipmentTypeByFamilyMap;
			mathieresData.equipmentTypeFamilyByParentMap = this.equipmentTypeFamilyByParentMap;
			mathieresData.serviceByFamilyMap           = this.serviceByFamilyMap;
			mathieresData.serviceFamilyByParentMap     = this.serviceFamilyByParentMap;
			mathieresData.mathieresSourcesMap          = this.mathieresSourcesMap;

			Map<String, String> frMatLabelMap = new HashMap<>();
			Map<String, String> frEqtLabelMap = new HashMap<>();
			Map<String, String> frSrvLabelMap = new HashMap<>();
			Map<String, String> enMatLabelMap = new HashMap<>();
			Map<String, String> enEqtLabelMap = new HashMap<>();
			Map<String, String> enSrvLabelMap = new HashMap<>();
			Map<String, String> esMatLabelMap = new HashMap<>();
			Map<String, String> esEqtLabelMap = new HashMap<>();
			Map<String, String> esSrvLabelMap = new HashMap<>();
			Map<String, String> frMatDescMap = new HashMap<>();
			Map<String, String> frEqtDescMap = new HashMap<>();
			Map<String, String> frSrvDescMap = new HashMap<>();
			Map<String, String> enMatDescMap = new HashMap<>();
			Map<String, String> enEqtDescMap = new HashMap<>();
			Map<String, String> enSrvDescMap = new HashMap<>();
			Map<String, String> esMatDescMap = new HashMap<>();
			Map<String, String> esEqtDescMap = new HashMap<>();
			Map<String, String> esSrvDescMap = new HashMap<>();
			// These lists are local and distinct from the fields of the same name. They collect
			// only the items with a non-empty id, and only those items get separate files and are
			// stripped below.
			List<ILiMaterial> allMaterialList = new ArrayList<>();
			List<ILiEquipment> allEquipmentList = new ArrayList<>();
			List<ILiService> allServiceList = new ArrayList<>();

			// Families are visited in the insertion order of the LinkedHashMap. If two items share
			// an id, the later one replaces the earlier entry in each label and description map.
			for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : this.materialByFamilyMap.entrySet()) {
				List<ILiMaterial> materialList = entry.getValue();
				for(ILiMaterial material : materialList) {
					String matId = material.getUniqueId().getIdValue();
					// Items with a null or empty id get no label, description or LCA file. They
					// keep all their data inside the model file.
					if (matId != null && matId.length() > 0) {
						allMaterialList.add(material);
						frMatLabelMap.put(matId, material.getLabel("fr",true));
						enMatLabelMap.put(matId, material.getLabel("en",true));
						esMatLabelMap.put(matId, material.getLabel("es",true));
						frMatDescMap.put(matId, material.getDescription("fr",true));
						enMatDescMap.put(matId, material.getDescription("en",true));
						esMatDescMap.put(matId, material.getDescription("es",true));
					}
				}
			}
			for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : this.equipmentTypeByFamilyMap.entrySet()) {
				List<ILiEquipment> equipList = entry.getValue();
				for(ILiEquipment equip : equipList) {
					String equipId = equip.getUniqueId().getIdValue();
					if (equipId != null && equipId.length() > 0) {
						allEquipmentList.add(equip);
						frEqtLabelMap.put(equipId, equip.getLabel("fr",true));
						enEqtLabelMap.put(equipId, equip.getLabel("en",true));
						esEqtLabelMap.put(equipId, equip.getLabel("es",true));
						frEqtDescMap.put(equipId, equip.getDescription("fr",true));
						enEqtDescMap.put(equipId, equip.getDescription("en",true));
						esEqtDescMap.put(equipId, equip.getDescription("es",true));
					}
				}
			}
			for(Map.Entry<CoUniqueId, List<ILiService>> entry : this.serviceByFamilyMap.entrySet()) {
				List<ILiService> serviceList = entry.getValue();
				for(ILiService service : serviceList) {
					String servId = service.getUniqueId().getIdValue();
					if (servId != null && servId.length() > 0) {
						allServiceList.add(service);
						frSrvLabelMap.put(servId, service.getLabel("fr",true));
						enSrvLabelMap.put(servId, service.getLabel("en",true));
						esSrvLabelMap.put(servId, service.getLabel("es",true));
						frSrvDescMap.put(servId, service.getDescription("fr",true));
						enSrvDescMap.put(servId, service.getDescription("en",true));
						esSrvDescMap.put(servId, service.getDescription("es",true));
					}
				}
			}

			//--- write material labels and descriptions, one file per language
			FileOutputStream fos_mat_fr = new FileOutputStream(dirPath+"mat_fr_label."+"dat");
			BufferedOutputStream br_mat_fr = new BufferedOutputStream(fos_mat_fr);
			ObjectOutputStream oos_mat_fr = new ObjectOutputStream(br_mat_fr);
			oos_mat_fr.writeObject(frMatLabelMap);
			oos_mat_fr.flush();
			oos_mat_fr.close();
			FileOutputStream fos_mat_en = new FileOutputStream(dirPath+"mat_en_label."+"dat");
			BufferedOutputStream br_mat_en = new BufferedOutputStream(fos_mat_en);
			ObjectOutputStream oos_mat_en = new ObjectOutputStream(br_mat_en);
			oos_mat_en.writeObject(enMatLabelMap);
			oos_mat_en.flush();
			oos_mat_en.close();
			FileOutputStream fos_mat_es = new FileOutputStream(dirPath+"mat_es_label."+"dat");
			BufferedOutputStream br_mat_es = new BufferedOutputStream(fos_mat_es);
			ObjectOutputStream oos_mat_es = new ObjectOutputStream(br_mat_es);
			oos_mat_es.writeObject(esMatLabelMap);
			oos_mat_es.flush();
			oos_mat_es.close();

			// Each map is emptied as soon as its files are written, so its entries are released
			// before the next batch is built.
			frMatLabelMap.clear();
			enMatLabelMap.clear();
			esMatLabelMap.clear();

			FileOutputStream fos_matd_fr = new FileOutputStream(dirPath+"mat_fr_desc."+"dat");
			BufferedOutputStream br_matd_fr = new BufferedOutputStream(fos_matd_fr);
			ObjectOutputStream oos_matd_fr = new ObjectOutputStream(br_matd_fr);
			oos_matd_fr.writeObject(frMatDescMap);
			oos_matd_fr.flush();
			oos_matd_fr.close();
			FileOutputStream fos_matd_en = new FileOutputStream(dirPath+"mat_en_desc."+"dat");
			BufferedOutputStream br_matd_en = new BufferedOutputStream(fos_matd_en);
			ObjectOutputStream oos_matd_en = new ObjectOutputStream(br_matd_en);
			oos_matd_en.writeObject(enMatDescMap);
			oos_matd_en.flush();
			oos_matd_en.close();
			FileOutputStream fos_matd_es = new FileOutputStream(dirPath+"mat_es_desc."+"dat");
			BufferedOutputStream br_matd_es = new BufferedOutputStream(fos_matd_es);
			ObjectOutputStream oos_matd_es = new ObjectOutputStream(br_matd_es);
			oos_matd_es.writeObject(esMatDescMap);
			oos_matd_es.flush();
			oos_matd_es.close();

			frMatDescMap.clear();
			enMatDescMap.clear();
			esMatDescMap.clear();

			FileOutputStream fos_eqt_fr = new FileOutputStream(dirPath+"eqt_fr_label."+"dat");
			BufferedOutputStream br_eqt_fr = new BufferedOutputStream(fos_eqt_fr);
			ObjectOutputStream oos_eqt_fr = new ObjectOutputStream(br_eqt_fr);
			oos_eqt_fr.writeObject(frEqtLabelMap);
			oos_eqt_fr.flush();
			oos_eqt_fr.close();
			FileOutputStream fos_eqt_en = new FileOutputStream(dirPath+"eqt_en_label."+"dat");
			BufferedOutputStream br_eqt_en = new BufferedOutputStream(fos_eqt_en);
			ObjectOutputStream oos_eqt_en = new ObjectOutputStream(br_eqt_en);
			oos_eqt_en.writeObject(enEqtLabelMap);
			oos_eqt_en.flush();
			oos_eqt_en.close();
			FileOutputStream fos_eqt_es = new FileOutputStream(dirPath+"eqt_es_label."+"dat");
			BufferedOutputStream br_eqt_es = new BufferedOutputStream(fos_eqt_es);
			ObjectOutputStream oos_eqt_es = new ObjectOutputStream(br_eqt_es);
			oos_eqt_es.writeObject(esEqtLabelMap);
			oos_eqt_es.flush();
			oos_eqt_es.close();

			frEqtLabelMap.clear();
			enEqtLabelMap.clear();
			esEqtLabelMap.clear();

			FileOutputStream fos_eqtd_fr = new FileOutputStream(dirPath+"eqt_fr_desc."+"dat");
			BufferedOutputStream br_eqtd_fr = new BufferedOutputStream(fos_eqtd_fr);
			ObjectOutputStream oos_eqtd_fr = new ObjectOutputStream(br_eqtd_fr);
			oos_eqtd_fr.writeObject(frEqtDescMap);
			oos_eqtd_fr.flush();
			oos_eqtd_fr.close();
			FileOutputStream fos_eqtd_en = new FileOutputStream(dirPath+"eqt_en_desc."+"dat");
			BufferedOutputStream br_eqtd_en = new BufferedOutputStream(fos_eqtd_en);
			ObjectOutputStream oos_eqtd_en = new ObjectOutputStream(br_eqtd_en);
			oos_eqtd_en.writeObject(enEqtDescMap);
			oos_eqtd_en.flush();
			oos_eqtd_en.close();
			FileOutputStream fos_eqtd_es = new FileOutputStream(dirPath+"eqt_es_desc."+"dat");
			BufferedOutputStream br_eqtd_es = new BufferedOutputStream(fos_eqtd_es);
			ObjectOutputStream oos_eqtd_es = new ObjectOutputStream(br_eqtd_es);
			oos_eqtd_es.writeObject(esEqtDescMap);
			oos_eqtd_es.flush();
			oos_eqtd_es.close();

			frEqtDescMap.clear();
			enEqtDescMap.clear();
			esEqtDescMap.clear();

			//--- write service labels and descriptions, one file per language
			FileOutputStream fos_srv_fr = new FileOutputStream(dirPath+"srv_fr_label."+"dat");
			BufferedOutputStream br_srv_fr = new BufferedOutputStream(fos_srv_fr);
			ObjectOutputStream oos_srv_fr = new ObjectOutputStream(br_srv_fr);
			oos_srv_fr.writeObject(frSrvLabelMap);
			oos_srv_fr.flush();
			oos_srv_fr.close();
			FileOutputStream fos_srv_en = new FileOutputStream(dirPath+"srv_en_label."+"dat");
			BufferedOutputStream br_srv_en = new BufferedOutputStream(fos_srv_en);
			ObjectOutputStream oos_srv_en = new ObjectOutputStream(br_srv_en);
			oos_srv_en.writeObject(enSrvLabelMap);
			oos_srv_en.flush();
			oos_srv_en.close();
			FileOutputStream fos_srv_es = new FileOutputStream(dirPath+"srv_es_label."+"dat");
			BufferedOutputStream br_srv_es = new BufferedOutputStream(fos_srv_es);
			ObjectOutputStream oos_srv_es = new ObjectOutputStream(br_srv_es);
			oos_srv_es.writeObject(esSrvLabelMap);
			oos_srv_es.flush();
			oos_srv_es.close();

			frSrvLabelMap.clear();
			enSrvLabelMap.clear();
			esSrvLabelMap.clear();

			FileOutputStream fos_srvd_fr = new FileOutputStream(dirPath+"srv_fr_desc."+"dat");
			BufferedOutputStream br_srvd_fr = new BufferedOutputStream(fos_srvd_fr);
			ObjectOutputStream oos_srvd_fr = new ObjectOutputStream(br_srvd_fr);
			oos_srvd_fr.writeObject(frSrvDescMap);
			oos_srvd_fr.flush();
			oos_srvd_fr.close();
			FileOutputStream fos_srvd_en = new FileOutputStream(dirPath+"srv_en_desc."+"dat");
			BufferedOutputStream br_srvd_en = new BufferedOutputStream(fos_srvd_en);
			ObjectOutputStream oos_srvd_en = new ObjectOutputStream(br_srvd_en);
			oos_srvd_en.writeObject(enSrvDescMap);
			oos_srvd_en.flush();
			oos_srvd_en.close();
			FileOutputStream fos_srvd_es = new FileOutputStream(dirPath+"srv_es_desc."+"dat");
			BufferedOutputStream br_srvd_es = new BufferedOutputStream(fos_srvd_es);
			ObjectOutputStream oos_srvd_es = new ObjectOutputStream(br_srvd_es);
			oos_srvd_es.writeObject(esSrvDescMap);
			oos_srvd_es.flush();
			oos_srvd_es.close();

			frSrvDescMap.clear();
			enSrvDescMap.clear();
			esSrvDescMap.clear();

			//--- write the raw LCA values of each item in its own file, in parallel
			ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*4);
			List<Future<Void>> tasks = new ArrayList<>();
			for(ILiMaterial material : allMaterialList) {
				// The anonymous class captures dirPath and the loop item, which the language
				// requires to be effectively final.
				Callable<Void> c = new Callable<Void>() {
				    @Override
				    public Void call() throws Exception {
						// Each LCA file is named after the item id alone, in the same directory as
						// the label files, with no type prefix.
						FileOutputStream fos_mat = new FileOutputStream(dirPath+material.getUniqueId().getIdValue()+"."+"dat");
						BufferedOutputStream br = new BufferedOutputStream(fos_mat);
						ObjectOutputStream oos_mat = new ObjectOutputStream(br);
						oos_mat.writeObject(material.getRawLcaValuesMap());
						oos_mat.flush();
						oos_mat.close();
						return null;
				    }
				};
				tasks.add(exec.submit(c));
			}
			for(ILiEquipment equipement : allEquipmentList) {
				Callable<Void> c = new Callable<Void>() {
				    @Override
				    public Void call() throws Exception {
						FileOutputStream fos_mat = new FileOutputStream(dirPath+equipement.getUniqueId().getIdValue()+"."+"dat");
						BufferedOutputStream br = new BufferedOutputStream(fos_mat);
						ObjectOutputStream oos_mat = new ObjectOutputStream(br);
						oos_mat.writeObject(equipement.getRawLcaValuesMap());
						oos_mat.flush();
						oos_mat.close();
						return null;
				    }
				};
				tasks.add(exec.submit(c));
			}
			for(ILiService service : allServiceList) {
				Callable<Void> c = new Callable<Void>() {
				    @Override
				    public Void call() throws Exception {
						FileOutputStream fos_mat = new FileOutputStream(dirPath+service.getUniqueId().getIdValue()+"."+"dat");
						BufferedOutputStream br = new BufferedOutputStream(fos_mat);
						ObjectOutputStream oos_mat = new ObjectOutputStream(br);
						oos_mat.writeObject(service.getRawLcaValuesMap());
						oos_mat.flush();
						oos_mat.close();
						return null;
				    }
				};
				tasks.add(exec.submit(c));
			}
			
			// All writes must have finished before the phase data is cleared below; otherwise a
			// task could serialize an already emptied map. A failed or interrupted write is passed
			// over: it stops neither this loop nor the method and does not reach the returned
			// message.
			for(Future<Void> result : tasks) {
				try {
					result.get();
				} catch (InterruptedException | ExecutionException e) {
					continue;
				}
			}
			
			// No further tasks are accepted, and the pool threads end once idle.
			exec.shutdown();
			

			//--- drop data already written to separate files before serializing the model
			for(ILiMaterial material : allMaterialList) {
				LcaValuesMap rawLcaValuesMap = material.getRawLcaValuesMap();
				// Only the phase data is emptied; the LcaValuesMap object itself stays attached to
				// the item.
				rawLcaValuesMap.phaseDataMap.clear();
				material.setLabel(null, "en"); 
				material.setLabel(null, "es"); 
				material.setDescription(null, "en"); 
				material.setDescription(null, "es"); 
			}
			for(ILiEquipment equip : allEquipmentList) {
				LcaValuesMap rawLcaValuesMap = equip.getRawLcaValuesMap();
				rawLcaValuesMap.phaseDataMap.clear();
				equip.setLabel(null, "en"); 
				equip.setLabel(null, "es"); 
				equip.setDescription(null, "en"); 
				equip.setDescription(null, "es"); 
			}
			for(ILiService srv : allServiceList) {
				LcaValuesMap rawLcaValuesMap = srv.getRawLcaValuesMap();
				rawLcaValuesMap.phaseDataMap.clear();
				srv.setLabel(null, "en"); 
				srv.setLabel(null, "es"); 
				srv.setDescription(null, "en"); 
				srv.setDescription(null, "es"); 
			}
			  
			//--- serialize library data model
			FileOutputStream fos = new FileOutputStream(libraryDatPath);
			BufferedOutputStream br = new BufferedOutputStream(fos);
			ObjectOutputStream oos = new ObjectOutputStream(br);
			oos.writeObject(mathieresData);
			oos.flush();
			oos.close();
			long endTime = System.currentTimeMillis();
			long duration = endTime -startTime;
			System.out.println("Serialise took "+duration+" milliseconds");
			// Zipping comes last so the archive contains every .dat file written into dirPath
			// above.
			ZipDirectory.compressDirectory(dirPath, zipFilePath);
		} catch (Exception e) {
			// The message is the library's user-facing French text, with the exception message
			// appended.
			String errorMessage = "La s\u00E9rialisation de la biblioth\u00E8que Mathi\u00E8res a g\u00E9n\u00E9r\u00E9 une exception : " + e.getMessage();
			msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, errorMessage );
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return msgResult;
	}

}
