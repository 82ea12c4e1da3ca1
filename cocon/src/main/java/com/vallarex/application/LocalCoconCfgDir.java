/*
 * Scans local directories for library files and builds descriptors for them during construction.
 * Mathieres files and Cocon data files are each matched against their descriptor class's filename
 * pattern. Every accepted file is kept in a public list, and the newest one according to
 * isNewerThan becomes the inherited current descriptor. When passed as null, the mathieres and
 * data directories default to the config directory.
 */
package com.vallarex.application;

import com.vallarex.model.library.CoconDataDescriptor;
import com.vallarex.model.library.CoconFileDescriptor;
import com.vallarex.model.library.mathieres.MathieresDescriptor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class LocalCoconCfgDir extends AbstractCoconFileRepository {

	private File cfgDir;
	private File mathieresDir;
	private File coconDataDir;

	/**
	 * Both lists are filled by the constructor and hold every accepted descriptor, not only the
	 * newest one.
	 */
	public List<MathieresDescriptor> allMathieresDescriptors;
	public List<CoconDataDescriptor> allCoconDataDescriptors;

	public LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation fileLocation, File cfgDir, File mathieresDir, File coconDataDir, boolean acceptSer, boolean acceptXlsx) {
		super();
		this.fileLocation = fileLocation;
		this.cfgDir = cfgDir;
		// Both directories start as cfgDir and are replaced only by non-null arguments.
		this.mathieresDir = cfgDir;
		this.coconDataDir = cfgDir;
		if(mathieresDir != null) this.mathieresDir = mathieresDir;
		if(coconDataDir != null) this.coconDataDir = coconDataDir;

		// Mathieres files are scanned before data files, and both scans finish before the
		// constructor returns.
		processMathieresFiles(acceptSer, acceptXlsx );
		processCoconDataFiles();
	}

	private void processMathieresFiles(boolean acceptSer, boolean acceptXlsx) {
		this.allMathieresDescriptors = new ArrayList<>();
		System.out.println("processMathieresFiles mathieresDir:"+this.mathieresDir.getAbsolutePath());
		File[] files = this.mathieresDir.listFiles();
		// listFiles() returns null when the directory is missing or unreadable
		if (files != null) {
			for(File file:files) {
				if (file.isFile()) {
					Matcher matcher = MathieresDescriptor.pattern.matcher(file.getName()); 
					if (matcher.matches()) {
						// A MalformedURLException is printed and skips only this file, and the
						// scan goes on.
						try {
							URL url = file.toURI().toURL();
							MathieresDescriptor mfd = new MathieresDescriptor(this.fileLocation, url, file.getName(), matcher);
							// A file is a candidate if it is a zip and acceptSer is set, or an
							// xlsx and acceptXlsx is set; it must then also have a compatible
							// format id.
							boolean candidate = false;
							if (acceptSer && mfd.isZip()) {
								candidate = true;
							}
							else if(acceptXlsx && mfd.isXlsx()) {
								candidate = true;
							}
							if (candidate) {
								if(mfd.hasCompatibleFormatId()) {
									allMathieresDescriptors.add(mfd);
									// The first accepted file becomes current and each later one
									// replaces it only if newer, so the result does not depend on
									// directory listing order.
									if(this.mathieresDescriptor==null || mfd.isNewerThan(this.mathieresDescriptor))
										this.mathieresDescriptor = mfd;

								}
							}
						} catch (MalformedURLException e) {
							System.out.println("Exception - processMathieresFiles");
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void processCoconDataFiles() {
		this.allCoconDataDescriptors = new ArrayList<>();
		System.out.println("processCoconDataFiles - coconDataDir:"+this.coconDataDir.getAbsolutePath());
		File[] files = this.coconDataDir.listFiles();
		// listFiles() returns null when the directory is missing or unreadable
		if (files != null) {
			for(File file:files) {
				if (file.isFile()) {
					Matcher matcher = CoconDataDescriptor.pattern.matcher(file.getName()); 
					if (matcher.matches()) {
						try {
							URL url = file.toURI().toURL();
							// Unlike mathieres files, every data file whose name matches is
							// accepted, with no type or format check.
							CoconDataDescriptor cdd = new CoconDataDescriptor(this.fileLocation, url, file.getName(), matcher);
							allCoconDataDescriptors.add(cdd);
							if(this.coconDataDescriptor==null || cdd.isNewerThan(this.coconDataDescriptor))
								this.coconDataDescriptor = cdd;

						} catch (MalformedURLException e) {
							System.out.println("Exception - processCoconDataFiles");
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public File getCfgDir() {
		return this.cfgDir;
	}
	public File getMathieresDir() {
		return this.mathieresDir;
	}
	public File getCoconDataDir() {
		return this.coconDataDir;
	}


}
