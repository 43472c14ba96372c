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
 *         &lt;element ref="{}InstallStatements"/>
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
        "installStatements"
})
@XmlRootElement(name = "UpdateStatements")
public class UpdateStatements {

    // Single wrapper. Unlike the list getters, this getter creates no default and returns null
    // until set or unmarshalled.
    @XmlElement(name = "InstallStatements", required = true)
    protected InstallStatements installStatements;

    /**
     * Ruft den Wert der installStatements-Eigenschaft ab.
     *
     * @return possible object is
     * {@link InstallStatements }
     */
    public InstallStatements getInstallStatements() {
        return installStatements;
    }

    /**
     * Legt den Wert der installStatements-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link InstallStatements }
     */
    public void setInstallStatements(InstallStatements value) {
        // Replaces the whole child, dropping the previous InstallStatements and its entries.
        this.installStatements = value;
    }

}
