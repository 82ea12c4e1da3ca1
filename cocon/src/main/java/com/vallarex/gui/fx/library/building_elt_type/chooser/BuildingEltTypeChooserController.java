/*
 * Drives a JavaFX dialog, hosted in a Swing JDialog, that shows the building element families and
 * types of the Cocon library as a tree table. From it the user can filter, select, create,
 * duplicate, move, delete, import and export entries. init_setContext stores the change store and
 * variant letter, then calls initializeTreeView on the FX thread. That method builds rootNode from
 * the root families, binds a filter predicate to the search controls and re-expands the families
 * remembered by CoconBimMainController. Click and key handlers refresh selectedType,
 * selectedFamily and the button states. Mutating actions go through Cocon.singleton() and then
 * either patch the affected tree items or rebuild everything through resetTree.
 */
package com.vallarex.gui.fx.library.building_elt_type.chooser;

import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.library.building_elt_type.composition.CompositionPaneController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.TreeTableViewUtils;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.EGroupingClassName;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.TypeSearchResult;
import javafx.scene.control.skin.TreeTableViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import java.io.File;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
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
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellDataFeatures;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.fx.ui.controls.tree.TreeItemPredicate;

public class BuildingEltTypeChooserController implements IDisplayableDialogController {

	/**
	 * Width in pixels applied as both minimum and maximum width of each symbol MenuButton, so the
	 * button keeps a fixed size inside the symbol column.
	 */
	final double SYMBOL_COL_SIZE = 40.0;
	/**
	 * Height in pixels applied as both minimum and maximum height of each symbol MenuButton.
	 */
	final double SYMBOL_HEIGHT_SIZE = 16.0;

	/**
	 * Row values are typed Object because a row holds either an ILiBuildingEltFamily or an
	 * ILiBuildingEltType, and the root holds null; handlers cast every item to
	 * BuildingEltTypeChooserTreeItem.
	 */
	@FXML
	private TreeTableView<Object> treeTableView;
	@FXML
	private TreeTableColumn<Object, ILiIdentifiedObject> mainColumn;
	@FXML
	private TreeTableColumn<Object, String> symbolPickerColumn;
	@FXML
	private TreeTableColumn<Object, String> thicknessColumn;
	@FXML
	private TreeTableColumn<Object, String> weightColumn;
	@FXML
	private TreeTableColumn<Object, String> rColumn;
	@FXML
	private TreeTableColumn<Object, String> uColumn;
	@FXML
	private TreeTableColumn<Object, String> uuidColumn;
	@FXML
	private TreeTableColumn<Object, String> rs2eWarningMsgColumn;
	@FXML
	private TreeTableColumn<Object, String> authorColumn;
	@FXML
	private TreeTableColumn<Object, String> creationDateColumn;
	@FXML
	private TreeTableColumn<Object, String> modificationDateColumn;

	@FXML
	private TextField searchBoxTextField;
	@FXML
	private CheckBox searchCheckBoxWholeSentence;
	@FXML
	private CheckBox searchOnComponentsCheckBox;
	@FXML
	private Button resetTreeButton;
	@FXML
	private Button searchBoxClearButton;
	@FXML
	private Button selectButton;
	@FXML
	private Button cancelButton;
	@FXML
	private Button exportButton;
	@FXML
	private Button docxExportButton;
	@FXML
	private Button importButton;
	@FXML
	private Button newTypeButton;
	@FXML
	private Button newFamilyButton;
	@FXML
	private Button deleteButton;

	@FXML
	private BorderPane compositionPane;

	/**
	 * Package-private; toggling it swaps the root's children between the family hierarchy and a
	 * flat list of every type.
	 */
	@FXML
	CheckBox hierarchicalDisplayCB;

	/**
	 * Set read-only in initialize; each selection change hands it a fresh EditingBuildingEltType
	 * built from the selected type, or null when no type is selected.
	 */
	@FXML
	private CompositionPaneController compositionPaneController;
	/**
	 * Host window closed by select, cancel and export, and brought to front after delete
	 * confirmations; the delete actions call toFront on it unconditionally, so init_setSwingDialog
	 * must run first.
	 */
	private JDialog swingDialog;

	/**
	 * Passed to TypeAssignmentCoconModelChange and used to look up the type currently applicable
	 * to projectTreeItem.
	 */
	private char variantLetter;
	/**
	 * When non-null, the select button assigns selectedType to this item; init_setContext resets
	 * it to null.
	 */
	private ProjectTreeItem projectTreeItem;
	/**
	 * Reset to null at the start of each click and key handler, so it only holds the type of the
	 * row selected at the latest event.
	 */
	private ILiBuildingEltType selectedType;
	/**
	 * Never reset by the handlers, so it keeps the last family clicked even after a type row is
	 * selected; it is used as the import target and to enable the delete button.
	 */
	private ILiBuildingEltFamily selectedFamily;
	/**
	 * Captured from the second child of the tree table skin whenever a non-null skin with children
	 * is installed.
	 */
	private VirtualFlow<?> treeTableVirtualFlow;
	/**
	 * Receives type assignment changes from the select button and undo requests from Ctrl/Meta+Z;
	 * it is null until init_setContext runs.
	 */
	private CoconModelChangesStore coconModelChangesStore;

	/**
	 * Root item whose internal children are root families, or every type in flat mode; each
	 * initializeTreeView call replaces it with a new item.
	 */
	BuildingEltTypeChooserTreeItem rootNode;
	/**
	 * Filled with the root families that pass the IFC class filter, then sorted before being
	 * copied under rootNode.
	 */
	ObservableList<BuildingEltTypeChooserTreeItem> rootList;

