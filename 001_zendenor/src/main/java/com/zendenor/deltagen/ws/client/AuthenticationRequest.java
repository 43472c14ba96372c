package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuthenticationRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AuthenticationRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ClientInfo" type="{http://deltagen.updateservice.esidownload.zendenor.com}DGWSClientInfo"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthenticationRequest", propOrder = {
    "clientInfo"
})
public class AuthenticationRequest {

    // Required by the schema, but the field starts out null, so the caller must set a ClientInfo
    // before sending. The same DGWSClientInfo type is carried by UpdateRequest.
    @XmlElement(name = "ClientInfo", required = true)
    protected DGWSClientInfo clientInfo;

    /**
     * Gets the value of the clientInfo property.
     * 
     * @return
     *     possible object is
     *     {@link DGWSClientInfo }
     *     
     */
    public DGWSClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Sets the value of the clientInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link DGWSClientInfo }
     *     
     */
    public void setClientInfo(DGWSClientInfo value) {
        this.clientInfo = value;
    }

}
