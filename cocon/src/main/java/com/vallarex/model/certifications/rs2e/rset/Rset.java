package com.vallarex.model.certifications.rs2e.rset;

import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.utils.XmlUtils;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuant;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Utilitaires pour fichiers RSET (XML de données de simulation). */
public class Rset {

  /** Version minimale d'un fichier RSET exploitable par cet outil. */
  public static int MIN_VERSION_A = 7;
  /**
   * Together with MIN_VERSION_A these form the minimum accepted version A.B.C.D, compared part by
   * part in isFileVersionOk.
   */
  public static int MIN_VERSION_B = 5;
  public static int MIN_VERSION_C = 0;
  public static int MIN_VERSION_D = 3;
  
  /** XPath (Xml Path Language) - partagé, créé à la première utilisation */
  protected static XPath xPath = null;

  // -----------------------------------------------------------------------------------------------------------------
  /** Compile une expression XPath */
  protected static XPathExpression compileExpression(String xpathExpr) throws XPathExpressionException {
    // The XPath object is created on the first call and then reused by every later compilation.
    if (xPath == null) {
      XPathFactory xPathfactory = XPathFactory.newInstance();
      xPath = xPathfactory.newXPath();
    }
    return xPath.compile(xpathExpr);
  }

  // -----------------------------------------------------------------------------------------------------------------
  // Accès aux attributs et éléments XML (délégués à XmlUtils)
  
  /** Lit PARAM_STRING quand le noeud est un élément ayant un attribut "attrName" et valeur TEXTE */
  public static String getAttrStringValue(Element paramElt, String attrName) {
    return XmlUtils.getAttrStringValue(paramElt, attrName);
  }
  
  /** Lit PARAM_STRING quand le noeud est un élément ayant un attribut "attrName" et valeur TEXTE.
   * @param defaultString = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static String getAttrStringValue(Element paramElt, String attrName, String defaultString) {
    return XmlUtils.getAttrStringValue(paramElt, attrName, defaultString);
  }
  
  /** Lit PARAM_INTEGER quand le noeud est un élément ayant un attribut "attrName" et valeur INTEGER */
  public static Integer getAttrIntegerValue(Element paramElt, String attrName) {
    return XmlUtils.getAttrIntegerValue(paramElt, attrName);
  }
  
  /** Lit PARAM_INTEGER quand le noeud est un élément ayant un attribut "attrName" et valeur INTEGER.
   * @param defaultInteger = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static Integer getAttrIntegerValue(Element paramElt, String attrName, Integer defaultInteger) {
    return XmlUtils.getAttrIntegerValue(paramElt, attrName, defaultInteger);
  }
  
  /** Lit PARAM_DOUBLE quand le noeud est un élément ayant un attribut "attrName" et valeur DOUBLE */
  public static Double getAttrDoubleValue(Element paramElt, String attrName) {
    return XmlUtils.getAttrDoubleValue(paramElt, attrName);
  }
  /** Lit PARAM_DOUBLE quand le noeud est un élément ayant un attribut "attrName" et valeur DOUBLE.
   * @param defaultDouble = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static Double getAttrDoubleValue(Element paramElt, String attrName, Double defaultDouble) {
    return XmlUtils.getAttrDoubleValue(paramElt, attrName, defaultDouble);
  }

  /** Lit un attribut de type Enum quand le noeud est un élément ayant un attribut "attrName" et valeur TEXTE */
  public static <E extends Enum<E>> E getAttrEnumValue(Element paramElt, String attrName, Class<E> classE) {
    // Returns null when the attribute has no value, without calling CoUtils.getEnumFromString.
    String strValue = XmlUtils.getAttrStringValue(paramElt, attrName);
    if (strValue != null) {
      return CoUtils.getEnumFromString(strValue, classE);
    }
    return null;
  }
  /** Lit un attribut de type Enum quand le noeud est un élément ayant un attribut "attrName" et valeur TEXTE.
   * @param defaultEnum = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static <E extends Enum<E>> E getAttrEnumValue(Element paramElt, String attrName, Class<E> classE, E defaultEnum) {
    E value = getAttrEnumValue(paramElt, attrName, classE);
    // The default also replaces a null returned from the conversion of a text that is present.
    return value != null ? value : defaultEnum;
  }

  /** Lit PARAM_STRING quand le noeud est un élément ayant un élément fils "eltTag" et valeur TEXTE */
  public static String getEltStringValue(Element paramElt, String eltTag) {
    return XmlUtils.getEltStringValue(paramElt, eltTag);
  }
  
