// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/** Flat keys read from YAML, falling back to the defaults where a key is missing. */
public class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private FileConfiguration defaults;

	public Object get(String path) {
		Object value = values.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/** Any value is given as its text, so "advanced_mysql: false" reads "false". */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public FileConfiguration options() {
		return this;
	}

	/** The stand-in never writes a configuration back, so copying defaults into it changes nothing. */
	public FileConfiguration copyDefaults(boolean value) {
		return this;
	}
}
