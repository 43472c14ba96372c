/*
 * Downloads the components named in an update list fetched from a web service through Windows BITS
 * transfers, and keeps the list on disk so later runs can tell a new list from one already
 * handled. execute passes a series of gates (scheduler settings, the shared executing flag,
 * connection, login, a running installer), stores the fetched list encrypted, compares it with the
 * copy kept from the previous run and hands the jobs to downloadUpdates. downloadUpdates runs
 * downloadOneUpdateFile for each job in turn; that method polls BITS once a second, completes the
 * transfer and checks the file's SHA-256 hash. A wrong hash or a BITS error goes back to a loop in
 * execute that strikes the failing component from the stored list, rereads it and starts again.
 * The executing flag, the BitsManager, the journalizer, the space flag and both listener lists are
 * static, so they outlive each Quartz run and are reached through static accessors.
 */
package com.zendenor.bosch.esi.updateclient.job;

import com.zendenor.bosch.esi.updateclient.JobScheduler;
import com.zendenor.bosch.esi.updateclient.StartUpdateClient;
import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.connection.Connection;
import com.zendenor.bosch.esi.updateclient.connection.WebServiceRequestExecutor;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.DownloadStatusPanel;
import com.zendenor.bosch.esi.updateclient.exceptions.DownloadErrorException;
import com.zendenor.bosch.esi.updateclient.exceptions.WrongHashException;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateList;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateListUtilities;
import com.zendenor.bosch.esi.updateclient.job.listeners.IDownloadJobChangeListener;
import com.zendenor.bosch.esi.updateclient.job.listeners.IJobStatusChangedListener;
import com.zendenor.bosch.esi.updateclient.journalize.Journalizer;
import com.zendenor.bosch.esi.updateclient.journalize.LogEntry;
import com.zendenor.bosch.esi.updateclient.journalize.State;
import com.zendenor.bosch.esi.updateclient.journalize.Task;
import com.zendenor.bosch.esi.updateclient.journalize.TaskFactory;
import com.zendenor.bosch.esi.updateclient.tests.MockUpdateFile;
import com.zendenor.bosch.esi.updateclient.utils.LanguageUtilities;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.Tools;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;
import com.zendenor.bosch.security.ISecurityService;
import com.zendenor.bosch.security.aes.AESManager;
import com.zendenor.esidownload.client.services.dlmanager.bits.BitsManager;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ErrorDetails;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;

import java.awt.TrayIcon;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz builds a fresh instance for each run by default, so the instance field requestFile lives
 * only for one execute call, while everything that must carry over between runs or be read from
 * outside is kept in static fields.
 */
public class DownloadJob implements Job {

	public static Logger logger = LoggerFactory.getInstance().getLogger(
			DownloadJob.class);

	/**
	 * Told through notifyDownloadJobChangeListeners at the start and end of downloadUpdates and
	 * when clearJobs finds the download directories missing. A Vector keeps add and remove
	 * synchronized; the same listener can be added twice and is then called twice.
	 */
	private static Vector<IDownloadJobChangeListener> downloadDoneListeners = new Vector<IDownloadJobChangeListener>();


	/**
	 * Subdirectory of the updates download directory that holds the stored copy of the update list
	 * and the per-component folders that the error handling in execute deletes.
	 */
	public static final String DIR_DOWNLOADS_NAME = "downloads";
	/**
	 * A copy of the list is written here only when every job of a run has downloaded; execute
	 * takes its presence as nothing left to download unless old BITS jobs must be resumed.
	 */
	public static final String DIR_DOWNLOADED_JOBS_NAME = "downloaded_jobs";
	public static final String DIR_INSTALLED_JOBS_NAME = "installed_jobs";

	/**
	 * Name of the encrypted list file in both downloads and downloaded_jobs; it is also the prefix
	 * of the per-run temporary file, whose name then ends in .tmp.
	 */
	public static final String BOSCH_UPDATE_LIST_XML_NAME = "BoschUpdateList.xml";
	public static final String DOWNLOADMANAGER_DIR_NAME = "downloadmanager";
	public static final String P_DOWNLOAD_JOB_MAXIMAL_TRIAL_TIME = "DOWNLOAD_JOB_MAXIMAL_TRIAL_TIME";
	public static final String P_DOWNLOAD_JOB_MAXIMAL_TRIAL_NUMBER = "DOWNLOAD_JOB_MAXIMAL_TRIAL_NUMBER";

	public static final String UPLOAD_URL_PROPERTY = "dm-upload-url";
	public static final String UPDATES_DIRECTORY_SUFFIX = "_dlx";

	/**
	 * Set by execute from UpdateUtil before downloadUpdates runs; downloadUpdates passes it to
	 * UpdateUtil.resetDownload when a run fails, so it must be assigned first.
	 */
	private static File updatesDownloadDirectory;

	public static Vector jobs = new Vector();

	/**
	 * Shared by all runs. A run that finds it true returns at once, else it sets it in the same
	 * step, so two downloads never overlap through this flag.
	 */
	public static volatile boolean executing = false;

	/**
	 * Replaced with a new Journalizer at each downloadUpdates call; getJournalizer returns null
	 * until the first call and afterwards the report of the latest run.
	 */
	private static Journalizer journalizer;

	// this boolean controls if there is enough space on the disk to download iff set, the user shall not download as
	// the user may choose to ignore this option
	private static boolean isEnoughSpace = true;

	/**
	 * Temporary file that holds this run's encrypted update list; execute sets it before
	 * encrypting into it, and every later decryption of the fetched list reads from it.
	 */
	private File requestFile;

	/**
	 * Created at class load and replaced by downloadUpdates with a new instance on each download,
	 * so cancelJobs and the queue check in execute use whichever instance was set last.
	 */
	private static BitsManager bitsManager = new BitsManager();

	/**
	 * When true, getUpdateXML returns the mock list instead of calling the web service, and
	 * isHashCorrect accepts one fixed expected hash without comparing.
	 */
	public static boolean IS_LOCAL_TEST = false;
	/**
	 * Told with a null event by notifyExecutionStateChanged when execute or the methods it calls
	 * change the executing flag; there is no method to remove a listener.
	 */
	private static List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

