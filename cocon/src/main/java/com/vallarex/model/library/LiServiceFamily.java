/*
 * A serializable service family in a library tree. It resolves its parent through the Cocon
 * registry by unique id and narrows getLibrary to the service library type. toString shows the
 * label. setLabel always throws, and descriptions are not kept.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;

import java.io.Serializable;
import java.time.LocalDateTime;

public class LiServiceFamily extends AbstractLiMathieresEltFamily implements ILiServiceFamily , Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructeur sans paramètre obligatoire
     */
	public LiServiceFamily() { }

	public LiServiceFamily(CoUniqueId uniqueId) {
        super(uniqueId);
    }

    public LiServiceFamily(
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
    // Implementation ICoImplementedObject
    //

    @Override
    public ILiServiceLibrary getLibrary()
    {
        // The cast throws ClassCastException if the inherited library is not an ILiServiceLibrary.
        return (ILiServiceLibrary)super.getLibrary();
    }

    //
    // Implementation ILiServiceFamily
    //

    @Override
    public ILiServiceFamily getParentFamily()
    {
        // A null parent id marks a root family and returns null. Otherwise the registered object
        // must be a service family, or the cast throws.
        if (parentFamilyUniqueId != null) {
            return (ILiServiceFamily)Cocon.singleton().getIdentifiedObject(parentFamilyUniqueId);
        } else {
            return null;
        }
    }

    @Override
    public ICoMsg setLabel(String label) 
    {
    	// Always throws, so labels are changed only through the other setters inherited by this
    	// class.
    	throw new UnsupportedOperationException("TODO - cette méthode n'est pas utilisable pour l'instant");
    }
    
    
    @Override
    public String toString() { return getLabel(); }

    /**
     * None of these keep a description: the getters return null, and the setters ignore their
     * input and return null.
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
