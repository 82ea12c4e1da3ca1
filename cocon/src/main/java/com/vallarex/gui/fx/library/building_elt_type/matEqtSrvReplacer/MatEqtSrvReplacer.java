/*
 * Collects each distinct material, equipment or service used by the components of a given list of
 * building element types, and shows them as table rows. For each row, the user picks a replacement
 * by dropping a library item or an editing component on it, or through the right-click bookmark
 * menu. Replace asks for confirmation, rewrites the matching components, saves each building
 * element type that changed, and hides the Swing dialog. The table and the replace step share
 * matEqtSrvList, and both rely on init_setContext having stored the building element types first.
 * The Replace button stays disabled until some replacement is assigned.
 */
package com.vallarex.gui.fx.library.building_elt_type.matEqtSrvReplacer;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.library.equipment.chooser.EquipmentChooserController;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import com.vallarex.gui.fx.library.service.chooser.ServiceChooserController;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;

import java.awt.Dialog;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.util.Callback;

import javax.swing.JDialog;

/**
 * Dialog controller replacing materials, equipments and services
 * in the components of a list of building element types.
 */
public class MatEqtSrvReplacer implements IDisplayableDialogController
{
	/**
	 * Set by init_setSwingDialog; hidden by the close button and at the end of a confirmed
	 * replacement.
	 */
	private JDialog swingDialog;

	@FXML BorderPane mainBorderpane;
	// Buttons Panel
	@FXML Button replaceButton;
	@FXML Button buildingEltButton;
	@FXML Button mathieresButton;
	@FXML Button equipmentButton;
	@FXML Button serviceButton;
	
	/**
	 * Rows are MatEqtSrcReplacerItem objects from matEqtSrvList; drag, drop and the context menu
	 * are wired per row by the row factory in initialize.
	 */
	@FXML TableView<MatEqtSrcReplacerItem> matEqtSrvReplaceTable;
	@FXML TableColumn<MatEqtSrcReplacerItem,String> prevMatEqtSrvCol;
	@FXML TableColumn<MatEqtSrcReplacerItem,String> newMatEqtSrvCol;

	@FXML TableColumn<MatEqtSrcReplacerItem,String> prevRs2eWarningMsgColumn;
	@FXML TableColumn<MatEqtSrcReplacerItem,String> newRs2eWarningMsgColumn;
	
	/**
	 * Stays null until init_setContext runs; both filling the table and replacing iterate over it.
	 */
	private List<ILiBuildingEltType> buildingEltTypeList = null;
	/**
	 * Backs the table directly and holds one item per distinct previous value, checked with
	 * equals.
	 */
	private ObservableList<MatEqtSrcReplacerItem> matEqtSrvList = FXCollections.observableArrayList();
	public IntegerProperty filterTriggerProperty = new SimpleIntegerProperty(0);
	
