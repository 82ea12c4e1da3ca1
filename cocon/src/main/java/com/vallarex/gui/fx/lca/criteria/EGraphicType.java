/*
 * Nine graphic-type constants with no fields or methods of their own; each carries only its name
 * and ordinal.
 */
package com.vallarex.gui.fx.lca.criteria;

public enum EGraphicType {
    ONLY_SUB_ITEM_LABEL_COMBO,//
    SINGLE_ITEM_BAR_CHART,//
    SINGLE_ITEM_BAR_CHART_WITH_NUMBERS,//
    SEVERAL_ITEMS_BAR_CHART, //
    SEVERAL_ITEMS_WORKPACKAGE_CHART, //
    SEVERAL_ITEMS_PIE_CHART, //
    SEVERAL_ITEMS_SCATTER_BAR, //
    SEVERAL_ITEMS_STACKED_BAR_CHART, //
    SEVERAL_ITEMS_RADAR_CHART, //

}
