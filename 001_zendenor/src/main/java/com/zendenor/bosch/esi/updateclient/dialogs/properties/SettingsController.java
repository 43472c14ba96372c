/*
 * Contract for settings views: save, load and activate their own settings.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties;

public interface SettingsController {
  
  public void saveSettings();
  
  public void loadSettings();
  
  public void setActive();

}
