/*
 * Starts the client by reading its paths from the registry into Settings and setting up logging,
 * the look and feel and login, then checking for a running instance. If another instance is
 * active, it asks that instance over RMI to activate itself and exits. Otherwise it prepares the
 * download folders, starts the EsiApiServer and creates the TrayIconManager. Login state is shared
 * through static fields, and a first-call guard means only the startup login contacts
 * LoginProvider unless forceLogin is used.
 */
package com.zendenor.bosch.esi.updateclient;

import com.zendenor.bosch.esi.updateclient.connection.LoginProvider;
import com.zendenor.bosch.esi.updateclient.dialogs.lookandfeel.ColorConstants;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.esiapi.EsiApi;
import com.zendenor.bosch.esi.updateclient.esiapi.EsiApiServer;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateListUtilities;
import com.zendenor.bosch.esi.updateclient.utils.AppLocker;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.RegistryUtil;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import java.awt.Color;
import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;

public class StartUpdateClient {



	/**
	 * Stays null until init has set up logging, so init writes to the console before that point.
	 */
	private static Logger logger = null;

	private void init() {
		System.out.println("StartUpdateClient.init() starts ...");
		String ddmDownloadHomePath = null;
		ddmDownloadHomePath = RegistryUtil.getDDMDownloadHomeFromRegistry();

		// Nothing can run without a download home, so the process ends with status 0 before
		// logging exists.
		if (ddmDownloadHomePath == null) {
			System.err.println("No Download Directory found! System exits");
			System.exit(0);
		}
		System.out.println("StartUpdateClient.init() sets ddmDownloadHomePath to " + ddmDownloadHomePath + " now ...");
		Settings.setDdmDownloadHomePath(ddmDownloadHomePath);
		Settings.setLogger();
		logger = LoggerFactory.getInstance().getLogger(StartUpdateClient.class);
		logger.info( "ddmDownloadHomePath: " +ddmDownloadHomePath);
		


		String ddmInstallHomePath = null;
		ddmInstallHomePath = RegistryUtil.getDDMInstallHomeFromRegistry();

		// The install and ESI paths are optional; a missing one is stored as an empty string, so
		// Settings gets an empty string rather than null.
		if (ddmInstallHomePath == null) {
			logger.info("No DDM installation directory found!");
			ddmInstallHomePath="";
		}
		logger.info("StartUpdateClient.init() sets ddmInstallHomePath to " + ddmInstallHomePath + " now ...");
		Settings.setDdmInstallHomePath(ddmInstallHomePath);
		logger.info( "ddmInstallHomePath: " +ddmInstallHomePath);
		
		
		String esiHomePath = null;
		esiHomePath = RegistryUtil.getEsiHomeFromRegistry();

		if (esiHomePath == null) {
			logger.info("No ESI[tronic] version installed!");
			esiHomePath="";
		}
		logger.info("StartUpdateClient.init() sets esiHomePath to " + esiHomePath + " now ...");
		Settings.setEsiHomePath(esiHomePath);
		logger.info( "esiHomePath: " +esiHomePath);
	}

	public StartUpdateClient() {

		init();
		TrayIconManager.setBitsAdminPath();
		UpdateUtil.cleanUpBitsQueue();
		setLookAndFeel();
		// Login runs before the single-instance check, so a second start also logs in before it
		// hands over and exits; clearing firstRun afterwards makes later login() calls return the
		// stored result.
		login();
		firstRun = false;
		AppLocker al = new AppLocker(StartUpdateClient.class.getName());

		// A second instance asks the running one to show itself via activateDDM and then exits
		// with status 0; activateDDM itself exits with status 1 on any failure.
		if (al.isAppActive()) {
			logger.debug("This application is already running, activating window now ...");
			activateDDM();
			logger.debug("System exit.");
			System.exit(0);
		}

		File updatesDownloadDirectory = UpdateUtil.getUpdatesDownloadDirectory();

		// mkdir makes one level only, so the parent of the updates directory must already exist.
		if (!updatesDownloadDirectory.exists()) {
			updatesDownloadDirectory.mkdir();
		}
		File downloadDirectory = new File(updatesDownloadDirectory, "downloads");

		if (!downloadDirectory.exists()) {
			downloadDirectory.mkdir();
		}
		File downloadRequestFile = new File(downloadDirectory, "BoschUpdateList.xml");
		// The update-list files in both downloads and downloaded_jobs have the client removed at
		// each start.
		UpdateListUtilities.removeClientFromUpdateList(downloadRequestFile
				.getAbsolutePath());

		File downloadedJobsDirectory = new File(updatesDownloadDirectory, "downloaded_jobs");

		if (!downloadedJobsDirectory.exists()) {
			downloadedJobsDirectory.mkdir();
		}
		File downloadedJobsRequestFile = new File(downloadedJobsDirectory, "BoschUpdateList.xml");
		UpdateListUtilities.removeClientFromUpdateList(downloadedJobsRequestFile
				.getAbsolutePath());

		EsiApiServer.main(null);

		logger.debug("This application is not active. Start it. Instantiate a new TrayIconManager.");
		new TrayIconManager();
	}

