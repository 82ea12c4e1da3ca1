/*
 * Wraps one library service (ILiService) as a row of the product and service comparator. It copies
 * the service's texts into JavaFX string properties, derives a total price and holds LCA indicator
 * values. Both constructors run fillValues first, and the second constructor then computes its own
 * LcaValuesMap from the given phases and indicators. Indicator lookups read lcaValuesMap by phase
 * code, then by indicator code, and getParamValue maps a column label either to an indicator or to
 * a price parameter. Thermal, wood and biosourced quantities have no service data here and return
 * 0 or null.
 */
package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.PhasesCanvas;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiService;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Pane;

/**
 * classe utilisée pour la comparaison de services et de produits
 */
public class MiniSrv implements IComparedObject
{
	CoSymbol	             symbol;
	ILiService	             iLiService;
	LcaValuesMap	         lcaValuesMap;
	StringProperty	         label;
	StringProperty	         declarants;
	StringProperty	         description;
	StringProperty	         unit;
	StringProperty	         comment;
	StringProperty	         userComment;
	/**
	 * Both constructors replace this property through setGroup, so the initial "?" is never left
	 * once construction finishes.
	 */
	StringProperty	         group                = new SimpleStringProperty("?");
	StringProperty	         envDeclFormat;
	StringProperty	         envDeclScope;
	/**
	 * Kept boxed so that a missing quantity stays null; getQty reports it as 0.0 and fillValues
	 * then sets the price to 0.
	 */
	private Double	         qty;
	CoUniqueId	             serviceId;
	Pane	                 sourcesPane;
	/**
	 * Starts at 0.0 and is reported by getWeight, by the mass column of toCsvString and by the
	 * SE_WEIGHT report tag.
	 */
	private double	         weight               = 0.0;
	/**
	 * Total price, priceUF times qty, fixed in fillValues; a later setPriceUF does not recompute
	 * it.
	 */
	private double	         price;
	private int	             index                = 0;                               //index dans la table originale
	private String	         stickLocation;
	private int	             stickDistance;
	/**
	 * Defaults to EMPTY so that a stick shows no text until setStickContent is called.
	 */
	private StickContent	 stickContent         = StickContent.EMPTY;

	public MiniSrv(ILiService iLiService, Double qty, LcaValuesMap lcaValuesMap, String comment, String userComment, String group, CoSymbol symbol, int index)
	{
		// The given lcaValuesMap is stored as is, so it may be null.
		fillValues(iLiService, qty, lcaValuesMap, comment, userComment, group, symbol);
		this.index = index;
	}

	// --------------------------------------------------------------------------------------------------------------------------------------------------
	public MiniSrv(ILiService iLiService, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, Double qty, String comment, String userComment, String group, CoSymbol symbol, int index)
	{
		// fillValues must run first because it ends by storing its map argument, here null; a map
		// computed before that call would be overwritten.
		fillValues(iLiService, qty, null, comment, userComment, group, symbol);
		this.index = index;
		float functionalFactor = 1.0f;
		// The map is computed with a functional factor of 1.0, the dvp from CoconBimMainController
		// and the default referential, with the other arguments passed as null.
		int dvp = CoconBimMainController.getDvp();
		// If either list is null, no computation is made and lcaValuesMap stays null.
		if (phases != null && indicators != null) {
			lcaValuesMap = iLiService.computeCoconIndicatorValues(null, phases, indicators, null, functionalFactor, null, dvp, E_LcaReferentiel.getByDefault());
		}

	}

