/*
 * Accumulates, per variant letter, the quantities and prices of one equipment across IFC elements.
 * It then renders that line either as a JavaFX box of source hyperlinks or as one CSV row. Callers
 * feed cumulateForVariantLetter once per element, and each letter gets its own LcaMetricItemData,
 * created on first use. toCsvString later walks a caller-chosen list of letters in order and emits
 * a fixed block of cells per letter, so columns stay aligned whether or not that letter has data.
 * Workpackage, FDES id and sources all come from the equipment.
 */
package com.vallarex.gui.fx.metrics;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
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

//Metric Item for one line in Equipment IfcElements Metrics
class EquipmentMetricItem extends MetricItem{
	String id; 					// Original id
	ILiEquipment equipment; 		// Main equipment for this line
	String label; 				// Equipment name - With or without unit depending on use
	String unit;
	Workpackage workpackage;
	/**
	 * Keyed by variant letter; an entry exists only after cumulateForVariantLetter has run for
	 * that letter, so lookups for letters never seen return null.
	 */
	Map<Character, LcaMetricItemData> metricItemDataMap = new HashMap<Character, LcaMetricItemData>();

	/**
	 * Takes the workpackage from the equipment and builds the label with the unit in parentheses,
	 * e.g. label "Pump" with unit "u" gives "Pump (u)".
	 */
	public EquipmentMetricItem(ILiEquipment equipment, String id) {
		this.equipment = equipment;
		if(equipment != null) {
			this.workpackage = equipment.getWorkpackage();
		}
		this.id = id;
		this.unit = equipment.getUnit();
		
		this.label = equipment.getLabel() + " (" + equipment.getUnit() + ")";
	}

	/**
	 * Label-only item: equipment, unit, id and workpackage stay null, so the workpackage getters
	 * and getIdFdesInies return "", and the sources pane and URL list come out empty.
	 */
	public EquipmentMetricItem(String label) {
		this.label = label;
	}

	/**
	 * Adds one IFC element's quantity to the letter's totals and increments its count. When a
	 * component is given, its supply, work and sell prices (null read as 0) are each multiplied by
	 * the quantity and added. Only when the component is null is the equipment weight times
	 * quantity added to cumulatedWeight. E.g. qty 2 with supply price 10.5 adds 21.0 to
	 * cumulatedPrice. Exceptions are printed, keeping any totals already added.
	 */
	public void cumulateForVariantLetter(Character variantLetter, String unitPerIfcElement, double qtyPerIfcElement,
			ILiEquipment equipment, ILiComponent component) {
		
		try{
			LcaMetricItemData lcaMetricData = getDataForVariantLetter(variantLetter);
			// Creates the letter's bucket lazily, so the first call for a letter starts every
			// total at zero.
			if(lcaMetricData == null) {
				lcaMetricData = new LcaMetricItemData();
				metricItemDataMap.put(variantLetter, lcaMetricData);
			}
			lcaMetricData.cumulatedQty += qtyPerIfcElement;
			lcaMetricData.count++;
			if(component != null) {
				float componentPrice = component.getFurnPrice() != null ? component.getFurnPrice() : 0;
				float componentWorkPrice = component.getWorkPrice() != null ? component.getWorkPrice() : 0;
				float componentSellPrice = component.getSellPrice() != null ? component.getSellPrice() : 0;
				double price = qtyPerIfcElement * componentPrice;
				double workPrice = qtyPerIfcElement * componentWorkPrice;
				double sellPrice = qtyPerIfcElement * componentSellPrice;
				// The products are computed in double, but each compound += narrows the running
				// total back to float precision.
				lcaMetricData.cumulatedPrice += price;
				lcaMetricData.cumulatedWorkPrice += workPrice;
				lcaMetricData.cumulatedSellPrice += sellPrice;
			} else if (equipment != null) {
				double weight = (equipment.getWeight() != null) ? (qtyPerIfcElement * equipment.getWeight().floatValue()) : 0;
				lcaMetricData.cumulatedWeight += weight;
			}
		} catch (Exception e) {
			System.out.println("Exception - cumulateForVariant:"+e.getMessage()+" equipment:"+equipment.getLabel());
		}
		
	}

	public LcaMetricItemData getDataForVariantLetter(Character variantLetter) {
		return metricItemDataMap.get(variantLetter);
	}

