/*
 * Creates building elements generically and renames them according to their schema.
 * createBuildingEltInstance maps an Ifc class to its Xfc counterpart in this package by name. It
 * then calls that class's static createInstance by reflection and optionally adds property or
 * quantity sets. setName wraps a name in the label type that matches the element's IFC version.
 * Failures are printed, not thrown.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class XfcBuildingElement extends XfcElement {
	
	public static IfcBuildingElement createBuildingEltInstance(	IfcModel ifcModel,
																Class<?> newBuildingEltClass,
																String newBuildingEltName,
																String uuid,
																List<PropOrQuantSetCreationData> pqSetCreationList,
																List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcBuildingElement ifcBuildingElt = null;

		// e.g. IfcBeam -> <package>.XfcBeam
		String classSimpleName = Xfc.getIfcClassSimpleName(newBuildingEltClass);
		// Worked example: IfcBeam yields the simple name "IfcBeam", substring(1) gives "fcBeam",
		// and prefixing "X" gives com.vallarex.xfc.element.XfcBeam.
		String xfcClassName = XfcBuildingElement.class.getPackage().getName()  + '.' + "X" + classSimpleName.substring(1);

		// A missing uuid is replaced with a random UUID string, so the reflected createInstance
		// always receives a non-null uuid.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		
		try {
			Class<?> xfcClass = null;
			xfcClass = Class.forName(xfcClassName);
			Method m = xfcClass.getMethod("createInstance",
											IfcModel.class,
											String.class,
											String.class,
											List.class);
			// The static method is invoked with a null receiver, passing name before uuid. If it
			// returns null because of the schema, ifcBuildingElt stays null.
			ifcBuildingElt = (IfcBuildingElement) m.invoke(null, ifcModel, newBuildingEltName, uuid, dataXfcModelChanges);
			// The property or quantity sets are added only after the element exists, and they
			// receive the same change list.
			if (pqSetCreationList != null) {
				XfcObject.createAllPropOrQuants((IfcObject)ifcBuildingElt, ifcModel, pqSetCreationList, dataXfcModelChanges);
			}
		} catch (Exception e) {
			// Any failure lands here: a missing class, a missing four-argument createInstance, an
			// invocation error or a bad cast. If the element was already built and the set step
			// then failed, the element is still returned.
			System.out.println("Exception - createBuildingEltInstance - newBuildingEltClass:" + newBuildingEltClass +
								" newBuildingEltName:" + newBuildingEltName +
								" uuid:" + uuid);
			e.printStackTrace();
		}
		return ifcBuildingElt;
	}
	
	public static void setName(IfcBuildingElement ifcBuildingElement, String name) {
		// The version comes from the element's runtime class, not from a model. An element of
		// neither version prints a message, and its name stays unchanged.
		String ifcVersion = Xfc.getIfcVersion(ifcBuildingElement.getClass());
		
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion)) {
			ifcBuildingElement.setName(new IfcLabel.Ifc2x3(name, true));
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion)) {
			ifcBuildingElement.setName(new IfcLabel.Ifc4(name, true));
		}
		else {
			System.out.println("IfcBuildingElement.setName !");
		}
	}
}
