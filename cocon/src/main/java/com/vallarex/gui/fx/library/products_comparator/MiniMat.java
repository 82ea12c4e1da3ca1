/*
 * Wraps one library product so the product comparator can show it in tables, CSV exports and
 * reports. A constructor copies display texts from the material into JavaFX string properties,
 * scales volume, weight, price and biogenic carbon to the requested quantity, takes or computes
 * the LCA values map, and then runs computeEn13786 to cache thermal results for one-, three- and
 * twelve-day periods. Later getters answer either from those cached fields or by reading through
 * to the wrapped material. getParamValue, getTechParamValue and getDoubleValueForReportTag turn a
 * column label or report tag into one of these values.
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
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.thermal.En13786;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Pane;

/**
 * Class qui permet de regrouper les données en lien avec un produit (ILiMaterial)
 * Permet le calcul des données En13786 et LCA
 * Les éléments En13786 sont calculés en regénérant chaque composant via l'objet En13786
 */
public class MiniMat implements IComparedObject {

	/**
	 * Periods in seconds for En13786.setPeriod: ONE_DAY is 86400, THREE_DAYS is 259200 and
	 * TWELVE_DAYS is 1036800.
	 */
	final static int ONE_DAY=60*60*24;
	final static int TWO_DAYS=60*60*24*2;
	final static int THREE_DAYS=60*60*24*3;
	final static int TEN_DAYS=60*60*24*10;
	final static int TWELVE_DAYS=60*60*24*12;


	/**
	 * Surface resistances given to En13786 before each computation; both start at 0.0.
	 */
	double rsi = 0.0;
	double rse = 0.0;
	/**
	 * Creation order supplied by the caller and returned by getIndex; both constructors assign it
	 * after computeEn13786 has run.
	 */
	private int index=0; // index de création

	/**
	 * May stay null after construction; getCoSymbol resolves a symbol on demand when it is null.
	 */
	CoSymbol symbol;
	ILiMaterial iLiMaterial;
	LcaValuesMap lcaValuesMap;
	/**
	 * Built once in fillValues with ""+value, so a null coming from the material shows as the text
	 * "null" rather than as an empty string.
	 */
	StringProperty label;
	StringProperty declarants;
	StringProperty description;
	StringProperty unit;
	StringProperty comment;
	StringProperty userComment;
	/**
	 * The "?" value only lasts until fillValues calls setGroup, which installs a new property
	 * holding the caller's group.
	 */
	StringProperty group=new SimpleStringProperty("?");
	StringProperty envDeclFormat;
	StringProperty envDeclScope;

	CoUniqueId materialId;
	Pane sourcesPane;

	// variables privées
	private  double decrementFactor;
	/**
	 * Thermal results filled by computeEn13786; they keep 0.0 when the material lacks
	 * conductivity, density or specific heat, or when En13786 reports no result.
	 */
	private  double internalAreicHeatCapacityOneDay;

	private  double internalAreicHeatCapacity_3Days;
	private  double internalAreicHeatCapacity_12Days;

	private  double heatDelay;

	private  double heatTransmissionFactor;
	private  double amortissement;
	/**
	 * A value of 0.0 means no resistance was computed; getU depends on this to return 0.0 instead
	 * of dividing.
	 */
	private double thermalResistance = 0.0 ;
	/**
	 * Holds the requested quantity, or the product's own thickness when the scaling data is
	 * incomplete; it is the layer thickness used by computeEn13786.
	 */
	private  double thickness;

	private  double volume;
	private  double weight;
	private  double price;
	private double cbBio;
	private String stickLocation;
	private int stickDistance;
	/**
	 * Display placement data stored for callers; nothing in this class reads the three stick
	 * fields.
	 */
	private StickContent stickContent = StickContent.EMPTY;

	/**
	 * Uses an LCA map computed by the caller. Indicator lookups read the map directly, so a null
	 * map is only usable if no indicator value is ever requested.
	 */
	public MiniMat(ILiMaterial aLimat, Float aQty, LcaValuesMap lcaValuesMap, String iComment, String iUserComment, String aGroup, CoSymbol symbol, int index) {
		fillValues( aLimat,  aQty, lcaValuesMap, iComment,  iUserComment,  aGroup,symbol);

		// Appel 13786 pour obtenir l'ensemble des éléments
		computeEn13786();

		this.index=index;
	} // miniMat

