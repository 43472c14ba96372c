package com.zendenor.deltagen.ws.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendenor.bosch.esi.updateclient.JobScheduler;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.MultiFilePropertyStorage;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.job.UploadJob;
import com.zendenor.bosch.esi.updateclient.upload.FileUploaderJob;
import com.zendenor.bosch.esi.updateclient.upload.UploadJobHolder;
import com.zendenor.bosch.esi.updateclient.upload.UploadJobQueue;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;
import com.zendenor.esidownload.client.services.dlmanager.bits.util.BitsAdminUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The upload jobs against the stand-in (StandInClient) and a copy of the bitsadmin stand-in:
 * UploadJob queues the log files whose .meta checksum matches their MD5, FileUploaderJob uploads
 * them one at a time and deletes them once leoUpload confirms, else disables the job; JobScheduler
 * schedules both only for a well-formed dm-upload-url.
 */
public class UploadJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String WRONG_MD5 = "0123456789abcdef0123456789abcdef";

	@BeforeClass
	public static void setUpClientAndBits() throws Exception {
		StandInClient.start();
		File stub = new File(tmp.newFolder("bits"), BitsTypes.BITS_ADMIN_EXE);
		Files.copy(Paths.get("..", BitsTypes.BITS_ADMIN_EXE), stub.toPath());
		stub.setExecutable(true);
		BitsAdminUtil.setBitsAdminPath(stub.getParent() + File.separator);
		Settings.setConnected(true);
		System.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
	}

	@Test
	public void logFilesWithMatchingChecksumsAreSentAndRemoved() throws Exception {
		File logs = logFolder();
		File a = logFile(logs, "a.log", null);
		File b = logFile(logs, "b.log", null);
		File wrong = logFile(logs, "c.log", WRONG_MD5);
		File unreadable = logFile(logs, "d.log", WRONG_MD5);
		unreadable.delete();
		// opens, but reading it fails, so its MD5 comes out empty
		Files.createSymbolicLink(unreadable.toPath(), Paths.get("/proc/self/mem"));

		new UploadJob().execute(null);
		assertFalse(UploadJobQueue.checkKnownMetafile(wrong + ".meta"));
		assertFalse(UploadJobQueue.checkKnownMetafile(unreadable + ".meta"));
		uploadWhile(() -> a.exists() || b.exists());

		File uploads = new File(StandInClient.data, "uploads");
		assertEquals("a.log", FileUtils.readFileToString(new File(uploads, "a.log"), "UTF-8"));
		assertEquals("b.log", FileUtils.readFileToString(new File(uploads, "b.log"), "UTF-8"));
		assertFalse(a.exists() || b.exists() || new File(a + ".meta").exists() || new File(b + ".meta").exists());
		assertTrue(wrong.exists() && new File(wrong + ".meta").exists());
		assertFalse(new File(uploads, "c.log").exists());
	}

	@Test
	public void anUnconfirmedUploadIsDisabledAndKept() throws Exception {
		// sent to a second stand-in, so the client's leoUpload does not find it
		int port = StandInClient.freePort();
		UpdateServiceStandIn other = new UpdateServiceStandIn(tmp.newFolder("other"), port);
		other.start();
		try {
			setUploadUrl("http://localhost:" + port + "/uploads");
			File e = logFile(logFolder(), "e.log", null);
			new UploadJob().execute(null);
			UploadJobHolder job = UploadJobQueue.getJobForFilename(e.getPath());
			uploadWhile(() -> !job.isDisabled());

			assertTrue(job.isDisabled() && e.exists());
			assertFalse(job.isUploading());
		} finally {
			setUploadUrl(StandInClient.uploadUrl);
			other.stop();
		}
	}

	@Test
	public void uploadJobsAreScheduledForAWellFormedUploadUrlOnly() throws Exception {
		try {
			assertFalse(scheduledJobs("").contains(JobScheduler.UPLOAD_JOB_NAME));
			assertFalse(scheduledJobs("no url").contains(JobScheduler.UPLOAD_JOB_NAME));
			assertTrue(scheduledJobs(StandInClient.uploadUrl).containsAll(
					Arrays.asList(JobScheduler.UPLOAD_JOB_NAME, JobScheduler.UPLOAD_FILE_JOB_NAME)));
		} finally {
			setUploadUrl(StandInClient.uploadUrl);
		}
	}

	/** The job names insertSchedules schedules for this upload URL; its triggers are paused beforehand, so no job runs. */
	private static List<String> scheduledJobs(String uploadUrl) throws Exception {
		setUploadUrl(uploadUrl);
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		scheduler.pauseTriggerGroup(JobScheduler.DOWNLOAD_JOB_GROUP_NAME);
		JobScheduler.insertSchedules();
		try {
			return Arrays.asList(scheduler.getJobNames(JobScheduler.DOWNLOAD_JOB_GROUP_NAME));
		} finally {
			scheduler.shutdown();
		}
	}

	/** Settings has no setter for dm-upload-url; the value is changed in its loaded storage. */
	private static void setUploadUrl(String url) throws Exception {
		Settings.loadProperties();
		Field storage = Settings.class.getDeclaredField("dmProperties");
		storage.setAccessible(true);
		((MultiFilePropertyStorage) storage.get(null)).put("dm-upload-url", url);
	}

	/** A new log folder, the only one udc_config.properties names. */
	private static File logFolder() throws Exception {
		File logs = tmp.newFolder();
		FileUtils.writeStringToFile(new File(StandInClient.common, "Bosch/udc_config.properties"), "logs = " + logs, "UTF-8");
		return logs;
	}

	/** A log file holding its name, and its .meta file with the given checksum, else the file's MD5. */
	private static File logFile(File folder, String name, String checksum) throws Exception {
		File file = new File(folder, name);
		FileUtils.writeStringToFile(file, name, "UTF-8");
		FileUtils.writeLines(new File(folder, name + ".meta"),
				Arrays.asList("checksum=" + (checksum != null ? checksum : DigestUtils.md5Hex(name)), "file=" + name));
		return file;
	}

	/** Runs FileUploaderJob every 200 ms while the condition holds, for at most 30 s. */
	private static void uploadWhile(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 150 && condition.getAsBoolean(); i++) {
			new FileUploaderJob().execute(null);
			Thread.sleep(200);
		}
	}
}
