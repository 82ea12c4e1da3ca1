/*
 * Builds and maintains one node of the project tree around an IFC spatial structure element,
 * grouping what it contains into child spatial nodes, a building elements root, an equipment root
 * and service family nodes keyed by root nomenclature code. The constructor walks the element's
 * spatial decomposition and contained elements through addIfcChildObject, which builds sub-nodes
 * recursively, then reads service instances stored as JSON in the VALLAREX_SERVICES property set.
 * Later add and remove calls keep these groups in step with the model and tell any registered
 * listeners when a group child appears or disappears. getCoconProjectChildNodes and
 * hasCoconProjectChildNodes read the same fields to present the children.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcTransportElement;
import com.vallarex.CoconResources;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.XfcSpatialStructureElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

/** NodeData of a project tree **/
public class SpatialNode extends AbstractCoconProjectNode {

    // --------
    // Fields
    private IfcSpatialStructureElement spatialStructureElement;

    /**
     * Child spatial nodes keyed by their IFC element, filled by
     * internal_addSpatialStructureElement and emptied by internal_removeSpatialStructureElement;
     * created in the constructor before any child is added.
     */
    private Map<IfcSpatialStructureElement, SpatialNode> spatialDecomposingNodes;
    /**
     * Created when the first IfcElement that is neither a distribution nor a transport element is
     * added, and set back to null once a removal leaves it without children.
     */
    private BuildingElementsRootNode buildingElementsRootNode;
    /**
     * Created when the first distribution or transport element is added, and set back to null once
     * a removal leaves it without children.
     */
    private EquipmentsRootNode equipmentRootNode;
    /**
     * Keyed by the code returned by getNextAncestorFamilyNomenclatureCodeForRoot(""); stays null
     * until the first service instance is added, so every reader checks for null.
     */
    private Map<String, ServiceFamilyNode> serviceFamilyNodes; // map is created on demand

    // Note : the service are not direct children nodes, they are sub dir of serviceFamilyNodes

    // --------
    // Constructors

