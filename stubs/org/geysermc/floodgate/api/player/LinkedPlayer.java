/*
 * Stand-in for Floodgate's link between a Bedrock account and a Java account.
 */
package org.geysermc.floodgate.api.player;

import java.util.UUID;

public class LinkedPlayer {
	private final UUID javaUniqueId;
	private final UUID bedrockId;

	public LinkedPlayer(UUID javaUniqueId, UUID bedrockId) {
		this.javaUniqueId = javaUniqueId;
		this.bedrockId = bedrockId;
	}

	public UUID getJavaUniqueId() {
		return javaUniqueId;
	}

	public UUID getBedrockId() {
		return bedrockId;
	}
}
