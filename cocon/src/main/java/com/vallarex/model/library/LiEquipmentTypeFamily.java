/*
 * A serializable equipment family in a library tree. It finds its parent through the Cocon
 * registry by unique id and narrows getLibrary to the equipment library type. The label cannot be
 * changed through setLabel, and the description methods store nothing and return null.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;

import java.io.Serializable;
import java.time.LocalDateTime;

public class LiEquipmentTypeFamily extends AbstractLiMathieresEltFamily implements ILiEquipmentFamily, Serializable
{
    private static final long serialVersionUID = 1L; 
    
    /**
     * Constructeur sans paramètre obligatoire
     */
	public LiEquipmentTypeFamily() { }

	public LiEquipmentTypeFamily(CoUniqueId uniqueId) {
        super(uniqueId);
    }

    public LiEquipmentTypeFamily(
        CoUniqueId uniqueId,
        String label,
        String libraryId,
        CoUniqueId parentFamilyUniqueId,
        String author,
        LocalDateTime creationDate,
        LocalDateTime modificationDate,
        String rs2eWorkpackage,
        String iniesCode)
    {
        super(uniqueId, label, libraryId, parentFamilyUniqueId, author, creationDate, modificationDate, rs2eWorkpackage, iniesCode);
    }

    //
    // Implémentation ICoImplementedObject
    //

    @Override
    public ILiEquipmentLibrary getLibrary()
    {
        // The cast throws ClassCastException if the inherited library is not an
        // ILiEquipmentLibrary.
        return (ILiEquipmentLibrary)super.getLibrary();
    }

    //
    // Implémentation ILiEquipmentFamily
    //

    @Override
    public ILiEquipmentFamily getParentFamily()
    {
        // A root family has no parent id and gets null. Otherwise the object registered under that
        // id is returned, and the cast throws ClassCastException if it is not an equipment family.
        if (parentFamilyUniqueId != null) {
            return (ILiEquipmentFamily)Cocon.singleton().getIdentifiedObject(parentFamilyUniqueId);
        } else {
            return null;
        }
    }
    
    
    //
    // Implementation ICoNaturalSquaredFormLabeledObject
    //
    @Override
    public ICoMsg setLabel(String label) {
    	// Always throws, so callers cannot rename an equipment family through this method.
    	throw new UnsupportedOperationException("TODO - cette méthode n'est pas utilisable pour l'instant");
    }


    /**
     * Descriptions are not kept: both getters return null and both setters ignore their input and
     * return null instead of a message.
     */
    @Override
    public String getDescription(String langCode, boolean returnsDefaultDescriptionIfNull) { return null;}
    @Override
    public String getDescription() { return null;}
    @Override
    public ICoMsg setDescription(String description, String langCode) { return null;}
    @Override
	public ICoMsg setDescription(String description) { return null;}

   
}
