/*
 * Represents one project variant and converts it to and from a text property on the IfcProject.
 * newProjectVariant writes the "Variant_<letter>" entry as "number;label[;symbolIndex]" into the
 * VALLAREX property set and records those edits in the caller's change list. When a model variant
 * letter is given, it also copies that variant's LI type assignments and RS2E building figures
 * onto the new number. createProjectVariantsFromCoconBimPropSet reads the set back, turning each
 * "Variant_" entry into an instance through createProjectVariantFromProp, which parses the same
 * format. Each instance reaches the IFC model only through the CoconModel it holds.
 */
package com.vallarex.model.core;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuant;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * A project variant, identified by a letter and a number. It is stored as one "Variant_<letter>"
 * text property in the VALLAREX property set of the IfcProject, and the number is used to key
 * per-variant data.
 */
public class CoProjectVariant {
	
	/**
	 * The letter is the property-name suffix and the key that getVariantNumberForLetter takes; the
	 * setters below change only this object, not the stored property.
	 */
	private char letter;
	private int number;
	private String label;
	/**
	 * Null when no symbol was chosen, in which case getSymbol falls back to the letter.
	 */
	private Integer symbolIndex;
	
	/**
	 * Source of the IFC model and project for the getters below and of the variant lookups in
	 * newProjectVariant.
	 */
	private CoconModel coconModel;
	
	/**
	 * Private: instances come only from newProjectVariant, which also writes the property, or from
	 * createProjectVariantFromProp, which reads it.
	 */
	private CoProjectVariant(char letter, int number, String label, Integer symbolIndex, CoconModel coconModel) {
		this.letter = letter;
		this.number = number;
		this.label = label;
		this.symbolIndex = symbolIndex;

		this.coconModel = coconModel;
	}
	
	public IfcProject getIfcProject() {
		return coconModel.getIfcModel().getIfcProject(); 
	}
	
	public IfcModel getIfcModel() {
		return coconModel.getIfcModel();
	}

	public char getLetter() {
		return letter;
	}

