/*
 * Checks that CSVWriter quotes any field holding the separator, a double quote or a line break,
 * and doubles inner quotes, so each stays one CSV field.
 */
package com.zendenor.bosch.esi.updateclient.journalize;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CSVWriterTest {

  @Test
  public void fieldsWithSeparatorQuoteOrLineBreakStayOneField() {
    Task task = new Task("Install (A, 3, a.zip)", 0);
    task.addLogEntry(new LogEntry("Failed: \"a.zip\"\n\tat Installer", 0));
    Journalizer journalizer = new Journalizer();
    journalizer.record(task);

    String csv = new CSVWriter(",").outputCSV(journalizer);
    assertTrue(csv, csv.contains(Journalizer.NEW_LINE + "\"Install (A, 3, a.zip)\","));
    // The log entry row starts with two empty fields, and its embedded quotes come out doubled, so
    // "a.zip" is written as ""a.zip"".
    assertTrue(csv, csv.contains(Journalizer.NEW_LINE + ",,\"Failed: \"\"a.zip\"\"\n\tat Installer\","));
  }
}
