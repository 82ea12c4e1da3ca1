package com.vallarex.model.price;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads monthly price indices from an Excel sheet into static state. Every static method relies on
 * a constructor having run.
 */
public class CoPriceIndex {

	/**
	 * This map is static and never cleared. A second constructor call adds its rows into the same
	 * map that priceIndexMap wraps.
	 */
	private static Map<LocalDateTime, Float> tempMap = new LinkedHashMap<LocalDateTime, Float>();
	private static Map<LocalDateTime, Float> priceIndexMap = Collections.unmodifiableMap(tempMap);
	private String libelle;
	private String idBank;
	private LocalDateTime lastUpdate;
	private String period;
	private static LocalDateTime lastAvailableIndiceDate;

	/**
	 * Constructeur
	 * 
	 * @param path
	 */
	public CoPriceIndex(String path) {
		File excelFile = new File(path);
		if (!excelFile.exists()) {
			System.out.println("Le fichier d'indice de prix n'existe pas : " + path);
			return;
		}
		try {
			FileInputStream file = new FileInputStream(excelFile);
			XSSFWorkbook workbook = new XSSFWorkbook(file);
			file.close();
			XSSFSheet sheet = workbook.getSheet("valeurs_mensuelles");
			Iterator<Row> rowIterator = sheet.iterator();

			boolean dataEnd = false;
			while (rowIterator.hasNext() && !dataEnd) {
				Row row = rowIterator.next();
				try {
					if (row != null && row.getRowNum() >= 0 && row.getCell(0) != null) {
						// The first row whose first cell is empty ends the reading. Later rows are
						// ignored.
						if ("".equals(row.getCell(0).toString())) {
							dataEnd = true;
						}

						if (!dataEnd) {
							Cell cell0 = row.getCell(0);
							Cell cell1 = row.getCell(1);

							String cell0Value = cell0 != null ? cell0.getStringCellValue() : null;
							// Rows 0 to 3 hold header values in column 1. Month rows start at row
							// 4.
							if (row.getRowNum() < 4) {
								String cell1Value = null;
								if (cell1 != null) {
									cell1Value = cell1.getStringCellValue();
								}
								if (row.getRowNum() == 0) {
									libelle = cell1Value;
								} else if (row.getRowNum() == 1) {
									idBank = cell1Value;
								} else if (row.getRowNum() == 2 && cell1Value != null) {
									// The update date in row 2 must match this pattern, or the
									// row's exception is caught and lastUpdate stays null.
									DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
									LocalDateTime date = LocalDateTime.parse(cell1Value, formatter);
									lastUpdate = date;
								} else if (row.getRowNum() == 3) {
									period = cell1Value;
								}
							} else {
								Double cell2Value = cell1 != null ? cell1.getNumericCellValue() : null;
								// Column 0 is read as "yyyy-MM". It becomes the first day of that
								// month at midnight, the key format all lookups use.
								LocalDateTime date = LocalDateTime.parse(cell0Value + "-01" + "T00:00:00");
								tempMap.put(date, cell2Value.floatValue());
							}
						}
					}
				} catch (Exception e) {
					// A failing row is reported and skipped. Reading goes on with the next row.
					e.printStackTrace();
					System.out.println("La lecture du fichier d'indice de prix a généré une exception : " + e.getMessage());
				}
			}
			workbook.close();

			// This is a read-only view over tempMap, not a copy.
			priceIndexMap = Collections.unmodifiableMap(tempMap);

			// The first month read is taken as the latest available. The sheet must list its
			// newest month first.
			lastAvailableIndiceDate = priceIndexMap.entrySet().iterator().next().getKey();

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("La lecture du fichier d'indice de prix a généré une exception : " + e.getMessage());
		}
	}

	/**
	 * @param date la date dont on cherche l'indice
	 * 
	 * @return l'indice du mois de la date donnée
	 */
	public static Float getIndiceForDate(LocalDateTime date) {
		// Any day in a month maps to that month's key. Returns null when that month is not in the
		// sheet.
		LocalDateTime FirstDayDate = LocalDateTime.of(date.getYear(), date.getMonth(), 1, 0, 0);
		return priceIndexMap.get(FirstDayDate);
	}

	/**
	 * Methode utilisée pour recalculer un prix par rapport à une date cible à
	 * partir du prix déclaré par le fournisseur et de sa date. Cette méthode
	 * ajoute le glissement de prix avec le temps. Les valeurs récentes hors
	 * intervalles sont ramenées à la dernière option valable.
	 * 
	 * @param priceUF    le prix initial sous forme d'un F d'unité d'oeuvre
	 * @param priceDate  la date de la donnée de prix déclaré par le fournisseur
	 * @param targetDate la date cible où on cherche à retrouver le prix
	 * 
	 * @return le nouveau prix simulé
	 */
	public static Float getUpdatedPrice(Float priceUF, LocalDateTime priceDate, LocalDateTime targetDate) {
		// The input price is returned unchanged if any argument is null or either month has no
		// index.
		Float updatedPrice = priceUF;
		if (priceDate != null && priceUF != null && targetDate != null) {
			LocalDateTime firstDayCoPriceDate = LocalDateTime.of(priceDate.getYear(), priceDate.getMonth(), 1, 0, 0);
			LocalDateTime firstDayTargetDate = LocalDateTime.of(targetDate.getYear(), targetDate.getMonth(), 1, 0, 0);
			Float coPriceIndice = priceIndexMap.get(firstDayCoPriceDate);
			Float targetDateIndice = priceIndexMap.get(firstDayTargetDate);

			// dans le cas ou la date du prix cible est supérieure à la dernière date
			// d'indice disponible, on remplace cette date et son indiceé par la date et
			// l'indice de la dernière période
			if (lastAvailableIndiceDate != null && firstDayTargetDate.isAfter(lastAvailableIndiceDate)) {
				firstDayTargetDate = lastAvailableIndiceDate;
				targetDateIndice = priceIndexMap.get(firstDayTargetDate);
			}

			if (priceUF != null && coPriceIndice != null && targetDateIndice != null) {
				// Rescales by the ratio of indices. For price 100, index 110 at the price date and
				// 121 at the target date, this gives 110.
				updatedPrice = priceUF / coPriceIndice * targetDateIndice;
			}
		}

		return updatedPrice;
	}

	/**
	 * @return la liste des indice de prix du fichier excel sous la forme :
	 *         <LocalDateTime, Float><br>
	 *         chaque indice correspond à une date qui represente le premier jour du
	 *         mois.
	 */
	public static Map<LocalDateTime, Float> getPriceIndexMap() {
		return priceIndexMap;
	}
	
	public static void main(String[] args) {
		new CoPriceIndex(
				"C:\\Users\\utilisateur\\AppData\\Roaming\\Cocon-Bim\\configuration\\indice_couts_materiaux_construction.xlsx");
		
		getUpdatedPrice(100f, LocalDateTime.parse("2020-01-01T00:00:00"), LocalDateTime.now());
	}

}
