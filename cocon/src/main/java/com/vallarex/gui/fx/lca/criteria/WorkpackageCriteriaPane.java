/*
 * Builds a vertical criteria panel for workpackage charts with three option checkboxes, a
 * chart-height text field and a checkbox tree of main workpackages and their sub-workpackages. The
 * controls write into observable properties and into the selectedWorkpackages set, which callers
 * read through the accessors. Each checkbox or tree-item change re-enables the refresh button on
 * whichever controller was given. The controller constructors call this() first, so all controls
 * exist before a controller is stored. The list getters return selections in the order of
 * Workpackage.getWorkpackageList(), not in set order.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.rs2e.lower.Rs2eBalancePaneController;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.workpackage.Workpackage;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.CheckBoxTreeCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Callback;

/**
 * Workpackage criteria pane used in CoCon Life Cycle Analysis ({@link LcaPaneController})
 */
public class WorkpackageCriteriaPane extends VBox {

    /**
     * Set only by the LcaPaneController constructor; it stays null otherwise, so every listener
     * null-checks it before use.
     */
    private LcaPaneController lcaPaneController;
    /**
     * Set only by the Rs2eBalancePaneController constructor; with the no-arg constructor both
     * controller fields stay null and changes notify no one.
     */
    private Rs2eBalancePaneController rs2eBalancePaneController;
    
    /** Display option checkboxes and workpackage checkbox tree for selection **/
    CheckBox groupedPerMainWorkpackagesCheckBox;
    CheckBox displayFullLabelCheckBox;
    CheckBox displayEmptyWorkpackageCheckBox;
    TreeView<Workpackage> treeView;
    StackPane stackPane;

    /** Set containing the selected workpackage **/
    private SetProperty<Workpackage> selectedWorkpackages;
    
    /** boolean property to know if the main workpackage column charts are grouped or not, bound to {@link #groupedPerMainWorkpackagesCheckBox} **/
    private SimpleBooleanProperty groupedPerMainWorkpackagesProperty;
    
    /** boolean property to know if the charts labels are full or not, bound to {@link #displayFullLabelCheckBox} **/
    private SimpleBooleanProperty displayFullLabelCheckBoxProperty;
    
    /** boolean property to know if the charts appear even for non used workpackages (if true) or not (if false), bound to {@link #displayEmptyWorkpackageCheckBox} **/
    private SimpleBooleanProperty displayEmptyWorkpackageCheckBoxProperty;
    
    /** double property containing the height of the charts **/
    private SimpleDoubleProperty workpackageChartHeightProperty;

    /** Creates and initializes a {@code WorkpackageCriteriaPane} panel
     * @param lcaPaneController the controller of the LCA pane. We need it to controll the refresh button whene some setting are modified **/
    public WorkpackageCriteriaPane(LcaPaneController lcaPaneController) {
	// Builds every control before the controller is stored; the listeners read the controller
	// field when they fire, not when they are created, so they still see it.
	this();
	this.lcaPaneController = lcaPaneController;
    }

