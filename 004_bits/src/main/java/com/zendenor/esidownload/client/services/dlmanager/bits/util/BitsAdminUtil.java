package com.zendenor.esidownload.client.services.dlmanager.bits.util;

import com.zendenor.esidownload.client.services.dlmanager.bits.BitsManager;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ErrorDetails;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ProgressInformationObject;

import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Static wrapper around Bitsadmin-2.0.exe. Every call goes through BitsAdminExecutor.runBits,
 * whose map holds the command's standard output at key 0 and its error output at key 1. The
 * executable path is bitsAdminPath with the file name appended directly, so the path must end with
 * a separator (e.g. "C:\\tools\\" gives "C:\\tools\\Bitsadmin-2.0.exe"). It must be set through
 * getBitsVersion or setBitsAdminPath before any other call.
 */
public class BitsAdminUtil {

	/**
	 * Built on first use by getState and can be replaced through setStatesMap. If it is null, the
	 * next getState rebuilds the default map.
	 */
	private static HashMap<String, Integer> statesMap = null;
	private static String bitsAdminPath = null;
	private static String bitsVersion = null;
	private static Logger log = Logger.getLogger(BitsAdminUtil.class);

	public static void ResetQueue() {
		String output = null;

		log.debug("Starting BitsAdmin.Reset() ...");

		String[] argsReset = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN", "/Reset" };

		HashMap<Integer, String> outputMap = BitsAdminExecutor
				.runBits(argsReset);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);
		log.debug("BitsAdminUtil.Reset() output:\n" + output);

		// The dialog is modal, so the calling thread blocks until the user closes it.
		JOptionPane.showMessageDialog(null, "Reset: " + output, "Reset",
				JOptionPane.PLAIN_MESSAGE);

