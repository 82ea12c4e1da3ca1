package com.vallarex.gui.fx.project;

/**
 * A fake indicator for an LCA entry.
 */
public class LcaFakeIndicator {

	/**
	 * The constant Float is a value of this enum, unrelated to java.lang.Float.
	 */
	public static enum FakeIndicator {
		LcaCoconIndicator,

		Float
	}

}
