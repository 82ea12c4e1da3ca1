/*
 * Builds a grid of check boxes, one row per indicator, each row also holding a colour picker and a
 * decimal-count combo. Ticking a box adds its indicator to a selection set that every instance
 * shares through a static field. Each pane listens to that shared set and re-syncs all its own
 * boxes on any change, so several panes stay in step. A static sorted set of all indicators fixes
 * one display order for the getters that turn the selection into lists. In the constructor the
 * radio buttons must exist before the rows are built, and the shared-set listener is attached only
 * after the initial selection.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.rs2e.lower.Rs2eBalancePaneController;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.lca.LcaCoconIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.SetChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Color;

/**
 * Contains and displays ALL the available CoCon indicators.
 */
public class CoconIndicatorsPane extends GridPane {

    /**
     * Next free grid row. Row 0 holds the label radio buttons and each indicator row takes the
     * next one.
     */
    int rowIndex = 0;
    /**
     * Shared by every instance: a box ticked in one pane lands here, and the set listener of every
     * pane then ticks its matching box. The list getters read this set too.
     */
    private static SetProperty<LcaCoconIndicator> selectedCoconIndicators = new SimpleSetProperty<>(FXCollections.
            observableSet());
    /**
     * Static and sorted by the indicators' natural ordering, so its iteration order is the common
     * display order. Every constructed pane re-adds the same indicators, and the set ignores them
     * as duplicates.
     */
    private static SortedSet<LcaCoconIndicator> allCoconIndicators = new TreeSet<>();
    /**
     * Counts constructed panes; only the first pane, built while it is still zero, ticks GWPD by
     * default.
     */
    private static int counter = 0;
    /**
     * Per-pane flag, true while full labels are shown. Only the radio handlers set it; the initial
     * build does not.
     */
    private BooleanProperty fullIndicatorsLabelDisplayProperty = new SimpleBooleanProperty();
    // this Set is used to manage the selections sent and received by the calculations panes.
    private Set<CheckBox> allIndicatorsCheckBoxSet = new HashSet<>();
    private RadioButton longLabelRadio;
    private RadioButton fullLabelRadio;

    /**
     * Builds the same pane as the no-argument constructor; the controller argument is not kept.
     */
    public CoconIndicatorsPane(final LcaPaneController lcaPaneController) {
        this();
    }

    public CoconIndicatorsPane(final Rs2eBalancePaneController rs2eBalancePaneController) {
        this();
    }

