/*
 * Loads reference heating and cooling networks from a semicolon-separated resource into two static
 * lists the first time any public static lookup runs, then serves them from memory. Each public
 * static method calls the synchronized loadNetworks before reading the lists, so callers never see
 * them null. getNetwork searches both lists by identifier, and each instance holds an identifier,
 * a label and a CO2 content.
 */
package com.vallarex.model.certifications.rs2e;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Réseau de chaleur ou de froid de référence, auquel un site peut être raccordé. La liste est lue
 * une fois dans la ressource R2eHeatingCoolingNetworks.csv (une ligne par réseau :
 * identifiant;libellé;CHAUD ou FROID;contenu CO2 en kg éq. CO2/kWh), les lignes commençant par '#'
 * étant ignorées.
 */
public class R2eHeatingCoolingNetwork {

	private static final String RESOURCE_NAME = "R2eHeatingCoolingNetworks.csv";

	/**
	 * A non-null heatingNetworkList means loading has already happened. Both lists are created
	 * before reading, so a missing resource or a failing line still counts as a finished load. The
	 * load is not retried, and the lists keep only the lines read before the failure.
	 */
	private static List<R2eHeatingCoolingNetwork> heatingNetworkList = null;
	private static List<R2eHeatingCoolingNetwork> coolingNetworkList = null;

	private final String uid;
	private final String label;
	private final float ges;

	private R2eHeatingCoolingNetwork(String uid, String label, float ges) {
		this.uid = uid;
		this.label = label;
		this.ges = ges;
	}

	private static synchronized void loadNetworks() {
		if (heatingNetworkList != null) {
			return;
		}
		heatingNetworkList = new ArrayList<>();
		coolingNetworkList = new ArrayList<>();
		try (InputStream is = R2eHeatingCoolingNetwork.class.getResourceAsStream(RESOURCE_NAME)) {
			if (is == null) {
				System.out.println("R2eHeatingCoolingNetwork - ressource absente : " + RESOURCE_NAME);
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				// The '#' test runs on the untrimmed line, so only lines whose very first
				// character is '#' are skipped.
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				// String.split drops trailing empty fields, so "R1;Nord;CHAUD;" gives 3 fields and
				// is skipped by the next test; fields after the fourth are ignored.
				String[] fields = line.split(";");
				if (fields.length < 4) {
					System.out.println("R2eHeatingCoolingNetwork - ligne ignorée : " + line);
					continue;
				}
				// The comma becomes a dot so that "0,128" parses as 0.128f. A non-numeric fourth
				// field throws NumberFormatException, which the outer catch reports, and all
				// remaining lines are abandoned.
				R2eHeatingCoolingNetwork network = new R2eHeatingCoolingNetwork(fields[0].trim(), fields[1].trim(),
						Float.parseFloat(fields[3].trim().replace(',', '.')));
				// Only FROID, in any letter case, goes to cooling; CHAUD and any other word go to
				// heating.
				if ("FROID".equalsIgnoreCase(fields[2].trim())) {
					coolingNetworkList.add(network);
				} else {
					heatingNetworkList.add(network);
				}
			}
		} catch (Exception e) {
			System.out.println("Exception R2eHeatingCoolingNetwork - loadNetworks : " + e);
		}
	}

	public static List<R2eHeatingCoolingNetwork> getR2eHeatingNetworkList() {
		loadNetworks();
		// Returns the shared list itself, so a change made by one caller is seen by all later
		// callers.
		return heatingNetworkList;
	}

	public static List<R2eHeatingCoolingNetwork> getR2eCoolingNetworkList() {
		loadNetworks();
		return coolingNetworkList;
	}

	/**
	 * Réseau de chaleur ou de froid ayant cet identifiant, null s'il n'y en a pas.
	 */
	public static R2eHeatingCoolingNetwork getNetwork(String uid) {
		loadNetworks();
		// Heating is searched first, so an identifier present in both lists returns the heating
		// entry; a null uid matches nothing and gives null.
		for (R2eHeatingCoolingNetwork network : heatingNetworkList) {
			if (network.uid.equals(uid)) {
				return network;
			}
		}
		for (R2eHeatingCoolingNetwork network : coolingNetworkList) {
			if (network.uid.equals(uid)) {
				return network;
			}
		}
		return null;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * @return le contenu CO2 du réseau (kg éq. CO2/kWh)
	 */
	public float getGes() {
		return ges;
	}

	@Override
	public String toString() {
		return uid + " - " + label;
	}
}
