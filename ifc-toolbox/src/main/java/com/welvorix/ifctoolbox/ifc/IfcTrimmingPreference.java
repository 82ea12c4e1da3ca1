/*
 * Holds the trimming-preference enumeration as two parallel classes, Ifc2x3 and Ifc4, with the
 * same three constants and the same behavior but separate nested enum types. Each keeps one public
 * enum field, which can be set from a constant, from an Object cast to the enum, or from the
 * constant's exact name. It is written in the dotted form .NAME., with an optional entity wrapper.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcTrimmingPreference extends CloneableObject, RootInterface
{
  public void setValue(Object value);
  public Enum<?> getValue();
  public void setValue(String value);

  public static class Ifc2x3 extends ENUM implements IfcTrimmingPreference, RootInterface, TypeInterface
  {
    /**
     * This enum is a different type from the Ifc4 enum of the same name, so passing a constant of
     * one to the other's setValue(Object) throws ClassCastException.
     */
    public static enum IfcTrimmingPreference_internal
    {
      CARTESIAN, PARAMETER, UNSPECIFIED;
    }

    public IfcTrimmingPreference_internal value;

    public Ifc2x3()
    {
    }

    public Ifc2x3(IfcTrimmingPreference_internal value)
    {
      this.value = value;
    }

    public Ifc2x3(String value)
    {
      this.setValue(value);
    }

    public IfcTrimmingPreference_internal getValue()
    {
      return this.value;
    }

    public void setValue(Object value)
    {
      this.value = (IfcTrimmingPreference_internal)value;
    }

    /**
     * Enum.valueOf needs an exact constant name such as "CARTESIAN"; any other string throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public void setValue(String value)
    {
      this.value = IfcTrimmingPreference_internal.valueOf(value);
    }

    /**
     * setValue(this.value) resolves to setValue(Object) because the argument has the enum type,
     * not String; enum constants are single instances, so the copy shares the same constant.
     */
    public Object clone()
    {
      IfcTrimmingPreference copy = new IfcTrimmingPreference.Ifc2x3();
      copy.setValue(this.value);

      return copy;
    }

    public String toString()
    {
      if(this.value == null)
        return "null";
      else
        return this.value.toString();
    }

    public String getClassName()
    {
      return "IfcTrimmingPreference";
    }

    /**
     * With value PARAMETER this gives "IFCTRIMMINGPREFERENCE(.PARAMETER.)" when isSelectType is
     * true and ".PARAMETER." otherwise.
     */
    public String getStepParameter(boolean isSelectType)
    {
      if(isSelectType)
        return new String("IFCTRIMMINGPREFERENCE(." + this.value.toString() + ".)");
      else
        return "." + this.value.toString() + ".";
    }
  }

  /**
   * Matches Ifc2x3 member for member except for its own nested enum type, so format changes have
   * to be made in both classes.
   */
  public static class Ifc4 extends ENUM implements IfcTrimmingPreference, RootInterface, TypeInterface
  {
    public static enum IfcTrimmingPreference_internal
    {
      CARTESIAN, PARAMETER, UNSPECIFIED;
    }

    public IfcTrimmingPreference_internal value;

    public Ifc4()
    {
    }

    public Ifc4(IfcTrimmingPreference_internal value)
    {
      this.value = value;
    }

    public Ifc4(String value)
    {
      this.setValue(value);
    }

    public IfcTrimmingPreference_internal getValue()
    {
      return this.value;
    }

    public void setValue(Object value)
    {
      this.value = (IfcTrimmingPreference_internal)value;
    }

    public void setValue(String value)
    {
      this.value = IfcTrimmingPreference_internal.valueOf(value);
    }

    public Object clone()
    {
      IfcTrimmingPreference copy = new IfcTrimmingPreference.Ifc4();
      copy.setValue(this.value);

      return copy;
    }

    public String toString()
    {
      if(this.value == null)
        return "null";
      else
        return this.value.toString();
    }

    public String getClassName()
    {
      return "IfcTrimmingPreference";
    }

    /**
     * Produces the same output as the Ifc2x3 version, for example ".CARTESIAN." when isSelectType
     * is false.
     */
    public String getStepParameter(boolean isSelectType)
    {
      if(isSelectType)
        return new String("IFCTRIMMINGPREFERENCE(." + this.value.toString() + ".)");
      else
        return "." + this.value.toString() + ".";
    }
  }
}
