/*
 * Builds a summary of one saved product comparator from the header of its XML file, for the
 * comparator chooser table. The constructor reads the header through UserCoconXmlUtils, finds the
 * "comparator" node and copies its attributes into string fields, looking up localized short names
 * in CoconResources. Attributes that are missing are noted in a message string printed to standard
 * output. Any exception is printed, and the fields not yet read stay null. Of the
 * ILiIdentifiedObject methods, only the label and author ones read or write fields; the rest
 * return fixed values or do nothing.
 */
package com.vallarex.gui.fx.library.products_comparator.chooser;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiLibrary;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.utils.XmlUtils;

import java.io.File;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * It implements ILiIdentifiedObject because ComparatorChooserMainCell shows these rows through
 * cells typed on ILiIdentifiedObject.
 */
public class ComparatorChooserItem implements ILiIdentifiedObject {

    /**
     * This is the localized text looked up from comparatorType. It stays null when that attribute
     * is missing.
     */
    private String comparatorTypeShortName;
    private String comparatorType;
    private String label;
    private String objectiveType;
    private String objectiveTypeShortName;
    /**
     * This holds "" rather than null when the attribute is absent, as objectiveTypeShortName does
     * when no short name applies.
     */
    private String objectiveValue;
    private String author;
    private String modificationDate;
    private String uid;
    /**
     * This is the absolute path of the source file. It is set first, so it is kept even if reading
     * the header throws.
     */
    private String xmlFilePath;

