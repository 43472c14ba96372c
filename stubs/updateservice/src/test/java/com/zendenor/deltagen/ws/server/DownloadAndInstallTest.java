package com.zendenor.deltagen.ws.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendenor.bosch.control.ddm.DDMControlFileManager;
import com.zendenor.bosch.control.ddm.dto.DDMComponent;
import com.zendenor.bosch.control.ddm.dto.DDMUpdate;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.Product;
import com.zendenor.bosch.esi.updateclient.job.DownloadJob;
import com.zendenor.bosch.esi.updateclient.job.InstallerJob;
import com.zendenor.bosch.esi.updateclient.job.JobHolder;
import com.zendenor.bosch.esi.updateclient.job.JobManager;
import com.zendenor.bosch.esi.updateclient.utils.Tools;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;
import com.zendenor.esidownload.client.services.dlmanager.bits.impl.BitsTypes;
import com.zendenor.esidownload.client.services.dlmanager.bits.util.BitsAdminUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Download, install and control-file sync against the stand-in (StandInClient) and the bitsadmin
 * and unzip.exe stand-ins. The catalogue offers Alpha, Beta and Gamma, each a zip (made here) with
 * a setup script; Alpha's setup marks its version in the deltalog, Beta's does not, and Gamma's
 * file changes once the download has begun, so its hash no longer matches.
 */
