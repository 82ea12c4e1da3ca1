/*
 * JavaFX controller for a dialog pane, hosted in a Swing JDialog, where the user enters a numeric
 * weight for each life-cycle phase that an edited component offers. The FXML loader calls
 * initialize, which fills the captions. Then init_setContext builds a grid of weight fields and
 * labels, arranged in side-by-side column groups, and init_setSwingDialog supplies the window to
 * close. Each field's listener writes straight into the shared phasesWeightedMap as the user
 * types. The OK handler checks that all weighted phases report the same level, serializes them
 * into a "code weight;" chain on the component's property and closes the window. Cancel only
 * closes it.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition.phasesWeight;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.project.CoconModelChangesStore;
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
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import javax.swing.JDialog;

/**
 * Between init_setContext and the OK handler, all edit state lives in phasesWeightedMap; the grid
 * widgets exist only to edit that map, and nothing reads the fields back afterwards.
 */
public class ComponentPhasesWeightPaneController
{
	/**
	 * Minimum width of every label column; the label column also gets Hgrow SOMETIMES, so it may
	 * widen beyond this when the grid has spare width.
	 */
	private final double PHASE_LABEL_COL_WIDTH = 100;
	/**
	 * Fixed width of every weight text-field column, since its min and max are both set to it; in
	 * each group this column sits to the left of its label column.
	 */
	private final double PHASE_WEIGHT_COL_WIDTH = 50;
	/**
	 * Fixed width of the empty spacer column after a group's label column, so a full group takes
	 * three columns in the order value, label, spacer.
	 */
	private final double PHASE_INTERVAL_COL_WIDTH = 10;
	
	/**
	 * Component being edited. It is set by init_setContext, and the OK handler writes to it only
	 * through phasesWeightChainProperty.
	 */
	private EditingComponent component;
	/**
	 * Phase-to-weight map that the text-field listeners change live and the OK handler reads. It
	 * stays null until init_setContext runs, so pressing OK before that throws inside the
	 * handler's try block, and the error is only printed.
	 */
	private Map<LcaPhase,Float> phasesWeightedMap = null;
	
	CoconModelChangesStore coconModelChangesStore;
	
	/**
	 * Swing window hosting this pane. Both button handlers close it through
	 * CoconFxUtils.closeJDialog, so set it with init_setSwingDialog before the user can press
	 * either button.
	 */
	private JDialog swingDialog;
	
	/**
	 * The FXML loader injects these fields, so they are still null in the constructor; code that
	 * touches them runs in initialize or later.
	 */
	@FXML
	Label phasesToWeightLabel;
	@FXML
	GridPane phasesToWeightGridPane;
	@FXML
	Label weightLabel;
	
	/**
	 * Shows the explanatory text set in initialize. When OK fails validation, the
	 * inconsistent-levels message replaces it on an orange background; when OK succeeds, it is
	 * cleared.
	 */
	@FXML
	TextArea warningMsgTextArea;
	
	@FXML
	Button cancelButton;
	@FXML
	Button okButton;
	
