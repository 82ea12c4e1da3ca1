/*
 * Describes the BREEAM certification context for one model and one variant. It supplies localized
 * labels, the BREEAM icon and the fixed variant letter. It declares no specific column and adds
 * one button carrying its long label to the certification toolbox.
 */
package com.vallarex.gui.fx.certifications.breeam;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.ICertificationContext;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoconModel;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

public class BreeamCertificationContext implements ICertificationContext {

	private CoconModel coconModel;
	/**
	 * The variant this context was built for; it is fixed at construction and returned by
	 * getVariantLetter.
	 */
	private char variantLetter;


	public BreeamCertificationContext(CoconModel coconModel, char variantLetter) {
		this.coconModel  	 = coconModel;
		this.variantLetter = variantLetter;
	}


	@Override
	public CoconModel getCoconModel() {
		return coconModel;
	}

	
	@Override
	public String getCertificationContextShortLabel() {
		// Labels are looked up in the application resources on every call rather than kept.
		return CoconResources.getString("Certification.breeam.shortLabel");
	}

	@Override
	public String getCertificationContextLongLabel() {
		return CoconResources.getString("Certification.breeam.longLabel");
	}

	@Override
	public Image getCertificationContextIcon() {
		return Icons.BREEAM;
	}

	@Override
	public Character getVariantLetter() {
		return variantLetter;
	}

	
	@Override
	public boolean hasSpecificColumn() {
		// With no specific column, the label and context-menu methods below return null or false.
		return false;
	}

	@Override
	public String getSpecificColumnInformationLabel(ProjectTreeItem projectTreeItem) {
		return null;
	}

	@Override
	public boolean hasSpecificColumnContextMenu(ProjectTreeItem projectTreeItem) {
		return false;
	}

	@Override
	public void fillSpecificColumnContextMenu(ProjectTreeItem orojectTreeItem, ContextMenuButton contextMenuButton) {
		// Nothing specific is done with context menu in this context
	}


	@Override
	public void fillCertificationToolbox(Pane certificationToolbox) {
		// TODO Non func
		Button button = new Button(getCertificationContextLongLabel());
		button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
			}
		});

		// The button is appended to the toolbox's existing children, so calling this twice adds
		// two buttons.
		certificationToolbox.getChildren().add(button);
	}
}