	/**
	 * Every text is concatenated with "", so a null label, unit, description or declarants from
	 * the service becomes the text "null" rather than a null value.
	 */
	private void fillValues(ILiService iLiService, Double qty, LcaValuesMap lcaValuesMap2, String comment, String userComment, String group, CoSymbol symbol)
	{
		this.iLiService = iLiService;
		serviceId = iLiService.getUniqueId();
		label = new SimpleStringProperty(iLiService.getLabel() + "");
		declarants = new SimpleStringProperty(iLiService.getDeclarants() + "");
		description = new SimpleStringProperty(iLiService.getDescription() + "");
		unit = new SimpleStringProperty(iLiService.getUnit() + "");
		this.qty = qty;
		sourcesPane = iLiService.getSourcesPane();
		//env declaration type
		if (iLiService.getEnvDeclFormat() != null) {
			// The enum constant's name is shown, or an empty string when the service has no
			// format; the scope below follows the same rule.
			envDeclFormat = new SimpleStringProperty(iLiService.getEnvDeclFormat().name() + "");
		} else {
			envDeclFormat = new SimpleStringProperty("");
		}
		//env declaration scope
		if (iLiService.getEnvDeclScope() != null) {
			envDeclScope = new SimpleStringProperty(iLiService.getEnvDeclScope().name() + "");
		} else {
			envDeclScope = new SimpleStringProperty("");
		}
		//pour mention du prix dans le document
		if (iLiService.getPriceUF() == null || qty == null) {
			price = 0.0f;
		} else {
			price = iLiService.getPriceUF() * qty;
		}
		//pour l'historique
		setComment(comment);
		setUserComment(userComment);
		setGroup(group);
		this.symbol = symbol;
		// The map is assigned last, which is why the second constructor can only fill it after
		// this method returns.
		this.lcaValuesMap = lcaValuesMap2;
	}

	//-----------------------------------------------------
	@Override
	public StringProperty getCommentProperty()
	{
		return comment;
	}

	@Override
	public void setComment(String comment)
	{
		// A new property object replaces the old one, so anything bound to the property formerly
		// returned by getCommentProperty keeps the old text; setGroup and setUserComment behave
		// the same way.
		this.comment = new SimpleStringProperty(comment);
	}

	@Override
	public String getComment()
	{
		return comment.getValue();
	}

	//-----------------------------------------------------
	@Override
	public StringProperty getGroupProperty()
	{
		return group;
	}

	@Override
	public void setGroup(String group)
	{
		this.group = new SimpleStringProperty(group);

	}

	@Override
	public String getGroup()
	{
		return group.getValue();
	}

	//-----------------------------------------------------
	@Override
	public CoSymbol getCoSymbol()
	{
		// The symbol is resolved in order: the field, then the symbol registered in Cocon for
		// serviceId, then one derived from the id value, which is then cached in the field.
		if (symbol == null) {
			//le symbole était déjà enregistré pour cet identifiant
			if (Cocon.getUidCoSymbol(serviceId) != null) {
				// The registered symbol is returned without being stored in the field, so the
				// registry is asked again on every call until a symbol is set.
				return Cocon.getUidCoSymbol(serviceId);
			}
			//initialiser le symbole à partir de l'identifiant
			symbol = CoSymbol.getCoSymbol(serviceId.getIdValue());
		}
		return symbol;
	}

	@Override
	public void putCoSymbol(CoSymbol symbol)
	{
		this.symbol = symbol;
		// Registering under serviceId lets other rows built for the same service find this symbol
		// in getCoSymbol.
		Cocon.putUidCoSymbol(serviceId, symbol);
	}

	//-----------------------------------------------------
	@Override
	public String getId()
	{
		return serviceId.getIdValue();
	}

	@Override
	public StringProperty getLabel()
	{
		return label;
	}

	@Override
	public StringProperty getDeclarants()
	{
		return declarants;
	}

	public StringProperty getDescription()
	{
		return description;
	}

	public StringProperty getEnvDeclFormat()
	{
		return envDeclFormat;
	}

	public StringProperty getEnvDeclScope()
	{
		return envDeclScope;
	}

	@Override
	public Pane getSourcesPane()
	{
		return sourcesPane;
	}

	@Override
	public StringProperty getUnit()
	{
		return unit;
	}

	@Override
	public double getWeight()
	{
		return weight;
	}

	public double getQty()
	{
		if (qty != null) {
			return qty;
		}
		return 0.0;
	}

	@Override
	public Float getA4Dist()
	{
		// Each distance getter returns null when there is no service or no distance, and
		// getDoubleValueForReportTag relies on that null to skip the tag.
		if ((iLiService != null) && (iLiService.getA4Dist() != null)) {
			return iLiService.getA4Dist();
		}
		return null;
	}