	/**
	 * Computes its own LCA map from the given phases and indicators, scaled by the same
	 * quantity-to-thickness ratio that fillValues applies.
	 */
	public MiniMat(ILiMaterial aLimat, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, Float aQty, String iComment, String iUserComment, String aGroup, CoSymbol symbol, int index) {
		fillValues( aLimat,  aQty, null, iComment,  iUserComment,  aGroup, symbol);

		double functionalFactor = 1;
		// Same ratio as in fillValues. A quantity of 0.2 on a product 0.1 thick gives a factor of
		// 2. When the product thickness is not set, the factor stays 1.
		if (aQty!=null && aLimat.getThickness()!=null) functionalFactor = aQty / aLimat.getThickness();

		// Appel computeIndicatorValues //
		int dvp = CoconBimMainController.getDvp();
		// With null phases or indicators the map stays at the null that fillValues stored.
		if (phases != null && indicators != null) {
			// The factor is narrowed to float; the dvp value comes from the main controller and
			// the default referential is used, with every other optional argument null.
			lcaValuesMap = aLimat.computeCoconIndicatorValues (null, phases, indicators, null, (float) functionalFactor, dvp, null, null, E_LcaReferentiel.getByDefault(), null);
		}

		// Appel 13786 pour obtenir l'ensemble des éléments
		computeEn13786();

		this.index=index;
	} // miniMat

	/**
	 * Shared by both constructors; it copies identity and display data, sets comment, user comment
	 * and group, scales the physical quantities, and stores the symbol and LCA map last.
	 */
	private void fillValues(ILiMaterial aLimat, Float aQty, LcaValuesMap lcaValuesMap, String iComment, String iUserComment, String aGroup, CoSymbol symbol) {
		iLiMaterial=aLimat;
		materialId = aLimat.getUniqueId();
		label = new SimpleStringProperty(""+aLimat.getLabel());
		declarants = new SimpleStringProperty (""+aLimat.getDeclarants());
		description = new SimpleStringProperty (""+aLimat.getDescription());
		unit = new SimpleStringProperty (""+aLimat.getUnit());

		// Provisional value: the fallback branch below replaces it with the product's own
		// thickness.
		thickness = aQty != null ? aQty : 0.0;

		sourcesPane=aLimat.getSourcesPane();

		if(aLimat.getEnvDeclFormat() != null) {
			envDeclFormat = new SimpleStringProperty (""+aLimat.getEnvDeclFormat().name());
		}
		else {
			envDeclFormat = new SimpleStringProperty ("");
		}

		if(aLimat.getEnvDeclScope() != null) {
			envDeclScope = new SimpleStringProperty (""+aLimat.getEnvDeclScope().name());
		}
		else {
			envDeclScope = new SimpleStringProperty ("");
		}

		setComment (iComment);
		setUserComment (iUserComment);
		setGroup (aGroup);


		// Scaling needs product thickness, volume, weight and the requested quantity. Example: a
		// quantity of 0.2 on a product 0.1 thick gives factor 2, so a volume of 0.5 becomes 1.0
		// and a weight of 10 becomes 20.
		if (aLimat.getThickness() != null
				&& aLimat.getVolume()!=null
				&& aLimat.getWeight()!=null
				&& aQty != null) {

			// le volume est recalculé suivant l'épaisseur demandée
			double factor = aQty / aLimat.getThickness();

			volume = aLimat.getVolume() .floatValue() * factor;
			weight = aLimat.getWeight() !=null ? aLimat.getWeight() .floatValue() * factor :0.0;
			price = aLimat.getPriceUF() !=null ? aLimat.getPriceUF() .floatValue() * factor :0.0;
			cbBio= aLimat.getCbBio() *factor;

		}
		else {	// si les infos n'existent pas, on reprend les valeurs du produit
			// Without full scaling data the product values are taken unscaled and thickness
			// becomes the product's own, so any requested quantity is discarded in this branch.
			volume=aLimat.getVolume() !=null ? aLimat.getVolume() .floatValue() :0.0f;
			weight=aLimat.getWeight() !=null ? aLimat.getWeight() .floatValue() :0.0f;
			thickness=aLimat.getThickness() !=null ? aLimat.getThickness() .floatValue() :0.0f;
			price =aLimat.getPriceUF() !=null ? aLimat.getPriceUF() .floatValue() :0.0f;
			cbBio =aLimat.getCbBio();
		}

		this.symbol=symbol;
		// For the second constructor this stores null; that constructor assigns the computed map
		// afterwards.
		this.lcaValuesMap=lcaValuesMap;

	}

	/***
	 * renvoi le champ comment associé à ce MiniMat (pas userComment)
	 * @return comment
	 */
	@Override
	public StringProperty getCommentProperty() {
		return comment;
	}

	/***
	 * permet de changer la valeur de comment (pas user comment)
	 * @param comment
	 */
	@Override
	public void setComment(String comment) {
		// Replaces the property object instead of setting its value, so anything bound to or
		// listening on the property returned earlier by getCommentProperty does not see the
		// change.
		this.comment = new SimpleStringProperty(comment);
	}

