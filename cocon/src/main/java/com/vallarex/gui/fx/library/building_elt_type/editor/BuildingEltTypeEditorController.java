/*
 * Drives a JavaFX editor for one building element type shown inside a Swing JDialog. The FXML
 * loader calls initialize to localize texts, build the symbol menu and wire the buttons, tabs and
 * keys. The caller then hands over the dialog through init_setSwingDialog and the type through
 * init_setEditingBuildingEltType. The type is wrapped in an EditingBuildingEltType that the child
 * pane controllers share, and every change applied to it reaches synchronizeEditing_overallState
 * through one edition listener, which refreshes the panes and the save, undo, redo, due point and
 * report buttons. Saving validates the title and the components before writing through Cocon and
 * notifying the optional result listener.
 */
package com.vallarex.gui.fx.library.building_elt_type.editor;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.gui.fx.library.building_elt_type.composition.CompositionPaneController;
import com.vallarex.gui.fx.library.building_elt_type.illustration.IllustrationPaneController;
import com.vallarex.gui.fx.library.building_elt_type.sketch.SketchPaneController;
import com.vallarex.gui.fx.library.building_elt_type.sources.SourcesPaneController;
import com.vallarex.gui.fx.library.duePointDisplayer.DuePointDisplayerController;
import com.vallarex.gui.fx.library.thermal_displayer.ThermalDisplayerController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.edition.IGuiSynchronizableObject;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoSetMatEqtSrvEditionChange;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;

import java.awt.Cursor;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Keeps the enabled state of the save button as the record of unsaved work. hasUnsaveData and the
 * due point and report buttons all follow it.
 */
public class BuildingEltTypeEditorController implements IGuiSynchronizableObject,  IDisplayableDialogController {
	
	/**
	 * JavaFx Controls
	 */
	@FXML BorderPane buildingEltTypeEditorPane;
	@FXML Label titleLabel;
	@FXML TextField titleTextField;
	@FXML MenuButton symbolMenuButton;
	@FXML Button undoButton;
	@FXML Button redoButton;
	@FXML Button saveButton;
	@FXML Button docxExportButton;
	@FXML Button cancelButton;
	@FXML Button duePointButton;
	@FXML Button applyPricesButton;
	@FXML Button exportButton;
	
	@FXML Button buildingEltButton;
	@FXML Button mathieresButton;
	@FXML Button equipmentButton;
	@FXML Button serviceButton;

	@FXML TabPane tabPane;
	@FXML Tab helpTab;
	@FXML Tab compositionTab;
	@FXML Tab lcaTab;
	@FXML Tab illustrationTab;
	@FXML Tab thermalDisplayTab;
	@FXML Tab operationTab;
	@FXML Tab sourcesTab;
	@FXML TextArea helpTextArea;
	
	
	/* Panes controllers */
	@FXML private LcaPaneController lcaPaneController;
	@FXML private SketchPaneController sketchPaneController;
	@FXML private CompositionPaneController compositionPaneController;
	@FXML private IllustrationPaneController illustrationPaneController;
	@FXML private SourcesPaneController sourcesPaneController;
	@FXML private ThermalDisplayerController thermalDisplayerPaneController;
	
	
	
	/* Controller  data */
	private JDialog swingDialog;
	/**
	 * Wrapper around the type being edited, replaced on each init_setEditingBuildingEltType call.
	 * It stays null until the first call, and several handlers dereference it without a check.
	 */
	private EditingBuildingEltType editingBuildingEltType;
	/**
	 * A single listener instance is kept so that it can be detached from the previous wrapper when
	 * another type is loaded.
	 */
	private ICoEditionListener editionListener;
	/**
	 * Shared with the composition pane and used in the title binding. It holds
	 * MODEL_TO_GUI_SYNCHRONIZATION while a type is being pushed into the controls, and NONE
	 * otherwise.
	 */
	private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty = new SimpleObjectProperty(EEditingSynchronizationMode.NONE);
	//If not null, notified of the edition result (cancel or save)
	private IEditionResultListener editionResultListener = null;  
	
	
	
