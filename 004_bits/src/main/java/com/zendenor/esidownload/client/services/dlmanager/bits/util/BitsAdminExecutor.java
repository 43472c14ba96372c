/*
 * Runs one external command, whose first array element is the executable and the rest its
 * arguments. It captures standard output and standard error in memory and blocks until the process
 * ends or a watchdog kills it. The result is a map keyed by BitsTypes.OUTPUT_MSG and
 * BitsTypes.ERROR_MSG. If execution throws, the exception is logged and the map comes back empty,
 * so lookups on it return null.
 */
package com.zendenor.esidownload.client.services.dlmanager.bits.util;

import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.log4j.Logger;

public class BitsAdminExecutor
{
  private static Logger log = Logger.getLogger(BitsAdminExecutor.class);

  public static HashMap<Integer, String> runBits(String[] execArgs)
  {
    HashMap<Integer, String> bitsOutputMap = new HashMap<Integer, String>();
    // The executable is taken whole, so a path with blanks (the working directory) is not split.
    CommandLine commandLine = new CommandLine(execArgs[0]);
    for (int i = 1; i < execArgs.length; ++i) {
      // A "<NULL>" argument is replaced by two single quotes, added with quoting turned off so
      // commons-exec passes them unchanged.
      if (execArgs[i].equals("<NULL>"))
        commandLine.addArgument("''", false);
      else {
        commandLine.addArgument(execArgs[i]);
      }
    }
    try
    {
      DefaultExecuteResultHandler resultHandler = new DefaultExecuteResultHandler();
      // The watchdog ends the process after 60000 ms, that is 60 seconds.
      ExecuteWatchdog watchdog = new ExecuteWatchdog(60000L);
      Executor executor = new DefaultExecutor();
      executor.setExitValue(0);
      OutputStream out = new ByteArrayOutputStream();
      OutputStream err = new ByteArrayOutputStream();
      PumpStreamHandler sh = new PumpStreamHandler(out, err);
      executor.setStreamHandler(sh);
      executor.setWatchdog(watchdog);
      // Passing a result handler makes this call asynchronous: it returns at once, and waitFor
      // below blocks until the process finishes or is killed.
      executor.execute(commandLine, resultHandler);

      String actualCommand = commandLine.toString();
      log.info("Executing: " + actualCommand);

      resultHandler.waitFor();
      int exitValue = resultHandler.getExitValue();

      String exitError = null;
      // A non-zero exit value is kept as its decimal text, for example exit 1 gives "1".
      if (exitValue != 0) {
        exitError = new Integer(exitValue).toString().trim();
        log.info("Bits return code: " + exitValue);
      }
      String output = "NULL output";
      if (out != null)
        output = out.toString();
      log.debug("runBits() outputMsg:\n" + output);

      String error = "NULL error";
      if (err != null) {
        error = err.toString().trim();
        if (!(error.equals("")))
          log.info("Bits error message: " + error);
      }
      // The exit code takes precedence over the captured stderr text: exit 1 with stderr "x"
      // yields error "1". On exit 0 the error is the trimmed stderr, which is "" when nothing was
      // written.
      if (exitError != null) {
        error = exitError;
        log.info("Bits error message: " + error);
      }
      bitsOutputMap.put(BitsTypes.OUTPUT_MSG, output);
      bitsOutputMap.put(BitsTypes.ERROR_MSG, error);
    } catch (ExecuteException e) {
      log.error("runBits() with ExecuteException: ", e);
      e.printStackTrace();
    } catch (IOException e) {
      log.error("runBits() with IOException: ", e);
      e.printStackTrace();
    } catch (InterruptedException e) {
      log.error("runBits() with InterruptedException: ", e);
      e.printStackTrace();
      // Restores the interrupt flag cleared by the catch, so callers up the stack can still see
      // the interruption.
      Thread.currentThread().interrupt();
    }
    return bitsOutputMap;
  }
}
