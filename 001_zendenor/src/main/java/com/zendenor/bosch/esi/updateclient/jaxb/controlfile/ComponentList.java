/*
 * Maps the ComponentList XML element to a JAXB root class whose only content is a repeated
 * Component element.
 */
package com.zendenor.bosch.esi.updateclient.jaxb.controlfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access JAXB reads and writes the field itself rather than going through the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"component"
})
@XmlRootElement(name = "ComponentList")
public class ComponentList {

	// Each Component child element becomes one list entry, in document order.
	@XmlElement(name = "Component", required = true)
	protected List<Component> component;

	// Creates the list on first use, so this never returns null.
	public List<Component> getComponent() {
		// The field itself is returned, and there is no setter, so callers fill the list by adding
		// to it.
		if (component == null) {
			component = new ArrayList<Component>();
		}
		return this.component;
	}

}
