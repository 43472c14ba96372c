/*
 * Builds the JAX-WS service object that locates the service's WSDL and hands out UpdateService
 * proxies. A static initializer resolves the WSDL location once, when the class loads. The
 * no-argument constructor passes that location and the service QName to Service. Callers then ask
 * for a port proxy, with or without WebServiceFeatures.
 */
package com.zendenor.deltagen.ws.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * JAX-WS client for the Deltagen update service.
 * 
 */
@WebServiceClient(name = "DeltagenUpdateService", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com", wsdlLocation = "file:/C:/works/workspace_DDM/DownloadManager/src/main/resources/dgwebservice/wsdl/DeltagenUpdateService.wsdl")
public class DeltagenUpdateService
    extends Service
{

    private final static URL DELTAGENUPDATESERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.zendenor.deltagen.ws.client.DeltagenUpdateService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = com.zendenor.deltagen.ws.client.DeltagenUpdateService.class.getResource(".");
            // The spec has its own file: scheme and an absolute path, so the result points at that
            // fixed path rather than beside the class, whatever baseUrl is.
            url = new URL(baseUrl, "file:/C:/works/workspace_DDM/DownloadManager/src/main/resources/dgwebservice/wsdl/DeltagenUpdateService.wsdl");
        } catch (MalformedURLException e) {
            // On MalformedURLException, url stays null, and so the static location becomes null.
            logger.warning("Failed to create URL for the wsdl Location: 'file:/C:/works/workspace_DDM/DownloadManager/src/main/resources/dgwebservice/wsdl/DeltagenUpdateService.wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // Assigned after the try so the final field is set exactly once on both the success and
        // failure paths.
        DELTAGENUPDATESERVICE_WSDL_LOCATION = url;
    }

    /**
     * Lets a caller supply its own WSDL location and service name instead of the static ones.
     */
    public DeltagenUpdateService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public DeltagenUpdateService() {
        super(DELTAGENUPDATESERVICE_WSDL_LOCATION, new QName("http://deltagen.updateservice.esidownload.zendenor.com", "DeltagenUpdateService"));
    }

    /**
     * 
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "DeltagenUpdateServicePort")
    public UpdateService getDeltagenUpdateServicePort() {
        // The port QName must match a port in the WSDL; getPort returns a dynamic proxy that
        // implements UpdateService.
        return super.getPort(new QName("http://deltagen.updateservice.esidownload.zendenor.com", "DeltagenUpdateServicePort"), UpdateService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "DeltagenUpdateServicePort")
    public UpdateService getDeltagenUpdateServicePort(WebServiceFeature... features) {
        // The given features configure only this proxy; features not listed keep their defaults.
        return super.getPort(new QName("http://deltagen.updateservice.esidownload.zendenor.com", "DeltagenUpdateServicePort"), UpdateService.class, features);
    }

}
