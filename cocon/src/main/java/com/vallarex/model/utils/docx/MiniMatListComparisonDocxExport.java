/*
 * Builds a comparison report for a list of MiniMat objects by filling a docx template through the
 * static candidate stores of DocxUtils. exportMiniMatListAsDocx drives the whole run: it clears
 * those stores, fills them with one set of text tags per MiniMat, duplicates the flagged table
 * rows, writes and reloads the document, and then replaces the tags.
 * createTagsAndRowsForMiniMatList gives every tag a two-digit row suffix ("_#00", "_#01", ...) so
 * each MiniMat's values land in its own table row. Its return value is the number of rows to
 * duplicate, so the template's flag tags and these suffixes must agree.
 */
package com.vallarex.model.utils.docx;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.products_comparator.MiniMat;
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

/**
 * Holds only static methods and shares state with other exports through the static candidate
 * stores of DocxUtils.
 */
public class MiniMatListComparisonDocxExport
{
	/**
	 * Placeholder text used when a tag must exist but has no value to show, so the tag still gets
	 * replaced.
	 */
	static String EMPTY_STRING = "";
	
	/**
	 * Export of the list of MiniMat in docx format. 
	 * The docxTemplateFilePath is the path of a file where the tags will be replaced
	 * 
	 * @param miniMatList : List of MiniMat
	 * @param phasesIntoTemplate 
	 * @param indicatorsIntoTemplate 
	 * @param docxTemplateFilePath
	 * @param imagesDirPath
	 * @param docxOutputFilePath
	 * @param deleteTmpImages
	 */
	public static void exportMiniMatListAsDocx(List<MiniMat> miniMatList, List<LcaPhase> phasesIntoTemplate, List<LcaCoconIndicator> indicatorsIntoTemplate, 
			                                  String docxTemplateFilePath, 
			                                  String imagesDirPath,			                                 
			                                  String docxOutputFilePath, 
			                                  boolean deleteTmpImages)
	{
		// A null template path returns without any message; a missing file is reported below.
		if ( docxTemplateFilePath != null)
		{
			FileInputStream templateFis;
			XWPFDocument templateDocx;
			
			// Any exception in the block below ends in the "file is locked" warning naming the
			// output path, whatever the real cause.
			try
			{
				if ( new File(docxTemplateFilePath).exists())
				{
					// We open the docx template
					templateFis = new FileInputStream( docxTemplateFilePath);
					// The template is only read here; the result always goes to
					// docxOutputFilePath, not to the template.
					templateDocx = new  XWPFDocument( templateFis);			

					// We erase static variables of the DocxUtils
					DocxUtils.removeAllCandidateImage();
					// The candidate stores are static and keep entries between exports, so they
					// must be emptied before any tag is added, or values from an earlier report
					// could fill this one.
					DocxUtils.removeAllCandidateText();
					DocxUtils.removeAllCandidateHyperlink();
					
					// We create all text tags of the report
					int rowsToAddCount = createTagsAndRowsForMiniMatList( miniMatList, phasesIntoTemplate, indicatorsIntoTemplate);
					
					// generate tags and images for the images.
					generateTagsAndImagesForMiniMatList( miniMatList, imagesDirPath);
					
					// We create the list of the tags which flag the table rows to duplicate					
					List<String> newRowFlagTagList = new ArrayList<String>();
					// Any table row holding one of these flag tags is duplicated; these names end
					// in "_#" to match the row tags that are numbered after the reload.
					newRowFlagTagList.add( "MA_LABEL_#");
					newRowFlagTagList.add( "MA_LBL_OR_USER_COMMENT_#");
					newRowFlagTagList.add( "MA_USER_COMM_OR_LBL_#");
					newRowFlagTagList.add( "MA_USER_COMMENT_#");
					newRowFlagTagList.add( "MA_COMMENT_#");
					// rowsToAddCount is the list size, or 0 if tag creation failed.
					DocxUtils.duplicateTableRows( templateDocx, newRowFlagTagList, rowsToAddCount);

					//We save the result of the previous operations in the output file (the tags are not yet replaced)
					DocxUtils.writeOutput( templateDocx, docxOutputFilePath);
					// The template document and its stream are closed before the output file is
					// reopened below.
					templateDocx.close();
					templateFis.close();

					// We reload the file for the following operations
					FileInputStream outputFis = new FileInputStream( docxOutputFilePath);
					// The output written above is read back, so the numbering and replacement
					// steps see the duplicated rows.
					XWPFDocument outputDocx = new  XWPFDocument(outputFis);			
					
					// We number the row tags and compute the used tags
					DocxUtils.numberRowsTags(outputDocx);
					// Numbering must come before replacement: the candidate keys carry suffixes
					// such as "_#03", so un-numbered row tags would not match them.
					DocxUtils.computeUsedTags(outputDocx);
						
					// Now, the tags are replaced
					DocxUtils.replaceTagsByTextInParagraphs(outputDocx);
					// Text is replaced in paragraphs and then in tables before hyperlinks and
					// images, all on the same reloaded document.
					DocxUtils.replaceTagsByTextsInTables(outputDocx);
					DocxUtils.replaceTagsByHyperLinkInTables(outputDocx);
					DocxUtils.replaceTagsByImagesInTables(outputDocx);

					// write the output document
					DocxUtils.writeOutput(outputDocx, docxOutputFilePath);
					// The output document and its stream are both closed before the optional image
					// cleanup.
					outputDocx.close();
					outputFis.close();
					if ( deleteTmpImages)
					{
						DocxUtils.deleteTmpImages();
					}
				}
				else 
				{
					// The resource keys are the shared rtf ones, although the template here is a
					// docx.
					String title = CoconResources.getString( "CoconUtils.rtfTemplateFileDoNotExists.title");
					ICoMsg msg = new CoMsg( ICoMsg.EMsgLevel.WARNING, 
											  CoconResources.formatString("CoconUtils.rtfTemplateFileDoNotExists.errorMessage", 
											                               docxTemplateFilePath));	
					CoconFxUtils.displayMsgInAlertDialog( msg, title);
				}
				
			}
			catch (Exception e)
			{
				// The console line is kept for diagnosis, and the user sees the alert below.
				System.out.println( "exportMiniMatAsRtfDoc - exception:"+ e );
				
				String   title = CoconResources.getString("CoconUtils.fileIsLock.title");
				ICoMsg   msg   = new CoMsg( ICoMsg.EMsgLevel.WARNING, 
				                            CoconResources.formatString( "CoconUtils.fileIsLock.errorMessage", docxOutputFilePath));	
				CoconFxUtils.displayMsgInAlertDialog( msg, title);
			}
		}
	}

