/*
 * Holds one service template as read from JSON: a nomenclature code, a family code, a unit and a
 * measure type. It offers getters and one derived value, the parent nomenclature code.
 */
package com.vallarex.model.core.cfg.service;

import com.vallarex.xfc.data.EMeasureType;

public class CoServiceInstanceTemplate {
	
	private String serviceNomenclatureCode;
	private String iniesFamilyCode;
	private String unit;
	private EMeasureType measureType;
	
	
	
	
	public CoServiceInstanceTemplate(String serviceNomenclatureCode,
			String iniesFamilyCode, String unit, EMeasureType measureType) {
		super();
		this.serviceNomenclatureCode = serviceNomenclatureCode;
		this.iniesFamilyCode = iniesFamilyCode;
		this.unit = unit;
		this.measureType = measureType;
	}
	public String getServiceNomenclatureCode() {
		return serviceNomenclatureCode;
	}
	public String getParentNomenclatureCode() {
		// The code must contain a dot: lastIndexOf returns -1 otherwise, and substring(0, -1) then
		// throws. With a dot, usage.eau.clim gives usage.eau.
		int lastDotPos = serviceNomenclatureCode.lastIndexOf('.');
		return serviceNomenclatureCode.substring(0, lastDotPos);
	}
	public String getIniesFamilyCode() {
		return iniesFamilyCode;
	}
	public String getUnit() {
		return unit;
	}
	public EMeasureType getMeasureType() {
		return measureType;
	}
	
	
	

}
