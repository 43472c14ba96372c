/*
 * Pairs a product name with its list of DDMComponent entries. The list reference is kept exactly
 * as passed, so later changes to that list by the caller show through getComponentList.
 */
package com.zendenor.bosch.control.ddm.dto;

import java.util.List;

public class DDMUpdate {
	
	private String productName;
	private List<DDMComponent> componentList;
	
	public DDMUpdate(){}
	
	public DDMUpdate(String productName, List<DDMComponent> componentList) {
		super();
		this.productName = productName;
		this.componentList = componentList;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public List<DDMComponent> getComponentList() {
		return componentList;
	}
	public void setComponentList(List<DDMComponent> componentList) {
		this.componentList = componentList;
	}

}
