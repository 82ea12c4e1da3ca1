package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelContainedInSpatialStructure;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.aVoir.E_EltClassName_Measure;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.EGroupingClassName;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Xfc : Couche d'abstraction Java pour l'accès au classes Xfc (définies par le schéma de classe Ifc).
 * <p>
 * Celle-ci permet de :
 * <ul>
 *     <li>gérer les changements de versions (évolution du schéma de classe), en particulier getIfcVersion - ifcClassName</li>
 * </ul>
 * En abrégé, les classes mises en œuvre dans le projet <b>Xfc</b> sont préfixées par la lettre <b>X</b> :
 * par exemple pour la classe <b>IfcWall</b>, le nom réel de la classe implémentant la classe du schéma Ifc
 * est <b>XfcWall</b>.
 */
public class Xfc {

    /**
     * These match the simple names of the nested classes in the IFC library. Each entity type,
     * such as IfcWall, has Ifc2x3 and Ifc4 nested types, and each of those has an Instance class.
     * The lookups below compare simple names against these three values.
     */
    public static String IFC2X3 = "Ifc2x3";
    public static String IFC4 = "Ifc4";
    public static String INSTANCE = "Instance";

    /**
     * This is the base for binary names built in getIfcImplementationClass, such as
     * com.welvorix.ifctoolbox.ifc.IfcWall$Ifc4.
     */
    public static final String IFC_NATIVE_PACKAGE = "com.welvorix.ifctoolbox.ifc";

    /**
     * This stays null until getClasses runs. getXfcClassFromLabel and the CSV export read it.
     */
    public static List<Class<?>> xfcClassList = null;
    static String packageName = "com.vallarex.xfc";

    /**
     * Méthode utilitaire renvoyant un libellé synthèse (by CoCon) construit selon les libellés fournis.
     *
     * @param name     libellé 1
     * @param longName libellé longName
     * @return libellé synthèse
     */
    public static String getSynthesisName(String name, String longName) {
        // If only one label is null, the other one is returned as is. If both are null, the result
        // is null.
        if (name == null || longName == null) {
            if (name != null) {
                return name;
            } else {
                return longName;
            }
        } else {
            // Dans l'approche IFC (changer si des cas concrèts sont rencontrés) seul la syntaxe du nom suffit à déterminer
            if (longName.toLowerCase().contains(name.toLowerCase())) {
                // longName contient name => on renvoi longName
                return longName;
            } else {
                // With name "Wall" and longName "Exterior", the result is "Wall Exterior". With
                // longName "Wall 01 Exterior", only longName is returned, because it contains
                // "wall" when case is ignored.
                return name + " " + longName;
            }
        }
    }

    /** Renvoi le name de classe simple du RootInterface fourni.
     *
     * @param object l'objet RootInterface fourni
     * @return le nom de classe simple de classe
     */
    public static String getIfcClassSimpleNameErasingType(RootInterface object) {
        return getIfcClassSimpleNameErasingType(object.getClass());
    }

    /** Renvoi le name de classe simple de la classe Java fournie.
     *
     * @param cl la classe Java
     * @return le nom de classe simple de classe
     */
    public static String getIfcClassSimpleNameErasingType(Class<?> cl) {
        String classSimpleName = getIfcClassSimpleName(cl);
        // The class name is first reduced to the entity name, then a trailing "Type" (4
        // characters) is cut. So IfcWallType.Ifc4.Instance gives IfcWall. A name without the
        // suffix is returned unchanged.
        if(classSimpleName.endsWith("Type")) {
            classSimpleName = classSimpleName.substring(0, classSimpleName.length() - 4);
        }
        return classSimpleName;
    }

    /** Renvoi le name de classe simple du RootInterface fourni.
     *
     * @param object l'objet RootInterface fourni
     * @return le nom de classe simple de classe
     */
    public static String getIfcClassSimpleName(RootInterface object) {
        return getIfcClassSimpleName(object.getClass());
    }

