package com.vallarex.gui.fx.meteo;

/**
 * Static comfort scores. Temperatures are in °C, humidity in %, and wind speed in km/h, as in
 * main.
 */
public class ConfortThermique {
    
    // Fonction pour calculer l'humidex
    public static double calculerHumidex(double temperature, double humidite) {
        // Calcul de la pression de vapeur (mbar)
        double vaporPressure = (humidite / 100) * 6.112 * Math.exp((17.62 * temperature) / (243.12 + temperature));
        
        // Calcul de l'humidex
        double humidex = temperature + 0.5555555555555556 * (vaporPressure - 10);
        // 0.5555… is 5/9. For example, 30 °C at 50 % gives a vapour pressure of about 21.2 mbar,
        // and humidex ≈ 30 + 5/9 × 11.2 ≈ 36.2.
        return humidex;
    }

    // Fonction pour calculer le refroidissement éolien (Wind Chill)
    public static double calculerRefroidissementEolien(double temperature, double vitesseVent) {
        if (vitesseVent < 4.8) { // Le refroidissement éolien n'est pertinent que pour des vitesses de vent > 4.8 km/h
            return temperature;
        }
        // Speed is in km/h, matching the 4.8 threshold. For example, −10 °C at 20 km/h gives about
        // −17.9.
        double refroidissementEolien = 13.12 + 0.6215 * temperature - 11.37 * Math.pow(vitesseVent, 0.16) + 0.3965 * temperature * Math.pow(vitesseVent, 0.16);
        return refroidissementEolien;
    }

    // Fonction pour calculer l'indice de confort thermique
    public static double calculerIndiceConfort(double temperature, double humidite, double vitesseVent) {
        double humidex = calculerHumidex(temperature, humidite);
        double refroidissementEolien = calculerRefroidissementEolien(temperature, vitesseVent);

        // Pondération des facteurs pour calculer l'indice de confort
        double scoreTemperature = Math.max(0, Math.min(1, (temperature - 10) / 15)); // Score basé sur la température
        // The temperature score is 0 up to 10 °C and 1 from 25 °C. The humidity score is 1 between
        // 30 and 70 %, and 0.25 at 0 or 100 %.
        double scoreHumidite = Math.max(0, Math.min(1, (60 - Math.abs(humidite - 50)) / 40)); // Score basé sur l'humidité
        // The wind score is 1 for 0 to 10 km/h and 0 from 25 km/h up.
        double scoreVent = Math.max(0, Math.min(1, (20 - Math.abs(vitesseVent - 5)) / 15)); // Score basé sur la vitesse du vent

        // Calcul de l'indice de confort thermique (sur 100)
        double indiceConfort = (scoreTemperature * 0.5 + scoreHumidite * 0.3 + scoreVent * 0.2) * 100;

        // Ajustement de l'indice en fonction de l'humidex et du refroidissement éolien
        if (humidex >= 40) {
            // The weights sum to 1, so the base index is at most 100. Each penalty removes 20
            // points, and the result is clamped to 0..100.
            indiceConfort -= 20;
        }
        if (refroidissementEolien < 0) {
            indiceConfort -= 20;
        }

        return Math.max(0, Math.min(100, indiceConfort));
    }

    // Fonction pour interpréter l'indice de confort thermique
    public static String interpretationIndiceConfort(double indiceConfort) {
        if (indiceConfort >= 60) {
            return "Confort élevé : Conditions idéales.";
        } else if (indiceConfort >= 30) {
            return "Confort modéré : Conditions acceptables.";
        } else {
            return "Confort faible : Conditions difficiles.";
        }
    }

    /**
     * With 40 °C, 50 % and 10 km/h, all three scores are 1, giving 100. Humidex ≈ 55 ≥ 40 removes
     * 20, so the result is 80, "Confort élevé".
     */
    public static void main(String[] args) {
        // Paramètres d'exemple
        double temperature = 40; // en °C
        double humidite = 50;    // en %
        double vitesseVent = 10; // en km/h

        // Calcul de l'indice de confort thermique
        double indiceConfort = calculerIndiceConfort(temperature, humidite, vitesseVent);

        // Affichage des résultats
        System.out.println("Température : " + temperature + "°C");
        System.out.println("Humidité : " + humidite + "%");
        System.out.println("Vitesse du vent : " + vitesseVent + " km/h");
        System.out.println("Indice de confort : " + indiceConfort);
        System.out.println("Interprétation : " + interpretationIndiceConfort(indiceConfort));
    }
}
