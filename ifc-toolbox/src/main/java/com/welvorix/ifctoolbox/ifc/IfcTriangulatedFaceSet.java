/*
 * Models a triangulated face set entity with five attributes (coordinates, normals, closed flag,
 * coordinate indices and normal indices) and four inverse-reference sets, together with an Ifc4
 * subinterface whose Instance class stores them. Values reach the fields in two ways. The public
 * setters pass list contents to CollectionUtils.checkType and notify registered
 * ObjectChangeListener objects. The package-level a(...) methods assign directly, with no checks
 * and no events. The b() and c() arrays describe the five attributes in the same positional order
 * that a(ArrayList) reads and getStepLine writes, so these four must change together.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Wildcard types in the list accessors let a version subinterface narrow them, as Ifc4 does for
 * the two index lists.
 */
public interface IfcTriangulatedFaceSet extends ClassInterface, CloneableObject
{
  public BOOLEAN getClosed();
  public void setClosed(BOOLEAN value);

  /**
   * The add and remove methods for this attribute work on whole inner lists of INTEGER, never on
   * single integers.
   */
  public LIST<? extends LIST<? extends INTEGER>> getCoordIndex();
  public void setCoordIndex(LIST<? extends LIST<? extends INTEGER>> values);
  public void addCoordIndex(LIST<? extends INTEGER> value);
  public void addAllCoordIndex(Collection<? extends LIST<? extends INTEGER>> values);
  public void clearCoordIndex();
  public void removeCoordIndex(LIST<? extends INTEGER> value);
  public void removeAllCoordIndex(Collection<? extends LIST<? extends INTEGER>> values);

  public IfcCartesianPointList3D getCoordinates();
  public void setCoordinates(IfcCartesianPointList3D value);

  public LIST<? extends LIST<? extends INTEGER>> getNormalIndex();
  public void setNormalIndex(LIST<? extends LIST<? extends INTEGER>> values);
  public void addNormalIndex(LIST<? extends INTEGER> value);
  public void addAllNormalIndex(Collection<? extends LIST<? extends INTEGER>> values);
  public void clearNormalIndex();
  public void removeNormalIndex(LIST<? extends INTEGER> value);
  public void removeAllNormalIndex(Collection<? extends LIST<? extends INTEGER>> values);

  public LIST<? extends LIST<? extends IfcParameterValue>> getNormals();
  public void setNormals(LIST<? extends LIST<? extends IfcParameterValue>> values);
  public void addNormals(LIST<? extends IfcParameterValue> value);
  public void addAllNormals(Collection<? extends LIST<? extends IfcParameterValue>> values);
  public void clearNormals();
  public void removeNormals(LIST<? extends IfcParameterValue> value);
  public void removeAllNormals(Collection<? extends LIST<? extends IfcParameterValue>> values);

  /**
   * Inverse sets have only getters; Instance fills them by name through a(String, Object).
   */
  public SET<? extends IfcIndexedColourMap> getHasColours_Inverse();

  public SET<? extends IfcIndexedTextureMap> getHasTextures_Inverse();

  public SET<? extends IfcPresentationLayerAssignment> getLayerAssignment_Inverse();

  public SET<? extends IfcStyledItem> getStyledByItem_Inverse();

  /**
   * Redeclares the index getters to return concrete LIST<LIST<INTEGER>> in place of the wildcard
   * types.
   */
  public static interface Ifc4 extends IfcTriangulatedFaceSet, IfcTessellatedFaceSet.Ifc4, ClassInterface_Ifc4
  {
    public LIST<LIST<INTEGER>> getCoordIndex();
    public void setCoordIndex(LIST<? extends LIST<? extends INTEGER>> values);
    public void addCoordIndex(LIST<? extends INTEGER> value);
    public void addAllCoordIndex(Collection<? extends LIST<? extends INTEGER>> values);
    public void clearCoordIndex();
    public void removeCoordIndex(LIST<? extends INTEGER> value);
    public void removeAllCoordIndex(Collection<? extends LIST<? extends INTEGER>> values);

