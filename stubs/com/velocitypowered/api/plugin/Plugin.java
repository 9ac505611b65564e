/*
 * Stand-in for the Velocity proxy's plug-in description annotation, with the elements Main sets.
 */
package com.velocitypowered.api.plugin;

public @interface Plugin {
	String id();

	String name();

	String version();

	String description();

	String[] authors();

	Dependency[] dependencies();
}
