/*
 * Models one service placed on a spatial node, and reads or writes its per-variant data on that
 * node's IFC element. Readers take a variant letter and turn it into a variant number through the
 * node's CoconModel. Setters take the number directly and append their edits to a caller-supplied
 * change list. The service type assigned to a variant and the quantity for that variant feed both
 * compute methods. One adds an RS2E service entry to a per-contributor map. The other scales the
 * type's LCA indicators by a unit conversion and copies whole-life-cycle values into the
 * instance's own phase.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.model.certifications.re2020.RE2020;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxDoubleMeasure;
import com.vallarex.model.core.measure.MxNotComputedMeasure;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.XfcCoconUtils;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.data.EMeasureType;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

/**
 * Service assigned to a spatial node. Its per-variant data lives on the node's IFC spatial
 * structure element, in property set "VALLAREX_SERVICES_VARIANT_<variant number>", under
 * properties named from instanceUuid plus "_service", "_qty" or "_phasesWeight". Every reader and
 * setter below builds these names the same way and must stay in step.
 */
public class ServiceInstance implements ILcaCoconIndicatorProvider {

	/**
	 * Dot-separated code that is matched by prefix in the ancestor lookup and compared exactly in
	 * the network tests at the end of the class.
	 */
	private String serviceNomenclatureCode;
	/**
	 * Prefix of every per-instance property name, so two instances on the same node keep separate
	 * properties inside one shared property set.
	 */
	private String instanceUuid;
	private SpatialNode spatialNode;
	private String label;
	private String comment;
	private String unit;

	/**
	 * When this is null, the RS2E service computation adds nothing.
	 */
	private E_Rs2e_contributeur contributeur;
	/**
	 * These RS2E qualifiers are only passed through into the Rs2E_donnees_service entry. lcaPhase
	 * is the phase that receives this instance's whole-life-cycle LCA values.
	 */
	E_Rs2e_chantier_consommations chantier_consommations;
	E_Rs2e_energie_vecteur energie_vecteur;
	E_Rs2e_energie_usage energie_usage;
	E_Rs2e_eau_type eau_type;
	LcaPhase lcaPhase;

	public ServiceInstance(String serviceNomenclatureCode,
			String instanceUuid, String label, String unit, String comment,
			SpatialNode spatialNode, E_Rs2e_contributeur contributeur,
			E_Rs2e_chantier_consommations chantier_consommations,
			E_Rs2e_energie_vecteur energie_vecteur,
			E_Rs2e_energie_usage energie_usage, E_Rs2e_eau_type eau_type,
			LcaPhase lcaPhase) {
		super();
		this.serviceNomenclatureCode = serviceNomenclatureCode;
		this.instanceUuid = instanceUuid;
		this.label = label;
		this.comment = comment;
		this.unit = unit;
		this.spatialNode = spatialNode;
		this.contributeur = contributeur;
		this.chantier_consommations = chantier_consommations;
		this.energie_vecteur = energie_vecteur;
		this.energie_usage = energie_usage;
		this.eau_type = eau_type;
		this.lcaPhase = lcaPhase;
	}

	/**
	 * 
	 * @param rootNomenclatureCode
	 * @return null or the next ancestor nomenclatureCode below the root
	 */
	public String getNextAncestorFamilyNomenclatureCodeForRoot(
			String rootNomenclatureCode) {

		// The dot is appended so that root "a.b" does not match code "a.bx.c". With root "a.b" and
		// code "a.b.c.d", leftPart is "a.b.", rightPart is "c.d", dotPos is 1, and the result is
		// "a.b.c". An empty root makes leftPart "", so code "a.b" gives "a".
		String leftPart = rootNomenclatureCode.isEmpty() ? "" : rootNomenclatureCode + ".";

		if (serviceNomenclatureCode.startsWith(leftPart)) {
			String rightPart = serviceNomenclatureCode
					.substring(leftPart.length());

			int dotPos = rightPart.indexOf('.');
			// The code sits directly under the root, so there is no intermediate family to return.
			// For example, root "a.b" with code "a.b.c" gives null.
			if (dotPos < 0) {
				return null;
			} else {
				return leftPart + rightPart.substring(0, dotPos);

			}
		}
		return null;
	}

