/*
 * Accepts, as a java.io.FileFilter, files whose lower-cased name ends with any extension given to
 * the constructor.
 */
package com.vallarex.gui.fx.report;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter 
{
	/**
	 * The constructor always replaces this default array.
	 */
	private String[] okFileExtensions = new String[] {"jpg", "png", "gif" };

	public ImageFileFilter(String[] okFileExtensions) 
	{
		this.okFileExtensions = okFileExtensions;
	}

	public boolean accept(File file) 
	{
		for (String extension : okFileExtensions) 
		{
			if (file.getName().toLowerCase().endsWith(extension)) 
				return true; 
		}
		return false;
	}
}
