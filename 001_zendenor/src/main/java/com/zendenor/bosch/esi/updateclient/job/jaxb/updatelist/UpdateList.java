/*
 * JAXB binding for the UpdateList root, a sequence of ProductUpdate elements kept in document
 * order.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "productUpdate"
})
@XmlRootElement(name = "UpdateList")
public class UpdateList {

    @XmlElement(name = "ProductUpdate", required = true)
    protected List<ProductUpdate> productUpdate;


    // Creates the list on first access, so it is never null. Callers add or remove elements
    // through the returned live list.
    public List<ProductUpdate> getProductUpdate() {
        if (productUpdate == null) {
            productUpdate = new ArrayList<ProductUpdate>();
        }
        return this.productUpdate;
    }

}