    public CoconIndicatorsPane() {
        super();
        
        final HBox labelManagementHBox = new HBox();
        labelManagementHBox.setSpacing(10);
        Label labelType = new Label(CoconResources.getString("CoconIndicatorsPane.labels"));
        longLabelRadio = new RadioButton(CoconResources.getString("CoconIndicatorsPane.longLabelRadio"));
        longLabelRadio.setSelected(true);
        fullLabelRadio = new RadioButton(CoconResources.getString("CoconIndicatorsPane.fullLabelRadio"));
        ToggleGroup group = new ToggleGroup();
        longLabelRadio.setToggleGroup(group);
        fullLabelRadio.setToggleGroup(group);
        labelManagementHBox.getChildren().addAll(labelType, longLabelRadio, fullLabelRadio);

        // Relabels only this pane's boxes, taking the text from the indicator stored as each box's
        // user data. The property lets listeners follow the switch.
        longLabelRadio.setOnAction((final ActionEvent event) -> {
            for (final CheckBox checkBox : allIndicatorsCheckBoxSet) {
                final LcaCoconIndicator indic = (LcaCoconIndicator) checkBox.getUserData();
                checkBox.setText(indic.getLongLabel());
            }
            fullIndicatorsLabelDisplayProperty.set(false);
        });
        fullLabelRadio.setOnAction((final ActionEvent event) -> {
            for (final CheckBox checkBox : allIndicatorsCheckBoxSet) {
                final LcaCoconIndicator indic = (LcaCoconIndicator) checkBox.getUserData();
                checkBox.setText(indic.getFullLabel());
            }
            fullIndicatorsLabelDisplayProperty.set(true);
        });

        // Fixed 25-pixel height for the header row. Each indicator row later adds its own 18-pixel
        // constraint, so each constraint index matches its row index.
        final RowConstraints row = new RowConstraints(25);
        getRowConstraints().add(row);
        add(labelManagementHBox, 0, rowIndex);

        rowIndex++;

        // Rows appear in this call order, which differs from the sorted order used by the list
        // getters. fullLabelRadio must already exist here because each call reads it.
        storePanelAndSetListener(LcaCoconIndicator.GWP);
        storePanelAndSetListener(LcaCoconIndicator.GWPF);
        storePanelAndSetListener(LcaCoconIndicator.GWPB);
        storePanelAndSetListener(LcaCoconIndicator.GWPL);
        // Kept so that the first pane can tick it below.
        final CheckBox gwpdCheckBox = storePanelAndSetListener(LcaCoconIndicator.GWPD);
        storePanelAndSetListener(LcaCoconIndicator.ODP);
        storePanelAndSetListener(LcaCoconIndicator.AP);
        storePanelAndSetListener(LcaCoconIndicator.EP);
        storePanelAndSetListener(LcaCoconIndicator.EPAF);
        storePanelAndSetListener(LcaCoconIndicator.EPAM);
        storePanelAndSetListener(LcaCoconIndicator.EPT);
        storePanelAndSetListener(LcaCoconIndicator.POCP);
        storePanelAndSetListener(LcaCoconIndicator.ADPE);
        storePanelAndSetListener(LcaCoconIndicator.ADPF);
        storePanelAndSetListener(LcaCoconIndicator.WAU);
        storePanelAndSetListener(LcaCoconIndicator.AME);

        storePanelAndSetListener(LcaCoconIndicator.IRHH);
        storePanelAndSetListener(LcaCoconIndicator.ET);
        storePanelAndSetListener(LcaCoconIndicator.HTCE);
        storePanelAndSetListener(LcaCoconIndicator.HTNCE);
        storePanelAndSetListener(LcaCoconIndicator.LURIS);
        storePanelAndSetListener(LcaCoconIndicator.AIP);
        storePanelAndSetListener(LcaCoconIndicator.WAP);

        storePanelAndSetListener(LcaCoconIndicator.PEE);
        storePanelAndSetListener(LcaCoconIndicator.PEM);
        storePanelAndSetListener(LcaCoconIndicator.PERE);
        storePanelAndSetListener(LcaCoconIndicator.PERM);
        storePanelAndSetListener(LcaCoconIndicator.PERT);
        storePanelAndSetListener(LcaCoconIndicator.PENRE);
        storePanelAndSetListener(LcaCoconIndicator.PENRM);
        storePanelAndSetListener(LcaCoconIndicator.PENRT);
        storePanelAndSetListener(LcaCoconIndicator.SM);
        storePanelAndSetListener(LcaCoconIndicator.RSF);
        storePanelAndSetListener(LcaCoconIndicator.NRSF);
        storePanelAndSetListener(LcaCoconIndicator.WAC);
        storePanelAndSetListener(LcaCoconIndicator.HWD);
        storePanelAndSetListener(LcaCoconIndicator.NHWD);
        storePanelAndSetListener(LcaCoconIndicator.RWD);
        storePanelAndSetListener(LcaCoconIndicator.CRU);
        storePanelAndSetListener(LcaCoconIndicator.MFR);
        storePanelAndSetListener(LcaCoconIndicator.MER);
        storePanelAndSetListener(LcaCoconIndicator.EET);

        // by default GWPD is activated when cocon is open
        if (CoconIndicatorsPane.counter == 0) {
            // Ticking fires the box listener, which puts GWPD in the shared set before this pane
            // starts listening to that set.
            gwpdCheckBox.setSelected(true);
        }
        // Mirror what the other panes have already selected.
        selectUnselect(new ArrayList<>(selectedCoconIndicators), true);

        // with this SetChangeListener, several CoconCalculationPanes can send and receive indicators.
        selectedCoconIndicators.addListener((SetChangeListener< LcaCoconIndicator>) (final SetChangeListener.Change< ? extends LcaCoconIndicator> change) -> {
            // Runs on every add or remove in the shared set, whichever pane caused it. Each of
            // this pane's boxes is ticked if its indicator is in the set and cleared if not.
            // Setting a box fires its own listener, which finds the set already in agreement and
            // changes nothing, so the sync does not loop.
            final Iterator<CheckBox> itr = allIndicatorsCheckBoxSet.iterator();
            while (itr.hasNext()) {
                final CheckBox c = itr.next();
                // This first pass only ticks boxes; clearing is left to the pass over all
                // indicators below.
                for (final LcaCoconIndicator lcaCoconIndicator : selectedCoconIndicators) {
                    if ((c.getUserData().equals(lcaCoconIndicator)) //
                            && (!c.isSelected())) {
                        c.setSelected(true);
                    }
                }
                final LcaCoconIndicator checkBoxIndicator = (LcaCoconIndicator) c.getUserData();
                // Example: after GWP is removed from the shared set, the GWP box matches here with
                // an indicator that is no longer selected and, if ticked, is cleared.
                for (final LcaCoconIndicator lcaCoconIndicator : allCoconIndicators) {
                    if (selectedCoconIndicators.contains(lcaCoconIndicator)) {

                        if ((checkBoxIndicator.equals(lcaCoconIndicator)) //
                                && (!c.isSelected())) {
                            c.setSelected(true);
                        }
                    } else if (checkBoxIndicator.equals(lcaCoconIndicator) //
                            && c.isSelected()) {
                        c.setSelected(false);
                    }

                }

            }
        });

        // Incremented last, so the GWPD default above sees zero only in the first pane.
        CoconIndicatorsPane.counter++;
    }


