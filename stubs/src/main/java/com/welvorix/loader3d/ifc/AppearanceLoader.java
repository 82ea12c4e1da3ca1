// Stand-in for the viewer framework's AppearanceLoader: the standard colour of each IFC class (used by the stand-in view for the names it draws).
package com.welvorix.loader3d.ifc;

import java.awt.Color;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppearanceLoader {

	private static final Map<Class<?>, Color> standardColors = new ConcurrentHashMap<>();

	public static void setStandardColor(Class<?> ifcClass, Color color) {
		standardColors.put(ifcClass, color);
	}

	/**
	 * @return the colour set for a class the object belongs to, or null
	 */
	public static Color getStandardColor(Object ifcObject) {
		for (Map.Entry<Class<?>, Color> entry : standardColors.entrySet()) {
			if (entry.getKey().isInstance(ifcObject)) return entry.getValue();
		}
		return null;
	}
}
