/*
 * Counts, per variant letter, how many values are "OK" against one shared total, and renders each
 * count as a ratio with a percentage. Callers raise the shared total with incrementTotalCount and
 * a variant's tally with incrementOkCount, and the string methods then divide one by the other.
 */
package com.vallarex.gui.fx.bioresources;

import java.util.HashMap;
import java.util.Map;

public class CompletenessBioResourceResultItem implements IBioResourceResultItem {

    private String label;
    /**
     * Shared denominator for every variant; nothing ties it to the OK tallies, so it must be
     * incremented once for each value examined.
     */
    private int totalCount;

    /** Number of 'non-null" values */
    private Map<Character, Integer> okCounts;


    public CompletenessBioResourceResultItem(String label) {
        this.label           = label;
        this.okCounts        = new HashMap<>();
    }


    @Override
    public Map<Character, Integer> getRawValues() {
        // Returns the live map, so changes made through it alter this item.
        return okCounts;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Integer getRawValue(char variant) {
        return okCounts.get(variant);
    }


    @Override
    public String getStringValue(char variant) {
        Integer okCount = okCounts.get(variant);
		// A variant that was never incremented counts as zero rather than null.
		int o = okCount != null ? okCount : 0;

        double pc = 0.0;
        // Skipping the division when nothing is OK keeps 0/0 at 0%; for example, 3 OK out of 4
        // gives "3/4   (75%)".
        if (o != 0) {
            pc = ((double) o / totalCount) * 100.0;
        }
        String pcS = String.format("%.0f", pc);

        return new StringBuilder(String.valueOf(o)).append("/").append(totalCount).append("   (").append(pcS).append("%)").toString();
    }


    @Override
    public String getStringValue(char variant, int nbDecimals) {

        // For one decimal this builds "%,.1f", so 3 of 4 gives "3/4   (75.0%)", with grouping
        // separators in the percentage.
        String format = new StringBuilder("%,.").append(nbDecimals).append("f").toString();

        Integer okCount = okCounts.get(variant);
		int o = okCount != null ? okCount : 0;

        double pc = 0.0;
        if (o != 0) {
            pc = ((double) o / totalCount) * 100.0;
        }
        String pcS = String.format(format, pc);

        return new StringBuilder(String.valueOf(o)).append("/").append(totalCount).append("   (").append(pcS).append("%)").toString();
    }


    /**
     * Increments by 1 the total value.
     */
    public void incrementTotalCount() {
        totalCount++;
    }


    /**
     * Increments by 1 the "OK" value corresponding to the provided variant.
     */
    public void incrementOkCount(Character variant) {
        Integer i = okCounts.get(variant);
        // The first increment stores 1, and later ones add to the stored value.
        i = i == null ? 1 : i+1;
        okCounts.put(variant, i);
    }


    public int getTotalCount() {
        return totalCount;
    }
}
