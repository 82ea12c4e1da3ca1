package com.vallarex.model.core;

/**
 * type de format environnemental (les lignes de tableaux "DEC","DED"," DES","DEP", FDES" sont non traduites volontairement !)
 * FDES : FICHE de déclaration environnementale SANS aucun caractère évoquant NF EN etc.
 *
 */
public enum E_EnvDeclFormat implements IEnumWithStringCode  
{
	/**
	 * The second argument is true only for DEC, DED and DES.
	 */
	DEC ("DEC", true),// ObjectExtendedEnv ==> c'est un objet
    DED ("DED", true),// c'est un matériau
    DES ("DES", true),
    DEP ("DEP", false),// c'est un procédé 
    EPD ("EPD", false),// c'est un procédé 
    PEP ("PEP", false),// c'est un procédé
    FDES ("FDES", false),// pas de certification
    ;
    
	// le code à récupérer :
	private String code;
	
	// vrai si la certification est applicable aux matériaux et aux objets.
	private boolean isDedDecDes;
	
	private E_EnvDeclFormat( String origEnv, boolean isDedDecDes )
	{
		this.code = origEnv;
		this.isDedDecDes = isDedDecDes;
	}
	
	


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	public String toString()
	{
		// Returns the raw code, untranslated, just as getStringCode does.
		return this.code;
	}
	


	/**
	 * Pour l'instant considéré comme étant la méthode par défaut !
	 */
	@Override
	public String getStringCode()
	{
		return this.code;
	}
	
    /**
     * convertit un code string de l'énumération en objet enumération.
     * Il est IMPÉRATIF que les codes soient uniques, 
     * sinon le premier des objets sera retourné.
     * 
     * @param code code de l'énumération
     * @return E_EnvDeclFormat
     */
    public static E_EnvDeclFormat getEnumFromCode( String code )
    {
        for ( E_EnvDeclFormat e : E_EnvDeclFormat.values() )
        {
            // Case-insensitive, so "fdes" gives FDES. An unknown or null code returns null,
            // because equalsIgnoreCase(null) is false.
            if ( e.code.equalsIgnoreCase( code ) )
            {
                return e;
            }
        }
        return null;
    }

	/**
	 * @return the isDedDecDes
	 */
	public boolean isDedDecDes()
	{
		return isDedDecDes;
	}

	

}
