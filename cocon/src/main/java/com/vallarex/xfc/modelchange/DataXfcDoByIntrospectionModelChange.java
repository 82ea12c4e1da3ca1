/*
 * Wraps a pair of reflective calls on one target with one fixed argument. applyChange and
 * cancelChange both go through invoke and differ only in the method name. invoke turns every
 * failure into an error message instead of an exception.
 */
package com.vallarex.xfc.modelchange;

import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls a named one-argument method of an IFC object, e.g. addRelatedObjects on a relation, and
 * the named reverse method (removeRelatedObjects) on cancel. The method is looked up by its name
 * and the given parameter class.
 */
public class DataXfcDoByIntrospectionModelChange implements IDataXfcModelChange {

	private String doMethodName;
	private String undoMethodName;
	private ClassInterface target;
	private ClassInterface argument;
	private Class<?> argumentClass;

	public DataXfcDoByIntrospectionModelChange(String doMethodName, String undoMethodName, ClassInterface target, ClassInterface argument, Class<?> argumentClass) {
		this.doMethodName = doMethodName;
		this.undoMethodName = undoMethodName;
		this.target = target;
		this.argument = argument;
		this.argumentClass = argumentClass;
	}

	@Override
	public ICoMsg applyChange() {
		return invoke(doMethodName);
	}

	@Override
	public ICoMsg cancelChange() {
		return invoke(undoMethodName);
	}

	private ICoMsg invoke(String methodName) {
		// Checked first because target.getClass() would throw on null.
		if (target == null) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcDoByIntrospectionModelChange - " + methodName + ": no target object");
		}
		try {
			// getMethod finds only public methods and matches the parameter type exactly against
			// argumentClass, not against the argument's runtime class. A null argument is passed
			// as it is.
			target.getClass().getMethod(methodName, argumentClass).invoke(target, argument);
			return null;
		} catch (InvocationTargetException e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcDoByIntrospectionModelChange - " + target + "." + methodName + ": " + e.getCause());
		} catch (Exception e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcDoByIntrospectionModelChange - " + target + "." + methodName + ": " + e);
		}
	}
}