    public LIST<LIST<INTEGER>> getNormalIndex();
    public void setNormalIndex(LIST<? extends LIST<? extends INTEGER>> values);
    public void addNormalIndex(LIST<? extends INTEGER> value);
    public void addAllNormalIndex(Collection<? extends LIST<? extends INTEGER>> values);
    public void clearNormalIndex();
    public void removeNormalIndex(LIST<? extends INTEGER> value);
    public void removeAllNormalIndex(Collection<? extends LIST<? extends INTEGER>> values);


    public static class Instance extends InternalAccessClass implements IfcTriangulatedFaceSet.Ifc4
    {
      /**
       * Read and replaced only through d() and b(ArrayList); nothing else in this class touches
       * it.
       */
      private ArrayList<CloneableObject> storedObjects;
      /**
       * Null until the first listener is added and reset to null when the last one is removed, so
       * fireChangeEvent needs only one null check.
       */
      private HashSet<ObjectChangeListener> listeners;
      /**
       * Zero until a(int) sets it; it supplies the #id in getStepLine, getStepParameter and
       * toString.
       */
      private int stepLineNumber;
      protected LIST<LIST<IfcParameterValue.Ifc4>> Normals;
      protected BOOLEAN Closed;
      protected IfcCartesianPointList3D.Ifc4 Coordinates;
      protected LIST<LIST<INTEGER>> CoordIndex;
      protected LIST<LIST<INTEGER>> NormalIndex;
      /**
       * The four inverse sets are assigned only by a(String, Object) and cleared by a().
       */
      protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
      protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;
      protected SET<IfcIndexedColourMap.Ifc4> HasColours_Inverse;
      protected SET<IfcIndexedTextureMap.Ifc4> HasTextures_Inverse;

      public Instance()
      {
      }

      /**
       * Takes each attribute from the source getters without calling setters, so no type checks
       * run and no events fire; for an Instance source the lists kept are the new LIST objects its
       * getters return, not its fields. Inverse sets and the line number are not taken over.
       */
      public Instance(IfcTriangulatedFaceSet.Ifc4 source)
      {
        this.Coordinates = source.getCoordinates();
        this.Normals = source.getNormals();
        this.Closed = source.getClosed();
        this.CoordIndex = source.getCoordIndex();
        this.NormalIndex = source.getNormalIndex();
      }

      /**
       * Goes through the setters, so list contents pass CollectionUtils.checkType; the five change
       * events reach no one because no listener can be registered yet.
       */
      public Instance(IfcCartesianPointList3D coordinates, LIST<? extends LIST<? extends IfcParameterValue>> normals, BOOLEAN closed, LIST<? extends LIST<? extends INTEGER>> coordIndex, LIST<? extends LIST<? extends INTEGER>> normalIndex)
      {
        this.setCoordinates(coordinates);
        this.setNormals(normals);
        this.setClosed(closed);
        this.setCoordIndex(coordIndex);
        this.setNormalIndex(normalIndex);
      }

      /**
       * Stores all five values as passed, with no type check and no change event.
       */
      public void setParameters(IfcCartesianPointList3D.Ifc4 coordinates, LIST<LIST<IfcParameterValue.Ifc4>> normals, BOOLEAN closed, LIST<LIST<INTEGER>> coordIndex, LIST<LIST<INTEGER>> normalIndex)
      {
        this.Coordinates = coordinates;
        this.Normals = normals;
        this.Closed = closed;
        this.CoordIndex = coordIndex;
        this.NormalIndex = normalIndex;
      }

      // Assigns the attribute values from the given list in declaration order.
      final void a(ArrayList<CloneableObject> parameters)
      {
        // Positions 0 to 4 must follow the order of b() and c(); the casts to
        // IfcCartesianPointList3D.Ifc4 and BOOLEAN throw ClassCastException on a mismatch, while
        // the raw LIST casts check only the outer type, and fewer than five elements throw
        // IndexOutOfBoundsException.
        this.Coordinates = (IfcCartesianPointList3D.Ifc4)parameters.get(0);
        this.Normals = (LIST)parameters.get(1);
        this.Closed = (BOOLEAN)parameters.get(2);
        this.CoordIndex = (LIST)parameters.get(3);
        this.NormalIndex = (LIST)parameters.get(4);
      }