    public BooleanProperty getFullIndicatorsLabelDisplayProperty() {
        return fullIndicatorsLabelDisplayProperty;
    }

    /**
     * Returns the static set itself, so listeners that callers add hear changes from every pane,
     * and writes to it drive every pane's listener.
     */
    public SetProperty<LcaCoconIndicator> selectedCoconIndicatorsProperty() {
        return selectedCoconIndicators;
    }

    /**
     * Constructs the list following the order of the allCoconIndicators sorted set instead of the selectedCoconIndicators set. This allow to display things
     * in the same order everywhere.
     */
    public List<LcaCoconIndicator> getSelectedCoconIndicatorsOrderedList() {
        // Walks the sorted set of all indicators rather than the selection, so the result follows
        // that order whatever order the boxes were ticked in. An empty selection gives an empty
        // list.
        final List<LcaCoconIndicator> orderedList = new ArrayList<>();
        for (final LcaCoconIndicator indicator : allCoconIndicators) {
            if ((selectedCoconIndicators.contains(indicator))) {
                orderedList.add(indicator);
            }
        }
        return orderedList;
    }

    /**
     * Same walk as the ordered list, so for an unchanged selection the short labels line up index
     * by index with that list and with the acronym list.
     */
    public List<String> getSelectedCoconIndicatorsShortNameList() {
        final List<String> indicatorsShortNameList = new ArrayList<>();
        for (final LcaCoconIndicator indicator : allCoconIndicators) {
            if ((selectedCoconIndicators.contains(indicator))) {
                indicatorsShortNameList.add(indicator.getShortLabel());
            }
        }
        return indicatorsShortNameList;
    }

    /**
     * Same filtering and order, yielding each selected indicator's acronym.
     */
    public List<String> getSelectedCoconIndicatorsAcronymList() {
        final List<String> indicatorsShortNameList = new ArrayList<>();
        for (final LcaCoconIndicator indicator : allCoconIndicators) {
            if ((selectedCoconIndicators.contains(indicator))) {
                indicatorsShortNameList.add(indicator.getAcronymm());
            }
        }
        return indicatorsShortNameList;
    }

    /**
     * Exposes the live static sorted set, not a copy.
     */
    public Set<LcaCoconIndicator> getAllCoconIndicators() {
        return allCoconIndicators;
    }

    /**
     * Touches only this pane's boxes, but each box listener adds to or removes from the shared
     * set, so the other panes follow. Boxes whose user data is not an indicator are skipped, and
     * listed indicators with no box here are ignored.
     */
    public void selectUnselect(final List<LcaCoconIndicator> lcaCoconIndicatorsList, final boolean value) {
        for (CheckBox checkBox : allIndicatorsCheckBoxSet) {
            if (checkBox.getUserData() != null && checkBox.getUserData() instanceof LcaCoconIndicator) {
                final LcaCoconIndicator lci = (LcaCoconIndicator) checkBox.getUserData();
                if (lcaCoconIndicatorsList.contains(lci)) {
                    checkBox.setSelected(value);
                }
            }
        }

    }

