/*
 * Hosts the tabbed lower area of the main window. Each tab's pane controller is keyed by its Tab,
 * so that when a tab is selected or a project tree item is chosen elsewhere, only the visible
 * tab's controller receives the current item. The controller also registers itself as a listener
 * on the selected item's Cocon model and moves that registration when the model changes. It shows
 * a status line and passes files dropped on the tabs to the main controller. Public select methods
 * and refreshTab let other code switch tabs or re-trigger the visible one.
 */
package com.vallarex.gui.fx.lower;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.bioresources.BioResourcesPaneController;
import com.vallarex.gui.fx.certifications.rs2e.lower.Rs2eBalancePaneController;
import com.vallarex.gui.fx.ifc.IfcExplorerPaneController;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.gui.fx.metrics.MetricsPaneController;
import com.vallarex.gui.fx.progress.progressPane.ProgressPaneController;
import com.vallarex.gui.fx.project.IProjectPaneListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoconModelEvent;
import com.vallarex.model.core.ICoconModelListener;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

public class LowerPaneController implements IProjectPaneListener, ICoconModelListener {
	
	@FXML
	private TabPane tabPane;
	
	@FXML
	private Tab progressTab;
	@FXML
	private ProgressPaneController progressPaneController;
	
	@FXML
	private Tab lcaTab;
	@FXML
	private LcaPaneController lcaPaneController;
	
	@FXML
	Tab bioResourcesTab;
	@FXML
	private BioResourcesPaneController bioResourcesPaneController;
	
	@FXML
	private Tab metricsTab;
	@FXML
	private MetricsPaneController metricsPaneController;
	
	@FXML
	private Tab ifcExplorerTab;
	@FXML
	private IfcExplorerPaneController ifcExplorerPaneController;
	
	@FXML
	private Tab rs2eBalanceTab;
	@FXML
	private Rs2eBalancePaneController rs2eBalancePaneController;
	
	@FXML
	private Label statusLabel;
	
	/**
	 * Filled once in initialize. A tab missing from this map never receives project item updates,
	 * so any new tab must be added here as well.
	 */
	private Map<Tab, ILowerPaneListener> tabMap = new HashMap<>();
	
	/**
	 * Holds the last item passed to projectTreeItemSelected, and may be null. Both the selection
	 * listener and the deferred runnable read it.
	 */
	private ProjectTreeItem currentProjectTreeItem;
	/**
	 * Holds the model this controller is currently registered on, so the registration can be
	 * removed when the selection moves to another model.
	 */
	private CoconModel currentCoconModel;
	
