package com.zendenor.bosch.esi.updateclient.jaxb.controlfile;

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
 *         &lt;element ref="{}Name"/>
 *         &lt;element ref="{}SP"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "sp" })
@XmlRootElement(name = "OS")
public class OS {

	// Neither element is marked required, so either may be null after reading. propOrder names the
	// fields, name and sp, not the elements Name and SP.
	@XmlElement(name = "Name")
	protected String name;
	@XmlElement(name = "SP")
	protected String sp;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the sp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSP() {
		// Returns the raw SP text, or null when the element was absent.
		return sp;
	}

	/**
	 * Sets the value of the sp property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSP(String value) {
		this.sp = value;
	}

}
