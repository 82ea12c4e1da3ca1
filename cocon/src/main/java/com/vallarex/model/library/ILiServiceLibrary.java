/*
 * Library of services, found by unique id or by label and browsed through root families, the
 * children of a family, and the services listed under each family.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import java.util.List;

/**
 * Bibliothèque de services.
 */
public interface ILiServiceLibrary extends ILiLibrary {

    public ILiService getService(CoUniqueId uniqueId);

    public ILiService getServiceForLabel(String label);

    public List<ILiServiceFamily> getServiceFamilyRootList();

    public List<ILiServiceFamily> getServiceFamilyChildren(ILiServiceFamily parentFamily);

    public List<ILiService> getServiceList(ILiServiceFamily family);
}
