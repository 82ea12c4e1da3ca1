/*
 * Fills a docx template with the data of one equipment item and writes the result to an output
 * file. The export first resets the candidate images, texts and hyperlinks held through DocxUtils.
 * It registers fresh candidates for the item's tags, duplicates the template rows carrying the
 * flag tags, and saves this intermediate document to the output path. It then reopens that file,
 * numbers the row tags, replaces tags by texts, hyperlinks and images, and overwrites the same
 * output file. The calls run in exactly this order: registration, row duplication, first write,
 * reopen, numbering, replacement, final write.
 */
package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.products_comparator.MiniEqt;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.mathieres.MathieresSource;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class MiniEqtDocxExport {

    static int NB_MAX_ILLUSTRATIONS = 9;

    static String EMPTY_STRING = "";
    static String EQ_ = "EQ_";

    /**
     * Does nothing when the template path is null. A missing template shows a warning dialog
     * naming the template path. Any exception during the export shows the locked-file warning
     * naming the output path, whatever the real cause was.
     */
    public static void exportMiniEqtAsDocx(MiniEqt miniEqt,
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

                    // These resets run before the item's tags are registered below, so the
                    // candidate sets are refilled from scratch for this export.
                    DocxUtils.removeAllCandidateImage();
                    DocxUtils.removeAllCandidateText();
                    DocxUtils.removeAllCandidateHyperlink();

                    // MANAGE ROWS FOR MINIEQUIPMENTS + COMPONENTS
                    int rowsToAddCount = createTagsAndRowsForMiniEqt(miniEqt,
                            phasesIntoTemplate,
                            indicatorsIntoTemplate);

                    List<String> newRowFlagTagList = new ArrayList();
                    newRowFlagTagList.add("EQ_LABEL");
                    newRowFlagTagList.add("EQ_LBL_OR_USER_COMMENT_#");
                    newRowFlagTagList.add("EQ_USER_COMM_OR_LBL_#");
                    newRowFlagTagList.add("EQ_USER_COMMENT_#");
                    newRowFlagTagList.add("EQ_COMMENT");

                    // rowsToAddCount is 1 when tag registration succeeded and 0 when it threw.
                    // That count goes to the row duplication together with the flag tags that mark
                    // the template rows to copy.
                    DocxUtils.duplicateTableRows(templateDocx, newRowFlagTagList, rowsToAddCount);

                    // The template with its duplicated rows is saved first and then reopened from
                    // disk, so numbering and all replacements work on the written file rather than
                    // on templateDocx.
                    DocxUtils.writeOutput(templateDocx, docxOutputFilePath);
                    templateDocx.close();

                    // Reopen the written document to fill in the tags
                    FileInputStream outputFis = new FileInputStream(docxOutputFilePath);

                    XWPFDocument outputDocx = new XWPFDocument(outputFis);

                    // Row tags are numbered before the used tags are computed and before any
                    // replacement runs.
                    DocxUtils.numberRowsTags(outputDocx);

                    DocxUtils.computeUsedTags(outputDocx);
                    DocxUtils.replaceTagsByTextInParagraphs(outputDocx);
                    DocxUtils.replaceTagsByTextsInTables(outputDocx);

                    DocxUtils.replaceTagsByHyperLinkInTables(outputDocx);
                    DocxUtils.replaceTagsByImagesInTables(outputDocx);
                    DocxUtils.writeOutput(outputDocx, docxOutputFilePath);

                    outputDocx.close();

                    // Temporary images are removed only after the final document has been written,
                    // and only on request.
                    if (deleteTmpImages == true) {
                        DocxUtils.deleteTmpImages();
                    }

                    fis.close();
                    outputFis.close();
                } else {
                    // Missing template: the user gets a warning dialog, and this method writes no
                    // output.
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

    /**
     * Registers the report tags of the given equipment (texts, indicator
     * values and source hyperlinks) as candidates for the docx export.
     *
     * @param miniEqt
     * @param phases
     * @param indicators
     * @return the number of rows to add (1), or 0 on failure
     */
    public static int createTagsAndRowsForMiniEqt(MiniEqt miniEqt, List<LcaPhase> phases, List<LcaCoconIndicator> indicators) {
        // If any getter or the cast further down throws, the candidates already added stay
        // registered and the method returns 0.
        try {
            DocxUtils.addCandidateText("EQ_LABEL", miniEqt.getLabel().getValue());
            DocxUtils.addCandidateText("EQ_COMMENT", miniEqt.getComment());
            DocxUtils.addCandidateText("EQ_USER_COMMENT", miniEqt.getUserComment());
            DocxUtils.addCandidateText("EQ_USER_COMM_OR_LBL", miniEqt.getUserCommentOrLabel());
            DocxUtils.addCandidateText("EQ_LBL_OR_USER_COMMENT", miniEqt.getLabelOrUserComment());

            DocxUtils.addCandidateText("EQ_DECLARANTS", miniEqt.getDeclarants().getValue());

            String eqDesc = miniEqt.getDescription().getValue();
            DocxUtils.addCandidateText("EQ_DESCRIPTION", eqDesc);

            DocxUtils.addCandidateText("EQ_INIES_ID", miniEqt.getIdFdesInies());

            String eqUnit = miniEqt.getUnit().getValue();

            // A null unit and an empty unit both become the empty string, so EQ_UNIT gets a
            // candidate even when the item has no unit.
            if (eqUnit != null && eqUnit.length() > 0) {
                DocxUtils.addCandidateText("EQ_UNIT", eqUnit);
            } else {
                DocxUtils.addCandidateText("EQ_UNIT", EMPTY_STRING);
            }

            DocxUtils.addCandidateText("EQ_ORIG_ENV", miniEqt.getEnvDeclFormat().name());

            // QTY
            Double qty = miniEqt.getDoubleValueForReportTag("EQ_QTY");

            // Unlike the other numeric tags, EQ_QTY gets no candidate when the value is null.
            // "%.2f" uses the default locale, so 3.456 gives "3.46" or "3,46" depending on the
            // decimal separator.
            if (qty != null) {
                DocxUtils.addCandidateText("EQ_QTY", String.format("%.2f", qty));
            }

            // Each of these values is handed on with the pattern "%.0f", and no null check is made
            // at this level.
            addDoubleCandidateValue(miniEqt, "EQ_DIST_A4", "%.0f");
            addDoubleCandidateValue(miniEqt, "EQ_DIST_C2_RECY", "%.0f");
            addDoubleCandidateValue(miniEqt, "EQ_DIST_C2_RECO", "%.0f");
            addDoubleCandidateValue(miniEqt, "EQ_DIST_C2_ELIM", "%.0f");
            addDoubleCandidateValue(miniEqt, "EQ_WEIGHT", "%.0f");
            DocxUtils.addCandidateText("EQ_ORIG_ENV", miniEqt.getEnvDeclFormat().name());

            // INDICATORS
            for (LcaCoconIndicator indicator : indicators) {
                for (LcaPhase phase : phases) {
                    Float value = miniEqt.getIndicatorValue(indicator, phase);
                    String tag = EQ_ + indicator.getAcronymm() + "_" + phase.getPhaseCode();

                    if (value != null) {
                        // The pattern comes from the indicator, so the number of decimals shown
                        // can differ from one indicator to the next. A new formatter is built for
                        // each value.
                        NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
                        String formatedValue = formatter.format(value);
                        DocxUtils.addCandidateText(tag, formatedValue);
                    } else {
                        DocxUtils.addCandidateText(tag, EMPTY_STRING);
                    }
                }
            }

            // The cast throws if the item's source object is not an LiEquipment. Registration then
            // ends in the catch, which returns 0.
            LiEquipment equipment = (LiEquipment) miniEqt.getSourceObject();

            DocxUtils.addCandidateText("EQ_INIES_ID", equipment.getIdFdesInies());

            // Initalize Hyperlink Tag
            DocxUtils.addCandidateHyperlink("EQ_SOURCES", EMPTY_STRING, EMPTY_STRING);

            // An empty hyperlink is registered under EQ_SOURCES before the real sources, so the
            // tag has a candidate even when the equipment lists no sources.
            LinkedHashMap<String, String> sources = equipment.getSources();
            Iterator it = sources.entrySet().iterator();

            // Sources come in the LinkedHashMap's insertion order, and each becomes another
            // hyperlink under the same EQ_SOURCES tag. The map value is the bookmark. The label is
            // the map key, unless Cocon resolves that key to a source that has its own label.
            while (it.hasNext()) {
                Map.Entry<String, String> source = (Map.Entry) it.next();
                String bookmark = source.getValue();
                String key = source.getKey();
                String sourceLabel = source.getKey();
                MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(key);

                if (mathieresSource != null) {
                    sourceLabel = mathieresSource.getLabel();
                }

                DocxUtils.addCandidateHyperlink("EQ_SOURCES", bookmark, sourceLabel);
            }

            // A single item always maps to exactly one row to add.
            return 1;

        } catch (Exception e) {
            System.out.println("Exception createTagsAndRowsForMiniEqtAndComponents: " + e);
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * This method gets the numeric value from miniEqt for the given reportTag
     * and adds it as a candidate with the given display format
     *
     * @param miniEqt
     * @param reportTag
     * @param displayFormat
     */
    public static void addDoubleCandidateValue(MiniEqt miniEqt, String reportTag, String displayFormat) {
        // The value may be null; it is passed on unchanged with the display format, so null
        // handling is left to DocxUtils.addDoubleCandidate.
        Double value = miniEqt.getDoubleValueForReportTag(reportTag);
        DocxUtils.addDoubleCandidate(reportTag, displayFormat, value);
    }
}