    /**
     * Builds one grid row for the indicator and returns its check box. The box label follows
     * whichever radio is selected; during construction that is the long label.
     */
    private CheckBox storePanelAndSetListener(final LcaCoconIndicator coconIndicator) {
        allCoconIndicators.add(coconIndicator);
        String indicatorLabel = coconIndicator.getLongLabel();
        if (fullLabelRadio.isSelected()) {
            indicatorLabel = coconIndicator.getFullLabel();
        }
        final CheckBox checkBox = new CheckBox(indicatorLabel);
        checkBox.setUserData(coconIndicator);
        checkBox.setTooltip(new Tooltip(coconIndicator.getFullLabel()));
        // Ties the box to the shared set. The contains checks stop a set that already agrees from
        // being written again.
        checkBox.selectedProperty().addListener((final ObservableValue<? extends Boolean> observable, final Boolean oldValue,
                final Boolean newValue) -> {
                    if (newValue) {
                        if (!selectedCoconIndicators.contains(coconIndicator)) {
                            selectedCoconIndicators.add(coconIndicator);
                        }
                    } else if (selectedCoconIndicators.contains(coconIndicator)) {
                        selectedCoconIndicators.remove(coconIndicator);
                    }
                });
        allIndicatorsCheckBoxSet.add(checkBox);

        // compute the default number of digits of the decimal format
        final String defaultFormatString = coconIndicator.getDefaultDecimalFormatString();
        // Only the part before ';', the positive pattern, is measured. Example:
        // "#,##0.000;-#,##0.000" gives "#,##0.000", length 9, last '.' at index 5, so 9 - 5 - 1 =
        // 3 decimals.
        final String[] posNegSplits = defaultFormatString.split(";");
        final String posFormat = posNegSplits[0];
        int nbDefaultDecimalFormatLength = posFormat.length() - posFormat.lastIndexOf('.') - 1;
        if (nbDefaultDecimalFormatLength < 0) {
            nbDefaultDecimalFormatLength = 0;
        }

        // store the comboBox entries for future nbdecimal managements
        final ObservableList<Integer> nbDecimalToDisplayList = FXCollections.observableArrayList();
        // Offers 0 to 9 decimals.
        for (int n = 0; n < 10; n++) {
            nbDecimalToDisplayList.add((Integer) n);
        }

        final ColorPicker colorPicker = new ColorPicker(coconIndicator.getColor());
        colorPicker.setStyle("-fx-color-label-visible: false ;");
        // Writes the picked colour straight onto the indicator object, which every pane holding
        // that indicator sees.
        colorPicker.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                final Color color = colorPicker.getValue();
                coconIndicator.setColor(color);
            }
        });

        // combobox for the decimal format
        final ComboBox<Integer> nbDecimalToDisplayCombo = new ComboBox(nbDecimalToDisplayList);
        nbDecimalToDisplayCombo.setStyle("-fx-font: 12px \"Serif\"; -fx-background-color: -fx-shadow-highlight-color, -fx-outer-border, -fx-inner-border, white;");
        nbDecimalToDisplayCombo.setTooltip(new Tooltip(CoconResources.getString("lca.criteria.coconIndicatorsPane.decimalPointComboTooltip")));

        // sets the comboBox value to the default digit number
        nbDecimalToDisplayCombo.setValue(nbDefaultDecimalFormatLength);
        // On a new decimal count, rebuilds the indicator's format string through CoUtils and
        // stores it on the indicator.
        nbDecimalToDisplayCombo.valueProperty().addListener(new ChangeListener<Integer>() {
            @Override
            public void changed(ObservableValue<? extends Integer> ov, Integer t, Integer t1) {
                // changes the comboBox value property.
                nbDecimalToDisplayCombo.setValue(t1);

                // changes the new format of this LcaCoconIndicator
                final String newDecimalFormatString = CoUtils.getDecimalFormatString(t1, true);
                coconIndicator.setDefaultDecimalFormatString(newDecimalFormatString);

                // calculation panes listen and refresh only when there are changes in the set
                // so we must force the refresh of OTHER calculation panes
                if (CoconIndicatorsPane.selectedCoconIndicators.contains(coconIndicator)) {
                    // Removing and then re-adding fires two set changes, so every listener of the
                    // shared set runs again even though the selection ends unchanged. Meanwhile
                    // the indicator's box in each pane is briefly cleared and ticked again.
                    // Unselected indicators get no such refresh.
                    CoconIndicatorsPane.selectedCoconIndicators.remove(coconIndicator);
                    CoconIndicatorsPane.selectedCoconIndicators.add(coconIndicator);
                }
            }
        });

        // Row height is pinned to 18 pixels; the check box, colour picker and combo fill columns 0
        // to 2.
        final RowConstraints row = new RowConstraints(18);
        getRowConstraints().add(row);
        add(checkBox, 0, rowIndex);
        add(colorPicker, 1, rowIndex);
        add(nbDecimalToDisplayCombo, 2, rowIndex);

        // doing this in last because we return
        rowIndex++;

        return checkBox;
    }

    /**
     * Returns the decimal format string for the provided indicator
     */
    public String getDecimalFormatString(final LcaCoconIndicator coconIndicator) {
        // Looks up the equal element in the shared sorted set and returns its current format. When
        // none matches, it falls back to the argument's own format.
        for (final LcaCoconIndicator indic : allCoconIndicators) {
            if (indic.equals(coconIndicator)) {
                return indic.getDefaultDecimalFormatString();
            }
        }
        return coconIndicator.getDefaultDecimalFormatString();
    }

    /**
     * Read live from the radio, so it reflects the user's current choice.
     */
    public boolean isFullLabelRequired() {
        return fullLabelRadio.isSelected();
    }

}
