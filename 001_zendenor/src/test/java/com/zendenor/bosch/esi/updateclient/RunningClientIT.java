/*
 * An integration test that runs a real client process through a shell script and then reaches it
 * over RMI, on its X display with xdotool, and through command-line clients. Static state links
 * the methods: run is the temporary run folder, client is the script process, and display is the X
 * display the script wrote to a file. The client's log in the run folder is the main thing
 * observed. waitForLog counts occurrences of a marker, so each step waits for its own new
 * occurrence, which is why the proxy-panel counts rise 1, 2, 3, 4 across the methods. Command
 * output goes to commands.out and the client's output goes to client.out, both in the run folder.
 */
package com.zendenor.bosch.esi.updateclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.esiapi.EsiApi;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Starts the tray client the README's way (stubs/run-client.sh on a fresh run folder, which starts
 * its own Xvfb and trayer) and runs each job against it. Methods run in name order; the last one
 * stops the client.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunningClientIT {

  /**
   * The API client jar of the neighbouring module, located relative to the working directory; it
   * has to be built before this test runs.
   */
  private static final String CLIENT_003 = "../003_bosch/target/esiapiclient.jar";

  /**
   * The log text that marks the dialog showing its proxy panel; counting it tells how many times
   * the dialog has been opened.
   */
  private static final String PROXY_PANEL_SHOWN = "requests focus on proxyPanel";

  private static File run;
  private static Process client;
  private static String display;

  @BeforeClass
  public static void start() throws Exception {
    run = Files.createTempDirectory("run").toFile();
    // Started without waiting; until the client writes its log, read returns empty text and
    // waitForLog keeps polling.
    client = script().start();
    // Waits for this client's own server: another client on this machine may hold the fixed port.
    waitForLog("ESI-API bound in the RMI registry", 1);
    EsiApi api = (EsiApi) Naming.lookup("rmi://localhost:" + Settings.getRmiPort() + "/EsiApi");
    // The RMI API as the client starts it (EsiApiServer, EsiApiImpl).
    assertFalse(api.hasInstallableJobs());
    // The script writes the display it started into this file, and every xdotool call below
    // targets that display.
    display = read(new File(run, "display")).trim();
    // Points this JVM's Settings at the run folder's registry file, so the later asserts read what
    // the client stored.
    System.setProperty("registry.file", new File(run, "registry.reg").getPath());
  }

  @AfterClass
  public static void stop() throws Exception {
    // destroy ends only the script process; the X server and tray helper it started are ended
    // through their pid files below.
    client.destroy();
    for (String pid : new String[] {"xvfb.pid", "trayer.pid"}) {
      String text = read(new File(run, pid)).trim();
      // A missing or empty pid file reads as empty text and is skipped.
      if (!text.isEmpty()) {
        // ProcessHandle.of is empty when that process no longer exists, and then nothing is done.
        ProcessHandle.of(Long.parseLong(text)).ifPresent(ProcessHandle::destroy);
      }
    }
    FileUtils.deleteDirectory(run);
  }

  @Test
  public void aStartLogsCreatesTheFoldersShowsTheTrayIconAndRunsTheSchedules() throws Exception {
    // The installer job's start line shows that the schedules have run at least once.
    waitForLog("InstallerJob:Execute:Start", 1);
    assertTrue(new File(run, "downloads/updates_dlx/downloads").isDirectory());
    assertTrue(new File(run, "downloads/updates_dlx/downloaded_jobs").isDirectory());
    // xdotool search exits with 0 only when it finds a window with that name, which here stands
    // for the tray icon.
    assertEquals(0, exec("DISPLAY=" + display, "xdotool", "search", "--name", "JavaEmbeddedFrame"));
  }

  @Test
  public void bTrayMenuPropertiesAndDoubleClickOpenTheDialogOnTheProxyPanel() throws Exception {
    // Right click on the icon, then on the menu's first item (the menu opens at the mouse).
    exec("DISPLAY=" + display, "xdotool", "search", "--name", "JavaEmbeddedFrame", "mousemove", "--window",
        "%1", "12", "11", "click", "3", "sleep", "1", "mousemove_relative", "--", "-40", "12", "click", "1");
    // First opening of the dialog, through the menu.
    waitForLog(PROXY_PANEL_SHOWN, 1);
    // A double click on the same spot, two left clicks 80 ms apart, has to open the dialog again
    // and raise the count to 2.
    exec("DISPLAY=" + display, "xdotool", "search", "--name", "JavaEmbeddedFrame", "mousemove", "--window",
        "%1", "12", "11", "click", "--repeat", "2", "--delay", "80", "1");
    waitForLog(PROXY_PANEL_SHOWN, 2);
  }

  @Test
  public void cSecondStartHandsOverAndExits() throws Exception {
    // The second run of the script has to end with exit code 0 within 60 s while the running
    // client shows its dialog a third time.
    Process second = script().start();
    assertTrue(second.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, second.exitValue());
    waitForLog(PROXY_PANEL_SHOWN, 3);
  }

  @Test
  public void d003ClientCommands() throws Exception {
    // -iua returns 200 against the client's own port and returns 1 with DDM_RMI_PORT set to 1.
    assertEquals(200, exec("DDM_RMI_PORT=" + Settings.getRmiPort(), "java", "-jar", CLIENT_003, "-iua"));
    assertEquals(1, exec("DDM_RMI_PORT=1", "java", "-jar", CLIENT_003, "-iua"));
    assertEquals(0, exec(null, "java", "-jar", CLIENT_003, "-install"));
    // isProxyEnabled answers through its exit code: 254 before setProxy and 255 after it.
    assertEquals(254, exec(null, "java", "-jar", CLIENT_003, "-isProxyEnabled"));
    assertEquals(0, exec(null, "java", "-jar", CLIENT_003, "-setProxy", "/host:proxy3", "/port:8080"));
    assertEquals(255, exec(null, "java", "-jar", CLIENT_003, "-isProxyEnabled"));
  }

  @Test
  public void e001ClientCommandsStoreProxyAndCustomer() throws Exception {
    // Each call starts a separate JVM with this module's client class; the asserts below check
    // what the running client stored.
    assertEquals(200, client001("-iua"));
    assertEquals(0, client001("-install"));
    assertEquals(0, client001("-activateDDM"));
    assertEquals(1, client001("-wrong"));
    assertEquals(0, client001("-setProxy", "/host:proxy1", "/port:3128", "/user:u", "/pass:secret"));
    assertEquals(0, client001("-setCustomer", "/knr:4711", "/pwd:pw"));
    // Waits for the fourth proxy-panel opening before reading the settings.
    waitForLog(PROXY_PANEL_SHOWN, 4);

    assertEquals("proxy1", Settings.getProxyHost());
    assertEquals("3128", Settings.getProxyPort());
    assertEquals("u", Settings.getProxyUser());
    assertEquals("secret", Settings.getProxyPWD());
    // The stored property has to differ from the plain password, while getProxyPWD returns the
    // plain text.
    assertNotEquals("secret", Settings.getProperty(Settings.PROXY_PWD));
    assertEquals("4711", Settings.getCustomerNr());
    assertEquals("pw", Settings.getDecryptedPassword());
  }

  @Test
  public void zStopddmEndsTheClient() throws Exception {
    // The z prefix sorts this method last, so it runs after every other test; the client then has
    // to end with exit code 0 within 30 s.
    assertEquals(0, client001("-stopddm"));
    assertTrue(client.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, client.exitValue());
  }

  private static ProcessBuilder script() {
    // Output is appended, so the second start in cSecondStartHandsOverAndExits writes to the same
    // client.out.
    ProcessBuilder builder = new ProcessBuilder("bash", "../stubs/run-client.sh", run.getPath())
        .redirectErrorStream(true).redirectOutput(Redirect.appendTo(new File(run, "client.out")));
    // DISPLAY is removed so the client runs only on the display the script starts, not on the
    // caller's.
    builder.environment().remove("DISPLAY");
    return builder;
  }

  private static int client001(String... args) throws Exception {
    // The jar path is relative to the working directory, and EsiApiClient is given as the main
    // class.
    List<String> command = new ArrayList<String>(Arrays.asList("java", "-cp", "target/updateclient.jar",
        "com.zendenor.bosch.esi.updateclient.esiapi.EsiApiClient"));
    command.addAll(Arrays.asList(args));
    return exec(null, command.toArray(new String[0]));
  }

  /** Runs a command to its end, with one more environment variable "NAME=value" unless null. */
  private static int exec(String variable, String... command) throws Exception {
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
        .redirectOutput(Redirect.appendTo(new File(run, "commands.out")));
    if (variable != null) {
      // The name is the text before the first '=' and the value is the text up to the next '=';
      // for example, DDM_RMI_PORT=1 gives DDM_RMI_PORT and 1.
      builder.environment().put(variable.split("=")[0], variable.split("=")[1]);
    }
    Process process = builder.start();
    // Fails the test, naming the command, when the command runs longer than 60 s; otherwise its
    // exit code is returned.
    assertTrue(String.join(" ", command), process.waitFor(60, TimeUnit.SECONDS));
    return process.exitValue();
  }

  /** Waits until the client's log holds the text at least count times. */
  private static void waitForLog(String text, int count) throws Exception {
    File log = new File(run, "downloads/logs/updateclient.log");
    int found = 0;
    // Polls every 100 ms for at most 300 rounds, about 30 s, reading the whole log again each
    // time.
    for (int i = 0; found < count && i < 300; i++) {
      Thread.sleep(100);
      // With limit -1, split keeps trailing empty parts, so n occurrences always give n+1 parts;
      // for example, "xAxA" split on "A" gives 3 parts, a count of 2.
      found = read(log).split(text, -1).length - 1;
    }
    assertTrue(text + " x" + count, found >= count);
  }

  /** The file's text, empty while the file does not exist yet. */
  private static String read(File file) throws Exception {
    return file.exists() ? FileUtils.readFileToString(file, "UTF-8") : "";
  }
}
