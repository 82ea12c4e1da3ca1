/*
 * Collects the outcome of checking dragged objects against the comparator: the providers that were
 * accepted, and the objects that were refused, grouped by reason. addRejectedObject creates each
 * reason's list the first time that reason is used, and the LinkedHashMap keeps reasons in the
 * order they were first met. Both getters hand out the live collections, so callers see later
 * additions.
 */
package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.model.lca.ILcaCoconIndicatorProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductDragCompatibilityCheckResult
{
	public static enum RejectionReason
	{
		DEMO_MODE,
		UNIT_INCOMPATIBILITY,
		OBJECT_INCOMPATIBILITY,
		OBJECT_ALREADY_PRESENT
	}

	// may be both rejected and compatible
	protected List<ILcaCoconIndicatorProvider>				compatibleObjects	= new ArrayList<>();
	protected Map<RejectionReason, List<Object>>	rejectedObjectMap	= new LinkedHashMap<>();

	public boolean hasCompatibleObjects()
	{
		if (compatibleObjects.size() > 0) {
			return true;
		}
		return false;
	}

	public void addCompatibleObject(ILcaCoconIndicatorProvider object)
	{
		compatibleObjects.add(object);
	}

	public List<ILcaCoconIndicatorProvider> getCompatibleObjects()
	{
		return compatibleObjects;
	}

	public void addRejectedObject(RejectionReason reason, Object obj)
	{
		List<Object> objects = rejectedObjectMap.get(reason);
		if (objects == null) {
			objects = new ArrayList<>();
			rejectedObjectMap.put(reason, objects);
		}
		objects.add(obj);
	}

	public Map<RejectionReason, List<Object>> getRejectedObjectMap()
	{
		return rejectedObjectMap;
	}

	public void printCompatibleObjects()
	{
		System.out.println(" ---------------- printCompatibleObjects ---------------*");
		for (ILcaCoconIndicatorProvider provider : compatibleObjects) {
			System.out.println(provider.getLabel());
		}
		System.out.println("---------------------------------------------------------");
	}

}
