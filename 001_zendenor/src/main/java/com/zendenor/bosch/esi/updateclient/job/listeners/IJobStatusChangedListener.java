/*
 * Callback handed the update job whose status has just changed.
 */
package com.zendenor.bosch.esi.updateclient.job.listeners;

import com.zendenor.bosch.esi.updateclient.job.IUpdateJob;

public interface IJobStatusChangedListener {

    void jobStatusChanged(IUpdateJob job);

}
