package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for LeoUploadRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="LeoUploadRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="LogFileLocation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="RequestingApplication" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="RequestDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LeoUploadRequest", propOrder = {
    "logFileLocation",
    "requestingApplication",
    "requestDate"
})
public class LeoUploadRequest {

    // All three elements are required and are written in the order LogFileLocation,
    // RequestingApplication, RequestDate. The location is a plain string; nothing here checks that
    // it names a file.
    @XmlElement(name = "LogFileLocation", required = true)
    protected String logFileLocation;
    @XmlElement(name = "RequestingApplication", required = true)
    protected String requestingApplication;
    // xs:dateTime maps to XMLGregorianCalendar, usually built through DatatypeFactory. A calendar
    // whose timezone is left undefined is written without an offset, so the receiver sees a local
    // time in an unknown zone.
    @XmlElement(name = "RequestDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar requestDate;

    /**
     * Gets the value of the logFileLocation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLogFileLocation() {
        return logFileLocation;
    }

    /**
     * Sets the value of the logFileLocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLogFileLocation(String value) {
        this.logFileLocation = value;
    }

    /**
     * Gets the value of the requestingApplication property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestingApplication() {
        return requestingApplication;
    }

    /**
     * Sets the value of the requestingApplication property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestingApplication(String value) {
        this.requestingApplication = value;
    }

    /**
     * Gets the value of the requestDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRequestDate() {
        // This returns the stored calendar itself. XMLGregorianCalendar has setters, so changes
        // made by the caller show up in this request.
        return requestDate;
    }

    /**
     * Sets the value of the requestDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRequestDate(XMLGregorianCalendar value) {
        this.requestDate = value;
    }

}