    public SpatialNode(IfcSpatialStructureElement spatialStructureElement, CoconModel coconModel) {
        super(coconModel);
        // Holds the uuid of the service being read so the catch block can report which entry
        // failed; it stays empty if the failure comes before the services loop.
        String uuidTrace = "";
        try {
            this.spatialStructureElement = spatialStructureElement;

            // Must exist before the loops below, because addIfcChildObject puts spatial children
            // into this map.
            spatialDecomposingNodes = new HashMap<IfcSpatialStructureElement, SpatialNode>();
            
            // Each decomposing element becomes a child SpatialNode whose own constructor repeats
            // this walk, so the whole subtree is built from here.
            for (IfcSpatialStructureElement decomposingElt : XfcSpatialStructureElement
                    .getSpatialDecomposingElements(spatialStructureElement)) {
                addIfcChildObject(decomposingElt);
            }

            for (IfcElement ifcElement : XfcSpatialStructureElement.getElements(spatialStructureElement)) {
                addIfcChildObject(ifcElement);
            }

            // Each property in this set is named by a service uuid and holds a JSON object
            // describing one service instance.
            IfcPropertySetDefinition pSetServices = XfcObject.getPropOrQuantSet(spatialStructureElement, "VALLAREX_SERVICES");
            if (pSetServices != null) {
                List<String> serviceUuids = XfcPropOrQuantSet.getPropOrQuantNames(pSetServices);
                for (String serviceUuid : serviceUuids) {
                    JsonObject jsonObject = XfcPropOrQuantSet.getJsonValueFromPropOrQuant(pSetServices, serviceUuid);
                    uuidTrace = serviceUuid;
                    // getString throws if a key is missing or not a string; the exception leaves
                    // the loop through the catch below, so the remaining services of this element
                    // are not added.
                    String nomenclatureCode = jsonObject.getString("nomenclatureCode");
                    String label = jsonObject.getString("label");
                    String unit = jsonObject.getString("unit");
                    String comment = jsonObject.getString("comment");
                    // The stored code is passed through updateNomenclature first, so the family
                    // key chosen in addServiceInstance comes from the updated code.
                    nomenclatureCode = CoServiceUtils.updateNomenclature(nomenclatureCode);

                    // Optional RS2E codes follow: an absent key leaves the value null;
                    // contributeur alone passes MAT_OR_EQT as the fallback to getEnumFromType, the
                    // others pass null.
                    E_Rs2e_contributeur contributeur = null;
                    if (jsonObject.containsKey("contributeur")) {
                        Integer code = jsonObject.getInt("contributeur");
                        contributeur = E_Rs2e_contributeur.getEnumFromType(code, 
                                E_Rs2e_contributeur.MAT_OR_EQT);
                    }
                    
                    E_Rs2e_chantier_consommations chantier_consommations = null;
                    if (jsonObject.containsKey("chantier_consommations")) {
                        Integer code = jsonObject.getInt("chantier_consommations");
                        chantier_consommations = E_Rs2e_chantier_consommations.getEnumFromType(code, null);
                    }
                    
                    E_Rs2e_energie_vecteur energie_vecteur = null;
                    if (jsonObject.containsKey("energie_vecteur")) {
                        Integer code = jsonObject.getInt("energie_vecteur");
                        energie_vecteur = E_Rs2e_energie_vecteur.getEnumFromType(code, null);
                    }
                    
                    E_Rs2e_energie_usage energie_usage = null;
                    if (jsonObject.containsKey("energie_usage")) {
                        Integer code = jsonObject.getInt("energie_usage");
                        energie_usage = E_Rs2e_energie_usage.getEnumFromType(code, null);
                    }
                    
                    E_Rs2e_eau_type eau_type = null;
                    if (jsonObject.containsKey("eau_type")) {
                        Integer code = jsonObject.getInt("eau_type");
                        eau_type = E_Rs2e_eau_type.getEnumFromType(code, null);
                    }
                    
                    LcaPhase lcaPhase = null;
                    if (jsonObject.containsKey("phase"))
                    {
                        // The phase key may hold a JSON null, hence the isNull check before
                        // getString; both a missing key and a null leave lcaPhase null.
                        String phase = jsonObject.isNull("phase") ? null : jsonObject.getString("phase");
                        if(phase != null) lcaPhase = LcaPhase.getPhaseForCode(phase);
                    }
                        
                    ServiceInstance serviceInstance = new ServiceInstance(nomenclatureCode, serviceUuid, 
                            label, unit, comment, this,
                            contributeur, chantier_consommations,
                            energie_vecteur, energie_usage, eau_type, lcaPhase);
                    // Goes through addServiceInstance, which creates the family node on demand and
                    // notifies any listeners.
                    addServiceInstance(serviceInstance);
                }
            }
        }
        catch(Exception e) {
            // Any failure is printed with the current uuid and swallowed, so the node is still
            // built with whatever children were added before it.
            System.out.println("Exception - SpatialNode - uuidTrace: " + uuidTrace + " " +  e);
            e.printStackTrace();
        }
    }

    // --------
    // Getter

    @Override
    public SpatialNode getSpatialNode() {
        return this;
    }
    
    @Override
    public CoconModel getCoconModel() {
        return coconModel;
    }

    /** Get the spatial structure element of this project node **/
    @Override
    public IfcSpatialStructureElement getSpatialStructureElement() {
        return this.spatialStructureElement;
    }
    
    /** Get the label of this project node **/
    @Override
    public String getLabel() {
        // Returns the same report tag as getReportTag, not the element's name.
        return CoconResources.getReportTagForIfcClass(spatialStructureElement);
    }

    /** Get the name, or, if it is null or empty, a more "human readable" class name from *this* spatial structure element **/
    public String getNameOrHumanReadableIfcClassName() {
        String name = XfcSpatialStructureElement.getSynthesisName(spatialStructureElement);
        // Falls back when the synthesis name is null or only whitespace; for example "  " trims to
        // length 0 and gives the human readable class name instead.
        if (name == null || name.trim().length() == 0) {
            name = getHumanReadableIfcName();
        }
        return name;
    }

    @Override
    public String getReportTag() {
        return CoconResources.getReportTagForIfcClass(this.spatialStructureElement);
    }

    @Override
    public String getIfcClassName() {
        return Xfc.getIfcClassSimpleName(spatialStructureElement);
    }

