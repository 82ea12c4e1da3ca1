/*
 * Builds the list of update files from a server address and keeps, for each kind of file, the
 * newest one found. The constructor normalises the address and asks listFileNames for the offered
 * names: a folder listing for file: URLs, otherwise a text answer read over a connection. It then
 * passes each name, with its URL resolved against the base, to processFile. processFile matches
 * the name against the descriptor patterns in a fixed order and replaces the held descriptor only
 * when the new one is newer. All the work runs in the constructor, so the fields are settled once
 * it returns.
 */
package com.vallarex.application;

import com.vallarex.model.library.CoconBimInstallDmgDescriptor;
import com.vallarex.model.library.CoconBimInstallExeDescriptor;
import com.vallarex.model.library.CoconBimInstallTarGzDescriptor;
import com.vallarex.model.library.CoconDataDescriptor;
import com.vallarex.model.library.CoconFileDescriptor;
import com.vallarex.model.library.mathieres.MathieresDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * What the update server offers: the newest application installers, mathieres library and Cocon
 * data file, recognised by the descriptors' file name patterns. The server address is the setting
 * UPDATE_SERVER_PROPERTY (a system property): a folder (file: URL) whose files are offered, or an
 * http address answering the list of offered file names, one per line, each file being found
 * under that address. Unset or unreachable, the repository is empty (all descriptors null); the
 * server is given CONNECTION_TIMEOUT_MS to answer.
 */
public class ServerUpdateRepository extends AbstractCoconFileRepository {

	public static final String UPDATE_SERVER_PROPERTY = "cocon.updateServer";
	/**
	 * Used for both the connect timeout and the read timeout of the http listing, each counted on
	 * its own; a file: listing has no timeout.
	 */
	public static final int CONNECTION_TIMEOUT_MS = 1000;

	/**
	 * Each stays null until a file name matches its pattern.
	 */
	public CoconBimInstallExeDescriptor coconBimInstallExeDescriptor;
	public CoconBimInstallDmgDescriptor coconBimInstallDmgDescriptor;
	public CoconBimInstallTarGzDescriptor coconBimInstallTarGzDescriptor;

	public ServerUpdateRepository(String serverAddress) {
		super();
		// Set before the early return so that even an empty repository reports REMOTE_SERVER;
		// processFile copies it into every descriptor it builds.
		this.fileLocation = CoconFileDescriptor.ECoconFileLocation.REMOTE_SERVER;
		if (serverAddress == null || serverAddress.trim().isEmpty()) {
			System.out.println("ServerUpdateRepository - no update server set (" + UPDATE_SERVER_PROPERTY + ")");
			return;
		}
		try {
			String address = serverAddress.trim();
			// The trailing slash makes names resolve inside the folder: with a base ending in
			// updates and the name a.exe, resolution would replace updates by a.exe instead of
			// appending to it.
			URL baseUrl = new URL(address.endsWith("/") ? address : address + "/");
			// An exception in the listing, or while building the URL for one name, ends the loop;
			// descriptors already chosen are kept.
			for (String fileName : listFileNames(baseUrl)) {
				processFile(new URL(baseUrl, fileName), fileName);
			}
		}
		catch (Exception e) {
			System.out.println("ServerUpdateRepository - update server not reachable: " + serverAddress + " (" + e + ")");
		}
	}

	private List<String> listFileNames(URL baseUrl) throws Exception {
		List<String> fileNames = new ArrayList<>();
		// Only regular files count, so subfolders are skipped; listFiles gives null for a path
		// that is not a readable directory, which leaves the list empty.
		if ("file".equals(baseUrl.getProtocol())) {
			File[] files = new File(baseUrl.toURI()).listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) fileNames.add(file.getName());
				}
			}
		}
		else {
			URLConnection connection = baseUrl.openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
			connection.setReadTimeout(CONNECTION_TIMEOUT_MS);
			// Decoded as UTF-8; each line is trimmed and blank lines are skipped, so a trailing
			// empty line adds no name.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.trim().isEmpty()) fileNames.add(line.trim());
				}
			}
		}
		return fileNames;
	}

	/**
	 * Patterns are tried in this order and the first full match returns, so a name matching two
	 * patterns is counted only for the first.
	 */
	private void processFile(URL url, String fileName) {
		CoconFileDescriptor.ECoconFileLocation location = this.fileLocation;
		Matcher matcher = CoconBimInstallExeDescriptor.pattern.matcher(fileName);
		if (matcher.matches()) {
			CoconBimInstallExeDescriptor d = new CoconBimInstallExeDescriptor(location, url, fileName, matcher);
			// The first match is taken as is; a later one replaces it only when isNewerThan holds,
			// so the order of the listing does not decide which version wins.
			if (coconBimInstallExeDescriptor == null || d.getVersionNumber().isNewerThan(coconBimInstallExeDescriptor.getVersionNumber()))
				coconBimInstallExeDescriptor = d;
			return;
		}
		matcher = CoconBimInstallDmgDescriptor.pattern.matcher(fileName);
		if (matcher.matches()) {
			CoconBimInstallDmgDescriptor d = new CoconBimInstallDmgDescriptor(location, url, fileName, matcher);
			if (coconBimInstallDmgDescriptor == null || d.getVersionNumber().isNewerThan(coconBimInstallDmgDescriptor.getVersionNumber()))
				coconBimInstallDmgDescriptor = d;
			return;
		}
		matcher = CoconBimInstallTarGzDescriptor.pattern.matcher(fileName);
		if (matcher.matches()) {
			CoconBimInstallTarGzDescriptor d = new CoconBimInstallTarGzDescriptor(location, url, fileName, matcher);
			if (coconBimInstallTarGzDescriptor == null || d.getVersionNumber().isNewerThan(coconBimInstallTarGzDescriptor.getVersionNumber()))
				coconBimInstallTarGzDescriptor = d;
			return;
		}
		matcher = MathieresDescriptor.pattern.matcher(fileName);
		if (matcher.matches()) {
			MathieresDescriptor d = new MathieresDescriptor(location, url, fileName, matcher);
			// Library and data files must also have a compatible format id; an incompatible file
			// is dropped even when it is newer. The compared fields are inherited.
			if (d.hasCompatibleFormatId() && (mathieresDescriptor == null || d.isNewerThan(mathieresDescriptor)))
				mathieresDescriptor = d;
			return;
		}
		matcher = CoconDataDescriptor.pattern.matcher(fileName);
		if (matcher.matches()) {
			CoconDataDescriptor d = new CoconDataDescriptor(location, url, fileName, matcher);
			if (d.hasCompatibleFormatId() && (coconDataDescriptor == null || d.isNewerThan(coconDataDescriptor)))
				coconDataDescriptor = d;
		}
	}
}
