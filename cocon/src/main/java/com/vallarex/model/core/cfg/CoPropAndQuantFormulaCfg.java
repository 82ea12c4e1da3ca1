/*
 * Holds an ordered list of quantity formulas for one element class and evaluates them against IFC
 * spaces or elements to produce a measure. addFormulaAsString splits a formula on whitespace and
 * turns each token into one of four kinds of element: a path to a property or quantity, an
 * object-value path, an operator, or a raw token. If any token fails, the whole formula is
 * rejected. Evaluation walks the formulas in list order: a simple formula reads one property
 * directly, and any other formula becomes a JavaScript expression run in the script engine
 * supplied by the quantities configuration. That script calls back into getPropOrQuantVal and
 * getObjectVal on this object, which read the element held in currentElement, so that element must
 * be set and this object bound as "cfg" before each evaluation.
 */
package com.vallarex.model.core.cfg;

import com.welvorix.ifctoolbox.ifc.IfcCountMeasure;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.aVoir.CoQuantitiesCfg;
import com.vallarex.model.aVoir.E_EltClassName_Measure;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxCountMeasure;
import com.vallarex.model.core.measure.MxDoubleMeasure;
import com.vallarex.model.core.measure.MxNotComputedMeasure;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuant;
import com.vallarex.xfc.XfcValue;
import com.vallarex.xfc.data.EMeasureType;
import com.vallarex.xfc.element.XfcElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;

public class CoPropAndQuantFormulaCfg {
	

	/**
	 * Element the running script reads from; the complex-formula methods set it just before eval,
	 * and getPropOrQuantVal and getObjectVal read it.
	 */
	IfcObject currentElement = null;
	/**
	 * Matches tokens such as Area{Qto_Base@Gross#Area} or Length:to:Area{Set@Name}. Group 1 is the
	 * measure type and group 3 the optional conversion type. Groups 4 and 5 are the set and
	 * property names, split at the last '@' because group 4 is greedy.
	 */
	protected Pattern propOrQuantPattern = Pattern.compile("^(Area|Count|Length|Time|Volume|Weight)(:to:(Length|Area|Volume))?\\{(.*)@(.*)\\}$");
	/**
	 * Matches object-value tokens such as Area{#Row}, where group 4 is the text after '#'. A token
	 * like Area{#A@B} fits this pattern and the one above, so the test order in
	 * convertToFormulaElement makes it an object value.
	 */
	protected Pattern objectValuePattern = Pattern.compile("^(Area|Count|Length|Time|Volume|Weight)(:to:(Length|Area|Volume))?\\{#(.*)\\}$");
	/**
	 * With matches() the whole token must fit one alternative, so only the single characters *, /,
	 * + and - are accepted.
	 */
	protected Pattern operationPattern =   Pattern.compile("^\\*|/|\\+|-$");
	protected E_EltClassName_Measure elementClassName;
	/**
	 * List order is evaluation priority: the first formula that yields a computed measure wins.
	 */
	protected List<CoPropAndQuantFormula> formulas = new ArrayList<CoPropAndQuantFormula>();
	private List<IfcElement>		      counterInputElements;
	private List<IfcElement>		      counterRemainingElements;
	/**
	 * Supplies the shared script engine used by the complex-formula methods.
	 */
	CoQuantitiesCfg quantitiesCfg;
	
	public CoPropAndQuantFormulaCfg(E_EltClassName_Measure elementClassName, CoQuantitiesCfg quantitiesCfg) {
		this.elementClassName = elementClassName;
		this.quantitiesCfg = quantitiesCfg;
	}

	public List<IfcElement> getCounterInputElements() {
		return counterInputElements;
	}

	public List<IfcElement> getCounterRemainingElements() {
		if ( counterRemainingElements != null ) {
			return counterRemainingElements;
		}
		else {
			return Collections.emptyList();
		}
	}

	/**
	 * Read-only view, so callers change the list only through the add, remove and move methods,
	 * each of which calls requestProjectCfgSynchronisation.
	 */
	public List<CoPropAndQuantFormula> getFormulas() {
		return Collections.unmodifiableList(formulas);
	}

