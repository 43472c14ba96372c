/*
 * Runs the client's background work on a Quartz scheduler and decides when a scheduled download is
 * due. insertSchedules must run first: it starts the default scheduler, stores it in the shared
 * static field and registers repeating jobs in one group. It adds the two upload jobs only when a
 * well-formed upload URL is configured. triggerDownloadJob fires the download job at once and
 * raises a one-shot flag, which shouldDownloadJobExecute consumes; without the flag, that method
 * compares the stored last update time with the interval chosen in the schedule settings.
 */
package com.zendenor.bosch.esi.updateclient;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.panels.SchedulePanel;
import com.zendenor.bosch.esi.updateclient.job.DownloadJob;
import com.zendenor.bosch.esi.updateclient.job.InstallerJob;
import com.zendenor.bosch.esi.updateclient.job.InternetConnectionStatusJob;
import com.zendenor.bosch.esi.updateclient.job.UploadJob;
import com.zendenor.bosch.esi.updateclient.upload.FileUploaderJob;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public class JobScheduler {
	private static Logger logger = LoggerFactory.getInstance().getLogger(
			JobScheduler.class);

	/**
	 * Shared by every static method here and null until insertSchedules or setScheduler runs, so
	 * the two trigger methods need one of those called first.
	 */
	private static Scheduler scheduler;
	/**
	 * All five jobs live in this one group, and triggerJob finds a job by name plus group, so
	 * these constants must match the names used when scheduling.
	 */
	public final static String DOWNLOAD_JOB_GROUP_NAME = "DLGroup";
	public static final String CONNECTION_JOB_NAME = "ConnectionJob";
	public static final String INSTALLER_JOB_NAME = "InstallerJob";
	public static final String DOWNLOAD_JOB_NAME = "DownloadJob";
	public static final String UPLOAD_JOB_NAME = "UploadJob";
	public static final String UPLOAD_FILE_JOB_NAME = "UploadFileJob";


	public static void insertSchedules() {

		try {
			// The scheduler is started before any job is added, so a job whose trigger is already
			// due can fire while the remaining ones are still being registered.
			JobScheduler.scheduler = StdSchedulerFactory.getDefaultScheduler();
			scheduler.start();


			JobDetail connectionJobDetail = new JobDetail(CONNECTION_JOB_NAME,
					DOWNLOAD_JOB_GROUP_NAME, InternetConnectionStatusJob.class);

			// 21600000 ms puts 6 hours between connection checks.
			Trigger connectionJobTrigger = new SimpleTrigger("trigger1",
					DOWNLOAD_JOB_GROUP_NAME, SimpleTrigger.REPEAT_INDEFINITELY, 21600000L);


			JobDetail installJobDetail = new JobDetail(INSTALLER_JOB_NAME,
					DOWNLOAD_JOB_GROUP_NAME, InstallerJob.class);

			Trigger installJobTrigger = new SimpleTrigger("trigger3",
					DOWNLOAD_JOB_GROUP_NAME, SimpleTrigger.REPEAT_INDEFINITELY, 1000L);


			JobDetail downloadJobDetail = new JobDetail(DOWNLOAD_JOB_NAME,
					DOWNLOAD_JOB_GROUP_NAME, DownloadJob.class);

			Trigger downloadJobTrigger = new SimpleTrigger("trigger2",
					DOWNLOAD_JOB_GROUP_NAME, SimpleTrigger.REPEAT_INDEFINITELY, 5000L);

			JobDetail uploadJobDetail = new JobDetail(UPLOAD_JOB_NAME,
					DOWNLOAD_JOB_GROUP_NAME, UploadJob.class);

			Trigger uploadJobTrigger = new SimpleTrigger("trigger4",
					DOWNLOAD_JOB_GROUP_NAME, SimpleTrigger.REPEAT_INDEFINITELY, 1000L);

			// The upload job details and triggers are built here in every case, but they reach the
			// scheduler only through the URL check below.
			JobDetail uploadFileJobDetail = new JobDetail(
					UPLOAD_FILE_JOB_NAME, DOWNLOAD_JOB_GROUP_NAME,
					FileUploaderJob.class);

			Trigger uploadFileJobTrigger = new SimpleTrigger("trigger5",
					DOWNLOAD_JOB_GROUP_NAME, SimpleTrigger.REPEAT_INDEFINITELY, 1000L);


			// Connection, download and install jobs are scheduled unconditionally; an exception
			// from any of them skips the remaining steps, including the upload jobs, and is only
			// logged.
			scheduler.scheduleJob(connectionJobDetail, connectionJobTrigger);
			scheduler.scheduleJob(downloadJobDetail, downloadJobTrigger);
			scheduler.scheduleJob(installJobDetail, installJobTrigger);


			String remoteUrl = Settings.getUploadUrl();

			// Upload stays off for a null, empty or unparsable URL; for example, a value with no
			// scheme makes the URL constructor throw MalformedURLException, so neither upload job
			// is scheduled.
			if (remoteUrl != null && !remoteUrl.isEmpty()) {
				try {
					// only checks that the upload URL is well-formed
					new URL(remoteUrl);
					logger.info("Upload enabled");
					scheduler.scheduleJob(uploadJobDetail, uploadJobTrigger);
					scheduler.scheduleJob(uploadFileJobDetail,
							uploadFileJobTrigger);
				} catch (MalformedURLException m) {
					logger.info("Upload url malformed: " + remoteUrl);
					logger.info("Upload disabled");
				}
			} else {
				logger.info("Upload disabled");
			}

		} catch (SchedulerException e1) {
			e1.printStackTrace();
			logger.error(e1);
		}
	}

	/**
	 * The flag is set before firing so that the next call to shouldDownloadJobExecute returns true
	 * without the interval check; triggerJob runs the stored job once now, alongside its regular
	 * 5000 ms trigger.
	 */
	public static void triggerDownloadJob() {
		try {
			logger.info("Triggering DownloadJob");
			setImmediateExecution(true);
			scheduler.triggerJob(DOWNLOAD_JOB_NAME, DOWNLOAD_JOB_GROUP_NAME);
		} catch (SchedulerException e) {
			e.printStackTrace();
			logger.error(e);
		}
	}

	/**
	 * Fires the connection job once now, outside its six-hour trigger; unlike triggerDownloadJob,
	 * it sets no flag.
	 */
	public static void triggerLoginJob() {
		try {
			logger.info("Triggering ConnectionStatusJob");
			scheduler.triggerJob(CONNECTION_JOB_NAME, DOWNLOAD_JOB_GROUP_NAME);
		} catch (SchedulerException e) {
			e.printStackTrace();
			logger.error(e);
		}
	}

	public static void setScheduler(Scheduler aScheduler) {
		scheduler = aScheduler;
	}

	public static Scheduler getScheduler() {
		return scheduler;
	}


	private static boolean immediateExecution = false;

	/**
	 * Reads and clears the immediate flag first, so a forced request counts only once. Otherwise
	 * the fixed intervals are built in milliseconds from 1000: MINUTLY 60,000, HOURLY 3,600,000,
	 * DAILY 86,400,000, WEEKLY 604,800,000 and MONTHLY 2,592,000,000 (30 days). The result is true
	 * once lastUpdate + interval <= now. An unknown interval value is logged and falls through to
	 * false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean shouldDownloadJobExecute() {
		boolean isImmediateExecution = isImmediateExecution();
		setImmediateExecution(false);

		if (isImmediateExecution) {
			logger.debug("Immediate Execution set");
			return true;
		} else {
			long lastUpdateDateMillis = Settings.getLastUpdateDate();
			long curTimeMillis = System.currentTimeMillis();
			Date curDate = new Date(curTimeMillis);

			Calendar curCal = Calendar.getInstance();
			curCal.setTime(curDate);

			Date lastUpdateDate = new Date(lastUpdateDateMillis);
			Calendar lastUpdateCal = Calendar.getInstance();
			lastUpdateCal.setTime(lastUpdateDate);

			String interval = Settings.getScheduleComboValue("cbmInterval");

			logger.debug("######### Interval: " + interval);

			long intervalTime = 1000;

			if (interval.equals("MINUTLY")) {
				intervalTime *= 60;
				// Example: a last update at 1,000,000 ms and now at 1,060,000 ms gives 1,060,000
				// <= 1,060,000, so true; one millisecond earlier gives false.
				if ((lastUpdateDateMillis + intervalTime) <= curTimeMillis) {
					return true;
				}
			} else if (interval.equals("HOURLY")) {
				intervalTime *= 60;
				intervalTime *= 60;

				if ((lastUpdateDateMillis + intervalTime) <= curTimeMillis) {
					return true;
				}
			} else if (interval.equals("DAILY")) {
				intervalTime *= 60;
				intervalTime *= 60;
				intervalTime *= 24;

				if ((lastUpdateDateMillis + intervalTime) <= curTimeMillis) {
					return true;
				}
			} else if (interval.equals("MONTHLY")) {
				intervalTime *= 60;
				intervalTime *= 60;
				intervalTime *= 24;
				intervalTime *= 30;

				if ((lastUpdateDateMillis + intervalTime) <= curTimeMillis) {
					return true;
				}
			} else if (interval.equals("WEEKLY")) {
				intervalTime *= 60;
				intervalTime *= 60;
				intervalTime *= 24;
				intervalTime *= 7;

				if ((lastUpdateDateMillis + intervalTime) <= curTimeMillis) {
					return true;
				}
			} else if (interval.equals("CUSTUM_DAY_OF_WEEK")) {

				// Nothing runs twice on the same day: equal day values for now and the last update
				// give false.
				if (SchedulePanel.getMillisForDay(curCal.getTimeInMillis()) == SchedulePanel
						.getMillisForDay(lastUpdateCal.getTimeInMillis())) {
					return false;
				} else {
					String dayOfWeek = Settings
							.getScheduleComboValue("cbmDayOfWeek");

					// A null weekday setting, or a -1 from getDayVal, gives true.
					if (dayOfWeek != null) {
						int scheduleDayVal = SchedulePanel.getDayVal(dayOfWeek);
						if (scheduleDayVal == -1) {
							return true;
						} else {
							// Steps back over the previous six days; finding the scheduled weekday
							// among them means it already passed this week, so false. Only when
							// today is that weekday does the loop miss it and return true. For
							// example, with Monday scheduled, today Monday gives true, while today
							// Wednesday meets Monday two steps back and gives false.
							for (int i = 1; i < 7; i++) {
								curCal.add(Calendar.DAY_OF_WEEK, -1);

								int tmpDayOfWeek = curCal
										.get(Calendar.DAY_OF_WEEK);

								if (tmpDayOfWeek == scheduleDayVal) {
									return false;
								}
							}

							return true;
						}
					} else {
						return true;
					}
				}
			} else if (interval.equals("CUSTUM_DAY_OF_MONTH")) {

				if (SchedulePanel.getMillisForDay(curCal.getTimeInMillis()) == SchedulePanel
						.getMillisForDay(lastUpdateCal.getTimeInMillis())) {
					return false;
				} else {

					// Moves a copy of the current time back one month; a last update older than
					// that is overdue and gives true without consulting the day setting.
					Calendar calcCl = Calendar.getInstance();
					calcCl.setTime(curCal.getTime());
					calcCl.add(Calendar.MONTH, -1);
					if (calcCl.getTime().getTime() > lastUpdateCal.getTime()
							.getTime()) {
						return true;
					} else {

						String dayOfmonth = Settings
								.getScheduleComboValue("cbmDayOfMonth");

						if (dayOfmonth != null) {
							// The value stays -1 when the setting is not a number, and both that
							// case and a null setting give true.
							int scheduleDayVal = -1;
							try {
								scheduleDayVal = Integer.parseInt(dayOfmonth);
							} catch (NumberFormatException n) {
							}
							if (scheduleDayVal == -1) {
								return true;
							} else {
								int curMonth = curCal
										.get(Calendar.MONTH);
								int calMonth = curMonth;
								int curDay = curCal.get(Calendar.DATE);
								// Walks back from yesterday through the month; the step that
								// leaves the month is not matched. A match means the scheduled
								// day already passed. Example: day 10, today the 15th gives false;
								// today the 10th gives true; today the 5th gives false, as the day
								// is still to come.
								for (int i = 1; i < 31 && curMonth == calMonth; i++) {
									curCal.add(Calendar.DATE, -1);
									calMonth = curCal
											.get(Calendar.MONTH);
									int tmpDayOfMonth = curCal
											.get(Calendar.DATE);

									if (curMonth == calMonth && tmpDayOfMonth == scheduleDayVal) {
										return false;
									}
								}

								return curDay == scheduleDayVal;

							}
						} else {
							return true;
						}
					}
				}
			} else {
				logger.error("Unhandled schedule period found: " + interval);
			}
		}
		return false;
	}

	private static boolean isImmediateExecution() {
		return immediateExecution;
	}

	private static void setImmediateExecution(boolean immediateExecution) {
		logger.debug("setImmediateExecution: " + immediateExecution);
		JobScheduler.immediateExecution = immediateExecution;
	}

}
