package com.zendenor.bosch.esi.updateclient.installer;

/**
 * Exception should be thrown if a component can't be installed as expected
 * 
 */
public class InstallationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstallationException(String error) {
		super(error);
	}



}
