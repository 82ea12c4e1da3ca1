/*
 * The constructor reads each value of the given material into its own JavaFX property, and
 * controls bind to the property accessors. fillEmbeddedUserMaterial copies every property back in
 * one pass, rebuilds the LCA values from the grid cells, and publishes the rebuilt native map.
 * Float values are typed through one-way text mirrors built by asString. The life time uses a
 * two-way binding, and the five sources use two parallel lists indexed alike. Identity and
 * read-only state always come from the material, while label and comment come from the edited
 * properties.
 */
package com.vallarex.gui.model.edition;

import com.vallarex.gui.fx.library.userMaterial.LcaTableView;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.user.UserMaterial;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.util.converter.FloatStringConverter;
import javafx.util.converter.IntegerStringConverter;

/**
 * Editing copy of a user material: each edited value is a property, initialised from the embedded
 * material and changed through edition changes (undo/redo). The material itself is only written
 * by fillEmbeddedUserMaterial, when the user saves. Numeric values have a string mirror that sets
 * them ('.' as decimal separator, empty text for no value).
 */
public class EditingUserMaterial extends AbstractEditableObject {

	/** Number of (source id, source link) pairs the editor shows. */
	private static final int SOURCE_COUNT = 5;

	/**
	 * The material this copy edits and saves into; it is only assigned in the constructor, and
	 * getUniqueId and isReadOnly read from it.
	 */
	private UserMaterial userMaterial;

	private StringProperty labelProperty;
	private StringProperty authorProperty;
	private StringProperty commentProperty;
	private StringProperty declarantProperty;
	private StringProperty descriptionProperty;
	private StringProperty idFdesIniesProperty;
	/**
	 * Parallel lists in which index i of both is one (id, link) pair; the constructor always adds
	 * exactly SOURCE_COUNT entries to each, which the fixed-index accessors 0 to 4 rely on.
	 */
	private List<StringProperty> sourceIdProperties = new ArrayList<>();
	private List<StringProperty> sourceLinkProperties = new ArrayList<>();
	private StringProperty airRatingProperty;
	private StringProperty countryProperty;
	private StringProperty workpackageCodeProperty;
	private StringProperty unitProperty;
	/**
	 * Held as Number rather than Integer; getEnvDeclarationType and getLcaFamilyCode turn the
	 * value back into an Integer with intValue.
	 */
	private ObjectProperty<Number> envDeclarationTypeProperty;
	private ObjectProperty<Number> lcaFamilyCodeProperty;
	private BooleanProperty verifiedProperty;
	/**
	 * Set from the material's native map at construction and set again at the end of
	 * fillEmbeddedUserMaterial, after the LCA values are rebuilt.
	 */
	private ObjectProperty<Map<String, Map<String, Float>>> nativeMapProperty;

	/**
	 * Unlike the float pairs below, the life time pair is bound both ways with
	 * IntegerStringConverter: setting the Integer rewrites the text, and a null value shows as
	 * empty text.
	 */
	private ObjectProperty<Integer> typicalLifeTimeProperty;
	private ObjectProperty<String> typicalLifeTimePropertyAsString;
	private ObjectProperty<Float> densityProperty;
	private ObjectProperty<String> densityPropertyAsString;
	private ObjectProperty<Float> heatCapacityProperty;
	private ObjectProperty<String> heatCapacityPropertyAsString;
	private ObjectProperty<Float> quantityProperty;
	private ObjectProperty<String> quantityPropertyAsString;
	private ObjectProperty<Float> lengthProperty;
	private ObjectProperty<String> lengthPropertyAsString;
	private ObjectProperty<Float> widthProperty;
	private ObjectProperty<String> widthPropertyAsString;
	private ObjectProperty<Float> thicknessProperty;
	private ObjectProperty<String> thicknessPropertyAsString;
	/**
	 * Weight has no text mirror, unlike the other float values, so it is edited through
	 * weightProperty directly.
	 */
	private ObjectProperty<Float> weightProperty;
	private ObjectProperty<Float> thermalCondProperty;
	private ObjectProperty<String> thermalCondPropertyAsString;
	private ObjectProperty<Float> woodRatioProperty;
	private ObjectProperty<String> woodRatioPropertyAsString;
	private ObjectProperty<Float> bsRatioProperty;
	private ObjectProperty<String> bsRatioPropertyAsString;
	private ObjectProperty<Float> averageMuProperty;
	private ObjectProperty<String> averageMuPropertyAsString;

