/*
 * Pairs a weather file with its place name, map coordinate, map marker and symbol. The constructor
 * takes the symbol from the file name through Cocon, loads the marker icon from the user symbol
 * directory as an underscore plus the symbol index with a .png extension, places a visible marker
 * at the latitude and longitude, and falls back to CoSymbol.getSymbol on the file when the name
 * gave no symbol.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.core.Cocon;
import com.sothawo.mapjfx.Coordinate;
import com.sothawo.mapjfx.Marker;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class CoMeteoHeader {
	File file;
	String geoLocation;
	Coordinate coordinate;
	Marker marker;
	CoSymbol coSymbol = null;

	public CoMeteoHeader(File file, String geoLocation, double latitude, double longitude) throws IOException {
		CoSymbol coSymbol = Cocon.getStringCoSymbol(file.getName());
		File imageFile = new File(Cocon.singleton().getUserCoSymbolDir() + "\\" + "_" + coSymbol.getIndex() + ".png");
		URL imageUrl = imageFile.toURI().toURL();

		this.file = file;
		this.geoLocation = geoLocation;
		coordinate = new Coordinate(latitude, longitude);
		marker = new Marker(imageUrl, 20, 20).setPosition(coordinate).setVisible(true);

		// The local symbol, not the field, is what gets stored, so whichever lookup found it ends
		// up in coSymbol.
		if(coSymbol == null && file != null) {
			coSymbol = CoSymbol.getSymbol(file);
		}
		this.coSymbol = coSymbol;
	}

	public CoSymbol getCoSymbol() {
		return coSymbol;
	}

	public void setCoSymbol(CoSymbol coSymbol) {
		this.coSymbol = coSymbol;
	}

	public String getGeoLocation() {
		return geoLocation;
	}

	public void setGeoLocation(String location) {
		this.geoLocation = location;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public Marker getMarker() {
		return marker;
	}

	public File getFile() {
		return file;
	}
}
