/*
 * Exports a list of MiniSrv items side by side to a .docx file from a Word template, using the
 * same two-pass flow as the single-item export. createTagsAndRowsForMiniSrvList registers one set
 * of candidate texts per item, adding the item's two-digit position to each tag. It returns the
 * item count, which exportMiniSrvListAsDocx uses as the number of table rows to add. After the
 * rows flagged by the _# tags are duplicated and written, the output is reopened, its row tags are
 * numbered, every tag is replaced from the candidates, and the file is written again.
 */
package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.products_comparator.MiniSrv;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class MiniSrvListComparisonDocxExport {

	static String EMPTY_STRING = "";

	/**
	 * A null template path does nothing, and a missing template shows a warning dialog. Any
	 * exception is caught and shown as the file-locked warning for the output path, so none
	 * reaches the caller.
	 */
	static public void exportMiniSrvListAsDocx(List<MiniSrv> miniSrvList, List<LcaPhase> phasesIntoTemplate,
			List<LcaCoconIndicator> indicatorsIntoTemplate, String docxTemplateFilePath, String imagesDirPath,
			String docxOutputFilePath, boolean deleteTmpImages) {

		String title;
		ICoMsg msg;

		if (docxTemplateFilePath != null) {
			try {
				if (new File(docxTemplateFilePath).exists()) {
					FileInputStream fis = new FileInputStream(docxTemplateFilePath);
					XWPFDocument templateDocx = new XWPFDocument(fis);

					// Empties the candidate stores before this export registers values for the
					// list.
					DocxUtils.removeAllCandidateImage();
					DocxUtils.removeAllCandidateText();
					DocxUtils.removeAllCandidateHyperlink();

					// Equals the list size, or 0 if registering failed, and sets how many rows
					// duplicateTableRows adds.
					int rowsToAddCount = createTagsAndRowsForMiniSrvList(miniSrvList, phasesIntoTemplate,
							indicatorsIntoTemplate);

					generateTagsAndImagesForMiniSrvList(miniSrvList, imagesDirPath);

					// These flag tags end in _#, matching the position suffix added to each item's
					// tags.
					List<String> newRowFlagTagList = new ArrayList<String>();
					newRowFlagTagList.add("SE_LABEL_#");
					newRowFlagTagList.add("SE_COMMENT_#");
					newRowFlagTagList.add("SE_USER_COMMENT_#");
					newRowFlagTagList.add("SE_USER_COMM_OR_LBL_#");
					newRowFlagTagList.add("SE_LBL_OR_USER_COMMENT_#");

					DocxUtils.duplicateTableRows(templateDocx, newRowFlagTagList, rowsToAddCount);
					DocxUtils.writeOutput(templateDocx, docxOutputFilePath);
					templateDocx.close();
					// The template stream is closed before the output file written from it is
					// reopened for reading.
					fis.close();

					// Second pass: reopen the written output to fill in the tags
					FileInputStream outputFis = new FileInputStream(docxOutputFilePath);
					XWPFDocument outputDocx = new XWPFDocument(outputFis);
					// Numbering runs on the duplicated rows before any tag is replaced.
					DocxUtils.numberRowsTags(outputDocx);

					DocxUtils.computeUsedTags(outputDocx);
					DocxUtils.replaceTagsByTextInParagraphs(outputDocx);
					DocxUtils.replaceTagsByTextsInTables(outputDocx);
					DocxUtils.replaceTagsByHyperLinkInTables(outputDocx);

					DocxUtils.replaceTagsByImagesInTables(outputDocx);

					DocxUtils.writeOutput(outputDocx, docxOutputFilePath);

					outputDocx.close();
					outputFis.close();

					// Temporary images are removed only after the final write.
					if (deleteTmpImages) {
						DocxUtils.deleteTmpImages();
					}
				} else {
					title = CoconResources.getString("CoconUtils.rtfTemplateFileDoNotExists.title");
					msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, CoconResources.formatString(
							"CoconUtils.rtfTemplateFileDoNotExists.errorMessage", docxTemplateFilePath));
					CoconFxUtils.displayMsgInAlertDialog(msg, title);
				}

			} catch (Exception e) {
				System.out.println("exportMiniSrvAsRtfDoc - exception:" + e);
				title = CoconResources.getString("CoconUtils.fileIsLock.title");
				msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, CoconResources.formatString(
						"CoconUtils.fileIsLock.errorMessage", docxOutputFilePath));
				CoconFxUtils.displayMsgInAlertDialog(msg, title);
			}
		}
	}


	static public int generateTagsAndImagesForMiniSrvList(List<MiniSrv> miniSrvList, String imagesDirPath) {
		int imagesCount = 0;
		return imagesCount;
	}

	/**
	 * Registers per-item candidates for each MiniSrv in list order and returns the item count; an
	 * empty list registers nothing and returns 0. On any exception it logs the error and returns
	 * 0, and the candidates added before the failure are kept.
	 */
	static public int createTagsAndRowsForMiniSrvList(List<MiniSrv> miniSrvList, List<LcaPhase> phases,
			List<LcaCoconIndicator> indicators) {
		String tagFromResources = null;
		Double value = null;
		try {
			int index = 0;
			for (MiniSrv miniSrv : miniSrvList) {
				// Index 0 gives _#00, so the fourth item's label goes under SE_LABEL_#03. From
				// index 100 onward the suffix has three digits.
				String posString = "_#" + String.format("%02d", index);

				String label = miniSrv.getLabel().getValue();
				DocxUtils.addCandidateText("SE_LABEL" + posString, label);
				DocxUtils.addCandidateText("SE_UNIT" + posString, miniSrv.getUnit().getValue());
				DocxUtils.addCandidateText("SE_DECLARANTS" + posString, miniSrv.getDeclarants().getValue());
				DocxUtils.addCandidateText("SE_DESCRIPTION" + posString, miniSrv.getDescription().getValue());
				DocxUtils.addCandidateText("SE_INIES_ID" + posString, miniSrv.getIdFdesInies());
				DocxUtils.addCandidateText("SE_ORIG_ENV" + posString, miniSrv.getEnvDeclFormat().getName());

				String maComment = miniSrv.getComment();
				tagFromResources = "SE_COMMENT" + posString;
				// A null comment and an empty comment both register the empty string, so the tag
				// still gets a value.
				if (maComment != null && maComment.length() > 0) {
					DocxUtils.addCandidateText(tagFromResources, maComment);
				} else {
					DocxUtils.addCandidateText(tagFromResources, EMPTY_STRING);
				}

				String seUserComment = miniSrv.getUserComment();
				tagFromResources = "SE_USER_COMMENT" + posString;
				if (seUserComment != null && seUserComment.length() > 0) {
					DocxUtils.addCandidateText(tagFromResources, seUserComment);
				} else {
					DocxUtils.addCandidateText(tagFromResources, EMPTY_STRING);
				}

				String seLabelOrUserComment = miniSrv.getLabelOrUserComment();
				tagFromResources = "SE_LBL_OR_USER_COMMENT" + posString;
				DocxUtils.addCandidateText(tagFromResources, seLabelOrUserComment);

				String seUserCommentOrLabel = miniSrv.getUserCommentOrLabel();
				tagFromResources = "SE_USER_COMM_OR_LBL" + posString;
				DocxUtils.addCandidateText(tagFromResources, seUserCommentOrLabel);

				// Numeric tags are registered only for non-null values, so a missing value leaves
				// that tag with no candidate. SE_QTY keeps one decimal (2.47 becomes 2.5) and the
				// other tags keep none, using the default locale's decimal separator.
				value = miniSrv.getDoubleValueForReportTag("SE_QTY");
				if (value != null) {
					DocxUtils.addCandidateText("SE_QTY" + posString, String.format("%.1f", value));
				}

				value = miniSrv.getDoubleValueForReportTag("SE_DIST_A4");
				if (value != null) {
					DocxUtils.addCandidateText("SE_DIST_A4" + posString, String.format("%.0f", value));
				}

				value = miniSrv.getDoubleValueForReportTag("SE_DIST_C2_RECY");
				if (value != null) {
					DocxUtils.addCandidateText("SE_DIST_C2_RECY" + posString, String.format("%.0f", value));
				}

				value = miniSrv.getDoubleValueForReportTag("SE_DIST_C2_RECO");
				if (value != null) {
					DocxUtils.addCandidateText("SE_DIST_C2_RECO" + posString, String.format("%.0f", value));
				}

				value = miniSrv.getDoubleValueForReportTag("SE_DIST_C2_ELIM");
				if (value != null) {
					DocxUtils.addCandidateText("SE_DIST_C2_ELIM" + posString, String.format("%.0f", value));
				}

				value = miniSrv.getDoubleValueForReportTag("SE_WEIGHT");
				if (value != null) {
					DocxUtils.addCandidateText("SE_WEIGHT" + posString, String.format("%.0f", value));
				}

				for (LcaCoconIndicator indicator : indicators) {
					for (LcaPhase phase : phases) {
						// Reset for each pair so that a number from the previous pair is never
						// reused. The Float is widened to Double and formatted with the
						// indicator's own DecimalFormat pattern; for the third item, acronym X and
						// phase code Y give the tag SE_X_Y_#02.
						value = null;
						if (miniSrv.getIndicatorValue(indicator, phase) != null) {
							value = new Double(miniSrv.getIndicatorValue(indicator, phase).floatValue());
						}
						String tag = "SE_" + indicator.getAcronymm() + "_" + phase.getPhaseCode() + posString;

						if (value != null) {
							NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
							String formatedValue = formatter.format(value);
							DocxUtils.addCandidateText(tag, formatedValue);
						} else {
							DocxUtils.addCandidateText(tag, "");
						}
					}

				}
				index = index + 1;
			}
		} catch (Exception e) {
			System.out.println("Exception createTagsAndRowsForMiniSrvAndComponents: " + e);
			e.printStackTrace();
			return 0;
		}
		// For a list of three items this returns 3, which becomes the number of rows to add.
		return miniSrvList.size();
	}

}
