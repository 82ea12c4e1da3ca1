package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxSumComputedMeasure;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the IfcElements of one class that share one type object, or those with no type object
 * when typeObject is null. The child nodes are the IfcElement instances themselves.
 */
public class SpatialByClassAndTypeObjectNode extends AbstractCoconProjectNode {

	/**
	 * Référence vers le parent de cette classe de données techniques.
	 */
	private BuildingElementsRootNode buildingElementsRootNode;

	/**
	 * Classe des IfcElement regroupés ici.
	 */
	private Class<?> elementClass;

	/**
	 * TypeObject commun aux IfcElement regroupés ici, null si pas de TypeObject
	 * communs.
	 */
	private IfcTypeObject typeObject;

	/**
	 * Liste des IfcElement regroupés ici.
	 */
	private List<IfcElement> ifcElements;

	/**
	 * Mesure cumulée de tous les éléments enfants.
	 */
	private IMxComputedMeasure cumulatedComputedMeasure;

	/**
	 * Lettre de variante de la mesure cumulée en cache.
	 */
	private char cumulatedVariantLetter;

	/**
	 * Construction effective pour uns donnée spatiale.
	 * 
	 * @param buildingElementsRootNode
	 * @param elementClass
	 * @param typeObject
	 * @param coconModel
	 */
	public SpatialByClassAndTypeObjectNode(final BuildingElementsRootNode buildingElementsRootNode, final Class<?> elementClass, final IfcTypeObject typeObject,
			final CoconModel coconModel) {
		super(coconModel);
		this.buildingElementsRootNode = buildingElementsRootNode;
		this.elementClass = elementClass;
		this.typeObject = typeObject;
		ifcElements = new ArrayList<IfcElement>();
	}

	@Override
	public SpatialNode getSpatialNode() {
		return buildingElementsRootNode.getSpatialNode();
	}

	@Override
	public IfcSpatialStructureElement getSpatialStructureElement() {
		return getSpatialNode().getSpatialStructureElement();
	}

	@Override
	public CoconModel getCoconModel() {
		return coconModel;
	}

	/**
	 * @return la liste des éléments contenus.
	 */
	public List<IfcElement> getElements() {
		return ifcElements;
	}

	/**
	 * @return la classe des elements.
	 */
	public Class<?> getElementClass() {
		return elementClass;
	}

	/**
	 * @return l' typeObject s'il existe, null sinon.
	 */
	public IfcTypeObject getTypeObject() {
		return typeObject;
	}

	@Override
	public String getIfcClassName() {
		// Untyped groups return null here, not the element class name.
		if (typeObject != null) {
			return Xfc.getIfcClassSimpleName(typeObject);
		}
		return null;
	}

