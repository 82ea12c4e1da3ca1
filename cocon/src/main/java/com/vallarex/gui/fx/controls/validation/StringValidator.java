package com.vallarex.gui.fx.controls.validation;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg.EMsgLevel;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Validates free-text properties. The only rule is that a mandatory property must have a value.
 */
public class StringValidator implements IValueValidator<String>
{
   private boolean mandatory;  // Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
   private String propName;   // Property-Name


   /**
    * Vollständiger Konstruktor
    * @param propName [in] Name des Property-/Quantitiesets, das validiert werden soll
    * @param mandatory [in] Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
    */
   public StringValidator(String propName, boolean mandatory)
   {  this.propName = propName;
      this.mandatory = mandatory;
   }


   /**
    * @return liefert den Namen des Property-/QuantitiesSet
    */
   @Override
   public String getPropName() {
      return propName;
   }


   /**
    * Führt die Validierung für den als Parameter übergebenen Wert durch.
    * @param valueToValidate [in] Wert, der geprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */
   @Override
   public ValueMsgPair<String> checkValue(String valueToValidate)
   {
      ValueMsgPair<String> result = new ValueMsgPair<String>();
      result.value = valueToValidate;

      internal_checkValue(result);
      return result;
   }


   private void internal_checkValue(ValueMsgPair<String> result)
   {
      // No range or format applies to text, so the only possible error is a missing mandatory
      // value.
      if ((result.value == null) && (mandatory == true)) {
        result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.getString("GuiCommon.validation.mandatoryValue"));
      }
   }


   /**
    * Übernimmt den getrimmten String als Wert und führt die Validierung durch.
    * @param stringValueToValidate [in] String, der überprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */

   @Override
   public ValueMsgPair<String> checkStringValue(String stringValueToValidate)
   {
      ValueMsgPair<String> result = new ValueMsgPair<String>();
      // stringValueToValidate must not be null. The text is trimmed, so "  abc " becomes "abc".
      // Whitespace-only input leaves value null and is reported as missing when mandatory.
      String v = stringValueToValidate.trim();
      if (v.isEmpty() == false) {
         result.value = v;
      }
      if (result.msg == null) {
         internal_checkValue(result);
      }
      return result;
   }


   /**
    * Liest den Wert des spezifizierten Property-/QuantitiesSet aus einem IFC-Modell.
    * @param pset [in] Property-/QuantitiesSet, das ausgelesen werden soll
    * @return Liefert ein ValueMsgPair mit dem Wert bzw. einer Fehlermeldung
    */
   @Override
   public ValueMsgPair<String> readPropOrQuant(IfcPropertySetDefinition pset) {
      ValueMsgPair<String> vmPair = new ValueMsgPair<String>();
      try {
         // Any failure while reading becomes an error carrying the exception text, and value stays
         // null.
         String v = XfcPropOrQuantSet.getStringValueFromPropOrQuant(pset, propName);
         vmPair.value = v;
      } catch (Exception ex) {
         vmPair.msg = new CoMsg(EMsgLevel.ERROR, ex.getMessage());
      }
      return vmPair;
   }


   @Override
   public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, String value, List<IDataXfcModelChange> dataXfcModelChanges)
   {
      // Null means remove the entry. Nothing is removed when the property has no value yet.
      if (value == null) {
         // Wert wird gelöscht => existiert der Wert, dann Attribute löschen
         IfcValue ifcValue = XfcPropOrQuantSet.getValueFromPropOrQuant(pset, propName);
         if (ifcValue != null) {
            XfcPropOrQuantSet.removePropOrQuant(pset, ifcModel, propName, dataXfcModelChanges);
         }
      }
      else {
         // The value is stored as IfcText exactly as passed in. Trimming happens only in
         // checkStringValue.
         XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, propName, IfcText.class, value, dataXfcModelChanges);
      }
   }


}
