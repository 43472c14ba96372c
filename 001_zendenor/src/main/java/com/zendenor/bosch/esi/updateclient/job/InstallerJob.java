/*
 * Quartz job that, while connected, loads downloaded but not yet installed updates into the shared
 * JobHolder, refreshes the download panel, and sets the tray icon and the installations-available
 * flag in InternetConnectionStatusJob. Because it is a StatefulJob, Quartz does not run two
 * executions of it at the same time. The static flag inputJobInitialized keeps later runs from
 * reloading the holder until the update list disappears or a recheck is requested.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.DownloadStatusPanel;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateList;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class InstallerJob implements Job, StatefulJob {

    /**
     * Static so the value carries over from one run to the next, even when a run uses a new
     * instance.
     */
    private static boolean inputJobInitialized = false;


    public static Logger logger = LoggerFactory.getInstance().getLogger(InstallerJob.class);

    public InstallerJob() {
    }

    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

        logger.debug("InstallerJob:Execute:Start");

        // Skips the whole run while the status job's last check found no connection, leaving the
        // icon and flags as they are.
        if (!InternetConnectionStatusJob.connected) {
            logger.debug("\n########### End of InstallerJob.execute() No internet connection available. ###########\n");
            return;
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Cleared first so it stays false on every path except the one below that finds an update
        // list.
        InternetConnectionStatusJob.setInstallationsAvailable(false);

        UpdateList updateList = UpdateUtil.getDownloadedAndNotInstalledJobs();
        if (updateList == null || UpdateUtil.isReCheckUpdateList()) {
            inputJobInitialized = false;
            logger.debug("Setting inputJobInitialized to false");
        }

        if (!inputJobInitialized) {
            clearJobs();
            if (updateList != null) {
                logger.info("InstallerJob - updateLists contains updates");

                // A list with no components still replaces the holder input, then the update
                // configuration files are deleted and the run ends. The availability flag stays
                // false, and inputJobInitialized is not set, so the next run reloads.
                if (UpdateUtil.getComponentsFromUpdateList(updateList).size() <= 0) {
                    logger.debug("Updatelist size == 0");
                    setInstallJobInput(updateList);
                    UpdateUtil.deleteUpdateConfigurationFiles();
                    return;
                }

                // Marked initialized only after the holder and panel are refreshed; later runs
                // skip this block until a missing list or the recheck flag resets it.
                setInstallJobInput(updateList);
                DownloadStatusPanel.refreshModel();
                inputJobInitialized = true;
                UpdateUtil.setReCheckUpdateList(false);
                logger.debug("refreshModel");
            } else {
                logger.debug("updateLists == null");
            }
        }

        // Evaluated even when loading was skipped, so a list that is still present keeps the
        // new-downloads icon on each run unless the installer is running.
        if (updateList != null) {
            logger.debug("updateList != null");
            InternetConnectionStatusJob.setInstallationsAvailable(true);
            if (!Installer.isAlreadyRunning()) {
                TrayIconManager.setTrayIcon(TrayIconManager.STATUS_NEW_DOWNLOADS);
            }
        } else {

        // With no list and no download in progress, the icon depends only on the scheduler
        // setting; during a download the icon is left unchanged.
        if(!InternetConnectionStatusJob.isDownloadInProgress()) {
            if (Settings.isSchedulerEnabled()) {
                TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
            } else {
                TrayIconManager.setTrayIcon(TrayIconManager.STATUS_SOFTDOWNLOAD_DISABLED);
            }
            }
        }
    }

    private void setInstallJobInput(UpdateList updateList) {
        JobManager.getInstance().getJobHolder().initializeJobs(updateList, null);
    }

    /**
     * Empties the holder only when a download directory is missing; otherwise the existing jobs
     * stay in place.
     */
    public static void clearJobs(){
        //check of required folders absent and clean tree
        if (UpdateUtil.downloadDirectoriesNotAvailable()){
            logger.debug("At least one of the download directories is missing. Clearing JobHolder.");
            JobManager.getInstance().getJobHolder().clearJobHolder();
            DownloadStatusPanel.refreshModel();
        }else{
            logger.debug("All download directories are present. No action necessary.");
        }
    }

    /**
     * Unlike clearJobs, empties the holder unconditionally.
     */
    public static void emptyTree(){
        JobManager.getInstance().getJobHolder().clearJobHolderAndRefresh();
        DownloadStatusPanel.refreshModel();
    }
}
