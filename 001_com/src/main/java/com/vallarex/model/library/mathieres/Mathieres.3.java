package com.vallarex.model.library.mathieres;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.AbstractLiLibrary;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiEquipmentLibrary;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.ILiServiceLibrary;
import com.vallarex.model.library.LiEquipmentTypeFamily;
import com.vallarex.model.library.LiMaterialFamily;
import com.vallarex.model.library.LiServiceFamily;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds the material, equipment-type and service family trees from the "NomIniesCustom" sheet.
 * Each tree hangs under its own root id, which rows give as their parent in column F.
 */
public class Mathieres extends AbstractLiLibrary implements ILiMaterialLibrary, ILiEquipmentLibrary, ILiServiceLibrary {
	
	// constantes pour les 4 arbres racines
	
	static String root476Id = "476.0";		// Composant (Nomenclature Inies)
	
	/**
	 * These root ids end in ".0" because a numeric parent cell is read as "" + double, so 479
	 * reads as "479.0" and matches. The same id entered as text "479" would not match.
	 */
	static String root479Id = "479.0";		// Choix architect
	
	static String root827Id = "827.0";		// Services
	
	static String rootNeg1Id = "-1.0";		// -1 = racine de rien du tout
	
	/**
	 * This must be set before any formula cell is read, because getStringUsingFormula calls it
	 * directly.
	 */
	private FormulaEvaluator evaluator = null;
	
