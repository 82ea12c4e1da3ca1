/*
 * Sums, per variant letter, the quantity, element count and three prices of one library service,
 * then shows them in the detail pane or writes them as CSV. cumulateForVariantLetter fills a map
 * of LcaMetricItemData keyed by variant letter. toCsvString walks the requested variants and hands
 * each filled one to toServiceString. Variants with no data get blank columns, so every row keeps
 * the same width. getSourcesPane and getSourcesUrl both read the service's source map and look
 * each key up through the Cocon singleton. An item built from a label alone has no service, so the
 * source and FDES getters return empty results.
 */
package com.vallarex.gui.fx.metrics;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiService;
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
 * Classe représentant les informations affichées pour un service/placeholder ou autre Re/In/Ma/Fdec dans les infos "détaillées" à droite
 */
class ServiceMetricItem extends MetricItem {

    ILiService service;
    String id;
    String label; // Niveau le plus bas correspondant à un service ou une dominante, éventuellement plus spécifique comme les op sur le divers
    String unit;
    /**
     * Keyed by variant letter; an entry is created on the first cumulate for that letter, and a
     * letter never cumulated has no entry, which toCsvString turns into blank columns.
     */
    Map<Character,LcaMetricItemData> metricItemDataMap = new HashMap<>();
    Workpackage workpackage;

    public ServiceMetricItem(ILiService service, String id) {
        this.service = service;
        if (service != null) {
            this.workpackage = service.getWorkpackage();
            unit = service.getUnit();
            // The label carries the unit in parentheses, e.g. label "Wall" and unit "m2" give
            // "Wall (m2)".
            label = service.getLabel()+ " (" + service.getUnit() + ")";
        }
        this.id = id;
    }

    /**
     * Label-only item: service, unit, id and workpackage stay null, so the getters that depend on
     * them fall back to empty strings or empty results.
     */
    public ServiceMetricItem(String label) {
        this.label = label;
    }


    /**
     * Adds one element to the variant's totals: quantity is summed and count rises by one per
     * call, whatever the quantity. Each price is quantity times the component's unit price, with a
     * null price counted as 0, e.g. qty 2.5 and supply price 10 add 25 to cumulatedPrice.
     */
    public void cumulateForVariantLetter(Character variantLetter, String unitPerIfcElement, double qtyPerIfcElement, ILiService service, ILiComponent component) {
        try {
            LcaMetricItemData lcaMetricData = getDataForVariantLetter(variantLetter);
            if (lcaMetricData == null) {
                lcaMetricData = new LcaMetricItemData();
                metricItemDataMap.put(variantLetter, lcaMetricData);
            }
            lcaMetricData.cumulatedQty += qtyPerIfcElement;
            lcaMetricData.count++;

            if (component != null) {
                float componentPrice = component.getFurnPrice() != null ? component.getFurnPrice() : 0;
                float componentWorkPrice = component.getWorkPrice() != null ? component.getWorkPrice() : 0;
                float componentSellPrice = component.getSellPrice() != null ? component.getSellPrice() : 0;
                double price = qtyPerIfcElement * componentPrice;
                double workPrice = qtyPerIfcElement * componentWorkPrice;
                double sellPrice = qtyPerIfcElement * componentSellPrice;
                lcaMetricData.cumulatedPrice += price;
                lcaMetricData.cumulatedWorkPrice += workPrice;
                lcaMetricData.cumulatedSellPrice += sellPrice;
            }
        } catch (Exception e) {
            // The message uses the service argument, not the field; after a caught exception, an
            // entry already put in the map stays there.
            System.out.println("Exception - cumulateForVariant:" + e.getMessage() + " service:" + service.getLabel());
        }
    }

    public LcaMetricItemData getDataForVariantLetter(Character variantLetter) {
        return metricItemDataMap.get(variantLetter);
    }


