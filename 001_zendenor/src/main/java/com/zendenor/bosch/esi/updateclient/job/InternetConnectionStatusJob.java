/*
 * Quartz job that checks connectivity on each run, retries login when needed, chooses the tray
 * icon and tells registered listeners the result. Its static fields form state shared with other
 * jobs: InstallerJob reads connected and isDownloadInProgress and writes installationsAvailable.
 * Download code reports through setDownloadInProgress, which keeps the set of downloading holders
 * and writes the progress tooltip. The icon chosen here can be overwritten by those callers
 * between runs.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.StartUpdateClient;
import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.connection.Connection;
import com.zendenor.bosch.esi.updateclient.connection.LoginProvider;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.CredentialPanel;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.listeners.IConnectionStatusChangeListener;
import com.zendenor.bosch.esi.updateclient.utils.LanguageUtilities;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.Tools;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class InternetConnectionStatusJob implements Job {

    /**
     * Starts true, so InstallerJob runs before the first check are not skipped.
     */
    static boolean connected = true;
    /**
     * Mirrors whether downloadingHolders is non-empty; changed only by setDownloadInProgress and
     * cleanUpJobList.
     */
    static boolean downloading = false;
    static boolean installationsAvailable = false;
    /**
     * Holds each downloading JobHolder at most once, since setDownloadInProgress checks contains
     * before adding.
     */
    static List<JobHolder> downloadingHolders = new ArrayList<JobHolder>();
    private Logger logger = LoggerFactory.getInstance().getLogger(getClass());
    /**
     * A Vector, so each add and remove call is synchronized on the list itself.
     */
    private static Vector<IConnectionStatusChangeListener> connectionStatusChangeListeners = new Vector<IConnectionStatusChangeListener>();

    public InternetConnectionStatusJob() {
    }

    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

        // The setting is consulted first, and a live test is made only when it reports offline;
        // the StringBuffer passed to the test is not read afterwards.
        connected = Settings.isConnected();
        if(!connected) {//try again
           connected = Connection.testInternet(new StringBuffer());
        }

        // Login is attempted even when offline. A forced login and one retry happen only when
        // connected, the first attempt failed and the provider did not deny the login, so a denied
        // login is not forced again on each run.
        boolean loginOk = StartUpdateClient.login();
        if(connected && !loginOk && !LoginProvider.wasLoginDenied()){
            logger.debug("Force login");
            StartUpdateClient.forceLogin();
            loginOk = StartUpdateClient.login();
            if(loginOk){
                CredentialPanel.notifyAuthenticationStateChangeListeners();
            }
        }

        if (connected) {
            // When connected with enough space, the icon priority is scheduler disabled, then
            // downloading, then new downloads or OK. If the installer is running or login failed,
            // the icon is left as it was.
            if (DownloadJob.isEnoughSpace()) {
                if (!Settings.isSchedulerEnabled()) {
                    TrayIconManager.setTrayIcon(TrayIconManager.STATUS_SOFTDOWNLOAD_DISABLED);
                } else if (downloading) {
                    TrayIconManager.setTrayIcon(TrayIconManager.STATUS_DOWNLOADING);
                } else if (!Installer.isAlreadyRunning() && loginOk) {
                    if (installationsAvailable) {
                        TrayIconManager.setTrayIcon(TrayIconManager.STATUS_NEW_DOWNLOADS);
                    } else {
                        TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
                    }
                }
            } else {
                TrayIconManager.setTrayIcon(TrayIconManager.STATUS_SOFTDOWNLOAD_DISABLED);
            }
        } else {
            TrayIconManager.setTrayIcon(TrayIconManager.STATUS_NOT_CONNECTED);
        }
        // Listeners are called on every run with the current value, not only when it changes.
        notifyConnectionStatusChangeListeners(connected);
    }

    /**
     * Set by InstallerJob, which clears it at the start of each connected run and sets it when an
     * update list exists.
     */
    public static void setInstallationsAvailable(boolean installationsAvailable) {
        InternetConnectionStatusJob.installationsAvailable = installationsAvailable;
    }

    public static boolean areInstallationsAvailable() {
        return installationsAvailable;
    }

    /**
     * Resets download tracking without touching the icon or tooltip.
     */
    public static void cleanUpJobList() {
        downloadingHolders.clear();
        downloading = false;
    }

    /**
     * gibt es eine donwload in Bearbeitung?
     * genutzt, statusicon im sustem tay richtig zu start
     *
     * @param isDownload
     * @param jobHolder
     */
    public static void setDownloadInProgress(boolean isDownload, JobHolder jobHolder) {

        // Adding a holder that is already present, or removing one that is absent, changes
        // nothing, so repeated calls with the same arguments are harmless.
        if (isDownload && !downloadingHolders.contains(jobHolder)) {
            downloadingHolders.add(jobHolder);
        }
        if (!isDownload && downloadingHolders.contains(jobHolder)) {
            downloadingHolders.remove(jobHolder);
        }

        downloading = downloadingHolders.size() > 0;

        //set the progress information to the tray tooltip
        if (downloadingHolders.size() > 0) {
            // If this call leaves downloadingHolders empty, the tooltip is not updated at all and
            // keeps its last text.
            ProgressInformationObject lastDoneProgressInfo = null;
            ProgressInformationObject currentDownloadedProgressInfo = null;
            Component component2show = null;
            Component doneComponent2show = null;

            // Scans every job of the shared holder, not only those in downloadingHolders. Within each
            // state the last matching job wins, and state 2 takes precedence over state 6 below.
            for (IUpdateJob esiJob : JobManager.getInstance().getJobHolder().getJobList()) {
                ProgressInformationObject progressInfo = esiJob.getComponentDownloadStatus().getDownloadStatus().getProgressInfo();
                if (progressInfo != null) {
                    if (progressInfo.getState() == BitsTypes.STATE_TRANSFERRED) {
                        lastDoneProgressInfo = progressInfo;
                        doneComponent2show = esiJob.getComponent();
                    } else if (progressInfo.getState() == BitsTypes.STATE_TRANSFERRING) {
                        currentDownloadedProgressInfo = progressInfo;
                        component2show = esiJob.getComponent();
                    }
                }
            }
            // schon das erste prio
            if (currentDownloadedProgressInfo != null) {
                setTooltip(currentDownloadedProgressInfo, component2show);
            }
            //na dann was abgeschlossenes
            else if (lastDoneProgressInfo != null) {
                setTooltip(lastDoneProgressInfo, doneComponent2show);
            } else {
                // With no job in either state, setTooltip(null, null) shows the no-updates text.
                setTooltip(null, null);
            }

        }
    }

    /**
     * When disconnected it sets the not-connected icon and keeps the old tooltip text. Bytes
     * become KB by integer division by 1000, so 1,234,567 of 2,500,000 bytes shows as 1234 of
     * 2500.
     */
    private static void setTooltip(ProgressInformationObject progressInfo, Component component) {
        // Default text, used unless both a progress object and a component are given.
        String tooltip = Messages.getString("InternetConnectionStatusJob.NoUpdatesAvailable");

        if (!connected) {
            TrayIconManager.setTrayIcon(TrayIconManager.STATUS_NOT_CONNECTED);
            return;
        }
            
        if (progressInfo != null && component != null) {
            String description = LanguageUtilities.getComponentDescriptionForLanguage(component, Settings.getLanguage());
            double percent = progressInfo.getDoubleProgress();
            String percStr = Tools.formatPercent(percent);
            long kbTotal = progressInfo.getLongBytesTotal() / 1000;
            long kbTrans = progressInfo.getLongBytesTransferred() / 1000;

            tooltip = Messages.getString("InternetConnectionStatusJob.DownloadingUpdate") + " " + description + ": " + percStr +
                    Messages.getString("InternetConnectionStatusJob.PercCompleted") + kbTrans + Messages.getString("InternetConnectionStatusJob.Of") + " " + kbTotal + Messages.getString("InternetConnectionStatusJob.KB");
        }
        TrayIconManager.setToolTip(tooltip);
    }

    /**
     * True while any holder is registered; InstallerJob checks this before replacing the icon when
     * no update list exists.
     */
    public static boolean isDownloadInProgress() {
        if (downloadingHolders.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean addConnectionStatusChangeListener(IConnectionStatusChangeListener connectionStatusChangeListener) {
        return connectionStatusChangeListeners.add(connectionStatusChangeListener);
    }

    public static boolean removeConnectionStatusChangeListener(IConnectionStatusChangeListener connectionStatusChangeListener) {
        return connectionStatusChangeListeners.remove(connectionStatusChangeListener);
    }

    /**
     * Each listener receives the same value, in the order the listeners were added.
     */
    private synchronized void notifyConnectionStatusChangeListeners(boolean connectionStatus){
        for (IConnectionStatusChangeListener connectionStatusChangeListener : connectionStatusChangeListeners) {
            connectionStatusChangeListener.handleConnectionStatusChange(connectionStatus);
        }
    }
}