	public void setLetter(char letter) {
		this.letter = letter;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getNumber() {
		return number;
	}

	public Integer getSymbolIndex() {
		return symbolIndex;
	}
	
	public void setSymbolIndex(Integer symbolIndex) {
		this.symbolIndex = symbolIndex;
	}
	
	/**
	 * An explicit symbol index wins over the letter, so variant B with symbolIndex 4 shows symbol
	 * 4 rather than the one CoSymbol gives for its letter.
	 */
	public CoSymbol getSymbol() {
		if(symbolIndex != null) {
			return CoSymbol.getSymbol(symbolIndex.intValue());
		} else {
			return CoSymbol.getSymbol(letter);
		}
	}
	
	/**
	 * modelVariantLetter is optional; when it is null only the property is written and nothing is
	 * copied. Its number is resolved first because the RS2E copy below reads by number. If the
	 * letter has no number, the LI loop still runs but the RS2E copy is skipped.
	 */
	public static CoProjectVariant newProjectVariant(char letter, int newVariantNumber, String label, Integer symbolIndex, CoconModel coconModel, Character modelVariantLetter, List<IDataXfcModelChange> dataXfcModelChanges) {
		Integer modelVariantNumber = null;
		if(modelVariantLetter != null) {
			modelVariantNumber = coconModel.getVariantNumberForLetter(modelVariantLetter);
		}
			
		CoProjectVariant projectVariant = new CoProjectVariant(letter, newVariantNumber, label, symbolIndex, coconModel);
		IfcModel ifcModel = projectVariant.getIfcModel();
		IfcProject ifcProject = projectVariant.getIfcProject();
		
		// Ajouter une clé dans les propriétés VALLAREX
		IfcPropertySetDefinition coconBimPropSet = XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		// Example: letter 'B', number 3, label "Base" and symbolIndex 5 give key "Variant_B" and
		// value "3;Base;5"; without a symbol index the value is "3;Base".
		// createProjectVariantFromProp splits this value on ';', so the field order here must
		// match the parse there.
		String variantPropKey = "Variant_" + letter;
		String variantPropValue = newVariantNumber + ";" + label;  // on commence simple, évolutif avec ";" si besoin...
		if(symbolIndex != null) {
			variantPropValue += ";" + symbolIndex;
		}
		
		XfcPropOrQuantSet.setPropOrQuant(coconBimPropSet, ifcModel, variantPropKey, IfcText.class, variantPropValue, dataXfcModelChanges);
		
		// Si une variante est indiquée, on commence les directives propres à la conversion de variante...
		if(modelVariantLetter != null) {
			// Ajouter les liaisons LI/IfcElement, LI/IfcType pour que la variante puisse y appliquer des lignes différentes si besoin (exemple: STR: dalle béton 20 cm au lieu de 18)
			// Parcourir les IfcElement et les IfcTypeObject
			for(ClassInterface ifcObject:ifcModel.getObjects()) {
				// Only assignments that are found and not inherited are copied to
				// newVariantNumber; an element or type with no assignment, or only an inherited
				// one, gets no entry for the new number.
				if(ifcObject instanceof IfcElement) {
					IfcElement ifcElement = (IfcElement) ifcObject;
					TypeSearchResult tsr = coconModel.getLiTypeApplicableForVariantLetterAndIfcElement(modelVariantLetter, ifcElement);
					if(tsr.isFound() && ! tsr.isInherited()) {
						// TODO ajout "EQU enable" OK (sur le go à suivre ici?)
						coconModel.setLiTypeAssignableToIfcElementForVariantNumber(ifcElement, newVariantNumber, tsr.getAssignableType(), dataXfcModelChanges);
					}
				} else if(ifcObject instanceof IfcTypeObject) {
					IfcTypeObject ifcTypeObject = (IfcTypeObject) ifcObject;
					TypeSearchResult tsr = coconModel.getLiTypeApplicableForVariantLetterAndIfcTypeObject(modelVariantLetter, ifcTypeObject);
					if(tsr.isFound() && ! tsr.isInherited()) {
						// TODO ajout "EQU enable" OK (sur le go à suivre ici?)
						coconModel.setLiTypeAssignableToIfcTypeObjectForVariantNumber(ifcTypeObject, newVariantNumber, tsr.getAssignableType(), dataXfcModelChanges);						
					}
				}
			}			
			
		}
		
		// Each RS2E value is read under the model variant's number and written under the new
		// number only when present, so a missing value leaves the new variant without that entry
		// rather than writing null.
		Collection<IfcBuilding> ifcBuildings = ifcModel.getCollection(IfcBuilding.class);
		for(IfcBuilding ifcBuilding:ifcBuildings) {
			Float floorAreaSdp = null;
			// Si une variante modèle est indiquée, on recopie sa valeur de SdP dans la propriété de la variante créée
			if(modelVariantNumber != null) {
				floorAreaSdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, modelVariantNumber);
				if(floorAreaSdp != null) {
					Rs2eUtils.setFloorAreaSdp(ifcBuilding, ifcModel, newVariantNumber, floorAreaSdp);
				}
				// Peupler aussi toutes les autres propriétés 
				/*******************************
				 *  RS2E
				 *******************************/
				Float floorAreaSrt = null;
				floorAreaSrt = Rs2eUtils.getFloorAreaSrt(ifcBuilding, modelVariantNumber);
				if (floorAreaSrt != null) {
					Rs2eUtils.setFloorAreaSrt(ifcBuilding, ifcModel, newVariantNumber, floorAreaSrt);
				}
				
				Float floorAreaShab = null;
				floorAreaShab = Rs2eUtils.getFloorAreaShab(ifcBuilding, modelVariantNumber);
				if (floorAreaShab != null) {
					Rs2eUtils.setFloorAreaShab(ifcBuilding, ifcModel, newVariantNumber, floorAreaShab);
				}
				
				Float floorAreaSurt = null;
				floorAreaSurt = Rs2eUtils.getFloorAreaSurt(ifcBuilding, modelVariantNumber);
				if (floorAreaSurt != null) {
					Rs2eUtils.setFloorAreaSurt(ifcBuilding, ifcModel, newVariantNumber, floorAreaSurt);
				}
				
				Float surfCombles = null;
				surfCombles = Rs2eUtils.getSurfCombles(ifcBuilding, modelVariantNumber);
				if (surfCombles != null) {
					Rs2eUtils.setSurfCombles(ifcBuilding, ifcModel, newVariantNumber, surfCombles);
				}
				
				Integer inhabitantsNumber = null;
				inhabitantsNumber = Rs2eUtils.getInhabitantsNumber(ifcBuilding, modelVariantNumber);
				if (inhabitantsNumber != null) {
					Rs2eUtils.setInhabitantsNumber(ifcBuilding, ifcModel, newVariantNumber, inhabitantsNumber);
				}
				
				Integer groundParkingSpacesNumber = null;
				groundParkingSpacesNumber = Rs2eUtils.getGroundParkingSpacesNumber(ifcBuilding, modelVariantNumber);
				if (groundParkingSpacesNumber != null) {
					Rs2eUtils.setGroundParkingSpacesNumber(ifcBuilding, ifcModel, newVariantNumber, groundParkingSpacesNumber);
				}
				
				Integer groundParkingLevelsNumber = null;
				groundParkingLevelsNumber = Rs2eUtils.getGroundParkingLevelsNumber(ifcBuilding, modelVariantNumber);
				if (groundParkingLevelsNumber != null) {
					Rs2eUtils.setGroundParkingLevelsNumber(ifcBuilding, ifcModel, newVariantNumber, groundParkingLevelsNumber);
				}

				Integer undergroundParkingSpacesNumber = null;
				undergroundParkingSpacesNumber = Rs2eUtils.getUndergroundParkingSpacesNumber(ifcBuilding, modelVariantNumber);
				if (undergroundParkingSpacesNumber != null) {
					Rs2eUtils.setUndergroundParkingSpacesNumber(ifcBuilding, ifcModel, newVariantNumber, undergroundParkingSpacesNumber);
				}

				Integer undergroundParkingLevelsNumber = null;
				undergroundParkingLevelsNumber = Rs2eUtils.getUndergroundParkingLevelsNumber(ifcBuilding, modelVariantNumber);
				if (undergroundParkingLevelsNumber != null) {
					Rs2eUtils.setUndergroundParkingLevelsNumber(ifcBuilding, ifcModel, newVariantNumber, undergroundParkingLevelsNumber);
				}

				Float indoorParkingArea = null;
				indoorParkingArea = Rs2eUtils.getIndoorParkingArea(ifcBuilding, modelVariantNumber);
				if (indoorParkingArea != null) {
					Rs2eUtils.setIndoorParkingArea(ifcBuilding, ifcModel, newVariantNumber, indoorParkingArea);
				}
			}
		}

		return projectVariant;
	}
	
