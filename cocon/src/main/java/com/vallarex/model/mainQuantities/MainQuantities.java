package com.vallarex.model.mainQuantities;

/**
 * Quantities summed over a set of elements. The LCA malus is kept as a weight-weighted total, so
 * adding objects and then dividing gives a weighted mean malus.
 */
public class MainQuantities {

	public double allBioResourcesWeight = 0;
	public double allBioResourcesVolume = 0;
	public double woodWeight = 0;
	public double woodVolume = 0;
	public double weight = 0;
	public double volume = 0;
	public double cbBio = 0;
	public double cumlatedLcaMalusWeight = 0;

	/**
	 * Constructeur
	 * 
	 * @param allBioResourcesWeight
	 * @param allBioResourcesVolume
	 * @param woodWeight
	 * @param woodVolume
	 * @param weight
	 * @param volume
	 * @param cbBio
	 * @param lcaMalus
	 */
	public MainQuantities(double allBioResourcesWeight, double allBioResourcesVolume, double woodWeight,
			double woodVolume, double weight, double volume, double cbBio, double lcaMalus) {
		super();
		this.allBioResourcesWeight = allBioResourcesWeight;
		this.allBioResourcesVolume = allBioResourcesVolume;
		this.woodWeight = woodWeight;
		this.woodVolume = woodVolume;
		this.weight = weight;
		this.volume = volume;
		this.cbBio = cbBio;
		// The malus is stored premultiplied by weight. For weight 2 and malus 0.5 this field holds
		// 1.0.
		this.cumlatedLcaMalusWeight = weight * lcaMalus;
	}

	/**
	 * Constructeur par défaut
	 */
	public MainQuantities() {
	}

	/**
	 * Methode permettant d'agrégger les quantités de cet objet aves les quantités
	 * d'un autre objet MainQuantities
	 * 
	 * @param mainQtitesToAdd la structure contenant les quantités à ajouter à cet
	 *                        objet
	 */
	public void add(MainQuantities mainQtitesToAdd) {
		// Every field is summed, including the premultiplied malus, so getLcaMalus on the sum is a
		// weighted mean. Example: (2, 0.5) plus (3, 1.0) gives 4.0 / 5 = 0.8.
		this.allBioResourcesWeight += mainQtitesToAdd.allBioResourcesWeight;
		this.allBioResourcesVolume += mainQtitesToAdd.allBioResourcesVolume;
		this.woodWeight += mainQtitesToAdd.woodWeight;
		this.woodVolume += mainQtitesToAdd.woodVolume;
		this.weight += mainQtitesToAdd.weight;
		this.volume += mainQtitesToAdd.volume;
		this.cbBio += mainQtitesToAdd.cbBio;
		this.cumlatedLcaMalusWeight += mainQtitesToAdd.cumlatedLcaMalusWeight;
	}

	public double getAllBioResourcesWeight() {
		return allBioResourcesWeight;
	}

	public void setAllBioResourcesWeight(double allBioResourcesWeight) {
		this.allBioResourcesWeight = allBioResourcesWeight;
	}

	public double getAllBioResourcesVolume() {
		return allBioResourcesVolume;
	}

	public void setAllBioResourcesVolume(double allBioResourcesVolume) {
		this.allBioResourcesVolume = allBioResourcesVolume;
	}

	public double getWoodWeight() {
		return woodWeight;
	}

	public void setWoodWeight(double woodWeight) {
		this.woodWeight = woodWeight;
	}

	public double getWoodVolume() {
		return woodVolume;
	}

	public void setWoodVolume(double woodVolume) {
		this.woodVolume = woodVolume;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * This does not rescale cumlatedLcaMalusWeight, so the value getLcaMalus returns changes with
	 * it.
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getCbBio() {
		return cbBio;
	}

	public void setCbBio(double cbBio) {
		this.cbBio = cbBio;
	}

	/**
	 * @return le poids des ressources biosourcées sauf bois
	 */
	public double getNonWoodBioResourceWeight() {
		// This assumes wood is counted inside allBioResourcesWeight. The result goes negative if
		// it is not.
		return allBioResourcesWeight - woodWeight;
	}

	/**
	 * @return le volume des ressources biosourcées sauf bois
	 */
	public double getNonWoodBioResourceVolume() {
		return allBioResourcesVolume - woodVolume;
	}

	/**
	 * @return la masse totale - la masse des produits biosourcés
	 */
	public double getOthersWeight() {
		// This assumes bio-based weight is part of the total weight. No check stops a negative
		// result.
		return weight - allBioResourcesWeight;
	}

	/**
	 * @return le volume total - le volume des produits biosourcés
	 */
	public double getOthersVolume() {
		return volume - allBioResourcesVolume;
	}

	/**
	 * @return le malus cumulé pondéré par la masse
	 */
	public double getCumulatedLcaMalusWeight() {
		return cumlatedLcaMalusWeight;
	}

	/**
	 * @return le score Malus moyen à appliquer
	 */
	public double getLcaMalus() {
		// With zero or negative total weight, the mean malus is reported as 0 rather than dividing
		// by zero.
		if (weight > 0) {
			return cumlatedLcaMalusWeight / weight;
		} else {
			return 0.0;
		}
	}

	@Override
	public String toString() {
		return String.format(
				"MainQuantities [allBioResourcesWeight=%s, allBioResourcesVolume=%s, woodWeight=%s, woodVolume=%s, "
						+ "weight=%s, volume=%s, cbBio=%s, cumlatedLcaMalusWeight=%s]",
				allBioResourcesWeight, allBioResourcesVolume, woodWeight, woodVolume, weight, volume, cbBio,
				cumlatedLcaMalusWeight);
	}

}
