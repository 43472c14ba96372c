/*
 * Command-line client that finds the EsiApi object in the local RMI registry and runs the one
 * operation named by its first argument. main resolves the port, looks up the stub and then
 * dispatches on args[0]. The proxy and customer commands also scan every argument for
 * /option:value pairs. Lookup, usage and most remote failures exit with status 1. The
 * installable-updates query reports its answer through the exit status, 100 or 200.
 */
package com.zendenor.bosch.esi.updateclient.esiapi;

import java.rmi.Naming;
import java.rmi.RemoteException;

public class EsiApiClient {
	
	private static final String CMD_INSTALLABLE_UPDATES_AVAILABLE = "-iua";
	private static final String CMD_INSTALL_UPDATES = "-install";
	private static final String CMD_STOP_DDM = "-stopddm";
	private static final String CMD_IS_PROXY_SET = "-isProxyEnabled";
	private static final String CMD_SET_PROXY = "-setProxy";
	private static final String CMD_ACTIVATE_DDM = "-activateDDM";
	private static final String CMD_SET_CUSTOMER = "-setCustomer";
	/**
	 * Exit status for -iua when installable jobs exist; together with 200 it stays distinct from
	 * the status 1 used for errors, so a calling script can tell an answer from a failure.
	 */
	private static int installableVersionTrue = 100;
	private static int installableVersionFalse = 200;
	/**
	 * Written only by getInstallableUpdates; if the remote call fails the process exits before
	 * this value is read.
	 */
	private static boolean hasInstallableJobs = false;
	private static final String RMI_PORT_DEFAULT = "10999"; /* some default port */
	/**
	 * Assigned at the start of main and used in the lookup URL and error messages.
	 */
	private static String RMI_PORT;

	public static void main(String[] args) {
		
		// At least one argument is required because args[0] selects the command.
		if (args.length < 1) {
			System.err.println("ERROR: EsiApiClient called without parameters.");
			System.exit(1);
		} else {
			EsiApi myEsiApi = null;
			RMI_PORT = getRMIPort();
			System.out.println("rmiPort="+RMI_PORT);
			try {
				// A missing registry, a missing binding or a stub of another type throws here and
				// is handled by the catch below, which exits with status 1.
				myEsiApi = (EsiApi) Naming.lookup("rmi://localhost:"+RMI_PORT+"/EsiApi");
				if (myEsiApi == null) {		
					// RemoteObject not found
					System.err.println("ERROR: EsiApiClient could not find EsiApi on port "
							+ RMI_PORT);
					System.exit(1);
				} else {
					System.out.println("EsiApiClient init ok");
				}
			} catch (Exception e) {
				System.out.println("EsiApiClient: No remote object found. The DDM is down.");
				System.exit(1);
			}
			
			// Commands match case-insensitively, so -IUA works too; the command argument itself
			// has no colon, so the option scanners below skip it.
			if (args[0].equalsIgnoreCase(CMD_INSTALLABLE_UPDATES_AVAILABLE)) {
				getInstallableUpdates(myEsiApi);
			} else if (args[0].equalsIgnoreCase(CMD_INSTALL_UPDATES)) {
				installUpdates(myEsiApi);
			}
			else if (args[0].equalsIgnoreCase(CMD_STOP_DDM)) {
				stopDDM(myEsiApi);
			}
			else if (args[0].equalsIgnoreCase(CMD_IS_PROXY_SET)) {
				// Prints true, false or the exception text; this command never exits with an error
				// status.
				System.out.println("ProxyEnable state: "+ checkIfProxyIsSet(myEsiApi));
			}
			else if (args[0].equalsIgnoreCase(CMD_SET_PROXY)) {
				setProxySettings(myEsiApi, args);
			}
			else if (args[0].equalsIgnoreCase(CMD_SET_CUSTOMER)) {
				setCustomer(myEsiApi, args);
			}
			else if (args[0].equalsIgnoreCase(CMD_ACTIVATE_DDM)) {
				try {
					// Handled inline, unlike the other commands; a remote failure prints the stack
					// trace and exits with status 1.
					myEsiApi.activateDDM();
				} catch (RemoteException e) {
					e.printStackTrace();
					System.exit(1);
				}
			}
			else {
				// Any first argument that is not a known command ends here with status 1.
				System.err.println("ERROR: EsiApiClient called with wrong parameters.");
				System.exit(1);
			}
		}
	}

