/*
 * Finds which indicator and life-cycle phase pairs a docx template refers to and returns them as
 * two lists. It builds a search string for every indicator and phase pair. It looks each one up,
 * first in every body paragraph and then across all tables, using the DocxUtils search helpers. A
 * hit adds its indicator and its phase to the result, each only once, in the order they were first
 * found.
 */
package com.vallarex.model.utils.docx;

import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.apache.poi.xwpf.usermodel.TextSegement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;

public class DocxReportUtils {

    /**
     * Returns two empty lists when the path is null or the file does not exist. If opening or
     * searching throws, the exception is printed and whatever was collected before the failure is
     * returned. contains keeps each indicator and each phase to one entry, even when many
     * paragraphs hit.
     */
    public static Pair<List<LcaCoconIndicator>, List<LcaPhase>> getReportTemplateUsedIndicatorsAndPhasesPair(String docxTemplateFilePath) {
	List<LcaCoconIndicator> foundedIndicators = new ArrayList();
	List<LcaPhase> foundedPhases = new ArrayList();

	if (docxTemplateFilePath != null) {
	    try {
		File templateFile = new File(docxTemplateFilePath);

		if (templateFile.exists() == true) {
		    // On crée une instance de la classe. C'est cet objet que
		    // nous allons utiliser pour parcourir notre document.
		    FileInputStream templateFis = new FileInputStream(docxTemplateFilePath);
		    XWPFDocument docx = new XWPFDocument(templateFis);

		    // On parcour les paragraphes de ce premier objet.
		    List<XWPFParagraph> xwpfParagraphs = docx.getParagraphs();
		    // Every pair is searched in every paragraph, so the work grows as paragraphs × phases
		    // × indicators.
		    for (XWPFParagraph paragraph : xwpfParagraphs) {
			for (LcaPhase lcaPhase : LcaPhase.getAllPhases()) {
			    for (LcaCoconIndicator lcaCoconIndicator : LcaCoconIndicator.getAllIndics()) {
				// For acronym "ABC" and phase code "P1" the search string is "_ABC_P1". It has no
				// EQ prefix, so it is the tail shared by export tags such as "EQ_ABC_P1" and
				// "EQ_ABC_P1_#00".
				String tagToFind = "_" + lcaCoconIndicator.getAcronymm() + "_" + lcaPhase.getPhaseCode();
				TextSegement founded = DocxUtils.searchTextIntoParagraph(paragraph, tagToFind);
				if (founded != null) {
				    if (!foundedIndicators.contains(lcaCoconIndicator)) {
					foundedIndicators.add(lcaCoconIndicator);
				    }

				    if (!foundedPhases.contains(lcaPhase)) {
					foundedPhases.add(lcaPhase);
				    }
				}
			    }
			}
		    }

		    // On récupère la liste des tableaux
		    List<XWPFTable> xwpfTables = docx.getTables();
		    // The whole table list is searched at once for each pair, so this loop nest is only
		    // phases × indicators. Its hits append after any paragraph hits.
		    for (LcaPhase lcaPhase : LcaPhase.getAllPhases()) {
			for (LcaCoconIndicator lcaCoconIndicator : LcaCoconIndicator.getAllIndics()) {
			    String tagToFind = "_" + lcaCoconIndicator.getAcronymm() + "_" + lcaPhase.getPhaseCode();
			    TextSegement founded = DocxUtils.searchTextIntoTables(xwpfTables, tagToFind);
			    if (founded != null) {
				if (!foundedIndicators.contains(lcaCoconIndicator)) {
				    foundedIndicators.add(lcaCoconIndicator);
				}

				if (!foundedPhases.contains(lcaPhase)) {
				    foundedPhases.add(lcaPhase);
				}
			    }
			}
		    }

		    docx.close();
		    templateFis.close();
		}
	    } catch (Exception ex) {
		System.out.println("DocxReportUtils - getUsedIndicatorIntoReportTemplate exception:" + ex);
		ex.printStackTrace();
	    }
	}

	return new Pair(foundedIndicators, foundedPhases);
    }

}
