/*
 * JAXB binding for InstallStatements, holding the repeated StatementEntry elements in document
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
    "statementEntry"
})
@XmlRootElement(name = "InstallStatements")
public class InstallStatements {

    @XmlElement(name = "StatementEntry", required = true)
    protected List<StatementEntry> statementEntry;

    // Creates the list on first access, so the result is never null. There is no setter, so
    // callers add entries through the returned live list.
    public List<StatementEntry> getStatementEntry() {
        if (statementEntry == null) {
            statementEntry = new ArrayList<StatementEntry>();
        }
        return this.statementEntry;
    }

}
