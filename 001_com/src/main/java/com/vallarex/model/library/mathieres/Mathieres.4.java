package com.vallarex.model.library.mathieres;

import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.AbstractLiLibrary;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiEquipmentLibrary;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.ILiServiceLibrary;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.LiService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An add-only library of materials, equipment and services with their families; saving an existing
 * object and deleting are both refused.
 */
public class Mathieres extends AbstractLiLibrary implements ILiMaterialLibrary,
		ILiEquipmentLibrary, ILiServiceLibrary {

	/**
	 * Keyed by family id; each list keeps its items in insertion order.
	 */
	private Map<CoUniqueId, List<ILiMaterial>> materialByFamilyMap = new LinkedHashMap<CoUniqueId, List<ILiMaterial>>();
	private List<ILiMaterial> allMaterialList = new ArrayList<ILiMaterial>();
	private List<ILiMaterialFamily> allMaterialFamiliesList = new ArrayList<ILiMaterialFamily>();
	
	/**
	 * Keyed by parent family id, with null as the key for root families; HashMap accepts the null
	 * key.
	 */
	protected Map<CoUniqueId, List<ILiMaterialFamily>> materialFamilyByParentMap = new HashMap<CoUniqueId, List<ILiMaterialFamily>>();
	private Map<CoUniqueId, List<ILiEquipment>> equipmentTypeByFamilyMap = new LinkedHashMap<CoUniqueId, List<ILiEquipment>>();
	private List<ILiEquipment> allEquipmentList = new ArrayList<ILiEquipment>();
	private List<ILiEquipmentFamily> allEquipmentFamiliesList = new ArrayList<ILiEquipmentFamily>();
	protected Map<CoUniqueId, List<ILiEquipmentFamily>> equipmentTypeFamilyByParentMap = new HashMap<CoUniqueId, List<ILiEquipmentFamily>>();
	private Map<CoUniqueId, List<ILiService>> serviceByFamilyMap = new LinkedHashMap<CoUniqueId, List<ILiService>>();
	private List<ILiService> allServiceList = new ArrayList<ILiService>();
	private List<ILiServiceFamily> allServiceFamiliesList = new ArrayList<ILiServiceFamily>();
	
	protected Map<CoUniqueId, List<ILiServiceFamily>> serviceFamilyByParentMap = new HashMap<CoUniqueId, List<ILiServiceFamily>>();

	@Override   
	public ILiMaterial getMaterial(CoUniqueId uniqueId){
		ILiIdentifiedObject identifiedObject = getIdentifiedObject(uniqueId);
		if (identifiedObject instanceof ILiMaterial) {
			ILiMaterial material = (ILiMaterial) identifiedObject;
			return material;
		} else {
			// This also runs when the id belongs to an object that is not a material; the
			// equipment and service lookups return null without printing.
			System.out.println("Mathieres - getMaterial - fantome:"+uniqueId);
		}
		return null;
	}
	
	@Override
	public ILiMaterial getMaterialForLabel(String label) {
		// When several objects share the label, the first one in list order is returned; null when
		// none match.
		List<ILiIdentifiedObject> identifiedObjectList = getIdentifiedObjectListForLabel(label, ILiMaterial.class);
		if (identifiedObjectList != null) {
			for (ILiIdentifiedObject identifiedObject : identifiedObjectList) {
				if (identifiedObject instanceof ILiMaterial) {
					return (ILiMaterial) identifiedObject;
				}
			}
		}
		return null;
	}

	@Override  
	public List<ILiMaterialFamily> getMaterialFamilyRootList() {
		// Returns the stored list itself, not a copy, so it reflects families added later.
		List<ILiMaterialFamily> list = materialFamilyByParentMap.get(null);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}
	
	@Override 
	public List<ILiMaterialFamily> getMaterialFamilyChildren(
			ILiMaterialFamily parentFamily) {
		// A null parent gives the root families, the same as the root list.
		CoUniqueId parentFamilyUniqueId = (parentFamily != null) ? parentFamily
				.getUniqueId() : null;
		List<ILiMaterialFamily> list = materialFamilyByParentMap
				.get(parentFamilyUniqueId);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	

	@Override
	public List<ILiMaterial> getMaterialList(ILiMaterialFamily family) {
		// The family must not be null; a family with no stored items gives an empty list.
		List<ILiMaterial> materials = materialByFamilyMap.get(family.getUniqueId());
		if (materials != null) {
			// Item lists are wrapped read-only, so callers cannot change the stored lists.
			return Collections.unmodifiableList(materials);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public ILiEquipment getEquipment(CoUniqueId uniqueId) {
		ILiIdentifiedObject identifiedObject = getIdentifiedObject(uniqueId);
		if (identifiedObject instanceof ILiEquipment) {
			ILiEquipment equipment = (ILiEquipment) identifiedObject;
			return equipment;
		} else {
			return null;
		}
	}

	@Override
	public ILiEquipment getEquipmentTypeForLabel(String label) {
		List<ILiIdentifiedObject> identifiedObjectList = getIdentifiedObjectListForLabel(label, ILiEquipment.class);
		if (identifiedObjectList != null) {
			for (ILiIdentifiedObject identifiedObject : identifiedObjectList) {
				if (identifiedObject instanceof ILiEquipment) {
					return (ILiEquipment) identifiedObject;
				}
			}
		}
		return null;
	}

	@Override
	public List<ILiEquipmentFamily> getEquipmentTypeFamilyRootList() {
		List<ILiEquipmentFamily> list = equipmentTypeFamilyByParentMap.get(null);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	@Override  
	public List<ILiEquipmentFamily> getEquipmentTypeFamilyChildren(
			ILiEquipmentFamily parentFamily) {
		CoUniqueId parentFamilyUniqueId = (parentFamily != null) ? parentFamily
				.getUniqueId() : null;
		List<ILiEquipmentFamily> list = equipmentTypeFamilyByParentMap
				.get(parentFamilyUniqueId);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	

	@Override
	public List<ILiEquipment> getEquipmentTypeList(ILiEquipmentFamily family) {
		List<ILiEquipment> equipmentTypes = equipmentTypeByFamilyMap.get(family.getUniqueId());
		if (equipmentTypes != null) {
			return Collections.unmodifiableList(equipmentTypes);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public ILiService getService(CoUniqueId uniqueId) {
		ILiIdentifiedObject identifiedObject = getIdentifiedObject(uniqueId);
		if (identifiedObject instanceof ILiService) {
			ILiService service = (ILiService) identifiedObject;
			return service;
		} else {
			return null;
		}
	}

	@Override 
	public ILiService getServiceForLabel(String label) {
		List<ILiIdentifiedObject> identifiedObjectList = getIdentifiedObjectListForLabel(label, ILiService.class);
		if (identifiedObjectList != null) {
			for (ILiIdentifiedObject identifiedObject : identifiedObjectList) {
				if (identifiedObject instanceof ILiService) {
					return (ILiService) identifiedObject;
				}
			}
		}
		return null;
	}

	@Override
	public List<ILiServiceFamily> getServiceFamilyRootList() {
		List<ILiServiceFamily> list = serviceFamilyByParentMap.get(null);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}

	}

	@Override  
	public List<ILiServiceFamily> getServiceFamilyChildren(
			ILiServiceFamily parentFamily) {
		CoUniqueId parentFamilyUniqueId = (parentFamily != null) ? parentFamily
				.getUniqueId() : null;
		List<ILiServiceFamily> list = serviceFamilyByParentMap
				.get(parentFamilyUniqueId);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<ILiService> getServiceList(ILiServiceFamily family) {
		List<ILiService> services = null;
		// Unlike the material and equipment lookups, a family without an id gives an empty list
		// here.
		if (family.getUniqueId() != null) {
			services = serviceByFamilyMap.get(family.getUniqueId());
		}
		if (services != null) {
			return Collections.unmodifiableList(services);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Deletion is always refused; the message is returned instead of removing anything.
	 */
	@Override
	protected ICoMsg doDelete(ILiIdentifiedObject identifiedObject) {
		return createSaveErrorMsg(identifiedObject,
				"la bibliothèque " + getLibraryId()
						+ " ne permet pas la suppression d'objets");
	}

	@Override
	protected ICoMsg createDeleteErrorMsg(
			ILiIdentifiedObject identifiedObject, String errorReason) {
		// The object must have a non-null unique id to build this message.
		String m = errorReason + " : l'objet "
				+ identifiedObject.getUniqueId().toString() + " ("
				+ identifiedObject.getLabel()
				+ ") n'a pas pu être supprimé de la bibliothèque "
				+ getLibraryId();
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// --- CH SAVE
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	protected ICoMsg doSave(ILiIdentifiedObject identifiedObject, boolean isNew) {

		// The class check comes before the isNew check, so an unsupported object reports the class
		// error even when it is not new.
		if (!isObjectClassSupported(identifiedObject)) {
			return createSaveErrorMsg(identifiedObject, "la classe "
					+ identifiedObject.getClass().getSimpleName()
					+ " n'est pas gérée par " + getLibraryId());
		}
		
		else if (!isNew) {
			return createSaveErrorMsg(identifiedObject,
				"la bibliothèque " + getLibraryId() + " ne permet que l'ajout de nouveaux objets");
		} else {
		addObjectToInternalMaps(identifiedObject);
		}
		// Null means the save succeeded; any refusal returns an error message instead.
		return null;
	}
	
	@Override	
	protected void removeObjectFromInternalMaps(ILiIdentifiedObject identifiedObject) {
		// The base class removal runs first, so for a family it has already happened when the
		// exception below is thrown.
		super.removeObjectFromInternalMaps(identifiedObject);
		if (identifiedObject instanceof ILiMaterialFamily) {
			throw new RuntimeException("Erreur interne - la suppression de famille dans Mathières n'est pas possible");
		} else if (identifiedObject instanceof ILiMaterial) {
			ILiMaterial material = (ILiMaterial)identifiedObject;
			List<ILiMaterial> list = materialByFamilyMap.get(material.getMaterialFamily().getUniqueId());
			if (list != null) {
				// This removes the first element equal to the material.
				list.remove(material);
			}
		} 
		else if (identifiedObject instanceof ILiEquipmentFamily) {
			throw new RuntimeException("Erreur interne - la suppression de famille dans Mathières n'est pas possible");
		}else if (identifiedObject instanceof ILiEquipment) {
			ILiEquipment material = (ILiEquipment)identifiedObject;
			List<ILiEquipment> list = equipmentTypeByFamilyMap.get(material.getEquipmentFamily().getUniqueId());
			if (list != null) {
				list.remove(material);
			}
		} 
		else if (identifiedObject instanceof ILiServiceFamily) {
			throw new RuntimeException("Erreur interne - la suppression de famille dans Mathières n'est pas possible");
		}else if (identifiedObject instanceof ILiService) {
			ILiService service = (ILiService)identifiedObject;
			List<ILiService> list = serviceByFamilyMap.get(service.getServiceFamily().getUniqueId());
			if (list != null) {
				list.remove(service);
			}
		} 
	}

	@Override
	protected void addObjectToInternalMaps(ILiIdentifiedObject identifiedObject) {
		super.addObjectToInternalMaps(identifiedObject);
		// Families are tested before items, so an object implementing both a family and an item
		// interface is filed only as a family.
		if (identifiedObject instanceof ILiMaterialFamily) {
			ILiMaterialFamily materialFamily = (ILiMaterialFamily)identifiedObject;
			// A null parent id is stored under the null key, which is what the root list lookups
			// read.
			List<ILiMaterialFamily> list = materialFamilyByParentMap.get(materialFamily.getParentFamilyUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiMaterialFamily>();
				materialFamilyByParentMap.put(materialFamily.getParentFamilyUniqueId(), list);
			 }
			// Lists are created on first use and only appended to, so saving the same object twice
			// lists it twice.
			list.add(materialFamily);
			allMaterialFamiliesList.add(materialFamily);
		} else if (identifiedObject instanceof ILiMaterial) {
			ILiMaterial material = (ILiMaterial)identifiedObject;
			List<ILiMaterial> list = materialByFamilyMap.get(material.getMaterialFamily().getUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiMaterial>();
				materialByFamilyMap.put(material.getMaterialFamily().getUniqueId(), list);
			 }
			list.add(material);
			allMaterialList.add(material);
		} 
		else if (identifiedObject instanceof ILiEquipmentFamily) {
			ILiEquipmentFamily equipmentTypeFamily = (ILiEquipmentFamily)identifiedObject;
			List<ILiEquipmentFamily> list = equipmentTypeFamilyByParentMap.get(equipmentTypeFamily.getParentFamilyUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiEquipmentFamily>();
				equipmentTypeFamilyByParentMap.put(equipmentTypeFamily.getParentFamilyUniqueId(), list);
			 }
			list.add(equipmentTypeFamily);
			allEquipmentFamiliesList.add(equipmentTypeFamily);
		} else if (identifiedObject instanceof ILiEquipment) {
			ILiEquipment equipmentType = (ILiEquipment)identifiedObject;
			List<ILiEquipment> list = equipmentTypeByFamilyMap.get(equipmentType.getEquipmentFamily().getUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiEquipment>();
				equipmentTypeByFamilyMap.put(equipmentType.getEquipmentFamily().getUniqueId(), list);
			 }
			list.add(equipmentType);
			allEquipmentList.add(equipmentType);
		} 
		else if (identifiedObject instanceof ILiServiceFamily) {
			ILiServiceFamily serviceFamily = (ILiServiceFamily)identifiedObject;
			List<ILiServiceFamily> list = serviceFamilyByParentMap.get(serviceFamily.getParentFamilyUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiServiceFamily>();
				serviceFamilyByParentMap.put(serviceFamily.getParentFamilyUniqueId(), list);
			 }
			list.add(serviceFamily);
			allServiceFamiliesList.add(serviceFamily);
		} else if (identifiedObject instanceof ILiService) {
			ILiService service = (ILiService)identifiedObject;
			List<ILiService> list = serviceByFamilyMap.get(service.getServiceFamily().getUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiService>();
				serviceByFamilyMap.put(service.getServiceFamily().getUniqueId(), list);
			 }
			list.add(service);
			allServiceList.add(service);
		} 
		
		
	}

	/**
	 * Items must be the concrete LiMaterial, LiEquipment or LiService classes, while families only
	 * need the interface, so other item implementations are rejected.
	 */
	@Override
	protected boolean isObjectClassSupported(ILiIdentifiedObject identifiedObject) {
		if (!(identifiedObject instanceof LiMaterial) && !(identifiedObject instanceof ILiMaterialFamily)
				&& !(identifiedObject instanceof LiEquipment)
				&& !(identifiedObject instanceof ILiEquipmentFamily)
				&& !(identifiedObject instanceof LiService)
				&& !(identifiedObject instanceof ILiServiceFamily)) {

			return false;
		}
		return true;
	}

}
