/*
 * Models a building element type as an ordered list of components, each of which may hold
 * sub-components, and derives element-level figures from them. Most totals (volume, weight, wood
 * and bio-based content, prices, thickness, thermal resistance, transport) walk either the
 * first-level list or the flattened tree and keep the sum in a nullable field until
 * resetLazyValues clears it. Neither addComponent nor the setters touch those fields, so the reset
 * is needed after the composition or materials change. Dynamic thermal values come from an En13786
 * calculation fed with the first-level layers in the order given by componentOrdering. Other
 * methods export the element as key;value text, build RS2E component data per workpackage and sum
 * LCA indicator maps from the components, and a static helper draws a five-axis radar chart of
 * notations on a JavaFX canvas.
 */
package com.vallarex.model.library;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.certifications.rs2e.xml.RSEnvParametreConfigurateur;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_donnees;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.configurateur.ConfigurateurParameter;
import com.vallarex.model.library.configurateur.ConfigurateurProduct;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.model.thermal.En13786;
import com.vallarex.model.workpackage.Workpackage;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.util.Pair;

/**
 * Represents a building element type composed with several components.
 */
public class LiBuildingEltType extends AbstractLiCoconDataVersionedObjectType implements ILiBuildingEltType, Serializable, Cloneable {



    private static final long serialVersionUID = 1L;
    // components

    private List<ILiComponent> components = new ArrayList<>();

    /**
     * Components ordering (exterior to interior by default).
     */
    protected ELiComponentOrdering componentOrdering = ELiComponentOrdering.ExtInt;
    /**
     * Defines the building element shape
     */
    protected ELiBuildingEltShape shape = ELiBuildingEltShape.WALL_LIKE;

    /**
     * First dimension of the element.
     */
    protected float d1;

    /**
     * Second dimension of the element.
     */
    protected float d2;

    /**
     * Interior surface thermal resistance.
     */
    protected Float rsi = 0.0f;


    /**
     * Exterior surface thermal resistance.
     */
    protected Float rse = 0.0f;





    // lazy caching values

    Float cumulatedCbBio = null;
    /**
     * Lazy totals. Null means not computed yet. Each getter fills its field on first use and
     * returns it until resetLazyValues sets it back to null. The water totals are also recomputed
     * when asked for another phase or referential.
     */
    Float cumulatedVolume = null;
    Float cumulatedWoodWeight = null;
    Float cumulatedWoodVolume = null;
    Float cumulatedWeight = null;
    Float cumulatedHeatCapacity = null;
    Float cumulWaterPol = null;
    Float cumulWaterCons = null;
    /**
     * Phase and referential of the last water pollution total, and below those of the last
     * consumption total; they are compared with Objects.equals, so a null phase or referential is
     * a valid key and does not throw.
     */
    LcaPhase cumulWaterPolPhase = null;
    E_LcaReferentiel cumulWaterPolRef = null;
    LcaPhase cumulWaterConsPhase = null;
    E_LcaReferentiel cumulWaterConsRef = null;
    /**
     * Weight and volume of the components whose material has an RS2E compliance level of 5 or
     * more, filled by getCumulatedRs2eCompatibleWeight and getCumulatedRs2eCompatibleVolume.
     */
    Float rs2eCompatbleWeight = null;
    Float rs2eCompatbleVol = null;
    /**
     * Thickness in meters: layers at any depth plus the height of the non-layer components whose
     * parent is a building element type.
     */
    Float componentsCumulatedThickness = null;
    /**
     * Holds the same meter sum as componentsCumulatedThickness; the factor 1000 is applied only
     * when getMetricThicknessInMilimeters returns, so the cached value must not be multiplied
     * again.
     */
    Float componentsCumulatedThicknessInMm = null;
    Float cumulatedBioResourcesVolume = null;
    Float cumulatedBioResourcesWeight = null;
    Float cumulatedMaterialsPrice = null;
    Float cumulatedWorkPrice = null;
    Float cumulatedSellPrice = null;
    /**
     * Sum of the first-level components' R only; rsi and rse are added afresh on each
     * getThermalResistance call, so a change to them shows up without a reset.
     */
    Float componentsCumulatedR = null;
    /**
     * Sum of computeCumulatedA4Tkm over the first-level components.
     */
    Float tkm = null;
    /**
     * Text built by getShortDescription and returned by both description getters.
     */
    String shortDescription = null;

    /**
     * Null means not loaded yet; getIllustrations replaces it with a list on first use and the
     * copy constructor fills it from the source.
     */
    private List<Illustration> illustrations = null;

    /**
     * Starts as the orphans family of the Cocon singleton; it becomes null only if null is passed
     * to setBuildingEltFamily, and getClassName then returns null.
     */
    protected ILiBuildingEltFamily buildingEltFamily = Cocon.singleton().getOrphansBuildingElementFamily();
    /**
     * Explicit color; when set, getColor returns it before looking at the symbol or the
     * components.
     */
    protected Color color;
    /**
     * Built from the id value in two of the constructors; getCoSymbol may replace it with the
     * symbol registered in Cocon for this id.
     */
    protected CoSymbol coSymbol;
    private CoUniqueId targetFamilUuid;

    // ============================
    // En13786 Cache Data
    // ============================
    Double heatTransmissionDelay = null;
    /**
     * Results filled together by computeEn13786Data. A field stays null when there are no
     * components, the shape is neither WALL_LIKE nor VOLUME, rsi or rse is negative, or the
     * calculation fails; the lazy getters below then rerun the calculation on each call.
     */
    Double heatPropagationSpeed = null;
    Double amortissement = null;
    Double areicHeatCapacity_1day = null;
    Double areicHeatCapacity_12days = null;
    Double thermalResistance = null;
    Double heatTransmissionFactor = null;

    /**
     * Notation scale of the radar chart: scores run from 0 to 20, the five axes are 360 / 5 = 72
     * degrees apart, and a reference circle is drawn every 5 points.
     */
    static final double MAX_NOTATION = 20.0;
    static final double NB_NOTATIONS = 5.0;
    static final double NOTATION_STEP = 5.0;
    static final double ANGLE_NOTATION = 360.0 / NB_NOTATIONS;
    /**
     * Input range mapped onto the 0 to 20 scale, one pair per axis; the amortissement and gpwd
     * ranges go through the inverse mapping in drawNotationsCanvas.
     */
    static final double MIN_THERMAL_R = 3.0;
    static final double MAX_THERMAL_R = 8.0;
    static final double MIN_AREIC_CAPACITY = 0.0;
    static final double MAX_AREIC_CAPACITY = 1900.0;
    static final double MIN_AMORTISSEMENT = 0.0;
    static final double MAX_AMORTISSEMENT = 1000.0;
    static final double MIN_GPWD = 0.0;
    static final double MAX_GPWD = 50.0;
    static final double MIN_BS_BIO_RATIO = 0.0;
    static final double MAX_BS_BIO_RATIO = 0.5;

    /**
     * Diameter in pixels of each notation dot.
     */
    static final double notationPtSize = 10.0;

    /**
     * The first call with a null field runs computeEn13786Data, which fills this and the other
     * thermal fields in one go, so later thermal getters reuse that run.
     */
    @Override
    public Double getHeatTransmissionDelay() {
        if(heatTransmissionDelay == null) {
            computeEn13786Data();
        }
        return heatTransmissionDelay;
    }

    @Override
    public Double getHeatPropagationSpeed() {
        if(heatPropagationSpeed == null) {
            computeEn13786Data();
        }
        return heatPropagationSpeed;
    }

    /**
     * Holds the value scaled by 100 in computeEn13786Data.
     */
    @Override
    public Double getHeatTransmissionFactor() {
        if(heatTransmissionFactor == null) {
            computeEn13786Data();
        }
        return heatTransmissionFactor;
    }

    /**
     * Holds the same value as the heat transmission factor, copied from it in computeEn13786Data.
     */
    @Override
    public Double getAmortissement() {
        if(amortissement == null) {
            computeEn13786Data();
        }
        return amortissement;
    }

