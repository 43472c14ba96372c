/*
 * Tests BitsManager end to end against a bitsadmin stub and a loopback HTTP server. The server
 * returns fixed random data, stores PUT bodies, stalls, fails once or answers 404, depending on
 * the path. Tests start transfers, poll job state through waitForState, and check target files,
 * queued job lists and error details. The server state is static and shared by every test in the
 * class, so /flaky answers 503 only to the first such request of the whole run.
 */
package com.zendenor.esidownload.client.services.dlmanager.bits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.dto.ErrorDetails;
import com.zendenor.esidownload.client.services.dlmanager.bits.util.BitsAdminUtil;
import com.zendenor.esidownload.client.services.dlmanager.bits.util.BitsadminOutputHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the bitsadmin stand-in (stubs/Bitsadmin-2.0.exe, copied into a temporary folder that
 * also holds its job state) against an HTTP server in the test.
 */
public class BitsManagerTest {

    /**
     * Class-wide, so the copied stub and its job state outlive single tests. dir is fresh per
     * test, so file counts in it see only that test's files.
     */
    @ClassRule
    public static TemporaryFolder bitsDir = new TemporaryFolder();
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * 300000 bytes, filled from a Random seeded with 6, so the content is the same on every run.
     */
    private static final byte[] DATA = new byte[300000];
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final AtomicInteger flakyCalls = new AtomicInteger();
    /**
     * Counted down only in stopServer, so a /slow request stays stalled until its 30 s wait ends
     * or the class finishes.
     */
    private static final CountDownLatch releaseSlow = new CountDownLatch(1);
    private static HttpServer server;
    private static String base;
    /**
     * JUnit creates a new test object per test, so each test gets its own BitsManager.
     */
    private final BitsManager bitsManager = new BitsManager();

    @BeforeClass
    public static void startServer() throws IOException {
        new java.util.Random(6).nextBytes(DATA);
        // a folder with a blank, as under Windows' program folders
        File stub = new File(bitsDir.newFolder("bits admin"), BitsTypes.BITS_ADMIN_EXE);
        // The stub is read from a stubs folder one level above the working directory, so the tests
        // depend on where they are run from.
        Files.copy(Paths.get("../stubs", BitsTypes.BITS_ADMIN_EXE), stub.toPath());
        stub.setExecutable(true);
        BitsAdminUtil.setBitsAdminPath(stub.getParent() + File.separator);
        // Port 0 lets the system choose a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", BitsManagerTest::handle);
        // A cached pool lets the stalled /slow handler sit on its own thread without holding up
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        releaseSlow.countDown();
        server.stop(0);
    }

