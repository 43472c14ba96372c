package com.zendenor.deltagen.ws.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DGWSProductList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DGWSProductList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Products" type="{http://deltagen.updateservice.esidownload.zendenor.com}DGWSProduct" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DGWSProductList", propOrder = {
    "products"
})
public class DGWSProductList {

    // The schema allows one or more Products elements. Each entry is written as its own repeated
    // Products element, with no wrapper around them.
    @XmlElement(name = "Products", required = true)
    protected List<DGWSProduct> products;

    /**
     * Gets the value of the products property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the products property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProducts().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DGWSProduct }
     * 
     * 
     */
    public List<DGWSProduct> getProducts() {
        // The list is created on first access, so this getter never returns null. An empty list
        // writes no Products element, while the schema expects at least one.
        if (products == null) {
            products = new ArrayList<DGWSProduct>();
        }
        // This returns the live list, not a copy; filling it through this reference is the only
        // way to set products.
        return this.products;
    }

}