      // Releases all references held by this instance.
      final void a()
      {
        // stepLineNumber is left unchanged, so toString and getStepParameter still report the old
        // id after this call.
        this.listeners = null;
        this.storedObjects = null;
        this.Coordinates = null;
        this.Normals = null;
        this.Closed = null;
        this.CoordIndex = null;
        this.NormalIndex = null;
        this.LayerAssignment_Inverse = null;
        this.StyledByItem_Inverse = null;
        this.HasColours_Inverse = null;
        this.HasTextures_Inverse = null;
      }

      /**
       * Names are the inverse attribute names without the _Inverse suffix, for example
       * "HasColours", matched exactly and case-sensitively; any other name throws
       * RuntimeException.
       */
      final void a(String name, Object value)
      {
        if(name.equals("LayerAssignment"))
          this.LayerAssignment_Inverse = (SET)value;
        else if(name.equals("StyledByItem"))
          this.StyledByItem_Inverse = (SET)value;
        else if(name.equals("HasColours"))
          this.HasColours_Inverse = (SET)value;
        else if(name.equals("HasTextures"))
          this.HasTextures_Inverse = (SET)value;
        else
          throw new RuntimeException("Unknown inverse attribute: " + name);
      }

      /**
       * Returns the field itself rather than the new SET the public inverse getters build; it uses
       * the same names and the same RuntimeException as a(String, Object).
       */
      final Object a(String name)
      {
        if(name.equals("LayerAssignment"))
          return this.LayerAssignment_Inverse;
        else if(name.equals("StyledByItem"))
          return this.StyledByItem_Inverse;
        else if(name.equals("HasColours"))
          return this.HasColours_Inverse;
        else if(name.equals("HasTextures"))
          return this.HasTextures_Inverse;
        else
          throw new RuntimeException("Unknown inverse attribute: " + name);
      }

      // Tells whether the given name is one of the inverse attributes.
      final boolean b(String name)
      {
        // Accepts the same four names as a(String, Object), so calling it first avoids the
        // RuntimeException there.
        if(name.equals("LayerAssignment"))
          return true;
        else if(name.equals("StyledByItem"))
          return true;
        else if(name.equals("HasColours"))
          return true;
        else
          if(name.equals("HasTextures"))
            return true;
          else
            return false;
      }

      /**
       * Schema type names of the five explicit attributes, in the order a(ArrayList) reads them
       * and getStepLine writes them.
       */
      final String[] b()
      {
        return new String[]{"IfcCartesianPointList3D", "LIST<LIST<IfcParameterValue>>", "BOOLEAN", "LIST<LIST<INTEGER>>", "LIST<LIST<INTEGER>>"};
      }

      /**
       * Runtime classes for the same five positions as b(); the nested list attributes reduce to
       * LIST.class because generic element types are erased.
       */
      final Class<?>[] c()
      {
        return new Class[]{IfcCartesianPointList3D.Ifc4.Instance.class, LIST.class, BOOLEAN.class, LIST.class, LIST.class};
      }

      /**
       * Writes #id, the entity name, then the five attributes in order, each as its
       * getStepParameter(false) text or $ when null. With stepLineNumber 12 and every attribute
       * null, the result is "#12= IFCTRIANGULATEDFACESET($,$,$,$,$);".
       */
      public String getStepLine()
      {
        String line;
        line = new String("#" + this.stepLineNumber + "= ");

        line = line + "IFCTRIANGULATEDFACESET(";

        // Each non-null value is cast to RootInterface, so a stored value that does not implement
        // it throws ClassCastException here.
        if(this.Coordinates != null)
          line = line + ((RootInterface)this.Coordinates).getStepParameter(false) + ",";
        else
          line = line + "$,";

        if(this.Normals != null)
          line = line + ((RootInterface)this.Normals).getStepParameter(false) + ",";
        else
          line = line + "$,";

        if(this.Closed != null)
          line = line + ((RootInterface)this.Closed).getStepParameter(false) + ",";
        else
          line = line + "$,";

        if(this.CoordIndex != null)
          line = line + ((RootInterface)this.CoordIndex).getStepParameter(false) + ",";
        else
          line = line + "$,";

        // The last attribute gets no trailing comma before the closing ");".
        if(this.NormalIndex != null)
          line = line + ((RootInterface)this.NormalIndex).getStepParameter(false);
        else
          line = line + "$";

        line = line + ");";

        return line;
      }