    /**
     * Runs a separate En13786 calculation for each period of 1 to nbDays days and maps the day
     * count to the internal areic heat capacity. For nbDays 3 the periods are 86400, 172800 and
     * 259200 seconds. The map is empty when there are no components, the shape is neither
     * WALL_LIKE nor VOLUME, or a surface resistance is negative; nothing is cached here.
     */
    @Override
    public Map<Integer, Double> getAreicHeatCapacities(int nbDays) {
        Map<Integer, Double> map = new HashMap<>();
        // Emptiness is tested on the flattened tree, but only first-level layer components are
        // passed to the calculation below.
        if( (getAllComponentsFlatList().size() > 0) && (shape == ELiBuildingEltShape.WALL_LIKE || shape == ELiBuildingEltShape.VOLUME) ) {
            // Negative surface resistances give an empty map rather than a partial one.
            if((rsi<0) || (rse<0)) {
                return map;
            }
            for(int day=1; day<=nbDays; day++ ) {
                // A fresh calculator per day, so each period sees the layers exactly once instead
                // of accumulating them across iterations.
                En13786 en13786 = new En13786(componentOrdering);
                en13786.setRse(rse.floatValue());
                en13786.setRsi(rsi.floatValue());
                en13786.setPeriod(day*24*3600);
                List<ILiComponent> componentsList = getComponents();
                // For IntExt the list is walked from the end, so the calculator receives the
                // layers in the reverse of the stored order; any other ordering keeps the stored
                // order.
                if (ELiComponentOrdering.IntExt.equals(componentOrdering)) {
                    ListIterator<ILiComponent> iter = componentsList.listIterator(componentsList.size()) ;
                    while(iter.hasPrevious()) {
                        ILiComponent component = iter.previous();
                        // Non-layer components are ignored, and a layer whose material lacks
                        // conductivity, density or specific heat capacity is skipped while the
                        // remaining layers are still computed; the specific heat capacity is
                        // multiplied by 3600 and the thickness is in meters.
                        if(component.isLayer()) {
                            ILiMaterial material = component.getMaterial();
                            if(material != null && (material.getThermalConductivity() != null)
                                    && (material.getAverageDensity() != null) && (material.getSpecificHeatCapacity() != null)){

                                en13786.addMaterial(material.getLabel(),
                                        material.getThermalConductivity().floatValue(),
                                        material.getAverageDensity().floatValue(),
                                        material.getSpecificHeatCapacity()*3600,
                                        component.getMetricThickness());
                            }
                        }
                    }
                } else {
                    ListIterator<ILiComponent> iter = componentsList.listIterator();
                    while(iter.hasNext()){
                        ILiComponent component = iter.next();
                        if(component.isLayer()){
                            ILiMaterial material = component.getMaterial();
                            if((material != null) && (material.getThermalConductivity() != null)
                                    && (material.getAverageDensity() != null) && (material.getSpecificHeatCapacity() != null)){

                                en13786.addMaterial(material.getLabel(),
                                        material.getThermalConductivity().floatValue(),
                                        material.getAverageDensity().floatValue(),
                                        material.getSpecificHeatCapacity()*3600,
                                        component.getMetricThickness());
                            }
                        }
                    }
                }

                en13786.compute();
                // Only a successful run adds an entry, so map.get(day) can return null for a day
                // whose computation failed.
                if(en13786.IsComputed()) {
                    double areicHeatCapacity = en13786.getInternalAreicHeatCapacity();
                    map.put(day, areicHeatCapacity);
                }
            }
        }
        return map;
    }

    /**
     * Unlike the lazy getters above, this one reruns computeEn13786Data on every call before
     * reading the field.
     */
    @Override
    public Double getAreicHeatCapacity_1day() {
        computeEn13786Data();
        return areicHeatCapacity_1day;
    }

    /**
     * Reruns computeEn13786Data on every call, like getAreicHeatCapacity_1day.
     */
    @Override
    public Double getAreicHeatCapacity_12days() {
        computeEn13786Data();
        return areicHeatCapacity_12days;
    }

    @Override
    public EGroupingClassName getClassName() {
        // Null when no family is set.
        return (buildingEltFamily != null) ? buildingEltFamily.getBuildingEltClassName() : null;
    }

    @Override
    public ILiBuildingEltTypeLibrary getLibrary() {
        // Narrows the library returned by the parent class to the building element library type.
        return (ILiBuildingEltTypeLibrary) super.getLibrary();
    }

    /**
     *
     * @return Parent instance Family.
     */
    @Override
    public ILiBuildingEltFamily getBuildingEltFamily() {
        return buildingEltFamily;
    }

    /**
     * Set parent building elements familly.
     * @param buildingEltFamily New family.
     * @return null is OK; not-null is a processing message if an issue was occured.
     */
    @Override
    public ICoMsg setBuildingEltFamily(ILiBuildingEltFamily buildingEltFamily) {
        // The only setter here that checks for read-only state; when checkNotReadOnly returns a
        // message the family is left unchanged and that message is returned to the caller.
        ICoMsg processMsg = checkNotReadOnly();
        if (processMsg == null) {
            this.buildingEltFamily = buildingEltFamily;
        }
        return processMsg;
    }


    // Constructeurs
    public LiBuildingEltType(CoUniqueId uniqueId) {
        super(uniqueId);
        // Each new element gets a symbol derived from its id value without an explicit assignment.
        this.coSymbol = CoSymbol.getCoSymbol(uniqueId.getIdValue());
    }

    /**
     * Builds a copy of the object :
     * - Same label prefixed with the duplicate prefix
     * - Same comment
     * - Same family
     * - New components built from the source components
     * - Generate UUID
     *
     * @param sourceType Source to copy
     */
    public LiBuildingEltType(LiBuildingEltType sourceType) {
        // The copy receives a fresh random id and a symbol built from that id instead of the
        // source's symbol; the current user becomes author and both dates are set to the same
        // instant.
        this.uniqueId = CoUniqueId.randomUniqueId();
        this.coSymbol = CoSymbol.getCoSymbol(uniqueId.getIdValue());
        this.libraryId = (sourceType.libraryId);
        this.author = CoconBimMainController.singleton().getUserName();
        LocalDateTime now = LocalDateTime.now();
        this.creationDate = now;
        this.modificationDate = now;
        this.comment = sourceType.comment;

        String label = sourceType.getLabel();
        // The new label is the localized duplicate prefix, a space, then the source label.
        this.setLabel(CoconResources.getString("LiBuildingEltType.duplicatePrefix") + " " +label) ;

        this.d1 = sourceType.d1;
        this.d2 = sourceType.d2;

        this.rsi = sourceType.rsi;
        this.rse = sourceType.rse;

        this.shape = sourceType.shape;
        this.componentOrdering = sourceType.componentOrdering;
        // Family and color are assigned by reference, so the copy shares them with the source.
        this.buildingEltFamily = sourceType.buildingEltFamily;
        this.color = sourceType.color;

        // Each source component is rebuilt by LiComponent with this element as owner and inserted
        // at pos, which tracks the source index and equals the current size while each insertion
        // succeeds; a returned message is only printed to standard output and copying goes on.
        int pos = 0;
        for(ILiComponent sourceComponent : sourceType.getComponents()) {
            ILiComponent newComponent = new LiComponent(this, sourceComponent);
            ICoMsg msg1 = this.addComponent(newComponent, pos);
            if (msg1 != null ){
                System.out.println("MSG addComponent to type: "+msg1.getText());
            }
            pos++;
        }

        // The source field is tested directly, so a source whose illustrations were never loaded
        // leaves the copy's field null; otherwise each illustration is rebuilt with this element's
        // id and the list is sorted by label.
        if (sourceType.illustrations != null) {
            if (this.illustrations == null) {
                this.illustrations = new ArrayList<>();
            }
            for (Illustration sourceIllustration : sourceType.getIllustrations()) {
                this.illustrations.add(new Illustration(sourceIllustration, this.getUniqueId()));
            }
            this.illustrations.sort(Comparator.comparing(Illustration::getLabel));
        }
    }


    /**
     * Builds text with one key;value pair per line, beginning with the Cocon version and a
     * LiBuildingEltType marker, e.g. a line d1;0.5. Each first-level component follows a component
     * pos;N line, with N counting from 0, and is then written by its own toStringForExport. The
     * full result is also printed to standard output before being returned.
     */
    @Override
    public String toStringForExport() {
        String stringForExport = "";
        String separator = ";";

        stringForExport = "COCON_VERSION"+separator+Cocon.singleton().COCON_VERSION+"\n";
        stringForExport += "LiBuildingEltType;\n";
        stringForExport += "label"+separator +this.label + "\n";
        stringForExport += "uniqueId" + separator + this.uniqueId +"\n";
        stringForExport += "libraryId" + separator + this.libraryId +"\n";
        stringForExport += "author" + separator + this.author +"\n";
        stringForExport += "creationDate" + separator + this.creationDate +"\n";
        stringForExport += "modificationDate" + separator + this.modificationDate +"\n";
        stringForExport += "comment" + separator + this.comment +"\n";
        stringForExport += "d1" + separator + this.d1 +"\n";
        stringForExport += "d2" + separator + this.d2 +"\n";
        stringForExport += "rsi" + separator + this.rsi +"\n";
        stringForExport += "rse" + separator + this.rse +"\n";
        stringForExport += "shape" + separator + this.shape +"\n";
        stringForExport += "componentOrdering" + separator + this.componentOrdering.name() +"\n";


        // The family, the dimensions and the enums are written through their string conversion.
        stringForExport += "buildingEltFamily" + separator + this.buildingEltFamily +"\n";
        stringForExport += "shape" + separator + this.shape +"\n";
        // The color line is written only when an explicit color is set.
        if (this.color != null ) {
            stringForExport += "color" + separator + ""+this.color.toString() +"\n";
        }

        // composants
        int pos = 0;
        for(ILiComponent component :  this.getComponents()) {
            stringForExport += "component pos" + separator + pos +"\n";
            stringForExport += component.toStringForExport();
            pos++;
        }
        System.out.println("DEBUG stringForExport ===============>\n"+stringForExport+"\n<=============");
        return stringForExport;
    }





