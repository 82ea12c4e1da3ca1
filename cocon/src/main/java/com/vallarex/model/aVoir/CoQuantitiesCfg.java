package com.vallarex.model.aVoir;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.CoPropAndQuantFormulaCfg;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxCountMeasure;
import com.vallarex.model.core.measure.MxNotComputedMeasure;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.EMeasureType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Cette classe représente la configuration (modélisée en mémoire) des formules
 * de calculs de métrés.
 */
public class CoQuantitiesCfg {

	/**
	 * Stays null when no JavaScript engine is available on the platform.
	 */
	private ScriptEngine jsEngine = null;

	/**
	 * Null until setCoconModel is called. It is passed unchanged to every formula computation.
	 */
	private CoconModel coconModel;

	/**
	 * One formula configuration per element class name.
	 */
	Map<E_EltClassName_Measure, CoPropAndQuantFormulaCfg> formulaCfgMap = new HashMap<>();

	/**
	 * Constructeur.
	 */
	public CoQuantitiesCfg() {
		ScriptEngineManager factory = new ScriptEngineManager();
		jsEngine = factory.getEngineByName("JavaScript");
	}

	/**
	 * Liste les classes d'entité IfcXXX ayant une formule de calcul.
	 * 
	 * @return un ensemble non modifiable représentant les classes d'entité IfcXXX.
	 */
	public Set<E_EltClassName_Measure> getFormulaClassNames() {
		// A HashMap key set is never null. The returned view is read-only but live, so
		// configurations added later show up in it.
		Set<E_EltClassName_Measure> set = formulaCfgMap.keySet();
		if (set != null) {
			return Collections.unmodifiableSet(set);
		}
		return Collections.emptySet();
	}

	public void addPropAndQuantFormulaCfg(CoPropAndQuantFormulaCfg propAndQuantFormulaCfg) {
		// A second configuration with the same element class name replaces the first.
		formulaCfgMap.put(propAndQuantFormulaCfg.getElementClassName(), propAndQuantFormulaCfg);
	}

	public CoPropAndQuantFormulaCfg getPropAndQuantFormulaCfg(E_EltClassName_Measure elementClassName) {
		return formulaCfgMap.get(elementClassName);
	}

	/**
	 * Same lookup as the IfcElement overload, for spaces.
	 */
	public IMxComputedMeasure computeMeasureForElement(IfcSpace element) {
		// determiner nom classe Ifc de l'element:
		String ifcClassSimpleName = Xfc.getIfcClassSimpleName(element.getClass());

		// determiner si une formule est présente dans la cfg des métrés:
		E_EltClassName_Measure elementClassName = E_EltClassName_Measure.getInstanceForIfcName(ifcClassSimpleName);
		// Without a configuration, count-type classes default to a count of 1, and all other
		// classes yield a not-computed measure carrying an error message.
		CoPropAndQuantFormulaCfg entityMesureCfg = formulaCfgMap.get(elementClassName);
		if (entityMesureCfg == null) {
			if (EMeasureType.Count.equals(elementClassName.getMeasureType())) {
				return new MxCountMeasure(1);
			} else {
				// entité sans configuration de formule de calcul;
				// reporter l'info.: (pour analyser le contenu IFC chargé
				// en mémoire)
				String noConfigurationFoundMessage = "Pas de configuration trouvée pour '" + ifcClassSimpleName + "'" + " elementClassName=" + elementClassName;
				System.out.println("computeMeasureForElement = " + noConfigurationFoundMessage);

				return new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, noConfigurationFoundMessage));
			}
		}
		return entityMesureCfg.computeMeasureForElement(element, coconModel);

	}

	public IMxComputedMeasure computeMeasureForElement(IfcElement element) {
		// determiner nom classe Ifc de l'element:
		String ifcClassSimpleName = Xfc.getIfcClassSimpleName(element.getClass());

		// determiner si une formule est présente dans la cfg des métrés:
		E_EltClassName_Measure elementClassName = E_EltClassName_Measure.getInstanceForIfcName(ifcClassSimpleName);
		CoPropAndQuantFormulaCfg entityMesureCfg = formulaCfgMap.get(elementClassName);
		if (entityMesureCfg == null) {
			if (EMeasureType.Count.equals(elementClassName.getMeasureType())) {
				return new MxCountMeasure(1);
			} else {
				// entité sans configuration de formule de calcul;
				// reporter l'info.: (pour analyser le contenu IFC chargé
				// en mémoire)
				String noConfigurationFoundMessage = "Pas de configuration trouvée pour '" + ifcClassSimpleName + "'" + " elementClassName=" + elementClassName;
				System.out.println("computeMeasureForElement = " + noConfigurationFoundMessage);

				return new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, noConfigurationFoundMessage));
			}
		}
		return entityMesureCfg.computeMeasureForElement(element, coconModel);

	}

	/**
	 * Exécute les formules de calcul applicables à l'entité.
	 * 
	 * @param element
	 *            une entité Ifc.
	 */
	public List<IMxComputedMeasure> computeMeasureListForElement(IfcElement element) {

		List<IMxComputedMeasure> mxMeasureList = new ArrayList<IMxComputedMeasure>();
		// determiner nom classe Ifc de l'element:
		String ifcClassSimpleName = Xfc.getIfcClassSimpleName(element.getClass());

		// determiner si une formule est présente dans la cfg des métrés:
		E_EltClassName_Measure elementClassName = E_EltClassName_Measure.getInstanceForIfcName(ifcClassSimpleName);
		CoPropAndQuantFormulaCfg entityMesureCfg = formulaCfgMap.get(elementClassName);
		if (entityMesureCfg == null) {
			if (EMeasureType.Count.equals(elementClassName.getMeasureType())) {
				mxMeasureList.add(new MxCountMeasure(1));
				return mxMeasureList;
			} else {
				// entité sans configuration de formule de calcul;
				// reporter l'info.: (pour analyser le contenu IFC chargé
				// en mémoire)
				String noConfigurationFoundMessage = "Pas de configuration trouvée pour '" + ifcClassSimpleName + "'" + " elementClassName=" + elementClassName;
				System.out.println("computeMeasureListForElement = " + noConfigurationFoundMessage);
				MxNotComputedMeasure mxNotComputedMeasure = new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, noConfigurationFoundMessage));
				mxMeasureList.add(mxNotComputedMeasure);

				return mxMeasureList;
			}
		}
		// With a configuration, the list comes entirely from it.
		return entityMesureCfg.computeMeasureListForElement(element, coconModel);

	}

	public ScriptEngine getJsEngine() {
		return jsEngine;
	}

	/**
	 * l'instance à laquelle la configuration est associée
	 * 
	 * @param coconModel
	 */
	public void setCoconModel(CoconModel coconModel) {
		this.coconModel = coconModel;
	}

}
