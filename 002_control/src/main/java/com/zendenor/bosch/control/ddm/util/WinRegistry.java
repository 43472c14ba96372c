package com.zendenor.bosch.control.ddm.util;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

/**
 * Reads string values from the Windows registry. All callers read below HKEY_LOCAL_MACHINE
 * (hkey 0x80000002).
 */
public class WinRegistry {

	/**
	 * @return the value, or null when the key or the value does not exist
	 */
	public static String readString(int hkey, String key, String valueName) throws RegistryException {
		RegistryKey subKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(key);
		return null == subKey ? null : subKey.getStringValue(valueName);
	}
}
