/*
 * Static access point for the client's saved settings, backed by one MultiFilePropertyStorage read
 * from the folder RegistryUtil reports. Most getters and setters first call loadProperties, then
 * read or write one key. Setters change only the in-memory values until storeProperties writes
 * them to disk. Customer and proxy passwords go through the AES security service: they are stored
 * as encrypted text and decrypted on read. Install paths, the version string and a proxy panel
 * live in static fields that callers set, and setLogger must run before any method that logs.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.ProxyPanel;
import com.zendenor.bosch.esi.updateclient.job.listeners.ISettingsChangeListener;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.RegistryUtil;
import com.zendenor.bosch.security.ISecurityService;
import com.zendenor.bosch.security.aes.AESManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * retrieves Java application parameters or sets these parameters
 */

public class Settings {

  /**
   * Null until setLogger runs, so any method that logs, even only on an error path, needs
   * setLogger called first.
   */
  private static Logger logger = null;

  protected static final String LAST_UPDATE_DATE_MILLIS = "LAST_UPDATE_DATE_MILLIS";

  protected static final String SCHEDULER_COMBO_VAL = "scheduler-combo-val-";

  public static final String PROXY_ENABLED = "proxy-enabled";

  public static final String PROXY_PORT = "proxy-port";

  public static final String PROXY_USER = "proxy-user";

  public static final String PROXY_PWD = "proxy-pwd";

  public static final String PROXY_HOST = "proxy-host";

  protected static final String DM_CUSTOMER_NR = "dm-customer-nr";

  protected static final String DM_CUSTOMER_PWD = "dm-customer-pwd";

  protected static final String DM_CUSTOMER_HARDWARE_ID = "test-hardware-id";

  protected static final String DM_DG_WS_URL_KEY = "dm-dg-ws-url";

  /**
   * Used by getDgWsUrl when the key is missing or empty, and through it by getUploadUrl.
   */
  protected static final String DM_DG_WS_DEFAULT_URL =
      "http://updateservice.example/DeltagenUpdateWS/DeltagenUpdateServicePort?wsdl";

  protected static final String NATIONAL_LANGUAGE = "nl";

  /**
   * Returned by getNL while no download home path is set.
   */
  protected static final String NATIONAL_LANGUAGE_DEFAULT = "en_EN";

  private static final int RMI_PORT = 10999;

  public static final String DM_PROPERTIES_FILENAME = "dm.properties";

  public static final String ESI_KTS500_PATH = File.separator + "KTS500" + File.separator;

  public static final String ESI_NAB_INI_PATH = ESI_KTS500_PATH + "defs" + File.separator;

  protected static final String ESI_NAB_INI_FILE = "esi_nab.ini";

  public static final String ESI_DELTA_LOG_INI_FILE = "deltaLog.ini";

  // properties containing local DDM settings and originating from user
  // interaction

  protected static MultiFilePropertyStorage dmProperties;

  /**
   * Raised while storeProperties writes the files and lowered once it has finished.
   */
  static boolean storeInProgress = false;

  public static final int DEFAULT_MAXIMAL_DOWNLOAD_NUMBER_OF_TRIAL = 20;

  public static final int DEFAULT_MAXIMAL_DOWNLOAD_TRIAL_DURATION = 60000;

  public static final int DEFAULT_CLIENT_STARTUP_SLEEP_TIME = 30000;

  /**
   * Captured once when the class initializes, so later Locale.setDefault calls do not change it.
   * getNL falls back to it.
   */
  public final static String SYSTEM_NL = Locale.getDefault().toString();

  public static final String GERMAN_NL = new Locale("de", "DE").toString();
  
  /**
   * Listeners are called in the order they were added, on the thread that runs setLastUpdateDate.
   */
  private static Vector<ISettingsChangeListener> settingChangedListeners = new Vector<ISettingsChangeListener>();

  private static String esiHomePath = null;

  private static String ddmInstallHomePath = null;

  /**
   * Set by callers, not read from the property files. getNL treats null here as not yet installed.
   */
  private static String ddmDownloadHomePath = null;

  private static String actualSDVersion = null;

  private static final String USER_DATA_SUBFOLDER = "ProgramData\\";

  private static final String APPLICATION_NAME = "Bosch Diagnostic Download Manager";

  private static boolean connected = false;
  
  private static ProxyPanel proxyPanel; 