	/***
	 * renvoie la valeur de comment
	 */
	@Override
	public String getComment() {
		return comment.getValue();
	}

	@Override
	public StringProperty getGroupProperty() {
		return this.group;
	}

	@Override
	public void setGroup(String group) {
		// Installs a new property like setComment does, so earlier references from
		// getGroupProperty keep the old value.
		this.group = new SimpleStringProperty(group);
	}

	@Override
	public String getGroup() {
		return group.getValue();
	}



	/**
	 renvoie le symbol associé au UID de ce Minimat
	 si un symbol n'est pas encore associé cette fonction lui associé un symbol
	 */
	@Override
	public  CoSymbol getCoSymbol ()   {
		// When no local symbol exists, a symbol already registered in Cocon for this material id
		// is returned without being kept in the field; otherwise a symbol is created from the id
		// text and stored here for later calls.
		if (symbol==null){
			if (Cocon.getUidCoSymbol(materialId) != null) {
				return Cocon.getUidCoSymbol(materialId);
			}
			symbol=CoSymbol.getCoSymbol(materialId.getIdValue());
		}

		return symbol;
	}

	/**
	 associe le symbol choisie à l'uid;
	 */
	@Override
	public  void putCoSymbol (CoSymbol symbol)   {
		// Registering under the material id lets other wrappers of the same product find this
		// symbol through getCoSymbol when their own symbol is null.
		this.symbol=symbol;
		Cocon.putUidCoSymbol(materialId, symbol);
	}

	@Override
	public String getId() {
		return materialId.getIdValue();
	}

	/***
	 * renvoie le label associée à ce MiniMat (pas userComment)
	 * @return label
	 */
	@Override
	public StringProperty getLabel () {
		return label;
	}

	@Override
	public StringProperty getDeclarants() {
		return declarants;
	}

	public StringProperty getDescription() {
		return description;
	}

	public StringProperty getEnvDeclFormat() {
		return envDeclFormat;
	}

	public StringProperty getEnvDeclScope() {
		return envDeclScope;
	}

	@Override
	public Pane getSourcesPane () {
		return sourcesPane;
	}

	@Override
	public StringProperty getUnit () {
		return unit;
	}

	@Override
	public  double getDecrementFactor() {
		return decrementFactor;
	}

	@Override
	public  double getInternalAreicHeatCapacityOneDay() {
		return internalAreicHeatCapacityOneDay;
	}

	@Override
	public  double getInternalAreicHeatCapacity_3Days() {
		return internalAreicHeatCapacity_3Days;
	}

	@Override
	public  double getInternalAreicHeatCapacity_12Days() {
		return internalAreicHeatCapacity_12Days;
	}

	@Override
	public  double getHeatDelay() {
		return heatDelay;
	}

	@Override
	public  double getHeatTransmissionFactor() {
		return heatTransmissionFactor;
	}

	@Override
	public  double getAmortissement() {
		return amortissement;
	}

	/**
	 * renvoie la résistance thermiquede ce produit en m2/w
	 */
	@Override
	public  double getThermalResistance() {
		return thermalResistance;
	}


	/**
	 * renvoie la valeur en U w/m2/°K du produit en question
	 * 0.0 si la résitance thermique n'a pas pu être calculée
	 *
	 */
	@Override
	public double getU() {
		// Example: a resistance of 2.5 gives U = 0.4; a resistance of 0 gives 0.0.
		if (thermalResistance > 0)
			return 1 / thermalResistance;
		else
			return 0.0;
	}
	@Override
	public  double getWeight() {
		return weight;
	}

	@Override
	public  double getPrice() {
		return price;
	}

	@Override
	public void setPriceUF(Float price) {
		// Writes through to the material; the price field, which was scaled at construction, is
		// not recalculated.
		iLiMaterial.setPriceUF(price);
	}

	@Override
	public Float getPriceUF() {
		return iLiMaterial.getPriceUF();
	}

	@Override
	public double getVol() {
		return volume;
	}



	/**
	 * Reads the material on each call and gives null when the width is not set.
	 */
	public Double getWidth() {
		if (iLiMaterial!=null && iLiMaterial.getWidth()!=null)
			return iLiMaterial.getWidth().doubleValue();
		else
			return null;
	}

	@Override
	public  double getThickness() {
		return thickness;
	}

	@Override
	public  double getThermalConductivity() {
		// Unlike the other read-through getters, a missing conductivity gives 0.0 here instead of
		// null.
		if (iLiMaterial!=null && iLiMaterial.getThermalConductivity()!=null)
			return iLiMaterial.getThermalConductivity().doubleValue();
		else
			return 0.0;
	}

