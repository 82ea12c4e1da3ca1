/*
 * Displays one variant's measure for a project tree row as a right-aligned label, with a
 * context-menu button overlaid at the top-right corner. updateItem stores the row's
 * ProjectTreeItem in currentProjectTreeItem, which the double-click handler, hasContextMenu and
 * fillContextMenu then read, so all of them act on whichever row the cell last displayed. The menu
 * is rebuilt whenever the button's showing state changes. Both its single item and a double-click
 * on the label open the measure pane through the main controller, but only for modifiable rows
 * that have a measure for this variant.
 */
package com.vallarex.gui.fx.project;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxCountMeasure;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

/**
 * The cells for columns with measures values.
 */
public class ProjectPaneMeasureCell extends TreeTableCell<Object, String> {

	/**
	 * container for cell elements
	 */
	private AnchorPane cellContentPane;

	/**
	 * value of the quantity
	 */
	private Label valueLabel;

	/**
	 * Menu for quantities
	 */
	private ContextMenuButton contextMenuButton;

	/**
	 * Letter of the displayed variation.
	 */
	private char variantLetter;

	/**
	 * reference to the LI for the selected row
	 */
	private ProjectTreeItem currentProjectTreeItem;

	/**
	 * Change store.
	 */
	private CoconModelChangesStore coconModelChangesStore;

