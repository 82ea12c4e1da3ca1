/*
 * Loads, builds, saves and deletes user-defined materials stored as XML files, and supplies the
 * shared family that groups them. readUserMaterialsFromDisk scans a folder and gets a root element
 * for each file from UserCoconXmlUtils. It hands each userMaterial uuid to
 * createUserMaterialFromXmlElement, which copies scalar fields, labels, LCA phase values, sources
 * and EPDC configuration into a UserMaterial. writeAsXmlFile goes the other way: it builds a
 * header with UserCoconXmlUtils, and writeUserMaterialIntoCoconElt appends one userMaterial
 * element using the element names the reader looks for. The family is held in one static field and
 * created on first request.
 */
package com.vallarex.model.library.user;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.LiMaterialFamily;
import com.vallarex.model.library.configurateur.ConfigurateurProduct;
import com.vallarex.model.library.mathieres.MathieresErrorManager;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static helpers only; the one piece of shared state is the lazily created family below.
 */
public class UserMaterialDataUtils {

	//----------------------------------
	// ATTRIBUTES
	//----------------------------------
	private static LiMaterialFamily userMaterialFamily;

	//----------------------------------
	// METHODS
	//----------------------------------

	//-----------------------------------------
	public static LiMaterialFamily getUserMaterialFamily() {
	//-----------------------------------------
		if (userMaterialFamily == null) {
			// Creation time and author are fixed when the family is first built and are not
			// refreshed by later calls.
			LocalDateTime now = LocalDateTime.now();
			CoconBimMainController.LData lData = CoconBimMainController.singleton().getLData();
			// The author stays "?" when the controller returns no LData; otherwise the current
			// user name is used.
			String author = "?";
			if (lData != null) {
				author = CoconBimMainController.singleton().getUserName();
			}
			// The fixed uuid gives the family the same identity on every run; the resource label
			// is passed to the constructor and set again by setLabel.
			userMaterialFamily = new LiMaterialFamily(new CoUniqueId("82f58598-bd3b-11e7-abc4-cec278b6b50a"), CoconResources.getString("UserMaterial.myMaterials"), "UserDataLibrary", null, author, now, null, null, null, null);
			userMaterialFamily.setLabel(CoconResources.getString("UserMaterial.myMaterials"));
		}
		return userMaterialFamily;
	}

