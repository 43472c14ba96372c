/*
 * Checks that Settings.getActualVersionNumber returns the text after the BuildNumber key of the
 * version ini file, "2024.1/3" here, for a home folder set to a temporary folder.
 */
package com.zendenor.bosch.esi.updateclient.dialogs.properties;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsTheVersionAtTheEndOfTheBuildNumberLine() throws Exception {
    File esiHome = tmp.newFolder("esi");
    File ini = new File(esiHome, Settings.ESI_NAB_INI_PATH + Settings.ESI_NAB_INI_FILE);
    ini.getParentFile().mkdirs();
    Files.write(ini.toPath(), Arrays.asList("[Version]", "BuildNumber 2024.1/3"));
    Settings.setLogger();
    Settings.setEsiHomePath(esiHome.getPath());
    try {
      assertEquals("2024.1/3", Settings.getActualVersionNumber());
    } finally {
      // The home path is static state in Settings, so finally resets it to null and later tests do
      // not read this temporary folder.
      Settings.setEsiHomePath(null);
    }
  }
}
