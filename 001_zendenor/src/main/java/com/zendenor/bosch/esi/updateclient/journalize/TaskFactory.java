package com.zendenor.bosch.esi.updateclient.journalize;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;

public class TaskFactory {

    /**
     * Names the task as the header plus " (name, version id, file name)" of the component, stamps
     * it with the current time, and starts it PENDING with result "clean run". comp must not be
     * null.
     */
    public static Task createTask(String operationHeader, Component comp) {
        long ts = System.currentTimeMillis();
        String compInfo = "(" + comp.getComponentName() +
                ", " + comp.getComponentVersionID() +
                ", " + comp.getUpdateFileName() + ")";

        Task task = new Task(operationHeader + " " + compInfo, ts);
        task.setState(State.PENDING);
        task.setTaskExecutionResult("clean run");
        return task;
    }

}
