/*
 * Reads and writes user building element types and their families as cocon XML. The writers append
 * a buildingElementsFamilies block, then one buildingElements block whose buildingElement children
 * carry labels, dimensions, a components list and Base64 illustrations, and then every user
 * material those components use, directly under the cocon element. The readers walk the same tags
 * back. They rebuild family and type objects and resolve each component's material, equipment or
 * service by id through the Cocon singleton. Missing or unreadable fields are collected as tag
 * names in a string rather than stopping the read, while the write helpers catch and print their
 * own exceptions.
 */
package com.vallarex.model.library.user;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ELiBuildingEltShape;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiBuildingEltFamily;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.model.library.LiComponent;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** This factory manages user building elements and their families as XML files.
 * <ul>
 * <li>Write xml building element files, from a building element list or a building element family
 * <li>Get user building element families and building elements from a xml file
 * <li>Delete a user building element file from its filePathName
 * </ul>
 */
public class UserBuildingElementDataUtils {
	
	
	/**
	 * Tag names of a building element's component container and of each entry in it. The reader
	 * and writer below spell the same two strings as literals, so a change here has to be made
	 * there as well.
	 */
	public static final String COMPONENTS = "components";                //$NON-NLS-1$
	public static final String COMPONENT = "component";                  //$NON-NLS-1$
	
	/**
	 * Root family cached for the whole class after the first call to getUserBuildingEltFamily. It
	 * is static, so every caller shares one instance and sees any change made through it.
	 */
	private static ILiBuildingEltFamily userBuildingEltFamily;


	/**
	 * Builds the shared family lazily on first use, passing null to the constructor and taking the
	 * localized label from resources at that moment. Later calls return the same object, so a
	 * locale change afterwards does not relabel it.
	 */
	public static ILiBuildingEltFamily getUserBuildingEltFamily() {
		if (userBuildingEltFamily == null) {
			userBuildingEltFamily = new LiBuildingEltFamily(null);
			userBuildingEltFamily.setLabel(CoconResources.getString("UserBuildingElt.myBuildingElts")); //$NON-NLS-1$
		}
		return userBuildingEltFamily;
	}

	/** Read and instantiate UserBuildingEltFamily objects from an xml cocon file */
	public static ArrayList<ILiBuildingEltFamily> createUserBuildingEltFamilyListFromFile(File file) throws SAXException, IOException {
		// The file is parsed by readCoconHeaderFromXmlFile, so SAXException and IOException from a
		// malformed or unreadable file reach the caller. After that, problems in single families
		// never throw here; they only append text to errorMsg.
		String errorMsg = null;
		ArrayList<ILiBuildingEltFamily> buildingEltFamilyList = new ArrayList<ILiBuildingEltFamily>();
		Element coconElt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
		if (errorMsg == null) errorMsg ="";                              //$NON-NLS-1$
		Node families_elt = XmlUtils.getNode(coconElt, "buildingElementsFamilies"); //$NON-NLS-1$
		// A file holding only building elements, with no families block, yields an empty list
		// rather than null.
		if (families_elt == null) return buildingEltFamilyList;
		String familiesNodeName = families_elt.getNodeName();
		if (!familiesNodeName.equals("buildingElementsFamilies")) {      //$NON-NLS-1$
			errorMsg += CoconResources.formatString("UserBuildingElt.errorMsg.nonBuildingElementsFamiliesObjectType",file.getName()) ; //$NON-NLS-1$
		}
		// Each buildingElementFamily child becomes one family object, in document order. The
		// writer emits them in the order getHierarchicalOrderedBuildingEltFamilyList gives.
		NodeList familiesNodeList = XmlUtils.getNodeList(families_elt, "buildingElementFamily");  //$NON-NLS-1$
		if (familiesNodeList != null) {
			for(int f=0; f<familiesNodeList.getLength();f++) {
				Node family_elt = familiesNodeList.item(f);
				String familyNodeName = family_elt.getNodeName();
				if (!familyNodeName.equals("buildingElementFamily")) {    //$NON-NLS-1$
					errorMsg += CoconResources.formatString("UserBuildingElt.errorMsg.nonBuildingElementFamilyObjectType",file.getName()) ; //$NON-NLS-1$
				}
				// uuid and parentUniqueId are XML attributes, hence the "@" prefix in the path
				// passed to getNodeStringContent.
				String uuid = XmlUtils.getNodeStringContent(family_elt,"@uuid"); //$NON-NLS-1$
				if (uuid == null) {
					errorMsg += CoconResources.getString("UserBuildingElt.errorMsg.nullFamilyUuid") ;        //$NON-NLS-1$
				}
				String parentUuid = XmlUtils.getNodeStringContent(family_elt,"@parentUniqueId"); //$NON-NLS-1$
				if (parentUuid == null) {
					errorMsg += CoconResources.getString("UserBuildingElt.errorMsg.nullParenUuid") ;        //$NON-NLS-1$
				}
				LocalDateTime modificationDate = null;
				String s = XmlUtils.getNodeStringContent(family_elt,"modificationDate"); //$NON-NLS-1$
				if (s != null) {
					modificationDate = LocalDateTime.now();
				}
				
				// The author and library id come from the running application, not from the file.
				// The current user name and the id of the Cocon data library are stamped on every
				// family read.
				String author = CoconBimMainController.singleton().getUserName();
				String libraryId = Cocon.singleton().getCoconDataLibrary().getLibraryId();
				CoUniqueId guid = new CoUniqueId(uuid);
				// Fallback parent id, used when parentUniqueId is absent or empty. The family
				// writer emits an empty parentUniqueId for families without a parent, so such root
				// families get this fixed id on reading.
				CoUniqueId parentGuid = new CoUniqueId("73553e7d-4f36-49c8-b714-8eeb0c67e34c"); //$NON-NLS-1$
				if ((parentUuid!=null) && (parentUuid.length() > 0)) {
					parentGuid = new CoUniqueId(parentUuid);
				}
	
				// Labels are keyed by language code; if two label elements share a langCode, put
				// keeps the text of the later one. The writer emits only one label, in its default
				// locale language.
				Map<String,String> langCodeLabelMap = new HashMap<String,String>();
				NodeList nl = XmlUtils.getNodeList(family_elt, "label"); //$NON-NLS-1$
				if (nl != null) {
		 			String label ="";                      //$NON-NLS-1$
					for(int index = 0; index< nl.getLength();index++){
						Element labelElt = (Element) nl.item(index);
						String langCode = XmlUtils.getNodeStringContent(labelElt,"@langCode"); //$NON-NLS-1$
						label = labelElt.getTextContent();
						langCodeLabelMap.put(langCode, label);
					}
					// The creation date is the time of reading, not a value from the file.
					LiBuildingEltFamily buildingEltFamily = new LiBuildingEltFamily(guid, langCodeLabelMap, libraryId, parentGuid, 
																				    author, LocalDateTime.now(), modificationDate); 
					buildingEltFamilyList.add(buildingEltFamily);
				} else {
					// When getNodeList returns null for labels, no family is created for this
					// entry and only the tag name is noted. The returned list can therefore be
					// shorter than the number of family elements.
					errorMsg += "label ";                 //$NON-NLS-1$
				} 
			}
			return buildingEltFamilyList;
		}
		return buildingEltFamilyList;
	}
	

