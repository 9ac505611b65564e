/*
 * Stand-in for the Velocity proxy's event manager: register keeps listeners, and fire, the
 * host's part, calls each registered listener's @Subscribe methods whose one parameter accepts
 * the event, in the calling thread.
 */
package com.velocitypowered.api.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
	// A handler may register another listener while an event is being fired.
	private final List<Object> listeners = new CopyOnWriteArrayList<>();

	public void register(Object plugin, Object listener) {
		listeners.add(listener);
	}

	public void fire(Object event) {
		for(Object listener : listeners)
			for(Method method : listener.getClass().getMethods())
				if(method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch(ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
	}
}
