/*
 * Two-state choice; code switching on it needs a branch for each constant.
 */
package com.vallarex.gui.fx.report;

/**
 * Kind of report chosen in the report pane: built from a template or without one.
 */
public enum ReportTypeEnum {
	WITH_TEMPLATE,
	WITHOUT_TEMPLATE
}
