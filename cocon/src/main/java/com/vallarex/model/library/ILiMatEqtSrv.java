/*
 * Collects the members shared by materials, equipment and services, since ILiMaterial,
 * ILiEquipment and ILiService all extend it. These cover label and unit, transport distances with
 * ICoMsg setters, LCA phase data, price, sources, identity and display symbol. Code that must
 * handle any of the three can work through this type.
 */
package com.vallarex.model.library;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.ImageView;

public interface ILiMatEqtSrv extends ILcaCoconIndicatorProvider {
	String getLabel();

	String getUnit();

	Integer getTypicalLifeDuration();

	Float getA4Dist();
	ICoMsg setA4Dist(Float a4Dist);

	Float getC2RecyDist();
	ICoMsg setC2RecyDist(Float c2RecyDist);

	Float getC2RecoDist();
	ICoMsg setC2RecoDist(Float c2RecoDist);

	Float getC2ElimDist();
	ICoMsg setC2ElimDist(Float c2ElimDist);

	List<String> getAvailableLcaPhaseCodeList();

	int rs2eComplianceLevel();

	String getCountryCode();
	ICoMsg setCountryCode(String dataSourceCode);

	Map<String, Map<String, Float>> getNativeMap();

	ImageView getRs2eIconImageView();
	
	Float getPriceUF();
	
	LocalDateTime getPriceDate();
	
	/**
	 * Retourne le prix à la date demandé
	 * @param date
	 * @return le prix
	 */
	Float getPriceUFUpdated(LocalDateTime date);

	LinkedHashMap<String, String> getSources();

	CoUniqueId getUniqueId();

	String getIdFdesInies();

	void putCoSymbol(CoSymbol coSymbol);

	CoSymbol getCoSymbol();

}
