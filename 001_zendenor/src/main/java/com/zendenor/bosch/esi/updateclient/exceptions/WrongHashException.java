/*
 * Checked exception that carries the Component whose hash check failed, with no message of its
 * own.
 */
package com.zendenor.bosch.esi.updateclient.exceptions;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.Component;

public class WrongHashException extends Exception {
	
	private Component component;
	
	public WrongHashException(Component componentWithWrongHash){
		this.component=componentWithWrongHash;
	}
	
	public Component getComponent(){
		return this.component;
	}
}
