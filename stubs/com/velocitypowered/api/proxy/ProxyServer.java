/*
 * Stand-in for the Velocity proxy's server, which is not rebuilt here: it holds only the
 * scheduler and the event manager that the plug-in and the example proxy use.
 */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.scheduler.Scheduler;

public class ProxyServer {
	private final Scheduler scheduler = new Scheduler();
	private final EventManager eventManager = new EventManager();

	public Scheduler getScheduler() {
		return scheduler;
	}

	public EventManager getEventManager() {
		return eventManager;
	}
}
