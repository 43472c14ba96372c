/*
 * Checks that getUploadingProcess keeps returning the job marked as uploading while another thread
 * adds 20000 more jobs to the static queue at the same time.
 */
package com.zendenor.bosch.esi.updateclient.upload;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UploadJobQueueTest {

  @Test
  public void theUploadingJobIsFoundWhileTheScanAddsFiles() throws Exception {
    UploadJobQueue.addFileToUpload("/logs/uploading.zip", "/logs/uploading.zip.meta", false);
    UploadJobHolder uploading = UploadJobQueue.getJobForFilename("/logs/uploading.zip");
    uploading.setUploading(true);

    Thread scan = new Thread(() -> {
      for (int i = 0; i < 20000; i++) {
        UploadJobQueue.addFileToUpload("/logs/" + i + ".zip", "/logs/" + i + ".zip.meta", false);
      }
    });
    scan.start();
    // The main thread polls for as long as the scan runs, so a lookup that misses the job or
    // throws during concurrent adds ends the test.
    while (scan.isAlive()) {
      assertSame(uploading, UploadJobQueue.getUploadingProcess());
    }
  }
}