  public static boolean isConnected() {
    return connected;
  }

  public static void setConnected(boolean connected) {
    Settings.connected = connected;
  }

  public static void setLogger() {
    logger = LoggerFactory.getInstance().getLogger(Settings.class);
  }

  /**
   * Creates and loads the storage only on the first call; later calls return at once. Any failure,
   * such as a missing folder or file, shows an error dialog and ends the process with status 1, so
   * a return means the storage is loaded.
   */
  public static void loadProperties() {

    if (dmProperties == null) {
      try {

        File propFolder = new File(RegistryUtil.getPropFolder());

        dmProperties = new MultiFilePropertyStorage(propFolder);
        dmProperties.load();
      } catch (Exception e) {

        JOptionPane.showMessageDialog(null, "Settings: " + e.getMessage(), APPLICATION_NAME,
            JOptionPane.ERROR_MESSAGE);

        System.exit(1);
      }
    }
  }

  // store properties and reload after store; synchronized so two threads never write the files at
  // once
  public static synchronized void storeProperties() {
    if (storeInProgress) {
      while (storeInProgress) {
        try {
          Thread.sleep(100);
          logger.info("Waiting...");
        } catch (InterruptedException ie) {
        }

      }
    }

    storeInProgress = true;

    if (dmProperties != null) {
      try {

        // A failed write shows an error dialog and ends the process with status 1.
        dmProperties.store();
      } catch (Exception e) {

        JOptionPane.showMessageDialog(null, "Settings: " + e.getMessage(), APPLICATION_NAME,
            JOptionPane.ERROR_MESSAGE);

        System.exit(1);
      }

    }

    // This loads the files only if no storage existed before the store. Otherwise the in-memory
    // values stay as they are.
    loadProperties();
    storeInProgress = false;
  }

  /**
   * Returns the stored encrypted text as is, not the plain password.
   */
  public static String getPassword() {

    loadProperties();

    return dmProperties.get(DM_CUSTOMER_PWD);
  }

  public static String getDecryptedPassword() {
    loadProperties();

    String pwdVal = dmProperties.get(DM_CUSTOMER_PWD);

    // With no stored password, getBytes throws inside the try, so the method logs and returns
    // null. If decryption fails, it returns the encrypted text unchanged.
    try {
      ISecurityService securityService = AESManager.getInstance();
      byte[] pwdB = securityService.decrypt(pwdVal.getBytes());
      pwdVal = new String(pwdB);
    } catch (Exception e) {
      logger.error("Could not decrypt password");
      logger.error(e.getMessage());
    }

    return pwdVal;
  }

  public static String getCustomerNr() {

    loadProperties();

    return dmProperties.get(DM_CUSTOMER_NR);
  }

  public static void setCustomerNr(String text) {

    loadProperties();

    dmProperties.put(DM_CUSTOMER_NR, text);
  }

  public static void setPassword(String pwd) {

    loadProperties();

    // encrypt the password before storing it
    String encodedPWD = "";
    // If encryption fails, the empty string is what gets put for the key.
    try {
      ISecurityService securityService = AESManager.getInstance();
      byte[] encodedPWDB = securityService.encrypt(pwd.getBytes());
      // Encrypted bytes become text using the platform default charset. The getters turn that text
      // back into bytes with getBytes before decrypting.
      encodedPWD = new String(encodedPWDB);
    } catch (Exception e) {
      logger.error("Could not encrypt passwort");
      logger.error(e.getMessage());
    }

    dmProperties.put(DM_CUSTOMER_PWD, encodedPWD);
  }

  public static String getHardwareId() {

    loadProperties();

    return dmProperties.get(DM_CUSTOMER_HARDWARE_ID);
  }

  public static void setHardwareId(String value) {

    loadProperties();

    dmProperties.put(DM_CUSTOMER_HARDWARE_ID, value);
  }

  public static String getProxyHost() {

    loadProperties();

    return dmProperties.get(PROXY_HOST);
  }

  public static String getProxyIsEnabledValue() {
    loadProperties();

    return dmProperties.get(PROXY_ENABLED);
  }

  /**
   * Needs an exact, case-sensitive match with "true", so a missing key counts as disabled.
   */
  public static boolean isProxyEnabled() {
    String proxyIsEnabledValue = getProxyIsEnabledValue();
    if ("true".equals(proxyIsEnabledValue)) {
      return true;
    }

    return false;

  }

