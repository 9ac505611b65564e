/*
 * Stand-in for the Velocity proxy's game profile, holding only the id the plug-in reads and swaps.
 */
package com.velocitypowered.api.util;

import java.util.UUID;

public final class GameProfile {
	private final UUID id;

	public GameProfile(UUID id) {
		this.id = id;
	}

	public UUID getId() {
		return id;
	}

	public GameProfile withId(UUID id) {
		return new GameProfile(id);
	}
}