	/**
	 * The FXML loader calls this after injection. It uses only resource-bundle strings and no
	 * component data, so it can run before init_setContext.
	 */
	@FXML
	private void initialize()
	{
		cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));
		okButton.setText(CoconResources.getString("GuiCommon.okButton"));
		
		warningMsgTextArea.setText(CoconResources.getString("ComponentPhasesWeightPane.warningMsgTextArea"));
	}
	
	/**
	 * Rebuilds the grid for the given component from scratch. It creates one weight field and one
	 * label per offered phase and arranges them in up to four column groups: whole life cycle plus
	 * A, INIES ABCD plus B, EPCM ABCD plus C, then D. It also replaces phasesWeightedMap, so
	 * fields from any earlier call no longer feed the map that OK reads.
	 */
	public void init_setContext(EditingComponent component)
	{
		this.component = component;
		// Children and column constraints are both cleared because GridPane applies constraints by
		// list position. Stale entries from an earlier call would shift every new column's width.
		phasesToWeightGridPane.getChildren().clear();
		phasesToWeightGridPane.getColumnConstraints().clear();
		
		// Codes of the phases this component offers; a row is created only for a phase whose code
		// appears in this list.
		List<String> availablePhaseCodeList = component.getAvailablePhaseCodeList();
		
		// The listeners put into and remove from whatever map this call returns. When it returns
		// null, a fresh insertion-ordered map is used instead, so after this method the OK handler
		// always has a non-null map to iterate.
		phasesWeightedMap = component.getPhasesWeightedMap();
		if( phasesWeightedMap == null )
		{
			phasesWeightedMap = new LinkedHashMap<LcaPhase,Float>();
		}
		
		// With a null list nothing is added, the grid stays empty and the map keeps whatever
		// weights it already had.
		if(availablePhaseCodeList != null)
		{
			// Row 0 is reserved for header labels, so phase rows start at 1. In each group the
			// weight field sits at the lower column index and its label one column to the right,
			// e.g. value column 0 and label column 1 in the first group.
			int rowIndex = 1;
			int colLabelIndex = 1;
			int colValueIndex = 0;
			
			// The grid is filled only when at least one of these three codes is offered. A list
			// holding, say, only A1 and B1 codes leaves the grid empty.
			if(	availablePhaseCodeList.contains(LcaPhase.INIES_Wholelifecycle.getPhaseCode()) ||
				availablePhaseCodeList.contains(LcaPhase.INIES_ABCD.getPhaseCode()) ||
				availablePhaseCodeList.contains(LcaPhase.EPCM_ABCD.getPhaseCode())
					)
			{
				{
						// First column group: the INIES_Wholelifecycle row, with the A rows below
						// it in the same two columns, because rowIndex is not reset between them.
						boolean phases_WLC_Used = false;
						if(availablePhaseCodeList.contains(LcaPhase.INIES_Wholelifecycle.getPhaseCode()))
						{
							// Each phase block follows the same steps: build a field and a label
							// showing the phase's long label as both text and tooltip; prefill the
							// field from the map; place both on the current row; attach a
							// listener; then advance rowIndex and mark the group as used.
							TextField textField = new TextField();
						
							Label phaseLabel = new Label(LcaPhase.INIES_Wholelifecycle.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_Wholelifecycle.getLongLabel()));
							
							// Prefills with the stored weight in Float's string form, e.g. 0.5f
							// shows as "0.5" and 2f as "2.0". Without a stored weight the field
							// starts empty.
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_Wholelifecycle))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_Wholelifecycle));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							// The text is set before this listener is attached, so prefilling
							// never goes through the parse-and-store path below.
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										// Non-empty text is parsed. For "0.5", 0.5f is stored and
										// the style is reset. For "0,5", NumberFormatException
										// paints the field orange and the phase keeps its previous
										// weight in the map, so the map can hold a value the field
										// no longer shows.
										if(newValue.length()>0)
										{
											// Float.parseFloat trims surrounding whitespace and
											// also accepts forms such as "1e2", "NaN", "Infinity"
											// or a trailing "f", so such input is stored as well.
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_Wholelifecycle, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_Wholelifecycle);
									} catch (NumberFormatException e)
									{
										// Only a successful parse resets this style. Emptying the
										// field removes the map entry but leaves the orange
										// background in place.
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_WLC_Used = true;
						}
						
						// Headers go on row 0 of this group's columns only when a row was added.
						// No column constraints or column shift follow here, so the A rows placed
						// next share columns 0 and 1 with this row.
						if(phases_WLC_Used)
						{
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.phasesToWeightLabel")), colLabelIndex, 0);
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.weightLabel")), colValueIndex, 0);
						}
						
						// A rows. A1_TO_A3 and the detailed A1, A2 and A3 can all be shown
						// together, each with its own field. Whether OK accepts weights on several
						// of them depends on the levels that getLevel reports.
						boolean phases_A_Used = false;
						if(availablePhaseCodeList.contains(LcaPhase.INIES_A1_TO_A3.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_A1_TO_A3.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A1_TO_A3.getLongLabel()));
							// Only the A1_TO_A3, A4_TO_A5, B1_TO_B7 and C1_TO_C4 labels are set
							// bold; all other phase labels keep the default font weight.
							phaseLabel.setStyle("-fx-font-weight:Bold;");
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A1_TO_A3))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_A1_TO_A3));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											// The key is the enum constant itself, not its code
											// string; the OK handler turns it back into a code
											// when serializing.
											phasesWeightedMap.put(LcaPhase.INIES_A1_TO_A3, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_A1_TO_A3);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_A_Used = true;
						}
						
						// INIES_A1 goes on the next free row under any rows already placed in this
						// group. Each block captures its own textField and phase constant, so
						// listeners never interfere with one another.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_A1.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_A1.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A1.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A1))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_A1));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_A1, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_A1);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_A_Used = true;
						}
					    		
					    // INIES_A2, placed below A1 when both are offered; if A1 is absent, the
					    // row moves up, since rows are assigned only as blocks match.
					    if(availablePhaseCodeList.contains(LcaPhase.INIES_A2.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_A2.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A2.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A2))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_A2));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_A2, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_A2);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_A_Used = true;
						}
					    
					    // INIES_A3, same pattern, still in the first group's two columns.
					    if(availablePhaseCodeList.contains(LcaPhase.INIES_A3.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_A3.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A3.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A3))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_A3));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_A3, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_A3);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_A_Used = true;
						}
					    	
					    // INIES_A4_TO_A5 is the second bold row of the A group. It follows the
					    // single modules A1 to A3 rather than coming before them.
					    if(availablePhaseCodeList.contains(LcaPhase.INIES_A4_TO_A5.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_A4_TO_A5.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A4_TO_A5.getLongLabel()));
							phaseLabel.setStyle("-fx-font-weight:Bold;");
							
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A4_TO_A5))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_A4_TO_A5));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_A4_TO_A5, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_A4_TO_A5);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_A_Used = true;
						}
					    
					    // INIES_A4, written to the map under its own key, independently of the
					    // A4_TO_A5 row above.
					    if(availablePhaseCodeList.contains(LcaPhase.INIES_A4.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_A4.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A4.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A4))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_A4));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_A4, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_A4);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_A_Used = true;
						}
					    		
					    // INIES_A5 is the last possible row of the first group. With WLC and all
					    // seven A codes offered, it lands on row 8.
					    if(availablePhaseCodeList.contains(LcaPhase.INIES_A5.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_A5.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_A5.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_A5))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_A5));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_A5, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_A5);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_A_Used = true;
						}
					    
					    // Once any A row exists, headers are added and three constraints are
					    // appended for this group's value, label and spacer columns. They fit
					    // columns 0, 1 and 2 only because the list was cleared at the start and
					    // the WLC block appends none. A WLC row on its own therefore gets headers
					    // but no constraints.
					    if(phases_A_Used)
						{
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.phasesToWeightLabel")), colLabelIndex, 0);
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.weightLabel")), colValueIndex, 0);
				    		
				    		// Value column: min and max both set, so the field neither shrinks nor
				    		// grows.
				    		ColumnConstraints cc1 = new ColumnConstraints();
				    		cc1.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
				    		cc1.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc1);
				    		
				    		// Label column: at least the label width, and allowed to take spare
				    		// horizontal space.
				    		ColumnConstraints cc2 = new ColumnConstraints();
				    		cc2.setMinWidth(PHASE_LABEL_COL_WIDTH);
				    		cc2.setHgrow(Priority.SOMETIMES);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc2);
				    		
				    		// Spacer column: fixed width separating this group from the next.
				    		ColumnConstraints cc3 = new ColumnConstraints();
				    		cc3.setMinWidth(PHASE_INTERVAL_COL_WIDTH);
				    		cc3.setMaxWidth(PHASE_INTERVAL_COL_WIDTH);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc3);
						}
						
						// The next group restarts at row 1. It moves three columns right only if A
						// rows were placed, e.g. to value column 3 and label column 4. This keeps
						// columns aligned with constraint positions, because three constraints
						// were appended exactly when this shift happens; without A rows the next
						// group reuses columns 0 and 1.
						rowIndex = 1;
						if(phases_A_Used)	// bricolage pour utiliser une autre ligne de titre à la verticale
						{
				    		colLabelIndex += 3;
				    		colValueIndex += 3;
						}
						
						// Second column group: INIES_ABCD on the first row, then the B rows below
						// it.
						boolean phases_INIES_ABCD_Used = false;
						if(availablePhaseCodeList.contains(LcaPhase.INIES_ABCD.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_ABCD.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_ABCD.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_ABCD))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_ABCD));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_ABCD, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_ABCD);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_INIES_ABCD_Used = true;
						}
						
						// Headers only, with no constraints and no shift, so the B rows continue
						// in the same two columns under this row.
						if(phases_INIES_ABCD_Used)
						{
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.phasesToWeightLabel")), colLabelIndex, 0);
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.weightLabel")), colValueIndex, 0);
						}
						
						// B rows: the bold B1_TO_B7 row first, then B1 to B7, each on its own row
						// when offered.
						boolean phases_B_Used = false;
						if(availablePhaseCodeList.contains(LcaPhase.INIES_B1_TO_B7.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B1_TO_B7.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B1_TO_B7.getLongLabel()));
							phaseLabel.setStyle("-fx-font-weight:Bold;");
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B1_TO_B7))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B1_TO_B7));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B1_TO_B7, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B1_TO_B7);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
						
						// INIES_B1, stored under its own key and placed below any earlier row of
						// this group.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_B1.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B1.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B1.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B1))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B1));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B1, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B1);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
					    
						// INIES_B2, same pattern; rows of absent phases leave no gap.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_B2.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B2.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B2.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B2))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B2));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B2, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B2);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
					    
						// INIES_B3, same pattern in the second group's columns.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_B3.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B3.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B3.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B3))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B3));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B3, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B3);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
							
						// INIES_B4, same pattern.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_B4.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B4.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B4.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B4))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B4));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B4, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B4);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
					    
						// INIES_B5, same pattern.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_B5.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B5.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B5.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B5))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B5));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B5, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B5);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
							
					    // INIES_B6, same pattern.
					    if(availablePhaseCodeList.contains(LcaPhase.INIES_B6.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B6.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B6.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B6))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B6));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B6, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B6);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
					    
						// INIES_B7 is the last possible B row. With INIES_ABCD and all eight B
						// codes offered, it lands on row 9.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_B7.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_B7.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_B7.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_B7))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_B7));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_B7, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_B7);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_B_Used = true;
						}
						
						// Three constraints are appended only here, in step with the shift below.
						// With A and B both used, list positions 3, 4 and 5 size this group's
						// value, label and spacer columns. If A was unused, they land at 0, 1 and
						// 2, which is where this group then sits.
						if(phases_B_Used)
						{
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.phasesToWeightLabel")), colLabelIndex, 0);
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.weightLabel")), colValueIndex, 0);
				    		
				    		ColumnConstraints cc1 = new ColumnConstraints();
				    		cc1.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
				    		cc1.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc1);
				    		
				    		ColumnConstraints cc2 = new ColumnConstraints();
				    		cc2.setMinWidth(PHASE_LABEL_COL_WIDTH);
				    		cc2.setHgrow(Priority.SOMETIMES);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc2);
				    		
				    		ColumnConstraints cc3 = new ColumnConstraints();
				    		cc3.setMinWidth(PHASE_INTERVAL_COL_WIDTH);
				    		cc3.setMaxWidth(PHASE_INTERVAL_COL_WIDTH);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc3);
						}
						
						// Third group restarts at row 1 and moves three columns right only if B
						// rows were placed.
						rowIndex = 1;
						if(phases_B_Used)	// bricolage pour utiliser une autre ligne de titre à la verticale
						{
				    		colLabelIndex += 3;
				    		colValueIndex += 3;
						}
						
						//EPCM
						boolean phases_EPCM_ABCD_Used = false;
						// Third column group: EPCM_ABCD first, then the C rows below it.
						if(availablePhaseCodeList.contains(LcaPhase.EPCM_ABCD.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.EPCM_ABCD.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.EPCM_ABCD.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.EPCM_ABCD))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.EPCM_ABCD));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.EPCM_ABCD, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.EPCM_ABCD);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_EPCM_ABCD_Used = true;
						}
						
						// Headers only, no constraints and no shift, so the C rows follow in these
						// same columns.
						if(phases_EPCM_ABCD_Used)
						{
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.phasesToWeightLabel")), colLabelIndex, 0);
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.weightLabel")), colValueIndex, 0);
						}
						
						// C rows: the bold C1_TO_C4 row first, then C1 to C4 when offered.
						boolean phases_C_Used = false;
						if(availablePhaseCodeList.contains(LcaPhase.INIES_C1_TO_C4.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_C1_TO_C4.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C1_TO_C4.getLongLabel()));
							phaseLabel.setStyle("-fx-font-weight:Bold;");
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C1_TO_C4))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_C1_TO_C4));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_C1_TO_C4, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_C1_TO_C4);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_C_Used = true;
						}
						
						// INIES_C1, placed below whatever this group already holds.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_C1.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_C1.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C1.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C1))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_C1));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_C1, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_C1);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_C_Used = true;
						}
					    
						// INIES_C2, same pattern.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_C2.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_C2.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C2.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C2))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_C2));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_C2, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_C2);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_C_Used = true;
						}
					    
						// INIES_C3, same pattern.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_C3.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_C3.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C3.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C3))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_C3));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_C3, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_C3);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_C_Used = true;
						}
							
						// INIES_C4 is the last possible C row of this group.
						if(availablePhaseCodeList.contains(LcaPhase.INIES_C4.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_C4.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_C4.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_C4))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_C4));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_C4, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_C4);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_C_Used = true;
						}
							
						// Appends three constraints for the third group's value, label and spacer
						// columns, keeping the list position equal to the column index for the
						// group that follows.
						if(phases_C_Used)
						{
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.phasesToWeightLabel")), colLabelIndex, 0);
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.weightLabel")), colValueIndex, 0);
				    		
				    		ColumnConstraints cc1 = new ColumnConstraints();
				    		cc1.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
				    		cc1.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc1);
				    		
				    		ColumnConstraints cc2 = new ColumnConstraints();
				    		cc2.setMinWidth(PHASE_LABEL_COL_WIDTH);
				    		cc2.setHgrow(Priority.SOMETIMES);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc2);
				    		
				    		ColumnConstraints cc3 = new ColumnConstraints();
				    		cc3.setMinWidth(PHASE_INTERVAL_COL_WIDTH);
				    		cc3.setMaxWidth(PHASE_INTERVAL_COL_WIDTH);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc3);
						}
						
						// The last group starts at row 2, so row 1 of its columns stays empty. It
						// moves three columns right only if C rows were placed.
						rowIndex = 2;
						if(phases_C_Used)	// bricolage pour utiliser une autre ligne de titre à la verticale
						{
							colLabelIndex += 3;
				    		colValueIndex += 3;
						}
						
						// Fourth column group: INIES_D, then EPCM_D below it, each only when its
						// code is offered.
						boolean phases_D_Used = false;
						if(availablePhaseCodeList.contains(LcaPhase.INIES_D.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.INIES_D.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.INIES_D.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.INIES_D))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.INIES_D));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.INIES_D, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.INIES_D);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_D_Used = true;
						}
						
						// EPCM_D shares the fourth group's columns with INIES_D; if INIES_D is
						// absent, it takes row 2.
						if(availablePhaseCodeList.contains(LcaPhase.EPCM_D.getPhaseCode()))
						{
							TextField textField = new TextField();

							Label phaseLabel = new Label(LcaPhase.EPCM_D.getLongLabel());
							phaseLabel.setTooltip(new Tooltip(LcaPhase.EPCM_D.getLongLabel()));
							
							if(phasesWeightedMap != null && phasesWeightedMap.containsKey(LcaPhase.EPCM_D))
								textField.setText(""+phasesWeightedMap.get(LcaPhase.EPCM_D));
							else
								textField.setText("");
							
							phasesToWeightGridPane.add(phaseLabel, colLabelIndex, rowIndex);
							phasesToWeightGridPane.add(textField, colValueIndex, rowIndex);
							
							textField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override
								public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									try
									{
										if(newValue.length()>0)
										{
											Float f = Float.parseFloat(textField.getText());
											textField.setStyle(null);
											
											phasesWeightedMap.put(LcaPhase.EPCM_D, f);
										}
										else
											phasesWeightedMap.remove(LcaPhase.EPCM_D);
									} catch (NumberFormatException e)
									{
										textField.setStyle("-fx-background-color: orange");
									}
								}
							});
							
							rowIndex++;
							phases_D_Used = true;
						}
						
						// Only value and label constraints here, since no later group needs a
						// spacer. Worked layout: offered codes INIES_ABCD, A1, A2, B1 and INIES_D
						// give A1 and A2 in columns 0/1 rows 1 and 2, INIES_ABCD and B1 in columns
						// 3/4 rows 1 and 2, and INIES_D in columns 6/7 row 2. Constraints fill
						// positions 0 to 7.
						if(phases_D_Used)
						{
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.phasesToWeightLabel")), colLabelIndex, 0);
				    		phasesToWeightGridPane.add(new Label(CoconResources.getString("ComponentPhasesWeightPane.weightLabel")), colValueIndex, 0);
				    		
				    		ColumnConstraints cc1 = new ColumnConstraints();
				    		cc1.setMinWidth(PHASE_WEIGHT_COL_WIDTH);
				    		cc1.setMaxWidth(PHASE_WEIGHT_COL_WIDTH);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc1);
				    		
				    		ColumnConstraints cc2 = new ColumnConstraints();
				    		cc2.setMinWidth(PHASE_LABEL_COL_WIDTH);
				    		cc2.setHgrow(Priority.SOMETIMES);
				    		phasesToWeightGridPane.getColumnConstraints().add(cc2);
						}
				}
			}
		}
	}
	
	/**
	 * Stores the Swing window that hosts this pane, so either button handler can close it later.
	 */
	public void init_setSwingDialog(JDialog swingDialog)
	{
		this.swingDialog = swingDialog;
	}
	
	/**
	 * Returns the window stored by init_setSwingDialog, or null if that was never called.
	 */
	public JDialog getSwingDialog()
	{
		return swingDialog;
	}
	
	/**
	 * Closes the window without touching phasesWeightChainProperty. Weights that the field
	 * listeners already put into phasesWeightedMap are not undone here.
	 */
	@FXML
	private void fx_cancelButton_onAction(ActionEvent event)
	{
		CoconFxUtils.closeJDialog(swingDialog);
	}
	
	/**
	 * Validates and saves the weights. The chain is built from the map as it stands, so a field
	 * showing unparsable text contributes its last valid value, or nothing if it never had one.
	 */
	@FXML
	private void fx_okButton_onAction(ActionEvent event)
	{
		try
		{
			// Collects one "code weight;" entry per weighted phase, in the map's iteration order.
			// This is insertion order when the map was created by init_setContext; otherwise it is
			// the order of the map the component returned.
			String phasesAndWeights = "";
			// Counts of weighted phases per level, as LcaPhase.getLevel reports them. A phase at
			// any other level is still written to the chain but is never counted, so it cannot
			// trigger the level warning.
			int nbLevel_3 = 0;
			int nbLevel_2 = 0;
			int nbLevel_1 = 0;
			
			// Entries whose weight is null are skipped entirely, neither counted nor written. The
			// listeners never store null, so such entries could come only from the map the
			// component supplied.
			for(Map.Entry<LcaPhase,Float> entry : phasesWeightedMap.entrySet())
			{
				LcaPhase lcaPhase = entry.getKey();
			    Float f = phasesWeightedMap.get(lcaPhase);
			    
			    if(f != null)
			    {
			    	//on gère les niveaux :
			    	int level = lcaPhase.getLevel();
			    	if(level == 1)
			    		nbLevel_1++;
			    	else if(level == 2)
			    		nbLevel_2++;
			    	else if(level == 3)
			    		nbLevel_3++;
			    	
			    	// Uses Float's string form after a space: 0.5f becomes "0.5", 2f becomes
			    	// "2.0", and 1e-5f becomes "1.0E-5". The full entry for A1 at 0.5 is A1's
			    	// code, a space, "0.5" and a semicolon.
			    	if(f != null)
			    		phasesAndWeights += lcaPhase.getPhaseCode() + " " + f +";";
			    }
			}
		    
			// weighted phases must all belong to the same level
			if(	nbLevel_1 * nbLevel_2 != 0 ||
				nbLevel_1 * nbLevel_3 != 0 ||
		    	nbLevel_2 * nbLevel_3 != 0			
			)
			{
				// A product is non-zero only when both counts are, so any two levels both holding
				// weights land here, e.g. one level-1 and two level-2 phases give 1*2 = 2. The
				// window stays open with an orange message so the user can correct the weights.
				warningMsgTextArea.setStyle("-fx-background-color: orange");
				warningMsgTextArea.setText(CoconResources.getString("ComponentPhasesWeightPane.inconsistentLevels"));
			}
			else
			{
				// All counted weights share one level, or none is set, in which case an empty
				// chain is stored. The message is cleared, the new chain replaces the component's
				// previous value, and the window then closes.
				warningMsgTextArea.clear();
				component.phasesWeightChainProperty().set(phasesAndWeights);
				
				CoconFxUtils.closeJDialog(swingDialog);
			}
		} catch (Exception e)
		{
			// Any exception lands here, including a NullPointerException if init_setContext never
			// ran. It is printed, with the stack trace going to standard error, and nothing is
			// shown in the message area.
			System.out.println("Exception - ComponentPhasesWeightPaneController - fx_okButton_onAction");
			e.printStackTrace();
		}
	}
}
