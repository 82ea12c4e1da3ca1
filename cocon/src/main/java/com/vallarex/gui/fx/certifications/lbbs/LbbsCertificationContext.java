/*
 * Describes the LBBS certification context for one model. It supplies localized short and long
 * labels, has no icon, no variant letter and no specific column, and adds one button carrying its
 * long label to the certification toolbox.
 */
package com.vallarex.gui.fx.certifications.lbbs;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.ICertificationContext;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

/**
 * Context of the certification of Lbbs.
 * TODO Non func
 */
public class LbbsCertificationContext implements ICertificationContext {

	/**
	 * The model passed at construction, and the only state this context holds.
	 */
	private CoconModel coconModel;


	public LbbsCertificationContext(CoconModel coconModel) {
		this.coconModel = coconModel;
	}


	@Override
	public CoconModel getCoconModel() {
		return coconModel;
	}


	@Override
	public String getCertificationContextShortLabel() {
		return CoconResources.getString("Certification.lbbs.shortLabel");
	}


	@Override
	public String getCertificationContextLongLabel() {
		return CoconResources.getString("Certification.lbbs.longLabel");
	}


	@Override
	public Image getCertificationContextIcon() {
		// No icon is supplied, so callers receive null here.
		return null;
	}


	@Override
	public Character getVariantLetter() {
		// Unlike the BREEAM context, no variant is bound, so the boxed result is null and callers
		// must not unbox it into a char.
		return null;
	}


	@Override
	public boolean hasSpecificColumn() {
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
		//TODO Non func

		Button button = new Button(getCertificationContextLongLabel());
		button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
			}
		});

		// The button is appended after whatever the toolbox already holds.
		certificationToolbox.getChildren().add(button);
	}

}
