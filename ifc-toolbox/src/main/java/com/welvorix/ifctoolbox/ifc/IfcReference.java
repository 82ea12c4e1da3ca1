/*
 * The interface describes an entity with five optional attributes: two identifiers, a label, a
 * list of integers and a nested reference of the same kind. Its Ifc4 Instance stores them and
 * writes them out as a STEP line. Each public setter stores its value cast to the Ifc4 subtype and
 * then notifies any registered change listeners. The list attribute also has add, remove and clear
 * helpers, which create the list when it is first needed. Package-private methods named by letters
 * fill the attributes by position, reset all state, set the line number and keep the inverse list.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/** 
 * ENTITY IfcReference:
 * <ul>
 * <li>TypeIdentifier : IfcIdentifier*</li>
 * <li>AttributeIdentifier : IfcIdentifier*</li>
 * <li>InstanceName : IfcLabel*</li>
 * <li>ListPositions : LIST&lt;INTEGER&gt;*</li>
 * <li>InnerReference : IfcReference*</li>
 * </ul>
 * <p>
 * INVERSES:
 * </p>
 * <ul>
 * </ul>
 * 
 */
public interface IfcReference extends ClassInterface, CloneableObject
{
    IfcIdentifier getAttributeIdentifier();

    void setAttributeIdentifier(IfcIdentifier attributeIdentifier);

    IfcReference getInnerReference();

    void setInnerReference(IfcReference innerReference);

    IfcLabel getInstanceName();

    void setInstanceName(IfcLabel instanceName);

    LIST<? extends INTEGER> getListPositions();

    void setListPositions(LIST<? extends INTEGER> listPositions);

    void addListPositions(INTEGER element);

    void addAllListPositions(Collection<? extends INTEGER> arg0);

    void clearListPositions();

    void removeListPositions(INTEGER element);

    void removeAllListPositions(Collection<? extends INTEGER> arg0);

    IfcIdentifier getTypeIdentifier();

    void setTypeIdentifier(IfcIdentifier typeIdentifier);

	/**
	 * Getters here return Ifc4 subtypes while setters still accept the general types, so Instance
	 * casts each argument when storing it.
	 */
	public interface Ifc4 extends IfcReference, ClassInterface_Ifc4, IfcAppliedValueSelect.Ifc4, IfcMetricValueSelect.Ifc4
	{
        IfcIdentifier.Ifc4 getAttributeIdentifier();

        void setAttributeIdentifier(IfcIdentifier attributeIdentifier);

        IfcReference.Ifc4 getInnerReference();

        void setInnerReference(IfcReference innerReference);

        IfcLabel.Ifc4 getInstanceName();

        void setInstanceName(IfcLabel instanceName);

        LIST<INTEGER> getListPositions();

        void setListPositions(LIST<? extends INTEGER> listPositions);

        void addListPositions(INTEGER element);

        void addAllListPositions(Collection<? extends INTEGER> arg0);

        void clearListPositions();

        void removeListPositions(INTEGER element);

        void removeAllListPositions(Collection<? extends INTEGER> arg0);

        IfcIdentifier.Ifc4 getTypeIdentifier();

        void setTypeIdentifier(IfcIdentifier typeIdentifier);

		public static class Instance extends InternalAccessClass implements IfcReference.Ifc4
		{
        	/**
        	 * Set only through b(ArrayList) and read only through d(); a() resets it to null.
        	 */
        	private ArrayList<CloneableObject> inverses;
        	/**
        	 * Stays null while no listener is registered, which lets fireChangeEvent skip all
        	 * work.
        	 */
        	private HashSet<ObjectChangeListener> listeners;
	        /**
	         * Stays zero until a(int) sets it; getStepLine, getStepParameter and toString all
	         * print it after "#".
	         */
	        private int stepLineNumber;
	        
            protected IfcIdentifier.Ifc4 TypeIdentifier;
            protected IfcIdentifier.Ifc4 AttributeIdentifier;
            protected IfcLabel.Ifc4 InstanceName;
            protected LIST<INTEGER> ListPositions;
            protected IfcReference.Ifc4 InnerReference;

    		/** 
    		 * creates a new entity instance.
    		 */
    		public Instance()
    		{
    		}
    		
