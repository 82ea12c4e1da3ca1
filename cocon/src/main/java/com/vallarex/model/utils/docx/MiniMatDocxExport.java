package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.products_comparator.MiniMat;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.LiMaterial;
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

/**
 * Fills a docx template with tags describing a single MiniMat.
 */
public class MiniMatDocxExport
{
	static int NB_MAX_ILLUSTRATIONS = 9;

	static String EMPTY_STRING = "";
	static String MA_ = "MA_";
	
	/**
	 * Export of one MiniMat in docx format. 
	 * The docxTemplateFilePath is the path of a file where the tags will be replaced
	 * 
	 * @param miniMat
	 * @param phasesIntoTemplate list of phases which must appear in the report List are already ordered
	 * @param indicatorsIntoTemplate  list of indicator which must appear in the report List are already ordered 
	 * @param docxTemplateFilePath
	 * @param imagesDirPath
	 * @param docxOutputFilePath
	 * @param deleteTmpImages
	 */
	public static void exportMiniMatAsDocx(MiniMat miniMat, List<LcaPhase> phasesIntoTemplate, List<LcaCoconIndicator> indicatorsIntoTemplate, 
			                                String docxTemplateFilePath, 
			                                String imagesDirPath, 
			                                String docxOutputFilePath,
			                                boolean deleteTmpImages)
	{
		// A null template path returns without any message.
		if (docxTemplateFilePath != null)
		{
			FileInputStream templateFis;
			XWPFDocument templateDocx;
			
			try
			{
				// A missing template only shows a warning; the output file is not touched.
				if (new File( docxTemplateFilePath).exists())
				{
					// We open the docx template
					templateFis = new FileInputStream( docxTemplateFilePath);
					templateDocx = new  XWPFDocument( templateFis);			

					// We erase static variables of the DocxUtils
					DocxUtils.removeAllCandidateImage();
					DocxUtils.removeAllCandidateText();
					DocxUtils.removeAllCandidateHyperlink();
					
					// We create all tags and the count of rows to duplicate in the docx
					int rowsToAddCount = createTagsAndRowsForMiniMat( miniMat, phasesIntoTemplate, indicatorsIntoTemplate);
						
					// List of the tags which flag the table rows to duplicate
					List<String> newRowFlagTagList = new ArrayList<String>();
					newRowFlagTagList.add( "MA_LABEL");
					newRowFlagTagList.add( "MA_LBL_OR_USER_COMMENT_#");
					newRowFlagTagList.add( "MA_USER_COMM_OR_LBL_#");
					newRowFlagTagList.add( "MA_USER_COMMENT_#");
					newRowFlagTagList.add( "MA_COMMENT");
					DocxUtils.duplicateTableRows( templateDocx, newRowFlagTagList, rowsToAddCount);
						
					//We save the result of the previous operations in the output file (the tags are not yet replaced)
					DocxUtils.writeOutput( templateDocx, docxOutputFilePath);
					templateDocx.close();

					// We reload the file for the following operations
					FileInputStream outputFis = new FileInputStream( docxOutputFilePath);
					XWPFDocument outputDocx = new  XWPFDocument(outputFis);
					
					// We number the row tags and compute the used tags
					DocxUtils.numberRowsTags(outputDocx);
					DocxUtils.computeUsedTags(outputDocx);
						
					// Now, the tags are replaced
					DocxUtils.replaceTagsByTextInParagraphs(outputDocx);
					DocxUtils.replaceTagsByTextsInTables(outputDocx);
					DocxUtils.replaceTagsByHyperLinkInTables(outputDocx);
					DocxUtils.replaceTagsByImagesInTables(outputDocx);

					// write the output document
					DocxUtils.writeOutput(outputDocx, docxOutputFilePath);
					outputDocx.close();
					
					// Delete the tmp images if requested
					if ( deleteTmpImages)
					{
						DocxUtils.deleteTmpImages();
					}
					
					templateFis.close();
					outputFis.close();
				}
				else 
				{
					String title = CoconResources.getString("CoconUtils.rtfTemplateFileDoNotExists.title");
					ICoMsg msg = new CoMsg( ICoMsg.EMsgLevel.WARNING, 
							                  CoconResources.formatString("CoconUtils.rtfTemplateFileDoNotExists.errorMessage", 
							                		                                                  docxTemplateFilePath));	
					CoconFxUtils.displayMsgInAlertDialog( msg, title);
				}
				
			}
			catch (Exception e)
			{
				// Any exception from opening, writing or replacing ends here and is reported with
				// the locked-file message, whatever the cause.
				System.out.println( "exportMiniMatAsRtfDoc - exception:"+ e);
				
				String   title = CoconResources.getString("CoconUtils.fileIsLock.title");
				ICoMsg   msg   = new CoMsg( ICoMsg.EMsgLevel.WARNING, 
				                            CoconResources.formatString("CoconUtils.fileIsLock.errorMessage", docxOutputFilePath));	
				CoconFxUtils.displayMsgInAlertDialog( msg, title);
			}
		}
	}


