/*
 * Callback with no arguments, signalled when a download job changes.
 */
package com.zendenor.bosch.esi.updateclient.job.listeners;

public interface IDownloadJobChangeListener {
    void handleDownloadJobChange();
}