	public static int generateTagsAndImagesForMiniMatList(List<MiniMat> miniMatList, String imagesDirPath)
	{
		int imagesCount=0;
		return imagesCount;
	}

	
	/**
	 * This Method creates a set of tags. 
	 * The tags are added into the candidates in function of the information into each MiniMat 
	 * 
	 * @param miniMatList
	 * @param phases
	 * @param indicators
	 * 
	 * @return the number of MiniMat, 0 if an exception occurred  
	 */
	public static int createTagsAndRowsForMiniMatList( List<MiniMat> miniMatList, List<LcaPhase> phases, List<LcaCoconIndicator> indicators)
	{
		try
		{
			// Both locals are reused across iterations; each numeric tag below reassigns
			// doubleValue before testing it.
			String  tagFromResources= null;
			Double  doubleValue    	= null;
			
			int index = 0;
			
			// Rows are numbered in list order, so the list order sets the order of the rows in the
			// report.
			for ( MiniMat miniMat : miniMatList)
			{
				// Create the suffixe af tags which identify the line number.
				String posString = "_#" + String.format("%02d",index);
	
				// Put all the tags but for the multi value ones
				DocxUtils.addCandidateText( "MA_LABEL" + posString,	     miniMat.getLabel().getValue());
				DocxUtils.addCandidateText( "MA_UNIT" + posString,	     miniMat.getUnit().getValue());
				DocxUtils.addCandidateText( "MA_AIR_R" + posString,	     miniMat.getAirRating());
				DocxUtils.addCandidateText( "MA_DECLARANTS" + posString,	miniMat.getDeclarants().getValue());
				DocxUtils.addCandidateText( "MA_DESCRIPTION" + posString,	miniMat.getDescription().getValue());
				DocxUtils.addCandidateText( "MA_FIRE_REACTION" + posString,miniMat.getFireReaction());
				DocxUtils.addCandidateText( "MA_INIES_ID" + posString,     miniMat.getIdFdesInies());
				DocxUtils.addCandidateText( "MA_ORIG_ENV" + posString,	     miniMat.getEnvDeclFormat().getName());
				
				
				// Create the tag MA_COMMENT which is empty if the comment is empty
				tagFromResources = "MA_COMMENT" + posString;
				// A null or empty comment becomes EMPTY_STRING, so the tag still exists and is
				// blanked rather than left in the document.
				String maComment = miniMat.getComment();
				
				if ( maComment != null && maComment.length() > 0)
				{
					DocxUtils.addCandidateText( tagFromResources, maComment);
				}
				else
				{
					DocxUtils.addCandidateText( tagFromResources, EMPTY_STRING);					
				}
				
				// Create the tag MA_USER_COMMENT which is empty if the user comment is empty
				tagFromResources = "MA_USER_COMMENT" + posString;
				String maUserComment = miniMat.getUserComment();
				if ( maUserComment != null && maUserComment.length() > 0)
				{
					DocxUtils.addCandidateText( tagFromResources, maUserComment);
				}
				else
				{
					DocxUtils.addCandidateText( tagFromResources, EMPTY_STRING);					
				}
				
				tagFromResources = "MA_LBL_OR_USER_COMMENT" + posString;
				// Unlike the two comments above, this value is passed as returned, with no null or
				// empty check.
				String maLabelOrUserComment = miniMat.getLabelOrUserComment();
				DocxUtils.addCandidateText( tagFromResources, maLabelOrUserComment);
				
				tagFromResources = "MA_USER_COMM_OR_LBL" + posString;
				String maUserCommentOrLabel = miniMat.getUserCommentOrLabel();
				DocxUtils.addCandidateText( tagFromResources, maUserCommentOrLabel);
				
				// The quantity is multiplied by 1000
				doubleValue =miniMat.getDoubleValueForReportTag( "MA_QTY");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_QTY" + posString, String.format("%.1f",doubleValue*1000));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_MU");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_MU" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_THC");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_THC" + posString, String.format("%.3f",doubleValue));}

				// The value is read under the key "MA_HT_CAPA_#" but stored as "MA_HT_CAPA" plus
				// the suffix, for example "MA_HT_CAPA_#02".
				doubleValue =miniMat.getDoubleValueForReportTag( "MA_HT_CAPA_#");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_HT_CAPA" + posString, String.format("%.2f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_DENSITY");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_DENSITY" + posString, String.format("%.1f",doubleValue));}
				
				doubleValue =miniMat.getDoubleValueForReportTag( "MA_DIST_A4");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_DIST_A4"+posString, String.format("%.0f",doubleValue));}
				
				doubleValue =miniMat.getDoubleValueForReportTag( "MA_DIST_C2_RECY");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_DIST_C2_RECY" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_DIST_C2_RECO");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_DIST_C2_RECO" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_DIST_C2_ELIM");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_DIST_C2_ELIM" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_THR");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_THR" + posString, String.format("%.1f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_THU");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_THU" + posString, String.format("%.2f",doubleValue));}

				// The value is divided by 3600 before formatting: 7200 becomes "2.00".
				doubleValue =miniMat.getDoubleValueForReportTag( "MA_HTD");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_HTD" + posString, 
						                                          String.format("%.2f", (doubleValue/(3600))));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_HTF");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_HTF" + posString, String.format("%.2f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_AHC_1D");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_AHC_1D" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_AHC_3D");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_AHC_3D" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_AHC_12D");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_AHC_12D" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_VOL");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_VOL" + posString, String.format("%.2f",doubleValue));}
				
				doubleValue =miniMat.getDoubleValueForReportTag( "MA_WEIGHT");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_WEIGHT" + posString, String.format("%.0f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_WOOD_V");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_WOOD_V" + posString, String.format("%.2f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_WOOD_W");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_WOOD_W" + posString, String.format("%.0f",doubleValue));}
				
				doubleValue =miniMat.getDoubleValueForReportTag( "MA_BRS_V");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_BRS_V" + posString, String.format("%.2f",doubleValue));}

				doubleValue =miniMat.getDoubleValueForReportTag( "MA_BRS_W");
				if ( doubleValue != null)	{DocxUtils.addCandidateText( "MA_BRS_W" + posString, String.format("%.0f",doubleValue));}
				
				// One tag per indicator and phase pair for this row: with acronym A, phase code P
				// and index 3 the tag is "MA_A_P_#03".
				for ( LcaCoconIndicator indicator : indicators)
				{
					for ( LcaPhase phase : phases)
					{
						// Reset on each pass, so a missing value never takes the previous pair's
						// number.
						doubleValue = null;
						if ( miniMat.getIndicatorValue( indicator, phase) != null)
						{
							// The Float from getIndicatorValue is widened to Double; the method is
							// called a second time here rather than reusing the first result.
							doubleValue = new Double( miniMat.getIndicatorValue( indicator, phase).floatValue());
						}
						
						// Create the tag name with the line suffix
						String tag = "MA_" + indicator.getAcronymm()+"_"+phase.getPhaseCode()+posString;
						if ( doubleValue != null)
						{
							// The DecimalFormat pattern comes from the indicator itself, so
							// precision can differ between indicators but is the same across
							// phases and rows.
							NumberFormat formatter = new DecimalFormat( indicator.getDefaultDecimalFormatString());
							String formatedValue = formatter.format( doubleValue);
							DocxUtils.addCandidateText( tag, formatedValue);
						}
						else 
						{
							// A missing indicator value still adds a blank candidate, unlike the
							// scalar tags above, which are skipped when null.
							DocxUtils.addCandidateText( tag, "");
						}
					}
				}
				
				// The index only advances after a MiniMat is fully processed; an exception stops
				// the loop and leaves the candidates already added in DocxUtils.
				index++;
			}	
		}
		catch (Exception e)
		{
			System.out.println( "Exception createTagsAndRowsForMiniMatAndComponents: " + e );
			e.printStackTrace();
			// On failure the caller gets 0, so no extra rows are duplicated, even though some
			// candidates were already added.
			return 0;
		}
		
		// The list size becomes rowsToAddCount in exportMiniMatListAsDocx: one table row per
		// MiniMat.
		return miniMatList.size();
	}	
}