	/**
	 * The gates run in a fixed order, and the early returns after the flag is set clear executing
	 * and notify listeners, directly or through resetDownloads. The resume decision is made before
	 * the network is touched, because it reads the BITS queue and the update file; resumeLastJobs
	 * then changes how the fetched list is compared and whether old downloads are deleted.
	 */
	public void execute(JobExecutionContext jobExecutionContext)
			throws JobExecutionException {
		// Runs before the scheduler check, so missing download directories reset the BITS queue
		// and job holder even on runs that end right away.
		clearJobs();

		// The last update date is stamped before any network work, so a run that fails later still
		// counts as done for scheduling.
		if (Settings.isSchedulerEnabled() && JobScheduler.shouldDownloadJobExecute()) {
			// set the current time as last update date ... doesn't matter if this was successful or not!
			Settings.setLastUpdateDate(String.valueOf(new Date().getTime()));
		}
		else {
			logger.debug("########### End of DownloadJob.execute() Scheduler is not enabled or execution should not be done. ###########");
			return;
		}

		String updateXML = null;
		ISecurityService securityService = null;

		// check if there are old jobs in the BITS queue; if so, they have to be resumed before creating new jobs
		boolean resumeLastJobs = false;
		List<String> lastJobs = null;

		// Synchronizing on the class makes the read and the write of executing one step across
		// Quartz worker threads; the volatile field alone would let two threads both see false.
		synchronized (DownloadJob.class) {
			logger.debug("Download job executing=" + executing);
			if (executing) {
				logger.debug("########### End of DownloadJob.execute() Job is already executing ###########");
				return;
			}
			executing = true;
		}

		// Queued BITS jobs count as leftovers to resume only when an update file exists and no
		// downloaded-but-not-installed list was found; e.g. a present update file, a null list and
		// two queued job ids give resumeLastJobs = true.
		UpdateList downloadedNotInstalledList = UpdateUtil.getDownloadedAndNotInstalledJobs();
		File updateFile = UpdateUtil.getUpdateFile();

		if (updateFile.exists() && downloadedNotInstalledList == null) {
			lastJobs = getBitsManager().getQueuedJobs();
			if ((lastJobs != null) && (!lastJobs.isEmpty())) {
				resumeLastJobs = true;
				logger.info("execute(): There are jobs remaining in the BITS queue. Last updates have to be resumed.");
			}
		}

		// Test whether a download was interrupted by a shutdown
		boolean downloadResumed = UpdateUtil.resumeDownloads();
		// When UpdateUtil.resumeDownloads reports true, resuming is forced even if the queue check
		// above found nothing.
		if (downloadResumed) {
			resumeLastJobs = true;
			logger
					.info("execute(): DDM had been shut down while a download was in progress. Last updates have to be resumed.");
		}

		// The flag is read again straight after triggering the login job; if it is still false,
		// the run ends here.
		if (!InternetConnectionStatusJob.connected) {
			logger.info("Not connected, trying to login");
			JobScheduler.triggerLoginJob();
			if (!InternetConnectionStatusJob.connected) {
				logger.info("Unable to login");
				executing = false;
				notifyExecutionStateChanged();
				return;
			}
			logger.info("Successfully reconnected");
		}

		// A failed login shows the soft-download-disabled tray icon; executing is cleared because
		// it was already set in the synchronized block.
		if (!StartUpdateClient.login()) {
			TrayIconManager.setTrayIcon(TrayIconManager.STATUS_SOFTDOWNLOAD_DISABLED);
			logger.warn("########### End of DownloadJob.execute() Login failed. ###########");
			executing = false;
			notifyExecutionStateChanged();
			return;
		}

		if (Installer.isAlreadyRunning()) {
			logger.debug("########### End of DownloadJob.execute() An installation process is running. ###########");
			executing = false;
			notifyExecutionStateChanged();
			return;
		}

		Tools.syncEsiWithLCF();

		updateXML = getUpdateXML();

		// A null or empty reply is shown to the user as a login failure, and
		// InstallerJob.emptyTree is called before returning.
		if ((updateXML == null) || (updateXML.length() == 0)) {
			String applicationName = Messages
					.getString("TrayIconManager.BoschDiagnosticDownloadManager");
			TrayIconManager
					.setBalloontip(applicationName, Messages
							.getString("DownloadJob.LoginFails"),
							TrayIcon.MessageType.WARNING, false);
			logger
					.warn("########### End of DownloadJob.execute() UpdateXML == null, Clearing failed. ###########");
			executing = false;
			notifyExecutionStateChanged();
			InstallerJob.emptyTree();
			return;
		}

		// tells the update clients Statusbar that it is running
		if (updateXML.length() > 0) {
			// Empty replies have already returned, so this block runs for every reply that gets
			// here; executing is already true, and the point is the first
			// notifyExecutionStateChanged, which tells listeners the download has started.
			logger.debug("Set the executing boolean flag to true");
			executing = true;
			notifyExecutionStateChanged();
			logger
					.debug("The XML file retrieved from the Deltagen Web Service has the following content:");
			logger.debug(updateXML);
			logger.info("Update XML not empty");
		}

		logger.info("Starting DownloadJob.execute()");
		// the update XML is stored encrypted in a temporary file in the system's tmp directory

		try {
			// The temporary directory comes from the TMP environment variable and is made with a
			// single mkdir if missing; a failure there is only logged, and createTempFile below
			// then throws the IOException that ends the run.
			String tmpDir = System.getenv("TMP");
			logger.debug("The systems tmp directory: " + tmpDir);
			final boolean tmpDirExists = new File(tmpDir).exists();
			if (tmpDirExists) {
				logger.debug(tmpDir + " does already exist.");
			} else {
				logger.debug(tmpDir
						+ " does NOT exist, creating it now ...");
				try {
					boolean success = new File(tmpDir).mkdir();
					if (success) {
						logger.debug("Directory: " + tmpDir
								+ " created");
					}
				} catch (Exception e) {
					logger.error(e.getMessage() + "/n" + e.getCause());
					e.printStackTrace();
				}
			}

			File tempRequestFile = File.createTempFile(BOSCH_UPDATE_LIST_XML_NAME, ".tmp", new File(tmpDir));
			logger.debug("tempRequestFile created: "
					+ tempRequestFile.getAbsolutePath());
			// deleteOnExit removes the temporary copy when the JVM ends; the lasting copy is the
			// one written to the downloads directory further down.
			tempRequestFile.deleteOnExit();
			setRequestFile(tempRequestFile);
		} catch (IOException e) {
			logger
					.error("The temp file to store the update description file could not be created. "
							+ e);
			logger.error(e.getMessage() + "/n" + e.getCause());
			e.printStackTrace();
			executing = false;
			notifyExecutionStateChanged();
			logger
					.debug("########### End of DownloadJob.execute() IOException occurred. ###########");
			return;
		}
		
		InputStream is = null;
		UpdateList ulist = null;
		
		try {
			// The list is encrypted to disk and decrypted again at once, so ulist is parsed from
			// exactly the bytes that are later copied as the stored list. If decryption or parsing
			// fails, the exception is only printed and ulist stays null, which later skips job
			// creation.
			securityService = AESManager.getInstance();
			// encrypt it and store it to a file
			securityService.encryptToFile(getRequestFile().getAbsolutePath(),
					updateXML.getBytes("UTF-8"));
		} catch (Exception ex) {
			logger.error("Error while encrypting from file " + getRequestFile().getAbsolutePath() + ". " + ex);
			ex.printStackTrace();
			executing = false;
			notifyExecutionStateChanged();
			logger
					.debug("########### End of DownloadJob.execute() Exception occurred. ###########");
			return;
		}

		try {
			byte[] decryptedUpdateXML = securityService
					.decryptFromFile(getRequestFile().getAbsolutePath());

			is = new ByteArrayInputStream(decryptedUpdateXML);
			ulist = UpdateUtil.deserializeFromInputStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Tools.closeInputstream(is);
		}

		// Each directory is made with mkdir, which creates one level only, so the order root,
		// updates directory, downloads matters.
		final File downloadManagerRootDirectory = new File(
				UpdateUtil.getMainDownloadManagerDirectory());
		if (!downloadManagerRootDirectory.exists()) {
			downloadManagerRootDirectory.mkdir();
		}
		updatesDownloadDirectory = UpdateUtil.getUpdatesDownloadDirectory();
		if (!updatesDownloadDirectory.exists()) {
			updatesDownloadDirectory.mkdir();
		}
		final File downloadDirectory = new File(updatesDownloadDirectory,
				DIR_DOWNLOADS_NAME);
		if (!downloadDirectory.exists()) {
			downloadDirectory.mkdir();
		}

		// The stored list of the previous run; when it exists, the fetched list is compared with
		// it to decide between ending, resuming and starting over.
		File downloadRequestFile = new File(downloadDirectory, BOSCH_UPDATE_LIST_XML_NAME);
		if (downloadRequestFile.exists()) {

			// A stored file that cannot be decrypted or parsed leaves lastUpdateList null, and
			// that null is passed as it is to areSameUpdates.
			UpdateList lastUpdateList = null;
			try {
				byte[] decryptedUpdateXML = securityService
						.decryptFromFile(downloadRequestFile.getAbsolutePath());

				is = new ByteArrayInputStream(decryptedUpdateXML);
				lastUpdateList = UpdateUtil.deserializeFromInputStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Tools.closeInputstream(is);
			}

			// The fetched list is decrypted a second time into its own object rather than reusing
			// ulist.
			UpdateList downloadedUpdateList = null;
			try {
				byte[] decryptedUpdateXML = securityService
						.decryptFromFile(getRequestFile().getAbsolutePath());

				is = new ByteArrayInputStream(decryptedUpdateXML);
				downloadedUpdateList = UpdateUtil.deserializeFromInputStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Tools.closeInputstream(is);
			}
			// A null result counts as empty, so a fetched list that fails to parse is handled like
			// a list with no components.
			final boolean downloadedUpdateListIsEmpty = (downloadedUpdateList == null || UpdateUtil.getComponentsFromUpdateList(downloadedUpdateList).size() == 0);

			if (downloadedUpdateListIsEmpty) {
				// Clean the tree if update list is empty
				InstallerJob.emptyTree();
			}

			// If there are 'dangling' updates and the downloaded one is empty, consider
			// these as finished
			if (downloadedUpdateListIsEmpty && resumeLastJobs) {
				logger
						.info("The local update list (stored under 'downloadmanager/download') is empty -> return");

				// Remove the update file
				File updatesTopFolder = new File(UpdateUtil
						.getMainDownloadManagerDirectory(),
						"updates_dlx");
				// The path is built from the literal folder name updates_dlx under the main
				// download manager directory; delete returning false, e.g. when the file is
				// absent, is only logged.
				File downloadedUpdatesDirectory = new File(updatesTopFolder,
						DIR_DOWNLOADED_JOBS_NAME);
				File updateFileToRemove = new File(downloadedUpdatesDirectory,
						BOSCH_UPDATE_LIST_XML_NAME);
				boolean result = updateFileToRemove.delete();
				logger.debug("Deleted update file "
						+ updateFileToRemove.getAbsolutePath() + ": " + result);

				// Let the updatelist be copied to the download dir
				try {
					// The empty list replaces the stored one, so the next run compares against an
					// empty list; a copy failure is logged at debug level only.
					FileUtils.copyFile(getRequestFile(), downloadRequestFile);
				} catch (IOException ex3) {
					logger
							.debug("Error trying to copy empty update list "
									+ ex3
											.getMessage());
				}
				// Reset download
				resetDownloads();
				// resetDownloads clears executing itself unless jobs are locked for a client
				// update.
				TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
				return;
			}

			// If the downloaded list is the same as the last list or if the
			// downloaded
			// update list is empty, and there are no 'dangling' updates,
			// everything is fine.
			// If there are dangling updates, there stays one in the queue that
			// has to be finished
			if (!resumeLastJobs
					&& (downloadedUpdateListIsEmpty || UpdateUtil.areSameUpdates(lastUpdateList, downloadedUpdateList))) {
				// Outcomes of the comparison, traced: no resume and an empty list clears
				// everything; no resume and an identical list ends the run with the stored files
				// kept; resume set falls through to resume the old BITS jobs; anything else is a
				// new list, whose old configuration files are deleted before downloading.
				logger
						.info("The local update list (stored under 'downloadmanager/download') is the same as the one we just downloaded or the downloaded is empty -> return");
				logger.debug("downloadedUpdateListIsEmpty: "
						+ downloadedUpdateListIsEmpty);
				logger.debug("sameUpdates: " + UpdateUtil.areSameUpdates(lastUpdateList, downloadedUpdateList));
				if (!resumeLastJobs) {
					logger.debug("There are no old jobs existing in the BITS queue.");
				}

				// Same cleanup as the resume branch above: the downloaded_jobs list is removed,
				// the empty list becomes the stored one and all downloads are reset.
				if (downloadedUpdateListIsEmpty) {
					logger
							.info("The local update list (stored under 'downloadmanager/download') is empty -> return");
					// Remove the update file
					File updatesTopFolder = new File(UpdateUtil
							.getMainDownloadManagerDirectory(),
							"updates_dlx");
					File downloadedUpdatesDirectory = new File(updatesTopFolder,
							DIR_DOWNLOADED_JOBS_NAME);
					File updateFileToRemove = new File(downloadedUpdatesDirectory,
							BOSCH_UPDATE_LIST_XML_NAME);
					boolean result = updateFileToRemove.delete();
					logger.debug("Deleted update file "
							+ updateFileToRemove.getAbsolutePath() + ": "
							+ result);

					// Let the updatelist be copied to the download dir
					try {
						FileUtils
								.copyFile(getRequestFile(), downloadRequestFile);
					} catch (IOException e2) {
						logger
								.debug("Error trying to copy empty update list "
										+ e2
												.getMessage());
					}
					// Reset download
					resetDownloads();
					TrayIconManager
							.setTrayIcon(TrayIconManager.STATUS_OK);
					return;
				} else {
					logger
							.info("The local update list (stored under 'downloadmanager/download') is the same as the one we just downloaded -> return");
					// Nothing changed, so the run ends without touching the stored list or BITS.
					executing = false;
					notifyExecutionStateChanged();
					logger.info("DownloadJob.execute() finished");
					return;
				}
			} else if (resumeLastJobs) {
				logger.info("The DDM has to resume updates from a previous call.");
			} else {
				logger
						.info("The local update list (stored under 'downloadmanager/download') is NOT the same as the one we just downloaded\n"
								+ " -> we have a new download\n"
								+ " -> delete old downloads configuration files\n"
								+ " -> start the new download");
				// Old configuration files are removed before the new list is copied in below.
				UpdateUtil.deleteUpdateConfigurationFiles();
			}
		}// if(downloadRequestFile.exists())

		// if the downloaded file exists, it means that an old download is still
		// running
		boolean downloadStartedEarlier = false;
		// use this information in the download method later, to see whether we
		// need a new guid for the jobs
		if (downloadRequestFile.exists()) {
			// The stored list still existing after the branches above means this run continues an
			// earlier download; downloadUpdates passes this flag to UpdateUtil.readGuid when it
			// picks each job's id.
			downloadStartedEarlier = true;
		} else {
			try {
				// Copying makes this run's list the stored one that the next run compares against.
				FileUtils.copyFile(getRequestFile(), downloadRequestFile);
			} catch (IOException e1) {
				logger.error(e1.getMessage() + "/n" + e1.getCause());
				e1.printStackTrace();
				executing = false;
				notifyExecutionStateChanged();
				logger
						.debug("########### End of DownloadJob.execute() IOException occurred while copying file. ###########");
				return;
			}
		}// if(downloadRequestFile.exists())
		// an update list in downloaded_jobs means the downloads have already been completed

		final File downloadedJobsDirectory = new File(updatesDownloadDirectory,
				DIR_DOWNLOADED_JOBS_NAME);

		if (!downloadedJobsDirectory.exists()) {
			downloadedJobsDirectory.mkdir();
		}

		final File updateListFile = new File(downloadedJobsDirectory,
				BOSCH_UPDATE_LIST_XML_NAME);

		// A list in downloaded_jobs means a previous run finished every download, so without
		// leftovers to resume there is nothing to do; with resumeLastJobs set, the run goes on
		// despite the file.
		if (((!resumeLastJobs)) && (updateListFile.exists())) {
			executing = false;
			notifyExecutionStateChanged();
			logger.info("DownloadJob.execute() finished");
			return;
		}

		final File installedJobsDir = new File(updatesDownloadDirectory,
				DIR_INSTALLED_JOBS_NAME);
		if (!installedJobsDir.exists()) {
			installedJobsDir.mkdir();
		}

		// Old downloads are deleted only for a fresh start; when resuming they are kept.
		final boolean deleteOldUpdates = UpdateUtil
				.shouldDeleteOldDownloads(ulist);
		if (deleteOldUpdates && !resumeLastJobs) {
			// Delete old updates
			logger.info("Deleting old updates");
			UpdateUtil.deleteOldUpdates();
		}
		// The total size of all components in the fetched list is checked against free space in
		// the updates directory.
		final long updateSize = UpdateUtil.getTotalDownloadSize(ulist);

		// Kept in the static field, which InternetConnectionStatusJob reads for the tray status.
		setEnoughSpace(UpdateUtil.isEnoughSpace(updateSize,
				UpdateUtil.getUpdatesDownloadDirectory()));

		if (!isEnoughSpace) {
			// The warning dialog is modal, so the Quartz thread waits here until the user closes
			// it. Deleting the stored list afterwards means the next run sees the fetched list as
			// new rather than identical, and so reaches the space check again.
			notifyUser();
			executing = false;
			notifyExecutionStateChanged();

			if (downloadRequestFile.delete()) {
				logger.debug("Successfully deleted the downloaded update file "
						+ downloadRequestFile);
			} else {
				logger.debug("Failed to delete the downloaded update file "
						+ downloadRequestFile);
			}

			logger
					.error("########### End of DownloadJob.execute() Not enough space. ###########");
			return;
		}

		// Each pass rebuilds the job holder from ulist; a component that fails its hash or its
		// transfer is struck from the stored list, ulist is reread and the loop runs again with
		// the rest, until downloadUpdates returns normally or a handler returns.
		boolean downloadFinish = false;
		while (!downloadFinish) {
			try {

				JobHolder jobHolder = null;
				
				boolean jobExists = false;
				// With ulist null, no holder is built and jobHolder stays null; downloadUpdates
				// still works on whatever job list JobManager's holder holds.
				if (ulist != null) {
					logger.info("UpdateList.size = " + UpdateUtil
							.getComponentsFromUpdateList(ulist).size());
					jobExists = true;
					jobHolder = JobManager.getInstance().getJobHolder();
					jobHolder.initializeJobs(ulist, downloadDirectory);
				}

				logger.info("jobExists = " + jobExists);
				logger.info("resumeLastJobs = " + resumeLastJobs);

				if (jobExists) {
					String transferFileName = null;
					String downloadFileName = null;
					
					List<UpdateJob> jobList = jobHolder.getJobList();
	
					for (int i = 0; i < jobList.size(); i++) {
						UpdateJob job = jobList.get(i);
	
						transferFileName = job.getTransferFileName();
	
						// a job counts as completed if its transfer file
						// already exists
						boolean jobCompleted = new File(transferFileName)
								.exists();
	
						logger.debug("transferFileName of jobList(" + i
								+ ") = " + transferFileName + " ("
								+ (jobCompleted ? "not" : "") + "completed)");
	

						// Jobs whose transfer file already exists are marked done, so
						// downloadOneUpdateFile reports them finished without a new transfer and
						// the state map starts them as true.
						job.setDownloadCompleted(jobCompleted);
	
						// Matching by file name ties a pending job to a leftover BITS job: if the
						// job's file a.zip equals the download file name of queued id X, the job
						// becomes resumable with id X and is polled instead of started anew. Only
						// the first matching id is used.
						if ((!jobCompleted) && (resumeLastJobs) && (lastJobs != null)) {
							// compare the jobs with the lastJobs
							for (int j = 0; j < lastJobs.size(); j++) {
								String jobId = lastJobs.get(j);
								downloadFileName = bitsManager
										.getDownloadFileName(jobId);
	
								logger.debug("downloadFileName of lastJobs("
										+ j + ") = "
										+ downloadFileName);
	
								if (transferFileName.equals(downloadFileName)) {
									job.setResumeable(true);
									// IMPORTANT: set job id here
									job.setJobId(jobId);
									logger.debug("setting jobId " + jobId
											+ " to the resumeable job");
									break; // break the for loop j and proceed
										   // with the next job
								}
							}
						}// if
					}// for loop i
				}

				logger.info("DownloadJob.execute() finished");
				// WrongHashException and DownloadErrorException are the checked exceptions it
				// declares, and they land in the two handlers below.
				downloadUpdates(jobHolder, downloadRequestFile, updateListFile, downloadDirectory,
						downloadStartedEarlier);
				downloadFinish = true;
			} catch (WrongHashException wrongHashException) {
				try {
					// The stored list is edited in place. Each parallel component of the failing
					// one loses its download folder: only files directly inside are deleted, so a
					// folder that still holds a subfolder stays and the failure is just logged.
					String updateFileToAlter = downloadRequestFile
							.getAbsolutePath();
	
					// For multi-language
					// Get all parallel components
					// Remove components with same type and version from XML
					// Remove downloaded files
					List<Component> componentList = UpdateListUtilities
							.getParallelComponents(updateFileToAlter,
									wrongHashException.getComponent());
					for (Component component : componentList) {
						File folderName = new File(downloadDirectory, UpdateUtil
								.getUpdateDownloadDirectoryName(component));
	
						if (folderName.isDirectory()) {
							String[] children = folderName.list();
							if (children != null) {
								for (String child : children) {
									File childFile = new File(folderName, child);
									if (childFile.delete()) {
										logger.debug("Removed file "
												+ childFile);
									} else {
										logger.debug("Could not remove file "
												+ childFile);
									}
								}
							}
	
							if (folderName.delete()) {
								logger.debug("Removed folder "
										+ folderName);
							} else {
								logger.debug("Could not remove folder "
										+ folderName);
							}
						}
					}
					
					// Removing the product rewrites the stored list file; if no file is left
					// afterwards, there is nothing to retry and all downloads are reset.
					UpdateListUtilities
							.removeProductForComponentFromUpdateFile(
									updateFileToAlter, wrongHashException
											.getComponent());
	
					File requestFile = new File(downloadRequestFile
							.getAbsolutePath());
					if (!requestFile.exists()) {
						resetDownloads();
						return;
					}
					// The rewritten list is decrypted into ulist for the next pass; a failure here
					// is only printed.
					InputStream tIs = null;
					try {
						byte[] decryptedUpdateXML = securityService
								.decryptFromFile(updateFileToAlter);

						tIs = new ByteArrayInputStream(decryptedUpdateXML);
						ulist = UpdateUtil.deserializeFromInputStream(tIs);
					} catch (Exception ee) {
						ee.printStackTrace();
					} finally {
						Tools.closeInputstream(tIs);
					}
	
					// Back to the loop head, which builds a new job holder from the shortened
					// list; downloadStartedEarlier keeps its value.
					continue;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					// the failing component stays in the list, so a retry would fail the same way
					resetDownloads();
					return;
				}
			} catch (DownloadErrorException downloadErrorException) {
				
				// Handled the same way as a wrong hash: the component's parallel versions lose
				// their folders, the product is removed from the stored list and the shortened
				// list is reread for another pass.
				logger.debug("downloadErrorException: " + downloadErrorException);
				try {
					String updateFileToAlter = downloadRequestFile.getAbsolutePath();
	
					// For multi-language
					// Get all parallel components
					// Remove components with same componentId and version from
					// XML
					// Remove downloaded files
					List<Component> componentList = UpdateListUtilities
							.getParallelComponents(updateFileToAlter, downloadErrorException.getComponent());
					
					
					for (Component component : componentList) {
						File folderName = new File(downloadDirectory, UpdateUtil
								.getUpdateDownloadDirectoryName(component));
	
						if (folderName.isDirectory()) {
							String[] children = folderName.list();
							if (children != null) {
								for (String child : children) {
									File childFile = new File(folderName, child);
									if (childFile.delete()) {
										logger.debug("Removed file "
												+ childFile);
									} else {
										logger.debug("Could not remove file "
												+ childFile);
									}
								}
							}
	
							if (folderName.delete()) {
								logger.debug("Removed folder "
										+ folderName);
							} else {
								logger.debug("Could not remove folder "
										+ folderName);
							}
						}
					}
					
					
					UpdateListUtilities
							.removeProductForComponentFromUpdateFile(
									updateFileToAlter, downloadErrorException.getComponent());
	
					File requestFile = new File(downloadRequestFile
							.getAbsolutePath());
					if (!requestFile.exists()) {
						resetDownloads();
						return;
					}
					InputStream tIs = null;
					try {
						byte[] decryptedUpdateXML = securityService
								.decryptFromFile(updateFileToAlter);

						tIs = new ByteArrayInputStream(decryptedUpdateXML);
						ulist = UpdateUtil.deserializeFromInputStream(tIs);
					} catch (Exception ee) {
						ee.printStackTrace();
					} finally {
						Tools.closeInputstream(tIs);
					}
	
					continue;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					// the failing component stays in the list, so a retry would fail the same way
					resetDownloads();
					return;
				}
			}
		}
	}

