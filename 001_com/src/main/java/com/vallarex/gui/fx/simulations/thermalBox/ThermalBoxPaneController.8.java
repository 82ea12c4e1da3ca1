package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.model.library.user.UserMaterialDataUtils;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import javax.swing.JDialog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * JavaFX pane for the thermal box. Box dimensions, input rows, model lists and the string maps
 * read from a .ctbx file live here; the maps are filled by initialiseFromXmlFile and then handed
 * to synchronizeData.
 */
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {

	/*
	 * Global dimensions - thermal box
	 */
	private double hauteur = 2.5;
	private double longueur = 12;
	private double largeur = 9;
	private int nbJours = 12;

	/* Cotations */
	private int PIXEL = 20;
	/**
	 * Integer division, so an odd OPENING_PIXEL loses its half pixel.
	 */
	private int LIGHTHEAVY_PIXEL = OPENING_PIXEL / 2;

	private JDialog swingDialog;

	/*
	 * Input TextFields (by row)
	 */
	List<TextField> horizOpaqueTextFieldList = new ArrayList<TextField>();
	List<TextField> cloisonTextFieldList = new ArrayList<TextField>();

	List<TextField> openingAllegeTextFieldList = new ArrayList<TextField>();
	List<TextField> openingWidthTextFieldList = new ArrayList<TextField>();
	List<TextField> openingHeightTextFieldList = new ArrayList<TextField>();

	List<TextField> topTextFieldList = new ArrayList<TextField>();
	List<TextField> openingNbTextFieldList = new ArrayList<TextField>();
	List<MenuButton> menuButtonList = new ArrayList<MenuButton>();

	/*
	 * Model objects as list
	 */
	List<ThermalBuildingElt> thermalBuildingEltList = new ArrayList<ThermalBuildingElt>();
	List<ThermalOpeningBuildingElt> thermalOpeningEltList = new ArrayList<ThermalOpeningBuildingElt>();

	/*
	 * Strings data from model
	 */
	Map<String, String> topTextFieldMap = new LinkedHashMap<String, String>();
	Map<String, String> labelTextFieldMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationUuidMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationFactorMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationColorMap = new LinkedHashMap<String, String>();

	Map<String, String> localisationWidthMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationHeightMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationAllegeMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationNbWindowMap = new LinkedHashMap<String, String>();
	
	String uuid = null;
	
	Date lastModificationDate = new Date();
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String formattedDate = dateFormat.format(lastModificationDate);
	
	/**
	 * Computed once at construction, so it always holds the time the pane was created.
	 */
	String thermalBoxLabel = CoconResources.getString("ThermalBox.thermalBoxLabel")+formattedDate;
	String thermalBoxFileName = "";

	public void drawLines(MenuButton mb, GraphicsContext gc, double x0,
			double y0, double x1, double y1, double ratio) {
		gc.setStroke(getColor(mb));
		gc.moveTo(x0, y0);
		// Stroke width is metric thickness scaled by PIXEL and ratio. For example, 0.2 m × 20 ×
		// 1.0 = 4 px. A button with no type gives thickness 0.
		gc.setLineWidth(getMetricThickness(mb) * PIXEL * ratio);
		gc.strokeLine(x0, y0, x1, y1);
	}

	public void drawLines(ThermalBuildingElt tb, GraphicsContext gc, double x0,
			double y0, double x1, double y1, double ratio) {
		gc.setStroke(getColor(tb));
		gc.moveTo(x0, y0);
		gc.setLineWidth(getMetricThickness(tb) * PIXEL * ratio);
		gc.strokeLine(x0, y0, x1, y1);
	}

	public void drawLinesLightHeavy(GraphicsContext gc, double x0, double y0,
			double x1, double y1, Color color) {
		gc.setStroke(color);
		gc.moveTo(x0, y0);
		gc.setLineWidth(LIGHTHEAVY_PIXEL);
		gc.strokeLine(x0, y0, x1, y1);
	}

	/**
	 * Returns 0 when no type is chosen. A non-null user data that is not an ILiBuildingEltType
	 * throws ClassCastException.
	 */
	public double getMetricThickness(MenuButton m) {

		ILiBuildingEltType buildingElt = (ILiBuildingEltType) m.getUserData();
		if (buildingElt != null) {
			return buildingElt.getMetricThickness();
		}
		return 0;
	}

	public double getMetricThickness(ThermalBuildingElt tb) {

		if (tb.getBuildingEltType() != null) {
			return tb.getBuildingEltType().getMetricThickness();
		}
		return 0;
	}

	/**
	 * Falls back to black when no type is chosen or the type has no colour.
	 */
	public Color getColor(MenuButton m) {

		ILiBuildingEltType buildingElt = (ILiBuildingEltType) m.getUserData();
		if (buildingElt != null && buildingElt.getColor() != null) {
			return buildingElt.getColor();
		}
		return Color.BLACK;
	}

	public Color getColor(ThermalBuildingElt tb) {

		if (tb.getBuildingEltType() != null && tb.getBuildingEltType().getColor() != null) {
			return tb.getBuildingEltType().getColor();
		}
		return Color.BLACK;
	}

	/*
	 * ThermalBox data as xml file
	 */
	public void saveAsXmlFile() {

		String fileNamePath = getThermalBoxesXmlFilePathFromUid(uuid);

		Document xmlDoc = new DocumentImpl();

		try {

			File xmlFile = new File(fileNamePath);
			
			Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(
					xmlDoc);

			Element thermalBox_Elt = XmlUtils.appendElement(coconElt, "thermalBox");
			
			// This local shadows the date-based field, so the saved label is thermalBoxFileName,
			// which reset() sets to "".
			String thermalBoxLabel = thermalBoxFileName;
			thermalBox_Elt.setAttribute("label", thermalBoxLabel);
			thermalBox_Elt.setAttribute("author", CoconBimMainController.singleton().getUserName());
			
			// We keep the last modification date
			Date lastModificationDate = new Date();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formattedDate = dateFormat.format(lastModificationDate);
			thermalBox_Elt.setAttribute("modificationDate", formattedDate);
			
			String lengthToString = String.valueOf(longueur);
			String widthToString = String.valueOf(largeur);
			String heightToString = String.valueOf(hauteur);
			String durationToString = String.valueOf(nbJours);
			
			thermalBox_Elt.setAttribute("boxLength", lengthToString);
			thermalBox_Elt.setAttribute("boxWidth", widthToString);
			thermalBox_Elt.setAttribute("boxHeight", heightToString);
			thermalBox_Elt.setAttribute("duration", durationToString);
			thermalBox_Elt.setAttribute("uuid", uuid);
			
			// Adding each thermal building element node
			Element thermalBuilding_Elts = XmlUtils.appendElement(coconElt, "thermalBuildingElts");
			
			// Rows with no building element type are not written, so after a reload their
			// localisation has no entry in the maps.
			for (ThermalBuildingElt th : thermalBuildingEltList) {
				ILiBuildingEltType buildingElt = th.getBuildingEltType();
				if (buildingElt != null) {
					Element thermalBuilding_Elt = XmlUtils.appendElement(thermalBuilding_Elts, "thermalBuildingElt");
					thermalBuilding_Elt.setAttribute("color", th.getColorToString());
					thermalBuilding_Elt.setAttribute("localisation", th.getName());
					thermalBuilding_Elt.setAttribute("factor", th.getFactorToString());
					thermalBuilding_Elt.setAttribute("uuid", th.getUniqueId().getIdValue());
				}
			}
			
			Element thermalOpening_Elts = XmlUtils.appendElement(coconElt, "thermalOpenings");
			
			for (ThermalOpeningBuildingElt op : thermalOpeningEltList) {
				ILiBuildingEltType openingElt = op.getBuildingEltType();
				if (openingElt != null) {
					Element thermalOpening_Elt = XmlUtils.appendElement(thermalOpening_Elts, "thermalOpening");
					thermalOpening_Elt.setAttribute("color", op.getColorToString());
					thermalOpening_Elt.setAttribute("localisation", op.getName());
					thermalOpening_Elt.setAttribute("nbWindow", op.getNbWindowToString());
					thermalOpening_Elt.setAttribute("allege", op.getAllegeToString());
					thermalOpening_Elt.setAttribute("width", op.getWidthToString());
					thermalOpening_Elt.setAttribute("height", op.getHeightToString());
					thermalOpening_Elt.setAttribute("uuid", op.getUniqueId().getIdValue());
				}
			}
			
			// Writing building element families, building elements and user materials
			List<ILiBuildingEltType> buildingEltList = new ArrayList<ILiBuildingEltType>();
			for (ThermalBuildingElt th : thermalBuildingEltList) {
				ILiBuildingEltType buildingElt = th.getBuildingEltType();
				if (buildingElt != null && !buildingEltList.contains(buildingElt)) {
					buildingEltList.add(buildingElt);
				}
			}
			for (ThermalOpeningBuildingElt op : thermalOpeningEltList) {
				ILiBuildingEltType buildingElt = op.getBuildingEltType();
				if (buildingElt != null && !buildingEltList.contains(buildingElt)) {
					buildingEltList.add(buildingElt);
				}
			}

			ArrayList<ILiBuildingEltFamily> buildingFamilies = Cocon.singleton().getHierarchicalOrderedBuildingEltFamilyList(buildingEltList);

			if (buildingFamilies != null) {
				UserBuildingElementDataUtils.writeBuildingEltFamilyIntoCoconElt(
						buildingFamilies, coconElt);
			}

			// Unlike the list above, this loop writes one element per thermal row. A type used by
			// several localisations is written several times, and so are its user materials.
			Element buildingElts = XmlUtils.appendElement(coconElt, "buildingElements");
			for (ThermalBuildingElt th : thermalBuildingEltList) {
				ILiBuildingEltType buildingElt = th.getBuildingEltType();
				if (buildingElt != null) {
					UserBuildingElementDataUtils.writeBuildingEltIntoCoconXmlElt(buildingElt, buildingElts);
					// Writing user materials of each building element
					for (ILiComponent component : buildingElt.getAllComponentsFlatList()) {
						
						ILiMaterial material = component.getMaterial();
						// Only user materials are embedded in the file; other materials are not
						// written.
						if(material instanceof UserMaterial){
							UserMaterial userMaterial = (UserMaterial) material;
							UserMaterialDataUtils.writeUserMaterialIntoCoconElt(userMaterial, coconElt);
						}
					}
				}
			}
			for (ThermalOpeningBuildingElt op : thermalOpeningEltList) {
				ILiBuildingEltType openingElt = op.getBuildingEltType();
				if (openingElt != null) {
					UserBuildingElementDataUtils.writeBuildingEltIntoCoconXmlElt(openingElt, buildingElts);
					// Writing user materials of each building element
					for (ILiComponent component : openingElt.getAllComponentsFlatList()) {
						
						ILiMaterial material = component.getMaterial();
						if(material instanceof UserMaterial){
							UserMaterial userMaterial = (UserMaterial) material;
							UserMaterialDataUtils.writeUserMaterialIntoCoconElt(userMaterial, coconElt);
						}
					}
				}
			}
			// The file is written only after the whole document is built. Any exception before
			// this leaves the existing file untouched. Exceptions are only printed, so the caller
			// cannot tell that the save failed.
			XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);

		} catch (Exception e) {
			System.out.println("Exception - ThermalBoxPaneController - saveAsXmlFile" + e);
		}
	}

	/**
	 * Path is <user thermal boxes dir>/<uid>.ctbx. A null uid gives "null.ctbx", because string
	 * concatenation turns null into "null".
	 */
	public static String getThermalBoxesXmlFilePathFromUid(String uid) {

		File userThermalDir = Cocon.singleton().getUserThermalBoxesDir();
		String fileName = uid + ".ctbx";
		String filePath = userThermalDir.getAbsolutePath() + File.separator	+ fileName;
		
		return filePath;
	}

	/**
	 * Clears the opening allege, width and height fields, then the horizontal opaque fields, and
	 * puts their text back. JavaFX fires text listeners only when the value actually changes, so
	 * this makes listeners recompute without altering the final input. All fields of a group are
	 * cleared before any is restored.
	 */
	public void fakeChange() {

		Map<TextField, String> mapWithOutTextField = new LinkedHashMap<TextField, String>();
		Map<TextField, String> mapTextField = new LinkedHashMap<TextField, String>();

		// We want a change so this sequence...
		for (TextField t : openingAllegeTextFieldList) {
			mapWithOutTextField.put(t, t.getText());
			t.setText("");
		}
		for (TextField t : openingWidthTextFieldList) {
			mapWithOutTextField.put(t, t.getText());
			t.setText("");
		}
		for (TextField t : openingHeightTextFieldList) {
			mapWithOutTextField.put(t, t.getText());
			t.setText("");
		}
		for (Map.Entry<TextField, String> t : mapWithOutTextField.entrySet()) {

			TextField textField = t.getKey();
			String text = t.getValue();
			textField.setText(text);
		}

		for (TextField t : horizOpaqueTextFieldList) {
			mapTextField.put(t, t.getText());
			t.setText("");
		}
		for (Map.Entry<TextField, String> t : mapTextField.entrySet()) {

			TextField textField = t.getKey();
			String text = t.getValue();
			textField.setText(text);
		}
	}

	/**
	 * Zeroes the model and the input fields and clears each control's user data. Menu buttons show
	 * "?" until a type is chosen. The string maps and uuid are left as they are.
	 */
	public void reset() {

		for (ThermalBuildingElt thermalBuildingElt : thermalBuildingEltList) {
			thermalBuildingElt.setArea(0.);
			thermalBuildingElt.setBuildingEltType(null);
			thermalBuildingElt.setFactor(0.);
		}

		for (ThermalOpeningBuildingElt thermalOpeningBuildingElt : thermalOpeningEltList) {
			thermalOpeningBuildingElt.setArea(0.);
			thermalOpeningBuildingElt.setBuildingEltType(null);
			thermalOpeningBuildingElt.setNbFenetre(0);
			thermalOpeningBuildingElt.setAllege(0.);
			thermalOpeningBuildingElt.setHeight(0.);
			thermalOpeningBuildingElt.setWidth(0.);
		}

		for (TextField t : topTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (TextField t : openingNbTextFieldList) {
			t.setUserData(null);
			t.setText("0");
		}
		for (TextField t : cloisonTextFieldList) {
			t.setUserData(null);
			t.setText("0");
		}
	
		for (TextField t : horizOpaqueTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (TextField t : openingAllegeTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (TextField t : openingWidthTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (TextField t : openingHeightTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (MenuButton mb : menuButtonList) {
			mb.setUserData(null);
			mb.setText("?");
		}
		thermalBoxFileName = "";
	}


	/**
	 * Reset comes first so values from a previously loaded box cannot leak into this one. Missing
	 * attributes are appended to errorMsg and loading carries on; their null values go into the
	 * maps as they are.
	 */
	public void initialiseFromXmlFile(String fileNamePath) {

		try {
			reset();
			resetComparatorIds();

			labelTextFieldMap.clear();
			topTextFieldMap.clear();
			localisationColorMap.clear();
			localisationFactorMap.clear();
			localisationUuidMap.clear();
			localisationWidthMap.clear();
			localisationHeightMap.clear();
			localisationAllegeMap.clear();
			localisationNbWindowMap.clear();

			File file = new File(fileNamePath);
			String errorMsg = "";

			Element cocon_Elt = UserCoconXmlUtils
					.readCoconHeaderFromXmlFile(file);

			org.w3c.dom.Node thermalBox_node = XmlUtils.getNode(cocon_Elt,
					"thermalBox");
			if (thermalBox_node == null) {
				errorMsg = "null thermalBox_node";
			}

			String label = XmlUtils.getNodeStringContent(
					thermalBox_node, "@label");
			if (label == null) {
				errorMsg += "null label";
			}

			String boxHeight = XmlUtils.getNodeStringContent(
					thermalBox_node, "@boxHeight");
			if (boxHeight == null) {
				errorMsg += "null boxHeight";
			}

			String boxLength = XmlUtils.getNodeStringContent(
					thermalBox_node, "@boxLength");
			if (boxLength == null) {
				errorMsg += "null boxLength";
			}

			String boxWidth = XmlUtils.getNodeStringContent(
					thermalBox_node, "@boxWidth");
			if (boxWidth == null) {
				errorMsg += "null boxWidth";
			}

			String duration = XmlUtils.getNodeStringContent(
					thermalBox_node, "@duration");
			if (duration == null) {
				errorMsg += "null duration";
			}

			labelTextFieldMap.put("label", label);
			topTextFieldMap.put("boxHeight", boxHeight);
			topTextFieldMap.put("boxLength", boxLength);
			topTextFieldMap.put("boxWidth", boxWidth);
			topTextFieldMap.put("duration", duration);
			
			String thermalBuildingEltUid = XmlUtils.getNodeStringContent(
					thermalBox_node, "@uuid");
			if (thermalBuildingEltUid == null) {
				errorMsg += "null thermalBuildingElt uid";
			}
			else{
				// reset() never clears uuid, so a file without a uuid attribute keeps the previous
				// box's uuid, and the next save writes to that box's file.
				this.uuid = thermalBuildingEltUid;
			}

			/* thermalBuildingElts */
			org.w3c.dom.Node thermalBuildingElts_node = XmlUtils.getNode(cocon_Elt,"thermalBuildingElts");
			// This local shadows the field of the same name; the model list is not touched here.
			NodeList thermalBuildingEltList = XmlUtils.getNodeList(thermalBuildingElts_node,
					"thermalBuildingElt");

			if (thermalBuildingEltList != null) {
				for (int f = 0; f < thermalBuildingEltList.getLength(); f++) {

					org.w3c.dom.Node comparedObjectsNode = thermalBuildingEltList.item(f);
					// This local shadows the uuid field; only the box-level uuid above is stored
					// in the field.
					String uuid = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@uuid");
					if (uuid == null) {
						errorMsg += "null comparedObjectsNode uuid";
					}

					String color = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@color");
					if (color == null) {
						errorMsg += "null color";
					}
					String factor = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@factor");
					if (factor == null) {
						errorMsg += "null factor";
					}
					String localisation = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@localisation");
					if (localisation == null) {
						errorMsg += "null localisation";
					}
					// All maps are keyed by localisation. A repeated localisation overwrites the
					// earlier entry, and a missing one is stored under the null key. Opaque
					// elements and openings share the uuid and colour maps, so an opening with the
					// same localisation as an opaque element replaces its uuid and colour.
					localisationUuidMap.put(localisation, uuid);
					localisationFactorMap.put(localisation, factor);
					localisationColorMap.put(localisation, color);
				}
			}

			/* thermalOpenings */
			org.w3c.dom.Node thermalOpenings_node = XmlUtils.getNode(cocon_Elt,"thermalOpenings");
			NodeList thermalOpeningList = XmlUtils.getNodeList(thermalOpenings_node,
					"thermalOpening");

			if (thermalOpeningList != null) {
				for (int f = 0; f < thermalOpeningList.getLength(); f++) {

					org.w3c.dom.Node comparedObjectsNode = thermalOpeningList.item(f);
					String uuid = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@uuid");
					if (uuid == null) {
						errorMsg += "null comparedObjectsNode uuid";
					}

					String color = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@color");
					if (color == null) {
						errorMsg += "null color";
					}

					String localisation = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@localisation");
					if (localisation == null) {
						errorMsg += "null localisation";
					}

					String allege = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@allege");
					if (allege == null) {
						errorMsg += "null allege";
					}

					String height = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@height");
					if (height == null) {
						errorMsg += "null height";
					}

					String nbWindow = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@nbWindow");
					if (nbWindow == null) {
						errorMsg += "null nbWindow";
					}

					String width = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@width");
					if (width == null) {
						errorMsg += "null width";
					}

					localisationUuidMap.put(localisation, uuid);
					localisationColorMap.put(localisation, color);
					localisationWidthMap.put(localisation, width);
					localisationHeightMap.put(localisation, height);
					localisationAllegeMap.put(localisation, allege);
					localisationNbWindowMap.put(localisation, nbWindow);
				}
			}		

			// Must run after every map is filled; the maps are its only input from the file.
			synchronizeData();

			// Throws if swingDialog has not been set; the catch below then swallows it, after
			// synchronizeData has already run. A missing label shows as "null" in the title.
			swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " +label);
			
			
			// Missing attributes are only logged; the load is not aborted.
			if (errorMsg.length() > 0) {
				System.out
						.println("ThermalBoxPaneController initialiseFromXmlFile - errorMsg:"
								+ errorMsg);
			}

		} catch (Exception e) {

			System.out.println("Exception - ThermalBoxPaneController - exportXmlFile"+ e);
			e.printStackTrace();
		}
	}
}