	/**
	 * Only keys starting with "Variant_" are read, and other properties in the set are ignored.
	 * The list order follows the iteration order of the map from getPropOrQuants. A malformed
	 * entry throws IllegalStateException from createProjectVariantFromProp, so one bad entry stops
	 * the whole load.
	 */
	public static ObservableList<CoProjectVariant> createProjectVariantsFromCoconBimPropSet(IfcPropertySetDefinition coconBimPropSet, CoconModel coconModel) {
		ObservableList<CoProjectVariant> projectVariants = FXCollections.observableArrayList();
		Map<String, ClassInterface> props = XfcPropOrQuantSet.getPropOrQuants(coconBimPropSet);
		for(Map.Entry<String, ClassInterface> propEntry:props.entrySet()) {
			String propKey = propEntry.getKey();
			if(propKey.startsWith("Variant_")) {
				String propValue = XfcPropOrQuant.getStringValueFromPropOrQuant(propEntry.getValue());
				projectVariants.add(createProjectVariantFromProp(propKey, propValue, coconModel));
			}
		}
		return projectVariants;
	}

	private static CoProjectVariant createProjectVariantFromProp(String propKey, String propValue, CoconModel coconModel) {
		// The key must be "Variant_" plus exactly one character, nine characters in all;
		// "Variant_AB" or "Variant_" throws.
		if(propKey.length() != "Variant_".length() + 1) {
			throw new IllegalStateException("TODO - pb variante pour clé " + propKey);
		}

		char letter = propKey.charAt(propKey.length() - 1);
		
		int number = 0;
		// String.split drops trailing empty fields, so "3;" gives one field and the label stays
		// "?", while ";;" gives none and number stays 0. An empty or non-numeric first field, as
		// in ";Base" or "x;Base", throws.
		String[] splitedPropValue = propValue.split(";");
		if(splitedPropValue.length >= 1) {
			String numberAsString = splitedPropValue[0];
			try {
				number = Integer.parseInt(numberAsString);
			} catch(NumberFormatException e) {
				throw new IllegalStateException("TODO - pb variante (calcul number) pour valeur '" + propValue + "' message=" + e.getMessage());
			}
		}
		
		// Default label used when the value holds only a number; for example, "3" gives number 3,
		// label "?" and symbolIndex null.
		String label = "?";
		if(splitedPropValue.length >= 2) {
			label = splitedPropValue[1];
		}

		Integer symbolIndex = null;
		// Fields after the third are ignored, so "3;Base;5;x" still gives symbolIndex 5.
		if(splitedPropValue.length >= 3 ) {
			String symbolIndexString = splitedPropValue[2];
			try {
				symbolIndex = Integer.parseInt(symbolIndexString);
			} catch(NumberFormatException e) {
				throw new IllegalStateException("TODO - pb variante (calcul symbolIndexString) pour valeur '" + propValue + "' message=" + e.getMessage());
			}
		}
		
		CoProjectVariant coProjectVariant = new CoProjectVariant(letter, number, label, symbolIndex, coconModel); 
		
		return coProjectVariant;
	}


}
