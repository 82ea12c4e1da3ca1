// Stand-in for net.infotrek's FilePreferences: a preferences node whose values are entries "<node path>/<key>" of one shared properties file.
package net.infotrek.util.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

public class FilePreferences extends AbstractPreferences {

	/** The file and its entries, shared by all nodes of one tree. */
	private static class Store {
		final File file;
		final Properties properties = new Properties();
		boolean changed;

		Store(File file) {
			this.file = file;
		}

		synchronized void write() throws BackingStoreException {
			if (!changed) return;
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				properties.store(out, "Preferences");
				changed = false;
			} catch (IOException e) {
				throw new BackingStoreException(e);
			}
		}
	}

	private final Store store;

	/**
	 * The root node, with the entries read from the file (if it exists).
	 */
	FilePreferences(File file) {
		super(null, "");
		store = new Store(file);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				store.properties.load(in);
			} catch (IOException e) {
				System.out.println("FilePreferences: cannot read " + file + ": " + e);
			}
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				store.write();
			} catch (BackingStoreException e) {
				System.out.println("FilePreferences: cannot write " + file + ": " + e);
			}
		}));
	}

	private FilePreferences(FilePreferences parent, String name) {
		super(parent, name);
		store = parent.store;
	}

	/** The start of the entry names of this node's keys. */
	private String prefix() {
		return parent() == null ? "/" : absolutePath() + "/";
	}

	@Override
	protected void putSpi(String key, String value) {
		synchronized (store) {
			store.properties.setProperty(prefix() + key, value);
			store.changed = true;
		}
	}

	@Override
	protected String getSpi(String key) {
		return store.properties.getProperty(prefix() + key);
	}

	@Override
	protected void removeSpi(String key) {
		synchronized (store) {
			store.changed |= store.properties.remove(prefix() + key) != null;
		}
	}

	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		synchronized (store) {
			store.changed |= store.properties.keySet().removeIf(name -> ((String) name).startsWith(prefix()));
		}
	}

	@Override
	protected String[] keysSpi() {
		return names(false);
	}

	@Override
	protected String[] childrenNamesSpi() {
		return names(true);
	}

	/** The keys of this node, or the names of the child nodes that hold entries. */
	private String[] names(boolean children) {
		Set<String> names = new LinkedHashSet<>();
		for (String name : store.properties.stringPropertyNames()) {
			if (!name.startsWith(prefix())) continue;
			String rest = name.substring(prefix().length());
			int slash = rest.indexOf('/');
			if (children && slash > 0) names.add(rest.substring(0, slash));
			if (!children && slash < 0) names.add(rest);
		}
		return names.toArray(new String[0]);
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		return new FilePreferences(this, name);
	}

	@Override
	protected void syncSpi() throws BackingStoreException {
		store.write();
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		store.write();
	}
}
