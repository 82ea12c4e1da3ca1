/*
 * Accumulates, per variant letter, a material's measures and prices over the IFC elements that use
 * it, then renders the line as JavaFX source hyperlinks or as one CSV row. An item is built from a
 * component (taking its material, comment, quantity, built year and corrected life duration), from
 * a material alone, or from a bare label. cumulateForVariantLetter is called once per element and
 * fills a lazily created LcaMetricItemData per letter. It reads the component's real values, or
 * the material's own values when there is no component. toCsvString then walks the requested
 * letters in order.
 */
package com.vallarex.gui.fx.metrics;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.LiComponent;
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

//Metric Item for one line in Material IfcElements Metrics
class MaterialMetricItem extends MetricItem{
	ILiMaterial material; 		// Main material for this line
	String id;
	String label; 				// Material name
	String comment; 			// To be used (when not null) instead of Material name (should be the description of specific material with same standard label as its material name)
	Workpackage workpackage;
	Map<Character, LcaMetricItemData> metricItemDataMap = new HashMap<Character, LcaMetricItemData>();
	double ifcQty; 			// IFC element quantity
	Integer builtYear;
	Integer correctedLifeDuration;

	/**
	 * The label prefers the component's non-empty comment over its label, followed by quantity and
	 * unit; e.g. comment "Brick wall" with quantity 0.2 and unit "m" gives "Brick wall (0.2 m)".
	 * ifcQty keeps the per-element quantity passed in.
	 */
	public MaterialMetricItem(String unit, double qtyPerIfcElement, ILiComponent component, String id, Integer builtYear) {
		this.material = component.getMaterial();
		if(material != null) {
			this.workpackage = material.getWorkpackage();
		}
		this.id = id;
		this.unit = unit;
		this.ifcQty = qtyPerIfcElement;
		this.comment = component.getComment();
		this.builtYear = builtYear;
		this.correctedLifeDuration = component.getCorrectedLifeDuration();
				
		this.label = component.getLabel() + " (" + component.getQuantity() + " " + component.getUnit() + ")";	
		if(this.comment != null && this.comment.length() > 0) {
			this.label = comment + " (" + component.getQuantity() + " " + component.getUnit() + ")";	
		}
	}

	/**
	 * The label is the material label with its unit in parentheses; the workpackage is looked up
	 * only when the material is non-null.
	 */
	public MaterialMetricItem(ILiMaterial material, String id) {
		this.material = material;
		if(material != null) {
			this.workpackage = material.getWorkpackage();
		}
		this.id = id;
		this.unit = material.getUnit();
		this.label = material.getLabel() + " (" + material.getUnit() + ")";
	}

	/**
	 * Label-only item: material, id, workpackage, built year and life duration stay null, so the
	 * workpackage getters and getIdFdesInies return "".
	 */
	public MaterialMetricItem(String label) {
		this.label = label;
	}

