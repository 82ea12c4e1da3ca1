/*
 * Builds one row of a metric statement for a library item that is either a material, equipment or
 * service, or a building element, and keeps running totals for each variant letter. Callers create
 * the item, call a cumulateForVariantLetter overload once per occurrence, then read it back
 * through toCsvString or getSourcesPane. toCsvString writes the label, then one fixed-width block
 * per requested variant through toBuildingEltString, then the FDES id and the URLs from
 * getSourcesUrl. Both source methods branch on the runtime type of bltMatEqtSrv and resolve each
 * source key through the Cocon singleton.
 */
package com.vallarex.gui.fx.metrics;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.mathieres.MathieresSource;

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
class BltMatEqtSrvMetricItem extends MetricItem {
	/**
	 * The library item this row stands for. Its runtime type picks the branch taken in
	 * getSourcesPane, getSourcesUrl and getIdFdesInies. It is null only after the label-only
	 * constructor.
	 */
	ILiAssignableType bltMatEqtSrv;
	String label;
	/** Description */
	String comment;
	String id;
	/**
	 * Quantity per IFC element given at construction. Cumulation takes its quantity from each call
	 * instead of from this field.
	 */
	double ifcQty;
	/** Map for multiples variants. */
	Map<Character, LcaMetricItemData> metricItemDataMap = new HashMap<Character, LcaMetricItemData>();

	/**
	 * Takes unit and quantity from the caller rather than from the item, and is the only
	 * constructor here that copies the item's comment.
	 */
	public BltMatEqtSrvMetricItem(String unit, double qtyPerIfcElement, ILiAssignableType bltMatEqtSrv, String id) {
		super();
		this.bltMatEqtSrv = bltMatEqtSrv;
		this.id = id;
		this.unit = unit;
		this.ifcQty = qtyPerIfcElement;
		this.comment = bltMatEqtSrv.getComment();
		this.label = bltMatEqtSrv.getLabel();
	}

	public BltMatEqtSrvMetricItem(ILiBuildingEltType buildingElt, String id) {
		super();
		this.bltMatEqtSrv = buildingElt;
		this.id = id;
		this.unit = buildingElt.getUnit();
		this.label = buildingElt.getLabel();

	}

	/**
	 * Reads unit and label from the item itself. ifcQty and comment keep their defaults.
	 */
	public BltMatEqtSrvMetricItem(ILiAssignableType matEqtSrv, String id2) {
		super();
		this.bltMatEqtSrv = matEqtSrv;
		this.id = id2;
		this.unit = matEqtSrv.getUnit();
		this.label = matEqtSrv.getLabel();
	}