  /** Lit PARAM_STRING quand le noeud est un élément ayant un élément fils "eltTag" et valeur TEXTE.
   * @param defaultString = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static String getEltStringValue(Element paramElt, String eltTag, String defaultString) {
    return XmlUtils.getEltStringValue(paramElt, eltTag, defaultString);
  }
  
  /** Lit PARAM_INTEGER quand le noeud est un élément ayant un élément fils "eltTag" et valeur INTEGER */
  public static Integer getEltIntegerValue(Element paramElt, String eltTag) {
    return XmlUtils.getEltIntegerValue(paramElt, eltTag);
  }
  
  /** Lit PARAM_INTEGER quand le noeud est un élément ayant un élément fils "eltTag" et valeur INTEGER.
   * @param defaultInteger = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static Integer getEltIntegerValue(Element paramElt, String eltTag, Integer defaultInteger) {
    return XmlUtils.getEltIntegerValue(paramElt, eltTag, defaultInteger);
  }
  
  /** Lit PARAM_DOUBLE quand le noeud est un élément ayant un élément fils "eltTag" et valeur DOUBLE */
  public static Double getEltDoubleValue(Element paramElt, String eltTag) {
    return XmlUtils.getEltDoubleValue(paramElt, eltTag);
  }
  
  /** Lit PARAM_DOUBLE quand le noeud est un élément ayant un élément fils "eltTag" et valeur DOUBLE.
   * @param defaultDouble = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static Double getEltDoubleValue(Element paramElt, String eltTag, Double defaultDouble) {
    return XmlUtils.getEltDoubleValue(paramElt, eltTag, defaultDouble);
  }
  /** Lit PARAM_FLOAT quand le noeud est un élément ayant un élément fils "eltTag" et valeur FLOAT.
   * @param defaultFlt = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static Float getEltFloatValue(Element paramElt, String eltTag, Float defaultFlt) {
    return XmlUtils.getEltFloatValue(paramElt, eltTag, defaultFlt);
  }
  /** Lit une valeur de type Enum quand le noeud est un élément ayant un élément fils "eltTag" et valeur TEXTE */
  public static <E extends Enum<E>> E getEltEnumValue(Element paramElt, String eltTag, Class<E> classE) {
    // Returns null when the child element has no value, without calling CoUtils.getEnumFromString.
    String strValue = XmlUtils.getEltStringValue(paramElt, eltTag);
    if (strValue != null) {
      return CoUtils.getEnumFromString(strValue, classE);
    }
    return null;
  }
  /** Lit une valeur de type Enum quand le noeud est un élément ayant un élément fils "eltTag" et valeur TEXTE.
   * @param defaultEnum = valeur par défaut lorsqu'il n'y a pas de valeur */
  public static <E extends Enum<E>> E getEltEnumValue(Element paramElt, String eltTag, Class<E> classE, E defaultEnum) {
    E value = getEltEnumValue(paramElt, eltTag, classE);
    return value != null ? value : defaultEnum;
  }


