/*
 * Creates distribution element types in two ways. The five-argument createInstance maps a
 * requested Ifc class to its Xfc builder class by name and calls that class's
 * createInstance(IfcModel, String, List) through reflection. It then adds any requested property
 * or quantity sets to the result. The three-argument createInstance is itself such a builder: it
 * picks the IFC2x3 or IFC4 constructor from the model's schema string and builds a plain
 * IfcDistributionElementType. It records that object as an add change in the caller's list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcDistributionElementType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.List;

public class XfcDistributionChamberElementType extends XfcElementType {

	public static IfcDistributionElementType createInstance(
			IfcModel ifcModel,
			Class<?> newDistributionEltTypeClass,
			String newDistributionEltTypeName,
			List<PropOrQuantSetCreationData> pqSetCreationList,
			List<IDataXfcModelChange> dataXfcModelChanges
	) {
		// Stays null whenever the lookup, the call or the cast fails, since every such failure
		// skips the assignment and lands in the catch block.
		IfcDistributionElementType ifcDistributionEltType = null;

		// The matching Xfc class is found by name: "Ifc<Type>" -> "<package>.Xfc<Type>"
		String classSimpleName = Xfc.getIfcClassSimpleName(newDistributionEltTypeClass);
		// With a simple name such as IfcDamperType, substring(1) drops the leading "I" and ".X" is
		// prefixed, giving com.vallarex.xfc.typeobject.XfcDamperType.
		String xfcClassName = XfcDistributionChamberElementType.class.getPackage().getName()
				+".X"+classSimpleName.substring(1);
		Class<?> xfcClass = null;
		try {
			xfcClass = Class.forName(xfcClassName);

			// The target must declare a public createInstance with exactly these parameter types.
			// A class whose createInstance takes only (IfcModel, String), such as XfcCoveringType,
			// makes getMethod throw NoSuchMethodException, and null is returned.
			Method m = xfcClass.getMethod(
				"createInstance",
				IfcModel.class, String.class, List.class
			);
			// A null receiver works because the method is static. The builder appends its add
			// change before the cast runs, so a failed cast leaves that change in the list while
			// this method still returns null.
			ifcDistributionEltType = (IfcDistributionElementType) m.invoke(
				null, ifcModel, newDistributionEltTypeName, dataXfcModelChanges
			);

			// A null list skips property creation; an empty list is passed on as is.
			if (pqSetCreationList != null) {
				// If this throws, the type object and its add change already exist, and the
				// non-null object is still returned.
				XfcTypeObject.createAllPropOrQuants(
					(IfcTypeObject) ifcDistributionEltType, ifcModel, pqSetCreationList, dataXfcModelChanges
				);
			}

		} catch (Exception e) {
			// Every failure, including InvocationTargetException from the called builder, is only
			// printed here and never rethrown.
			e.printStackTrace();
		}

		return ifcDistributionEltType;
	}

	public static IfcDistributionElementType createInstance(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {
			// Unmatched schema: the message is printed and null is returned without touching the
			// list.
			System.out.println("IfcDistributionElementType - createInstance version IFC inconnue !");
			return null;
		}
	}

	private static IfcDistributionElementType createInstance_Ifc2x3(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		// Six null attributes follow the label in both schema builders of this class.
		IfcDistributionElementType newIfcObj = new IfcDistributionElementType.Ifc2x3.Instance(
			createIfcGloballyUniqueId_Ifc2x3(),
			new IfcOwnerHistory.Ifc2x3.Instance(),
			new IfcLabel.Ifc2x3(name, true),
			null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcDistributionElementType createInstance_Ifc4(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		IfcDistributionElementType newIfcObj = new IfcDistributionElementType.Ifc4.Instance(
			createIfcGloballyUniqueId_Ifc4(),
			new IfcOwnerHistory.Ifc4.Instance(),
			new IfcLabel.Ifc4(name, true),
			null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
