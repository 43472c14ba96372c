/*
 * Stand-in for the update web service the client calls (DeltagenUpdateService), written for this
 * project so that the client's connection test, login, update list and upload check run against
 * this machine. One JDK HttpServer on localhost serves:
 *
 *   /DeltagenUpdateWS/DeltagenUpdateServicePort   the SOAP endpoint (UpdateService), ?wsdl gives its WSDL
 *   /files/<name>                                 GET of a file of the catalogue
 *   /uploads/<name>                               PUT of an uploaded file into the upload folder
 *
 * Start: java -jar stubs/updateservice/target/updateservice.jar <data folder> [port] (port 8085 if
 * left out). The client's settings: dm-dg-ws-url=http://localhost:<port>/DeltagenUpdateWS/DeltagenUpdateServicePort?wsdl
 * and dm-upload-url=http://localhost:<port>/uploads.
 *
 * Data folder:
 *   customers.properties   customer number = password (plain text)
 *   catalogue.xml          an update list in the client's own form (UpdateList, ProductUpdate, Product,
 *                          ComponentList, Component with ComponentName, ComponentVersionID, UpdateFileName,
 *                          ComponentDescriptions, InstallStatements ...); DownloadURL, HashCode (SHA-256 hex)
 *                          and DownloadFileSize (MB, rounded up) are filled in here from the file
 *   files/                 the files the catalogue names (UpdateFileName)
 *   uploads/               where uploads land
 *
 * An update list holds, for each product and component of the request, the catalogue components of
 * the same names with a higher version; it is encrypted with AESManager, as the client expects by
 * default (dm-encrypted-update-response).
 */
package com.zendenor.deltagen.ws.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.ComponentList;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Product;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.ProductUpdate;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.UpdateList;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;
import com.zendenor.bosch.security.aes.AESManager;
import com.zendenor.deltagen.ws.client.AuthenticationRequest;
import com.zendenor.deltagen.ws.client.AuthenticationResponse;
import com.zendenor.deltagen.ws.client.DGWSClientInfo;
import com.zendenor.deltagen.ws.client.DGWSComponent;
import com.zendenor.deltagen.ws.client.DGWSProduct;
import com.zendenor.deltagen.ws.client.LeoUploadRequest;
import com.zendenor.deltagen.ws.client.LeoUploadResponse;
import com.zendenor.deltagen.ws.client.UpdateRequest;
import com.zendenor.deltagen.ws.client.UpdateResponse;
import com.zendenor.deltagen.ws.client.UpdateService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.jws.WebService;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

@WebService(serviceName = "DeltagenUpdateService", portName = "DeltagenUpdateServicePort",
		targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com",
		endpointInterface = "com.zendenor.deltagen.ws.client.UpdateService")
public class UpdateServiceStandIn implements UpdateService {

	public static final String ENDPOINT_PATH = "/DeltagenUpdateWS/DeltagenUpdateServicePort";

	private static final long MB = 1 << 20;

	private static Logger logger = LoggerFactory.getInstance().getLogger(UpdateServiceStandIn.class);

	private final File dataFolder;

	private final int port;

	private HttpServer server;

	private Endpoint endpoint;

	public UpdateServiceStandIn(File dataFolder, int port) {
		this.dataFolder = dataFolder;
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: java -jar updateservice.jar <data folder> [port]");
			System.exit(1);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8085;
		new UpdateServiceStandIn(new File(args[0]), port).start();
		logger.info("Update service stand-in on http://localhost:" + port + ENDPOINT_PATH + "?wsdl, data in " + args[0]);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// a long upload must not hold up the SOAP calls
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/files/", this::sendFile);
		server.createContext("/uploads/", this::receiveUpload);
		endpoint = Endpoint.create(this);
		endpoint.publish(server.createContext(ENDPOINT_PATH));
		server.start();
	}

	public void stop() {
		endpoint.stop();
		server.stop(0);
	}

	public AuthenticationResponse isAuthorized(AuthenticationRequest request) {
		AuthenticationResponse response = new AuthenticationResponse();
		response.setIsAuthorized(isKnown(request.getClientInfo()));
		return response;
	}

