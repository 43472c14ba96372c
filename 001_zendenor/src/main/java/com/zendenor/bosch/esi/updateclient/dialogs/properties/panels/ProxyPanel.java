package com.zendenor.bosch.esi.updateclient.dialogs.properties.panels;

import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.connection.Connection;
import com.zendenor.bosch.esi.updateclient.connection.LoginProvider;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.SettingsController;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IAuthenticationStateChangeListener;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IViewChangedListener;
import com.zendenor.bosch.esi.updateclient.job.InternetConnectionStatusJob;
import com.zendenor.bosch.esi.updateclient.job.listeners.IConnectionStatusChangeListener;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for setting up proxy authentication, and testing the internet
 * connection.
 */
public class ProxyPanel extends UpdateManagerJPanel implements SettingsController, DocumentListener, IConnectionStatusChangeListener {

    private static final long serialVersionUID = 1L;

    private JLabel lblHost = null;

    private JTextField txfHost = null;

    private JLabel lblPort = null;

    private JTextField txfPort = null;

    private JTextField txfUser = null;

    private JLabel lblUser = null;

    private JLabel lblPassword = null;

    private JPasswordField txfPassword = null;

    private JRadioButton radNoProxy = null;

    private JRadioButton radProxy = null;

    private JTextArea txaInfo = null;

    private JButton btnTestInternet = null;

    private JLabel lblConnectionStatus = null;
    
    protected final IViewChangedListener viewChangedListener;

    /**
     * Listeners interested in changes to the authentication state.
     */
    private static Vector<IAuthenticationStateChangeListener> authenticationChangeListeners = new Vector<IAuthenticationStateChangeListener>();

    /**
     * Set only while loadSettings fills the fields, so that setText's document events are not
     * reported to viewChangedListener as user edits.
     */
    boolean loading = false;

    /**
     * Creates the panel and registers its listeners.
     */
    public ProxyPanel(IViewChangedListener viewChangedListener) {
        // initialize must run before registerListeners, which uses the fields it creates.
        super();
        Settings.setProxyPanel(this);
        // Assigned before initialize, whose radio button handlers report changes to this listener.
        this.viewChangedListener = viewChangedListener;
        initialize();
        registerListeners();
    }

    /**
     * Register the listeners for this
     */
    private void registerListeners() {
        txfUser.getDocument().addDocumentListener(this);
        txfHost.getDocument().addDocumentListener(this);
        txfPassword.getDocument().addDocumentListener(this);
        txfPort.getDocument().addDocumentListener(this);

        // The group makes the two proxy choices mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(radNoProxy);
        group.add(radProxy);

        // Matches radNoProxy, which starts selected.
        setProxyFieldsEnabled(false);



        btnTestInternet.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        
        /*
         * We care about changes to the connection status.
         */
        InternetConnectionStatusJob.addConnectionStatusChangeListener(this);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        this.lblConnectionStatus = new JLabel();
        lblConnectionStatus.setBounds(new Rectangle(175, 275, 137, 20));
        lblConnectionStatus.setText(Messages.getString("ProxyPanel.Status"));
        this.lblPassword = new JLabel();
        lblPassword.setText(Messages.getString("ProxyPanel.Password")); 
        lblPassword.setBounds(new Rectangle(32, 156, 100, 20));
        this.lblUser = new JLabel();
        lblUser.setBounds(new Rectangle(32, 126, 100, 20));
        lblUser.setText(Messages.getString("ProxyPanel.Username")); 
        this.lblPort = new JLabel();
        lblPort.setBounds(new Rectangle(32, 96, 100, 20));
        lblPort.setText(Messages.getString("ProxyPanel.Port")); 
        this.lblHost = new JLabel();
        lblHost.setText(Messages.getString("ProxyPanel.Host")); 
        lblHost.setBounds(new Rectangle(32, 66, 100, 20));
        // The null layout is why every component sets explicit bounds.
        this.setLayout(null);
        this.setBounds(new Rectangle(0, 0, 350, 325));
        this.add(lblHost, null);
        this.add(getTxfHost(), null);
        this.add(lblPort, null);
        this.add(getTxfPort(), null);
        this.add(getTxfUser(), null);
        this.add(lblUser, null);
        this.add(lblPassword, null);
        this.add(getTxfPassword(), null);
        this.add(getRadNoProxy(), null);
        this.add(getRadProxy(), null);
        this.add(getTxaInfo(), null);
        this.add(getBtnTestInternet(), null);
        this.add(lblConnectionStatus, null);
    }

