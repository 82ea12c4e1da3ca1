package com.welvorix.step.core;

/**
 * Marks the classes of defined types and enumerations, as opposed to entities.
 */
public interface TypeInterface {

}