	@Override
	public Float getC2DistRecy()
	{
		if ((iLiService != null) && (iLiService.getC2RecyDist() != null)) {
			return iLiService.getC2RecyDist();
		}
		return null;
	}

	@Override
	public Float getC2DistRNrj()
	{
		if ((iLiService != null) && (iLiService.getC2RecoDist() != null)) {
			return iLiService.getC2RecoDist();
		}
		return null;
	}

	@Override
	public Float getC2DistElim()
	{
		if ((iLiService != null) && (iLiService.getC2ElimDist() != null)) {
			return iLiService.getC2ElimDist();
		}
		return null;
	}

	@Override
	public LcaValuesMap getLcaValuesMap()
	{
		return lcaValuesMap;
	}

	//ne sont pas encore calculés pour les services
	@Override
	public double getWoodVol()
	{
		return 0.0;
	}

	@Override
	public double getBsWeight()
	{
		return 0.0;
	}

	@Override
	public double getBsVol()
	{
		return 0.0;
	}

	/**
	 * @param indicator l'indicateur
	 * @param phases    les phases dont les valeurs sont additionnées
	 * @return la somme des valeurs de l'indicateur sur les phases
	 */
	@Override
	public Double getIndicatorValue(LcaCoconIndicator indicator, List<LcaPhase> phases)
	{
		// Phases or indicators with no data add nothing, so the result is never null. Example: 2.0
		// on one phase plus 0.5 on another gives 2.5, and an empty phase list gives 0.0.
		double sumValue = 0;
		for (LcaPhase phase : phases) {
			LcaValuesMap.PhaseData pd = lcaValuesMap.phaseDataMap.get(phase.getPhaseCode());
			if (pd != null) {
				LcaValuesMap.IndicatorData id = pd.indicatorDataMap.get(indicator.getIndicatorCode());
				if (id != null && id.indicatorValue != null) {
					sumValue += id.indicatorValue;
				}
			}
		}
		return sumValue;
	}

	//surchargé
	@Override
	public Float getIndicatorValue(LcaCoconIndicator indicator, LcaPhase phase)
	{
		// Unlike the list overload, missing data yields null instead of 0, which lets
		// getParamValue tell "no value" apart from a zero value.
		LcaValuesMap.PhaseData pd = lcaValuesMap.phaseDataMap.get(phase.getPhaseCode());
		if (pd != null) {
			LcaValuesMap.IndicatorData id = pd.indicatorDataMap.get(indicator.getIndicatorCode());
			if (id != null && id.indicatorValue != null) {
				return id.indicatorValue;
			}
		}
		return null;
	}

