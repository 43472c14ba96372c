/*
 * Declares the RMI operations another process can invoke on the running update application: check
 * and install pending updates, activate or stop DDM, and change proxy or customer settings.
 */
package com.zendenor.bosch.esi.updateclient.esiapi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EsiApi extends Remote {
	
	boolean hasInstallableJobs() throws RemoteException;
	void installUpdates() throws RemoteException;
	void activateDDM() throws RemoteException;
	void stopDDM() throws RemoteException;
	boolean areProxySettingsAvailable() throws RemoteException;
	void changeProxySettings(String host, String user, String pass, String port) throws RemoteException;
	void setCustomer(String knr, String pwd) throws RemoteException;
}
