package com.zendenor.bosch.esi.updateclient.esiapi;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.log4j.Logger;

/**
 * Publishes the ESI-API as "EsiApi" in an RMI registry on the configured port.
 */
public class EsiApiServer {

	public static Logger logger = LoggerFactory.getInstance().getLogger(EsiApiServer.class);

	// Kept reachable so neither the registry nor the exported object is collected.
	private static Registry registry;
	private static EsiApi esiApi;

	/**
	 * A failure is only logged, so the caller goes on without the API.
	 */
	public static void main(String[] args) {
		int port = Settings.getRmiPort();
		try {
			registry = LocateRegistry.createRegistry(port);
			esiApi = new EsiApiImpl();
			registry.rebind("EsiApi", esiApi);
			logger.info("ESI-API bound in the RMI registry on port " + port);
		} catch (RemoteException e) {
			logger.error("ESI-API could not be started on port " + port + ": " + e.getMessage());
		}
	}
}