	public UpdateResponse getUpdateList(UpdateRequest request) {
		UpdateList answer = new UpdateList();
		ProductUpdate offer = new ProductUpdate();
		answer.getProductUpdate().add(offer);
		try {
			if (isKnown(request.getClientInfo())) {
				UpdateList catalogue;
				try (InputStream in = new FileInputStream(new File(dataFolder, "catalogue.xml"))) {
					catalogue = UpdateUtil.getUpdateListFromStream(in);
				}
				for (DGWSProduct asked : request.getProductList().getProducts()) {
					Product product = newerComponents(catalogue, asked);
					if (!product.getComponentList().getComponent().isEmpty()) {
						offer.getProduct().add(product);
					}
				}
			}
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			Marshaller marshaller = JAXBContext.newInstance(UpdateList.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(answer, xml);
			UpdateResponse response = new UpdateResponse();
			response.setUpdateList(AESManager.getInstance().encrypt(xml.toByteArray()));
			response.setUpdateListAsString(new String(response.getUpdateList()));
			return response;
		} catch (Exception e) {
			logger.error("Update list failed: " + e);
			throw new WebServiceException(e);
		}
	}

	public LeoUploadResponse leoUpload(LeoUploadRequest request) {
		File upload = new File(new File(dataFolder, "uploads"), new File(request.getLogFileLocation()).getName());
		LeoUploadResponse response = new LeoUploadResponse();
		response.setProcessSuccess(upload.isFile());
		return response;
	}

	/**
	 * The catalogue components of the asked product with a higher version than the asked ones,
	 * completed with their download URL, hash and size.
	 */
	private Product newerComponents(UpdateList catalogue, DGWSProduct asked) throws IOException {
		Product offered = new Product();
		offered.setProductName(asked.getProductName());
		offered.setComponentList(new ComponentList());
		for (ProductUpdate update : catalogue.getProductUpdate()) {
			for (Product product : update.getProduct()) {
				if (!product.getProductName().equals(asked.getProductName())) {
					continue;
				}
				for (Component component : product.getComponentList().getComponent()) {
					for (DGWSComponent installed : asked.getComponentList().getComponents()) {
						if (component.getComponentName().equals(installed.getComponentName())
								&& component.getComponentVersionID() > installed.getComponentVersionID()) {
							File file = new File(new File(dataFolder, "files"), component.getUpdateFileName());
							component.setDownloadURL("http://localhost:" + port + "/files/" + component.getUpdateFileName());
							try (InputStream in = new FileInputStream(file)) {
								component.setHashCode(DigestUtils.sha256Hex(in));
							}
							component.setDownloadFileSize((int) ((file.length() + MB - 1) / MB));
							offered.getComponentList().getComponent().add(component);
						}
					}
				}
			}
		}
		return offered;
	}

	/**
	 * True when customers.properties holds the customer with the password the client sent
	 * encrypted.
	 */
	private boolean isKnown(DGWSClientInfo client) {
		Properties customers = new Properties();
		try (InputStream in = new FileInputStream(new File(dataFolder, "customers.properties"))) {
			customers.load(in);
			String password = customers.getProperty(client.getCustomerNo());
			return password != null
					&& password.equals(new String(AESManager.getInstance().decrypt(client.getPassword().getBytes())));
		} catch (IOException | GeneralSecurityException e) {
			logger.info("Customer " + client.getCustomerNo() + " not checked: " + e);
			return false;
		}
	}

	private void sendFile(HttpExchange exchange) throws IOException {
		File file = new File(new File(dataFolder, "files"), new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private void receiveUpload(HttpExchange exchange) throws IOException {
		if (!"PUT".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		File uploads = new File(dataFolder, "uploads");
		uploads.mkdirs();
		// written aside and moved in when complete, so leoUpload sees whole files only
		File part = File.createTempFile("upload", ".part", uploads);
		Files.copy(exchange.getRequestBody(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.move(part.toPath(), new File(uploads, new File(exchange.getRequestURI().getPath()).getName()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		exchange.sendResponseHeaders(201, -1);
		exchange.close();
	}
}
