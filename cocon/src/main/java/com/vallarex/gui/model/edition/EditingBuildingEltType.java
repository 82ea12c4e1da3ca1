/*
 * Wraps one library building element type in JavaFX properties so the UI can edit it and its tree
 * of components, then write the edits back. The constructor copies the model's values into
 * properties and wraps each model component in an EditingComponent whose parent is this object,
 * which acts as the root of the component tree. Add, move and remove return a message object on
 * failure and null on success. fillModelObject copies the properties back into the wrapped model
 * or a new one. Totals such as R, U, prices and weights are built on first request and rebind as
 * the components list changes.
 */
package com.vallarex.gui.model.edition;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ELiBuildingEltShape;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.LiBuildingEltType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.FloatBinding;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.paint.Color;
import javafx.util.converter.NumberStringConverter;

/**
 * Root of the editing tree. getParent returns null, and the components listed here are the
 * top-level ones. Each structural change first checks checkNotReadOnly, which is inherited from
 * AbstractEditableObject.
 */
@SuppressWarnings("unused")
public class EditingBuildingEltType
		extends AbstractEditableObject
		implements IEditingComponentParent, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped library object. It supplies the initial values, and getUniqueId and isReadOnly
	 * read from it. fillEmbeddedModelObject writes back into it, and the GWP totals compute from
	 * it.
	 */
	private ILiBuildingEltType  modelObject;

	/**
	 * Ordered top-level editing components. Their order becomes the component positions of the
	 * model filled by fillModelObject, and every aggregate binding below listens to this list.
	 */
	private ListProperty<EditingComponent>  componentsProperty  = new SimpleListProperty<EditingComponent>(FXCollections.<EditingComponent>observableArrayList());
	
	private StringProperty labelProperty;
	private StringProperty buildingElementCommentProperty;
	private ObservableList<Illustration> illustrations;
	private ObjectProperty<Color> colorProperty;
	private ObjectProperty<CoSymbol> symbolProperty;
	private FloatProperty d1Property;
	/**
	 * Text view of d1Property, kept in step by the bidirectional binding in init_fillProperties.
	 * The rse, rsi and d2 string fields follow the same pattern.
	 */
	private ObjectProperty<String> d1PropertyAsString;
	private FloatProperty d2Property;
	private ObjectProperty<String> d2PropertyAsString;
	private FloatProperty rseProperty;
	private ObjectProperty<String> rsePropertyAsString;
	private FloatProperty rsiProperty;
	private ObjectProperty<String> rsiPropertyAsString;
	private ObjectProperty<ELiComponentOrdering> componentOrderingProperty;
	private ObjectProperty<ELiBuildingEltShape> shapeProperty;
	private ObjectProperty<ILiBuildingEltFamily> buildingEltFamilyProperty;

	/**
	 * modelObject must be set before init_fillProperties runs, because every property is
	 * initialised from it. Illustrations are copied only after that. When the model has no
	 * illustration list, the editing list stays empty.
	 */
	public EditingBuildingEltType(ILiBuildingEltType buildingEltType)
	{
		// save current value
		this.modelObject = buildingEltType;

		this.init_fillProperties();
		
		illustrations = new SimpleListProperty<Illustration>(FXCollections.<Illustration>observableArrayList());
		if (this.modelObject.getIllustrations() != null)
		{
			for (Illustration illustration : this.modelObject.getIllustrations()) {
				this.illustrations.add(illustration);
			}
			// Comparator.comparing calls compareTo on the labels, so every illustration needs a
			// non-null label here.
			this.illustrations.sort(Comparator.comparing(Illustration::getLabel));
		}
	};

	/**
	 * Creates every editable property from the current model values. Until this has run, the
	 * accessors below would return null.
	 */
	private void init_fillProperties()
	{
		this.colorProperty = new SimpleObjectProperty<Color>(this.modelObject.getColor());
		this.symbolProperty = new SimpleObjectProperty<CoSymbol>(this.modelObject.getCoSymbol());
		this.d1Property = new SimpleFloatProperty(this.modelObject.getD1());
		this.d1PropertyAsString = new SimpleObjectProperty<String>();
		// Binding the string side to the float side also sets the string from the float, and edits
		// on either side update the other. The US locale makes "." the decimal separator. For
		// example, 0.04 shows as "0.04", and typing "0.13" sets the float to 0.13.
		Bindings.bindBidirectional(this.d1PropertyAsString, d1Property, new NumberStringConverter(Locale.US));
		this.d2Property = new SimpleFloatProperty(this.modelObject.getD2());
		this.d2PropertyAsString = new SimpleObjectProperty<String>();
		Bindings.bindBidirectional(this.d2PropertyAsString, d2Property, new NumberStringConverter(Locale.US));
		this.rseProperty = new SimpleFloatProperty(this.modelObject.getRse());
		this.rsePropertyAsString = new SimpleObjectProperty<String>();
		Bindings.bindBidirectional(this.rsePropertyAsString, rseProperty, new NumberStringConverter(Locale.US));
		this.rsiProperty = new SimpleFloatProperty(this.modelObject.getRsi());
		this.rsiPropertyAsString = new SimpleObjectProperty<String>();
		Bindings.bindBidirectional(this.rsiPropertyAsString, rsiProperty, new NumberStringConverter(Locale.US));

		rseProperty.addListener(new ChangeListener<Number>() {
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
			{
			}
		});
		rsePropertyAsString.addListener(new ChangeListener<String>() {
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
			}
		});
		rsiProperty.addListener(new ChangeListener<Number>() {
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
			{
			}
		});
		rsiPropertyAsString.addListener(new ChangeListener<String>() {
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
			}
		});

		this.componentOrderingProperty = new SimpleObjectProperty<ELiComponentOrdering>(this.modelObject.getComponentOrdering());
		this.shapeProperty = new SimpleObjectProperty<ELiBuildingEltShape>(this.modelObject.getShape());
		this.buildingEltFamilyProperty = new SimpleObjectProperty<ILiBuildingEltFamily>(this.modelObject.getBuildingEltFamily());
		this.labelProperty = new SimpleStringProperty(this.modelObject.getLabel());
		this.buildingElementCommentProperty = new SimpleStringProperty(this.modelObject.getComment());
		// Wraps each model component in model order. Passing this to the constructor and to
		// setParent makes this object the parent of each top-level component, which
		// removeComponent and setComponentAtPosition later check.
		for (ILiComponent component : this.modelObject.getComponents())
		{
			EditingComponent editingComponent = new EditingComponent(this, component);
			this.componentsProperty.add(editingComponent);
			editingComponent.setParent(this);
		}
	}
	
	/**
	 * Export all values of editing model to csv string
	 * @param separator   The csv separator. 	
	 * @return            The csv result string record.
	 */
	public String csvStringExport(String separator) throws Exception
	{
		// Builds a text record, not a strict table. The first line is "COCON-BIM", then one
		// "key<separator>value" line per field, then one line per component from its toString.
		// With ";" the d1 line reads like "d1Property;0.2". d1 and d2 come from the editing
		// properties, while ordering, shape and family come from the model object. Edits to those
		// three fields appear in the export only after they have been filled back.
		String csvString = "COCON-BIM";
		csvString = csvString + "\n";
		try
		{
			String text;
			
			text = "COCON_VERSION" + separator + Cocon.COCON_VERSION;
			csvString += text;
			csvString += "\n";
			
			text = "d1Property" + separator + this.d1Property.get();
			csvString += text;
			csvString += "\n";

			text = "d2Property" + separator + this.d2Property.get();
			csvString += text;
			csvString += "\n";

			// Calling toString on the ordering throws when it is null. The catch below then prints
			// the error, and the method returns only the lines built so far.
			text = "componentOrderingProperty" + separator + this.modelObject.getComponentOrdering().toString();
			csvString += text;
			csvString += "\n";

			text = "shapeProperty" + separator + this.modelObject.getShape();
			csvString += text;
			csvString += "\n";

			text = "buildingEltFamilyProperty" + separator + this.modelObject.getBuildingEltFamily();
			csvString += text;
			csvString += "\n";
			
			// Components
   		    for (ILiComponent component : this.modelObject.getComponents())
   		    {
   		    	text = component.toString() + "\n";
   		    	csvString += text;
   		    }

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return csvString;

	}
	
	/**
	 * Are there any placeholder ? 
	 */
   	public boolean containsPlaceholderComponents()
   	{
   		// Stops at the first top-level component whose containsPlaceholder answers true. With no
   		// components it returns false.
   		for (EditingComponent editingComponent : this.componentsProperty())
   		{
   			if (editingComponent.containsPlaceholder())
   			{
   				return true;
   			}
   		}
   		return false;
   	}

	public ILiBuildingEltType getModelObject()
	{
		return this.modelObject;
	}

	public ILiBuildingEltType fillNewModelObject()
	{
		// The copy gets a fresh random unique id, so it is a distinct library object with the same
		// edited content. The wrapped model is left untouched apart from the component calls made
		// by fillModelObject.
		ILiBuildingEltType newBuildingEltType = new LiBuildingEltType(CoUniqueId.randomUniqueId());
		this.fillModelObject(newBuildingEltType);
		return newBuildingEltType;
	}


	/**
	 * Commits the current edits into the object this editor was built from.
	 */
	public void fillEmbeddedModelObject()
	{
		// fill the embedded object
		this.fillModelObject(this.modelObject);
	}
	

	/**
	 * Copies every editable property into the target, then rebuilds its component list and
	 * illustrations. It finally stamps the author and the modification time. The target's
	 * components are cleared first, so the result holds exactly the components that could be built
	 * from the editing list.
	 */
	public void fillModelObject(ILiBuildingEltType modelObjectToFill)
	{
		modelObjectToFill.setColor(this.colorProperty.get());
		modelObjectToFill.setD1(this.d1Property.get());
		modelObjectToFill.setD2(this.d2Property.get());
		modelObjectToFill.setRsi(this.rsiProperty.get());
		modelObjectToFill.setRse(this.rseProperty.get());
		modelObjectToFill.setComponentOrdering(this.componentOrderingProperty.get());
		modelObjectToFill.setShape(this.shapeProperty.get());
		modelObjectToFill.setBuildingEltFamily(this.buildingEltFamilyProperty.get());
		modelObjectToFill.setLabel(this.labelProperty.get());
		modelObjectToFill.setComment(this.buildingElementCommentProperty.get());
		
		
		// we fill model Components with editing Components
   		modelObjectToFill.getComponents().clear();
   		// pos counts only the components actually inserted, so target positions stay contiguous.
   		// For example, with three editing components of which the middle one yields null, the
   		// other two go to positions 0 and 1.
   		int pos = 0;
   		for (EditingComponent editingComponent : this.componentsProperty())
   		{
   			
   			// A null entry, or one whose fillNewModelObject returns null, is reported on the
   			// console and skipped without advancing pos.
   			if  ((editingComponent == null) || (editingComponent.fillNewModelObject(this.getModelObject()) == null))
			{
				System.out.println("EditingBuildingEltType - fillModelObject pos: " + pos +" Null component into:" + modelObjectToFill.getLabel());
			}
   			else
   			{
   	   			
   				// A new call produces the model component that is inserted at pos.
   				ILiComponent component = editingComponent.fillNewModelObject(this.getModelObject());
   				// A non-null message from addComponent is only printed. pos still advances, so
   				// later components keep their intended order.
   				ICoMsg msg = modelObjectToFill.addComponent(component,pos);
   				if (msg != null) System.out.println("MSG addComponent to type: " + msg.getText());
   				pos++;
   				
   			}
   		}

   		// The target's illustrations are replaced by the editing list in its current order. That
   		// order is re-sorted by label only after the copy.
   		modelObjectToFill.getIllustrations().clear();
		for (Illustration illustration : this.illustrations) {
			modelObjectToFill.getIllustrations().add(illustration);
		}
		this.illustrations.sort(Comparator.comparing(Illustration::getLabel));
		
		// Store author and modification date
		String userCnom = CoconBimMainController.singleton().getUserName();
		modelObjectToFill.setAuthor(userCnom); 
		LocalDateTime now = LocalDateTime.now();
		modelObjectToFill.setModificationDate(now);
	}

	public ObservableList<Illustration> illustrationsProperty()
	{
		// Re-sorts by label on every call, so callers always receive the list ordered by label
		// even after additions.
		this.illustrations.sort(Comparator.comparing(Illustration::getLabel));
		return this.illustrations;
	}
	
	public ObjectProperty<Color> colorProperty()
	{
		return this.colorProperty;
	}
	public void setColor(Color newColor)
	{
		this.colorProperty.set(newColor);
	}
	public Color getColor()
	{
		return this.colorProperty.get();
	}
	public ObjectProperty<CoSymbol> symbolProperty()
	{
		return this.symbolProperty;
	}
	public void setSymbol(CoSymbol newSymbol)
	{
		this.symbolProperty.set(newSymbol);
		// Also records the symbol in Cocon's map keyed by this element's unique id. Setting
		// symbolProperty directly updates only the property, not that map.
		Cocon.putUidCoSymbol(this.getUniqueId(), newSymbol);
	}
	public CoSymbol getSymbol()
	{
		return this.symbolProperty.get();
	}

	public FloatProperty d1Property()
	{
		return this.d1Property;
	}

	public ObjectProperty<String> d1PropertyAsString()
	{
		return this.d1PropertyAsString;
	}

	public FloatProperty d2Property()
	{
		return this.d2Property;
	}

	public ObjectProperty<String> d2PropertyAsString()
	{
		return this.d2PropertyAsString;
	}

	public FloatProperty rseProperty()
	{
		return this.rseProperty;
	}

	public ObjectProperty<String> rsePropertyAsString()
	{
		return this.rsePropertyAsString;
	}

	public FloatProperty rsiProperty()
	{
		return this.rsiProperty;
	}

	public ObjectProperty<String> rsiPropertyAsString()
	{
		return this.rsiPropertyAsString;
	}

	public ObjectProperty<ELiComponentOrdering> componentOrderingProperty()
	{
		return this.componentOrderingProperty;
	}

	public ObjectProperty<ELiBuildingEltShape> shapeProperty()
	{
		return this.shapeProperty;
	}

	public ObjectProperty<ILiBuildingEltFamily> buildingEltFamilyProperty()
	{
		return this.buildingEltFamilyProperty;
	}

	// R : total R of this element
	// it is the sum of the components R plus rsi and rse
	private FloatProperty rProperty = null;
	
	/**
	 * Built on first call and cached. The value is the sum of each top-level component's
	 * cumulatedR, plus rsi and rse. For example, components of 0.5 and 2.0 with rsi 0.13 and rse
	 * 0.04 give 2.67. An empty list gives rsi + rse.
	 */
	public FloatProperty rProperty()
	{
		if (this.rProperty == null)
		{
			FloatBinding rBinding = new FloatBinding() {
				{
					super.bind(EditingBuildingEltType.this.rseProperty());
					super.bind(EditingBuildingEltType.this.rsiProperty());
					for (EditingComponent component : EditingBuildingEltType.this.componentsProperty())
					{
						super.bind(component.cumulatedRProperty());
					}
					// The binding depends on each component's R, not on the list itself. This
					// listener therefore binds added components and unbinds removed ones.
					// invalidate() then forces a recompute, because a removal or reorder alone
					// would otherwise leave a stale sum.
					EditingBuildingEltType.this.componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedRProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedRProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float componentsCumulatedR = 0.0f;
					for (EditingComponent editingComponent : EditingBuildingEltType.this.componentsProperty())
					{
						componentsCumulatedR += editingComponent.cumulatedRProperty().get();
					}
					return componentsCumulatedR + EditingBuildingEltType.this.rsiProperty().get() + EditingBuildingEltType.this.rseProperty().get();
				};
			};
			// A plain property bound to the binding is returned, so callers get a FloatProperty.
			// Because it is bound, calling set on it throws.
			this.rProperty = new SimpleFloatProperty();
			this.rProperty.bind(rBinding);
		}
		return this.rProperty;
	}
	
	private FloatProperty uProperty = null;
	
	/**
	 * U is derived from R through LiBuildingEltType.computeU. Its only dependency is rProperty,
	 * which this call creates if it is not yet built, so U recomputes whenever R changes.
	 */
	public FloatProperty uProperty()
	{
		if (this.uProperty == null)
		{
			FloatBinding uBinding = new FloatBinding() {
				{
					super.bind(rProperty());
				}
				@Override
				protected float computeValue()
				{
					float r = EditingBuildingEltType.this.rProperty().get();
					return LiBuildingEltType.computeU(r);
				};
			};
			this.uProperty = new SimpleFloatProperty();
			this.uProperty.bind(uBinding);
		}
		return this.uProperty;
	}
	
	private FloatProperty heatDelayProperty = null;
	
	/**
	 * Sum of the top-level components' heat delay. The list listener keeps the dependencies in
	 * step with additions and removals, as in rProperty.
	 */
	public FloatProperty heatDelayProperty()
	{
		if (this.heatDelayProperty == null)
		{
			FloatBinding rBinding = new FloatBinding() {
				{
					super.bind(EditingBuildingEltType.this.rseProperty());
					super.bind(EditingBuildingEltType.this.rsiProperty());
					for (EditingComponent component : EditingBuildingEltType.this.componentsProperty())
					{
						super.bind(component.heatDelayProperty());
					}
					EditingBuildingEltType.this.componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.heatDelayProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.heatDelayProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float componentsCumulatedHeatDelayProperty = 0.0f;
					for (EditingComponent editingComponent : EditingBuildingEltType.this.componentsProperty())
					{
						componentsCumulatedHeatDelayProperty += editingComponent.heatDelayProperty().get();
					}
					return componentsCumulatedHeatDelayProperty;
				};
			};
			this.heatDelayProperty = new SimpleFloatProperty();
			this.heatDelayProperty.bind(rBinding);
		}
		return this.heatDelayProperty;
	}
	
	private FloatProperty heatFactorProperty = null;
	
	/**
	 * Combines the heat factors of layer components only, because components whose layerProperty
	 * is false are skipped.
	 */
	public FloatProperty heatFactorProperty()
	{
		if (this.heatFactorProperty == null)
		{
			FloatBinding rBinding = new FloatBinding() {
				{
					super.bind(EditingBuildingEltType.this.rseProperty());
					super.bind(EditingBuildingEltType.this.rsiProperty());
					for (EditingComponent component : EditingBuildingEltType.this.componentsProperty())
					{
						super.bind(component.heatFactorProperty());
					}
					EditingBuildingEltType.this.componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.heatFactorProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.heatFactorProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float componentsCumulatedHeatFactorProperty = 0.0f;
					for (EditingComponent editingComponent : EditingBuildingEltType.this.componentsProperty())
					{
						// to get the total of a building element / a composant, we do only calculate componnent layer is true
						//(Not componnent layer is false)
						if (editingComponent.layerProperty().get())
						{
							float hfc = editingComponent.heatFactorProperty().get();
							// The first non-zero factor becomes the starting value, and each later
							// positive factor scales it as a percentage. For example, layers 80
							// and 50 give 80 × 0.5 = 40. Layers 0, 60 and 50 give 60, then 30.
							// Later factors of zero or below leave the value unchanged.
							if (componentsCumulatedHeatFactorProperty == 0.0f) componentsCumulatedHeatFactorProperty = hfc;
							else
							{
								if (hfc > 0.0f) componentsCumulatedHeatFactorProperty = componentsCumulatedHeatFactorProperty * (hfc / 100.0f);
							}
						}
					}
					return componentsCumulatedHeatFactorProperty;
				};
			};
			this.heatFactorProperty = new SimpleFloatProperty();
			this.heatFactorProperty.bind(rBinding);
		}
		return this.heatFactorProperty;
	}
	
	//below dynamic values, binded to subcomponent criteria
	private FloatProperty cumulatedA4TkmProperty = null;
	
	/**
	 * Sum of the components' A4 transport tonne-kilometres. It keeps its dependencies in step with
	 * the list, as rProperty does.
	 */
	public FloatProperty cumulatedA4TkmProperty()
	{
		if (cumulatedA4TkmProperty == null)
		{
			FloatBinding cumulatedA4TkmBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedA4TkmProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedA4TkmProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedA4TkmProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedA4Tkm = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedA4Tkm += component.cumulatedA4TkmProperty().get();
					}
					return subComponentsCumulatedA4Tkm;
				};
			};
			this.cumulatedA4TkmProperty = new SimpleFloatProperty();
			this.cumulatedA4TkmProperty.bind(cumulatedA4TkmBinding);
		}
		return this.cumulatedA4TkmProperty;
	}
	
	public StringProperty labelProperty() {
		return labelProperty;
	}

	/**
	 * Reads the edited label, not the model's label, so renames show before they are filled back.
	 */
	@Override
	public String getLabel() {
		return labelProperty.get();
	}

	public StringProperty buildingElementCommentProperty() {
		return buildingElementCommentProperty;
	}

	public String getBuildingElementCommentProperty() {
		return buildingElementCommentProperty.get();
	}

	/**
	 * Identity comes from the wrapped model. A copy made by fillNewModelObject has a different id.
	 */
	public CoUniqueId getUniqueId()
	{
		return this.modelObject.getUniqueId();
	}

	@Override
	public boolean isReadOnly()
	{
		return this.modelObject.isReadOnly();
	}

	/**
	 * Top of the component tree. EditingComponent parents end here.
	 */
	@Override
	public IEditingComponentParent getParent()
	{
		// root is here
		return null;
	}

	@Override
	public boolean hasComponents()
	{
		return !this.componentsProperty.isEmpty();
	}

	@Override
	public ListProperty<EditingComponent> componentsProperty()
	{
		return this.componentsProperty;
	}

	/**
	 * The position is not consulted. Only library items of type ILiMatEqtSrv and existing editing
	 * components are accepted, and this element itself is refused.
	 */
	@Override
	public boolean canAddComponentAtPosition(Object candidate, int position)
	{
		if (candidate == this)
		{
			return false;
		}
		else if ((candidate instanceof ILiMatEqtSrv) || (candidate instanceof EditingComponent))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public EditingComponent getComponentAt(int position)
	{
		// The index is not checked here, so an index outside the list throws
		// IndexOutOfBoundsException.
		return this.componentsProperty.get(position);
	}

	/**
	 * Lists every top-level component first. It then appends, for each top-level component in
	 * order, whatever that component's getAllComponentsFlatList returns.
	 */
	public List<EditingComponent> getAllComponentsFlatList()
	{
		List<EditingComponent> flatList = new ArrayList<>();
		flatList.addAll(this.componentsProperty);
		for (EditingComponent editingComponent : this.componentsProperty)
		{
			flatList.addAll(editingComponent.getAllComponentsFlatList());
		}
		return flatList;
	}
	/**
	 * A new list, so callers can modify it without changing componentsProperty.
	 */
	public List<EditingComponent> getParentsComponentsFlatList()
	{
		List<EditingComponent> flatList = new ArrayList<>();
		flatList.addAll(this.componentsProperty);				
		return flatList;
	}
	
	@Override
	public int getPositionOf(EditingComponent component)
	{
		// Returns -1 when the component is not a top-level child of this element.
		return this.componentsProperty.indexOf(component);
	}

	@Override
	public ICoMsg addNewComponent(EditingComponent editingComponent, int position)
	{
		// The read-only check comes first, so a read-only element never changes.
		ICoMsg processMsg = this.checkNotReadOnly();
		if (processMsg != null)
		{
			return processMsg;
		}
		
		// Position may equal size, which appends. Anything outside 0..size silently becomes 0.
		// With three components, position 3 appends and position 5 inserts at the front.
		if ((position < 0) || (position > this.componentsProperty.size()))
		{
			// invalid position: insert as first element
			position = 0;
		}
		// set child's parent
		editingComponent.setParent(this);
		try
		{
			this.componentsProperty.add(position, editingComponent);
			return null;
		}
		catch (Exception e)
		{
			String m = "Erreur interne : Le composant " + editingComponent.getLabel() + " n'a pas pu \u00eatre ajout\u00e9 en position " + position + " - raison : " + e.getMessage();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
	}

	@Override
	public ICoMsg setComponentAtPosition(EditingComponent component, int position)
	{
		// Moves a component to a top-level position. The component may already be a child here, or
		// it may sit under another parent in the same building element type.
		ICoMsg processMsg = this.checkNotReadOnly();
		if (processMsg != null)
		{
			return processMsg;
		}
		
		// Only components whose owning building element type is this object may be moved here, so
		// components from another element type are refused.
		if (this != component.getOwningBuildingEltType())
		{
			// internal error
			String m = "Erreur interne : Le composant " + component + " n'a pas pu \u00eatre mis en position " + position + " car il n'appartient pas \u00e0 cet \u00e9l\u00e9ment constructif";
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// As in addNewComponent, size is a valid position. Out-of-range positions are rejected
		// here rather than reset to 0.
		if ((position < 0) || (position > this.componentsProperty.size()))
		{
			// internal error
			String m = "Erreur interne : Le composant " + component + " n'a pas pu \u00eatre mis en position " + position + " car cette position est invalide";
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// position is counted in the list before the component is taken out. Moving down therefore
		// uses position - 1, because the removal shifts later items up. With [A,B,C,D], moving A
		// to 3 gives [B,C,A,D]. Moving C to 0 gives [C,A,B,D].
		if (this == component.getParent())
		{
			// the component is already in this root
			int oldPos = this.componentsProperty.indexOf(component);
			int newPos = -1;
			if (position == oldPos)
			{
				String m = "Erreur interne : Le composant " + component + " est d\u00e9j\u00e0 en position " + position;
				return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
			}
			else if (position < oldPos)
			{
				// move up
				newPos = position;
			}
			else
			{
				// move down
				newPos = position - 1;
			}
			this.componentsProperty.remove(component);
			this.componentsProperty.add(newPos, component);
		}
		else
		{
			// the component is not in this root : must be moved from its old parent to this root
			IEditingComponentParent oldParent = component.getParent();
			if (oldParent != null)
			{
				// first, remove from its old parent
				ICoMsg removeMsg = oldParent.removeComponent(component, false);
				if (removeMsg != null)
				{
					return removeMsg;
				}
			}
			
			// then set this root as its the new parent
			ICoMsg setMsg = component.setParent(this);
			if (setMsg != null)
			{
				return setMsg;
			}
			this.componentsProperty.add(position, component);
		}
		return null;
	}

	@Override
	public ICoMsg removeComponent(EditingComponent component, boolean disposeRequested)
	{
		// Checks run in this order: read-only, then parent, then membership in the list. Each
		// failure returns an error message without changing anything.
		ICoMsg processMsg = this.checkNotReadOnly();
		if (processMsg != null)
		{
			return processMsg;
		}
		
		if (component.getParent() != this)
		{
			// internal error
			String m = "Erreur interne : le composant ne peut \u00eatre enlev\u00e9 de " + this + " car son parent est " + component.getParent();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (!this.componentsProperty.contains(component))
		{
			// internal error
			String m = "Erreur interne : le composant ne peut \u00eatre enlev\u00e9 de " + this + " : il n'a pas \u00e9t\u00e9 trouv\u00e9 dans la liste des composants";
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// The parent link is cleared before the list removal. A refusal from setParent returns
		// early and leaves the component in the list.
		ICoMsg setMsg = component.setParent(null);
		if (setMsg != null)
		{
			return setMsg;
		}
		this.componentsProperty.remove(component);
		// disposeContent runs only on request. Moves pass false so the component can be reinserted
		// elsewhere.
		if (disposeRequested)
		{
			component.disposeContent();
		}
		return null;
	}

	@Override
	public String toString()
	{
		// Includes the components list's own string, so the output grows with every component.
		return getClass().getSimpleName() + " [" + "label=" + this.getLabel() + ", family=" + this.buildingEltFamilyProperty().get() + ", uniqueId=" + this.getUniqueId() + ", components=" + this.componentsProperty()	+ "]";
	}

	/**
	 * Writes csvStringExport into the file, replacing any earlier content. The text is encoded as
	 * ISO-8859-1, where characters outside that set are replaced by the encoder. Errors while
	 * opening or writing are printed, not thrown, but an error from flush or close in the finally
	 * block propagates to the caller.
	 */
	public void csvExport(File file, String separator) throws Exception
	{
        String csvString;

        Writer writer = null;
        
        try
        {
            writer = new BufferedWriter(new OutputStreamWriter(
            		new FileOutputStream(file), "iso-8859-1"));
            csvString = this.csvStringExport(separator);			
            writer.write(csvString);
        }
        catch (Exception ex)
        {	
        	ex.printStackTrace();
        }
        
        finally
        {
        	if (writer != null)
        	{
        		writer.flush();
        		writer.close();
        	}
        }
	}


	/**
	 * Returns null. The comment text itself is exposed through buildingElementCommentProperty.
	 */
	@Override
	public String getComment() 
	{
		return null;
	}
	
	private FloatProperty cumulatedPriceProperty = null;
	
	/**
	 * Sum of the components' cumulated price. Like every summing total below, it binds each
	 * component's matching property and rebinds on list changes. It is empty-safe, returning 0.
	 */
	public FloatProperty cumulatedPriceProperty()
	{
		if (cumulatedPriceProperty == null)
		{
			FloatBinding cumulatedPriceBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedPriceProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedPriceProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedPriceProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedPrice = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedPrice += component.cumulatedPriceProperty().get();
					}
					return subComponentsCumulatedPrice;
				};
			};
			this.cumulatedPriceProperty = new SimpleFloatProperty();
			this.cumulatedPriceProperty.bind(cumulatedPriceBinding);
		}
		return this.cumulatedPriceProperty;
	}
	
	private FloatProperty cumulatedFurnPriceProperty = null;
	
	/**
	 * Sum of the components' cumulated furniture price, kept live as in cumulatedPriceProperty.
	 */
	public FloatProperty cumulatedFurnPriceProperty()
	{
		if (cumulatedFurnPriceProperty == null)
		{
			FloatBinding cumulatedFurnPriceBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedFurnPriceProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedFurnPriceProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedFurnPriceProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedFurnPrice = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedFurnPrice += component.cumulatedFurnPriceProperty().get();
					}
					return subComponentsCumulatedFurnPrice;
				};
			};
			this.cumulatedFurnPriceProperty = new SimpleFloatProperty();
			this.cumulatedFurnPriceProperty.bind(cumulatedFurnPriceBinding);
		}
		return this.cumulatedFurnPriceProperty;
	}
	
	private FloatProperty cumulatedWorkPriceProperty = null;
	
	/**
	 * Sum of the components' cumulated work price, kept live as in cumulatedPriceProperty.
	 */
	public FloatProperty cumulatedWorkPriceProperty()
	{
		if (cumulatedWorkPriceProperty == null)
		{
			FloatBinding cumulatedWorkPriceBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedWorkPriceProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedWorkPriceProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedWorkPriceProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedWorkPrice = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedWorkPrice += component.cumulatedWorkPriceProperty().get();
					}
					return subComponentsCumulatedWorkPrice;
				};
			};
			this.cumulatedWorkPriceProperty = new SimpleFloatProperty();
			this.cumulatedWorkPriceProperty.bind(cumulatedWorkPriceBinding);
		}
		return this.cumulatedWorkPriceProperty;
	}
	
	private FloatProperty cumulatedSellPriceProperty = null;
	
	/**
	 * Sum of the components' cumulated selling price, kept live as in cumulatedPriceProperty.
	 */
	public FloatProperty cumulatedSellPriceProperty()
	{
		if (cumulatedSellPriceProperty == null)
		{
			FloatBinding cumulatedSellPriceBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedSellPriceProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedSellPriceProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedSellPriceProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedSellPrice = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedSellPrice += component.cumulatedSellPriceProperty().get();
					}
					return subComponentsCumulatedSellPrice;
				};
			};
			this.cumulatedSellPriceProperty = new SimpleFloatProperty();
			this.cumulatedSellPriceProperty.bind(cumulatedSellPriceBinding);
		}
		return this.cumulatedSellPriceProperty;
	}
	
	private FloatProperty cumulatedCbBioProperty = null;
	
	/**
	 * Sum of the components' cumulated CbBio values.
	 */
	public FloatProperty cumulatedCbBioProperty()
	{
		if (cumulatedCbBioProperty == null)
		{
			FloatBinding cumulatedCbBioBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedCbBioProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedCbBioProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedCbBioProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedCbBio = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						// Components that return no CbBio property are left out of the sum instead
						// of adding 0 through a property read.
						if (component.cumulatedCbBioProperty() != null)
						{
							subComponentsCumulatedCbBio += component.cumulatedCbBioProperty().get();
						}
					}
					return subComponentsCumulatedCbBio;
				};
			};
			this.cumulatedCbBioProperty = new SimpleFloatProperty();
			this.cumulatedCbBioProperty.bind(cumulatedCbBioBinding);
		}
		return this.cumulatedCbBioProperty;
	}
	
	private FloatProperty gwpProperty = null;
	
	/**
	 * GWP for the INIES_ABCD phase, computed by the wrapped model object with the default
	 * referential. It therefore reflects model content rather than unsaved edits. The value
	 * recomputes only when rProperty changes. When the result map has no entry for that phase and
	 * indicator, it yields 0.
	 */
	public FloatProperty gwpProperty()
	{
		if (this.gwpProperty == null)
		{
			FloatBinding gwpBinding = new FloatBinding() {
				{
					super.bind(rProperty());
				}
				@Override
				protected float computeValue()
				{
					List<LcaPhase> phases = new ArrayList<>();
					phases.add(LcaPhase.INIES_ABCD);

					List<LcaCoconIndicator> indicators = new ArrayList<>();
					indicators.add(LcaCoconIndicator.GWP);

					LcaValuesMap lcaValuesMap = EditingBuildingEltType.this.modelObject.computeCoconIndicatorValues(null, phases, indicators, null, null, '?', 50, null, E_LcaReferentiel.getByDefault(), null);
					LcaValuesMap.IndicatorData value = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_ABCD, LcaCoconIndicator.GWP);

					if (value != null)
					{
						return value.indicatorValue;
					}
					else
					{
						return 0.0f;
					}
				};
			};
			this.gwpProperty = new SimpleFloatProperty();
			this.gwpProperty.bind(gwpBinding);
		}
		return this.gwpProperty;
	}

	private FloatProperty gwpdProperty = null;

	/**
	 * Same scheme as gwpProperty, but with the RE2020_ABCD phase and the GWPD indicator. It also
	 * recomputes only on changes of R and gives 0 when no value is found.
	 */
	public FloatProperty gwpdProperty()
	{
		if (this.gwpdProperty == null)
		{
			FloatBinding gwpdBinding = new FloatBinding() {
				{
					super.bind(rProperty());
				}
				@Override
				protected float computeValue()
				{
					List<LcaPhase> phases = new ArrayList<>();
					phases.add(LcaPhase.RE2020_ABCD);

					List<LcaCoconIndicator> indicators = new ArrayList<>();
					indicators.add(LcaCoconIndicator.GWPD);

					LcaValuesMap lcaValuesMap = EditingBuildingEltType.this.modelObject.computeCoconIndicatorValues(null, phases, indicators, null, null, '?', 50, null, E_LcaReferentiel.getByDefault(), null);
					LcaValuesMap.IndicatorData value = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD);

					if (value != null)
					{
						return value.indicatorValue;
					}
					else
					{
						return 0.0f;
					}
				};
			};
			this.gwpdProperty = new SimpleFloatProperty();
			this.gwpdProperty.bind(gwpdBinding);
		}
		return this.gwpdProperty;
	}
	
	private FloatProperty cumulatedRealVolumeProperty = null;
	
	/**
	 * Sum of the components' cumulated real volume, kept live as in cumulatedPriceProperty.
	 */
	public FloatProperty cumulatedRealVolumeProperty()
	{
		if (cumulatedRealVolumeProperty == null)
		{
			FloatBinding cumulatedRealVolumeBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedRealVolumeProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedRealVolumeProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedRealVolumeProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedRealVolume = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedRealVolume += component.cumulatedRealVolumeProperty().get();
					}
					return subComponentsCumulatedRealVolume;
				};
			};
			this.cumulatedRealVolumeProperty = new SimpleFloatProperty();
			this.cumulatedRealVolumeProperty.bind(cumulatedRealVolumeBinding);
		}
		return this.cumulatedRealVolumeProperty;
	}
	
	private FloatProperty cumulatedWeightProperty = null;
	
	/**
	 * Sum of the components' cumulated weight, kept live as in cumulatedPriceProperty.
	 */
	public FloatProperty cumulatedWeightProperty()
	{
		if (cumulatedWeightProperty == null)
		{
			FloatBinding cumulatedWeightBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedWeightProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedWeightProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedWeightProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedWeight = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedWeight += component.cumulatedWeightProperty().get();
					}
					return subComponentsCumulatedWeight;
				};
			};
			this.cumulatedWeightProperty = new SimpleFloatProperty();
			this.cumulatedWeightProperty.bind(cumulatedWeightBinding);
		}
		return this.cumulatedWeightProperty;
	}
	
	private FloatProperty cumulatedBsWeightProperty = null;
	
	/**
	 * Sum of the components' cumulatedBsWeight values, kept live as in cumulatedPriceProperty. An
	 * empty list gives 0.
	 */
	public FloatProperty cumulatedBsWeightProperty()
	{
		if (cumulatedBsWeightProperty == null)
		{
			FloatBinding cumulatedBsWeightBinding = new FloatBinding() {
				{
					for (EditingComponent component : componentsProperty())
					{
						super.bind(component.cumulatedBsWeightProperty());
					}
					componentsProperty().addListener(new ListChangeListener<EditingComponent>() {
						
						@Override
						public void onChanged(Change<? extends EditingComponent> c)
						{
							while (c.next())
							{
								if (c.wasAdded())
								{
									for (EditingComponent component : c.getAddedSubList())
									{
										bind(component.cumulatedBsWeightProperty());
									}
								}
								if (c.wasRemoved())
								{
									for (EditingComponent component : c.getRemoved())
									{
										unbind(component.cumulatedBsWeightProperty());
									}
								}
							}
							invalidate();
						}
					});
				}
				@Override
				protected float computeValue()
				{
					float subComponentsCumulatedBsWeight = 0.0f;
					for (EditingComponent component : componentsProperty())
					{
						subComponentsCumulatedBsWeight += component.cumulatedBsWeightProperty().get();
					}
					return subComponentsCumulatedBsWeight;
				};
			};
			this.cumulatedBsWeightProperty = new SimpleFloatProperty();
			this.cumulatedBsWeightProperty.bind(cumulatedBsWeightBinding);
		}
		return this.cumulatedBsWeightProperty;
	}

}
