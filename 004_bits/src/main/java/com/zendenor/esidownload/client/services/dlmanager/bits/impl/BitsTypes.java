/*
 * Holds the string and integer constants used to drive the BITSAdmin command-line tool: the names
 * given to ESI download and upload jobs, the tool's file name, its command switches and arguments,
 * and job states in both text and numeric form. Other classes read these fields directly.
 * BitsManager compares the numeric states while polling, so the numbers must stay aligned with the
 * JOB_STATE_ strings.
 */
package com.zendenor.esidownload.client.services.dlmanager.bits.impl;

/**
 * BITSAdmin command, argument and job state constants. STATE_QUEUED through STATE_UNKNOWN (0 to 9)
 * follow the order of the JOB_STATE_ strings below.
 */
public class BitsTypes {
	// job names
	public static final String ESI_DL_JOB_NAME = "EsiDlJob";
	/**
	 * Two distinct names, one per direction, matching the two JobType values in BitsManager.
	 */
	public static final String ESI_UPLOAD_JOB_NAME = "EsiUpJob";

	// bits admin utility
	public static final String BITS_ADMIN_EXE = "Bitsadmin-2.0.exe";

	// commands for BITSADMIN
	public static final String CREATE_COMMAND = "/CREATE";
	public static final String LIST_FILES_COMMAND = "/LISTFILES";
	public static final String LIST_COMMAND = "/LIST";
	public static final String GETBYTESTOTAL_COMMAND = "/GETBYTESTOTAL";
	public static final String GETBYTESTRANSFERRED_COMMAND = "/GETBYTESTRANSFERRED";
	public static final String RAWRETURN_COMMAND = "/RAWRETURN";
	public static final String ADDFILE_COMMAND = "/ADDFILE";
	public static final String RESUME_COMMAND = "/RESUME";
	public static final String COMPLETE_COMMAND = "/COMPLETE";
	public static final String GETSTATE_COMMAND = "/GETSTATE";
	public static final String SETCREDENTIALS_COMMAND = "/SETCREDENTIALS";
	public static final String SETPROXYSETTINGS_COMMAND = "/SETPROXYSETTINGS";
	public static final String UTIL_COMMAND = "/UTIL";
	public static final String GETVERSION_COMMAND = "/VERSION";
	public static final String CANCEL_COMMAND = "/CANCEL";
	public static final String GETERROR_COMMAND = "/GETERROR";
	public static final String UPLOAD_COMMAND = "/UPLOAD";

	// arguments for BITSADMIN
	public static final String ARGUMENT_ALLUSERS = "/ALLUSERS";
	/**
	 * Target and scheme words for the SETCREDENTIALS command, plus OVERRIDE for SETPROXYSETTINGS,
	 * spelled as the BITSAdmin tool expects them.
	 */
	public static final String CREDENTIALS_TARGET_SERVER_ARG = "SERVER";
	public static final String CREDENTIALS_TARGET_PROXY_ARG = "PROXY";
	public static final String CREDENTIALS_SCHEME_BASIC_ARG = "BASIC";
	public static final String CREDENTIALS_SCHEME_DIGEST_ARG = "DIGEST";
	public static final String CREDENTIALS_SCHEME_NTLM_ARG = "NTLM";
	public static final String CREDENTIALS_SCHEME_NEGOTIATE_ARG = "NEGOTIATE";
	public static final String CREDENTIALS_SCHEME_PASSPORT_ARG = "PASSPORT";
	public static final String PROXY_OVERRIDE_ARG = "OVERRIDE";

	// job states as string
	public static final String JOB_STATE_QUEUED = "QUEUED";
	public static final String JOB_STATE_CONNECTING = "CONNECTING";
	public static final String JOB_STATE_TRANSFERRING = "TRANSFERRING";
	public static final String JOB_STATE_SUSPENDED = "SUSPENDED";
	public static final String JOB_STATE_ERROR = "ERROR";
	public static final String JOB_STATE_TRANSIENT_ERROR = "TRANSIENT_ERROR";
	public static final String JOB_STATE_TRANSFERRED = "TRANSFERRED";
	public static final String JOB_STATE_ACKNOWLEDGED = "ACKNOWLEDGED";
	public static final String JOB_STATE_CANCELLED = "CANCELLED";
	public static final String JOB_STATE_UNKNOWN = "UNKNOWN";

	// job states as integer
	public static final int STATE_QUEUED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_TRANSFERRING = 2;
	public static final int STATE_SUSPENDED = 3;
	/**
	 * When BitsManager.waitForTransfer sees this state, it ends the wait at once with a false
	 * result.
	 */
	public static final int STATE_ERROR = 4;
	/**
	 * Does not end the wait: BitsManager.waitForTransfer logs it, resumes the queued download jobs
	 * and polls again.
	 */
	public static final int STATE_TRANSIENT_ERROR = 5;
	/**
	 * In BitsManager.waitForTransfer this state ends the wait and reports success.
	 */
	public static final int STATE_TRANSFERRED = 6;
	public static final int STATE_ACKNOWLEDGED = 7;
	public static final int STATE_CANCELLED = 8;
	public static final int STATE_UNKNOWN = 9;

	/**
	 * These are separate from the job states even though 0 and 1 equal STATE_QUEUED and
	 * STATE_CONNECTING, so they must not be compared against a job state.
	 */
	public static final int OUTPUT_MSG = 0;
	public static final int ERROR_MSG = 1;

}
