package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *         &lt;element ref="{}Description"/>
 *         &lt;element ref="{}PackageInfo"/>
 *         &lt;element ref="{}UpdateURL"/>
 *         &lt;element ref="{}UpdateFileName"/>
 *         &lt;element ref="{}UpdateStatements"/>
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
        "description",
        "packageInfo",
        "updateURL",
        "updateFileName",
        "updateStatements"
})
@XmlRootElement(name = "Update")
public class Update {

    // These fields marshal in propOrder sequence, matching the schema sequence Description,
    // PackageInfo, UpdateURL, UpdateFileName, UpdateStatements.
    @XmlElement(name = "Description", required = true)
    protected String description;
    // Nested element that is null when absent, so check it before reading PackageInfo fields.
    @XmlElement(name = "PackageInfo", required = true)
    protected PackageInfo packageInfo;
    // anyURI only sets the schema type. The value stays a plain String and is not parsed as a URL.
    @XmlElement(name = "UpdateURL", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String updateURL;
    // File name held exactly as the element text.
    @XmlElement(name = "UpdateFileName", required = true)
    protected String updateFileName;
    // Adds one more wrapper level. The entries are reached by
    // getUpdateStatements().getInstallStatements().getStatementEntry(), and every step except the
    // last can return null.
    @XmlElement(name = "UpdateStatements", required = true)
    protected UpdateStatements updateStatements;

    /**
     * Ruft den Wert der description-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Legt den Wert der description-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Ruft den Wert der packageInfo-Eigenschaft ab.
     *
     * @return possible object is
     * {@link PackageInfo }
     */
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Legt den Wert der packageInfo-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link PackageInfo }
     */
    public void setPackageInfo(PackageInfo value) {
        this.packageInfo = value;
    }

    /**
     * Ruft den Wert der updateURL-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getUpdateURL() {
        return updateURL;
    }

    /**
     * Legt den Wert der updateURL-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setUpdateURL(String value) {
        this.updateURL = value;
    }

    /**
     * Ruft den Wert der updateFileName-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getUpdateFileName() {
        return updateFileName;
    }

    /**
     * Legt den Wert der updateFileName-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setUpdateFileName(String value) {
        this.updateFileName = value;
    }

    /**
     * Ruft den Wert der updateStatements-Eigenschaft ab.
     *
     * @return possible object is
     * {@link UpdateStatements }
     */
    public UpdateStatements getUpdateStatements() {
        return updateStatements;
    }

    /**
     * Legt den Wert der updateStatements-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link UpdateStatements }
     */
    public void setUpdateStatements(UpdateStatements value) {
        this.updateStatements = value;
    }

}
