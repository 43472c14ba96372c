package com.zendenor.bosch.esiapiclient;

import com.zendenor.bosch.esi.updateclient.esiapi.EsiApi;

import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * This class is Part of the DDM RMI API.
 * 
 * It accesses the remote DDM processes via JAVA
 * Commandline Parameters
 * ----------------------
 * -iua: Installable Updates Available - The process exits with status 100 if installable updates are available
 * and with status 200 if not.
 * -install: Install all Installable Updates - For every use of this command a mass installation is initialized on the
 * remote machine.
 * -stopddm: Stops the DDM.
 * -isProxyEnabled: Checks if proxy settings are set. Result code:<ul>
 * <li>-1 == proxy enabled</li>
 * <li>-2 == proxy disabled</li>
 * </ul>
 * -setProxy <ul>
 * <li>/host:proxy.example </li>
 * <li>/port:8000</li>
 * <li>/user:""</li>
 * <li>/pass:""</li>
 * </ul>
 * 
 * 
 * 
 */
public class EsiApiClient {
  
  private static final String CMD_INSTALLABLE_UPDATES_AVAILABLE = "-iua";
  private static final String CMD_INSTALL_UPDATES = "-install";
  private static final String CMD_STOP_DDM = "-stopddm";
  private static final String CMD_IS_PROXY_SET = "-isProxyEnabled";
  private static final String CMD_SET_PROXY = "-setProxy";
  /**
   * 100 and 200 are kept apart from the error status 1.
   */
  private static int installableVersionTrue = 100;
  private static int installableVersionFalse = 200;
  private static boolean hasInstallableJobs = false;
  private static final String RMI_PORT_DEFAULT = "10999"; //must match with DDM 

  public static void main(final String args[]) {
    
    if (args.length < 1) {
      System.out.println("ERROR: EsiApiClient called without parameters.");
      System.exit(1);
    } else {
      EsiApi myEsiApi = null;
      String rmiPort = System.getenv("DDM_RMI_PORT");
      if (null != rmiPort) {
        try {
          // The value is only checked for numeric form; it is then used as text in the lookup URL.
          Long.parseLong(rmiPort);
        } catch (final NumberFormatException ex) {
          System.out.println("Environment variable DDM_RMI_PORT <" + rmiPort + "> is invalid");
          System.exit(1);
        }
      } else {
        rmiPort = RMI_PORT_DEFAULT;
      }
      System.out.println("rmiPort=" + rmiPort);
      try {
        myEsiApi = (EsiApi) Naming.lookup("rmi://localhost:" + rmiPort + "/EsiApi");
        if (null == myEsiApi) {
          System.err.println("ERROR: EsiApiClient could not find EsiApi on port " + rmiPort);
          System.exit(1);
        } else {
          System.out.println("EsiApiClient init ok");
        }
      } catch (final Exception e) {
        System.out.println("EsiApiClient: No remote object found. The DDM is down.");
        System.exit(1);
      }
      
      // Only args[0] selects the command, and matching ignores case.
      if (args[0].equalsIgnoreCase(CMD_INSTALLABLE_UPDATES_AVAILABLE)) {
        getInstallableUpdates(myEsiApi);
      } else if (args[0].equalsIgnoreCase(CMD_INSTALL_UPDATES)) {
        installUpdates(myEsiApi);
      } else if (args[0].equalsIgnoreCase(CMD_STOP_DDM)) {
        stopDDM(myEsiApi);
      } else if (args[0].equalsIgnoreCase(CMD_IS_PROXY_SET)) {
        // "true" and "false" are the answers; the "Exception: ..." text from a failed remote call
        // is printed and exits with the error status 1.
        String isSet = checkIfProxyIsSet(myEsiApi);
        if (isSet.equalsIgnoreCase("true")) {
          System.out.println("Proxy enabled");
          // Where exit status is taken modulo 256, -1 is seen by the caller as 255 and -2 as 254.
          System.exit(-1);
        } else if (isSet.equalsIgnoreCase("false")) {
          System.out.println("Proxy disabled");
          System.exit(-2);
        } else {
          System.out.println(isSet);
          System.exit(1);
        }
      } else if (args[0].equalsIgnoreCase(CMD_SET_PROXY)) {
        setProxySettings(myEsiApi, args);
      } 
      else {
        System.err.println("ERROR: EsiApiClient called with wrong parameters.");
        System.exit(1);
      }
    }
  }

  private static String checkIfProxyIsSet(final EsiApi myEsiApi) {
    try {
      return String.valueOf(myEsiApi.areProxySettingsAvailable());
    } catch (final Exception e) {
      // This text is neither "true" nor "false", so the caller reports it as an error.
      return "Exception: " + e.getLocalizedMessage();
    }
  }

  
  private static void setProxySettings(final EsiApi myEsiApi, String[] args) {
    String username = "";
    String password = "";
    String host = "";
    String port = "";
    for(String arg : args){
      // Only arguments with exactly one colon are used. "/host:a:b" splits into three parts and is
      // skipped. "/user:" splits into one part because trailing empty strings are dropped, so the
      // value stays "". A later repeat of a key overrides an earlier one.
      final String[] splitArg = arg.split(":");
      if(splitArg.length == 2){
        String command = splitArg[0];
        String value = splitArg[1];
        if(command.equals("/host")){
          host = value;
        }
        else{
          if(command.equals("/port")){
            port = value;
          }
          else{
            if(command.equals("/user")){
              username = value;
            }
            else{
              if(command.equals("/pass")){
                password = value;
              }
            }
          }
        }
      }
    }
    try {
      myEsiApi.changeProxySettings(host, username, password, port);
      // The password is masked and never printed.
      System.out.println("New proxy settings: " + username + "@***:" + host + ":" + port);
    } catch (final RemoteException e) {
      System.out.println("Could not change proxy settings. Excpetion: " + e.getLocalizedMessage());
      System.exit(1);
    }
  }

  /**
   * Has an UpdateManager with an installable job on current machine?
   * 
   * @param myEsiApi
   */
  public static void getInstallableUpdates(final EsiApi myEsiApi) {
    try {
      hasInstallableJobs = myEsiApi.hasInstallableJobs();
    } catch (final RemoteException e) {
      e.printStackTrace();
      // The process exits before the result is read, so 100 or 200 only follow a completed remote
      // call.
      System.exit(1);
    }
    
    // the result is reported as the process exit status
    if (hasInstallableJobs) {
      System.out.println("EsiApiClient.hasInstallableJobs() exits with status: " + installableVersionTrue
          + " (true)");
      System.exit(installableVersionTrue);
    } else {
      System.out.println("EsiApiClient.hasInstallableJobs() exits with status: " + installableVersionFalse
          + " (false)");
      System.exit(installableVersionFalse);
    }
  }

  /**
   * Starts the installation of all installable updates.
   * 
   * @param myEsiApi
   */
  public static void installUpdates(final EsiApi myEsiApi) {
    try {
      myEsiApi.installUpdates();
    } catch (final RemoteException e) {
      e.printStackTrace();
      System.exit(1);
    }
  }

  public static void stopDDM(final EsiApi myEsiApi) {
    /* a remote exception is treated as a successful stop */
    try {
      myEsiApi.stopDDM();
    } catch (final RemoteException e) {
      System.exit(0);
    }
  }
  
}
