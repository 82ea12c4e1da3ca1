/*
 * Runs VaporComputations on walls built from UserMaterial layers and checks the U value, the
 * interface temperature and the dew point flag it writes into each ThermalLayer. VaporComputations
 * is set up through static setters, so compute() sets the wall, the surface resistances and both
 * climates before every run. Layers are passed from exterior to interior. One wall type, created
 * once on the JavaFX thread after the Cocon singleton exists, is shared by every layer and test.
 */
package com.vallarex.model.thermal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallarex.gui.fx.library.duePointDisplayer.ThermalLayer;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.model.library.LiComponent;
import com.vallarex.model.library.user.UserMaterial;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Glaser dew point check of a wall made of 200 mm concrete (lambda 2, mu 80) and 100 mm insulation
 * (lambda 0.04, mu 1), 20 °C / 50 % inside, 0 °C / 80 % outside.
 */
class VaporComputationsTest {

	/**
	 * Shared by all tests; compute() resets its surface resistances before each run.
	 */
	private static LiBuildingEltType WALL;

	@BeforeAll
	static void buildWall() throws Exception {
		CoconTestSingleton.ensureBuilt();
		// a new type draws its symbol, which needs the JavaFX thread
		WALL = CoconTestSingleton.onFxThread(() -> new LiBuildingEltType(CoUniqueId.randomUniqueId()));
	}

	private static ThermalLayer layer(float thickness, float lambda, float mu) {
		UserMaterial material = new UserMaterial();
		material.setUnit("mm");
		material.setThickness(thickness);
		material.setThermalConductivity(lambda);
		material.setAverageMu(mu);
		return new ThermalLayer(new LiComponent(WALL, material));
	}

	private static List<ThermalLayer> compute(ThermalLayer... exteriorToInterior) {
		WALL.setRse(0.04f);
		WALL.setRsi(0.13f);
		VaporComputations.setBuildingEltType(WALL);
		VaporComputations.setIntTemp(20);
		VaporComputations.setIntRh(50);
		VaporComputations.setExtTemp(0);
		VaporComputations.setExtRh(80);
		List<ThermalLayer> layers = Arrays.asList(exteriorToInterior);
		VaporComputations.compute(layers);
		return layers;
	}

	@Test
	void insulationInsideCondensesAtTheConcreteSide() {
		ThermalLayer concrete = layer(0.2f, 2f, 80f);
		ThermalLayer insulation = layer(0.1f, 0.04f, 1f);

		compute(concrete, insulation);

		// 1/U = 0.13 + 0.2/2 + 0.1/0.04 + 0.04 = 0.13 + 0.1 + 2.5 + 0.04 = 2.77, with Rsi and Rse
		// from compute().
		assertEquals(1 / 2.77, VaporComputations.getU(), 1e-3);
		// 20 - 7.22 x (0.13 + 2.5)
		assertEquals(1.01, insulation.getTempCouche(), 0.02);
		assertEquals("Pt de rosée", insulation.getPtDeRosee());
		assertEquals("", concrete.getPtDeRosee());
	}

	@Test
	void aVapourBarrierInsideTheInsulationKeepsItDry() {
		ThermalLayer concrete = layer(0.2f, 2f, 80f);
		ThermalLayer insulation = layer(0.1f, 0.04f, 1f);
		// 1 mm of vapour barrier membrane: R 0.002 rounds to 0.00, sd 100 m
		ThermalLayer barrier = layer(0.001f, 0.5f, 100000f);

		compute(concrete, insulation, barrier);

		assertEquals(0.0, barrier.getResistanceThermCouche());
		// Same two layers as the first test, with the barrier added on the inside; the insulation
		// then shows no dew point.
		assertEquals("", insulation.getPtDeRosee());
	}

	@Test
	void insulationOutsideStaysDry() {
		ThermalLayer insulation = layer(0.1f, 0.04f, 1f);
		ThermalLayer concrete = layer(0.2f, 2f, 80f);

		compute(insulation, concrete);

		assertEquals("", insulation.getPtDeRosee());
		assertEquals("", concrete.getPtDeRosee());
	}
}
