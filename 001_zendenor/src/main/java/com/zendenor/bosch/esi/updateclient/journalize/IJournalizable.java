/*
 * Lets an object be given, and hand back, the Journalizer it records into.
 */
package com.zendenor.bosch.esi.updateclient.journalize;

public interface IJournalizable {

    public void setJournalizer(Journalizer j);
    public Journalizer getJournalizer();
}
