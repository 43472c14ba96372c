/*
 * Installs downloaded update components that are not yet installed, through one shared instance
 * guarded by a static running flag. Each entry point claims the flag through startRunning, takes
 * the journalizer from DownloadJob, resolves the working directories and reads the pending update
 * list; installProducts does this for selected products and installUpdatesAutomatically for all of
 * them. The chosen component lists go to installUpdates, which records a journal task per
 * component and calls install. install runs each install statement as a client setup, an
 * executable or command, or an unzip, and checks the delta-log ini files afterwards. After each
 * success the component is removed from both update-list files, and its download folder is deleted
 * when that removal took out a whole product or file. initializeDirectories must run before
 * installUpdates, because the file fields it reads are null until then.
 */
package com.zendenor.bosch.esi.updateclient.installer;

import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.DownloadStatusPanel;
import com.zendenor.bosch.esi.updateclient.job.DownloadJob;
import com.zendenor.bosch.esi.updateclient.job.JobManager;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.InstallStatements;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Product;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.StatementEntry;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateList;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateListUtilities;
import com.zendenor.bosch.esi.updateclient.job.listeners.IInstallerStateChangeListener;
import com.zendenor.bosch.esi.updateclient.journalize.IJournalizable;
import com.zendenor.bosch.esi.updateclient.journalize.Journalizer;
import com.zendenor.bosch.esi.updateclient.journalize.LogEntry;
import com.zendenor.bosch.esi.updateclient.journalize.State;
import com.zendenor.bosch.esi.updateclient.journalize.Task;
import com.zendenor.bosch.esi.updateclient.journalize.TaskFactory;
import com.zendenor.bosch.esi.updateclient.utils.LanguageUtilities;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.RegistryUtil;
import com.zendenor.bosch.esi.updateclient.utils.Tools;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class provides the installation mechanism for downloaded bosch updates.
 * <p>
 * Note: It is important that it is only possible to run one installation
 * instance at a time to prevent illegal sate conditions.
 * </p>
 * 
 */
public class Installer implements IJournalizable {

	/**
	 * Class-wide logger, also used by the static helpers checkDeltaLogIniFileForCorrectInstall and
	 * cleanupDeltalog.
	 */
	public static Logger logger = LoggerFactory.getInstance().getLogger(
			Installer.class);

	/**
	 * Journal that gets one Task per installed component; replaced at the start of each run, and
	 * installUpdates writes the run result into its task group and saves its report.
	 */
	private Journalizer journalizer;
	/**
	 * Parent directory of download directories
	 **/
	private static File updatesDownloadDirectory;

	/**
	 * Current Download directory
	 **/
	private File downloadDir;

	/**
	 * Directory where downloaded jobs will be stored
	 **/
	private File downloadedJobsDir;

	/**
	 * Directory where installed jobs will be stored
	 **/
	private File installedDir;

	/**
	 * File where installed jobs will be listed
	 **/
	@SuppressWarnings("unused")
	private File installedFile;
	/**
	 * Update list inside downloaded_jobs, set by initializeDirectories; installUpdates returns
	 * early without doing anything when this file does not exist.
	 */
	private File updateListFile;

	/**
	 * Defines whether an installation is running at the moment; startRunning tests and sets it
	 * together when an installation starts.
	 */
	private static volatile boolean alreadyRunning = false;

	/**
	 * Task type given to TaskFactory for every component recorded in the journal.
	 */
	private static final String TASK_TYPE_INSTALL = "Install";
	@SuppressWarnings("unused")
	private static final String TASK_TYPE_COMPLETE = "Complete";
	/**
	 * Prefix compared case-insensitively with component names in install; a match sends the
	 * component through executeClientInstaller. Public and not final, so other code can reassign
	 * it.
	 */
	public static  String CLIENT_COMPONENT_NAME_BEGINNING="DDM-Client-Setup";
	/**
	 * Compared with equalsIgnoreCase against the whole product name, not as a prefix, in
	 * installUpdatesAutomatically.
	 */
	public static  String CLIENT_PRODUCT_NAME_BEGINNING = "DDM-Client";