    /** Return all objects which are display as children of this COCON project node **/
    @Override
    public List<? extends Object> getCoconProjectChildNodes() {
        // Children come in this order: spatial sub-nodes in no fixed HashMap order, then the
        // building elements root, the equipment root, then the service families.
        List<Object> list = new ArrayList<Object>(spatialDecomposingNodes.values());
        if (buildingElementsRootNode != null) list.add(buildingElementsRootNode);
        if (equipmentRootNode != null) list.add(equipmentRootNode);
        if(serviceFamilyNodes != null) list.addAll(serviceFamilyNodes.values());
        return list;
    }

    @Override
    public boolean hasCoconProjectChildNodes() {
        if (!spatialDecomposingNodes.isEmpty()) return true;
        if (buildingElementsRootNode != null) return true;
        if (equipmentRootNode != null) return true;
        // An allocated but empty family map counts as no children, whereas the two root nodes are
        // tested only for null.
        if(serviceFamilyNodes != null && !serviceFamilyNodes.isEmpty()) return true;
        return false;
    }

    @Override
    public boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(Object child) {
        // Every child is shown expanded at first.
        return true;
    }
    
    
    // --------
    // Operations

    /**
     * Add these service instances to the service family nodes of their root nomenclature code, creating the missing
     * families, and notify listeners of the newly created families.
     * 
     * @param serviceInstances
     */
    public void addServiceInstances(List<ServiceInstance> serviceInstances) {
        if(serviceFamilyNodes == null) {
            serviceFamilyNodes = new HashMap<String, ServiceFamilyNode>();
        }
        List<ServiceFamilyNode> addedServiceFamilyNodes = new ArrayList<ServiceFamilyNode>();
        for(ServiceInstance serviceInstance: serviceInstances) {
            String rootNomenclatureCode = serviceInstance.getNextAncestorFamilyNomenclatureCodeForRoot("");
            // Instances whose root code is null are skipped here, whereas addServiceInstance uses
            // the code as a map key without this check.
            if(rootNomenclatureCode != null) {
                ServiceFamilyNode serviceFamilyNode = serviceFamilyNodes.get(rootNomenclatureCode);
                if (serviceFamilyNode == null) {
                    serviceFamilyNode = new ServiceFamilyNode(this, coconModel, rootNomenclatureCode);
                    serviceFamilyNodes.put(rootNomenclatureCode, serviceFamilyNode);
                    // Only families created in this call are collected, so listeners get one
                    // childrenAdded batch; instances joining an existing family cause no
                    // notification from this node.
                    addedServiceFamilyNodes.add(serviceFamilyNode);
                }
                serviceFamilyNode.serviceInstanceAdded(serviceInstance);
            }
        }
        if(!addedServiceFamilyNodes.isEmpty() && coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childrenAdded(addedServiceFamilyNodes);
            }
        }
    }

    public void removeServiceInstances(List<ServiceInstance> serviceInstances) {
        System.out.println("------ DEBUG " + this.getClass().getSimpleName() + " removeServiceInstances");
        List<ServiceFamilyNode> removedServiceFamilyNodes = new ArrayList<ServiceFamilyNode>();
        ServiceFamilyNode serviceFamilyNode;
        for(ServiceInstance serviceInstance: serviceInstances) {
            serviceFamilyNode = null;
            if(serviceFamilyNodes != null) {

                String rootNomenclatureCode = serviceInstance.getNextAncestorFamilyNomenclatureCodeForRoot("");
                // Looks the family up by the same root code used when adding; an instance whose
                // family is not in the map is ignored.
                serviceFamilyNode = serviceFamilyNodes.get(rootNomenclatureCode);
                if(serviceFamilyNode != null) {
                    boolean instanceRemoved = serviceFamilyNode.serviceInstanceRemoved(serviceInstance);
                    if (instanceRemoved) {
                        // A family is reported as removed only when this removal left it without
                        // children; its entry stays in serviceFamilyNodes.
                        if (!serviceFamilyNode.hasCoconProjectChildNodes()) {
                            removedServiceFamilyNodes.add(serviceFamilyNode);
                        }
                    }
                }
            }
        }
        if(!removedServiceFamilyNodes.isEmpty() && coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childrenRemoved(removedServiceFamilyNodes);
            }
        }
    }
    
    /**
     * Single-instance counterpart of addServiceInstances that notifies with childAdded instead of
     * a batch; the constructor uses it for each stored service.
     */
    public void addServiceInstance(ServiceInstance serviceInstance) {
        if(serviceFamilyNodes == null) {
            serviceFamilyNodes = new HashMap<String, ServiceFamilyNode>();
        }
        boolean childAdded = false;
        String rootNomenclatureCode = serviceInstance.getNextAncestorFamilyNomenclatureCodeForRoot("");
        ServiceFamilyNode serviceFamilyNode = serviceFamilyNodes.get(rootNomenclatureCode);
        if (serviceFamilyNode == null) {
            // Marks that the family was created in this call, so listeners hear of it once, after
            // the instance has been put into it.
            childAdded = true;
            serviceFamilyNode = new ServiceFamilyNode(this, coconModel, rootNomenclatureCode);
            serviceFamilyNodes.put(rootNomenclatureCode, serviceFamilyNode);
        }
        serviceFamilyNode.serviceInstanceAdded(serviceInstance);

        if(childAdded && coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childAdded(serviceFamilyNode);
            }
        }
    }

    public void removeServiceInstance(ServiceInstance serviceInstance) {
        System.out.println("removeServiceInstance ------ DEBUG " + this.getClass().getSimpleName() + " removeServiceInstance");
        boolean childRemoved = false;
        ServiceFamilyNode serviceFamilyNode = null;
        if(serviceFamilyNodes != null) {
            String rootNomenclatureCode = serviceInstance.getNextAncestorFamilyNomenclatureCodeForRoot("");
            serviceFamilyNode = serviceFamilyNodes.get(rootNomenclatureCode);
            if(serviceFamilyNode != null) {
                boolean instanceRemoved = serviceFamilyNode.serviceInstanceRemoved(serviceInstance);
                if (instanceRemoved) {
                    // True only when the instance was found and removed and its family now has no
                    // children left.
                    childRemoved = !serviceFamilyNode.hasCoconProjectChildNodes();
                }
            }
        }
        if(childRemoved && coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childRemoved(serviceFamilyNode);
            }
        }
    }
    
    /**
     * Add sub childrenSpatialElements element of this project node which can be :
     * <li>Spatial structural element : e.g. IfcBuildingStorey, IfcSpace ...
     * <li>IfcElement (e.g. IfcBeam, IfcColumn, IfcSlab), distribution and transport elements being added as equipments
     **/
    public void addIfcChildObject(IfcObject ifcChildObject) {
        // Dispatch on the runtime class: distribution and transport elements go under the
        // equipment root, every other IfcElement under the building elements root, and spatial
        // structure elements become child SpatialNodes; any other IfcObject is ignored.
        Class<?> ifcChildClass = ifcChildObject.getClass();
        if (IfcElement.class.isAssignableFrom(ifcChildClass)) {
            if (IfcDistributionElement.class.isAssignableFrom(ifcChildClass)
                    || IfcTransportElement.class.isAssignableFrom(ifcChildClass)) {
                internal_addEquipment((IfcElement) ifcChildObject);
            } else {
                if (IfcBuildingElement.class.isAssignableFrom(ifcChildClass)) {
                    internal_addBuildingElement((IfcElement) ifcChildObject);
                } else {
                    internal_addBuildingElement((IfcElement) ifcChildObject);
                }
            }
        } else if (IfcSpatialStructureElement.class.isAssignableFrom(ifcChildClass)) {
            internal_addSpatialStructureElement((IfcSpatialStructureElement) ifcChildObject);
        }
    }

    /** Add a child spatial node for this ifc spatial structure element **/
    private void internal_addSpatialStructureElement(IfcSpatialStructureElement ifcChildObject) {
        // Building the child node also builds its whole subtree; the new node replaces any node
        // already mapped to this element.
        SpatialNode spNode = new SpatialNode(ifcChildObject, coconModel);
        spatialDecomposingNodes.put(ifcChildObject, spNode);

        // Each listener is told of the new spatial child right after it is put into the map.
        if(coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childAdded(spNode);
            }
        }
    }
    
    private void internal_addEquipment(IfcElement ifcElement) {
        boolean childAdded = false;
        if(equipmentRootNode == null) {
            // The root node is created lazily for the first equipment and announced to listeners
            // only after the element has been added to it.
            childAdded = true;
            equipmentRootNode = new EquipmentsRootNode(this, coconModel);
        }
        equipmentRootNode.ifcElementAdded(ifcElement);
        
        if(childAdded && coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childAdded(equipmentRootNode);
            }
        }

    }

    private void internal_addBuildingElement(IfcElement ifcElement) {
        boolean childAdded = false;
        if(buildingElementsRootNode == null) {
            childAdded = true;
            // Same lazy creation as for equipment: the root appears with its first element and is
            // announced after that element is in it.
            buildingElementsRootNode = new BuildingElementsRootNode(this, coconModel);
        }
        buildingElementsRootNode.ifcElementAdded(ifcElement);
        
        if(childAdded && coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childAdded(buildingElementsRootNode);
            }
        }
    }

    /**
     * Mirrors the dispatch of addIfcChildObject, so an element is removed from the same group it
     * was added to.
     */
    public void removeIfcChildObject(IfcObject ifcChildObject) {
        Class<?> ifcChildClass = ifcChildObject.getClass();
        if (IfcElement.class.isAssignableFrom(ifcChildClass)) {
            if (IfcDistributionElement.class.isAssignableFrom(ifcChildClass)
                    || IfcTransportElement.class.isAssignableFrom(ifcChildClass)) {
                internal_removeEquipment((IfcElement) ifcChildObject);
            } else {
                if (IfcBuildingElement.class.isAssignableFrom(ifcChildClass)) {
                    internal_removeBuildingElement((IfcElement) ifcChildObject);
                } else {
                    internal_removeBuildingElement((IfcElement) ifcChildObject);
                }
            }
        } else if (IfcSpatialStructureElement.class.isAssignableFrom(ifcChildClass)) {
            internal_removeSpatialStructureElement((IfcSpatialStructureElement) ifcChildObject);
        }
    }

    private void internal_removeEquipment(IfcElement ifcElement) {
        System.out.println("internal_removeEquipment ------ DEBUG " + this.getClass().getSimpleName() + " internal_removeEquipment");
        boolean childRemoved = false;
        if(equipmentRootNode != null) {
            boolean elementRemoved = equipmentRootNode.ifcElementRemoved(ifcElement);
            if(elementRemoved) {
                // The root is dropped only when the element was actually removed and that left it
                // empty.
                childRemoved =  ! equipmentRootNode.hasCoconProjectChildNodes();
            }
        }
        if(childRemoved) {
            if(coconProjectNodeListeners != null) {
                for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                    listener.childRemoved(equipmentRootNode);
                }
            }
            // Cleared after notifying, so listeners still receive the node being removed.
            equipmentRootNode = null;
        }
    }

    private void internal_removeBuildingElement(IfcElement ifcElement) {
        System.out.println("internal_removeBuildingElement ------ DEBUG " + this.getClass().getSimpleName() + " internal_removeBuildingElement");
        boolean childRemoved = false;
        if(buildingElementsRootNode != null) {
            boolean elementRemoved = buildingElementsRootNode.ifcElementRemoved(ifcElement);
            if(elementRemoved) {
                // Same rule as for equipment: dropped only when the removal succeeded and left the
                // root without children, with listeners notified before the field is cleared.
                childRemoved =  ! buildingElementsRootNode.hasCoconProjectChildNodes();
            }
        }
        if(childRemoved) {
            if(coconProjectNodeListeners != null) {
                for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                    listener.childRemoved(buildingElementsRootNode);
                }
            }
            buildingElementsRootNode = null;
        }
    }


    private void internal_removeSpatialStructureElement(IfcSpatialStructureElement ifcChildObject) {
        System.out.println("------ DEBUG " + this.getClass().getSimpleName() + " internal_removeSpatialStructureElement");
        // remove returns null for an element without a child node, in which case no listener is
        // notified.
        SpatialNode spNode = spatialDecomposingNodes.remove(ifcChildObject);
        if(spNode != null && coconProjectNodeListeners != null) {
            for (ICoconProjectNodeListener listener : coconProjectNodeListeners) {
                listener.childRemoved(spNode);
            }
        }
    }

}
