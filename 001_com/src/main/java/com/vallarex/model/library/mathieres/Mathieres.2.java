package com.vallarex.model.library.mathieres;

import com.vallarex.CoconResources;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.AbstractLiLibrary;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiEquipmentLibrary;
import com.vallarex.model.library.ILiFamily;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.ILiServiceLibrary;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.LiEquipmentTypeFamily;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.LiMaterialFamily;
import com.vallarex.model.library.LiService;
import com.vallarex.model.library.LiServiceFamily;
import com.vallarex.model.workpackage.Workpackage;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A library filled from Excel sheets that holds materials, equipment and services together. Each
 * row becomes one of the three, depending on which family map knows its class.
 */
public class Mathieres extends AbstractLiLibrary implements ILiMaterialLibrary, ILiEquipmentLibrary, ILiServiceLibrary {

	/**
	 * Ids of the two reserved components whose LCA values are forced to zero on import.
	 */
	static String composant_reemploi = "4313916a-b0b9-4426-dfd3-06fc4170daf1";
	static String composant_vide = "c9a0ee12-5bef-f8ab-45c2-adc3562c6cfd";
	/**
	 * A tiny positive value used for density and thickness of the reserved components instead of
	 * 0.
	 */
	static float near_zero_value = 1e-11f;
	/**
	 * When true, each saved equipment row is printed.
	 */
	boolean trace = false;
	/**
	 * A null, zero or negative value means no limit. Otherwise exactly that many rows per class
	 * are kept in each sheet.
	 */
	Integer nbMaxItemsPerIniesClass = null; // limite optionnelle du nombre d'entrées importées par IniesClass
	/**
	 * Collects uuid problems, is printed at the end of each sheet read, and is not reset by
	 * initDataFromExcel.
	 */
	String errorMessages = "Errors: ";

	/**
	 * Sources keyed by source id. Insertion order decides the order in which declarant matches are
	 * added.
	 */
	protected LinkedHashMap<String, MathieresSource> mathieresSourcesMap = new LinkedHashMap<String, MathieresSource>();

	// data reading
	// ------------
	/**
	 * Évaluateur des formules Excel
	 */
	private FormulaEvaluator evaluator = null;

	/**
	 * Reads one sheet and saves one material, service or equipment per data row, depending on
	 * which family map holds the row's iniesClass. Rows are read in sheet order until the end
	 * marker or the last row.
	 */
	@SuppressWarnings("unused")
	private boolean initDataFromExcel(XSSFWorkbook workbook,
			Map<CoUniqueId, ILiMaterialFamily> materialFamilyMap,
			Map<CoUniqueId, ILiEquipmentFamily> equipmentFamilyMap,
			Map<CoUniqueId, ILiServiceFamily> serviceFamilyMap,
			String excelSheetName,
			MathieresErrorManager mathieresErrorManager) {

		XSSFSheet sheet = workbook.getSheet(excelSheetName);
		evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		Iterator<Row> rowIterator = sheet.iterator();
		Row rowHd = sheet.getRow(0);
		Iterator<Cell> cellHdIterator = rowHd.cellIterator();
		// Headers are kept in sheet order, and each attribute loop below walks them in that order.
		// So the column order in the sheet decides which setter runs last when two columns touch
		// the same field. For example, with both R and U filled, whichever column comes later sets
		// the thermal resistance.
		Map<String, Integer> mapColsNums = new LinkedHashMap<String, Integer>();
		int labelFrColNumber = -1;
		int labelEsColNumber = -1;
		int labelEnColNumber = -1;
		int iniesClassColNumber = -1;
		int impactsIndicatorsBeginCol = -1;
		int indBidonCol = -1;
		// The counter is local to this call, so the per-class limit applies per sheet.
		Map<String, Integer> iniesClassCounterMap = new HashMap<String, Integer>(); // compteur d'entrées par IniesClass

		while (cellHdIterator.hasNext()) {
			Cell cell = cellHdIterator.next();
			String s = getStringFromCell(cell);

			if (s != null && !s.trim().isEmpty()) {
				if (s.equals("libelleFr") || s.equals("libelleFrCourt") || s.equals("libelleEn") || s.equals("libelleSp") || s.equals("idFdesInies") || s.equals("fabricants")
						|| s.equals("fluideFrigo_1") || s.equals("chargeInitiale_1") || s.equals("fluideFrigo_2") || s.equals("chargeInitiale_2")
						|| s.equals("prg") || s.equals("densMoy") || s.equals("R") || s.equals("U") || s.equals("condTherm") || s.equals("chaleurSpec")
						|| s.equals("capThermSpec") || s.equals("diffusivite") || s.equals("effusivite") || s.equals("origTherm") || s.equals("poids")
						|| s.equals("origEnv") || s.equals("txBiosources") || s.equals("txBois") || s.equals("cbBio") || s.equals("lcaMalus")
						|| s.equals("iniesClass") || s.equals("cov") || s.equals("qte")|| s.equals("lotSousLotRSEnv") || s.equals("reactionFeu") || s.equals("dvt")
						|| s.equals("lng") || s.equals("lar") || s.equals("ep") || s.equals("uuid") || s.equals("unite") || s.equals("unites") || s.equals("isVerified") || s.equals("Est_Obsolete") || s.equals("idS1") || s.equals("idS2") || s.equals("idS3")
						|| s.equals("idS4") || s.equals("idS5") || s.equals("Declaration_Type") || s.equals("Norme_ID") || s.equals("country") || s.equals("PH1_IND1")
						|| s.equals("indBidon") || s.equals("nb") || s.equals("Issue_Date") || s.equals("Last_Update_Date") || s.equals("color") || s.equals("MuMoyen")
						|| s.equals("lcaUnit") || s.equals("lcaCoeff") || s.equals("DistanceTransportA4_km") || s.equals("DistanceTransportC2_DechetsRecycles_km")
						|| s.equals("DistanceTransportC2_DechetsValorises_km") || s.equals("DistanceTransportC2_DechetsElimines_km") || s.equals("Commercial_References")
						|| s.equals("prod_princ_fr") || s.equals("prod_comp_fr") || s.equals("prod_mo_fr") || s.equals("priceUF") || s.equals("priceDate")
						|| s.contentEquals("Health_Data") || s.equals("UF_Unit")) {
					// Only the listed header names are kept, and cells under any other header are
					// never read. A header that appears twice keeps the column of its last
					// occurrence.
					mapColsNums.put(s, cell.getColumnIndex());

					// memo colonnes intéressantes
					if (s.equals("libelleFr"))
						labelFrColNumber = cell.getColumnIndex();
					if (s.equals("libelleSp"))
						labelEsColNumber = cell.getColumnIndex();
					if (s.equals("libelleEn")) {
						labelEnColNumber = cell.getColumnIndex();
					} else if (s.equals("iniesClass")) {
						iniesClassColNumber = cell.getColumnIndex();
					} else if (s.equals("PH1_IND1")) {
						impactsIndicatorsBeginCol = cell.getColumnIndex();
					} else if (s.equals("indBidon")) {
						indBidonCol = cell.getColumnIndex();
					}
				}
			}
		}

		int rowNum;
		boolean dataEnd = false;
		ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 4);
		List<Future<Void>> tasks = new ArrayList<Future<Void>>();

