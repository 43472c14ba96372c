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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "statementEntry"
})
@XmlRootElement(name = "InstallStatements")
public class InstallStatements {

    // Holds the StatementEntry children in document order. With field access, JAXB fills this list
    // directly while unmarshalling.
    @XmlElement(name = "StatementEntry")
    protected List<StatementEntry> statementEntry;

    /**
     * Gets the value of the statementEntry property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the statementEntry property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getStatementEntry().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link StatementEntry }
     *
     *
     */
    public List<StatementEntry> getStatementEntry() {
        // Created lazily, so callers never get null. An absent or empty InstallStatements element
        // reads back as an empty list, and an empty list marshals to no StatementEntry elements.
        if (statementEntry == null) {
            statementEntry = new ArrayList<StatementEntry>();
        }
        return this.statementEntry;
    }

}