    /** Renvoi le name de classe simple de la classe Java fournie.
     *
     * @param cl la classe Java
     * @return le nom de classe simple de classe
     */
    public static String getIfcClassSimpleName(Class<?> cl) {
        // This climbs at most two levels. IfcWall.Ifc4.Instance gives Instance, then IfcWall.Ifc4
        // gives Ifc4, then IfcWall. A top-level class with one of these names keeps that name.
        String classSimpleName = cl.getSimpleName();
        // cas où classSimpleName vaut Ifc2x3, Ifc4,...
        // dans ce cas il faut remonter d'un cran pour trouver le bon name
        if ( classSimpleName.equals(IFC2X3) || classSimpleName.equals(IFC4) || classSimpleName.equals(INSTANCE)) {
            Class<?> enclosingClass = cl.getEnclosingClass();
            if (enclosingClass != null) {
                classSimpleName = Xfc.getIfcClassSimpleName(enclosingClass);
            }
        }
        return classSimpleName;
    }

    /**
     * Renvoi la classe XfcXxx correspondant au nom de classe Ifc fourni (IfcXxx => XfcXxx).
     *
     * @param ifcClassName nom simple de la classe Ifc
     * @return la classe Xfc correspondante ou null si introuvable
     */
    public static Class<?> getXfcClassfromIfcClassName( String ifcClassName) {
        try {
            // The package is taken from XfcTypeObject, not from this class, and the leading letter
            // is replaced by "X". So "IfcWall" becomes com.vallarex.xfc.typeobject.XfcWall. A
            // null, empty or unknown name is caught, and the method returns null.
            String xfcClassName = XfcTypeObject.class.getPackage().getName() + ".X" + ifcClassName.substring(1);
            return Class.forName(xfcClassName);
        } catch (Exception e) {
            System.out.println("Exeception Xfc - getXfcClassfromIfcClassName :" + ifcClassName);
            return null;
        }
    }

    /** Renvoi le name de classe simple du RootInterface fourni.
     *
     * @param object l'objet RootInterface fourni
     * @return le nom de classe simple de classe
     */
    public static String getReportTagForIfcClass(RootInterface object) {
        return getReportTagForIfcClass(object.getClass());
    }

    /** Renvoi le name de classe simple de la classe Java fournie.
     *
     * @param cl la classe Java
     * @return le nom de classe simple de classe
     */
    public static String getReportTagForIfcClass(Class<?> cl) {
        // This resolves exactly like getIfcClassSimpleName.
        String classSimpleName = cl.getSimpleName();
        // cas où classSimpleName vaut Ifc2x3, Ifc4,...
        // dans ce cas il faut remonter d'un cran pour trouver le bon name
        if ( classSimpleName.equals(IFC2X3) || classSimpleName.equals(IFC4) || classSimpleName.equals(INSTANCE)) {
            Class<?> enclosingClass = cl.getEnclosingClass();
            if (enclosingClass != null) {
                classSimpleName = Xfc.getReportTagForIfcClass(enclosingClass);
            }
        }
        return classSimpleName;
    }

    /** Renvoi la version Ifc Version (Ifc2x3 ou Ifc4) du fichier Ifc correspondant à la classe java fournie
     *
     * @param cl classe java déclarée côté Ifc
     * @return Ifc2x3, Ifc4 ou ??? si la version n'est pas reconnue
     */
    public static String getIfcVersion( Class<?> cl) {
        String classSimpleName = cl.getSimpleName();
        // An Instance class defers to its enclosing class, so IfcWall.Ifc4.Instance yields "Ifc4".
        // The entity class IfcWall itself matches neither case and yields "???".
        if (classSimpleName.equals(INSTANCE)) {
            Class<?> enclosingClass = cl.getEnclosingClass();
            if (enclosingClass != null) {
                return Xfc.getIfcVersion(enclosingClass);
            }
        }
        if (classSimpleName.equals(IFC2X3) || classSimpleName.equals(IFC4)) {
            return classSimpleName;
        }
        System.out.println("Xfc - getIfcVersion:" + cl + " ???");
        // Unrecognised classes get the literal "???", never null.
        return "???";
    }

    /**
     * Exécute une liste de changements (sous forme d'un objet IDataXfcModelChange).
     *
     * @param dataXfcModelChanges la liste des changements à exécuter
     * @return le message renvoyé par le dernier changement exécuté
     * TODO check quoi faire en cas d'échec d'une ligne (ex: return ;)
     */
    public static ICoMsg applyDataXfcModelChanges(List<IDataXfcModelChange> dataXfcModelChanges) {
        // An empty list returns null. Every change is applied, even after one returns a message.
        // Only the last message is returned; earlier ones are only printed.
        ICoMsg msg = null;
        for (IDataXfcModelChange dataXfcModelChange : dataXfcModelChanges ) {
            msg = dataXfcModelChange.applyChange();
            if (msg != null) {
                System.out.println("Xfc - applyDataXfcModelChanges - msg:" + msg.toString());
            }
        }
        return msg;
    }