	/**
	 * Construit les familles de matériaux à partir de la feuille "NomIniesCustom"
	 * Le paramètre workbook doit être valide.
	 * @param pWorkbook
	 * @return Map<CoUniqueId, ILiMaterialFamily>
	 */
	private Map<CoUniqueId, ILiMaterialFamily> initMaterialFamilies(XSSFWorkbook pWorkbook) {

		// familyMap is keyed by the column G class. familySimpleIdMap is keyed by the column C id,
		// because column F refers to parents by that id.
		Map<CoUniqueId, ILiMaterialFamily> familyMap = new HashMap<>();
		Map<String, ILiMaterialFamily> familySimpleIdMap = new HashMap<>();
		// Every column C id is added on every pass, duplicates included. The list is only used to
		// tell a parent absent from the sheet from one not yet built.
		List<String> allSimpleIdList = new ArrayList<>();
		
		// On utilise la sheet customisée
		XSSFSheet sheet = pWorkbook.getSheet("NomIniesCustom");
		
		// Any exception, such as a label or L/M cell that is not text, or a non-numeric mass, ends
		// every pass. The families built up to that point are still returned.
		try{
			// build families progressively by tree level depth
			
			int depthLevel = 1;		// initialement, on commence par les enfants directs de la racine
			boolean finished = false;
			// There is one full scan of the sheet per depth level, and a row is built only on the
			// pass equal to its level. Parents are therefore always built one pass before their
			// children, whatever the row order. The loop stops on the first pass that builds
			// nothing, so if no row qualifies at some level, no deeper row is ever built.
			while (!finished) {
				boolean atLeastOneAdded = false;
				Iterator<Row> rowIt = sheet.iterator();
				while (rowIt.hasNext()) {
					Row row = rowIt.next();
					// getCell returns null only for a cell that does not exist, so a blank label
					// cell still goes through.
					if (row.getCell(1) == null) {	// Champ Label
						// si le label est vide, c'est que la ligne n'est pas un vrai item
						continue;
					}
					// Row 0 is the header row.
					if(row.getRowNum() < 1) {
						continue;
					}
					
					// 1ère fois, on fait avec le label en français
					// Puis on rectifiera avec si labels personnalisés en es & en
					String label = row.getCell(1).getStringCellValue();	// Col B - Intitule_FR
					
					// Init labels pour (es,en) si existent
					String labelEs = label;
					if (row.getCell(11) != null) {
						labelEs = row.getCell(11).getStringCellValue();	// Col L - Intitule_ES
					}					
					String labelEn = label;
					if (row.getCell(12) != null) {
						labelEn = row.getCell(12).getStringCellValue();	// Col M - Intitule_EN
					}
					
					// C'est cette clé qui est référencée comme clé parente
					String simpleId = getStringValueFromCell(row, 2); 	// Col C - ID
					allSimpleIdList.add(simpleId);
					
					// on lit l'id et le parentId
					
					int levelFromCell = 0;									
					String iniesClassString = getStringValueFromCell(row, 6);	// Col G
					if (iniesClassString != null) {
						String[] splits = iniesClassString.split("_");
						// The level is the number of "_"-separated parts minus one, so "X_Y_Z"
						// gives 2. A missing class gives 0, which never equals depthLevel, so that
						// row is never built.
						levelFromCell = splits.length-1;
					}	
					
					// On read le père parfois redéfini en manuel
					String simpleParentIdString = getStringValueFromCell(row, 5); // Col F

					// On utilise la clé iniesCode en tant qu'uniqueId
					CoUniqueId uniqueId = new CoUniqueId(iniesClassString);					
					
					// init RS2E
					String s = getStringValueFromCell(row, 14);
					String craftTrade = "";
					// Only the first word is kept, so "10 Sans lots" gives "10". A numeric cell
					// gives "10.0", and an empty cell gives "".
					if (s != null) { craftTrade = s.trim().split(" ")[0]; }	// les valeurs sont saisies comme ceci "10 Sans lots"
					
					// On lit la masse surfacique si elle existe
					String muString = getStringValueFromCell(row, 15);
					// Infinity stands for "no surface mass given".
					Float surfaceMass = Float.POSITIVE_INFINITY;
					if (muString != null && ! muString.isEmpty()) {
						// Text that is not a number throws NumberFormatException here, which ends
						// the whole build through the outer catch.
						surfaceMass = Float.valueOf(muString);
					}
					
					// on lit le père seulement si niveau en cours d'analyse est ok
					boolean readTheParent = false;
					ILiMaterialFamily parentFamily = null;

					if (depthLevel == levelFromCell) {
						// A level-1 row is accepted only with parent 476.0 or -1.0. Any other
						// level-1 row is dropped, together with all its descendants.
						if (depthLevel == 1) {
							// racine autorisée
							readTheParent = root476Id.equals(simpleParentIdString);
							
							// Parfois, les matériaux racine pointent sur un parent -1
							if (! readTheParent) {
								readTheParent = rootNeg1Id.equals(simpleParentIdString);
							}
						} else {
							parentFamily = familySimpleIdMap.get(simpleParentIdString);
							// The message appears only when the parent id appears nowhere in
							// column C. A child whose parent exists but was never built is dropped
							// silently.
							if (parentFamily == null && ! allSimpleIdList.contains(simpleParentIdString)) {
								// si parentFamily vaut NULL et Faux, c'est qu'on n'a pas trouvé le
								// parent, ce qui est très mauvais signe pour la cohérence de la BDD
								System.out.println(">>> ERREUR (?) : pas de parent trouvé pour iniesClass=" + iniesClassString + " avec pere=" + simpleParentIdString);
							}
							// A deeper row is kept only if its parent was built on an earlier
							// pass.
							readTheParent = (parentFamily != null);
						}					
					}
					
					if (readTheParent) {
						// On ajoute que que si le parent est trouvé
						
						CoUniqueId parentId = null;	// par défaut si c'est la racine
						// Root rows keep a null parent id.
						if (parentFamily != null) {
							parentId = parentFamily.getUniqueId();
						}
						
						String modifiedBy = "data.admin@library.example";
						LocalDateTime lastModified = CoConstants.DATE_2000_01_01;
						LocalDateTime dateCreated = CoConstants.DATE_2000_01_01;
						
						ILiMaterialFamily family = new LiMaterialFamily(uniqueId, label, null, parentId, modifiedBy, lastModified, dateCreated, craftTrade, iniesClassString, surfaceMass);
						family.setLabel(label, "fr");
						family.setLabel(labelEs, "es");
						family.setLabel(labelEn, "en");
						
						// If two rows at the same level share a class, the later one replaces the
						// earlier in familyMap, but both are saved.
						familyMap.put(uniqueId, family);
						
						// On mémorise la famille pour retrouver les parents des niveaux suivants
						familySimpleIdMap.put(simpleId, family);

						// On sauve la famille et on ajoute le msg dans la pile si erreur
						ICoMsg msgSave = save(family);
						// A save error is only collected. The family stays in both maps either
						// way.
						if (msgSave != null) {
							initMsgBag.addMsg(msgSave);
						}
						
						atLeastOneAdded = true;
					}
				}
				// A pass that built nothing means no deeper level can have a parent, so the scan
				// stops.
				if (! atLeastOneAdded) {
					finished = true;
				} else {
					depthLevel++;
				}
			}
			
		}catch(Exception pException ) {
			System.out.println(">> EXCEPTION EXCEL : " + pException.getMessage());
			pException.printStackTrace();	//TODO Ajouter exception dans CoMsgError ?
		}
		return familyMap;
	}
	