    @FXML
    private void initialize() {
    	
		progressTab.setText(CoconResources.getString("LowerPane.ProgressTab"));
		lcaTab.setText(CoconResources.getString("LowerPane.LcaTab"));
		bioResourcesTab.setText(CoconResources.getString("LowerPane.BioResourcesTab"));
		rs2eBalanceTab.setText(CoconResources.getString("LowerPane.rs2eBalanceTab"));
		metricsTab.setText(CoconResources.getString("LowerPane.MetricsTab"));
		this.ifcExplorerTab.setText(CoconResources.getString("LowerPane.IfcExplorerTab"));
    	
    	statusLabel.setStyle("-fx-border-color: #DDD; -fx-border-width: 1px; -fx-font-size: 11px;");
    	
    	//Add the tabs with the ILowerPaneListener to the map, so we can notify them each time their tab is selected
    	this.tabMap.put(progressTab, progressPaneController);
    	this.tabMap.put(lcaTab, lcaPaneController);
    	this.tabMap.put(bioResourcesTab, bioResourcesPaneController);
    	this.tabMap.put(metricsTab, metricsPaneController);
    	this.tabMap.put(ifcExplorerTab, ifcExplorerPaneController);
    	this.tabMap.put(rs2eBalanceTab, rs2eBalancePaneController);
    	
    	//when the selected tab changed, notify the corresponding ILowerPaneListener listener
    	tabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
            public void changed(ObservableValue<? extends Tab> ov, Tab oldTab, Tab newTab) {
            	// Only the newly visible tab is updated, so hidden tabs may hold an outdated item
            	// until they are shown. A null newTab finds no entry and is skipped.
            	ILowerPaneListener lowerPaneListener = tabMap.get(newTab);
            	if(lowerPaneListener != null) {
            		lowerPaneListener.setCurrentProjectTreeItem(currentProjectTreeItem);
            		// Each time the RS2E tab becomes selected, it also gets enableUsefullBilanTab,
            		// after its item has been set.
            		if(newTab.equals(rs2eBalanceTab)) {
            			rs2eBalancePaneController.enableUsefullBilanTab();
            		}
            	}
            }
        });
    	
    	// Cocon IFC drag and drop
    	tabPane.setOnDragOver(new EventHandler<DragEvent>() {
            public void handle(DragEvent event) {
            	// Accepts only drags that carry files, and only as a move. Other drags are
            	// consumed without being accepted, so no drop follows.
            	if(event.getDragboard().hasFiles()) {
            		event.acceptTransferModes(TransferMode.MOVE);
            	}
                event.consume();
            }
        });
    	
    	tabPane.setOnDragDropped(new EventHandler<DragEvent>() {
            public void handle(DragEvent event) {
            	// The event is passed on as is; this handler does not consume it itself.
            	CoconBimMainController.singleton().handleDragAndDropIfcFile(event);
            }
        });
    }

	@Override
	public void projectTreeItemSelected(ProjectTreeItem projectTreeItem) {
		this.currentProjectTreeItem = projectTreeItem;
		
		// Register "this" as listener on the newly selected Cocon model
		// and stop listening the previously selected one.
		CoconModel coconModel = null;
		if(currentProjectTreeItem != null) {
			coconModel = currentProjectTreeItem.getCoconModel();
		}
		// This is a reference comparison. Choosing another item of the same model, or going from
		// null to null, leaves the registration as it is, which avoids adding this listener twice.
		if(currentCoconModel != coconModel) {
			// Stop listening previous CoconModel
			if(currentCoconModel != null) {
				currentCoconModel.removeCoconModelListener(this);
			}
			currentCoconModel = coconModel;
			if(currentCoconModel != null) {
				currentCoconModel.addCoconModelListener(this);
			}
		}

		// Only the tab update goes through runInFxThread. The model registration above runs on the
		// caller's thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Update selected IProjectTreeItem on the selected tab
				Tab selectedTab = tabPane.getSelectionModel().getSelectedItem();
				ILowerPaneListener lowerPaneListener = tabMap.get(selectedTab);
				if(lowerPaneListener != null) {
					lowerPaneListener.setCurrentProjectTreeItem(currentProjectTreeItem);
				}
			}};
			CoconFxUtils.runInFxThread(runnable, null);
	}

	@Override
	public void eventOccured(ICoconModelEvent coconModelEvent) {
	}
	
	/**
	 * The node appears as the label's graphic beside the text; passing null removes any earlier
	 * graphic.
	 */
	public void setStatusLine(String line, Node node) {
		statusLabel.setText(line);
		statusLabel.setGraphic(node);
	}
	
    public BioResourcesPaneController getBioResourcesPaneController() {
		return bioResourcesPaneController;
	}
    
    public Rs2eBalancePaneController getRs2eBalancePaneController() {
		return this.rs2eBalancePaneController;
	}
    
    public void selectProgressTab() {
    	
    	tabPane.getSelectionModel().select(progressTab);
    }
    
    public void selectLcaTab() {
    	
    	tabPane.getSelectionModel().select(lcaTab);
    }
    
    public void selectBioResourcesTab() {
    	
    	tabPane.getSelectionModel().select(bioResourcesTab);
    }
    
    public void selectRs2eBalanceTab() {
    	tabPane.getSelectionModel().select(rs2eBalanceTab);
    }
    
	/**
	 * Forces the selection listener to fire again for the current tab. For example, with tab 2
	 * selected it selects 0 and then 2, and with tab 0 selected it selects 1 and then 0. This
	 * relies on the pane having at least two tabs.
	 */
	public void refreshTab() {
		// Refresh the selected tab by selecting another tab and then selecting it again
		int currentIndex = tabPane.getSelectionModel().getSelectedIndex();
		if(currentIndex > 0) {
			tabPane.getSelectionModel().select(0);
		} else {
			tabPane.getSelectionModel().select(1);
		}
		tabPane.getSelectionModel().select(currentIndex);
	}
	
	public void selectIfcExplorerTab() {
		tabPane.getSelectionModel().select(ifcExplorerTab);
	}
	
	public LcaPaneController getLcaPaneController() {
		return lcaPaneController;
	}
}
