/*
 * Routes each loading and linking role of an entity instance through a chain of package-private
 * methods, so a caller can use one name per role and reach whichever spelling the concrete class
 * overrides. Each default passes the call to the next spelling of the same role. The last spelling
 * throws UnsupportedOperationException naming the class and the role, except b(String), which
 * answers false. The public static methods cast a ClassInterface to this class and call the first
 * spelling of a role. Their loadAttributes runs the load chain before the keep chain, and both
 * chains may end in setAttributes.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

import java.util.ArrayList;

/**
 * Base of every entity Instance. The methods below are the package-private hooks through which
 * a model loads and links an instance; each Instance overrides one spelling of each role (the
 * classes were written with several). The unspelled defaults hand the call on along the chain of
 * the same role, so a call under the first name of a role reaches whichever spelling the class
 * overrides:
 * <ul>
 * <li>load the parsed attributes into the fields: loadAttributes, setAttributeValues, loadValues,
 * a(list), setAttributes</li>
 * <li>keep the parsed list: setAttributeList, setValues, b(list), setAttributes</li>
 * <li>return the kept list: getAttributeList, getAttributes, d(), getValues</li>
 * <li>reset: resetState, clearAttributes, clear, clearValues, a()</li>
 * <li>inverse attributes: setInverse, setInverseAttribute, a(name, value); getInverse,
 * getInverseAttribute, a(name); isInverse, isInverseAttribute, b(name)</li>
 * <li>attribute type names: getAttributeTypeNames, getAttributeNames, b()</li>
 * <li>attribute classes: getAttributeClasses, getAttributeTypes, c()</li>
 * <li>line number: setStepLineNumber, a(int)</li>
 * </ul>
 * setAttributes ends both list chains: a class overrides it for one role only, together with a
 * spelling of the other role earlier in its chain. The public static methods at the end give the
 * model, in another package, the first name of each role.
 */
public abstract class InternalAccessClass {

	public InternalAccessClass() { }

	/**
	 * Start of the load chain. A class that overrides none of the spellings before setAttributes
	 * ends up in setAttributes, which the keep chain also reaches.
	 */
	void loadAttributes(ArrayList<CloneableObject> attributes) { setAttributeValues(attributes); }

	void setAttributeValues(ArrayList<CloneableObject> attributes) { loadValues(attributes); }

	void loadValues(ArrayList<CloneableObject> attributes) { a(attributes); }

	void a(ArrayList<CloneableObject> attributes) { setAttributes(attributes); }

	void setAttributeList(ArrayList<CloneableObject> attributes) { setValues(attributes); }

	void setValues(ArrayList<CloneableObject> attributes) { b(attributes); }

	void b(ArrayList<CloneableObject> attributes) { setAttributes(attributes); }

	/**
	 * Shared end of both list chains. A class that overrides only this receives both the load call
	 * and the keep call from the static loadAttributes, unless it intercepts one of them earlier
	 * in its chain.
	 */
	void setAttributes(ArrayList<CloneableObject> attributes) { throw unspelled("setAttributes"); }

	ArrayList<CloneableObject> getAttributeList() { return (getAttributes()); }

	ArrayList<CloneableObject> getAttributes() { return (d()); }

	@SuppressWarnings("unchecked")
	ArrayList<CloneableObject> d() { return ((ArrayList<CloneableObject>) getValues()); }

	/**
	 * Returns Object so that a class may narrow it, to the kept list or to a public getter of an
	 * attribute named Values.
	 */
	Object getValues() { throw unspelled("getValues"); }

	void resetState() { clearAttributes(); }

	void clearAttributes() { clear(); }

	void clear() { clearValues(); }

	void clearValues() { a(); }

	void a() { throw unspelled("a()"); }

	void setInverse(String name, Object value) { setInverseAttribute(name, value); }

	void setInverseAttribute(String name, Object value) { a(name, value); }

	void a(String name, Object value) { throw unspelled("setInverse"); }

	Object getInverse(String name) { return (getInverseAttribute(name)); }

	Object getInverseAttribute(String name) { return (a(name)); }

	Object a(String name) { throw unspelled("getInverse"); }

	boolean isInverse(String name) { return (isInverseAttribute(name)); }

	boolean isInverseAttribute(String name) { return (b(name)); }

	/**
	 * The only default that answers instead of throwing: a class without inverse attributes
	 * reports that it has none, so callers that ask first can skip it rather than fail.
	 */
	boolean b(String name) { return (false); }

	String[] getAttributeTypeNames() { return (getAttributeNames()); }

	String[] getAttributeNames() { return (b()); }

	String[] b() { throw unspelled("getAttributeTypeNames"); }

	Class<?>[] getAttributeClasses() { return (getAttributeTypes()); }

	Class<?>[] getAttributeTypes() { return (c()); }

	Class<?>[] c() { throw unspelled("getAttributeClasses"); }

	void setStepLineNumber(int lineNumber) { a(lineNumber); }

	void a(int lineNumber) { throw unspelled("setStepLineNumber"); }

	/**
	 * Builds the exception instead of throwing it, so each default can write throw and the
	 * non-void defaults need no return statement after it.
	 */
	private RuntimeException unspelled(String role) {
		return (new UnsupportedOperationException(getClass().getName() + " has no " + role));
	}

	/**
	 * Loads the attributes parsed from a STEP line into the instance's fields and keeps the
	 * list.
	 */
	public static void loadAttributes(ClassInterface instance, ArrayList<CloneableObject> attributes) {
		// The cast throws ClassCastException for a ClassInterface that does not extend this class.
		InternalAccessClass access = (InternalAccessClass) instance;
		access.loadAttributes(attributes);
		// Runs after the fields are loaded: the same list is then handed to the keep chain, which
		// getAttributeList later reads back.
		access.setAttributeList(attributes);
	}

	public static ArrayList<CloneableObject> getAttributeList(ClassInterface instance) {
		return (((InternalAccessClass) instance).getAttributeList());
	}

	public static void resetState(ClassInterface instance) {
		((InternalAccessClass) instance).resetState();
	}

	public static void setInverse(ClassInterface instance, String name, Object value) {
		((InternalAccessClass) instance).setInverse(name, value);
	}

	public static Object getInverse(ClassInterface instance, String name) {
		return (((InternalAccessClass) instance).getInverse(name));
	}

	public static boolean isInverse(ClassInterface instance, String name) {
		return (((InternalAccessClass) instance).isInverse(name));
	}

	public static String[] getAttributeTypeNames(ClassInterface instance) {
		return (((InternalAccessClass) instance).getAttributeTypeNames());
	}

	public static Class<?>[] getAttributeClasses(ClassInterface instance) {
		return (((InternalAccessClass) instance).getAttributeClasses());
	}

	public static void setStepLineNumber(ClassInterface instance, int lineNumber) {
		((InternalAccessClass) instance).setStepLineNumber(lineNumber);
	}
}