	/**
	 * @return la valeur d'un paramètre technique (prix)
	 */
	@Override
	public Double getTechParamValue(String paramLabel)
	{
		// Labels are compared with the localized column titles from CoconResources. Any other
		// label returns 0.0, while the unit price returns null when the service has none.
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.price"))) {
			return getPrice();
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.priceUF"))) {
			if (getPriceUF() != null) {
				return (double) (getPriceUF());
			} else {
				return null;
			}
		}
		return 0.0;
	}

	/**
	 * donne la valeur du paramètre, dans l'unité de LCA
	 *
	 * @param paramLabel le LongLabelWithUnit
	 * @param phase
	 */
	@Override
	public Double getParamValue(String paramLabel, LcaPhase phase)
	{
		if (paramLabel != null) {
			// Each indicator is tried against its long label with unit, then its short label
			// joined with " ". A match with no value for this phase does not end the loop, and
			// when no indicator yields a value the label goes on to getTechParamValue.
			for (LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics()) {
				if (paramLabel.equals(indicator.getLongLabelWithUnit())) {
					if (getIndicatorValue(indicator, phase) != null) {
						return getIndicatorValue(indicator, phase).doubleValue();
					}
				}
				if (paramLabel.equals(indicator.getShortLabelWithUnit(" "))) {
					if (getIndicatorValue(indicator, phase) != null) {
						return getIndicatorValue(indicator, phase).doubleValue();
					}
				}
			}
			return getTechParamValue(paramLabel);
		}
		return null;
	}

	//surchargé
	/**
	 * donne la valeur du paramètre, dans l'unité de LCA
	 *
	 * @param paramLabel le LongLabelWithUnit
	 * @param phases
	 */
	@Override
	public Double getParamValue(String paramLabel, List<LcaPhase> phases)
	{
		if (paramLabel != null) {
			for (LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics()) {
				// Here the first label match returns at once, even when its sum is 0.0.
				if (paramLabel.equals(indicator.getLongLabelWithUnit())) {
					return getIndicatorValue(indicator, phases);
				}
				if (paramLabel.equals(indicator.getShortLabelWithUnit(" "))) {
					return getIndicatorValue(indicator, phases);
				}
			}
			return getTechParamValue(paramLabel);
		}
		return null;
	}

	@Override
	public String toCsvString(String csvFieldSeparator, String csvDecimalSeparator, List<LcaPhase> phases, List<LcaCoconIndicator> indicators)
	{
		// Indicator columns come first, one per indicator, empty when there is no value, followed
		// by the mass column.
		String csvString = "";
		for (LcaCoconIndicator indicator : indicators) {
			Double indic_d = getIndicatorValue(indicator, phases);
			if (indic_d != null) {
				csvString = csvString + csvFieldSeparator + indic_d;
			} else {
				csvString = csvString + csvFieldSeparator;
			}
		}
		//ajout de la masse
		csvString = csvString + csvFieldSeparator + weight;

		// The decimal replacement runs before label, unit and declarants are added, so only the
		// numeric columns change. Example: values 1.5 and none with a weight of 0.0, separator ";"
		// and decimal "," give "label;unit;1,5;;0,0;declarants".
		csvString = csvString.replace(".", csvDecimalSeparator);
		csvString = label.getValue() + csvFieldSeparator + unit.getValue() + csvString + csvFieldSeparator + declarants.getValue();
		return csvString;
	}

	@Override
	public Canvas getPhasesCanvas()
	{
		// The phases canvas is drawn from the service's native map rather than from lcaValuesMap.
		return PhasesCanvas.computePhasesCanvas(iLiService.getNativeMap());
	}

	@Override
	public String getCountryCode()
	{
		return iLiService.getCountryCode();
	}

	@Override
	public Object getSourceObject()
	{
		return iLiService;
	}

	public String getIdFdesInies()
	{
		return iLiService.getIdFdesInies();
	}

	public Double getDoubleValueForReportTag(String tag)
	{
		// Tags are tested in order. A distance tag whose value is null falls through to the log
		// line and returns null, the same as an unknown tag.
		if (tag.equals("SE_QTY")) {
			return getQty();
		}
		if (tag.equals("SE_DIST_A4") && getA4Dist() != null) {
			return getA4Dist().doubleValue();
		}
		if (tag.equals("SE_DIST_C2_RECY") && getC2DistRecy() != null) {
			return getC2DistRecy().doubleValue();
		}
		if (tag.equals("SE_DIST_C2_RECO") && getC2DistRNrj() != null) {
			return getC2DistRNrj().doubleValue();
		}
		if (tag.equals("SE_DIST_C2_ELIM") && getC2DistElim() != null) {
			return getC2DistElim().doubleValue();
		}
		if (tag.equals("SE_WEIGHT")) {
			return getWeight();
		}
		if (tag.equals("SE_CB_BIO")) {
			return getCbBio();
		}
		if (tag.equals("SE_LCA_MALUS")) {
			return getLcaMalus();
		}
		System.out.println("MiniSrv - getDoubleValueForReportFlag - tag non traité:" + tag);
		return null;
	}

	@Override
	public double getWoodWeightRatio()
	{
		return 0;
	}

	@Override
	public double getBsWeightRatio()
	{
		return 0;
	}

	@Override
	public double getLcaMalus()
	{
		return iLiService.getLcaMalus();
	}

	//---------------------------------------------------------
	@Override
	public double getVol()
	{
		return 0;
	}

	@Override
	public double getWoodVolRatio()
	{
		return 0;
	}

	@Override
	public double getBsVolRatio()
	{
		return 0;
	}

	@Override
	public double getThermalConductivity()
	{
		return 0;
	}

	@Override
	public double getThickness()
	{
		return 0;
	}

	@Override
	public double getDecrementFactor()
	{
		return 0;
	}

	@Override
	public double getInternalAreicHeatCapacityOneDay()
	{
		return 0;
	}

	@Override
	public double getInternalAreicHeatCapacity_3Days()
	{
		return 0;
	}

	@Override
	public double getInternalAreicHeatCapacity_12Days()
	{
		return 0;
	}

	@Override
	public double getHeatDelay()
	{
		return 0;
	}

	@Override
	public double getHeatTransmissionFactor()
	{
		return 0;
	}

	@Override
	public double getAmortissement()
	{
		return 0;
	}

	@Override
	public double getThermalResistance()
	{
		return 0;
	}

	@Override
	public double getU()
	{
		return 0;
	}

	@Override
	public void computeEn13786()
	{

	}

	@Override
	public double getWoodWeight()
	{
		return 0;
	}

	@Override
	public double getCbBio()
	{
		return 0;
	}

	@Override
	public Double getVolumetricHeatCapacity()
	{
		return null;
	}

	//----------------------------------------------------
	@Override
	public void setUserComment(String comment)
	{
		this.userComment = new SimpleStringProperty(comment);
	}

	@Override
	public StringProperty getUserCommentProperty()
	{
		return userComment;
	}

	@Override
	public String getUserComment()
	{
		return userComment.getValue();
	}

	@Override
	public String getUserCommentOrLabel()
	{
		// A non-empty user comment takes precedence; otherwise the label is returned, and the
		// label is never null after fillValues.
		if (userComment != null && userComment.getValue() != null && userComment.getValue().length() > 0) {
			return userComment.getValue();
		}
		return label.getValue();
	}

	//à completer si d'autres labels sont utilisées
	@Override
	public String getLabelOrUserComment()
	{
		// The reverse preference: the label first, then the user comment, then an empty string
		// when both are blank.
		if (label != null && label.getValue() != null && label.getValue().length() > 0) {
			return label.getValue();
		}
		if (userComment != null && userComment.getValue() != null && userComment.getValue().length() > 0) {
			return userComment.getValue();
		}
		return "";
	}

	@Override
	public Double getAverageDensity()
	{
		return null;
	}

	@Override
	public Double getHeatCapacity()
	{
		return null;
	}

	@Override
	public Double getSpecificHeatCapacity()
	{
		return null;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public Double getEffusivityJ()
	{
		return null;
	}

	@Override
	public Double getDiffusivity()
	{
		return null;
	}

	@Override
	public Double getEffusivity()
	{
		return null;
	}

	@Override
	public double getPrice()
	{
		return price;
	}

	@Override
	public void setPriceUF(Float price)
	{
		// The write goes to the service itself, so getPriceUF and getTechParamValue see the new
		// unit price, but the total in price stays as it was computed at construction.
		iLiService.setPriceUF(price);
	}

	@Override
	public Float getPriceUF()
	{
		return iLiService.getPriceUF();
	}

	@Override
	public LocalDateTime getPriceDate()
	{
		return iLiService.getPriceDate();
	}

	@Override
	public void setPriceDate(LocalDateTime date)
	{
		iLiService.setPriceDate(date);
	}

	@Override
	public double getTxCbBio()
	{
		return 0;
	}

	@Override
	public void setStickLocation(String displayLocation)
	{
		// The stick location, distance and content are only stored here, for whatever display
		// reads them back.
		this.stickLocation = displayLocation;
	}

	@Override
	public String getStickLocation()
	{
		return stickLocation;
	}

	@Override
	public void setStickDistance(int displayDistance)
	{
		this.stickDistance = displayDistance;
	}

	@Override
	public int getStickDistance()
	{
		return stickDistance;
	}

	@Override
	public void setStickContent(StickContent stickContent)
	{
		this.stickContent = stickContent;
	}

	@Override
	public StickContent getStickContent()
	{
		return stickContent;
	}

}
