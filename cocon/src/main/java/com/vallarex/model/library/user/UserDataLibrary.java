package com.vallarex.model.library.user;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;
import com.vallarex.model.library.ILiFamily;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.library.LiMaterialFamily;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gère les données qui ont été saisies par l'utilisateur.
 */
public class UserDataLibrary implements ILiMaterialLibrary {
  protected CoMsgBag                                 initMsgBag                   = new CoMsgBag(); // Bag pour stocker les messages relatifs à l'initialisation de la bibliothèque.
  private Boolean                                    usable                       = null;           // null pas encore initialisé, true OK, false KO
  private String                                     libraryPath                  = null;           // chemin du répertoire de la bibliothèque.
  private String                                     dirPath                      = null;           // chemin du répertoire où se trouve la bibliothèque.
  private LiMaterialFamily                           userMaterialFamily           = null;           // Famille des matériaux "utilisateur".
  // Maps internes contenant les objets de la bibliothèque.
  protected Map<CoUniqueId, ILiIdentifiedObject>     objectByUniqueIddMap         = new HashMap<>(); // Map des objets par identifiant.
  protected Map<CoUniqueId, String>                  lowerCaseLabelsByUniqueIddMap     = new HashMap<>(); // Map contenant le label en minuscule, de chaque objet de la bibliothèque, par identifiant objet.
  protected Map<String, List<ILiIdentifiedObject>>   objectListByLowerCaseLabelMap = new HashMap<>(); // Map des objets par label (les valeurs sont des listes d'objets, pour gérer les doublons).

    /**
     * Constructeur.
     */
    public UserDataLibrary() {
        userMaterialFamily = UserMaterialDataUtils.getUserMaterialFamily();
    }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#getLibraryId()
   */
  public String getLibraryId() {
    return "UserDataLibrary";
  }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#isReadOnly()
   */
  public boolean isReadOnly() {
    return false;
  }

  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#setReadOnly(boolean)
   */
  public void setReadOnly(boolean value) {
  }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#init()
   */
  public boolean init(String dirPath, String libraryPath, String newLibrarySourcePath, boolean verbose, ICoconInitialisationProgressListener progressListener) {
    // init may run once per instance. usable stays null until the end, so the state check is what
    // enforces single use.
    if (isInitDone()) {
        throw new IllegalStateException("UserDataLibrary - init : Cette m\u00e9thode ne peut pas \u00eatre appel\u00e9e plusieurs fois");
    }
    
    this.libraryPath = libraryPath;
    this.dirPath = dirPath;
    
    String errorMsg = "";
    
    // Only the reading of the "userMaterials" subfolder of libraryPath is done here. Every
    // material read is indexed before any error is shown, so a partial read still leaves the
    // readable materials usable.
    List<UserMaterial> userMaterials = UserMaterialDataUtils.readUserMaterialsFromDisk(libraryPath + File.separator + "userMaterials", errorMsg);
    
    for (UserMaterial userMaterial: userMaterials) {
        addObjectToInternalMaps(userMaterial);
    }
    
    if (errorMsg.length() > 0) {
        String msgHd = CoconResources.getString("UserDataLibrary.errorMsg.materialsCreationErrors");
        CoMsg msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, msgHd + "\n" + errorMsg);
        CoconFxUtils.displayMsgInAlertDialog(msg, null);
    }
    
    // usable is set to true whatever the read reported. Once init returns, isInitDone and isUsable
    // are both true.
    usable = true;  // Tout OK
    
