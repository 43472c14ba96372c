package com.zendenor.bosch.esi.updateclient.journalize;

/**
 * One timestamped line of a task's log.
 */
public class LogEntry {

    private String log;

    private long timeStamp;

    public LogEntry(String log, long timeStamp) {
        this.log = log;
        this.timeStamp = timeStamp;
    }

    /**
     * Stamped with the current time.
     */
    public LogEntry(String log) {
        this(log, System.currentTimeMillis());
    }

    public String getLog() {
        return log;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

}
