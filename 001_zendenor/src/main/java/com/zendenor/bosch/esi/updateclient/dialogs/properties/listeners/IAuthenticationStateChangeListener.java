package com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners;

/**
 * 
 * Notifies about login and logouts.
 * 
 */
public interface IAuthenticationStateChangeListener {
	/**
	 * Called after each login attempt on save; the shown caller always passes null as user.
	 */
	public void handleAuthenticationChange(Object user);
}