	public Double getA4Tkm() {
		if (iLiMaterial!=null && iLiMaterial.getA4Tkm()!=null)
			return iLiMaterial.getA4Tkm().doubleValue();
		else
			return null;
	}

	@Override
	public Float getA4Dist() {
		if (iLiMaterial!=null && iLiMaterial.getA4Dist() != null)
			return iLiMaterial.getA4Dist();
		else
			return null;
	}

	@Override
	public Float getC2DistRecy() {
		if (iLiMaterial!=null && iLiMaterial.getC2RecyDist() != null)
			return iLiMaterial.getC2RecyDist();
		else
			return null;
	}

	@Override
	public Float getC2DistRNrj() {
		if (iLiMaterial!=null && iLiMaterial.getC2RecoDist() != null)
			return iLiMaterial.getC2RecoDist();
		else
			return null;
	}

	@Override
	public Float getC2DistElim() {
		if (iLiMaterial!=null && iLiMaterial.getC2ElimDist() != null)
			return iLiMaterial.getC2ElimDist();
		else
			return null;
	}

	@Override
	public Double getVolumetricHeatCapacity() {
		if (iLiMaterial!=null && iLiMaterial.getVolumetricHeatCapacity()!=null)
			return iLiMaterial.getVolumetricHeatCapacity().doubleValue();
		else
			return null;
	}

	@Override
	public Double getSpecificHeatCapacity() {
		if (iLiMaterial!=null && iLiMaterial.getSpecificHeatCapacity()!=null)
			return iLiMaterial.getSpecificHeatCapacity().doubleValue();
		else
			return null;
	}

	@Override
	public Double getHeatCapacity() {
		if (iLiMaterial!=null && iLiMaterial.getHeatCapacity()!=null)
			return iLiMaterial.getHeatCapacity().doubleValue();
		else
			return null;
	}

	@Override
	public Double getAverageDensity() {
		if (iLiMaterial!=null && iLiMaterial.getAverageDensity()!=null)
			return iLiMaterial.getAverageDensity().doubleValue();
		else
			return null;
	}

	/**
	 * permet de recalculer les valeurs thermiques
	 * La valeur est nulle si une ou plusieurs caractéristique sont introuvable
	 * idéalement cette fonction doit être lancé après des modifications dans les propriétés matériaux
	 */
	@Override
	public void computeEn13786() {
		// Any exception is caught and printed, so construction carries on with whatever values had
		// been filled in before the failure.
		try {
			// Requires the three material properties the layer needs; otherwise it only prints
			// them, and the cached results keep their current values.
			if ((iLiMaterial.getThermalConductivity() != null) && (iLiMaterial.getAverageDensity() != null)
					&& (iLiMaterial.getSpecificHeatCapacity() != null)) {

				// A single-layer calculation in exterior-to-interior order.
				En13786 en13786 = new En13786(ELiComponentOrdering.ExtInt);
				// Proprietés utile au calcul dynamique du coffre constructif
				en13786.setRse(rse);
				en13786.setRsi(rsi);

				en13786.setPeriod(ONE_DAY);

				// The single layer is built from conductivity, density, specific heat multiplied
				// by 3600, and the quantity-scaled thickness.
				en13786.addMaterial(label.toString(), iLiMaterial.getThermalConductivity().floatValue(),
						iLiMaterial.getAverageDensity().floatValue(), iLiMaterial.getSpecificHeatCapacity() * 3600, thickness);
				// Apelle du 13786
				en13786.compute();
				// Results are copied only when En13786 reports success; otherwise the previous
				// field values are kept.
				if (en13786.IsComputed()) {

					internalAreicHeatCapacityOneDay = en13786.getInternalAreicHeatCapacity();
					thermalResistance = en13786.getThermalResistance();
					internalAreicHeatCapacityOneDay = en13786.getInternalAreicHeatCapacity();
					// The delay is divided by 3600 to give hours; a returned delay of 36000 gives
					// 10.
					heatDelay = en13786.croiset_computeHeatTransmissionDelay() / 3600; // Déphasage thermique en heures

					// The factor is scaled by 100 for display; a factor of 0.25 becomes 25.
					heatTransmissionFactor = en13786.croiset_computeHeatTransmissionFactor() * 100;
					amortissement = en13786.croiset_computeHeatTransmissionFactor() * 100;

				}

				// The same calculator and layer are reused, with only the period changed, so the
				// three- and twelve-day capacities describe the same layer and surface
				// resistances.
				en13786.setPeriod(THREE_DAYS);
				// Apelle du 13786
				en13786.compute();
				if (en13786.IsComputed())
					internalAreicHeatCapacity_3Days = en13786.getInternalAreicHeatCapacity();

				en13786.setPeriod(TWELVE_DAYS);
				// Apelle du 13786
				en13786.compute();
				if (en13786.IsComputed())
					internalAreicHeatCapacity_12Days = en13786.getInternalAreicHeatCapacity();

			}
			else
				System.out.println("Exception MiniMat computeEn13786" + " getLabel " + iLiMaterial.getLabel()
						+ " getThermalConductivity " + iLiMaterial.getThermalConductivity() + " getAverageDensity "
						+ iLiMaterial.getAverageDensity() + " getSpecificHeatCapacity "
						+ iLiMaterial.getSpecificHeatCapacity());

		} catch (Exception e) {
			System.out.println("Exception MiniMat computeEn13786");
			e.printStackTrace();
		}

	}