	/**
	 * Construit les familles de typologie de familles dans la feuille NomIniesCustom 
	 * du document Excel en entrée de paramètre 
	 * Le paramètre doit être valide.
	 * @param pWorkbook classeur d'entrée (ne pas être null)
	 * @return mapDesFamilles 
	 */
	private Map<CoUniqueId, ILiEquipmentFamily> initEquipmentTypeFamilies(XSSFWorkbook pWorkbook) {

		// This is the same depth-by-depth scan as for materials, under root 479.0 and without
		// surface mass.
		Map<CoUniqueId, ILiEquipmentFamily> familyMap = new HashMap<>();
		Map<String, ILiEquipmentFamily> familySimpleIdMap = new HashMap<>();
		List<String> allSimpleIds = new ArrayList<>();
		
		// On va lire la sheet NomIniesCustom qui est customisée
		XSSFSheet sheet = pWorkbook.getSheet("NomIniesCustom");
		
		try{
			
			int depthLevel = 1;		// initialement, on commence par les enfants directs de la racine
			boolean finished = false;
			while (! finished) {
				boolean atLeastOneAdded = false;
				Iterator<Row> rowIt = sheet.iterator();
				while (rowIt.hasNext()) {
					Row row = rowIt.next();
					if (row.getCell(1) == null) {	// Champ Label
						// si le label est vide, c'est que la ligne n'est pas un vrai item
						continue;
					}
					if(row.getRowNum() < 1) {
						continue;
					}
					
					String label = row.getCell(1).getStringCellValue();	// Col B - Intitule_FR
					
					// Init labels pour (es,en) si existent
					String labelEs = label;
					if (row.getCell(11) != null) {
						labelEs = row.getCell(11).getStringCellValue();	// Col L - Intitule_ES
					}					
					String labelEN = label;
					if (row.getCell(12) != null) {
						labelEN = row.getCell(12).getStringCellValue();	// Col M - Intitule_EN
					}
					
					// on lit l'id et le parentId
					
					String simpleId = getStringValueFromCell(row, 2); 	// Col C - ID
					allSimpleIds.add(simpleId);
					
					String iniesClass = getStringValueFromCell(row, 6);	// Col G - Classe Inies
					
					int levelFromCell = 0;
					// A row without a column G class keeps level 0 and is never built.
					if (iniesClass != null) {
						String[] splits = iniesClass.split("_");
						levelFromCell = splits.length-1;
					}
					
					String parentSimpleId = getStringValueFromCell(row, 5);	// Col F

					CoUniqueId uniqueId = new CoUniqueId(iniesClass);
					
					// init RS2E
					String s = getStringValueFromCell(row, 14);
					String craftTrade = "";
					if (s != null) { craftTrade = s.trim().split(" ")[0]; }	// les valeurs sont saisies comme ceci "10 Sans lots"
					
					// La logique de lecture du parent
					// Si la racine est connue, elle sera trouvée au premier niveau
					// Si la racine est inconnue, on va lire le parent ici
									
					// on lit le père seulement si niveau en cours d'analyse est ok
					boolean readTheParent = false;
					ILiEquipmentFamily parentFamily = null;

					if (depthLevel == levelFromCell) {
						// Level-1 rows are accepted only with parent 479.0 or -1.0.
						if (depthLevel == 1) {
							// racine autorisée
							readTheParent = root479Id.equals(parentSimpleId);
							// Parfois, les éléments racine pointent sur un parent -1
							if (! readTheParent) {
								readTheParent = rootNeg1Id.equals(parentSimpleId);
							}
						} else {
							parentFamily = familySimpleIdMap.get(parentSimpleId);
							// This is printed only when the parent id is absent from column C
							// altogether.
							if (parentFamily == null && ! allSimpleIds.contains(parentSimpleId)) {
								// si parentFamily vaut NULL et Faux, c'est qu'on n'a pas trouvé le
								// parent, ce qui est très mauvais signe pour la cohérence de la BDD
								System.out.println(">>> ERREUR (?) : pas de parent trouvé pour iniesClass=" + iniesClass + " avec pere=" + parentSimpleId);
							}
							readTheParent = (parentFamily != null);
						}				
					}
				
					if (readTheParent) {
						// On ajoute que si le parent est trouvé
						CoUniqueId parentId = null;	// par défaut si c'est la racine
						if (parentFamily != null) {
							parentId = parentFamily.getUniqueId();
						}
						
						String modifiedBy = "data.admin@library.example";
						LocalDateTime lastModified = CoConstants.DATE_2000_01_01;
						LocalDateTime dateCreated = CoConstants.DATE_2000_01_01;
						
						// Unlike the other two builders, the last argument here is the column C
						// id, not the class.
						ILiEquipmentFamily family = new LiEquipmentTypeFamily(uniqueId, label, null, parentId, modifiedBy, lastModified, dateCreated, craftTrade, simpleId);
						family.setLabel(label, "fr");
						family.setLabel(labelEs, "es");
						family.setLabel(labelEN, "en");
						
						familyMap.put(uniqueId, family);
						
						familySimpleIdMap.put(simpleId, family);

						// On sauve la famille
						ICoMsg msgSave = save(family);
						if (msgSave != null) {
							initMsgBag.addMsg(msgSave);
						}
						
						atLeastOneAdded = true;
					}
				}
				if (! atLeastOneAdded) {
					finished = true;
				} else {
					depthLevel++;
				}
			}
			
		}catch(Exception pException ) {
			System.out.println(">> EXCEPTION EXCEL : " + pException.getMessage());
			pException.printStackTrace();	//TODO Ajouter exception dans CoMsgError ?
		}
		return familyMap;
	}
	
