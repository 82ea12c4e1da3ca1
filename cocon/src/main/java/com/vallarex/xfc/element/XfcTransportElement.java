/*
 * Creates transport-element entities in two ways: by IFC class, resolved reflectively to a wrapper
 * in this package, or directly for IFC2X3 or IFC4 models. The class-driven path invokes the
 * wrapper's three-argument createInstance, then attaches any requested property or quantity sets.
 * The direct path routes on the schema string to a builder that generates its own GlobalId and
 * queues an add-objects change.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTransportElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.List;

public class XfcTransportElement extends XfcElement {

	public static IfcTransportElement createInstance(IfcModel ifcModel, Class<?> newTransportEltClass, String label,
			List<PropOrQuantSetCreationData> pqSetCreationList, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		//-------------------------------------------------------------------------------
		// construction de la classe XfcNNN en fonction de la IfcClass reçue en paramètre
		//  ==> la classe XfcNNN doit exister et implémenter la méthode suivante :
		//      public static IfcProduct createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
		//-------------------------------------------------------------------------------
		IfcTransportElement	ifcTransportElt	= null;
		String				classSimpleName	= Xfc.getIfcClassSimpleName(newTransportEltClass);
		// The leading "I" is replaced, so IfcTransportElement becomes
		// com.vallarex.xfc.element.XfcTransportElement. The wrapper must live in this package.
		String				xfcClassName	= XfcTransportElement.class.getPackage().getName() + ".X" + classSimpleName.substring(1); //$NON-NLS-1$
		
		try {
			Class<?>	xfcClass	= null;
			
			// Class.forName throws ClassNotFoundException when no wrapper with the derived name
			// exists; the catch below turns that into a printed stack trace and a null result.
			xfcClass		= Class.forName(xfcClassName);
			
			// getMethod finds only a public method with exactly these parameter types; anything
			// else throws NoSuchMethodException, which is caught below.
			Method m		= xfcClass.getMethod("createInstance", new Class<?>[] {IfcModel.class, String.class, List.class });
			// The receiver is null because the method is static; the result is cast to
			// IfcTransportElement, so a wrapper returning another type ends in a caught
			// ClassCastException.
			ifcTransportElt	= (IfcTransportElement) m.invoke(null, new Object[] {ifcModel, label, dataXfcModelChanges});
					
			//-----------------------------------------------------------------
			// ajout des PropertySet/Quantity demandés
			//-----------------------------------------------------------------
			if (pqSetCreationList != null) {
				// Property and quantity sets are attached only after the element exists, and their
				// changes go onto the same list as the element's creation.
				XfcObject.createAllPropOrQuants((IfcObject) ifcTransportElt, ifcModel, pqSetCreationList, dataXfcModelChanges);
			}
		} 
		catch (Exception e) {
			// Every exception is swallowed here; if one arises while adding property sets, the
			// already-created element is still returned.
			e.printStackTrace();
		}		
		
		return ifcTransportElt;
	}
	
	public static IfcTransportElement createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) { 
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcTransportElement - createInstance version IFC inconnue !"); //$NON-NLS-1$
			return null;
		}
	}

	private static IfcTransportElement createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The GlobalId comes from an inherited generator rather than a caller-supplied uuid, so
		// this overload takes no id; IFC2X3 needs eight trailing nulls here, where IFC4 needs six.
		IfcTransportElement newIfcObj = new IfcTransportElement.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null, null, null, null, null, null, null, null);


		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcTransportElement createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

		IfcTransportElement newIfcObj = new IfcTransportElement.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null);


		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
