package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.control.ddm.util.WinRegistry;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The Class RegistryUtil provides tools to gather data required for installation from registry.
 * All values are read below HKEY_LOCAL_MACHINE (0x80000002).
 */
public class RegistryUtil {

  /** Name of the KTS500 folder below the ESI[tronic] home. */
  private static final String KTS500_FOLDER_NAME = "KTS500";

  /** Name of the delta log file. */
  private static final String DELTALOG_FILE_NAME = "deltalog.ini";

  /** The logger. */
  static Logger logger = Logger.getLogger(RegistryUtil.class);

  /**
   * Instantiates a new registry util.
   */
  private RegistryUtil() {
    // utility class
  }

  /**
   * Gets the esi home from registry.
   *
   * @return the esi home from registry
   */
  public static String getEsiHomeFromRegistry() {
    // Any exception from the registry read is logged and swallowed, so callers get null instead of
    // an error and must check for it.
    String esiHome = null;
    try {
      esiHome = WinRegistry.readString(0x80000002, "SOFTWARE\\Bosch\\ESI[tronic]\\1.00.000", "PATH");
    } catch (Exception e) {
      logger.error("Unable to read registry string");
      logger.error(e.getMessage());
    }

    return esiHome;
  }

  /**
   * Gets the DDM download home from registry.
   *
   * @return the DDM download home from registry
   */
  public static String getDDMDownloadHomeFromRegistry() {
    String ddmDownloadHome = null;
    try {
      // Reads the DownPath value below the download manager key. On failure only the fixed message
      // is logged, and null is returned.
      ddmDownloadHome = WinRegistry.readString(0x80000002,
              "SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", "DownPath");
    } catch (Exception e) {
      logger.error("Unable to read registry string");
    }

    return ddmDownloadHome;
  }

  /**
   * Gets the DDM install home from registry.
   *
   * @return the DDM install home from registry
   */
  public static String getDDMInstallHomeFromRegistry() {
    String ddmInstallHome = null;
    try {
      ddmInstallHome = WinRegistry.readString(0x80000002,
              "SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", "InstPath");
    } catch (Exception e) {
      logger.error("Unable to read registry string");
      logger.error(e.getMessage());
    }

    return ddmInstallHome;
  }

  /**
   * Gets the delta log file path. The path could be of different software, so we have to look for
   * every one of them!
   *
   * @return the delta log file paths
   */
  public static ArrayList<File> getDeltaLogFilePaths() {
    // Holds zero, one or two candidates in a fixed order: the path registered for the download
    // manager first, then the one derived from the ESI[tronic] home. No candidate is checked for
    // existence.
    ArrayList<File> deltaLogPaths = new ArrayList<File>();

    // ---- ESI[tronic]

    // first we read the location stored below the DDM registry key
    String deltaLogFile;
    try {
      deltaLogFile =
          WinRegistry.readString(0x80000002,
              "SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", "deltaLogFile");

      // A null registry value makes new File(null) throw NullPointerException, which the catch
      // below absorbs, so nothing is added for it.
      deltaLogPaths.add(new File(deltaLogFile));
      logger.debug("Found deltalog path: " + deltaLogFile);

    } catch (Exception e) {
      logger.error("Unable to read registry string: SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager");
      logger.error(e.getMessage());
    }

    // then we try the esi home location: --> \KTS500\deltalog.ini
    deltaLogFile = getEsiHomeFromRegistry();
    // in case the result is empty, we don't check the deltalog below!
    if (StringUtils.isNotEmpty(deltaLogFile)) {

      // With Windows '\' separators, a home of "C:\ESI" yields "C:\ESI\KTS500\deltalog.ini".
      String deltaLogPath =
          deltaLogFile + File.separatorChar + KTS500_FOLDER_NAME + File.separatorChar
          + DELTALOG_FILE_NAME;

      deltaLogPaths.add(new File(deltaLogPath));

      logger.info("Found deltalog path: " + deltaLogPath);
    }

    // Never null, but may be empty when neither registry value was usable.
    return deltaLogPaths;
  }

  /**
   * Get DDM common app path.
   *
   * @return the common app path
   */
  public static String getCommonAppPath() {
    String commonAppPath = null;
    try {
      // Same pattern as the other readers: null when the read throws.
      commonAppPath =
          WinRegistry.readString(0x80000002,
              "SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", "COMMONAPPDATA");
    } catch (Exception e) {
      logger.error("Unable to read registry string");
      logger.error(e.getMessage());
    }

    return commonAppPath;
  }

  /**
   * Get prop folder from registry.
   *
   * @return the prop folder path
   */
  public static String getPropFolder() {
    String propPath = null;
    try {
      propPath =
          WinRegistry.readString(0x80000002,
              "SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", "PropFolder");
    } catch (Exception e) {
      logger.error("Unable to read registry string");
      logger.error(e.getMessage());
    }

    return propPath;
  }

  /**
   * Get LCF path from registry.
   *
   * @return the lcf path from registry
   */
  public static String getControlFilePath() {
    // Fallback location of lcf.xml, used by Tools.getControlFileWrapper when the configured path
    // is missing. Null on failure.
    String lcfFile = null;
    try {
      lcfFile =
          WinRegistry.readString(0x80000002,
              "SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", "LcfFile");
    } catch (Exception e) {
      logger.error("Unable to read registry string");
      logger.error(e.getMessage());
    }

    return lcfFile;
  }
}