    		/**
             * creates a new entity instance.
             * 
             * @param TypeIdentifier 
             * @param AttributeIdentifier 
             * @param InstanceName 
             * @param ListPositions 
             * @param InnerReference 
             */
            public Instance(
                IfcIdentifier TypeIdentifier,
                IfcIdentifier AttributeIdentifier,
                IfcLabel InstanceName,
                LIST<? extends INTEGER> ListPositions,
                IfcReference InnerReference)
            {
                // Going through the setters applies their casts and the type check on the list, so
                // an argument that is not an Ifc4 type throws ClassCastException. The change
                // events they fire reach no one, because no listener can be registered yet.
                setTypeIdentifier(TypeIdentifier);
                setAttributeIdentifier(AttributeIdentifier);
                setInstanceName(InstanceName);
                setListPositions(ListPositions);
                setInnerReference(InnerReference);
            }
            
            /**
    		 * creates a new entity instance.
    		 * 
    		 * @param object entity handle of an input attributes.
    		 */
    		public Instance(IfcReference.Ifc4 object)
            {
                // No events fire here. The list comes from getListPositions, which returns a new
                // LIST, so it is not shared with the source; the other four attributes are the
                // same objects the source holds.
                TypeIdentifier = object.getTypeIdentifier();
                AttributeIdentifier = object.getAttributeIdentifier();
                InstanceName = object.getInstanceName();
                ListPositions = object.getListPositions();
                InnerReference = object.getInnerReference();
            }
            
            /**
             * Assigns the fields directly, with no type check and no change event, so the given
             * list itself is stored and stays shared with the caller.
             */
            public void setParameters(
                IfcIdentifier.Ifc4 TypeIdentifier,
                IfcIdentifier.Ifc4 AttributeIdentifier,
                IfcLabel.Ifc4 InstanceName,
                LIST<INTEGER> ListPositions,
                IfcReference.Ifc4 InnerReference)
            {
                this.TypeIdentifier = TypeIdentifier;
                this.AttributeIdentifier = AttributeIdentifier;
                this.InstanceName = InstanceName;
                this.ListPositions = ListPositions;
                this.InnerReference = InnerReference;
            }

            /**
             * Needs at least five entries, ordered as in b() and c(). A shorter list throws
             * IndexOutOfBoundsException and a wrongly typed entry throws ClassCastException. No
             * change event is fired.
             */
            final void a(ArrayList<CloneableObject> attributes)
            {
                this.TypeIdentifier = (IfcIdentifier.Ifc4) attributes.get(0);
                this.AttributeIdentifier = (IfcIdentifier.Ifc4) attributes.get(1);
                this.InstanceName = (IfcLabel.Ifc4) attributes.get(2);
                this.ListPositions = (LIST<INTEGER>) attributes.get(3);
                this.InnerReference = (IfcReference.Ifc4) attributes.get(4);
            }

            /**
             * Listeners are cleared together with the attributes, so later changes notify none of
             * the listeners registered before the reset.
             */
            final void a()
            {
            	this.listeners = null;
        		this.inverses = null;
                this.TypeIdentifier = null;
                this.AttributeIdentifier = null;
                this.InstanceName = null;
                this.ListPositions = null;
                this.InnerReference = null;
            }
            
            /**
             * The entity has no inverse attributes, so every name is rejected, and a(String) below
             * rejects them the same way.
             */
            final void a(String inverseAttributeName, Object inverseElement)
            {
            	throw new RuntimeException("Unknown inverse attribute: " + inverseAttributeName);
            }

            final Object a(String inverseAttributeName)
            {
            	throw new RuntimeException("Unknown inverse attribute: " + inverseAttributeName);
            }

            /**
             * Returns false for every name, matching the lack of inverse attributes.
             */
            final boolean b(String inverseAttributeName)
            {
            	return false;
            }

            /**
             * Type names listed in attribute order; index i here matches index i in c() and in
             * a(ArrayList).
             */
            final String[] b()
            {
                return new String[] {
                        "IfcIdentifier",
                        "IfcIdentifier",
                        "IfcLabel",
                        "LIST<INTEGER>",
                        "IfcReference" };
            }

            /**
             * The last entry is the concrete Instance class rather than the IfcReference.Ifc4
             * interface.
             */
            final Class<?>[] c()
            {
                return new Class<?>[] {
                        IfcIdentifier.Ifc4.class,
                        IfcIdentifier.Ifc4.class,
                        IfcLabel.Ifc4.class,
                        LIST.class,
                        IfcReference.Ifc4.Instance.class };

            }

