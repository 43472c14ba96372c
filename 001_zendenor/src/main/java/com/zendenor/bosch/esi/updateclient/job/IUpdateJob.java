/*
 * Contract for a single update job that ties one update-list component and its download status to
 * the holder that owns it, with settable transfer, resume, completion, identity, product and URL
 * properties.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;

import java.util.List;

public interface IUpdateJob {

    public abstract JobHolder getJobHolder();

    public abstract String getTransferFileName();

    public abstract void setTransferFileName(String transferFileName);

    public abstract Component getComponent();

    /**
     * Unrelated to Object.hashCode(), which this interface does not redeclare; it yields a String.
     */
    public abstract String getHashCode();

    public abstract boolean isResumeable();

    public abstract void setResumeable(boolean isResumeable);

    public abstract boolean isDownloadCompleted();

    public abstract void setDownloadCompleted(boolean downloadCompleted);

    public abstract String getJobId();

    public abstract void setJobId(String jobId);

    /**
     * InternetConnectionStatusJob reads each job's progress through this to build the tray
     * tooltip.
     */
    public abstract ComponentDownloadStatus getComponentDownloadStatus();

    public abstract List<Component> getComponentGroup();

    public abstract void setComponentGroup(List<Component> componentGroup);

    public abstract String getProductName();

    public abstract void setProductName(String productName);

    public abstract String getInfoURL();

    public abstract void setInfoURL(String infoURL);

}
