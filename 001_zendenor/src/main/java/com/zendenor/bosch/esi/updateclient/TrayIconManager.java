/*
 * Runs the client's system tray icon. The constructor checks for the Bitsadmin executable and
 * builds a popup menu with three entries: open the settings dialog, check for downloads now, and
 * exit. It then adds the icon with its mouse and action listeners and starts the job schedules. It
 * also registers this object with the scheduler and with DownloadJob, and triggers a download at
 * once when queued or resumable jobs exist. Other classes report progress through the static
 * setTrayIcon, setBalloontip and setToolTip, which change image and text on the shared static icon
 * and do nothing when there is no tray.
 */
package com.zendenor.bosch.esi.updateclient;

import com.zendenor.bosch.esi.updateclient.dialogs.UserPropertyDialog;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.job.DownloadJob;
import com.zendenor.bosch.esi.updateclient.utils.JPTrayIcon;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;
import com.zendenor.esidownload.client.services.dlmanager.bits.BitsManager;

import java.awt.AWTException;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;
import org.quartz.listeners.BroadcastSchedulerListener;

/**
 * 
 * This TrayIconManager class is to manage the TrayIcon. By the popup menu, the
 * Setting Dialog can be opened, an update check can be triggered and the
 * application can be exited.
 * 
 */
public class TrayIconManager extends BroadcastSchedulerListener implements ChangeListener {

    /**
     * Kept as a field so stateChanged can enable or disable it. It stays null when the constructor
     * returns early without tray support, which is why stateChanged checks it.
     */
    private JMenuItem propertyMenuItemCheckNow;
    
    /**
     * Part of the executable name looked for by setBitsAdminPath, giving Bitsadmin-2.0.exe.
     */
    private static final String BITSADMIN_VERSION = "2.0";
    
    public static Logger logger = LoggerFactory.getInstance().getLogger(TrayIconManager.class);

    /**
     * Shared by the Properties entry and activateApplication. While it is visible it is reused, so
     * a second request shows the open dialog instead of building another one.
     */
    public static UserPropertyDialog userPropertyDialog;

    /**
     * Status codes accepted by setTrayIcon; any other value is only logged and leaves the icon as
     * it is.
     */
    public static final int STATUS_OK = 0;

    public static final int STATUS_NOT_CONNECTED = 1;

    public static final int STATUS_NEW_DOWNLOADS = 2;

    public static final int STATUS_DOWNLOADING = 3;

    public static final int STATUS_SOFTDOWNLOAD_DISABLED = 4;

    public static final int STATUS_INSTALLATION_RUNNING = 5;

    /**
     * Set by each setBalloontip call. When true, an action event on the icon with no recorded
     * mouse click opens the dialog.
     */
    private static boolean activateApplicationOnActionListener = false;

    /** Null without system tray support; the icon setters then do nothing. */
    public static JPTrayIcon trayIcon = SystemTray.isSupported() ? new JPTrayIcon(Resources.trayImageIconStatusOK.getImage()) : null;

    /** Null without a display, where no dialog opens. */
    public static GraphicsConfiguration gc = GraphicsEnvironment.isHeadless() ? null
            : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

    private JPopupMenu trayPopupmenu;
    /**
     * Set on every click and cleared only after a double click, so the action listener can tell a
     * balloon click from a click on the icon.
     */
    private boolean isMouseClickOnTray;

    /**
     * Lets the new-downloads balloon appear once. STATUS_DOWNLOADING or
     * resetSingleNotificationFlag clears it, so the next batch notifies again.
     */
    private static boolean singleNotificationShown = false;

    /**
     * Created once by setBitsAdminPath; the constructor reads its queued jobs right after that
     * call.
     */
    private static BitsManager bm;

