/*
 * Talks to one SOAP update service in three ways: a credential check, a notice about an uploaded
 * log file, and a request for the update list. Each entry point first copies the proxy settings
 * from Settings into JVM-wide system properties and a default Authenticator. It then builds the
 * service from the WSDL location that Connection supplies, takes the port named by QN_PORT, and
 * points that port's endpoint at the same location. Only isAuthorized records reachability through
 * Settings.setConnected. requestUpdates returns the list as UTF-8 text, decrypted with AESManager
 * unless a property disables that.
 */
package com.zendenor.bosch.esi.updateclient.connection;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.upload.UploadJobHolder;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;
import com.zendenor.bosch.esi.updateclient.utils.Tools;
import com.zendenor.bosch.esi.updateclient.utils.UpdateRequestCreator;
import com.zendenor.bosch.security.aes.AESManager;
import com.zendenor.deltagen.ws.client.AuthenticationRequest;
import com.zendenor.deltagen.ws.client.AuthenticationResponse;
import com.zendenor.deltagen.ws.client.DGWSClientInfo;
import com.zendenor.deltagen.ws.client.DeltagenUpdateService;
import com.zendenor.deltagen.ws.client.LeoUploadRequest;
import com.zendenor.deltagen.ws.client.LeoUploadResponse;
import com.zendenor.deltagen.ws.client.UpdateRequest;
import com.zendenor.deltagen.ws.client.UpdateResponse;
import com.zendenor.deltagen.ws.client.UpdateService;

import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

public class WebServiceRequestExecutor {

    public static Logger logger = LoggerFactory.getInstance().getLogger(WebServiceRequestExecutor.class);

    /**
     * QN_SERVICE and QN_PORT must match the service and port names declared in the WSDL at the
     * configured location, or building the service or getting the port fails.
     */
    private static final QName QN_SERVICE = new QName(
            "http://deltagen.updateservice.esidownload.zendenor.com",
            "DeltagenUpdateService");
    private static final QName QN_PORT = new QName(
            "http://deltagen.updateservice.esidownload.zendenor.com",
            "DeltagenUpdateServicePort");

    /**
     * Keeps a rejected login (NotAuthenticated) apart from any failure to reach or call the
     * service (UnableToCheck).
     */
    public enum LoginResult {
        Authenticated, NotAuthenticated, UnableToCheck;
    }