	/**
	 * Does nothing at all while JobManager is locked for a client update, the executing flag
	 * included. Otherwise it empties the BITS queue, deletes old updates, clears the connection
	 * job's list and the job holder, refreshes the status panel and sets the tray back to OK, so
	 * the next run starts from nothing.
	 */
	private void resetDownloads() {
		if (JobManager.getInstance().isLockedForClientUpdate()) {
			// download jobs are locked.
			return;
		}

		logger.debug("Resetting downloads");
		UpdateUtil.cleanUpBitsQueueComplete();
		UpdateUtil.deleteOldUpdates();
		InternetConnectionStatusJob.cleanUpJobList();
		JobManager.getInstance().getJobHolder().clearJobHolder();
		DownloadStatusPanel.refreshModel();
		executing = false;
		notifyExecutionStateChanged();
		InternetConnectionStatusJob.cleanUpJobList();
		TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
	}

	/**
	 * In local test mode the list comes from MockUpdateFile, otherwise from the web service;
	 * execute treats a null or empty result as a failed login.
	 */
	private String getUpdateXML() {
		String updateXML = null;
		if (IS_LOCAL_TEST) {
			updateXML = MockUpdateFile.getMockUpdateFile();
		} else {
			logger
					.debug("Try to get the update configuration file from Web Service ...");
			updateXML = WebServiceRequestExecutor.requestUpdates();
		}
		return updateXML;
	}

