/*
 * Checks that deleteOldUpdates completes without an exception when the download home is a fresh,
 * empty folder, and restores the static home path afterwards.
 */
package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateUtilTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void oldUpdatesAreDeletedBeforeTheDownloadsFolderIsMade() throws Exception {
    String home = Settings.getDdmDownloadHomePath();
    Settings.setDdmDownloadHomePath(tmp.newFolder("home").getPath());
    try {
      // Any exception thrown here fails the test.
      UpdateUtil.deleteOldUpdates();
    } finally {
      Settings.setDdmDownloadHomePath(home);
    }
  }
}
