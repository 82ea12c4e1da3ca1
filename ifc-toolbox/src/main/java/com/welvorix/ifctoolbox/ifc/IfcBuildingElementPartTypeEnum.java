/*
 * Holds one building element part type as an enum value and renders it for STEP output. The Ifc4
 * class stores an internal constant, set either as an object or by constant name, and emits it
 * bare between dots or wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBuildingElementPartTypeEnum extends CloneableObject, RootInterface {

	public void setValue (Object ennum);
    public void setValue (String string);
	public Enum<?> getValue ();

	public static class Ifc4 extends ENUM implements IfcBuildingElementPartTypeEnum
				, RootInterface, TypeInterface {
	    public enum IfcBuildingElementPartTypeEnum_internal {
	        INSULATION,
	        PRECASTPANEL,
	        USERDEFINED,
	        NOTDEFINED
	    }
	    public IfcBuildingElementPartTypeEnum_internal value;

	    public Ifc4(){}
	    public Ifc4(IfcBuildingElementPartTypeEnum_internal value){
            this.value = value;
        }
	    public Ifc4(String string){this.setValue(string);}

	    public IfcBuildingElementPartTypeEnum_internal getValue(){return value;}
	    /**
	     * Casts the argument, so anything other than an internal constant or null throws
	     * ClassCastException.
	     */
	    public void setValue(Object ennum){value = (IfcBuildingElementPartTypeEnum_internal) ennum;}
	    /**
	     * Enum.valueOf needs the exact, case-sensitive constant name and throws
	     * IllegalArgumentException for any other string.
	     */
	    public void setValue(String string){value = IfcBuildingElementPartTypeEnum_internal.valueOf(string);}
        public Object clone(){
            IfcBuildingElementPartTypeEnum.Ifc4 c = new IfcBuildingElementPartTypeEnum.Ifc4();
            // The enum-typed argument resolves to the Object overload; enum constants are
            // singletons, so the copy shares the same constant.
            c.setValue(value);
            return c;
        }
        public String toString(){
            if (value == null)
                return "null";
            return value.toString();
        }
	    public String getClassName(){
	        return "IfcBuildingElementPartTypeEnum";
	    }
	    /**
	     * For INSULATION, binary yields IFCBUILDINGELEMENTPARTTYPEENUM(.INSULATION.) and
	     * non-binary yields .INSULATION.; unlike toString, neither branch handles a null value.
	     */
	    public String getStepParameter(boolean binary){
	        if(binary){
	            return new String("IFCBUILDINGELEMENTPARTTYPEENUM(." + value.toString() + ".)");
	        }else{
	            return "." + value.toString() + ".";
	        }
	    }
	}

}
