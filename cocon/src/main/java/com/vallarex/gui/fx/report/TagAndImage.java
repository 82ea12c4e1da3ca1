/*
 * Holds a report tag and the image attached to it as JavaFX properties. The getters return the
 * property objects themselves rather than their values, so a view bound to them follows later
 * changes.
 */
package com.vallarex.gui.fx.report;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.image.ImageView;

public class TagAndImage
{
	IntegerProperty reportNumber;
	StringProperty tag;
	StringProperty familyTag;
	StringProperty imageName;
	public StringProperty imagePath;
	StringProperty uuid;
	StringProperty text;
	BooleanProperty inTemplate;
	ImageView imageView;
	
	public TagAndImage(int reportObjectNum, String tag, String familyTag, String imageName, String imagePath, String uuid,boolean inTemplate)
	{
		reportNumber = new SimpleIntegerProperty(reportObjectNum);
		
		// Concatenating with "" turns a null argument into the text "null", so these string
		// properties never hold null.
		this.tag = new SimpleStringProperty(tag+"");
		
		this.familyTag = new SimpleStringProperty(familyTag+"");
		
		this.imageName = new SimpleStringProperty(imageName+"");
		
		this.imagePath = new SimpleStringProperty(imagePath+"");
		
		this.uuid = new SimpleStringProperty(uuid+"");
		
		this.inTemplate = new SimpleBooleanProperty(inTemplate);
	}
	/**
	 * Only the tag, the family tag and a placeholder image name of "?" are set here. The report
	 * number, path, uuid and template properties stay null, so their getters return null for
	 * objects built this way.
	 */
	public TagAndImage(String tag, String tagType)
	{
		this.tag = new SimpleStringProperty(tag+"");		
		this.familyTag = new SimpleStringProperty(tagType+"");		
		this.imageName = new SimpleStringProperty("?");
	}
	
	public StringProperty getTag()
	{
		return this.tag;
	}
	public StringProperty getfamilyTag()
	{
		return this.familyTag;
	}
	public StringProperty getImageName()
	{
		return this.imageName;
	}
	public StringProperty getImagePath()
	{
		return this.imagePath;
	}
	public StringProperty getUuid()
	{
		return this.uuid;
	}
	public IntegerProperty getReportNumbering() 
	{
		return reportNumber;
	}
	
	public BooleanProperty getInTemplate() {
		return inTemplate;
	}
	public ImageView getImageView()
	{
		return imageView;
	}
	
}
