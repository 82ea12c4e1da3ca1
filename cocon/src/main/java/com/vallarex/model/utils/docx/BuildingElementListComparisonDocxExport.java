package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Builds a DOCX comparison table of building elements, one row per element, from a template.
 */
public class BuildingElementListComparisonDocxExport {

	/**
	 * Same flow as the building export. A null template path does nothing, and any exception shows
	 * the file-locked message for the output path.
	 */
	public static void exportBuildingElementListAsDocx(
			List<ILiBuildingEltType> buildingElementList,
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
					// The template is only read, and the result goes to the output path.
					XWPFDocument templateDocx = new XWPFDocument(templateFis);
					
					// Vider les listes de tags, images et liens hypertextes
					DocxUtils.removeAllCandidateImage();
					// Shared static candidate lists are cleared so tags from an earlier export are
					// not reused.
					DocxUtils.removeAllCandidateText();
					DocxUtils.removeAllCandidateHyperlink();
					
					// 2/ Construire les tags et les lignes à rajouter dans les tableaux
					// et Compléter les listes des tags à remplacer par des textes ou des images
					
					// Création des données dans un tableau du document
					int rowsToAddCount = createTagsAndRowsForBuildingElementList(
							buildingElementList, LcaPhase.getAllPhases(), LcaCoconIndicator.getAllIndics());
					
					// Générer les tags d'images (aucune image n'est produite actuellement)
					generateTagsAndImagesForBuildingElementList(
							buildingElementList, imagesDirPath);

					// ajouter les copies pour le(s) tableau(x)
					List<String> newRowFlagTagList = new ArrayList<String>();
					newRowFlagTagList.add("BE_LABEL_#");
					newRowFlagTagList.add("BE_COMMENT_#");
					// One row copy per element, as returned by
					// createTagsAndRowsForBuildingElementList.
					DocxUtils.duplicateTableRows(templateDocx, newRowFlagTagList, rowsToAddCount);
					// Fermer le document modèle et enregistrer le document cible
					DocxUtils.writeOutput(templateDocx, docxOutputFilePath);
					templateDocx.close();

					// Replacements run on the saved copy that already holds the duplicated rows.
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
					// The template stream is closed last, after the output is complete.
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
				// Only the message is printed here, with no stack trace.
				System.out.println("exportBuildingElementListAsDocx - exception:" + e);
				String title = CoconResources.getString("CoconUtils.fileIsLock.title");
				ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
						CoconResources.formatString("CoconUtils.fileIsLock.errorMessage",
								docxOutputFilePath));
				CoconFxUtils.displayMsgInAlertDialog(msg, title);
			}
		}
	}


	public static int generateTagsAndImagesForBuildingElementList(
			List<ILiBuildingEltType> buildingElementList,
			String imagesDirPath) {
		int imagesCount = 0;
		return imagesCount;
	}

	/**
	 * Création des tags et des lignes pour le tableau de comparaisons de produits
	 * trouvés dans la base de cotations
	 * dans un document DOCX
	 * @param buildingElementList
	 * @param phases
	 * @param indicators
	 * @return
	 */
	public static int createTagsAndRowsForBuildingElementList(
			List<ILiBuildingEltType> buildingElementList,
			List<LcaPhase> phases,
			List<LcaCoconIndicator> indicators) {
		// Returns the list size, or 0 after any exception. A null list therefore yields 0 rows.
		try {
			// Lire le nombre d'années de la DVP
			int dvp = CoconBimMainController.getDvp();
			String tagFromResources = null;
			Double value = null;
			int index = 0;
			for (ILiBuildingEltType buildingElement : buildingElementList) {
				
				// Mettre à jour les données dérivées liées à la conductance et à la capacité thermique
				// surfacique dans pour les besoins du rapport.
				buildingElement.computeEn13786Data();
				
				// The suffix carries the "_#" marker: index 3 gives "_#03". From 100 on it grows
				// to three digits, "_#100".
				String posString =  "_#" + String.format("%02d", index);
				
				String label = buildingElement.getLabel();
				DocxUtils.addCandidateText("BE_LABEL" + posString, label);
				
				DocxUtils.addCandidateText("BE_UNIT" + posString, buildingElement.getUnit());
				
				String beComment = buildingElement.getComment();
				tagFromResources = "BE_COMMENT" + posString;
				// A null or empty comment is still registered as empty text, so the tag is always
				// replaced.
				if ((beComment != null) && (beComment.length() > 0)) {
					DocxUtils.addCandidateText(tagFromResources, beComment);
				} else {
					DocxUtils.addCandidateText(tagFromResources, EMPTY_STRING);
				}


				value = buildingElement.getDoubleValueForReportTag("BE_THR");
				if (value != null) {
					// String.format uses the default locale, so the decimal separator may be a
					// comma. Each tag keeps its own precision.
					DocxUtils.addCandidateText("BE_THR" + posString, String.format("%.1f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_THU");
				if (value != null) {
					DocxUtils.addCandidateText("BE_THU" + posString, String.format("%.1f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_HTD");
				if (value != null) {
					// The value is divided by 3600 before printing: 7200 gives "2.00".
					DocxUtils.addCandidateText("BE_HTD" + posString, String.format("%.2f", value / 3600D));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_HTF");
				if (value != null) {
					DocxUtils.addCandidateText("BE_HTF" + posString, String.format("%.2f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_AHC_1D");
				if (value != null) {
					DocxUtils.addCandidateText("BE_AHC_1D" + posString, String.format("%.0f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_AHC_3D");
				if (value != null) {
					DocxUtils.addCandidateText("BE_AHC_3D" + posString, String.format("%.0f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_AHC_12D");
				if (value != null) {
					DocxUtils.addCandidateText("BE_AHC_12D" + posString, String.format("%.0f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_WEIGHT");
				if (value != null) {
					DocxUtils.addCandidateText("BE_WEIGHT" + posString, String.format("%.0f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_THICK");
				if (value != null) {
					DocxUtils.addCandidateText("BE_THICK" + posString, String.format("%.0f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_WOOD_V");
				if (value != null) {
					DocxUtils.addCandidateText("BE_WOOD_V" + posString, String.format("%.2f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_WOOD_W");
				if (value != null) {
					DocxUtils.addCandidateText("BE_WOOD_W" + posString, String.format("%.0f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_BRS_V");
				if (value != null) {
					DocxUtils.addCandidateText("BE_BRS_V" + posString, String.format("%.2f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_BRS_W");
				if (value != null) {
					DocxUtils.addCandidateText("BE_BRS_W" + posString, String.format("%.0f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_MP");
				if (value != null) {
					DocxUtils.addCandidateText("BE_MP" + posString, String.format("%.2f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_WP");
				if (value != null) {
					DocxUtils.addCandidateText("BE_WP" + posString, String.format("%.2f", value));
				}
				value = buildingElement.getDoubleValueForReportTag("BE_SP");
				if (value != null) {
					DocxUtils.addCandidateText("BE_SP" + posString, String.format("%.2f", value));
				}

				
				// Ajouter les données ACV
				// Lire les données d'indicateurs ACV globales de l'élément
				LcaValuesMap lcaValuesMap = buildingElement.computeCoconIndicatorValues(
						null,
						phases,
						indicators,
						null,
						null,
						'?',
						dvp,
						null, // rseT
						E_LcaReferentiel.getByDefault(), // referentiel
						null); // buildingPhaseDuration
				// Without a values map the element gets no indicator tags at all. The building
				// export blanks them in that case instead.
				if (lcaValuesMap != null) {
					for (LcaCoconIndicator indicator : indicators) {
						for (LcaPhase phase : phases) {
							String tag = "BE_" + indicator.getAcronymm() + "_" +
									phase.getPhaseCode() + posString;
							// Lire la valeur correspondante à la phase et indicateur
							LcaValuesMap.IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(
									phase, indicator);
							// A missing indicator value gives empty text, so the tag does not stay
							// visible in the table.
							if ((indicatorData != null) && (indicatorData.indicatorValue != null)) {
								// Formatter l'indicateur avec le format approprié à l'indicator
								NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
								String formatedValue = formatter.format(indicatorData.indicatorValue);
								DocxUtils.addCandidateText(tag, formatedValue);
							} else {
								DocxUtils.addCandidateText(tag, EMPTY_STRING);
							}
						}
					}
				}
				index++;
			}			
		} catch (Exception e) {
			System.out.println("Exception createTagsAndRowsForBuildingElementAndComponents: " + e);
			e.printStackTrace();
			return 0;
		}
		// Every element counts, including those without LCA values, so the count matches the rows
		// duplicated.
		return buildingElementList.size();
	}

	
	/** Texte pour rendre les textes vides dans le rapport */
	static String EMPTY_STRING = "";

}
