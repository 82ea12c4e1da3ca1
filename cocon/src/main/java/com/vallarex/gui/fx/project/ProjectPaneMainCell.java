/*
 * Renders one row of the project tree table and acts on the model object behind it. updateItem
 * stores the row's ProjectTreeItem in currentProjectTreeItem, picks a header CSS class and an
 * orange missing-data marker from the value's type, and shows a type label, a name label and a
 * menu button. The menu is cleared and rebuilt whenever the button's showing state changes, with
 * entries chosen by the value's type. Its handlers rename objects, set the RS2E contributor,
 * create sites, buildings, zones and storeys, or open panes through the CoconBimMainController
 * singleton. Model edits are wrapped in change objects and applied through the shared
 * CoconModelChangesStore, and the tree item is then force-refreshed.
 */
package com.vallarex.gui.fx.project;

import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcSpatialElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcZone;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.project.filter.ProjectFilterPaneController;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.BuildingElementsRootNode;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.EquipmentsByClassNode;
import com.vallarex.gui.model.project.EquipmentsRootNode;
import com.vallarex.gui.model.project.NewSpatialNodeChildModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceFamilyNode;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.SpatialByClassNode;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoServiceInstanceCreationEditionChange;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcBuilding;
import com.vallarex.xfc.XfcBuildingStorey;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcProject;
import com.vallarex.xfc.XfcSite;
import com.vallarex.xfc.XfcZone;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * The table reuses one cell for many rows over time. The menu handlers therefore read
 * currentProjectTreeItem when they run, while values such as activeCoconModel are captured when
 * the menu is built.
 */
@SuppressWarnings("java:S110")
public class ProjectPaneMainCell extends TreeTableCell<Object, String> {

	/**
	 * Tree item of the row this cell shows now. Every updateItem call resets it, it is null for
	 * rows without a tree item, and the menu, tooltip and edit code all read it.
	 */
	private ProjectTreeItem currentProjectTreeItem ;
	/**
	 * Graphic shown outside editing: the type and name labels on the left and the menu button
	 * anchored to the right edge. startEdit swaps it for the text field and cancelEdit puts it
	 * back.
	 */
	private AnchorPane cellContentPane = null ;
	private Label typeLabel = null ;
	private Label nameLabel = null ;
	private TextField nameTextField = null ;
	private ContextMenuButton contextMenuButton = null;
	/**
	 * updateItem removes all four header classes before adding at most one. A reused cell
	 * therefore never keeps the header style of the row it showed before.
	 */
	private String cssHeader1ClassName = "project-pane-cell-header1" ;
	private String cssHeader2ClassName = "project-pane-cell-header2" ;
	private String cssHeader3ClassName = "project-pane-cell-header3" ;
	private String cssHeader4ClassName = "project-pane-cell-header4" ;
	/**
	 * Store passed in by whoever creates the cell. Every change object built here is applied
	 * through it, and it is handed on to the creation panes opened from the menu.
	 */
	private CoconModelChangesStore coconModelChangesStore ;
	/**
	 * The text field's action handler sets this to true and back to false within the same call.
	 * The focus listener cancels editing only while it is true, and startEdit resets it to false
	 * on each edit.
	 */
	private boolean pleaseDontCallCancelNow = false ;
	/**
	 * Built once in the constructor and registered on the content pane by each non-empty
	 * updateItem call. It handles hover tooltips and right-click menus.
	 */
	private EventHandler<MouseEvent> cellMouseEventHandler ;

