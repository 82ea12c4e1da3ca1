package com.vallarex.model.certifications.rs2e;

/**
 * Données de zones RS2E d'un bâtiment, rangées par __Rs2eZoneManager.
 */
public class __Rs2eZoneData {
}
