/*
 * Maps the ProductList XML element to a JAXB root class that holds nothing but a repeated Product
 * element.
 */
package com.zendenor.bosch.esi.updateclient.jaxb.controlfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the field directly and does not call getProduct.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"product"
})
@XmlRootElement(name = "ProductList")
public class ProductList {

	// Each Product child element is one entry, kept in document order.
	@XmlElement(name = "Product", required = true)
	protected List<Product> product;

	// Creates the list on first use, so this never returns null.
	public List<Product> getProduct() {
		// There is no setter, so adding to the returned live list is how the list gets filled.
		if (product == null) {
			product = new ArrayList<Product>();
		}
		return this.product;
	}

}
