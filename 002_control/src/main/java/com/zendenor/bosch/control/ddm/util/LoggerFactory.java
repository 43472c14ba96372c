/*
 * Sets up the log4j root logger once, on the first getInstance call. It adds a rolling file
 * appender in a logs folder next to the control file, an optional console appender, and a level.
 * The control file path comes from RegistryScanner.getControlFilePath, which may also create that
 * file when it is missing. Any exception is printed and logged, not thrown, so setup can stop part
 * way.
 */
package com.zendenor.bosch.control.ddm.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LoggerFactory {

    private static final String LOG_FILE_NAME = "cfapi.log";
    
    /**
     * Created lazily by getInstance. init runs only from the constructor, so it runs once for the
     * single instance.
     */
    private static LoggerFactory instance = null;
    private static Logger logger = null;
    private static String logFile = null;
    
    private static RollingFileAppender fileAppender = null;
    private static ConsoleAppender consoleAppender = null;
    private static PatternLayout appenderLayout = new PatternLayout();
    
    private static final String LOG_LEVEL_PROP = "cfapi.loglevel";
    private static final String LOG_TO_CONSOLE = "cfapi.consoleLog";
    private static final String DEFAULT_LOG_LEVEL = "INFO";
    
    private static String logLevelType = null;
    private static Level logLevel = null;
    
    /**
     * Paired by index with levelValueList. Both arrays must keep the same length and order,
     * because createLogLevelMap walks levelKeyList.length and takes the value at the same index.
     */
    private static final String[] levelKeyList = {"ALL", "DEBUG", "ERROR", "FATAL", "INFO", "WARN"};
    private static final Level[] levelValueList = {Level.ALL, Level.DEBUG, Level.ERROR, Level.FATAL, Level.INFO, Level.WARN};
    
    /**
     * Keys are upper case and lookup is exact. A property value of "debug" finds no entry, and the
     * level becomes null.
     */
    private static Map<String, Level> logLevelMap = null;

    static {
        // The appenders are attached to the root logger, so every logger that inherits from root
        // writes through them.
        logger = Logger.getRootLogger();
    }
    
    private LoggerFactory()
    {
        init();
    }

    public static LoggerFactory getInstance()
    {
        if (null == instance) {
            System.out.println("LoggerFactory.getInstance(): New instance of LoggerFactory will be created ...");
            instance = new LoggerFactory();
        }
        return instance;
    }

    private static void createLogLevelMap()
    {
        logLevelMap = new HashMap<String, Level>();

        for(int i = 0;i < levelKeyList.length;i++) {
            String key = levelKeyList[i];
            Level value = levelValueList[i];
            logLevelMap.put(key, value);
        }
    }

    /**
     * The following variables are determined from environment paramters:
     *      - logFile (see LOG_FILE_NAME)
     *      - consoleAppender.
     *      - logLevel (e.g. ALL, DEBUG, ERROR, FATAL, INFO, WARN, see LOG_LEVEL_PROP)
     *      
     * The log file is located in the logs directory next to the control file.
     * Log file is set to 5 backup files with max. size of 256 kB.
     */
    private void init()
    {
        try {
            System.out.println("LoggerFactory.init() starts ...");
            
            createLogLevelMap();
            // Each line gets the level in brackets, a timestamp, the last part of the logger name,
            // the source line number and the message.
            appenderLayout.setConversionPattern("[%p] %d{yyyy-MM-dd HH:mm:ss} %c{1} %L %m%n");
            
            String path = RegistryScanner.getControlFilePath();
            // Cuts from the last separator on, so "C:\dm\lcf.xml" gives "C:\dm\logs\cfapi.log". A
            // null path, or one without a separator, throws. That is caught below and leaves no
            // file appender.
            int pos = path.lastIndexOf(File.separator);
            path = path.substring(0, pos);
            path = path + File.separator + "logs";
            System.out.println("LoggerFactory.init() with path=" + path);
            
            logFile = new StringBuilder()
                            .append(path)
                            .append(File.separator)
                            .append(LOG_FILE_NAME)
                            .toString();
            System.out.println();
            System.out.println("LoggerFactory.init() with logFile=" + logFile);
            System.out.println();
            
            // Can throw IOException if the log file cannot be opened. That case is handled by the
            // first catch, and the level is then left unset.
            fileAppender = new RollingFileAppender(appenderLayout, logFile);
            // Rolls over at 256 KB and keeps at most five older files besides the current one.
            fileAppender.setMaxFileSize("256KB");
            fileAppender.setMaxBackupIndex(5);
            logger.addAppender(fileAppender);
            consoleAppender = new ConsoleAppender(appenderLayout);
            // The console appender is built every time but attached only when the property is
            // exactly "1". The default "0" leaves it off.
            String console = System.getProperty(LOG_TO_CONSOLE, "0");
            if ((console != null) && (console.equals("1"))) {
                logger.addAppender(consoleAppender);
            }

            // A level stored through setLogLevel before the first getInstance call wins over the
            // system property. Otherwise the property is used, defaulting to INFO.
            if (null == logLevel) {
                logLevelType = System.getProperty(LOG_LEVEL_PROP, DEFAULT_LOG_LEVEL);
                logLevel = logLevelMap.get(logLevelType);
            }
            System.out.println("LoggerFactory.init() with LogLevel="+logLevel);
            System.out.println();
            logger.setLevel(logLevel);
        } catch (IOException ex) {
            logger.error("Cannot access log file: " + ex.getLocalizedMessage());
        	System.err.println("Cannot access log file: " + ex.getLocalizedMessage());
        } catch (Exception ex) {
            logger.error("Unknown exception: " + ex.getLocalizedMessage());
        	System.err.println("Unknown exception: " + ex.getLocalizedMessage());
        }

    }
    
    /**
     * Returns log4j's logger for the given class. The result is also stored in the shared logger
     * field that init configured as the root logger.
     */
    public Logger getLogger(Class<?> clazz) 
    {
        logger = Logger.getLogger(clazz);
        return logger;
    }

    public static Level getLogLevel()
    {
        return logLevel;
    }

    /**
     * Only stores the value. It affects the root logger only if called before init runs, because
     * logger.setLevel is called nowhere else.
     */
    public static void setLogLevel(Level logLevel)
    {
        LoggerFactory.logLevel = logLevel;
    }
    
}