	/**
	 * Adds the element quantity and count, then the measures. With a component, each real area,
	 * length, volume, weight, U, kWh and MJ value and each of the three prices (null prices read
	 * as 0) is multiplied by the quantity; e.g. qty 3 and real area 1.5 add 4.5 to cumulatedArea.
	 * Without a component, the material path adds area, U, length, volume, weight and supply
	 * price, leaving kWh, MJ, work and sell prices untouched. Exceptions are printed.
	 */
	public void cumulateForVariantLetter(Character variantLetter, String unitPerIfcElement, double qtyPerIfcElement,
			ILiComponent component, ILiMaterial material) {
		
		try{
			LcaMetricItemData lcaMetricData = getDataForVariantLetter(variantLetter);
			if(lcaMetricData == null) {
				lcaMetricData = new LcaMetricItemData();
				metricItemDataMap.put(variantLetter, lcaMetricData);
			}
			lcaMetricData.cumulatedQty += qtyPerIfcElement;
			lcaMetricData.count++;
			if(component != null) {
				float componentRealArea = component.getRealArea();
				float componentRealLength = component.getRealLength();
				float componentRealVolume = component.getRealVolume();
				float componentWeight = component.getWeight();
				float componentU = component.getRealU();
				float componentkWh = component.getRealkWh();
				float componentMJ = component.getRealMJ();
				float componentPrice = component.getFurnPrice() != null ? component.getFurnPrice() : 0;
				float componentWorkPrice = component.getWorkPrice() != null ? component.getWorkPrice() : 0;
				float componentSellPrice = component.getSellPrice() != null ? component.getSellPrice() : 0;
				double area = qtyPerIfcElement * componentRealArea; 
				double length = qtyPerIfcElement * componentRealLength;
				double volume = qtyPerIfcElement * componentRealVolume;
				double weight = qtyPerIfcElement * componentWeight;
				double U = qtyPerIfcElement * componentU;
				double kWh = qtyPerIfcElement * componentkWh;
				double MJ = qtyPerIfcElement * componentMJ;
				double price = qtyPerIfcElement * componentPrice;
				double workPrice = qtyPerIfcElement * componentWorkPrice;
				double sellPrice = qtyPerIfcElement * componentSellPrice;
				lcaMetricData.cumulatedArea += area;
				lcaMetricData.cumulatedLength += length;
				lcaMetricData.cumulatedVolume += volume;
				lcaMetricData.cumulatedWeight += weight;
				lcaMetricData.cumulatedU += U;
				lcaMetricData.cumulatedkWh += kWh;
				lcaMetricData.cumulatedMJ += MJ;
				lcaMetricData.cumulatedPrice += price;
				lcaMetricData.cumulatedWorkPrice += workPrice;
				lcaMetricData.cumulatedSellPrice += sellPrice;
			} else if (material != null) {
				double area = 0;
				double weight, U, length, volume, price;
				// The LiComponent helpers take the quantity as text, so it is converted first,
				// e.g. 2.0 becomes "2.0".
				String stringQty = Double.toString(qtyPerIfcElement);
				area = LiComponent.computeApparentArea(unitPerIfcElement, stringQty, material);
				U = LiComponent.computeApparentU(unitPerIfcElement, stringQty, material);
				// A null per-unit value contributes 0 to its sum.
				length = (material.getLength() != null) ? (qtyPerIfcElement * material.getLength().floatValue()) : 0;
				volume = (material.getVolume() != null) ? (qtyPerIfcElement * material.getVolume().floatValue()) : 0;
				weight = (material.getWeight() != null) ? (qtyPerIfcElement * material.getWeight().floatValue()) : 0;
				price = (material.getPriceUF() != null) ? (qtyPerIfcElement * material.getPriceUF().floatValue()) : 0;
				lcaMetricData.cumulatedArea += area;
				lcaMetricData.cumulatedLength += length;
				lcaMetricData.cumulatedVolume += volume;
				lcaMetricData.cumulatedWeight += weight;
				lcaMetricData.cumulatedU += U;
				lcaMetricData.cumulatedPrice += price;
			}
		}catch (Exception e) {
			System.out.println("Exception - cumulateForVariant:"+e.getMessage()+" iLiComponent:"+component.getLabel());
		}
		
	}

	public LcaMetricItemData getDataForVariantLetter(Character variantLetter) {
		return metricItemDataMap.get(variantLetter);
	}

