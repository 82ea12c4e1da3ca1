/*
 * Describes a place that holds Cocon files. Subclasses record which kind of location they stand
 * for and fill the two public descriptor fields, which stay null until a descriptor is found
 * there.
 */
package com.vallarex.application;

import com.vallarex.model.library.CoconDataDescriptor;
import com.vallarex.model.library.CoconFileDescriptor;
import com.vallarex.model.library.mathieres.MathieresDescriptor;

/**
 * A place holding Cocon files (user or application configuration directory, update server), with
 * the newest mathieres and Cocon data descriptors found there (null when there is none).
 */
public abstract class AbstractCoconFileRepository {

	protected CoconFileDescriptor.ECoconFileLocation fileLocation;

	public MathieresDescriptor mathieresDescriptor;
	public CoconDataDescriptor coconDataDescriptor;
}
