/*
 * Drives a dialog that edits one project tree item for a single variant letter: a numeric measure,
 * a free-text comment and, for equipment or service items, a weight per life-cycle phase. The FXML
 * loader injects the controls and runs initialize(). init_setContext then fills the controls and
 * attaches listeners that keep doubleNewValue and phasesWeightedMap in step with the text fields,
 * and init_setSwingDialog hands over the hosting Swing dialog. The OK handler turns that shared
 * state into change objects applied through the changes store. Cancel only closes the dialog, and
 * OK leaves it open when the weighted phases mix levels 1 and 2.
 */
package com.vallarex.gui.fx.project.cellmeasure;

import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.MeasureCoconModelChange;
import com.vallarex.gui.model.project.PhaseWeightCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ProjectTreeItemVariantComment;
import com.vallarex.gui.model.project.UserCommentCoconModelChange;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.LcaPhase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import javax.swing.JDialog;

public class CellMeasurePaneController {

	/**
	 * Minimum width in pixels of each group's phase-name column; that column may also grow
	 * (Priority.SOMETIMES) when the grid has spare room.
	 */
	private final double PHASE_LABEL_COL_WIDTH = 100;
	/**
	 * Width of each weight column; min and max are both set to this value, so a weight field is
	 * pinned at 50 pixels and never stretches.
	 */
	private final double PHASE_WEIGHT_COL_WIDTH = 50;
	/**
	 * Width of the empty spacer column that ends each three-column group and separates it from the
	 * next group.
	 */
	private final double PHASE_INTERVAL_COL_WIDTH = 10;

	/**
	 * Item being edited; set by init_setContext and read again by the OK handler for its model and
	 * as the target of every change object.
	 */
	private ProjectTreeItem projectTreeItem;
	/**
	 * Passed unchanged to every getter on the tree item and to every change object, so one dialog
	 * edits exactly one variant.
	 */
	private char variantLetter;
	/**
	 * Last measure text that parsed as a double. It stays null until the user types a parsable
	 * value, which lets OK skip the measure change when the field was never edited. Text that
	 * fails to parse leaves the previous value in place.
	 */
	private Double doubleNewValue;

	/**
	 * Filled and then edited by the per-phase listeners, and read by OK. It stays null unless the
	 * item handles equipment or services, and that null is what makes OK close the dialog without
	 * sending a phase-weight change.
	 */
	private Map<LcaPhase, Float> phasesWeightedMap = null;

	/**
	 * Receives every change built in the OK handler through applyChange; set by init_setContext.
	 */
	CoconModelChangesStore coconModelChangesStore;

	/**
	 * Hosting Swing dialog, closed through CoconFxUtils by Cancel and by a successful OK; both
	 * handlers need it set through init_setSwingDialog first.
	 */
	private JDialog swingDialog;

	@FXML
	Label cellMeasureLabel;

	/**
	 * Measure input; every change to its text re-parses it, updates doubleNewValue and switches
	 * the background between white and orange.
	 */
	@FXML
	TextField cellMeasureValueTextField;

	@FXML
	Label cellMeasureUnit;

	@FXML
	Label commentLabel;

	@FXML
	TextArea commentTextArea;

	/**
	 * Receives one group of phase rows per life-cycle family, all of them built in code by
	 * init_setContext.
	 */
	@FXML
	GridPane phasesToWeightGridPane;
	
	@FXML
	Label phasesToWeightLabel;

	@FXML
	Label weightLabel;

	/**
	 * Visible only when at least one phase row exists; on OK it also shows the level-mix warning
	 * with an orange background.
	 */
	@FXML
	TextArea warningMsgTextArea;

	@FXML
	Button cancelButton;

	@FXML
	Button okButton;