	/**
	 * Called by FXMLLoader after field injection. Localizes every label, disables the action
	 * buttons until a selection exists, enables multi-selection and installs the row drag-and-drop
	 * handlers, the column factories and the hierarchical display toggle.
	 */
	@FXML
	private void initialize() throws Exception {

		searchBoxTextField.setPromptText(CoconResources.getString("Library.buildingEltTypeChooser.searchBox.PromptText"));
		searchCheckBoxWholeSentence.setText(CoconResources.getString("Library.buildingEltTypeChooser.searchBox.searchCheckBoxWholeSentence.text"));
		searchOnComponentsCheckBox.setText(CoconResources.getString("Library.buildingEltTypeChooser.searchOnComponentsCheckBox.text"));
		resetTreeButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.resetTreeButton.text"));

		mainColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.mainColumn"));

		thicknessColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.thicknessColumn"));
		weightColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.weightColumn"));
		rColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.rColumn"));
		uColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.uColumn"));
		rs2eWarningMsgColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.rs2eWarningMsgColumn"));
		authorColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.authorColumn"));
		creationDateColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.creationDateColumn"));
		modificationDateColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.modificationDateColumn"));
		symbolPickerColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.colorPickerColumn"));

		uuidColumn.setText(CoconResources.getString("Library.buildingEltTypeChooser.uuidColumn"));
		cancelButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.cancelButton.text"));
		selectButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.selectButton.text"));

		newFamilyButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.newFamilyButton.text"));
		newTypeButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.newTypeButton.text"));
		deleteButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.deleteButton.text"));

		docxExportButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.docxExportButton"));
		exportButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.exportButton"));
		importButton.setText(CoconResources.getString("Library.buildingEltTypeChooser.importButton.text"));

		hierarchicalDisplayCB.setText(CoconResources.getString("MathieresChooser.hierarchicalDisplayCB.text"));

		newTypeButton.graphicProperty().set(new ImageView(Icons.CREATE));
		// The creation buttons stay disabled until a click or key handler finds a family row
		// selected.
		newTypeButton.setDisable(true);

		newFamilyButton.graphicProperty().set(new ImageView(Icons.BUILDING_ELT_FAMILY_CREATE));
		newFamilyButton.setDisable(true);

		deleteButton.graphicProperty().set(new ImageView(Icons.DELETE));
		deleteButton.setDisable(true);

		// The composition pane only previews here; a double click opens the separate type editor
		// for changes.
		compositionPaneController.setPaneEditable(false);

		selectButton.setDisable(true);
		// Import also needs a family row, because the imported elements go into selectedFamily.
		importButton.setDisable(true);

		docxExportButton.setDisable(true);
		docxExportButton.setGraphic(new ImageView(Icons.REPORT));

		// activer le multi selection (pour supprimer plusieurs éléments en même temps)
		treeTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		// The skin exists only once the control is displayed, so the VirtualFlow is picked up when
		// the skin property changes; a null skin or an empty child list leaves the field as it
		// was.
		treeTableView.skinProperty().addListener(new ChangeListener<Skin<?>>() {

			@Override
			public void changed(ObservableValue<? extends Skin<?>> observable, Skin<?> oldValue, Skin<?> newValue) {
				if (newValue == null) {
					return;
				}
				@SuppressWarnings("restriction")
				TreeTableViewSkin<?> treeSkin = (TreeTableViewSkin<?>) newValue;
				ObservableList<?> children = treeSkin.getChildren();
				if (children == null || children.isEmpty()) {
					return;
				}
				treeTableVirtualFlow = (VirtualFlow<?>) children.get(1);
			}
		});

		// Each row acts both as a drag source for its value and as a drop target that moves a
		// dragged type into a family.
		treeTableView.setRowFactory(new Callback<TreeTableView<Object>, TreeTableRow<Object>>() {

			@Override
			public TreeTableRow<Object> call(TreeTableView<Object> param) {
				TreeTableRow<Object> row = new TreeTableRow<Object>();
				row.setOnDragDetected(new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						// Empty filler rows below the data have no tree item value, so they start
						// no drag.
						if (!row.isEmpty()) {
							Object draggedObject = row.getTreeItem().getValue();
							if (draggedObject != null) {
								Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
								// A snapshot of the row serves as the image that follows the
								// cursor.
								db.setDragView(row.snapshot(null, null));
								ClipboardContent cc = new ClipboardContent();
								// The clipboard string only tags the drag as a Cocon object with
								// the class simple name and hash code; the object itself is stored
								// on CoconBimMainController, where drop handlers read it back.
								cc.putString("Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode());
								db.setContent(cc);
								CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
								event.consume();
							}
						}
					}
				});

				// Clearing the shared dragged object when the gesture ends keeps a later drag from
				// seeing a stale value.
				row.setOnDragDone(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						// pour mémoire - on utilise ceci à la place du clipBoard
						CoconBimMainController.singleton().setCurrentDraggedObject(null);
					}
				});

				row.setOnDragOver(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						Object draggedObject = CoconFxUtils.getDraggedObject(event);
						// Only types are accepted; a dragged family gets no transfer mode, so
						// dropping it here does nothing.
						if (draggedObject instanceof ILiBuildingEltType) {
							event.acceptTransferModes(TransferMode.MOVE);
						}
						event.consume();
					}
				});

				row.setOnDragDropped(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						Object draggedObject = CoconFxUtils.getDraggedObject(event);
						if (draggedObject instanceof ILiBuildingEltType) {
							ILiBuildingEltType buildingElt = (ILiBuildingEltType) draggedObject;

							// Looks up the item under the drop point by row index; dropping on an
							// empty row yields null and aborts the move.
							BuildingEltTypeChooserTreeItem treeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getTreeItem(row.getIndex());
							if (treeItem == null) {
								return;
							}
							// The target family is the family row itself, or the family of the
							// type under the cursor, so dropping onto a sibling type moves the
							// dragged type into that sibling's family.
							ILiBuildingEltFamily buildingFamily = null;
							if (treeItem.getValue() instanceof ILiBuildingEltFamily) {
								buildingFamily = (ILiBuildingEltFamily) treeItem.getValue();
							} else if (treeItem.getValue() instanceof ILiBuildingEltType) {
								ILiBuildingEltType buildingEltFamily = (ILiBuildingEltType) treeItem.getValue();
								buildingFamily = buildingEltFamily.getBuildingEltFamily();
							}

							internal_moveType(buildingElt, treeItem, buildingFamily);
							// The whole tree is then rebuilt from the library, so the display
							// follows the saved family assignments whatever items
							// internal_moveType patched.
							resetTree();
						}
					}
				});
				return row;
			};
		});

		searchBoxClearButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Clearing the text makes the predicate binding in initializeTreeView return null,
				// which removes the filter.
				searchBoxTextField.clear();
			}
		});

		mainColumn.setCellFactory(new Callback<TreeTableColumn<Object, ILiIdentifiedObject>, TreeTableCell<Object, ILiIdentifiedObject>>() {
			@Override
			public TreeTableCell<Object, ILiIdentifiedObject> call(TreeTableColumn<Object, ILiIdentifiedObject> param) {
				return new BuildingEltTypeChooserMainCell(BuildingEltTypeChooserController.this);
			}
		});

		// Rows whose value is not an ILiIdentifiedObject, such as the null root, get a null
		// observable and render as empty cells.
		mainColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, ILiIdentifiedObject>, ObservableValue<ILiIdentifiedObject>>() {

			@Override
			public ObservableValue<ILiIdentifiedObject> call(CellDataFeatures<Object, ILiIdentifiedObject> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiIdentifiedObject) {
					ILiIdentifiedObject identifiedObject = (ILiIdentifiedObject) o;
					return new ReadOnlyObjectWrapper<>(identifiedObject);
				}
				return null;
			}
		});

		thicknessColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;

					// The metric thickness is multiplied by 1000 and shown with no decimals, so
					// 0.2 displays as 200; family rows return null and stay blank.
					return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, type.getMetricThickness() * 1000.0));
				}
				return null;
			}
		});

		weightColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;
					// Cumulated weight formatted with no decimals; non-type rows return null.
					return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, type.getCumulatedWeight()));
				}
				return null;
			}
		});

		rColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;
					// Thermal resistance formatted with one decimal, for example 3.25 shown with a
					// single fractional digit.
					return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat1Digit, type.getThermalResistance()));
				}
				return null;
			}
		});

		uColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;
					// U value formatted with two decimals; like the other numeric columns, it is
					// blank for families.
					return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, type.getU()));
				}
				return null;
			}
		});

		symbolPickerColumn.setStyle("-fx-alignment: CENTER;");
		// Builds a MenuButton showing the type's current symbol, with one submenu per symbol
		// group; picking an entry stores the symbol on the type.
		symbolPickerColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {

			@SuppressWarnings("unchecked")
			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				return new TreeTableCell<Object, String>() {
					@Override
					protected void updateItem(String item, boolean empty) {

						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TreeTableView<Object> treeTableView = param.getTreeTableView();
							// The tree item is fetched by the cell's index, so each call redraws
							// the cell from the row currently shown at that position.
							BuildingEltTypeChooserTreeItem treeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getTreeItem(getIndex());
							Object o = treeItem.getValue();
							if (o instanceof ILiBuildingEltType) {

								ILiBuildingEltType type = (ILiBuildingEltType) o;

								// A new MenuButton and menu tree are built on every non-empty
								// update, so no menu state carries over between rows when cells
								// are reused.
								final MenuButton symbolMenuButton = new MenuButton();
								symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.setMinHeight(SYMBOL_HEIGHT_SIZE);
								symbolMenuButton.setMaxHeight(SYMBOL_HEIGHT_SIZE);

								symbolMenuButton.getItems().clear();

								if (type != null) {
									final CoSymbol symbol = type.getCoSymbol();
									symbolMenuButton.setUserData(symbol);
									symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
								}

								// Submenus come from CoSymbol.getAllSymbolsById, one per map entry
								// in the map's iteration order.
								final Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
								final ContextMenu symbolContextMenu = new ContextMenu();

								for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
									Integer symbolId = coSymbolsById.getKey();
									List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
									// Each submenu is labelled with the group id times 50, so id 3
									// is labelled "150", and shows the icon of the group's first
									// symbol.
									final Integer symbolFamily = symbolId * 50;
									Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));

									for (final CoSymbol symbol : coSymbolsList) {
										// Each entry is labelled with the symbol's index and shows
										// its image.
										MenuItem menuItem = new MenuItem(((Integer) symbol.getIndex()).toString(), new ImageView(symbol.getImage()));
										menuItem.setOnAction((event) -> {
											symbolMenuButton.setUserData(symbol);
											symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
											if (type != null)
												type.putCoSymbol(symbol);
											// Refreshing the whole table makes every cell redraw
											// with the symbol just stored on the type.
											treeTableView.refresh();
										});
										menu.getItems().add(menuItem);
									}

									symbolContextMenu.getItems().add(menu);
								}

								// The submenus are copied from the intermediate ContextMenu into
								// the button's own item list, which is what the button displays.
								symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
								setGraphic(symbolMenuButton);
							} else
								setGraphic(null);
						}
					}
				};
			}
		});

		// Shows a status graphic per type: a red circle when ghost components exist, otherwise an
		// RS2E compliance icon with an orange warning count and tooltip; a context menu lists the
		// warnings.
		rs2eWarningMsgColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				return new TreeTableCell<Object, String>() {
					@Override
					protected void updateItem(String item, boolean empty) {

						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TreeTableView<Object> treeTableView = param.getTreeTableView();
							BuildingEltTypeChooserTreeItem treeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getTreeItem(getIndex());
							Object o = treeItem.getValue();

							List<String> rs2eWarningMsg = null;
							if (o instanceof ILiBuildingEltType) {
								ContextMenu contextMenu = new ContextMenu();

								ILiBuildingEltType type = (ILiBuildingEltType) o;

								List<CoUniqueId> ghostUniqueIdList = type.getGhostCoUniqueIdList();
								// S'il existe des ghost components
								if (ghostUniqueIdList != null) {
									ImageView imageView = new ImageView(Icons.CIRCLE_RED);
									setGraphic(imageView);
								} else {
									rs2eWarningMsg = type.getRs2eWarningMsgList();
									if (rs2eWarningMsg != null) {
										// Italic style marks types that have warnings; the else
										// branch puts normal style back, because cells are reused
										// across rows.
										setStyle("-fx-font-style: italic");

										Menu warningMenu = new Menu(CoconResources.getString("LiBuildingEltType.Rs2eWarninMsg"));
										contextMenu.getItems().add(warningMenu);

										// Each warning message becomes one item of the "warnings"
										// submenu.
										for (String wMsg : rs2eWarningMsg)
											warningMenu.getItems().add(new MenuItem(wMsg));
									} else
										setStyle("-fx-font-style: normal");
								}
								contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
									@Override
									public void handle(WindowEvent event) {
									}
								});

								setContextMenu(contextMenu);
								// refreshGraphic then replaces whatever graphic the branch above
								// set, so the final graphic always comes from it.
								refreshGraphic(type);
							} else
								setGraphic(null);
						}
					}

					// Chooses the red circle for ghost components; otherwise takes the icon for
					// rs2eComplianceLevel from Rs2eUtils. With two warnings it shows the icon next
					// to " (2)" in bold orange, plus a tooltip with the heading followed by each
					// message on its own line.
					private void refreshGraphic(ILiBuildingEltType type) {
						List<CoUniqueId> ghostUniqueIdList = type.getGhostCoUniqueIdList();
						// S'il existe des ghost components
						if (ghostUniqueIdList != null) {
							ImageView imageView = new ImageView(Icons.CIRCLE_RED);
							setGraphic(imageView);
						} else {
							List<String> rs2eWarningMsgList = type.getRs2eWarningMsgList();
							int rs2eComplianceLevel = type.rs2eComplianceLevel();
							ImageView imageView = Rs2eUtils.getRs2eIconImageView(rs2eComplianceLevel);
							if (rs2eWarningMsgList != null) {
								Label label = new Label(" (" + rs2eWarningMsgList.size() + ")");
								label.setStyle("-fx-font-weight:Bold;");
								label.setTextFill(Color.ORANGE);
								FlowPane warningPane = new FlowPane(imageView, label);
								setGraphic(warningPane);
								String wMsg = CoconResources.getString("LiBuildingEltType.Rs2eWarninMsg");
								// Builds the tooltip text by appending each message after a
								// newline.
								for (String msg : rs2eWarningMsgList)
									wMsg = wMsg + "\n" + msg;
								Tooltip tooltip = new Tooltip(wMsg);
								Tooltip.install(warningPane, tooltip);
							} else
								setGraphic(imageView);
						}
					}
				};
			}
		});

		authorColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;
					// Only types show an author; family rows return null.
					return new SimpleStringProperty(type.getAuthor());
				}
				return null;
			}
		});

		uuidColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;
					// Unlike the other detail columns, the id column also fills family rows, using
					// the same getUniqueId().getIdValue() form.
					return new SimpleStringProperty(type.getUniqueId().getIdValue());
				} else if (o instanceof ILiBuildingEltFamily) {
					ILiBuildingEltFamily family = (ILiBuildingEltFamily) o;
					return new SimpleStringProperty(family.getUniqueId().getIdValue());
				}
				return null;
			}
		});

		creationDateColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;
					// Formatted with ISO_LOCAL_DATE_TIME, i.e. date, a 'T' separator, then time.
					String formattedDate = type.getCreationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
					return new SimpleStringProperty(formattedDate);
				}
				return null;
			}
		});

		modificationDateColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiBuildingEltType) {
					ILiBuildingEltType type = (ILiBuildingEltType) o;
					// Same ISO local date-time format as the creation date column.
					String formattedDate = type.getModificationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
					return new SimpleStringProperty(formattedDate);
				}
				return null;
			}
		});

		// Column sorting is switched off for every column; row order comes only from the
		// comparators applied when items are added (sortableTreeItemComparator and
		// sortInternalChildren).
		for (TreeTableColumn<Object, ?> column : treeTableView.getColumns()) {
			column.setSortable(false);
		}

		// Checked: the root children become all root families, without the IFC filter or sort used
		// by initializeTreeView. Unchecked: every type sits directly under the root. rootNode must
		// already exist, so initializeTreeView has to run before the box is toggled.
		hierarchicalDisplayCB.selectedProperty().addListener((observable, oldValue, newValue) -> {
			if (Boolean.TRUE.equals(newValue)) {
				rootNode.getInternalChildren().clear();
				for (ILiBuildingEltFamily rootFamily : Cocon.singleton().getBuildingEltFamilyRootList())
					rootNode.getInternalChildren().add(new BuildingEltTypeChooserTreeItem(rootFamily));
			} else {
				rootNode.getInternalChildren().clear();
				for (ILiBuildingEltType buildingElt : Cocon.singleton().getAllBuildingElts()) {
					rootNode.getInternalChildren().add(new BuildingEltTypeChooserTreeItem(buildingElt));
				}
			}
			// Re-expansion only applies in hierarchical mode, because the flat list contains no
			// family items.
			if (newValue != null && newValue)
				reExpandTree();
		});

	}

	/**
	 * Recurses up to the top first and then expands downward, so every ancestor and the item
	 * itself (when it has children) end up open, outermost first.
	 */
	private void expandTreeView(TreeItem<Object> selectedItem) {
		if (selectedItem != null) {
			expandTreeView(selectedItem.getParent());

			if (!selectedItem.isLeaf()) {
				selectedItem.setExpanded(true);
			}
		}
	}

	/**
	 * Snapshot of expanded items taken before a reset; since these items belong to the old tree,
	 * recovery matches them by value through getTreeItemForObject.
	 */
	List<TreeItem<Object>> previousAllExpandedNodes = null;

	private void saveTreeViewDisplayStatus() {
		previousAllExpandedNodes = TreeTableViewUtils.getAllExpandedNodes(treeTableView);
	}

	/**
	 * Must follow saveTreeViewDisplayStatus; before that the snapshot list is null and iterating
	 * it throws.
	 */
	@SuppressWarnings("unused")
	private void recoverTreeViewDisplayStatus() {
		for (TreeItem<Object> ti : previousAllExpandedNodes) {
			expandTreeView(getTreeItemForObject(ti.getValue()));
		}
	}

	/**
	 * Rebuilds the tree from Cocon.singleton(). With a non-null IFC object, only root families
	 * whose compatible class names contain the simple IFC class name of its class are kept. The
	 * method then sorts, selects and expands the initial type, binds the search predicate and
	 * restores the remembered expansion. Exceptions are only printed.
	 */
	public void initializeTreeView(ILiBuildingEltType initiallySelectedType, ClassInterface ifcElementOrType) {
		try {

			Class<?> ifcElementOrTypeClass = ((ifcElementOrType != null) ? ifcElementOrType.getClass() : null);

			// Detaching the old root first keeps the view from showing stale items while the new
			// tree is assembled.
			treeTableView.setRoot(null);

			String ifcClassName = (ifcElementOrTypeClass != null) ? Xfc.getIfcClassSimpleName(ifcElementOrTypeClass) : null;

			rootNode = new BuildingEltTypeChooserTreeItem(null);
			rootList = FXCollections.observableArrayList();

			for (ILiBuildingEltFamily rootFamily : Cocon.singleton().getBuildingEltFamilyRootList()) {
				if (ifcClassName != null) {
					if (rootFamily.getCompatibleIfcObjectClassNames().contains(ifcClassName)) {
						rootList.add(new BuildingEltTypeChooserTreeItem(rootFamily));
					}
				} else {
					rootList.add(new BuildingEltTypeChooserTreeItem(rootFamily));
				}
			}

			// Root families are sorted before being attached, so the first layout already shows
			// them in order.
			FXCollections.sort(rootList, CoconFxUtils.sortableTreeItemComparator);

			rootNode.getInternalChildren().addAll(rootList);

			// Sélection initiale et expanse de l'arborescence
			BuildingEltTypeChooserTreeItem selectedItem = null;
			// The initial type is expanded up its ancestors before the root is attached, so it is
			// among the visible rows when the view receives the tree and can be selected.
			if (initiallySelectedType != null) {
				selectedItem = rootNode.getTreeItemForType(initiallySelectedType);
				if (selectedItem != null) {
					selectedItem.expandAndPropagateToAncestors();
				}
			}

			treeTableView.setRoot(rootNode);

			if (selectedItem != null) {
				treeTableView.getSelectionModel().select(selectedItem);
			}

			// The predicate is recomputed whenever the search text or either checkbox changes.
			// Fewer than three non-blank characters gives null, i.e. no filtering: "ab" shows
			// everything, while "abc" filters.
			rootNode.predicateProperty().bind(Bindings.createObjectBinding(() -> {

				// If there are too little characters: no filtering
				if (searchBoxTextField.getText() == null || searchBoxTextField.getText().trim().length() < 3)
					return null;

				// Search text and labels are both compared unaccented and lower case, so "Béton"
				// and "beton" match the same labels.
				final String normalizedSearch = CoUtils.getUnaccentedLowerCaseString(searchBoxTextField.getText().trim());
				final String[] searchTerms;

				if (searchCheckBoxWholeSentence.isSelected()) {
					searchTerms = new String[] { normalizedSearch };
				} else {
					// Without whole-sentence mode, a match on any single word suffices: "brick
					// wall" keeps labels containing "brick" or "wall". In whole-sentence mode the
					// full phrase must appear.
					searchTerms = normalizedSearch.split("\\s+");
				}

				final boolean checkAlsoComponents = searchOnComponentsCheckBox.isSelected();

				return TreeItemPredicate.create(object -> {
					// Only types are tested; any other value falls through to false.
					if (object instanceof ILiBuildingEltType) {
						ILiBuildingEltType buildingEltType = (ILiBuildingEltType) object;
						String label = buildingEltType.getUnaccentedLowerCaseLabel();
						if (label != null) {
							for (String term : searchTerms) {
								if (label.contains(term)) {
									return true;
								}
							}
						} else {
							System.out.println("ATTENTION A FAIRE - signaler ELT DISPARU");
						}
						// Check also in components (layers) if so enable (it increase the search time)
						if (checkAlsoComponents) {
							// When the label did not match and component search is on, each
							// component's material label is tested with the same terms; this walks
							// every layer and makes the search slower.
							Collection<ILiComponent> componentsList = buildingEltType.getAllComponentsFlatList();
							for (ILiComponent component : componentsList) {
								if (component == null)
									continue;
								ILiMaterial material = component.getMaterial();
								if (material == null) {
									// A component without material gets its comment overwritten
									// with the ghost-material text plus its label. This happens on
									// each predicate evaluation, and the same text results each
									// time because it is built from the label.
									String oldLabel = component.getLabel();
									component.setComment(CoconResources.getString("Library.buildingEltTypeChooser.ghostMaterial.text") + " | " + oldLabel);
									continue;
								}
								String materialLabel = material.getUnaccentedLowerCaseLabel();
								if (materialLabel != null) {
									for (String term : searchTerms) {
										if (materialLabel.contains(term)) {
											return true;
										}
									}
								} else {
									// A material without label gets the ghost-material id text
									// plus the material id as the component comment, and the
									// search moves on to the next component.
									component.setComment(CoconResources.getString("Library.buildingEltTypeChooser.ghostMaterial.id.text") + material.getUniqueId());
									continue;
								}
							}
							// With component search on, a type whose label and materials all fail
							// to match is rejected here.
							return false;
						}
					}
					return false;
				});
			}, searchBoxTextField.textProperty(), searchCheckBoxWholeSentence.selectedProperty(), searchOnComponentsCheckBox.selectedProperty()));

			// Restores the expansion of families whose ids CoconBimMainController remembers.
			reExpandTree();

		} catch (Exception e) {
			System.out.println("Exception BuildingEltTypeChooserController - initializeTreeView" + e);
		}
	}

	/**
	 * Walks only the family items under the root and expands those whose unique id string is in
	 * the remembered set.
	 */
	private void reExpandTree() {
		Set<String> expandedObjects = CoconBimMainController.getExpandedBuildingEltSet();
		List<TreeItem<Object>> children = rootNode.getChildren();
		final List<TreeItem<Object>> familyChildren = children.stream().filter(sc -> sc.getValue() instanceof ILiBuildingEltFamily).collect(Collectors.toList());
		expandChildren(familyChildren, expandedObjects);
	}

	/**
	 * Recurses into family children whether or not the parent was expanded, so a remembered nested
	 * family opens even when its parent stays collapsed.
	 */
	private void expandChildren(List<TreeItem<Object>> children, Set<String> expandedObjects) {
		for (TreeItem<Object> child : children) {
			if (child.getValue() instanceof ILiBuildingEltFamily) {
				ILiBuildingEltFamily family = (ILiBuildingEltFamily) child.getValue();
				if (expandedObjects.contains(family.getUniqueId().getIdValue())) {
					child.setExpanded(true);
				}
				final List<TreeItem<Object>> familyChildren = child.getChildren().stream().filter(sc -> sc.getValue() instanceof ILiBuildingEltFamily)
						.collect(Collectors.toList());
				expandChildren(familyChildren, expandedObjects);
			}
		}
	}

	/**
	 * Depth-first, pre-order search comparing values with equals; it returns the first match, or
	 * null after every branch is exhausted. debugIndent only tracks the depth.
	 */
	public BuildingEltTypeChooserTreeItem getTreeItemForObject(BuildingEltTypeChooserTreeItem beginItem, Object objectToFind, int debugIndent) {
		for (TreeItem<Object> childNode : beginItem.getChildren()) {
			BuildingEltTypeChooserTreeItem child = (BuildingEltTypeChooserTreeItem) childNode;
			if (child.getValue().equals(objectToFind)) {
				return child;
			} else {
				BuildingEltTypeChooserTreeItem item = getTreeItemForObject(child, objectToFind, debugIndent + 1);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	public BuildingEltTypeChooserTreeItem getTreeItemForObject(Object objectToFind) {
		// Starts from the item currently set as the view's root.
		return getTreeItemForObject((BuildingEltTypeChooserTreeItem) treeTableView.getRoot(), objectToFind, 0);
	}

	@FXML
	private void fx_selectButton_onAction(ActionEvent event) {

		// With a project item, the assignment goes through the change store as a
		// TypeAssignmentCoconModelChange, which keeps it undoable through cancelLastAppliedChange;
		// the dialog closes in either case.
		if (projectTreeItem != null) {
			CoconModel coconModel = projectTreeItem.getCoconModel();
			TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, selectedType, projectTreeItem, variantLetter);
			coconModelChangesStore.applyChange(assigment);
		}

		CoconFxUtils.closeJDialog(swingDialog);
	}

	@FXML
	private void fx_cancelButton_onAction(ActionEvent event) {
		CoconFxUtils.closeJDialog(swingDialog);
	}

	@FXML
	private void fx_docxExportButton_onAction(ActionEvent event) {

		// Builds one report entry per selected type, with its unit and a quantity of 1.0; selected
		// families are skipped, so a family-only selection opens the report pane with an empty
		// list.
		ObservableList<TreeItem<Object>> selectedItems = treeTableView.getSelectionModel().getSelectedItems();
		if (selectedItems.size() >= 1) {
			List<ObjectForReport> objectToReportList = new ArrayList<>();

			for (TreeItem<Object> selectedItem : selectedItems) {
				Object selectedObject = selectedItem.getValue();

				if (selectedObject instanceof ILiBuildingEltType) {
					ILiBuildingEltType liBuildingEltType = (ILiBuildingEltType) selectedObject;
					ObjectForReport objectForReport = new ObjectForReport(selectedObject, null, liBuildingEltType.getUnit(), 1.0);
					objectToReportList.add(objectForReport);
				}
			}

			CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
		}
	}

	@FXML
	private void fx_exportButton_onAction(ActionEvent event) {

		// Does nothing unless CoconBimMainController reports itself available.
		if (CoconBimMainController.isAvailable(true) == false)
			return;

		List<ILiBuildingEltType> buildingEltTypeCandidateList = new ArrayList<>();
		List<ILiBuildingEltFamily> buildingEltFamilyCandidateList = new ArrayList<>();

		// Selected types and families go into separate lists for the exporter, and the dialog
		// closes once the exporter is shown.
		ObservableList<TreeItem<Object>> selectedItems = treeTableView.getSelectionModel().getSelectedItems();
		for (TreeItem<Object> selectedItem : selectedItems) {
			Object selectedObject = selectedItem.getValue();

			if (selectedObject instanceof ILiBuildingEltType) {
				buildingEltTypeCandidateList.add((ILiBuildingEltType) selectedObject);
			} else if (selectedObject instanceof ILiBuildingEltFamily) {
				buildingEltFamilyCandidateList.add((ILiBuildingEltFamily) selectedObject);
			}
		}

		CoconBimMainController.singleton().showBuildingElementsExporter(buildingEltTypeCandidateList, buildingEltFamilyCandidateList);
		CoconFxUtils.closeJDialog(swingDialog);
	}

	@FXML
	private void fx_importButton_onAction(ActionEvent event) {

		if (CoconBimMainController.isAvailable(true) == false)
			return;

		FileChooser fileChooser = new FileChooser();
		String initialDir = CoconBimMainController.getPreferences().getLastBuildingEltImportExportPath();
		// The last import/export directory is reused when one is stored; a failure while setting
		// it is printed and the chooser opens at its default location.
		if (initialDir != null && initialDir.length() > 0) {
			try {
				fileChooser.setInitialDirectory(new File(initialDir));
			} catch (Exception ex) {
				System.out.println("fx_importButton_onAction" + ex);
			}
		}

		FileChooser.ExtensionFilter extFilter = //
				new FileChooser.ExtensionFilter(CoconResources.getString("Library.buildingEltTypeChooser.xmlExportFileExtension"), "*.cbex");
		fileChooser.getExtensionFilters().add(extFilter);

		try {
			// The target family is captured before the file dialog opens, from the family
			// remembered by the latest selection.
			ILiBuildingEltFamily importationFamily = selectedFamily;

			File file = fileChooser.showOpenDialog(new Stage());
			// The extension check ignores case, so "LIB.CBEX" passes; a cancelled dialog returns
			// null and nothing happens.
			if (file != null && file.isFile() && file.getName().toLowerCase().endsWith(".cbex") == true) {

				// The importer receives this property through the main controller and flips it
				// when done.
				SimpleBooleanProperty isImportFinished = new SimpleBooleanProperty(false);
				CoconBimMainController.singleton().setIsImportFinish(isImportFinished);

				CoconBimMainController.singleton().showBuildingElementsImporter(file, importationFamily);

				// Stores the file's parent directory as the starting point for the next import or
				// export.
				CoconBimMainController.getPreferences().setLastBuildingEltImportExportPath(file.getParent());

				// The listener is attached only after showBuildingElementsImporter returns, so it
				// reacts to changes made after that call by rebuilding the tree and disabling
				// every action button.
				isImportFinished.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
						resetTree();
						setDisabledButtons(true);
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Recomputes the selection state on each click. Select and docx export need a type row; delete
	 * needs a type or a remembered family; new family, new type and import need a family row. A
	 * double click on a type opens the editor.
	 */
	@FXML
	private void fx_treeTableView_onMouseClicked(MouseEvent event) {
		selectedType = null;
		Object selectedObject = null;

		BuildingEltTypeChooserTreeItem selectedTreeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
		if (selectedTreeItem != null) {
			selectedObject = selectedTreeItem.getValue();
			if (selectedObject instanceof ILiBuildingEltType) {
				selectedType = (ILiBuildingEltType) selectedObject;
			} else if (selectedObject instanceof ILiBuildingEltFamily) {
				selectedFamily = (ILiBuildingEltFamily) selectedObject;
			}
		}

		// Each selection gets a fresh EditingBuildingEltType wrapper, and the read-only
		// composition pane shows it.
		EditingBuildingEltType editingBuildingEltType = (selectedType != null ? new EditingBuildingEltType(selectedType) : null);
		compositionPaneController.setEditingBuildingEltType(editingBuildingEltType);

		selectButton.setDisable(selectedType == null);
		docxExportButton.setDisable(selectedType == null);
		deleteButton.setDisable((selectedType == null && selectedFamily == null));
		newFamilyButton.setDisable((selectedObject instanceof ILiBuildingEltFamily) ? false : true);
		newTypeButton.setDisable((selectedObject instanceof ILiBuildingEltFamily) ? false : true);
		importButton.setDisable((selectedObject instanceof ILiBuildingEltFamily) ? false : true);

		if (event.getClickCount() > 1 && selectedType != null) {// Double click.
			internal_editType(selectedType, selectedTreeItem);
		}

	}

	/**
	 * Updates the selection state exactly like the mouse handler, then dispatches shortcuts: copy,
	 * paste, cut/delete/backspace, Ctrl+D duplicate and undo.
	 */
	@FXML
	private void fx_treeTableView_onKeyPressed(KeyEvent event) {
		selectedType = null;
		Object selectedObject = null;

		BuildingEltTypeChooserTreeItem selectedTreeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
		if (selectedTreeItem != null) {
			selectedObject = selectedTreeItem.getValue();
			if (selectedObject instanceof ILiBuildingEltType) {
				selectedType = (ILiBuildingEltType) selectedObject;
			} else if (selectedObject instanceof ILiBuildingEltFamily) {
				selectedFamily = (ILiBuildingEltFamily) selectedObject;
			}
		}

		EditingBuildingEltType editingBuildingEltType = (selectedType != null ? new EditingBuildingEltType(selectedType) : null);
		compositionPaneController.setEditingBuildingEltType(editingBuildingEltType);

		selectButton.setDisable(selectedType == null);
		docxExportButton.setDisable(selectedType == null);
		deleteButton.setDisable((selectedType == null && selectedFamily == null));
		newFamilyButton.setDisable((selectedObject instanceof ILiBuildingEltFamily) ? false : true);
		newTypeButton.setDisable((selectedObject instanceof ILiBuildingEltFamily) ? false : true);
		importButton.setDisable((selectedObject instanceof ILiBuildingEltFamily) ? false : true);

		if (CoconFxUtils.CTRL_C.match(event) || CoconFxUtils.META_C.match(event) || event.getCode().equals(KeyCode.COPY)) {

			// Copy stores both the type and its tree item on the main controller, which paste
			// later reads.
			if (selectedObject != null && selectedObject instanceof ILiBuildingEltType)
				CoconBimMainController.singleton().setCopyPasteBuildingEltTypeChooser(selectedObject, selectedTreeItem);

		} else if (CoconFxUtils.CTRL_V.match(event) || CoconFxUtils.META_V.match(event) || event.getCode().equals(KeyCode.PASTE) || event.getCode().equals(KeyCode.PASTE)) {
			Object toPasteObject = CoconBimMainController.singleton().getCopyPasteBuildingEltTypeChooserObject();
			BuildingEltTypeChooserTreeItem toPasteTreeItem = CoconBimMainController.singleton().getCopyPasteBuildingEltTypeChooserTreeItem();
			// Paste duplicates the stored type into the parent of the stored tree item, i.e. its
			// original family, not the currently selected row.
			if (toPasteObject != null && toPasteTreeItem != null)
				internal_duplicateType((LiBuildingEltType) toPasteObject, toPasteTreeItem);
		} else if (CoconFxUtils.CTRL_X.match(event) || CoconFxUtils.META_X.match(event) || event.getCode().equals(KeyCode.DELETE) || event.getCode().equals(KeyCode.BACK_SPACE)) {

			// The selection is copied into a separate list first, because deleting items from the
			// tree changes the live selection list during iteration.
			List<BuildingEltTypeChooserTreeItem> selectedItemsList = new ArrayList<>();
			for (TreeItem<Object> item : treeTableView.getSelectionModel().getSelectedItems()) {
				BuildingEltTypeChooserTreeItem selectedItem = (BuildingEltTypeChooserTreeItem) item;
				if (selectedItem != null)
					selectedItemsList.add(selectedItem);
			}

			// Each item gets its own confirmation dialog; declining one leaves the others to be
			// processed.
			for (BuildingEltTypeChooserTreeItem treeItem : selectedItemsList) {
				Object selectedItemObject = treeItem.getValue();
				if (selectedItemObject instanceof ILiBuildingEltType) {
					action_deleteType((ILiBuildingEltType) selectedItemObject, treeItem);
				} else if (selectedItemObject instanceof ILiBuildingEltFamily) {
					action_deleteFamily((ILiBuildingEltFamily) selectedItemObject, treeItem);
				}
			}
		} else if (CoconFxUtils.CTRL_D.match(event)) {
			List<BuildingEltTypeChooserTreeItem> selectedItemsList = new ArrayList<>();
			for (TreeItem<Object> item : treeTableView.getSelectionModel().getSelectedItems()) {
				BuildingEltTypeChooserTreeItem selectedItem = (BuildingEltTypeChooserTreeItem) item;
				if (selectedItem != null)
					selectedItemsList.add(selectedItem);
			}

			for (BuildingEltTypeChooserTreeItem treeItem : selectedItemsList) {
				// Only concrete LiBuildingEltType values are duplicated, because its copy
				// constructor takes that class.
				if (treeItem.getValue() == null || !(treeItem.getValue() instanceof LiBuildingEltType))
					continue;
				LiBuildingEltType selectedItemObject = (LiBuildingEltType) treeItem.getValue();
				internal_duplicateType(selectedItemObject, treeItem);
			}
		} else if (CoconFxUtils.CTRL_Z.match(event) || CoconFxUtils.META_Z.match(event) || event.getCode().equals(KeyCode.UNDO)) {
			// Undo only acts when a change store was provided through init_setContext.
			if (coconModelChangesStore != null)
				coconModelChangesStore.cancelLastAppliedChange();
		}

	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;

	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	/**
	 * Stores the change context and clears the project item. The tree is then built on the FX
	 * thread: the select button shows only with a project item, and without one the cancel button
	 * is relabelled "Fermer".
	 */
	public void init_setContext(CoconModelChangesStore coconModelChangesStore, char variantLetter) {
		this.coconModelChangesStore = coconModelChangesStore;

		this.projectTreeItem = null;
		this.variantLetter = variantLetter;

		Runnable fxRunnable = new Runnable() {
			@Override
			public void run() {

				selectButton.setVisible(projectTreeItem != null);
				if (projectTreeItem == null) {
					cancelButton.setText("Fermer");
				}

				ClassInterface ifcElementOrType = (projectTreeItem != null ? projectTreeItem.getIfcClass() : null);

				ILiBuildingEltType initiallySelectedType = null;
				if (projectTreeItem != null) {
					// The initial selection comes from the project item's current type for this
					// variant, used only when the search found a building element type.
					TypeSearchResult typeSearchResult = projectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter);
					if (typeSearchResult.isFound() && typeSearchResult.isBuildingEltType()) {
						initiallySelectedType = (ILiBuildingEltType) typeSearchResult.getAssignableType();
					}
				}

				initializeTreeView(initiallySelectedType, ifcElementOrType);
			}
		};

		CoconFxUtils.runInFxThread(fxRunnable, null);
	}

	/**
	 * Asks for confirmation, then deletes the family through Cocon.singleton(). A non-null message
	 * means the deletion was refused and is shown; on success the item is removed from its parent,
	 * so the tree mirrors the library.
	 */
	protected void action_deleteFamily(ILiBuildingEltFamily family, BuildingEltTypeChooserTreeItem typeTreeItem) {

		String text = CoconResources.getString("Library.buildingEltTypeChooser.deleteFamily.confirmDialog.text");
		String title = CoconResources.getString("Library.buildingEltTypeChooser.deleteFamily.confirmDialog.title");

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText(text);
		alert.setTitle(title);
		alert.setHeaderText(null);
		Optional<ButtonType> result = alert.showAndWait();

		// Anything other than OK leaves the family untouched.
		if (result.get() == ButtonType.OK) {
			ICoMsg msg = Cocon.singleton().deleteObject(family);
			if (msg != null) {
				CoconFxUtils.displayMsgInAlertDialog(msg, null);
			} else {
				BuildingEltTypeChooserTreeItem parentItem = (BuildingEltTypeChooserTreeItem) typeTreeItem.getParent();
				if (parentItem != null) {
					parentItem.getInternalChildren().remove(typeTreeItem);
				}
			}

		}
		// Runs whatever the answer, so the host dialog comes back above other windows after the
		// alert closes.
		swingDialog.toFront();

	}

	/**
	 * Same confirm-then-delete flow as for families. Here the library deletion is attempted only
	 * when the item's parent is a BuildingEltTypeChooserTreeItem; otherwise a diagnostic is
	 * printed and nothing is deleted.
	 */
	protected void action_deleteType(ILiBuildingEltType type, BuildingEltTypeChooserTreeItem typeTreeItem) {

		String text = CoconResources.getString("Library.buildingEltTypeChooser.deleteType.confirmDialog.text");
		String title = CoconResources.getString("Library.buildingEltTypeChooser.deleteType.confirmDialog.title");

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText(text);
		alert.setTitle(title);
		alert.setHeaderText(null);
		// A null owner leaves the alert without an owner window.
		alert.initOwner(null);
		Optional<ButtonType> result = alert.showAndWait();

		if (result.get() == ButtonType.OK) {
			TreeItem<Object> parent = typeTreeItem.getParent();
			if (parent != null && parent instanceof BuildingEltTypeChooserTreeItem) {
				BuildingEltTypeChooserTreeItem parentItem = (BuildingEltTypeChooserTreeItem) typeTreeItem.getParent();
				ICoMsg msg = Cocon.singleton().deleteObject(type);
				if (msg != null) {
					CoconFxUtils.displayMsgInAlertDialog(msg, null);
				} else {
					if (parentItem != null && parentItem.getInternalChildren() != null)
						parentItem.getInternalChildren().remove(typeTreeItem);
				}
			} else {
				System.err.println("action_deleteType problem - type:" + type + " BuildingEltTypeChooserTreeItem" + typeTreeItem + " parent:" + parent);

			}
		}
		swingDialog.toFront();
	}

	/**
	 * Dispatches each item to the type or family deletion by its value, with one confirmation per
	 * item; three selected rows give three dialogs. Values of any other kind are skipped.
	 */
	protected void action_deleteSeveralElements(List<BuildingEltTypeChooserTreeItem> treeItemList) {
		for (BuildingEltTypeChooserTreeItem treeItem : treeItemList) {
			Object selectedObject = treeItem.getValue();
			if (selectedObject instanceof ILiBuildingEltType) {
				action_deleteType((ILiBuildingEltType) selectedObject, treeItem);
			} else if (selectedObject instanceof ILiBuildingEltFamily) {
				action_deleteFamily((ILiBuildingEltFamily) selectedObject, treeItem);
			}
		}

	}

	/**
	 * Copies the type with the LiBuildingEltType copy constructor and saves the copy. On success
	 * the copy is appended under the original's parent, and the parent is re-sorted. When no
	 * suitable parent exists, the copy is saved but only appears after a reset.
	 */
	protected void internal_duplicateType(LiBuildingEltType type, BuildingEltTypeChooserTreeItem typeTreeItem) {

		if (CoconBimMainController.isAvailable(true) == false)
			return;
		// The copy constructor builds the duplicate; its id and label handling live in
		// LiBuildingEltType.
		LiBuildingEltType newType = new LiBuildingEltType(type);

		ICoMsg msg = Cocon.singleton().saveObject(newType);
		if (msg != null) {
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
		} else {
			BuildingEltTypeChooserTreeItem newItem = new BuildingEltTypeChooserTreeItem(newType);
			if (typeTreeItem != null && typeTreeItem.getParent() != null && typeTreeItem.getParent() instanceof BuildingEltTypeChooserTreeItem) {
				BuildingEltTypeChooserTreeItem parentItem = (BuildingEltTypeChooserTreeItem) typeTreeItem.getParent();
				parentItem.getInternalChildren().add(newItem);
				parentItem.sortInternalChildren();
			}
		}
	}

	/**
	 * Opens the multi-rename tool; its listener ignores the result, so nothing in this tree is
	 * refreshed afterwards.
	 */
	protected void internal_renameMultiType(List<ILiBuildingEltType> types) {

		CoconBimMainController.singleton().showRenameMulti(types, new IEditionResultListener() {

			@Override
			public void editionEnded(EEditionResult editionResult, Object editedObject) {
			}
		});

	}

	/**
	 * Opens the type editor; on SAVED, the tree item and composition pane are refreshed so they
	 * show the edited data.
	 */
	protected void internal_editType(ILiBuildingEltType type, BuildingEltTypeChooserTreeItem typeTreeItem) {

		CoconBimMainController.singleton().showBuildingEltTypeEditor(type, new IEditionResultListener() {

			@Override
			public void editionEnded(EEditionResult editionResult, Object editedObject) {
				if (EEditionResult.SAVED.equals(editionResult)) {
					Object value = typeTreeItem.getValue();
					// Setting null and then the same value makes the item's value property fire a
					// change even though the object is unchanged, which makes cells redraw with
					// the edited data.
					typeTreeItem.setValue(null);
					typeTreeItem.setValue(value);
					compositionPaneController.synchronizeGuiWithCurrentEditingBuildingEltType();
				}

			}
		});

	}

	/**
	 * Creates an unsaved type with a random unique id, the default label and the given family; the
	 * editor does the saving, and the tree item is only added once it reports SAVED.
	 */
	protected void internal_createNewType(ILiBuildingEltFamily family, BuildingEltTypeChooserTreeItem parentFamilyTreeItem) {

		ILiBuildingEltType newType = new LiBuildingEltType(CoUniqueId.randomUniqueId());
		newType.setLabel(CoconResources.getString("BuildingEltTypeChooserController.newElementLabel"));
		newType.setBuildingEltFamily(family);

		showBuildingEltTypeEditorForNewType(newType, parentFamilyTreeItem);
	}

	/**
	 * Shows the modal family dialog and returns the family it produced, or null when it was
	 * cancelled; the caller saves it.
	 */
	protected ILiBuildingEltFamily internal_createNewFamily(ILiBuildingEltFamily parentFamily, BuildingEltTypeChooserTreeItem parentFamilyTreeItem) {
		ILiBuildingEltFamily newFamily = null;

		BuildingFamilyDialog newBuildingFamilyDialog = new BuildingFamilyDialog(parentFamily);
		Optional<ILiBuildingEltFamily> result = newBuildingFamilyDialog.showAndWait();
		if (result.isPresent())
			newFamily = result.get();
		return newFamily;
	}

	/**
	 * Opens the material/equipment replacement tool for the given types; its listener ignores the
	 * result.
	 */
	protected void internal_matEqtSrvReplacer(final List<ILiBuildingEltType> buildingEltTypeList) {
		CoconBimMainController.singleton().showMatEqtSrvReplacer(buildingEltTypeList, new IEditionResultListener() {

			@Override
			public void editionEnded(EEditionResult editionResult, Object editedObject) {
			}
		});
	}

	/**
	 * On SAVED, looks for an existing child holding the new type, which avoids a second row. A
	 * found item is refreshed by resetting its value; otherwise a new item is added. The parent is
	 * then sorted and the row selected. Whatever the result, the parent family item is refreshed
	 * and expanded.
	 */
	protected void showBuildingEltTypeEditorForNewType(ILiBuildingEltType newType, final BuildingEltTypeChooserTreeItem parentFamilyTreeItem) {

		CoconBimMainController.singleton().showBuildingEltTypeEditor(newType, new IEditionResultListener() {

			@Override
			public void editionEnded(EEditionResult editionResult, Object editedObject) {
				if (EEditionResult.SAVED.equals(editionResult)) {

					BuildingEltTypeChooserTreeItem newTypeTreeItem = null;
					ObservableList<TreeItem<Object>> parentFamilyChildren = parentFamilyTreeItem.getInternalChildren();

					// Searches the unfiltered internal children, so a type hidden by the search
					// filter is still found.
					for (TreeItem<Object> tio : parentFamilyChildren) {
						if (newType.equals(tio.getValue())) {
							newTypeTreeItem = (BuildingEltTypeChooserTreeItem) tio;
							break;
						}
					}

					if (newTypeTreeItem == null) {
						newTypeTreeItem = new BuildingEltTypeChooserTreeItem(newType);
						parentFamilyChildren.add(newTypeTreeItem);
					} else {
						newTypeTreeItem.setValue(null);
						newTypeTreeItem.setValue(newType);
					}

					parentFamilyTreeItem.sortInternalChildren();
					treeTableView.getSelectionModel().select(newTypeTreeItem);

				}
				Object value = parentFamilyTreeItem.getValue();
				parentFamilyTreeItem.setValue(null);
				parentFamilyTreeItem.setValue(value);
				parentFamilyTreeItem.setExpanded(true);
			}
		});

	}

	@FXML
	public void fx_deleteButton_onAction() {
		// Null entries can appear in the selection list and are skipped.
		List<BuildingEltTypeChooserTreeItem> selectedItemsList = new ArrayList<>();
		for (TreeItem<Object> item : treeTableView.getSelectionModel().getSelectedItems()) {
			BuildingEltTypeChooserTreeItem selectedTreeItem = (BuildingEltTypeChooserTreeItem) item;
			if (selectedTreeItem != null)
				selectedItemsList.add(selectedTreeItem);
		}

		if (!selectedItemsList.isEmpty()) {
			action_deleteSeveralElements(selectedItemsList);
		}

	}

	@FXML
	public void fx_renameButton_onAction() {
		BuildingEltTypeChooserTreeItem selectedTreeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();

		if (selectedTreeItem != null) {
			Object selectedObject = selectedTreeItem.getValue();
			final boolean isFamily = (selectedObject instanceof ILiBuildingEltFamily);
			final boolean isType = (selectedObject instanceof ILiBuildingEltType);
		}
	}

	/**
	 * Creates a type only when the selected row is a family; any other selection does nothing.
	 */
	@FXML
	public void fx_newTypeButton_onAction() {

		if (CoconBimMainController.isAvailable(true) == false)
			return;

		BuildingEltTypeChooserTreeItem selectedTreeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();

		if (selectedTreeItem != null) {
			Object selectedObject = selectedTreeItem.getValue();
			if (selectedObject instanceof ILiBuildingEltFamily) {
				ILiBuildingEltFamily family = (ILiBuildingEltFamily) selectedObject;
				internal_createNewType(family, selectedTreeItem);
			}
		}
	}

	/**
	 * Creates a sub-family under the selected family. It is saved only when it has a non-empty
	 * label; on success it is appended to the selected item. The tree is then rebuilt in every
	 * case, which drops the selection, so all action buttons are disabled.
	 */
	@FXML
	public void fx_newFamilyButton_onAction() {
		if (CoconBimMainController.isAvailable(true) == false)
			return;

		BuildingEltTypeChooserTreeItem selectedTreeItem = (BuildingEltTypeChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
		ILiBuildingEltFamily family = null;
		if (selectedTreeItem != null) {
			Object selectedObject = selectedTreeItem.getValue();
			if (selectedObject instanceof ILiBuildingEltFamily) {
				family = (ILiBuildingEltFamily) selectedObject;

			}
		}

		BuildingEltTypeChooserTreeItem newItem = null;
		if (family != null) {

			ILiBuildingEltFamily newFamily = internal_createNewFamily(family, selectedTreeItem);
			if (newFamily != null && newFamily.getLabel() != null && newFamily.getLabel().length() > 0) {
				ICoMsg msg = Cocon.singleton().saveObject(newFamily);
				if (msg != null) {
					CoconFxUtils.displayMsgInAlertDialog(msg, null);
				} else {
					newItem = new BuildingEltTypeChooserTreeItem(newFamily);
					selectedTreeItem.getInternalChildren().add(newItem);
				}

			} else
				System.out.println("fx_newFamilyButton_onAction - Sauvegarde famille impossible");
		}
		resetTree();
		setDisabledButtons(true);
	}

	/**
	 * Rebuilds the tree and disables the action buttons, because the rebuild loses the selection.
	 */
	@FXML
	public void fx_resetButton_onAction() {
		resetTree();
		setDisabledButtons(true);
	}

	/**
	 * Sets all six action buttons to the same disabled state; the click and key handlers re-enable
	 * them selectively.
	 */
	private void setDisabledButtons(boolean value) {
		selectButton.setDisable(value);
		docxExportButton.setDisable(value);
		deleteButton.setDisable(value);
		newFamilyButton.setDisable(value);
		newTypeButton.setDisable(value);
		importButton.setDisable(value);

	}

	/**
	 * Snapshots expansion, clears the root, forgets the remembered expanded families, then
	 * rebuilds with no IFC filter and no initial selection. Since the set is cleared first,
	 * reExpandTree inside initializeTreeView has nothing to expand, and the IFC filter chosen
	 * through init_setContext no longer applies.
	 */
	public void resetTree() {
		try {

			saveTreeViewDisplayStatus();

			// On élimine les fils de la racine
			rootNode.getInternalChildren().clear();

			CoconBimMainController.clearExpandedBuildingEltSet();
			initializeTreeView(null, null);
		} catch (Exception e) {
			System.out.println("BuildingEltTypeChooserController - resetTree:");
			e.printStackTrace();
		}
	}

	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}

	/**
	 * Déplace un type vers une autre famille, avec confirmation si la classe de regroupement change.
	 * 
	 * @param type
	 *            : l'élément qui se déplace
	 * @param typeTreeChooserItem
	 * @param targetFamily
	 *            : la famille objet de cible du déplacement
	 */
	protected void internal_moveType(ILiBuildingEltType type, BuildingEltTypeChooserTreeItem typeTreeChooserItem, ILiBuildingEltFamily targetFamily) {

		// If the grouping class differs between the type and the target family, the user confirms
		// a message showing the old and new class; declining cancels the move.
		EGroupingClassName typeClassname = type.getClassName();
		EGroupingClassName targetClassname = targetFamily.getBuildingEltClassName();

		boolean doChange = true;
		if (!typeClassname.equals(targetClassname)) {
			String message = CoconResources.getString("BuildingEltTypeChooserMainCell.ifcTypeModificationMsg.txt");
			message += ": " + typeClassname;
			message += "  => :" + targetClassname;
			message += "\n" + CoconResources.getString("BuildingEltTypeChooserMainCell.ifcTypeModificationConfirmation.txt");

			String title = CoconResources.getString("BuildingEltTypeChooserMainCell.ifcTypeModificationTitle.txt");
			Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setContentText(message);
			alert.setTitle(title);
			alert.setHeaderText(null);
			Optional<ButtonType> result = alert.showAndWait();

			if (result.get() != ButtonType.OK) {
				doChange = false;
			}
		}

		if (doChange) {

			// A target family that is not in the current tree gives null, which later skips adding
			// the moved type's new item.
			BuildingEltTypeChooserTreeItem targetFamilyTreeItem = getTreeItemForObject(targetFamily);

			// Records the target family on the main controller before the type's family is changed
			// and saved.
			CoconBimMainController.singleton().setLastMoveToBuildingEltFamilyTarget(targetFamily);

			type.setBuildingEltFamily(targetFamily);

			// A non-null message means the save failed; the message is shown and the tree items
			// are left untouched.
			ICoMsg msg = Cocon.singleton().saveObject(type);

			if (msg != null) {
				CoconFxUtils.displayMsgInAlertDialog(msg, null);
			} else if (typeTreeChooserItem != null) {
				// On success, the given item is detached from its parent and a new item for the
				// type is added under the target family, which is then re-sorted.
				BuildingEltTypeChooserTreeItem parentItem = (BuildingEltTypeChooserTreeItem) typeTreeChooserItem.getParent();
				if (parentItem != null) {
					parentItem.getInternalChildren().remove(typeTreeChooserItem);
				}

				if (targetFamilyTreeItem != null) {
					targetFamilyTreeItem.getInternalChildren().add(new BuildingEltTypeChooserTreeItem(type));
					targetFamilyTreeItem.sortInternalChildren();
				}
			}
		}
	}

	/**
	 * Collects the current selection as BuildingEltTypeChooserTreeItem instances, skipping nulls,
	 * into a new list.
	 */
	public List<BuildingEltTypeChooserTreeItem> getSelectedItemsList() {
		List<BuildingEltTypeChooserTreeItem> selectedItemsList = new ArrayList<>();
		for (TreeItem<Object> item : treeTableView.getSelectionModel().getSelectedItems()) {
			BuildingEltTypeChooserTreeItem selectedItem = (BuildingEltTypeChooserTreeItem) item;
			if (selectedItem != null)
				selectedItemsList.add(selectedItem);
		}
		return selectedItemsList;
	}

	/**
	 * Sélectionne et fait défiler jusqu'au type donné.
	 * 
	 * @param showAlert
	 *            : avertit si l'élément n'est pas visible dans l'arbre
	 */
	public void selectBuildingElt(ILiBuildingEltType buildingElt, boolean showAlert) {
		try {
			BuildingEltTypeChooserTreeItem rootItem = (BuildingEltTypeChooserTreeItem) treeTableView.getRoot();
			if (rootItem != null) {
				// Looks up the type's item, then opens all its ancestors so the row can become
				// visible.
				BuildingEltTypeChooserTreeItem item = rootItem.getTreeItemForType(buildingElt);

				if (item != null) {
					item.expandAndPropagateToAncestors();

					// A negative row index after expansion means the item is still not displayed,
					// for example because the search filter hides it; the warning is then shown
					// through Swing.
					if (showAlert && treeTableView.getRow(item) < 0) {
						// JOptionPane is shown through SwingUtilities.invokeLater so it runs on
						// the Swing event thread rather than the FX thread.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(null, //
										CoconResources.getString("LibraryChooser.notVisibleItem.contentText"), //
										CoconResources.getString("LibraryChooser.notVisibleItem.title"), //
										JOptionPane.WARNING_MESSAGE);
							}
						});
					}

					// Clearing first leaves the given type as the only selected row, even in
					// multiple-selection mode.
					treeTableView.getSelectionModel().clearSelection();
					treeTableView.getSelectionModel().select(item);

					// Scrolls so the selected row sits three rows below the top: index 10 scrolls
					// to 7, while index 2 scrolls to 2 itself.
					if (treeTableView.getSelectionModel().getSelectedIndex() >= 3) {
						treeTableView.scrollTo(treeTableView.getSelectionModel().getSelectedIndex() - 3);
					} else {
						treeTableView.scrollTo(treeTableView.getSelectionModel().getSelectedIndex());
					}
				}
			}
		} catch (Exception e) {
			System.out.println("EXCEPTION BuildingEltTypeChooserController - selectBuildingElt:" + e);
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {

	}

}
