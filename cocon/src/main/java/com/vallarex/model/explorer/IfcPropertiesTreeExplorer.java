/*
 * Presents the property and quantity sets of IFC elements, spaces and type objects as a tree, in
 * one of two behaviors that can be switched at run time. Type objects expand to their sets, sets
 * to their properties and quantities, and measure-type groups to their sorted members. Elements
 * and spaces expand to their sets, then their type object if they have one, only under
 * ALL_ITEMS_GROUPED_BY_SET. Labels come from IFC class names, set names and property names; values
 * come only from properties and quantities.
 */
package com.vallarex.model.explorer;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalQuantity;
import com.welvorix.ifctoolbox.ifc.IfcProperty;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcPropOrQuant;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.data.EMeasureType;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IfcPropertiesTreeExplorer implements IModelTreeExplorer {

	/**
	 * Read on each call to getChildren and getExplorerDescription, so changeBehavior takes effect
	 * on the next expansion.
	 */
	private ExplorerBehavior behavior;
	
	public enum ExplorerBehavior{
		ALL_ITEMS_GROUPED_BY_SET,
		RELEVANT_MEASURES_GROUPED_BY_TYPE,
	}
	
	public IfcPropertiesTreeExplorer(ExplorerBehavior behavior){
		this.behavior = behavior;
	}
	
	@Override
	public String getExplorerDescription() {
		String txt ="";
		// Any behavior other than ALL_ITEMS_GROUPED_BY_SET, including null, gets the by-type
		// description.
		if (	ExplorerBehavior.ALL_ITEMS_GROUPED_BY_SET.equals(behavior)){
			txt = CoconResources.getString("IfcPropertiesTreeExplorer.explorerDescription.allItemsRegroupedBySet.text");	
		} else{
			txt = CoconResources.getString("IfcPropertiesTreeExplorer.explorerDescription.itemsRegroupedByType.text");
		}
		return txt;
	}
	
	public void changeBehavior(ExplorerBehavior behavior){
		this.behavior = behavior;
	}

	@Override
	public Collection<? extends Object> getChildren(Object object) {
		if (object instanceof IfcTypeObject) {
			IfcTypeObject ifcTypeObject = (IfcTypeObject) object;
			return XfcTypeObject.getPropOrQuantSets(ifcTypeObject);
		} else if (object instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) object;
			
			Collection<IfcPropertySetDefinition> propOrQuantSets = XfcElement.getPropOrQuantSets((IfcObject) ifcElement);
			
			// The type object is added after the element's own sets, so it is the last child and
			// expands to the type's sets; under the other behavior the element falls through to an
			// empty list.
			if (ExplorerBehavior.ALL_ITEMS_GROUPED_BY_SET.equals(behavior)){
			
				IfcTypeObject ifcTypeObject = XfcElement.getTypeObject(ifcElement);
				if (ifcTypeObject == null) {
					return propOrQuantSets;
				} else {
					List<Object> children = new ArrayList<Object>();
					children.addAll(propOrQuantSets);
					children.add(ifcTypeObject);
					return children;
				}
			}
			
		} else if (object instanceof IfcSpace) {
			IfcSpace ifcElement = (IfcSpace) object;
			// Spaces get the same treatment as elements, reading their sets and type object
			// through the XfcElement helpers.
			Collection<IfcPropertySetDefinition> propOrQuantSets = XfcElement.getPropOrQuantSets((IfcObject) ifcElement);
			
			if (ExplorerBehavior.ALL_ITEMS_GROUPED_BY_SET.equals(behavior)){

				
			IfcTypeObject ifcTypeObject = XfcElement.getTypeObject(ifcElement);
			if (ifcTypeObject == null) {
				return propOrQuantSets;
			} else {
				List<Object> children = new ArrayList<Object>();
				children.addAll(propOrQuantSets);
				children.add(ifcTypeObject);
				return children;
			}
		}
			
		} else if (object instanceof IfcPropertySetDefinition) {
			// The children are the values of the set's prop-or-quant map; the keys are not shown.
			return XfcPropOrQuantSet.getPropOrQuants((IfcPropertySetDefinition) object).values();
		} else if (object instanceof InnerPropOrQuantByMeasureType) {
			return ((InnerPropOrQuantByMeasureType) object).getPropOrQuantList();
		}
		return Collections.emptyList();
	}

	@Override
	public String getDescription(Object object) {
		return null;
	}

	@Override
	public String getLabel(Object object) {
		if (object instanceof IfcElement) {
			return Xfc.getIfcClassSimpleName(object.getClass());
		} else if (object instanceof IfcTypeObject) {
			return Xfc.getIfcClassSimpleName(object.getClass());
		} else if (object instanceof IfcPropertySetDefinition) {
			IfcLabel label = ((IfcPropertySetDefinition) object).getName();
			// A set without a name shows "?".
			return label != null ? label.getDecodedValue() : "?";
		} else if (object instanceof InnerPropOrQuantByMeasureType) {
			return ((InnerPropOrQuantByMeasureType) object).getMeasureType().name();
		} else if (object instanceof IfcProperty || object instanceof IfcPhysicalQuantity) {
			// Properties and quantities are tested before the general ClassInterface case so they
			// show their own name instead of an IFC class name.
			ClassInterface propOrQuant = (ClassInterface) object;
			return XfcPropOrQuant.getNameFromPropOrQuant(propOrQuant);
		} else if (object instanceof ClassInterface) {
			return Xfc.getIfcClassSimpleName(object.getClass());
		} else {
			// Non-IFC objects fall back to their fully qualified class name.
			return object.getClass().getName();
		}
	}
	
	

	@Override
	public String getValue(Object object) {
		if (object instanceof IfcProperty || object instanceof IfcPhysicalQuantity) {
			ClassInterface propOrQuant = (ClassInterface) object;
			// Only properties and quantities have a value; everything else returns null.
			return XfcPropOrQuant.getStringValueFromPropOrQuant(propOrQuant);
		}else{
			return null;
		}
	}

	@Override
	public String getRepresentation(Object object) {
		if (object instanceof IfcTypeObject) {
			// Only type objects get a representation key, which marks them among an element's
			// children.
			return "TYPE_DECORATOR_REPRESENTATION";
		}
		return null;
	}

	/**
	 * Groups properties and quantities under one measure type; getLabel shows the type's enum name
	 * and getChildren returns the list.
	 */
	class InnerPropOrQuantByMeasureType {

		private EMeasureType measureType;

		List<ClassInterface> propOrQuantList = new ArrayList<ClassInterface>();

		public InnerPropOrQuantByMeasureType(EMeasureType measureType) {
			this.measureType = measureType;
		}

		public void add(ClassInterface propOrQuant) {
			propOrQuantList.add(propOrQuant);
		}

		public EMeasureType getMeasureType() {
			return measureType;
		}

		public List<ClassInterface> getPropOrQuantList() {
			// Sorts in place by toString on each call, so the stored list itself is reordered, and
			// items added later are sorted on the next call.
			Collections.sort(propOrQuantList, new Comparator<ClassInterface>() {
				@Override
				public int compare(ClassInterface o1, ClassInterface o2) {
					return o1.toString().compareTo(o2.toString());
				}
			});
			return propOrQuantList;
		}

	}

}