	public EditingUserMaterial(UserMaterial userMaterial) {
		this.userMaterial = userMaterial;

		this.labelProperty = new SimpleStringProperty(userMaterial.getLabel());
		this.authorProperty = new SimpleStringProperty(userMaterial.getAuthor());
		this.commentProperty = new SimpleStringProperty(userMaterial.getComment());
		this.declarantProperty = new SimpleStringProperty(userMaterial.getDeclarants());
		this.descriptionProperty = new SimpleStringProperty(userMaterial.getDescription());
		this.idFdesIniesProperty = new SimpleStringProperty(userMaterial.getIdFdesInies());
		// The sources keep the order of the material's map; missing pairs start empty.
		List<Map.Entry<String, String>> sources = new ArrayList<>();
		// A null sources map leaves all five pairs empty. Only the first SOURCE_COUNT entries are
		// taken, so for a material with more sources only five are shown, and only those five are
		// written back on save.
		if (userMaterial.getSources() != null) {
			sources.addAll(userMaterial.getSources().entrySet());
		}
		for (int i = 0; i < SOURCE_COUNT; i++) {
			// For a map with two entries, pairs 0 and 1 take them in the map's iteration order,
			// and pairs 2 to 4 start with a null id and link.
			Map.Entry<String, String> source = (i < sources.size()) ? sources.get(i) : null;
			this.sourceIdProperties.add(new SimpleStringProperty(source != null ? source.getKey() : null));
			this.sourceLinkProperties.add(new SimpleStringProperty(source != null ? source.getValue() : null));
		}
		this.airRatingProperty = new SimpleStringProperty(userMaterial.getAirRating());
		this.countryProperty = new SimpleStringProperty(userMaterial.getCountryCode());
		this.workpackageCodeProperty = new SimpleStringProperty(userMaterial.getWorkpackageCode());
		this.unitProperty = new SimpleStringProperty(userMaterial.getUnit());
		E_EnvDeclScope envDeclScope = userMaterial.getEnvDeclScope();
		// The scope is kept as its int value, or null when the material has no scope.
		this.envDeclarationTypeProperty = new SimpleObjectProperty<Number>(envDeclScope != null ? envDeclScope.getIntValue() : null);
		this.lcaFamilyCodeProperty = new SimpleObjectProperty<Number>(userMaterial.getNormeId());
		this.verifiedProperty = new SimpleBooleanProperty(userMaterial.getVerified());
		this.nativeMapProperty = new SimpleObjectProperty<Map<String, Map<String, Float>>>(userMaterial.getNativeMap());

		this.typicalLifeTimeProperty = new SimpleObjectProperty<Integer>(userMaterial.getTypicalLifeDuration());
		this.typicalLifeTimePropertyAsString = new SimpleObjectProperty<String>();
		// bindBidirectional first sets the text from the Integer, so the text starts as the
		// material's life time; for example, 50 gives "50" and null gives empty text.
		Bindings.bindBidirectional(this.typicalLifeTimePropertyAsString, this.typicalLifeTimeProperty, new IntegerStringConverter());
		this.densityProperty = new SimpleObjectProperty<Float>(userMaterial.getAverageDensity());
		// Each float gets its own mirror and converter; the mirror must be built after its float
		// property is set, because asString reads the float for the initial text.
		this.densityPropertyAsString = asString(this.densityProperty);
		this.heatCapacityProperty = new SimpleObjectProperty<Float>(userMaterial.getSpecificHeatCapacity());
		this.heatCapacityPropertyAsString = asString(this.heatCapacityProperty);
		this.quantityProperty = new SimpleObjectProperty<Float>(userMaterial.getQuantity());
		this.quantityPropertyAsString = asString(this.quantityProperty);
		this.lengthProperty = new SimpleObjectProperty<Float>(userMaterial.getLength());
		this.lengthPropertyAsString = asString(this.lengthProperty);
		this.widthProperty = new SimpleObjectProperty<Float>(userMaterial.getWidth());
		this.widthPropertyAsString = asString(this.widthProperty);
		this.thicknessProperty = new SimpleObjectProperty<Float>(userMaterial.getThickness());
		this.thicknessPropertyAsString = asString(this.thicknessProperty);
		this.weightProperty = new SimpleObjectProperty<Float>(userMaterial.getWeight());
		this.thermalCondProperty = new SimpleObjectProperty<Float>(userMaterial.getThermalConductivity());
		this.thermalCondPropertyAsString = asString(this.thermalCondProperty);
		this.woodRatioProperty = new SimpleObjectProperty<Float>(userMaterial.getWoodRatio());
		this.woodRatioPropertyAsString = asString(this.woodRatioProperty);
		this.bsRatioProperty = new SimpleObjectProperty<Float>(userMaterial.getBsRatio());
		this.bsRatioPropertyAsString = asString(this.bsRatioProperty);
		this.averageMuProperty = new SimpleObjectProperty<Float>(userMaterial.getAverageMu());
		this.averageMuPropertyAsString = asString(this.averageMuProperty);
	}

