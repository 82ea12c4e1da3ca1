package com.vallarex.model.library;

import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe abstraite des bibliothèques.<br>
 * 
 * Les méthodes isLabelUsed(...) et getIdentifiedObjectListForLabel(...)
 * ne sont pas case sensitive.
 */
public abstract class AbstractLiLibrary implements ILiLibrary
{
   /** Identifiant de la bibliothèque */
   private  String libraryId;

   /** Mode lecture seule */
   private  boolean readOnly;

   /** Message lié à l'initialisation de la bibliothèque*/
   protected CoMsgBag initMsgBag          = new CoMsgBag();
   
   /** 
    * Résultat de l'initialisation de la bibliothèque.<br>
    * Vaut null tant que init() n'a pas été appelée.
    */
   private Boolean usable = null;
   
   /** Vrai si la base de la bibliothèque doit être créée si le fichier n'existe pas. */
   private boolean createIfAbsent = false;
   
   /**
    * createIfAbsent decides whether init may build a missing library file from a source file.
    */
   protected AbstractLiLibrary(String libraryId, boolean readOnly, boolean createIfAbsent)
   {
      this.libraryId = libraryId;
      this.readOnly  = readOnly;
      this.createIfAbsent = createIfAbsent;
   }
   
   @Override
   public String getLibraryId()
   {
      return libraryId;
   }
   
   @Override
   public boolean isReadOnly() 
   {
      return readOnly;
   }
   
   @Override
   public void setReadOnly(boolean value) 
   {
      readOnly = value;
   }
   
   
   private  String libPath;
   private  String libDirPath;
   
   
   @Override
   public boolean init(String libDirPath, String libPath, String newLibrarySourcePath, boolean verbose, ICoconInitialisationProgressListener progressListener)
   {
      // init runs only once per instance. usable is set on every path, including failures, so a
      // failed init cannot be retried on the same object.
      if(isInitDone()) 
         throw new IllegalStateException("Cette méthode ne peut pas être appelée plusieurs fois");
      
      // The paths are stored before the subclass hooks run, so getLibraryPath() and
      // getLibraryDirPath() are valid inside them.
      this.libPath    = libPath;
      this.libDirPath = libDirPath;
      
      File libraryFile = new File(libPath);
      
      System.out.println("AbstractLiLibrary - libPath : "+libPath);
      
      if(libraryFile.exists())
      {
         usable = initExistingLibrary(verbose, progressListener);
      }
      else if(!createIfAbsent || newLibrarySourcePath ==null)
      {        
         String m="La bibliothèque "+getLibraryId()+" ne peut pas être ouverte : le fichier '"+libPath+"' n'existe pas";
         initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
         usable = false;
      }
      else      
      {
         // readOnly is lifted so initNewLibrary can write the new library even when this one is
         // opened read-only, then restored. If initNewLibrary throws, readOnly stays false and
         // usable stays null.
         boolean readOnlystateToRestore = readOnly;
         readOnly=false;
         if(verbose) 
            System.out.println("  Création de la bibliothèque ...");
         usable = initNewLibrary(newLibrarySourcePath, verbose);
         readOnly=readOnlystateToRestore;         
      }
      
      // usable is non-null on every branch above, so unboxing cannot fail here.
      return usable;
   }
   
   /**
    * Charge les données de la bibliothèque.<br>
    * Cette méthode est appelée par init() une fois qu'elle a constaté que le fichier de la bibliothèque existe.<br>
    * Les chemins indiqués par getLibraryPath() et getLibraryDirPath() seront déjà valides.
    * 
    * @param verbose si true affiche éventuellement des messages<br>
    *                si false n'affiche rien.
    * @param progressListener Listener de l'avancement de l'initialisation.
    */
   protected abstract boolean initExistingLibrary(boolean verbose, ICoconInitialisationProgressListener progressListener);
   
   
   /**
    * Crée les données de la bibliothèque.<br>
    * Les éléments sont copiés de sourcePath.<br>
    * Cette méthode est appelée par init() une fois qu'elle a constaté que le fichier de la bibliothèque n'existe pas.<br>
    * Les chemins indiqués par getLibraryPath() et getLibraryDirPath() seront déjà valides.
    * 
    * @param sourcePath le chemin du fichier que l'on va copier vers libPath. 
    *  Il ne faut pas écraser la bibliothèque existante si elle existe déjà. 
    *  C'est la responsabilité de cette méthode de créer le répertoire de la bibliothèque 
    *  s'il n'existe pas.
    *  
    * @param verbose si true affiche éventuellement des messages<br>
    *                si false n'affiche jamais rien.
    */
   protected abstract boolean initNewLibrary(String sourcePath, boolean verbose);
   
   
   @Override
   public String getLibraryPath()
   {
      return libPath;
   }
   
