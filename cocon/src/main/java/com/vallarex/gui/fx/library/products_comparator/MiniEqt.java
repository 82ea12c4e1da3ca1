/*
 * Wraps a library equipment as a light row for the product comparator. It copies the equipment's
 * label, declarants, description, unit and declaration format and scope into JavaFX string
 * properties, and keeps its quantity, weight and total price. LCA indicator values come either
 * from a map handed in or, in the second constructor, from the equipment's own computation over
 * given phases and indicators. Lookups by column label try indicator sums first and fall back to
 * technical values such as weight and price. Several accessors read the wrapped equipment live
 * rather than copied fields, and most thermal and volume values return 0 or null.
 */
package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.PhasesCanvas;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiEquipment;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Pane;

/**
 * Mini équipement : contient simplement les données nécessaires pour le compo produits.
 */

public class MiniEqt implements IComparedObject{ 

	/**
	 * Cached symbol, filled lazily by getCoSymbol when null.
	 */
	CoSymbol symbol ;
	ILiEquipment iLiEquipment ;


	/**
	 * Null when the first constructor gets no map, or when the second gets a null phase or
	 * indicator list; the indicator lookups read its phaseDataMap directly, so they need it set.
	 */
	LcaValuesMap lcaValuesMap ;

	StringProperty label ; //nom de cet équipement
	StringProperty declarants ; //fabriquant
	StringProperty description ; //détails
	StringProperty unit ; //Unité
	StringProperty comment ; //commentaires de la ligne
	StringProperty userComment; //commentaires de l'utilisateur
	/**
	 * The "?" default never survives construction: fillValues always replaces it through setGroup,
	 * even with a null group.
	 */
	StringProperty group = new SimpleStringProperty("?");

	StringProperty envDeclFormat ; //format environnemental E_EnvDeclFormat
	StringProperty envDeclScope ; //périmètre environnemental

	CoUniqueId equipmentId ; 
	Pane sourcesPane ; //volet des sources du produit

	/**
	 * Boxed and possibly null; getQty maps null to 0.
	 */
	private Double qty ; //Quantité
	private Double weight ; //poids
	/**
	 * Total price, computed once in fillValues; later calls to setPriceUF do not change it.
	 */
	private double price ; //prix

	private int index = 0 ; //index dans la liste

	private String stickLocation ; // localisation du collage
	private int stickDistance ; // distance du collage
	private StickContent stickContent = StickContent.EMPTY ;



	
	/**
	 * Uses an LCA map already computed by the caller.
	 */
	public MiniEqt (ILiEquipment _equipment, Double _qty, LcaValuesMap _lcaValuesMap,									
			String _comment, String _userComment, String _group, CoSymbol _symbol, int _index) {

		fillValues(_equipment, _qty, _lcaValuesMap, _comment, _userComment, _group, _symbol) ;

		index = _index ;
	}

	/**
	 * Computes the LCA map from the equipment itself for the given phases and indicators.
	 */
	public MiniEqt (ILiEquipment _equipment, List<LcaPhase> _listPhases, List<LcaCoconIndicator> _listIndics, Double _qty,									
			String _comment, String _userComment, String _group, CoSymbol _symbol, int _index) {

		// The map is passed as null here and set just below once computed.
		fillValues(_equipment, _qty, null, _comment, _userComment, _group, _symbol) ;
		
		double functionalFactor = 1 ; 
		// The lifetime setting comes from the main controller, so the values depend on its state
		// at construction time.
		int dvp = CoconBimMainController.getDvp();
		// If either list is null, lcaValuesMap stays null.
		if(_listPhases != null && _listIndics != null) {
			lcaValuesMap = _equipment.computeCoconIndicatorValues(null, _listPhases, _listIndics,
					null, (float)functionalFactor ,null ,dvp, null, null,
					E_LcaReferentiel.getByDefault(), null) ;
		}

		index = _index ;
	}
	