            /**
             * Each attribute is written untyped, and a null attribute is written as "$". For
             * example, line number 7 with only TypeIdentifier set gives "#7= IFCREFERENCE(<type
             * parameter>,$,$,$,$);". The last attribute gets no trailing comma.
             */
            public String getStepLine()
            {
            	String line = new String("#" + stepLineNumber + "= ");
            	line = line.concat("IFCREFERENCE(");
                
                if (TypeIdentifier != null)
                    line = line.concat(((RootInterface) TypeIdentifier).getStepParameter(false) + ",");
                else
                    line = line.concat("$,");
                
                if (AttributeIdentifier != null)
                    line = line.concat(((RootInterface) AttributeIdentifier).getStepParameter(false) + ",");
                else
                    line = line.concat("$,");
                
                if (InstanceName != null)
                    line = line.concat(((RootInterface) InstanceName).getStepParameter(false) + ",");
                else
                    line = line.concat("$,");
                
                // The list is cast to RootInterface so it can produce its own parameter text. A
                // list that is empty but not null is written through that text, not as "$".
                if (ListPositions != null)
                    line = line.concat(((RootInterface) ListPositions).getStepParameter(false) + ",");
                else
                    line = line.concat("$,");
                
                // For an Instance, getStepParameter yields only "#n", so the nested entity appears
                // as a reference to its own line and is not written inline.
                if (InnerReference != null)
                    line = line.concat(((RootInterface) InnerReference).getStepParameter(false));
                else
                    line = line.concat("$");
                
                line = line.concat(");");
                
                return line;
            }
            
            public int getStepLineNumber()
            {
            	return stepLineNumber;
            }
            
            final void a(int n)
            {
            	stepLineNumber = n;
            }
            
            /**
             * typedParameter is ignored: wherever this entity is used as a parameter, it is
             * written as a reference to its line.
             */
            public String getStepParameter(boolean typedParameter)
            {
            	return "#" + stepLineNumber;
            }

            final ArrayList<CloneableObject> d()
            {
            	return inverses;
            }
            
            final void b(ArrayList<CloneableObject> inverses)
            {
            	this.inverses = inverses;
            }

        	/**
        	 * The set is created with capacity 1 and load factor 1 on the first add. Adding the
        	 * same listener twice stores it once.
        	 */
        	public void addObjectChangeListener(ObjectChangeListener l)
            {
        		if(listeners == null)
        			listeners = new HashSet<ObjectChangeListener>(1, 1);

        		listeners.add(l);
            }
        	
        	/**
        	 * The set is dropped once it is empty, which brings back the null state that
        	 * fireChangeEvent and addObjectChangeListener check for.
        	 */
        	public void removeObjectChangeListener(ObjectChangeListener l)
            {
        		if(listeners != null)
        		{
        			listeners.remove(l);
        			
        			if(listeners.isEmpty())
        				listeners = null;
        		}
            }
        	
        	public void removeAllObjectChangeListeners()
            {
        		listeners = null;
            }

        	/**
        	 * The set is iterated directly, so a listener must not add or remove listeners on this
        	 * instance during its callback.
        	 */
        	protected void fireChangeEvent()
            {
        		if(listeners != null)
        			for(ObjectChangeListener listener: listeners)
        				listener.ifcModelObjectChange(this);
            }
            
            /**
             * Makes a deep copy: each non-null attribute is cloned and stored through the matching
             * setter. The clone starts with no listeners and no inverses, and its line number is
             * zero, so it prints as "#0" until a(int) is called.
             */
            public Object clone()
            {
            	Instance clone = new Instance();
            
	            if(TypeIdentifier != null)
	                clone.setTypeIdentifier((IfcIdentifier) TypeIdentifier.clone());
	            if(AttributeIdentifier != null)
	                clone.setAttributeIdentifier((IfcIdentifier) AttributeIdentifier.clone());
	            if(InstanceName != null)
	                clone.setInstanceName((IfcLabel) InstanceName.clone());
	            if(ListPositions != null)
	                clone.setListPositions((LIST<INTEGER>) ListPositions.clone());
	            if(InnerReference != null)
	                clone.setInnerReference((IfcReference) InnerReference.clone());

                return clone;
            }
            