  public static String getProxyPWD() {

    loadProperties();

    String pwdVal = "";

    // A missing value makes getBytes throw, giving null. A failed decryption returns the stored
    // encrypted text instead.
    try {
      pwdVal = dmProperties.get(PROXY_PWD);

      ISecurityService securityService = AESManager.getInstance();
      byte[] pwdB = securityService.decrypt(pwdVal.getBytes());
      pwdVal = new String(pwdB);
    } catch (Exception e) {
      logger.error("Unable to retrieve proxy password");
      logger.error(e.getMessage());
    }

    return pwdVal;
  }

  /**
   * Reads without calling loadProperties, so the storage must already have been loaded by an
   * earlier call.
   */
  public static String getProxyUser() {
    return dmProperties.get(PROXY_USER);
  }

  public static String getProxyPort() {
    return dmProperties.get(PROXY_PORT);

  }

  /**
   * Like the other setters here, this changes only the in-memory value. storeProperties must run
   * to persist it, and a key absent from all three files is not added.
   */
  public static void setProxyHost(String val) {

    loadProperties();
    dmProperties.put(PROXY_HOST, val);
  }

  public static void setProxyUser(String val) {

    loadProperties();
    dmProperties.put(PROXY_USER, val);
  }

  public static void setProxyPort(String val) {

    loadProperties();
    dmProperties.put(PROXY_PORT, val);
  }

  public static void setProxyPWD(String val) {

    loadProperties();

    String encodedPWD = "";
    try {
      ISecurityService securityService = AESManager.getInstance();
      byte[] encodedPWDB = securityService.encrypt(val.getBytes());
      encodedPWD = new String(encodedPWDB);
    } catch (Exception e) {
      logger.error("Unable to set proxy passwort");
      logger.error(e.getMessage());
    }

    dmProperties.put(PROXY_PWD, encodedPWD);
  }

  public static void setProxyIsEnabled(String val) {
    loadProperties();
    dmProperties.put(PROXY_ENABLED, val);
  }

  /**
   * The key is the prefix plus the combo name: for example, combo "x" reads
   * "scheduler-combo-val-x".
   */
  public static String getScheduleComboValue(String comboName) {
    loadProperties();

    return dmProperties.get(SCHEDULER_COMBO_VAL + comboName);
  }

  /**
   * Returns a code such as "de_DE". While the download home path is null, it returns the default
   * without touching the files. A missing or empty stored value falls back to SYSTEM_NL.
   */
  public static String getNL() {

    // Test if DDM is already installed
    if (ddmDownloadHomePath == null) {
      System.out.println("Settings.getNL() returns default language " + NATIONAL_LANGUAGE_DEFAULT);
      return NATIONAL_LANGUAGE_DEFAULT;
    }

    loadProperties();

    String val = dmProperties.get(NATIONAL_LANGUAGE);

    if ((val == null) || (val.length() == 0)) {
      val = SYSTEM_NL;
    }
    return val;
  }

  public static String getDgWsUrl() {
    loadProperties();
    String val = dmProperties.get(DM_DG_WS_URL_KEY);
    if ((val == null) || (val.length() == 0)) {
      val = DM_DG_WS_DEFAULT_URL;
    }

    // Removes every space, so a URL typed with stray blanks still works.
    val = val.replace(" ", "");

    return val;
  }

  /**
   * Keeps the part before the first underscore: "de_DE" gives "de", and "en" stays "en".
   */
  public static String getLanguage() {
    String val = "";
    String nl = getNL();
    if (nl.indexOf("_") > -1) {
      int index = nl.indexOf("_");
      val = nl.substring(0, index);

    } else {
      val = nl;
    }
    return val;
  }

  public static void setNL(String value) {

    loadProperties();

    dmProperties.put(NATIONAL_LANGUAGE, value);
  }

  public static void setScheduleComboValue(String comboName, String val) {
    loadProperties();
    dmProperties.put(SCHEDULER_COMBO_VAL + comboName, val);
  }

  public static void setMaximalDownloadNumberOfTrial(int value) {
    loadProperties();
    dmProperties.put("DOWNLOAD_JOB_MAXIMAL_TRIAL_NUMBER", Integer.toString(value));
  }

  public static void setMaximalDownloadTrialDuration(long value) {
    loadProperties();
    dmProperties.put("DOWNLOAD_JOB_MAXIMAL_TRIAL_TIME", Long.toString(value));
  }

