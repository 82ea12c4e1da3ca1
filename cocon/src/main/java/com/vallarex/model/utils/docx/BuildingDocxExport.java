package com.vallarex.model.utils.docx;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.mainQuantities.MainQuantities;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Builds the DOCX report for one building from a template, with one table row per selected
 * variant. Tags are filled from the static candidate lists held by DocxUtils.
 */
public class BuildingDocxExport {
	
	
	
	/** Texte pour rendre les textes vides dans le rapport */
	static String EMPTY_STRING = "";

	
	/**
	 * A null template path does nothing. A missing template file only shows a warning. Any
	 * exception shows the file-locked message for the output path, whatever its cause.
	 */
	public static void exportBuildingAsDocx(
				CoconModel coconModel,
				ProjectTreeItem projectTreeItem,
				IfcBuilding building,
				List<Character> variantLetters,
				E_LcaReferentiel referentiel,
				List<LcaPhase> phasesIntoTemplate,
				List<LcaCoconIndicator> indicatorsIntoTemplate,
				String docxTemplateFilePath,
				String imagesDirPath,
				String docxOutputFilePath,
				boolean deleteTmpImages) {
		if (docxTemplateFilePath != null) {
			try {
				if (new File(docxTemplateFilePath).exists()) {
					// 1/ ouvrir le fichier modèle docx
					// Le fichier modèle n'est pas modifié par l'application
					FileInputStream templateFis = new FileInputStream(docxTemplateFilePath);
					// The template is only read. Every change is saved to the output path, never
					// back to the template.
					XWPFDocument templateDocx = new XWPFDocument(templateFis);
					
					// Vider les listes de tags, images et liens hypertextes
					DocxUtils.removeAllCandidateImage();
					// The candidate lists are shared statics, so they are cleared before filling.
					// Otherwise tags left over from an earlier export would be replaced too.
					DocxUtils.removeAllCandidateText();
					DocxUtils.removeAllCandidateHyperlink();
					
					// 2/ Construire les tags et les lignes à rajouter dans les tableaux
					// et Compléter les listes des tags à remplacer par des textes ou des images
					
					// Création des lignes et tags correspondant aux différentes variantes
					int rowsToAddCount = createTagsAndRowsForBuilding(coconModel, projectTreeItem, building,
							variantLetters, referentiel, phasesIntoTemplate, indicatorsIntoTemplate);
					
					// ajouter les copies pour le(s) tableau(x)
					List<String> newRowFlagTagList = new ArrayList<String>();
					// Table rows holding these tags are copied once per exported variant. Only
					// those rows are duplicated.
					newRowFlagTagList.add("VR_CODE_#");
					newRowFlagTagList.add("VR_LABEL_#");
					// Rows must be duplicated before the tags are numbered. The numbering gives
					// each copy the suffix that the candidate texts were registered with.
					DocxUtils.duplicateTableRows(templateDocx, newRowFlagTagList, rowsToAddCount);
					// Fermer le document modèle et enregistrer le document cible
					DocxUtils.writeOutput(templateDocx, docxOutputFilePath);
					templateDocx.close();

					// The saved document is read back, and every later numbering and replacement
					// pass works on this copy.
					FileInputStream outputFis = new FileInputStream(docxOutputFilePath);
					XWPFDocument outputDocx = new XWPFDocument(outputFis);

					// Numéroter les tags des lignes dupliquées
					DocxUtils.numberRowsTags(outputDocx);

					// Calculer la liste des tags effectivement utilisés dans le corps du texte
					DocxUtils.computeUsedTags(outputDocx);

					// Remplacer les tags par des textes
					DocxUtils.replaceTagsByTextInParagraphs(outputDocx);
					
					// Remplacer les tags par des textes dans les tableaux
					DocxUtils.replaceTagsByTextsInTables(outputDocx);
					
					// Remplacer les tags par des hyper-liens dans les tableaux
					DocxUtils.replaceTagsByHyperLinkInTables(outputDocx);

					// Remplacer les tags par des images dans les tableaux
					DocxUtils.replaceTagsByImagesInTables(outputDocx);

					// Enregistrer le document cible
					DocxUtils.writeOutput(outputDocx, docxOutputFilePath);
					outputDocx.close();
					outputFis.close();
					if (deleteTmpImages) {
						DocxUtils.deleteTmpImages();
					}
					// The template stream stays open until the output has been written and closed.
					templateFis.close();
				} else {
					String title = CoconResources.getString("CoconUtils.rtfTemplateFileDoNotExists.title");
					ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
							CoconResources.formatString("CoconUtils.rtfTemplateFileDoNotExists.errorMessage",
									docxTemplateFilePath));
					CoconFxUtils.displayMsgInAlertDialog(msg, title);
				}
			}
			catch (Exception e) {
				// Also reached when createTagsAndRowsForBuilding fails, before any output is
				// written.
				System.out.println("exportBuildingAsDocx - exception:" + e);
				e.printStackTrace();
				String title = CoconResources.getString("CoconUtils.fileIsLock.title");
				ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
						CoconResources.formatString("CoconUtils.fileIsLock.errorMessage",
								docxOutputFilePath));
				CoconFxUtils.displayMsgInAlertDialog(msg, title);
			}
		}
	}

	/**
	 * Création des tags et des lignes pour le tableau des variantes du bâtiment
	 * dans un document DOCX
	 * @param coconModel
	 * @param projectTreeItem
	 * @param ifcBuilding
	 * @param variantLetters : lettres des variantes utilisées dans le rapport
	 * @param referentiel
	 * @param phases
	 * @param indicators
	 * @return nombre de variantes exportées
	 */
	public static int createTagsAndRowsForBuilding(
			CoconModel coconModel,
			ProjectTreeItem projectTreeItem,
			IfcBuilding ifcBuilding,
			List<Character> variantLetters,
			E_LcaReferentiel referentiel,
			List<LcaPhase> phases,
			List<LcaCoconIndicator> indicators) {
		try {
			ObservableList<CoProjectVariant> variants = coconModel.getProjectVariants();
			String tagFromResources = null;
			// Keeps at most two decimals and drops trailing zeros, using the default locale's
			// separator: 3.14159 gives "3.14" and 4.0 gives "4".
			NumberFormat formatter = new DecimalFormat("0.##");
			
			// Lire la DVP
			Integer DVP = projectTreeItem.getLifeTimeExpectancy();

			// Infos d'entête : liées au générales au bâtiment
			String buildingName = "";
			// The building label stays empty when the IFC name is absent.
			if (ifcBuilding.getName() != null) {
				buildingName = ifcBuilding.getName().getDecodedValue();
			}
			DocxUtils.addCandidateText("BD_LABEL", buildingName);

			// A null DVP is written as the text "null".
			DocxUtils.addCandidateText("LIFE_TIME_EXPECTANCY", DVP + "");

			// Usage principal du bâtiment
			E_Rs2e_usage_principal usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
			// getRsetUsagePrincipal gives UNKNOWN, never null. Any exception here is passed on to the caller.
			DocxUtils.addCandidateText("BD_USAGE", usage.name());

			// Classe d'exposition du bâtiment
			DocxUtils.addCandidateText("BD_EXPOSITION_CLASS", Rs2eUtils.getCE(ifcBuilding).toString());


			// Une ligne par variante à visualiser
			int variantsCount = 0;
			// Rien à exporter sans élément de projet
			if (projectTreeItem != null) {
				// Calculer les quantités principales pour toutes les variantes voulues
				// pour les rapports
				Map<Character, MainQuantities> variantMainQuantitiesMap =
						projectTreeItem.computeMainQuantities(variantLetters);
				
				// Variants are walked in model order, not in the order of variantLetters. The
				// index counts only exported variants, so the suffixes stay contiguous: with
				// variants A, B, C and letters [A, C], A gets "00" and C gets "01".
				for (CoProjectVariant variant : variants) {
					char variantLetter = variant.getLetter();
					if (variantLetters.contains(variantLetter)) {
						int variantNumber = variant.getNumber();
						String label = variant.getLabel();
						String posString = String.format("%02d", variantsCount);

						// Remplacement des tags correspondant à la variante
						DocxUtils.addCandidateText("VR_CODE_#" + posString, variantLetter + "");
						DocxUtils.addCandidateText("VR_LABEL_#" + posString, label);

						Float floorAreaSdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
						if (floorAreaSdp != null) {
							// When the value is missing, no candidate text is registered for this
							// tag.
							DocxUtils.addCandidateText("BD_FLOOR_AREA" + posString, formatter.format(floorAreaSdp));
						}
						Float floorAreaSrt = Rs2eUtils.getFloorAreaSrt(ifcBuilding, variantNumber);
						if (floorAreaSrt != null) {
							DocxUtils.addCandidateText("BD_FLOOR_AREA_SRT" + posString,
									formatter.format(floorAreaSrt));
						}

						// Rentrer le nombre d'occupants du bâtiment
						Integer inhabitantsNumber = Rs2eUtils.getInhabitantsNumber(ifcBuilding,
								variantNumber);
						if (inhabitantsNumber != null) {
							DocxUtils.addCandidateText("BD_INHABITANTS" + posString, inhabitantsNumber + "");
						}

						// Rentrer le nombre de places de parking enterrées
						Integer upsn = Rs2eUtils.getUndergroundParkingSpacesNumber(
								ifcBuilding, variantNumber);
						if (upsn != null) {
							DocxUtils.addCandidateText("BD_UD_PARK" + posString, upsn + "");
						}

						// Rentrer le nombre de places de parking non enterrées
						Integer gpsn = Rs2eUtils.getGroundParkingSpacesNumber(ifcBuilding,
								variantNumber);
						if (gpsn != null) {
							DocxUtils.addCandidateText("BD_GR_PARK" + posString, gpsn + "");
						}

						// Ajouter les quantités principales
						MainQuantities mainQuantities = variantMainQuantitiesMap.get(variantLetter);
						DocxUtils.addCandidateText("BD_VOL" + posString, formatter.format(mainQuantities.volume));
						DocxUtils.addCandidateText("BD_WEIGHT" + posString, formatter.format(mainQuantities.weight));
						DocxUtils.addCandidateText("BD_BRS_V" + posString, formatter.format(mainQuantities.allBioResourcesVolume));
						DocxUtils.addCandidateText("BD_BRS_W" + posString, formatter.format(mainQuantities.allBioResourcesWeight));
						DocxUtils.addCandidateText("BD_WOOD_V" + posString, formatter.format(mainQuantities.woodVolume));
						DocxUtils.addCandidateText("BD_WOOD_W" + posString, formatter.format(mainQuantities.woodWeight));
						DocxUtils.addCandidateText("BD_CB_BIO" + posString, formatter.format(mainQuantities.cbBio));
						double lcaMalusWeightRatio = 0.0;
						// Malus weight is given as a percentage of total weight, and zero weight
						// gives 0. Example: 50 malus over 200 total gives "25".
						if (mainQuantities.weight > 0) {
							lcaMalusWeightRatio = mainQuantities.getCumulatedLcaMalusWeight() /
									mainQuantities.weight * 100D;
						}
						DocxUtils.addCandidateText("BD_LCA_MALUS_RATIO" + posString,
								formatter.format(lcaMalusWeightRatio));

						// Ajouter les données ACV
						// Lire les données d'indicateurs ACV globales de la variante
						LcaValuesMap lcaValuesMap = projectTreeItem.computeCoconIndicatorValues(
								null,
								phases,
								indicators,
								null,
								null,
								variantLetter,
								DVP,
								null, // rset
								referentiel, // referentiel
								null); // buildingPhaseDuration
						for (LcaCoconIndicator indicator : indicators) {
							for (LcaPhase phase : phases) {
								// Example tag: acronym "GWP", phase code "A1", position "01" gives
								// "BD_GWP_A1_#01".
								String tag = "BD_" + indicator.getAcronymm() + "_" +
										phase.getPhaseCode() + "_#" + posString;
								// Si on dispose d'une lcaValuesMap
								if (lcaValuesMap != null) {
									// Lire la valeur correspondante à la phase et indicateur
									LcaValuesMap.IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(
											phase, indicator);
									if ((indicatorData != null) && (indicatorData.indicatorValue != null)) {
										String formatedValue = formatter.format(indicatorData.indicatorValue);
										DocxUtils.addCandidateText(tag, formatedValue);
									}
								} else {
									DocxUtils.addCandidateText(tag, EMPTY_STRING);
								}
							}
						}
						// Counted only for exported variants. The final count is the number of
						// rows the caller duplicates.
						variantsCount++;
					}
				}
			}
			return variantsCount;
		} catch (Exception e) {
			System.out.println("Exception createTagsAndRowsForBuilding: " + e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
