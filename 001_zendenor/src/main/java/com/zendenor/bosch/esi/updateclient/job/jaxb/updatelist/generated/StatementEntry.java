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
 *         &lt;element ref="{}Statement"/>
 *         &lt;element ref="{}Order"/>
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
        "statement",
        "order"
})
@XmlRootElement(name = "StatementEntry")
public class StatementEntry {

    // Statement text is kept as given and is null if the element is missing.
    @XmlElement(name = "Statement", required = true)
    protected String statement;
    // Primitive int, so a missing Order element reads as 0. InstallStatements keeps entries in
    // document order, not sorted by this value.
    @XmlElement(name = "Order")
    protected int order;

    /**
     * Ruft den Wert der statement-Eigenschaft ab.
     *
     * @return possible object is
     * {@link String }
     */
    public String getStatement() {
        return statement;
    }

    /**
     * Legt den Wert der statement-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setStatement(String value) {
        this.statement = value;
    }

    /**
     * Ruft den Wert der order-Eigenschaft ab.
     */
    public int getOrder() {
        return order;
    }

    /**
     * Legt den Wert der order-Eigenschaft fest.
     */
    public void setOrder(int value) {
        this.order = value;
    }

}
