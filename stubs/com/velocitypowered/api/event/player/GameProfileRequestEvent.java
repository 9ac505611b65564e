/*
 * Stand-in for the Velocity proxy's login event: handlers may replace the profile the player
 * logs in with.
 */
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.util.GameProfile;

public class GameProfileRequestEvent {
	private GameProfile gameProfile;

	public GameProfileRequestEvent(GameProfile gameProfile) {
		this.gameProfile = gameProfile;
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}

	public void setGameProfile(GameProfile gameProfile) {
		this.gameProfile = gameProfile;
	}
}
