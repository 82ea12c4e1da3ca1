/*
 * Wraps one library component (ILiComponent) as a tree of JavaFX properties for an editing view.
 * The constructor copies the model's values into editable properties and recursively wraps each
 * model sub-component as a child EditingComponent whose parent is this one. Derived values such as
 * thickness, U, R, volumes, weights, bio-carbon and prices are FloatBindings, built lazily on the
 * first call to their accessor; each cumulated variant combines its own value with the same
 * cumulated property of every child and rebinds when the child list changes. Structural edits
 * first check the owning building element type's read-only flag and report failures as ICoMsg
 * values, where null means success. fillNewModelObject works the other way, building a fresh
 * ILiComponent tree from the current property values.
 */
package com.vallarex.gui.model.edition;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUnitUtils;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoMsg.EMsgLevel;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiComponent;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.FloatBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;

/**
 * Implements IEditingComponentParent itself so that components can nest: another EditingComponent
 * can be this one's parent, and getPositionInBuildingEltType and isIntegrated treat that case
 * apart from a parent that is not a component.
 */
public class EditingComponent implements IEditingComponentParent {

	/**
	 * The wrapped library component, and the source every property below is seeded from once in
	 * the constructor. Property edits reach a model object through fillNewModelObject, which
	 * builds a new one; setWorkpackageCode is the one writer here that changes this object
	 * directly.
	 */
	ILiComponent modelObject = null;
	/**
	 * Owning building element type, shared by the whole tree because children built during
	 * initialisation receive the same reference; it decides isReadOnly, and setComponentAtPosition
	 * compares it by reference to refuse moves between owners.
	 */
	private EditingBuildingEltType owningEditingBuildingEltType;
	/**
	 * Direct container of this component, either another EditingComponent when nested or some
	 * other IEditingComponentParent; it stays null until setParent succeeds and is reset to null
	 * by removeComponent.
	 */
	private IEditingComponentParent parent;
	/**
	 * Ordered child components. The index in this list is the position used by addNewComponent,
	 * setComponentAtPosition, getPositionOf and the addComponent calls in fillNewModelObject, and
	 * every cumulated binding listens to this list.
	 */
	private ListProperty<EditingComponent> componentsProperty;
	private ListProperty<String> unitsProperty;
	/**
	 * Parsed form of phasesWeightChainProperty, keyed by phase; initPhasesWeightedMap builds it
	 * and putPhaseWeight keeps the string in step with it.
	 */
	private Map<LcaPhase, Float> phasesWeightedMap = null;
	
	private StringProperty unitProperty;
	private BooleanProperty layerProperty;
	private StringProperty quantityProperty;
	/**
	 * Corrected values stay boxed in ObjectProperty, so a null from the model survives the copy
	 * back in fillNewModelObject, unlike d1, d2, rsi and rse, which default to 0.
	 */
	private ObjectProperty<Integer> correctedLifeDurationProperty;
	private ObjectProperty<Float> correctedA4DistProperty;
	private ObjectProperty<Float> correctedC2RecyDistProperty;
	private ObjectProperty<Float> correctedC2RecoDistProperty;
	private ObjectProperty<Float> correctedC2ElimDistProperty;
	private StringProperty commentProperty;
	
	private StringProperty phasesWeightChainProperty;

	private FloatProperty d1Property;
	private FloatProperty d2Property;
	private FloatProperty rsiProperty;
	private FloatProperty rseProperty;
	private ObjectProperty<Integer> builtYearProperty;

	private StringProperty workpackageProperty;
	/**
	 * Price properties hold Number so that callers may set any numeric type; fillNewModelObject
	 * and the cumulated price bindings read them back through floatValue().
	 */
	ObjectProperty<Number> furnPriceProperty;
	ObjectProperty<Number> workPriceProperty;
	ObjectProperty<Number> sellPriceProperty;
	/**
	 * Unit price of the wrapped material at construction, 0 when there is no material or it has no
	 * price; priceProperty depends on it.
	 */
	private ObjectProperty<Number> priceUFProperty;
	
	public EditingComponent(EditingBuildingEltType owningEditingBuildingEltType, ILiMaterial material) {
		// Creates a fresh LiComponent under the owning type's model object for the given library
		// material, then delegates to the wrapping constructor; the equipment and service
		// constructors below do the same for their kinds.
		this(owningEditingBuildingEltType, new LiComponent(owningEditingBuildingEltType.getModelObject(), material));
	}

	public EditingComponent(EditingBuildingEltType owningEditingBuildingEltType, ILiEquipment equipment) {
		this(owningEditingBuildingEltType, new LiComponent(owningEditingBuildingEltType.getModelObject(), equipment));
	}

	public EditingComponent(EditingBuildingEltType owningEditingBuildingEltType, ILiService service) {
		this(owningEditingBuildingEltType, new LiComponent(owningEditingBuildingEltType.getModelObject(), service));
	}

	public EditingComponent(EditingBuildingEltType owningEditingBuildingEltType, ILiComponent component) {
		this.owningEditingBuildingEltType = owningEditingBuildingEltType;
		this.modelObject = component;
		// All properties are created here, so they exist before any lazy binding accessor reads
		// them.
		this.init_fillPropertiesFromComponent();
	}

	// extraction des propriétés du EditingComponent (JavaFX) depuis le Component existant
	private void init_fillPropertiesFromComponent() {
		// Copies each model value into a new property, replacing null boxed numbers and prices
		// with 0 and a null workpackage code with an empty string, then wraps each model
		// sub-component recursively. Any exception is only printed, so a failure part-way, such as
		// a malformed phase weight chain, leaves every property assigned after that point null.
		try {
			this.unitProperty = new SimpleStringProperty(modelObject.getUnit());

			// The allowed units are copied element by element into a new observable list, so
			// adding to or removing from this list leaves the model's own unit list as it was.
			this.unitsProperty = new SimpleListProperty<String>(FXCollections.observableArrayList());
			for (String unit : modelObject.getUnits()) {
				this.unitsProperty.add(unit);
			}
			this.layerProperty = new SimpleBooleanProperty(modelObject.isLayer());
			this.quantityProperty = new SimpleStringProperty(modelObject.getQuantity());
			this.correctedLifeDurationProperty = new SimpleObjectProperty<Integer>(modelObject.getCorrectedLifeDuration());
			this.correctedA4DistProperty = new SimpleObjectProperty<Float>(modelObject.getCorrectedA4Dist());
			this.correctedC2RecyDistProperty = new SimpleObjectProperty<Float>(modelObject.getCorrectedC2RecyDist());
			this.correctedC2RecoDistProperty = new SimpleObjectProperty<Float>(modelObject.getCorrectedC2RecoDist());
			this.correctedC2ElimDistProperty = new SimpleObjectProperty<Float>(modelObject.getCorrectedC2ElimDist());

			this.phasesWeightChainProperty = new SimpleStringProperty(modelObject.getPhasesWeightChain());
			// Must run after phasesWeightChainProperty exists, because it parses the same string
			// into phasesWeightedMap.
			this.initPhasesWeightedMap(phasesWeightChainProperty.getValue());
			
			this.commentProperty = new SimpleStringProperty(modelObject.getComment());
			
			String rse2eCode = "";
			if (modelObject.getWorkpackageCode() != null) {
				rse2eCode = modelObject.getWorkpackageCode();
			}
			this.workpackageProperty = new SimpleStringProperty(rse2eCode);

			
			// d1, d2, rsi and rse each default to 0 when the model returns null, because a
			// SimpleFloatProperty cannot hold null; fillNewModelObject therefore writes 0 rather
			// than null back for these fields.
			float d1 = 0;
			if (modelObject.getD1() != null) {
				d1 = modelObject.getD1();
			}
			this.d1Property = new SimpleFloatProperty(d1);

			float d2 = 0;
			if (modelObject.getD2() != null) {
				d2 = modelObject.getD2();
			}
			this.d2Property = new SimpleFloatProperty(d2);

			float rsi = 0;
			if (modelObject.getRsi() != null) {
				rsi = modelObject.getRsi();
			}
			this.rsiProperty = new SimpleFloatProperty(rsi);

			float rse = 0;
			if (modelObject.getRse() != null) {
				rse = modelObject.getRse();
			}
			this.rseProperty = new SimpleFloatProperty(rse);

			this.builtYearProperty = new SimpleObjectProperty<Integer>(modelObject.getBuiltYear());

			// The three prices are defaulted the same way and stored as Float inside
			// ObjectProperty<Number>.
			float furnPrice = 0;
			if (modelObject.getFurnPrice() != null) {
				furnPrice = modelObject.getFurnPrice();
			}
			this.furnPriceProperty = new SimpleObjectProperty<Number>(furnPrice);
			
			float workPrice = 0;
			if (modelObject.getWorkPrice() != null) {
				workPrice = modelObject.getWorkPrice();
			}
			this.workPriceProperty = new SimpleObjectProperty<Number>(workPrice);
			
			float sellPrice = 0;
			if (modelObject.getSellPrice() != null) {
				sellPrice = modelObject.getSellPrice();
			}
			this.sellPriceProperty = new SimpleObjectProperty<Number>(sellPrice);

			float priceUF = 0;
			// Both the material and its unit price must be non-null for the price to be used, so
			// equipment and service components always start with 0 here.
			if (modelObject.getMaterial()!= null && modelObject.getMaterial().getPriceUF() != null) {
				priceUF = modelObject.getMaterial().getPriceUF();
			}
			this.priceUFProperty = new SimpleObjectProperty<Number>(priceUF);
						
									
			// Children share this component's owning type. setParent(this) goes through
			// checkNotReadOnly, so when the owning type is read-only the child is still listed but
			// its parent link stays null.
			this.componentsProperty = new SimpleListProperty<EditingComponent>(FXCollections.observableArrayList());
			for (ILiComponent component : modelObject.getComponents()) {
				EditingComponent editingComponent = new EditingComponent(owningEditingBuildingEltType, component);
				componentsProperty.add(editingComponent);
				editingComponent.setParent(this);
			}
		} catch (Exception e) {
			System.out.println("Exception - init_fillPropertiesFromComponent:" + e);
		}
	}

