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

/**
 * Schema-neutral view of a trimmed curve. Ifc4 and Ifc2x3 narrow the return types to their own
 * schema, and each has an Instance that holds the data.
 */
public interface IfcTrimmedCurve
    extends ClassInterface, CloneableObject  {

  /**
     * Gets the value of the basisCurve property.
     * 
     */
  public IfcCurve getBasisCurve();

  
  /**
  * Sets the value of the basisCurve property.
  * @param value IfcCurve 
  */
  public void setBasisCurve( IfcCurve value);
      
  
  /**
     * Gets the value of the masterRepresentation property.
     * 
     */
  public IfcTrimmingPreference getMasterRepresentation();

  
  /**
  * Sets the value of the masterRepresentation property.
  * @param value IfcTrimmingPreference 
  */
  public void setMasterRepresentation( IfcTrimmingPreference value);
      
  
  /**
     * Gets the value of the senseAgreement property.
     * 
     */
  public BOOLEAN getSenseAgreement();

  
  /**
  * Sets the value of the senseAgreement property.
  * @param value BOOLEAN 
  */
  public void setSenseAgreement( BOOLEAN value);
      
  
  /**
     * Gets the value of the trim1 property.
     * 
     */
  public SET<? extends IfcTrimmingSelect> getTrim1();

  

  /**
   * Sets the value of the trim1 property.
   * @param value SET<? extends IfcTrimmingSelect> 
   */
  public void setTrim1( SET<? extends IfcTrimmingSelect> value);
      
  

  /**
   * Adds an item to the trim1 property.
   * @param value IfcTrimmingSelect
   */
  public void addTrim1( IfcTrimmingSelect value);
 
  

  /**
   * Adds all items of a collection to the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
  public void addAllTrim1(Collection<? extends IfcTrimmingSelect> coll);
 
  /**
   * Removes all items of the trim1 property.
   */
  public void clearTrim1();
  

  /**
   * Removes an item from the trim1 property.
   * @param value IfcTrimmingSelect
   */
  public void removeTrim1(IfcTrimmingSelect value);
  

  /**
   * Removes all items of a collection from the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
  public void removeAllTrim1(Collection<? extends IfcTrimmingSelect> coll);
  
  /**
     * Gets the value of the trim2 property.
     * 
     */
  public SET<? extends IfcTrimmingSelect> getTrim2();

  

  /**
   * Sets the value of the trim2 property.
   * @param value SET<? extends IfcTrimmingSelect> 
   */
  public void setTrim2( SET<? extends IfcTrimmingSelect> value);
      
  

  /**
   * Adds an item to the trim2 property.
   * @param value IfcTrimmingSelect
   */
  public void addTrim2( IfcTrimmingSelect value);
 
  

  /**
   * Adds all items of a collection to the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
  public void addAllTrim2(Collection<? extends IfcTrimmingSelect> coll);
 
  /**
   * Removes all items of the trim2 property.
   */
  public void clearTrim2();
  

  /**
   * Removes an item from the trim2 property.
   * @param value IfcTrimmingSelect
   */
  public void removeTrim2(IfcTrimmingSelect value);
  

  /**
   * Removes all items of a collection from the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
  public void removeAllTrim2(Collection<? extends IfcTrimmingSelect> coll);
  
  /**
   * Gets the value of the StyledByItem_Inverse property.
   */
  public SET<? extends IfcStyledItem> getStyledByItem_Inverse();

  
  

// --------------------------------------------------------------- interface

    public static interface Ifc4 extends ClassInterface_Ifc4, IfcBoundedCurve.Ifc4, com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve    {  

        /**
     * Gets the value of the basisCurve property.
     * 
     */
    public IfcCurve.Ifc4 getBasisCurve();

  
    /**
     * Sets the value of the basisCurve property.
     * @param value IfcCurve 
     */
    public void setBasisCurve(IfcCurve value);
      
  
        /**
     * Gets the value of the masterRepresentation property.
     * 
     */
    public IfcTrimmingPreference.Ifc4 getMasterRepresentation();

  
    /**
     * Sets the value of the masterRepresentation property.
     * @param value IfcTrimmingPreference 
     */
    public void setMasterRepresentation(IfcTrimmingPreference value);
      
  
        /**
     * Gets the value of the senseAgreement property.
     * 
     */
    public BOOLEAN getSenseAgreement();

  
    /**
     * Sets the value of the senseAgreement property.
     * @param value BOOLEAN 
     */
    public void setSenseAgreement(BOOLEAN value);
      
  
        /**
     * Gets the value of the trim1 property.
     * 
     */
    public SET<IfcTrimmingSelect.Ifc4> getTrim1();

    

    /**
     * Sets the value of the trim1 property.
     * @param value SET<? extends IfcTrimmingSelect> 
     */
    public void setTrim1(SET<? extends IfcTrimmingSelect> value);
      
    

  /**
   * Adds an item to the trim1 property.
   * @param value IfcTrimmingSelect
   */
    public void addTrim1(IfcTrimmingSelect value);
 
    

  /**
   * Adds all items of a collection to the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void addAllTrim1(Collection<? extends IfcTrimmingSelect> coll);
 
  /**
   * Removes all items of the trim1 property.
   */
    public void clearTrim1();
  

  /**
   * Removes an item from the trim1 property.
   * @param value IfcTrimmingSelect
   */
    public void removeTrim1(IfcTrimmingSelect value);
  

  /**
   * Removes all items of a collection from the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void removeAllTrim1(Collection<? extends IfcTrimmingSelect> coll);
  
        /**
     * Gets the value of the trim2 property.
     * 
     */
    public SET<IfcTrimmingSelect.Ifc4> getTrim2();

    

    /**
     * Sets the value of the trim2 property.
     * @param value SET<? extends IfcTrimmingSelect> 
     */
    public void setTrim2(SET<? extends IfcTrimmingSelect> value);
      
    

  /**
   * Adds an item to the trim2 property.
   * @param value IfcTrimmingSelect
   */
    public void addTrim2(IfcTrimmingSelect value);
 
    

  /**
   * Adds all items of a collection to the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void addAllTrim2(Collection<? extends IfcTrimmingSelect> coll);
 
  /**
   * Removes all items of the trim2 property.
   */
    public void clearTrim2();
  

  /**
   * Removes an item from the trim2 property.
   * @param value IfcTrimmingSelect
   */
    public void removeTrim2(IfcTrimmingSelect value);
  

  /**
   * Removes all items of a collection from the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void removeAllTrim2(Collection<? extends IfcTrimmingSelect> coll);
  


// --------------------------------------------------------------- instance

      public static class Instance 
      extends InternalAccessClass
          implements com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc4 {
            

        
        public Instance() {
        }

        /**
         * Goes through the setters, so the trim sets are type-checked and each value is cast to
         * its Ifc4 type. A value of another schema throws ClassCastException. A null argument
         * leaves that attribute unset.
         */
        public Instance(  IfcCurve curve,  SET<? extends IfcTrimmingSelect> trim1,  SET<? extends IfcTrimmingSelect> trim2,  BOOLEAN senseAgreement,  IfcTrimmingPreference masterRepresentation){
          super(); 
          setBasisCurve(curve);
          setTrim1(trim1);
          setTrim2(trim2);
          setSenseAgreement(senseAgreement);
          setMasterRepresentation(masterRepresentation);
        }

        /**
         * Fields are assigned directly, so no type check runs and no change event fires. The basis
         * curve, sense agreement and master representation objects are shared with other. The trim
         * sets are whatever other's getters return. Listeners, inverse attributes and the line
         * number are not taken.
         */
        public Instance(com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc4 other){
          super();
          this.BasisCurve = other.getBasisCurve();
          this.Trim1 = other.getTrim1();
          this.Trim2 = other.getTrim2();
          this.SenseAgreement = other.getSenseAgreement();
          this.MasterRepresentation = other.getMasterRepresentation();
        }

        
  /**
   * method used to set all attributes at once
   */
        public void setParameters(  IfcCurve.Ifc4 curve,  SET<IfcTrimmingSelect.Ifc4> trim1,  SET<IfcTrimmingSelect.Ifc4> trim2,  BOOLEAN senseAgreement,  IfcTrimmingPreference.Ifc4 masterRepresentation) {
          BasisCurve = curve;
          Trim1 = trim1;
          Trim2 = trim2;
          SenseAgreement = senseAgreement;
          MasterRepresentation = masterRepresentation;
        }

         
        /**
         * Attributes are held in STEP order. Null means unset and is written as "$".
         */
        protected IfcCurve.Ifc4 BasisCurve;
         
        protected SET<IfcTrimmingSelect.Ifc4> Trim1;
         
        protected SET<IfcTrimmingSelect.Ifc4> Trim2;
         
        protected BOOLEAN SenseAgreement;
         
        protected IfcTrimmingPreference.Ifc4 MasterRepresentation;
        
        /**
        * inverse attributes
        */
         
        protected SET<com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
         
        /**
         * The inverse sets are filled only through a(String, Object). getStepLine, clone and the
         * copy constructor leave them out.
         */
        protected SET<com.welvorix.ifctoolbox.ifc.IfcStyledItem.Ifc4> StyledByItem_Inverse;
        

        /**
         * method used to set all attributes at once (internal)
         */
        final void a(ArrayList<CloneableObject> list) {
            // The list must hold at least five entries in STEP attribute order: 0 basis curve, 1
            // trim1, 2 trim2, 3 sense agreement, 4 master representation. This order matches b(),
            // c() and getStepLine. The set casts are unchecked, so a wrong element type only
            // surfaces when the set is read. No change event fires, and only the entries are
            // stored, not the list.
            BasisCurve = (IfcCurve.Ifc4) list.get(0);
            Trim1 = (SET<IfcTrimmingSelect.Ifc4>) list.get(1);
            Trim2 = (SET<IfcTrimmingSelect.Ifc4>) list.get(2);
            SenseAgreement = (BOOLEAN) list.get(3);
            MasterRepresentation = (IfcTrimmingPreference.Ifc4) list.get(4);
        }

        /**
         * method used to reset all attributes and related object references (internal)
         */
        final void a() {
            // Drops the listeners, the attributes list, all attributes and the inverse sets
            // without firing a change event. The step line number is kept.
            listeners = null;
            attributes = null;
            BasisCurve = null;
            Trim1 = null;
            Trim2 = null;
            SenseAgreement = null;
            MasterRepresentation = null;
            LayerAssignment_Inverse = null;
            StyledByItem_Inverse = null;
        }


        /**
         * Sets an inverse attribute by name (internal).
         */
        final void a(String inverseAttr, Object attrValue) {
                        // The accepted inverse names are "LayerAssignment" and "StyledByItem". The
                        // Ifc2x3 variant spells the first one "LayerAssignments", so a name that
                        // is valid there throws a RuntimeException here. A null name throws
                        // NullPointerException. Call b(String) first to test a name without
                        // getting an exception.
                        if (inverseAttr.equals("LayerAssignment")) {
                            LayerAssignment_Inverse = (SET) attrValue;
                        } else if (inverseAttr.equals("StyledByItem")) {
                            StyledByItem_Inverse = (SET) attrValue;
                        } else {
                  throw new RuntimeException("Unknown inverse attribute: " + inverseAttr);
              }
          }

        final Object a(String inverseAttr) {
                        if (inverseAttr.equals("LayerAssignment")) {
                            return LayerAssignment_Inverse;
                        } else if (inverseAttr.equals("StyledByItem")) {
                            return StyledByItem_Inverse;
                        } else {
                  throw new RuntimeException("Unknown inverse attribute: " + inverseAttr);
              }
          }
          
        final boolean b(String inverseAttr) {
                        if (inverseAttr.equals("LayerAssignment")) {
                            return true;
                        } else if (inverseAttr.equals("StyledByItem")) {
                            return true;
                        } else {
                  return false;
              }
          }
				
        /**
         * This field is only read and written through d() and b(ArrayList), and a() sets it to
         * null.
         */
        private ArrayList<CloneableObject> attributes;
        
        /**
         * method used to return the attributes (internal)
         */
        final String[] b() {
           // Lists the type names in the same order as c() and as the list taken by a(ArrayList).
           // Index i in each describes the same attribute.
           return new String[]{"IfcCurve",
						 "SET<IfcTrimmingSelect>",
						 "SET<IfcTrimmingSelect>",
						 "BOOLEAN",
						 "IfcTrimmingPreference"
					 };
        }
        
        /**
         * method used to return the java classes of the attributes (internal)
         */
        final Class<?>[] c() {
           return new Class<?>[]{IfcCurve.class,
						 SET.class,
						 SET.class,
						 BOOLEAN.class,
						 IfcTrimmingPreference.Ifc4.class
					 };
        }
        
        /**
         * Attributes are written in schema order, with null written as "$" and a comma after every
         * value but the last. Trim sets pass true to getStepParameter; the other values pass
         * false. For line number 12, a basis curve that renders as "#5" and everything else null,
         * the result is "#12= IFCTRIMMEDCURVE(#5,$,$,$,$);". Every non-null value must implement
         * RootInterface, or the cast throws ClassCastException.
         */
        public String getStepLine() {  
        	  String line = new String("#" + stepLineNumber + "= ");
        		line=line.concat("IFCTRIMMEDCURVE(");
        		if(BasisCurve != null){
        			line=line.concat(((RootInterface)BasisCurve).getStepParameter(false) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(Trim1 != null){
        			line=line.concat(((RootInterface)Trim1).getStepParameter(true) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(Trim2 != null){
        			line=line.concat(((RootInterface)Trim2).getStepParameter(true) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(SenseAgreement != null){
        			line=line.concat(((RootInterface)SenseAgreement).getStepParameter(false) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(MasterRepresentation != null){
        			line=line.concat(((RootInterface)MasterRepresentation).getStepParameter(false));
        		}else{
        			line=line.concat("$");
        		}
        		line=line.concat(");");
        		return line;
        }  
        
        /**
         * The value is zero until a(int) assigns a number. toString, getStepParameter and the
         * first token of getStepLine all use it.
         */
        private int stepLineNumber;
        
        public int getStepLineNumber() {
          return stepLineNumber;
        }
        
        final void a(int lineNumber) {
            stepLineNumber=lineNumber;
        }
        
        /**
         * The flag is ignored. This object is always referenced by its line number, for example
         * "#12".
         */
        public String getStepParameter(boolean flag) {
          return "#" + stepLineNumber;
        }
        
        /**
         * method used for internal access to the attributes object (internal)
         */
        final ArrayList<CloneableObject> d() {
           return attributes;
        }
        
        /**
         * method used for internal access to the attributes object (internal)
         */
        final void b(ArrayList<CloneableObject> attributeList) {
           attributes = attributeList;
        }

        private HashSet<ObjectChangeListener> listeners;
			  
        public void addObjectChangeListener(ObjectChangeListener listener) {
          if (listeners==null) {
            // Capacity 1 with load factor 1 holds a single listener without a resize while keeping
            // the per-object cost small.
            listeners = new HashSet<ObjectChangeListener>(1, 1f);
          }
          listeners.add(listener);
        }
			  
        /**
         * The set is dropped once empty, so an object without listeners holds no set and
         * fireChangeEvent skips the loop.
         */
        public void removeObjectChangeListener(ObjectChangeListener listener) {
          if (listeners!=null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
              listeners = null;
            }
          }
        }
			  
        public void removeAllObjectChangeListeners() {
          listeners = null;
        }

        /**
         * Listeners are called in HashSet order, which is unspecified. A listener must not add or
         * remove listeners during the callback, because that changes the set being iterated.
         */
        protected void fireChangeEvent(){
          if (listeners!=null) {
            for (ObjectChangeListener listener : listeners) {
              (listener).ifcModelObjectChange( this );
            }
          }
        }
        
        
        
        /**
         * The copy is built from a fresh Instance through the setters. The trim sets therefore
         * pass the type check again, and change events fire on the copy, which has no listeners
         * yet. Each non-null attribute is cloned by its own clone method. The step line number,
         * listeners, inverse attributes and attributes list are not carried over, so the copy
         * starts at line number 0. Any throwable from a clone call is rethrown unchanged.
         */
        public Object clone()  {
        	try{
            com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc4 copy = new com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc4.Instance();
            if(BasisCurve != null){
                copy.setBasisCurve((IfcCurve)BasisCurve.clone());
            }  
            if(Trim1 != null){
                copy.setTrim1((SET)Trim1.clone());
            }  
            if(Trim2 != null){
                copy.setTrim2((SET)Trim2.clone());
            }  
            if(SenseAgreement != null){
                copy.setSenseAgreement((BOOLEAN)SenseAgreement.clone());
            }  
            if(MasterRepresentation != null){
                copy.setMasterRepresentation((IfcTrimmingPreference)MasterRepresentation.clone());
            }  
        	return copy; 
        	}catch(Throwable e){throw sneakyThrow(e);}
        }

        /**
         * Rethrows the given throwable unchanged without declaring it.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so a checked exception passes through without
            // being declared. The method never returns normally. Its RuntimeException return type
            // only lets callers write "throw sneakyThrow(e)" so the compiler sees the branch end.
            throw (T) thrown;
        }
        
        public String toString() {
        	// Shows only the line reference, not the attribute values.
        	return "IfcTrimmedCurve(#" + getStepLineNumber() + ")";
        }
        
        public String getClassName() {
        	return "IfcTrimmedCurve";
        }
          public IfcCurve.Ifc4 getBasisCurve() {
              return BasisCurve;
          }
  
  
    /**
     * Sets the value of the basisCurve property.
     * 
     */
          public void setBasisCurve(IfcCurve value) {
              // The cast throws ClassCastException for a curve that is not an Ifc4 curve. Null
              // passes and unsets the attribute. The event fires even when the value is unchanged.
              BasisCurve = (IfcCurve.Ifc4)value;        
              fireChangeEvent();
          }  
         
          public SET<IfcTrimmingSelect.Ifc4> getTrim1() {
              if(Trim1 != null){
                  // Returns a new SET built from the stored one, not the stored set itself. Change
                  // the attribute through the set, add, remove or clear methods so that a change
                  // event fires. An unset attribute returns null, not an empty set.
                  return new SET<IfcTrimmingSelect.Ifc4>(Trim1);
              }else{
                  return null;
              }
          }

  


  /**
   * Sets the value of the trim1 property.
   * 
   */
          @SuppressWarnings("unchecked")
          public void setTrim1(SET<? extends IfcTrimmingSelect> value) {
              // Null clears the attribute, which getStepLine then writes as "$". The event fires
              // in both branches, even when the value is unchanged.
              if(value != null){
                  Trim1 = (SET<IfcTrimmingSelect.Ifc4>)CollectionUtils.checkType(value,IfcTrimmingSelect.Ifc4.class);
              }else{
                  Trim1 = null;
              }  
              fireChangeEvent();
          }  
          
  /**
   * Adds an item to the trim1 property.
   * @param value IfcTrimmingSelect
   */
          public void addTrim1 (IfcTrimmingSelect value) {
              // The set is created before the cast on the next line. A value of another schema
              // therefore throws ClassCastException but still leaves an empty set where null was,
              // and getStepLine then writes that set instead of "$".
              if(Trim1 == null){
                  Trim1 = new SET<IfcTrimmingSelect.Ifc4>();
              }
              Trim1.add((IfcTrimmingSelect.Ifc4)value);
              fireChangeEvent();
          }
         

  /**
   * Adds all items of a collection to the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          @SuppressWarnings("unchecked")
          public void addAllTrim1(Collection<? extends IfcTrimmingSelect> coll) {
              // The set is created before the type check. If the check or addAll throws, the
              // attribute is left as an empty set rather than null.
              if(Trim1 == null){
                  Trim1 = new SET<IfcTrimmingSelect.Ifc4>();
              }
              // The return value is not used. The raw Collection cast only lets addAll accept the
              // wildcard-typed argument.
              CollectionUtils.checkType(coll,IfcTrimmingSelect.Ifc4.class);
              ((Collection)Trim1).addAll(coll);
              fireChangeEvent();
          }
         
  /**
   * Removes all items of the trim1 property.
   */
          public void clearTrim1() {
              // An unset attribute stays null and fires no event. An already empty set still fires
              // one.
              if(Trim1 != null){
                 Trim1.clear();
                 fireChangeEvent();
              }
          }

  /**
   * Removes an item from the trim1 property.
   * @param value IfcTrimmingSelect
   */
          public void removeTrim1 (IfcTrimmingSelect value) {
              // The event fires whether or not the value was present.
              if(Trim1 != null){
                  Trim1.remove(value);
                  fireChangeEvent();
              }
          }
         

  /**
   * Removes all items of a collection from the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          public void removeAllTrim1(Collection<? extends IfcTrimmingSelect> coll) {
              // As with removeTrim1, the event fires even if nothing was removed. An unset
              // attribute is left null.
              if(Trim1 != null){
                  ((Collection)Trim1).removeAll(coll);
                  fireChangeEvent();
              }
         
          }         
          
          public SET<IfcTrimmingSelect.Ifc4> getTrim2() {
              if(Trim2 != null){
                  return new SET<IfcTrimmingSelect.Ifc4>(Trim2);
              }else{
                  return null;
              }
          }

  


  /**
   * Sets the value of the trim2 property.
   * 
   */
          @SuppressWarnings("unchecked")
          public void setTrim2(SET<? extends IfcTrimmingSelect> value) {
              if(value != null){
                  Trim2 = (SET<IfcTrimmingSelect.Ifc4>)CollectionUtils.checkType(value,IfcTrimmingSelect.Ifc4.class);
              }else{
                  Trim2 = null;
              }  
              fireChangeEvent();
          }  
          
  /**
   * Adds an item to the trim2 property.
   * @param value IfcTrimmingSelect
   */
          public void addTrim2 (IfcTrimmingSelect value) {
              if(Trim2 == null){
                  Trim2 = new SET<IfcTrimmingSelect.Ifc4>();
              }
              Trim2.add((IfcTrimmingSelect.Ifc4)value);
              fireChangeEvent();
          }
         

  /**
   * Adds all items of a collection to the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          @SuppressWarnings("unchecked")
          public void addAllTrim2(Collection<? extends IfcTrimmingSelect> coll) {
              if(Trim2 == null){
                  Trim2 = new SET<IfcTrimmingSelect.Ifc4>();
              }
              CollectionUtils.checkType(coll,IfcTrimmingSelect.Ifc4.class);
              ((Collection)Trim2).addAll(coll);
              fireChangeEvent();
          }
         
  /**
   * Removes all items of the trim2 property.
   */
          public void clearTrim2() {
              if(Trim2 != null){
                 Trim2.clear();
                 fireChangeEvent();
              }
          }

  /**
   * Removes an item from the trim2 property.
   * @param value IfcTrimmingSelect
   */
          public void removeTrim2 (IfcTrimmingSelect value) {
              if(Trim2 != null){
                  Trim2.remove(value);
                  fireChangeEvent();
              }
          }
         

  /**
   * Removes all items of a collection from the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          public void removeAllTrim2(Collection<? extends IfcTrimmingSelect> coll) {
              if(Trim2 != null){
                  ((Collection)Trim2).removeAll(coll);
                  fireChangeEvent();
              }
         
          }         
                    public BOOLEAN getSenseAgreement() {
              return SenseAgreement;
          }
  


  /**
   * Sets the value of the senseAgreement property.
   * 
   */
          public void setSenseAgreement(BOOLEAN value) {
              // No cast is needed because BOOLEAN is shared by both schemas. Null unsets the
              // attribute.
              SenseAgreement = value;        
              fireChangeEvent();
          }  
          
                    public IfcTrimmingPreference.Ifc4 getMasterRepresentation() {
              return MasterRepresentation;
          }
  


  /**
   * Sets the value of the masterRepresentation property.
   * 
   */
          public void setMasterRepresentation(IfcTrimmingPreference value) {
              // Follows the same cast rule as setBasisCurve: only Ifc4 values or null are
              // accepted.
              MasterRepresentation = (IfcTrimmingPreference.Ifc4)value;        
              fireChangeEvent();
          }  
          
                  //inverse attributes  
          
        	
        	public SET<com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
        		// Null means the inverse was never set, not that it is empty. A new SET is
        		// returned rather than the stored one.
        		if (LayerAssignment_Inverse!=null) {
        			return new SET<com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment.Ifc4> (LayerAssignment_Inverse);
        		} else {
        			return null;
        		}
        	}
        	
        	        	
        	public SET<com.welvorix.ifctoolbox.ifc.IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
        		if (StyledByItem_Inverse!=null) {
        			return new SET<com.welvorix.ifctoolbox.ifc.IfcStyledItem.Ifc4> (StyledByItem_Inverse);
        		} else {
        			return null;
        		}
        	}

    }


    
  }

// --------------------------------------------------------------- interface

    public static interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBoundedCurve.Ifc2x3, com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve    {  

        /**
     * Gets the value of the basisCurve property.
     * 
     */
    public IfcCurve.Ifc2x3 getBasisCurve();

  
    /**
     * Sets the value of the basisCurve property.
     * @param value IfcCurve 
     */
    public void setBasisCurve(IfcCurve value);
      
  
        /**
     * Gets the value of the masterRepresentation property.
     * 
     */
    public IfcTrimmingPreference.Ifc2x3 getMasterRepresentation();

  
    /**
     * Sets the value of the masterRepresentation property.
     * @param value IfcTrimmingPreference 
     */
    public void setMasterRepresentation(IfcTrimmingPreference value);
      
  
        /**
     * Gets the value of the senseAgreement property.
     * 
     */
    public BOOLEAN getSenseAgreement();

  
    /**
     * Sets the value of the senseAgreement property.
     * @param value BOOLEAN 
     */
    public void setSenseAgreement(BOOLEAN value);
      
  
        /**
     * Gets the value of the trim1 property.
     * 
     */
    public SET<IfcTrimmingSelect.Ifc2x3> getTrim1();

    

    /**
     * Sets the value of the trim1 property.
     * @param value SET<? extends IfcTrimmingSelect> 
     */
    public void setTrim1(SET<? extends IfcTrimmingSelect> value);
      
    

  /**
   * Adds an item to the trim1 property.
   * @param value IfcTrimmingSelect
   */
    public void addTrim1(IfcTrimmingSelect value);
 
    

  /**
   * Adds all items of a collection to the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void addAllTrim1(Collection<? extends IfcTrimmingSelect> coll);
 
  /**
   * Removes all items of the trim1 property.
   */
    public void clearTrim1();
  

  /**
   * Removes an item from the trim1 property.
   * @param value IfcTrimmingSelect
   */
    public void removeTrim1(IfcTrimmingSelect value);
  

  /**
   * Removes all items of a collection from the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void removeAllTrim1(Collection<? extends IfcTrimmingSelect> coll);
  
        /**
     * Gets the value of the trim2 property.
     * 
     */
    public SET<IfcTrimmingSelect.Ifc2x3> getTrim2();

    

    /**
     * Sets the value of the trim2 property.
     * @param value SET<? extends IfcTrimmingSelect> 
     */
    public void setTrim2(SET<? extends IfcTrimmingSelect> value);
      
    

  /**
   * Adds an item to the trim2 property.
   * @param value IfcTrimmingSelect
   */
    public void addTrim2(IfcTrimmingSelect value);
 
    

  /**
   * Adds all items of a collection to the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void addAllTrim2(Collection<? extends IfcTrimmingSelect> coll);
 
  /**
   * Removes all items of the trim2 property.
   */
    public void clearTrim2();
  

  /**
   * Removes an item from the trim2 property.
   * @param value IfcTrimmingSelect
   */
    public void removeTrim2(IfcTrimmingSelect value);
  

  /**
   * Removes all items of a collection from the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
    public void removeAllTrim2(Collection<? extends IfcTrimmingSelect> coll);
  


// --------------------------------------------------------------- instance

      public static class Instance 
      extends InternalAccessClass
          implements com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc2x3 {
            

        
        public Instance() {
        }

        /**
         * The setters cast to Ifc2x3 types, so Ifc4 values throw ClassCastException.
         */
        public Instance(  IfcCurve curve,  SET<? extends IfcTrimmingSelect> trim1,  SET<? extends IfcTrimmingSelect> trim2,  BOOLEAN senseAgreement,  IfcTrimmingPreference masterRepresentation){
          super(); 
          setBasisCurve(curve);
          setTrim1(trim1);
          setTrim2(trim2);
          setSenseAgreement(senseAgreement);
          setMasterRepresentation(masterRepresentation);
        }

        public Instance(com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc2x3 other){
          super();
          this.BasisCurve = other.getBasisCurve();
          this.Trim1 = other.getTrim1();
          this.Trim2 = other.getTrim2();
          this.SenseAgreement = other.getSenseAgreement();
          this.MasterRepresentation = other.getMasterRepresentation();
        }

        
  /**
   * method used to set all attributes at once
   */
        public void setParameters(  IfcCurve.Ifc2x3 curve,  SET<IfcTrimmingSelect.Ifc2x3> trim1,  SET<IfcTrimmingSelect.Ifc2x3> trim2,  BOOLEAN senseAgreement,  IfcTrimmingPreference.Ifc2x3 masterRepresentation) {
          BasisCurve = curve;
          Trim1 = trim1;
          Trim2 = trim2;
          SenseAgreement = senseAgreement;
          MasterRepresentation = masterRepresentation;
        }

         
        protected IfcCurve.Ifc2x3 BasisCurve;
         
        protected SET<IfcTrimmingSelect.Ifc2x3> Trim1;
         
        protected SET<IfcTrimmingSelect.Ifc2x3> Trim2;
         
        protected BOOLEAN SenseAgreement;
         
        protected IfcTrimmingPreference.Ifc2x3 MasterRepresentation;
        
        /**
        * inverse attributes
        */
         
        protected SET<com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
         
        protected SET<com.welvorix.ifctoolbox.ifc.IfcStyledItem.Ifc2x3> StyledByItem_Inverse;
        

        /**
         * method used to set all attributes at once (internal)
         */
        final void a(ArrayList<CloneableObject> list) {
            // Uses the same five-slot order as the Ifc4 variant. Any reordering must be mirrored
            // in b(), c() and getStepLine.
            BasisCurve = (IfcCurve.Ifc2x3) list.get(0);
            Trim1 = (SET<IfcTrimmingSelect.Ifc2x3>) list.get(1);
            Trim2 = (SET<IfcTrimmingSelect.Ifc2x3>) list.get(2);
            SenseAgreement = (BOOLEAN) list.get(3);
            MasterRepresentation = (IfcTrimmingPreference.Ifc2x3) list.get(4);
        }

        /**
         * method used to reset all attributes and related object references (internal)
         */
        final void a() {
            listeners = null;
            attributes = null;
            BasisCurve = null;
            Trim1 = null;
            Trim2 = null;
            SenseAgreement = null;
            MasterRepresentation = null;
            LayerAssignments_Inverse = null;
            StyledByItem_Inverse = null;
        }


        /**
         * Sets an inverse attribute by name (internal).
         */
        final void a(String inverseAttr, Object attrValue) {
                        // This schema accepts "LayerAssignments" with a trailing s, unlike the
                        // Ifc4 variant's "LayerAssignment". Any name other than these two throws a
                        // RuntimeException.
                        if (inverseAttr.equals("LayerAssignments")) {
                            LayerAssignments_Inverse = (SET) attrValue;
                        } else if (inverseAttr.equals("StyledByItem")) {
                            StyledByItem_Inverse = (SET) attrValue;
                        } else {
                  throw new RuntimeException("Unknown inverse attribute: " + inverseAttr);
              }
          }

        final Object a(String inverseAttr) {
                        if (inverseAttr.equals("LayerAssignments")) {
                            return LayerAssignments_Inverse;
                        } else if (inverseAttr.equals("StyledByItem")) {
                            return StyledByItem_Inverse;
                        } else {
                  throw new RuntimeException("Unknown inverse attribute: " + inverseAttr);
              }
          }
          
        final boolean b(String inverseAttr) {
                        if (inverseAttr.equals("LayerAssignments")) {
                            return true;
                        } else if (inverseAttr.equals("StyledByItem")) {
                            return true;
                        } else {
                  return false;
              }
          }
				
        private ArrayList<CloneableObject> attributes;
        
        /**
         * method used to return the attributes (internal)
         */
        final String[] b() {
           return new String[]{"IfcCurve",
						 "SET<IfcTrimmingSelect>",
						 "SET<IfcTrimmingSelect>",
						 "BOOLEAN",
						 "IfcTrimmingPreference"
					 };
        }
        
        /**
         * method used to return the java classes of the attributes (internal)
         */
        final Class<?>[] c() {
           return new Class<?>[]{IfcCurve.class,
						 SET.class,
						 SET.class,
						 BOOLEAN.class,
						 IfcTrimmingPreference.Ifc2x3.class
					 };
        }
        
        /**
         * Uses the same layout as the Ifc4 variant; the keyword IFCTRIMMEDCURVE is the same for
         * both schemas.
         */
        public String getStepLine() {  
        	  String line = new String("#" + stepLineNumber + "= ");
        		line=line.concat("IFCTRIMMEDCURVE(");
        		if(BasisCurve != null){
        			line=line.concat(((RootInterface)BasisCurve).getStepParameter(false) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(Trim1 != null){
        			line=line.concat(((RootInterface)Trim1).getStepParameter(true) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(Trim2 != null){
        			line=line.concat(((RootInterface)Trim2).getStepParameter(true) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(SenseAgreement != null){
        			line=line.concat(((RootInterface)SenseAgreement).getStepParameter(false) + ",");
        		}else{
        			line=line.concat("$,");
        		}
        		if(MasterRepresentation != null){
        			line=line.concat(((RootInterface)MasterRepresentation).getStepParameter(false));
        		}else{
        			line=line.concat("$");
        		}
        		line=line.concat(");");
        		return line;
        }  
        
        private int stepLineNumber;
        
        public int getStepLineNumber() {
          return stepLineNumber;
        }
        
        final void a(int lineNumber) {
            stepLineNumber=lineNumber;
        }
        
        public String getStepParameter(boolean flag) {
          return "#" + stepLineNumber;
        }
        
        /**
         * method used for internal access to the attributes object (internal)
         */
        final ArrayList<CloneableObject> d() {
           return attributes;
        }
        
        /**
         * method used for internal access to the attributes object (internal)
         */
        final void b(ArrayList<CloneableObject> attributeList) {
           attributes = attributeList;
        }

        private HashSet<ObjectChangeListener> listeners;
			  
        public void addObjectChangeListener(ObjectChangeListener listener) {
          if (listeners==null) {
            listeners = new HashSet<ObjectChangeListener>(1, 1f);
          }
          listeners.add(listener);
        }
			  
        public void removeObjectChangeListener(ObjectChangeListener listener) {
          if (listeners!=null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
              listeners = null;
            }
          }
        }
			  
        public void removeAllObjectChangeListeners() {
          listeners = null;
        }

        protected void fireChangeEvent(){
          if (listeners!=null) {
            for (ObjectChangeListener listener : listeners) {
              (listener).ifcModelObjectChange( this );
            }
          }
        }
        
        
        
        public Object clone()  {
        	try{
            // The copy is an Ifc2x3 Instance, so every setter applies the Ifc2x3 casts.
            com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc2x3 copy = new com.welvorix.ifctoolbox.ifc.IfcTrimmedCurve.Ifc2x3.Instance();
            if(BasisCurve != null){
                copy.setBasisCurve((IfcCurve)BasisCurve.clone());
            }  
            if(Trim1 != null){
                copy.setTrim1((SET)Trim1.clone());
            }  
            if(Trim2 != null){
                copy.setTrim2((SET)Trim2.clone());
            }  
            if(SenseAgreement != null){
                copy.setSenseAgreement((BOOLEAN)SenseAgreement.clone());
            }  
            if(MasterRepresentation != null){
                copy.setMasterRepresentation((IfcTrimmingPreference)MasterRepresentation.clone());
            }  
        	return copy; 
        	}catch(Throwable e){throw sneakyThrow(e);}
        }

        /**
         * Rethrows the given throwable unchanged without declaring it.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        public String toString() {
        	return "IfcTrimmedCurve(#" + getStepLineNumber() + ")";
        }
        
        public String getClassName() {
        	return "IfcTrimmedCurve";
        }
          public IfcCurve.Ifc2x3 getBasisCurve() {
              return BasisCurve;
          }
  
  
    /**
     * Sets the value of the basisCurve property.
     * 
     */
          public void setBasisCurve(IfcCurve value) {
              // Only Ifc2x3 curves or null are accepted; other curves throw ClassCastException.
              BasisCurve = (IfcCurve.Ifc2x3)value;        
              fireChangeEvent();
          }  
         
          public SET<IfcTrimmingSelect.Ifc2x3> getTrim1() {
              if(Trim1 != null){
                  return new SET<IfcTrimmingSelect.Ifc2x3>(Trim1);
              }else{
                  return null;
              }
          }

  


  /**
   * Sets the value of the trim1 property.
   * 
   */
          @SuppressWarnings("unchecked")
          public void setTrim1(SET<? extends IfcTrimmingSelect> value) {
              if(value != null){
                  Trim1 = (SET<IfcTrimmingSelect.Ifc2x3>)CollectionUtils.checkType(value,IfcTrimmingSelect.Ifc2x3.class);
              }else{
                  Trim1 = null;
              }  
              fireChangeEvent();
          }  
          
  /**
   * Adds an item to the trim1 property.
   * @param value IfcTrimmingSelect
   */
          public void addTrim1 (IfcTrimmingSelect value) {
              if(Trim1 == null){
                  Trim1 = new SET<IfcTrimmingSelect.Ifc2x3>();
              }
              // As in the Ifc4 variant, the set exists before the cast, so a failed cast leaves an
              // empty set.
              Trim1.add((IfcTrimmingSelect.Ifc2x3)value);
              fireChangeEvent();
          }
         

  /**
   * Adds all items of a collection to the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          @SuppressWarnings("unchecked")
          public void addAllTrim1(Collection<? extends IfcTrimmingSelect> coll) {
              if(Trim1 == null){
                  Trim1 = new SET<IfcTrimmingSelect.Ifc2x3>();
              }
              CollectionUtils.checkType(coll,IfcTrimmingSelect.Ifc2x3.class);
              ((Collection)Trim1).addAll(coll);
              fireChangeEvent();
          }
         
  /**
   * Removes all items of the trim1 property.
   */
          public void clearTrim1() {
              if(Trim1 != null){
                 Trim1.clear();
                 fireChangeEvent();
              }
          }

  /**
   * Removes an item from the trim1 property.
   * @param value IfcTrimmingSelect
   */
          public void removeTrim1 (IfcTrimmingSelect value) {
              if(Trim1 != null){
                  Trim1.remove(value);
                  fireChangeEvent();
              }
          }
         

  /**
   * Removes all items of a collection from the trim1 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          public void removeAllTrim1(Collection<? extends IfcTrimmingSelect> coll) {
              if(Trim1 != null){
                  ((Collection)Trim1).removeAll(coll);
                  fireChangeEvent();
              }
         
          }         
          
          public SET<IfcTrimmingSelect.Ifc2x3> getTrim2() {
              if(Trim2 != null){
                  return new SET<IfcTrimmingSelect.Ifc2x3>(Trim2);
              }else{
                  return null;
              }
          }

  


  /**
   * Sets the value of the trim2 property.
   * 
   */
          @SuppressWarnings("unchecked")
          public void setTrim2(SET<? extends IfcTrimmingSelect> value) {
              if(value != null){
                  Trim2 = (SET<IfcTrimmingSelect.Ifc2x3>)CollectionUtils.checkType(value,IfcTrimmingSelect.Ifc2x3.class);
              }else{
                  Trim2 = null;
              }  
              fireChangeEvent();
          }  
          
  /**
   * Adds an item to the trim2 property.
   * @param value IfcTrimmingSelect
   */
          public void addTrim2 (IfcTrimmingSelect value) {
              if(Trim2 == null){
                  Trim2 = new SET<IfcTrimmingSelect.Ifc2x3>();
              }
              Trim2.add((IfcTrimmingSelect.Ifc2x3)value);
              fireChangeEvent();
          }
         

  /**
   * Adds all items of a collection to the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          @SuppressWarnings("unchecked")
          public void addAllTrim2(Collection<? extends IfcTrimmingSelect> coll) {
              if(Trim2 == null){
                  Trim2 = new SET<IfcTrimmingSelect.Ifc2x3>();
              }
              CollectionUtils.checkType(coll,IfcTrimmingSelect.Ifc2x3.class);
              ((Collection)Trim2).addAll(coll);
              fireChangeEvent();
          }
         
  /**
   * Removes all items of the trim2 property.
   */
          public void clearTrim2() {
              if(Trim2 != null){
                 Trim2.clear();
                 fireChangeEvent();
              }
          }

  /**
   * Removes an item from the trim2 property.
   * @param value IfcTrimmingSelect
   */
          public void removeTrim2 (IfcTrimmingSelect value) {
              if(Trim2 != null){
                  Trim2.remove(value);
                  fireChangeEvent();
              }
          }
         

  /**
   * Removes all items of a collection from the trim2 property.
   * @param coll Collection<? extends IfcTrimmingSelect>
   */
          public void removeAllTrim2(Collection<? extends IfcTrimmingSelect> coll) {
              if(Trim2 != null){
                  ((Collection)Trim2).removeAll(coll);
                  fireChangeEvent();
              }
         
          }         
                    public BOOLEAN getSenseAgreement() {
              return SenseAgreement;
          }
  


  /**
   * Sets the value of the senseAgreement property.
   * 
   */
          public void setSenseAgreement(BOOLEAN value) {
              SenseAgreement = value;        
              fireChangeEvent();
          }  
          
                    public IfcTrimmingPreference.Ifc2x3 getMasterRepresentation() {
              return MasterRepresentation;
          }
  


  /**
   * Sets the value of the masterRepresentation property.
   * 
   */
          public void setMasterRepresentation(IfcTrimmingPreference value) {
              MasterRepresentation = (IfcTrimmingPreference.Ifc2x3)value;        
              fireChangeEvent();
          }  
          
                  //inverse attributes  
          
        	
        	public SET<com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {
        		if (LayerAssignments_Inverse!=null) {
        			return new SET<com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment.Ifc2x3> (LayerAssignments_Inverse);
        		} else {
        			return null;
        		}
        	}
        	
        	        	
        	public SET<com.welvorix.ifctoolbox.ifc.IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {
        		if (StyledByItem_Inverse!=null) {
        			return new SET<com.welvorix.ifctoolbox.ifc.IfcStyledItem.Ifc2x3> (StyledByItem_Inverse);
        		} else {
        			return null;
        		}
        	}

    }


    
  }}
