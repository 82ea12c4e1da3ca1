/*
 * A serializable material family in a library tree, with an optional average mu value and a
 * display colour. Like the other families, it finds its parent through the Cocon registry by
 * unique id. setLabel stores the label under the default locale's language. Descriptions are not
 * kept.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Locale;

import javafx.scene.paint.Color;

public class LiMaterialFamily extends AbstractLiMathieresEltFamily implements ILiMaterialFamily, Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * No default colour: getColor returns null until setColor is called. The colour is not
	 * serialized, so it is null again after deserialization.
	 */
	transient Color color;
	/**
	 * Nullable: null when not supplied. Unlike color, it is serialized with the object.
	 */
	Float averageMu=null;

    /**
     * Constructeur sans paramètre obligatoire
     */
	public LiMaterialFamily() { }
	
	
    public LiMaterialFamily(CoUniqueId uniqueId) {
        super(uniqueId);
    }

    /**
     * averageMu may be null. All other arguments go unchanged to the shared family constructor.
     */
    public LiMaterialFamily(
        CoUniqueId uniqueId, String label, String libraryId, CoUniqueId parentFamilyUniqueId,
        String author, LocalDateTime creationDate, LocalDateTime modificationDate,
        String workpackageCode, String iniesCode, Float averageMu)
    {
        super(uniqueId, label, libraryId, parentFamilyUniqueId, author, creationDate,
        	modificationDate, workpackageCode, iniesCode);
        this.averageMu = averageMu;
    }

    //
    // Implementation ICoImplementedObject
    //

    @Override
    public ILiMaterialLibrary getLibrary()
    {
        return (ILiMaterialLibrary)super.getLibrary();
    }

    //
    // Implementation ILiMaterialFamily
    //

    @Override
    public ILiMaterialFamily getParentFamily()
    {
        if (parentFamilyUniqueId != null) {
            // The cast throws ClassCastException if the object registered under the parent id is
            // not a material family.
            return (ILiMaterialFamily)Cocon.singleton().getIdentifiedObject(parentFamilyUniqueId);
        } else {
            return null;
        }
    }

    @Override
    public ICoMsg setLabel(String label) 
    {
        // Uses the JVM default locale's language code. On a French-locale JVM this stores the
        // label as setLabel(label, "fr").
        return this.setLabel(label, Locale.getDefault().getLanguage());
    }

    @Override
	public void setColor(Color color) {
		this.color = color;	
	}
    
	@Override
	public Color getColor() { return color; }
   
    /**
     * The description getters always return null. The setters discard their input and return null
     * instead of a message.
     */
    @Override
    public String getDescription(String langCode, boolean returnsDefaultDescriptionIfNull) { return null;}
    @Override
    public String getDescription() { return null;}
    @Override
    public ICoMsg setDescription(String description, String langCode) { return null;}
    @Override
	public ICoMsg setDescription(String description) { return null;}

    @Override
	public Float getAverageMu() { return averageMu; }
    @Override
	public void setAverageMu(Float averageMu) { this.averageMu = averageMu; }
}