  /**
   * Reads the same key as getScheduleComboValue("cbmAutomacticSofwareDownload"). Only the exact
   * text "ENABLED" turns it on.
   */
  public static boolean isSchedulerEnabled() {
    loadProperties();
    String val = dmProperties.get("scheduler-combo-val-cbmAutomacticSofwareDownload");

    return "ENABLED".equals(val);
  }

  /**
   * Integer.parseInt throws NumberFormatException on null as well as on bad text, so a missing or
   * unparsable value gives -1, not 0.
   */
  public static int getMaximalDownloadTrialDuration() {
    loadProperties();
    String val = dmProperties.get("DOWNLOAD_JOB_MAXIMAL_TRIAL_TIME");
    Integer value = 0;
    try {
      value = Integer.parseInt(val); // milliseconds
    } catch (NumberFormatException nfe) {
      // Wert nicht anpassen, wenn nicht parsbar!
      return -1;
    }

    return value.intValue();
  }

  /**
   * Parses the same way as getMaximalDownloadTrialDuration: a missing or unparsable value gives
   * -1.
   */
  public static int getMaximalDownloadNumberOfTrial() {
    loadProperties();
    String val = dmProperties.get("DOWNLOAD_JOB_MAXIMAL_TRIAL_NUMBER");
    Integer value = 0;
    try {
      value = Integer.parseInt(val);

    } catch (NumberFormatException nfe) {
      // Wert nicht anpassen, wenn nicht parsbar!
      return -1;
    }

    return value.intValue();
  }

  /**
   * The only setter here that writes the files at once. It then tells every listener, passing the
   * key name as the source.
   */
  public static void setLastUpdateDate(String longVal) {

    loadProperties();

    dmProperties.put(LAST_UPDATE_DATE_MILLIS, String.valueOf(longVal));

    storeProperties();

    notifySettingsChangeListeners(LAST_UPDATE_DATE_MILLIS);
  }

  public static String getProperty(String prop) {
    return dmProperties.get(prop);
  }


  /**
   * Milliseconds since the epoch, as getLastUpdateDateString reads it. A missing or unparsable
   * value gives 0.
   */
  public static long getLastUpdateDate() {
    loadProperties();
    String val = dmProperties.get(LAST_UPDATE_DATE_MILLIS);

    if (val == null) {
      return 0;
    }

    long dateValue = 0;
    try {
      dateValue = Long.parseLong(val);
    } catch (NumberFormatException e) {
      // leave dateValue untouched
    }

    return dateValue;
  }