	/**
	 * The text sets the value; the value does not rewrite the text, since the pane sets the value
	 * itself from the same field while the user types ("1" would become "1.0" under the caret).
	 */
	private static ObjectProperty<String> asString(ObjectProperty<Float> floatProperty) {
		// The initial text comes from the current value: null gives empty text and 2.5f gives
		// "2.5".
		FloatStringConverter converter = new FloatStringConverter();
		ObjectProperty<String> stringProperty = new SimpleObjectProperty<String>(converter.toString(floatProperty.get()));
		// Each new text is parsed: "3.75" sets 3.75f, empty or blank text sets null, and
		// unreadable text such as "3,75" or "3.7x" keeps the value it had.
		stringProperty.addListener((observable, oldText, newText) -> floatProperty.set(toFloat(converter, newText, floatProperty.get())));
		return stringProperty;
	}

	/**
	 * Only NumberFormatException is caught, which is what Float.valueOf throws for unreadable
	 * text; the fallback is the caller's current value, so a half-typed number leaves the value as
	 * it was instead of clearing it.
	 */
	private static Float toFloat(FloatStringConverter converter, String text, Float valueIfUnreadable) {
		try {
			return converter.fromString(text);
		} catch (NumberFormatException e) {
			return valueIfUnreadable;
		}
	}

	/**
	 * Writes the edited values back into the embedded material, the environmental impacts being
	 * taken from the cells of the given LCA grid.
	 */
	public void fillEmbeddedUserMaterial(LcaTableView lcaTableView) {
		// Values are written as they stand, so a numeric field cleared in the editor writes null
		// into the material.
		userMaterial.setLabel(labelProperty.get());
		userMaterial.setAuthor(authorProperty.get());
		userMaterial.setComment(commentProperty.get());
		userMaterial.setDeclarants(declarantProperty.get());
		userMaterial.setDescription(descriptionProperty.get());
		userMaterial.setIdFdesInies(idFdesIniesProperty.get());
		// The material must have a sources map here. It is emptied, then refilled in index order
		// from the pairs whose id is not blank, each id untrimmed and passed to putSource with the
		// link beside it, even a null link. For example, an id of "  " is dropped with its link,
		// while id "A" with no link is still passed on.
		userMaterial.getSources().clear();
		for (int i = 0; i < SOURCE_COUNT; i++) {
			String sourceId = sourceIdProperties.get(i).get();
			if (sourceId != null && sourceId.trim().length() > 0) {
				userMaterial.putSource(sourceId, sourceLinkProperties.get(i).get());
			}
		}
		userMaterial.setAirRating(airRatingProperty.get());
		userMaterial.setCountryCode(countryProperty.get());
		userMaterial.setWorkpackageCode(workpackageCodeProperty.get());
		userMaterial.setUnit(unitProperty.get());
		// A null type leaves the material's scope as it was, while a null family code is written
		// through as null.
		if (getEnvDeclarationType() != null) {
			userMaterial.setEnvDeclScope(getEnvDeclarationType());
		}
		userMaterial.setNormeId(getLcaFamilyCode());
		userMaterial.setVerified(verifiedProperty.get());
		userMaterial.setTypicalLifeDuration(typicalLifeTimeProperty.get());
		userMaterial.setAverageDensity(densityProperty.get());
		userMaterial.setSpecificHeatCapacity(heatCapacityProperty.get());
		userMaterial.setQuantity(quantityProperty.get());
		userMaterial.setLength(lengthProperty.get());
		userMaterial.setWidth(widthProperty.get());
		userMaterial.setThickness(thicknessProperty.get());
		userMaterial.setWeight(weightProperty.get());
		userMaterial.setThermalConductivity(thermalCondProperty.get());
		userMaterial.setWoodRatio(woodRatioProperty.get());
		userMaterial.setBsRatio(bsRatioProperty.get());
		userMaterial.setAverageMu(averageMuProperty.get());

		// The grid fills only phases that already have a map, so every phase gets an empty one.
		Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap = new LinkedHashMap<>();
		// Every INIES phase gets an empty map, in getAllIniesPhases order, before the grid writes
		// its cell values into them.
		for (LcaPhase lcaPhase : LcaPhase.getAllIniesPhases()) {
			indicatorGroupMap.put(lcaPhase, new LinkedHashMap<>());
		}
		lcaTableView.fillIndicatorGroupMapWithCellValues(indicatorGroupMap);
		// The two build steps run in this order on the filled map, the second also given 1.0F; the
		// native map is read back only after both have run.
		userMaterial.init_buildRawLcaValues_step_1(indicatorGroupMap);
		userMaterial.init_buildRawLcaValues_step_2(indicatorGroupMap, 1.0F);
		// Published after the rebuild so the property holds the material's current native map.
		nativeMapProperty.set(userMaterial.getNativeMap());

		// Stamped last with the local date and time, once every value has been written.
		userMaterial.setModificationDate(LocalDateTime.now());
	}

