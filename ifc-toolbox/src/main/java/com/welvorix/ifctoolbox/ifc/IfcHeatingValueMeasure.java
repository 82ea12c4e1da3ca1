/*
 * Holds a heating value measure as a DOUBLE in separate classes for the two schema versions, which
 * differ only in the schema interfaces they implement. Each class adds a class name and a typed
 * STEP form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcHeatingValueMeasure extends CloneableObject, RootInterface {
		
	public double getValue();
	public void setValue(Object value);
	
	public void setValue(double value);
	public void setValue(DOUBLE value);
		
	public static class Ifc2x3 extends DOUBLE implements IfcDerivedMeasureValue.Ifc2x3, IfcHeatingValueMeasure, TypeInterface {
		
		public Ifc2x3() {
			super();
			
		}
		
		/**
		 * Overload resolution on the DOUBLE argument selects setValue(DOUBLE), not the Object
		 * override below.
		 */
		public Ifc2x3(DOUBLE value) {
			setValue(value);
			
		}
		
		public Ifc2x3(double value) {
			setValue(value);
			
		}
		
		/**
		 * Anything other than a DOUBLE throws ClassCastException at the cast.
		 */
		@Override
		public void setValue(Object o) {
			super.setValue((DOUBLE)o);
			
		}
		
		/**
		 * Copies the value through the inherited clone, then routes the copy through
		 * setValue(Object) into a fresh Ifc2x3 instance.
		 */
		@Override
		public Object clone() {
			IfcHeatingValueMeasure.Ifc2x3 result=new IfcHeatingValueMeasure.Ifc2x3();
			result.setValue((Object)super.clone());
			return result;
			
		}
		
		/**
		 * With typing on, the plain DOUBLE form X becomes IFCHEATINGVALUEMEASURE(X).
		 */
		@Override
		public String getStepParameter(boolean typeParameter) {
			if(typeParameter) {
				return new String("IFCHEATINGVALUEMEASURE("+super.getStepParameter(false)+")");
			}
			return super.getStepParameter(false);
			
		}
		
		public String getClassName() {
			return "IfcHeatingValueMeasure"; 
		}
		
	}
	public static class Ifc4 extends DOUBLE implements IfcDerivedMeasureValue.Ifc4, IfcHeatingValueMeasure, TypeInterface {
		
		public Ifc4() {
			super();
			
		}
		
		public Ifc4(DOUBLE value) {
			setValue(value);
			
		}
		
		public Ifc4(double value) {
			setValue(value);
			
		}
		
		@Override
		public void setValue(Object o) {
			super.setValue((DOUBLE)o);
			
		}
		
		/**
		 * Mirrors the Ifc2x3 clone but builds an Ifc4 instance.
		 */
		@Override
		public Object clone() {
			IfcHeatingValueMeasure.Ifc4 result=new IfcHeatingValueMeasure.Ifc4();
			result.setValue((Object)super.clone());
			return result;
			
		}
		
		@Override
		public String getStepParameter(boolean typeParameter) {
			if(typeParameter) {
				return new String("IFCHEATINGVALUEMEASURE("+super.getStepParameter(false)+")");
			}
			return super.getStepParameter(false);
			
		}
		
		public String getClassName() {
			return "IfcHeatingValueMeasure"; 
		}
		
	}

}
