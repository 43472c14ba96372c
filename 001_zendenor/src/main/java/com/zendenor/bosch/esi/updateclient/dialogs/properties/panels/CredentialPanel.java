/*
 * Swing settings panel where the user types a customer number and password, which are stored in
 * Settings and then used for a login attempt. loadSettings fills the fields from Settings with the
 * loading flag set, so the document listeners registered in the constructor do not report those
 * writes; typed edits otherwise go to the IViewChangedListener given at construction. saveSettings
 * writes the fields back, calls LoginProvider.login, warns on failure, records the result,
 * notifies the authentication listeners, moves focus and triggers the download job. The
 * authentication listener list is static, so every instance shares it.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties.panels;

import com.zendenor.bosch.esi.updateclient.JobScheduler;
import com.zendenor.bosch.esi.updateclient.StartUpdateClient;
import com.zendenor.bosch.esi.updateclient.connection.LoginProvider;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.SettingsController;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IAuthenticationStateChangeListener;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IViewChangedListener;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CredentialPanel extends UpdateManagerJPanel implements SettingsController, DocumentListener {
    private static final long serialVersionUID = 1L;
    /**
     * Receives this panel on every field edit made outside loadSettings; it must be non-null,
     * because the document callbacks call it without a check.
     */
    private final IViewChangedListener viewChangedListener;
    private JLabel labelCustomerNumber;
    private JTextField textFieldCustomerNumber;
    private JLabel labelPassword;
    private JPasswordField textFieldPassword;
    private JTextArea textAreaInfo;
    /** true while settings are written into the fields, suppresses change notifications */
    private boolean loading;
    /**
     * Static, so a listener added through any panel is reached by the static notify method;
     * listeners are called in insertion order, and adding the same one twice makes it run twice.
     */
    private static Vector<IAuthenticationStateChangeListener> authenticationChangeListeners = new Vector<IAuthenticationStateChangeListener>();

    public CredentialPanel(IViewChangedListener viewChangedListener) {
        this.viewChangedListener = viewChangedListener;
        // initialize must run first: it creates the text fields whose documents registerListeners
        // attaches to, and the reverse order would dereference null fields.
        initialize();
        registerListeners();
    }

    private void registerListeners() {
        textFieldCustomerNumber.getDocument().addDocumentListener(this);
        textFieldPassword.getDocument().addDocumentListener(this);
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        labelPassword = new JLabel();
        labelPassword.setBounds(new Rectangle(10, 40, 100, 20));
        labelPassword.setText(Messages.getString("CredentialPanel.Password")); 
        labelCustomerNumber = new JLabel();
        labelCustomerNumber.setText(Messages.getString("CredentialPanel.CustomerNo")); 
        labelCustomerNumber.setBounds(new Rectangle(10, 10, 100, 20));
        // With a null layout manager the bounds set on each component are its only placement, so a
        // component added without setBounds keeps a zero size and does not show.
        this.setLayout(null);
        this.setBounds(new Rectangle(0, 0, 350, 325));
        this.add(labelCustomerNumber, null);
        // The lazy getters create the fields here, so both fields exist before the constructor
        // registers the document listeners.
        this.add(getCustomerNumberTextField(), null);
        this.add(labelPassword, null);
        this.add(getPasswordTextField(), null);
        this.add(getInfoTextArea(), null);
    }

    /**
     * @see SettingsController#loadSettings()
     */
    @Override
    public void loadSettings() {
        // setText fires insert and remove document events on this thread; the flag keeps those
        // from reaching viewChangedListener as if the user had edited.
        loading = true;
        String userVal = Settings.getCustomerNr();
        // A null stored value leaves the field's current text unchanged rather than clearing it.
        if (userVal != null) {
            textFieldCustomerNumber.setText(userVal);
        }
        String pwdVal = Settings.getDecryptedPassword();
        if (pwdVal != null) {
            textFieldPassword.setText(pwdVal);
        }
        loading = false;
    }

    /**
     * @see SettingsController#saveSettings()
     */
    @Override
    public void saveSettings() {
        logger.info("CredentialPanel.saveSettings() called ...");
        String customerNr = textFieldCustomerNumber.getText();
        // getPassword returns a char array, which is turned into a String for Settings.
        String pwd = new String(textFieldPassword.getPassword());
        Settings.setCustomerNr(customerNr);
        Settings.setPassword(pwd);
        // Runs only after both values are stored in Settings; the call takes no arguments.
        boolean loginOk = LoginProvider.login();
        if (!loginOk) {
            // The dialog has no parent and is modal, so the steps below wait until the user
            // dismisses the warning.
            JOptionPane.showMessageDialog(null, Messages.getString("LoginProvider.loginFailsDialogMessage"),
                    Messages.getString("LoginProvider.loginFailsDialofTitle"), JOptionPane.WARNING_MESSAGE);
        }
        StartUpdateClient.setLoggedIn(loginOk);
        // Listeners receive null instead of a user object, so any state they read, such as the
        // flag set just above, is already updated.
        notifyAuthenticationStateChangeListeners();
        updateFocus();
        // The download job is triggered whether or not the login succeeded.
        JobScheduler.triggerDownloadJob();
    }

    private void updateFocus() {
        // Reads the status through StartUpdateClient.login() rather than reusing the saveSettings
        // result; on false, focus returns to the customer number field so the user can re-enter
        // the data.
        boolean loginOk = StartUpdateClient.login();
        if (!loginOk) {
            // login failed -> user must input new data
            textFieldCustomerNumber.requestFocus();
        }
    }

    /**
     * This method initializes textFieldCustomerNumber
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getCustomerNumberTextField() {
        // Creates the field on the first call only; later calls return the same instance.
        if (textFieldCustomerNumber == null) {
            textFieldCustomerNumber = new JTextField();
            textFieldCustomerNumber.setBounds(new Rectangle(125, 10, 200, 20));
        }
        return textFieldCustomerNumber;
    }

    /**
     * This method initializes textFieldPassword
     * 
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getPasswordTextField() {
        if (textFieldPassword == null) {
            textFieldPassword = new JPasswordField();
            textFieldPassword.setBounds(new Rectangle(125, 40, 200, 20));
        }
        return textFieldPassword;
    }

    /**
     * This method initializes textAreaInfo
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getInfoTextArea() {
        if (textAreaInfo == null) {
            textAreaInfo = new JTextArea();
            textAreaInfo.setEditable(false);
            textAreaInfo.setBounds(new Rectangle(10, 100, 315, 135));
            // Arial is set only when Settings asks for it; otherwise the text area keeps its
            // default font.
            if(Settings.useArialFont())
            {
                textAreaInfo.setFont(new Font("Arial",Font.PLAIN,11));
            }
            textAreaInfo.setText(Messages.getString("CredentialPanel.PleaseLoginText")); 
            // Wrapping by word keeps the login hint inside the 315-pixel-wide area without cutting
            // words.
            textAreaInfo.setLineWrap(true);
            textAreaInfo.setBorder(null);
            textAreaInfo.setWrapStyleWord(true);
        }
        return textAreaInfo;
    }

    /**
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        // All three document callbacks share this rule: any change to either field reports this
        // panel as changed unless loadSettings is running.
        if (!loading) {
            viewChangedListener.viewChanged(this);
        }
    }

    /**
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        if (!loading) {
            viewChangedListener.viewChanged(this);
        }
    }

    /**
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        if (!loading) {
            viewChangedListener.viewChanged(this);
        }
    }

    /**
     * This panel has no activation step, so the callback does nothing.
     */
    @Override
    public void setActive() {
    }

    /**
     * There is no status to refresh here, so this does nothing.
     */
    @Override
    public void updateStatus() {
    }

    /**
     * Vector.add always returns true, so the result is always true and duplicates are kept.
     */
    public boolean addAuthenticationStateChangeListener(IAuthenticationStateChangeListener authenticationChangeListener) {
        return authenticationChangeListeners.add(authenticationChangeListener);
    }

    public boolean removeAuthenticationStateChangeListener(IAuthenticationStateChangeListener authenticationChangeListener) {
        // Removes only the first matching entry and returns false when the listener was not
        // registered.
        return authenticationChangeListeners.remove(authenticationChangeListener);
    }

    /**
     * Static so it can be called without a panel instance; every registered listener receives null
     * as the user.
     */
    public static void notifyAuthenticationStateChangeListeners() {
        for (IAuthenticationStateChangeListener authenticationChangeListener : authenticationChangeListeners) {
            authenticationChangeListener.handleAuthenticationChange(null);
        }
    }
}
