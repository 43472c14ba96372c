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
 *         &lt;element ref="{}ComponentName"/>
 *         &lt;element ref="{}ComponentVersionID"/>
 *         &lt;element ref="{}ExpirationDate"/>
 *         &lt;element ref="{}LimitRelease"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "componentName", "componentVersionID",
		"expirationDate", "limitRelease" })
@XmlRootElement(name = "Component")
public class Component {

	// Only the name is marked required. As elsewhere, that does not stop a file without it from
	// loading, so this can still be null.
	@XmlElement(name = "ComponentName", required = true)
	protected String componentName;
	// A primitive long, so a missing ComponentVersionID element leaves 0, and 0 cannot be told
	// apart from an absent version.
	@XmlElement(name = "ComponentVersionID")
	protected long componentVersionID;
	// The date is kept as plain text; parsing or comparing it is up to the code that uses it.
	@XmlElement(name = "ExpirationDate")
	protected String expirationDate;
	@XmlElement(name = "LimitRelease")
	protected String limitRelease;

	/**
	 * Gets the value of the componentName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getComponentName() {
		return componentName;
	}

	/**
	 * Sets the value of the componentName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setComponentName(String value) {
		this.componentName = value;
	}

	/**
	 * Gets the value of the componentVersionID property.
	 * 
	 */
	public long getComponentVersionID() {
		// Returns 0 both for a real version 0 and for a Component whose version was never set.
		return componentVersionID;
	}

	/**
	 * Sets the value of the componentVersionID property.
	 * 
	 */
	public void setComponentVersionID(long value) {
		this.componentVersionID = value;
	}

	/**
	 * Gets the value of the expirationDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Sets the value of the expirationDate property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setExpirationDate(String value) {
		this.expirationDate = value;
	}

	/**
	 * Gets the value of the limitRelease property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLimitRelease() {
		return limitRelease;
	}

	/**
	 * Sets the value of the limitRelease property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLimitRelease(String value) {
		this.limitRelease = value;
	}

}
