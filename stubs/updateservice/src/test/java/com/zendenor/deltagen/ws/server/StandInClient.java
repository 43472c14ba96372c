package com.zendenor.deltagen.ws.server;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

/**
 * The stand-in on a free port and a client set up for it, made once per JVM for all tests of this
 * module, since Settings reads its files once: in target/standin-client, the stand-in's data folder,
 * the client's settings (dm-dg-ws-url and dm-upload-url pointing at the stand-in), its registry
 * file (PropFolder, LcfFile, COMMONAPPDATA) and its COMMONAPPDATA folder.
 */
class StandInClient {

	static UpdateServiceStandIn service;
	static File data;
	static File client;
	static File common;
	static String uploadUrl;

	static synchronized void start() throws Exception {
		if (service != null) {
			return;
		}
		File root = new File("target/standin-client").getAbsoluteFile();
		FileUtils.deleteDirectory(root);
		int port = freePort();
		data = new File(root, "data");
		data.mkdirs();
		service = new UpdateServiceStandIn(data, port);
		service.start();

		client = new File(root, "client");
		common = new File(root, "common");
		uploadUrl = "http://localhost:" + port + "/uploads";
		FileUtils.copyDirectory(new File("../../001_zendenor/config"), client);
		Files.write(new File(client, "server.properties").toPath(), Arrays.asList("dm-dg-ws-url=http://localhost:"
				+ port + UpdateServiceStandIn.ENDPOINT_PATH + "?wsdl", "dm-upload-url=" + uploadUrl), StandardOpenOption.APPEND);
		File registry = new File(client, "registry.reg");
		Files.write(registry.toPath(), Arrays.asList(
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager]",
				"\"PropFolder\"=\"" + client + "\"", "\"LcfFile\"=\"" + new File(client, "lcf.xml") + "\"",
				"\"COMMONAPPDATA\"=\"" + common + "\""));
		System.setProperty("registry.file", registry.getPath());
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