	/**
	 * Construit les familles de familles de services à partir de la feuille "NomIniesCustom"
	 * @param pWorkbook paramètre d'entrée du workbook (ne pas être null)
	 * @return map (listeFam)
	 */
	private Map<CoUniqueId, ILiServiceFamily> initServiceFamilies(XSSFWorkbook pWorkbook) {

		// This is the same depth-by-depth scan, under root 827.0.
		Map<CoUniqueId, ILiServiceFamily> familyMap = new HashMap<>();
		Map<String, ILiServiceFamily> familySimpleIdMap = new HashMap<>();
		List<String> allSimpleIdList = new ArrayList<>();
		
		// On utilise la sheet customisée **NomIniesCustom**
		XSSFSheet sheet = pWorkbook.getSheet("NomIniesCustom");
		
		try{
			// build families progressively by tree level depth
			
			int depthLevel = 1;		// initialement, on commence par les enfants directs de la racine
			boolean finished = false;
			while (! finished) {
				boolean atLeastOneAdded = false;
				Iterator<Row> rowIt = sheet.iterator();
				while (rowIt.hasNext()) {
					Row row = rowIt.next();
					if (row.getCell(1) == null) {	// Champ Label
						// si le label est vide, c'est que la ligne n'est pas un vrai item
						continue;
					}
					if(row.getRowNum() < 1) {
						continue;
					}
					
					// 1ère fois, on fait avec le label en français
					// Puis on rectifiera avec si labels personnalisés en es & en
					String label = row.getCell(1).getStringCellValue();	// Col B - Intitule_FR
					
					// Init labels pour (es,en) si existent
					String labelEs = label;
					if (row.getCell(11) != null) {
						labelEs = row.getCell(11).getStringCellValue();	// Col L - Intitule_ES
					}					
					String labelEN = label;
					if (row.getCell(12) != null) {
						labelEN = row.getCell(12).getStringCellValue();	// Col M - Intitule_EN
					}
					
					// C'est cette clé qui est référencée comme clé parente
					String simpleId = getStringValueFromCell(row, 2); 	// Col C - ID
					allSimpleIdList.add(simpleId);
					
					// on lit l'id et le parentId
					
					String iniesClassString = getStringValueFromCell(row, 6);	// Col G
					// Rows without a column G class are skipped before their parent is read. Their
					// column C id has still been recorded above, so they count as known parents.
					if (iniesClassString != null) {
						// On saute les lignes ou il n'y a rien en col G (inutiles)
						
						// Maintenant qu'on a la classe, on calcule le niveau
						String[] splits = iniesClassString.split("_");
						int levelFromCell = splits.length-1;
						
						// Fin du calcul du niveau
	
						// On read le père parfois redéfini en manuel
						String simpleParentIdString = getStringValueFromCell(row, 5); // Col F
	
						// On utilise la clé iniesCode en tant qu'uniqueId
						CoUniqueId uniqueId = new CoUniqueId(iniesClassString);					
						
						// init RS2E
						String s = getStringValueFromCell(row, 14);
						String craftTrade = "";
						if (s != null) { craftTrade = s.trim().split(" ")[0]; }	// les valeurs sont saisies comme ceci "10 Sans lots"
						
						// on lit le père seulement si niveau en cours d'analyse est ok
						boolean readTheParent = false;
						ILiServiceFamily parentFamily = null;
	
						if (depthLevel == levelFromCell) {
							// Level-1 rows are accepted only with parent 827.0 or -1.0.
							if (depthLevel == 1) {
								// racine autorisée
								readTheParent = root827Id.equals(simpleParentIdString);
								
								// Parfois, les éléments racine pointent sur un parent -1
								if (! readTheParent) {
									readTheParent = rootNeg1Id.equals(simpleParentIdString);
								}
							} else {
								parentFamily = familySimpleIdMap.get(simpleParentIdString);
								if (parentFamily == null && ! allSimpleIdList.contains(simpleParentIdString)) {
									// si parentFamily vaut NULL et Faux, c'est qu'on n'a pas trouvé le
									// parent, ce qui est très mauvais signe pour la cohérence de la BDD
									System.out.println(">>> ERREUR (?) : pas de parent trouvé pour iniesClass=" + iniesClassString + " avec pere=" + simpleParentIdString);
								}
								readTheParent = (parentFamily != null);
							}					
						}
						
						if (readTheParent) {
							// On ajoute que que si le parent est trouvé
							
							CoUniqueId parentId = null;	// par défaut si c'est la racine
							if (parentFamily != null) {
								parentId = parentFamily.getUniqueId();
							}
							
							String modifiedBy = "data.admin@library.example";
							LocalDateTime lastModified = CoConstants.DATE_2000_01_01;
							LocalDateTime dateCreated = CoConstants.DATE_2000_01_01;
							
							ILiServiceFamily family = new LiServiceFamily(uniqueId, label, null, parentId, modifiedBy, lastModified, dateCreated, craftTrade, iniesClassString);
							family.setLabel(label, "fr");
							family.setLabel(labelEs, "es");
							family.setLabel(labelEN, "en");
							
							familyMap.put(uniqueId, family);
							
							// On mémorise la famille pour retrouver les parents des niveaux suivants
							familySimpleIdMap.put(simpleId, family);
	
							// On sauve la famille
							ICoMsg msgSave = save(family);
							if (msgSave != null) {
								initMsgBag.addMsg(msgSave);
							}
							
							atLeastOneAdded = true;
						}
					}
				}
				if (! atLeastOneAdded) {
					finished = true;
				} else {
					depthLevel++;
				}
			}
			
		}catch(Exception pException ) {
			System.out.println(">> EXCEPTION EXCEL : " + pException.getMessage());
			pException.printStackTrace();	//TODO Ajouter exception dans CoMsgError ?
		}
		return familyMap;
	}
		
	
	
