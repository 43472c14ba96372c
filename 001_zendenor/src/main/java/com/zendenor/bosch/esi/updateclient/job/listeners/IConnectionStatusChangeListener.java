/*
 * Callback told of a connection status change through a single up-to-date flag.
 */
package com.zendenor.bosch.esi.updateclient.job.listeners;

public interface IConnectionStatusChangeListener {
    void handleConnectionStatusChange(boolean isUpToDate);
}
