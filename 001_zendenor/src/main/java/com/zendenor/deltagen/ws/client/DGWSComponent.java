package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DGWSComponent complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DGWSComponent">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ComponentName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ComponentVersionID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ExpirationDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LimitRelease" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DGWSComponent", propOrder = {
    "componentName",
    "componentVersionID",
    "expirationDate",
    "limitRelease"
})
public class DGWSComponent {

    // Only ComponentName is required. ExpirationDate and LimitRelease have minOccurs 0, so either
    // may be absent and its field then stays null.
    @XmlElement(name = "ComponentName", required = true)
    protected String componentName;
    // This is a primitive long, so a component whose version was never set or read reports 0. A 0
    // cannot be told apart from a missing value.
    @XmlElement(name = "ComponentVersionID")
    protected long componentVersionID;
    // The expiration is held as a plain string, not parsed as a date. Any format check is left to
    // the code that reads it.
    @XmlElement(name = "ExpirationDate")
    protected String expirationDate;
    // LimitRelease is also an unchecked string that is passed through as received.
    @XmlElement(name = "LimitRelease")
    protected String limitRelease;

    /**
     * Gets the value of the componentName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * Sets the value of the componentName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComponentName(String value) {
        this.componentName = value;
    }

    /**
     * Gets the value of the componentVersionID property.
     * 
     */
    public long getComponentVersionID() {
        return componentVersionID;
    }

    /**
     * Sets the value of the componentVersionID property.
     * 
     */
    public void setComponentVersionID(long value) {
        this.componentVersionID = value;
    }

    /**
     * Gets the value of the expirationDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpirationDate(String value) {
        this.expirationDate = value;
    }

    /**
     * Gets the value of the limitRelease property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLimitRelease() {
        return limitRelease;
    }

    /**
     * Sets the value of the limitRelease property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLimitRelease(String value) {
        this.limitRelease = value;
    }

}
