package com.zendenor.bosch.esi.updateclient.installer;

import java.util.ArrayList;
import java.util.List;

/**
 * What CommandExecutor gathered from one command: exit value, standard output, error output
 * (null unless some was written) and the exceptions raised while running it.
 */
public class ExecutionResult {

    private int exitValue;

    private String output;

    private String error;

    private List<Exception> exceptions = new ArrayList<Exception>();

    public int getExitValue() {
	return exitValue;
    }

    public void setExitValue(int exitValue) {
	this.exitValue = exitValue;
    }

    public String getOutput() {
	return output;
    }

    public void setOutput(String output) {
	this.output = output;
    }

    public String getError() {
	return error;
    }

    public void setError(String error) {
	this.error = error;
    }

    public List<Exception> getExceptions() {
	return exceptions;
    }

}
