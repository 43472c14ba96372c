/*
 * Collects Task records into one TaskGroup and renders them as a report, either plain text via
 * generateReport or CSV via CSVWriter. It then writes that report to a timestamped file in a logs
 * folder under the main download directory. Tasks are only appended by record, so report order is
 * recording order. Both save methods funnel into saveReportToFile, which builds the text, logs it
 * at debug level and writes it in one step.
 */
package com.zendenor.bosch.esi.updateclient.journalize;

import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.TimeUtil;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class Journalizer {

    private TaskGroup taskGroup = new TaskGroup();

    public static String NEW_LINE = System.getProperty("line.separator");

    public final static String LOGS_FOLDER_NAME =
            "logs";
    public final static String LOGS_FILE_PREFIX =
            "download_";
    public final static String PLAIN_LOGS_FILE_EXTENSION =
            ".log";
    public final static String CSV_LOGS_FILE_EXTENSION =
            ".csv";

    public static Logger logger =
            LoggerFactory.getInstance().getLogger(Journalizer.class);


    public void record(Task task) {
        getTaskGroup().addTask(task);
    }


    /**
     * Builds the plain report by string concatenation. Each task gets a time-and-name line, then
     * its log entries joined by NEW_LINE with none after the last, then the state and result lines
     * and one blank line. The group result comes last with no trailing break. A task with two
     * entries gives five lines plus a blank one.
     */
    public String generateReport() {
        String report = "";

        for (Task task : getTaskGroup().getTasks()) {
            report = report + TimeUtil.formatTime(task.getTimestamp()) + " - " + task.getTaskName();
            report = report + NEW_LINE;

            if (!task.getLogEntries().isEmpty()) {
                int cnt = 0;
                int size = task.getLogEntries().size();
                for (LogEntry entry : task.getLogEntries()) {
                    report = report + TimeUtil.formatTime(entry.getTimeStamp()) + " - " + entry.getLog();
                    // The separator is skipped after the last entry because the state block that
                    // follows begins with its own NEW_LINE.
                    if (cnt < (size-1)) {
                        report = report + NEW_LINE;
                    }
                    cnt++;
                }
            }

            report = report + NEW_LINE + "Execution state: " + task.getState() +
                    NEW_LINE + "Terminates with the result: " + task.getTaskExecutionResult();

            report = report + NEW_LINE;

            report = report + NEW_LINE;
        }

        report = report + getTaskGroup().getTaskGroupExecutionResult();
        return report;
    }


    private void saveReportToFile(boolean asCSVFlag) {
        String report = "";
        if (asCSVFlag) {
            CSVWriter writer = new CSVWriter();
            report = writer.outputCSV(this);
        } else {    //as plain log
            report = generateReport();
        }

        logger.debug("Installation report: \n" + report);

        //logs path
        File rootFolder = new File(UpdateUtil.getMainDownloadManagerDirectory());

        // mkdir creates only this last level, so the root directory has to exist already for the
        // folder to appear.
        File logDir = new File(rootFolder, LOGS_FOLDER_NAME);
        if (!logDir.exists()) {
            logDir.mkdir();
        }

        long timestamp = System.currentTimeMillis();
        File logFile = new File(logDir,
                TimeUtil.getLogFileName(timestamp) + (asCSVFlag ? CSV_LOGS_FILE_EXTENSION : PLAIN_LOGS_FILE_EXTENSION));
        //write to file
        try {
            FileUtils.writeStringToFile(logFile, report);
        } catch (IOException e) {
            logger.error("IO errors occur while storing the log file.");
            e.printStackTrace();
        }
    }


    public void saveReportToCSVFile() {
        saveReportToFile(true);
    }


    public void saveReportToPlainLogFile() {
        saveReportToFile(false);
    }


    public TaskGroup getTaskGroup() {
        return taskGroup;
    }

    public void setTaskGroup(TaskGroup taskGroup) {
        this.taskGroup = taskGroup;
    }

}