	/**
	 * Gives the material itself, which holds the edited values only after fillEmbeddedUserMaterial
	 * has run.
	 */
	public UserMaterial getEmbeddedUserMaterial() {
		return userMaterial;
	}

	/**
	 * Delegates to the material, so the copy keeps the material's identity while it is being
	 * edited.
	 */
	public CoUniqueId getUniqueId() {
		return userMaterial.getUniqueId();
	}

	@Override
	public boolean isReadOnly() {
		// Read-only state belongs to the material, not to this copy.
		return userMaterial.isReadOnly();
	}

	@Override
	public String getLabel() {
		// Returns the edited label, which may differ from the material's label until it is saved.
		return labelProperty.get();
	}

	@Override
	public String getComment() {
		// Returns the edited comment, not the material's.
		return commentProperty.get();
	}

	public String getDescription() {
		return descriptionProperty.get();
	}

	public String getAirRating() {
		return airRatingProperty.get();
	}

	public String getCountryCode() {
		return countryProperty.get();
	}

	public String getWorkpackageCode() {
		return workpackageCodeProperty.get();
	}

	public String getUnit() {
		return unitProperty.get();
	}

	/**
	 * Converts whatever Number the property holds with intValue: 3L gives 3, 2.7 gives 2, and null
	 * gives null.
	 */
	public Integer getEnvDeclarationType() {
		Number number = envDeclarationTypeProperty.get();
		return (number != null) ? number.intValue() : null;
	}

	public Integer getLcaFamilyCode() {
		Number number = lcaFamilyCodeProperty.get();
		return (number != null) ? number.intValue() : null;
	}

	public Integer getTypicalLifeTime() {
		return typicalLifeTimeProperty.get();
	}

	/**
	 * Despite its name, this returns the float value rather than the property; densityProperty()
	 * gives the property.
	 */
	public Float getDensityProperty() {
		return densityProperty.get();
	}

	public Float getHeatCapacityProperty() {
		return heatCapacityProperty.get();
	}

	public Float getQuantityProperty() {
		return quantityProperty.get();
	}

	public Float getLengthProperty() {
		return lengthProperty.get();
	}

	public Float getWidthProperty() {
		return widthProperty.get();
	}

	public Float getThicknessProperty() {
		return thicknessProperty.get();
	}

	public Float getWeightProperty() {
		return weightProperty.get();
	}

	public Float getThermalCond() {
		return thermalCondProperty.get();
	}

	public Float getWoodRatioProperty() {
		return woodRatioProperty.get();
	}

	public Float getBsRatioProperty() {
		return bsRatioProperty.get();
	}

	public Float getAverageMuProperty() {
		return averageMuProperty.get();
	}

	/**
	 * The fixed indexes 0 to 4 rely on the lists holding SOURCE_COUNT entries; a smaller
	 * SOURCE_COUNT would make the higher indexes throw IndexOutOfBoundsException.
	 */
	public String getSourceId_0() {
		return sourceIdProperties.get(0).get();
	}

	public String getSourceId_1() {
		return sourceIdProperties.get(1).get();
	}

	public String getSourceId_2() {
		return sourceIdProperties.get(2).get();
	}

	public String getSourceId_3() {
		return sourceIdProperties.get(3).get();
	}

	public String getSourceId_4() {
		return sourceIdProperties.get(4).get();
	}

	public String getSourceLink_0() {
		return sourceLinkProperties.get(0).get();
	}

	public String getSourceLink_1() {
		return sourceLinkProperties.get(1).get();
	}

	public String getSourceLink_2() {
		return sourceLinkProperties.get(2).get();
	}

	public String getSourceLink_3() {
		return sourceLinkProperties.get(3).get();
	}

	public String getSourceLink_4() {
		return sourceLinkProperties.get(4).get();
	}

	/**
	 * Returns the live property, so a control bound to it edits this copy directly.
	 */
	public StringProperty labelProperty() {
		return labelProperty;
	}

	public StringProperty authorProperty() {
		return authorProperty;
	}

	public StringProperty commentProperty() {
		return commentProperty;
	}