      public int getStepLineNumber()
      {
        return this.stepLineNumber;
      }

      /**
       * Sets the id used by getStepLine, getStepParameter and toString; nothing here checks that
       * it is unique.
       */
      final void a(int lineNumber)
      {
        this.stepLineNumber = lineNumber;
      }

      /**
       * Returns only the reference, for example "#12", whatever isSelectType is; the attribute
       * values appear only in getStepLine.
       */
      public String getStepParameter(boolean isSelectType)
      {
        return "#" + this.stepLineNumber;
      }

      /**
       * Returns the storedObjects field itself, which may be null.
       */
      final ArrayList<CloneableObject> d()
      {
        return this.storedObjects;
      }

      /**
       * Replaces the field with the given list object.
       */
      final void b(ArrayList<CloneableObject> objects)
      {
        this.storedObjects = objects;
      }

      public void addObjectChangeListener(ObjectChangeListener listener)
      {
        // Created on first use with initial capacity 1 and load factor 1.0; as a HashSet it
        // ignores a listener that is already registered.
        if(this.listeners == null)
          this.listeners = new HashSet<>(1, 1.0F);
        this.listeners.add(listener);
      }

      public void removeObjectChangeListener(ObjectChangeListener listener)
      {
        if(this.listeners != null)
        {
          this.listeners.remove(listener);

          // Dropping the empty set restores the null state that fireChangeEvent and
          // addObjectChangeListener rely on.
          if(this.listeners.isEmpty())
            this.listeners = null;
        }
      }

      public void removeAllObjectChangeListeners()
      {
        this.listeners = null;
      }

      /**
       * Every setter, add, clear and remove calls this; each listener receives only the changed
       * object, not which attribute changed.
       */
      protected void fireChangeEvent()
      {
        if(this.listeners != null)
        {
          for(ObjectChangeListener listener : this.listeners)
            listener.ifcModelObjectChange(this);
        }
      }

      /**
       * Builds the copy through its setters, so list contents pass CollectionUtils.checkType
       * again. Listeners, storedObjects, inverse sets and the line number are not carried over, so
       * the copy reports #0. How deep the copy goes depends on each attribute's own clone().
       */
      public Object clone()
      {
        IfcTriangulatedFaceSet.Ifc4 copy = new IfcTriangulatedFaceSet.Ifc4.Instance();

        if(this.Coordinates != null)
          copy.setCoordinates((IfcCartesianPointList3D)this.Coordinates.clone());
        if(this.Normals != null)
          copy.setNormals((LIST)this.Normals.clone());
        if(this.Closed != null)
          copy.setClosed((BOOLEAN)this.Closed.clone());
        if(this.CoordIndex != null)
          copy.setCoordIndex((LIST)this.CoordIndex.clone());
        if(this.NormalIndex != null)
          copy.setNormalIndex((LIST)this.NormalIndex.clone());

        return copy;
      }

      public String toString()
      {
        return "IfcTriangulatedFaceSet" + "(#" + this.getStepLineNumber() + ")";
      }

      public String getClassName()
      {
        return "IfcTriangulatedFaceSet";
      }

      public IfcCartesianPointList3D.Ifc4 getCoordinates()
      {
        return this.Coordinates;
      }

      public void setCoordinates(IfcCartesianPointList3D value)
      {
        this.Coordinates = (IfcCartesianPointList3D.Ifc4)value;

        this.fireChangeEvent();
      }