	/**
	 * An invalid formula is dropped, but the synchronisation request is still made. Positions are
	 * 1-based: the first formula added to an empty list gets position 1.
	 */
	public void addFormulaAsString(String formulaString) {
		CoPropAndQuantFormula formula = buildPropAndQuantFormula(formulaString);
		if(formula != null) {
			formula.setPosition(formulas.size()+1);
			formulas.add(formula);
		}
		requestProjectCfgSynchronisation();
	}
	
	public void requestProjectCfgSynchronisation() {
		
	}
	
	private CoPropAndQuantFormula buildPropAndQuantFormula(String formulaString) {
		// Tokens are separated by whitespace, so a name containing spaces must use '#' for each
		// space. A blank string yields one empty token, which falls through to the raw-token case.
		String[] splitted = formulaString.trim().split("\\s+");
		List<ICoFormulaElement> formulaElements = new ArrayList<ICoFormulaElement>();
		for( String s : splitted ) {
			ICoFormulaElement fe = convertToFormulaElement(s);
			// One bad token rejects the whole formula, so a partly parsed formula is never stored.
			if ( fe == null ) {
			    System.out.println("ERREUR CONF : l'élément '"+s+"' est invalide dans la formule '"+formulaString+"'");
				return null;
			}
			else {
				formulaElements.add(fe);
			}
		}
		
		// Every formula takes the measure type of this element class, whatever type its tokens
		// name.
		EMeasureType eltMeasureType = elementClassName.getMeasureType();
		
		return new CoPropAndQuantFormula( eltMeasureType, formulaElements, formulaString, this);
	}
	
	private ICoFormulaElement convertToFormulaElement(String formulaElement) {
	    try {
    		// TEST 1: is a formulaElement from the objectValuePattern ie Area{#Row}
    		Matcher ovMatcher = objectValuePattern.matcher(formulaElement);
    		if ( ovMatcher.matches() ) {
    			EMeasureType conversionMeasureType = null;
    
    			
    			// Group 3 is null when there is no ':to:' part, which leaves the conversion type
    			// null.
    			String conversionAsString = ovMatcher.group(3);
    			if ( (conversionAsString != null) && !conversionAsString.isEmpty() ) {
    				// valueOf throws for a name that is not an EMeasureType constant. The catch
    				// below turns that into null, which rejects the formula.
    				conversionMeasureType = EMeasureType.valueOf(conversionAsString); 
    			}
    			return new CoObjectValuePathDef(	EMeasureType.valueOf( 	ovMatcher.group(1) ),
    												conversionMeasureType,
    												ovMatcher.group(4) );
    		}
    		
    		//TEST 2 = is a formulaElement from the propOrQuantPattern ie Area{PropertySet@Name}
    		Matcher pqMatcher = propOrQuantPattern.matcher(formulaElement);
    		if ( pqMatcher.matches() ) {
    			EMeasureType conversionMeasureType = null;
    			String conversionAsString = pqMatcher.group(3);
    			if ( (conversionAsString != null) && !conversionAsString.isEmpty() ) {
    				conversionMeasureType = EMeasureType.valueOf(conversionAsString); 
    			}
    			// '#' in a set or property name stands for a space. For example,
    			// Area{Qto_Base@Gross#Area} gives set "Qto_Base" and name "Gross Area".
    			return new CoPropAndQuantPathDef(	EMeasureType.valueOf( 	pqMatcher.group(1) ),
    												conversionMeasureType,
    												pqMatcher.group(4).replace('#', ' '),
    												pqMatcher.group(5).replace('#', ' ') );
    		}
    		
    		// TEST 3 = is a formulaElement from the operationPattern
    		Matcher opMatcher = operationPattern.matcher(formulaElement);
    		if ( opMatcher.matches() ) {
    			// Cannot return null here, because the pattern admits only the four symbols the
    			// enum defines.
    			return ECoFormulaOperator.getEnumFromMathOperator(formulaElement);
    		}
    		
    		// TEST 4 = any other formulaElement
    		return new CoOtherFormulaElement(formulaElement);
	    }
	    catch(Exception e) {
	        System.out.println("Exception CoPropAndQuantFormulaCfg : convertToFormulaElement - formulaElement: "+formulaElement);
	        e.printStackTrace();
	        return null;
	    }
		
	}

