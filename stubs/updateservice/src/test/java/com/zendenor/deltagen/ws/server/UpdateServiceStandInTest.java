package com.zendenor.deltagen.ws.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendenor.bosch.control.ddm.DDMControlFileManager;
import com.zendenor.bosch.control.ddm.dto.DDMComponent;
import com.zendenor.bosch.control.ddm.dto.DDMUpdate;
import com.zendenor.bosch.esi.updateclient.connection.Connection;
import com.zendenor.bosch.esi.updateclient.connection.LoginProvider;
import com.zendenor.bosch.esi.updateclient.connection.WebServiceRequestExecutor;
import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's connection test, login and update request against the stand-in (StandInClient).
 * The control file holds P1 with components A 1 and B 1.
 */
public class UpdateServiceStandInTest {

	@BeforeClass
	public static void startServiceAndSetUpClient() throws Exception {
		StandInClient.start();
		File data = StandInClient.data;
		FileUtils.writeStringToFile(new File(data, "customers.properties"), "4711=secret\n", "UTF-8");
		FileUtils.writeStringToFile(new File(data, "files/a2.zip"), "abc", "UTF-8");
		FileUtils.writeStringToFile(new File(data, "catalogue.xml"), "<UpdateList><ProductUpdate><Product>"
				+ "<ProductName>P1</ProductName><ComponentList>"
				+ "<Component><ComponentName>A</ComponentName><ComponentVersionID>2</ComponentVersionID>"
				+ "<UpdateFileName>a2.zip</UpdateFileName></Component>"
				+ "<Component><ComponentName>B</ComponentName><ComponentVersionID>1</ComponentVersionID>"
				+ "<UpdateFileName>a2.zip</UpdateFileName></Component>"
				+ "</ComponentList></Product></ProductUpdate></UpdateList>", "UTF-8");
		DDMControlFileManager.getInstance().updateProductInformation(
				new DDMUpdate("P1", Arrays.asList(new DDMComponent("A", 1, null, null), new DDMComponent("B", 1, null, null))));
		Settings.setCustomerNr("4711");
	}

	@Test
	public void connectionTestReachesTheRunningServiceOnly() throws Exception {
		assertTrue(Connection.testInternet(new StringBuffer()));
		StandInClient.service.stop();
		try {
			assertFalse(Connection.testInternet(new StringBuffer()));
		} finally {
			StandInClient.service.start();
		}
	}

	@Test
	public void loginIsAcceptedWithTheRightPassword() {
		Settings.setPassword("secret");
		assertTrue(LoginProvider.login());
	}

	@Test
	public void loginIsDeniedWithAWrongPassword() {
		Settings.setPassword("wrong");
		// LoginProvider.login() would go on to the tray icon, which needs a desktop with a tray.
		assertEquals(WebServiceRequestExecutor.LoginResult.NotAuthenticated,
				WebServiceRequestExecutor.isAuthorized(Settings.getCustomerNr(), Settings.getPassword()));
	}

	@Test
	public void updateListOffersTheNewerComponentsOnly() {
		Settings.setPassword("secret");
		String xml = WebServiceRequestExecutor.requestUpdates();
		List<Component> components = UpdateUtil.getComponentsFromUpdateList(
				UpdateUtil.getUpdateListFromStream(new ByteArrayInputStream(xml.getBytes())));
		assertEquals(1, components.size());
		Component a = components.get(0);
		assertEquals("A", a.getComponentName());
		assertEquals(2, a.getComponentVersionID());
		assertTrue(a.getDownloadURL(), a.getDownloadURL().endsWith("/files/a2.zip"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", a.getHashCode());
		assertEquals(1, a.getDownloadFileSize());
	}
}