	/**
	 * Shared by both constructors; the equipment must be non-null because it is dereferenced at
	 * once.
	 */
	private void fillValues(ILiEquipment _equipment, Double _qty, LcaValuesMap _lcaValuesMap,									
			String _comment, String _userComment, String _group, CoSymbol _symbol) {
		
		iLiEquipment = _equipment ;
		equipmentId = _equipment.getUniqueId() ;
		// String concatenation turns a null label into the text "null" rather than a null property
		// value; the same holds for the next three fields.
		label = new SimpleStringProperty("" + _equipment.getLabel()) ;
		declarants = new SimpleStringProperty("" + _equipment.getDeclarants()) ;
		description = new SimpleStringProperty("" + _equipment.getDescription()) ;
		unit = new SimpleStringProperty("" + _equipment.getUnit()) ;
		qty = _qty ;
		sourcesPane = _equipment.getSourcesPane() ;

		// Stores the enum constant name, or an empty string when the equipment has no format; the
		// scope is handled the same way.
		if(_equipment.getEnvDeclFormat() != null) {
			envDeclFormat = new SimpleStringProperty("" + _equipment.getEnvDeclFormat().name()) ;
		} else {
			envDeclFormat = new SimpleStringProperty("") ;
		}
		if(_equipment.getEnvDeclScope() != null) {
			envDeclScope = new SimpleStringProperty("" + _equipment.getEnvDeclScope().name()) ;
		} else {
			envDeclScope = new SimpleStringProperty("") ;
		}

		setComment(_comment) ;
		setUserComment(_userComment) ;
		setGroup(_group) ;	

		// Weight stays null when the equipment has none, and getWeight then reports 0.
		Float weightFl = _equipment.getWeight() ; 
		if(weightFl != null)
			weight = weightFl.doubleValue() ;
		// The price is 0 when either input is missing; otherwise the unit price times the
		// quantity, for example 12.5 × 4 = 50.0.
		price = _equipment.getPriceUF() == null || _qty == null ? 0 : _equipment.getPriceUF().floatValue() * _qty.doubleValue() ;

		symbol = _symbol ;

		lcaValuesMap=_lcaValuesMap ;
	}
	

	public StringProperty getCommentProperty() {
		return comment ;
	}

	/**
	 * Each setter builds a new property object, so a binding made on the property returned earlier
	 * does not see the new value.
	 */
	public void setComment(String _comment) {
		comment = new SimpleStringProperty(_comment) ;
	}

	public String getComment() {
		return comment.getValue() ;
	}
	
	public StringProperty getGroupProperty() {
		return group ;
	}

	public void setGroup(String grp) {
		group = new SimpleStringProperty(grp) ;
	}

	public String getGroup() {
		return group.getValue() ;
	}

    
    /**
     * Resolution order: the cached field, then the shared Cocon registry by equipment id (returned
     * without caching), then CoSymbol.getCoSymbol on the id string, which is cached.
     */
    public CoSymbol getCoSymbol() {
    	if(symbol == null) {
    		if(Cocon.getUidCoSymbol(equipmentId) != null){
    			return Cocon.getUidCoSymbol(equipmentId) ;
    		} else {
    			symbol = CoSymbol.getCoSymbol(equipmentId.getIdValue()) ;
    		}
    	}
    	return symbol ;
    }
    
    /**
     * Registering in Cocon as well lets other objects with the same equipment id resolve this
     * symbol.
     */
    public void putCoSymbol(CoSymbol _symbol) {
    	symbol = _symbol ;
    	Cocon.putUidCoSymbol(equipmentId, _symbol) ;
    }


	public String getId() {
		return equipmentId.getIdValue() ;
	}

	public StringProperty getLabel() {
		return label ;
	}

	public StringProperty getDeclarants() {
		return declarants ;
	}

	public StringProperty getDescription() {
		return description ;
	}

	public Pane getSourcesPane() {
		return sourcesPane ;
	}

	public StringProperty getUnit() {
		return unit ;
	}



	public double getWeight() {
		return weight != null ? weight : 0 ;
	}
	
	public double getQty() {
		return qty != null ? qty : 0 ;
	}

	/**
	 * This getter and the four distance getters below return null when there is no equipment or no
	 * value.
	 */
	public Float getA4Tkm() {
    	if(iLiEquipment != null && iLiEquipment.getA4Tkm() != null) {
    		return iLiEquipment.getA4Tkm() ;    		
    	}
		return null ;
	}

	public Float getA4Dist() {
    	if(iLiEquipment != null && iLiEquipment.getA4Dist() != null) {
    		return iLiEquipment.getA4Dist() ;    		
    	}
		return null ;
	}
	
