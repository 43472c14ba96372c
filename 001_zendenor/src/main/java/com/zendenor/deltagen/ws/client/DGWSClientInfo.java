package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DGWSClientInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DGWSClientInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomerNo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Password" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="HardwareID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="OS" type="{http://deltagen.updateservice.esidownload.zendenor.com}DGWSOS"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DGWSClientInfo", propOrder = {
    "customerNo",
    "password",
    "hardwareID",
    "os"
})
public class DGWSClientInfo {

    // All four elements are required and are written in propOrder sequence: CustomerNo, Password,
    // HardwareID, OS. Reordering the fields does not change that order; editing propOrder does.
    @XmlElement(name = "CustomerNo", required = true)
    protected String customerNo;
    @XmlElement(name = "Password", required = true)
    protected String password;
    @XmlElement(name = "HardwareID", required = true)
    protected String hardwareID;
    // This is a nested element whose own Name and SP children are both required, so a DGWSOS set
    // here needs both filled in.
    @XmlElement(name = "OS", required = true)
    protected DGWSOS os;

    /**
     * Gets the value of the customerNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustomerNo() {
        return customerNo;
    }

    /**
     * Sets the value of the customerNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustomerNo(String value) {
        this.customerNo = value;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the hardwareID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHardwareID() {
        return hardwareID;
    }

    /**
     * Sets the value of the hardwareID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHardwareID(String value) {
        this.hardwareID = value;
    }

    /**
     * Gets the value of the os property.
     * 
     * @return
     *     possible object is
     *     {@link DGWSOS }
     *     
     */
    public DGWSOS getOS() {
        // The accessors are named getOS and setOS while the field is os. Field access binds the
        // field, so renaming these methods does not change the XML.
        return os;
    }

    /**
     * Sets the value of the os property.
     * 
     * @param value
     *     allowed object is
     *     {@link DGWSOS }
     *     
     */
    public void setOS(DGWSOS value) {
        this.os = value;
    }

}
