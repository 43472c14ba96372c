package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LeoUploadResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="LeoUploadResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProcessSuccess" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LeoUploadResponse", propOrder = {
    "processSuccess"
})
public class LeoUploadResponse {

    // This is a primitive, so a response without ProcessSuccess leaves it false. That looks the
    // same as a reported failure.
    @XmlElement(name = "ProcessSuccess")
    protected boolean processSuccess;

    /**
     * Gets the value of the processSuccess property.
     * 
     */
    public boolean isProcessSuccess() {
        return processSuccess;
    }

    /**
     * Sets the value of the processSuccess property.
     * 
     */
    public void setProcessSuccess(boolean value) {
        this.processSuccess = value;
    }

}
