/**
 * Sets the package's default XML namespace, with local elements namespace-qualified.
 */
@XmlSchema(namespace = "http://www.bosch.com/Bosch", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zendenor.deltagen.ws.client;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
