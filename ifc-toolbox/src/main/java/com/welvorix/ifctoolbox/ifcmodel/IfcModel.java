package com.welvorix.ifctoolbox.ifcmodel;

import com.welvorix.ifctoolbox.ifc.ClassInterface_Ifc2x3;
import com.welvorix.ifctoolbox.ifc.ClassInterface_Ifc4;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.InternalAccessClass;
import com.welvorix.step.core.BINARY;
import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.NUMBER;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;
import com.welvorix.step.core.STRING;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * An IFC file (ISO 10303-21) read into the objects of com.welvorix.ifctoolbox.ifc: each entity
 * line becomes an instance of &lt;Name&gt;$Ifc2x3$Instance or &lt;Name&gt;$Ifc4$Instance, chosen
 * by the FILE_SCHEMA, with its #references resolved. A line whose entity has no class here (or
 * that does not fit its class) is kept as it was read and written back unchanged; where a typed
 * attribute refers to it, the attribute holds a stand-in that only knows its line number.
 * <p>
 * The inverse attributes that the program reads (IsDecomposedBy, Decomposes, IsDefinedBy,
 * IsTypedBy, ContainsElements, ContainedInStructure, HasAssociations, IsGroupedBy) are filled on
 * reading and kept current when objects are added, removed or changed. The model listens to
 * every object it holds and tells its own listeners of each change.
 */
public class IfcModel implements ObjectChangeListener {

	private static final String IFC_PACKAGE = "com.welvorix.ifctoolbox.ifc.";

	/**
	 * The inverses kept current: relation entity, its attribute, the inverse attribute of the
	 * objects it refers to; "1" marks an inverse that holds one relation instead of a set.
	 */
	private static final String[][] INVERSES_IFC2X3 = {
		{ "IfcRelDecomposes", "RelatingObject", "IsDecomposedBy" },
		{ "IfcRelDecomposes", "RelatedObjects", "Decomposes" },
		{ "IfcRelDefines", "RelatedObjects", "IsDefinedBy" },
		{ "IfcRelContainedInSpatialStructure", "RelatingStructure", "ContainsElements" },
		{ "IfcRelContainedInSpatialStructure", "RelatedElements", "ContainedInStructure" },
		{ "IfcRelAssociates", "RelatedObjects", "HasAssociations" },
		{ "IfcRelAssignsToGroup", "RelatingGroup", "IsGroupedBy", "1" } };

	private static final String[][] INVERSES_IFC4 = {
		{ "IfcRelAggregates", "RelatingObject", "IsDecomposedBy" },
		{ "IfcRelAggregates", "RelatedObjects", "Decomposes" },
		{ "IfcRelDefinesByProperties", "RelatedObjects", "IsDefinedBy" },
		{ "IfcRelDefinesByType", "RelatedObjects", "IsTypedBy" },
		{ "IfcRelContainedInSpatialStructure", "RelatingStructure", "ContainsElements" },
		{ "IfcRelContainedInSpatialStructure", "RelatedElements", "ContainedInStructure" },
		{ "IfcRelAssociates", "RelatedObjects", "HasAssociations" },
		{ "IfcRelAssignsToGroup", "RelatingGroup", "IsGroupedBy" } };

	/** Marks a derived attribute, "*" in the file. */
	private static final Object DERIVED = new Object();

	/** Upper case STEP name to the simple name of its class, such as IFCWALL to IfcWall. */
	private static HashMap<String, String> classNames;

	private String file_Schema;
	private String schemaSuffix;
	private String file_Description;
	private File_Name file_Name;

	private final TreeMap<Integer, ClassInterface> objects = new TreeMap<Integer, ClassInterface>();
	private final HashMap<ClassInterface, ArrayList<Object[]>> inverseLinks = new HashMap<ClassInterface, ArrayList<Object[]>>();
	private final ArrayList<IfcModelListener> listeners = new ArrayList<IfcModelListener>();
	private final HashMap<String, Class<?>> typeClasses = new HashMap<String, Class<?>>();
	/** Positions of the attributes read as "*" (derived), written back as "*". */
	private final HashMap<ClassInterface, ArrayList<Integer>> derivedAttributes = new HashMap<ClassInterface, ArrayList<Integer>>();

	public IfcModel() { }

	/**
	 * The name written in FILE_SCHEMA, such as "IFC2X3" or "IFC4".
	 */
	public String getFile_SchemaString() { return (this.file_Schema); }

