/*
 * Converts between compass azimuts and trigonometric angles, and labels directions; both helpers
 * use the same formula.
 */
package zaldeTro;

/**
 * Angle helpers for the rose drawings: azimuts are in degrees from north, clockwise; trigonometric
 * angles are in degrees from east, counterclockwise.
 */
public class DrivingRainUtils {

	private static final String[] AZIMUT_LABELS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
			"S", "SSO", "SO", "OSO", "O", "ONO", "NO", "NNO" };

	/**
	 * Converts an azimut (degrees from north, clockwise) into a trigonometric angle (degrees from
	 * east, counterclockwise) in 0..360. For example, 0 (north) gives 90 and 90 (east) gives 0.
	 */
	public static double degreNord_to_trigo(double azimut) {
		// Subtracting from 90 maps each convention onto the other, which is why getAzimutLabel can
		// reuse it the other way. Java's % keeps the sign, hence the wrap: 135 gives -45, then
		// 315.
		double trigo = (90d - azimut) % 360d;
		return trigo < 0 ? trigo + 360d : trigo;
	}

	/**
	 * The compass label (16 points, French initials) of the direction at a trigonometric angle in
	 * degrees. For example, 90 gives "N" and 180 gives "O".
	 */
	public static String getAzimutLabel(double trigoAngle) {
		double azimut = degreNord_to_trigo(trigoAngle);
		// An azimut of 350 divides to 15.56 and rounds to 16; the remainder sends it back to "N".
		return AZIMUT_LABELS[(int) Math.round(azimut / 22.5d) % AZIMUT_LABELS.length];
	}
}
