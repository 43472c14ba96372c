/*
 * Builds an absolute-positioned Swing panel where the user switches automatic software download on
 * or off, picks an update interval and, for the two custom intervals, a day of the week or month.
 * Most combo items are label/code pairs shown through StringArrayComboRenderer, and each combo's
 * component name is its key for Settings.getScheduleComboValue and setScheduleComboValue. The
 * constructor must run initialize() before init(), because init() installs models on the combos
 * that initialize() creates. The loading flag keeps the listeners' viewChanged calls from reaching
 * the IViewChangedListener while loadSettings applies stored values, and stateChanged disables the
 * check-now button while DownloadJob.executing is true.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties.panels;

import com.zendenor.bosch.esi.updateclient.JobScheduler;
import com.zendenor.bosch.esi.updateclient.dialogs.lookandfeel.ColorConstants;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Messages;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.SettingsController;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.StringArrayComboRenderer;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.listeners.IViewChangedListener;
import com.zendenor.bosch.esi.updateclient.job.DownloadJob;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Description: This panel represents the schedule settings
 * 
 */

public class SchedulePanel extends UpdateManagerJPanel implements SettingsController, ChangeListener {

  /**
   * True only while loadSettings runs, so selections made by code are not reported as user edits
   * through viewChanged.
   */
  private boolean loading = false;

  private static final long serialVersionUID = 1L;
  private JLabel lblSoftDownload = null; // @jve:decl-index=0:visual-constraint="10,150"
  private JLabel lblInterval = null; // @jve:decl-index=0:visual-constraint="11,190"
  private JLabel lblDayOfWeek = null; // @jve:decl-index=0:visual-constraint="11,272"
  private JLabel lblDayOfMonth = null; // @jve:decl-index=0:visual-constraint="10,231"
  private JLabel lblLastUpdate = null; // @jve:decl-index=0:visual-constraint="9,313"
  private JLabel lblCheckDate = null;
  private JComboBox cbmAutomacticSofwareDownload = null; // @jve:decl-index=0:visual-constraint="227,152"
  private JComboBox cbmInterval = null; // @jve:decl-index=0:visual-constraint="221,190"
  private JComboBox cbmDayOfWeek = null; // @jve:decl-index=0:visual-constraint="219,257"
  private JComboBox cbmDayOfMonth = null; // @jve:decl-index=0:visual-constraint="222,224"

  private JButton checkButton = null;
  
  /**
   * Receives this panel from viewChanged after a user edit, so the owning dialog can react to
   * unsaved changes.
   */
  private final IViewChangedListener viewChangedListener;

  /**
   * These names are set on the combos and double as the Settings keys in loadSettings and
   * saveSettings.
   */
  public static final String CBM_INTERVAL = "cbmInterval";
  public static final String CBM_AUTOMACTIC_SOFWARE_DOWNLOAD = "cbmAutomacticSofwareDownload";
  public static final String CBM_DAY_OF_MONTH = "cbmDayOfMonth";
  public static final String CBM_DAY_OF_WEEK = "cbmDayOfWeek";

  public static final String SCHEDULER_STATUS_ENABLED = "ENABLED";
  public static final String SCHEDULER_STATUS_DISABLED = "DISABLED";
  /**
   * Each row is {label, stored code}; the Enabled row must stay at index 0 because isScheduleOn
   * tests for selected index 0.
   */
  final String[][] cbmModelAsm =
      {
          {Messages.getString("SchedulePanel.Enabled"), SCHEDULER_STATUS_ENABLED},
          {Messages.getString("SchedulePanel.Disabled"), SCHEDULER_STATUS_DISABLED}};

  public static final String SCHEDULER_MINUTLY = "MINUTLY";

  public static final String SCHEDULER_HOURLY = "HOURLY";
  public static final String SCHEDULER_DAILY = "DAILY";
  public static final String SCHEDULER_WEEKLY = "WEEKLY";
  public static final String SCHEDULER_MONTHLY = "MONTHLY";
  public static final String SCHEDULER_CUSTUM_DAY_OF_WEEK = "CUSTUM_DAY_OF_WEEK";
  public static final String SCHEDULER_CUSTUM_DAY_OF_MONTH = "CUSTUM_DAY_OF_MONTH";

