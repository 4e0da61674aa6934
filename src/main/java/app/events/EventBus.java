package app.events;

import com.google.firebase.events.EventHandler;

import java.util.concurrent.Executor;

/**
 * Delivers events to subscribed listeners.
 */
public interface EventBus {

	/**
	 * Subscribes the listener to events of the given type.
	 */
	<T> void subscribe(Class<T> eventType, EventHandler<? super T> listener);

	/**
	 * Subscribes the listener to events of the given type, using the given executor.
	 */
	<T> void subscribeOn(Class<T> eventType, Executor executor, EventHandler<? super T> listener);

}