   @Override
   public String getLibraryDirPath()
   {
      return libDirPath;
   }
   
   
   @Override
   public boolean isInitDone()
   {
      if(usable!=null)
         return true;
      else 
         return false;
   }
   
   @Override
   public boolean isUsable()
   {
      // Before init, the library reports itself as not usable.
      return usable!=null ? usable : false;
   }

   
   @Override
   public List<ICoMsg> getInitMsgList()
   {
      if(!isInitDone())
         throw new IllegalStateException("L'initialisation de la bibliothèque n'a pas encore été faite.");
      
      return initMsgBag.getMsgList();
   }
   
   /**
    * Map de tous les ILiIdentifiedObject de cette bibliothèque indexés par leur UniqueId.
    */
   protected Map<CoUniqueId, ILiIdentifiedObject> objectByUniqueIddMap = new HashMap<>();
   
   /**
    * Map de tous les libellés en minuscules des ILiIdentifiedObject de cette bibliothèque indexés par leur UniqueId.
    */
   protected Map<CoUniqueId, String> lowerCaseLabelsByUniqueIddMap = new HashMap<>();
   

   /**
    * Map de toutes les listes d'ILiIdentifiedObject partageant un même lowerCaseLabel.<br>
    * Les clés sont les lowerCaseLabel.<br>
    * Les valeurs sont des liste d'objets partageant le même libellé. En général une seule.
    */
   protected Map<String, List<ILiIdentifiedObject>> objectListByLowerCaseLabelMap = new HashMap<>();
   
   
   /**
    * Retire un objet des maps en cache.<br>
    * La bibliothèque n'est pas mise à jour, il s'agit juste du cache en mémoire qui est mis à jour.
    * 
    * @param identifiedObject l'objet à retirer du cache
    */
   protected void removeObjectFromInternalMaps(ILiIdentifiedObject identifiedObject)
   {
      objectByUniqueIddMap.remove(identifiedObject.getUniqueId());
      lowerCaseLabelsByUniqueIddMap.remove(identifiedObject.getUniqueId());
      
      // The label list is looked up from the object's current label, so this must run before the
      // label changes. A list emptied here stays in the map as an empty list.
      String labelLowerCase = identifiedObject.getLabel().toLowerCase();
      List<ILiIdentifiedObject> objectList = objectListByLowerCaseLabelMap.get(labelLowerCase);
      
      if(objectList !=null)
         objectList.remove(identifiedObject);
   }
   
   
   /**
    * Ajoute un objet aux maps en cache.<br>
    * La bibliothèque n'est pas mise à jour, il s'agit juste du cache en mémoire qui est mis à jour.
    * 
    * @param identifiedObject l'objet à ajouter au cache
    */
   protected void addObjectToInternalMaps(ILiIdentifiedObject identifiedObject)
   {
      // This is also the update path: calling it again for an object already cached refreshes its
      // entry. If the lowercase label changed, the object moves from the old label list to the new
      // one. If the label is unchanged, nothing is added, so lists hold no duplicates. Any
      // exception is printed and swallowed, so the maps may be left partly updated.
      try
      {
         objectByUniqueIddMap.put(identifiedObject.getUniqueId(), identifiedObject);
         String newLabelLowerCase = identifiedObject.getLabel().toLowerCase();
         //On supprime l'entrée dans l'éventuelle liste des objets partageant l'ancien label s'il a changé
         String oldLabelLowerCase = lowerCaseLabelsByUniqueIddMap.get(identifiedObject.getUniqueId());
         // For a first add, oldLabelLowerCase is null and the comparison is true, so the object is
         // always placed in a label list.
         if(!newLabelLowerCase.equals(oldLabelLowerCase))
         {
            if(oldLabelLowerCase !=null)
            {
               List<ILiIdentifiedObject> objectList = objectListByLowerCaseLabelMap.get(oldLabelLowerCase);
               if(objectList !=null)
               {
                  objectList.remove(identifiedObject);
                  // Empty lists are dropped, so the map only holds labels still in use.
                  if(objectList.isEmpty())
                     objectListByLowerCaseLabelMap.remove(oldLabelLowerCase);
               }
               else
               {
                  System.out.println("ERROR - objectListByLowerCaseLabelMap contains no list for oldLabelLowerCase "+oldLabelLowerCase);
               }
            }
            
            //On ajoute à la liste des objets partageant le nouveau libellé
            List<ILiIdentifiedObject> objectList = objectListByLowerCaseLabelMap.get(newLabelLowerCase);
            if(objectList == null)
            {
               // Initial capacity of 1, since a label is usually held by a single object.
               objectList = new ArrayList<>(1);
               objectListByLowerCaseLabelMap.put(newLabelLowerCase, objectList);
            }
            objectList.add(identifiedObject);
         }
         
         lowerCaseLabelsByUniqueIddMap.put(identifiedObject.getUniqueId(),newLabelLowerCase);   
      }
      catch(Exception e)
      {
         System.out.println("Exception - addObjectToInternalMaps uuid: "+identifiedObject.getUniqueId()+" label:"+identifiedObject.getLabel());
      }
   }
   
   
   
