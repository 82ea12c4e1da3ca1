/*
 * Models a postal address record in Ifc2x3 and Ifc4 variants, each with an Instance class that
 * stores ten attributes in a fixed position order. A reader fills an Instance through
 * loadAttributes from a positional list, and getAttributeTypeNames and getAttributeClasses
 * describe those same ten positions. getStepLine writes them back out in the same order. Listeners
 * registered on an Instance are kept in a lazily created set and are told of changes through
 * fireChangeEvent. No inverse attributes exist for this entity, so the inverse hooks either refuse
 * or report false.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The common interface exposes only the five address-part getters. The variant interfaces narrow
 * each return type to their own IfcLabel variant.
 */
public interface IfcPostalAddress extends ClassInterface, CloneableObject, IfcAddress {

	public IfcLabel getCountry();
	public IfcLabel getPostalBox();
	public IfcLabel getPostalCode();
	public IfcLabel getRegion();
	public IfcLabel getTown();

	/**
	 * Narrowing the getters means code holding an Ifc2x3 address gets IfcLabel.Ifc2x3 values
	 * without casting.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPostalAddress, IfcAddress.Ifc2x3 {

		public IfcLabel.Ifc2x3 getCountry();
		public IfcLabel.Ifc2x3 getPostalBox();
		public IfcLabel.Ifc2x3 getPostalCode();
		public IfcLabel.Ifc2x3 getRegion();
		public IfcLabel.Ifc2x3 getTown();

		/**
		 * The Instance holds its attribute fields directly, and subclasses can see them because
		 * they are protected. resetState, clone and getStepLine each visit all ten fields, so
		 * adding an attribute means touching all three as well as loadAttributes and both type
		 * arrays.
		 */
		static class Instance extends InternalAccessClass implements IfcPostalAddress.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Purpose = (IfcAddressTypeEnum.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				this.UserDefinedPurpose = (IfcLabel.Ifc2x3) list.get(2);
				this.InternalLocation = (IfcLabel.Ifc2x3) list.get(3);
				this.AddressLines = (LIST<IfcLabel.Ifc2x3>) list.get(4);
				this.PostalBox = (IfcLabel.Ifc2x3) list.get(5);
				this.Town = (IfcLabel.Ifc2x3) list.get(6);
				this.Region = (IfcLabel.Ifc2x3) list.get(7);
				this.PostalCode = (IfcLabel.Ifc2x3) list.get(8);
				this.Country = (IfcLabel.Ifc2x3) list.get(9);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Purpose = null;
				this.Description = null;
				this.UserDefinedPurpose = null;
				this.InternalLocation = null;
				this.AddressLines = null;
				this.PostalBox = null;
				this.Town = null;
				this.Region = null;
				this.PostalCode = null;
				this.Country = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				// This also always throws, whatever name is given.
				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcAddressTypeEnum", "IfcText", "IfcLabel", "IfcLabel", "LIST<IfcLabel>", "IfcLabel", "IfcLabel", "IfcLabel", "IfcLabel", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcAddressTypeEnum.Ifc2x3.class, IfcText.Ifc2x3.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class, LIST.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				// Each field is written with its untyped parameter form, or '$' when null, and the
				// fields are separated by commas. For example, with lineNumber 12 and every field
				// null, the result is "#12= IFCPOSTALADDRESS($,$,$,$,$,$,$,$,$,$);". The order
				// here must stay in step with loadAttributes.
				String line = new String("#" + this.lineNumber + "= IFCPOSTALADDRESS(");
				line = line.concat(this.Purpose != null ? this.Purpose.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.UserDefinedPurpose != null ? this.UserDefinedPurpose.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.InternalLocation != null ? this.InternalLocation.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.AddressLines != null ? this.AddressLines.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.PostalBox != null ? this.PostalBox.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Town != null ? this.Town.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Region != null ? this.Region.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.PostalCode != null ? this.PostalCode.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Country != null ? this.Country.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Whatever typed says, a reference to this record is always the '#' plus line number
			 * form, e.g. "#12".
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * This is set by setAttributeList and returned as the same list object, not a copy.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * The field stays null until the first listener is added, and it goes back to null once the last
 * one is removed. That way fireChangeEvent can skip work with a single null check.
 */
private HashSet<ObjectChangeListener> listeners;
			
			/**
			 * The set starts with capacity 1 and load factor 1.0, so a single listener costs
			 * minimal space. Adding the same listener twice keeps just one entry.
			 */
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			/**
			 * Removing a listener that was never added, or removing one when there are none, does
			 * nothing.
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
			 * The loop walks the live set, so a listener must not add or remove listeners from
			 * inside ifcModelObjectChange, or the iteration fails.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * This stays 0 until setStepLineNumber is called. getStepLine,
						 * getStepParameter and toString all read it.
						 */
						private int lineNumber;
			protected IfcAddressTypeEnum.Ifc2x3 Purpose;
			protected IfcText.Ifc2x3 Description;
			protected IfcLabel.Ifc2x3 UserDefinedPurpose;
			protected IfcLabel.Ifc2x3 InternalLocation;
			protected LIST<IfcLabel.Ifc2x3> AddressLines;
			protected IfcLabel.Ifc2x3 PostalBox;
			protected IfcLabel.Ifc2x3 Town;
			protected IfcLabel.Ifc2x3 Region;
			protected IfcLabel.Ifc2x3 PostalCode;
			protected IfcLabel.Ifc2x3 Country;

			@Override
			public Object clone() {
				// Each non-null field is cloned into the new Instance, and null fields stay null.
				// The copy does not carry over lineNumber (so it is 0), the listeners or the
				// attribute list.
				IfcPostalAddress.Ifc2x3.Instance instance = new IfcPostalAddress.Ifc2x3.Instance();
				if (this.Purpose != null)
					instance.Purpose = (IfcAddressTypeEnum.Ifc2x3) this.Purpose.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.UserDefinedPurpose != null)
					instance.UserDefinedPurpose = (IfcLabel.Ifc2x3) this.UserDefinedPurpose.clone();
				if (this.InternalLocation != null)
					instance.InternalLocation = (IfcLabel.Ifc2x3) this.InternalLocation.clone();
				if (this.AddressLines != null)
					instance.AddressLines = (LIST<IfcLabel.Ifc2x3>) this.AddressLines.clone();
				if (this.PostalBox != null)
					instance.PostalBox = (IfcLabel.Ifc2x3) this.PostalBox.clone();
				if (this.Town != null)
					instance.Town = (IfcLabel.Ifc2x3) this.Town.clone();
				if (this.Region != null)
					instance.Region = (IfcLabel.Ifc2x3) this.Region.clone();
				if (this.PostalCode != null)
					instance.PostalCode = (IfcLabel.Ifc2x3) this.PostalCode.clone();
				if (this.Country != null)
					instance.Country = (IfcLabel.Ifc2x3) this.Country.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPostalAddress(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPostalAddress"); }

			@Override
			public IfcLabel.Ifc2x3 getCountry() {
				return (this.Country);
			}

			@Override
			public IfcLabel.Ifc2x3 getPostalBox() {
				return (this.PostalBox);
			}

			@Override
			public IfcLabel.Ifc2x3 getPostalCode() {
				return (this.PostalCode);
			}

			@Override
			public IfcLabel.Ifc2x3 getRegion() {
				return (this.Region);
			}

			@Override
			public IfcLabel.Ifc2x3 getTown() {
				return (this.Town);
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPostalAddress, IfcAddress.Ifc4 {

		public IfcLabel.Ifc4 getCountry();
		public IfcLabel.Ifc4 getPostalBox();
		public IfcLabel.Ifc4 getPostalCode();
		public IfcLabel.Ifc4 getRegion();
		public IfcLabel.Ifc4 getTown();

		/**
		 * This mirrors the Ifc2x3 Instance field for field. Only the casts and the variant types
		 * of the fields differ.
		 */
		static class Instance extends InternalAccessClass implements IfcPostalAddress.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Purpose = (IfcAddressTypeEnum.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.UserDefinedPurpose = (IfcLabel.Ifc4) list.get(2);
				this.InternalLocation = (IfcLabel.Ifc4) list.get(3);
				this.AddressLines = (LIST<IfcLabel.Ifc4>) list.get(4);
				this.PostalBox = (IfcLabel.Ifc4) list.get(5);
				this.Town = (IfcLabel.Ifc4) list.get(6);
				this.Region = (IfcLabel.Ifc4) list.get(7);
				this.PostalCode = (IfcLabel.Ifc4) list.get(8);
				this.Country = (IfcLabel.Ifc4) list.get(9);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Purpose = null;
				this.Description = null;
				this.UserDefinedPurpose = null;
				this.InternalLocation = null;
				this.AddressLines = null;
				this.PostalBox = null;
				this.Town = null;
				this.Region = null;
				this.PostalCode = null;
				this.Country = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcAddressTypeEnum", "IfcText", "IfcLabel", "IfcLabel", "LIST<IfcLabel>", "IfcLabel", "IfcLabel", "IfcLabel", "IfcLabel", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcAddressTypeEnum.Ifc4.class, IfcText.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, LIST.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class}); }

			@Override
			public String getStepLine() {
				// The output is identical in shape to the Ifc2x3 writer, since both variants write
				// the same IFCPOSTALADDRESS keyword.
				String line = new String("#" + this.lineNumber + "= IFCPOSTALADDRESS(");
				line = line.concat(this.Purpose != null ? this.Purpose.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.UserDefinedPurpose != null ? this.UserDefinedPurpose.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.InternalLocation != null ? this.InternalLocation.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.AddressLines != null ? this.AddressLines.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.PostalBox != null ? this.PostalBox.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Town != null ? this.Town.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Region != null ? this.Region.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.PostalCode != null ? this.PostalCode.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Country != null ? this.Country.getStepParameter(false) : "$").concat(");");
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
				// The same rule applies here: listeners must not change the set while being
				// notified.
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcAddressTypeEnum.Ifc4 Purpose;
			protected IfcText.Ifc4 Description;
			protected IfcLabel.Ifc4 UserDefinedPurpose;
			protected IfcLabel.Ifc4 InternalLocation;
			protected LIST<IfcLabel.Ifc4> AddressLines;
			protected IfcLabel.Ifc4 PostalBox;
			protected IfcLabel.Ifc4 Town;
			protected IfcLabel.Ifc4 Region;
			protected IfcLabel.Ifc4 PostalCode;
			protected IfcLabel.Ifc4 Country;

			@Override
			public Object clone() {
				// The clone again leaves lineNumber at 0 and drops listeners and the attribute
				// list.
				IfcPostalAddress.Ifc4.Instance instance = new IfcPostalAddress.Ifc4.Instance();
				if (this.Purpose != null)
					instance.Purpose = (IfcAddressTypeEnum.Ifc4) this.Purpose.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.UserDefinedPurpose != null)
					instance.UserDefinedPurpose = (IfcLabel.Ifc4) this.UserDefinedPurpose.clone();
				if (this.InternalLocation != null)
					instance.InternalLocation = (IfcLabel.Ifc4) this.InternalLocation.clone();
				if (this.AddressLines != null)
					instance.AddressLines = (LIST<IfcLabel.Ifc4>) this.AddressLines.clone();
				if (this.PostalBox != null)
					instance.PostalBox = (IfcLabel.Ifc4) this.PostalBox.clone();
				if (this.Town != null)
					instance.Town = (IfcLabel.Ifc4) this.Town.clone();
				if (this.Region != null)
					instance.Region = (IfcLabel.Ifc4) this.Region.clone();
				if (this.PostalCode != null)
					instance.PostalCode = (IfcLabel.Ifc4) this.PostalCode.clone();
				if (this.Country != null)
					instance.Country = (IfcLabel.Ifc4) this.Country.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPostalAddress(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPostalAddress"); }

			@Override
			public IfcLabel.Ifc4 getCountry() {
				return (this.Country);
			}

			@Override
			public IfcLabel.Ifc4 getPostalBox() {
				return (this.PostalBox);
			}

			@Override
			public IfcLabel.Ifc4 getPostalCode() {
				return (this.PostalCode);
			}

			@Override
			public IfcLabel.Ifc4 getRegion() {
				return (this.Region);
			}

			@Override
			public IfcLabel.Ifc4 getTown() {
				return (this.Town);
			}
		}
	}
}
