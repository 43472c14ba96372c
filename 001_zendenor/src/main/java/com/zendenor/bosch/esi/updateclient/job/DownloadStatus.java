package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;

/**
 * Download state of one job as the tree shows it. The percent follows the last progress
 * information set; the state is set only by whoever marks the job as downloaded.
 */
public class DownloadStatus {

    public enum STATE {
        NOT_DOWNLOADED, DOWNLOADED
    }

    private STATE state = STATE.NOT_DOWNLOADED;

    private int percent;

    // Null until the first progress information arrives.
    private ProgressInformationObject progressInfo;

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public ProgressInformationObject getProgressInfo() {
        return progressInfo;
    }

    public void setProgressInfo(ProgressInformationObject progressInfo) {
        this.progressInfo = progressInfo;
        this.percent = (int) progressInfo.getDoubleProgress();
    }

}