	/**
	 * Builds one hyperlink per source entry, in insertion order, labelled with the registered
	 * source label when the key is known. The tooltip and click target are the entry value.
	 * Without a material or host services, the box is returned empty.
	 */
	public HBox getSourcesPane() {
		final HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		HBox sourcesPane = new HBox(5);
		if (material != null && hostServices != null) {
			LinkedHashMap<String, String> sources = material.getSources();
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
				// Captures this iteration's final entry, so each link opens its own URL.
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
	 * toMaterialString or the same number of empty cells, and ends with the FDES id, workpackage
	 * label and source URLs.
	 */
	public String toCsvString(String separator, String csvDecimalSeparator, List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators, List<Character> variantsToShow) {		
		String string = label;
		for(Character variant : variantsToShow) {
			LcaMetricItemData lcaMetricItemData = metricItemDataMap.get(variant);
			if(lcaMetricItemData != null) {
				string += separator + toMaterialString(lcaMetricItemData, separator, csvDecimalSeparator, selectedPhases, selectedIndicators);
			} else {
				// Empty cells for a variant without data
				int skip = 10 + selectedIndicators.size() * selectedPhases.size();
				// Ten leading cells (unit, quantity column, area, volume, weight, kWh, MJ and
				// three prices) plus one per indicator-phase pair; e.g. 2 indicators and 3 phases
				// give 16 separators, the count a letter with an LCA map produces including its
				// leading separator.
				for(int n=0; n<skip; n++) string += separator;
			}
		}
		String idFdes = getIdFdesInies();
		if(idFdes == null) idFdes = "";
		string += separator +idFdes+ separator +getWorkpackageLabel()+ separator + getSourcesUrl(separator);
		return string;
	}
	
	/**
	 * Emits the unit and quantity-column cells, then eight measure and price cells with zeros left
	 * empty. When the letter has an LCA map, it adds one cell per indicator-phase pair in
	 * indicator-major order.
	 */
	public String toMaterialString(LcaMetricItemData lcaMetricItemData, String sep, String csvDecimalSeparator, List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators){
		String str1 = ((unit!= null) ? unit : "") + sep;  				//Unit
		// The second cell is filled from cumulatedLength and left empty when that sum is zero.
		if (lcaMetricItemData.cumulatedLength != 0) str1 += String.valueOf(lcaMetricItemData.cumulatedLength).replace(".", csvDecimalSeparator); //Qty
		str1 += sep;
		
		//Area, Volume, Weight cumulés et affectés de la qté
		String str2 = "";
		str2 +=		((lcaMetricItemData.cumulatedArea != 0) ? lcaMetricItemData.cumulatedArea : "") + sep;
		str2 +=		((lcaMetricItemData.cumulatedVolume != 0) ? lcaMetricItemData.cumulatedVolume : "") + sep; 
		str2 +=		((lcaMetricItemData.cumulatedWeight != 0) ? lcaMetricItemData.cumulatedWeight : "") + sep;
		str2 +=		((lcaMetricItemData.cumulatedkWh != 0) ? lcaMetricItemData.cumulatedkWh : "") + sep; 
		str2 +=		((lcaMetricItemData.cumulatedMJ != 0) ? lcaMetricItemData.cumulatedMJ : "") + sep;
		str2 +=		((lcaMetricItemData.cumulatedPrice != 0) ? lcaMetricItemData.cumulatedPrice : "") + sep;
		str2 +=		((lcaMetricItemData.cumulatedWorkPrice != 0) ? lcaMetricItemData.cumulatedWorkPrice : "") + sep; 
		str2 +=		(lcaMetricItemData.cumulatedSellPrice != 0) ? lcaMetricItemData.cumulatedSellPrice : "";		
		// Swaps the dot in every number of this block at once, e.g. "12.5" becomes "12,5" with
		// ",".
		str2 = str2.replace(".", csvDecimalSeparator);
		
		String str3 = "";
		List<LcaCoconIndicator> indicators = selectedIndicators;
		List<LcaPhase> phases = selectedPhases;
		if(lcaMetricItemData.lcaValueMap != null) {
			for(LcaCoconIndicator indicator : indicators) {
				for(LcaPhase phase : phases) {
					LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
					// Null data or a null value for a pair yields an empty cell.
					String value = (indicatorData != null && indicatorData.indicatorValue!= null) ? 
							String.valueOf(indicatorData.indicatorValue)
							.replace(".", csvDecimalSeparator) : "";
					str3 += sep + value;
				}
			}
		}
		return str1 + str2 + str3;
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
	
	public Workpackage getWorkpackage() {
		return workpackage;
	}

	/**
	 * Returns an empty string without a material; toCsvString also turns a null id into an empty
	 * cell.
	 */
	public String getIdFdesInies(){
		return (material != null) ? material.getIdFdesInies() : "";
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Replaces the text used as the first CSV cell and returned by getLabel.
	 */
	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Set only by the component constructor; null for items built from a material or a label.
	 */
	public Integer getBuiltYear() {
		return builtYear;
	}

	/**
	 * Taken from the component at construction; null for the other constructors.
	 */
	public Integer getCorrectedLifeDuration() {
		return correctedLifeDuration;
	}

	/**
	 * Concatenates the URL of each source whose key resolves to a registered source, each followed
	 * by the separator. Unknown keys are shown in getSourcesPane but left out here.
	 */
	public String getSourcesUrl(String separator) {
		String urls = "";
		if (material != null) {
			LinkedHashMap<String, String> sources = material.getSources();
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
