/*
 * Fills .docx report templates in place through Apache POI. Candidate values live in three static
 * maps shared by every call and keep their entries until the removeAll methods clear them. A
 * report registers its candidates, then runs duplicateTableRows and numberRowsTags, whose
 * numbering depends on which tags are candidates. Only after that do the text, image and hyperlink
 * replacements run. All matching works on the concatenated w:t text of a paragraph's runs, with
 * offsets mapped back to individual runs. merge and the search helpers do not use the candidate
 * maps.
 */
package com.vallarex.model.utils.docx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.namespace.QName;

import javafx.util.Pair;

import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.PositionInParagraph;
import org.apache.poi.xwpf.usermodel.TextSegement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STUnderline;

/**
 * Remplissage des modèles de rapports .docx.
 * <p>
 * Un modèle contient des étiquettes (tags) en texte brut, faites de lettres, chiffres, '_' et '#'
 * (par exemple BE_LABEL, CO_GWP_A1_A3_#). Les exports enregistrent d'abord des valeurs candidates
 * par étiquette (texte, image, liens), puis traitent le document : duplication des lignes de
 * tableaux marquées, numérotation des étiquettes de ces lignes ("_#" devient "_#00", "_#01"..., "BD_VOL" devient
 * "BD_VOL00" quand cette forme est une candidate),
 * puis remplacement des étiquettes par leurs valeurs. Une étiquette n'est remplacée que si elle
 * figure entière dans le texte (pas comme partie d'une étiquette plus longue), même si Word l'a
 * découpée sur plusieurs portions de texte (runs).
 */
public class DocxUtils {

	/**
	 * A tag token is a maximal run of these characters, so a match is always a whole tag, never
	 * part of a longer one.
	 */
	private static final Pattern TAG_TOKEN_PATTERN = Pattern.compile("[A-Za-z0-9_#]+");
	/**
	 * Namespace of attributes such as r:id and r:embed that refer to package relationships; merge
	 * rewrites those attributes.
	 */
	private static final String RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	/**
	 * Upper bound, in points, for the longer side of an inserted image.
	 */
	private static final double MAX_IMAGE_SIZE_PT = 200;

	/**
	 * Keyed by tag with insertion order kept; a later add for the same tag replaces the earlier
	 * value.
	 */
	private static Map<String, String> candidateTexts = new LinkedHashMap<>();
	private static Map<String, String> candidateImages = new LinkedHashMap<>();
	/**
	 * A tag present with an empty list is still erased from the table cells, with no link put in
	 * its place.
	 */
	private static Map<String, List<Pair<String, String>>> candidateHyperlinks = new LinkedHashMap<>();

	// ---------------------------------------------------------------------------------------------
	// Candidats
	// ---------------------------------------------------------------------------------------------

	/**
	 * Texte qui remplacera l'étiquette (null : texte vide).
	 */
	public static void addCandidateText(String tag, String text) {
		candidateTexts.put(tag, text != null ? text : "");
	}

	/**
	 * Valeur formatée (String.format) qui remplacera l'étiquette ; une valeur null donne un texte
	 * vide.
	 */
	public static void addDoubleCandidate(String tag, String displayFormat, Double value) {
		// String.format uses the default locale, so "%.2f" with 3.14159 gives "3,14" under a
		// French locale and "3.14" under an English one.
		addCandidateText(tag, value != null ? String.format(displayFormat, value) : "");
	}

	/**
	 * Image (fichier) qui remplacera l'étiquette, dans les tableaux.
	 */
	public static void addCandidateImage(String tag, String imagePath) {
		candidateImages.put(tag, imagePath);
	}

	/**
	 * Ajoute un lien (adresse, libellé) à ceux qui remplaceront l'étiquette, dans les tableaux. Un
	 * libellé vide n'ajoute aucun lien, mais l'étiquette sera tout de même effacée.
	 */
	public static void addCandidateHyperlink(String tag, String url, String label) {
		// The list is created even when the label is empty, which is what makes the tag a
		// candidate to erase.
		List<Pair<String, String>> links = candidateHyperlinks.get(tag);
		if (links == null) {
			links = new ArrayList<>();
			candidateHyperlinks.put(tag, links);
		}
		if (label != null && label.length() > 0) {
			links.add(new Pair<>(url, label));
		}
	}

	public static void removeAllCandidateText() {
		candidateTexts.clear();
	}

	public static void removeAllCandidateImage() {
		candidateImages.clear();
	}

