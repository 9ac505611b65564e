/*
 * Stand-in for the Floodgate plug-in's API, which is not rebuilt here: one shared instance that
 * knows the Bedrock players the host registered, each under its profile id.
 */
package org.geysermc.floodgate.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateApi {
	private static final FloodgateApi instance = new FloodgateApi();
	private final Map<UUID, FloodgatePlayer> players = new ConcurrentHashMap<>();

	public static FloodgateApi getInstance() {
		return instance;
	}

	/**
	 * Gives null for an id that no Bedrock player is registered under, i.e. a Java player.
	 */
	public FloodgatePlayer getPlayer(UUID id) {
		return players.get(id);
	}

	// The host's part: a Bedrock player is added when it joins and removed when it leaves.
	public void addPlayer(UUID id, FloodgatePlayer player) {
		players.put(id, player);
	}

	public void removePlayer(UUID id) {
		players.remove(id);
	}
}