	/**
	 * Constructor.
	 * 
	 * @param coconModelChangesStore Change store.
	 * @param variantLetter          letter of the displayed variation.
	 */
	public ProjectPaneMeasureCell(final CoconModelChangesStore coconModelChangesStore, final char variantLetter) {
		this.coconModelChangesStore = coconModelChangesStore;
		this.variantLetter = variantLetter;

		// creation of the context button on the Quantity cell
		this.contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true);
		this.contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false);

		// The listener fires on both showing and hiding, so the menu is rebuilt from the row's
		// state at that moment rather than once at construction.
		this.contextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue,
					final Boolean newValue) {
				ProjectPaneMeasureCell.this.fillContextMenu();
			}
		});

		this.cellContentPane = new AnchorPane();
		this.valueLabel = new Label();
		this.valueLabel.setAlignment(Pos.CENTER_RIGHT);

		this.cellContentPane.getChildren().addAll(new Node[] { this.contextMenuButton, this.valueLabel });
		// Negative anchors push the button 2 px past the cell's right and top edges.
		AnchorPane.setRightAnchor(this.contextMenuButton, -2d);
		AnchorPane.setTopAnchor(this.contextMenuButton, -2d);
		// Stretching the label across the full width is what lets CENTER_RIGHT alignment
		// right-align the value.
		AnchorPane.setLeftAnchor(this.valueLabel, 0d);
		AnchorPane.setRightAnchor(this.valueLabel, 0d);

		// The pane is set as graphic once and never replaced, so empty cells still hold it,
		// showing a blank label and a disabled button.
		this.setGraphic(this.cellContentPane);

	}

	/**
	 * Redraws the cell according to the updated item.
	 */
	@Override
	protected void updateItem(final String item, final boolean empty) {

		super.updateItem(item, empty);

		// The cast requires every row's tree item to be a ProjectTreeItem, and it must run before
		// hasContextMenu below, which reads this field.
		this.currentProjectTreeItem = (ProjectTreeItem) this.getTreeTableRow().getTreeItem();

		// reset the CSS classes on the cell to blank them
		this.cellContentPane.getStyleClass().clear();

		// Text, graphic and tooltip are cleared first so that a reused cell shows nothing from its
		// previous row when the branches below set nothing.
		this.valueLabel.setText("");
		this.valueLabel.setGraphic(null);
		this.valueLabel.setTooltip(null);

		// The button is enabled only for non-empty cells whose row value is a ServiceInstance.
		this.contextMenuButton.setDisable(!this.hasContextMenu() || empty);

		if (this.currentProjectTreeItem != null) {
			CoconModel coconModel = this.currentProjectTreeItem.getCoconModel();
			// A model without this variant leaves the cell blank because of the resets above.
			if (coconModel.containsVariant(this.variantLetter)) {
				final IMxComputedMeasure measure = this.currentProjectTreeItem.getMeasure(this.variantLetter);
				if (measure != null) {
					Float conversionFactor = this.currentProjectTreeItem
							.getLiTypeApplicableForVariantLetter(this.variantLetter).getConversionFactor();

					String conversionString = "";
					// A null, NaN or exactly 1 factor counts as no conversion, so no suffix is
					// added. For example, a factor of 2.5 gives the suffix "x2.5", and a count of
					// 4 is shown as "4x2.5".
					if (conversionFactor == null || conversionFactor.isNaN() || conversionFactor == 1) {
						this.valueLabel.setGraphic(null);
						this.valueLabel.setTooltip(
								new Tooltip(CoconResources.getString("ProjectPaneMeasureCell.missingMetricValue")));
					} else {
						conversionString = "x" + conversionFactor;
						this.valueLabel.setGraphic(new ImageView(Icons.CONVERSION_FLAG_OK));
					}
					// Count measures show their raw count; other measures show their standard
					// value through the two-digit number format.
					if (measure instanceof MxCountMeasure) {
						this.valueLabel.setText(((MxCountMeasure) measure).getCount() + conversionString);
					} else {
						Float stdvalue = measure.getStdValue();
						if (stdvalue != null) {
							this.valueLabel.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, measure.getStdValue()) + conversionString);
						} else {
							// A missing standard value replaces any conversion flag icon with the
							// orange circle.
							this.valueLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
							this.valueLabel.setTooltip(new Tooltip(
									CoconResources.getString("ProjectPaneMeasureCell.missingMetricValue")));
						}

					}
					// The handler reads currentProjectTreeItem when the click happens, so it
					// rechecks modifiability and the measure because the cell may show another row
					// by then.
					this.valueLabel.setOnMouseClicked(new EventHandler<MouseEvent>() {

						@Override
						public void handle(final MouseEvent event) {
							if (event.getClickCount() > 1 && ProjectPaneMeasureCell.this.currentProjectTreeItem != null) {
								if (ProjectPaneMeasureCell.this.currentProjectTreeItem.isModifiable()) {
									if (ProjectPaneMeasureCell.this.currentProjectTreeItem
											.getMeasure(ProjectPaneMeasureCell.this.variantLetter) != null) {
										CoconBimMainController.singleton().showCellMeasurePane(
												ProjectPaneMeasureCell.this.coconModelChangesStore,
												ProjectPaneMeasureCell.this.currentProjectTreeItem,
												ProjectPaneMeasureCell.this.variantLetter);
									}
								}
							}
						}
					});
					
					// This assignment comes last, so the comment icon replaces any conversion or
					// orange-circle graphic set earlier.
					if (this.currentProjectTreeItem.getPhasesWeightedMap(this.variantLetter) != null) {
						this.valueLabel.setGraphic(new ImageView(Icons.COMMENT));
					}
				}

			}
		}

	}

	/**
	 * Indicates if this cell has a context menu (to be shown or hidden).
	 * 
	 * @return true when the row holds a service instance
	 */
	private boolean hasContextMenu() {
		// Before the first updateItem, or for a row without a tree item, there is no menu.
		if (this.currentProjectTreeItem == null) {
			return false;
		}
		final Object value = this.currentProjectTreeItem.getValue();
		if (value instanceof ServiceInstance) {
			return true;
		}
		return false;
	}

	/**
	 * Fills the context menu for the current cell.
	 */
	private void fillContextMenu() {

		// Clearing first keeps items from an earlier showing from piling up.
		this.contextMenuButton.getItems().clear();

		if (this.currentProjectTreeItem == null) {
			return;
		}

		@SuppressWarnings("unused")
		final Object value = this.currentProjectTreeItem.getValue();

		// the quantity can only be modified on modifiable elements having a measure
		if (this.currentProjectTreeItem.isModifiable()) {
			
			// Without a measure for this variant, the menu stays empty.
			if (this.currentProjectTreeItem.getMeasure(this.variantLetter) != null) {
				final MenuItem menuItem = this.createMenuItem("ProjectPane.variantCell.menu.modifyQty", null);
				menuItem.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(final ActionEvent event) {
						CoconBimMainController.singleton().showCellMeasurePane(
								ProjectPaneMeasureCell.this.coconModelChangesStore,
								ProjectPaneMeasureCell.this.currentProjectTreeItem,
								ProjectPaneMeasureCell.this.variantLetter);

					}
				});
				this.contextMenuButton.getItems().add(menuItem);
			}
		}

	}

	/**
	 * Builds a text-only item when image is null; the label text comes from the resource bundle
	 * key.
	 */
	private MenuItem createMenuItem(final String labelKey, final Image image) {
		final String label = CoconResources.getString(labelKey);
		final ImageView imageView = image != null ? new ImageView(image) : null;
		return new MenuItem(label, imageView);
	}

}