    /**
     * This method initializes txfHost
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getTxfHost() {
        // Each getter builds its component once; later calls return the same instance.
        if (txfHost == null) {
            txfHost = new JTextField();
            txfHost.setBounds(new Rectangle(136, 66, 200, 20));
        }
        return txfHost;
    }

    /**
     * This method initializes txfPort
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getTxfPort() {
        if (txfPort == null) {
            txfPort = new JTextField();
            txfPort.setBounds(new Rectangle(136, 96, 200, 20));
        }
        return txfPort;
    }

    /**
     * This method initializes txfUser
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getTxfUser() {
        if (txfUser == null) {
            txfUser = new JTextField();
            txfUser.setBounds(new Rectangle(136, 126, 200, 20));
        }
        return txfUser;
    }

    /**
     * This method initializes txfPassword
     * 
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getTxfPassword() {
        if (txfPassword == null) {
            txfPassword = new JPasswordField();
            txfPassword.setBounds(new Rectangle(136, 156, 200, 20));
        }
        return txfPassword;
    }

    /**
     * This method initializes radNoProxy
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRadNoProxy() {
        if (radNoProxy == null) {
            radNoProxy = new JRadioButton();
            
            radNoProxy.setBounds(new Rectangle(10, 10, 120, 20));
            radNoProxy.setSelected(true);
            radNoProxy.setText(Messages.getString("ProxyPanel.UseNoProxy")); 

            radNoProxy.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // Skipped during loadSettings, so loading a value is not reported as a user
                    // change.
                    if (loading)
                        return; // Not a real change, so don't update our parent.

                    setProxyFieldsEnabled(false);
                    viewChangedListener.viewChanged(ProxyPanel.this);
                }
            });
        }
        return radNoProxy;
    }

    /**
     * This method initializes radProxy
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRadProxy() {
        if (radProxy == null) {
            radProxy = new JRadioButton();
            radProxy.setBounds(new Rectangle(10, 40, 120, 20));
            radProxy.setText(Messages.getString("ProxyPanel.UseProxy")); 

            radProxy.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    if (loading)
                        return; // Not a real change, so don't update our parent.

                    setProxyFieldsEnabled(true);
                    viewChangedListener.viewChanged(ProxyPanel.this);
                }
            });
        }
        return radProxy;
    }

    /**
     * Needs initialize to have run first, because it uses every label and field without a null
     * check.
     */
    protected void setProxyFieldsEnabled(boolean enabled) {
        lblHost.setEnabled(enabled);
        txfHost.setEnabled(enabled);
        lblPort.setEnabled(enabled);
        txfPort.setEnabled(enabled);
        lblUser.setEnabled(enabled);
        txfUser.setEnabled(enabled);
        lblPassword.setEnabled(enabled);
        txfPassword.setEnabled(enabled);
    }

