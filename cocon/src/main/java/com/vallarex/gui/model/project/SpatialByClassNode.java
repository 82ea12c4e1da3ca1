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

/**
 * Groups the IfcElements of one class under a spatial node, with one
 * SpatialByClassAndTypeObjectNode child per type object. Untyped elements share the child stored
 * under the null key.
 */
public class SpatialByClassNode extends AbstractCoconProjectNode {

	/**
	 * Référence vers le parent de cette classe de données techniques.
	 */
	private BuildingElementsRootNode buildingElementsRootNode;

	/**
	 * Classe des IfcElement regroupés ici.
	 */
	private Class<?> elementClass;

	/**
	 * Table associant des nodes à des TypeObject, y compris avec la référence null lorsque les
	 * IfcElements ne sont pas typés.
	 */
	private Map<IfcTypeObject, SpatialByClassAndTypeObjectNode> spatialByClassAndTypeObjectNodes;

	/**
	 * Construction effective pour uns donnée spatiale.
	 * 
	 * @param buildingElementsRootNode
	 * @param elementClass
	 * @param coconModel
	 */
	public SpatialByClassNode(final BuildingElementsRootNode buildingElementsRootNode, final Class<?> elementClass, final CoconModel coconModel) {
		super(coconModel);
		this.buildingElementsRootNode = buildingElementsRootNode;
		this.elementClass = elementClass;
		spatialByClassAndTypeObjectNodes = new HashMap<>();
	}

	@Override
	public SpatialNode getSpatialNode() {
		return buildingElementsRootNode.getSpatialNode();
	}

	@Override
	public IfcSpatialStructureElement getSpatialStructureElement() {
		return getSpatialNode().getSpatialStructureElement();
	}

	/**
	 * @return la classe des elements.
	 */
	public Class<?> getElementClass() {
		return elementClass;
	}

	/**
	 * @return le libellé de cette classe de données techniques.
	 */
	@Override
	public String getLabel() {
		return CoconResources.getPluralForIfcClass(elementClass);
	}

	/**
	 * @return le tag de rapport pour cette classe de données techniques
	 */
	@Override
	public String getReportTag() {
		return CoconResources.getReportTagForIfcClass(elementClass);
	}

	@Override
	public String getIfcClassName() {
		return Xfc.getIfcClassSimpleName(elementClass);
	}

	@Override
	public Collection<? extends Object> getCoconProjectChildNodes() {
		// This returns the map's live values view, so it follows later additions and removals.
		return spatialByClassAndTypeObjectNodes.values();
	}

	@Override
	public boolean hasCoconProjectChildNodes() {
		return !spatialByClassAndTypeObjectNodes.isEmpty();
	}

	@Override
	public boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(final Object child) {
		// Every type group is shown expanded.
		return true;
	}

	/**
	 * Ajoute un élément au groupe.
	 * 
	 * @param ifcElement
	 *            l'élément à ajouter
	 * @return true si un nouveau regroupement par TypeObject a été créé.
	 */
	public boolean ifcElementAdded(final IfcElement ifcElement) {
		boolean childAdded = false;
		final IfcTypeObject typeObject = XfcElement.getTypeObject(ifcElement);
		// A null type object is a valid key and selects the untyped group.
		SpatialByClassAndTypeObjectNode childNode = spatialByClassAndTypeObjectNodes.get(typeObject);
		if (childNode == null) {
			childAdded = true;
			childNode = new SpatialByClassAndTypeObjectNode(buildingElementsRootNode, elementClass, typeObject, coconModel);
			spatialByClassAndTypeObjectNodes.put(typeObject, childNode);
		}
		// The element is added before listeners hear about a new group, so a new child is never
		// announced empty. The child's own add result does not change the return value.
		childNode.ifcElementAdded(ifcElement);

		// Signale le changement aux listeners.
		if (childAdded && coconProjectNodeListeners != null) {
			for (final ICoconProjectNodeListener listener : coconProjectNodeListeners) {
				listener.childAdded(childNode);
			}
		}
		return childAdded;
	}

	/**
	 * Enlève un élément au groupe.
	 * 
	 * @param ifcElement
	 *            l'élément à enlever
	 * @return true si le regroupement par TypeObject de l'élément a été supprimé.
	 */
	public boolean ifcElementRemoved(final IfcElement ifcElement) {
		System.out.println("------ DEBUG " + this.getClass().getSimpleName() + " ifcElementRemoved");
		boolean childRemoved = false;
		final IfcTypeObject typeObject = XfcElement.getTypeObject(ifcElement);
		// The group is found from the element's current type object. If that type changed since
		// the element was added, this targets another group or none, and the element stays where
		// it was.
		final SpatialByClassAndTypeObjectNode childNode = spatialByClassAndTypeObjectNodes.get(typeObject);
		if (childNode != null) {
			final boolean elementRemoved = childNode.ifcElementRemoved(ifcElement);
			if (elementRemoved) {
				// Le regroupement peut ne plus contenir aucun élément
				childRemoved = !childNode.hasCoconProjectChildNodes();
			}
		}

		// Signale le changement aux listeners.
		if (childRemoved) {
			// A group is dropped only when this removal emptied it. Listeners are told about the
			// group node, not the element.
			spatialByClassAndTypeObjectNodes.remove(typeObject);
			if (coconProjectNodeListeners != null) {
				for (final ICoconProjectNodeListener listener : coconProjectNodeListeners) {
					listener.childRemoved(childNode);
				}
			}
		}
		return childRemoved;
	}
}