    return usable;
  }

  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#getLibraryPath()
   */
  public String getLibraryPath() {
    return this.libraryPath;
  }

  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#getLibraryDirPath()
   */
  public String getLibraryDirPath() {
    return this.dirPath;
  }

  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#isInitDone()
   */
  public boolean isInitDone() {
    if (usable != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#isUsable()
   */
  public boolean isUsable() {
    // An uninitialised library (usable null) reads as not usable rather than throwing.
    return (usable != null)? usable : false;  // Si usable==null, alors Init pas encore fait. Donc non usable.
  }

  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#getInitMsgList()
   */
  public List<ICoMsg> getInitMsgList(){
    // Messages are only meaningful after init, so asking earlier is rejected.
    if (!isInitDone()) {
      throw new IllegalStateException("L'initialisation de la biblioth\u00e8que n'a pas encore \u00e9t\u00e9 faite.");
    }
    return this.initMsgBag.getMsgList();
  }

  /**
   * Retire l'objet identifié des Maps internes.
   * @param identifiedObject l'objet identifié à retirer.
   */
  protected void removeObjectFromInternalMaps(ILiIdentifiedObject identifiedObject) {
    // The label list is found from the object's current label. An object whose label changed since
    // it was indexed is looked up under the new key.
    objectByUniqueIddMap.remove(identifiedObject.getUniqueId());
    lowerCaseLabelsByUniqueIddMap.remove(identifiedObject.getUniqueId());
    String labelLowerCase = identifiedObject.getLabel().toLowerCase();
    List<ILiIdentifiedObject> objectList = objectListByLowerCaseLabelMap.get(labelLowerCase);
    // The label list itself is left in the map even when it becomes empty.
    if (objectList != null) {  // Normalement, objectList n'est jamais null.
      objectList.remove(identifiedObject);
    }
  }

  /**
   * Ajoute l'objet identifié aux Maps internes.
   * @param identifiedObject l'objet identifié à ajouter.
   */
  public void addObjectToInternalMaps(ILiIdentifiedObject identifiedObject) {
    // Calling this again for an object already indexed re-indexes it. A label change moves it from
    // its old list to its new one.
    objectByUniqueIddMap.put(identifiedObject.getUniqueId(), identifiedObject);
    
    String newLabelLowerCase = identifiedObject.getLabel().toLowerCase(); // recherche en minuscule pour être insensible à la casse (case-insensitive).
    String oldLabelLowerCase = lowerCaseLabelsByUniqueIddMap.get(identifiedObject.getUniqueId());

    // An unchanged label adds nothing, so repeated calls never duplicate the object in its label
    // list. For example, "Brique" then "BRIQUE" counts as unchanged.
    if (!newLabelLowerCase.equals(oldLabelLowerCase)) {  // Le nom de l'objet a changé.
      if (oldLabelLowerCase != null) {  // Il avait déjà un nom.
        List<ILiIdentifiedObject> objectList = objectListByLowerCaseLabelMap.get(oldLabelLowerCase);
        if (objectList != null) {
          objectList.remove(identifiedObject);
          // Empty label lists are dropped, so every key left in the label map has at least one
          // object.
          if (objectList.isEmpty()) {
            objectListByLowerCaseLabelMap.remove(oldLabelLowerCase);
          }
        } else {
          System.out.println("ERROR - objectListByLowerCaseLabelMap contains no list for oldLabelLowerCase " + oldLabelLowerCase);
        }
      }
      
      List<ILiIdentifiedObject> objectList = objectListByLowerCaseLabelMap.get(newLabelLowerCase);
      if (objectList == null) {
        objectList = new ArrayList<>(1);
        objectListByLowerCaseLabelMap.put(newLabelLowerCase, objectList);
      }
      objectList.add(identifiedObject);
    }
    // Recorded last so the next call can tell whether the label changed since this one.
    lowerCaseLabelsByUniqueIddMap.put(identifiedObject.getUniqueId(), newLabelLowerCase);
 }
  
  /**
   * Supprime l'objet identifié de la bibliothèque.
   * @param identifiedObject l'objet identifié à suprimer.
   * @return null si tout s'est bien passé, sinon un ICoMsg de type ERROR.
   */
  public ICoMsg delete(ILiIdentifiedObject identifiedObject) {
    // Est-ce que l'objet existe.
    String errorReason = null;
    if (errorReason == null) {
      // Existence is checked by unique id only, not by label or instance.
      ILiIdentifiedObject checkedIdentifiedObject = getIdentifiedObject(identifiedObject.getUniqueId());
      if (checkedIdentifiedObject == null) {
        errorReason = "L'objet '" + identifiedObject.getUniqueId() + "' n'a pas \u00e9t\u00e9 trouv\u00e9 dans la biblioth\u00e8que " + getLibraryId();
      }
    }
    
    if (errorReason != null) {
        return (createDeleteErrorMsg(identifiedObject, errorReason));
    } else {
        // On supprime l'objet de la bibliothèque.
        return doDelete(identifiedObject);
    }
  }
  
  /**
   * Enregistre l'objet identifié dans la bibliothèque.
   * @param identifiedObject l'objet identifié à enregistrer.
   * @return null si tout s'est bien passé, sinon un ICoMsg de type ERROR.
   */
  public ICoMsg save(ILiIdentifiedObject identifiedObject) {
    // Peut-il être enregistré dans cette bibliothèque.
    String errorReason = null;
    if (errorReason == null) {
      if (!isObjectClassSupported(identifiedObject)) {
        errorReason = "le type d'objet '" + identifiedObject.getClass() + "' n'est pas support\u00e9";
      }
    }
    String objectLibraryId = null;
    if (errorReason == null) {
      objectLibraryId = identifiedObject.getLibraryId();
      // Objects stamped with another library's id are refused. UserMaterial stamps the simple
      // class name, so getLibraryId must stay equal to it.
      if (objectLibraryId != null && !objectLibraryId.equals(getLibraryId())) {
        errorReason = "il appartient d\u00e9j\u00e0 \u00e0 la biblioth\u00e8que '" + objectLibraryId + "'";
      }
    }
    
    // Cas d'un objet qui ne provient pas déjà de cette bibliothèque :
    // On vérifie que son identifiant et son label ne sont pas déjà utilisés par un objet de cette bibliothèque.
    boolean isNew = objectLibraryId == null;    
    // Only objects with no library id yet are checked for id and label clashes. Objects already
    // stamped with this library's id skip the checks and are passed on with isNew false.
    if (errorReason == null && objectLibraryId == null) {
      if (isUniqueIdUsed(identifiedObject.getUniqueId())) {
        errorReason = "son identifiant '" + identifiedObject.getUniqueId() + "' est d\u00e9j\u00e0 utilis\u00e9";
      } else if (!(identifiedObject instanceof ILiFamily)) {
        // Le label des familles n'est pas vérifié.
        if (isLabelUsed(identifiedObject.getLabel(), identifiedObject.getClass())) {
          System.out.println("ATTENTION isLabelUsed: " + identifiedObject.getLabel());
          // Label déjà utilisé : on le rend distinct en y ajoutant la date du jour.
          identifiedObject.setLabel(identifiedObject.getLabel() + "_" + LocalDate.now());
        }
      }
    }
    
    // The library id is stamped only after every check passed, so a refused object keeps a null
    // library id.
    if (errorReason == null && objectLibraryId == null) {
      // C'est un nouvel objet qui a été vérifié. On peut positionner son identifiant de bibliothèque.
      identifiedObject.setLibraryId(getLibraryId());
    }
    
    if (errorReason != null) {
        return (createSaveErrorMsg(identifiedObject, errorReason));
    } else {
        // On enregistre en effet l'objet dans la bibliothèque.
        return doSave(identifiedObject, isNew);
    }
  }

  /**
   * Crée un message en cas d'erreur à l'enregistrement d'un objet.
   * @param identifiedObject L'objet identifié.
   * @param errorReason La raison de l'erreur.
   * @return Le message créé.
   */
  protected ICoMsg createSaveErrorMsg(ILiIdentifiedObject identifiedObject, String errorReason) {
      // Built from the object's id and label, so both must be non-null here.
      String m = errorReason + " : l'objet " + identifiedObject.getUniqueId().toString() + " (" + identifiedObject.getLabel() + ")" + " n'a pas pu \u00eatre sauv\u00e9 dans la biblioth\u00e8que " + getLibraryId(); 
      return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
  }
  
  /**
   * Crée un message en cas d'erreur à la suppression d'un objet.
   * @param identifiedObject L'objet identifié.
   * @param errorReason La raison de l'erreur.
   * @return Le message créé.
   */
  protected ICoMsg createDeleteErrorMsg(ILiIdentifiedObject identifiedObject, String errorReason) {
      String m = errorReason + " : l'objet " + identifiedObject.getUniqueId().toString() + " (" + identifiedObject.getLabel() + ")" + " n'a pas pu \u00eatre supprim\u00e9 de la biblioth\u00e8que " + getLibraryId();
      return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
  }
  
  /**
   * Vérifie si la classe d'objet est supportée par cette bibliothèque.
   * @return true si la classe d'objet est supportée par cette bibliothèque.
   */
  protected boolean isObjectClassSupported(ILiIdentifiedObject identifiedObject) {
    if (identifiedObject instanceof UserMaterial) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Enregistrement de l'objet identifié dans la bibliothèque : cette implémentation ne fait rien.
   * @param identifiedObject l'objet identifié à enregistrer.
   * @param isNew true si l'objet est nouveau dans la bibliothèque.
   * @return null.
   */
  protected ICoMsg doSave(ILiIdentifiedObject identifiedObject, boolean isNew) {
      return null;
  }

    /**
     * Effectue effectivement la suppression de la bibliothèque de l'objet identifié.
     * @param identifiedObject L'objet identifié.
     * @return null si tout s'est bien passé, sinon un ICoMsg de type ERROR.
     */
    protected ICoMsg doDelete(ILiIdentifiedObject identifiedObject) {
        ICoMsg msg = null;
        try {
            // A non-UserMaterial object makes the cast fail. The catch below turns that into the
            // delete error message.
            UserMaterial userMaterial = (UserMaterial) identifiedObject;
            // The maps are updated before the file is deleted. If deletion throws, the object is
            // already gone from the maps.
            removeObjectFromInternalMaps(userMaterial);
            // The path is <libraryPath>/userMaterials/<storage file name>, the same folder init
            // reads from.
            String filePath = getLibraryPath() + File.separatorChar + "userMaterials" + File.separatorChar + userMaterial.getStorageFileName();
            UserMaterialDataUtils.deleteUserMaterialFile(filePath);
            return msg;
        } catch (Exception e) {
            String errorReason = CoconResources.getString("UserDataLibrary.deleteProblem");
            return (createDeleteErrorMsg(identifiedObject, errorReason));
        }
    }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#getIdentifiedObject(com.vallarex.model.core.CoUniqueId)
   */
  public ILiIdentifiedObject getIdentifiedObject(CoUniqueId uniqueId) {
    return objectByUniqueIddMap.get(uniqueId);
  }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#isUniqueIdUsed(com.vallarex.model.core.CoUniqueId)
   */
  public boolean isUniqueIdUsed(CoUniqueId uniqueId) {
    ILiIdentifiedObject object = getIdentifiedObject(uniqueId);
    if (object != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#isLabelUsed(java.lang.String, java.lang.Class)
   */
  public boolean isLabelUsed(String label, Class<? extends ILiIdentifiedObject> objectClass) {
    List<ILiIdentifiedObject> list = getIdentifiedObjectListForLabel(label, objectClass);
    return !list.isEmpty();
  }

  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#getIdentifiedObjectListForLabel(java.lang.String, java.lang.Class)
   */
  public List<ILiIdentifiedObject> getIdentifiedObjectListForLabel(String label, Class<? extends ILiIdentifiedObject> objectClass) {
    // recherche en minuscule pour être insensible à la casse (case-insensitive).
    final String labelLowerCase = label.toLowerCase(); 
    // Lookup is case-insensitive because the map keys are lower-cased labels. A null label throws.
    List<ILiIdentifiedObject> listInMap = objectListByLowerCaseLabelMap.get(labelLowerCase);
    if (listInMap != null) {
      if (objectClass == null) {
        // unmodifiableList parce qu'on va renvoyer la liste directement. On interdit la modification pour se protéger.
        return Collections.unmodifiableList(listInMap);
      } else {
        // With a class filter a new mutable list is returned, detached from the map.
        List<ILiIdentifiedObject> list = new ArrayList<>();
        for (ILiIdentifiedObject object : listInMap) {
          if (objectClass.isInstance(object)) {
            list.add(object);
          }
        }
        return list;
      }
    } else {
      // Always non-null. The empty result is immutable.
      return Collections.emptyList();
    }
  }
  
  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#debugDisplayLibraryContentSummary()
   */
  public void debugDisplayLibraryContentSummary() {
    System.out.println();
    System.out.println("  Biblioth\u00e8que" + getLibraryId() + " : ");
    System.out.println("    objectByUniqueIdMap.size()           = " + objectByUniqueIddMap.size());
    System.out.println("    objectListByLabelMap.size()          = " + objectListByLowerCaseLabelMap.size());
    int count = 0;
    for (Map.Entry<String, List<ILiIdentifiedObject>> entry : objectListByLowerCaseLabelMap.entrySet()) {
      String label = entry.getKey();
      List<ILiIdentifiedObject> list = entry.getValue();
      // Summing list sizes gives the number of label-indexed objects, which should match the id
      // map size.
      count += list.size();
      if (list.size() > 1) {
        System.out.println("      label='" + label + "' : " + list.size());
      }
    }
    System.out.println("    objectListByLabelMap.size() corrig\u00e9  = " + count);
  }

  /**
  * @see com.vallarex.model.library.ILiMaterialLibrary#getMaterial(com.vallarex.model.core.CoUniqueId)
    */
  public ILiMaterial getMaterial(CoUniqueId uniqueId) {
  ILiIdentifiedObject object = getIdentifiedObject(uniqueId);
  if (object instanceof ILiMaterial) {
    return (ILiMaterial)object;
  } else {
    return null;
  }
  }

  /**
   * @see com.vallarex.model.library.ILiMaterialLibrary#getMaterialForLabel(java.lang.String)
   */
  public ILiMaterial getMaterialForLabel(String label) {
    List<ILiIdentifiedObject> list = getIdentifiedObjectListForLabel(label, ILiMaterial.class);
    // getIdentifiedObjectListForLabel never returns null. The first matching object in insertion
    // order wins when labels are duplicated.
    if (list != null) {
        for (ILiIdentifiedObject object: list) {
            if (object instanceof ILiMaterial) {
                return (ILiMaterial)object;
            }
        }
    }
    return null;
  }
  
  /**
  * @see com.vallarex.model.library.ILiMaterialLibrary#getMaterialList(ILiMaterialFamily)
  */
  public List<ILiMaterial> getMaterialList(ILiMaterialFamily family) {
    // Only the single user family has materials here. A null family throws.
    if (family.equals(userMaterialFamily)) {
        List<ILiMaterial> list = new ArrayList<>();
        // A new list is built on each call, in hash map order.
        for (ILiIdentifiedObject obj: objectByUniqueIddMap.values()) {
            if (obj instanceof UserMaterial) {
                list.add((UserMaterial) obj);
            }
        }
        return list;
    } else {
        return Collections.emptyList();
    }  
  }
    
    /**
    * @see com.vallarex.model.library.ILiMaterialLibrary#getMaterialFamilyRootList()
    */
    @Override
    public List<ILiMaterialFamily> getMaterialFamilyRootList() {
        // The user family is the only root and has no children.
        List<ILiMaterialFamily> list = new ArrayList<>();
        list.add(userMaterialFamily);
        return list;
    }

    /**
    * @see com.vallarex.model.library.ILiMaterialLibrary#getMaterialFamilyChildren(com.vallarex.model.library.ILiMaterialFamily)
    */
    @Override
    public List<ILiMaterialFamily> getMaterialFamilyChildren(ILiMaterialFamily parentFamily) {
        return Collections.emptyList();
    }
}