	/**
	 * The FILE_NAME entry of the header, null before a file is read.
	 */
	public File_Name getFile_Name() { return (this.file_Name); }

	public IfcProject getIfcProject() {
		for (ClassInterface object : this.objects.values())
			if (object instanceof IfcProject)
				return ((IfcProject) object);
		return (null);
	}

	/**
	 * The objects that are instances of theClass, in the order of their line numbers.
	 */
	public <T> Collection<T> getCollection(Class<T> theClass) {
		ArrayList<T> result = new ArrayList<T>();
		for (ClassInterface object : this.objects.values())
			if (theClass.isInstance(object))
				result.add(theClass.cast(object));
		return (result);
	}

	/**
	 * All objects, kept lines of entities without a class included.
	 */
	public Collection<ClassInterface> getObjects() { return (new ArrayList<ClassInterface>(this.objects.values())); }

	public boolean containsObject(Object theObject) {
		return (theObject instanceof ClassInterface
				&& this.objects.get(((ClassInterface) theObject).getStepLineNumber()) == theObject);
	}

	public void addIfcModelListener(IfcModelListener listener) {
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public void removeIfcModelListener(IfcModelListener listener) { this.listeners.remove(listener); }

	// ------------------------------------------------------------------ changes

	/**
	 * Adds the object with a new line number, and with it every object it refers to that is not
	 * in the model yet (a new wall brings its new owner history). Each added object is listened
	 * to, updates the inverses of the objects it refers to, and is reported by
	 * modelObjectAdded. An object already in the model is left as it is. A model not read from a
	 * file takes the schema of the first object added.
	 */
	public void addObject(ClassInterface theObject) {
		if (this.file_Schema == null && (theObject instanceof ClassInterface_Ifc2x3 || theObject instanceof ClassInterface_Ifc4)) {
			this.schemaSuffix = theObject instanceof ClassInterface_Ifc2x3 ? "Ifc2x3" : "Ifc4";
			this.file_Schema = this.schemaSuffix.toUpperCase(Locale.ROOT);
		}
		for (ClassInterface added : insert(theObject))
			for (IfcModelListener listener : new ArrayList<IfcModelListener>(this.listeners))
				listener.modelObjectAdded(added);
	}

	/**
	 * Takes the object out of the model and out of the inverses it had filled; objects that
	 * still refer to it are not changed.
	 */
	public void removeObject(ClassInterface theObject) {
		if (extract(theObject))
			for (IfcModelListener listener : new ArrayList<IfcModelListener>(this.listeners))
				listener.modelObjectRemoved(theObject);
	}

	/**
	 * Called by each object of the model when one of its attributes changes: its inverse links
	 * are made again, objects it now refers to are added, and the listeners are told.
	 */
	@Override
	public void ifcModelObjectChange(ClassInterface theObject) {
		if (!containsObject(theObject))
			return;
		unlinkInverses(theObject);
		linkInverses(theObject);
		ArrayList<ClassInterface> added = new ArrayList<ClassInterface>();
		for (ClassInterface referenced : references(theObject))
			added.addAll(insert(referenced));
		for (IfcModelListener listener : new ArrayList<IfcModelListener>(this.listeners)) {
			for (ClassInterface object : added)
				listener.modelObjectAdded(object);
			listener.modelContentChanged();
		}
	}

	private ArrayList<ClassInterface> insert(ClassInterface theObject) {
		ArrayList<ClassInterface> added = new ArrayList<ClassInterface>();
		ArrayList<ClassInterface> pending = new ArrayList<ClassInterface>();
		pending.add(theObject);
		while (!pending.isEmpty()) {
			ClassInterface object = pending.remove(pending.size() - 1);
			if (containsObject(object) || !(object instanceof InternalAccessClass) || added.contains(object))
				continue;
			int lineNumber = this.objects.isEmpty() ? 1 : this.objects.lastKey() + 1;
			InternalAccessClass.setStepLineNumber(object, lineNumber);
			this.objects.put(lineNumber, object);
			object.addObjectChangeListener(this);
			added.add(object);
			pending.addAll(references(object));
		}
		for (ClassInterface object : added)
			linkInverses(object);
		return (added);
	}

	private boolean extract(ClassInterface theObject) {
		if (!containsObject(theObject))
			return (false);
		this.objects.remove(theObject.getStepLineNumber());
		this.derivedAttributes.remove(theObject);
		theObject.removeObjectChangeListener(this);
		unlinkInverses(theObject);
		return (true);
	}

	/**
	 * The entities held by the explicit attributes of an object (fields other than the
	 * inverses), lists and sets included.
	 */
	private static ArrayList<ClassInterface> references(ClassInterface theObject) {
		ArrayList<ClassInterface> result = new ArrayList<ClassInterface>();
		for (Class<?> c = theObject.getClass(); c != null && c != InternalAccessClass.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.getName().endsWith("_Inverse")
						|| field.getType().isPrimitive())
					continue;
				field.setAccessible(true);
				try {
					collect(field.get(theObject), result);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return (result);
	}

	private static void collect(Object value, ArrayList<ClassInterface> result) {
		if (value instanceof ClassInterface)
			result.add((ClassInterface) value);
		else if (value instanceof LIST || value instanceof SET)
			for (Object element : (Collection<?>) value)
				collect(element, result);
	}

	// ------------------------------------------------------------------ inverses

	/**
	 * Adds the object to the inverse attributes of the objects it refers to, for each row of
	 * the inverse table that its class matches, and records what it added.
	 */
	private void linkInverses(ClassInterface source) {
		if (this.schemaSuffix == null || !(source instanceof InternalAccessClass))
			return;
		for (String[] row : "Ifc2x3".equals(this.schemaSuffix) ? INVERSES_IFC2X3 : INVERSES_IFC4) {
			Class<?> relation = typeClass(row[0]);
			if (relation == null || !relation.isInstance(source))
				continue;
			ArrayList<ClassInterface> targets = new ArrayList<ClassInterface>();
			collect(fieldValue(source, row[1]), targets);
			boolean single = row.length > 3;
			for (ClassInterface target : targets) {
				if (!(target instanceof InternalAccessClass) || !InternalAccessClass.isInverse(target, row[2]))
					continue;
				if (single)
					InternalAccessClass.setInverse(target, row[2], source);
				else {
					SET<Object> inverse = new SET<Object>();
					Object current = InternalAccessClass.getInverse(target, row[2]);
					if (current != null)
						inverse.addAll((Collection<?>) current);
					inverse.add(source);
					InternalAccessClass.setInverse(target, row[2], inverse);
				}
				ArrayList<Object[]> links = this.inverseLinks.get(source);
				if (links == null)
					this.inverseLinks.put(source, links = new ArrayList<Object[]>());
				links.add(new Object[] { target, row[2], single });
			}
		}
	}

	private void unlinkInverses(ClassInterface source) {
		ArrayList<Object[]> links = this.inverseLinks.remove(source);
		if (links == null)
			return;
		for (Object[] link : links) {
			ClassInterface target = (ClassInterface) link[0];
			String name = (String) link[1];
			Object current = InternalAccessClass.getInverse(target, name);
			if ((Boolean) link[2]) {
				if (current == source)
					InternalAccessClass.setInverse(target, name, null);
			} else if (current != null) {
				SET<Object> inverse = new SET<Object>((Collection<?>) current);
				inverse.remove(source);
				InternalAccessClass.setInverse(target, name, inverse.isEmpty() ? null : inverse);
			}
		}
	}

	private static Object fieldValue(Object theObject, String name) {
		for (Class<?> c = theObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (field.get(theObject));
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return (null);
	}

	// ------------------------------------------------------------------ reading

	public void readStepFile(File file) throws IOException {
		read(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
	}

	/**
	 * Reads the first .ifc entry of the zip file, or its first entry if none ends with .ifc.
	 */
	public void readZipFile(File file) throws IOException {
		try (ZipFile zip = new ZipFile(file)) {
			ZipEntry chosen = null;
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (entry.isDirectory())
					continue;
				if (chosen == null || (entry.getName().toLowerCase(Locale.ROOT).endsWith(".ifc")
						&& !chosen.getName().toLowerCase(Locale.ROOT).endsWith(".ifc")))
					chosen = entry;
			}
			if (chosen == null)
				throw new IOException("No file in " + file);
			try (InputStream in = zip.getInputStream(chosen)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				read(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
			}
		}
	}

	/**
	 * Replaces the content of the model with the file text. Two passes: every line with a class
	 * gets its instance and line number, then the attributes are converted (with the references
	 * now at hand) and loaded; a line whose attributes do not fit is kept as read.
	 */
	private void read(String text) throws IOException {
		ArrayList<String> statements = statements(text);
		if (statements.isEmpty() || !statements.get(0).equals("ISO-10303-21"))
			throw new IOException("Not an ISO-10303-21 file");
		this.objects.clear();
		this.inverseLinks.clear();
		this.typeClasses.clear();
		this.derivedAttributes.clear();
		this.file_Schema = null;
		this.schemaSuffix = null;
		this.file_Description = null;
		this.file_Name = null;

		TreeMap<Integer, ClassInterface> instances = new TreeMap<Integer, ClassInterface>();
		HashMap<Integer, List<Object>> parameters = new HashMap<Integer, List<Object>>();
		HashMap<Integer, String> lines = new HashMap<Integer, String>();
		boolean data = false;
		for (String statement : statements) {
			String upper = statement.toUpperCase(Locale.ROOT);
			if (upper.startsWith("DATA")) {
				data = true;
			} else if (upper.equals("ENDSEC")) {
				data = false;
			} else if (!data && upper.startsWith("FILE_DESCRIPTION")) {
				this.file_Description = statement;
			} else if (!data && upper.startsWith("FILE_NAME")) {
				this.file_Name = new File_Name(statement);
			} else if (!data && upper.startsWith("FILE_SCHEMA")) {
				Object schemas = new Parser(statement, statement.indexOf('(')).parseList().get(0);
				this.file_Schema = STRING.decode(((Str) ((List<?>) schemas).get(0)).text);
				String schema = this.file_Schema.toUpperCase(Locale.ROOT);
				if (schema.startsWith("IFC2X3"))
					this.schemaSuffix = "Ifc2x3";
				else if (schema.equals("IFC4") || schema.startsWith("IFC4ADD") || schema.startsWith("IFC4_ADD"))
					this.schemaSuffix = "Ifc4";
			} else if (data && statement.startsWith("#")) {
				int equals = statement.indexOf('=');
				int lineNumber = Integer.parseInt(statement.substring(1, equals).trim());
				ClassInterface instance = null;
				try {
					int open = statement.indexOf('(', equals);
					String name = statement.substring(equals + 1, open).trim();
					Parser parser = new Parser(statement, open);
					List<Object> list = parser.parseList();
					parser.skipBlanks();
					Class<?> c = typeClass(javaName(name));
					if (parser.position == statement.length() && c != null && this.schemaSuffix != null) {
						Class<?> instanceClass = Class.forName(c.getName() + "$Instance");
						instance = (ClassInterface) instanceClass.getDeclaredConstructor().newInstance();
						InternalAccessClass.setStepLineNumber(instance, lineNumber);
						parameters.put(lineNumber, list);
						lines.put(lineNumber, statement);
					}
				} catch (ReflectiveOperationException | RuntimeException e) {
					instance = null;
				}
				if (instance != null)
					instances.put(lineNumber, instance);
				else this.objects.put(lineNumber, new RawEntity(lineNumber, statement + ";"));
			}
		}

		boolean retry = true;
		while (retry) {
			retry = false;
			for (Integer lineNumber : new ArrayList<Integer>(instances.keySet())) {
				ClassInterface instance = instances.get(lineNumber);
				try {
					List<Object> list = parameters.get(lineNumber);
					String[] typeNames = InternalAccessClass.getAttributeTypeNames(instance);
					Class<?>[] classes = InternalAccessClass.getAttributeClasses(instance);
					if (typeNames.length != list.size())
						throw new IllegalArgumentException("Attribute count");
					ArrayList<CloneableObject> attributes = new ArrayList<CloneableObject>();
					ArrayList<Integer> derived = new ArrayList<Integer>();
					for (int i = 0; i < typeNames.length; i++) {
						attributes.add(convert(list.get(i), typeNames[i], classes[i], instances));
						if (list.get(i) == DERIVED)
							derived.add(i);
					}
					InternalAccessClass.loadAttributes(instance, attributes);
					if (!derived.isEmpty())
						this.derivedAttributes.put(instance, derived);
					this.objects.put(lineNumber, instance);
				} catch (ReflectiveOperationException | RuntimeException e) {
					InternalAccessClass.resetState(instance);
					instances.remove(lineNumber);
					this.derivedAttributes.remove(instance);
					this.objects.put(lineNumber, new RawEntity(lineNumber, lines.get(lineNumber) + ";"));
					retry = true;
				}
			}
		}

		for (ClassInterface object : this.objects.values()) {
			if (object instanceof InternalAccessClass) {
				object.addObjectChangeListener(this);
				linkInverses(object);
			}
		}
		for (IfcModelListener listener : new ArrayList<IfcModelListener>(this.listeners))
			listener.modelContentChanged();
	}

	/**
	 * Converts a parsed parameter into the attribute's type, given by its type name ("IfcLabel",
	 * "LIST&lt;IfcCartesianPoint&gt;") and, at the top level, by its class.
	 */
	private CloneableObject convert(Object node, String typeName, Class<?> declared, TreeMap<Integer, ClassInterface> instances)
			throws ReflectiveOperationException {
		if (node == null || node == DERIVED)
			return (null);
		// The class of the type name in this schema (a nested interface for entities and
		// selects); the declared class may be a neutral interface or an Instance class.
		Class<?> schemaClass = typeName.contains("<") ? null : typeClass(typeName);
		Class<?> expected = schemaClass != null && schemaClass.isInterface() ? schemaClass : expectedInterface(declared);
		if (node instanceof Integer) {
			ClassInterface target = instances.get(node);
			if (target == null)
				target = this.objects.get(node);
			if (target == null)
				throw new IllegalArgumentException("No line #" + node);
			if (target instanceof RawEntity)
				return ((CloneableObject) ((RawEntity) target).as(expected));
			return (target);
		}
		if (node instanceof Typed) {
			Typed typed = (Typed) node;
			Class<?> c = typeClass(javaName(typed.name));
			if (c == null || c.isInterface())
				return ((CloneableObject) RawEntity.value(typed, expected));
			return (value(typed.value, c));
		}
		if (node instanceof List && typeName.contains("<")) {
			int open = typeName.indexOf('<');
			String kind = typeName.substring(0, open).trim();
			String elementType = typeName.substring(open + 1, typeName.lastIndexOf('>')).trim();
			Collection<Object> aggregate = kind.equals("SET") || kind.equals("BAG") ? new SET<Object>() : new LIST<Object>();
			for (Object element : (List<?>) node)
				aggregate.add(convert(element, elementType, null, instances));
			return ((CloneableObject) aggregate);
		}
		if (declared == null || declared.isInterface() || declared == LIST.class || declared == SET.class)
			declared = schemaClass;
		if (declared == null)
			throw new IllegalArgumentException("No class for " + typeName);
		return (value(node, declared));
	}

	/**
	 * A value of a defined type, enumeration or simple type from a parsed STEP value.
	 */
	@SuppressWarnings("unchecked")
	private static CloneableObject value(Object node, Class<?> c) throws ReflectiveOperationException {
		Object v = c.getDeclaredConstructor().newInstance();
		if (v instanceof LIST || v instanceof SET) {
			for (Object element : (List<?>) node) {
				Class<?> elementClass = element instanceof Str ? STRING.class
						: element instanceof Num && ((Num) element).text.matches("[+-]?[0-9]+") ? INTEGER.class
						: element instanceof Num ? DOUBLE.class : element instanceof Bin ? BINARY.class : LOGICAL.class;
				((Collection<Object>) v).add(value(element, elementClass));
			}
		} else if (v instanceof STRING)
			((STRING) v).setEncodedValue(((Str) node).text);
		else if (v instanceof DOUBLE)
			((DOUBLE) v).value = Double.parseDouble(((Num) node).text);
		else if (v instanceof INTEGER)
			((INTEGER) v).value = (int) Double.parseDouble(((Num) node).text);
		else if (v instanceof NUMBER)
			((NUMBER) v).value = Double.parseDouble(((Num) node).text);
		else if (v instanceof BOOLEAN)
			((BOOLEAN) v).value = ((Enu) node).name.equals("T");
		else if (v instanceof LOGICAL)
			((LOGICAL) v).value = ((Enu) node).name.equals("U") ? null : Boolean.valueOf(((Enu) node).name.equals("T"));
		else if (v instanceof ENUM)
			((ENUM) v).setValue(((Enu) node).name);
		else if (v instanceof BINARY)
			((BINARY) v).value = ((Bin) node).text;
		else throw new IllegalArgumentException("Not a value class: " + c.getName());
		return ((CloneableObject) v);
	}

	/**
	 * The interface a stand-in must have to fit the attribute: the declared interface, or the
	 * schema interface around a declared Instance class.
	 */
	private static Class<?> expectedInterface(Class<?> declared) {
		if (declared != null && !declared.isInterface() && declared.getEnclosingClass() != null
				&& declared.getEnclosingClass().isInterface())
			declared = declared.getEnclosingClass();
		return (declared != null && declared.isInterface() ? declared : null);
	}

	/**
	 * The class of a type name in this model's schema: the simple types, else
	 * &lt;name&gt;$Ifc2x3 or &lt;name&gt;$Ifc4 (a value class or an entity/select interface);
	 * null when there is none.
	 */
	private Class<?> typeClass(String typeName) {
		if (typeName == null)
			return (null);
		switch (typeName) {
			case "DOUBLE": case "REAL": return (DOUBLE.class);
			case "INTEGER": return (INTEGER.class);
			case "NUMBER": return (NUMBER.class);
			case "BOOLEAN": return (BOOLEAN.class);
			case "LOGICAL": return (LOGICAL.class);
			case "STRING": return (STRING.class);
			case "BINARY": return (BINARY.class);
			default: break;
		}
		if (this.schemaSuffix == null)
			return (null);
		if (!this.typeClasses.containsKey(typeName)) {
			Class<?> c = null;
			try {
				c = Class.forName(IFC_PACKAGE + typeName + "$" + this.schemaSuffix);
			} catch (ClassNotFoundException e) {
				c = null;
			}
			this.typeClasses.put(typeName, c);
		}
		return (this.typeClasses.get(typeName));
	}

	private static String javaName(String stepName) {
		return (classNames().get(stepName.toUpperCase(Locale.ROOT)));
	}

	/**
	 * The simple names of the classes of the ifc package, found once on the class path
	 * (directory or jar).
	 */
	private static synchronized HashMap<String, String> classNames() {
		if (classNames != null)
			return (classNames);
		HashMap<String, String> names = new HashMap<String, String>();
		String folder = IFC_PACKAGE.replace('.', '/');
		try {
			Enumeration<URL> urls = IfcModel.class.getClassLoader().getResources(folder.substring(0, folder.length() - 1));
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				ArrayList<String> files = new ArrayList<String>();
				if (url.getProtocol().equals("file")) {
					String[] list = new File(url.toURI()).list();
					if (list != null)
						for (String file : list)
							files.add(file);
				} else if (url.getProtocol().equals("jar")) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
						String entry = e.nextElement().getName();
						if (entry.startsWith(folder) && entry.indexOf('/', folder.length()) < 0)
							files.add(entry.substring(folder.length()));
					}
				}
				for (String file : files)
					if (file.endsWith(".class") && file.indexOf('$') < 0) {
						String name = file.substring(0, file.length() - 6);
						names.put(name.toUpperCase(Locale.ROOT), name);
					}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		classNames = names;
		return (classNames);
	}

	/**
	 * Splits the file text into statements at each ';' outside strings, with comments left out
	 * and the ends trimmed.
	 */
	private static ArrayList<String> statements(String text) {
		ArrayList<String> result = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				int end = i + 1;
				while (end < n && (text.charAt(end) != '\'' || (end + 1 < n && text.charAt(end + 1) == '\'')))
					end += text.charAt(end) == '\'' ? 2 : 1;
				current.append(text, i, Math.min(n, end + 1));
				i = end;
			} else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
				int end = text.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 1;
			} else if (c == ';') {
				String statement = current.toString().trim();
				if (!statement.isEmpty())
					result.add(statement);
				current.setLength(0);
			} else current.append(c);
		}
		return (result);
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Writes the header and one line per object, in the order of the line numbers.
	 */
	public void writeStepFile(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			write(out, file.getName());
		}
	}

