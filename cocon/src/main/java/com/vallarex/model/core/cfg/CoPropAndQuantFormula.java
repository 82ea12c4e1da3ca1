/*
 * One formula for a measure type, built from an ordered list of elements and the source string it
 * was parsed from. It renders that list three ways by joining each element's output with single
 * spaces. It also stores four counters set from outside.
 */
package com.vallarex.model.core.cfg;

import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.data.EMeasureType;

import java.util.Collections;
import java.util.List;

public class CoPropAndQuantFormula {

	/**
	 * Stays -1 until setPosition is called.
	 */
	protected int position = -1;
	
	protected String formulaString;
	
	protected List<ICoFormulaElement> formulaElements;
	
	protected EMeasureType measureType;
	
	private int allCounter;
	private int allValidCounter;
	private int inScopeCounter;
	private int inScopeValidCounter;
	
	CoPropAndQuantFormulaCfg propAndQuantFormulaCfg;
	
	
	public CoPropAndQuantFormula(EMeasureType measureType, List<ICoFormulaElement> formulaElements, String formulaString, CoPropAndQuantFormulaCfg propAndQuantFormulaCfg) {
		
		this.measureType = measureType;
		this.formulaString = formulaString;
		this.formulaElements = formulaElements;
		this.propAndQuantFormulaCfg = propAndQuantFormulaCfg;
	}

	public int getPosition() {

		return position;
	}

	public EMeasureType getMeasureType() {

		return measureType;
	}

	public void setPosition(int position) {
		
		this.position = position;
	}
	
	public String getFormulaString() {
		
		return formulaString;
	}
	
	public String getHumanReadableFormula() {
		
		String s = "";
		
		for (ICoFormulaElement formulaElement : formulaElements) {
			
			if (!s.isEmpty())
				s += " ";
			
			s += formulaElement.getHumanReadableElement();
		}
		
		return s;
	}
	
	public boolean isSimple() {
		
		// A single element counts as simple unless it reads an object value, so a lone value read
		// is never simple.
		if (formulaElements.size() == 1
				&& !(formulaElements.get(0) instanceof CoObjectValuePathDef))
			return true;
		
		return false;
	}
	
	public String getFormulaPrototype() {
		
		String prototype = "";
		
		for (ICoFormulaElement formulaElement : formulaElements) {
			
			if (!prototype.isEmpty())
				prototype += " ";
			
			prototype += formulaElement.getElementPrototype();
		}
		
		return prototype;
	}
	
	public String getFormulaPrototypeJS(CoconModel coconModel) {
		
		String prototype = "";
		
		for (ICoFormulaElement formulaElement : formulaElements) {
			
			if (!prototype.isEmpty())
				prototype += " ";
			
			prototype += formulaElement.getElementPrototypeJS(coconModel);
		}
		
		return prototype;
	}

	/**
	 * Assumes a non-empty list, since an empty list throws here.
	 */
	public ICoFormulaElement getFirstFormulaElement() {

		return formulaElements.get(0);
	}

	/**
	 * A read-only view, so callers cannot change the elements that the three renderings join.
	 */
	public List<ICoFormulaElement> getFormulaElements() {

		return Collections.unmodifiableList(formulaElements);
	}

	/**
	 * The counters are only stored and returned, and nothing here updates them.
	 */
	public void setAllCounter(int counter) {
		
		allCounter = counter;
	}
	
	public int getAllCounter() {
		
		return allCounter;
	}
	
	public void setAllValidCounter(int counter) {
		
		allValidCounter = counter;
	}
	
	public int getAllValidCounter() {
		
		return allValidCounter;
	}

	public void setInScopeCounter(int counter) {
		
		inScopeCounter = counter;
	}
	
	public int getInScopeCounter() {
		
		return inScopeCounter;
	}

	public void setInScopeValidCounter(int counter) {
		
		inScopeValidCounter = counter;
	}
	
	public int getInScopeValidCounter() {
		
		return inScopeValidCounter;
	}
}