  /**
   * A value of 0 shows as "-". Any other value is formatted as medium date and time in the locale
   * of getLanguage, so "de" gives German month names.
   */
  public static String getLastUpdateDateString() {
    long lastUpdateDate = getLastUpdateDate();
    if (lastUpdateDate == 0) {
      return "-";
    }

    Date d = new Date(lastUpdateDate);
    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, new Locale(getLanguage()) );
    return dateFormat.format(d);
  }

  /**
   * Reads the ini file again on each call and overwrites any value given to
   * setActualVersionNumber.
   */
  public static String getActualVersionNumber() {
    actualSDVersion = readVersionFromIni();
    logger.info("getActualVersionNumber() returns SD-version = " + actualSDVersion);
    return actualSDVersion;
  }

  public static void setActualVersionNumber(String value) {
    actualSDVersion = value;
  }

  public static String getEsiHomePath() {
    logger.info("getEsiHomePath() returns: " + esiHomePath);
    return esiHomePath;
  }

  public static void setEsiHomePath(String esiHome) {
    esiHomePath = esiHome;
  }

  public static String getDdmInstallHomePath() {
    return ddmInstallHomePath;
  }

  public static void setDdmInstallHomePath(String ddmInstallHomePath) {
    Settings.ddmInstallHomePath = ddmInstallHomePath;
  }

  public static String getDdmDownloadHomePath() {
    return ddmDownloadHomePath;
  }

  public static void setDdmDownloadHomePath(String ddmDownloadHome) {
    Settings.ddmDownloadHomePath = ddmDownloadHome;
  }

  public static int getRmiPort() {
    return RMI_PORT;
  }
  
  /**
   * Vector.add returns true; remove returns false when the listener was not registered.
   */
  public static boolean addSettingsChangeListener(ISettingsChangeListener settingChangedListener) {
    return settingChangedListeners.add(settingChangedListener);
  }
  
  public static boolean removeSettingsChangeListener(ISettingsChangeListener settingChangedListener) {
    return settingChangedListeners.remove(settingChangedListener);

  }

  private static void notifySettingsChangeListeners(Object source) {
    for (ISettingsChangeListener settingChangedListener : settingChangedListeners) {
      settingChangedListener.handleSettingsChange(source);
    }
  }
  
  /**
   * Reads esiHome + "/KTS500/defs/esi_nab.ini". Only the first line containing "BuildNumber" is
   * used: the text after it is trimmed and cut at the next space, if any, so "BuildNumber 4.2 x"
   * and "BuildNumber 4.2" give "4.2". A file with no such line, or one that cannot be read, gives
   * null.
   */
  private static String readVersionFromIni() {
    String sdVersion = null;
    String esiHome = getEsiHomePath();
    // An unset or empty home path gives "" without building a path.
    if (StringUtils.isEmpty(esiHome)) {
      sdVersion = "";
      logger.info("NO ESI[tronic] version installed! Returning sdVersion: '" + sdVersion + "'");
      return sdVersion;
    }
    String pathToIni = getEsiHomePath() + ESI_NAB_INI_PATH + ESI_NAB_INI_FILE;
    logger.debug("pathToIni: " + pathToIni);
    File esiNabIniFile = new File(pathToIni);
    if (esiNabIniFile.exists()) {
      // Search the file for the StringPattern
      List<String> fileLines = new ArrayList<String>();
      String searchPattern = "BuildNumber";
      try {
        // A read failure leaves the list empty, so the loop finds nothing and null is returned.
        fileLines = FileUtils.readLines(esiNabIniFile);
      } catch (IOException e) {
        logger.error("Unable to read file: " + esiNabIniFile);
        logger.error(e.getStackTrace());
      }
      for (String line : fileLines) {
        int beginIndex = line.indexOf(searchPattern);
        if (beginIndex == -1) {
          continue;
        }
        int pos = beginIndex + searchPattern.length();
        line = line.substring(pos).trim();
        int endPos = line.indexOf(" ");
        sdVersion = (endPos == -1 ? line : line.substring(0, endPos)).trim();

        if (sdVersion == null) {
          sdVersion = "";
        }
        break;
      }

    } else {
      // A missing file gives "", unlike a readable file without the pattern, which gives null.
      logger.info("NO KTS500 version installed!");
      sdVersion = "";
    }
    logger.debug("readVersionFromIni() returns sdVersion: " + sdVersion);
    return sdVersion;
  }

  /**
   * Returns false when the first two letters of the lowercased language are one of the listed
   * codes: "zh_CN" gives false and "en_EN" gives true. StringUtils.substring copes with a code
   * shorter than two letters.
   */
  public static boolean useArialFont() {
    // chinese, japanese and korean
    List<String> langList = Arrays.asList("cn", "ja", "jp", "ko", "kr", "zh");
    boolean setFont = true;

    String lang = getNL().toLowerCase();

    setFont = !langList.contains(StringUtils.substring(lang, 0, 2));

    if (!setFont) {
      logger.info("InfoText with language: " + lang + ". Do not set a Font!");
    }

    return setFont;

  }

  public static String getUploadUrl() {
    String val = "";

    loadProperties();
    val = dmProperties.get("dm-upload-url");

    if (val == null) {
      String wsdlLocation = Settings.getDgWsUrl();

      URL url;
      try {
        url = new URL(wsdlLocation);
        val = "https";
        val += "://" + url.getHost();

        // uploads are expected on the web service host
        val += "/uploads";

      } catch (MalformedURLException e) {
        val = "";
      }

    }

    return val;

  }

  /**
   * Unlike isProxyEnabled, this ignores case, so "TRUE" counts. The enabled key must be present,
   * since a null value cannot be compared.
   */
  public static boolean areProxySettingsAvailable() {
    String val = getProxyIsEnabledValue();
    if (val.equalsIgnoreCase("true")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Holds one panel reference for other code to fetch through getProxyPanel; setting it again
   * replaces the old one.
   */
  public static void setProxyPanel(ProxyPanel p) {
    proxyPanel = p;
    
  }
  
  public static ProxyPanel getProxyPanel() {
    return proxyPanel;
  }

}