	public String getServiceInstanceId() {
		// Joins the code and the uuid with '#', so the same code used on several instances still
		// gives distinct ids.
		return serviceNomenclatureCode + "#" + instanceUuid;
	}

	public String getInstanceUuid() {
		return instanceUuid;
	}

	public String getOriginalUnit() {
		return unit;
	}

	/**
	 * Always holds exactly one element: the stored unit.
	 */
	public List<String> getUnitList() {
		List<String> unitList = new ArrayList<>();
		unitList.add(unit);
		return unitList;
	}

	public EMeasureType getMeasureType() {
		// Both units map to the kWh measure type. getMeasure still passes the raw unit string on
		// with the value.
		if (unit.equals("kWhef") || unit.equals("kWepp")) {
			return EMeasureType.getEnumFromUnit("kWh");// On retranscrit tout en
														// kWh...
		} else {
			return EMeasureType.getEnumFromUnit(unit);
		}
	}

	public String getStdUnit() {
		return unit;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public String getComnent() {
		return comment;
	}

	public SpatialNode getSpatialNode() {
		return spatialNode;
	}

	public String getServiceNomenclatureCode() {
		return serviceNomenclatureCode;
	}

	public String getHumanReadableName() {
		return CoServiceUtils
				.getLabelForNomenclatureCode(serviceNomenclatureCode);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public E_Rs2e_contributeur getRs2eContributeur() {
		return contributeur;
	}

	public void setRs2eContributeur(E_Rs2e_contributeur contributeur) {
		this.contributeur = contributeur;
	}

	@Override
	public boolean canManageVariants() {
		return true;
	}

	@Override
	public List<Character> getVariantLetters() {
		return spatialNode.getVariantLetters();
	}

	/**
	 * Never returns null: a missing "_qty" value gives an MxNotComputedMeasure instead of an
	 * MxDoubleMeasure. The stored value is read as a double, although
	 * setMeasureQtyForVariantNumber writes it from a string.
	 */
	public IMxComputedMeasure getMeasure(char variantLetters) {
		CoconModel coconModel = spatialNode.getCoconModel();
		int variantNumber = coconModel.getVariantNumberForLetter(variantLetters);

		IfcSpatialStructureElement spatialStructureElement = spatialNode
				.getSpatialStructureElement();

		String psetName = "VALLAREX_SERVICES_VARIANT_"
				+ variantNumber;
		String qtyPropName = instanceUuid + "_qty";

		Double d = XfcObject.getDoubleValueForPropOrQuant(
				(IfcObject) spatialStructureElement, psetName, qtyPropName);

		if (d != null) {
			EMeasureType measureType = getMeasureType();
			return new MxDoubleMeasure(measureType, unit, d, null, null);
		} else {
			return new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.INFO,
					"ServiceInstance - getMeasure TODO ..."));

		}

	}

	public List<IMxComputedMeasure> getMeasureList(char variantLetters) {
		List<IMxComputedMeasure> measureList = new ArrayList<>();

		IMxComputedMeasure measure = getMeasure(variantLetters);
		measureList.add(measure);

		return measureList;
	}

	/**
	 * Returns the raw "_phasesWeight" string exactly as it was stored by
	 * setPhasesCodeToWeightForVariantNumber, with no parsing.
	 */
	public String getPhasesWeight(char variantLetters) {
		CoconModel coconModel = spatialNode.getCoconModel();
		int variantNumber = coconModel.getVariantNumberForLetter(variantLetters);

		IfcSpatialStructureElement spatialStructureElement = spatialNode
				.getSpatialStructureElement();

		String psetName = "VALLAREX_SERVICES_VARIANT_"
				+ variantNumber;
		String propName = instanceUuid + "_phasesWeight";

		String phasesCodesToSubstract = XfcObject.getStringValueForPropOrQuant(
				(IfcObject) spatialStructureElement, psetName, propName);

		return phasesCodesToSubstract;

	}

