/*
 * Checks that opening a plain, unencrypted XML control file with the encrypted flag set makes save
 * return false and leaves the file's bytes exactly as written.
 */
package com.zendenor.bosch.esi.updateclient.jaxb.controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class DDMControlFileWrapperTest {

  @Test
  public void aPlainFileOpenedAsEncryptedIsNotOverwritten() throws Exception {
    File file = File.createTempFile("lcf", ".xml");
    file.deleteOnExit();
    String plain = "<DDMControlFile><ProductList><Product><ProductName>ESI</ProductName>"
        + "</Product></ProductList></DDMControlFile>";
    Files.write(file.toPath(), plain.getBytes(StandardCharsets.UTF_8));

    // The true argument asks for decryption of a file that holds plain XML, and save must refuse
    // instead of rewriting it.
    assertFalse(new DDMControlFileWrapper(file.getPath(), true).save());
    assertEquals(plain, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
  }
}