	/** Read and instantiate UserBuildingElt objects from an xml cocon file */
	public static List<ILiBuildingEltType> createUserBuildingEltListFromXmlFile(File file) throws SAXException, IOException {

		List<ILiBuildingEltType> buildingEltList = new ArrayList<ILiBuildingEltType>();
		String errorMsg = null;
		Element cocon_xmlElt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
		if (errorMsg == null) errorMsg ="";                       //$NON-NLS-1$
		// Unlike the family reader, this one returns null rather than an empty list when the
		// buildingElements block or its element list is missing.
		Node buildingElts_xmlNode = XmlUtils.getNode(cocon_xmlElt, "buildingElements"); //$NON-NLS-1$
		if (buildingElts_xmlNode != null) { 
			String buildingEltsNodeName = buildingElts_xmlNode.getNodeName();
			if (!buildingEltsNodeName.equals("buildingElements")) { //$NON-NLS-1$
				errorMsg += CoconResources.formatString("UserBuildingElt.errorMsg.nonBuildingEltsObjectType",file.getName()) ; //$NON-NLS-1$
			}
	
			// One LiBuildingEltType is built per buildingElement child and added even when fields
			// are missing. Only a failing header read, or a runtime failure in component parsing
			// such as a non-numeric position, aborts the whole call.
			NodeList buildingElts_xmlNodeList = XmlUtils.getNodeList(buildingElts_xmlNode, "buildingElement"); //$NON-NLS-1$
			if (buildingElts_xmlNodeList != null) {
				for(int be=0; be<buildingElts_xmlNodeList.getLength(); be++) {
					Node buildingElt_xmlNode = buildingElts_xmlNodeList.item(be);
	
					String buildingEltNodeName = buildingElt_xmlNode.getNodeName();
					if (!buildingEltNodeName.equals("buildingElement")) { //$NON-NLS-1$
						errorMsg += CoconResources.formatString("UserBuildingElt.errorMsg.nonBuildingEltObjectType",file.getName()) ; //$NON-NLS-1$
					}
					String uuid = XmlUtils.getNodeStringContent(buildingElt_xmlNode,"@uuid"); //$NON-NLS-1$
					if (uuid == null) {
						errorMsg += CoconResources.getString("UserBuildingElt.errorMsg.nullUuid") ;        //$NON-NLS-1$
					}
					String familyUuid = XmlUtils.getNodeStringContent(buildingElt_xmlNode,"@familyUuid");  //$NON-NLS-1$
					if (familyUuid == null) {
						errorMsg += CoconResources.getString("UserBuildingElt.errorMsg.nullFamilyUuid") ;        //$NON-NLS-1$
					}
					// Scratch holders shared by the typed reads below; each read overwrites the
					// previous value.
					Boolean b = null;
					String  s = null;
					Double  d = null;
					Float   f = null;
					Integer i = null;
	
					// The type keeps the uuid string stored in the file, so reading the same file
					// twice yields types carrying the same id string.
					LiBuildingEltType buildingElt = new LiBuildingEltType(new CoUniqueId(uuid));
					ILiBuildingEltFamily family = null;
					// The family is resolved by id among objects Cocon already knows, not among
					// the families of this file, so those families must be loaded beforehand for
					// the link to be set. An unknown id, or an object of another type, leaves the
					// family unset.
					Object object = Cocon.singleton().getIdentifiedObject(new CoUniqueId(familyUuid));
					if (object instanceof ILiBuildingEltFamily) {
						family = (ILiBuildingEltFamily) object;
						buildingElt.setBuildingEltFamily(family);
						}
					// When no family was found, or the family is Cocon's orphans family, the id
					// from the file is also kept as target family uuid.
					if ((family == null) || (family.equals(Cocon.singleton().getOrphansBuildingElementFamily()))) {
						buildingElt.setTargetFamilyUuid(new CoUniqueId(familyUuid));
					}
					// author is the only string field whose absence is noted in errorMsg. A
					// missing comment, componentOrdering or shape just leaves the defaults of the
					// new type.
					s= XmlUtils.getNodeStringContent(buildingElt_xmlNode, "author");  //$NON-NLS-1$
					if (s != null) {
						buildingElt.setAuthor(s);
					} else {
						errorMsg += "author ";                //$NON-NLS-1$
					}
					s= XmlUtils.getNodeStringContent(buildingElt_xmlNode, "comment");  //$NON-NLS-1$
					if (s != null) {
						buildingElt.setComment(s);
					}
					s= XmlUtils.getNodeStringContent(buildingElt_xmlNode, "componentOrdering");  //$NON-NLS-1$
					if (s != null) {
						// Text that getEnumFromType does not match falls back to NoOrdering, and
						// shape below falls back to WALL_LIKE the same way. The writer stores both
						// enums with name().
						buildingElt.setComponentOrdering(ELiComponentOrdering.getEnumFromType(s, ELiComponentOrdering.NoOrdering));
					}
	
					s= XmlUtils.getNodeStringContent(buildingElt_xmlNode, "shape");  //$NON-NLS-1$
					if (s != null) {
						buildingElt.setShape(ELiBuildingEltShape.getEnumFromType(s, ELiBuildingEltShape.WALL_LIKE));
					}
					
					s= XmlUtils.getNodeStringContent(buildingElt_xmlNode, "modificationDate");  //$NON-NLS-1$
					if (s != null) {
						LocalDateTime now = LocalDateTime.now();
						buildingElt.setModificationDate(now);
					}
					// d1, d2, rsi and rse are read as floats. A missing value or NaN skips the
					// setter and appends the tag name, so a file lacking rsi and rse adds "rsi rse
					// " to errorMsg.
					f = XmlUtils.getNodeFloatContent(buildingElt_xmlNode, "d1");  //$NON-NLS-1$
					if ((f != null) && !(f.isNaN())) {
						buildingElt.setD1(f);
					} else {
						errorMsg += "d1 ";                    //$NON-NLS-1$
					}
					f = XmlUtils.getNodeFloatContent(buildingElt_xmlNode, "d2");  //$NON-NLS-1$
					if ((f != null) && !(f.isNaN())) {
						buildingElt.setD2(f);
					} else {
						errorMsg += "d2 ";                    //$NON-NLS-1$
					}
					f = XmlUtils.getNodeFloatContent(buildingElt_xmlNode, "rsi");  //$NON-NLS-1$
					if ((f != null) && !(f.isNaN())) {
						buildingElt.setRsi(f);
					} else {
						errorMsg += "rsi ";                    //$NON-NLS-1$
					}
					f = XmlUtils.getNodeFloatContent(buildingElt_xmlNode, "rse");  //$NON-NLS-1$
					if ((f != null) && !(f.isNaN())) {
						buildingElt.setRse(f);
					} else {
						errorMsg += "rse ";                    //$NON-NLS-1$
					}
					
					// Every label element is set under its own langCode. If getLabel() still
					// returns null afterwards, the text of the last label element read is set
					// through the one-argument setLabel; with labels for two languages, that
					// fallback takes the second one.
					NodeList nl = XmlUtils.getNodeList(buildingElt_xmlNode, "label"); //$NON-NLS-1$
					if (nl != null) {
			 			String label ="";                      //$NON-NLS-1$
						for(int index = 0; index< nl.getLength();index++){
							Element labelElt = (Element) nl.item(index);
							String langCode = XmlUtils.getNodeStringContent(labelElt,"@langCode"); //$NON-NLS-1$
							label = labelElt.getTextContent();
							buildingElt.setLabel(label, langCode);
						}
						String defaultLabel = buildingElt.getLabel();
						if (defaultLabel == null) buildingElt.setLabel(label);
					} else {
						errorMsg += "label ";                 //$NON-NLS-1$
					} 
	
					// Each component element is attached either to the new type or under one of
					// the components already attached to it.
					Node components_xmlNode = XmlUtils.getNode(buildingElt_xmlNode, "components"); //$NON-NLS-1$
					NodeList components_xmlNodeList = XmlUtils.getNodeList(components_xmlNode, "component"); //$NON-NLS-1$
					if (components_xmlNodeList != null) {
						for(int j=0; j<components_xmlNodeList.getLength(); j++) {
							Node component_xmlNode = components_xmlNodeList.item(j);
							// The object a component wraps is found through these ids, not through
							// its label element.
							String materialId = XmlUtils.getNodeStringContent(component_xmlNode,"materialUniqueId"); //$NON-NLS-1$
							String materialLibraryId = XmlUtils.getNodeStringContent(component_xmlNode,"materialLibraryId"); //$NON-NLS-1$
							String equipmentId = XmlUtils.getNodeStringContent(component_xmlNode,"equipmentUniqueId"); //$NON-NLS-1$
							String serviceId = XmlUtils.getNodeStringContent(component_xmlNode,"serviceUniqueId"); //$NON-NLS-1$
							// Equipment and service components have no materialLibraryId
							if ("UserDataLibrary".equals(materialLibraryId)) { //$NON-NLS-1$
								// Materials from the user library travel inside the file. The
								// material with this id is rebuilt from the same cocon element,
								// where the writers append user materials, and then saved; it is
								// added to the user library maps only when saveObject returns
								// null. This runs before the lookup by id below, so that lookup
								// can find it.
								UserMaterial userMaterial = UserMaterialDataUtils.createUserMaterialFromXmlElement(cocon_xmlElt, materialId, errorMsg);
								if (userMaterial != null) {
									ICoMsg saveMsg = Cocon.singleton().saveObject(userMaterial);
									if (saveMsg == null) {
										Cocon.singleton().getUserDataLibrary().addObjectToInternalMaps(userMaterial);
									}
								} else {
									// On failure the file name is printed and reading goes on. The
									// lookup below then depends on the material being known to
									// Cocon already.
									System.out.println("ECHEC CREATION de userMaterial depuis le fichier :" + file.getName());	 //$NON-NLS-1$
								}
							}
							// The first non-empty id decides the kind of component, checked in the
							// order material, equipment, service. A component with none of them is
							// skipped.
							if ((materialId != null) && !(materialId.equals(""))) { //$NON-NLS-1$
								// The result is cast to ILiMaterial. A null passes the cast, while
								// an object of another type throws ClassCastException out of the
								// whole read.
								ILiMaterial material = (ILiMaterial) Cocon.singleton().getIdentifiedObject(new CoUniqueId(materialId));
								String position =XmlUtils.getNodeStringContent(component_xmlNode,"position"); //$NON-NLS-1$
								// A component without a position element is dropped, with no note
								// in errorMsg.
								if (position != null) {
									ILiComponent component = null;
									Integer pos = null;
									// A position without "-" is a direct index: "2" adds the
									// component at index 2 of the type. With "-", the text is
									// split into a father index and a sub-index: "2-1" fetches the
									// component already at index 2 and adds the new one at
									// sub-index 1 under it. A sub-component therefore has to come
									// after its father in the file. Non-numeric parts throw
									// NumberFormatException out of the method.
									if (!(position.contains("-"))) { //$NON-NLS-1$
										pos = Integer.valueOf(position);
										component = new LiComponent(buildingElt, material);
										buildingElt.addComponent(component, pos);
									} else {
										String[] splits = position.split("-"); //$NON-NLS-1$
										pos = Integer.valueOf(splits[0]);
										Integer subPos = Integer.valueOf(splits[1]);
										ILiComponent fatherComponent = buildingElt.getComponentAt(pos);
										component = new LiComponent(buildingElt, material);
										fatherComponent.addComponent(component, subPos);
									}
									// unit, quantity, lotRs2e, comment and phasesWeight are
									// optional strings, set only when present; lotRs2e becomes the
									// work package code.
									s= XmlUtils.getNodeStringContent(component_xmlNode, "unit"); //$NON-NLS-1$
									if ((s != null)) {
										component.setUnit(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "quantity"); //$NON-NLS-1$
									if ((s != null)) {
										component.setQuantity(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "lotRs2e"); //$NON-NLS-1$
									if ((s != null)) {
										component.setWorkpackageCode(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "comment"); //$NON-NLS-1$
									if ((s != null)) {
										component.setComment(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "phasesWeight"); //$NON-NLS-1$
									if ((s != null)) {
										component.setPhasesWeightChain(s);
									}
				
									// dvc and builtYear are passed to their setters as
									// getNodeIntegerContent returns them, without the null check
									// the float fields get.
									i=  XmlUtils.getNodeIntegerContent(component_xmlNode, "dvc"); //$NON-NLS-1$
									component.setCorrectedLifeDuration(i);
									i=  XmlUtils.getNodeIntegerContent(component_xmlNode, "builtYear"); //$NON-NLS-1$
									component.setBuiltYear(i);
									// d1, d2 and the four distance fields are optional. deltaU and
									// the three prices are noted in errorMsg when missing or NaN,
									// and materialsPrice is stored with setFurnPrice.
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "d1");      //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setD1(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "d2");      //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setD2(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "deltaU");  //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setDeltaU(f);
									} else {
										errorMsg += "deltaU ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "materialsPrice"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN()))  {
										component.setFurnPrice(f);
									} else {
										errorMsg += "materialsPrice ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "workPrice"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setWorkPrice(f);
									} else {
										errorMsg += "workPrice ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "sellPrice");  //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setSellPrice(f);
									} else {
										errorMsg += "sellPrice ";        //$NON-NLS-1$
									}
				
									// a4CDist is the tag this reader takes the corrected A4
									// distance from.
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "a4CDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedA4Dist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CRecyDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2RecyDist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CRecoDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2RecoDist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CElimDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2ElimDist(f);
									}
									// layer is read as a Boolean; the writer stores it as the text
									// of isLayer().
									b = XmlUtils.getNodeBooleanContent(component_xmlNode, "layer");  //$NON-NLS-1$
									if ((b != null)) {
										component.setLayer(b);
									} else {
										errorMsg += "layer ";         //$NON-NLS-1$
									}
								}
							} else if ((equipmentId != null) && !(equipmentId.equals(""))) { //$NON-NLS-1$
								ILiEquipment equipment = (ILiEquipment) Cocon.singleton().getIdentifiedObject(new CoUniqueId(equipmentId));
								String position =XmlUtils.getNodeStringContent(component_xmlNode,"position"); //$NON-NLS-1$
								if (position != null) {
									ILiComponent component = null;
									Integer pos = null;
									if (!(position.contains("-"))) { //$NON-NLS-1$
										pos = Integer.valueOf(position);
										component = new LiComponent(buildingElt, equipment);
										buildingElt.addComponent(component, pos);
									} else {
										String[] splits = position.split("-"); //$NON-NLS-1$
										pos = Integer.valueOf(splits[0]);
										Integer subPos = Integer.valueOf(splits[1]);
										ILiComponent fatherComponent = buildingElt.getComponentAt(pos);
										component = new LiComponent(buildingElt, equipment);
										fatherComponent.addComponent(component, subPos);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "unit");        //$NON-NLS-1$
									if ((s != null)) {
										component.setUnit(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "quantity");    //$NON-NLS-1$
									if ((s != null)) {
										component.setQuantity(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "lotRs2e");     //$NON-NLS-1$
									if ((s != null)) {
										component.setWorkpackageCode(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "comment");     //$NON-NLS-1$
									if ((s != null)) {
										component.setComment(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "phasesWeight"); //$NON-NLS-1$
									if ((s != null)) {
										component.setPhasesWeightChain(s);
									}
				
									i=  XmlUtils.getNodeIntegerContent(component_xmlNode, "dvc");       //$NON-NLS-1$
									component.setCorrectedLifeDuration(i);
									i=  XmlUtils.getNodeIntegerContent(component_xmlNode, "builtYear"); //$NON-NLS-1$
									component.setBuiltYear(i);
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "d1");          //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setD1(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "d2");          //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setD2(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "deltaU");      //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setDeltaU(f);
									} else {
										errorMsg += "deltaU ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "materialsPrice") ;//$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setFurnPrice(f);
									} else {
										errorMsg += "materialsPrice ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "workPrice");    //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setWorkPrice(f);
									} else {
										errorMsg += "workPrice ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "sellPrice");    //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setSellPrice(f);
									} else {
										errorMsg += "sellPrice ";        //$NON-NLS-1$
									}
									
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "a4CDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedA4Dist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CRecyDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2RecyDist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CRecoDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2RecoDist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CElimDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2ElimDist(f);
									}
									b = XmlUtils.getNodeBooleanContent(component_xmlNode, "layer");     //$NON-NLS-1$
									if ((b != null)) {
										component.setLayer(b);
									} else {
										errorMsg += "layer ";         //$NON-NLS-1$
									}
								}
							} else if ((serviceId != null) && !(serviceId.equals(""))) {  //$NON-NLS-1$
								ILiService service = (ILiService) Cocon.singleton().getIdentifiedObject(new CoUniqueId(serviceId));
								String position =XmlUtils.getNodeStringContent(component_xmlNode,"position"); //$NON-NLS-1$
								if (position != null) {
									ILiComponent component = null;
									Integer pos = null;
									if (!(position.contains("-"))) { //$NON-NLS-1$
										pos = Integer.valueOf(position);
										component = new LiComponent(buildingElt, service);
										buildingElt.addComponent(component, pos);
									} else {
										String[] splits = position.split("-"); //$NON-NLS-1$
										pos = Integer.valueOf(splits[0]);
										Integer subPos = Integer.valueOf(splits[1]);
										ILiComponent fatherComponent = buildingElt.getComponentAt(pos);
										component = new LiComponent(buildingElt, service);
										fatherComponent.addComponent(component, subPos);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "unit"); //$NON-NLS-1$
									if ((s != null)) {
										component.setUnit(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "quantity"); //$NON-NLS-1$
									if ((s != null)) {
										component.setQuantity(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "lotRs2e"); //$NON-NLS-1$
									if ((s != null)) {
										component.setWorkpackageCode(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "comment"); //$NON-NLS-1$
									if ((s != null)) {
										component.setComment(s);
									}
									s= XmlUtils.getNodeStringContent(component_xmlNode, "phasesWeight"); //$NON-NLS-1$
									if ((s != null)) {
										component.setPhasesWeightChain(s);
									}
				
									i=  XmlUtils.getNodeIntegerContent(component_xmlNode, "dvc"); //$NON-NLS-1$
									component.setCorrectedLifeDuration(i);
									i=  XmlUtils.getNodeIntegerContent(component_xmlNode, "builtYear"); //$NON-NLS-1$
									component.setBuiltYear(i);
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "d1"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setD1(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "d2"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setD2(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "deltaU"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setDeltaU(f);
									} else {
										errorMsg += "deltaU ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "materialsPrice"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setFurnPrice(f);
									} else {
										errorMsg += "materialsPrice ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "workPrice"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setWorkPrice(f);
									} else {
										errorMsg += "workPrice ";        //$NON-NLS-1$
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "sellPrice"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setSellPrice(f);
									} else {
										errorMsg += "sellPrice ";        //$NON-NLS-1$
									}
									
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "a4CDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedA4Dist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CRecyDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2RecyDist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CRecoDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2RecoDist(f);
									}
									f = XmlUtils.getNodeFloatContent(component_xmlNode, "c2CElimDist"); //$NON-NLS-1$
									if ((f != null) && !(f.isNaN())) {
										component.setCorrectedC2ElimDist(f);
									}
									b = XmlUtils.getNodeBooleanContent(component_xmlNode, "layer"); //$NON-NLS-1$
									if ((b != null)) {
										component.setLayer(b);
									} else {
										errorMsg += "layer ";         //$NON-NLS-1$
									}
								}
							}
						}
					}
					// Illustrations are read after the components. Their reader catches its own
					// exceptions, so a broken illustration block never keeps this element out of
					// the list.
					readAndAddIllustrationsFromXml(buildingElt, buildingElt_xmlNode);
					
					buildingEltList.add(buildingElt);
				}
				// The notes from every element of the file are printed once as one space-separated
				// string, and the list is returned regardless.
				if ((errorMsg != null) && (errorMsg.length() > 0)) {System.out.println("createUserBuildingEltListFromXmlFile - errorMsg:"+errorMsg);	}  //$NON-NLS-1$
				return buildingEltList;
			} else {
				// Reached when getNodeList gives no buildingElement list. The message is printed
				// and shown in an error alert dialog, and null is then returned.
				System.out.println(errorMsg);
				String title = CoconResources.getString("UserBuildingElementDataUtils.createUserBuildingEltFromFile.errorMsgTitle"); //$NON-NLS-1$
				ICoMsg iCoMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, errorMsg);
				CoconFxUtils.displayMsgInAlertDialog(iCoMsg, title);
				}

			return null;
		} else {
				// No buildingElements block at all gives null, without any dialog.
				return null;
		}
	}
	/** Delete file containing an UserBuildingElt object 
	 * @param filePath : the path and name of the file to DELETED
	 * @return <code>ICoMsg</code>: null if operation OK, an error message elsewhere*/
	public static ICoMsg deleteUserBuildingEltFile(String filePath) {
		// Only an exception yields a message here, for instance a NullPointerException from new
		// File(null) or a SecurityException from delete. The boolean returned by File.delete is
		// not consulted, so a path with no file behind it still gives null.
		try
		{
			File file = new File(filePath);
			file.delete();
			return null;
		} catch (Exception e) {
			// getMessage can be null, for example for an exception thrown without detail text.
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, e.getMessage());
		}
	}

	/**  This method allows to add buildingEltFamilies and buildingEltList to an existing Cocon xmlElt.
	 * @param buildingEltList : the building elements to ADD to the 'cocon_xmlElt' xml element.
	 * @param cocon_xmlElt : the pre-existing cocon xmlElement to 'write into'. 
	 */
	public static void writeBuildingEltListIntoCoconElt(List<ILiBuildingEltType> buildingEltList, Element cocon_xmlElt){

		//Write first the families into cocon_xmlElt
		ArrayList<ILiBuildingEltFamily> buildingFamilies = Cocon.singleton().getHierarchicalOrderedBuildingEltFamilyList(buildingEltList);
		// Families of the given types come first, in the order
		// getHierarchicalOrderedBuildingEltFamilyList returns. A null list just leaves out the
		// families block.
		if (buildingFamilies != null) {
			writeBuildingEltFamilyIntoCoconElt(buildingFamilies, cocon_xmlElt);
		}
	
		// One buildingElements container holds all types, and each type's writer appends under it.
		Element buildElts_xmlElt = XmlUtils.appendElement(cocon_xmlElt,"buildingElements"); //$NON-NLS-1$
		for(ILiBuildingEltType buildingElt : buildingEltList) {
			writeBuildingEltIntoCoconXmlElt(buildingElt, buildElts_xmlElt);
			// After each type, every user material among its components, sub-components included,
			// is appended under the cocon element itself, where the reader rebuilds it with
			// createUserMaterialFromXmlElement. Repeats are not checked, so a user material used
			// by two components is appended twice.
			List<ILiComponent>components = buildingElt.getAllComponentsFlatList();
			for (ILiComponent component: components) {
				ILiMaterial material = component.getMaterial();
				if (material instanceof UserMaterial) {
					UserMaterial userMaterial = (UserMaterial) material;
					UserMaterialDataUtils.writeUserMaterialIntoCoconElt(userMaterial, cocon_xmlElt);
				}
			}
		}
	}
	/**
	 * Same content as writeBuildingEltListIntoCoconElt, but in a new document with a cocon header,
	 * which is then written to fileNamePath. Returns null once the file is written, else an error
	 * message; an exception is also printed, and it stops the writing at that point.
	 */
	public static ICoMsg writeBuildingEltListXmlFile(List<ILiBuildingEltType> buildingEltList, String fileNamePath) {
		
		// A fresh, empty DOM document. writeCoconHeaderIntoXmlDoc gives the cocon element that
		// receives the same blocks writeBuildingEltListIntoCoconElt writes.
		Document   xmlDoc = new DocumentImpl();
		
		try {	
			// The File object is only built here; nothing touches the disk until
			// writeXmlDocIntoFile at the end.
			File xmlFile = new File(fileNamePath);	
			Element cocon_xmlElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
	
			//Write first the families into cocon_xmlElt
			ArrayList<ILiBuildingEltFamily> buildingFamilies = Cocon.singleton().getHierarchicalOrderedBuildingEltFamilyList(buildingEltList);
			if (buildingFamilies != null) {
				writeBuildingEltFamilyIntoCoconElt(buildingFamilies, cocon_xmlElt);
			}
		
			// Same steps as writeBuildingEltListIntoCoconElt, so a change to one has to be matched
			// in the other.
			Element buildElts_xmlElt = XmlUtils.appendElement(cocon_xmlElt,"buildingElements"); //$NON-NLS-1$
			for(ILiBuildingEltType buildingElt : buildingEltList) {
				writeBuildingEltIntoCoconXmlElt(buildingElt, buildElts_xmlElt);
				List<ILiComponent>components = buildingElt.getAllComponentsFlatList();
				for (ILiComponent component: components) {
					ILiMaterial material = component.getMaterial();
					if (material instanceof UserMaterial) {
						UserMaterial userMaterial = (UserMaterial) material;
						UserMaterialDataUtils.writeUserMaterialIntoCoconElt(userMaterial, cocon_xmlElt);
					}
				}
			}
	
			//Write the complete xml document into the xmlFile
	        if (!XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile)) {
	        	// writeXmlDocIntoFile reports failure by returning false, which becomes the
	        	// generic save error message here.
	        	return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("Cocon.saveObject.error.text")); //$NON-NLS-1$
	        }
			
		} catch(Exception e) {
			// The family and type writers catch and print their own exceptions, so those never
			// reach this catch, and the file is still written with whatever was appended. An
			// exception landing here comes from the other steps or from the file write itself.
			System.out.println("Exception - UserBuildingElementDataUtils writeBuildingElt"+e); //$NON-NLS-1$
			e.printStackTrace();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, e.getMessage());
		}

		return null;

	}
	
