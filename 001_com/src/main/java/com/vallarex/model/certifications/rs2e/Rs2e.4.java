package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.MeasureCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds service instance data from a value and its classification, and zeroes out
 * a set of tree items for a given referential.
 */
public class Rs2e
{


	/**
	 * Returns null when value is null or when building throws; the exception is only printed, so
	 * callers must handle a null result.
	 */
	public static ServiceInstanceData buildServiceInstanceData(Character variantLetter,	Float value,
															   String guidVastClass, String guidClassOthers,
															   E_Rs2e_contributeur contributeur,
															   E_Rs2e_chantier_consommations chantier_consommationsEnumValue,
															   E_Rs2e_energie_vecteur energieVecteurEnumValue,
															   E_Rs2e_energie_usage energieUsageEnumValue,
															   E_Rs2e_eau_type eau_typeEnumValue,
															   String uuid)
	{
		String serviceInsanceNodeLabel=null;
		ServiceInstanceData serviceInsanceNode=null;
		try
		{
			if ( value == null )
			{
				return serviceInsanceNode;
			}

			String unitSpecif = CoServiceUtils.getUnitForNomenclatureCode(guidVastClass);

			// Only the given variant letter gets a value; other variants are absent from the map
			// rather than set to zero.
			final Map<Character, Float> mapVariantValues = new HashMap<Character, Float>();
			mapVariantValues.put(variantLetter, value);

			// Without a comment, the energy usage is used as comment
			if( (uuid==null || uuid.length()==0) && (energieUsageEnumValue!=null))
			{
				uuid = energieUsageEnumValue.toString();
			}

			LcaPhase lcaPhaseValue = null;
			// Only the ENERGIE contributor gets a phase (INIES_B6); every other contributor, and a
			// null one, passes a null phase.
			if ( E_Rs2e_contributeur.ENERGIE.equals(contributeur) )
			{
				lcaPhaseValue=LcaPhase.INIES_B6;
			}

			// guidClassOthers is passed in two argument positions.
			serviceInsanceNode = new ServiceInstanceData( guidVastClass,
					null,
					guidClassOthers,
					unitSpecif,
					uuid,
					mapVariantValues,
					guidClassOthers,
					contributeur,
					chantier_consommationsEnumValue,
					energieVecteurEnumValue,
					energieUsageEnumValue,
					eau_typeEnumValue,
					lcaPhaseValue
			);
		}
		catch( Exception e )
		{
			System.out.println("Exception buildServiceInstanceData - nodeLabelToDisplay:" + serviceInsanceNodeLabel );
			System.out.println("Exception:" + e);

		}
		return serviceInsanceNode;
	}

	/**
	 * For each tree item whose IFC element has a VALLAREX UNIQUE_NODE_ID in the chosen list, sets
	 * the quantity to "0" and clears the type assignment for every variant letter of the model.
	 */
	public static void forceToZero(final CoconModel coconModel, CoconModelChangesStore coconModelChangesStore, final List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Which node-id list is used depends only on whether this referential reports isEPCM().
		final E_LcaReferentiel referentiel = Rs2eUtils.getReferentiel( coconModel.getIfcModel().getIfcProject() );

		final List<String> re2020UuidList = new ArrayList<>();
		re2020UuidList.add( "LOT_8_1_NODE" );
		re2020UuidList.add( "LOT_8_2_NODE" );
		re2020UuidList.add( "LOT_8_3_NODE" );
		re2020UuidList.add( "LOT_8_4_NODE" );
		re2020UuidList.add( "LOT_8_5_NODE" );
		final List<String> epcmUuidList = new ArrayList<>();
		epcmUuidList.add( "LOT_8_NODE" );

		final List<String> toForceList;
		if( referentiel.isEPCM() )
		{
			toForceList = re2020UuidList;
		}
		else
		{
			toForceList = epcmUuidList;
		}

		final ProjectTreeItem rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
		final List<ProjectTreeItem> allDescendantItems = rootPti.getAllDescendantItems();
		for ( ProjectTreeItem pti : allDescendantItems )
		{
			final ClassInterface ifcElementOrType = pti.getIfcElementOrType();
			// Items that hold a type rather than an element, or whose element lacks the property,
			// are left unchanged.
			if( ifcElementOrType instanceof IfcElement )
			{
				final IfcElement ifcElement = (IfcElement)ifcElementOrType;
				final String uu = XfcObject.getStringValueForPropOrQuant( (IfcObject)ifcElement, "VALLAREX", "UNIQUE_NODE_ID" );
				if( uu != null )
				{
					for ( String toRemoveUuid : toForceList )
					{
						if( uu.equals( toRemoveUuid  ) )
						{
							// Set the quantity to 0 and remove the type assignment for every variant
							for ( char variantLetter : coconModel.getVariantLetters() )
							{
									// Every change goes through the store, so each variant's
									// measure and assignment are applied as separate changes.
									final MeasureCoconModelChange measureChange = new MeasureCoconModelChange(coconModelChangesStore, coconModel, "0", "userDefQuant", pti, variantLetter);
									coconModelChangesStore.applyChange(measureChange);

								final TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, null, pti, variantLetter);
								coconModelChangesStore.applyChange(assigment);
							}
						}
					}
				}
			}
		}

		// Refreshed once after all changes instead of after each one.
		rootPti.forceRefresh(true);
	}

}//Rs2e
