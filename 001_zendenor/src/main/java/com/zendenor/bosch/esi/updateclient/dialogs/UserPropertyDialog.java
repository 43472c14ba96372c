/*
 * A Swing settings window pairs a menu list on the left with a view area on the right that shows
 * one of four panels: credentials, proxy, schedule, or a download status panel built on first use.
 * Construction builds the layout through lazy getters, fills the menu, shows the proxy panel,
 * loads the three settings panels and registers this frame with Settings, DownloadJob and the
 * credential panel. Panels report edits through viewChanged, which records the controller in
 * changeSettingsList and enables Apply. Apply, OK and the enabled state of Apply all depend on
 * that list. OK also tries to log in and then either redirects to a menu entry or closes; dispose
 * undoes the registrations.
 */
package com.zendenor.bosch.esi.updateclient.dialogs;

import com.zendenor.bosch.esi.updateclient.Resources;
import com.zendenor.bosch.esi.updateclient.StartUpdateClient;
import com.zendenor.bosch.esi.updateclient.TrayIconManager;
import com.zendenor.bosch.esi.updateclient.connection.LoginProvider;
import com.zendenor.bosch.esi.updateclient.dialogs.lookandfeel.ColorConstants;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.SettingsController;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IAuthenticationStateChangeListener;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IViewChangedListener;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.CredentialPanel;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.DownloadStatusPanel;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.ProxyPanel;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.SchedulePanel;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.UpdateManagerJPanel;
import com.zendenor.bosch.esi.updateclient.job.DownloadJob;
import com.zendenor.bosch.esi.updateclient.job.listeners.IDownloadJobChangeListener;
import com.zendenor.bosch.esi.updateclient.job.listeners.ISettingsChangeListener;
import com.zendenor.bosch.esi.updateclient.utils.Tools;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * Title: UserPropertyDialog
 * </p>
 * <p>
 * Description: Dialog to change user events and settings.
 * </p>
 */