    /**
     * Annule et "défait" une liste de changements (sous forme d'un objet IDataXfcModelChange).
     * Résultat : l'état du modèle est restitué à ce qu'il était avant la séquence de modifications mémorisée
     *
     * @param dataXfcModelChanges la liste des changements à "défaire"
     * @return le message renvoyé par la dernière annulation
     * TODO check quoi faire en cas d'échec d'une ligne (ex: return ;)
     */
    public static ICoMsg cancelDataXfcModelChanges(List<IDataXfcModelChange> dataXfcModelChanges) {
        // An empty list returns null. Changes are cancelled in the order of the given list, and
        // only the last message is returned.
        ICoMsg Msg = null;
        for (IDataXfcModelChange dataXfcModelChangeCanceled : dataXfcModelChanges ) {
            Msg = dataXfcModelChangeCanceled.cancelChange();
            if (Msg != null) {
                System.out.println("Xfc - cancelDataXfcModelChanges - msg:" + Msg.toString());
            }
        }
        return Msg;
    }

    /** La map des classes de regroupement des classes Ifc.
     * Clé : name de la classe Ifc (simple name)
     * Valeur : name de classe de regroupement correspondante (simple name)
     */
    private static Map<String, String> regroupingClassSimpleNameMap = null;

    /** Renvoi le name de la classe de regroupement correspondante au pour la classe Ifc fournie.
     *
     * @param ifcClassSimpleName nome de classe simple de la classe Ifc fournie
     * @return le name de la classe de regroupement correspondante ou la classe elle-même si pas de regroupement défini
     */
    public static String getRegroupingClassSimpleName(String ifcClassSimpleName) {
        // The map is built on the first call only. Later puts overwrite earlier ones, so a name
        // listed under two groupings maps to the last enum constant that lists it.
        if (regroupingClassSimpleNameMap == null) {
            regroupingClassSimpleNameMap = new HashMap<>();
            // regroupingClassSimpleName est le name simple des classes EGroupingClassName (liste fermée)
            // Il faut ajouter les éventuelles anciennes déclinaisons..
            for (EGroupingClassName eltClassName : EGroupingClassName.values()) {
                String typeName = eltClassName.name();
                regroupingClassSimpleNameMap.put(typeName, typeName ); // par identité : IfcWall => IfcWall
                String deprecatedAlias = eltClassName.getDeprecatedAlias();
                if (deprecatedAlias != null) {
                    regroupingClassSimpleNameMap.put(deprecatedAlias, typeName); // cas particulier ex IfcWallStandardCase => IfcWall
                }
                for (E_EltClassName_Measure ecn : eltClassName.getEElementClassNames()) {
                    regroupingClassSimpleNameMap.put(ecn.name(), typeName); // ecn.name() => typeName
                }
            }
        }
        // A name absent from the map, including null, falls through to the identity result.
        String regroupingType = regroupingClassSimpleNameMap.get(ifcClassSimpleName);
        if (regroupingType != null) {
            return regroupingType;
        } else {
            return ifcClassSimpleName; // par défaut sans regroupement spécifique la classe de regroupement est sa propre classe
        }
    }

    /** Renvoi le name de la classe de regroupement correspondante à la classe Ifc fournie.
     *
     * @param cl classe Java de la classe Ifc fournie
     * @return le name de la classe de regroupement correspondante ou la classe elle-même si pas de regroupement défini
     */
    public static String getRegroupingClassSimpleName(Class<?> cl) {
        // Library classes are first reduced to the entity name. So
        // IfcWallStandardCase.Ifc2x3.Instance is looked up as IfcWallStandardCase and then mapped
        // through its alias, if one is declared.
        return getRegroupingClassSimpleName(getIfcClassSimpleName(cl));
    }

