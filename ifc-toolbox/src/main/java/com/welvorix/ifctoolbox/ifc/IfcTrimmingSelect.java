/*
 * Marker interfaces only: IfcTrimmingSelect and its Ifc2x3 and Ifc4 subinterfaces declare no
 * methods of their own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcTrimmingSelect extends CloneableObject, RootInterface
{

  public interface Ifc2x3 extends RootInterface, IfcTrimmingSelect
  {

  }

  public interface Ifc4 extends RootInterface, IfcTrimmingSelect
  {

  }

}