	/**
	 * Writes a zip holding the STEP file, named as the zip with the extension .ifc.
	 */
	public void writeZipFile(File file) throws IOException {
		String name = file.getName();
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(name + ".ifc"));
			write(zip, name + ".ifc");
			zip.closeEntry();
		}
	}

	private void write(OutputStream out, String name) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("ISO-10303-21;\n");
		sb.append("HEADER;\n");
		sb.append(this.file_Description != null ? this.file_Description
				: "FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1')").append(";\n");
		if (this.file_Name == null)
			this.file_Name = new File_Name("FILE_NAME(" + new STRING(name, true).getStepParameter(false) + ",'"
					+ new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "',(''),(''),'','','')");
		sb.append(this.file_Name.getStepLine()).append(";\n");
		sb.append("FILE_SCHEMA(('").append(this.file_Schema).append("'));\n");
		sb.append("ENDSEC;\n");
		sb.append("DATA;\n");
		for (ClassInterface object : this.objects.values())
			sb.append(withDerived(object.getStepLine(), this.derivedAttributes.get(object))).append('\n');
		sb.append("ENDSEC;\n");
		sb.append("END-ISO-10303-21;\n");
		out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/**
	 * The line with "*" at the positions of the attributes that were read as derived, where the
	 * object itself writes "$".
	 */
	private static String withDerived(String line, ArrayList<Integer> derived) {
		if (derived == null)
			return (line);
		int open = line.indexOf('(', line.indexOf('='));
		Parser parser = new Parser(line, open);
		parser.parseList();
		ArrayList<String> texts = parser.topTexts;
		for (Integer index : derived)
			texts.set(index, "*");
		return (line.substring(0, open) + "(" + String.join(",", texts) + ");");
	}

	// ------------------------------------------------------------------ header

	/**
	 * The FILE_NAME entry of the header; the name can be read and set, the other parameters are
	 * written back as they were read.
	 */
	public static class File_Name {

		private STRING name;
		private final ArrayList<String> otherParameters = new ArrayList<String>();

		File_Name(String statement) {
			Parser parser = new Parser(statement, statement.indexOf('('));
			List<Object> list = parser.parseList();
			ArrayList<String> texts = parser.topTexts;
			if (!list.isEmpty() && list.get(0) instanceof Str)
				this.name = new STRING(((Str) list.get(0)).text, false);
			for (int i = 1; i < texts.size(); i++)
				this.otherParameters.add(texts.get(i));
		}

		public STRING getname() { return (this.name); }

		String getStepLine() {
			StringBuilder sb = new StringBuilder("FILE_NAME(");
			sb.append(this.name != null ? this.name.getStepParameter(false) : "''");
			for (String parameter : this.otherParameters)
				sb.append(',').append(parameter);
			return (sb.append(')').toString());
		}
	}

	// ------------------------------------------------------------------ kept lines

	/**
	 * A line kept as it was read. Where a typed attribute refers to it, as(...) gives a proxy of
	 * the attribute's interface that writes "#n" and answers nothing else (null, 0, false).
	 * value(...) gives the same for a typed select value whose type has no class, written back
	 * as read.
	 */
	private static class RawEntity implements ClassInterface, InvocationHandler {

		private final int lineNumber;
		private final String line;
		private final String name;
		private final String typedText;
		private final String untypedText;
		private final HashMap<Class<?>, Object> views = new HashMap<Class<?>, Object>();

		RawEntity(int lineNumber, String line) {
			this.lineNumber = lineNumber;
			this.line = line;
			int equals = line.indexOf('=');
			int open = line.indexOf('(', equals);
			this.name = open > equals ? line.substring(equals + 1, open).trim() : "";
			this.typedText = "#" + lineNumber;
			this.untypedText = this.typedText;
		}

		private RawEntity(Typed typed) {
			this.lineNumber = 0;
			this.line = null;
			this.name = typed.name;
			this.typedText = typed.text;
			this.untypedText = typed.innerText;
		}

		static Object value(Typed typed, Class<?> expected) {
			return (new RawEntity(typed).as(expected));
		}

		Object as(Class<?> expected) {
			if (expected == null && this.line != null)
				return (this);
			if (!this.views.containsKey(expected)) {
				Class<?>[] interfaces = expected == null ? new Class<?>[] { RootInterface.class, CloneableObject.class }
						: new Class<?>[] { expected, ClassInterface.class };
				this.views.put(expected, Proxy.newProxyInstance(IfcModel.class.getClassLoader(), interfaces, this));
			}
			return (this.views.get(expected));
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			switch (method.getName()) {
				case "getStepParameter": return ((Boolean) args[0] ? this.typedText : this.untypedText);
				case "getStepLineNumber": return (this.lineNumber);
				case "getStepLine": return (getStepLine());
				case "getClassName": return (getClassName());
				case "toString": return (toString());
				case "hashCode": return (System.identityHashCode(proxy));
				case "equals": return (proxy == args[0]);
				case "clone": return (proxy);
				default: break;
			}
			Class<?> type = method.getReturnType();
			return (type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null);
		}

		@Override
		public String getStepParameter(boolean typed) { return (typed ? this.typedText : this.untypedText); }

		@Override
		public String getStepLine() { return (this.line); }

		@Override
		public int getStepLineNumber() { return (this.lineNumber); }

		@Override
		public String getClassName() { return (this.name); }

		@Override
		public Object clone() { return (this); }

		@Override
		public void addObjectChangeListener(ObjectChangeListener listener) { }

		@Override
		public void removeObjectChangeListener(ObjectChangeListener listener) { }

		@Override
		public void removeAllObjectChangeListeners() { }

		@Override
		public String toString() { return (this.line != null ? this.name + "(#" + this.lineNumber + ")" : this.typedText); }
	}

	// ------------------------------------------------------------------ parameters

	private static class Str {
		final String text;
		Str(String text) { this.text = text; }
	}

	private static class Num {
		final String text;
		Num(String text) { this.text = text; }
	}

	private static class Enu {
		final String name;
		Enu(String name) { this.name = name; }
	}

	private static class Bin {
		final String text;
		Bin(String text) { this.text = text; }
	}

	private static class Typed {
		final String name;
		final Object value;
		final String text;
		final String innerText;
		Typed(String name, Object value, String text, String innerText) {
			this.name = name;
			this.value = value;
			this.text = text;
			this.innerText = innerText;
		}
	}

	/**
	 * Reads STEP parameters: $ (null), * (derived), #n (Integer), 'text', "binary", .ENUM.,
	 * numbers, (lists) and typed values NAME(value).
	 */
	private static class Parser {

		private final String text;
		private int position;
		private final ArrayList<String> topTexts = new ArrayList<String>();

		Parser(String text, int position) {
			this.text = text;
			this.position = position;
		}

		void skipBlanks() {
			while (this.position < this.text.length() && Character.isWhitespace(this.text.charAt(this.position)))
				this.position++;
		}

		private void expect(char c) {
			skipBlanks();
			if (this.position >= this.text.length() || this.text.charAt(this.position) != c)
				throw new IllegalArgumentException("'" + c + "' expected at " + this.position + " in " + this.text);
			this.position++;
		}

		/**
		 * A parenthesised list; the text of each of its parameters is kept in topTexts.
		 */
		List<Object> parseList() {
			ArrayList<Object> list = new ArrayList<Object>();
			expect('(');
			skipBlanks();
			if (this.position < this.text.length() && this.text.charAt(this.position) == ')') {
				this.position++;
				return (list);
			}
			while (true) {
				skipBlanks();
				int start = this.position;
				list.add(parseValue());
				this.topTexts.add(this.text.substring(start, this.position).trim());
				skipBlanks();
				if (this.position < this.text.length() && this.text.charAt(this.position) == ',') {
					this.position++;
					continue;
				}
				expect(')');
				return (list);
			}
		}

		Object parseValue() {
			skipBlanks();
			if (this.position >= this.text.length())
				throw new IllegalArgumentException("Value expected in " + this.text);
			char c = this.text.charAt(this.position);
			int start = this.position;
			switch (c) {
				case '$':
					this.position++;
					return (null);
				case '*':
					this.position++;
					return (DERIVED);
				case '#':
					this.position++;
					while (this.position < this.text.length() && Character.isDigit(this.text.charAt(this.position)))
						this.position++;
					return (Integer.valueOf(this.text.substring(start + 1, this.position)));
				case '\'': {
					int end = start + 1;
					while (end < this.text.length()) {
						if (this.text.charAt(end) == '\'') {
							if (end + 1 < this.text.length() && this.text.charAt(end + 1) == '\'')
								end += 2;
							else break;
						} else end++;
					}
					this.position = end + 1;
					return (new Str(this.text.substring(start + 1, end)));
				}
				case '"': {
					int end = this.text.indexOf('"', start + 1);
					this.position = end + 1;
					return (new Bin(this.text.substring(start + 1, end)));
				}
				case '.': {
					int end = this.text.indexOf('.', start + 1);
					this.position = end + 1;
					return (new Enu(this.text.substring(start + 1, end).trim()));
				}
				case '(': {
					Parser inner = new Parser(this.text, this.position);
					List<Object> list = inner.parseList();
					this.position = inner.position;
					return (list);
				}
				default:
					break;
			}
			if (Character.isDigit(c) || c == '-' || c == '+') {
				while (this.position < this.text.length() && "0123456789+-.eE".indexOf(this.text.charAt(this.position)) >= 0)
					this.position++;
				return (new Num(this.text.substring(start, this.position)));
			}
			if (Character.isLetter(c)) {
				while (this.position < this.text.length()
						&& (Character.isLetterOrDigit(this.text.charAt(this.position)) || this.text.charAt(this.position) == '_'))
					this.position++;
				String name = this.text.substring(start, this.position);
				expect('(');
				int innerStart = this.position;
				Object value = parseValue();
				int innerEnd = this.position;
				expect(')');
				return (new Typed(name, value, this.text.substring(start, this.position),
						this.text.substring(innerStart, innerEnd).trim()));
			}
			throw new IllegalArgumentException("Unexpected '" + c + "' at " + start + " in " + this.text);
		}
	}
}
