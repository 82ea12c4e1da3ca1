/*
 * Holds one row of the docx report table as JavaFX properties: either a file name and hyperlink,
 * or a report source with its variant letter, unit and quantity. The source constructor derives a
 * default .docx file name from the label of the few source types it recognises. Getters return
 * null for properties that no constructor created.
 */
package com.vallarex.gui.fx.docxReport;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.vallarex.gui.fx.library.products_comparator.MiniEqt;
import com.vallarex.gui.fx.library.products_comparator.MiniMat;
import com.vallarex.gui.fx.library.products_comparator.MiniSrv;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.library.ILiBuildingEltType;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Hyperlink;

public class DocxReportItem {

	/**
	 * Set only by the source constructor; stays null for the other two.
	 */
	private Object			sourceObject	= null;

	private SimpleStringProperty	fileName	= null;
	private SimpleObjectProperty<Hyperlink>	hyperlink	= null;
	private SimpleStringProperty	unit	= null;
	private SimpleDoubleProperty	qty	= null;
	private SimpleStringProperty	variant	= null;

	public DocxReportItem() {
		super();
		
	}
	
	public DocxReportItem(String sFileName, Hyperlink link) {
		super();
		this.fileName = new SimpleStringProperty(sFileName);
		this.hyperlink = new SimpleObjectProperty<Hyperlink>(link);
	}

	public DocxReportItem(Object sourceObject, Character variantLetter, String unit, Double qty) {
		super();
		this.sourceObject = sourceObject;
		this.unit = new SimpleStringProperty(unit);
		this.qty = new SimpleDoubleProperty(qty);
		this.variant = new SimpleStringProperty(String.valueOf(variantLetter));
		
		String label = null;
		// cherche un label dans l'objet source
		if(sourceObject instanceof IfcBuilding) {
			IfcBuilding ifcBuilding = (IfcBuilding)sourceObject;
			
			// An unnamed building still gets a label, the empty string, so it receives a file name
			// made from sanitizeFilename("") plus ".docx".
			label = "";
			if(ifcBuilding.getName() != null) {
				label = ifcBuilding.getName().getDecodedValue();
			}
			
		} else if(sourceObject instanceof ILiBuildingEltType) {
			ILiBuildingEltType buildingEltType = (ILiBuildingEltType)sourceObject;
			label = buildingEltType.getLabel();
			
		} else if(sourceObject instanceof MiniMat) {
			MiniMat miniMat = (MiniMat) sourceObject;			
			label = miniMat.getLabel().getValue();
			
		} else if(sourceObject instanceof MiniEqt) {
			MiniEqt miniEqt = (MiniEqt) sourceObject;			
			label = miniEqt.getLabel().getValue();
			
		} else if(sourceObject instanceof MiniSrv) {
			MiniSrv miniSrv = (MiniSrv) sourceObject;			
			label = miniSrv.getLabel().getValue();
			
		} else {
			// For any other type the label stays null, so fileName and hyperlink are never created
			// and getFileName and getHyperlink return null.
			System.out.println("Erreur - DocxReportItem - objet non traité :" + sourceObject);
		}

		if(label != null) {
			String defaultDocxFileName = CoUtils.sanitizeFilename(label) + ".docx";
			this.fileName = new SimpleStringProperty(defaultDocxFileName);
			// The hyperlink starts with empty text.
			this.hyperlink = new SimpleObjectProperty<Hyperlink>(new Hyperlink(""));
		}
	}
	
	public Object getSourceObject() {
		return sourceObject;
	}

	public String getFileName() {
		if(fileName != null) {
			return fileName.get();
		}
		return null;
	}
	/**
	 * Needs fileName to exist; after the no-argument constructor, or with an unrecognised source,
	 * it is null and the set cannot work.
	 */
	public void setFileName(String s) {
		fileName.set(s);
	}
	public Hyperlink getHyperlink() {
		if(hyperlink != null) {
			return hyperlink.get();
		}
		return null;
	}
	public void setHyperlink(Hyperlink link) {
		hyperlink.set(link);
	}

	public String getUnit() {
		if(unit != null) {
			return unit.get();
		}
		return null;
	}
	public void setUnit(String s) {
		this.unit.set(s);;
	}
	
	public Double getQty() {
		if(qty != null) {
			return qty.get();
		}
		return null;
	}
	/**
	 * This overload of setUnit writes the quantity, not the unit.
	 */
	public void setUnit(Double d) {
		this.qty.set(d);;
	}

	public String getVariant() {
		if(variant != null) {
			return variant.get();
		}
		return null;
	}
	public void setVariant(String s) {
		this.variant.set(s);
	}
}
