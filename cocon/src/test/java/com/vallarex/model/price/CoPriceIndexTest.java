/*
 * Writes a small .xlsx laid out like a monthly index export (four header rows, then month and
 * index rows, newest first), loads it with the CoPriceIndex constructor and checks the static
 * lookups. The constructor fills the state that the static getIndiceForDate and getUpdatedPrice
 * read afterwards, so it must run before them.
 */
package com.vallarex.model.price;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.LocalDateTime;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Monthly construction cost index read from a workbook written by the test, newest month first.
 */
class CoPriceIndexTest {

	private static void writeIndexWorkbook(Path file) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			XSSFSheet sheet = workbook.createSheet("valeurs_mensuelles");
			// Header rows 0 to 3 hold label and value pairs in columns 0 and 1; the month rows
			// start at row 4.
			String[][] header = { { "Libellé", "Indice du coût des matériaux" }, { "idBank", "001234567" },
					{ "Dernière mise à jour", "15/04/2021 12:00" }, { "Période", "Mensuelle" } };
			for (int r = 0; r < header.length; r++) {
				XSSFRow row = sheet.createRow(r);
				row.createCell(0).setCellValue(header[r][0]);
				row.createCell(1).setCellValue(header[r][1]);
			}
			// Months are yyyy-MM text in column 0 and their indices are numbers in column 1, on
			// rows 4, 5 and 6.
			String[] months = { "2020-03", "2020-02", "2020-01" };
			double[] indices = { 121, 115, 110 };
			for (int i = 0; i < months.length; i++) {
				XSSFRow row = sheet.createRow(4 + i);
				row.createCell(0).setCellValue(months[i]);
				row.createCell(1).setCellValue(indices[i]);
			}
			// Row 7 holds an empty cell, and row 8 holds a valid month with the index 999. The
			// test checks that 2019-12 then has no index, so nothing after the empty row is read.
			sheet.createRow(7).createCell(0).setCellValue("");
			sheet.createRow(8).createCell(0).setCellValue("2019-12");
			sheet.getRow(8).createCell(1).setCellValue(999);
			try (FileOutputStream fos = new FileOutputStream(file.toFile())) {
				workbook.write(fos);
			}
		}
	}

	@Test
	void pricesFollowTheIndexOfTheTargetMonth(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("indice_couts_materiaux_construction.xlsx");
		writeIndexWorkbook(file);

		// The instance itself is not kept; only the state its constructor loads is used.
		new CoPriceIndex(file.toString());

		// Any day of February 2020 takes the 2020-02 index, 115.
		assertEquals(115f, CoPriceIndex.getIndiceForDate(LocalDateTime.of(2020, 2, 17, 9, 30)), 1e-4);
		// rows after the first empty one are not read
		assertNull(CoPriceIndex.getIndiceForDate(LocalDateTime.of(2019, 12, 1, 0, 0)));
		// 100 at index 110 (January) is 110 at index 121 (March)
		assertEquals(110f, CoPriceIndex.getUpdatedPrice(100f, LocalDateTime.of(2020, 1, 10, 0, 0), LocalDateTime.of(2020, 3, 5, 0, 0)), 1e-3);
		// a target after the last available month takes the last index (March)
		assertEquals(110f, CoPriceIndex.getUpdatedPrice(100f, LocalDateTime.of(2020, 1, 10, 0, 0), LocalDateTime.of(2024, 6, 1, 0, 0)), 1e-3);
		// a price date without index leaves the price unchanged
		assertEquals(100f, CoPriceIndex.getUpdatedPrice(100f, LocalDateTime.of(2018, 1, 1, 0, 0), LocalDateTime.of(2020, 3, 1, 0, 0)), 1e-4);
	}
}