    /**
     * Returns an empty box when host services, the service or its sources are missing. Otherwise
     * each source becomes a link labelled with the known source name, or the raw key when none is
     * found; its tooltip and target are the map value.
     */
    public HBox getSourcesPane() {
        HostServices hostServices = CoconBimMainController.singleton().getHostServices();
        HBox sourcesPane = new HBox(5);
        if (hostServices == null) return sourcesPane;
        if (service == null) return sourcesPane;
        LinkedHashMap<String, String> sources = service.getSources();
        if (sources == null) return sourcesPane;
        for (final Map.Entry<String, String> source : sources.entrySet()) {
            String sourceLabel = source.getKey();
            MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
            if (mathieresSource != null) {
                sourceLabel = mathieresSource.getLabel();
            }

            final Hyperlink link = new Hyperlink(sourceLabel);
            link.setTooltip(new Tooltip(source.getValue()));
            link.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Opens the source address through the platform's HostServices, normally in
                    // the default browser.
                    hostServices.showDocument(source.getValue());
                }
            });
            sourcesPane.getChildren().add(link);
        }
        return sourcesPane;
    }




    /**
     * Row layout: label, then one block per requested variant in list order, then FDES id,
     * workpackage label and source URLs.
     */
    public String toCsvString(String separator, String csvDecimalSeparator, List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators, List<Character> variantsToShow) {
        String string = label;

        for (Character variant : variantsToShow) {
            LcaMetricItemData lcaMetricItemData = metricItemDataMap.get(variant);
            if (lcaMetricItemData != null) {
                string += separator + toServiceString(lcaMetricItemData, separator, csvDecimalSeparator, selectedPhases, selectedIndicators);
            }
            else {
                // Colonnes vides pour une variante sans données
                int count = 5 + selectedIndicators.size() * selectedPhases.size();
                for (int n = 0;n<count;n++) {
                    string += separator;
                }
            }
        }

        String idFdes = getIdFdesInies();
        if (idFdes == null) idFdes = "";

        // getSourcesUrl already ends each URL with a separator, so nothing is appended after it.
        string += separator + idFdes + separator + getWorkpackageLabel() + separator + getSourcesUrl(separator);

        return string;
    }

    public String toServiceString(LcaMetricItemData lcaMetricItemData, String sep, String csvDecimalSeparator, List<LcaPhase> selectedPhases, List<LcaCoconIndicator> selectedIndicators) {
        // Unité et quantité, puis les trois prix ; une valeur nulle donne une colonne vide
        String p1 = String.format("%s%s%s%s", unit != null ? unit : "", sep,
                lcaMetricItemData.cumulatedQty != 0.0F ? String.valueOf(lcaMetricItemData.cumulatedQty).replace(".", csvDecimalSeparator) : "", sep);
        // A zero total is written as an empty cell, not "0.0"; non-zero values use Float's decimal
        // form before the dot is swapped.
        String p2 = String.format("%s%s%s%s%s",
                lcaMetricItemData.cumulatedPrice != 0.0F ? Float.valueOf(lcaMetricItemData.cumulatedPrice) : "", sep,
                lcaMetricItemData.cumulatedWorkPrice != 0.0F ? Float.valueOf(lcaMetricItemData.cumulatedWorkPrice) : "", sep,
                lcaMetricItemData.cumulatedSellPrice != 0.0F ? Float.valueOf(lcaMetricItemData.cumulatedSellPrice) : "");
        p2 = p2.replace(".", csvDecimalSeparator);
        String firstPart = p1 + p2;

        String lcaPart = "";
        // Without an LCA map the indicator columns are left empty.
        if (lcaMetricItemData.lcaValueMap != null) {
            // Columns run indicator first, then phase inside it, so a header must use the same
            // order.
            for (LcaCoconIndicator indicator : selectedIndicators) {
                for (LcaPhase phase : selectedPhases) {
                    LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
                    String stringValue = "";
                    // A missing indicator entry or a null value gives an empty cell, which keeps
                    // the column count fixed.
                    if (indicatorData != null) {
                        Float value = indicatorData.indicatorValue;
                        if (value != null) {
                            stringValue = "" + value;
                            stringValue = stringValue.replace(".", csvDecimalSeparator);
                        }
                    }
                    lcaPart += sep + stringValue;
                }
            }
        } else {
            // Same count of empty cells as the filled branch, one separator per indicator/phase
            // pair.
            for (int n = 0;n<selectedIndicators.size() * selectedPhases.size();n++) {
                lcaPart += sep;
            }
        }
        return firstPart + lcaPart;
    }


    /**
     * Returns an empty string when no workpackage is set, so CSV and display code need no null
     * check.
     */
    public String getWorkpackageCode() {
        if (workpackage != null) {
            return workpackage.getCode();
        }
        return "";
    }

    public String getWorkpackageLabel() {
        if (workpackage != null) {
            return workpackage.getLabel();
        }
        return "";
    }

    public Workpackage getWorkpackage() {
        return workpackage;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getIdFdesInies() {
        return (service != null) ? service.getIdFdesInies() : "";
    }

    public String getId() {
        return id;
    }

    /**
     * Only sources whose key resolves to a known source are kept, and each URL is followed by the
     * separator, e.g. two resolved URLs "a" and "b" with ";" give "a;b;".
     */
    public String getSourcesUrl(String separator) {
        String urls = "";
        if (service == null) return urls;
        LinkedHashMap<String, String> sources = service.getSources();

        if (sources == null) return urls;


        for (final Map.Entry<String, String> source : sources.entrySet()) {
            MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
            if (mathieresSource != null) {
                urls += source.getValue()+separator;
            }
        }

        return urls;

    }


}
