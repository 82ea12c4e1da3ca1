/*
 * Checks the En13786 calculator on a three-layer wall by following its order of use: set the
 * ordering, period and surface resistances, add the layers from exterior to interior, call
 * compute, then read the results. addMaterial takes a name, then conductivity, density, specific
 * heat in J/(kg.K) and thickness in metres.
 */
package com.vallarex.model.thermal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallarex.model.library.ELiComponentOrdering;

import org.junit.jupiter.api.Test;

/**
 * EN ISO 13786 dynamic characteristics of an externally insulated concrete wall (exterior to
 * interior: 5 mm coating, 100 mm insulation, 200 mm concrete; Rse 0.04, Rsi 0.13, 24 h period).
 * Reference values worked out from the standard's heat transfer matrices.
 */
class En13786Test {

	@Test
	void externallyInsulatedConcreteWall() {
		En13786 en13786 = new En13786(ELiComponentOrdering.ExtInt);
		// The period is given in seconds: 24 x 3600 = 86400.
		en13786.setPeriod(24 * 3600);
		en13786.setRse(0.04);
		en13786.setRsi(0.13);
		en13786.addMaterial("Coating", 1, 1200, 1500, 0.005);
		en13786.addMaterial("Insulation", 0.04, 30, 1400, 0.1);
		en13786.addMaterial("Concrete", 1.8, 2400, 1000, 0.2);

		en13786.compute();

		assertTrue(en13786.IsComputed());
		// Sum of Rse, the layer resistances and Rsi: 0.04 + 0.005/1 + 0.1/0.04 + 0.2/1.8 + 0.13 =
		// 2.78611 m2.K/W.
		assertEquals(2.78611, en13786.getThermalResistance(), 1e-4);
		assertEquals(0.16872, en13786.getDecrementFactor(), 1e-4);
		// The time shift is in hours, so the tolerance is 0.01 h.
		assertEquals(8.109, en13786.getTimeShiftValue(), 1e-2);
		// kJ/(m2.K): the heavy concrete is on the interior side
		assertEquals(82.29, en13786.getInternalAreicHeatCapacity(), 0.05);
		assertEquals(12.48, en13786.getExternalAreicHeatCapacity(), 0.05);
	}

	@Test
	void heatPropagationSpeedIsTheThicknessWeightedMeanOfTheLayers() {
		En13786 en13786 = new En13786(ELiComponentOrdering.ExtInt);
		en13786.setPeriod(24 * 3600);
		en13786.addMaterial("Coating", 1, 1200, 1500, 0.005);
		en13786.addMaterial("Insulation", 0.04, 30, 1400, 0.1);
		en13786.addMaterial("Concrete", 1.8, 2400, 1000, 0.2);

		// layer speeds (density in t/m3 over the layer's delay) 2.1574e-3, 3.531e-6 and 1.2533e-4,
		// weighted by 0.005, 0.1 and 0.2 over the 0.305 m of the wall
		double expected = 1.18709e-4;
		// Traced: (2.1574e-3 x 0.005 + 3.531e-6 x 0.1 + 1.2533e-4 x 0.2) / 0.305 = 3.62061e-5 /
		// 0.305 = 1.18709e-4. No surface resistances are set in this test.
		assertEquals(expected, en13786.croiset_computeHeatPropagationSpeed(), 1e-9);
	}
}
