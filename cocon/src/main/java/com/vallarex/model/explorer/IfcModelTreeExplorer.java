/*
 * Builds a browsable tree over any object from the com.welvorix packages by reflection. An
 * object's children are its public no-argument get methods, each wrapped in an InnerMethodNode
 * that calls the getter once and keeps the result. Expanding such a node yields the result's
 * elements if the result is a collection, or the result's own getter nodes otherwise. STRING
 * values, enum values and null end a branch. Labels, values and representation keys come from the
 * node or the object, so a view can show the getter name, the result type and a readable value.
 */
package com.vallarex.model.explorer;

import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcNamedUnit;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalQuantity;
import com.welvorix.ifctoolbox.ifc.IfcProperty;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSIUnit;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.STRING;
import com.vallarex.xfc.Xfc;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IfcModelTreeExplorer implements IModelTreeExplorer {

	/**
	 * Filled in the constructor; getters with these names never become child nodes.
	 */
	private List<String> rejectedMethodNames = new ArrayList<String>();

	public IfcModelTreeExplorer() {
		rejectedMethodNames.add("getClass");
		rejectedMethodNames.add("getStepLineNumber");
		rejectedMethodNames.add("getClassName");
	}

	@Override
	public String getExplorerDescription() {
		return "IFC model";
	}

	public boolean isIfcObject(Object object) {
		// Any class under the com.welvorix packages counts, including ENUM and STRING values.
		if (object != null)
			return (object.getClass().getName().startsWith("com.welvorix"));
		return false;
	}

	@Override
	public Collection<? extends Object> getChildren(Object object) {
		// Enum values are tested first because they also pass isIfcObject and would otherwise be
		// expanded into getter nodes.
		if (object instanceof ENUM) {
			// No children
			return Collections.emptyList();
		} else if (isIfcObject(object)) {
			List<InnerMethodNode> methodNodes = getMethodNodes(object);
			List<InnerMethodNode> sortedMethodNodes = new ArrayList<InnerMethodNode>(methodNodes);
			// Sorted by label, which is the getter name without get, so siblings appear
			// alphabetically whatever order reflection returned them in.
			Collections.sort(sortedMethodNodes, new Comparator<InnerMethodNode>() {
				@Override
				public int compare(InnerMethodNode o1, InnerMethodNode o2) {
					return o1.getLabel().compareTo(o2.getLabel());
				}
			});
			return sortedMethodNodes;
		} else if (object instanceof InnerMethodNode) {
			InnerMethodNode imn = (InnerMethodNode) object;
			Object result = imn.getResult();
			if (result == null)
				return Collections.emptyList();
			if (result instanceof Collection<?>) {
				return (Collection<?>) result;
			} else if (!isFinalObject(result)) {
				// A single non-string result is expanded in place, so its getters become this
				// node's children directly; a result outside the com.welvorix packages falls
				// through to an empty list.
				return getChildren(result);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * STRING values are leaves: their getters are not explored even though they are com.welvorix
	 * objects.
	 */
	private boolean isFinalObject(Object object) {
		if (object instanceof STRING)
			return true;
		return false;
	}

	private List<InnerMethodNode> getMethodNodes(Object object) {
		List<InnerMethodNode> list = new ArrayList<InnerMethodNode>();

		// Build method signature (name + params) and choose more specific method
		Map<String, Method> map = new HashMap<String, Method>();
		// getMethods can list several methods with one signature but different return types, as
		// with covariant overrides; the map keeps one method per signature.
		for (Method method : object.getClass().getMethods()) {
			if (!acceptMethodForObject(object, method)) {
				continue;
			}
			String nameAndParams = getMethodNameAndParamsDescription(method);
			Method existing = map.get(nameAndParams);
			if (existing == null) {
				map.put(nameAndParams, method);
			} else {
				Class<?> returnType = method.getReturnType();
				Class<?> existingReturnType = existing.getReturnType();
				// The new method replaces the kept one when its return type is a subtype of the
				// kept one's, so the most specific type survives; e.g. Object getX() followed by
				// IfcLabel getX() keeps the IfcLabel version.
				if (existingReturnType.isAssignableFrom(returnType)) {
					map.put(nameAndParams, method);
				}
			}
		}
		// Creating the nodes here invokes every accepted getter immediately.
		for (Method method : map.values()) {
			list.add(new InnerMethodNode(object, method));
		}

		return list;
	}

	private String getMethodNameAndParamsDescription(Method method) {
		StringBuilder sb = new StringBuilder();
		sb.append(method.getName()).append('(');
		Type[] params = method.getGenericParameterTypes();
		for (int j = 0; j < params.length; j++) {
			// Class types go through getTypeName so arrays read as element type plus brackets;
			// generic types use their own toString.
			String param = params[j] instanceof Class<?> ? getTypeName((Class<?>) params[j]) : params[j].toString();
			if (method.isVarArgs() && j == params.length - 1)
				{
				// Fix the last '[]' to '...'
				param = param.replaceFirst("\\[\\]$", "...");
			}
			sb.append(param);
			if (j < params.length - 1)
				sb.append(',');
		}
		sb.append(')');
		return sb.toString();
	}

	private String getTypeName(Class<?> type) {
		// Counts the dimensions down to the component type, so String[][] becomes
		// java.lang.String[][] instead of the JVM form [[Ljava.lang.String;.
		if (type.isArray()) {
			try {
				Class<?> cl = type;
				int dimensions = 0;
				while (cl.isArray()) {
					dimensions++;
					cl = cl.getComponentType();
				}
				StringBuffer sb = new StringBuffer();
				sb.append(cl.getName());
				for (int i = 0; i < dimensions; i++) {
					sb.append("[]");
				}
				return sb.toString();
			} catch (Throwable e) { /* FALLTHRU */
			}
		}
		return type.getName();
	}

	/**
	 * Together these tests keep only parameterless get methods, which is what lets InnerMethodNode
	 * invoke them with no arguments.
	 */
	private boolean acceptMethodForObject(Object object, Method method) {
		if (!method.getName().startsWith("get")) {
			return false;
		}
		if (method.getParameterTypes().length > 0) {
			return false;
		}
		if (Void.class.equals(method.getReturnType())) {
			return false;
		}
		if (rejectedMethodNames.contains(method.getName())) {
			return false;
		}
		return true;
	}

	@Override
	public String getDescription(Object object) {
		return null;
	}

	@Override
	public String getLabel(Object object) {
		// A method node shows the getter name and, when a value came back, its runtime class, e.g.
		// Name : IfcLabel.
		if (object instanceof InnerMethodNode) {
			InnerMethodNode imn = (InnerMethodNode) object;
			String label = imn.getLabel();
			Object result = imn.getResult();
			if (result == null) {
				return label;
			} else {
				return label + " : " + result.getClass().getSimpleName();
			}
		} else {
			if (isIfcObject(object)) {
				// Append line number if possible
				if (object instanceof ClassInterface) {
					return Xfc.getIfcClassSimpleName(object.getClass()) + "#"
							+ ((ClassInterface) object).getStepLineNumber();
				}
				return object.getClass().getSimpleName();
			} else if (object != null) {
				return object.getClass().getSimpleName();
			} else {
				return null;
			}
		}
	}

	@Override
	public String getValue(Object object) {
		if (object instanceof InnerMethodNode) {
			InnerMethodNode imn = (InnerMethodNode) object;
			Object result = imn.getResult();
			return getvalueForObject(result);
		} else {
			return getvalueForObject(object);
		}
	}

	private String getvalueForObject(Object object) {
		if (object == null) {
			return "null";
		}
		// IfcSIUnit is checked before IfcNamedUnit so that SI units also show their name; both
		// branches read the unit type through the IfcNamedUnit view.
		if (object instanceof IfcSIUnit) {
			return object.toString() + " " + ((IfcSIUnit) object).getName().getValue() + " (type : "
					+ ((IfcNamedUnit) object).getUnitType().getValue() + ")";
		}
		if (object instanceof IfcNamedUnit) {
			return object.toString() + " (type : " + ((IfcNamedUnit) object).getUnitType().getValue() + ")";
		}
		if (object instanceof ENUM) {
			return ((ENUM) object).getValue().name();
		}
		if (object instanceof Collection<?>) {
			return "Collection<?>";
		}
		if (object instanceof STRING) {
			return ((STRING) object).getDecodedValue();
		}
		
		// Property sets, properties and quantities each append their decoded name, or the text
		// null when they have none.
		if (object instanceof IfcPropertySetDefinition){
			IfcLabel nameLabel = ((IfcPropertySetDefinition)object).getName();
			String name = nameLabel != null ? nameLabel.getDecodedValue():null;
			return object.toString()+" - "+ name;
		}
		if (object instanceof IfcProperty){
			IfcIdentifier nameIdentifier = ((IfcProperty)object).getName();
			String name = nameIdentifier != null ? nameIdentifier.getDecodedValue():null;
			return object.toString()+" - "+ name;
		}
		if (object instanceof IfcPhysicalQuantity){
			IfcLabel nameLabel = ((IfcPhysicalQuantity)object).getName();
			String name = nameLabel != null ? nameLabel.getDecodedValue():null;
			return object.toString()+" - "+ name;
		}
		// Any other object is shown as its toString prefixed with "= ".
		return "= " + object.toString();
	}

	@Override
	public String getRepresentation(Object object) {
		// Model objects, collection-valued getter nodes and all other getter nodes each get their
		// own key; anything else gets null.
		if (isIfcObject(object)){
			return "OBJECT_REPRESENTATION";
		}
		if (object instanceof InnerMethodNode) {
			InnerMethodNode imn = (InnerMethodNode) object;
			Object result = imn.getResult();
			if (result instanceof Collection<?>){
				return "RELATION_REPRESENTATION";
			}else{
				return "PROPERTY_REPRESENTATION";
			}
		}
		return null;
	}

	/**
	 * The getter runs once, in the constructor, so the result is a snapshot and later changes to
	 * the object are not reflected.
	 */
	class InnerMethodNode {

		protected Object object;
		protected Method method;
		protected Object result;

		public InnerMethodNode(Object object, Method method) {
			super();
			this.object = object;
			this.method = method;
			try {
				this.result = method.invoke(object);
			} catch (Exception e) {
				// A failing getter is only printed and its result stays null, so the node shows no
				// type, the value null and no children.
				e.printStackTrace();
			}
		}

		public String getLabel() {
			// Strips the get prefix, so getGlobalId gives GlobalId.
			return method.getName().substring("get".length());
		}

		public Object getObject() {
			return object;
		}

		public Method getMethod() {
			return method;
		}

		public Object getResult() {
			return result;
		}

	}

}