	/**
	 * Retourne la chaîne de caractères contenue dans la cellule de la ligne correspondant
	 * au numéro de colonne en entrée de paramètre
	 * @param row ligne contenant la cellule à lire
	 * @param pColNum numéro de colonne de la cellule à lire (commence à partir de zéro)
	 * @return string la chaîne de caractères contenue dans la cellule ou null
	 */	
	private String getStringValueFromCell(Row row, int pColNum) {
		// A missing cell gives null.
		return getStringFromCell(row.getCell(pColNum));
	}
	
	/**
	 * Retourne null si la cellule est null ou vide.
	 * Autrement retourne sa valeur string.
	 * @param cell cellule à lire
	 */
	private String getOptStringFromCell(Cell cell) {
		if (isEmptyCell(cell)) {
			return null;
		}		
		return getStringFromCell(cell);
	}
	
	// LECTURE DES DONNEES STRING ET INT DES CELLULES DES MATIERES QUI PEUVENT ETRE FORMULE
	
	/**
	 * Retourne la chaîne de caractères contenue dans la cellule passée en parametre
	 * <br/>On retourne null si aucune cellule en entrée de parametre
	 * <br/>(si vide : "")
	 * <br/>Si type non traité ou erreur de lecture : null
	 * @param cell paramètre cellule à lire
	 * @return string la chaîne de caractères contenue dans la cellule ou null
	 */	
	//This method returns the string value of any cell passed as an argument to this method
	private String getStringFromCell(Cell cell) {
		// A null cell gives null, and a blank cell gives "". Error cells and any type not listed
		// below fall through to null.
		if (cell != null) {
			try {
				CellType cellType = cell.getCellTypeEnum();
				
				// Lecture du string dans les cellules avec formule, quel que soit leurs types de format Nombre ou Texte
				if(cellType == CellType.FORMULA){
					return getStringUsingFormula(cell);
				}
				
				if(cellType == CellType.STRING){
					return cell.getStringCellValue();
				}
				if(cellType == CellType.NUMERIC){
					// Double.toString is used, so 12 gives "12.0" and 10000000 gives "1.0E7".
					return "" + cell.getNumericCellValue();
				}
				if(cellType == CellType.BOOLEAN){
					return "" + cell.getBooleanCellValue();
				}
				if(cellType == CellType.BLANK){
					return "";
				}
				if(cellType == CellType.ERROR){
					// This prints with "\r" and no newline, then returns null below.
					System.out.print("\rERREUR dans cellule" + cell.getSheet().getSheetName() + " lig:" + cell.getRowIndex() + " col:" + cell.getColumnIndex() + " TYPE NON TRAITE CELL - cell.getCellType()=" + cell.getCellTypeEnum());
				} 
			} catch (Exception e) {
				// Any exception, including one raised while evaluating a formula, gives null.
				System.out.println(e.getMessage());
				e.printStackTrace();
				return null;
			}
		}
		return null;		
	}	

