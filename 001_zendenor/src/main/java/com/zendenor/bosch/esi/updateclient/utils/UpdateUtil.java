package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.job.JobManager;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Product;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateList;
import com.zendenor.bosch.security.ISecurityService;
import com.zendenor.bosch.security.aes.AESManager;
import com.zendenor.esidownload.client.services.dlmanager.bits.BitsManager;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;
import com.zendenor.esidownload.client.services.dlmanager.bits.util.BitsAdminUtil;

import java.awt.TrayIcon;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Static helpers for the update download folders, the BITS download queue and the AES-encrypted
 * update list. The layout is <main dir>/updates_dlx/{downloads, downloaded_jobs, installed_jobs}.
 * A BoschUpdateList.xml inside downloaded_jobs or installed_jobs marks that stage as reached.
 */
public class UpdateUtil {

    /**
     * Gives access to a Logger.
     */
    public static Logger logger = LoggerFactory.getInstance().getLogger(
	    UpdateUtil.class);

    public static final String UPDATES = "updates";

    public static final String NULL_DOWNLOAD_FOLDER = "_download_folder";

    public static String getUpdatesDirectoryName() {
	return "updates_dlx";
    }

    public static boolean reCheckUpdateList = false;

    public static String getUpdateTransferFileName(File downloadDirectory,
	    Component component) {
	// Result is <downloadDirectory>/<sanitized product name>/<update file name>. The product name
	// comes from the update list in the downloads folder, or is "default" when no product matches.
	final File updateDownloadDirectory = new File(downloadDirectory,
		getUpdateDownloadDirectoryName(component));
	return updateDownloadDirectory
		.getAbsolutePath()
		+ File.separator
		+ component.getUpdateFileName();
    }

    /**
     * Keeps queued (0), connecting (1), transferring (2) and transferred (6) jobs and cancels
     * every other state. A transferred job is completed here and then not cancelled, because 6 is
     * also in the keep set.
     */
    public static void cleanUpBitsQueue() {
	final List<String> jobs = BitsAdminUtil
		.getQueuedEsiJobs(BitsManager.JobType.DOWNLOADS);
	for (final String jobId : jobs) {
	    final ProgressInformationObject po = BitsAdminUtil
		    .getProgressInformation(jobId);
	    final int state = po.getState();
	    logger.debug("Found download job with ID: " + jobId + " / State: "
		    + state);
	    // BITS job state 6: transferred
	    if (state == 6) {
		BitsAdminUtil.completeJob(jobId);
		logger.info("Completed download job with ID: " + jobId
			+ " / State: " + state);
	    }
	    // keep connecting (1), transferred (6), transferring (2) and queued (0) jobs
	    if (!(state == 1
		    || state == 6
		    || state == 2 || state == 0)) {
		BitsAdminUtil.cancelJob(jobId);
		logger.info("Canceled download job with ID: " + jobId
			+ " / State: " + state);
	    }
	}
    }

    /**
     * Unlike cleanUpBitsQueue, this cancels every queued download job whatever its state.
     */
    public static void cleanUpBitsQueueComplete() {
	logger.info("Delete DL jobs from BITS queue");
	final List<String> jobs = BitsAdminUtil
		.getQueuedEsiJobs(BitsManager.JobType.DOWNLOADS);
	for (final String jobId : jobs) {
	    BitsAdminUtil.cancelJob(jobId);
	    logger.debug("Canceled download job with ID: " + jobId);
	}
    }

    /**
     * getMainDownloadManagerDirectory creates the root folder, so unless mkdirs failed, only the
     * updates_dlx check decides the result.
     */
    public static boolean downloadDirectoriesNotAvailable() {
	final File downloadManagerRootDirectory = new File(
		getMainDownloadManagerDirectory());
	if (!downloadManagerRootDirectory.exists()) {
	    return true;
	} else {
	    final File updatesDownloadDirectory = new File(
		    downloadManagerRootDirectory, getUpdatesDirectoryName());
	    if (!updatesDownloadDirectory.exists()) {
		return true;
	    } else {
		return false;
	    }
	}
    }