	/**
	 * Static, so every caller shares one listener list; only installProducts notifies it.
	 */
	private static Vector<IInstallerStateChangeListener> installerStateChangeListeners = new Vector<IInstallerStateChangeListener>();

	/**
	 * The unique instance.
	 */
	private static Installer instance;

	/**
	 * Private constructor. To access the unique instance use the
	 * {@link #getInstance()}.
	 * 
	 */
	private Installer() {
	}

	/**
	 * Returns the unic instance of this class.
	 * 
	 * @return the unic instance of this class.
	 */
	public static Installer getInstance() {
		// Double-checked creation: the outer check skips the lock once the instance exists, and
		// the inner check stops two threads that both passed it from building two instances.
		if (instance == null) {

			synchronized (Installer.class) {
				if (instance == null) {
					instance = new Installer();
				}
			}

		}
		return instance;
	}

	/**
	 * Installs the components of all downloaded products whose names match
	 * one of the given product names.
	 * 
	 * @param productNames
	 *            the names of the selected products
	 */
	public void installProducts(List<String> productNames) {
		logger.debug("InstallProducts with #products: " + productNames.size());
		// A second call while an installation runs returns here, before any listener is told
		// BEGIN.
		if (!startRunning()) {
			return;
		}
		// BEGIN goes out before any work, and END below goes out even when no pending update list
		// is found.
		notifyInstallerStateChangeListeners(InstallationProgress.BEGIN);
		// Initialisation of journalizer
		this.journalizer = DownloadJob.getJournalizer();

		if (getJournalizer() == null) {
			journalizer = new Journalizer();
		}
		// Has to run before installUpdates, which reads updateListFile and downloadedJobsDir set
		// here.
		initializeDirectories();
		TrayIconManager.setTrayIcon(TrayIconManager.STATUS_INSTALLATION_RUNNING);
		UpdateList updateList = UpdateUtil.getDownloadedAndNotInstalledJobs();
		if (updateList != null) {

			// Only the first product-update entry of the list is searched.
			List<Product> products = updateList.getProductUpdate()
					.get(0).getProduct();
			for (int i = 0; i < products.size(); i++) {
				String curName = products.get(i).getProductName();
				// check for all products whether they are selected
				boolean installProduct = false;
				for (Iterator<String> iterator = productNames.iterator(); iterator
						.hasNext();) {
					String prodName = iterator.next();
					// Matching is by prefix of the selected name: selected "Alpha 2.1" matches
					// list product "Alpha", while selected "Alph" does not. One match is enough to
					// install the product.
					if (prodName.startsWith(curName)) {
						installProduct = true;
					}
				}
				// Install product components
				if (installProduct) {
					logger.debug("Found selected product in updateList: "
							+ curName);
					List<Component> components2install = products.get(i)
							.getComponentList().getComponent();
					// Each selected product gets its own installUpdates call, so the journal
					// result and report are written once per product.
					installUpdates(components2install);
				}

			}
		} else {
			logger
					.error("Installation started but couldn't find any uninstalled jobs");
		}
		notifyInstallerStateChangeListeners(InstallationProgress.END);
		// Releases the flag so a later call can pass startRunning.
		setAlreadyRunning(false);
	}

	/**
	 * Initializes the download, job and installation directories.
	 */
	private void initializeDirectories() {
		// All paths below hang off the directory UpdateUtil supplies, which is read again on every
		// run.
		updatesDownloadDirectory = UpdateUtil.getUpdatesDownloadDirectory();
		downloadDir = new File(updatesDownloadDirectory, "downloads");
		downloadedJobsDir = new File(updatesDownloadDirectory,
				"downloaded_jobs");
		installedDir = new File(updatesDownloadDirectory, "installed_jobs");

		installedFile = new File(installedDir, "BoschUpdateList.xml");
		updateListFile = new File(downloadedJobsDir, "BoschUpdateList.xml");

	}

