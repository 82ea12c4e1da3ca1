/*
 * Models one IFC rational B-spline surface entity with knot vectors, control points and weights,
 * and writes it out as a line of a STEP file. The outer interface declares the accessors and the
 * inverse getters, and the nested Ifc4 interface narrows the weights getter. Instance stores the
 * thirteen explicit attributes in STEP order. A parser fills those attributes by position through
 * setAttributeValues and links inverse sets by name through setInverseAttribute. Public setters
 * and list mutators store the value and then notify any registered ObjectChangeListener.
 * getStepLine and getStepParameter turn the stored state back into STEP text and "#n" references.
 */
package com.welvorix.ifctoolbox.ifc;

/**
 * The contract is version-neutral: parameters accept any IfcCartesianPoint, IfcParameterValue and
 * similar supertypes. Each list-valued attribute gets the same seven operations: get, set, add
 * one, add a collection, clear, remove one and remove a collection.
 */
public interface IfcRationalBSplineSurfaceWithKnots extends com.welvorix.step.core.ClassInterface, com.welvorix.step.core.CloneableObject {

	/**
	 * The control points are a list of inner lists of points, so the add and remove methods below
	 * work on whole inner lists, not on single points.
	 */
	public com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> getControlPointsList();
	public void setControlPointsList(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> ControlPointsList);
	public void addControlPointsList(com.welvorix.step.core.LIST<? extends IfcCartesianPoint> ControlPointsList);
	public void addAllControlPointsList(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> ControlPointsList);
	public void clearControlPointsList();
	public void removeControlPointsList(com.welvorix.step.core.LIST<? extends IfcCartesianPoint> ControlPointsList);
	public void removeAllControlPointsList(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> ControlPointsList);

	public IfcKnotType getKnotSpec();
	public void setKnotSpec(IfcKnotType KnotSpec);

	public com.welvorix.step.core.LOGICAL getSelfIntersect();
	public void setSelfIntersect(com.welvorix.step.core.LOGICAL SelfIntersect);

	public IfcBSplineSurfaceForm getSurfaceForm();
	public void setSurfaceForm(IfcBSplineSurfaceForm SurfaceForm);

	public com.welvorix.step.core.LOGICAL getUClosed();
	public void setUClosed(com.welvorix.step.core.LOGICAL UClosed);

	public com.welvorix.step.core.INTEGER getUDegree();
	public void setUDegree(com.welvorix.step.core.INTEGER UDegree);

	public com.welvorix.step.core.LIST<? extends IfcParameterValue> getUKnots();
	public void setUKnots(com.welvorix.step.core.LIST<? extends IfcParameterValue> UKnots);
	public void addUKnots(IfcParameterValue UKnots);
	public void addAllUKnots(java.util.Collection<? extends IfcParameterValue> UKnots);
	public void clearUKnots();
	public void removeUKnots(IfcParameterValue UKnots);
	public void removeAllUKnots(java.util.Collection<? extends IfcParameterValue> UKnots);

