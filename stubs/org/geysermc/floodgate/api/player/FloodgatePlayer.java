/*
 * Stand-in for Floodgate's Bedrock player: linked when it carries a link to a Java account.
 */
package org.geysermc.floodgate.api.player;

import org.jetbrains.annotations.Nullable;

public class FloodgatePlayer {
	@Nullable
	private final LinkedPlayer linkedPlayer;

	public FloodgatePlayer(@Nullable LinkedPlayer linkedPlayer) {
		this.linkedPlayer = linkedPlayer;
	}

	public boolean isLinked() {
		return linkedPlayer != null;
	}

	@Nullable
	public LinkedPlayer getLinkedPlayer() {
		return linkedPlayer;
	}
}
