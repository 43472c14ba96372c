/*
 * Checked exception that carries a message and the Component whose download failed; getMessage
 * returns the stored message.
 */
package com.zendenor.bosch.esi.updateclient.exceptions;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;

public class DownloadErrorException extends Exception {

	String message;
	Component component;

	public DownloadErrorException(String msg, Component c) {
		message = msg;
		component = c;
	}

	public String getMessage() {
		return message;
	}

	public Component getComponent() {
		return component;
	}

}