	/**
	 * Sets the tray icon to OK and brings the application forward before the modal warning is
	 * shown over the user property dialog.
	 */
	private void notifyUser() {
		final String applicationName = Messages
				.getString("TrayIconManager.BoschDiagnosticDownloadManager");
		final String message = Messages
				.getString("TrayIconManager.BoschDiagnosticDownloadManagerNotEnoughSpace");
		TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
		TrayIconManager.activateApplication();
		JOptionPane.showMessageDialog(TrayIconManager.userPropertyDialog,
				message, applicationName, JOptionPane.WARNING_MESSAGE);

	}

	/**
	 * Iterates the job list of JobManager's holder, which execute initialized, not a list taken
	 * from the jobHolder argument; that argument is used only for listener callbacks and download
	 * status updates.
	 */
	private void downloadUpdates(final JobHolder jobHolder, final File requestFile,
			final File updateListFile, final File downloadDirectory, 
			boolean downloadStartedEarlier) throws WrongHashException, DownloadErrorException {

		logger.info("Download updates");

		// Listeners are told once before and once after the downloads, so they can show the start
		// and the result.
		notifyDownloadJobChangeListeners();

		// A new Journalizer per call means the report covers only this run's tasks.
		journalizer = new Journalizer();
		final List<UpdateJob> esiJobs = JobManager.getInstance().getJobHolder().getJobList();


		// An empty list ends the run without a journal report and without touching the
		// downloaded_jobs folder.
		if ((esiJobs == null) || (esiJobs.isEmpty())) {
			// log it and do nothing
			logger
					.debug("There are no updates to dowload, the list is probably empty");
			executing = false;
			notifyExecutionStateChanged();
			return;
		}

		// if we get here, we have at least one job

		// create a map for later checking if all downloads have been successful
		Map<IUpdateJob, Boolean> updateToDownloadStateMap = initializeUpdateToDownloadStateMap(esiJobs);

		String transferFileName = null;

		// The static instance is replaced, so getBitsManager below and later calls to cancelJobs
		// use this new one.
		bitsManager = new BitsManager();

		// Jobs download one after another; the first failure stops the loop, so later jobs keep
		// false in the map.
		for (final IUpdateJob esiJob : esiJobs) {
			transferFileName = esiJob.getTransferFileName();
			logger.info("Downloading file: " + transferFileName);
			logger.debug("job " + transferFileName + " is completed = "
					+ esiJob.isDownloadCompleted());
			// The guid is read from the download directory for each job; downloadOneUpdateFile
			// overrides it with the BITS job id when the job is resumable.
			String guid = UpdateUtil.readGuid(downloadStartedEarlier, downloadDirectory);
			// Each job gets its own journal task, whose state is set from the result below.
			Task task = TaskFactory.createTask("Download", esiJob.getComponent());
			journalizer.record(task);
			boolean downloadSuccess = downloadOneUpdateFile(esiJob, guid, getBitsManager(), jobHolder,
					updateToDownloadStateMap, task);
			if (downloadSuccess) {
				task.setState(State.OK);
				logger.info("Download of " + transferFileName
						+ " successfully completed.");
			} else {
				// downloading failed
				// no need to process the rest of the jobs!
				task.setState(State.FAILS);
				task.setTaskExecutionResult("An error occurs during the download.");
				String languageID = Settings.getLanguage();
				Component c = esiJob.getComponent();
				String desc = LanguageUtilities
						.getComponentDescriptionForLanguage(c, languageID);
				logger.debug("Downloading the update [" + desc + "] failed.");
				break;
			}
		}

		// Example: three jobs, the second fails and the loop stops, so the map holds true, false,
		// false; the download counts as failed and the whole process is reset.
		boolean downloadComplete = areAllUpdatesDownloaded(updateToDownloadStateMap);

		if (downloadComplete) {
			// put the downloaded Update list also to downloadedJobsDir
			try {
				logger.debug("All updates downloaded - copying update list to downloaded_jobs");
				// This copy is what later runs find in downloaded_jobs and take as a finished
				// download; a copy failure is only logged.
				FileUtils.copyFile(requestFile, updateListFile);
			} catch (IOException e) {
				logger.error(e.getMessage() + "/n" + e.getCause());
				e.printStackTrace();
			}

			journalizer.getTaskGroup().setState(State.OK);
			journalizer.getTaskGroup().setTaskGroupExecutionResult(
					"-- Download successful --");

		} else {
			// at least one donload hasn't been successful
			journalizer.getTaskGroup().setState(State.FAILS);
			journalizer.getTaskGroup().setTaskGroupExecutionResult(
					"-- Download fails --");
			logger
					.debug("At least one update file couldn't be downloaded correctly. Reset the whole process.");
			// A failed run resets through UpdateUtil.resetDownload with the updates directory that
			// execute set.
			UpdateUtil.resetDownload(getBitsManager(), updatesDownloadDirectory);
		}

		notifyDownloadJobChangeListeners();

		// The journal is written to the plain log file whether the run succeeded or not.
		journalizer.saveReportToPlainLogFile();

		executing = false;
		notifyExecutionStateChanged();

		// Set at the end of every call that got past the empty-list check, successful or not.
		UpdateUtil.setReCheckUpdateList(true);
		logger.info("DownloadUpdates() finished");

	}

