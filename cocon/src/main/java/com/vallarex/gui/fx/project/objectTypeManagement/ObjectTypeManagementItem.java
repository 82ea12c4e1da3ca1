package com.vallarex.gui.fx.project.objectTypeManagement;

import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxDoubleMeasure;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.data.TypeSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Tableitem pour la table de suivi de mapping des objects types IFC vers les types de matériaux ou type applicable aux objets.
 * recherche tous les objets d'une même classe IFC, et avec le même Objet Type.
 */
public class ObjectTypeManagementItem
  implements ILcaCoconIndicatorProvider
{
  /**
   * One row of the object type table. Every pti added to it is counted and summed per variant
   * letter.
   */
  private CoconModel coconModel;
  private SimpleStringProperty label = null;
  private SimpleStringProperty modelName = null;
  private SimpleStringProperty ifcClassName = null;

  /**
   * Le type IFC
   */
  private IfcTypeObject ifcTypeObject = null;


  /**
   * Holds only types set directly on the pti, never inherited ones. A variant with no entry yields
   * null from the getters.
   */
  private Map<Character, ILiAssignableType> assignableTypeMap;


  private Map<Character, IMxComputedMeasure> measureMap;

  /**
   * les pti relatifs à l'objet type IFC.
   */
  private Set<ProjectTreeItem> ptiSet;

  /**
   * Les pti déjà comptés dans nb.
   */
  private Set<ProjectTreeItem> countedPtiSet = new LinkedHashSet<ProjectTreeItem>();

  /**
   * La catégorie de la ligne en cours de traitement
   */
  private SimpleStringProperty category = new SimpleStringProperty();


  /**
   * Le nombre d'objet de même classe, et d'objet type IFC identique
   */
  private SimpleIntegerProperty nb = null;

  /**
   * L'unité de la mesure
   */
  private SimpleStringProperty unit = null;

  /**
   * Running total per variant of the preferred indicator for the RE2020 ABCD phase. A variant gets
   * an entry only once some added pti gives a value.
   */
  private Map<Character, SimpleFloatProperty> indicSumMap;

  private List<LcaCoconIndicator> prefIndicList = new ArrayList<LcaCoconIndicator>();
  private String prefIndicCode = "";

  public ObjectTypeManagementItem(CoconModel coconModel, ProjectTreeItem pti, String ifcClassName, IfcTypeObject ifcTypeObject, List<LcaCoconIndicator> prefIndicList, String prefIndicCode)
  {
    super();
    this.assignableTypeMap = new HashMap<Character, ILiAssignableType>();
    this.measureMap = new HashMap<Character, IMxComputedMeasure>();
    this.indicSumMap = new HashMap<Character, SimpleFloatProperty>();
    // Insertion order is kept, so the constructor pti stays first for getFirstPti. Adding the same
    // pti again leaves the set unchanged.
    this.ptiSet = new LinkedHashSet<ProjectTreeItem>();

    this.coconModel = coconModel;
    this.modelName = new SimpleStringProperty(this.coconModel.getName());

    this.ifcClassName = new SimpleStringProperty(ifcClassName);
    this.ifcTypeObject = ifcTypeObject;


    // TODO : générer le nom à partir du coconModel
    if (pti.getLabel() != null)
    {
      this.label = new SimpleStringProperty(pti.getLabel());
    }
    else
    {
      this.label = new SimpleStringProperty(pti.getHumanReadableName());
    }

    this.unit = new SimpleStringProperty(pti.getStdUnit());

    // Starts at 0: the constructor pti is not counted, only the pti passed to add.
    this.nb = new SimpleIntegerProperty(0);


    this.ptiSet.add(pti);


    // Only non-inherited results are kept here. Inheritance is resolved elsewhere, so this map
    // does not repeat it.
    for (Character variantLetter : this.coconModel.getVariantLetters())
    {
      TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variantLetter);

      // Si c'est hérité, on indique rien
      if (typeSearchResult.isInherited() == false)
      {
        ILiAssignableType assignableType = typeSearchResult.getAssignableType();
        if (assignableType != null)
        {
          this.assignableTypeMap.put(variantLetter, assignableType);
        }
      }
    }

    this.prefIndicList = prefIndicList;

    this.prefIndicCode = prefIndicCode;

  }

  /**
   * Calcul la quantité additionnée des ObjectType pour la lettre de variantes.
   *
   * @param variantLetter
   *          la variantes demandée
   * @return la quantité calculée sinon null
   */
  public IMxComputedMeasure getMeasureSum(Character variantLetter)
  {
    if (this.measureMap != null)
    {
      return this.measureMap.get(variantLetter);
    }
    return null;
  }

  /**
   * Ajoute le pti à l'item pour la lettre de variantes.
   *
   * @param variantLetter
   *          un caractère de la lettre de variantes
   * @param subPti
   *          le ProjectTreeItem à ajouter
   *
   */
  public void add(Character variantLetter, ProjectTreeItem subPti)
  {
    // Adds one pti's measure and indicator to the sums for one variant. Call it once per variant
    // letter for each pti.
    Object subPtiValue = subPti.getValue();
    // SpatialByClassAndTypeObjectNode items are skipped entirely: they are not stored, counted or
    // summed.
    if ((subPtiValue instanceof SpatialByClassAndTypeObjectNode) == false)
    {
      this.ptiSet.add(subPti);

      // Gestion des mesures
      IMxComputedMeasure measure = subPti.getMeasure(variantLetter);
      IMxComputedMeasure pMeasure = this.measureMap.get(variantLetter);
      // The first measure for a variant is stored as it is. Later ones are added to it.
      if (pMeasure == null)
      {
        // C'est la première
        this.measureMap.put(variantLetter, measure);
      }
      else
      {
        // On ajoute les qté
        Float pv = pMeasure.getStdValue();
        Float v = measure.getStdValue();
        // If either value is null, the sum stays as it was and nothing is printed.
        if ((v != null) && (pv != null))
        {
          // Controle des unités : ne sait pas additioner des pommes et des poires !
          if ((pMeasure.getStdUnit() != null) && (pMeasure.getStdUnit().equals(measure.getStdUnit())))
          {
            // Builds a new measure; the stored one is not modified. Example: a sum of 2.5 plus 1.5
            // in the same unit gives 4.0, keeping the type and standard unit of the sum.
            IMxComputedMeasure newMeasure = new MxDoubleMeasure(pMeasure.getMeasureType(), pMeasure.getStdUnit(), pv.doubleValue() + v.doubleValue(), null, null);
            this.measureMap.put(variantLetter, newMeasure);
          }
          else
          {
            // When units differ, the item is still counted, but its quantity is left out of the
            // sum.
            System.out.println("ObjectTypeManagementItem " + subPti.getLabel() + " - les unités des valeurs à additionner sont différentes :" + pMeasure.getStdUnit() + " | " + measure.getStdUnit());
          }
        }
      }

      // Counts each pti once, whatever the number of variants it is added for.
      if (this.countedPtiSet.add(subPti))
      {
        this.nb.set(this.nb.get() + 1);
      }

      // Indicateurs préférés



      // Calculer l'indicateur préféré du subPti pour la phase RE2020 ABCD.
      LcaValuesMap re2020LcaValuesMap = subPti.computeCoconIndicatorValues(null, LcaPhase.getRe2020ABCDPhase(), this.prefIndicList, null, null, variantLetter, subPti.getLifeTimeExpectancy(), null, this.coconModel.getReferentiel(), null);

      // Each step of the chain can be missing. If so, this pti adds nothing to the indicator sum,
      // but it is still counted.
      if (re2020LcaValuesMap != null && re2020LcaValuesMap.phaseDataMap != null && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()) != null
        && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap != null && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(this.prefIndicCode) != null
        && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(this.prefIndicCode).indicatorValue != null)
      {

        Float indicValue = re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(this.prefIndicCode).indicatorValue;
        if (indicValue != null)
        {
          SimpleFloatProperty indicSum = this.indicSumMap.get(variantLetter);
          if (indicSum == null)
          {
            // Created at 0 on the first value for this variant. Example: values 10 and 5 give 15.
            indicSum = new SimpleFloatProperty(0);
          }

          if (indicSum.getValue() != null)
          {
            indicSum.setValue(indicSum.getValue() + indicValue);
            this.indicSumMap.put(variantLetter, indicSum);
          }
        }
      }
    }
  }

  public CoconModel getCoconModel()
  {
    return this.coconModel;
  }

  public String getModelName()
  {
    return this.modelName.get();
  }

  /**
   * @return the ifcClassName
   */
  public String getIfcClassName()
  {
    return this.ifcClassName.get();
  }

  public Integer getNb()
  {
    return this.nb.get();
  }

  public IMxComputedMeasure getMeasure(Character variantLetter)
  {
    return this.measureMap.get(variantLetter);
  }

  public String getUnit()
  {
    return this.unit.get();
  }

  // ILcaCoconIndicatorProvider interface implementation
  @Override
  public boolean canManageVariants()
  {
    return true;
  }

  @Override
  public List<Character> getVariantLetters()
  {
    return this.coconModel.getVariantLetters();
  }

  @Override
  public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur contributeur, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, List<String> requestedWpCodes,
    E_Rs2e_contributeur requestedContrib, char variant, Integer lifeTimeExpectancy, Float factor, E_LcaReferentiel referentiel, ILcaCoconIndicatorProvider indicatorProvider)
  {
    return null;
  }

  @Override
  public void rs2eComputeContributeurDonneesServiceListMap(char variantLetter, Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map)
  {
  }

  @Override
  public String getLabel()
  {
    return this.label.get();
  }

  public ILiAssignableType getAssignableTypeForVariantLetter(char variantLetter)
  {
    return this.assignableTypeMap.get(variantLetter);
  }

  public void setAssignableTypeForVariantLetter(char variantLetter, ILiAssignableType iLiAssignableType)
  {
    this.assignableTypeMap.put(variantLetter, iLiAssignableType);
  }

  public final StringProperty categoryProperty()
  {
    return this.category;
  }

  public SimpleObjectProperty<ILiAssignableType> assignableTypeProperty(Character variantLetter)
  {
    // Returns a new property each time, holding the current value. Setting it does not update
    // assignableTypeMap.
    return new SimpleObjectProperty<ILiAssignableType>(this.assignableTypeMap.get(variantLetter));
  }

  public ProjectTreeItem getFirstPti()
  {
    // ptiSet gets the constructor pti first, so this returns that pti unless a caller has emptied
    // the live set from getBrothersPti.
    return this.ptiSet.stream().findFirst().get();
  }

  public Set<ProjectTreeItem> getBrothersPti()
  {
    // Returns the live set, not a copy.
    return this.ptiSet;
  }

  @Override
  public void rs2eComputeWorkpackageDonneesComposantListMap(char variant, Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map)
  {
  }

  public IfcTypeObject getIfcTypeObject()
  {
    return this.ifcTypeObject;
  }



  /**
   * Returns null for a variant where no added pti gave a preferred indicator value.
   */
  public SimpleFloatProperty getIndicSum(Character variantLetter)
  {
    if (this.indicSumMap != null)
    {
      return this.indicSumMap.get(variantLetter);
    }
    return null;
  }

}