	/**
	 * Installs the components in list order and stops at the first one that throws; earlier
	 * components stay installed. The early returns for a missing directory or file happen before
	 * update-list checks are turned off and before any journal result is written.
	 */
	private void installUpdates(List<Component> components2Install) {
		logger.debug("InstallUpdates with #coponents: "
				+ components2Install.size());
		// Stays true unless a component fails; it decides which message goes to the task group.
		boolean installationsOK=true;

		String downloadManagerDirectory = UpdateUtil.getMainDownloadManagerDirectory();
		File downloadManagerDir = new File(downloadManagerDirectory);
		if (!downloadManagerDir.exists()) {
			logger.debug("The directory "
					+ downloadManagerDirectory
					+ " does not exist. Return.");
			return;
		}

		if (!updateListFile.exists()) {
			logger.debug("The file " + updateListFile
					+ " does not exist. Return.");
			return;
		}

		if (!downloadedJobsDir.exists()) {
			logger.debug("The directory " + downloadedJobsDir
					+ " does not exist. Return.");
			return;
		}

		logger.debug("The update contains "
				+ components2Install.size()
				+ " component(s) that will be installed.");
	
		logger.debug("> Start installing the components");
		Journalizer journalizer = getJournalizer();
		// prevent any trigger to download new component list during this phase
		UpdateUtil.setReCheckUpdateList(false);

		for (Component component : components2Install) {

			InstallStatements installStatements = component
					.getInstallStatements();
			// Components without install statements are skipped silently and get no journal task.
			if (installStatements == null
					|| installStatements.getStatementEntry() == null
					|| installStatements.getStatementEntry().size() == 0)
				continue;

			// The task is recorded before install runs, so a failure below still shows in the
			// journal with state FAILS.
			Task task = TaskFactory.createTask(TASK_TYPE_INSTALL, component);
			journalizer.record(task);

			try {
				install(component, task);
				// The parent folder of the transfer file is the per-update download folder that
				// may be deleted further down.
				String transferFileName = UpdateUtil.getUpdateTransferFileName(
						downloadDir, component);
				File transferFile = new File(transferFileName);
				File parentDir = transferFile.getParentFile();
				String updateFilename = component.getUpdateFileName();

				// Remove component from file "BoschUpdateList.xml" in folder
				// "downloaded_jobs"
				String updateListPath = UpdateUtil.getMainDownloadManagerDirectory() + File.separator
				+ UpdateUtil.getUpdatesDirectoryName() + File.separator
				+ "downloaded_jobs" + File.separator
				+ "BoschUpdateList.xml";
				// Removal from the two update lists happens only after install returned without
				// throwing.
				UpdateListUtilities.ComponentRemoveResult resultFirst = UpdateListUtilities
							.removeComponentFromUpdateFile(updateListPath, component);

				// Remove component from file "BoschUpdateList.xml" in folder
				// "downloads"
				updateListPath = UpdateUtil.getMainDownloadManagerDirectory() + File.separator
				+ UpdateUtil.getUpdatesDirectoryName() + File.separator
				+ "downloads" + File.separator
				+ "BoschUpdateList.xml";

				UpdateListUtilities.ComponentRemoveResult resultSecond = UpdateListUtilities
									.removeComponentFromUpdateFile(updateListPath, component);

				// Files are deleted only when one of the two removals reports that a whole product
				// or the whole file went away; removing a single component keeps the folder.
				if ((resultFirst == UpdateListUtilities.ComponentRemoveResult.product) || 
					(resultSecond == UpdateListUtilities.ComponentRemoveResult.product) ||
					(resultFirst == UpdateListUtilities.ComponentRemoveResult.file) ||
					(resultSecond == UpdateListUtilities.ComponentRemoveResult.file)) {
					
					logger.info("Product has been removed from updates list -> remove files for this product update");

					if (parentDir.exists()) {
						// Delete all files in the parent dir of the downloaded
						// file
						File[] list = parentDir.listFiles();
						// Only direct children are deleted, so parentDir.delete fails and is only
						// logged when a subfolder remains.
						for (File file : list) {
							if (file.delete()) {
								logger.info("Successfully deleted "
										+ file.getAbsoluteFile());
							} else {
								logger.error("Failed to delte "
										+ file.getAbsoluteFile());
							}
						}
						if (parentDir.delete()) {
							logger
									.info("Successfully deleted update folder: "
											+ parentDir.getAbsolutePath());
						} else {
							logger
									.info("Failed to delete update folder: "
											+ parentDir.getAbsolutePath());
						}

					} else {
						logger
								.error("Parent folder does not exist: "
										+ parentDir.getAbsoluteFile());
					}
				}
				logger.info("\n########### installing "+updateFilename+" ###########\n");
			} catch (Exception e) {
				// Any exception from install or from the list cleanup marks the run failed; break
				// skips the remaining components.
				installationsOK=false;
				task.setState(State.FAILS);
				task.setTaskExecutionResult(e.getMessage());
				logger.error("Unable to execute setup", e);
				break;
			}
		}
		// Reached after the loop ends or breaks, turning back on the update-list checks turned off
		// before the loop.
		UpdateUtil.setReCheckUpdateList(true);
		// The job holder is cleared and the status panel refreshed whether the run succeeded or
		// failed.
		JobManager.getInstance().getJobHolder().clearJobHolder();
		DownloadStatusPanel.refreshModel();
		String msg = null;
		if (installationsOK) {
			msg = "-- Installation successful --";
			getJournalizer().getTaskGroup().setTaskGroupExecutionResult(msg);
		} else {
			msg = "-- Installation fails --";
			getJournalizer().getTaskGroup().setTaskGroupExecutionResult(msg);
		}

		// Written once per installUpdates call, after the result message is set.
		getJournalizer().saveReportToPlainLogFile();
	}