  /**
   * Only element [1] of a row is saved; matching by code in loadSettings keeps stored values valid
   * even when init puts a minutely row in front.
   */
  final String[][] cbmModelInterval =
      {
          {Messages.getString("SchedulePanel.Daily"), SCHEDULER_DAILY},
          {Messages.getString("SchedulePanel.Weekly"), SCHEDULER_WEEKLY},
          {Messages.getString("SchedulePanel.Monthly"), SCHEDULER_MONTHLY},
          {Messages.getString("SchedulePanel.CustomDayOfWeek"), SCHEDULER_CUSTUM_DAY_OF_WEEK},
          {Messages.getString("SchedulePanel.CustomDayOfMonth"), SCHEDULER_CUSTUM_DAY_OF_MONTH}};

  public static final String SCHEDULER_MONDAY = "MONDAY";
  public static final String SCHEDULER_TUESDAY = "TUESDAY";
  public static final String SCHEDULER_WEDNESSDAY = "WEDNESSDAY";
  public static final String SCHEDULER_THURSDAY = "THURSDAY";
  public static final String SCHEDULER_FRIDAY = "FRIDAY ";
  public static final String SCHEDULER_SATURDAY = "SATURDAY";
  public static final String SCHEDULER_SUNDAY = "SUNDAY";

  /**
   * Sunday-first order drives getDayVal and getDayString, independent of the Monday-first display
   * order in cbmModelDayOfWeek.
   */
  public static final String[] DAYS_OF_WEEK =
      {
          SCHEDULER_SUNDAY,
          SCHEDULER_MONDAY,
          SCHEDULER_TUESDAY,
          SCHEDULER_WEDNESSDAY,
          SCHEDULER_THURSDAY,
          SCHEDULER_FRIDAY,
          SCHEDULER_SATURDAY};

  final String[][] cbmModelDayOfWeek =
      {
          {Messages.getString("SchedulePanel.Monday"), SCHEDULER_MONDAY},
          {Messages.getString("SchedulePanel.Tuesday"), SCHEDULER_TUESDAY},
          {Messages.getString("SchedulePanel.Wednessday"), SCHEDULER_WEDNESSDAY},
          {Messages.getString("SchedulePanel.Thursday"), SCHEDULER_THURSDAY},
          {Messages.getString("SchedulePanel.Friday"), SCHEDULER_FRIDAY},
          {Messages.getString("SchedulePanel.Saturday"), SCHEDULER_SATURDAY},
          {Messages.getString("SchedulePanel.Sunday"), SCHEDULER_SUNDAY}};

