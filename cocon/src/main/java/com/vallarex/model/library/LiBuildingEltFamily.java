/*
 * Implements a family in a building-element type library, arranged as a tree whose parents are
 * referenced by CoUniqueId. Each parent is resolved through the Cocon singleton registry on every
 * call. The EGroupingClassName held by the family decides which IFC object classes it accepts, and
 * isCompatibleWithIfcObject checks this by simple class name. Labels are kept per language, and
 * setLabel refuses a name already used by a building-element type. The workpackage, INIES and
 * description accessors return null, and the description setters store nothing.
 */
package com.vallarex.model.library;

import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiBuildingEltFamily extends AbstractLiCoconDataEltFamily implements ILiBuildingEltFamily {

	private static final long serialVersionUID = 1L;

	/**
	 * Left null by the single-argument constructor, while two other constructors default it to
	 * IfcWallType; getCompatibleIfcObjectClassNames dereferences it.
	 */
	protected EGroupingClassName buildingEltClassName;

	public LiBuildingEltFamily(CoUniqueId uniqueId) {
		super(uniqueId);
	}

	public LiBuildingEltFamily(CoUniqueId uniqueId, String label, String libraryId, EGroupingClassName buildingEltClassName,
			CoUniqueId parentFamilyUniqueId, Float rsi, Float rse, String author, LocalDateTime creationDate, LocalDateTime modificationDate) {
		super(uniqueId, label, libraryId, parentFamilyUniqueId, author, creationDate, modificationDate);
		this.buildingEltClassName = buildingEltClassName;
		// RSI and RSE are stored in the additional data under the RT_2012_RSI and RT_2012_RSE keys
		// only when given, so a null skips that key.
		if(rsi != null) {
			setAdditionalData("RT_2012_RSI", rsi);
		}
		if(rse != null) {
			setAdditionalData("RT_2012_RSE", rse);
		}
	}

	public LiBuildingEltFamily(CoUniqueId uniqueId, Map<String, String> translatedLabelMap, String libraryId, CoUniqueId parentFamilyUniqueId,
			String author, LocalDateTime creationDate, LocalDateTime modificationDate) {
		// The first value of the map becomes the base label. findFirst().get() throws
		// NoSuchElementException on an empty map, and which entry counts as first follows the
		// map's own iteration order.
		super(uniqueId, translatedLabelMap.values().stream().findFirst().get(), libraryId, parentFamilyUniqueId, author,
				creationDate, modificationDate);
		// Each entry then registers its label under its language code, so a map with fr and en
		// entries yields two translations.
		for (Map.Entry<String, String> langCodeLabel : translatedLabelMap.entrySet()) {
			String langCode = langCodeLabel.getKey();
			String label = langCodeLabel.getValue();
			this.setLabel(label, langCode);
		}
		this.buildingEltClassName = EGroupingClassName.IfcWallType;
	}

	public LiBuildingEltFamily(CoUniqueId uniqueId, String label, String libraryId, CoUniqueId parentFamilyUniqueId,
			String author, LocalDateTime creationDate, LocalDateTime modificationDate) {
		super(uniqueId, label, libraryId, parentFamilyUniqueId, author, creationDate, modificationDate);
		this.buildingEltClassName = EGroupingClassName.IfcWallType;
	}

	@Override
	public boolean isCompatibleWithIfcObject(ClassInterface ifcObject) {
		// Reduces the IFC object to its simple class name through Xfc and tests list membership,
		// so any name missing from the grouping class's list gives false.
		return this.getCompatibleIfcObjectClassNames().contains(Xfc.getIfcClassSimpleName(ifcObject));
	}

	@Override
	public List<String> getCompatibleIfcObjectClassNames() {
		return buildingEltClassName.getCompatibleIfcObjectClassNames();
	}

	@Override
	public String toString() {
		return this.getLabel();
	}

	@Override
	public EGroupingClassName getBuildingEltClassName() {
		return buildingEltClassName;
	}

	@Override
	public ILiBuildingEltTypeLibrary getLibrary() {
		return (ILiBuildingEltTypeLibrary) super.getLibrary();
	}

	@Override
	public ILiBuildingEltFamily getParentFamily() {
		// Resolves the parent from the registry on each call rather than caching it; the cast
		// requires the registered object to be a building-element family.
		if(parentFamilyUniqueId != null) {
			return (ILiBuildingEltFamily) Cocon.singleton().getIdentifiedObject(parentFamilyUniqueId);
		} else {
			return null;
		}
	}

	/**
	 * Walks up from the given family one parent at a time. Example: with C under B under A,
	 * A.isAncestorOf(C) sees parent B, not A, recurses on B, sees parent A and returns true. A
	 * family is not its own ancestor, and the parent chain must end in a family without a parent.
	 */
	@Override
	public boolean isAncestorOf(ILiBuildingEltFamily buildingFamily) {
		ILiBuildingEltFamily parentFamily = buildingFamily.getParentFamily();
		if(parentFamily != null) {
			if(parentFamily.equals(this)) {
				return true;
			} else {
				return this.isAncestorOf(parentFamily);
			}
		} else {
			return false;
		}
	}


	@Override
	public void setParentFamilyId(CoUniqueId parentFamilyUniqueId) {
		this.parentFamilyUniqueId = parentFamilyUniqueId;
	}


	@Override
	public ICoMsg setLabel(String label) {
		ICoMsg processMsg = null;
		//Controle si déjà un nom identique pour un ET
		if(Cocon.singleton().getBuildingEltTypeForLabel(label) != null){
			//Un type d'élément porte déjà ce nom
			String m = CoconResources.getString("LiBuildingEltFamily.AlreadyUsedName");
			processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);									
		}else {
			// The field is set first, then the entry for the default locale's language is written,
			// and that call's message is returned.
			this.label = label;
			processMsg = this.setLabel(this.label, Locale.getDefault().getLanguage());
		}
		return processMsg;
	}

	/**
	 * Families carry no workpackage or INIES code, so both getters return null.
	 */
	@Override
	public String getWorkpackageCode() {
		return null;
	}
	@Override
	public String getIniesCode() {
		return null;
	}

	@Override
	public ILiBuildingEltFamily getLiBuildingEltFamily(CoUniqueId uniqueId) {
		// Accepts any unique id; instanceof rejects both non-family objects and a null lookup
		// result, so either case returns null.
		Object object = Cocon.singleton().getIdentifiedObject(uniqueId);
		if (object instanceof ILiBuildingEltFamily) {
			return (ILiBuildingEltFamily) object;
		}
		return null;
	}
	/**
	 * Descriptions are not kept for families: both getters return null, and both setters discard
	 * the value and return null rather than a message.
	 */
	@Override
	public String getDescription(String langCode, boolean b) {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public ICoMsg setDescription(String description, String language) {
		return null;
	}

	@Override
	public ICoMsg setDescription(String value) {
		return null;
	}

}