	public static void removeAllCandidateHyperlink() {
		candidateHyperlinks.clear();
	}

	/**
	 * Supprime les fichiers des images candidates.
	 */
	public static void deleteTmpImages() {
		// Only files that still exist are deleted. The map itself is left intact, so clearing it
		// needs removeAllCandidateImage as a separate step.
		for (String imagePath : candidateImages.values()) {
			File imageFile = new File(imagePath);
			if (imageFile.exists() && !imageFile.delete()) {
				System.out.println("DocxUtils - impossible de supprimer " + imagePath);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Lignes de tableaux
	// ---------------------------------------------------------------------------------------------

	/**
	 * Chaque ligne de tableau contenant l'une des étiquettes drapeau est remplacée par rowsCount
	 * copies d'elle-même (supprimée si rowsCount vaut 0).
	 */
	public static void duplicateTableRows(XWPFDocument docx, List<String> flagTags, int rowsCount) {
		for (XWPFTable table : getAllTables(docx.getTables())) {
			List<XWPFTableRow> rows = table.getRows();
			// Rows are walked from the last one, so removing a row or inserting copies after it
			// only shifts rows already handled.
			for (int rowIndex = rows.size() - 1; rowIndex >= 0; rowIndex--) {
				XWPFTableRow row = rows.get(rowIndex);
				String rowText = getRowText(row);
				boolean flagged = false;
				for (String flagTag : flagTags) {
					// Plain substring test on the row's text, so a flag also matches inside a
					// longer tag.
					if (rowText.contains(flagTag)) {
						flagged = true;
						break;
					}
				}
				if (!flagged) {
					continue;
				}
				if (rowsCount <= 0) {
					table.removeRow(rowIndex);
					continue;
				}
				try {
					// Each copy is inserted directly below the original, giving rowsCount
					// identical rows in a block; rowsCount 3 leaves the original plus two copies.
					// A failure is printed, and copies already inserted stay.
					for (int copy = 1; copy < rowsCount; copy++) {
						CTRow ctRowCopy = (CTRow) row.getCtRow().copy();
						table.addRow(new XWPFTableRow(ctRowCopy, table), rowIndex + 1);
					}
				} catch (Exception e) {
					System.out.println("Exception DocxUtils - duplicateTableRows : " + e);
				}
			}
		}
	}

	/**
	 * Numérote les étiquettes des lignes de tableaux : dans un tableau, les lignes identiques (copies
	 * d'une même ligne) reçoivent le numéro "00", "01"... dans leur ordre, ajouté aux étiquettes
	 * terminées par '#' ("VR_CODE_#" devient "VR_CODE_#00") et à celles dont la forme numérotée est une
	 * candidate ("BD_VOL" devient "BD_VOL00"). Une étiquette qui est elle-même une candidate
	 * ("MA_HT_CAPA_#" d'un rapport de matériau) reste telle quelle.
	 */
	public static void numberRowsTags(XWPFDocument docx) {
		for (XWPFTable table : getAllTables(docx.getTables())) {
			// Counters are per table and keyed by the whole row text, so only rows with identical
			// text share a sequence; any other row starts again at 00.
			Map<String, Integer> rowCounters = new HashMap<>();
			for (XWPFTableRow row : table.getRows()) {
				String rowText = getRowText(row);
				Integer rowNumber = rowCounters.get(rowText);
				rowNumber = (rowNumber == null) ? 0 : rowNumber + 1;
				rowCounters.put(rowText, rowNumber);
				// Two digits are padded, but a 101st identical row gets the three-digit suffix
				// "100".
				String suffix = String.format("%02d", rowNumber);
				for (XWPFTableCell cell : row.getTableCells()) {
					for (XWPFParagraph paragraph : cell.getParagraphs()) {
						numberParagraphTags(paragraph, suffix);
					}
				}
			}
		}
	}

	private static void numberParagraphTags(XWPFParagraph paragraph, String suffix) {
		List<XWPFRun> runs = paragraph.getRuns();
		// Start offset of each run inside the paragraph text, used to find the run that holds a
		// given character.
		int[] runStarts = new int[runs.size()];
		StringBuilder textBuilder = new StringBuilder();
		for (int r = 0; r < runs.size(); r++) {
			runStarts[r] = textBuilder.length();
			textBuilder.append(getRunText(runs.get(r)));
		}
		List<Integer> tagEnds = new ArrayList<>();
		Matcher matcher = TAG_TOKEN_PATTERN.matcher(textBuilder);
		while (matcher.find()) {
			String token = matcher.group();
			// Example with suffix "01": "VR_CODE_#" qualifies by its final '#', "BD_VOL" qualifies
			// only if "BD_VOL01" was registered, and a lone "#" never does. A token already
			// registered as a candidate keeps its form.
			if (!isCandidateTag(token) && ((token.length() > 1 && token.endsWith("#")) || isCandidateTag(token + suffix))) {
				tagEnds.add(matcher.end());
			}
		}
		// de la fin vers le début, pour que les positions des étiquettes précédentes restent valables
		for (int i = tagEnds.size() - 1; i >= 0; i--) {
			int tagEnd = tagEnds.get(i);
			// The suffix goes into the run holding the tag's last character, so it takes that
			// run's formatting.
			int r = getRunIndexAt(runs, runStarts, tagEnd - 1);
			String runText = getRunText(runs.get(r));
			int offset = tagEnd - runStarts[r];
			setRunText(runs.get(r), runText.substring(0, offset) + suffix + runText.substring(offset));
		}
	}

	private static boolean isCandidateTag(String tag) {
		return candidateTexts.containsKey(tag) || candidateImages.containsKey(tag) || candidateHyperlinks.containsKey(tag);
	}

	// ---------------------------------------------------------------------------------------------
	// Remplacements
	// ---------------------------------------------------------------------------------------------

	/**
	 * Étiquettes du document à remplacer : chaque remplacement ne prend déjà que les étiquettes
	 * candidates présentes dans son paragraphe, il n'y a rien à retenir au préalable.
	 */
	public static void computeUsedTags(XWPFDocument docx) {
	}

	public static void replaceTagsByTextInParagraphs(XWPFDocument docx) {
		for (XWPFParagraph paragraph : docx.getParagraphs()) {
			replaceTextTags(paragraph);
		}
	}

	public static void replaceTagsByTextsInTables(XWPFDocument docx) {
		for (XWPFParagraph paragraph : getTablesParagraphs(docx.getTables())) {
			replaceTextTags(paragraph);
		}
	}

	public static void replaceTagsByHyperLinkInTables(XWPFDocument docx) {
		for (XWPFParagraph paragraph : getTablesParagraphs(docx.getTables())) {
			// The tag is erased first. Links are then appended at the end of the paragraph, not
			// where the tag stood, with a line break between consecutive links.
			for (String tag : getParagraphCandidateTags(paragraph, candidateHyperlinks.keySet())) {
				if (replaceTag(paragraph, tag, "")) {
					boolean first = true;
					for (Pair<String, String> link : candidateHyperlinks.get(tag)) {
						if (!first) {
							paragraph.createRun().addBreak();
						}
						appendHyperlink(paragraph, link.getKey(), link.getValue());
						first = false;
					}
				}
			}
		}
	}

	public static void replaceTagsByImagesInTables(XWPFDocument docx) {
		for (XWPFParagraph paragraph : getTablesParagraphs(docx.getTables())) {
			for (String tag : getParagraphCandidateTags(paragraph, candidateImages.keySet())) {
				// The image is appended once per tag at the end of the paragraph, even when the
				// tag occurred several times.
				if (replaceTag(paragraph, tag, "")) {
					appendImage(paragraph, candidateImages.get(tag));
				}
			}
		}
	}

	private static void replaceTextTags(XWPFParagraph paragraph) {
		for (String tag : getParagraphCandidateTags(paragraph, candidateTexts.keySet())) {
			replaceTag(paragraph, tag, candidateTexts.get(tag));
		}
	}

	/**
	 * Étiquettes candidates présentes dans le paragraphe.
	 */
	private static Set<String> getParagraphCandidateTags(XWPFParagraph paragraph, Set<String> candidateTags) {
		// LinkedHashSet drops repeated tags and keeps the order of first appearance.
		Set<String> tags = new LinkedHashSet<>();
		Matcher matcher = TAG_TOKEN_PATTERN.matcher(getParagraphText(paragraph));
		while (matcher.find()) {
			String token = matcher.group();
			if (candidateTags.contains(token)) {
				tags.add(token);
			}
		}
		return tags;
	}

	/**
	 * Remplace chaque occurrence entière de l'étiquette dans le paragraphe, y compris à cheval sur
	 * plusieurs runs (le texte de remplacement prend la mise en forme du premier).
	 * 
	 * @return true si au moins une occurrence a été remplacée
	 */
	private static boolean replaceTag(XWPFParagraph paragraph, String tag, String value) {
		boolean replaced = false;
		int searchFrom = 0;
		while (true) {
			// Runs and offsets are rebuilt on each pass because the previous replacement changed
			// the run texts.
			List<XWPFRun> runs = paragraph.getRuns();
			int[] runStarts = new int[runs.size()];
			StringBuilder textBuilder = new StringBuilder();
			for (int r = 0; r < runs.size(); r++) {
				runStarts[r] = textBuilder.length();
				textBuilder.append(getRunText(runs.get(r)));
			}
			String text = textBuilder.toString();
			int start = findTag(text, tag, searchFrom);
			if (start < 0) {
				return replaced;
			}
			int end = start + tag.length();
			int firstRun = getRunIndexAt(runs, runStarts, start);
			int lastRun = getRunIndexAt(runs, runStarts, end - 1);
			// Example: BE_LABEL split as "x BE_", "LAB", "EL y" becomes "x " + value, "" and " y".
			// The emptied runs stay in the paragraph.
			String before = getRunText(runs.get(firstRun)).substring(0, start - runStarts[firstRun]);
			String after = getRunText(runs.get(lastRun)).substring(end - runStarts[lastRun]);
			if (firstRun == lastRun) {
				setRunText(runs.get(firstRun), before + value + after);
			} else {
				setRunText(runs.get(firstRun), before + value);
				for (int r = firstRun + 1; r < lastRun; r++) {
					setRunText(runs.get(r), "");
				}
				setRunText(runs.get(lastRun), after);
			}
			// Searching resumes after the inserted value, so a value that itself contains the tag
			// is not replaced again and cannot loop forever.
			searchFrom = start + value.length();
			replaced = true;
		}
	}

	private static int findTag(String text, String tag, int fromIndex) {
		int index = text.indexOf(tag, fromIndex);
		while (index >= 0) {
			int end = index + tag.length();
			// Example: looking for CO_GWP in "CO_GWP_A1" fails the end check because '_' is a tag
			// character, so the search moves one character on.
			boolean startOk = (index == 0) || !isTagChar(text.charAt(index - 1));
			boolean endOk = (end == text.length()) || !isTagChar(text.charAt(end));
			if (startOk && endOk) {
				return index;
			}
			index = text.indexOf(tag, index + 1);
		}
		return -1;
	}

	private static int getRunIndexAt(List<XWPFRun> runs, int[] runStarts, int charIndex) {
		// Searches backwards for the last run starting at or before the character. Empty runs
		// share their start offset with the next run, so they are skipped. Falls back to run 0.
		for (int r = runs.size() - 1; r >= 0; r--) {
			if (runStarts[r] <= charIndex && getRunText(runs.get(r)).length() > 0) {
				return r;
			}
		}
		return 0;
	}

	private static boolean isTagChar(char c) {
		// Same character set as TAG_TOKEN_PATTERN; the two must stay in step for boundary checks
		// to agree with tokenizing.
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '#';
	}

	private static void appendHyperlink(XWPFParagraph paragraph, String url, String label) {
		try {
			if (url != null && url.length() > 0) {
				// The link target is stored as an external relationship of the main document part,
				// and the hyperlink element refers to it by its id.
				String relationId = paragraph.getDocument().getPackagePart()
						.addExternalRelationship(url, XWPFRelation.HYPERLINK.getRelation()).getId();
				CTHyperlink hyperlink = paragraph.getCTP().addNewHyperlink();
				hyperlink.setId(relationId);
				CTR ctr = hyperlink.addNewR();
				CTRPr rPr = ctr.addNewRPr();
				// Colour and single underline are set directly on the new run, since no character
				// style is applied to it.
				rPr.addNewColor().setVal("0563C1");
				rPr.addNewU().setVal(STUnderline.SINGLE);
				ctr.addNewT().setStringValue(label);
				return;
			}
		} catch (Exception e) {
			System.out.println("DocxUtils - lien non valide '" + url + "' : " + e);
		}
		// Reached when the URL is empty or adding the link failed, so the label is still kept as
		// plain text.
		paragraph.createRun().setText(label);
	}

	private static void appendImage(XWPFParagraph paragraph, String imagePath) {
		try {
			File imageFile = new File(imagePath);
			// ImageIO.read returns null for a format it cannot read. The resulting exception is
			// caught and printed, and no image is added.
			BufferedImage image = ImageIO.read(imageFile);
			double width = image.getWidth();
			double height = image.getHeight();
			// Pixels are taken as points and images are only shrunk: 800 x 400 gives scale 0.25,
			// so 200 x 100 pt, while 150 x 100 keeps scale 1.
			double scale = Math.min(1, MAX_IMAGE_SIZE_PT / Math.max(width, height));
			try (FileInputStream imageStream = new FileInputStream(imageFile)) {
				paragraph.createRun().addPicture(imageStream, getPictureType(imagePath), imageFile.getName(),
						Units.toEMU(width * scale), Units.toEMU(height * scale));
			}
		} catch (Exception e) {
			System.out.println("Exception DocxUtils - image " + imagePath + " : " + e);
		}
	}

	private static int getPictureType(String imagePath) {
		String lowerCasePath = imagePath.toLowerCase();
		// The type is chosen by extension only; anything else, including no extension, is declared
		// PNG.
		if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".jpeg")) {
			return XWPFDocument.PICTURE_TYPE_JPEG;
		} else if (lowerCasePath.endsWith(".gif")) {
			return XWPFDocument.PICTURE_TYPE_GIF;
		} else if (lowerCasePath.endsWith(".bmp")) {
			return XWPFDocument.PICTURE_TYPE_BMP;
		}
		return XWPFDocument.PICTURE_TYPE_PNG;
	}

	// ---------------------------------------------------------------------------------------------
	// Recherche
	// ---------------------------------------------------------------------------------------------

	public static TextSegement searchTextIntoParagraph(XWPFParagraph paragraph, String text) {
		return paragraph.searchText(text, new PositionInParagraph());
	}

	/**
	 * @return la première occurrence du texte dans les cellules des tableaux, null s'il n'y en a pas
	 */
	public static TextSegement searchTextIntoTables(List<XWPFTable> tables, String text) {
		// Tables are scanned in getAllTables order, where each table's nested tables come right
		// after it.
		for (XWPFParagraph paragraph : getTablesParagraphs(tables)) {
			TextSegement found = searchTextIntoParagraph(paragraph, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Fichiers
	// ---------------------------------------------------------------------------------------------

	public static void writeOutput(XWPFDocument docx, String outputFilePath) throws Exception {
		// The stream is closed even if writing fails, and the exception goes to the caller.
		try (FileOutputStream fos = new FileOutputStream(outputFilePath)) {
			docx.write(fos);
		}
	}

	/**
	 * Écrit dans mergedFilePath le contenu de firstFilePath suivi, sur une nouvelle page, de celui
	 * de secondFilePath (images comprises).
	 */
	public static void merge(String firstFilePath, String secondFilePath, String mergedFilePath, String tmpDirPath) {
		try (FileInputStream firstFis = new FileInputStream(firstFilePath);
				FileInputStream secondFis = new FileInputStream(secondFilePath);
				XWPFDocument firstDocx = new XWPFDocument(firstFis);
				XWPFDocument secondDocx = new XWPFDocument(secondFis)) {

			// Maps relation ids of the second document to those created in the first. It also
			// receives hyperlink ids, so one remapping pass covers both.
			Map<String, String> pictureRelationIds = new HashMap<>();
			for (XWPFPictureData pictureData : secondDocx.getAllPictures()) {
				// Picture bytes are added to the first document, which returns the relation id
				// under which it stores them.
				String newRelationId = firstDocx.addPictureData(pictureData.getData(), pictureData.getPictureType());
				pictureRelationIds.put(secondDocx.getRelationId(pictureData), newRelationId);
			}
			for (PackageRelationship relationship : secondDocx.getPackagePart()
					.getRelationshipsByType(XWPFRelation.HYPERLINK.getRelation())) {
				String newRelationId = firstDocx.getPackagePart().addExternalRelationship(
						relationship.getTargetURI().toString(), XWPFRelation.HYPERLINK.getRelation()).getId();
				pictureRelationIds.put(relationship.getId(), newRelationId);
			}

			// The page break sits in its own paragraph appended after the first document's
			// content. Only paragraphs and tables of the second document are copied after it.
			firstDocx.createParagraph().createRun().addBreak(BreakType.PAGE);
			for (IBodyElement bodyElement : secondDocx.getBodyElements()) {
				if (bodyElement instanceof XWPFParagraph) {
					XWPFParagraph paragraph = firstDocx.createParagraph();
					// Body XML is copied as is, so any relation id it carries still names the
					// second document and must be rewritten.
					paragraph.getCTP().set(((XWPFParagraph) bodyElement).getCTP().copy());
					remapRelationIds(paragraph.getCTP(), pictureRelationIds);
				} else if (bodyElement instanceof XWPFTable) {
					XWPFTable table = firstDocx.createTable();
					table.getCTTbl().set(((XWPFTable) bodyElement).getCTTbl().copy());
					remapRelationIds(table.getCTTbl(), pictureRelationIds);
				}
			}
			writeOutput(firstDocx, mergedFilePath);
		} catch (Exception e) {
			System.out.println("Exception DocxUtils - merge : " + e);
			e.printStackTrace();
		}
	}

	private static void remapRelationIds(XmlObject xmlObject, Map<String, String> relationIds) {
		XmlCursor cursor = xmlObject.newCursor();
		try {
			while (cursor.hasNextToken()) {
				XmlCursor.TokenType tokenType = cursor.toNextToken();
				if (tokenType.isAttr()) {
					QName name = cursor.getName();
					// Only attributes in the relationships namespace whose value is a known old id
					// are rewritten; all others are left unchanged.
					if (RELATIONSHIPS_NS.equals(name.getNamespaceURI()) && relationIds.containsKey(cursor.getTextValue())) {
						cursor.setTextValue(relationIds.get(cursor.getTextValue()));
					}
				}
			}
		} finally {
			// The cursor is released even if walking the XML fails.
			cursor.dispose();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Parcours
	// ---------------------------------------------------------------------------------------------

	/**
	 * Les tableaux donnés et les tableaux imbriqués dans leurs cellules.
	 */
	private static List<XWPFTable> getAllTables(List<XWPFTable> tables) {
		List<XWPFTable> allTables = new ArrayList<>();
		for (XWPFTable table : tables) {
			// Depth-first: each table is followed by the tables nested in its cells, at any depth.
			allTables.add(table);
			for (XWPFTableRow row : table.getRows()) {
				for (XWPFTableCell cell : row.getTableCells()) {
					allTables.addAll(getAllTables(cell.getTables()));
				}
			}
		}
		return allTables;
	}

	private static List<XWPFParagraph> getTablesParagraphs(List<XWPFTable> tables) {
		List<XWPFParagraph> paragraphs = new ArrayList<>();
		for (XWPFTable table : getAllTables(tables)) {
			for (XWPFTableRow row : table.getRows()) {
				for (XWPFTableCell cell : row.getTableCells()) {
					paragraphs.addAll(cell.getParagraphs());
				}
			}
		}
		return paragraphs;
	}

	private static List<XWPFParagraph> getAllParagraphs(XWPFDocument docx) {
		List<XWPFParagraph> paragraphs = new ArrayList<>(docx.getParagraphs());
		paragraphs.addAll(getTablesParagraphs(docx.getTables()));
		return paragraphs;
	}

	private static String getRowText(XWPFTableRow row) {
		StringBuilder rowText = new StringBuilder();
		for (XWPFTableCell cell : row.getTableCells()) {
			for (XWPFParagraph paragraph : cell.getParagraphs()) {
				// Paragraphs are separated by a newline, so text from two paragraphs cannot join
				// into a false tag or make two different rows look alike.
				rowText.append(getParagraphText(paragraph)).append('\n');
			}
		}
		return rowText.toString();
	}

	private static String getParagraphText(XWPFParagraph paragraph) {
		StringBuilder text = new StringBuilder();
		for (XWPFRun run : paragraph.getRuns()) {
			text.append(getRunText(run));
		}
		return text.toString();
	}

	/**
	 * Texte d'un run : ses éléments de texte (w:t) mis bout à bout.
	 */
	private static String getRunText(XWPFRun run) {
		StringBuilder text = new StringBuilder();
		CTR ctr = run.getCTR();
		// Only w:t elements count, and tabs, breaks and other run content add nothing, so offsets
		// match what setRunText writes.
		for (int i = 0; i < ctr.sizeOfTArray(); i++) {
			String value = ctr.getTArray(i).getStringValue();
			if (value != null) {
				text.append(value);
			}
		}
		return text.toString();
	}

	private static void setRunText(XWPFRun run, String text) {
		CTR ctr = run.getCTR();
		// All w:t elements are removed first, so that after run.setText the run holds exactly the
		// given text in a single w:t.
		while (ctr.sizeOfTArray() > 0) {
			ctr.removeT(0);
		}
		run.setText(text);
	}
}
