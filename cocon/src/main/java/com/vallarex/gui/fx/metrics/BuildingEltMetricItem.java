/*
 * Builds one metric statement row for a building element type and accumulates, per variant letter,
 * quantity, volume, weight and three prices scaled by each occurrence's quantity. Callers create
 * the row, call cumulateForVariantLetter once per occurrence, then export it with toCsvString or
 * show its material sources with getSourcesPane. toCsvString writes the label, one fixed-width
 * block per requested variant through toBuildingEltString, then the FDES id, the workpackage label
 * and the material source URLs. Source keys are resolved through the Cocon singleton.
 */
package com.vallarex.gui.fx.metrics;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.mathieres.MathieresSource;
import com.vallarex.model.workpackage.Workpackage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.HostServices;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

/**
 * Item for the metric statement.
 *
 */
class BuildingEltMetricItem extends MetricItem {
	ILiBuildingEltType buildingElt;
	String label;
	/** Description */
	String comment;
	/**
	 * While this is null, both workpackage getters return empty strings and the workpackage cell
	 * of the CSV row is empty.
	 */
	Workpackage workpackage;
	String id;
	double ifcQty;
	/** Map for multiples variants. */
	Map<Character, LcaMetricItemData> metricItemDataMap = new HashMap<Character, LcaMetricItemData>();

	/**
	 * Unit and quantity come from the caller, while the comment and label are copied from the
	 * element.
	 */
	public BuildingEltMetricItem(String unit, double qtyPerIfcElement, ILiBuildingEltType buildingElt, String id) {
		super();
		this.buildingElt = buildingElt;
		this.id = id;
		this.unit = unit;
		this.ifcQty = qtyPerIfcElement;
		this.comment = buildingElt.getComment();
		this.label = buildingElt.getLabel();
	}

	public BuildingEltMetricItem(ILiBuildingEltType buildingElt, String id) {
		super();
		this.buildingElt = buildingElt;
		this.id = id;
		this.unit = buildingElt.getUnit();
		this.label = buildingElt.getLabel();

	}

	/**
	 * Label-only row with no element, so both source methods give empty results.
	 */
	public BuildingEltMetricItem(String label) {
		this.label = label;
	}

	/**
	 * Cumulate on data for a variant.
	 *
	 * @param variantLetter
	 * @param unitPerIfcElement
	 * @param qtyPerIfcElement
	 * @param buildingElt
	 */
	public void cumulateForVariantLetter(Character variantLetter, String unitPerIfcElement, double qtyPerIfcElement,
			ILiBuildingEltType buildingElt) {
		try {
			// Gets or lazily creates the variant's data so that repeated calls for one letter add
			// up, and counts each call.
			LcaMetricItemData lcaMetricData = this.getDataForVariantLetter(variantLetter);
			if (lcaMetricData == null) {
				lcaMetricData = new LcaMetricItemData();
				this.metricItemDataMap.put(variantLetter, lcaMetricData);
			}
			lcaMetricData.cumulatedQty += qtyPerIfcElement;
			lcaMetricData.count++;

			// The element's totals are per unit and are scaled by the occurrence quantity before
			// being added: a quantity of 2.5 with a sell price of 40 adds 100 to
			// cumulatedSellPrice. With a null element only quantity and count change.
			if (buildingElt != null) {
				float buildingEltRealVolume = buildingElt.getCumulatedRealVol();
				float buildingEltWeight = buildingElt.getCumulatedWeight();
				float buildingEltPrice = buildingElt.getCumulatedMaterialsPrice();
				float buildingEltWorkPrice = buildingElt.getCumulatedWorkPrice();
				float buildingEltSellPrice = buildingElt.getCumulatedSellPrice();

				double volume = qtyPerIfcElement * buildingEltRealVolume;
				double weight = qtyPerIfcElement * buildingEltWeight;
				double price = qtyPerIfcElement * buildingEltPrice;
				double workPrice = qtyPerIfcElement * buildingEltWorkPrice;
				double sellPrice = qtyPerIfcElement * buildingEltSellPrice;
				lcaMetricData.cumulatedVolume += volume;
				lcaMetricData.cumulatedWeight += weight;
				lcaMetricData.cumulatedPrice += price;
				lcaMetricData.cumulatedWorkPrice += workPrice;
				lcaMetricData.cumulatedSellPrice += sellPrice;
			}

		} catch (Exception e) {
			// A failure is printed and swallowed, so values added before it stay in place.
			System.out.println("Exception - cumulateForVariant:" + e.getMessage() + " iLiComponent:"
					+ buildingElt.getLabel());
		}
	}

	public LcaMetricItemData getDataForVariantLetter(Character variantLetter) {
		return this.metricItemDataMap.get(variantLetter);
	}

	public HBox getSourcesPane() {
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		HBox sourcesPane = new HBox(5);
		// One hyperlink per source of each component's material, labelled with the resolved source
		// name or else the raw key, with the URL as tooltip and opened through host services on
		// click. Components without a material add nothing, and neither does any component when
		// host services are unavailable.
		if (this.buildingElt != null && this.buildingElt.getAllComponentsFlatList() != null) {
			for (ILiComponent component : this.buildingElt.getAllComponentsFlatList()) {
				ILiMaterial material = component.getMaterial();
				if (material != null && hostServices != null) {
					LinkedHashMap<String, String> sources = material.getSources();
					if (sources != null) {
						for (Map.Entry<String, String> source : sources.entrySet()) {
							String sourceLabel = source.getKey();
							MathieresSource mathieresSource = Cocon.singleton()
									.getMathieresSourceNameForReference(source.getKey());
							if (mathieresSource != null) {
								sourceLabel = mathieresSource.getLabel();
							}
							Hyperlink link = new Hyperlink(sourceLabel);
							link.setTooltip(new Tooltip(source.getValue()));
							link.setOnAction(new EventHandler<ActionEvent>() {
								@Override
								public void handle(ActionEvent e) {
									hostServices.showDocument(source.getValue());
								}
							});
							sourcesPane.getChildren().add(link);
						}
					}
				}
			}
			return sourcesPane;
		}
		return sourcesPane;
	}

