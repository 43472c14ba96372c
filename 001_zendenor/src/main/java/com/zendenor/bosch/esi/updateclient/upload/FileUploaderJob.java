package com.zendenor.bosch.esi.updateclient.upload;

import com.zendenor.bosch.esi.updateclient.connection.Connection;
import com.zendenor.bosch.esi.updateclient.connection.WebServiceRequestExecutor;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.esidownload.client.services.dlmanager.bits.BitsManager;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;
import com.zendenor.esidownload.client.services.dlmanager.bits.util.BitsAdminUtil;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * This class gets called regularly from the scheduler and does everything that is necessary to check the current status
 * of the arbitrary number of files and start uploading one.
 */
public class FileUploaderJob implements Job, StatefulJob {

    private Logger logger = Logger.getLogger(this.getClass());

    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException {

        // Each scheduler tick does nothing unless the queue is initialized, holds at least one
        // job, and the client is connected.
        if (!UploadJobQueue.isInitialized() || UploadJobQueue.isEmpty()
                || !Settings.isConnected()) {
            return;
        }

        String uploadJobState = getUploadJobState();
        // A null state is treated like no job, so a new upload is started below.
        uploadJobState = (uploadJobState == null ? "" : uploadJobState);
        logger.debug("UploadJob State: " + uploadJobState);

        // BITS Handling
        if (uploadJobState.isEmpty() || uploadJobState.contains("Unable to find job named")) {
            // There is no BITS upload job, or BITS reports it unknown, so the next enabled job is
            // started.
            addNewUploadJob();
        } else {
            if (uploadJobState.equals("TRANSFERRING")) {
                // TODO Check progress: Do something with the progress information?
            } else if (uploadJobState.equals("TRANSFERRED")) {
                // The upload is finished, and the web service decides whether the files may be
                // deleted.
                checkProcessing();
            } else if (uploadJobState.equals("SUSPENDED")) {
                // Job cannot be processed without problems
                disableCurrentJob();
                // Disable before cancelling, because the fallback lookup in disableCurrentJob
                // reads the file name from the still-queued BITS job.
                removeBitsUploadJobs();
            } else if (uploadJobState.equals("CONNECTING")) {
                // Job can't conect => wait
            } else if (uploadJobState.equals("ERROR")) {
                // Last job was not successful => Remove it
                logger.error("Last job was not succcessful. Deleting/disabling job");
                disableCurrentJob();
                removeBitsUploadJobs();
            } else if (uploadJobState.equals("TRANSIENT_ERROR")) {
                // Last job was not successful => Remove it
                logger.error("Last job was not succcessful. Deleting/disabling job");
                disableCurrentJob();
                removeBitsUploadJobs();
            } else if (uploadJobState.equals("QUEUED")) {
                // Problem: Someone probably wants to transsfer two or more
                // files => files will be reuploaded anyway
                // On the other hand it could be a user. Workaround for the
                // final solution: Wait for the server
                // TODO Only use one file upload at a time, wait for others 
            } else {
                // Any unrecognized state is handled like an error: disable, then cancel.
                disableCurrentJob();
                removeBitsUploadJobs();
            }
        }
    }

    // BITS Handling

