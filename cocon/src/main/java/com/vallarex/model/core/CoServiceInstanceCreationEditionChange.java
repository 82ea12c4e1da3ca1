/*
 * Undoable change that adds service instances to one spatial node. The constructor does all the
 * preparation. For each ServiceInstanceData it builds a ServiceInstance, a JSON entry in the
 * VALLAREX_SERVICES set and per-variant quantity entries in sets named by variant number. It then
 * hands all sets to XfcObject.createAllPropOrQuants, which fills dataXfcModelChanges. applyChange
 * and cancelChange pass that same list to Xfc and add or remove the same ServiceInstance objects
 * on the node.
 */
package com.vallarex.model.core;

import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.gui.model.project.AbstractCoconModelChange;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.data.EMeasureType;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoServiceInstanceCreationEditionChange extends AbstractCoconModelChange {
	
	private SpatialNode spatialNode;
	/**
	 * Holds only instances whose uuid was not already stored on the node; applyChange adds these
	 * same objects and cancelChange removes them.
	 */
	private List<ServiceInstance> serviceInstances;
	/**
	 * Filled once by the constructor and reused by every apply and cancel.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges;

	/**
	 * spatialNode and both lists are assigned before the loop because
	 * init_createServiceInstanceAddFillPsets reads spatialNode and appends to serviceInstances.
	 */
	public CoServiceInstanceCreationEditionChange(CoconModelChangesStore modelChangeStore, CoconModel coconModel, SpatialNode spatialNode, List<ServiceInstanceData> serviceInstanceDataList) {
		super(modelChangeStore, coconModel);
		this.spatialNode = spatialNode;
		
		serviceInstances = new ArrayList<>();
		dataXfcModelChanges = new ArrayList<>();
		
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

		Map<Integer, PropOrQuantSetCreationData> pqSetServicesVariantMap = new HashMap<>();
		
		// Added even when no instance qualifies, so the creation list always starts with this set.
		PropOrQuantSetCreationData pqSetServices = new PropOrQuantSetCreationData("VALLAREX_SERVICES", true);
		pqSetCreationList.add(pqSetServices);
		
		for(ServiceInstanceData serviceInstanceData:serviceInstanceDataList) {
			init_createServiceInstanceAddFillPsets(pqSetServices, pqSetServicesVariantMap, serviceInstanceData);
		}
		
		// Variant sets are added after the main VALLAREX_SERVICES set.
		pqSetCreationList.addAll(pqSetServicesVariantMap.values());
		
		IfcModel ifcModel = spatialNode.getCoconModel().getIfcModel();
		XfcObject.createAllPropOrQuants((IfcObject) spatialNode.getSpatialStructureElement(), ifcModel, pqSetCreationList, dataXfcModelChanges);
	}

	/**
	 * If the main set on the element already has a value for the instance's uuid, no
	 * ServiceInstance and no JSON entry are made, and only a console line notes it. Its quantities
	 * are still processed below, since that loop does not depend on the check.
	 */
	public void init_createServiceInstanceAddFillPsets(PropOrQuantSetCreationData pqSetServices,
			Map<Integer, PropOrQuantSetCreationData> pqSetServicesVariantMap, ServiceInstanceData serviceInstanceData) {
		String serviceNomenclatureCode = serviceInstanceData.getServiceNomenclatureCode();
		String instanceUuid = serviceInstanceData.getInstanceUuid();
		String label = serviceInstanceData.getLabel();
		String unit = serviceInstanceData.getUnit();
		String comment = serviceInstanceData.getComment();

		String serviceId = serviceInstanceData.getServiceId();

		E_Rs2e_contributeur contributeur = serviceInstanceData.getRs2eContributeur();
		E_Rs2e_chantier_consommations chantier_consos = serviceInstanceData.getChantier_consommations();
		E_Rs2e_energie_vecteur energie_vecteur = serviceInstanceData.getEnergie_vecteur();
		E_Rs2e_energie_usage energie_usage = serviceInstanceData.getEnergie_usage();
		E_Rs2e_eau_type eau_type = serviceInstanceData.getEau_type();
		LcaPhase lcaPhase = serviceInstanceData.getLcaPhase();
				
		IfcObject spatialStructureElement = (IfcObject) spatialNode.getSpatialStructureElement();
		
		String pqSetServicesName = pqSetServices.getPropOrQuantSetName();
		String propOrQuantValue = XfcObject.getStringValueForPropOrQuant(spatialStructureElement, pqSetServicesName, instanceUuid);
		if(propOrQuantValue != null) {
			// TODO - message indiquant pourquoi l'instance a été ignorée 
			System.out.println("init_createServiceInstanceAddFillPsets - serviceInstanceData label:" + label + " propOrQuantValue != null");
		} else {
			ServiceInstance serviceInstance = new ServiceInstance(serviceNomenclatureCode, instanceUuid, label, unit, comment, spatialNode, contributeur, chantier_consos, energie_vecteur, energie_usage, eau_type, lcaPhase);
			serviceInstances.add(serviceInstance);
			String jsonString = CoServiceUtils.serializeToJson(instanceUuid, serviceNomenclatureCode, label, unit, comment, contributeur, chantier_consos, energie_vecteur, energie_usage, eau_type, lcaPhase);
			pqSetServices.add(instanceUuid, IfcText.class, jsonString);

		}

		// Entries with a null quantity, or whose letter has no variant number, are ignored. For
		// each remaining entry the set for that variant number is created on first use and shared
		// by later instances in the same change.
		Map<Character, Float> qtyMap = serviceInstanceData.getQtyMap();
		
		for(Map.Entry<Character, Float> qtyEntry:qtyMap.entrySet()) {
			Character variantLetter = qtyEntry.getKey();
			Float qty = qtyEntry.getValue();
			if(qty != null) {
				Integer variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				if(variantNumber != null) {
					PropOrQuantSetCreationData pqSetServicesVariant = pqSetServicesVariantMap.get(variantNumber);
					if(pqSetServicesVariant == null) {
						// For example, variant number 2 gives "VALLAREX_SERVICES_VARIANT_2".
						String pqSetServicesVariantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
						pqSetServicesVariant = new PropOrQuantSetCreationData(pqSetServicesVariantName, true);
						pqSetServicesVariantMap.put(variantNumber, pqSetServicesVariant);
					}
					
					// définir le type de mesure associé à cette ressource
					EMeasureType mType = CoServiceUtils.getMeasureTypeForNomenclatureCode(serviceNomenclatureCode);
					// Without a measure type nothing is added, but the set created above stays in
					// the map and is still passed to createAllPropOrQuants.
					if(mType != null) {
						Class<?> ifcValueClass = EMeasureType.getDefaultValueClassNameForType(mType); 
						// The quantity is stored as Float's text form under "<uuid>_qty", so 12.5f
						// gives "12.5", with the IFC value class chosen for the measure type.
						pqSetServicesVariant.add(instanceUuid+"_qty", ifcValueClass, qty+"");
						// on ajoute aussi l'identifiant du service correspondant dans les psets de variante
						if(serviceId != null) {
							pqSetServicesVariant.add(instanceUuid+"_service", IfcText.class, serviceId);
						}

					} else {
						// TODO : à traiter ; est-ce que la ressource existe dans le service selectionné ? si oui => bloquer la création d'un service
						System.out.println("ERROR - init_createServiceInstanceAddFillPsets EMeasureType = null for NomenclatureCode: " + serviceNomenclatureCode);
					}
				}
			}
		}
		
	}

	@Override
	public String getChangeDescription() {
		return CoconResources.getString("CoServiceCreationEditionChange.description");
	}

	@Override
	public boolean isNotClosed() {
		return false;
	}

	@Override
	public ICoMsg close() {
		return null;
	}

	@Override
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		// A second apply returns an error without touching the model.
		if(hasBeenApplied()) {
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text") + getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// opMsg is always null here, so this block always runs. The instances are added to the
		// node even when applying the data changes returns a message, but the state becomes
		// APPLIED only if it returns null.
		if(opMsg == null) {
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			spatialNode.addServiceInstances(serviceInstances);
		}
		if(opMsg == null) {
			lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		// Keeps the latest result, which is null on success.
		lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		if(hasBeenCanceled()) {
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text") + getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// isNotClosed always returns false, so close is never called here.
		if(opMsg == null && isNotClosed()) {
			opMsg = close();
		}		
		if(opMsg == null ) {
			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
			spatialNode.removeServiceInstances(serviceInstances);
		}
		if(opMsg == null) {
			lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		}
		lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg dismiss() {
		return null;
	}

	@Override
	public String getExtraDebugDescription() {
		return "";
	}

	@Override
	public boolean canIntegrate(ICoEditionChange newChange) {
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}

}
