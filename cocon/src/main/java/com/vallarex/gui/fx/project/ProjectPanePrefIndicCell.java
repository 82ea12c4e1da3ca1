package com.vallarex.gui.fx.project;

import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

/**
 * The cells for preferential indicators columns
 */
public class ProjectPanePrefIndicCell extends TreeTableCell<Object, String> {

	/**
	 * container for cell elements
	 */
	private AnchorPane cellContentPane;

	/**
	 * value of the preferential indicator
	 */
	private Label valueLabel;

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
	 * LCA indicators
	 */
	private List<LcaCoconIndicator> prefIndicList = new ArrayList<LcaCoconIndicator>();

	/**
	 * specific preferential indicator
	 */
	private String prefIndicCode = "";

	/**
	 * Constructor.
	 * 
	 * @param coconModelChangesStore Change store.
	 * @param variantLetter          letter of the displayed variation.
	 * @param prefIndicList          LCA indicators to compute.
	 * @param prefIndicCode          code of the displayed indicator.
	 */
	public ProjectPanePrefIndicCell(final CoconModelChangesStore coconModelChangesStore, final char variantLetter,
			List<LcaCoconIndicator> prefIndicList, String prefIndicCode) {
		this.coconModelChangesStore = coconModelChangesStore;
		this.variantLetter = variantLetter;
		this.prefIndicCode = prefIndicCode;
		this.prefIndicList = prefIndicList;
		this.cellContentPane = new AnchorPane();
		this.valueLabel = new Label();
		this.valueLabel.setAlignment(Pos.CENTER_RIGHT);

		this.cellContentPane.getChildren().addAll(new Node[] { this.valueLabel });
		AnchorPane.setLeftAnchor(this.valueLabel, 0d);
		AnchorPane.setRightAnchor(this.valueLabel, 0d);

		this.setGraphic(this.cellContentPane);

	}

	/**
	 * Redraws the cell according to the updated item.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void updateItem(final String item, final boolean empty) {

		super.updateItem(item, empty);

		// The row item is refreshed on each update because cells are reused. It is null on rows
		// without a tree item, and the cell then stays blank.
		this.currentProjectTreeItem = (ProjectTreeItem) this.getTreeTableRow().getTreeItem();

		// reset the CSS classes on the cell to blank them
		this.cellContentPane.getStyleClass().clear();

		this.valueLabel.setText("");
		this.valueLabel.setGraphic(null);

		if (this.currentProjectTreeItem != null) {
			CoconModel coconModel = this.currentProjectTreeItem.getCoconModel();
			if (coconModel.containsVariant(this.variantLetter)) {

				// the CBBIO indicator has its own computation
				if (this.prefIndicCode.equals(LcaCoconIndicator.CBBIO.getShortLabel())) {
					float cbBio = this.currentProjectTreeItem.computeCbBio(this.variantLetter);
					this.valueLabel.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, cbBio));
				} else {

					// The values for all indicators in prefIndicList are computed for the RE2020
					// ABCD phase, using the item's lifetime and the model's referential. Only the
					// column's own code is shown.
					final LcaValuesMap re2020LcaValuesMap = this.currentProjectTreeItem.computeCoconIndicatorValues(null, LcaPhase.getRe2020ABCDPhase(),
							this.prefIndicList, null, null, this.variantLetter,
							this.currentProjectTreeItem.getLifeTimeExpectancy(), null,
							coconModel.getReferentiel(), null);
					// Any level of the result can be missing: the map, the phase, the indicator
					// map, the indicator or its value. In each case the label stays empty rather
					// than showing zero.
					if (re2020LcaValuesMap != null && re2020LcaValuesMap.phaseDataMap != null) {
						if (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()) != null) {
							if (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode())
									.indicatorDataMap != null) {

								if (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode())
										.indicatorDataMap.get(this.prefIndicCode) != null) {
									
									if (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode())
											.indicatorDataMap.get(this.prefIndicCode).indicatorValue != null) {
										
										// value of the indicator for the RE2020 ABCD phase
										final Float gwpdValue = re2020LcaValuesMap.phaseDataMap
												.get(LcaPhase.RE2020_ABCD.getPhaseCode()).
												indicatorDataMap.get(this.prefIndicCode).indicatorValue;
										if (gwpdValue != null) {
											this.valueLabel.setText(CoconFxUtils
													.formatNumber(CoconFxUtils.numberFormat2Digit, gwpdValue));
										}
										
									}
								}
							}
						}

					}
				}

			}
		}

	}

}
