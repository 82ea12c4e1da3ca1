/*
 * Groups the equipment elements of one spatial node into EquipmentsByClassNode children keyed by a
 * class simple name. The key comes from the element's type object when it has one, and from the
 * element's own class otherwise. A group is created on first use and dropped once empty. Removal
 * finds the owning group by asking each group, not by recomputing the key. Listeners are notified
 * only when a group appears or disappears.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.element.XfcElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EquipmentsRootNode extends AbstractCoconProjectNode {

	private SpatialNode spatialNode;
	
	/**
	 * Keyed by the same name the child reports from getIfcClassName, which lets removal drop the
	 * entry using the child's own class name.
	 */
	private Map<String, EquipmentsByClassNode> equipmentsByClassNodes;
	
	public EquipmentsRootNode(SpatialNode spatialNode, CoconModel coconModel) {
		super(coconModel);
		this.spatialNode = spatialNode;
		equipmentsByClassNodes = new HashMap<>();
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
		return CoconResources.getString("ProjectTreeItem.EquipmentsRootNode.Label");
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
		return equipmentsByClassNodes.values();
	}

	@Override
	public boolean hasCoconProjectChildNodes() {
		return !equipmentsByClassNodes.isEmpty();
	}
	
	@Override
	public boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(Object child) {
		return true;
	}

	public boolean ifcElementAdded(IfcElement ifcElement){
		boolean childAdded = false;
		
		EquipmentsByClassNode childNode = null;
	
		// If the element has a type object, that object's class decides the group. Otherwise the
		// element's own class does. Either way the helper turns the class into the simple-name
		// key.
		IfcTypeObject typeObject = XfcElement.getTypeObject(ifcElement);
		Class<?> typeObjectOrElementClass = (typeObject != null) ? typeObject.getClass() : ifcElement.getClass();
		String classSimpleName = Xfc.getIfcClassSimpleNameErasingType(typeObjectOrElementClass);
		
		childNode = equipmentsByClassNodes.get(classSimpleName);
		if(childNode == null) {
			childAdded = true;
			// The new group receives this root's spatial node, not this root, as its spatial
			// context.
			childNode = new EquipmentsByClassNode(spatialNode, classSimpleName, coconModel);
			equipmentsByClassNodes.put(classSimpleName, childNode);
		}
		// The element is forwarded whether or not the group is new; the group itself ignores
		// duplicates.
		childNode.ifcElementAdded(ifcElement);

		if(childAdded && coconProjectNodeListeners != null) {
			for(ICoconProjectNodeListener listener : coconProjectNodeListeners)
				listener.childAdded(childNode);
		}
		return childAdded;
	}
	
	public boolean ifcElementRemoved(IfcElement ifcElement){
		System.out.println("ifcElementRemoved ------ DEBUG "+this.getClass().getSimpleName()+" ifcElementRemoved");
		
		boolean childRemoved = false;
		
		EquipmentsByClassNode childNode = null;
		// The search stops at the first group holding the element, so removal does not depend on
		// working out the class key again.
		for(EquipmentsByClassNode ebcn : equipmentsByClassNodes.values())
			if(ebcn.managesIfcElement(ifcElement)) {
				childNode = ebcn;
				break;
			}
		
		if(childNode != null) {
			boolean elementRemoved = childNode.ifcElementRemoved(ifcElement);
			if(elementRemoved)
				childRemoved = childNode.getCoconProjectChildNodes().isEmpty(); 				
		}
		if(childRemoved) {
			// Uses the group's own class name, which matches the key it was stored under in
			// ifcElementAdded.
			equipmentsByClassNodes.remove(childNode.getIfcClassName());
			
			if(coconProjectNodeListeners != null) {
				for(ICoconProjectNodeListener listener : coconProjectNodeListeners)
					listener.childRemoved(childNode);
			}
		}
		return childRemoved;
	}

	
}