            /**
             * Shows only the line number, not the attribute values.
             */
            public String toString()
            {
            	return "IfcReference(#" + getStepLineNumber() + ")";
            }

            public String getClassName()
            {
                return "IfcReference";
            }

			/* ATTRIBUTES */
            
	        public IfcIdentifier.Ifc4 getTypeIdentifier()
	        {
	            return TypeIdentifier;
	        }
	
	        public void setTypeIdentifier(IfcIdentifier typeIdentifier)
	        {
	            this.TypeIdentifier = (IfcIdentifier.Ifc4) typeIdentifier;
	        	
	        	fireChangeEvent();
	        }
	        
	        public IfcIdentifier.Ifc4 getAttributeIdentifier()
	        {
	            return AttributeIdentifier;
	        }
	
	        public void setAttributeIdentifier(IfcIdentifier attributeIdentifier)
	        {
	            this.AttributeIdentifier = (IfcIdentifier.Ifc4) attributeIdentifier;
	        	
	        	fireChangeEvent();
	        }
	        
	        public IfcLabel.Ifc4 getInstanceName()
	        {
	            return InstanceName;
	        }
	
	        public void setInstanceName(IfcLabel instanceName)
	        {
	            this.InstanceName = (IfcLabel.Ifc4) instanceName;
	        	
	        	fireChangeEvent();
	        }
	        
	        /**
	         * Returns a copy, so changing the returned list neither changes this entity nor fires
	         * an event; use the add and remove methods for that.
	         */
	        public LIST<INTEGER> getListPositions()
	        {
	            if(ListPositions != null)
	                return new LIST<INTEGER>(ListPositions);
	            else
	                return null;
	        }
	
	        /**
	         * Stores whatever CollectionUtils.checkType returns for the list. A null argument
	         * clears the attribute, and the change event is fired in both cases.
	         */
	        public void setListPositions(LIST<? extends INTEGER> listPositions)
	        {
	            if(listPositions != null)
	                this.ListPositions = CollectionUtils.checkType(listPositions, INTEGER.class);
	            else
	                this.ListPositions = null;

	            fireChangeEvent();
	        }

	        /**
	         * Creates an empty list on first use, so after this call the attribute is never null.
	         */
	        public void addListPositions(INTEGER element)
	        {
	            if (ListPositions == null)
	                ListPositions = new LIST<INTEGER>();

	            ListPositions.add(element);

	        	fireChangeEvent();
	        }

	        public void addAllListPositions(Collection<? extends INTEGER> arg0)
	        {
	            if (ListPositions == null)
	                ListPositions = new LIST<INTEGER>();

	            // The return value of checkType is ignored; the call only vets arg0 before addAll.
	            CollectionUtils.checkType(arg0, INTEGER.class);
	            
	            ListPositions.addAll(arg0);

	            fireChangeEvent();
	        }

	        /**
	         * Does nothing, and fires no event, when the list is null. After clearing, the list is
	         * empty but not null, so getStepLine does not write "$" for it.
	         */
	        public void clearListPositions()
	        {
	            if (ListPositions != null)
	            {
	                ListPositions.clear();
	            	
	            	fireChangeEvent();
	            }
	        }

	        /**
	         * Fires an event whenever the list exists, even if the element was not in it.
	         */
	        public void removeListPositions(INTEGER element)
	        {
	            if (ListPositions != null)
	            {
	                ListPositions.remove(element);

	            	fireChangeEvent();
	            }
	        }

	        /**
	         * Like removeListPositions, an event fires whenever the list exists, whether or not
	         * anything was removed.
	         */
	        public void removeAllListPositions(Collection<? extends INTEGER> arg0)
	        {
	            if (ListPositions != null)
	            {
	                ListPositions.removeAll(arg0);
	            	
	            	fireChangeEvent();
	            }
	        }
	        
	        public IfcReference.Ifc4 getInnerReference()
	        {
	            return InnerReference;
	        }
	
	        /**
	         * The cast makes a non-Ifc4 argument throw ClassCastException before any event fires.
	         * A null argument clears the reference.
	         */
	        public void setInnerReference(IfcReference innerReference)
	        {
	            this.InnerReference = (IfcReference.Ifc4) innerReference;
	        	
	        	fireChangeEvent();
	        }
       }
	}
}
