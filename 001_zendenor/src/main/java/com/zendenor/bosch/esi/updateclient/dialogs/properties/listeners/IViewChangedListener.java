/*
 * Declares one callback through which a SettingsController reports that its view changed;
 * CredentialPanel passes itself here.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.SettingsController;

public interface IViewChangedListener {
	public void viewChanged(SettingsController settingsController);
}
