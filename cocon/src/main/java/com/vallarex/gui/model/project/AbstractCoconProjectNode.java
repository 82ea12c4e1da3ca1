/*
 * Base class for project tree nodes: it holds the shared model and a listener list, and it totals
 * LCA indicator values over a node's children. Each child is handled by its kind. A child that is
 * itself an indicator provider is asked to compute its own values, which recurses down the tree.
 * An IFC element child is computed by the model. Any other child adds nothing. The two RS2E
 * methods walk the children the same way, but instead of returning a result they fill maps owned
 * by the caller.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.workpackage.Workpackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractCoconProjectNode implements ICoconProjectNode {

	protected CoconModel coconModel;
	/**
	 * Created only when the first listener is added and null until then, which is why subclasses
	 * check for null before notifying.
	 */
	protected List<ICoconProjectNodeListener> coconProjectNodeListeners;
	
	public AbstractCoconProjectNode(CoconModel coconModel) {
		this.coconModel = coconModel;
	}
	
	@Override
	public void addCoconProjectNodeListener(ICoconProjectNodeListener coconProjectNodeListener) {
		if(coconProjectNodeListeners == null)
			coconProjectNodeListeners = new ArrayList<>();
		// A listener already in the list is not added again, so each registered listener gets each
		// event once.
		if(!coconProjectNodeListeners.contains(coconProjectNodeListener))
			coconProjectNodeListeners.add(coconProjectNodeListener);
	}
	@Override
	public void removeCoconProjectNodeListener(ICoconProjectNodeListener coconProjectNodeListener) {
		// Removing a listener before any was ever added does nothing.
		if(coconProjectNodeListeners != null)
			coconProjectNodeListeners.remove(coconProjectNodeListener);
	}

	@Override
	public CoconModel getCoconModel() {
		return coconModel;
	}

	@Override
	public boolean canManageVariants() {
		return true;
	}

	@Override
	public List<Character> getVariantLetters(){
		return coconModel.getVariantLetters();
	}
	
	@Override
	public LcaValuesMap computeCoconIndicatorValues(
			E_Rs2e_contributeur contributeur,
			List<LcaPhase> requestedPhases,
			List<LcaCoconIndicator> requestedIndicators,
			List<String> requestedWpCodes,
			E_Rs2e_contributeur requestedContrib,
			char variant,
			Integer lifeTimeExpectancy,
			Float wpWeightFactor, E_LcaReferentiel referentiel, ILcaCoconIndicatorProvider indicatorProvider) { 
		// Only non-null child results are kept, so children that return nothing do not take part
		// in the sum.
		List<LcaValuesMap> childrenValuesMaps = new ArrayList<LcaValuesMap>();
		// The provider check comes first, so an object that is both a provider and an IFC element
		// takes the provider path.
		for(Object o : getCoconProjectChildNodes()){
			if(o instanceof ILcaCoconIndicatorProvider){
				ILcaCoconIndicatorProvider node = (ILcaCoconIndicatorProvider)(o);
				// children are computed without contributeur, factor or provider
				LcaValuesMap lvMap = node.computeCoconIndicatorValues(null, 
						requestedPhases, requestedIndicators, requestedWpCodes, requestedContrib, 
						variant, lifeTimeExpectancy, null, 
						referentiel, null);

				if(lvMap != null)
					childrenValuesMaps.add(lvMap);
			}else if(o instanceof IfcElement){
				IfcElement ifcElement = (IfcElement)o;
				// IFC element leaves are computed by the model, which also gets null in place of
				// the contributeur and the provider.
				LcaValuesMap lvMap = coconModel.computeCoconIndicatorValuesForIfcElement(ifcElement, null, 
						requestedPhases, requestedIndicators, requestedWpCodes, requestedContrib, 
						variant, lifeTimeExpectancy, 
						referentiel, null);
				if(lvMap != null)
					childrenValuesMaps.add(lvMap);
			}else{
				System.out.println("TODO - PAUL-HENRI AbstractCoconProjectNode.computeCoconIndicatorValues - o different de ILcaCoconIndicatorProvider/IfcElement : "+o.getClass().getName());
			}
		}
		
		// The total is labelled with this node's label and limited to the requested phases and
		// indicators. With no usable children, an empty list is summed.
		return LcaValuesMap.sum(this, getLabel(),
				requestedPhases, requestedIndicators, 
				childrenValuesMaps);

	}

	/**
	 * Each child adds its component entries straight into the caller's map, so the map collects
	 * data from the whole subtree below this node.
	 */
	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(char variant, 
			Map<Workpackage,List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map){
		for(Object o : getCoconProjectChildNodes()){
			if(o instanceof ILcaCoconIndicatorProvider){
				ILcaCoconIndicatorProvider node = (ILcaCoconIndicatorProvider)(o);
				node.rs2eComputeWorkpackageDonneesComposantListMap(variant, rs2E_donnees_composant_Per_Workpackage_Map);
			}else if(o instanceof IfcElement){
				IfcElement ifcElement = (IfcElement)o;
				coconModel.rs2eComputeWorkpackageDonneesComposantListMap(ifcElement, 
						variant, rs2E_donnees_composant_Per_Workpackage_Map);
			}else{
				System.out.println("TODO getMathieresVersionedObjectList - o different de ILcaCoconIndicatorProvider/IfcElement : "+o.getClass().getName());
			}
		}
	}
	
	/**
	 * Works like the component walk above, but collects service entries keyed by contributeur into
	 * the caller's map.
	 */
	@Override
	 public void  rs2eComputeContributeurDonneesServiceListMap(char variant, 
			 Map<E_Rs2e_contributeur,List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map){
		for(Object o : getCoconProjectChildNodes()){
			if(o instanceof ILcaCoconIndicatorProvider){
				ILcaCoconIndicatorProvider node = (ILcaCoconIndicatorProvider)(o);
				node.rs2eComputeContributeurDonneesServiceListMap(variant, rs2e_donnees_service_Per_Contributeur_Map);
			}else if(o instanceof IfcElement){
				IfcElement ifcElement = (IfcElement)o;
				coconModel.rs2eComputeContributeurDonneesServiceListMap(ifcElement, 
						variant, rs2e_donnees_service_Per_Contributeur_Map);
			}else{
				System.out.println("TODO getMathieresVersionedObjectList - o different de ILcaCoconIndicatorProvider/IfcElement : "+o.getClass().getName());
			}
		}
	}

	@Override
	public String getHumanReadableIfcName() {
		return getLabel();
	}
	
}