    public static String getUpdateDownloadDirectoryName(Component component) {
	if (component == null) {
	    return null;
	} else {
	    return sanitizeFilename(getProductnameForComponent(component));
	}
    }

    public static String sanitizeFilename(String name) {
	// Each of : \ / * ? | < > and the space becomes '_'. For example, "Product A/B" becomes
	// "Product_A_B". A null name throws a NullPointerException.
	return name.replaceAll("[:\\\\/*?|<> ]", "_");
    }

    public static boolean deleteComponent(Component component) {
	File downloadDirectory = new File(getUpdatesDownloadDirectory(),
		"downloads");
	// A true return only means the folder existed and no IOException occurred. The deleteFolder
	// path guard may still have skipped it.
	final String updateDownloadDirectoryPath = getUpdateDownloadDirectoryName(component);
	final File updateDownloadDirectory = new File(downloadDirectory,
		updateDownloadDirectoryPath);
	if (!updateDownloadDirectory.exists()) {
	    logger.debug("The update download folder '"
		    + updateDownloadDirectory
		    + "' cannot be delete because it not exists.");
	    return false;
	} else {
	    try {
		deleteFolder(updateDownloadDirectory);
		return true;
	    } catch (IOException e) {
		logger.error("Exception occurs when trying to delete he update download folder '"
			+ updateDownloadDirectory + "'");
		e.printStackTrace();
		return false;
	    }
	}
    }