public class DownloadAndInstallTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File home;

	private static File downloads;

	@BeforeClass
	public static void setUpClient() throws Exception {
		StandInClient.start();
		File data = StandInClient.data;
		File deltalog = tmp.newFile("deltalog.ini");
		FileUtils.writeStringToFile(new File(data, "customers.properties"), "4711=secret\n", "UTF-8");
		String catalogue = "";
		for (String[] c : new String[][] {{"Alpha", "A", "2", "echo 2=1 >> " + deltalog}, {"Beta", "B", "3", ":"},
				{"Gamma", "C", "5", ":"}}) {
			String file = c[1] + c[2] + ".zip";
			zip(new File(data, "files/" + file), "setup" + c[1] + ".exe", "#!/bin/sh\n" + c[3] + "\n");
			catalogue += "<Product><ProductName>" + c[0] + "</ProductName><ComponentList><Component><ComponentName>" + c[1]
					+ "</ComponentName><ComponentVersionID>" + c[2] + "</ComponentVersionID><UpdateFileName>" + file
					+ "</UpdateFileName><ComponentDescriptions><Description><LanguageISOCode>en</LanguageISOCode>"
					+ "<DescriptionText>" + c[1] + "</DescriptionText></Description></ComponentDescriptions><InstallStatements>"
					+ "<StatementEntry><Statement>unzip</Statement></StatementEntry><StatementEntry><Statement>setup" + c[1]
					+ ".exe</Statement></StatementEntry></InstallStatements></Component></ComponentList></Product>";
			DDMControlFileManager.getInstance().updateProductInformation(
					new DDMUpdate(c[0], Arrays.asList(new DDMComponent(c[1], 1, null, null))));
		}
		FileUtils.writeStringToFile(new File(data, "catalogue.xml"),
				"<UpdateList><ProductUpdate>" + catalogue + "</ProductUpdate></UpdateList>", "UTF-8");
		Path gamma = new File(data, "files/C5.zip").toPath();
		DownloadJob.addDownloadJobChangeListener(() -> {
			try {
				Files.write(gamma, "changed".getBytes(), StandardOpenOption.APPEND);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});

		// a download folder with a blank, as under Windows' user folders
		home = tmp.newFolder("download home");
		downloads = new File(home, "updates_dlx/downloads");
		File install = tmp.newFolder("install");
		Files.createSymbolicLink(new File(install, "unzip.exe").toPath(), Paths.get("../unzip.exe").toAbsolutePath());
		File bits = new File(tmp.newFolder("bits"), BitsTypes.BITS_ADMIN_EXE);
		Files.createSymbolicLink(bits.toPath(), Paths.get("..", BitsTypes.BITS_ADMIN_EXE).toAbsolutePath());
		BitsAdminUtil.setBitsAdminPath(bits.getParent() + File.separator);
		Files.write(Paths.get(System.getProperty("registry.file")),
				Collections.singletonList("\"deltaLogFile\"=\"" + deltalog + "\""), StandardOpenOption.APPEND);
		Settings.setLogger();
		Settings.setDdmDownloadHomePath(home.getPath());
		Settings.setDdmInstallHomePath(install.getPath());
		Settings.setEsiHomePath(tmp.newFolder("esi").getPath());
		Settings.setCustomerNr("4711");
		Settings.setPassword("secret");
	}

	@Test
	public void downloadFetchesVerifiesAndOffersTheFilesForInstallation() throws Exception {
		download();
		assertTrue(new File(downloads, "Alpha/A2.zip").isFile() && new File(downloads, "Beta/B3.zip").isFile());
		assertFalse(new File(downloads, "Gamma").exists());
		assertFalse(FileUtils.readFileToString(new File(downloads, "BoschUpdateList.xml"), "UTF-8").contains("Alpha"));
		assertEquals(Arrays.asList("Alpha", "Beta"), installableProducts());
		File[] journals = new File(home, "logs").listFiles();
		Arrays.sort(journals);
		assertTrue(FileUtils.readFileToString(journals[journals.length - 1], "UTF-8").endsWith("-- Download successful --"));

		new InstallerJob().execute(null);
		JobHolder tree = JobManager.getInstance().getJobHolder();
		assertEquals(2, tree.getChildCount(tree));
		assertEquals("Beta", tree.getChild(tree, 1).toString());
		assertEquals(1, tree.getChildCount(tree.getChild(tree, 1)));
	}

	@Test
	public void installRunsTheStatementsAndKeepsWhatTheDeltalogDoesNotConfirm() throws Exception {
		if (UpdateUtil.getDownloadedAndNotInstalledJobs() == null) {
			download();
		}
		Installer.getInstance().installProducts(Arrays.asList("Alpha", "Beta"));
		assertEquals(Collections.singletonList("Beta"), installableProducts());
		assertFalse(new File(downloads, "Alpha").exists());
		assertTrue(new File(downloads, "Beta/setupB.exe").canExecute());
	}

	@Test
	public void syncWritesTheInstalledSoftwaresVersionIntoTheControlFile() throws Exception {
		File esiNab = new File(Settings.getEsiHomePath(), "KTS500/defs/esi_nab.ini");
		FileUtils.writeStringToFile(esiNab, "[Version]\nBuildNumber 2024.1/3 x\n", "UTF-8");
		Tools.syncEsiWithLCF();
		long version = 0;
		for (Product product : Tools.getControlFileWrapper().getDataStructure().getProductList().get(0).getProduct()) {
			if (product.getProductName().equals("ESI-SD")) {
				version = product.getComponentList().get(0).getComponent().get(0).getComponentVersionID();
			}
		}
		assertEquals(202413, version);
	}

	private static void download() throws Exception {
		Settings.setLastUpdateDate("0");
		new DownloadJob().execute(null);
	}

	private static List<String> installableProducts() {
		List<String> names = new ArrayList<String>();
		for (com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Product p : UpdateUtil
				.getDownloadedAndNotInstalledJobs().getProductUpdate().get(0).getProduct()) {
			names.add(p.getProductName());
		}
		return names;
	}

	/** A zip holding one executable script, as Debian's unzip restores it. */
	private static void zip(File file, String name, String script) throws Exception {
		file.getParentFile().mkdirs();
		try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + file.toURI()),
				Map.of("create", "true", "enablePosixFileAttributes", "true"))) {
			Path entry = zip.getPath(name);
			Files.write(entry, script.getBytes("UTF-8"));
			Files.setPosixFilePermissions(entry, PosixFilePermissions.fromString("rwxr-xr-x"));
		}
	}
}
