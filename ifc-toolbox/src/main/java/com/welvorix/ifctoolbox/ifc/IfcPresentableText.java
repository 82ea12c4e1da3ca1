/*
 * Represents the IFC presentable-text value type as a string, with two schema-specific classes,
 * Ifc2x3 and Ifc4, that share identical code on top of STRING. Each class stores its value through
 * STRING and clones by creating an empty instance and copying STRING's clone into it. Each writes
 * its STEP parameter either bare or wrapped in the IFCPRESENTABLETEXT type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.STRING;
import com.welvorix.step.core.TypeInterface;

public interface IfcPresentableText  extends CloneableObject,RootInterface {
    void setValue	( Object value	);
    String getEncodedValue();
    String getDecodedValue();
    void setValue	( STRING value	);
    void setEncodedValue	                ( String value	);
    void setDecodedValue	                ( String value	);

    class Ifc2x3 extends STRING  implements IfcPresentableText,TypeInterface{    
        public Ifc2x3(){}
        public Ifc2x3(STRING value){setValue(value);}
        public Ifc2x3(String encodedValue, boolean bypass) { super(encodedValue,bypass);}
        @Override
        public void setValue    ( Object value  ) { super.setValue((STRING) value); }
        @Override
        public Object clone(){
            IfcPresentableText.Ifc2x3 obj = new IfcPresentableText.Ifc2x3();
            // The result of STRING's clone passes through setValue(Object), so it must be a
            // STRING; the returned copy is always a fresh Ifc2x3.
            obj.setValue((Object)super.clone());
            return obj;
        }
        @Override
        public String getStepParameter(boolean writeName) {
            // Given a bare parameter X from STRING, writeName yields IFCPRESENTABLETEXT(X), the
            // typed form; otherwise X is returned unchanged.
            if (writeName){
                StringBuilder sb = new StringBuilder();
                sb.append("IFCPRESENTABLETEXT").append("(").append(super.getStepParameter(false)).append(")");
                return new String(sb);
            }else return super.getStepParameter(false);
        }
        public String getClassName  () { return "IfcPresentableText";}
    }
    /**
     * Same code as Ifc2x3 line for line, so a change to one class needs the same change in the
     * other.
     */
    class Ifc4 extends STRING  implements IfcPresentableText,TypeInterface{
        public Ifc4(){}
        public Ifc4(STRING value){setValue(value);}
        public Ifc4(String encodedValue, boolean bypass) { super(encodedValue,bypass);}
        @Override
        public void setValue    ( Object value  ) { super.setValue((STRING) value); }
        @Override
        public Object clone(){
            IfcPresentableText.Ifc4 obj = new IfcPresentableText.Ifc4();
            obj.setValue((Object)super.clone());
            return obj;
        }
        @Override
        public String getStepParameter(boolean writeName) {
            if (writeName){
                StringBuilder sb = new StringBuilder();
                sb.append("IFCPRESENTABLETEXT").append("(").append(super.getStepParameter(false)).append(")");
                return new String(sb);
            }else return super.getStepParameter(false);
        }
        public String getClassName  () { return "IfcPresentableText";}
    }
}