	/**
	 * Runs the component's statements in order. A client component runs its first statement as the
	 * client setup and returns. Otherwise a statement containing .EXE or .CMD is executed, the
	 * literal "unzip" extracts the transfer file, and anything else is only logged. Throws
	 * IllegalStateException when there are no statements or a statement is empty.
	 */
	private void install(Component component, Task task) throws Exception {

		String transferFileName = UpdateUtil.getUpdateTransferFileName(
				downloadDir, component);

		List<StatementEntry> installStatements = getInstallStatement(component);
		if (installStatements != null && !installStatements.isEmpty()) {

			String desc = LanguageUtilities.getComponentDescriptionForLanguage(
					component, Settings.getLanguage());
			logger.debug(">> Install statements for the update [" + desc
					+ "] / #(Statements) = " + installStatements.size());

			for (int i = 0; i < installStatements.size(); i++) {

				StatementEntry statementEntry = installStatements.get(i);

				String statement = statementEntry.getStatement();

				// Rejects a null or empty statement; statements before it have already run.
				if (!StringUtils.isNotEmpty(statement)) {
					logger.error("Statement not found. Illegal State.");
					throw new IllegalStateException(
							"InstallStatement mustn't be empty");
				}

				task.addLogEntry(new LogEntry(
						"Executing the install statements [" + statement + "]"
								+ " for the task [" + task.getTaskName()
								+ "]..."));

				logger.debug(">>> Executing the install statements ["
						+ statement + "] for the update "
						+ getComponentInfo(component));
				// Before every statement cleanupDeltalog empties the delta-log files, so the check
				// after the run sees only what the just-run installer wrote.
				logger
						.debug("Name of the component we're going to install: "
								+ component.getComponentName());
				// File in which the statement is contained
				File transferFile = new File(transferFileName);		
				// String with path of the install file 
				String parentContainerPath = transferFile.getParent();
				// Cleanup DeltaLog.ini-file
				cleanupDeltalog();
							
				// check whether we need to install the client, if yes, run the client setup and exit
				if (component.getComponentName().toUpperCase().startsWith(CLIENT_COMPONENT_NAME_BEGINNING.toUpperCase())){
					logger.debug("Client update: "+component.getComponentName());
					// The client choice depends on the component name, not on the statement, and
					// the return below means later statements of a client component never run.
					executeClientInstaller(
							new File(parentContainerPath, statement).getAbsolutePath(),
							String.valueOf(component.getComponentVersionID()), task);
					// exit
					return;					
				}
				else if (statement.toUpperCase().indexOf(".EXE")>-1 || 
						 statement.toUpperCase().indexOf(".CMD")>-1) {
					
					// only the last statement is checked against the deltaLog file
					boolean doCheckDeltaLog = ((i == installStatements.size()-1) ? true : false);
					
					// The extension may appear anywhere in the statement, in any case. With three
					// statements only i == 2 sets doCheckDeltaLog, so the first two run without
					// verification.
					executeInstaller(
							new File(parentContainerPath, statement)
									.getAbsolutePath(), String
									.valueOf(component.getComponentVersionID()),
							task, doCheckDeltaLog);
				}
				else if (statement.equals("unzip")) {
					// Path joined with a backslash, so the unzip executable is expected in the
					// install home folder. -o overwrites without asking, and -d extracts the
					// transfer file into its own folder.
					String unzipExecutable = Settings.getDdmInstallHomePath()+"\\unzip.exe";
					logger.debug("The unzip executable: "+unzipExecutable+"\n");
					executeCommand(new String[] { unzipExecutable, "-o", transferFileName,
							"-d", parentContainerPath }, task);
				} else {
					// An unknown statement does not throw, so the component still counts as
					// installed and is removed from the lists.
					logger.error("Can't use install statement " + statement);
				}
			}
		} else {
			logger.error("Statement not found. Illegal State.");
			throw new IllegalStateException(
					"Component needs an install statement");
		}
	}