   @Override
   public ICoMsg delete(ILiIdentifiedObject identifiedObject)
   {
      // Checks run in order, read-only first, then presence by unique id. The first failure
      // becomes the error message, and doDelete is reached only when both pass.
      String errorReason = null;
           
      if(isReadOnly())
      {
         errorReason="la bibliothèque "+getLibraryId()+" est en lecture seule";
      }
      
      if(errorReason == null)
      {
         ILiIdentifiedObject checkedIdentifiedObject = this.getIdentifiedObject(identifiedObject.getUniqueId());

         if(checkedIdentifiedObject==null)
         {
            errorReason = "L'objet '"+identifiedObject.getUniqueId()+"' n'a pas été trouvé dans la bibliothèque "+getLibraryId();
         }      
      }
      
      if(errorReason !=null)
      {
         return createDeleteErrorMsg(identifiedObject,errorReason);
      }
      else
      {
         return doDelete(identifiedObject);
      }
      
   }

   
   @Override
   public ICoMsg save(ILiIdentifiedObject identifiedObject)
   {
      
      String errorReason = null;
      
      if(isReadOnly())
      {
         errorReason="la bibliothèque "+getLibraryId()+" est en lecture seule";
      }
      
      if((errorReason == null) && !isObjectClassSupported(identifiedObject))
         errorReason="le type d'objet '"+identifiedObject.getClass()+"' n'est pas supporté";

      
      String objectLibraryId = null;
      if(errorReason == null)
      {
         // A null libraryId marks an object not yet stored in any library. A different non-null id
         // is refused.
         objectLibraryId = identifiedObject.getLibraryId();
         if((objectLibraryId!=null)&& !objectLibraryId.equals(getLibraryId()))
            errorReason = "il appartient déjà à la bibliothèque '"+objectLibraryId+"'" ;
      }
      
      // isNew must be computed before libraryId is assigned below. After that assignment, a new
      // object can no longer be told apart from an existing one.
      boolean isNew = objectLibraryId == null;
      if(errorReason == null)
      {     
         if(objectLibraryId == null)
         {
            if(isUniqueIdUsed(identifiedObject.getUniqueId()))
            {
               errorReason="son identifiant '"+identifiedObject.getUniqueId()+"' est déjà utilisé";
            }
            else if(!(identifiedObject instanceof ILiFamily))
            {
               // Families may share labels. For other new objects, the check is case-insensitive
               // and, through isInstance, counts subclasses of the object's class. A clash appends
               // "_" and today's ISO date (yyyy-MM-dd) instead of rejecting the save. The message
               // returned by setLabel is ignored.
               if(isLabelUsed(identifiedObject.getLabel(), identifiedObject.getClass()))
               {
                  System.out.println("ATTENTION isLabelUsed: "+identifiedObject.getLabel());
                  identifiedObject.setLabel(identifiedObject.getLabel() + "_" + LocalDate.now());
               }
            }
         }
      }
      
      if(errorReason == null)
      {     
         if(objectLibraryId == null)
         {
            //risque de parallélisme : un nouvel objet a pu être sauvé entre l'appel à isUniqueIdUsed() ci dessus et le doSave ci-dessous 
            identifiedObject.setLibraryId(getLibraryId());
         }
      }
      
      if(errorReason !=null)
      {
         return createSaveErrorMsg(identifiedObject,errorReason);
      }
      else
      {
         return doSave(identifiedObject, isNew);
      }
   }
   
   
   protected ICoMsg createSaveErrorMsg(ILiIdentifiedObject identifiedObject, String errorReason)
   {
      String m = errorReason+" : l'objet " + identifiedObject.getUniqueId().toString() + " ("+identifiedObject.getLabel()+") n'a pas pu être sauvé dans la bibliothèque "+getLibraryId();
      return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
   }
   
   
   protected ICoMsg createDeleteErrorMsg(ILiIdentifiedObject identifiedObject, String errorReason)
   {
      String m = errorReason+" : l'objet " + identifiedObject.getUniqueId().toString() + " ("+identifiedObject.getLabel()+") n'a pas pu être supprimé de la bibliothèque "+getLibraryId();
      return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
   }
   
   
   /**
    * @param identifiedObject l'objet dont il faut vérifier la classe
    * @return true si la classe est supportée par la bibliothèque.<br>
    *         False sinon.
    */
   protected abstract boolean isObjectClassSupported(ILiIdentifiedObject identifiedObject);
   
   
   /**
    * Sauve un objet dans la bibliothèque.
    * 
    * @param identifiedObject l'objet à sauver
    * @param isNew vrai si l'objet est nouveau, faux s'il existe déjà dans la bibliothèque 
    */
   protected abstract ICoMsg doSave(ILiIdentifiedObject identifiedObject, boolean isNew);
   
   
   protected abstract ICoMsg doDelete(ILiIdentifiedObject identifiedObject);
   
   
   @Override
   public ILiIdentifiedObject getIdentifiedObject(CoUniqueId uniqueId)
   {
      ILiIdentifiedObject iLiIdentifiedObject = objectByUniqueIddMap.get(uniqueId);
      
      if(iLiIdentifiedObject != null)
         return iLiIdentifiedObject;
      else
         return null;
   }


