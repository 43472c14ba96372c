package com.zendenor.bosch.esi.updateclient.journalize;

/**
 * Outcome of a journalized task or task group; reports print the constant's name.
 */
public enum State {
    PENDING, OK, WARNING, FAILS
}