    /**
     * Only to retrieve from a database
     * @param uniqueId
     * @param label
     * @param libraryId
     * @param author
     * @param creationDate
     * @param modificationDate
     * @param comment
     */
    public LiBuildingEltType(CoUniqueId uniqueId,
                             String label,
                             String libraryId,
                             String author,
                             LocalDateTime creationDate,
                             LocalDateTime modificationDate,
                             String comment) {
        // This constructor does not assign coSymbol itself; getCoSymbol looks one up or builds one
        // on first call.
        super(uniqueId, label, libraryId, author, creationDate, modificationDate, comment);
    }


    // variants
    @Override
    public boolean canManageVariants()
    {
        // Variants are not supported, so getVariantLetters returns an immutable empty list.
        return false;
    }

    @Override
    public List<Character> getVariantLetters()
    {
        return Collections.emptyList();
    }

    /**
     * This method computes a (sub)set of LCA indicators.
     *
     * @return the sum of the values computed by the components and their direct sub-components.
     */
    @Override
    public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur contributeur, 
                    List<LcaPhase> requestedPhases, 
                    List<LcaCoconIndicator> requestedIndicators, 
                    List<String> requestedWpCodes, 
                    E_Rs2e_contributeur requestedContrib, 
                    char variant, 
                    Integer lifeTimeExpectancy, 
                    Float factor, 
                    E_LcaReferentiel referentiel, 
                    ILcaCoconIndicatorProvider indicatorProvider) {

        // Queries each first-level component and each of its direct sub-components with the same
        // arguments, skips null maps, and lets LcaValuesMap.sum merge the rest under this
        // element's label and requested phases and indicators. Only these two levels are queried
        // here.
        List<LcaValuesMap> componentValuesMaps = new ArrayList<>();

        for (ILiComponent component : components) {
            
            LcaValuesMap valuesMap = component.computeCoconIndicatorValues( contributeur, 
                                                                            requestedPhases,
                                                                            requestedIndicators,
                                                                            requestedWpCodes,
                                                                            requestedContrib,
                                                                            variant,lifeTimeExpectancy, factor, referentiel,
                                                                            indicatorProvider
                                                                            );
            if (valuesMap != null) {
                componentValuesMaps.add(valuesMap);
            }
            // let's try the subcomponents...
            for (ILiComponent subComponent : component.getComponents()) {
                valuesMap = subComponent.computeCoconIndicatorValues( contributeur, 
                                requestedPhases,
                                requestedIndicators,
                                requestedWpCodes,
                                requestedContrib,
                                variant,lifeTimeExpectancy, factor, referentiel,
                                indicatorProvider
                                );
                if (valuesMap != null) {
                    componentValuesMaps.add(valuesMap);
                }
            }
        }
        return LcaValuesMap.sum(this, 
                                this.getLabel(), 
                                requestedPhases,
                                requestedIndicators, 
                                componentValuesMaps);
    }



    /**
     * 
     * @return true if this element has at least one component
     */
    @Override
    public boolean hasComponents() {
        return ! components.isEmpty();
    }

    /**
     * Retrieves all components of the element.
     * @return a non-null list of components.
     */
    @Override
    public List<ILiComponent> getComponents() {
        // Returns the live list, not a copy: changes made through it skip addComponent, so no
        // parent is set, and no cached total is cleared.
        return components;
    }

    /**
     * Retrieves all components and sub components of the whole element.
     * @return a list of all first-level components, each followed by its sub-components.
     */
    @Override
    public List<ILiComponent> getAllComponentsFlatList() {
        // Pre-order flattening: each first-level component is followed by what its own
        // getAllComponentsFlatList returns. With A holding a1 and a2 and then B, and with A
        // returning its children, the result is A, a1, a2, B.
        List<ILiComponent> allComponentFlatList = new ArrayList<>();
        for(ILiComponent component : components) {
            allComponentFlatList.add(component);
            allComponentFlatList.addAll(component.getAllComponentsFlatList());
        }
        return allComponentFlatList;
    }
    /**
     * Retrieves all components with the first-level components in reverse order.
     *
     * @return a list of all first-level components (last to first), each followed by its sub-components.
     */
    @Override
    public List<ILiComponent> getAllComponentReversedList() {
        List<ILiComponent> allComponentReversedList = new ArrayList<>();
        // Only the first level is reversed; each component's children keep their order right after
        // it, so the example above gives B, A, a1, a2.
        for (int i = components.size() - 1; i >= 0; i--) {
            ILiComponent component = components.get(i);
            allComponentReversedList.add(component);
            allComponentReversedList.addAll(component.getAllComponentsFlatList());
        }

        return allComponentReversedList;
    }


    /**
     * Retreives a component at a determined position.
     * @param position
     * @return the component at the specified position in this element (first-level component)
     */
    @Override
    public ILiComponent getComponentAt(int position) {
        // Throws IndexOutOfBoundsException, as List.get does, for a position outside 0 to size -
        // 1.
        return components.get(position);
    }

    /**
     *
     * @param component A component.
     * @return The position of the component, or -1 if it is not in this element.
     */
    @Override
    public int getPositionOf(ILiComponent component) {
        // Uses the component's equals through List.indexOf, returning the first match.
        return components.indexOf( component);
    }

    /**
     * Allows to add a component in this element.
     * @param component The component to add.
     * @param position the position in this element (between 0 and the number of components)
     * @return null is OK, or an error message if the position is invalid
     * or if the component could not be added.
     */
    @Override
    public ICoMsg addComponent(ILiComponent component, int position) {
        // Accepts positions 0 to size inclusive: with 3 components, position 3 appends and
        // position 4 yields an ERROR message. The parent is set before insertion and only for a
        // valid position; cached totals are not cleared here.
        List<ILiComponent> components = this.getComponents();
        if ((position >= 0) && (position <= components.size())) {
            component.setParent(this);
            try {
                // Any exception from the list insertion is turned into an ERROR message instead of
                // propagating to the caller.
                components.add(position, component);
            } catch(Exception e) {
                String m = "Internal error : component " + component + " could not be set in position " + position + " - reason : " + e.getMessage();
                return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            }
        } else {
            String m = "Internal error : component " + component + " could not be set in position " + position + " because this position is invalid";
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        return null;
    }


    /**
     * Computes an appropriate color for a symbol. First, looks if a color has been set for this type,
     * then at the symbol fill color.
     * Then, the first or the last component is analyzed (depending on the ordering).
     *
     * @return An agregated or coherent color fo the element.
     * Or <tt>null</tt> if nothing is recognized.
     */
    @Override
    public Color getColor(){
        if (color != null) {
            return color;
        }

        // The symbol is checked before the components, so the component fallback below is reached
        // only while coSymbol is null.
        if (coSymbol != null) {
            return coSymbol.getFillColor();
        }

        ILiComponent componentForColor = null;
        // IntExt picks the last component and any other ordering the first; with no components
        // there is no candidate and the method returns null.
        if (this.componentOrdering.equals(ELiComponentOrdering.IntExt)) {
            if (components !=null && components.size() > 0) {
                componentForColor = getComponentAt(components.size() -1);
            }
        } else {
            if (components!=null && components.size() > 0) {
                componentForColor = getComponentAt(0);
            }
        }

        if (componentForColor != null ) {
            ILiMaterial material= componentForColor.getMaterial();
            if (material != null ) {
                return material.getFillColor();
            }
        }

        return null ;
    }

    @Override
    public void setColor(Color color){
        this.color=color ;
    }

    @Override
    public CoSymbol getCoSymbol() {

        // A symbol registered in Cocon for this id wins and replaces the field; otherwise the
        // current field is returned, and only when it is null is a new symbol built from the id
        // value.
        if (Cocon.getUidCoSymbol(this.uniqueId) != null) {
            this.coSymbol = Cocon.getUidCoSymbol(this.uniqueId);

        } else if (this.coSymbol != null) {
            return coSymbol;
        } else {
            this.coSymbol = CoSymbol.getCoSymbol(this.uniqueId.getIdValue());

        }
        return this.coSymbol;
    }

    @Override
    public void putCoSymbol(CoSymbol symbol) {
        // Stores the symbol in the field and in the Cocon registry keyed by the id, so getCoSymbol
        // returns it afterwards, including for any other object that looks up the same id.
        this.coSymbol= symbol;
        Cocon.putUidCoSymbol(this.uniqueId, symbol);
    }



    @Override
    public float getD1() {
        return d1;
    }

    @Override
    public void setD1(float d1) {
        this.d1 = d1;
    }

    @Override
    public float getD2() {
        return d2;
    }

    @Override
    public void setD2(float d2) {
        this.d2 = d2;
    }

    /**
     * Gets external surface thermal resistance
     * @return Thermal resistance value in SI unit.
     */
    @Override
    public float getRse() {
        return rse;
    }

    /**
     * Sets external surface thermal resistance
     * @param rse Thermal resistance value in SI unit.
     */
    @Override
    public void setRse(float rse) {
        this.rse = rse;
    }

    /**
     * Gets internal surface thermal resistance
     * @return Thermal resistance value in SI unit.
     */
    @Override
    public float getRsi() {
        return rsi;
    }

    /**
     * Sets internal surface thermal resistance
     * @param rsi Thermal resistance value in SI unit.
     */
    @Override
    public void setRsi(float rsi) {
        this.rsi = rsi;
    }


    @Override
    public ELiComponentOrdering getComponentOrdering() {
        return componentOrdering;
    }

    @Override
    public void setComponentOrdering(ELiComponentOrdering componentOrdering) {
        // The ordering decides which end of the list getColor uses and the order in which layers
        // reach the En13786 calculation.
        this.componentOrdering = componentOrdering;
    }

    @Override
    public ELiBuildingEltShape getShape() {
        return shape;
    }

    @Override
    public void setShape(ELiBuildingEltShape shape) {
        // The shape decides the unit returned by getUnit and whether En13786 values are computed
        // at all, WALL_LIKE and VOLUME being the only shapes that are.
        this.shape = shape;
    }

	@Override
	public float getThermalResistance() {
		// Caches the sum of the first-level components' R, then adds rsi and rse on each call;
		// layers with R 2.5 and 0.5 plus rsi 0.13 and rse 0.04 give 3.17. Sub-components are not
		// summed here.
		if (componentsCumulatedR == null) {
			componentsCumulatedR = 0f;
			List<ILiComponent> iLiComponents = getComponents();
	        for (ILiComponent iLiComponent: iLiComponents) {
	        	componentsCumulatedR += iLiComponent.getR() ;
	        }
		}
		return componentsCumulatedR + rsi + rse;
	}


    /**
     * Computes the global U value for a R value provided.
     * @param r The R value.
     * @return (1/r), or 0 if r is 0.
     */
    public static float computeU(float r) {
        // Zero returns 0 instead of the Infinity that 1 / 0f would give; r = 3.17 gives about
        // 0.315.
        if (r != 0) {
            return 1 / r;
        } else {
            return 0;
        }
    }


    @Override
    public float getU() {
        // U comes from the full resistance, surface resistances included.
        return computeU(this.getThermalResistance());
    }

    @Override
    public Float getCumulatedRealVol() {
        // Sums cumulated real volumes over the flattened tree, counting only components that have
        // a material and a non-null volume, so equipment and service components add nothing.
        if (cumulatedVolume == null) {
            cumulatedVolume = 0f;

            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                if (iLiComponent != null && iLiComponent.getMaterial() != null) {
                    if (iLiComponent.getCumulatedRealVolume() != null) {
                        cumulatedVolume = (cumulatedVolume + iLiComponent.getCumulatedRealVolume());
                    }
                }
            }
        }
        return cumulatedVolume;
    }

    @Override
    public Float getCumulatedWaterConsVol(LcaPhase phase, E_LcaReferentiel referentiel) {
            // Recomputed when the total is empty or the phase or referential differs from the
            // previous call, so alternating between two phases recomputes on each call; component
            // values are summed as returned, with no unit conversion.
            if (cumulWaterCons == null || !Objects.equals(phase, cumulWaterConsPhase) || !Objects.equals(referentiel, cumulWaterConsRef)) {
                cumulWaterConsPhase = phase;
                cumulWaterConsRef = referentiel;
                cumulWaterCons = 0.0f;
                for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                    Float value = iLiComponent.getWaterCons(phase, referentiel);
                    if (value != null) {
                        cumulWaterCons += value;
                    }
                }
            }
            return cumulWaterCons;

    }

    @Override
    public Float getCumulatedWaterPollVol(LcaPhase phase, E_LcaReferentiel referentiel) {
        // Same keyed cache as the consumption total, but each component value is divided by 1000
        // on the way in, so 250 becomes 0.25.
        if (cumulWaterPol == null || !Objects.equals(phase, cumulWaterPolPhase) || !Objects.equals(referentiel, cumulWaterPolRef)) {
            cumulWaterPolPhase = phase;
            cumulWaterPolRef = referentiel;
            cumulWaterPol = 0.0f;

            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                Float value = iLiComponent.getWaterPoll(phase, referentiel);
                if (value != null) {
                    cumulWaterPol += value / 1000f; // L to m3
                }
            }
        }
        return cumulWaterPol;
    }

    @Override
    public Float getCumulatedWeight() {
        // Only first-level components with a material are summed, each through its own
        // getCumulatedWeight; a first-level component without a material adds nothing, whatever
        // its children.
        if (cumulatedWeight == null) {
            cumulatedWeight = 0f;

            for (ILiComponent iLiComponent : getComponents()) {
                if (iLiComponent != null && iLiComponent.getMaterial() != null) {
                    cumulatedWeight = (cumulatedWeight + iLiComponent.getCumulatedWeight());
                }
            }
        }
        return cumulatedWeight;
    }

    @Override
    public Float getCumulatedHeatCapacity() {
        // Same rule as the weight: first-level components with a material, each through its own
        // cumulated heat capacity.
        if (cumulatedHeatCapacity == null) {
            cumulatedHeatCapacity = 0f;

            for (ILiComponent iLiComponent : getComponents()) {
                if (iLiComponent != null && iLiComponent.getMaterial() != null) {
                    cumulatedHeatCapacity = (cumulatedHeatCapacity + iLiComponent.getCumulatedHeatCapacity());
                }
            }
        }
        return cumulatedHeatCapacity;
    }

    /**
     *
     * @return the cumulated volume of "bois".
     */
    @Override
    public Float getCumulatedWoodVol() {
        // Each component of the flattened tree adds its cumulated real volume times its wood ratio
        // when both are present and the ratio is positive; 0.2 m3 at a ratio of 0.5 adds 0.1 m3.
        if (cumulatedWoodVolume == null) {
            cumulatedWoodVolume = 0f;

            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                Float cumulatedRealVolume = iLiComponent.getCumulatedRealVolume();
                Float woodRatio = iLiComponent.getWoodRatio();
                if (cumulatedRealVolume != null && woodRatio != null && woodRatio > 0.0f) {
                    cumulatedWoodVolume = cumulatedWoodVolume + (cumulatedRealVolume * woodRatio);
                }
            }
        }
        return cumulatedWoodVolume;
    }

    @Override
    public Float getCumulatedWoodWeight() {
        // Uses getWeight times the wood ratio over the flattened tree; 40 kg at a ratio of 0.25
        // adds 10 kg.
        if (cumulatedWoodWeight == null) {
            cumulatedWoodWeight = 0f;


            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                if (iLiComponent.getWoodRatio() > 0.0f) {
                    cumulatedWoodWeight = cumulatedWoodWeight + (iLiComponent.getWeight() * iLiComponent.getWoodRatio());
                }
            }
        }
        return cumulatedWoodWeight;
    }
    /**
     * Gets the cumulated bio-based carbon stored.
     * @return the sum of the positive bio-based carbon values of all components.
     */
    @Override
    public Float getCumulatedCbBio() {
        if (cumulatedCbBio == null) {
            // Non-positive values are left out, so a negative carbon value cannot lower the total.
            cumulatedCbBio = 0f;

            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                if (iLiComponent.getCbBio()> 0.0f) {
                    cumulatedCbBio = cumulatedCbBio + iLiComponent.getCbBio();
                }
            }
        }
        return cumulatedCbBio;
    }

    @Override
    public Float getCumulatedLcaMalusWeightRatio() {

        // Not cached: a weight-weighted mean of getLcaMalus over the flattened tree that ignores
        // components with no positive weight. 10 kg at 1.2 and 30 kg at 1.0 give (12 + 30) / 40 =
        // 1.05, and no weight gives 0.
        float cumulatedLcaMalusWeight = 0.0f;
        float cumulatedWeight = 0.0f;

        for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
            float w = iLiComponent.getWeight();
            if (w > 0.0f) {
                cumulatedWeight += w;
                cumulatedLcaMalusWeight += w * iLiComponent.getLcaMalus();
            }
        }
        if (cumulatedWeight > 0.0f) {
            return cumulatedLcaMalusWeight/cumulatedWeight;
        } else {
            return 0.0f;
        }
    }

    /**
     * Computes the cumulated weight of the RS2E compatible materials
     * (materials with a compliance level of at least 5).
     * @return the cumulated weight of the RS2E compatible materials
     */
    @Override
    public float getCumulatedRs2eCompatibleWeight() {
        // Components without a material add nothing; materials at levels 5 and 4 weighing 10 kg
        // and 20 kg give 10 kg.
        if (rs2eCompatbleWeight == null) {
            rs2eCompatbleWeight = 0.0f;
            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                float componentWeight = iLiComponent.getWeight();
                ILiMaterial iLimaterial = iLiComponent.getMaterial();
                if ((iLimaterial != null) && (iLimaterial.rs2eComplianceLevel() >= 5)) {
                    rs2eCompatbleWeight = rs2eCompatbleWeight + componentWeight;
                }
            }
        }
        return rs2eCompatbleWeight;
    }

    /**
     * Computes the cumulated volume of the RS2E compatible materials
     * (materials with a compliance level of at least 5).
     * @return the cumulated volume of the RS2E compatible materials
     */
    @Override
    public float getCumulatedRs2eCompatibleVolume() {
        // Uses each component's getRealVolume, not the cumulated real volume that
        // getCumulatedRealVol sums.
        if (rs2eCompatbleVol == null) {
            rs2eCompatbleVol = 0.0f;
            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                float componentVol = iLiComponent.getRealVolume();
                ILiMaterial iLimaterial = iLiComponent.getMaterial();
                if ((iLimaterial != null) && (iLimaterial.rs2eComplianceLevel() >= 5)) {
                    rs2eCompatbleVol = rs2eCompatbleVol + componentVol;
                }
            }
        }
        return rs2eCompatbleVol;
    }

    /**
     * Computes the cumulated metric thickness of the element: thickness of the layers
     * plus height of the other first-level components.
     *
     * @return the thickness of the building element (in meters)
     */
    @Override
    public float getMetricThickness() {

        // The parent test keeps nested non-layer parts out: a non-layer whose parent is a building
        // element type adds its height, deeper non-layers add nothing, while layers add their
        // thickness at any depth. A 0.2 m layer plus a 0.05 m high first-level part gives 0.25.
        if (componentsCumulatedThickness == null) {
            componentsCumulatedThickness = 0.0f;
            List<ILiComponent> iLiComponents = getAllComponentsFlatList();
            for (ILiComponent iLiComponent : iLiComponents) {
                if (iLiComponent != null) {
                    if (iLiComponent.isLayer()) {
                        componentsCumulatedThickness += iLiComponent.getMetricThickness();
                    } else {
                        if (iLiComponent.getParent() instanceof ILiBuildingEltType) {
                            componentsCumulatedThickness += iLiComponent.getMetricHeight();
                        }
                    }
                }
            }
        }
        return componentsCumulatedThickness;

    }

    @Override
    public float getMetricThicknessInMilimeters() {

        // Computes the same meter sum as getMetricThickness into its own cache and converts once
        // on return, so 0.25 m gives 250.
        if (componentsCumulatedThicknessInMm == null) {
            componentsCumulatedThicknessInMm = 0.0f;
            List<ILiComponent> iLiComponents = getAllComponentsFlatList();
            for (ILiComponent iLiComponent : iLiComponents) {
                if (iLiComponent != null) {
                    if (iLiComponent.isLayer()) {
                        componentsCumulatedThicknessInMm += iLiComponent.getMetricThickness();
                    } else {
                        if (iLiComponent.getParent() instanceof ILiBuildingEltType) {
                            componentsCumulatedThicknessInMm += iLiComponent.getMetricHeight();
                        }
                    }
                }
            }
        }
        return componentsCumulatedThicknessInMm * 1000.0f; // cast m to mm
    }

    /**
     * Builds a pane with all building element DE sources..
     * @return A new pane.
     */
    @Override
    public Pane getSourcesPane() {
        // Adds one child pane per component of the flattened tree, taken from its material, else
        // its equipment, else its service; a component with none of them, or whose source yields
        // null, adds nothing.
        HBox sourcesPane = new HBox(5.0);
        List<ILiComponent> iLiComponents = this.getAllComponentsFlatList();
        for (ILiComponent iLiComponent : iLiComponents) {
            Pane pane = null;
            if (iLiComponent.getMaterial() != null) {
                pane = iLiComponent.getMaterial().getSourcesPane();
            } else if (iLiComponent.getEquipment() != null) {
                pane = iLiComponent.getEquipment().getSourcesPane();
            } else if (iLiComponent.getService() != null){
                pane = iLiComponent.getService().getSourcesPane();
            }
            if (pane != null) {
                sourcesPane.getChildren().add(pane);
            }
        }
        return sourcesPane;
    }

    @Override
    public void computeEn13786Data(){
        // Feeds the first-level layers with complete material data into one calculator and runs it
        // twice: first with a 12-day period of 1036800 s, that is 12 × 86400, for the 12-day
        // capacity, then with 24 × 3600 s for everything else. The one-day run must come last
        // because the values read after it belong to that period; a failed run leaves the
        // corresponding fields as they were.
        if( (getAllComponentsFlatList().size() > 0) && (shape == ELiBuildingEltShape.WALL_LIKE || shape == ELiBuildingEltShape.VOLUME) ) {
            En13786 en13786 = new En13786(componentOrdering);
            // A negative surface resistance returns before any layer is added, leaving every
            // cached thermal value unchanged.
            if((rsi<0) || (rse<0)) {
                return;
            }
            en13786.setRse(rse.floatValue());
            en13786.setRsi(rsi.floatValue());
            en13786.setPeriod(24*3600);
            List<ILiComponent> componentsList = getComponents();
            // Same layer order as getAreicHeatCapacities: reversed for IntExt, stored order
            // otherwise.
            if (ELiComponentOrdering.IntExt.equals(componentOrdering)) {
                ListIterator<ILiComponent> iter = componentsList.listIterator(componentsList.size()) ;
                while(iter.hasPrevious()) {
                    ILiComponent component = iter.previous();
                    if(component.isLayer()){
                        ILiMaterial material = component.getMaterial();
                        if(material != null
                                && (material.getThermalConductivity() != null)
                                && (material.getAverageDensity() != null)
                                && (material.getSpecificHeatCapacity() != null)){

                            // Specific heat capacity is multiplied by 3600 before it reaches the
                            // calculator, and the thickness is in meters.
                            en13786.addMaterial(material.getLabel(),
                                    material.getThermalConductivity().floatValue(),
                                    material.getAverageDensity().floatValue(),
                                    material.getSpecificHeatCapacity()*3600,
                                    component.getMetricThickness());
                        }
                    }
                }
            } else {
                ListIterator<ILiComponent> iter = componentsList.listIterator();
                while(iter.hasNext()){
                    ILiComponent component = iter.next();
                    if(component.isLayer()){
                        ILiMaterial material = component.getMaterial();
                        if(material != null
                                && (material.getThermalConductivity() != null)
                                && (material.getAverageDensity() != null)
                                && (material.getSpecificHeatCapacity() != null)){

                            en13786.addMaterial(material.getLabel(),
                                    material.getThermalConductivity().floatValue(),
                                    material.getAverageDensity().floatValue(),
                                    material.getSpecificHeatCapacity()*3600,
                                    component.getMetricThickness());
                        }
                    }
                }
            }
            // 12 days value
            en13786.setPeriod(1036800);
            en13786.compute();
            if(en13786.IsComputed()) {
                this.areicHeatCapacity_12days = en13786.getInternalAreicHeatCapacity();
            }
            // The period is set back to one day before the second run, since the values read below
            // depend on it.
            en13786.setPeriod(24*3600);
            en13786.compute();
            if(en13786.IsComputed()){

                this.thermalResistance = en13786.getThermalResistance();
                this.heatTransmissionDelay = en13786.croiset_computeHeatTransmissionDelay();
                // The speed is scaled by 3600 × 100 = 360000 and the factor by 100 before caching.
                heatPropagationSpeed = en13786.croiset_computeHeatPropagationSpeed() * 3600.0 * 100.0;
                heatTransmissionFactor = en13786.croiset_computeHeatTransmissionFactor() * 100.0;
                this.areicHeatCapacity_1day = en13786.getInternalAreicHeatCapacity();
                // amortissement takes the already scaled factor, so both getters return the same
                // value.
                this.amortissement = this.heatTransmissionFactor;
                return;
            }
        }
    }

    /**
     *
     * @return the cumulated volume of "bio-based".
     */
    @Override
    public Float getCumulatedBsVol() {
        if (cumulatedBioResourcesVolume == null) {
            cumulatedBioResourcesVolume = 0f;

            // Same rule as getCumulatedWoodVol with the bio-based ratio: 0.2 m3 at a ratio of 0.3
            // adds 0.06 m3.
            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                Float cumulatedRealVolume = iLiComponent.getCumulatedRealVolume();
                Float bsRatio = iLiComponent.getBsRatio();
                if (cumulatedRealVolume != null && bsRatio != null && bsRatio > 0.0f) {
                    cumulatedBioResourcesVolume = cumulatedBioResourcesVolume + (cumulatedRealVolume * bsRatio);
                }
            }
        }
        return cumulatedBioResourcesVolume;
    }

    @Override
    public Float getCumulatedBsWeight() {
        if (cumulatedBioResourcesWeight == null) {
            cumulatedBioResourcesWeight = 0f;


            // Same rule as getCumulatedWoodWeight with the bio-based ratio instead of the wood
            // ratio.
            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                if (iLiComponent.getBsRatio()> 0.0f) {
                    cumulatedBioResourcesWeight = cumulatedBioResourcesWeight + (iLiComponent.getWeight() * iLiComponent.getBsRatio());
                }
            }
        }
        return cumulatedBioResourcesWeight;
    }

    /**
     * Gets the cumulated content of bio-resources (in weight).
     * @return a ratio - based on weight -, or 0.0f if there is no weight.
     */
    @Override
    public Float getCumulatedBsRatio() {
        // The numerator sums the flattened tree while the denominator is getCumulatedWeight over
        // the first-level components; 12 kg bio-based out of 40 kg gives 0.3, and no weight gives
        // 0.
        Float cumulatedBsWeight = getCumulatedBsWeight();
        Float cumulatedWeight = getCumulatedWeight();
        if (cumulatedWeight != null && cumulatedWeight > 0.0f && cumulatedBsWeight != null) {
            return cumulatedBsWeight / cumulatedWeight;
        }
        return 0.0f;
    }



    @Override
    public String getUnit() {
        // The unit follows the shape: m2 for WALL_LIKE, m3 for VOLUME, m for any other shape.
        if (ELiBuildingEltShape.WALL_LIKE.equals(getShape())) {
            return  "m2";
        } else if (ELiBuildingEltShape.VOLUME.equals(getShape())) {
            return "m3";
        } else {
            return "m";
        }
    }

    @Override
    public List<String> getUnits() {
        // Arrays.asList gives a fixed-size list holding the single unit.
        return Arrays.asList(getUnit());
    }


    @Override
    public String toString() {
        // Includes the toString of every first-level component.
        return getClass().getSimpleName() + " [" + "label=" + getLabel()
                + ", family=" + buildingEltFamily
                + ", uniqueId=" + getUniqueId() + ", components=" + components + "]";
    }

    @Override
    public List<Illustration> getIllustrations() {
        // The empty list is stored before the library load, so a nested call during that load
        // returns this same list instead of starting a second one; once set, the list is not
        // reloaded here.
        if (illustrations == null) {
            illustrations = new ArrayList<>();
            Cocon.singleton().getCoconDataLibrary().loadIllustrationsForBuildingEltType(this);
        }

        return illustrations;
    }

    @Override
    public void setUniqueId(CoUniqueId newId) {
        // The symbol is not rebuilt from the new id; getCoSymbol keeps the current one unless
        // Cocon has one registered for the new id.
        this.uniqueId = newId;
    }

    @Override
    public String getShortDescription() {
        // Starts with the label and adds one line per material component of the flattened tree as
        // a space, the quantity, the material unit in parentheses, a tab and the material label,
        // e.g. Wall, then " 0.2 (m3)" and the material label; the text is cached until
        // resetLazyValues.
        if(shortDescription == null) {
            String longLabel = getLabel() + "\n";
            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                ILiMaterial iLiMaterial = iLiComponent.getMaterial();
                if (iLiMaterial != null) {

                    String qty = iLiComponent.getQuantity();
                    String iLiMaterialUnit = iLiMaterial.getUnit();

                    longLabel += " " + qty + " (" + iLiMaterialUnit + ")" + "\t" + iLiMaterial.getLabel() + "\n";
                }
            }
            shortDescription =  longLabel;
        }
        return shortDescription;
    }

    // ReportFlag


    @Override
    public Double getDoubleValueForReportTag(String tag) {

        // Tags are tested one after another with equals, so a null tag throws NullPointerException
        // at the first test; an unknown tag is printed and yields null. Thickness is reported in
        // millimeters, so 0.25 m gives 250.
        if (tag.equals("BE_THICK")) {
            return this.getMetricThickness() * 1000.0 ;
        }

        if (tag.equals("BE_WEIGHT")) {
            return new Double(this.getCumulatedWeight().floatValue());
        }

        if (tag.equals("BE_VOL")) {
            return new Double(this.getCumulatedRealVol().floatValue());
        }

        if (tag.equals("BE_AHC_1D")) {
            return getAreicHeatCapacity_1day();
        }

        if (tag.equals("BE_AHC_3D")) {
            // Runs the per-day calculation for days 1 to 3 and keeps day 3, which is null when
            // that run fails.
            return getAreicHeatCapacities(3).get(3);
        }

        if (tag.equals("BE_AHC_12D")) {
            return getAreicHeatCapacity_12days();
        }

        if (tag.equals("BE_HTF")) {
            return getHeatTransmissionFactor();
        }

        if (tag.equals("BE_HTD")) {
            return getHeatTransmissionDelay();
        }

        if (tag.equals("BE_THR")) {
            // The resistance includes rsi and rse, as computed by getThermalResistance.
            Float f = this.getThermalResistance();
            if (f != null) {
                return new Double(f.floatValue());
            }
        }

        if (tag.equals("BE_THU")) {
            Float f = this.getU();
            if (f != null) {
                return new Double(f.floatValue());
            }
        }
        if (tag.equals("BE_BRS_V")) {
            return new Double(this.getCumulatedBsVol().floatValue());
        }
        if (tag.equals("BE_BRS_W")) {
            return new Double(this.getCumulatedBsWeight().floatValue());
        }
        if (tag.equals("BE_WOOD_V")) {
            return new Double(this.getCumulatedWoodVol().floatValue());
        }
        if (tag.equals("BE_WOOD_W")) {
            return new Double(this.getCumulatedWoodWeight().floatValue());
        }

        if (tag.equals("BE_MP")) {
            // The three price tags return the cached sums over the flattened tree.
            return new Double(this.getCumulatedMaterialsPrice());
        }

        if (tag.equals("BE_WP")) {
            return new Double(this.getCumulatedWorkPrice());
        }

        if (tag.equals("BE_SP")) {
            return new Double(this.getCumulatedSellPrice());
        }

        System.out.println("getDoubleValueForReportFlag - tag non trait\u00e9:"+tag);
        return null;
    }


    // Description
    @Override
    public String getDescription(String langCode, boolean returnsDefaultDescriptionIfNull) {
        // Both description getters return the generated short description, whatever language or
        // default flag is given; the setters below discard the description and return no message.
        return getShortDescription();
    }
    @Override
    public String getDescription() {
        return getShortDescription();
    }
    @Override
    public ICoMsg setDescription(String description, String langCode) {
        return null;
    }
    @Override
    public ICoMsg setDescription(String description) {return null;}
    /**
     * Unlike setBuildingEltFamily, no read-only check is made.
     */
    @Override
    public void setComment(String comment) {this.comment = comment;}

    /**
     * Collects the materials of the components whose RS2E compliance level is lower than 5.
     * @return the labels of those materials, or null if there is none
     */
    @Override
    public List<String> getRs2eWarningMsgList() {
        // Returns null, not an empty list, when there is no material below level 5; a material
        // used by several components appears once per component.
        List<String> rseWarningMsg = null;
        for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
            // each child component (including first children) is computed
            ILiMaterial liMaterial = iLiComponent.getMaterial();
            if (liMaterial != null) {
                if(liMaterial.rs2eComplianceLevel() < 5) {
                    if (rseWarningMsg == null) {
                        rseWarningMsg = new ArrayList<>();
                    }
                    rseWarningMsg.add(liMaterial.getLabel());
                }
            }
        }
        return rseWarningMsg;
    }

    /**
     * Returns a value indicating how this element (considered as a whole)
     * should be integrated in a RS2E product.
     * @return the minimal compliance level of the component materials (7 if no component has a material),
     * or 0 if there is no component or a material has a level of 0.
     */
    @Override
    public int rs2eComplianceLevel() {
        // Materials at levels 6 and 4 give 4, any level 0 returns 0 at once, and components
        // without a material leave the starting value of 7 unchanged.
        List<ILiComponent> flatComponentsList = getAllComponentsFlatList();


        if (flatComponentsList.size() <= 0) {
            return 0;
        }

        int minRs2eComplianceLevel = 7; // "best-case"

        for (ILiComponent iLiComponent : flatComponentsList) {
            // each child component (including first children) is computed
            ILiMaterial liMaterial = iLiComponent.getMaterial();
            if (liMaterial != null) {
                int rs2eComplianceLevel = liMaterial.rs2eComplianceLevel();
                if (rs2eComplianceLevel < minRs2eComplianceLevel) {
                    minRs2eComplianceLevel = rs2eComplianceLevel;
                }
                if (rs2eComplianceLevel == 0) {
                    return 0;
                }
                if (rs2eComplianceLevel < minRs2eComplianceLevel) {
                    minRs2eComplianceLevel = rs2eComplianceLevel;
                }
            }
        }
        return minRs2eComplianceLevel;
    }

    /**
     * Returns the list of ghost items.
     * @return the unique ids of the unresolved components, or null if there is none
     */
    @Override
    public List<CoUniqueId> getGhostCoUniqueIdList() {
        // The list is created as soon as one unresolved component is found, even if none of its
        // three ids is set, so a non-null result can be empty; for each unresolved component only
        // the first non-null id is added, in the order material, equipment, service.
        List<CoUniqueId> ghostCoUniqueIdList = null;
        // A component is resolved when it has a material, an equipment or a service
        for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
            // each child component (including first children) is computed
            ILiMaterial liMaterial = iLiComponent.getMaterial() ;
            ILiEquipment liEquipment = iLiComponent.getEquipment();
            ILiService liService = iLiComponent.getService();

            if (liMaterial == null && liEquipment == null && liService == null) {
                // the componennt have a ghost id !
                CoUniqueId ghostMaterialCoUniqueId = iLiComponent.getMaterialUniqueId();
                CoUniqueId ghostEquipmentCoUniqueId = iLiComponent.getEquipmentUniqueId();
                CoUniqueId ghostServiceCoUniqueId = iLiComponent.getServiceUniqueId();

                if (ghostCoUniqueIdList == null) {
                    ghostCoUniqueIdList = new ArrayList<>();
                }
                if (ghostMaterialCoUniqueId !=null) {
                    ghostCoUniqueIdList.add(ghostMaterialCoUniqueId);
                } else if (ghostEquipmentCoUniqueId !=null) {
                    ghostCoUniqueIdList.add(ghostEquipmentCoUniqueId);

                } else if (ghostServiceCoUniqueId !=null) {
                    ghostCoUniqueIdList.add(ghostServiceCoUniqueId) ;
                }

            }
        }
        return ghostCoUniqueIdList;
    }


    /**
     * @return the cumulated materiel price (DEVIS)
     */
    @Override
    public float getCumulatedMaterialsPrice() {
        // Sums over the flattened tree and skips null prices, so a parent and its children are
        // both counted when each carries a price.
        if (cumulatedMaterialsPrice == null) {
            cumulatedMaterialsPrice = 0.0f;
            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                Float price = iLiComponent.getFurnPrice();
                if (price != null) {
                    cumulatedMaterialsPrice = cumulatedMaterialsPrice + price;
                }
            }
        }
        return cumulatedMaterialsPrice;
    }


    /**
     * @return the cumulated work price (DEVIS)
     */
    @Override
    public float getCumulatedWorkPrice() {
        // Same summing rule as the material price, using the work price.
        if (cumulatedWorkPrice == null) {
            cumulatedWorkPrice = 0.0f;
            for(ILiComponent iLiComponent : getAllComponentsFlatList()) {
                Float price = iLiComponent.getWorkPrice();
                if (price != null) {
                    cumulatedWorkPrice = cumulatedWorkPrice + price;
                }
            }
        }
        return cumulatedWorkPrice;
    }

    /**
     * @return the cumulated sale price
     */
    @Override
    public float getCumulatedSellPrice() {

        // Same summing rule as the material price, using the sale price.
        if (cumulatedSellPrice == null) {
            cumulatedSellPrice = 0.0f;
            for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
                Float price = iLiComponent.getSellPrice();
                if (price != null) {
                    cumulatedSellPrice = cumulatedSellPrice + price;
                }
            }
        }
        return cumulatedSellPrice;
    }

    /**
     * Compute the cumulated tons-km of the building element.
     * @return the sum of the cumulated tons-km of the first-level components
     */
    @Override
    public float computeA4Tkm() {

        // Only first-level components are summed, each through computeCumulatedA4Tkm, and the
        // result is cached in tkm.
        if (tkm == null) {
            tkm = 0.0f;
            for (ILiComponent component : getComponents()) {
                tkm += component.computeCumulatedA4Tkm();
            }
        }
        return tkm;
    }


    @Override
    public Float getA4Dist(){
        // Not cached; returns null rather than 0 when no component of the flattened tree has a
        // distance, so missing data stays apart from a zero sum: 100 and null give 100, all null
        // give null.
        boolean infoAvailable = false;
        float dist = 0.0f;
        for (ILiComponent component : getAllComponentsFlatList()) {
            if (component.getA4Dist() != null) {
                dist += component.getA4Dist();
                infoAvailable = true;
            }
        }

        if (infoAvailable) {
            return dist;
        }
        return null;
    }

    @Override
    public Float getC2DistRecy(){
        // Same rule as getA4Dist, applied to the recycling distances.
        boolean infoAvailable = false;
        float dist = 0.0f;
        for (ILiComponent component : getAllComponentsFlatList()) {
            if (component.getC2RecyDist() != null) {
                dist += component.getC2RecyDist();
                infoAvailable = true;
            }
        }

        if (infoAvailable) {
            return dist;
        }
        return null;
    }

    @Override
    public Float getC2DistRNrj(){
        // Same rule as getA4Dist, applied to the recovery distances.
        boolean infoAvailable = false;
        float dist = 0.0f;
        for (ILiComponent component : getAllComponentsFlatList()) {
            if (component.getC2RecoDist() != null) {
                dist += component.getC2RecoDist();
                infoAvailable = true;
            }
        }

        if (infoAvailable) {
            return dist;
        }
        return null;
    }

    @Override
    public Float getC2DistElim(){
        // Same rule as getA4Dist, applied to the elimination distances.
        boolean infoAvailable = false;
        float dist = 0.0f;
        for (ILiComponent component : getAllComponentsFlatList()) {
            if (component.getC2ElimDist() != null) {
                dist += component.getC2ElimDist();
                infoAvailable = true;
            }
        }

        if (infoAvailable) {
            return dist;
        }
        return null;
    }

    public void setTargetFamilyUuid(CoUniqueId coUniqueId) {
        this.targetFamilUuid = coUniqueId;
    }

    @Override
    public CoUniqueId getTargetFamilyUuid() {
        return this.targetFamilUuid;
    }

    /**
     * Fills the given map with the RS2E data of the material components, grouped by workpackage.
     */
    @Override
    public void rs2eComputeWorkpackageDonneesComposantListMap(char variant, Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {
        // Only components with a material are exported, in flattened-tree order. The workpackage
        // code comes from the component, or from the material when the component's code is null or
        // empty; a component with neither is skipped.
        for (ILiComponent iLiComponent : getAllComponentsFlatList()) {
            // each child component (including first children) is computed
            ILiMaterial liMaterial = iLiComponent.getMaterial();
            if (liMaterial != null) {
                String wpCode = iLiComponent.getWorkpackageCode();
                if ((wpCode == null) || (wpCode.length() ==0)) {
                    wpCode = liMaterial.getWorkpackageCode();
                }

                if (wpCode != null) {

                    // The code is resolved to a Workpackage, which is the key of the caller's map.
                    Workpackage wp = Workpackage.getWorkpackageFromCode(wpCode);

                    // Data type from the declaration format: FDES by default,
                    // LOT_FORFAITAIRE for a DEC, DED_FDES for a DED
                    E_EnvDeclFormat envDeclFormat = liMaterial.getEnvDeclFormat();

                    E_Rs2e_type_donnees e_RSEnv_type_donnees = E_Rs2e_type_donnees.FDES;
                    if (E_EnvDeclFormat.DEC.equals(envDeclFormat)) {
                        e_RSEnv_type_donnees = E_Rs2e_type_donnees.LOT_FORFAITAIRE;
                    } else if (E_EnvDeclFormat.DED.equals(envDeclFormat)){
                        e_RSEnv_type_donnees = E_Rs2e_type_donnees.DED_FDES;
                    }


                    String unit = iLiComponent.getUnit();
                    float qty = 0.0f;

                    // dimension based units are converted to a volume in m3
                    if ("__x__x__".equals(unit) || "__A__x__".equals(unit) || "__D__x__".equals(unit)) {
                        // Dimension-based units are replaced by m3 and the quantity by the
                        // component's real volume.
                        unit = "m3";
                        qty = iLiComponent.getRealVolume();
                    } else {
                        // Any other unit reads the quantity string as a number; Float.valueOf
                        // throws NumberFormatException for a non-numeric string and
                        // NullPointerException for null, which ends the method with the entries
                        // added so far left in the map.
                        qty = Float.valueOf(iLiComponent.getQuantity());
                    }


                    // Unit and quantity are converted together into an RS2E unit and value, read
                    // back as the pair's key and value.
                    Pair<E_Rs2e_unite_uf, Float>  convertedPair = CoUtils.convert_CoUnit_To_E_Rs2e_unite_uf(unit, qty) ;

                    List<RSEnvParametreConfigurateur> donnees_configurateur = null;
                    String id_fiche_configurateur = null;
                    String version_configurateur = null;
                    E_id_base id_base = liMaterial.getE_id_base();
                    String id_produit = liMaterial.getIdFdesInies();
                    // A user material linked to a configurator product replaces both ids with the
                    // product's EPDC id, takes the base from the configurator code, switches the
                    // data type to CONFIGURATEUR and copies each parameter's name, value and unit
                    // id. Other materials keep null configurator ids and a null parameter list.
                    if (liMaterial instanceof UserMaterial) {
                        UserMaterial userMaterial = (UserMaterial) liMaterial;
                        ConfigurateurProduct configurateurProduct = userMaterial.getConfigurateurProduct();
                        if (configurateurProduct != null) {

                            id_fiche_configurateur = configurateurProduct.getEPDCId();
                            version_configurateur = configurateurProduct.getConfiguratorVersion();
                            donnees_configurateur = new ArrayList<>();
                            id_produit = configurateurProduct.getEPDCId();
                            id_base = E_id_base.getEnumFromType(configurateurProduct.getConfiguratorCode(), E_id_base.INIES);
                            e_RSEnv_type_donnees = E_Rs2e_type_donnees.CONFIGURATEUR;
                            List<ConfigurateurParameter> parameters = configurateurProduct.getParameters();
                            for (ConfigurateurParameter parameter : parameters) {
                                // ParamUnitId
                                RSEnvParametreConfigurateur paramConfig
                                        = new RSEnvParametreConfigurateur(parameter.getName(), parameter.getValue(), parameter.getParamUnitId());
                                donnees_configurateur.add(paramConfig);
                            }

                        }
                    }
                    // id_produit fills two of the arguments, and the element's own comment field
                    // is attached to every component entry.
                    Rs2E_donnees_composant donnees_composant = new Rs2E_donnees_composant(id_base,
                            id_produit,
                            id_fiche_configurateur,
                            version_configurateur,
                            id_produit,
                            liMaterial.getLabel(), convertedPair.getKey(), convertedPair.getValue(),
                            liMaterial.getTypicalLifeDuration(),
                            e_RSEnv_type_donnees,
                            comment,
                            donnees_configurateur);

                    // registers the component
                    List<Rs2E_donnees_composant> donnees_composants = rs2E_donnees_composant_Per_Workpackage_Map.get(wp);

                    // Get-or-create: a new list is only stored by the put below, and for an
                    // existing list that put stores the same reference again.
                    if (donnees_composants == null) {
                        donnees_composants = new ArrayList<> ();
                    }
                    donnees_composants.add(donnees_composant);
                    rs2E_donnees_composant_Per_Workpackage_Map.put(wp, donnees_composants);
                }
            }
        }
    }


    /**
     * A building element type provides no service data: the map is left unchanged.
     *
     * @param rs2e_donnees_service_Per_Contributeur_Map a map to populate.
     */
    @Override
    public void rs2eComputeContributeurDonneesServiceListMap(char variant,
                                    Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
    }

    /**
     * Clears the cached cumulated values so that they are computed again.
     */
    @Override
    public void resetLazyValues() {
        // Setting both water totals to null forces a recomputation whatever phase or referential
        // is asked next.
        cumulatedCbBio = null;
        cumulatedVolume = null;
        cumulatedWoodWeight = null;
        cumulatedWoodVolume = null;
        cumulatedWeight = null;
        cumulatedHeatCapacity = null;
        cumulWaterPol = null;
        cumulWaterCons = null;
        rs2eCompatbleWeight = null;
        rs2eCompatbleVol = null;
        componentsCumulatedThickness = null;
        componentsCumulatedThicknessInMm = null;
        cumulatedBioResourcesVolume = null;
        cumulatedBioResourcesWeight = null;
        cumulatedMaterialsPrice = null;
        cumulatedWorkPrice = null;
        cumulatedSellPrice = null;
        componentsCumulatedR = null;
        tkm = null;
        shortDescription = null;
    }

    /**
     * Draws a radar chart with the five notations of a building element.
     */
    public static void drawNotationsCanvas(Canvas canvas, Double thermalR, Double areicHeatCap12, Double amortissement,
                                           Double gpwd, Double cbBioRatio) {
        // Sizes come from the canvas: the chart is centered and its outer radius is 40% of the
        // height, so a 200-pixel-high canvas gives a diameter of 160 and a radius of 80. The
        // canvas is cleared first, so repeated calls redraw instead of overlaying.
        GraphicsContext gc = canvas.getGraphicsContext2D();
        double canvasDimX = canvas.getWidth();
        double canvasDimY = canvas.getHeight();
        double canvasCenterX = canvasDimX / 2.0;
        double canvasCenterY = canvasDimY / 2.0;
        double diameter = canvasDimY * 0.8;
        double radius = diameter / 2.0;
        gc.clearRect(0.0, 0.0, canvasDimX, canvasDimY);
        gc.setFont(new Font("Arial", 10.0));

        // Each raw value becomes a score on the 0 to 20 scale using its axis range; amortissement
        // and gpwd go through computeInverseNotation, the three others through computeNotation.
        double thermRNotation = CoUtils.computeNotation(thermalR, MIN_THERMAL_R, MAX_THERMAL_R, MAX_NOTATION);
        double areicHeatCap12Notation = CoUtils.computeNotation(areicHeatCap12, MIN_AREIC_CAPACITY, MAX_AREIC_CAPACITY, MAX_NOTATION);
        double amortissementNotation = CoUtils.computeInverseNotation(amortissement, MIN_AMORTISSEMENT, MAX_AMORTISSEMENT, MAX_NOTATION);
        double gpwdNotation = CoUtils.computeInverseNotation(gpwd, MIN_GPWD, MAX_GPWD, MAX_NOTATION);
        double bsRatioNotation = CoUtils.computeNotation(cbBioRatio, MIN_BS_BIO_RATIO, MAX_BS_BIO_RATIO, MAX_NOTATION);

        // axes and their labels
        int count = 0;
        // Angles -90, -18, 54, 126 and 198 degrees give exactly five axes; -90 points straight up
        // because canvas y grows downward, so thermal resistance sits at the top and the next axes
        // follow clockwise.
        for (double a = -90.0; a < 270.0; a += ANGLE_NOTATION) {
            double cos = Math.cos(Math.toRadians(a));
            double sin = Math.sin(Math.toRadians(a));
            double x = cos * radius;
            double y = sin * radius;
            double xx = canvasCenterX + x;
            double yy = canvasCenterY + y;
            gc.setStroke(Color.GRAY);
            gc.strokeLine(canvasCenterX, canvasCenterY, xx, yy);
            gc.setStroke(Color.BLACK);
            // Labels on the right half are left-aligned and the others right-aligned, so text
            // extends away from the center.
            if (cos > 0.0) {
                gc.setTextAlign(TextAlignment.LEFT);
            } else {
                gc.setTextAlign(TextAlignment.RIGHT);
            }
            gc.setFill(Color.BLACK);
            // count ties each label to its axis, and this order must match the order of the
            // polygon points below.
            if (count == 0) {
                gc.fillText("Resist. ther.", xx, yy);
            }
            if (count == 1) {
                gc.fillText("Inertie. ther.", xx, yy);
            }
            if (count == 2) {
                gc.fillText("Transf. chaleur", xx, yy);
            }
            if (count == 3) {
                gc.fillText("Chgt clim.", xx, yy);
            }
            if (count == 4) {
                gc.fillText("Tx biosourc\u00e9s", xx, yy);
            }
            count++;
        }

        // notation circles
        for (double n = 0.0; n <= MAX_NOTATION; n += NOTATION_STEP) {
            gc.setStroke(Color.GRAY);
            // rad = diameter / 20 × n / 2, so with a diameter of 160 the circles have radii 0, 20,
            // 40, 60 and 80, the last matching the axis length; the score label is skipped for the
            // zero circle.
            double rad = diameter / MAX_NOTATION * n / 2.0;
            gc.strokeOval(canvasCenterX - rad, canvasCenterY - rad, rad * 2.0, rad * 2.0);
            if (n > 0.0) {
                gc.setFill(Color.BLACK);
                gc.fillText(String.valueOf((int) n), canvasCenterX - 5.0, canvasCenterY - rad);
            }
        }

        // notation polygon
        gc.setStroke(Color.BLUE);
        // Points use the same start angle and step as the axes and sit at radius × score / 20
        // along their axis; with a radius of 80, a thermal score of 10 lands 40 pixels above the
        // center.
        double a = -90.0;
        double cos = Math.cos(Math.toRadians(a));
        double sin = Math.sin(Math.toRadians(a));
        double xtrn = canvasCenterX + cos * radius * thermRNotation / MAX_NOTATION;
        double ytrn = canvasCenterY + sin * radius * thermRNotation / MAX_NOTATION;

        a += ANGLE_NOTATION;
        cos = Math.cos(Math.toRadians(a));
        sin = Math.sin(Math.toRadians(a));
        double xahn = canvasCenterX + cos * radius * areicHeatCap12Notation / MAX_NOTATION;
        double yahn = canvasCenterY + sin * radius * areicHeatCap12Notation / MAX_NOTATION;

        a += ANGLE_NOTATION;
        cos = Math.cos(Math.toRadians(a));
        sin = Math.sin(Math.toRadians(a));
        double xamn = canvasCenterX + cos * radius * amortissementNotation / MAX_NOTATION;
        double yamn = canvasCenterY + sin * radius * amortissementNotation / MAX_NOTATION;

        a += ANGLE_NOTATION;
        cos = Math.cos(Math.toRadians(a));
        sin = Math.sin(Math.toRadians(a));
        double xgpn = canvasCenterX + cos * radius * gpwdNotation / MAX_NOTATION;
        double ygpn = canvasCenterY + sin * radius * gpwdNotation / MAX_NOTATION;

        a += ANGLE_NOTATION;
        cos = Math.cos(Math.toRadians(a));
        sin = Math.sin(Math.toRadians(a));
        double xbsn = canvasCenterX + cos * radius * bsRatioNotation / MAX_NOTATION;
        double ybsn = canvasCenterY + sin * radius * bsRatioNotation / MAX_NOTATION;

        gc.strokeLine(xtrn, ytrn, xahn, yahn);
        gc.strokeLine(xahn, yahn, xamn, yamn);
        gc.strokeLine(xamn, yamn, xgpn, ygpn);
        gc.strokeLine(xgpn, ygpn, xbsn, ybsn);
        // The last segment joins the bio-based point back to the thermal point to close the
        // polygon.
        gc.strokeLine(xbsn, ybsn, xtrn, ytrn);

        gc.setFill(Color.BLUE);
        // Dots are drawn after the lines so they stay on top of the polygon.
        drawPoint(gc, thermRNotation, xtrn, ytrn);
        drawPoint(gc, areicHeatCap12Notation, xahn, yahn);
        drawPoint(gc, amortissementNotation, xamn, yamn);
        drawPoint(gc, gpwdNotation, xgpn, ygpn);
        drawPoint(gc, bsRatioNotation, xbsn, ybsn);
    }

    /**
     * Draws a notation point, colored from red (low) to green (high).
     */
    private static void drawPoint(GraphicsContext gc, double notation, double x, double y) {
        // The fill is interpolated between RED and GREEN with score / 20 as the fraction, and the
        // dot is centered on the point by offsetting half its size.
        gc.setFill(ColorUtils.interpolateColor(Color.RED, Color.GREEN, notation / MAX_NOTATION));
        gc.fillOval(x - notationPtSize / 2.0, y - notationPtSize / 2.0, notationPtSize, notationPtSize);
    }


}
