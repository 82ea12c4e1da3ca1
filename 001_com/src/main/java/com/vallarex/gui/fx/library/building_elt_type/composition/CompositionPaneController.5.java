package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ELiBuildingEltShape;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.model.thermal.En13786;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

public class CompositionPaneController {

	@FXML
	private TextArea commentTextArea;

	private EditingBuildingEltType editingBuildingEltType;
	private ICoEditionListener editionListener;

	@FXML
	RadioButton wallLikeRadioButton;

	@FXML
	RadioButton ponctualRadioButton;

	@FXML
	RadioButton volumeRadioButton;

	/**
	 * Set to true only while code calls setSelected on ponctualRadioButton, and reset right after,
	 * so a selection listener can tell a code-driven change from a user click. Every setSelected
	 * on that button must be wrapped the same way.
	 */
	private boolean ponctualRadioButtonSelectedByCode;

	/**
	 * Met à jour la sélection du bouton ponctuel en fonction de la forme de
	 * l'élément de construction, en signalant que la sélection vient du code.
	 * 
	 * @param shape
	 */
	private void synchronizeGuiShapeVisibility(ELiBuildingEltShape shape) {
		if (ELiBuildingEltShape.WALL_LIKE.equals(shape)) {
			ponctualRadioButtonSelectedByCode = true;
			ponctualRadioButton.setSelected(false);
			ponctualRadioButtonSelectedByCode = false;

		} else if (ELiBuildingEltShape.VOLUME.equals(shape)) {
			ponctualRadioButtonSelectedByCode = true;
			ponctualRadioButton.setSelected(false);
			ponctualRadioButtonSelectedByCode = false;

		} else {
			// Any shape other than WALL_LIKE or VOLUME, null included, is stored on the button so
			// the exact shape can be read back from it.
			ponctualRadioButton.setUserData(shape);
			ponctualRadioButtonSelectedByCode = true;
			ponctualRadioButton.setSelected(true);
			ponctualRadioButtonSelectedByCode = false;
		}
	}

	private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty = new SimpleObjectProperty<EEditingSynchronizationMode>(
			EEditingSynchronizationMode.NONE);

	/**
	 * Synchronise l'affichage avec la forme de l'editingBuildingEltType.
	 */
	private void synchronizeGuiForShape() {
		// The mode stays MODEL_TO_GUI_SYNCHRONIZATION for both steps below and returns to NONE at
		// the end, so listeners can avoid writing GUI changes back into the model during this
		// pass.
		synchronizationModeProperty.set(EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);
		// Get Shape
		ELiBuildingEltShape shape = ELiBuildingEltShape.WALL_LIKE;
		if (editingBuildingEltType != null) {
			shape = editingBuildingEltType.shapeProperty().get();
		}

		synchronizeRadioButtonWithShape(shape);
		synchronizeGuiShapeVisibility(shape);


		synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
	}

	private void synchronizeRadioButtonWithShape(ELiBuildingEltShape shape) {
		// A null shape selects the ponctual button here, matching the else branch of
		// synchronizeGuiShapeVisibility, which also receives null.
		if (shape == null) {
			shape = ELiBuildingEltShape.PONCTUAL;
		}

		if (shape.equals(ELiBuildingEltShape.WALL_LIKE)) {
			wallLikeRadioButton.setSelected(true);
		} else if (shape.equals(ELiBuildingEltShape.VOLUME)) {
			volumeRadioButton.setSelected(true);
		} else {

			ponctualRadioButton.setSelected(true);
		}

	}

	/**
	 * Prépare les phases et indicateurs ACV demandés pour l'élément de
	 * construction.
	 */
	private void synchronizeEnvironmentData() {
		
		if (editingBuildingEltType == null) {
			return;
		}

		if (editingBuildingEltType.containsPlaceholderComponents()) {
			return;
		}

		List<LcaPhase> requestedPhases = new ArrayList<>();
		requestedPhases.add(LcaPhase.INIES_Wholelifecycle);

		List<LcaCoconIndicator> requestedIndicators = new ArrayList<>();
		requestedIndicators.add(LcaCoconIndicator.GWP);

	}

