/*
 * Gives the viewer kernel fixed program details through ApplicationInfo. The title and vendor come
 * straight from Cocon constants, the version is turned into a string by concatenation, and
 * isApplet always answers false.
 */
package com.vallarex.application;

import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.vallarex.model.core.Cocon;

/**
 * Program information given to the viewer kernel: title, version, date and vendor of Cocon.
 */
public class CoconBimApplicationInfo implements ApplicationInfo {

	public static final String PROGRAM_DATE = "";

	@Override
	public String getProgramTitle() {
		return Cocon.COCON_NAME;
	}

	@Override
	public String getProgramVersion() {
		return "" + Cocon.COCON_VERSION;
	}

	@Override
	public String getProgramDate() {
		return PROGRAM_DATE;
	}

	@Override
	public String getProgramVendor() {
		return Cocon.COCON_EDITOR;
	}

	@Override
	public boolean isApplet() {
		return false;
	}
}
