/*
 * Stand-in for the JNI Windows registry library, which is native Windows code and is not served
 * for Linux. It answers from a text registry file in .reg form whose path the system property
 * "registry.file" gives:
 *
 *   [HKEY_LOCAL_MACHINE\SOFTWARE\Vendor\Product]
 *   "Name"="value"
 *
 * Lines of other forms are ignored; in values, \\ and \" stand for \ and ".
 */
package com.ice.jni.registry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Registry {

	public static final String FILE_PROPERTY = "registry.file";

	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");

	private static final Pattern VALUE = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	/**
	 * Reads the registry file anew: key path (lower case) to value name (lower case) to value.
	 */
	static Map<String, Map<String, String>> load() throws RegistryException {
		String file = System.getProperty(FILE_PROPERTY);
		if (null == file) {
			throw new RegistryException("System property " + FILE_PROPERTY + " is not set");
		}
		Map<String, Map<String, String>> keys = new HashMap<String, Map<String, String>>();
		Map<String, String> values = null;
		try {
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
				line = line.trim();
				Matcher value = VALUE.matcher(line);
				if (line.startsWith("[") && line.endsWith("]")) {
					values = new HashMap<String, String>();
					keys.put(line.substring(1, line.length() - 1).toLowerCase(), values);
				} else if (null != values && value.matches()) {
					values.put(unescape(value.group(1)).toLowerCase(), unescape(value.group(2)));
				}
			}
		} catch (IOException e) {
			throw new RegistryException("Cannot read registry file " + file + ": " + e);
		}
		return keys;
	}

	private static String unescape(String s) {
		return s.replaceAll("\\\\(.)", "$1");
	}
}