		log.debug("BitsAdminUtil.Reset() returns: " + output);
	}

	/**
	 * The underyling method to call Bitsadmin.exe to get the current version of
	 * Bitsadmin. The version is only queried once and cached afterwards.
	 * 
	 * @return the output of Bitsadmin for the version query
	 */
	public static String getBitsVersion(final String pathToBitsAdmin) {
		// The path is stored on every call, even when the version is already cached, so this also
		// serves as the path setter.
		bitsAdminPath = pathToBitsAdmin;
		if (bitsVersion == null) { // intialize bitsVersion with the current
			// version of Bitsadmin.exe
			log.debug("Starting BitsAdminUtil.getBitsVersion() ...");
			String output = null;

			String[] argsGetVersion = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN", "/UTIL",
					"/VERSION" };

			HashMap<Integer, String> outputMap = BitsAdminExecutor
					.runBits(argsGetVersion);
			outputError(outputMap);

			output = outputMap.get(BitsTypes.OUTPUT_MSG);
			log.debug("BitsAdminUtil.getBitsVersion() output:\n" + output);
			bitsVersion = output;

			log.debug("BitsAdminUtil.getBitsVersion() returns: " + bitsVersion);
		}
		return bitsVersion;
	}

	/**
	 * The underlying method that is really responsible to download a file from
	 * the given <code>remoteUrl</code> and storing it to the given local path
	 * (<code>localFileName</code>). If the given <code>remoteUrl</code> is a
	 * valid URL the file will be downloaded by BITS.
	 * 
	 * @param remoteUrl
	 *            The download URL where the file is accessable
	 * @param localFileName
	 *            The local path to store the downloaded file to
	 * @param proxyHost
	 *            The host of the related proxy to use for this download
	 * @param proxyPort
	 *            The port of the related proxy server to use for this download
	 * @param userName
	 *            Parameter for Bitsadmin to set the credentials to use for this
	 *            download
	 * @param password
	 *            Parameter for Bitsadmin to set credentials to use for this
	 *            download
	 * @param proxyEnabled
	 *            whether proxy settings and credentials are added to the job
	 * @return the id of the created job or <code>null</code> if the job could
	 *         not be created
	 */
	public static String transferFile(final String remoteUrl,
			String localFileName, final String proxyHost, int proxyPort,
			String userName, String password, final boolean proxyEnabled) {
		log.info("Transfer file: " + remoteUrl + " -> " + localFileName);

		// Empty or missing credentials become the literal "<NULL>", so the argument array never
		// has a null or empty element.
		if (userName == null || userName.isEmpty()) {
			userName = "<NULL>";
		}
		if (password == null || password.isEmpty()) {
			password = "<NULL>";
		}

		log.debug("Starting BitsAdminUtil.transferFile() ...");
		String output = null;

		String[] argsCreate = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/CREATE", "EsiDlJob" };

		log.debug("CreateJob cargs: " + joinArguments(argsCreate));

		HashMap<Integer, String> outputMap = BitsAdminExecutor
				.runBits(argsCreate);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("BitsAdminUtil.transferFile CreateJob-Output:\n" + output);

		String jobId = BitsadminOutputHandler.getJobId(output);
		if (jobId == null) {
			log.error("BITSADMIN-ERROR: COULD NOT CREATE JOB!");
			// Only a failed job creation aborts. Errors from the later steps are logged by
			// outputError and the sequence carries on.
			return null; // exit on error
		} else {
			// getJobId yields the bare GUID; the later commands are given the braced form, e.g.
			// {A3B140AE-2C82-43AB-99CA-C3CF6607C36D}.
			jobId = "{" + jobId + "}";
		}

		log.debug("BitsAdminUtil.transferFile: created jobId = " + jobId);

		// Check for proxy server
		log.debug("Use Proxy: " + proxyEnabled);
		// Credentials are only set inside the proxy branch, so whenever /SETCREDENTIALS runs, the
		// target is "PROXY". The "SERVER" value is never sent.
		String target = "SERVER";

		if (proxyEnabled) {
			target = "PROXY";
			// add proxy configuration to BITS!
			String proxyServer = proxyHost + ":"
					+ (new Integer(proxyPort).toString());
			// Passed as the literal text "NULL" in the bypass list position.
			String proxyBypass = "NULL";

			String[] proxyArgs = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe",
					"/SETPROXYSETTINGS",
					jobId,
					"OVERRIDE", // setup to use proxy instead of direct Internet
					// connection
					proxyServer, proxyBypass };

			log.debug("SetProxy pargs: " + joinArguments(proxyArgs));

			outputMap = BitsAdminExecutor.runBits(proxyArgs);
			outputError(outputMap);

			output = outputMap.get(BitsTypes.OUTPUT_MSG);

			log
					.debug("BitsAdminUtil.transferFile SETPROXYSETTINGS-Output:\n"
							+ output);
			log.debug("BitsAdminUtil.transferFile SETPROXYSETTINGS done.");

			log.info("Adding proxy configuration: " + proxyHost);

			String[] argsSetCredentials = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe", "/SETCREDENTIALS",
					jobId, target, "BASIC", userName, password };

			// Masked copy used only for logging, so user name and password never reach the log.
			// Only argsSetCredentials is executed.
			String[] argsCredentialsWithoutUserPw = new String[] {
					argsSetCredentials[0], argsSetCredentials[1],
					argsSetCredentials[2], argsSetCredentials[3],
					argsSetCredentials[4], "<USER>", "****" };

			log.debug("SetCredentials credargs: "
					+ joinArguments(argsCredentialsWithoutUserPw));

			outputMap = BitsAdminExecutor.runBits(argsSetCredentials);
			outputError(outputMap);

			output = outputMap.get(BitsTypes.OUTPUT_MSG);

			log
					.debug("BitsAdminUtil.transferFile SETCREDENTIALS-Output:\n"
							+ output);
			log.debug("BitsAdminUtil.transferFile SETCREDENTIALS done.");
		}

		// Order matters: the job must exist (and have its proxy set) before files are added, and
		// /RESUME comes last so the transfer starts with the file already in the job.
		String[] argsAddFile = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/ADDFILE", jobId, // job-id
				remoteUrl, // URL TO DOWNLOAD
				localFileName };

		log.debug("AddFile addargs: " + joinArguments(argsAddFile));

		outputMap = BitsAdminExecutor.runBits(argsAddFile);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("BitsAdminUtil.transferFile ADDFILE-Output:\n" + output);
		log.debug("BitsAdminUtil.transferFile ADDFILE done.");

		// A newly created BITS job does not transfer until it is resumed.
		String[] argsResume = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/RESUME", jobId };

		log.debug("Resume resumeargs: " + joinArguments(argsResume));
		outputMap = BitsAdminExecutor.runBits(argsResume);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("BitsAdminUtil.transferFile RESUME-Output:\n" + output);
		log.debug("BitsAdminUtil.transferFile Job resumed.");

		// return the jobId of the created download job ...
		log.debug("BitsAdminUtil.transferFile: done.");
		log.debug("BitsAdminUtil.transferFile returns jobId: " + jobId);
		return jobId;
	}

	/**
	 * Creating an Upload job at BITS with given parameters and resuming the job
	 * to send the files to remote URL.
	 * <p>
	 * The given parameters for this function are descriped in
	 * {@link #transferFile(String, String, String, int, String, String, boolean)}
	 * <p>
	 * <b>Note:</b> No logic to handle downloaded files is implemented within
	 * this method! This method works only for uploading local files!
	 * 
	 * @param remoteUrl
	 * @param localFileName
	 * @param proxyHost
	 * @param proxyPort
	 * @param userName
	 * @param password
	 * @param proxyEnabled
	 * @return the id of the created job or <code>null</code> if the job could
	 *         not be created
	 */
	public static String uploadFile(final String remoteUrl,
			String localFileName, final String proxyHost, int proxyPort,
			String userName, String password, final boolean proxyEnabled) {
		log.info("Upload file " + localFileName + " -> " + remoteUrl);

		// 1) an upload job is created at Bits
		// 2) add given localFileName to the remoteUrl ...
		// 3) resume job for processing the uploads
		if (userName == null || userName.isEmpty()) {
			userName = "<NULL>";
		}
		if (password == null || password.isEmpty()) {
			password = "<NULL>";
		}

		log.debug("Starting BitsAdminUtil.uploadFile() ...");
		String output = null;

		// Same sequence as transferFile, but the job is created with /UPLOAD and a different
		// display name, so the two job kinds can be told apart in the queue.
		String[] argsCreate = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/CREATE", "/UPLOAD",
				"EsiUpJob" };

		log.debug("CreateJob cargs: " + joinArguments(argsCreate));

		HashMap<Integer, String> outputMap = BitsAdminExecutor
				.runBits(argsCreate);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("BitsAdminUtil.uploadFile CreateJob-Output:\n" + output);

		String jobId = BitsadminOutputHandler.getJobId(output);
		if (jobId == null) {
			// if jobId = null then the jobId within the output could not be
			// found!
			log.error("BITSADMIN-ERROR: COULD NOT CREATE JOB!");
			return null; // exit on error
		} else {
			// set jobId to full jobId... in format: {12345-111-05-...}
			jobId = "{" + jobId + "}";
		}

		log.debug("BitsAdminUtil.uploadFile: created jobId = " + jobId);

		// Check for proxy server
		log.debug("Use Proxy: " + proxyEnabled);
		String target = "SERVER";

		if (proxyEnabled) {
			log.info("Adding proxy configuration: " + proxyHost);
			target = "PROXY";
			// add proxy configuration to BITS!
			String proxyServer = proxyHost + ":"
					+ (new Integer(proxyPort).toString());
			String proxyBypass = "NULL";

			String[] proxyArgs = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe",
					"/SETPROXYSETTINGS",
					jobId,
					"OVERRIDE", // set this to use proxy instead of direct
					// Internet access
					proxyServer, proxyBypass };

			log.debug("SetProxy pargs: " + joinArguments(proxyArgs));

			outputMap = BitsAdminExecutor.runBits(proxyArgs);
			outputError(outputMap);

			output = outputMap.get(BitsTypes.OUTPUT_MSG);

			log
					.debug("BitsAdminUtil.uploadFile SETPROXYSETTINGS-Output:\n"
							+ output);
			log.debug("BitsAdminUtil.uploadFile SETPROXYSETTINGS done.");

			String[] argsSetCredentials = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe", "/SETCREDENTIALS",
					jobId, target, "BASIC", userName, password };

			String[] argsCredentialsWithoutUserPw = new String[] {
					argsSetCredentials[0], argsSetCredentials[1],
					argsSetCredentials[2], argsSetCredentials[3],
					argsSetCredentials[4], "<USER>", "****" };

			log.debug("SetCredentials credargs: "
					+ joinArguments(argsCredentialsWithoutUserPw));

			outputMap = BitsAdminExecutor.runBits(argsSetCredentials);
			outputError(outputMap);

			output = outputMap.get(BitsTypes.OUTPUT_MSG);

			log
					.debug("BitsAdminUtil.transferFile SETCREDENTIALS-Output:\n"
							+ output);
			log.debug("BitsAdminUtil.transferFile SETCREDENTIALS done.");
		}

		String[] argsAddFile = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/ADDFILE", jobId, // job-id
				remoteUrl, // URL TO UPLOAD TO
				localFileName };

		log.debug("AddFile addargs: " + joinArguments(argsAddFile));

		outputMap = BitsAdminExecutor.runBits(argsAddFile);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("BitsAdminUtil.uploadFile ADDFILE-Output:\n" + output);
		log.debug("BitsAdminUtil.uploadFile ADDFILE done.");

		String[] argsResume = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/RESUME", jobId };

		log.debug("Resume resumeargs: " + joinArguments(argsResume));
		outputMap = BitsAdminExecutor.runBits(argsResume);
		outputError(outputMap);
		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("BitsAdminUtil.uploadFile RESUME-Output:\n" + output);
		log.debug("BitsAdminUtil.uploadFile Job resumed.");

		// return the jobId of the created upload job ...
		log.debug("BitsAdminUtil.uploadFile: done.");
		log.debug("BitsAdminUtil.uploadFile returns jobId: " + jobId);
		return jobId;
	}

	/**
	 * Reads all jobs currently in Bits queue and cancels all Jobs of given
	 * {@link BitsManager.JobType}.
	 * 
	 * @param jobType
	 */
	public static void cancelEsiJobs(final BitsManager.JobType jobType) {
		String output = null;
		String jobId = null;

		log.debug("cancelEsiJobs():");

		// get the Esi jobs currently in queue
		List<String> esiJobList = getQueuedEsiJobs(jobType);

		// Nothing is run when the list is empty. Otherwise each ID is cancelled by its own
		// bitsadmin call, and a failure on one does not stop the rest.
		if (esiJobList.size() == 0) { // check whether there exists some Esi jobs
			// in queue
			log.debug("no jobs to cancel.");
			return; // no Esi jobs in queue
		}

		for (int i = 0; i < esiJobList.size(); i++) {
			jobId = esiJobList.get(i);

			String[] nargs = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN",
					"/CANCEL", jobId };

			HashMap<Integer, String> outputMap = BitsAdminExecutor
					.runBits(nargs);
			outputError(outputMap);

			output = outputMap.get(BitsTypes.OUTPUT_MSG);

			log.debug(" Job-ID: " + jobId + " " + output);
		}
	}

	/**
	 * Cancels the given <code>jobId</code> at BITS and logs the response of
	 * BITSADMIN.
	 * <p>
	 * The format of the <code>jobId</code> normally is:
	 * 
	 * <pre>
	 * {A3B140AE-2C82-43AB-99CA-C3CF6607C36D}
	 * </pre>
	 * 
	 * @param jobId
	 */
	public static void cancelJob(final String jobId) {
		String output = null;

		log.debug("cancelJob():");

		String[] nargs = new String[] { bitsAdminPath + "Bitsadmin-2.0.exe",
				"/RAWRETURN", "/CANCEL", jobId

		};

		HashMap<Integer, String> outputMap = BitsAdminExecutor.runBits(nargs);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug(" Job-ID: " + jobId + " " + output);
	}

	/**
	 * Marks the given <code>jobId</code> as COMPLETED by using the /COMPLETE
	 * command at BITSADMIN. After that this job is no longer available in the
	 * /LIST output.
	 * 
	 * @param jobId
	 *            the ID of the job to mark as completed from BITSADMIN
	 * @return the output of BITSADMIN for the /COMPLETE command
	 */
	public static String completeJob(final String jobId) {
		String output = null;

		String[] nargs = new String[] { bitsAdminPath + "Bitsadmin-2.0.exe",
				"/RAWRETURN", "/COMPLETE", jobId };

		HashMap<Integer, String> outputMap = BitsAdminExecutor.runBits(nargs);
		outputError(outputMap);

		// Unlike the other commands, an error here is logged at error level as well as by
		// outputError.
		String error = outputMap.get(BitsTypes.ERROR_MSG);
		if (error != null && !error.equals("")) {
			log.error(" Job-ID: " + jobId + " ERROR: " + error);
		}

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.info("Completing job " + jobId + " " + output);

		return output;
	}

	/**
	 * Forwards the given list of jobIds to Bits to resume them.
	 * 
	 * @param esiJobList
	 */
	public static void resumeQueuedEsiJobs(final List<String> esiJobList) {
		String output = null;
		String jobId = null;

		log.debug("resumeQueuedEsiJobs():");

		// The list is expected to be non-null. An empty list returns without calling bitsadmin.
		if (esiJobList.size() == 0) { // check whether there exist some Esi jobs
			// in queue
			log.debug("no jobs to resume.");
			return; // no Esi jobs in queue
		}

		for (int i = 0; i < esiJobList.size(); i++) {
			jobId = esiJobList.get(i);

			String[] nargs = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN",
					"/RESUME", jobId };

			HashMap<Integer, String> outputMap = BitsAdminExecutor
					.runBits(nargs);
			outputError(outputMap);

			output = outputMap.get(BitsTypes.OUTPUT_MSG);

			log.debug(" Job-ID: " + jobId + " " + output);
		}
	}

	public static void resumeJob(final String jobId) {
		String output = null;
		String error = null;

		log.debug("resumeJob():");

		String[] nargs = new String[] { bitsAdminPath + "Bitsadmin-2.0.exe",
				"/RAWRETURN", "/RESUME", jobId };

		HashMap<Integer, String> outputMap = BitsAdminExecutor.runBits(nargs);
		outputError(outputMap);

		error = outputMap.get(BitsTypes.ERROR_MSG);
		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		if (error != null && !error.equals("")) {
			log.error(" Job-ID: " + jobId + " ERROR: " + error);
		}
		log.debug(" Job-ID: " + jobId + " " + output);
	}

	/**
	 * Gets the Bits list of jobs of all users within the Bits queue by calling
	 * Bitsadmin.exe. If that fails, the jobs of the current user are listed
	 * instead.
	 * <p>
	 * 
	 * @return a {@link List} of Bits jobIds currently in queue
	 */
	public static List<String> getQueuedEsiJobs(final BitsManager.JobType jobType) {
		log.debug("Starting BitsAdminUtil.getQueuedEsiJobs() with JobType: "
				+ jobType.name());
		List<String> queuedJobs = null;
		String output = null;

		String[] nargs = new String[] { bitsAdminPath + "Bitsadmin-2.0.exe",
				"/RAWRETURN", "/LIST", "/ALLUSERS" };

		HashMap<Integer, String> outputMap = BitsAdminExecutor.runBits(nargs);
		String bitsError = outputError(outputMap);

		// Any non-empty error from /ALLUSERS is treated as missing rights and triggers one retry
		// for the current user only. An error on the retry is just logged.
		if (bitsError != null && !bitsError.equals("")) {
			log
					.info("Insufficient access rights to call Bitsadmin with argument '/ALLUSERS' ... trying again with local user now:");

			String[] nargsLocalUser = new String[] {
					bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN", "/LIST" };

			outputMap = BitsAdminExecutor.runBits(nargsLocalUser);
			bitsError = outputError(outputMap);
		}

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("All Jobs in the queue:\n" + output);

		// Filtering by jobType is done on the raw /LIST output, so only jobs of the requested kind
		// are returned.
		queuedJobs = BitsadminOutputHandler.getQueuedEsiJobIds(output, jobType);

		// return the related JobIds from "our Esi" in queue ...
		log.debug("BitsAdminUtil.getQueuedEsiJobs returns "
				+ queuedJobs.size() + " job(s) in queue");
		return queuedJobs;
	}

	/**
	 * Returns the name of the downloaded file related to the given
	 * <code>jobId</code> as String by calling: "bitsadmin /RAWRETURN
	 * /LISTFILES &lt;jobId&gt;".
	 * 
	 * @param jobId
	 * @return the name of the downloaded file
	 */
	public static String getDownloadFileName(final String jobId) {
		log.debug("Starting BitsAdminUtil.getDownloadFileName() with jobId="
				+ jobId + " ...");
		String downloadFileName = null;
		String output = null;

		String[] nargs = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN",
				"/LISTFILES", jobId

		};

		HashMap<Integer, String> outputMap = BitsAdminExecutor.runBits(nargs);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.debug("DownloadFilename in the queue:\n" + output);

		downloadFileName = BitsadminOutputHandler.getDownloadFile(output);

		// return the file name of the job ...
		log.debug("BitsAdminUtil.getDownloadFileName returns "
				+ downloadFileName + " for jobId=" + jobId);
		return downloadFileName;
	}

	/**
	 * Gets the progress information of given <code>jobId</code> by calling
	 * bitsadmin froming it to a {@link ProgressInformationObject} and returning
	 * it as result.
	 * 
	 * @param jobId
	 *            the id of the job to get progress information for
	 * @return a {@link ProgressInformationObject} containing progress
	 *         information of given <code>jobId</code>
	 */
	public static ProgressInformationObject getProgressInformation(
			final String jobId) {
		log.debug("Starting BitsAdminUtil.getProgressInformation() ...");
		String output = null;

		String bytesTotal = null;
		Double doubleBytesTotal = null;
		String bytesTransferred = null;
		Double doubleBytesTransferred = null;
		// Stays 0.0 unless both byte counts parse as numbers.
		Double doubleProgress = 0.0;

		// Cleared by either failed parse. One non-numeric value is enough to skip the percentage
		// calculation.
		boolean isNumber = true;

		String[] getBytesTotalArgs = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN",
				"/GETBYTESTOTAL", jobId };

		HashMap<Integer, String> outputMap = BitsAdminExecutor
				.runBits(getBytesTotalArgs);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		bytesTotal = output.trim();
		if (bytesTotal == null) {
			// no total size available: return empty progress information
			return new ProgressInformationObject();
		}

		// Check whether bytesTotal is a number and assign it to the number variable

		try {
			doubleBytesTotal = new Double(bytesTotal);
		} catch (NumberFormatException e) {
			isNumber = false; // set isNumber flat to false on error ...
			log.debug("Could not convert String bytesTotal: " + bytesTotal
					+ " into an intValue!");
		}

		getBytesTotalArgs = null;
		output = null;

		String[] getBytesTransferredArgs = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN",
				"/GETBYTESTRANSFERRED", jobId };

		outputMap = BitsAdminExecutor.runBits(getBytesTransferredArgs);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		bytesTransferred = output.trim();

		// Check whether bytesTransferred is a number and assign it to the
		// number variable

		try {
			doubleBytesTransferred = new Double(bytesTransferred);
		} catch (NumberFormatException e) {
			isNumber = false; // set isNumber flat to false on error ...
			log.debug("Could not convert String bytesTransferred: "
					+ bytesTransferred + " into an intValue!");
		}

		// calculate the progress in percent only if both values are numbers

		if (isNumber) {
			// Fewer than one transferred byte reports 0 without dividing. Otherwise, e.g., 512 of
			// 2048 bytes gives 25.0.
			if (doubleBytesTransferred < 1.0d) {
				doubleProgress = 0.0d;
			} else {
				doubleProgress = ((doubleBytesTransferred / doubleBytesTotal) * 100.0d);
			}
		}

		// Identify the state of the current download job

		getBytesTransferredArgs = null;

		output = null;

		String[] getStateArgs = new String[] {
				bitsAdminPath + "Bitsadmin-2.0.exe", "/RAWRETURN",
				"/GETSTATE", jobId };

		outputMap = BitsAdminExecutor.runBits(getStateArgs);
		outputError(outputMap);

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		String stateDescription = output.trim();
		// The states map keys are upper case, so the description is upper-cased before the lookup.
		stateDescription = stateDescription.toUpperCase();

		// look up the state in the states map and return the related value
		// as integer value
		int state = getState(stateDescription);

		long longBytesTotal = 0l;
		long longBytesTransferred = 0l;

		// The byte counts are parsed a second time as long for the result object. A value that is
		// not a whole number (e.g. "2048.0") becomes 0 here, even though it parsed as a Double
		// above.
		try {
			longBytesTotal = Long.valueOf(bytesTotal);
		} catch (NumberFormatException nfe) {
			log.debug("Could not convert bytesTotal '" + bytesTotal
					+ "' to long value.");
			longBytesTotal = 0l; // be safe if NumberFormatExc occures
		}

		try {
			longBytesTransferred = Long.valueOf(bytesTransferred);
		} catch (NumberFormatException nfe) {
			log.debug("Could not convert bytesTransferred '" + bytesTransferred
					+ "' to long value.");
			longBytesTransferred = 0l; // be safe if NumberFormatExc occures
		}

		// create the related ProgressInformationObject for this job
		return new ProgressInformationObject(
				longBytesTotal, longBytesTransferred, doubleProgress
						.doubleValue(), state, stateDescription);
	}

	/**
	 * Returns the related ErrorDetails of the given <code>jobId</code> from
	 * BITSADMIN if an error occurs.
	 * 
	 * @param jobId
	 *            the BITSADMIN job id to get ErrorDetails for
	 * @return an {@link ErrorDetails} object conatining the error details of
	 *         given <code>jobId</code>
	 */
	public static ErrorDetails getErrorInformation(final String jobId) {
		log.error("");
		log.error("Starting BitsAdminUtil.getErrorInformation() ...");

		String output = null;
		String error = null;

		String[] nargs = new String[] { bitsAdminPath + "Bitsadmin-2.0.exe",
				"/RAWRETURN", "/GETERROR", jobId

		};

		// This method reads key 1 itself, trimmed, instead of going through outputError, and logs
		// it at error level.
		HashMap<Integer, String> outputMap = BitsAdminExecutor.runBits(nargs);

		error = outputMap.get(BitsTypes.ERROR_MSG);

		if (error != null && !error.trim().equals("")) {
			log.error("ERROR FROM BITSADMIN: " + error);
		}

		output = outputMap.get(BitsTypes.OUTPUT_MSG);

		log.error("ERROR-DETAILS:\n" + output);

		return BitsadminOutputHandler.getErrorDetails(output);
	}

	/**
	 * See {@link #getProgressInformation(String)} for details. Unknown state
	 * descriptions result in the value 9.
	 * 
	 * @param stateDescription
	 * @return An <code>int</code> value for the related job state for given
	 *         <code>stateDescription</code>
	 */
	private static int getState(final String stateDescription) {
		log
				.debug("getState with stateDescription: "
						+ stateDescription);
		// The -1 is never returned: either the map lookup succeeds or the catch sets 9.
		int state = -1;
		try {

			if (statesMap == null) {
				createStatesMap();
			}
			// An unknown description has no entry, so unboxing the null throws; the catch then
			// maps it to 9, the same as any other failure.
			state = statesMap.get(stateDescription).intValue();
		} catch (Exception e) {
			state = BitsTypes.STATE_UNKNOWN;
			log.error("getState() with Exception: ", e);
		}
		return state;
	}

	private static void createStatesMap() {

		// Codes 0 to 8 cover the nine known BITS states. 9, set in getState, stands for any state
		// not listed here.
		statesMap = new HashMap<String, Integer>();
		statesMap.put("ACKNOWLEDGED", BitsTypes.STATE_ACKNOWLEDGED);
		statesMap.put("CANCELLED", BitsTypes.STATE_CANCELLED);
		statesMap.put("CONNECTING", BitsTypes.STATE_CONNECTING);
		statesMap.put("ERROR", BitsTypes.STATE_ERROR);
		statesMap.put("QUEUED", BitsTypes.STATE_QUEUED);
		statesMap.put("SUSPENDED", BitsTypes.STATE_SUSPENDED);
		statesMap.put("TRANSFERRED", BitsTypes.STATE_TRANSFERRED);
		statesMap.put("TRANSFERRING", BitsTypes.STATE_TRANSFERRING);
		statesMap.put("TRANSIENT_ERROR", BitsTypes.STATE_TRANSIENT_ERROR);

	}

	/**
	 * Internal method which extracts the error message from the given
	 * <code>outputMap</code>, where the error output of Bits is stored at key
	 * 1. A found error message is logged.
	 * 
	 * @param outputMap
	 *            for validating the Bits execution
	 * @return '' (empty String) on no error and the trimmed error message
	 *         otherwise
	 */
	private static String outputError(HashMap<Integer, String> outputMap) {

		// Key 1 is expected to hold a string. The trimmed value is returned, so callers test it
		// against "" without trimming again.
		String error = outputMap.get(BitsTypes.ERROR_MSG);
		error = error.trim();

		if (error != null && !error.equals("")) {
			log.debug("ERROR FROM BITSADMIN: " + error);

		}

		return error;
	}

	/**
	 * Internal convinience method to transform the given argument
	 * <code>String[] args</code> to an String value representing all values of
	 * this array. The concatenated values are divided by one blank. For
	 * example:
	 * <p>
	 * <code>args = {"aaa","bbb","ccc"}</code> will result into:
	 * <p>
	 * <code>"aaa bbb ccc"</code>
	 * 
	 * @param args
	 *            String array to interpret
	 * @return the joined arguments, or an empty String if <code>args</code> is
	 *         <code>null</code>
	 */
	private static String joinArguments(final String[] args) {
		// null gives "". Otherwise the elements are joined by single spaces, with no leading or
		// trailing blank.
		String argString = "";
		if (args != null) {
			argString = args[0];
			for (int i = 1; i < args.length; i++) {
				argString += (" " + args[i]);
			}
			return argString;
		}

		return argString;
	}

	/**
	 * Returns null until getState has run once or a map has been set.
	 */
	public static HashMap<String, Integer> getStatesMap() {
		return statesMap;
	}

	public static void setStatesMap(final HashMap<String, Integer> statesMap) {
		BitsAdminUtil.statesMap = statesMap;
	}

	public static String getBitsAdminPath() {
		return bitsAdminPath;
	}

	public static void setBitsAdminPath(final String pathToBitsAdmin) {
		BitsAdminUtil.bitsAdminPath = pathToBitsAdmin;
	}

	public static String getBitsVersion() {
		return bitsVersion;
	}

	/**
	 * Runs a single queue listing for upload jobs with whatever path is currently set.
	 */
	public static void main(final String[] args) {
		BitsAdminUtil.getQueuedEsiJobs(BitsManager.JobType.UPLOADS);
	}
}
