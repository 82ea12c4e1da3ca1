package com.vallarex.model.core;

import com.vallarex.CoconResources;

/**
 * Describes how the interface manages the displayed content.
 */
public enum E_CoDisplayConfiguration
{
    /**
     * Shows only the menubar.
     */
    MENU_BAR_ONLY("ONLY_BAR_MENU"),
    /**
     * Displays 2D content only.
     */
    ONLY_2D("ONLY_2D"),
    /**
     * Displays 3D content only.
     */
    ONLY_3D("ONLY_3D"),
    /**
     * Displays both 2D and 3D.
     */
    BOTH_2D_3D("BOTH_2D_3D");

    /**
     * The stored code is not used by toString; the resource key is built from name().
     * MENU_BAR_ONLY therefore looks up "E_CoDisplayConfiguration.MENU_BAR_ONLY", not its code.
     */
    String value;

    private E_CoDisplayConfiguration(final String displayConfiguration) 
    {
        this.value = displayConfiguration;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString()
    {
        // Renaming a constant changes its resource key.
        return CoconResources.getString(new StringBuilder().append("E_CoDisplayConfiguration.").append(this.name()).toString());
    }
}