	private En13786 en13786;

	Double heatDelay = null;
	Double cbBio = null;
	Double amortissement = null;
	Double areicHeatCapacity_1day = null;
	Double areicHeatCapacity_12days = null;
	Double thermalResistance = null;

	@FXML
	TextField heatDelayTextField;

	@FXML
	TextField cbBioTextField;

	@FXML
	TextField amortissementTextField;

	@FXML
	TextField weight_TextField;

	@FXML
	TextField areicHeatCapacity_12Days_TextField;

	@FXML
	TextField thermalResistanceTextField;

	@FXML
	TextField thermalLossesTextField;

	@FXML
	TextField rsiTextField;

	@FXML
	TextField rseTextField;

	@FXML
	Canvas canvas;

	@FXML
	TextField totalGWPTextField;

	@FXML
	TextField totalGWPDTextField;

	@FXML
	ComboBox<ELiComponentOrdering> componentOrderingCombo;

	/**
	 * Calcule les caractéristiques thermiques (EN 13786) de la composition et met
	 * à jour les champs affichés et le graphique des notations.
	 */
	public void synchronizeEn13786Data() {
		// When there is no element or it holds placeholder components, no computation runs and the
		// fields keep their values from the last computation, so the display shows earlier
		// results.
		if ((editingBuildingEltType != null) && !editingBuildingEltType.containsPlaceholderComponents()) {
			ILiBuildingEltType tempType = editingBuildingEltType.fillNewModelObject();

			ELiBuildingEltShape shape = editingBuildingEltType.shapeProperty().get();

			cbBio = editingBuildingEltType.cumulatedCbBioProperty().getValue().doubleValue();
			
			tempType.setComponentOrdering(componentOrderingCombo.valueProperty().get());

			if ((shape == ELiBuildingEltShape.WALL_LIKE) || (shape == ELiBuildingEltShape.VOLUME)) {
				en13786 = new En13786(componentOrderingCombo.getValue());

				// -1 marks a value that did not parse. If either field is empty, unparsable or
				// negative, the thermal computation is skipped.
				double rsi = -1;
				double rse = -1;

				try {
					rse = Double.parseDouble(rseTextField.textProperty().get());
					rsi = Double.parseDouble(rsiTextField.textProperty().get());
				} catch (Exception e) {
					// ignore
				}

				if ((rsi >= 0) && (rse >= 0)) {
					en13786.setRse(rse);
					en13786.setRsi(rsi);
					// période d'un jour, en secondes
					en13786.setPeriod(86400);
					List<ILiComponent> componentsList = tempType.getComponents();

					// With IntExt ordering the layers are added from last to first, so En13786
					// receives them in the reverse of the list order.
					if (ELiComponentOrdering.IntExt.equals(en13786.getComponentOrdering())) {
						// on inverse l'ordre de la liste
						ListIterator<ILiComponent> iter = componentsList.listIterator(componentsList.size());
						while (iter.hasPrevious()) {
							ILiComponent component = iter.previous();
							if (component.isLayer()) {
								ILiMaterial material = component.getMaterial();
								if (material != null) {
									en13786.addMaterial(material.getLabel(), //
											material.getThermalConductivity(), //
											material.getAverageDensity(), //
											material.getSpecificHeatCapacity() * 3600F, //
											component.getMetricThickness());
								}
							}
						}

					} else {

						ListIterator<ILiComponent> iter;
						for (iter = componentsList.listIterator(); iter.hasNext();) {
							ILiComponent component = iter.next();
							if (component.isLayer()) {
								ILiMaterial material = component.getMaterial();
								if (material != null) {
									Float cond = material.getThermalConductivity();
									Float dens = material.getAverageDensity();
									Float heatC = material.getSpecificHeatCapacity();
									// A layer missing any of the three values is logged and
									// skipped, so the result is computed from the remaining layers
									// only.
									if ((cond == null) || (dens == null) || (heatC == null)) {

										System.out.println(
												"CompositionPaneController - synchronizeEn13786Data - material: "
														+ material.getUniqueId() + " | " + material.getLabel()
														+ " | Missing data" + " | ThermalConductivity:" + cond
														+ " | AverageDensity:" + dens + " | HeatCapacity:" + heatC);

										continue;
									}
									double heatCJ = heatC * 3600F;
									double thickness = component.getMetricThickness();
									en13786.addMaterial(material.getLabel(), //
											cond, //
											dens, //
											heatCJ, //
											thickness);
								}
							}
						}
					}

					// période de 12 jours, en secondes
					en13786.setPeriod(1036800);
					en13786.compute();
					// If the computation fails, the previous value of each field is kept.
					if (en13786.IsComputed()) {
						areicHeatCapacity_12days = en13786.getInternalAreicHeatCapacity();
	
					}

					// The period must go back to one day and be recomputed before resistance,
					// delay and factor are read. This order also leaves en13786 in its one-day
					// state.
					en13786.setPeriod(86400);
					en13786.compute();
					if (en13786.IsComputed()) {
						thermalResistance = en13786.getThermalResistance();
						heatDelay = en13786.croiset_computeHeatTransmissionDelay();
						// The factor is scaled by 100 for display, for example 0.12 is shown as
						// 12.
						amortissement = en13786.croiset_computeHeatTransmissionFactor() * 100;
						areicHeatCapacity_1day = en13786.getInternalAreicHeatCapacity();

					}
				}
			}
		}

		// The delay in seconds is truncated to an int before formatting.
		String heatDelayString = (heatDelay != null ? CoUtils.secToDayHourMin(heatDelay.intValue()) : "");
		heatDelayTextField.textProperty().set(heatDelayString);

		String cbBioString = cbBio != null  ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,cbBio) : "";
		cbBioTextField.textProperty().set(cbBioString);