	public Float getC2DistRecy() {
    	if(iLiEquipment != null && iLiEquipment.getC2RecyDist() != null) {
    		return iLiEquipment.getC2RecyDist() ;    		
    	}
		return null ;
	}
	
	public Float getC2DistRNrj() {
    	if(iLiEquipment != null && iLiEquipment.getC2RecoDist() != null) {
    		return iLiEquipment.getC2RecoDist() ;    		
    	}
		return null ;
	}
	

	public Float getC2DistElim() {
    	if(iLiEquipment != null && iLiEquipment.getC2ElimDist() != null) {
    		return iLiEquipment.getC2ElimDist() ;    		
    	}
		return null ;
	}

	public LcaValuesMap getLcaValuesMap() {
		return lcaValuesMap ;
	}

	/**
	 * Uses the equipment's raw weight rather than the cached field, with no quantity factor: ratio
	 * 0.3 and weight 20 give 6.
	 */
	@Override
	public double getWoodWeight() {
    	Float wood = iLiEquipment.getWoodRatio() ;
    	Float w = iLiEquipment.getWeight() ;
    	if(wood != null && w != null) return wood*w ;
		return 0 ;
	}

	@Override
	public double getWoodVol() {
		return 0 ;
	}

	@Override
	public double getBsWeight() {
		return 0 ;
	}

	@Override
	public double getBsVol() {
		return 0 ;
	}

	/**
	 * Sums the indicator over the phases and skips missing phases, indicators or values, so the
	 * result is never null; phases worth 2.0 and missing give 2.0, and an empty list gives 0.
	 */
	@Override
	public Double getIndicatorValue(LcaCoconIndicator indic, List<LcaPhase> phases) {
		double sumValue = 0 ;
		for(LcaPhase pha : phases) {

			LcaValuesMap.PhaseData pd = lcaValuesMap.phaseDataMap.get(pha.getPhaseCode());
			if(pd != null) {

				LcaValuesMap.IndicatorData id = pd.indicatorDataMap.get(indic.getIndicatorCode()) ;
				if(id != null && id.indicatorValue != null) 
					sumValue += id.indicatorValue ;
			}
		}
		return sumValue ;
	}
	
	/**
	 * Returns null when the phase or the indicator is absent, and may also return a stored null
	 * value.
	 */
	public Float getIndicatorValue(LcaCoconIndicator indic, LcaPhase phase) {
		LcaValuesMap.PhaseData pd = lcaValuesMap.phaseDataMap.get(phase.getPhaseCode());
		if(pd != null) {
			LcaValuesMap.IndicatorData id = pd.indicatorDataMap.get(indic.getIndicatorCode()) ;
			if(id != null)
				return id.indicatorValue ;
		}

		return null ;
	}


	/**
	 * Compares against localized column headers, so the match follows the resource strings. An
	 * unknown label gives 0.0, and a missing unit price gives null.
	 */
	public Double getTechParamValue(String _strParam) {
		if(_strParam.equals(CoconResources.getString("ProductComparator.table.column.weight")))
				return getWeight() ;
		if(_strParam.equals(CoconResources.getString("ProductComparator.table.column.price")))
			return getPrice() ;
		if(_strParam.equals(CoconResources.getString("ProductComparator.table.column.priceUF"))) {
			if(getPriceUF() != null)
				return getPriceUF().doubleValue() ;
			else
				return null ;
		}
		return 0.0D ;
	}
	
	/**
	 * Tries each indicator's long label with unit, then its short label with a space. A match
	 * whose value is null keeps scanning and can end in the technical fallback.
	 */
	@Override
	public Double getParamValue(String _strParam, LcaPhase phase) {
		if(_strParam != null) {
			for(LcaCoconIndicator i : LcaCoconIndicator.getAllIndics()) {
				if(_strParam.equals(i.getLongLabelWithUnit())) {
					// Looks up the same value twice, once to test for null and once to return it.
					if(getIndicatorValue(i, phase) !=null)
						return getIndicatorValue(i, phase).doubleValue() ;
				}
				if(_strParam.equals(i.getShortLabelWithUnit(" ")))
					if(getIndicatorValue(i, phase) !=null)
						return getIndicatorValue(i, phase).doubleValue() ;
			}
			// si on n'a rien trouvé, ça doit être un param techno
			return getTechParamValue(_strParam) ;
		}
		return null ;
	}
	