   @Override
   public boolean isUniqueIdUsed(CoUniqueId uniqueId)
   {
      ILiIdentifiedObject object = getIdentifiedObject(uniqueId);
      if(object !=null)
         return true;
      else
         return false;
   }


   @Override
   public boolean isLabelUsed(String label, Class<? extends ILiIdentifiedObject> objectClass)
   {
      // getIdentifiedObjectListForLabel never returns null, only a possibly empty list.
      List<ILiIdentifiedObject> list = getIdentifiedObjectListForLabel(label, objectClass);      
      return   !list.isEmpty() ;
   }
   
   
   @Override
   public List<ILiIdentifiedObject> getIdentifiedObjectListForLabel(String label, Class<? extends ILiIdentifiedObject> objectClass)
   {
      // toLowerCase uses the default locale, the same as when the maps are filled, so lookups
      // match only under an unchanged default locale.
      String labelLowerCase = label.toLowerCase();
      
      List<ILiIdentifiedObject> listInMap = objectListByLowerCaseLabelMap.get(labelLowerCase);
      
      if(listInMap !=null)
      {
         //Filtrage par classe si demandé
         if(objectClass == null)
            return Collections.unmodifiableList(listInMap);
         List<ILiIdentifiedObject> list = new ArrayList<>();
         for(ILiIdentifiedObject object : listInMap)
         {
            if(objectClass.isInstance(object))
               list.add(object);
         }            
         return list;         
      }
      else
      {
         return Collections.emptyList();
      }
   }
   
   
   @Override
   public void debugDisplayLibraryContentSummary()
   {
      System.out.println();
      System.out.println("  Bibliothèque"+getLibraryId()+" : ");
      System.out.println("    objectByUniqueIdMap.size()           = " + objectByUniqueIddMap.size());
      System.out.println("    objectListByLabelMap.size()          = " + objectListByLowerCaseLabelMap.size());
      // count totals the entries of all label lists, to compare with the number of distinct labels
      // above. Only labels shared by several objects are listed.
      int count = 0;
      for(Map.Entry<String, List<ILiIdentifiedObject>> entry : objectListByLowerCaseLabelMap.entrySet())
      {
         String label = entry.getKey();
         List<ILiIdentifiedObject> list = entry.getValue();
         count += list.size();
         if(list.size()>1)
            System.out.println("      label='"+label+"' : "+list.size());
      }
      System.out.println("    objectListByLabelMap.size() corrigé  = " + count);
   }
}
