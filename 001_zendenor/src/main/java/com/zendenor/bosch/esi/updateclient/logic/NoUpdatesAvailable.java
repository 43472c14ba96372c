package com.zendenor.bosch.esi.updateclient.logic;

/**
 * Inherits only the State logger and event logging; declares nothing itself.
 */
public class NoUpdatesAvailable extends State {
    //TODO: empty class => clean up
}
