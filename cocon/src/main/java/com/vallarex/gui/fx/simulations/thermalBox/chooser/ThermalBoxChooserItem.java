/*
 * Holds the header attributes of one thermal box XML file as plain strings so a chooser table can
 * list and label it. The constructor reads the file's cocon header, finds its thermalBox node and
 * copies the label, uuid, author, box dimensions, duration and modification date from its
 * attributes. Every value stays a string as read, with no parsing. Most ILiIdentifiedObject
 * methods are answered with null, false or nothing, so only the label, author and the plain
 * getters and setters here carry data.
 */
package com.vallarex.gui.fx.simulations.thermalBox.chooser;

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
 * Implements ILiIdentifiedObject so it can be the item of ThermalBoxChooserMainCell, which casts
 * it back to this class for its context menu.
 */
public class ThermalBoxChooserItem implements ILiIdentifiedObject {

	private String label;
	private String author;
	/**
	 * Kept as the raw attribute text; the LocalDateTime accessors required by the interface do not
	 * touch it.
	 */
	private String modificationDate;
	private String uid;
	/**
	 * Absolute path of the file this item was read from; it is set before any parsing, so it is
	 * kept even when reading fails later.
	 */
	private String xmlFilePath;
	private String boxHeight;
	private String boxLength;
	private String boxWidth;
	private String duration;
	
	/**
	 * A missing attribute leaves its field null and adds a fixed "null <name>" phrase to
	 * errorMessagePart; phrases are appended with no separators, and the result is only printed,
	 * never thrown. Any exception, including one from reading the file, is caught and printed,
	 * leaving the item with whatever fields were set before it.
	 */
	public ThermalBoxChooserItem(File file, String errorMessagePart) {
		try {
			xmlFilePath = file.getAbsolutePath();

			Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
			// A null prefix becomes empty so that appending to it does not start the text with the
			// word "null".
			if (errorMessagePart == null) {
				errorMessagePart = "";
			}
			Node thermalBox_node = XmlUtils.getNode(cocon_Elt, "thermalBox");
			// When the node is missing, the message is replaced rather than appended to, and each
			// attribute read below still runs with the null node.
			if (thermalBox_node == null) {
				errorMessagePart = "null thermalBox_node";
			}
			label = XmlUtils.getNodeStringContent(thermalBox_node, "@label");
			if (label == null) {
				errorMessagePart += "null label";
			}
			uid = XmlUtils.getNodeStringContent(thermalBox_node, "@uuid");
			if (uid == null) {
				errorMessagePart += "null uid";
			}
			author = XmlUtils.getNodeStringContent(thermalBox_node, "@author");
			if (author == null) {
				errorMessagePart += "null author";
			}
			boxHeight = XmlUtils.getNodeStringContent(thermalBox_node, "@boxHeight");
			if (boxHeight == null) {
				errorMessagePart += "null boxHeight";
			}
			boxLength = XmlUtils.getNodeStringContent(thermalBox_node, "@boxLength");
			if (boxLength == null) {
				errorMessagePart += "null boxLength";
			}
			boxWidth = XmlUtils.getNodeStringContent(thermalBox_node, "@boxWidth");
			if (boxWidth == null) {
				errorMessagePart += "null boxWidth";
			}
			duration = XmlUtils.getNodeStringContent(thermalBox_node, "@duration");
			if (duration == null) {
				errorMessagePart += "null duration";
			}
			modificationDate = XmlUtils.getNodeStringContent(thermalBox_node, "@modificationDate");
			if (modificationDate == null) {
				errorMessagePart += "null modificationDate";
			}
			// Prints when at least one attribute was missing, or when the caller passed a
			// non-empty prefix even if nothing was missing.
			if (errorMessagePart != null && errorMessagePart.length() > 0) {
				System.out.println("Errors - ThermalBoxChooserItem:" + errorMessagePart);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	public String getBoxHeight() {
		return boxHeight;
	}
	
	public void setBoxHeight(String boxHeight) {
		this.boxHeight = boxHeight;
	}
	
	public String getBoxLength() {
		return boxLength;
	}
	
	public void setBoxLength(String boxLength) {
		this.boxLength = boxLength;
	}

	public String getBoxWidth() {
		return boxWidth;
	}
	
	public void setBoxWidth(String boxWidth) {
		this.boxWidth = boxWidth;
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
	 * Returns the stored date text exactly as read from the file, unlike getModificationDate,
	 * which returns null.
	 */
	public String getModificationDateToString() {
		return modificationDate;
	}

	/**
	 * Updates the string field; the LocalDateTime overload below ignores its argument.
	 */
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

	/**
	 * From here on, interface members return fixed values (null, false) or ignore their arguments,
	 * except the language-specific getLabel and setLabel.
	 */
	@Override
	public String getUnaccentedLowerCaseLabel() { return null; }

	@Override
	public String getSortingLabel()              { return null; }

	@Override
	public CoUniqueId getUniqueId()              { return null; }

	/**
	 * Returns the single stored label for any language code and flag value.
	 */
	@Override
	public String getLabel(String langCode, boolean returnsDefaultLabelIfNull) {
		return label;
	}

	@Override
	public String getDescription(String langCode, boolean returnsDefaultDescriptionIfNull) { return null; }

	@Override
	public String getDescription()               { return null; }

    @Override
	public Map<String, String> getTranslatedLabels() { return null; }

	/**
	 * Stores the label and returns null, so no message is produced.
	 */
	@Override
	public ICoMsg setLabel(String label) { 
		this.label = label;
		return null; 
	}

	@Override
	public ICoMsg setLabel(String label, String langCode) { return null; }

	@Override
	public ICoMsg setDescription(String description, String langCode) { return null; }

	@Override
	public ICoMsg setDescription(String description) { return null; }

    @Override
	public LocalDateTime getModificationDate() { return null; }

    @Override
	public void setModificationDate(LocalDateTime modificationDate) {}

    @Override
	public LocalDateTime getCreationDate() { return null; }

    @Override
	public void setCreationDate(LocalDateTime creationDate) {}

    @Override
	public String getLibraryId() { return null; }

    @Override
	public ICoMsg setLibraryId(String libraryUuid) {
        return null;
    }

	@Override
	public ILiLibrary getLibrary() { return null; }

	@Override
	public boolean isNew() { return false; }


    @Override
	public boolean hasMsgs() { return false; }

    @Override
	public boolean hasWarningOrErrors() { return false; }

	@Override
	public List<ICoMsg> getMsgList() { return null; }

    @Override
	public void addMsg(ICoMsg msg) {}
    
}
