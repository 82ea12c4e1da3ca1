/*
 * A LinkedHashSet that writes itself as a STEP aggregate and copies values deeply but entities by
 * reference. Duplicates are decided by equals and hashCode, and the value classes here do not
 * override them, so two DOUBLE(1.0) objects are separate elements.
 */
package com.welvorix.step.core;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * EXPRESS SET or BAG: an aggregate without duplicates, written "(a,b,c)". The order of
 * insertion is kept, so a file is written back in the order it was read.
 */
public class SET<E> extends LinkedHashSet<E> implements RootInterface, CloneableObject {

	private static final long serialVersionUID = 1L;

	public SET() {
		super();
	}

	public SET(Collection<? extends E> theCollection) {
		super(theCollection);
	}

	/**
	 * A new set; nested aggregates and values are cloned, entities (ClassInterface) are shared.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		SET<E> copy = new SET<E>();
		for (E element : this) {
			// A cloned value is a new object under identity equality, so each one stays a separate
			// element, as in the original.
			if (element instanceof CloneableObject && !(element instanceof ClassInterface))
				copy.add((E) ((CloneableObject) element).clone());
			else copy.add(element);
		}
		return (copy);
	}

	@Override
	public String getStepParameter(boolean typed) {
		StringBuilder sb = new StringBuilder("(");
		boolean first = true;
		for (E element : this) {
			if (!first)
				sb.append(',');
			// Same rule as LIST: null gives $, and any other element must implement RootInterface.
			// Example: {INTEGER 4, LOGICAL null} gives "(4,.U.)".
			sb.append(element == null ? "$" : ((RootInterface) element).getStepParameter(typed));
			first = false;
		}
		return (sb.append(')').toString());
	}

	@Override
	public String getClassName() { return ("SET"); }
}