	@Override
	public LcaValuesMap getLcaValuesMap() {
		return lcaValuesMap;
	}

	@Override
	public double getWoodWeight() {
		// Uses the unscaled product weight rather than the quantity-scaled weight field; a ratio
		// of 0.3 on a weight of 10 gives 3.0, and a missing factor gives 0.0.
		Float wood = iLiMaterial.getWoodRatio();
		Float w = iLiMaterial.getWeight();
		if (wood != null && w != null)
			return wood * w;
		else
			return 0.0;

	}

	@Override
	public double getWoodVol() {
		// Like getWoodWeight, this multiplies by the product's own volume, not the scaled volume.
		Float wood = iLiMaterial.getWoodRatio();
		Float v = iLiMaterial.getVolume();
		if (wood != null && v != null)
			return wood * v;
		else
			return 0.0;

	}

	@Override
	public double getBsWeight() {
		// Same rule as getWoodWeight with the bs ratio: an unscaled weight, and 0.0 when either
		// value is missing.
		Float bs = iLiMaterial.getBsRatio();
		Float w = iLiMaterial.getWeight();
		if (bs != null && w != null)
			return bs * w;
		else
			return 0.0;
	}

	@Override
	public double getBsVol() {
		Float bs = iLiMaterial.getBsRatio();
		Float v = iLiMaterial.getVolume();
		if (bs != null && v != null)
			return bs * v;
		else
			return 0.0;
	}

	/**
	 * Retourne la somme des valeurs de l'indicateur 'indicator' sur les phases de phases
	 * (les phases ou indicateurs absents des valeurs LCA ne sont pas comptés)
	 *
	 * @param indicator
	 * @param phases
	 * @return
	 */
	@Override
	public Double getIndicatorValue(LcaCoconIndicator indicator, List<LcaPhase> phases) {
		// Parcours de phases
		double sumValue = 0;
		// Adds only the phases and indicator entries that exist; two found phases holding 5 and 2
		// give 7, and an empty phase list gives 0.0, so the result is never null.
		for (LcaPhase phase : phases) {
			LcaValuesMap.PhaseData phaseData = lcaValuesMap.phaseDataMap.get(phase.getPhaseCode());
			if (phaseData != null)
			{
				LcaValuesMap.IndicatorData indicatorData = phaseData.indicatorDataMap.get(indicator.getIndicatorCode());
				// Valeur de l'indicateur non nulle
				if (indicatorData != null && indicatorData.indicatorValue != null)
				{
					sumValue = sumValue + indicatorData.indicatorValue;
				}
			}

		}

		return sumValue;
	}

	@Override
	public Float getIndicatorValue(LcaCoconIndicator indicator, LcaPhase phase) {
		// Gives null when the phase or indicator is absent, and passes on a null indicator value
		// as it is.
		LcaValuesMap.PhaseData phaseData = lcaValuesMap.phaseDataMap.get(phase.getPhaseCode());
		if (phaseData != null) {
			LcaValuesMap.IndicatorData indicatorData = phaseData.indicatorDataMap.get(indicator.getIndicatorCode());
			if (indicatorData  != null)
			{
				return indicatorData.indicatorValue;
			}
		}
		return null;
	}

