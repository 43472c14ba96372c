/*
 * Checks that when a command's program cannot be started, runCommand reports the failure in the
 * result's exception list.
 */
package com.zendenor.bosch.esi.updateclient.installer;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CommandExecutorTest {

  @Test
  public void aCommandThatCannotStartBringsItsException() {
    ExecutionResult result = CommandExecutor.runCommand(new String[] {"/nonexistent/setup.exe"});
    assertFalse(result.getExceptions().isEmpty());
  }
}
