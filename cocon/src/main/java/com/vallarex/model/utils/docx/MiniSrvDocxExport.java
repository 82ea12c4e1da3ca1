/*
 * Exports one MiniSrv to a .docx file built from a Word template, in two passes.
 * exportMiniSrvAsDocx clears the candidates held by DocxUtils and lets createTagsAndRowsForMiniSrv
 * register a text or hyperlink for each SE_ tag. It then duplicates the template table rows picked
 * by the flag tags and writes the result. That output is reopened, its row tags are numbered, and
 * tags in paragraphs and tables are replaced by the registered candidates and images before the
 * file is written again. The candidates stay in DocxUtils between the passes, so the order clear,
 * register, duplicate, replace has to be kept.
 */
package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.products_comparator.MiniSrv;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.mathieres.MathieresSource;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class MiniSrvDocxExport {

	static int NB_MAX_ILLUSTRATIONS = 9;
	static String EMPTY_STRING = "";
	/**
	 * Joined with an indicator acronym and a phase code to build the indicator tags in
	 * createTagsAndRowsForMiniSrv.
	 */
	static String SE_ = "SE_";

	/**
	 * Does nothing when the template path is null, and shows a warning dialog when the template
	 * file is missing. Any exception in either pass is caught and shown as the file-locked warning
	 * naming the output path, so the caller gets neither an exception nor a result.
	 */
	static public void exportMiniSrvAsDocx(MiniSrv miniSrv, List<LcaPhase> phasesIntoTemplate,
			List<LcaCoconIndicator> indicatorsIntoTemplate, String docxTemplateFilePath, String imagesDirPath,
			String docxOutputFilePath, boolean deleteTmpImages) {
		String title;
		ICoMsg msg;

		if (docxTemplateFilePath != null) {
			try {
				if (new File(docxTemplateFilePath).exists()) {

					FileInputStream fis = new FileInputStream(docxTemplateFilePath);
					XWPFDocument templateDocx = new XWPFDocument(fis);

					// Empties the candidate stores before this export registers its own values.
					DocxUtils.removeAllCandidateImage();
					DocxUtils.removeAllCandidateText();
					DocxUtils.removeAllCandidateHyperlink();

					// Is 1 on success and 0 if registering failed, and is passed on as the number
					// of rows to add.
					int rowsToAddCount = createTagsAndRowsForMiniSrv(miniSrv, phasesIntoTemplate,
							indicatorsIntoTemplate);

					// Tags passed to duplicateTableRows to pick which template rows it copies.
					List<String> newRowFlagTagList = new ArrayList<String>();
					newRowFlagTagList.add("SE_LABEL");
					newRowFlagTagList.add("SE_LBL_OR_USER_COMMENT_#");
					newRowFlagTagList.add("SE_USER_COMM_OR_LBL_#");
					newRowFlagTagList.add("SE_USER_COMMENT_#");
					newRowFlagTagList.add("SE_COMMENT");

					DocxUtils.duplicateTableRows(templateDocx, newRowFlagTagList, rowsToAddCount);
					DocxUtils.writeOutput(templateDocx, docxOutputFilePath);
					templateDocx.close();

					// Second pass: reopen the written output to fill in the tags
					FileInputStream outputFis = new FileInputStream(docxOutputFilePath);

					XWPFDocument outputDocx = new XWPFDocument(outputFis);

					// Numbering runs on the rows made by the duplication, before any tag is
					// replaced.
					DocxUtils.numberRowsTags(outputDocx);

					DocxUtils.computeUsedTags(outputDocx);
					DocxUtils.replaceTagsByTextInParagraphs(outputDocx);
					DocxUtils.replaceTagsByTextsInTables(outputDocx);
					DocxUtils.replaceTagsByHyperLinkInTables(outputDocx);

					DocxUtils.replaceTagsByImagesInTables(outputDocx);

					DocxUtils.writeOutput(outputDocx, docxOutputFilePath);

					outputDocx.close();

					// Temporary images are removed only after the document that uses them has been
					// written.
					if (deleteTmpImages) {
						DocxUtils.deleteTmpImages();
					}

					fis.close();
					outputFis.close();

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

	/**
	 * Registers a candidate for every single-item tag of miniSrv and returns 1. If any getter
	 * throws partway through, it logs the error and returns 0, and the values registered up to
	 * that point stay in place.
	 */
	static public int createTagsAndRowsForMiniSrv(MiniSrv miniSrv, List<LcaPhase> phases, List<LcaCoconIndicator> indicators) {
		try {
			DocxUtils.addCandidateText("SE_LABEL", miniSrv.getLabel().getValue());
			DocxUtils.addCandidateText("SE_COMMENT", miniSrv.getComment());
			DocxUtils.addCandidateText("SE_USER_COMMENT", miniSrv.getUserComment());
			DocxUtils.addCandidateText("SE_USER_COMM_OR_LBL", miniSrv.getUserCommentOrLabel());
			DocxUtils.addCandidateText("SE_LBL_OR_USER_COMMENT", miniSrv.getLabelOrUserComment());

			DocxUtils.addCandidateText("SE_DECLARANTS", miniSrv.getDeclarants().getValue());
			DocxUtils.addCandidateText("SE_DESCRIPTION", miniSrv.getDescription().getValue());
			DocxUtils.addCandidateText("SE_INIES_ID", miniSrv.getIdFdesInies());

			// A null unit and an empty unit both register the empty string for SE_UNIT.
			String unit = miniSrv.getUnit().getValue();
			if (unit != null && unit.length() > 0) {
				DocxUtils.addCandidateText("SE_UNIT", unit);
			} else {
				DocxUtils.addCandidateText("SE_UNIT", EMPTY_STRING);
			}

			DocxUtils.addCandidateText("SE_ORIG_ENV", miniSrv.getEnvDeclFormat().getName());

			// Each call looks up the value under the same tag name and hands DocxUtils a %-style
			// pattern: %.2f keeps two decimals for SE_QTY, and %.0f keeps none for the distances
			// and the weight.
			addDoubleCandidateValue(miniSrv, "SE_QTY", "%.2f");
			addDoubleCandidateValue(miniSrv, "SE_DIST_A4", "%.0f");
			addDoubleCandidateValue(miniSrv, "SE_DIST_C2_RECY", "%.0f");
			addDoubleCandidateValue(miniSrv, "SE_DIST_C2_RECO", "%.0f");
			addDoubleCandidateValue(miniSrv, "SE_DIST_C2_ELIM", "%.0f");
			addDoubleCandidateValue(miniSrv, "SE_WEIGHT", "%.0f");

			DocxUtils.addCandidateText("SE_ORIG_ENV", miniSrv.getEnvDeclFormat().getName());

			// Registers one tag per indicator and phase pair; for example, acronym X and phase
			// code Y give SE_X_Y. A missing value registers an empty string, so the tag still gets
			// a candidate, and each indicator supplies its own DecimalFormat pattern.
			for (LcaCoconIndicator indicator : indicators) {
				for (LcaPhase phase : phases) {
					Float value = miniSrv.getIndicatorValue(indicator, phase);
					String tag = SE_ + indicator.getAcronymm() + "_" + phase.getPhaseCode();
					if (value != null) {
						NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
						String formatedValue = formatter.format(value);
						DocxUtils.addCandidateText(tag, formatedValue);
					} else {
						DocxUtils.addCandidateText(tag, EMPTY_STRING);
					}
				}
			}

			// The cast throws ClassCastException for a source object of any other type, and the
			// catch below then makes the method return 0.
			ILiService service = (ILiService) miniSrv.getSourceObject();
			// Registers SE_INIES_ID again, this time with the id read from the service itself.
			DocxUtils.addCandidateText("SE_INIES_ID", service.getIdFdesInies());

			// An empty hyperlink is registered first, then one hyperlink per source in the map's
			// insertion order.
			DocxUtils.addCandidateHyperlink("SE_SOURCES", EMPTY_STRING, EMPTY_STRING);
			LinkedHashMap<String, String> sources = service.getSources();
			for (Map.Entry<String, String> source : sources.entrySet()) {
				// Each entry's value is the bookmark target and its key is the reference. The
				// shown label is the key unless Cocon finds a MathieresSource for that reference,
				// in which case its label is used.
				String bookmark = source.getValue();
				String key = source.getKey();
				String sourceLabel = source.getKey();

				MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(key);
				if (mathieresSource != null) {
					sourceLabel = mathieresSource.getLabel();
				}
				DocxUtils.addCandidateHyperlink("SE_SOURCES", bookmark, sourceLabel);
			}
			return 1;

		} catch (Exception e) {
			System.out.println("Exception createTagsAndRowsForMiniSrvAndComponents: " + e);
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Registers the number found for reportTag under that same tag; a null value is passed to
	 * DocxUtils unchanged.
	 */
	static public void addDoubleCandidateValue(MiniSrv miniSrv, String reportTag, String displayFormat) {
		Double value = miniSrv.getDoubleValueForReportTag(reportTag);
		DocxUtils.addDoubleCandidate(reportTag, displayFormat, value);
	}

}
