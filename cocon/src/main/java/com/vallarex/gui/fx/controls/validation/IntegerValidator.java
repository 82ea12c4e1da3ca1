package com.vallarex.gui.fx.controls.validation;

import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg.EMsgLevel;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Stellt einen Validator für ProperySets mit einem Integer-Wert zur Verfügung.
 */
public class IntegerValidator implements IValueValidator<Integer>
{
   /**
    * Bounds are inclusive and optional; either may be set without the other.
    */
   private Integer minValue;    // Minimalwert bzw. null, wenn keine Grenze definiert wurde
   private Integer maxValue;    // Maximalwert bzw. null, wenn keine Grenze definiert wurde
   private boolean mandatory;   // Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
   private String propName;

   /**
    * Konstruktor ohne Min-Max Grenzen
    * @param propName [in] Name des Property-/Quantitiesets, das validiert werden soll
    * @param mandatory [in] Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
    */
   public IntegerValidator(String propName, boolean mandatory)
   {  this(propName, mandatory, null, null);
   }


   /**
    * Vollständiger Konstruktor
    * @param propName [in] Name des Property-/Quantitiesets, das validiert werden soll
    * @param minValue [in] Minimalwert bzw. null, wenn keine untere Grenze herrscht.
    * @param maxValue [in] Maximalwert bzw. null, wenn keine obere Grenze herrscht.
    * @param mandatory [in] Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
    */
   public IntegerValidator(String propName, boolean mandatory, Integer minValue, Integer maxValue)
   {  this.propName = propName;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.mandatory = mandatory;
   }

   @Override
   public String getPropName() {
      return propName;
   }

   public Integer getMinValue()
   {  return minValue;
   }

   public Integer getMaxValue()
   {  return maxValue;
   }

   public boolean isMandatory()
   {  return mandatory;
   }

   /**
    * Führt die Validierung für den als Parameter übergebenen Wert durch.
    * @param valueToValidate [in] Wert, der geprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */
   @Override
   public ValueMsgPair<Integer> checkValue(Integer valueToValidate)
   {
      ValueMsgPair<Integer> result = new ValueMsgPair<Integer>();
      result.value = valueToValidate;

      internal_checkValue(result);
      return result;
   }


   /**
    * Führt die Validierung für result.value durch. Wenn sie fehlschlägt, wird die Fehlermeldung in result.msg ergänzt.
    * @param result [in,out] Eingabewert, der validiert werden soll und Ausgabe der Validation
    */
   private void internal_checkValue(ValueMsgPair<Integer> result)
   {
      // A null value is an error only for mandatory properties. An optional empty value passes
      // with msg left null, and no range check is made.
      if (result.value == null) {
         if (mandatory == true) {
            result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.getString("GuiCommon.validation.mandatoryValue"));
         }
      }
      else {
         boolean minMaxOk = true;
         if (minValue != null) {
            // Bounds are inclusive: with minValue 1, a value of 1 passes and 0 fails. Both
            // comparisons unbox the Integer.
            if (result.value < minValue) {
               minMaxOk = false;
            }
         }
         if (maxValue != null) {
            if (result.value > maxValue) {
               minMaxOk = false;
            }
         }
         if (minMaxOk == false) {
            // The message depends on which bounds are configured, not on which one was crossed.
            // With both set, 12 against 0..10 gets the range message.
            if ((minValue != null) && (maxValue != null))
               result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.formatString("GuiCommon.validation.outOfMinMaxRange", result.value, minValue, maxValue));
            else if (minValue != null)
               result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.formatString("GuiCommon.validation.smallerThanMin", result.value, minValue));
            else
               result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.formatString("GuiCommon.validation.greaterThanMax", result.value, maxValue));
         }
      }
   }

   /**
    * Überträgt den als String-übergebenen Wert in einen Integer und führt die Validierung durch.
    * @param stringValueToValidate [in] String, der überprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */
   @Override
   public ValueMsgPair<Integer> checkStringValue(String stringValueToValidate)
   {
      ValueMsgPair<Integer> result = new ValueMsgPair<Integer>();
      // stringValueToValidate must not be null. An empty string leaves value null and is treated
      // as a missing value. Integer.parseInt does not trim, so " 5", "5.0" and "2147483648" are
      // reported as invalid, while "+5" and "-5" parse.
      if (stringValueToValidate.isEmpty() == false) {
         try {
            Integer v = Integer.parseInt(stringValueToValidate);
            result.value = v;
         }
         catch (Exception e)
         {
            result.msg = new CoMsg(EMsgLevel.ERROR, CoconResources.formatString("GuiCommon.validation.invalidValue", stringValueToValidate));
         }
      }
      // Skipping the check after a parse error keeps that message. Otherwise the mandatory check
      // on the still-null value would replace it.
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
   public ValueMsgPair<Integer> readPropOrQuant(IfcPropertySetDefinition pset) {
      ValueMsgPair<Integer> vmPair = new ValueMsgPair<Integer>();
      try {
         // Any failure while reading becomes an error carrying the exception text, and value stays
         // null.
         Integer v = XfcPropOrQuantSet.getIntegerValueFromPropOrQuant(pset, propName);
         vmPair.value = v;
      } catch (Exception ex) {
         vmPair.msg = new CoMsg(EMsgLevel.ERROR, ex.getMessage());
      }
      return vmPair;
   }

   @Override
   public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, Integer value, List<IDataXfcModelChange> dataXfcModelChanges)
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
         // Written as IfcInteger from Integer.toString, so -42 becomes "-42".
         XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, propName, IfcInteger.class, value.toString(), dataXfcModelChanges);
      }
   }
}