	/**
	 * Returns true when the job was already complete, or when its transfer reached the transferred
	 * state, was completed and passed the hash check. Returns false when BITS cancels the job or
	 * the trial or time limit is reached; a BITS error or a wrong hash is thrown instead.
	 */
	private boolean downloadOneUpdateFile(IUpdateJob esiJob, String guid,
			BitsManager bitsManager, JobHolder jobHolder,
			Map<IUpdateJob, Boolean> updateToDownloadStateMap, Task task) throws WrongHashException, DownloadErrorException {

		logger.info("Download file: " + esiJob.getTransferFileName());

		boolean downloadSuccess = false;
		int progressInformationState;
		double downloadProgressInPercent;
		ErrorDetails errorInformation;

		DownloadStatus currentDeltagenDownloadStatus = esiJob
				.getComponentDownloadStatus().getDownloadStatus();

		boolean jobCompleted = esiJob.isDownloadCompleted();
		logger.debug("downloadOneUpdateFile(): job "
				+ esiJob.getTransferFileName() + " is completed = "
				+ jobCompleted);
		
		// A job whose file is already on disk gets a faked 100 % progress so the status panel
		// shows it finished; BITS is not asked and the hash is not checked again.
		if (jobCompleted) {
			// hack to show in DownloadStatusPanel 100 % complete as job is
			// already completed
			ProgressInformationObject progressInformation = new ProgressInformationObject();
			progressInformation.setDoubleProgress(100.0);
			progressInformation.setState(BitsTypes.STATE_TRANSFERRED);
			progressInformation.setStateDescription(BitsTypes.JOB_STATE_TRANSFERRED);
			currentDeltagenDownloadStatus.setProgressInfo(progressInformation);

			// notify the job status listener about the completed job
			IJobStatusChangedListener jobStatusChangedNotifier = jobHolder == null ? null : jobHolder
					.getJobStatusChangedListener();
			if (jobHolder != null && jobStatusChangedNotifier != null) {
				jobHolder.getJobStatusChangedListener().jobStatusChanged(esiJob);
			}

			DownloadStatusPanel.refreshModel();
			InternetConnectionStatusJob.setDownloadInProgress(false, jobHolder);
			TrayIconManager
					.setTrayIcon(TrayIconManager.STATUS_OK);
			logger.debug("Download of file " + esiJob.getTransferFileName()
					+ " already completed, return success.");
			logger.info("Download already completed");
			return true;
		}

		// A resumable job uses the BITS job id found by execute in place of the guid read from
		// disk.
		boolean resumeable = esiJob.isResumeable();
		if (resumeable) {
			guid = esiJob.getJobId();
			logger.info("job " + guid + " is resumeable.");
		}

		String transferFileName = esiJob.getTransferFileName();
		String updateURL = esiJob.getComponent().getDownloadURL();

		// create the directory for the downloads, may exist already
		File downloadDirFile = new File(transferFileName);
		String downloadDirFileName = downloadDirFile.getParent();
		File newDownloadDir = new File(downloadDirFileName);
		if (!newDownloadDir.exists()) {
			newDownloadDir.mkdir();
		}

		// A new BITS transfer starts only when there is no usable guid, either null or the string
		// null.gid; any other guid names a transfer that already exists and is just polled.
		if ((guid == null) || guid.equals("null.gid")) {
			String proxyUser = "";
			String proxyPWD = "";
			String proxyAddress = "";
			int proxyPort = -1;

			// Proxy settings are passed only when a proxy is in use and its data are defined; user
			// and password are added only when both are defined, otherwise they stay empty and the
			// port stays -1.
			boolean proxyEnabled = Connection.useProxy();
			if (proxyEnabled) {
				if (Connection.areProxyDataDefined()) {
					proxyAddress = Settings.getProxyHost();
					proxyPort = new Integer(Settings.getProxyPort());
					if (Connection.areUserAndPasswordDefined()) {
						proxyUser = Settings.getProxyUser();
						proxyPWD = Settings.getProxyPWD();
					}
				} else {
					// data for proxy authentication is not valid!
					proxyEnabled = false;
				}
			}

			// Setting up the BITS jobs and the BITS manager
			if (!resumeable) {
				logger.debug("Job "
						+ guid
						+ " is NOT already in progress - trying to download now ...");
				// transferFile returns the id of the new BITS job, which every later poll uses.
				guid = bitsManager.transferFile(updateURL, transferFileName,
						proxyAddress, proxyPort, proxyUser, proxyPWD,
						proxyEnabled);

			} else {
				logger.debug("Job " + guid
						+ " is already in PROGRESS - do not try to download again!");
			}

		}

		try {
			// start and trial measure the current streak of consecutive error rounds; both are
			// reset after each round without an error.
			long start = System.currentTimeMillis();
			task.addLogEntry(new LogEntry("Start downloading the update file "
					+ esiJob.getComponent().getUpdateFileName(), start));
			int trial = 0;

			// Polls the transfer once per round, after a one-second sleep, until it succeeds, is
			// cancelled, or fails too often or too long. State 4 leaves by throwing
			// DownloadErrorException. States 4 and 9 mark the round as an error round through
			// errorRound.
			while (true) {
				boolean errorRound = false;

				try {
					// Set on every round so the connection status job and the tray show a running
					// download.
					InternetConnectionStatusJob.setDownloadInProgress(true,
							jobHolder);
					TrayIconManager
							.setTrayIcon(TrayIconManager.STATUS_DOWNLOADING);

					Thread.sleep(1000);
					ProgressInformationObject progressInformation = bitsManager
							.getProgressInformation(guid);
					progressInformationState = progressInformation.getState();

					// BITS job states: 0 queued, 1 connecting, 2 transferring, 3 suspended,
					// 4 error, 5 transient error, 6 transferred, 7 acknowledged,
					// 8 cancelled, 9 unknown

					// updating the download status to be displayed in the DownloadStatusPanel at the 
					// JobSchedulerGUI
					currentDeltagenDownloadStatus.setProgressInfo(progressInformation);

					// notify the job status listener about the progress
					IJobStatusChangedListener jobStatusChangedNotifier = jobHolder == null ? null : jobHolder
							.getJobStatusChangedListener();
					if (jobHolder != null && jobStatusChangedNotifier != null) {
						jobHolder.getJobStatusChangedListener().jobStatusChanged(esiJob);
					}
					
					// **************************************************
					// Handle the state of the download job
					// **************************************************
					if (progressInformationState == BitsTypes.STATE_CONNECTING) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_CONNECTING <<<<<<<<<<<<<<<<<<<<<<<<<<");
						logger
								.debug("waiting for BITS to start the file transfer ...");
						Thread.sleep(3000);
					}

					// Queued wait, traced: a 2 s sleep and a poll, then at most nine loop passes,
					// each checking the state, polling and sleeping 2 s, about 20 s in all.
					// Leaving the queued state breaks out of the labeled block at once; if the job
					// is still queued after the last pass, the state from the last poll goes on to
					// the checks below.
					queuedWait:
					if (progressInformationState == BitsTypes.STATE_QUEUED) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_QUEUED <<<<<<<<<<<<<<<<<<<<<<<<<<");
						logger
								.debug("waiting for BITS to start transfer again ...");
						Thread.sleep(2000);

						progressInformation = bitsManager
								.getProgressInformation(guid);
						progressInformationState = progressInformation
								.getState();

						int counter = 1;

						do {
							if (progressInformationState != BitsTypes.STATE_QUEUED) {
								break queuedWait;
							}

							progressInformation = bitsManager
									.getProgressInformation(guid);
							progressInformationState = progressInformation
									.getState();
							logger.debug("Trial " + (counter++)
									+ ": BITS state = "
									+ progressInformationState);

							Thread.sleep(2000);
						} while (counter != 10);

						logger
								.debug("too much trials with STATE_QUEUED, going on now ...");
					}

					// A suspended job gets resumeQueuedJobs here and, further down in the same
					// round, resumeJob for its own id.
					if (progressInformationState == BitsTypes.STATE_SUSPENDED) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_SUSPENDED <<<<<<<<<<<<<<<<<<<<<<<<<<");
						bitsManager.resumeQueuedJobs();
					}

					// A transient error does not count as an error round: BITS is asked to resume
					// and given three seconds, and the counters reset.
					if (progressInformationState == BitsTypes.STATE_TRANSIENT_ERROR) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_TRANSIENT_ERROR <<<<<<<<<<<<<<<<<<<<<<<<<<");
						task
								.addLogEntry(new LogEntry(
										"Transient error occurs while downloading the file "
												+ esiJob.getComponent()
														.getUpdateFileName(),
										start));

						downloadProgressInPercent = progressInformation
								.getDoubleProgress();

						logger
								.debug("Current progress: "
										+ downloadProgressInPercent);

						logger
								.debug("Trying to resume the job with STATE_TRANSIENT_ERROR now ...");

						bitsManager.resumeJob(guid);
						Thread.sleep(3000);
					}