	private void setLookAndFeel() {

		try {

			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());



			UIManager.put("List.selectionBackground",
					ColorConstants.LIGHT_BLUE);
			UIManager.put("List.selectionForeground", Color.white);
			UIManager.put("List.focusCellHighlightBorder",
					ColorConstants.LIGHT_BLUE);
			UIManager.put("ScrollPane.background", ColorConstants.LIGHT_GRAY);
			UIManager.put("ScrollPane.foreground", Color.white);
			UIManager.put("List.background", ColorConstants.GRAY);

			UIManager.put("TextArea.background", ColorConstants.LIGHT_GRAY);

			UIManager.put("CheckBox.background", ColorConstants.LIGHT_GRAY);

			UIManager.put("RadioButton.background", ColorConstants.LIGHT_GRAY);

			UIManager.put("ToggleButton.background", ColorConstants.LIGHT_GRAY);

			UIManager.put("Label.background", ColorConstants.LIGHT_GRAY);

			UIManager.put("OptionPane.background", ColorConstants.LIGHT_GRAY);

			UIManager.put("Viewport.background", ColorConstants.LIGHT_GRAY);

			UIManager.put("Panel.background", ColorConstants.LIGHT_GRAY);

			// After the colour overrides, every font default is replaced with the same font at 11
			// points, wrapped again as a FontUIResource.
			Enumeration<Object> keys = UIManager.getDefaults().keys();

			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object value = UIManager.get(key);
				if (value instanceof FontUIResource) {
					FontUIResource orig = (FontUIResource) value;
					UIManager.put(key, new FontUIResource(orig.deriveFont(11.0F)));
				}
			}


		} catch (Exception e) {
			logger.error("Error while trying to set the look and feel. Exception "
					+ e);
			e.printStackTrace();
		}
	}

	private static boolean isLoggedIn = false;

	public static boolean isLoggedIn() {
		return isLoggedIn;
	}

	public static void setLoggedIn(boolean isLoggedIn) {
		StartUpdateClient.isLoggedIn = isLoggedIn;
	}

	/**
	 * Only the first call contacts LoginProvider; once the constructor clears firstRun, this
	 * returns the cached flag, and forceLogin is the way to log in again.
	 */
	public static boolean login() {
		if(firstRun){
			boolean loginOk = LoginProvider.login();
			setLoggedIn(loginOk);
		}
		return isLoggedIn();
	}
	
	/**
	 * Static fields are initialised in textual order before any method runs, so firstRun is true
	 * for the constructor's login even though it is declared below login().
	 */
	private static boolean firstRun = true;
	public static boolean forceLogin() {
		boolean loginOk = LoginProvider.login();
		setLoggedIn(loginOk);

		return isLoggedIn();
	}
	
	private void activateDDM(){
		EsiApi myEsiApi = null;
		logger.debug("activateDDM() called ...");

		String port =  new Integer(Settings.getRmiPort()).toString();
		try {
			myEsiApi = (EsiApi) Naming.lookup("rmi://localhost:"+port+"/EsiApi");
			if(myEsiApi !=null){
				logger.info("Remote connection ok");
			} else{
				logger.error("Remote connection failed: Could not find DDM-Api on port "+port);
				System.exit(1);
			}
		} catch (Exception e1) {
			logger.error(e1);
			e1.printStackTrace();
			System.exit(1);
		}
		// Reached only after a successful lookup, since every failure path above exits.
		try{
			logger.debug("trying to activate DDM now ...");
			myEsiApi.activateDDM();
			
			logger.info("DDM-activate done.");
		}catch(RemoteException e){
			logger.error(e);
			e.printStackTrace();
			System.exit(1);
		}
	}


	public static void main(String[] args) {
		new StartUpdateClient();
	}
}