    /**
     * Checks if there is any BITS job left in the queue
     *
     * @return the job state, "" if no job was found or Null String in error
     * case
     */
    private String getUploadJobState() {
        // Work on the bits job
        List<String> uploadJobs = BitsAdminUtil
                .getQueuedEsiJobs(BitsManager.JobType.UPLOADS);
        // More than one queued upload job breaks the one-upload-at-a-time rule. All are cancelled
        // and "" is returned, so execute starts afresh.
        if (uploadJobs != null && uploadJobs.size() != 0) {
            if (uploadJobs.size() == 1) {
                ProgressInformationObject po = BitsAdminUtil.getProgressInformation(uploadJobs
                        .get(0));
                return po.getStateDescription();
            } else {
                removeBitsUploadJobs();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * If a job is done, check the send webservice queue to see if the Push was successful. Remove the job from the local
     * upload list if the webservice has informed us that the push was received and taken care of.
     */
    private void checkProcessing() {

        UploadJobHolder job = null;
        try {
            // Take the job whose uploading flag is set. If none or several are set, fall back to
            // matching the file name of the queued BITS job.
            job = UploadJobQueue.getUploadingProcess();
        } catch (IllegalStateException e) {
            logger.debug("The finished job is unknown: " + e.getLocalizedMessage());
            // Does the job really exist or not?
            List<String> uploadJobs = BitsAdminUtil.getQueuedEsiJobs(BitsManager.JobType.UPLOADS);
            String fileName = BitsAdminUtil.getDownloadFileName(uploadJobs.get(0));
            try {
                job = UploadJobQueue.getJobForFilename(fileName);
                job.setUploading(true);
            } catch (NoJobAvailableException ex) {
                logger.debug("No job found for this filename: " + fileName);
                File f = new File(fileName);
                // The file is still on disk but unknown to the queue, so BITS is left untouched
                // and processing stops.
                if (f.exists()) {
                    // Something is wrong
                    logger.error("Error: inconsistent state. Reason: Uploaded file exists but is not in the jobs queue");
                    return;
                } else {
                    // do nothing, we're cleaning the queue below
                    logger.debug("File does not exist. Cleaning BITS queue and continue.");
                    removeBitsUploadJobs();
                    return;
                }
            }

        }

        logger.debug("Wait for WebService");
        if (checkWebService(job)) {
            logger.debug("WebService has OKd the job");
            // the web service has processed the state file => we may release
            // the zip file
            if (job.getUploadFile().delete()) {
                logger.debug("Deleted file: " + job.getUploadFile().getName());
            }
            // delete the state file
            if (job.getMetaFile().delete()) {
                logger.debug("Deleted file: " + job.getMetaFile().getName());
            }
            this.removeBitsUploadJobs();
            // remove the job
            UploadJobQueue.removeJob(job);
        } else {
            // web service has not OKd the transaction => wait

            // could also be that the webservice has not called our service yet
            logger.debug("WebService hasn't OKd the job");
            // Without confirmation the job is disabled so it is not picked again, and its files
            // stay on disk.
            job.disable();
            job.setUploading(false);
            this.removeBitsUploadJobs();

            // we have a problem, what we had written on the disk could be
            // different to what was analyzed on the webservice side
            // TODO What do we do with the file upload???? THINK ABOUT IT!!!
        }
    }

    private boolean checkWebService(UploadJobHolder job) {
        return WebServiceRequestExecutor.checkUploadWebservice(job);
    }

    /**
     * Adds a new upload job and removes all others. Is called either if there is no current job or if a job is done and
     * the web Service has OKd it.
     */
    private void addNewUploadJob() {
        UploadJobHolder job = null;
        try {
            // Only the first enabled job is uploaded; with none left, this run does nothing.
            job = UploadJobQueue.getLatestJob();
        } catch (NoJobAvailableException e) {
            logger.debug("No jobs available");
            return;
        }

        boolean proxyEnabled = Connection.useProxy();
        String proxyUrl = "";
        int proxyPort = 0;
        String proxyUser = "";
        String proxyPWD = "";
        // Proxy data is passed only if proxy use is on and host and port are defined, and
        // credentials only if user and password are defined. Otherwise empty strings and port 0 go
        // out with the proxy disabled.
        if (proxyEnabled) {
            if (Connection.areProxyDataDefined()) {
                proxyUrl = Settings.getProxyHost();
                proxyPort = new Integer(Settings.getProxyPort());
                if (Connection.areUserAndPasswordDefined()) {
                    proxyUser = Settings.getProxyUser();
                    proxyPWD = Settings.getProxyPWD();
                }
            } else {
                proxyEnabled = false;
            }
        }
        String remoteUrl = Settings.getUploadUrl();
        String fileNameForUpload = getUploadFileName(job);
        String fileNameOnDisk = job.getUploadFile().getAbsolutePath();

        // Exactly one slash joins base and name: "base/up" and "base/up/" with "a.zip" both become
        // "base/up/a.zip".
        if (remoteUrl.endsWith("/")) {
            remoteUrl += fileNameForUpload;
        } else {
            remoteUrl += "/" + fileNameForUpload;
        }

        BitsAdminUtil.uploadFile(remoteUrl, fileNameOnDisk, proxyUrl, proxyPort, proxyUser, proxyPWD, proxyEnabled);
        logger.info("Starting upload of: " + fileNameOnDisk);
        // Flagged so that getUploadingProcess finds this job once BITS reports TRANSFERRED.
        job.setUploading(true);
    }

    private String getUploadFileName(UploadJobHolder job) {
        return job.getUploadFile().getName();
    }
    // Helper methods

    private void removeBitsUploadJobs() {
        // Cancels by job type for ESI uploads, not a single job by name.
        BitsAdminUtil.cancelEsiJobs(BitsManager.JobType.UPLOADS);
    }

    /**
     * Uploader should be yellow now => GUI Disable job, remove bits job and stop what we're doing
     */
    private void disableCurrentJob() {
        UploadJobHolder job = null;
        try {
            job = UploadJobQueue.getUploadingProcess();
        } catch (IllegalStateException e) {
            logger.debug("The finished job is unknown: " + e.getLocalizedMessage());
            // Does the job really exist or not?
            List<String> uploadJobs = BitsAdminUtil.getQueuedEsiJobs(BitsManager.JobType.UPLOADS);
            String fileName = BitsAdminUtil.getDownloadFileName(uploadJobs.get(0));
            try {
                job = UploadJobQueue.getJobForFilename(fileName);
                job.setUploading(true);
            } catch (NoJobAvailableException ex) {
                logger.debug("No job found for this filename: " + fileName);
            }
        }
        // If no job can be identified, nothing is disabled, and the caller still cancels the BITS
        // job.
        if (job != null) {
            job.disable();
            job.setUploading(false);
        }
    }
}
