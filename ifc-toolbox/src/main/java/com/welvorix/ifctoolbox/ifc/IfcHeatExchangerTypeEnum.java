/*
 * Wraps the heat exchanger type enumeration for two schema versions, each a separate class with
 * its own nested enum holding the same four constants. A value is set either from an enum constant
 * or from its exact name, and getStepParameter writes it in STEP enumeration form, either bare or
 * wrapped in the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcHeatExchangerTypeEnum extends CloneableObject, RootInterface {
		
	public Enum<?> getValue();
	public void setValue(Object value);
	
	public void setValue(String value);
		
	public static class Ifc2x3 extends ENUM implements IfcHeatExchangerTypeEnum, RootInterface, TypeInterface {
		
		/**
		 * Public and unchecked; it is null until set, and getStepParameter throws
		 * NullPointerException while it is null.
		 */
		public IfcHeatExchangerTypeEnum_internal value;		
		
		public enum IfcHeatExchangerTypeEnum_internal {
			PLATE,
			SHELLANDTUBE,
			USERDEFINED,
			NOTDEFINED,
		}
		
		public Ifc2x3() {
			super();
			
		}
		
		public Ifc2x3(IfcHeatExchangerTypeEnum_internal value) {
			super();
			this.value=value;
			
		}
		
		public Ifc2x3(String value) {
			super();
			setValue(value);
			
		}
		
		@Override
		public IfcHeatExchangerTypeEnum_internal getValue() {
			return value;
		}
		
		/**
		 * Casts without checking, so a String given with a static type of Object throws
		 * ClassCastException instead of being parsed; the parsing overload is chosen only when the
		 * argument's static type is String.
		 */
		@Override
		public void setValue(Object value) {
			this.value=(IfcHeatExchangerTypeEnum_internal)value;
			
		}
		
		/**
		 * Uses Enum.valueOf, so the name must match a constant exactly, case included: PLATE
		 * works, plate throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String value) {
			this.value=IfcHeatExchangerTypeEnum_internal.valueOf(value);
			
		}
		
		/**
		 * The enum constant itself is shared with the copy, which is enough because enum constants
		 * are singletons.
		 */
		@Override
		public Object clone() {
			IfcHeatExchangerTypeEnum.Ifc2x3 result=new IfcHeatExchangerTypeEnum.Ifc2x3();
			result.setValue(value);
			return result;
			
		}
		
		@Override
		public String toString() {
			if(value==null) {
				return "null";
			}
			return value.toString();
			
		}

		public String getClassName() {
			return "IfcHeatExchangerTypeEnum"; 
		}

		/**
		 * For SHELLANDTUBE this returns .SHELLANDTUBE. untyped and
		 * IFCHEATEXCHANGERTYPEENUM(.SHELLANDTUBE.) typed.
		 */
		@Override
		public String getStepParameter(boolean typeParameter) {
			if(typeParameter) {
				return new String("IFCHEATEXCHANGERTYPEENUM(."+value.toString()+".)");
			}
			return "."+value.toString()+".";
			
		}
		
	}
	public static class Ifc4 extends ENUM implements IfcHeatExchangerTypeEnum, RootInterface, TypeInterface {
		
		public IfcHeatExchangerTypeEnum_internal value;		
		
		/**
		 * A separate enum type from the Ifc2x3 one, so constants of the two schemas cannot be
		 * assigned to each other even though their names match.
		 */
		public enum IfcHeatExchangerTypeEnum_internal {
			PLATE,
			SHELLANDTUBE,
			USERDEFINED,
			NOTDEFINED,
		}
		
		public Ifc4() {
			super();
			
		}
		
		public Ifc4(IfcHeatExchangerTypeEnum_internal value) {
			super();
			this.value=value;
			
		}
		
		public Ifc4(String value) {
			super();
			setValue(value);
			
		}
		
		@Override
		public IfcHeatExchangerTypeEnum_internal getValue() {
			return value;
		}
		
		@Override
		public void setValue(Object value) {
			this.value=(IfcHeatExchangerTypeEnum_internal)value;
			
		}
		
		@Override
		public void setValue(String value) {
			this.value=IfcHeatExchangerTypeEnum_internal.valueOf(value);
			
		}
		
		@Override
		public Object clone() {
			IfcHeatExchangerTypeEnum.Ifc4 result=new IfcHeatExchangerTypeEnum.Ifc4();
			result.setValue(value);
			return result;
			
		}
		
		@Override
		public String toString() {
			if(value==null) {
				return "null";
			}
			return value.toString();
			
		}

		public String getClassName() {
			return "IfcHeatExchangerTypeEnum"; 
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if(typeParameter) {
				return new String("IFCHEATEXCHANGERTYPEENUM(."+value.toString()+".)");
			}
			return "."+value.toString()+".";
			
		}
		
	}

}
