package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}Update" maxOccurs="unbounded"/>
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
        "update"
})
@XmlRootElement(name = "UpdateList")
public class UpdateList {

    // maxOccurs unbounded maps to a list. required expects at least one Update, but the in-memory
    // list can still be empty.
    @XmlElement(name = "Update", required = true)
    protected List<Update> update;

    /**
     * Gets the value of the update property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the update property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getUpdate().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Update }
     *
     *
     */
    public List<Update> getUpdate() {
        // Lazy creation means this getter never returns null. There is no setter, so change
        // contents through the returned live list.
        if (update == null) {
            update = new ArrayList<Update>();
        }
        return this.update;
    }

}