	/**
	 * Reads /knr:value and /pwd:value from all arguments, with a later duplicate overwriting an
	 * earlier one. An option that is absent is sent as an empty string; for example, -setCustomer
	 * /knr:12345 sends "12345" and "".
	 */
	private static void setCustomer(EsiApi myEsiApi, String[] args) {
		String knr = "";
		String pwd = "";
		
		for (String arg : args) {
	    	// split drops trailing empty strings, so "/knr:" yields one part and is skipped; a
	    	// value that itself contains a colon yields three or more parts and is skipped as
	    	// well.
	    	String[] parts = arg.split(":");
	    	if (parts.length == 2) {
	    		String option = parts[0];
	    		String value = parts[1];

	    		// Option names match case-sensitively, unlike the command in args[0].
	    		if (option.equals("/knr")) {
	    			knr = value;
	    		} else if (option.equals("/pwd")) {
	    			pwd = value;
	    		}
	    	}
    	}
		
		try {
			myEsiApi.setCustomer(knr, pwd);
			// Only the customer number is printed; the password is not echoed.
			System.out.println("New customer settings: "+knr);
		} catch (RemoteException e) {
			System.out.println("Could not set customer. Excpetion: " +e.getLocalizedMessage());
			System.exit(1);
		}
		
	}
	
	/**
	 * Catches every Exception and returns its message as text, so the caller always gets a
	 * printable string.
	 */
	private static String checkIfProxyIsSet(EsiApi myEsiApi) {
		try {
			return String.valueOf(myEsiApi.areProxySettingsAvailable());
		} catch (Exception e) {
			return "Exception: "+e.getLocalizedMessage();
		}
	}

	private static void setProxySettings(EsiApi myEsiApi, String[] args) {
		String host = "";
		String user = "";
		String pass = "";
		String port = "";
    	
    	for (String arg : args) {
	    	String[] parts = arg.split(":");
	    	if (parts.length == 2) {
	    		String option = parts[0];
	    		String value = parts[1];

	    		if (option.equals("/host")) {
	    			host = value;
	    		} else if (option.equals("/port")) {
	    			port = value;
	    		} else if (option.equals("/user")) {
	    			user = value;
	    		} else if (option.equals("/pass")) {
	    			pass = value;
	    		}
	    	}
    	}
    	try {
			myEsiApi.changeProxySettings(host, user, pass, port);
		} catch (RemoteException e) {
			System.out.println("could not change proxy settings. Excpetion: " +e.getLocalizedMessage());
			System.exit(1);
		}
		
	}

	/**
	 * Always ends the process: status 1 on a remote failure, otherwise 100 or 200 depending on the
	 * answer.
	 */
	public static void getInstallableUpdates(EsiApi myEsiApi) {
		try {
			hasInstallableJobs = myEsiApi.hasInstallableJobs();
		} catch (RemoteException e) {
			e.printStackTrace();
			System.exit(1);
		}
		if (hasInstallableJobs) {
			System.out
					.println("EsiApiClient.hasInstallableJobs() exits with status: "
							+ installableVersionTrue + " (true)");
			System.exit(installableVersionTrue);
		} else {
			System.out
					.println("EsiApiClient.hasInstallableJobs() exits with status: "
							+ installableVersionFalse + " (false)");
			System.exit(installableVersionFalse);
		}
	}
	
	public static void installUpdates(EsiApi myEsiApi) {
		try {
			myEsiApi.installUpdates();
		} catch (RemoteException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * A RemoteException ends the process with status 0, the same status as a normal run; on
	 * success the method simply returns.
	 */
	public static void stopDDM(EsiApi myEsiApi) {
		try {
			myEsiApi.stopDDM();
		} catch (RemoteException e) {
			System.exit(0);
		}
	}
	
	/**
	 * Always returns the default port.
	 */
	private static String getRMIPort() {
		return RMI_PORT_DEFAULT;
	}
}