      /**
       * Returns a new LIST object built from the field rather than the field itself, or null when
       * the attribute is unset.
       */
      public LIST<LIST<IfcParameterValue.Ifc4>> getNormals()
      {
        if(this.Normals != null)
          return new LIST(this.Normals);
        else
          return null;
      }

      /**
       * Checks every inner list against IfcParameterValue.Ifc4, then stores the argument object
       * itself, so afterwards the caller's list and this field are the same object. Null unsets
       * the attribute, and both paths fire a change event.
       */
      public void setNormals(LIST<? extends LIST<? extends IfcParameterValue>> values)
      {
        if(values != null)
        {
          for(LIST inner : values)
            CollectionUtils.checkType(inner, IfcParameterValue.Ifc4.class);

          this.Normals = (LIST)values;
        }
        else
          this.Normals = null;

        this.fireChangeEvent();
      }

      public void addNormals(LIST<? extends IfcParameterValue> value)
      {
        // Creates the outer list on the first add, so an unset attribute becomes a one-element
        // list.
        if(this.Normals == null)
          this.Normals = new LIST();

        CollectionUtils.checkType(value, IfcParameterValue.Ifc4.class);

        this.Normals.add(value);

        this.fireChangeEvent();
      }

      /**
       * Checks every inner list before adding any, then appends them in iteration order; a null
       * collection fails in the loop after the outer list has been created.
       */
      public void addAllNormals(Collection<? extends LIST<? extends IfcParameterValue>> values)
      {
        if(this.Normals == null)
          this.Normals = new LIST();

        for(LIST inner : values)
          CollectionUtils.checkType(inner, IfcParameterValue.Ifc4.class);

        this.Normals.addAll(values);

        this.fireChangeEvent();
      }

      /**
       * Keeps the list object, so getNormals then returns an empty list instead of null; while the
       * attribute is null this does nothing and fires nothing.
       */
      public void clearNormals()
      {
        if(this.Normals != null)
        {
          this.Normals.clear();

          this.fireChangeEvent();
        }
      }

      /**
       * Fires a change event whenever the attribute is non-null, even if value was not found.
       */
      public void removeNormals(LIST<? extends IfcParameterValue> value)
      {
        if(this.Normals != null)
        {
          this.Normals.remove(value);

          this.fireChangeEvent();
        }
      }

      /**
       * Like removeNormals, it fires whenever the attribute is non-null, whether or not anything
       * was removed.
       */
      public void removeAllNormals(Collection<? extends LIST<? extends IfcParameterValue>> values)
      {
        if(this.Normals != null)
        {
          this.Normals.removeAll(values);

          this.fireChangeEvent();
        }
      }

      public BOOLEAN getClosed()
      {
        return this.Closed;
      }

      /**
       * Null is stored as given, and getStepLine then writes $ for it.
       */
      public void setClosed(BOOLEAN value)
      {
        this.Closed = value;

        this.fireChangeEvent();
      }

      /**
       * Same pattern as getNormals: a new LIST object, or null when unset.
       */
      public LIST<LIST<INTEGER>> getCoordIndex()
      {
        if(this.CoordIndex != null)
          return new LIST(this.CoordIndex);
        else
          return null;
      }

      /**
       * Same flow as setNormals, but the inner lists are checked against INTEGER and the argument
       * object is stored as the field.
       */
      public void setCoordIndex(LIST<? extends LIST<? extends INTEGER>> values)
      {
        if(values != null)
        {
          for(LIST inner : values)
            CollectionUtils.checkType(inner, INTEGER.class);

          this.CoordIndex = (LIST)values;
        }
        else
          this.CoordIndex = null;

        this.fireChangeEvent();
      }

      /**
       * The outer list is created on first use, as in addNormals.
       */
      public void addCoordIndex(LIST<? extends INTEGER> value)
      {
        if(this.CoordIndex == null)
          this.CoordIndex = new LIST();

        CollectionUtils.checkType(value, INTEGER.class);

        this.CoordIndex.add(value);

        this.fireChangeEvent();
      }

