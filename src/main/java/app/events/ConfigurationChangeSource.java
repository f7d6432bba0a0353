package app.events;

import android.content.res.Configuration;

import util.Listener;

/**
 * Any source of "{@link Configuration}" events
 */
public interface ConfigurationChangeSource {
	/**
	 * Adds a {@link Configuration} change listener
	 */
	void addOnConfigurationChangedListener(Listener<Configuration> listener);

	/**
	 * Removes a {@link Configuration} change listener
	 */
	void removeOnConfigurationChangedListener(Listener<Configuration> listener);
}
