package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcMaterialLayer;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Utilitaires de fonctions impliquant directement les classes eXtension IFC de
 * Cocon sur les couches de matériau.
 */
public class XfcMaterialLayer {

	/**
	 * Création d'une couche de matériau XFC correspondant à la version IFC du
	 * modèle "ifcModel". La classe XFC utilisée est déduite de la classe IFC
	 * "newMaterialLayerClass" ; la couche reçoit le nom "newMaterialLayerName".
	 * 
	 * Création de l'instance avec la méthode statique createInstance(IfcModel,
	 * String name, dataXfcModelChanges) décrite dans les classes XFC.
	 * 
	 * @param ifcModel              le modèle IFC
	 * @param newMaterialLayerClass classe de la nouvelle couche du matériau
	 * @param newMaterialLayerName  nom de la nouvelle couche de matériau
	 * @param uuid                  l'identifiant IFC (non utilisé)
	 * @param pqSetCreationList     liste de création de propriétés et quantités
	 *                              de la nouvelle entité
	 * @param dataXfcModelChanges   DataXfc à utiliser lors de création d'instances
	 *                              sur le model
	 * @return                      nouvelle entité IFC du bon format ; null si ça a
	 *                              échoué
	 */
	public static IfcMaterialLayer createInstance(IfcModel ifcModel, Class<?> newMaterialLayerClass,
			String newMaterialLayerName, String uuid,
			List<PropOrQuantSetCreationData> pqSetCreationList,
			List<IDataXfcModelChange> dataXfcModelChanges) {

		IfcMaterialLayer ifcMaterialLayer = null;
		// Retrouve le nom de la classe XFC.
		// Suppose que la classe XFC s'appelle "X" suivi du nom IFC sans son
		// premier caractère, dans le même package que XfcMaterialLayer.
		String classSimpleName = Xfc.getIfcClassSimpleName(newMaterialLayerClass);
		// The XFC class name is this package plus "X" plus the IFC simple name without its first
		// character. For example, "IfcMaterialLayer" gives "com.vallarex.xfc.XfcMaterialLayer",
		// which is this class. This line is outside the try, so an empty simple name throws
		// straight to the caller.
		String xfcClassName = XfcMaterialLayer.class.getPackage().getName() + ".X" + classSimpleName.substring(1);
		// Retrouve la méthode.
		try {
			Class<?> xfcClass = null;
			xfcClass = Class.forName(xfcClassName);
			// The method must have exactly the signature (IfcModel, String, List); uuid is never
			// passed on. If the class or method is absent, the exception is caught below.
			Method m = xfcClass.getMethod("createInstance", IfcModel.class, String.class, List.class);
			// Invoke. L'argument null sert à préciser que nous n'avons pas d'objet sur
			// lequel invoquer la méthode. Il s'agit d'une méthode statique de classe.
			ifcMaterialLayer = (IfcMaterialLayer) m.invoke(null, ifcModel, newMaterialLayerName, dataXfcModelChanges);
			// Création des PropertySet ou Quantities associées à l'objet :
			if (pqSetCreationList != null) {
				XfcObject.createAllPropOrQuants((IfcObject) ifcMaterialLayer, ifcModel, pqSetCreationList,
						dataXfcModelChanges);
			}
		} catch (Exception e) {
			// Every failure is printed, not rethrown. If reflection fails, the method returns
			// null. If only the property/quantity step fails, the layer that was already created
			// is still returned.
			e.printStackTrace();
		}
		return ifcMaterialLayer;
	}

	/**
	 * Création d'une couche de matériau correspondant à la version IFC du modèle
	 * "ifcModel".
	 * 
	 * @param ifcModel            le modèle IFC
	 * @param name                nom de la couche de matériau
	 * @param dataXfcModelChanges DataXfc à utiliser lors de création d'instances
	 *                            sur le model
	 * @return nouvelle entité IFC du bon format ; null si ça a échoué
	 */
	public static IfcMaterialLayer createInstance(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		// Same schema dispatch as the other XFC classes: an unknown schema prints a message,
		// returns null and records no change.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcMaterialLayer - createInstance version IFC inconnue !");
		}
		return null;
	}

	private static IfcMaterialLayer createInstance_Ifc2x3(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcMaterialLayer newIfcObj = new IfcMaterialLayer.Ifc2x3.Instance();
		// Every created layer is recorded as an add-object change, so dataXfcModelChanges must be
		// non-null and modifiable.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcMaterialLayer createInstance_Ifc4(IfcModel ifcModel, String name,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcMaterialLayer newIfcObj = new IfcMaterialLayer.Ifc4.Instance();
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

}
