/*
 * Models a fill-area style as a mutable entity with one implementation per schema: Ifc4 adds a
 * ModelorDraughting flag and Ifc2x3 does not. Each Instance keeps its attributes in fields, writes
 * them as one STEP line through getStepLine, and is referenced from other entities as "#n" through
 * getStepParameter. Public setters and collection mutators notify registered ObjectChangeListeners
 * after each change. By contrast, setParameters, the copy constructor and a(ArrayList) assign
 * fields directly without notifying anyone.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public interface IfcFillAreaStyle extends ClassInterface, CloneableObject {


	/**
	 * The getter's wildcard return lets each schema subinterface narrow the element type of the
	 * set, while the mutators accept the version-neutral select type.
	 */
	SET<? extends IfcFillStyleSelect> getFillStyles();
	void setFillStyles(SET<? extends IfcFillStyleSelect> value);
	void addFillStyles(IfcFillStyleSelect value);
	void addAllFillStyles(Collection<? extends IfcFillStyleSelect> value);
	void clearFillStyles();
	void removeFillStyles(IfcFillStyleSelect value);
	void removeAllFillStyles(Collection<? extends IfcFillStyleSelect> value);

	IfcLabel getName();
	void setName(IfcLabel value);


	/**
	 * Redeclares the FillStyles methods so that getFillStyles can return
	 * SET<IfcFillStyleSelect.Ifc4> covariantly; the Instance casts or checks whatever the mutators
	 * receive.
	 */
	public static interface Ifc4 extends ClassInterface_Ifc4, IfcFillAreaStyle, IfcPresentationStyle.Ifc4, IfcPresentationStyleSelect.Ifc4
	{
		SET<IfcFillStyleSelect.Ifc4> getFillStyles();
		void setFillStyles(SET<? extends IfcFillStyleSelect> value);
		void addFillStyles(IfcFillStyleSelect value);
		void addAllFillStyles(Collection<? extends IfcFillStyleSelect> value);
		void clearFillStyles();
		void removeFillStyles(IfcFillStyleSelect value);
		void removeAllFillStyles(Collection<? extends IfcFillStyleSelect> value);

		BOOLEAN getModelorDraughting();
		void setModelorDraughting(BOOLEAN value);

		public static class Instance extends InternalAccessClass implements IfcFillAreaStyle.Ifc4
		{
			/**
			 * Set through b(ArrayList) and returned by d(); no other method here reads it, and a()
			 * nulls it.
			 */
			private ArrayList<CloneableObject> attributes;
			/**
			 * Null means there are no listeners. The set is created on the first add and dropped
			 * again when a removal empties it, so the null check in fireChangeEvent also covers
			 * the empty case.
			 */
			private HashSet<ObjectChangeListener> listeners;
			/**
			 * Stays 0 until a(int) sets it; getStepLine, getStepParameter and toString all print
			 * it, so an unnumbered instance appears as #0.
			 */
			private int stepLineNumber;

			/**
			 * Attribute Name
			 * 
			 */
			protected IfcLabel.Ifc4 Name;

			/**
			 * Attribute FillStyles
			 * List of IfcFillStyleSelect
			 */
			protected SET<IfcFillStyleSelect.Ifc4> FillStyles;

			/**
			 * Attribute ModelorDraughting
			 * 
			 */
			protected BOOLEAN ModelorDraughting;

			/**
			 * Default-Constructor
			 *
			 */
			public Instance()
			{
			}

			/**
			 * Constructor with all attributes.
			 * Please Note:<br>
			 * Derived values or inverse attributes will not be set!
			 */
			public Instance(IfcLabel Name, SET<? extends IfcFillStyleSelect> FillStyles, BOOLEAN ModelorDraughting)
			{
				// Goes through the setters so the Name cast and the FillStyles checkType apply;
				// the events they fire reach nobody, because no listener can be registered yet.
				setName (Name);
				setFillStyles (FillStyles);
				setModelorDraughting (ModelorDraughting);
			}

			/**
			 * Construct instance from IfcFillAreaStyle.Ifc4.
			 * Please note that derived and inverse attributes may not be initiated!
			 */
			public Instance(IfcFillAreaStyle.Ifc4 object)
			{
				// Fields are assigned directly, so no event fires. The cast throws
				// ClassCastException if the source's Name is not an Ifc4 label, and FillStyles
				// takes whatever set the source's getter returns.
				Name = (IfcLabel.Ifc4) object.getName ();
				FillStyles = object.getFillStyles ();
				ModelorDraughting = object.getModelorDraughting ();
			}

			/**
			 * Sets the all attributes defined in IFC
			 * 
			 */
			public void setParameters(IfcLabel.Ifc4 Name, SET<IfcFillStyleSelect.Ifc4> FillStyles, BOOLEAN ModelorDraughting)
			{
				// Stores the arguments exactly as given, skipping the casts, the checkType call
				// and the change notification that the individual setters perform.
				this.Name = Name;
				this.FillStyles = FillStyles;
				this.ModelorDraughting = ModelorDraughting;
			}

			@Override
			final void a(ArrayList<CloneableObject> attributes)
			{
				// Reads by position: index 0 is Name, 1 is FillStyles and 2 is ModelorDraughting,
				// the same order used by b(), c() and getStepLine. A list shorter than three
				// entries throws IndexOutOfBoundsException. A value of the wrong class throws
				// ClassCastException, though for slot 1 only the SET class is checked and not its
				// element type.
				this.Name = (IfcLabel.Ifc4) attributes.get(0);
				this.FillStyles = (SET<IfcFillStyleSelect.Ifc4>) attributes.get(1);
				this.ModelorDraughting = (BOOLEAN) attributes.get(2);
			}

			@Override
			final void a()
			{
				// Resets every field, including the listeners and the attribute list, but leaves
				// stepLineNumber unchanged.
				listeners = null;
				attributes = null;
				Name =  null;
				FillStyles =  null;
				ModelorDraughting =  null;

			}
			@Override
			final void a(String attribute, Object value)
			{
				// This entity has no inverse attributes, so every name passed here is rejected
				// with a RuntimeException, and b(String) answers false for any name.
				throw new RuntimeException("Unknown inverse attribute: " +attribute);
			}
			@Override
			final Object a(String attribute)
			{
				throw new RuntimeException("Unknown inverse attribute: " +attribute);
			}
			@Override
			final boolean b(String name)
			{
				return (false);
			}
			@Override
			final String[] b()
			{
				// Holds the type names indexed like a(ArrayList); adding or reordering an
				// attribute means updating this array, c() and getStepLine together.
				return (new String[] {"IfcLabel", "SET<IfcFillStyleSelect>", "BOOLEAN"});
			}
			@Override
			final Class<?>[] c()
			{
				return (new Class[] {IfcLabel.Ifc4.class, SET.class, BOOLEAN.class});
			}

			public String getStepLine()
			{
				// Example: with stepLineNumber 12, Name null and ModelorDraughting null, the
				// result is "#12= IFCFILLAREASTYLE($," followed by the FillStyles parameter and
				// ",$);". Each null attribute is written as $, and every attribute except the last
				// is followed by a comma.
				String line = new String ("#" +stepLineNumber +"= ");
				line += "IFCFILLAREASTYLE(";
				if (Name != null)
				{
					// Each attribute must implement RootInterface or this cast throws
					// ClassCastException; Name is written with inList false.
					line += ((RootInterface) Name).getStepParameter(false) +",";
				}
				else
				{
					line += "$,";
				}
				if (FillStyles != null)
				{
					// The set is the only attribute written with inList true.
					line += ((RootInterface) FillStyles).getStepParameter(true) +",";
				}
				else
				{
					line += "$,";
				}
				if (ModelorDraughting != null)
				{
					line += ((RootInterface) ModelorDraughting).getStepParameter(false);
				}
				else
				{
					line += "$";
				}
				line += ");";
				return (line);
			}
			public int getStepLineNumber()
			{
				return(stepLineNumber);
			}
			final void a(int stepLineNumber)
			{
				this.stepLineNumber = stepLineNumber;
			}

			public String getStepParameter(boolean inList)
			{
				// Returns a reference to this entity's line rather than its values and ignores
				// inList, so any entity that embeds this one prints just #n.
				return("#" +stepLineNumber);
			}

			final ArrayList<CloneableObject> d()
			{
				return(attributes);
			}
			final void b(ArrayList<CloneableObject> attributes)
			{
				this.attributes = attributes;
			}


			public void addObjectChangeListener(ObjectChangeListener listener) 
			{
				if (listeners == null)
				{
					// Capacity 1 with load factor 1 sizes the set for a single listener; because
					// it is a HashSet, a listener added twice is stored once and notified once per
					// change.
					listeners = new HashSet<ObjectChangeListener> (1, 1);
				}
				listeners.add (listener);
			}

			public void removeObjectChangeListener(ObjectChangeListener listener) 
			{
				if (listeners != null)
				{
					listeners.remove (listener);
					if (listeners.isEmpty ())
					{
						listeners = null;
					}
				}
			}

			public void removeAllObjectChangeListeners() 
			{
				listeners = null;
			}

			protected void fireChangeEvent() 
			{
				if (listeners != null)
				{
					for (ObjectChangeListener l : listeners)
					{
						// Each listener receives this instance after the field has already been
						// updated, so it reads the new value through the getters.
						l.ifcModelObjectChange(this);
					}
				}
			}

			@Override
			public Object clone ()
			{
				// Builds a fresh Instance and copies only the attributes, each cloned and passed
				// through the setters. The stepLineNumber, listeners and attribute list are not
				// carried over, so the clone prints as #0 and notifies nobody.
				IfcFillAreaStyle.Ifc4 clone = new IfcFillAreaStyle.Ifc4.Instance();
				if (Name != null)
				{
					clone.setName ((IfcLabel.Ifc4) Name.clone());
				}
				if (FillStyles != null)
				{
					clone.setFillStyles ((SET<IfcFillStyleSelect.Ifc4>) FillStyles.clone());
				}
				if (ModelorDraughting != null)
				{
					clone.setModelorDraughting ((BOOLEAN) ModelorDraughting.clone());
				}
				return(clone);
			}

			@Override
			public String toString()
			{
				return(new String ("IfcFillAreaStyle(#" +getStepLineNumber() +")"));
			}



			@Override
			public String getClassName()
			{
				// Both schema variants return this same class name.
				return("IfcFillAreaStyle");
			}



			/**
			 * Get attribute  Name.
			 * 
			 * 
			 */
			@Override
			public IfcLabel.Ifc4 getName()
			{

				return(Name);
			}

			/**
			 * Set attribute  Name.
			 * 
			 */
			@Override
			public void setName(IfcLabel value)
			{
				// The cast throws ClassCastException for a label of another schema; null passes
				// the cast and clears the attribute.
				Name = (IfcLabel.Ifc4) value;
				fireChangeEvent();
			}

			/**
			 * Get attribute  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public SET<IfcFillStyleSelect.Ifc4> getFillStyles()
			{
				if (FillStyles != null)
				{
					// Hands out a new SET built from the field rather than the field reference
					// itself; a null field comes back as null, not as an empty set.
					return (new SET<IfcFillStyleSelect.Ifc4> (FillStyles));
				}
				return (null);
			}

			/**
			 * Set attribute  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void setFillStyles(SET<? extends IfcFillStyleSelect> value)
			{
				if (value != null)
				{
					// Null clears the attribute; otherwise the value goes through
					// CollectionUtils.checkType against the Ifc4 select type and the result is
					// stored. An event fires in both cases.
					FillStyles =  CollectionUtils.checkType (value, IfcFillStyleSelect.Ifc4.class);
				}
				else
				{
					FillStyles = null;
				}
				fireChangeEvent();
			}

			/**
			 * add a member to  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void addFillStyles(IfcFillStyleSelect value)
			{
				if (FillStyles == null)
				{
					// Creates the set lazily, so adding works on an attribute that was never set;
					// the cast rejects a non-Ifc4 select value with ClassCastException before any
					// event fires.
					FillStyles = new SET<IfcFillStyleSelect.Ifc4> ();
				}
				FillStyles.add ((IfcFillStyleSelect.Ifc4) value);
				fireChangeEvent();
			}

			/**
			 * add all members of a collection to  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void addAllFillStyles(Collection<? extends IfcFillStyleSelect> value)
			{
				if (FillStyles == null)
				{
					FillStyles = new SET<IfcFillStyleSelect.Ifc4> ();
				}
				// checkType runs on the whole collection before addAll starts.
				FillStyles.addAll ( CollectionUtils.checkType (value, IfcFillStyleSelect.Ifc4.class));
				fireChangeEvent();
			}

			/**
			 * clears  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void clearFillStyles()
			{
				if (FillStyles != null)
				{
					// Clearing an absent set does nothing and fires no event; a present set fires
					// one even if it was already empty.
					FillStyles.clear ();
					fireChangeEvent();
				}
			}

			/**
			 * remove a member from  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void removeFillStyles(IfcFillStyleSelect value)
			{
				if (FillStyles != null)
				{
					// The event fires whether or not value was a member, so listeners may see a
					// change that altered nothing.
					FillStyles.remove (value);
					fireChangeEvent();
				}
			}

			/**
			 * remove all members of a collection from  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void removeAllFillStyles(Collection<? extends IfcFillStyleSelect> value)
			{
				if (FillStyles != null)
				{
					// value goes straight to removeAll without the checkType call that
					// addAllFillStyles uses.
					FillStyles.removeAll (value);
					fireChangeEvent();
				}
			}

			/**
			 * Get attribute  ModelorDraughting.
			 * 
			 */
			@Override
			public BOOLEAN getModelorDraughting()
			{

				return(ModelorDraughting);
			}

			/**
			 * Set attribute  ModelorDraughting.
			 * 
			 */
			@Override
			public void setModelorDraughting(BOOLEAN value)
			{
				// No check is made on the flag; null is stored and later written as $.
				ModelorDraughting = (BOOLEAN) value;
				fireChangeEvent();
			}

		}

	}

	public static interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFillAreaStyle, IfcPresentationStyle.Ifc2x3, IfcPresentationStyleSelect.Ifc2x3
	{
		SET<IfcFillStyleSelect.Ifc2x3> getFillStyles();
		void setFillStyles(SET<? extends IfcFillStyleSelect> value);
		void addFillStyles(IfcFillStyleSelect value);
		void addAllFillStyles(Collection<? extends IfcFillStyleSelect> value);
		void clearFillStyles();
		void removeFillStyles(IfcFillStyleSelect value);
		void removeAllFillStyles(Collection<? extends IfcFillStyleSelect> value);


		/**
		 * Same layout as the Ifc4 Instance but with only two attributes, so every positional
		 * method and the STEP line stop after FillStyles.
		 */
		public static class Instance extends InternalAccessClass implements IfcFillAreaStyle.Ifc2x3
		{
			private ArrayList<CloneableObject> attributes;
			private HashSet<ObjectChangeListener> listeners;
			private int stepLineNumber;

			/**
			 * Attribute Name
			 * 
			 */
			protected IfcLabel.Ifc2x3 Name;

			/**
			 * Attribute FillStyles
			 * List of IfcFillStyleSelect
			 */
			protected SET<IfcFillStyleSelect.Ifc2x3> FillStyles;

			/**
			 * Default-Constructor
			 *
			 */
			public Instance()
			{
			}

			/**
			 * Constructor with all attributes.
			 * Please Note:<br>
			 * Derived values or inverse attributes will not be set!
			 */
			public Instance(IfcLabel Name, SET<? extends IfcFillStyleSelect> FillStyles)
			{
				setName (Name);
				setFillStyles (FillStyles);
			}

			/**
			 * Construct instance from IfcFillAreaStyle.Ifc2x3.
			 * Please note that derived and inverse attributes may not be initiated!
			 */
			public Instance(IfcFillAreaStyle.Ifc2x3 object)
			{
				Name = (IfcLabel.Ifc2x3) object.getName ();
				FillStyles = object.getFillStyles ();
			}

			/**
			 * Sets the all attributes defined in IFC
			 * 
			 */
			public void setParameters(IfcLabel.Ifc2x3 Name, SET<IfcFillStyleSelect.Ifc2x3> FillStyles)
			{
				this.Name = Name;
				this.FillStyles = FillStyles;
			}

			@Override
			final void a(ArrayList<CloneableObject> attributes)
			{
				// Index 0 is Name and 1 is FillStyles; any entries beyond index 1 are ignored.
				this.Name = (IfcLabel.Ifc2x3) attributes.get(0);
				this.FillStyles = (SET<IfcFillStyleSelect.Ifc2x3>) attributes.get(1);
			}

			@Override
			final void a()
			{
				listeners = null;
				attributes = null;
				Name =  null;
				FillStyles =  null;

			}
			@Override
			final void a(String attribute, Object value)
			{
				throw new RuntimeException("Unknown inverse attribute: " +attribute);
			}
			@Override
			final Object a(String attribute)
			{
				throw new RuntimeException("Unknown inverse attribute: " +attribute);
			}
			@Override
			final boolean b(String name)
			{
				return (false);
			}
			@Override
			final String[] b()
			{
				return (new String[] {"IfcLabel", "SET<IfcFillStyleSelect>"});
			}
			@Override
			final Class<?>[] c()
			{
				return (new Class[] {IfcLabel.Ifc2x3.class, SET.class});
			}

			public String getStepLine()
			{
				String line = new String ("#" +stepLineNumber +"= ");
				line += "IFCFILLAREASTYLE(";
				if (Name != null)
				{
					line += ((RootInterface) Name).getStepParameter(false) +",";
				}
				else
				{
					line += "$,";
				}
				if (FillStyles != null)
				{
					// As the final attribute, FillStyles has no trailing comma. Example: with
					// stepLineNumber 7 and both attributes null, the line is #7=
					// IFCFILLAREASTYLE($,$);
					line += ((RootInterface) FillStyles).getStepParameter(true);
				}
				else
				{
					line += "$";
				}
				line += ");";
				return (line);
			}
			public int getStepLineNumber()
			{
				return(stepLineNumber);
			}
			final void a(int stepLineNumber)
			{
				this.stepLineNumber = stepLineNumber;
			}

			public String getStepParameter(boolean inList)
			{
				return("#" +stepLineNumber);
			}

			final ArrayList<CloneableObject> d()
			{
				return(attributes);
			}
			final void b(ArrayList<CloneableObject> attributes)
			{
				this.attributes = attributes;
			}


			public void addObjectChangeListener(ObjectChangeListener listener) 
			{
				if (listeners == null)
				{
					listeners = new HashSet<ObjectChangeListener> (1, 1);
				}
				listeners.add (listener);
			}

			public void removeObjectChangeListener(ObjectChangeListener listener) 
			{
				if (listeners != null)
				{
					listeners.remove (listener);
					if (listeners.isEmpty ())
					{
						listeners = null;
					}
				}
			}

			public void removeAllObjectChangeListeners() 
			{
				listeners = null;
			}

			protected void fireChangeEvent() 
			{
				if (listeners != null)
				{
					for (ObjectChangeListener l : listeners)
					{
						l.ifcModelObjectChange(this);
					}
				}
			}

			@Override
			public Object clone ()
			{
				// As in the Ifc4 clone, only attributes are copied; the result is unnumbered and
				// has no listeners.
				IfcFillAreaStyle.Ifc2x3 clone = new IfcFillAreaStyle.Ifc2x3.Instance();
				if (Name != null)
				{
					clone.setName ((IfcLabel.Ifc2x3) Name.clone());
				}
				if (FillStyles != null)
				{
					clone.setFillStyles ((SET<IfcFillStyleSelect.Ifc2x3>) FillStyles.clone());
				}
				return(clone);
			}

			@Override
			public String toString()
			{
				return(new String ("IfcFillAreaStyle(#" +getStepLineNumber() +")"));
			}



			@Override
			public String getClassName()
			{
				return("IfcFillAreaStyle");
			}



			/**
			 * Get attribute  Name.
			 * 
			 * 
			 */
			@Override
			public IfcLabel.Ifc2x3 getName()
			{

				return(Name);
			}

			/**
			 * Set attribute  Name.
			 * 
			 */
			@Override
			public void setName(IfcLabel value)
			{
				Name = (IfcLabel.Ifc2x3) value;
				fireChangeEvent();
			}

			/**
			 * Get attribute  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public SET<IfcFillStyleSelect.Ifc2x3> getFillStyles()
			{
				if (FillStyles != null)
				{
					return (new SET<IfcFillStyleSelect.Ifc2x3> (FillStyles));
				}
				return (null);
			}

			/**
			 * Set attribute  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void setFillStyles(SET<? extends IfcFillStyleSelect> value)
			{
				if (value != null)
				{
					// Same as the Ifc4 setter, but checked against IfcFillStyleSelect.Ifc2x3.
					FillStyles =  CollectionUtils.checkType (value, IfcFillStyleSelect.Ifc2x3.class);
				}
				else
				{
					FillStyles = null;
				}
				fireChangeEvent();
			}

			/**
			 * add a member to  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void addFillStyles(IfcFillStyleSelect value)
			{
				if (FillStyles == null)
				{
					FillStyles = new SET<IfcFillStyleSelect.Ifc2x3> ();
				}
				// A value that does not implement IfcFillStyleSelect.Ifc2x3 fails this cast with
				// ClassCastException.
				FillStyles.add ((IfcFillStyleSelect.Ifc2x3) value);
				fireChangeEvent();
			}

			/**
			 * add all members of a collection to  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void addAllFillStyles(Collection<? extends IfcFillStyleSelect> value)
			{
				if (FillStyles == null)
				{
					FillStyles = new SET<IfcFillStyleSelect.Ifc2x3> ();
				}
				FillStyles.addAll ( CollectionUtils.checkType (value, IfcFillStyleSelect.Ifc2x3.class));
				fireChangeEvent();
			}

			/**
			 * clears  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void clearFillStyles()
			{
				if (FillStyles != null)
				{
					FillStyles.clear ();
					fireChangeEvent();
				}
			}

			/**
			 * remove a member from  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void removeFillStyles(IfcFillStyleSelect value)
			{
				if (FillStyles != null)
				{
					// Fires an event even when value was not present.
					FillStyles.remove (value);
					fireChangeEvent();
				}
			}

			/**
			 * remove all members of a collection from  FillStyles.
			 * List of IfcFillStyleSelect
			 */
			@Override
			public void removeAllFillStyles(Collection<? extends IfcFillStyleSelect> value)
			{
				if (FillStyles != null)
				{
					FillStyles.removeAll (value);
					fireChangeEvent();
				}
			}

		}

	}

}