	/**
	 * Unlike the single-phase version, the first label match returns at once, and the sum is never
	 * null.
	 */
	public Double getParamValue(String _strParam, List<LcaPhase> phases) {
		if(_strParam != null) {
			for(LcaCoconIndicator i : LcaCoconIndicator.getAllIndics()) {
				if(_strParam.equals(i.getLongLabelWithUnit()))
					return getIndicatorValue(i, phases) ;
				if(_strParam.equals(i.getShortLabelWithUnit(" ")))
					return getIndicatorValue(i, phases) ;
			}
			// si on n'a rien trouvé, ça doit être un param techno
			return getTechParamValue(_strParam) ;
		}
		return null ;
	}
	
	/**
	 * Row layout: label, unit, one column per indicator, weight, declarants.
	 */
	@Override
	public String toCsvString(String _separator, String csvDecimalSeparator, List<LcaPhase> phases, List<LcaCoconIndicator> listIndics) {
		String coconStr = "" ;
		for(LcaCoconIndicator ic : listIndics){
			Double indicatorSum = getIndicatorValue(ic, phases) ;
			if(indicatorSum != null)
				coconStr += _separator + indicatorSum ;
			else
				coconStr += _separator ;
		}
		// A missing weight prints as "null", since the boxed field is concatenated as is.
		coconStr += _separator + weight ;
		// Only the numeric part is rewritten, because label, unit and declarants are added
		// afterwards; with separator ";" and decimal "," a value of 1.5 becomes ";1,5".
		coconStr = coconStr.replace(".", csvDecimalSeparator) ;

		return label.getValue() + _separator + unit.getValue() + coconStr + _separator + declarants.getValue() ;
	}

	/**
	 * Rebuilt from the equipment's native map on every call.
	 */
	@Override
	public Canvas getPhasesCanvas() {
		return PhasesCanvas.computePhasesCanvas(iLiEquipment.getNativeMap()) ;
	}

	@Override
	public String getCountryCode() {
		return iLiEquipment.getCountryCode() ;
	}

	@Override
	public Object getSourceObject() {
		return iLiEquipment ;
	}

	@Override
	public void computeEn13786() {
	
	}

	@Override
	public double getThermalConductivity() { //lambda 
		return 0 ;
	}

	@Override
	public double getThickness() { //épaisseur
		return 0 ;
	}

	@Override
	public double getDecrementFactor() { // facteur d'atténuation
		return 0 ;
	}

	@Override
	public double getInternalAreicHeatCapacityOneDay() { // dernier jour
		return 0 ;
	}

	@Override
	public double getInternalAreicHeatCapacity_3Days() { // 3 derniers jours
		return 0 ;
	}

	@Override
	public double getInternalAreicHeatCapacity_12Days() { // 12 derniers jours
		return 0 ;
	}

	@Override
	public double getHeatDelay() { // déphasage
		return 0 ;
	}

	@Override
	public double getHeatTransmissionFactor() { // facteur de transmission
		return 0 ;
	}

	public E_EnvDeclFormat getEnvDeclFormat() {
		return iLiEquipment.getEnvDeclFormat() ;
	}

	public E_EnvDeclScope getEnvDeclScope() {
		return iLiEquipment.getEnvDeclScope() ;
	}

	public String getIdFdesInies() {
		return iLiEquipment.getIdFdesInies() ;
	}

	/**
	 * A distance tag whose value is missing falls through to the diagnostic print and returns
	 * null, just like an unknown tag.
	 */
	public Double getDoubleValueForReportTag(String tag) {
		if(tag.equals("EQ_QTY"))	return getQty() ;
		if(tag.equals("EQ_DIST_A4") && getA4Dist() != null)	return (double)getA4Dist() ;
		if(tag.equals("EQ_DIST_C2_RECY") && getC2DistRecy() != null)	return (double)getC2DistRecy() ;
		if(tag.equals("EQ_DIST_C2_RECO") && getC2DistRNrj() != null)	return (double)getC2DistRNrj() ;
		if(tag.equals("EQ_DIST_C2_ELIM") && getC2DistElim() != null)	return (double)getC2DistElim() ;
		if(tag.equals("EQ_WEIGHT"))	return getWeight() ;
		if(tag.equals("EQ_CB_BIO"))	return getCbBio() ;
		if(tag.equals("EQ_LCA_MALUS"))	return getLcaMalus() ;
	
		System.out.println("MiniEqt - getDoubleValueForReportFlag - tag non traité:" + tag) ;
		return null ;
	}

