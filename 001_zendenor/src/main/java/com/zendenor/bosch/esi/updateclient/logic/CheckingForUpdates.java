package com.zendenor.bosch.esi.updateclient.logic;

/**
 * Adds nothing to State; it only serves as a distinct state type.
 */
public class CheckingForUpdates extends State {
	//TODO clean up: remove this class and references to it
}
