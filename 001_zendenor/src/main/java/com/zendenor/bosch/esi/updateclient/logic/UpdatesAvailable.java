package com.zendenor.bosch.esi.updateclient.logic;

/**
 * Adds nothing to State; it only serves as a distinct state type.
 */
public class UpdatesAvailable extends State {
    //TODO: Empty class => cleanup
}
