/*
 * Runs an external program through Apache Commons Exec and reports the whole run in an
 * ExecutionResult instead of throwing. runCommand builds the command line, starts the program
 * asynchronously with a result handler, blocks until it ends and captures stdout and stderr in
 * memory. After the wait, the exit value and output are recorded, and stderr is kept only when it
 * is not blank. Every exception, whether reported by the handler or thrown while starting or
 * waiting, is appended to the result's exception list.
 */
package com.zendenor.bosch.esi.updateclient.installer;

import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CommandExecutor {

    private static Logger logger = LoggerFactory.getInstance().getLogger(CommandExecutor.class);

    /**
     * Executes a command.
     * 
     * @param execArgs
     *            [0]=command [1][2] .. command arguments, each passed whole, as it is
     * @return the exit value, output, error output and exceptions of the execution
     */
    public static ExecutionResult runCommand(String[] execArgs) {
	// Returned in every case covered by the catches, so callers must check its exception list as
	// well as the exit value.
	ExecutionResult executionResult = new ExecutionResult();

	// execArgs must hold at least the executable; an empty array throws here, outside the try.
	CommandLine commandLine = new CommandLine(execArgs[0]);
	for (int i = 1; i < execArgs.length; i++) {
	    // false turns off Commons Exec quoting, so an argument with spaces, such as C:\Program
	    // Files\x, is handed over without added quotes.
	    commandLine.addArgument(execArgs[i], false);
	}

	try {
	    DefaultExecuteResultHandler resultHandler = new DefaultExecuteResultHandler();
	    // the #resultHandler waits for the command to finish

	    Executor executor = new DefaultExecutor();
	    // Any exit code other than 0 counts as failure, so a non-zero exit appears both as the
	    // exit value and as an ExecuteException in the result.
	    executor.setExitValue(0);

	    // Both streams are held fully in memory until the process ends.
	    OutputStream out = new ByteArrayOutputStream();
	    OutputStream err = new ByteArrayOutputStream();
	    PumpStreamHandler sh = new PumpStreamHandler(out, err);

	    executor.setStreamHandler(sh);

	    // Returns at once; the program keeps running in the background until waitFor below.
	    executor.execute(commandLine, resultHandler);
	    // Waits with no timeout; an interrupt is caught below.
	    resultHandler.waitFor();
	    // a command that failed or could not start
	    if (resultHandler.getException() != null) {
	    	executionResult.getExceptions().add(resultHandler.getException());
	    }

	    int exitValue = resultHandler.getExitValue();
	    if (exitValue != 0) {
	    	logger.info("cmd-script exits with exitValue = "+exitValue);
	    }
	    executionResult.setExitValue(exitValue);

	    String output = ""; 
	    if (out != null) {
	    	output = out.toString();
	    }
	    logger.debug("runScript() with outputMsg from BITS: ***************");
	    logger.debug(output);
	    logger.debug("end of outputMsg from BITS            ***************");
	    executionResult.setOutput(output);
	    
	    String error = "";
	    if (err != null) {
	    	error = err.toString();
	    	
	    }
	    logger.info("runScript() with errorMsg: from BITS ***************");
	    logger.info(error);
	    logger.info("end of errorMsg from BITS            ***************");
	    // Blank stderr, whether empty or whitespace only, leaves the error field unset.
	    if (StringUtils.isNotBlank(error)) {
	    	executionResult.setError(error);
	    } 

	} catch (ExecuteException e) {
	    // Reaching any of these catches skips the steps that follow in the try, so the exit value
	    // and output stay unset.
	    logger.error("runScript() with ExecuteException: ", e);
	    executionResult.getExceptions().add(e);
	    e.printStackTrace();
	} catch (IOException e) {
	    logger.error("runScript() with IOException: ", e);
	    executionResult.getExceptions().add(e);
	    e.printStackTrace();
	} catch (InterruptedException e) {
	    logger.error("runScript() with InterruptedException: ", e);
	    executionResult.getExceptions().add(e);
	    e.printStackTrace();
	}
	return executionResult;
    }

    /**
     * For debugging: starts a local setup executable without waiting for it.
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
	ExecutionResult executionResult = new ExecutionResult();

	CommandLine commandLine = CommandLine.parse("C:\\Users\\user01\\Downloads\\SD-SW-Setup_2011_4_4_01_006.exe");

	try {
	    DefaultExecuteResultHandler resultHandler = new DefaultExecuteResultHandler();

	    Executor executor = new DefaultExecutor();
	    executor.setExitValue(0);

	    OutputStream out = new ByteArrayOutputStream();
	    OutputStream err = new ByteArrayOutputStream();
	    PumpStreamHandler sh = new PumpStreamHandler(out, err);

	    executor.setStreamHandler(sh);

	    executor.execute(commandLine, resultHandler);

	} catch (Exception e) {
	    throw e;
	}

    }
}
