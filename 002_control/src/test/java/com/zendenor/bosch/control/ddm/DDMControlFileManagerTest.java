/*
 * Tests DDMControlFileManager as a command-line tool. Each cfapi call starts its main in a
 * separate JVM with a registry file and developer mode, then the test asserts on the exit code and
 * on DDMCheck.xml in the temp folder. Each test gets a new temp root, so it starts without a
 * control file. Other tests call IOHelper's lock and write methods directly, and check the AES
 * round trip and the password move from the 256-bit form.
 */
package com.zendenor.bosch.control.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zendenor.bosch.control.ddm.util.IOHelper;
import com.zendenor.bosch.security.aes.AESManager;
import com.zendenor.bosch.security.aes.AESManager256;

/**
 * Runs cfapi as its user does (main in a JVM of its own, developer mode, a registry file pointing
 * LcfFile and PropFile into a temp folder) and reads the results from DDMCheck.xml.
 */
public class DDMControlFileManagerTest {

	/** "secret1" in the older AES-256 form; fixed, since AESManager fails on it for sure. */
	private static final String OLD_PW = "+egeldHsLHSXzB2+/0ri/GB8uiKlzOY+pJVBVBv1iYE=";

	/**
	 * Each test gets a new root holding registry.reg, lcf.xml, dmservice.properties and
	 * DDMCheck.xml.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File registry;

	@Before
	public void writeRegistry() throws Exception {
		registry = tmp.newFile("registry.reg");
		// The lines follow the .reg text format with one key and its two values. The doubled
		// backslashes are Java escapes, so the file holds single ones.
		Files.write(registry.toPath(), Arrays.asList(
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager]",
				"\"LcfFile\"=\"" + new File(tmp.getRoot(), "lcf.xml") + "\"",
				"\"PropFile\"=\"" + new File(tmp.getRoot(), "dmservice.properties") + "\""));
	}

	/**
	 * Blocks until the child ends and returns its exit code: 0 for success, and the bad-argument
	 * test expects 1.
	 */
	private int cfapi(String... args) throws Exception {
		return start(args).waitFor();
	}

	/**
	 * Appends args after the fixed JVM command. Stderr is merged into stdout and all output is
	 * discarded, so results come only from exit codes and files, and the child never blocks on a
	 * full pipe.
	 */
	private Process start(String... args) throws Exception {
		String[] command = { System.getProperty("java.home") + "/bin/java", "-Dregistry.file=" + registry,
				"-DddmDeveloperMode=true", "-cp", System.getProperty("java.class.path"),
				DDMControlFileManager.class.getName() };
		// copyOf then arraycopy joins the two arrays; for example, the 6 fixed entries plus 3 args
		// give 9.
		String[] all = Arrays.copyOf(command, command.length + args.length);
		System.arraycopy(args, 0, all, command.length, args.length);
		return new ProcessBuilder(all).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.start();
	}