	//Get Sources HBox with Names
	public HBox getSourcesPane() {
		// Builds one hyperlink per source entry, in the map's insertion order. The link text is
		// the registered source label when the key is known, otherwise the raw key. The tooltip
		// and click target are the entry value. Without host services or equipment, the box is
		// returned empty.
		final HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		HBox sourcesPane = new HBox(5);
		if (hostServices != null && equipment != null) {
			LinkedHashMap<String, String> sources = equipment.getSources();
			if(sources != null) {
			for (final Map.Entry<String, String> source:sources.entrySet())
			{
				String sourceLabel = source.getKey();
				MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
				if(mathieresSource != null) {
					sourceLabel = mathieresSource.getLabel();
				}
				Hyperlink link = new Hyperlink(sourceLabel);
				link.setTooltip(new Tooltip(source.getValue()));
				// Captures this iteration's final entry, so each link opens its own value through
				// the host services.
				link.setOnAction(new EventHandler<ActionEvent>() {
					@Override 
					public void handle(ActionEvent actionEvent) {
						hostServices.showDocument(source.getValue());
					}
				});
				sourcesPane.getChildren().add(link);
			}
		  }
		}
		return sourcesPane;
	}

	
	/**
	 * Starts with the label, then appends for each requested letter either the cells from
	 * toEquipmentString or the same number of empty cells, and ends with the FDES id, workpackage
	 * label and source URLs.
	 */
	public String toCsvString(String separator, String csvDecimalSeparator, List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators, List<Character> variantsToShow) {		
		String string = label;
		for(Character variant : variantsToShow) {
			LcaMetricItemData lcaMetricItemData = metricItemDataMap.get(variant);
			if(lcaMetricItemData != null) {
				string += separator + toEquipmentString(lcaMetricItemData, separator, csvDecimalSeparator, selectedPhases, selectedIndicators);
			} else {
				// Empty cells for a variant without data
				int skip = 5 + selectedIndicators.size() * selectedPhases.size();
				// Five leading cells (unit, quantity, supply, work and sell price) plus one per
				// indicator-phase pair; e.g. 2 indicators and 3 phases give 11 separators,
				// matching a filled letter including its leading separator.
				for(int n=0; n<skip; n++) string += separator;
			}
		}
		String idFdes = getIdFdesInies();
		// A null FDES id is written as an empty cell.
		if(idFdes == null) idFdes = "";
		// getSourcesUrl ends each URL with a separator, so when any URL is present the row ends
		// with a trailing separator.
		string += separator +idFdes+ separator +getWorkpackageLabel() + separator + getSourcesUrl(separator);
		return string;
	}
	
	/**
	 * Emits unit, quantity and three price cells, then one cell per indicator-phase pair; zero
	 * totals become empty cells rather than "0.0".
	 */
	public String toEquipmentString(LcaMetricItemData lcaMetricItemData, String sep, String csvDecimalSeparator, List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators) {		
		String returnedString = ((unit!= null) ? unit : "") + sep;  			//Unit
		if (lcaMetricItemData.cumulatedQty != 0) 
			returnedString += String.valueOf(lcaMetricItemData.cumulatedQty).replace(".", csvDecimalSeparator); 
		returnedString += sep;
		//Prix, pose et de vente cumulés et affectés de la qté
		String str2 = "";
		str2 +=	((lcaMetricItemData.cumulatedPrice != 0) ? lcaMetricItemData.cumulatedPrice : "") + sep;
		str2 +=	((lcaMetricItemData.cumulatedWorkPrice != 0) ? lcaMetricItemData.cumulatedWorkPrice : "") + sep; 
		str2 +=	(lcaMetricItemData.cumulatedSellPrice != 0) ? lcaMetricItemData.cumulatedSellPrice : ""; 		
		// The price cells get the CSV decimal separator too. For example, "30.0" becomes "30,0"
		// with ",".
		str2 = str2.replace(".", csvDecimalSeparator);
		returnedString += str2;
		//Life Cycle Data
		String str3 = "";
		List<LcaCoconIndicator> indicators = selectedIndicators;
		List<LcaPhase> phases = selectedPhases;
		// Indicator cells are left empty when the variant has no LCA map. There is always one
		// cell per indicator and phase, indicator-major.
		if(lcaMetricItemData.lcaValueMap != null) {
			for(LcaCoconIndicator indicator : indicators) {
				for(LcaPhase phase : phases) {
					// Null data or a null value for a pair gives an empty cell, so the column
					// count stays fixed.
					LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
					String value = (indicatorData != null && indicatorData.indicatorValue!= null) ? 
							String.valueOf(indicatorData.indicatorValue)
							.replace(".", csvDecimalSeparator) : "";			
					str3 += sep + value;
				}
			}
		} else {
			// Writes the same number of empty cells as the loop above, keeping a letter without an
			// LCA map aligned.
			for(int n=0; n<indicators.size() * phases.size(); n++) str3 += sep;
		}
		returnedString += str3;
		return returnedString;
	}

	public Workpackage getWorkpackage() {
		return workpackage;
	}
	
	/**
	 * Returns an empty string instead of null when there is no workpackage, so callers can
	 * concatenate directly.
	 */
	public String getWorkpackageCode() {
		if(workpackage != null) {
			return workpackage.getCode();
		}
		return "";
	}

	public String getWorkpackageLabel() {
		if(workpackage != null) {
			return workpackage.getLabel();
		}
		return "";
	}
	
	@Override
	public String getLabel() {
		return label;
	}

	public String getIdFdesInies(){
		return (equipment != null) ? equipment.getIdFdesInies() : "";
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Concatenates the URL of each source whose key resolves to a registered source, each followed
	 * by the separator. Unknown keys are left out here, although getSourcesPane still shows them.
	 */
	public String getSourcesUrl(String separator) {
		String urls = "";
		if (equipment != null) {
			LinkedHashMap<String, String> sources = equipment.getSources();
			if(sources != null) {
			for (final Map.Entry<String, String> source:sources.entrySet())
			{
				MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
				if(mathieresSource != null) {
					urls += source.getValue() + separator;
				}
			}
		  }
		}
		return urls;
	}

}
