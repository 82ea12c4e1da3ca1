package com.vallarex.gui.fx.controls.validation;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcReal;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg.EMsgLevel;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Stellt einen Validator für ProperySets mit einem Double-Wert zur Verfügung.
 */
public class DoubleValidator implements IValueValidator<Double>
{
   /**
    * Bounds are inclusive and optional; either may be set without the other.
    */
   private Double minValue;    // Minimalwert bzw. null, wenn keine Grenze definiert wurde
   private Double maxValue;    // Maximalwert bzw. null, wenn keine Grenze definiert wurde
   private boolean mandatory;  // Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
   private String propName;

   /**
    * Konstruktor ohne Min-Max Grenzen
    * @param propName [in] Name des Property-/Quantitiesets, das validiert werden soll
    * @param mandatory [in] Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
    */
   public DoubleValidator(String propName, boolean mandatory)
   {  this(propName, mandatory, null, null);
   }


   /**
    * Vollständiger Konstruktor
    * @param propName [in] Name des Property-/Quantitiesets, das validiert werden soll
    * @param minValue [in] Minimalwert bzw. null, wenn keine untere Grenze herrscht.
    * @param maxValue [in] Maximalwert bzw. null, wenn keine obere Grenze herrscht.
    * @param mandatory [in] Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
    */
   public DoubleValidator(String propName, boolean mandatory, Double minValue, Double maxValue)
   {  this.propName = propName;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.mandatory = mandatory;
   }


   @Override
   public String getPropName() {
      return propName;
   }


   public Double getMinValue()
   {  return minValue;
   }

   public Double getMaxValue()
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
   public ValueMsgPair<Double> checkValue(Double valueToValidate)
   {
      ValueMsgPair<Double> result = new ValueMsgPair<Double>();
      result.value = valueToValidate;

      internal_checkValue(result);
      return result;
   }


   /**
    * Führt die Validierung für result.value durch. Wenn sie fehlschlägt, wird die Fehlermeldung in result.msg ergänzt.
    * @param result [in,out] Eingabewert, der validiert werden soll und Ausgabe der Validation
    */
   private void internal_checkValue(ValueMsgPair<Double> result)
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
            // Bounds are inclusive: with minValue 0.0, a value of 0.0 passes and -0.1 fails. The
            // comparisons unbox the Double, and NaN compares false both ways, so NaN never fails a
            // bound.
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
    * Überträgt den als String-übergebenen Wert in einen Double und führt die Validierung durch.
    * @param stringValueToValidate [in] String, der überprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */
   @Override
   public ValueMsgPair<Double> checkStringValue(String stringValueToValidate)
   {
      ValueMsgPair<Double> result = new ValueMsgPair<Double>();
      // stringValueToValidate must not be null. An empty string leaves value null and is treated
      // as a missing value. Double.parseDouble ignores surrounding whitespace, so " 1.5 " parses,
      // but a blank string is reported as invalid.
      if (stringValueToValidate.isEmpty() == false) {
         try {
            Double v = Double.parseDouble(stringValueToValidate);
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
   public ValueMsgPair<Double> readPropOrQuant(IfcPropertySetDefinition pset) {
      ValueMsgPair<Double> vmPair = new ValueMsgPair<Double>();
      try {
         // Any failure while reading becomes an error carrying the exception text, and value stays
         // null.
         Double v = XfcPropOrQuantSet.getDoubleValueFromPropOrQuant(pset, propName);
         vmPair.value = v;
      } catch (Exception ex) {
         vmPair.msg = new CoMsg(EMsgLevel.ERROR, ex.getMessage());
      }
      return vmPair;
   }


   @Override
   public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, Double value, List<IDataXfcModelChange> dataXfcModelChanges)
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
         // Written as IfcReal from Double.toString, so 1.5 becomes "1.5" and 10000000.0 becomes
         // "1.0E7".
         XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, propName, IfcReal.class, value.toString(), dataXfcModelChanges);
      }
   }
}
