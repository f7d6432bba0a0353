package app.events;

import util.Listener;

/**
 * Any source of trim memory events
 */
public interface TrimMemorySource {

	/**
	 * Adds a trim memory listener
	 */
	void addOnTrimMemoryListener(Listener<Integer> listener);

	/**
	 * Removes a trim memory listener
	 */
	void removeOnTrimMemoryListener(Listener<Integer> listener);
}
