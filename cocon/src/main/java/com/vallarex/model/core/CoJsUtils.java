package com.vallarex.model.core;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * La classe <tt>CoJsUtils</tt> regroupe des méthodes utilitaires pour faciliter la manipulation des
 * objets Json.
 */
public class CoJsUtils {
    
    /**
     * A missing key, a JSON null or a blank string gives null. An unparsable text throws
     * DateTimeParseException, which is not caught here.
     */
    public static LocalDate readDate(JsonObject jsonObj, String key, DateTimeFormatter dateFormatter) {
        // Il faut aller lire une chaine pour les dates
        // TODO : adapter le format avec le paramètre Json *et* aussi avec des locales ?
        // Les dates peuvent être null : une valeur vide donne une date null
        String val = readVal(jsonObj, key);
        if(val.length() > 0) {
            return LocalDate.parse(val, dateFormatter);
        }
        else {
            return null;
        }
    }

    /**
     * Lecture d'une chaîne de caractères dans un objet JSON.
     * <p>
     * <br>
     * L'élément peut soit être une chaîne JSON soit une autre valeur, mais in fine on rend un string.
     * <p>
     * Si la valeur n'existe pas, une chaîne vide est retournée.
     * 
     * @param jsonObj
     * @param key
     * @return
     */
    public  static String readVal(JsonObject jsonObj, String key) {
        // An absent key gives a Java null here, and getValAsString turns that into "".
        JsonValue jsonValue = jsonObj.get(key);
        return getValAsString(jsonValue);
    }

    
    public  static boolean readBoolean(JsonObject jsonObj, String key) {
        // On lit jusqu'au cas le plus général, c'est-à-dire une chaine
        JsonValue jsonValue = jsonObj.get(key);
        // The comparison is case-sensitive. A JSON true or the string "true" gives true, while
        // "TRUE", a missing key or any other value gives false.
        return "true".equals(getValAsString(jsonValue));
    }

    /**
     * Récupération d'une chaine de caractères depuis un JsonValue.
     * <p>
     * La méthode tente de récupérer une chaine quelquesoit le type initial. Cela n'a évidemment du sens 
     * que pour les numériques et quelques autres valeurs primitives, mais pas pour les tableaux ou modèles
     * json.
     * 
     * @param jsonValue
     * @return
     */
    public  static String getValAsString(JsonValue jsonValue) {

        // Only string content is trimmed. For other values the trim acts on their JSON text.
        if(jsonValue instanceof JsonString) {
            return ((JsonString) jsonValue).getString().trim();
        }
        else if(jsonValue instanceof JsonNumber) {
            // Les valeurs numériques sont rendues sous forme de chaine
            return ((JsonNumber) jsonValue).toString();
        }
        else {
            // A Java null (absent key) and a JSON null literal are both treated as missing.
            if(jsonValue != null && jsonValue.getValueType() != JsonValue.ValueType.NULL) {
                // Autres valeurs : représentation texte de la valeur
                return jsonValue.toString().trim();
            }
            else {
                // Une valeur absente ou null donne une chaine vide, et non la chaine "null"
                return "";
            }
        }
    }

    /**
     * Lecture d'un tableau de chaines de caractères dans un objet JSON.
     * <p>
     * <br>
     * Les éléments du tableau peuvent soit être des chaînes JSON soit d'autres valeurs (comme des
     * IDs numériques), mais in fine on rend un tableau de string.
     * 
     * @param jsonObj
     * @param key
     * @return
     */
    public  static List<String> readArray(JsonObject jsonObj, String key) {
        JsonValue jsonValue = jsonObj.get(key);
        List<String> list = new ArrayList<>();

        // A missing key or a non-array value gives an empty list, never null. Empty or null
        // elements are skipped, so the list can be shorter than the array. Duplicates are kept.
        if(jsonValue instanceof JsonArray) {
            JsonArray array = (JsonArray) jsonValue;
            for(JsonValue jv : array) {
                String s = getValAsString(jv);
                if(!s.isEmpty()) {      // on ne stocke pas les valeurs vides
                    list.add(s);
                }
            }
        }

        return list;
    }

}
