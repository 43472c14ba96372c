/*
 * Tests JobScheduler.shouldDownloadJobExecute by writing an interval choice and a last-update time
 * into Settings, then reading the decision. Class setup writes a registry file whose PropFolder
 * value names a copy of the config folder and points the registry.file property at that file. The
 * first test checks each fixed interval on both sides of its length, then checks that triggering
 * the download job makes the next check due exactly once. The second test covers the custom
 * weekday and day-of-month choices.
 */
package com.zendenor.bosch.esi.updateclient;

import static org.junit.Assert.assertEquals;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.SchedulePanel;
import com.zendenor.bosch.esi.updateclient.job.DownloadJob;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * When the download job runs: JobScheduler.shouldDownloadJobExecute for each interval of the
 * Scheduler panel, due and not due, on a copy of the default settings.
 */
public class JobSchedulerTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Times are in milliseconds, the same unit as the last-update value built from
   * System.currentTimeMillis.
   */
  private static final long HOUR = 3600000L;
  private static final long DAY = 24 * HOUR;

  @BeforeClass
  public static void loadSettingsCopy() throws Exception {
    // The relative path "config" resolves against the working directory, so the test has to run
    // from the module folder.
    File config = tmp.newFolder("config");
    FileUtils.copyDirectory(new File("config"), config);
    File registry = new File(config, "registry.reg");
    // A two-line registry file: the key line and a PropFolder value that names the copied folder.
    Files.write(registry.toPath(), Arrays.asList(
        "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager]", "\"PropFolder\"=\"" + config + "\""));
    // Set in the class setup, before any test uses Settings.
    System.setProperty("registry.file", registry.getPath());
  }

  @Test
  public void intervalsAreDueOnceTheirTimeHasPassedAndCheckNowRunsOnce() throws Exception {
    // Each pair brackets the interval with a margin: 61 s against 59 s for minutely, 25 h against
    // 23 h for daily, 8 against 6 days for weekly, and 31 against 29 days for monthly.
    assertDue(true, SchedulePanel.SCHEDULER_MINUTLY, 61000L);
    assertDue(false, SchedulePanel.SCHEDULER_MINUTLY, 59000L);
    assertDue(true, SchedulePanel.SCHEDULER_DAILY, 25 * HOUR);
    assertDue(false, SchedulePanel.SCHEDULER_DAILY, 23 * HOUR);
    assertDue(true, SchedulePanel.SCHEDULER_WEEKLY, 8 * DAY);
    assertDue(false, SchedulePanel.SCHEDULER_WEEKLY, 6 * DAY);
    assertDue(true, SchedulePanel.SCHEDULER_MONTHLY, 31 * DAY);
    assertDue(false, SchedulePanel.SCHEDULER_MONTHLY, 29 * DAY);

    // Stops Quartz from running its update check when the scheduler is created.
    System.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
    Scheduler scheduler = new StdSchedulerFactory().getScheduler();
    // The job is made durable because Quartz only stores a job without a trigger when it is
    // durable.
    JobDetail download = new JobDetail(JobScheduler.DOWNLOAD_JOB_NAME, JobScheduler.DOWNLOAD_JOB_GROUP_NAME, DownloadJob.class);
    download.setDurability(true);
    scheduler.addJob(download, false);
    JobScheduler.setScheduler(scheduler);
    JobScheduler.triggerDownloadJob();
    // With zero time since the last check, monthly is due once after the trigger and not on the
    // next call, so the trigger works as a one-shot check now.
    assertDue(true, SchedulePanel.SCHEDULER_MONTHLY, 0);
    assertDue(false, SchedulePanel.SCHEDULER_MONTHLY, 0);
    scheduler.shutdown();
  }

  @Test
  public void customDaysAreDueOnTheirDayOnceAndAfterAMonth() {
    Calendar today = Calendar.getInstance();
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DATE, -1);

    // The argument to getDayString is Calendar's DAY_OF_WEEK minus one; for example, Sunday
    // (Calendar value 1) gives 0.
    Settings.setScheduleComboValue(SchedulePanel.CBM_DAY_OF_WEEK, SchedulePanel.getDayString(today.get(Calendar.DAY_OF_WEEK) - 1));
    // With today set and the last check two days back, the check is due; with the last check just
    // now it is not, so the matching day alone does not repeat a run.
    assertDue(true, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_WEEK, 2 * DAY);
    assertDue(false, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_WEEK, 0);
    // With yesterday set, the check is not due today even two days after the last check.
    Settings.setScheduleComboValue(SchedulePanel.CBM_DAY_OF_WEEK, SchedulePanel.getDayString(yesterday.get(Calendar.DAY_OF_WEEK) - 1));
    assertDue(false, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_WEEK, 2 * DAY);

    Settings.setScheduleComboValue(SchedulePanel.CBM_DAY_OF_MONTH, String.valueOf(today.get(Calendar.DATE)));
    assertDue(true, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_MONTH, 2 * DAY);
    assertDue(false, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_MONTH, 0);
    // Skipped on the last day of the month, where tomorrow's day number does not exist in this
    // month.
    if (today.get(Calendar.DATE) < today.getActualMaximum(Calendar.DATE)) {
      Settings.setScheduleComboValue(SchedulePanel.CBM_DAY_OF_MONTH, String.valueOf(today.get(Calendar.DATE) + 1));
      assertDue(false, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_MONTH, 2 * DAY);
    }
    // With yesterday's day of the month set, the check is not due two days after the last check,
    // but it is due once 40 days have passed, which is longer than any month.
    Settings.setScheduleComboValue(SchedulePanel.CBM_DAY_OF_MONTH, String.valueOf(yesterday.get(Calendar.DATE)));
    assertDue(false, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_MONTH, 2 * DAY);
    assertDue(true, SchedulePanel.SCHEDULER_CUSTUM_DAY_OF_MONTH, 40 * DAY);
  }

  /**
   * Sets the interval and a last-update time sinceLastCheck ms before now, then checks the
   * decision; the failure message names both values.
   */
  private static void assertDue(boolean due, String interval, long sinceLastCheck) {
    Settings.setScheduleComboValue(SchedulePanel.CBM_INTERVAL, interval);
    Settings.setLastUpdateDate(String.valueOf(System.currentTimeMillis() - sinceLastCheck));
    assertEquals(interval + ", last check " + sinceLastCheck + " ms ago", due, JobScheduler.shouldDownloadJobExecute());
  }
}
