package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UpdateList" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="UpdateListAsString" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateResponse", propOrder = {
    "updateList",
    "updateListAsString"
})
public class UpdateResponse {

    // base64Binary maps to byte[]. The text is decoded on read, so the array holds raw bytes, not
    // base64 characters.
    @XmlElement(name = "UpdateList", required = true)
    protected byte[] updateList;
    // Both forms are required. Nothing here checks that this string and UpdateList describe the
    // same content.
    @XmlElement(name = "UpdateListAsString", required = true)
    protected String updateListAsString;

    /**
     * Gets the value of the updateList property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getUpdateList() {
        // This returns the array itself, not a copy, so writes to it change this response.
        return updateList;
    }

    /**
     * Sets the value of the updateList property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setUpdateList(byte[] value) {
        this.updateList = value;
    }

    /**
     * Gets the value of the updateListAsString property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUpdateListAsString() {
        return updateListAsString;
    }

    /**
     * Sets the value of the updateListAsString property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUpdateListAsString(String value) {
        this.updateListAsString = value;
    }

}