  /**
   * Plain strings rather than pairs, so no renderer is set for this combo and the string itself is
   * stored.
   */
  final String[] cbmModelDayOfMonth =
      {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
          "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

  /**
   * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
   */
  public static final long dayMillis = 86400000L;

  public SchedulePanel(IViewChangedListener viewChangedListener) {
    this.viewChangedListener = viewChangedListener;
    // Creates the components; init() below depends on the combo fields being non-null.
    initialize();
    init();
  }

  private void init() {
    cbmInterval.setModel(new DefaultComboBoxModel<Object>(cbmModelInterval));
    // Any value other than "true" (ignoring case), including a missing property, keeps the
    // five-entry interval model set just above.
    String setting = Settings.getProperty("activate_minutely_schedule");
    if (setting != null && setting.equalsIgnoreCase("true")) {
      // add minutely
      String[][] newCbmModelInterval =
          {
              {Messages.getString("SchedulePanel.Minutly"), SCHEDULER_MINUTLY},
              {Messages.getString("SchedulePanel.Daily"), SCHEDULER_DAILY},
              {Messages.getString("SchedulePanel.Weekly"), SCHEDULER_WEEKLY},
              {Messages.getString("SchedulePanel.Monthly"), SCHEDULER_MONTHLY},
              {Messages.getString("SchedulePanel.CustomDayOfWeek"), SCHEDULER_CUSTUM_DAY_OF_WEEK},
              {Messages.getString("SchedulePanel.CustomDayOfMonth"), SCHEDULER_CUSTUM_DAY_OF_MONTH}};
      cbmInterval.setModel(new DefaultComboBoxModel<Object>(newCbmModelInterval));
    }
    // Needed because the interval items are String[] rows, which would otherwise render as array
    // identities.
    cbmInterval.setRenderer(new StringArrayComboRenderer());

    cbmDayOfMonth.setModel(new DefaultComboBoxModel<Object>(cbmModelDayOfMonth));

    cbmDayOfWeek.setModel(new DefaultComboBoxModel<Object>(cbmModelDayOfWeek));
    cbmDayOfWeek.setRenderer(new StringArrayComboRenderer());

    cbmAutomacticSofwareDownload.setModel(new DefaultComboBoxModel<Object>(cbmModelAsm));
    cbmAutomacticSofwareDownload.setRenderer(new StringArrayComboRenderer());

  }

  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {
    lblCheckDate = new JLabel();
    lblCheckDate.setBounds(new Rectangle(200, 130, 140, 20));
    lblCheckDate.setText(Settings.getLastUpdateDateString());
    lblLastUpdate = new JLabel();
    lblLastUpdate.setBounds(new Rectangle(10, 130, 180, 20));
    lblLastUpdate.setText(Messages.getString("SchedulePanel.LastUpdateCheck") + ":");
    lblDayOfMonth = new JLabel();
    lblDayOfMonth.setBounds(new Rectangle(10, 100, 180, 20));
    lblDayOfMonth.setText(Messages.getString("SchedulePanel.DayOfMonth") + ":");
    lblDayOfWeek = new JLabel();
    lblDayOfWeek.setBounds(new Rectangle(10, 70, 180, 20));
    lblDayOfWeek.setText(Messages.getString("SchedulePanel.DayofWeek") + ":");
    lblInterval = new JLabel();
    lblInterval.setBounds(new Rectangle(10, 40, 180, 20));
    lblInterval.setText(Messages.getString("SchedulePanel.Interval") + ":");
    lblSoftDownload = new JLabel();
    lblSoftDownload.setText(Messages.getString("SchedulePanel.AutomaticSoftwareDownload") + ":");
    lblSoftDownload.setBounds(new Rectangle(10, 10, 180, 20));
    // Null layout means every component is placed by the bounds set above and below.
    setLayout(null);
    setBounds(new Rectangle(0, 0, 350, 325));
    add(lblSoftDownload, null);
    add(lblInterval, null);
    add(lblDayOfWeek, null);
    add(lblDayOfMonth, null);
    add(lblLastUpdate, null);
    add(lblCheckDate, null);
    add(getCbmAutomacticSofwareDownload(), null);
    add(getCbmInterval(), null);
    add(getCbmDayOfWeek(), null);
    add(getCbmDayOfMonth(), null);
    
    JPanel container = new JPanel();
    container.setLayout(new FlowLayout(FlowLayout.CENTER));
    container.setBorder(new LineBorder(ColorConstants.GRAY, 1));
    
    // Places the bordered button strip below the last-update row at y 130.
    int buttonContainerXPosition = 0;
    int buttonContainerYPosition = 276;
    
    int buttonContainerWidth = 367;
    int buttonContainerHeight = 62;
    
    container.setBounds(new Rectangle(buttonContainerXPosition, buttonContainerYPosition, buttonContainerWidth, buttonContainerHeight));
    container.add(getCheckButton());
    add(container, null);

  }

  private JComboBox getCbmAutomacticSofwareDownload() {
    if (cbmAutomacticSofwareDownload == null) {
      cbmAutomacticSofwareDownload = new JComboBox<Object[]>();
      cbmAutomacticSofwareDownload.setBounds(new Rectangle(200, 10, 140, 20));
      cbmAutomacticSofwareDownload.setName(CBM_AUTOMACTIC_SOFWARE_DOWNLOAD);
      // Runs on both the deselect and the select event of a change, so viewChanged can be called
      // twice per user choice.
      cbmAutomacticSofwareDownload.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Enablement is recomputed before listeners are notified, so they see the interval and
          // day boxes in their new state.
          setASMEnabled(isScheduleOn());
          viewChanged();
        }
      });
    }
    return cbmAutomacticSofwareDownload;
  }

  private JButton getCheckButton() {
    if (checkButton == null) {
      checkButton = new JButton();
      checkButton.setText(Messages.getString("TrayIconManager.CheckNow"));
      checkButton.setPreferredSize(new Dimension(100, 20));
      checkButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e)     {
          JobScheduler.triggerDownloadJob();
        }
      });
    }
    return checkButton;
  }
  
  /**
   * This method returns true if the schedule should be enabled
   * 
   * @return
   */
  private boolean isScheduleOn() {
    // Index 0 is the Enabled row of cbmModelAsm, so any other selection counts as schedule off.
    if (cbmAutomacticSofwareDownload.getSelectedIndex() == 0) {
      return true;
    }
    return false;
  }

  /**
   * Enables the ComboBox for the Schedules or desibles it.
   * 
   * @param enablement
   */
  protected void setASMEnabled(boolean enablement) {
    // Only the interval box is switched here; the two day boxes are left to adjustScheduleBoxes,
    // which also checks the chosen interval.
    cbmInterval.setEnabled(enablement);
    adjustScheduleBoxes();
  }

  private JComboBox getCbmInterval() {
    if (cbmInterval == null) {
      cbmInterval = new JComboBox<String[]>();
      cbmInterval.setBounds(new Rectangle(200, 40, 140, 20));
      cbmInterval.setName(CBM_INTERVAL);
      // The action listener reports edits, and the item listener below only updates which day box
      // is usable.
      cbmInterval.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          viewChanged();
        }
      });
      cbmInterval.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          adjustScheduleBoxes();
        }
      });
    }
    return cbmInterval;
  }

  /**
   * Adjusts the enable status of the schedule panel see what schedule is chosen.
   */
  private void adjustScheduleBoxes() {
    // Both day boxes start disabled and at most one is re-enabled; for example, Enabled with
    // CUSTUM_DAY_OF_WEEK enables only cbmDayOfWeek, while Disabled leaves both off whatever the
    // interval.
    String[] selItem = (String[]) cbmInterval.getSelectedItem();
    cbmDayOfMonth.setEnabled(false);
    cbmDayOfWeek.setEnabled(false);
    if (isScheduleOn()) {
      if (selItem[1].equals(SCHEDULER_CUSTUM_DAY_OF_MONTH)) {
        cbmDayOfMonth.setEnabled(true);
      } else if (selItem[1].equals(SCHEDULER_CUSTUM_DAY_OF_WEEK)) {
        cbmDayOfWeek.setEnabled(true);
      }
    }
  }

  /**
   * Informs the ViewChangedListener that this view has changed
   */
  protected void viewChanged() {
  	// Suppresses notification while loadSettings applies stored values.
  	if (loading) {
  		return;
  	}
    this.viewChangedListener.viewChanged(this);
  }

  /**
   * This method initializes cbmDayOfWeek
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getCbmDayOfWeek() {
    if (cbmDayOfWeek == null) {
      cbmDayOfWeek = new JComboBox<Object[]>();
      cbmDayOfWeek.setName(CBM_DAY_OF_WEEK);
      cbmDayOfWeek.setBounds(new Rectangle(200, 70, 140, 20));
      cbmDayOfWeek.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          viewChanged();
        }
      });
    }
    return cbmDayOfWeek;
  }

  /**
   * This method initializes cbmDayOfMonth
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getCbmDayOfMonth() {
    if (cbmDayOfMonth == null) {
      cbmDayOfMonth = new JComboBox<Object>();
      cbmDayOfMonth.setName(CBM_DAY_OF_MONTH);
      cbmDayOfMonth.setLocation(new Point(200, 100));
      cbmDayOfMonth.setSize(new Dimension(140, 20));
      cbmDayOfMonth.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          viewChanged();
        }
      });
    }
    return cbmDayOfMonth;
  }

  /**
   * Selects, in each combo, the entry whose code (pairs) or text (plain strings) equals the stored
   * value; a null value or no match leaves the current selection unchanged.
   */
  public void loadSettings() {
  	loading = true;
    JComboBox[] comboBoxes =
        {cbmAutomacticSofwareDownload, cbmDayOfMonth, cbmInterval, cbmDayOfWeek};
    // The download combo is set before the interval combo, so its listener may compute the day
    // boxes from an interval that is not yet loaded.
    for (JComboBox c : comboBoxes) {
      String val = Settings.getScheduleComboValue(c.getName());
      ComboBoxModel model = c.getModel();
      if (val != null) {
        for (int i = 0; i < model.getSize(); i++) {
          Object element = model.getElementAt(i);
          if (element instanceof String[]) {
            String[] pair = (String[]) element;
            if (val.equals(pair[1])) {
              c.setSelectedIndex(i);
            }
          } else {
            if (val.equals(element)) {
              c.setSelectedIndex(i);
            }
          }
        }
      }
    }
    // Recomputes the day boxes from the final selections, covering the stale case above and an
    // interval whose index did not change and so fired no item event.
    adjustScheduleBoxes();
    loading = false;
  }

  /**
   * Requests a download job first, then writes each combo's value; for example, selecting the
   * Weekly row stores "WEEKLY", and day 15 stores "15".
   */
  public void saveSettings() {
    JobScheduler.triggerDownloadJob();
    JComboBox[] comboBoxes =
        {cbmAutomacticSofwareDownload, cbmDayOfMonth, cbmInterval, cbmDayOfWeek};
    for (JComboBox c : comboBoxes) {
      // The toString text is used only for the plain-string day-of-month combo; pair rows take
      // element [1] in the branch below.
      String selval = c.getSelectedItem().toString();
      if (c.getSelectedItem() instanceof String[]) {
        String[] selectedItem = (String[]) c.getSelectedItem();
        Settings.setScheduleComboValue(c.getName(), selectedItem[1]);
      } else {
        Settings.setScheduleComboValue(c.getName(), selval);
      }
    }
  }

  /**
   * This method converts a given day string to a dayval. Returns -1 if the given String IS
   * INVALID
   * 
   * @param dayStr
   * @return
   */
  public static int getDayVal(String dayStr) {
    // Returns a 1-based position in DAYS_OF_WEEK: "SUNDAY" gives 1, "MONDAY" gives 2, "SATURDAY"
    // gives 7, and an unmatched string gives -1.
    for (int i = 0; i < DAYS_OF_WEEK.length; i++) {
      if (DAYS_OF_WEEK[i].equals(dayStr)) {
        return i + 1;
      }
    }

    return -1;
  }

  /**
   * This method converts a given day value to a string by indexing DAYS_OF_WEEK.
   * 
   * @param dayVal
   * @return
   */
  public static String getDayString(int dayVal) {
    // Indexes DAYS_OF_WEEK directly with a 0-based value, so 0 gives SUNDAY and 1 gives MONDAY;
    // values outside 0 to 6 throw ArrayIndexOutOfBoundsException.
    return DAYS_OF_WEEK[dayVal];
  }

  @Override
  public void setActive() {
    // Re-reads the last-update date each time the panel is activated, so the label follows checks
    // made since the panel was built.
    lblCheckDate.setText(Settings.getLastUpdateDateString());

  }

  /**
   * Integer division drops the remainder, so a non-negative time rounds down to a whole multiple
   * of dayMillis; for example, 90000000 gives mult 1 and returns 86400000.
   */
  public static long getMillisForDay(long time) {
    long mult = time / dayMillis;
    return dayMillis * mult;
  }

  @Override
  public void updateStatus() {
    boolean loggedIn = isLoggedIn();
    // Controls are only disabled here, never re-enabled. Only when logged in does
    // adjustScheduleBoxes() then recompute the two day boxes.
    if (!loggedIn) {
      cbmAutomacticSofwareDownload.setEnabled(loggedIn);
      cbmInterval.setEnabled(loggedIn);
      cbmDayOfWeek.setEnabled(loggedIn);
      cbmDayOfMonth.setEnabled(loggedIn);
      lblSoftDownload.setEnabled(loggedIn);
      lblInterval.setEnabled(loggedIn);
      lblDayOfWeek.setEnabled(loggedIn);
      lblDayOfMonth.setEnabled(loggedIn);
      lblLastUpdate.setEnabled(loggedIn);
      lblCheckDate.setEnabled(loggedIn);
    } else {
      adjustScheduleBoxes();
    }
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    // Guards against events arriving before the button exists; the button follows
    // DownloadJob.executing on every ChangeEvent received.
    if (checkButton != null) {
      checkButton.setEnabled(!DownloadJob.executing);
    }
  }
}
