/*
 * An ArrayList that can write itself as a STEP aggregate and be copied, deeply for values but by
 * reference for entities. add and addAll are widened to raw types so that nested lists of subtypes
 * fit, which leaves element checking to CollectionUtils.
 */
package com.welvorix.step.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * EXPRESS LIST or ARRAY: an ordered aggregate written "(a,b,c)".
 */
public class LIST<E> extends ArrayList<E> implements RootInterface, CloneableObject {

	private static final long serialVersionUID = 1L;

	public LIST() {
		super();
	}

	public LIST(Collection<? extends E> theCollection) {
		super(theCollection);
	}

	/**
	 * Untyped, so that a nested list of a subtype (LIST&lt;? extends X&gt;) can go into a
	 * LIST&lt;LIST&lt;X&gt;&gt;; the element types are checked by CollectionUtils.checkType.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean add(Object theElement) {
		// The cast is unchecked and erased, so any object is stored. A wrong type surfaces only
		// when an element is read as E or checked.
		return (super.add((E) theElement));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean addAll(Collection theCollection) {
		// Widened like add, with the same lack of element checking.
		return (super.addAll(theCollection));
	}

	/**
	 * A new list; nested lists and values are cloned, entities (ClassInterface) are shared, since
	 * the list only refers to them.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		LIST<E> copy = new LIST<E>();
		for (E element : this) {
			// Entities are kept as the same references, so the copy still points at the entities
			// the original points at. Values such as DOUBLE or a nested LIST are cloned, so edits
			// to the copy do not reach the original.
			if (element instanceof CloneableObject && !(element instanceof ClassInterface))
				copy.add((E) ((CloneableObject) element).clone());
			else copy.add(element);
		}
		return (copy);
	}

	/**
	 * "(a,b,c)", each element written with the same typed flag; an empty list gives "()".
	 */
	@Override
	public String getStepParameter(boolean typed) {
		StringBuilder sb = new StringBuilder("(");
		boolean first = true;
		for (E element : this) {
			if (!first)
				sb.append(',');
			// A null element becomes $, the STEP unset mark. Any other element must implement
			// RootInterface, or a ClassCastException is thrown. Example: [DOUBLE 1.0, null] gives
			// "(1.,$)".
			sb.append(element == null ? "$" : ((RootInterface) element).getStepParameter(typed));
			first = false;
		}
		return (sb.append(')').toString());
	}

	@Override
	public String getClassName() { return ("LIST"); }
}
