/*
 * Fills a Word (.docx) template with the data of one building element type and its components,
 * using Apache POI. The export first clears the candidate registries kept as static state in
 * DocxUtils. The two tag generators then register tag-to-value candidates there: text, hyperlinks
 * and image file paths. The template is then processed in two passes. The first duplicates the
 * rows flagged by component tags and saves the result to the output path. The second reopens that
 * file, numbers the row tags and replaces every tag with its registered value.
 */
package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.mathieres.MathieresSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Exportation d'un type d'élément de batiment en format .docx
 * 
 *
 */
public class BuildingElementDocxExport
{
	
	/**
	 * Number of illustration slots the template holds, tagged "01" to "09"; slots past the
	 * element's illustrations are blanked up to this count.
	 */
	static int NB_MAX_ILLUSTRATIONS = 9;
	/**
	 * Value registered for tags that must be emptied rather than left as raw tags in the output.
	 */
	static String EMPTY_STRING = "";

	/**
	 * Entry point of the export; a null template path makes it return without doing anything, and
	 * a missing template file only shows a warning dialog.
	 */
	public static void exportBuildingElementAsDocx(ILiBuildingEltType buildingElement,
											Float qty,
											List<LcaPhase> phasesIntoTemplate,
											List<LcaCoconIndicator> indicatorsIntoTemplate,
											String docxTemplateFilePath,
											String imagesDirPath,
											String docxOutputFilePath,
											boolean deleteTmpImages)
	{
		if (docxTemplateFilePath != null)
		{
			try
			{
				if (new File(docxTemplateFilePath).exists())
				{
					FileInputStream templateFis = new FileInputStream(docxTemplateFilePath);
					XWPFDocument templateDocx = new XWPFDocument(templateFis);
					
					// The candidate registries are static in DocxUtils, so they are emptied before
					// anything is registered; otherwise values from a previous export would still
					// be present.
					DocxUtils.removeAllCandidateImage();
					DocxUtils.removeAllCandidateText();
					DocxUtils.removeAllCandidateHyperlink();
		
					// 1/2 - génération des tags et des lignes a dupliquer:
					int rowsToAddCount = createTagsAndRowsForBuildingElementAndComponents(buildingElement,
																						qty,
																						phasesIntoTemplate,
																						indicatorsIntoTemplate);
					// Both tag generators run before the template is touched, since row
					// duplication needs the component count and the replacement pass reads the
					// registered candidates.
					generateTagsAndImagesForBuildingElement(buildingElement,imagesDirPath);
					
					// 2/2 traitement du document word:
					// 2.1 - duplication des lignes:
					// - pour les composants (2 cellules ciblées..)
					// - des IDEM:
					List<String> newRowFlagTagList = new ArrayList<String>();
					// Rows holding any of these component tags are the ones duplicated; the count
					// is the number of entries in the component flat list, null entries included.
					newRowFlagTagList.add("CO_LABEL_#");
					newRowFlagTagList.add("CO_COMMENT_OR_LABEL_#");
					newRowFlagTagList.add("CO_COMMENT_#");
					DocxUtils.duplicateTableRows(templateDocx,newRowFlagTagList,rowsToAddCount);
					// The template with duplicated rows is saved to the output path and closed;
					// the second pass reopens that file rather than reusing the in-memory
					// template.
					DocxUtils.writeOutput(templateDocx,docxOutputFilePath);
					templateDocx.close();
		
					// 2.2 - remplacement et insertion du reste:
					FileInputStream outputFis = new FileInputStream(docxOutputFilePath);
					XWPFDocument resultDocx = new XWPFDocument(outputFis);
					// Component candidates were registered under indexed keys such as
					// "CO_LABEL_#00", so the tags in the duplicated rows are numbered before used
					// tags are computed or anything is replaced.
					DocxUtils.numberRowsTags(resultDocx); // => les ID
					DocxUtils.computeUsedTags(resultDocx);
					DocxUtils.replaceTagsByTextInParagraphs(resultDocx);
					DocxUtils.replaceTagsByTextsInTables(resultDocx);
					DocxUtils.replaceTagsByHyperLinkInTables(resultDocx);
					DocxUtils.replaceTagsByImagesInTables(resultDocx);
					// The final document overwrites the intermediate file at the same output path.
					DocxUtils.writeOutput(resultDocx,docxOutputFilePath);
					resultDocx.close();
					outputFis.close();
					// Temporary PNG files are removed only after the final write, because
					// replaceTagsByImagesInTables was handed their file paths.
					if (deleteTmpImages)
						DocxUtils.deleteTmpImages();
					templateFis.close();
				}
				else
				{
					// Shown when a template path is given but no file exists there; no output is
					// produced.
					String title = CoconResources.getString("CoconUtils.rtfTemplateFileDoNotExists.title");
					ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
									CoconResources.formatString("CoconUtils.rtfTemplateFileDoNotExists.errorMessage", docxTemplateFilePath));
					CoconFxUtils.displayMsgInAlertDialog(msg,title);
				}
			}
			catch(Exception e)
			{
				System.out.println("exportBuildingElementAsDocx - exception:"+e);
				e.printStackTrace();
				// Every exception in the export, whatever its cause, ends here and shows the
				// locked-file message naming the output path.
				String title = CoconResources.getString("CoconUtils.fileIsLock.title");
				ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
												CoconResources.formatString("CoconUtils.fileIsLock.errorMessage", docxOutputFilePath));
				CoconFxUtils.displayMsgInAlertDialog(msg,title);
			}
		}
	}

	/**
	 * Génération des tags spécifiques aux illustrations
	 */
	public static int generateTagsAndImagesForBuildingElement(ILiBuildingEltType buildingElement, String imagesDirPath)
	{
		// Registers label, comment and image candidates per illustration and returns how many
		// image files were written; any exception outside the per-image block returns 0.
		try
		{
			int imagesCount = 0;
			// Illustration positions start at 1, so tags read "01" upward, whereas component
			// positions start at 0.
			int illutrationIndex = 1;
			List<Illustration> sortedIllustrationList = buildingElement.getIllustrations();
			// Sorting by label decides which illustration lands in which slot; the sort is applied
			// to the list returned by getIllustrations.
			sortedIllustrationList.sort(Comparator.comparing(Illustration::getLabel));
			for(Illustration illustration:sortedIllustrationList)
			{
				String posString = String.format("%02d", illutrationIndex);
				
				// Label:
				String label = illustration.getLabel();
				// A null or empty label maps to the empty string, so the tag is blanked instead of
				// left in the document.
				if (label!=null && label.length()>0)
					DocxUtils.addCandidateText("BE_ILLUSTRATION_LABEL_"+posString, label);
				else
					DocxUtils.addCandidateText("BE_ILLUSTRATION_LABEL_"+posString, EMPTY_STRING);
					
				// Comment:
				String comment = illustration.getComment();
				if (comment!=null && comment.length()>0)
					DocxUtils.addCandidateText("BE_ILLUSTRATION_COMMENT_"+posString, comment);
				else
					DocxUtils.addCandidateText("BE_ILLUSTRATION_COMMENT_"+posString, EMPTY_STRING);
				
				// Image:
				byte[] bytes = illustration.getBytes();
				// Without bytes no image candidate is registered for this slot, though its label
				// and comment tags are still set.
				if (bytes != null)
				{
				    try
					{
				        // The file name is the illustration's unique id with a .png extension, so
				        // each illustration gets its own file in imagesDirPath.
				        String uuid = illustration.getUniqueId().getIdValue();
				    	String filePath  = imagesDirPath+File.separator+uuid+".png";
				    	FileOutputStream fos = new FileOutputStream(filePath);
				        try
						{
				        	fos.write(bytes);
				        }
						finally
						{
				        	// The image candidate is registered and counted in the finally block,
				        	// after the stream is closed; a failure while opening the stream skips
				        	// both and is only printed.
				        	fos.close();
				        	String imageTag = "BE_ILLUSTRATION_"+posString;
				    		DocxUtils.addCandidateImage(imageTag, filePath);
				    		++imagesCount;
				        }
				    }
					catch (Exception ex)
					{
				    	// A failing image does not stop the loop; the remaining illustrations are
				    	// still processed.
				    	System.out.println("Exception - generateTagsAndImagesForBuildingElement:"+ex);
				    }
				}
				// Incremented for every illustration, with or without bytes, so after the loop it
				// holds the first unused slot.
				++ illutrationIndex;
			}
			
			// Cas où toutes les illustrations ne sont pas définis dans le DB, il faut vider 
			// les tag qui sont présents dans le template:
			for(int index = illutrationIndex;index <= NB_MAX_ILLUSTRATIONS;++index)
			{
				// Blanks the image, comment and label tags of each slot from the first unused one
				// up to NB_MAX_ILLUSTRATIONS; with 3 illustrations slots "04" to "09" are emptied,
				// and with 9 or more this loop does not run.
				String posString = String.format("%02d", index);
				String tagToDelete = "BE_ILLUSTRATION_"+posString;
				DocxUtils.addCandidateText(tagToDelete, EMPTY_STRING);
				
				tagToDelete = "BE_ILLUSTRATION_COMMENT_"+posString;
				DocxUtils.addCandidateText(tagToDelete, EMPTY_STRING);
				
				tagToDelete = "BE_ILLUSTRATION_LABEL_"+posString;
				DocxUtils.addCandidateText(tagToDelete, EMPTY_STRING);
			}
			
			return imagesCount;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Affectation des différentes variables nécessaires au remplissage de word des indicateurs pour un type d'élément de bâtiment et
	 * des composants de celui-ci
	 */
	public static int createTagsAndRowsForBuildingElementAndComponents(ILiBuildingEltType buildingElement, float qty,
		List<LcaPhase> phases, List<LcaCoconIndicator> indicators)
	{
		// Registers the element tags, the element-level LCA indicator tags and one block of
		// "#"-indexed tags per component, then returns the size of the component flat list as the
		// row count to duplicate; any exception returns 0.
		try
		{
			// This controller value is passed to both the element and the component indicator
			// computations.
			int dvp = CoconBimMainController.getDvp();
			
			// 0 - Calcul des données spécifiques agrégées par ouvrages de la EN13786
			buildingElement.computeEn13786Data();
			
			// 1 - Remplacement des tags relatifs aux informations de l'ouvrage:
			// 1.1 - rappel de l'information complète tracabilité:
			DocxUtils.addCandidateText("BE_LABEL", buildingElement.getLabel());
			// A null or empty comment, and likewise a null or empty unit, are registered as the
			// empty string.
			String beComment = buildingElement.getComment();
			if (beComment != null && beComment.length()>0)
				DocxUtils.addCandidateText("BE_COMMENT", beComment);
			else
				DocxUtils.addCandidateText("BE_COMMENT", EMPTY_STRING);
				
			// 1.3.1 - Informations "hors de l'UF":
			String beUnit = buildingElement.getUnit();
			if (beUnit != null && beUnit.length()>0)
				DocxUtils.addCandidateText("BE_UNIT", beUnit);
			else
				DocxUtils.addCandidateText("BE_UNIT", EMPTY_STRING);
			// The quantity is shown with two decimals in the default locale, so 12.5 gives
			// "12.50".
			DocxUtils.addCandidateText("BE_QTY", String.format("%.2f", qty));
			
			// Each of these reads the value stored under the same report tag on the element and
			// hands it to DocxUtils with the given format.
			addDoubleCandidateValue(buildingElement,"BE_THR","%.1f");
			addDoubleCandidateValue(buildingElement,"BE_THU","%.1f");
			// BE_HTD is handled separately because its value is divided by 3600 before formatting,
			// so 7200 prints as "2.00"; a null value blanks the tag.
			Double htd = buildingElement.getDoubleValueForReportTag("BE_HTD");
			if (htd!=null)
				DocxUtils.addCandidateText("BE_HTD", String.format("%.2f", htd/3600));
			else
				DocxUtils.addCandidateText("BE_HTD", EMPTY_STRING);
			addDoubleCandidateValue(buildingElement,"BE_HTF","%.2f");
			addDoubleCandidateValue(buildingElement,"BE_AHC_1D","%.0f");
			addDoubleCandidateValue(buildingElement,"BE_AHC_3D","%.0f");
			addDoubleCandidateValue(buildingElement,"BE_AHC_12D","%.0f");
			
			// 1.3.2 - Informations "dans l'UF":
			addDoubleCandidateValue(buildingElement,"BE_WEIGHT","%.0f");
			addDoubleCandidateValue(buildingElement,"BE_THICK","%.0f");
			addDoubleCandidateValue(buildingElement,"BE_WOOD_V","%.2f");
			addDoubleCandidateValue(buildingElement,"BE_WOOD_W","%.0f");
			addDoubleCandidateValue(buildingElement,"BE_BRS_V","%.2f");
			addDoubleCandidateValue(buildingElement,"BE_BRS_W","%.0f");
			addDoubleCandidateValue(buildingElement,"BE_MP","%.2f");
			addDoubleCandidateValue(buildingElement,"BE_WP","%.2f");
			addDoubleCandidateValue(buildingElement,"BE_SP","%.2f");
			
			// 1.5 - Impacts environnementaux:
			LcaValuesMap lcaValuesMap = buildingElement.computeCoconIndicatorValues(null,
																	phases,
																	indicators,
																	null,
																	null,
																	'?',
																	dvp,
																	qty,
																	E_LcaReferentiel.getByDefault(),null);
			// When the element's indicator map is null, none of the element indicator tags are
			// registered.
			if (lcaValuesMap != null)
			{
				for(LcaCoconIndicator indicator : indicators)
				{
					for(LcaPhase phase : phases)
					{
						// The tag is "BE_" plus the indicator acronym plus the phase code, so
						// acronym "A" with phase code "P" gives "BE_A_P".
						String tag = "BE_"+indicator.getAcronymm()+"_"+phase.getPhaseCode();
						LcaValuesMap.IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(phase, indicator);
						if (indicatorData!=null && indicatorData.indicatorValue!=null)
						{
							// Each indicator supplies its own DecimalFormat pattern, so precision
							// can differ per indicator.
							NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
							String formatedValue = formatter.format(indicatorData.indicatorValue);
							DocxUtils.addCandidateText(tag,formatedValue);
							// The whole-life-cycle phase is also published under the alias
							// "BE_<acronym>_WLC", with the same value or blank, so templates can
							// use either tag.
							if(phase.equals(LcaPhase.INIES_Wholelifecycle))
							{
								tag = "BE_"+indicator.getAcronymm()+"_"+"WLC";
								DocxUtils.addCandidateText(tag,formatedValue);
							}
						}
						else
						{
							// A missing value still registers the tag, as the empty string, so the
							// template shows nothing instead of the raw tag.
							DocxUtils.addCandidateText(tag, EMPTY_STRING);
							if(phase.equals(LcaPhase.INIES_Wholelifecycle))
							{
								tag = "BE_"+indicator.getAcronymm()+"_"+"WLC";
								DocxUtils.addCandidateText(tag, EMPTY_STRING);
							}
						}
					}
				}
			}
			
			// 2)  - Informations sur les composants:
			List<ILiComponent> componentsList =  buildingElement.getAllComponentsFlatList();
			// With no components no CO_ tags are registered, and an empty list returns 0 rows.
			if (componentsList!=null && componentsList.size()>0)
			{
				int componentIndex = 0;
				for(ILiComponent component : componentsList)
				{
					// A null entry still consumes a position, which keeps the indices in step with
					// the returned row count, since that count includes null entries.
					if (component == null)
					{
						++componentIndex;
						continue;
					}
					// Positions are zero-based and two digits wide, so the first component's tags
					// end in "#00" and the third's in "#02".
					String posString = String.format("%02d", componentIndex);
					
					// Label:
					String label = component.getLabel();
					DocxUtils.addCandidateText("CO_LABEL_#"+posString, label);
					// Commentaire:
					String comment = component.getComment();
					// CO_COMMENT_OR_LABEL falls back to the label when the comment is null or
					// empty, and CO_COMMENT is then blank.
					if (comment!=null && comment.length()>0)
					{
						DocxUtils.addCandidateText("CO_COMMENT_#"+posString, comment);
						DocxUtils.addCandidateText("CO_COMMENT_OR_LABEL_#"+posString, comment);
					}
					else
					{
						DocxUtils.addCandidateText("CO_COMMENT_#"+posString, EMPTY_STRING);
						DocxUtils.addCandidateText("CO_COMMENT_OR_LABEL_#"+posString, label);
					}
					DocxUtils.addCandidateText("CO_UNIT_#"+posString, component.getUnit());
					DocxUtils.addCandidateText("CO_QTY_#"+posString, component.getQuantity());
					String year = component.getBuiltYear() != null ? ""+component.getBuiltYear() : "";
					DocxUtils.addCandidateText("CO_YEAR_#"+posString,year);
					
					// Conductivité thermique,capa thermique, densité, mu,
					// qualité de l'air, declarants, Id inies, sources:
					ILiMaterial material = component.getMaterial();
					// The material, equipment and service branches write the same set of tags;
					// equipment and service leave the material-only physical properties blank.
					if (material!=null)
					{
						 DocxUtils.addCandidateText("CO_TH_COND_#"+posString,
								 String.format("%.3f",material.getThermalConductivity()));
						 DocxUtils.addCandidateText("CO_HT_CAPA_#"+posString,
									String.format("%.2f",material.getSpecificHeatCapacity()));
						 DocxUtils.addCandidateText("CO_DENSITY_#"+posString,
									String.format("%.1f",material.getAverageDensity()));
						 // Mu is the only material property checked for null here; a null mu gives
						 // an empty cell.
						 Float mu = material.getAverageMu();
						 String muString = "";
						 if (mu!=null)
							 muString = String.format("%.0f",mu);
						 DocxUtils.addCandidateText("CO_MU_#"+posString,muString);
						 
						 DocxUtils.addCandidateText("CO_AIR_R_#"+posString,
								 material.getAirRating());
						 DocxUtils.addCandidateText("CO_DECLARANTS_#"+posString,
								 material.getDeclarants());
						 DocxUtils.addCandidateText("CO_INIES_ID_#"+posString,
								 material.getIdFdesInies());
							
						// Sources:
						DocxUtils.addCandidateHyperlink("CO_SOURCES_#"+posString,"","");
						// An empty hyperlink was registered first for the sources tag; one
						// hyperlink per source then follows in map order, with the map value used
						// as the bookmark.
						LinkedHashMap<String,String> sources = material.getSources();	
						for(Map.Entry<String,String> source:sources.entrySet())
					    {
							String bookmark = source.getValue();
					    	String key = source.getKey();
					    	String sourceLabel = source.getKey();
					    	// The source key is looked up for a display label; when no source
					    	// matches, the raw key is shown.
					    	MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(key);
					    	if (mathieresSource!=null)
					    		sourceLabel = mathieresSource.getLabel();
					    	DocxUtils.addCandidateHyperlink("CO_SOURCES_#"+posString,bookmark,sourceLabel);
					    }
					}						
					ILiEquipment equipment = component.getEquipment();
					if (equipment!=null)
					{
						DocxUtils.addCandidateText("CO_TH_COND_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_HT_CAPA_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_DENSITY_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_MU_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_AIR_R_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_DECLARANTS_#"+posString,equipment.getDeclarants());
						DocxUtils.addCandidateText("CO_INIES_ID_#"+posString,equipment.getIdFdesInies());
							
						// Sources:
						DocxUtils.addCandidateHyperlink("CO_SOURCES_#"+posString,"","");
						LinkedHashMap<String,String> sources = equipment.getSources();	
						for(Map.Entry<String,String> source:sources.entrySet())
					    {
							String bookmark = source.getValue();
					    	String key = source.getKey();
					    	String sourceLabel = source.getKey();
					    	MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(key);
					    	if (mathieresSource!=null)
					    		sourceLabel = mathieresSource.getLabel();
					    	DocxUtils.addCandidateHyperlink("CO_SOURCES_#"+posString,bookmark,sourceLabel);
					    }
					}						
					ILiService service = component.getService();
					if (service!=null)
					{
						DocxUtils.addCandidateText("CO_TH_COND_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_HT_CAPA_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_DENSITY_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_MU_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_AIR_R_#"+posString,EMPTY_STRING);
						DocxUtils.addCandidateText("CO_DECLARANTS_#"+posString,service.getDeclarants());
						DocxUtils.addCandidateText("CO_INIES_ID_#"+posString,service.getIdFdesInies());
							
						// Sources:
						DocxUtils.addCandidateHyperlink("CO_SOURCES_#"+posString,EMPTY_STRING,EMPTY_STRING);
						LinkedHashMap<String,String> sources = service.getSources();	
						for(Map.Entry<String,String> source:sources.entrySet())
					    {
							String bookmark = source.getValue();
					    	String key = source.getKey();
					    	String sourceLabel = source.getKey();
					    	MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(key);
					    	if (mathieresSource!=null)
					    		sourceLabel = mathieresSource.getLabel();
					    	DocxUtils.addCandidateHyperlink("CO_SOURCES_#"+posString,bookmark,sourceLabel);
					    }
					}						
					
					// Poids, volume, bois et bio-sourcé:
					DocxUtils.addCandidateText("CO_WEIGHT_#"+posString,String.format("%.2f", component.getWeight()));
					DocxUtils.addCandidateText("CO_VOL_#"+posString,String.format("%.2f", component.getCumulatedRealVolume()));
					// The wood and bio-sourced figures multiply the cumulated real volume or
					// weight by the component's ratio, so a volume of 0.5 with a wood ratio of 0.4
					// gives "0.20"; weight-based figures use no decimals.
					DocxUtils.addCandidateText("CO_WOOD_V_#"+posString,String.format("%.2f", component.getCumulatedRealVolume()*component.getWoodRatio()));
					DocxUtils.addCandidateText("CO_WOOD_W_#"+posString,String.format("%.0f", component.getCumulatedWeight()*component.getWoodRatio()));
					DocxUtils.addCandidateText("CO_BRS_V_#"+posString,String.format("%.2f", component.getCumulatedRealVolume()*component.getBsRatio()));
					DocxUtils.addCandidateText("CO_BRS_W_#"+posString,String.format("%.0f", component.getCumulatedWeight()*component.getBsRatio()));

					// Prix (MP, WP, SP):
					DocxUtils.addCandidateText("CO_MP_#"+posString,String.format("%.2f", component.getFurnPrice()));
					DocxUtils.addCandidateText("CO_WP_#"+posString,String.format("%.2f", component.getWorkPrice()));
					DocxUtils.addCandidateText("CO_SP_#"+posString,String.format("%.2f", component.getSellPrice()));
					
					// Distances et distances corrigées:
					if(component.getA4Dist() != null)
						DocxUtils.addCandidateText("CO_DIST_A4_#"+posString,String.format("%.2f", component.getA4Dist()));
					else
						DocxUtils.addCandidateText("CO_DIST_A4_#"+posString, EMPTY_STRING);
					
					// As with A4, each remaining distance and corrected distance is blank when
					// null and otherwise shown with two decimals.
					if(component.getC2RecyDist() != null)
						DocxUtils.addCandidateText("CO_DIST_C2_RECY_#"+posString,String.format("%.2f", component.getC2RecyDist()));
					else
						DocxUtils.addCandidateText("CO_DIST_C2_RECY_#"+posString, EMPTY_STRING);
					
					if(component.getC2RecoDist() != null)
						DocxUtils.addCandidateText("CO_DIST_C2_RECO_#"+posString,String.format("%.2f", component.getC2RecoDist()));
					else
						DocxUtils.addCandidateText("CO_DIST_C2_RECO_#"+posString, EMPTY_STRING);
					
					if(component.getC2ElimDist()!= null)
						DocxUtils.addCandidateText("CO_DIST_C2_ELIM_#"+posString,String.format("%.2f", component.getC2ElimDist()));
					else
						DocxUtils.addCandidateText("CO_DIST_C2_ELIM_#"+posString, EMPTY_STRING);
					
					if(component.getCorrectedA4Dist() != null)
						DocxUtils.addCandidateText("CO_CDIST_A4_#"+posString,String.format("%.2f", component.getCorrectedA4Dist()));
					else
						DocxUtils.addCandidateText("CO_CDIST_A4_#"+posString, EMPTY_STRING);
					
					if(component.getCorrectedC2RecyDist() != null)
						DocxUtils.addCandidateText("CO_CDIST_C2_RECY_#"+posString,String.format("%.2f", component.getCorrectedC2RecyDist()));
					else
						DocxUtils.addCandidateText("CO_CDIST_C2_RECY_#"+posString, EMPTY_STRING);
					
					if(component.getCorrectedC2RecoDist() != null)
						DocxUtils.addCandidateText("CO_CDIST_C2_RECO_#"+posString,String.format("%.2f", component.getCorrectedC2RecoDist()));
					else
						DocxUtils.addCandidateText("CO_CDIST_C2_RECO_#"+posString, EMPTY_STRING);
					
					if(component.getCorrectedC2ElimDist() != null)
						DocxUtils.addCandidateText("CO_CDIST_C2_ELIM_#"+posString,String.format("%.2f", component.getCorrectedC2ElimDist()));
					else
						DocxUtils.addCandidateText("CO_CDIST_C2_ELIM_#"+posString, EMPTY_STRING);

					// Variables impacts environnementaux:
					lcaValuesMap = component.computeCoconIndicatorValues(null,
																			phases,
																			indicators,
																			null,
																			null,
																			'?',
																			dvp,
																			qty,
																			E_LcaReferentiel.getByDefault(),null);
					// The map is recomputed per component with the same phases, indicators,
					// controller value and quantity as the element; a null map leaves this
					// component's indicator tags unregistered.
					if (lcaValuesMap != null)
					{
						for(LcaCoconIndicator indicator : indicators)
						{
							for(LcaPhase phase : phases)
							{
								// Component indicator tags add the position suffix, so the third
								// entry's tag reads "CO_A_P_#02"; unlike the element tags, they
								// get no WLC alias.
								String tag = "CO_"+indicator.getAcronymm()+"_"+phase.getPhaseCode()+"_#"+posString;
								LcaValuesMap.IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(phase, indicator);
								if (indicatorData!=null && indicatorData.indicatorValue!=null)
								{
									NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
									String formatedValue = formatter.format(indicatorData.indicatorValue);
									DocxUtils.addCandidateText(tag,formatedValue);
								}
								else
								{
									DocxUtils.addCandidateText(tag,EMPTY_STRING);
								}
							}
						}
					}
					// Incremented at the end, so all tags of a non-null component use the index it
					// was reached at.
					++componentIndex;
				}
			}
			// This size counts null entries too, matching the positions consumed above.
			return componentsList.size();
		}
		catch(Exception e)
		{
			// Returning 0 here means the caller duplicates no rows.
			System.out.println("Exception createTagsAndRowsForBuildingElementAndComponents: "+e);
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The report tag serves both as the key for reading the element's value and as the template
	 * tag; formatting and null handling are left to DocxUtils.addDoubleCandidate.
	 */
	public static void addDoubleCandidateValue(ILiBuildingEltType buildingElemet, String reportTag, String displayFormat)
	{
		Double value = buildingElemet.getDoubleValueForReportTag(reportTag);
		DocxUtils.addDoubleCandidate(reportTag, displayFormat, value);
	}	

}