	/**
	 * Executes the doubleclickable client setup program.
	 * 
	 * @param absolutePath
	 * @param versionID
	 * @param task
	 * @throws InstallationException 
	 */
	@SuppressWarnings("static-access")
	private void executeClientInstaller(String absolutePath, String versionID,
			Task task) throws InstallationException {

		logger.debug("Executing client installer: "+absolutePath);
		try {
			// set client update to true. REC will not startup while
			// this variable is true
			JobManager.getInstance().setClientUpdateLock();
			
			// /C ends cmd once start has waited for the setup; the empty title keeps a quoted
			// setup path from being taken as the window title
			ProcessBuilder processBuilder = new ProcessBuilder("cmd", "/C", "start", "\"\"", "/WAIT",
					absolutePath);
			Process process;

			process = processBuilder.start();
			// cmd exits once start /WAIT sees the setup end, so waitFor blocks until the setup has
			// finished.
			int exitValue = process.waitFor();			

			logger.debug("Installer returns: " + exitValue);

			logger
					.debug("This is strange, setup should terminate the client process!");
			Thread.sleep(1000);

			// The client check adds a prefix to the version ID; for example, version ID 42 makes
			// the check search the delta-log files for that prefix followed by 42=1.
			boolean checkOK = checkDeltaLogIniFileForCorrectInstall("DDM-Update_"+versionID);
			task.addLogEntry(new LogEntry("Success of installer command: "
					+ checkOK));

			if (!checkOK) {
				throw new InstallationException(
						"Installation check of version '" + versionID
								+ "' failed !");
			}
		} catch (Exception e) {
			// An InstallationException passes through unchanged; other exceptions, such as a
			// failed process start or an interrupt, are wrapped keeping only their message.
			if(e instanceof InstallationException){
				throw (InstallationException)e;
			}
			logger.debug("Error while executing client setup: "+e.getMessage());
			throw new InstallationException("Error while executing client setup: "+e.getMessage());
		}
	}