	@FXML private void initialize()
	{
		replaceButton.setText (CoconResources.getString("MatEqtSrvReplacer.replaceButton"));
		buildingEltButton.setText (CoconResources.getString("MatEqtSrvReplacer.buildingEltButton"));
		mathieresButton.setText(CoconResources.getString("MatEqtSrvReplacer.mathieresButton.text"));
		equipmentButton.setText(CoconResources.getString("MatEqtSrvReplacer.equipmentButton.text"));
		serviceButton.setText(CoconResources.getString("MatEqtSrvReplacer.serviceButton.text"));
		
		prevMatEqtSrvCol.setText(CoconResources.getString("MatEqtSrvReplacer.previousMatEqtSrvLabel"));
		newMatEqtSrvCol.setText(CoconResources.getString("MatEqtSrvReplacer.newMatEqtSrvLabel"));

		// Starts with Replace disabled; it is enabled only when a drop or a bookmark menu entry
		// assigns a replacement.
		init_buttons();
		
		// ---------------------------------------------------------------------
		prevMatEqtSrvCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MatEqtSrcReplacerItem,String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<MatEqtSrcReplacerItem, String> param) {
				// A new detached property is built on each request, so later label changes reach
				// the screen only through matEqtSrvReplaceTable.refresh().
				MatEqtSrcReplacerItem comparedObject = param.getValue();
				return new SimpleStringProperty(
						comparedObject.getPrevMatEqtSrv().getLabel());
			}
		});
		prevMatEqtSrvCol.setMinWidth(100);
		// This preferred width is overridden by the width binding at the end of this method; only
		// the minimum width still applies.
		prevMatEqtSrvCol.setPrefWidth(300);

		// ---------------------------------------------------------------------
		newMatEqtSrvCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MatEqtSrcReplacerItem,String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<MatEqtSrcReplacerItem, String> param) {
				MatEqtSrcReplacerItem comparedObject = param.getValue();
				if (comparedObject.getNewMatEqtSrv() != null)
					return new SimpleStringProperty(
							comparedObject.getNewMatEqtSrv().getLabel());
				// Shown until a replacement is assigned, or after it is removed from the context
				// menu.
				return new SimpleStringProperty("?");
			}
		});
		newMatEqtSrvCol.setMinWidth(100);
		newMatEqtSrvCol.setPrefWidth(300);
		
		// --- Drag and drop configuration -----------------------------------------
		matEqtSrvReplaceTable.setRowFactory(
			new Callback<TableView<MatEqtSrcReplacerItem>, TableRow<MatEqtSrcReplacerItem>>() {
				@Override
				public TableRow<MatEqtSrcReplacerItem> call(TableView<MatEqtSrcReplacerItem> param) {
					// Each row gets its own handlers that capture this row, so they act on
					// whatever item the row holds when the event fires.
					final TableRow<MatEqtSrcReplacerItem> row = new TableRow<>();
					row.setOnDragOver(
						new EventHandler<DragEvent>() {
							@Override
							public void handle(DragEvent event) {
								Object draggedObject = CoconFxUtils.
										getDraggedObject(event);
								// Only library items and editing components are accepted; for any
								// other dragged object no transfer mode is accepted, so no drop is
								// offered on the row.
								if (draggedObject instanceof ILiMatEqtSrv) 
								{
									event.acceptTransferModes(TransferMode.MOVE);
								}
								else if (draggedObject instanceof EditingComponent) 
								{
									event.acceptTransferModes(TransferMode.MOVE);
								}
								
								event.consume();
							}
						});

					row.setOnDragDropped(new EventHandler<DragEvent>() {
						@Override
						public void handle(DragEvent event) {
							Object draggedObject = CoconFxUtils.
									getDraggedObject(event);
							// Rows below the last item have no item, so a drop there is consumed
							// and ignored.
							if (row.getItem() == null)
							{
								event.consume();
								return;
							}
							if (draggedObject instanceof ILiMatEqtSrv) 
							{
								ILiMatEqtSrv draggedType = (ILiMatEqtSrv) draggedObject;
								// The dropped item becomes this row's replacement, and it replaces
								// any earlier choice for the row.
								row.getItem().setNewMatEqtSrv(draggedType);
								replaceButton.setDisable(false);
							}
							else if (draggedObject instanceof EditingComponent) 
							{
								EditingComponent draggedType = (EditingComponent) draggedObject;
								// For an editing component, the mat/eqt/srv it holds is used as
								// the replacement, not the component itself.
								row.getItem().setNewMatEqtSrv(draggedType.getMatEqtSrv());
								replaceButton.setDisable(false);
							}
							
							// Needed because the cell values are detached properties, so the new
							// label would not show without a refresh.
							matEqtSrvReplaceTable.refresh();
						}
					});

					row.setOnMouseClicked(new EventHandler<MouseEvent>() {
						@Override
						public void handle(MouseEvent event) {
							// The menu is built again on every click, so the bookmark entries
							// reflect the current bookmarks; for buttons other than the secondary
							// one it is built but not shown.
							ContextMenu tableMenu = new ContextMenu();

							if (MouseButton.SECONDARY.equals(event.getButton())) 
							{
								MenuItem removeItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.removeItem"));
								removeItem.setGraphic(new ImageView(Icons.DELETE));
								removeItem.setOnAction(
									new EventHandler<ActionEvent>() {
									@Override
									public void handle(ActionEvent event) {
										// Only clears the assignment; the Replace button keeps its
										// state, and rows with no replacement are skipped when
										// replacing.
										row.getItem().setNewMatEqtSrv(null);
										matEqtSrvReplaceTable.refresh();
									}
								});

								MenuItem matEqtSrvDisplayMenuItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.displayComponentMatEqtSrv"));
								matEqtSrvDisplayMenuItem.setGraphic(new ImageView(Icons.OPEN));
								matEqtSrvDisplayMenuItem.setOnAction(
									new EventHandler<ActionEvent>() {
									@Override
									public void handle(ActionEvent event) {
										// Opens the chooser that matches the type of the previous
										// value and selects it there; values of the three types
										// are checked in the order material, equipment, service.
										ILiMatEqtSrv matEqtSrv = row.getItem().getPrevMatEqtSrv();
										if (matEqtSrv != null) 
										{
											if (matEqtSrv instanceof ILiMaterial) 
											{
												MathieresChooserController mathieresChooserController = CoconBimMainController.singleton().showMathieresChooser();
												mathieresChooserController.selectMaterial((ILiMaterial) matEqtSrv, true);
											}
											else if (matEqtSrv instanceof ILiEquipment) 
											{
												EquipmentChooserController equipmentChooserController = CoconBimMainController.singleton().showEquipmentChooser();
												equipmentChooserController.selectEquipment((ILiEquipment) matEqtSrv, true);
											}
											else if (matEqtSrv instanceof ILiService) 
											{
												ServiceChooserController serviceChooserController = CoconBimMainController.singleton().showServiceChooser();
												serviceChooserController.selectService((ILiService) matEqtSrv, true);
											}
										}
										matEqtSrvReplaceTable.refresh();
									}
								});

								tableMenu.getItems().add(removeItem);
								tableMenu.getItems().add(matEqtSrvDisplayMenuItem);
								
								// Separator
								tableMenu.getItems().add(new SeparatorMenuItem());
								
								// The bookmarks are read from the main controller each time the
								// menu opens; null entries are skipped.
								List<ILiMatEqtSrv> matEqtSrvBookmarks = CoconBimMainController.singleton().getMatEqtSrvBookmarks();
								if (matEqtSrvBookmarks.size() > 0) 
								{
									for (ILiMatEqtSrv matEqtSrvBookmark: matEqtSrvBookmarks) 
									{
										if (matEqtSrvBookmark != null) 
										{
											MenuItem menuItem = new MenuItem(matEqtSrvBookmark.getLabel());
											// Each entry assigns its bookmark to this row and
											// enables Replace, the same way a drop does.
											menuItem.setOnAction(menuEvent -> 
											{
												row.getItem().setNewMatEqtSrv(matEqtSrvBookmark);
												matEqtSrvReplaceTable.refresh();
												replaceButton.setDisable(false);
											});
											
											tableMenu.getItems().add(menuItem);
										}
									}
								}

								// Shown at the screen position of the click, anchored on the row.
								tableMenu.show(row, event.getScreenX(), event.getScreenY());
							}
						}
					});

					return row;
				}
			});
		// =====================================================================
		prevRs2eWarningMsgColumn.setCellFactory(new Callback<TableColumn<MatEqtSrcReplacerItem, String>, TableCell<MatEqtSrcReplacerItem, String>>() 
		{
			@Override
			public TableCell<MatEqtSrcReplacerItem, String> call(TableColumn<MatEqtSrcReplacerItem, String> param)
			{
				// This column has no cell value factory, so the icon is drawn from the row object
				// instead of from the cell's String value.
				return new TableCell<MatEqtSrcReplacerItem, String>() 
				{
					@Override
					protected void updateItem(String item, boolean empty) 
					{
						super.updateItem(item, empty);

						String iconToolTipText = null;
						if (empty)
						{
							setText(null);
							setGraphic(null);
						} 
						else 
						{
							TableView<MatEqtSrcReplacerItem> tableView = param.getTableView();
							ObservableList<MatEqtSrcReplacerItem> items = tableView.getItems();
							// The row object is looked up by the cell's index in the table items.
							MatEqtSrcReplacerItem o = items.get(getIndex());
	
							ILiMatEqtSrv prevMatEqtSrv = o.getPrevMatEqtSrv();	
							// The icon and its tooltip come from the previous value; when the
							// value gives no icon view, no graphic or tooltip is set.
							ImageView iconImageView = prevMatEqtSrv.getRs2eIconImageView();
							if (iconImageView != null)
							{
								// The tooltip text is the image view's user data, cast to String.
								iconToolTipText = (String) iconImageView.getUserData();
								setGraphic(iconImageView);
								setTooltip(new Tooltip(iconToolTipText));
							}
						}
					}
				};
			}
		});

		newRs2eWarningMsgColumn.setCellFactory(new Callback<TableColumn<MatEqtSrcReplacerItem, String>, TableCell<MatEqtSrcReplacerItem, String>>() 
		{
			@Override
			public TableCell<MatEqtSrcReplacerItem, String> call(TableColumn<MatEqtSrcReplacerItem, String> param)
			{
				return new TableCell<MatEqtSrcReplacerItem, String>() 
				{
					@Override
					protected void updateItem(String item, boolean empty) 
					{
						super.updateItem(item, empty);

						String iconToolTipText = null;
						if (empty)
						{
							setText(null);
							setGraphic(null);
						} 
						else 
						{
							TableView<MatEqtSrcReplacerItem> tableView = param.getTableView();
							ObservableList<MatEqtSrcReplacerItem> items = tableView.getItems();
							MatEqtSrcReplacerItem o = items.get(getIndex());
	
							// Unlike the previous column, the new value may be null here, and then
							// the cell shows no icon.
							ILiMatEqtSrv newMatEqtSrv = o.getNewMatEqtSrv();	
							if (newMatEqtSrv != null)
							{
								ImageView iconImageView = newMatEqtSrv.getRs2eIconImageView();
								if (iconImageView != null)
								{
									iconToolTipText = (String) iconImageView.getUserData();
									setGraphic(iconImageView);
									setTooltip(new Tooltip(iconToolTipText));
								}
							}
						}
					}
				};
			}
		});

		// Each label column takes half of the table width, minus its icon column
		prevMatEqtSrvCol.prefWidthProperty().bind(matEqtSrvReplaceTable.widthProperty().
				divide(2).subtract(prevRs2eWarningMsgColumn.getPrefWidth()));
		// Example: a table 800 wide with an icon column of preferred width 30 gives 800/2 - 30 =
		// 370; the icon width is read once when the binding is made, while the table width is
		// followed live.
		newMatEqtSrvCol.prefWidthProperty().bind(matEqtSrvReplaceTable.widthProperty().
				divide(2).subtract(newRs2eWarningMsgColumn.getPrefWidth()));
}
	
	
	public void init_setContext(List<ILiBuildingEltType> buildingEltTypeList)
	{
		// Stored on the calling thread at once, while the table is filled later on the FX thread.
		this.buildingEltTypeList = buildingEltTypeList;

		// Pay attention : this function should be called in FX thread
		Runnable fxRunnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				// A new context starts with Replace disabled, since the refill drops any earlier
				// assignments.
				replaceButton.setDisable(true);
				
				// Fill the table with the current materials, equipments and services
				fillPreviousMatEqtSrvCb();
			}
		};
		CoconFxUtils.runInFxThread(fxRunnable, null);
	}
	
	
	// =========================================================================
	/** 
	 * Fills the table with the materials, equipments and services used by
	 * the components of the building element types, each one only once.
	 */
	private void fillPreviousMatEqtSrvCb() 
	{
		// Clearing first makes a second call replace the rows instead of appending to them, and
		// keeps the duplicate check below from matching values left from an earlier context.
		matEqtSrvList.clear();
		
		// ---- Materiaux des composants des types d'éléments ----
		for (ILiBuildingEltType buildingEltType : buildingEltTypeList)
		{
			// The flat list is used so that every component of the type is visited; a null list is
			// skipped.
			List<ILiComponent> componentsList = buildingEltType.getAllComponentsFlatList();
			if (componentsList != null)
				for (ILiComponent component : componentsList)
				{
					ILiMatEqtSrv matEqtSrv = component.getMatEqtSrv();
					// Example: three components using materials M, M and N give two rows, M and N,
					// in order of first appearance.
					if (matEqtSrv != null && ! isPrevMatEqtSrvPresent(matEqtSrv)) {
						matEqtSrvList.add(new MatEqtSrcReplacerItem(matEqtSrv));
					}
				}
		}

		// The table shares this same list, so later changes to it show up in the table.
		matEqtSrvReplaceTable.setItems(matEqtSrvList);
	}
		
	// =========================================================================
	private void propagateAssignement()
	{
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle(CoconResources.getString("Edit.replace.confirmDialog.title"));
		alert.setContentText(
				CoconResources.formatString("MatEqtSrvReplacer.confirmDialog.msg"));
		Optional<ButtonType> result = alert.showAndWait();
		// Cancelling leaves every component unchanged and the dialog open.
		if (result.get() != ButtonType.OK) 
		{
			return;
		}				

		// An identity set, so components are told apart by reference: two distinct components that
		// compare equal are both replaced, and the same instance reached through two building
		// element types is replaced only once.
		Set<ILiComponent> replacedComponents = Collections.newSetFromMap(new IdentityHashMap<ILiComponent, Boolean>());
		for (MatEqtSrcReplacerItem matEqtSrvItem : matEqtSrvList)
		{
			ILiMatEqtSrv prevMatEqtSrv = matEqtSrvItem.getPrevMatEqtSrv();
			ILiMatEqtSrv newMatEqtSrv = matEqtSrvItem.getNewMatEqtSrv();
			// Rows without a chosen replacement leave their components as they are.
			if (newMatEqtSrv == null)
				continue;

			for (ILiBuildingEltType buildingEltType : buildingEltTypeList)
			{
				// The flat list is fetched again for each row, so each row sees the values written
				// by the earlier rows.
				List<ILiComponent> componentsList = buildingEltType.getAllComponentsFlatList();
				// On compte le nombre de composants qui possèdent le matEqtSrv recherché
				// (s'il n'y a aucun, il est inutile de sauver le Type d'élément)
				int nb = 0;
				if (componentsList != null) 
				{
					for (ILiComponent component : componentsList)
					{
						ILiMatEqtSrv matEqtSrv = component.getMatEqtSrv();
						// Rows are applied in table order, and each row matches components by
						// their current value. A component changed by an earlier row is skipped
						// by later rows.
						if (matEqtSrv != null && matEqtSrv.equals(prevMatEqtSrv)
								&& replacedComponents.add(component))
						{
							// The other two slots are cleared so that the component holds only the
							// new value; the type tests run in the order material, equipment,
							// service.
							if (newMatEqtSrv instanceof ILiMaterial) 
							{
								component.setEquipment(null);
								component.setService(null);
								component.setMaterial((ILiMaterial) newMatEqtSrv);
							}
							else if (newMatEqtSrv instanceof ILiEquipment) 
							{
								component.setMaterial(null);
								component.setService(null);
								component.setEquipment((ILiEquipment) newMatEqtSrv);
							}
							else if (newMatEqtSrv instanceof ILiService) 
							{
								component.setMaterial(null);
								component.setEquipment(null);
								component.setService((ILiService) newMatEqtSrv);
							}
							nb++;
						}
					}
				}
				// The type is saved once per row that changed it, so a type touched by several
				// rows is saved several times.
				if (nb > 0) 
				{
					// ---- Save the modified building element type
					Cocon.singleton().saveObject(buildingEltType);
				}
				
				replaceButton.setDisable(true);
			}
		}
		replaceButton.setDisable(true);
		
		// The dialog is hidden only after every row has been applied and the changed types saved.
		swingDialog.setVisible(false);
	}
	
	
	/**
	 * Linear scan of the current rows using equals, called once for each component while the table
	 * is filled.
	 */
	public boolean isPrevMatEqtSrvPresent(ILiMatEqtSrv matEqtSrv) 
	{
		for (MatEqtSrcReplacerItem item : matEqtSrvList) 
		{
			if (item.getPrevMatEqtSrv().equals(matEqtSrv)) 
			{
				return true;
			}
		}
		return false;
	}

	
	private void init_buttons()
	{
		// Replace starts disabled because no row has a replacement yet.
		replaceButton.setDisable(true);
	}
	
	@Override
	public void init_setSwingDialog(JDialog swingDialog)
	{
		this.swingDialog = swingDialog;
		// Modeless, so other windows stay usable while this dialog is open.
		swingDialog.setModalityType(Dialog.ModalityType.MODELESS);
	}

	@Override public JDialog getSwingDialog() { return swingDialog; }

	/**
	 * Nothing is refreshed here; the table is refreshed by the row handlers after each change.
	 */
	@Override public void refresh() { }

	@FXML public void fx_replaceButton_onAction()
	{
		propagateAssignement();
	}
	
	@FXML public void fx_closeButton_onAction()
	{
		swingDialog.setVisible(false);
	}

	@FXML 
	public void fx_buildingEltButton_onAction() 
	{
		CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
		CoconBimMainController.singleton().showBuildingEltTypeChooser(fakeChangeStore, '?');
	}
	
	@Override
	public List<CoconModel> getCoconModels() { return null; }

	@FXML
	public void fx_mathieresButton_onAction(ActionEvent event) {
		// Opens the chooser without selecting anything, unlike the row context menu entry, which
		// selects the previous value.
		CoconBimMainController.singleton().showMathieresChooser();
	}

	@FXML
	public void fx_equipmentButton_onAction(ActionEvent event) {
		CoconBimMainController.singleton().showEquipmentChooser();
	}

	@FXML
	public void fx_serviceButton_onAction(ActionEvent event) {
		CoconBimMainController.singleton().showServiceChooser();
	}
}
