package com.vallarex.gui.fx.report;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A report tag with its text, exposed as JavaFX properties.
 */
public class TagAndText
{
	StringProperty tag;
	StringProperty text;

	public TagAndText(String tag, String text)
	{
		// A null argument becomes the text "null".
		this.tag = new SimpleStringProperty(tag+"");
		this.text = new SimpleStringProperty(text+"");
	}
	
	public StringProperty getTag()
	{
		return this.tag;
	}
	public StringProperty getText()
	{
		return this.text;
	}
	public void setText(String text)
	{
		// Sets the value of the existing property. A holder of the earlier
		// getText() result sees the new text.
		this.text.set(text+"");
	}
	
}
