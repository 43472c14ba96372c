/*
 * Server side of EsiApi: each remote call is forwarded into static application classes. The query
 * methods read state: downloaded but uninstalled jobs and the proxy flag. The two setting methods
 * write Settings, persist them, test the connection, refresh the tray icon and any proxy panel or
 * user dialog, and then log in again.
 */
package com.zendenor.bosch.esi.updateclient.esiapi;

import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.connection.Connection;
import com.zendenor.bosch.esi.updateclient.connection.LoginProvider;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.ProxyPanel;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

public class EsiApiImpl extends UnicastRemoteObject implements EsiApi {

	private static final long serialVersionUID = 1L;

	public static Logger logger = LoggerFactory.getInstance().getLogger(EsiApiImpl.class);
	
	/**
	 * The UnicastRemoteObject constructor exports the object, so construction itself throws
	 * RemoteException if exporting fails.
	 */
	public EsiApiImpl() throws RemoteException {
		super();
	}

	@Override
	public boolean hasInstallableJobs() throws RemoteException {
		boolean hasInstallableJobs = false;
		// Only a null result means no jobs; any non-null result yields true.
		if (UpdateUtil.getDownloadedAndNotInstalledJobs() != null) {
			hasInstallableJobs = true;
		}
		logger.info("ESI-API hasInstallableJobs() returns "+hasInstallableJobs);
		return hasInstallableJobs;
	}

	@Override
	public void installUpdates() throws RemoteException {
		logger.info("ESI-API installUpdates() called ...");
		Installer.getInstance().installUpdatesAutomatically();
	}

	@Override
	public void activateDDM() throws RemoteException {
		TrayIconManager.activateApplication();
	}

	@Override
	public void stopDDM() throws RemoteException {
		TrayIconManager.stopApplication();
	}

	@Override
	public boolean areProxySettingsAvailable() throws RemoteException {
		return Settings.isProxyEnabled();
	}

	@Override
	public void changeProxySettings(String host, String user, String password,
			String port) throws RemoteException {
		
		// The password is replaced by asterisks in the log.
		logger.info("Change proxy settings to: "+user+":*****@"+host+":"+port);
		
		// All four values are stored as given, even empty ones, and the proxy is enabled
		// regardless of their content.
		Settings.setProxyHost(host);
		Settings.setProxyPort(port);
		Settings.setProxyPWD(password);
		Settings.setProxyUser(user);
		Settings.setProxyIsEnabled("true");
		
		// Persisting happens after every value is set and before the connection test and login
		// below.
		Settings.storeProperties();
		
		boolean isConnected = Connection.testInternet(new StringBuffer());
		// Only a successful test changes the tray icon; a failed one leaves it as it was.
		if (isConnected) {
			TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
		}
		ProxyPanel proxyPanel = Settings.getProxyPanel();
		// Refreshed only when Settings returns a panel; null is skipped.
		if (proxyPanel != null) {
			proxyPanel.loadSettings();
			proxyPanel.updateConnectionStatus(isConnected);
		}
		ProxyPanel
				.notifyAuthenticationStateChangeListeners();
		// Logs in again so the new settings take effect; the open user dialog, if any, is told
		// afterwards.
		LoginProvider.login();
		if (TrayIconManager.userPropertyDialog != null) {
			TrayIconManager.userPropertyDialog.handleAuthenticationChange(null);
		}
	}

	@Override
	public void setCustomer(String knr, String pwd) throws RemoteException {
		// Logs the customer number only; the password is not logged.
		logger.info("Set Customer to: "+knr);
		
		Settings.setCustomerNr(knr);
		Settings.setPassword(pwd);
		
		Settings.storeProperties();
		
		// Same sequence as changeProxySettings, except that no proxy panel is refreshed and no
		// listeners are notified.
		boolean isConnected = Connection.testInternet(new StringBuffer());
		if (isConnected) {
			TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
		}
		LoginProvider.login();
		if (TrayIconManager.userPropertyDialog != null) {
			TrayIconManager.userPropertyDialog.handleAuthenticationChange(null);
		}
	}

}
