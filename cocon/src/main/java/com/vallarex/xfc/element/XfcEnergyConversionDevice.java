/*
 * Creates IfcEnergyConversionDevice entities in an IfcModel and records each creation as a model
 * change. The five-argument factory turns an IFC class into an Xfc class name and sends any class
 * other than this one to XfcElement.createInstance. For this class it calls the three-argument
 * factory by reflection and then adds property or quantity sets. That factory picks the IFC2X3 or
 * IFC4 builder from the schema string, and each builder appends one DataXfcAddObjectsModelChange
 * to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcEnergyConversionDevice;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.List;

public class XfcEnergyConversionDevice extends XfcElement {

	public XfcEnergyConversionDevice() {
		super();
	}

	/**
	 * Every exception in the try is caught and printed, so an unloadable class or failed
	 * reflective call yields null, while a failure while adding property sets still returns the
	 * created element.
	 */
	public static IfcEnergyConversionDevice createInstance(IfcModel ifcModel,
			Class<?> newEltClass, String newEltName,
			List<PropOrQuantSetCreationData> pqSetCreationList,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcEnergyConversionDevice ifcElt = null;
		String classSimpleName = Xfc.getIfcClassSimpleName(newEltClass);

		// Nom de la classe XfcXxx à partir de la classe IfcXxx
		String xfcClassName = XfcEnergyConversionDevice.class.getPackage().getName()
				+ ".X" + classSimpleName.substring(1);
		try {
			Class<?> xfcClass = null;
			// A simple name of IfcBoiler gives com.vallarex.xfc.element.XfcBoiler. The first
			// character is dropped and X is put in front.
			xfcClass = Class.forName(xfcClassName);
			// The subtypes' factories (XfcBoiler, XfcEngine, ...) also take a uuid: the generic
			// element factory builds them with a generated one.
			if (xfcClass != XfcEnergyConversionDevice.class)
				return (IfcEnergyConversionDevice) XfcElement.createInstance(ifcModel, newEltClass, newEltName, null,
						pqSetCreationList, dataXfcModelChanges);
			// Only reached when xfcClass is this class, so the lookup finds the public static
			// three-argument overload, and invoke needs no receiver.
			Method method = xfcClass.getMethod("createInstance",
					IfcModel.class, String.class, List.class);
			ifcElt = (IfcEnergyConversionDevice) method.invoke(null, ifcModel, newEltName,
					dataXfcModelChanges);
			// The delegated branch passes pqSetCreationList on instead, so sets are added here
			// only for this class, and a null list skips them.
			if (pqSetCreationList != null)
				XfcObject.createAllPropOrQuants((IfcObject)ifcElt, ifcModel, pqSetCreationList, dataXfcModelChanges);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ifcElt;
	}

	/**
	 * The schema is compared ignoring case, and an unknown schema returns null without touching
	 * dataXfcModelChanges.
	 */
	public static IfcEnergyConversionDevice createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcEnergyConversionDevice - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	
	/**
	 * Uses a generated global id, an empty owner history and the name as label, with five null
	 * attributes; ifcModel is only handed to the change record.
	 */
	private static IfcEnergyConversionDevice createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcEnergyConversionDevice newIfcObj = new IfcEnergyConversionDevice.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true),
			    null, null, null, null, null);
		
		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}

	private static IfcEnergyConversionDevice createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcEnergyConversionDevice newIfcObj = new IfcEnergyConversionDevice.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}

}