	/**
	 * A missing ratio counts as 0; the bio-sourced ratio below works the same way.
	 */
	@Override
	public double getWoodWeightRatio() {
		return iLiEquipment.getWoodRatio() != null ? iLiEquipment.getWoodRatio().floatValue() : 0  ;
	}

	@Override
	public double getBsWeightRatio() {
		return iLiEquipment.getBsRatio() != null ? iLiEquipment.getBsRatio().floatValue() : 0  ;
	}
	
	@Override
	public double getCbBio() {
		return iLiEquipment.getCbBio() ;
	}

	@Override
	public double getLcaMalus() {
		// Unboxes the equipment's value, so a null malus is not mapped to 0 here.
		return iLiEquipment.getLcaMalus().floatValue() ;
	}

	@Override
	public double getVol() {
		return 0;
	}

	@Override
	public double getWoodVolRatio() {
		return 0;
	}

	@Override
	public double getBsVolRatio() {
		return 0;
	}

	@Override
	public double getU() {
		return 0 ;
	}

	@Override
	public double getAmortissement() {
		return 0 ;
	}

	@Override
	public double getThermalResistance() {
		return 0 ;
	}
	
	@Override
	public void setUserComment(String comment) {
		userComment = new SimpleStringProperty(comment) ;
	}

	@Override
	public StringProperty getUserCommentProperty() {
		return userComment ;
	}

	@Override
	public String getUserComment() {
		return userComment.getValue() ;
	}

	/**
	 * Prefers a non-empty user comment and falls back to the label.
	 */
	@Override
	public String getUserCommentOrLabel() {
		if(userComment !=null && userComment.getValue() !=null && userComment.getValue().length() > 0)
			return  userComment.getValue() ;
		else
			return label.getValue() ;
	}
	
	/**
	 * The reverse preference of getUserCommentOrLabel, returning an empty string when both are
	 * empty.
	 */
	public String getLabelOrUserComment() {
		if(label !=null && label.getValue() !=null && label.getValue().length() > 0)
			return  label.getValue() ;
		if(userComment !=null && userComment.getValue() !=null && userComment.getValue().length() > 0)
			return  userComment.getValue() ;
		else
			return "" ;
	}

	@Override
	public Double getVolumetricHeatCapacity() {
		return null ;
	}

	@Override
	public Double getAverageDensity() {
		return null ;
	}

	@Override
	public Double getHeatCapacity() {
		return null ;
	}

	@Override
	public Double getSpecificHeatCapacity() { 
		return null;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public Double getEffusivityJ() {
		return null;
	}

	@Override
	public Double getDiffusivity() {
		return null;
	}
	
	@Override
	public Double getEffusivity() {
		return null;
	}

	@Override
	public double getPrice() {
		return price;
	}

	/**
	 * Writes through to the shared equipment; the cached total price is not recomputed.
	 */
	public void setPriceUF(Float _price) { iLiEquipment.setPriceUF(_price); }

	@Override
	public Float getPriceUF() {
		return iLiEquipment.getPriceUF();
	}

	@Override
	public LocalDateTime getPriceDate() {
		return iLiEquipment.getPriceDate();
	}

	public void setPriceDate(LocalDateTime _date) { iLiEquipment.setPriceDate(_date); }

	@Override
	public double getTxCbBio() {
		return 0;
	}

	/**
	 * The sticking location, distance and content are only stored here for the comparator to read
	 * back.
	 */
	@Override
	public void setStickLocation(String displayLocation) {
		stickLocation = displayLocation ;
	}
	@Override
	public String getStickLocation() {
		return stickLocation ;
	}
	@Override
	public void setStickDistance(int displayDistance) {
		stickDistance = displayDistance ;
	}
	@Override
	public int getStickDistance() {
		return stickDistance ;
	}

	/**
	 * Starts as EMPTY but may be replaced by any value, null included.
	 */
	@Override
	public void setStickContent(StickContent stickContent) {
		this.stickContent = stickContent ;
	}

	@Override
	public StickContent getStickContent() {
		return stickContent ;
	}

}