	/**
	 * Reads DDMCheck.xml from the temp root, where the tool leaves the control file in readable
	 * XML.
	 */
	private String checkFile() throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "DDMCheck.xml").toPath()), "UTF-8");
	}

	@Test
	public void updateAddsProductThenUpdatesAndAddsComponents() throws Exception {
		// -cl lists components as name,version pairs separated by semicolons, with optional expiry
		// date and limit release fields; B carries both here.
		assertEquals(0, cfapi("-do=up", "-pn=P1", "-cl=(A,1;B,2,30.04.2011,7)"));
		// The second call names A with version 5, adds C and leaves B out, so one run shows an
		// update, an add and B being kept.
		assertEquals(0, cfapi("-do=up", "-pn=P1", "-cl=(A,5;C,3)"));
		// Whitespace is stripped so the asserts can match adjacent tags regardless of indentation.
		String check = checkFile().replaceAll("\\s", "");
		assertTrue(check, check.contains("<ComponentName>A</ComponentName><ComponentVersionID>5</ComponentVersionID>"));
		assertTrue(check, check.contains("<ComponentVersionID>2</ComponentVersionID>"
				+ "<ExpirationDate>30.04.2011</ExpirationDate><LimitRelease>7</LimitRelease>"));
		assertTrue(check, check.contains("<ComponentName>C</ComponentName>"));
	}

	@Test
	public void removeComponentKeepsTheOthers() throws Exception {
		assertEquals(0, cfapi("-do=up", "-pn=P1", "-cl=(A,1;B,2)"));
		// rc removes only the listed components of the product; B must remain.
		assertEquals(0, cfapi("-do=rc", "-pn=P1", "-cl=(A,1)"));
		assertFalse(checkFile().contains("<ComponentName>A<"));
		assertTrue(checkFile().contains("<ComponentName>B<"));
	}

	@Test
	public void removeProductKeepsTheOthers() throws Exception {
		assertEquals(0, cfapi("-do=up", "-pn=P1", "-cl=(A,1)"));
		assertEquals(0, cfapi("-do=up", "-pn=P2", "-cl=(A,1)"));
		// rp removes a whole product and must leave P2 in place.
		assertEquals(0, cfapi("-do=rp", "-pn=P1"));
		assertFalse(checkFile().contains("<ProductName>P1<"));
		assertTrue(checkFile().contains("<ProductName>P2<"));
	}

	@Test
	public void updateWaitsForAnotherUpdateAndKeepsItsChange() throws Exception {
		assertEquals(0, cfapi("-do=up", "-pn=P1", "-cl=(A,1)"));
		String lcf = new File(tmp.getRoot(), "lcf.xml").getPath();
		// Holding this lock must make the second cfapi wait, so it is still running after two
		// seconds.
		FileLock lock = IOHelper.lockFile(lcf);
		Process second = start("-do=up", "-pn=P2", "-cl=(B,1)");
		assertFalse("cfapi ran while another update held the control file", second.waitFor(2, TimeUnit.SECONDS));
		// While the lock is held, the test raises A's version to 5 in the encrypted file, as a
		// concurrent update would, and then releases the lock.
		AESManager aes = AESManager.getInstance();
		String held = new String(aes.decryptFromFile(lcf), "UTF-8");
		aes.encryptToFile(lcf, held.replace("<ComponentVersionID>1<", "<ComponentVersionID>5<").getBytes("UTF-8"));
		IOHelper.unLockFile(lock);
		// The second run must read the control file only once it gets the lock. Its result
		// therefore keeps version 5 for A and also adds P2.
		assertEquals(0, second.waitFor());
		String check = checkFile().replaceAll("\\s", "");
		assertTrue(check, check.contains("<ComponentName>A</ComponentName><ComponentVersionID>5<"));
		assertTrue(check, check.contains("<ProductName>P2<"));
	}

	@Test
	public void writeDocumentAndUnlockLeaveNoFileOpen() throws Exception {
		File doc = new File(tmp.getRoot(), "doc.xml");
		IOHelper.writeDocument(new Document(new Element("DDMControlFile")), doc.getPath());
		IOHelper.unLockFile(IOHelper.lockFile(doc.getPath()));
		// /proc/self/fd holds one link per open descriptor of this process; none may resolve into
		// the temp folder after the write and the unlock.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().startsWith(tmp.getRoot().getCanonicalPath()));
		}
	}

	@Test
	public void wrongOrMissingArgumentsExitWithOne() throws Exception {
		// Exit code 1 is expected for an unknown -do action, a missing component list and a
		// non-numeric version.
		assertEquals(1, cfapi("-do=xx", "-pn=P1", "-cl=(A,1)"));
		assertEquals(1, cfapi("-do=up", "-pn=P1"));
		assertEquals(1, cfapi("-do=up", "-pn=P1", "-cl=(A,x)"));
	}

	@Test
	public void checkPwMovesPasswordsFromAes256ToAes128() throws Exception {
		File propFile = new File(tmp.getRoot(), "dmservice.properties");
		Properties props = new Properties();
		// Both passwords start in the older 256-bit form: one as fixed text, one encrypted by
		// AESManager256 here.
		props.setProperty("dm-customer-pwd", OLD_PW);
		props.setProperty("proxy-pwd", new String(AESManager256.getInstance().encrypt("proxy2".getBytes())));
		try (FileOutputStream out = new FileOutputStream(propFile)) {
			props.store(out, null);
		}

		// -checkpw must rewrite both passwords into the form AESManager decrypts.
		assertEquals(0, cfapi("-checkpw"));

		try (FileInputStream in = new FileInputStream(propFile)) {
			props.load(in);
		}
		AESManager aes = AESManager.getInstance();
		// The stored text goes back to bytes with getBytes, which works because the Base64 form is
		// ASCII.
		assertEquals("secret1", new String(aes.decrypt(props.getProperty("dm-customer-pwd").getBytes())));
		assertEquals("proxy2", new String(aes.decrypt(props.getProperty("proxy-pwd").getBytes())));
	}

	@Test
	public void aesRoundTripsThroughTextAndFailsOnWrongKeyOrCorruptText() throws Exception {
		AESManager aes = AESManager.getInstance();
		// Non-ASCII plain text makes a round trip through UTF-8 in both directions.
		String encrypted = new String(aes.encrypt("äb c".getBytes("UTF-8")));
		assertEquals("äb c", new String(aes.decrypt(encrypted.getBytes()), "UTF-8"));
		assertEquals("secret1", new String(AESManager256.getInstance().decrypt256(OLD_PW.getBytes())));

		// Decrypting text of the older form with AESManager must throw a security exception rather
		// than return other bytes.
		assertThrows(GeneralSecurityException.class, () -> aes.decrypt(OLD_PW.getBytes()));
		// Cutting 4 Base64 characters removes 3 bytes, leaving a cipher length that is not a
		// multiple of 16, so decrypt must throw.
		String truncated = encrypted.substring(0, encrypted.length() - 4);
		assertThrows(GeneralSecurityException.class, () -> aes.decrypt(truncated.getBytes()));
	}
}
