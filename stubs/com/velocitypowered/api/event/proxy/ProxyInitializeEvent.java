/*
 * Stand-in for the Velocity proxy's event fired once the proxy has started.
 */
package com.velocitypowered.api.event.proxy;

public class ProxyInitializeEvent {
}
