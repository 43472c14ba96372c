/*
 * Drives Windows BITS transfers through the static BitsAdminUtil helper. Each public method hands
 * job creation, listing, resuming, completing, cancelling, version and progress queries to that
 * helper, so this class keeps no per-job state. The only shared state is the static isTest flag.
 * When it is set, transferFile blocks after creating a download job and passes it to
 * runStandAlone, which polls waitForTransfer every 100 ms and completes the job once it reaches
 * TRANSFERRED. The command-line main sets the helper's tool path before any other call, cancels
 * existing download jobs and then starts one transfer.
 */
package com.zendenor.esidownload.client.services.dlmanager.bits;

import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ErrorDetails;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;
import com.zendenor.esidownload.client.services.dlmanager.bits.util.BitsAdminUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class BitsManager implements IBitsManager {

    /**
     * Picks which ESI jobs the list and cancel overloads act on; the no-argument forms from
     * IBitsManager always pass DOWNLOADS, so upload jobs are reached only through the JobType
     * overloads.
     */
    public enum JobType {
        DOWNLOADS, UPLOADS
    }


    /**
     * Static, so every instance shares the flag; main sets it from a third argument, and only
     * transferFile reads it to decide whether to block until the job finishes.
     */
    private static boolean isTest = false;
    private static Logger log = Logger.getLogger(BitsManager.class);


    @Override
    public void setBitsAdminPath(String pathToBitsAdmin) {
        BitsAdminUtil.setBitsAdminPath(pathToBitsAdmin);
    }


    /**
     * Gets the version of the bits util.
     *
     * @param pathToBitsAdmin
     * @return String
     */
    public String getBitsVersion(String pathToBitsAdmin) {
        return BitsAdminUtil.getBitsVersion(pathToBitsAdmin);
    }


    @Override
    public String getDownloadFileName(String jobId) {
        return BitsAdminUtil.getDownloadFileName(jobId);
    }


    @Override
    public void cancelJobs() {
        cancelJobs(JobType.DOWNLOADS);
    }


    /**
     * Cancels "ESI" download or upload (!!!) jobs
     *
     * Possible jobTypes: DOWNLOADS, UPLOADS
     *
     * @param jobType
     */
    public void cancelJobs(JobType jobType) {
        // jobType must not be null, because name() is called on it for this log line before
        // anything is cancelled.
        log.debug("Cancel jobs with Jobtype: " + jobType.name());
        BitsAdminUtil.cancelEsiJobs(jobType);
    }


    @Override
    public void cancelJob(String jobId) {
        BitsAdminUtil.cancelJob(jobId);
    }


    @Override
    public void completeJob(String jobId) {
        BitsAdminUtil.completeJob(jobId);
    }


    /**
     * Upload file with BITSAdmin to a destination server.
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
    public String uploadFile(String remoteUrl, String localFileName, String proxyHost, int proxyPort,
            String userName, String password, boolean proxyEnabled) {

        log.debug("");
        log.debug("BitsManager: Starting new upload Job ...");
        log.debug("             remoteUrl:     " + remoteUrl);
        log.debug("             localFileName: " + localFileName);
        log.debug("             proxyEnabled:  " + proxyEnabled);
        log.debug("             proxyHost:     " + proxyHost);

        String jobId = null;
        // A null from the helper means the job could not be created and is passed straight to the
        // caller; unlike transferFile, no wait is done here even when isTest is set.
        jobId = BitsAdminUtil.uploadFile(remoteUrl, localFileName, proxyHost, proxyPort, userName, password, proxyEnabled);
        if (jobId == null) {
            log.error("Error occured while creating Job!");
            return null;
        } else {
            log.debug("             jobId: " + jobId);
        }

        log.debug("");
        log.debug("BitsManager: End of thread uploadFile().");
        log.debug("");

        return jobId;
    }


    @Override
    public String transferFile(String remoteUrl, String localFileName, String proxyHost, int proxyPort,
            String userName, String password, boolean proxyEnabled) {

        log.debug("");
        log.debug("BitsManager: Starting new Job ...");
        log.debug("             remoteUrl:     " + remoteUrl);
        log.debug("             localFileName: " + localFileName);
        log.debug("             proxyEnabled:  " + proxyEnabled);
        log.debug("             proxyHost:     " + proxyHost);

        String jobId = null;
        // The job id returned here is the handle the caller needs for every later progress,
        // resume, complete or cancel call.
        jobId = BitsAdminUtil.transferFile(remoteUrl, localFileName, proxyHost, proxyPort, userName, password, proxyEnabled);
        if (jobId == null) {
            log.error("Error occured while creating Job!");
            return null;
        } else {
            log.debug("             jobId: " + jobId);
        }

        // In test mode the call blocks here until the state reaches TRANSFERRED or ERROR, so the
        // job id is returned only after runStandAlone has completed or given up on the job.
        if (isTest) {
            runStandAlone(jobId, remoteUrl, localFileName, userName, password);
        }
        log.debug("");
        log.debug("BitsManager: End of thread transferFile().");
        log.debug("");

        return jobId;
    }


    @Override
    public List<String> getQueuedJobs() {
        return getQueuedJobs(JobType.DOWNLOADS);
    }


    /**
     * Gets a list of all ESI (!!!) download or upload jobs
     *
     * Possible jobTypes: DOWNLOADS, UPLOADS
     *
     * @param jobType
     * @return List<String>
     */
    public List<String> getQueuedJobs(JobType jobType) {
        return BitsAdminUtil.getQueuedEsiJobs(jobType);
    }


    @Override
    public void resumeQueuedJobs() {

        log.debug("Starting BitsManager.resumeQueuedJobs() ...");

        // Only download jobs are listed, since getQueuedJobs() fixes JobType.DOWNLOADS; queued
        // upload jobs are left as they are.
        List<String> queuedEsiJobs = getQueuedJobs();
        int jobsCount = queuedEsiJobs.size();
        log.debug("Jobs in queue: " + jobsCount);
        log.debug("");

        // An empty queue returns before the helper is called, so resumeQueuedEsiJobs only ever
        // receives a non-empty list.
        if (jobsCount == 0) {
            log.debug("nothing to resume, resumeQueuedJobs() done.");
            return;
        } else {
            BitsAdminUtil.resumeQueuedEsiJobs(queuedEsiJobs);
        }

        log.debug("BitsManager: End of thread 'resumeQueuedJobs()'");
        log.debug("");
    }


    @Override
    public void resumeJob(String jobId) {

        log.debug("Starting BitsManager.resumeJob()" + "with ID " + jobId + " ...");
        BitsAdminUtil.resumeJob(jobId);
        log.debug("BitsManager: End of thread 'resumeJob()'" + "with ID " + jobId);
        log.debug("");
    }


    @Override
    public ProgressInformationObject getProgressInformation(String jobId) {

        ProgressInformationObject progressValue = null;

        log.debug("");
        log.debug("getProgressInformation for jobId: " + jobId);
        // Every log line below dereferences the result, so this method relies on the helper
        // returning an object; when polled from waitForTransfer, these lines are written on every
        // 100 ms poll.
        progressValue = BitsAdminUtil.getProgressInformation(jobId);

        log.debug("totalBytes: " + String.valueOf(progressValue.getLongBytesTotal()));
        log.debug("transferredBytes: " + String.valueOf(progressValue.getLongBytesTransferred()));
        log.debug("progress: " + String.valueOf(progressValue.getDoubleProgress()) + " %");
        log.debug("state: " + String.valueOf(progressValue.getState()));
        log.debug("stateDescription: " + String.valueOf(progressValue.getStateDescription()));
        log.debug("");

        return progressValue;
    }


    @Override
    public ErrorDetails getErrorInformation(String jobId) {
        return BitsAdminUtil.getErrorInformation(jobId);
    }


    /**
     * Polls the job state until it is TRANSFERRED or ERROR.
     *
     * @param jobId
     * @return true if the file was transferred, false on error
     */
    private synchronized boolean waitForTransfer(String jobId) {

        log.debug("Waiting ...");
        ProgressInformationObject prog;
        // Only TRANSFERRED ends the loop normally. For example, states 1, 2, 2, 6 give four polls
        // and four 100 ms sleeps, about 400 ms, before true is returned, because the sleep runs
        // before the loop condition is checked again.
        final int match = BitsTypes.STATE_TRANSFERRED;
        int state = -1;
        int tPrint = 0;
        // Starts true and is cleared only when ERROR is seen, which is the only way out of the
        // loop besides TRANSFERRED.
        boolean success = true;
        Double doubleProgress = 0.0;

        while (state != match) {
            prog = getProgressInformation(jobId);

            // Once a reading reaches 100.0, the value is kept and later readings are ignored.
            if (doubleProgress < 100.0) {
                doubleProgress = prog.getDoubleProgress();
            }

            tPrint++;
            state = prog.getState();
            if (tPrint == 1000) {
                tPrint = 0;
            }

            // ERROR breaks out at once with failure; TRANSIENT_ERROR is only logged here and the
            // loop keeps polling.
            if ((state == BitsTypes.STATE_ERROR) || (state == BitsTypes.STATE_TRANSIENT_ERROR)) {
                if (state == BitsTypes.STATE_ERROR) {
                    log.error("ERROR");
                    success = false;
                    break;
                } else {
                    log.error("TRANSIENT_ERROR");
                }
            }

            /**
             * in case of 'TRANSIENT_ERROR' the jobs in queue are resumed
             */
            if (state == BitsTypes.STATE_TRANSIENT_ERROR) {
                // Resumes every queued download job, this one included when it is a download, and
                // then goes on polling its state.
                log.debug("state 'TRANSIENT_ERROR' ---> resuming jobs now ...");
                resumeQueuedJobs();
            }

            // The 100 ms pause sets the polling rate; an interrupt only prints the stack trace and
            // polling continues.
            try {
                // Sleep for 0,10 second
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (success) {
            log.debug("File transferred: " + state);
        } else {
            log.debug("Filetransfer faild with state " + state);
        }

        return success;
    }


    /**
     * @return the isTest
     */
    public static boolean isTest() {
        return isTest;
    }

    /**
     * @param isTest the isTest to set
     */
    public static void setTest(boolean isTest) {
        // Static setter, so it changes the mode for every instance and for all transfers started
        // afterwards.
        BitsManager.isTest = isTest;
    }

    /**
     * Print usage information.
     */
    private void printMsg() {
        log.debug("");
        log.debug("java -jar BitsManager.jar <Download-URL> <Local Filename>");
        log.debug("");
    }


    /**
     * Called in case of StandAlone parameter 'test'. Waits for the created job to complete.
     *
     * @param jobId
     * @param remoteUrl
     * @param localFileName
     * @param userName
     * @param password
     */
    private void runStandAlone(String jobId, String remoteUrl, String localFileName, String userName, String password) {

        log.debug(" ********* starting test run *********");
        log.debug("           with jobId: " + jobId);

        // The wait is synchronized, so two test runs on the same instance are served one after the
        // other.
        boolean success = waitForTransfer(jobId);

        if (success) {
            log.debug("File '" + localFileName + "' transferred.");

            // Sleep for 0,6 seconds
            try {
                // The job is completed only after a 600 ms pause that follows the TRANSFERRED
                // state.
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Completion happens only on success; a failed job is neither completed nor cancelled
            // here.
            completeJob(jobId);
            log.debug("Job " + jobId + " completed ...");
            log.debug("");
            log.debug("BitsManager: Job done.");

        } else {
            log.debug("File '" + localFileName + "' could not be transferred.");
            log.debug("");
            log.debug("BitsManager: Job stopped with failure!.");
        }
        log.debug(" ********* end of test run *********");
    }


    public static void main(String[] args) {
        BitsManager bitsManager = new BitsManager();

        // Bitsadmin-2.0.exe is looked for in the working directory, as the tray client does.
        String pathToBitsAdmin = System.getProperty("user.dir") + System.getProperty("file.separator");
        // Fewer than two arguments print usage and exit with status 1. With exactly two, isTest
        // keeps its current value, which is false unless setTest was called.
        if (args.length < 2) {
            bitsManager.printMsg();
            System.exit(1);
        } else {
            String remoteUrl = args[0];
            String localFileName = args[1];
            if (args.length > 2) {
                String test = args[2];
                // Any third argument other than test, in any letter case, switches test mode off.
                if ((test != null) && (test.equalsIgnoreCase("test"))) {
                    isTest = true;
                } else {
                    isTest = false;
                }
            }


            String userName = "USER_PLACEHOLDER";
            String password = "PASSWORD_PLACEHOLDER";
            // The tool path, the working directory plus a separator, is set before cancelJobs and
            // transferFile run.
            BitsAdminUtil.setBitsAdminPath(pathToBitsAdmin);

            // Existing ESI download jobs are cancelled before the new one is created.
            bitsManager.cancelJobs();
            // Proxy is disabled, with a null host and port 0; with the test argument this call
            // blocks until the transfer ends.
            bitsManager.transferFile(remoteUrl, localFileName, null, 0, userName, password, false);
        }

    }

}
