package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

/** 
 * ENUM IfcRecurrenceTypeEnum:
 * <ul>
 * <li>DAILY</li>
 * <li>WEEKLY</li>
 * <li>MONTHLY_BY_DAY_OF_MONTH</li>
 * <li>MONTHLY_BY_POSITION</li>
 * <li>BY_DAY_COUNT</li>
 * <li>BY_WEEKDAY_COUNT</li>
 * <li>YEARLY_BY_DAY_OF_MONTH</li>
 * <li>YEARLY_BY_POSITION</li>
 * </ul>
 * 
 */
public interface IfcRecurrenceTypeEnum extends CloneableObject, RootInterface
{
    void setValue(Object argument);

    Enum<?> getValue();

    void setValue(String argument);

	static public class Ifc4 extends ENUM implements IfcRecurrenceTypeEnum, RootInterface, TypeInterface
	{
	    public enum IfcRecurrenceTypeEnum_internal
	    {
	        DAILY,
	        WEEKLY,
	        MONTHLY_BY_DAY_OF_MONTH,
	        MONTHLY_BY_POSITION,
	        BY_DAY_COUNT,
	        BY_WEEKDAY_COUNT,
	        YEARLY_BY_DAY_OF_MONTH,
	        YEARLY_BY_POSITION
	    }

	    public IfcRecurrenceTypeEnum_internal value;

		/** 
		 * creates a new entity instance.
		 */
		public Ifc4()
		{
		}

		/**
		 * creates a new entity instance.
		 * 
		 * @param enumvalue IfcRecurrenceTypeEnum selector.
		 */
		public Ifc4(IfcRecurrenceTypeEnum_internal enumvalue)
		{
		    value = enumvalue;
		}

		/**
		 * creates a new entity instance.
		 * 
		 * @param enumvalue IfcRecurrenceTypeEnum selector.
		 */
		public Ifc4(String enumvalue)
		{
		    setValue(enumvalue);
		}

		/** 
		 * returns enum selector.
		 * 
		 * @return IfcRecurrenceTypeEnum_internal selector.
		 */
		public IfcRecurrenceTypeEnum_internal getValue()
		{
		    return value;
		}
		
	    /** 
	     * sets enum selector.
	     *  
	     * @param object IfcRecurrenceTypeEnum_internal selector.
	     */
	    public void setValue(Object object)
		{
	        // Accepts null; any object that is not an IfcRecurrenceTypeEnum_internal throws
	        // ClassCastException.
	        value = (IfcRecurrenceTypeEnum_internal) object;
		}

		/** 
		 * sets enum selector.
		 * 
		 * @param string selector name.
		 */
		public void setValue(String string)
		{
		    // Names must match a constant exactly, including case; an unknown name throws
		    // IllegalArgumentException and null throws NullPointerException.
		    value = IfcRecurrenceTypeEnum_internal.valueOf(string);
		}

        public Object clone()
        {
            // Enum constants are single shared objects, so the clone holds the same constant; this
            // call resolves to setValue(Object).
            IfcRecurrenceTypeEnum clone = new Ifc4();
            
            clone.setValue(value);
            
            return clone;
        }
                
        public String toString()
        {
            if(value == null) return "null";
            return value.toString();
        }

        public String getClassName()
        {
            return "IfcRecurrenceTypeEnum";
        }

        public String getStepParameter(boolean typedParameter)
        {
            // With WEEKLY, the typed form is IFCRECURRENCETYPEENUM(.WEEKLY.) and the untyped form
            // is .WEEKLY.; value must be set first, because a null value throws here.
            if(typedParameter)
                return new String("IFCRECURRENCETYPEENUM(." + value.toString() + ".)");
            else
                return "." + value.toString() + ".";
        }
	}
}