	public com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> getUMultiplicities();
	public void setUMultiplicities(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> UMultiplicities);
	public void addUMultiplicities(com.welvorix.step.core.INTEGER UMultiplicities);
	public void addAllUMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> UMultiplicities);
	public void clearUMultiplicities();
	public void removeUMultiplicities(com.welvorix.step.core.INTEGER UMultiplicities);
	public void removeAllUMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> UMultiplicities);

	public com.welvorix.step.core.LOGICAL getVClosed();
	public void setVClosed(com.welvorix.step.core.LOGICAL VClosed);

	public com.welvorix.step.core.INTEGER getVDegree();
	public void setVDegree(com.welvorix.step.core.INTEGER VDegree);

	public com.welvorix.step.core.LIST<? extends IfcParameterValue> getVKnots();
	public void setVKnots(com.welvorix.step.core.LIST<? extends IfcParameterValue> VKnots);
	public void addVKnots(IfcParameterValue VKnots);
	public void addAllVKnots(java.util.Collection<? extends IfcParameterValue> VKnots);
	public void clearVKnots();
	public void removeVKnots(IfcParameterValue VKnots);
	public void removeAllVKnots(java.util.Collection<? extends IfcParameterValue> VKnots);

	public com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> getVMultiplicities();
	public void setVMultiplicities(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> VMultiplicities);
	public void addVMultiplicities(com.welvorix.step.core.INTEGER VMultiplicities);
	public void addAllVMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> VMultiplicities);
	public void clearVMultiplicities();
	public void removeVMultiplicities(com.welvorix.step.core.INTEGER VMultiplicities);
	public void removeAllVMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> VMultiplicities);

	/**
	 * The weights use the same nesting as the control points: the outer list holds inner lists of
	 * DOUBLE values.
	 */
	public com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> getWeightsData();
	public void setWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData);
	public void addWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> WeightsData);
	public void addAllWeightsData(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData);
	public void clearWeightsData();
	public void removeWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> WeightsData);
	public void removeAllWeightsData(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData);
	
	/**
	 * Inverse attributes only have getters here because their contents come from other entities
	 * that point at this one; Instance fills them through setInverseAttribute.
	 */
	public com.welvorix.step.core.SET<? extends IfcPresentationLayerAssignment> getLayerAssignment_Inverse();
	public com.welvorix.step.core.SET<? extends IfcStyledItem> getStyledByItem_Inverse();

	/**
	 * Joins the generic contract with the Ifc4 base surface contract and narrows the types, so an
	 * Ifc4 caller gets Ifc4-typed results without casting.
	 */
	public static interface Ifc4 extends ClassInterface_Ifc4, IfcBSplineSurfaceWithKnots.Ifc4, IfcRationalBSplineSurfaceWithKnots {

		/**
		 * Declared again with an exact LIST<LIST<DOUBLE>> return type instead of the wildcard
		 * form, so Ifc4 callers can put inner lists back into the result without casts.
		 */
		public com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>> getWeightsData();
		public void setWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData);
		public void addWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> WeightsData);
		public void addAllWeightsData(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData);
		public void clearWeightsData();
		public void removeWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> WeightsData);
		public void removeAllWeightsData(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData);

		/**
		 * Concrete Ifc4 entity. It keeps its own field per attribute plus parser bookkeeping: the
		 * raw attribute list, the STEP line number and the listeners.
		 */
		public static class Instance extends InternalAccessClass implements IfcRationalBSplineSurfaceWithKnots.Ifc4 {

			/**
			 * Raw attribute values handed over by a parser; only the package-private accessors
			 * below read or write it, and clearAttributes drops it.
			 */
			private java.util.ArrayList<com.welvorix.step.core.CloneableObject> attributeList;
			/**
			 * Number used both as this entity's own "#n" label in getStepLine and as the reference
			 * other entities print; it stays 0 until setStepLineNumber is called.
			 */
			private int stepLineNumber;
			/**
			 * Created lazily on the first listener and set back to null when the last one leaves,
			 * so an entity without listeners holds no set at all.
			 */
			private java.util.HashSet<com.welvorix.step.core.ObjectChangeListener> objectChangeListeners;
			
			/**
			 * The thirteen explicit attribute fields are declared in STEP order, from UDegree
			 * through WeightsData, matching the indices 0 to 12 used in setAttributeValues and
			 * getStepLine.
			 */
			protected com.welvorix.step.core.INTEGER UDegree;
			protected com.welvorix.step.core.INTEGER VDegree;
			protected com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>> ControlPointsList;
			protected IfcBSplineSurfaceForm.Ifc4 SurfaceForm;
			protected com.welvorix.step.core.LOGICAL UClosed;
			protected com.welvorix.step.core.LOGICAL VClosed;
			protected com.welvorix.step.core.LOGICAL SelfIntersect;
			protected com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER> UMultiplicities;
			protected com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER> VMultiplicities;
			protected com.welvorix.step.core.LIST<IfcParameterValue.Ifc4> UKnots;
			protected com.welvorix.step.core.LIST<IfcParameterValue.Ifc4> VKnots;
			protected IfcKnotType.Ifc4 KnotSpec;
			protected com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>> WeightsData;
			/**
			 * Inverse sets are neither written by getStepLine nor copied by clone; they only
			 * change through setInverseAttribute and clearAttributes.
			 */
			protected com.welvorix.step.core.SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
			protected com.welvorix.step.core.SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;

			/**
			 * Leaves every attribute null; clone relies on this and then sets only the non-null
			 * attributes of the source.
			 */
			public Instance() {}
			
			/**
			 * Goes through the public setters, so list arguments pass the same checkType checks
			 * and the casts to Ifc4 types as later edits do. A non-Ifc4 SurfaceForm or KnotSpec
			 * fails here with a ClassCastException. A fresh instance has no listeners, so the
			 * change events fired here reach no one.
			 */
			public Instance(com.welvorix.step.core.INTEGER UDegree, com.welvorix.step.core.INTEGER VDegree, com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> ControlPointsList, IfcBSplineSurfaceForm SurfaceForm, com.welvorix.step.core.LOGICAL UClosed, com.welvorix.step.core.LOGICAL VClosed, com.welvorix.step.core.LOGICAL SelfIntersect, com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> UMultiplicities, com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> VMultiplicities, com.welvorix.step.core.LIST<? extends IfcParameterValue> UKnots, com.welvorix.step.core.LIST<? extends IfcParameterValue> VKnots, IfcKnotType KnotSpec, com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData) {
				
				setUDegree(UDegree);
				setVDegree(VDegree);
				setControlPointsList(ControlPointsList);
				setSurfaceForm(SurfaceForm);
				setUClosed(UClosed);
				setVClosed(VClosed);
				setSelfIntersect(SelfIntersect);
				setUMultiplicities(UMultiplicities);
				setVMultiplicities(VMultiplicities);
				setUKnots(UKnots);
				setVKnots(VKnots);
				setKnotSpec(KnotSpec);
				setWeightsData(WeightsData);
			}
			
			/**
			 * Assigns the fields directly from the source getters, so no type checks run and no
			 * change event fires. The source's step line number, listeners, attribute list and
			 * inverse sets are not taken over.
			 */
			public Instance(IfcRationalBSplineSurfaceWithKnots.Ifc4 source) {
				
				this.UDegree = source.getUDegree();
				this.VDegree = source.getVDegree();
				this.ControlPointsList = source.getControlPointsList();
				this.SurfaceForm = source.getSurfaceForm();
				this.UClosed = source.getUClosed();
				this.VClosed = source.getVClosed();
				this.SelfIntersect = source.getSelfIntersect();
				this.UMultiplicities = source.getUMultiplicities();
				this.VMultiplicities = source.getVMultiplicities();
				this.UKnots = source.getUKnots();
				this.VKnots = source.getVKnots();
				this.KnotSpec = source.getKnotSpec();
				this.WeightsData = source.getWeightsData();
			}
			
			/**
			 * Plain field assignment with already Ifc4-typed arguments: no checkType, no casts and
			 * no change event, unlike the constructor and the setters.
			 */
			public void setParameters(com.welvorix.step.core.INTEGER UDegree, com.welvorix.step.core.INTEGER VDegree, com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>> ControlPointsList, IfcBSplineSurfaceForm.Ifc4 SurfaceForm, com.welvorix.step.core.LOGICAL UClosed, com.welvorix.step.core.LOGICAL VClosed, com.welvorix.step.core.LOGICAL SelfIntersect, com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER> UMultiplicities, com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER> VMultiplicities, com.welvorix.step.core.LIST<IfcParameterValue.Ifc4> UKnots, com.welvorix.step.core.LIST<IfcParameterValue.Ifc4> VKnots, IfcKnotType.Ifc4 KnotSpec, com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>> WeightsData) {
				
				this.UDegree = UDegree;
				this.VDegree = VDegree;
				this.ControlPointsList = ControlPointsList;
				this.SurfaceForm = SurfaceForm;
				this.UClosed = UClosed;
				this.VClosed = VClosed;
				this.SelfIntersect = SelfIntersect;
				this.UMultiplicities = UMultiplicities;
				this.VMultiplicities = VMultiplicities;
				this.UKnots = UKnots;
				this.VKnots = VKnots;
				this.KnotSpec = KnotSpec;
				this.WeightsData = WeightsData;
			}
			
			/**
			 * Position-based fill used when a STEP line is parsed. The list needs at least 13
			 * entries or get throws IndexOutOfBoundsException. A value of the wrong class fails
			 * with a ClassCastException at its cast. Raw LIST casts do not check element types,
			 * and no change event fires.
			 */
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			final void setAttributeValues(java.util.ArrayList<com.welvorix.step.core.CloneableObject> attributeList) {
				this.UDegree = (com.welvorix.step.core.INTEGER) attributeList.get(0);
				this.VDegree = (com.welvorix.step.core.INTEGER) attributeList.get(1);
				this.ControlPointsList = (com.welvorix.step.core.LIST) attributeList.get(2);
				this.SurfaceForm = (IfcBSplineSurfaceForm.Ifc4) attributeList.get(3);
				this.UClosed = (com.welvorix.step.core.LOGICAL) attributeList.get(4);
				this.VClosed = (com.welvorix.step.core.LOGICAL) attributeList.get(5);
				this.SelfIntersect = (com.welvorix.step.core.LOGICAL) attributeList.get(6);
				this.UMultiplicities = (com.welvorix.step.core.LIST) attributeList.get(7);
				this.VMultiplicities = (com.welvorix.step.core.LIST) attributeList.get(8);
				this.UKnots = (com.welvorix.step.core.LIST) attributeList.get(9);
				this.VKnots = (com.welvorix.step.core.LIST) attributeList.get(10);
				this.KnotSpec = (IfcKnotType.Ifc4) attributeList.get(11);
				this.WeightsData = (com.welvorix.step.core.LIST) attributeList.get(12);
			}
			
			/**
			 * Nulls every attribute, the inverse sets, the raw list and the listeners, so no later
			 * change reaches former listeners; stepLineNumber is the only state kept.
			 */
			final void clearAttributes() {
				this.objectChangeListeners = null;
				this.attributeList = null;
				this.UDegree = null;
				this.VDegree = null;
				this.ControlPointsList = null;
				this.SurfaceForm = null;
				this.UClosed = null;
				this.VClosed = null;
				this.SelfIntersect = null;
				this.UMultiplicities = null;
				this.VMultiplicities = null;
				this.UKnots = null;
				this.VKnots = null;
				this.KnotSpec = null;
				this.WeightsData = null;
				this.LayerAssignment_Inverse = null;
				this.StyledByItem_Inverse = null;
			}		
			
			/**
			 * Matches the inverse name exactly and case-sensitively against "LayerAssignment" and
			 * "StyledByItem". Any other name throws, and a collection that is not a SET fails with
			 * a ClassCastException at the cast.
			 */
			@SuppressWarnings({"rawtypes", "unchecked"})
			final void setInverseAttribute(String attributeName, Object collection) {
				
				if(attributeName.equals("LayerAssignment")) {
					this.LayerAssignment_Inverse = (com.welvorix.step.core.SET) collection;
					return;
				}
				if(attributeName.equals("StyledByItem")) {
					this.StyledByItem_Inverse = (com.welvorix.step.core.SET) collection;
					return;
				}
				throw new RuntimeException("Unknown inverse attribute: " + attributeName);
			}

			/**
			 * Returns the stored set object itself, unlike the public inverse getters, which build
			 * a new SET. An unknown name throws just as in setInverseAttribute.
			 */
			final Object getInverseAttribute(String attributeName) {
				
				if(attributeName.equals("LayerAssignment")) {
					return this.LayerAssignment_Inverse;
				}
				if(attributeName.equals("StyledByItem")) {
					return this.StyledByItem_Inverse;
				}
				throw new RuntimeException("Unknown inverse attribute: " + attributeName);
			}

			/**
			 * Uses the same two names as the setter and getter above but answers false for
			 * anything else instead of throwing, so callers can test a name before using it.
			 */
			final boolean isInverseAttribute(String attributeName) {
				
				if(attributeName.equals("LayerAssignment")) {
					return true;
				}
				if(attributeName.equals("StyledByItem")) {
					return true;
				}
				return false;
			}

			/**
			 * Each entry is the EXPRESS type spelling of the attribute at that index. Entry 2, for
			 * example, is "LIST<LIST<IfcCartesianPoint>>" for ControlPointsList, in the same order
			 * as setAttributeValues.
			 */
			final String[] getAttributeNames() {
				return new String[] {
					"INTEGER", 
					"INTEGER", 
					"LIST<LIST<IfcCartesianPoint>>", 
					"IfcBSplineSurfaceForm", 
					"LOGICAL", 
					"LOGICAL", 
					"LOGICAL", 
					"LIST<INTEGER>", 
					"LIST<INTEGER>", 
					"LIST<IfcParameterValue>", 
					"LIST<IfcParameterValue>", 
					"IfcKnotType", 
					"LIST<LIST<DOUBLE>>"
				};
			}
			
			/**
			 * Java classes for the same thirteen positions. Generic element types are erased, so
			 * positions 2, 7, 8, 9, 10 and 12 all show as LIST.class, and the element types appear
			 * only in getAttributeNames.
			 */
			final Class<?>[] getAttributeTypes() {

				return new Class<?>[] {
					com.welvorix.step.core.INTEGER.class, 
					com.welvorix.step.core.INTEGER.class, 
					com.welvorix.step.core.LIST.class, 
					IfcBSplineSurfaceForm.Ifc4.class, 
					com.welvorix.step.core.LOGICAL.class, 
					com.welvorix.step.core.LOGICAL.class, 
					com.welvorix.step.core.LOGICAL.class, 
					com.welvorix.step.core.LIST.class, 
					com.welvorix.step.core.LIST.class, 
					com.welvorix.step.core.LIST.class, 
					com.welvorix.step.core.LIST.class, 
					IfcKnotType.Ifc4.class, 
					com.welvorix.step.core.LIST.class
				};
			}
			
			public String getStepLine() {
				
				// Each attribute is written in field order. A null attribute becomes "$", and
				// every parameter except the last is followed by a comma. With stepLineNumber 5
				// and every attribute null, the result is "#5=
				// IFCRATIONALBSPLINESURFACEWITHKNOTS($,$,$,$,$,$,$,$,$,$,$,$,$);" with thirteen
				// "$" entries.
				String strb = new String("#" + stepLineNumber + "= ");
				
				strb = strb.concat("IFCRATIONALBSPLINESURFACEWITHKNOTS(");

				// Every parameter is requested with isOptional false; how each value type prints
				// itself is left to its own getStepParameter.
				if(UDegree != null) {
					strb = strb.concat(UDegree.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(VDegree != null) {
					strb = strb.concat(VDegree.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(ControlPointsList != null) {
					strb = strb.concat(ControlPointsList.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(SurfaceForm != null) {
					strb = strb.concat(SurfaceForm.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(UClosed != null) {
					strb = strb.concat(UClosed.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(VClosed != null) {
					strb = strb.concat(VClosed.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(SelfIntersect != null) {
					strb = strb.concat(SelfIntersect.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(UMultiplicities != null) {
					strb = strb.concat(UMultiplicities.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(VMultiplicities != null) {
					strb = strb.concat(VMultiplicities.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(UKnots != null) {
					strb = strb.concat(UKnots.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(VKnots != null) {
					strb = strb.concat(VKnots.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				if(KnotSpec != null) {
					strb = strb.concat(KnotSpec.getStepParameter(false) + ",");
				} else strb = strb.concat("$,");

				// The last parameter has no trailing comma, so the argument list closes as
				// "...,x)" and not "...,x,)".
				if(WeightsData != null) {
					strb = strb.concat(WeightsData.getStepParameter(false));
				} else strb = strb.concat("$");

				strb = strb.concat(");");
				return strb;
			}
			
			public int getStepLineNumber() {
				return stepLineNumber;
			}
			
			final void setStepLineNumber(int stepLineNumber) {
				this.stepLineNumber = stepLineNumber;
			}
			
			public String getStepParameter(boolean isOptional) {
				// isOptional is ignored: the entity always appears as a reference to its own line,
				// so stepLineNumber 42 gives "#42", wherever it is used inside another entity's
				// line.
				return "#" + stepLineNumber;
			}

			final java.util.ArrayList<com.welvorix.step.core.CloneableObject> getAttributeList() {
				return attributeList;
			}

			final void setAttributeList(java.util.ArrayList<com.welvorix.step.core.CloneableObject> attributeList) {
				this.attributeList = attributeList;
			}
			
			public void addObjectChangeListener(com.welvorix.step.core.ObjectChangeListener objectChangeListener) {

				// The set is created only on the first registration; a listener that is already
				// present is not added a second time, since the HashSet keeps one entry per equal
				// object.
				if(objectChangeListeners == null) {
					// Initial capacity 1 with load factor 1 keeps the set small for the usual case
					// of a single listener.
					objectChangeListeners = new java.util.HashSet<com.welvorix.step.core.ObjectChangeListener>(1, 1);
				}
				objectChangeListeners.add(objectChangeListener);
			}

			public void removeObjectChangeListener(com.welvorix.step.core.ObjectChangeListener objectChangeListener) {

				if(objectChangeListeners != null) {
					objectChangeListeners.remove(objectChangeListener);
					// Putting the field back to null lets fireChangeEvent skip through its null
					// check and keeps idle instances free of an empty set.
					if(objectChangeListeners.isEmpty()) {
						objectChangeListeners = null;
					}
				}
			}

			public void removeAllObjectChangeListeners() {
				objectChangeListeners = null;
			}

			/**
			 * Called at the end of every public setter and list mutator. A listener must not add
			 * or remove listeners on this instance from inside its callback, because the set is
			 * being iterated while the callback runs.
			 */
			protected void fireChangeEvent() {
				if(objectChangeListeners != null) {
					// HashSet iteration order is unspecified, so listeners must not depend on
					// being told about a change in any particular order.
					for (com.welvorix.step.core.ObjectChangeListener objectChangeListener : objectChangeListeners) {
						objectChangeListener.ifcModelObjectChange(this);
					}
				}
			}

			/**
			 * Builds a new Instance and sets each non-null attribute to a clone of it through the
			 * setters, so the type checks run again on the copy. The copy starts with
			 * stepLineNumber 0, no listeners, no attribute list and no inverse sets. How deep each
			 * clone goes depends on the value types' own clone methods.
			 */
			public Object clone() {
	
				IfcRationalBSplineSurfaceWithKnots.Ifc4 copy = new IfcRationalBSplineSurfaceWithKnots.Ifc4.Instance();
				
				if(UDegree != null) {
					copy.setUDegree((com.welvorix.step.core.INTEGER) UDegree.clone());
				}
				if(VDegree != null) {
					copy.setVDegree((com.welvorix.step.core.INTEGER) VDegree.clone());
				}
				if(ControlPointsList != null) {
					copy.setControlPointsList((com.welvorix.step.core.LIST) ControlPointsList.clone());
				}
				if(SurfaceForm != null) {
					// Cast to the generic IfcBSplineSurfaceForm because that is the setter's
					// parameter type; setSurfaceForm then casts it back to Ifc4.
					copy.setSurfaceForm((IfcBSplineSurfaceForm) SurfaceForm.clone());
				}
				if(UClosed != null) {
					copy.setUClosed((com.welvorix.step.core.LOGICAL) UClosed.clone());
				}
				if(VClosed != null) {
					copy.setVClosed((com.welvorix.step.core.LOGICAL) VClosed.clone());
				}
				if(SelfIntersect != null) {
					copy.setSelfIntersect((com.welvorix.step.core.LOGICAL) SelfIntersect.clone());
				}
				if(UMultiplicities != null) {
					copy.setUMultiplicities((com.welvorix.step.core.LIST) UMultiplicities.clone());
				}
				if(VMultiplicities != null) {
					copy.setVMultiplicities((com.welvorix.step.core.LIST) VMultiplicities.clone());
				}
				if(UKnots != null) {
					copy.setUKnots((com.welvorix.step.core.LIST) UKnots.clone());
				}
				if(VKnots != null) {
					copy.setVKnots((com.welvorix.step.core.LIST) VKnots.clone());
				}
				if(KnotSpec != null) {
					copy.setKnotSpec((IfcKnotType) KnotSpec.clone());
				}
				if(WeightsData != null) {
					copy.setWeightsData((com.welvorix.step.core.LIST) WeightsData.clone());
				}

				return copy;
			}
			
			/**
			 * Shows only the class name and the "#n" label, not the attribute values; use
			 * getStepLine to see them.
			 */
			public String toString() {
				return "IfcRationalBSplineSurfaceWithKnots(#" + getStepLineNumber() + ")";
			}

			/**
			 * Returns the mixed-case IFC name, whereas getStepLine writes the upper-case keyword
			 * IFCRATIONALBSPLINESURFACEWITHKNOTS.
			 */
			public String getClassName() {
				return "IfcRationalBSplineSurfaceWithKnots";
			}

			public com.welvorix.step.core.INTEGER getUDegree() {
				return this.UDegree;
			}

			/**
			 * Null is accepted and later prints as "$"; the event fires even when the new value
			 * equals the old one.
			 */
			public void setUDegree(com.welvorix.step.core.INTEGER UDegree) {
				this.UDegree = UDegree;
				fireChangeEvent();
			}

			public com.welvorix.step.core.INTEGER getVDegree() {
				return this.VDegree;
			}

			public void setVDegree(com.welvorix.step.core.INTEGER VDegree) {
				this.VDegree = VDegree;
				fireChangeEvent();
			}

			/**
			 * Hands out a new outer LIST object built from the field rather than the field itself,
			 * or null when unset. Stored data should be changed through the set, add and remove
			 * methods so that listeners are told.
			 */
			public com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>> getControlPointsList() {
				if(this.ControlPointsList != null) {
					return new com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>>(this.ControlPointsList);
				}

				return null;
			}

			/**
			 * Null unsets the attribute. Otherwise each inner list must pass checkType before the
			 * field is assigned. The caller's outer list is then stored as it is, cast and not
			 * rebuilt, so later edits through that reference change this entity without firing an
			 * event.
			 */
			@SuppressWarnings("unchecked")
			public void setControlPointsList(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> ControlPointsList) {
				if(ControlPointsList != null) {
					// every inner list must hold IFC4 points only
					for (com.welvorix.step.core.LIST<? extends IfcCartesianPoint> element : ControlPointsList) {
						com.welvorix.step.core.CollectionUtils.checkType(element, IfcCartesianPoint.Ifc4.class);
					}
					this.ControlPointsList = (com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>>) ControlPointsList;
				} else {
					this.ControlPointsList = null;
				}
				
				fireChangeEvent();
			}

			@SuppressWarnings("unchecked")
			public void addControlPointsList(com.welvorix.step.core.LIST<? extends IfcCartesianPoint> ControlPointsList) {
				// The first add on an unset attribute creates an empty outer list, so add works
				// the same whether or not the attribute was set before.
				if(this.ControlPointsList == null) {
					this.ControlPointsList = new com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>>();
				}

				// The single inner list is checked against IfcCartesianPoint.Ifc4 and then added
				// as the same object.
				com.welvorix.step.core.CollectionUtils.checkType(ControlPointsList, IfcCartesianPoint.Ifc4.class);
				this.ControlPointsList.add((com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>) ControlPointsList);
				
				fireChangeEvent();
			}

			@SuppressWarnings("unchecked")
			public void addAllControlPointsList(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> ControlPointsList) {
				if(this.ControlPointsList == null) {
					this.ControlPointsList = new com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>>();
				}

				// All inner lists are checked before addAll runs, so the outer list is not
				// extended until every element has passed checkType.
				for (com.welvorix.step.core.LIST<? extends IfcCartesianPoint> element : ControlPointsList) {
					com.welvorix.step.core.CollectionUtils.checkType(element, IfcCartesianPoint.Ifc4.class);
				}
				this.ControlPointsList.addAll((java.util.Collection<com.welvorix.step.core.LIST<IfcCartesianPoint.Ifc4>>) ControlPointsList);
				
				fireChangeEvent();
			}

			public void clearControlPointsList() {
				// Does nothing, and fires nothing, on an unset attribute. A set attribute is
				// emptied but stays a list, so getStepLine prints an empty list and not "$".
				if(this.ControlPointsList != null) {
					this.ControlPointsList.clear();
					fireChangeEvent();
				}
			}

			public void removeControlPointsList(com.welvorix.step.core.LIST<? extends IfcCartesianPoint> ControlPointsList) {
				// The event fires whenever the attribute is set, even if nothing matching the
				// argument was in the list; the same holds for removeAll below.
				if(this.ControlPointsList != null) {
					this.ControlPointsList.remove(ControlPointsList);
					fireChangeEvent();
				}
			}

			public void removeAllControlPointsList(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends IfcCartesianPoint>> ControlPointsList) {
				if(this.ControlPointsList != null) {
					this.ControlPointsList.removeAll(ControlPointsList);
					fireChangeEvent();
				}
			}

			public IfcBSplineSurfaceForm.Ifc4 getSurfaceForm() {
				return this.SurfaceForm;
			}

			/**
			 * The cast to Ifc4 throws ClassCastException for another schema's value before the
			 * field changes; null passes the cast and unsets the attribute.
			 */
			public void setSurfaceForm(IfcBSplineSurfaceForm SurfaceForm) {
				this.SurfaceForm = (IfcBSplineSurfaceForm.Ifc4) SurfaceForm;
				fireChangeEvent();
			}

			public com.welvorix.step.core.LOGICAL getUClosed() {
				return this.UClosed;
			}

			public void setUClosed(com.welvorix.step.core.LOGICAL UClosed) {
				this.UClosed = UClosed;
				fireChangeEvent();
			}

			public com.welvorix.step.core.LOGICAL getVClosed() {
				return this.VClosed;
			}

			public void setVClosed(com.welvorix.step.core.LOGICAL VClosed) {
				this.VClosed = VClosed;
				fireChangeEvent();
			}

			public com.welvorix.step.core.LOGICAL getSelfIntersect() {
				return this.SelfIntersect;
			}

			public void setSelfIntersect(com.welvorix.step.core.LOGICAL SelfIntersect) {
				this.SelfIntersect = SelfIntersect;
				fireChangeEvent();
			}

			@SuppressWarnings("unchecked")
			public com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER> getUMultiplicities() {
				if(this.UMultiplicities != null) {
					return (com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>) new com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>(this.UMultiplicities);
				}

				return null;
			}

			/**
			 * The list is stored as the value returned by checkType, so whatever checkType returns
			 * after checking every element against INTEGER becomes the field.
			 */
			@SuppressWarnings("unchecked")
			public void setUMultiplicities(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> UMultiplicities) {
				if(UMultiplicities != null) {
					this.UMultiplicities = (com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>) com.welvorix.step.core.CollectionUtils.checkType(UMultiplicities, com.welvorix.step.core.INTEGER.class);
				} else {
					this.UMultiplicities = null;
				}
				
				fireChangeEvent();
			}

			@SuppressWarnings("unchecked")
			public void addUMultiplicities(com.welvorix.step.core.INTEGER UMultiplicities) {
				if(this.UMultiplicities == null) {
					this.UMultiplicities = new com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>();
				}

				this.UMultiplicities.add((com.welvorix.step.core.INTEGER) UMultiplicities);
				
				fireChangeEvent();
			}

			public void addAllUMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> UMultiplicities) {
				if(this.UMultiplicities == null) {
					this.UMultiplicities = new com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>();
				}

				// The whole collection is checked before any element is appended, and an unset
				// attribute has already become an empty list by this point.
				com.welvorix.step.core.CollectionUtils.checkType(UMultiplicities, com.welvorix.step.core.INTEGER.class);
				this.UMultiplicities.addAll(UMultiplicities);
				
				fireChangeEvent();
			}

			/**
			 * Same pattern as clearControlPointsList: no event when unset, and an empty list
			 * rather than null afterwards.
			 */
			public void clearUMultiplicities() {
				if(this.UMultiplicities != null) {
					this.UMultiplicities.clear();
					fireChangeEvent();
				}
			}

			public void removeUMultiplicities(com.welvorix.step.core.INTEGER UMultiplicities) {
				if(this.UMultiplicities != null) {
					this.UMultiplicities.remove(UMultiplicities);
					fireChangeEvent();
				}
			}

			public void removeAllUMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> UMultiplicities) {
				if(this.UMultiplicities != null) {
					this.UMultiplicities.removeAll(UMultiplicities);
					fireChangeEvent();
				}
			}

			@SuppressWarnings("unchecked")
			public com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER> getVMultiplicities() {
				if(this.VMultiplicities != null) {
					return (com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>) new com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>(this.VMultiplicities);
				}

				return null;
			}

			/**
			 * Mirrors setUMultiplicities for the V direction: null unsets, and anything else is
			 * stored after checkType against INTEGER.
			 */
			@SuppressWarnings("unchecked")
			public void setVMultiplicities(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.INTEGER> VMultiplicities) {
				if(VMultiplicities != null) {
					this.VMultiplicities = (com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>) com.welvorix.step.core.CollectionUtils.checkType(VMultiplicities, com.welvorix.step.core.INTEGER.class);
				} else {
					this.VMultiplicities = null;
				}
				
				fireChangeEvent();
			}

			/**
			 * The V counterpart of addUMultiplicities: the attribute is created on first use and
			 * the INTEGER is added without a checkType call.
			 */
			@SuppressWarnings("unchecked")
			public void addVMultiplicities(com.welvorix.step.core.INTEGER VMultiplicities) {
				if(this.VMultiplicities == null) {
					this.VMultiplicities = new com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>();
				}

				this.VMultiplicities.add((com.welvorix.step.core.INTEGER) VMultiplicities);
				
				fireChangeEvent();
			}

			public void addAllVMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> VMultiplicities) {
				if(this.VMultiplicities == null) {
					this.VMultiplicities = new com.welvorix.step.core.LIST<com.welvorix.step.core.INTEGER>();
				}

				com.welvorix.step.core.CollectionUtils.checkType(VMultiplicities, com.welvorix.step.core.INTEGER.class);
				this.VMultiplicities.addAll(VMultiplicities);
				
				fireChangeEvent();
			}

			public void clearVMultiplicities() {
				if(this.VMultiplicities != null) {
					this.VMultiplicities.clear();
					fireChangeEvent();
				}
			}

			public void removeVMultiplicities(com.welvorix.step.core.INTEGER VMultiplicities) {
				if(this.VMultiplicities != null) {
					this.VMultiplicities.remove(VMultiplicities);
					fireChangeEvent();
				}
			}

			public void removeAllVMultiplicities(java.util.Collection<? extends com.welvorix.step.core.INTEGER> VMultiplicities) {
				if(this.VMultiplicities != null) {
					this.VMultiplicities.removeAll(VMultiplicities);
					fireChangeEvent();
				}
			}

			@SuppressWarnings("unchecked")
			public com.welvorix.step.core.LIST<IfcParameterValue.Ifc4> getUKnots() {
				if(this.UKnots != null) {
					return (com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>) new com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>(this.UKnots);
				}

				return null;
			}

			/**
			 * Each knot must be an IfcParameterValue.Ifc4; the list passes checkType against that
			 * class before it is stored.
			 */
			@SuppressWarnings("unchecked")
			public void setUKnots(com.welvorix.step.core.LIST<? extends IfcParameterValue> UKnots) {
				if(UKnots != null) {
					this.UKnots = (com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>) com.welvorix.step.core.CollectionUtils.checkType(UKnots, IfcParameterValue.Ifc4.class);
				} else {
					this.UKnots = null;
				}
				
				fireChangeEvent();
			}

			/**
			 * The list is created before the cast, so a ClassCastException for a non-Ifc4 knot
			 * still leaves an unset attribute as an empty list instead of null.
			 */
			@SuppressWarnings("unchecked")
			public void addUKnots(IfcParameterValue UKnots) {
				if(this.UKnots == null) {
					this.UKnots = new com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>();
				}

				this.UKnots.add((IfcParameterValue.Ifc4) UKnots);
				
				fireChangeEvent();
			}

			/**
			 * The unchecked cast to a collection of Ifc4 values is only sound because checkType
			 * has just run over every element.
			 */
			@SuppressWarnings("unchecked")
			public void addAllUKnots(java.util.Collection<? extends IfcParameterValue> UKnots) {
				if(this.UKnots == null) {
					this.UKnots = new com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>();
				}

				com.welvorix.step.core.CollectionUtils.checkType(UKnots, IfcParameterValue.Ifc4.class);
				this.UKnots.addAll((java.util.Collection<? extends IfcParameterValue.Ifc4>) UKnots);
				
				fireChangeEvent();
			}

			public void clearUKnots() {
				if(this.UKnots != null) {
					this.UKnots.clear();
					fireChangeEvent();
				}
			}

			public void removeUKnots(IfcParameterValue UKnots) {
				if(this.UKnots != null) {
					this.UKnots.remove(UKnots);
					fireChangeEvent();
				}
			}

			public void removeAllUKnots(java.util.Collection<? extends IfcParameterValue> UKnots) {
				if(this.UKnots != null) {
					this.UKnots.removeAll(UKnots);
					fireChangeEvent();
				}
			}

			@SuppressWarnings("unchecked")
			public com.welvorix.step.core.LIST<IfcParameterValue.Ifc4> getVKnots() {
				if(this.VKnots != null) {
					return (com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>) new com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>(this.VKnots);
				}

				return null;
			}

			/**
			 * Same rules as setUKnots, applied to the V-direction knot vector.
			 */
			@SuppressWarnings("unchecked")
			public void setVKnots(com.welvorix.step.core.LIST<? extends IfcParameterValue> VKnots) {
				if(VKnots != null) {
					this.VKnots = (com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>) com.welvorix.step.core.CollectionUtils.checkType(VKnots, IfcParameterValue.Ifc4.class);
				} else {
					this.VKnots = null;
				}
				
				fireChangeEvent();
			}

			/**
			 * As in addUKnots, the empty list is created before the cast, so a failed cast still
			 * turns an unset attribute into an empty list.
			 */
			@SuppressWarnings("unchecked")
			public void addVKnots(IfcParameterValue VKnots) {
				if(this.VKnots == null) {
					this.VKnots = new com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>();
				}

				this.VKnots.add((IfcParameterValue.Ifc4) VKnots);
				
				fireChangeEvent();
			}

			/**
			 * V counterpart of addAllUKnots: checkType runs over the whole collection before
			 * anything is appended.
			 */
			@SuppressWarnings("unchecked")
			public void addAllVKnots(java.util.Collection<? extends IfcParameterValue> VKnots) {
				if(this.VKnots == null) {
					this.VKnots = new com.welvorix.step.core.LIST<IfcParameterValue.Ifc4>();
				}

				com.welvorix.step.core.CollectionUtils.checkType(VKnots, IfcParameterValue.Ifc4.class);
				this.VKnots.addAll((java.util.Collection<? extends IfcParameterValue.Ifc4>) VKnots);
				
				fireChangeEvent();
			}

			public void clearVKnots() {
				if(this.VKnots != null) {
					this.VKnots.clear();
					fireChangeEvent();
				}
			}

			public void removeVKnots(IfcParameterValue VKnots) {
				if(this.VKnots != null) {
					this.VKnots.remove(VKnots);
					fireChangeEvent();
				}
			}

			public void removeAllVKnots(java.util.Collection<? extends IfcParameterValue> VKnots) {
				if(this.VKnots != null) {
					this.VKnots.removeAll(VKnots);
					fireChangeEvent();
				}
			}

			public IfcKnotType.Ifc4 getKnotSpec() {
				return this.KnotSpec;
			}

			/**
			 * Same cast rule as setSurfaceForm: a non-Ifc4 knot type throws before the field
			 * changes, and null unsets the attribute.
			 */
			public void setKnotSpec(IfcKnotType KnotSpec) {
				this.KnotSpec = (IfcKnotType.Ifc4) KnotSpec;
				fireChangeEvent();
			}

			/**
			 * Returns a new outer LIST object built from the stored weights, or null when unset,
			 * just as the control point getter does.
			 */
			public com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>> getWeightsData() {
				if(this.WeightsData != null) {
					return new com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>>(this.WeightsData);
				}

				return null;
			}

			/**
			 * Each inner list is checked against DOUBLE before the caller's outer list is stored
			 * as it is.
			 */
			@SuppressWarnings("unchecked")
			public void setWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData) {
				if(WeightsData != null) {
					// every inner list must hold DOUBLE values only
					for (com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> element : WeightsData) {
						com.welvorix.step.core.CollectionUtils.checkType(element, com.welvorix.step.core.DOUBLE.class);
					}
					this.WeightsData = (com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>>) WeightsData;
				} else {
					this.WeightsData = null;
				}
				
				fireChangeEvent();
			}

			@SuppressWarnings("unchecked")
			public void addWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> WeightsData) {
				if(this.WeightsData == null) {
					this.WeightsData = new com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>>();
				}

				// A single inner weights list is checked and then stored as the same object, so
				// later edits through the caller's reference are not reported to listeners.
				com.welvorix.step.core.CollectionUtils.checkType(WeightsData, com.welvorix.step.core.DOUBLE.class);
				this.WeightsData.add((com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>) WeightsData);
				
				fireChangeEvent();
			}

			@SuppressWarnings("unchecked")
			public void addAllWeightsData(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData) {
				if(this.WeightsData == null) {
					this.WeightsData = new com.welvorix.step.core.LIST<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>>();
				}

				// Every inner list is checked before addAll appends any of them, so a bad element
				// stops the whole batch before the outer list changes.
				for (com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> element : WeightsData) {
					com.welvorix.step.core.CollectionUtils.checkType(element, com.welvorix.step.core.DOUBLE.class);
				}
				this.WeightsData.addAll((java.util.Collection<com.welvorix.step.core.LIST<com.welvorix.step.core.DOUBLE>>) WeightsData);
				
				fireChangeEvent();
			}

			public void clearWeightsData() {
				if(this.WeightsData != null) {
					this.WeightsData.clear();
					fireChangeEvent();
				}
			}

			public void removeWeightsData(com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE> WeightsData) {
				if(this.WeightsData != null) {
					this.WeightsData.remove(WeightsData);
					fireChangeEvent();
				}
			}

			public void removeAllWeightsData(java.util.Collection<? extends com.welvorix.step.core.LIST<? extends com.welvorix.step.core.DOUBLE>> WeightsData) {
				if(this.WeightsData != null) {
					this.WeightsData.removeAll(WeightsData);
					fireChangeEvent();
				}
			}

			/**
			 * Returns a new SET built from the inverse set, or null if setInverseAttribute never
			 * supplied one for "LayerAssignment".
			 */
			@SuppressWarnings("unchecked")
			public com.welvorix.step.core.SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
				if(this.LayerAssignment_Inverse != null) {
					return (com.welvorix.step.core.SET<IfcPresentationLayerAssignment.Ifc4>) new com.welvorix.step.core.SET<IfcPresentationLayerAssignment.Ifc4>(this.LayerAssignment_Inverse);
				}

				return null;
			}

			/**
			 * Same as the layer getter, for the set supplied under the name "StyledByItem".
			 */
			@SuppressWarnings("unchecked")
			public com.welvorix.step.core.SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
				if(this.StyledByItem_Inverse != null) {
					return (com.welvorix.step.core.SET<IfcStyledItem.Ifc4>) new com.welvorix.step.core.SET<IfcStyledItem.Ifc4>(this.StyledByItem_Inverse);
				}

				return null;
			}
		}
	}
}
