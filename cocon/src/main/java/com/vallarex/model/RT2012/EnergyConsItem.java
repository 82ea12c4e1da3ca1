package com.vallarex.model.RT2012;

/**
 * Poste de consommation d'énergie d'un calcul RT2012.
 */
public class EnergyConsItem {
}
