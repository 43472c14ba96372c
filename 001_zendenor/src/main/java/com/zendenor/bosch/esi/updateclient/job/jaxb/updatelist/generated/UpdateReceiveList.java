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
 *         &lt;element ref="{}UpdateList"/>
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
        "updateList"
})
@XmlRootElement(name = "UpdateReceiveList")
public class UpdateReceiveList {

    // Outermost root. This field is null after unmarshalling if UpdateList is missing, so check it
    // before calling getUpdateList().getUpdate(). Setting it to null drops the element when
    // marshalling.
    @XmlElement(name = "UpdateList", required = true)
    protected UpdateList updateList;

    /**
     * Ruft den Wert der updateList-Eigenschaft ab.
     *
     * @return possible object is
     * {@link UpdateList }
     */
    public UpdateList getUpdateList() {
        return updateList;
    }

    /**
     * Legt den Wert der updateList-Eigenschaft fest.
     *
     * @param value allowed object is
     *              {@link UpdateList }
     */
    public void setUpdateList(UpdateList value) {
        this.updateList = value;
    }

}