	/**
	 * Runs once after FXML injection and before init_setContext; the localized texts come from
	 * CoconResources keys. Clearing the grid's children and column constraints removes whatever
	 * the FXML put there. The grid then holds only the rows, headers and constraints that
	 * init_setContext adds in group order.
	 */
	@FXML
	private void initialize() {
		cellMeasureLabel.setText(CoconResources.getString("CellMeasurePane.measureLabel"));
		commentLabel.setText(CoconResources.getString("CellMeasurePane.commentLabel"));
		warningMsgTextArea.setText(CoconResources.getString("CellMeasurePane.warningMsgTextArea"));
		cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));
		okButton.setText(CoconResources.getString("GuiCommon.okButton"));
		
		phasesToWeightGridPane.getChildren().clear();
		phasesToWeightGridPane.getColumnConstraints().clear();
	}

	/**
	 * Stores the context, then fills three sections in turn: the measure field, the comment area
	 * (IFC objects only) and, for equipment or service items, one grid group per phase family. It
	 * must run after initialize and before the OK button is used. projectTreeItem is dereferenced
	 * without a null check, so callers must pass a real item.
	 */
	public void init_setContext(CoconModelChangesStore coconModelChangesStore, ProjectTreeItem projectTreeItem, char variantLetter) {

		this.coconModelChangesStore = coconModelChangesStore;
		this.projectTreeItem = projectTreeItem;
		this.variantLetter = variantLetter;
				
		// A missing measure leaves the field with its FXML text. A measure whose original value is
		// null also leaves the text, but its inline style is still cleared.
		IMxComputedMeasure measure = projectTreeItem.getMeasure(variantLetter);
		if (measure != null) {
			Float measureValue = measure.getOriginalValue();
			if (measureValue != null)
				cellMeasureValueTextField.setText(measureValue.toString());
			// Removes any inline style so the field starts without a white or orange override.
			cellMeasureValueTextField.setStyle(null);
		}
		// The listener is attached after the initial setText above, so loading the stored value
		// does not set doubleNewValue; only a later user edit does. It fires on every keystroke.
		// For example, typing 12.5 passes through 1, 12, 12. and 12.5, and each of these parses
		// and is stored in turn.
		cellMeasureValueTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
					// Double.parseDouble accepts forms such as a leading sign or an exponent, so
					// 1e3 is stored as 1000.0. An empty string or 12,5 throws, which marks the
					// field orange and leaves doubleNewValue at its last parsed value.
					doubleNewValue = Double.parseDouble(newValue);
					cellMeasureValueTextField.setStyle("-fx-background-color: white;");
				} catch (Exception e) {
					cellMeasureValueTextField.setStyle("-fx-background-color: orange;");
					// Parse failures are only printed to standard output. Nothing here blocks OK,
					// which uses whatever doubleNewValue last held.
					System.out.println("Exception cellMeasureValueTextField : " + e.getMessage());
				}
			}
		});

		// The comment section is shown only when the item's value is an IfcObject; instanceof
		// already excludes null. Otherwise both controls are hidden, but OK still reads the text
		// area and applies a comment change with whatever text it holds.
		if (projectTreeItem.getValue() != null && projectTreeItem.getValue() instanceof IfcObject) {
			commentTextArea.setVisible(true);
			commentLabel.setVisible(true);

			// The stored comment is looked up per variant, like the measure. With no stored
			// comment the text and the label graphic are not touched.
			ProjectTreeItemVariantComment variantComment = projectTreeItem.getVariantComment(variantLetter);
			if (variantComment != null) {
				String commentContent = variantComment.getContent();
				if (commentContent != null)
					commentTextArea.setText(commentContent);
				// The label icon reflects the stored comment's warning flag: a warning icon when
				// it is set, the plain comment icon otherwise.
				if (variantComment.isWarning()) {
					commentLabel.setGraphic(new ImageView(Icons.COMMENT_WARNING));
				} else {
					commentLabel.setGraphic(new ImageView(Icons.COMMENT));
				}
			}
		}
		else {
			commentTextArea.setVisible(false);
			commentLabel.setVisible(false);
		}

		// Phase weighting applies only to items that handle equipment or services. For other items
		// the map stays null and the warning area is hidden.
		if (projectTreeItem.canHandleEquipment() || projectTreeItem.canHandleService()) {
			warningMsgTextArea.setVisible(true);
			phasesToWeightGridPane.setVisible(true);

			// Both lookups are per variant. A null weight map is replaced by an empty
			// LinkedHashMap, so once this branch runs the listeners and OK always have a map to
			// write to. A null code list builds no rows and leaves the warning area visible, as
			// set just above.
			List<String> availablePhaseCodeList = projectTreeItem.getAvailablePhaseCodeList(variantLetter);
			phasesWeightedMap = projectTreeItem.getPhasesWeightedMap(variantLetter);

			if (phasesWeightedMap == null)
				phasesWeightedMap = new LinkedHashMap<>();
			
			if (availablePhaseCodeList != null) {
				phasesToWeightGridPane.getChildren().clear();
				// Rows start at 1 because row 0 holds each group's two header labels, and the
				// label and value columns start at 0 and 1. Each used group takes three columns
				// (label, weight, spacer), so the indices move by 3 only after a group that
				// produced rows. All four groups, not only phase A, are built only when the code
				// list contains one of the four whole-life-cycle or ABCD codes tested next.
				int rowIndex = 1, colLabelIndex = 0, colValueIndex = 1;
				// One flag per group records whether it produced any row. The flags decide header
				// creation, the column shift and the final visibility of the warning area.
				boolean phases_A_Used = false, phases_B_Used = false, phases_C_Used = false, phases_D_Used = false;
				
				// PHASE A
				if (availablePhaseCodeList.contains(LcaPhase.INIES_Wholelifecycle.getPhaseCode()) || availablePhaseCodeList.contains(LcaPhase.INIES_ABCD.getPhaseCode())
						|| availablePhaseCodeList.contains(LcaPhase.EPCM_ABCD.getPhaseCode()) || availablePhaseCodeList.contains(LcaPhase.RE2020_ABCD.getPhaseCode())) {
					// Every phase block follows one pattern. It makes a label (bold for aggregate
					// rows such as A1 to A3, plain for detail rows) with a tooltip repeating the
					// long label. It then makes a text field prefilled from the map, places both
					// at the current row, attaches a listener and moves to the next row. The field
					// is filled before the listener is attached, so the prefill never writes back
					// to the map.
					if (availablePhaseCodeList.contains(LcaPhase.INIES_A1_TO_A3.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_A1_TO_A3.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A1_TO_A3.getLongLabel()));
						phaseLabel.setStyle("-fx-font-weight:Bold;");
						// The prefill uses Float's string form, so a stored 0.5 shows as 0.5; a
						// phase absent from the map shows an empty field.
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A1_TO_A3))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_A1_TO_A3) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						
						// The listener keeps the map in step with the field. Non-empty text that
						// parses as a float is stored under this phase and clears the style, empty
						// text removes the phase, and unparsable text turns the field orange. For
						// example, typing 0.3 stores 0.3, then 0.3x turns orange with 0.3 still
						// stored, and deleting all text removes the key.
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										// Inside a text-property listener, getText() returns the
										// same string as newValue.
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										// put replaces any earlier weight for this phase, so each
										// phase holds at most one value.
										phasesWeightedMap.put(LcaPhase.INIES_A1_TO_A3, f);
									}
									else{
										// Removing an absent key does nothing, so clearing a field
										// that was never filled leaves the map unchanged.
										phasesWeightedMap.remove(LcaPhase.INIES_A1_TO_A3);
									}
								} catch (NumberFormatException e) {
									// Only NumberFormatException is caught. The map keeps its last
									// parsed value for this phase while the field stays orange.
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						// Each present phase takes the next row of the current group. Absent codes
						// use no row, so the rows stay contiguous from 1.
						rowIndex++;
						phases_A_Used = true;
					}
					// Detail rows A1, A2 and A3 follow the A1-to-A3 aggregate. Any subset of them
					// may be present, and each one is keyed on its own LcaPhase in both the
					// prefill and the listener.
					if (availablePhaseCodeList.contains(LcaPhase.INIES_A1.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_A1.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A1.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A1))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_A1) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_A1, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_A1);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_A_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_A2.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_A2.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A2.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A2))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_A2) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_A2, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_A2);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_A_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_A3.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_A3.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A3.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A3))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_A3) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_A3, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_A3);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_A_Used = true;
					}
					// Second bold aggregate of group A. With all seven A codes present, the group
					// fills rows 1 to 7.
					if (availablePhaseCodeList.contains(LcaPhase.INIES_A4_TO_A5.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_A4_TO_A5.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A4_TO_A5.getLongLabel()));
						phaseLabel.setStyle("-fx-font-weight:Bold;");
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A4_TO_A5))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_A4_TO_A5) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_A4_TO_A5, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_A4_TO_A5);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_A_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_A4.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_A4.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A4.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A4))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_A4) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_A4, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_A4);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_A_Used = true;
					}
					// A5 is the last A block; whatever row it reached is discarded when the next
					// group resets rowIndex to 1.
					if (availablePhaseCodeList.contains(LcaPhase.INIES_A5.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_A5.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A5.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A5))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_A5) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_A5, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_A5);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_A_Used = true;
					}
					// creation des colonnes et pas vide
					if (phases_A_Used){
						// The headers go in row 0 above this group's own two columns, so each
						// group repeats the phase and weight titles. Constraints apply to columns
						// by list position and groups are handled left to right. So the first used
						// group's three constraints land on columns 0 to 2, the next group's on 3
						// to 5, and so on.
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.phasesToWeightLabel")), colLabelIndex, 0);
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.weightLabel")), colValueIndex, 0);
	
						// Label column: at least PHASE_LABEL_COL_WIDTH wide and allowed to grow.
						// The weight and spacer columns below are fixed by equal min and max
						// widths.
						ColumnConstraints cc1 = new ColumnConstraints();
						cc1.setMinWidth(PHASE_LABEL_COL_WIDTH);
						cc1.setHgrow(Priority.SOMETIMES);
						phasesToWeightGridPane.getColumnConstraints().add(cc1);
	
						ColumnConstraints cc2 = new ColumnConstraints();
						cc2.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
						cc2.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc2);
	
						ColumnConstraints cc3 = new ColumnConstraints();
						cc3.setMinWidth(PHASE_INTERVAL_COL_WIDTH);
						cc3.setMaxWidth(PHASE_INTERVAL_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc3);
					}
					// NEW COLUMN
					rowIndex = 1;
					// Resetting rowIndex to 1 starts the next group at the top, beside this one.
					// The shift happens only if group A added a row; otherwise group B reuses
					// columns 0 and 1. Example: with A and C used and B empty, A sits in columns 0
					// to 2, C in 3 to 5, and six constraints exist.
					if (phases_A_Used){
						colLabelIndex += 3;
						colValueIndex += 3;
					}
					// PHASE B
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B1_TO_B7.getPhaseCode())) {
						// Group B: the bold B1-to-B7 aggregate, then the B1 to B7 detail rows, up
						// to eight rows in all.
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B1_TO_B7.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B1_TO_B7.getLongLabel()));
						phaseLabel.setStyle("-fx-font-weight:Bold;");
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B1_TO_B7))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B1_TO_B7) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B1_TO_B7, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B1_TO_B7);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B1.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B1.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B1.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B1))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B1) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B1, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B1);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B2.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B2.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B2.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B2))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B2) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B2, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B2);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B3.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B3.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B3.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B3))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B3) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B3, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B3);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B4.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B4.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B4.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B4))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B4) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B4, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B4);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B5.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B5.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B5.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B5))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B5) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B5, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B5);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B6.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B6.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B6.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B6))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B6) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B6, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B6);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					// B7 closes group B. With every B code present the group reaches row 8, one
					// row deeper than a full group A.
					if (availablePhaseCodeList.contains(LcaPhase.INIES_B7.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_B7.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B7.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B7))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_B7) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_B7, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_B7);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_B_Used = true;
					}
					// creation des colonnes et pas vide
					if (phases_B_Used){
						// Same header and three-column setup as group A, at B's current columns: 3
						// and 4 if group A was used, else 0 and 1.
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.phasesToWeightLabel")), colLabelIndex, 0);
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.weightLabel")), colValueIndex, 0);
	
						ColumnConstraints cc1 = new ColumnConstraints();
						cc1.setMinWidth(PHASE_LABEL_COL_WIDTH);
						cc1.setHgrow(Priority.SOMETIMES);
						phasesToWeightGridPane.getColumnConstraints().add(cc1);
	
						ColumnConstraints cc2 = new ColumnConstraints();
						cc2.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
						cc2.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc2);
						
						ColumnConstraints cc3 = new ColumnConstraints();
						cc3.setMinWidth(PHASE_INTERVAL_COL_WIDTH);
						cc3.setMaxWidth(PHASE_INTERVAL_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc3);
					}
					// NEW COLUMN
					rowIndex = 1;
					// The columns move past B only if B produced rows, so group C lands right
					// after the last used group.
					if (phases_B_Used){
						colLabelIndex += 3;
						colValueIndex += 3;
					}
					// PHASE C
					if (availablePhaseCodeList.contains(LcaPhase.INIES_C1_TO_C4.getPhaseCode())) {
						// Group C: the bold C1-to-C4 aggregate, then C1 to C4, up to five rows.
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_C1_TO_C4.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C1_TO_C4.getLongLabel()));
						phaseLabel.setStyle("-fx-font-weight:Bold;");
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C1_TO_C4))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_C1_TO_C4) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_C1_TO_C4, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_C1_TO_C4);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_C_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_C1.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_C1.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C1.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C1))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_C1) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_C1, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_C1);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_C_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_C2.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_C2.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C2.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C2))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_C2) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_C2, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_C2);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_C_Used = true;
					}
					if (availablePhaseCodeList.contains(LcaPhase.INIES_C3.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_C3.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C3.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C3))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_C3) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_C3, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_C3);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_C_Used = true;
					}
					// C4 closes group C; a full group C uses rows 1 to 5.
					if (availablePhaseCodeList.contains(LcaPhase.INIES_C4.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_C4.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C4.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C4))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_C4) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_C4, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_C4);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_C_Used = true;
					}
					// creation des colonnes et pas vide
					if (phases_C_Used){
						// Headers for group C; its column pair is 0/1, 3/4 or 6/7 depending on how
						// many of groups A and B were used.
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.phasesToWeightLabel")), colLabelIndex, 0);
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.weightLabel")), colValueIndex, 0);
	
						ColumnConstraints cc1 = new ColumnConstraints();
						cc1.setMinWidth(PHASE_LABEL_COL_WIDTH);
						cc1.setHgrow(Priority.SOMETIMES);
						phasesToWeightGridPane.getColumnConstraints().add(cc1);
	
						ColumnConstraints cc2 = new ColumnConstraints();
						cc2.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
						cc2.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc2);
						
						ColumnConstraints cc3 = new ColumnConstraints();
						cc3.setMinWidth(PHASE_INTERVAL_COL_WIDTH);
						cc3.setMaxWidth(PHASE_INTERVAL_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc3);
					}
					// NEW COLUMN
					rowIndex = 1;
					// Group D starts at column 0, 3, 6 or 9, moving three columns for each earlier
					// group that was used.
					if (phases_C_Used){
						colLabelIndex += 3;
						colValueIndex += 3;
					}
					// PHASE D
					if (availablePhaseCodeList.contains(LcaPhase.INIES_D.getPhaseCode())) {
						// Group D holds separate module-D rows for the INIES, EPCM and RE2020 code
						// families and has no bold aggregate row. Each present code gets its own
						// row and its own map key.
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.INIES_D.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_D.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_D))
							textField.setText(phasesWeightedMap.get(LcaPhase.INIES_D) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.INIES_D, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.INIES_D);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_D_Used = true;
					}
					// EPCM_D is stored like the other phases. Together with INIES_D it is left out
					// of the level count in the OK handler.
					if (availablePhaseCodeList.contains(LcaPhase.EPCM_D.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.EPCM_D.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.EPCM_D.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.EPCM_D))
							textField.setText(phasesWeightedMap.get(LcaPhase.EPCM_D) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.EPCM_D, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.EPCM_D);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_D_Used = true;
					}
					// RE2020_D goes through the same block. In the OK handler it is counted by its
					// level like the non-D phases.
					if (availablePhaseCodeList.contains(LcaPhase.RE2020_D.getPhaseCode())) {
						TextField textField = new TextField();
						Label phaseLabel = new Label(LcaPhase.RE2020_D.getLongLabel());
						phaseLabel.setTooltip(new Tooltip(LcaPhase.RE2020_D.getLongLabel()));
						if (phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.RE2020_D))
							textField.setText(phasesWeightedMap.get(LcaPhase.RE2020_D) + "");
						else
							textField.setText("");
						phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
						phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
						textField.textProperty().addListener(new ChangeListener<String>() {
							@Override
							public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
								try {
									if (newValue.length() > 0) {
										Float f = Float.parseFloat(textField.getText());
										textField.setStyle(null);
										phasesWeightedMap.put(LcaPhase.RE2020_D, f);
									}
									else{
										phasesWeightedMap.remove(LcaPhase.RE2020_D);
									}
								} catch (NumberFormatException e) {
									textField.setStyle("-fx-background-color: orange");
								}
							}
						});
						rowIndex++;
						phases_D_Used = true;
					}
					// creation des colonnes et pas vide
					if (phases_D_Used){
						// Headers and constraints for the last group; with all four groups used
						// there are twelve constraints.
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.phasesToWeightLabel")), colLabelIndex, 0);
						phasesToWeightGridPane.add(new Label(CoconResources.getString("CellMeasurePane.weightLabel")), colValueIndex, 0);
	
						ColumnConstraints cc1 = new ColumnConstraints();
						cc1.setMinWidth(PHASE_LABEL_COL_WIDTH);
						cc1.setHgrow(Priority.SOMETIMES);
						phasesToWeightGridPane.getColumnConstraints().add(cc1);
	
						ColumnConstraints cc2 = new ColumnConstraints();
						cc2.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
						cc2.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc2);
						
						ColumnConstraints cc3 = new ColumnConstraints();
						cc3.setMinWidth(PHASE_INTERVAL_COL_WIDTH);
						cc3.setMaxWidth(PHASE_INTERVAL_COL_WIDTH);
						phasesToWeightGridPane.getColumnConstraints().add(cc3);
					}
				}
				// The warning area stays visible only if at least one row was built. When the code
				// list lacks every aggregate code, no group is built and the area is hidden.
				if (!phases_A_Used && !phases_B_Used && !phases_C_Used && !phases_D_Used)
					warningMsgTextArea.setVisible(false);
				else
					warningMsgTextArea.setVisible(true);
			}
		}
		else {
			// Items without equipment or service handling show no warning and keep a null weight
			// map.
			warningMsgTextArea.setVisible(false);
		}

	}

	/**
	 * Must be called before either button is used, since both handlers close the dialog through
	 * this reference.
	 */
	public void init_setSwingDialog(JDialog swingDialog){
		this.swingDialog = swingDialog;
	}

	/**
	 * Returns the dialog registered by init_setSwingDialog, or null if none was registered.
	 */
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	/**
	 * Builds and applies no change object; it only closes the hosting dialog.
	 */
	@FXML
	private void fx_cancelButton_onAction(ActionEvent event) {
		CoconFxUtils.closeJDialog(swingDialog);
	}

	/**
	 * Applies up to three changes in order: the measure (only if a value was typed), the comment,
	 * and the phase weights (whenever the map is non-null). The dialog closes unless the weights
	 * mix levels 1 and 2. Any exception is printed and leaves the dialog open.
	 */
	@FXML
	private void fx_okButton_onAction(ActionEvent event) {
		try {
			// The model is read from the item at click time and shared by all three change
			// objects.
			CoconModel coconModel = projectTreeItem.getCoconModel();


			// Null means the measure field never received parsable text after init_setContext, so
			// no measure change is built.
			if (doubleNewValue != null) {
				// The value is passed as the double's string form, so 12.5 stays 12.5 and 3
				// becomes 3.0, together with the fixed tag userDefQuant.
				MeasureCoconModelChange measureChange = new MeasureCoconModelChange(coconModelChangesStore, coconModel, doubleNewValue.toString(), "userDefQuant", projectTreeItem, variantLetter);
				coconModelChangesStore.applyChange(measureChange);
			}

			// This step runs on every OK that gets past the measure step, even when the comment
			// section is hidden or empty; a null text becomes an empty string.
			String comment = commentTextArea.getText();
			if (comment == null)
				comment = "";
			UserCommentCoconModelChange userCommentchange = new UserCommentCoconModelChange(coconModelChangesStore, coconModel, comment, projectTreeItem,
					variantLetter);
			// Applied before the phase check, so it takes effect even when the dialog stays open
			// for a level warning.
			coconModelChangesStore.applyChange(userCommentchange);

			// Null only for items that cannot handle equipment or services. Those close right
			// after the comment change.
			if (phasesWeightedMap != null) {
				// Counts level-1 and level-2 phases among the weighted entries and writes each
				// entry as its phase code, a space, the weight and a semicolon.
				int nbLevel_2 = 0, nbLevel_1 = 0;
				String phasesAndWeights = "";

				// The string follows the map's own iteration order. For the LinkedHashMap created
				// in init_setContext that is insertion order, so the first phase filled comes
				// first. Example: weight 0.5 for INIES_A1 and then 1.0 for INIES_B1 gives the A1
				// code, a space and 0.5;, followed by the B1 code, a space and 1.0;.
				for(Map.Entry<LcaPhase, Float> entry: phasesWeightedMap.entrySet()) {
					LcaPhase lcaPhase = entry.getKey();
					// The weight is read again by key; an entry holding a null weight is skipped
					// entirely, neither counted nor written to the string.
					Float f = phasesWeightedMap.get(lcaPhase);
					if (f != null) {
						// INIES_D and EPCM_D never affect the level check. Every other phase
						// counts when its level is 1 or 2, and other levels are ignored.
						if (!lcaPhase.equals(LcaPhase.INIES_D) && !lcaPhase.equals(LcaPhase.EPCM_D)) {
							int level = lcaPhase.getLevel();
							if (level == 1)
								nbLevel_1++;
							else if (level == 2)
								nbLevel_2++;
						}
						if (f != null)
							phasesAndWeights += (lcaPhase.getPhaseCode() + " " + f + ";");
					}
				}
				// Mixing levels is rejected. For example, one level-1 entry plus one level-2 entry
				// turns the warning area orange with the inconsistentLevels message and keeps the
				// dialog open for correction. The measure and comment changes above have already
				// been applied by then.
				if (nbLevel_1 > 0 && nbLevel_2 > 0) {
					warningMsgTextArea.setStyle("-fx-background-color: orange");
					warningMsgTextArea.setText(CoconResources.getString("CellMeasurePane.inconsistentLevels"));
					// NO CLOSE JDIALOG
				}
				else {
					// When the levels are consistent or the map is empty, the warning is cleared
					// and the phase-weight change is applied, even with an empty string.
					warningMsgTextArea.clear();
					PhaseWeightCoconModelChange phaseWeightCoconModelChange = new PhaseWeightCoconModelChange(coconModelChangesStore, coconModel, phasesAndWeights, projectTreeItem,
							variantLetter);
					coconModelChangesStore.applyChange(phaseWeightCoconModelChange);
					// Closing comes after every applyChange, so the dialog stays up if any of them
					// throws.
					CoconFxUtils.closeJDialog(swingDialog);
				}
			}
			else
				CoconFxUtils.closeJDialog(swingDialog);
		} catch (Exception e) {
			// Exceptions from the model, the store or the change constructors land here. They are
			// only printed, and since the close call comes last in each path, the dialog remains
			// open.
			System.out.println("Exception - CellMeasurePaneController - fx_okButton_onAction");
			e.printStackTrace();
		}
	}

}