    /**
     * This method initializes txaInfo
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getTxaInfo() {
        if (txaInfo == null) {
            txaInfo = new JTextArea();
            txaInfo.setBounds(new Rectangle(10, 193, 323, 75));
            txaInfo.setWrapStyleWord(true);
            txaInfo.setEditable(false);
            // Arial is applied only when Settings asks for it; otherwise the default text area
            // font stays.
            if (Settings.useArialFont()) {
                txaInfo.setFont(new Font("Arial", Font.PLAIN, 11)); 
            }
            txaInfo.setText(Messages.getString("ProxyPanel.HelpText")); 
            txaInfo.setLineWrap(true);
            txaInfo.setWrapStyleWord(true);
        }
        return txaInfo;
    }

    /**
     * This method initializes btnTestInternet
     * 
     * @return javax.swing.JButton
     */
    private JButton getBtnTestInternet() {
        if (btnTestInternet == null) {
            btnTestInternet = new JButton();
            btnTestInternet.setBounds(new Rectangle(10, 275, 160, 20));
            btnTestInternet.setText(Messages.getString("ProxyPanel.TestConnection")); 

            btnTestInternet.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    testInternet();
                }
            });
        }
        return btnTestInternet;
    }

    /*
     * Saving the settings also tests the connection.
     */
    private void testInternet() {
        // The test button therefore also stores whatever is currently in the fields.
        saveSettings();
    }

    /**
     * Update the connection status
     * 
     * @param testInternetOk
     *            boolean value as to whether we have an internet connection.
     */
    public void updateConnectionStatus(boolean testInternetOk) {
        // Guards calls made before initialize has created the label.
        if (lblConnectionStatus != null) {
            if (testInternetOk) {
                lblConnectionStatus.setText(Messages.getString("ProxyPanel.StatusOK")); 
            } else {
                lblConnectionStatus.setText(Messages.getString("ProxyPanel.StatusFailed")); 
            }
        }
    }

    @Override
    public void loadSettings() {

        // Raised before any setText below, because each one fires the document listeners.
        loading = true;

        String hostVal = Settings.getProxyHost();

        // A null value leaves the field's current text as it is, not cleared.
        if (hostVal != null) {
            txfHost.setText(hostVal);
        }

        String portVal = Settings.getProxyPort();
        if (portVal != null) {
            txfPort.setText(portVal);
        }

        String userVal = Settings.getProxyUser();
        if (userVal != null) {
            txfUser.setText(userVal);
        }

        String pwdVal = Settings.getProxyPWD();
        if (pwdVal != null) {
            txfPassword.setText(pwdVal);
        }

        String radVal = Settings.getProxyIsEnabledValue();
        if (radVal != null) {
            // Boolean.valueOf gives true only for "true" in any case; null was handled above, and
            // any other text counts as false. This matches the String.valueOf written by
            // saveSettings. Selecting the other button of the group is what deselects this one.
            (Boolean.valueOf(radVal) ? radProxy : radNoProxy).setSelected(true);
            setProxyFieldsEnabled(Boolean.valueOf(radVal));
        }

        // Cleared only after the last field is set, so every event raised while loading is
        // ignored.
        loading = false;
    }

    
    
    /**
     * When started from the test button this runs on the event dispatch thread, so the panel stays
     * frozen until the connection test returns.
     */
    @Override
    public void saveSettings() {
        
        logger.info("ProxyPanel.saveSettings() called"); 
        
        // All fields are written back even when radNoProxy is selected, so the host, port and
        // credentials survive switching the proxy off.
        Settings.setProxyHost(txfHost.getText());
        Settings.setProxyPort(txfPort.getText());
        Settings.setProxyUser(txfUser.getText());
        // getPassword returns a char array, so a String is built for Settings.
        Settings.setProxyPWD(new String(txfPassword.getPassword()));
        Settings.setProxyIsEnabled(String.valueOf(radProxy.isSelected()));
             
        /*
         * Test whether we can get on the internet.
         */
        boolean isConnected = Connection.testInternet(new StringBuffer());
        
        logger.debug("ProxyPanel.saveSettings() with isConnected = " + isConnected + "\n"); 
        
        /*
         * Update the tray icon display, if they can get online.
         */
        if (isConnected) {
            // The tray icon changes only after a successful test.
            TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
        }
        
        /*
         * Popup the dialog, if they couldn't get online.
         */
      if (!isConnected) {
        // The dialog is modal; the status label, listeners, focus and login below run only after
        // it is closed.
        JOptionPane.showMessageDialog(
            null, 
            Messages.getString("TrayIconManager.NoInternet"), 
            Messages.getString("TrayIconManager.NoInternet"), 
            JOptionPane.WARNING_MESSAGE);
      }
      
      /*
       * Update the connection status
       */
      updateConnectionStatus(isConnected);
      
      /*
       * Notify watchers of our authentication status.
       */
        notifyAuthenticationStateChangeListeners();

        /*
         * Give focus to the host field if they couldn't get online.
         */
        updateFocus(isConnected);
        
        // Runs whatever the test result was.
        LoginProvider.login();

        /* Update the user property dialog too */
        TrayIconManager.userPropertyDialog.handleAuthenticationChange(null);

    }

    /**
     * Add a listener for changes to our authentication status.
     * 
     * @param authenticationChangeListener
     *            to become interested.
     * @return boolean value as to whether the listener was added.
     */
    public boolean addAuthenticationStateChangeListener(IAuthenticationStateChangeListener authenticationChangeListener) {
        // Vector.add always returns true and keeps duplicates, so a listener added twice is
        // notified twice.
        return authenticationChangeListeners.add(authenticationChangeListener);
    }

    /**
     * Remove a listener for changes to our authentication status.
     * 
     * @param authenticationChangeListener
     *            to remove.
     * @return boolean value as to whether the listener was removed.
     */
    public boolean removeAuthenticationStateChangeListener(IAuthenticationStateChangeListener authenticationChangeListener) {
        // Removes only the first matching entry.
        return authenticationChangeListeners.remove(authenticationChangeListener);
    }

    /**
     * Notify all listeners of a change in state.
     */
    public static void notifyAuthenticationStateChangeListeners() {
        // The for-each iterator fails if a listener adds or removes a listener during this loop,
        // so listeners must not change the list here.
        for (IAuthenticationStateChangeListener authenticationChangeListener : authenticationChangeListeners) {
            // Every listener is called with null.
            authenticationChangeListener.handleAuthenticationChange(null);
        }
    }

    /**
     * Handle focus text boxes, depending on whether we could get online.
     * 
     * @param isConnected
     *            boolean as to whether we are online.
     */
    private void updateFocus(boolean isConnected) {
            /*
             * Put focus into host field, if we're not connected.
             */
            if (!isConnected) {
                // Focus moves to the host field only after a failed test.
                txfHost.requestFocus();
            }

    }

    @Override
    public void changedUpdate(DocumentEvent e) {

        // Document events fired by loadSettings are ignored; all three handlers follow the same
        // rule.
        if (loading)
            return; // Not a real change, so don't update our parent.

        viewChangedListener.viewChanged(this);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {

        if (loading)
            return; // Not a real change, so don't update our parent.

        viewChangedListener.viewChanged(this);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {

        if (loading)
            return; // Not a real change, so don't update our parent.

        viewChangedListener.viewChanged(this);
    }

    @Override
    public void setActive() {
    }

    @Override
    public void updateStatus() {
    }

    @Override
    public void dispose() {
        /*
         * Stop listening for internet changes.
         */
            InternetConnectionStatusJob.removeConnectionStatusChangeListener(this);
            super.dispose();
    }

    @Override
    public void handleConnectionStatusChange(boolean connected) {
            updateConnectionStatus(connected);
        
    }

}