public class UserPropertyDialog extends JFrame implements IViewChangedListener,
		RootPaneContainer, IDownloadJobChangeListener,
		ISettingsChangeListener, IAuthenticationStateChangeListener {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel mainPanel = null;

	// Panels
	private JPanel panTop = null;

	private JPanel panButtons = null;

	private JPanel panMenu = null;

	private JPanel panView = null;

	// Buttons
	private JButton btnOk = null;

	private JButton btnCancel = null;

	// title bar
	private JPanel jPanelTitle = null;

	private JLabel lblTitle = null;

	// Menu
	private JList listMenu = null;

	/**
	 * Menu indexes match the order in which updateMenuListModel adds entries; indexes 2 and 3
	 * exist in the list only while connected and logged in.
	 */
	public static final int LOGIN_MENU = 0;

	public static final int PROXY_MENU = 1;

	public static final int SCHEDULER_MENU = 2;

	public static final int DOWNLOAD_PANEL = 3;

	/**
	 * These three panels are created by field initializers, which run after super(gc) and before
	 * the rest of the constructor body; each receives this frame.
	 */
	private UpdateManagerJPanel proxyPanel = new ProxyPanel(this);

	private UpdateManagerJPanel schedulePanel = new SchedulePanel(this);

	private UpdateManagerJPanel loginPanel = new CredentialPanel(this);

	/**
	 * Stays null until the Downloads entry is first selected; dispose and handleDownloadJobChange
	 * test for null before using it.
	 */
	private UpdateManagerJPanel downloadPanel = null;

	/**
	 * The panel currently in the center of panView; null until the first selection event, which
	 * then treats it as proxyPanel, the panel the constructor placed.
	 */
	private UpdateManagerJPanel selectedPanel = null;

	/**
	 * Its enabled state doubles as the flag for unsaved edits: viewChanged sets it, Apply clears
	 * it, and cancel reads it.
	 */
	private JButton btnApply = null;

	/**
	 * Holds each controller reported through viewChanged once, in first-report order; saveSettings
	 * walks it.
	 */
	List<SettingsController> changeSettingsList = new ArrayList<SettingsController>();

	/**
	 * Constructor
	 * 
	 * @param gc
	 *            The current gc configuration
	 * @param gradient
	 *            Not used
	 */
	public UserPropertyDialog(final GraphicsConfiguration gc,
			final boolean gradient) {
		super(gc);

		// The cast throws ClassCastException at runtime unless the schedule panel implements
		// ChangeListener.
		DownloadJob.addChangeListener((ChangeListener) schedulePanel);

		// add the cancel action to the escape key
		getRootPane()
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
						KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
		// The binding uses WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child has focus, and
		// it goes through cancel so the discard prompt still applies.
		getRootPane().getActionMap().put("Cancel", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		// Must run first: the direct uses of panView and lblTitle below and in selectMenu rely on
		// the getters called here having created them.
		initialize();

		setDefaultButton();
		// Adding elements selects nothing, so the proxy panel is placed directly instead of
		// through selectMenu, and selectedPanel stays null.
		updateMenuListModel();

		/* set view to proxy view */
		panView.add(proxyPanel, java.awt.BorderLayout.CENTER);

		setIconImage(Resources.windowImageIcon.getImage());

		// Cast to settingscontrollerpanel to call loadsettings
		((SettingsController) proxyPanel).loadSettings();
		((SettingsController) loginPanel).loadSettings();
		((SettingsController) schedulePanel).loadSettings();

		Tools.centerScreen(this);
		setTitle(getTitle());

		// Registration comes last, after the panels have loaded their settings; dispose removes
		// these same registrations.
		registerListeners();

	}

	/**
	 * The cast relies on loginPanel having been created as a CredentialPanel by its field
	 * initializer.
	 */
	private void registerListeners() {
		// Add listeners
		Settings.addSettingsChangeListener(this);
		DownloadJob.addDownloadJobChangeListener(this);
		((CredentialPanel) loginPanel).addAuthenticationStateChangeListener(
				this);
	}

	/**
	 * Makes Apply the root pane default, so Enter triggers it while it is enabled; selectMenu
	 * calls this again after every panel swap.
	 */
	private void setDefaultButton() {
		getRootPane().setDefaultButton(getBtnApply());
	}

	/**
	 * Rebuilds the menu from scratch. Example: connected but login fails, so only two entries are
	 * added, and a previous selection of Scheduler cannot be restored.
	 */
	private void updateMenuListModel() {
		boolean isConnected = Settings.isConnected();
		boolean isLoginOk = StartUpdateClient.login();

		Object oldSelection = getListMenu().getSelectedValue();

		// Clearing the model while an entry is selected fires a selection event with index -1;
		// selectMenu matches no branch for -1 and re-adds the current panel unchanged.
		DefaultListModel model = (DefaultListModel) getListMenu().getModel();
		model.removeAllElements();

		/* add login and proxy menu items, scheduler and downloads only when connected and logged in */
		model.addElement(Messages.getString("UserPropertyDialog.UserLogin"));
		model.addElement(Messages.getString("UserPropertyDialog.ProxySetting"));
		if (isConnected && isLoginOk) {
			model.addElement(Messages.getString("UserPropertyDialog.Scheduler"));
			model.addElement(Messages.getString("UserPropertyDialog.Downloads"));
		}

		// Restores the selection by value, using string equality; if that entry was not re-added,
		// the list ends with no selection.
		if (oldSelection != null) {
			getListMenu().setSelectedValue(oldSelection, false);
		}

		// The listener is added on the first call only, not again on each authentication change.
		if (getListMenu().getListSelectionListeners().length == 0) {
			getListMenu().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					selectMenu(e);
				}
			});
		}
	}

	/**
	 * Deferred with invokeLater so the change happens after the current event finishes; the Thread
	 * is used only as a Runnable and never started. JList ignores an index at or beyond the list
	 * size, so asking for Scheduler while logged out does nothing.
	 */
	public void selectMenuEntry(final int index) {
		SwingUtilities.invokeLater(new Thread() {
			public void run() {
				listMenu.setSelectedIndex(index);
			}
		});

	}

	/**
	 * This method gets called by the selection listener of the menu list
	 * 
	 * @param listSelectionEvent
	 * 
	 */
	public void selectMenu(ListSelectionEvent listSelectionEvent) {

		// Connection and login are read before the adjusting check, so they are re-evaluated on
		// every event, including adjusting ones that are then ignored.
		boolean isConnected = Settings.isConnected();
		boolean isLoginOk = StartUpdateClient.login();

		if (!listSelectionEvent.getValueIsAdjusting()) {

			int ind = getListMenu().getSelectedIndex();

			if (selectedPanel == null) {
				selectedPanel = proxyPanel;
			}

			// The old panel is removed first so that only one panel ever sits in the view; the
			// branches below then pick the replacement by index.
			panView.remove(selectedPanel);

			if (PROXY_MENU == ind) {
				selectedPanel = proxyPanel;
				lblTitle.setText(Messages
						.getString("UserPropertyDialog.ProxySettings"));
			}

			if (ind == LOGIN_MENU) {
				selectedPanel = loginPanel;
				lblTitle.setText(Messages
						.getString("UserPropertyDialog.LoginSettings"));
			}

			// The connection and login guards mean a stale index of 2 or 3 after logout keeps the
			// panel that was just removed, and the same panel is re-added below.
			if (SCHEDULER_MENU == ind && isConnected && isLoginOk) {
				selectedPanel = schedulePanel;
				lblTitle.setText(Messages
						.getString("UserPropertyDialog.DownloadSettings"));
			}

			if (DOWNLOAD_PANEL == ind && isConnected && isLoginOk) {
				// Built once, using the view height at the moment of first selection; later
				// resizes do not rebuild it.
				if (downloadPanel == null) {
					downloadPanel = new DownloadStatusPanel(panView.getSize()
							.getHeight());
				}
				selectedPanel = downloadPanel;
				lblTitle.setText(Messages
						.getString("UserPropertyDialog.DownloadStatus"));
			}

			// The download panel goes through this path too, so the cast is guarded by instanceof
			// rather than assumed.
			if (selectedPanel instanceof SettingsController) {
				((SettingsController) selectedPanel).setActive();
			}
			setDefaultButton();
			selectedPanel.panelToggled(this);

			panView.add(selectedPanel, java.awt.BorderLayout.CENTER);
			// Components are swapped after the frame may already be visible, so validate and
			// repaint are needed to lay out and draw the new panel.
			panView.validate();
			panView.repaint();
		}

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Size, minimum, maximum and preferred sizes are all 500 by 400 and resizing is off, so
		// the layout weights below only share out space inside that fixed frame.
		this.setSize(500, 400);
		this.setTitle(Messages.getString("UserPropertyDialog.UserProperties"));
		this.setResizable(false);
		this.setMaximumSize(new Dimension(500, 400));
		this.setMinimumSize(new Dimension(500, 400));
		this.setPreferredSize(new Dimension(500, 400));
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Each getter creates its component on the first call and returns the same instance
		// afterwards, so the call order in initialize decides when each is built.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getMainPanel(), java.awt.BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			// The button bar in row 1 has zero weight and keeps its preferred height; the top
			// panel in row 0 has weight 1.0 and takes all remaining space.
			final GridBagConstraints buttonPanelGridBagConstraints = new GridBagConstraints();
			buttonPanelGridBagConstraints.gridx = 0;
			buttonPanelGridBagConstraints.gridy = 1;
			buttonPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
			buttonPanelGridBagConstraints.anchor = GridBagConstraints.CENTER;

			final GridBagConstraints topGridBagConstraints = new GridBagConstraints();
			topGridBagConstraints.fill = GridBagConstraints.BOTH;
			topGridBagConstraints.gridx = 0;
			topGridBagConstraints.gridy = 0;
			topGridBagConstraints.weightx = 1.0;
			topGridBagConstraints.weighty = 1.0;

			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getPanTop(), topGridBagConstraints);
			mainPanel.add(getPanButtons(), buttonPanelGridBagConstraints);
		}
		return mainPanel;
	}

	/**
	 * This method initializes panTop
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanTop() {
		if (panTop == null) {
			final GridBagConstraints menuPanelGridBagConstraints = new GridBagConstraints();
			menuPanelGridBagConstraints.gridx = 0;
			menuPanelGridBagConstraints.gridy = 0;
			// The menu and view columns share extra width 0.1 to 0.8. Example: 90 spare pixels
			// give 10 to the menu and 80 to the view.
			menuPanelGridBagConstraints.weightx = 0.1;
			menuPanelGridBagConstraints.weighty = 1.0;
			menuPanelGridBagConstraints.fill = GridBagConstraints.BOTH;

			final GridBagConstraints viewPanelGridBagConstraints = new GridBagConstraints();
			viewPanelGridBagConstraints.gridx = 1;
			viewPanelGridBagConstraints.gridy = 0;
			viewPanelGridBagConstraints.weightx = 0.8;
			viewPanelGridBagConstraints.weighty = 1.0;
			viewPanelGridBagConstraints.fill = GridBagConstraints.BOTH;

			panTop = new JPanel();
			panTop.setLayout(new GridBagLayout());
			panTop.add(getPanMenu(), menuPanelGridBagConstraints);
			panTop.add(getPanView(), viewPanelGridBagConstraints);
		}
		return panTop;
	}

	/**
	 * This method initializes panButtons
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanButtons() {
		if (panButtons == null) {
			panButtons = new JPanel(new GridBagLayout());
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			flowLayout.setVgap(5);
			flowLayout.setHgap(5);
			final JPanel rightButtonPanel = new JPanel();
			rightButtonPanel.setLayout(flowLayout);
			rightButtonPanel.setBackground(ColorConstants.LIGHT_GRAY);
			// With right-to-left orientation, the order Cancel, Apply, OK is laid out from the
			// right edge, so the buttons read OK, Apply, Cancel from left to right.
			rightButtonPanel
					.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			rightButtonPanel.add(getBtnCancel(), null);
			rightButtonPanel.add(getBtnApply(), null);
			rightButtonPanel.add(getBtnOk(), null);

			JLabel bottomLeftLabel = new JLabel(Tools.getVersionString());

			GridBagConstraints bottomLeftConstraints = new GridBagConstraints();
			bottomLeftConstraints.gridx = 0;
			bottomLeftConstraints.gridy = 0;
			// The version label is the only part with horizontal weight, so it absorbs the extra
			// width and pushes the button group to the right.
			bottomLeftConstraints.weightx = 2.0;
			bottomLeftConstraints.fill = GridBagConstraints.HORIZONTAL;
			bottomLeftConstraints.anchor = GridBagConstraints.WEST;
			bottomLeftConstraints.insets = new Insets(0, 5, 0, 0);
			GridBagConstraints bottomRightConstraints = new GridBagConstraints();
			bottomRightConstraints.gridx = 1;
			bottomRightConstraints.gridy = 0;
			panButtons.add(bottomLeftLabel, bottomLeftConstraints);
			panButtons.add(rightButtonPanel, bottomRightConstraints);
		}
		return panButtons;
	}

	/**
	 * This method initializes panMenu
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanMenu() {
		if (panMenu == null) {
			final GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			panMenu = new JPanel();
			panMenu.setLayout(new GridBagLayout());
			panMenu.add(getListMenu(), gridBagConstraints);
		}
		return panMenu;
	}

	/**
	 * This method initializes panView
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanView() {
		if (panView == null) {
			panView = new JPanel();
			panView.setLayout(new BorderLayout());
			// The title and separator are stacked in NORTH; selectMenu places each content panel
			// in CENTER below them.
			final Container container = new Container();
			container.setLayout(new BoxLayout(container, BoxLayout.PAGE_AXIS));
			container.add(getJPanelTitle());
			container.add(new JSeparator(SwingConstants.HORIZONTAL));
			panView.add(container, java.awt.BorderLayout.NORTH);
			panView.setBorder(BorderFactory
					.createLineBorder(ColorConstants.LIGHT_BLUE));
		}
		return panView;
	}

	/**
	 * This method initializes btnOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("UserPropertyDialog.Ok"));
			btnOk.setPreferredSize(new Dimension(100, 20));
			btnOk.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
		}
		return btnOk;
	}

	/**
	 * Called when this dialog is closed. Prompts the user for whether or not
	 * any unsaved settings should be canceled
	 */
	protected void cancel() {
		// When Apply is enabled there are unsaved edits. Only choice 0, the Yes option, disposes;
		// No, or closing the prompt (which returns -1), leaves the frame open.
		if (btnApply.isEnabled()) {
			final Object[] options = {
					Messages.getString("UserPropertyDialog.Yes"),
					Messages.getString("UserPropertyDialog.No") };
			final int choice = JOptionPane
					.showOptionDialog(
							null,
							Messages.getString("UserPropertyDialog.DiscardQuestion"),
							Messages.getString("UserPropertyDialog.Question"),
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);
			if (choice == 0) {
				dispose();
			}
		} else {
			dispose();

		}
	}

	/**
	 * Called when this UserPropertyDialog's OK button is pressed.
	 */
	protected void save() {
		// Settings are saved before the connection and login checks, so a redirect still keeps the
		// user's input.
		saveSettings();

		boolean isConnected = Settings.isConnected();
		boolean isLoggedIn = StartUpdateClient.isLoggedIn();

		// Login is attempted only when the client is not already logged in, and the result is
		// stored so later callers see it.
		if (!isLoggedIn) {
			isLoggedIn = LoginProvider.login();
			StartUpdateClient.setLoggedIn(isLoggedIn);
		}

		// redirect the user to the correct settings if they are incorrect
		if (!isConnected) {
			selectMenuEntry(PROXY_MENU);
		} else if (!isLoggedIn) {
			selectMenuEntry(LOGIN_MENU);
		} else {
			TrayIconManager.setTrayIcon(TrayIconManager.STATUS_OK);
			dispose();
		}
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("UserPropertyDialog.Cancel"));
			btnCancel.setPreferredSize(new Dimension(100, 20));
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes jPanelTitle
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelTitle() {
		if (jPanelTitle == null) {
			// lblTitle is created here, and selectMenu later replaces this initial text with the
			// title of the selected panel.
			lblTitle = new JLabel();
			lblTitle.setText(Messages
					.getString("UserPropertyDialog.ProxySettings2"));
			Font font = lblTitle.getFont();
			lblTitle.setFont(font.deriveFont(java.awt.Font.BOLD));
			final FlowLayout flowLayout3 = new FlowLayout();
			flowLayout3.setAlignment(java.awt.FlowLayout.LEFT);
			jPanelTitle = new JPanel();
			jPanelTitle.setPreferredSize(new Dimension(10, 25));
			jPanelTitle.setLayout(flowLayout3);
			jPanelTitle.add(lblTitle, null);
		}
		return jPanelTitle;
	}

	/**
	 * This method initializes listMenu
	 * 
	 * @return javax.swing.JList
	 */
	private JList getListMenu() {
		if (listMenu == null) {
			listMenu = new JList();
			listMenu.setModel(new DefaultListModel());
			listMenu.setPreferredSize(new Dimension(80, 200));
		}
		return listMenu;
	}

	/**
	 * This method initializes btnApply
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnApply() {
		if (btnApply == null) {
			btnApply = new JButton();
			btnApply.setText(Messages.getString("UserPropertyDialog.Apply"));
			// Starts disabled until viewChanged reports an edit; pressing it saves and disables it
			// again.
			btnApply.setEnabled(false);
			btnApply.setPreferredSize(new Dimension(100, 20));
			btnApply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveSettings();
					btnApply.setEnabled(false);
				}
			});
		}
		return btnApply;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners
	 * .IViewChangedListener#viewChanged(com.zendenor.bosch.esi.updateclient.
	 * dialogs .properties.SettingsController)
	 */
	public void viewChanged(SettingsController c) {
		// A controller is recorded only once, however many edits it reports, and Apply is enabled
		// on the first one.
		if (!changeSettingsList.contains(c)) {
			changeSettingsList.add(c);
		}
		if (!btnApply.isEnabled()) {
			btnApply.setEnabled(true);
		}
	}

	/**
	 * Updates all modified tabs, then stores the properties
	 */
	protected void saveSettings() {
		// Every recorded controller writes its values first, and the properties are stored once
		// afterwards, so Settings.storeProperties sees all of the edits.
		for (SettingsController sc : changeSettingsList) {
			sc.saveSettings();
		}
		Settings.storeProperties();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JFrame#dispose()
	 */
	@Override
	public void dispose() {
		// Listener registrations are removed before the panels are disposed, so no callback
		// reaches a disposed panel through this frame.
		DownloadJob.removeDownloadChangeListener(this);
		Settings.removeSettingsChangeListener(this);
		if (loginPanel != null) {
			((CredentialPanel) loginPanel)
					.removeAuthenticationStateChangeListener(this);
		}
		if (downloadPanel != null) {
			downloadPanel.dispose();
		}
		if (loginPanel != null) {
			loginPanel.dispose();
		}
		if (schedulePanel != null) {
			schedulePanel.dispose();
		}
		if (proxyPanel != null) {
			proxyPanel.dispose();
		}
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zendenor.bosch.esi.updateclient.job.listeners
	 * .IDownloadJobChangeListener#handleDownloadJobChange()
	 */
	public void handleDownloadJobChange() {
		// Refreshes only once the download panel exists; updateEnablement is called statically,
		// not on the instance.
		if (downloadPanel != null) {
			DownloadStatusPanel.updateEnablement();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zendenor.bosch.esi.updateclient.job.listeners.
	 * ISettingsChangeListener#handleSettingsChange(java.lang.Object)
	 */
	public void handleSettingsChange(Object setting) {

		// refresh the schedule panel on any settings change
		if (schedulePanel != null
				&& schedulePanel instanceof SettingsController) {
			((SettingsController) schedulePanel).setActive();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.
	 * IAuthenticationStateChangeListener#handleAuthenticationChange
	 * (java.lang.Object)
	 */
	public void handleAuthenticationChange(Object source) {
		// Rebuilding the menu makes the Scheduler and Downloads entries appear or vanish as the
		// login state changes.
		updateMenuListModel();
	}

}
