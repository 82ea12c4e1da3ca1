/*
 * Defines the "CoconData" SQLite building-element library. It adds no rows of its own when its
 * tables are filled, and its debug summary adds two entry counts to the one printed by the
 * superclass.
 */
package com.vallarex.model.library;

import java.util.List;

public class LiCoconDataLibrary extends AbstractLiBuildingEltSqliteLibrary
{

    public LiCoconDataLibrary()
    {
        super("CoconData", false, false);
    }

    /**
     * Reports success without inserting any rows, so the tables stay as they were created.
     */
    @Override
    protected boolean initFillTables(boolean verbose)
    {
        return true;
    }

    @Override
    public void debugDisplayLibraryContentSummary()
    {
        super.debugDisplayLibraryContentSummary();
        // Counts every element in every list, not the number of map keys: two families holding 3
        // and 2 types give 5.
        int count = 0;

        for (List<ILiBuildingEltType> v : buildingEltTypeByFamilyMap.values()) {
            count += v.size();
        }
        System.out.println("    buildingEltTypeByFamilyMap           = " + count);

        count = 0;
        for (List<ILiBuildingEltFamily> v : buildingEltFamilyByParentMap.values()) {
            count += v.size();
        }

        System.out.println("    buildingEltFamilyByParentMap         = " + count);
    }

}