      /**
       * All inner lists are checked before any is appended.
       */
      public void addAllCoordIndex(Collection<? extends LIST<? extends INTEGER>> values)
      {
        if(this.CoordIndex == null)
          this.CoordIndex = new LIST();

        for(LIST inner : values)
          CollectionUtils.checkType(inner, INTEGER.class);

        this.CoordIndex.addAll(values);

        this.fireChangeEvent();
      }

      /**
       * Keeps the emptied list, so getCoordIndex returns an empty list rather than null.
       */
      public void clearCoordIndex()
      {
        if(this.CoordIndex != null)
        {
          this.CoordIndex.clear();

          this.fireChangeEvent();
        }
      }

      /**
       * Fires whenever the attribute is non-null, even if nothing matched.
       */
      public void removeCoordIndex(LIST<? extends INTEGER> value)
      {
        if(this.CoordIndex != null)
        {
          this.CoordIndex.remove(value);

          this.fireChangeEvent();
        }
      }

      public void removeAllCoordIndex(Collection<? extends LIST<? extends INTEGER>> values)
      {
        if(this.CoordIndex != null)
        {
          this.CoordIndex.removeAll(values);

          this.fireChangeEvent();
        }
      }

      public LIST<LIST<INTEGER>> getNormalIndex()
      {
        if(this.NormalIndex != null)
          return new LIST(this.NormalIndex);
        else
          return null;
      }

      /**
       * Same flow as setCoordIndex, storing the argument object as the field.
       */
      public void setNormalIndex(LIST<? extends LIST<? extends INTEGER>> values)
      {
        if(values != null)
        {
          for(LIST inner : values)
           CollectionUtils.checkType(inner, INTEGER.class);

          this.NormalIndex = (LIST)values;
        }
        else
          this.NormalIndex = null;

        this.fireChangeEvent();
      }

      /**
       * The outer list is created on first use, as in addCoordIndex.
       */
      public void addNormalIndex(LIST<? extends INTEGER> value)
      {
        if(this.NormalIndex == null)
          this.NormalIndex = new LIST();

        CollectionUtils.checkType(value, INTEGER.class);

        this.NormalIndex.add(value);

        this.fireChangeEvent();
      }

      public void addAllNormalIndex(Collection<? extends LIST<? extends INTEGER>> values)
      {
        if(this.NormalIndex == null)
          this.NormalIndex = new LIST();

        for(LIST inner : values)
          CollectionUtils.checkType(inner, INTEGER.class);

        this.NormalIndex.addAll(values);

        this.fireChangeEvent();
      }

      /**
       * While the attribute is null this does nothing and fires nothing.
       */
      public void clearNormalIndex()
      {
        if(this.NormalIndex != null)
        {
          this.NormalIndex.clear();

          this.fireChangeEvent();
        }
      }

      public void removeNormalIndex(LIST<? extends INTEGER> value)
      {
        if(this.NormalIndex != null)
        {
          this.NormalIndex.remove(value);

          this.fireChangeEvent();
        }
      }

      public void removeAllNormalIndex(Collection<? extends LIST<? extends INTEGER>> values)
      {
        if(this.NormalIndex != null)
        {
          this.NormalIndex.removeAll(values);

          this.fireChangeEvent();
        }
      }

      /**
       * Returns a new SET object built from the field, or null if a(String, Object) never set it;
       * the other three inverse getters work the same way.
       */
      public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse()
      {
        if(this.LayerAssignment_Inverse != null)
          return new SET(this.LayerAssignment_Inverse);
        else
          return null;
      }

      public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse()
      {
        if(this.StyledByItem_Inverse != null)
          return new SET(this.StyledByItem_Inverse);
        else
          return null;
      }

      public SET<IfcIndexedColourMap.Ifc4> getHasColours_Inverse()
      {
        if(this.HasColours_Inverse != null)
          return new SET(this.HasColours_Inverse);
        else
          return null;
      }

      public SET<IfcIndexedTextureMap.Ifc4> getHasTextures_Inverse()
      {
        if(this.HasTextures_Inverse != null)
          return new SET(this.HasTextures_Inverse);
        else
          return null;
      }
    }


  }

}
