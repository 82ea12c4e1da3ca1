/*
 * Rebuilds a VBox of labelled sources panes from the components of the edited building element
 * type. setEditingBuildingEltType must be called before
 * synchronizeGuiWithCurrentEditingBuildingEltType, which walks the flat component list and asks
 * each component's material, equipment or service for its sources pane.
 */
package com.vallarex.gui.fx.library.building_elt_type.sources;

import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Sources tab of the building element type editor: for each component of the edited type, the
 * data sources of its material, equipment or service, as links to their documents.
 */
public class SourcesPaneController {

	@FXML
	VBox sourcesVBox;

	private EditingBuildingEltType editingBuildingEltType;

	public void setEditingBuildingEltType(EditingBuildingEltType editingBuildingEltType) {
		this.editingBuildingEltType = editingBuildingEltType;
	}

	public void synchronizeGuiWithCurrentEditingBuildingEltType() {
		// Cleared first, so a null type or a type without sources leaves the box empty rather than
		// showing the previous type's links.
		sourcesVBox.getChildren().clear();
		if (editingBuildingEltType == null) {
			return;
		}
		for (EditingComponent component : editingBuildingEltType.getAllComponentsFlatList()) {
			// the links of each kind of item, as the type's own sources pane takes them
			ILiMatEqtSrv matEqtSrv = component.getMatEqtSrv();
			// Each library interface declares getSourcesPane separately, hence one cast per kind;
			// any other item, or none, gives null.
			Pane sourcesPane = (matEqtSrv instanceof ILiMaterial) ? ((ILiMaterial) matEqtSrv).getSourcesPane()
					: (matEqtSrv instanceof ILiEquipment) ? ((ILiEquipment) matEqtSrv).getSourcesPane()
					: (matEqtSrv instanceof ILiService) ? ((ILiService) matEqtSrv).getSourcesPane() : null;
			// Empty panes are skipped, so a label never appears without links.
			if (sourcesPane != null && !sourcesPane.getChildren().isEmpty()) {
				sourcesVBox.getChildren().addAll(new Label(matEqtSrv.getLabel()), sourcesPane);
			}
		}
	}
}
