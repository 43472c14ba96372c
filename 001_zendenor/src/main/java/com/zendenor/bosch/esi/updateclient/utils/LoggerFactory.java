package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.journalize.Journalizer;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Lazily created singleton. The first getInstance call configures the root logger: a rolling
 * file in the logs folder of the download home, or the console while no download home is set.
 */
public class LoggerFactory {

  private static final String LOG_FILE_NAME = "updateclient.log";

  private static LoggerFactory instance = null;

  private LoggerFactory() {
    init();
  }

  public static synchronized LoggerFactory getInstance() {
    if (instance == null) {
      instance = new LoggerFactory();
    }
    return instance;
  }

  /**
   * The log file keeps 5 backups of at most 256 kB. If it cannot be opened the console is used.
   */
  private void init() {
    Logger root = Logger.getRootLogger();
    PatternLayout layout = new PatternLayout("[%p] %d{yyyy-MM-dd HH:mm:ss} %c{1} %L %m%n");
    String downloadHome = Settings.getDdmDownloadHomePath();
    if (downloadHome != null) {
      File logFile = new File(new File(downloadHome, Journalizer.LOGS_FOLDER_NAME), LOG_FILE_NAME);
      try {
        RollingFileAppender fileAppender = new RollingFileAppender(layout, logFile.getPath());
        fileAppender.setMaxFileSize("256KB");
        fileAppender.setMaxBackupIndex(5);
        root.addAppender(fileAppender);
        return;
      } catch (IOException e) {
        System.err.println("Cannot access log file " + logFile + ": " + e.getLocalizedMessage());
      }
    }
    root.addAppender(new ConsoleAppender(layout));
  }

  public Logger getLogger(Class<?> clazz) {
    return Logger.getLogger(clazz);
  }
}
