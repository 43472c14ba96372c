/*
 * Mutable holder for one component: its name, numeric version ID, expiration date and
 * limit-release text. The full constructor and the setters store values as given, without checks.
 * The Date is kept by reference, so a caller who changes that Date object afterwards changes this
 * component too.
 */
package com.zendenor.bosch.control.ddm.dto;

import java.util.Date;

public class DDMComponent {
	
	private String componentName;
	private long componentVersionID;
	private Date expirationDate;
	private String limitRelease;
	
	public DDMComponent(){}
	
	public DDMComponent(String componentName, long componentVersionID, 
						Date expirationDate, String limitRelease) {
		super();
		this.componentName = componentName;
		this.componentVersionID = componentVersionID;
		this.expirationDate = expirationDate;
		this.limitRelease = limitRelease;
	}
	
	public String getComponentName() {
		return componentName;
	}
	public void setComponentName(String value) {
		this.componentName = value;
	}
	public long getComponentVersionID() {
		return componentVersionID;
	}
	public void setComponentVersionID(long value) {
		this.componentVersionID = value;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Date expirDate) {
		this.expirationDate = expirDate;
	}
	public String getLimitRelease() {
		return limitRelease;
	}
	public void setLimitRelease(String value) {
		this.limitRelease = value;
	}

}