	/**
	 * @see com.vallarex.model.lca.ILcaCoconIndicatorProvider#computeCoconIndicatorValues(E_Rs2e_contributeur,
	 *      List, List , List, E_Rs2e_contributeur, char, Integer, Float ,
	 *      E_LcaReferentiel, ILcaCoconIndicatorProvider)
	 */
	@Override
	public LcaValuesMap computeCoconIndicatorValues(final E_Rs2e_contributeur contributeur, final List<LcaPhase> requestedPhases,
			final List<LcaCoconIndicator> requestedIndicators, final List<String> requestedWpCodes, final E_Rs2e_contributeur requestedContrib,
			final char variantLetter, final Integer lifeTimeExpectancy, final Float factor, final E_LcaReferentiel referentiel,
			final ILcaCoconIndicatorProvider indicatorProvider) {

		// Service contributors are excluded, so the caller gets null instead of an empty map.
		if (requestedContrib != null) {
			// On ne prend pas en compte les valeurs de services.
			if (requestedContrib.isService()) {
				return null;
			}
		}

		// Identification du numéro de variante concerné par la lettre.
		final int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

		// Création d'un classement des IfcElements suivant le LiAssignableType associé.
		final Map<ILiAssignableType, List<IfcElement>> map = new HashMap<>();
		// Elements are grouped by the library type that applies to this variant. Elements without
		// one go under the null key, which HashMap accepts.
		for (final IfcElement ifcElement : ifcElements) {
			final TypeSearchResult typeSearchResult = XfcElement.getLiTypeApplicableForVariantNumber(ifcElement, variantNumber);
			ILiAssignableType assignableType = null;
			if (typeSearchResult.isFound()) {
				assignableType = typeSearchResult.getAssignableType();
			}

			List<IfcElement> list = map.get(assignableType);
			if (list == null) {
				list = new ArrayList<IfcElement>();
				map.put(assignableType, list);
			}
			list.add(ifcElement);
		}

		// Calcul des valeurs pour chaque LiAssignableType.
		final List<LcaValuesMap> computedValues = new ArrayList<>();

		for (final Map.Entry<ILiAssignableType, List<IfcElement>> entry : map.entrySet()) {
			final ILiAssignableType assignableType = entry.getKey();
			// This local list shadows the field and holds only the elements of the current type
			// group.
			final List<IfcElement> ifcElements = entry.getValue();

			final String label = assignableType != null ? assignableType.getLabel() : "?";
			final LcaValuesMap values = new LcaValuesMap(assignableType, label, null);
			computedValues.add(values);

			// Le nombre d'élément du LcaValuesMap du type est le nombre de l'ensemble des elements qui
			// le référencent dans cette classe.
			values.eltCount = ifcElements.size();
			values.phaseDataMap = new HashMap<>();

			// Si rien à calculer.
			if (assignableType == null) {
				// Le nombre d'élément manquant de données est égal au nombre de l'ensemble des elements
				// qui le référencent dans cette classe.
				values.missingEltCount = ifcElements.size();
				// An untyped group counts every element as missing and keeps an empty
				// phaseDataMap. It adds counts to the sum but no indicator values.
				continue;
			}

			// Facteur à appliquer sur le traitement des éléments ou couches de ce LiAssignableType.
			final float eltFactor = 1;

			// Traitement du type par lui même.
			final LcaValuesMap valuesFromType = assignableType.computeCoconIndicatorValues(null, requestedPhases, requestedIndicators, requestedWpCodes,
					requestedContrib, variantLetter, lifeTimeExpectancy, eltFactor, referentiel, null);

			// The type is computed with factor 1, so its values are per unit of the type and are
			// scaled by q below. If it returns null, missingEltCount stays 0 and phaseDataMap
			// stays empty.
			if (valuesFromType != null) {

				// Calcul de la quantité cumulée de l'ensemble des elements ayant ce même
				// LiAssignableType.
				float q = 0f;
				// q is the sum of the values returned by qtyConversion, each an element quantity
				// expressed in the type's unit. For example, elements of 3 m² and 2 m² against a
				// type in m² give q = 5.
				int missingEltCount = 0;
				for (final IfcElement ifcElement : entry.getValue()) {
					// Calcul de la mesure de l'IfcElement courant.
					final IMxComputedMeasure computedMeasure = CoconFxUtils.computeMeasure(ifcElement, coconModel, variantLetter);

					// Elements whose measure cannot be computed add nothing to q and are counted
					// as missing.
					if (computedMeasure == null || !computedMeasure.isComputed()) {
						missingEltCount++;
					} else {

						final String measureUnit = computedMeasure.getStdUnit();
						final Float measureValue = computedMeasure.getStdValue();
						final Float factorEltToType = CoUtils.qtyConversion(measureValue, measureUnit, assignableType.getUnit());

						if (factorEltToType != null) {
							q += factorEltToType;
						} else {
							// A failed unit conversion prints a message. The element is not
							// added to q and is counted as missing.
							missingEltCount++;
							System.out.println("Pb de conversion: " + getLabel() + " " + assignableType.getLabel() + " measureValue:" + measureValue
									+ " measureUnit:" + measureUnit + "  getUnit():" + assignableType.getUnit());
						}
					}
				}

				// Le nombre d'éléments manquants correspond au nombre d'éléments dont on n'a
				// pas pu calculer la mesure.
				values.missingEltCount = missingEltCount;

				if (values.subLcaValuesMapList == null) {
					values.subLcaValuesMapList = new ArrayList<>();
				}
				// The type's own unscaled values are kept as a sub-entry of this group.
				values.subLcaValuesMapList.add(valuesFromType);

				// On utilise les données du type pour constituer les données de ce noeud en appliquant
				// le coefficient q.
				for (final String phaseCode : valuesFromType.phaseDataMap.keySet()) {
					final LcaValuesMap.PhaseData phaseDataFromType = valuesFromType.phaseDataMap.get(phaseCode);

					final LcaValuesMap.PhaseData phaseData = new LcaValuesMap.PhaseData();
					values.phaseDataMap.put(phaseCode, phaseData);

					// Element counts are copied from the type as they are; only the values are
					// multiplied by q.
					phaseData.phaseEltCount = phaseDataFromType.phaseEltCount;
					phaseData.indicatorDataMap = new HashMap<>();

					for (final String indicatorCode : phaseDataFromType.indicatorDataMap.keySet()) {
						final LcaValuesMap.IndicatorData indicatorDataFromType = phaseDataFromType.indicatorDataMap.get(indicatorCode);
						final LcaValuesMap.IndicatorData indicatorData = new LcaValuesMap.IndicatorData();
						phaseData.indicatorDataMap.put(indicatorCode, indicatorData);
						indicatorData.indicatorEltCount = indicatorDataFromType.indicatorEltCount;
						// For example, an indicator of 10 per unit with q = 5 gives 50.
						indicatorData.indicatorValue = indicatorDataFromType.indicatorValue * q;
					}
				}
			}
		}

		// Retourne la somme des valeurs.
		final String sumLabel = typeObject != null ? XfcTypeObject.getName(typeObject) : getLabel();
		// Adds up all type groups, including the untyped one. The label is the type object name
		// when there is one, otherwise this node's label.
		return LcaValuesMap.sum(this, sumLabel, requestedPhases, requestedIndicators, computedValues);
	}

