/*
 * Contributor categories, each with an int code and an icon image; getLabel, toString and the icon
 * tooltip share one localized label. isComposant and isService split the seven constants into two
 * disjoint groups, and isEqualOrInto treats MAT_OR_EQT as covering MAT and EQT.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;
import com.vallarex.gui.resources.icons.Icons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public enum E_Rs2e_contributeur {
	MAT_OR_EQT(1, Icons.MATERIAL),
	MAT(10, Icons.MATERIAL),
	EQT(11, Icons.EQUIPMENT),
	ENERGIE(2, Icons.ENERGY),
	EAU(3, Icons.WATER),
	CHANTIER(4, Icons.WORKSITE),
	SERVICE(234, Icons.APPLICATION_ICON);

	private int value;
	private Image image;

	private E_Rs2e_contributeur(int value, Image image) {
		this.value = value;
		this.image = image;
	}

	public String getLabel() {
		return CoconResources.getString("Rs2e.E_Rs2e_Contributeur." + name());
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_Contributeur." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * Built on the first getMainValues call and reused afterwards.
	 */
	private static List<E_Rs2e_contributeur> unmodifiablemainValuesList=null;

	/**
	 * Sorting by code gives MAT_OR_EQT(1), ENERGIE(2), EAU(3), CHANTIER(4); MAT, EQT and SERVICE
	 * are left out, and callers cannot modify the list.
	 */
	public static List<E_Rs2e_contributeur> getMainValues() {
		if (unmodifiablemainValuesList == null) {
			List<E_Rs2e_contributeur> mainValuesList = new ArrayList<>();
			mainValuesList.add(CHANTIER);
			mainValuesList.add(MAT_OR_EQT);
			mainValuesList.add(EAU);
			mainValuesList.add(ENERGIE);
			mainValuesList.sort(Comparator.comparing(E_Rs2e_contributeur::getValue));
			unmodifiablemainValuesList = Collections.unmodifiableList(mainValuesList);
		}
		return unmodifiablemainValuesList;
	}

	public static E_Rs2e_contributeur getEnumFromType(int value, E_Rs2e_contributeur defaultEnum) {
		for (E_Rs2e_contributeur e : E_Rs2e_contributeur.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}

	/**
	 * A new ImageView per call lets the same icon appear in several places, since a JavaFX node
	 * has only one parent.
	 */
	public ImageView getImageView() {
		ImageView imageView = new ImageView(image);
		Tooltip tooltip = new Tooltip(CoconResources.getString("Rs2e.E_Rs2e_Contributeur." + name()));
		Tooltip.install(imageView, tooltip);
		return imageView;
	}

	public boolean isComposant() {
		if (this.equals(MAT_OR_EQT) || this.equals(MAT) || this.equals(EQT))
			return true;
		return false;
	}

	public boolean isService() {
		if (this.equals(SERVICE) || this.equals(EAU) || this.equals(ENERGIE) || this.equals(CHANTIER))
			return true;
		return false;
	}

	/**
	 * Directional: MAT.isEqualOrInto(MAT_OR_EQT) is true but MAT_OR_EQT.isEqualOrInto(MAT) is
	 * false; requestedContrib must not be null.
	 */
	public boolean isEqualOrInto(E_Rs2e_contributeur requestedContrib) {
		if (requestedContrib.equals(this))
			return true;
		if (requestedContrib.equals(MAT_OR_EQT) && (this.equals(MAT) || this.equals(EQT)))
			return true;
		return false;
	}

}
