/*
 * Checks that MultiFilePropertyStorage.store releases every file handle it opens. It seeds three
 * property files, loads them and changes one key, then compares the process's open descriptor
 * count before and after the store. The test only runs where the platform bean reports that count.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiFilePropertyStorageTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void storeClosesTheFilesItWrites() throws Exception {
    OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
    // assumeTrue skips the test, rather than failing it, where the bean is not a
    // UnixOperatingSystemMXBean and no descriptor count can be read.
    assumeTrue(os instanceof UnixOperatingSystemMXBean);
    File folder = tmp.newFolder("config");
    for (String name : new String[] {"user.properties", "client.properties", "server.properties"}) {
      Files.write(new File(folder, name).toPath(), Arrays.asList("key=" + name));
    }
    MultiFilePropertyStorage storage = new MultiFilePropertyStorage(folder);
    storage.load();
    storage.put("key", "stored");

    // The count is taken after load and put, so only descriptors that store opens and leaves open
    // can change it.
    long openFiles = ((UnixOperatingSystemMXBean) os).getOpenFileDescriptorCount();
    storage.store();
    assertEquals(openFiles, ((UnixOperatingSystemMXBean) os).getOpenFileDescriptorCount());
  }
}
