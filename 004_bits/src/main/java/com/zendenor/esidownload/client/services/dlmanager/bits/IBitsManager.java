package com.zendenor.esidownload.client.services.dlmanager.bits;

import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ErrorDetails;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;

import java.util.List;

/**
 * Covers download jobs only; BitsManager adds JobType overloads and uploadFile for upload jobs.
 */
public interface IBitsManager {

    /**
     * Stores the tool location in BitsAdminUtil, which is shared by every manager instance.
     */
    public abstract void setBitsAdminPath(String pathToBitsAdmin);

    /**
     * Gets the download filename of the given job.
     *
     * @param jobId
     * @return filename
     */
    public abstract String getDownloadFileName(String jobId);

    /**
     * Downloads file with BITSAdmin from a remote server.
     *
     * @param remoteUrl
     * @param localFileName
     * @param proxyHost
     * @param proxyPort
     * @param userName
     * @param password
     * @param proxyEnabled
     * @return jobId, null on error
     */
    public abstract String transferFile(String remoteUrl, String localFileName, String proxyHost, int proxyPort,
            String userName, String password, boolean proxyEnabled);

    /**
     * Gets a list of all "ESI" download jobs.
     *
     * @return List<String>
     */
    public abstract List<String> getQueuedJobs();

    /**
     * Resumes "ESI" download jobs in queue.
     *
     * All "ESI" jobs in queue are listed and resumed.
     */
    public abstract void resumeQueuedJobs();


    /**
     * Resumes a single job by ID
     *
     * @param jobId
     */
    public abstract void resumeJob(String jobId);


    /**
     * Completes a single job by ID
     *
     * @param jobId
     */
    public abstract void completeJob(String jobId);


    /**
     * Cancel a single job by ID
     *
     * @param jobId
     */
    public abstract void cancelJob(String jobId);


    /**
     * Cancels all ESI download jobs in the queue
     */
    public abstract void cancelJobs();

    /**
     * Gets progress information from BitsAdmin tool.
     *
     * @param jobId
     *            the jobId
     * @return ProgressInformationObject with respective information
     */
    public abstract ProgressInformationObject getProgressInformation(String jobId);


    /**
     * Gets error information from BitsAdmin tool.
     *
     * @param jobId
     * @return ErrorDetails object with respective information
     */
    public abstract ErrorDetails getErrorInformation(String jobId);

}
