/*
 * Drives a dialog that copies project data from one opened model (the source) into another (the
 * target). Two menu buttons, rebuilt from the application's list of opened models, pick the source
 * and target. A row of variant-letter check boxes, built from the source model's variants, picks
 * which variants take part. The update action first syncs variant labels and symbols and creates
 * selected variants missing in the target. It then calls propagate(), which copies site and
 * building data, element names and explicit type assignments. Last, it shows a count of the type
 * assignments written.
 */
package com.vallarex.gui.fx.modelUpdater;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ModelUpdaterController implements IDisplayableDialogController {

	@FXML
	private TabPane tabPane;

	@FXML
	private Tab updateTab;

	@FXML
	private Tab progressTab;

	@FXML
	private Label sourceModelChooserLabel;

	@FXML
	private MenuButton sourceModelChooserMenuButton;

	@FXML
	private Label sourceDateLabel;

	@FXML
	private Label targetModelChooserLabel;

	@FXML
	private MenuButton targetModelChooserMenuButton;

	@FXML
	private Label targetDateLabel;

	@FXML
	private FlowPane varianstFlowPane;

	@FXML
	private Button closeButton;

	@FXML
	private Button modelUpdaterButton;

	@FXML
	private ProgressIndicator modelUpdaterProgressIndicator;

	@FXML
	Label sourceModel_textlabel;

	@FXML
	Label targetModel_textlabel;



	@FXML
	private TextArea helpTextArea;

	/**
	 * Live set of the variant letters whose check boxes are ticked. Each check box listener adds
	 * or removes its letter here, and every copy step in propagate() filters on it.
	 */
	private SetProperty<Character> selectedVariantLetters = new SimpleSetProperty<>(FXCollections.observableSet());

	/**
	 * Caches one check box per variant letter across rebuilds, so a box keeps its ticked state
	 * when refreshGui() runs again. The TreeMap keeps the entries ordered by letter.
	 */
	Map<Character, CheckBox> checkBoxMap = new TreeMap<Character, CheckBox>();

	/**
	 * Guards against adding the opened-models listener more than once, because refreshGui() runs
	 * on every menu click and every list change.
	 */
	private boolean openedModelsListenerAdded = false;



	/**
	 * The currently chosen models. Each is null until the user picks one, and is reset to null
	 * when its name no longer appears among the opened models.
	 */
	CoconModel srcCoconModel = null;
	CoconModel tgtCoconModel = null;

	private JDialog swingDialog;

	@FXML
	private void initialize() {
		// Called by the FXML loader once the annotated controls are injected, so all labels can be
		// localised here before the first refresh.
		updateTab.setText(CoconResources.getString("ModelUpdater.updateTab.text"));

		sourceModelChooserLabel.setText(CoconResources.getString("ModelUpdater.sourceModel.label"));
		sourceModel_textlabel.setText(CoconResources.getString("ModelUpdater.sourceModel.textlabel"));

		targetModelChooserLabel.setText(CoconResources.getString("ModelUpdater.targetModel.label"));
		targetModel_textlabel.setText(CoconResources.getString("ModelUpdater.targetModel.textlabel"));

		helpTextArea.setText(CoconResources.getString("ModelUpdater.helpTextArea.initMsg"));

		closeButton.setText(CoconResources.getString("ModelUpdater.closeButton.text"));
		modelUpdaterButton.setText(CoconResources.getString("ModelUpdater.updateButton.text"));

		refreshGui();
	}

	/**
	 * Rebuilds both model menus from scratch on each call, so a closed model drops out and a newly
	 * opened one appears. It is called again from every menu action and from the list listener.
	 */
	private void refreshGui() {
		modelUpdaterProgressIndicator.setProgress(0);

		sourceModelChooserMenuButton.getItems().clear();
		targetModelChooserMenuButton.getItems().clear();

		ObservableList<CoconModel> coconModels = CoconBimMainController.getOpenedCoconModels();
		for (CoconModel coconModel : coconModels) {
			// Créer un nouveau MenuItem avec le nom du modèle
			String name = coconModel.getName();
			MenuItem sourceMenuItem = new MenuItem(name);
			// Ajouter un listener pour gérer le clic sur l'élément de menu
			sourceMenuItem.setOnAction(event -> {
				sourceModelChooserMenuButton.setText(name);
				srcCoconModel = coconModel;

				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				sourceDateLabel.setText(sdf.format(coconModel.getSourceFile().lastModified()));

				// The update button is enabled only when both models are chosen and differ.
				// Otherwise the other chooser is tinted orange to show what is still missing.
				if (tgtCoconModel == null || srcCoconModel.equals(tgtCoconModel)) {
					targetModelChooserMenuButton.setStyle("-fx-background-color: orange;");
					modelUpdaterButton.setDisable(true);
				} else {
					sourceModelChooserMenuButton.setStyle(null);
					targetModelChooserMenuButton.setStyle(null);
					modelUpdaterButton.setDisable(false);
				}

				// Re-running refreshGui() here rebuilds the variant check boxes for the newly
				// chosen source model. The nested call does not loop, because it only installs
				// handlers and does not fire them.
				refreshGui();
			});

			// Ajouter l'élément de menu au MenuButton
			sourceModelChooserMenuButton.getItems().add(sourceMenuItem);

			// Créer un nouveau MenuItem avec le nom du modèle
			MenuItem targetMenuItem = new MenuItem(name);
			// Ajouter un listener pour gérer le clic sur l'élément de menu
			targetMenuItem.setOnAction(event -> {
				targetModelChooserMenuButton.setText(name);
				tgtCoconModel = coconModel;

				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				targetDateLabel.setText(sdf.format(coconModel.getSourceFile().lastModified()));

				if (srcCoconModel == null || tgtCoconModel.equals(srcCoconModel)) {
					sourceModelChooserMenuButton.setStyle("-fx-background-color: orange;");
					modelUpdaterButton.setDisable(true);
				} else {
					sourceModelChooserMenuButton.setStyle(null);
					targetModelChooserMenuButton.setStyle(null);
					modelUpdaterButton.setDisable(false);
				}

				refreshGui();
			});

			// Ajouter l'élément de menu au MenuButton
			targetModelChooserMenuButton.getItems().add(targetMenuItem);
		}

		// Ajout auditeur sur les opened models
		if (!openedModelsListenerAdded) {
		openedModelsListenerAdded = true;
		// Models are matched by display name against the button text, not by identity. A chooser
		// whose model has been closed is tinted orange and its model is cleared, which keeps the
		// update action from using it.
		coconModels.addListener(new ListChangeListener<CoconModel>() {
			@Override
			public void onChanged(Change<? extends CoconModel> change) {


				List<String> coconModelNameList = new ArrayList<String>();
				for (CoconModel coconModel : coconModels) {
					coconModelNameList.add(coconModel.getName());
				}

				if (!coconModelNameList.contains(sourceModelChooserMenuButton.getText())) {
					sourceModelChooserMenuButton.setStyle("-fx-background-color: orange;");
					srcCoconModel = null;
				}

				if (!coconModelNameList.contains(targetModelChooserMenuButton.getText())) {
					targetModelChooserMenuButton.setStyle("-fx-background-color: orange;");
					tgtCoconModel = null;
				}
				refreshGui();
			}
		});
		}

		// The variant row is cleared and rebuilt only when a source model is set. With no source
		// chosen, the previous row stays as it was.
		if (srcCoconModel != null) {
			Label variantsLabel = new Label(CoconResources.getString("ModelUpdater.variants.text"));

			varianstFlowPane.getChildren().clear();
			varianstFlowPane.getChildren().add(variantsLabel);


			// Retrieve list of source model variants
			List<Character> variantLetters = srcCoconModel.getVariantLetters();
			for (Character newVariantLetter : variantLetters) {
				String newVariantLabel = srcCoconModel.getProjectVariantForLetter(newVariantLetter).getLabel();

				// Reusing the cached box keeps its selection. Only a letter seen for the first
				// time gets a new box, and that box starts ticked and adds its letter to the
				// selected set.
				CheckBox checkBox = checkBoxMap.get(newVariantLetter);
				if (checkBox == null) {
					checkBox = this.createCheckBoxAndSetListener(newVariantLetter);
					checkBoxMap.put(newVariantLetter, checkBox);
				}
				varianstFlowPane.getChildren().addAll(checkBox);
				checkBox.setTooltip(new Tooltip(newVariantLabel));
			}
		}
	}

	@FXML
	public void fx_updateModel_onAction() {
		// The dialog is hidden at the end whatever happens, except when the user cancels the age
		// warning below.
		if (CoconBimMainController.isAvailable(true)) {

			if (srcCoconModel != null && tgtCoconModel != null && !srcCoconModel.equals(tgtCoconModel)) {
				// verif si anterioritée
				Long sourceDate = srcCoconModel.getSourceFile().lastModified();
				Long targetDate = tgtCoconModel.getSourceFile().lastModified();

				// Compares file modification times in milliseconds. For example, a target saved at
				// 1000 and a source saved at 2000 gives 1000 < 2000, so the user is asked to
				// confirm. Only an explicit Cancel aborts; closing the alert without a button
				// still proceeds.
				if (targetDate < sourceDate) {
					// Créer une boîte de dialogue de confirmation
					Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
					alert.setTitle(CoconResources.getString("ModelUpdater.alert.targetOlderThanSource.title"));
					alert.setHeaderText(CoconResources.getString("ModelUpdater.alert.targetOlderThanSource.headerText"));
					alert.setContentText(CoconResources.getString("ModelUpdater.alert.targetOlderThanSource.text"));

					// Afficher la boîte de dialogue et attendre la réponse de l'utilisateur
					Optional<ButtonType> result = alert.showAndWait();
					if (result.isPresent() && result.get() == ButtonType.CANCEL) {
						return;
					}
				}
				// Update Variants
				ObservableList<CoProjectVariant> sourceVariants = srcCoconModel.getProjectVariants();
				ObservableList<CoProjectVariant> targetVariants = tgtCoconModel.getProjectVariants();

				// For each source variant, every target variant with the same letter takes the
				// source label and symbol index, whether or not that letter is selected.
				for (CoProjectVariant sourceVariant : sourceVariants) {
					boolean variantExistsIntoTarget = false;
					for (CoProjectVariant targetVariant : targetVariants) {
						if (sourceVariant.getLetter() == targetVariant.getLetter()) {
							targetVariant.setLabel(sourceVariant.getLabel());
							targetVariant.setSymbolIndex(sourceVariant.getSymbolIndex());
							variantExistsIntoTarget = true;
						}
					}

					if (targetVariants.isEmpty()) {
						System.out.println("NE DOIT PAS EXISTER ?????? targetVariants.isEmpty !!!!");
					}

					Character variantToAddLetter = sourceVariant.getLetter();
					// A variant is created in the target only if its letter is selected and no
					// target variant has it. It keeps the source number and label.
					if (selectedVariantLetters.contains(variantToAddLetter) && !variantExistsIntoTarget) {
						int variantToAddNumber = sourceVariant.getNumber();
						String variantToAddLabel = sourceVariant.getLabel();

						//Création variante dans le modèle IFC
						List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
						// The factory collects the IFC-level edits into dataXfcModelChanges
						// instead of applying them. They are applied right after the variant is
						// registered with the target model.
						CoProjectVariant variantToAdd = CoProjectVariant.newProjectVariant(variantToAddLetter,
								variantToAddNumber, variantToAddLabel, null, tgtCoconModel, variantToAddLetter,
								dataXfcModelChanges);
						tgtCoconModel.addProjectVariant(variantToAdd);
						Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
					}
				}

				propagate();
			} else {
				System.out.println("C'est vide !!!!!");
			}
		}
		swingDialog.setVisible(false);
	}

	/**
	 * Runs four passes: snapshot the source type assignments, pair target tree items with source
	 * items, copy site and building data, then copy names and type assignments. It counts only the
	 * type assignments written. If either model has no tree item in the fast-access map, nothing
	 * is copied and the reported count is zero.
	 */
	private void propagate() {

		int nb = 0;
		ProjectTreeItem sourceProjetcTreeItem = ProjectTreeItem.getPtiFromFastAccessMap(srcCoconModel);
		ProjectTreeItem targetProjetcTreeItem = ProjectTreeItem.getPtiFromFastAccessMap(tgtCoconModel);
		List<UuidVariantAssignableType> sourceObjectsList = new ArrayList<>();

		if (sourceProjetcTreeItem != null && targetProjetcTreeItem != null) {

			List<ProjectTreeItem> sourcePtis = sourceProjetcTreeItem.getAllDescendantItems();
			List<ProjectTreeItem> targetPtis = targetProjetcTreeItem.getAllDescendantItems();

			// The progress value is advanced once per tree item and variant letter pair, against
			// the number of source tree items.
			int p = 0;
			modelUpdaterProgressIndicator.setProgress(p);

			// Récupération de toutes les données du modèle A sous la forme d'une liste
			for (ProjectTreeItem sourcePti : sourcePtis) {
				String ptiUuid = sourcePti.getGlobalId();

				// Snapshot of the source assignments: one entry per tree item and selected letter
				// with a non-null assignable type. Each entry records whether that type was
				// inherited, which decides later whether it is copied.
				for (Character variantLetter : srcCoconModel.getVariantLetters()) {

					if (selectedVariantLetters.contains(variantLetter)) {
						// Get SourceTypeSearchResult
						TypeSearchResult sourceTypeSearchResult = sourcePti
								.getLiTypeApplicableForVariantLetter(variantLetter);

						// Get TypeSearchResult for current treeItem and Variant Letter
						TypeSearchResult typeSearchResult = sourcePti.getLiTypeApplicableForVariantLetter(variantLetter);

						if (typeSearchResult != null) {

							// retrieve assignable type
							ILiAssignableType assignableType = typeSearchResult.getAssignableType();

							// Don't store null assignments
							if (assignableType != null) {
								UuidVariantAssignableType sourceUuidVariantAssignableType = new UuidVariantAssignableType(
										ptiUuid, variantLetter, assignableType, sourceTypeSearchResult.isInherited());
								sourceObjectsList.add(sourceUuidVariantAssignableType);
							}
						}
					}
					p = p + 1;
					modelUpdaterProgressIndicator.setProgress((double) p / (double) sourcePtis.size());
				}
			}

			// Création d'une Map permettant d'identifier les ProjectTreeItem de deux modèles possédant un même UUID
			Map<ProjectTreeItem, ProjectTreeItem> tgtSrcProjectTreeItemMap = new HashMap<ProjectTreeItem, ProjectTreeItem>();

			// Target and source items are paired by global id and kind of row (an untyped group
			// bears the id of its first element); the first source match wins. Target items with a
			// null id are skipped.
			for (ProjectTreeItem targetPti : targetPtis) {
				String tgtUid = targetPti.getGlobalId();

				// Ne pas traiter le ProjectTreeItem portant l'UUID du projet pour ne pas risquer d'avoir à gérer le cas du changement de label de projet
				if (tgtUid == null || tgtUid.contentEquals("0000000000000000000001")) { //Pas très propre :-(
					continue;
				}
				for (ProjectTreeItem sourcePti : sourcePtis) {
					String srcUid = sourcePti.getGlobalId();
					if (tgtUid.equals(srcUid) && targetPti.getValue().getClass() == sourcePti.getValue().getClass()) {
						tgtSrcProjectTreeItemMap.put(targetPti, sourcePti);
						break;
					}
				}
			}

			System.out.println("Nombre de ProjectTreeItem avec identifiant commun: " + tgtSrcProjectTreeItemMap.size());

			// Every type assignment below is applied through this store. It is created with a null
			// argument and is used only inside this method.
			CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);

			// Renseignement des informations des sites
			IfcModel srcIfcModel = srcCoconModel.getIfcModel();
			IfcModel tgtIfcModel = tgtCoconModel.getIfcModel();
			Collection<IfcSite> srcSites = srcIfcModel.getCollection(IfcSite.class);
			Collection<IfcSite> tgtSites = tgtIfcModel.getCollection(IfcSite.class);
			// Every source site is applied to every target site, whatever their ids. With several
			// sites on either side, the last source site written wins for each target site.
			for(IfcSite srcSite : srcSites) {
				for(IfcSite tgtSite : tgtSites) {
					//On propage quelque soit l'identifiant du site targetValue
					for (Character variantLetter : srcCoconModel.getVariantLetters()) {
						if (selectedVariantLetters.contains(variantLetter)) {
							// Variant numbers are looked up by letter in each model separately,
							// because the same letter may carry a different number in source and
							// target. A letter missing in either model is reported and skipped.
							Integer srcVariantNumber = srcCoconModel.getVariantNumberForLetter(variantLetter);
							Integer tgtVariantNumber = tgtCoconModel.getVariantNumberForLetter(variantLetter);
							if(srcVariantNumber == null || tgtVariantNumber == null) {
								System.out.println("ModelUpdaterController - Site propagate problem with sourceVariantNumber:"+srcVariantNumber+"  targetVariantNumber:"+tgtVariantNumber);
								continue;
							}
							Rs2eUtils.setSiteTargetInformationsFromSource(srcSite,srcVariantNumber,tgtSite,tgtIfcModel,tgtVariantNumber);
						}
					}
				}
			}
			// Renseignement des informations des Buildings
			Collection<IfcBuilding> srcBuildings = srcIfcModel.getCollection(IfcBuilding.class);
			Collection<IfcBuilding> tgtBuildings = tgtIfcModel.getCollection(IfcBuilding.class);
			for(IfcBuilding srcBuilding : srcBuildings) {
				for(IfcBuilding tgtBuilding : tgtBuildings) {
					//On ne propage que pour les buildings de même identifiant
					if(!srcBuilding.getGlobalId().getDecodedValue().equals(tgtBuilding.getGlobalId().getDecodedValue())) {
						continue;
					}
					//On propage le LifeTimeExpectancy indépendant des variantes
					Integer lte = Rs2eUtils.getLifeTimeExpectancy(srcBuilding);
					if(lte != null) {
						Rs2eUtils.setLifeTimeExpectancy(tgtBuilding,tgtIfcModel,lte);
					}
					//On propage les variantes
					for (Character variantLetter : srcCoconModel.getVariantLetters()) {
						if (selectedVariantLetters.contains(variantLetter)) {
							Integer srcVariantNumber = srcCoconModel.getVariantNumberForLetter(variantLetter);
							Integer tgtVariantNumber = tgtCoconModel.getVariantNumberForLetter(variantLetter);
							if(srcVariantNumber == null || tgtVariantNumber == null) {
								System.out.println("ModelUpdaterController - Building propagate problem with sourceVariantNumber:"+srcVariantNumber+"  targetVariantNumber:"+tgtVariantNumber);
								continue;
							}
							Rs2eUtils.setBuildingTargetInformationsFromSource(srcBuilding,srcVariantNumber,tgtBuilding,tgtIfcModel,tgtVariantNumber);
						}
					}
				}
			}

			// Application des données du modèle A sur le modèle B
			ProjectTreeItem srcPti;
			for (ProjectTreeItem tgtPti : targetPtis) {
				String targetUuid = tgtPti.getGlobalId();

				// Names are copied only for pairs found in the map, so items whose id or row kind
				// differ keep their target label. Only element types held by a class-and-type
				// node, IFC elements and service instances are renamed. Each renamed row is
				// refreshed so the tree shows the new label.
				srcPti = tgtSrcProjectTreeItemMap.get(tgtPti);
				if(srcPti != null) {
					String srcLabel = srcPti.getLabel();
					Object tgtValue = tgtPti.getValue();
					//On ne propage pas le label pour les IfcSite et les IfcBuilding
					if (tgtValue instanceof SpatialByClassAndTypeObjectNode) { //IfcElementType
						IfcTypeObject typeObject = ((SpatialByClassAndTypeObjectNode) tgtValue).getTypeObject();
						if(typeObject instanceof IfcElementType) {
							IfcTypeObject tgtIfcElt = typeObject;
							XfcTypeObject.setName(tgtIfcElt, srcLabel);
							tgtPti.forceRefresh(false);
						}
					}else if(tgtValue instanceof IfcElement) {
						IfcElement tgtIfcElt = (IfcElement)tgtValue;
						XfcElement.setName(tgtIfcElt, srcLabel);
						tgtPti.forceRefresh(false);
					}else if(tgtValue instanceof ServiceInstance) {
						ServiceInstance serviceInstance =((ServiceInstance)tgtValue);
						serviceInstance.setLabel(srcLabel);
						tgtPti.forceRefresh(false);
					}
				}

				// Type assignments are matched by global id and variant letter through a linear
				// search of the snapshot. Unlike the renaming step, this does not use the pairing
				// map, so the row kind is not compared here.
				for (Character variantLetter : tgtCoconModel.getVariantLetters()) {

					if (selectedVariantLetters.contains(variantLetter)) {

						UuidVariantAssignableType sourceObject = null;
						for (UuidVariantAssignableType s : sourceObjectsList) {
							String sourceUuid = s.uuid;
							if (sourceUuid == null || targetUuid == null) {
								continue;
							}

							if (targetUuid.equals(sourceUuid) && variantLetter.equals(s.variant)) {
								sourceObject = s;
								break;
							}

						}

						if (tgtPti != null && sourceObject != null) {

							TypeSearchResult targetTypeSearchResult = tgtPti
									.getLiTypeApplicableForVariantLetter(variantLetter);

							// retrieve assignable type
							ILiAssignableType assignableType = sourceObject.assignableType;

							boolean write = false;
							// An assignment is written only where the target currently inherits
							// its type and the source has one assigned directly. For example, a
							// source wall with an explicit type for variant A, over a target wall
							// that inherits its type for A, gets written. If the target already
							// has its own type, it is kept.
							if (targetTypeSearchResult.isInherited() && !sourceObject.isInherit) {
								write = true;
							}

							if (write) {
								TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(
										fakeChangeStore, tgtCoconModel, assignableType, tgtPti, variantLetter);
								fakeChangeStore.applyChange(assigment);
								nb ++;
							}
						}
					}
				}
			}
		}
		//Message info - compteur d'opération
		final int msgNb = nb;
		// The summary dialog is posted to the Swing event thread because the host window is a
		// Swing JDialog. The count is copied into a final local so the anonymous Runnable can
		// capture it.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				JOptionPane.showMessageDialog(null, CoconResources.getString("ModelUpdater.counter.headerText")+"\n"+ CoconResources.getString("ModelUpdater.counter.contentText")+" "+msgNb, CoconResources.getString("ModelUpdater.counter.title"), JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	/**
	 * Exposes the live selection set itself, so callers see and change the same letters the check
	 * boxes control.
	 */
	public SetProperty<Character> selectedVariantsProperty() {
		return selectedVariantLetters;
	}

	/**
	 * The new box starts ticked, and its letter is added to the selection at creation. Its
	 * listener keeps the set in step with the box afterwards and prints a message if the set is
	 * already in the expected state.
	 */
	private CheckBox createCheckBoxAndSetListener(Character variant) {
		CheckBox checkBox = new CheckBox("" + variant);
		checkBox.setSelected(true);
		selectedVariantLetters.add(variant);
		checkBox.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if (Boolean.TRUE.equals(newValue)) {
				if (!selectedVariantLetters.contains(variant)) {
					selectedVariantLetters.add(variant);
				} else {
					System.out.println("ETONNANT : variant déjà présente : " + variant);
				}
			} else {
				if (selectedVariantLetters.contains(variant)) {
					selectedVariantLetters.remove(variant);
				} else {
					System.out.println("ETONNANT : variant non présente : " + variant);
				}
			}
		});
		return checkBox;
	}

	@FXML
	public void fx_closeButton_onAction() {
		// Only hides the Swing dialog. Chosen models, the variant selection and the cached check
		// boxes stay as they are for the next time it is shown.
		swingDialog.setVisible(false);
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@Override
	public void refresh() {
	}

	@Override
	public List<CoconModel> getCoconModels() {
		// Reports only the target model, the one this dialog changes. The list holds null if no
		// target has been chosen.
		List<CoconModel> coconModels = new ArrayList<CoconModel>();
		coconModels.add(tgtCoconModel);
		return coconModels;
	}

	/**
	 * Immutable-by-convention record of one source assignment, keyed by tree item global id and
	 * variant letter. isInherit records whether the source type came from a parent rather than
	 * being set on the item itself.
	 */
	private class UuidVariantAssignableType {

		String uuid;
		Character variant;
		ILiAssignableType assignableType;
		boolean isInherit;

		private UuidVariantAssignableType(String uuid, Character variant, ILiAssignableType assignableType, boolean isInherit) {
			this.uuid = uuid;
			this.variant = variant;
			this.assignableType = assignableType;
			this.isInherit = isInherit;
		}

	}

}
