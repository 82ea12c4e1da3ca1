package com.vallarex.model.core;

import com.vallarex.model.library.EGroupingClassName;
import com.vallarex.model.library.ELiBuildingEltShape;
import com.vallarex.model.library.ELiComponentOrdering;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Date;

/**
 * La classe représente les champs supportés par les objets COCon.
 * <p>
 * <br>
 * Chaque champ est décrit par son nom et sa classe. Le nom sert à calculer les noms des méthodes
 * d'accès get/set correspondantes.
 */
public class CoField {
    
    /**
     * The name must match a JavaBean property of the target objects, because the get/set method
     * names are derived from it. The type chooses the branch used in valueFromString.
     */
    public static final CoField AUTHOR = new CoField("author", String.class);
    public static final CoField BUILT_YEAR = new CoField("builtYear", Integer.class);
    public static final CoField COMMENT = new CoField("comment", String.class);
    public static final CoField COUNTRY_CODE = new CoField("countryCode", String.class);
    public static final CoField COMPONENT_ORDERING = new CoField("componentOrdering", ELiComponentOrdering.class);
    public static final CoField CREATION_DATE = new CoField("creationDate", Date.class);
    public static final CoField D1 = new CoField("d1", Float.class);
    public static final CoField D2 = new CoField("d2", Float.class);
    public static final CoField DELTA_U = new CoField("deltaU", Float.class);
    public static final CoField DVC = new CoField("dvc", Integer.class);
    public static final CoField EXISTING = new CoField("existing", Boolean.class);
    public static final CoField FAMILY_IFC_CLASS = new CoField("familyIfcClass", EGroupingClassName.class);
    public static final CoField FAMILY_UNIQUE_ID = new CoField("familyUniqueId", String.class);
    public static final CoField IFC_CLASS = new CoField("ifcClass", EGroupingClassName.class);
    public static final CoField LABEL = new CoField("label", String.class);
    public static final CoField LAST_MODIFICATION_DATE = new CoField("lastModificationDate", Date.class);
    public static final CoField LAYER = new CoField("layer", Boolean.class);
    public static final CoField LOT_RS2E = new CoField("lotRs2e", String.class);
    public static final CoField MATERIAL_LABEL = new CoField("materialLabel", String.class);
    public static final CoField MATERIAL_LIBRARY_ID = new CoField("materialLibraryId", String.class);
    public static final CoField MATERIAL_UNIQUE_ID = new CoField("materialUniqueId", String.class);
    public static final CoField MATERIALS_PRICE = new CoField("materialsPrice", Float.class);
    public static final CoField MODIFICATION_DATE = new CoField("modificationDate", Date.class);
    public static final CoField PARENT_FAMILY_UNIQUE_ID = new CoField("parentFamilyUniqueId", String.class);
    public static final CoField PARENT_TABLE = new CoField("parentTable", String.class);
    public static final CoField PARENT_UNIQUE_ID = new CoField("parentUniqueId", String.class);
    public static final CoField PHASES_WEIGHT = new CoField("phasesWeight", String.class);
    public static final CoField A4C_DIST = new CoField("a4CDist", Float.class);
    public static final CoField C2C_RECY_DIST = new CoField("c2CRecyDist", Float.class);
    public static final CoField C2C_RECO_DIST = new CoField("c2CRecoDist", Float.class);
    public static final CoField C2C_ELIM_DIST = new CoField("c2CElimDist", Float.class);
    public static final CoField POSITION = new CoField("position", Integer.class);
    public static final CoField QUANTITY = new CoField("quantity", String.class);
    public static final CoField ROW_ID = new CoField("rowId", Integer.class);
    public static final CoField RSE = new CoField("rse", Float.class);
    public static final CoField RSI = new CoField("rsi", Float.class);
    public static final CoField SELL_PRICE = new CoField("sellPrice", Float.class);
    public static final CoField SHAPE = new CoField("shape", ELiBuildingEltShape.class);
    public static final CoField TRANSLATED_LABEL = new CoField("translatedLabel", String.class);
    public static final CoField UNIT = new CoField("unit", String.class);
    public static final CoField UNIQUE_ID = new CoField("uniqueId", String.class);
    public static final CoField WORK_PRICE = new CoField("workPrice", Float.class);
    
    
    protected String fieldName;
    protected Class<?> fieldType;
    
    
    /**
     * Nothing is checked here. An empty fieldName makes both method-name builders throw
     * StringIndexOutOfBoundsException at charAt(0).
     */
    public CoField(String fieldName, Class<?> fieldType) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }
    
    
    // --------------------------------------------------------------------------------
    // CALCUL DES NOMS DE METHODES
    // --------------------------------------------------------------------------------
    
    public String computeGetMethodName() {
        // Only the first character is upper-cased: "builtYear" gives "getBuiltYear", and "a4CDist"
        // gives "getA4CDist".
        StringBuilder sb = new StringBuilder();
        sb.append("get");
        sb.append(Character.toUpperCase(fieldName.charAt(0)));    // on met le 1er caractère en majuscule pour respecter les méthodes JavaBean get/set
        sb.append(fieldName.substring(1));     // on met avec les autres caractères sans changement
        return sb.toString();
    }
    
    /**
     * The rule is the same as for the getter: "lotRs2e" gives "setLotRs2e".
     */
    public String computeSetMethodName() {
        StringBuilder sb = new StringBuilder();
        sb.append("set");
        sb.append(Character.toUpperCase(fieldName.charAt(0)));    // on met le 1er caractère en majuscule pour respecter les méthodes JavaBean get/set
        sb.append(fieldName.substring(1));     // on met avec les autres caractères sans changement
        return sb.toString();
    }
    
    
    
    
    // --------------------------------------------------------------------------------
    // METHODES D'ACCES
    // --------------------------------------------------------------------------------
    
    public String getFieldName() {
        return fieldName;
    }
    
    public Class<?> getFieldType() {
        return fieldType;
    }
    
    
    
    
    
    // --------------------------------------------------------------------------------
    // METHODES UTILITAIRES
    // --------------------------------------------------------------------------------

    /**
     * Création de la valeur correspondant à la classe du champ à partir d'un texte.
     * <p>
     * <br>
     * La méthode permet de créer le bon objet correspondant à la classe à partir d'un texte. Pour les enums,
     * on utilise une méthode valueOf(String) directement sur la classe enum. <br> Pour les autres types
     * (int, boolean), il faut cabler de manière spécifique.
     * 
     * @param s
     * @return un objet de la classe correspondant au champ (et stocké dans le champ <tt>value</tt> du
     *         CoOperationResult), ou bien un CoMsg d'erreur.
     */
    public CoOperationResult valueFromString(String s) {
        // Every failure inside the try, including an unhandled type, ends up as an ERROR message
        // in opResult.msg instead of escaping. In that case value is left unset.
        CoOperationResult opResult = new CoOperationResult();
        try {
            if(String.class.equals(fieldType)) {
                opResult.value = s;
            }
            else if(Enum.class.isAssignableFrom(fieldType)) {
                Method m = fieldType.getMethod("valueOf", String.class);
                opResult.value = m.invoke(null, s);
            }
            else if(CoUniqueId.class.equals(fieldType)) {
                opResult.value = new CoUniqueId(s);
            }
            else if(Boolean.class.equals(fieldType)) {
                // This never fails. Any text other than "true" (case ignored), and null, gives
                // false.
                opResult.value = Boolean.valueOf(s);
            }
            else if(Integer.class.equals(fieldType)) {
                // A sign and digits are accepted, so "12" gives 12. Surrounding spaces, decimals
                // and null throw NumberFormatException, which is caught below.
                opResult.value = Integer.valueOf(s);
            }
            else if(Float.class.equals(fieldType)) {
                // Surrounding whitespace is tolerated and "1.5" or "1e3" parse. A comma decimal
                // such as "1,5" throws and is reported as an error.
                opResult.value = Float.valueOf(s);
            }
            else if(Date.class.equals(fieldType)) {
                // TODO : revoir le formatage de la date
                // Il faudrait une locale ici !
                
                System.out.println("s = " + s);
                // Only the ISO year-month-day form with a four-digit year parses. The stored
                // object is a LocalDate.
                opResult.value = LocalDate.parse(s);
                System.out.println("opResult.value = " + opResult.value);
                
            }
            else {
                // Any other field type is rejected here. The catch below turns this into an error
                // message as well.
                throw new RuntimeException("Classe " + fieldType.getSimpleName() + " non gérée pour le champ " + fieldName);
            }
        }
        catch(Exception e) {
            // A null s appears as the text "null" in the message.
            String m = "La valeur '" + s + "' n'est pas valide pour la classe " + fieldType.getSimpleName() + " : " + e.getMessage();
            opResult.msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        
        return opResult;
    }
    
    
    

}
