/*
 * Static helpers shared across the model: checking and parsing numbers and e-mail text, telling
 * the host OS apart, rebuilding dashed UUID text, normalising unit spellings and converting
 * quantities between internal unit strings, E_Rs2e_unite_uf valuation units and computed measures,
 * copying, moving and deleting files and directories, Java serialization of building element
 * types, formatting durations and wrapping text, mapping LCA family codes, rounding and linear
 * scoring, reading dates and turning images into bytes. The methods stand alone apart from a few
 * chains: parseInt relies on isInt, copy on copyLarge, and copyDirectoryBaeldung and
 * copyDirectoryCompatibityMode call each other down a directory tree. unitUniformize rewrites
 * variant spellings such as "m²" into the forms the conversion methods compare against. Shared
 * state is limited to precompiled regex patterns and the hatch style list, which
 * getHatchesStyleList builds once and then reuses.
 */
package com.vallarex.model.core;

import com.vallarex.CoconResources;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.xfc.data.EMeasureType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.BreakIterator;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.paint.Color;
import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.DateUtil;

/**
 * Every member is static, and the only mutable state is the hatchStyleList cache, so the helpers
 * are called without creating an instance.
 */
public class CoUtils {

	public static final double KELVIN = -273.15;

	public static final String FREQUENCY_PER_MONTH = "FREQUENCY_PER_MONTH";
	public static final String FREQUENCY_PER_DAY = "FREQUENCY_PER_DAY";
	public static final String FREQUENCY_PER_PERIOD = "FREQUENCY_PER_PERIOD";
	public static final String FREQUENCY_PER_HOUR = "FREQUENCY_PER_HOUR";

	public static final String COLDER_PERIOD = "COLDER_PERIOD";
	public static final String WARMER_PERIOD = "WARMER_PERIOD";

	// couleurs du module de valorisation, de la plus claire à la plus foncée
	public static final Color RS2E_E4_COLOR = Color.web("E0E0E0", 1.0);
	public static final Color RS2E_E3_COLOR = Color.web("C0C0C0", 1.0);
	public static final Color RS2E_E2_COLOR = Color.web("A0A0A0", 1.0);
	public static final Color RS2E_E1_COLOR = Color.web("808080", 1.0);
	public static final Color RS2E_E0_COLOR = Color.web("606060", 1.0);

	/**
	 * The C scale reuses grays from the E scale: C2 equals E4, C1 equals E2 and C0 equals E1.
	 */
	public static final Color RS2E_C2_COLOR = Color.web("E0E0E0", 1.0);
	public static final Color RS2E_C1_COLOR = Color.web("A0A0A0", 1.0);
	public static final Color RS2E_C0_COLOR = Color.web("808080", 1.0);

	/**
	 * Layout checked by checkEmail: a local part of at least two characters that starts with a
	 * letter and ends with a letter or digit, '@', a domain of at least two characters that starts
	 * and ends with a letter or digit, then a dot and a final part of at least two letters that
	 * may itself contain dots.
	 */
	private static final String U_PATTERN = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
	/**
	 * Compiled once when the class loads and reused by every checkEmail call.
	 */
	private static Pattern uPattern = Pattern.compile(U_PATTERN);

	// on suppose qu'il faut 7 m2 pour 1 kWc
	private static final float KWC_PER_M2 = 7;
	
	public static final String BUILDING_ELEMENT = "buildingElement";
	public static final String XML_VERSION = "xmlVersion";
	public static final String SOFTWARE = "software";

	public static final String EMPTY_STRING = "";

	/**
	 * Filled by getHatchesStyleList on its first call; null means the list has not been built yet,
	 * and assigning null again makes the next call rebuild it.
	 */
	protected static List<String> hatchStyleList = null;

	/**
	 * System property key read by isWindows, isMac and isLinux.
	 */
	private static final String OS_NAME = "os.name";
	
	/**
	 * Optional minus sign, one or more digits, then an optional dot followed by at least one
	 * digit: "-12.5" and "7" match, while "+7", ".5", "1." and "1e3" do not.
	 */
	private static Pattern isNumericPattern = Pattern.compile("-?\\d+(\\.\\d+)?");

	/**
	 * Chunk size of each read in copyLarge; it limits memory per read, not the total number of
	 * bytes copied.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	/**
	 * {@link } isNumeric(String strNum)
	 *
	 * Retourne true si la String est numérique
	 *
	 * @param strNum
	 * @return true si la String est numérique
	 *
	 */
	public static boolean isNumeric(String strNum) {
		if (strNum == null) {
			return false;
		}
		// matches() requires the whole string to fit the pattern, so "12abc" is false rather than
		// matching on its leading digits.
		return isNumericPattern.matcher(strNum).matches();
	}

