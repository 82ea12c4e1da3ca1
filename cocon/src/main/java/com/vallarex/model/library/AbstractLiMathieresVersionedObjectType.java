/*
 * Stores an object type's label and description in French, English and Spanish, French being the
 * fallback for a language with no value. The getters and setters that take no language use the
 * language of Locale.getDefault(). Setters change a value only when checkNotReadOnly() returns
 * null, and return that message either way. setLabel also clears the reference of the cached
 * unaccented lower-case label, so getUnaccentedLowerCaseLabel() recomputes it on its next call.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoMsg;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Classe abstraite d'un ObjectType versionné.<br>
 * Les libellés et descriptions sont stockés par langue (fr, en, es), le français servant de valeur par défaut.
 */
public abstract class AbstractLiMathieresVersionedObjectType extends AbstractLiVersionedObjectType
{
	
   private static final long serialVersionUID = 1L;

   protected String labelFr;
   
   protected String labelEs;
   
   protected String labelEn;
   
   protected String descriptionFr;
   
   protected String descriptionEs;
   
   protected String descriptionEn;
   
   
   
   /**
    * This is transient and not serialized, so after deserialization it is null and the cache is
    * rebuilt on first use.
    */
   protected transient String unaccentedLowerCaseLabel;
   
   /**
    * This is the raw label the cached normalized value was computed from. Null means the cache
    * must be recomputed.
    */
   protected transient String unaccentedLowerCaseLabel_labelReference;
   
   


   public AbstractLiMathieresVersionedObjectType() 
   {
      super();
      
   }
   
  
   public AbstractLiMathieresVersionedObjectType(CoUniqueId uniqueId)
   {
      super(uniqueId);
   }
   
   
   
   
   @Override
   public String getLabel()
   {
      return getLabel(Locale.getDefault().getLanguage(), true);
   }
   
   
   @Override
   public String getLabel(String langCode, boolean returnsDefaultLabelIfNull)
   {
      // Any langCode other than "fr", "en" or "es", null included, leaves l null: "de" gives
      // labelFr when returnsDefaultLabelIfNull is true, and null when it is false.
      String l = null;
      if("fr".equals(langCode))  l = labelFr;
      if("en".equals(langCode))  l = labelEn;
      if("es".equals(langCode))  l = labelEs;
      
      if(returnsDefaultLabelIfNull)
      {
         return l!=null ? l : labelFr;  
      }
      else
      {
         return l;
      }
      
   }
   
   
   @Override
   public String getUnaccentedLowerCaseLabel()
   {
      //Le libellé normalisé est recalculé seulement si le libellé de la langue courante a changé
      String translatedLabel = getLabel(Locale.getDefault().getLanguage(), true) ;

      // The cache is compared to the label text, not the language, so switching the default locale
      // from "fr" to "en" with labelEn set makes the reference differ and forces a rebuild.
      if((unaccentedLowerCaseLabel_labelReference== null) || !unaccentedLowerCaseLabel_labelReference.equals(translatedLabel))
      {
         unaccentedLowerCaseLabel_labelReference = translatedLabel;
         unaccentedLowerCaseLabel = CoUtils.getUnaccentedLowerCaseString(translatedLabel); 
      }
      return unaccentedLowerCaseLabel;

   }
   
   
   
   @Override
   public ICoMsg setLabel(String label)
   {
      return setLabel(label, Locale.getDefault().getLanguage()) ;
   }
   
   
   @Override
   public ICoMsg setLabel(String label, String langCode)
   {
      ICoMsg processMsg = checkNotReadOnly();
      if(processMsg == null)
      {
         // A langCode outside fr, en and es stores nothing, but the cache reference is still
         // cleared.
         if("fr".equals(langCode))  labelFr = label;
         else if("en".equals(langCode)) labelEn = label;
         else if("es".equals(langCode)) labelEs = label;
         
         //Pour calculer à nouveau la version normalisée
         unaccentedLowerCaseLabel_labelReference = null;
      }
      return processMsg;
   }
   
   
   @Override
   public Map<String, String> getTranslatedLabels()
   {
      // A new map is built on each call, with entries only for languages whose label is non-null.
      Map<String, String> map = new HashMap<>();
      
      if(labelFr != null) map.put("fr", labelFr);
      if(labelEn != null) map.put("en", labelEn);
      if(labelEs != null) map.put("es", labelEs);
      
      return map;
   }
   
   
   @Override
   public String getDescription()
   {
      return getDescription(Locale.getDefault().getLanguage(), true);
   }
   
   
   @Override
   public String getDescription(String langCode, boolean returnsDefaultDescriptionIfNull)
   {
      // Descriptions follow the same rules as labels: "en" with descriptionEn null and the
      // fallback flag true returns descriptionFr.
      String l = null;
      if("fr".equals(langCode))  l = descriptionFr;
      if("en".equals(langCode))  l = descriptionEn;
      if("es".equals(langCode))  l = descriptionEs;
      
      if(returnsDefaultDescriptionIfNull)
      {
         return l!=null ? l : descriptionFr;  
      }
      else
      {
         return l;
      }
      
   }
   
   
   @Override
   public ICoMsg setDescription(String description)
   {
      return setDescription(description, Locale.getDefault().getLanguage()) ;
   }
   
   
   @Override
   public ICoMsg setDescription(String description, String langCode)
   {
      ICoMsg processMsg = checkNotReadOnly();
      if(processMsg == null)
      {
         // No cache is cleared here, since no normalized form of the description is kept.
         if("fr".equals(langCode))  descriptionFr = description;
         else if("en".equals(langCode)) descriptionEn = description;
         else if("es".equals(langCode)) descriptionEs = description;
      }
      return processMsg;
   }
   
   
   public Map<String, String> getTranslatedDescriptions()
   {
      // Like getTranslatedLabels, this returns a new map holding only the non-null descriptions.
      Map<String, String> map = new HashMap<>();
      
      if(descriptionFr != null) map.put("fr", descriptionFr);
      if(descriptionEn != null) map.put("en", descriptionEn);
      if(descriptionEs != null) map.put("es", descriptionEs);
      
      return map;
   }
   
}
