/*
 * Only the name and timestamp are fixed at construction; the state and the result text stay null
 * until their setters are called, and log lines build up through addLogEntry.
 */
package com.zendenor.bosch.esi.updateclient.journalize;

import java.util.ArrayList;
import java.util.List;

/**
 * One journalized operation: its name, start time, state, result text and log lines in the order
 * they were added.
 */
public class Task {

    private String taskName;

    private long timestamp;

    /**
     * Null until setState is called, so readers must allow for a task that has no outcome yet.
     */
    private State state;

    private String taskExecutionResult;

    /**
     * Created together with the task, so it is never null; getLogEntries hands out this same list,
     * so an entry added through either path appears in both.
     */
    private List<LogEntry> logEntries = new ArrayList<LogEntry>();

    public Task(String taskName, long timestamp) {
        this.taskName = taskName;
        this.timestamp = timestamp;
    }

    public String getTaskName() {
        return taskName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getTaskExecutionResult() {
        return taskExecutionResult;
    }

    public void setTaskExecutionResult(String taskExecutionResult) {
        this.taskExecutionResult = taskExecutionResult;
    }

    public List<LogEntry> getLogEntries() {
        return logEntries;
    }

    public void addLogEntry(LogEntry entry) {
        logEntries.add(entry);
    }

}
