/*
 * Represents an owner-history record for each of two schema variants and holds eight typed
 * attributes. A record is filled by its constructor or by a positional list, and it writes itself
 * as one STEP instance line. A single eight-slot order ties together the constructor,
 * loadAttributes, getAttributeTypeNames, getAttributeClasses, getStepLine and the field
 * declarations, so changing one slot means changing it in all of them. Each instance also carries
 * its STEP line number, which other records use to refer to it, plus a raw attribute list and a
 * lazily created set of change listeners. Ifc2x3 and Ifc4 are parallel copies that differ only in
 * the variant types they cast to and store.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcOwnerHistory extends ClassInterface, CloneableObject {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcOwnerHistory {

		static class Instance extends InternalAccessClass implements IfcOwnerHistory.Ifc2x3 {

			public Instance() { }

			/**
			 * Each argument is cast to its Ifc2x3 variant, so passing an Ifc4 object throws
			 * ClassCastException, while null is kept as an unset attribute.
			 */
			public Instance(IfcPersonAndOrganization a1, IfcApplication a2, IfcStateEnum a3, IfcChangeActionEnum a4, IfcTimeStamp a5, IfcPersonAndOrganization a6, IfcApplication a7, IfcTimeStamp a8) {

				this.OwningUser = (IfcPersonAndOrganization.Ifc2x3) a1;
				this.OwningApplication = (IfcApplication.Ifc2x3) a2;
				this.State = (IfcStateEnum.Ifc2x3) a3;
				this.ChangeAction = (IfcChangeActionEnum.Ifc2x3) a4;
				this.LastModifiedDate = (IfcTimeStamp.Ifc2x3) a5;
				this.LastModifyingUser = (IfcPersonAndOrganization.Ifc2x3) a6;
				this.LastModifyingApplication = (IfcApplication.Ifc2x3) a7;
				this.CreationDate = (IfcTimeStamp.Ifc2x3) a8;
			}

			/**
			 * Reads slots 0 to 7 in the constructor's order; the list needs at least eight entries
			 * or get throws IndexOutOfBoundsException, and a null entry leaves that attribute
			 * unset.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.OwningUser = (IfcPersonAndOrganization.Ifc2x3) list.get(0);
				this.OwningApplication = (IfcApplication.Ifc2x3) list.get(1);
				this.State = (IfcStateEnum.Ifc2x3) list.get(2);
				this.ChangeAction = (IfcChangeActionEnum.Ifc2x3) list.get(3);
				this.LastModifiedDate = (IfcTimeStamp.Ifc2x3) list.get(4);
				this.LastModifyingUser = (IfcPersonAndOrganization.Ifc2x3) list.get(5);
				this.LastModifyingApplication = (IfcApplication.Ifc2x3) list.get(6);
				this.CreationDate = (IfcTimeStamp.Ifc2x3) list.get(7);
			}

			/**
			 * Drops the listeners, the raw attribute list and all eight attributes, but keeps
			 * lineNumber.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.OwningUser = null;
				this.OwningApplication = null;
				this.State = null;
				this.ChangeAction = null;
				this.LastModifiedDate = null;
				this.LastModifyingUser = null;
				this.LastModifyingApplication = null;
				this.CreationDate = null;
			}

			/**
			 * This record has no inverse attributes, so this method and getInverse reject every
			 * name, and isInverse always answers false.
			 */
			@Override
			final void setInverse(String theAttribute, Object theValue) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			/**
			 * Names follow the loadAttributes slot order, which is why the person-and-organization
			 * and application names each appear twice, at slots 0 and 5 and at slots 1 and 6.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcPersonAndOrganization", "IfcApplication", "IfcStateEnum", "IfcChangeActionEnum", "IfcTimeStamp", "IfcPersonAndOrganization", "IfcApplication", "IfcTimeStamp"}); }

			/**
			 * The person-and-organization and application slots use the common interface class,
			 * while the enum and time-stamp slots use the Ifc2x3 class; this array has to stay
			 * index-aligned with getAttributeTypeNames.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcPersonAndOrganization.class, IfcApplication.class, IfcStateEnum.Ifc2x3.class, IfcChangeActionEnum.Ifc2x3.class, IfcTimeStamp.Ifc2x3.class, IfcPersonAndOrganization.class, IfcApplication.class, IfcTimeStamp.Ifc2x3.class}); }

			/**
			 * Each slot is written with its untyped parameter, or $ when null, separated by
			 * commas. If lineNumber is 12, OwningUser writes #3 and every other slot is null, the
			 * result is #12= IFCOWNERHISTORY(#3,$,$,$,$,$,$,$);
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCOWNERHISTORY(");
				line = line.concat(this.OwningUser != null ? this.OwningUser.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwningApplication != null ? this.OwningApplication.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.State != null ? this.State.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ChangeAction != null ? this.ChangeAction.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LastModifiedDate != null ? this.LastModifiedDate.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LastModifyingUser != null ? this.LastModifyingUser.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LastModifyingApplication != null ? this.LastModifyingApplication.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.CreationDate != null ? this.CreationDate.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Other records refer to this one only by line number, so typed is ignored; until
			 * setStepLineNumber is called the reference reads #0.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * Stored and returned as given; setAttributeList does not fill the typed fields, which
			 * only loadAttributes and the constructor set.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Stays null while nobody listens; when created, capacity 1 with load factor 1.0 keeps the table
 * minimal for the usual single listener.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			/**
			 * Sets the field back to null once the last listener is gone, so the null check in
			 * fireChangeEvent remains the only empty-case test.
			 */
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners != null) {
					this.listeners.remove(listener);
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			/**
			 * Passes this instance to every registered listener; a HashSet has no fixed iteration
			 * order, so listeners cannot rely on being called in sequence.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0 and is never copied by clone.
						 */
						private int lineNumber;
			protected IfcPersonAndOrganization.Ifc2x3 OwningUser;
			protected IfcApplication.Ifc2x3 OwningApplication;
			protected IfcStateEnum.Ifc2x3 State;
			protected IfcChangeActionEnum.Ifc2x3 ChangeAction;
			protected IfcTimeStamp.Ifc2x3 LastModifiedDate;
			protected IfcPersonAndOrganization.Ifc2x3 LastModifyingUser;
			protected IfcApplication.Ifc2x3 LastModifyingApplication;
			protected IfcTimeStamp.Ifc2x3 CreationDate;

			@Override
			public Object clone() {
				IfcOwnerHistory.Ifc2x3.Instance instance = new IfcOwnerHistory.Ifc2x3.Instance();
				if (this.OwningUser != null)
					instance.OwningUser = (IfcPersonAndOrganization.Ifc2x3) this.OwningUser.clone();
				if (this.OwningApplication != null)
					instance.OwningApplication = (IfcApplication.Ifc2x3) this.OwningApplication.clone();
				if (this.State != null)
					instance.State = (IfcStateEnum.Ifc2x3) this.State.clone();
				if (this.ChangeAction != null)
					instance.ChangeAction = (IfcChangeActionEnum.Ifc2x3) this.ChangeAction.clone();
				if (this.LastModifiedDate != null)
					instance.LastModifiedDate = (IfcTimeStamp.Ifc2x3) this.LastModifiedDate.clone();
				if (this.LastModifyingUser != null)
					instance.LastModifyingUser = (IfcPersonAndOrganization.Ifc2x3) this.LastModifyingUser.clone();
				if (this.LastModifyingApplication != null)
					instance.LastModifyingApplication = (IfcApplication.Ifc2x3) this.LastModifyingApplication.clone();
				if (this.CreationDate != null)
					instance.CreationDate = (IfcTimeStamp.Ifc2x3) this.CreationDate.clone();
				return (instance);
			}

			/**
			 * Shows only the line number, for example IfcOwnerHistory(#12), never the attribute
			 * values.
			 */
			@Override
			public String toString() { return ("IfcOwnerHistory(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcOwnerHistory"); }
		}
	}

	/**
	 * Mirrors the Ifc2x3 record line for line; a change to either copy usually needs the same
	 * change in the other.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcOwnerHistory {

		static class Instance extends InternalAccessClass implements IfcOwnerHistory.Ifc4 {

			public Instance() { }

			/**
			 * Casts to the Ifc4 variants, so an Ifc2x3 object passed here throws
			 * ClassCastException; null arguments leave attributes unset.
			 */
			public Instance(IfcPersonAndOrganization a1, IfcApplication a2, IfcStateEnum a3, IfcChangeActionEnum a4, IfcTimeStamp a5, IfcPersonAndOrganization a6, IfcApplication a7, IfcTimeStamp a8) {

				this.OwningUser = (IfcPersonAndOrganization.Ifc4) a1;
				this.OwningApplication = (IfcApplication.Ifc4) a2;
				this.State = (IfcStateEnum.Ifc4) a3;
				this.ChangeAction = (IfcChangeActionEnum.Ifc4) a4;
				this.LastModifiedDate = (IfcTimeStamp.Ifc4) a5;
				this.LastModifyingUser = (IfcPersonAndOrganization.Ifc4) a6;
				this.LastModifyingApplication = (IfcApplication.Ifc4) a7;
				this.CreationDate = (IfcTimeStamp.Ifc4) a8;
			}

			/**
			 * Same eight-slot order and same minimum of eight entries as the Ifc2x3 loader, but
			 * every slot must hold an Ifc4 object or null.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.OwningUser = (IfcPersonAndOrganization.Ifc4) list.get(0);
				this.OwningApplication = (IfcApplication.Ifc4) list.get(1);
				this.State = (IfcStateEnum.Ifc4) list.get(2);
				this.ChangeAction = (IfcChangeActionEnum.Ifc4) list.get(3);
				this.LastModifiedDate = (IfcTimeStamp.Ifc4) list.get(4);
				this.LastModifyingUser = (IfcPersonAndOrganization.Ifc4) list.get(5);
				this.LastModifyingApplication = (IfcApplication.Ifc4) list.get(6);
				this.CreationDate = (IfcTimeStamp.Ifc4) list.get(7);
			}

			/**
			 * Clears the same state as the Ifc2x3 reset and likewise keeps lineNumber.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.OwningUser = null;
				this.OwningApplication = null;
				this.State = null;
				this.ChangeAction = null;
				this.LastModifiedDate = null;
				this.LastModifyingUser = null;
				this.LastModifyingApplication = null;
				this.CreationDate = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcPersonAndOrganization", "IfcApplication", "IfcStateEnum", "IfcChangeActionEnum", "IfcTimeStamp", "IfcPersonAndOrganization", "IfcApplication", "IfcTimeStamp"}); }

			/**
			 * Here the enum and time-stamp slots name the Ifc4 classes, while the other four slots
			 * name the shared interfaces, as in Ifc2x3.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcPersonAndOrganization.class, IfcApplication.class, IfcStateEnum.Ifc4.class, IfcChangeActionEnum.Ifc4.class, IfcTimeStamp.Ifc4.class, IfcPersonAndOrganization.class, IfcApplication.class, IfcTimeStamp.Ifc4.class}); }

			/**
			 * Produces the same layout and the same IFCOWNERHISTORY keyword as the Ifc2x3 line, so
			 * both variants write identical text for equal attribute parameters.
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCOWNERHISTORY(");
				line = line.concat(this.OwningUser != null ? this.OwningUser.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwningApplication != null ? this.OwningApplication.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.State != null ? this.State.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ChangeAction != null ? this.ChangeAction.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LastModifiedDate != null ? this.LastModifiedDate.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LastModifyingUser != null ? this.LastModifyingUser.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LastModifyingApplication != null ? this.LastModifyingApplication.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.CreationDate != null ? this.CreationDate.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Lazily created and reset to null when emptied, exactly as in the Ifc2x3 record.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners != null) {
					this.listeners.remove(listener);
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcPersonAndOrganization.Ifc4 OwningUser;
			protected IfcApplication.Ifc4 OwningApplication;
			protected IfcStateEnum.Ifc4 State;
			protected IfcChangeActionEnum.Ifc4 ChangeAction;
			protected IfcTimeStamp.Ifc4 LastModifiedDate;
			protected IfcPersonAndOrganization.Ifc4 LastModifyingUser;
			protected IfcApplication.Ifc4 LastModifyingApplication;
			protected IfcTimeStamp.Ifc4 CreationDate;

			/**
			 * Returns an Ifc4 instance with cloned attributes, line number 0, no listeners and no
			 * raw attribute list.
			 */
			@Override
			public Object clone() {
				IfcOwnerHistory.Ifc4.Instance instance = new IfcOwnerHistory.Ifc4.Instance();
				if (this.OwningUser != null)
					instance.OwningUser = (IfcPersonAndOrganization.Ifc4) this.OwningUser.clone();
				if (this.OwningApplication != null)
					instance.OwningApplication = (IfcApplication.Ifc4) this.OwningApplication.clone();
				if (this.State != null)
					instance.State = (IfcStateEnum.Ifc4) this.State.clone();
				if (this.ChangeAction != null)
					instance.ChangeAction = (IfcChangeActionEnum.Ifc4) this.ChangeAction.clone();
				if (this.LastModifiedDate != null)
					instance.LastModifiedDate = (IfcTimeStamp.Ifc4) this.LastModifiedDate.clone();
				if (this.LastModifyingUser != null)
					instance.LastModifyingUser = (IfcPersonAndOrganization.Ifc4) this.LastModifyingUser.clone();
				if (this.LastModifyingApplication != null)
					instance.LastModifyingApplication = (IfcApplication.Ifc4) this.LastModifyingApplication.clone();
				if (this.CreationDate != null)
					instance.CreationDate = (IfcTimeStamp.Ifc4) this.CreationDate.clone();
				return (instance);
			}

			/**
			 * Shows only the line number, matching the Ifc2x3 format.
			 */
			@Override
			public String toString() { return ("IfcOwnerHistory(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcOwnerHistory"); }
		}
	}
}