	//-----------------------------------------
	public static List<UserMaterial> readUserMaterialsFromDisk(String dirPath, String errorMsg) {
	//-----------------------------------------
		List<UserMaterial> list = new ArrayList<UserMaterial>();
		// listFiles returns null when the path is not a directory or cannot be listed, so a
		// missing folder yields an empty list rather than an exception.
		File materialsDir = new File(dirPath);
		File[] files = materialsDir.listFiles();
		if (files != null && files.length > 0) {
			// Each file is handled in its own try block, so an exception in one file is printed
			// and the scan moves on to the next.
			for (File file : files) {
				try {
					String lowerCaseFileName = file.getName().toLowerCase();
					System.out.println("file : "+lowerCaseFileName );
					// The match ignores case because the name was lower-cased: "Wall.XML" and
					// "a.cmax" are read, while "a.txt" and subfolders are skipped.
					if (file.isFile() && ( lowerCaseFileName.endsWith(".cmax") ||  lowerCaseFileName.endsWith(".xml")) ) {
						Element coconElt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file );
						if (coconElt != null) {
							NodeList userMaterialsNodes = XmlUtils.getNodeList(coconElt, "userMaterial");
							if (userMaterialsNodes != null) {
								for (int u=0 ; u<userMaterialsNodes.getLength() ; u++) {
									Node userMaterial_Elt = userMaterialsNodes.item(u);
									String uuid = XmlUtils.getNodeStringContent(userMaterial_Elt, "@uuid");
									// The root element is passed, not the node, so
									// createUserMaterialFromXmlElement searches by uuid again; two
									// entries sharing a uuid both yield the first such entry.
									UserMaterial userMaterial = createUserMaterialFromXmlElement(coconElt, uuid,  errorMsg);
									// A null result, meaning no material was built for that uuid,
									// is left out of the list.
									if (userMaterial != null) {
										list.add(userMaterial );
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return list;
	}

	//-----------------------------------------
	public static UserMaterial createUserMaterialFromXmlElement(Element rootXmlElt, String materialUuid, String errorMsg) throws SAXException, IOException {
	//-----------------------------------------
		if (errorMsg==null) {
			errorMsg = "";
		}
		UserMaterial userMaterial = null;
		NodeList userMaterialsNodes = XmlUtils.getNodeList(rootXmlElt, "userMaterial");
		if (userMaterialsNodes != null) {
			for (int u=0 ; u<userMaterialsNodes.getLength() ; u++) {
				Node userMaterial_Elt = userMaterialsNodes.item(u);
				String uuid= XmlUtils.getNodeStringContent(userMaterial_Elt, "@uuid");
				// errorMsg carries over between iterations, so a non-empty message passed in, or
				// text appended for an earlier entry without a uuid, stops a later match from
				// being built.
				if (uuid != null && uuid.equals(materialUuid)) {
					String nodeName = userMaterial_Elt.getNodeName();
					// A matching node whose name is not userMaterial adds an error text, and the
					// length check below then prevents building it.
					if (!nodeName.equals("userMaterial")) {
						errorMsg+=CoconResources.formatString("UserMaterial.errorMsg.nonUserMaterialObjectType", "");
					}
					if (errorMsg.length()==0) {
						String s = null;
						Double d = null;
						Float f = null;
						Integer i = null;
						// Once built, the material is returned at the end of this branch even when
						// required fields are missing; those fields only append their names to
						// errorMsg.
						userMaterial =  new UserMaterial(new CoUniqueId(uuid), false);
						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "author");
						if (s!=null) {
							userMaterial.setAuthor(s);
						} else {errorMsg+="author ";	}

						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "airRating");
						if (s!=null) {
							userMaterial.setAirRating(s);
						} else {errorMsg+="airRating ";	}
						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "comment");
						if (s!=null) {
							userMaterial.setComment(s);
						}

						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "country");
						if (s!=null) {
							userMaterial.setCountryCode(s);
						}

						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "origEnv");
						if (s!=null) {
							userMaterial.setEnvDeclFormat(s);
						}
						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "idFdesInies");
						if (s!=null) {
							userMaterial.setIdFdesInies(s);
						}

						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "nomenclatureInies");

						if (s!=null) {
							userMaterial.setNomenclatureInies(s);
						}
						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "origTherm");
						if (s!=null) {
							userMaterial.setThermalValuesSource(s);
						}

						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "declarants");
						if (s!=null) {
							userMaterial.setDeclarants(s);
						}
						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "idFdesInies");
						if (s!=null) {
							userMaterial.setIdFdesInies(s);
						}

						// Only the exact text "true" sets verified; "TRUE" or "yes" set false, and
						// a missing element leaves the constructor default.
						s= XmlUtils.getNodeStringContent(userMaterial_Elt, "verified");
						if (s!=null) {
							if (s.equals("true")) {
								userMaterial.setVerified(true);
							} else {
								userMaterial.setVerified(false);
							}
						}
						String unit = XmlUtils.getNodeStringContent(userMaterial_Elt, "unit");
						if (unit != null) {
							userMaterial.setUnit(unit);
						} else {
							errorMsg+="unit ";
						}

						s = XmlUtils.getNodeStringContent(userMaterial_Elt, "workpackageCode");
						if (s!=null) {
							userMaterial.setWorkpackageCode(s);
						} else {errorMsg+="workpackageCode "; }


						// A null or NaN float counts as missing; for length, width and thickness
						// the field name is also appended to errorMsg.
						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"length");
						if (f!=null && !f.isNaN()) {
							userMaterial.setLength(f);
						} else {errorMsg+="length ";}

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"width");
						if (f!=null && !f.isNaN()) {
							userMaterial.setWidth(f);
						} else {errorMsg+="width ";}

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"thickness");
						if (f!=null && !f.isNaN()) {
							// The file stores thickness in millimetres and the material keeps
							// metres: 200 read from the file becomes 0.2f.
							f= f * 0.001f;
							userMaterial.setThickness(f);
						} else {errorMsg+="thickness "; }

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"quantity");
						if (f!=null && !f.isNaN()) {
							userMaterial.setQuantity(f);
						}

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"bsRatio");
						if (f!=null && !f.isNaN()) {
							userMaterial.setBsRatio(f);
						}

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"woodRatio");
						if (f!=null && !f.isNaN()) {
							userMaterial.setWoodRatio(f);
						}

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"averageMu");
						if (f!=null && !f.isNaN()) {
							userMaterial.setAverageMu(f);
						}

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"averageDensity");
						if (f!=null && !f.isNaN()) {
							userMaterial.setAverageDensity(f);
						} else {errorMsg+="averageDensity ";}

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"thermalConductivity");
						if (f!=null && !f.isNaN()) {
							userMaterial.setThermalConductivity(f);
						} else {errorMsg+="thermalConductivity "; }

						f=XmlUtils.getNodeFloatContent(userMaterial_Elt,"heatCapacity");
						if (f!=null && !f.isNaN()) {
							userMaterial.setSpecificHeatCapacity(f);
						} else {errorMsg+="heatCapacity "; }

						// nb and lcaFamily are optional and add nothing to errorMsg when absent;
						// lcaFamily goes to setNormeId.
						i=  XmlUtils.getNodeIntegerContent(userMaterial_Elt, "nb");
						if (i!=null) {
							userMaterial.setNb(i);
						}
						i=  XmlUtils.getNodeIntegerContent(userMaterial_Elt, "lcaFamily");
						if (i!=null) {
							userMaterial.setNormeId(i);
						}
						i=  XmlUtils.getNodeIntegerContent(userMaterial_Elt, "envDeclarationType");
						if (i!=null) {
							userMaterial.setEnvDeclScope(i);
						} else {errorMsg+="envDeclarationType "; }

						i=  XmlUtils.getNodeIntegerContent(userMaterial_Elt, "typicalLifeDuration");
						if (i!=null) {
							userMaterial.setTypicalLifeDuration(i);
						} else {errorMsg+="typicalLifeDuration "; }

						// Each label element carries its own langCode, giving one setLabel call
						// per language; the else branch runs only when getNodeList returns null.
						NodeList nl = XmlUtils.getNodeList(userMaterial_Elt, "label");
						if (nl != null) {
							for (int index=0 ; index<nl.getLength() ; index++) {
								Element labelElt =  (Element) nl.item(index);
								String langCode = XmlUtils.getNodeStringContent(labelElt, "@langCode");
								String label = labelElt.getTextContent();
								userMaterial.setLabel(label,langCode );
							}
						} else {errorMsg+="label ";}

						nl = XmlUtils.getNodeList(userMaterial_Elt, "description");
						if (nl != null) {
							for (int index=0 ; index<nl.getLength() ; index++) {
								Element labelElt =  (Element) nl.item(index);
								String langCode = XmlUtils.getNodeStringContent(labelElt, "@langCode");
								String description = labelElt.getTextContent();
								userMaterial.setDescription(description,langCode );
							}
						} else {errorMsg+="description ";}

						// Runs after unit, dimensions and density have been set above; the
						// MathieresErrorManager created here is not inspected afterwards.
						userMaterial.setUnitsFromUnit();
						userMaterial.computeConversionsFromUnits(0, false, new MathieresErrorManager());



						// LinkedHashMap keeps phases, and below indicators, in the order they
						// appear in the file.
						Map<LcaPhase,Map<LcaNativeIndicator,Float>> indicatorGroupMap = new LinkedHashMap<>();
						NodeList phaseElts = XmlUtils.getNodeList(userMaterial_Elt, "lcaData/phase");
						if (phaseElts!=null) {
							for (int j=0 ; j<phaseElts.getLength() ; j++) {
								Element phaseElt = (Element) phaseElts.item(j);
								String phaseCode = XmlUtils.getNodeStringContent(phaseElt, "@code");
								// An unrecognised phase code is printed, and that phase is skipped
								// together with all its indicators.
								LcaPhase phase = LcaPhase.getPhaseForCode(phaseCode);
								Map<LcaNativeIndicator,Float> indicatorMap  = null;
								if (phase==null) {
									System.out.println("UserMaterialDataUtils - Unknown phase "+phaseCode);
								} else {
									// Lecture brute de tous les indicateurs pour une phase.
									NodeList indElts = XmlUtils.getNodeList(phaseElt, "ind");
									if (indElts!=null) {
										for (int k=0 ; k<indElts.getLength() ; k++) {
											Element indElt = (Element) indElts.item(k);
											String indCode = XmlUtils.getNodeStringContent(indElt, "@code");
											LcaNativeIndicator indicator = LcaNativeIndicator.getIndicatorForCode(indCode);
											if (indicator==null) {
												System.out.println("Unkown indicator "+indCode);
											} else {
												// The map is created on the first recognised
												// indicator, so a phase with none leaves
												// indicatorMap null and is not added to
												// indicatorGroupMap.
												if (indicatorMap==null) {
													indicatorMap = new LinkedHashMap();
												}
												// A recognised indicator without a val attribute is
												// stored as 0 rather than left out.
												Float val = XmlUtils.getNodeFloatContent(indElt, "@val");
												if (val != null) {
													indicatorMap.put(indicator, val);
												} else {
													indicatorMap.put(indicator, 0f);
												}
											}
										}
									}
								}
								if (phase!=null && indicatorMap!=null) {
									indicatorGroupMap.put(phase, indicatorMap);
								}
							}
						}
						// Both steps receive the same phase map, step 1 before step 2; step 2 also
						// receives 1f.
						userMaterial.init_buildRawLcaValues_step_1(indicatorGroupMap);
						userMaterial.init_buildRawLcaValues_step_2(indicatorGroupMap, 1f);

						// Les sources
						NodeList sourceElts = XmlUtils.getNodeList(userMaterial_Elt, "sources/source");
						// Sources are optional; each source element passes one id and url pair to
						// putSource.
						if (sourceElts!=null) {
							for (int j=0 ; j<sourceElts.getLength() ; j++) {
								Element sourceElt = (Element) sourceElts.item(j);
								String id = XmlUtils.getNodeStringContent(sourceElt, "@sourceId");
								String url = XmlUtils.getNodeStringContent(sourceElt, "@sourceUrl");
								userMaterial.putSource(id, url);
							}
						}

						// Configuration de produit (EPDC)
						Node configurateurProduct_Node = XmlUtils.getNode(userMaterial_Elt, "configurateurProduct");
						// The EPDC child is looked up only when a configurateurProduct element
						// exists; without an EPDC child nothing is attached.
						if (configurateurProduct_Node != null) {
							Node EPDC_Node = XmlUtils.getNode(configurateurProduct_Node, "EPDC");
							Element EPDC_Elt = (Element) EPDC_Node;
							if (EPDC_Elt!=null) {
								ConfigurateurProduct configurateurProduct = new ConfigurateurProduct();
								configurateurProduct.fillDataFromXmlElement(EPDC_Elt);
								userMaterial.setConfigurateurProduct(configurateurProduct);
							}
						}

						return userMaterial;

					}
				} else {
					// An entry with no uuid adds the null-uuid message; an entry with a different
					// uuid adds nothing.
					if (uuid == null) {
						errorMsg+=CoconResources.getString("UserMaterial.errorMsg.nullUuid");
					}
				}
			}
		}
		// Reached when no entry matched or when errorMsg was non-empty at the match; the
		// accumulated text is only printed.
		System.out.println("creation impossible de createUserMaterialFromFile "+errorMsg);
		return null;
	}

	//-----------------------------------------
	public static ICoMsg deleteUserMaterialFile(String filePath) {
	//-----------------------------------------
		try {
			// The boolean result of delete is not checked, so null is returned whether or not the
			// file was removed; only an exception, such as a SecurityException, produces an error
			// message.
			File file = new File(filePath);

			file.delete();
			return null;
		} catch (Exception e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, e.getMessage());
		}
	}

	//-----------------------------------------
	public static ICoMsg writeAsXmlFile(UserMaterial userMaterial, String fileNamePath) {
	//-----------------------------------------
		Document xmlDoc = new DocumentImpl();
		// Write errors are printed and returned as an error message. On success the relaunch
		// warning is shown and null is returned.
		try {
			File xmlFile = new File(fileNamePath);
			// The header element is written into xmlDoc and returned, so the material is appended
			// inside it before the document is saved.
			Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
			writeUserMaterialIntoCoconElt(userMaterial, coconElt);
			// A false return gives the generic save error and skips the relaunch warning below.
			if (!XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile)) {
				return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("Cocon.saveObject.error.text"));
			}
		} catch (Exception e) {
			System.out.println("Exception - UserMaterialDataUtils writeBuildingElt "+e);
			e.printStackTrace();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, e.getMessage());
		}
		String title = CoconResources.getString("Preferences.warning.relaunchApplication.title");
		ICoMsg msg  = new CoMsg (ICoMsg.EMsgLevel.WARNING, CoconResources.getString("Preferences.warning.relaunchApplication.text"));
		CoconFxUtils.displayMsgInAlertDialog(msg,title);
		return null;
	}

	//-----------------------------------------
	public static void writeUserMaterialIntoCoconElt(UserMaterial userMaterial, Element coconElt) {
	//-----------------------------------------
		Element userMaterialElt = XmlUtils.appendElement(coconElt, "userMaterial");
		// The reader matches entries on this attribute, so a material is found again only if its
		// uuid stays the same.
		userMaterialElt.setAttribute("uuid", userMaterial.getUniqueId().getIdValue());
		// Only one label, one comment and one description are written, tagged with the default
		// locale's language, although the reader accepts a label and a description per language.
		String langCode = Locale.getDefault().getLanguage();
		Element labelElt = XmlUtils.appendElement(userMaterialElt, "label");
		labelElt.setAttribute("langCode", langCode);
		labelElt.setTextContent(userMaterial.getLabel());
		Element commentElt = XmlUtils.appendElement(userMaterialElt, "comment");
		commentElt.setAttribute("langCode", langCode);
		commentElt.setTextContent(userMaterial.getComment());
		Element descriptionElt = XmlUtils.appendElement(userMaterialElt, "description");
		descriptionElt.setAttribute("langCode", langCode);
		descriptionElt.setTextContent(userMaterial.getDescription());

		// author and airRating are always written, so the reader flags them as missing only when
		// it reads a file that lacks these elements.
		XmlUtils.appendElement(userMaterialElt, "author", userMaterial.getAuthor());
		XmlUtils.appendElement(userMaterialElt, "airRating", userMaterial.getAirRating());

		// Values built by string concatenation come out as "null" or "NaN" when unset, unlike the
		// guarded optional fields below, which are omitted instead.
		XmlUtils.appendElement(userMaterialElt, "averageDensity",""+userMaterial.getAverageDensity());

		if (userMaterial.getAverageMu()!=null && !userMaterial.getAverageMu().isNaN()) {
			XmlUtils.appendElement(userMaterialElt, "averageMu", ""+userMaterial.getAverageMu());
		}
		if (userMaterial.getBsRatio()!=null && !userMaterial.getBsRatio().isNaN()) {
			XmlUtils.appendElement(userMaterialElt, "bsRatio", ""+userMaterial.getBsRatio());
		}
		if (userMaterial.getQuantity()!=null && !userMaterial.getQuantity().isNaN()) {
			XmlUtils.appendElement(userMaterialElt, "quantity", ""+userMaterial.getQuantity());
		}
		if (userMaterial.getCountryCode()!=null) {
			XmlUtils.appendElement(userMaterialElt, "country", userMaterial.getCountryCode());
		}
		// verified is always written as "true" or "false", the exact text the reader tests for.
		if (userMaterial.getVerified()) {
			XmlUtils.appendElement(userMaterialElt, "verified", "true");
		} else {
			XmlUtils.appendElement(userMaterialElt, "verified", "false");
		}

		if (userMaterial.getDeclarants()!= null) {
			XmlUtils.appendElement(userMaterialElt, "declarants", ""+userMaterial.getDeclarants());
		}
		if (userMaterial.getIdFdesInies()!= null) {
			XmlUtils.appendElement(userMaterialElt, "idFdesInies", userMaterial.getIdFdesInies());
		}
		if (userMaterial.getNomenclatureInies()!= null) {
			XmlUtils.appendElement(userMaterialElt, "nomenclatureInies", userMaterial.getNomenclatureInies());
		}
		// The reader passes origTherm to setThermalValuesSource.
		if (userMaterial.getOrigTherm()!= null) {
			XmlUtils.appendElement(userMaterialElt, "origTherm", userMaterial.getOrigTherm());
		}
		XmlUtils.appendElement(userMaterialElt, "nb", ""+userMaterial.getNb());

		if (userMaterial.getEnvDeclScope()!=null) {
			// The scope is written as its integer value, the form the reader passes to
			// setEnvDeclScope.
			XmlUtils.appendElement(userMaterialElt, "envDeclarationType", ""+userMaterial.getEnvDeclScope().getIntValue());
		}
		if (userMaterial.getNormeId()!=null) {
			Integer lcaFamilyCode= userMaterial.getNormeId();
			XmlUtils.appendElement(userMaterialElt, "lcaFamily", ""+lcaFamilyCode);
		}
		if (userMaterial.getWoodRatio()!=null && !userMaterial.getWoodRatio().isNaN()) {
			XmlUtils.appendElement(userMaterialElt, "woodRatio", ""+userMaterial.getWoodRatio());
		}

		XmlUtils.appendElement(userMaterialElt, "creationDate",""+userMaterial.getCreationDate() );
		XmlUtils.appendElement(userMaterialElt, "heatCapacity",""+userMaterial.getSpecificHeatCapacity());
		XmlUtils.appendElement(userMaterialElt, "length",""+userMaterial.getLength() );
		XmlUtils.appendElement(userMaterialElt, "modificationDate",""+ userMaterial.getModificationDate() );
		XmlUtils.appendElement(userMaterialElt, "width",""+userMaterial.getWidth() );
		// The reader passes origEnv to setEnvDeclFormat.
		XmlUtils.appendElement(userMaterialElt, "origEnv",""+userMaterial.getEnvDeclFormat() );
		XmlUtils.appendElement(userMaterialElt, "thermalConductivity",""+userMaterial.getThermalConductivity() );
		XmlUtils.appendElement(userMaterialElt, "typicalLifeDuration",""+userMaterial.getTypicalLifeDuration() );
		XmlUtils.appendElement(userMaterialElt, "unit",""+userMaterial.getUnit() );
		XmlUtils.appendElement(userMaterialElt, "workpackageCode",""+userMaterial.getWorkpackageCode() );

		// Worked example: a stored thickness of 0.2 is written as 200.0 (a double), and the reader
		// multiplies it by 0.001 to get 0.2 back.
		XmlUtils.appendElement(userMaterialElt, "thickness", ""+(userMaterial.getThickness() *1000.0)  ); // pour que l'unité soit le mm...

			// les impacts
			Element lcaDataElt = XmlUtils.appendElement(userMaterialElt, "lcaData");
			// nativeMap is keyed by phase code, then by indicator code; null or NaN values are
			// skipped, so a phase whose values are all skipped becomes an empty phase element,
			// which the reader then leaves out.
			for (Map.Entry<String, Map<String, Float>> entry :  userMaterial.nativeMap.entrySet()) {
				String phaseCode = entry.getKey();
				Element phaseElt = XmlUtils.appendElement(lcaDataElt, "phase");
				phaseElt.setAttribute("code", phaseCode);
				Map<String, Float> lcaNativeIndicatorValuesMap = entry.getValue();
				for (Map.Entry<String, Float> entry2 :  lcaNativeIndicatorValuesMap.entrySet()) {
					String indicatorCode = entry2.getKey();
					Float value = entry2.getValue();
					if (value!=null && !value.isNaN()) {
						Element indElt = XmlUtils.appendElement(phaseElt, "ind");
						indElt.setAttribute("code", indicatorCode);
						indElt.setAttribute("val", ""+value);

					}
				}
			}

			// les sources
			Element sourcesElt = XmlUtils.appendElement(userMaterialElt, "sources");
			// Entries whose id and url are both null or empty are dropped; an entry with only one
			// of them is still written.
			LinkedHashMap<String, String> sourcesMap= userMaterial.getSources();
			for (Map.Entry<String, String> entry :  sourcesMap.entrySet()) {
				String id = entry.getKey();
				String url = entry.getValue();
				if ((id!=null && id.length()>0) ||  (url!=null && url.length()>0) ) {
					Element sourceElt = XmlUtils.appendElement(sourcesElt, "source");
					sourceElt.setAttribute("sourceId", id);
					sourceElt.setAttribute("sourceUrl", url);
				}
			}
			// Données de configuration de produit (EPDC)
			ConfigurateurProduct configurateurProduct = userMaterial.getConfigurateurProduct();
			if (configurateurProduct!= null) {
				// The configuration writes itself into this element; the reader looks for an EPDC
				// child inside it.
				Element configurateurProductElt = XmlUtils.appendElement(userMaterialElt, "configurateurProduct");
				configurateurProduct.writeAxXmlNode(configurateurProductElt);
			}

		System.out.println("FIN AJOUT DE UserMaterial :"+userMaterial.getLabel() );
	}
}
