/*
 * Stand-in for the JNI Windows registry library, which is native Windows code: see Registry.
 */
package com.ice.jni.registry;

import java.util.Map;

/**
 * A key of the text registry file. Key and value names are compared ignoring case, as Windows
 * does.
 */
public class RegistryKey {

	private final String path;

	RegistryKey(String path) {
		this.path = path;
	}

	/**
	 * @return the sub key, or null when the registry file has no such key
	 */
	public RegistryKey openSubKey(String name) throws RegistryException {
		String subPath = path + "\\" + name;
		return Registry.load().containsKey(subPath.toLowerCase()) ? new RegistryKey(subPath) : null;
	}

	/**
	 * @return the value, or null when the key holds no such value
	 */
	public String getStringValue(String name) throws RegistryException {
		Map<String, String> values = Registry.load().get(path.toLowerCase());
		return null == values ? null : values.get(name.toLowerCase());
	}
}
