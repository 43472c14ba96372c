/*
 * Holds an ordered list of Tasks plus a group-level state, timestamp and result text. One helper
 * derives the group state from the tasks and another filters the tasks by state. The list is
 * exposed directly, so callers that add through getTasks change the group itself.
 */
package com.zendenor.bosch.esi.updateclient.journalize;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup {

    private List<Task> tasks = new ArrayList<Task>();

    private State state;

    private long timestamp;

    private String taskGroupExecutionResult = "";


    public List<Task> getTasks() {
        return tasks;
    }

    public boolean addTask(Task task) {
        return tasks.add(task);
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTaskGroupExecutionResult() {
        return this.taskGroupExecutionResult;
    }

    public void setTaskGroupExecutionResult(String taskGroupExecutionResult) {
        this.taskGroupExecutionResult = taskGroupExecutionResult;
    }

    /**
     * Walks the tasks in order and lets each task in PENDING, WARNING or FAILS overwrite the
     * state, so the last such task wins: tasks [FAILS, PENDING] leave PENDING. If every task is OK
     * or the list is empty, the state is left as it was, which is null for a new group.
     */
    public void updateTaskGroupState() {
        //compute the taskgroup state
        for (Task task : getTasks()) {
            if (task.getState() != State.OK) {
                //pending?
                if (task.getState() == State.PENDING) {
                    setState(State.PENDING);
                    continue;
                }

                //warning?
                if (task.getState() == State.WARNING) {
                    setState(State.WARNING);
                    continue;
                }

                //error?
                if (task.getState() == State.FAILS) {
                    setState(State.FAILS);
                }
            }
        }

    }


    /**
     * Returns the tasks that are in the given state.
     */
    public List<Task> getTasksWithState(State state) {
        // A fresh list is returned, so changing it leaves the group's own task list untouched.
        List<Task> tasksWithState = new ArrayList<Task>();
        for (Task task : getTasks()) {
            if (task.getState() == state) {
                tasksWithState.add(task);
            }
        }

        return tasksWithState;
    }


}
