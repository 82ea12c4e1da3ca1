package com.vallarex.gui.fx.certifications.rs2e.fluideFrigo;

import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiService;

import javafx.scene.control.ComboBox;

/**
 * ComboBox redéfini pour pouvoir stocker le lien vers la ProjectTreeItem, la variante
 * et l'équipement concerné par la liste déroulante. Ce lien va être utilisé pour la création de l'Instance,
 * car il n'y a pas d'association directe entre une liste de fluides frigo et une variante liTypeApplicable pour chaque Equipment
 */
public class FluideFrigoItem extends ComboBox<ILiService> {
	// Variables
	private ILiService service;
	/**
	 * Variant, tree item and equipment are fixed by the constructor; service and chargeInitiale
	 * stay null until the user picks a refrigerant or types a valid charge.
	 */
	private Character variantLetter;
	private ProjectTreeItem projectTreeItem;
	private ILiEquipment equipment;
	private Float chargeInitiale;
	// Constructeur
	public FluideFrigoItem(Character varianCharacter, ProjectTreeItem projectTreeItem, ILiEquipment equipment) {
		this.variantLetter = varianCharacter;
		this.projectTreeItem = projectTreeItem;
		this.equipment = equipment;
	}

	// Getters and setters
	public ILiService getService() {
		return service;
	}
	public void setService(ILiService service) {
		this.service = service;
	}
	public Character getVariantLetter() {
		return variantLetter;
	}
	public void setVariantLetter(Character variantLetter) {
		this.variantLetter = variantLetter;
	}
	public ProjectTreeItem getProjectTreeItem() {
		return projectTreeItem;
	}
	public void setProjectTreeItem(ProjectTreeItem projectTreeItem) {
		this.projectTreeItem = projectTreeItem;
	}
	/**
	 * Needs a non-null projectTreeItem, which the setter does not enforce.
	 */
	public SpatialNode getSpatialNode() {
		return this.projectTreeItem.getSpatialNode();
	}
	public ILiEquipment getEquipment() { return this.equipment; }
	/**
	 * Null means no valid charge yet; the pane's apply refuses to create anything while any item
	 * returns null here.
	 */
	public Float getChargeInitiale() {
		return chargeInitiale;
	}
	public void setChargeInitiale(Float chargeInitiale) {
		this.chargeInitiale = chargeInitiale;
	}
}