    public WorkpackageCriteriaPane(Rs2eBalancePaneController rs2eBalancePaneController) {
	this();
	this.rs2eBalancePaneController = rs2eBalancePaneController;
    }
    public WorkpackageCriteriaPane() {
	super();
	// The set is wrapped in a SimpleSetProperty so outside code can observe additions and
	// removals; buildTreeView fills it, so it must exist before that call.
	this.selectedWorkpackages =  new SimpleSetProperty<>(FXCollections.observableSet());
	this.groupedPerMainWorkpackagesProperty = new SimpleBooleanProperty(true);
	this.displayFullLabelCheckBoxProperty = new SimpleBooleanProperty(false);
	this.displayEmptyWorkpackageCheckBoxProperty = new SimpleBooleanProperty(true);
	// Height starts at 0 and only changes once the text field holds a parseable number.
	this.workpackageChartHeightProperty = new SimpleDoubleProperty();
	setSpacing(4.0);

	
	groupedPerMainWorkpackagesCheckBox = new CheckBox(CoconResources.getString("LcaPane.chart.criteria.workpackageCriteria.groupedPerMainWorkpackagesButton"));
	groupedPerMainWorkpackagesCheckBox.setSelected(true);
	groupedPerMainWorkpackagesCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
	    @Override
	    public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
		// Copies the checkbox state into the exposed property; the listener reads the field at
		// call time, so it updates the property created further down, not the one made in the
		// opening lines.
		groupedPerMainWorkpackagesProperty.set(new_val);
		if(lcaPaneController != null)
		    lcaPaneController.setRefreshButtonDisable(false);
		if(rs2eBalancePaneController != null)
		    rs2eBalancePaneController.setRefreshButtonDisable(false);
	    }
	});

	displayFullLabelCheckBox = new CheckBox(CoconResources.getString("LcaPane.chart.criteria.workpackageCriteria.displayFullLabelCheckBox"));
	displayFullLabelCheckBox.setSelected(true);
	displayFullLabelCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
	    @Override
	    public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
		displayFullLabelCheckBoxProperty.set(new_val);
		if(lcaPaneController != null)
		    lcaPaneController.setRefreshButtonDisable(false);
		if(rs2eBalancePaneController != null)
		    rs2eBalancePaneController.setRefreshButtonDisable(false);
	    }
	});

	displayEmptyWorkpackageCheckBox = new CheckBox(CoconResources.getString("LcaPane.chart.criteria.workpackageCriteria.displayEmptyWorkpackageCheckBox"));
	displayEmptyWorkpackageCheckBox.setSelected(true);
	displayEmptyWorkpackageCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
	    @Override
	    public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
		displayEmptyWorkpackageCheckBoxProperty.set(new_val);
		if(lcaPaneController != null)
		    lcaPaneController.setRefreshButtonDisable(false);
		if(rs2eBalancePaneController != null)
		    rs2eBalancePaneController.setRefreshButtonDisable(false);
	    }
	});
	
	// Replaces the properties made at the top with ones seeded from the current checkbox states,
	// so each starts equal to its box, which is true for all three because each box is selected
	// just after creation.
	this.groupedPerMainWorkpackagesProperty = new SimpleBooleanProperty(groupedPerMainWorkpackagesCheckBox.isSelected());
	this.displayFullLabelCheckBoxProperty = new SimpleBooleanProperty(displayFullLabelCheckBox.isSelected());
	this.displayEmptyWorkpackageCheckBoxProperty = new SimpleBooleanProperty(displayEmptyWorkpackageCheckBox.isSelected());
	
	// Must run after the set is created, because it clears and fills it, and before the children
	// are added, because it assigns treeView.
	buildTreeView();

	HBox buttonsHbox = new HBox(groupedPerMainWorkpackagesCheckBox, displayFullLabelCheckBox, displayEmptyWorkpackageCheckBox);
	buttonsHbox.setSpacing(4.0);


	Label chartsHeightLabel = new Label(CoconResources.getString("LcaPane.chart.criteria.workpackageCriteria.chartsHeightLabel"));
	
	TextField chartsHeightTextField = new TextField();
	chartsHeightTextField.setMaxWidth(70.0);

	HBox chartsHeightHbox = new HBox(chartsHeightLabel, chartsHeightTextField);
	chartsHeightHbox.setSpacing(10.0);
	// accept only non-negative numbers with at most two decimals
	chartsHeightTextField.setTextFormatter(new TextFormatter<>(change -> { if(change.isDeleted()) return change;
	                                                                                String txt = change.getControlNewText();
	                                                                                // Accepts digits with an optional dot and at most
	                                                                                // two decimals, or a leading dot: "12.34" and ".5"
	                                                                                // pass, while "12.345", "-1" and "1e3" are rejected.
	                                                                                if (txt.matches("^([0-9]+([.][0-9]{0,2})?|[.][0-9]{0,2})$")) {
	                                                                                   try {
	                                                                                       // A lone "." matches the pattern but fails to parse,
	                                                                                       // so typing only a dot is refused by returning null
	                                                                                       // below.
	                                                                                       double n = Double.parseDouble(txt);
	                                                                                       if ((0 <= n) && (n <= Double.POSITIVE_INFINITY)) {
	                                                                                           return change ;
	                                                                                       }
	                                                                                   } catch (NumberFormatException e) { }
	                                                                                 }
	                                                                                return null ;
	                                                                              }));
	
	// Pushes each parseable text into the height property; the refresh button is not re-enabled
	// here.
	chartsHeightTextField.textProperty().addListener((observable, oldValue, newValue) -> {
		// Empty text leaves the height at its last value, so clearing the field does not reset it
		// to 0.
		if(newValue.length() != 0) {
		    try {
			workpackageChartHeightProperty.setValue(Double.parseDouble(newValue));
		    } catch (NumberFormatException e) {
			// deletions may leave a lone "." which is not a number yet
		    }
		}
	});
	
	getChildren().addAll(buttonsHbox, chartsHeightHbox, treeView);
    }
    
    
    public SimpleDoubleProperty workpackageChartHeightProperty() {
        return workpackageChartHeightProperty;
    }


    public SimpleBooleanProperty groupedPerMainWorkpackagesProperty() {
        return groupedPerMainWorkpackagesProperty;
    }


    public SimpleBooleanProperty displayFullLabelCheckBoxProperty() {
        return displayFullLabelCheckBoxProperty;
    }


    public SimpleBooleanProperty displayEmptyWorkpackageCheckBoxProperty() {
        return displayEmptyWorkpackageCheckBoxProperty;
    }


    private void buildTreeView() {
	CheckBoxTreeItem<Workpackage> rootItem = new CheckBoxTreeItem<>();
	rootItem.setExpanded(true);
	treeView = new TreeView<>(rootItem);
	treeView.setEditable(true);
	treeView.setShowRoot(false);

	treeView.setCellFactory(new Callback<TreeView<Workpackage>, TreeCell<Workpackage>>() {
	    @Override
	    public TreeCell<Workpackage> call(TreeView<Workpackage> p) {
		// Starts from the standard CheckBoxTreeCell, which draws a checkbox bound to the
		// CheckBoxTreeItem's selected state, then adds a color menu.
		final TreeCell<Workpackage> cell = CheckBoxTreeCell.<Workpackage>forTreeView().call(p);
		ContextMenu menu = new ContextMenu();
		final ColorPicker colorsPicker = new ColorPicker();
		MenuItem colorItem = new MenuItem(null, colorsPicker);
		colorItem.setOnAction(new EventHandler<ActionEvent>() {

		    @Override
		    public void handle(ActionEvent event) {
			Color color = colorsPicker.getValue();
			// Builds a CSS rule of the form "-fx-background-color: <code>;" from the picked color
			// and applies it to this cell only.
			String style = new StringBuilder("-fx-background-color: ").append(ColorUtils.toRGBCode(color)).append(";").toString();
			cell.setStyle(style);
		    }
		});
		menu.getItems().add(colorItem);
		cell.setContextMenu(menu);
		return cell;
	    }
	});

	// Empties the set so it holds only the workpackages for which tree items are built below.
	selectedWorkpackages.clear();
	for (final Workpackage mainWorkpackage : Workpackage.getMainWorkpackageList()) {
	    CheckBoxTreeItem<Workpackage> mainCheckBox = new CheckBoxTreeItem<>(mainWorkpackage);
	    // Item and set both start selected, so by default every main workpackage and each non-null
	    // child is in the selection.
	    mainCheckBox.setSelected(true);
	    selectedWorkpackages.add(mainWorkpackage);
	    mainCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
		@Override
		public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
		    // Checking or unchecking a main item adds or removes it along with all its children in
		    // the set; a set ignores duplicates, so child listeners firing as well cause no double
		    // entries.
		    if (new_val) {
			selectedWorkpackages.add(mainWorkpackage);
			//if the workpackage has children, add them automatically
			if(mainWorkpackage.getChildren() != null)
			    for(Workpackage subWorkpackage : mainWorkpackage.getChildren())
				selectedWorkpackages.add(subWorkpackage);
		    } else {
			selectedWorkpackages.remove(mainWorkpackage);
			//if the workpackage has children, remove them automatically
			if(mainWorkpackage.getChildren() != null)
			    for(Workpackage subWorkpackage : mainWorkpackage.getChildren())
				selectedWorkpackages.remove(subWorkpackage);
		    }
		    if(lcaPaneController != null)
			lcaPaneController.setRefreshButtonDisable(false);
		    if(rs2eBalancePaneController != null)
			rs2eBalancePaneController.setRefreshButtonDisable(false);
		}
	    });

	    List<Workpackage> subWorkpackageList = mainWorkpackage.getChildren();
	    if (subWorkpackageList != null) {
		for (final Workpackage subWorkpackage : subWorkpackageList) {
		    // Null children get no tree item and never enter the set.
		    if (subWorkpackage != null) {
			CheckBoxTreeItem<Workpackage> subCheckBox = new CheckBoxTreeItem<>(subWorkpackage);
			subCheckBox.setSelected(true);
			selectedWorkpackages.add(subWorkpackage);
			// Children go under their main item, not the root; tree items are not independent by
			// default, so a main item's check state spreads to them.
			mainCheckBox.getChildren().add(subCheckBox);
			subCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				if (new_val)
				    selectedWorkpackages.add(subWorkpackage);
				else
				    selectedWorkpackages.remove(subWorkpackage);
				if(lcaPaneController != null)
				    lcaPaneController.setRefreshButtonDisable(false);
				if(rs2eBalancePaneController != null)
				    rs2eBalancePaneController.setRefreshButtonDisable(false);
			    }
			});
		    }
		}
	    }
	    // The root is hidden, so main workpackages appear as top-level rows.
	    rootItem.getChildren().add(mainCheckBox);
	}
    }

    /**
     * Returns the live set, not a copy, so callers see later selection changes.
     */
    public SetProperty<Workpackage> getSelectedWorkpackagesProperty() {
	return selectedWorkpackages;
    }

    public List<Workpackage> getSelectedWorkpackagesOrderedList() {
	List<Workpackage> orderedList = new ArrayList<>();
	// Walks the full workpackage list and keeps the selected ones, so output order follows that
	// list; for example, a list A, B, C with C and A selected yields A, C.
	for (Workpackage workpackage : Workpackage.getWorkpackageList()) {
	    if (selectedWorkpackages.contains(workpackage)) {

		orderedList.add(workpackage);
	    }
	}
	return orderedList;
    }
    
    public List<String> getSelectedWorkpackagesCodeOrderedList() {
	List<String> orderedList = new ArrayList<>();
	for (Workpackage workpackage : Workpackage.getWorkpackageList()) {
	    if (selectedWorkpackages.contains(workpackage)) {
		// Same walk as above but yields codes, so position i here matches position i in the
		// ordered workpackage list.
		orderedList.add(workpackage.getCode());
	    }
	}
	return orderedList;
    }

}
