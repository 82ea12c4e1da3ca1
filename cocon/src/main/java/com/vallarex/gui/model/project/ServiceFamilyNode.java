/*
 * A tree node for one service nomenclature code under a spatial node. It holds child family nodes
 * and service instances, each in a map that is created on first use. serviceInstanceAdded walks
 * down from this node by asking the instance for the next family code below this node's code. It
 * creates any missing intermediate family node and recurses into it, until no further code is
 * returned and the instance is stored at that level. Each node tells its own listeners only about
 * a child it has itself just created. Child lists put families before instances, and every child
 * is shown expanded at first.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.cfg.service.CoServiceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Represent a service category = a level 1, 2, 3, etc. family of services.
 * 
 * FIXME should only represent the deeper level of a service category tree ?
 *
 */
public class ServiceFamilyNode extends AbstractCoconProjectNode {

	private SpatialNode spatialNode;
	private String serviceNomenclatureCode;
	/**
	 * Keyed by nomenclature code; stays null until the first descendant family is needed, which is
	 * why every reader checks for null.
	 */
	private Map<String, ServiceFamilyNode> serviceFamilyNodes;
	/**
	 * Keyed by service instance id; stays null until an instance belongs directly to this family.
	 */
	private Map<String, ServiceInstance> serviceInstances;

	public ServiceFamilyNode(SpatialNode spatialNode, CoconModel coconModel, String serviceNomenclatureCode) {
		super(coconModel);
		this.spatialNode = spatialNode;
		this.serviceNomenclatureCode = serviceNomenclatureCode;
	}

	@Override
	public SpatialNode getSpatialNode() {
		return this.spatialNode;
	}

	@Override
	public IfcSpatialStructureElement getSpatialStructureElement() {
		return this.spatialNode.getSpatialStructureElement();
	}

	@Override
	public String getLabel() {
		return CoServiceUtils.getLabelForNomenclatureCode(this.serviceNomenclatureCode);
	}
	
	public String getServiceNomenclatureCode() {
		return this.serviceNomenclatureCode;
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
		// Returns a new list on each call, so callers can change it without touching the node.
		// Within each group the order follows HashMap iteration, which is unspecified.
		List<Object> list = new ArrayList<Object>();
		if (this.serviceFamilyNodes != null) {
			list.addAll(this.serviceFamilyNodes.values());
		}
		if (this.serviceInstances != null) {
			list.addAll(this.serviceInstances.values());
		}
		return list;
	}

	@Override
	public boolean hasCoconProjectChildNodes() {
		// A map that is null and a map that is empty both count as having no children.
		if ((this.serviceFamilyNodes != null && !this.serviceFamilyNodes.isEmpty())
				|| (this.serviceInstances != null && !this.serviceInstances.isEmpty())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(Object child) {
		return true;
	}

	/**
	 * @param serviceInstance
	 * @return true when serviceInstance has been added because this instance's Service Family Node
	 * is a descendant of this ServiceFamilyNodes
	 */
	public boolean serviceInstanceAdded(ServiceInstance serviceInstance) {
		boolean serviceInstanceAdded = false;
		boolean childAdded = false;
		Object child = null;
		// search for the corresponding Service Family under this node
		String nextNomenclatureCode = serviceInstance.getNextAncestorFamilyNomenclatureCodeForRoot(this.serviceNomenclatureCode);
		if (nextNomenclatureCode != null) {
			if (this.serviceFamilyNodes == null) {
				this.serviceFamilyNodes = new HashMap<String, ServiceFamilyNode>();
			}
			ServiceFamilyNode serviceFamilyNode = this.serviceFamilyNodes.get(nextNomenclatureCode);
			// A missing intermediate node is created with the same spatial node, so the whole
			// family branch stays under one spatial element.
			if (serviceFamilyNode == null) {
				// creates the missing intermediate ServiceFamilyNodes
				childAdded = true;
				serviceFamilyNode = new ServiceFamilyNode(this.spatialNode, this.coconModel, nextNomenclatureCode);
				child = serviceFamilyNode;
				this.serviceFamilyNodes.put(nextNomenclatureCode, serviceFamilyNode);
			}
			// propagate the adding of this event to next ServiceFamilyNode 
			serviceInstanceAdded = serviceFamilyNode.serviceInstanceAdded(serviceInstance);
		} else {
			if (this.serviceInstances == null) {
				this.serviceInstances = new HashMap<String, ServiceInstance>();
			}
			// If an instance with the same id is already stored, it is replaced, and childAdded is
			// still reported for the new object.
			this.serviceInstances.put(serviceInstance.getServiceInstanceId(), serviceInstance);
			childAdded = true;
			child = serviceInstance;
			serviceInstanceAdded = true;
		}
		// When an existing family node is reused, no event fires at this level; each deeper node
		// reports only the child it created itself.
		if (childAdded && this.coconProjectNodeListeners != null) {
			for (ICoconProjectNodeListener listener : this.coconProjectNodeListeners) {
				listener.childAdded(child);
			}
		}
		return serviceInstanceAdded;
	}

	public boolean serviceInstanceRemoved(ServiceInstance serviceInstance) {
		throw new NotImplementedException();
	}
	
	
}
