/*
 * Groups the building elements of one spatial node by each element's concrete Java class, keeping
 * one SpatialByClassNode child per class. A group is created when the first element of its class
 * arrives and dropped when its last element is removed. Listeners hear only about groups appearing
 * or disappearing; changes inside a group are left to that group.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoconModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BuildingElementsRootNode extends AbstractCoconProjectNode {

	private SpatialNode spatialNode;
	
	/**
	 * Keyed by the element's runtime class. Because this is a HashMap, the order of the children
	 * is not defined.
	 */
	private Map<Class<?>,SpatialByClassNode> spatialByClassNodes;
	
	public BuildingElementsRootNode(SpatialNode spatialNode, CoconModel coconModel) {
		super(coconModel);
		this.spatialNode = spatialNode;
		spatialByClassNodes = new HashMap<Class<?>,SpatialByClassNode>();
	}

	@Override
	public SpatialNode getSpatialNode() {
		return spatialNode;
	}
		
	@Override
	public IfcSpatialStructureElement getSpatialStructureElement() {
		return spatialNode.getSpatialStructureElement();
	}
	
	@Override
	public String getLabel() {
		return CoconResources.getString("ProjectTreeItem.BuildingElementsRootNode.Label");
	}

	@Override
	public String getIfcClassName() {
		return null;
	}
	
	@Override
	public String getReportTag() {
		return null;
	}
	
	@Override
	public Collection<? extends Object> getCoconProjectChildNodes() {
		return spatialByClassNodes.values();
	}

	@Override
	public boolean hasCoconProjectChildNodes() {
		return !spatialByClassNodes.isEmpty();
	}
	
	@Override
	public boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(Object child) {
		return true;
	}
	
	/**
	 * Returns true only when a new group had to be created. For example, adding two elements of
	 * the same class returns true the first time and false the second.
	 */
	public boolean ifcElementAdded(IfcElement ifcElement) {
		boolean childAdded = false;
		
		SpatialByClassNode childNode = null;
		Class<?> ifcElementClass = ifcElement.getClass();
		childNode = spatialByClassNodes.get(ifcElementClass);
		if(childNode == null) {
			childAdded = true;
			childNode = new SpatialByClassNode(this, ifcElementClass, coconModel);
			spatialByClassNodes.put(ifcElementClass, childNode);
		}
		
		// The element is passed to its group whether or not the group is new, and listeners are
		// told only after the group already holds it.
		childNode.ifcElementAdded(ifcElement);
		
		if(childAdded && coconProjectNodeListeners != null) {
			for(ICoconProjectNodeListener listener : coconProjectNodeListeners)
				listener.childAdded(childNode);
		}
		return childAdded;
	}

	public boolean ifcElementRemoved(IfcElement ifcElement) {
		System.out.println("------ DEBUG "+this.getClass().getSimpleName()+" ifcElementRemoved");
		
		boolean childRemoved = false;
		
		Class<?> ifcElementClass = ifcElement.getClass();
		// Looks the group up by the same runtime class used when adding. An element whose class
		// has no group is ignored and the method returns false.
		SpatialByClassNode childNode = spatialByClassNodes.get(ifcElementClass);
		
		if(childNode != null) {
			boolean elementRemoved = childNode.ifcElementRemoved(ifcElement);
			if(elementRemoved)
				childRemoved = !childNode.hasCoconProjectChildNodes(); 				
		}
		if(childRemoved) {
			spatialByClassNodes.remove(ifcElementClass);
			
			if(coconProjectNodeListeners != null) {
				for(ICoconProjectNodeListener listener : coconProjectNodeListeners)
					listener.childRemoved(childNode);
			}
		}
		return childRemoved;
	}
	
}
