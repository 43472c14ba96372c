/*
 * Checks that an AppLocker lock held by this process is seen as active by a second JVM. That JVM
 * runs this class's main with the same id and prints what isAppActive returns.
 */
package com.zendenor.bosch.esi.updateclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AppLockerTest {

  /** Run in the second process: prints what AppLocker reports for the id in args[0]. */
  public static void main(String[] args) {
    System.out.print(new AppLocker(args[0]).isAppActive());
  }

  @Test
  public void aSecondProcessSeesTheHolder() throws Exception {
    // nanoTime makes the id unique per run, so a lock file left over from an earlier run is not
    // picked up.
    String id = "AppLockerTest-" + System.nanoTime();
    new File(System.getProperty("java.io.tmpdir"), id + ".lock").deleteOnExit();
    // This first call finds no holder, and from here on this process holds the lock that the
    // second process must see.
    assertFalse(new AppLocker(id).isAppActive());

    String java = new File(System.getProperty("java.home"), "bin/java").getPath();
    Process second = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
        AppLockerTest.class.getName(), id).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // All of stdout is read until the child closes it, then waitFor collects its end.
    String output = new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    second.waitFor();
    assertEquals("true", output.trim());
  }
}
