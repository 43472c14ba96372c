package com.zendenor.bosch.esi.updateclient.jaxb.controlfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ProductName"/>
 *         &lt;element ref="{}ComponentList" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "productName", "componentList" })
@XmlRootElement(name = "Product")
public class Product {

	// ProductName is marked required, but that alone does not stop a file without it from loading,
	// so this can be null.
	@XmlElement(name = "ProductName", required = true)
	protected String productName;
	// ComponentList may repeat, and each occurrence becomes one list entry in document order. The
	// field stays null until the getter runs or the XML holds at least one ComponentList.
	@XmlElement(name = "ComponentList", required = true)
	protected List<ComponentList> componentList;

	/**
	 * Gets the value of the productName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * Sets the value of the productName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setProductName(String value) {
		this.productName = value;
	}

	/**
	 * Gets the value of the componentList property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the componentList property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getComponentList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ComponentList }
	 * 
	 * 
	 */
	public List<ComponentList> getComponentList() {
		// Creating the list lazily means callers never get null and can add to it directly. An
		// empty list writes no ComponentList elements.
		if (componentList == null) {
			componentList = new ArrayList<ComponentList>();
		}
		return this.componentList;
	}

}
