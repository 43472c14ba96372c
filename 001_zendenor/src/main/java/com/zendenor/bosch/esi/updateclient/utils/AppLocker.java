package com.zendenor.bosch.esi.updateclient.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.log4j.Logger;

/**
 * Single-instance check: a file lock on "<id>.lock" in the temp folder. The operating system
 * drops the lock when the holding process ends, so a stale file does not block a later start.
 */
public class AppLocker {

  private static Logger log = Logger.getLogger(AppLocker.class);

  /** Held in static fields so garbage collection does not close the channel and free the lock. */
  private static FileChannel channel;
  private static FileLock lock;

  private final String id;

  public AppLocker(String id) {
    this.id = id;
  }

  /**
   * True when another running process holds the lock for the id. Otherwise this process takes the
   * lock and keeps it until it ends. A lock file that cannot be opened counts as not active.
   */
  public boolean isAppActive() {
    File lockFile = new File(System.getProperty("java.io.tmpdir"), id + ".lock");
    try {
      FileChannel ch = new RandomAccessFile(lockFile, "rw").getChannel();
      FileLock l = ch.tryLock();
      if (l == null) {
        ch.close();
        return true;
      }
      channel = ch;
      lock = l;
    } catch (IOException e) {
      log.error("Unable to lock " + lockFile.getAbsolutePath() + ": " + e.getMessage());
    }
    return false;
  }
}
