/*
 * Draws two charts of layered building elements, one of cumulative heat transmission delay and one
 * of cumulative heat transmission factor. It shows either a cross-section of a single edited
 * element with a red curve, or one symbol-marked curve per compared element on shared axes.
 * Setters, the zoom and label combos and the edition listener each ask both canvases to redraw,
 * and every redraw runs two seconds later on the JavaFX thread. The edited element takes priority
 * over the compared list wherever both are checked. The heat-factor pass also rebuilds the
 * tab-separated text the context menu copies, and sets both chart titles.
 */
package com.vallarex.gui.fx.library.thermal_displayer;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.library.products_comparator.IComparedObject;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class ThermalDisplayerController {
	/**
	 * Seconds in one day (86400), used as the smallest full-scale range of the delay axis, so an
	 * element with a shorter delay still gets a 24-hour axis.
	 */
	final static double ONE_DAY = 3600 * 24;

	/**
	 * Horizontal and vertical zoom, 1 meaning 100%, set from the zoom combos; canvas size and
	 * drawn coordinates are multiplied by them.
	 */
	float scaleX = 1;
	float scaleY = 1;

	final double gridX = 100.0;
	final double gridY = 100.0;

	/**
	 * Left and top offsets in pixels of the plot origin; X_MIN leaves a margin for the thickness
	 * labels, which are drawn from x = 0.
	 */
	final double X_MIN = 70;
	final double Y_MIN = 10;
	/**
	 * x position of the millimetre tick labels on the comparison chart's thickness axis.
	 */
	final double Y_AXIS_TICK_X = 10;
	/**
	 * Plot width in pixels at 100% horizontal zoom; a full-scale heat value maps to X_MIN + X_MAX
	 * * scaleX.
	 */
	final double X_MAX = 300.0;
	/**
	 * Only read when placing the hours caption, at X_MIN + Y_MAX / 2 * scaleX, which with both
	 * maxima at 300 is the middle of the plot width.
	 */
	final double Y_MAX = 300.0;
	final double X_LABEL = 10;
	/**
	 * Text size in pixels, also used as the minimum vertical gap between layer captions and as the
	 * offset of axis labels below the drawing.
	 */
	final double FONT_SIZE = 10;

	/**
	 * Canvas side in pixels at 100% zoom; a zoom of 150 gives a 1500 px side.
	 */
	final double CANVAS_X = 1000.0;
	final double CANVAS_Y = 1000.0;

	final double LABEL_LENGTH = 200.0;

	/**
	 * Context of whichever canvas was drawn last; both drawing methods reassign it, and it stays
	 * null until the first deferred draw has run, which is why the zoom listeners test it before
	 * clearing.
	 */
	GraphicsContext graphicsContext;

	@FXML
	SplitPane splitPane;
	@FXML
	VBox heatDelayVBox;
	@FXML
	VBox heatFactorVBox;

	@FXML
	Label heatDelayTitle;
	@FXML
	Label heatFactorTitle;

	@FXML
	Canvas heatDelayCanvas;
	@FXML
	Canvas heatFactorCanvas;

	@FXML
	ComboBox<String> zoomComboX;
	@FXML
	ComboBox<String> zoomComboY;
	@FXML
	Label componentsInfoLabel;
	@FXML
	ComboBox<ESubItemsLabelToDisplay> subItemsLabelToDisplayCombo;
	/**
	 * The five caption modes offered in the combo; drawCanvasContentForBuildingElt picks each
	 * layer's caption from its label and comment according to the selected mode.
	 */
	ObservableList<ESubItemsLabelToDisplay> subItemsLabelToDisplayItemsList = 
			FXCollections.observableArrayList(
			ESubItemsLabelToDisplay.LABEL, 
			ESubItemsLabelToDisplay.COMMENT, 
			ESubItemsLabelToDisplay.LABEL_OR_COMMENT, 
			ESubItemsLabelToDisplay.COMMENT_OR_LABEL, 
			ESubItemsLabelToDisplay.ANY);
	/**
	 * Mirrors the combo selection and is exposed through getSubItemsLabelToDisplayProperty; the
	 * drawing code reads the combo itself.
	 */
	private SimpleObjectProperty<ESubItemsLabelToDisplay> subItemsLabelToDisplayProperty = new SimpleObjectProperty<>();
	
	/**
	 * Clipboard text, rebuilt from scratch on each heat-factor pass for the edited element as a
	 * header row, one row per component and a total row. It stays empty until such a pass has run,
	 * and the compared-list drawing never changes it.
	 */
	String csvString = "";	
	/**
	 * Column separator, so the text copied as CSV is tab-separated.
	 */
	String sep = "\t";

	/**
	 * Edited element drawn as a cross-section; the redraw paths check it before
	 * comparedObjectList.
	 */
	private EditingBuildingEltType editingBuildingEltType;
	/**
	 * Objects to compare; only the building elements among them are drawn.
	 */
	private List<IComparedObject> comparedObjectList = null;

	/**
	 * Created once in initialize and moved between elements by setEditingBuildingEltType; it
	 * redraws both canvases for whichever source is set.
	 */
	private ICoEditionListener editionListener;

	/**
	 * Holds MODEL_TO_GUI_SYNCHRONIZATION only while
	 * synchronizeGuiWithCurrentEditingBuildingEltType runs, NONE otherwise.
	 */
	private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty = new SimpleObjectProperty<EEditingSynchronizationMode>(
			EEditingSynchronizationMode.NONE);
	
	@FXML
	private void initialize() {
		CoconPreferences prefs = CoconBimMainController.getPreferences();

		init_editionListener();

		ObservableList<String> zoomFactors = 
				FXCollections.observableArrayList("50", "75", "100", "125", "150", "200", "250", "300");

		// Both combos start at 100, so they agree with the initial scaleX and scaleY of 1.
		zoomComboX.getItems().setAll(zoomFactors);
		zoomComboX.setValue("100");
		zoomComboX.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
					// Clears with the last-used context before the resize; skipped before the
					// first draw.
					if (graphicsContext != null) {
						graphicsContext.clearRect(0, 0, heatDelayCanvas.getWidth(), heatDelayCanvas.getHeight());
						graphicsContext.clearRect(0, 0, heatFactorCanvas.getWidth(), heatFactorCanvas.getHeight());
					}

					// The combo text is a percentage, so "150" gives scaleX 1.5; both canvases are
					// resized with the current scaleY too, since each dimension keeps its own
					// factor.
					scaleX = Float.valueOf(newValue) / 100;
					heatDelayCanvas.setWidth(CANVAS_X * scaleX);
					heatDelayCanvas.setHeight(CANVAS_Y * scaleY);
					heatFactorCanvas.setWidth(CANVAS_X * scaleX);
					heatFactorCanvas.setHeight(CANVAS_Y * scaleY);
					// When neither source is set, nothing is redrawn and the resized canvases stay
					// blank.
					if (editingBuildingEltType != null) {
						drawCanvasContentForBuildingElt(heatDelayCanvas, scaleX, scaleY);
						drawCanvasContentForBuildingElt(heatFactorCanvas, scaleX, scaleY);
					}
					else if (comparedObjectList != null){
						drawCanvasContentForComparedObjectList(heatDelayCanvas, scaleX, scaleY);
						drawCanvasContentForComparedObjectList(heatFactorCanvas, scaleX, scaleY);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		});

		zoomComboY.getItems().setAll(zoomFactors);
		zoomComboY.setValue("100");
		zoomComboY.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
					if (graphicsContext != null) {
						graphicsContext.clearRect(0, 0, heatDelayCanvas.getWidth(), heatDelayCanvas.getHeight());
						graphicsContext.clearRect(0, 0, heatFactorCanvas.getWidth(), heatFactorCanvas.getHeight());
					}
				
					// Same steps as the horizontal listener, changing only scaleY.
					scaleY = Float.valueOf(newValue) / 100;
					heatDelayCanvas.setWidth(CANVAS_X * scaleX);
					heatDelayCanvas.setHeight(CANVAS_Y * scaleY);
					heatFactorCanvas.setWidth(CANVAS_X * scaleX);
					heatFactorCanvas.setHeight(CANVAS_Y * scaleY);
					if (editingBuildingEltType != null) {
						drawCanvasContentForBuildingElt(heatDelayCanvas, scaleX, scaleY);
						drawCanvasContentForBuildingElt(heatFactorCanvas, scaleX, scaleY);
					}
					else if (comparedObjectList != null){
						drawCanvasContentForComparedObjectList(heatDelayCanvas, scaleX, scaleY);
						drawCanvasContentForComparedObjectList(heatFactorCanvas, scaleX, scaleY);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		componentsInfoLabel.setText(CoconResources.getString("ThermalDisplayerController.componentsInfoLabel"));
		if (subItemsLabelToDisplayItemsList != null) {
			subItemsLabelToDisplayCombo.getItems().clear();
			subItemsLabelToDisplayCombo.getItems().addAll(subItemsLabelToDisplayItemsList);
			// Starts from the mode saved in the preferences, and copies it into the property so
			// the two agree before any user choice.
			subItemsLabelToDisplayCombo.setValue(prefs.getLastSubItemsLabelToDisplay());
			subItemsLabelToDisplayProperty.set(subItemsLabelToDisplayCombo.getValue());
			// Each choice is saved back to the preferences. Only the edited element is redrawn, so
			// a compared-object chart, which shows no layer captions, is left as it is.
			subItemsLabelToDisplayCombo.setOnAction((event) -> {
				subItemsLabelToDisplayProperty.set(subItemsLabelToDisplayCombo.getSelectionModel().getSelectedItem());
				prefs.setLastSubItemsLabelToDisplay(subItemsLabelToDisplayProperty.get());
				if (editingBuildingEltType != null) {
					drawCanvasContentForBuildingElt(heatDelayCanvas, scaleX, scaleY);
					drawCanvasContentForBuildingElt(heatFactorCanvas, scaleX, scaleY);
				}
			});

			subItemsLabelToDisplayCombo
					.setTooltip(new Tooltip(CoconResources.getString("LcaPane.subItemsLabelToDisplayCombo.tooltip")));
		}		

		
		ContextMenu contextMenu = new ContextMenu();

		MenuItem snapMenuItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
		snapMenuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				// Both copy actions do nothing unless CoconBimMainController.isAvailable(true)
				// returns true; the picture is taken of splitPane, so both charts are copied
				// together.
				if (CoconBimMainController.isAvailable(true)) {
					RegionImage.copyToClipBoard(splitPane, 3);
				}

			}
		});

		MenuItem csvMenuItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyIntoClipBordAsCsv"));
		csvMenuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)) {
					try {
						Clipboard clipboard = Clipboard.getSystemClipboard();						
						ClipboardContent content = new ClipboardContent();
						// Copies csvString as it stands: the table from the last heat-factor pass
						// for an edited element, or an empty string.
						content.putString(csvString);
						clipboard.setContent(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});		
		
		// Only the right mouse button opens the menu, at the pointer's screen position; the items
		// are added below, before any click can occur.
		splitPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					contextMenu.show(splitPane, event.getScreenX(), event.getScreenY());
				}
			}
		});

		contextMenu.getItems().addAll(snapMenuItem, csvMenuItem);		
	}

	

	/**
	 * The listener ignores what changed and redraws both canvases from the current source.
	 */
	private void init_editionListener() {
		editionListener = new ICoEditionListener() {
			@Override
			public void changeApplied(ICoEditionChange change) {
				if (editingBuildingEltType != null) {
					drawCanvasContentForBuildingElt(heatDelayCanvas, scaleX, scaleY);
					drawCanvasContentForBuildingElt(heatFactorCanvas, scaleX, scaleY);
				}
				else if (comparedObjectList != null){
					drawCanvasContentForComparedObjectList(heatDelayCanvas, scaleX, scaleY);
					drawCanvasContentForComparedObjectList(heatFactorCanvas, scaleX, scaleY);
				}
			}
		};
	}

	
	
	public void setEditingBuildingEltType(final EditingBuildingEltType editingBuildingEltType) {

		// Detaching from the previous element first stops its later edits from redrawing this
		// view; passing null only detaches.
		if(this.editingBuildingEltType != null) 
			this.editingBuildingEltType.removeEditionListener(editionListener);
		
		this.editingBuildingEltType = editingBuildingEltType;
		
		if(this.editingBuildingEltType != null) 
			this.editingBuildingEltType.addEditionListener(editionListener);

		synchronizeGuiWithCurrentEditingBuildingEltType();
	}

	public void synchronizeGuiWithCurrentEditingBuildingEltType() {
		
		// The mode returns to NONE as soon as the draws are scheduled, and the drawing itself runs
		// about two seconds later, after the reset.
		synchronizationModeProperty.set(EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);

		if (editingBuildingEltType != null) {
			drawCanvasContentForBuildingElt(heatDelayCanvas, scaleX, scaleY);
			drawCanvasContentForBuildingElt(heatFactorCanvas, scaleX, scaleY);
		}
		
		synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
	}
	
	
	/**
	 * Unlike the element setter, this leaves editingBuildingEltType as it is, so zoom and edition
	 * redraws keep showing the element while one is set.
	 */
	public void setComparedObjectList(List<IComparedObject> comparedObjectList) 
	{
		this.comparedObjectList = comparedObjectList;
		
		// A null or empty list draws nothing and only prints a console message; the canvases keep
		// whatever they showed.
		if(comparedObjectList != null && comparedObjectList.size() > 0 ) {
			drawCanvasContentForComparedObjectList(heatDelayCanvas, scaleX, scaleY);
			drawCanvasContentForComparedObjectList(heatFactorCanvas, scaleX, scaleY);
		}
		else {					
			System.out.println("ThermalDisplayerController - setComparedObjectList : La liste des objects à comparer est vide !");			
		}
	}



	/**
	 * Builds the cross-section on one canvas: each layer is a rectangle whose height follows its
	 * thickness, with its width in mm on the left and its caption on the right, and the red curve
	 * steps down the layers, giving the cumulative delay or factor at the bottom of each. The
	 * scaleX and scaleY parameters shadow the fields and keep their values from scheduling time.
	 */
	private void drawCanvasContentForBuildingElt(Canvas canvas, final float scaleX, final float scaleY) {
		// A daemon timer, so a pending draw does not keep the JVM alive; the task cancels its own
		// timer after one run and passes the drawing to Platform.runLater, since canvases are
		// updated on the JavaFX thread. Each call schedules its own draw, so calls in quick
		// succession each draw after their own two-second delay.
		java.util.Timer timer = new java.util.Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				Platform.runLater(new Runnable() {
					public void run() {
						// Checked again on the JavaFX thread, because the element may have been
						// set to null during the delay.
						if (editingBuildingEltType == null) {
							return;
						}
						List<EditingComponent> editingComponents = editingBuildingEltType.getAllComponentsFlatList();

						// Header row of six columns; csvString is reset here so each heat-factor
						// pass starts a fresh table.
						if (heatFactorCanvas.equals(canvas)) {
							csvString = CoconResources.getString("ThermalDisplayerController.label") + sep;
							csvString += CoconResources.getString("ThermalDisplayerController.comment") + sep;
							csvString += CoconResources.getString("ThermalDisplayerController.unit") + sep;
							csvString += CoconResources.getString("ThermalDisplayerController.qty") + sep;
							csvString += CoconResources.getString("ThermalDisplayerController.heatDelay") + sep;
							csvString += CoconResources.getString("ThermalDisplayerController.heatFactor") + sep;
							csvString += "\n";
						}

						// Clearing uses the canvas's current size, so a canvas just resized by
						// zoom is fully erased.
						graphicsContext = canvas.getGraphicsContext2D();
						graphicsContext.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());

						double scaledCmulatedThickness = 0;

						// An element without components gets a cleared canvas and nothing else;
						// csvString keeps only the header and the titles are not updated.
						if (editingComponents.size() > 0) {

							int p = 0;
							// One point per component plus the start point at the top-left corner
							// of the plot; p counts the points added after the start.
							double[] polylineX = new double[editingComponents.size() + 1];
							double[] polylineY = new double[editingComponents.size() + 1];
							polylineX[p] = X_MIN;
							polylineY[p] = Y_MIN;

							Float buildingEltHeatValue = null;
							// Full scale of the delay axis is the element's own delay in seconds,
							// raised to ONE_DAY when missing or shorter, so a 10-hour element is
							// plotted against 24 hours. On the factor canvas the element's factor
							// only decides whether points are plotted.
							if (heatDelayCanvas.equals(canvas)) {
								buildingEltHeatValue = editingBuildingEltType.heatDelayProperty().getValue();
								if (buildingEltHeatValue == null || buildingEltHeatValue < ONE_DAY) {
									buildingEltHeatValue = (float) ONE_DAY;
								}
							} else {
								buildingEltHeatValue = editingBuildingEltType.heatFactorProperty().getValue();
							}

							float cumulatedHeatValue = 0;
							// Delay accumulates as a sum from 0; factor accumulates as a product
							// from 1, meaning all heat passes.
							if (heatFactorCanvas.equals(canvas)) {
								cumulatedHeatValue = 1f;
							}

							// LABEL keeps the label; COMMENT uses the comment; LABEL_OR_COMMENT
							// falls back to the comment when the label is empty; COMMENT_OR_LABEL
							// prefers a non-empty comment; ANY switches to the comment only when
							// the label is empty and the comment is not.
							ESubItemsLabelToDisplay textToDisplayType = subItemsLabelToDisplayCombo.getValue();
							String componentText;
							String heatDelayString = "";
							String heatFactorString = "";
							
							double lastYText = 0;
							
							for (EditingComponent component : editingComponents) {
								
								String compLabel = component.getLabel();
								String compComment = component.commentProperty().getValue();
								if(compComment == null) compComment = "";
								String compUnit = component.unitProperty().getValue();
								if(compUnit == null) compUnit = "";
								
								String compQty = component.quantityProperty().getValue();								
								heatDelayString = "";
								heatFactorString = "";
								
								// Only components with a material and the layer flag set are drawn
								// and move the curve; the others still get a CSV row, with empty
								// heat columns.
								if (component.getMaterial() != null && component.layerProperty().getValue() == Boolean.TRUE) {

									componentText = compLabel;
									if (ESubItemsLabelToDisplay.COMMENT.equals(textToDisplayType)) {
										componentText = compComment;
									} else if (ESubItemsLabelToDisplay.LABEL_OR_COMMENT.equals(textToDisplayType)) {
										if(compLabel.length() == 0) componentText = compComment;
									} else if (ESubItemsLabelToDisplay.COMMENT_OR_LABEL.equals(textToDisplayType)) {
										if(compComment != null && compComment.length() > 0) componentText = compComment;
									} else if (ESubItemsLabelToDisplay.ANY.equals(textToDisplayType)) {
										if (compLabel.length() == 0 && compComment != null && compComment.length() > 0)
											componentText = compComment;
									}

									Float heatDelay = component.heatDelayProperty().getValue();
									// The component factor is in percent and becomes a fraction
									// here; heatFactorString turns it back, so 40 becomes 0.4 and
									// is written as 40.0.
									Float heatFactor = component.heatFactorProperty().getValue() / 100;
									heatDelayString = CoUtils.secToDayHourMin( heatDelay.intValue());
									heatFactorString = heatFactor * 100 + "";
									
									// Example for the factor: layers of 50% and 40% give 1 × 0.5 ×
									// 0.4 = 0.2. A layer whose factor is zero or negative leaves
									// the product unchanged.
									if (heatDelayCanvas.equals(canvas)) {
										cumulatedHeatValue += heatDelay;
									} else if (heatFactor > 0) {
										if (cumulatedHeatValue == 0) {
											cumulatedHeatValue = heatFactor;
										} else {
											cumulatedHeatValue *= heatFactor;

										}

									}

									Float metricThickness = component.metricThicknessProperty().getValue();
									String widthString="";
									// A missing or zero thickness is drawn as 1 m, and its width
									// label is left blank.
									if (metricThickness == null || metricThickness == 0) {
										metricThickness = new Float(1);
									}
									 else {
										 widthString = CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, metricThickness.doubleValue() * 1000) + " mm";
									}

									
									
									// Metres become millimetres times scaleY; the corner
									// coordinates then multiply the running total by scaleY again,
									// so 0.2 m is 200 px tall at 100% vertical zoom and 450 px at
									// 150%.
									Float scaledComponentThickness = (float) metricThickness * scaleY * 1000;

									double[] rectX = new double[4];
									double[] rectY = new double[4];

									rectX[0] = X_MIN;
									// Corners go clockwise from top-left: the top edge is at the
									// running thickness before this layer, the bottom edge at the
									// running thickness after it.
									rectY[0] = Y_MIN + scaledCmulatedThickness * scaleY;
									rectX[1] = X_MIN + X_MAX * scaleX;
									rectY[1] = Y_MIN + scaledCmulatedThickness * scaleY;

									scaledCmulatedThickness += scaledComponentThickness;

									rectX[2] = X_MIN + X_MAX * scaleX;
									rectY[2] = Y_MIN + scaledCmulatedThickness * scaleY;

									rectX[3] = X_MIN;
									rectY[3] = Y_MIN + scaledCmulatedThickness * scaleY;

									graphicsContext.setFont(new Font(FONT_SIZE));
									graphicsContext.setFill(Color.BLACK);
									
									// A caption sits at the middle of its layer; one that would
									// fall within FONT_SIZE of the previous caption is pushed down
									// by FONT_SIZE, so a previous caption at 15 and a middle at 20
									// put this one at 30.
									double y_text = rectY[1] + (rectY[2] - rectY[1])/2;								
									if(y_text <= lastYText + FONT_SIZE) {
										y_text += FONT_SIZE;
									}
									lastYText = y_text;
									
									// The width label starts at x = 0, in the margin left of
									// X_MIN, and the caption starts X_LABEL past the rectangle's
									// right edge, so the fill drawn afterwards lies between them.
									graphicsContext.fillText(widthString, 0, y_text);									
									graphicsContext.fillText(componentText, rectX[1] + X_LABEL, y_text);
																		
									graphicsContext.setFill(Color.GHOSTWHITE);
									graphicsContext.fillPolygon(rectX, rectY, 4);
									graphicsContext.setLineWidth(1);
									graphicsContext.setStroke(Color.BLACK);									
									graphicsContext.strokePolygon(rectX, rectY, 4);
									
									// A point is added at the bottom of the layer. For delay, x is
									// the share of full scale: 43200 s against 86400 s gives 70 +
									// 0.5 × 300 = 220 at 100% zoom. For the factor, x grows as
									// less heat passes: a product of 0.2 gives 70 + 0.8 × 300 =
									// 310.
									if (buildingEltHeatValue > 0) {
										p++;
										if (heatDelayCanvas.equals(canvas)) {
											polylineX[p] = X_MIN + cumulatedHeatValue / buildingEltHeatValue
													* X_MAX * scaleX;
										} else {
											polylineX[p] = X_MIN + (1.0 - cumulatedHeatValue) * X_MAX * scaleX;
										}
										polylineY[p] = Y_MIN + scaledCmulatedThickness * scaleY;
									} 
								} else {
									// On garde la même X compenent delay, mais on continue le polygone sur cette nouvelle Y
									// composant
									// delay (séparation horizontale)
									if (buildingEltHeatValue > 0) {
										// Thickness is not added for these components, so this
										// point repeats the previous one and the curve's shape
										// does not change.
										p++;
										polylineX[p] = polylineX[p - 1];
										polylineY[p] = Y_MIN + scaledCmulatedThickness * scaleY;
									}
								}
								
								// One row per component, drawn or not, in the header's column
								// order.
								if (heatFactorCanvas.equals(canvas)) {									
									csvString += compLabel + sep;
									csvString += compComment + sep;
									csvString += compUnit + sep;
									csvString += compQty + sep;
									csvString += heatDelayString + sep;
									csvString += heatFactorString;
									csvString += "\n";									
								}
								
							}

							// The total row and both titles use the element's own stored delay and
							// factor, not the raised full-scale value or the accumulated curve
							// values; both titles are set only on the heat-factor pass.
							if (heatFactorCanvas.equals(canvas)) {
								heatDelayString = CoUtils.secToDayHourMin( editingBuildingEltType.heatDelayProperty().getValue().intValue());
								heatFactorString = CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, editingBuildingEltType.heatFactorProperty().getValue().doubleValue());					
								
								csvString += "Total" + sep;
								csvString += sep;
								csvString += sep;
								csvString += sep;
								csvString += heatDelayString + sep;
								csvString += heatFactorString;
								csvString += "\n";
								
								// The delay title appends " h" after the day-hour-minute text.
								heatDelayTitle.setText(CoconResources.getString("ThermalDisplayerController.heatDelayTitle") + " : " + heatDelayString + " h");
								heatFactorTitle.setText(CoconResources.getString("ThermalDisplayerController.heatFactorTitle") + " : " + heatFactorString + " %");
							}

							// With p points added, p + 1 coordinates are stroked; a curve needs at
							// least one added point.
							if (p > 0) {
								graphicsContext.setStroke(Color.RED);
								graphicsContext.setLineWidth(2);
								graphicsContext.strokePolyline(polylineX, polylineY, p + 1);
							}

							graphicsContext.setFill(Color.BLACK);

							// Hour ticks every 3600 s below the lowest layer, from 0 up to but not
							// including full scale, so the one-day minimum gives 24 ticks, 0 to
							// 23. Full scale is at least ONE_DAY, so the loop always runs and the
							// caption's y comes from the last tick.
							if (heatDelayCanvas.equals(canvas)) {
								double xd;
								double y = Y_MIN + Y_MAX * scaleY;

								for (int d = 0; d < buildingEltHeatValue; d += 3600) {
									xd = X_MIN + d / buildingEltHeatValue * X_MAX * scaleX;
									y = Y_MIN + scaledCmulatedThickness * scaleY + FONT_SIZE * 2;
									graphicsContext.fillText((d / 3600) + "", xd, y);
								}

								String hoursLabel = CoconResources.getString("ThermalDisplayerController.hoursLabel");
								graphicsContext.fillText(hoursLabel, X_MIN + Y_MAX / 2 * scaleX, y + FONT_SIZE);
							} else {
								double xd;
								int x_axis_offset = 5;
								// Percentage ticks run from 100% at X_MIN to 0% at the right end,
								// matching the curve's 1 − product; a horizontal zoom of 200% or
								// more halves the spacing to every 5%.
								if (scaleX < 2) {
									x_axis_offset = 10;
								}
								for (int d = 0; d <= 100; d += x_axis_offset) {
									xd = X_MIN + (100 - d) / 100.0 * X_MAX * scaleX;
									graphicsContext.fillText(d + "%", xd, Y_MIN + scaledCmulatedThickness * scaleY + FONT_SIZE * 2);
								}
							}
						}
					}
				});

			}
		}, 2000);
	}

	/**
	 * Draws all compared building elements on one canvas with shared axes. A first pass finds the
	 * largest delay (at least ONE_DAY) and the largest thickness, a second pass draws each
	 * element's curve in its symbol's colour with its image at the points, and the axes are drawn
	 * last. Layers get no rectangles, and csvString and the titles are left unchanged. Scheduling
	 * is the same deferred, JavaFX-thread scheme as in drawCanvasContentForBuildingElt.
	 */
	private void drawCanvasContentForComparedObjectList(final Canvas canvas, final float scaleX, final float scaleY) {

		java.util.Timer timer = new java.util.Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				Platform.runLater(new Runnable() {
					public void run() {

						graphicsContext = canvas.getGraphicsContext2D();
						graphicsContext.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());

						double maxCumulatedThickness = 0;	
						double maxBuildingEltHeatValue = 0;	
											
						// Shared full scale for every delay curve, so curves of different elements
						// can be compared by position.
						double allObjectMaxHeatTransmissionDelay = ONE_DAY;
						double allObjectMaxMetricThickness = 0;
												
						//Passe 1 : Recherche du delay max et de la garde epaisseur max
						for(IComparedObject comparedObject : comparedObjectList) 
						{							
							// Objects that are not building elements are ignored in this pass.
							Object sourceObject = comparedObject.getSourceObject();
							
							if (sourceObject instanceof ILiBuildingEltType) {
								ILiBuildingEltType buildingElt = (ILiBuildingEltType)sourceObject;									
								Double htd = buildingElt.getHeatTransmissionDelay();
								if (htd != null && htd > allObjectMaxHeatTransmissionDelay ) { 
								  	allObjectMaxHeatTransmissionDelay = htd;
								}								
								float bet = buildingElt.getMetricThickness();
								if(bet > allObjectMaxMetricThickness)
									allObjectMaxMetricThickness = bet;
							}
						}
												
						//Passe 2 : Dessin des réseaux de courbes pour chaque parois ou matériaux
						for(IComparedObject comparedObject : comparedObjectList) 
						{
							CoSymbol symbol = comparedObject.getCoSymbol();
							
							Object sourceObject = comparedObject.getSourceObject();
							
							//Les parois
							if (sourceObject instanceof ILiBuildingEltType) 
							{
								ILiBuildingEltType buildingElt = (ILiBuildingEltType)sourceObject;

								// Accumulation follows the same rules as for the edited element,
								// except that computeHeatTransmissionFactor is used as returned,
								// without dividing by 100, and thickness is used as given, with no
								// 1 m default.
								List<ILiComponent> components = buildingElt.getAllComponentsFlatList();
	
								Float buildingEltHeatValue = null;
								double scaledCmulatedThickness = 0;
	
								if (components.size() > 0) {
	
									int p = 0;
									double[] polylineX = new double[components.size() + 1];
									double[] polylineY = new double[components.size() + 1];
									polylineX[p] = X_MIN;
									polylineY[p] = Y_MIN;
	
									// The element's own delay or factor only decides whether its
									// curve is drawn; delay x positions use the shared maximum
									// instead.
									if (heatDelayCanvas.equals(canvas)) {										
										buildingEltHeatValue = buildingElt.getHeatTransmissionDelay().floatValue();
									} else {
										buildingEltHeatValue = buildingElt.getHeatTransmissionFactor().floatValue();
									}
	
									float cumulatedHeatValue = 0;
									if (heatFactorCanvas.equals(canvas)) {
										cumulatedHeatValue = 1f;
									}																		
																		
									for (ILiComponent component : components) 
									{
										
										String compUnit = component.getUnit();
										if(compUnit == null) compUnit = "";
										
										if (component.getMaterial() != null && component.isLayer()) 
										{
											Float heatDelay = component.computeHeatTransmissionDelay().floatValue();
											Float heatFactor = (float) component.computeHeatTransmissionFactor();																												
											
											if (heatDelayCanvas.equals(canvas)) {
												cumulatedHeatValue += heatDelay;
											} else if (heatFactor > 0) {
												if (cumulatedHeatValue == 0) {
													cumulatedHeatValue = heatFactor;
												} else {
													cumulatedHeatValue *= heatFactor;	
												}
											}
	
											Float metricThickness = component.getMetricThickness();
											Float scaledComponentThickness = (float) metricThickness * scaleY * 1000;
	
											scaledCmulatedThickness += scaledComponentThickness;											
											
											if (buildingEltHeatValue > 0) {
												
												p++;												
												
												//Dessin du point de la courbe
												if (heatDelayCanvas.equals(canvas)) {
													polylineX[p] = X_MIN + (cumulatedHeatValue / allObjectMaxHeatTransmissionDelay)
															* X_MAX * scaleX;
												} else {
													polylineX[p] = X_MIN + (1.0 - cumulatedHeatValue) * X_MAX * scaleX;
												}
												
												polylineY[p] = Y_MIN + scaledCmulatedThickness * scaleY;
											}
										} 
										else {
											// On garde la même X compenent delay, mais on continue le polygone sur cette nouvelle Y
											// composant
											// delay (séparation horizontale)
											if (buildingEltHeatValue > 0) {
												p++;
												polylineX[p] = polylineX[p - 1];
												polylineY[p] = Y_MIN + scaledCmulatedThickness * scaleY;
											}
										}
									}
	
									if (p > 0) 
									{
										Color strokeColor = symbol.getStrokeColor();
										graphicsContext.setStroke(strokeColor);
										graphicsContext.setLineWidth(2);
										graphicsContext.strokePolyline(polylineX, polylineY, p + 1);
										
										Image image = symbol.getImage(); 
										// The symbol image is drawn with its top-left corner at
										// every point except the last, the start point included.
										for (int i = 0; i < p; i++) {
											graphicsContext.drawImage(image, polylineX[i], polylineY[i]);
										}
									}
								}
								
								// Largest drawn thickness and heat value seen so far, used to
								// place the axis labels below the deepest element.
								if( scaledCmulatedThickness > maxCumulatedThickness) {
									maxCumulatedThickness = scaledCmulatedThickness; 
								}
									
								if( buildingEltHeatValue != null && buildingEltHeatValue > maxBuildingEltHeatValue) {
									maxBuildingEltHeatValue = buildingEltHeatValue; 
								}
							} 
							//TODO : Et matériaux ?
							else if (sourceObject instanceof ILiMaterial) {
								// Material objects only print a console message; nothing is drawn
								// for them.
								System.out.println("PAUL - A FAIRE - ThermalDisplayerController for ILiMaterial");											
							}
							
							
						}

						/*******************
						 * Things for all Objects
						 */
						graphicsContext.setStroke(Color.BLACK);
						graphicsContext.setFill(Color.BLACK);
						graphicsContext.setLineWidth(1);

						double xb;
						double xe;
						double yb;
						double ye;

						//Balise Epaisseur en mm
						int yAxisMax = (int)( allObjectMaxMetricThickness * scaleY * 1000 );
						// Thickness ticks every 50 mm down to the thickest element. As with the
						// curves, positions are multiplied by scaleY twice, so at 100% a 0.3 m
						// maximum gives ticks from 0 to 250 mm at y 10 to 260.
						for (int y = 0; y * scaleY < yAxisMax; y += 50) {
							String y_text = y + " mm";
							graphicsContext.fillText(y_text, Y_AXIS_TICK_X, Y_MIN + y * scaleY * scaleY);
						}
												
						//Buse axe y de l'epaisseur
						yb = Y_MIN;
						// The thickness axis line runs from the top of the plot down to yAxisMax,
						// again scaled by scaleY.
						ye = Y_MIN + yAxisMax * scaleY;
						graphicsContext.strokeLine(X_MIN, yb, X_MIN, ye);
						
						/********************************
						 * Le reste dépend si c'est Delay ou Facteur de réduction de l'énergie (pas de comparaison possible pour les détails)
						 */
						graphicsContext.setStroke(Color.BLACK);
						graphicsContext.setFill(Color.BLACK);
						graphicsContext.setLineWidth(1);
						if (heatDelayCanvas.equals(canvas)) 
						{
							double xd;
							double y = Y_MIN + Y_MAX * scaleY;
							// Hour ticks are spaced against allObjectMaxHeatTransmissionDelay, the
							// shared maximum used by the curves.
							for (int d = 0; d < allObjectMaxHeatTransmissionDelay; d += 3600) {
								xd = X_MIN + (double) d / allObjectMaxHeatTransmissionDelay * X_MAX * scaleX;
								y = Y_MIN + maxCumulatedThickness * scaleY + FONT_SIZE * 2;
								graphicsContext.fillText((d / 3600) + "", xd, y);		
							}
							
							String hoursLabel = CoconResources.getString("ThermalDisplayerController.hoursLabel");
							// The caption goes one line below the last hour tick, centred as in
							// the single-element chart.
							graphicsContext.fillText(hoursLabel, X_MIN + Y_MAX / 2 * scaleX, y + FONT_SIZE);
														
							//Buse axe X de l'heat delay								
							xb = X_MIN;
							yb = Y_MIN + maxCumulatedThickness * scaleY;
							xe = X_MIN + maxBuildingEltHeatValue / 3600 * X_MAX * scaleX;								
							graphicsContext.strokeLine(xb, yb, xe, yb);
							
						} 
						else 
						{
							double xd;
							// Same percentage axis as the single-element chart, placed below the
							// thickest element.
							int x_axis_offset = 5;
							if (scaleX < 2) {
								x_axis_offset = 10;
							}
							for (int d = 0; d <= 100; d += x_axis_offset) {
								xd = X_MIN + (100 - d) / 100.0 * X_MAX * scaleX;
								graphicsContext.fillText(d + "%", xd, Y_MIN + maxCumulatedThickness * scaleY + FONT_SIZE * 2);
							}
						}
						
					}
				});

			}
		}, 2000);
	}

	/**
	 * Returns the field itself, so callers can listen to changes of the caption mode.
	 */
	public SimpleObjectProperty<ESubItemsLabelToDisplay> getSubItemsLabelToDisplayProperty() {
		return subItemsLabelToDisplayProperty;
	}
	
}
