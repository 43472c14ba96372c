/*
 * Declares one callback, panelToggled, which receives the toggle source as a plain Object.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners;

public interface IPanelToggledListener {
	public void panelToggled(Object source);
}
