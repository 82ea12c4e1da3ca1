/*
 * Holds one timestamped record of a weather file: date parts, temperatures, humidity, pressure,
 * wind, precipitation and radiation values. The constructor normalises the time, lowering the hour
 * by one and turning minute 60 into 0, then builds dateTime from the stored values; the getters
 * only return fields.
 */
package com.vallarex.gui.fx.meteo;

import java.time.LocalDateTime;

// Une ligne du fichier meteo
public class CoMeteoItem {
	long index;
	int year;
	int month;
	int day;
	int hour;
	int minute;
	/**
	 * Measurements are boxed so a missing value can be null; CoMeteoDvRainChart skips records
	 * lacking any of dbTemp, rh, windDir, windSp or precipitation.
	 */
	Float dbTemp;
	Float dpTemp;
	Float rh;
	Float pressure;
	Float windDir;
	Float windSp;
	Float precipitation;
	Float extraterrestHorizRad;
	Float extraterrestDirectRad;
	Float infraRedRad;
	Float globalHorizRad;
	Float directNormalRad;
	Float diffuseHorizRad;
	LocalDateTime dateTime;

	public CoMeteoItem(long index, int year, int month, int day, int hour, int minute, Float dbTemp, Float dpTemp, Float rh, Float pressure, Float windDir, Float windSp, Float precipitation, Float extraterrestHorizRad, Float extraterrestDirectRad, Float infraRedRad, Float globalHorizRad, Float directNormalRad, Float diffuseHorizRad) {
		try {
			this.index = index;
			this.year = year;
			this.month = month;
			this.day = day;
			// Hour 1 becomes 0 and 24 becomes 23, which fits LocalDateTime's 0..23 range; the
			// chart's start test on hour 0 therefore matches the source record with hour 1.
			hour--; // Decalage d'une heure
			this.hour = hour;
			// 60 minutes ramenees a 0
			if(minute==60) { minute = 0; }
			this.minute = minute;
			this.dbTemp = dbTemp;
			this.dpTemp = dpTemp;
			this.rh = rh;
			this.pressure = pressure;
			this.windDir = windDir;
			this.windSp = windSp;
			this.precipitation = precipitation;
			this.extraterrestHorizRad = extraterrestHorizRad;
			this.extraterrestDirectRad = extraterrestDirectRad;
			this.infraRedRad = infraRedRad;
			this.globalHorizRad = globalHorizRad;
			this.directNormalRad = directNormalRad;
			this.diffuseHorizRad = diffuseHorizRad;

			this.dateTime = LocalDateTime.of(year, month, day, hour, minute);
		} catch(Exception e) {
			System.out.println("Exception - CoMeteoItem");
			e.printStackTrace();
		}
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public LocalDateTime getDateTime() {
		return dateTime;
	}

	public long getIndex() {
		return index;
	}

	public Float getDbTemp() {
		return dbTemp;
	}

	public Float getDpTemp() {
		return dpTemp;
	}

	public Float getRh() {
		return rh;
	}

	public Float getPressure() {
		return pressure;
	}

	public Float getWindDir() {
		return windDir;
	}

	public Float getWindSp() {
		return windSp;
	}

	public Float getPrecipitation() {
		return precipitation;
	}

	public Float getExtraterrestHorizRad() {
		return extraterrestHorizRad;
	}

	public Float getExtraterrestDirectRad() {
		return extraterrestDirectRad;
	}

	public Float getInfraRedRad() {
		return infraRedRad;
	}

	public Float getGlobalHorizRad() {
		return globalHorizRad;
	}

	public Float getDirectNormalRad() {
		return directNormalRad;
	}

	public Float getDiffuseHorizRad() {
		return diffuseHorizRad;
	}
}
