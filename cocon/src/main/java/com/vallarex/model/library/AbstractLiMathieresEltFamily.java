/*
 * Holds a family's label in French, English and Spanish, French being the fallback for a language
 * with no label, plus a workpackage code and an iniesCode value. The getters and setters that take
 * no language use the language of Locale.getDefault(). setLabel changes a value only when
 * checkNotReadOnly() returns null, and clears the reference of the cached unaccented lower-case
 * label so getUnaccentedLowerCaseLabel() recomputes it. getWorkpackageCode falls back on the
 * ancestor families and keeps the first code found.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoMsg;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Classe abstraite d'une famille d'éléments des bibliothèques Mathières.<br>
 * Les libellés sont stockés par langue (fr, en, es), le libellé français servant de libellé par défaut.
 */
public abstract class AbstractLiMathieresEltFamily extends AbstractLiEltFamily
{
	
   private static final long serialVersionUID = 1L;

   
   protected String    label;

   protected String labelFr;
   
   protected String labelEs;
   
   protected String labelEn;
   
   
   protected String workpackageCode;
   
   protected String iniesCode;
   
   
   
   /**
    * These are transient, so they are not serialized; after deserialization both are null and the
    * next getUnaccentedLowerCaseLabel call rebuilds the cache. The reference holds the raw label
    * that the cached value was computed from.
    */
   protected transient String unaccentedLowerCaseLabel;
   protected transient String unaccentedLowerCaseLabel_labelReference;
   
   
   public AbstractLiMathieresEltFamily() 
   {
      super();
      
   }
   
  
   public AbstractLiMathieresEltFamily(CoUniqueId uniqueId)
   {
      super(uniqueId);
   }
   
   
   /**
    * The given label is also stored as labelFr, so it becomes the label returned for any language
    * that has none of its own.
    */
   public AbstractLiMathieresEltFamily        (
         CoUniqueId      uniqueId
         , String        label
         , String        libraryId 
         , CoUniqueId    parentFamilyUniqueId
         , String        author
         , LocalDateTime creationDate
         , LocalDateTime modificationDate
         , String workpackageCode
         , String iniesCode
         )
   {
      super(uniqueId, libraryId, parentFamilyUniqueId, author, creationDate, modificationDate);
      this.label = label;
      this.labelFr = label;
      this.workpackageCode = workpackageCode;
      this.iniesCode = iniesCode;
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

      // The cache is checked against the label text, not the language, so a change of default
      // locale or of label both force a recompute: a cache built from labelFr goes stale once the
      // locale becomes "en" and labelEn is set.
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
         // A langCode outside fr, en and es stores nothing, yet the cache reference is still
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
      // A new map is built on each call, with entries only for non-null labels.
      Map<String, String> map = new HashMap<>();
      
      if(labelFr != null) map.put("fr", labelFr);
      if(labelEn != null) map.put("en", labelEn);
      if(labelEs != null) map.put("es", labelEs);
      
      return map;
   }
   
   
   public void setWorkpackageCode(String workpackageCode)
   {
      this.workpackageCode = workpackageCode;
   }
   
   
   @Override
   public String getWorkpackageCode()
   {
      if(workpackageCode != null && workpackageCode.length()>0)
      {
         return workpackageCode;
      }
      else
      {
         // The code walks up through getParentFamily(); the first parent whose
         // getWorkpackageCode() is non-null supplies the code, which is copied into
         // this.workpackageCode so later calls return it at once. With no parent, or no ancestor
         // holding a code, nothing is stored and null is returned, so the search runs again on the
         // next call.
         ILiFamily parentFamily = getParentFamily();
         do
         {
            //Le premier parent ayant un code le fournit comme code de l'élément en cours
            //(et la valeur est conservée)
            if(parentFamily !=null)
            {
               String parentWorkpackageCode = parentFamily.getWorkpackageCode();
               if(parentWorkpackageCode != null)
               {
                  this.workpackageCode = parentWorkpackageCode;
                  return parentWorkpackageCode;
               }
               else
               {
                  parentFamily = parentFamily.getParentFamily();
               }
            }
         } while(parentFamily !=null);
      }
      return null;
   }
   
   
   @Override
   public String getIniesCode()
   {
      return iniesCode;
   }
   
}
