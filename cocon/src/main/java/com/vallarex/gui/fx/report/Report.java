/*
 * Fills a Word (.docx) template with project data: text tags are replaced by names and labels, and
 * image tags by PNG files found in a report directory whose names carry a tag, a report number and
 * an object's global id. initialise builds the default tag patterns, loads the template, makes
 * sure the report directory exists, scans its images, records which tags the template uses and
 * groups the images into per-family TagAndImage lists for the UI. The per-class report numbering,
 * the tag-to-text map, the file-name-to-path map and the report directory are static, so every
 * instance and the static helpers share them. replaceAll then rewrites the loaded document and
 * writeOutput saves it, while generateImagesAutomatically walks the project tree and opens the
 * views for template tags that still lack an image.
 */
package com.vallarex.gui.fx.report;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.fx.bioresources.BioResourcesPaneController;
import com.vallarex.gui.fx.lower.LowerPaneController;
import com.vallarex.gui.fx.project.ProjectPaneController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Pair;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.PositionInParagraph;
import org.apache.poi.xwpf.usermodel.TextSegement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class Report 
{
	/**
	 * Length of the global id that ends each report image file name; the file-name parsers below
	 * count back this many characters from the end, or from the extension.
	 */
	static final int UUID_LENGTH = 22;
	
	/**
	 * Length of an extension with its dot, as in .png; getUuidFromImagePath and
	 * getRichIdFromImagePath strip exactly this many characters, so a longer extension would shift
	 * their results.
	 */
	static final int FILE_EXT_LENGTH = 4;
	
	
	
	/**
	 * Image tag patterns built by fillDefaultImagesTagsList, each with a # where a report number
	 * goes; fillDefaultImagesTagsList appends to this list on each initialise call.
	 */
	List<String> defaultsTags = new ArrayList<>(); 

	/**
	 * Text tags of candidatesTagsToText that computeUsedTags found in the template.
	 */
	Set<String> templateTextTagsSet = new HashSet<>();
	
	/**
	 * Image tags of candidatesTagsToImageMap that computeUsedTags found in the template;
	 * computeTagImagesOccurenceMap reads it to set each TagAndImage's inTemplate flag.
	 */
	Set<String> templateImageTagsSet = new HashSet<>();

	/**
	 * Concrete tags, with # replaced by an item's report number, paired with the tree item they
	 * belong to; generateImagesAutomatically adds to it and
	 * computeNotYetProducedImageTagsIntoParagraphs reads it.
	 */
	List<Pair<String,ProjectTreeItem>> potentialsTagsAndPtiPairList = new ArrayList<>();

	/**
	 * Pairs from potentialsTagsAndPtiPairList whose tag is in the template but has no image file
	 * yet; rebuilt by computeNotYetProducedImageTags.
	 */
	List<Pair<String,ProjectTreeItem>> notYetProducedImageTagsPairList;

	XWPFDocument docxTemplate;

	/**
	 * Tag to replacement text; static, so it is shared by all instances and by the static
	 * numbering helpers that add item names to it.
	 */
	static HashMap<String, String> candidatesTagsToText = new HashMap<>();
	
	/**
	 * Image tag, that is a file name without its last segment, id and extension, to the image's
	 * absolute path; when two files give the same tag, the one listed later wins.
	 */
	HashMap<String, String> candidatesTagsToImageMap = new HashMap<>();

	/**
	 * Image file name without extension to absolute path, static; the LinkedHashMap keeps the
	 * order of the directory listing.
	 */
	static HashMap<String, String> availableTagImageMap = new LinkedHashMap<>();

	/**
	 * Tag root, the part of a default tag before # with underscores removed, to the TagAndImage
	 * entries shown for that family; null until computeTagImagesOccurenceMap first runs.
	 */
	Map<String, ObservableList<TagAndImage>> tagAndImageObservableListMap;
	
	/**
	 * Static, so setting it through one instance or through the constructor changes the directory
	 * used by all of them.
	 */
	static String reportDirectoryPath=null;
	
	File templateFile = null;
	
	File reportFile = null;


	/**
	 * Drives the UI to produce missing report images. The descendants of the parent of the root
	 * item are scanned; each item that already has a report number gets a concrete tag for every
	 * default tag that starts with its report tag and an underscore, e.g. report tag WALL, number
	 * 3 and pattern WALL_#_X give WALL_3_X. The template must be loaded, since
	 * computeNotYetProducedImageTags reads it.
	 */
	public void generateImagesAutomatically(boolean overwriteExisting)
	{
		ProjectTreeItem rootProjetcTreeItem = CoconBimMainController.singleton().getRootProjectTreeItem();
		
		ProjectPaneController projectPaneController = CoconBimMainController.singleton().getProjectPaneController();
		
		List<String> ptiUuids = new ArrayList<>();
		
		if (rootProjetcTreeItem!=null)
		{
			// Without a parent nothing is done, since the walk starts from the parent item.
			if (rootProjetcTreeItem.getParent()!=null)
			{
				ProjectTreeItem rootPti = (ProjectTreeItem) rootProjetcTreeItem.getParent();
				
				List<ProjectTreeItem> ptis = rootPti.getAllDescendantItems();
				
				for (ProjectTreeItem pti:ptis)
				{
					Integer reportNumber = pti.getReportObjectNumber();
					if (reportNumber!=null)
					{
						String uuid = pti.getGlobalId();
						ptiUuids.add(uuid);
						String reportTag = pti.getReportTag();

						for (String defaultTag : defaultsTags )
						{
							// The trailing underscore keeps a report tag from matching a longer
							// family name that merely starts with it: WALLX_ does not start with
							// WALL_.
							String beginTag = reportTag+"_";
							if (defaultTag.startsWith(beginTag))
							{	
								String potentialTag = defaultTag.replace("#", ""+reportNumber);
								potentialsTagsAndPtiPairList.add(new Pair<String,ProjectTreeItem>(potentialTag, pti));
								

							}
						}
					}
				}
				
				

				// Each numbered item is selected on its own in the project pane, one call per id,
				// before the missing tags are computed.
				for (String uuid : ptiUuids)
				{
					List<String> uuids = new ArrayList<>();
					uuids.add(uuid);
					
					projectPaneController.selectFromUuids(uuids);
					
					
					
					
					
				}
				
				// Only tags that occur in the template and have no scanned image file remain here.
				notYetProducedImageTagsPairList = computeNotYetProducedImageTags();

				for (Pair<String, ProjectTreeItem> notYetProduced : notYetProducedImageTagsPairList)
				{					
					String tag = notYetProduced.getKey();
					ProjectTreeItem pti = notYetProduced.getValue();
					List<String> uuids = new ArrayList<>();
					String uuid = pti.getGlobalId();
					uuids.add(uuid);
					 System.out.println("notYetProduced:"+notYetProduced+"   uuid: "+uuid); 
					
					// The item is selected and passed to the lower pane first, then the tab
					// matching the tag kind is opened for it.
					CoconBimMainController.singleton().getProjectPaneController().selectFromUuids(uuids);
					
					LowerPaneController lowerPaneController =  CoconBimMainController.singleton().getLowerPaneController();
					lowerPaneController.projectTreeItemSelected(pti);
					
					// Tag kinds are tested in this order, so a tag containing both _INDIC_ and
					// _RES_ opens the LCA tab; a tag with none of the three markers only selects
					// the item and notifies the lower pane.
					if (tag.contains("_INDIC_"))
					{
						lowerPaneController.selectLcaTab();
					}
					else if (tag.contains("_RES_"))
					{
						lowerPaneController.selectBioResourcesTab();
						// The bio resources pane is given the item explicitly and is refreshed
						// after switching to its pie chart tab.
						BioResourcesPaneController bioResourcesPaneController = lowerPaneController.getBioResourcesPaneController();
					
						bioResourcesPaneController.setCurrentProjectTreeItem(pti);
						bioResourcesPaneController.selectPieChartTab();	
					
						bioResourcesPaneController.refreshDisplayedData();
					}
					else if (tag.contains("_RADAR_"))
					{
						lowerPaneController.selectLcaTab();
					}
				
				}
				
				
			}
		}
		
	}

	/**
	 * A template path or directory that is null or does not exist is ignored: templateFile stays
	 * null and the shared directory keeps its previous value. initialise runs in both cases.
	 */
	public Report(String templateFilePath, String reportDirectoryPath) 
	{	
		boolean istemplateFileOk = (templateFilePath != null) && (new File(templateFilePath).exists());

		if (istemplateFileOk)
		{
			templateFile = new File(templateFilePath);
		}
		
		boolean isReportDirectoryOk = (reportDirectoryPath != null) && (new File(reportDirectoryPath).exists());
		
		if (isReportDirectoryOk)
		{	
			Report.reportDirectoryPath = reportDirectoryPath;
		}
				
		initialise();
		
		
	}

	/**
	 * Re-runs initialise even when the path is invalid, in which case the previously set
	 * templateFile, if any, is loaded again.
	 */
	public void openTemplateFile(String templateFilePath) 
	{		
		boolean istemplateFileOk = (templateFilePath != null) && (new File(templateFilePath).exists());

		if (istemplateFileOk)
		{
			templateFile = new File(templateFilePath);
		}
						
		initialise();
		
		
	}
	
	/**
	 * Simplified class name (see simplifyNameForReports) to a map from object global id to that
	 * object's report number; numbers assigned by getOrSetObjectReportingNumbering start at 1,
	 * numbers read from file names are taken as they are, or 0 when not an integer.
	 */
	private static HashMap<String, HashMap<String,Integer>> objectsReportingNumberingMap = new LinkedHashMap<>();

	/**
	 * Debug dump of the numbering map to standard output, one block per class.
	 */
	public void printObjectsReportingNumberingMap()
	{
		for (Entry<String, HashMap<String, Integer>> mapNumbering : objectsReportingNumberingMap.entrySet())
		{
			String simpleClassName = mapNumbering.getKey();
			
			HashMap<String, Integer> uuidNumberingMap = mapNumbering.getValue();
			
			System.out.println("----------- simpleClassName: "+simpleClassName+"-------------------");
			
			for (Entry<String, Integer> uuidNumbering : uuidNumberingMap.entrySet())
			{
				String uuid = uuidNumbering.getKey();
				Integer number = uuidNumbering.getValue();
				
				System.out.println("uuid:"+uuid+"  n\u00b0:"+number);
				
			}
			System.out.println("-------------------------------------------------------");
		}
		
		return;
	}
	
	/**
	 * Swaps the report numbers written in the image file names of two objects: files of uuid_2 get
	 * number_1 and files of uuid_1 get number_2. Each file's id is read from the end of its path.
	 * b1 and b2 keep the result of the last rename done for each id, so true means both ids had
	 * files and those last renames succeeded.
	 */
	public boolean interchangeImageFiles(String uuid_1, int number_1, String uuid_2, int number_2)
	{
		boolean b1 = false;
		boolean b2 = false;
		for (Map.Entry<String, String> entry: availableTagImageMap.entrySet())
		{
			String imageFilePath = entry.getValue();
			
			String imagePathUuid = getUuidFromImagePath(imageFilePath);
			if (uuid_2.equals(imagePathUuid))
			{
				// The argument order puts number_1 into the new names of uuid_2's files, since
				// renumerateImageFile writes its third argument into the name.
				b2 = renumerateImageFile(imageFilePath, number_2, number_1);
			}
			else if (uuid_1.equals(imagePathUuid))
			{
				b1 = renumerateImageFile(imageFilePath, number_1, number_2);
			}
		}
		
		if (b1 && b2)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Renames a file whose name starts with family_number_ to family_<number_2>_ followed by the
	 * unchanged rest; e.g. WALL_3_VAR_A_x.png with number_2 7 becomes WALL_7_VAR_A_x.png. Returns
	 * false for a name with fewer than three underscore-separated parts, on a failed rename or on
	 * any exception.
	 */
	private boolean renumerateImageFile(String imageFilePath, int number_1, int number_2)
	{
		try 
		{
			File imageFile = new File(imageFilePath);
			String fileName = imageFile.getName();
			
			String[] splits = fileName.split("_");
			if (splits.length < 3) return false;
			
			String familyTag = splits[0];
			String reportNumber = splits[1];
			
			// Index of the underscore after the family tag; tracing WALL_3_...: begin 4, end 5,
			// and end plus 2 is index 7, the first character after the number's trailing
			// underscore.
			int reportNumberBeginIndex = familyTag.length();
			int reportNumberEndIndex = reportNumberBeginIndex + reportNumber.length();
			
			String beginNewFileName = fileName.substring(0, reportNumberBeginIndex);
			String endNewFileName = fileName.substring(reportNumberEndIndex+2, fileName.length());
			String newFileName = beginNewFileName +"_"+number_2+"_"+endNewFileName;
			// The renamed file stays in the same directory as the old one.
			String newFilePath = imageFile.getParent()+"/"+newFileName;
			
			File newfile = new File(newFilePath);
			
			
			
			if (imageFile.renameTo(newfile))
			{
				System.out.println("Rename succesful - imageFilePath:"+imageFilePath+" ==>> newFilePath:"+newFilePath);
				return true;
			}
			else
			{
				System.out.println("Rename failed - imageFilePath:"+imageFilePath+" ==>> newFilePath:"+newFilePath);
				return false;
			}
		}
		 catch (Exception e)
			{
				System.out.println("Exception - Report - renumerateImageFile");
				e.printStackTrace();
				return false;
			}
	}
	
	
	/**
	 * Deletes each scanned image file whose trailing id equals uuid, then drops from every class
	 * map each key that contains uuid. Returns false only when an exception is thrown.
	 */
	public static boolean deleteAllReportImagesOfAnUuid(String uuid)
	{
				
		try {
			
			for (Map.Entry<String, String> entry: availableTagImageMap.entrySet())
			{
				String imageFilePath = entry.getValue();
				
				String imagePathUuid = getUuidFromImagePath(imageFilePath);
				if (uuid.equals(imagePathUuid))
				{
					if (new File(imageFilePath).exists())
					{
						new File(imageFilePath).delete();
					}
				}
			}
			
			for (Entry<String, HashMap<String, Integer>> mapNumbering : objectsReportingNumberingMap.entrySet())
			{
				
				// Keys are collected first and removed after the loop, because removing while
				// iterating the entry set would throw ConcurrentModificationException.
				List<String> richIdToDeleteList = new ArrayList<>();
				
				HashMap<String, Integer> uuidNumberingMap = mapNumbering.getValue();
				
				for (Entry<String, Integer> entry : uuidNumberingMap.entrySet())
				{
						String key = entry.getKey();
						
						// A substring match, so a key that contains the id inside a longer string
						// is removed as well.
						if (key.contains(uuid))
						{
							richIdToDeleteList.add(key);
						}
				}
				
				
				for (String toDeleteRichId : richIdToDeleteList)
				{
					uuidNumberingMap.remove(toDeleteRichId);
				}
				
			}
			
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
		
	}
	
	

	// The uuid sits right before the file extension at the end of the path
	public static String getUuidFromImagePath(String imagePath) 
	{
		// E.g. a path of length 60 gives begin 34 and end 56, the 22 characters before a
		// four-character extension; paths of 26 characters or fewer give null.
		String uuid = null;
		
		if ((imagePath!=null) && (imagePath.length() > UUID_LENGTH + FILE_EXT_LENGTH))
		{
			int beginIndex = imagePath.length() - (UUID_LENGTH + FILE_EXT_LENGTH);
			int endIndex = imagePath.length() - FILE_EXT_LENGTH;
					
			uuid = imagePath.substring(beginIndex, endIndex);
					

		}
		
		return uuid;
	}
	
	
	/**
	 * Joins the last two underscore-separated parts of the path and cuts the extension, e.g.
	 * WALL_3_X_abc.png gives X_abc. Returns null when the path has no underscore; a null path
	 * throws.
	 */
	public static String getRichIdFromImagePath(String imagePath) 
	{
		
		String[] splits = imagePath.split("_");
		
		if (splits.length >= 2)
		{	
			String tmp = splits[splits.length-2] + "_" + splits[splits.length-1];
			
			return tmp.substring(0, tmp.length()-FILE_EXT_LENGTH);
		}
		
		return null;
	}



	/**
	 * Text before the first underscore, e.g. WALL from WALL_3_X. A non-null path without an
	 * underscore makes indexOf return -1 and substring throw.
	 */
	public static String getClassSimpleNameFromImagePath(String imagePath) 
	{
		String simpleClassName = null;
		
		if (imagePath != null)
		{	
			simpleClassName = imagePath.substring(0, imagePath.indexOf('_'));
		}
		
		return simpleClassName;
	}

	/**
	 * Second underscore-separated part as text, e.g. 3 from WALL_3_X; a tag with no second part
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getReportNumberFromImageTag(String imageTag) 
	{
		String[] splits = imageTag.split("_");
		return splits[1];
	}

	/**
	 * Only tags containing _VAR_ have a variant; the letter is the first character of the fourth
	 * part, e.g. WALL_3_VAR_A_X gives A. Other tags give null.
	 */
	public static Character getVariantAcronymFromImageTag(String imageTag) 
	{
		if (imageTag.contains("_VAR_"))
		{
			String[] splits = imageTag.split("_");
			String variantAcronym = splits[3];
			return variantAcronym.charAt(0);
		}
		
		return null;
	}

	/**
	 * The weight tag is tested first, so a tag containing both resource tags reports kg; null when
	 * neither is present.
	 */
	public static String getResourcesUnitFromImageTag(String imageTag) 
	{
		if (imageTag.contains(CoconResources.getString("Report.tag.res_weight")))
		{
			return BioResourcesPaneController.ResourcesUnit.kg.name();
		}
		else if (imageTag.contains(CoconResources.getString("Report.tag.res_vol")))
		{
			return BioResourcesPaneController.ResourcesUnit.m3.name();
		}

		return null;
	}

	/**
	 * Takes report numbers from existing image names, so files already on disk keep their numbers.
	 * Each key must be a file name without extension that ends with the 22-character id; keys with
	 * fewer than three parts are skipped. The number is the second part, or 0 when it is not an
	 * integer. An id's entry is overwritten, so with several images for one id the last one wins.
	 */
	public void forceObjectReportingNumbering(HashMap<String, String> availableImages, ProjectTreeItem rootPti)
	{
		
		for (Map.Entry<String, String> entry: availableImages.entrySet())
		{
			String imageLongName = entry.getKey();
			
			String[] splits = imageLongName.split("_");
			
			if (splits.length >= 3)
			{
				Integer reportNumber = new Integer(0);
				try
				{
					reportNumber = new Integer(splits[1]);
				}
				catch (Exception e)
				{
					System.out.println("forceObjectReportingNumbering: Format incorrect por num\u00e9rotation pour rapport dans:"+imageLongName);
					System.out.println(e);
				}
				
				// The id is the last UUID_LENGTH characters of the key, which works because keys
				// here carry no extension.
				int uuidIndex  = imageLongName.length()-UUID_LENGTH;
				String uuid = imageLongName.substring(uuidIndex, imageLongName.length());
				
				// Ids with no matching item under rootPti are skipped and get no number.
				ProjectTreeItem pti = CoconBimMainController.singleton().getProjectTreeItemFrom(rootPti, uuid);
				
				if (pti!=null )
				{
					String name = pti.getReportTag();
					String simpleName = simplifyNameForReports(name);
					
					HashMap<String,Integer> mapNumbering = objectsReportingNumberingMap.get(simpleName);
					
					if (mapNumbering != null)
					{

						mapNumbering.put(uuid, reportNumber);
						pti.setReportObjectNumber(reportNumber);
						
					}
					else
					{
						mapNumbering = new LinkedHashMap<>();
						mapNumbering.put(uuid, reportNumber);
						
						objectsReportingNumberingMap.put(simpleName, mapNumbering);
						pti.setReportObjectNumber(reportNumber);
					}	
					
				}
				
			}
			
		}
	}
	
	/**
	 * Removes Ifc before upper-casing, as the match is case sensitive, then STANDARDCASE and TYPE;
	 * e.g. IfcWallStandardCase becomes WALL, and IfcWallType also becomes WALL, so both share one
	 * numbering.
	 */
	public static String simplifyNameForReports(String name)
	{
		String simpleName = name.replace("Ifc", "");
		simpleName = simpleName.toUpperCase();
		simpleName = simpleName.replace("STANDARDCASE", "");
		simpleName = simpleName.replace("TYPE", "");
		
		return simpleName;		
	}
	

	/**
	 * Returns the item's report number within its simplified class, assigning one if needed: an
	 * existing number is returned as is; otherwise the lowest unused number below the maximum,
	 * else the maximum plus one; the first item of a class gets 1. A newly assigned number also
	 * registers the item's label, or ? when it has none, as the text for tag <CLASS>_<n>_<name
	 * tag>.
	 */
	public static Integer getOrSetObjectReportingNumbering(ProjectTreeItem pti) 
	{
		Integer reportNumber = null;

		String itemName = pti.getReportTag();
		
		String itemSimpleName = simplifyNameForReports(itemName);
		
		String uuid = pti.getGlobalId();
		
		HashMap<String,Integer> mapNumbering = objectsReportingNumberingMap.get(itemSimpleName);
		
		if (mapNumbering != null)
		{
			reportNumber = mapNumbering.get(uuid);
			
			if (reportNumber != null) 
			{
				
				pti.setReportObjectNumber(reportNumber);
				
				// An existing number returns here, so its name text is not registered again.
				return reportNumber;
			}
			
			
			// E.g. numbers {1, 2, 4}: maxNum is 4, the loop tries 1 to 3 and picks 3; numbers {1,
			// 2, 3} leave no gap, so 4 is taken.
			int maxNum = 0;
			
			for (Entry<String, Integer> entry : mapNumbering.entrySet())
			{
				Integer num = entry.getValue();
				maxNum = Math.max(maxNum, num);
			}
			
			// Reuse the first free number before appending after the maximum
			for (int n = 1 ; n< maxNum ; n++)
			{
				if (!mapNumbering.containsValue(n))
				{
					reportNumber = n;
					break;
				}				
			}
			
			if (reportNumber == null)
			{
				reportNumber = maxNum+1;
			}
			
			mapNumbering.put(uuid, reportNumber);
			
			
			pti.setReportObjectNumber(reportNumber);
		}
		else
		{
			reportNumber = 1;
			mapNumbering = new LinkedHashMap<>();
			mapNumbering.put(uuid, reportNumber);
			
			objectsReportingNumberingMap.put(itemSimpleName, mapNumbering);

			
			
			pti.setReportObjectNumber(reportNumber);
		}
		
		if (pti != null)
		{
			String tag = itemSimpleName+"_"+reportNumber+"_"+CoconResources.getString("Report.tag.name");
			String label = pti.getLabel();
			if (label==null) label = "?";
			addCandidateText(tag, label);
		}

		return reportNumber;
	}

	/**
	 * Removes an item's report number. Its images are deleted first, and the entry and the item's
	 * number are cleared only when that deletion reports success. The name text tag is removed in
	 * every case.
	 */
	public static void removeObjectReportingNumbering(ProjectTreeItem pti) 
	{
		Integer reportNumber = null; 

		String itemName = pti.getReportTag();
		
		String itemSimpleName = simplifyNameForReports(itemName);
		
		String uuid = pti.getGlobalId();
		
		HashMap<String,Integer> mapNumbering = objectsReportingNumberingMap.get(itemSimpleName);
		
		if (mapNumbering != null)
		{
			reportNumber = mapNumbering.get(uuid);
			
			if (reportNumber != null) 
			{
				// deleteAllReportImagesOfAnUuid also removes matching ids from every class map, so
				// the entry may already be gone when remove runs.
				boolean allDeleted = deleteAllReportImagesOfAnUuid(uuid);
				
				if (allDeleted)
				{
				
					// The two-argument remove drops the entry only if it still maps to this
					// number.
					mapNumbering.remove(uuid, reportNumber);
						
					pti.setReportObjectNumber(null);
				}

			}

		}
		
		if (pti != null)
		{
			String tag = itemSimpleName+"_"+reportNumber+"_"+CoconResources.getString("Report.tag.name");
			String label = pti.getLabel();
			if (label==null) label = "?";
			removeCandidateText(tag);
		}

	}

	/**
	 * Returns the live map, not a copy; null until computeTagImagesOccurenceMap has run.
	 */
	public Map<String, ObservableList<TagAndImage>> getTagAndImageObservableListMap() 
	{		
		return tagAndImageObservableListMap;
	}
	
	/**
	 * Returns the static map itself, so changes made through it affect every instance.
	 */
	public HashMap<String, String> getCandidatesTagsToText()
	{
		return candidatesTagsToText;
	}

	public HashMap<String, String> getCandidatesTagsToImage()
	{
		return candidatesTagsToImageMap;
	}
	
	public Set<String> getTemplateTextTags()
	{
		return templateTextTagsSet;
	}

	public Set<String> getTemplateImageTags()
	{
		return templateImageTagsSet;
	}

	public HashMap<String, String> getAvailableImages() 
	{
		return availableTagImageMap;
	}
	
	/**
	 * Writes the static directory, shared with every instance and with getOrcreateReportDir.
	 */
	public void setReportDirectoryPath(String reportImagesDirectoryPath)
	{
		reportDirectoryPath = reportImagesDirectoryPath;
	}
	
	public void setTemplateFile(File templateFile)
	{
		this.templateFile = templateFile;
	}
	
	public void setReportFile(File reportFile)
	{
		this.reportFile = reportFile;
	}


	/**
	 * Replaces any loaded template with a new empty document, which fillWithAllAvailableImages can
	 * then fill.
	 */
	public void createEmptyTemplate()
	{
		XWPFDocument document = new XWPFDocument();
		
		docxTemplate = document;
	}


	/**
	 * Appends one paragraph holding, for each scanned image tag, an 18-point run with the tag text
	 * followed by the picture at the image's own width. docxTemplate must not be null.
	 */
	public void fillWithAllAvailableImages()
	{
		XWPFParagraph tmpParagraph = docxTemplate.createParagraph();

		for (Map.Entry<String, String> entry: candidatesTagsToImageMap.entrySet())
		{
			String imageTag = entry.getKey();
			String imagePath = entry.getValue();
			
			
			XWPFRun tmpRun = tmpParagraph.createRun();
			tmpRun.setFontSize(18);
			tmpRun.setText(imageTag);
			addPictureIntoRun(imagePath, tmpRun);
		}

	}


	public void setDocXAsTemplate(XWPFDocument docx)
	{
		docxTemplate = docx;
	}
	
	/**
	 * Report family names built by fillDefaultTagsList during initialise.
	 */
	public Set<String> getIfcClassSetName()
	{
		return simpleNameSet;
	}

	/**
	 * Collects the family tag of every TagAndImage in every list, whatever its inTemplate flag;
	 * computeTagImagesOccurenceMap must have run first.
	 */
	public Set<String> getTemplateUsedIfcClassNamesSet() 
	{
		Set<String> templateUsedIfcClassNamesSet = new HashSet<>();
		
		for (Entry<String, ObservableList<TagAndImage>> entry : tagAndImageObservableListMap.entrySet()) 
		{
			ObservableList<TagAndImage> tagAndImageObservableList = entry.getValue();
			
			for (TagAndImage ti : tagAndImageObservableList)
			{
				templateUsedIfcClassNamesSet.add(ti.getfamilyTag().getValue());
			}
		}
		
		return templateUsedIfcClassNamesSet;
	}
	
	/**
	 * Rebuilds the tag lists from all open models, then loads the template when one is set. Images
	 * are scanned only when both a template and a report directory exist, and the order matters:
	 * the image scan fills candidatesTagsToImageMap, which computeUsedTags searches for, and the
	 * resulting templateImageTagsSet sets the inTemplate flags in computeTagImagesOccurenceMap.
	 */
	public void initialise()
	{		
		ObservableList<CoconModel> coconModels =  CoconBimMainController.getOpenedCoconModels();

		List<Character> variantsLetters = new ArrayList<>();

		// Letters are collected from every opened model without removing repeats.
		for (CoconModel coconModel : coconModels)
		{
			for(Character variantLetter : coconModel.getVariantLetters())
			{
				variantsLetters.add(variantLetter);	
			}
		}
		
					
		List<String> indicatorAcronyms = new ArrayList<>();
		
		for (LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics())
		{
			indicatorAcronyms.add(indicator.getAcronymm());
		}
		
		fillDefaultTagsList(coconModels, variantsLetters, indicatorAcronyms);


		
		// Without a template file, docxTemplate keeps its earlier value and nothing is scanned.
		if (templateFile!=null)
		{
			try
			{
				// If reading fails, the error is shown and the report stops without a template.
				FileInputStream fis = new FileInputStream(templateFile.getAbsolutePath());
				docxTemplate = new XWPFDocument(fis);
				fis.close();
				
			}
			catch (Exception e) 
			{
				System.out.println("Exception Report - Initialise");
				e.printStackTrace();
				docxTemplate = null;
				CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, templateFile.getName() + " : " + e.getMessage()), null);
				return;
			}
	
	


			if (reportDirectoryPath!=null)
			{
				// Creates the directory when the stored path no longer exists, which may change
				// reportDirectoryPath before the scan.
				getOrcreateReportDir(CoconBimMainController.singleton().getActiveCoconModel());

				computeAvailableImagesList();

				computeUsedTags();

				computeTagImagesOccurenceMap();
			}
		}	
		
		
		
		
		
		
		
	}

	/**
	 * Matches each scanned image to the default tag patterns and groups the results by tag root.
	 * It creates and shows a progress window, so it must run on the JavaFX application thread,
	 * where Stage objects have to be created. A pattern without # matches nothing; for a pattern
	 * split at # into a begin and an end, an image matches when its name contains both parts
	 * anywhere.
	 */
	public void computeTagImagesOccurenceMap()
	{
		System.out.println("lancement computeTagImagesOccurenceMap");
		
		tagAndImageObservableListMap = new HashMap<String, ObservableList<TagAndImage>>();
		HashMap<String, Integer> tagImagesOccurenceMap = new LinkedHashMap<>();

		
		tagAndImageObservableListMap.clear();
		
		   Stage stage = new Stage(StageStyle.UTILITY);
		   ProgressBar progressbar = new ProgressBar(0.0);
		   progressbar.setMinHeight(30);
		   progressbar.setMinWidth(150);

		   Scene scene = new Scene(progressbar);
		   String rootStyles = CoconBimMainController.singleton().getRootGeneralStyles();
		   if (rootStyles != null)
		        scene.getRoot().setStyle(rootStyles);
		   stage.setScene(scene);
		   

		  
		    stage.setTitle(CoconResources.getString("Report.imageResearch.title"));
		    
		   stage.show();
		   
		   System.out.println("defaultsTags.size:"+defaultsTags.size());
		   
		   int n = 0;
		   
		   for (String defaultTag : defaultsTags )
		   {
				   n++;
				   double pc = (double)n/(double)defaultsTags.size();
				   progressbar.setProgress(pc);
				   
				   // E.g. WALL_#_X splits into WALL_ and _X.
				   int i = defaultTag.indexOf("#");
				   
				   
				   if (i>=0)
				   {
					   String tagBegin = defaultTag.substring(0,i);
					   String tagEnd = defaultTag.substring(i+1,defaultTag.length());
					   
					   
					   for (Map.Entry<String, String> entry: availableTagImageMap.entrySet())
					   {
						   String imageLongName = entry.getKey();					   
						   
						   Integer reportNumber = new Integer(0);
						   String[] splits = imageLongName.split("_");
						   if (splits.length >= 3)
						   {
							   // Here the second part must be an integer, or the Integer
							   // constructor throws NumberFormatException.
							   reportNumber = new Integer(splits[1]);
						   }
							   
						   
						   int uuidIndex  = imageLongName.length()-UUID_LENGTH;
						   
						   // Drops the id and the underscore before it, then the segment before
						   // that: WALL_3_VAR_A_X_<id> gives the image name WALL_3_VAR_A, the same
						   // form as the keys of candidatesTagsToImageMap.
						   String tmp = imageLongName.substring(0,uuidIndex-1);
						   
						   int identifierIndex = tmp.lastIndexOf('_')+1;
						   
						   String imageName = imageLongName.substring(0,identifierIndex-1);
						   
						   String uuid = imageLongName.substring(uuidIndex, imageLongName.length());

						   
							
						   String imagePath = entry.getValue();
						   if (imageName.contains(tagBegin) && imageName.contains(tagEnd))
						   {
							   
							   
							   
							   
							   // Occurrences are counted per pattern in a map local to this
							   // method.
							   Integer count = tagImagesOccurenceMap.get(defaultTag);
							   if (count == null )
							   {
								   tagImagesOccurenceMap.put(defaultTag, 1);
							   }
							   else
							   {
								   count++;
								   tagImagesOccurenceMap.put(defaultTag, count);
							   }
							   
							   boolean inTemplate = templateImageTagsSet.contains(imageName);
							   // Tag root: WALL_ becomes WALL; it keys the list that the entry
							   // joins.
							   String tagRoot = tagBegin.replace("_", "");
							   TagAndImage tagAndImage = new TagAndImage(reportNumber, defaultTag, tagRoot,imageName, imagePath, uuid, inTemplate);
							   
							   
							   


							   ObservableList<TagAndImage> tagAndImageObservableList = tagAndImageObservableListMap.get(tagRoot);
							   if (tagAndImageObservableList != null)
							   {
								   // A list keeps at most one entry per default pattern, from the
								   // first matching image; later images for the same pattern are
								   // not added.
								   boolean toAdd = true;
								   for (TagAndImage tai : tagAndImageObservableList)
								   {
									   if (tai.getTag().getValue().equals(defaultTag)) toAdd=false;
								   }
								   if (toAdd) tagAndImageObservableList.add(tagAndImage);
							   }
							   else
							   {
								   tagAndImageObservableList = FXCollections.observableArrayList();
								   tagAndImageObservableList.add(tagAndImage);
							   }
							   // Putting the list back on every match also stores a newly created
							   // list.
							   tagAndImageObservableListMap.put(tagRoot, tagAndImageObservableList);
							      
						   }
					   }
					   
				   }   
		   }
		   

		   
		   
		   // The window closes once all patterns are processed.
		   stage.close();
		
	}

	/**
	 * Rescans the report directory: both image maps are cleared, then each PNG file whose name is
	 * longer than the id gets two entries, full name to path and image tag to path.
	 * reportDirectoryPath must name an existing directory, since listFiles returns null otherwise.
	 * Numbers found in the names are then forced onto the matching tree items.
	 */
	public void computeAvailableImagesList()
	{
		availableTagImageMap.clear();
		candidatesTagsToImageMap.clear();
		
		File dir = new File(reportDirectoryPath);
		
		File[] files = dir.listFiles(new ImageFileFilter(okImageFileExtensions));
		
		for (File f : files)
		{
			
			String fileName = f.getName();
			

			if (fileName.length() > UUID_LENGTH)
			{	
				
				String fileNameWithoutExtension = fileName;
				
				// The extension is cut at the last dot; a name without a dot is kept whole.
				int dotIndex = fileNameWithoutExtension.lastIndexOf('.');
				if (dotIndex >= 0)
				{	
					fileNameWithoutExtension = fileName.substring(0, dotIndex);
				}
				
				int uuidIndex  = fileNameWithoutExtension.length()-UUID_LENGTH;
				

				// Requires at least one character before the id; the image tag is then derived as
				// in computeTagImagesOccurenceMap.
				if ( uuidIndex > 0)
				{
					
					String tmp = fileNameWithoutExtension.substring(0,uuidIndex-1);			
					
					
					int identifierIndex = tmp.lastIndexOf('_')+1;
					
					
					String imageTag = fileNameWithoutExtension.substring(0,identifierIndex-1);
					
					
					availableTagImageMap.put(fileNameWithoutExtension, f.getAbsolutePath());
					
					
					candidatesTagsToImageMap.put(imageTag, f.getAbsolutePath());
				}

			}
		}
		
		
		ProjectTreeItem rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
		
		if (rootPti != null)
		{
			
			forceObjectReportingNumbering(availableTagImageMap, rootPti);

		}
		
	}
	
	/**
	 * Linear search over all class maps; returns the first class that numbers this id, or null.
	 */
	public String getObjectReportingSimpleClassName(String searchUuid)
	{
		for (Entry<String, HashMap<String, Integer>> classMap : objectsReportingNumberingMap.entrySet())
		{
			HashMap<String, Integer> valueMap = classMap.getValue();
			for (Entry<String, Integer> entry: valueMap.entrySet())
			{
				String uuid = entry.getKey();

				
				if (uuid.equals(searchUuid))
				{
					return classMap.getKey();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the live map, or null for a class with no numbered object.
	 */
	public HashMap<String, Integer> getObjectReportingValuesForSimpleClassName(String ifcClassName)
	{
		return objectsReportingNumberingMap.get(ifcClassName);
	}
	
	/**
	 * Same search as getObjectReportingSimpleClassName, returning the number instead; null when
	 * the id is not numbered.
	 */
	public Integer getProjectNumberingFromIfcGloballyUniqueId(String ifcGloballyUniqueId)
	{
		for (Entry<String, HashMap<String, Integer>> classMap : objectsReportingNumberingMap.entrySet())
		{
			HashMap<String, Integer> valueMap = classMap.getValue();
			for (Entry<String, Integer> entry: valueMap.entrySet())
			{
				String uuid = entry.getKey();

				
				if (uuid.equals(ifcGloballyUniqueId))
				{
					return entry.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Largest number in the class, or null for an empty map; the class must have a map, since a
	 * missing one gives null and entrySet then throws.
	 */
	public Integer getObjectsReportingMaxValue(String ifcClassName)
	{
		HashMap<String, Integer> numberingMap = objectsReportingNumberingMap.get(ifcClassName);

		Integer maxNumber = null;

		for (Entry<String, Integer> reportNumbering : numberingMap.entrySet())
		{
			Integer number = reportNumbering.getValue();
			if (maxNumber != null) 
			{
				maxNumber = Math.max(maxNumber, number);
			}
			else
			{
				maxNumber = number;
			}
		}
		return maxNumber;
	}

	/**
	 * Id of the first object in the class with this number, or null; the class must be numbered
	 * and reportNumber must not be null.
	 */
	public String getGlobalId(String ifcClassName, Integer reportNumber)
	{
		HashMap<String, Integer> numberingMap = getObjectReportingValuesForSimpleClassName(ifcClassName);
		
		for (Entry<String, Integer> reportNumbering : numberingMap.entrySet()) 
		{
			Integer number = reportNumbering.getValue();
			if (reportNumber.equals(number))
			{	
				return reportNumbering.getKey();
			}
		}
		return null;
	}

 	/**
 	 * Static; a later call with the same tag replaces its text.
 	 */
 	public static void addCandidateText(String findText, String replaceText)
	{

 		candidatesTagsToText.put(findText,replaceText);
		
		
	}

	public static void removeCandidateText(String findText)
	{

 		candidatesTagsToText.remove(findText);
		
		
	}

 	/**
 	 * Body paragraphs only, with a zero width, so each picture keeps the width derived from the
 	 * image itself.
 	 */
 	public long replaceTagsByImagesInParagraphs() 
 	{
 		return replaceTagsByImagesInParagraphs(docxTemplate.getParagraphs(), new BigInteger("0"));

 	}
 	  	
 	/**
 	 * Rebuilds both template tag sets from the body paragraphs and from the paragraphs of each
 	 * cell of the body tables. candidatesTagsToImageMap must already be filled, and docxTemplate
 	 * must not be null.
 	 */
 	public void computeUsedTags()
 	{
		templateTextTagsSet.clear();
		templateImageTagsSet.clear();
		
 		computeUsedTagsIntoParagraphs(docxTemplate.getParagraphs());

 		
 		
		
		List<XWPFTable> tables = docxTemplate.getTables();
		
		Iterator<XWPFTable> tableIterator = tables.iterator();

		while (tableIterator.hasNext()) 
		{
			XWPFTable xwpfTable = tableIterator.next();
			
			List<XWPFTableRow> tableRows = xwpfTable.getRows();
			
			Iterator<XWPFTableRow> rowIterator = tableRows.iterator();
			
			while (rowIterator.hasNext()) 
			{
				XWPFTableRow xwpfTableRow = rowIterator.next();
				
				List<XWPFTableCell> tableCells = xwpfTableRow.getTableCells();
				Iterator<XWPFTableCell> cellIterator = tableCells.iterator();
				while(cellIterator.hasNext()) 
				{
					XWPFTableCell xwpfTableCell = cellIterator.next();

					List<XWPFParagraph> xwpfParagraphs = xwpfTableCell.getParagraphs();
					computeUsedTagsIntoParagraphs(xwpfParagraphs);
				}
			}
		}
 		
 	}

	/**
	 * For each paragraph, records every text tag and image tag that searchText finds; searchText
	 * matches text even when it is split across runs.
	 */
	private void computeUsedTagsIntoParagraphs(List<XWPFParagraph> xwpfParagraphs) 
	{
		
		Iterator<XWPFParagraph> paragraphIterator = xwpfParagraphs.iterator();
		
		while (paragraphIterator.hasNext()) 
		{ 
			XWPFParagraph paragraph = paragraphIterator.next();
						
			for (Map.Entry<String, String> replPair : candidatesTagsToText.entrySet()) 
			{
				String find = replPair.getKey();
				

				
 				
 				TextSegement found = paragraph.searchText(find, new PositionInParagraph());
							

			    if (found != null)
			    {
			    	templateTextTagsSet.add(find);
			    }
			}
			
			for (Map.Entry<String, String> replPair : candidatesTagsToImageMap.entrySet()) 
			{
				String find = replPair.getKey();
				

				
 				
 				TextSegement found = paragraph.searchText(find, new PositionInParagraph());
							

			    if (found != null)
			    {
			    	templateImageTagsSet.add(find);
			    }
			}
		}
		return;
	}
	
	/**
	 * Rebuilds the list by the same walk over body paragraphs and table cells as computeUsedTags;
	 * the template must be loaded.
	 */
	public List<Pair<String,ProjectTreeItem>> computeNotYetProducedImageTags()
	{
		notYetProducedImageTagsPairList = new ArrayList<>();
		
 		computeNotYetProducedImageTagsIntoParagraphs(docxTemplate.getParagraphs(), notYetProducedImageTagsPairList);
 		
		
		List<XWPFTable> tables = docxTemplate.getTables();
		
		Iterator<XWPFTable> tableIterator = tables.iterator();

		while (tableIterator.hasNext()) 
		{
			XWPFTable xwpfTable = tableIterator.next();
			
			List<XWPFTableRow> tableRows = xwpfTable.getRows();
			
			Iterator<XWPFTableRow> rowIterator = tableRows.iterator();
			
			while (rowIterator.hasNext()) 
			{
				XWPFTableRow xwpfTableRow = rowIterator.next();
				
				List<XWPFTableCell> tableCells = xwpfTableRow.getTableCells();
				Iterator<XWPFTableCell> cellIterator = tableCells.iterator();
				while(cellIterator.hasNext()) 
				{
					XWPFTableCell xwpfTableCell = cellIterator.next();
			
					List<XWPFParagraph> xwpfParagraphs = xwpfTableCell.getParagraphs();
					computeNotYetProducedImageTagsIntoParagraphs(xwpfParagraphs, notYetProducedImageTagsPairList);
				}
			}
		}

		return notYetProducedImageTagsPairList;		
	}

	
	
	/**
	 * Adds a candidate once for each paragraph in which its tag occurs, so a tag used in several
	 * paragraphs is added several times.
	 */
	private void computeNotYetProducedImageTagsIntoParagraphs(List<XWPFParagraph> xwpfParagraphs, List<Pair<String,ProjectTreeItem>> notYetProducedImageTags) 
	{
		
		Iterator<XWPFParagraph> paragraphIterator = xwpfParagraphs.iterator();
		
		while (paragraphIterator.hasNext()) 
		{ 
			XWPFParagraph paragraph = paragraphIterator.next();
						
			
			
			for (Pair<String,ProjectTreeItem> candidate : potentialsTagsAndPtiPairList) 
			{
							
				String tagToFind = candidate.getKey();
				

				// Only tags without an existing image file are reported
				if (!candidatesTagsToImageMap.containsKey(tagToFind))
				{
	 				TextSegement found = paragraph.searchText(tagToFind, new PositionInParagraph());
				
					
	
					if (found !=null)
				    {
	
				    	notYetProducedImageTags.add(candidate);
	
				    }
				}
				
			}
		}
		return;
	}
	
	

	
	/**
	 * Text tags are replaced before image tags, each first in body paragraphs and then in table
	 * cells.
	 */
	public void replaceAll() 
	{
		ProgressBar progressBar = new ProgressBar(0);

		replaceTagsByTextInParagraphs();
		
		progressBar.setProgress(0.25);
		
		replaceTagsByTextsInTables();

		progressBar.setProgress(0.5);

		replaceTagsByImagesInParagraphs();

		progressBar.setProgress(0.75);

		
		replaceTagsByImagesInTables();
		
		progressBar.setProgress(1);
		
		

		
	}

	
	public long replaceTagsByTextInParagraphs()	
	{
		List<XWPFParagraph> xwpfParagraphs = docxTemplate.getParagraphs();

		return replaceTagsByTextInParagraphs(xwpfParagraphs);
	}

	/**
	 * Replaces text tags and returns how many paragraph and tag pairs matched. Only the first
	 * occurrence found by searchText decides which runs are rewritten; within those runs every
	 * occurrence is replaced. Run indexes stay valid because runs are only rewritten here, never
	 * added or removed.
	 */
	private long replaceTagsByTextInParagraphs(List<XWPFParagraph> xwpfParagraphs) 
	{
		long count = 0;
		Iterator<XWPFParagraph> paragraphIterator = xwpfParagraphs.iterator();
		
		while (paragraphIterator.hasNext()) 
		{

			XWPFParagraph paragraph = paragraphIterator.next();
			
			List<XWPFRun> runs = paragraph.getRuns();

			for (Map.Entry<String, String> replPair : candidatesTagsToText.entrySet()) 
			{
				String find = replPair.getKey();
				
				String repl = replPair.getValue();
 			
 				TextSegement found = paragraph.searchText(find, new PositionInParagraph());
				

			    if (found != null)
			    {
			    	count++;
			    	
			    	
				    

			        if (found.getBeginRun() == found.getEndRun()) 
			        {
			        	XWPFRun run = runs.get(found.getBeginRun());
			            
			            // The run's whole text is replaced and written back at position 0, so text
			            // around the tag in the same run is kept.
			            String runText = run.getText(run.getTextPosition());

			            String replaced = runText.replace(find, repl);
		 			    
			            run.setText(replaced,0);
			            
			            continue;
			        }

			        // The tag spans several runs: merge their text into the first run and empty the others
			        StringBuilder b = new StringBuilder();
			        for (int runPos = found.getBeginRun(); runPos <= found.getEndRun(); runPos++) 
			        {
			            XWPFRun run = runs.get(runPos);
			            b.append(run.getText(run.getTextPosition()));
			        }
			        
			        
			        // E.g. tag SITE_1_NAME split over runs SITE_ and 1_NAME, with text Main,
			        // leaves Main in the first run and an empty second run, so the result takes
			        // the first run's formatting.
			        String connectedRuns = b.toString();


			        
			        String replaced = connectedRuns.replace(find, repl);

			                 
			        
			        XWPFRun partOne = runs.get(found.getBeginRun());
			        

			        partOne.setText(replaced,0);
			        

			        for (int runPos = found.getBeginRun() + 1; runPos <= found.getEndRun(); runPos++) 
			        {
			            XWPFRun partNext = runs.get(runPos);
				        partNext.setText("",0);
			 			            
			        }
			        
			        
			        
			        
			    }
			    
			    
			}
		}
		return count;
	}
	
	/**
	 * Applies the text replacement to the paragraphs of every cell of the body tables.
	 */
	public void replaceTagsByTextsInTables() 
	{
		List<XWPFTable> tables = docxTemplate.getTables();
		
		Iterator<XWPFTable> tableIterator = tables.iterator();

		while (tableIterator.hasNext()) 
		{
			XWPFTable xwpfTable = tableIterator.next();
			
			List<XWPFTableRow> tableRows = xwpfTable.getRows();
			
			Iterator<XWPFTableRow> rowIterator = tableRows.iterator();
			
			while (rowIterator.hasNext()) 
			{
				XWPFTableRow xwpfTableRow = rowIterator.next();
				
				List<XWPFTableCell> tableCells = xwpfTableRow.getTableCells();
				Iterator<XWPFTableCell> cellIterator = tableCells.iterator();
				while(cellIterator.hasNext()) 
				{
					XWPFTableCell xwpfTableCell = cellIterator.next();
			
					List<XWPFParagraph> xwpfParagraphs = xwpfTableCell.getParagraphs();
					replaceTagsByTextInParagraphs(xwpfParagraphs);
				}
			}
		}
	}
	

	/**
	 * Replaces image tags and returns how many paragraph and tag pairs matched. The picture is
	 * added to the first run of the match and the whole text of each run involved is cleared, so
	 * other text sharing those runs is removed too. cellWidth, in twips, sizes the picture; zero
	 * means the image's own width.
	 */
	private long replaceTagsByImagesInParagraphs(List<XWPFParagraph> xwpfParagraphs, BigInteger cellWidth) 
	{
		long count = 0;
		Iterator<XWPFParagraph> paragraphIterator = xwpfParagraphs.iterator();
		
		while (paragraphIterator.hasNext()) 
		{
			XWPFParagraph paragraph = paragraphIterator.next();
			
			List<XWPFRun> runs = paragraph.getRuns();

			for (Map.Entry<String, String> replPair : candidatesTagsToImageMap.entrySet()) 
			{
				String find = replPair.getKey();
				String imageFilePath = replPair.getValue();
				
 			
 				TextSegement found = paragraph.searchText(find, new PositionInParagraph());
				

			    if (found != null)
			    {
			    	count++;
			    	
				    

			        if (found.getBeginRun() == found.getEndRun()) 
			        {
			        	XWPFRun run = runs.get(found.getBeginRun());
			            
			        	// The picture is added before the text is cleared; both stay in the same
			        	// run.
			        	replaceTagByImage(find, imageFilePath, run, cellWidth); 
			        	
			            run.setText("",0);
			            
			            continue;
			        }

			        StringBuilder b = new StringBuilder();
			        for (int runPos = found.getBeginRun(); runPos <= found.getEndRun(); runPos++) 
			        {
			            XWPFRun run = runs.get(runPos);
			            b.append(run.getText(run.getTextPosition()));
			        }
			        

			                 
			        
			        XWPFRun partOne = runs.get(found.getBeginRun());
			        
			        replaceTagByImage(find, imageFilePath, partOne, cellWidth); 

		        	
			        partOne.setText("",0);

			        
			        for (int runPos = found.getBeginRun() + 1; runPos <= found.getEndRun(); runPos++) 
			        {
			            XWPFRun partNext = runs.get(runPos);
				        partNext.setText("",0);
			 			            
			        }
			        
			        
			        
			    }
			    
			    
			}

		}
		
		return count;
	}
	
	/**
	 * Adds the picture at imageFilePath to run, scaled to cellWidth when it is positive. The
	 * format numbers follow Apache POI's Document.PICTURE_TYPE_* constants and are chosen from the
	 * file ending; only the jpg and jpeg endings are also accepted in upper case, and any other
	 * ending is reported on standard error and skipped.
	 */
	public void replaceTagByImage(String text, String imageFilePath, XWPFRun run, BigInteger cellWidth) 
	{

		
		int format = 0;
		boolean process = true;
	
	    if (imageFilePath.endsWith(".emf")) 
	    {
	        format = 2;
	    } 
	    else if (imageFilePath.endsWith(".wmf")) 
	    {
	        format = 3;
	    } 
	    else if (imageFilePath.endsWith(".pict")) 
	    {
	        format = 4;
	    } 
	    else if (imageFilePath.endsWith(".jpeg") || imageFilePath.endsWith(".jpg")|| imageFilePath.endsWith(".JPG")|| imageFilePath.endsWith(".JPEG")) 
	    {
	        format = 5;
	    } 
	    else if (imageFilePath.endsWith(".png")) 
	    {
	        format = 6;
	    } 
	    else if (imageFilePath.endsWith(".dib")) 
	    {
	        format = 7;
	    } 
	    else if (imageFilePath.endsWith(".gif")) 
	    {
	        format = 8;
	    } 
	    else if (imageFilePath.endsWith(".tiff")) 
	    {
	        format = 9;
	    } 
	    else if (imageFilePath.endsWith(".eps")) 
	    {
	        format = 10;
	    } 
	    else if (imageFilePath.endsWith(".bmp")) 
	    {
	        format = 11;
	    } 
	    else if (imageFilePath.endsWith(".wpg")) 
	    {
	        format = 12;
	    } 
	    else 
	    {
	        System.err.println("Unsupported picture: " + imageFilePath + ". Expected emf|wmf|pict|jpeg|png|dib|gif|tiff|eps|bmp|wpg");
	        process = false;
	    }
	    
	    if (process) 
	    {
	        try 
	        {
		    	
	        	FileInputStream inputStream = new FileInputStream(imageFilePath);
	        	Image image = new Image(inputStream);
	        	// Height to width ratio of the image, e.g. 300 / 600 = 0.5, used to keep its
	        	// proportions.
	        	double imageFactor = image.getHeight()/image.getWidth();				        	
				int dx = 0;
				
				// Cell width is given in twips (1440 per inch), picture size in EMU (914400 per inch)
				if (cellWidth.longValue() > 0)
				{
		    		// The twips are divided by 1440 before multiplying, giving whole inches only:
		    		// 2880 twips give 1828800 EMU, 2000 twips give 914400.
		    		dx = (int) ((cellWidth.longValue()/1440)*914400);
				}
				else
				{
					// Units.toEMU takes points, so the pixel width is used as points: 600 pixels
					// give 7620000 EMU.
					dx = Units.toEMU(image.getWidth());
				}
				// E.g. dx 7620000 and ratio 0.5 give dy 3810000.
				int dy = (int) (dx*imageFactor);
				
								
				
			   // The first stream has been read by the JavaFX Image, so POI reads the file through
			   // a new one.
			   FileInputStream fis = new FileInputStream(imageFilePath);
			   run.addPicture(fis, format, imageFilePath, dx, dy);
			   
			   fis.close();
			   inputStream.close();
			   
		    } catch (InvalidFormatException e) {
	            e.printStackTrace();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		
	}
	
	/**
	 * Same format selection and sizing as replaceTagByImage with a zero cell width, so the picture
	 * width comes from the image's pixel width taken as points.
	 */
	public void addPictureIntoRun(String imageFilePath, XWPFRun run) 
	{

		BigInteger cellWidth = new BigInteger("0");

		int format = 0;
		boolean process = true;
	
	    if (imageFilePath.endsWith(".emf")) 
	    {
	        format = 2;
	    } 
	    else if (imageFilePath.endsWith(".wmf")) 
	    {
	        format = 3;
	    } 
	    else if (imageFilePath.endsWith(".pict")) 
	    {
	        format = 4;
	    } 
	    else if (imageFilePath.endsWith(".jpeg") || imageFilePath.endsWith(".jpg")|| imageFilePath.endsWith(".JPG")|| imageFilePath.endsWith(".JPEG")) 
	    {
	        format = 5;
	    } 
	    else if (imageFilePath.endsWith(".png")) 
	    {
	        format = 6;
	    } 
	    else if (imageFilePath.endsWith(".dib")) 
	    {
	        format = 7;
	    } 
	    else if (imageFilePath.endsWith(".gif")) 
	    {
	        format = 8;
	    } 
	    else if (imageFilePath.endsWith(".tiff")) 
	    {
	        format = 9;
	    } 
	    else if (imageFilePath.endsWith(".eps")) 
	    {
	        format = 10;
	    } 
	    else if (imageFilePath.endsWith(".bmp")) 
	    {
	        format = 11;
	    } 
	    else if (imageFilePath.endsWith(".wpg")) 
	    {
	        format = 12;
	    } 
	    else 
	    {
	        System.err.println("Unsupported picture: " + imageFilePath + ". Expected emf|wmf|pict|jpeg|png|dib|gif|tiff|eps|bmp|wpg");
	        process = false;
	    }
	    
	    if (process) 
	    {
	        try 
	        {
		    	FileInputStream inputStream = new FileInputStream(imageFilePath);
		    	Image image = new Image(inputStream);
		    	double imageFactor = image.getHeight()/image.getWidth();	
		    	
				int dx = 0;
				
				if (cellWidth.longValue() > 0)
				{
		    		dx = (int) ((cellWidth.longValue()/1440)*914400);
				}
				else
				{
					dx = Units.toEMU(image.getWidth());
				}
				int dy = (int) (dx*imageFactor);
				
								
				
			   FileInputStream fis = new FileInputStream(imageFilePath);
			   run.addPicture(fis, format, imageFilePath, dx, dy);
			   
			   fis.close();
			   inputStream.close();
			   
		    } catch (InvalidFormatException e) {
	            e.printStackTrace();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		
	}


	

	/**
	 * Saves the current document, with any replacements made, to the given path; exceptions from
	 * opening or writing reach the caller.
	 */
	public void writeOutput(String outputFilePath) throws Exception 
	{
        FileOutputStream fos = new FileOutputStream(new File(outputFilePath));
		docxTemplate.write(fos);
		fos.close();
	}

	/**
	 * Extensions handed to ImageFileFilter when computeAvailableImagesList lists the report
	 * directory.
	 */
	String[] okImageFileExtensions = new String[] { "png" };
	Set<String> simpleNameSet;
	
	/**
	 * Gathers the report family names of every filterable class in each model, plus the building,
	 * site, project and storey tags; the set removes repeats. It then builds the image tag
	 * patterns and fills the text tags, both into fields shared with the rest of the report.
	 */
	public void fillDefaultTagsList(List<CoconModel> coconModels, List<Character> variants, List<String> indicatorsAcronyms)
	{
		simpleNameSet = new HashSet<>();
		
		for (CoconModel coconModel : coconModels)
		{
			Set<String> coconModelIfcClassSet = coconModel.getFilterableClassSimpleNameSet();
			for (String coconModelIfcClass : coconModelIfcClassSet)
			{
				String simpleName = CoconResources.getReportTagForIfcClass(coconModelIfcClass);
				
				simpleNameSet.add(simpleName);
				
			}
		}
		
		simpleNameSet.add(CoconResources.getString("Report.tag.building"));
		simpleNameSet.add(CoconResources.getString("Report.tag.site"));
		simpleNameSet.add(CoconResources.getString("Report.tag.project"));
		simpleNameSet.add(CoconResources.getString("Report.tag.storey"));
		
		fillDefaultImagesTagsList(simpleNameSet, variants, indicatorsAcronyms);
		fillDefaultTextsTagsList(coconModels);
	
	}
	
	/**
	 * For each family name it adds, per indicator, one tag per variant and one combined tag with
	 * all variant letters joined, then a weight and a volume tag per variant. With 2 indicators
	 * and 3 variants that is 2 × (3 + 1) + 3 × 2 = 14 tags per family.
	 */
	private void fillDefaultImagesTagsList(Set<String> ifcClassSetName, List<Character> variants, List<String> indicatorsAcronyms) 
	{
		for (String ifcClassName : ifcClassSetName)
		{
			ifcClassName = ifcClassName.replace("Ifc", "");
			ifcClassName = ifcClassName.toUpperCase();
			// The standard-case tag is removed before the standard tag, so when one contains the
			// other the longer one is removed whole.
			ifcClassName = ifcClassName.replace(CoconResources.getString("Report.tag.standardCase"), "");
			ifcClassName = ifcClassName.replace(CoconResources.getString("Report.tag.standard"), "");
			ifcClassName = ifcClassName.replace(CoconResources.getString("Report.tag.type"), "");
			
						
			for (String indicatorAcronym : indicatorsAcronyms)
			{
				String variantsString = "";

				for (Character variant : variants)
				{
					// E.g. family WALL, variant A: WALL_#_<var>_A_<indic>_<acronym>, with the
					// bracketed parts taken from the resources.
					String indicatorSingleVariantTag = ifcClassName+"_#_"+CoconResources.getString("Report.tag.var")+"_"+variant+"_"+CoconResources.getString("Report.tag.indic")+"_"+indicatorAcronym;
					defaultsTags.add(indicatorSingleVariantTag);
					
					// variantsString restarts for each indicator and ends up holding all letters
					// in order, e.g. ABC.
					variantsString += variant;
				}
				
				String indicatorMultipleVariantTag = ifcClassName+"_#_"+CoconResources.getString("Report.tag.syn")+"_"+variantsString+"_"+CoconResources.getString("Report.tag.indic")+"_"+indicatorAcronym;
				defaultsTags.add(indicatorMultipleVariantTag);
			}
			

			for (Character variant : variants)
			{
				String weightIndicatorTag = ifcClassName+"_#_"+CoconResources.getString("Report.tag.var")+"_"+variant+"_"+CoconResources.getString("Report.tag.res_weight");
				defaultsTags.add(weightIndicatorTag);
				
				String volIndicatorTag = ifcClassName+"_#_"+CoconResources.getString("Report.tag.var")+"_"+variant+"_"+CoconResources.getString("Report.tag.res_vol");
				defaultsTags.add(volIndicatorTag);

			}
		}
		
	}

	public List<String> getDefaultsTags()
	{
		return defaultsTags;			
	}
	
	/**
	 * Adds text tags for the buildings and sites of all models. Buildings are numbered from 1
	 * across models in order, and each present attribute yields <building>_<n>_<field> with its
	 * decoded value, or ? when that value is empty. Variant tags are written inside the building
	 * loop, so with no building none are added, and with several buildings the same keys are
	 * written again.
	 */
	public void fillDefaultTextsTagsList(List<CoconModel> coconModels)
	{
		Collection<IfcBuilding> buildings = new ArrayList<>();
		
		for (CoconModel coconModel : coconModels)
		{
			buildings.addAll(coconModel.getIfcModel().getCollection(IfcBuilding.class));
		}

		int num = 0; 
		for (IfcBuilding ifcBuiding : buildings)
		{
			num++;
			
			String key = null;
			String value= null;
			
			key = CoconResources.getString("Report.tag.building")+"_"+num+"_"+CoconResources.getString("Report.tag.name");
			value = "?";
			 // The name tag is added only when the building has a name attribute; the ?
			 // placeholder is kept only for an empty decoded value.
			 if (ifcBuiding.getName() != null)
			 {
				 value = ifcBuiding.getName().getDecodedValue();
				 if (value == null || (value.length() == 0)) value = "?";
				 candidatesTagsToText.put(key, value);
			 }
			
			key = CoconResources.getString("Report.tag.building")+"_"+num+"_"+CoconResources.getString("Report.tag.long_name");
			if (ifcBuiding.getLongName() != null)
			{
				value = ifcBuiding.getLongName().getDecodedValue(); 
				 if (value == null || (value.length() == 0)) value = "?";
				candidatesTagsToText.put(key, value);
			}
			
			// Address fields are read only when the building has an address.
			if (ifcBuiding.getBuildingAddress() != null)
			{
				key = CoconResources.getString("Report.tag.building")+"_"+num+"_"+CoconResources.getString("Report.tag.country");
				if (ifcBuiding.getBuildingAddress().getCountry() != null)
				{
					value = ifcBuiding.getBuildingAddress().getCountry().getDecodedValue();
					 if (value == null || (value.length() == 0)) value = "?";
					candidatesTagsToText.put(key, value);
				}
				
				key = CoconResources.getString("Report.tag.building")+"_"+num+"_"+CoconResources.getString("Report.tag.region");
				if (ifcBuiding.getBuildingAddress().getRegion() != null)
				{
					value = ifcBuiding.getBuildingAddress().getRegion().getDecodedValue();
					 if (value == null || (value.length() == 0)) value = "?";
					candidatesTagsToText.put(key, value);
				}
				
				
				if (ifcBuiding.getBuildingAddress() != null)
				{
					key = CoconResources.getString("Report.tag.building")+"_"+num+"_"+CoconResources.getString("Report.tag.postal_code");
					if (ifcBuiding.getBuildingAddress().getPostalCode() != null)
					{
						value = ifcBuiding.getBuildingAddress().getPostalCode().getDecodedValue();
						 if (value == null || (value.length() == 0)) value = "?";
						candidatesTagsToText.put(key, value);
					}				
					
					key = CoconResources.getString("Report.tag.building")+"_"+num+"_"+CoconResources.getString("Report.tag.postal_box");
					if (ifcBuiding.getBuildingAddress().getPostalBox() != null)
					{
						value = ifcBuiding.getBuildingAddress().getPostalBox().getDecodedValue();
						 if (value == null || (value.length() == 0)) value = "?";
						candidatesTagsToText.put(key, value);
					}				
					
					key = CoconResources.getString("Report.tag.building")+"_"+num+"_"+CoconResources.getString("Report.tag.town");
					if (ifcBuiding.getBuildingAddress().getTown() != null)
					{
						value = ifcBuiding.getBuildingAddress().getTown().getDecodedValue();
						 if (value == null || (value.length() == 0)) value = "?";
						candidatesTagsToText.put(key, value);
				}				
				
				}
			}
			

			
			
			for (CoconModel coconModel : coconModels)
			{
				for (Character variant : coconModel.getVariantLetters())
				{
					// The code tag joins the variant resource and the code resource after the
					// letter, e.g. <variant>_A_<variant><code>, and maps to the letter itself.
					key = CoconResources.getString("Report.tag.variant")+"_"+variant+"_"+CoconResources.getString("Report.tag.variant")+CoconResources.getString("Report.tag.code");
					value = variant+"";

					candidatesTagsToText.put(key, value);

					key = CoconResources.getString("Report.tag.variant")+"_"+variant+"_"+CoconResources.getString("Report.tag.name");
					value = coconModel.getProjectVariantForLetter(variant).getLabel()+"";
						
					candidatesTagsToText.put(key, value);
				}
			}
			
		}
		
		Collection<IfcSite> sites = new ArrayList<>();

		for (CoconModel coconModel : coconModels)
		{
			sites.addAll(coconModel.getIfcModel().getCollection(IfcSite.class));
		}

		num = 0; 

		for (IfcSite ifcSite : sites)
		{
			num++;
			
			String key = null;
			String value= null;
			
			// Sites are numbered separately from buildings, and unlike the building tags these
			// keys are literal text rather than resource strings.
			key = "SITE"+"_"+num+"_"+"NAME";
			value = "?";
			 if (ifcSite.getName() != null)
			 {
				 value = ifcSite.getName().getDecodedValue();
				 if (value == null || (value.length() == 0)) value = "?";
				 candidatesTagsToText.put(key, value);
			 }
			


		}
		
			
			
		
	}
	

	/**
	 * Replaces image tags in every cell of the body tables, sizing pictures to the cell width read
	 * below.
	 */
	public void replaceTagsByImagesInTables() 
	{
		List<XWPFTable> tables = docxTemplate.getTables();
		
		Iterator<XWPFTable> tableIterator = tables.iterator();

		while (tableIterator.hasNext()) 
		{
			XWPFTable xwpfTable = tableIterator.next();
			
			List<XWPFTableRow> tableRows = xwpfTable.getRows();
			
			Iterator<XWPFTableRow> rowIterator = tableRows.iterator();
			
			while (rowIterator.hasNext()) 
			{
				XWPFTableRow xwpfTableRow = rowIterator.next();
				
				List<XWPFTableCell> tableCells = xwpfTableRow.getTableCells();
				Iterator<XWPFTableCell> cellIterator = tableCells.iterator();
				while(cellIterator.hasNext()) 
				{
					XWPFTableCell xwpfTableCell = cellIterator.next();

			        // The width is read from the cell properties. A cell without tcPr or tcW gets
			        // a zero width, so its pictures use the image's own width.
			        BigInteger cellWidth = new BigInteger("0");
			        if (xwpfTableCell.getCTTc().isSetTcPr() && xwpfTableCell.getCTTc().getTcPr().isSetTcW() && xwpfTableCell.getCTTc().getTcPr().getTcW().getW() != null)
			        {
			        	cellWidth = xwpfTableCell.getCTTc().getTcPr().getTcW().getW();
			        }


					List<XWPFParagraph> xwpfParagraphs = xwpfTableCell.getParagraphs();
					replaceTagsByImagesInParagraphs(xwpfParagraphs, cellWidth);
				}
			}
		}
	}



	/**
	 * Re-creates the directory if needed, rescans images, rebuilds the TagAndImage lists and, with
	 * a template file set, the template tag sets. The lists are built before computeUsedTags here,
	 * so their inTemplate flags use the template tags from the previous scan.
	 */
	public void refreshData() 
	{

		getOrcreateReportDir(CoconBimMainController.singleton().getActiveCoconModel());

		if (tagAndImageObservableListMap != null)
		{
			tagAndImageObservableListMap.clear();
		}
		
		if (reportDirectoryPath != null )
		{

			computeAvailableImagesList();
			computeTagImagesOccurenceMap();
		}
		
		if ( (templateFile != null) && (reportDirectoryPath != null) )
		{
			computeUsedTags();
		}
		
		
		
	}





	/**
	 * Returns the shared report directory, first creating one when the stored path is null or
	 * gone: <reports dir>/<Report.text>, or with _<model name without .ifc> when a model is given,
	 * e.g. house.ifc gives <Report.text>_house. mkdir creates only the last level and reports
	 * failure by its return value, so the path is stored even when the directory was not made.
	 */
	public static String getOrcreateReportDir(CoconModel coconModel)
	{
		if ( (reportDirectoryPath == null) || (!new File(reportDirectoryPath).exists()))
		{
			String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();

			String dirPath = userReportsDirPath+"/"+CoconResources.getString("Report.text");
			
			if (coconModel != null )
			{
				String reportName = coconModel.getName();
				if (reportName != null)
				{
					reportName = reportName.replace(".ifc", "");
				}
				
				dirPath = userReportsDirPath+"/"+CoconResources.getString("Report.text")+"_"+reportName;
			}

			try
			{ 
				new File(dirPath).mkdir();
			}
			catch (Exception e)
			{
				System.out.println("createReportDir - exception "+e);
			}
			reportDirectoryPath = dirPath;
		}
		return reportDirectoryPath;
	}


	/**
	 * Builds the default template path under the reports directory from the resource names; the
	 * file is not checked for existence.
	 */
	public static String getDefaultReportTemplateFilePath() 
	{
		
		String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
		
		String templateFilePath = userReportsDirPath+"/"+CoconResources.getString("Report.templatesDirName")+"/"+CoconResources.getString("Report.templateFileName");
		
		return templateFilePath;
	}


	
}
