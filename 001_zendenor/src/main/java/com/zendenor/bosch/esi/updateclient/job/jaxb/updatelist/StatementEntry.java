/*
 * JAXB binding for a StatementEntry, which pairs a statement string with an order number.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "statement",
    "order"
})
@XmlRootElement(name = "StatementEntry")
public class StatementEntry {

	@XmlElement(name = "Statement", required = true)
	protected String statement;
	// An int, so an entry without an Order element reads as 0. Nothing in these classes sorts
	// entries by this value.
	@XmlElement(name = "Order")
	protected int order;

	public String getStatement() {
		return statement;
	}

	public void setStatement(String value) {
		this.statement = value;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int value) {
		this.order = value;
	}

}