	/**
	 * Check the deltaLog-ini-files for correct installation of the given
	 * version.
	 * 
	 * @param versionStr
	 * @return true if one of the files contains the version marked as
	 *         installed
	 */
	private static boolean checkDeltaLogIniFileForCorrectInstall(
			String versionStr) {

		boolean result = false;
		ArrayList<File> deltaLogFilePaths = RegistryUtil.getDeltaLogFilePaths();

		// Missing files are skipped; an empty path list gives false.
		for (File f : deltaLogFilePaths) {
			if (f.exists()) {
				try {
					String pattern = versionStr + "=1";
					logger.debug("Searching for string '" + pattern
							+ "' in file " + f.getAbsolutePath());
					String content = FileUtils.readFileToString(f);
					// Dots and slashes are stripped before searching: file text "App_1.2=1"
					// becomes "App_12=1", so versionStr "App_12" matches. Matching is by
					// substring, so "xApp_12=1" also matches.
					content = content.replace(".", "").replace("/", "");
					result = (content.indexOf(pattern) > -1);
					if (result) {
						logger
								.debug("checkDeltaLogIniFileForCorrectInstall returns : "
										+ result);
						// Returns at the first file that contains the pattern; an unreadable file
						// is logged and the next one is tried.
						return true;
					}
				} catch (IOException e) {
					result = false;
					logger
							.debug("Error during read of delta-log-ini-file : "
									+ e.getMessage());
				}
			}

		}
		logger.debug("checkDeltaLogIniFileForCorrectInstall returns : false");
		return false;

	}

	/**
	 * initialize deltalogfile-entries
	 */
	private static void cleanupDeltalog() {
		ArrayList<File> deltaLogFilePaths = RegistryUtil.getDeltaLogFilePaths();

		for (File f : deltaLogFilePaths) {
			// Only files that exist and are writable are emptied; the IOException below is
			// ignored, so such a file keeps its old content.
			if (f.exists() && f.canWrite()) {

				FileOutputStream erasor = null;
				try {
					// Opening without append cuts the file to zero length; writing an empty string
					// adds nothing.
					erasor = new FileOutputStream(f);
					erasor.write(new String().getBytes());
					Tools.closeOutputstream(erasor);
					logger.debug("Successfully cleaned deltalogFile: "
							+ f.getAbsolutePath());
				} catch (IOException e) {

				} finally {
					// Closed again in finally so the stream is also closed when write throws.
					Tools.closeOutputstream(erasor);
				}

			}
		}
	}

	/*
	 * Setter for journalizer.
	 * 
	 * @see
	 * com.zendenor.bosch.esi.updateclient.journalize.IJournalizable#setJournalizer(com
	 * .zendenor.bosch.esi.updateclient.journalize.Journalizer)
	 */
	@Override
	public void setJournalizer(Journalizer journalizer) {
		this.journalizer = journalizer;
	}

	/*
	 * Getter for journalizer.
	 * 
	 * @see
	 * com.zendenor.bosch.esi.updateclient.journalize.IJournalizable#getJournalizer()
	 */
	@Override
	public Journalizer getJournalizer() {
		return journalizer;
	}

	/**
	 * Returns the installStatements of this component.
	 * 
	 * @return the installStatements of this component.
	 */
	private List<StatementEntry> getInstallStatement(Component component) {
		// Assumes getInstallStatements is not null; installUpdates skips components without
		// statements before install reaches here.
		return component.getInstallStatements().getStatementEntry();
	}

	/**
	 * Returns a formatted informations for the specified component. This method
	 * is used for logging.
	 * 
	 * @param c
	 *            a component
	 * @return a formatted informations of the component
	 */
	private String getComponentInfo(Component c) {
		return "[" + LanguageUtilities.getComponentDescriptionForLanguage(c, Settings.getLanguage()) + "]";
	}

