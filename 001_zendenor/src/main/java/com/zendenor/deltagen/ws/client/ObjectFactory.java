package com.zendenor.deltagen.ws.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.zendenor.deltagen.ws.client package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _AuthenticationRequest_QNAME = new QName("http://deltagen.updateservice.esidownload.zendenor.com", "AuthenticationRequest");
    private final static QName _LeoUploadRequest_QNAME = new QName("http://deltagen.updateservice.esidownload.zendenor.com", "LeoUploadRequest");
    private final static QName _UpdateRequest_QNAME = new QName("http://deltagen.updateservice.esidownload.zendenor.com", "UpdateRequest");
    private final static QName _LeoUploadResponse_QNAME = new QName("http://deltagen.updateservice.esidownload.zendenor.com", "LeoUploadResponse");
    private final static QName _UpdateResponse_QNAME = new QName("http://deltagen.updateservice.esidownload.zendenor.com", "UpdateResponse");
    private final static QName _AuthenticationResponse_QNAME = new QName("http://deltagen.updateservice.esidownload.zendenor.com", "AuthenticationResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.zendenor.deltagen.ws.client
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UpdateRequest }
     * 
     */
    public UpdateRequest createUpdateRequest() {
        // The plain create methods only return new empty instances and set nothing. Collection
        // properties still fill lazily, and nested objects such as ClientInfo or ComponentList
        // stay null until set.
        return new UpdateRequest();
    }

    /**
     * Create an instance of {@link DGWSComponentList }
     * 
     */
    public DGWSComponentList createDGWSComponentList() {
        return new DGWSComponentList();
    }

    /**
     * Create an instance of {@link DGWSOS }
     * 
     */
    public DGWSOS createDGWSOS() {
        return new DGWSOS();
    }

    /**
     * Create an instance of {@link AuthenticationRequest }
     * 
     */
    public AuthenticationRequest createAuthenticationRequest() {
        return new AuthenticationRequest();
    }

    /**
     * Create an instance of {@link DGWSClientInfo }
     * 
     */
    public DGWSClientInfo createDGWSClientInfo() {
        return new DGWSClientInfo();
    }

    /**
     * Create an instance of {@link DGWSProductList }
     * 
     */
    public DGWSProductList createDGWSProductList() {
        return new DGWSProductList();
    }

    /**
     * Create an instance of {@link UpdateResponse }
     * 
     */
    public UpdateResponse createUpdateResponse() {
        return new UpdateResponse();
    }

    /**
     * Create an instance of {@link LeoUploadResponse }
     * 
     */
    public LeoUploadResponse createLeoUploadResponse() {
        return new LeoUploadResponse();
    }

    /**
     * Create an instance of {@link LeoUploadRequest }
     * 
     */
    public LeoUploadRequest createLeoUploadRequest() {
        return new LeoUploadRequest();
    }

    /**
     * Create an instance of {@link DGWSProduct }
     * 
     */
    public DGWSProduct createDGWSProduct() {
        return new DGWSProduct();
    }

    /**
     * Create an instance of {@link AuthenticationResponse }
     * 
     */
    public AuthenticationResponse createAuthenticationResponse() {
        return new AuthenticationResponse();
    }

    /**
     * Create an instance of {@link DGWSComponent }
     * 
     */
    public DGWSComponent createDGWSComponent() {
        return new DGWSComponent();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AuthenticationRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://deltagen.updateservice.esidownload.zendenor.com", name = "AuthenticationRequest")
    public JAXBElement<AuthenticationRequest> createAuthenticationRequest(AuthenticationRequest value) {
        // This wraps a value as the global AuthenticationRequest element. The class has @XmlType
        // but no @XmlRootElement, so it cannot be marshalled as a document root without this name.
        // The null scope marks the element as global rather than local to another type.
        return new JAXBElement<AuthenticationRequest>(_AuthenticationRequest_QNAME, AuthenticationRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LeoUploadRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://deltagen.updateservice.esidownload.zendenor.com", name = "LeoUploadRequest")
    public JAXBElement<LeoUploadRequest> createLeoUploadRequest(LeoUploadRequest value) {
        // This wraps the value under the LeoUploadRequest root name, in the same way as the other
        // element factories.
        return new JAXBElement<LeoUploadRequest>(_LeoUploadRequest_QNAME, LeoUploadRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://deltagen.updateservice.esidownload.zendenor.com", name = "UpdateRequest")
    public JAXBElement<UpdateRequest> createUpdateRequest(UpdateRequest value) {
        // This is needed to marshal an UpdateRequest on its own, outside a SOAP call, because the
        // class carries no root element name.
        return new JAXBElement<UpdateRequest>(_UpdateRequest_QNAME, UpdateRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LeoUploadResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://deltagen.updateservice.esidownload.zendenor.com", name = "LeoUploadResponse")
    public JAXBElement<LeoUploadResponse> createLeoUploadResponse(LeoUploadResponse value) {
        return new JAXBElement<LeoUploadResponse>(_LeoUploadResponse_QNAME, LeoUploadResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://deltagen.updateservice.esidownload.zendenor.com", name = "UpdateResponse")
    public JAXBElement<UpdateResponse> createUpdateResponse(UpdateResponse value) {
        // The element name here must stay the same as the @WebResult name on getUpdateList, or
        // responses will not bind.
        return new JAXBElement<UpdateResponse>(_UpdateResponse_QNAME, UpdateResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AuthenticationResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://deltagen.updateservice.esidownload.zendenor.com", name = "AuthenticationResponse")
    public JAXBElement<AuthenticationResponse> createAuthenticationResponse(AuthenticationResponse value) {
        return new JAXBElement<AuthenticationResponse>(_AuthenticationResponse_QNAME, AuthenticationResponse.class, null, value);
    }

}
