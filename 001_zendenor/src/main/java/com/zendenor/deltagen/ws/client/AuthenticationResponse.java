package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuthenticationResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AuthenticationResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="IsAuthorized" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthenticationResponse", propOrder = {
    "isAuthorized"
})
public class AuthenticationResponse {

    // This is a primitive, so a response without IsAuthorized leaves it false. Callers cannot tell
    // a missing element from a denial.
    @XmlElement(name = "IsAuthorized")
    protected boolean isAuthorized;

    /**
     * Gets the value of the isAuthorized property.
     * 
     */
    public boolean isIsAuthorized() {
        // The getter is named "isIs" because the bean rule puts "is" in front of the boolean
        // property isAuthorized.
        return isAuthorized;
    }

    /**
     * Sets the value of the isAuthorized property.
     * 
     */
    public void setIsAuthorized(boolean value) {
        this.isAuthorized = value;
    }

}
