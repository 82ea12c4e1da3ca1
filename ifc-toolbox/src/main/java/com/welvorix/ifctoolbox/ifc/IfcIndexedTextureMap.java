/*
 * Declares the accessors for an indexed texture map, which ties a tessellated face set to a list
 * of surface textures and a texture vertex list. The nested Ifc4 interface narrows the getter
 * return types to their Ifc4 subtypes.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.LIST;

public interface IfcIndexedTextureMap extends ClassInterface, CloneableObject
 {
  public IfcTessellatedFaceSet getMappedTo();
  public void setMappedTo(IfcTessellatedFaceSet newMappedTo);

  public LIST<? extends IfcSurfaceTexture> getMaps();
  public void setMaps( LIST<? extends IfcSurfaceTexture> newMaps);

  /**
   * These methods change the Maps list one element or one collection at a time, instead of
   * replacing the whole list through setMaps.
   */
  public void addMaps( IfcSurfaceTexture newMaps);
  public void addAllMaps( java.util.Collection< ? extends IfcSurfaceTexture> newMaps);
  public void clearMaps();
  public void removeMaps( IfcSurfaceTexture oldMaps);
  public void removeAllMaps( java.util.Collection< ? extends IfcSurfaceTexture> oldMaps);


  public IfcTextureVertexList getTexCoords();
  public void setTexCoords(IfcTextureVertexList newTexCoords);


/**
 * Joins this interface with IfcTextureCoordinate.Ifc4, so an Ifc4 map is also an Ifc4 texture
 * coordinate.
 */
public interface Ifc4 extends ClassInterface_Ifc4, IfcIndexedTextureMap, IfcTextureCoordinate.Ifc4 {
  public com.welvorix.ifctoolbox.ifc.IfcTessellatedFaceSet.Ifc4 getMappedTo();
  /**
   * The parameter keeps the base type, so callers may pass any IfcTessellatedFaceSet even though
   * the getter returns the Ifc4 subtype.
   */
  public void setMappedTo(com.welvorix.ifctoolbox.ifc.IfcTessellatedFaceSet newMappedTo);


  public com.welvorix.ifctoolbox.ifc.IfcTextureVertexList.Ifc4 getTexCoords();
  public void setTexCoords(com.welvorix.ifctoolbox.ifc.IfcTextureVertexList newTexCoords);

  }

}
