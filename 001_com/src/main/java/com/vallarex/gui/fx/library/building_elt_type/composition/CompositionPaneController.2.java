package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.library.ELiBuildingEltShape;
import com.vallarex.model.library.ELiComponentOrdering;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

/**
 * Controller for the composition pane: it binds the shape radio buttons, the component-ordering
 * combo and the rsi/rse fields to the edited building element type.
 */
public class CompositionPaneController {

	private EditingBuildingEltType				editingBuildingEltType;

	private ICoEditionListener					editionListener;

    private ToggleGroup                         shapeGroup;

    @FXML
    RadioButton                                 wallLikeRadioButton;

    @FXML
    RadioButton                                 ponctualRadioButton;

    @FXML
    RadioButton                                 volumeRadioButton;

    @FXML
	ComboBox<ELiComponentOrdering>			    componentOrderingCombo;

    private boolean                             ponctualRadioButtonSelectedByCode;

	private boolean		                        paneEditable;

	private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty = new SimpleObjectProperty<EEditingSynchronizationMode>(EEditingSynchronizationMode.NONE);

	@FXML
	TextField		                            rsiTextField;

	@FXML
	TextField		                            rseTextField;


	/**
	 * Invalid text turns a field orange and leaves the model unchanged.
	 */
	private void init_dynamicalThermalComputationParameters() {

		rseTextField.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
				    // Reset before parsing so a valid entry clears the orange left by an earlier
				    // bad one.
				    rseTextField.setStyle("-fx-background-color: white");
					Float rse = Float.parseFloat(newValue);
					// Negative or NaN values parse without error but are not applied, and the
					// field stays white. Nothing is applied while no type is being edited.
					if(rse>=0 && editingBuildingEltType!=null) {
						editingBuildingEltType.rseProperty().set(rse);
						synchronizeEn13786Data();
					}
				} catch (NumberFormatException e) {
				    rseTextField.setStyle("-fx-background-color: orange");
				};
			}

		});

		rsiTextField.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
                    rsiTextField.setStyle("-fx-background-color: white");
                    Float rsi = Float.parseFloat(newValue);
					if(rsi>=0 && editingBuildingEltType!=null) {
						editingBuildingEltType.rsiProperty().set(rsi);
						synchronizeEn13786Data();
					}
				} catch (NumberFormatException e) {
	                rsiTextField.setStyle("-fx-background-color: orange");
				};
			}
		});

		ObservableList<ELiComponentOrdering> componentOrderlist = FXCollections.<ELiComponentOrdering>observableArrayList(new ELiComponentOrdering[] {
				ELiComponentOrdering.ExtInt,
				ELiComponentOrdering.IntExt,
				ELiComponentOrdering.ExtExt,
				ELiComponentOrdering.IntInt,
				ELiComponentOrdering.NoOrdering
		});
		componentOrderingCombo.setItems(componentOrderlist);
        // The default is set before the listener below is added, so it does not trigger a
        // synchronization.
        componentOrderingCombo.valueProperty().set(ELiComponentOrdering.ExtInt);

        componentOrderingCombo.valueProperty().addListener(new ChangeListener<ELiComponentOrdering>() {

			@Override
			public void changed(ObservableValue<? extends ELiComponentOrdering> observable, ELiComponentOrdering oldValue, ELiComponentOrdering newValue) {
				synchronizeEn13786Data();
			}
		});
	}


	//-----------------------------------------------
    //
    // Shape
    //
    //-----------------------------------------------

    private void init_shape() {

        shapeGroup = new ToggleGroup();

        // Create toogle, Tricky bisusness to get enum control as usual toogle mecanism, because with have to use userData property

        wallLikeRadioButton.setToggleGroup(shapeGroup);
        // The selection listener reads the shape back from userData, so each button in the group
        // must carry its enum here.
        wallLikeRadioButton.setUserData(ELiBuildingEltShape.WALL_LIKE);

        ponctualRadioButton.setToggleGroup(shapeGroup);
        ponctualRadioButton.setUserData(ELiBuildingEltShape.PONCTUAL);

        volumeRadioButton.setToggleGroup(shapeGroup);
        volumeRadioButton.setUserData(ELiBuildingEltShape.VOLUME);

        // React on Toggle change --> model change

        shapeGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {

			@Override
			public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
			    // This guard acts only when no synchronization is running, so toggles selected
			    // while the model is being pushed to the GUI are not written back. The mode is
			    // held during applyChange so other listeners can tell the change came from the
			    // GUI.
			    if(EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get())) {
			        synchronizationModeProperty.set(EEditingSynchronizationMode.GUI_TO_MODEL_SYNCHRONIZATION);
			        ELiBuildingEltShape typeShape = (ELiBuildingEltShape)newValue.getUserData();
			        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false, editingBuildingEltType.shapeProperty(), typeShape, CoconResources.getString("Property.shapeType"));
                    editingBuildingEltType.applyChange(change);
                    synchronizeGuiShapeVisibility(typeShape);
                    // Release the guard so the next user selection is handled.
                    synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
			    }
			}
		});

        // React on ponctual button selection not made by code

        ponctualRadioButton.selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // The flag suppresses this when the code itself selected the button. Note that
                // this fires on deselection as well as selection.
                if(!ponctualRadioButtonSelectedByCode) {
                    synchronizeRadioButtonWithShape((ELiBuildingEltShape)ponctualRadioButton.getUserData());
                }
            }
        });

	}

	final boolean isPaneEditable() {
		return paneEditable;
	}


	//-----------------------------------------------
    //
    // Edition Listener
    //
    //-----------------------------------------------

    /**
     * Initialize edition listener.
     */
    private void init_editionListener() {

        // Create listener

        editionListener = new ICoEditionListener() {

            @Override
            public void changeApplied(ICoEditionChange change) {
                // Every applied change is forwarded, whatever its source.
                synchronizeEditing_overallState(change);
            }
        };

    }


}
