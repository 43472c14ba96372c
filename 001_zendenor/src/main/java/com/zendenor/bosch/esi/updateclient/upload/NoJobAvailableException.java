/*
 * A checked exception with no fields, and only the default constructor.
 */
package com.zendenor.bosch.esi.updateclient.upload;

public class NoJobAvailableException extends Exception{
}