    /**
     * Deletes all sub folders of the updates download folder.
     * 
     * @return always false
     */
    public static boolean deleteOldUpdates() {
	// Only subdirectories are removed. Plain files such as the update list in the downloads folder
	// stay in place.
	File updatesDownloadDirectory = getUpdatesDownloadDirectory();
	File downloadDir = new File(updatesDownloadDirectory,
		"downloads");
	try {
	    String[] children = downloadDir.list();
	    // a downloads folder not yet created has nothing to delete
	    for (int i = 0; children != null && i < children.length; i++) {
		File childFolder = new File(downloadDir, children[i]);
		if (childFolder.isDirectory()) {
		    deleteFolder(childFolder);
		}
	    }
	    return false;
	} catch (IOException e) {
	    logger.error("Exception thrown when trying to delete the 'downloadmanager/updates_dlx' folder - " + e);
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Deletes the update list files without deleting the whole /downloads
     * folder
     */
    public static void deleteUpdateConfigurationFiles() {
	// no deleting of config files, if any job is locked for client update
	if (!JobManager.getInstance().isLockedForClientUpdate()) {
	    // Only the three marker files are removed. Without the list in downloaded_jobs,
	    // resumeDownloads and getDownloadedAndNotInstalledJobs no longer see a completed download.
	    // The results of delete() are not checked.
	    File updatesDownloadDirectory = getUpdatesDownloadDirectory();
	    File downloadsFolder = new File(updatesDownloadDirectory,
		    "downloads");
	    File downloadedJobsFolder = new File(updatesDownloadDirectory,
		    "downloaded_jobs");
	    File installedJobsFolder = new File(updatesDownloadDirectory,
		    "installed_jobs");

	    File updateFileInDownloadsFolder = new File(downloadsFolder,
		    "BoschUpdateList.xml");
	    File updateFileInDownloadedJobsFolder = new File(
		    downloadedJobsFolder, "BoschUpdateList.xml");
	    File updateFileInInstalledJobsFolder = new File(
		    installedJobsFolder, "BoschUpdateList.xml");

	    updateFileInDownloadsFolder.delete();
	    updateFileInDownloadedJobsFolder.delete();
	    updateFileInInstalledJobsFolder.delete();
	}
    }

    /**
     * True only when downloaded_jobs holds no update list and the downloads folder holds at least
     * one entry other than the update list.
     */
    public static boolean resumeDownloads() {

	boolean resumeDownloads = false;
	boolean downloadComplete = false;

	File updatesDownloadDirectory = getUpdatesDownloadDirectory();
	File downloadedJobsFolder = new File(updatesDownloadDirectory,
		"downloaded_jobs");

	// check downloaded
	if (downloadedJobsFolder.exists() && downloadedJobsFolder.isDirectory()) {
	    for (File fileInDownloadsFolder : downloadedJobsFolder.listFiles()) {
		// the update list in the downloaded jobs folder marks a
		// complete download
		if (fileInDownloadsFolder.getName().equals(
			"BoschUpdateList.xml")) {
		    downloadComplete = true;
		    break;
		}
	    }
	}

	// only if download not complete checking non-complete (= in progress)
	// downloads
	// if there are downloads they should be resumed
	if (!downloadComplete) {
	    File downloadsFolder = new File(updatesDownloadDirectory,
		    "downloads");
	    if (downloadsFolder.exists() && downloadsFolder.isDirectory()) {
		for (File fileInDownloadsFolder : downloadsFolder.listFiles()) {
		    // ignore update list file here
		    if (!fileInDownloadsFolder.getName().equals(
			    "BoschUpdateList.xml")) {
			// if there are still some downloads, resume should
			// continue
			resumeDownloads = true;
			break;
		    }
		}
	    }
	}

	logger.debug("resumeDownloads: " + resumeDownloads
		+ " (downloadComplete: " + downloadComplete + ")");
	return resumeDownloads;
    }

    /**
     * Overwrites any existing guid.gid, using the platform default encoding of commons-io. A write
     * failure is only printed.
     */
    public static void writeGuid(File dir, String guid) {
	File file = new File(dir, "guid.gid");
	try {
	    FileUtils.writeStringToFile(file, guid);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Reads with the platform default encoding, matching writeGuid.
     */
    public static String readGuid(File guidFile) throws IOException {
	return FileUtils.readFileToString(guidFile);
    }

    /**
     * Scans every "*_dlx" folder under the main directory. It returns the first decrypted list
     * found in a downloaded_jobs folder whose sibling installed_jobs holds no update list.
     * File.listFiles gives no fixed order, so with several candidates the chosen folder is not
     * predictable. A decryption or parsing failure returns null at once, without checking the
     * remaining folders.
     */
    public static UpdateList getDownloadedAndNotInstalledJobs() {
	// check for updates_dlx folders
	logger.debug("Searching for downloaded, but not yet installed jobs");
	File updateDirs = new File(getMainDownloadManagerDirectory());

	if (!(updateDirs.exists() && updateDirs.isDirectory())) {
	    // no updates_dlx folders
	    return null;
	} else {
	    // now check for /downloaded_jobs
	    for (File updateDir : updateDirs.listFiles()) {
		if (updateDir.getName().endsWith("_dlx")
			&& updateDir.isDirectory()) {
		    for (File downloadedDir : updateDir.listFiles()) {
			if (downloadedDir.isDirectory()
				&& downloadedDir.getName().equals(
					"downloaded_jobs")) {
			    File updateListFile = new File(downloadedDir,
				    "BoschUpdateList.xml");
			    boolean exists = updateListFile.exists();
			    boolean updateAlreadyInstalled = isUpdateAlreadyInstalled(updateDir);
			    if (exists && !updateAlreadyInstalled) {
				try {
				    ISecurityService securityService = AESManager
					    .getInstance();
				    byte[] decryptedUpdateXML = securityService
					    .decryptFromFile(updateListFile
						    .getAbsolutePath());
				    InputStream is = new ByteArrayInputStream(
					    decryptedUpdateXML);

				    UpdateList updateList = deserializeFromInputStream(is);
				    logger.debug("Using update list "
					    + downloadedDir + " - "
					    + "BoschUpdateList.xml");
				    logger.debug("file size: "
					    + updateListFile.length());
				    return updateList;
				} catch (Exception e) {
				    e.printStackTrace();
				    return null;
				}

			    }
			}
		    }
		}
	    }
	}
	return null;
    }

    public static boolean areDownloadedAndNotInstalledJobs() {
	if (getDownloadedAndNotInstalledJobs() != null) {
	    return true;
	}
	return false;
    }

    /**
     * An empty or missing setting falls back to the relative "_download_folder", resolved against
     * the working directory. The folder is created as a side effect of every call, and a failing
     * mkdirs is ignored.
     */
    public static String getMainDownloadManagerDirectory() {
	String mainDownloadManagerDirectory = Settings
		.getDdmDownloadHomePath();
	String path = mainDownloadManagerDirectory;
	if (mainDownloadManagerDirectory == null
		|| mainDownloadManagerDirectory.length() == 0) {
	    String message = "The property that defines the main download manager directory is empty or do not exists. Use the installation directory '"
		    + new File(NULL_DOWNLOAD_FOLDER).getAbsolutePath() + "'.";
	    logger.debug(message);
	    path = NULL_DOWNLOAD_FOLDER;
	}
	logger.trace("Use the following path to store download manager's data: "
		+ path);

	// ensure that the folder exist
	File pathDir = new File(path);
	if (!pathDir.exists()) {
	    pathDir.mkdirs();
	}

	return path;
    }

    public static boolean isUpdateAlreadyInstalled(File updateDir) {
	for (File downloadedDir : updateDir.listFiles()) {
	    if (downloadedDir.isDirectory()
		    && downloadedDir.getName().equals("installed_jobs")) {
		File updateListFile = new File(downloadedDir,
			"BoschUpdateList.xml");
		if (updateListFile.exists()) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Utility to check for previously downloaded jobs, these will be the
     * "*.gid" files in the download folder
     * 
     * @param downloadStartedEarlier
     *            boolean to signify whether there had been downloads started
     *            earlier
     * @param downloadDirectory
     *            where to look for
     * @return the found download guid, or null if there is none
     */
    public static String readGuid(boolean downloadStartedEarlier,
	    File downloadDirectory) {
	String guid = null;

	// If several .gid files exist, the last one read in listFiles order wins. A file that fails to
	// read leaves the earlier value unchanged.
	if (downloadStartedEarlier) {
	    File[] listFiles = downloadDirectory.listFiles();
	    for (File guidFile : listFiles) {
		if (guidFile.getAbsolutePath().endsWith(".gid")) {
		    try {
			guid = UpdateUtil.readGuid(guidFile);
		    } catch (IOException e1) {
			e1.printStackTrace();
		    }
		}
	    }
	} else {
	    // TODO: Get here rid of the appended ".gid"
	    if (guid != null) {
		UpdateUtil.writeGuid(downloadDirectory, guid + ".gid");
	    }
	}
	return guid;
    }

    /**
     * Cancel all download jobs and delete the complete download folder. If the
     * delete of the download folder is impossible the method only logs the
     * problem.
     * 
     * @param bitsManager
     * @param updatesDownloadDirectory
     *            The download directory to be cleaned.
     */
    public static void resetDownload(BitsManager bitsManager,
	    File updatesDownloadDirectory) {
	logger.debug("Cancel all download jobs");
	// Jobs are cancelled before the folder is deleted, so no transfer is still writing into it.
	// The job holder and the tray balloon are updated even if the deletion failed or was skipped.
	bitsManager.cancelJobs();
	logger.debug("Clean the download folder");
	try {
	    deleteFolder(updatesDownloadDirectory);
	} catch (IOException e) {
	    logger.error("Exception occurs while trying to delete the download folder '"
		    + updatesDownloadDirectory.getAbsolutePath()
		    + "' . Exception: " + e);
	    e.printStackTrace();
	}
	logger.debug("Clean the download mask");
	JobManager.getInstance().getJobHolder().clearJobHolder();
	TrayIconManager.setBalloontip(Messages.getString("TrayIconManager.BoschDiagnosticDownloadManager"), Messages.getString("TrayIconManager.BoschDiagnosticDownloadManagerResetDownload"), TrayIcon.MessageType.WARNING, false);
    }
    
    /**
     * Deletion happens only when the lower-cased absolute path is longer than 3 characters and
     * contains no "windows". A drive root such as "C:\" (length 3) or any path under a folder
     * named "Windows" is skipped without an exception. Callers therefore cannot treat a normal
     * return as proof that the folder is gone.
     */
    private static void deleteFolder(File folder) throws IOException {
	// delete only if path to delete is not a root folder and does not
	// contain "windows"
	String absolutePath = folder.getAbsolutePath().toLowerCase();
	if (absolutePath.length() > 3
		&& absolutePath.indexOf("windows") == -1) {
	    FileUtils.deleteDirectory(folder);
	}
    }

    /**
     * Decide if the current download should be cancelled based on how long it
     * was running and how many trials.
     * 
     * @param startTime
     *            The start time of the download in milliseconds.
     * @param numberOfTrial
     *            The current trial number.
     * @return <b>true</b> to cancel the current download, else <b>false</b>.
     */
    public static boolean shouldReset(long startTime, int numberOfTrial) {
	long periodeOfTimeSinceStart = getDeltaTime(startTime);
	int maximalNumberOfTrial = Settings.getMaximalDownloadNumberOfTrial();
	long maximalPeriodeOfTime = Settings.getMaximalDownloadTrialDuration();
	logger.debug("The maximal number of trials stored in the property file is '"
		+ maximalNumberOfTrial + "'");
	// A trial limit of zero or less in the settings falls back to 20 trials.
	if (maximalNumberOfTrial <= 0) {
	    logger.debug("The maximal number of trials stored in the property file is '"
		    + maximalNumberOfTrial
		    + "' reset it to the default value '"
		    + Settings.DEFAULT_MAXIMAL_DOWNLOAD_NUMBER_OF_TRIAL
		    + "'.");
	    maximalNumberOfTrial = Settings.DEFAULT_MAXIMAL_DOWNLOAD_NUMBER_OF_TRIAL;
	}
	// A duration of zero or less falls back to 60000 ms, one minute.
	if (maximalPeriodeOfTime <= 0) {
	    logger.debug("The maximal trial periode of time stored in the property file is '"
		    + maximalPeriodeOfTime
		    + "' reset it to the default value '"
		    + Settings.DEFAULT_MAXIMAL_DOWNLOAD_TRIAL_DURATION
		    + "'.");
	    maximalPeriodeOfTime = Settings.DEFAULT_MAXIMAL_DOWNLOAD_TRIAL_DURATION;
	}
	// Both limits are inclusive: with a maximum of 20, trial 20 still continues and trial 21
	// resets. Exceeding either limit alone is enough to reset.
	if ((numberOfTrial <= maximalNumberOfTrial)
		&& (periodeOfTimeSinceStart <= maximalPeriodeOfTime)) {
	    return false;
	} else {
	    logger.debug("The number of trial exceed " + maximalNumberOfTrial
		    + " or the maximal trial time exceed "
		    + maximalPeriodeOfTime
		    + " milliseconds. Cancel the download process.");
	    return true;
	}
    }

    /**
     * Computes how many milliseconds had passed since the start time.
     * 
     * @param startTime
     *            in milliseconds
     * @return the delta (in milliseconds) between the start time and now
     */
    public static long getDeltaTime(long startTime) {
	long now = System.currentTimeMillis();
	// A start time in the future gives a negative delta, which always counts as within the time
	// limit.
	return now - startTime;
    }

    public static boolean isEnoughSpace(long updateSize, File directory) {
	long availableSpace = 0;
	try {
	    availableSpace = getFreeSpaceInBytes(directory);
	} catch (IOException e) {
	    logger.error("Error occurs when trying to get the free space available.");
	    return false;
	}
	logger.debug("Free space on the drive:" + availableSpace
		+ " bytes > updateSize=" + updateSize + " bytes ? "
		+ (availableSpace > updateSize));
	// Free space must be strictly greater than the update size. A missing or null folder reports 0
	// free bytes, so it never has enough space, not even for a size of 0.
	if (availableSpace > updateSize) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * getAvailableSpace returns the free space on the drive containing the
     * download folder or zero when the download folder is not available...
     * 
     * @param dowloadFolder
     * @return the free space available on the drive containing the download
     *         folder
     * @throws IOException
     */
    private static long getFreeSpaceInBytes(File dowloadFolder)
	    throws IOException {
	if (dowloadFolder != null && dowloadFolder.exists()) {
	    return dowloadFolder.getFreeSpace();
	}
	return 0;
    }

    public static List<Component> retrieveComponentsFromUpdateFile(
	    UpdateList updateList) {
	List<Component> components = new ArrayList<Component>();
	// Only the first ProductUpdate is read. Unlike getComponentsFromUpdateList, a null or empty
	// ProductUpdate list throws instead of giving an empty result.
	final List<Product> products = updateList.getProductUpdate().get(0)
		.getProduct();
	for (int i = 0; i < products.size(); ++i) {
	    components
		    .addAll(products.get(i).getComponentList().getComponent());
	}
	return components;
    }

    /**
     * Retrieves the number of update components defined in the update file.
     * 
     */
    public static int getNumberOfComponents(UpdateList updateList) {
	return retrieveComponentsFromUpdateFile(updateList).size();
    }

    /**
     * Opens a dialog which will ask the user, if the installation should start.
     * 
     * @return int returning the dialog result: the index of the chosen option
     *         (0 for yes, 1 for no) or JOptionPane.CLOSED_OPTION
     */
    public static int shouldInstall() {
	// prepare the ask if one wants to install the downloaded components
	Object[] options = {
		Messages.getString("DownloadStatusPanel.Yes"),
		Messages.getString("DownloadStatusPanel.No") };
	// Because an options array is passed, only those two buttons appear, whatever the option type.
	// Closing the window returns JOptionPane.CLOSED_OPTION (-1).
	return JOptionPane.showOptionDialog(
		null,
		Messages.getString("DownloadStatusPanel.InstallQuestion"),
		Messages.getString("DownloadStatusPanel.Question"),
		JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
		options, // the titles of buttons
		options[0]);
    }

    /**
     * Closes the dialog and then installs the new products.
     * 
     * @param products
     *            list of downloaded products
     * 
     */
    public static void closeWindowAndInstall(final List<String> products) {
	// close the dialog
	if (TrayIconManager.userPropertyDialog != null)
	    TrayIconManager.userPropertyDialog.dispose();
	// start install
	Installer.getInstance().installProducts(products);
    }

    public static File getUpdatesDownloadDirectory() {
	final File downloadManagerRootDirectory = new File(
		getMainDownloadManagerDirectory());
	return new File(downloadManagerRootDirectory,
		getUpdatesDirectoryName());
    }

    /**
     * Will convert xml read from the given stream to UpdateList JAXB object
     * 
     * @return UpdateList object
     */
    public static UpdateList deserializeFromInputStream(InputStream is) {
	// A null stream gives null rather than an empty list.
	if (is == null) {
	    return null;
	}
	return getUpdateListFromStream(is);
    }

    /**
     * Will convert the encrypted xml file to UpdateList JAXB object
     * 
     * @return UpdateList object
     */
    public static UpdateList deserializeFromFile(File requestFile) {
	// nothing to read from a missing or empty file
	if (requestFile == null || requestFile.exists() == false
		|| requestFile.length() < 1) {
	    return null;
	}

	InputStream is;
	try {
	    ISecurityService securityService = AESManager.getInstance();
	    byte[] decryptedUpdateXML = securityService
		    .decryptFromFile(requestFile.getAbsolutePath());
	    is = new ByteArrayInputStream(decryptedUpdateXML);
	    return getUpdateListFromStream(is);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Will convert xml read from the given stream to UpdateList JAXB object
     * 
     * @param is
     *            - Inputstream to be read from
     * @return UpdateList object
     * @throws IllegalArgumentException
     *             when the xml cannot be read as an update list
     */
    public static UpdateList getUpdateListFromStream(InputStream is) {
	try {
	    JAXBContext jaxbContext = JAXBContext.newInstance(UpdateList.class);

	    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

	    return (UpdateList) unmarshaller.unmarshal(is);
	} catch (JAXBException e) {
	    e.printStackTrace();
	    logger.debug("Error creating object / " + e.getMessage());
	    throw new IllegalArgumentException("Error creating object", e);
	}
    }

    /**
     * Utility method to serialize the update list as XML to the console
     * 
     * @param ul
     * 
     */
    public static void debugUpdateList(UpdateList ul) {
	try {

	    JAXBContext context = JAXBContext.newInstance(UpdateList.class);

	    Marshaller marshaller = context.createMarshaller();

	    // Wrapping the object in a JAXBElement named "UpdateList" lets it be marshalled without
	    // relying on a root element annotation on the class.
	    JAXBElement jaxbelement = new JAXBElement(new QName("UpdateList"),
		    ul.getClass(), ul);

	    // write xml to the console
	    marshaller.marshal(jaxbelement, System.out);

	} catch (JAXBException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Two nulls are equal, and one null is unequal to anything. Components are compared by
     * position, so the same components in a different order count as different updates.
     */
    public static boolean areSameUpdates(UpdateList updateListOne,
	    UpdateList updateListTwo) {

	if (updateListOne == null && updateListTwo != null)
	    return false;
	if (updateListTwo == null && updateListOne != null)
	    return false;

	if (updateListOne == null && updateListTwo == null)
	    return true;

	List<Component> componentsA = getComponentsFromUpdateList(updateListOne);
	List<Component> componentsB = getComponentsFromUpdateList(updateListTwo);

	if (componentsA.size() != componentsB.size())
	    return false;

	// both are empty
	if (componentsB.size() == 0 && componentsA.size() == 0)
	    return true;

	for (int i = 0; i < componentsA.size(); i++) {
	    boolean equals = compareComponents(componentsA.get(i),
		    componentsB.get(i));
	    if (!equals)
		return false;
	}

	return true;
    }

    private static boolean compareComponents(Component compA, Component compB) {

	if (compA == null && compB != null)
	    return false;
	if (compB == null && compA != null)
	    return false;

	if (compA == null && compB == null)
	    return true;

	long versionA = compA.getComponentVersionID();
	long versionB = compB.getComponentVersionID();

	int sizeA = compA.getDownloadFileSize();
	int sizeB = compB.getDownloadFileSize();

	String nameA = compA.getComponentName();
	String nameB = compB.getComponentName();

	String urlA = compA.getDownloadURL();
	String urlB = compB.getDownloadURL();

	String hashA = compA.getHashCode();
	String hashB = compB.getHashCode();

	// Only version ID, name, download URL, size and hash are compared. Components differing in any
	// other field are still equal. A null name, URL or hash on compA throws a
	// NullPointerException.
	if (versionA == versionB && nameA.equals(nameB)
		&& urlA.equals(urlB) && sizeA == sizeB && hashA.equals(hashB))
	    return true;
	else
	    return false;
    }

    public static long getTotalDownloadSize(UpdateList updateList) {
	long totalSize = 0;
	String sizeAsString;

	List<Component> components = getComponentsFromUpdateList(updateList);
	for (Component component : components) {

	    sizeAsString = String.valueOf(component.getDownloadFileSize());

	    String desc = LanguageUtilities
		    .getComponentDescriptionForLanguage(component,
			    Settings.getLanguage());
	    logger.debug("The size of the update " + desc + " is: "
		    + sizeAsString);

	    long sizeInMb = 0;
	    try {
		// A size that fails to parse counts as 0 bytes, so the total can be lower than the real
		// download.
		sizeInMb = Integer.parseInt(sizeAsString);
	    } catch (Exception e) {
		logger.error("Error occurs during the parsing of the download size from string to long, use the default size 0");
	    }
	    // convert the size from megabytes to bytes
	    long sizeInByte = sizeInMb * FileUtils.ONE_MB;
	    totalSize = totalSize + sizeInByte;
	}

	return totalSize;
    }

    /**
     * True as soon as any one component asks for old downloads to be deleted.
     */
    public static boolean shouldDeleteOldDownloads(UpdateList updateList) {

	boolean deleteOldDownload;

	List<Component> components = getComponentsFromUpdateList(updateList);
	for (Component component : components) {
	    deleteOldDownload = false;
	    try {
		deleteOldDownload = component.isDeleteOldDownloads();
	    } catch (NullPointerException n) {
		// in order to prevent application crash, when
		// DeleteOldDownloadsBeforeUpdate is not set in the incoming
		// update list file
		logger.debug("Strange:...");
		deleteOldDownload = false;
	    }

	    if (deleteOldDownload) {
		return true;
	    }
	}

	return false;
    }

    public static File getUpdateFile() {
	File downloadDirectory = new File(getUpdatesDownloadDirectory(),
		"downloads");
	return new File(downloadDirectory, "BoschUpdateList.xml");
    }

    public static boolean isReCheckUpdateList() {
	return reCheckUpdateList;
    }

    public static void setReCheckUpdateList(boolean reCheckUpdateList) {
	UpdateUtil.reCheckUpdateList = reCheckUpdateList;
    }

    /**
     * A null list, a missing or empty ProductUpdate list, or a null first entry gives an empty
     * list. Only the first ProductUpdate is read.
     */
    public static List<Component> getComponentsFromUpdateList(
	    UpdateList updateList) {
	List<Component> components = new ArrayList<Component>();
	if (updateList == null || updateList.getProductUpdate() == null
		|| updateList.getProductUpdate().size() == 0
		|| updateList.getProductUpdate().get(0) == null)
	    return components;

	List<Product> products = updateList.getProductUpdate().get(0)
		.getProduct();
	for (Product product : products) {
	    components.addAll(product.getComponentList().getComponent());
	}
	for (Component component : components) {
	    logger.debug("GetComponents returned object: " + component);
	}
	logger.debug("GetComponents returned #objects: " + components.size());
	return components;
    }

    public static String getProductnameForComponent(Component c) {
	String prodName;
	// Decrypts and parses the update list in the downloads folder on every call. The component is
	// matched by name and version ID, and the first match wins.
	try {
	  String mainDownloadManagerDirectory = getMainDownloadManagerDirectory();
	  String fileName = mainDownloadManagerDirectory + File.separator
			+ UpdateUtil.getUpdatesDirectoryName() + File.separator
			+ "downloads" + File.separator
			+ "BoschUpdateList.xml";
	logger.debug("GetProductName for component " + c.getComponentName()
		+ " " + c.getComponentVersionID() + " using file: " + fileName);
	    File updateListFile = new File(fileName);
	    ISecurityService securityService = AESManager.getInstance();
	    byte[] decryptedUpdateXML = securityService
		    .decryptFromFile(updateListFile.getAbsolutePath());
	    InputStream is = new ByteArrayInputStream(decryptedUpdateXML);
	    UpdateList updateList = deserializeFromInputStream(is);
	    List<Product> products = updateList.getProductUpdate().get(0)
		    .getProduct();
	    for (int i = 0; i < products.size(); i++) {
		List<Component> components = products.get(i).getComponentList()
			.getComponent();
		for (int j = 0; j < components.size(); j++) {
		    if (c.getComponentName().equals(
			    components.get(j).getComponentName())
			    && c.getComponentVersionID() == components.get(j)
				    .getComponentVersionID()) {
			prodName = products.get(i).getProductName();
			logger.debug("Returning product name: " + prodName);
			return prodName;
		    }
		}
	    }
	} catch (Exception e) {
	    logger.debug(e.getLocalizedMessage());
	    e.printStackTrace();
	}
	logger.debug("Returning product name: default");
	return "default";
    }

}