    /**
     * The result is UnableToCheck if the internet test fails, the WSDL URL is malformed, building
     * the service throws, or every authorization attempt fails. Only an actual response decides
     * between Authenticated and NotAuthenticated.
     */
    public static LoginResult isAuthorized(String customerNo, String password) {
        logger.debug("isAuthorized() called ...");
        
        // Check the Internet...
        boolean isConnected = Connection.testInternet(new StringBuffer());
        if (!isConnected) {
            return LoginResult.UnableToCheck;
        }

        // Check if Proxy is set
        if (Connection.useProxy()) {
            // System properties are JVM-wide, so these proxy values reach every later HTTP
            // connection in the process, not just this call.
            System.getProperties().put("http.proxyHost", Settings.getProxyHost());
            System.getProperties().put("http.proxyPort", Settings.getProxyPort());
            
            // Check if Proxy needs User And Password
            if (Connection.useProxyUserAndPassword()) {
                // The anonymous authenticator reads Settings at each proxy challenge, so a changed
                // proxy user or password takes effect without registering it again.
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(Settings.getProxyUser(), Settings.getProxyPWD().toCharArray());
                    }
                });
            }
        }

        String dusWsdlLocation = null;
        
        dusWsdlLocation = Connection.getWSDLLocation();
        logger.debug("isAuthorized() with dusWsdlLocation: "+dusWsdlLocation);

        URL wsdlUrl = null;
        try {
            wsdlUrl = new URL(dusWsdlLocation);
        } catch (MalformedURLException e) {
            logger.error("Could not connect to DeltagenUpdateService: " + e);
            // Each failure before the service object exists marks the client as not connected.
            Settings.setConnected(false);
            return LoginResult.UnableToCheck;
        }

        DeltagenUpdateService service = null;
        try {
            service = new DeltagenUpdateService(wsdlUrl, QN_SERVICE);
        } catch (Exception e) {
            logger.error("Could not connect to DeltagenUpdateService: " + e);
            Settings.setConnected(false);
            return LoginResult.UnableToCheck;
        }
        if (service == null) {
            logger.debug("The DeltagenUpdateService is null, returning isAuthorized=false");
            Settings.setConnected(false);
            return LoginResult.UnableToCheck;
        }
        logger.info("Successfully connected to the DeltagenUpdateService.");
        // Connected here only means the service object could be built from the WSDL; the
        // credentials have not been tried yet.
        Settings.setConnected(true);

        // The endpoint address is overridden with the WSDL location itself, so calls go to the URL
        // the WSDL was loaded from.
        UpdateService portType = service.getPort(QN_PORT, UpdateService.class);
        ((BindingProvider) portType).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, dusWsdlLocation);

        // Create Requests
        AuthenticationRequest authRequest = new AuthenticationRequest();
        DGWSClientInfo ci = new DGWSClientInfo();
        ci.setCustomerNo(customerNo);
        ci.setPassword(password);
        authRequest.setClientInfo(ci);

        AuthenticationResponse authResponse = null;

        // Versuche 3mal
        try {
            // Up to three attempts: tries starts at 1, and a success jumps it to 4 to leave the
            // loop. For example, fail, fail, succeed runs with tries 1, 2, 3. Three failures end
            // with tries at 4 and authResponse still null. Only WebServiceException is retried;
            // any other exception reaches the outer catch and yields UnableToCheck at once.
            int tries = 1;
            while (tries < 4) {
                try {
                    authResponse = portType.isAuthorized(authRequest);
                    tries = 4;
                } catch (WebServiceException e) {
                    logger.debug("Problem while checking authorization / No. " + tries + " / " + e.getLocalizedMessage());
                    tries++;
                }
            }

            // A null response means all three attempts threw, so the credentials could not be
            // judged either way.
            if (authResponse == null) {
                return LoginResult.UnableToCheck;
            }

            boolean isAuthorized = authResponse.isIsAuthorized();
            logger.debug("isAuthorized() returns " + isAuthorized);
            if (isAuthorized) {
                return LoginResult.Authenticated;
            } else {
                return LoginResult.NotAuthenticated;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return LoginResult.UnableToCheck;
        }
    }

    /**
     * Returns the service's processSuccess flag for an upload notice. Unlike isAuthorized, it
     * neither tests the internet first nor updates the connected flag. Exceptions from getPort or
     * leoUpload are not caught here and reach the caller.
     */
    public static boolean checkUploadWebservice(UploadJobHolder job) {
        logger.debug("Check LEO upload for job " + job);
        
        // Check if Proxy is set
        if (Connection.useProxy()) {
            System.getProperties().put("http.proxyHost", Settings.getProxyHost());
            System.getProperties().put("http.proxyPort", Settings.getProxyPort());

            // Check if Proxy needs User And Password
            if (Connection.useProxyUserAndPassword()) {
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(Settings.getProxyUser(), Settings.getProxyPWD().toCharArray());
                    }
                });
            }
        }

        String dusWsdlLocation = null;

        dusWsdlLocation = Connection.getWSDLLocation();

        URL wsdlUrl = null;
        try {
            wsdlUrl = new URL(dusWsdlLocation);
        } catch (MalformedURLException e) {
            logger.error("Could not check web service");
            return false;
        }

        DeltagenUpdateService service = null;
        try {
            service = new DeltagenUpdateService(wsdlUrl, QN_SERVICE);
        } catch (Exception e) {
            logger.error("Could not connect to DeltagenUpdateService: " + e);
            return false;
        }
        if (service == null) {
            logger.debug("The DeltagenUpdateService is null, returning isAuthorized=false");
            return false;
        }

        UpdateService portType = service.getPort(QN_PORT, UpdateService.class);
        ((BindingProvider) portType).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, dusWsdlLocation);

        LeoUploadRequest leoUploadRequest = new LeoUploadRequest();
        // The notice carries only the name returned by the job's upload file, plus the requesting
        // application string built below.
        leoUploadRequest.setLogFileLocation(job.getUploadFile().getName());
        leoUploadRequest.setRequestingApplication("DDM " + Tools.getVersionString());
        LeoUploadResponse leoUploadResponse = new LeoUploadResponse();

        leoUploadResponse = portType.leoUpload(leoUploadRequest);
        boolean result = leoUploadResponse.isProcessSuccess();
        logger.debug("LeoUpload result is: " + result);

        return result;
    }


    /**
     * Returns the update list as text, or an empty string when the URL is malformed, no response
     * arrives, or decryption fails. Building the service, getting the port and calling
     * getUpdateList sit outside any try, so their exceptions reach the caller.
     */
    public static String requestUpdates() {
        logger.debug("getUpdateListFromDeltaGenWS() called ...");

        // Check if Proxy is set
        if (Connection.useProxy()) {
            System.getProperties().put("http.proxyHost", Settings.getProxyHost());
            System.getProperties().put("http.proxyPort", Settings.getProxyPort());
            
            // Check if Proxy needs User And Password
            if (Connection.useProxyUserAndPassword()) {
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(Settings.getProxyUser(), Settings.getProxyPWD().toCharArray());
                    }
                });
            }
        }

        String dusWsdlLocation = null;

        dusWsdlLocation = Connection.getWSDLLocation();
        logger.info("Using WSDL: " + dusWsdlLocation);

        URL wsdlUrl = null;
        try {
            wsdlUrl = new URL(dusWsdlLocation);
        } catch (MalformedURLException e) {
            logger.error("Could not request updates: " + e);
            return "";
        }

        DeltagenUpdateService service = new DeltagenUpdateService(wsdlUrl, QN_SERVICE);

        UpdateService portType = service.getPort(QN_PORT, UpdateService.class);
        ((BindingProvider) portType).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, dusWsdlLocation);

        // Build the update request from the local control file
        UpdateRequest updateRequest = UpdateRequestCreator.getUpdateRequestFromLocalControlFile();

        // Send details to DeltaGen web service and get response
        UpdateResponse updateResponse = portType.getUpdateList(updateRequest);
        if (updateResponse == null) {
            logger.error("No update list available.");
            // An empty string stands for a malformed WSDL location, a missing update list and a
            // decryption failure.
            return "";
        }

        // Despite its name, this array holds plain bytes when the setting below disables
        // encryption.
        byte[] encryptedUpdateList = updateResponse.getUpdateList();

        boolean isEncrypted = true;

        // Deactivate encryption via property configuration
        String encryptedResponseSetting = Settings.getProperty("dm-encrypted-update-response");
        // Decryption is the default: only the value "false", in any letter case, turns it off. For
        // example, "False" returns the bytes as they are, while a missing property or "no" still
        // decrypts.
        if (encryptedResponseSetting != null && encryptedResponseSetting.equalsIgnoreCase("FALSE")) {
            isEncrypted = false;
        }

        // The raw response bytes are decoded directly, without AESManager.
        if (!isEncrypted) {
            // Return the unencrypted update list as is
            return new String(encryptedUpdateList, StandardCharsets.UTF_8);
        }

        byte[] decryptedUpdateList = null;
        try {
            // Any decryption exception is logged and collapsed to an empty string, the same result
            // as the other failure cases.
            decryptedUpdateList = AESManager.getInstance().decrypt(encryptedUpdateList);
        } catch (Exception e) {
            logger.error(e);
            return "";
        }

        // Both the plain and decrypted paths decode as UTF-8, so the server's list must be UTF-8
        // text after decryption.
        return new String(decryptedUpdateList, StandardCharsets.UTF_8);
    }
}
