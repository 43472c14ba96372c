/*
 * Declares an empty class that, unlike its sibling states, does not extend State.
 */
package com.zendenor.bosch.esi.updateclient.logic;

public class DownloadingUpdates
{
}
