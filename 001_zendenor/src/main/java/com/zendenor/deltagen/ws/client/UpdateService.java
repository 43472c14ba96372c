/*
 * Declares the service's three SOAP operations as a document/literal bare endpoint interface. Each
 * method sends one request bean as the whole body element and receives one response bean. In bare
 * style, the WebParam and WebResult names are the body element names themselves, so they must
 * match the element declarations in ObjectFactory. Callers get an implementation from
 * DeltagenUpdateService.getDeltagenUpdateServicePort.
 */
package com.zendenor.deltagen.ws.client;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Service endpoint interface of the Deltagen update service.
 * 
 */
@WebService(name = "UpdateService", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Adds ObjectFactory to the JAXB context, so its element declarations and the bean classes it
    // creates are known when messages are marshalled and unmarshalled.
    ObjectFactory.class
})
public interface UpdateService {


    /**
     * 
     * @param updateRequest
     * @return
     *     returns UpdateResponse
     */
    @WebMethod
    @WebResult(name = "UpdateResponse", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com", partName = "UpdateResponse")
    public UpdateResponse getUpdateList(
        @WebParam(name = "UpdateRequest", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com", partName = "UpdateRequest")
        UpdateRequest updateRequest);

    /**
     * 
     * @param authenticationRequest
     * @return
     *     returns AuthenticationResponse
     */
    @WebMethod
    @WebResult(name = "AuthenticationResponse", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com", partName = "AuthenticationResponse")
    public AuthenticationResponse isAuthorized(
        @WebParam(name = "AuthenticationRequest", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com", partName = "AuthenticationRequest")
        AuthenticationRequest authenticationRequest);

    /**
     * 
     * @param leoUploadRequest
     * @return
     *     returns LeoUploadResponse
     */
    @WebMethod
    @WebResult(name = "LeoUploadResponse", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com", partName = "LeoUploadResponse")
    public LeoUploadResponse leoUpload(
        @WebParam(name = "LeoUploadRequest", targetNamespace = "http://deltagen.updateservice.esidownload.zendenor.com", partName = "LeoUploadRequest")
        LeoUploadRequest leoUploadRequest);

}
