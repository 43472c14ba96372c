package com.zendenor.bosch.esi.updateclient.journalize;

import com.zendenor.bosch.esi.updateclient.utils.TimeUtil;

import java.util.Locale;

public class CSVWriter {

    /**
     * Separator in the CSV file.
     */
    private String separator;


    /**
     * The default separator follows the default locale at construction: a semicolon for
     * Locale.GERMANY and a comma otherwise.
     */
    public CSVWriter() {
        Locale lc = Locale.getDefault();
        if (lc.equals(Locale.GERMANY)) {
            setSeparator(";");
        } else {
            setSeparator(",");
        }
    }


    /**
     * Runs the locale-based constructor first and then overrides its choice, so the given
     * separator always wins. A null separator prints as "null".
     */
    public CSVWriter(String csvSeparator) {
        this();
        this.separator = csvSeparator;
    }

    public String outputCSV(Journalizer journalizer) {
        StringBuffer content = new StringBuffer();
        content.append(getHeader());
        content.append(Journalizer.NEW_LINE);


        TaskGroup taskGroup = journalizer.getTaskGroup();
        for (Task task : taskGroup.getTasks()) {
            //write the root logs
            content.append(
                    quote(task.getTaskName())
                    + getSeparator()
                    + task.getState()
                    + getSeparator()
                    + quote(task.getTaskExecutionResult())
                    + getSeparator()
                    + TimeUtil.formatTimeStamp(task.getTimestamp())
                    );
            content.append(Journalizer.NEW_LINE);

            //write detail logs for this root log
            for (LogEntry logEntry : task.getLogEntries()) {
                // Two leading separators leave the Process and State columns empty, so the log
                // text lands under Message/Error/Stack Trace and its time under Time stamp.
                content.append(
                        getSeparator()
                                + getSeparator()
                        + quote(logEntry.getLog())
                        + getSeparator()
                        + TimeUtil.formatTimeStamp(logEntry.getTimeStamp())
                        );
                content.append(Journalizer.NEW_LINE);
            }
            // Two blank lines separate each task block from the next.
            content.append(Journalizer.NEW_LINE);
            content.append(Journalizer.NEW_LINE);
        }
        //write the execution result
        content.append(Journalizer.NEW_LINE);
        // The group result follows an extra blank line in the first column, with no separator.
        content.append(quote(taskGroup.getTaskGroupExecutionResult()));

        return content.toString();

    }

    /**
     * Encloses a field holding the separator, a quote or a line break in quotes and doubles its
     * quotes, so it stays one field.
     */
    private String quote(String field) {
        if (field != null && (field.contains(String.valueOf(getSeparator())) || field.contains("\"")
                || field.contains("\n") || field.contains("\r"))) {
            return "\"" + field.replace("\"", "\"\"") + "\"";
        }
        return field;
    }

    private String getHeader() {
        return (
                "Process"
                + getSeparator()
                + "State"
                + getSeparator()
                + "Message/Error/Stack Trace"
                + getSeparator()
                + "Time stamp");
    }


    /**
     * Returns the separator string used in the CSV file.
     *
     * @return the separator string for the CSV file.
     */
    public String getSeparator() {
        return this.separator;
    }


    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