	/**
	 * Retourne vrai si la cellule listée en entrée de paramètre est null ou vide.
	 * @param pCell une cellule Cell à tester
	 * @return vrai si null ou vide
	 */	
	private boolean isEmptyCell(Cell pCell) {
		if (pCell == null) {
			return true;
		}	
		// CAS BLANK : ""
		if (pCell.getCellTypeEnum() == CellType.BLANK) {
			return true;
		}
		// CAS BLANK : " "
		String stringFromCell = getStringFromCell(pCell);
		// Null text also counts as empty, so error cells make the getOpt* helpers return null.
		if (stringFromCell == null || stringFromCell.isEmpty() || stringFromCell.trim().isEmpty()) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Retourne null si la cellule est null ou vide.
	 * Autrement retourne sa valeur entière.
	 * @param pCell une cellule à lire
	 * @return la valeur entière ou null
	 */
	private Integer getOptIntFromCell(Cell pCell) {
		if (isEmptyCell(pCell)) {
			return null;
		}
		return getIntFromCell(pCell);
	}	
	
	/**
	 * Retourne la valeur entière contenue dans la cellule (si elle contient une formule, 
	 * la valeur est lue à partir du résultat de la formule)
	 * Si la valeur lue n'est pas un entier valide : -999
	 * La fonction <b>isInt</b> de la classe <b>CoUtils</b> permet de vérifier que la valeur lue
	 * dans la cellule est bien une valeur numérique entière
	 * @param pCell cellule à lire 
	 * @return la valeur entière contenue dans une cellule avec formule ou non
	 */
	private int getIntFromCell(Cell pCell) {
	
		String strValue = null;
		// The logged row index is 0-based, while the cell reference is 1-based. A null cell logs
		// row 0 and an empty reference.
		int rowIndex = 0;
		if (pCell != null) {
			rowIndex = pCell.getRowIndex();
		}
		
		if (pCell != null && pCell.getCellTypeEnum() == CellType.FORMULA) {
			strValue = getStringUsingFormula(pCell);
		} else {
			strValue = getStringFromCell(pCell);
		}
		
		// isInt is checked on the text before any comma is replaced.
		if (strValue != null && strValue.length() > 0 && CoUtils.isInt(strValue)) {
			strValue = strValue.replace(',', '.');
			double valueDbl = Double.parseDouble(strValue);
			// The cast drops the fraction toward zero, so "12.0" from a numeric cell gives 12.
			return (int) valueDbl;
		} else {
			String cellRef = getCellRef(pCell);
			System.out.println("ligne: " + rowIndex + " cellRef:" + cellRef + " getIntFromCell - valeur invalide : " + strValue);
			// -999 marks an invalid value. Callers cannot tell it from a real -999 in the sheet.
			return -999;
		}
	}
	
	/**
	 * Retourne NULL si la cellule est vide ou NULL.
	 * Autrement retourne la valeur Float contenue dans la cellule.
	 * @param pCell cellule à lire 
	 * @return la valeur Float contenue dans une cellule avec formule ou non, ou NULL
	 */
	private Float getOptFloatFromCell(Cell pCell) {
		if (isEmptyCell(pCell)) {
			return null;
		}
		return getFloatFromCell(pCell);
	}
	
	/**
	 * Retourne la valeur Float contenue dans la cellule (si elle contient une formule, 
	 * la valeur est lue à partir du résultat de la formule)
	 * Si la valeur lue n'est pas un nombre valide : NULL
	 * La fonction <b>isFloat</b> de la classe <b>CoUtils</b> permet de vérifier que la valeur lue
	 * dans la cellule est bien une valeur numérique
	 * @param pCell cellule à lire 
	 * @return la valeur Float contenue dans une cellule avec formule ou non
	 */
	private Float getFloatFromCell(Cell pCell) {
		
		String strValue = null;
		// pCell must not be null, because it is used directly here. Only getOptFloatFromCell
		// checks it first.
		if (pCell.getCellTypeEnum() == CellType.FORMULA) {
			strValue = getStringUsingFormula(pCell);
		} else {
			strValue = getStringFromCell(pCell);
		}	
		
		if (strValue != null) {
			// The comma is replaced before isFloat runs, so "2,5" is read as 2.5.
			strValue = strValue.replace(',', '.');
			if(CoUtils.isFloat(strValue)) {
				return Float.parseFloat(strValue);
			}
		}

		String cellRef = pCell.getSheet().getSheetName() + ": " + getCellRef(pCell);
		System.out.println(cellRef + " getFloatFromCell - valeur invalide : " + strValue);
		// An invalid or unreadable value gives null after logging the sheet and cell.
		return null;
	}
	
	
	/**
	 * Return the excel cell reference using row and column, example: "[A25]"
	 * @param pCell cellule d'entrée
	 * @return si la cellule d'entrée n'est pas NULL retourne de la forme "[A25]" sinon "" (chaine de caractères vide)
	 */
	private String getCellRef(Cell pCell) {
		if (pCell != null) {
			// The reference is 1-based, so row index 24 in column 0 shows as A25.
			CellReference cellReference = new CellReference(pCell);
			String ref = cellReference.formatAsString();
		    return "[" + ref + "]";
		} else {
			return "";
		}
	}	
	
	/**
	 * Retourne la chaîne de caractères (String) issue de l'évaluation de la formule de la cellule.
	 * <br>Si évaluation formule en erreur : null
	 * <br>Si vide :  ""
	 * @param pCell cellule à lire
	 * @return String la chaîne de caractères de la cellule à lire ou null
	 */
	private String getStringUsingFormula(Cell pCell) {

		String stringCellValue = null;
		// The formula is evaluated again on every call. The result is not stored in the cell.
		CellValue cellValue = evaluator.evaluate(pCell);
		
		// Lecture des cellules quelles que soient leur définition de type en sortie, ex. Nombre ou Texte
				
		if (cellValue.getCellTypeEnum() == CellType.NUMERIC) {
			// This gives the same "12.0" form as a plain numeric cell, so ids behave alike whether
			// typed or computed.
			stringCellValue = "" + cellValue.getNumberValue();
		} else if (cellValue.getCellTypeEnum() == CellType.STRING) {
			stringCellValue = "" + cellValue.getStringValue();
		} else if (cellValue.getCellTypeEnum() == CellType.BOOLEAN) {
			stringCellValue = "" + cellValue.getBooleanValue();
		} else if (cellValue.getCellTypeEnum() == CellType.BLANK) {
			stringCellValue = "";
		} else if (cellValue.getCellTypeEnum() == CellType.ERROR) {
			// An error result gives null, and so does any result type not listed above.
			stringCellValue = null;	// erreur formule
		}
		return stringCellValue;		
	}
		
}
