/*
 * Models a material entered by the user, built either blank for the current locale or as a clone
 * of another LiMaterial, and always tagged with the user library's id and the user material
 * family. Environmental data lives in nativeMap, keyed by LCA phase code, whose values map native
 * indicator codes to floats. The blank constructor empties it, copyNativeDataFrom rebuilds it when
 * cloning, and putEnvironmentalImpactValue fills it one value at a time. UserDataLibrary.doDelete
 * appends the storage file name to the library's "userMaterials" directory to find the file to
 * delete. The constructors and fillWithMaterialData set libraryId to the same string
 * UserDataLibrary.getLibraryId returns, so its save sees isNew as false and skips the id and label
 * checks.
 */
package com.vallarex.model.library.user;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.configurateur.ConfigurateurProduct;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UserMaterial extends LiMaterial {

    private static final long serialVersionUID = 1L;
    
    /**
     * The blank constructor builds it from the uniqueId's id value plus ".cmax".
     * fillWithMaterialData builds it from the uniqueId's string form plus ".xml".
     */
    private String storageFileName;
    private ConfigurateurProduct configurateurProduct = null;

  /**
   * Constructeur.
   */
  public UserMaterial(){
    // A fresh random id gives each blank material its own storage file name.
    this(CoUniqueId.randomUniqueId(),false);
  }

  /**
   * Constructeur.
   */
  public UserMaterial(CoUniqueId uniqueId, boolean isCopy) {
    super(uniqueId);
    
    
    norme_ID = ELcaFamily.N2_EN_15804_A1.id;
    storageFileName = this.uniqueId.getIdValue() + ".cmax";
    setLibraryId(UserDataLibrary.class.getSimpleName());
    setMaterialFamily(UserMaterialDataUtils.getUserMaterialFamily());
    // Only the label for the default locale's language is filled. For example, with a German
    // default locale "de" matches neither test, so labelEn gets the default label and labelFr and
    // labelEs are not touched here.
    String langCode = Locale.getDefault().getLanguage();
    
    String newMaterialDefaultLabel = CoconResources.getString("UserMaterial.newMaterialDefaultLabel");
    if ("fr".equals(langCode)) {
        labelFr = newMaterialDefaultLabel;
    } else if ("es".equals(langCode)) {
        labelEs = newMaterialDefaultLabel;
    } else {
        labelEn = newMaterialDefaultLabel;
    }
    setUnitsFromUnit();
    
    // Les données environnementales du matériau sont vides.
    fillEmptyEnvironmentalImpacts();
  }

  /**
   * Constructeur.
   *
   * @param srcMaterial La matériau d'origine, à partir duquel le matériau est cloné.
   * @param isCopy True si le matériau courant est une copie du matériau d'origine.
   */
  public UserMaterial(LiMaterial srcMaterial, boolean isCopy) {
    // The clone always gets a new random id, never the source's, so it cannot collide with the
    // source in UserDataLibrary's id map.
    super(CoUniqueId.randomUniqueId());
    fillWithMaterialData(srcMaterial, isCopy);
  }
  
  /**
   * Remplit le matériau courant avec les données d'un autre matériau (LiMaterial).
   *
   * @param srcMaterial La matériau d'origine, à partir duquel le matériau est cloné.
   * @param isCopy True si le matériau courant est une copie du matériau d'origine.
   */
  public void fillWithMaterialData(LiMaterial srcMaterial, boolean isCopy) {
    storageFileName = uniqueId + ".xml";
    libraryId = UserDataLibrary.class.getSimpleName();
    setMaterialFamily(UserMaterialDataUtils.getUserMaterialFamily());

    // The clone is recorded as created and modified now by the current user, whatever the source's
    // author and dates were.
    author = CoconBimMainController.singleton().getUserName();
    creationDate = LocalDateTime.now();
    modificationDate = LocalDateTime.now();

    airRating = srcMaterial.getAirRating();
    averageDensity = srcMaterial.getAverageDensity();
    averageMu = srcMaterial.getAverageMu();
    comment = srcMaterial.getComment();
    countryCode = srcMaterial.getCountryCode();
    specificHeatCapacity = srcMaterial.getSpecificHeatCapacity();
    quantity = srcMaterial.getQuantity();

    // With isCopy, a space and the resource copy extension are appended to all three labels. For
    // example, "Brick" becomes "Brick " followed by the extension.
    if (!isCopy) {  // Recopie normale d'un matériau sur l'autre.
        labelFr = srcMaterial.getLabel("fr",true);
        labelEs = srcMaterial.getLabel("es",true);
        labelEn = srcMaterial.getLabel("en",true);
    } else {        // Copie d'un matériau.
        labelFr = srcMaterial.getLabel("fr",true) + " " + CoconResources.getString("UserMaterial.copyLabelExtension");
        labelEs = srcMaterial.getLabel("es",true) + " " + CoconResources.getString("UserMaterial.copyLabelExtension");
        labelEn = srcMaterial.getLabel("en",true) + " " + CoconResources.getString("UserMaterial.copyLabelExtension");
    }

    descriptionFr = srcMaterial.getDescription("fr",true);
    descriptionEs = srcMaterial.getDescription("es",true);
    descriptionEn = srcMaterial.getDescription("en",true);

    length = srcMaterial.getLength();
    declarants = srcMaterial.getDeclarants();
    idFdesInies = srcMaterial.getIdFdesInies();

    thermalConductivity = srcMaterial.getThermalConductivity();
    thickness = srcMaterial.getThickness(); // En mètres.
    bsRatio = srcMaterial.getBsRatio();
    woodRatio = srcMaterial.getWoodRatio();
    dvt = srcMaterial.getTypicalLifeDuration();
    width = srcMaterial.getWidth();
    workpackageCode = srcMaterial.getWorkpackageCode();
    units = srcMaterial.getUnits();
    unit = srcMaterial.getUnit();
    envDeclFormat = srcMaterial.getEnvDeclFormat();
    envDeclScope = srcMaterial.getEnvDeclScope();
    verified = srcMaterial.getVerified();
    
    // Sources are re-added one by one through putSource, in the order the source's LinkedHashMap
    // iterates them.
    LinkedHashMap<String, String> sourcesMap = srcMaterial.getSources();
    for (final Map.Entry<String, String> entry: sourcesMap.entrySet()) {
        final String id = entry.getKey();
        final String link  = entry.getValue();
        putSource(id, link);
    }
    copyNativeDataFrom(srcMaterial);
  } 
  
  public void copyNativeDataFrom(LiMaterial srcMaterial) {
      // A new map replaces any existing native data, so values from an earlier fill never mix with
      // the source's.
      nativeMap = new LinkedHashMap<>(); // Map indexée par code de phase ACV
      if (srcMaterial.nativeMap != null) {
          
        for (final Map.Entry<String, Map<String, Float>> entry: srcMaterial.nativeMap.entrySet()) {
          final String          phaseCode       = entry.getKey();
          final Map<String, Float> srcNativeFloatMap = entry.getValue(); // Map indexée par code d'indicateur natif
          Map<String, Float> dstNativeFloatMap = null;
          for (final Map.Entry<String, Float> entry2: srcNativeFloatMap.entrySet()) {
            final String nativeCode = entry2.getKey();
            final Float value      = entry2.getValue();

            // Null and NaN values are dropped, and the destination map is created only on the
            // first kept value. A phase whose values are all null or NaN therefore gets no entry.
            // For example, {"A1": {g: NaN}, "A2": {g: 3.0, h: null}} becomes {"A2": {g: 3.0}}.
            if ((value != null) && (!value.isNaN())) {
                if (dstNativeFloatMap == null) {
                  dstNativeFloatMap = new LinkedHashMap<>();
                }
                dstNativeFloatMap.put(nativeCode, value);
            }
          }
          if (dstNativeFloatMap != null) {
            this.nativeMap.put(phaseCode, dstNativeFloatMap);
          }
        }
    }
  }
  
  public void fillEmptyEnvironmentalImpacts() {
    nativeMap = new LinkedHashMap<>(); // Map indexée par code de phase ACV
  }
  
  public void putEnvironmentalImpactValue(LcaPhase phase, LcaNativeIndicator lcaNativeIndicator, Float value) {
    // The call does nothing when nativeMap, phase or indicator is null. The value itself is not
    // checked, so a null or NaN stored here stays, unlike in copyNativeDataFrom.
    if (nativeMap != null) {
        if ((phase != null) && (lcaNativeIndicator != null)) {
            final String          phaseCode                 = phase.getPhaseCode();
            final String          lcaNativeIndicatorCode    = lcaNativeIndicator.getIndicatorCode();
            // Crée la map de la phase si elle n'existe pas encore.
            nativeMap.computeIfAbsent(phaseCode, k -> new LinkedHashMap<>()).put(lcaNativeIndicatorCode, value);
        }
    }
  }
  
  public String getStorageFileName() {
    return storageFileName;
  }
  
  public void setStorageFileName(String storageFileName) {
    this.storageFileName = storageFileName;
  }
  
  public ConfigurateurProduct getConfigurateurProduct() {
    return configurateurProduct;
  }
  
  /**
   * All three labels are overwritten with the product's name. A null argument is still stored in
   * the field, then getName throws NullPointerException before any label changes.
   */
  public void setConfigurateurProduct(ConfigurateurProduct configurateurProduct) {
      this.configurateurProduct = configurateurProduct;
      labelFr = configurateurProduct.getName();
      labelEs = configurateurProduct.getName();
      labelEn = configurateurProduct.getName();
  }  
}
