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

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Validates date properties. Dates are read from input and written to the model as ISO text of the
 * form yyyy-MM-dd.
 */
public class LocalDateValidator implements IValueValidator<LocalDate>
{
   /**
    * Bounds are inclusive and optional; either may be set without the other.
    */
   private LocalDate minValue;  // Minimalwert bzw. null, wenn keine Grenze definiert wurde
   private LocalDate maxValue;  // Maximalwert bzw. null, wenn keine Grenze definiert wurde
   private boolean mandatory;   // Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
   private String propName;


   /**
    * Konstruktor ohne Min-Max Grenzen
    * @param propName [in] Name des Property-/Quantitiesets, das validiert werden soll
    * @param mandatory [in] Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
    */
   public LocalDateValidator(String propName, boolean mandatory)
   {  this(propName, mandatory, null, null);
   }


   /**
    * Vollständiger Konstruktor
    * @param propName [in] Name des Property-/Quantitiesets, das validiert werden soll
    * @param minValue [in] Minimalwert bzw. null, wenn keine untere Grenze herrscht.
    * @param maxValue [in] Maximalwert bzw. null, wenn keine obere Grenze herrscht.
    * @param mandatory [in] Gibt an, ob es sich um ein Mandatory-Attribut handelt, bei dem immer ein Wert vorhanden sein muss
    */
   public LocalDateValidator(String propName, boolean mandatory, LocalDate minValue, LocalDate maxValue)
   {  this.propName = propName;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.mandatory = mandatory;
   }


   @Override
   public String getPropName() {
      return propName;
   }


   public LocalDate getMinValue()
   {  return minValue;
   }


   public LocalDate getMaxValue()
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
   public ValueMsgPair<LocalDate> checkValue(LocalDate valueToValidate)
   {
      ValueMsgPair<LocalDate> result = new ValueMsgPair<LocalDate>();
      result.value = valueToValidate;

      internal_checkValue(result);
      return result;
   }


   /**
    * Führt die Validierung für result.value durch. Wenn sie fehlschlägt, wird die Fehlermeldung in result.msg ergänzt.
    * @param result [in,out] Eingabewert, der validiert werden soll und Ausgabe der Validation
    */
   private void internal_checkValue(ValueMsgPair<LocalDate> result)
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
            // isAfter and isBefore are strict, so a date equal to a bound passes. With minValue
            // 2022-01-01, 2021-12-31 fails.
            if (minValue.isAfter(result.value)) {
               minMaxOk = false;
            }
         }
         if (maxValue != null) {
            if (maxValue.isBefore(result.value)) {
               minMaxOk = false;
            }
         }
         if (minMaxOk == false) {
            // The message depends on which bounds are configured, not on which one was crossed.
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
    * Überträgt den als String-übergebenen Wert in einen LocalDate und führt die Validierung durch.
    * @param stringValueToValidate [in] String, der überprüft werden soll
    * @return Liefert ein Ergebnis-Objekt, das den geprüften Wert sowie eine evtl. Fehlermeldung enthält.
    */
   @Override
   public ValueMsgPair<LocalDate> checkStringValue(String stringValueToValidate)
   {
      ValueMsgPair<LocalDate> result = new ValueMsgPair<LocalDate>();
      // stringValueToValidate must not be null. An empty string leaves value null and is treated
      // as a missing value. LocalDate.parse accepts only yyyy-MM-dd without surrounding spaces and
      // rejects nonexistent days. "18.01.2022", "2022-1-18" and "2022-02-30" are all reported as
      // invalid.
      if (stringValueToValidate.isEmpty() == false) {
         try {
            LocalDate v = LocalDate.parse(stringValueToValidate);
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
   public ValueMsgPair<LocalDate> readPropOrQuant(IfcPropertySetDefinition pset) {
      ValueMsgPair<LocalDate> vmPair = new ValueMsgPair<LocalDate>();
      try {
         // Any failure while reading becomes an error carrying the exception text, and value stays
         // null.
         LocalDate v = XfcPropOrQuantSet.getLocalDateValueFromPropOrQuant(pset, propName);
         vmPair.value = v;
      } catch (Exception ex) {
         vmPair.msg = new CoMsg(EMsgLevel.ERROR, ex.getMessage());
      }
      return vmPair;
   }


   @Override
   public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, LocalDate value, List<IDataXfcModelChange> dataXfcModelChanges)
   {
      // Null means remove the entry. Otherwise the date is written as IfcText. For a LocalDate,
      // ISO_DATE prints no offset, so the stored text has the same form that checkStringValue
      // parses.
      if (value == null) {
         // Wert wird gelöscht => existiert der Wert, dann Attribute löschen
         IfcValue ifcValue = XfcPropOrQuantSet.getValueFromPropOrQuant(pset, propName);
         if (ifcValue != null) {
            XfcPropOrQuantSet.removePropOrQuant(pset, ifcModel, propName, dataXfcModelChanges);
         }
      }
      else {
         // Datum im Format ISO_DATE (z.B. 2022-01-18) abspeichern
         XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, propName, IfcText.class, value.format(DateTimeFormatter.ISO_DATE), dataXfcModelChanges);
      }
   }
}
