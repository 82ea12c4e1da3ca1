/*
 * Builds a grid of progress bars for the selected project tree item, with one row per IFC class
 * found among its element descendants and one column per variant letter. setCurrentProjectTreeItem
 * moves the change listener to the new item, caches its element descendants and rebuilds;
 * itemChanged rebuilds from that cached list. Each rebuild first totals, per class, the element
 * count and the 'A' measure. For each variant it also totals what the elements whose type applies
 * to that letter contribute. It then lays out a label and a bar per cell showing the variant's
 * share of the class total.
 */
package com.vallarex.gui.fx.progress.progressPane;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.xfc.data.TypeSearchResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class ProgressPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	@FXML
	ScrollPane scrollProgressBarPane;

	/**
	 * Grid held inside the scroll pane; it is cleared and refilled on each rebuild, with row 0 for
	 * the variant header and class rows below it.
	 */
	GridPane progressBarPane = new GridPane();
	private ProjectTreeItem currentProjectTreeItem;
	private List<ProjectTreeItem> currentElementDescendants = Collections.emptyList();
	/**
	 * Keyed by IFC class name; insertion order keeps the grid rows in the order the classes were
	 * first met among the descendants.
	 */
	Map<String, ProgressIndicator> progressIndicators = new LinkedHashMap<String, ProgressIndicator>();

	/**
	 * Property that indicates if the GUI changes on the data problem should
	 * synchronize them with the model.
	 */
	private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty = new SimpleObjectProperty<EEditingSynchronizationMode>(
			EEditingSynchronizationMode.NONE);

	
	@FXML
	private void initialize() {
		progressBarPane.getChildren().clear();
		progressBarPane.setAlignment(Pos.CENTER);

		scrollProgressBarPane.setContent(progressBarPane);
		scrollProgressBarPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
		scrollProgressBarPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);

	}

	@Override
	public void itemChanged(IProjectTreeItemChange change) {
		refreshDisplayedData();
	}

	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		// Detaching from the previous item first keeps its later changes from rebuilding this
		// pane.
		if (currentProjectTreeItem != null)
			currentProjectTreeItem.removeChangeListener(this);
		currentProjectTreeItem = projectTreeItem;
		if (currentProjectTreeItem != null) {
			if (currentProjectTreeItem!=null)
				currentProjectTreeItem.addChangeListener(this);
			// Descendants are fetched only here, so rebuilds triggered by itemChanged reuse this
			// list rather than reading the tree again.
			currentElementDescendants = currentProjectTreeItem
					.getAllDescendantItemsEmbedding(IfcElement.class);
		} else {
			currentElementDescendants = Collections.emptyList();
		}

		refreshDisplayedData();
	}

	private void refreshDisplayedData() {
		if (progressBarPane != null && progressBarPane.getChildren() != null)
			progressBarPane.getChildren().clear();

		progressBarPane.setAlignment(Pos.CENTER);
		progressBarPane.setLayoutX(10);
		progressBarPane.setLayoutY(10);
		progressBarPane.setHgap(10);
		progressBarPane.setVgap(5);

		int lineNumber = 0;

		// Every rebuild sets the mode to GUI-to-model synchronization.
		synchronizationModeProperty
				.set(EEditingSynchronizationMode.GUI_TO_MODEL_SYNCHRONIZATION);
		if (currentProjectTreeItem != null) {
			Object treeItemValue = currentProjectTreeItem.getValue();
			boolean isSpatialNode = treeItemValue instanceof SpatialNode;
		}

		List<Character> variants = Collections.emptyList();
		if (currentProjectTreeItem != null) {
			variants = currentProjectTreeItem.getVariantLetters();

			// variants header line
			Label l = new Label("Variantes");
			l.setAlignment(Pos.CENTER);
			// Header row: the label goes in column 0 and each variant letter in columns 1, 2 and
			// so on, matching the bar columns of the class rows.
			progressBarPane.add(l, 0, lineNumber);

			int col = 1;
			for (Character c : variants) {
				Label l2 = new Label(c.toString());
				progressBarPane.add(l2, col, lineNumber);
				col++;
			}
			lineNumber++;
		}


		// initialize
		progressIndicators.clear();

		for (ProjectTreeItem c : currentElementDescendants) {
			String unit = c.getStdUnit();
			String className = c.getIfcClassName();
			// Descendants without an IFC class name are skipped entirely and count toward no row.
			if (className != null) {
				// Quantity stays 0 when the item has no 'A' measure or reading its standard value
				// throws; the element is still counted in the class total.
				Float qty = 0f;
				IMxComputedMeasure m = c.getMeasure('A');
				if (m != null) {
					try {
						qty = m.getStdValue();
					} catch (Exception exception) {
						System.out.println("Measure unknow format value:" + m
								+ " descendant: " + c.getLabel());
						exception.printStackTrace();
					}
				}
				// The first element of a class creates its indicator, seeded with zeros for every
				// variant letter of the current item.
				if (progressIndicators.get(className) == null) {
					ProgressIndicator pi = new ProgressIndicator(className, unit, qty, variants);
					progressIndicators.put(className, pi);
				}
				ProgressIndicator progressIndicator = progressIndicators.get(className);
				// The total count and quantity grow for every element of the class, whatever its
				// variants.
				progressIndicator.addValue(qty);

				// for all applicable variants
				for (Character variantLetter : currentProjectTreeItem.getVariantLetters()) {
					TypeSearchResult r = c.getLiTypeApplicableForVariantLetter(variantLetter);
					// Only variants for which the element's type is found receive its quantity, so
					// a variant's sum can stay below the class total.
					if (r.isFound()) {
						progressIndicator.addValue(variantLetter, qty);
						progressIndicators.put(className, progressIndicator);
					}
				}
			}
		}
		// creates bars
		for (Map.Entry<String, ProgressIndicator> e : progressIndicators.entrySet()) {
			String className = e.getKey();
			ProgressIndicator pi = e.getValue();
			if (currentProjectTreeItem != null && currentProjectTreeItem.getVariantLetters() != null) {
				ProgressIndicator progressIndicator = progressIndicators.get(className);
				if (progressIndicator != null) {
					String humanReadableClassName = CoconResources
							.getPluralForIfcClass(className.toString());
					Label l3 = new Label(humanReadableClassName + " (" + className + ")");
					progressBarPane.add(l3, 0, lineNumber);
					int col = 1;
					for (Character variant : currentProjectTreeItem.getVariantLetters()) {
						VBox vbox = new VBox();
						// Share of the class quantity reached by this variant, for example 10 out
						// of a total of 40 gives 0.25; it stays 0 when the variant has nothing
						// accumulated, which also keeps 0/0 out.
						double pc = 0;
						if (progressIndicator.getQuantity() != null &&
								progressIndicator.getCumulatedValue(variant)!=null &&
								progressIndicator.getCumulatedValue(variant)!=0)pc=progressIndicator.getCumulatedValue(variant)/progressIndicator.getQuantity();

						ProgressBar progressBar = new ProgressBar(pc);

						// tooltip
						Tooltip tooltip = new Tooltip();
						// Text such as 3/8 - 10/40 followed by the readable unit: elements counted
						// for the variant over all elements of the class, then the rounded variant
						// quantity over the rounded total.
						String progressMsg = progressIndicator.getCount(variant) + "/" + progressIndicator.getCount()
						+ " - "
						 + Math.round(progressIndicator.getCumulatedValue(variant))
						 + "/"
						 + Math.round(progressIndicator.getQuantity())
						 + " "
						 + CoUtils.unitHumanReadable(progressIndicator.getUnit());

						tooltip.setText(className + " " + progressMsg);
						progressBar.setTooltip(tooltip);

						Label progressLabel = new Label(progressMsg);
						vbox.getChildren().addAll(progressLabel, progressBar);
						progressBarPane.add(vbox, col, lineNumber);
						col++;
					}
					lineNumber++;
				}
			}
		}
	}

	/**
	 * Running totals for one IFC class: the overall element count and quantity, plus per-variant
	 * sums and counts. Of the constructor arguments only the unit and the variant list are used;
	 * the totals start at zero and grow through addValue.
	 */
	private class ProgressIndicator {
		private ProgressIndicator(String name, String unit, Float qty,
				List<Character> variants) {
			super();
			this.unit = unit;


			// initialization
			this.quantity = 0f;
			this.count = 0;
			for (Character variant : variants) {
				cumulatedValuePerVariant.put(variant, 0f);
				counts.put(variant, 0);
			}
		}

		String unit;
		Float quantity;
		Integer count;
		Map<Character, Float> cumulatedValuePerVariant = new LinkedHashMap<Character, Float>();
		Map<Character, Integer> counts = new LinkedHashMap<Character, Integer>();

		public Float getQuantity() {
			return quantity;
		}

		public String getUnit() {
			return unit;
		}

		public Integer getCount() {
			return count;
		}

		public Float getCumulatedValue(Character variant) {
			return cumulatedValuePerVariant.get(variant);
		}

		public void addValue(Float value) {
			// A null value still counts the element but adds nothing to the quantity.
			count += 1;
			if (value != null)
				quantity += value;
		}

		public void addValue(Character variant, Float value) {
			// A variant letter not seen at construction is seeded with zeros before anything is
			// added to it.
			if (cumulatedValuePerVariant.get(variant) == null) {
				cumulatedValuePerVariant.put(variant, 0f);
				counts.put(variant, 0);
				}
			// Unlike the overall addValue, a null value here also leaves the variant count
			// unchanged.
			if (value != null) {
				cumulatedValuePerVariant.put(variant,
						cumulatedValuePerVariant.get(variant) + value);
				counts.put(variant,
						counts.get(variant) + 1);
			}
		}

		public Integer getCount(Character variant) {
			return counts.get(variant);
		}
	}
}