    /**
     * Does its work only while no manager exists; later calls return at once. The executable must
     * lie in the working directory; if it is missing, the user sees the message plus the full path
     * looked for, and the process exits with status 0. The manager is given the directory, not the
     * file, because new File("") resolves to the working directory. For example, a client started
     * in C:\client checks C:\client\Bitsadmin-2.0.exe but passes C:\client\ to the manager.
     */
    public static void setBitsAdminPath() {
        if (bm != null) {
            return;
        }
        File f = new File("Bitsadmin-" + BITSADMIN_VERSION + ".exe");
        String bitsadminFileName = f.getAbsolutePath();
        if (!f.exists()) {
            JOptionPane.showMessageDialog(null, Messages.getString("TrayIconManager.BitsAdminNotFound") + bitsadminFileName);
            System.exit(0);
            return;
        }
        bm = new BitsManager();
        f = new File("");
        String bitsadminPath = f.getAbsolutePath();
        bm.setBitsAdminPath(bitsadminPath + System.getProperty("file.separator"));
    }

    /**
     * The constructor to initialise the TrayIcon
     */
    public TrayIconManager() {
        logger.debug("Creating a new TrayIconManager now ...");
        // Without a tray there is nothing to show. The early return also skips the Bitsadmin
        // check, the scheduler setup and the listener registration below.
        if (!SystemTray.isSupported()) {
            logger.error(Messages.getString("SystemtrayNotSupported"));
            return;
        }
        // Must run before the queued-jobs check near the end, which dereferences the manager.
        setBitsAdminPath();

        trayPopupmenu = new JPopupMenu();

        // create a property menu item
        // when clicked, it will open the dialog to set the correct properties
        JMenuItem propertyMenuItem = new JMenuItem(Messages.getString("Properties"));
        trayPopupmenu.add(propertyMenuItem);
        propertyMenuItem.addActionListener(new ActionListener() {
            // Same steps as activateApplication: reuse a visible dialog or build a new one, show
            // it, then select the starting panel.
            public void actionPerformed(ActionEvent e) {
                // we dont want to open two dialogs
                if (userPropertyDialog == null || !userPropertyDialog.isVisible()) {
                    userPropertyDialog = new UserPropertyDialog(gc, true);
                }
                userPropertyDialog.setVisible(true);
                setInitialPanel();
            }
        });

        propertyMenuItemCheckNow = new JMenuItem(Messages.getString("TrayIconManager.CheckNow"));
        trayPopupmenu.add(propertyMenuItemCheckNow);
        propertyMenuItemCheckNow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs the download job at once, outside its schedule; stateChanged disables this
                // entry while a download job executes.
                JobScheduler.triggerDownloadJob();
            }
        });

        trayPopupmenu.addSeparator();

        // create a exit menu item to shutdown the client
        JMenuItem exitMenuItem = new JMenuItem(Messages.getString("Exit"));
        trayPopupmenu.add(exitMenuItem);
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object[] options = { Messages.getString("TrayIconManager.Yes"), Messages.getString("TrayIconManager.No") };
                // showOptionDialog returns the index of the chosen option, so the first entry
                // gives 0, which equals YES_OPTION. No gives 1 and closing the dialog gives
                // CLOSED_OPTION, and both keep the client running.
                int answer = JOptionPane.showOptionDialog(null, Messages.getString("TrayIconManager.ExitQuestion"),
                        Messages.getString("TrayIconManager.Question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
                        options[0]);
                if (answer == JOptionPane.YES_OPTION) {
                    try {
                        // The scheduler is shut down before the exit; if that fails, the error is
                        // logged and the exit still happens.
                        JobScheduler.getScheduler().shutdown();
                    } catch (SchedulerException e1) {
                        e1.printStackTrace();
                        logger.error(e1);
                    }
                    System.exit(0);
                }
            }
        });
        SystemTray tray = SystemTray.getSystemTray();
        try {
            // If adding fails, the error is only logged and the listeners below are still attached
            // to the icon.
            tray.add(trayIcon);
        } catch (AWTException ex) {
            logger.error(ex);
        }

        // Add double Click Listener to show the Properties.
        isMouseClickOnTray = false;
        trayIcon.setJPopupMenu(trayPopupmenu);
        trayIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                isMouseClickOnTray = true;
                // A double click opens the dialog and clears the click flag; a single click leaves
                // the flag set.
                if (e.getClickCount() == 2) {
                    activateApplication();
                    isMouseClickOnTray = false;
                }
            }

        });
        trayIcon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // if there was no Mouse action at that time, the ActionListener
                // was
                // fired by the Balloon popup
                if (activateApplicationOnActionListener) {
                    // Besides no recorded mouse click, opening here needs the last setBalloontip
                    // call to have passed true.
                    if (!isMouseClickOnTray) {
                        activateApplication();
                    }
                }
            }

        });

        // start JobScheduler
        JobScheduler.insertSchedules();
        
        
        try {
            // A registration failure is only logged, and construction goes on.
            JobScheduler.getScheduler().addSchedulerListener(this);
        } catch (SchedulerException e1) {
            e1.printStackTrace();
            logger.error(e1);
        }
        // start update check on application start
        if (!bm.getQueuedJobs().isEmpty() || UpdateUtil.resumeDownloads()) {
            // Reached when the BITS queue holds jobs or UpdateUtil.resumeDownloads returns true.
            // Because || stops at the first true, resumeDownloads is only called when the queue is
            // empty.
            logger.debug("Resumeable jobs in the BITS queue available - start download immediately.");
            JobScheduler.triggerDownloadJob();
        }

        // Registered last, so stateChanged starts updating the check-now entry only after the menu
        // exists.
        DownloadJob.addChangeListener(this);
    }

    protected void hideTrayMenu() {
        trayPopupmenu.setVisible(false);
    }

    /**
     * Start the Dialog with the current positions
     */
    public static void activateApplication() {
        // we dont want to open two dialogs
        if (userPropertyDialog == null || !userPropertyDialog.isVisible()) {
            // A visible dialog is reused; a hidden or missing one is replaced by a new instance
            // built with gc.
            userPropertyDialog = new UserPropertyDialog(gc, true);
        }
        userPropertyDialog.setVisible(true);
        // The panel is selected after setVisible, so it follows the login and connection state at
        // the moment of opening.
        setInitialPanel();
    }

    /**
     * Stops the application
     */
    public static void stopApplication() {
        logger.info("stopApplication() called.");
        // Exits directly, without the scheduler shutdown that the Exit menu entry performs.
        System.exit(0);
    }

    private static void setInitialPanel() {
        // A login is attempted on every opening, before the connection flag is read. The panel
        // then follows a fixed order: no connection first, then failed login, otherwise downloads.
        // For example, connected but refused selects the login panel, while not connected selects
        // the proxy panel whatever the login returned.
        boolean isLoginOk = StartUpdateClient.login();
        boolean isConnected = Settings.isConnected();
        if (!isConnected) {
            logger.debug("setInitialPanel() requests focus on proxyPanel now ...");
            userPropertyDialog.selectMenuEntry(UserPropertyDialog.PROXY_MENU);
        } else if (!isLoginOk) {
            logger.debug("setInitialPanel() requests focus on loginPanel now ...");
            userPropertyDialog.selectMenuEntry(UserPropertyDialog.LOGIN_MENU);
        } else {
            logger.debug("setInitialPanel() requests focus on downloadPanel now ...");
            userPropertyDialog.selectMenuEntry(UserPropertyDialog.DOWNLOAD_PANEL);
        }
    }

    /**
     * 
     * Sets the tray icon. The task which should be done will done
     * 
     * @param status
     *            the task to do
     */
    public static void setTrayIcon(int status) {
        logger.debug("setTrayIcon: " + status);
        // Without a tray the status is only logged.
        if (trayIcon == null) {
            return;
        }
        String applicationName = Messages.getString("TrayIconManager.BoschDiagnosticDownloadManager");
        // Read once per call; it decides the OK image and whether the new-downloads balloon may
        // appear.
        boolean loginStatus = StartUpdateClient.isLoggedIn();
        logger.debug("setTrayIcon. LoginStatus = " +loginStatus);
        switch (status) {
        case STATUS_INSTALLATION_RUNNING:
            trayIcon.setImage(Resources.trayImageIconInstallationRunning.getImage());
            setToolTip(Messages.getString("Installer.InstallationRuns"));
            break;

        case STATUS_OK:
            // While logged out, STATUS_OK shows the same image and tooltip as
            // STATUS_SOFTDOWNLOAD_DISABLED.
            if(loginStatus  ){
                trayIcon.setImage(Resources.trayImageIconStatusOK.getImage());
                setToolTip(Messages.getString("TrayIconManager.DoubleClickMessageForProps"));
            }else{
                trayIcon.setImage(Resources.trayImageIconStatusDisabled.getImage());
                setToolTip(Messages.getString("TrayIconManager.ASMDissabled"));
            }
            break;

        case STATUS_NOT_CONNECTED:
            trayIcon.setImage(Resources.trayImageIconStatusNotConnected.getImage());
            setToolTip(applicationName + ": " + Messages.getString("TrayIconManager.NoInternet"));
            break;
        case STATUS_NEW_DOWNLOADS:
            trayIcon.setImage(Resources.trayImageIconStatusNewDownloads.getImage());
            setToolTip(applicationName + ": " + Messages.getString("TrayIconManager.NewUpdatesAvailTooltip"));
            // The balloon needs no balloon since the last reset, no running installer and a
            // logged-in user. Its last argument lets a click on the balloon open the dialog.
            if (!singleNotificationShown && !Installer.isAlreadyRunning() && loginStatus) {
                setBalloontip(applicationName, Messages.getString("TrayIconManager.NewUpdatesAvail"), TrayIcon.MessageType.INFO, true);
                singleNotificationShown = true;
            }
            break;
        case STATUS_DOWNLOADING:
            // Only the image changes, so the tooltip stays as the previous status set it. The
            // balloon flag is reset for the next new-downloads status.
            trayIcon.setImage(Resources.trayIconStatusDownloading.getImage());
            resetSingleNotificationFlag();
            break;
        case STATUS_SOFTDOWNLOAD_DISABLED:
            trayIcon.setImage(Resources.trayImageIconStatusDisabled.getImage());
            setToolTip(Messages.getString("TrayIconManager.ASMDissabled"));
            break;
        }

    }

    /**
     * Displays a balloontip in the systemtray
     * 
     * react-boolean indicates if the ActionListener should start the
     * application also or not. The Balloontip fires by default an Actionlistener
     * 
     * @param title
     * @param text
     * @param messageType .ERROR, .INFO, .NONE, .WARNING)
     * @param reactToActionListenerFlag
     *            tells, if the Balloon click starts the application.
     */
    public static void setBalloontip(final String title, String text, TrayIcon.MessageType messageType,
            boolean reactToActionListenerFlag) {
        // Stored before the tray check, so the flag changes even when nothing is displayed.
        activateApplicationOnActionListener = reactToActionListenerFlag;
        if (trayIcon == null) {
            return;
        }
        trayIcon.setActionCommand("balloontip");
        trayIcon.displayMessage(title, text, messageType);
    }

    public static void resetSingleNotificationFlag() {
        singleNotificationShown = false;

    }

    /**
     * Sets the menu tip
     * 
     * @param tip
     */
    public static void setToolTip(String tip) {
        if (trayIcon != null) {
            trayIcon.setToolTip(tip);
        }
    }

    @Override
    public void schedulerShuttingdown() {
        super.schedulerShuttingdown();

    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (propertyMenuItemCheckNow != null) {
            // DownloadJob calls this on change. The check-now entry is disabled while
            // DownloadJob.executing is true and enabled again when it is false.
            propertyMenuItemCheckNow.setEnabled(!DownloadJob.executing);
        }
    }

    

}
