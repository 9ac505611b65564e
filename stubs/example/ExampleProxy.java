/*
 * Example proxy, a stand-in for the Velocity proxy and Floodgate, which are not rebuilt here. It
 * does their part and no more: constructs the plug-in's Main, registers it and fires its start
 * event, then reads one login a line from standard input ("java <uuid>", "bedrock <bedrock-uuid>"
 * or "bedrock <bedrock-uuid> <java-uuid>") and prints the line, "->" and the profile id the
 * plug-in left. At the end of input it fires the shutdown event. The first argument is the data
 * directory (default plugins/floodgaterelink).
 */
package example;

import com.velocitypowered.api.event.player.GameProfileRequestEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.util.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.UUID;

import lt.galtabex.floodgaterelink.Main;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.geysermc.floodgate.api.player.LinkedPlayer;
import org.slf4j.LoggerFactory;

public class ExampleProxy {

	public static void main(String[] args) throws IOException {
		ProxyServer server = start(Path.of(args.length > 0 ? args[0] : "plugins/floodgaterelink"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null; ) {
			try {
				System.out.println(line + " -> " + login(server, line));
			} catch(IllegalArgumentException e) {
				System.err.println("Skipped \"" + line + "\": " + e.getMessage());
			}
		}
		server.getEventManager().fire(new ProxyShutdownEvent());
	}

	public static ProxyServer start(Path dataDirectory) {
		ProxyServer server = new ProxyServer();
		Main plugin = new Main(server, LoggerFactory.getLogger("floodgaterelink"), dataDirectory);
		server.getEventManager().register(plugin, plugin);
		server.getEventManager().fire(new ProxyInitializeEvent());
		return server;
	}

	/**
	 * Fires one login and gives the profile id the plug-in left. As Floodgate does, a linked
	 * Bedrock player logs in with its Java UUID and an unlinked one with its Bedrock UUID.
	 */
	public static UUID login(ProxyServer server, String line) {
		String[] words = line.trim().split("\\s+");
		boolean bedrock = words[0].equals("bedrock");
		if(!bedrock && !words[0].equals("java") || words.length < 2 || words.length > (bedrock ? 3 : 2))
			throw new IllegalArgumentException("expected java <uuid>, bedrock <bedrock-uuid> or bedrock <bedrock-uuid> <java-uuid>");
		UUID id = UUID.fromString(words[1]);
		UUID javaId = words.length == 3 ? UUID.fromString(words[2]) : null;
		UUID profileId = javaId != null ? javaId : id;
		if(bedrock) FloodgateApi.getInstance().addPlayer(profileId, new FloodgatePlayer(javaId != null ? new LinkedPlayer(javaId, id) : null));
		GameProfileRequestEvent event = new GameProfileRequestEvent(new GameProfile(profileId));
		try {
			server.getEventManager().fire(event);
		} finally {
			FloodgateApi.getInstance().removePlayer(profileId);
		}
		return event.getGameProfile().getId();
	}
}
