package com.zendenor.deltagen.ws.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DGWSComponentList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DGWSComponentList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Components" type="{http://deltagen.updateservice.esidownload.zendenor.com}DGWSComponent" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DGWSComponentList", propOrder = {
    "components"
})
public class DGWSComponentList {

    // The schema allows one or more Components elements. Each list entry is written as its own
    // repeated Components element, with no wrapper around them.
    @XmlElement(name = "Components", required = true)
    protected List<DGWSComponent> components;

    /**
     * Gets the value of the components property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the components property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponents().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DGWSComponent }
     * 
     * 
     */
    public List<DGWSComponent> getComponents() {
        // The list is created on first access, so this getter never returns null. An empty list
        // writes no Components element, while the schema expects at least one.
        if (components == null) {
            components = new ArrayList<DGWSComponent>();
        }
        // This returns the live list, not a copy, and adding to it is the only way to fill this
        // property.
        return this.components;
    }

}