    /** Renvoi le name de la classe de regroupement correspondante au pour l'objet RootInterface fourni.
     *
     * @param rootInterface objet RootInterface fourni
     * @return le name de la classe de regroupement correspondante ou la classe elle-même si pas de regroupement défini
     */
    public static String getRegroupingClassSimpleName(RootInterface rootInterface) {
        return getRegroupingClassSimpleName(getIfcClassSimpleName(rootInterface));
    }
    /** Renvoi la classe Java d'implémentation correspondant à la version de schéma et au nom de classe fournis.
     *
     * @param ifcSchemaVersion  la version du schéma IFC (Ifc2x3 ou Ifc4)
     * @param classSimpleName le name simple de la classe Ifc
     * @return la classe implémentant le schéma IFC ou null si introuvable
     */
    public static Class<?> getIfcImplementationClass(String ifcSchemaVersion, String classSimpleName)  {
        Class<?> cl = null;
        try {
            String ifcImplementationVersion = "???";
            // The comparison ignores case, so uppercase schema strings such as "IFC4" or "IFC2X3"
            // map to the nested class names.
            if (ifcSchemaVersion.equalsIgnoreCase(IFC2X3)) {
                ifcImplementationVersion = IFC2X3;
            } else if (ifcSchemaVersion.equalsIgnoreCase(IFC4)) {
                ifcImplementationVersion = IFC4;
            } else {
                // For any other schema, the class name ends in "$???". Class.forName then throws,
                // the trace is printed, and null is returned.
                System.out.println("FIXME INTERNAL ERROR createValue schemaString=" + ifcSchemaVersion);
                // Return value will be null
            }
            // "$" marks a nested class in a binary name. "IfcWall" under Ifc4 gives
            // com.welvorix.ifctoolbox.ifc.IfcWall$Ifc4, which is the version type, not its Instance.
            String implementationClassName = IFC_NATIVE_PACKAGE + "." + classSimpleName + "$" + ifcImplementationVersion;
            if (implementationClassName != null) {
                cl = Class.forName(implementationClassName);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cl;
    }

    /** Renvoi la classe Java d'implémentation correspondant au modèle et au nom de classe fournis.
     *
     * @param ifcModel  le modèle IfcModel dans lequel on cherche la classe d'implémentation
     * @param mainEltClassName le name simple de la classe Ifc
     * @return la classe implémentant le schéma IFC ou null si introuvable
     */
    public static Class<?> getIfcImplementationClass(IfcModel ifcModel, String mainEltClassName)  {
        return getIfcImplementationClass(ifcModel.getFile_SchemaString(), mainEltClassName);
    }

    /**
     * Returns the spatial element that directly contains the specified object definition or null.
     */
    public static IfcObjectDefinition findParent(IfcObjectDefinition ifcObject) {
        // Aggregation is tried before spatial containment, and only the first relation of each set
        // is used. Definitions that are not elements follow aggregation only.
        if (ifcObject instanceof IfcObjectDefinition.Ifc2x3) {
            IfcObjectDefinition.Ifc2x3 ifcObject2x3 = (IfcObjectDefinition.Ifc2x3) ifcObject;
            // First, try via aggregation relation
            SET<IfcRelDecomposes.Ifc2x3> rdec = ifcObject2x3.getDecomposes_Inverse();
            if (rdec != null && rdec.size() > 0)
            {
                return rdec.iterator().next().getRelatingObject();
            }
            // If not found, try via containment relation
            if (ifcObject instanceof IfcElement.Ifc2x3) {
                IfcElement.Ifc2x3 ifcElement2x3 = (IfcElement.Ifc2x3) ifcObject;
                SET<IfcRelContainedInSpatialStructure.Ifc2x3> rciss = ifcElement2x3.getContainedInStructure_Inverse();
                if (rciss != null && rciss.size() > 0) {
                    return ((IfcRelContainedInSpatialStructure.Ifc2x3)ifcElement2x3.getContainedInStructure_Inverse().iterator().next()).getRelatingStructure();
                }
            }
        } else if (ifcObject instanceof IfcObjectDefinition.Ifc4) {
            IfcObjectDefinition.Ifc4 ifcObject4 = (IfcObjectDefinition.Ifc4) ifcObject;
            // First, try via aggregation relation
            SET<IfcRelAggregates.Ifc4> rdec = ifcObject4.getDecomposes_Inverse();
            if (rdec != null && rdec.size() > 0)
            {
                return rdec.iterator().next().getRelatingObject();
            }
            // If not found, try via containment relation
            if (ifcObject instanceof IfcElement.Ifc4) {
                IfcElement.Ifc4 ifcElement4 = (IfcElement.Ifc4) ifcObject;
                SET<IfcRelContainedInSpatialStructure.Ifc4> rciss = ifcElement4.getContainedInStructure_Inverse();
                if (rciss != null && rciss.size() > 0) {
                    return ((IfcRelContainedInSpatialStructure.Ifc4)ifcElement4.getContainedInStructure_Inverse().iterator().next()).getRelatingStructure();
                }
            }

        } else {
            // An object of neither schema throws here. A null argument fails here with a
            // NullPointerException.
            throw new IllegalArgumentException("Unsupported object definition: " + ifcObject.getClassName());
        }
        return null;
    }

    /**
     * Returns the IfcBuilding (if any) that contains the spatial element which directly contains the specified object or one of its ascendants.
     * If no containing IfcBuilding is found, the method will return null.
     */
    public static IfcBuilding findAncestorBuilding( IfcObject ifcObject) {
        // A null argument also returns null here.
        if (!(ifcObject instanceof IfcObjectDefinition)) {
            return null;
        }   // We can only find a parent for object definitions
        // This walks up one parent at a time until it reaches a building or a definition with no
        // parent. The loop ends only if the parent chain has no cycle.
        for (IfcObjectDefinition parent = Xfc.findParent((IfcObjectDefinition) ifcObject);
             parent != null;
             parent = Xfc.findParent(parent)) {
            if (parent instanceof IfcBuilding) {
                return (IfcBuilding) parent;
            }
        }
        return null;
    }
    /**
     * Only direct classes of com.vallarex.model are read, with no subpackages. If the package
     * resource is missing, the stream is null and the InputStreamReader constructor throws. A name
     * that cannot be loaded becomes a null element of the set.
     */
    public static Set<Class<?>> getAllClasses() {
        String packageName = "com.vallarex.model";
        packageName.replaceAll("[.]", "/");
        InputStream stream = ClassLoader.getSystemClassLoader()
                .getResourceAsStream(packageName.replaceAll("[.]", "/"));
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        return reader.lines()
                .filter(line -> line.endsWith(".class"))
                .map(line -> getClass(line, packageName))
                .collect(Collectors.toSet());
    }

    /**
     * The extension is dropped, so "Foo.class" loads packageName.Foo. The method returns null when
     * that class cannot be found.
     */
    private static Class<?> getClass(String className, String packageName) {
        try {
            return Class.forName(packageName + "."
                    + className.substring(0, className.lastIndexOf('.')));
        } catch (ClassNotFoundException e) {
            // classe introuvable : null
        }
        return null;
    }
    /**
     * The static packageName com.vallarex.xfc is scanned with its subpackages, through the
     * context class loader. Each scan replaces the content of xfcClassList.
     */
    private static List<Class<?>> getClasses() throws ClassNotFoundException, IOException {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        assert classLoader != null;
        String path = packageName.replace('.', '/');
        Enumeration<URL> resources = classLoader.getResources(path);
        List<File> dirs = new ArrayList<File>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            // Only directory URLs on the file system give an existing File. Any other resource is
            // skipped by findClasses because it does not exist.
            dirs.add(new File(resource.getFile()));
        }
        List<Class<?>> classList = new ArrayList<>();
        for (File directory : dirs) {
            classList.addAll(findClasses(directory, packageName));
        }
        xfcClassList = classList;
        return xfcClassList;
    }

    /**
     * Recursive method used to find all classes in a given directory and subdirs.
     *
     * @param directory   The base directory
     * @param packageName The package name for classes found inside the base directory
     * @return The classes
     * @throws ClassNotFoundException
     */
    private static List<Class<?>> findClasses(File directory, String packageName) throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // Each folder name becomes a package segment. So a folder "typeobject" yields
                // com.vallarex.xfc.typeobject.
                assert !file.getName().contains(".");

                classes.addAll(findClasses(file, packageName + "." + file.getName()));
            } else if (file.getName().endsWith(".class")) {
                // 6 is the length of ".class". Nested classes appear as Outer$Inner files and are
                // loaded under that binary name.
                classes.add(Class.forName(packageName + '.' + file.getName().substring(0, file.getName().length() - 6)));
            }
        }
        return classes;
    }

    /**
     * Récupère la classe XfcXxxx qui répond au libellé fourni
     *
     * @param label libellé pour le quel on cherche la classeXfcXxxx associée
     * @param beginIndex index à partir duquel le nom simple de la classe est comparé
     * @return la classe XfcXxxx associée au libellé fourni
     */
    public static Class<?> getXfcClassFromLabel(String label, int beginIndex) {

        // The package is scanned again on every call before the search.
        try {
            getClasses();

            // le premier caractère du libellé est ignoré dans la comparaison
            String searchLabel = label.substring(1);

            // The first character of the label and the first beginIndex characters of each simple
            // name are ignored, and case is ignored. With label "IfcWall" and beginIndex 1,
            // XfcWall matches because both reduce to "fcWall". The first match in list order wins.
            // A name shorter than beginIndex throws, which ends the search with null.
            for (Class<?> classe : xfcClassList) {
                String className = classe.getSimpleName().substring(beginIndex);
                int result = searchLabel.compareToIgnoreCase(className);
                if (result == 0) {
                    return classe;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * Exporte sous forme d'un fichier csv choisi par l'utilisateur la liste
     * des classes Ifc avec leur libellé.
     *
     */
    public static void createIfcClassLabelCsvFile() {
        FileChooser fileChooser = new FileChooser();
        // A null owner opens the dialog without a parent window.
        Window underlyingWindow = null;
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                CoconResources.getString("ProductComparator.fileFilter.csvFile.text"),
                "*.csv"
        );
        fileChooser.getExtensionFilters().add(extFilter);
        try {
            getClasses();
            final File file = fileChooser.showSaveDialog(underlyingWindow);
            if (file != null) {
                String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
                csvComparedObjectsTableViewExport(file, ";", csvDecimalSepararator);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     *
     * Construit au format csv la liste des classes Ifc (nom Ifc et libellé).
     *
     * @param separator      le séparateur à appliquer en cas
     *                          d'exportation vers un fichier CSV
     * @param csvDecimalSeparator le symbole de
     *                          séparation décimal (d'intégration) à
     *                          appliquer en cas d'exportation vers un
     *                          fichier CSV
     * @return lignes du fichier au format CSV
     */
    public static String csvComparedObjectsTableStringExport(String separator, String csvDecimalSeparator) throws Exception {
        // Each cell is followed by the separator, so the header row ends with a trailing separator
        // and data rows do not. If xfcClassList is still null, the exception is caught and only
        // the header is returned.
        String lineSeparator = "\n";
        String csvString = "";
        try {
            // création du contenu
            // Affichage des Columns
            csvString = csvString + "IfcName" + separator;
            csvString = csvString + "Label FR" + separator;

            // newline (eol)
            csvString = csvString + lineSeparator;

            for (Class<?> item : Xfc.xfcClassList) {
                // Only simple names starting with "Xfc" are written, with that prefix replaced:
                // XfcWall gives "IfcWall;" followed by its singular label.
                if (item.getSimpleName().startsWith("Xfc")) {
                    String finalName = "Ifc";
                    String name = item.getSimpleName().substring(3);
                    finalName = finalName + name;
                    String text = finalName + separator;
                    text = text + CoconResources.getSingularForIfcClass(finalName);
                    text = text + lineSeparator;
                    csvString = csvString + text;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return csvString;
    }

    public static void csvComparedObjectsTableViewExport(
            final File file, String separator, String csvDecimalSeparator) throws Exception {

        Writer writer = null;
        try {
            // création du fichier au format CSV
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
            String csvString = csvComparedObjectsTableStringExport(separator, csvDecimalSeparator);
            // écriture du fichier (créé si nécessaire)
            writer.write(csvString);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Flushing and closing run even when building the content failed. An IOException from
            // close propagates to the caller.
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }


    /**
     * This fills the class list, then asks for a target file and writes the CSV there.
     */
    public static void main(String[] args) {
        Platform.startup(() -> {
        CoconBimMainController.singleton().init(null, null, false, new CoconPreferences());
        try {
            getClasses();
            createIfcClassLabelCsvFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Platform.runLater(Platform::exit);
        });
    }
}
