/*
 * Callbacks for kernel start-up: newStepStarted for each step with its share of the progress, then
 * initialisationCompleted when start-up is done.
 */
package com.vallarex.model.core;

/**
 * Observer of the initialisation of the Cocon kernel: told when a step starts (its text and the
 * share of the whole progress it adds) and when the initialisation is completed.
 */
public interface ICoconInitialisationProgressListener {
	void newStepStarted(String stepDescription, double step);
	void initialisationCompleted();
}