	/**
	 * @return le modelObject de cet EditingComponent.
	 */
	public ILiComponent getModelObject() {
		return modelObject;
	}

	// ---------------------------------------------------------------------------------------------
	// fillNewModelObject
	// ---------------------------------------------------------------------------------------------

	public ILiComponent fillNewModelObject(ILiBuildingEltType owningBuildingEltType) {
		// Builds a brand-new ILiComponent attached to the given building element type from the
		// current property values, choosing which fields to copy by the kind returned by
		// getMatEqtSrv, then recursively rebuilds each child and inserts it at its list index.
		// Returns null when there is no material, equipment or service, and also when an exception
		// is caught, in which case the stack trace is printed.
		ILiComponent newComponent = null;
		try {
			// créer un nouveau modelObject avec éléments EN DUR de EditingComponent
			ILiMatEqtSrv matEqtSrv = this.getMatEqtSrv();

			if (matEqtSrv != null) {
				// Materials copy every editable field, including d1, d2, rsi, rse and the built
				// year.
				if (matEqtSrv instanceof ILiMaterial) {
					newComponent = new LiComponent(owningBuildingEltType, this.getMaterial());
					newComponent.setUnit(this.unitProperty.get());
					newComponent.setLayer(this.layerProperty.get());
					newComponent.setQuantity(this.quantityProperty.get());
					newComponent.setCorrectedLifeDuration(this.correctedLifeDurationProperty.get());
					newComponent.setCorrectedA4Dist(this.correctedA4DistProperty.get());
					newComponent.setCorrectedC2RecyDist(this.correctedC2RecyDistProperty.get());
					newComponent.setCorrectedC2RecoDist(this.correctedC2RecoDistProperty.get());
					newComponent.setCorrectedC2ElimDist(this.correctedC2ElimDistProperty.get());
					newComponent.setComment(this.commentProperty.get());
					newComponent.setPhasesWeightChain(this.phasesWeightChainProperty.get());
				
					newComponent.setD1(this.d1Property.get());
					newComponent.setD2(this.d2Property.get());
					newComponent.setRsi(this.rsiProperty.get());
					newComponent.setRse(this.rseProperty.get());
					newComponent.setBuiltYear(this.builtYearProperty.get());
				} else if (matEqtSrv instanceof ILiEquipment) {
					// Equipment copies the same fields as a material except d1, d2, rsi and rse.
					newComponent = new LiComponent(owningBuildingEltType, this.getEquipment());
					newComponent.setUnit(this.unitProperty.get());
					newComponent.setLayer(this.layerProperty.get());
					newComponent.setQuantity(this.quantityProperty.get());
					newComponent.setCorrectedLifeDuration(this.correctedLifeDurationProperty.get());
					newComponent.setCorrectedA4Dist(this.correctedA4DistProperty.get());
					newComponent.setCorrectedC2RecyDist(this.correctedC2RecyDistProperty.get());
					newComponent.setCorrectedC2RecoDist(this.correctedC2RecoDistProperty.get());
					newComponent.setCorrectedC2ElimDist(this.correctedC2ElimDistProperty.get());
					newComponent.setComment(this.commentProperty.get());
					newComponent.setPhasesWeightChain(this.phasesWeightChainProperty.get());
					newComponent.setBuiltYear(this.builtYearProperty.get());
				} else if (matEqtSrv instanceof ILiService) {
					// Services copy only unit, layer, quantity, comment and phase weight chain;
					// the corrected life duration, corrected distances and built year are not
					// copied.
					newComponent = new LiComponent(owningBuildingEltType, this.getService());
					newComponent.setUnit(this.unitProperty.get());
					newComponent.setLayer(this.layerProperty.get());
					newComponent.setQuantity(this.quantityProperty.get());
					newComponent.setComment(this.commentProperty.get());
					newComponent.setPhasesWeightChain(this.phasesWeightChainProperty.get());
				}
				
				// The workpackage code and the three prices are copied for every kind, and a null
				// price is skipped rather than written; priceUFProperty is not copied.
				if (newComponent != null) {
					newComponent.setWorkpackageCode(this.workpackageProperty.get());
					
					Number mp = this.furnPriceProperty.get();
					if (mp != null) {
						newComponent.setFurnPrice(mp.floatValue());
					}
					
					Number wp = this.workPriceProperty.get();
					if (wp != null) {
						newComponent.setWorkPrice(wp.floatValue());
					}

					Number sp = this.sellPriceProperty.get();
					if (sp != null) {
						newComponent.setSellPrice(sp.floatValue());
					}
				}

				// ajout des sous-composants
				int pos = 0;
				// pos advances once for every entry of the child list, including skipped ones, so
				// each rebuilt child is inserted at the same index it has here; a child whose
				// rebuild returns null is only logged.
				for (EditingComponent editingComponent : this.componentsProperty()) {
					if (editingComponent != null && editingComponent.fillNewModelObject(owningBuildingEltType) != null) {
						ILiComponent component = editingComponent.fillNewModelObject(owningBuildingEltType);
						if (component != null) {
							// addComponent reports problems as a message rather than an exception;
							// such a message is printed and the loop goes on with the next child.
							ICoMsg msg = newComponent.addComponent(component, pos);
							if (msg != null) {
								System.out.println("MSG addComponent to component: " + msg.getText());
							}
						}
					} else {
						System.out.println("EditingComponent - fillNewModelObject pos: " + pos + " editingComponent null into : " + owningBuildingEltType.getLabel());
					}
					pos++;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception EditingComponent - fillNewModelObject:");
			e.printStackTrace();
		}
		return newComponent;

	}

	public String getLabel() {
		// Label precedence is material, then equipment, then service, the same order as
		// getMatEqtSrv; when none is set, a localized warning text is returned instead of null.
		if (modelObject.getMaterial() != null) {
			return modelObject.getMaterial().getLabel();
		}
		if (modelObject.getEquipment() != null) {
			return modelObject.getEquipment().getLabel();
		}
		if (modelObject.getService() != null) {
			return modelObject.getService().getLabel();
		}
		return CoconResources.getString("EditingComponent.warningMessage.ghostModelObject"); // on ne doit pas arriver ici normalement
	}

	public ILiMaterial getMaterial() {
		return modelObject.getMaterial();
	}

	public ILiEquipment getEquipment() {
		return modelObject.getEquipment();
	}

	public ILiService getService() {
		return modelObject.getService();
	}

	public ILiMatEqtSrv getMatEqtSrv() {
		// Returns the first non-null of material, equipment and service in that order, or null
		// when the model object is null or holds none of them; fillNewModelObject and
		// containsPlaceholder branch on this result.
		if ((modelObject != null) && (modelObject instanceof ILiComponent)) {
			if (modelObject.getMaterial() != null) {
				return modelObject.getMaterial();
			} else if (modelObject.getEquipment() != null) {
				return modelObject.getEquipment();
			} else if (modelObject.getService() != null) {
				return modelObject.getService();
			}
		}
		return null;
	}

	public boolean isReadOnly() {
		// A component without an owning type is treated as editable.
		return owningEditingBuildingEltType != null ? owningEditingBuildingEltType.isReadOnly() : false;
	}

	protected ICoMsg checkNotReadOnly() {
		// Shared guard for every structural change: it returns an ERROR message naming this class
		// and label when the owning type is read-only, and null when the caller may go ahead.
		if (this.isReadOnly()) {
			String m = CoconResources.getString("EditingComponent.readOnlyComponent.errorMsg") + " | " + this.getClass().getSimpleName() + " | " + this.getLabel();
			return new CoMsg(EMsgLevel.ERROR, m);
		}
		return null;
	}

	public EditingBuildingEltType getOwningBuildingEltType() {
		return owningEditingBuildingEltType;
	}

	public CoUniqueId getOwningBuildingEltTypeUniqueId() {
		// Null when there is no owning type.
		return owningEditingBuildingEltType != null ? owningEditingBuildingEltType.getUniqueId() : null;
	}

	/**
	 * init parent
	 */
	public ICoMsg setParent(IEditingComponentParent parent) {
		// The parent changes only when the owning type is not read-only. The result is null on
		// success, and callers such as removeComponent and setComponentAtPosition stop on a
		// non-null result.
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg == null)
			this.parent = parent;
		return processMsg;
	}

	@Override
	public IEditingComponentParent getParent() {
		return parent;
	}

	public int getPositionInParent() {
		IEditingComponentParent parent = getParent();
		// Returns -1 when there is no parent or the parent does not list this component.
		return parent != null ? parent.getPositionOf(this) : -1;
	}

	public String getPositionInBuildingEltType() {
		IEditingComponentParent parent = getParent();
		// Gives a path of at most two levels. A component at index 0 inside a child that sits at
		// index 2 gives "2-0", a top-level component at index 3 gives "3", and a parentless one
		// gives "-1"; deeper nesting still shows only the parent's index and this component's own
		// index.
		if (parent == null) {
			return "-1";

		} else if (parent instanceof EditingComponent) {
			return ((EditingComponent) parent).getPositionInParent() + "-" + this.getPositionInParent();
		} else {
			return "" + getPositionInParent();
		}
	}

	public StringProperty unitProperty() {
		return unitProperty;
	}

	public ListProperty<String> unitsProperty() {
		return unitsProperty;
	}

	public BooleanProperty layerProperty() {
		return layerProperty;
	}

	public StringProperty quantityProperty() {
		return quantityProperty;
	}

	public ObjectProperty<Integer> correctedLifeDurationProperty() {
		return correctedLifeDurationProperty;
	}

	public ObjectProperty<Float> correctedA4DistProperty() {
		return correctedA4DistProperty;
	}

	public ObjectProperty<Float> correctedC2RecyDistProperty() {
		return correctedC2RecyDistProperty;
	}

	public ObjectProperty<Float> correctedC2RecoDistProperty() {
		return correctedC2RecoDistProperty;
	}

	public ObjectProperty<Float> correctedC2ElimDistProperty() {
		return correctedC2ElimDistProperty;
	}

	public StringProperty commentProperty() {
		return commentProperty;
	}

	public StringProperty phasesWeightChainProperty() {
		return phasesWeightChainProperty;
	}

	public FloatProperty d1Property() {
		return d1Property;
	}

	public FloatProperty d2Property() {
		return d2Property;
	}

	public FloatProperty rsiProperty() {
		return rsiProperty;
	}

	public FloatProperty rseProperty() {
		return rseProperty;
	}

	public ObjectProperty<Integer> builtYearProperty() {
		return builtYearProperty;
	}

	public StringProperty rs2eWorkpackageProperty() {
		return workpackageProperty;
	}

	public ObjectProperty<Number> furnPriceProperty() {
		return furnPriceProperty;
	}
	
	/**
	 * Writes the furn price from a Float. A null value makes the property null, which the
	 * cumulated furn price binding treats as 0 and fillNewModelObject skips.
	 */
	public void setFurnPriceProperty (Float value) {
		furnPriceProperty.setValue(value);
	}
	
	public ObjectProperty<Number> workPriceProperty() {
		return workPriceProperty;
	}
	
	public ObjectProperty<Number> sellPriceProperty() {
		return sellPriceProperty;
	}
	
	public ObjectProperty<Number> priceUFProperty() {
		return priceUFProperty;
	}

	// -------------------------------------
	// thickness

	private FloatProperty metricProperty = null;

	/**
	 * Lazily creates a property bound to a binding on unit and quantity. For a material, the value
	 * is the metric thickness derived from the material's thickness; for equipment and services,
	 * the same property carries the converted quantity from LiComponent's quantity helpers. A
	 * missing input, a null result, or a component with none of the three gives 0.
	 */
	public FloatProperty metricThicknessProperty() {
		if (this.metricProperty == null) {
			FloatBinding widthBinding = new FloatBinding() {
				{
					super.bind(unitProperty());
					super.bind(quantityProperty());
				}

				@Override
				protected float computeValue() {
					String unit = unitProperty().get();
					String quantity = quantityProperty().get();

					if (modelObject.getMaterial() != null) { // ILiMaterial
						Float materialThickness = modelObject.getMaterial().getThickness();
						if (materialThickness != null) {
							Float f = CoUnitUtils.computeMetricThickness(unit, quantity, materialThickness);
							if (f != null) {
								return f;
							}
						}
						return 0;

					} else if (modelObject.getEquipment() != null) { // ILiEquipment
						Float equipmentQuantity = modelObject.getEquipment().getQuantity();
						if (equipmentQuantity != null) {
							Float f = LiComponent.computeEquipmentQuantity(unit, quantity, equipmentQuantity);
							if (f != null) {
								return f;
							}
						}
						return 0;

					} else if (modelObject.getService() != null) { // ILiService
						Float serviceQuantity = modelObject.getService().getQuantity();
						if (serviceQuantity != null) {
							Float f = LiComponent.computeServiceQuantity(unit, quantity, serviceQuantity);
							if (f != null) {
								return f;
							}
						}
						return 0;
					}

					return 0;
				}
			};
			this.metricProperty = new SimpleFloatProperty();
			// The binding is wrapped in a SimpleFloatProperty so that callers receive a
			// FloatProperty; because that property is bound, setting it directly throws.
			this.metricProperty.bind(widthBinding);
		}
		return metricProperty;
	}
	
	// -------------------------------------
	// U
	// concerne uniquement les matériaux
	
	private FloatProperty uProperty = null;

	/**
	 * U applies to materials only. When the library material has a thermal resistance r, U is 1/r
	 * (r = 2 gives 0.5) whatever the thickness or layer flag; otherwise LiComponent.computeU works
	 * from the layer flag, metric thickness and conductivity. Other components give 0. Calling
	 * this also creates metricThicknessProperty, because the binding depends on it.
	 */
	public FloatProperty uProperty() {
		if (this.uProperty == null) {
			FloatBinding uBinding = new FloatBinding() {
				{
					super.bind(layerProperty());
					super.bind(metricThicknessProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject.getMaterial() != null) { // ILiMaterial
						Float r = modelObject.getMaterial().getThermalResistance();
						if (r != null) {
							return 1/r;
						}
						boolean layer = layerProperty().get();
						float thickness = metricThicknessProperty().get();
						Float materialTC = modelObject.getMaterial().getThermalConductivity();
						return LiComponent.computeU(layer, thickness, materialTC);
					} else {
						return 0;
					}
				}
			};
			uBinding.addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				}
			});

