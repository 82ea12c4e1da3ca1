/*
 * Supplies the RS2E certification context for one model and one variant letter: its labels and
 * icon, an extra tree column that tags building elements "Zone 0" and distribution elements "Zone
 * 1", and a toolbox button that opens the RS2E form for that model and letter.
 */
package com.vallarex.gui.fx.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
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

public class Rs2eCertificationContext  implements ICertificationContext {
	/**
	 * Passed with coconModel to the form opened from the toolbox button, so each instance is bound
	 * to one variant.
	 */
	private char variantLetter;
	private CoconModel coconModel;
	
	public Rs2eCertificationContext(CoconModel coconModel, char variantLetter) {
		super();
		this.coconModel = coconModel;
		this.variantLetter = variantLetter;
	}

	@Override
	public CoconModel getCoconModel() {
		return this.coconModel;
	}
	
	@Override
	public String getCertificationContextShortLabel() {
		return CoconResources.getString("Certification.rs2e.shortLabel");
	}

	@Override
	public String getCertificationContextLongLabel() {
		return CoconResources.getString("Certification.rs2e.longLabel");
	}

	@Override
	public Image getCertificationContextIcon() {
		return Icons.EPLUS_CMOINS;
	}
	
	@Override
	public Character getVariantLetter() {
		return variantLetter;
	} 

	@Override
	public boolean hasSpecificColumn() {
		return true;
	}

	@Override
	public String getSpecificColumnInformationLabel(ProjectTreeItem projectTreeItem) {
		Object value = projectTreeItem.getValue();
		
		// Building elements are tested first, so a value of both types gets "Zone 0"; any other
		// value, null included, yields null.
		if(value instanceof IfcBuildingElement) {
			return "Zone 0";
		}
		else if(value instanceof IfcDistributionElement) {
			return "Zone 1";
		}

		return null;
	}

	@Override
	public boolean hasSpecificColumnContextMenu(ProjectTreeItem projectTreeItem) {
		// True for exactly the two types labelled above, so a menu is offered only where the
		// column shows a zone.
		Object value = projectTreeItem.getValue();
		
		if(value instanceof IfcBuildingElement) {
			return true;
		}
		else if(value instanceof IfcDistributionElement) {
			return true;
		}

		return false;
	}

	/**
	 * Adds no entries, so contextMenuButton is left as it was passed in.
	 */
	@Override
	public void fillSpecificColumnContextMenu(ProjectTreeItem orojectTreeItem, ContextMenuButton contextMenuButton) {
	}
	
	@Override
	public void fillCertificationToolbox(Pane certificationToolbox) {
		Button button = new Button(getCertificationContextLongLabel());
		// The handler reads coconModel and variantLetter from this instance at click time, i.e.
		// the values set in the constructor.
		button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				CoconBimMainController.singleton().showRs2eFormController(coconModel, variantLetter);
			}
		});
		certificationToolbox.getChildren().add(button);
	}
}
