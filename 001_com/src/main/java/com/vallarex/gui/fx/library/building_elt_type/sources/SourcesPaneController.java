package com.vallarex.gui.fx.library.building_elt_type.sources;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.mathieres.MathieresSource;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.application.HostServices;
import javafx.fxml.FXML;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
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
		sourcesVBox.getChildren().clear();
		if (editingBuildingEltType == null) {
			return;
		}
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		for (EditingComponent component : editingBuildingEltType.getAllComponentsFlatList()) {
			ILiMatEqtSrv matEqtSrv = component.getMatEqtSrv();
			LinkedHashMap<String, String> sources = (matEqtSrv != null) ? matEqtSrv.getSources() : null;
			if (sources == null || sources.isEmpty()) {
				continue;
			}
			FlowPane linksPane = new FlowPane(5, 0);
			for (Map.Entry<String, String> source : sources.entrySet()) {
				// the label falls back to the reference key when the source is not known
				MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
				Hyperlink link = new Hyperlink(mathieresSource != null ? mathieresSource.getLabel() : source.getKey());
				link.setTooltip(new Tooltip(source.getValue()));
				if (hostServices != null) {
					link.setOnAction(event -> hostServices.showDocument(source.getValue()));
				}
				linksPane.getChildren().add(link);
			}
			sourcesVBox.getChildren().addAll(new Label(matEqtSrv.getLabel()), linksPane);
		}
	}
}
