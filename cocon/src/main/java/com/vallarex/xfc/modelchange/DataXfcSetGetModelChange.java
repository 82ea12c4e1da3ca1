/*
 * Records a reflective setter change with undo. The constructor reads the current value through
 * the no-argument getter. applyChange and cancelChange both pass through set, writing either the
 * new value or the saved one.
 */
package com.vallarex.xfc.modelchange;

import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;

import java.lang.reflect.InvocationTargetException;

/**
 * Sets a value of an IFC object through its named setter; cancel sets back the value its named
 * getter gave when the change was recorded. The setter is looked up by its name and the given
 * value class.
 */
public class DataXfcSetGetModelChange implements IDataXfcModelChange {

	private String setterName;
	private ClassInterface target;
	private IfcValue newValue;
	private Class<?> valueClass;
	private Object oldValue;
	/** Why the old value could not be read, null when it was. */
	private ICoMsg getterMsg;

	public DataXfcSetGetModelChange(String setterName, String getterName, ClassInterface target, IfcValue newValue, Class<?> valueClass) {
		this.setterName = setterName;
		this.target = target;
		this.newValue = newValue;
		this.valueClass = valueClass;
		// Read once: a list applied twice must still restore the value from before the first time.
		try {
			// The getter is looked up with no parameters. Whatever it returns, null included, is
			// the value that cancel writes back.
			this.oldValue = target.getClass().getMethod(getterName).invoke(target);
		} catch (InvocationTargetException e) {
			this.getterMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcSetGetModelChange - " + target + "." + getterName + ": " + e.getCause());
		} catch (Exception e) {
			this.getterMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcSetGetModelChange - " + target + "." + getterName + ": " + e);
		}
	}

	@Override
	public ICoMsg applyChange() {
		// A change whose old value could not be read is never applied, so it cannot leave the
		// model in a state it cannot undo. Both directions answer the getter's error instead.
		return (getterMsg != null) ? getterMsg : set(newValue);
	}

	@Override
	public ICoMsg cancelChange() {
		return (getterMsg != null) ? getterMsg : set(oldValue);
	}

	private ICoMsg set(Object value) {
		try {
			// The saved value must be accepted by a setter declared with valueClass. A value of
			// another type makes invoke fail, and that error is returned.
			target.getClass().getMethod(setterName, valueClass).invoke(target, value);
			return null;
		} catch (InvocationTargetException e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcSetGetModelChange - " + target + "." + setterName + ": " + e.getCause());
		} catch (Exception e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcSetGetModelChange - " + target + "." + setterName + ": " + e);
		}
	}
}
