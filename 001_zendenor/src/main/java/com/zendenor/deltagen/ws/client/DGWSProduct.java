package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DGWSProduct complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DGWSProduct">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProductName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ComponentList" type="{http://deltagen.updateservice.esidownload.zendenor.com}DGWSComponentList"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DGWSProduct", propOrder = {
    "productName",
    "componentList"
})
public class DGWSProduct {

    // A product is written as ProductName followed by a single ComponentList, and both are
    // required.
    @XmlElement(name = "ProductName", required = true)
    protected String productName;
    // Unlike the lists inside it, this object is not created on demand. Until it is set,
    // getComponentList().getComponents() throws NullPointerException.
    @XmlElement(name = "ComponentList", required = true)
    protected DGWSComponentList componentList;

    /**
     * Gets the value of the productName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Sets the value of the productName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductName(String value) {
        this.productName = value;
    }

    /**
     * Gets the value of the componentList property.
     * 
     * @return
     *     possible object is
     *     {@link DGWSComponentList }
     *     
     */
    public DGWSComponentList getComponentList() {
        // This returns null until setComponentList has been called or a response containing the
        // element has been read.
        return componentList;
    }

    /**
     * Sets the value of the componentList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DGWSComponentList }
     *     
     */
    public void setComponentList(DGWSComponentList value) {
        this.componentList = value;
    }

}