	public String toCsvString(String separator, String csvDecimalSeparator, List<LcaPhase> selectedPhases,
			List<LcaCoconIndicator> selectedIndicators, List<Character> variantsToShow) {
		String string = this.label;
		// Variant blocks follow the label in variantsToShow order, and a variant with no data is
		// padded to the same width.
		for (Character variant : variantsToShow) {
			LcaMetricItemData lcaMetricItemData = metricItemDataMap.get(variant);
			if (lcaMetricItemData != null) {
				string += separator + toBuildingEltString(lcaMetricItemData, separator, csvDecimalSeparator,
						selectedPhases, selectedIndicators);
			} else {
				// A variant without data is padded with 5 separators plus one per selected
				// indicator and phase pair, which matches a filled block.
				int skip = 5 + selectedIndicators.size() * selectedPhases.size();
				for (int n = 0; n < skip; n++) {
					string += separator;
				}
			}
		}
		String idFdes = this.getIdFdesInies();
		if (idFdes == null) {
			idFdes = "";
		}
		// The columns after the variant blocks are the FDES id, which is always empty here, the
		// workpackage label, and the source URLs, which end with a separator when not empty.
		string += separator + idFdes + separator + this.getWorkpackageLabel() + separator + this.getSourcesUrl(separator);
		return string;
	}

	public String toBuildingEltString(LcaMetricItemData lcaMetricItemData, String sep, String csvDecimalSeparator,
			List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators) {
		// Builds the unit cell and the quantity cell with the decimal point swapped. A zero
		// quantity becomes an empty cell.
		String quantityPart = String.format("%s%s%s%s", this.unit != null ? this.unit : "", sep,
				(lcaMetricItemData.cumulatedQty != 0)
						? (lcaMetricItemData.cumulatedQty + "").replace(".", csvDecimalSeparator)
						: "",
				sep);

		// The accumulated prices use the same rule that zero means empty, and one replace swaps
		// the decimal point in all three values.
		String pricePart = String.format("%s%s%s%s%s",
				(lcaMetricItemData.cumulatedPrice != 0) ? lcaMetricItemData.cumulatedPrice : "", sep,
				(lcaMetricItemData.cumulatedWorkPrice != 0) ? lcaMetricItemData.cumulatedWorkPrice : "", sep,
				(lcaMetricItemData.cumulatedSellPrice != 0) ? lcaMetricItemData.cumulatedSellPrice : "");
		pricePart = pricePart.replace(".", csvDecimalSeparator);

		String firstPart = quantityPart + pricePart;

		String lcaPart = "";
		// One LCA cell per indicator and phase pair, with indicators as the outer loop. Missing
		// entries or null values give empty cells. Without a value map every cell is empty, so the
		// block keeps its width.
		if (lcaMetricItemData.lcaValueMap != null) {
			for (LcaCoconIndicator indicator : selectedIndicators) {
				for (LcaPhase phase : selectedPhases) {
					LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(
							phase, indicator);
					String stringValue = "";
					if (indicatorData != null) {
						Float value = indicatorData.indicatorValue;
						if (value != null) {
							stringValue = value + "";
							stringValue = stringValue.replace(".", csvDecimalSeparator);
						}
					}
					lcaPart += sep + stringValue;
				}
			}
		} else {
			for (int n = 0; n < selectedIndicators.size() * selectedPhases.size(); n++) {
				lcaPart += sep;
			}
		}

		return firstPart + lcaPart;

	}

	/**
	 * Both workpackage getters return an empty string rather than null when no workpackage is set,
	 * so their results can go straight into a CSV row.
	 */
	public String getWorkpackageCode() {
		if (this.workpackage != null) {
			return this.workpackage.getCode();
		}
		return "";
	}

	public String getWorkpackageLabel() {
		if (this.workpackage != null) {
			return this.workpackage.getLabel();
		}
		return "";
	}

	public Workpackage getWorkpackage() {
		return workpackage;
	}

	/**
	 * Building elements have no FDES id.
	 *
	 * @return - always an empty string.
	 */
	public String getIdFdesInies() {
		return "";
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	public String getId() {
		return id;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Collects the URLs of each component material's sources whose key resolves to a known source,
	 * each followed by the separator: known sources "u1" and "u2" with ";" give "u1;u2;".
	 */
	public String getSourcesUrl(String separator) {
		String urls = "";

		if (this.buildingElt != null && this.buildingElt.getAllComponentsFlatList() != null) {
			for (ILiComponent component : this.buildingElt.getAllComponentsFlatList()) {
				ILiMaterial material = component.getMaterial();
				if (material != null) {
					LinkedHashMap<String, String> sources = material.getSources();
					if (sources != null) {
						for (Map.Entry<String, String> source : sources.entrySet()) {
							MathieresSource mathieresSource = Cocon.singleton()
									.getMathieresSourceNameForReference(source.getKey());
							if (mathieresSource != null) {
								urls += source.getValue() + separator;
							}
						}
					}
				}
			}
			return urls;
		}
		// Returns an empty string for a label-only row or an element without a component list.
		return urls;
	}

}
