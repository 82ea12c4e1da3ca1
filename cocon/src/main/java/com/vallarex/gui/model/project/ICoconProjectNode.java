/*
 * Gives the project tree one view of its non-IFC nodes. Each node reaches its spatial node,
 * spatial structure element and Cocon model, and supplies the class name, readable name and report
 * tag shown for it. Children come back as Objects, so users must test each child's type.
 * Registered listeners hear of added and removed children, and indicator values come through
 * ILcaCoconIndicatorProvider.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;

import java.util.Collection;

/**
 * A node of the project tree that is not an IFC object itself: a spatial node or a grouping of
 * elements, equipments or services under one. Its children are IFC objects, service instances or
 * other nodes; listeners are told when they change.
 */
public interface ICoconProjectNode extends ILcaCoconIndicatorProvider {

	SpatialNode getSpatialNode();

	IfcSpatialStructureElement getSpatialStructureElement();

	CoconModel getCoconModel();

	String getIfcClassName();

	String getReportTag();

	String getHumanReadableIfcName();

	Collection<? extends Object> getCoconProjectChildNodes();

	boolean hasCoconProjectChildNodes();

	boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(Object child);

	void addCoconProjectNodeListener(ICoconProjectNodeListener coconProjectNodeListener);

	void removeCoconProjectNodeListener(ICoconProjectNodeListener coconProjectNodeListener);
}
