package com.vallarex.model.core;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

/**
 * Classe pour des identifiants : champs globalUid, etc.
 * 
 * pour identifier un objet dans une collection d'éléments, 
 * mais surtout, pour identifier de façon unique les éléments d'un projet quelque soient leurs versions.
 * 
 * Il est utile de sérialiser le champ <code>String idValue</code> 
 */
public class CoUniqueId implements Comparable<CoUniqueId>, Serializable
{
	/**
	 * Par défaut pour les classes sérialisée : 1L
	 */
	private static final long serialVersionUID = 1L;
	
	protected String idValue;
	
	public CoUniqueId( String idValue )
	{
		// A null value yields a fresh random UUID string instead of an error.
		if ( idValue != null )
		{
			// Line breaks are stripped, so "ab\r\ncd" and "abcd" give equal ids.
			this.idValue = idValue.replaceAll("\\r\\n|\\r|\\n", "");
		}
		else
		{
			// NOTA : les Unique Id sont générés de façon aléatoire par défaut !  
			this.idValue = (new CoUniqueId( UUID.randomUUID() )).toString();
		}
	}

	public CoUniqueId( UUID uuid )
	{
		this.idValue = uuid.toString();
	}
	
	public CoUniqueId( File file )
	{
		// Name-based UUID from the absolute path bytes in the platform default charset, so the
		// same path gives the same id on the same platform.
		UUID uuid = UUID.nameUUIDFromBytes( file.getAbsolutePath().getBytes() );
		this.idValue = (new CoUniqueId( uuid )).toString();
	}
	
	public String getIdValue() 
	{
		return idValue;
	}

	/**
	 * @return la valeur de l'identifiant
	 */
	public String toString() 
	{
		return getIdValue();
	}

	@Override
	public int hashCode() 
	{
		//NB: uses a prefix so it's unlikely to conflict with 
		// the hash of the raw id value
		String hashCodeString = new StringBuilder("StringForHashCode:").append( getIdValue() ).toString();
		// Depends only on idValue, as equals does, so equal ids share a hash code.
		return hashCodeString.hashCode();
	}

	/**
	 * idValue est unique dans l'espace donc ne considère que ce champ
	 */
	public boolean equals( Object obj )
	{
		// Exact class test: a subclass instance never equals a CoUniqueId, which keeps equals
		// symmetric.
		if (obj == null || obj.getClass() != CoUniqueId.class)
		{
			return false;
		} 
		else 
		{
			// on ne prend en compte QUE ce champ pour l'identifiant global unique
			return ( this.getIdValue().equals( ((CoUniqueId)obj).getIdValue() ) );
		}
	}
	
	@Override
	public int compareTo( CoUniqueId o)
	{
		return this.getIdValue().compareTo( o.getIdValue() );
	}
	
	/**
	 * @return un nouvel identifiant aléatoire
	 */
	public static CoUniqueId randomUniqueId()
	{
		return new CoUniqueId( UUID.randomUUID() );
	}

}