    /** PUT stores the body; /slow sends a little and stalls; /flaky answers 503 once; /missing 404. */
    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // try-with-resources closes the response body in every branch, which ends the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            if (ex.getRequestMethod().equals("PUT")) {
                uploads.put(path, ex.getRequestBody().readAllBytes());
                // A length of -1 sends the status with no body.
                ex.sendResponseHeaders(201, -1);
            } else if (path.equals("/slow")) {
                // The full length is announced but only 1000 bytes are sent before the wait, so
                // the client sees a transfer still in progress.
                ex.sendResponseHeaders(200, DATA.length);
                out.write(DATA, 0, 1000);
                out.flush();
                releaseSlow.await(30, TimeUnit.SECONDS);
            } else if (path.equals("/missing") || (path.equals("/flaky") && flakyCalls.getAndIncrement() == 0)) {
                ex.sendResponseHeaders(path.equals("/missing") ? 404 : 503, -1);
            } else {
                ex.sendResponseHeaders(200, DATA.length);
                out.write(DATA);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag if the latch wait is interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /** Polls the job as DownloadJob does until it reaches the given state (or about 20 s pass). */
    private int waitForState(String jobId, int state) throws InterruptedException {
        // -1 is not a job state, so the loop runs at least once. The last state seen is returned,
        // and the caller compares it with the expected one, so a timeout shows up as a mismatch.
        int current = -1;
        for (long end = System.currentTimeMillis() + 20000; current != state && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
            current = bitsManager.getProgressInformation(jobId).getState();
        }
        return current;
    }

    private String download(String path, File target) {
        // Returns the id of the new job; the target is a local path.
        return bitsManager.transferFile(base + path, target.getPath(), "", -1, "", "", false);
    }

    @Test
    public void testModeDownloadArrivesWholeAndLeavesTheQueue() throws IOException {
        File target = new File(dir.getRoot(), "a.bin");
        // setTest is static, so finally resets it. The file is read at once afterwards, which
        // shows that a test-mode transferFile returns only when the file is complete.
        BitsManager.setTest(true);
        try {
            String jobId = download("/a.bin", target);
            assertArrayEquals(DATA, Files.readAllBytes(target.toPath()));
            assertFalse(bitsManager.getQueuedJobs().contains(jobId));
            // Only the target is left in the folder, so no temporary download file remains.
            assertEquals(1, dir.getRoot().list().length);
        } finally {
            BitsManager.setTest(false);
        }
    }

    @Test
    public void uploadArrivesAndIsListedWithItsFileUntilCompleted() throws Exception {
        File source = dir.newFile("log.zip");
        Files.write(source.toPath(), DATA);
        String jobId = bitsManager.uploadFile(base + "/up/log.zip", source.getPath(), "", 0, "", "", false);
        // The handler stores the body under the request path, /up/log.zip.
        assertEquals(BitsTypes.STATE_TRANSFERRED, waitForState(jobId, BitsTypes.STATE_TRANSFERRED));
        assertArrayEquals(DATA, uploads.get("/up/log.zip"));
        // A transferred upload is listed among UPLOADS but not in the default list, and
        // getDownloadFileName gives its local source file.
        assertTrue(bitsManager.getQueuedJobs(BitsManager.JobType.UPLOADS).contains(jobId));
        assertFalse(bitsManager.getQueuedJobs().contains(jobId));
        assertEquals(source.getPath(), bitsManager.getDownloadFileName(jobId));
        // completeJob takes the job off the uploads list and leaves the source file in place.
        bitsManager.completeJob(jobId);
        assertFalse(bitsManager.getQueuedJobs(BitsManager.JobType.UPLOADS).contains(jobId));
        assertTrue(source.exists());
    }

    @Test
    public void notFoundEndsInErrorWithDetails() throws Exception {
        String jobId = download("/missing", new File(dir.getRoot(), "m.bin"));
        assertEquals(BitsTypes.STATE_ERROR, waitForState(jobId, BitsTypes.STATE_ERROR));
        ErrorDetails details = bitsManager.getErrorInformation(jobId);
        // The error code starts with the HTTP status, and the error file has the form "url ->
        // local path".
        assertTrue(details.getErrorCode(), details.getErrorCode().startsWith("404"));
        assertTrue(details.getErrorFile(), details.getErrorFile().startsWith(base + "/missing -> "));
        assertTrue(details.getErrorContext().length() > 0);
    }

    /** Windows' bitsadmin aligns the values, so ERROR CONTEXT: is followed by one blank only. */
    @Test
    public void errorDetailsKeepValuesAfterOneBlankAndAllowEmptyOnes() {
        // The first call shows that CONTEXT: followed by a single blank still yields its value.
        // The second shows that a label with nothing after it yields an empty string.
        ErrorDetails details = BitsadminOutputHandler.getErrorDetails("ERROR FILE:    http://h/a.bin -> C:\\a.bin\r\n"
                + "ERROR CODE:    0x80190194 - HTTP status 404\r\nERROR CONTEXT: 0x00000005 - The error occurred.\r\n");
        assertEquals("0x00000005 - The error occurred.", details.getErrorContext());
        assertEquals("", BitsadminOutputHandler.getErrorDetails("ERROR CONTEXT:").getErrorContext());
    }

    @Test
    public void cancelStopsTheTransferAndRemovesJobAndTemporaryFile() throws Exception {
        String jobId = download("/slow", new File(dir.getRoot(), "s.bin"));
        // Waiting for TRANSFERRING makes sure /slow has started sending; the one entry in dir is
        // the partly written temporary file.
        assertEquals(BitsTypes.STATE_TRANSFERRING, waitForState(jobId, BitsTypes.STATE_TRANSFERRING));
        assertEquals(1, dir.getRoot().list().length);
        bitsManager.cancelJobs();
        assertFalse(bitsManager.getQueuedJobs().contains(jobId));
        // After cancelJobs the job has left the queue and its temporary file is gone, yet its
        // state can still be read as cancelled.
        assertEquals(0, dir.getRoot().list().length);
        assertEquals(BitsTypes.STATE_CANCELLED, bitsManager.getProgressInformation(jobId).getState());
    }

    @Test
    public void queuedJobIsListedWithItsFileAndResumes() throws Exception {
        File target = new File(dir.getRoot(), "f.bin");
        String jobId = download("/flaky", target);
        // The first request gets 503, which leaves the job in transient error and still queued
        // with its target path.
        assertEquals(BitsTypes.STATE_TRANSIENT_ERROR, waitForState(jobId, BitsTypes.STATE_TRANSIENT_ERROR));
        assertTrue(bitsManager.getQueuedJobs().contains(jobId));
        assertEquals(target.getPath(), bitsManager.getDownloadFileName(jobId));
        // Resuming sends a new request, which now gets the full data.
        bitsManager.resumeQueuedJobs();
        assertEquals(BitsTypes.STATE_TRANSFERRED, waitForState(jobId, BitsTypes.STATE_TRANSFERRED));
        // After the transfer the target does not exist yet; it appears with the whole data only
        // once completeJob is called.
        assertFalse(target.exists());
        bitsManager.completeJob(jobId);
        assertArrayEquals(DATA, Files.readAllBytes(target.toPath()));
    }
}