    /**
     * msgs starts the list of problems and null counts as empty. A null file throws inside the
     * try, so the stack trace is printed and every field stays null.
     */
    public ComparatorChooserItem(File file, String msgs) {
        try {
            xmlFilePath = file.getAbsolutePath();

            Element element = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);

            if(msgs == null) {
                msgs = "";
            }
            Node nodeComparator = XmlUtils.getNode(element, "comparator");
            if(nodeComparator == null) {
                msgs = "null comparator_node";
            }
            this.comparatorType = XmlUtils.getNodeStringContent(nodeComparator, "@comparatorType");
            if(comparatorType == null) {
                msgs += "null comparatorType";
            }else{
                // The key is built by appending the raw type. For example, comparatorType
                // "EQUIPMENT" gives "ProductComparator.EComparatorType.shortName.EQUIPMENT".
                this.comparatorTypeShortName = CoconResources.getString("ProductComparator.EComparatorType.shortName."+this.comparatorType);
            }
            this.label = XmlUtils.getNodeStringContent(nodeComparator, "@label");
            if(label == null) {
                msgs += "null label";
            }
            this.objectiveType = XmlUtils.getNodeStringContent(nodeComparator, "@objectiveType");
            this.objectiveTypeShortName = "";
            if(objectiveType != null) {
                // The objective short name is looked up only for types other than
                // BUILDING_ELT_TYPE, EQUIPMENT and SERVICE. For those three it stays "" even when
                // objectiveType is present.
                if( ! ProductComparator.EComparatorType.BUILDING_ELT_TYPE.name().equals(comparatorType) &&
                        ! ProductComparator.EComparatorType.EQUIPMENT.name().equals(comparatorType) &&
                        ! ProductComparator.EComparatorType.SERVICE.name().equals(comparatorType)) {
                    this.objectiveTypeShortName = CoconResources.getString("ProductComparator.EProductComparatorObjective.shortName."+this.objectiveType);
                }
            }
            this.objectiveValue = XmlUtils.getNodeStringContent(nodeComparator, "@objectiveValue");
            if(objectiveValue == null) {
                this.objectiveValue = "";
            }
            // The uid field is filled from the attribute named "uuid".
            this.uid = XmlUtils.getNodeStringContent(nodeComparator, "@uuid");
            if(uid == null) {
                msgs += "null uid";
            }
            this.author = XmlUtils.getNodeStringContent(nodeComparator, "@author");
            if(author == null) {
                msgs += "null author";
            }
            this.modificationDate = XmlUtils.getNodeStringContent(nodeComparator, "@modificationDate");
            if(modificationDate == null) {
                msgs += "null modificationDate";
            }

            // Messages are joined with no separator, so a missing label and author give "null
            // labelnull author". They are only printed, and the object is still built.
            if(msgs != null && msgs.length() > 0) {
                System.out.println("Errors - ComparatorChooserItem:" + msgs);
            }
        } catch (Exception e) {
            // Any exception ends the remaining attribute reads and is only printed, so the
            // constructor never throws to its caller.
            e.printStackTrace();
        }

    }

    public String getComparatorTypeShortName() {
        return comparatorTypeShortName;
    }

    public void setComparatorTypeShortName(String comparatorTypeShortName) {
        this.comparatorTypeShortName = comparatorTypeShortName;
    }

    public String getComparatorType() {
        return comparatorType;
    }

    public void setComparatorType(String comparatorType) {
        this.comparatorType = comparatorType;
    }

    public String getObjectiveType() {
        return objectiveType;
    }

    public void setObjectiveType(String objectiveType) {
        this.objectiveType = objectiveType;
    }

    public String getObjectiveTypeShortName() {
        return objectiveTypeShortName;
    }

    public void setObjectiveTypeShortName(String objectiveTypeShortName) {
        this.objectiveTypeShortName = objectiveTypeShortName;
    }

    public String getObjectiveValue() {
        return objectiveValue;
    }

    public void setObjectiveValue(String objectiveValue) {
        this.objectiveValue = objectiveValue;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * This returns the raw attribute text as read from the file. The interface's LocalDateTime
     * getModificationDate is a separate method and does not read this field.
     */
    public String getModificationDateToString() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getXmlFilePath() {
        return xmlFilePath;
    }

    public void setXmlFilePath(String xmlFilePath) {
        this.xmlFilePath = xmlFilePath;
    }

    @Override
    public String getUnaccentedLowerCaseLabel() {
        return null;
    }

    @Override
    public String getSortingLabel() {
        return null;
    }

    @Override
    public void addMsg(ICoMsg msg) {

    }

    @Override
    public LocalDateTime getModificationDate() {
        return null;
    }

    @Override
    public void setModificationDate(LocalDateTime modificationDate) {

    }

    @Override
    public CoUniqueId getUniqueId() {
        return null;
    }

    @Override
    public LocalDateTime getCreationDate() {
        return null;
    }

    @Override
    public void setCreationDate(LocalDateTime yearMonthDayCreationDate) {

    }

    /**
     * It returns the one stored label whatever language is asked for. ComparatorChooserMainCell
     * uses it for the cell text and the rename field.
     */
    @Override
    public String getLabel(String languageIsoTCO1366, boolean setUnTraducedTextIfNull) {
        return label;
    }

    @Override
    public String getDescription(String languageIsoTCO1366, boolean setUnTraducedTextIfNull) {
        return null;
    }

    @Override
    public String getLibraryId() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Map<String,String> getTranslatedLabels() {
        return null;
    }

    @Override
    public ICoMsg setLabel(String label) {
        // Only the in-memory label changes. The file is written only when the object is saved, as
        // the cell's rename handler does through Cocon.saveObject.
        this.label = label;
        return null;
    }

    @Override
    public ICoMsg setLabel(String label, String isoTCO1366) {
        return null;
    }

    @Override
    public ICoMsg setDescription(String description, String isoTCO1366) {
        return null;
    }

    @Override
    public ICoMsg setDescription(String description) {
        return null;
    }

    @Override
    public ICoMsg setLibraryId(String libraryId) {
        return null;
    }

    @Override
    public ILiLibrary getLibrary() {
        return null;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public boolean hasMsgs() {
        return false;
    }

    @Override
    public boolean hasWarningOrErrors() {
        return false;
    }

    @Override
    public List<ICoMsg> getMsgList() {
        return null;
    }
}