	/**
	 * Builds the fixed widgets once. Everything that depends on the row is filled in later by
	 * updateItem.
	 */
	public ProjectPaneMainCell(CoconModelChangesStore coconModelChangesStore) {
		super() ;
		this.coconModelChangesStore = coconModelChangesStore;
		cellContentPane = new AnchorPane();
		//label
		HBox labelBox = new HBox();
		labelBox.setSpacing(2);
		typeLabel = new Label();
		typeLabel.setLayoutX(10) ;
		typeLabel.setLayoutY(10) ;
		typeLabel.getStyleClass().add("ProjectPaneMainCell-typeLabel") ;
		nameLabel = new Label();
		labelBox.getChildren().addAll(typeLabel, nameLabel) ;
		//
		contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true) ;
		contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false) ;
		// Fires both when the menu opens and when it closes, so the entries are rebuilt from the
		// row as it is at that moment.
		contextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				fillContextMenu() ;
			}
		});
		//
		cellContentPane.getChildren().addAll(labelBox, contextMenuButton);
		// Only a right anchor is set, which keeps the menu button against the cell's right edge as
		// the column is resized.
		AnchorPane.setRightAnchor(contextMenuButton, 0.0) ;

		// Registered for every mouse event type. A mouse-entered event builds the tooltip lazily,
		// so it reflects the current data. Any other event carrying the secondary button opens the
		// same menu as the button, since no separate context menu is set on the cell.
		cellMouseEventHandler = new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				if (event.getEventType().equals(MouseEvent.MOUSE_ENTERED)) {
					setTooltipShortDescription() ;
				} else if (MouseButton.SECONDARY.equals(event.getButton())) {
					contextMenuButton.show() ;
					contextMenuButton.fire();
				}
			}
		};
	}

	/**
	 * Decides whether the menu button is enabled. It returns true for the model root, IFC
	 * elements, type-object groups, service families and service instances. For spatial nodes it
	 * returns true when the node is a building or a site, or when the item may hold by-class
	 * children. It returns false for a null item and for every other value.
	 */
	private boolean hasContextMenu() {
		if (currentProjectTreeItem == null) {
			return false ;
		}
		Object value = currentProjectTreeItem.getValue() ;
		if (value instanceof CoconModel) {
			return true ;

		} else if ((value instanceof IfcElement)
				|| (value instanceof SpatialByClassAndTypeObjectNode)) {
			return true ;

		} else if ((value instanceof ServiceFamilyNode)
				|| (value instanceof ServiceInstance)) {
			return true ;

		} else if (value instanceof SpatialNode) {
			SpatialNode spatialNode = (SpatialNode) value ;
			IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement() ;
			if (spatialStructureElement instanceof IfcBuilding) {
				return true ;
			}
			if (spatialStructureElement instanceof IfcSite) {
				return true ;
			}

			// Spatial nodes that are neither a site nor a building, such as storeys, get a menu
			// only when the tree item accepts by-class children.
			if (currentProjectTreeItem.canHaveSpatialByClassNodeChildren()) {
				return true ;
			}
		}

		return false ;
	}

	/**
	 * Clears the menu and fills it again for the current row. The instanceof branches are tested
	 * in order, so a value matching an earlier branch never reaches a later one. The model and its
	 * IfcModel are read once here and captured by the handlers created below.
	 */
	private void fillContextMenu() {
		CoconBimMainController mainController = CoconBimMainController.singleton();
		contextMenuButton.getItems().clear();
		if (currentProjectTreeItem == null) {
			return ;
		}
		CoconModel activeCoconModel = currentProjectTreeItem.getCoconModel() ;
		IfcModel ifcModel = activeCoconModel.getIfcModel() ;
		Object object = currentProjectTreeItem.getValue() ;
		// The model root gets a single entry, which opens the IFC project parameters pane for this
		// item and model.
		if (object instanceof CoconModel) {
			MenuItem menuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.menu.ifcProjectParameters", null);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					mainController.showIfcProjectPaneController(currentProjectTreeItem, activeCoconModel) ;
				}
			});

		} else if (object instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) object ;

			//Rename servicel/
			MenuItem renameMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.rename", null);
			renameMenuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent event) {
					// "?" pre-fills the dialog when the instance has no label.
					String name = "?" ;
					if (serviceInstance.getLabel() != null) {
						name = serviceInstance.getLabel() ;
					}
					TextInputDialog dialog = new TextInputDialog(name);
					dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
					dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));
					dialog.initModality(Modality.APPLICATION_MODAL);
					CoconFxUtils.setAlwayOnTop(dialog) ;
					Optional<String> result = dialog.showAndWait();
					// A cancelled dialog or empty input changes nothing. Otherwise modifyLabel
					// rebuilds the instance's data for every variant and applies it as a single
					// change.
					if (result.isPresent() && (result != null) && (result.get().length() > 0)) {
						ProjectPaneMainCell.this.modifyLabel(activeCoconModel, ifcModel, currentProjectTreeItem, result.get()) ;
					}
				}
			});

			// The first four contributor choices go through modifyContributeur and keep the
			// current quantities. The worksite choice builds its own creation data instead.
			Menu rs2eContributeurMenu = addMenu(contextMenuButton, "ProjectPaneMainCell.rs2eContributeurMenuItem", null);
			MenuItem materiauItem = new MenuItem(E_Rs2e_contributeur.MAT.toString(), new ImageView(Icons.MATERIAL));
			materiauItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					ProjectPaneMainCell.this.modifyContributeur(activeCoconModel, ifcModel, currentProjectTreeItem, E_Rs2e_contributeur.MAT) ;
				}
			});
			MenuItem equipementItem = new MenuItem(E_Rs2e_contributeur.EQT.toString(), new ImageView(Icons.EQUIPMENT));
			equipementItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					ProjectPaneMainCell.this.modifyContributeur(activeCoconModel, ifcModel, currentProjectTreeItem, E_Rs2e_contributeur.EQT) ;
				}
			});
			MenuItem energieItem = new MenuItem(E_Rs2e_contributeur.ENERGIE.toString(), new ImageView(Icons.ENERGY));
			energieItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					ProjectPaneMainCell.this.modifyContributeur(activeCoconModel, ifcModel, currentProjectTreeItem, E_Rs2e_contributeur.ENERGIE) ;
				}
			});
			MenuItem eauItem = new MenuItem(E_Rs2e_contributeur.EAU.toString(), new ImageView(Icons.WATER));
			eauItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					ProjectPaneMainCell.this.modifyContributeur(activeCoconModel, ifcModel, currentProjectTreeItem, E_Rs2e_contributeur.EAU) ;
				}
			});
			MenuItem chantierItem = new MenuItem(E_Rs2e_contributeur.CHANTIER.toString(), new ImageView(Icons.WORKSITE));
			chantierItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// The contributor is set directly on the instance before the change is built.
					// The creation data below then carries the same value.
					serviceInstance.setRs2eContributeur(E_Rs2e_contributeur.CHANTIER) ;

					List<ServiceInstanceData>	serviceInstanceCreationDataList = new ArrayList<>() ;
					String uuid = serviceInstance.getInstanceUuid() ;
					String unit = serviceInstance.getStdUnit() ;
					String comment = serviceInstance.getComnent() ;
					// Repliquer la quantité d'un variante en trois dans le contexte chantier
					for (Character variantLetter : currentProjectTreeItem.getVariantLetters()) {
						String idValue = null ;
						Map<Character, Float> localQtyMap = new LinkedHashMap<>() ;
						// Each variant gets its own one-entry map holding three times its original
						// measure. For example, variant 'A' with an original value of 2.5 gives
						// {A=7.5}.
						localQtyMap.put(variantLetter, currentProjectTreeItem.getMeasure(variantLetter).getOriginalValue() * 3) ;

						// When the variant has an applicable library type, that type's unique id
						// goes into the data. Otherwise the id stays null.
						TypeSearchResult ifcElementOrType = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter) ;
						if (ifcElementOrType != null) {
							idValue = ifcElementOrType.getAssignableType().getUniqueId().getIdValue();
						}

						// Unlike modifyProjectTreeItem, the label argument is null here, and the
						// record is tied to LCA phase A5 with the worksite contributor.
						ServiceInstanceData creationData = new ServiceInstanceData(
								serviceInstance.getServiceNomenclatureCode(),
								null,
								uuid,
								unit,
								comment,
								localQtyMap,
								idValue,
								E_Rs2e_contributeur.CHANTIER, 
								null, null, null,
								null, LcaPhase.INIES_A5) ;
						serviceInstanceCreationDataList.add(creationData);
					}
					// The records for all variants go into one change, which is applied through
					// the store before the row is refreshed.
					CoServiceInstanceCreationEditionChange creationEditionChange = 
							new CoServiceInstanceCreationEditionChange(coconModelChangesStore, activeCoconModel, currentProjectTreeItem.getSpatialNode(), serviceInstanceCreationDataList) ;
					coconModelChangesStore.applyChange(creationEditionChange);				
					
					currentProjectTreeItem.forceRefresh(true) ;
				}
			});
			rs2eContributeurMenu.getItems().addAll(materiauItem, equipementItem, energieItem, eauItem, chantierItem) ;

			contextMenuButton.getItems().add(new SeparatorMenuItem());


		} else if ((object instanceof IfcObject)
				|| (object instanceof SpatialByClassAndTypeObjectNode)) {

			// IFC objects and type-object groups share this branch. Their own entries come first,
			// then the three creation entries, a separator, 3D zoom and colour.
			List<CadObject> cadObjects = currentProjectTreeItem.getCadObjects() ;
			// The first CAD object only decides whether the zoom entry gets a handler. The handler
			// itself zooms to the whole list.
			CadObject firstCadObject = cadObjects.isEmpty() ? null : cadObjects.get(0) ;
			if (object instanceof SpatialByClassAndTypeObjectNode) {
				SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode) object ;
				IfcTypeObject ifcTypeObject = node.getTypeObject() ;
				// A group without a type object gets neither a rename entry nor its separator.
				if (ifcTypeObject != null) {
					//Rename type object/
					MenuItem menuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.rename", null);
					menuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override public void handle(ActionEvent event) {
							String name = "?" ;
							if (ifcTypeObject.getName() != null) {
								name = ifcTypeObject.getName().getDecodedValue() ;
							}
							TextInputDialog dialog = new TextInputDialog(name);
							dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
							dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));
							dialog.initModality(Modality.APPLICATION_MODAL);
							CoconFxUtils.setAlwayOnTop(dialog) ;
							Optional<String> result = dialog.showAndWait();
							if (result.isPresent() && (result != null) && (result.get().length() > 0)) {
								// The new name is written onto the type object itself, so every
								// element sharing that type shows it after the refresh.
								XfcTypeObject.setName(ifcTypeObject, result.get());
								currentProjectTreeItem.forceRefresh(true) ;
							}
						}
					});
					contextMenuButton.getItems().add(new SeparatorMenuItem());
				}
			} else if (object instanceof IfcObject) {
				IfcObject ifcObject = (IfcObject) object ;

				//Rename IfcObject/
				MenuItem renameMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.rename", null);
				renameMenuItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle(ActionEvent event) {
						String name = "?" ;
						if (ifcObject.getName() != null) {
							name = ifcObject.getName().getDecodedValue() ;
						}
						TextInputDialog dialog = new TextInputDialog(name);
						dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
						dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));
						dialog.initModality(Modality.APPLICATION_MODAL);
						CoconFxUtils.setAlwayOnTop(dialog) ;
						Optional<String> result = dialog.showAndWait();
						if (result.isPresent() && (result != null) && (result.get().length() > 0)) {
							XfcElement.setName(ifcObject, result.get());
							currentProjectTreeItem.forceRefresh(true) ;
						}
					}
				});

				// Unlike the service-instance branch, these choices write the contributor onto the
				// IFC object through setRs2eContributeur, which applies the resulting model
				// changes at once, and then refresh the row.
				Menu rs2eContributeurMenu = addMenu(contextMenuButton, "ProjectPaneMainCell.rs2eContributeurMenuItem", null);
				MenuItem materiauItem = new MenuItem(E_Rs2e_contributeur.MAT.toString(), new ImageView(Icons.MATERIAL));
				materiauItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						ProjectPaneMainCell.this.setRs2eContributeur(ifcModel, ifcObject, E_Rs2e_contributeur.MAT) ;
						currentProjectTreeItem.forceRefresh(true) ;
					}
				});
				MenuItem equipementItem = new MenuItem(E_Rs2e_contributeur.EQT.toString(), new ImageView(Icons.EQUIPMENT));
				equipementItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						ProjectPaneMainCell.this.setRs2eContributeur(ifcModel, ifcObject, E_Rs2e_contributeur.EQT) ;
						currentProjectTreeItem.forceRefresh(true) ;
					}
				});
				MenuItem energieItem = new MenuItem(E_Rs2e_contributeur.ENERGIE.toString(), new ImageView(Icons.ENERGY));
				energieItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						ProjectPaneMainCell.this.setRs2eContributeur(ifcModel, ifcObject, E_Rs2e_contributeur.ENERGIE) ;
						currentProjectTreeItem.forceRefresh(true) ;
					}
				});
				MenuItem eauItem = new MenuItem(E_Rs2e_contributeur.EAU.toString(), new ImageView(Icons.WATER));
				eauItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						ProjectPaneMainCell.this.setRs2eContributeur(ifcModel, ifcObject, E_Rs2e_contributeur.EAU) ;
						currentProjectTreeItem.forceRefresh(true) ;
					}
				});
				MenuItem chantierItem = new MenuItem(E_Rs2e_contributeur.CHANTIER.toString(), new ImageView(Icons.WORKSITE));
				chantierItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						ProjectPaneMainCell.this.setRs2eContributeur(ifcModel, ifcObject, E_Rs2e_contributeur.CHANTIER) ;
						currentProjectTreeItem.forceRefresh(true) ;
					}
				});
				rs2eContributeurMenu.getItems().addAll(materiauItem, equipementItem, energieItem, eauItem, chantierItem) ;

				contextMenuButton.getItems().add(new SeparatorMenuItem());

			} else if (object instanceof IfcElementType) {

			}

			// The creation panes opened by these entries receive the current tree item, so new
			// content is placed relative to this row.
			fillContextMenuWithEquipments(contextMenuButton) ;
			fillContextMenuWithBuildingElts(contextMenuButton) ;
			fillContextMenuWithServiceInstances(contextMenuButton) ;

			// SEPARATOR
			contextMenuButton.getItems().add(new SeparatorMenuItem());

			//ZOOM AUTOMATIC /3
			MenuItem menuItem3Dzoom = addMenuItem(contextMenuButton, "ProjectPaneMainCell.menu.zoomIn3D", Icons.AUTOMATIC_ZOOM);
			// With no CAD objects the zoom entry is still listed, but choosing it does nothing.
			if (firstCadObject != null) {
				menuItem3Dzoom.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						CoconBimMainController.singleton().getModelViewer().getWidget3d().zoomToFitObjects(cadObjects);
					}
				});
			}
			// COLORS
			Color currentColor = currentProjectTreeItem.getColor() ;
			ColorPicker colorPicker = new ColorPicker(currentColor);
			colorPicker.setStyle("-fx-color-label-visible: false ;");
			MenuItem colorMenuItem = new MenuItem(CoconResources.getString("ProjectPaneMainCell.menu.colorMenuItem"), colorPicker);
			colorMenuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					Color color = colorPicker.getValue();
					currentProjectTreeItem.set3DColor(color) ;
					currentProjectTreeItem.set2DColor(color) ;
					ProjectFilterPaneController filterPane = CoconBimMainController.singleton().getProjectFilterPaneController() ;
					if (filterPane != null) {
						filterPane.forceRefresh() ;
					}
				}
			});
			contextMenuButton.getItems().add(colorMenuItem);
		} else if (object instanceof ServiceFamilyNode) {
			// A service family gets one entry, which opens the new-service pane with a null second
			// argument and refreshes the row right after the call returns.
			MenuItem addServiceItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.menu.addService", null);
			addServiceItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					CoconBimMainController.singleton().showNewServiceInstancePane(currentProjectTreeItem, null,
							coconModelChangesStore);
					currentProjectTreeItem.forceRefresh(true);

				}
			});
		} else if (object instanceof SpatialNode) {
			// For a spatial node, site entries and building entries are added first, the building
			// ones only when a model is present. Then every node that is not a space gets storey
			// rename entries where they apply, followed by the three creation entries.
			SpatialNode spatialNode = (SpatialNode) object ;
			IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement() ;
			if (spatialStructureElement instanceof IfcSite) {
				IfcSite ifcSite = (IfcSite) spatialStructureElement ;
				// The site parameters entry and the entries to add a building or a site appear
				// only when the tree item has a model. Rename is offered in either case.
				if (activeCoconModel != null) {
					//DISPLAY SITE PARAM/1
					MenuItem displaySiteMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.sitePane", Icons.OPEN);
					displaySiteMenuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							CoconBimMainController.singleton().showCertificationsMainParametersPaneController(currentProjectTreeItem.getCoconModel()) ;
						}
					});
				}
				//Rename site /2
				MenuItem menuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.rename", null);
				menuItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle(ActionEvent event) {
						String name = "?" ;
						if (ifcSite.getName() != null) {
							name = ifcSite.getName().getDecodedValue() ;
						}
						TextInputDialog dialog = new TextInputDialog(name);
						dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
						dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));
						dialog.initModality(Modality.APPLICATION_MODAL);
						CoconFxUtils.setAlwayOnTop(dialog) ;
						Optional<String> result = dialog.showAndWait();
						if (result.isPresent() && (result != null) && (result.get().length() > 0)) {
							Rs2eUtils.setName(ifcSite, result.get());
							currentProjectTreeItem.forceRefresh(true) ;
						}
					}
				});
				// SEPARATOR
				contextMenuButton.getItems().add(new SeparatorMenuItem());

				if (activeCoconModel != null) {
					//Add building /3
					MenuItem newBuildingMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.addBuilding", Icons.CREATE);
					newBuildingMenuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override public void handle(ActionEvent event) {
							// Unlike zones and storeys, a building is created with no name dialog,
							// and its pane opens right away.
							ProjectPaneMainCell.this.createNewBuilding(spatialNode, ifcSite) ;
						}
					});
				}
				if (activeCoconModel != null) {
					//Add site /4
					MenuItem newSiteMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.addSite", Icons.CREATE);
					newSiteMenuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override public void handle(ActionEvent event) {
							ProjectPaneMainCell.this.createNewSite(spatialNode) ;
						}
					});
				}
			} // site/
			// All building entries, including rename, require a model on the tree item.
			if (activeCoconModel != null) {
				if (spatialStructureElement instanceof IfcBuilding) {
					IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement ;
					if (activeCoconModel != null) {
						//////DISPLAY BUILDING PARAM/1
						MenuItem displayBuildingMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.buildingPane", Icons.OPEN);
						displayBuildingMenuItem.setOnAction(new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent event) {
								CoconBimMainController.singleton().showCertificationsMainParametersPaneController(currentProjectTreeItem.getCoconModel()) ;
							}
						});
					}
					//Rename building /2
					MenuItem menuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.rename", null);
					menuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override public void handle(ActionEvent event) {
							String name = "?" ;
							if (ifcBuilding.getName() != null) {
								name = ifcBuilding.getName().getDecodedValue() ;
							} else {
								name = CoconResources.getString("IfcClass.IfcBuilding.SING") ;
								Rs2eUtils.setName(ifcBuilding, name);
							}
							TextInputDialog dialog = new TextInputDialog(name);
							dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
							dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));
							dialog.initModality(Modality.APPLICATION_MODAL);
							CoconFxUtils.setAlwayOnTop(dialog) ;
							Optional<String> result = dialog.showAndWait();
							if (result.isPresent() && (result != null) && (result.get().length() > 0)) {
								Rs2eUtils.setName(ifcBuilding, result.get());
								currentProjectTreeItem.forceRefresh(true) ;
							}
						}
					});
					// SEPARATOR
					contextMenuButton.getItems().add(new SeparatorMenuItem());
					//newZone
					MenuItem newZoneMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.addZone", Icons.CREATE);
					newZoneMenuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override public void handle(ActionEvent event) {
							// Zones and storeys are created under this building and recorded as
							// children of this spatial node.
							ProjectPaneMainCell.this.createNewZone(spatialNode, ifcBuilding) ;
						}
					});

					MenuItem newBuildingStoreyMenuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.addBuildingStorey", Icons.CREATE);
					newBuildingStoreyMenuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override public void handle(ActionEvent event) {
							ProjectPaneMainCell.this.createNewBuildingStorey(spatialNode, ifcBuilding) ;
						}
					});
				} //building/
			}
			// Spaces get no entries from this point on. Sites and buildings do reach it, so their
			// own entries are followed by the three creation entries.
			if (!(spatialStructureElement instanceof IfcSpace)) {
				if (spatialStructureElement instanceof IfcBuildingStorey) {
					IfcBuildingStorey ifcBuildingStorey = (IfcBuildingStorey) spatialStructureElement ;
					MenuItem menuItem = addMenuItem(contextMenuButton, "ProjectPaneMainCell.rename", null);
					menuItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override public void handle(ActionEvent event) {
							String name = "?" ;
							if (ifcBuildingStorey.getName() != null) {
								name = ifcBuildingStorey.getName().getDecodedValue() ;
							}
							TextInputDialog dialog = new TextInputDialog(name);
							dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
							dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));
							dialog.initModality(Modality.APPLICATION_MODAL);
							CoconFxUtils.setAlwayOnTop(dialog) ;
							Optional<String> result = dialog.showAndWait();
							if (result.isPresent() && (result != null) && (result.get().length() > 0)) {
								XfcBuildingStorey.setName(ifcBuildingStorey, result.get());
								currentProjectTreeItem.forceRefresh(true) ;
							}
						}
					});
					// SEPARATOR
					contextMenuButton.getItems().add(new SeparatorMenuItem());
				}
				fillContextMenuWithEquipments(contextMenuButton) ;
				fillContextMenuWithBuildingElts(contextMenuButton) ;
				fillContextMenuWithServiceInstances(contextMenuButton) ;
			}
		} //instanceof SpatialNode

	}

	/**
	 * Appends an entry that opens the new-equipment pane for the current row. The pane opens only
	 * when CoconBimMainController.isAvailable(true) returns true at click time.
	 */
	private void fillContextMenuWithEquipments(ContextMenuButton contextMenuButton) {
		MenuItem equipmentMenuItem = new MenuItem(CoconResources.getString("ProjectPaneMainCell.addEquipment"), new ImageView(Icons.CREATE)) ;
		contextMenuButton.getItems().add(equipmentMenuItem);
		equipmentMenuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)) {
					CoconBimMainController.singleton().showNewEquipmentPane(currentProjectTreeItem, coconModelChangesStore);
				}
			}
		});
	}

	/**
	 * Same pattern as the equipment entry, but it opens the new building-element pane.
	 */
	private void fillContextMenuWithBuildingElts(ContextMenuButton contextMenuButton) {
		MenuItem buildingEltMenuItem = new MenuItem(CoconResources.getString("ProjectPaneMainCell.addBuildingElt"), new ImageView(Icons.CREATE)) ;
		contextMenuButton.getItems().add(buildingEltMenuItem);
		buildingEltMenuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)) {
					CoconBimMainController.singleton().showNewBuildingEltPane(currentProjectTreeItem, coconModelChangesStore);
				}
			}
		});
	}

	/**
	 * Same pattern again, opening the new-service pane with a null second argument, just as the
	 * service-family entry does.
	 */
	private void fillContextMenuWithServiceInstances(ContextMenuButton contextMenuButton) {
		MenuItem serviceInstanceMenuItem = new MenuItem(CoconResources.getString("ProjectPaneMainCell.addServiceInstance"), new ImageView(Icons.CREATE)) ;
		contextMenuButton.getItems().add(serviceInstanceMenuItem);
		serviceInstanceMenuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)) {
					CoconBimMainController.singleton().showNewServiceInstancePane(currentProjectTreeItem, null, coconModelChangesStore);
				}
			}
		});
	}

	@Override
	public void startEdit() {
		System.out.println("### startEdit()");
		if (isEditable() && getTreeTableView().isEditable() && getTableColumn().isEditable()) {
			super.startEdit();
			if (isEditing()) {
				pleaseDontCallCancelNow = false ;
				if (nameTextField == null) {
					nameTextField = createNameTextField();
				}
				nameTextField.setText(currentProjectTreeItem.getLabel());
				// Matches the field to the column's current width, because it replaces the whole
				// content pane.
				nameTextField.setPrefWidth(getTableColumn().getWidth());
				setGraphic(nameTextField) ;
				nameTextField.selectAll();
				nameTextField.requestFocus();
			}
		}
	}

	@Override
	public void cancelEdit() {
		// Ending an edit leaves this cell's editing state and shows the cell content again.
		super.cancelEdit();
		setGraphic(cellContentPane) ;
	}

	/**
	 * Builds the editor used by startEdit. Losing focus cancels the edit only while the flag is
	 * set. Enter sets and clears the flag inside the action handler and consumes the event.
	 * Releasing Escape cancels the edit and consumes the key event.
	 */
	private TextField createNameTextField() {
		TextField textField = new TextField() ;
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!textField.focusedProperty().get() && isEditing() && pleaseDontCallCancelNow) {
					cancelEdit() ;
				}
			}
		});
		textField.setOnAction(event -> {
			pleaseDontCallCancelNow = true ;
			event.consume();
			pleaseDontCallCancelNow = false ;
		});
		textField.setOnKeyReleased(t -> {
			if (t.getCode() == KeyCode.ESCAPE) {
				cancelEdit() ;
				t.consume();
			}
		});
		return textField ;
	}


	/**
	 * Asks for a zone name, offering a localized default, and creates an IfcZone under the
	 * building. The model changes produced by XfcZone.createInstance are collected in the list and
	 * passed into a NewSpatialNodeChildModelChange for the spatial node, which the store then
	 * applies. A cancelled or empty dialog, or a null result from creation, leaves the model
	 * untouched.
	 */
	private void createNewZone(SpatialNode spatialNode, IfcBuilding ifcBuilding) {
		if (CoconBimMainController.isAvailable(true)) {
			IfcModel ifcModel = currentProjectTreeItem.getIfcModel();
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>() ;
			TextInputDialog dialog = new TextInputDialog(CoconResources.getString("ProjectPaneMainCell.newZone.defaultLabel"));
			dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.newZone.dialog.title"));
			dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newZone.dialog.label"));
			dialog.initModality(Modality.APPLICATION_MODAL);
			// Puts the dialog's own stage on top directly, where the rename dialogs use
			// CoconFxUtils.setAlwayOnTop for the same purpose.
			Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
			stage.setAlwaysOnTop(true);
			Optional<String> name = dialog.showAndWait();
			if (name.isPresent() && (name != null) && (name.get().length() > 0)) {
				IfcZone ifcZone = XfcZone.createInstance(ifcBuilding, ifcModel, name.get(), "?", dataXfcModelChanges) ;
				if (ifcZone != null) {
					NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange(
							coconModelChangesStore, dataXfcModelChanges, spatialNode, ifcZone);
					coconModelChangesStore.applyChange(modelChange);
				}
			}
		}
	}

	/**
	 * Same flow as createNewZone, but XfcBuilding.createBuildingStorey creates a storey with the
	 * entered name. The storey becomes a child of the given spatial node once the store applies
	 * the change.
	 */
	private void createNewBuildingStorey(SpatialNode spatialNode, IfcBuilding ifcBuilding) {
		if (CoconBimMainController.isAvailable(true)) {
        	IfcModel ifcModel = currentProjectTreeItem.getIfcModel();
    		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>() ;
    		TextInputDialog dialog = new TextInputDialog(CoconResources.getString("ProjectPaneMainCell.newBuildingStorey.defaultLabel"));
    		dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.newBuildingStorey.dialog.title"));
    		dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newBuildingStorey.dialog.label"));
    		dialog.initModality(Modality.APPLICATION_MODAL);
    		Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
    		stage.setAlwaysOnTop(true);
    		Optional<String> name = dialog.showAndWait();
    		if (name.isPresent() && (name != null) && (name.get().length() > 0)) {
    			IfcBuildingStorey ifcBuildingStorey = XfcBuilding.createBuildingStorey(ifcBuilding, ifcModel, name.get(), dataXfcModelChanges) ;				
    			if (ifcBuildingStorey != null) {
    				NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange(
    						coconModelChangesStore, dataXfcModelChanges, spatialNode, ifcBuildingStorey);
    				coconModelChangesStore.applyChange(modelChange);
    			}
    		}	
		}
	}

	/**
	 * Creates a building under the site with the name "?" and no dialog. It opens the building
	 * pane on the new building before the change is applied through the store. Nothing happens
	 * when creation returns null or the controller is unavailable.
	 */
	private void createNewBuilding(SpatialNode spatialNode, IfcSite ifcSite) {
		if (CoconBimMainController.isAvailable(true)) {
        	IfcModel ifcModel = currentProjectTreeItem.getIfcModel();
    		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>() ;
			IfcBuilding ifcBuilding = XfcSite.createBuilding(ifcSite, ifcModel, "?", dataXfcModelChanges) ;
			if (ifcBuilding != null) {
				CoconBimMainController.singleton().showBuildingPaneController(currentProjectTreeItem, ifcBuilding) ;
				NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange(
						coconModelChangesStore, dataXfcModelChanges, spatialNode, ifcBuilding);
				coconModelChangesStore.applyChange(modelChange);
			}
		}
	}

	/**
	 * Creates a site with a fixed name under the model's IfcProject, not under the given site. The
	 * change is still recorded with the node the menu was opened from as the parent.
	 */
	private void createNewSite(SpatialNode spatialNode) {
		if (CoconBimMainController.isAvailable(true)) {
        	IfcModel ifcModel = currentProjectTreeItem.getIfcModel();
        	IfcProject ifcProject = ifcModel.getIfcProject();
    		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>() ;
			IfcSite ifcSite = XfcProject.createSite(ifcProject, ifcModel, "Le site bidon", dataXfcModelChanges) ;
			if (ifcSite != null) {
				NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange(
						coconModelChangesStore, dataXfcModelChanges, spatialNode, ifcSite);
				coconModelChangesStore.applyChange(modelChange);
			}
		}
	}


	/**
	 * Gives every selected ProjectTreeItem in the project table the 3D colour, and when
	 * alsoChildren is true its direct children too. Grandchildren are not visited, the 2D colour
	 * is left alone, and selected items of other TreeItem types are skipped. The selection comes
	 * from the controller, not from this cell's row.
	 */
	public void colorizeSelectedItems(Color fxColor, boolean alsoChildren) {
		ObservableList<TreeItem<Object>> selectedItems = 
				CoconBimMainController.singleton().getProjectPaneController().getProjectTableView().getSelectionModel().getSelectedItems();

		for (TreeItem<Object> selectedItem : selectedItems) {
			if (selectedItem instanceof ProjectTreeItem) {
				ProjectTreeItem pti = (ProjectTreeItem) selectedItem;
				pti.set3DColor(fxColor) ;
				if (alsoChildren) {
					ObservableList<TreeItem<Object>> children = selectedItem.getChildren() ;
					for (TreeItem<Object> child : children) {
						if (child instanceof ProjectTreeItem) {
							ProjectTreeItem c = (ProjectTreeItem) child ;
							c.set3DColor(fxColor) ;
						}
					}
				}
				// Each selected item is refreshed once, after it and its children have been
				// recoloured, and alsoChildren is passed on to the refresh.
				pti.forceRefresh(alsoChildren) ;
			}
		}
	}

	/**
	 * Appends an item whose label comes from the resource key. The key is formatted with the extra
	 * arguments when any are given, and looked up as is otherwise. A null image gives an item
	 * without a graphic. The item is returned so the caller can attach its handler.
	 */
	private MenuItem addMenuItem(ContextMenuButton contextMenu, String labelKey, Image image, Object... labelFormatingArgs ) {
		String label = null ;
		if ((labelFormatingArgs != null) && (labelFormatingArgs.length > 0)) {
			label = CoconResources.formatString(labelKey, labelFormatingArgs) ;
		} else {
			label = CoconResources.getString(labelKey) ;
		}
		ImageView imageView = (image !=null) ? new ImageView(image) : null ;
		MenuItem menuItem = new MenuItem(label, imageView) ;
		contextMenu.getItems().add(menuItem);
		return menuItem ;
	}

	/**
	 * Appends a submenu labelled from the resource key, using the same null-image rule. The caller
	 * then adds the choices to the returned menu.
	 */
	private Menu addMenu(ContextMenuButton contextMenu, String labelKey, Image image) {
		String label = CoconResources.getString(labelKey) ;
		ImageView imageView = (image !=null) ? new ImageView(image) : null ;
		Menu menu = new Menu(label, imageView) ;
		contextMenu.getItems().add(menu);
		return menu ;
	}


	/**
	 * Called by the table whenever this cell is bound to a row or its content changes. The row's
	 * tree item is read instead of the String item, and empty or item-less rows end with no
	 * graphic and no header class.
	 */
	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		// The row's tree item must be a ProjectTreeItem or null, because any other TreeItem
		// subclass would fail this cast.
		currentProjectTreeItem = (ProjectTreeItem) getTreeTableRow().getTreeItem() ;
		// hasContextMenu reads the field assigned just above, so this line has to stay after that
		// assignment.
		contextMenuButton.setDisable(!hasContextMenu()) ;
		contextMenuButton.setGraphic(null) ;
		String newCssClassName = null ;
		Node graphic = null ;
		// clear all
		getStyleClass().removeAll(cssHeader1ClassName, cssHeader2ClassName, cssHeader3ClassName, cssHeader4ClassName);
		if (!empty && (currentProjectTreeItem != null)) {
			// name label setup
			typeLabel.setGraphic(null) ;
			// The button is reset to white before the site and building checks may turn it orange,
			// because a reused cell could otherwise keep an earlier row's warning colour.
			contextMenuButton.setStyle("-fx-background-color: white") ;
			Object o = currentProjectTreeItem.getValue() ;
			// IfcSpatialElement is tested before SpatialNode, so a value matching both would get
			// header 2.
			if (o instanceof CoconModel) {
				newCssClassName = cssHeader1ClassName ;
			} else if (o instanceof IfcSpatialElement) {
				newCssClassName = cssHeader2ClassName ;
			} else if (o instanceof SpatialNode) {
				newCssClassName = cssHeader3ClassName ;
				SpatialNode spatialNode = (SpatialNode) o ;
				IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement() ;
				if (spatialStructureElement instanceof IfcSite) {
					IfcSite ifcSite = (IfcSite) spatialStructureElement ;
					CoconModel coconModel = currentProjectTreeItem.getCoconModel() ;
					// A non-null message marks the row with an orange dot, installs the message as
					// the type label's tooltip and turns the menu button orange. A null message
					// means the site's data is complete.
					String missingDataMsg = coconModel.getSiteMissingDataMsg(ifcSite) ;
					if (missingDataMsg != null) {
						typeLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE)) ;
						Tooltip tooltip = new Tooltip(missingDataMsg) ;
						Tooltip.install(typeLabel, tooltip) ;
						contextMenuButton.setStyle("-fx-background-color: orange") ;
					}
				} else 	if (spatialStructureElement instanceof IfcBuilding) {
					IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement ;
					CoconModel  coconModel = currentProjectTreeItem.getCoconModel() ;
					String missingDataMsg = coconModel.getBuildingMissingDataMsg(ifcBuilding) ;
					if (missingDataMsg != null) {
						typeLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE)) ;
						Tooltip tooltip = new Tooltip(missingDataMsg) ;
						Tooltip.install(typeLabel, tooltip) ;
						contextMenuButton.setStyle("-fx-background-color: orange") ;
					}
				}
			} else if ((o instanceof SpatialByClassNode)
					|| (o instanceof EquipmentsRootNode)
					|| (o instanceof BuildingElementsRootNode)){
				newCssClassName = cssHeader3ClassName ;
			} else if (o instanceof SpatialByClassAndTypeObjectNode) {
				newCssClassName = cssHeader4ClassName ;
			}
			graphic = cellContentPane ;
			String humanReadableName = currentProjectTreeItem.getHumanReadableName();
			String label = currentProjectTreeItem.getLabel() ;
			// The label is shown separately only when it differs from the human-readable name. For
			// example, a name of "Building" with a label of "Building" gives the type "Building"
			// and an empty name, while a label of "North wing" shows both.
			if (
					(label != null)
					&& (humanReadableName != null) 
					&&  !humanReadableName.equals(label)) {
				setType(humanReadableName);
				setName(label);
			} else {
				if (humanReadableName != null) {
					setType(humanReadableName);
				}
				setName("");
			}

			// Registered for all mouse event types, and the handler itself keeps only hover and
			// secondary-button events.
			cellContentPane.addEventHandler(MouseEvent.ANY, cellMouseEventHandler) ;

		}
		if (newCssClassName != null) {
			getStyleClass().add(newCssClassName);
		}
		// A null graphic, as set for empty rows, clears whatever an earlier row left in the cell.
		setGraphic(graphic) ;
	}

	/**
	 * Builds the hover tooltip. Service instances show their id and comment. Items whose material
	 * information can be deduced show their id, a heading and one line per component that has a
	 * material. Any other row keeps the tooltip it already had.
	 */
	private void setTooltipShortDescription() {
		Object o = currentProjectTreeItem.getValue() ;
		String uuid = currentProjectTreeItem.getGlobalId() ;

		if (o instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) o ;
			String tooltipText = CoconResources.getString("ProjectPaneMainCell.uuid")+" : "+uuid+"\n"+serviceInstance.getComnent();
			if ((tooltipText != null) && (tooltipText.length() > 0)) {
				Tooltip tooltip = new Tooltip(tooltipText) ;
				setTooltip(tooltip) ;
			}
		} else 	if (currentProjectTreeItem.canDeduceMaterialInfoFromCurrentContext()) {
			// The building-element type is built from the IFC data on every hover, so the tooltip
			// follows the current model.
			ILiBuildingEltType iLiBuildingEltType = currentProjectTreeItem.createBuildIngEltTypeFromIfc() ;
			if (iLiBuildingEltType != null) {
				String tooltipText = CoconResources.getString("ProjectPaneMainCell.uuid")+" : "+uuid+"\n" ;
				tooltipText += CoconResources.getString("ProjectPaneMainCell.fromIfcTooltipTitle")+"\n" ;

				List<ILiComponent> iLiComponents = iLiBuildingEltType.getAllComponentsFlatList() ;
				for (ILiComponent iLiComponent : iLiComponents) {
					ILiMaterial iLiMaterial = iLiComponent.getMaterial() ;
					if (iLiMaterial != null) {
						String qty = iLiComponent.getQuantity() ;
						String iLiMaterialUnit = iLiMaterial.getUnit() ;
						// Each line is a space, the quantity, the unit in brackets, a tab and the
						// comment. For example, quantity "12", unit "kg" and comment "screed" give
						// " 12 (kg)\tscreed".
						tooltipText += " "+qty+" ("+iLiMaterialUnit+")"+"\t"+iLiComponent.getComment()+"\n" ;
					}
				}
				Tooltip tooltip = new Tooltip(tooltipText) ;
				setTooltip(tooltip) ;
			}
		}

	}

	/**
	 * The label is hidden only for a null type. An empty string still counts as visible.
	 */
	private void setType(String type) {
		typeLabel.setText(type);
		typeLabel.visibleProperty().set(type != null);
	}

	/**
	 * updateItem passes an empty string when the label adds nothing, which keeps the label visible
	 * but blank.
	 */
	private void setName(String name) {
		nameLabel.setText(name);
		nameLabel.visibleProperty().set(name != null);
	}


	/**
	 * Each channel is scaled to 0–255 and truncated, and opacity is dropped. For example, red 0.5,
	 * green 1.0 and blue 0 give 127, 255 and 0, that is "rgb(127, 255, 0)".
	 */
	public String getCssSpec(Color c) {
		int r = (int)(c.getRed() * 255) ;
		int g = (int)(c.getGreen() * 255) ;
		int b = (int)(c.getBlue() * 255) ;
		return String.format("rgb(%d, %d, %d)",r, g, b) ;
	}


	/**
	 * Maps the row's value to a header class like updateItem, with some differences. IfcSite maps
	 * to header 1, EquipmentsByClassNode to header 4, and BuildingElementsRootNode to none. No
	 * missing-data check is made, and null is returned for unmatched values.
	 */
	public String getnewCssClassName() {
		String newCssClassName = null ;
		Object o = currentProjectTreeItem.getValue() ;
		if ((o instanceof CoconModel)
				|| (o instanceof IfcSite)) {
			newCssClassName = cssHeader1ClassName ;
		} else if (o instanceof IfcSpatialElement) {
			newCssClassName = cssHeader2ClassName ;
		} else if ((o instanceof SpatialNode)
				|| (o instanceof SpatialByClassNode)
				|| (o instanceof EquipmentsRootNode)){
			newCssClassName = cssHeader3ClassName ;
		} else if ((o instanceof SpatialByClassAndTypeObjectNode)
				|| (o instanceof EquipmentsByClassNode)) {
			newCssClassName = cssHeader4ClassName ;
		}
		return newCssClassName ;
	}

	/**
	 * For IFC objects, the model changes from XfcObject.setRs2eContributeur are applied at once
	 * through Xfc.applyDataXfcModelChanges, not through the change store. Service instances get
	 * the value set on them directly. Any other value only prints an error line.
	 */
	private void setRs2eContributeur(IfcModel ifcModel, Object object, E_Rs2e_contributeur contributeur) {
		if (object instanceof IfcObject) {
			IfcObject ifcObj = (IfcObject) object ;
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>() ;
			XfcObject.setRs2eContributeur(ifcObj, ifcModel, contributeur, dataXfcModelChanges);
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges) ;
		} else if (object instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) object ;
			serviceInstance.setRs2eContributeur(contributeur) ;
		} else {
			System.out.println("ERROR setRs2eContributeur function not available for: "+object);
		}
	}

	/**
	 * Same pattern as setRs2eContributeur for the external flag, limited to IFC objects. Any other
	 * value only prints an error line.
	 */
	private void setIsExternal(IfcModel ifcModel, Object object, Boolean isExternal) {
		if (object instanceof IfcObject) {
			IfcObject ifcObj = (IfcObject) object ;
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>() ;
			XfcObject.setIsExternal(ifcObj, ifcModel, isExternal, dataXfcModelChanges) ;
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		} else {
			System.out.println("ERROR setIsExternal function not available for: "+object);
		}
	}

	/**
	 * Rebuilds a service instance's data from its current state, overlaid with the non-null
	 * arguments, and applies it as one CoServiceInstanceCreationEditionChange on the item's
	 * spatial node. A null argument means "keep the current value". Values that are not service
	 * instances are ignored.
	 */
	public void modifyProjectTreeItem(CoconModel coconModel, IfcModel ifcModel, ProjectTreeItem pti,
			String newLabel, String newComment, E_Rs2e_contributeur newContributeur,
			Map<Character, Float> newQtyMap,
			Map<Character, String> newApplicableTypeIdMap) {

		// rechercher le serviceInstance à modifier
		Object o = pti.getValue() ;
		if (o instanceof ServiceInstance) {
			ServiceInstance serviceInstance = (ServiceInstance) o ;
			// A null label is replaced by the stored one, so the records built below always carry
			// the label to keep.
			if (newLabel != null) {
				serviceInstance.setLabel(newLabel);
			} else {
				newLabel = serviceInstance.getLabel() ;
			}

			// A new contributor is written onto the instance at once, before the change is built.
			// A null one is read back from the instance.
			if (newContributeur != null) {
				setRs2eContributeur(ifcModel, o, newContributeur);
			} else {
				newContributeur = serviceInstance.getRs2eContributeur() ;
			}

			String comment = null ;
			if (newComment != null) {
				comment = newComment ;
			} else {
				// A null comment is replaced by the stored comment, which is the value the records
				// below carry.
				newComment = serviceInstance.getComnent();
			}

			// Starts from every variant's original measure and then overrides the variants present
			// in newQtyMap. For example, originals {A=10, B=4} with newQtyMap {B=6} give {A=10,
			// B=6}.
			Map<Character, IMxComputedMeasure> variantMeasureMap = pti.getVariantMeasureMap() ;
			Map<Character, Float> localQtyMap = new LinkedHashMap<>() ;
			Character variantLetter ;
			for (Iterator<Character> iterator = pti.getVariantLetters().iterator() ; iterator.hasNext();) {
				variantLetter = iterator.next() ;
				localQtyMap.put(variantLetter, variantMeasureMap.get(variantLetter).getOriginalValue()) ;
				if (newQtyMap != null) {
					Float qty = newQtyMap.get(variantLetter) ;
					if (qty != null) {
						localQtyMap.put(variantLetter, qty) ;
					}
				}
			}

			// Starts from each variant's applicable library type id and lets
			// newApplicableTypeIdMap override it. A variant with neither has no entry, so its
			// record gets a null id.
			Map<Character, TypeSearchResult> liTypeApplicableMap = pti.getLiTypeApplicableMap() ;
			Map<Character, String> localLiTypeApplicableMap = new LinkedHashMap<>() ;
			for (Iterator<Character> iterator = pti.getVariantLetters().iterator() ; iterator.hasNext();) {
				variantLetter = iterator.next() ;
				TypeSearchResult ifcElementOrType = liTypeApplicableMap.get(variantLetter) ;
				if (ifcElementOrType != null) {
					localLiTypeApplicableMap.put(variantLetter, ifcElementOrType.getAssignableType().getUniqueId().getIdValue()) ;
				}
				if (newApplicableTypeIdMap != null) {
					String newApplicableId = newApplicableTypeIdMap.get(variantLetter) ;
					if (newApplicableId != null) {
						localLiTypeApplicableMap.put(variantLetter, newApplicableId) ;
					}
				}
			}

			List<ServiceInstanceData>	serviceInstanceCreationDataList = new ArrayList<>() ;
			String uuid = serviceInstance.getInstanceUuid() ;
			String unit = serviceInstance.getStdUnit() ;
			// One record is built per variant. All records share the same full quantity map and
			// differ only in their type id, unlike the worksite entry, which gives each variant a
			// one-entry map.
			for (Iterator<Character> iterator = pti.getVariantLetters().iterator() ; iterator.hasNext();) {
				variantLetter = iterator.next() ;
				String idValue = localLiTypeApplicableMap.get(variantLetter) ;
				ServiceInstanceData creationData = new ServiceInstanceData(serviceInstance.getServiceNomenclatureCode(),
						newLabel, uuid, unit, newComment, localQtyMap, idValue, newContributeur,
						null,null,null,null,null);
				serviceInstanceCreationDataList.add(creationData);
			}
			CoServiceInstanceCreationEditionChange creationEditionChange = new CoServiceInstanceCreationEditionChange(
					coconModelChangesStore, coconModel, pti.getSpatialNode(), serviceInstanceCreationDataList);
			coconModelChangesStore.applyChange(creationEditionChange);
			pti.forceRefresh(true) ;
		}
	}

	/**
	 * Each of these wrappers passes exactly one non-null value to modifyProjectTreeItem. Every
	 * other field of the service instance is kept as it is, and the update is still applied for
	 * all variants.
	 */
	public void modifyLabel(CoconModel coconModel, IfcModel ifcModel, ProjectTreeItem pti, String newLabel) {
		modifyProjectTreeItem(coconModel, ifcModel, pti, newLabel, null, null, null, null) ;
	}

	public void modifyComment(CoconModel coconModel, IfcModel ifcModel, ProjectTreeItem pti, String newComment) {
		modifyProjectTreeItem(coconModel, ifcModel, pti, null, newComment, null, null, null) ;
	}

	/**
	 * Used by the first four contributor entries in the service-instance menu.
	 */
	public void modifyContributeur(CoconModel coconModel, IfcModel ifcModel, ProjectTreeItem pti, E_Rs2e_contributeur newContributeur) {
		modifyProjectTreeItem(coconModel, ifcModel, pti, null, null, newContributeur, null, null) ;
	}

	/**
	 * Only the variants present in newQtyMap change. The others keep their original measure
	 * values.
	 */
	public void modifyQties(CoconModel coconModel, IfcModel ifcModel, ProjectTreeItem pti, Map<Character, Float> newQtyMap) {
		modifyProjectTreeItem(coconModel, ifcModel, pti, null, null, null, newQtyMap, null) ;
	}

	public void modifyApplicableTypeIds(CoconModel coconModel, IfcModel ifcModel, ProjectTreeItem pti, Map<Character, String> newApplicableTypeIdMap) {
		modifyProjectTreeItem(coconModel, ifcModel, pti, null, null, null, null, newApplicableTypeIdMap) ;
	}
}
