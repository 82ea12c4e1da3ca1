/*
 * Builds one docx comparison report for a list of equipment items, with one table row per item.
 * Each item's texts, numeric values and indicator values are registered as candidates under tags
 * ending in the item's position. The first item's label, for example, is registered as
 * EQ_LABEL_#00. The template rows carrying the flag tags are then duplicated by the number of
 * items, and the intermediate file is written and reopened. The row tags are then numbered and
 * replaced in the same order as in the single-item export, and the output file is overwritten.
 */
package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.products_comparator.MiniEqt;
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

public class MiniEqtListComparisonDocxExport {

    static String EMPTY_STRING = "";

    /**
     * Returns without action on a null template path. A missing template gives a warning naming
     * the template path. Any exception gives the locked-file warning naming the output path.
     */
    public static void exportMiniEqtListAsDocx(List<MiniEqt> miniEqtList,
            List<LcaPhase> phasesIntoTemplate,
            List<LcaCoconIndicator> indicatorsIntoTemplate,
            String docxTemplateFilePath,
            String imagesDirPath,
            String docxOutputFilePath,
            boolean deleteTmpImages) {

        if (docxTemplateFilePath != null) {
            try {
                File templateRTFFile = new File(docxTemplateFilePath);
                if (templateRTFFile.exists() == true) {

                    FileInputStream fis = new FileInputStream(docxTemplateFilePath);

                    XWPFDocument templateDocx = new XWPFDocument(fis);

                    // The candidate sets are reset here, before any per-item tag is registered, so
                    // only this list's items fill the report.
                    DocxUtils.removeAllCandidateImage();
                    DocxUtils.removeAllCandidateText();
                    DocxUtils.removeAllCandidateHyperlink();

                    // MANAGE ROWS FOR MINIEQUIPMENTS + COMPONENTS
                    int rowsToAddCount = createTagsAndRowsForMiniEqtList(miniEqtList,
                            phasesIntoTemplate,
                            indicatorsIntoTemplate);

                    generateTagsAndImagesForMiniEqtList(miniEqtList, imagesDirPath);

                    // All five flags end with "_#", the same prefix that each per-item tag extends
                    // with the item's position.
                    List<String> newRowFlagTagList = new ArrayList();
                    newRowFlagTagList.add("EQ_LABEL_#");
                    newRowFlagTagList.add("EQ_LBL_OR_USER_COMMENT_#");
                    newRowFlagTagList.add("EQ_USER_COMM_OR_LBL_#");
                    newRowFlagTagList.add("EQ_USER_COMMENT_#");
                    newRowFlagTagList.add("EQ_COMMENT_#");

                    // rowsToAddCount equals the list size, or 0 if registration threw; an empty
                    // list also gives 0.
                    DocxUtils.duplicateTableRows(templateDocx, newRowFlagTagList, rowsToAddCount);

                    // We rewrite new doc
                    DocxUtils.writeOutput(templateDocx, docxOutputFilePath);
                    templateDocx.close();
                    fis.close();

                    // The written file is reopened so that numbering and every replacement apply
                    // to the document that already has its duplicated rows.
                    FileInputStream outputFis = new FileInputStream(docxOutputFilePath);
                    XWPFDocument outputDocx = new XWPFDocument(outputFis);

                    DocxUtils.numberRowsTags(outputDocx);

                    DocxUtils.computeUsedTags(outputDocx);
                    DocxUtils.replaceTagsByTextInParagraphs(outputDocx);
                    DocxUtils.replaceTagsByTextsInTables(outputDocx);
                    DocxUtils.replaceTagsByHyperLinkInTables(outputDocx);
                    DocxUtils.replaceTagsByImagesInTables(outputDocx);
                    DocxUtils.writeOutput(outputDocx, docxOutputFilePath);

                    outputDocx.close();
                    outputFis.close();

                    // Temporary images are deleted only after the final write, and only when
                    // requested.
                    if (deleteTmpImages == true) {
                        DocxUtils.deleteTmpImages();
                    }
                } else {
                    String title = CoconResources.getString("CoconUtils.rtfTemplateFileDoNotExists.title");
                    ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
                            CoconResources.formatString("CoconUtils.rtfTemplateFileDoNotExists.errorMessage", docxTemplateFilePath));

                    CoconFxUtils.displayMsgInAlertDialog(msg, title);

                }
            } catch (Exception ex) {
                System.out.println("exportMiniEqtAsRtfDoc - exception:" + ex);
                String title = CoconResources.getString("CoconUtils.fileIsLock.title");
                ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
                        CoconResources.formatString("CoconUtils.fileIsLock.errorMessage", docxOutputFilePath));
                CoconFxUtils.displayMsgInAlertDialog(msg, title);

            }
        }
    }

    public static int generateTagsAndImagesForMiniEqtList(List<MiniEqt> miniEqtList, String imagesDirPath) {
        int imagesCount = 0;

        return imagesCount;
    }

    /**
     * Registers every text, numeric and indicator tag for each item under its position suffix and
     * returns the number of items. A null list, or any exception from a getter, makes it return 0.
     * Candidates already added for earlier items stay registered in that case.
     */
    public static int createTagsAndRowsForMiniEqtList(List<MiniEqt> miniEqtList,
            List<LcaPhase> phases,
            List<LcaCoconIndicator> indicators) {
        try {
            // ONE ROW PER MINIEQUIPMENT 
            // NO COMPONENTS ALLOWED WITHIN A LIST (very strong assumption)
            Double value = null;
            String tag = null, formatedValue = null, tagFromResources = null, posString;
            int index = 0;

            for (MiniEqt miniEqt : miniEqtList) {
                // %02d pads to at least two digits. Index 0 gives "_#00", index 7 gives "_#07",
                // and index 100 gives "_#100", so tags stay distinct past 99 items but lose the
                // two-digit width.
                posString = "_#" + String.format("%02d", index);
                // LABEL

                String label = miniEqt.getLabel().getValue();

                DocxUtils.addCandidateText("EQ_LABEL" + posString, label);

                // Unlike the single-item export, the unit is passed exactly as returned, with no
                // substitution of the empty string for null.
                DocxUtils.addCandidateText("EQ_UNIT" + posString, miniEqt.getUnit().getValue());

                DocxUtils.addCandidateText("EQ_DECLARANTS" + posString, miniEqt.getDeclarants().getValue());

                DocxUtils.addCandidateText("EQ_DESCRIPTION" + posString, miniEqt.getDescription().getValue());

                DocxUtils.addCandidateText("EQ_INIES_ID" + posString, miniEqt.getIdFdesInies());

                DocxUtils.addCandidateText("EQ_ORIG_ENV" + posString, miniEqt.getEnvDeclFormat().name());

                String eqComment = miniEqt.getComment();
                tagFromResources = "EQ_COMMENT" + posString;

                // A null comment and an empty comment both become empty text, so each row's
                // comment tag has a candidate.
                if (eqComment != null && eqComment.length() > 0) {
                    DocxUtils.addCandidateText(tagFromResources, eqComment);
                } else {
                    DocxUtils.addCandidateText(tagFromResources, EMPTY_STRING);
                }

                String eqUserComment = miniEqt.getUserComment();
                tagFromResources = "EQ_USER_COMMENT" + posString;
                if (eqUserComment != null && eqUserComment.length() > 0) {
                    DocxUtils.addCandidateText(tagFromResources, eqUserComment);
                } else {
                    DocxUtils.addCandidateText(tagFromResources, EMPTY_STRING);
                }

                // The two combined label and comment fields are passed exactly as the item returns
                // them.
                String eqLabelOrUserComment = miniEqt.getLabelOrUserComment();

                tagFromResources = "EQ_LBL_OR_USER_COMMENT" + posString;
                DocxUtils.addCandidateText(tagFromResources, eqLabelOrUserComment);

                String maUserCommentOrLabel = miniEqt.getUserCommentOrLabel();

                tagFromResources = "EQ_USER_COMM_OR_LBL" + posString;
                DocxUtils.addCandidateText(tagFromResources, maUserCommentOrLabel);

                // Quantity uses one decimal here: 3.456 gives "3.5" or "3,5", depending on the
                // default locale. A numeric tag gets no candidate for this item when its value is
                // null.
                value = miniEqt.getDoubleValueForReportTag("EQ_QTY");
                if (value != null) {
                    DocxUtils.addCandidateText("EQ_QTY" + posString, String.format("%.1f", value));
                }

                // Distances and weight use "%.0f", which rounds half up, so 12.5 prints as "13".
                value = miniEqt.getDoubleValueForReportTag("EQ_DIST_A4");
                if (value != null) {
                    DocxUtils.addCandidateText("EQ_DIST_A4" + posString, String.format("%.0f", value));
                }

                value = miniEqt.getDoubleValueForReportTag("EQ_DIST_C2_RECY");
                if (value != null) {
                    DocxUtils.addCandidateText("EQ_DIST_C2_RECY" + posString, String.format("%.0f", value));
                }

                value = miniEqt.getDoubleValueForReportTag("EQ_DIST_C2_RECO");
                if (value != null) {
                    DocxUtils.addCandidateText("EQ_DIST_C2_RECO" + posString, String.format("%.0f", value));
                }

                value = miniEqt.getDoubleValueForReportTag("EQ_DIST_C2_ELIM");
                if (value != null) {
                    DocxUtils.addCandidateText("EQ_DIST_C2_ELIM" + posString, String.format("%.0f", value));
                }

                value = miniEqt.getDoubleValueForReportTag("EQ_WEIGHT");
                if (value != null) {
                    DocxUtils.addCandidateText("EQ_WEIGHT" + posString, String.format("%.0f", value));
                }

                for (LcaCoconIndicator indicator : indicators) {
                    for (LcaPhase phase : phases) {
                        // value is cleared for each pair, so a missing indicator value cannot
                        // reuse the previous pair's number.
                        value = null;
                        if (miniEqt.getIndicatorValue(indicator, phase) != null) {
                            // The Float is widened to double, so 0.1f becomes 0.10000000149011612.
                            // The indicator's DecimalFormat pattern then limits the digits
                            // actually shown.
                            value = Double.valueOf(miniEqt.getIndicatorValue(indicator, phase));
                        }

                        // For acronym "ABC", phase "P1" and the third item in the list, the tag is
                        // "EQ_ABC_P1_#02".
                        tag = "EQ_" + indicator.getAcronymm() + "_" + phase.getPhaseCode() + posString;

                        if (value != null) {
                            NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
                            formatedValue = formatter.format(value);
                            DocxUtils.addCandidateText(tag, formatedValue);
                        } else {
                            // A missing value still registers the tag, with empty text.
                            DocxUtils.addCandidateText(tag, "");
                        }

                    }
                }

                // The index advances only after all of an item's tags are registered, so the
                // suffix always matches the item's position in the list.
                index++;
            }

        } catch (Exception e) {
            System.out.println("Exception createTagsAndRowsForMiniEqtAndComponents: " + e);
            e.printStackTrace();
            return 0;
        }

        // Each item counts as one row, and that count becomes the number of rows to duplicate.
        return miniEqtList.size();
    }
}