		rowNum = 0;
		while (rowIterator.hasNext() && !dataEnd) {
			Row row = rowIterator.next();
			// rowNum lives outside the try so the catch can report the row that failed.
			rowNum = row.getRowNum();
			// rejeter is reset for each row. It is set by the class limit and by the checks after
			// the attribute loop.
			boolean rejeter = false;

			try {
				// Rows 0 to 9 are never read as data, so data starts on the eleventh sheet row. A
				// row whose first cell is absent is skipped even if other columns hold values.
				if (row.getRowNum() >= 10 && row.getCell(0) != null) {
					// A libelleFr cell reading exactly "### ZZZ" ends the sheet, and that row and
					// every row after it are ignored.
					if (row.getCell(labelFrColNumber).toString().equals("### ZZZ")) {
						dataEnd = true;
					}

					// traitement data
					if (!dataEnd) {
						Cell labelCellFr = row.getCell(labelFrColNumber);
						Cell labelCellEs = row.getCell(labelEsColNumber);
						Cell labelCellEn = row.getCell(labelEnColNumber);
						String labelFr = labelCellFr != null ? getStringFromCell(labelCellFr) : null;
						// The "\r" rewrites the same console line for each row.
						System.out.printf("\r%d %s", row.getRowNum(), labelFr);

						// uuid
						// ----
						CoUniqueId uniqueId = null;
						// The sheet must have a uuid column. Without it, every data row fails here
						// and is only logged by the catch at the end of the loop.
						Cell uuidCell = row.getCell(mapColsNums.get("uuid").intValue());

						if (uuidCell != null && uuidCell.getStringCellValue() != null) {
							String s = uuidCell.getStringCellValue().trim();

							// A 36-character value is used as is. A 32-character value gets its
							// 8-4-4-4-12 hyphens put back, so "aaaaaaaabbbbccccddddeeeeeeeeeeee"
							// becomes "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee". Any other length
							// leaves uniqueId null, and the row is then dropped by the check below
							// without a message.
							if (s.length() == 36) {
								uniqueId = new CoUniqueId(s);
							} else if (s.length() == 32) { // uuid sans tirets => recomposition
								String ss = s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-" + s.substring(16, 20) + "-" + s.substring(20, 32);
								uniqueId = new CoUniqueId(ss);
							}
						} else {
							// Only an absent or null uuid cell is reported here; a uuid of the
							// wrong length is not.
							errorMessages += "\nexcelSheetName:" + excelSheetName + " - pb uuid ligne:" + (row.getRowNum() + 1) + " uuid:" + uniqueId;
						}

						// Ajout classification pour identification de la famille
						// -------------------------------------------------------
						if (iniesClassColNumber > 0 && row.getCell(iniesClassColNumber) != null) {
							// A numeric class cell is truncated to an int, so 827.0 becomes "827".
							// A text cell is used as written.
							CellType cellType = row.getCell(iniesClassColNumber).getCellTypeEnum();
							String iniesClassString = "";

							if (CellType.STRING.equals(cellType)) {
								iniesClassString = row.getCell(iniesClassColNumber).getStringCellValue();
							} else {
								iniesClassString += (int) row.getCell(iniesClassColNumber).getNumericCellValue();
							}

							CoUniqueId familyUniqueId = null;
							if (iniesClassString != null) {
								familyUniqueId = new CoUniqueId(iniesClassString);

								if (familyUniqueId != null) {
									// famille
									ILiMaterialFamily materialFamily = materialFamilyMap.get(familyUniqueId);
									ILiEquipmentFamily equipmentFamily = equipmentFamilyMap.get(familyUniqueId);
									ILiServiceFamily serviceFamily = serviceFamilyMap.get(familyUniqueId);
									ILiFamily family = null;

									if (materialFamily != null) {
										family = materialFamilyMap.get(familyUniqueId);
									} else if (equipmentFamily != null) {
										family = equipmentFamilyMap.get(familyUniqueId);
									} else if (serviceFamily != null) {
										family = serviceFamilyMap.get(familyUniqueId);
									} else {
										System.out.println("  ERREUR pas de famille pour familyUniqueId=" + familyUniqueId + " ligne=" + row.getRowNum());
										// A class id found in no map skips the rest of this row,
										// and the row is not counted against the per-class limit.
										continue;
									}

									// Nothing is built unless the row has a uuid, a family and a
									// non-blank French label. Since labelFr is non-null here,
									// labelCellFr is non-null too, and the service and equipment
									// branches read its cell comment without a null check.
									if (uniqueId != null && family != null && labelFr != null && labelFr.trim().length() > 0) {
										// label converted
										if (labelFr.contains("VALEUR ENVIRONNEMENTALE PAR DEFAUT")) {
											labelFr.replace("VALEUR ENVIRONNEMENTALE PAR DEFAUT", "#");
										}
										if (labelFr.contains("FDES DE")) {
											labelFr.replace("FDES DE", "");
										}
										// This is a case-insensitive literal match, so "Isolant
										// Epaisseur 100" becomes "Isolant ep. 100".
										// quoteReplacement keeps the replacement text literal.
										if (labelFr.toUpperCase().contains("EPAISSEUR")) {
											labelFr = Pattern.compile("EPAISSEUR", Pattern.LITERAL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(labelFr)
													.replaceAll(Matcher.quoteReplacement("ep."));
										}

										// ajout matériau
										//---------------
										if (family instanceof ILiMaterialFamily) {
											// This is set once a non-empty libelleFrCourt has been
											// applied, so a libelleFr column later in the sheet
											// cannot overwrite the short label. A libelleFr column
											// earlier in the sheet is overwritten by it instead.
											// Either way a non-empty short label wins over the
											// full one.
											boolean shortLabelUsed = false;
											LiMaterial material = new LiMaterial(uniqueId);
											material.setE_id_base(E_id_base.INIES);
											material.setMaterialFamily((LiMaterialFamily) family);

											// material : REQ
											material.setLabel("???");
											material.setAuthor("data.admin@library.example");

											// material : OPT
											if (labelCellFr != null) {
												// Descriptions come from the cell comments on the
												// label cells, one per language.
												Comment descriptionFr = labelCellFr.getCellComment();
												if (descriptionFr != null) {
													material.setDescription(descriptionFr.getString().toString(), "fr");
												}
											}

											if (labelCellEs != null) {
												Comment descriptionEs = labelCellEs.getCellComment();
												if (descriptionEs != null) {
													material.setDescription(descriptionEs.getString().toString(), "es");
												}
											}

											if (labelCellEn != null) {
												Comment descriptionEn = labelCellEn.getCellComment();
												if (descriptionEn != null) {
													material.setDescription(descriptionEn.getString().toString(), "en");
												}
											}

											String unites = "";
											String unit = "";

											// loop on attributes
											for (Map.Entry<String, Integer> entry : mapColsNums.entrySet()) {
												if (entry.getValue() != null) {
													Cell cell = row.getCell(entry.getValue().intValue());
													String entryKey = entry.getKey();

													if (cell != null) {
														if (entryKey.equals("libelleFr")) {
															if (!shortLabelUsed) {
																String libelle = getStringFromCell(cell);
																// A "#" in the label marks generic data and gets a
																// tag inserted: "Isolant #1" becomes "Isolant
																// #Générique #1". The "#" stays, so the generic-data
																// checks after the loop still apply.
																if (libelle.contains("#")) {
																	material.setLabel(libelle.replace("#", "#Générique #"));
																} else {
																	material.setLabel(libelle);
																}
															}
														} else if (entryKey.equals("libelleFrCourt")) {
															String shortFrenchLabel = getOptStringFromCell(cell);
															if (shortFrenchLabel != null && shortFrenchLabel.length() > 0 ) {
															material.setLabel(shortFrenchLabel);
															shortLabelUsed = true;
															}
														}

														if (entryKey.equals("libelleSp"))
															material.setLabel(getOptStringFromCell(cell), "es");
														if (entryKey.equals("libelleEn"))
															material.setLabel(getOptStringFromCell(cell), "en");
														else if (entryKey.equals("idFdesInies")) {
															String idFdes = getOptStringFromCell(cell);
															if (idFdes != null)
																material.setIdFdesInies(idFdes);
														} else if (entryKey.equals("fabricants")) {
															String declarants = getOptStringFromCell(cell);
															if (declarants != null) {
																// Semicolons between declarants become spaces here,
																// while services and equipment use a tab instead.
																material.setDeclarants(declarants.replace(';', ' '));
															}
														} else if (entryKey.equals("Commercial_References")) {
															String commercial_References = getOptStringFromCell(cell);
															if (commercial_References != null) {
																material.setCommercialReferences(commercial_References.replace(';', ' '));
															}
														} else if (entryKey.equals("prod_princ_fr")) {
															String prod = getOptStringFromCell(cell);
															if (prod != null) {
																material.setProdPrinc(prod.replace(';', ' '));
															}
														} else if (entryKey.equals("prod_comp_fr")) {
															String prod = getOptStringFromCell(cell);
															if (prod != null) {
																material.setProdCompl(prod.replace(';', ' '));
															}
														} else if (entryKey.equals("prod_mo_fr")) {
															String prod = getOptStringFromCell(cell);
															if (prod != null) {
																material.setProdMO(prod.replace(';', ' '));
															}
														} else if (entryKey.equals("Health_Data")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setHealthData(s);
															}
														} else if (entryKey.equals("nb")) {
															Float nb = getOptFloatFromCell(cell);
															if (nb != null) {
																material.setNb(nb.intValue());
															}
														} else if (entryKey.equals("densMoy")) {
															material.setAverageDensity(getOptFloatFromCell(cell));
														} else if (entryKey.equals("condTherm")) {
															Float s = getOptFloatFromCell(cell);
															if (s != null) {
																Float cond = getOptFloatFromCell(cell);
																// A zero or negative conductivity is logged and
																// replaced with 999, so the material still gets a
																// value.
																if (cond <= 0f) {
																	System.out.println("condTherm nulle ou inférieure à zéro :" + cond + " "
																			+ material.getLabel());
																	cond = 999f;
																}
																material.setThermalConductivity(cond);
															}
														} else if (entryKey.equals("chaleurSpec")) {
															Float s = getOptFloatFromCell(cell);
															if (s != null) {
																material.setSpecificHeatCapacity(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportA4_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setA4Dist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportC2_DechetsRecycles_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setC2RecyDist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportC2_DechetsValorises_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setC2RecoDist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportC2_DechetsElimines_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setC2ElimDist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("origEnv")) {
															String code = getOptStringFromCell(cell);
															if (code != null) {
																material.setEnvDeclFormat(code);
															}
														} else if (entryKey.equals("txBiosources")) {
															material.setBsRatio(getOptFloatFromCell(cell));
														} else if (entryKey.equals("txBois")) {
															material.setWoodRatio(getOptFloatFromCell(cell));
														} else if (entryKey.equals("lcaMalus")) {
															material.setLcaMalus(getOptFloatFromCell(cell));
														} else if (entryKey.equals("cbBio")) {
															Float cbBio = getOptFloatFromCell(cell);
															if (cbBio != null) {
																material.setCbBio(cbBio);
															}

														} else if (entryKey.equals("MuMoyen")) {
															material.setAverageMu(getOptFloatFromCell(cell));
														} else if (entryKey.equals("poids")) {
															material.setWeight(getOptFloatFromCell(cell));
														} else if (entryKey.equals("dvt")) {
															material.setTypicalLifeDuration(getIntFromCell(cell));
														} else if (entryKey.equals("lng")) {
															material.setLength(getOptFloatFromCell(cell));
														} else if (entryKey.equals("lar")) {
															material.setWidth(getOptFloatFromCell(cell));
														} else if (entryKey.equals("ep")) {
															Float f = getOptFloatFromCell(cell);

															if (f != null) {
																// The sheet thickness is scaled by 0.01, so 5 in the
																// sheet is stored as 0.05. A missing value stays
																// null, which rejects the row later.
																f *= 0.01f;
															}

															material.setThickness(f);
														} else if (entryKey.equals("priceUF")) {
															Float priceUF = getOptFloatFromCell(cell);
															if(priceUF != null) {
																material.setPriceUF(priceUF);
															}
														} else if (entryKey.equals("priceDate")){
															String priceDate = getOptStringFromCell(cell);
															// The price date is parsed from text. When parsing
															// gives null, the price date is left unchanged.
															LocalDateTime date = CoUtils.getLocalDateTime(priceDate);
															if(date != null) {
																material.setPriceDate(date);
															}
														} else if (entryKey.equals("unite")) {
															// The raw unite is stored now; after the loop it is
															// normalized, and the primary unit from the list
															// replaces it.
															unit = getStringFromCell(cell);
															material.setUnit(unit);
														} else if (entryKey.equals("unites")) {
															// unites is a space-separated list that is split
															// after the loop.
															unites = getStringFromCell(cell);
														} else if (entryKey.equals("UF_Unit")) {
															material.setUFUnit(getStringFromCell(cell));
														} else if (entryKey.equals("qte")) {
															material.setQuantity(getOptFloatFromCell(cell));
														} else if (entryKey.equals("R")) {
															Float r = getOptFloatFromCell(cell);
															if (r != null)
																material.setThermalResistance(r);
														} else if (entryKey.equals("U")) {
															Float u = getOptFloatFromCell(cell);
															// U is stored as its inverse, so U = 0.25 gives a
															// thermal resistance of 4. If both R and U are
															// filled, the later column in the sheet wins.
															if (u != null)
																material.setThermalResistance(1f / u);
														} else if (entryKey.equals("cov")) {
															material.setAirRating(getStringFromCell(cell));
														} else if (entryKey.equals("reactionFeu")) {
															material.setFireReaction(getStringFromCell(cell));
														} else if (entryKey.equals("Last_Update_Date")) {
															LocalDateTime date = null;
															try {
																// A date cell holding serial 0, or a cell that
																// throws on a numeric read, falls back to
																// DATE_2000_01_01, so the stored date is never null.
																if (cell.getNumericCellValue() != 0.00) {
																	date = CoUtils.translateDate(cell.getDateCellValue());
																}
															} catch (Exception e) {
															}
															if (date == null)
																date = CoConstants.DATE_2000_01_01;
															material.setModificationDate(date);
														} else if (entryKey.equals("Issue_Date")) {
															LocalDateTime date = null;
															try {
																if (cell.getNumericCellValue() != 0.00) {
																	date = CoUtils.translateDate(cell.getDateCellValue());
																}
															} catch (Exception e) {
															}
															if (date == null)
																date = CoConstants.DATE_2000_01_01;
															material.setIssueDate(date);
														} else if (entryKey.equals("Declaration_Type")) {
															Integer code = getOptIntFromCell(cell);
															if (code != null)
																material.setEnvDeclScope(code);
														} else if (entryKey.equals("Norme_ID")) {
															Integer norme_ID = getOptIntFromCell(cell);
															if (norme_ID != null)
																material.setNormeId(norme_ID);
														} else if (entryKey.equals("country")) {
															String country = getStringFromCell(cell);
															if (country != null)
																material.setCountryCode(country);
														} else if (entryKey.equals("isVerified")) {
															String isVerified = getStringFromCell(cell);
															// Only the exact texts "true" or "VRAI" count. Any
															// other value leaves the flag as it was, and a "+"
															// in a source id can still set it.
															if (isVerified != null && (isVerified.equals("true") || isVerified.equals("VRAI")))
																material.setVerified(true);
														} else if (entryKey.equals("Est_Obsolete")) {
															String estObsolete = getStringFromCell(cell);
															// Unlike isVerified, any value other than "true" or
															// "VRAI" sets the flag to false explicitly.
															if (estObsolete != null && (estObsolete.equals("true") || estObsolete.equals("VRAI"))) {
																material.setEstObsolete(true);
															} else {
																material.setEstObsolete(false);
															}

														} else if (entryKey.equals("idS1")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	// A hyperlink on the source cell wins and is stored
																	// under the cell text. Otherwise the text is looked
																	// up as a key of mathieresSourcesMap and stored
																	// under that source's label. An id with neither is
																	// dropped.
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		String hs = h.getAddress();
																		material.putSource(idS, hs);
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	// A "+" anywhere in a source id marks the item
																	// verified, whatever isVerified said.
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																}
															}
														} else if (entryKey.equals("idS2")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		String hs = h.getAddress();
																		material.putSource(idS, hs);
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																} else {
																	// An empty idS2 cell falls back to matching the
																	// declarants text against each source's French
																	// label, ignoring case, and every match is added.
																	// This only finds declarants if the fabricants
																	// column comes before idS2 in the sheet.
																	String declarants = material.getDeclarants();
																	if (declarants != null && declarants.length() > 0) {
																		for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																			MathieresSource src = entrySrc.getValue();
																			String srcLabelFr = src.getLabel("fr");
																			if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																				String hs = src.getHyperlink();
																				material.putSource(src.getLabel(), hs);
																			}
																		}
																	}
																}
															}
														} else if (entryKey.equals("idS3")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		material.putSource(idS, h.getAddress());
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																} else {
																	String declarants = material.getDeclarants();
																	if (declarants != null && declarants.length() > 0) {
																		for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																			MathieresSource src = entrySrc.getValue();
																			String srcLabelFr = src.getLabel("fr");
																			if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																				String hs = src.getHyperlink();
																				material.putSource(src.getLabel(), hs);
																			}
																		}
																	}
																}
															}
														} else if (entryKey.equals("idS4")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		material.putSource(idS, h.getAddress());
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																}
															}
														} else if (entryKey.equals("idS5")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		material.putSource(idS, h.getAddress());
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																}
															}
														} else if (entryKey.equals("lotSousLotRSEnv")) {
															String lotSousLotRSENV = getStringFromCell(cell);

															if (lotSousLotRSENV != null && lotSousLotRSENV.length() > 0) {
																// The code is kept only if Workpackage knows it; an
																// unknown code is dropped without falling back to
																// the family. An empty cell takes the family's code
																// when none is set yet.
																Workpackage workpackage = Workpackage.getWorkpackageFromCode(lotSousLotRSENV);
																if (workpackage != null)
																	material.setWorkpackageCode(lotSousLotRSENV);
															} else if(material.getWorkpackageCode() == null) {
																material.setWorkpackageCode(family.getWorkpackageCode());
															}
														} else if (entryKey.equals("iniesClass")) {
															String iniesClass = getStringFromCell(cell);

															if (iniesClass != null) {
																material.setNomenclatureInies(iniesClass);
																// The counter map is shared by the materials,
																// services and equipment of this sheet, and it is
																// keyed by the class text. With a limit of 2, the
																// first row of a class stores 2. The second row
																// finds 2, which is not above the limit, and stores
																// 3. The third row finds 3 and is rejected. So
																// exactly the limit is kept per class, and rejected
																// rows still bump the count. A null or non-positive
																// limit turns counting off.
																Integer nbItems = iniesClassCounterMap.get(iniesClass);

																// on n'importe qu'un nb limité d'exemples par IniesClass
																if (nbMaxItemsPerIniesClass != null && nbMaxItemsPerIniesClass > 0) {
																	if (nbItems == null) {
																		nbItems = 1;
																	} else {
																		if (nbItems > nbMaxItemsPerIniesClass) {
																			rejeter = true;
																		}
																	}
																	nbItems++;

																	iniesClassCounterMap.put(iniesClass, nbItems);
																}
															}
														}
													}
												}
											}

											// Units
											// -----
											List<String> lesUnites = new ArrayList<String>();

											// Units come first from the unites list and then from
											// unite, and the first entry becomes the primary unit
											// below. A "cm" entry is folded into "mm" and
											// duplicates are dropped. For example, "m2 cm mm"
											// gives [m2, mm] when unitUniformize keeps those
											// forms.
											if (unites != null && unites.length() > 0) {
												String[] units = unites.split(" ");
												for (int i = 0; i < units.length; i++) {
													String un = CoUtils.unitUniformize(units[i]);
													// on transforme toute entrée de "cm" en "mm"
													if (un != null) {
														if (un.equals("cm"))
															un = "mm";
														if (!lesUnites.contains(un))
															lesUnites.add(un);
													}
												}
											}

											if (unit != null) {
												unit = CoUtils.unitUniformize(unit);

												// A "cm" unite is also changed to "mm" before it
												// joins the list.
												if (unit.equals("cm")) {
													unit = "mm";
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												} else {
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												}
											}

											// Declarants default to "?" when no fabricants cell
											// filled them.
											if (material.getDeclarants() == null) {
												material.setDeclarants("?");
											}

											if (material.getLabel().contains("#")) {
												if (material.getDeclarants() == null) {
													material.setDeclarants(CoconResources.getString("Mathieres.GenericData"));
												}

												// Generic data must give how many references it
												// aggregates. An nb below 1 rejects the row;
												// otherwise the count is appended to the
												// description.
												if (material.getNb() >= 1) {
													String desc = material.getDescription() != null ? material.getDescription() : "\n";
													material.setDescription(desc
															+ CoconResources.formatString("Mathieres.GenericDataReferences", material.getNb()));
												} else {
													rejeter = true;
												}
											}

											// données d'impacts
											Float factor = material.computeConversionsFromUnits(rowNum, true, mathieresErrorManager);
											if (factor != null) {
												if (factor != 1) {
													String desc = material.getDescription() != null ? material.getDescription() : "\n";
													material.setDescription(desc
															+ CoconResources.formatString("Mathieres.GenericDataReferencesCautionMsg") + material.getDescription());
												}

												// A surface-unit material with all three dimensions
												// also offers "mm" and the "__x__x__" dimension
												// form. Here unit is the uniformized unite value,
												// not the primary unit chosen later.
												if (unit.equals("m2") && !lesUnites.contains("mm") && material.getLength() != null && material.getWidth() != null
														&& material.getThickness() != null) {
													lesUnites.add("mm");
													if (!lesUnites.contains("__x__x__"))
														lesUnites.add("__x__x__");
												}

												// A known density makes mass available as a unit.
												if (!lesUnites.contains("kg") && material.getAverageDensity() != null) {
													lesUnites.add("kg");
												}

												// When all three dimensions are known, thickness,
												// volume and the dimension form are offered. These
												// units are appended after the sheet's own, so they
												// only become primary when the sheet gave none.
												if (material.getLength() != null && material.getWidth() != null && material.getThickness() != null) {
													if (!lesUnites.contains("mm"))
														lesUnites.add("mm");

													if (!lesUnites.contains("m3"))
														lesUnites.add("m3");

													if (!lesUnites.contains("__x__x__"))
														lesUnites.add("__x__x__");
												}

												material.setUnits(lesUnites);
												if (!lesUnites.isEmpty()) {
													// The first unit in the list, taken from unites when
													// present, replaces the raw unite value set in the
													// loop.
													material.setUnit(lesUnites.get(0));
												}

												// LCA
												//--------
												Map<LcaPhase, Map<LcaNativeIndicator, Float>> phaseIndicGroupMap = readEnviromentalImpacts(row, impactsIndicatorsBeginCol, indBidonCol);
												material.init_buildRawLcaValues_step_1(phaseIndicGroupMap);
												material.init_buildRawLcaValues_step_2(phaseIndicGroupMap, factor);

												// label unique si nécessaire
												if (isLabelUsed(material.getLabel(), material.getClass())) {
													material.setLabel(material.getLabel() + " (" + rowNum + ")");
												}

												// chaque matériau doit participer au calcul des indicateurs
												if (material.getSpecificHeatCapacity() == null) {
													System.out.println("Ligne: " + rowNum + " => Specific Heat capacity non renseignée : " + material.getLabel());
													material.setSpecificHeatCapacity(0.28f);
												}

												// A missing life duration or thickness rejects the
												// row. A missing weight, no phase, or a zero life
												// duration further down are only logged and do not
												// stop the save.
												if (material.getTypicalLifeDuration() == null) {
													System.out.println("Ligne: " + rowNum + " => Typical life duration non renseigné : " + material.getLabel());
													rejeter = true;
												}

												if (material.getThickness() == null) {
													System.out.println("Ligne: " + rowNum + " => Epaisseur non renseignée : " + material.getLabel());
													rejeter = true;
												}


												 if (!rejeter && factor != null ) {

												// validation
												// ----------
													if (material.getWeight() == null) {
														System.out.println(
																"Ligne: " + rowNum + " => Weight non renseigné : " + material.getLabel());
													}

													if (material.getPhaseCount() == 0) {
														System.out.println(
																"Ligne: " + rowNum + " => Aucune phase pour: " + material.getLabel());
													}

													Integer dvt = material.getTypicalLifeDuration();

													if (dvt == null || (dvt != null && dvt.intValue() == 0)) {
														System.out.println(
																"Ligne: " + rowNum + " => dvt non renseigné pour: " + material.getLabel());
													}

													// The two reserved component ids get zeroed LCA
													// values and zero biogenic carbon, plus fixed
													// physical values. Density and thickness use
													// near_zero_value rather than 0. This happens after
													// the checks above, right before saving.
													if (material.getUniqueId().getIdValue().equals(composant_reemploi) || material.getUniqueId().getIdValue().equals(composant_vide)) {
														forceLcaValuesMapToZero(material);
														material.getRawLcaValuesMap().cbBio = 0f;
														material.setAverageDensity(near_zero_value);
														material.setThermalConductivity(999f);
														material.setSpecificHeatCapacity(0.28f);
														material.setThickness(near_zero_value);
													}

													// A message returned by save is collected in
													// initMsgBag, and the import carries on.
													ICoMsg saveMsg = save(material);
													if (saveMsg != null) {
														initMsgBag.addMsg(saveMsg);
													}
												}
											}
										} else if (family instanceof ILiServiceFamily) {
											//----------------------
											// ajout service
											//----------------------
											boolean shortLabelUsed = false;
											LiService service = new LiService(uniqueId);
											service.setE_id_base(E_id_base.INIES);
											service.setServiceFamily((LiServiceFamily) family);

											// Service : REQ
											service.setLabel("???");
											service.setAuthor("data.admin@library.example");

											// Service : OPT
											Comment description = labelCellFr.getCellComment();
											if (description != null) {
												service.setDescription(description.getString().toString());
											}

											String unites = "";
											String unit = "";
											String lcaUnit = null;
											Float lcaCoeff = null;

											for (Map.Entry<String, Integer> entry : mapColsNums.entrySet()) {
												if (entry.getValue() != null) {
													Cell cell = row.getCell(entry.getValue().intValue());
													String entryKey = entry.getKey();

													if (entryKey.equals("libelleFr")) {
														if (!shortLabelUsed){
															service.setLabel(getStringFromCell(cell));
														}
													} else if (entryKey.equals("libelleFrCourt")) {
														String shortFrenchLabel = getOptStringFromCell(cell);
														if (shortFrenchLabel != null && shortFrenchLabel.length() > 0 ) {
														service.setLabel(shortFrenchLabel);
														shortLabelUsed = true;
														}
													} else if (entryKey.equals("idFdesInies")) {
														service.setIdFdesInies(getStringFromCell(cell));
													} else if (entryKey.equals("fabricants")) {
														String declarants = getOptStringFromCell(cell);
														if (declarants != null) {
															// Service declarants are tab separated.
															service.setDeclarants(declarants.replace(';', '\t'));
														}
													} else if (entryKey.equals("origEnv")) {
														String code = getOptStringFromCell(cell);
														if (code != null) {
															service.setEnvDeclFormat(code);
														}
													} else if (entryKey.equals("qte")) {
														service.setQuantity(getOptFloatFromCell(cell));
													} else if (entryKey.equals("unite")) {
														unit = getStringFromCell(cell);
														service.setUnit(unit);
													} else if (entryKey.equals("unites")) {
														unites = getStringFromCell(cell);
													} else if (entryKey.equals("UF_Unit")) {
														service.setUFUnit(getStringFromCell(cell));
													} else if (entryKey.equals("priceUF")) {
														Float priceUF = getOptFloatFromCell(cell);
														if(priceUF != null) {
															service.setPriceUF(priceUF);
														}
													} else if (entryKey.equals("priceDate")){
														String priceDate = getOptStringFromCell(cell);
														LocalDateTime date = CoUtils.getLocalDateTime(priceDate);
														if(date != null) {
															service.setPriceDate(date);
														}
													} else if (entryKey.equals("lcaUnit")) {
														lcaUnit = getOptStringFromCell(cell);
													} else if (entryKey.equals("lcaCoeff")) {
														lcaCoeff = getOptFloatFromCell(cell);
													} else if (entryKey.equals("cbBio")) {
														Float cbBio = getOptFloatFromCell(cell);
														if (cbBio != null) {
															service.setCbBio(cbBio);
														}
													} else if (entryKey.equals("lcaMalus")) {
														service.setLcaMalus(getOptFloatFromCell(cell));
													} else if (entryKey.equals("Last_Update_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null)
															date = CoConstants.DATE_2000_01_01;
														service.setModificationDate(date);
													} else if (entryKey.equals("Issue_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null)
															date = CoConstants.DATE_2000_01_01;
														service.setIssueDate(date);
													} else if (entryKey.equals("Declaration_Type")) {
														Integer code = getOptIntFromCell(cell);
														if (code != null)
															service.setEnvDeclScope(code);
													} else if (entryKey.equals("Norme_ID")) {
														Integer norme_ID = getOptIntFromCell(cell);
														if (norme_ID != null) {
															service.setNormeId(norme_ID);
														}
													} else if (entryKey.equals("country")) {
														String country = getStringFromCell(cell);
														if (country != null) {
															service.setCountryCode(country);
														}
													} else if (entryKey.equals("isVerified")) {
														String isVerified = getStringFromCell(cell);
														if (isVerified != null && (isVerified.equals("true") || isVerified.equals("VRAI"))) {
															service.setVerified(true);
														}
													} else if (entryKey.equals("Est_Obsolete")) {
														String estObsolete = getStringFromCell(cell);
														if (estObsolete != null && (estObsolete.equals("true") || estObsolete.equals("VRAI"))) {
															service.setEstObsolete(true);
														} else {
															service.setEstObsolete(false);
														}

													} else if (entryKey.equals("idS1")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	service.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS2")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	service.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															} else {
																String declarants = service.getDeclarants();
																if (declarants != null && declarants.length() > 0) {
																	for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																		MathieresSource src = entrySrc.getValue();
																		String srcLabelFr = src.getLabel("fr");
																		if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																			String hs = src.getHyperlink();
																			service.putSource(src.getLabel(), hs);
																		}
																	}
																}
															}
														}
													} else if (entryKey.equals("idS3")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	service.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS4")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	service.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS5")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	service.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("lotSousLotRSEnv")) {
														String lotSousLotRSENV = getStringFromCell(cell);
														if (lotSousLotRSENV != null && lotSousLotRSENV.length() > 0) {
															// Services take the code as written, without
															// checking it against Workpackage.
															service.setWorkpackageCode(lotSousLotRSENV);
														} else {
															if(service.getWorkpackageCode() == null) {
																service.setWorkpackageCode(family.getWorkpackageCode());
															}
														}
													} else if (entryKey.equals("iniesClass")) {
														String iniesClass = getStringFromCell(cell);

														if (iniesClass != null) {
															service.setNomenclatureInies(iniesClass);

															// drapeaux de service selon la classe INIES
															if (iniesClass.equals("827_848")) {
																service.setFluideFrigo(true);
															} else if (iniesClass.equals("827_828_829")) {
																service.setEauPotable(true);
															} else if (iniesClass.equals("827_828_830")) {
																service.setAssainissement(true);
															}

															Integer nbItems = iniesClassCounterMap.get(iniesClass);

															// on n'importe qu'un nb limité d'exemples par IniesClass
															if (nbMaxItemsPerIniesClass != null && nbMaxItemsPerIniesClass > 0) {
																if (nbItems == null) {
																	nbItems = 1;
																} else {
																	if (nbItems > nbMaxItemsPerIniesClass) {
																		rejeter = true;
																	}
																}
																nbItems++;

																iniesClassCounterMap.put(iniesClass, nbItems);
															}
														}

													} else if (entryKey.equals("prg")) {
														Float prg = getOptFloatFromCell(cell);
														service.setPRG(prg);
													}
												}
											}

											// Units
											// -----
											List<String> lesUnites = new ArrayList<String>();

											if (unites != null && unites.length() > 0) {
												String[] units = unites.split(" ");
												for (int i = 0; i < units.length; i++) {
													String un = CoUtils.unitUniformize(units[i]);
													// on transforme toute entrée de "cm" en "mm"
													if (un != null) {
														if (un.equals("cm"))
															un = "mm";
														if (!lesUnites.contains(un))
															lesUnites.add(un);
													}
												}
											}

											if (unit != null) {
												unit = CoUtils.unitUniformize(unit);

												if (unit.equals("cm")) {
													unit = "mm";
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												} else {
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												}
											}

											service.setUnits(lesUnites);
											if (lesUnites.size() > 0 ) {
												service.setUnit(lesUnites.get(0));
											}

											// LCA
											//----------
											float factor = 1f;
											if (lcaCoeff != null && lcaUnit != null) {
												service.setUnit(CoUtils.unitUniformize(lcaUnit));
												factor = lcaCoeff;
											}

											Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap = readEnviromentalImpacts(row, impactsIndicatorsBeginCol, indBidonCol);
											// Services only run step 2.
											service.init_buildRawLcaValues_step_2(indicatorGroupMap, factor);

											// Services are saved unless the class limit rejected
											// them, with no life-duration requirement.
											if (!rejeter) {
												ICoMsg saveMsg = save(service);
												if (saveMsg != null) {
													initMsgBag.addMsg(saveMsg);
												}
											}
										} else if (family instanceof ILiEquipmentFamily) {
											//----------------------
											// ajout équipement
											//----------------------
											boolean shortLabelUsed = false;
											LiEquipment equipement = new LiEquipment(uniqueId);
											equipement.setE_id_base(E_id_base.INIES);
	                                        equipement.setEquipmentFamily((LiEquipmentTypeFamily) family);
		
											// Equipment : REQ
											equipement.setLabel("???");
											equipement.setAuthor("data.admin@library.example");
		
											// Equipment : OPT
											Comment description = labelCellFr.getCellComment();
											if (description != null) {
												equipement.setDescription(description.getString().toString());
											}
		
											String fluideFrigo_1 = null;
											String fluideFrigo_2 = null;
											Float fluideFrigoQty_1 = null;
											Float fluideFrigoQty_2 = null;
											String unites = "";
											String unit = "";
		
											for (Map.Entry<String, Integer> entry : mapColsNums.entrySet()) {
												if (entry.getValue() != null) {
													Cell cell = row.getCell(entry.getValue().intValue());
													String entryKey = entry.getKey();
		
													if (entryKey.equals("libelleFr")) {
														if (!shortLabelUsed) {
														equipement.setLabel(getStringFromCell(cell));
														}
													} else if (entryKey.equals("libelleFrCourt")) {
														String shortFrenchLabel = getOptStringFromCell(cell);
														if (shortFrenchLabel != null && shortFrenchLabel.length() > 0) {
														equipement.setLabel(shortFrenchLabel);
														shortLabelUsed = true;
														}
													} else if (entryKey.equals("fabricants")) {
														String declarants = getOptStringFromCell(cell);
														if (declarants != null) {
															// Equipment declarants are tab separated, while the
															// reference and product fields below use spaces.
															equipement.setDeclarants(declarants.replace(';', '\t'));
														}
													} else if (entryKey.equals("Commercial_References")) {
														String commercial_References = getOptStringFromCell(cell);
														if (commercial_References != null) {
															equipement.setCommercialReferences(commercial_References.replace(';', ' '));
														}
													} else if (entryKey.equals("prod_princ_fr")) {
														String prod = getOptStringFromCell(cell);
														if (prod != null) {
															equipement.setProdPrinc(prod.replace(';', ' '));
														}
													} else if (entryKey.equals("prod_comp_fr")) {
														String prod = getOptStringFromCell(cell);
														if (prod != null) {
															equipement.setProdCompl(prod.replace(';', ' '));
														}
													} else if (entryKey.equals("prod_mo_fr")) {
														String prod = getOptStringFromCell(cell);
														if (prod != null) {
															equipement.setProdMO(prod.replace(';', ' '));
														}
													} else if (entryKey.equals("Health_Data")) {
														String s = getOptStringFromCell(cell);
														if (s != null) {
															equipement.setHealthData(s);
														}
													} else if (entryKey.equals("idFdesInies")) {
														equipement.setIdFdesInies(getStringFromCell(cell));
													} else if (entryKey.equals("txBiosources")) {
														equipement.setBioRessourcesRatio(getOptFloatFromCell(cell));
													} else if (entryKey.equals("txBois")) {
														equipement.setWoodRatio(getOptFloatFromCell(cell));
													} else if (entryKey.equals("poids")) {
														equipement.setWeight(getOptFloatFromCell(cell));
													} else if (entryKey.equals("lcaMalus")) {
														equipement.setLcaMalus(getOptFloatFromCell(cell));
													} else if (entryKey.equals("cbBio")) {
														Float cbBio = getOptFloatFromCell(cell);
														if (cbBio != null) {
															equipement.setCbBio(cbBio);
														}
														// Distance Transport
													} else if (entryKey.equals("DistanceTransportA4_km")) {
														if (getOptFloatFromCell(cell) != null) {
															equipement.setA4Dist(getOptFloatFromCell(cell));
														}
													}  else if (entryKey.equals("DistanceTransportC2_DechetsRecycles_km")) {
														if (getOptFloatFromCell(cell) != null) {
															equipement.setC2RecyDist(getOptFloatFromCell(cell));
														}
													}  else if (entryKey.equals("DistanceTransportC2_DechetsValorises_km")) {
														if (getOptFloatFromCell(cell) != null) {
															equipement.setC2RecoDist(getOptFloatFromCell(cell));
														}
													}  else if (entryKey.equals("DistanceTransportC2_DechetsElimines_km")) {
														if (getOptFloatFromCell(cell) != null) {
															 equipement.setC2ElimDist(getOptFloatFromCell(cell));
														}												}  else if (entryKey.equals("origEnv")) {
														String code = getOptStringFromCell(cell);
														if (code != null) {
															equipement.setEnvDeclFormat(code);
														}
		
													} else if (entryKey.equals("dvt")) {
														equipement.setTypicalLifeDuration(getIntFromCell(cell));
													} else if (entryKey.equals("qte")) {
														equipement.setQuantity(getOptFloatFromCell(cell));
													} else if (entryKey.equals("unite")) {
														unit = getStringFromCell(cell);
														equipement.setUnit(unit);
													} else if (entryKey.equals("unites")) {
														unites = getStringFromCell(cell);
													} else if (entryKey.equals("UF_Unit")) {
														equipement.setUFUnit(getStringFromCell(cell));
													} else if (entryKey.equals("priceUF")) {
														Float priceUF = getOptFloatFromCell(cell);
														if(priceUF != null) {
															equipement.setPriceUF(priceUF);
														}
													} else if (entryKey.equals("priceDate")){
														String priceDate = getOptStringFromCell(cell);
														LocalDateTime date = CoUtils.getLocalDateTime(priceDate);
														if(date != null) {
															equipement.setPriceDate(date);
														}
													} else if (entryKey.equals("Last_Update_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null) {
															date = CoConstants.DATE_2000_01_01;
														}
														equipement.setModificationDate(date);
													} else if (entryKey.equals("Issue_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null) {
															date = CoConstants.DATE_2000_01_01;
														}
														equipement.setIssueDate(date);
													} else if (entryKey.equals("Declaration_Type")) {
														Integer code = getOptIntFromCell(cell);
														if (code != null) {
															equipement.setEnvDeclScope(code);
														}
													} else if (entryKey.equals("Norme_ID")) {
														Integer norme_ID = getOptIntFromCell(cell);
														if (norme_ID != null) {
															equipement.setNormeId(norme_ID);
														}
													} else if (entryKey.equals("country")) {
														String country = getStringFromCell(cell);
														if (country != null) {
															equipement.setCountryCode(country);
														}
													} else if (entryKey.equals("isVerified")) {
														String isVerified = getStringFromCell(cell);
														if (isVerified != null && (isVerified.equals("true") || isVerified.equals("VRAI"))) {
															equipement.setVerified(true);
														}
													} else if (entryKey.equals("Est_Obsolete")) {
														String estObsolete = getStringFromCell(cell);
														if (estObsolete != null && (estObsolete.equals("true") || estObsolete.equals("VRAI"))) {
															equipement.setEstObsolete(true);
														} else {
															equipement.setEstObsolete(false);
														}
	
													} else if (entryKey.equals("idS1")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	equipement.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS2")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	equipement.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															} else {
																String declarants = equipement.getDeclarants();
																if (declarants != null && declarants.length() > 0) {
																	for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																		MathieresSource src = entrySrc.getValue();
																		String srcLabelFr = src.getLabel("fr");
																		if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																			String hs = src.getHyperlink();
																			equipement.putSource(src.getLabel(), hs);
																		}
																	}
																}
															}
														}
													} else if (entryKey.equals("idS3")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	equipement.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS4")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	equipement.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS5")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	equipement.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("lotSousLotRSEnv")) {
														String lotSousLotRSENV = getStringFromCell(cell);
														if (lotSousLotRSENV != null && lotSousLotRSENV.length() > 0) {
															equipement.setWorkpackageCode(lotSousLotRSENV);
														} else {
															if (equipement.getWorkpackageCode() == null) {
																equipement.setWorkpackageCode(family.getWorkpackageCode());
															}
														}
													} else if (entryKey.equals("iniesClass")) {
														String iniesClass = getStringFromCell(cell);

														if (iniesClass != null) {
															equipement.setNomenclatureInies(iniesClass);

															// drapeaux d'équipement selon la classe INIES
															if (iniesClass.equals("479_485_516_575_733")) {
																equipement.setPV(true);
															}else if (iniesClass.equals("479_484_505_571_704")) {
																equipement.setChaudiere(true);
															}

															Integer nbItems = iniesClassCounterMap.get(iniesClass);

															// on n'importe qu'un nb limité d'exemples par IniesClass
															if (nbMaxItemsPerIniesClass != null && nbMaxItemsPerIniesClass > 0) {
																if (nbItems == null) {
																	nbItems = 1;
																} else {
																	if (nbItems > nbMaxItemsPerIniesClass) {
																		rejeter = true;
																	}
																}
																nbItems++;

																iniesClassCounterMap.put(iniesClass, nbItems);
															}
														}
													} else if (entryKey.equals("fluideFrigo_1")) {
														String fluideFrigo = getStringFromCell(cell);
														if (fluideFrigo != null && !fluideFrigo.isEmpty()) {
															equipement.useFluideFrigo(true);
															// A "?" fluid marks the equipment as using a
															// refrigerant without naming one, so no fluid entry
															// is added for it below.
															if (!"?".equals(fluideFrigo)) {
																fluideFrigo_1 = fluideFrigo;
															}
														}
													} else if (entryKey.equals("chargeInitiale_1")) {
														Float chargeInitiale = getOptFloatFromCell(cell);
														if (chargeInitiale != null ) {
															fluideFrigoQty_1 = chargeInitiale;
														}
													} else if (entryKey.equals("fluideFrigo_2")) {
														String fluideFrigo = getStringFromCell(cell);
														if (fluideFrigo != null && !fluideFrigo.isEmpty()) {
															equipement.useFluideFrigo(true);
															if (!"?".equals(fluideFrigo)) {
																fluideFrigo_2 = fluideFrigo;
															}
														}
													} else if (entryKey.equals("chargeInitiale_2")) {
														Float chargeInitiale = getOptFloatFromCell(cell);
														if (chargeInitiale != null ) {
															fluideFrigoQty_2 = chargeInitiale;
														}
													}
												}
											}
		
											// Units
											// -----
											List<String> lesUnites = new ArrayList<String>();
		
											if (unites != null && unites.length() > 0) {
												String[] units = unites.split(" ");
												for (int i = 0; i < units.length; i++) {
													String un = CoUtils.unitUniformize(units[i]);
													// on transforme toute entrée de "cm" en "mm"
													if (un != null) {
														 if (un.equals("cm")) {
															un = "mm";
														 }
														 if (!lesUnites.contains(un)) {
															 lesUnites.add(un);
														 }
													}
												}
											}
		
											if (unit != null) {
												unit = CoUtils.unitUniformize(unit);
												
												if (unit.equals("cm")) {
													unit = "mm";
													if (!lesUnites.contains(unit)) {
														lesUnites.add(unit);
													}
												} else {
													if (!lesUnites.contains(unit)) {
														lesUnites.add(unit);
													}
												}
											}
											
                                            // Normally contains unit = "U"
                                            if (lesUnites == null || lesUnites.contains("U") == false) {
                                                lesUnites.add("U");
                                            }
		
											// poids déduit de la quantité (en kg) s'il n'est pas renseigné
											if (equipement.getWeight() == null || Float.isNaN(equipement.getWeight())) {
												Float qty = equipement.getQuantity();
												
												if (qty != null && !Float.isNaN(qty)) {
													if( "g".equals(equipement.getUnit())) {
														equipement.setWeight(new Float(qty.floatValue() * 0.001));
													} else if ( "kg".equals(equipement.getUnit())) {
														equipement.setWeight(qty);
													} else if ( "t".equals(equipement.getUnit())) {
														equipement.setWeight(new Float(qty.floatValue() * 1000.0));
													}
												} 
											}
											
											equipement.setUnits(lesUnites);	
											if (lesUnites.size() > 0 ) {
												equipement.setUnit(lesUnites.get(0));
											}
		
											// Fluide frigorigène
											if (fluideFrigo_1 != null) {
												// The fluid is resolved by label through
												// getServiceForLabel. The charge may be null when
												// chargeInitiale_1 is empty.
												equipement.putFluideFrigo(getServiceForLabel(fluideFrigo_1), fluideFrigoQty_1);
		
											}
		
											if (fluideFrigo_2 != null) {
												equipement.putFluideFrigo(getServiceForLabel(fluideFrigo_2), fluideFrigoQty_2);
											}
		
											// LCA
											Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap = readEnviromentalImpacts(row, impactsIndicatorsBeginCol, indBidonCol);
		
											// Equipment runs both steps without a conversion
											// factor.
											equipement.init_buildRawLcaValues_step_1(indicatorGroupMap);
											equipement.init_buildRawLcaValues_step_2(indicatorGroupMap);
		
											// store
											Integer dvt = equipement.getTypicalLifeDuration();
		
											// Equipment is saved only with a positive life
											// duration and when the class limit did not reject it.
											if(dvt != null && dvt > 0 && !rejeter) {
												ICoMsg saveMsg = save(equipement);
												if (saveMsg != null) {
													initMsgBag.addMsg(saveMsg);
												}
											}
		
											if (trace) {
												System.out.println("   nouveau LiEquipmentType uniqueId=" + uniqueId + " - label="
														+ equipement.getLabel());
											}
									}

									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception on a row logs the sheet name and row index, and the loop moves to
				// the next row. An exception before save leaves that row's item unsaved.
				System.out.print("\n"+excelSheetName+"rowNum="+rowNum);
				e.printStackTrace();
				errorMessages = errorMessages;
			}
		}

		// attente des tâches
		// ------------------
		for (Future<Void> result : tasks) {
			try {
				result.get();
			} catch (InterruptedException | ExecutionException e) {
			}
		}
		exec.shutdown();
		System.out.println("<= Fin lecture onglet: " + excelSheetName);
		System.out.println("\nERREURS RELEVEES:" + errorMessages);
		// This always returns true; problems show only on the console and in errorMessages.
		return true;
	}
}