	@FXML private void initialize() { 
		try {
			this.titleLabel.setText( CoconResources.getString("BuildingEltTypeEditor.titleLabel.text") );
			this.compositionTab.setText( CoconResources.getString("BuildingEltTypeEditor.compositionTab.text") );
			this.lcaTab.setText( CoconResources.getString("BuildingEltTypeEditor.lcaTab.text") );
			this.sourcesTab.setText( CoconResources.getString("BuildingEltTypeEditor.sourcesTab.text") );
			this.illustrationTab.setText( CoconResources.getString("BuildingEltTypeEditor.illustrationTab.text") );
			this.thermalDisplayTab.setText( CoconResources.getString("BuildingEltTypeEditor.thermalDisplayTab.text") );
			
			this.helpTab.setText( CoconResources.getString("BuildingEltTypeEditor.helpTab.text") );
			this.helpTextArea.setText( CoconResources.getString("BuildingEltTypeEditor.helpTab.helpTextArea") );
			
			this.buildingEltButton.setText( CoconResources.getString("BuildingEltTypeEditor.buildingEltButton.text") );
			this.mathieresButton.setText( CoconResources.getString("BuildingEltTypeEditor.mathieresButton.text") );
			this.equipmentButton.setText( CoconResources.getString("BuildingEltTypeEditor.equipmentButton.text") );
			this.serviceButton.setText( CoconResources.getString("BuildingEltTypeEditor.serviceButton.text") );
			this.saveButton.setText( CoconResources.getString("BuildingEltTypeEditor.saveButton") );
			this.docxExportButton.setText( CoconResources.getString("BuildingEltTypeEditor.docxExportButton") );
			this.cancelButton.setText( CoconResources.getString("BuildingEltTypeEditor.cancelButton.text") );
			this.duePointButton.setText( CoconResources.getString("BuildingEltTypeEditor.duePointButton") );
			this.applyPricesButton.setText( CoconResources.getString("BuildingEltTypeEditor.applyPricesButton") );
			
			
			//synchronization for all property
			this.synchronizationModeProperty.set( EEditingSynchronizationMode.NONE );
			
			//give the synchronizationModeProperty to childs controllers
			this.compositionPaneController.setPaneEditable(true); 
			// Only the composition pane receives the shared mode property and is made editable
			// here. The other panes get only the editing type later.
			this.compositionPaneController.setSynchronizationModeProperty( this.synchronizationModeProperty );
			
			// Builds one submenu per symbol id. Each submenu is labelled with the id times 50 (an
			// id of 2 gives "100") and uses the image of the first symbol in its list, so every
			// list must hold at least one symbol.
			this.symbolMenuButton.getItems().clear();
			ContextMenu symbolContextMenu = new ContextMenu();
			Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
			for(Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
				Integer symbolId = coSymbolsById.getKey();
				List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
				Integer symbolFamily = symbolId * 50;
				Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));
				for(CoSymbol symbol:coSymbolsList) {
					MenuItem menuItem = new MenuItem(String.valueOf(symbol.getIndex()), new ImageView(symbol.getImage()));
					// Picking a symbol always updates the button's user data, graphic and index
					// text. The symbol is written to the wrapper and to its model object only once
					// a type has been loaded.
					menuItem.setOnAction(event -> {
						symbolMenuButton.setUserData(symbol);
						symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
						symbolMenuButton.setText(String.valueOf(symbol.getIndex()));
						if(editingBuildingEltType != null) {
							editingBuildingEltType.setSymbol(symbol);
							//update buildingEltType
							editingBuildingEltType.getModelObject().putCoSymbol(symbol);
						}
					});
					menu.getItems().add(menuItem);
				}
				symbolContextMenu.getItems().add(menu);
				
			}
			symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
			init_editionListener();
			init_buttons();
			init_tabPane();
			// Ctrl+Z, Meta+Z and the UNDO key undo the last applied change, and Ctrl+S or Meta+S
			// fires the save button. Button.fire does nothing while the button is disabled, so the
			// shortcut cannot save when nothing has changed. Both are ignored while the main
			// controller reports itself unavailable.
			this.buildingEltTypeEditorPane.addEventHandler(KeyEvent.KEY_PRESSED,
					new EventHandler<KeyEvent>() {
						@Override
						public void handle(KeyEvent key) {
							if(!CoconBimMainController.isAvailable(true)) {
								return;
							} if( CoconFxUtils.CTRL_Z.match(key) || CoconFxUtils.META_Z.match(key) ||
									key.getCode().equals(KeyCode.UNDO)) {
								if(BuildingEltTypeEditorController.this.editingBuildingEltType != null) {
									BuildingEltTypeEditorController.this.editingBuildingEltType.cancelLastAppliedChange();
								}
							}
							else if(CoconFxUtils.CTRL_S.match(key)  || CoconFxUtils.META_S.match(key)) {
								BuildingEltTypeEditorController.this.saveButton.fire();
							}
						}
					});
			