	/**
	 * This Method creates a set of tags. 
	 * The tags are added into the candidates in function of the information into the MiniMat 
	 * 
	 * @param miniMat
	 * @param phases
	 * @param indicators
	 * 
	 * @return 1 on success, 0 if an exception occurred  
	 */
	public static int createTagsAndRowsForMiniMat( MiniMat miniMat, List<LcaPhase> phases, List<LcaCoconIndicator> indicators)
	{
		try
		{
			
			// Label and identification
			DocxUtils.addCandidateText( "MA_LABEL",		miniMat.getLabel().getValue());
			DocxUtils.addCandidateText( "MA_COMMENT",	miniMat.getComment());
			DocxUtils.addCandidateText( "MA_USER_COMMENT",	miniMat.getUserComment());
			DocxUtils.addCandidateText( "MA_USER_COMM_OR_LBL",	miniMat.getUserCommentOrLabel());
			DocxUtils.addCandidateText( "MA_LBL_OR_USER_COMMENT",	miniMat.getLabelOrUserComment());
			DocxUtils.addCandidateText( "MA_AIR_R",		miniMat.getAirRating());

			// Envirionnemental Values
			addDoubleCandidateValue( miniMat, "MA_AHC_1D", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_AHC_3D", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_AHC_12D", "%.0f");
			DocxUtils.addCandidateText( "MA_DECLARANTS",		miniMat.getDeclarants().getValue());
			DocxUtils.addCandidateText( "MA_DESCRIPTION",		miniMat.getDescription().getValue());
			DocxUtils.addCandidateText( "MA_FIRE_REACTION",	miniMat.getFireReaction());
			addDoubleCandidateValue( miniMat, "MA_HTD", "%.2f");
			addDoubleCandidateValue( miniMat, "MA_HTF", "%.2f");
			DocxUtils.addCandidateText( "MA_INIES_ID",		miniMat.getIdFdesInies());
			// A null or empty unit becomes an empty MA_UNIT text.
			String value = miniMat.getUnit().getValue();
			if ( value != null && value.length() > 0)
			{
				DocxUtils.addCandidateText( "MA_UNIT",       value);				
			}
			else
			{
				DocxUtils.addCandidateText( "MA_UNIT",       EMPTY_STRING);		
			}
			DocxUtils.addCandidateText( "MA_ORIG_ENV",	miniMat.getEnvDeclFormat().getName());
			
			//We must multiply the quantiy by 1000
			 Double qty= miniMat.getDoubleValueForReportTag( "MA_QTY");
			 if ( qty != null)
			 {
				 DocxUtils.addCandidateText( "MA_QTY", String.format("%.1f", qty*1000));
			 }
			 else 
			 {
				 DocxUtils.addCandidateText( "MA_QTY", EMPTY_STRING);				 
			 }
			
			addDoubleCandidateValue( miniMat, "MA_MU", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_THC", "%.3f");
			addDoubleCandidateValue( miniMat, "MA_HT_CAPA_#", "%.2f");
			addDoubleCandidateValue( miniMat, "MA_DENSITY", "%.1f");
			addDoubleCandidateValue( miniMat, "MA_DIST_A4", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_DIST_C2_RECY", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_DIST_C2_RECO", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_DIST_C2_ELIM", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_THR", "%.1f");
			addDoubleCandidateValue( miniMat, "MA_THU", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_VOL", "%.2f");
			addDoubleCandidateValue( miniMat, "MA_WEIGHT", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_WOOD_V", "%.2f");
			addDoubleCandidateValue( miniMat, "MA_WOOD_W", "%.0f");
			addDoubleCandidateValue( miniMat, "MA_BRS_V", "%.2f");
			addDoubleCandidateValue( miniMat, "MA_BRS_W", "%.0f");
			
			// Origin environnement of the cocon indicators
			DocxUtils.addCandidateText( "MA_ORIG_ENV",	miniMat.getEnvDeclFormat().getName());
	
			//We iterates all Indicators and the phases
			for ( LcaCoconIndicator indicator : indicators)
			{
				for ( LcaPhase phase : phases)
				{
					Float floatValue = miniMat.getIndicatorValue( indicator, phase);
					
					// Create the tag name
					String tag = MA_ + indicator.getAcronymm()+"_"+phase.getPhaseCode();
					if ( floatValue != null)
					{
						// Each indicator supplies its own DecimalFormat pattern, and a new
						// formatter is built for every value.
						NumberFormat formatter = new DecimalFormat( indicator.getDefaultDecimalFormatString());
						String formatedValue = formatter.format( floatValue);

						DocxUtils.addCandidateText( tag, formatedValue);
					}
					else 
					{
						DocxUtils.addCandidateText( tag, EMPTY_STRING);
					}
				}
			}
			
			// A source object that is not a LiMaterial throws here, so the method returns 0
			// without the MA_SOURCES entries.
			LiMaterial material = (LiMaterial) miniMat.getSourceObject();
			// MA_SOURCES first gets an empty entry, then one hyperlink per source in the map's
			// insertion order.
			DocxUtils.addCandidateHyperlink( "MA_SOURCES", EMPTY_STRING, EMPTY_STRING);
			LinkedHashMap<String, String> sources = material.getSources();
			
			// Add all Mathieres References for hyperlinks place holders 
			for ( Map.Entry<String, String> source : sources.entrySet())
			{
				// The key is the reference and the value is the bookmark. The label falls back to
				// the reference when no source is known for it.
				String bookmark = source.getValue();
				String mathieresReference = source.getKey();
				String sourceLabel = source.getKey();				
				MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference( mathieresReference);
				if ( mathieresSource != null)
				{
					sourceLabel = mathieresSource.getLabel();
				}
				DocxUtils.addCandidateHyperlink( "MA_SOURCES", bookmark, sourceLabel);
			}
			
			return 1;
		}
		catch (Exception e)
		{
			System.out.println( "Exception createTagsAndRowsForMiniMatAndComponents: " + e );
			e.printStackTrace();
		}
		return 0;
	}


	/**
	 * Add a double value to the tag of the report, displayed in the format passed in parameter
	 * @param miniMat
	 * @param reportTag
	 * @param displayFormat
	 */
	public static void addDoubleCandidateValue( MiniMat miniMat, String reportTag,	String displayFormat)
	{
		// Null values are passed through; DocxUtils.addDoubleCandidate decides how they are shown.
		Double doubleValue =miniMat.getDoubleValueForReportTag( reportTag);
		DocxUtils.addDoubleCandidate( reportTag, displayFormat, doubleValue);
	}

	
	
}
