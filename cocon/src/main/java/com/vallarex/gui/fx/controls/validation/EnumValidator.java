package com.vallarex.gui.fx.controls.validation;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg.EMsgLevel;
import com.vallarex.model.core.IEnumWithIntCode;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.EnumSet;
import java.util.List;

/**
 * Validates properties holding a constant of enum E. Enums implementing IEnumWithIntCode use their
 * int code as the text form; all others use the constant name.
 */
public class EnumValidator<E extends Enum<E>> implements IEnumValidator<E>
{
   private boolean mandatory;  // Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
   private Class<E> classEnum;
   private String propName;   // Property-Name


   public EnumValidator(String propName, boolean mandatory, Class<E> classE)
   {  this.propName = propName;
      this.mandatory = mandatory;
      this.classEnum = classE;
   }


   /**
    * @return liefert den Namen des Property-/QuantitiesSet
    */
   @Override
   public String getPropName() {
      return propName;
   }


   public boolean isMandatory()
   {
      return mandatory;
   }


   /**
    * Führt die Validierung für den als Parameter übergebenen Wert durch.
    * @param valueToValidate [in] Wert, der geprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */
   @Override
   public ValueMsgPair<E> checkValue(E valueToValidate)
   {
      ValueMsgPair<E> result = new ValueMsgPair<E>();
      result.value = valueToValidate;

      internal_checkValue(result);
      return result;
   }


   private void internal_checkValue(ValueMsgPair<E> result)
   {
      // No range applies to enums, so the only possible error is a missing mandatory value.
      if ((result.value == null) && (mandatory == true)) {
        result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.getString("GuiCommon.validation.mandatoryValue"));
      }
   }


   /**
    * Überträgt den als String-übergebenen Wert in einen Enum und führt die Validierung durch.
    * @param stringValueToValidate [in] String, der überprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */

   @Override
   public ValueMsgPair<E> checkStringValue(String stringValueToValidate)
   {
      ValueMsgPair<E> result = new ValueMsgPair<E>();
      // stringValueToValidate must not be null. Surrounding whitespace is removed before matching,
      // so " 3 " matches code 3.
      String v = stringValueToValidate.trim();
      if (v.isEmpty() == false) {
         try {
            E e = null;

            // 1.) Prüfen, ob Enum IEnumWithIntCode implementiert. Dann erfolgt die Suche über den int-Wert
            if (IEnumWithIntCode.class.isAssignableFrom(classEnum)) {
               // EnumSet iterates in declaration order, so if two constants share a code, the
               // first one wins. Matching is on exact text: "07" does not match code 7.
               for (E en: EnumSet.allOf(classEnum)) {
                  if (v.equals(Integer.toString(((IEnumWithIntCode)en).getIntValue()))) {
                     e = en;
                     break;
                  }
               }
            }

            // 2.) Falls noch nicht gefunden, dann über den String.
            if (e == null) {
               // Wert muss mit Name des Enum übereinstimmen (Groß-/Kleinschreibung wird ignoriert).
               for (E en: EnumSet.allOf(classEnum)) {
                  // A Java constant name cannot consist only of digits, so this lookup never
                  // competes with an int code match.
                  if (en.name().equalsIgnoreCase(v)) {
                     e = en;
                     break;
                  }
               }
            }
            // An unmatched string is reported as an invalid value.
            if (e == null) {
               result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.formatString("GuiCommon.validation.invalidValue", stringValueToValidate));
            }
            result.value = e;
         }
         catch (Exception e)
         {
            result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.formatString("GuiCommon.validation.invalidValue", stringValueToValidate));
         }
      }
      if (result.msg == null) {
         internal_checkValue(result);
      }
      return result;
   }


   /**
    * Liefert Class<E> des Enum.
    * @return Class<E> des Enum.
    */
   @Override
   public Class<E> getClassEnum()
   {
      return classEnum;
   }


   /**
    * Liest den Wert des spezifizierten Property-/QuantitiesSet aus einem IFC-Modell.
    * @param pset [in] Property-/QuantitiesSet, das ausgelesen werden soll
    * @return Liefert ein ValueMsgPair mit dem Wert bzw. einer Fehlermeldung
    */
   @Override
   public ValueMsgPair<E> readPropOrQuant(IfcPropertySetDefinition pset) {
      ValueMsgPair<E> vmPair = new ValueMsgPair<E>();
      try {
         E v = XfcPropOrQuantSet.getEnumValueFromPropOrQuant(pset, propName, classEnum);
         vmPair.value = v;
      } catch (Exception ex) {
         vmPair.msg = new CoMsg(EMsgLevel.ERROR, ex.getMessage());
      }
      return vmPair;
   }


   @Override
   public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, E value, List<IDataXfcModelChange> dataXfcModelChanges)
   {
      if (value == null) {
         // Wert wird gelöscht => existiert der Wert, dann Attribute löschen
         IfcValue ifcValue = XfcPropOrQuantSet.getValueFromPropOrQuant(pset, propName);
         if (ifcValue != null) {
            XfcPropOrQuantSet.removePropOrQuant(pset, ifcModel, propName, dataXfcModelChanges);
         }
      }
      else {
         String vAsString = null;
         // Uses the same encoding that checkStringValue accepts, so the stored text can be matched
         // back to the constant.
         if (IEnumWithIntCode.class.isAssignableFrom(value.getClass())) {
            vAsString = Integer.toString(((IEnumWithIntCode)value).getIntValue());
         } else {
            vAsString = value.name();
         }
         // Stored as IfcText even when the text is a numeric code.
         XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, propName, IfcText.class, vAsString, dataXfcModelChanges);
      }
   }
}