	public E_EltClassName_Measure getElementClassName() {
		return elementClassName;
	}
	
	
	/**
	 * Returns the first computed measure in formula order. If none is computed, it returns the
	 * last formula's result when that result is non-null, even though it is not computed. If the
	 * last result is null or there are no formulas, it returns a not-computed measure carrying an
	 * error message. Any exception gives null.
	 */
	public IMxComputedMeasure computeMeasureForElement(IfcSpace element, CoconModel coconModel) {
	    try {
            IMxComputedMeasure measure = null;
            for (CoPropAndQuantFormula formula : formulas) {
                // On essaie d'abord une formule simple
                if (formula.isSimple()) {
                    measure = tryComputingMeasureWithSimpleFormula(formula, element, coconModel);
                }
                // Si pas de formule simple, on essaie une logique complexe avec les formules
                else {
                    measure = tryComputingMeasureWithComplexFormula(formula, element, coconModel);
                }
                // On cherche jusqu'à avoir une mesure calculée
                if ((measure != null) && measure.isComputed()) {
                    return measure;
                }
            }
            // si on n'a pas trouvé de mesure, on renvoie une CoMeasure
            // inmesurée
            if (measure != null) {
                return measure;
            } else {
                String s = ">>> Pas de valeur " + elementClassName.name();
                return new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, s));
            }
	    }
	    catch(Exception e) {
            System.out.println("Exception CoPropAndQuantFormulaCfg : computeMeasureForElement : element: " + element.getClassName() + " " + element.getName().getDecodedValue() );
            return null;
        }
	}
	
	
	
	/**
	 * Same search as the IfcSpace version, with one extra fallback. When the last formula gave no
	 * result and the list holds a Count formula written exactly "Count{1}", the element counts as
	 * one.
	 */
	public IMxComputedMeasure computeMeasureForElement(IfcElement element, CoconModel coconModel) {
        try {
            IMxComputedMeasure measure = null;
            for (CoPropAndQuantFormula formula : formulas) {
                // On essaie d'abord une formule simple
                if (formula.isSimple()) {
                    measure = tryComputingMeasureWithSimpleFormula(formula, element, coconModel);
                }
                // Si pas de formule simple, on essaie une logique complexe avec les formules
                else {
                    measure = tryComputingMeasureWithComplexFormula(formula, element, coconModel);
                }
                // On cherche jusqu'à avoir une mesure calculée
                if ((measure != null) && measure.isComputed()) {
                    return measure;
                }
            }
            // si on n'a pas trouvé de mesure, on renvoie une CoMeasure
            // inmesurée
            if (measure != null) {
                return measure;
            } else {
                // Matched on exact text, so Count{2} or any other count formula does not trigger
                // this fallback.
                if ((formulas.stream().filter(o -> o.getMeasureType().equals(EMeasureType.Count) &&  o.getFormulaString().equals("Count{1}")).findFirst().isPresent())) {
                    return new MxCountMeasure(1);
                } else {
                    String s = ">>> Pas de valeur " + elementClassName.name();
                    return new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, s));
                }
            }
        } catch (Exception e) {
            System.out.println("Exception CoPropAndQuantFormulaCfg : computeMeasureForElement : element: " + element.getClassName() + " " + element.getName().getDecodedValue());
            return null;
        }
    }

	/**
	 * Unlike computeMeasureForElement, this evaluates every formula and keeps each computed result
	 * in formula order. If none is computed, the list holds a single not-computed measure, so the
	 * list is never empty; an exception gives null instead.
	 */
	public List<IMxComputedMeasure> computeMeasureListForElement(IfcElement element, CoconModel coconModel) {
        List<IMxComputedMeasure> measureList = null;
        try {
            IMxComputedMeasure measure = null;
            for (CoPropAndQuantFormula formula : formulas) {
                // On essaie d'abord une formule simple
                if (formula.isSimple()) {
                    measure = tryComputingMeasureWithSimpleFormula(formula, element, coconModel);
                }
                // Si pas de formule simple, on essaie une logique complexe avec les formules
                else {
                    measure = tryComputingMeasureWithComplexFormula(formula, element, coconModel);
                }
                // On garde toutes les mesures calculées
                if ((measure != null) && measure.isComputed()) {
                    if (measureList == null) {
                        measureList = new ArrayList<IMxComputedMeasure>();
                    }
                    measureList.add(measure);
                }
            }
            if (measureList != null) {
                return measureList;
            } else {
                String s = ">>> Pas de valeur " + elementClassName.name();
                MxNotComputedMeasure notComputedMeasure = new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, s));
                measureList = new ArrayList<IMxComputedMeasure>();
                measureList.add(notComputedMeasure);
                return measureList;
            }
        } catch (Exception e) {
            System.out.println("Exception CoPropAndQuantFormulaCfg : computeMeasureListForElement : element: " + element.getClassName() + " " + element.getName().getDecodedValue());
            return null;
        }
    }
	
	
	/**
	 * Reads only the first formula element. If it is not a property or quantity path, or the
	 * search finds nothing, the result is null and the caller moves on to the next formula.
	 */
	private IMxComputedMeasure tryComputingMeasureWithSimpleFormula(CoPropAndQuantFormula simpleFormula, IfcSpace ifcSpace, CoconModel coconModel) {
	    
        try {
            ICoFormulaElement formulaElement = simpleFormula.getFirstFormulaElement();
            ClassInterface propOrQuant = null;
            if (formulaElement instanceof CoPropAndQuantPathDef) {
                CoPropAndQuantPathDef pathDef = (CoPropAndQuantPathDef) formulaElement;
                propOrQuant = XfcObject.getPropOrQuantDeepSearch((IfcObject) ifcSpace, pathDef.getPropOrQuantSetName(), pathDef.getPropOrQuantName(), true);
            }

            if (propOrQuant == null) {
                return null;
            }

            // The measure type comes from the property or quantity found, not from the formula,
            // and the unit is the model's global unit for that type.
            EMeasureType measureType = XfcPropOrQuant.getMeasureTypeFromPropOrQuant(propOrQuant);

            if (measureType == null) {
                System.out.println(">>>> ERROR measureType null for simpleFormula=" + simpleFormula.getFormulaString() + "( ifcSpace " + ifcSpace.getStepLineNumber() + ")");
                return null;
            }

            // A null value or unit ends with null, logged with the element's step line.
            Double originalValue = XfcPropOrQuant.getDoubleValueFromPropOrQuant(propOrQuant);
            String originalUnit = coconModel.getGlobalUnitForMeasureType(measureType);

            if (originalValue == null) {
                System.out.println(">>>> ERROR originalValue null for simpleFormula=" + simpleFormula.getFormulaString() + "( ifcSpace " + ifcSpace.getStepLineNumber() + ")");
                return null;
            }
            if (originalUnit == null) {
                System.out.println(">>>> ERROR originalUnit null for simpleFormula=" + simpleFormula.getFormulaString() + "( ifcSpace " + ifcSpace.getStepLineNumber() + ")");
                return null;
            }

            return new MxDoubleMeasure(measureType, originalUnit, originalValue, simpleFormula, null);
        }
        catch (Exception e) {
            System.out.println("Exception CoPropAndQuantFormulaCfg : tryComputingMeasureWithSimpleFormula - ifcSpace: " + ifcSpace.getClassName() + " " + ifcSpace.getName().getDecodedValue() + " | simpleFormula: " + simpleFormula.getFormulaString());
            e.printStackTrace();
            return null;
        }
    }

	
	/**
	 * Same steps as the IfcSpace version, but the deep search goes through XfcElement.
	 */
	private IMxComputedMeasure tryComputingMeasureWithSimpleFormula(CoPropAndQuantFormula simpleFormula, IfcElement ifcElement, CoconModel coconModel) {
	    try {
            ICoFormulaElement formulaElement = simpleFormula.getFirstFormulaElement();
            ClassInterface propOrQuant = null;
            if (formulaElement instanceof CoPropAndQuantPathDef) {
                CoPropAndQuantPathDef pathDef = (CoPropAndQuantPathDef) formulaElement;
                propOrQuant = XfcElement.getPropOrQuantDeepSearch((IfcObject) ifcElement, pathDef.getPropOrQuantSetName(), pathDef.getPropOrQuantName(), true);
            }

            if (propOrQuant == null) {
                return null;
            }

            EMeasureType measureType = XfcPropOrQuant.getMeasureTypeFromPropOrQuant(propOrQuant);

            if (measureType == null) {
                System.out.println(">>>> ERROR measureType null for simpleFormula=" + simpleFormula.getFormulaString() + "( ifcElement " + ifcElement.getStepLineNumber() + ")");
                return null;
            }

            Double originalValue = XfcPropOrQuant.getDoubleValueFromPropOrQuant(propOrQuant);
            String originalUnit = coconModel.getGlobalUnitForMeasureType(measureType);

            if (originalValue == null) {
                System.out.println(">>>> ERROR originalValue null for simpleFormula=" + simpleFormula.getFormulaString() + "( ifcElement " + ifcElement.getStepLineNumber() + ")");
                return null;
            }
            if (originalUnit == null) {
                System.out.println(">>>> ERROR originalUnit null for simpleFormula=" + simpleFormula.getFormulaString() + "( ifcElement " + ifcElement.getStepLineNumber() + ")");
                return null;
            }

            return new MxDoubleMeasure(measureType, originalUnit, originalValue, simpleFormula, null);
	    }
	    catch(Exception e) {
	        System.out.println("Exception CoPropAndQuantFormulaCfg : tryComputingMeasureWithSimpleFormula - element: " + ifcElement.getClassName() + " " + ifcElement.getName().getDecodedValue() + " | simpleFormula: " + simpleFormula.getFormulaString() );
	        e.printStackTrace();
	        return null;
	    }
        
    }
	
	

	/**
	 * Called from the generated script as cfg.getPropOrQuantVal(set, name) against currentElement.
	 * A missing property, a missing value or any exception gives 0.0, so the formula still
	 * evaluates with that input counting as zero. Count and integer values are read directly;
	 * other types go through XfcValue.getValueAsDouble.
	 */
	public double getPropOrQuantVal(String setName, String name) {
	    try {
    		ClassInterface propOrQuant = XfcElement.getPropOrQuantDeepSearch(currentElement, setName, name, true);
    		if ( propOrQuant == null ) {
    			return 0.0;
    		}
    		
    		IfcValue value = XfcPropOrQuant.getValueFromPropOrQuant(propOrQuant);
    		if ( value == null ) {
    			return 0.0;
    		}
    		
    		if ( value instanceof IfcCountMeasure ) {
    			IfcCountMeasure measure = (IfcCountMeasure)value;
    			return measure.getValue();
    			
    		}
    		else if (value instanceof IfcInteger ) {
    		    IfcInteger integerValue = (IfcInteger) value;
    		    return integerValue.getValue();
    		}

    		else {
    			return XfcValue.getValueAsDouble(value);
    		}
	    }
	    catch(Exception e) {
            System.out.println("Exception CoPropAndQuantFormulaCfg - getPropOrQuantVal");
            e.printStackTrace();
            return 0.0;
        }
	}
	
	/**
	 * Object-value lookup for the script against currentElement; a null element or a missing value
	 * gives 0.0.
	 */
	public double getObjectVal(String valueName) {
		IfcValue value = XfcElement.getObjectValue(currentElement, valueName);
		if ( (currentElement != null) && (value != null) ) {
			return XfcValue.getValueAsDouble(value);
		}
		//entering the getObjectVal with no value
		return 0.0;
	}
	
	
	/**
	 * Sets currentElement and binds this object as "cfg" before evaluating, because the generated
	 * script reads every value through cfg; without them the script would read another element or
	 * fail. A null prototype, or a result that is not a Double, gives null. The measure takes this
	 * class's measure type and the model's global unit for it.
	 */
	private IMxComputedMeasure tryComputingMeasureWithComplexFormula(CoPropAndQuantFormula formula, IfcSpace element, CoconModel coconModel) {
	    try {
    		ScriptEngine jsEngine = quantitiesCfg.getJsEngine();
    		this.currentElement = element;
    		jsEngine.put("cfg", this);
    		
    		String protoJs = null;
    		Object o = null;
    		protoJs =  formula.getFormulaPrototypeJS(coconModel);
    		if ( protoJs == null ) {
    			return null;
    		}
    		
    		o = jsEngine.eval(protoJs);
            
    		// A script result that is an Integer or a String, for example, is rejected here rather
    		// than converted.
    		if ( !(o instanceof Double) ) {
    			return null;
    		}
    		Double value = (Double)o;
    		EMeasureType measureType = elementClassName.getMeasureType();
    		String projectUnit = coconModel.getGlobalUnitForMeasureType(measureType);
    		return new MxDoubleMeasure(measureType, projectUnit, value, formula, null);
	    }
        catch(Exception e) {
            System.out.println("Exception CoPropAndQuantFormulaCfg : tryComputingMeasureWithComplexFormula - element: " + element.getClassName() + " " + element.getName().getDecodedValue() + " | formula: " + formula.getFormulaString() );
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * Same steps as the IfcSpace version, for a general element.
	 */
	private IMxComputedMeasure tryComputingMeasureWithComplexFormula(CoPropAndQuantFormula formula, IfcElement element, CoconModel coconModel) {
        try {
            ScriptEngine jsEngine = quantitiesCfg.getJsEngine();
            this.currentElement = element;
            jsEngine.put("cfg", this);
            
            String protoJs = null;
            Object o = null;
            protoJs =  formula.getFormulaPrototypeJS(coconModel);
            if ( protoJs == null ) {
                return null;
            }
            
            o = jsEngine.eval(protoJs);
            
            if ( !(o instanceof Double) ) {
                return null;
            }
            Double value = (Double)o;
            EMeasureType measureType = elementClassName.getMeasureType();
            String projectUnit = coconModel.getGlobalUnitForMeasureType(measureType);
            return new MxDoubleMeasure(measureType, projectUnit, value, formula, null);
        }
        catch(Exception e) {
            System.out.println("Exception CoPropAndQuantFormulaCfg : tryComputingMeasureWithComplexFormula - element: " + element.getClassName() + " " + element.getName().getDecodedValue() + " | formula: " + formula.getFormulaString() );
            e.printStackTrace();
            return null;
        }
    }
	
	
	/**
	 * Removal matches by equals, and synchronisation is requested only when something was actually
	 * removed.
	 */
	public boolean removeFormula(CoPropAndQuantFormula formula) {
		boolean ret = formulas.remove(formula);
		if ( ret ) {
			requestProjectCfgSynchronisation();
		}
		return ret;
	}

	/**
	 * Swaps the formula with its predecessor: for [A, B, C], moving C gives [A, C, B]. Returns
	 * false when the formula is first or absent.
	 */
	public boolean moveUpFormula(CoPropAndQuantFormula formula) {
		int pos = formulas.indexOf(formula);
		if ( pos <= 0 ) {
			return false;
		}
		formulas.remove(formula);
		formulas.add(pos-1, formula);
		requestProjectCfgSynchronisation();
		return true;
	}

	/**
	 * Swaps the formula with its successor: for [A, B, C], moving A gives [B, A, C]. Returns false
	 * when the formula is last or absent.
	 */
	public boolean moveDownFormula(CoPropAndQuantFormula formula) {
		int pos = formulas.indexOf(formula);
		if ( pos < 0 ) {
			return false;
		}
		else if ( pos == (formulas.size()-1) ) {
			return false;
		}
		formulas.remove(formula);
		formulas.add(pos+1, formula);
		requestProjectCfgSynchronisation();
		return true;
	}
	
	

}
