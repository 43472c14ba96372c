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
 *         &lt;element ref="{}ClientInfo"/>
 *         &lt;element ref="{}ProductList" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "clientInfo", "productList" })
@XmlRootElement(name = "DDMControlFile")
public class DDMControlFile {

	// Null after reading a file without ClientInfo, and also in the empty instance that
	// DDMControlFileWrapper falls back to.
	@XmlElement(name = "ClientInfo", required = true)
	protected ClientInfo clientInfo;
	// The schema lets ProductList repeat, and each occurrence becomes one entry in document order.
	// The field stays null until the getter runs or the XML holds at least one ProductList.
	@XmlElement(name = "ProductList", required = true)
	protected List<ProductList> productList;

	/**
	 * Gets the value of the clientInfo property.
	 * 
	 * @return possible object is {@link ClientInfo }
	 * 
	 */
	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	/**
	 * Sets the value of the clientInfo property.
	 * 
	 * @param value allowed object is {@link ClientInfo }
	 * 
	 */
	public void setClientInfo(ClientInfo value) {
		this.clientInfo = value;
	}

	/**
	 * Gets the value of the productList property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the productList property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProductList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ProductList }
	 * 
	 * 
	 */
	public List<ProductList> getProductList() {
		// Creating the list lazily means callers never see null and can add to it directly. An
		// empty list is written out as no ProductList elements at all.
		if (productList == null) {
			productList = new ArrayList<ProductList>();
		}
		return this.productList;
	}

}
