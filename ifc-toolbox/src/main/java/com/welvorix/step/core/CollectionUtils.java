/*
 * Checks aggregate element types at runtime, because generics are erased and LIST.add accepts any
 * Object. Each public overload runs the same recursive check, then returns the same argument cast,
 * not a copy.
 */
package com.welvorix.step.core;

import java.util.Collection;

/**
 * Element type checks for the aggregate setters and adders of the entity classes.
 */
public class CollectionUtils {

	/**
	 * Checks every element and returns the same list typed; see checkType(Collection, Class).
	 */
	@SuppressWarnings("unchecked")
	public static <T> LIST<T> checkType(LIST<?> theList, Class<T> theClass) {
		// Throws before the cast, so a caller never receives the list under the new type when an
		// element is wrong.
		check(theList, theClass);
		return ((LIST<T>) theList);
	}

	@SuppressWarnings("unchecked")
	public static <T> SET<T> checkType(SET<?> theSet, Class<T> theClass) {
		check(theSet, theClass);
		return ((SET<T>) theSet);
	}

	/**
	 * Throws ClassCastException naming the first element that is not an instance of theClass.
	 * Null elements pass; an element that is itself a collection (a nested list) is checked
	 * element by element.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Collection<T> checkType(Collection<?> theCollection, Class<T> theClass) {
		check(theCollection, theClass);
		return ((Collection<T>) theCollection);
	}

	/**
	 * Recurses into nested collections, so a LIST of LISTs of X passes when called with X.
	 * Example: [[x1, null], x2] checked against X checks x1, skips null, then checks x2.
	 */
	private static void check(Collection<?> theCollection, Class<?> theClass) {
		for (Object element : theCollection) {
			// Null is allowed because LIST and SET write a null element as $.
			if (element == null || theClass.isInstance(element))
				continue;
			// A collection that is itself an instance of theClass has already passed above and is
			// not descended into.
			if (element instanceof Collection)
				check((Collection<?>) element, theClass);
			else throw new ClassCastException(element.getClass().getName() + " is not a " + theClass.getName());
		}
	}
}