	/**
	 * Appends one buildingElementsFamilies container with one buildingElementFamily per family, in
	 * list order. Each carries uuid and parentUniqueId attributes, a single label and the
	 * modification date. An exception is printed and stops the loop, leaving the families written
	 * so far in the document.
	 */
	@SuppressWarnings("nls")
	public static void writeBuildingEltFamilyIntoCoconElt(ArrayList<ILiBuildingEltFamily> buildingFamilies, Element cocon_Elt) {
		try {
			Element buildEltFamilies_Elt = XmlUtils.appendElement(cocon_Elt,"buildingElementsFamilies");
			for(ILiBuildingEltFamily buildingFamily : buildingFamilies) {
				Element buildEltFamily_Elt = XmlUtils.appendElement(buildEltFamilies_Elt,"buildingElementFamily");
				buildEltFamily_Elt.setAttribute("uuid", buildingFamily.getUniqueId().getIdValue());
				ILiBuildingEltFamily parentFamily = buildingFamily.getParentFamily();
				if (parentFamily != null) {
					// A family without a parent gets an empty parentUniqueId, which the reader
					// replaces with its fixed default parent id.
					buildEltFamily_Elt.setAttribute("parentUniqueId", parentFamily.getUniqueId().getIdValue());
				} else {
					buildEltFamily_Elt.setAttribute("parentUniqueId", "");
				}
				//Write the label 'only' in the defaultLocale of the compter where file has been writted ...
				String langCode = Locale.getDefault().getLanguage();
				// Only one label is written, tagged with the language of the JVM default locale. A
				// file written under "fr" carries only that language's text.
				Element labelElt = XmlUtils.appendElement(buildEltFamily_Elt, "label");
				labelElt.setAttribute("langCode", langCode);
				labelElt.setTextContent(buildingFamily.getLabel());

				
				// Written as ISO_LOCAL_DATE_TIME text, with a "T" between date and time. A null
				// modification date throws here, and the catch below ends the loop.
				String formattedDate = buildingFamily.getModificationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
				XmlUtils.appendElement(buildEltFamily_Elt, "modificationDate", formattedDate);
			}
		} catch (Exception e) {
			System.out.println("Exception UserBuildingElementDataUtils - writeBuildingEltFamilyIntoCoconElt");
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one buildingElement under the given element, which the callers above pass as the
	 * buildingElements container despite the parameter name. The element gets uuid and familyUuid
	 * attributes, a label, both enums, dimensions, author, date, comment, rse, rsi, the components
	 * and the illustrations. Any exception, such as a type without a family at familyUuid, is
	 * printed and leaves a partly filled element in the document.
	 */
	@SuppressWarnings("nls")
	public static void writeBuildingEltIntoCoconXmlElt(ILiBuildingEltType buildingElt, Element cocon_xmlElt) {
		try {
			Element buildElt_xmlElt = XmlUtils.appendElement(cocon_xmlElt,"buildingElement");
			buildElt_xmlElt.setAttribute("uuid", buildingElt.getUniqueId().getIdValue());
			buildElt_xmlElt.setAttribute("familyUuid", buildingElt.getBuildingEltFamily().getUniqueId().getIdValue());

			//Write only the default languageCode label ...
			String langCode = Locale.getDefault().getLanguage();
			Element label_xmlElt = XmlUtils.appendElement(buildElt_xmlElt, "label");
			label_xmlElt.setAttribute("langCode", langCode);
			label_xmlElt.setTextContent(buildingElt.getLabel());

			// Enum constants are stored by name(); the reader maps them back with getEnumFromType
			// and its fallbacks.
			XmlUtils.appendElement(buildElt_xmlElt, "componentOrdering", buildingElt.getComponentOrdering().name());
			XmlUtils.appendElement(buildElt_xmlElt, "shape", buildingElt.getShape().name()); 
			XmlUtils.appendElement(buildElt_xmlElt, "d1", String.valueOf(buildingElt.getD1())); //$NON-NLS-1$
			XmlUtils.appendElement(buildElt_xmlElt, "d2", String.valueOf(buildingElt.getD2())); //$NON-NLS-1$
			XmlUtils.appendElement(buildElt_xmlElt, "author", buildingElt.getAuthor()); 

			String formattedDate = buildingElt.getModificationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
			XmlUtils.appendElement(buildElt_xmlElt, "modificationDate", formattedDate);
			//Write the comment only in the comment language.
			Element commentElt = XmlUtils.appendElement(buildElt_xmlElt, "comment");
			commentElt.setAttribute(langCode, langCode);
			String c = buildingElt.getComment();
			if (c != null) {
				commentElt.setTextContent(c);
			} else {
				commentElt.setTextContent("");
			}
			XmlUtils.appendElement(buildElt_xmlElt, "rse", String.valueOf(buildingElt.getRse())); //$NON-NLS-1$
			XmlUtils.appendElement(buildElt_xmlElt, "rsi", String.valueOf(buildingElt.getRsi())); //$NON-NLS-1$

			Element componentsElt = XmlUtils.appendElement(buildElt_xmlElt, "components"); //$NON-NLS-1$
			// The flat list holds sub-components too, each in its own element; position is what
			// lets the reader restore the nesting.
			for (ILiComponent component : buildingElt.getAllComponentsFlatList()) {
				Element component_xmlElt = XmlUtils.appendElement(componentsElt, "component"); //$NON-NLS-1$
				// The reader parses this text back either as a plain index such as "2" or as a
				// father index and sub-index such as "2-1".
				XmlUtils.appendElement(component_xmlElt, "position", String.valueOf(component.getPositionInBuildingEltType())); //$NON-NLS-1$
				// Each non-null wrapped object adds a label, a library id and a unique id. If
				// several are set, all are written, and the reader takes the first non-empty id in
				// the order material, equipment, service.
				ILiMaterial material = component.getMaterial();
				if (material != null) {
					XmlUtils.appendElement(component_xmlElt, "label", material.getLabel()); //$NON-NLS-1$
					XmlUtils.appendElement(component_xmlElt, "materialLibraryId", material.getLibraryId()); //$NON-NLS-1$
					XmlUtils.appendElement(component_xmlElt, "materialUniqueId", material.getUniqueId().getIdValue());
				}
				ILiEquipment equipment = component.getEquipment();
				if (equipment != null) {
					XmlUtils.appendElement(component_xmlElt, "label", equipment.getLabel()); //$NON-NLS-1$
					XmlUtils.appendElement(component_xmlElt, "equipmentLibraryId", equipment.getLibraryId()); //$NON-NLS-1$
					XmlUtils.appendElement(component_xmlElt, "equipmentUniqueId", equipment.getUniqueId().getIdValue());
				}
				ILiService service = component.getService();
				if (service != null) {
					XmlUtils.appendElement(component_xmlElt, "label", service.getLabel()); //$NON-NLS-1$
					XmlUtils.appendElement(component_xmlElt, "serviceLibraryId", service.getLibraryId()); //$NON-NLS-1$
					XmlUtils.appendElement(component_xmlElt, "serviceUniqueId", service.getUniqueId().getIdValue());
				}
				XmlUtils.appendElement(component_xmlElt, "unit", component.getUnit()); //$NON-NLS-1$
				// Fields guarded by a null check are omitted when null. deltaU, layer, comment,
				// the three prices and phasesWeight are always written, with an empty element for
				// a null comment or phasesWeight.
				if (component.getQuantity() != null) XmlUtils.appendElement(component_xmlElt, "quantity", component.getQuantity()); //$NON-NLS-1$
				if (component.getD1() != null) XmlUtils.appendElement(component_xmlElt, "d1", ""+component.getD1()); //$NON-NLS-1$ //$NON-NLS-2$
				if (component.getD2() != null) XmlUtils.appendElement(component_xmlElt, "d2", ""+component.getD2()); //$NON-NLS-1$ //$NON-NLS-2$
				if (component.getCorrectedLifeDuration() != null) XmlUtils.appendElement(component_xmlElt, "dvc", ""+component.getCorrectedLifeDuration());  //$NON-NLS-1$ //$NON-NLS-2$
				if (component.getCorrectedA4Dist() != null) XmlUtils.appendElement(component_xmlElt, "correctedA4Dist", ""+component.getCorrectedA4Dist());  //$NON-NLS-1$ //$NON-NLS-2$
				if (component.getWorkpackageCode() != null) XmlUtils.appendElement(component_xmlElt, "lotRs2e", component.getWorkpackageCode());  //$NON-NLS-1$
				if (component.getBuiltYear() != null) XmlUtils.appendElement(component_xmlElt, "builtYear", ""+component.getBuiltYear());  //$NON-NLS-1$ //$NON-NLS-2$
				XmlUtils.appendElement(component_xmlElt, "deltaU", String.valueOf(component.getDeltaU())); //$NON-NLS-1$
				XmlUtils.appendElement(component_xmlElt, "layer", String.valueOf(component.isLayer())); //$NON-NLS-1$
				String cm = component.getComment();
				if (cm != null) {
					XmlUtils.appendElement(component_xmlElt, "comment", String.valueOf(component.getComment())); //$NON-NLS-1$
				} else { XmlUtils.appendElement(component_xmlElt, "comment", ""); } //$NON-NLS-1$ //$NON-NLS-2$
				XmlUtils.appendElement(component_xmlElt, "materialsPrice",  ""+component.getFurnPrice());  //$NON-NLS-1$ //$NON-NLS-2$
				XmlUtils.appendElement(component_xmlElt, "workPrice",  ""+component.getWorkPrice()); //$NON-NLS-1$ //$NON-NLS-2$
				XmlUtils.appendElement(component_xmlElt, "sellPrice",  ""+component.getSellPrice()); //$NON-NLS-1$ //$NON-NLS-2$
				String phasesWeight = component.getPhasesWeightChain();
				if (phasesWeight != null) {
					XmlUtils.appendElement(component_xmlElt, "phasesWeight", String.valueOf(phasesWeight)); //$NON-NLS-1$
				} else { XmlUtils.appendElement(component_xmlElt, "phasesWeight", ""); } //$NON-NLS-1$ //$NON-NLS-2$
				// The distance fields are written under the tags the reader looks for: a4CDist,
				// c2CRecyDist, c2CRecoDist and c2CElimDist.
				if (component.getCorrectedA4Dist() != null) XmlUtils.appendElement(component_xmlElt, "a4CDist",  ""+component.getCorrectedA4Dist());  //$NON-NLS-1$ //$NON-NLS-2$
				if (component.getCorrectedC2RecyDist() != null) XmlUtils.appendElement(component_xmlElt, "c2CRecyDist",  ""+component.getCorrectedC2RecyDist());  //$NON-NLS-1$ //$NON-NLS-2$
				if (component.getCorrectedC2RecoDist() != null) XmlUtils.appendElement(component_xmlElt, "c2CRecoDist",  ""+component.getCorrectedC2RecoDist());  //$NON-NLS-1$ //$NON-NLS-2$
				if (component.getCorrectedC2ElimDist() != null) XmlUtils.appendElement(component_xmlElt, "c2CElimDist",  ""+component.getCorrectedC2ElimDist()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Illustrations go after the components, as the last child of the element.
			writeIllustrationsIntoBuildingElementXmlElt(buildingElt, buildElt_xmlElt);

		}catch (Exception e) {
			System.out.println("Exception UserBuildingElementDataUtils - writeBuildingEltIntoCoconXmlElt");
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes an illustrations block only when the list is not empty. Each illustration gets uuid,
	 * an optional parentUuid, and label and comment attributes, with its bytes as Base64 text in a
	 * child element. An exception is printed and skips the remaining illustrations.
	 */
	private static void writeIllustrationsIntoBuildingElementXmlElt(ILiBuildingEltType buildingElt, Element buildElt_xmlElt) {
		try {
			List<Illustration> illustrationList = buildingElt.getIllustrations();
			if (illustrationList.size() > 0) {
				Element illustrations_xmlElt = XmlUtils.appendElement(buildElt_xmlElt, "illustrations");
				for (Illustration illustration : illustrationList) {
					Element illustration_xmlElt = XmlUtils.appendElement(illustrations_xmlElt, "illustration");
					illustration_xmlElt.setAttribute("uuid", illustration.getUniqueId().getIdValue());
					if (illustration.getParentId() != null) {
						illustration_xmlElt.setAttribute("parentUuid", illustration.getParentId().getIdValue());
					}
					illustration_xmlElt.setAttribute("label", illustration.getLabel());
					illustration_xmlElt.setAttribute("comment", illustration.getComment());
					
		            // Base64 turns every 3 bytes into 4 characters; for example, the bytes 1, 2, 3
		            // become "AQID".
		            String encodedString = Base64.getEncoder().encodeToString(illustration.getBytes());
		            XmlUtils.appendElement(illustration_xmlElt, "base64EncodedBytes", encodedString);
				}
			}
		} catch (Exception e) {
			System.out.println("Exception UserBuildingElementDataUtils - writeIllustrationsIntoBuildingElementXmlElt");
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Rebuilds illustrations from the block written above and adds them to the type's illustration
	 * list. A missing parentUuid, label or comment attribute makes getNamedItem return null. The
	 * resulting exception is printed and ends the loop, keeping the illustrations added before it.
	 */
	@SuppressWarnings("nls")
	private static void readAndAddIllustrationsFromXml(ILiBuildingEltType buildingElt, Node buildElt_xmlNode) {
		try {
			Node illustrations_xmlNode = XmlUtils.getNode(buildElt_xmlNode, "illustrations");
			if (illustrations_xmlNode != null) {
				NodeList illustrations_xmlNodeList = XmlUtils.getNodeList(illustrations_xmlNode, "illustration");
				if (illustrations_xmlNodeList != null) {
					for (int i=0; i< illustrations_xmlNodeList.getLength();i++) {
						Node illustration_xmlNode = illustrations_xmlNodeList.item(i);
						NamedNodeMap illustrationAttributes = illustration_xmlNode.getAttributes();
						String parentUuid = illustrationAttributes.getNamedItem("parentUuid").getNodeValue();
						String label = illustrationAttributes.getNamedItem("label").getNodeValue();
						String comment = illustrationAttributes.getNamedItem("comment").getNodeValue();
						String encodedString = XmlUtils.getNodeStringContent(illustration_xmlNode, "base64EncodedBytes");
						// Text that is not valid Base64 makes decode throw
						// IllegalArgumentException, and the same catch handles it.
						byte[] bytes = Base64.getDecoder().decode(encodedString);
			            // Each illustration read gets a new random id; the stored uuid attribute
			            // is not read, while the parentUuid from the file is kept.
			            String uid = UUID.randomUUID().toString();
			            Illustration illustration = new Illustration(new CoUniqueId(uid), new CoUniqueId(parentUuid), bytes, label, comment);
			            buildingElt.getIllustrations().add(illustration);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception UserBuildingElementDataUtils - readAndAddIllustrationsFromXml");
			e.printStackTrace();
		}
	}

	/** Build an export a BuildingEltFamily xml file.
	 * @param family : the selected BuildingEltFamily
	 * @param recursive : not used, the sub family tree is always exported.
	 * @param filePath : the path & name of the xml file.
	 */
	public static ICoMsg exportBuildingEltFamilyXmlFile(ILiBuildingEltFamily family, boolean recursive, String filePath) {
		// recursive is ignored, and the family's recursive type list is always exported. The
		// ICoMsg returned by the writer is passed on.
		List<ILiBuildingEltType> types = Cocon.singleton().getRecursiveBuildingEltTypeList(family);
		return writeBuildingEltListXmlFile(types, filePath);
	}

	
}