	/**
	 * Services add no component data, so the map passed in is left unchanged.
	 */
	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(
			char variant,
			Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {
	}

	/**
	 * Adds at most one entry, and only when a contributor is set and is a service, the variant has
	 * a resolvable ILiService type, and the converted quantity is non-null.
	 */
	@Override
	public void rs2eComputeContributeurDonneesServiceListMap(
			char variant,
			Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {

		if (contributeur == null) {
			// Nothing....
		} else if (contributeur.isService()) {// for services only.....
			TypeSearchResult typeSearchResult = getLiTypeApplicableForVariantLetter(variant);

			if (typeSearchResult.isFound()) {
				IMxComputedMeasure measure = getMeasure(variant);

				ILiAssignableType assignableType = typeSearchResult
						.getAssignableType();
				CoUniqueId uid = assignableType.getUniqueId();
				Object o = Cocon.singleton().getIdentifiedObject(uid);

				if (o != null && o instanceof ILiService && measure != null) {
					ILiService iLiService = (ILiService) o;

					measure.getStdValue();

					// The pair's key is the RS2E functional unit and its value is the quantity in
					// that unit. A null quantity skips the entry.
					Pair<E_Rs2e_unite_uf, Float> convertedPair = CoUtils
							.convert_ComputedMeasure_To_E_Rs2e_unite_uf(measure);

					Float unite_qty = convertedPair.getValue();
					E_Rs2e_unite_uf unite_uf = convertedPair.getKey();
					
					// The exported comment comes from the first non-empty of three sources: the
					// instance comment, then the type comment, then the service label.
					String commentForXml = comment;
					if (commentForXml==null || commentForXml.length()==0) {
						// No comment on the instance: fall back to the type comment, then to the service label.
						commentForXml = assignableType.getComment();
						
						if (commentForXml==null || commentForXml.length()==0) {
							commentForXml = iLiService.getLabel();
						}
					}

					if (unite_qty == null) {
						// No quantity: nothing is added.
					} else {
						Rs2E_donnees_service donnees_service = new Rs2E_donnees_service(
								iLiService, unite_qty, unite_uf,
								chantier_consommations, energie_vecteur,
								energie_usage, eau_type, commentForXml);

						// The map must already hold a list for this contributor. Otherwise get
						// returns null and the add throws.
						List<Rs2E_donnees_service> donnees_service_list = rs2e_donnees_service_Per_Contributeur_Map
								.get(contributeur);
						donnees_service_list.add(donnees_service);

					}

				}
			}
		}
	}

	@Override
	public LcaValuesMap computeCoconIndicatorValues(
			E_Rs2e_contributeur contributeur,
			List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators,
			List<String> requestedWpCodes,
			E_Rs2e_contributeur requestedContrib, char variant,
			Integer lifeTimeExpectancy, Float factor, E_LcaReferentiel referentiel,
			ILcaCoconIndicatorProvider indicatorProvider) {

		// Here contributeur is the method parameter, which hides the field. The result is null
		// only when both contributors are given and the parameter is neither equal to the
		// requested one nor inside it.
		if (requestedContrib != null && contributeur != null
				&& !contributeur.isEqualOrInto(requestedContrib)) {
			return null;
		}

		// getMeasure never returns null, so only the value read from the measure below needs a
		// null check.
		IMxComputedMeasure computedMeasure = getMeasure(variant);

		TypeSearchResult typeSearchResult = getLiTypeApplicableForVariantLetter(variant);

		if (typeSearchResult.isFound()) {

			ILiAssignableType assignableType = typeSearchResult
					.getAssignableType();
			String assignableTypeUnit = assignableType.getUnit();
			String measureUnit = computedMeasure.getStdUnit();
			Float measureValue = computedMeasure.getStdValue();

			try {

				if (measureValue == null) {
					return null;
				} else {

					// Converts the measured value from the measure's unit into the assigned type's
					// unit. The result is the factor the type uses to scale its own indicator
					// values. A null result means the units could not be matched.
					Float factorEltToType = CoUtils.qtyConversion(measureValue, measureUnit,
							assignableTypeUnit);

					if (factorEltToType == null) {
						
						System.out.println("[computeCoconIndicatorValues] measureValue value not usable:" + measureValue + " ServiceInstance: " + getLabel());
						
						return null;
					} else {

						// The contributor and filters are forwarded unchanged. The factor argument
						// received by this method is not used; factorEltToType takes its place.
						LcaValuesMap lcaValuesMap = assignableType
								.computeCoconIndicatorValues(contributeur,
										requestedPhases, requestedIndicators,
										requestedWpCodes, requestedContrib,
										variant, lifeTimeExpectancy,
										factorEltToType, referentiel,
										null);// indicatorProvider
												// unused

						if (lcaValuesMap == null) {
							
						} else if (lcaPhase == null) {
							
						} else {
							// Runs only when the type returned values and the instance has a
							// phase. Only indicators that have a whole-life-cycle value are copied
							// into that phase; the others stay as computed.
							for (LcaCoconIndicator oneIndicator : LcaCoconIndicator
									.getAllIndics()) {

								if (lcaValuesMap
										.isValueExistForPhaseAndIndicator(
												LcaPhase.INIES_Wholelifecycle,
												oneIndicator)) {
									LcaValuesMap.IndicatorData indicatorData = lcaValuesMap
											.getDataForPhaseAndIndicator(
													LcaPhase.INIES_Wholelifecycle,
													oneIndicator);

									// -------------------------------------------------------------------------------------------
									RE2020.fillLcaValuesMap(
											lcaValuesMap,
											lcaPhase.getPhaseCode(), // phase
																	// associée
																	// à
																	// l'instance
											oneIndicator.getIndicatorCode(),
											indicatorData.indicatorValue); // valeur
																			// de
																			// l'indicateur
																			// sur
																			// tout
																			// le
																			// cycle
																			// de
																			// vie

								}
							}

							// Important : on remet les valeurs à jour entre les
							// phases
							LcaValuesMap.updatePhasesValues(lcaValuesMap);

						}
					
						// Returns the type's map. It is left unchanged when lcaPhase is null, and
						// it may itself be null.
						return lcaValuesMap;
					}
				}
			} catch (Exception e) {
				// Any exception during conversion or the type's computation is printed and turned
				// into a null result, so callers see the same outcome as an unusable value.
				System.out.println("Exception ServiceInstance - [computeCoconIndicatorValues] measureValue value not usable:" + measureValue + " ServiceInstance: " + getLabel());
				e.printStackTrace();
				
				return null;
			}

		} else {
			// Nothing Found
			return null;
		}
	}

	/**
	 * 
	 * @param variantNumber
	 * @param liTypeAssignable
	 *            Service or null
	 * @param dataXfcModelChanges
	 */
	public void setLiTypeAssignableForVariantNumber(int variantNumber,
			ILiAssignableType liTypeAssignable,
			List<IDataXfcModelChange> dataXfcModelChanges) {

		// The type's unique id is stored as an IfcIdentifier under "_service".
		// getLiTypeApplicableForVariantLetter reads it back as a string id.
		IfcSpatialStructureElement spatialStructureElement = spatialNode
				.getSpatialStructureElement();

		String psetName = "VALLAREX_SERVICES_VARIANT_"
				+ variantNumber;

		IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(
				(IfcObject) spatialStructureElement, psetName);

		IfcModel ifcModel = spatialNode.getCoconModel().getIfcModel();

		// The property set is created only when there is something to write. Clearing a value on a
		// node that has no such set returns before any change is recorded.
		if (propOrQuantSet == null) {
			if (liTypeAssignable == null) {
				// nothing to do.....
				return;
			} else {
				propOrQuantSet = XfcObject.createPropOrQuantSet(
						(IfcObject) spatialStructureElement, ifcModel, psetName, true,
						dataXfcModelChanges);
			}
		}

		String servicePropName = instanceUuid + "_service";

		if (liTypeAssignable == null) {
			// ( remove )
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel,
					servicePropName, dataXfcModelChanges);
		} else {
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					servicePropName, IfcIdentifier.class,
					liTypeAssignable.getUniqueId().toString(),
					dataXfcModelChanges);
		}
	}