	@Override
	public Double getTechParamValue(String paramLabel) {
		// Labels are compared with localized resource strings and the first match wins, so the
		// table columns must use the same resource texts. A label with no match returns 0.0.
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.amortissement"))) {
			return (getAmortissement());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay"))) {
			return (getInternalAreicHeatCapacityOneDay());
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays"))) {
			return (getInternalAreicHeatCapacity_3Days());
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays"))) {
			return (getInternalAreicHeatCapacity_12Days());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.heatDelay"))) {
			return (getHeatDelay());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.thickness"))) {
			return (getThickness());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.thermalCond"))) {
			return (getThermalConductivity());
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.heatCapacityCol"))) {
			return (getHeatCapacity());
		}
		// The columns with a J suffix multiply the stored capacity by 3600; 0.5 becomes 1800, and
		// a missing capacity gives null.
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.heatCapacityJCol"))) {
			if (getHeatCapacity() != null)
				return (getHeatCapacity() * 3600);
			else
				return null;
		}


		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.specificHeatCapacityCol"))) {
			return (getSpecificHeatCapacity());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.specificHeatCapacityJCol"))) {
			if (getSpecificHeatCapacity() != null)
				return (getSpecificHeatCapacity() * 3600);
			else
				return null;
		}


		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.volumetricHeatCapacityCol"))) {
			return (getVolumetricHeatCapacity());
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.volumetricHeatCapacityJCol"))) {
			if (getVolumetricHeatCapacity() != null)
				return (getVolumetricHeatCapacity() * 3600);
			else
				return null;
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.thermalResistance"))) {
			return (getThermalResistance());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.u"))) {
			return (getU());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.weight"))) {
			return (getWeight());
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.density"))) {
			return (getAverageDensity());
		}


		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.bsWeight"))) {
			return (getBsWeight());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.woodWeight"))) {
			return (getWoodWeight());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.bsVol"))) {
			return (getBsVol());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.woodVol"))) {
			return (getWoodVol());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.cbBio"))) {
			return (getCbBio());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.txCbBio"))) {
			return (getTxCbBio());
		}

		// When an optional distance or price is null the branch does not return, so control falls
		// through the remaining checks and ends at 0.0.
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.a4Tkm"))) {
			if (getA4Tkm()!=null)
				return (getA4Tkm().doubleValue());
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.a4Dist"))) {
			if (getA4Dist()!=null)
				return (getA4Dist().doubleValue());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.c2DistRecy"))) {
			if (getC2DistRecy()!=null)
				return (getC2DistRecy().doubleValue());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.c2DistRNrj"))) {
			if (getC2DistRNrj()!=null)
				return (getC2DistRNrj().doubleValue());
		}
		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.c2DistElim"))) {
			if (getC2DistElim()!=null)
				return (getC2DistElim().doubleValue());
		}


		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.price"))) {
			return (getPrice());
		}

		if (paramLabel.equals(CoconResources.getString("ProductComparator.table.column.priceUF"))) {
			if (getPriceUF()!=null)
				return (getPriceUF().doubleValue());
		}

		return (0.0);
	}

	/**
	 * Permet de trouver la bonne valeur en partant du label
	 * Le label peut être un indicateur LCA ou un paramètre technique du MiniMat
	 */
	@Override
	public Double getParamValue(String paramLabel, LcaPhase phase) {


		if (paramLabel != null) {
			// A prefix match on the biogenic carbon short label is tested before the indicator
			// loop and returns the map's own cbBio, whatever the phase.
			if (paramLabel.startsWith(LcaCoconIndicator.CBBIO.getShortLabel())) {
				return (double) lcaValuesMap.cbBio;
			}
			// Each indicator is tried by its long label with unit and then by its short label with
			// a space; a match whose phase value is null falls through to later indicators and
			// then to the technical parameters.
			for (LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics())
			{
				if (paramLabel.equals(indicator.getLongLabelWithUnit())) {
					if (getIndicatorValue(indicator, phase) != null)
						return (getIndicatorValue(indicator, phase).doubleValue());
				}
				if (paramLabel.equals(indicator.getShortLabelWithUnit(" "))) {
					if (getIndicatorValue(indicator, phase) != null) {
						return (getIndicatorValue(indicator, phase).doubleValue());
					}
				}
			}
			return (getTechParamValue(paramLabel));
		} // si param != null

		// A null label gives 0.0 here, while the phase-list version gives null.
		return (0.0);

	}

	/**
	 * Permet de trouver la bonne valeur en partant du label
	 * Le label peut être un indicateur LCA ou un paramètre technique du MiniMat
	 */
	@Override
	public Double getParamValue(String paramLabel, List<LcaPhase> phases) {


		if (paramLabel != null) {
			if (paramLabel.startsWith(LcaCoconIndicator.CBBIO.getShortLabel())) {
				return (double) lcaValuesMap.cbBio;
			}
			for (LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics())
			{
				// The list overload of getIndicatorValue never returns null, so a label match
				// always returns the sum, which is 0.0 when nothing is found.
				if (paramLabel.equals(indicator.getLongLabelWithUnit())) {
					if (getIndicatorValue(indicator, phases) != null)
						return (getIndicatorValue(indicator, phases));
				}
				if (paramLabel.equals(indicator.getShortLabelWithUnit(" "))) {
					if (getIndicatorValue(indicator, phases) != null) {
						return (getIndicatorValue(indicator, phases));
					}
				}
			}
			return (getTechParamValue(paramLabel));
		} // si param != null

		return (null);

	}


	/**
	 * génère le nécessaire pour un fichier csv qui sera lisible par d'autres tableurs
	 *
	 * @param csvDecimalSeparator
	 *
	 * @return
	 */
	@Override
	public String toCsvString(String separator, String csvDecimalSeparator, List<LcaPhase> phases, List<LcaCoconIndicator> indicators) {
		// The numeric part begins with thickness and six raw material properties, and a null
		// property is written as the text "null".
		String csvString= "" + thickness
				+ separator + iLiMaterial.getThermalConductivity()
				+ separator + iLiMaterial.getSpecificHeatCapacity()
				+ separator + iLiMaterial.getAverageDensity()
				+ separator + iLiMaterial.getCbBio()
				+ separator + iLiMaterial.getBsRatio()
				+ separator + iLiMaterial.getWoodRatio();

		// One column per indicator, each summed over the given phases, in the order of the
		// indicators list.
		for (LcaCoconIndicator indicator : indicators) {
			Double indicatorSum = getIndicatorValue(indicator, phases);
			if (indicatorSum != null)
				csvString=csvString+separator + indicatorSum;
			else
				csvString=csvString+separator  ;
		}

		// Thermal, resistance, U and weight columns follow the indicators. The U column is
		// 1/thermalResistance here, not getU, so a zero resistance is written as Infinity.
		csvString=csvString+separator
				+ internalAreicHeatCapacityOneDay
				+ separator + internalAreicHeatCapacity_3Days
				+ separator + internalAreicHeatCapacity_12Days
				+ separator + heatDelay
				+ separator + amortissement // Amortissement
				+ separator + thermalResistance // R
				+ separator + 1/thermalResistance // u
				+ separator + weight ;


		// Only the numeric part built so far is rewritten; with "," as the decimal separator 0.25
		// becomes 0,25. Label, comment, unit, declarants and sources are added after this and keep
		// their dots.
		csvString= csvString.replace(".", csvDecimalSeparator);
		// Final row order: label, user comment, unit, the numeric block, declarants, then the
		// material's sources joined with the same separator.
		return label.getValue()
				+ separator + userComment.getValue()
				+ separator + unit.getValue()
				+ separator + csvString
				+ separator + declarants.getValue()
				+ separator + iLiMaterial.getSources(separator) ;
	}

	@Override
	public Canvas getPhasesCanvas() {
		// A new canvas is built from the material's native map on each call.
		return PhasesCanvas.computePhasesCanvas(iLiMaterial.getNativeMap());
	}

	/**
	 * renvoie le code pays du produit
	 *
	 * @return
	 */
	@Override
	public String getCountryCode() {
		return iLiMaterial.getCountryCode();
	}

	@Override
	public Object getSourceObject() {
		return iLiMaterial;
	}

	public String getAirRating() {
		return iLiMaterial.getAirRating();
	}

	public String getFireReaction() {return iLiMaterial.getFireReaction();	}

	public String getIdFdesInies() {
		return iLiMaterial.getIdFdesInies();
	}

	@Override
	public Double getEffusivity() {
		return iLiMaterial.getEffusivity();
	}
	@Override
	public Double getDiffusivity() {
		return iLiMaterial.getDiffusivity();
	}
	@Override
	public Double getEffusivityJ() {
		return iLiMaterial.getEffusivityJ();
	}


	/**
	 * Maps a report tag to a value; most values come from fields cached at construction. An
	 * unknown tag is printed and gives null.
	 */
	public Double getDoubleValueForReportTag(String tag) {
		// ces valeurs sont calculées à la création du minimat
		if (tag.equals("MA_AHC_1D")) {
			return getInternalAreicHeatCapacityOneDay() ;
		}
		if (tag.equals("MA_AHC_3D")) {
			return getInternalAreicHeatCapacity_3Days() ;
		}
		if (tag.equals("MA_AHC_12D")) {
			return getInternalAreicHeatCapacity_12Days() ;
		}
		if (tag.equals("MA_BRS_V"))  {
			return getBsVol();
		}

		if (tag.equals("MA_BRS_W"))  {
			return getBsWeight();
		}

		if (tag.equals("MA_HTF")) {
			return getHeatTransmissionFactor();
		}

		if (tag.equals("MA_HTD")) {
			return getHeatDelay() ;
		}

		if (tag.equals("MA_MU"))  {
			// Read live from the material; a missing value gives null.
			Float f = iLiMaterial.getAverageMu();
			if (f!=null)
				return f.doubleValue();
			else return null;
		}

		if (tag.equals("MA_QTY")) {
			return getThickness();
		}

		if (tag.equals("MA_THC")) {
			return getThermalConductivity();//  lambda
		}

		if (tag.equals("MA_HT_CAPA_#")) {
			return getHeatCapacity();
		}

		if (tag.equals("MA_DENSITY")) {
			return getAverageDensity();
		}

		if (tag.equals("MA_DIST_A4")) {
			return (getA4Dist() != null) ? Double.valueOf(getA4Dist().doubleValue()) : null;
		}

		if (tag.equals("MA_DIST_C2_RECY")) {
			// When the distance is null control falls through the later checks to the final print
			// and returns null.
			if (getC2DistRecy()!=null)
				return getC2DistRecy().doubleValue() ;
		}

		if (tag.equals("MA_DIST_C2_RECO")) {
			if (getC2DistRNrj()!=null)
				return getC2DistRNrj().doubleValue() ;
		}

		if (tag.equals("MA_DIST_C2_ELIM")) {
			if (getC2DistElim()!=null)
			return getC2DistElim().doubleValue() ;
		}

		if (tag.equals("MA_THR")) {
			return getThermalResistance();
		}

		if (tag.equals("MA_THU")) {
			return getU();
		}
		if (tag.equals("MA_VOL"))  {
			return getVol();
		}
		if (tag.equals("MA_WEIGHT")) {
			return getWeight();
		}

		if (tag.equals("MA_WOOD_V")) {
			return getWoodVol();
		}
		if (tag.equals("MA_WOOD_W")) {
			return getWoodWeight();
		}
		if (tag.equals("MA_CB_BIO")) {
			return getCbBio();
		}

		if (tag.equals("MA_LCA_MALUS")) {
			return getLcaMalus();
		}

		// Si le tag n'as pas été traité son code doit être ajouté dans cette classe
		System.out.println("MiniMat - getDoubleValueForReportFlag - tag non traité:"+tag);

		return null;

	}

  @Override
  public  double getWoodWeightRatio() {
  	// The material's ratio is unboxed to double.
  	return iLiMaterial.getWoodRatio();
	}
	@Override
	public  double getBsWeightRatio() {
		return iLiMaterial.getBsRatio();
	}

	@Override
	public double getCbBio() {return cbBio;}

	@Override
	public double getTxCbBio() {
		// Rate of biogenic carbon against the scaled weight, as a percentage: cbBio 4 with weight
		// 20 gives 20.0, and a zero weight gives 0.0.
		if (weight==0)return 0.0;
		return cbBio/weight*100;
	}

	@Override
	public double getLcaMalus() {
		return iLiMaterial.getLcaMalus();
	}

	@Override
	public  double getWoodVolRatio() {
		return iLiMaterial.getWoodVolRatio();
	}
	@Override
	public  double getBsVolRatio() {
		return iLiMaterial.getBsVolRatio();
	}

	@Override
	public void setUserComment(String userComment) {
		// Installs a new property like setComment does, so earlier references from
		// getUserCommentProperty are left on the old value.
		this.userComment = new SimpleStringProperty(userComment);
	}

	@Override
	public StringProperty getUserCommentProperty() {
		return userComment;
	}

	@Override
	public String getUserComment() {
		return userComment.getValue();
	}
	@Override
	public String getUserCommentOrLabel() {
		// Prefers a non-empty user comment and falls back to the label even if the label is empty.
		if (userComment!=null && userComment.getValue()!=null && userComment.getValue().length()>0) {
			return userComment.getValue();
		}
		else {
			return label.getValue();
		}
	}

	@Override
	public String getLabelOrUserComment() {
		// Prefers a non-empty label, then a non-empty user comment, and gives "" when both are
		// empty.
		if (label!=null && label.getValue()!=null && label.getValue().length()>0) {
			return label.getValue();
		}
		else if (userComment!=null && userComment.getValue()!=null && userComment.getValue().length()>0) {
			return userComment.getValue();
		} else {
			return "";
		}
	}


	/***
	 * renvoi l'index de création
	 * @return
	 */
	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public LocalDateTime getPriceDate() {
		return iLiMaterial.getPriceDate();
	}

	@Override
	public void setPriceDate(LocalDateTime date) {
		// Writes through to the wrapped material, so the date change is visible to anything else
		// holding that material.
		iLiMaterial.setPriceDate(date);
	}

	@Override
	public void setStickLocation(String displayLocation) {
		this.stickLocation = displayLocation;
	}

	@Override
	public String getStickLocation() {
		return stickLocation;
	}

	@Override
	public void setStickDistance(int displayDistance) {
		this.stickDistance = displayDistance;
	}

	@Override
	public int getStickDistance() {
		return stickDistance;
	}

	@Override
	public void setStickContent(StickContent stickContent) {
		this.stickContent = stickContent;
	}

	@Override
	public StickContent getStickContent() {
		return stickContent;
	}



}