	public StringProperty declarantProperty() {
		return declarantProperty;
	}

	public StringProperty descriptionProperty() {
		return descriptionProperty;
	}

	public StringProperty idFdesIniesProperty() {
		return idFdesIniesProperty;
	}

	/**
	 * Returns the same object as entry 0 of sourceIdProperties, so a control bound here and
	 * getSourceId_0 always see one value.
	 */
	public StringProperty sourceId_0_Property() {
		return sourceIdProperties.get(0);
	}

	public StringProperty sourceId_1_Property() {
		return sourceIdProperties.get(1);
	}

	public StringProperty sourceId_2_Property() {
		return sourceIdProperties.get(2);
	}

	public StringProperty sourceId_3_Property() {
		return sourceIdProperties.get(3);
	}

	public StringProperty sourceId_4_Property() {
		return sourceIdProperties.get(4);
	}

	public StringProperty sourceLink_0_Property() {
		return sourceLinkProperties.get(0);
	}

	public StringProperty sourceLink_1_Property() {
		return sourceLinkProperties.get(1);
	}

	public StringProperty sourceLink_2_Property() {
		return sourceLinkProperties.get(2);
	}

	public StringProperty sourceLink_3_Property() {
		return sourceLinkProperties.get(3);
	}

	public StringProperty sourceLink_4_Property() {
		return sourceLinkProperties.get(4);
	}

	public StringProperty airRatingProperty() {
		return airRatingProperty;
	}

	public StringProperty countryProperty() {
		return countryProperty;
	}

	public StringProperty workpackageCodeProperty() {
		return workpackageCodeProperty;
	}

	public StringProperty unitProperty() {
		return unitProperty;
	}

	public ObjectProperty<Number> envDeclarationTypeProperty() {
		return envDeclarationTypeProperty;
	}

	public ObjectProperty<Number> lcaFamilyCodeProperty() {
		return lcaFamilyCodeProperty;
	}

	public BooleanProperty verifiedProperty() {
		return verifiedProperty;
	}

	public ObjectProperty<Map<String, Map<String, Float>>> nativeMapProperty() {
		return nativeMapProperty;
	}

	public ObjectProperty<Integer> typicalLifeTimeProperty() {
		return typicalLifeTimeProperty;
	}

	public ObjectProperty<String> typicalLifeTimePropertyAsString() {
		return typicalLifeTimePropertyAsString;
	}

	public ObjectProperty<Float> densityProperty() {
		return densityProperty;
	}

	/**
	 * Binding a text field to this mirror changes densityProperty through the listener that
	 * asString installs.
	 */
	public ObjectProperty<String> densityPropertyAsString() {
		return densityPropertyAsString;
	}

	public ObjectProperty<Float> heatCapacityProperty() {
		return heatCapacityProperty;
	}

	public ObjectProperty<String> heatCapacityPropertyAsString() {
		return heatCapacityPropertyAsString;
	}

	public ObjectProperty<Float> quantityProperty() {
		return quantityProperty;
	}

	public ObjectProperty<String> quantityPropertyAsString() {
		return quantityPropertyAsString;
	}

	public ObjectProperty<Float> lengthProperty() {
		return lengthProperty;
	}

	public ObjectProperty<String> lengthPropertyAsString() {
		return lengthPropertyAsString;
	}

	public ObjectProperty<Float> widthProperty() {
		return widthProperty;
	}

	public ObjectProperty<String> widthPropertyAsString() {
		return widthPropertyAsString;
	}

	public ObjectProperty<Float> thicknessProperty() {
		return thicknessProperty;
	}

	public ObjectProperty<String> thicknessPropertyAsString() {
		return thicknessPropertyAsString;
	}

	public ObjectProperty<Float> weightProperty() {
		return weightProperty;
	}

	public ObjectProperty<Float> thermalCondProperty() {
		return thermalCondProperty;
	}

	public ObjectProperty<String> thermalCondPropertyAsString() {
		return thermalCondPropertyAsString;
	}

	public ObjectProperty<Float> woodRatioProperty() {
		return woodRatioProperty;
	}

	public ObjectProperty<String> woodRatioPropertyAsString() {
		return woodRatioPropertyAsString;
	}

	public ObjectProperty<Float> bsRatioProperty() {
		return bsRatioProperty;
	}

	public ObjectProperty<String> bsRatioPropertyAsString() {
		return bsRatioPropertyAsString;
	}

	public ObjectProperty<Float> averageMuProperty() {
		return averageMuProperty;
	}

	public ObjectProperty<String> averageMuPropertyAsString() {
		return averageMuPropertyAsString;
	}
}