	/**
	 * @param variantLetter
	 *            lettre de variante
	 * @return le calcul de la mesure cumulée de tous les éléments enfants.
	 */
	public IMxComputedMeasure getCumulatedComputedMeasure(final char variantLetter) {
		// The result is cached for one variant letter and reset when elements are added or
		// removed.
		if (cumulatedComputedMeasure == null || cumulatedVariantLetter != variantLetter) {
			cumulatedVariantLetter = variantLetter;
			final List<IMxComputedMeasure> baseComputedMeasures = new ArrayList<>();
			for (final IfcElement ifcElement : ifcElements) {
				baseComputedMeasures.add(coconModel.computeMeasureForElement(ifcElement, variantLetter));
			}
			cumulatedComputedMeasure = new MxSumComputedMeasure(baseComputedMeasures, coconModel);
		}
		return cumulatedComputedMeasure;
	}

	/**
	 * @param variantLetter
	 *            lettre de variante
	 * @return toutes les mesures de chaque élément contenu dans cette classe
	 */
	public List<IMxComputedMeasure> getComputedMeasureList(final char variantLetter) {
		final List<IMxComputedMeasure> allComputedMeasures = new ArrayList<>();
		for (final IfcElement ifcElement : ifcElements) {
			final List<IMxComputedMeasure> measureList = coconModel.computeMeasureListForElement(ifcElement, variantLetter);
			for (final IMxComputedMeasure measure : measureList) {
				// Duplicates across elements are dropped using equals. Because of the contains
				// check, the cost grows with the square of the number of measures.
				if (!allComputedMeasures.contains(measure)) {
					allComputedMeasures.add(measure);
				}
			}
		}
		return allComputedMeasures;
	}

	/**
	 * @return le libellé de cette classe de données techniques.
	 */
	@Override
	public String getLabel() {
		// A typed group shows the singular name for its type. An untyped group uses a message key
		// chosen by the grammatical gender of the class, filled with the plural class name.
		if (typeObject != null) {
			return CoconResources.getSingularForIfcClass(typeObject);
		}
		final String gender = CoconResources.getGrammarGenderForIfcClass(elementClass);
		final String name = CoconResources.getPluralForIfcClass(elementClass);
		final String key = "ProjectTreeItem.untyped_elements." + gender;
		return CoconResources.formatString(key, name);
	}

	/**
	 * @return le tag de rapport pour cette classe de données techniques
	 */
	@Override
	public String getReportTag() {
		if (typeObject != null) {
			return CoconResources.getReportTagForIfcClass(typeObject);
		}
		return CoconResources.getReportTagForIfcClass(elementClass);
	}

	@Override
	public Collection<? extends Object> getCoconProjectChildNodes() {
		return ifcElements;
	}

	@Override
	public boolean hasCoconProjectChildNodes() {
		return !ifcElements.isEmpty();
	}

	@Override
	public boolean internal_coconProjectChildNodeShouldBeInitallyExpanded(final Object child) {
		// The child argument is not used, so every child gets the same answer. Untyped groups are
		// always expanded; typed groups only when at least one element has an applicable type
		// defined.
		if (typeObject == null) {
			return true;
		}

		// Le node sera initialement déployé si un de ses éléments a un type applicable défini.
		for (final IfcElement ifcElement : ifcElements) {
			if (coconModel.hasLiTypeApplicableDefinedForIfcElement(ifcElement)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Ajoute un élément au groupe.
	 * 
	 * @param ifcElement
	 *            l'élément à ajouter
	 * @return true si l'élément n'était pas déjà inclus dans la liste.
	 */
	public boolean ifcElementAdded(final IfcElement ifcElement) {
		// An element already in the list is not added twice, and listeners are told only about a
		// real addition.
		final boolean childAdded = !ifcElements.contains(ifcElement);
		if (childAdded) {
			ifcElements.add(ifcElement);
			cumulatedComputedMeasure = null;

			// Signale l'ajout aux listeners.
			if (coconProjectNodeListeners != null) {
				for (final ICoconProjectNodeListener listener : coconProjectNodeListeners) {
					listener.childAdded(ifcElement);
				}
			}
		}
		return childAdded;
	}

	/**
	 * Enlève un élément au groupe.
	 * 
	 * @param ifcElement
	 *            l'élément à enlever
	 * @return true si l'élément était inclus dans la liste.
	 */
	public boolean ifcElementRemoved(final IfcElement ifcElement) {
		System.out.println("------ DEBUG " + this.getClass().getSimpleName() + " ifcElementRemoved");
		// Only one occurrence is removed, and listeners are notified only if something was
		// actually removed.
		final boolean childRemoved = ifcElements.remove(ifcElement);
		if (childRemoved) {
			cumulatedComputedMeasure = null;
		}
		// Signale le retrait aux listeners.
		if (childRemoved && coconProjectNodeListeners != null) {
			for (final ICoconProjectNodeListener listener : coconProjectNodeListeners) {
				listener.childRemoved(ifcElement);
			}
		}
		return childRemoved;
	}
}
