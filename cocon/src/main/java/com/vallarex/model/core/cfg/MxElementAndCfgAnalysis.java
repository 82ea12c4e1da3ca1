/*
 * Keeps, for each element class, a counter, a list of IFC elements and a nested map of measure
 * type to name to count. The constructor stores the IFC project and then calls elementInit, which
 * creates all three maps and reads the project's spatial decomposition elements. The accessors
 * read only from those maps. Each one falls back to zero or to an empty collection when a class
 * has no entry, so callers never receive null.
 */
package com.vallarex.model.core.cfg;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.model.aVoir.E_EltClassName_Measure;
import com.vallarex.xfc.XfcProject;
import com.vallarex.xfc.data.EMeasureType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MxElementAndCfgAnalysis {
	
	protected IfcProject ifcProject;

	// mapByClassMeasureAndName :
	// { elementClassName : { measureType : { name : nbr } } }
	protected Map<E_EltClassName_Measure, Map<EMeasureType, Map<String, Integer>>>mapByClassMeasureAndName;
	protected Map<E_EltClassName_Measure, Integer> counterMap;
	protected Map<E_EltClassName_Measure, List<IfcElement>> eltMap;
	
	public MxElementAndCfgAnalysis(IfcProject ifcProject) {
		super();

		this.ifcProject = ifcProject;

		// Must come after the assignment above, because elementInit passes ifcProject to
		// XfcProject.getSpatialDecomposingElements.
		elementInit();
	}

	protected void elementInit() {
		long tps0 = System.nanoTime();

		this.mapByClassMeasureAndName = new HashMap<E_EltClassName_Measure, Map<EMeasureType,Map<String, Integer>>>();
		this.counterMap = new HashMap<>();
		this.eltMap = new HashMap<>();

		Set<IfcSpatialStructureElement> spatialDecomposingElements = XfcProject.getSpatialDecomposingElements(ifcProject);

		for (IfcSpatialStructureElement element : spatialDecomposingElements) {
		}

		long tps1 = System.nanoTime();
		// Prints the elapsed time in whole milliseconds using integer division, so 2,500,000 ns
		// prints 2.
		System.out.println("TEMPS elementInit=" + (tps1 - tps0) / 1000000);
	}
	
	
	// assiste -----------------------
	
	public Integer getCounter(
			E_EltClassName_Measure elementClassName) {
		Integer counter =  counterMap.get(elementClassName);
		// A class with no entry yields 0 instead of null.
		return (counter != null) ? counter.intValue() : 0;
	}
	
	public List<IfcElement> getMoElements(E_EltClassName_Measure elementClassName){
		List<IfcElement> moElements = eltMap.get(elementClassName);
		// The fallback from Collections.emptyList is immutable, so a caller must not add to the
		// list it gets for an unknown class.
		return (moElements != null) ? moElements : Collections.emptyList();
	}
	
	public Set<E_EltClassName_Measure> getElementClassNames(){
		// Returns the HashMap's live key view, so removing a key through it also removes that
		// class's measure map.
		return mapByClassMeasureAndName.keySet();
	}
	
	public boolean contains(E_EltClassName_Measure elementClassName) {
		return mapByClassMeasureAndName.keySet().contains(elementClassName);
	}
	
	/**
	 * 
	 * @param elementClassName
	 * @return retourne une map d'association measureType names
	 */
	public Map<EMeasureType, Map<String, Integer>> getMapByMeasureAndName(
			E_EltClassName_Measure elementClassName) {
		Map<EMeasureType, Map<String, Integer>> map = mapByClassMeasureAndName.get(elementClassName);
		return (map != null) ? map : Collections.emptyMap() ;
 	}

}