			// Hooked to mouse clicks rather than the action event, and filtered to the primary
			// button, so only a left click applies prices.
			this.applyPricesButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if(MouseButton.PRIMARY.equals(event.getButton())) {
					applyPrices();
					}
				}
			});
			
		} catch (Exception e) {
			System.out.println("Exception BuildingEltTypeEditorController initialize : " + e); 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The four chooser buttons are shown only on the composition tab. The LCA, sources, operation
	 * and illustration tabs hide them, while the thermal tab and the help tab leave their
	 * visibility unchanged.
	 */
	private void init_tabPane() {
		try {
			//lorsque l'one rentre dans l'onglet LCA, il faut récupérer le buildingEltType
			//afin d'alimenter les indicateurs sur le buildingEltType en cours d'édition
			//Le lcaPaneController a besoin d'un "buildingEltType" simple à la différence de l'EditingBuildingEltType de l'éditeur
			this.buildingEltButton.setVisible(true);
			this.mathieresButton.setVisible(true);
			this.equipmentButton.setVisible(true);
			this.serviceButton.setVisible(true);
			this.tabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
				@Override
				public void changed(ObservableValue<? extends Tab> observable, Tab oldTab, Tab newTab) {
					if(newTab == lcaTab) {
						// Each visit to the LCA tab builds a fresh plain model object from the
						// current edits, so the indicators reflect unsaved changes. This needs a
						// type to have been loaded first.
						ILiBuildingEltType buildingEltType = editingBuildingEltType.fillNewModelObject();
						lcaPaneController.setCurrentIndicatorProvider(buildingEltType);
						buildingEltButton.setVisible(false);
						mathieresButton.setVisible(false);
						equipmentButton.setVisible(false);
						serviceButton.setVisible(false);
					} else if(newTab == compositionTab) {
						buildingEltButton.setVisible(true);
						mathieresButton.setVisible(true);
						equipmentButton.setVisible(true);
						serviceButton.setVisible(true);
					} else if (newTab==sourcesTab) {
						// Both the sources and thermal panes are refreshed on entry so they show
						// the current wrapper state rather than what they held when last shown.
						sourcesPaneController.synchronizeGuiWithCurrentEditingBuildingEltType();
						buildingEltButton.setVisible(false);
						mathieresButton.setVisible(false);
						equipmentButton.setVisible(false);
						serviceButton.setVisible(false);
					} else if(newTab == thermalDisplayTab) {
						thermalDisplayerPaneController.setEditingBuildingEltType(editingBuildingEltType);
					}
					else if(newTab ==operationTab) {
						buildingEltButton.setVisible(false);
						mathieresButton.setVisible(false);
						equipmentButton.setVisible(false);
						serviceButton.setVisible(false);
					}
					else if (newTab == illustrationTab) {
						buildingEltButton.setVisible(false);
						mathieresButton.setVisible(false);
						equipmentButton.setVisible(false);
						serviceButton.setVisible(false);
					}
				}
			});
		}	catch (Exception e) {
			System.out.println("Exception BuildingEltTypeEditorController - init_tabPane : " + e); 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Routes every applied change into synchronizeEditing_overallState, which then receives that
	 * change object.
	 */
	private void init_editionListener() {
		try {
			this.editionListener = new ICoEditionListener() {
				@Override
				public void changeApplied(ICoEditionChange change) {
					synchronizeEditing_overallState(change);
				}
			};
		} catch (Exception e) {
			System.out.println("Exception BuildingEltTypeEditorController - init_editionListener : " + e); 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Undo and redo start disabled and are enabled only by synchronizeEditing_overallState. Their
	 * tooltip text is computed each time the tooltip starts showing, not when the stacks change.
	 */
	private void init_buttons() {
		try {
			this.undoButton.setGraphic(new ImageView(Icons.UNDO));
			this.undoButton.setDisable(true);
			this.undoButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					editingBuildingEltType.cancelLastAppliedChange();
				}
			});
			final Tooltip undoTooltip = new Tooltip();
			undoTooltip.showingProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(
						ObservableValue<? extends Boolean> observable, 
						Boolean oldValue, Boolean newValue) {
					// When undo is possible, the localized pattern is formatted with the change
					// description. If the description is null, the text left from the previous
					// showing is kept.
					if(newValue == true) {
						if(editingBuildingEltType.canCancelLastAppliedChange()) {
							String description = editingBuildingEltType.getDescriptionOfLastAppliedChange(); 
							if(description != null) {
								String tooltipText = CoconResources.getString("BuildingEltTypeEditor.undoButton.tooltip");
								undoTooltip.setText( String.format(tooltipText, description)  );
							}
						} else {
							undoTooltip.setText( CoconResources.getString("BuildingEltTypeEditor.undoButton.tooltip_noUpdate") );
						}
					}
				}
			});
			this.undoButton.setTooltip(undoTooltip);
	
			
			//Redo button managing
			this.redoButton.setGraphic(new ImageView(Icons.REDO));
			this.redoButton.setDisable(true);
			this.redoButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					editingBuildingEltType.reapplyLastCancelledChange();
				}
			});
			final Tooltip redoTooltip = new Tooltip();
			redoTooltip.showingProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(
						ObservableValue<? extends Boolean> observable, 
						Boolean oldValue, Boolean newValue) {
					if(newValue == true) {
						if(editingBuildingEltType.canReapplyLastCancelledChange()) {
							String description = editingBuildingEltType.getDescriptionOfLastCancelledChange(); 
							if(description != null) {
								String tooltipText = CoconResources.getString("BuildingEltTypeEditor.redoButton.tooltip");
								redoTooltip.setText( String.format(tooltipText, description)  );
							}
						} else {
							redoTooltip.setText( "Aucune modification à réappliquer" );
						}
					}
				}
			});
			this.redoButton.setTooltip(redoTooltip);
	
			this.docxExportButton.setGraphic(new ImageView(Icons.REPORT));
			// Save starts disabled because nothing has changed yet. The due point and report
			// buttons start enabled because they act on the saved state.
			this.saveButton.setDisable(true);
			this.duePointButton.setDisable(false);
			this.docxExportButton.setDisable(false);
		} catch (Exception e) {
			System.out.println("Exception BuildingEltTypeEditorController - init_buttons : " + e); 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Notifies the edition result listener, if not null
	 * @param editionResult
	 */
	private void notifyEditionResultListener(IEditionResultListener.EEditionResult editionResult) {
		if(editionResultListener != null) {
			editionResultListener.editionEnded( editionResult, editingBuildingEltType.getModelObject() );
		}
	}
	
	
	/**
	 * Returns null before any type is loaded. Otherwise it returns the wrapper's embedded model
	 * object, which fillEmbeddedModelObject refreshes on each applied change.
	 */
	public ILiBuildingEltType getBuildingEltType() {
		if(editingBuildingEltType != null) {
			return editingBuildingEltType.getModelObject();
		}
		return null;
	}	
	
	
	/*
	 * -----------------------------------------------   GUI synchronization -------------------
	 * -----------------------------------------------   GUI synchronization -------------------
	 * -----------------------------------------------   GUI synchronization -------------------
	 */
	
	/**
	 * Change the editing building element type, in the FX thread.
	 * 
	 * @param buildingEltType
	 * @param editionResultListener Can be null
	 */
	public void init_setEditingBuildingEltType(final ILiBuildingEltType buildingEltType, IEditionResultListener editionResultListener) {
		this.editionResultListener = editionResultListener;
		Runnable fxRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The mode is expected to be NONE between loads. Any other value is only
					// printed, and the load continues.
					if(!EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get())) {
						System.out.println("DEBUG - normal ? BuildingEltTypeEditorController.synchronizationMode=" + synchronizationModeProperty.get());
					}
					// Marks model-to-GUI synchronization for the whole load. If a later step
					// throws, the reset to NONE at the end is skipped and the mode stays set until
					// the next load.
					synchronizationModeProperty.set( EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);
					/* Editing binding */
					if(BuildingEltTypeEditorController.this.editingBuildingEltType != null) {
						// Detaching from the old wrapper stops its later changes from refreshing
						// this editor once it shows a different type.
						BuildingEltTypeEditorController.this.editingBuildingEltType.removeEditionListener(editionListener);
					}
					BuildingEltTypeEditorController.this.editingBuildingEltType = new EditingBuildingEltType(buildingEltType);
					BuildingEltTypeEditorController.this.editingBuildingEltType.addEditionListener(BuildingEltTypeEditorController.this.editionListener );
					/* GUI binding */
					CoconFxUtils.setModelGuiBinding(BuildingEltTypeEditorController.this.editingBuildingEltType, 
							BuildingEltTypeEditorController.this.editingBuildingEltType.labelProperty(),
							BuildingEltTypeEditorController.this.titleTextField.textProperty(),
							BuildingEltTypeEditorController.this.synchronizationModeProperty, 
							CoconResources.getString("Property.title"));
					
					
					//set editing values to the different panels controllers
					BuildingEltTypeEditorController.this.compositionPaneController.setEditingBuildingEltType( BuildingEltTypeEditorController.this.editingBuildingEltType );
					BuildingEltTypeEditorController.this.illustrationPaneController.setEditingBuildingEltType( BuildingEltTypeEditorController.this.editingBuildingEltType );
					BuildingEltTypeEditorController.this.thermalDisplayerPaneController.setEditingBuildingEltType(BuildingEltTypeEditorController.this.editingBuildingEltType);
					BuildingEltTypeEditorController.this.sourcesPaneController.setEditingBuildingEltType( BuildingEltTypeEditorController.this.editingBuildingEltType );
					CoSymbol symbol = BuildingEltTypeEditorController.this.editingBuildingEltType.getSymbol();
					// A type without a symbol leaves the symbol button showing whatever the
					// previous type or selection set.
					if(symbol!=null) {
						BuildingEltTypeEditorController.this.symbolMenuButton.setUserData(symbol);
						BuildingEltTypeEditorController.this.symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
						BuildingEltTypeEditorController.this.symbolMenuButton.setText(String.valueOf(symbol.getIndex()));
					}
										
					BuildingEltTypeEditorController.this.sketchPaneController.setEditingBuildingEltType( BuildingEltTypeEditorController.this.editingBuildingEltType );
					
					//force a synchronization
					BuildingEltTypeEditorController.this.synchronizeEditing_overallState( null );
					synchronizationModeProperty.set( EEditingSynchronizationMode.NONE );
				} catch (Exception e) {
					System.out.println("Exception BuildingEltTypeEditorController - init_setEditingBuildingEltType : " + e); 
					e.printStackTrace();
				}
			}
		};
		CoconFxUtils.runInFxThread(fxRunnable, null);		
	}
	
	
	@Override
	public ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty() {
		return synchronizationModeProperty;
	}
	
	
	
	@Override
	public void refresh() {  }

	
	/**
	 * Runs after each applied change and once per load. The dialog title follows the title field,
	 * the sources and sketch panes are resynchronized, and the model object is filled from the
	 * wrapper between those two steps.
	 */
	private void synchronizeEditing_overallState(ICoEditionChange change) {
		try {
			this.swingDialog.setTitle( titleTextField.textProperty().getValue() );
			// Only changes that set a material, equipment or service rebuild the composition tree.
			// Other changes leave the tree as it is.
			if(change instanceof CoSetMatEqtSrvEditionChange) {
				this.compositionPaneController.refreshComponentTree();
			}
			this.sourcesPaneController.synchronizeGuiWithCurrentEditingBuildingEltType();
			this.editingBuildingEltType.fillEmbeddedModelObject(); 
			this.sketchPaneController.synchronizeGuiWithCurrentEditingBuildingEltType();
			// After one edit, hasChanges is true: save becomes enabled while the due point and
			// report buttons become disabled. Undoing back to no changes reverses this, if
			// hasChanges follows the undo.
			this.saveButton.setDisable( ! this.editingBuildingEltType.hasChanges() );
			this.duePointButton.setDisable( this.editingBuildingEltType.hasChanges() );
			this.docxExportButton.setDisable( this.editingBuildingEltType.hasChanges() );
			this.undoButton.setDisable( ! this.editingBuildingEltType.canCancelLastAppliedChange() );
			redoButton.setDisable( ! this.editingBuildingEltType.canReapplyLastCancelledChange() );
			this.cancelButton.setDisable(false);
			
			// Re-reads the wrapper's symbol so the button matches it after any change, not only
			// after a menu pick.
			CoSymbol symbol = editingBuildingEltType.getSymbol();
			if(symbol != null) {
				symbolMenuButton.setUserData(symbol);
				symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
				symbolMenuButton.setText(String.valueOf(symbol.getIndex()));
			}
			
		} catch (Exception e) {
			System.out.println("Exception BuildingEltTypeEditorController - synchronizeEditing_overallState : " + e); 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Derived only from the save button: true while save is enabled, which happens after any
	 * unsaved change or after applyPrices copies at least one price, and false again after a save
	 * that returns no error.
	 */
	public boolean hasUnsaveData() {
		if(saveButton.isDisable()) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}

	
	
	/*
	 * ------------------------------------------   JFX callBack -------------------
	 * ------------------------------------------   JFX callBack -------------------
	 * ------------------------------------------   JFX callBack -------------------
	 */
	
	
	/**
	 * JavaFx event
	 * @param event
	 */
	@FXML private void fx_docxExportButton_onAction(ActionEvent event) {
		// Does nothing while the main controller is unavailable or no model object exists.
		// Otherwise it sends one report entry for the model object, with its unit and a count of
		// 1.0, and null for the second entry argument.
		if(!CoconBimMainController.isAvailable(true)) {
			return;
		} else if(this.editingBuildingEltType.getModelObject() == null) {
			return;
		}
		List<ObjectForReport> objectToReportList = new ArrayList<>();
		ObjectForReport objectForReport = new ObjectForReport(this.editingBuildingEltType.getModelObject(), //ILiModelObject
				null, 
				this.editingBuildingEltType.getModelObject().getUnit(),  //CoUnit
				1.0); //nbUnits
		objectToReportList.add(objectForReport);
		CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
	}
	
	
	
	/**
	 * Exports only the currently loaded type to an XML file with the .cbex extension.
	 */
	@FXML private void fx_exportButton_onAction(ActionEvent event) {
		if(!CoconBimMainController.isAvailable(true)) {
			return;
		} else if(this.editingBuildingEltType.getModelObject() == null) {
			return;
		}
		
		//Preparation for file save
		Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
		//Date to String
		Date date = new Date();
		// The suggested name is coconBuildingElementsExport_ followed by the formatted date and
		// time, then .cbex, passed through CoUtils.sanitizeFilename. The time pattern has no
		// separators, so no colon appears.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
		String formattedDate = dateFormat.format(date);
		FileChooser fileChooser = new FileChooser();
		String fileName = "coconBuildingElementsExport_" + formattedDate + ".cbex";
		fileChooser.setInitialFileName(CoUtils.sanitizeFilename(fileName));
		String initialDir = CoconBimMainController.getPreferences().getLastBuildingEltImportExportPath();
		// The remembered export directory is used only if it is non-empty and still exists. A
		// failing check is printed and the chooser opens at its default location.
		if( initialDir != null && initialDir.length()>0 ) {
			try {
				if( new File(initialDir).exists() ) {
					fileChooser.setInitialDirectory( new File(initialDir) );
				}
			} catch (Exception e) {
				System.out.println("exportBuildingElements - exception:" + e);
			}
		}
		
		//Filter for buildingEltType file type
		FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
				CoconResources.getString("Library.buildingEltTypeChooser.xmlExportFileExtension"), 
				"*.cbex");
		fileChooser.getExtensionFilters().add(extFilter);
		
		//export the files to the selected file
		try {
			File file = fileChooser.showSaveDialog(stage);
			// A cancelled chooser returns null and nothing is written.
			if (file != null) {
				List<ILiBuildingEltType> toExportTypeList = new ArrayList<>();
				toExportTypeList.add(getBuildingEltType());
				ICoMsg msg = UserBuildingElementDataUtils.writeBuildingEltListXmlFile(toExportTypeList, file.getPath()); //stockage local du type d'elt enxml
				//the dir of the export file : set to prefs
				CoconBimMainController.getPreferences().setLastBuildingEltImportExportPath(file.getParent());
				//Msg dialog
				final String alertHeader = CoconResources.getString("BuildingElementsExporterController.alert.header");
				final String alertTitle = CoconResources.getString("BuildingElementsExporterController.alert.title");
				// The message dialog runs on the Swing event thread. It shows the writer's message
				// text, or a default task message when the writer returned null.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(null, alertHeader + "\n" + (msg != null ? msg.getText() :
								CoconResources.getString("BuildingElementsExporterController.taskMsg")),
								alertTitle, 
								JOptionPane.INFORMATION_MESSAGE);
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * JavaFx event
	 * @param event
	 */
	@FXML public void fx_buildingEltButton_onAction(ActionEvent event) {
		// Opens the building element type chooser with a changes store whose argument is null,
		// together with a '?' character argument.
		CoconModelChangesStore changesStore = new CoconModelChangesStore(null); // no saving this compositionTest
		CoconBimMainController.singleton().showBuildingEltTypeChooser(changesStore, '?');
	}
	/**
	 * JavaFx event
	 * @param event
	 */
	@FXML public void fx_mathieresButton_onAction(ActionEvent event) {
		CoconBimMainController.singleton().showMathieresChooser();
	}
	/**
	 * JavaFx event
	 * @param event
	 */
	@FXML public void fx_equipmentButton_onAction(ActionEvent event) {
		CoconBimMainController.singleton().showEquipmentChooser();
	}
	/**
	 * JavaFx event
	 * @param event
	 */
	@FXML public void fx_serviceButton_onAction(ActionEvent event) {
		CoconBimMainController.singleton().showServiceChooser();
	}
	/**
	 * JavaFx event
	 */
	@FXML public void fx_cancelButton_onAction() {
		this.notifyEditionResultListener(IEditionResultListener.EEditionResult.CANCELLED);
		CoconFxUtils.closeAndDisposeJDialog(swingDialog);
	}
	
	
	/**
	 * JavaFx event
	 */
	@FXML public void fx_duePointButton_onAction() {
		// Works on the wrapper's model object. The button is disabled while unsaved changes exist,
		// so the displayer sees the last saved or loaded state.
		if(!CoconBimMainController.isAvailable(true)) {
			return;
		} else {
			DuePointDisplayerController duePointDisplayer = CoconBimMainController.singleton().showDuePointDisplayerPane();
			duePointDisplayer.setCurrentBuildingEltType(editingBuildingEltType.getModelObject());
		}
	}
	
	
	
	/**
	 * JavaFx event
	 */
	@FXML public void fx_saveAndCloseButton_onAction() {
		// The dialog closes only when save returns null. A non-error message still counts as saved
		// and notifies the listener, but the dialog stays open.
		ICoMsg msg = this.fx_saveButton_onAction();
		if(msg == null) {
			CoconFxUtils.closeAndDisposeJDialog(swingDialog);
		}
	}
	
	
	/**
	 * JavaFx event
	 */
	@FXML public ICoMsg fx_saveButton_onAction() {
		ICoMsg msg;
		// A negative value from getDVersion refuses saving with a warning, before any other check.
		if(CoconBimMainController.singleton().getDVersion() < 0) {
			String m = CoconResources.getString("DemoMode.functionNotAvailable");
			msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
			return msg;
		}
		
		CoUniqueId editingId = editingBuildingEltType.getUniqueId();
		String editingLabel = editingBuildingEltType.labelProperty().get();
		// The label is trimmed before it is checked, so a title of only spaces counts as missing.
		if(editingLabel != null) {
			editingLabel = editingLabel.trim();
		} else {
			editingLabel = "";
		}
		if(editingLabel.length() == 0) {
			msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("BuildingEltTypeEditor.save.missingTitleMsg"));
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
			return msg;
		}
		
		// Only another building element type with a different id blocks the title. A material, or
		// the edited type itself, using the same label does not.
		List<ILiIdentifiedObject> objectsWithLabel = Cocon.singleton().getIdentifiedObjectListForLabel(editingLabel);
		//Sortir le libellé existe et n'est pas l'élément en cours d'édition
		boolean labelCheckOk = true;
		for(ILiIdentifiedObject objectWithLabel:objectsWithLabel) {
			if(!objectWithLabel.getUniqueId().equals(editingId)) {
				if(objectWithLabel instanceof ILiBuildingEltType) {
					labelCheckOk = false;//erreur
				}
			}
		}
		if(!labelCheckOk) {
			msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("BuildingEltTypeEditor.save.alreadyUseTitleMsg"));
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
			return msg;
		}

		// Check if materials, equipments and services are completed (not null material for example)
		for(EditingComponent editingComponent : this.editingBuildingEltType.getAllComponentsFlatList()) {
			if(editingComponent != null && editingComponent.getLabel() != null) {
				ILiMaterial m = editingComponent.getMaterial();
				if( (m != null) && (m.getLabel().length()==0 || m.getUniqueId()==null) ) {
					msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("BuildingEltTypeEditor.save.uncompletedComponentsMsg"));
					CoconFxUtils.displayMsgInAlertDialog(msg, null);
					return msg;
				}
				ILiEquipment e = editingComponent.getEquipment();
				if( (e != null) && (e.getLabel().length()==0 || e.getUniqueId()==null) ) {
					msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("BuildingEltTypeEditor.save.uncompletedComponentsMsg"));
					CoconFxUtils.displayMsgInAlertDialog(msg, null);
					return msg;
				}
				ILiService s = editingComponent.getService();
				if( (s != null) && (s.getLabel().length()==0 || s.getUniqueId()==null ) ) {
					msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("BuildingEltTypeEditor.save.uncompletedComponentsMsg"));
					CoconFxUtils.displayMsgInAlertDialog(msg, null);
					return msg;
				}
			}
		}
		
		// The model object is filled from the wrapper and its lazy values reset before the volume
		// check, so the cumulated volume is recomputed from the current components.
		this.editingBuildingEltType.fillEmbeddedModelObject();
		ILiBuildingEltType buildingEltType = this.editingBuildingEltType.getModelObject();
		buildingEltType.resetLazyValues();  //calculate some usefull indicators
		
		//Un volume réel null signale une erreur dans les composants
		if(buildingEltType.getCumulatedRealVol() == null) {
			msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("EditingComponent.erroMsg.negativeRealVolume.txt"));
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
			return msg;
		}
		
		this.sourcesPaneController.synchronizeGuiWithCurrentEditingBuildingEltType();
		this.sketchPaneController.synchronizeGuiWithCurrentEditingBuildingEltType(); //force synchronisation before saving

		//save
		this.swingDialog.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) ); 
		this.swingDialog.setEnabled(false);
		msg = Cocon.singleton().saveObject(buildingEltType);
		this.swingDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) ); //toujours remettre un curseur normal
		this.swingDialog.setEnabled(true);
		// Any returned message is shown. A null or non-error message counts as success.
		if(msg!=null) {CoconFxUtils.displayMsgInAlertDialog(msg, null);}
		if(msg==null || !msg.isError()) {
			// The listener is notified later on the FX thread. Save is disabled and the due point
			// and report buttons re-enabled immediately, so hasUnsaveData returns false from here
			// on.
			Platform.runLater(()->{
				try {
					this.notifyEditionResultListener(IEditionResultListener.EEditionResult.SAVED);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			this.saveButton.setDisable(true);
			this.duePointButton.setDisable(false);
			this.docxExportButton.setDisable(false);
		}
		return msg;
	}

	/**
	 * Passes the tab pane, its name, true and 1 to CoconFxUtils.debugMinMaxPreferredSize.
	 */
	public void debugSizes() {
		CoconFxUtils.debugMinMaxPreferredSize(this.tabPane, "tabPane", true, 1);
	}


	
	public IEditionResultListener getEditionResultListener() {
		return editionResultListener;
	}


	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}


	/**
	 * Copies each labelled component's price into its furn price. Components without a price are
	 * skipped. With three components priced 12.0, null and 5.5, two prices are copied.
	 */
	public void applyPrices() {
		//recup tous les composants
		boolean isModified = false;
		for(EditingComponent editingComponent : this.editingBuildingEltType.getAllComponentsFlatList()) {
			if(editingComponent != null && editingComponent.getLabel() != null) {
				Float value = editingComponent.priceProperty().getValue();
				if(value != null) { 
					editingComponent.setFurnPriceProperty(value);
					isModified = true;
				}
			}
		}
		// Save is enabled directly here once at least one price was copied. The undo and redo
		// buttons and the due point and report buttons are left as they were.
		if(isModified) {
			saveButton.setDisable(false);
		}
	}



}