	/**
	 * {@link } isFloat(String s)
	 *
	 * Retourne true si la String peut être transformé en float, false sinon
	 *
	 * @param s
	 * @return true si la String peut être transformé en float, false sinon
	 *
	 */
	public static boolean isFloat(String s) {
		try {
			// Accepts whatever Float.parseFloat accepts, which is wider than isNumeric: "1e3",
			// "NaN", "Infinity" and text with leading or trailing whitespace all give true.
			Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
	
	public static boolean isDouble(String s) {
		try {
			// Same test as isFloat but against the double parser, so values beyond float range
			// such as "1e300" also pass.
			Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * True for any text Integer.parseInt reads, and also for a decimal text whose value is whole
	 * and fits in an int: "3.0" passes, "3.5" fails.
	 */
	public static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
		} catch (NumberFormatException e) {
			if(isDouble(s)) {
				double d1 = Double.parseDouble(s);
				// The int cast truncates toward zero and clamps out-of-range values, so equality
				// holds only when the fraction is zero and the value lies within int range: "1e10"
				// fails because the cast gives Integer.MAX_VALUE; NaN never equals anything and
				// fails too.
				double d2 = (int)d1;
				if(d1 == d2) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Converts exactly the texts isInt accepts: plain integers directly, whole-valued decimals
	 * such as "42.0" through Double and an int cast; anything else, including "42.5", ends in a
	 * NumberFormatException with no message.
	 */
	public static int parseInt(String s) {
		if(isInt(s)) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				if(isDouble(s)) {
					double d1 = Double.parseDouble(s);
					return (int)d1;
				}
			}
		}
		throw new NumberFormatException();
	}

	/**
	 * {@link } translateDate(Date date)
	 *
	 * @param date
	 * @return LocalDateTime
	 *
	 */
	public static LocalDateTime translateDate(Date date) {
		// Uses the JVM's default time zone, so the same Date gives different wall-clock values on
		// machines set to different zones.
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
	}

	/**
	 * {@link } isWindows()
	 *
	 * @return true si l'environnement est windows
	 *
	 */
	public static boolean isWindows() {
		// Substring test on the lower-cased os.name property, so any value containing "win",
		// whatever its case, counts.
		if ((System.getProperty(OS_NAME).toLowerCase().indexOf("win") >= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@link } isMac()
	 *
	 * @return true si l'environnement est mac
	 *
	 */
	public static boolean isMac() {
		if ((System.getProperty(OS_NAME).toLowerCase().indexOf("mac") >= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@link } isLinux()
	 *
	 * @return true si l'environnement est linux
	 *
	 */
	public static boolean isLinux() {
		// Looks for "nux", which matches "Linux" after lower-casing.
		if ((System.getProperty(OS_NAME).toLowerCase().indexOf("nux") >= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *
	 * {@link} uncompressUuid(String compressedUuid)
	 *
	 * Uncompress the uuid format. return the uncompressed UUID
	 *
	 * @param compressedUuid
	 * @return UUID : uncompressed UUID
	 *
	 */
	public static UUID uncompressUuid(String compressedUuid) {
		UUID guid = null;
		// Only a 32-character string is reformatted; any other length returns null. The regex
		// splits it into groups of 8, 4, 4, 4 and 12 characters joined by dashes, the 36-character
		// layout that UUID.fromString reads.
		if (compressedUuid.length() == 32) {
			final String uidNv = compressedUuid.replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
			guid = UUID.fromString(uidNv);
		}
		return guid;
	}

	/**
	 * {@link} replaceLast (String text, String regex, String replacement)
	 *
	 * @param text
	 * @param regex
	 * @param replacement
	 * @return String
	 *
	 */
	public static String replaceLast(String text, String regex, String replacement) {
		// (?s) lets .* cross line breaks and the greedy (.*) takes as much text as it can, so only
		// the last match of regex is replaced while $1 puts back everything before it:
		// replaceLast("a.b.c", "\\.", "_") gives "a.b_c". The replacement is read as a regex
		// replacement string, so a '$' or backslash in it is interpreted rather than copied.
		return text.replaceFirst("(?s)(.*)" + regex, "$1" + replacement);
	}

	/**
	 * {@link} replaceExtension (String filePath, String newExtension)
	 *
	 * assume extension is in file name
	 *
	 * @param filePath
	 * @param newExtension
	 * @return String
	 *
	 */
	public static String replaceExtension(String filePath, String newExtension) {
		// The pattern is a dot followed by non-dot characters up to the end, so only the final
		// extension changes: replaceExtension("plan.v2.xml", "json") gives "plan.v2.json". A name
		// with no dot is returned unchanged.
		return replaceLast(filePath, "[.][^.]+$", "." + newExtension);
	}

	/**
	 * {@link} getFieldInClass (Class object, String fieldName) cette méthode
	 * retourne le champ de nom fieldName dans la class objectClass ou dans ses
	 * classes parentes.
	 *
	 * @param objectClass
	 * @param fieldName
	 * @return Field
	 *
	 */
	public static Field getFieldInClass(Class<?> objectClass, String fieldName) {
		// Class pour préciser la classe de l’objet
		Field field = null;
		try {
			// getDeclaredField sees fields of any visibility, private included, but only those
			// declared on this exact class, hence the climb through superclasses on failure.
			field = objectClass.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			// The climb stops once a class has no superclass, so a name found nowhere in the
			// hierarchy ends as null.
			if (objectClass.getSuperclass() != null) {
				Class superClass = objectClass.getSuperclass();
				field = getFieldInClass((Class<?>) superClass, fieldName);
			}
		} catch (SecurityException e) {
			// A SecurityException returns null at once, without trying the superclasses.
			e.printStackTrace();
			return null;
		}
		return field;
	}

	/**
	 * {@link} getPropertyInObject ( Object object, String propertyName ) cette
	 * méthode retourne la propriété de nom propertyName dans l'objet
	 * object
	 *
	 * @param object
	 * @param propertyName
	 * @return Property
	 *
	 */
	public static javafx.beans.property.Property<Object> getPropertyInObject(Object object, String propertyName) {
		javafx.beans.property.Property<Object> property = null;
		try {
			// Looks up a public no-argument method named propertyName + "Property", the JavaFX
			// accessor convention: "width" calls widthProperty(). Any failure along the way,
			// including a missing method or a result that is not a Property, is caught below and
			// turns into null after the stack trace is printed.
			Method propertyMethod = object.getClass().getMethod(propertyName + "Property", null);
			if (propertyMethod != null) {
				property = (javafx.beans.property.Property<Object>) propertyMethod.invoke(object);
			} else {
				System.out.println("Error: CoUtils - getPropertyInObject method: " + propertyName + "Property setValue not found");
			}

			return property;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * {@link } getDecimalFormat (int numDecimals, boolean displayAllDecimals)
	 *
	 * @param numDecimals
	 * @param displayAllDecimals
	 * @return DecimalFormat
	 *
	 */
	public static DecimalFormat getDecimalFormat(int numDecimals, boolean displayAllDecimals) {
		// The US number format fixes the grouping separator to ',' and the decimal separator to
		// '.', whatever the default locale; the pattern applied next sets digits and signs.
		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(java.util.Locale.US);

		String s = getDecimalFormatString(numDecimals, displayAllDecimals);

		df.applyPattern(s);

		return df;
	}

	/**
	 * {@link} getDecimalFormatString (int numDecimals, boolean displayAllDecimals)
	 *
	 * @param numDecimals
	 * @param displayAllDecimals
	 * @return String
	 *
	 */
	public static String getDecimalFormatString(int numDecimals, boolean displayAllDecimals) {
		// The part before ';' is the positive pattern, with an explicit plus prefix and grouping;
		// the negative subpattern only contributes its '-' prefix, digits being taken from the
		// positive part. Decimals are inserted right before ';': numDecimals 2 gives
		// "+#,##0.00;-#", which formats 1234.5 as "+1,234.50" and -1234.5 as "-1,234.50". Zero or
		// a negative count leaves "+#,##0;-#", with no decimals shown.
		StringBuilder sb = new StringBuilder("+#,##0;-#");

		if (numDecimals > 0) {
			int posNegIndex = sb.indexOf(";");
			String deci = ".";
			for (int i = 0; i < numDecimals; i++) {
				deci += "0";
			}
			sb.insert(posNegIndex, deci);
		}
		return sb.toString();
	}

	public static String getUnaccentedLowerCaseString(String s) {
		String s2 = null;
		if (s != null) {
			// Null in gives null out; otherwise accents are stripped first and the result is
			// lower-cased with the default locale, so "Élève" becomes "eleve".
			s2 = getUnaccentedString(s).toLowerCase();
		}
		return s2;
	}

	/**
	 * {@link} getUnaccentedString (String s) méthode qui retourne une chaine sans
	 * accent, prenant en entrée une chaine avec accent
	 *
	 * @param s
	 * @return String
	 *
	 */
	public static String getUnaccentedString(String s) {
		// NFD splits each accented letter into its base letter plus combining marks, which the
		// regex then deletes: "é" becomes "e", "Ç" becomes "C". Letters with no canonical
		// decomposition, such as "ø" or "œ", are left as they are.
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public static boolean checkUnitAndQtyCompatibility(String unit, String sQty) {
		// A null or empty quantity is always false; otherwise the quantity must fit the shape the
		// unit expects.
		if ((sQty != null) && (sQty.length() > 0)) {
			String lowerCaseQty = sQty.toLowerCase();
			// The three dimension units take three numbers joined by 'x', in either case thanks to
			// the lower-casing above: "10x20x30" and "10X20X30" pass, "10x20" and "10x20xa" fail.
			// Every other unit needs a single number.
			if (unit.equals("__x__x__") || unit.equals("__A__x__") || unit.equals("__D__x__")) {
				String[] s = lowerCaseQty.split("x");
				if (s.length == 3) {
					try {
						Double.valueOf(s[0]);
						Double.valueOf(s[1]);
						Double.valueOf(s[2]);
						return true;
					} catch (java.lang.NumberFormatException e) {
						System.out.println("CoUtils - checkUnitAndQtyCompatibility problem - sQty:" + sQty);
						return false;
					}
				} else {
					return false;
				}
			} else {
				try {
					Double.parseDouble(lowerCaseQty);
					return true;
				} catch (java.lang.NumberFormatException e) {
					System.out.println("CoUtils - checkUnitAndQtyCompatibility problem - unit:" + unit + " sQty:" + sQty);
					return false;
				}
			}
		}
		return false;
	}

	public static Float qtyConversion(float qty, String sourceUnit, String targetUnit) {
		float nQty;

		// Returns a boxed Float so that null can mean the pair of units has no rule. If either
		// unit is null, or both are equal, qty comes back unchanged. Branches below are tested top
		// to bottom and the first match on sourceUnit decides, so a unit string that appears in
		// two branches is handled by the earlier one.
		if ((sourceUnit == null) && (targetUnit == null)) {
			System.out.println("Impossible qtyConversion: " + qty + " from source unit: " + sourceUnit + " to target unit:" + targetUnit);
			return qty;
		} else if ((sourceUnit != null) && (targetUnit == null)) {
			// pas de conversion possible
			return qty;

		} else if ((sourceUnit == null) && (targetUnit != null)) {
			// cas particulier, par défaut la conversion est de 1:1
			return qty;

		} else {
			// pas de conversion nécessaire
			if (sourceUnit.equals(targetUnit)) {
				return qty;
			}

			// cas particulier des unités seules
			if (("U".equals(sourceUnit)) || ("U".equals(targetUnit))) {
				nQty = qty;

				// conversion depuis les mm
			} else if ("mm".equals(sourceUnit)) {
				// Length factors are powers of ten from the source unit: 2500 mm to m gives 2500 /
				// 1000 = 2.5. "m" and "ml" are handled as the same metre unit here and in the
				// length branches that follow.
				if (targetUnit.equals("cm")) {
					nQty = qty / 10;
				} else if (targetUnit.equals("dcm")) {
					nQty = qty / 100;
				} else if (targetUnit.equals("m") || targetUnit.equals("ml")) {
					nQty = qty / 1000;
				} else if (targetUnit.equals("km")) {
					nQty = qty / 1000000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les cm
			} else if ("cm".equals(sourceUnit)) {
				if (targetUnit.equals("mm")) {
					nQty = qty * 10;
				} else if (targetUnit.equals("dcm")) {
					nQty = qty / 10;
				} else if (targetUnit.equals("m") || targetUnit.equals("ml")) {
					nQty = qty / 100;
				} else if (targetUnit.equals("km")) {
					nQty = qty / 100000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les dcm
			} else if ("dcm".equals(sourceUnit)) {
				if (targetUnit.equals("mm")) {
					nQty = qty * 100;
				} else if (targetUnit.equals("cm")) {
					nQty = qty * 10;
				} else if (targetUnit.equals("m") || targetUnit.equals("ml")) {
					nQty = qty / 10;
				} else if (targetUnit.equals("km")) {
					nQty = qty / 10000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les m ml
			} else if ("m".equals(sourceUnit) || "ml".equals(sourceUnit)) {
				if (targetUnit.equals("mm")) {
					nQty = qty * 1000;
				} else if (targetUnit.equals("cm")) {
					nQty = qty * 100;
				} else if (targetUnit.equals("dcm")) {
					nQty = qty * 10;
				} else if (targetUnit.equals("km")) {
					nQty = qty / 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les km
			} else if ("km".equals(sourceUnit)) {
				if (targetUnit.equals("mm")) {
					nQty = qty * 1000000;
				} else if (targetUnit.equals("cm")) {
					nQty = qty * 100000;
				} else if (targetUnit.equals("dcm")) {
					nQty = qty * 10000;
				} else if (targetUnit.equals("m") || targetUnit.equals("ml")) {
					nQty = qty * 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("m2".equals(sourceUnit)) {
				if (targetUnit.equals("U")) {
					nQty = qty;
				} else if (targetUnit.equals("kWc")) {
					// Uses the fixed KWC_PER_M2 ratio: 21 m2 gives 21 / 7 = 3 kWc, and the kWc
					// branch further down multiplies back.
					nQty = qty / KWC_PER_M2;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("U".equals(sourceUnit)) {
				if (targetUnit.equals("m2")) {
					nQty = qty;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}
				// conversion entre m2 et kWc
			} else if ("m2".equals(sourceUnit)) {
				if (targetUnit.equals("kWc")) {
					nQty = qty / KWC_PER_M2;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("kWc".equals(sourceUnit)) {
				if (targetUnit.equals("m2")) {
					nQty = qty * KWC_PER_M2;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("kgkm".equals(sourceUnit)) {
				// kg·km to t·km divides by 1000: 2500 kgkm gives 2.5 tkm, and the tkm branch
				// multiplies back.
				if (targetUnit.equals("tkm")) {
					nQty = qty / 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("tkm".equals(sourceUnit)) {
				if (targetUnit.equals("kgkm")) {
					nQty = qty * 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("kg".equals(sourceUnit)) {
				// Mass factors chain through 1 t = 1000 kg = 1 000 000 g: 3 t to g gives 3 000
				// 000.
				if (targetUnit.equals("g")) {
					nQty = qty * 1000;
				} else if (targetUnit.equals("t")) {
					nQty = qty / 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("t".equals(sourceUnit)) {
				if (targetUnit.equals("g")) {
					nQty = qty * 1000000;
				} else if (targetUnit.equals("kg")) {
					nQty = qty * 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("L".equals(sourceUnit)) {
				// L to mm3L multiplies by 1000 * 1000 and L to m3 divides by 1000: 250 L gives
				// 0.25 m3.
				if (targetUnit.equals("mm3L")) {
					nQty = qty * (1000 * 1000);
				} else if (targetUnit.equals("m3")) {
					nQty = qty / 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("m3".equals(sourceUnit)) {
				if (targetUnit.equals("mm3L")) {
					// qty is a float, so the factors are applied one after another in float
					// arithmetic: 2 m3 gives 2 000 000 000 mm3L.
					nQty = qty * 1000 * 1000 * 1000;
				} else if (targetUnit.equals("L")) {
					nQty = qty * 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("mm3L".equals(sourceUnit)) {
				if (targetUnit.equals("m3")) {
					// 1000 * 1000 * 1000 is computed as an int and equals 1 000 000 000, below
					// Integer.MAX_VALUE, so the divisor does not overflow before being applied to
					// the float.
					nQty = qty / (1000 * 1000 * 1000);
				} else if (targetUnit.equals("L")) {
					nQty = qty / (1000 * 1000);
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("__x__x__".equals(sourceUnit)) {
				// The dimension units use the same factors as mm3L: 1 000 000 of them gives 0.001
				// m3 or 1 L.
				if (targetUnit.equals("m3")) {
					nQty = qty / (1000 * 1000 * 1000);
				} else if (targetUnit.equals("L")) {
					nQty = qty / (1000 * 1000);
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("__A__x__".equals(sourceUnit)) {
				if (targetUnit.equals("m3")) {
					nQty = qty / (1000 * 1000 * 1000);
				} else if (targetUnit.equals("L")) {
					nQty = qty / (1000 * 1000);
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else if ("__D__x__".equals(sourceUnit)) {
				if (targetUnit.equals("m3")) {
					nQty = qty / (1000 * 1000 * 1000);
				} else if (targetUnit.equals("L")) {
					nQty = qty / (1000 * 1000);
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les MJ
			} else if ("MJ".equals(sourceUnit)) {
				if (targetUnit.equals("kWh")) {
					// MJ to kWh divides by 3.6 in float: 36 MJ gives 10 kWh.
					nQty = qty / 3.6f;
				} else if (targetUnit.equals("J")) {
					nQty = qty * 1000;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion des kWh | kWhef | kWepp
			} else if ("kWh".equals(sourceUnit) || "kWhef".equals(sourceUnit) || "kWepp".equals(sourceUnit)) {
				// kWhef and kWepp are read as kWh, so a kWh target returns qty unchanged and an MJ
				// target multiplies by 3.6: 10 kWh gives 36 MJ.
				if (targetUnit.equals("kWh")) {
					nQty = qty;
				} else if (targetUnit.equals("MJ")) {
					nQty = qty * 3.6f;

				} else if (targetUnit.equals("J")) {
					nQty = qty * 3600;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les h
			} else if ("h".equals(sourceUnit)) {
				// An "m" target multiplies by 60 and an "s" target by 3600: 2 h gives 7200 s.
				if (targetUnit.equals("m")) {
					nQty = qty * 60;
				} else if (targetUnit.equals("s")) {
					nQty = qty * 3600;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les m
			} else if ("m".equals(sourceUnit)) {
				if (targetUnit.equals("h")) {
					nQty = qty / 60;
				} else if (targetUnit.equals("s")) {
					nQty = qty * 60;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

				// conversion depuis les s
			} else if ("s".equals(sourceUnit)) {
				if (targetUnit.equals("h")) {
					nQty = qty / 3600;
				} else if (targetUnit.equals("m")) {
					nQty = qty / 60;
				} else {
					System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
					return null;
				}

			} else {
				// Any source unit not listed above, for instance "pkm", "g" or "kg/m2", has no
				// rule and returns null after a console message.
				System.out.println("qtyConversion - Invalid conversion from : " + sourceUnit + " to: " + targetUnit);
				return null;
			}
			return nQty;
		}
	}

	// normalise les différentes écritures d'une unité
	public static String unitUniformize(String unit) {
		// Null stays null and any spelling not listed is returned as given. Superscript forms
		// become ASCII (m² to m2, m³ to m3), case variants are set (KWH and kwh to kWh, u to U, H
		// to h, S to s), and "ml", "mL" and "M" all become the metre spelling "m". Matching is
		// exact and case-sensitive, so a spelling such as "Kwh" is not rewritten.
		if (unit != null) {
			String newUnit = unit;
			switch (unit) {
			case "m²":
				newUnit = "m2";
				break;

			case "m³":
				newUnit = "m3";
				break;

			case "p.km":
				newUnit = "pkm";
				break;

			case "KWC":
				newUnit = "kWc";
				break;

			case "KWH":
				newUnit = "kWh";
				break;

			case "kwh":
				newUnit = "kWh";
				break;

			case "kg/m²":
				newUnit = "kg/m2";
				break;

			// Lower-case "l" becomes "L", the litre spelling the conversion methods compare
			// against.
			case "l":
				newUnit = "L";
				break;

			case "ml":
				newUnit = "m";
				break;

			case "mL":
				newUnit = "m";
				break;

			case "u":
				newUnit = "U";
				break;

			case "kgkm":
				newUnit = "kgkm";
				break;

			case "kg.km":
				newUnit = "kgkm";
				break;

			case "t.km":
				newUnit = "tkm";
				break;

			case "h": // heures
				newUnit = "h";
				break;

			case "H": // heures
				newUnit = "h";
				break;

			case "S": // secondes
				newUnit = "s";
				break;

			case "M":
				newUnit = "m";
				break;

			default:
				// similaire à l'existant
			}
			return newUnit;
		} else {
			return null;
		}
	}

	/**
	 * Display counterpart of unitUniformize, limited to m2, m3 and kg/m2, which get superscript
	 * forms; every other unit, and null, passes through as given.
	 */
	public static String unitHumanReadable(String unit) {
		if (unit != null) {
			String newUnit = unit;
			switch (unit) {

			case "m2":
				newUnit = "m²";
				break;

			case "m3":
				newUnit = "m³";
				break;

			case "kg/m2":
				newUnit = "kg/m²";
				break;

			default:
				// similaire à l'existant
			}
			return newUnit;
		} else {
			return null;
		}
	}

	/**
	 *
	 * {@link} convert_CoUnit_To_E_Rs2e_unite_uf( String coUnit, Float value )
	 *
	 * Cette méthode retourne la version de la quantité exprimée en unité de
	 * valorisation depuis l'unité et la quantité en entrée.
	 *
	 * @param coUnit
	 * @param value
	 * @return Une paire renvoyant la quantité exprimée en unité de valorisation
	 *         E_Rs2e_unite_uf depuis l'unité et la quantité en entrée
	 *
	 */
	public static Pair<E_Rs2e_unite_uf, Float> convert_CoUnit_To_E_Rs2e_unite_uf(String coUnit, Float value) {
		// newValue is only used by the dcm and J branches, which rescale a possibly null value and
		// keep null when it is null.
		Float newValue = null;
		// All three dimension units map to mm3 with the value unchanged.
		if ("__x__x__".equals(coUnit) || "__A__x__".equals(coUnit) || "__D__x__".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.mm3, value);
		} else if ("m2".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.m2, value);
		} else if ("m3".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.m3, value);
		} else if ("kg".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.kg, value);
		} else if ("g".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.g, value);
		} else if ("m".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.m, value);
		} else if ("cm".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.cm, value);
		} else if ("mm".equals(coUnit)) {
			// No millimetre valuation unit is used, so the value is expressed in centimetres: 25
			// mm gives 2.5 cm.
			return new Pair(E_Rs2e_unite_uf.cm, value / 10);
		} else if ("dcm".equals(coUnit)) {
			if (value != null) {
				// Decimetres become metres: 5 dcm gives 0.5 m.
				newValue = value * 0.1f;
			}

			return new Pair(E_Rs2e_unite_uf.m, newValue);
		} else if ("km".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.km, value);
		} else if ("km".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.km, value);
		} else if ("kgkm".equals(coUnit)) {
			// 2500 kgkm gives 2.5 t_km.
			return new Pair(E_Rs2e_unite_uf.t_km, value / 1000);
		} else if ("tkm".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.t_km, value);
		} else if ("U".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.unite, value);
		} else if ("ml".equals(coUnit)) {
			// "ml" maps to litre with the value divided by 1000: 500 ml gives 0.5 litre.
			return new Pair(E_Rs2e_unite_uf.litre, value / 1000);
		} else if ("L".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.litre, value);
		} else if ("mm3L".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.mm3, value);
		} else if ("t".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.t, value);
		} else if ("kWc".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.kWc, value);
		} else if ("MJ".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.MJ, value);

		} else if ("J".equals(coUnit)) {
			if (value != null) {
				// J is paired with MJ after dividing by 1000: 4000 J gives 4 MJ.
				newValue = value / 1000;
			}
			return new Pair(E_Rs2e_unite_uf.MJ, newValue);

		} else if ("kg/m2".equals(coUnit)) {
			return new Pair(E_Rs2e_unite_uf.kg_m2, value);
		} else {
			// Unmatched units, null included, end here: the value is kept and paired with tiret,
			// so callers always receive a pair and must check its unit to detect a failed mapping.
			System.out.println("Erreur convert_CoconUnit_To_E_Rs2e_unite_uf - Conversion impossible de coUnit:" + coUnit + " value:" + value);
			return new Pair(E_Rs2e_unite_uf.tiret, value);
		}
	}

	/**
	 *
	 * {@link} convert_ComputedMeasure_To_E_Rs2e_unite_uf( IMxComputedMeasure computedMeasure )
	 *
	 * cette méthode retourne la version de la quantité exprimée en unité de
	 * valorisation depuis la mesure en entrée.
	 *
	 * @param computedMeasure
	 * @return Une paire renvoyant la quantité exprimée en unité de valorisation
	 *         E_Rs2e_unite_uf depuis la mesure en entrée
	 *
	 */
	public static Pair<E_Rs2e_unite_uf, Float> convert_ComputedMeasure_To_E_Rs2e_unite_uf(IMxComputedMeasure computedMeasure) {
		Float newValue = null;
		// Works from the measure type and its standard value rather than from a unit string; each
		// type maps to one valuation unit.
		EMeasureType measureType = computedMeasure.getMeasureType();
		computedMeasure.getStdUnit();
		Float stdValue = computedMeasure.getStdValue();

		if (EMeasureType.Area.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.m2, stdValue);
		} else if (EMeasureType.Count.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.unite, stdValue);
		} else if (EMeasureType.Distance.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.km, stdValue);
		} else if (EMeasureType.Length.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.m, stdValue);
		} else if (EMeasureType.Power.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.kWh, stdValue);
		} else if (EMeasureType.Tonne_km.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.t_km, stdValue);
		} else if (EMeasureType.Volume.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.m3, stdValue);
		} else if (EMeasureType.Volume_litre.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.litre, stdValue);
		} else if (EMeasureType.Weight.equals(measureType)) {
			return new Pair(E_Rs2e_unite_uf.kg, stdValue);

		} else if (EMeasureType.Energy.equals(measureType)) {
			// Energy and Kg_km are the only types rescaled, both divided by 1000: a Kg_km standard
			// value of 4000 gives 4 t_km. A null standard value stays null.
			if (stdValue != null) {
				newValue = stdValue / 1000;
			}
			return new Pair(E_Rs2e_unite_uf.MJ, newValue);

		} else if (EMeasureType.Kg_km.equals(measureType)) {
			if (stdValue != null) {
				newValue = stdValue / 1000;
			}
			return new Pair(E_Rs2e_unite_uf.t_km, newValue);

		} else {
			System.out.println("E_Rs2e_unite_uf getEnumFromEMeasureType - conversion impossible depuis:" + measureType);
			// An unmatched type is paired with tiret and the standard value as it is, the same
			// fallback as convert_CoUnit_To_E_Rs2e_unite_uf.
			return new Pair(E_Rs2e_unite_uf.tiret, stdValue);
		}
	}

	/**
	 *
	 * {@link} convert_E_Rs2e_unite_uf_to_CoUnitConstants( E_Rs2e_unite_uf rs2eUniUf, Float qty )
	 *
	 * cette méthode retourne la version de la quantité exprimée en unité CoCon depuis la quantité en entrée
	 * exprimée en unité de valorisation
	 *
	 * @param rs2eUniUf
	 * @param qty
	 * @return Une paire renvoyant la quantité exprimée en unité de valorisation Cocon depuis la quantité en entrée
	 *         exprimée en unité de valorisation
	 *
	 */
	public static Pair<String, String> convert_E_Rs2e_unite_uf_to_CoUnitConstants(E_Rs2e_unite_uf rs2eUniUf, Float qty) {
		// Returns the internal unit name and the quantity already turned into text by
		// String.valueOf. Sub-units are raised to a base unit: dm2 / 100 gives m2, dm3 / 1000
		// gives m3, g / 1000 and mg / 1 000 000 give kg, mm3 / 1E9 gives m3; 250 dm2 gives ("m2",
		// "2.5"). Those branches divide by a double literal, so their text is a double, while the
		// others print the Float as it is.
		if (E_Rs2e_unite_uf.cm.equals(rs2eUniUf)) {
			return (new Pair("cm", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.dm2.equals(rs2eUniUf) ) {
			return (new Pair("m2", String.valueOf(qty / 100.0)));

		} else if (E_Rs2e_unite_uf.dm3.equals(rs2eUniUf) ) {
			return (new Pair("m3", String.valueOf(qty / 1000.0)));

		} else if (E_Rs2e_unite_uf.g.equals(rs2eUniUf) ) {
			return (new Pair("kg", String.valueOf(qty / 1000.0)));

		} else if (E_Rs2e_unite_uf.kg.equals(rs2eUniUf) ) {
			return (new Pair("kg", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.km.equals(rs2eUniUf) ) {
			return (new Pair("km", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.kWc.equals(rs2eUniUf) ) {
			return (new Pair("kWc", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.kWh.equals(rs2eUniUf) ) {
			return (new Pair("kWh", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.kWhep.equals(rs2eUniUf) ) {
			// kWhep maps to the "kWepp" spelling that qtyConversion groups with kWh.
			return (new Pair("kWepp", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.litre.equals(rs2eUniUf) ) {
			return (new Pair("L", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.m.equals(rs2eUniUf) ) {
			return (new Pair("m", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.m2.equals(rs2eUniUf) ) {
			return (new Pair("m2", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.m3.equals(rs2eUniUf) ) {
			return (new Pair("m3", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.mg.equals(rs2eUniUf) ) {
			return (new Pair("kg", String.valueOf(qty / 1000000.0)));

		} else if (E_Rs2e_unite_uf.ml.equals(rs2eUniUf) ) {
			return (new Pair("m", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.mm3.equals(rs2eUniUf) ) {
			return (new Pair("m3", String.valueOf(qty / 1E9)));

		} else if (E_Rs2e_unite_uf.t.equals(rs2eUniUf) ) {
			return (new Pair("t", String.valueOf(qty)));

		} else if (E_Rs2e_unite_uf.t_km.equals(rs2eUniUf) ) {
			return (new Pair("tkm", String.valueOf(qty)));

		} else {
			// Unlike the other direction, which falls back to tiret, an unlisted valuation unit
			// returns null here.
			System.out.println("convert_E_Rs2e_unite_uf_to_CoUnitConstants - Conversion impossible:" + rs2eUniUf.name());
			return null;
		}

	}

	public static int copy(final InputStream input, final OutputStream output) throws IOException {
		// Returns -1 instead of a truncated int when more than Integer.MAX_VALUE (2 147 483 647)
		// bytes were copied; the bytes are still fully written in that case.
		final long count = copyLarge(input, output);
		if (count > 2147483647L) {
			return -1;
		}
		return (int) count;
	}

	public static long copyLarge(final InputStream input, final OutputStream output) throws IOException {
		final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		long count = 0L;
		int n = 0;
		// read returns -1 only at end of stream, and each chunk of n bytes is written as soon as
		// it arrives, so short reads are handled. Neither stream is flushed or closed here; that
		// stays with the caller.
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * {@link} serialise( ILiBuildingEltType iLiBuildingEltType, String
	 * filePath )
	 *
	 * @param iLiBuildingEltType
	 * @param filePath
	 *
	 * cette méthode permet de sérialiser un ILiBuildingEltType dans un fichier de
	 * chemin complet sous la forme "C://myDir/myfile.CoCon"
	 *
	 * @return ICoMsg
	 *
	 */
	public static ICoMsg serialise(ILiBuildingEltType iLiBuildingEltType, String filePath) {
		// Returns null on success and an ERROR CoMsg carrying the exception text on any failure,
		// so callers test for non-null to detect an error.
		ICoMsg msgResult = null;
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			// Java serialization writes the whole object graph reachable from iLiBuildingEltType,
			// so every class in it must be Serializable; a file already at filePath is
			// overwritten.
			oos.writeObject(iLiBuildingEltType);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			String m = "La sérialisation a généré une exception : " + e.getMessage();
			msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);

			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return msgResult;
	}

	/**
	 * {@link} deserialise (String filePath )
	 *
	 * @param filePath
	 *
	 * cette méthode permet de désérialiser un fichier de chemin filePath en un
	 * objet ILiBuildingEltType
	 *
	 */
	public static ILiBuildingEltType deserialise(String filePath) {
		ILiBuildingEltType iLiBuildingEltType = null;
		File file = new File(filePath);
		// Returns null both when the file is missing and when reading fails; the error is only
		// printed, and no message object reaches the caller.
		if (!file.exists()) {
			String m = "La désérialisation ne peut pas être effectuée : le fichier '" + filePath
					+ "' n'existe pas";
		} else {
			try {
				FileInputStream fis = new FileInputStream(filePath);
				ObjectInputStream ois = new ObjectInputStream(fis);

				// readObject rebuilds the graph written by serialise, so the classes must match
				// those used when writing; a mismatch, or a result that is not an
				// ILiBuildingEltType, throws and ends in the catch below with a null result.
				iLiBuildingEltType = (ILiBuildingEltType) ois.readObject();

				ois.close();
			} catch (Exception e) {
				String msg = "La désérialisation a généré une exception : " + e.getMessage();

				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return iLiBuildingEltType;
	}

	/**
	 * {@link} sanitizeFilename (String string)
	 *
	 * @param string
	 * @return String
	 *
	 */
	public static String sanitizeFilename(String string) {
		// Each character other than ASCII letters and digits, é, è, à, ê, '-', '_' and '.' is
		// replaced by '_' one for one, so the length is kept: "my file?.txt" becomes
		// "my_file_.txt". Upper-case accented letters such as 'É' are replaced too.
		return new String(string.replaceAll("[^a-zA-Zéèàê0-9-_\\.]", "_"));
	}

	/**
	 * {@link} checkEmail( String email)
	 *
	 * méthode utilisée pour vérifier le format de l'email
	 *
	 * @param email
	 * @return boolean : true si le format vous convient
	 *
	 */
	public static boolean checkEmail(String email) {
		// The whole text must fit U_PATTERN; there is no partial match, and a one-character local
		// part is rejected because the pattern needs a first and a last character.
		Matcher matcher = uPattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * {@link} getJarDir(Class cls)
	 *
	 * méthode utilisée pour renvoyer le répertoire du jar d'un Objet.getClass
	 *
	 * @param cls
	 * @return File
	 *
	 */
	public static File getJarDir(Class cls) {
		URL url;

		// Try the easy way first
		try {
			// The code source location is normally the jar or class directory the class was loaded
			// from; the fallback asks for the class file itself as a resource.
			url = cls.getProtectionDomain().getCodeSource().getLocation();
		} catch (SecurityException ex) {
			url = cls.getResource(cls.getSimpleName() + ".class");
		}

		// Convert the URL to a sane string format. Cross-platform
		// safe.
		String jarPath = url.toExternalForm();

		// Remove the jar file name (if present)
		if (jarPath.endsWith(".jar")) {
			// A location ending in ".jar" is cut at its last '/', leaving the URL of the directory
			// that holds the jar.
			jarPath = jarPath.substring(0, jarPath.lastIndexOf("/"));
		} else {
			// cls is located directly in a project build directory
			String classPath = "/" + cls.getName().replace(".", "/") + ".class";
			jarPath = jarPath.replace(classPath, "");
			// cls is located inside a jar
			if (jarPath.startsWith("jar:") && jarPath.endsWith(".jar!")) {
				jarPath = jarPath.substring(4, jarPath.lastIndexOf("/"));
			}
		}

		// Ensure the path can be parsed as a file
		try {
			// If jarPath is not a valid URL the exception is ignored and url keeps the value read
			// at the start.
			url = new URL(jarPath);
		} catch (MalformedURLException mus) {
		}

		// Return the File instance representing the jar file's
		// containing directory
		try {
			return new File(url.toURI());
		} catch (URISyntaxException ex) {
			/*
			 * URL.toURI will fail if the url has unescaped characters like whitespace in it
			 */
			return new File(url.getPath());
		}
	}

	/**
	 * {@link} getEnumFromString( String value, Class<E> classE )
	 *
	 * cette méthode retourne un objet génerique à partir d'une enum générique et
	 * d'une valeur
	 *
	 * @param <E>
	 *
	 * @param value,
	 *            String
	 * @param classE,
	 *            Class<E>
	 *
	 * @return<E> résultat de l'enum ou null si la valeur est inconnue dans l'enum
	 *
	 */
	public static <E extends Enum<E>> E getEnumFromString(String value, Class<E> classE) {

		if (value != null) {
			// Null returns null with no message. For enums implementing IEnumWithIntCode, the text
			// is first compared with each constant's int code written as decimal text, so "3"
			// picks the constant whose getIntValue() is 3; codes are tried before names, and on
			// duplicate codes the first constant in declaration order wins.
			if (IEnumWithIntCode.class.isAssignableFrom(classE)) {
				for (E en : EnumSet.allOf(classE)) {
					IEnumWithIntCode ie = (IEnumWithIntCode) en;
					if (value.equals(ie.getIntValue() + "")) {
						return en;
					}
				}
			}
			// sinon recherche par le nom
			for (E en : EnumSet.allOf(classE)) {
				// Name matching ignores case, so "abc" and "ABC" find the same constant; a value
				// matching neither code nor name prints an error and returns null.
				if (en.name().equalsIgnoreCase(value)) {
					return en;
				}
			}
			System.out.println("ERROR - enum value '" + value + "' not recognized for enum class " + classE.getName());
		}
		return null;
	}

	/**
	 * {@link} secToDayHourMinSec (int sec )
	 *
	 * Fournit la décomposition d'un temps exprimé en secondes
	 *
	 * @param sec
	 * @return String
	 */
	public static String secToDayHourMinSec(int sec) {
		// Breaks the time down by integer division: 90061 s gives 1 s and 1501 min, then 25 h and
		// 1 min, then 1 day with 25 % 24 = 1 h. Under an hour the result is "00:MM:SS", so 125
		// gives "00:02:05".
		int seconds = sec % 60;
		int minutes = sec / 60;
		if (minutes >= 60) {
			int hours = minutes / 60;
			minutes = minutes % 60;
			if (hours >= 24) {
				int days = hours / 24;
				// The label comes from the resource keys CoUtils.day or CoUtils.days, the plural
				// one when days > 1, and already ends in " + ", so 90061 s prints as "1 <label> +
				// 01:01:01" with two spaces before the time.
				String dayDisplay = CoconResources.getString("CoUtils.day") + " + ";
				if (days > 1) {
					dayDisplay = CoconResources.getString("CoUtils.days") + " + ";
				}
				return String.format("%d %s %02d:%02d:%02d", days, dayDisplay, hours % 24, minutes, seconds);
			} else {
				return String.format("%02d:%02d:%02d", hours, minutes, seconds);
			}
		}

		return String.format("00:%02d:%02d", minutes, seconds);
	}

	/**
	 * {@link} secToDayHourMin (int sec )
	 *
	 * Fournit la décomposition d'un temps exprimé en secondes
	 *
	 * @param sec
	 * @return String
	 */
	public static String secToDayHourMin(int sec) {
		// Same breakdown without seconds; leftover seconds are dropped, not rounded, so 119 s
		// gives "00:01" and 3660 s gives "01:01".
		int minutes = sec / 60;
		if (minutes >= 60) {
			int hours = minutes / 60;
			minutes = minutes % 60;
			if (hours >= 24) {
				int days = hours / 24;
				String dayDisplay = CoconResources.getString("CoUtils.day") + " + ";
				if (days > 1) {
					dayDisplay = CoconResources.getString("CoUtils.days") + " + ";
				}
				return String.format("%d %s %02d:%02d", days, dayDisplay, hours % 24, minutes);
			} else {
				return String.format("%02d:%02d", hours, minutes);
			}
		}

		return String.format("00:%02d", minutes);
	}

	/**
	 * {@link} splitStringIntoSentences( String source )
	 *
	 * @param source
	 * @return String
	 */
	public static String splitStringIntoSentences(String source) {
		// Walks the sentence boundaries found for the default locale and appends each span between
		// consecutive boundaries with nothing inserted, so the spans are laid back to back in
		// their original order.
		BreakIterator iterator = BreakIterator.getSentenceInstance(Locale.getDefault());
		String sentence = "";
		iterator.setText(source);
		int start = iterator.first();
		for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
			sentence += source.substring(start, end);
		}
		return sentence;
	}

	/**
	 * {@link} cutSentences( String source, char separator, int maxLineLength )
	 *
	 * @param source
	 * @param separator
	 * @param maxLineLength
	 * @return String
	 */
	public static String cutSentences(String source, char separator, int maxLineLength) {
		// Null text, or text no longer than maxLineLength, is returned untouched. Longer text is
		// split on separator, which String.split reads as a regex, and the pieces are rejoined
		// with a single space whatever the separator was.
		if ((source != null) && (source.length() > maxLineLength)) {

			String[] splits = source.split(separator + "");
			String newString = "";
			String line = "";
			for (int i = 0; i < splits.length; i++) {

				// Greedy packing: a word joins the current line while the line's length plus the
				// word's stays below maxLineLength, otherwise the line is flushed after a "\n".
				// "aaa bbb ccc" with ' ' and 8 gives "\naaa bbb \nccc ". When the first word alone
				// reaches the limit, an empty line is flushed before it.
				if ((line.length() + splits[i].length()) < maxLineLength) {
					line += splits[i] + " ";
				} else {
					newString += "\n" + line;
					line = splits[i] + " ";
				}

			}
			newString += "\n" + line;

			return newString;
		}

		return source;
	}

	public static CoUniqueId stringToCoUniqueId(String uuidAsString) {
		// 36 characters are taken as already dashed; 32 characters get dashes inserted with the
		// same 8-4-4-4-12 split as uncompressUuid; any other length returns null.
		if (uuidAsString.length() == 36) {
			return new CoUniqueId(uuidAsString);
		} else if (uuidAsString.length() == 32) {
			final String ss = uuidAsString.substring(0, 8) + "-" + uuidAsString.substring(8, 12) + "-" + uuidAsString.substring(12, 16) + "-"
					+ uuidAsString.substring(16, 20) + "-" + uuidAsString.substring(20, 32);
			return new CoUniqueId(ss);
		}
		return null;
	}

	public static ELcaFamily getLcaFamilyFromNumber(Integer lcaFamilyCode) {
		// Codes 0 to 6 map to fixed ELcaFamily constants, and null or any other code gives null.
		// getLcaFamilyCode holds the inverse table, so both must change together for a code to
		// survive a round trip.
		if (lcaFamilyCode != null) {
			if (lcaFamilyCode == 0) {
				return ELcaFamily.COCON;
			} else if (lcaFamilyCode == 1) {
				return ELcaFamily.N1_NF_P1_01_010;
			} else if (lcaFamilyCode == 2) {
				return ELcaFamily.N2_EN_15804_A1;
			} else if (lcaFamilyCode == 3) {
				return ELcaFamily.N3_PEP_ED_21;
			} else if (lcaFamilyCode == 4) {
				return ELcaFamily.N4_PEP_ED_3;
			} else if (lcaFamilyCode == 5) {
				return ELcaFamily.N5_EN_15804_A2;
			} else if (lcaFamilyCode == 6) {
				return ELcaFamily.N6_PEP_ED_4;
			}
		}
		return null;
	}

	public static ELcaFamily getLcaFamilyFromLabel(String lcaFamilyLabel) {
		// Null or empty label gives null; otherwise the first constant whose label field equals
		// the text exactly, case included, is returned.
		if ((lcaFamilyLabel != null) && (lcaFamilyLabel.length() > 0)) {
			for (ELcaFamily family : ELcaFamily.values()) {
				if (family.label.equals(lcaFamilyLabel)) {
					return family;
				}
			}
		}
		return null;
	}

	public static ELcaFamily getLcaFamilyFromName(String lcaFamilyName) {
		// Exact, case-sensitive match on the constant name, unlike getEnumFromString, which
		// ignores case.
		if ((lcaFamilyName != null) && (lcaFamilyName.length() > 0)) {
			for (ELcaFamily family : ELcaFamily.values()) {
				if (family.name().equals(lcaFamilyName)) {
					return family;
				}
			}
		}
		return null;
	}

	public static Integer getLcaFamilyCode(ELcaFamily lcaFamily) {
		// Inverse of getLcaFamilyFromNumber; null, or a constant not listed here, yields null.
		if (lcaFamily != null) {
			if (ELcaFamily.COCON.equals(lcaFamily)) {
				return 0;
			} else if (ELcaFamily.N1_NF_P1_01_010.equals(lcaFamily)) {
				return 1;
			} else if (ELcaFamily.N2_EN_15804_A1.equals(lcaFamily)) {
				return 2;
			} else if (ELcaFamily.N3_PEP_ED_21.equals(lcaFamily)) {
				return 3;
			} else if (ELcaFamily.N4_PEP_ED_3.equals(lcaFamily)) {
				return 4;
			} else if (ELcaFamily.N5_EN_15804_A2.equals(lcaFamily)) {
				return 5;
			} else if (ELcaFamily.N6_PEP_ED_4.equals(lcaFamily)) {
				return 6;
			}
		}
		return null;
	}

	public static ILiBuildingEltType importBuildingEltFromXmlFile(String fileNamePath) {
		ILiBuildingEltType newType = new LiBuildingEltType(CoUniqueId.randomUniqueId());

		// TODO extract data from file

		return newType;
	}

	public static double round(double value, int precision) {
		// scale is cast to int, so precision must stay between 0 and 9 for it to be an exact power
		// of ten. 3.14159 at precision 2 gives 314.159, then 314, then 3.14; a half rounds up
		// through Math.round, so 0.125 gives 12.5, then 13, then 0.13.
		int scale = (int) Math.pow(10, precision);
		return (double) Math.round(value * scale) / scale;
	}

	public static long convertStringToHexadecimal(String numberHexString)

	{
		// Reads digits most significant first, multiplying the running sum by 16 each time: "1F"
		// gives 1 * 16 + 15 = 31. Letters are counted from 'A', so hex digits are expected in
		// upper case, and more than 15 digits can overflow the signed long.
		char[] ChaArray = numberHexString.toCharArray();
		long HexSum = 0;
		long cChar = 0;
		for (int i = 0; i < numberHexString.length(); i++) {
			if (ChaArray[i] >= '0' && ChaArray[i] <= '9') {
				cChar = ChaArray[i] - '0';
			} else {
				cChar = (ChaArray[i] - 'A') + 10;
			}
			HexSum = 16 * HexSum + cChar;
		}
		return HexSum;
	}

	/**
	 * Copie le contenu d'un répertoire en parcourant chaque fichier et
	 * sous-répertoire avec Files#walk(Path, FileVisitOption...).
	 */
	public static void copyDirectory(String sourceDirectoryLocation, String destinationDirectoryLocation) throws IOException {
		/*
		 * Stream<Path> is closeable, so it is best practice to create an instance in a
		 * try-with-resources block
		 */
		Files.walk(Paths.get(sourceDirectoryLocation)).forEach(source -> {
			// Files.walk visits the start directory first and each directory before its contents,
			// so Files.copy creates each directory, empty, before the files inside it are copied.
			// The destination is the walked path with the source prefix cut off and appended to
			// destinationDirectoryLocation: with source "/s", the entry "/s/a/b.txt" lands at the
			// destination plus "/a/b.txt".
			Path destination = Paths.get(destinationDirectoryLocation, source.toString().substring(sourceDirectoryLocation.length()));
			try {
				// Failures are logged per entry and the walk goes on, so a partial copy can end
				// without any exception reaching the caller.
				Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception copyDirectory : " + sourceDirectoryLocation + " " + destinationDirectoryLocation);
			}
		});
	}

	public static void moveDirectory(String sourceDirectoryLocation, String destinationDirectoryLocation) throws IOException {
		/*
		 * Stream<Path> is closeable, so it is best practice to create an instance in a
		 * try-with-resources block
		 */
		Files.walk(Paths.get(sourceDirectoryLocation)).forEach(source -> {
			// Same prefix cut as copyDirectory; directories are recreated at the destination while
			// files are moved, leaving the source directories behind empty.
			Path destination = Paths.get(destinationDirectoryLocation, source.toString().substring(sourceDirectoryLocation.length()));
			try {
				if (Files.isDirectory(source)) {
					Files.createDirectories(destination);
				} else {
					Files.move(source, destination, StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception moveDirectory : " + sourceDirectoryLocation + " " + destinationDirectoryLocation);
			}
		});
		// A second walk sorts the remaining paths in reverse order so children come before their
		// parents, then deletes the directories; File.delete only removes empty directories, so
		// one still holding an unmoved file stays with its contents.
		Files.walk(Paths.get(sourceDirectoryLocation)).sorted(Comparator.reverseOrder()).filter(Files::isDirectory).forEach(dir -> dir.toFile().delete());
	}

	public static void copyDirectoryBaeldung(File sourceDirectory, File destinationDirectory) throws IOException {
		// Copies every entry of sourceDirectory, recursing into subdirectories through
		// copyDirectoryCompatibityMode, then deletes the source tree, so the net effect is a move.
		// mkdir creates only the last path level, so the destination's parent must already exist.
		try {
			if (!destinationDirectory.exists()) {
				destinationDirectory.mkdir();
			}
			for (String f : sourceDirectory.list()) {
				copyDirectoryCompatibityMode(new File(sourceDirectory, f), new File(destinationDirectory, f));
			}
			// Reached only after every child was copied without an exception; each nested call has
			// already removed its own subdirectory by then.
			deleteDirectoryBaeldung(sourceDirectory);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception moveDirectory : " + sourceDirectory.getAbsolutePath() + " " + destinationDirectory.getAbsolutePath());
			// IOExceptions are logged and rethrown; any other exception, for example the one
			// raised when list() returns null because sourceDirectory is not a directory, is only
			// logged.
			if (e instanceof IOException) {
				throw (IOException) e;
			}
		}
	}

	static boolean deleteDirectoryBaeldung(File directoryToBeDeleted) {
		// Deletes depth first because File.delete refuses a non-empty directory; listFiles returns
		// null for a plain file, which is then deleted directly. The boolean reflects only the
		// top-level delete, and failures on children are ignored.
		File[] allContents = directoryToBeDeleted.listFiles();
		if (allContents != null) {
			for (File file : allContents) {
				deleteDirectoryBaeldung(file);
			}
		}
		return directoryToBeDeleted.delete();
	}

	public static void copyDirectoryCompatibityMode(File source, File destination) throws IOException {
		// Dispatches on the source type: directories go through copyDirectoryBaeldung, which also
		// deletes the copied source directory, while a single file is copied and left in place.
		if (source.isDirectory()) {
			copyDirectoryBaeldung(source, destination);
		} else {
			copyFileBaeldung(source, destination);
		}
	}

	public static void copyFileBaeldung(File sourceFile, File destinationFile) throws IOException {
		// try-with-resources closes both streams even when a read or write fails; the destination
		// file is created or truncated before the first write.
		try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(destinationFile)) {
			byte[] buf = new byte[1024];
			int length;
			while ((length = in.read(buf)) > 0) {
				out.write(buf, 0, length);
			}
		}
	}

	public static boolean deleteDirectory(File directoryToBeDeleted) {
		// Same depth-first removal as deleteDirectoryBaeldung, with the same meaning for the
		// returned boolean.
		File[] allContents = directoryToBeDeleted.listFiles();
		if (allContents != null) {
			for (File file : allContents) {
				deleteDirectory(file);
			}
		}
		return directoryToBeDeleted.delete();
	}

	private static String getBackgroundImageStyle(String cfgDirPath, String imageFileName) {
		URL url;
		try {
			// Turning the directory into a file URL escapes spaces and other special characters;
			// "/hatches/" and the image name are then appended inside a JavaFX CSS url(...) value.
			// Null is returned if the URL cannot be formed.
			url = new File(cfgDirPath).toURI().toURL();
			String encodedFileName = url.toString();
			String theString = "-fx-background-image: url(" + "\"" + encodedFileName + "/hatches/" + imageFileName + "\"" + ")";
			
			return theString;
					
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<String> getHatchesStyleList() {

		// Built once on first use and cached in hatchStyleList; later calls return the same list
		// instance, so a change made through it by any caller is seen by all.
		if (hatchStyleList == null) {
			hatchStyleList = new ArrayList<>();

			String fileSeparator = System.getProperty("file.separator");
			File cfgDir = Cocon.singleton().getUserCfgDir();
			// Backslashes become '/' before the path is turned into a URL, so a Windows path
			// yields the same form as on other systems.
			String cfgDirPath = cfgDir.getAbsolutePath().replace('\\', '/');

			// Entries are appended in this fixed order, so an entry's index depends on its place
			// here and inserting or removing a line shifts every later index.
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_22.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_67.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_112.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_157.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_45_TRANSPARENT_BLACK_010_0_5_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_0_TRANSPARENT_BLACK_010_0_5_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_45_TRANSPARENT_BLACK_025_0_5_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_0_TRANSPARENT_BLACK_025_0_5_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_45_TRANSPARENT_BLACK_025_0_20_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_0_TRANSPARENT_BLACK_025_0_20_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_050_0_5_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_075_0_5_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_050_0_20_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_075_0_20_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_45_TRANSPARENT_BLACK_100_0_5_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_45_TRANSPARENT_BLACK_100_0_20_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_45_TRANSPARENT_BLACK_100_0_15_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_45_TRANSPARENT_BLACK_100_0_10_135.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_45.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_0.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_0_TRANSPARENT_BLACK_100_0_5_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_0_TRANSPARENT_BLACK_100_0_20_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_0_TRANSPARENT_BLACK_100_0_15_90.png"));
			hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_0_TRANSPARENT_BLACK_100_0_10_90.png"));

		}
		return hatchStyleList;
	}

	/**
	 * getIndex with a loop
	 * 
	 * @param <T>
	 * @param set
	 * @param value
	 * @return l'index de value dans set, -1 si absent
	 */
	public static <T> int getIndex(Set<T> set, T value) {
		// Counts positions in the set's iteration order, which is only stable for ordered sets
		// such as LinkedHashSet or TreeSet; with a HashSet the index can change as elements are
		// added. The first element equal to value wins, and -1 means none matched.
		int result = 0;
		for (T entry : set) {
			if (entry.equals(value))
				return result;
			result++;
		}
		return -1;
	}

	/**
	 * Retourne un arrondi au nombre de décimales demandées.
	 * 
	 * @param value
	 * @param places
	 * @return la valeur arrondie
	 */
	public static double withMathRound(double value, int places) {
		// Same rounding as round but with a double scale, so places is not limited by an int cast:
		// 2.71828 with 3 places gives 2718.28, then 2718, then 2.718.
		double scale = Math.pow(10, places);
		return  Math.round(value * scale) / scale;
	}

	public static double roundAvoid(double value, int places) {
	    // Identical computation to withMathRound.
	    double scale = Math.pow(10, places);
	    return Math.round(value * scale) / scale;
	}
	
	/**
	 * Obtenir le nombre de 0 à la fin d'un nombre.
	 * 
	 * @param x le nombre dont on veut savoir le nombre de 0
	 * @return le nombre de 0
	 */
	public static int getTrailingZeros(double x) {
		// Zero returns at once; otherwise 0 % 10 == 0 would keep the multiplying loop below
		// running forever.
		if(x == 0) {
			return 0;
		}
		int counter = 0;
		// Example: 0.05 passes through 0.5 and 5 before reaching 50, so the result is 3; this
		// branch counts multiplications, not zero digits.
		if(x < 1) {
			// nombre de multiplications par 10 nécessaires pour atteindre au moins 10 en valeur absolue
			for (; x % 10 == x; x *= 10) {
				counter++;
			}
			return counter;
		}
		
		// From 1 upward, divides by 10 while the remainder is exactly zero: 1200 gives 2, while
		// 1234.5 gives 0 because 1234.5 % 10 = 4.5.
		while(x % 10 == 0) {
			x /= 10;
			counter++;
		}
		
		return counter;
	}
	
	/**
	 * Lit la date au format donné.
	 * 
	 * @return la date, ou null quand le texte ne suit pas le format
	 */
	public static LocalDateTime parseLocalDateTime(String date, DateTimeFormatter formatter) {
		try {
			// The formatter must yield both date and time fields; a date-only pattern cannot build
			// a LocalDateTime, so it also ends in the null result.
			return LocalDateTime.parse(date, formatter);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/**
	 * Fournit une LocalDateTime en ajoutant 00:00:00 à la date indiquée en String
	 * 
	 * @param date
	 * @return la date au format LocalDateTime
	 */
	public static LocalDateTime getLocalDateTime(String date) {
		if(date != null) {
		DateTimeFormatter fomatter = null;
		// Slashes become dashes so both separators share one pattern, then the index of the first
		// dash picks the layout: 4 for year first (yyyy/MM/dd), 2 for day first (dd/MM/yyyy). Any
		// other index, including no dash at all, sends the text to the Excel serial-number branch.
		String finaleDateStr = date.replace("/", "-");
		
		if(finaleDateStr.indexOf("-") == 4) {
			// date de la forme 2024-03-01
			finaleDateStr = finaleDateStr.concat(" 00:00:00");
			
			fomatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		} else if(finaleDateStr.indexOf("-") == 2) {
			// date de la forme 01/03/2024
			finaleDateStr = finaleDateStr.concat(" 00:00:00");
			
			// dd needs two digits, so a day-first text with a one-digit day puts its first dash at
			// index 1 and goes to the Excel branch instead.
			fomatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
		} else {
			// sinon c'est une date numérique au format excel
			Date javaDate = DateUtil.getJavaDate(Double.valueOf(date));
			
			// Only the calendar day of the converted Date is kept, formatted in the default time
			// zone, with midnight appended, so any time fraction in the serial is dropped. Text
			// that is not a number makes Double.valueOf throw NumberFormatException.
			finaleDateStr = new SimpleDateFormat("yyyy-MM-dd").format(javaDate).concat(" 00:00:00");
			
			fomatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		}
		
		// Values out of range, such as a month of 13, make LocalDateTime.parse throw
		// DateTimeParseException to the caller.
		if((fomatter != null) && (LocalDateTime.parse(finaleDateStr, fomatter) != null)) {
			return LocalDateTime.parse(finaleDateStr, fomatter);
		} else {
			return null;
		}
		
		} else {
			return null;
		}
	}
	
	public static double computeNotation(double value, double minValue, double maxValue, double maxNotation) {
		// Linear score clamped at both ends: with range 10 to 20 and maxNotation 5, value 15 gives
		// ratio 0.5 and score 2.5, 8 gives 0 and 25 gives 5. minValue must be below maxValue; when
		// they are equal and value equals both, the ratio is 0 / 0 and the result is NaN.
		if(value < minValue) {
			return 0f;
		}
		if(value > maxValue) {
			return maxNotation;	
		}
		// Each value corresponds to a percentage of the range of values. This percentage is multiplied by the maximum score.
    	double ratio = (value - minValue) / (maxValue - minValue);
    	return maxNotation * ratio;
	}
	
	public static double computeInverseNotation(double value, double minValue, double maxValue, double maxNotation) {
		// Mirror of computeNotation for scores where a lower value is better: with the same range,
		// 12 gives 5 − 1 = 4 and anything below 10 gives the full 5.
		return maxNotation-CoUtils.computeNotation(value, minValue, maxValue, maxNotation);
	}
	
	public static byte[] toByteArray(BufferedImage bi, String format) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // format is an ImageIO format name such as "png"; when no writer exists for it,
	    // ImageIO.write returns false and the returned array is empty.
	    ImageIO.write(bi, format, baos);
	    return baos.toByteArray();
	}
	
	public static BufferedImage toBufferedImage(byte[] bytes) throws IOException {
		InputStream is = new ByteArrayInputStream(bytes);
	    // ImageIO.read returns null when no installed reader recognises the bytes, so callers must
	    // check the result for null.
	    return ImageIO.read(is);
	}
	
	public static void main(String[] args) {
		// Prints one sample for each branch of getLocalDateTime: year first, day first and an
		// Excel serial number.
		System.out.println(getLocalDateTime("2024/03/01"));
		System.out.println(getLocalDateTime("01/03/2024"));
		System.out.println(getLocalDateTime("45413"));
	}
}
