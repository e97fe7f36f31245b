package com.dortelio.venus.core.config;

/**
 * Stand-in for the share SDK's configuration: a value is the system property "section.key".
 */
public class ConfigManager {
	public static String getConfig(String section, String key) {
		return System.getProperty(section + "." + key);
	}
}
