package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.library.ILiBuildingEltType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

/**
 * Dialog pane for a rectangular thermal box: it derives the box geometry, the areas of its
 * building elements and their heat capacities, then fills the canvas, chart, table and inertia
 * label.
 */
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {

	private double hauteur = 2.5;
	private double longueur = 12;
	private double largeur = 9;
	private int nbJours = 12;
	/**
	 * Floor area. It is set only in computeBuildingEltHeatCapacity_1day and is then read when the
	 * multi-day values are divided per floor area.
	 */
	private double surface_Sol;

	@FXML
	TextField thBoxLengthTextField;

	@FXML
	TextField thBoxWidthTextField;

	@FXML
	TextField thBoxHeightTextField;

	@FXML
	TextField nbJoursTextField;

	@FXML
	Label inertieLabel;

	@FXML
	TextField thBoxAreaTextField;

	@FXML
	TextField thBoxVolumeTextField;

	@FXML
	TextField thBoxCompacityTextField;

	@FXML
	Canvas canvas;

	@FXML
	StackedBarChart<String, Number> stackedBarChart;

	@FXML
	TableView<IThermalBuildingElt> thermalTableView;

	@FXML
	Button saveButton;

	@FXML
	Button saveAsButton;

	List<TextField> horizOpaqueTextFieldList = new ArrayList<>();
	List<TextField> cloisonTextFieldList = new ArrayList<>();
	List<TextField> openingAllegeTextFieldList = new ArrayList<>();
	List<TextField> openingWidthTextFieldList = new ArrayList<>();
	List<TextField> openingHeightTextFieldList = new ArrayList<>();
	List<TextField> topTextFieldList = new ArrayList<>();
	List<TextField> openingNbTextFieldList = new ArrayList<>();
	List<MenuButton> menuButtonList = new ArrayList<>();

	ThermalBuildingElt horizTop_1 = new ThermalBuildingElt("horizTopMb_1");
	ThermalBuildingElt horizTop_2 = new ThermalBuildingElt("horizTopMb_2");
	ThermalBuildingElt horizBottom_1 = new ThermalBuildingElt("horizBottomMb_1");
	ThermalBuildingElt horizBottom_2 = new ThermalBuildingElt("horizBottomMb_2");
	ThermalBuildingElt opaque_AB_1 = new ThermalBuildingElt("opaqueMb_AB_1");
	ThermalBuildingElt opaque_AB_2 = new ThermalBuildingElt("opaqueMb_AB_2");
	ThermalBuildingElt opaque_BC_1 = new ThermalBuildingElt("opaqueMb_BC_1");
	ThermalBuildingElt opaque_BC_2 = new ThermalBuildingElt("opaqueMb_BC_2");
	ThermalBuildingElt opaque_CD_1 = new ThermalBuildingElt("opaqueMb_CD_1");
	ThermalBuildingElt opaque_CD_2 = new ThermalBuildingElt("opaqueMb_CD_2");
	ThermalBuildingElt opaque_DA_1 = new ThermalBuildingElt("opaqueMb_DA_1");
	ThermalBuildingElt opaque_DA_2 = new ThermalBuildingElt("opaqueMb_DA_2");
	ThermalBuildingElt light_1 = new ThermalBuildingElt("lightMb_1");
	ThermalBuildingElt light_2 = new ThermalBuildingElt("lightMb_2");
	ThermalBuildingElt heavy_1 = new ThermalBuildingElt("heavyMb_1");
	ThermalBuildingElt heavy_2 = new ThermalBuildingElt("heavyMb_2");
	ThermalOpeningBuildingElt opening_AB = new ThermalOpeningBuildingElt("openingMb_AB");
	ThermalOpeningBuildingElt opening_BC = new ThermalOpeningBuildingElt("openingMb_BC");
	ThermalOpeningBuildingElt opening_CD = new ThermalOpeningBuildingElt("openingMb_CD");
	ThermalOpeningBuildingElt opening_DA = new ThermalOpeningBuildingElt("openingMb_DA");

	/**
	 * Insertion order is kept, so the table rows and the per-type daily maps follow the order in
	 * which types were added.
	 */
	Map<ILiBuildingEltType, Double> cumulatedBuildingAreaMap = new LinkedHashMap<>();


	/**
	 * Check if necessary information has been filled out.
	 */
	public void checkMetrics() {
		// Every result view is cleared first, so a failed check leaves nothing stale on screen.
		boolean ok = true;

		GraphicsContext gc = canvas.getGraphicsContext2D();
		gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
		stackedBarChart.getData().clear();
		thermalTableView.getItems().clear();
		inertieLabel.setText("");

		// Only the presence of text is checked here. The figures come from the stored dimension
		// fields, not from these texts. With the defaults 12 x 9 x 2.5, the floor area is 108 and
		// the volume 270. The facades are 60 + 45 = 105, so the loss area is 108 + 108 + 105 = 321
		// and the compacity is 321 / 270, shown as 1.19.
		if (thBoxLengthTextField.getText().length() > 0
				&& thBoxWidthTextField.getText().length() > 0
				&& !thBoxHeightTextField.getText().equals("")) {
			thBoxAreaTextField.setDisable(false);
			thBoxVolumeTextField.setDisable(false);
			thBoxCompacityTextField.setDisable(false);

			double surfaceSDP = longueur * largeur;
			double surfacePlafond = surfaceSDP;
			double volume = surfaceSDP * hauteur;
			double surfaceFacades = (longueur * hauteur) * 2 + (largeur * hauteur) * 2;
			double surface_deperditives = surfaceSDP + surfacePlafond + surfaceFacades;
			// A zero height makes the volume zero, and double division then gives Infinity, or NaN
			// when the loss area is also zero.
			double cf = surface_deperditives / volume;

			thBoxAreaTextField.setText(String.valueOf(CoUtils.round(surfaceSDP, 2)));
			thBoxVolumeTextField.setText(String.valueOf(CoUtils.round(volume, 2)));
			thBoxCompacityTextField.setText(String.valueOf(CoUtils.round(cf, 2)));
		}

		else {
			thBoxAreaTextField.setText("");
			thBoxVolumeTextField.setText("");
			thBoxCompacityTextField.setText("");
		}

		// Horizontal opaque fields are required only when enabled. Partition, top and
		// opening-count fields are always required.
		for (TextField t : horizOpaqueTextFieldList) {
			if (!t.isDisabled() && t.getText().isEmpty()) {
				ok = false;
			}
		}

		for (TextField t : cloisonTextFieldList) {
			if (t.getText().isEmpty()) {
				ok = false;
			}
		}

		// A non-empty inline style is treated as the mark of an invalid value, whatever the
		// field's text.
		for (TextField t : openingAllegeTextFieldList) {
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}

		for (TextField t : openingWidthTextFieldList) {
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}
		
		for (TextField t : openingHeightTextFieldList) {
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}
		
		for (MenuButton mb : menuButtonList) {
			if (!mb.getStyle().isEmpty()) {
				ok = false;
			}
		}

		for (TextField t : topTextFieldList) {
			if (t.getText().isEmpty()) {
				ok = false;
			}
		}

		for (TextField t : openingNbTextFieldList) {
			if (t.getText().isEmpty()) {
				ok = false;
			}
		}

		if (!thBoxAreaTextField.getStyle().isEmpty() || !thBoxVolumeTextField.getStyle().isEmpty() || !thBoxCompacityTextField.getStyle().isEmpty()
				|| !nbJoursTextField.getStyle().isEmpty()) {
			ok = false;
		}

		// The order matters. computeMetrics sets the areas that the later steps read. The one-day
		// step sets surface_Sol, which the multi-day step divides by. The multi-day step refills
		// cumulatedBuildingAreaMap, which fillTableView reads.
		if (ok) {
			saveButton.setDisable(false);
			saveAsButton.setDisable(false);
			computeMetrics();
			drawCanvas();
			computeBuildingEltHeatCapacity_1day();
			computeBuildingEltHeatCapacities(nbJours);
			fillTableView();
		} else {
			saveButton.setDisable(true);
			saveAsButton.setDisable(true);
			// When the check fails, the label shows only its caption, with no inertia class.
			inertieLabel.setText(CoconResources.getString("ThermalBox.areicHeatCapacityLabel"));
		}
	}

	/**
	 * Compute spaces areas of each thermalBuildingElt, depending of data in
	 * thermalBuildingElt composition rate.
	 */
	private void computeMetrics() {
		// Opening area is count x width x height, for example 2 x 1.2 x 1.5 = 3.6.
		double surfaceOpening_AB = opening_AB.getNbFenetre() * opening_AB.getWidth() * opening_AB.getHeight();
		double surfaceOpening_BC = opening_BC.getNbFenetre() * opening_BC.getWidth() * opening_BC.getHeight();
		double surfaceOpening_CD = opening_CD.getNbFenetre() * opening_CD.getWidth() * opening_CD.getHeight();
		double surfaceOpening_DA = opening_DA.getNbFenetre() * opening_DA.getWidth() * opening_DA.getHeight();

		// The factor is a percentage of the floor area. With 50 and the default box, the area is
		// 0.5 x 108 = 54.
		if (horizTop_1.getFactor() != 0) {
			horizTop_1.setArea((horizTop_1.getFactor() / 100) * (largeur * longueur));
		} else {
			horizTop_1.setArea(0);
		}

		if (horizTop_2.getFactor() != 0) {
			horizTop_2.setArea((horizTop_2.getFactor() / 100) * (largeur * longueur));
		} else {
			horizTop_2.setArea(0);
		}

		if (horizBottom_1.getFactor() != 0) {
			horizBottom_1.setArea((horizBottom_1.getFactor() / 100) * (largeur * longueur));
		} else {
			horizBottom_1.setArea(0);
		}

		if (horizBottom_2.getFactor() != 0) {
			horizBottom_2.setArea((horizBottom_2.getFactor() / 100) * (largeur * longueur));
		} else {
			horizBottom_2.setArea(0);
		}

		if (opaque_AB_1.getFactor() != 0) {
			// AB and CD use the length, while BC and DA use the width. Each layer of a facade
			// deducts the whole opening area of that facade. With 100 and one 3.6 opening, the
			// area is 12 x 2.5 - 3.6 = 26.4.
			opaque_AB_1.setArea((opaque_AB_1.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_AB);
		} else {
			opaque_AB_1.setArea(0);
		}

		if (opaque_AB_2.getFactor() != 0) {
			opaque_AB_2.setArea((opaque_AB_2.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_AB);
		} else {
			opaque_AB_2.setArea(0);
		}

		if (opaque_BC_1.getFactor() != 0) {
			opaque_BC_1.setArea((opaque_BC_1.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_BC);
		} else {
			opaque_BC_1.setArea(0);
		}

		if (opaque_BC_2.getFactor() != 0) {
			opaque_BC_2.setArea((opaque_BC_2.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_BC);
		} else {
			opaque_BC_2.setArea(0);
		}

		if (opaque_CD_1.getFactor() != 0) {
			opaque_CD_1.setArea((opaque_CD_1.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_CD);
		} else {
			opaque_CD_1.setArea(0);
		}

		if (opaque_CD_2.getFactor() != 0) {
			opaque_CD_2.setArea((opaque_CD_2.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_CD);
		} else {
			opaque_CD_2.setArea(0);
		}

		if (opaque_DA_1.getFactor() != 0) {
			opaque_DA_1.setArea((opaque_DA_1.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_DA);
		} else {
			opaque_DA_1.setArea(0);
		}

		if (opaque_DA_2.getFactor() != 0) {
			opaque_DA_2.setArea((opaque_DA_2.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_DA);
		} else {
			opaque_DA_2.setArea(0);
		}

		opening_AB.setArea(surfaceOpening_AB);
		opening_BC.setArea(surfaceOpening_BC);
		opening_CD.setArea(surfaceOpening_CD);
		opening_DA.setArea(surfaceOpening_DA);

		// For partitions the factor is a length multiplied by the height, not a percentage. A
		// factor of 10 gives 25.
		if (light_1.getFactor() != 0) {
			light_1.setArea(light_1.getFactor() * hauteur);
		} else {
			light_1.setArea(0);
		}

		if (light_2.getFactor() != 0) {
			light_2.setArea(light_2.getFactor() * hauteur);
		} else {
			light_2.setArea(0);
		}

		if (heavy_1.getFactor() != 0) {
			heavy_1.setArea(heavy_1.getFactor() * hauteur);
		} else {
			heavy_1.setArea(0);
		}

		if (heavy_2.getFactor() != 0) {
			heavy_2.setArea(heavy_2.getFactor() * hauteur);
		} else {
			heavy_2.setArea(0);
		}
	}

	/**
	 * Fills tableView with computed data.
	 */
	private void fillTableView() {
		ObservableList<IThermalBuildingElt> thermalBuildingEltsList = FXCollections.observableArrayList();
		for (Map.Entry<ILiBuildingEltType, Double> th : cumulatedBuildingAreaMap.entrySet()) {
			// Builds one row per cumulated type, holding that type's total area.
			ThermalBuildingElt thermalBuildingElt = new ThermalBuildingElt(th.getKey(), th.getValue());
			thermalBuildingEltsList.add(thermalBuildingElt);
		}
		thermalTableView.setItems(thermalBuildingEltsList);
	}

	/**
	 * Basic computation of the one-day areic heat capacity of the box, shown
	 * with its inertia class.
	 */
	private void computeBuildingEltHeatCapacity_1day() {
		// Each side's area is the sum of its two layers.
		double surface_AB = opaque_AB_1.getArea() + opaque_AB_2.getArea();
		double surface_BC = opaque_BC_1.getArea() + opaque_BC_2.getArea();
		double surface_CD = opaque_CD_1.getArea() + opaque_CD_2.getArea();
		double surface_DA = opaque_DA_1.getArea() + opaque_DA_2.getArea();
		double surface_TOP = horizTop_1.getArea() + horizTop_2.getArea();
		double surface_BOTTOM = horizBottom_1.getArea() + horizBottom_2.getArea();
		double surface_LIGHT = light_1.getArea() + light_2.getArea();
		double surface_HEAVY = heavy_1.getArea() + heavy_2.getArea();

		surface_Sol = largeur * longueur;

		double heatCapacity_AB = 0;
		// Only positive capacities are added.
		if (opaque_AB_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_AB = heatCapacity_AB + (opaque_AB_1.getAreicHeatCapacity_1day());
		}
		if (opaque_AB_2.getAreicHeatCapacity_1day() > 0) {
		}
		heatCapacity_AB = heatCapacity_AB + (opaque_AB_2.getAreicHeatCapacity_1day());

		double heatCapacity_BC = 0;
		if (opaque_BC_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BC = heatCapacity_BC + (opaque_BC_1.getAreicHeatCapacity_1day());
		}
		if (opaque_BC_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BC = heatCapacity_BC + (opaque_BC_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_CD = 0;
		if (opaque_CD_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_CD = heatCapacity_CD + (opaque_CD_1.getAreicHeatCapacity_1day());
		}
		if (opaque_CD_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_CD = heatCapacity_CD + (opaque_CD_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_DA = 0;
		if (opaque_DA_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_DA = heatCapacity_DA + (opaque_DA_1.getAreicHeatCapacity_1day());
		}
		if (opaque_DA_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_DA = heatCapacity_DA + (opaque_DA_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_TOP = 0;
		if (horizTop_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_TOP = heatCapacity_TOP + (horizTop_1.getAreicHeatCapacity_1day());
		}
		if (horizTop_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_TOP = heatCapacity_TOP + (horizTop_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_BOTTOM = 0;
		if (horizBottom_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BOTTOM = heatCapacity_BOTTOM + (horizBottom_1.getAreicHeatCapacity_1day());
		}
		if (horizBottom_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BOTTOM = heatCapacity_BOTTOM + (horizBottom_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_LIGHT = 0;
		if (light_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_LIGHT = heatCapacity_LIGHT + (light_1.getAreicHeatCapacity_1day());
		}
		if (light_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_LIGHT = heatCapacity_LIGHT + (light_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_HEAVY = 0;
		if (heavy_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_HEAVY = heatCapacity_HEAVY + (heavy_1.getAreicHeatCapacity_1day());
		}
		if (heavy_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_HEAVY = heatCapacity_HEAVY + (heavy_2.getAreicHeatCapacity_1day());
		}

		// Each side contributes area x capacity, written ai·xi.
		double aiXji_AB = surface_AB * heatCapacity_AB;
		double aiXji_BC = surface_BC * heatCapacity_BC;
		double aiXji_CD = surface_CD * heatCapacity_CD;
		double aiXji_DA = surface_DA * heatCapacity_DA;
		double aiXji_TOP = surface_TOP * heatCapacity_TOP;
		double aiXji_BOTTOM = surface_BOTTOM * heatCapacity_BOTTOM;
		double aiXji_LIGHT = surface_LIGHT * heatCapacity_LIGHT;
		double aiXji_HEAVY = surface_HEAVY * heatCapacity_HEAVY;

		// It also contributes area x capacity squared.
		double powAiXji_AB = surface_AB * Math.pow(heatCapacity_AB, 2);
		double powAiXji_BC = surface_BC * Math.pow(heatCapacity_BC, 2);
		double powAiXji_CD = surface_CD * Math.pow(heatCapacity_CD, 2);
		double powAiXji_DA = surface_DA * Math.pow(heatCapacity_DA, 2);
		double powAiXji_TOP = surface_TOP * Math.pow(heatCapacity_TOP, 2);
		double powAiXji_BOTTOM = surface_BOTTOM * Math.pow(heatCapacity_BOTTOM, 2);
		double powAiXji_LIGHT = surface_LIGHT * Math.pow(heatCapacity_LIGHT, 2);
		double powAiXji_HEAVY = surface_HEAVY * Math.pow(heatCapacity_HEAVY, 2);

		double cm = aiXji_AB + aiXji_BC + aiXji_CD + aiXji_DA + aiXji_TOP + aiXji_BOTTOM + aiXji_LIGHT + aiXji_HEAVY;
		double sommePowAiXij = powAiXji_AB + powAiXji_BC + powAiXji_CD + powAiXji_DA + powAiXji_TOP + powAiXji_BOTTOM
				+ powAiXji_LIGHT + powAiXji_HEAVY;
		// am = cm² / Σ ai·xi². With walls (10 m², 100) and (20 m², 50), cm = 2000 and Σ = 150000,
		// so am ≈ 26.67. If every capacity is zero, this is 0 / 0 and gives NaN.
		double am = Math.pow(cm, 2) / sommePowAiXij;

		// Both values are expressed per floor area before the inertia class is looked up.
		double cMAnniv = cm / surface_Sol;
		double amAnniv = am / surface_Sol;
		inertieLabel.setText(CoconResources.getString("ThermalBox.areicHeatCapacityLabel") + calculClasseInertie_1_Jour(cMAnniv, amAnniv));
	}

	/**
	 * Compute the values of different buildingElts.
	 * 
	 * @param nbJours
	 */
	private void computeBuildingEltHeatCapacities(int nbJours) {

		// The map is a field that lasts between calls, so it is emptied before being refilled.
		cumulatedBuildingAreaMap.clear();
		computeCumulatedBuildingEltArea(); // will fill the cumulatedBuildingAreaMap

		/*
		 * Compute ai and xi for each buildingElt for each day : returns a Map containing
		 * different ILiBuildingEltType as keys and associated capacities for each day.
		 * Map<ILiBuildingEltType,Map<Integer,Double>>
		 */
		Map<ILiBuildingEltType, Map<Integer, Double>> buildingEltHeatCapacityMap = new LinkedHashMap<>();
		for (Map.Entry<ILiBuildingEltType, Double> entry : cumulatedBuildingAreaMap.entrySet()) {
			ILiBuildingEltType buildingElt = entry.getKey();
			buildingEltHeatCapacityMap.put(buildingElt, buildingElt.getAreicHeatCapacities(nbJours));
		}

		/*
		 * Multiplications of buildingElts capacities by associated surface.
		 */
		Map<ILiBuildingEltType, Map<Integer, Double>> cumulatedDailyBuildingEltHeatCapacityMap = new LinkedHashMap<>();
		for (Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : buildingEltHeatCapacityMap.entrySet()) {
			ILiBuildingEltType buildingElt = entry.getKey();
			Map<Integer, Double> heatCapacityMap = entry.getValue();
			Map<Integer, Double> cumulatedDailyHeatCapacityMap = new LinkedHashMap<>();
			cumulatedDailyBuildingEltHeatCapacityMap.put(buildingElt, cumulatedDailyHeatCapacityMap);
			for (Map.Entry<Integer, Double> day : heatCapacityMap.entrySet()) {
				int key = day.getKey();
				// Multiplication by buildingElt surface
				double value = day.getValue() * (cumulatedBuildingAreaMap.get(buildingElt));
				cumulatedDailyHeatCapacityMap.put(key, value);
			}
		}

		/*
		 * Finally substract the value of the previous day from the value of each day
		 * in order to represent the true value of buildingElt heat capacity for each
		 * day, per floor area, which is stocked in
		 * availableDailyBuildingEltHeatCapacityMap.
		 */
		Map<ILiBuildingEltType, Map<Integer, Double>> availableDailyBuildingEltHeatCapacityMap = new LinkedHashMap<>();
		for (Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : cumulatedDailyBuildingEltHeatCapacityMap
				.entrySet()) {
			ILiBuildingEltType buildingElt = entry.getKey();
			Map<Integer, Double> dailyHeatCapacityMap = entry.getValue();
			// A HashMap does not keep insertion order, so the days come out keyed but unordered.
			Map<Integer, Double> availableDailyHeatCapacityMap = new HashMap<>();
			// The daily values are cumulative, so each day keeps only its increase over the
			// previous day. Day 1 subtracts 0. With 300 on day 1 and 500 on day 2, and a floor
			// area of 108, day 1 gives 2.78 and day 2 gives 1.85.
			for (int jour = nbJours; jour >= 1; jour--) {
				Double day_0_heatCapacity = 0d;
				if (jour > 1) {
					day_0_heatCapacity = dailyHeatCapacityMap.get(jour - 1);
				}
				Double day_1_heatCapacity = dailyHeatCapacityMap.get(jour);
				Double unusedHeatCapacity = 0d;
				// A missing value for a day, or for the day before it, yields 0 for that day.
				if (day_1_heatCapacity != null) {
					if (day_0_heatCapacity != null) {
						unusedHeatCapacity = day_1_heatCapacity - day_0_heatCapacity;
					}
				}
				availableDailyHeatCapacityMap.put(jour, unusedHeatCapacity / surface_Sol);
			}
			availableDailyBuildingEltHeatCapacityMap.put(buildingElt, availableDailyHeatCapacityMap);
		}
		drawStackedBarChar(availableDailyBuildingEltHeatCapacityMap);
	}

}
