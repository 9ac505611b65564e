/*
 * Stand-in for the Velocity proxy's annotation naming a plug-in that must load first.
 */
package com.velocitypowered.api.plugin;

public @interface Dependency {
	String id();
}
