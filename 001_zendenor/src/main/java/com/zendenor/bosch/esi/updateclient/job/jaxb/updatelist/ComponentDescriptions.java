/*
 * Maps the ComponentDescriptions XML element, a list of per-language Description entries, to a
 * JAXB root class.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access JAXB fills the field directly instead of calling the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "description"
})
@XmlRootElement(name = "ComponentDescriptions")
public class ComponentDescriptions {

    // Each Description child element becomes one entry in document order, so the first entry is
    // the first one in the XML.
    @XmlElement(name = "Description", required = true)
    protected List<Description> description;

    // Creates the list on first use, so this never returns null.
    public List<Description> getDescription() {
        // The live list is returned and there is no setter, so callers add entries through it.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

}
