/*
 * Stand-in for the Velocity proxy's event fired when the proxy stops.
 */
package com.velocitypowered.api.event.proxy;

public class ProxyShutdownEvent {
}