	/**
	 * A null quantity removes the property. Otherwise the IFC value class comes from the measure
	 * type of the nomenclature code, not from the unit field.
	 */
	public void setMeasureQtyForVariantNumber(int variantNumber,
			String measureQty, List<IDataXfcModelChange> dataXfcModelChanges) {

		IfcSpatialStructureElement spatialStructureElement = spatialNode
				.getSpatialStructureElement();

		String psetName = "VALLAREX_SERVICES_VARIANT_"
				+ variantNumber;

		IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(
				(IfcObject) spatialStructureElement, psetName);

		IfcModel ifcModel = spatialNode.getCoconModel().getIfcModel();

		if (propOrQuantSet == null) {
			if (measureQty == null) {
				// nothing to do.....
				return;
			} else {
				propOrQuantSet = XfcObject.createPropOrQuantSet(
						(IfcObject) spatialStructureElement, ifcModel, psetName, true,
						dataXfcModelChanges);
			}
		}

		String qtyPropName = instanceUuid + "_qty";

		if (measureQty == null) {
			// ( remove )
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel,
					qtyPropName, dataXfcModelChanges);
		} else {

			EMeasureType mType = CoServiceUtils
					.getMeasureTypeForNomenclatureCode(serviceNomenclatureCode);
			Class<?> ifcValueClass = EMeasureType
					.getDefaultValueClassNameForType(mType);

			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					qtyPropName, ifcValueClass, measureQty, dataXfcModelChanges);
		}

	}

	/**
	 * The phase string is stored as IfcText, unlike the identifier used for the service and the
	 * measure-typed value used for the quantity.
	 */
	public void setPhasesCodeToWeightForVariantNumber(int variantNumber,
			String phasesCodesToWeight,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcSpatialStructureElement spatialStructureElement = spatialNode
				.getSpatialStructureElement();

		String psetName = "VALLAREX_SERVICES_VARIANT_"
				+ variantNumber;

		IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(
				(IfcObject) spatialStructureElement, psetName);

		IfcModel ifcModel = spatialNode.getCoconModel().getIfcModel();

		if (propOrQuantSet == null) {
			if (phasesCodesToWeight == null) {
				// nothing to do.....
				return;
			} else {
				propOrQuantSet = XfcObject.createPropOrQuantSet(
						(IfcObject) spatialStructureElement, ifcModel, psetName, true,
						dataXfcModelChanges);
			}
		}

		String propName = instanceUuid + "_phasesWeight";

		if (phasesCodesToWeight == null) {
			// ( remove )
			XfcPropOrQuantSet.removePropOrQuant(propOrQuantSet, ifcModel,
					propName, dataXfcModelChanges);
		} else {
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					propName, IfcText.class, phasesCodesToWeight,
					dataXfcModelChanges);
		}

	}

	/**
	 * Always returns a new result bound to this instance. Only when a "_service" id is stored is
	 * the result marked as defined on the object and resolved by XfcCoconUtils; otherwise it is
	 * returned as constructed.
	 */
	public TypeSearchResult getLiTypeApplicableForVariantLetter(char variantLetter) {

		CoconModel coconModel = spatialNode.getCoconModel();
		int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

		IfcSpatialStructureElement spatialStructureElement = spatialNode
				.getSpatialStructureElement();

		String psetName = "VALLAREX_SERVICES_VARIANT_"
				+ variantNumber;

		String servicePropName = instanceUuid + "_service";

		String serviceId = XfcObject.getStringValueForPropOrQuant(
				(IfcObject) spatialStructureElement, psetName, servicePropName);

		TypeSearchResult result = new TypeSearchResult(this);

		if (serviceId != null) {
			result.setDefLocation(TypeSearchResult.ETypeSearchDefLocation.ON_OBJECT);
			XfcCoconUtils.processAssignableTypeSearch(serviceId, result);
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Teste: est-ce un réseau de chaleur/froid
	 */
	public boolean isHeatingCoolingNetwork() {
		// A prefix test, so it is true for the cold, heat and hot-water supply codes below and for
		// any other code that starts with "usage.energ.res_fourn_".
		if (serviceNomenclatureCode != null
				&& serviceNomenclatureCode.startsWith("usage.energ.res_fourn_")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCoolingNetwork() {
		if (serviceNomenclatureCode != null
				&& serviceNomenclatureCode
						.equals("usage.energ.res_fourn_froid")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isHeatingNetwork() {
		if (serviceNomenclatureCode != null
				&& serviceNomenclatureCode
						.equals("usage.energ.res_fourn_chaud")) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isHotWaterNetwork() {
		if (serviceNomenclatureCode != null
				&& serviceNomenclatureCode
						.equals("usage.energ.res_fourn_ecs")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * "usage.energ.exp_elec" does not start with the network prefix, so an electricity provider is
	 * never also reported as a heating or cooling network.
	 */
	public boolean isElectrictyProvider() {
		if (serviceNomenclatureCode != null
				&& serviceNomenclatureCode
						.equals("usage.energ.exp_elec")) {
			return true;
		} else {
			return false;
		}
	}
}
