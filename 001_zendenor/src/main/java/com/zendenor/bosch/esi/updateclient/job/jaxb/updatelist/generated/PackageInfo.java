package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für anonymous complex type.
 *
 * <p>Das folgende Schemafragment gibt den erwarteten
 * Content an, der in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}CurrentVersion"/>
 *         &lt;element ref="{}Package"/>
 *         &lt;element ref="{}DownloadFileSize"/>
 *         &lt;element ref="{}NeededInstallSize"/>
 *         &lt;element ref="{}DeleteOldDownloads"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "currentVersion",
        "_package",
        "downloadFileSize",
        "neededInstallSize",
        "deleteOldDownloads"
})
@XmlRootElement(name = "PackageInfo")
public class PackageInfo {

    // propOrder lists field names, not XML names, so keep it in step when renaming a field or the
    // JAXBContext fails to build. required only marks the element as mandatory in the binding;
    // without schema validation a missing element leaves the field null.
    @XmlElement(name = "CurrentVersion", required = true)
    protected String currentVersion;
    // Named _package because package is a Java keyword. The XML element and the accessors still
    // use Package.
    @XmlElement(name = "Package", required = true)
    protected String _package;
    // Sizes are kept as the raw element text, with no numeric parsing or range check here.
    @XmlElement(name = "DownloadFileSize", required = true)
    protected String downloadFileSize;
    @XmlElement(name = "NeededInstallSize", required = true)
    protected String neededInstallSize;
    // Primitive, so a missing DeleteOldDownloads element leaves it false, and a missing element
    // cannot be told apart from an explicit false.
    @XmlElement(name = "DeleteOldDownloads")
    protected boolean deleteOldDownloads;

    /**
     * Ruft den Wert der currentVersion-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Legt den Wert der currentVersion-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCurrentVersion(String value) {
        this.currentVersion = value;
    }

    /**
     * Ruft den Wert der package-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPackage() {
        return _package;
    }

    /**
     * Legt den Wert der package-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPackage(String value) {
        this._package = value;
    }

    /**
     * Ruft den Wert der downloadFileSize-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDownloadFileSize() {
        return downloadFileSize;
    }

    /**
     * Legt den Wert der downloadFileSize-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDownloadFileSize(String value) {
        this.downloadFileSize = value;
    }

    /**
     * Ruft den Wert der neededInstallSize-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNeededInstallSize() {
        return neededInstallSize;
    }

    /**
     * Legt den Wert der neededInstallSize-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNeededInstallSize(String value) {
        this.neededInstallSize = value;
    }

    /**
     * Ruft den Wert der deleteOldDownloads-Eigenschaft ab.
     */
    public boolean isDeleteOldDownloads() {
        return deleteOldDownloads;
    }

    /**
     * Legt den Wert der deleteOldDownloads-Eigenschaft fest.
     */
    public void setDeleteOldDownloads(boolean value) {
        this.deleteOldDownloads = value;
    }

}
