package com.zendenor.bosch.esi.updateclient.esiapi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The EsiApi interface to be used by clients of the DDM RMI interface.
 * 
 */
public interface EsiApi extends Remote {

  /**
   * Returns true if there are updates waiting for installation
   * and false if not.
   * 
   * @return true if there are updates ready, false otherwise
   * @throws RemoteException if there was a problem with executing the RMI request
   */
  public boolean hasInstallableJobs() throws java.rmi.RemoteException;


  /**
   * Starts the installation process for all available updates.
   * 
   * @throws RemoteException if there was a problem with executing the RMI request
   */
  public void installUpdates() throws java.rmi.RemoteException;

  /**
   * Activate the DDM via RMI.
   * 
   * @throws RemoteException if there was a problem with executing the RMI request
   */
  public void activateDDM() throws java.rmi.RemoteException;

  /**
   * Stop the DDM via RMI.
   * 
   * @throws RemoteException if there was a problem with executing the RMI request
   */
  public void stopDDM() throws java.rmi.RemoteException;

  /**
   * Check if proxy settings are set by the user
   * @throws RemoteException if there was a problem with executing the RMI request
   * @return true if proxy settings are set in DDM config 
   */
  public boolean areProxySettingsAvailable()  throws java.rmi.RemoteException;

  /**
   * Set proxy settings in the DDM config
   * @param host The proxy hostname
   * @param username The username used for authentication
   * @param password The password used for authentication
   * @param port The port
   * @throws RemoteException if there was a problem with executing the RMI request
   */
  public void changeProxySettings(final String host, final String username, final String password, final String port)  throws java.rmi.RemoteException;

}
