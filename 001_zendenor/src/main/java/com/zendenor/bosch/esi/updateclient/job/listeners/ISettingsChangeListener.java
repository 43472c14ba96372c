/*
 * Callback handed the updated settings as an untyped Object on change.
 */
package com.zendenor.bosch.esi.updateclient.job.listeners;

public interface ISettingsChangeListener {

    void handleSettingsChange(Object updatedSettings);

}