	/**
	 * Label-only row with no item. The source methods then return an empty pane or an empty
	 * string, and getIdFdesInies returns an empty string.
	 */
	public BltMatEqtSrvMetricItem(String label) {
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
			// Gets or lazily creates the variant's data, so repeated calls for one letter add up:
			// calls with 2.0 and 3.5 leave cumulatedQty at 5.5 and count at 2. Only quantity and
			// count are added here. unitPerIfcElement is unused, and buildingElt only appears in
			// the error message.
			LcaMetricItemData lcaMetricData = this.getDataForVariantLetter(variantLetter);
			if (lcaMetricData == null) {
				lcaMetricData = new LcaMetricItemData();
				this.metricItemDataMap.put(variantLetter, lcaMetricData);
			}
			lcaMetricData.cumulatedQty += qtyPerIfcElement;
			lcaMetricData.count++;
		} catch (Exception e) {
			// A failure is printed and swallowed, so anything already added for the variant stays
			// in place.
			System.out.println("Exception - cumulateForVariant:" + e.getMessage() + " iLiComponent:"
					+ buildingElt.getLabel());
		}
	}

	/**
	 * Cumulate on data for a variant.
	 *
	 * @param variantLetter
	 * @param unitPerIfcElement
	 * @param qtyPerIfcElement
	 * @param matEqtSrv
	 */
	public void cumulateForVariantLetter(Character variantLetter, String unitPerIfcElement, double qtyPerIfcElement,
			ILiMatEqtSrv matEqtSrv) {
		try {
			// Same accumulation as the building-element overload: quantity and count only, with
			// the price and LCA fields of the data left as they were.
			LcaMetricItemData lcaMetricData = this.getDataForVariantLetter(variantLetter);
			if (lcaMetricData == null) {
				lcaMetricData = new LcaMetricItemData();
				this.metricItemDataMap.put(variantLetter, lcaMetricData);
			}
			lcaMetricData.cumulatedQty += qtyPerIfcElement;
			lcaMetricData.count++;
		} catch (Exception e) {
			System.out.println(
					"Exception - cumulateForVariant:" + e.getMessage() + " matEqtSrv:" + matEqtSrv.getLabel());
		}
	}

	public LcaMetricItemData getDataForVariantLetter(Character variantLetter) {
		return this.metricItemDataMap.get(variantLetter);
	}

	public HBox getSourcesPane() {
		// Host services open a clicked link's URL outside the application.
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		HBox sourcesPane = new HBox(5);
		if (this.bltMatEqtSrv != null) {
			if (this.bltMatEqtSrv instanceof ILiMatEqtSrv) {
				LinkedHashMap<String, String> sources = ((ILiMatEqtSrv) this.bltMatEqtSrv).getSources();
				if (sources != null) {
					// Adds one hyperlink per source entry, in map order. The visible text is the
					// resolved source label when the key is known and otherwise the raw key; the
					// tooltip shows the URL.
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
					// Reached only when the sources map exists. A null map falls through to the
					// final return with an empty pane.
					return sourcesPane;
				}
			} else if (this.bltMatEqtSrv instanceof ILiBuildingEltType) {
				// Building elements list the sources of each component's material, equipment or
				// service. A component without one adds no links, and neither does any component
				// when host services are unavailable.
				ILiBuildingEltType buildingElt = (ILiBuildingEltType) this.bltMatEqtSrv;
				if (buildingElt.getAllComponentsFlatList() != null) {
					for (ILiComponent component : buildingElt.getAllComponentsFlatList()) {
						ILiMatEqtSrv matEqtSrv = component.getMatEqtSrv();
						if (matEqtSrv != null && hostServices != null) {
							LinkedHashMap<String, String> sources = matEqtSrv.getSources();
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
			}
		}
		return sourcesPane;
	}

	public String toCsvString(String separator, String csvDecimalSeparator, List<LcaPhase> selectedPhases,
			List<LcaCoconIndicator> selectedIndicators, List<Character> variantsToShow) {
		// The row starts with the label with no leading separator. Each variant in variantsToShow
		// then adds its block, preceded by a separator, in list order.
		String string = this.label;
		for (Character variant : variantsToShow) {
			LcaMetricItemData lcaMetricItemData = metricItemDataMap.get(variant);
			if (lcaMetricItemData != null) {
				string += separator + toBuildingEltString(lcaMetricItemData, separator, csvDecimalSeparator,
						selectedPhases, selectedIndicators);
			} else {
				// A variant without data is padded with 5 separators plus one per selected
				// indicator and phase pair, the width of a filled block: unit, quantity, the
				// three prices, then one value per indicator and phase.
				int skip = 5 + selectedIndicators.size() * selectedPhases.size();
				for (int n = 0; n < skip; n++) {
					string += separator;
				}
			}
		}
		// A null FDES id becomes an empty cell so the columns after it keep their place.
		String idFdes = this.getIdFdesInies();
		if (idFdes == null) {
			idFdes = "";
		}
		// The URL list ends with its own separator whenever it is not empty.
		string += separator + idFdes + separator + this.getSourcesUrl(separator);
		return string;
	}

	public String toBuildingEltString(LcaMetricItemData lcaMetricItemData, String sep, String csvDecimalSeparator,
			List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators) {
		// Builds the unit cell and the quantity cell, with the decimal point swapped, for example
		// 12.5 with "," gives "12,5". A zero quantity becomes an empty cell, not "0.0".
		String quantityPart = String.format("%s%s%s%s", this.unit != null ? this.unit : "", sep,
				(lcaMetricItemData.cumulatedQty != 0) ? (lcaMetricItemData.cumulatedQty + "").replace(".", csvDecimalSeparator) : "", sep);

		// The three price cells follow the same rule that zero means empty. The single replace
		// below then swaps the decimal point of all three values at once.
		String pricePart = String.format("%s%s%s%s%s",
				(lcaMetricItemData.cumulatedPrice != 0) ? lcaMetricItemData.cumulatedPrice : "", sep,
				(lcaMetricItemData.cumulatedWorkPrice != 0) ? lcaMetricItemData.cumulatedWorkPrice : "", sep,
				(lcaMetricItemData.cumulatedSellPrice != 0) ? lcaMetricItemData.cumulatedSellPrice : "");
		pricePart = pricePart.replace(".", csvDecimalSeparator);

		String firstPart = quantityPart + pricePart;

		String lcaPart = "";
		// Without an LCA value map the indicator cells are left empty. There is one cell
		// per indicator and phase pair, indicators in the outer loop, and an empty cell where no
		// value exists.
		if (lcaMetricItemData.lcaValueMap != null) {
			for (LcaCoconIndicator indicator : selectedIndicators) {
				for (LcaPhase phase : selectedPhases) {
					// Looks up the value for this phase and indicator pair. A missing entry or a
					// null value gives an empty cell, and a present Float such as 0.25 is written
					// as "0,25" when the decimal separator is ",".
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
	 * For materials, equipments and services.
	 *
	 * @return - IdFdesInies, or an empty string for other types.
	 */
	public String getIdFdesInies() {
		// The delegated id is passed through unchanged, and toCsvString guards against it being
		// null.
		if (this.bltMatEqtSrv instanceof ILiMatEqtSrv) {
			return ((ILiMatEqtSrv) this.bltMatEqtSrv).getIdFdesInies();
		}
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
	 * Collects URLs for the CSV export. Only sources whose key resolves to a known source are
	 * kept, each followed by the separator: two known sources "u1" and "u2" with ";" give
	 * "u1;u2;".
	 */
	public String getSourcesUrl(String separator) {
		String urls = "";
		if (this.bltMatEqtSrv != null) {
			if (this.bltMatEqtSrv instanceof ILiMatEqtSrv) {
				LinkedHashMap<String, String> sources = ((ILiMatEqtSrv) this.bltMatEqtSrv).getSources();
				if (sources != null) {
					for (Map.Entry<String, String> source : sources.entrySet()) {
						MathieresSource mathieresSource = Cocon.singleton()
								.getMathieresSourceNameForReference(source.getKey());
						if (mathieresSource != null) {
							urls += source.getValue() + separator;
						}
					}
					return urls;
				}
			} else if (this.bltMatEqtSrv instanceof ILiBuildingEltType) {
				// For building elements the URLs come from each component's material, whereas
				// getSourcesPane reads each component's material, equipment or service.
				ILiBuildingEltType buildingElt = (ILiBuildingEltType) this.bltMatEqtSrv;
				if (buildingElt.getAllComponentsFlatList() != null) {
					for (ILiComponent component : buildingElt.getAllComponentsFlatList()) {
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
			}
		}
		// Returns an empty string for a label-only row, for an item without sources, and for any
		// other item type.
		return urls;
	}

}