	/**
	 * @return the alreadyRunning
	 */
	public static boolean isAlreadyRunning() {
		// The field is volatile, so any thread reads the current flag without taking the lock.
		return alreadyRunning;
	}

	/**
	 * @param alreadyRunning
	 *            the alreadyRunning to set
	 */
	private void setAlreadyRunning(boolean alreadyRunning) {
		// Plain write outside the lock; the next startRunning still sees it because the field is
		// volatile.
		Installer.alreadyRunning = alreadyRunning;
	}

	/**
	 * Tests and sets the running flag in one step; false when an installation is already running.
	 */
	private static synchronized boolean startRunning() {
		// Synchronized on the class, so the check and the set happen under one lock and two
		// callers can never both get true.
		if (isAlreadyRunning()) {
			logger.debug("An installation is already running -> return");
			return false;
		}
		alreadyRunning = true;
		return true;
	}

	/**
	 * Installs every pending update without product selection. If a product is named like
	 * CLIENT_PRODUCT_NAME_BEGINNING, ignoring case, only its components are installed. Otherwise
	 * all products' components go through one installUpdates call with one journal result. Unlike
	 * installProducts, it neither notifies listeners nor sets the tray icon.
	 */
	public void installUpdatesAutomatically() {
		logger.info("Install updates via RMI interface");
		if (!startRunning()) {
			return;
		}
		// Closes the property dialog if it is open.
		if (TrayIconManager.userPropertyDialog != null) {
			logger.info("Minimize DDM to tray");
			TrayIconManager.userPropertyDialog.dispose();
		}
		// Initialisation of journalizer
		this.journalizer = DownloadJob.getJournalizer();

		if (getJournalizer() == null) {
			journalizer = new Journalizer();
		}
		
		initializeDirectories();
		UpdateList updateList = UpdateUtil.getDownloadedAndNotInstalledJobs();
		if (updateList != null) {
			List<Product> products = updateList.getProductUpdate().get(0).getProduct();
			// Check first whether we have client to update
			logger.info("Checking for client updates");
			List<Component> components2Install = new ArrayList<Component>();
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);
				String curName = product.getProductName();
				if (curName.equalsIgnoreCase(CLIENT_PRODUCT_NAME_BEGINNING)){
					logger.info("Client update found. Starting installation");
					components2Install = product.getComponentList().getComponent();
					installUpdates(components2Install);
					// The client path releases the flag itself because it returns before the reset
					// at the end.
					setAlreadyRunning(false);
					return;
				}
			}
			// No client updates available
			logger.info("No client update found. Checking for other products");
			components2Install = new ArrayList<Component>();
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);
				logger.info("Found product in update list: "+product.getProductName()+" with #updates: "+product.getComponentList().getComponent().size());
				// Components are combined in product order, so a failure stops everything after
				// it, including later products.
				components2Install.addAll(product.getComponentList().getComponent());
			}
			logger.info("Starting installation with #updates: "+components2Install.size());
			installUpdates(components2Install);
		}
		setAlreadyRunning(false);
	}

	public boolean addInstallerStateChangeListener(
			IInstallerStateChangeListener installerStateChangeListener) {
		// Duplicates are allowed, so a listener added twice is notified twice.
		return installerStateChangeListeners.add(installerStateChangeListener);
	}

	public boolean removeInstallerStateChangeListener(
			IInstallerStateChangeListener installerStateChangeListener) {
		// Vector.remove takes out only the first occurrence of the listener.
		return installerStateChangeListeners
				.remove(installerStateChangeListener);
	}

	private void notifyInstallerStateChangeListeners(
			InstallationProgress installationProgress) {
		// Listeners run on the installing thread, one after another, before the installation
		// continues.
		for (IInstallerStateChangeListener installerStateChangeListener : installerStateChangeListeners) {
			installerStateChangeListener
					.handleInstallerStateChange(installationProgress);
		}
	}

	/**
	 * Executes the installer.
	 * 
	 * @param command
	 * @throws InstallationException
	 */
	private void executeInstaller(String command, String  versionToCheck, Task task, boolean doCheck) throws InstallationException {
		logger.debug("Executing SDInstaller: "+command+" / " + versionToCheck);
		// The command's result is not read, so success here depends only on the delta-log check,
		// and only when doCheck is true.
		CommandExecutor.runCommand(new String[] { command });
		if(doCheck){
			task.addLogEntry(new LogEntry("Checking deltaLog.ini"));
			boolean checkOK = checkDeltaLogIniFileForCorrectInstall(versionToCheck);
			task.addLogEntry(new LogEntry("Success of installer command : "+ checkOK));
			if(!checkOK){
				throw new InstallationException(
						"Installation of version '" + versionToCheck
								+ "' failed ");
			}
		}
		else{
			task.addLogEntry(new LogEntry("Not checking deltaLog.ini"));
		}
	}

	/**
	 * Fails when the exit value is above zero, when the error stream is not empty, or when
	 * CommandExecutor collected exceptions; standard output alone is only logged.
	 */
	private void executeCommand(String[] command, Task task) throws InstallationException {
		ExecutionResult executionResult = CommandExecutor
				.runCommand(command);

		logger.debug("Command execution result...");

		// if error then throw exception
		if (executionResult.getExitValue() > 0) {
			// Only exit values above zero fail here; zero and negative values go on to the output
			// checks.
			throw new InstallationException("dummy execption");
		}

		List<String> installationExceptionsMessages = new ArrayList<String>();

		String output = executionResult.getOutput();
		String error = executionResult.getError();
		if (StringUtils.isNotEmpty(output) || StringUtils.isNotEmpty(error)
				|| !executionResult.getExceptions().isEmpty()) {

			String logMessage = "Run the command [" + StringUtils.join(command, " ") + "]"
					+ Journalizer.NEW_LINE;

			// add standart output
			if (StringUtils.isNotEmpty(output)) {
				logger.debug("Output: " + output);
				logMessage += "------------------ Generated OUTPUT ------------------"
						+ Journalizer.NEW_LINE + output;
			}

			// add error
			if (StringUtils.isNotEmpty(error)) {
				logger.debug("Error: " + error);
				logMessage += "------------------ Generated ERROR ------------------"
						+ Journalizer.NEW_LINE + error;
				installationExceptionsMessages.add(error);
			}

			// add exceptions
			if (!executionResult.getExceptions().isEmpty()) {
				String exceptions = "";
				for (Exception exception : executionResult.getExceptions()) {
					logger.debug("Exception:" + exception);
					exceptions += exception.getMessage();
					if (exception.getStackTrace() != null) {
						for (StackTraceElement stackTraceElement : exception
								.getStackTrace()) {
							exceptions += "      stacktrace: "
									+ stackTraceElement;
							exceptions += Journalizer.NEW_LINE;
						}
					}
					exceptions += Journalizer.NEW_LINE;
				}
				logMessage += "------------------ Generated EXCEPTIONS ------------------"
						+ Journalizer.NEW_LINE + exceptions;
				installationExceptionsMessages.add(exceptions);
			}
			logMessage += "------------------------------------------------------"
					+ Journalizer.NEW_LINE;
			task.addLogEntry(new LogEntry(logMessage));

			// check whether exception occurred during the install statement
			// execution
			if (!installationExceptionsMessages.isEmpty()) {
				// Throws on the first collected message, so when both exist the error-stream text
				// wins over the exception text.
				for (Iterator<String> iterator = installationExceptionsMessages
						.iterator(); iterator.hasNext();) {
					String message = iterator.next();
					throw new InstallationException(message);
				}
			}
		}

	}

	/**
	 * Command-line entry point that only empties the delta-log files.
	 */
	public static void main(String[] args) {
		cleanupDeltalog();
	}

}
