package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for UpdateRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RequestTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="ClientInfo" type="{http://deltagen.updateservice.esidownload.zendenor.com}DGWSClientInfo"/>
 *         &lt;element name="ProductList" type="{http://deltagen.updateservice.esidownload.zendenor.com}DGWSProductList"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateRequest", propOrder = {
    "requestTime",
    "clientInfo",
    "productList"
})
public class UpdateRequest {

    // All three elements are required and are written in the order RequestTime, ClientInfo,
    // ProductList. A RequestTime whose timezone is left undefined is sent without an offset.
    @XmlElement(name = "RequestTime", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar requestTime;
    // This is the same client type that AuthenticationRequest carries, so one populated
    // DGWSClientInfo can be set on both requests.
    @XmlElement(name = "ClientInfo", required = true)
    protected DGWSClientInfo clientInfo;
    // The list object is not created on demand. Until it is set, getProductList().getProducts()
    // throws NullPointerException.
    @XmlElement(name = "ProductList", required = true)
    protected DGWSProductList productList;

    /**
     * Gets the value of the requestTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRequestTime() {
        return requestTime;
    }

    /**
     * Sets the value of the requestTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRequestTime(XMLGregorianCalendar value) {
        this.requestTime = value;
    }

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

    /**
     * Gets the value of the productList property.
     * 
     * @return
     *     possible object is
     *     {@link DGWSProductList }
     *     
     */
    public DGWSProductList getProductList() {
        return productList;
    }

    /**
     * Sets the value of the productList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DGWSProductList }
     *     
     */
    public void setProductList(DGWSProductList value) {
        this.productList = value;
    }

}
