package com.vallarex.model.library;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.certifications.rs2e.xml.RSEnvParametreConfigurateur;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_donnees;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUnitUtils;
import com.vallarex.model.core.CoUtils;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

/**
 * The getters that consult the wrapped item test material first, then equipment, then service, so
 * when several are set only the first non-null one counts; the constructors set at most one of
 * them.
 */
public class LiComponent implements ILiComponent, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * One shared sentinel returned by the three get*UniqueId methods when the matching item is
     * null, so callers get a non-null id and can compare against this same instance.
     */
    private static CoUniqueId missingUniqueId = new CoUniqueId("??? missing material ???");

    /**
     * Used for isReadOnly, the labels in log messages and toString, and handed down unchanged to
     * every sub-component built by the copy constructor.
     */
    protected ILiBuildingEltType owningBuildingEltType;

    /**
     * Set by the parent's addComponent; getPositionInParent and getPositionInBuildingEltType read
     * it, and it stays null for a top-level component that was never added anywhere.
     */
    private ILiComponentParent parent;
    private ILiMaterial material;
    private ILiEquipment equipment;
    private ILiService service;


    /**
     * Decides how quantity is read: plain units such as "mm", "m2", "kg", "U" or "L", or the
     * three-part patterns "__x__x__", "__A__x__" and "__D__x__" whose quantity holds numbers in
     * millimetres separated by x.
     */
    private String unit = "mm";
    /**
     * getUnits returns this same list object, so callers that change the returned list change this
     * field.
     */
    private List<String> units = new ArrayList<>();

    /**
     * When false, computeU returns 0, so the component contributes a U and an R of 0 to
     * getCumulatedR.
     */
    private boolean layer = true;

    /**
     * Kept as text and parsed again on every computation; depending on the method it may be a
     * single number, possibly with a comma decimal, or a three-part "AxBxC" entry, and it starts
     * at "0" so parsing never meets null by default.
     */
    private String quantity = "0";
    private float deltaU = 0;
    /**
     * Null means no override; the value is passed to the material and equipment life-cycle
     * computations alongside the default lifetime.
     */
    private Integer correctedLifeDuration = null;
    /**
     * The four corrected distances override the library distances: getA4Dist and the three C2
     * getters return them first when non-null, and computeA4Tkm uses the A4 one the same way.
     */
    private Float correctedA4Dist = null;
    private Float correctedC2RecycDist = null;
    private Float correctedC2RecoDist = null;
    private Float correctedC2ElimDist = null;
    private String comment;
    /**
     * d1, d2, rsi and rse are plain stored values here: copied by the copy constructor, printed by
     * toString and written by toStringForExport.
     */
    private Float d1;
    private Float d2;
    private Float rsi;
    private Float rse;
    /**
     * A non-null year marks the component as existing: isExisting returns true and
     * computeCoconIndicatorValues skips the library computation for it.
     */
    private Integer builtYear;
    /**
     * Ordered children; positions given to addComponent index into this list, and getPositionOf
     * returns indexes from it.
     */
    private List<ILiComponent> components = new ArrayList<>();
    /**
     * Optional override of the library workpackage code; null or empty means getWorkpackageCode
     * falls back to the wrapped item's code.
     */
    private String workpackageCode;
    /**
     * Only priceUF feeds getCumulatedPriceUF; price, workPrice and sellPrice feed the three other
     * cumulated price getters, each treating null as 0.
     */
    private Float priceUF;
    private Float price;
    private Float workPrice; // prix MO €HT unitaire
    private Float sellPrice; // prix €TTC
    /**
     * Serialized as entries "code weight;" one after another; getPhasesWeightedMap parses it and
     * buildPhasesWeightChain rewrites it.
     */
    private String phasesWeightChain; // key for life phases usage relative weight

    /***********************************************/
    /* Constructor for new components              */
    /***********************************************/

    public LiComponent(final ILiBuildingEltType owningBuildingEltType,
                       final ILiMatEqtSrv matEqtSrv) {
        // Any exception thrown while reading the source item is printed and swallowed, so fields
        // assigned before the failure keep their new values and the rest keep their defaults
        // ("mm", "0").
        try {
            this.owningBuildingEltType = owningBuildingEltType;

            // Dispatch on the runtime type: an object implementing several of these interfaces is
            // treated as a material, and a null or unrecognised argument leaves all three
            // references null.
            if (matEqtSrv instanceof ILiMaterial) {
                this.material = (ILiMaterial) matEqtSrv;
                // The component takes the material's unit; when that unit is null the quantity
                // stays "0".
                unit = material.getUnit();
                if (unit != null) {

                    long mmThickness;
                    // we need to put quantity at something valid because computations rely on it
                    if (unit.equals("mm")) {
                        if (material.getThickness() != null) {
                            // this way we always have an integer value - no .00001 display in the long property as a String
                            mmThickness = Math.round(material.getThickness() * 1000.0);
                            quantity = String.valueOf(mmThickness);
                        }
                    } else if (unit.equals("m2")) {
                        if (material.getQuantity() != null) {
                            quantity = String.valueOf(material.getQuantity());
                        }
                    } else if (unit.equals("m")) {
                        if (material.getLength() != null) {
                            quantity = String.valueOf(material.getLength());
                        }
                    } else if (unit.equals("kg")) {
                        if (material.getWeight() != null) {
                            quantity = String.valueOf(material.getWeight());
                        }
                    } else if (unit.equals("U")) {
                        if (material.getQuantity() != null) {
                            quantity = String.valueOf(material.getQuantity());
                        }
                    } else {
                        // Any unit other than the five handled ones, including the three-part
                        // patterns, starts with quantity "1".
                        quantity = "1";
                    }
                }
            } else if (matEqtSrv instanceof ILiEquipment) {
                // Equipment and services take their unit and quantity straight from the library
                // item, with no unit-specific conversion.
                this.equipment = (ILiEquipment) matEqtSrv;
                unit = equipment.getUnit();
                quantity = String.valueOf(equipment.getQuantity());
            } else if (matEqtSrv instanceof ILiService) {
                this.service = (ILiService) matEqtSrv;
                unit = service.getUnit();
                quantity = String.valueOf(service.getQuantity());
            }
        } catch (Exception e) {
            System.out.println("Exception LiComponent - owningBuildingEltType: " + owningBuildingEltType + " - ILiMatEqtSrv:" + matEqtSrv);
        }
    }

    /*************************************************/
    /* Constructor for deep cloning from an existing */
    /*************************************************/
    public LiComponent(final ILiBuildingEltType owningBuildingEltType, final ILiComponent sourceComponent) {

        // Failures anywhere in the copy are printed and swallowed, leaving a partially filled
        // component.
        try {
            this.owningBuildingEltType = owningBuildingEltType;
            // The copy refers to the same material, equipment and service objects as the source;
            // the parent reference and the four price fields are not copied and start null in the
            // copy.
            this.material = sourceComponent.getMaterial();
            this.equipment = sourceComponent.getEquipment();
            this.service = sourceComponent.getService();
            // Unit and quantity are strings, so sharing them with the source is harmless because
            // strings cannot change.
            this.setUnit(sourceComponent.getUnit());
            this.setQuantity(sourceComponent.getQuantity());
            this.setCorrectedLifeDuration(sourceComponent.getCorrectedLifeDuration());
            this.setCorrectedA4Dist(sourceComponent.getCorrectedA4Dist());
            this.setCorrectedC2RecyDist(sourceComponent.getCorrectedC2RecyDist());
            this.setCorrectedC2RecoDist(sourceComponent.getCorrectedC2RecoDist());
            this.setCorrectedC2ElimDist(sourceComponent.getCorrectedC2ElimDist());
            this.setDeltaU(sourceComponent.getDeltaU());
            this.setLayer(sourceComponent.isLayer());

            this.setD1(sourceComponent.getD1());
            this.setD2(sourceComponent.getD2());
            this.setRsi(sourceComponent.getRsi());
            this.setRse(sourceComponent.getRse());
            this.setBuiltYear(sourceComponent.getBuiltYear());
            this.setComment(sourceComponent.getComment());
            this.setPhasesWeightChain(sourceComponent.getPhasesWeightChain());
            // When the source is an LiComponent with no override, getWorkpackageCode returns the
            // library code, so the copy stores that resolved code as an explicit value;
            // isDefaultWorkpackageCodeUsed still reports true while it matches the library.
            this.setWorkpackageCode(sourceComponent.getWorkpackageCode());
            ILiComponent newSubComponent;
            int pos = 0;
            // Children are copied recursively, each bound to the new owning type, and inserted at
            // increasing positions so the copy keeps the source order while addComponent sets this
            // copy as their parent.
            for (ILiComponent sourceSubComponent : sourceComponent.getComponents()) {
                newSubComponent = new LiComponent(owningBuildingEltType, sourceSubComponent);
                // A failed insertion is only printed; the loop continues and pos still advances,
                // so a later child can then hit an invalid position too.
                final ICoMsg msg = this.addComponent(newSubComponent, pos);
                if (msg != null) {
                    System.out.println("MSG addComponent to type: " + msg.getText());
                }
                pos++;
            }
        } catch (Exception e) {
            System.out.println("Exception LiComponent constructor - owningBuildingEltType:" + owningBuildingEltType.getLabel());
            e.printStackTrace();
        }
    }

    /**
     * What is the library element this component is part of ?
     */
    @Override
    public ILiBuildingEltType getOwningBuildingEltType() {
        return owningBuildingEltType;
    }

    @Override
    public void setParent(final ILiComponentParent parent) {
        this.parent = parent;
    }

    @Override
    public ILiComponentParent getParent() {
        return parent;
    }

    /**
     * Returns -1 when there is no parent or when the parent does not find this component in its
     * list.
     */
    @Override
    public int getPositionInParent() {
        final ILiComponentParent parent = this.getParent();
        return (parent != null ? parent.getPositionOf(this) : -1);
    }

    /**
     * Builds a position string one level deep: "-1" without a parent, "2" for index 2 directly
     * under a non-component parent, and "0-2" for index 2 under a component that is itself at
     * index 0; deeper ancestors are not added.
     */
    @Override
    public String getPositionInBuildingEltType() {

        ILiComponentParent parent = this.getParent();
        if (parent == null) return "-1";
        else if (parent instanceof ILiComponent)
            return ((ILiComponent) parent).getPositionInParent() + "-" + this.getPositionInParent();
        else return this.getPositionInParent() + "";
    }

    /**
     * Depth-first, pre-order walk: each child is followed immediately by all of its descendants;
     * this component itself is not in the list.
     */
    @Override
    public List<ILiComponent> getAllComponentsFlatList() {
        final List<ILiComponent> flatList = new ArrayList<>();
        for (final ILiComponent component : this.components) {
            flatList.add(component);
            flatList.addAll(component.getAllComponentsFlatList());
        }
        return flatList;
    }

    @Override
    public String getMaterialLibraryId() {
        if (material != null) {
            return material.getLibraryId();
        }
        return null;
    }

    /**
     * The sentinel id is returned instead of null; the equipment and service variants below do the
     * same.
     */
    @Override
    public CoUniqueId getMaterialUniqueId() {
        if (material != null) {
            return material.getUniqueId();
        }
        return missingUniqueId;
    }

    @Override
    public ILiMaterial getMaterial() {
        return material;
    }

    @Override
    public void setMaterial(final ILiMaterial newMaterial) {
        material = newMaterial;
    }

    @Override
    public String getEquipmentLibraryId() {
        if (equipment != null) {
            return equipment.getLibraryId();
        }
        return null;
    }

    @Override
    public CoUniqueId getEquipmentUniqueId() {
        if (equipment != null) {
            return equipment.getUniqueId();
        }
        return missingUniqueId;
    }

    @Override
    public ILiEquipment getEquipment() {
        return equipment;
    }

    @Override
    public void setEquipment(final ILiEquipment newEquipment) {
        equipment = newEquipment;
    }

    @Override
    public String getServiceLibraryId() {
        if (service != null) {
            return service.getLibraryId();
        }
        return null;
    }

    @Override
    public CoUniqueId getServiceUniqueId() {
        if (service != null) {
            return service.getUniqueId();
        }
        return missingUniqueId;
    }

    @Override
    public ILiService getService() {
        return service;
    }

    @Override
    public void setService(final ILiService newService) {
        service = newService;
    }

    /**
     * Precedence is material, equipment, service; null only when none of the three is set.
     */
    @Override
    public ILiMatEqtSrv getMatEqtSrv() {
        // one of Material, Equipment or Service should never be null
        if (material != null) return material;
        else if (equipment != null) return equipment;
        else if (service != null) return service;
        else return null;
    }

    @Override
    public String getUnit() {
        return this.unit;
    }

    @Override
    public void setUnit(final String unit) {
        this.unit = unit;
    }

    /**
     * The field itself is returned, not a copy.
     */
    @Override
    public List<String> getUnits() {
        return units;
    }

    @Override
    public boolean isLayer() {
        return layer;
    }

    @Override
    public void setLayer(final boolean layer) {
        this.layer = layer;
    }

    @Override
    public String getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(final String quantity) {
        this.quantity = quantity;
    }

    @Override
    public float getDeltaU() {
        return deltaU;
    }

    @Override
    public void setDeltaU(final float deltaU) {
        this.deltaU = deltaU;
    }

    /*****************************************/
    /* Direct behaviour computations methods */
    /*****************************************/

    /**
     * Longueur en mètres
     */
    @Override
    public final float getMetricLength() {
        // With unit "m" the quantity is already the length in metres, e.g. "2.4" gives 2.4; a
        // comma decimal makes Float.valueOf throw, which is caught and gives 0.
        try {
            if ("m".equals(this.unit)) {
                return Float.valueOf(this.quantity);
            } else {
                // Other units need the material's own length; without a material there is nothing
                // to measure and the result is 0.
                if (material == null) return 0;
                else
                    return computeMetricLength(this.unit, this.quantity, material.getLength());
            }
        } catch (Exception e) {
            System.out.println("Exception LiComponent - getMetricLength :" + getLabel());
            System.out.println("Quantity :" + quantity);
            return 0;
        }
    }

    /**
     * Largeur en mètres => Attention il faut gérer les unités là
     */
    @Override
    public final float getMetricWidth() {
        // The unit handling lives in computeMetricWidth; equipment and services have no width and
        // get 0.
        if (material != null) {
            return computeMetricWidth(this.unit, this.quantity, material.getWidth());
        } else {
            return 0;
        }
    }

    /**
     * Thickness in metrics
     */
    @Override
    public final float getMetricThickness() {
        if (material != null) {
            // CoUnitUtils may return null for units it cannot convert, in which case the method
            // falls through to 0.
            Float f = CoUnitUtils.computeMetricThickness(this.unit, this.quantity, material.getThickness());
            if (f != null) return f;
        }
        return 0;
    }

    /**
     * Entraxe enmm directement dans la quantité et une unité spéciale
     */
    @Override
    public final float getMetricEntraxe() {
        // Reads the centre-to-centre spacing from the first number of a "__A__x__" quantity, in
        // millimetres, e.g. "600x45" gives 0.6 m.
        try {
            // Both operands are plain comparisons, so the non-short-circuit & behaves like &&
            // here; any other unit gives 0.
            if (!(quantity != null & "__A__x__".equals(unit))) return 0;
            {
                // Commas become dots and upper-case X or * become x, so "600,5 X 45" and
                // "600.5x45" read the same; the spaces left around numbers are accepted by
                // Float.parseFloat, which trims them.
                final String normalizedQuantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");
                // now supposing Integer separable by "x" char
                String dims[] = normalizedQuantity.toLowerCase().split("x");
                // Splitting a single number such as "600" yields one element, so a quantity
                // without any x still gives 0.6 m.
                if (dims == null || dims.length <= 0) return 0;
                Float f = Float.parseFloat(dims[0]);
                if (f == null) return 0;
                else
                    return f / 1000;
            }
        } catch (Exception e) {
            System.out.println("Excception LiComponent - getMetricEntraxe - Impossible de convertir en float : " + this.quantity);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Distance enmm directement dans la quantité et une unité spéciale
     */
    @Override
    public final float getMetricDistance() {
        // Reads the first number of a "__D__x__" quantity in millimetres, e.g. "2500x300x200"
        // gives 2.5 m.
        try {
            if (!(quantity != null & "__D__x__".equals(unit))) return 0;
            {
                final String normalizedQuantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");
                // now supposing Integer separable by "x" char
                String dims[] = normalizedQuantity.toLowerCase().split("x");
                // Unlike the spacing case, exactly three parts are required; "2500x300" gives 0.
                if (dims == null || dims.length != 3) return 0;
                Float f = Float.parseFloat(dims[0]);
                if (f == null) return 0;
                else
                    return f / 1000;
            }
        } catch (Exception e) {
            System.out.println("getMetricDistance - Impossible de convertir en float : " + this.quantity);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Hauteur en mètres
     */
    @Override
    public final float getMetricHeight() {
        // No unit test here: any quantity with exactly three parts gives its second number in
        // metres, e.g. "1200x600x45" gives 0.6, whatever the unit.
        try {
            if (quantity == null) return 0;
            {
                final String normalizedQuantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");
                // now supposing Integer separable by "x" char
                String dims[] = normalizedQuantity.toLowerCase().split("x");
                // A plain number splits into one part and yields 0.
                if (dims == null || dims.length != 3) return 0;
                Float f = Float.parseFloat(dims[1]);
                if (f == null) return 0;
                else
                    return f / 1000;
            }
        } catch (Exception e) {
            System.out.println("getMetricHeight - Impossible de convertir en float : " + this.quantity);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * For "__x__x__" the first of three millimetre numbers is the length, e.g. "1200x600x45" gives
     * 1.2 m; for every other unit the material's length is returned unchanged and the quantity is
     * ignored.
     */
    public static Float computeMetricLength(String unit, String quantity, Float materialLength) {
        try {
            // The material length must be non-null even for the three-part unit, otherwise the
            // result is 0.
            if (unit != null && quantity != null & materialLength != null) {
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");
                if (!unit.equals("__x__x__")) {
                    return materialLength;
                } else {
                    // Fewer or more than three parts fall through to 0.
                    String dims[] = quantity.split("x");
                    if (dims != null && dims.length == 3) {
                        return Float.valueOf(dims[0]) / 1000;
                    }
                }
            }
        } catch (Exception e) {
            {
                System.out.println("computeMetricLength plantage saisie:");
                System.out.println(e.getMessage());
            }
        }
        return 0F;
    }

    /**
     * Same rules as computeMetricLength but with the second number, e.g. "1200x600x45" gives 0.6
     * m, and the material width for other units.
     */
    public static Float computeMetricWidth(String unit, String quantity, Float materialWidth) {

        try {
            if (unit != null && quantity != null & materialWidth != null) {
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");
                if (!unit.equals("__x__x__")) {
                    return materialWidth;
                } else {
                    String dims[] = quantity.split("x");
                    if (dims != null && dims.length == 3) {
                        return Float.valueOf(dims[1]) / 1000;
                    }
                }
            }
        } catch (Exception e) {
            {
                System.out.println("computeMetricWidth plantage saisie:");
                System.out.println(e.getMessage());
            }
        }
        return 0F;
    }

    /**
     * Multiplies the typed quantity by the item quantity, e.g. "2,5" and 4 give 10.0; the unit is
     * only checked for null, and null or unparsable input gives 0.
     */
    public static Float computeEquipmentQuantity(String unit, String quantity, Float eqtQty) {
        try {
            if (unit != null && quantity != null && eqtQty != null) {
                quantity = quantity.replace(",", ".");
                return Float.valueOf(quantity) * eqtQty;
            }
        } catch (Exception e) {
            System.out.println("computeEquipmentQuantity plantage saisie:");
            System.out.println(e.getMessage());
        }
        return 0F;
    }

    /**
     * Same arithmetic as computeEquipmentQuantity, applied to a service quantity.
     */
    public static Float computeServiceQuantity(String unit, String quantity, Float srvQty) {
        try {
            if (unit != null && quantity != null && srvQty != null) {
                quantity = quantity.replace(",", ".");
                return Float.valueOf(quantity) * srvQty;
            }
        } catch (Exception e) {
            System.out.println("computeEquipmentQuantity plantage saisie:");
            System.out.println(e.getMessage());
        }
        return 0F;
    }

    /**
     * Annotation : please use x as a separator between numbers
     * Dimensions of 3D object in meters
     */
    @Override
    public Float[] get3DSize() {
        // Returns length, width and thickness in metres; entries stay null when they cannot be
        // filled, and null is returned when an exception occurs, for instance with a null unit or
        // an unparsable quantity.
        try {
            Float[] dimensions = new Float[3];
            // Here the quantity is split as typed, without the comma, upper-case X or *
            // normalisation used elsewhere, so "1200*600*45" leaves all three entries null.
            if (unit.equals("__x__x__")) {
                String dims[] = quantity.split("x");
                if (dims.length == 3) {
                    dimensions[0] = Float.valueOf(dims[0]) / 1000;
                    dimensions[1] = Float.valueOf(dims[1]) / 1000;
                    dimensions[2] = Float.valueOf(dims[2]) / 1000;
                }
            } else {
                if (material != null) {
                    // For other units the first two entries are the material's library length and
                    // width, and the third is the material thickness scaled by the quantity
                    // divided by 1000.
                    Float ep = Float.valueOf(quantity) / 1000;
                    dimensions[0] = material.getLength();
                    dimensions[1] = material.getWidth();
                    dimensions[2] = material.getThickness() * ep;
                }
            }

            return dimensions;
        } catch (Exception e) {
            System.out.println("Exception : LiComponent - get3DSize unit:" + unit + " quantity:" + quantity);
        }
        return null;
    }

    /***********************************/
    /* Behaviour computations for U, R */
    /***********************************/

    /**
     * Thermal transmittance of the component
     */
    @Override
    public final float getU() {
        // Only materials have a conductivity, so equipment and services give 0.
        if (material != null) {
            return computeU(this.layer, getMetricThickness(), material.getThermalConductivity());
        } else {
            return 0;
        }
    }

    /**
     * Divides conductivity by the thickness passed as width, e.g. 0.04 over 0.1 m gives 0.4; zero
     * or negative thickness gives 0 instead of dividing, and a missing conductivity or a non-layer
     * component also gives 0.
     */
    public static float computeU(boolean layer, final float width, final Float materialThermalConductivity) {
        if (materialThermalConductivity != null && layer) {
            final float u = (width > 0 ? (materialThermalConductivity) / width : 0);
            // A negative result can only come from a negative conductivity; it is printed and
            // replaced by 0.
            if (u < 0) {
                System.out.println("Erreur Li Component - computed U =" + u);
                return 0;
            }
            return u;
        } else {
            return 0;
        }
    }

    /**
     * Reciprocal with 0 standing for no resistance, e.g. 0.4 gives 2.5, while a U of 0 gives 0
     * rather than an infinite value.
     */
    public static float computeR(final float u) {
        if (u != 0) {
            return 1 / u;
        } else {
            return 0;
        }
    }

    /**
     * Thermal resistance of the component
     */
    @Override
    public final float getR() {
        return computeR(getU());
    }

    public static float computeCumulatedR(final float r, final float subComponentsCumulatedR) {
        return (r + subComponentsCumulatedR);
    }

    /**
     * Resistances of nested components are added in series: own R 2.5 plus children totalling 1.0
     * gives 3.5, each child already including its own descendants.
     */
    @Override
    public float getCumulatedR() {
        final float r = getR();
        float subComponentsCumulatedR = 0;
        for (final ILiComponent component : this.getComponents()) {
            subComponentsCumulatedR += component.getCumulatedR();
        }
        return computeCumulatedR(r, subComponentsCumulatedR);
    }

    /**********************/
    /* Volumes Everywhere */
    /**********************/

    public static float computeApparentVolume(String unit, String quantity, ILiMaterial material) {
        // Returns an apparent volume in cubic metres; a null quantity gives 0, and a null unit or
        // missing material data throws inside the try and also gives 0.
        try {
            if (quantity != null) {
                // Normalises commas to dots and X or * to x before any parsing.
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");

                // The three-part units are all read as millimetre dimensions of a block.
                if (unit.equals("__x__x__") || unit.equals("__A__x__") || unit.equals("__D__x__")) {
                    // Entries of "0" or under seven characters are treated as empty: "10x10x10"
                    // passes, "1x1x1" gives 0.
                    if (quantity.equals("0") || quantity.length() < 7) {
                        quantity = "0 x 0 x 0";
                        return (float) 0.0;
                    }

                    // Example: "1200x600x45" gives 1200*600*45 = 32,400,000 mm³, divided by 10^9
                    // to 0.0324 m³.
                    String dimensionsArray[] = quantity.split("x");
                    if (dimensionsArray != null && dimensionsArray.length == 3) {
                        return (Float.valueOf(dimensionsArray[0]) *
                                Float.valueOf(dimensionsArray[1]) *
                                Float.valueOf(dimensionsArray[2])) / 1000000000;
                    }

                    return (float) 0.0;
                } else if (CoUtils.isNumeric(quantity)) {
                    // The numeric branch depends on CoUtils.isNumeric accepting the normalised
                    // string; anything it rejects reaches the "unit non traitée" log below.
                    final float qty = Float.parseFloat(quantity);
                    // A thickness in millimetres over 1 m² gives its volume, e.g. "45" gives 0.045
                    // m³.
                    if (unit.equals("mm")) {
                        // assuming the surface area of the material is 1 m 2
                        return qty / 1000;
                    }
                    if (unit.equals("cm")) {
                        // assuming the surface area of the material is 1 m 2
                        return qty / 100;
                    }
                    if (unit.equals("m3")) {
                        return qty;
                    }
                    // For these count-like units the material's own volume is taken as the volume
                    // per unit, so 3 units of a 0.02 m³ item give 0.06; without a library volume
                    // the result is 0.
                    if (unit.equals("kg/m2") || unit.equals("U") || unit.equals("m2") || unit.equals("m") || unit.equals("ml")) {
                        if (material.getVolume() != null) {
                            return qty * material.getVolume();
                        } else {
                            return (float) 0;
                        }

                    } else if (unit.equals("kg")) {
                        // Mass over density, e.g. 90 kg at 600 kg/m³ gives 0.15 m³; a missing
                        // density throws while unboxing and ends in the catch with 0.
                        return qty / material.getAverageDensity();
                    } else if (unit.equals("L")) {
                        // Litres to cubic metres, e.g. "250" gives 0.25.
                        return Float.valueOf(quantity) / 1000;
                    } else return (float) 0;

                } else {
                    // Reached for any quantity that is neither a three-part unit nor numeric,
                    // whatever the unit.
                    System.out.println("LiComponent - computeApparentVolume : unit non traitée " + unit);
                    return (float) 0.0;
                }
            }
            return (float) 0.0;
        } catch (Exception e) {
            System.out.println("computeApparentVolume LiComponent : calcul volume impossible pour unit=:" + unit + "' et qte='" + quantity + "'");
            e.printStackTrace();
            return (float) 0.0;
        }
    }

    /**
     * Only "m2" gives an area from the quantity; "mm" and "cm" give a fixed 1 whatever the number,
     * and every other unit gives 0.
     */
    public static float computeApparentArea(String unit, String quantity, ILiMaterial material) {
        try {
            if (quantity != null) {
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");

                String splitTab[] = quantity.split("x");
                // Any x in the normalised quantity produces more than one part, so three-dimension
                // entries have no apparent area.
                if (splitTab != null && splitTab.length != 1) {
                    return (float) 0.0;
                }

                // Parsing happens before the unit test, so an unparsable quantity gives 0 through
                // the catch even for units that would return 0 anyway.
                final float qty = Float.parseFloat(quantity);

                if (unit.equals("mm")) {
                    // assuming the volume of the material is 1 m3
                    return 1;
                }
                if (unit.equals("cm")) {
                    // assuming the volume of the material is 1 m3
                    return 1;
                }
                if (unit.equals("m2")) {
                    // assuming the volume of the material is 1 m3
                    return qty;
                } else return (float) 0;

            } else {
                return 0;
            }
        } catch (Exception e) {
            System.out.println("computeApparentArea LiComponent : calcul surface impossible pour unit=:" + unit + "' et qte='" + quantity + "'");
            e.printStackTrace();
            return (float) 0.0;
        }
    }

    /**
     * Converts a single number to metres: "m" and "ml" as is, "dcm" divided by 10 ("25" gives
     * 2.5), "km" times 1000; every other unit and any x-separated entry gives 0.
     */
    public static float computeApparentLength(String unit, String quantity, ILiMaterial material) {
        try {
            if (quantity != null) {
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");

                String splitTab[] = quantity.split("x");
                if (splitTab != null && splitTab.length != 1) {
                    return (float) 0.0;
                }

                final float qty = Float.parseFloat(quantity);

                if (unit.equals("m") || unit.equals("ml")) {
                    // assuming the length hof the material is 1 m
                    return qty;
                }
                if (unit.equals("dcm")) {
                    // assuming the length hof the material is 1 dcm
                    return qty / 10;
                }
                if (unit.equals("km")) {
                    return qty * 1000;
                } else return (float) 0;

            } else {
                return 0;
            }
        } catch (Exception e) {
            System.out.println("computeApparentLength LiComponent : calcul length impossible pour unit=:" + unit + "' et qte='" + quantity + "'");
            e.printStackTrace();
            return (float) 0.0;
        }
    }

    /**
     * Only materials have a volume; equipment and services contribute 0 here and therefore to the
     * real volumes.
     */
    @Override
    public final float getApparentVolume() {
        if (material != null) {
            return computeApparentVolume(getUnit(), getQuantity(), material);
        } else {
            return (float) 0.0;
        }
    }

    /**
     * The children's real volumes are removed from the parent's apparent volume, e.g. 0.0324 minus
     * 0.002 gives 0.0304.
     */
    public static float computeRealVolume(float apparentVolume, float subComponentsCumulatedRealVolume) {
        float vol = (apparentVolume - subComponentsCumulatedRealVolume);
        return (vol);
    }

    /**
     * The real volume is what remains of this component once its children are carved out; only
     * children with a positive real volume are subtracted.
     */
    @Override
    public float getRealVolume() {
        float apparentVolume = getApparentVolume();

        float subComponentsCumulatedRealVolume = 0;
        for (ILiComponent component : getComponents()) {
            if (component.getRealVolume() > 0)
                subComponentsCumulatedRealVolume += component.getRealVolume();
        }
        float vol = computeRealVolume(apparentVolume, subComponentsCumulatedRealVolume);

        // A negative result is printed but still returned; getCumulatedRealVolume is the variant
        // that clamps to 0.
        if (vol  < 0)
            System.out.println("LiComponent computeRealVolume valeur négative: "+ owningBuildingEltType.getLabel() + " | Sous composants: " + getLabel());

        return vol;
    }

    public static Float computeCumulatedRealVolume(float cumulatedRealVolume, float subComponentsCumulatedRealVolume) {
        return (cumulatedRealVolume + subComponentsCumulatedRealVolume);
    }

    /**
     * Same subtraction as getRealVolume but using each child's cumulated value, tolerating null
     * lists and null children, and never returning a negative number.
     */
    @Override
    public Float getCumulatedRealVolume() {
        float apparentVolume = getApparentVolume();

        float subComponentsCumulatedRealVolume = 0;
        if (this.components != null) {
            for (final ILiComponent component : this.components) {
                if (component != null && component.getCumulatedRealVolume() != null)
                    subComponentsCumulatedRealVolume += component.getCumulatedRealVolume();
            }
        }

        float realVol = computeRealVolume(apparentVolume, subComponentsCumulatedRealVolume);

        // Negative results are printed and clamped to 0, which also keeps callers' subtractions
        // from turning them into additions.
        if (realVol  < 0) {
            System.out.println("LiComponent:" + getLabel() +  " Pb de volume négatif");
            return 0.0F;
        } else {
            return realVol;
        }
    }

    /**********************/
    /* Area Everywhere */
    /**********************/

    /*
    NOTE: this calculation method has the disadvantage of
    achieving an underestimation of the material properties.
    Example: the surface area of an LiComponent for a roof will try to
    estimate only the RUNs. Thus, this case will not represent the real
    overall surface area of the volume covered by the roof, in square meters.
    */

    @Override
    public final float getApparentArea() {
        // Area follows the same carve-out pattern as volume; equipment and services give 0.
        if (material != null) {
            return computeApparentArea(getUnit(), getQuantity(), material);
        } else {
            return 0;
        }
    }

    /**
     * Children's areas are removed from the parent's, e.g. 12 m² minus 2 m² gives 10 m².
     */
    public static float computeRealArea(float apparentArea, float subComponentsCumulatedRealArea) {
        float vol = (apparentArea - subComponentsCumulatedRealArea);
        return (vol);
    }

    /**
     * Only children with a positive real area are subtracted; a negative total is printed and
     * returned as is.
     */
    @Override
    public float getRealArea() {
        float apparentArea = getApparentArea();

        float subComponentsCumulatedRealArea = 0;
        for (ILiComponent component : getComponents()) {
            if (component.getRealArea() > 0)
                subComponentsCumulatedRealArea += component.getRealArea();
        }
        float area = computeRealArea(apparentArea, subComponentsCumulatedRealArea);

        if (area  < 0)
            System.out.println("LiComponent computeRealArea valeur négative: "+ owningBuildingEltType.getLabel() + " | Sous composants: " + getLabel());

        return area;
    }

    public static Float computeCumulatedRealArea(float cumulatedRealArea, float subComponentsCumulatedRealArea) {
        return (cumulatedRealArea + subComponentsCumulatedRealArea);
    }

    /**
     * Uses each child's cumulated area, skips null children, and clamps a negative total to 0.
     */
    @Override
    public Float getCumulatedRealArea() {
        float apparentArea = getApparentArea();

        float subComponentsCumulatedRealArea = 0;
        if (this.components != null) {
            for (final ILiComponent component : this.components) {
                if (component != null && component.getCumulatedRealArea() != null)
                    subComponentsCumulatedRealArea += component.getCumulatedRealArea();
            }
        }

        float realArea = computeRealArea(apparentArea, subComponentsCumulatedRealArea);

        if (realArea  < 0) {
            System.out.println("LiComponent:" + getLabel() +  " Pb de area négatif");
            return 0.0F;
        } else {
             return realArea;
        }
    }

    /**********************/
    /* Length Everywhere */
    /**********************/

    @Override
    public final float getApparentLength() {
        // Equipment and services contribute no apparent length.
        if (material != null) {
            return computeApparentLength(getUnit(), getQuantity(), material);
        } else {
            return 0;
        }
    }

    /**
     * Lengths of children are added to the parent's instead of being subtracted, e.g. 3 m with
     * children totalling 2 m gives 5 m.
     */
    public static float computeRealLength(float apparentLength, float subComponentsCumulatedRealLength) {
        float length = (apparentLength + subComponentsCumulatedRealLength);
        return (length);
    }

    /**
     * Only children with a positive real length are added; since additions of positives cannot go
     * negative, the negative check only fires for a negative own length.
     */
    @Override
    public float getRealLength() {
        float apparentLength = getApparentLength();

        float subComponentsCumulatedRealLength = 0;
        for (ILiComponent component : getComponents()) {
            if (component.getRealLength() > 0)
                subComponentsCumulatedRealLength += component.getRealLength();
        }
        float length = computeRealLength(apparentLength, subComponentsCumulatedRealLength);

        if (length  < 0)
            System.out.println("LiComponent computeRealLength valeur négative: "+ owningBuildingEltType.getLabel() + " | Sous composants: " + getLabel());

        return length;
    }

    public static Float computeCumulatedRealLength(float cumulatedRealLength, float subComponentsCumulatedRealLength) {
        return (cumulatedRealLength + subComponentsCumulatedRealLength);
    }

    /**
     * Adds each child's cumulated length, skips null children, and clamps a negative total to 0.
     */
    @Override
    public Float getCumulatedRealLength() {
        float apparentLength = getApparentLength();

        float subComponentsCumulatedRealLength = 0;
        if (this.components != null) {
            for (final ILiComponent component : this.components) {
                if (component != null && component.getCumulatedRealLength() != null)
                    subComponentsCumulatedRealLength += component.getCumulatedRealLength();
            }
        }

        float realLength= computeRealLength(apparentLength, subComponentsCumulatedRealLength);

        if (realLength  < 0) {
            System.out.println("LiComponent:" + getLabel() +  " Pb de length négatif");
            return 0.0F;
        } else {
            return realLength;
        }
    }

    /**********************/
    /* U Everywhere */
    /**********************/

    public static float computeApparentU(String unit, String quantity, ILiMaterial material) {
        // Here "U" is the count unit, not thermal transmittance: a single-number quantity in unit
        // "U" is returned as the count, and every other unit or an x-separated entry gives 0.
        try {
            if (quantity != null) {
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");

                String splitTab[] = quantity.split("x");
                if (splitTab != null && splitTab.length != 1) {
                    return (float) 0.0;
                }

                final float qty = Float.parseFloat(quantity);


                if (unit.equals("U")) {
                    return qty;
                } else return (float) 0;

            } else {
                return 0;
            }
        } catch (Exception e) {
            System.out.println("computeApparentLength LiComponent : calcul length impossible pour unit=:" + unit + "' et qte='" + quantity + "'");
            e.printStackTrace();
            return (float) 0.0;
        }
    }

    /**
     * Unrelated to getU, which is thermal; this reads the unit count and gives 0 without a
     * material.
     */
    @Override
    public final float getApparentU() {
        if (material != null) {
            return computeApparentU(getUnit(), getQuantity(), material);
        } else {
            return 0;
        }
    }

    /**
     * Counts add up through the tree, e.g. 4 plus children totalling 6 gives 10.
     */
    public static float computeRealU(float apparentU, float subComponentsCumulatedRealU) {
        float length = (apparentU + subComponentsCumulatedRealU);
        return (length);
    }

    /**
     * Only children with a positive count are added.
     */
    @Override
    public float getRealU() {
        float apparentU = getApparentU();

        float subComponentsCumulatedRealU = 0;
        for (ILiComponent component : getComponents()) {
            if (component.getRealU() > 0)
                subComponentsCumulatedRealU += component.getRealU();
        }
        float length = computeRealU(apparentU, subComponentsCumulatedRealU);

        if (length  < 0)
            System.out.println("LiComponent computeRealU valeur négative: "+ owningBuildingEltType.getLabel() + " | Sous composants: " + getLabel());

        return length;
    }

    public static Float computeCumulatedRealU(float cumulatedRealU, float subComponentsCumulatedRealU) {
        return (cumulatedRealU + subComponentsCumulatedRealU);
    }

    /**
     * Adds each child's cumulated count, skips null children, and clamps a negative total to 0.
     */
    @Override
    public Float getCumulatedRealU() {
        float apparentU = getApparentU();

        float subComponentsCumulatedRealU = 0;
        if (this.components != null) {
            for (final ILiComponent component : this.components) {
                if (component != null && component.getCumulatedRealU() != null)
                    subComponentsCumulatedRealU += component.getCumulatedRealU();
            }
        }

        float realU= computeRealU(apparentU, subComponentsCumulatedRealU);

        if (realU  < 0) {
            System.out.println("LiComponent:" + getLabel() +  " Pb de U négatif");
            return 0.0F;
        } else {
            return realU;
        }
    }

    /**********************/
    /* kWh Everywhere */
    /**********************/

    public static float computeApparentkWh(String unit, String quantity, ILiMaterial material) {
        // Only unit "kWh" yields a value: the single-number quantity itself; any other unit or an
        // x-separated entry gives 0.
        try {
            if (quantity != null) {
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");

                String splitTab[] = quantity.split("x");
                if (splitTab != null && splitTab.length != 1) {
                    return (float) 0.0;
                }

                final float qty = Float.parseFloat(quantity);


                if (unit.equals("kWh")) {
                    return qty;
                } else return (float) 0;

            } else {
                return 0;
            }
        } catch (Exception e) {
            System.out.println("computeApparentkWh LiComponent : calcul kWh impossible pour unit=:" + unit + "' et qte='" + quantity + "'");
            e.printStackTrace();
            return (float) 0.0;
        }
    }

    /**
     * Equipment and services report 0 kWh here.
     */
    @Override
    public final float getApparentkWh() {
        if (material != null) {
            return computeApparentkWh(getUnit(), getQuantity(), material);
        } else {
            return 0;
        }
    }

    public static float computeRealkWh(float apparentkWh, float subComponentsCumulatedRealkWh) {
        float sum = (apparentkWh + subComponentsCumulatedRealkWh);
        return (sum);
    }

    /**
     * Adds this component's kWh to the positive real kWh of its children.
     */
    @Override
    public float getRealkWh() {
        float apparentkWh = getApparentkWh();

        float subComponentsCumulatedRealkWh = 0;
        for (ILiComponent component : getComponents()) {
            if (component.getRealkWh() > 0)
                subComponentsCumulatedRealkWh += component.getRealkWh();
        }
        float sum = computeRealkWh(apparentkWh, subComponentsCumulatedRealkWh);

        if (sum  < 0)
            System.out.println("LiComponent computeRealkWh valeur négative: "+ owningBuildingEltType.getLabel() + " | Sous composants: " + getLabel());

        return sum;
    }

    public static Float computeCumulatedRealkWh(float cumulatedRealkWh, float subComponentsCumulatedRealkWh) {
        return (cumulatedRealkWh + subComponentsCumulatedRealkWh);
    }

    /**
     * Adds each child's cumulated kWh, skips null children, and clamps a negative total to 0.
     */
    @Override
    public Float getCumulatedRealkWh() {
        float apparentkWh = getApparentkWh();

        float subComponentsCumulatedRealkWh = 0;
        if (this.components != null) {
            for (final ILiComponent component : this.components) {
                if (component != null && component.getCumulatedRealkWh() != null)
                    subComponentsCumulatedRealkWh += component.getCumulatedRealkWh();
            }
        }

        float realkWh= computeRealkWh(apparentkWh, subComponentsCumulatedRealkWh);

        if (realkWh  < 0) {
            System.out.println("LiComponent:" + getLabel() +  " Pb de kWh négatif");
            return 0.0F;
        } else {
            return realkWh;
        }
    }

    /**********************/
    /* MJ J Everywhere */
    /**********************/

    public static float computeApparentMJ(String unit, String quantity, ILiMaterial material) {
        // Returns megajoules: "MJ" as is, "J" divided by one million, so "2500000" J gives 2.5 MJ;
        // other units and x-separated entries give 0.
        try {
            if (quantity != null) {
                quantity = quantity.replace(",", ".").replace("X", "x").replace("*", "x");

                String splitTab[] = quantity.split("x");
                if (splitTab != null && splitTab.length != 1) {
                    return (float) 0.0;
                }

                final float qty = Float.parseFloat(quantity);


                if (unit.equals("MJ")) {
                    return qty;
                } else if (unit.equals("J")){
                    return qty/1_000_000; // MegaJoule
                } else return (float) 0;

            } else {
                return 0;
            }
        } catch (Exception e) {
            System.out.println("computeApparentMJ LiComponent : calcul MJ impossible pour unit=:" + unit + "' et qte='" + quantity + "'");
            e.printStackTrace();
            return (float) 0.0;
        }
    }

    /**
     * Equipment and services report 0 MJ here.
     */
    @Override
    public final float getApparentMJ() {
        if (material != null) {
            return computeApparentMJ(getUnit(), getQuantity(), material);
        } else {
            return 0;
        }
    }

    public static float computeRealMJ(float apparentMJ, float subComponentsCumulatedRealMJ) {
        float sum = (apparentMJ + subComponentsCumulatedRealMJ);
        return (sum);
    }

    /**
     * Adds this component's MJ to the positive real MJ of its children.
     */
    @Override
    public float getRealMJ() {
        float apparentMJ = getApparentMJ();

        float subComponentsCumulatedRealMJ = 0;
        for (ILiComponent component : getComponents()) {
            if (component.getRealMJ() > 0)
                subComponentsCumulatedRealMJ += component.getRealMJ();
        }
        float sum = computeRealMJ(apparentMJ, subComponentsCumulatedRealMJ);

        if (sum  < 0)
            System.out.println("LiComponent computeRealMJ valeur négative: "+ owningBuildingEltType.getLabel() + " | Sous composants: " + getLabel());

        return sum;
    }

    public static Float computeCumulatedRealMJ(float cumulatedRealMJ, float subComponentsCumulatedRealMJ) {
        return (cumulatedRealMJ + subComponentsCumulatedRealMJ);
    }

    /**
     * Adds each child's cumulated MJ, skips null children, and clamps a negative total to 0.
     */
    @Override
    public Float getCumulatedRealMJ() {
        float apparentMJ = getApparentMJ();

        float subComponentsCumulatedRealMJ = 0;
        if (this.components != null) {
            for (final ILiComponent component : this.components) {
                if (component != null && component.getCumulatedRealMJ() != null)
                    subComponentsCumulatedRealMJ += component.getCumulatedRealMJ();
            }
        }

        float realMJ= computeRealMJ(apparentMJ, subComponentsCumulatedRealMJ);

        if (realMJ  < 0) {
            System.out.println("LiComponent:" + getLabel() +  " Pb de MJ négatif");
            return 0.0F;
        } else {
            return realMJ;
        }
    }

    /**********************/
    /* Price Everywhere   */
    /* of user built //   */
    /*   materials or eq  */
    /**********************/

    public static float computeCumulatedPrice(float weight, float subComponentsCumulatedWeight) {
        return (weight + subComponentsCumulatedWeight);
    }

    /**
     * Sums priceUF over the whole subtree, treating a null priceUF as 0 at every level, e.g. 12
     * plus children 3 and 5 gives 20.
     */
    @Override
    public float getCumulatedPriceUF() {
        float priceUF = getPriceUF() != null ? getPriceUF() : 0;

        float subComponentsCumulatedWeight = 0;
        for (final ILiComponent component : getComponents()) {
            subComponentsCumulatedWeight += component.getCumulatedPriceUF();
        }
        return computeCumulatedPrice(priceUF, subComponentsCumulatedWeight);
    }

    /**********************/
    /* Heat Capacity Everywhere */
    /**********************/

    @Override
    public final float getHeatCapacity() {
        // Returns the material's library heat capacity as is, without scaling by quantity; no
        // material or no value gives 0.
        try {
            if (material == null) return 0;
            Float heatCapacity = material.getHeatCapacity();
            if (heatCapacity == null) return 0;
            else return heatCapacity;
        } catch (Exception e) {
            System.out.println("Exception - LiComponent : getHeatCapacity");
            e.printStackTrace();
            return 0;
        }
    }

    public static float computeCumulatedHeatCapacity(float heatCapacity, float subComponentsCumulatedHeatCapacity) {
        return (heatCapacity + subComponentsCumulatedHeatCapacity);
    }

    /**
     * Adds the library heat capacities of this component and all descendants.
     */
    @Override
    public float getCumulatedHeatCapacity() {
        final float heatCapacity = getHeatCapacity();
        float subComponentsCumulatedHeatCapacity = 0;
        for (final ILiComponent component : getComponents()) {
            subComponentsCumulatedHeatCapacity += component.getCumulatedHeatCapacity();
        }
        return computeCumulatedHeatCapacity(heatCapacity, subComponentsCumulatedHeatCapacity);
    }

    @Override
    public Integer getCorrectedLifeDuration() {
        return this.correctedLifeDuration;
    }

    @Override
    public void setCorrectedLifeDuration(final Integer correctedLifeDuration) {
        this.correctedLifeDuration = correctedLifeDuration;
    }

    /**
     * Precedence for the A4 distance: the corrected value, then the material's, then the
     * equipment's; a service-only component has one only through the correction.
     */
    @Override
    public Float getA4Dist() {
        if (correctedA4Dist != null) return correctedA4Dist;
        else if (material != null) {
            return material.getA4Dist();
        } else if (equipment != null) {
            return equipment.getA4Dist();
        } else return null;
    }

    /**
     * Same precedence as getA4Dist, for the C2 recycling distance.
     */
    @Override
    public Float getC2RecyDist() {
        if (correctedC2RecycDist != null) return correctedC2RecycDist;
        else if (material != null) {
            return material.getC2RecyDist();
        } else if (equipment != null) {
            return equipment.getC2RecyDist();
        } else return null;
    }

    /**
     * Same precedence as getA4Dist, for the C2 recovery distance.
     */
    @Override
    public Float getC2RecoDist() {
        if (correctedC2RecoDist != null) return correctedC2RecoDist;
        else if (material != null) {
            return material.getC2RecoDist();
        } else if (equipment != null) {
            return equipment.getC2RecoDist();
        } else return null;
    }

    /**
     * Same precedence as getA4Dist, for the C2 elimination distance.
     */
    @Override
    public Float getC2ElimDist() {
        if (correctedC2ElimDist != null) return correctedC2ElimDist;
        else if (material != null) {
            return material.getC2ElimDist();
        } else if (equipment != null) {
            return equipment.getC2ElimDist();
        } else return null;
    }

    @Override
    public Float getCorrectedA4Dist() {
        return this.correctedA4Dist;
    }

    @Override
    public void setCorrectedA4Dist(final Float dist) {
        this.correctedA4Dist = dist;
    }

    @Override
    public Float getCorrectedC2RecyDist() {
        return this.correctedC2RecycDist;
    }

    @Override
    public void setCorrectedC2RecyDist(final Float dist) {
        this.correctedC2RecycDist = dist;
    }

    @Override
    public Float getCorrectedC2RecoDist() {
        return this.correctedC2RecoDist;
    }

    @Override
    public void setCorrectedC2RecoDist(final Float dist) {
        this.correctedC2RecoDist = dist;
    }

    @Override
    public Float getCorrectedC2ElimDist() {
        return this.correctedC2ElimDist;
    }

    @Override
    public void setCorrectedC2ElimDist(final Float dist) {
        this.correctedC2ElimDist = dist;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public Float getD1() {
        return d1;
    }

    @Override
    public void setD1(final Float d1) {
        this.d1 = d1;
    }

    @Override
    public Float getD2() {
        return d2;
    }

    @Override
    public void setD2(final Float d2) {
        this.d2 = d2;
    }

    @Override
    public Float getRsi() {
        return rsi;
    }

    @Override
    public void setRsi(final Float rsi) {
        this.rsi = rsi;
    }

    @Override
    public Float getRse() {
        return rse;
    }

    @Override
    public void setRse(final Float rse) {
        this.rse = rse;
    }

    @Override
    public Integer getBuiltYear() {
        return builtYear;
    }

    @Override
    public void setBuiltYear(final Integer builtYear) {
        this.builtYear = builtYear;
    }

    /**
     * Existing means a built year is recorded; the year's value itself is not checked.
     */
    @Override
    public boolean isExisting() {
        if (this.builtYear != null) return true;
        else return false;
    }

    /**
     * Resolves the effective workpackage code: a non-empty override, otherwise the first wrapped
     * item's library code, otherwise null.
     */
    @Override
    public String getWorkpackageCode() {
        if (this.workpackageCode != null && this.workpackageCode.length() > 0 )
            return this.workpackageCode;
        if (material != null) {
            return material.getWorkpackageCode();
        }
        if (equipment != null) {
            return equipment.getWorkpackageCode();
        }
        if (service != null) {
            return service.getWorkpackageCode();
        }
        return null;
    }

    @Override
    public void setWorkpackageCode(String workpackageCode) {
        this.workpackageCode = workpackageCode;
    }

    /**
     * Goes through getWorkpackageCode, so an override wins over the library code; no code at all
     * gives null without a lookup.
     */
    @Override
    public Workpackage getWorkpackage() {
        String wpCode = getWorkpackageCode(); // includes library and possibly forced values
        if (wpCode != null) {
            return Workpackage.getWorkpackageFromCode(wpCode);
        } else return null;
    }

    /**
     * Returns false only when a wrapped item's library code differs from the override; an override
     * equal to the library code still counts as default, and a non-empty override with no wrapped
     * item counts as default too.
     */
    @Override
    public boolean isDefaultWorkpackageCodeUsed() {
        if (this.workpackageCode == null || this.workpackageCode.length() <= 0)
            return true;
        // otherwise it may be default but not necessarily ...
        // if workpackageCode corresponds nowhere to what is expected -> it is a forcing -> return false = default value not used
        // if workpackageCode corresponds to the library value -> return true because value is consistent
        if (material != null && !this.workpackageCode.equals(material.getWorkpackageCode()))
            return false;
        else if (equipment != null && !this.workpackageCode.equals(equipment.getWorkpackageCode()))
            return false;
        else if (service != null && !this.workpackageCode.equals(service.getWorkpackageCode()))
            return false;
        else return true;
    }

    @Override
    public Float getFurnPrice() {
        return price;
    }

    @Override
    public void setFurnPrice(Float price) {
        this.price = price;
    }

    @Override
    public Float getWorkPrice() {
        return workPrice;
    }

    @Override
    public void setWorkPrice(Float workPrice) {
        this.workPrice = workPrice;
    }

    @Override
    public Float getSellPrice() {
        return sellPrice;
    }

    @Override
    public void setSellPrice(Float sellPrice) {
        this.sellPrice = sellPrice;
    }

    @Override
    public Float getPriceUF() {
        return this.priceUF;
    }

    @Override
    public void setPriceUF(final Float price) {
        this.priceUF = price;
    }

    @Override
    public String getPhasesWeightChain() {
        return phasesWeightChain;
    }

    @Override
    public void setPhasesWeightChain(String phasesWeightChain) {
        this.phasesWeightChain = phasesWeightChain;
    }

    /**
     * Parses phasesWeightChain into a new map on each call, so changing the returned map does not
     * change the component; a null or empty chain gives null.
     */
    @Override
    public Map<LcaPhase, Float> getPhasesWeightedMap() {
        
        if (phasesWeightChain != null && phasesWeightChain.length() > 0) {
            final Map<LcaPhase, Float> phasesWeightedMap = new HashMap<>();
            // String.split drops the trailing empty element left by the final ";", so "code 0.5;"
            // yields a single entry.
            final String[] lcaPhasesCodes = phasesWeightChain.split(";");

            for (String phaseCodeAndWeightString : lcaPhasesCodes) {
                // Each entry needs a code and a weight separated by one space; a missing weight
                // throws ArrayIndexOutOfBoundsException and a non-numeric one
                // NumberFormatException, neither caught here.
                final String[] phaseCodeAndWeight = phaseCodeAndWeightString.split(" ");
                final LcaPhase phase = LcaPhase.getPhaseForCode(phaseCodeAndWeight[0]);
                final Float f = Float.valueOf(phaseCodeAndWeight[1]);
                phasesWeightedMap.put(phase, f);
            }
            return phasesWeightedMap;
        } else return null;
    }

    /**
     * Null when no weights are set or when the phase has no entry.
     */
    @Override
    public Float getPhaseWeight(final LcaPhase phase) {
        final Map<LcaPhase, Float> phasesWeightedMap = getPhasesWeightedMap();
        if (phasesWeightedMap != null) {
            return phasesWeightedMap.get(phase);
        } else return null;
    }

    /**
     * Read, modify and rewrite: the chain is parsed, the phase's weight replaced or added, and the
     * whole chain rebuilt, so repeated calls for the same phase keep only the last weight.
     */
    @Override
    public void putPhaseWeight(final LcaPhase phase, final Float weight) {
        Map<LcaPhase, Float> phasesWeightedMap = getPhasesWeightedMap();
        if (phasesWeightedMap == null) phasesWeightedMap = new HashMap<>();
        phasesWeightedMap.remove(phase);
        phasesWeightedMap.put(phase, weight);
        buildPhasesWeightChain(phasesWeightedMap);
    }

    /**
     * A null map clears the chain to null; otherwise the chain is rebuilt in the HashMap's
     * iteration order, which is unspecified.
     */
    private void buildPhasesWeightChain(final Map<LcaPhase, Float> phasesWeightedMap) {
        if (phasesWeightedMap != null) {
            this.phasesWeightChain = "";
            for (final Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet()) {
                final LcaPhase phase = entry.getKey();
                final Float weight = entry.getValue();
                // The phase is written through its string form, so reading it back with
                // getPhaseForCode relies on that string being a code LcaPhase accepts.
                this.phasesWeightChain += phase + " " + weight + ";";
            }
        } else this.phasesWeightChain = null;
    }

    /**
     * Read-only status comes from the owning type; without an owner the component is editable.
     */
    @Override
    public boolean isReadOnly() {
        return this.owningBuildingEltType != null ? this.owningBuildingEltType.isReadOnly() : false;
    }

    /****************************/
    /* Materials and components */
    /****************************/

    @Override
    public boolean hasComponents() {
        // A null list and an empty list both count as having no children.
        if (this.components == null || this.components.isEmpty()) return false;
        return true;
    }

    @Override
    public List<ILiComponent> getComponents() {
        return this.components;
    }

    /**
     * Position must be within 0 and size minus 1; List.get throws IndexOutOfBoundsException
     * otherwise.
     */
    @Override
    public ILiComponent getComponentAt(final int position) {
        if (this.components != null) {
            return this.components.get(position);
        } else return null;
    }

    /**
     * indexOf compares with equals, which this class does not override, so an LiComponent is found
     * only as the very same object; -1 means absent.
     */
    @Override
    public int getPositionOf(final ILiComponent component) {
        if (this.components != null) return this.components.indexOf(component);
        else return -1;
    }

    /**
     * Returns null on success and an ERROR message otherwise, so callers must test for a non-null
     * result rather than catch exceptions.
     */
    @Override
    public ICoMsg addComponent(final ILiComponent component, final int position) {
        // Valid positions run from 0 to size inclusive, the latter meaning append: with three
        // children 3 is accepted and 4 or -1 are refused without any change.
        if (position < 0 || position > components.size()) {
            final String m = "Internal error : component " + component + " could not be set in position " + position + " because this position is invalid";
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        component.setParent(this); // even if this may be ignored when another component type is used. That's the cost of keeping a parent setter in the interface
        try {
            components.add(position, component);
        } catch (Exception e) {
            final String m = "Internal error : component " + component + " could not be set in position " + position + " - reason : " + e.getMessage();
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        return null;
    }

    /******************/
    /* Other services */
    /******************/

    @Override
    public boolean canManageVariants() {
        // Always reports variant support while providing no variant letters of its own.
        return true;
    }

    /**
     * Collections.emptyList is immutable, so callers cannot add letters to it.
     */
    @Override
    public List<Character> getVariantLetters() {
        return Collections.emptyList();
    }

    /**
     * Label of the first non-null wrapped item in material, equipment, service order; null when
     * none is set.
     */
    @Override
    public String getLabel() {
        if (material != null)
            return material.getLabel();
        if (equipment != null)
            return equipment.getLabel();
        if (service != null)
            return service.getLabel();
        return null;
    }

    /**
     * Adds one RS2E component record for a material, grouped under its workpackage, or delegates
     * the whole job to the equipment or service with the same map.
     */
    @Override
    public void rs2eComputeWorkpackageDonneesComposantListMap(char variant, Map<Workpackage, List<Rs2E_donnees_composant>> rs2E_donnees_composant_Per_Workpackage_Map) {
        if (material != null) {
            E_EnvDeclFormat origEnv = material.getEnvDeclFormat();
            // Data type follows the material's declaration format: FDES by default,
            // LOT_FORFAITAIRE for DEC and DED_FDES for DED; a configurator product below overrides
            // it.
            E_Rs2e_type_donnees e_RSEnv_type_donnees = E_Rs2e_type_donnees.FDES;
            if (E_EnvDeclFormat.DEC.equals(origEnv))
                e_RSEnv_type_donnees = E_Rs2e_type_donnees.LOT_FORFAITAIRE;
            else if (E_EnvDeclFormat.DED.equals(origEnv))
                e_RSEnv_type_donnees = E_Rs2e_type_donnees.DED_FDES;

            float qty = 0.0F;
            String rs2eUnit = unit;
            // The three-dimension units are reported to RS2E as a volume. The sent unit is "m3",
            // while this component keeps its own unit, and the quantity becomes the real volume.
            // Any other unit sends the raw quantity, which must parse as a float with a dot decimal.
            if ("__x__x__".equals(unit) || "__A__x__".equals(unit) || "__D__x__".equals(unit)) {
                rs2eUnit = "m3";
                qty = getRealVolume();
            } else {
                // Not in a try block: a quantity with a comma or otherwise unparsable throws
                // NumberFormatException out to the caller.
                qty = Float.valueOf(getQuantity()); // quantité de la fiche
            }
            // The pair carries the RS2E unit and the quantity converted for it, which the record
            // below uses instead of the raw unit and quantity.
            final Pair<E_Rs2e_unite_uf, Float> convertedPair = CoUtils.convert_CoUnit_To_E_Rs2e_unite_uf(rs2eUnit, qty);

            List<RSEnvParametreConfigurateur> donnees_configurateur = null;

            String id_fiche_configurateur = null;
            String version_configurateur = null;
            String id_produit = material.getIdFdesInies();
            E_id_base id_base = material.getE_id_base();

            // User materials built from a configurator are reported with the configurator's
            // identifiers, version, base and parameter list instead of the library ones.
            if (material instanceof UserMaterial) {
                final UserMaterial userMaterial = (UserMaterial) material;
                final ConfigurateurProduct configurateurProduct = userMaterial.getConfigurateurProduct();
                if (configurateurProduct != null) {
                    donnees_configurateur = new ArrayList<>();
                    id_fiche_configurateur = configurateurProduct.getEPDCId();
                    version_configurateur = configurateurProduct.getConfiguratorVersion();
                    id_produit = configurateurProduct.getEPDCId();
                    // E_id_base.INIES is passed as the fallback argument for the configurator code
                    // lookup.
                    id_base = E_id_base.getEnumFromType(configurateurProduct.getConfiguratorCode(), E_id_base.INIES);
                    e_RSEnv_type_donnees = E_Rs2e_type_donnees.CONFIGURATEUR;
                    final List<ConfigurateurParameter> parameters = configurateurProduct.getParameters();
                    for (final ConfigurateurParameter parameter : parameters) {
                        final RSEnvParametreConfigurateur paramConfig = 
                                new RSEnvParametreConfigurateur(parameter.getName(), parameter.getValue(), parameter.getParamUnitId());
                        donnees_configurateur.add(paramConfig);
                    }
                }
            }
            // id_produit fills both the second and the fifth constructor argument, so configurator
            // materials report the EPDC id in both.
            final Rs2E_donnees_composant donnees_composant =
                    new Rs2E_donnees_composant(
                            id_base,
                            id_produit,
                            id_fiche_configurateur,
                            version_configurateur,
                            id_produit,
                            getLabel(),
                            convertedPair.getKey(),
                            convertedPair.getValue(),
                            material.getTypicalLifeDuration(),
                            e_RSEnv_type_donnees,
                            getComment(),
                            donnees_configurateur);

            // Get-or-create then put back, so several components with the same workpackage
            // accumulate in one list.
            Workpackage wp = getWorkpackage();
            List<Rs2E_donnees_composant> donnees_composants = rs2E_donnees_composant_Per_Workpackage_Map.get(wp);
            if (donnees_composants == null) donnees_composants = new ArrayList<>();
            donnees_composants.add(donnees_composant);
            rs2E_donnees_composant_Per_Workpackage_Map.put(wp, donnees_composants);

        } else if (equipment != null) {
            // Equipment and services build their own records; this component's quantity and
            // comment are not passed along.
            equipment.rs2eComputeWorkpackageDonneesComposantListMap(variant, rs2E_donnees_composant_Per_Workpackage_Map);
        } else if (service != null) {
            service.rs2eComputeWorkpackageDonneesComposantListMap(variant, rs2E_donnees_composant_Per_Workpackage_Map);
        }
    }

    @Override
    public void rs2eComputeContributeurDonneesServiceListMap(char variant, Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {

    }

    /**
     * Computes life-cycle indicator values for this component, scaled by its quantity, or returns
     * null when filtered out, when nothing is wrapped, or on any exception.
     */
    @Override
    public LcaValuesMap computeCoconIndicatorValues(E_Rs2e_contributeur contributeur,
                                                    List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators,
                                                    List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib, char variant,
                                                    Integer lifeTimeExpectancy, Float factor,
                                                    E_LcaReferentiel referentiel, ILcaCoconIndicatorProvider indicatorProvider) {

        try {

            // computeFactor turns the component quantity into a multiplier for the library values;
            // a null quantity leaves it at 0, which zeroes the results.
            float qty = 0;
            if (quantity != null) {
                qty = computeFactor();
            }

            // Caller factor and component factor multiply, e.g. factor 2 with computeFactor 0.5
            // gives 1.0; a null factor uses the component factor alone.
            float factorFloat = factor != null ? factor * qty : qty;

            // Default lifetime comes from CoconBimMainController when the caller gives none; the
            // cast assumes getDvp returns an Integer.
            final int lte = (lifeTimeExpectancy != null) ? lifeTimeExpectancy : (Integer) CoconBimMainController.getDvp();
            final String wpCode = this.getWorkpackageCode();

            // When a filter list is given, a component whose effective code is not listed,
            // including a null code, is skipped with null.
            if (requestedWpCodes != null && !requestedWpCodes.contains(wpCode))
                return null;
            if (this.material != null) {

                // handling explicitly defined phases weights
                final Map<LcaPhase, Float> phasesWeightedMap = getPhasesWeightedMap();
                // Requested phases are copied so the additions below never change the caller's
                // list.
                final List<LcaPhase> phasesForComputation = new ArrayList<>(requestedPhases);
                if (phasesWeightedMap != null) {
                    for (Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet()) {
                        final LcaPhase phaseToWeight = entry.getKey();
                        if (!phasesForComputation.contains(phaseToWeight)) phasesForComputation.add(phaseToWeight);
                        // Weighted phases bring their hierarchy along so the weighting can use
                        // parent phases; this can add duplicates to the list.
                        phasesForComputation.addAll(phaseToWeight.getHierarchy());
                    }
                }
                // standardized characteristics always available and needed by algorithms
                if (!requestedPhases.contains(LcaPhase.RE2020_ABCD))
                    phasesForComputation.add(LcaPhase.RE2020_ABCD);

                final List<LcaCoconIndicator> indicatorsForComputation = new ArrayList<>(requestedIndicators);
                // standardized characteristics always available and needed by algorithms
                if (!indicatorsForComputation.contains(LcaCoconIndicator.GWPD))
                    indicatorsForComputation.add(LcaCoconIndicator.GWPD);

                LcaValuesMap lcaValuesMap = null;
                // Existing components get a bare map built from the item, label and code, skipping
                // the library computation.
                if (this.getBuiltYear() != null)
                    lcaValuesMap = new LcaValuesMap(this.material, getLabel(), this.getWorkpackageCode());
                else {
                    lcaValuesMap = this.material.computeCoconIndicatorValues(null, // does not apply to material - only to some services
                            phasesForComputation,
                            indicatorsForComputation, null, factorFloat, lte, this.correctedLifeDuration, this.getBuiltYear(), referentiel, indicatorProvider);
                    // A null material result ends the method with null before any field is set on
                    // it.
                    if (lcaValuesMap == null)
                        return null;
                    lcaValuesMap.comment = this.comment;
                    lcaValuesMap.workpackageCode = this.getWorkpackageCode();
                }

                // The A–D GWPD value, which is always requested above, becomes the lot total; the
                // per-lot split is only filled when an explicit override code is stored, not when
                // the code comes from the library.
                if (lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD) != null) {
                    final Float value = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD).indicatorValue;
                    if (value != null) {
                        lcaValuesMap.icLots = value;
                        if (this.workpackageCode != null) {
                            lcaValuesMap.icLot1 = 0F;
                            lcaValuesMap.icLot2 = 0F;
                            lcaValuesMap.icLot13 = 0F;
                            // Prefixes are tested with their dot, so "13.2" does not match "1."
                            // and reaches the "13." branch, while "1.4" sets icLot1.
                            if (this.workpackageCode.startsWith("1.")) lcaValuesMap.icLot1 = value;
                            else if (this.workpackageCode.startsWith("2.")) lcaValuesMap.icLot2 = value;
                            else if (this.workpackageCode.startsWith("13.")) lcaValuesMap.icLot13 = value;
                        }
                    }
                }



                // Cumulated over this component and its children through computeCumulatedA4Tkm.
                final Float a4Tkm = this.computeCumulatedA4Tkm();
                if (a4Tkm != null)
                    lcaValuesMap.a4Tkm = a4Tkm;
                // results weighted by phase usage
                if (phasesWeightedMap != null)
                    return LcaValuesMap.weight(this, getLabel(), phasesForComputation, indicatorsForComputation, lcaValuesMap, phasesWeightedMap);
                else return lcaValuesMap;

            } else if (this.equipment != null) {
                // handling explicitly defined phases weights
                final Map<LcaPhase, Float> phasesWeightedMap = getPhasesWeightedMap();

                // Same phase and indicator preparation as the material branch, including the
                // hierarchy of weighted phases.
                final List<LcaPhase> phasesForComputation = new ArrayList<>(requestedPhases);
                if (phasesWeightedMap != null) {
                    for (Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet()) {
                        final LcaPhase phaseToWeight = entry.getKey();
                        if (!phasesForComputation.contains(phaseToWeight)) phasesForComputation.add(phaseToWeight);
                        phasesForComputation.addAll(phaseToWeight.getHierarchy());
                    }
                }
                // standardized characteristics always available and needed by algorithms
                if (!requestedPhases.contains(LcaPhase.RE2020_ABCD))
                    phasesForComputation.add(LcaPhase.RE2020_ABCD);

                final List<LcaCoconIndicator> indicatorsForComputation = new ArrayList<>(requestedIndicators);
                // standardized characteristics always available and needed by algorithms
                if (!indicatorsForComputation.contains(LcaCoconIndicator.GWPD))
                    indicatorsForComputation.add(LcaCoconIndicator.GWPD);

                LcaValuesMap lcaValuesMap = null;
                if (this.getBuiltYear() != null)
                    lcaValuesMap = new LcaValuesMap(this.equipment, getLabel(), this.getWorkpackageCode());
                else {
                    // Unlike the material branch there is no null test: a null result makes the
                    // next line throw, which the catch at the end turns into a null return.
                    lcaValuesMap = this.equipment.computeCoconIndicatorValues(null,
                            phasesForComputation,
                            indicatorsForComputation, null, factorFloat, null, lte, this.correctedLifeDuration, this.getBuiltYear(), referentiel, indicatorProvider);
                    lcaValuesMap.comment = this.comment;
                    lcaValuesMap.workpackageCode = this.getWorkpackageCode();
                }

                if (lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD) != null) {
                    final Float value = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD).indicatorValue;
                    if (value != null) {
                        lcaValuesMap.icLots = value;
                        if (this.workpackageCode != null) {
                            lcaValuesMap.icLot1 = 0F;
                            lcaValuesMap.icLot2 = 0F;
                            lcaValuesMap.icLot13 = 0F;
                            if (this.workpackageCode.startsWith("1.")) lcaValuesMap.icLot1 = value;
                            else if (this.workpackageCode.startsWith("2.")) lcaValuesMap.icLot2 = value;
                            else if (this.workpackageCode.startsWith("13.")) lcaValuesMap.icLot13 = value;
                        }
                    }
                }
                // results weighted by phase usage
                if (phasesWeightedMap != null)
                    return LcaValuesMap.weight(this, getLabel(), phasesForComputation, indicatorsForComputation, lcaValuesMap, phasesWeightedMap);
                else return lcaValuesMap;

            } else if (this.service != null) {

                // handling explicitly defined phases weights
                final Map<LcaPhase, Float> phasesWeightedMap = getPhasesWeightedMap();

                // For services the weighted phases are added without their hierarchy.
                final List<LcaPhase> phasesForComputation = new ArrayList<>(requestedPhases);
                if (phasesWeightedMap != null) {
                    for (Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet()) {
                        final LcaPhase phaseToWeight = entry.getKey();
                        if (!phasesForComputation.contains(phaseToWeight)) phasesForComputation.add(phaseToWeight);
                    }
                }
                // standardized characteristics always available and needed by algorithms
                if (!requestedPhases.contains(LcaPhase.RE2020_ABCD))
                    phasesForComputation.add(LcaPhase.RE2020_ABCD);

                final List<LcaCoconIndicator> indicatorsForComputation = new ArrayList<>(requestedIndicators);
                // standardized characteristics always available and needed by algorithms
                if (!indicatorsForComputation.contains(LcaCoconIndicator.GWPD))
                    indicatorsForComputation.add(LcaCoconIndicator.GWPD);

                    LcaValuesMap lcaValuesMap = null;
                    if (this.getBuiltYear() != null)
                        lcaValuesMap = new LcaValuesMap(this.service, getLabel(), this.getWorkpackageCode());
                    else {
                        // Services receive the contributor and variant, and no lifetime correction
                        // or built year; lot totals and A4 transport are not filled for them.
                        lcaValuesMap = this.service.computeCoconIndicatorValues(contributeur, phasesForComputation,
                            indicatorsForComputation, null, factorFloat, variant, lte, referentiel);
                    lcaValuesMap.comment = this.comment;
                    lcaValuesMap.workpackageCode = this.getWorkpackageCode();
                }
                if (phasesWeightedMap == null) return lcaValuesMap;
                else
                    return LcaValuesMap.weight(this, getLabel(), phasesForComputation, indicatorsForComputation, lcaValuesMap, phasesWeightedMap);
            } else return null;
        } catch (Exception e) {
            // Any failure, including a malformed phase-weight chain, gives null for this
            // component.
            System.out.println("Exception LiComponent - computeCoconIndicatorValues");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns the component into a multiplier of the library values; any exception is printed and
     * leaves 0.
     */
    @Override
    public Float computeFactor() {
        Float factor =0F;
        try {
            // For materials declared in kg with a library quantity and weight, the factor is their
            // product, e.g. weight 2.5 with quantity 4 gives 10, and the component's own quantity
            // is not used; a material with a null unit throws and gives 0.
            if (this.material != null && this.material.getUnit().equals("kg") && this.material.getQuantity() != null &&  this.material.getWeight() != null ) {
                factor = this.material.getWeight() * this.material.getQuantity();
            } else if (this.material != null && this.material.getVolume() != null && this.material.getVolume() > 0) {
                // if real volume is - say - equal or a zeero then it is nonsense!
                factor = getRealVolume() / this.material.getVolume();
            } else {
                // Equipment, services and materials without a usable volume parse the component
                // quantity directly; a comma decimal throws here and the factor stays 0.
                factor = Float.valueOf(this.quantity);
            }
        } catch (Exception e) {
            System.out.println("Exception : computeFactor object:" + getLabel() + "\n");
            e.printStackTrace();
        }
        return factor;
    }

    /**
     * Requires an owning building element type; the starred values are recomputed on each call,
     * walking the children where the getters do.
     */
    @Override
    public String toString() {
        return "LiComponent [" + getOwningBuildingEltType().getUniqueId() + "/" +
                getOwningBuildingEltType().getLabel() + ", unit=" + getUnit() + ", isLayer=" + isLayer() + ", quantity=" + getQuantity() + ", deltaU=" + getDeltaU() +
                ", correctedLifeDuration=" + getCorrectedLifeDuration() + ", d1=" + getD1() + ", d2=" + getD2() + ", rsi=" + getRsi() +
                ", rse=" + getRse() + ", builtYear=" + getBuiltYear() + ", width*=" + getMetricThickness() +
                ", u*=" + getU() + ", r*=" + getR() + ", volume*=" + getApparentVolume() + ", weight*=" + getWeight() + ", material=" + material + ", equipment="
                + equipment + ", service=" + service + ", comment=" + comment + "; phasesWeight=" + phasesWeightChain
                 + ", getCorrectedA4Dist=" + getCorrectedA4Dist() + "]";
    }

    /**
     * Only materials carry a bio-sourced ratio; others give 0.
     */
    @Override
    public float getBsRatio() {
        if (this.getMaterial()!= null)
         return this.getMaterial().getBsRatio();
        else return 0;
    }

    /**
     * A missing wood ratio counts as 0.
     */
    @Override
    public float getWoodRatio() {
        if (this.getMaterial() != null && this.getMaterial().getWoodRatio() != null)
        return this.getMaterial().getWoodRatio();
        else return 0;
    }

    /**
     * Equipment and services return their own value unscaled; materials scale theirs by quantity,
     * and exceptions give 0.
     */
    @Override
    public float getCbBio() {
        try {
            if (this.material == null) {
                if (equipment == null) {
                    if (service == null) return 0;
                    else return this.service.getCbBio();
                } else {
                    return equipment.getCbBio();
                }
            } else {

                float cbBio = this.material.getCbBio();
                float factor = 1F;
                // Scales by how many library volumes the real volume holds, e.g. value 10 with
                // real volume 0.0324 and library volume 0.0162 gives 20; without a positive
                // library volume the value is kept as is.
                if (this.material.getVolume() != null && this.material.getVolume() > 0) {
                    // if real volume is - say - equal or a zeero then it is nonsense!
                    factor = getRealVolume() / this.material.getVolume();
                }
                // otherwise this stays equal to 1 (multiplication has no effect on cb bio)
                return (factor * cbBio);
            }
        } catch (Exception e) {
            System.out.println("Exception - LiComponent : getCbBio");
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same material, equipment, service precedence as elsewhere; none gives 0.
     */
    @Override
    public float getLcaMalus() {
        if (this.material != null) {
            return this.material.getLcaMalus();
        } else if (this.equipment != null) {
            return this.equipment.getLcaMalus();
        } else if (this.service != null) {
            return this.service.getLcaMalus();
        } else return 0F;
    }

    /**
     * Writes one "key;value" line per field, null fields appearing as "null"; corrected distances,
     * lifetime and priceUF are not written.
     */
    @Override
    public String toStringForExport() {
        String stringForExport = "";
        String separator = ";";
        if (material != null) {
            stringForExport += "materialLabel" + separator + material.getLabel() + "\n";
            stringForExport += "materialUniqueId" + separator + material.getUniqueId() + "\n";
        } else if (equipment != null) {
            stringForExport += "equipmentLabel" + separator + equipment.getLabel() + "\n";
            stringForExport += "equipmentUniqueId" + separator + equipment.getUniqueId() + "\n";
        } else if (service != null) {
            stringForExport += "serviceLabel" + separator + service.getLabel() + "\n";
            stringForExport += "serviceUniqueId" + separator + service.getUniqueId() + "\n";
        }
        // These lines follow the item lines whether or not an item is set.
        stringForExport += "unit" + separator + unit + "\n";
        stringForExport += "quantity" + separator + quantity + "\n";
        stringForExport += "deltaU" + separator + deltaU + "\n";
        stringForExport += "layer" + separator + layer + "\n";
        stringForExport += "d1" + separator + d1 + "\n";
        stringForExport += "d2" + separator + d2 + "\n";
        stringForExport += "rsi" + separator + rsi + "\n";
        stringForExport += "rse" + separator + rse + "\n";
        stringForExport += "builtYear" + separator + builtYear + "\n";

        stringForExport += "comment" + separator + comment + "\n";
        stringForExport += "phasesWeight" + separator + phasesWeightChain + "\n";
        stringForExport += "workpackageCode" + separator + workpackageCode + "\n";
        stringForExport += "price" + separator + price + "\n";
        stringForExport += "workPrice" + separator + workPrice + "\n";
        stringForExport += "sellPrice" + separator + sellPrice + "\n";

        // Each child is introduced by a "subComponent;<position>" line followed by its own export,
        // recursively, so nesting shows only through this ordering.
        if (getComponents().size() > 0) {
            int pos = 0;
            for (final ILiComponent subComponent : getComponents()) {
                stringForExport += "subComponent" + separator + pos + "\n";
                stringForExport += subComponent.toStringForExport();
                pos++;
            }
            return stringForExport;
        } else {
            return stringForExport;
        }
    }

    public static float computeCumulatedFurnPrice(float price, float subComponentsCumulatedPrice) {
        return (price + subComponentsCumulatedPrice);
    }

    /**
     * Sums price over the subtree, treating null as 0 at every level.
     */
    @Override
    public float getCumulatedPrice() {

        float subComponentsCumulatedPrice = 0;
        for (ILiComponent component : getComponents()) {
            subComponentsCumulatedPrice += component.getCumulatedPrice();
        }
        return computeCumulatedFurnPrice(price != null ? price : 0, subComponentsCumulatedPrice);
    }

    public static float computeCumulatedWorkPrice(float workPrice, float subComponentsCumulatedWorkPrice) {
        return (workPrice + subComponentsCumulatedWorkPrice);
    }

    /**
     * Sums workPrice over the subtree, treating null as 0 at every level.
     */
    @Override
    public float getCumulatedWorkPrice() {

        float subComponentsCumulatedWorkPrice = 0;
        for (ILiComponent component : getComponents()) {
            subComponentsCumulatedWorkPrice += component.getCumulatedWorkPrice();
        }
        return computeCumulatedWorkPrice(workPrice != null ? workPrice : 0, subComponentsCumulatedWorkPrice);
    }

    public static float computeCumulatedSellPrice(float sellPrice, float subComponentsCumulatedSellPrice) {
        return (sellPrice + subComponentsCumulatedSellPrice);
    }

    /**
     * Sums sellPrice over the subtree, treating null as 0 at every level.
     */
    @Override
    public float getCumulatedSellPrice() {

        float subComponentsCumulatedSellPrice = 0;
        for (ILiComponent component : getComponents()) {
            subComponentsCumulatedSellPrice += component.getCumulatedSellPrice();
        }
        return computeCumulatedSellPrice(sellPrice != null ? sellPrice : 0, subComponentsCumulatedSellPrice);
    }


    /**
     * Phase codes come from the first non-null wrapped item; null when none is set.
     */
    @Override
    public List<String> getAvailablePhaseCodeList() {
        if (material != null) return material.getAvailableLcaPhaseCodeList();
        else if (equipment != null) return equipment.getAvailableLcaPhaseCodeList();
        else if (service != null) return service.getAvailableLcaPhaseCodeList();
        return null;
    }

    /**
     * Needs conductivity, density and specific heat from the material, plus the component
     * thickness from getMetricThickness; missing data gives null.
     */
    @Override
    public Double computeHeatTransmissionDelay() {
        if (material != null) {
            final Float cond = material.getThermalConductivity();
            final Float dens = material.getAverageDensity();
            final Float heatC = material.getSpecificHeatCapacity();
            final double thickness = getMetricThickness();
            if (cond != null && dens!= null && heatC != null) {
                // Specific heat is multiplied by 3600 before the EN 13786 call, e.g. 0.28 becomes
                // 1008.
                double heatCJ = heatC *3600;
                return En13786.compute_heatTransmissionDelay(cond, dens, heatCJ, thickness);
            }
        }
        return null;
    }

    /**
     * Same inputs as computeHeatTransmissionDelay, but missing data gives 0 instead of null.
     */
    @Override
    public  double computeHeatTransmissionFactor() {
        if (material != null) {
            final Float cond = material.getThermalConductivity();
            final Float dens = material.getAverageDensity();
            final Float heatC = material.getSpecificHeatCapacity();
            final double thickness = getMetricThickness();
            if (cond != null && dens != null && heatC !=null) {
                double heatCJ = heatC *3600;
                return En13786.compute_heatTransmissionFactor(cond, dens, heatCJ, thickness);
            }
        }
        return 0;
    }

    /**
     * Static variant for raw values; missing data gives 0.0 rather than null.
     */
    public static double computeHeatTransmissionDelay(Float cond, Float dens, Float heatC, Float thickness) {
            if (cond != null && dens!= null && heatC != null) {
                double heatCJ = heatC *3600;
                return En13786.compute_heatTransmissionDelay(cond, dens, heatCJ, thickness);
            }
        return 0.0;
    }

    public static double computeHeatTransmissionFactor(Float cond, Float dens, Float heatC, Float thickness) {
        if (cond != null && dens != null && heatC !=null) {
            double heatCJ = heatC *3600;
            return En13786.compute_heatTransmissionFactor(cond, dens, heatCJ, thickness);
        }
        return 0.0;
    }

    /**
     * Returns the material's conductivity, or 0 when there is no material or no value.
     */
    @Override
    public double getThermalConductivity() {
        if (material != null && material.getThermalConductivity() != null) {
            return material.getThermalConductivity();
        }
        return 0.0F;
    }

    /**
     * Reuses computeCoconIndicatorValues for a single phase and the WAC indicator, with caller
     * factor 1 and variant 'A', and reads back that one value; non-materials and any null along
     * the way give 0.
     */
    @Override
    public float getWaterCons(final LcaPhase requestedPhase, final E_LcaReferentiel referentiel) {
        if (material != null) {
            List<LcaPhase> requestedPhases = new ArrayList<>();
            requestedPhases.add(requestedPhase);
            List<LcaCoconIndicator> singleIndicList = new ArrayList<>();
            singleIndicList.add(LcaCoconIndicator.WAC);
            // The null lifetime selects the default lifetime, and GWPD and the A–D phase are still
            // added inside the computation.
            LcaValuesMap lcaValuesMap = computeCoconIndicatorValues(null, requestedPhases, singleIndicList,
                    null, null, 'A', null, 1F, referentiel, null);

            if (lcaValuesMap != null) {
                LcaValuesMap.IndicatorData indData = lcaValuesMap.getDataForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.WAC);
                if (indData != null) {
                    final Float value = indData.indicatorValue;
                    if (value != null) return value;
                }
            }
        }
        return 0;
    }

    /**
     * Same single-indicator route as getWaterCons, using WAP instead of WAC.
     */
    @Override
    public float getWaterPoll(final LcaPhase requestedPhase, final E_LcaReferentiel referentiel) {
        if (material != null) {
            List<LcaPhase> requestedPhases = new ArrayList<>();
            requestedPhases.add(requestedPhase);
            List<LcaCoconIndicator> singleIndicList = new ArrayList<>();
            singleIndicList.add(LcaCoconIndicator.WAP);
            LcaValuesMap lcaValuesMap = computeCoconIndicatorValues(null, requestedPhases, singleIndicList,
                    null, null, 'A', null, 1F, referentiel, null);
            if (lcaValuesMap != null) {
                LcaValuesMap.IndicatorData indData = lcaValuesMap.getDataForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.WAP);
                if (indData != null) {
                    final Float value = indData.indicatorValue;
                    if (value != null) return value;
                }
            }
        }
        return 0;
    }

    public static float computeCumulatedCbBio(float cbBio, float subComponentsCumulatedCbBio) {
        return (cbBio + subComponentsCumulatedCbBio);
    }

    /**
     * Adds this component's quantity-scaled value to the cumulated values of all children.
     */
    @Override
    public float getCumulatedCbBio() {
        float cbBio = getCbBio();
        float subComponentsCumulatedCbBio = 0;
        for (ILiComponent component : getComponents()) {
            subComponentsCumulatedCbBio += component.getCumulatedCbBio();
        }
        return computeCumulatedCbBio(cbBio, subComponentsCumulatedCbBio);
    }

    public static float computeCumulatedA4Tkm(float a4Tkm, float subComponentsCumulatedA4Tkm) {
        return (a4Tkm + subComponentsCumulatedA4Tkm);
    }

    /**
     * Sums this component's A4 figure with those of all descendants; components without one
     * contribute 0, so the result is never null.
     */
    @Override
    public float computeCumulatedA4Tkm() {
        float a4Tkm = 0;
        if (computeA4Tkm() != null)
            a4Tkm = computeA4Tkm();
        float subComponentsCumulatedA4Tkm = 0;
        for (ILiComponent component : getComponents()) {
            subComponentsCumulatedA4Tkm += component.computeCumulatedA4Tkm();
        }
        return computeCumulatedA4Tkm(a4Tkm, subComponentsCumulatedA4Tkm);
    }

    /**
     * Distance times weight in kg divided by 1000, e.g. 300 with 500 kg gives 150; a corrected
     * distance wins over the library one, and services or a missing distance give null.
     */
    public Float computeA4Tkm() {
        if (this.material != null) {
            if (this.correctedA4Dist != null)
                return correctedA4Dist * this.getWeight() / 1000;
            if (material.getA4Dist() != null)
                return material.getA4Dist() * this.getWeight() / 1000;
        } else if (this.equipment != null) {
            if (this.correctedA4Dist != null)
                return correctedA4Dist * this.getWeight() / 1000;
            if (equipment.getA4Dist() != null)
                return equipment.getA4Dist() * this.getWeight() / 1000;
        }
        return null;
    }

    /******************/
    /* Weight Values  */
    /******************/

    public static float computeMaterialWeight(float realVolume, float materialAverageDensity) {
        // Volume times density, e.g. 0.0324 m³ at 600 kg/m³ gives 19.44 kg.
        return (realVolume * materialAverageDensity);
    }

    /**
     * Multiplies a count by a unit weight, e.g. 3 items of 12 kg give 36 kg.
     */
    public static float computeEquipmentWeight(float quantity, float equipmentWeight) {
        return (quantity * equipmentWeight);
    }

    /**
     * Weight in Kg
     */
    @Override
    public final float getWeight() {
        // Weight in kg of this component alone, based on its real volume so children carved out of
        // it are not counted twice; exceptions give 0.
        try {
        if (material != null) {
            Float averageDensity = material.getAverageDensity();
            final Float weight = material.getWeight();
            // A library weight takes precedence over density: when a weight is set the density is
            // never used, even if the library volume is missing.
            if (weight != null) {
                final Float materialVol = material.getVolume();
                // The library weight belongs to the library volume, so it is scaled by real over
                // library volume, e.g. 0.0324 × 10 / 0.0162 gives 20 kg.
                if (materialVol != null && materialVol > 0) {
                    return (getRealVolume() * weight) / materialVol;
                }
                return 0;
            }
            if (averageDensity != null) {
                return computeMaterialWeight(getRealVolume(), averageDensity);
            }
            return 0;               // no weight no average density
        } else if (equipment != null) {
            // Equipment weight is quantity times unit weight; a comma or otherwise unparsable
            // quantity throws and ends in the catch with 0.
            if (quantity == null) return 0;
            Float qty = Float.valueOf(quantity);
            if (qty == null) return 0;
            Float w = equipment.getWeight();
            if (w == null) return 0;
            return qty * w;
        } else {
            return 0;               // no material no equipment
        }
        } catch (Exception e) {
            System.out.println("Exception - LiComponent : getWeight");
            e.printStackTrace();
            return 0;
        }
    }

    public static float computeCumulatedWeight(float weight, float subComponentsCumulatedWeight) {
        return (weight + subComponentsCumulatedWeight);
    }

    /**
     * Parent weights already exclude the children's volumes, so adding the children's own
     * cumulated weights gives the weight of the whole subtree.
     */
    @Override
    public float getCumulatedWeight() {
        float weight = getWeight();
        float subComponentsCumulatedWeight = 0;
        for (ILiComponent component : getComponents()) {
            subComponentsCumulatedWeight += component.getCumulatedWeight();
        }
        return computeCumulatedWeight(weight, subComponentsCumulatedWeight);
    }

    @Override
    public final float getBsWeight() {
        // Bio-sourced mass: the same weight route as getWeight, multiplied by the material's
        // bio-sourced ratio, e.g. 20 kg at 0.6 gives 12 kg.
        try {
            if (material == null) return 0; // null for services
            Float bsRatio = material.getBsRatio();
            if (bsRatio == null) bsRatio = 0F;  // null means no biobased content => NO biobased content
            // this way we cannot return null and we start directly with a multiplication

            Float averageDensity = material.getAverageDensity();
            final Float weight = material.getWeight();
            if (weight != null) {
                final Float materialVol = material.getVolume();
                if (materialVol != null && materialVol > 0) {
                    // Again the library weight is scaled to the real volume before applying the
                    // ratio; with no positive library volume the result is 0.
                    return ((getRealVolume() * weight) / materialVol * bsRatio);
                }
                return 0;
            }
            // Without a library weight or density no mass can be derived, so 0 is returned.
            if (averageDensity == null) return 0;   // null values => invalid biobased material => no weight can be computed

            return computeMaterialWeight(getRealVolume(), averageDensity) * bsRatio;
        } catch (Exception e) {
            System.out.println("Exception - LiComponent : getBsWeight");
            e.printStackTrace();
            return 0;
        }
    }

    public static float computeCumulatedBsWeight(float bsWeight, float subComponentsCumulatedBsWeight) {
        return (bsWeight + subComponentsCumulatedBsWeight);
    }

    /**
     * Adds this component's bio-sourced mass to the cumulated bio-sourced masses of all children.
     */
    @Override
    public float getCumulatedBsWeight() {
        float bsWeight = getBsWeight();
        float subComponentsCumulatedBsWeight = 0;
        for (ILiComponent component : getComponents()) {
            subComponentsCumulatedBsWeight += component.getCumulatedBsWeight();
        }
        return computeCumulatedBsWeight(bsWeight, subComponentsCumulatedBsWeight);
    }
}
