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
 *         &lt;element ref="{}OS"/>
 *         &lt;element ref="{}Resolution"/>
 *         &lt;element ref="{}DotNETVersion"/>
 *         &lt;element ref="{}Processor"/>
 *         &lt;element ref="{}Frequency"/>
 *         &lt;element ref="{}MACAddress"/>
 *         &lt;element ref="{}ClientName"/>
 *         &lt;element ref="{}Language"/>
 *         &lt;element ref="{}HardwareID"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"os", "resolution", "dotNETVersion",
		"processor", "frequency", "macAddress", "clientName", "language",
		"hardwareID" })
@XmlRootElement(name = "ClientInfo")
public class ClientInfo {

	// With FIELD access JAXB binds these fields directly, so any logic added to the getters or
	// setters is bypassed when the file is read or written. The propOrder above must list these
	// field names, not the XML names, and it fixes the output order to the schema sequence.
	@XmlElement(name = "OS", required = true)
	protected OS os;
	// Every element except OS is optional here. When an element is absent from the XML its field
	// stays null, so callers must handle null for each of the strings below.
	@XmlElement(name = "Resolution")
	protected String resolution;
	@XmlElement(name = "DotNETVersion")
	protected String dotNETVersion;
	@XmlElement(name = "Processor")
	protected String processor;
	@XmlElement(name = "Frequency")
	protected String frequency;
	// The field is macAddress but the element is MACAddress. Renaming the field means changing
	// propOrder as well, or the JAXB context cannot be built.
	@XmlElement(name = "MACAddress")
	protected String macAddress;
	@XmlElement(name = "ClientName")
	protected String clientName;
	@XmlElement(name = "Language")
	protected String language;
	// Each value is kept as raw text without any format check, so resolution, frequency and the
	// rest come back exactly as written in the file.
	@XmlElement(name = "HardwareID")
	protected String hardwareID;

	/**
	 * Gets the value of the os property.
	 * 
	 * @return possible object is {@link OS }
	 * 
	 */
	public OS getOS() {
		// Can still be null: required=true affects the schema, but it does not by itself make
		// unmarshalling of a file without OS fail.
		return os;
	}

	/**
	 * Sets the value of the os property.
	 * 
	 * @param value allowed object is {@link OS }
	 * 
	 */
	public void setOS(OS value) {
		this.os = value;
	}

	/**
	 * Gets the value of the resolution property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getResolution() {
		return resolution;
	}

	/**
	 * Sets the value of the resolution property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setResolution(String value) {
		this.resolution = value;
	}

	/**
	 * Gets the value of the dotNETVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDotNETVersion() {
		return dotNETVersion;
	}

	/**
	 * Sets the value of the dotNETVersion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDotNETVersion(String value) {
		this.dotNETVersion = value;
	}

	/**
	 * Gets the value of the processor property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProcessor() {
		return processor;
	}

	/**
	 * Sets the value of the processor property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setProcessor(String value) {
		this.processor = value;
	}

	/**
	 * Gets the value of the frequency property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFrequency() {
		return frequency;
	}

	/**
	 * Sets the value of the frequency property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFrequency(String value) {
		this.frequency = value;
	}

	/**
	 * Gets the value of the macAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMACAddress() {
		return macAddress;
	}

	/**
	 * Sets the value of the macAddress property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMACAddress(String value) {
		this.macAddress = value;
	}

	/**
	 * Gets the value of the clientName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClientName() {
		return clientName;
	}

	/**
	 * Sets the value of the clientName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setClientName(String value) {
		this.clientName = value;
	}

	/**
	 * Gets the value of the language property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Sets the value of the language property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLanguage(String value) {
		this.language = value;
	}

	/**
	 * Gets the value of the hardwareID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHardwareID() {
		return hardwareID;
	}

	/**
	 * Sets the value of the hardwareID property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setHardwareID(String value) {
		this.hardwareID = value;
	}

}
