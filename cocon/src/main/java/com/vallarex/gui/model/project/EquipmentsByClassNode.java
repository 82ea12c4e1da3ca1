/*
 * Holds the equipment elements of one spatial node that share one IFC class name; the elements
 * themselves are this node's children. Adding and removing keep the list free of duplicates and
 * notify listeners about each element. managesIfcElement lets the parent root node find which
 * group owns an element.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoconModel;

import java.util.ArrayList;
import java.util.List;

public class EquipmentsByClassNode extends AbstractCoconProjectNode {

	private SpatialNode spatialNode;
	
	private String equipmentClassName;
	/**
	 * Kept in insertion order with no duplicates, checked by equals on add. The getters return
	 * this same list, not a copy.
	 */
	private List<IfcElement> equipmentElements;
	
	public EquipmentsByClassNode(SpatialNode spatialNode, 
			String equipmentClassName, CoconModel coconModel) {
		super(coconModel);
		
		this.spatialNode = spatialNode;
		this.equipmentClassName = equipmentClassName;
		equipmentElements = new ArrayList<IfcElement>();
	}

	@Override
	public SpatialNode getSpatialNode() {
		return spatialNode;
	}
		
	@Override
	public IfcSpatialStructureElement getSpatialStructureElement() {
		return spatialNode.getSpatialStructureElement();
	}

	public List<IfcElement> getEquipmentElements() {
		return equipmentElements;
	}
		
	@Override
	public String getLabel() {
		// The label is the localized plural of the class name, so the group is labelled by its
		// class.
		return CoconResources.getPluralForIfcClass(equipmentClassName);
	}

	@Override
	public String getIfcClassName() {
		return equipmentClassName;
	}
	
	@Override
	public String getReportTag() {
		return null;
	}
	
	@Override
	public List<? extends Object> getCoconProjectChildNodes() {
		return equipmentElements;
	}

	@Override
	public boolean hasCoconProjectChildNodes() {
		return !equipmentElements.isEmpty();
	}
	
	@Override
	public boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(Object child) {
		return true;
	}

	public boolean ifcElementAdded(IfcElement ifcElement){
		// Returns false, and notifies no one, when the element is already in the list.
		boolean childAdded = !equipmentElements.contains(ifcElement);
		if(childAdded) {
			equipmentElements.add(ifcElement);
			
			if(coconProjectNodeListeners != null) {
				for(ICoconProjectNodeListener listener : coconProjectNodeListeners)
					listener.childAdded(ifcElement);
			}
		}
		
		return childAdded;
	}
	
	public boolean ifcElementRemoved(IfcElement ifcElement){
		System.out.println("------ DEBUG "+this.getClass().getSimpleName()+" ifcElementRemoved");
		// Removes the first equal element. If it is absent, the result is false and listeners are
		// not called.
		boolean childRemoved = equipmentElements.remove(ifcElement);
		
		if(childRemoved) {			
			if(coconProjectNodeListeners != null) {
				for(ICoconProjectNodeListener listener : coconProjectNodeListeners)
					listener.childRemoved(ifcElement);
			}
		}
		
		return childRemoved;
	}

	/**
	 * Membership uses equals, the same test used when adding.
	 */
	public boolean managesIfcElement(IfcElement ifcElement) {
		return equipmentElements.contains(ifcElement);
	}
	
}