					// The throw leaves the polling loop at once; the catch below rethrows it to
					// execute's retry loop.
					if (progressInformationState == BitsTypes.STATE_ERROR) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_ERROR <<<<<<<<<<<<<<<<<<<<<<<<<<");
						errorRound = true;

						task
								.addLogEntry(new LogEntry(
										"Transfer error occurs while downloading the file "
												+ esiJob.getComponent()
														.getUpdateFileName(),
										start));
						Component c = esiJob.getComponent();
						throw new DownloadErrorException(
								"Could not download component from URL: " + c.getDownloadURL(), c);
					}

					if (progressInformationState == BitsTypes.STATE_ACKNOWLEDGED) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_ACKNOWLEDGED <<<<<<<<<<<<<<<<<<<<<<<<<<");
					}

					if (progressInformationState == BitsTypes.STATE_SUSPENDED) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_SUSPENDED <<<<<<<<<<<<<<<<<<<<<<<<<<");
						bitsManager.resumeJob(guid);
					}

					// Leaving on cancel keeps downloadSuccess false and the map entry false, so
					// downloadUpdates treats the job as failed.
					if (progressInformationState == BitsTypes.STATE_CANCELLED) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_CANCELLED <<<<<<<<<<<<<<<<<<<<<<<<<<");
						break;
					}

					// Unknown is the state that reaches the trial counting below, since the error
					// state throws first.
					if (progressInformationState == BitsTypes.STATE_UNKNOWN) {
						logger
								.debug(">>>>>>>>>>>>>>>>>>>>>>>>> BitsTypes.STATE_UNKNOWN <<<<<<<<<<<<<<<<<<<<<<<<<<");
						errorRound = true;

						task
								.addLogEntry(new LogEntry(
										"Transfer error occurs while downloading the file "
												+ esiJob.getComponent()
														.getUpdateFileName(),
										start));
					}

					// The map entry is set to true here, before completion and the hash check; a
					// wrong hash then throws, and execute drops the component.
					if (progressInformationState == BitsTypes.STATE_TRANSFERRED) {
						downloadSuccess = true;

						task
								.addLogEntry(new LogEntry(
										"The file "
												+ esiJob.getComponent()
														.getUpdateFileName()
												+ " has been successfully downloaded",
										start));

						updateToDownloadStateMap.put(esiJob, true);
						break;
					}
				} catch (InterruptedException e) {
					logger.error(e.getMessage() + "/n" + e.getCause());
					e.printStackTrace();
				}

				// Example: unknown, unknown, transferring gives trial 1, 2, then 0, and start
				// moves to the transferring round, so shouldReset judges only the current streak
				// of error rounds.
				if (!errorRound) {
					// no error in this round: restart the trial counter and the time measurement
					trial = 0;
					start = System.currentTimeMillis();
					continue;
				}

				trial++;

				logger.error("Number of download trial: " + trial);

				// Get some error information
				errorInformation = bitsManager.getErrorInformation(guid);
				logger.error("####### ERROR DETAILS ########");
				logger.error("   - ErrorCode:    "
						+ errorInformation.getErrorCode());
				logger.error("   - ErrorContext: "
						+ errorInformation.getErrorContext());
				logger.error("   - ErrorFile:    "
						+ errorInformation.getErrorFile());

				// shouldReset decides from the streak's start time and trial count; leaving here
				// keeps downloadSuccess false.
				if (UpdateUtil.shouldReset(start, trial)) {
					task
							.addLogEntry(new LogEntry(
									"Failed to download the file "
											+ esiJob.getComponent()
													.getUpdateFileName()
											+ " after too much trial or after having spending too much time. Exit and reset the whole download process."));

					logger
							.error("The number of trial ("
									+ trial
									+ ") exceed the limit or the time the system spent ("
									+ UpdateUtil.getDeltaTime(start)
									+ "ms) trying to download the update exceed the time limit, exit and reset the whole process.");

					break;
				}
			}

			/*
			 * the job is completed in BITS first, then the hash of the downloaded file is checked; a wrong hash
			 * throws WrongHashException so that the caller can drop the component and retry the remaining downloads
			 */
			if (downloadSuccess) {
				// The transfer is completed before the hash is checked, so a wrong hash is
				// detected on the final file rather than on a partial transfer. Success stands
				// only once the hash has been checked.
				downloadSuccess = false;
				bitsManager.completeJob(guid);
				if (!isHashCorrect(esiJob)) {
					throw new WrongHashException(esiJob.getComponent());
				}
				downloadSuccess = true;
			}
			// Reached on success, cancel and reset alike; the tray returns to OK and the
			// connection status job is told the download ended.
			DownloadStatusPanel.refreshModel();
			InternetConnectionStatusJob.setDownloadInProgress(false, jobHolder);
			TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);

		} catch (Throwable throwable) {
			// The two domain exceptions must reach the retry loop in execute, so they are
			// rethrown. Any other throwable is logged, the job counts as downloaded only if its
			// hash was checked, and the method returns downloadSuccess as it stood at that point.
			if (throwable instanceof WrongHashException) {
				throw (WrongHashException) throwable;
			} 
			if (throwable instanceof DownloadErrorException) {
				throw (DownloadErrorException) throwable;
			}
			logger.error(throwable.getMessage() + "/n" + throwable.getCause());
			throwable.printStackTrace();
			updateToDownloadStateMap.put(esiJob, downloadSuccess);
			InternetConnectionStatusJob.setDownloadInProgress(false, jobHolder);
		}

		return downloadSuccess;
	}

	/**
	 * The file is compared against the job's expected value using the SHA-256
	 * digest from getHashCodeFromFile. A transfer file that does not exist counts as a wrong hash.
	 */
	private boolean isHashCorrect(IUpdateJob esiJob) {
		String actualHash = "";
		try {
			// When reading fails, getHashCodeFromFile returns <Error>, and the comparison below
			// against a hex hash then fails.
			actualHash = getHashCodeFromFile(esiJob.getTransferFileName());
		} catch (FileNotFoundException e) {
			return false;
		}

		String expectedHash = esiJob.getHashCode();

		if (IS_LOCAL_TEST && expectedHash
				.equals("c0688929de74519ad2617998c092aeded05c55ac1bae3272eb671701a0a43bb9")) {
			// this fixed test hash is accepted in local test mode
			return true;
		}

		// Case is ignored, so an expected hash in upper-case hex matches the lower-case digest.
		if (actualHash.equalsIgnoreCase(expectedHash)) {
			logger.debug("Hash values are equal: " + actualHash);
			return true;
		} else {
			logger.debug("Hash value check was not OK!");
			logger.debug("Actual hash:   " + actualHash);
			logger.debug("Expected hash: " + expectedHash);
			return false;
		}
	}

	/**
	 * Jobs that execute found complete start as true, so a run that only has to finish some jobs
	 * can still count as complete; e.g. two jobs with one already on disk start as true, false.
	 */
	private Map<IUpdateJob, Boolean> initializeUpdateToDownloadStateMap(
			List<UpdateJob> jobs) {

		Map<IUpdateJob, Boolean> map = new HashMap<IUpdateJob, Boolean>();

		for (IUpdateJob esiJob : jobs) {
			if (esiJob.isDownloadCompleted()) {
				map.put(esiJob, true);
			} else {
				map.put(esiJob, false);
			}
		}
		return map;
	}

	/**
	 * A null or empty map counts as not downloaded; otherwise every value must be true, e.g. true,
	 * true, false gives false.
	 */
	private boolean areAllUpdatesDownloaded(Map<IUpdateJob, Boolean> map) {
		boolean result = true;
		if ((map == null) || (map.isEmpty())) {
			result = false;
		} else {
			for (Map.Entry<IUpdateJob, Boolean> entry : map.entrySet()) {
				result = result && entry.getValue().booleanValue();
			}
		}
		return result;
	}

	// clear the jobs of the JobHolder
	private void clearJobs() {
		// check if required download directories are available
		if (UpdateUtil.downloadDirectoriesNotAvailable()) {
			// Acts only when a required download directory is missing: the BITS queue is emptied,
			// executing is cleared, the job holder and status panel are reset and listeners are
			// told.
			logger.debug("downloadDirectoriesNotAvailable");
			UpdateUtil.cleanUpBitsQueueComplete();
			executing = false;
			notifyExecutionStateChanged();
			JobManager.getInstance().getJobHolder().clearJobHolder();
			DownloadStatusPanel.refreshModel();
			notifyDownloadJobChangeListeners();
		}

	}

	/**
	 * Null until the first downloadUpdates call.
	 */
	public static Journalizer getJournalizer() {
		return journalizer;
	}

	/**
	 * Result of the last space check in execute, or true before any check.
	 */
	public static boolean isEnoughSpace() {
		return isEnoughSpace;
	}

	public static void setEnoughSpace(boolean isEnoughSpace) {
		DownloadJob.isEnoughSpace = isEnoughSpace;
	}

	/**
	 * Returns the Vector's add result, which is true; duplicates are kept.
	 */
	public static boolean addDownloadJobChangeListener(
			IDownloadJobChangeListener downloadDoneListener) {
		return downloadDoneListeners.add(downloadDoneListener);
	}

	/**
	 * Removes one occurrence and reports whether the listener was registered.
	 */
	public static boolean removeDownloadChangeListener(
			IDownloadJobChangeListener downloadDoneListener) {
		return downloadDoneListeners.remove(downloadDoneListener);
	}

	/**
	 * Called from the job's own thread, so listeners run there and not on the Swing event thread.
	 */
	private void notifyDownloadJobChangeListeners() {
		for (IDownloadJobChangeListener downloadDoneListener : downloadDoneListeners) {
			downloadDoneListener.handleDownloadJobChange();
		}
	}

	private static BitsManager getBitsManager() {
		return bitsManager;
	}

	/**
	 * Cancels all jobs through the current static manager, creating one if the field is null; each
	 * downloadUpdates call replaces that field.
	 */
	public static void cancelJobs() {
		logger.debug("Cancel jobs...");
		if (getBitsManager() == null) {
			bitsManager = new BitsManager();
		}
		getBitsManager().cancelJobs();
	}

	public File getRequestFile() {
		return requestFile;
	}

	public void setRequestFile(File requestFile) {
		this.requestFile = requestFile;
	}

	
	public static void addChangeListener(ChangeListener c) {
		changeListeners.add(c);
	}
	
	/**
	 * Passes a null event, so listeners must not read it; they run on the calling thread.
	 */
	private static void notifyExecutionStateChanged() {
		for (ChangeListener c : changeListeners) {
			c.stateChanged(null);
		}
	}
	
	/**
	 * Logs every environment variable at debug level, one line per key and value.
	 */
	@SuppressWarnings("unused")
	private void printEnvironment() {
		Map<String, String> envMap = System.getenv();

		Set<Map.Entry<String, String>> envSet = envMap.entrySet();
		Iterator<Map.Entry<String, String>> it = envSet.iterator();

		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			String key = e.getKey();
			String value = e.getValue();
			logger.debug("Key: " + key + ", value: " + value);
		}
	}
	
	
	/**
	 * Throws FileNotFoundException for a missing file; any read or digest failure is printed and
	 * yields the string <Error>.
	 */
	private static String getHashCodeFromFile(String path) throws FileNotFoundException {

		if (!new File(path).exists()) {
			throw new FileNotFoundException();
		}

		// Reads in 16 KiB blocks: a 40000-byte file is hashed as 16384, 16384 and 7232 bytes.
		int buff  = 16384;
		long read = 0;
		
		long fileLength = 0;
		
	
		try {
			RandomAccessFile file = new RandomAccessFile(path,"r");
		    MessageDigest hashSum = MessageDigest.getInstance("SHA-256");
		    
		    byte[] buffer = new byte[buff];
		    byte[] hash = null;
		
		    fileLength = file.length();
		    
		    while(read < fileLength){
	            int unitSize = (int)( ((fileLength-read)>=buff) ? buff : (fileLength-read));   
	            file.read(buffer, 0, unitSize);

	            hashSum.update(buffer, 0, unitSize);
	            read += unitSize;
		    }
		    file.close();
		    
		    hash = hashSum.digest();
		      
		    StringBuffer sb = new StringBuffer();
		      
		    for (int i = 0; i < hash.length; i++) {
		    	// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
		    	// byte 0x0a becomes 10a and then 0a; the 32-byte SHA-256 digest gives 64
		    	// lower-case hex characters.
		    	sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
		    }
		      
		    return sb.toString();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "<Error>";
	}

}
