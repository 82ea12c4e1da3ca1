/*
 * Four building typologies; the enum holds no data beyond the constant names.
 */
package com.vallarex.model.certifications.rs2e.enums;

/**
 * Typologie de bâtiment à laquelle se rattache chaque usage principal.
 */
public enum E_Rs2e_typologie_batiment {
	RESIDENTIEL,
	BUREAUX,
	ENSEIGNEMENT,
	AUTRES
}
