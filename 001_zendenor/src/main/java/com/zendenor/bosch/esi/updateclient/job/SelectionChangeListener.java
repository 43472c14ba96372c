/*
 * Callback that JobHolder invokes, with no arguments, after jobs are rebuilt or cleared with
 * refresh.
 */
package com.zendenor.bosch.esi.updateclient.job;

public interface SelectionChangeListener
{

    public void selectionChanged();
}
