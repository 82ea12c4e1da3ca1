/*
 * Holds a version of two to four integer parts and orders versions part by part. The constructor
 * used sets how many parts the string form prints. Comparison always uses all four parts.
 */
package com.vallarex.model.core;

public class VersionNumber implements Comparable<VersionNumber> {

	private int vA;
	private int vB;
	private int vC;
	private int vD;
	
	private int significantDigits;

	
	public VersionNumber(int vA, int vB) {
		this(vA, vB, 0, 0);
		// Set after the delegated call, because the four-part constructor always stores 4 first.
		this.significantDigits = 2;
	}
	
	public VersionNumber(int vA, int vB, int vC) {
		this(vA, vB, vC, 0);
		this.significantDigits = 3;
	}
	
	public VersionNumber(int vA, int vB, int vC, int vD) {
		this.vA = vA;
		this.vB = vB;
		this.vC = vC;
		this.vD = vD;
		this.significantDigits = 4;
	}	

	public boolean isNewerThan(VersionNumber otherVersionNumber) {
		
		if (compareTo(otherVersionNumber) > 0)
			return true;
		return false;
	}

	@Override
	public int compareTo(VersionNumber otherVersionNumber) {

		int c = Integer.compare(this.vA, otherVersionNumber.vA);
		if (c != 0)
			return c;
		
		c = Integer.compare(vB, otherVersionNumber.vB);
		if (c != 0)
			return c;

		c = Integer.compare(vC, otherVersionNumber.vC);
		if (c != 0)
			return c;
		
		c = Integer.compare(vD, otherVersionNumber.vD);
		if (c != 0)
			return c;
		
		return 0;
	}

	/**
	 * Any count other than 4 or 3 prints two parts.
	 */
	public String getVersionAsString() {
		
		if (significantDigits == 4) {			
			return vA + "." + vB + "." + vC + "." + vD;
		} else if (significantDigits == 3) {			
			return vA + "." + vB + "." + vC;
		} else {
			return vA + "." + vB;			
		}
	}

	@Override
	public String toString() {

		return getVersionAsString();
	}
}
