/*
 * Stand-in for the Velocity proxy's handler order; the stand-in event manager does not sort by it.
 */
package com.velocitypowered.api.event;

public enum PostOrder {
	NORMAL, LAST
}
