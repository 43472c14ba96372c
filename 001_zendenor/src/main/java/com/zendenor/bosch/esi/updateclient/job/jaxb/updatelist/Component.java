/*
 * JAXB binding for a single Component element, which describes a downloadable component. Because
 * access is by field, JAXB reads and writes the fields directly, and the getters and setters are
 * plain accessors with no checks. Primitive fields fall back to 0 when their element is absent,
 * while wrapper fields stay null.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Every mapped field must be named in propOrder, and the order of that list sets the order of
 * child elements on output. A new field therefore has to be added to propOrder as well, or JAXB
 * rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "componentName",
    "componentVersionID",
    "downloadURL",
    "updateFileName",
    "hashCode",
    "downloadFileSize",
    "deleteOldDownloads",
    "deleteUpToVersion",
    "componentDescriptions",
    "expirationDate",
    "installStatements"
})
@XmlRootElement(name = "Component")
public class Component {

    @XmlElement(name = "ComponentName", required = true)
    protected String componentName;
    // A long, so a missing ComponentVersionID reads as 0 and cannot be told apart from an explicit
    // 0.
    @XmlElement(name = "ComponentVersionID")
    protected long componentVersionID;
    @XmlElement(name = "DownloadURL", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String downloadURL;
    @XmlElement(name = "UpdateFileName", required = true)
    protected String updateFileName;
    @XmlElement(name = "HashCode", required = true)
    protected String hashCode;
    
    
    // An int, so a size above Integer.MAX_VALUE does not fit, and an absent element gives 0.
    @XmlElement(name = "DownloadFileSize")
    protected int downloadFileSize;
    // Boxed, so it is null when the element is missing.
    @XmlElement(name = "DeleteOldDownloads")
    protected Boolean deleteOldDownloads;
    @XmlElement(name = "DeleteUpToVersion")
    protected Long deleteUpToVersion;
    @XmlElement(name = "ComponentDescriptions", required = true)
    protected ComponentDescriptions componentDescriptions;
    // Mapped to xs:date, so on output only the date part of the calendar is written.
    @XmlElement(name = "ExpirationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expirationDate;
    @XmlElement(name = "InstallStatements")
    protected InstallStatements installStatements;

    
    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String value) {
        this.componentName = value;
    }

    public long getComponentVersionID() {
        return componentVersionID;
    }

    public void setComponentVersionID(long value) {
        this.componentVersionID = value;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String value) {
        this.downloadURL = value;
    }

    public String getUpdateFileName() {
        return updateFileName;
    }

    public void setUpdateFileName(String value) {
        this.updateFileName = value;
    }

    public int getDownloadFileSize() {
        return downloadFileSize;
    }

    public void setDownloadFileSize(int value) {
        this.downloadFileSize = value;
    }

    // Returns a Boolean that may be null, and unboxing it directly in a condition then throws a
    // NullPointerException.
    public Boolean isDeleteOldDownloads() {
        return deleteOldDownloads;
    }

    public void setDeleteOldDownloads(Boolean value) {
        this.deleteOldDownloads = value;
    }

    public Long getDeleteUpToVersion() {
        return deleteUpToVersion;
    }

    public void setDeleteUpToVersion(Long value) {
        this.deleteUpToVersion = value;
    }

    public ComponentDescriptions getComponentDescriptions() {
        return componentDescriptions;
    }

    public void setComponentDescriptions(ComponentDescriptions value) {
        this.componentDescriptions = value;
    }

    public XMLGregorianCalendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(XMLGregorianCalendar value) {
        this.expirationDate = value;
    }

    public InstallStatements getInstallStatements() {
        return installStatements;
    }

    public void setInstallStatements(InstallStatements value) {
        this.installStatements = value;
    }
    
	// This is a getter for the HashCode element string and is unrelated to Object.hashCode, which
	// this class does not override.
	public String getHashCode() {
		return hashCode;
	}
	
	public void setHashCode(String value) {
		this.hashCode = value;
	}    

}
