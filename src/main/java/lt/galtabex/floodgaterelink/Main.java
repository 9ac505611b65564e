/*
 * Velocity plugin entry point that, once the proxy starts, loads the stored relink records, keeps
 * them saved, and registers the listener that uses them. The injected server, logger and data
 * directory are stored for use by the event handlers.
 */
package lt.galtabex.floodgaterelink;

import com.google.inject.Inject;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Dependency;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;
import java.time.Duration;

import lt.galtabex.floodgaterelink.data.GeyserData;
import lt.galtabex.floodgaterelink.listeners.SyncGeyserPlayersListener;

import org.slf4j.Logger;

@Plugin(id = "floodgaterelink", name = "FloodgateRelink", version = "1.0", description = "Relink floodgate accounts after global link", authors = {"ExampleDev"}, dependencies = { @Dependency(id = "floodgate") })
public class Main {

	private final ProxyServer server;
	private final Logger logger;
	private final Path dataDirectory;

	@Inject
	public Main(ProxyServer proxyServer, Logger proxyLogger, @DataDirectory Path dataDirectory) {
		this.server = proxyServer;
		this.logger = proxyLogger;
		this.dataDirectory = dataDirectory;
	}

	@Subscribe
	public void onProxyInitialization(ProxyInitializeEvent e) {
		// Loading must come first: the periodic save and the listener both use GeyserData, whose
		// backing file is unset until load runs.
		GeyserData.load(dataDirectory, server, this);
		server.getScheduler().buildTask(this, GeyserData::save).repeat(Duration.ofMinutes(5)).schedule();
		server.getEventManager().register(this, new SyncGeyserPlayersListener(this, server, logger));
	}

	@Subscribe
	public void onProxyShutdown(ProxyShutdownEvent e) {
		// A final save keeps changes made since the last five-minute run.
		GeyserData.save();
	}
}
