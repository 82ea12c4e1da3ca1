/*
 * Opens an .xlsx workbook with Apache POI when the given file exists. If the file is absent or
 * cannot be parsed, it records an error message in the init message bag instead of throwing.
 */
package com.vallarex.gui.fx.importation.excelMetric;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.ICoMsg;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelMetricImport {
	/**
	 * Collects the problems met while opening the file; if the bag is empty, the workbook field
	 * was set.
	 */
	protected CoMsgBag initMsgBag = new CoMsgBag(); 
	XSSFWorkbook workbook;

	public ExcelMetricImport(File excelFile) {
		if (!excelFile.exists()) {
			String m = CoconResources.formatString("ExcelMetricImport.fileNotExists", excelFile.getAbsolutePath());
			initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));	
		} else {
			try {
				FileInputStream file = new FileInputStream(excelFile);
				workbook = new XSSFWorkbook(file);
				file.close();
			} catch (Exception e) {
				e.printStackTrace();
				String m = CoconResources.formatString("ExcelMetricImport.exception", e.getMessage());
				this.initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
	}

}
