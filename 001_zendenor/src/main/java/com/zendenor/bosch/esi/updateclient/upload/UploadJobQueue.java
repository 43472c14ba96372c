package com.zendenor.bosch.esi.updateclient.upload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Static class for holding the Queue of files that are available to be uploaded using BITS at the current moment
 */
public class UploadJobQueue {
    
    /**
     * Holds file names already seen, so a file found again later does not get a second job.
     */
    private static HashSet<String> foundFiles = new HashSet<String>();
    private static ArrayList<UploadJobHolder> jobQueue = new ArrayList<UploadJobHolder>();
    /**
     * Held while adding, removing and looking up jobs.
     */
    private static Object lock = new Object();
    private static boolean isInitialized = false;
    static Logger logger = Logger.getLogger(UploadJobQueue.class);

    /**
     * @param uploadJob job to add to queue
     */
    private static void addJob(UploadJobHolder uploadJob) {
        logger.debug("Added job: "+uploadJob.getUploadFile().getAbsolutePath());
        jobQueue.add(uploadJob);
    }

    public static boolean isEmpty() {
        return jobQueue.isEmpty();
    }

    public static void setInitialized() {
        isInitialized = true;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Adds a job for the file unless the file is already known
     */
    public static void addFileToUpload(String fileName, String metaFile, boolean disabled) {
        synchronized (lock) {
            // HashSet.add returns false for a known name, so duplicates are dropped silently.
            if (foundFiles.add(fileName)) {
                logger.debug("Added file: " + fileName);
                UploadJobHolder job = new UploadJobHolder(fileName, metaFile);
                if (disabled) {
                    job.disable();
                }
                addJob(job);
            }
        }
    }

    public static void removeJob(UploadJobHolder job) {
        synchronized (lock) {
            logger.debug("Remove job: "+job.getUploadFile().getAbsolutePath());
            foundFiles.remove(job.getUploadFile().getAbsolutePath());
            jobQueue.remove(job);
        }
    }

    /**
     * Returns the first job that is not disabled
     */
    public static UploadJobHolder getLatestJob() throws NoJobAvailableException {
        synchronized (lock) {
            if (jobQueue.size() == 0) {
                throw new NoJobAvailableException();
            }
            // The list keeps insertion order, so the earliest-added enabled job is returned.
            for (UploadJobHolder job : jobQueue) {
                if (job.isDisabled()) {
                    // disabled job, we ignore this one
                    continue;
                }
                logger.debug("GetLatestJob: Returned job "+ job);
                return job;
            }
        }
        // Reached when every queued job is disabled.
        throw new NoJobAvailableException();
    }

    /**
     * Returns the job that is currently marked as uploading; throws if no job or more than one job is marked
     */
    public static UploadJobHolder getUploadingProcess() throws IllegalStateException {
        UploadJobHolder job = null;
        synchronized (lock) {
            for (UploadJobHolder j : jobQueue) {
                if (j.isUploading()) {
                    // A second flagged job is an error rather than a choice between them.
                    if (job != null) {
                        throw new IllegalStateException(
                                "More than one job is marked as uploading");
                    }
                    job = j;
                }
            }
        }
        if (job == null) {
            throw new IllegalStateException("No job is currently marked as uploading");
        }
        return job;
    }

    public static UploadJobHolder getJobForFilename(String filename) throws NoJobAvailableException {
        synchronized (lock) {
            for (UploadJobHolder j : jobQueue) {
                // Matches on absolute path, so the filename must be absolute to match.
                if(j.getUploadFile().getAbsolutePath().equals(filename)){
                    return j;
                }
            }
        }
        throw new NoJobAvailableException();
    }
    
    
    public static boolean checkKnownMetafile(String file){
        synchronized (lock) {
            for (UploadJobHolder j : jobQueue) {
                // Also compares absolute paths; true means a job already owns this metafile.
                if(j.getMetaFile().getAbsolutePath().equals(file)){
                    return true;
                }
            }
        }
        return false;
    }
}
