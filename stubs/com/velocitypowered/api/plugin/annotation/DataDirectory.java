/*
 * Stand-in for the Velocity proxy's marker of the injected plug-in data directory.
 */
package com.velocitypowered.api.plugin.annotation;

public @interface DataDirectory {
}
