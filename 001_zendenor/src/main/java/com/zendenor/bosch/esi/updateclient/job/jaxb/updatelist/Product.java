/*
 * JAXB binding for a Product element: a product name and its ComponentList. Both are marked
 * required, but neither field has a default.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "productName",
    "componentList"
})
@XmlRootElement(name = "Product")
public class Product {

	@XmlElement(name = "ProductName", required = true)
	protected String productName;
	// Stays null until it is set or unmarshalled from a document that contains ComponentList.
	@XmlElement(name = "ComponentList", required = true)
	protected ComponentList componentList;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String value) {
		this.productName = value;
	}

	public ComponentList getComponentList() {
		return componentList;
	}

	public void setComponentList(ComponentList value) {
		this.componentList = value;
	}

}