			this.uProperty = new SimpleFloatProperty();
			this.uProperty.bind(uBinding);
			this.uProperty.addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				}
			});
		}
		return uProperty;
	}
	
	// -------------------------------------
	// Heat delay
	// concerne uniquement les matériaux

	private FloatProperty heatDelayProperty = null;
	
	/**
	 * Computed only for a material whose layer flag is set: thickness, conductivity, density and
	 * specific heat feed LiComponent.computeHeatTransmissionDelay, and any other case gives 0. The
	 * binding recomputes only on layer or thickness changes, reading the material values afresh
	 * each time.
	 */
	public FloatProperty heatDelayProperty() {
		if (this.heatDelayProperty == null) {
			FloatBinding heatDelayBinding = new FloatBinding() {
				{
					super.bind(layerProperty());
					super.bind(metricThicknessProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject.getMaterial() != null) { // ILiMaterial
						ILiMaterial material = modelObject.getMaterial();
						if(layerProperty().get() && material != null) {
							Float thickness = metricThicknessProperty().get();
							Float cond = (material.getThermalConductivity());
							Float dens = (material.getAverageDensity());
							Float heatC = (material.getSpecificHeatCapacity());
							return new Float(LiComponent.computeHeatTransmissionDelay(cond,dens,heatC,thickness));
						}						
					}
					return 0;
				}
			};
			heatDelayBinding.addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				}
			});

			this.heatDelayProperty = new SimpleFloatProperty();
			this.heatDelayProperty.bind(heatDelayBinding);
			this.heatDelayProperty.addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				}
			});
		}
		return heatDelayProperty;
	}
		
	// -------------------------------------
	// Heat factor
	// concerne uniquement les matériaux

	private FloatProperty heatFactorProperty = null;
	public FloatProperty heatFactorProperty() {
		if (this.heatFactorProperty == null) {
			FloatBinding heatFactorBinding = new FloatBinding() {
				{
					super.bind(layerProperty());
					super.bind(metricThicknessProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject.getMaterial() != null) { // ILiMaterial
						ILiMaterial material = modelObject.getMaterial();
						if(layerProperty().get() && material != null) {
							Float thickness = metricThicknessProperty().get();
							Float cond = (material.getThermalConductivity());
							Float dens = (material.getAverageDensity());
							Float heatC = (material.getSpecificHeatCapacity());
							// The factor from LiComponent is multiplied by 100 before being
							// returned, so a factor of 0.25 appears as 25.
							return new Float(LiComponent.computeHeatTransmissionFactor(cond,dens,heatC,thickness)*100.0);
						}						
					}
					return 0;
				}
			};
			heatFactorBinding.addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				}
			});

			this.heatFactorProperty = new SimpleFloatProperty();
			this.heatFactorProperty.bind(heatFactorBinding);
			this.heatFactorProperty.addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				}
			});
		}
		return heatFactorProperty;
	}

	// -------------------------------------
	// R

	private FloatProperty rProperty = null;

	/**
	 * R follows U alone, so changes to layer, thickness, unit or quantity reach it through the
	 * chain from metricThicknessProperty to uProperty to this binding.
	 */
	public FloatProperty rProperty() {
		if (this.rProperty == null) {
			FloatBinding rBinding = new FloatBinding() {
				{
					super.bind(uProperty());
				}
				@Override
				protected float computeValue() {
					float u = uProperty().get();
					return LiComponent.computeR(u);
				}
			};

			this.rProperty = new SimpleFloatProperty();
			this.rProperty.bind(rBinding);
		}
		return rProperty;
	}

	// -------------------------------------
	// cumulatedR

	private FloatProperty cumulatedRProperty = null;

	/**
	 * Cumulated R is LiComponent.computeCumulatedR of this component's R and the sum of every
	 * child's cumulated R, so it recurses through the whole subtree, creating each child's binding
	 * on demand. The list listener binds to added children and unbinds removed ones, then
	 * invalidates, because adding or removing a child changes the sum even when no bound value
	 * changes. The other cumulated properties below follow the same pattern.
	 */
	public FloatProperty cumulatedRProperty() {
		if (this.cumulatedRProperty == null) {
			FloatBinding cumulatedRBinding = new FloatBinding() {
				{
					super.bind(rProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.cumulatedRProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							// One Change may hold several sub-changes, and a replacement reports
							// both added and removed items, so each sub-change is handled in turn.
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.cumulatedRProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.cumulatedRProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					float r = rProperty().get();
					float subComponentsCumulatedR = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedR += component.cumulatedRProperty().get();
					}
					return LiComponent.computeCumulatedR(r, subComponentsCumulatedR);
				}
			};
			this.cumulatedRProperty = new SimpleFloatProperty();
			this.cumulatedRProperty.bind(cumulatedRBinding);
		}
		return cumulatedRProperty;
	}

	// -------------------------------------
	// price

	private FloatProperty priceProperty = null;

	/**
	 * For a material, the price is the dated unit price scaled by this component's weight over the
	 * material's reference weight: unit price 10, component weight 50 and material weight 25 give
	 * 10 × 50 / 25 = 20. For equipment, it is the parsed quantity times the dated unit price. A
	 * missing input gives 0, and services always give 0. The dated price is looked up at the
	 * current time on each recomputation.
	 */
	public FloatProperty priceProperty() {
		if (this.priceProperty == null) {
			FloatBinding priceBinding = new FloatBinding() {
				{
					// Only real volume and priceUF are dependencies. Quantity edits still arrive,
					// because apparentVolumeProperty binds unit and quantity for every kind of
					// component and feeds realVolumeProperty.
					super.bind(realVolumeProperty());
					super.bind(priceUFProperty());
				}
				@Override
				protected float computeValue() {
					Float componentWeight = 0f;
					if (modelObject != null) {
						ILiMaterial modelMaterial = modelObject.getMaterial();
						ILiEquipment modelEquipment = modelObject.getEquipment();

						if (modelMaterial != null) {
							Float weight = modelMaterial.getWeight();
							Float priceUFUpdated = modelMaterial.getPriceUFUpdated(LocalDateTime.now());
							float componentWeight1 = weightProperty().get();
							
							if ((weight != null) && (priceUFUpdated != null)) {
								componentWeight = priceUFUpdated * componentWeight1 /weight;
								return componentWeight;
							}

						} else if (modelEquipment != null) {
							// An empty or non-numeric quantity string gives a null quantity
							// here. The same holds in cbBioProperty and weightProperty.
							Float componentQty = parseQuantity(quantityProperty.get());
							Float priceUFUpdated = modelEquipment.getPriceUFUpdated(LocalDateTime.now());
							if ((componentQty != null) && (priceUFUpdated != null)) {
								componentWeight = priceUFUpdated * componentQty;
								return componentWeight;
							}
						}
					}
					return 0f;
				}
			};
			this.priceProperty = new SimpleFloatProperty();
			this.priceProperty.bind(priceBinding);
		}
		return priceProperty;
	}
	
	// -------------------------------------
	// cumulatedPrice

	private FloatProperty cumulatedPriceProperty = null;

	/**
	 * Applies the same recursive sum as cumulatedRProperty to priceProperty, combined through
	 * LiComponent.computeCumulatedPrice.
	 */
	public FloatProperty cumulatedPriceProperty() {
		if (this.cumulatedPriceProperty == null) {
			FloatBinding cumulatedWeightBinding = new FloatBinding() {
				{
					super.bind(priceProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.cumulatedPriceProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.cumulatedPriceProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.cumulatedPriceProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					Float price = priceProperty().get();
					float subComponentsCumulatedPrice = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedPrice += component.cumulatedPriceProperty().get();
					}
					return LiComponent.computeCumulatedPrice(price, subComponentsCumulatedPrice);
				}
			};
			this.cumulatedPriceProperty = new SimpleFloatProperty();
			this.cumulatedPriceProperty.bind(cumulatedWeightBinding);
		}
		return cumulatedPriceProperty;
	}

	// -------------------------------------
	// a4Tkm

	private FloatProperty a4TkmProperty = null;

	/**
	 * The value comes from the model object's own computeCumulatedA4Tkm, not from the JavaFX
	 * properties; it is 0 without a model object. The binding recomputes only when
	 * correctedA4DistProperty changes.
	 */
	public FloatProperty a4TkmProperty() {
		if (this.a4TkmProperty == null) {
			FloatBinding a4TkmBinding = new FloatBinding() {
				{
					super.bind(correctedA4DistProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject != null) {
						return modelObject.computeCumulatedA4Tkm();						
					}
					return 0;
				}
			};
			this.a4TkmProperty = new SimpleFloatProperty();
			this.a4TkmProperty.bind(a4TkmBinding);
		}
		return a4TkmProperty;
	}

	// -------------------------------------
	// cumulatedA4Tkm

	private FloatProperty cumulatedA4TkmProperty = null;

	/**
	 * Adds every child's cumulated A4 tkm to this component's a4Tkm through
	 * LiComponent.computeCumulatedA4Tkm, rebinding on child list changes as cumulatedRProperty
	 * does.
	 */
	public FloatProperty cumulatedA4TkmProperty() {
		if (this.cumulatedA4TkmProperty == null) {
			FloatBinding cumulatedA4TkmBinding = new FloatBinding() {
				{
					super.bind(a4TkmProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.cumulatedA4TkmProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.cumulatedA4TkmProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.cumulatedA4TkmProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					Float a4Tkm = a4TkmProperty().get();
					float subComponentsCumulatedA4Tkm = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedA4Tkm += component.cumulatedA4TkmProperty().get();
					}
					return LiComponent.computeCumulatedA4Tkm(a4Tkm, subComponentsCumulatedA4Tkm);
				}
			};
			this.cumulatedA4TkmProperty = new SimpleFloatProperty();
			this.cumulatedA4TkmProperty.bind(cumulatedA4TkmBinding);
		}
		return cumulatedA4TkmProperty;
	}

	// ---------------------------------------------------------------------------------------------
	// gestion des sous composants : doivent avoir une position (0...)
	// ---------------------------------------------------------------------------------------------

	@Override
	public boolean canAddComponentAtPosition(Object candidate, int position) {
		// Refuses the component itself, candidates that fail the type tests, and any candidate
		// while this component's layer flag is off; the position argument is not examined.
		if (candidate == this) {
			return false;
		}
		if (!((candidate instanceof ILiMaterial) || (candidate instanceof EditingComponent))) {
			return false;
		}
		if (!((candidate instanceof ILiEquipment) || (candidate instanceof EditingComponent))) {
			return false;
		}
		if (!((candidate instanceof ILiService) || (candidate instanceof EditingComponent))) {
			return false;
		}
		if (!this.layerProperty().get()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean hasComponents() {
		// False when the list is empty, or when it was never created because initialisation failed
		// before reaching it.
		if (componentsProperty != null && !componentsProperty.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public ListProperty<EditingComponent> componentsProperty() {
		return componentsProperty;
	}

	@Override
	public EditingComponent getComponentAt(int position) {
		// Delegates to the list, so a position outside 0..size-1 throws IndexOutOfBoundsException
		// rather than returning null.
		if (componentsProperty() != null) {
			return componentsProperty().get(position);
		}
		return null;
	}

	public List<EditingComponent> getAllComponentsFlatList() {
		// Puts the direct children first, then the fully flattened subtree of each child in child
		// order: children [a, b], where a holds [a1] and b holds [b1], give [a, b, a1, b1]. The
		// result is a new ArrayList, so changing it leaves componentsProperty as it is.
		List<EditingComponent> flatList = new ArrayList<EditingComponent>();
		flatList.addAll(componentsProperty);
		for (EditingComponent component : componentsProperty) {
			flatList.addAll(component.getAllComponentsFlatList());
		}
		return flatList;
	}

	@Override
	public int getPositionOf(EditingComponent component) {
		// Returns -1 when the list is missing or does not contain the component.
		if (componentsProperty() != null)
			return componentsProperty().indexOf(component);
		return -1;
	}

	@Override
	public ICoMsg addNewComponent(EditingComponent editingComponent, int position) {
		// Inserts at a position from 0 to size inclusive, where size appends; any other position
		// returns an ERROR message. The child's parent is set before the insert, and an exception
		// from the insert becomes the same invalid-position message.
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg != null) {
			return processMsg;
		}

		if ((position < 0) || (position > componentsProperty.size())) {
			String m = CoconResources.getString("EditingComponent.erroMsg.invalidComponentPosition") + " | " + editingComponent.getLabel();
			return new CoMsg(EMsgLevel.ERROR, m);
		}

		editingComponent.setParent(this);
		try {
			componentsProperty.add(position, editingComponent);
		} catch (Exception e) {
			String m = CoconResources.getString("EditingComponent.erroMsg.invalidComponentPosition") + " | " + editingComponent.getLabel();
			return new CoMsg(EMsgLevel.ERROR, m);
		}
		return null;
	}

	/**
	 * comportement : l'action de mouvement EN MEME TEMPS est pour nous une POSITION à la position finale, ce n'est PAS un DECALAGE DE 1
	 */
	@Override
	public ICoMsg setComponentAtPosition(EditingComponent component, int position) {
		// Position counts slots in the list as it stands before the move, so a move within this
		// component makes up for the removal. With [a, b, c], moving a to position 3 removes it
		// and inserts it at 2, giving [b, c, a], while moving c to position 0 gives [c, a, b].
		// Asking for an item's current index is refused, and asking for that index + 1 leaves the
		// order unchanged. A component coming from another parent is removed there without
		// disposal, then reparented and inserted.
		try {
			ICoMsg processMsg = checkNotReadOnly();
			if (processMsg != null) {
				return processMsg;
			}

			// Reference comparison: only components of the same owning building element type may
			// be moved here.
			if (this.getOwningBuildingEltType() != component.getOwningBuildingEltType()) {
				String m = CoconResources.getString("EditingComponent.erroMsg.otherComponentOwner") + component;
				return new CoMsg(EMsgLevel.ERROR, m);
			}

			// Checked against the size before any removal, so position may equal size.
			if ((position < 0) || (position > componentsProperty.size())) {
				String m = CoconResources.getString("EditingComponent.erroMsg.InvalidComponentPosition") + component;
				return new CoMsg(EMsgLevel.ERROR, m);
			}

			if (this == component.getParent()) { // réordonnancement de mon propre composant
				int oldPos = componentsProperty.indexOf(component);
				int newPos = -1;
				if (position == oldPos) {
					String m = CoconResources.getString("EditingComponent.erroMsg.componentAlreadyAtPosition") + ": " + component;
					return new CoMsg(EMsgLevel.ERROR, m);
				} else if (position < oldPos) { // le composant monte
					newPos = position;
				} else { // le composant descend
					// The component is moving down: removing it first shifts every later item up
					// by one, hence position - 1.
					newPos = position - 1;
				}
				componentsProperty.remove(component);
				componentsProperty.add(newPos, component);
				return null;

			} else { // le component ne provient pas de ma liste
				IEditingComponentParent oldParent = component.getParent();
				// Removal from the old parent runs that parent's own checks, so a refusal there
				// leaves the component where it was and is returned as is.
				ICoMsg removeMsg = oldParent.removeComponent(component, false);
				if (removeMsg != null) {
					return removeMsg;
				}

				ICoMsg setMsg = component.setParent(this);
				if (setMsg == null) {
					componentsProperty.add(position, component);
					return null;
				} else {
					return setMsg;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception EditingComponent - setComponentAtPosition component:" + component.getLabel() + "  position:" + position);
			return null;
		}
	}

	@Override
	public ICoMsg removeComponent(EditingComponent component, boolean disposeRequested) {
		// Validates in order: read-only, ownership, the list's existence, then membership, each
		// failure returning an ERROR message. The parent link is cleared before the list removal,
		// so a refused setParent leaves both the link and the list untouched. disposeContent runs
		// only when requested, after the removal.
		ICoMsg processMsg = checkNotReadOnly();
		if (processMsg != null) {
			return processMsg;
		}

		if (component.getParent() != this) {
			String m = "Erreur interne : le composant ne peut être enlevé de " + this + " car son parent est " + component.getParent();
			return new CoMsg(EMsgLevel.ERROR, m);
		}
		if (componentsProperty == null) {
			String m = "Erreur interne : le composant ne peut être enlevé de " + this + " : il n'y a pas de liste de composants";
			return new CoMsg(EMsgLevel.ERROR, m);
		}
		if (!componentsProperty.contains(component)) {
			String m = "Erreur interne : le composant ne peut être enlevé de " + this + " : il n'a pas été trouvé dans la liste des composants";
			return new CoMsg(EMsgLevel.ERROR, m);
		}

		ICoMsg setMsg = component.setParent(null);
		if (setMsg != null) {
			return setMsg;
		}
		componentsProperty.remove(component);
		if (disposeRequested) {
			component.disposeContent();
		}
		return null;
	}

	/**
	 * For sub-types where component contains EditingComponent in dynamic manner...
	 */
	public void disposeContent() {
	}

	/**
	 * Text that Float.valueOf cannot read gives null instead of an exception: "2,5" gives null
	 * while "2.5" gives 2.5.
	 */
	private static Float parseQuantity(String quantity) {
		try {
			return Float.valueOf(quantity);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// utilitaires
	// ---------------------------------------------------------------------------------------------

	public boolean isIntegrated() {
		// True only when nested inside another component; a top-level or parentless component
		// gives false.
		return parent instanceof EditingComponent;
	}

	public boolean containsPlaceholder() {
		// True when the item chosen by getMatEqtSrv is one of the placeholder types; only that
		// first non-null item among material, equipment and service is checked.
		ILiMatEqtSrv matEqtSrv = this.getMatEqtSrv();
		if (matEqtSrv != null) {
			if (matEqtSrv instanceof MaterialPlaceholder) {
				return true;
			} else if (matEqtSrv instanceof EquipmentPlaceholder) {
				return true;
			} else if (matEqtSrv instanceof ServicePlaceholder) {
				return true;
			}
		}
		return false;
	}
	
	public String getWorkpackageCode() {
		return modelObject.getWorkpackageCode();
	}

	public void setWorkpackageCode(String workpackageCode) {
		// Writes to the model object directly; workpackageProperty, which fillNewModelObject
		// copies, is not updated here.
		modelObject.setWorkpackageCode(workpackageCode);
	}

	/**
	 *  FURN & WORK
	 * */
		// -------------------------------------
		// cumulatedFurnPrice
		
		private FloatProperty cumulatedFurnPriceProperty = null;

		/**
		 * Cumulated furn price is this component's own furn price, 0 when null, plus each child's
		 * cumulated furn price, combined by LiComponent.computeCumulatedFurnPrice and rebound on
		 * child list changes. An exception while building is printed, and the method then returns
		 * whatever the field holds, which is null if the first build failed.
		 */
		public FloatProperty cumulatedFurnPriceProperty() {
			try {
				if (this.cumulatedFurnPriceProperty == null) {
					FloatBinding cumulatedPriceBinding = new FloatBinding() {
						{
							super.bind(furnPriceProperty());
							for (EditingComponent component : componentsProperty()) {
								super.bind(component.cumulatedFurnPriceProperty());
							}
							componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
								@Override
								public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
									while (c.next()) {
										if (c.wasAdded()) {
											for (EditingComponent component : c.getAddedSubList()) {
												bind(component.cumulatedFurnPriceProperty());
											}
										}
										if (c.wasRemoved()) {
											for (EditingComponent component : c.getRemoved()) {
												unbind(component.cumulatedFurnPriceProperty());
											}
										}
									}
									invalidate();
								}
							});
						}
						@Override
						protected float computeValue() {
							Float allPrices = 0f;
							Number mp = furnPriceProperty.get();
							if (mp != null) {
								allPrices = mp.floatValue();
							}
							float subComponentsCumulatedMaterialsFurnPrice = 0;
							for (EditingComponent component : componentsProperty()) {
								subComponentsCumulatedMaterialsFurnPrice += component.cumulatedFurnPriceProperty().get();
							}
							return LiComponent.computeCumulatedFurnPrice(allPrices, subComponentsCumulatedMaterialsFurnPrice);
						}
					};
					this.cumulatedFurnPriceProperty = new SimpleFloatProperty();
					this.cumulatedFurnPriceProperty.bind(cumulatedPriceBinding);
				}
			} catch (Exception e) {
				System.out.println("Exception - cumulatedPriceProperty:" + e);
			}
			return cumulatedFurnPriceProperty;
		}
		
		// -------------------------------------
		// cumulatedWorkPrice
		
		private FloatProperty cumulatedWorkPriceProperty = null;

		/**
		 * Cumulated work price is the own work price, 0 when null, plus each child's cumulated
		 * work price via LiComponent.computeCumulatedWorkPrice, with the same rebinding and the
		 * same printed-exception fallback as the furn price.
		 */
		public FloatProperty cumulatedWorkPriceProperty() {
			try {
				if (this.cumulatedWorkPriceProperty == null) {
					FloatBinding cumulatedWorkPriceBinding = new FloatBinding() {
						{
							super.bind(workPriceProperty());
							for (EditingComponent component : componentsProperty()) {
								super.bind(component.cumulatedWorkPriceProperty());
							}
							componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
								@Override
								public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
									while (c.next()) {
										if (c.wasAdded()) {
											for (EditingComponent component : c.getAddedSubList()) {
												bind(component.cumulatedWorkPriceProperty());
											}
										}
										if (c.wasRemoved()) {
											for (EditingComponent component : c.getRemoved()) {
												unbind(component.cumulatedWorkPriceProperty());
											}
										}
									}
									invalidate();
								}
							});
						}
						@Override
						protected float computeValue() {
							Float workPrice = 0f;
							Number wp = workPriceProperty.get();
							if (wp != null) {
								workPrice = wp.floatValue();
							}
							float subComponentsCumulatedWorkPrice = 0;
							for (EditingComponent component : componentsProperty()) {
								subComponentsCumulatedWorkPrice += component.cumulatedWorkPriceProperty().get();
							}
							return LiComponent.computeCumulatedWorkPrice(workPrice, subComponentsCumulatedWorkPrice);
						}
					};
					this.cumulatedWorkPriceProperty = new SimpleFloatProperty();
					this.cumulatedWorkPriceProperty.bind(cumulatedWorkPriceBinding);
				}
			} catch (Exception e) {
				System.out.println("Exception - cumulatedWorkPriceProperty:" + e);
			}
			return cumulatedWorkPriceProperty;
		}
		
		// -------------------------------------
		// cumulatedSellPrice
		
		private FloatProperty cumulatedSellPriceProperty = null;

		/**
		 * Cumulated sell price is the own sell price, 0 when null, plus each child's cumulated
		 * sell price via LiComponent.computeCumulatedSellPrice, with the same rebinding and
		 * printed-exception fallback.
		 */
		public FloatProperty cumulatedSellPriceProperty() {
			try {
				if (this.cumulatedSellPriceProperty == null) {
					FloatBinding cumulatedSellPriceBinding = new FloatBinding() {
						{
							super.bind(sellPriceProperty());
							for (EditingComponent component : componentsProperty()) {
								super.bind(component.cumulatedSellPriceProperty());
							}
							componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
								@Override
								public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
									while (c.next()) {
										if (c.wasAdded()) {
											for (EditingComponent component : c.getAddedSubList()) {
												bind(component.cumulatedSellPriceProperty());
											}
										}
										if (c.wasRemoved()) {
											for (EditingComponent component : c.getRemoved()) {
												unbind(component.cumulatedSellPriceProperty());
											}
										}
									}
									invalidate();
								}
							});
						}
						@Override
						protected float computeValue() {
							Float sellPrice = 0f;
							Number sp = sellPriceProperty.get();
							if (sp != null) {
								sellPrice = sp.floatValue();
							}
							float subComponentsCumulatedSellPrice = 0;
							for (EditingComponent component : componentsProperty()) {
								subComponentsCumulatedSellPrice += component.cumulatedSellPriceProperty().get();
							}
							return LiComponent.computeCumulatedSellPrice(sellPrice, subComponentsCumulatedSellPrice);
						}
					};
					this.cumulatedSellPriceProperty = new SimpleFloatProperty();
					this.cumulatedSellPriceProperty.bind(cumulatedSellPriceBinding);
				}
			} catch (Exception e) {
				System.out.println("Exception - cumulatedSellPriceProperty:" + e);
			}
			return cumulatedSellPriceProperty;
		}
		
		
	/* 
	 * 
	 * LCA Phases 
	 * 
	 * */
	
	public List<String> getAvailablePhaseCodeList() {
		return modelObject.getAvailablePhaseCodeList();
	}
	
	// chaîne au format "code poids;code poids;..."
	private void initPhasesWeightedMap(String phasesWeightChain) {
		// Parses entries separated by ';', each made of a phase code and a weight separated by one
		// space: "X 2;Y 0.5" maps the phase for code X to 2.0 and Y to 0.5, with codes resolved by
		// LcaPhase.getPhaseForCode. A duplicate code keeps its last weight, and a null or empty
		// chain gives an empty map. An entry without a space, or with a weight that is not a
		// number, throws, and the constructor's catch absorbs that.
		this.phasesWeightedMap = new HashMap<LcaPhase, Float>();
		
		if (phasesWeightChain != null && phasesWeightChain.length() > 0) {
			String lcaPhasesCodes[] = phasesWeightChain.split(";");
			for (String phaseCodeAndWeightString : lcaPhasesCodes) {
				String[] phaseCodeAndWeight = phaseCodeAndWeightString.split(" ");
				LcaPhase phase = LcaPhase.getPhaseForCode(phaseCodeAndWeight[0]);
				Float f = Float.valueOf(phaseCodeAndWeight[1]);
				phasesWeightedMap.put(phase, f);
			}
		}
		
	}
	/**
	 * Rebuilds the chain as "code weight;" per map entry, keeping a trailing ';' that String.split
	 * drops when the chain is parsed again. Weights print through Float's toString, so 2 becomes
	 * "2.0", and the entry order follows the HashMap.
	 */
	private String getPhasesWeightChain() {
		String phasesWeightChain = "";
		
		if(phasesWeightedMap!=null) {
			for (Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet()) {
				LcaPhase phase = entry.getKey();
				Float weight = entry.getValue();
				phasesWeightChain = phasesWeightChain + phase.getPhaseCode() + " "+ weight + ";";
			}
		}
		return phasesWeightChain;
	}
	/**
	 * Replaces the phase's weight, or removes the phase when the weight is null, then rewrites
	 * phasesWeightChainProperty from the map so that fillNewModelObject copies the change. The map
	 * must exist, which holds once construction has reached initPhasesWeightedMap.
	 */
	public void putPhaseWeight(LcaPhase phase, Float weight) {
		phasesWeightedMap.remove(phase);
		if(weight!=null) {
			phasesWeightedMap.put(phase, weight);	
		}
		phasesWeightChainProperty.setValue(this.getPhasesWeightChain());
	}
	public Map<LcaPhase, Float> getPhasesWeightedMap() {
		// Returns the live map; a change made through it reaches phasesWeightChainProperty only at
		// the next putPhaseWeight call.
		return phasesWeightedMap;
	}	

	// ---------------------------------------------------------------------------------------------
	// Propriétés calculées
	// cbBio Carbon bio présent dans le matériaux
	// volume app
	// volume real
	// Poids propre
	// Poids bs
	// ---------------------------------------------------------------------------------------------

	// -------------------------------------
	// cbBio

	private FloatProperty cbBioProperty = null;

	/**
	 * For a material with positive density, bio carbon scales with the share of the material's
	 * reference volume used: cbBio 4, real volume 0.5 and material volume 2 give 4 × 0.5 / 2 = 1,
	 * and a missing or non-positive material volume gives 0. Without density, only materials in
	 * unit "U" count, using the material's own quantity rather than this component's. Equipment
	 * multiplies the parsed component quantity by its cbBio, so "3" and 2 give 6; every other case
	 * gives 0.
	 */
	public FloatProperty cbBioProperty() {
		if (this.cbBioProperty == null) {
			FloatBinding cbBioBinding = new FloatBinding() {
				{
					super.bind(realVolumeProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject != null) {
						ILiMaterial modelMaterial = modelObject.getMaterial();
						ILiEquipment modelEquipment = modelObject.getEquipment();
						if (modelMaterial != null) {
							Float materialAverageDensity = modelMaterial.getAverageDensity();
							if ((materialAverageDensity != null) && (materialAverageDensity > 0f)) { // le matériau a une densité
								// Le matériau est caractérisé par sa densité. Il possède un volume réel.
								Float realVolume = realVolumeProperty().get();
								Float matVolume = modelMaterial.getVolume();
								if (matVolume == null || matVolume <= 0) {
									return 0f;
								}
								return (modelMaterial.getCbBio() * (realVolume / matVolume));
							} else { // le matériau n'a pas de densité
								// Si le matériau est décrit en unité "U", la quantité est le coeff multiplicateur du coeff biocarbone.
								Float materialCbBio = modelMaterial.getCbBio();
								String materialUnit = modelMaterial.getUnit();
								if (("U".equals(materialUnit)) && (materialCbBio != null)) {
									Float materialQty = modelMaterial.getQuantity();
									if (materialQty != null) {
										return materialQty * materialCbBio;
									}
								}
							}
						} else if (modelEquipment != null) {
							Float componentQty = parseQuantity(quantityProperty.get());
							Float cbBio = modelEquipment.getCbBio();
							if ((componentQty != null) && (cbBio != null)) {
								return (componentQty * cbBio);
							}
						}
					}
					return 0f;
				}
			};
			this.cbBioProperty = new SimpleFloatProperty();
			this.cbBioProperty.bind(cbBioBinding);
		}
		return cbBioProperty;
	}

	// -------------------------------------
	// cumulatedCbBio

	private FloatProperty cumulatedCbBioProperty = null;

	/**
	 * Cumulated bio carbon is this component's cbBio plus every child's cumulated cbBio, combined
	 * through LiComponent.computeCumulatedCbBio and rebound on child list changes.
	 */
	public FloatProperty cumulatedCbBioProperty() {
		if (this.cumulatedCbBioProperty == null) {
			FloatBinding cumulatedCbBioBinding = new FloatBinding() {
				{
					super.bind(cbBioProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.cumulatedCbBioProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.cumulatedCbBioProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.cumulatedCbBioProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					Float cbBio = cbBioProperty().get();
					float subComponentsCumulatedCbBio = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedCbBio += component.cumulatedCbBioProperty().get();
					}
					return LiComponent.computeCumulatedCbBio(cbBio, subComponentsCumulatedCbBio);
				}
			};
			this.cumulatedCbBioProperty = new SimpleFloatProperty();
			this.cumulatedCbBioProperty.bind(cumulatedCbBioBinding);
		}
		return cumulatedCbBioProperty;
	}

	// -------------------------------------
	// apparentVolume = volume appliqué

	private FloatProperty apparentVolumeProperty = null;

	/**
	 * Only materials have an apparent volume, computed by LiComponent.computeApparentVolume from
	 * unit, quantity and material; other components give 0. Because the binding depends on unit
	 * and quantity for every kind, an equipment quantity change still invalidates the real-volume
	 * chain and, through it, price, weight and cbBio.
	 */
	public FloatProperty apparentVolumeProperty() {
		if (this.apparentVolumeProperty == null) {
			FloatBinding apparentVolumeBinding = new FloatBinding() {
				{
					super.bind(unitProperty());
					super.bind(quantityProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject.getMaterial() != null) { // ILiMaterial
						String unit = unitProperty().get();
						String quantity = quantityProperty().get();
						ILiMaterial material = modelObject.getMaterial();
						if (material != null) {
							return LiComponent.computeApparentVolume(unit, quantity, material);
						}
					}
					return 0;
				}
			};
			this.apparentVolumeProperty = new SimpleFloatProperty();
			this.apparentVolumeProperty.bind(apparentVolumeBinding);
		}
		return apparentVolumeProperty;
	}

	// -------------------------------------
	// realVolume = volume réel, ramené à 0 s'il est négatif

	private FloatProperty realVolumeProperty = null;

	/**
	 * Real volume combines this component's apparent volume with the sum of the children's real
	 * volumes through LiComponent.computeRealVolume, rebinding on child list changes as the
	 * cumulated properties do. A negative result is logged with the model label and returned as 0,
	 * so weight, price and cbBio never read a negative volume.
	 */
	public FloatProperty realVolumeProperty() {
		if (this.realVolumeProperty == null) {
			FloatBinding realVolumeBinding = new FloatBinding() {
				{
					super.bind(apparentVolumeProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.realVolumeProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.realVolumeProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.realVolumeProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					float apparentVolume = apparentVolumeProperty().get();
					float subComponentsCumulatedRealVolume = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedRealVolume += component.realVolumeProperty().get();
					}
					float realVol = LiComponent.computeRealVolume(apparentVolume, subComponentsCumulatedRealVolume);
					if (realVol < 0 ) {
						System.out.println("EditingComponent - realVolumeProperty - VOLUME NEGATIF - LiComponent:"+ modelObject.getLabel());
						realVol = 0;
					}
					return realVol;
				}
			};
			this.realVolumeProperty = new SimpleFloatProperty();
			this.realVolumeProperty.bind(realVolumeBinding);
		}
		return realVolumeProperty;
	}

	// -------------------------------------
	// cumulatedRealVolumeProperty = Volume réel cumulé avec les sous-composants
	
	private FloatProperty cumulatedRealVolumeProperty = null;

	/**
	 * Adds each child's cumulated real volume to this component's real volume via
	 * LiComponent.computeCumulatedRealVolume; realVolumeProperty itself already depends on the
	 * children's real volumes.
	 */
	public FloatProperty cumulatedRealVolumeProperty() {
		if (this.cumulatedRealVolumeProperty == null) {
			FloatBinding cumulatedRealVolumeBinding = new FloatBinding() {
				{
					super.bind(realVolumeProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.cumulatedRealVolumeProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.cumulatedRealVolumeProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.cumulatedRealVolumeProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					Float realVolume = realVolumeProperty().get();
					float subComponentsCumulatedRealVolume = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedRealVolume += component.cumulatedRealVolumeProperty().get();
					}
					return LiComponent.computeCumulatedRealVolume(realVolume, subComponentsCumulatedRealVolume);
				}
			};
			this.cumulatedRealVolumeProperty = new SimpleFloatProperty();
			this.cumulatedRealVolumeProperty.bind(cumulatedRealVolumeBinding);
		}
		return cumulatedRealVolumeProperty;
	}

	// -------------------------------------
	// weight

	private FloatProperty weightProperty = null;

	/**
	 * For a material with positive density, the weight is LiComponent.computeMaterialWeight of
	 * real volume and density. Without density, only unit "U" materials count, as material
	 * quantity times material weight (quantity 3 and weight 2 give 6). Equipment weight comes from
	 * the parsed component quantity and the equipment weight; services and missing inputs give 0.
	 * priceProperty reads this value for materials.
	 */
	public FloatProperty weightProperty() {
		if (this.weightProperty == null) {
			FloatBinding weightBinding = new FloatBinding() {
				{
					super.bind(realVolumeProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject != null) {
						ILiMaterial modelMaterial = modelObject.getMaterial();
						ILiEquipment modelEquipment = modelObject.getEquipment();
						if (modelMaterial != null) {
							Float materialAverageDensity = modelMaterial.getAverageDensity();
							if ((materialAverageDensity != null) && (materialAverageDensity > 0)) { // le matériau a une densité
								// Le matériau est caractérisé par sa densité.
								Float realVolume = realVolumeProperty().get();
								return LiComponent.computeMaterialWeight(realVolume, materialAverageDensity);
							} else { // le matériau n'a pas de densité
								// Si le matériau est décrit en unité "U", la quantité est le coeff multiplicateur du poids.
								Float materialWeight = modelMaterial.getWeight();
								String materialUnit = modelMaterial.getUnit();
								if ("U".equals(materialUnit) && materialWeight != null) {
									Float materialQty = modelMaterial.getQuantity();
									if (materialQty != null) {
										return materialQty * materialWeight;
									}
								}
							}
						} else if (modelEquipment != null) {
							Float componentQty = parseQuantity(quantityProperty.get());
							Float weight = modelEquipment.getWeight();
							if ((componentQty != null) && (weight != null)) {
								return LiComponent.computeEquipmentWeight(componentQty, weight);
							}
						}
					}
					return 0f;
				}
			};
			this.weightProperty = new SimpleFloatProperty();
			this.weightProperty.bind(weightBinding);
		}
		return weightProperty;
	}

	// -------------------------------------
	// cumulatedWeight

	private FloatProperty cumulatedWeightProperty = null;

	/**
	 * Cumulated weight is this component's weight plus every child's cumulated weight, combined
	 * through LiComponent.computeCumulatedWeight and rebound on child list changes.
	 */
	public FloatProperty cumulatedWeightProperty() {
		if (this.cumulatedWeightProperty == null) {
			FloatBinding cumulatedWeightBinding = new FloatBinding() {
				{
					super.bind(weightProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.cumulatedWeightProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.cumulatedWeightProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.cumulatedWeightProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					Float weight = weightProperty().get();
					float subComponentsCumulatedWeight = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedWeight += component.cumulatedWeightProperty().get();
					}
					return LiComponent.computeCumulatedWeight(weight, subComponentsCumulatedWeight);
				}
			};
			this.cumulatedWeightProperty = new SimpleFloatProperty();
			this.cumulatedWeightProperty.bind(cumulatedWeightBinding);
		}
		return cumulatedWeightProperty;
	}

	// -------------------------------------
	// bsWeight

	private FloatProperty bsWeightProperty = null;

	/**
	 * Uses the same material cases as weightProperty, each multiplied by the material's bs ratio:
	 * a weight of 6 with ratio 0.5 gives 3. A null ratio gives 0 before any other check, and
	 * equipment and services always give 0.
	 */
	public FloatProperty bsWeightProperty() {
		if (this.bsWeightProperty == null) {
			FloatBinding bsWeightBinding = new FloatBinding() {
				{
					super.bind(realVolumeProperty());
				}
				@Override
				protected float computeValue() {
					if (modelObject != null) {
						ILiMaterial modelMaterial = modelObject.getMaterial();
						if (modelMaterial != null) {
							Float materialAverageDensity = modelMaterial.getAverageDensity();
							Float bsRatio = modelMaterial.getBsRatio();
							if (bsRatio == null) {
								return 0f;
							}
							if ((materialAverageDensity != null) && (materialAverageDensity > 0)) { // le matériau a une densité
								// Le matériau est caractérisé par sa densité.
								Float realVolume = realVolumeProperty().get();
								return LiComponent.computeMaterialWeight(realVolume, materialAverageDensity) * bsRatio;
							} else { // le matériau n'a pas de densité
								// Si le matériau est décrit en unité "U", la quantité est le coeff multiplicateur du poids.
								Float materialWeight = modelMaterial.getWeight();
								String materialUnit = modelMaterial.getUnit();
								if ("U".equals(materialUnit) && materialWeight != null) {
									Float materialQty = modelMaterial.getQuantity();
									if (materialQty != null) {
										return materialQty * materialWeight * bsRatio;
									}
								}
							}
						}
					}
					return 0f;
				}
			};
			this.bsWeightProperty = new SimpleFloatProperty();
			this.bsWeightProperty.bind(bsWeightBinding);
		}
		return bsWeightProperty;
	}

	// -------------------------------------
	// cumulatedBsWeight

	private FloatProperty cumulatedBsWeightProperty = null;

	/**
	 * Cumulated bs weight is this component's bs weight plus every child's cumulated bs weight,
	 * combined through LiComponent.computeCumulatedBsWeight and rebound on child list changes.
	 */
	public FloatProperty cumulatedBsWeightProperty() {
		if (this.cumulatedBsWeightProperty == null) {
			FloatBinding cumulatedBsWeightBinding = new FloatBinding() {
				{
					super.bind(bsWeightProperty());
					for (EditingComponent component : componentsProperty()) {
						super.bind(component.cumulatedBsWeightProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						@Override
						public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
							while (c.next()) {
								if (c.wasAdded()) {
									for (EditingComponent component : c.getAddedSubList()) {
										bind(component.cumulatedBsWeightProperty());
									}
								}
								if (c.wasRemoved()) {
									for (EditingComponent component : c.getRemoved()) {
										unbind(component.cumulatedBsWeightProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue() {
					Float bsWeight = bsWeightProperty().get();
					float subComponentsCumulatedBsWeight = 0;
					for (EditingComponent component : componentsProperty()) {
						subComponentsCumulatedBsWeight += component.cumulatedBsWeightProperty().get();
					}
					return LiComponent.computeCumulatedBsWeight(bsWeight, subComponentsCumulatedBsWeight);
				}
			};
			this.cumulatedBsWeightProperty = new SimpleFloatProperty();
			this.cumulatedBsWeightProperty.bind(cumulatedBsWeightBinding);
		}
		return cumulatedBsWeightProperty;
	}

}
