/*
 * Loads the tray and window icons once, when the class is first used, from image files at the
 * classpath root, resolved through TrayIconManager.class.getResource. Other classes read the
 * public ImageIcon constants directly.
 */
package com.zendenor.bosch.esi.updateclient;

import java.net.URL;

import javax.swing.ImageIcon;

public class Resources {
	/**
	 * Static fields initialise in textual order, so each URL must be declared above the icon built
	 * from it, as the disabled and installation-running URLs are. If an image is missing,
	 * getResource returns null and the ImageIcon(URL) constructor fails, so the class cannot
	 * initialise.
	 */
	private final static URL trayIconImageStatusOkURL = TrayIconManager.class
			.getResource("/images/bosch_tray_icon.gif");
	public static final ImageIcon trayImageIconStatusOK = new ImageIcon(
			trayIconImageStatusOkURL);

	private final static URL windowIconImageURL = TrayIconManager.class
			.getResource("/images/bosch_window_icon.gif");
	public static final ImageIcon windowImageIcon = new ImageIcon(windowIconImageURL);

	private final static URL trayIconDownloadingURL = TrayIconManager.class
			.getResource("/images/bosch_tray_icon_ani_downloading.gif");
	public static final ImageIcon trayIconStatusDownloading = new ImageIcon(
			trayIconDownloadingURL);

	private final static URL trayIconImageStatusNotConnectedURL = TrayIconManager.class
			.getResource("/images/bosch_tray_icon_not_connected.gif");
	public static final ImageIcon trayImageIconStatusNotConnected = new ImageIcon(
			trayIconImageStatusNotConnectedURL);

	private final static URL trayIconImageStatusNewDownloadsURL = TrayIconManager.class
			.getResource("/images/bosch_tray_icon_new_downloads.gif");
	public static final ImageIcon trayImageIconStatusNewDownloads = new ImageIcon(
			trayIconImageStatusNewDownloadsURL);

	private final static URL trayIconImageStatusDisabledURL = TrayIconManager.class
			.getResource("/images/bosch_tray_icon_downloads_disabled.gif");
	private final static URL trayIconImageStatusInstallationRunningURL = TrayIconManager.class
			.getResource("/images/bosch_tray_executing_icon.gif");
	public static final ImageIcon trayImageIconStatusDisabled = new ImageIcon(
			trayIconImageStatusDisabledURL);
	
	public static final ImageIcon trayImageIconInstallationRunning = new ImageIcon(
			trayIconImageStatusInstallationRunningURL);
}