		String amortissementTextFieldString = (amortissementTextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,amortissement) : "");
		amortissementTextField.textProperty().set(amortissementTextFieldString);

		String thermalResistanceString = (thermalResistanceTextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,thermalResistance) : "");
		thermalResistanceTextField.textProperty().set(thermalResistanceString);

		String thermalLossesString = "";
		// Losses are shown as 1/R, for example R = 2.5 gives 0.40. The field is left blank when R
		// is null or zero.
		if ((thermalResistance != null) && (thermalResistance != 0.0)) {
			thermalLossesString = (thermalLossesTextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,1.0 / thermalResistance) : "") ;
		}
		thermalLossesTextField.textProperty().set(thermalLossesString);

		String areicHeatCapacity_12DaysString = (areicHeatCapacity_12Days_TextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,areicHeatCapacity_12days) : "");
		areicHeatCapacity_12Days_TextField.textProperty().set(areicHeatCapacity_12DaysString);


		String weightString = (editingBuildingEltType != null && editingBuildingEltType.cumulatedWeightProperty()!= null && editingBuildingEltType.cumulatedWeightProperty().getValue() != null? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,editingBuildingEltType.cumulatedWeightProperty().getValue().doubleValue()): "");
		weight_TextField.textProperty().set(weightString);


		if (editingBuildingEltType != null) {
			FloatProperty gwp = editingBuildingEltType.gwpProperty();
			FloatProperty gwpd = editingBuildingEltType.gwpdProperty();

			FloatProperty weightProp = editingBuildingEltType.cumulatedWeightProperty();
			FloatProperty bsWeightProp = editingBuildingEltType.cumulatedBsWeightProperty();
			// Bio-sourced weight divided by total weight, for example 120 / 400 = 0.3. It is 0
			// when either property is missing.
			Float bsRatio = ((bsWeightProp != null) && (weightProp != null))
					? bsWeightProp.getValue() / weightProp.getValue()
					: 0F;

			String gwpString = "";
			if (gwp != null) {
				gwpString = CoconFxUtils.formatNumber(CoconFxUtils.numberFormat1Digit,  gwp.getValue());
			}
			totalGWPTextField.textProperty().set(gwpString);


			String gwpdString = "";
			if (gwpd != null) {
				gwpdString = CoconFxUtils.formatNumber(CoconFxUtils.numberFormat1Digit,  gwpd.getValue());
			}
			totalGWPDTextField.textProperty().set(gwpdString);


			
			// The chart is redrawn only when the 12-day capacity and GWPD both exist. Otherwise
			// the canvas keeps its previous drawing.
			if ((areicHeatCapacity_12days != null) && (gwpd != null)) {
				LiBuildingEltType.drawNotationsCanvas(canvas, thermalResistance, areicHeatCapacity_12days, amortissement, gwpd.getValue().doubleValue(),bsRatio.doubleValue());

			}
		}

	}

	/**
	 * Draws a five-axis radar centred at (150, 75) with radius 65, scoring each value from 0 to
	 * 20. Axis order, label order and point order must match.
	 */
	private void drawNotationsCanvas(Canvas canvas, Double thermalR, Double areicHeatCap12, Double amortissement, Double gpwd, Double cbBioRatio) {
		final GraphicsContext gc = canvas.getGraphicsContext2D();

		// Clears the 300 × 150 area that this drawing uses.
		gc.clearRect(0, 0, 300, 150);

		final double thermRNotation = CoUtils.computeNotation(thermalR, 3, 10, 20);
		final double areicHeatCap12Notation = CoUtils.computeNotation(areicHeatCap12, 0, 1900, 20);
		// Inverse notation is used for amortissement and GWPD.
		final double amortissementNotation = CoUtils.computeInverseNotation(amortissement, 0, 1000, 20);
		final double gpwdNotation = CoUtils.computeInverseNotation(gpwd, 0, 50, 20);
		final double bsRatioNotation = CoUtils.computeNotation(cbBioRatio, 0, 0.5, 20);

		int count = 0;

		// The loop gives angles -90, -18, 54, 126 and 198, which are five axes 72° apart starting
		// at the top. count selects the label for each axis.
		for (double a = -90; a < 270; a += 72) {

			double cos = Math.cos(Math.toRadians(a));
			double sin = Math.sin(Math.toRadians(a));
			double x = cos * 65;
			double y = sin * 65;

			double xx = 150 + x;
			double yy = 75 + y;
			gc.setStroke(Color.GRAY);
			gc.strokeLine(150, 75, xx, yy);

			gc.setStroke(Color.BLACK);
			// Labels right of the centre are left-aligned and the others right-aligned, so the
			// text extends outward from the axis end.
			if (cos > 0) {
				gc.setTextAlign(TextAlignment.LEFT);
			} else {
				gc.setTextAlign(TextAlignment.RIGHT);
			}
			gc.setFill(Color.BLACK);
			if (count == 0) {
				gc.fillText("Resist. ther.", xx, yy);
			}
			if (count == 1) {
				gc.fillText("Inertie. ther.", xx, yy);
			}
			if (count == 2) {
				gc.fillText("Transf. chaleur", xx, yy);
			}
			if (count == 3) {
				gc.fillText("Chgt clim.", xx, yy);
			}
			if (count == 4) {
				gc.fillText("Tx biosourcés", xx, yy);
			}
			count++;
		}

		// The rings are at n = 5, 10, 15 and 20, with radius 3.25 × n, so 20 gives 65, the full
		// axis length.
		for (double n = 0; n <= 20; n += 5) {
			gc.setStroke(Color.GRAY);
			double rad = 6.5 * n / 2;
			gc.strokeOval(150 - rad, 75 - rad, rad * 2, rad * 2);
			if (n > 0) {
				gc.fillText("" + (int) n, 145, 75 - rad);
			}
		}

		// dessin des points
		gc.setStroke(Color.BLUE);
		double a = -90;

		double cos = Math.cos(Math.toRadians(a));
		double sin = Math.sin(Math.toRadians(a));

		// A point lies at 65 × notation / 20 from the centre, for example a notation of 10 gives
		// 32.5 px.
		double xtrn = 150 + cos * 65 * thermRNotation / 20;
		double ytrn = 75 + sin * 65 * thermRNotation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xahn = 150 + cos * 65 * areicHeatCap12Notation / 20;
		double yahn = 75 + sin * 65 * areicHeatCap12Notation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xamn = 150 + cos * 65 * amortissementNotation / 20;
		double yamn = 75 + sin * 65 * amortissementNotation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xgpn = 150 + cos * 65 * gpwdNotation / 20;
		double ygpn = 75 + sin * 65 * gpwdNotation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xbsn = 150 + cos * 65 * bsRatioNotation / 20;
		double ybsn = 75 + sin * 65 * bsRatioNotation / 20;

		gc.strokeLine(xtrn, ytrn, xahn, yahn);
		gc.strokeLine(xahn, yahn, xamn, yamn);
		gc.strokeLine(xamn, yamn, xgpn, ygpn);
		gc.strokeLine(xgpn, ygpn, xbsn, ybsn);
		gc.strokeLine(xbsn, ybsn, xtrn, ytrn);

		gc.setFill(Color.BLUE);
		drawPoint(gc, thermRNotation, xtrn, ytrn);
		drawPoint(gc, areicHeatCap12Notation, xahn, yahn);
		drawPoint(gc, amortissementNotation, xamn, yamn);
		drawPoint(gc, gpwdNotation, xgpn, ygpn);
		drawPoint(gc, bsRatioNotation, xbsn, ybsn);	}

	private void drawPoint(GraphicsContext gc, double notation, double x, double y) {

		// The point colour runs from red at a notation of 0 to green at 20.
		gc.setFill(ColorUtils.interpolateColor(Color.RED, Color.GREEN, notation / 20.0));
		gc.fillOval(x - 5, y - 5, 10, 10);
	}

	/**
	 * The listener is moved from the old element to the new one, so only the current element
	 * notifies this controller.
	 */
	public void setEditingBuildingEltType(EditingBuildingEltType editingBuildingEltType) {
		if (this.editingBuildingEltType != null) {
			this.editingBuildingEltType.removeEditionListener(editionListener);
		}
		this.editingBuildingEltType = editingBuildingEltType;
		if (this.editingBuildingEltType != null) {
			this.editingBuildingEltType.addEditionListener(editionListener);
		}

		
		// Init de l'affichage du commentaire.
		float rsi = 0F;
		float rse = 0F;
		String comment = null;
		if(this.editingBuildingEltType != null)
		{
			ILiBuildingEltType buildingEltType = editingBuildingEltType.getModelObject();
			 rsi = buildingEltType.getRsi();
			 rse = buildingEltType.getRse();
			 comment= buildingEltType.getComment();
		}

		// These texts are parsed back with Double.parseDouble in synchronizeEn13786Data, so they
		// must stay in a parsable format. Both are 0 when no element is set.
		rseTextField.textProperty().set(""+rse);
		rsiTextField.textProperty().set(""+rsi);
	
		// A null comment leaves the text area unchanged, so the previous text stays.
		if(comment != null) {
			commentTextArea.textProperty().set(comment);
		}
		
		synchronizeGuiWithCurrentEditingBuildingEltType();

	}


	public EditingBuildingEltType getEditingBuildingEltType() {
		return editingBuildingEltType;
	}
}
