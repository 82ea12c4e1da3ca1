/*
 * Holds one EXPRESS STRING value in decoded form and converts it to and from the escaped text that
 * goes between the quotes of a STEP file. The constructors and setters all store into the one
 * value field. Output runs through encode, in getEncodedValue and getStepParameter, and
 * setEncodedValue runs decode on the way in. A null value is written as $.
 */
package com.welvorix.step.core;

/**
 * EXPRESS STRING. The value is kept decoded (plain Java text); the encoded form is the one
 * written between the quotes of a STEP file, with '' for a quote, \\ for a backslash and
 * \X2\...\X0\ for any character outside printable ASCII.
 */
public class STRING implements RootInterface, CloneableObject {

	/**
	 * Null means the attribute is unset: getStepParameter then writes $ and getEncodedValue
	 * returns null.
	 */
	protected String value;

	public STRING() { }

	/**
	 * With bypass set, the text is taken as it is, already decoded; without it, it is read as
	 * encoded STEP text.
	 */
	public STRING(String encodedValue, boolean bypass) {
		if (bypass)
			this.value = encodedValue;
		else setEncodedValue(encodedValue);
	}

	public String getDecodedValue() { return (this.value); }

	public void setDecodedValue(String value) { this.value = value; }

	public String getEncodedValue() { return (this.value == null ? null : encode(this.value)); }

	public void setEncodedValue(String value) { this.value = (value == null ? null : decode(value)); }

	/**
	 * Shares the other object's String, which is immutable. A null argument throws
	 * NullPointerException.
	 */
	public void setValue(STRING value) { this.value = value.value; }

	/**
	 * Takes a STRING, or a java.lang.String taken as decoded text; other objects throw
	 * ClassCastException.
	 */
	public void setValue(Object value) {
		// A null argument fails the instanceof test and is cast to String, so it clears the value
		// instead of throwing.
		if (value instanceof STRING)
			setValue((STRING) value);
		else this.value = (String) value;
	}

	@Override
	public Object clone() { return (new STRING(this.value, true)); }

	@Override
	public String getStepParameter(boolean typed) {
		if (this.value == null)
			return ("$");
		return ("'" + getEncodedValue() + "'");
	}

	@Override
	public String getClassName() { return ("STRING"); }

	@Override
	public String toString() { return (this.value); }

	/**
	 * Plain text to the encoded form, without the surrounding quotes.
	 */
	public static String encode(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 8);
		int i = 0;
		// Example: the text l'école becomes l''\X2\00E9\X0\cole, because the quote is doubled and
		// é, outside 0x20 to 0x7E, opens a group.
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\'') {
				sb.append("''");
				i++;
			} else if (c == '\\') {
				sb.append("\\\\");
				i++;
			} else if (c >= 0x20 && c < 0x7F) {
				sb.append(c);
				i++;
			} else {
				// A run of such characters shares one \X2\ ... \X0\ group, four hex digits per
				// UTF-16 unit.
				sb.append("\\X2\\");
				// The run also takes control characters such as a newline. A character above
				// U+FFFF is two surrogate units, both at 0x7F or above, so the pair stays in one
				// group as two sets of four digits.
				while (i < text.length() && (text.charAt(i) < 0x20 || text.charAt(i) >= 0x7F)) {
					sb.append(String.format("%04X", (int) text.charAt(i)));
					i++;
				}
				sb.append("\\X0\\");
			}
		}
		return (sb.toString());
	}

	/**
	 * The encoded form to plain text: '' and \\ , \S\c (c + 128), \X\hh (one ISO 8859-1
	 * character), \X2\ (UTF-16) and \X4\ (UTF-32) groups ended by \X0\; code page switches
	 * \PA\ ... are dropped.
	 */
	public static String decode(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			// A lone quote, not followed by a second one, falls through and is copied as it is.
			if (c == '\'' && i + 1 < n && text.charAt(i + 1) == '\'') {
				sb.append('\'');
				i += 2;
			} else if (c != '\\') {
				sb.append(c);
				i++;
			} else if (text.startsWith("\\\\", i)) {
				sb.append('\\');
				i += 2;
			} else if (text.startsWith("\\S\\", i) && i + 3 < n) {
				// The next character plus 128 is appended. For example, \S\A gives (char) 193.
				sb.append((char) (text.charAt(i + 3) + 128));
				i += 4;
			} else if (text.startsWith("\\X2\\", i) || text.startsWith("\\X4\\", i)) {
				// The third character selects the width: 4 hex digits per UTF-16 unit for \X2\, 8
				// per code point for \X4\.
				int width = text.charAt(i + 2) == '2' ? 4 : 8;
				int end = text.indexOf("\\X0\\", i + 4);
				// Without a closing \X0\ the group runs to the end of the text.
				if (end < 0)
					end = n;
				// Digits left over that do not fill a whole unit before the end are skipped. A
				// non-hex digit throws NumberFormatException.
				for (int j = i + 4; j + width <= end; j += width)
					sb.appendCodePoint(Integer.parseInt(text.substring(j, j + width), 16));
				// Steps past the four characters of \X0\. min keeps i at n when there was no end
				// marker.
				i = Math.min(n, end + 4);
			} else if (text.startsWith("\\X\\", i) && i + 5 <= n) {
				sb.append((char) Integer.parseInt(text.substring(i + 3, i + 5), 16));
				i += 5;
			} else if (text.startsWith("\\P", i) && i + 3 < n && text.charAt(i + 3) == '\\') {
				i += 4;
			} else {
				// Any other backslash sequence keeps the backslash as a literal character.
				sb.append(c);
				i++;
			}
		}
		return (sb.toString());
	}
}
