/*
 * Serializable holder of three settings: a language code, a rounding flag and an integer dvp, each
 * with a getter and a setter. The no-argument constructor keeps the field defaults FR, true and
 * 50.
 */
package com.vallarex.model.core.cfg;

import java.io.Serializable;

public class Options implements Serializable {
	private static final long serialVersionUID = 1L;

	private String langue = "FR";
	private boolean arrondi = true;
	private int dvp = 50;


	//// construction ////////////////////////////////////////////////
	public Options(
			String langue, 
			boolean arrondi, 
			int dvt){

		this.langue = langue;
		this.arrondi = arrondi;
		// The parameter named dvt fills the dvp field.
		this.dvp = dvt;		
	}
	public Options() {}


	public String getLangue() {
		return langue;
	}

	public void setLangue(String langue) {
		this.langue = langue;
	}


	public boolean isArrondi() {
		return arrondi;
	}

	public void setArrondi(boolean arrondi) {
		this.arrondi = arrondi;
	}

	public int getDvp() {
		return dvp;
	}

	public void setDvp(int dvp) {
		this.dvp = dvp;
	}

}