  // -----------------------------------------------------------------------------------------------------------------
  /** Enregistre l'indicateur permettant de connaître le nombre de fichiers RSET importés.
   * (le listing des RSET n'est pas effacé) */
  public static void setImportedFilesMaxIndex(CoconModel coconModel, int importedFilesMaxIndex) {
    // Sauve dans le modèle
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    IfcModel ifcModel = coconModel.getIfcModel();
    List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
    // The count is stored in its own property set on the project, named like the property it
    // holds, and is created if absent.
    IfcPropertySetDefinition maxFileIndexPropOrQuantSet =
                 XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, "IMPORT_FILES_MAX_INDEX", true, dataXfcModelChanges);
    XfcPropOrQuantSet.setPropOrQuant(maxFileIndexPropOrQuantSet, ifcModel, "IMPORT_FILES_MAX_INDEX", IfcInteger.class,
        ""+importedFilesMaxIndex, dataXfcModelChanges);
    // All collected changes are applied in one call at the end; a property set before this line is
    // not yet in the model.
    Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
  }

  /** Détermine le nombre de fichiers RSET importés dans le modèle */
  public static Integer getImportedFilesMaxIndex(CoconModel coconModel) {
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcProject, "IMPORT_FILES_MAX_INDEX");
    // Null when the count has never been recorded; getImportedFileIndex then finds nothing.
    return XfcPropOrQuantSet.getIntegerValueFromPropOrQuant(propOrQuantSet, "IMPORT_FILES_MAX_INDEX");
  } // getImportedFilesMaxIndex

  // -----------------------------------------------------------------------------------------------------------------
  /** Construction de la correspondance index <--> nomFichier.
   * @param fileName = si ce champ est vide --> c'est le dernier fichier de la liste qui vient d'être effacé
   */
  public static void setImportedFileTags(CoconModel coconModel, int fileIndex, String fileName, String fileFormat) {
    
    IfcModel ifcModel = coconModel.getIfcModel();
    IfcProject ifcProject = ifcModel.getIfcProject();
    List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
    
    // pqIdxSet, associé au projet
    String importedFileIndexKey = "IMPORT_FILE_INDEX_" + fileIndex;
    IfcPropertySetDefinition importFilePropOrQuantSet =
        XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, importedFileIndexKey, true, dataXfcModelChanges);
    
    // IMPORT_FILE_INDEX_n = n
    XfcPropOrQuantSet.setPropOrQuant(importFilePropOrQuantSet, ifcModel, importedFileIndexKey , IfcInteger.class, ""+fileIndex, dataXfcModelChanges);
    // IMPORT_FILE_NAME = fileName (= si ce champ est vide --> c'est le dernier fichier de la liste qui vient d'être effacé)
    XfcPropOrQuantSet.setPropOrQuant(importFilePropOrQuantSet, ifcModel, "IMPORT_FILE_NAME", IfcText.class, fileName, dataXfcModelChanges);
    // IMPORT_FILE_FORMAT
    XfcPropOrQuantSet.setPropOrQuant(importFilePropOrQuantSet, ifcModel, "IMPORT_FILE_FORMAT", IfcText.class, "RSET", dataXfcModelChanges);
    
    // Applique
    Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
  }
  
  /** @return le nom du fichier RSET d'index donné (dans la liste des fichiers importés) */
  public static String getImportedFileName(CoconModel coconModel, int fileIndex) {
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    String key = "IMPORT_FILE_INDEX_" + fileIndex;
    IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcProject, key);
    if (propOrQuantSet != null) {
      return XfcPropOrQuantSet.getStringValueFromPropOrQuant(propOrQuantSet, "IMPORT_FILE_NAME");
    }
    return null;
  }
  
  /** @return la version du fichier RSET d'index donné, chaîne vide si ce fichier n'est pas dans la liste */
  public static String getImportedFileVersion(CoconModel coconModel, int fileIndex) {
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    String key = "IMPORT_FILE_INDEX_" + fileIndex;
    IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcProject, key);
    if (propOrQuantSet != null) {
      return XfcPropOrQuantSet.getStringValueFromPropOrQuant(propOrQuantSet, "IMPORT_FILE_VERSION");
    }
    // Unlike the name and format getters, an absent entry gives an empty string here, not null.
    return "";
  }
  
  /** @return un booléen indiquant que le fichier RSET d'index donné a été effacé mais est toujours présent dans la liste des fichiers importés */
  public static boolean isFileDeleted(CoconModel coconModel, int fileIndex) {
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    String key = "IMPORT_FILE_INDEX_" + fileIndex;
    IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcProject, key);
    String deleted = XfcPropOrQuantSet.getStringValueFromPropOrQuant(propOrQuantSet, "DELETED");
    // Only the exact text "TRUE" counts as deleted; "FALSE", any other text or no value gives
    // false.
    if ("TRUE".equals(deleted)) {
      return true;
    }
    return false;
  }

  /** @return le format du fichier importé */
  public static String getImportedFileFormat(CoconModel coconModel, int fileIndex) {
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    String key = "IMPORT_FILE_INDEX_" + fileIndex;
    IfcPropertySetDefinition propOrQuantSet = XfcObject.getPropOrQuantSet(ifcProject, key);
    if (propOrQuantSet != null) {
      return XfcPropOrQuantSet.getStringValueFromPropOrQuant(propOrQuantSet, "IMPORT_FILE_FORMAT");
    }
    return null;
  }

  /** @return l'index du fichier RSET dont le nom est celui donné, à partir de la liste des fichiers importés, null si inexistant. */
  public static Integer getImportedFileIndex(CoconModel coconModel, String fileName) {
    Integer maxFileIndex = Rset.getImportedFilesMaxIndex(coconModel);
    if (maxFileIndex != null) {
      // Indices start at 1 and run up to the recorded maximum inclusive; the first entry whose
      // name matches is returned, so a duplicate name always maps to the lowest index.
      for (int fileIndex = 1; fileIndex <= maxFileIndex; fileIndex++) {
        String alreadyImportedFileName = Rset.getImportedFileName(coconModel, fileIndex);
        // Gaps in the numbering are tolerated, since an index without a set yields a null name and
        // is skipped.
        if (alreadyImportedFileName != null && alreadyImportedFileName.equals(fileName)) {
          return fileIndex;
        }
      }
      return null;
    }
    return null;
  }

  // -----------------------------------------------------------------------------------------------------------------
  /**
   * Marque le fichier comme effacé et vide ses données
   * @param fileIndex = index du fichier dans la liste des fichiers importés
   */
  public static void removeXmlDoc2PropSet(String fileName, CoconModel coconModel, int fileIndex) throws TransformerException {
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    IfcModel ifcModel = coconModel.getIfcModel();
    List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
    
    // pqIdxSet, associé au projet
    IfcPropertySetDefinition pqRsetSet =
        XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, "IMPORT_FILE_INDEX_"+fileIndex, true, dataXfcModelChanges);

    // nom du fichier
    XfcPropOrQuantSet.setPropOrQuant(pqRsetSet, ifcModel, "IMPORT_FILE_NAME", IfcText.class, fileName, dataXfcModelChanges);
    // DELETED = TRUE
    XfcPropOrQuantSet.setPropOrQuant(pqRsetSet, ifcModel, "DELETED", IfcText.class, "TRUE", dataXfcModelChanges);

    // pqsIdxSet, associé au projet
    XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, "IMPORT_FILE_DATA_"+fileIndex, true, dataXfcModelChanges);
    // The cached document for this index is replaced by an empty string rather than removed.
    coconModel.addUserData("IMPORT_FILE_DATA_"+fileIndex, "");
    
    // Applique
    Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
  }

  // -----------------------------------------------------------------------------------------------------------------
  /**
   * Attache le contenu du fichier
   * @param fileIndex = index du fichier dans la liste des fichiers importés
   */
  public static void XmlDoc2PropSet(String fileName, Document rsetDoc, CoconModel coconModel, int fileIndex, String fileVersion) throws TransformerException {
    
    IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();
    IfcModel ifcModel = coconModel.getIfcModel();
    List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
    
    // pqIdxSet, associé au projet
    IfcPropertySetDefinition pqRsetSet =
        XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, "IMPORT_FILE_INDEX_"+fileIndex, true, dataXfcModelChanges);

    // nom du fichier
    XfcPropOrQuantSet.setPropOrQuant(pqRsetSet, ifcModel, "IMPORT_FILE_NAME", IfcText.class, fileName, dataXfcModelChanges);
    // version du fichier
    XfcPropOrQuantSet.setPropOrQuant(pqRsetSet, ifcModel, "IMPORT_FILE_VERSION", IfcText.class, fileVersion, dataXfcModelChanges);
    // format du fichier = RSET
    XfcPropOrQuantSet.setPropOrQuant(pqRsetSet, ifcModel, "IMPORT_FILE_FORMAT", IfcText.class, "RSET", dataXfcModelChanges);
    // DELETED = FALSE
    XfcPropOrQuantSet.setPropOrQuant(pqRsetSet, ifcModel, "DELETED", IfcText.class, "FALSE", dataXfcModelChanges);

    // pqsIdxSet, associé au projet
    IfcPropertySetDefinition pqRsetSetData =
        XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, "IMPORT_FILE_DATA_"+fileIndex, true, dataXfcModelChanges);

    // détermine le document en chaîne de caractères et en base 64
    TransformerFactory tf  = TransformerFactory.newInstance();
    Transformer        transformer = tf.newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    transformer.setOutputProperty(OutputKeys.INDENT, "no");
    StringWriter writer = new StringWriter();
    transformer.transform(new DOMSource(rsetDoc), new StreamResult(writer));
    // Line breaks are stripped from the whole serialized text, including any inside text content,
    // so the stored document is one single line.
    String xmlDocAsString = writer.getBuffer().toString().replaceAll("\n|\r", "");
    // Base64 of the UTF-8 bytes keeps the XML markup and non-ASCII characters out of the IFC text
    // values; 3 bytes become 4 characters, so a 6000-byte document gives 8000 characters.
    String xmlDocAsBase64 = new String(Base64.getEncoder().encode(xmlDocAsString.getBytes(StandardCharsets.UTF_8)));

    // Division de la chaîne par blocs de 4096 pour la stocker dans les propriétés
    int i = 1;
    String remaining = xmlDocAsBase64;
    while (remaining != null) {
      String value = null;
      // Chunks are 4096 characters each; a 10000-character string gives DOC_000000001 and
      // DOC_000000002 with 4096 each, and DOC_000000003 with the last 1808.
      if (remaining.length() > 4096) {
        value = remaining.substring(0, 4096);
        remaining = remaining.substring(4096);
      } else {
        // An empty Base64 string still produces one DOC_000000001 property with an empty value,
        // because the loop runs at least once.
        value = remaining;
        remaining = null;
      }
      // The nine-digit zero padding makes string order match numeric order, which propSet2XmlDoc
      // relies on when it sorts keys before concatenating; without padding DOC_10 would sort
      // before DOC_2.
      String key = "DOC_" + String.format("%09d", i);
      XfcPropOrQuantSet.setPropOrQuant(pqRsetSetData, ifcModel, key, IfcText.class, value, dataXfcModelChanges);
      i++;
    }
    // The parsed document is also kept in user data under the same key as the property set,
    // alongside the Base64 copy written to the model.
    coconModel.addUserData("IMPORT_FILE_DATA_"+fileIndex, rsetDoc);
    // Applique
    Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
  }

  /** Crée ou récupère un PropertySet au niveau du projet avec la forme canonique suivante :
   * - nom : "VALLAREX_RSET_VARIANT_" + variantNumber
   * - propriétés DOC_nnnnnnnnn contenant le XML en base 64, par blocs */
  public static void XmlDoc2PropSet(Document rsetDoc, IfcProject ifcProject, IfcModel ifcModel, int variantNumber) throws TransformerException {

    List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

    // pqIdxSet, associé au projet
    IfcPropertySetDefinition pqRsetSet =
        XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel, "VALLAREX_RSET_VARIANT_" + variantNumber, true, dataXfcModelChanges);

    // détermine le document en chaîne de caractères et en base 64
    TransformerFactory tf  = TransformerFactory.newInstance();
    Transformer        transformer = tf.newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    transformer.setOutputProperty(OutputKeys.INDENT, "no");
    StringWriter writer = new StringWriter();
    transformer.transform(new DOMSource(rsetDoc), new StreamResult(writer));
    String xmlDocAsString = writer.getBuffer().toString().replaceAll("\n|\r", "");
    String xmlDocAsBase64 = new String(Base64.getEncoder().encode(xmlDocAsString.getBytes(StandardCharsets.UTF_8)));

    // Division de la chaîne par blocs de 4096 pour la stocker dans les propriétés
    int i = 1;
    String remaining = xmlDocAsBase64;
    while (remaining != null) {
      String value = null;
      // Same 4096-character chunking and DOC_nnnnnnnnn naming as the file-index variant, so
      // propSet2XmlDoc can read both kinds of set.
      if (remaining.length() > 4096) {
        value = remaining.substring(0, 4096);
        remaining = remaining.substring(4096);
      } else {
        value = remaining;
        remaining = null;
      }
      String key = "DOC_" + String.format("%09d", i);
      XfcPropOrQuantSet.setPropOrQuant(pqRsetSet, ifcModel, key, IfcText.class, value, dataXfcModelChanges);
      i++;
    }
    // Applique
    Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
  }

  /** Réassemble les données de plusieurs Properties pour recréer le document XML originel */
  public static Document propSet2XmlDoc(IfcPropertySetDefinition pqSetRset) {
    Document rsetXmlDoc = null;
    String xmlDocAsString = "";
    try {
      // Réassemble le document
      String recomposedBase64 = "";
      Map<String, ClassInterface> allProps = XfcPropOrQuantSet.getPropOrQuants(pqSetRset);
      List<String> sortedKeys = new ArrayList<String>(allProps.keySet());
      // Sorting is required because the property map gives no order guarantee; chunks must be
      // joined in DOC_ number order or the Base64 text is corrupted.
      Collections.sort(sortedKeys);
      for (String key : sortedKeys) {
        // Only DOC_ properties belong to the document; other properties in the same set are
        // skipped.
        if (key.startsWith("DOC_")) {
          ClassInterface prop = allProps.get(key);
          recomposedBase64 = recomposedBase64 + XfcPropOrQuant.getStringValueFromPropOrQuant(prop);
        }
      }
      xmlDocAsString = new String(Base64.getDecoder().decode(recomposedBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      
      // Détermine le document, sans validation ni chargement de DTD externe
      DocumentBuilderFactory xmlDocBuilderFactory = DocumentBuilderFactory.newInstance();
      xmlDocBuilderFactory.setValidating(false);
      xmlDocBuilderFactory.setNamespaceAware(true);
      xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/namespaces", false);
      xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/validation", false);
      xmlDocBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
      xmlDocBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      
      DocumentBuilder xmlDocBuilder = xmlDocBuilderFactory.newDocumentBuilder();
      if (xmlDocBuilder != null) {
        rsetXmlDoc = xmlDocBuilder.parse(new ByteArrayInputStream(xmlDocAsString.getBytes(StandardCharsets.UTF_8)));
      } else {
        System.out.println("Problème - Rset - propSet2XmlDoc : propSet2XmlDoc = null");
      }
      
    } catch(Exception e) {
      System.out.println("Exception Rset - propSet2XmlDoc xmlDocBuilder");
      e.printStackTrace();
    }
    return rsetXmlDoc;
  }
  
  // -----------------------------------------------------------------------------------------------------------------
  /**
   * @return Table des index des bâtiments utilisés dans le fichier RSET
   */
  public static List<Integer> getBuildingIndexList(Document rsetXmlDoc) {
    List<Integer> buildingIndexList = null;
    try {
      if (rsetXmlDoc != null) {
        // The returned list holds only the keys of the SPBatimentC map, in that map's iteration
        // order.
        Element rsetRootElt = rsetXmlDoc.getDocumentElement();
        buildingIndexList = new ArrayList<Integer>();
        
        // Table des bâtiments (éléments SPBatimentC)
        Map<Integer,Element> spBatCEltMap = RsetSP.Root_getSPBatimentCMap(rsetRootElt);
        
        // Pour chaque bâtiment : son Index
        for (Map.Entry<Integer,Element> entry : spBatCEltMap.entrySet()) {
          Integer rsetBuildingIndex = entry.getKey();
          buildingIndexList.add(rsetBuildingIndex);
        }
        return buildingIndexList;
      }
    } catch (Exception e) {
      // After an exception the method returns whatever was gathered so far, possibly an empty or
      // partial list; a null document gives null.
      System.out.println("Exception getBuildingIndexList:" + e);
    }
    return buildingIndexList;
  }

  // -----------------------------------------------------------------------------------------------------------------
  /**
   * @return la version minimum pour exploiter le fichier RSET par cet outil
   */
  public static String getMinVersion() {
    return ""+MIN_VERSION_A+"."+MIN_VERSION_B+"."+MIN_VERSION_C+"."+MIN_VERSION_D;
  }

  /**
   * @return true si la version du fichier RSET est suffisante pour l'utilisation par cet outil
   */
  public static boolean isFileVersionOk(String version) {

    boolean obsoleteVersion = true;
    if (version != null && version.length() > 0) {

      String[] splits = version.split("\\.");
      if (splits.length == 4) {

        // A part that is not a plain integer, such as "7.5.0.b", makes Integer.valueOf throw
        // NumberFormatException out of this method instead of returning false.
        Integer major = Integer.valueOf(splits[0]);
        Integer minor = Integer.valueOf(splits[1]);
        Integer build = Integer.valueOf(splits[2]);
        Integer revision =Integer.valueOf(splits[3]);
        if (major != null && minor != null && build != null && revision != null) {

          // Comparaison composante par composante, de la plus significative à la moins significative
          if (major != MIN_VERSION_A) {
            obsoleteVersion = major < MIN_VERSION_A;

          } else if (minor != MIN_VERSION_B) {
            obsoleteVersion = minor < MIN_VERSION_B;

          } else if (build != MIN_VERSION_C) {
            obsoleteVersion = build < MIN_VERSION_C;

          } else {
            obsoleteVersion = revision < MIN_VERSION_D;
          }
        }
      }
    }
    // A null or empty version, or one that does not have exactly four dot-separated parts, stays
    // obsolete and triggers the alert as well.
    if (obsoleteVersion) {
      // Message d'alerte
      String minVersion = getMinVersion();
      String m = CoconResources.formatString("RsetInfos.obsoleteRsetFileVersion", version, minVersion);
      ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
      // The warning is shown to the user as a side effect before returning false, so callers
      // should not show it again.
      CoconFxUtils.displayMsgInAlertDialog(msg, null);
      return false;
    }

    return true;
  }
  
  /** @return la version du RSET qui figure dans l'élément fils "Version" de la racine */
  public static String getFileVersion(Document rsetXmlDoc) {
    if (rsetXmlDoc != null) {
      Element rsetRootElt = rsetXmlDoc.getDocumentElement();
      // Null document gives null; otherwise the text of the root's "Version" child, which is the
      // input expected by isFileVersionOk.
      return RsetEP.getEltStringValue(rsetRootElt, "Version");
    }
    return null;
  }

// ===============================================================================================================
} // Rset
// ===============================================================================================================
