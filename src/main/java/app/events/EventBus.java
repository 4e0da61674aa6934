package app.events;

import java.util.concurrent.Executor;

/**
 * Delivers events to subscribed listeners.
 */
public interface EventBus {

	/**
	 * Subscribes the listener to events of the given type.
	 */
	<T> void subscribe(Class<T> eventType, EventListener<? super T> listener);

	/**
	 * Subscribes the listener to events of the given type, using the given executor.
	 */
	<T> void subscribeOn(Class<T> eventType, Executor executor, EventListener<? super T> listener);

}
