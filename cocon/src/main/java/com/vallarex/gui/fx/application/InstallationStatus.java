/*
 * Holds the outcome of comparing the server, user and application repositories: the three
 * repository references and, for each kind of file, the descriptor chosen for install, or null.
 * The query methods only test these fields for null and, for data, whether the chosen file is
 * local; they compute nothing themselves.
 */
package com.vallarex.gui.fx.application;

import com.vallarex.application.LocalCoconCfgDir;
import com.vallarex.application.ServerUpdateRepository;
import com.vallarex.model.library.CoconBimInstallDmgDescriptor;
import com.vallarex.model.library.CoconBimInstallExeDescriptor;
import com.vallarex.model.library.CoconBimInstallTarGzDescriptor;
import com.vallarex.model.library.CoconBimInstallZipDescriptor;
import com.vallarex.model.library.CoconDataDescriptor;
import com.vallarex.model.library.mathieres.MathieresDescriptor;

/**
 * Result of the comparison of the user, application and server repositories made at start-up:
 * the application installers newer than the running version, and the mathieres and Cocon data
 * files to install (null when nothing is to install).
 */
public class InstallationStatus {

	public ServerUpdateRepository serverUpdateRepository;
	public LocalCoconCfgDir userCfgRepository;
	public LocalCoconCfgDir appCfgRepository;

	/**
	 * Each stays null unless its installer is newer than the running application; the zip one has
	 * no matching field in ServerUpdateRepository.
	 */
	public CoconBimInstallExeDescriptor coconBimInstallExeDescriptor;
	public CoconBimInstallDmgDescriptor coconBimInstallDmgDescriptor;
	public CoconBimInstallTarGzDescriptor coconBimInstallTarGzDescriptor;
	public CoconBimInstallZipDescriptor coconBimInstallZipDescriptor;

	public MathieresDescriptor mathieresDescriptor;
	public CoconDataDescriptor coconDataDescriptor;

	/** @return true if an installer newer than the running application is offered by the server. */
	public boolean isNewApplicationAvailableOnServer() {
		// Any single non-null installer is enough.
		return coconBimInstallExeDescriptor != null || coconBimInstallDmgDescriptor != null
				|| coconBimInstallTarGzDescriptor != null || coconBimInstallZipDescriptor != null;
	}

	/** @return true if a mathieres or Cocon data file to install comes from the server. */
	public boolean isNewDataAvailableOnServer() {
		// A descriptor chosen from a local folder does not count, so a data update found only in
		// the user or application folder gives false here.
		return (mathieresDescriptor != null && !mathieresDescriptor.isLocalFile())
				|| (coconDataDescriptor != null && !coconDataDescriptor.isLocalFile());
	}

	/** @return true if a mathieres library newer than the installed one is to install. */
	public boolean mathieresHasNewerVersion() {
		return mathieresDescriptor != null;
	}

	/** @return true if a Cocon data file newer than the installed one is to install. */
	public boolean coconDataHasNewerVersion() {
		return coconDataDescriptor != null;
	}
}
