/*
 * Constants carry no data of their own, so they act as plain keys for counting each kind of
 * equipment; anything based on ordinal() depends on this declaration order.
 */
package com.vallarex.model.certifications.rs2e.enums;

/**
 * Équipements sanitaires et électroménagers d'un bâtiment pris en compte dans le calcul de sa
 * consommation d'eau (nombre d'équipements de chaque sorte).
 */
public enum E_Rs2e_water_consumption_param {
	DRY_TOILETS,
	RAIN_WATER_FLOW_FLUSH,
	SINGLE_FLOW_FLUSH,
	DOUBLE_2L_4L_FLOW_FLUSH,
	DOUBLE_3L_6L_FLOW_FLUSH,
	URINAL,
	BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER,
	BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER,
	KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER,
	KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER,
	SHOWER,
	SHOWER_WITH_FLOW_CONTROLLER,
	DISHWASHER,
	WASHING_MACHINE
}
