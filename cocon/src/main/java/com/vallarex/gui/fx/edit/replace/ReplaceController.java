/*
 * Drives a Swing-hosted JavaFX dialog that replaces one library type assignment with another
 * across chosen variants of a model. init_setContext must follow the FXML initialize call: it
 * binds the model and change store, then builds one checkbox per variant letter on the FX thread.
 * Each checkbox toggle rebuilds one tab per IFC element class that has assigned types in the
 * checked variants, and each tab lets the user pick a previous type and a unit-compatible new
 * type. The fields typeToReplace, newAssignableType and variantToReplaceLetters are shared by all
 * tabs and handlers. Replace then applies one TypeAssignmentCoconModelChange per matching item and
 * variant through the store, so the dialog's undo and redo buttons can act on them.
 */
package com.vallarex.gui.fx.edit.replace;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ModifyVariantCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.library.ILiAssignableFamily;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiService;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.TypeSearchResult;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.util.Pair;
import javafx.util.StringConverter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ReplaceController implements IDisplayableDialogController {
	/**
	 * Host window, set through init_setSwingDialog and hidden, not disposed, by
	 * fx_closeButton_onAction.
	 */
	private JDialog swingDialog;
	
	@FXML
	BorderPane mainBorderpane;
	@FXML
	HBox variantHBox;
	@FXML
	TabPane ifcClassesTabPane;
	@FXML
	Button redoButton, undoButton, cancelButton, replaceButton, buildingEltButton;
	@FXML
	ProgressBar progressBar;
	@FXML
	Label variantComboBoxLabel;

	/**
	 * Set by a tab's combo box; read by the new-type handlers for the unit check and by
	 * propagateAssignement for the equality match.
	 */
	ILiAssignableType typeToReplace = null;
	/**
	 * Set only after checkReplacement passes, and reset to null whenever a different previous type
	 * is chosen.
	 */
	ILiAssignableType newAssignableType = null;
	/**
	 * Tree root taken in initialize; refreshed after a replacement and searched by the edition
	 * listener.
	 */
	ProjectTreeItem rootItem = null;
	CoconBimApplicationModelRoot applicationModelRoot;
	ProjectTreeItem rootPti;
	/**
	 * Snapshot of the tree's items taken in init_fx_setContext; propagateAssignement scans this
	 * list, not a fresh one.
	 */
	List<ProjectTreeItem> allDescendantItems;
	/**
	 * Mirrors the checked variant checkboxes, with no duplicate letters.
	 */
	List<Character> variantToReplaceLetters = new ArrayList<>();
	CoconModel coconModel;
	CoconModelChangesStore coconModelChangesStore = null;
	public IntegerProperty filterTriggerProperty = new SimpleIntegerProperty(0);
	
	@FXML
	private void initialize() {
		// Called by the FXML loader after the @FXML fields are injected, so the labels and buttons
		// used here are non-null.
		rootItem = CoconBimMainController.singleton().getRootProjectTreeItem();
		
		variantComboBoxLabel.setText(CoconResources.getString("Edit.replace.variantComboBoxLabel"));
		cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));
		replaceButton.setText(CoconResources.getString("Edit.replace.replaceButton"));
		buildingEltButton.setText(CoconResources.getString("Edit.replace.buildingEltButton"));
		
		// The handlers set up there read coconModelChangesStore only when an event fires, so
		// init_setContext must have run before the user clicks.
		init_buttons();
	}

	public void init_setContext(CoconModel coconModel) {
		this.coconModel = coconModel;
		// use the project's model changes store for undo/redo
		this.coconModelChangesStore = CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore();
		// The edition listener is registered before the FX work is queued, so button states follow
		// changes from the moment the context is set.
		init_undoRedoManagement();

		Runnable fxRunnable = new Runnable() {
			@Override
			public void run() {
				init_fx_setContext();
			}
		};
		CoconFxUtils.runInFxThread(fxRunnable, null);
	}

	public void init_fx_setContext() {
		List<Character> variantLetters = coconModel.getVariantLetters();

		rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
		allDescendantItems = rootPti.getAllDescendantItems();

		// Letters are copied and sorted so the checkboxes read in order; for example C, A, B
		// becomes A, B, C.
		ObservableList<Character> sortedVariantLetters = FXCollections.observableArrayList(variantLetters);
		FXCollections.sort(sortedVariantLetters);

		// Both are cleared so a repeated context call neither duplicates checkboxes nor keeps
		// letters from unchecked boxes.
		variantHBox.getChildren().clear();
		variantToReplaceLetters.clear();
		
		for (Character varLetter : sortedVariantLetters) {
			CheckBox checkBox = new CheckBox("" + varLetter);
			checkBox.setUserData(varLetter);
			
			// The contains check keeps a letter from being added twice; any toggle rebuilds every
			// tab, discarding the selections made in them.
			checkBox.setOnAction((event) -> {
				if(checkBox.isSelected() && !variantToReplaceLetters.contains(varLetter))
					variantToReplaceLetters.add(varLetter);
				else if(!checkBox.isSelected())
					variantToReplaceLetters.remove(varLetter);
				
				progressBar.setProgress(0.0);
				fillIfcClassTabPane();
				
			});
			
			variantHBox.getChildren().add(checkBox);
		}
	}

	/**
	 * Rebuilds all tabs from the model's IFC element classes, sorted by their plural readable
	 * name; classes whose tab comes back null are left out.
	 */
	private void fillIfcClassTabPane() {
		ifcClassesTabPane.getTabs().clear();

		Set<Class<?>> classSet = coconModel.getIfcElementClassSet();
		List<Class<?>> classList = new ArrayList<Class<?>>();
		classList.addAll(classSet);
		Collections.sort(classList, CoconFxUtils.sortablePluralHumanReadableClassNameComparator);

		for (Class<?> cl : classList) {
			Tab tab = createTabForIfcClass(cl);
			if (tab != null)
				ifcClassesTabPane.getTabs().add(tab);
		}
	}
	
	/**
	 * Returns null when no item of this class has an assigned type in the checked variants, so
	 * with no variant checked no tab is created.
	 */
	private Tab createTabForIfcClass(Class<?> cl) {
		String className = Xfc.getIfcClassSimpleName(cl);
		HashSet<ILiAssignableType> alreadyAssignedTypesSet = getAlreadyAssignedTypeSet(cl);
		
		// create a tab only if the class contains an assigned type 
		if(alreadyAssignedTypesSet.size() > 0) {
			String humanReadableClassName = CoconResources.getPluralForIfcClass(className.toString());
			
			Tab tab = new Tab(humanReadableClassName);
			
			Label previousAssignmentLabel = new Label(CoconResources.getString("Edit.replace.previousAssignmentLabel"));
			ComboBox<ILiAssignableType> previousAssignmentComboBox = new ComboBox<>();
			
			Label newAssignmentLabel = new Label(CoconResources.getString("Edit.replace.newAssignmentLabel"));
			MenuButton newTypeMenuButton = new MenuButton();
			// The new-type button stays on "?" and disabled until a previous type is chosen.
			newTypeMenuButton.setText("?");
			newTypeMenuButton.setDisable(true);
			
			Menu associateRootMenu = new Menu(CoconResources.getString("Edit.replace.associate"));

			// previous assignment combo box
			ObservableList<ILiAssignableType> alreadyAssignedTypesList = FXCollections.observableArrayList(alreadyAssignedTypesSet);
			Collections.sort(alreadyAssignedTypesList, CoconFxUtils.sortableItemComparator);
			previousAssignmentComboBox.setItems(alreadyAssignedTypesList);
			// The cell factory labels the drop-down rows; the converter below labels the selected
			// value in the button cell.
			previousAssignmentComboBox.setCellFactory(listView -> new ListCell<ILiAssignableType>() {
				@Override
				protected void updateItem(ILiAssignableType item, boolean empty) {
					super.updateItem(item, empty);

					if (item != null && !empty) {
						setText(item.getLabel());
					} else {
						setText(null);
					}
				}});
			previousAssignmentComboBox.setConverter(new StringConverter<ILiAssignableType>() {
				@Override
				public String toString(ILiAssignableType type) {
					if (type == null) {
						return null;

					} else {
						return type.getLabel();

					}

				}

				@Override
				public ILiAssignableType fromString(String personString) {
					return null;
				}
			});
			previousAssignmentComboBox.setOnAction((event) -> {
				typeToReplace = previousAssignmentComboBox.getSelectionModel().getSelectedItem();

				// update new assignment menu according to the selected previous assignment
				associateRootMenu.getItems().clear();
				// The library submenu is rebuilt for the kind and unit of the newly chosen
				// previous type.
				buildHierarchicalMenu(newTypeMenuButton, associateRootMenu, typeToReplace);
				
				// a new type must be picked again for the newly chosen previous type
				newAssignableType = null;
				newTypeMenuButton.setText("?");
				replaceButton.setDisable(true);
				
				progressBar.setProgress(0.0);
				newTypeMenuButton.setDisable(false);
			});
			
			// new assignment menu button
			newTypeMenuButton.getItems().add(associateRootMenu);
			newTypeMenuButton.getItems().add(new SeparatorMenuItem());
			for(ILiAssignableType assignableType : alreadyAssignedTypesList) {
				MenuItem menuItem = new MenuItem(assignableType.getLabel());
				menuItem.setUserData(assignableType);

				// These shortcut items check only unit compatibility, not whether both types are
				// of the same kind.
				menuItem.setOnAction((event) -> {
					// check if replace is possible
					String previousUnit = typeToReplace.getUnit();
					String newUnit = assignableType.getUnit();

					if(checkReplacement(previousUnit, newUnit)) {
						this.newAssignableType = assignableType;
						newTypeMenuButton.setText(this.newAssignableType.getLabel());
						replaceButton.setDisable(false);
						progressBar.setProgress(0.0);
					}
				});

				newTypeMenuButton.getItems().add(menuItem);
			}
			
			// Accepts a MOVE only when the dragged object is an assignable type; anything else is
			// not accepted.
			newTypeMenuButton.setOnDragOver(new EventHandler<DragEvent>() {
				@Override
				public void handle(DragEvent event) {
					Object draggedObject = CoconFxUtils.getDraggedObject(event);
					if (draggedObject instanceof ILiAssignableType) {
						event.acceptTransferModes(TransferMode.MOVE);
					}
					event.consume();
				}
			});
			newTypeMenuButton.setOnDragDropped(new EventHandler<DragEvent>() {
				@Override
				public void handle(DragEvent event) {
					Object draggedObject = CoconFxUtils.getDraggedObject(event);
					if (draggedObject instanceof ILiAssignableType) {
						ILiAssignableType draggedType = (ILiAssignableType) draggedObject;
						// check if replace is possible
						if(checkReplacement(typeToReplace, draggedType)) {
							newAssignableType = draggedType;
							newTypeMenuButton.setText(newAssignableType.getLabel());
							replaceButton.setDisable(false);
						}
					}
				}
			});
			
			// grid pane
			GridPane gridPane = new GridPane();
			
			gridPane.setLayoutX(10);
			gridPane.setLayoutY(10);
			gridPane.setHgap(10);
			gridPane.setVgap(5);
			
			int columnIndex = 0;
			int rowIndex = 0;
			
			gridPane.add(previousAssignmentLabel, columnIndex++, rowIndex);
			gridPane.add(previousAssignmentComboBox, columnIndex++, rowIndex);
			
			columnIndex = 0;
			rowIndex++;
			gridPane.add(newAssignmentLabel, columnIndex++, rowIndex);
			gridPane.add(newTypeMenuButton, columnIndex++, rowIndex);
			
			// Widths come from the border pane's width when the tab is built; a 700-pixel pane
			// gives both controls a 500-pixel minimum.
			previousAssignmentComboBox.setMinWidth(mainBorderpane.getWidth() -200);
			newTypeMenuButton.setMinWidth(mainBorderpane.getWidth() - 200);
			
			// create tab content
			tab.setContent(gridPane);
			
			return tab;
			
		} else
			return null;
	}
	
	/**
	 * Picks the root family list by the previous type's kind; any other kind keeps the empty list,
	 * so the library submenu stays empty.
	 */
	private void buildHierarchicalMenu(MenuButton menuButton, Menu libraryRootMenu, ILiAssignableType iLiAssignableType) {
		List<? extends ILiAssignableFamily> familiesRootList = Collections.emptyList();
		if(iLiAssignableType instanceof ILiBuildingEltType) {
			familiesRootList = Cocon.singleton().getBuildingEltFamilyRootList();
		} else if(iLiAssignableType instanceof ILiEquipment) {
			familiesRootList = Cocon.singleton().getEquipmentFamilyRootList();
		}
		
		if (!familiesRootList.isEmpty()) 
			Collections.sort(familiesRootList, CoconFxUtils.sortableItemComparator);
		for (ILiAssignableFamily family : familiesRootList) {
			// The previous type's unit is passed down so every leaf item can run the unit check.
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(menuButton, libraryRootMenu, family, iLiAssignableType.getUnit());
		}
	}
	
	/**
	 * Recursive, depth first: each family becomes a submenu holding its sorted types, followed by
	 * submenus for its sorted child families.
	 */
	private void cascadingFamiliesAndItemsSubMenusForTypeAssignment(MenuButton menuButton, Menu fatherMenu,
			ILiAssignableFamily family, String previousUnit) {
		// create the subMenu for family and add it to father menu
		Menu subMenu = new Menu(family.getLabel(), null);
		fatherMenu.getItems().add(subMenu);

		// append types of this family if any
		List<? extends ILiAssignableType> types = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			types = Cocon.singleton().getBuildingEltTypeList((ILiBuildingEltFamily) family);
		} else if (family instanceof ILiEquipmentFamily) {
			types = Cocon.singleton().getEquipmentList((ILiEquipmentFamily) family);
		}
		if (!types.isEmpty())
			Collections.sort(types, CoconFxUtils.sortableItemComparator);
		for (final ILiAssignableType assignableType : types) {
			MenuItem menuItem = new MenuItem(assignableType.getLabel(), null);

			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Action events from a menu item can reach handlers higher in the menu, so
					// acting only when this item is the target keeps one click from being handled
					// as several.
					if (event.getTarget() == menuItem) {
						// check if replace is possible
						String newUnit = assignableType.getUnit();
						
						if(checkReplacement(previousUnit, newUnit)) {
							newAssignableType = assignableType;
							menuButton.setText(newAssignableType.getLabel());
							replaceButton.setDisable(false);
						}
					}
				}
			});

			subMenu.getItems().add(menuItem);
		}

		// append all sub families
		List<? extends ILiAssignableFamily> subFamilies = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			subFamilies = Cocon.singleton().getBuildingEltFamilyChildren((ILiBuildingEltFamily) family);
		} else if (family instanceof ILiEquipmentFamily) {
			subFamilies = Cocon.singleton().getEquipmentFamilyChildren((ILiEquipmentFamily) family);
		}

		if (!subFamilies.isEmpty())
			Collections.sort(subFamilies, CoconFxUtils.sortableItemComparator);
		
		for (ILiAssignableFamily subFamilyChild : subFamilies) {
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(menuButton, subMenu, subFamilyChild, previousUnit);
		}
	}
	
	/**
	 * Collects every type resolved for items embedding the class, across all checked variants;
	 * inherited types count here, unlike in propagateAssignement. For example, if type T resolves
	 * on two items in both variants A and B, the set is just {T}.
	 */
	private HashSet<ILiAssignableType> getAlreadyAssignedTypeSet(Class<?> cl) {
		HashSet<ILiAssignableType> assignedTypes = new HashSet<>();
		
		List<ProjectTreeItem> ptis = rootPti.getAllDescendantItemsEmbedding(cl);
		
		for(Character variantToReplaceLetter : variantToReplaceLetters) {
			for (ProjectTreeItem pti : ptis) {
				TypeSearchResult type = pti.getLiTypeApplicableForVariantLetter(variantToReplaceLetter);
				
				ILiAssignableType at = type.getAssignableType();
				
				if(at != null)
					assignedTypes.add(at);
			}
		}
		
		return assignedTypes;	
	}
	
	/**
	 * Both types must be building element types, both equipment, or both services; any other
	 * pairing shows the error dialog and returns false before units are compared.
	 */
	private boolean checkReplacement(ILiAssignableType previousType, ILiAssignableType newType) {
		boolean sameAssigmentClass = false;
		
		if (previousType instanceof ILiBuildingEltType &&  newType instanceof ILiBuildingEltType) {
			sameAssigmentClass = true;
		} else if (previousType instanceof ILiEquipment &&  newType instanceof ILiEquipment) {
			sameAssigmentClass = true;
		} else if (previousType instanceof ILiService &&  newType instanceof ILiService) {
			sameAssigmentClass = true;
		} else {
			// The Swing dialog is queued on the AWT event thread and shows after this method has
			// already returned false.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JOptionPane.showMessageDialog(null, CoconResources.getString("CoconUtils.typeAssignment.errorMessage.text"), 
							CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"),
                            JOptionPane.ERROR_MESSAGE);
				}
			});
		}
			
		if(sameAssigmentClass) {
			String previousUnit = previousType.getUnit();
			String newUnit = newType.getUnit();
			return checkReplacement(previousUnit, newUnit);
		}
		return false;
	}
			
	private boolean checkReplacement(String previousUnit, String newUnit) {
		// a null conversion means the units are incompatible
		Float conversion = CoUtils.qtyConversion(0f, previousUnit, newUnit);
		
		if(conversion != null) {
			return true;
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JOptionPane.showMessageDialog(null, CoconResources.getString("CoconUtils.typeAssignment.errorMessage.text"), 
							CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"),
                            JOptionPane.ERROR_MESSAGE);
				}			
			});
			return false;
		}
	}

	/**
	 * Works in two passes: it first collects (variant, item) pairs whose own assignment equals
	 * typeToReplace, then asks for confirmation and applies one change per pair.
	 */
	private void propagateAssignement() {
		List<Pair<Character, ProjectTreeItem>> variantPtiToReplaceList = new ArrayList<>();
		
		
		progressBar.setProgress(0);
		// Step count is items times checked variants; for 50 items and 2 variants, n runs from 1
		// to 100, giving 0.01 up to 1.0. With no variant checked the loop body never runs, so nb =
		// 0 is never used as a divisor.
		int nb = allDescendantItems.size() * variantToReplaceLetters.size();
		int n = 1;
		for (ProjectTreeItem pti : allDescendantItems) {
			for(Character variantToReplaceLetter : variantToReplaceLetters) {
				progressBar.setProgress((double) n / nb);
				
				// ignore if the type is inherited (only overwrite on self assigned types)
				TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variantToReplaceLetter);
				if(typeSearchResult != null && !typeSearchResult.isInherited()) {
					ILiAssignableType assignableType = typeSearchResult.getAssignableType();
					// Matching uses equals against the previous type, so only items carrying
					// exactly that type are collected.
					if (assignableType != null && assignableType.equals(typeToReplace))
						variantPtiToReplaceList.add(new Pair<Character, ProjectTreeItem>(variantToReplaceLetter, pti));
				}
				n++;
			}
		}
		
		// clear progress bar
		
		progressBar.setProgress(0);
		// When nothing matched, no dialog is shown and the model is left unchanged.
		if (variantPtiToReplaceList.size() > 0) {
			// ask for confirmation
			Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setTitle(CoconResources.getString("Edit.replace.confirmDialog.title"));
			alert.setContentText(
					CoconResources.formatString("Edit.replace.confirmDialog.msg", variantToReplaceLetters, variantPtiToReplaceList.size()));
			Optional<ButtonType> result = alert.showAndWait();

			// Any answer other than OK returns here, leaving the model unchanged and the replace
			// button enabled.
			if (result.get() != ButtonType.OK) {
				return;
			}
			// apply all assignment changes to the model changes store
			nb = variantPtiToReplaceList.size();
			n = 1;
			for (Pair<Character, ProjectTreeItem> pair : variantPtiToReplaceList) {
				Character variantToReplaceLetter = pair.getKey();
				ProjectTreeItem ptiToReplace = pair.getValue();
				progressBar.setProgress((double) n / nb);
				// One change per pair, each applied through the store, so each can be undone on
				// its own.
				TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, newAssignableType, ptiToReplace, variantToReplaceLetter);
				coconModelChangesStore.applyChange(assigment);
				n++;
			}
			// The tree is refreshed once, after all changes are applied, rather than per change.
			rootItem.forceRefresh(true);
		} 
		// Reached whether or not anything was replaced; a further replace needs a new pick from
		// the menu or a drop.
		replaceButton.setDisable(true);
	}

	/**
	 * Both undo and redo start disabled; the edition listener enables them from the store's state.
	 */
	private void init_buttons() {
		replaceButton.setDisable(true);
		
		progressBar.setProgress(0);

		this.undoButton.setGraphic(new ImageView(Icons.UNDO));
		this.undoButton.setDisable(true);
		this.undoButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				coconModelChangesStore.cancelLastAppliedChange();
			}
		});
		final Tooltip undoTooltip = new Tooltip();
		// The tooltip text is worked out each time it is shown, from the store's state at that
		// moment.
		undoTooltip.showingProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					if (coconModelChangesStore.canCancelLastAppliedChange()) {
						String description = coconModelChangesStore.getDescriptionOfLastAppliedChange();
						if (description != null) {
							undoTooltip.setText(String.format(CoconResources.getString("ProjectPane.undoButton.tooltip"),
									description));
						}
					} else {
						// Shown when there is nothing to undo.
						undoTooltip.setText(CoconResources.getString("ProjectPane.undoButton.tooltip_noUpdate"));
					}
				}
			}
		});
		this.undoButton.setTooltip(undoTooltip);

		this.redoButton.setGraphic(new ImageView(Icons.REDO));
		this.redoButton.setDisable(true);
		this.redoButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				coconModelChangesStore.reapplyLastCancelledChange();
			}
		});
		final Tooltip redoTooltip = new Tooltip();
		redoTooltip.showingProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// When nothing can be reapplied, the redo tooltip keeps whatever text it had
				// before.
				if (newValue && coconModelChangesStore.canReapplyLastCancelledChange()) {
					String description = coconModelChangesStore.getDescriptionOfLastCancelledChange();
					if (description != null) {
						redoTooltip.setText(String.format(CoconResources.getString("ProjectPane.redoButton.tooltip"),
								description));
					}
				}
			}
		});
		this.redoButton.setTooltip(redoTooltip);
	}

	/**
	 * After every applied change, undo and redo availability is reset from the store; a variant
	 * modification also makes the matching model node redraw.
	 */
	private void init_undoRedoManagement() {
		coconModelChangesStore.addEditionListener(new ICoEditionListener() {
			@Override
			public void changeApplied(ICoEditionChange change) {
				undoButton.setDisable(!coconModelChangesStore.canCancelLastAppliedChange());
				redoButton.setDisable(!coconModelChangesStore.canReapplyLastCancelledChange());

				if (change instanceof ModifyVariantCoconModelChange) {
					ModifyVariantCoconModelChange renameChange = (ModifyVariantCoconModelChange) change;
					CoconModel coconModel = renameChange.getTargetObject();

					ProjectTreeItem modelTreeItem = null;
					// Only the root's direct children are searched, and the match is by object
					// identity with the changed model.
					for (TreeItem<Object> t : rootItem.getInternalChildren()) {
						if (t.getValue() == coconModel) {
							modelTreeItem = (ProjectTreeItem) t;
							break;
						}
					}

					if (modelTreeItem != null) {
						// reset the value so the tree item is redrawn
						modelTreeItem.setValue(null);

						modelTreeItem.setValue(coconModel);
					}
				}
			}
		});
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
		// Modeless, so the main window stays usable while this dialog is open.
		swingDialog.setModalityType(Dialog.ModalityType.MODELESS);		
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@FXML
	public void fx_replaceButton_onAction() {
		propagateAssignement();
	}
	
	@FXML
	public void fx_closeButton_onAction() {
		// Unregisters this dialog for its model before hiding the window.
		CoconBimMainController.singleton().removeReplaceController(coconModel);
		this.swingDialog.setVisible(false);
	}
	
	@FXML
	public void fx_buildingEltButton_onAction() {
		// create a fake model changes store 
		CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
		// The chooser gets a store built locally with null and the letter '?', so changes it
		// applies land in that local store and not in the project's store.
		CoconBimMainController.singleton().showBuildingEltTypeChooser(fakeChangeStore, '?');
	}

	@Override
	public List<CoconModel> getCoconModels() {
		// Single-element list holding the model given to init_setContext.
		List<CoconModel> coconModels = new ArrayList<>();
		coconModels.add(coconModel);
		return coconModels;
	}

	@Override
	public void refresh() {
		// nothing to do
	}
}
